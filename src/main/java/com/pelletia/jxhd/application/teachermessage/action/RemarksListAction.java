/*
 * Builds the HTTP requests for a child's remarks list and for a parent's reply, and parses the
 * list response into a CommentPojo tree. The tree holds one TimePagePojo paging block and the
 * CommentInfoPojo entries, and each entry carries its CommentItemPojo replies. Request parameters
 * come from the session's parent user and from the child at the given index. Every send passes key
 * and which through, so the callbacks on the hosting RemarksListFragmentActivity can route a
 * response to its page and its request kind.
 */
package com.pelletia.jxhd.application.teachermessage.action;

import com.pelletia.jxhd.application.teachermessage.activity.RemarksListFragmentActivity;
import com.pelletia.jxhd.application.teachermessage.pojo.CommentInfoPojo;
import com.pelletia.jxhd.application.teachermessage.pojo.CommentItemPojo;
import com.pelletia.jxhd.application.teachermessage.pojo.CommentPojo;
import com.pelletia.jxhd.application.teachermessage.pojo.TimePagePojo;
import com.pelletia.jxhd.base.action.BaseAction;
import com.pelletia.jxhd.model.user.UserInfo;
import com.pelletia.jxhd.session.UserSessionStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemarksListAction extends BaseAction {
	
	/**
	 * Parses the remarks list response; returns null when the state is not "0" or the JSON is invalid.
	 */
	public CommentPojo analyticJon(String json) {		
		// Every path assigns pojo. A missing "state", "timePage" or "info" key, malformed JSON, or
		// an array element that is not an object throws, and the catch turns that into null.
		CommentPojo pojo;		
		try {
		    JSONObject jsnData = new JSONObject(json);
			String state = jsnData.getString("state");			
				if ("0".equals(state)) {
					// The text is parsed again instead of reusing jsnData, which gives the same
					// content.
					JSONObject jsnInfo = new JSONObject(json).getJSONObject("timePage");  
					TimePagePojo timePage = new TimePagePojo();
					// An absent optional key becomes "" instead of making getString throw. The
					// fragment later calls equals on the end flag.
					timePage.setEndFlag(jsnInfo.has("endFlag")?jsnInfo.getString("endFlag"):"");
					timePage.setNum(jsnInfo.has("num")?jsnInfo.getString("num"):"");
					timePage.setTime(jsnInfo.has("time")?jsnInfo.getString("time"):"");
					timePage.setTimeFlag(jsnInfo.has("timeFlag")?jsnInfo.getString("timeFlag"):"");
					pojo = new CommentPojo();
					pojo.setTimePagePojo(timePage);
					List<CommentInfoPojo> commentInfoList = new ArrayList<CommentInfoPojo>();
					JSONArray info = new JSONObject(json).getJSONArray("info");
					// Entries keep the server's order. An empty "info" array gives an empty list,
					// not null, and callers check its size.
					for (int i = 0, length = info.length(); i < length; i++) {
						
						JSONObject jsnCommentInfo = (JSONObject) info.get(i);
						CommentInfoPojo commentInfo = new CommentInfoPojo();
						commentInfo.setFbnr(jsnCommentInfo.has("fbnr")?jsnCommentInfo.getString("fbnr"):"");
						commentInfo.setFbsj(jsnCommentInfo.has("fbsj")?jsnCommentInfo.getString("fbsj"):"");
						commentInfo.setJsjyid(jsnCommentInfo.has("jsjyid")?jsnCommentInfo.getString("jsjyid"):"");
						commentInfo.setJzgsfz(jsnCommentInfo.has("jzgsfz")?jsnCommentInfo.getString("jzgsfz"):"");
						commentInfo.setJzgxm(jsnCommentInfo.has("jzgxm")?jsnCommentInfo.getString("jzgxm"):"");
						commentInfo.setXssfz(jsnCommentInfo.has("xssfz")?jsnCommentInfo.getString("xssfz"):"");
						commentInfo.setXsxbid(jsnCommentInfo.has("xsxbid")?jsnCommentInfo.getString("xsxbid"):"");
						commentInfo.setDays(jsnCommentInfo.has("days")?jsnCommentInfo.getString("days"):"");
						List<CommentItemPojo> commentList = new ArrayList<CommentItemPojo>();
						// "commentList" is optional. When it is absent the entry gets an empty
						// reply list.
						if (jsnCommentInfo.has("commentList")) {
							JSONArray jArray = jsnCommentInfo.getJSONArray("commentList");
							for (int j = 0, len = jArray.length(); j < len; j++) {
								CommentItemPojo commentItem = new CommentItemPojo();
								JSONObject comments = (JSONObject) jArray.get(j);
								commentItem.setHfflag(comments.has("hfflag")?comments.getString("hfflag"):"");
								commentItem.setHfnr(comments.has("hfnr")?comments.getString("hfnr"):"");
								commentItem.setJzgsfz(comments.has("jzgsfz")?comments.getString("jzgsfz"):"");
								commentItem.setJzgxm(comments.has("jzgxm")?comments.getString("jzgxm"):"");
								commentItem.setJzsfz(comments.has("jzsfz")?comments.getString("jzsfz"):"");
								commentItem.setJzxm(comments.has("jzxm")?comments.getString("jzxm"):"");
								commentItem.setPlhfsj(comments.has("plhfsj")?comments.getString("plhfsj"):"");
								commentItem.setPlxbid(comments.has("plxbid")?comments.getString("plxbid"):"");
								commentItem.setXsxbid(comments.has("xsxbid")?comments.getString("xsxbid"):"");
								commentList.add(commentItem);
							}
						}
						commentInfo.setList(commentList);
						commentInfoList.add(commentInfo);
					}
					pojo.setList(commentInfoList);
				} else {
					pojo = null;   
			    }
		} catch (Exception e) {
			pojo = null;  
		}		
		return pojo;  
	}   
	/**
	 * which is the request kind and comes back to the fragment unchanged. key is both the index
	 * into the session's child list and the pager index the response is routed to, so it must be a
	 * valid child index. The first load, for example, passes time "", timeFlag "-1" and num "7".
	 */
	public void requestJson(int which,int key, String time, String timeFlag, String num) {	
		UserInfo parentsInfo = UserSessionStore.getUser(getContext().getApplicationContext()).getParentUser();
		UserInfo childInfo = UserSessionStore.getUser(getContext().getApplicationContext()).getChildList().get(key);
		getRequest().addParam("operFlag","getXsJyList_jz");
		getRequest().addParam("jzsfz",parentsInfo.getIdNumber());	
		getRequest().addParam("xssfz", childInfo.getStudentIdNumber());
		getRequest().addParam("userid",parentsInfo.getUserId());
		getRequest().addParam("xxdm", childInfo.getSchoolCode());
		getRequest().addParam("xn", childInfo.getSchoolYear());
		getRequest().addParam("xq", childInfo.getSemester());
		getRequest().addParam("timeFlag",timeFlag);
		getRequest().addParam("num", num);
		getRequest().addParam("time", time);
		// getContext() must be a RemarksListFragmentActivity; any other host throws
		// ClassCastException on this cast.
		getRequest().send("/jxhdapp/jsjycxAppAction.do", key, which, getContext(),(RemarksListFragmentActivity)getContext());
	}
	
	/**
	 * replyText is the typed reply text, sent as "plnr"; jzsfz is sent as "jssfz". The parent's own
	 * id and user id come from the session, and hfflag is always "1".
	 */
	public void requestReply(int which,int key, String replyText, String jzsfz, String xsxbid,String xssfz, String jynr) {
		// Only the parent comes from the session here. The student fields arrive as arguments from
		// the tapped item.
		UserInfo parentsInfo = UserSessionStore.getUser(getContext().getApplicationContext()).getParentUser();
		getRequest().addParam("operFlag", "addJsjyPl");
		getRequest().addParam("jssfz", jzsfz);
		getRequest().addParam("plnr", replyText);
		getRequest().addParam("jzsfz",parentsInfo.getIdNumber());	
		getRequest().addParam("jynr",jynr);
		getRequest().addParam("lrrid",parentsInfo.getUserId());	
		getRequest().addParam("hfflag","1");
		getRequest().addParam("xssfz",xssfz);	
		getRequest().addParam("xsxbid",xsxbid);
		getRequest().send("/jxhdapp/jsjycxAppAction.do", key, which, getContext(), (RemarksListFragmentActivity)getContext());
	}
	
}
