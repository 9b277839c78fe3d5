/*
 * Fills a list in which each adapter item is one row of up to four ThemeAllPojo photos. getView
 * inflates the row layout once and caches its four SmartImageView slots as the view tag. On every
 * bind it shows a thumbnail for each photo and hides the leftover slots. Clicks go straight to the
 * OnPhotoClickListener with that slot's pojo.
 */
package com.pelletia.jxhd.application.classalbum.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.app.config.ServerRequestClient;
import com.pelletia.jxhd.application.classalbum.listener.OnPhotoClickListener;
import com.pelletia.jxhd.application.classalbum.pojo.ThemeAllPojo;
import com.pelletia.jxhd.view.smartImageView.SmartImageView;

import java.util.List;

/**
 * 相册照片列表：每个列表项是一行最多四张照片（List&lt;ThemeAllPojo&gt;），显示缩略图，
 * 点击某张照片回调 OnPhotoClickListener
 */
public class PhotoThemeDisplayAdapter extends BaseAdapter {

	/**
	 * Slot ids in column order. A row with more than four photos only shows the first four,
	 * because the bind loop stops at this length.
	 */
	private static final int[] IMG_IDS = { R.id.photo_theme_img1, R.id.photo_theme_img2,
			R.id.photo_theme_img3, R.id.photo_theme_img4 };

	private Context context;
	private List list;
	private OnPhotoClickListener listener;
	// 缩略图路径是相对路径，前面加服务器地址
	private String imgUri = ServerRequestClient.getInstance().getSecondaryServerUrl();

	public PhotoThemeDisplayAdapter(Context context, List list, OnPhotoClickListener listener) {
		this.context = context;
		this.list = list;
		this.listener = listener;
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
		SmartImageView[] images;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.classalbum_photo_theme_item, null);
			images = new SmartImageView[IMG_IDS.length];
			for (int i = 0; i < IMG_IDS.length; i++) {
				images[i] = (SmartImageView) convertView.findViewById(IMG_IDS[i]);
			}
			convertView.setTag(images);
		} else {
			images = (SmartImageView[]) convertView.getTag();
		}

		// Each item must itself be a List of ThemeAllPojo. A row of two binds slots 0 and 1 and
		// hides slots 2 and 3.
		List row = (List) list.get(position);
		for (int i = 0; i < images.length; i++) {
			// 最后一行不足四张时，空位不显示
			if (i < row.size()) {
				final ThemeAllPojo pojo = (ThemeAllPojo) row.get(i);
				images[i].setVisibility(View.VISIBLE);
				images[i].setImageUrl(imgUri + pojo.getSltlj(), R.drawable.default_pic);
				images[i].setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						listener.onPhotoClick(pojo);
					}
				});
			} else {
				// INVISIBLE keeps the slot's width, so the remaining photos stay in their columns.
				// Dropping the listener stops a recycled slot from still opening the photo it
				// showed before.
				images[i].setVisibility(View.INVISIBLE);
				images[i].setOnClickListener(null);
			}
		}
		return convertView;
	}
}
