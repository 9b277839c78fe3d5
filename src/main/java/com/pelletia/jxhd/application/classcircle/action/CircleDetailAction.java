/*
 * Builds and sends the class-circle detail requests for the logged-in parent and parses the detail
 * response. Each request method reads the parent (and, for the query, the first child) from
 * UserSessionStore, adds form parameters to the request from BaseAction and posts to the same
 * class-circle path with one of the REQUEST_ codes. Because every reply comes back with its code,
 * one ResponseCallback can tell the replies apart. analyticData turns the query's JSON reply into
 * a DetailPojo holding the topic info, attachments, likes and replies.
 */
package com.pelletia.jxhd.application.classcircle.action;

import android.widget.Toast;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.action.BaseAction;
import com.pelletia.jxhd.http.ResponseCallback;
import com.pelletia.jxhd.model.user.UserInfo;
import com.pelletia.jxhd.application.classcircle.pojo.DetailCommentPojo;
import com.pelletia.jxhd.application.classcircle.pojo.DetailFjPojo;
import com.pelletia.jxhd.application.classcircle.pojo.DetailInfoPojo;
import com.pelletia.jxhd.application.classcircle.pojo.DetailPojo;
import com.pelletia.jxhd.application.classcircle.pojo.DetailPrisePojo;
import com.pelletia.jxhd.application.classcircle.pojo.DetailReplayPojo;
import com.pelletia.jxhd.session.UserSessionStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CircleDetailAction extends BaseAction {
	
	/**
	 * Request codes passed to post and handed back to the callback. Callers choose which code goes
	 * into deleteCommentOrReplyOrLike and sendCommentRequest; the other methods set their own.
	 */
	public static final int REQUEST_QUERY = 0;
	public static final int REQUEST_COMMENT = 1;
	public static final int REQUEST_LIKE = 2;
	public static final int REQUEST_DELETE = 3;
	public static final int REQUEST_CANCEL_LIKE = 4;
	public static final int REQUEST_REPLY = 5;
	public static final int REQUEST_CANCEL_COMMENT = 6;
	public static final int REQUEST_CANCEL_REPLY = 7;
	
	
	/**
	 * 解析详情数据（主题信息、附件、赞和回复）
	 */
	public DetailPojo analyticData(String data) {
		// All parts start empty and are attached only as parsing succeeds. When state is not "0"
		// the caller gets a DetailPojo with nothing set. An exception part-way leaves only the
		// parts attached before it, for example info and attachments but no comments.
		DetailPojo pojo = new DetailPojo();
		DetailInfoPojo detailInfoPojo = new DetailInfoPojo();
		ArrayList<DetailFjPojo> fjPojoList = new ArrayList<DetailFjPojo>();
		DetailCommentPojo commentPojo = new DetailCommentPojo();
		try {
			JSONObject obj = new JSONObject(data);
			String state = obj.getString("state");
			if ("0".equals(state)) {
				// Once state is "0", ztinfo, comment and fjList are required: a missing one makes
				// getJSONObject or getJSONArray throw, which ends in the toast below. Only the
				// fields inside them fall back to an empty string.
				JSONObject ztinfo = obj.getJSONObject("ztinfo");
				JSONObject comment = obj.getJSONObject("comment");
				JSONArray fjList = obj.getJSONArray("fjList");
				detailInfoPojo.setFbnr(ztinfo.has("fbnr") ? ztinfo.getString("fbnr") : "");
				detailInfoPojo.setFbrq(ztinfo.has("fbrq") ?ztinfo.getString("fbrq") : "");
				detailInfoPojo.setId(ztinfo.has("id") ?ztinfo.getString("id") : "");
				detailInfoPojo.setSfz(ztinfo.has("sfz") ?ztinfo.getString("sfz") : "");
				detailInfoPojo.setXm(ztinfo.has("xm") ?ztinfo.getString("xm") : "");
				// The avatar path arrives under the key txzplj but is stored through setTxlj.
				detailInfoPojo.setTxlj(ztinfo.has("txzplj") ?ztinfo.getString("txzplj") : "");
				detailInfoPojo.setXb(ztinfo.has("xb") ?ztinfo.getString("xb") : "");
				pojo.setDetailInfoPojo(detailInfoPojo);
				
				int length = fjList.length();
				for (int i = 0; i < length; i++) {
					DetailFjPojo fjPojo = new DetailFjPojo();
					JSONObject object = (JSONObject) fjList.get(i);
					// ser is the attachment's index in fjList: 0 for the first, 1 for the second,
					// and so on.
					fjPojo.setSer(i);
					fjPojo.setFjlx(object.has("fjlx") ? object.getString("fjlx"): "");
					fjPojo.setFmlj(object.has("fmlj") ?object.getString("fmlj") : "");
					fjPojo.setLj(object.has("lj") ? object.getString("lj"): "");
					fjPojo.setXh(object.has("xh") ? object.getString("xh"): "");
					fjPojoList.add(fjPojo);
				}
				pojo.setFjList(fjPojoList);
				
				JSONArray priseArray = null;
				// Likes come under key "01" and replies under "02". Either group may be absent, in
				// which case an empty array is used, so the list is still set, just empty.
				if (comment.has("01")) {
					priseArray = comment.getJSONArray("01");
				} else {
					priseArray = new JSONArray();
				}
				List<DetailPrisePojo> prisePojoList = new ArrayList<DetailPrisePojo>();
				int priseNum = priseArray.length();
				for (int i = 0; i < priseNum; i++) {
					DetailPrisePojo prisePojo = new DetailPrisePojo();
					JSONObject object = (JSONObject) priseArray.get(i);
					prisePojo.setXb(object.has("xb") ? object.getString("xb") : "");
					prisePojo.setBplrsfz(object.has("bplrsfz") ? object.getString("bplrsfz") : "");
					prisePojo.setBplrxm(object.has("bplrxm") ? object.getString("bplrxm") : "");
					prisePojo.setHfnr(object.has("hfnr") ? object.getString("hfnr") : "");
					prisePojo.setHfsj(object.has("hfsj") ? object.getString("hfsj") : "");
					prisePojo.setId(object.has("id") ? object.getString("id") : "");
					prisePojo.setLx(object.has("lx") ? object.getString("lx") : "");
					prisePojo.setPlrsfz(object.has("plrsfz") ? object.getString("plrsfz") : "");
					prisePojo.setPlrxm(object.has("plrxm") ? object.getString("plrxm") : "");
					prisePojo.setTxzplj(object.has("txzplj") ? object.getString("txzplj") : "");
					prisePojo.setXxfbid(object.has("xxfbid") ? object.getString("xxfbid") : "");
					prisePojoList.add(prisePojo);
				}
				commentPojo.setPriseList(prisePojoList);
				
				JSONArray replayArray = null;
				if (comment.has("02")) {
					replayArray = comment.getJSONArray("02");
				} else {
					replayArray = new JSONArray();
				}
				List<DetailReplayPojo> replayPojoList = new ArrayList<DetailReplayPojo>();
				int replayNum = replayArray.length();
				for (int i = 0; i < replayNum; i++) {
					DetailReplayPojo replayPojo = new DetailReplayPojo();
					JSONObject object = (JSONObject) replayArray.get(i);
					replayPojo.setXb(object.has("xb") ? object.getString("xb"): "");
					replayPojo.setBplrsfz(object.has("bplrsfz") ? object.getString("bplrsfz"): "");
					replayPojo.setBplrxm(object.has("bplrxm") ? object.getString("bplrxm"): "");
					replayPojo.setHfnr(object.has("hfnr") ? object.getString("hfnr"): "");
					replayPojo.setHfsj(object.has("hfsj") ? object.getString("hfsj"): "" );
					replayPojo.setId(object.has("id") ? object.getString("id") : "");
					replayPojo.setLx(object.has("lx") ? object.getString("lx") : "");
					replayPojo.setPlrsfz(object.has("plrsfz") ? object.getString("plrsfz"): "");
					replayPojo.setPlrxm(object.has("plrxm") ? object.getString("plrxm"): "");
					replayPojo.setTxzplj(object.has("txzplj") ? object.getString("txzplj"): "" );
					replayPojo.setXxfbid(object.has("xxfbid") ? object.getString("xxfbid"): "" );
					replayPojoList.add(replayPojo);
				}
				
				commentPojo.setRepalyList(replayPojoList);
				pojo.setCommentPojo(commentPojo);
			}  
		} catch (Exception e) {
			// Any parse failure, including a body that is not JSON or has no state, only shows the
			// data-exception toast. The method still returns the pojo, never null, so callers must
			// check for parts left unset.
			Toast.makeText(getContext(), getContext().getString(R.string.data_exception_msg), Toast.LENGTH_SHORT).show();
		}
		return pojo;
	}
	
	/**
	 * 删除自己发布的主题
	 * @param xxfbid 信息发布表id
	 */
	public void delete(String xxfbid,ResponseCallback callback) {
		// The parent's userid and sfz identify who is deleting the topic given by xxfbid; the
		// callback receives REQUEST_DELETE.
		UserInfo parentUser = UserSessionStore.getUser(getContext()
				.getApplicationContext()).getParentUser();
		getRequest().addParam("operFlag", "delete_zt_self");
		getRequest().addParam("xxfbid", xxfbid);
		getRequest().addParam("userid", parentUser.getUserId());
		getRequest().addParam("sfz", parentUser.getSfz());
		getRequest().post("/jxhdapp/classcirAppAction.do", REQUEST_DELETE, getContext(),callback);
	}
	
	/**
	 * 删除评论、回复或赞
	 * @param requestCode 评论，回复，取消赞
	 */
	public void deleteCommentOrReplyOrLike(String id,int requestCode,ResponseCallback callback) {
		UserInfo parentUser = UserSessionStore.getUser(getContext()
				.getApplicationContext()).getParentUser();
		// One server operation removes a comment, reply or like by its id. The caller's
		// requestCode (such as REQUEST_CANCEL_LIKE, REQUEST_CANCEL_COMMENT or
		// REQUEST_CANCEL_REPLY) is therefore the only way the callback can tell which was
		// cancelled.
		getRequest().addParam("operFlag", "delete_pl_hf_zan");
		getRequest().addParam("id", id);
		getRequest().addParam("userid", parentUser.getUserId());
		getRequest().addParam("plrsfz", parentUser.getSfz());
		getRequest().post("/jxhdapp/classcirAppAction.do", requestCode, getContext(),callback);
	}
	
	/**
	 * 查询主题详情
	 * @param xxfbid   信息发布id
	 * @param sfz 发布人的sfz
	 * @param callback
	 */
	public void requestData(ResponseCallback callback,String xxfbid,String sfz) {
		UserInfo parentUser = UserSessionStore.getUser(getContext()
				.getApplicationContext()).getParentUser();
		// Uses the first child in the session. An empty child list makes get(0) throw before any
		// parameter is added.
		UserInfo childInfo = UserSessionStore.getUser(getContext()
				.getApplicationContext()).getChildList().get(0);
		getRequest().addParam("operFlag", "zt_query_self_comment_detail");
		getRequest().addParam("xxfbid", xxfbid);
		getRequest().addParam("userid", parentUser.getUserId());
		// sfz is the poster's sfz passed in by the caller, while dlrsfz carries the logged-in
		// parent's own sfz.
		getRequest().addParam("sfz", sfz);
		getRequest().addParam("dlrsfz", parentUser.getSfz());
		getRequest().addParam("xxdm", childInfo.getXxdm());
		getRequest().post("/jxhdapp/classcirAppAction.do", REQUEST_QUERY, getContext(),callback);
	}
	
	/**
	 * @param requestCode
	 * @param commentInfo
	 * @param lx
	 * @param xxfbid
	 * @param bplrsfz
	 * @param callback
	 */
	public void sendCommentRequest(int requestCode,String commentInfo,String lx,String xxfbid,
			String bplrsfz,ResponseCallback callback) {
		UserInfo parentUser = UserSessionStore.getUser(getContext()
				.getApplicationContext()).getParentUser();
		// Comments and replies share operFlag comment, and lx from the caller gives the kind. The
		// caller's requestCode, such as REQUEST_COMMENT or REQUEST_REPLY, lets the callback tell
		// them apart.
		getRequest().addParam("operFlag", "comment");
		getRequest().addParam("xxfbid", xxfbid);
		getRequest().addParam("lx", lx);
		getRequest().addParam("userid", parentUser.getUserId());
		getRequest().addParam("plrsfz", parentUser.getSfz());
		// bplrsfz is the sfz of the person being answered; the sender's own sfz goes in plrsfz.
		getRequest().addParam("bplrsfz", bplrsfz);
		getRequest().addParam("hfnr", commentInfo);
		getRequest().post("/jxhdapp/classcirAppAction.do", requestCode, getContext(),callback);
	}
	
	/**
	 * @param xxfbid
	 * @param bplrsfz
	 * @param callback
	 */
	public void sendLikeRequest(String xxfbid,
			String bplrsfz,ResponseCallback callback) {
		UserInfo parentUser = UserSessionStore.getUser(getContext()
				.getApplicationContext()).getParentUser();
		// A like is sent as a comment with lx "01", the same key analyticData reads likes from. It
		// carries no hfnr text and always uses REQUEST_LIKE.
		getRequest().addParam("operFlag", "comment");
		getRequest().addParam("xxfbid", xxfbid);
		getRequest().addParam("lx", "01");
		getRequest().addParam("userid", parentUser.getUserId());
		getRequest().addParam("plrsfz", parentUser.getSfz());
		getRequest().addParam("bplrsfz", bplrsfz);
		getRequest().post("/jxhdapp/classcirAppAction.do", REQUEST_LIKE, getContext(),callback);
	}
}
