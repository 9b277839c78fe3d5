/*
 * Builds notice list queries and delete requests against the notice URL and parses their JSON
 * replies. getjson adds the parent user's id card and user id plus the paging values time,
 * timeFlag and num to the shared request, then sends it to the hosting NoticeQueryActivity.
 * analyticJson turns a reply into a NoticeListPojo of paging attributes and NoticePojo items.
 * deleteData and analyticDeleteJson do the same for removing one notice by tzryid.
 */
package com.pelletia.jxhd.application.schoolnotice.action;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.action.BaseAction;
import com.pelletia.jxhd.application.schoolnotice.activity.NoticeQueryActivity;
import com.pelletia.jxhd.application.schoolnotice.pojo.NoticeAttibutePojo;
import com.pelletia.jxhd.application.schoolnotice.pojo.NoticeListPojo;
import com.pelletia.jxhd.application.schoolnotice.pojo.NoticePojo;
import com.pelletia.jxhd.model.user.UserInfo;
import com.pelletia.jxhd.session.UserSessionStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeQueryAction extends BaseAction
{
	/**
	 * 查询json数据
	 */
	public void getjson(int id,String time,String timeFlag,String num)
	{
		UserInfo parentUser = UserSessionStore.getUser(
				this.getContext().getApplicationContext()).getParentUser();
		this.getRequest().addParam("operFlag", "query");
		this.getRequest().addParam("jzsfz", parentUser.getIdCard());
		this.getRequest().addParam("time", time);
		this.getRequest().addParam("timeFlag", timeFlag);
		this.getRequest().addParam("num", num);
		this.getRequest().addParam("uid", parentUser.getUserId());
		this.getRequest().send(
				this.getContext().getString(R.string.HTTP_NOTICE_URL),
				id, this.getContext(),
				(NoticeQueryActivity) (this.getContext()));
	}
	
	/**
	 * 得到json类型的字符串并转换成一个相应的bean对象
	 */
	public NoticeListPojo analyticJson(String json)
	{
		NoticeListPojo noticeListPojo = new NoticeListPojo();
		NoticeAttibutePojo noticeAttibutePojo = new NoticeAttibutePojo();
		List<NoticePojo> list= new ArrayList<NoticePojo>();
		try {
			// state, TimePage and list are all read before the state check, so a reply lacking any
			// of them throws. The empty catch then skips both setters, and the returned pojo
			// carries neither attributes nor a list.
			JSONObject result=new JSONObject(json);
			
			String state = result.getString("state");
			
			JSONObject TimePage = result.getJSONObject("TimePage");
			JSONArray noticelist = result.getJSONArray("list");
			
			// When state is not "0", the result still gets an empty attribute pojo and an empty
			// list.
			if ("0".equals(state)) 
			{
				noticeAttibutePojo.setEndFlag(TimePage.getString("endFlag"));
				noticeAttibutePojo.setNum(TimePage.getString("num"));
				noticeAttibutePojo.setTime(TimePage.getString("time"));
				noticeAttibutePojo.setTimeFlag(TimePage.getString("timeFlag"));
				
				for (int i = 0; i <noticelist.length(); i++) 
				{
					NoticePojo bean = new NoticePojo();
					JSONObject obj=noticelist.getJSONObject(i);
					// JSON keys map onto NoticePojo fields, e.g. "bt" to title and "gxtime" to
					// time. A missing key in any one entry aborts the whole parse, as described
					// above.
					bean.setId(obj.getString("id"));
					bean.setTitle(obj.getString("bt"));
					bean.setIssuer(obj.getString("fbrxm"));
					bean.setNotifierId(obj.getString("tzryid"));
					bean.setReleaseTime(obj.getString("fbTime"));
					bean.setStatus(obj.getString("ckzt"));
					bean.setSubheading(obj.getString("fbt"));
					bean.setTime(obj.getString("gxtime"));
					list.add(bean);
				}
			}
			
			noticeListPojo.setNoticeAttibute(noticeAttibutePojo);
			noticeListPojo.setNoticeList(list);
		} catch (Exception e)
		{
		}
		return noticeListPojo;
	}

	/**
	 * 删除通知数据请求
	 */
	public void deleteData(int requestId, String tzryid)
	{
		UserInfo parentUser = UserSessionStore.getUser(
				this.getContext().getApplicationContext()).getParentUser();
		this.getRequest().addParam("operFlag", "delete");
		this.getRequest().addParam("tzryid", tzryid);
		this.getRequest().send(
				this.getContext().getString(R.string.HTTP_NOTICE_URL),
				requestId, this.getContext(),
				(NoticeQueryActivity) (this.getContext()));

	}
	/**
	 * 删除通知返回json的解析
	 */
	public String analyticDeleteJson(String json)
	{
		// Stays 操作失败 on invalid JSON, a missing "info" key, or any info text other than the exact
		// success text.
		String delete="操作失败";
		try 
		{
			JSONObject object=new JSONObject(json);
			String state=object.getString("info");
			if (state.equals("删除成功")) 
			{
				// Re-reads the same "info" value, so the success result is always the literal
				// 删除成功.
				delete = object.getString("info");
				return delete;
			}
		} catch (Exception e)
		{
		}
		return delete;
	}
}
