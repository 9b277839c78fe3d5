/*
 * Posts a doFriend request to /jxhdapp/jstxAppAction.do, using the session's parent user and first
 * child plus the caller's arguments. The request carries the message id hysqid, and the flag
 * argument is sent as doFlag.
 */
package com.pelletia.jxhd.application.chat.action;

import com.pelletia.jxhd.base.action.BaseAction;
import com.pelletia.jxhd.application.chat.activity.AddFriendAttibutePushActivity;
import com.pelletia.jxhd.model.user.UserInfo;
import com.pelletia.jxhd.session.UserSessionStore;

/**
 * 申请添加联系人请求
 */
public class AddFriendAttibutePushAction extends BaseAction{

    /**
     * 发送   申请添加联系人请求
     * @param requestCode
     * @param usertype
     * @param cyphone
     * @param remark
     * @param dtype
     * @param tuserid
     * @param cysfz
     * @param flag
     * @param resource
     * @param hysqid 消息id
     */
    public void requestJson(int requestCode , String usertype , String cyphone , String remark , String dtype , String tuserid , String cysfz , String flag ,String resource , String hysqid) {
        UserInfo parentInfo = UserSessionStore.getUser(this.getContext().getApplicationContext()).getParentUser();
        // Requires a stored session user with at least one child; only the first child's values
        // are sent.
        UserInfo childInfo = UserSessionStore.getUser(this.getContext().getApplicationContext()).getChildList().get(0);

        // Unlike AddFriendAttibuteAction, this request sends no isfind or tjflag, and the resource
        // argument goes out as cytype rather than tjflag.
        getRequest().addParam("operFlag", "doFriend");
        this.getRequest().addParam("sfz", parentInfo.getSfz());
        this.getRequest().addParam("userid", parentInfo.getUserid());
        this.getRequest().addParam("xxdm", childInfo.getXxdm());
        this.getRequest().addParam("xn", childInfo.getXn());
        this.getRequest().addParam("xq", childInfo.getXq());
        this.getRequest().addParam("username", parentInfo.getUsername()); // 姓名
        this.getRequest().addParam("cylxfs", usertype); // 联系方式
        this.getRequest().addParam("cybz", cyphone);
        this.getRequest().addParam("bz", remark); // 备注
        this.getRequest().addParam("fzid", dtype); // 为好友分组
        this.getRequest().addParam("cyuserid", tuserid);
        this.getRequest().addParam("cysfz", cysfz);
        this.getRequest().addParam("cytype", resource);
        this.getRequest().addParam("doFlag", flag);
        this.getRequest().addParam("hysqid", hysqid); // 消息id

        // The context must be an AddFriendAttibutePushActivity, or the cast throws
        // ClassCastException.
        this.getRequest().post("/jxhdapp/jstxAppAction.do", requestCode, this.getContext() , ((AddFriendAttibutePushActivity) this.getContext()));
    }
}
