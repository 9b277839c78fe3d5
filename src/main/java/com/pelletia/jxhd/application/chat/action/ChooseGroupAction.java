/*
 * Loads and creates the user's contact groups for ChooseGroupActivity. requestGroup (operFlag
 * getZdyfzList) and requestNewGroup (operFlag addZdyfz, with the name fzmc) post to
 * /jxhdapp/jstxAppAction.do using the session's parent user and first child. anaGroup parses a
 * group-list reply into FriendGroupPojo objects, and anaNewGroup parses the single created group.
 * Both parsers return null on any failure.
 */
package com.pelletia.jxhd.application.chat.action;

import com.pelletia.jxhd.base.action.BaseAction;
import com.pelletia.jxhd.application.chat.activity.ChooseGroupActivity;
import com.pelletia.jxhd.application.chat.pojo.FriendGroupPojo;
import com.pelletia.jxhd.model.user.UserInfo;
import com.pelletia.jxhd.session.UserSessionStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 申请添加联系人  选择分组 请求
 * 	新建分组请求
 * 	分组及新建分组请求解析
 */
public class ChooseGroupAction extends BaseAction{

    /**
     * 获取分组 分组请求
     * @param requestCode
     */
    public void requestGroup(int requestCode ) {
        // Requires a stored session user with at least one child; the first child's xxdm, xn and
        // xq are sent with the request.
        UserInfo parentInfo = UserSessionStore.getUser(this.getContext().getApplicationContext()).getParentUser();
        UserInfo childInfo = UserSessionStore.getUser(this.getContext().getApplicationContext()).getChildList().get(0);

        getRequest().addParam("operFlag", "getZdyfzList");
        this.getRequest().addParam("sfz", parentInfo.getSfz());
        this.getRequest().addParam("userid", parentInfo.getUserid());
        this.getRequest().addParam("xxdm", childInfo.getXxdm());
        this.getRequest().addParam("xn", childInfo.getXn());
        this.getRequest().addParam("xq", childInfo.getXq());

        // The context must be a ChooseGroupActivity, or the cast throws ClassCastException; the
        // same holds in requestNewGroup.
        this.getRequest().post("/jxhdapp/jstxAppAction.do", requestCode, this.getContext() , ((ChooseGroupActivity) this.getContext()));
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
        // fzmc is sent as given; an empty or duplicate name is not checked here.
        this.getRequest().addParam("fzmc", fzmc);

        this.getRequest().post("/jxhdapp/jstxAppAction.do", requestCode, this.getContext() , ((ChooseGroupActivity) this.getContext()));
    }

    /**
     * 分组请求解析
     * @param resultJson
     * @return
     */
    public List anaGroup( String resultJson){
        List friendGroupPojoes = new ArrayList();
        try {
            // Any state other than "0", and any exception while parsing (bad JSON, missing state
            // or info, a non-object element), yields null. A successful reply with an empty info
            // array yields an empty list.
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
                    // Each of the six fields falls back to "" when its key is absent, so
                    // {"fzid":"3","fzmc":"A"} gives fzid "3" and fzmc "A", with cjtime, fzlb, xn
                    // and xq empty.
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
        // Allocated before parsing but returned only on success; on failure the method returns
        // null instead of this partly filled object.
        FriendGroupPojo newGroupPojo = new FriendGroupPojo();
        try {
            String state = new JSONObject(resultJson).getString("state");
            //如果操作成功
            if ("0".equals(state)) {

                // Here info must be a single object, whereas anaGroup expects an array; an array
                // makes this call throw, and the method returns null.
                JSONObject infoObject = new JSONObject(resultJson).getJSONObject("info");

                // 新建分组信息
                newGroupPojo.setCjtime(infoObject.has("cjtime") ? infoObject.getString("cjtime") : "");
                // The created group's id is read from the key id, not fzid as in the list reply,
                // so {"id":"9"} sets fzid to "9".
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
