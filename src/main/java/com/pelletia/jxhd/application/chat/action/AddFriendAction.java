/*
 * Builds the contact-search request and parses its reply. getRequest adds the logged-in parent's
 * and first child's identifiers plus the searched name, then posts them to
 * /jxhdapp/jstxAppAction.do with operFlag queryUsers. anaJson turns the JSON text of a reply into
 * a list of AddFriendPojo, one per element of its info array.
 */
package com.pelletia.jxhd.application.chat.action;

import com.pelletia.jxhd.base.action.BaseAction;
import com.pelletia.jxhd.application.chat.activity.AddFriendActivity;
import com.pelletia.jxhd.application.chat.pojo.AddFriendPojo;
import com.pelletia.jxhd.model.user.UserInfo;
import com.pelletia.jxhd.session.UserSessionStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索好友列表请求、解析
 */
public class AddFriendAction extends BaseAction{

    /**
     * 发送 搜索联系人请求
     * @param requestCode
     * @param cyxm 用户姓名
     */
    public void getRequest(int requestCode , String cyxm) {
        // Both lookups need a user stored in UserSessionStore whose child list has at least one
        // entry; only the first child's xxdm, xn and xq are sent.
        UserInfo parentInfo = UserSessionStore.getUser(this.getContext().getApplicationContext()).getParentUser();
        UserInfo childInfo = UserSessionStore.getUser(this.getContext().getApplicationContext()).getChildList().get(0);

        this.getRequest().addParam("operFlag", "queryUsers");
        this.getRequest().addParam("sfz", parentInfo.getSfz());
        this.getRequest().addParam("userid", parentInfo.getUserid());
        this.getRequest().addParam("xxdm", childInfo.getXxdm());
        this.getRequest().addParam("xn", childInfo.getXn());
        this.getRequest().addParam("xq", childInfo.getXq());
        this.getRequest().addParam("xm", cyxm);

        // The context must be an AddFriendActivity, or the cast throws ClassCastException before
        // anything is posted.
        this.getRequest().post("/jxhdapp/jstxAppAction.do", requestCode, this.getContext() , ((AddFriendActivity) this.getContext()));
    }

    /**
     * 解析 搜索联系人请求
     * @param resultJson
     * @return
     */
    public List anaJson( String resultJson ){
        List addFriendPojoes = new ArrayList();
        try {
            // Returns null, not an empty list, when state is not "0" or when parsing throws:
            // malformed text, missing state or info, or an info element that is not an object.
            // Callers must check for null.
            String state  = new JSONObject(resultJson).getString("state");
            //如果操作成功
            if ("0".equals(state)) {
                JSONArray jsonArray = new JSONObject(resultJson).getJSONArray("info");
                JSONObject object ;
                AddFriendPojo addFriendPojo;
                int length = jsonArray.length();

                for (int i = 0; i < length ; i++) {
                    object = (JSONObject) jsonArray.get(i);
                    addFriendPojo = new AddFriendPojo();
                    // Absent keys become empty strings, so {"userid":"7"} yields a pojo with
                    // userid "7" and the other six fields "".
                    addFriendPojo.setUserid(object.has("userid")?object.getString("userid"):"");
                    addFriendPojo.setLoginname(object.has("loginname")?object.getString("loginname"):"");
                    addFriendPojo.setUsertype(object.has("usertype")?object.getString("usertype"):"");
                    addFriendPojo.setCylxfs(object.has("cylxfs")?object.getString("cylxfs"):"");
                    addFriendPojo.setTjflag(object.has("tjflag")?object.getString("tjflag"):"");
                    addFriendPojo.setCysfz(object.has("cysfz")?object.getString("cysfz"):"");
                    addFriendPojo.setXm(object.has("xm")?object.getString("xm"):"");
                    addFriendPojoes.add(addFriendPojo);
                }
                return addFriendPojoes;
            }else{
                return null;
            }
        }catch (Exception e){
            System.out.println("e----->"+e.toString());
            return null;
        }
    }
}
