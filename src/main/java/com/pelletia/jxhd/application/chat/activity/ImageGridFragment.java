/*
 * Lists the device's images as a grid. It queries MediaStore for image _IDs, newest first, and
 * binds each row to a SmartImageView that loads the content Uri built from that id. Tapping a cell
 * returns that image's content Uri as the host activity's RESULT_OK data and finishes the
 * activity. The cursor is opened in onCreateView and closed in onDestroy.
 */
package com.pelletia.jxhd.application.chat.activity;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.view.smartImageView.SmartImageView;

/**
 * 手机图片网格（ImageGridActivity 的内容）
 * 按添加时间从新到旧列出手机中的图片，点击一张后以 RESULT_OK 返回，Intent 的 data 为该图片的 Uri。
 */
public class ImageGridFragment extends Fragment implements AdapterView.OnItemClickListener {

	/**
	 * Kept as a field so onDestroy can close it.
	 */
	private Cursor cursor;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		GridView gridView = (GridView) inflater.inflate(R.layout.chat_image_grid, container, false);
		cursor = getActivity().getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// 三列，每格为正方形
		final int size = getResources().getDisplayMetrics().widthPixels / 3;
		// The adapter reads this cursor directly. The false argument turns off auto-requery, so
		// images added later appear only when the view is rebuilt.
		gridView.setAdapter(new CursorAdapter(getActivity(), cursor, false) {

			@Override
			public View newView(Context context, Cursor cursor, ViewGroup parent) {
				SmartImageView imageView = new SmartImageView(context);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, size));
				return imageView;
			}

			@Override
			public void bindView(View view, Context context, Cursor cursor) {
				((SmartImageView) view).setImageUrl(
						ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								cursor.getLong(0)).toString(),
						R.drawable.default_pic);
			}
		});
		gridView.setOnItemClickListener(this);
		return gridView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// CursorAdapter 的 id 即图片的 _ID
		Intent data = new Intent();
		// For example, id 42 gives the external images Uri ending in /42.
		data.setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id));
		getActivity().setResult(Activity.RESULT_OK, data);
		getActivity().finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The query may return null, so close is guarded.
		if (cursor != null) {
			cursor.close();
		}
	}
}
