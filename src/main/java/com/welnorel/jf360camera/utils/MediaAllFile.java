/*
 * Builds one shared list of local images and videos from the MediaStore. getMediaList clears the
 * static list, queries images (type 0) and then videos (type 1), keeps only rows whose file still
 * exists, and sorts the result by MediaInfo's own ordering. The same static list is cleared and
 * returned on each call, so a caller holding an earlier result sees it change. getMediaList4Path
 * then filters such a list by folder.
 */
package com.welnorel.jf360camera.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.welnorel.jf360camera.model.entity.MediaInfo;
import com.welnorel.jf360camera.ui.App;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaAllFile {
    public static List<MediaInfo> mMediaList = new ArrayList<MediaInfo>();

    public static List<MediaInfo> getMediaList() {
        mMediaList.clear();
        getMediaList(0);
        getMediaList(1);
        Collections.sort(mMediaList);
        return mMediaList;
    }

    public static List<MediaInfo> getMediaList4Path(List<MediaInfo> mediaList, String path){
        List<MediaInfo> selectList = new ArrayList<MediaInfo>();
        for (MediaInfo info:mediaList) {
            String parentName = new File(info.path.getPath()).getParentFile().getName();
            // Matches only the name of the file's parent directory, not a full path: for
            // /sdcard/DCIM/Pano/a.jpg, path must be "Pano" to match.
            if (parentName!=null && parentName.equals(path)) {
                selectList.add(info);
            }
        }
        return selectList;
    }

    private static void getMediaList(int type) {
        ContentResolver resolver = App.getContext().getContentResolver();
        final String[] mediaColumns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
        final String[] VideoColumns = { MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_ADDED };
        Uri mediaUri = type == 0 ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String mediaData = type == 0 ? MediaStore.Images.Media.DATA : MediaStore.Video.Media.DATA;
        String mediaDate = type == 0 ? MediaStore.Images.Media.DATE_ADDED : MediaStore.Video.Media.DATE_ADDED;
        String[] projection = type == 0 ? mediaColumns : VideoColumns;
        // No selection or sort order is passed, so all rows of the chosen collection are read and
        // ordering comes later from Collections.sort.
        Cursor cursor = resolver.query(mediaUri, projection, null,
                null, null);
        // A null cursor or an empty result adds nothing, while the close below still runs for any
        // non-null cursor.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                MediaInfo info = new MediaInfo();
                info.path = toUri(cursor.getString(cursor.getColumnIndexOrThrow(mediaData)));
                info.date = cursor.getLong(cursor.getColumnIndexOrThrow(mediaDate));
                info.type = type == 0 ? 0:1;
                // Rows whose file is missing on disk are logged and dropped rather than added.
                if(FileUtils.fileExists(info.path.getPath())) {
                    mMediaList.add(info);
                    MLog.log("存在：" + info.path.getPath());
                } else {
                    MLog.log("不存在：" + info.path.getPath());
                }

            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
    }

    private static Uri toUri(String absolutePath) {
        return Uri.parse("file://" + absolutePath);
    }

}
