/*
 * Loads a personal circle page from the HTTP_CIRCLE endpoint and parses the JSON reply into a
 * caller-owned RePersonalCirclePojo. sendRequest adds the given values as form parameters and
 * sends them. getJson reads the reply into three levels: PersonalCirclePojo entries, each holding
 * a ztinfo list of PersonalCircleMsgPojo messages, each holding an fjList of
 * PersonalCircleAttachmentPojo attachments. It hands state and endFlag back in a map for the
 * caller.
 */
package com.pelletia.jxhd.application.classcircle.action;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.action.BaseAction;
import com.pelletia.jxhd.application.classcircle.pojo.PersonalCircleAttachmentPojo;
import com.pelletia.jxhd.application.classcircle.pojo.PersonalCircleMsgPojo;
import com.pelletia.jxhd.application.classcircle.pojo.PersonalCirclePojo;
import com.pelletia.jxhd.application.classcircle.pojo.RePersonalCirclePojo;
import com.pelletia.jxhd.http.ResponseCallback;
import com.pelletia.jxhd.session.UserSessionStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询
 */
public class PersonalCircleAction extends BaseAction {

    /**
     * Queries the personal circle. Each argument is sent under its own name. requestType is passed
     * through to the callback so the caller can tell responses apart.
     */
    public void sendRequest(String sfz, String time, String userid, String xxdm, int requestType,
            ResponseCallback callback) {
        UserSessionStore.getUser(getContext().getApplicationContext()).getParentUser();
        getRequest().add("operFlag", "zt_query_self");
        getRequest().add("sfz", sfz);
        getRequest().add("time", time);
        getRequest().add("userid", userid);
        getRequest().add("xxdm", xxdm);
        getRequest().send(getContext().getString(R.string.HTTP_CIRCLE), requestType, getContext(),
                callback);
    }

    /**
     * Fills circleObject in place: it sets xm, xb and txtplj and appends entries to the list
     * returned by getList(). The returned map carries only state and endFlag. Example:
     * {"state":"0","endFlag":"1","list":[{"fbrq":"d","ztinfo":[{"id":"7","fjList":[]}]}]} appends
     * one entry holding one message with no attachments and returns {state=0, endFlag=1}.
     */
    public Map getJson(String responseContent, RePersonalCirclePojo circleObject, int requestType) {
        ArrayList circleList = circleObject.getList();
        Map map = new HashMap();
        try {
            JSONObject jsonObject = new JSONObject(responseContent);
            // Optional scalar fields here and below fall back to an empty string when the key is
            // absent.
            circleObject.setXm(jsonObject.has("xm") ? jsonObject.getString("xm") : "");
            circleObject.setXb(jsonObject.has("xb") ? jsonObject.getString("xb") : "");
            circleObject
                    .setTxtplj(jsonObject.has("txtplj") ? jsonObject.getString("txtplj") : "");
            // state and endFlag are required. If either is missing, getString throws before either
            // is put, so the catch leaves the map empty even though xm, xb and txtplj were already
            // set.
            String state = jsonObject.getString("state");
            String endFlag = jsonObject.getString("endFlag");
            map.put("state", state);
            map.put("endFlag", endFlag);
            if ("0".equals(state)) { // 仅在 state 为 "0" 时解析列表
                JSONArray jsonArray;
                // A missing list is read as an empty one, so state "0" with no list appends
                // nothing.
                if (jsonObject.has("list")) {
                    jsonArray = jsonObject.getJSONArray("list");
                } else {
                    jsonArray = new JSONArray();
                }
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    PersonalCirclePojo personalCirclePojo = new PersonalCirclePojo();
                    JSONObject obj = (JSONObject) jsonArray.get(i);
                    personalCirclePojo.setFbrq(obj.has("fbrq") ? obj.getString("fbrq") : "");
                    // Unlike the scalar fields, ztinfo and each fjList must be present. A missing
                    // one throws JSONException and stops parsing, and entries appended earlier
                    // stay in circleList.
                    JSONArray msgArray = obj.getJSONArray("ztinfo");
                    ArrayList msgList = new ArrayList();
                    int msgNum = msgArray.length();
                    for (int j = 0; j < msgNum; j++) {
                        PersonalCircleMsgPojo msgPojo = new PersonalCircleMsgPojo();
                        JSONObject msgObj = (JSONObject) msgArray.get(j);
                        msgPojo.setId(msgObj.has("id") ? msgObj.getString("id") : "");
                        msgPojo.setFbnr(msgObj.has("fbnr") ? msgObj.getString("fbnr") : "");
                        msgPojo.setSfz(msgObj.has("sfz") ? msgObj.getString("sfz") : "");
                        msgPojo.setFbrq(msgObj.has("fbrq") ? msgObj.getString("fbrq") : "");
                        JSONArray attachmentArray = msgObj.getJSONArray("fjList");
                        ArrayList attachmentList = new ArrayList();
                        int attachmentNum = attachmentArray.length();
                        for (int k = 0; k < attachmentNum; k++) {
                            PersonalCircleAttachmentPojo attachmentPojo = new PersonalCircleAttachmentPojo();
                            JSONObject attachmentObj = (JSONObject) attachmentArray.get(k);
                            attachmentPojo.setFjlx(attachmentObj.has("fjlx") ? attachmentObj.getString("fjlx") : "");
                            attachmentPojo.setFmlj(attachmentObj.has("fmlj") ? attachmentObj.getString("fmlj") : "");
                            attachmentPojo.setXh(attachmentObj.has("xh") ? attachmentObj.getString("xh") : "");
                            attachmentPojo.setLj(attachmentObj.has("lj") ? attachmentObj.getString("lj") : "");
                            attachmentList.add(attachmentPojo);
                        }
                        msgPojo.setFjList(attachmentList);
                        msgList.add(msgPojo);
                    }
                    personalCirclePojo.setZtinfo(msgList);
                    if (requestType == 0) {
                        // add at index size() appends at the end, as add does, so entries keep the
                        // server's order for any requestType.
                        circleList.add(circleList.size(), personalCirclePojo);
                    } else {
                        circleList.add(personalCirclePojo);
                    }
                }
            }
        } catch (JSONException e) {
            // Parse errors are only printed. The caller gets the map as built so far and a
            // circleObject that may be only partly filled.
            e.printStackTrace();
        }
        return map;
    }

}
