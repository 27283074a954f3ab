/*
 * Renders a flat list of JFCameraSettingItem entries, and each entry's type field doubles as its
 * RecyclerView view type. CATEGORY entries get a header layout and a TitleViewHolder. Every other
 * type shares one row layout and ItemViewHolder. onBindViewHolder first makes all optional parts
 * of such a row visible, then hides those its type does not use. Taps on any row report the view
 * type and layout position to a JFItemClickListener.
 */
package com.welnorel.jf360camera.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.welnorel.jf360camera.R;
import com.welnorel.jf360camera.model.entity.JFCameraSettingItem;

import java.util.List;

public class JFSettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater mInflater;
    private List<JFCameraSettingItem> mDatas;
    /**
     * May be null, and both holders check it before calling.
     */
    private JFItemClickListener mListener;

    public JFSettingAdapter(Context context, List<JFCameraSettingItem> datas, JFItemClickListener l) {
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
        mListener = l;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder;
        // Any value other than CATEGORY gets the regular row layout, including a type the bind
        // switch has no case for.
        if (viewType == JFCameraSettingItem.Type.CATEGORY) {
            view = mInflater.inflate(R.layout.jf_setting_item_title, parent, false);
            holder = new TitleViewHolder(view, viewType, mListener);
        } else {
            view = mInflater.inflate(R.layout.jf_setting_item, parent, false);
            holder = new ItemViewHolder(view, viewType, mListener);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        JFCameraSettingItem item = mDatas.get(position);
        int type = getItemViewType(position);
        // h stays null for title rows, so the CATEGORY case has to use its own TitleViewHolder
        // cast.
        ItemViewHolder h = null;
        // Setting all four parts VISIBLE before the switch undoes whatever a recycled holder last
        // hid for another type, because each case below only hides parts.
        if (type != JFCameraSettingItem.Type.CATEGORY) {
            h = (ItemViewHolder) holder;
            h.sub.setVisibility(View.VISIBLE);
            h.toggle.setVisibility(View.VISIBLE);
            h.desc.setVisibility(View.VISIBLE);
            h.next.setVisibility(View.VISIBLE);
        }
        switch (type) {
            case JFCameraSettingItem.Type.TOGGLE:
                h.desc.setVisibility(View.GONE);
                h.next.setVisibility(View.GONE);
                h.title.setText(item.title);
                // Writes back into the item: the switch state is derived again from getDefaultId
                // on every bind, so a nonzero id shows checked and 0 shows unchecked.
                item.toggle = item.getDefaultId() != 0;
                if (item.toggle) {
                    h.toggle.setChecked(true);
                } else {
                    h.toggle.setChecked(false);
                }
                break;

            // TEXT, WIFISETTING, FORMATSDCARD and RESET rows look the same: sub is hidden while
            // the description and next icon stay visible.
            case JFCameraSettingItem.Type.TEXT:
                h.sub.setVisibility(View.GONE);
                h.title.setText(item.title);
                break;

            case JFCameraSettingItem.Type.WIFISETTING:
                h.sub.setVisibility(View.GONE);
                h.title.setText(item.title);
                break;

            case JFCameraSettingItem.Type.FORMATSDCARD:
                h.sub.setVisibility(View.GONE);
                h.title.setText(item.title);
                break;

            case JFCameraSettingItem.Type.RESET:
                h.sub.setVisibility(View.GONE);
                h.title.setText(item.title);
                break;

            case JFCameraSettingItem.Type.CATEGORY:
                TitleViewHolder th = (TitleViewHolder) holder;
                th.title.setText(item.title);
                // The top line shows only when the header is not the first row. For example,
                // position 0 hides it and a header at position 5 shows it.
                th.topLine.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
                break;

            // LIST rows hide the switch and put the text from getDefaultValue into the
            // description.
            case JFCameraSettingItem.Type.LIST:
                h.toggle.setVisibility(View.GONE);
                h.title.setText(item.title);
                h.desc.setText(item.getDefaultValue());
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Indexes mDatas directly, so the list must be non-null whenever getItemCount reports
        // rows.
        JFCameraSettingItem item = mDatas.get(position);
        return item.type;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.jf_setting_title) public TextView title;
        @Bind(R.id.jf_setting_desc) public TextView desc;
        @Bind(R.id.jf_setting_switch) public Switch toggle;
        @Bind(R.id.jf_setting_next) public ImageView next;
        @Bind(R.id.jf_setting_sub) public View sub;
        /**
         * The click handler captures type as the view type this holder was created for.
         * RecyclerView reuses holders only within one view type, so the value matches the row
         * being shown.
         */
        public ItemViewHolder(View itemView, int type, final JFItemClickListener l) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setClickable(true);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (l != null) {
                        l.onItemClick(type, getLayoutPosition());
                    }
                }
            });
        }
    }

    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.jf_setting_title) TextView title;
        @Bind(R.id.jf_setting_topline) View topLine;
        public TitleViewHolder(View itemView, int type, final JFItemClickListener l) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setClickable(true);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (l != null) {
                        l.onItemClick(type, getLayoutPosition());
                    }
                }
            });
        }
    }
    /**
     * Receives the row's view type and its layout position. The id parameter is that position, not
     * an item id.
     */
    public interface JFItemClickListener {
        void onItemClick(int type, int id);
    }
}
