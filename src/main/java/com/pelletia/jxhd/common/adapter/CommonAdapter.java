/*
 * Base class for adapters whose items all share one layout. getView gets a CommonViewHolder for
 * the recycled or new row and passes it, with the position and the item, to the subclass's
 * fillItemData. It then returns the holder's view.
 */
package com.pelletia.jxhd.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用适配器：每项用同一个布局，子类只需在 fillItemData 中填数据。
 * 最多显示 maxCount 项，多出的数据不显示。
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	private final Context context;
	private final int layoutId;
	private final List<T> list;
	private final int maxCount;

	/**
	 * @param layoutId
	 *            每项的布局
	 * @param maxCount
	 *            最多显示的项数
	 */
	public CommonAdapter(Context context, int layoutId, List<T> list,
			int maxCount) {
		this.context = context;
		this.layoutId = layoutId;
		this.list = list;
		this.maxCount = maxCount;
	}

	@Override
	public int getCount() {
		// For example, 12 items with maxCount 5 give a count of 5, so positions 5 to 11 are never
		// requested; 3 items give 3.
		return Math.min(list.size(), maxCount);
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommonViewHolder holder = CommonViewHolder.get(context, convertView,
				parent, layoutId);
		fillItemData(holder, position, getItem(position));
		return holder.getConvertView();
	}

	/**
	 * 填充一项的数据
	 */
	protected abstract void fillItemData(CommonViewHolder helper,
			int position, T item);
}
