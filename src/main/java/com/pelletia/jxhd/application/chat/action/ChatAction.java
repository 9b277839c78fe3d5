/*
 * Requests a chat id from /jxhdapp/jstxAppAction.do (operFlag creatChat) for the parent user and a
 * given jsrid; getHhid then extracts hhid from the reply text.
 */
package com.pelletia.jxhd.application.chat.action;

import com.pelletia.jxhd.base.action.BaseAction;
import com.pelletia.jxhd.application.chat.activity.ChatActivity;
import com.pelletia.jxhd.model.user.UserInfo;
import com.pelletia.jxhd.session.UserSessionStore;

import org.json.JSONObject;

/**
 * 聊天
 *	发送创建聊天id请求及解析
 */
public class ChatAction extends BaseAction{

    /**
     * 创建聊天id
     * @param requestCode
     * @param jsrid
     */
    public void getId(int requestCode ,  String jsrid ) {
        UserInfo parentInfo = UserSessionStore.getUser(this.getContext().getApplicationContext()).getParentUser();

        this.getRequest().addParam("operFlag", "creatChat");
        this.getRequest().addParam("sfz", parentInfo.getSfz());
        this.getRequest().addParam("userid", parentInfo.getUserid());
        this.getRequest().addParam("jsrid", jsrid);
        // ltlx is always sent as "0". No child data is read, so unlike the other actions this one
        // does not depend on the child list.
        this.getRequest().addParam("ltlx", "0");

        this.getRequest().post("/jxhdapp/jstxAppAction.do", requestCode, this.getContext() , ((ChatActivity) this.getContext()));
    }

    /**
     * 解析 创建聊天id 请求解析
     * @param resultJson
     */
    public String getHhid( String resultJson){
        // Stays null unless state is "0" and info.hhid exists; parse errors are printed and
        // swallowed, so null is the only failure signal.
        String hhid = null;
        try{
            String state  = new JSONObject(resultJson).getString("state");
            if ("0".equals(state)) {
                hhid = new JSONObject(resultJson).getJSONObject("info").getString("hhid");
            }
        }catch (Exception e){
            System.out.println("e---->"+e.toString());
        }
        return hhid;
    }
}
