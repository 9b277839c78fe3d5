/*
 * Binds home-menu items to a grid cell with icon, title and unread badge. setUnreadCounts links
 * each item to unread-table rows by the index of its title in main_menu_titles, so item titles
 * must match that string array exactly. The method changes the items in place but does not notify,
 * so the caller has to refresh the grid afterwards.
 */
package com.pelletia.jxhd.application.mainMenu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.application.mainMenu.pojo.MainMenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 首页主菜单（HomePageFragment的GridView）：图标、标题和未读条数<br>
 * 未读条数来自UNREAD_COUNTS，其POSITION为标题在main_menu_titles中的下标（0 校园公告）。
 */
public class MainMenuAdapter extends BaseAdapter {

	private Context context;

	private List<MainMenuItem> list = new ArrayList<MainMenuItem>();

	// 全部菜单标题，下标即UNREAD_COUNTS的POSITION
	private List<String> titles;

	public MainMenuAdapter(Context context, List<MainMenuItem> list) {
		this.context = context;
		this.list = list;
		titles = Arrays.asList(context.getResources().getStringArray(
				R.array.main_menu_titles));
	}

	/**
	 * 设置各菜单的未读条数
	 * @param counts UNREAD_COUNTS的行（POSITION, COUNTS）
	 */
	public void setUnreadCounts(List<Map<String, String>> counts) {
		for (MainMenuItem item : list) {
			// A title not in the array gives indexOf -1 and so the string "-1". Example: the first
			// title gives "0" and matches a row whose POSITION is "0".
			String position = String.valueOf(titles.indexOf(item.getmTitle()));
			// Reset first so an item missing from counts loses an old badge; when several rows
			// match, the last one wins.
			item.setmRedCount(null);
			for (Map<String, String> row : counts) {
				if (position.equals(row.get("POSITION"))) {
					item.setmRedCount(row.get("COUNTS"));
				}
			}
		}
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
			convertView = View.inflate(context, R.layout.main_menu_item, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.main_menu_image);
			holder.title = (TextView) convertView.findViewById(R.id.main_menu_text);
			holder.count = (TextView) convertView.findViewById(R.id.main_menu_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MainMenuItem item = list.get(position);
		holder.image.setImageResource(item.getmDrawableId());
		holder.title.setText(item.getmTitle());
		// 没有未读或为0时不显示
		String count = item.getmRedCount();
		// Any other text, even if not numeric, is shown as it is.
		if (count == null || "".equals(count) || "0".equals(count)) {
			holder.count.setVisibility(View.GONE);
		} else {
			holder.count.setText(count);
			holder.count.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView title;
		TextView count;
	}
}
