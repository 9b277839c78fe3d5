/*
 * Requests the swipe records for the logged-in parent and the first child, and turns a JSON reply
 * into OnekeyPojo objects. getJson only sends the request; the reply goes to OnekeyListActivity,
 * which must be the context, and anaJson converts a reply body into a list.
 */
package com.pelletia.jxhd.application.onecard.action;

import com.pelletia.jxhd.base.action.BaseAction;
import com.pelletia.jxhd.application.onecard.activity.OnekeyListActivity;
import com.pelletia.jxhd.application.onecard.pojo.OnekeyPojo;
import com.pelletia.jxhd.model.user.UserInfo;
import com.pelletia.jxhd.session.UserSessionStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：一卡通刷卡记录具体操作类
 */
public class OnekeyListAction extends BaseAction {

    /***
     * 解析json
     * @param response 服务器返回的json
     * @return 记录列表，失败时为null
     */
    public  List  anaJson(String response){
        // A null return means failure: either a non-zero state or any JSONException, such as a
        // missing state key or an info value that is not an array. A state of "0" with an empty
        // info array gives an empty list, not null.
        List<OnekeyPojo> list=new ArrayList<OnekeyPojo>();
        try{
            String status=new JSONObject(response).getString("state");
            if(status.equals("0")){
                JSONArray  info=new JSONObject(response).getJSONArray("info");
                int length=info.length();
                for(int i=0;i<length;i++){
                    OnekeyPojo mp=new OnekeyPojo();
                    JSONObject o=(JSONObject)info.opt(i);
                    // Each of the seven fields falls back to "" when its key is absent, so a
                    // missing key never leaves a field null.
                    mp.setApp(o.has("app") ? o.getString("app") : "");
                    mp.setClient(o.has("client")?o.getString("client"):"");
                    mp.setContent(o.has("content")?o.getString("content"):"");
                    mp.setModule(o.has("module")?o.getString("module"):"");
                    mp.setReceivetimestamp(o.has("receivetimestamp")?o.getString("receivetimestamp"):"");
                    mp.setSender(o.has("sender")?o.getString("sender"):"");
                    mp.setUsername(o.has("username")?o.getString("username"):"");
                    list.add(mp);
                }
            }else{
                return  null;
            }
        }catch (JSONException e){
            return null;
        }
        return list;
    }

    /**
     * 发送一卡通刷卡记录信息请求
     * @param who 请求标识
     */
    public void getJson(int who){
        UserInfo  parent=UserSessionStore.getUser(getContext()
                .getApplicationContext()).getParentUser();
        // Only the first child in the session's child list supplies the school code; an empty list
        // throws IndexOutOfBoundsException before anything is sent.
        UserInfo  child=UserSessionStore.getUser(getContext()
                .getApplicationContext()).getChildList().get(0);
        getRequest().addParam("operFlag","getMessageList");
        getRequest().addParam("sfz",parent.getIdCard());
        getRequest().addParam("userid",parent.getUserId());
        getRequest().addParam("loginname",parent.getLoginName());
        getRequest().addParam("xxdm",child.getSchoolCode());
        getRequest().addParam("module","yktxx");
        // who is passed through as the operation type, so the activity's callback can tell this
        // response apart from others.
        getRequest().send("/push/pushServiceAction.do",
                who, getContext(),
                (OnekeyListActivity) getContext());
    }

}
