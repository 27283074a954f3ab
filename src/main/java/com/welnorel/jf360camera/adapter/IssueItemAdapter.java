/*
 * Shows MediaInfo thumbnails in a RecyclerView and reports taps by position to an IClickListener.
 * A play icon appears on entries whose type is nonzero. Each holder's row is inflated once and
 * sized to App.w by App.w. A rebind only swaps the Fresco image controller and sets the icon's
 * visibility. showThumb is static, so other code can load a thumbnail the same way into any
 * SimpleDraweeView.
 */
package com.welnorel.jf360camera.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.welnorel.jf360camera.R;
import com.welnorel.jf360camera.interfaces.IClickListener;
import com.welnorel.jf360camera.model.entity.MediaInfo;
import com.welnorel.jf360camera.ui.App;

import java.util.List;

public class IssueItemAdapter extends RecyclerView.Adapter<IssueItemAdapter.ItemViewHolder> {
    private final LayoutInflater mInflater;
    /**
     * Held by reference, not copied. getItemCount treats null as empty, while onBindViewHolder
     * indexes it directly.
     */
    private List<MediaInfo> mDatas;
    private IClickListener mListener;

    public IssueItemAdapter(Context context, List<MediaInfo> datas, IClickListener l) {
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
        mListener = l;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.layout_item_issue, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view, mListener);
        // holder.ico is already set here because the ItemViewHolder constructor runs
        // ButterKnife.bind before returning.
        holder.ico.setAspectRatio(1.3f);
        ViewGroup.LayoutParams lp = holder.ico.getLayoutParams();
        lp.width = App.w;
        lp.height = App.w;
        holder.ico.setLayoutParams(lp);

        return holder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        MediaInfo item = mDatas.get(position);
        showThumb(item.path, holder.ico);
        // Type 0 hides the play icon and any other type shows it. Both branches set the
        // visibility, so a recycled holder never keeps the previous row's state.
        holder.play.setVisibility(item.type == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Limits decoding to App.w by App.w through ResizeOptions. It passes the view's current
     * controller as the old controller, so Fresco can reuse it when the view is rebound to a new
     * uri.
     */
    public static void showThumb(Uri uri, SimpleDraweeView v_thumb) {
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(App.w, App.w))
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(v_thumb.getController())
                .setControllerListener(new BaseControllerListener<>())
                .build();
        v_thumb.setController(controller);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Forwards a tap on the whole row to the listener given at creation, which may be null.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @Bind(R.id.issue_ico) SimpleDraweeView ico;
        @Bind(R.id.issue_play) ImageView play;
        IClickListener ml;

        public ItemViewHolder(View itemView, IClickListener l) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setClickable(true);
            itemView.setOnClickListener(this);
            ml = l;
        }

        @Override
        public void onClick(View v) {
            if (ml != null) {
                // getLayoutPosition gives the row's index in the latest layout, so the listener
                // gets an index into the list as last drawn.
                ml.onClick(getLayoutPosition());
            }
        }
    }
}
