/*
 * Builds one full-size PhotoView page per list entry for a ViewPager and loads each with Glide
 * from whatever source(position) returns, so a subclass such as AlbumPreviewAdapter can map an
 * entry to a uri. Every page shares the same tap listener. instantiateItem adds a page to the
 * container and destroyItem removes it, and the view itself serves as the page key.
 */
package com.welnorel.jf360camera.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * A zoomable PhotoView per url. A tap goes to the listener.
 */
public class PreviewPicAdapter extends PagerAdapter {
    private List<?> mDatas;
    private PhotoViewAttacher.OnViewTapListener mListener;

    public PreviewPicAdapter(List<?> datas, PhotoViewAttacher.OnViewTapListener l) {
        mDatas = datas;
        mListener = l;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager shows nothing instead of failing.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(container.getContext());
        photoView.setOnViewTapListener(mListener);
        // dontAnimate turns off Glide's transition when the image arrives.
        Glide.with(container.getContext()).load(source(position)).dontAnimate().into(photoView);
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return photoView;
    }

    /** What Glide loads for the page at position. */
    protected Object source(int position) {
        return mDatas.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object returned by instantiateItem is the view, so identity is the match.
        return view == object;
    }

    /**
     * POSITION_NONE rebuilds the pages on notifyDataSetChanged, so a deleted item goes away.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
