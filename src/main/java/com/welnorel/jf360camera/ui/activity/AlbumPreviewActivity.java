/*
 * Pages through a list of media items passed in the launching intent, with a one-based position
 * counter and title and bottom bars that a tap hides or shows. Delete removes the current item
 * either on the camera, by one of two command paths, or as a local file. It then broadcasts the
 * removed index and closes the screen.
 */
package com.welnorel.jf360camera.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welnorel.jf360camera.R;
import com.welnorel.jf360camera.adapter.AlbumPreviewAdapter;
import com.welnorel.jf360camera.model.Conf;
import com.welnorel.jf360camera.model.ControlCmd;
import com.welnorel.jf360camera.model.entity.MediaInfo;
import com.welnorel.jf360camera.protocol.AmbProtocol;
import com.welnorel.jf360camera.protocol.JFCamera;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class AlbumPreviewActivity extends FragmentActivity implements PhotoViewAttacher.OnViewTapListener {
    @Bind(R.id.preview_vp)
    ViewPager vp;
    @Bind(R.id.preview_count)
    TextView count;
    @Bind(R.id.preview_title)
    RelativeLayout title;
    @Bind(R.id.preview_bottom)
    RelativeLayout bottom;
    /**
     * Flipped by showPhoto on each tap; true means the bars are hidden over a black pager.
     */
    private boolean isShow;
    private List<MediaInfo> mDatas = new ArrayList<>();
    private AlbumPreviewAdapter previewPicAdapter;

    /**
     * Intent flags: isRemote chooses between camera and local-file delete, and isAmba chooses
     * between the two camera command paths.
     */
    private boolean isRemote;
    private boolean isAmba;
    /**
     * Intent value that picks the broadcast after a delete: 0 sends the photo action, 1 the video
     * action, and any other value sends none.
     */
    private int dataType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        ButterKnife.bind(this);

        initData();
    }

    /**
     * Fields are read only when an intent exists. An empty list returns before the adapter and
     * page listener are set, which leaves the pager empty.
     */
    private void initData() {

        Intent intent = getIntent();
        if (intent != null) {
            mDatas = intent.getParcelableArrayListExtra("data");
            isRemote = intent.getBooleanExtra("isRemote", false);
            dataType = intent.getIntExtra("dataType", 0);
            int selectid = intent.getIntExtra("selectID", 0);
            isAmba = intent.getBooleanExtra("isAmba", false);
            if (mDatas.size() == 0) return;
            // selectid + 1 is summed as integers before the string concatenation, so selectID 2
            // with 5 items shows 3/5.
            count.setText(selectid + 1 + "/" + mDatas.size());
            previewPicAdapter = new AlbumPreviewAdapter(mDatas, this);
            vp.setAdapter(previewPicAdapter);
            // Must come after setAdapter, because the pager ignores a page index while it has no
            // adapter.
            vp.setCurrentItem(selectid);
            vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    count.setText(position + 1 + "/" + mDatas.size());
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    /**
     * Back finishes the activity, share calls an empty method, and delete acts on the page
     * currently on screen.
     */
    @OnClick({R.id.preview_back, R.id.media_share, R.id.media_delete})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.preview_back:
                finish();
                break;
            case R.id.media_share:
                shareClick();
                break;
            case R.id.media_delete:
                deleteRemote(vp.getCurrentItem());
                break;
        }
    }

    private void shareClick() {
    }


    @Override
    public void onViewTap(View view, float x, float y) {
        showPhoto();
    }


    private void showPhoto() {

        isShow = !isShow;
        title.setVisibility(isShow ? View.GONE : View.VISIBLE);
        bottom.setVisibility(isShow ? View.GONE : View.VISIBLE);

        vp.setBackgroundColor(isShow ? Color.BLACK : Color.WHITE);

    }


    /**
     * Acts only after the user confirms; cancel closes the dialog with no change. A confirmed
     * delete broadcasts the index, refreshes the adapter and finishes.
     */
    private void deleteRemote(final int id) {
        new AlertDialog.Builder(AlbumPreviewActivity.this)
                .setTitle(R.string.isDelete)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Remote items go to the camera through lyDelete or ambaDelete, chosen by
                        // isAmba. Neither returns a result here, so the broadcast always follows.
                        if (isRemote) {
                            if (!isAmba)
                                lyDelete(id);
                            else
                                ambaDelete(id);
                        } else {
                            File file = new File(mDatas.get(id).path.toString().replace("file:///", ""));
                            // A file that could not be deleted stays in the list and on screen.
                            if (!file.delete()) return;
                        }

                        if (dataType == 0) {
                            notifyItemChange(Conf.Cmaera.MEDIALIB_PHOTO_ACTION, id);
                        } else if (dataType == 1) {
                            notifyItemChange(Conf.Cmaera.MEDIALIB_VIDEO_ACTION, id);
                        }
                        previewPicAdapter.notifyDataSetChanged();
                        finish();

                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * Turns the item's download URL into a delete path by dropping GET_FILE and prepending
     * PATH_DELETE, then sends that path with MSGID_DELETE_FILE.
     */
    private void ambaDelete(int id) {
        String url = mDatas.get(id).path.toString();
        url = url.replace(Conf.Cmaera.GET_FILE, "");
        url = Conf.Cmaera.PATH_DELETE + url;
        JFCamera.getCamera(this).getAmbProtocol().sendMsgIdAndParam(AmbProtocol.AmbCommand.MSGID_DELETE_FILE, url, null);

    }

    /**
     * Removes the item from mDatas while reading its URL, then rewrites the URL as a drive-A path,
     * so HTTPURL/DCIM/a.jpg becomes A:\DCIM\a.jpg.
     */
    private void lyDelete(int id) {
        String url = mDatas.remove(id).path.toString().replace(Conf.Cmaera.HTTPURL + "/", "A:\\");
        // Runs after the prefix swap, because the prefix match needs its forward slash.
        url = url.replace("/", "\\");
        ControlCmd.getCmdInstance().delete(url, null);
    }

    private void notifyItemChange(String action, int id) {

        Intent intent = new Intent(action);
        intent.putExtra("id", id);
        sendBroadcast(intent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
