/*
 * Shows a setting's choices as a single-choice list, marking a row's title and choose icon
 * selected when its isDefault is true. A tap first moves isDefault to that row across the whole
 * list and redraws it. Only then does it pass the row's position to the IClickListener, so the
 * listener already sees the updated list.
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

public class SettingListAdapter extends RecyclerView.Adapter<SettingListAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    /**
     * When this is null, taps do nothing at all, including the selection change.
     */
    private IClickListener mListener;
    private List<JFCameraSettingItem.Items> mDatas;

    public SettingListAdapter(Context context, List<JFCameraSettingItem.Items> datas, IClickListener l) {
        mInflater = LayoutInflater.from(context);
        mListener = l;
        mDatas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.setting_item, parent, false);
        ViewHolder h = new ViewHolder(view, mListener);
        return h;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        JFCameraSettingItem.Items info = mDatas.get(position);
        holder.title.setText(info.value);
        holder.choose.setSelected(info.isDefault);
        holder.title.setSelected(info.isDefault);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Non-static so the holder can reach mDatas and call notifyDataSetChanged on its own adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.title) TextView title;
        @Bind(R.id.choose) ImageView choose;

        public ViewHolder(View itemView, final IClickListener l) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setClickable(true);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (l != null) {
                        switchItem(getLayoutPosition());
                        l.onClick(getLayoutPosition());
                    }
                }
            });
        }

        // marks the item at id as the only selected one
        private void switchItem(int id) {
            // Out-of-range positions, such as NO_POSITION (-1) during a layout change, leave the
            // list untouched. For example, with 3 items only ids 0 to 2 pass.
            if (mDatas == null || id < 0 || id > mDatas.size() - 1) {
                return;
            }

            // Clearing every flag before setting one leaves exactly one default, even if the list
            // held several.
            for (JFCameraSettingItem.Items item : mDatas) {
                item.isDefault = false;
            }
            mDatas.get(id).isDefault = true;
            // A full refresh is used because any row's flag may have changed.
            SettingListAdapter.this.notifyDataSetChanged();
        }
    }
}
