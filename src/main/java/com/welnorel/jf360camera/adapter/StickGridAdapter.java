/*
 * Adapter for a sticky-header grid of camera files. Each FileBean becomes a cell showing a
 * thumbnail or video icon, its size, a selection box, download progress and a stop/resume button.
 * Cells are grouped under headers keyed by the bean's timecode and titled with its time. Selection
 * and download state live on the beans, so recycled cells are rebuilt from them on each bind.
 * Callers switch check mode with setMode and redraw with refreshState.
 */
package com.welnorel.jf360camera.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;
import com.welnorel.jf360camera.R;
import com.welnorel.jf360camera.model.entity.FileBean;
import com.welnorel.jf360camera.protocol.DownloadManger;
import com.welnorel.jf360camera.ui.App;

import java.util.List;

public class StickGridAdapter extends BaseAdapter implements
		StickyGridHeadersSimpleAdapter {
	/**
	 * The list is held by reference, not copied, so callers that change it must redraw through
	 * notifyDataSetChanged or refreshState.
	 */
	private List<FileBean> mDatas;
	private boolean isCheckMode = false, isDown = false;
	/**
	 * Chooses the thumbnail URL variant, and whether the size is shown as given or formatted from
	 * a byte count.
	 */
	private boolean isAmba;
	public StickGridAdapter(List<FileBean> datas, boolean isAmba) {
		super();
		this.mDatas = datas;
		this.isAmba = isAmba;
	}
	
	public void refreshState(boolean down){
		isDown = down;
		notifyDataSetChanged();
	}

	/**
	 * Leaving check mode clears every bean's selection so no hidden selection survives; the grid
	 * is not redrawn here.
	 */
	public void setMode(boolean isCheck) {
		isCheckMode = isCheck;
		if(!isCheck){
			for (FileBean bean : mDatas) {
				bean.setSelect(false);
			}
		}
	}
	public void setDowm(boolean d){
		isDown = d;
	}
	
	public boolean getMode() {
		return isCheckMode;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		final FileBean bean = mDatas.get(position);
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = View
					.inflate(App.getContext(), R.layout.media_gv_item, null);
			vh.pic = (ImageView) convertView.findViewById(R.id.media_item_pic);
			vh.choose = (ImageView) convertView
					.findViewById(R.id.media_item_choose);
			vh.tv_size = (TextView) convertView
					.findViewById(R.id.media_size_tv);
			vh.down = convertView.findViewById(R.id.media_item_down);
			vh.pb = (ProgressBar) convertView
					.findViewById(R.id.media_item_progress);
			vh.isDown = convertView.findViewById(R.id.media_item_isDownLoad);
			vh.button = (ImageView) convertView
					.findViewById(R.id.media_item_stop);
			vh.video = (ImageView) convertView
					.findViewById(R.id.media_item_video);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Each visibility and state is set on every bind because a recycled view still carries the
		// previous item's values.
		vh.isDown.setVisibility(bean.isDown() ? View.VISIBLE : View.GONE);
		vh.choose.setVisibility(isCheckMode ? View.VISIBLE : View.GONE);

		// Progress is zeroed before the maximum changes so a recycled bar's old value is not
		// carried over; then the bean's downloaded amount is applied against its total.
		vh.pb.setProgress(0);
		vh.pb.setMax(bean.getProgress());
		vh.pb.setProgress(bean.getDownProgress());
		vh.down.setVisibility(bean.getDownloadState() ? View.VISIBLE : View.GONE);
		vh.choose.setSelected(bean.isSelect());
		vh.button.setSelected(DownloadManger.getInstance().isStopped(bean));
		final String size = bean.getSize();
		// Videos show the play badge only while not downloading, and get a fixed icon instead of a
		// loaded thumbnail.
		vh.video.setVisibility((bean.getType()==1&&!bean.getDownloadState())?View.VISIBLE:View.GONE);
		if (bean.getType()==1) {
			vh.pic.setImageResource(R.mipmap.media_video);
		}else{
			// Glide shows the photo placeholder until the thumbnail arrives.
			if(!isAmba){
				Glide.with(App.getContext())
				.load(bean.getThumbUrl(false)).placeholder(R.mipmap.media_photo)
				.into(vh.pic);
			}else{
				Glide.with(App.getContext())
				.load(bean.getThumbUrl(true)).placeholder(R.mipmap.media_photo)
				.into(vh.pic);
			}

		}
		if(isAmba){
			vh.tv_size.setText(size);
		}else{
			// Non-Amba sizes must be a decimal byte count; "1536" is shown as "1.5 KB".
			vh.tv_size.setText(convertFileSize(Long.parseLong(size)));
		}
		
		vh.choose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 已正在下载或已下载文件不可选中
				if (!bean.getDownloadState() && !bean.isDown()) {
					v.setSelected(!v.isSelected());
					// Selection is written to the bean so it survives recycling and is read back
					// on the next bind.
					bean.setSelect(v.isSelected());
				}
			}
		});
		vh.button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The selected state works as a toggle: unselected stops the download, selected
				// starts it again, then the state flips. Each bind sets it from the bean's download.
				boolean stopped = v.isSelected();
				if(!stopped){
					DownloadManger.getInstance().stopDownload(bean);
				}else{
					DownloadManger.getInstance().download(bean);
				}
				v.setSelected(!stopped);
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		public ProgressBar pb;
		public View down;
		public ImageView pic;
		public ImageView choose;
		public TextView tv_size;
		public View isDown;
		public ImageView button;
		public ImageView video;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder vh;
		if (convertView == null) {
			vh = new HeaderViewHolder();
			convertView = View.inflate(App.getContext(),
					R.layout.media_gv_header, null);
			vh.title = (TextView) convertView.findViewById(R.id.header);
			convertView.setTag(vh);
		} else {
			vh = (HeaderViewHolder) convertView.getTag();
		}
		String time = mDatas.get(position).getTime();
		vh.title.setText(time);
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// The library puts adjacent items with the same header id under one header, so items
		// sharing a timecode form one group.
		return mDatas.get(position).getTimecode();
	}

	private static class HeaderViewHolder {
		public TextView title;
	}
	
	/**
	 * Picks the largest unit the size reaches, in steps of 1024, with one decimal except for MB
	 * and KB values above 100.
	 */
	public static String convertFileSize(long size) {
	       long kb = 1024;
	       long mb = (kb * 1024);
	       long gb = (mb * 1024);
	       String des = null;
	       if (size >= gb) {
	          float f = (float) size / gb;
	          des = String.format("%.1f GB", f);
	       } else if (size >= mb) {
	          float f = (float) size / mb;
	          // For example, 157286400 bytes is 150 MB, which is above 100, so it becomes "150
	          // MB"; 500 bytes stays "500 B".
	          des = String.format(f > 100 ? "%.0f MB" : "%.1f MB", f);
	       } else if (size >= kb) {
	          float f = (float) size / kb;
	          des = String.format(f > 100 ? "%.0f KB" : "%.1f KB", f);
	       } else {
	           des = String.format("%d B", size);
	       }
	       return des;
	    }

}
