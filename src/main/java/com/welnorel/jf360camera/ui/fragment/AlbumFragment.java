/*
 * Shows a list of MediaInfo in a three-column grid and opens the right screen for a tapped item.
 * updateData hands in the list and the page type before the view is built. initView wraps that
 * same list in an IssueItemAdapter, so removals from the list show after notifyDataSetChanged. A
 * receiver registered in onCreate and unregistered in onDestroy hears the viewer's delete
 * broadcasts and drops the deleted item on the ordinary page.
 */
package com.welnorel.jf360camera.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welnorel.jf360camera.adapter.IssueItemAdapter;
import com.welnorel.jf360camera.interfaces.IClickListener;
import com.welnorel.jf360camera.model.Conf;
import com.welnorel.jf360camera.model.entity.MediaInfo;
import com.welnorel.jf360camera.ui.activity.AlbumPreviewActivity;
import com.welnorel.jf360camera.ui.activity.JFWipetLibActivity;
import com.welnorel.jf360camera.ui.activity.MediaPlayActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A three-column grid of local media. A tap opens the photo viewer, the video player, or on the
 * panorama page (fileType other than 0) the 360 viewer.
 */
public class AlbumFragment extends BaseFragment implements IClickListener {
    /**
     * Shared with the adapter, so after initView it must be changed in place, not replaced.
     */
    private List<MediaInfo> mDatas = new ArrayList<>();
    /**
     * 0 for the ordinary album page; any other value marks the panorama page.
     */
    private int mFileType;
    private IssueItemAdapter mAdapter;
    private BroadcastReceiver mItemChangeReceiver;

    /**
     * Called before the fragment is attached.
     */
    public void updateData(List<MediaInfo> datas, int fileType) {
        mDatas = datas;
        mFileType = fileType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mItemChangeReceiver = new ItemChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Conf.Cmaera.MEDIALIB_PHOTO_ACTION);
        filter.addAction(Conf.Cmaera.MEDIALIB_VIDEO_ACTION);
        // mContext is set in BaseFragment.onAttach, which runs before onCreate.
        mContext.registerReceiver(mItemChangeReceiver, filter);
    }

    @Override
    protected View initView() {
        RecyclerView recyclerView = new RecyclerView(mContext);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        mAdapter = new IssueItemAdapter(mContext, mDatas, this);
        recyclerView.setAdapter(mAdapter);
        return recyclerView;
    }

    @Override
    public void onClick(int position) {
        // Guards against a stale position from the grid.
        if (position < 0 || position >= mDatas.size()) {
            return;
        }
        MediaInfo info = mDatas.get(position);
        Intent intent;
        if (mFileType != 0) {
            intent = new Intent(mContext, JFWipetLibActivity.class);
            // The 360 viewer gets a file path rather than the uri, together with the item's type.
            intent.putExtra(JFWipetLibActivity.EXTRA_PATH, info.path.getPath());
            intent.putExtra(JFWipetLibActivity.EXTRA_TYPE, info.type);
        } else if (info.type == 0) {
            // The viewer pages through the photos only, so selectID and the deleted "id" index
            // that list.
            ArrayList<MediaInfo> photos = getOfType(0);
            intent = new Intent(mContext, AlbumPreviewActivity.class);
            intent.putParcelableArrayListExtra("data", photos);
            // With items photo A, video B, photo C, tapping C gives selectID 1.
            intent.putExtra("selectID", photos.indexOf(info));
            intent.putExtra("isRemote", false);
            intent.putExtra("dataType", 0);
        } else {
            intent = new Intent(mContext, MediaPlayActivity.class);
            // The player gets the uri as text.
            intent.putExtra("url", info.path.toString());
        }
        startActivity(intent);
    }

    private ArrayList<MediaInfo> getOfType(int type) {
        ArrayList<MediaInfo> list = new ArrayList<>();
        for (MediaInfo m : mDatas) {
            if (m.type == type) {
                list.add(m);
            }
        }
        return list;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mContext.unregisterReceiver(mItemChangeReceiver);
    }

    /**
     * Removes the item the viewer deleted: "id" indexes the photos (or videos) of this page.
     */
    private class ItemChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the ordinary page handles deletes; the panorama page ignores them.
            if (mFileType != 0) {
                return;
            }
            // Any action other than the photo one is treated as the video one.
            int type = Conf.Cmaera.MEDIALIB_PHOTO_ACTION.equals(intent.getAction()) ? 0 : 1;
            List<MediaInfo> list = getOfType(type);
            int id = intent.getIntExtra("id", -1);
            // A missing "id" (default -1) or one out of range is ignored. With photo A, video B,
            // photo C, an id of 1 on the photo action removes C.
            if (id >= 0 && id < list.size()) {
                // Removes by object, so the right item goes even though id counted only one type.
                mDatas.remove(list.get(id));
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
