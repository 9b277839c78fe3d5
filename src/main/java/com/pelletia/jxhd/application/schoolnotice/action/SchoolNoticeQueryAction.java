/*
 * Parses school notice list replies that split notices into "resultYdMap" and "resultWdMap"
 * groups, and builds the matching query and delete requests. analyticAllDate parses both groups
 * from one reply, while analyticYdDate parses a single group object. Each item becomes a
 * SchoolNoticePojo whose noticeflag defaults to "1" when "gglx" is absent. getjson picks a child
 * from the session's child list and sends a paged query whose operFlag the caller chooses.
 * deleteData and analyticDeleteJson request and interpret the removal of one notice.
 */
package com.pelletia.jxhd.application.schoolnotice.action;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.action.BaseAction;
import com.pelletia.jxhd.application.schoolnotice.activity.NoticeQueryActivity;
import com.pelletia.jxhd.application.schoolnotice.activity.SchoolNoticeQueryFragmentActivity;
import com.pelletia.jxhd.application.schoolnotice.pojo.SchoolNoticeAttibutePojo;
import com.pelletia.jxhd.application.schoolnotice.pojo.SchoolNoticeListPojo;
import com.pelletia.jxhd.application.schoolnotice.pojo.SchoolNoticePojo;
import com.pelletia.jxhd.model.user.UserInfo;
import com.pelletia.jxhd.session.UserSessionStore;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SchoolNoticeQueryAction extends BaseAction
{
	/**
	 * Returns a raw list with either no entries or exactly two. Both adds come after all parsing,
	 * so any exception, such as a missing "resultWdMap", leaves it empty. On success, index 0
	 * holds the wd group and index 1 the yd group, even though yd is parsed first.
	 */
	public List analyticAllDate(String jsonStr) {

		List tzList = new ArrayList();
		
		SchoolNoticeAttibutePojo wdAttibutePojo = new SchoolNoticeAttibutePojo();
		SchoolNoticeAttibutePojo ydAttibutePojo = new SchoolNoticeAttibutePojo();
		
		SchoolNoticeListPojo wdNoticeListPojo = new SchoolNoticeListPojo();
		SchoolNoticeListPojo ydNoticeListPojo = new SchoolNoticeListPojo();
		
		LinkedList<SchoolNoticePojo> wdList = new LinkedList<SchoolNoticePojo>();
		LinkedList<SchoolNoticePojo> ydList = new LinkedList<SchoolNoticePojo>();
		
		
		try 
		{
			JSONObject result = new JSONObject(jsonStr);
			
			JSONObject resultYdMap = result.getJSONObject("resultYdMap");
			
			String ydState = resultYdMap.getString("state");
			
			// A group whose state is not "0" still appears in the result, with an empty attribute
			// pojo and an empty list.
			if ("0".equals(ydState)) 
			{
				JSONObject ydTimePage = resultYdMap.getJSONObject("TimePage");
				ydAttibutePojo.setEndFlag(ydTimePage.getString("endFlag"));
				ydAttibutePojo.setNum(ydTimePage.getString("num"));
				ydAttibutePojo.setTime(ydTimePage.getString("time"));
				ydAttibutePojo.setTimeFlag(ydTimePage.getString("timeFlag"));
				
				JSONArray ydTopoints = resultYdMap.getJSONArray("list");
				
				for (int i = 0; i < ydTopoints.length(); i++) 
				{
					SchoolNoticePojo tzbean = new SchoolNoticePojo();
					JSONObject obj=ydTopoints.getJSONObject(i);
					tzbean.setId(obj.getString("id"));
					tzbean.setTitle(obj.getString("bt"));
					tzbean.setIssuer(obj.getString("fbrxm"));
					tzbean.setNotifierId(obj.getString("tzryid"));
					tzbean.setReleaseTime(obj.getString("fbTime"));
					tzbean.setStatus(obj.getString("ckzt"));
					tzbean.setSubheading(obj.getString("fbt"));
					tzbean.setTime(obj.getString("gxtime"));
					// For example, an item without "gglx" gets noticeflag "1", while one with
					// "gglx":"2" keeps "2".
					if(obj.has("gglx")) {
						tzbean.setNoticeflag(obj.getString("gglx"));
					} else {
						tzbean.setNoticeflag("1");
					}
					
					ydList.add(tzbean);
				}
			}
			
			ydNoticeListPojo.setNoticeAttibute(ydAttibutePojo);
			ydNoticeListPojo.setNoticeList(ydList);
			
			// 未读消息
			
			JSONObject resultWdMap = result.getJSONObject("resultWdMap");
			
			String wdState = resultWdMap.getString("state");
			
			
			// Parsed the same way as resultYdMap. An exception here discards the already built yd
			// group too, because neither group has been added yet.
			if ("0".equals(wdState)) 
			{
				JSONObject wdTimePage = resultWdMap.getJSONObject("TimePage");
				wdAttibutePojo.setEndFlag(wdTimePage.getString("endFlag"));
				wdAttibutePojo.setNum(wdTimePage.getString("num"));
				wdAttibutePojo.setTime(wdTimePage.getString("time"));
				wdAttibutePojo.setTimeFlag(wdTimePage.getString("timeFlag"));
				
				JSONArray wdTopoints = resultWdMap.getJSONArray("list");
				for (int i = 0; i <wdTopoints.length(); i++) 
				{
					SchoolNoticePojo tzbean = new SchoolNoticePojo();
					JSONObject obj=wdTopoints.getJSONObject(i);
					tzbean.setId(obj.getString("id"));
					tzbean.setTitle(obj.getString("bt"));
					tzbean.setIssuer(obj.getString("fbrxm"));
					tzbean.setNotifierId(obj.getString("tzryid"));
					tzbean.setReleaseTime(obj.getString("fbTime"));
					tzbean.setStatus(obj.getString("ckzt"));
					tzbean.setSubheading(obj.getString("fbt"));
					tzbean.setTime(obj.getString("gxtime"));
					if(obj.has("gglx")) {
						tzbean.setNoticeflag(obj.getString("gglx"));
					} else {
						tzbean.setNoticeflag("1");
					}
					
					wdList.add(tzbean);
				}
			}
			
			wdNoticeListPojo.setNoticeAttibute(wdAttibutePojo);
			wdNoticeListPojo.setNoticeList(wdList);
			
			tzList.add(wdNoticeListPojo);
			tzList.add(ydNoticeListPojo);
			
		} catch (Exception e)
		{
			System.out.println("e------>"+e.toString());
		}
		return tzList;
	}

	/**
	 * json解析(已读)
	 */
	public SchoolNoticeListPojo analyticYdDate(String json)
	{
		// Takes one group object directly rather than the two-group wrapper. Both setters run
		// after the try, so a pojo is returned even when parsing fails.
		SchoolNoticeListPojo ydNoticeListPojo = new SchoolNoticeListPojo();
		SchoolNoticeAttibutePojo ydAttibutePojo = new SchoolNoticeAttibutePojo();
		LinkedList<SchoolNoticePojo> list= new LinkedList<SchoolNoticePojo>();
		try {
			JSONObject resultYdMap=new JSONObject(json);
			
			if ("0".equals(resultYdMap.getString("state"))) 
			{
				JSONObject ydTimePage = resultYdMap.getJSONObject("TimePage");
				
				ydAttibutePojo.setEndFlag(ydTimePage.getString("endFlag"));
				ydAttibutePojo.setNum(ydTimePage.getString("num"));
				ydAttibutePojo.setTime(ydTimePage.getString("time"));
				ydAttibutePojo.setTimeFlag(ydTimePage.getString("timeFlag"));
				
				JSONArray noticelist = resultYdMap.getJSONArray("list");
				
				// Items parsed before an exception stay in the list. If the third entry lacks
				// "fbt", the result holds the first two, along with any paging fields already set.
				for (int i = 0; i <noticelist.length(); i++) 
				{
					SchoolNoticePojo bean = new SchoolNoticePojo();
					JSONObject obj=noticelist.getJSONObject(i);
					bean.setId(obj.getString("id"));
					bean.setTitle(obj.getString("bt"));
					bean.setIssuer(obj.getString("fbrxm"));
					bean.setNotifierId(obj.getString("tzryid"));
					bean.setReleaseTime(obj.getString("fbTime"));
					bean.setStatus(obj.getString("ckzt"));
					bean.setSubheading(obj.getString("fbt"));
					bean.setTime(obj.getString("gxtime"));
					String noticeflag = "1";
					if(obj.has("gglx")) {
						noticeflag = obj.getString("gglx");
					}
					bean.setNoticeflag(noticeflag);
					list.add(bean);
				}
			}
		} catch (Exception e)
		{
			System.out.println("e--------->"+e.toString());
		}
		ydNoticeListPojo.setNoticeAttibute(ydAttibutePojo);
		ydNoticeListPojo.setNoticeList(list);
		return ydNoticeListPojo;
	}

	/**
	 * 查询json数据
	 */
	public void getjson(int type, int position, String time,String timeFlag,String num,String kind)
	{
		// position must be a valid index into the child list, or get throws. Unlike the other
		// requests, send receives both position and type, and the context must be a
		// SchoolNoticeQueryFragmentActivity.
		List<UserInfo> list = UserSessionStore.getUser(
				this.getContext().getApplicationContext()).getChildList();
		this.getRequest().addParam("operFlag", kind);
		// position表示孩子的索引值
		this.getRequest().addParam("xssfz", list.get(position).getStudentIdCard());
		this.getRequest().addParam("time", time);
		this.getRequest().addParam("timeFlag", timeFlag);
		this.getRequest().addParam("num", num);
		
		UserInfo parentUser = UserSessionStore.getUser(
				this.getContext().getApplicationContext()).getParentUser();
		
		// sfz and userid come from the parent user, while xssfz above comes from the chosen child.
		this.getRequest().addParam("sfz", parentUser.getIdCard());
		this.getRequest().addParam("userid", parentUser.getUserId());
		this.getRequest().send(
				this.getContext().getString(R.string.HTTP_SCHOOLNOTICE_URL),
				 position, type, this.getContext(),
				(SchoolNoticeQueryFragmentActivity) (this.getContext()));
	}
	
	/**
	 * 删除通知数据请求
	 */
	public void deleteData(int requestId, String tzryid)
	{
		UserInfo parentUser = UserSessionStore.getUser(
				this.getContext().getApplicationContext()).getParentUser();
		// The context is cast to NoticeQueryActivity for the callback, so the hosting screen must
		// be one. requestId is passed through unchanged.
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
		// Returns 删除成功 only when "info" equals exactly that text. Invalid JSON, a missing "info"
		// key or any other text yields 操作失败.
		String delete="操作失败";
		try 
		{
			JSONObject object=new JSONObject(json);
			String state=object.getString("info");
			if (state.equals("删除成功")) 
			{
				delete = object.getString("info");
				return delete;
			}
		} catch (Exception e)
		{
		}
		return delete;
	}
}
