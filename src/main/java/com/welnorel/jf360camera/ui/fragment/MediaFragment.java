/*
 * Lists the files of one kind on a connected camera, photos or videos as set by the type argument,
 * in a sticky-header grid, and lets the user select items to download or delete. onViewCreated
 * binds the views, then initData registers a broadcast receiver and a download listener and asks
 * ControlCmd for the file list. The result callback filters names by extension into fileBeanList
 * and posts a status code to mHandler, which updates the progress and state views. fileBeanList is
 * the one list the adapter renders. The callback, item clicks, the receiver, the download listener
 * and refreshList all change it in place.
 */
package com.welnorel.jf360camera.ui.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.welnorel.jf360camera.R;
import com.welnorel.jf360camera.adapter.StickGridAdapter;
import com.welnorel.jf360camera.model.Conf;
import com.welnorel.jf360camera.model.ControlCmd;
import com.welnorel.jf360camera.model.entity.CmdBean;
import com.welnorel.jf360camera.model.entity.FileBean;
import com.welnorel.jf360camera.protocol.DownloadManger;
import com.welnorel.jf360camera.protocol.JFCamera;
import com.welnorel.jf360camera.ui.activity.MediaActivity;
import com.welnorel.jf360camera.ui.activity.PreviewActivity;
import com.welnorel.jf360camera.utils.FileUtils;
import com.welnorel.jf360camera.utils.StrUtils;
import com.welnorel.jf360camera.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

public class MediaFragment extends Fragment implements AdapterView.OnItemClickListener {
    @Bind(R.id.media_gv)
    StickyGridHeadersGridView gv;
    @Bind(R.id.media_pb)
    ProgressBar pb;
    @Bind(R.id.media_tv_state)
    TextView tv_state;

    @Bind(R.id.media_selectBg)
    RelativeLayout selectBg;

    private int type;
    private List<FileBean> fileBeanList = new ArrayList<>();

    private StickGridAdapter stickGridAdapter;
    private boolean isChoose;
    private MediaActivity mActivity;
    private String mPath;

    /**
     * The type travels in the arguments bundle so onCreateView can read it back. Any value other
     * than TYPE_PHOTO or TYPE_VIDEO lets no file through the filters, which ends in the NOFILE
     * state.
     */
    public static MediaFragment newInstance(int type) {
        MediaFragment mediaFragment = new MediaFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        mediaFragment.setArguments(bundle);
        return mediaFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads the type before any view exists, so the fragment must have been created through
        // newInstance to have arguments.
        type = getArguments().getInt("type");
        View view = inflater.inflate(R.layout.fragment_media, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding comes first because gv and the other bound fields stay null until ButterKnife
        // fills them.
        ButterKnife.bind(this, view);
        gv.setOnItemClickListener(this);
        initData();
    }

    /**
     * mActivity must be set before the file request, since every handler message calls into it.
     * The download listener added here is removed in onDestroyView.
     */
    private void initData() {
        regItemChange();
        mPath = FileUtils.getSdPath(Conf.Cmaera.DOWNLOAD_PATH);
        mActivity = (MediaActivity) getActivity();

        DownloadManger.getInstance().addDownloadListener(mDownloadListener);
        initCamera();
    }

    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that created the fragment; view updates posted from the file callbacks run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOADING_SUCCESS:// 查询成功
                    tv_state.setVisibility(View.GONE);
                    pb.setVisibility(View.GONE);
                    // Reverses the list in place before redrawing, so files received as a, b, c
                    // show as c, b, a.
                    Collections.reverse(fileBeanList);
                    stickGridAdapter.notifyDataSetChanged();
                    mActivity.setTv_choose(false);
                    break;
                case LOADING_FAILED:// 查询失败
                    pb.setVisibility(View.GONE);
                    tv_state.setVisibility(View.GONE);
                    tv_state.setText("");
                    mActivity.setTv_choose(false);
                    break;
                case NOFILE:// 没有文件
                    pb.setVisibility(View.GONE);
                    tv_state.setVisibility(View.VISIBLE);
                    tv_state.setText("");
                    mActivity.setTv_choose(false);
                    break;
            }
        }
    };
    public static final int LOADING_SUCCESS = 2;// 查询成功
    public static final int LOADING_FAILED = 3;// 查询失败
    public static final int NOFILE = 4;// 没有文件
    public static final int TYPE_PHOTO = 0;// 照片
    public static final int TYPE_VIDEO = 1;// 视频

    private void initCamera() {
        camera = JFCamera.getCamera(getContext());
        // With no connection, or a camera type other than Type.LY, no adapter is created.
        // setChooseMode, downLoad and refreshList then do nothing.
        if (camera.isConnection()) {
            // 只有类型2的相机加载文件列表
            if (camera.getType() == JFCamera.Type.LY) {
                lyFileList();
            }
        }
    }

    private void getFileBean(List<FileBean> allFile) {
        fileBeanList.clear();
        if (allFile != null && allFile.size() > 0) {
            for (FileBean fileBean : allFile) {
                if (type == TYPE_PHOTO && (fileBean.getName().endsWith(".jpg") || fileBean.getName().endsWith(".JPG"))) {
                    fileBean.setType(TYPE_PHOTO);
                    fileBeanList.add(fileBean);
                } else if (type == TYPE_VIDEO && (fileBean.getName().endsWith(".mp4") || fileBean.getName().endsWith(".MP4"))) {
                    fileBean.setType(TYPE_VIDEO);
                    fileBeanList.add(fileBean);
                }
                if (FileUtils.fileExists(mPath + "/" + fileBean.getName())) {
                    fileBean.setDown(true);
                }
            }
            mHandler.sendEmptyMessage(LOADING_SUCCESS);

        }
        if (fileBeanList.size() == 0) {
            mHandler.sendEmptyMessage(NOFILE);
        }
    }

    /**
     * controlCmd is set in lyFileList and used later by delete_picture. isAmba is set false there
     * and passed to PreviewActivity as an extra.
     */
    private JFCamera camera;
    private ControlCmd controlCmd;
    private boolean isAmba;

    /**
     * Each call, from initCamera or a tap on the state text, builds a new adapter over the same
     * fileBeanList and asks the camera again for all files.
     */
    private void lyFileList() {
        isAmba = false;
        controlCmd = ControlCmd.getCmdInstance();
        stickGridAdapter = new StickGridAdapter(fileBeanList, false);
        gv.setAdapter(stickGridAdapter);
        ControlCmd.CmdState cmdState = new ControlCmd.CmdState() {
            @Override
            public void onResult(CmdBean cb) {
                // Cleared first so a reload replaces the earlier contents instead of appending to
                // them.
                fileBeanList.clear();
                List<FileBean> files = cb.getFiles();
                if (files != null && files.size() > 0) {
                    for (FileBean file : files) {
                        file.setAmba(false);
                        // Photo names must end in "JPG" or ".jpg"; video names in ".MP4", ".mp4"
                        // or ".MOV". For a video fragment, "clip.MOV" is kept and "pic.jpg" is
                        // skipped.
                        if (type == TYPE_PHOTO && (file.getName().endsWith("JPG") || file.getName().endsWith(".jpg"))) {
                            file.setType(TYPE_PHOTO);
                            fileBeanList.add(file);
                        } else if (type == TYPE_VIDEO && (file.getName().endsWith(".MP4") || file.getName().endsWith(".mp4") || file.getName().endsWith(".MOV"))) {
                            file.setType(TYPE_VIDEO);
                            fileBeanList.add(file);
                        }
                        // The downloaded flag is checked for every returned file, kept or not. It
                        // is set when the download folder holds the file under its own name or
                        // under the name StrUtils.replaceMOV produces.
                        if (FileUtils.fileExists(mPath + "/" + file.getName()) || FileUtils.fileExists(StrUtils.replaceMOV(mPath + "/" + file.getName()))) {
                            file.setDown(true);
                        }
                    }
                    mHandler.sendEmptyMessage(LOADING_SUCCESS);
                }
                // If the camera returns files but none match the type, LOADING_SUCCESS and then
                // NOFILE are both posted, so the handler ends with the empty state showing.
                if (fileBeanList.size() == 0) {
                    mHandler.sendEmptyMessage(NOFILE);
                }
            }

            @Override
            public void onError(String msg) {
                mHandler.sendEmptyMessage(LOADING_FAILED);
            }
        };
        controlCmd.getAllFiles(cmdState);
    }

    /**
     * Switches the adapter's mode, keeps isChoose in step for onItemClick, and shows the selection
     * bar only while choosing.
     */
    public void setChooseMode(boolean choose) {
        if (stickGridAdapter != null) {
            stickGridAdapter.setMode(choose);
            stickGridAdapter.notifyDataSetChanged();
            isChoose = choose;
            selectBg.setVisibility(choose?View.VISIBLE:View.GONE);
            mActivity.setTv_choose(choose);
        }
    }

    /**
     * Queues only items that are selected and have no download state set, marking each as
     * downloading first so the redraw shows it. For example, with three selected items of which
     * one is downloading, two go to DownloadManger.
     */
    private void downLoad() {
        if (stickGridAdapter != null) {
            for (FileBean fileBean : fileBeanList) {
                if (fileBean.isSelect() && !fileBean.getDownloadState()) {
                    fileBean.setDownloading(true);
                    DownloadManger.getInstance().download(fileBean);
                }
            }
            stickGridAdapter.notifyDataSetChanged();
            mActivity.changeChooseMode();
        }
    }

    /**
     * Rebuilds each item's downloaded flag from the download folder by its plain name or the name
     * StrUtils.replaceMOV gives. This overrides any flag copied from the download listener.
     */
    public void refreshList() {
        if (stickGridAdapter != null) {
            for (FileBean fileBean : fileBeanList) {
                //判断下载目录下是否已有对应文件
                boolean exists = FileUtils.fileExists(mPath + "/" + fileBean.getName()) || FileUtils.fileExists(StrUtils.replaceMOV(mPath + "/" + fileBean.getName()));
                if (exists) {
                    fileBean.setDown(true);
                } else {
                    fileBean.setDown(false);
                }
            }
            stickGridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removing through the iterator keeps the loop valid while the list shrinks. Each selected
     * item has its download cancelled by name and a delete sent to the camera by path with no
     * callback, and it leaves the list at once without waiting for the camera.
     */
    private void delete_picture() {
        ListIterator<FileBean> iterator = fileBeanList.listIterator();
        while (iterator.hasNext()) {
            FileBean bean = iterator.next();
            if (bean.isSelect()) {
                DownloadManger.getInstance().cancel(bean.getName());
                controlCmd.delete(bean.getPath(), null);
                iterator.remove();
            }
        }
        stickGridAdapter.notifyDataSetChanged();
        mActivity.changeChooseMode();
    }

    /**
     * Counts the selected items first, and with none selected no dialog opens. The dialog cannot
     * be dismissed with the back key, only with its two buttons.
     */
    protected void delete() {
        int size = 0;
        ListIterator<FileBean> iterator = fileBeanList.listIterator();
        while (iterator.hasNext()) {
            FileBean bean = iterator.next();
            if (bean.isSelect()) {
                size++;
            }
        }
        if (size != 0) {
            new AlertDialog.Builder(getContext()).setCancelable(false)
                    .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            delete_picture();
                        }
                    }).setNegativeButton(getString(R.string.cancel), null)
                    .setTitle(getString(R.string.isDelete)).show();
        }
    }

    @OnClick({R.id.media_tv_state, R.id.media_downLoad, R.id.media_delete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.media_tv_state:
                //重新加载
                tv_state.setVisibility(View.GONE);
                pb.setVisibility(View.VISIBLE);
                // This reload calls ControlCmd directly and skips the connection and LY checks
                // that initCamera makes.
                lyFileList();
                break;
            case R.id.media_downLoad:
                //下载
                downLoad();
                break;
            case R.id.media_delete:
                delete();
                break;
        }
    }

    /**
     * Items are matched by name. Every match takes its progress, selection, downloading and
     * downloaded values from the reported bean before refreshList reads the folder again.
     */
    private DownloadManger.DownloadListener mDownloadListener = new DownloadManger.DownloadListener() {

        @Override
        public void onLoading(FileBean fb) {
            // 更新文件的下载状态
            for (FileBean fileBean : fileBeanList) {
                if (fb.getName().equals(fileBean.getName())) {
                    fileBean.setProgress(fb.getProgress());
                    fileBean.setDownProgress(fb.getDownProgress());
                    fileBean.setSelect(fb.isSelect());
                    fileBean.setDownloading(fb.getDownloadState());
                    fileBean.setDown(fb.isDown());

                }
            }
            refreshList();
        }
    };


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DownloadManger.getInstance().removeDownloadListener(mDownloadListener);
    }

    /**
     * position indexes fileBeanList directly. In choose mode, an item with a download state cannot
     * be toggled. Outside choose mode, a video only shows a hint to download it and a photo opens
     * the preview at that position.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isChoose && stickGridAdapter != null) {
            if (!fileBeanList.get(position).getDownloadState()) {
                fileBeanList.get(position).setSelect(!fileBeanList.get(position).isSelect());
                stickGridAdapter.notifyDataSetChanged();
            }
        } else {
            if (!fileBeanList.get(position).getDownloadState()) {
                if (type == TYPE_VIDEO) {
                    ToastUtils.showShort(getContext(), getString(R.string.please_downLoad));
                } else if (type == TYPE_PHOTO) {
                    previewPic(0, position);
                }
            }
        }
    }

    /**
     * The type parameter hides the field. With 0, as onItemClick passes, each item's getFpath goes
     * into urls and isRemote is true; any other value uses getPath. For previewPic(0, 3),
     * PreviewActivity gets every item's path and selectID 3.
     */
    private void previewPic(int type, int selectid) {
        Intent intent = new Intent(getContext(), PreviewActivity.class);
        ArrayList<String> list = new ArrayList<>();
        for (FileBean bean : fileBeanList) {
            if (type == 0) {
                list.add(bean.getFpath());
            } else {
                list.add(bean.getPath());
            }
        }
        intent.putStringArrayListExtra("urls", list);
        intent.putExtra("selectID", selectid);
        intent.putExtra("isRemote", type == 0);
        intent.putExtra("isAmba", isAmba);
        intent.putExtra("dataType", 0);
        startActivity(intent);
    }

    private void regItemChange() {
        // A view made again for this fragment keeps the receiver, which onDestroy unregisters.
        if (itemChangeReceiver != null) return;
        itemChangeReceiver = new ItemChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Conf.Cmaera.MEDIALIB_PHOTO_ACTION);
        filter.addAction(Conf.Cmaera.MEDIALIB_VIDEO_ACTION);
        if (itemChangeReceiver != null) {
            getActivity().registerReceiver(itemChangeReceiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (itemChangeReceiver != null) {
            getContext().unregisterReceiver(itemChangeReceiver);
        }
    }

    /**
     * The id extra, 0 when absent, is an index into fileBeanList. A broadcast whose action matches
     * this fragment's type removes that item and redraws the grid. An index outside the list
     * throws IndexOutOfBoundsException.
     */
    private class ItemChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            int id = intent.getIntExtra("id", 0);
            if (Conf.Cmaera.MEDIALIB_PHOTO_ACTION.equals(action) && type == TYPE_PHOTO) {
                fileBeanList.get(id).setSelect(true);
                fileBeanList.remove(id);
                stickGridAdapter.notifyDataSetChanged();
            }
            if (Conf.Cmaera.MEDIALIB_VIDEO_ACTION.equals(action) && type == TYPE_VIDEO) {
                fileBeanList.get(id).setSelect(true);
                fileBeanList.remove(id);
                stickGridAdapter.notifyDataSetChanged();
            }
        }
    }


    private ItemChangeReceiver itemChangeReceiver;

    /**
     * Any change of visibility, shown or hidden, leaves choose mode. Before the adapter exists,
     * setChooseMode returns without effect.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        setChooseMode(false);
    }

    /**
     * Reads the download folder again on each return, so downloaded marks match files saved or
     * removed meanwhile.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshList();
    }
}
