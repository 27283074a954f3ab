/*
 * Lists the JFCameraSettingItem.Items choices of one setting, showing each value's text. Entries
 * whose isDefault is true get a selected title and a visible select icon. Clicks pass the layout
 * position to an IClickListener, and this adapter never changes isDefault itself.
 */
package com.welnorel.jf360camera.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.welnorel.jf360camera.R;
import com.welnorel.jf360camera.interfaces.IClickListener;
import com.welnorel.jf360camera.model.entity.JFCameraSettingItem;

import java.util.List;

public  class JFSettingListAdapter extends RecyclerView.Adapter<JFSettingListAdapter.ItemViewHolder>{
    private List<JFCameraSettingItem.Items> mDatas;
    private IClickListener mListener;
    private LayoutInflater mInflater;

    public JFSettingListAdapter(Context context, List<JFCameraSettingItem.Items> datas, IClickListener l) {
        mDatas = datas;
        mListener = l;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.layout_addlabel_item, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view, mListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        JFCameraSettingItem.Items items = mDatas.get(position);
        holder.title.setText(items.value);
        // Both views are set from isDefault on every bind, so a recycled holder never keeps an old
        // state. setSelected lets the title's selected-state styling follow the flag.
        holder.title.setSelected(items.isDefault);
        holder.select.setVisibility(items.isDefault ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        // No null check here, so mDatas must be non-null.
        return mDatas.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.addlabel_item_title) TextView title;
        @Bind(R.id.addlabel_item_select) ImageView select;
        IClickListener mL;
        public ItemViewHolder(View itemView, IClickListener l) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mL = l;
            // No setClickable call is made here, but setting an OnClickListener makes the view
            // clickable on its own.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mL != null) {
                        mL.onClick(getLayoutPosition());
                    }
                }
            });
        }
    }
}
