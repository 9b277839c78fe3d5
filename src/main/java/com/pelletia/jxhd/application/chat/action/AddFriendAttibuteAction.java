/*
 * Sends the add-contact request (operFlag addFriend) to /jxhdapp/jstxAppAction.do, combining the
 * session's parent user and first child with the caller's arguments; the reply is not parsed here.
 */
package com.pelletia.jxhd.application.chat.action;

import com.pelletia.jxhd.base.action.BaseAction;
import com.pelletia.jxhd.application.chat.activity.AddFriendAttibuteActivity;
import com.pelletia.jxhd.model.user.UserInfo;
import com.pelletia.jxhd.session.UserSessionStore;

/**
 * 申请添加联系人请求
 */
public class AddFriendAttibuteAction extends BaseAction{

    /**
     * 发送   申请添加联系人请求
     * @param requestCode
     * @param usertype
     * @param cyphone
     * @param remark
     * @param dtype
     * @param tuserid
     * @param cysfz
     * @param resource
     * @param ctype
     */
    public void requestJson(int requestCode , String usertype , String cyphone , String remark , String dtype , String tuserid , String cysfz , String resource , String ctype) {
        // Needs a stored session user whose child list is not empty.
        UserInfo parentInfo = UserSessionStore.getUser(this.getContext().getApplicationContext()).getParentUser();
        UserInfo childInfo = UserSessionStore.getUser(this.getContext().getApplicationContext()).getChildList().get(0);

        getRequest().addParam("operFlag", "addFriend");
        this.getRequest().addParam("sfz", parentInfo.getSfz());
        this.getRequest().addParam("userid", parentInfo.getUserid());
        this.getRequest().addParam("xxdm", childInfo.getXxdm());
        this.getRequest().addParam("xn", childInfo.getXn());
        this.getRequest().addParam("xq", childInfo.getXq());
        this.getRequest().addParam("username", parentInfo.getUsername()); // 姓名
        // Argument names differ from the keys they are sent under: usertype goes out as cylxfs,
        // cyphone as cybz, dtype as fzid, tuserid as cyuserid, resource as tjflag and ctype as
        // cytype.
        this.getRequest().addParam("cylxfs", usertype); // 联系方式
        this.getRequest().addParam("cybz", cyphone);
        this.getRequest().addParam("bz", remark); // 备注
        this.getRequest().addParam("fzid", dtype); // 为好友分组
        this.getRequest().addParam("cyuserid", tuserid);
        this.getRequest().addParam("cysfz", cysfz);
        this.getRequest().addParam("cytype", ctype);
        this.getRequest().addParam("tjflag", resource);
        // isfind is derived from tuserid: an empty tuserid sends 0, and any other value, for
        // example "42", sends 1. tuserid must not be null here.
        if(tuserid.equals("")){
            this.getRequest().addParam("isfind", 0);//添加方式
        }else{
            this.getRequest().addParam("isfind", 1);//添加方式
        }

        // The context must be an AddFriendAttibuteActivity for this cast to succeed.
        this.getRequest().post("/jxhdapp/jstxAppAction.do", requestCode, this.getContext() , ((AddFriendAttibuteActivity) this.getContext()));
    }
}
