/*
 * Binds the album list: each item is a ThemeListPojo whose cover thumbnail, title, photo count,
 * publisher and publish time fill one row. getView inflates the row once and keeps its widgets in
 * a ViewHolder tag, so recycled rows only rebind text and image. Cover paths are joined to the
 * secondary server URL that is read when the adapter is built.
 */
package com.pelletia.jxhd.application.classalbum.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.app.config.ServerRequestClient;
import com.pelletia.jxhd.application.classalbum.pojo.ThemeListPojo;
import com.pelletia.jxhd.util.date.DateUtils2;
import com.pelletia.jxhd.view.smartImageView.SmartImageView;

import java.util.LinkedList;

/**
 * 相册列表：每行显示相册封面、名称、照片数、发布人和发布时间
 */
public class PhotosAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Items are read by index and cast to ThemeListPojo, so only that type may be put in this
	 * list.
	 */
	private LinkedList list;
	// 封面路径是相对路径，前面加服务器地址
	private String imgUri = ServerRequestClient.getInstance().getSecondaryServerUrl();

	public PhotosAdapter(Context context, LinkedList list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.classalbum_photos_item, null);
			holder = new ViewHolder();
			holder.cover = (SmartImageView) convertView.findViewById(R.id.photos_item_cover);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.photos_item_title);
			holder.tvAmount = (TextView) convertView.findViewById(R.id.photos_item_amount);
			holder.tvName = (TextView) convertView.findViewById(R.id.photos_item_name);
			holder.tvTime = (TextView) convertView.findViewById(R.id.photos_item_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ThemeListPojo pojo = (ThemeListPojo) list.get(position);
		// default_pic is shown when the cover can't be loaded.
		holder.cover.setImageUrl(imgUri + pojo.getSltlj(), R.drawable.default_pic);
		holder.tvTitle.setText(pojo.getXcmc());
		// The count goes through the photos_amount format string, so the wording around the number
		// lives in the resources.
		holder.tvAmount.setText(context.getString(R.string.photos_amount, pojo.getAmount()));
		holder.tvName.setText(pojo.getName());
		// 时间格式不对时只显示原值
		try {
			// Any exception from formatting, not only a format mismatch, falls back to the raw
			// string.
			holder.tvTime.setText(DateUtils2.formatDate(pojo.getFbsj()));
		} catch (Exception e) {
			holder.tvTime.setText(pojo.getFbsj());
		}
		return convertView;
	}

	class ViewHolder {
		SmartImageView cover;
		TextView tvTitle;
		TextView tvAmount;
		TextView tvName;
		TextView tvTime;
	}
}
