/*
 * Posts the delete-contact request (operFlag delFriend) and the edit-contact request (operFlag
 * modifyFriendInfo) to /jxhdapp/jstxAppAction.do. Both start from the session's parent user and
 * first child, and no reply is parsed here.
 */
package com.pelletia.jxhd.application.chat.action;

import com.pelletia.jxhd.base.action.BaseAction;
import com.pelletia.jxhd.application.chat.activity.ChatDetailActivity;
import com.pelletia.jxhd.model.user.UserInfo;
import com.pelletia.jxhd.session.UserSessionStore;

/**
 * 联系人详情请求
 * 	删除 /修改联系人  请求
 */
public class ChatDetailAction extends BaseAction{

    /**
     * 发送 删除联系人请求
     * @param requestCode
     * @param cybid
     */
    public void del(int requestCode , String cybid) {
        // Requires a stored session user with a non-empty child list; the first child supplies
        // xxdm, xn and xq.
        UserInfo parentInfo = UserSessionStore.getUser(this.getContext().getApplicationContext()).getParentUser();
        UserInfo childInfo = UserSessionStore.getUser(this.getContext().getApplicationContext()).getChildList().get(0);

        // del identifies the contact only by cybid, together with the requester's own identifiers.
        this.getRequest().addParam("operFlag", "delFriend");
        this.getRequest().addParam("sfz", parentInfo.getSfz());
        this.getRequest().addParam("userid", parentInfo.getUserid());
        this.getRequest().addParam("xxdm", childInfo.getXxdm());
        this.getRequest().addParam("xn", childInfo.getXn());
        this.getRequest().addParam("xq", childInfo.getXq());
        this.getRequest().addParam("cybid", cybid);
        // Only del sends the parent's loginname; modify leaves it out.
        this.getRequest().addParam("loginname", parentInfo.getLoginname());

        // In both methods the context must be a ChatDetailActivity, or the cast throws
        // ClassCastException.
        this.getRequest().post("/jxhdapp/jstxAppAction.do", requestCode, this.getContext() , ((ChatDetailActivity) this.getContext()));
    }

    /**
     * 发送 修改联系人信息请求
     * @param requestCode
     * @param cybid 联系人 userid
     * @param cybz 备注
     * @param cylxfs 联系方式
     * @param bz
     * @param fzid 分组 id
     */
    public void modify(int requestCode , String cybid , String cybz , String cylxfs , String bz , String fzid) {
        UserInfo parentInfo = UserSessionStore.getUser(this.getContext().getApplicationContext()).getParentUser();
        UserInfo childInfo = UserSessionStore.getUser(this.getContext().getApplicationContext()).getChildList().get(0);

        this.getRequest().addParam("operFlag", "modifyFriendInfo");
        this.getRequest().addParam("sfz", parentInfo.getSfz());
        this.getRequest().addParam("userid", parentInfo.getUserid());
        this.getRequest().addParam("xxdm", childInfo.getXxdm());
        this.getRequest().addParam("xn", childInfo.getXn());
        this.getRequest().addParam("xq", childInfo.getXq());
        this.getRequest().addParam("cybid", cybid);
        // Each argument is sent under the key of the same name, and all five are Strings, so
        // reordering them at a call site still compiles but silently swaps the values.
        this.getRequest().addParam("cylxfs", cylxfs); // 联系方式
        this.getRequest().addParam("cybz", cybz);
        this.getRequest().addParam("bz", bz);
        this.getRequest().addParam("fzid", fzid); // 为好友分组

        this.getRequest().post("/jxhdapp/jstxAppAction.do", requestCode, this.getContext() , ((ChatDetailActivity) this.getContext()));
    }
}
