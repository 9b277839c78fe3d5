/*
 * Builds and sends the requests that change or remove one friend entry for the logged-in user at
 * jstxAppAction.do. Each method reads the parent user and the first child from UserSessionStore.
 * It then adds an operFlag, those identity parameters and the caller's values to the shared
 * request. Finally it sends the request with FriendDetailActivity as the callback for the reply.
 */
package com.pelletia.jxhd.application.chat.action;

import com.pelletia.jxhd.application.chat.activity.FriendDetailActivity;
import com.pelletia.jxhd.base.action.BaseAction;
import com.pelletia.jxhd.model.user.UserInfo;
import com.pelletia.jxhd.session.UserSessionStore;

public class FriendDetailAction extends BaseAction {

	public FriendDetailAction() {
		super();
	}


	/**
	 * 向服务端发送请求，修改好友信息
	 */
	public void modify(int position, String cybId, String cybz, String cylxfs, String bz, String fzid) {
		// The session must hold at least one child, because get(0) throws
		// IndexOutOfBoundsException on an empty list. The context must be a FriendDetailActivity,
		// or the cast in send throws ClassCastException.
		UserInfo parentUser = UserSessionStore.getUser(getContext().getApplicationContext())
				.getParentUser();
		UserInfo childUser = UserSessionStore.getUser(getContext()
				.getApplicationContext()).getChildList().get(0);
		//向后台发送好友详细信息。
		getRequest().addParam("operFlag", "modifyCommonFriendInfo");
		getRequest().addParam("sfz", parentUser.getSfz());// 用户身份证
		getRequest().addParam("userid", parentUser.getUserId());// 用户编号
		getRequest().addParam("xxdm", childUser.getXxdm());// 用户学校代码
		getRequest().addParam("xn", childUser.getXn());// 用户学年
		getRequest().addParam("xq", childUser.getXq());// 用户学期
		getRequest().addParam("cybid", cybId);// 好友编号
		getRequest().addParam("cylxfs", cylxfs);// 联系方式
		getRequest().addParam("cybz", cybz);// 好友备注
		getRequest().addParam("bz", bz);
		getRequest().addParam("fzid", fzid);// 分组编号
		getRequest().send("/jxhdapp/jstxAppAction.do", position, getContext(), (FriendDetailActivity) getContext());
	}

	/**
	 * 向服务端发送请求，删除好友
	 */
	public void del(int position, String cybId) {
		UserInfo parentUser = UserSessionStore.getUser(getContext().getApplicationContext())
				.getParentUser();
		UserInfo childUser = UserSessionStore.getUser(getContext()
				.getApplicationContext()).getChildList().get(0);
		// Deleting needs only the identity parameters plus cybid, unlike modify, which also
		// carries the contact, remark, bz and fzid values.
		getRequest().addParam("operFlag", "delCommonFriend");
		getRequest().addParam("sfz", parentUser.getSfz());// 用户身份证
		getRequest().addParam("userid", parentUser.getUserId());// 用户编号
		getRequest().addParam("xxdm", childUser.getXxdm());// 用户学校代码
		getRequest().addParam("xn", childUser.getXn());// 用户学年
		getRequest().addParam("xq", childUser.getXq());// 用户学期
		getRequest().addParam("cybid", cybId);// 好友编号
		getRequest().send("/jxhdapp/jstxAppAction.do", position, getContext(), (FriendDetailActivity) getContext());
	}
}
