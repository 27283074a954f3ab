/*
 * Pages through a list of image urls passed by the caller, shows an "n/total" counter and deletes
 * the current item after confirmation. initData reads the intent extras once, right after
 * ButterKnife binding. A delete goes to a local file, to a camera through AmbProtocol or to a
 * camera through ControlCmd, depending on isRemote and isAmba. It then broadcasts the deleted
 * index on a photo or video action chosen by dataType and closes the activity. A tap on a photo
 * toggles the title and bottom bars and the background color.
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
import com.welnorel.jf360camera.adapter.PreviewPicAdapter;
import com.welnorel.jf360camera.model.Conf;
import com.welnorel.jf360camera.model.ControlCmd;
import com.welnorel.jf360camera.protocol.AmbProtocol;
import com.welnorel.jf360camera.protocol.JFCamera;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PreviewActivity extends FragmentActivity implements PhotoViewAttacher.OnViewTapListener {
    @Bind(R.id.preview_title)
    RelativeLayout title;
    @Bind(R.id.preview_bottom)
    RelativeLayout bottom;
    @Bind(R.id.preview_vp)
    ViewPager vp;
    @Bind(R.id.preview_count)
    TextView count;
    /**
     * Replaced by the intent's list in initData; lyDelete also removes entries from it.
     */
    private List<String> mDatas = new ArrayList<>();
    private boolean isRemote;
    /**
     * 0 selects the photo broadcast and 1 the video broadcast after a delete.
     */
    private int dataType;
    private PreviewPicAdapter previewPicAdapter;
    /**
     * True while the bars are hidden and the background is black.
     */
    private boolean isShow;
    /**
     * Chooses the delete path for remote items: AmbProtocol when true, ControlCmd when false.
     */
    private boolean isAmba;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mDatas = intent.getStringArrayListExtra("urls");
            isRemote = intent.getBooleanExtra("isRemote", false);
            dataType = intent.getIntExtra("dataType", 0);
            int selectid = intent.getIntExtra("selectID", 0);
            isAmba = intent.getBooleanExtra("isAmba", false);
            // With an empty list no adapter is set and the counter keeps its layout text.
            if (mDatas.size() == 0) {
                return;
            }
            // The counter is 1-based: selectID 2 in a list of 5 shows "3/5".
            count.setText((selectid + 1) + "/" + mDatas.size());
            previewPicAdapter = new PreviewPicAdapter(mDatas, this);
            vp.setAdapter(previewPicAdapter);
            // Set after the adapter so the index refers to loaded pages.
            vp.setCurrentItem(selectid);
            vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    count.setText((position + 1) + "/" + mDatas.size());
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

    }

    @OnClick({R.id.preview_back, R.id.media_share, R.id.media_delete})
    public void click(View v) {
        switch (v.getId()) {
            case R.id.preview_back:
                finish();
                break;
            case R.id.media_share:
                shareClick();
                break;
            case R.id.media_delete:
                // The page index is also the index into mDatas, since the adapter was built from
                // that list.
                int currentID = vp.getCurrentItem();
                deleteRemote(currentID);
                break;
            default:

                break;

        }
    }

    private void shareClick() {
    }

    /**
     * isShow flips first; true hides both bars on black, false restores them on white.
     */
    private void showPhoto() {
        isShow = !isShow;
        title.setVisibility(isShow ? View.GONE : View.VISIBLE);
        bottom.setVisibility(isShow ? View.GONE : View.VISIBLE);
        vp.setBackgroundColor(isShow ? Color.BLACK : Color.WHITE);
    }

    private void deleteRemote(final int id) {
        new AlertDialog.Builder(this).setTitle(R.string.isDelete).setPositiveButton(R.string.sure,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isRemote) {
                            if (!isAmba) {
                                lyDelete(id);
                            } else {
                                ambaDelete(id);
                            }
                        } else {
                            File file = new File(mDatas.get(id).replace("file:///", ""));
                            file.delete();
                        }

                        // Any dataType other than 0 or 1 sends no broadcast.
                        if (dataType == 0) {
                            notifyItemChange(Conf.Cmaera.MEDIALIB_PHOTO_ACTION, id);
                        } else if (dataType == 1) {
                            notifyItemChange(Conf.Cmaera.MEDIALIB_VIDEO_ACTION, id);
                        }
                        // finish follows at once, so the refreshed pager is not shown again.
                        previewPicAdapter.notifyDataSetChanged();
                        finish();

                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    private void ambaDelete(int id) {
        String ambaPath = mDatas.get(id);
        // The url is the camera's GET_FILE prefix plus a file name; removing the prefix and
        // appending the name to PATH_DELETE gives the delete path, e.g. GET_FILE + "a.jpg" becomes
        // PATH_DELETE + "a.jpg".
        String deleteFileName = ambaPath.replace(Conf.Cmaera.GET_FILE, "");
        String path = Conf.Cmaera.PATH_DELETE + deleteFileName;
        JFCamera.getCamera(this).getAmbProtocol().sendMsgIdAndParam(AmbProtocol.AmbCommand.MSGID_DELETE_FILE, path, null);
    }

    private void lyDelete(int id) {
        // Only this branch also removes the item from mDatas. The HTTP url becomes a backslash
        // path on drive A:, e.g. HTTPURL + "/DCIM/a.jpg" becomes "A:\DCIM\a.jpg".
        String ly = mDatas.remove(id).replace(Conf.Cmaera.HTTPURL + "/", "A:\\").replace("/", "\\");
        ControlCmd.getCmdInstance().delete(ly, null);

    }

    /**
     * Receivers get the deleted position under "id"; the action string tells them whether it
     * belongs to the photo or the video list.
     */
    private void notifyItemChange(String action, int id) {
        Intent intent = new Intent(action);
        intent.putExtra("id", id);
        sendBroadcast(intent);
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        showPhoto();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
