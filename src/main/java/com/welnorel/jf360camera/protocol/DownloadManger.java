/*
 * Runs camera file downloads through one shared HttpUtils with a pool of three threads, writing
 * each to its name plus ".tmp" in the download folder. A name that would resolve outside that
 * folder is rejected before any request. On success, files not marked as board files are kept only
 * when their length matches the expected size, then renamed and passed to the media scanner. Each
 * state change of a FileBean is pushed to every registered listener, and handlers kept by file
 * name let a caller stop or cancel one download or all of them.
 */
package com.welnorel.jf360camera.protocol;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.welnorel.jf360camera.model.Conf;
import com.welnorel.jf360camera.model.entity.FileBean;
import com.welnorel.jf360camera.ui.App;
import com.welnorel.jf360camera.utils.FileUtils;
import com.welnorel.jf360camera.utils.MLog;
import com.welnorel.jf360camera.utils.StrUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 自定义下载类
 *
 */
public class DownloadManger {

    private static DownloadManger instance;

    /**
     * Static but set in the private constructor, so it is made once with the singleton.
     */
    private static HttpUtils mDownload;

    private Map<String, HttpHandler<File>> mDownloadList;

    private List<DownloadListener> mDl;

    private String mPath;

    private DownloadManger() {
        mDownload = new HttpUtils();
        mPath = FileUtils.getSdPath(Conf.Cmaera.DOWNLOAD_PATH);
        // At most three downloads run at once; later ones wait in the pool.
        mDownload.configRequestThreadPoolSize(3);
        mDownloadList = new HashMap<String, HttpHandler<File>>();
        mDl = new ArrayList<DownloadListener>();
    }

    public static DownloadManger getInstance() {
        if (instance == null) {
            synchronized (DownloadManger.class) {
                if (instance == null) {
                    instance = new DownloadManger();
                }
            }
        }
        return instance;
    }

    public void download(final FileBean fb) {
        System.out.println("---------------mPath " + mPath);

        // A rejected name gets the same flags and listener call as a failed download, and no
        // request is made.
        if (!isInDownloadDir(fb.getName())) {
            fb.setSelect(false);
            fb.setDown(true);
            fb.setDownloading(false);
            notifDataChange(fb);
            MLog.log("下载失败：" + fb.getName());
            return;
        }

        HttpHandler<File> download = mDownload.download(fb.getFpath(), mPath + "/" + fb.getName() + ".tmp", true, true, new RequestCallBack<File>() {

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                fb.setSelect(false);
                fb.setDownloading(false);
                File result = responseInfo.result;
                String len = result.length() + "";
                if (!fb.isAmba()) {
                    // The size is compared as decimal text: a 1048576-byte result matches only a
                    // size stored as "1048576".
                    if (len.equals(fb.getSize())) {
                        //下载对比大小正常
                        downLoadSuccess(result, fb);
                    } else {
                        // A size mismatch deletes the temporary file and clears the downloaded
                        // flag.
                        result.delete();
                        fb.setDown(false);
                    }
                } else {
                    //主机下载成功后不做对比
                    downLoadSuccess(result, fb);
                }
                notifDataChange(fb);
            }

            @Override
            public void onFailure(HttpException exception, String message) {

                fb.setSelect(false);
                fb.setDown(true);
                fb.setDownloading(false);
                notifDataChange(fb);
                // Deletes the partial ".tmp" file so it does not stay in the folder.
                File file = new File(mPath + "/" + fb.getName() + ".tmp");
                //下载失败，删除文件
                file.delete();
                MLog.log("下载失败：" + message);
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // current and total are cast to int, so a file above 2147483647 bytes shows
                // wrapped progress values.
                fb.setDownProgress((int) current);
                fb.setProgress((int) total);
                notifDataChange(fb);
            }
        });
        // A second download of the same name replaces the stored handler, so stop and cancel reach
        // only the newest one.
        mDownloadList.put(fb.getName(), download);
    }

    private boolean isInDownloadDir(String name) {
        try {
            // Canonical paths resolve ".." and links; a name of "../x" resolves outside the folder
            // and is refused.
            String base = new File(mPath + "/").getCanonicalPath();
            String target = new File(mPath + "/" + name + ".tmp").getCanonicalPath();
            // The trailing separator keeps a sibling folder whose name starts with the same text,
            // like "dl2" beside "dl", from passing.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void downLoadSuccess(File result, FileBean fb) {
        fb.setDown(true);
        // The file gets the current time before the rename to the final name built from the folder
        // and FileBean name.
        result.setLastModified(System.currentTimeMillis());
        String s = StrUtils.replaceMOV(mPath + "/" + fb.getName());
        result.renameTo(new File(s));
        scanFile(App.getContext(), s);
    }

    public void scanFile(Context context, String filePath) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(new File(filePath)));
        context.sendBroadcast(scanIntent);
    }

    public void stopDownload(FileBean fb) {
        HttpHandler<File> handler = mDownloadList.get(fb.getName());
        if (handler != null) {
            handler.cancel();
        }
    }

    /**
     * True while fb's download is stopped by stopDownload and not started again.
     */
    public boolean isStopped(FileBean fb) {
        HttpHandler<File> handler = mDownloadList.get(fb.getName());
        return handler != null && handler.isCancelled();
    }

    public void cancel(String name) {
        HttpHandler<File> handler = mDownloadList.get(name);
        if (handler != null) {
            handler.cancel(true);
        }
    }

    /**
     * Clears the map after cancelling, so isStopped returns false for every file afterwards.
     */
    public void cancelAll() {
        Set<Map.Entry<String, HttpHandler<File>>> entrySet = mDownloadList.entrySet();
        Iterator<Map.Entry<String, HttpHandler<File>>> iterator = entrySet.iterator();
        while (iterator.hasNext()) {
            HttpHandler<File> handler = iterator.next().getValue();
            handler.cancel();
        }
        mDownloadList.clear();
    }

    /**
     * Runs on whatever thread delivers the download callback and passes the same FileBean object
     * to each listener.
     */
    public void notifDataChange(FileBean fb) {
        for (DownloadListener dl : mDl) {
            if (dl != null) {
                dl.onLoading(fb);
            }
        }
    }

    public void addDownloadListener(DownloadListener dl) {
        mDl.add(dl);
    }

    public void removeDownloadListener(DownloadListener dl) {
        mDl.remove(dl);
    }

    public interface DownloadListener {
        public void onLoading(FileBean fb);
    }
}
