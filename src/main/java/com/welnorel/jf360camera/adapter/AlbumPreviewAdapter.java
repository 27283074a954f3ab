package com.welnorel.jf360camera.adapter;

import com.welnorel.jf360camera.model.entity.MediaInfo;

import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * A zoomable PhotoView per local media item, loaded from its uri. A tap goes to the listener.
 */
public class AlbumPreviewAdapter extends PreviewPicAdapter {

    public AlbumPreviewAdapter(List<MediaInfo> datas, PhotoViewAttacher.OnViewTapListener l) {
        super(datas, l);
    }

    @Override
    protected Object source(int position) {
        return ((MediaInfo) super.source(position)).path;
    }
}
