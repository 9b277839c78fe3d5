/*
 * Shows one row per message kind from MessageBufferDao.queryByTime, choosing icon and label by
 * TYPE and formatting CREATETIME. The unread-count label carries its row position as tag, so the
 * host's Callback can tell which kind was tapped. The listener is attached once at inflation and
 * the tag is refreshed on each bind.
 */
package com.pelletia.jxhd.application.message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.application.common.Const;
import com.pelletia.jxhd.application.message.util.DateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 消息盒子（MessageMainFragment）：每种消息（作业100、公告200、成绩300）最新的一条及其未读条数<br>
 * 每行是MessageBufferDao.queryByTime的一行：TYPE、MSGTITLE、CREATETIME、UNREAD等。
 */
public class MessageMainAdapter extends BaseAdapter {

	/**
	 * 点击行内未读条数时回调，View的tag为行的位置
	 */
	public interface Callback {
		void click(View v);
	}

	private Context context;

	private List list = new ArrayList();

	private Callback callback;

	public MessageMainAdapter(Context context, List list, Callback callback) {
		this.context = context;
		this.list = list;
		this.callback = callback;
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
			convertView = View.inflate(context, R.layout.message_main_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.message_main_icon);
			holder.kind = (TextView) convertView.findViewById(R.id.message_main_kind);
			holder.title = (TextView) convertView.findViewById(R.id.message_main_title);
			holder.time = (TextView) convertView.findViewById(R.id.message_main_time);
			holder.count = (TextView) convertView.findViewById(R.id.message_main_count);
			holder.count.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.click(v);
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map map = (Map) list.get(position);
		// Only the homework and school-notice types are tested; every other TYPE, null included,
		// falls through to the grade icon and label.
		String type = (String) map.get("TYPE");
		if (Const.MESSAGE_MAIN_TYPE_HOMEWORK.equals(type)) {
			holder.icon.setImageResource(R.drawable.main_menu_homework);
			holder.kind.setText("学生作业");
		} else if (Const.MESSAGE_MAIN_TYPE_SCHOOLNOTICE.equals(type)) {
			holder.icon.setImageResource(R.drawable.main_menu_schoolnotice);
			holder.kind.setText("校园公告");
		} else {
			holder.icon.setImageResource(R.drawable.main_menu_grade);
			holder.kind.setText("学生成绩");
		}
		holder.title.setText((String) map.get("MSGTITLE"));
		holder.time.setText(DateUtil.getDateString((String) map.get("CREATETIME"), "yyyy-MM-dd HH:mm"));
		// 没有未读时不显示条数
		String count = (String) map.get("UNREAD");
		// UNREAD comes from a SQL count, so a kind with no unread rows yields "0" and the badge is
		// hidden.
		if (count == null || "0".equals(count)) {
			holder.count.setVisibility(View.GONE);
		} else {
			holder.count.setText(count);
			holder.count.setVisibility(View.VISIBLE);
		}
		// Refreshed on each bind so a recycled row reports its current position to the callback.
		holder.count.setTag(position);
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView kind;
		TextView title;
		TextView time;
		TextView count;
	}
}
