/*
 * Shows a two-row menu of ways to add a friend and opens the matching screen when a row is tapped.
 * getData builds one map per row, and SimpleAdapter binds each map's "title" and "img" keys to the
 * row's title text and icon. Row 0 opens AddFriendAttibuteActivity with every friend extra empty,
 * so the user types the details in. Row 1 opens the AddFriendActivity search screen.
 */
package com.pelletia.jxhd.application.chat.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.ui.NavigationActivity;
import com.pelletia.jxhd.base.ui.NavigationType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加朋友方式选择界面
 */
public class AddChoseActivity extends NavigationActivity{
	ListView listView;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addchose);
	
		this.getNavigation(NavigationType.RETURN,
				R.drawable.titlebar_return_button,getString(R.string.button_add),
				null, -1);
		listView = (ListView) findViewById(R.id.listView);

		SimpleAdapter adapter = new SimpleAdapter(this, getData(),
				R.layout.addchose_item, new String[] { "title", "img" },
				new int[] { R.id.add_chose_title, R.id.add_chose_icon });
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				switch (position) {
				case 0:
					// All six extras are put as "" so that AddFriendAttibuteActivity sees an empty
					// USERID. On a successful save, that makes it show the add-success toast and
					// broadcast Intent.MODIFY.FRIEND.
					Intent intent = new Intent();
					intent.putExtra("NAME", "");
					intent.putExtra("USERID", "");
					intent.putExtra("CYLXFS", "");
					intent.putExtra("CYSFZ", "");
					intent.putExtra("TJFLAG", "");
					intent.putExtra("USERTYPE", "");
					intent.setClass(AddChoseActivity.this,
							AddFriendAttibuteActivity.class);
					startActivity(intent);
					break;
				case 1:
					startActivity(new Intent(AddChoseActivity.this,
							AddFriendActivity.class));
					break;
					
				default:
					break;
				}
			}

		});
	}

	/**
	 * The order of entries here fixes the positions that onItemClick switches on. Reordering them
	 * changes which screen each row opens.
	 */
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("title", getResources().getString(R.string.address_book));
		map.put("img", R.drawable.add_chose_seek);
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("title", getResources().getString(R.string.find_friend));
		map.put("img", R.drawable.add_chose_address);
		list.add(map);
		return list;
	}

}
