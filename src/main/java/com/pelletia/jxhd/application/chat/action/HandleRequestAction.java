/*
 * Fetches the user's friend-request list from jstxAppAction.do with operFlag getHysqList and turns
 * the JSON reply into HandlerPojo objects. requestJson takes the parent user and the first child
 * from UserSessionStore. It sends through the shared request with HandleRequestActivity as the
 * reply callback. anaJson parses the reply text independently of any request state.
 */
package com.pelletia.jxhd.application.chat.action;

import com.pelletia.jxhd.application.chat.activity.HandleRequestActivity;
import com.pelletia.jxhd.application.chat.pojo.HandlerPojo;
import com.pelletia.jxhd.base.action.BaseAction;
import com.pelletia.jxhd.model.user.UserInfo;
import com.pelletia.jxhd.session.UserSessionStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HandleRequestAction extends BaseAction{
	/**
	 * 向服务端发送请求，请求验证请求列表
	 */
	public void requestJson(int position){
		UserInfo parentUser = UserSessionStore.getUser(getContext().getApplicationContext())
				.getParentUser();
		// The session needs at least one child, or get(0) throws. The context must be a
		// HandleRequestActivity, or the cast at send throws ClassCastException.
		UserInfo childUser = UserSessionStore.getUser(getContext()
				.getApplicationContext()).getChildList().get(0);
		getRequest().addParam("operFlag", "getHysqList");
		getRequest().addParam("sfz", parentUser.getSfz());// 用户身份证
		getRequest().addParam("userid", parentUser.getUserId());// 用户编号
		getRequest().addParam("xxdm", childUser.getXxdm());// 用户学校代码
		getRequest().addParam("xn", childUser.getXn());// 用户学年
		getRequest().addParam("xq", childUser.getXq());// 用户学期
		getRequest().send("/jxhdapp/jstxAppAction.do", position, getContext(), (HandleRequestActivity) getContext());
	
	}
	
	/**
	 * 解析验证请求列表
	 */
	public List anaJson(String json){
		ArrayList<HandlerPojo> beans = new ArrayList<HandlerPojo>();
		HandlerPojo bean = null;
		try {
			JSONObject data=new JSONObject(json);
			String ss=data.getString("state");
			if("0".equals(ss)){    //返回json串中表示成功的标志，0表示成功。
				JSONObject	data1=new JSONObject(json);
				JSONArray array=data1.getJSONArray("info");//获得该数组中所有的信息
				int length=array.length(); //获得所有请求的个数
			
				for (int i = 0; i < length; i++) {
					JSONObject object = (JSONObject) array.get(i);// 获取每一条json信息
					bean = new HandlerPojo();//新建立一个pojo类，用来储存信息。
					//以下为向pojo加入信息。	
					bean.setCylxfs(object.has("cylxfs")?object.getString("cylxfs"):"");
					bean.setCysfz(object.has("cysfz")?object.getString("cysfz"):"");
					bean.setHysqid(object.has("hysqid")?object.getString("hysqid"):"");
					bean.setLoginname(object.has("loginname")?object.getString("loginname"):"");
					bean.setSqly(object.has("sqly")?object.getString("sqly"):"");
					bean.setSqzt(object.has("sqzt")?object.getString("sqzt"):"");
					bean.setUserid(object.has("userid")?object.getString("userid"):"");
					bean.setUsertype(object.has("usertype")?object.getString("usertype"):"");
					bean.setXm(object.has("xm")?object.getString("xm"):"");
					
					beans.add(bean);
				}
			
				
			}else{
				beans = null;
			}
				
		} catch (Exception e) {
			System.out.println("e----->"+e.toString());
			return null;
		}
			return beans;
		}
	
	

}
