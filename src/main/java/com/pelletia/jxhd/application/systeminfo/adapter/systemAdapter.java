/*
 * Turns the shared list of SystemInfoPojo objects into rows for a list view. The count and the
 * items come straight from the list, and item ids are just positions. getView inflates a row only
 * when no recycled one is given, then fills in the title, subtitle and time views.
 */
package com.pelletia.jxhd.application.systeminfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.application.systeminfo.pojo.SystemInfoPojo;

import java.util.LinkedList;

/**
 * 系统消息列表的适配器. list 与 SystemInfoActivity 的 listAll 是同一个对象,
 * 数据变化后由界面调用 notifyDataSetChanged.
 */
public class systemAdapter extends BaseAdapter {

	private Context context;
	/**
	 * 每个元素都是 SystemInfoPojo
	 */
	private LinkedList list;

	public systemAdapter(Context context, LinkedList list) {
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
		SystemViewHolder holder;
		// A recycled row already carries its holder as its tag, so only a new row is inflated and
		// has its views looked up.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.systeminfo_item, parent, false);
			holder = new SystemViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.systeminfo_item_title);
			holder.subtitle = (TextView) convertView.findViewById(R.id.systeminfo_item_subtitle);
			holder.time = (TextView) convertView.findViewById(R.id.systeminfo_item_time);
			convertView.setTag(holder);
		} else {
			holder = (SystemViewHolder) convertView.getTag();
		}

		SystemInfoPojo pojo = (SystemInfoPojo) list.get(position);
		holder.title.setText(pojo.getBt());
		// 副标题为空时不占行
		if ("".equals(pojo.getFbt())) {
			holder.subtitle.setVisibility(View.GONE);
		} else {
			holder.subtitle.setText(pojo.getFbt());
			holder.subtitle.setVisibility(View.VISIBLE);
		}
		holder.time.setText(pojo.getFbsj());
		return convertView;
	}
}
