/*
 * Fetches the detail of one message, chosen by id, for the logged-in parent and parses the reply
 * into a single OnekeyPojo. The request goes to the same push service path as the list action, but
 * with the getMessageDetail flag and no school code. The reply reaches OnekeyPushActivity, which
 * must be the context.
 */
package com.pelletia.jxhd.application.onecard.action;

import com.pelletia.jxhd.base.action.BaseAction;
import com.pelletia.jxhd.application.onecard.activity.OnekeyPushActivity;
import com.pelletia.jxhd.application.onecard.pojo.OnekeyPojo;
import com.pelletia.jxhd.model.user.UserInfo;
import com.pelletia.jxhd.session.UserSessionStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：一卡通消息提醒具体操作类
 */
public class OnekeyPushAction extends BaseAction {

    /**
     * 解析json
     *
     * @param response 服务器返回的json
     * @return 消息详情，失败时为null
     */
    public OnekeyPojo anaJson(String response) {
        // The object is built up front but returned only when state is "0". A non-zero state or a
        // JSONException, such as info being absent or not an object, gives null instead.
        OnekeyPojo mp = new OnekeyPojo();
        try{
            String status=new JSONObject(response).getString("state");
            if(status.equals("0")){
                JSONObject info=new JSONObject(response).getJSONObject("info");
                // Missing keys become empty strings, so a successful result never holds null in
                // these seven fields.
                mp.setApp(info.has("app") ? info.getString("app") : "");
                mp.setClient(info.has("client")?info.getString("client"):"");
                mp.setContent(info.has("content")?info.getString("content"):"");
                mp.setModule(info.has("module")?info.getString("module"):"");
                mp.setReceivetimestamp(info.has("receivetimestamp")?info.getString("receivetimestamp"):"");
                mp.setSender(info.has("sender")?info.getString("sender"):"");
                mp.setUsername(info.has("username")?info.getString("username"):"");
            }else{
                return  null;
            }
        }catch (JSONException e){
            return null;
        }
        return mp;
    }

    /**
     * 发送一卡通信息提醒请求
     */
    public void getJson(int who,String id) {
        UserInfo parent=UserSessionStore.getUser(getContext()
                .getApplicationContext()).getParentUser();
        getRequest().addParam("operFlag","getMessageDetail");
        getRequest().addParam("sfz",parent.getIdCard());
        getRequest().addParam("userid",parent.getUserId());
        getRequest().addParam("loginname",parent.getLoginName());
        getRequest().addParam("module","yktxx");
        // id picks the message, and who is passed back as the operation type to the activity's
        // callbacks.
        getRequest().addParam("id",id);
        getRequest().send("/push/pushServiceAction.do",
                who, getContext(),
                (OnekeyPushActivity) getContext());
    }

}
