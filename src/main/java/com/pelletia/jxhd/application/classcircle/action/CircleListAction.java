/*
 * Sends the parent's class-circle list, comment, delete and cancel requests, and parses the paged
 * list response. Each request method takes the parent (and, for the list query, the first child)
 * from UserSessionStore, fills the request from BaseAction and posts to the class-circle path with
 * the caller's request code. The response always goes to the action's context cast to
 * CircleListActivity, so any other context type throws. The per-item methods post through
 * postForItem together with the item's list position. analyticData turns the list JSON into a
 * CircleListPojo holding the paging info and one item per message, or returns null on failure.
 */
package com.pelletia.jxhd.application.classcircle.action;

import com.pelletia.jxhd.base.action.BaseAction;
import com.pelletia.jxhd.application.classcircle.activity.CircleListActivity;
import com.pelletia.jxhd.application.classcircle.pojo.CircleItemPojo;
import com.pelletia.jxhd.application.classcircle.pojo.CircleListPojo;
import com.pelletia.jxhd.application.classcircle.pojo.DetailCommentPojo;
import com.pelletia.jxhd.application.classcircle.pojo.DetailFjPojo;
import com.pelletia.jxhd.application.classcircle.pojo.DetailPrisePojo;
import com.pelletia.jxhd.application.classcircle.pojo.DetailReplayPojo;
import com.pelletia.jxhd.application.classcircle.pojo.TimePagePojo;
import com.pelletia.jxhd.model.user.UserInfo;
import com.pelletia.jxhd.session.UserSessionStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CircleListAction extends BaseAction {
	
	/**
	 * @param jsonData
	 * @return 解析失败时返回null
	 */
	public CircleListPojo analyticData(String jsonData) {
			// Unlike the detail parser, every failure returns null rather than a partly filled
			// pojo. This covers a state other than "0", a missing timePage or list, and any JSON
			// or cast error.
			CircleListPojo listPojo = new CircleListPojo();
			List<CircleItemPojo> itemPojos = new ArrayList<CircleItemPojo>();
		try {
			JSONObject allObject = new JSONObject(jsonData);
			String state = allObject.getString("state");
			if ("0".equals(state)) {   //解析结果
				// timePage and list are each read from a fresh parse of jsonData. Both are
				// required, and if either is missing the method throws into the catch that returns
				// null.
				JSONObject timePageObj = new JSONObject(jsonData).getJSONObject("timePage");
				TimePagePojo pagePojo = new TimePagePojo();
				// Paging fields are kept as the strings sent, or empty when missing. requestData
				// likewise takes timeFlag, num and time as strings.
				pagePojo.setEndFlag(timePageObj.has("endFlag") ?timePageObj.getString("endFlag") : "");
				pagePojo.setNum(timePageObj.has("num") ? timePageObj.getString("num") : "");
				pagePojo.setTime(timePageObj.has("time") ? timePageObj.getString("time") : "");
				pagePojo.setTimeFlag(timePageObj.has("timeFlag") ? timePageObj.getString("timeFlag") : "");
				listPojo.setTimePojo(pagePojo);
				JSONArray listArray = new JSONObject(jsonData).getJSONArray("list");  //消息列表
				int jsonLenght = listArray.length();
				for (int i = 0; i < jsonLenght; i++) {  //消息列表中每条消息
					CircleItemPojo itemPojo = new CircleItemPojo();
					// A list element that is not a JSON object fails this cast, and the catch
					// turns that into a null result for the whole list.
					JSONObject object = (JSONObject) listArray.get(i);
					itemPojo.setId(object.has("id") ? object.getString("id") : "");
					itemPojo.setFbnr(object.has("fbnr") ? object.getString("fbnr") : "");
					itemPojo.setFbrq(object.has("fbrq") ? object.getString("fbrq") : "");
					itemPojo.setSfz(object.has("sfz") ? object.getString("sfz") : "");
					itemPojo.setTxzplj(object.has("txzplj") ? object.getString("txzplj") : "");
					itemPojo.setXm(object.has("xm") ? object.getString("xm") : "");
					itemPojo.setIsZan(object.has("isZan") ? object.getString("isZan") : "");
					itemPojo.setXb(object.has("xb") ? object.getString("xb") : "");
					
					ArrayList<DetailFjPojo> fjPojoList = new ArrayList<DetailFjPojo>();
					// Unlike in the detail response, fjList is optional for each item; without it
					// the item still gets an empty list.
					if (object.has("fjList")) {    //消息列表，每条消息中的附件List
						JSONArray fjLisArray = object.getJSONArray("fjList");
						int fjNum = fjLisArray.length();
						for (int fi = 0; fi < fjNum; fi++) {
							DetailFjPojo fjPojo = new DetailFjPojo();
							JSONObject fjObject = (JSONObject) fjLisArray.get(fi);
							// ser restarts at 0 for each item's own attachments.
							fjPojo.setSer(fi);
							fjPojo.setFjlx(fjObject.has("fjlx") ?fjObject.getString("fjlx") : "");
							fjPojo.setFmlj(fjObject.has("fmlj") ? fjObject.getString("fmlj") : "");
							fjPojo.setLj(fjObject.has("lj") ? fjObject.getString("lj") : "");
							fjPojo.setXh(fjObject.has("xh") ? fjObject.getString("xh") : "");
							fjPojoList.add(fjPojo);
						}
					}
					itemPojo.setFjList(fjPojoList);
					
					DetailCommentPojo commentPojo = new DetailCommentPojo();
					// When an item has no comment (or a JSON null one), its commentPojo is attached
					// with neither list set. The detail parser always sets both.
					if (object.optJSONObject("comment") != null) {
						JSONObject commentObj = object.getJSONObject("comment");  //此消息的赞和评论
						JSONArray priseArray = null;
						List<DetailPrisePojo> prisePojoList = new ArrayList<DetailPrisePojo>();
						// Inside a comment object, a missing "01" or "02" group still gives an
						// empty list. So only a missing comment leaves the lists unset.
						if (commentObj.has("01")) {
							priseArray = commentObj.getJSONArray("01");
							int priseNum = priseArray.length();
							for (int j = 0; j < priseNum; j++) {
								DetailPrisePojo prisePojo = new DetailPrisePojo();
								JSONObject priseObject = (JSONObject) priseArray.get(j);
								// Like and reply entries here read the same keys as in the detail
								// parser except xb, which is not set on them.
								prisePojo.setBplrsfz(priseObject.has("bplrsfz") ?priseObject.getString("bplrsfz") : "");
								prisePojo.setBplrxm(priseObject.has("bplrxm") ? priseObject.getString("bplrxm") : "");
								prisePojo.setHfnr(priseObject.has("hfnr") ?priseObject.getString("hfnr") : "");
								prisePojo.setHfsj(priseObject.has("hfsj") ?priseObject.getString("hfsj") : "");
								prisePojo.setId(priseObject.has("id") ? priseObject.getString("id") : "");
								prisePojo.setLx(priseObject.has("lx") ?priseObject.getString("lx") : "");
								prisePojo.setPlrsfz(priseObject.has("plrsfz") ?priseObject.getString("plrsfz") : "");
								prisePojo.setPlrxm(priseObject.has("plrxm") ? priseObject.getString("plrxm") : "");
								prisePojo.setTxzplj(priseObject.has("txzplj") ?priseObject.getString("txzplj") : "");
								prisePojo.setXxfbid(priseObject.has("xxfbid") ?priseObject.getString("xxfbid") : "");
								prisePojoList.add(prisePojo);
							}
						}
						commentPojo.setPriseList(prisePojoList);
						JSONArray replayArray = null;
						List<DetailReplayPojo> replayPojoList = new ArrayList<DetailReplayPojo>();
						if (commentObj.has("02")) {
							replayArray = commentObj.getJSONArray("02");
							int replayNum = replayArray.length();
							for (int j = 0; j < replayNum; j++) {
								DetailReplayPojo replayPojo = new DetailReplayPojo();
								JSONObject replayObject = (JSONObject) replayArray.get(j);
								replayPojo.setBplrsfz(replayObject.has("bplrsfz") ?replayObject.getString("bplrsfz") : "");
								replayPojo.setBplrxm(replayObject.has("bplrxm") ?replayObject.getString("bplrxm") : "");
								replayPojo.setHfnr(replayObject.has("hfnr") ?replayObject.getString("hfnr") : "");
								replayPojo.setHfsj(replayObject.has("hfsj") ?replayObject.getString("hfsj") : "");
								replayPojo.setId(replayObject.has("id") ? replayObject.getString("id") : "");
								replayPojo.setLx(replayObject.has("lx") ? replayObject.getString("lx") : "");
								replayPojo.setPlrsfz(replayObject.has("plrsfz") ?replayObject.getString("plrsfz") : "");
								replayPojo.setPlrxm(replayObject.has("plrxm") ?replayObject.getString("plrxm") : "");
								replayPojo.setTxzplj(replayObject.has("txzplj") ?replayObject.getString("txzplj") : "");
								replayPojo.setXxfbid(replayObject.has("xxfbid") ?replayObject.getString("xxfbid") : "");
								replayPojoList.add(replayPojo);
							}
						}
						commentPojo.setRepalyList(replayPojoList);
					}
					itemPojo.setCommentPojo(commentPojo);
					itemPojos.add(itemPojo);
				}
				listPojo.setItemPojo(itemPojos);
			} else{   //解析异常
				return null;
			}
		} catch (Exception e) {
			// The error is only printed to standard output and nothing is shown to the user, so
			// the caller must handle the null.
			System.out.println("e------>" + e.toString());
			return null;
		}
		return listPojo;
	}
	
	/**
	 * 查询班级圈列表
	 * @param requestCode
	 * @param timeFlag
	 * @param num
	 * @param time
	 */
	public void requestData(int requestCode,String timeFlag,String num,String time) {
		// The first child supplies xxdm, xn and xq. An empty child list makes get(0) throw before
		// any parameter is added.
		UserInfo parentInfo = UserSessionStore.getUser(getContext()
				 .getApplicationContext()).getParentUser();
		UserInfo childInfo = UserSessionStore.getUser(getContext()
				.getApplicationContext()).getChildList().get(0);
		getRequest().addParam("operFlag", "jz_classcir_lb_query");
		getRequest().addParam("sfz", parentInfo.getSfz());
		getRequest().addParam("timeFlag", timeFlag);
		getRequest().addParam("num", num);
		getRequest().addParam("time", time);
		getRequest().addParam("userid", parentInfo.getUserId());
		getRequest().addParam("xxdm", childInfo.getXxdm());
		getRequest().addParam("sfFlag", "01");//家长标识
		getRequest().addParam("xn", childInfo.getXn());
		getRequest().addParam("xq", childInfo.getXq());
		// The callback is the context cast to CircleListActivity. Any other context type throws
		// ClassCastException here, after all parameters have already been added.
		getRequest().post("/jxhdapp/classcirAppAction.do", requestCode, getContext(), (CircleListActivity)getContext());
	}
	
	/**
	 * @param requestCode
	 * @param pageItemIndex
	 * @param xxfbid
	 * @param lx
	 * @param plrsfz
	 * @param plrxm
	 * @param comment
	 */
	public void requestComment(int requestCode,int pageItemIndex,String xxfbid,
			String lx,String plrsfz,String plrxm,String comment) {
		UserInfo pInfo = UserSessionStore.getUser(getContext()
				.getApplicationContext()).getParentUser();
		// The caller's plrsfz and plrxm name the person being answered and are sent as bplrsfz and
		// bplrxm. The logged-in parent's own sfz becomes plrsfz.
		getRequest().addParam("operFlag", "comment");
		getRequest().addParam("xxfbid", xxfbid);
		getRequest().addParam("lx", lx);
		getRequest().addParam("userid", pInfo.getUserId());
		getRequest().addParam("plrsfz", pInfo.getSfz());
		getRequest().addParam("bplrsfz", plrsfz);
		getRequest().addParam("bplrxm", plrxm);
		getRequest().addParam("hfnr", comment);
		// pageItemIndex is passed to postForItem together with requestCode and the activity
		// callback.
		getRequest().postForItem("/jxhdapp/classcirAppAction.do", pageItemIndex,requestCode,getContext(),
				(CircleListActivity)getContext());
	}
	
	/**
	 * @param requestCode
	 * @param pos
	 * @param xxfbid
	 */
	public void deleteRequest(int requestCode,int pos,String xxfbid) {
		UserInfo parentUser = UserSessionStore.getUser(getContext()
				.getApplicationContext()).getParentUser();
		// Same delete operation as the detail screen's delete, but sent through postForItem with
		// the item position pos.
		getRequest().addParam("operFlag", "delete_zt_self");
		getRequest().addParam("xxfbid", xxfbid);
		getRequest().addParam("userid", parentUser.getUserId());
		getRequest().addParam("sfz", parentUser.getSfz());
		getRequest().postForItem("/jxhdapp/classcirAppAction.do", pos,requestCode,
				getContext(),(CircleListActivity)getContext());
	}
	
	
	/**
	 * @param requestCode
	 * @param pos
	 * @param id
	 */
	public void cancleRequest(int requestCode,int pos,String id) {
		UserInfo parentUser = UserSessionStore.getUser(getContext()
				.getApplicationContext()).getParentUser();
		// Same cancel operation as deleteCommentOrReplyOrLike: one id removes a comment, reply or
		// like. requestCode is what tells the activity which one it was.
		getRequest().addParam("operFlag", "delete_pl_hf_zan");
		getRequest().addParam("id", id);
		getRequest().addParam("userid", parentUser.getUserId());
		getRequest().addParam("plrsfz", parentUser.getSfz());
		getRequest().postForItem("/jxhdapp/classcirAppAction.do", pos,requestCode,
				getContext(),(CircleListActivity)getContext());
	}
}
