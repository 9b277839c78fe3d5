package com.pelletia.jxhd.application.mainMenu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.BaseFragment;
import com.pelletia.jxhd.app.config.ServerRequestClient;
import com.pelletia.jxhd.http.ResponseCallback;
import com.pelletia.jxhd.application.message.action.GetDetailMessageAction;
import com.pelletia.jxhd.application.message.activity.MessageDetailActivity;
import com.pelletia.jxhd.application.message.adapter.MessageMainAdapter;
import com.pelletia.jxhd.application.message.dao.MessageBufferDao;
import com.pelletia.jxhd.application.message.pojo.MessageBufferPojo;
import com.pelletia.jxhd.application.message.util.DateUtil;
import com.pelletia.jxhd.session.UserSessionStore;

import java.util.List;
import java.util.Map;

import cz.msebera.android.httpclient.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches announcements ("200"), homework ("100") and score ("300") messages into
 * MessageBufferDao. It then redraws the list and the unread badge.
 */
public class MessageMainFragment extends BaseFragment implements ResponseCallback,MessageMainAdapter.Callback{
	private TextView redView;
	private ListView msgList;
	private String state;
	private String userid;
	/**
	 * Request ids are passed along, but the response handlers do not branch on them, so all three
	 * replies are handled alike.
	 */
	private final int AnnouncementMsg=0;
	private final int HomeworkMsg=1;
	private final int ScoreMsg=2;
	private GetDetailMessageAction action;
	List dataList;
	private void initView(View v) {
		msgList=(ListView) v.findViewById(R.id.message_list);
		// The badge lives in the host activity's layout, not in this fragment's view.
		redView=(TextView) getActivity().findViewById(R.id.redView);
	}
	private void events() {
		msgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads the field set by showMsg, the same list the current adapter was built
				// from. The locals in the get*Msg methods shadow this field.
				String type=(String) ((Map) dataList.get(position)).get("TYPE");
				Intent i=new Intent();
				i.putExtra("type", type);
				i.setClass(getActivity(), MessageDetailActivity.class);
				startActivity(i);
			}
		});
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Refreshes whenever the fragment is shown again; onCreateView covers the first showing.
		if(!hidden){
			getNewMessages();
		}
	}
	
	/**
	 * 消息获取：数据库中消息以日期为判断标准
	 * 以日期为判断标准向服务器请求消息
	 * 学校公告
	 */
	private void getAnnouncementMsg() {
		MessageBufferDao dao=new MessageBufferDao(getActivity());
		// Row 0 is taken as the latest cached message and its time is sent with flag "1". With no
		// cached rows, the request carries an empty time and flag "-1".
		List dataList=dao.queryByYwid("200", userid);
		if(dataList.size()>0){
			String time=(String) ((Map) dataList.get(0)).get("CREATETIME");
			action.request(AnnouncementMsg, this, (String) ((Map) dataList.get(0)).get("TYPE"), DateUtil.getTimeStrByDate(time),"1");
		}else{
			action.request(AnnouncementMsg, this,"200","","-1");
		}
	}
	/**
	 * 以日期为判断标准向服务器请求消息
	 * 学生作业
	 */
	private void getHomeworkMsg() {
		MessageBufferDao dao=new MessageBufferDao(getActivity());
		List dataList=dao.queryByYwid("100", userid);
		if(dataList.size()>0){
			String time=(String) ((Map) dataList.get(0)).get("CREATETIME");
			action.request(HomeworkMsg, this, (String) ((Map) dataList.get(0)).get("TYPE"), DateUtil.getTimeStrByDate(time),"1");
		}else{
			action.request(HomeworkMsg, this,"100","","-1");
		}
	}
	/**
	 * 以日期为判断标准向服务器请求消息
	 * 成绩公告
	 */
	private void getScoreMsg() {
		MessageBufferDao dao=new MessageBufferDao(getActivity());
		List dataList=dao.queryByYwid("300", userid);
		if(dataList.size()>0){
			String time=(String) ((Map) dataList.get(0)).get("CREATETIME");
			action.request(ScoreMsg, this, (String) ((Map) dataList.get(0)).get("TYPE"), DateUtil.getTimeStrByDate(time),"1");
		}else{
			action.request(ScoreMsg, this,"300","","-1");
		}
	}
	@Override
	public void click(View v) {
		
	}
	/**
	 * 获取全部最新消息
	 */
	public void getNewMessages(){
		// Three independent requests. Each reply, success or failure, that arrives while the fragment
		// is attached re-runs showMsg, so the list can redraw up to three times.
		getAnnouncementMsg();
		getHomeworkMsg();
		getScoreMsg();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_message_main, container, false);
		action=new GetDetailMessageAction();
		action.setContext(getActivity());
		action.setRequest(ServerRequestClient.getInstance());
		// Captured once. showMsg re-reads the id from the session for its list query but uses this
		// field for the unread count.
		userid=UserSessionStore.getUser(getActivity()).getParentUser().getUserId();
		initView(view);
		events();
		getNewMessages();
		return view;
	}

	@Override
	public boolean onFailureResponse(int requestId, int statusCode,
			Header[] headers, byte[] data, Throwable t) {
		// 离开页面后才到的应答不再处理
		if (null != getActivity()) {
			showMsg();
		}
		return true;
	}

	@Override
	public boolean onSuccessResponse(int requestId, int statusCode,
			Header[] headers, byte[] data) {
		if (null == getActivity()) {
			return true;
		}
		// Decoded with the platform default charset.
		String str=new String(data);
		JSONArray ja=null;
		JSONObject obj=null;
		JSONObject rs=null;
		try {
			rs= new JSONObject(str);
			state = rs.getString("state");
			// Any other state stores nothing; the cached list is simply redisplayed.
			if ("0".equals(state)) {
				obj= new JSONObject(str);
				rs= obj.getJSONObject("info");
				ja = rs.getJSONArray("list");
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.getJSONObject(i);
					MessageBufferPojo mbp=new MessageBufferPojo();
					mbp.setYwId(jo.getString("ywid"));
					mbp.setMsgTitle(jo.getString("msgtitle"));
					// creatTime must be a numeric string; Long.valueOf throws otherwise.
					mbp.setCreateTime(DateUtil.getDateToString(Long.valueOf(jo.getString("creatTime"))));
					mbp.setUserId(userid);
					mbp.setType(jo.getString("ywlx"));
					// xssfz is optional and defaults to empty. Every other key is required: a
					// missing one throws and stops the loop, with earlier items already stored.
					mbp.setIdCard(jo.has("xssfz")?jo.getString("xssfz"):"");
					mbp.setYxFlag("1");
					mbp.setUpdateTime(DateUtil.getCurrentData());
					mbp.setDetailtype(jo.getString("detailtype"));
					//判断数据中是否存在这条数据
					if(!new MessageBufferDao(getActivity()).queryHasOrNoByYwid(mbp.getYwId(), mbp.getType(), mbp.getUserId())){
						new MessageBufferDao(getActivity()).insertData(mbp);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Also reached after a JSONException, so the cached list is always redrawn.
		showMsg();
		return true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Re-reads the cache on return, for example from the detail screen, so the list and badge
		// reflect any change.
		showMsg();
	}
	
	public void showMsg() {
		MessageBufferDao bufferDao=new MessageBufferDao(getActivity());
		dataList=bufferDao.queryByTime(UserSessionStore.getUser(getActivity().getApplicationContext()).getParentUser().getUserId());
		// A new adapter is built on every call rather than notifying the old one.
		MessageMainAdapter adapter=new MessageMainAdapter(getActivity(), dataList, this);
		msgList.setAdapter(adapter);
		int count=new MessageBufferDao(getActivity()).queryAllUnread(userid);
		// The badge is hidden at zero and shows the exact count otherwise.
		if(count>0){
			redView.setVisibility(View.VISIBLE);
			redView.setText(String.valueOf(count));
		}else{
			redView.setVisibility(View.GONE);
		}
	}
	
}
