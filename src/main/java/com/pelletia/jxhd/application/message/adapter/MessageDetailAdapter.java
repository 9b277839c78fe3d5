/*
 * Renders MESSAGEBUFFER rows of one message kind, choosing each icon by matching DETAILTYPE
 * against codes and bolding unread titles. The unread label's click listener is attached once per
 * inflated view and forwards to Callback. Its tag is reset on every bind, so the callback reads
 * the current row even on recycled views.
 */
package com.pelletia.jxhd.application.message.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.application.message.util.DateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 某种消息的列表（MessageDetailActivity）：一行一条消息<br>
 * 图标按DETAILTYPE（科目名称）在codes中的下标从icons中取，找不到时用最后一个（其他）；
 * CHECKFLAG为'0'（未查看）时标题加粗并显示未读标记。
 */
public class MessageDetailAdapter extends BaseAdapter {

	/**
	 * 点击行内未读标记时回调，View的tag为行的位置
	 */
	public interface Callback {
		void click(View v);
	}

	private Context context;

	private List list = new ArrayList();

	private Callback callback;

	// 科目图标
	private int[] icons;

	// 科目名称，与icons按下标对应
	private String[] codes;

	/**
	 * icons must be non-empty and at least as long as codes, since getIcon indexes it by code
	 * position and uses its last entry as the fallback.
	 */
	public MessageDetailAdapter(Context context, List list, Callback callback,
			int[] icons, String[] codes) {
		this.context = context;
		this.list = list;
		this.callback = callback;
		this.icons = icons;
		this.codes = codes;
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

	/**
	 * 按科目名称取图标
	 */
	private int getIcon(String detailType) {
		// Linear search. Example: codes {"A","B"} and icons {i0,i1,i2} give i1 for "B" and i2 for
		// anything else, including null.
		for (int i = 0; i < codes.length; i++) {
			if (codes[i].equals(detailType)) {
				return icons[i];
			}
		}
		return icons[icons.length - 1];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.message_detail_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.message_detail_icon);
			holder.title = (TextView) convertView.findViewById(R.id.message_detail_title);
			holder.time = (TextView) convertView.findViewById(R.id.message_detail_time);
			holder.unread = (TextView) convertView.findViewById(R.id.message_detail_unread);
			holder.unread.setOnClickListener(new View.OnClickListener() {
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
		holder.icon.setImageResource(getIcon((String) map.get("DETAILTYPE")));
		holder.title.setText((String) map.get("MSGTITLE"));
		holder.time.setText(DateUtil.getDateString((String) map.get("CREATETIME"), "yyyy-MM-dd HH:mm"));
		// Only the string "0" counts as unread; the typeface is set in both branches because a
		// recycled view may still be bold.
		if ("0".equals(map.get("CHECKFLAG"))) {
			holder.title.setTypeface(Typeface.DEFAULT_BOLD);
			holder.unread.setVisibility(View.VISIBLE);
		} else {
			holder.title.setTypeface(Typeface.DEFAULT);
			holder.unread.setVisibility(View.GONE);
		}
		// The tag is set on every bind, after the listener, so a recycled view reports its new
		// position.
		holder.unread.setTag(position);
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView title;
		TextView time;
		TextView unread;
	}
}
