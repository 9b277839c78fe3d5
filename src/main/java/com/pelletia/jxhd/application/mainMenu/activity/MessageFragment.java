package com.pelletia.jxhd.application.mainMenu.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.BaseFragment;
import com.pelletia.jxhd.application.mainMenu.adapter.MessageAdapter;
import com.pelletia.jxhd.application.systeminfo.activity.SystemInfoActivity;
import com.pelletia.jxhd.util.date.DateUtils2;
import com.pelletia.jxhd.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows at most one row: the system notice cached in message.txt, with its read state kept in the
 * "MESSAGE" preferences.
 */
public class MessageFragment extends BaseFragment implements AdapterView.OnItemClickListener  {
	List list = new ArrayList();
	ListView listView;
	SharedPreferences share;
	private MainActivity context;
	MessageAdapter adapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_address, null);
		initView(view);
		return view;
	}

	/**
	 * Does nothing when the cache file is absent. If the JSON fails to parse, the row is still
	 * added with whatever fields were read, or empty strings.
	 */
	private void initData() {
		//获取消息缓存文件
		File file = new File(context.getExternalCacheDir(),"message.txt");
		//判断文件是否存在
		if(file.exists()){
			//读取消息文件
			String tos = FileUtils.readTextFile(file.toString());
			String detail = "";
			String gxtime = "";
			try {
				//获取消息主体
				detail = new JSONObject(tos).getString("bt");
				//获取消息更新时间
				gxtime = new JSONObject(tos).getString("gxtime");
				//格式化时间
				gxtime= DateUtils2.formatTime(gxtime);
				//替换时间的间隔符
				gxtime=gxtime.replaceAll("-", "/");
				//去掉时间开头的两位(例： 2000转换为00)
				gxtime = gxtime.substring(2,gxtime.length());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			//创建map集合
			Map map = new HashMap();
			//消息标题
			map.put("title", "系统通知");
			//消息主体
			map.put("content",detail);
			//消息时间
			map.put("time",gxtime);
			//是否已读
			map.put("isUpdate",share.getBoolean("ISREAD",false));
			// Clearing first keeps exactly one row, which onItemClick addresses as index 0.
			list.clear();
			list.add(map);
			adapter.notifyDataSetChanged();
		}
	}

	private void initView(View v) {
		context = (MainActivity) getActivity();
		share=context.getSharedPreferences("MESSAGE", context.MODE_PRIVATE);
		listView = (ListView) v.findViewById(R.id.listView);
		adapter = new MessageAdapter(context, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	/**
	 * 刷新消息
	 */
	public void refresh(String hometype) {
		initData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//把点击的消息改为已读
		share.edit().putBoolean("ISREAD", true).commit();
		//修改消息的状态，表示已读
		((Map)list.get(0)).put("isUpdate", true);
		//提示外层数据更改了
		adapter.notifyDataSetChanged();
		//点击进入消息详情
	    Intent intent = new Intent(getActivity(), SystemInfoActivity.class);
	    //传值
	    intent.putExtra("KEY","0");
	    //打开
	    startActivity(intent);
	}

}
