/*
 * Inflates a row layout once, stores itself as that row's tag, and caches child views by id as
 * they are first asked for, so later binds on a recycled row skip findViewById. CommonAdapter
 * calls get for each row; the subclass's fill method then uses the setters.
 */
package com.pelletia.jxhd.common.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.view.smartImageView.SmartImageView;

/**
 * 通用的列表项holder：按id缓存子控件，保存在convertView的tag中。
 */
public class CommonViewHolder {

	private final SparseArray<View> views = new SparseArray<View>();
	private final View convertView;

	private CommonViewHolder(Context context, int layoutId, ViewGroup parent) {
		convertView = LayoutInflater.from(context).inflate(layoutId, parent,
				false);
		convertView.setTag(this);
	}

	/**
	 * 复用convertView的holder，没有时新建
	 */
	static CommonViewHolder get(Context context, View convertView,
			ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new CommonViewHolder(context, layoutId, parent);
		}
		// Every non-null convertView must have been created by this class, because its tag is cast
		// to CommonViewHolder.
		return (CommonViewHolder) convertView.getTag();
	}

	View getConvertView() {
		return convertView;
	}

	private View getView(int viewId) {
		View view = views.get(viewId);
		// On a miss, findViewById runs once and its result is stored, so later calls for the same
		// id on this row come from the cache.
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return view;
	}

	/**
	 * 给SmartImageView加载网络图片，失败时显示默认图片
	 */
	public void setImageUrl(int viewId, String url) {
		SmartImageView view = (SmartImageView) getView(viewId);
		view.setImageUrl(url, R.drawable.default_pic);
	}

	public void setOnClickListener(int viewId, View.OnClickListener listener) {
		getView(viewId).setOnClickListener(listener);
	}
}
