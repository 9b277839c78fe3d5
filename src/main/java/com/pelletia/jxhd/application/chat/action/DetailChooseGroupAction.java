/*
 * Makes the same group requests and does the same parsing as ChooseGroupAction, but is bound to
 * DetailChooseGroupActivity. requestGroup (operFlag getZdyfzList) and requestNewGroup (operFlag
 * addZdyfz with fzmc) post to /jxhdapp/jstxAppAction.do with the session's parent user and first
 * child. anaGroup turns a list reply into FriendGroupPojo objects, and anaNewGroup reads the one
 * created group. Every failure in the two parsers is reported as null.
 */
package com.pelletia.jxhd.application.chat.action;

import com.pelletia.jxhd.base.action.BaseAction;
import com.pelletia.jxhd.application.chat.activity.DetailChooseGroupActivity;
import com.pelletia.jxhd.application.chat.pojo.FriendGroupPojo;
import com.pelletia.jxhd.model.user.UserInfo;
import com.pelletia.jxhd.session.UserSessionStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  联系人详情 选择分组 请求
 * 	新建分组请求
 * 	分组及新建分组请求解析
 */
public class DetailChooseGroupAction extends BaseAction{

    /**
     * 获取分组 分组请求
     * @param requestCode
     */
    public void requestGroup(int requestCode ) {
        // Needs a stored session user whose child list is not empty; only the first child's xxdm,
        // xn and xq are sent.
        UserInfo parentInfo = UserSessionStore.getUser(this.getContext().getApplicationContext()).getParentUser();
        UserInfo childInfo = UserSessionStore.getUser(this.getContext().getApplicationContext()).getChildList().get(0);

        getRequest().addParam("operFlag", "getZdyfzList");
        this.getRequest().addParam("sfz", parentInfo.getSfz());
        this.getRequest().addParam("userid", parentInfo.getUserid());
        this.getRequest().addParam("xxdm", childInfo.getXxdm());
        this.getRequest().addParam("xn", childInfo.getXn());
        this.getRequest().addParam("xq", childInfo.getXq());

        // The context must be a DetailChooseGroupActivity, or the cast throws ClassCastException;
        // requestNewGroup has the same requirement.
        this.getRequest().post("/jxhdapp/jstxAppAction.do", requestCode, this.getContext() , ((DetailChooseGroupActivity) this.getContext()));
    }

    /**
     * 新建分组 分组请求
     * @param requestCode
     * @param fzmc	分组名称
     */
    public void requestNewGroup(int requestCode , String fzmc) {
        UserInfo parentInfo = UserSessionStore.getUser(this.getContext().getApplicationContext()).getParentUser();
        UserInfo childInfo = UserSessionStore.getUser(this.getContext().getApplicationContext()).getChildList().get(0);

        getRequest().addParam("operFlag", "addZdyfz");
        this.getRequest().addParam("sfz", parentInfo.getSfz());
        this.getRequest().addParam("userid", parentInfo.getUserid());
        this.getRequest().addParam("xxdm", childInfo.getXxdm());
        this.getRequest().addParam("xn", childInfo.getXn());
        this.getRequest().addParam("xq", childInfo.getXq());
        // fzmc goes out unchanged; nothing checks for an empty or repeated name before posting.
        this.getRequest().addParam("fzmc", fzmc);

        this.getRequest().post("/jxhdapp/jstxAppAction.do", requestCode, this.getContext() , ((DetailChooseGroupActivity) this.getContext()));
    }

    /**
     * 分组请求解析
     * @param resultJson
     * @return
     */
    public List anaGroup( String resultJson){
        List friendGroupPojoes = new ArrayList();
        try {
            // A state other than "0", or any exception while parsing (bad JSON, missing state or
            // info, a non-object element), returns null. A successful reply whose info array is
            // empty returns an empty list.
            String state  = new JSONObject(resultJson).getString("state");
            //如果操作成功
            if ("0".equals(state)) {
                JSONArray jsonArray = new JSONObject(resultJson).getJSONArray("info");
                JSONObject object ;
                FriendGroupPojo friendGroupPojo;
                int length = jsonArray.length();

                for (int i = 0; i < length ; i++) {
                    object = (JSONObject) jsonArray.get(i);
                    friendGroupPojo = new FriendGroupPojo();
                    // Missing keys fall back to "", so {"fzid":"3","fzmc":"A"} yields fzid "3" and
                    // fzmc "A", with cjtime, fzlb, xn and xq all empty.
                    friendGroupPojo.setCjtime(object.has("cjtime")?object.getString("cjtime"):"");
                    friendGroupPojo.setFzid(object.has("fzid")?object.getString("fzid"):"");
                    friendGroupPojo.setFzlb(object.has("fzlb")?object.getString("fzlb"):"");
                    friendGroupPojo.setFzmc(object.has("fzmc") ? object.getString("fzmc") : "");
                    friendGroupPojo.setXn(object.has("xn")?object.getString("xn"):"");
                    friendGroupPojo.setXq(object.has("xq") ? object.getString("xq") : "");
                    friendGroupPojoes.add(friendGroupPojo);
                }
                return friendGroupPojoes;
            }else{
                return null;
            }
        }catch (Exception e){
            System.out.println("e----->"+e.toString());
            return null;
        }
    }

    /**
     * 新建分组  新建分组请求解析
     * @param resultJson
     * @return
     */
    public FriendGroupPojo anaNewGroup(String resultJson){
        // Created before parsing, but the method returns it only on success; on any failure it
        // returns null and this object is dropped.
        FriendGroupPojo newGroupPojo = new FriendGroupPojo();
        try {
            String state = new JSONObject(resultJson).getString("state");
            //如果操作成功
            if ("0".equals(state)) {

                // info must be a single object here, unlike the array anaGroup reads; if it is an
                // array the call throws and null is returned.
                JSONObject infoObject = new JSONObject(resultJson).getJSONObject("info");

                // 新建分组信息
                newGroupPojo.setCjtime(infoObject.has("cjtime") ? infoObject.getString("cjtime") : "");
                // The new group's id is taken from the key id rather than fzid, so a reply info of
                // {"id":"9"} sets fzid to "9".
                newGroupPojo.setFzid(infoObject.has("id")?infoObject.getString("id"):"");
                newGroupPojo.setFzlb(infoObject.has("fzlb")?infoObject.getString("fzlb"):"");
                newGroupPojo.setFzmc(infoObject.has("fzmc")?infoObject.getString("fzmc"):"");
                newGroupPojo.setXn(infoObject.has("xn")?infoObject.getString("xn"):"");
                newGroupPojo.setXq(infoObject.has("xq")?infoObject.getString("xq"):"");

                return newGroupPojo;
            }else{
                return null;
            }
        }catch (Exception e){
            System.out.println("e----->"+e.toString());
            return null;
        }
    }
}
