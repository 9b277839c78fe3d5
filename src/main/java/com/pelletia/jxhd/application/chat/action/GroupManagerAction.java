/*
 * Manages the user's self-built friend groups against jstxAppAction.do: listing, adding, renaming
 * and deleting them. Each request method pulls the parent user and the first child from
 * UserSessionStore, adds an operFlag and the identity parameters, and sends through the shared
 * request with GroupManagerActivity as the callback. anaGroup turns a list reply into
 * FriendGroupPojo objects, and anaNewGroup turns an add reply into one. Both parsers return null
 * when state is not "0" or when parsing fails.
 */
package com.pelletia.jxhd.application.chat.action;

import com.pelletia.jxhd.application.chat.activity.GroupManagerActivity;
import com.pelletia.jxhd.application.chat.pojo.FriendGroupPojo;
import com.pelletia.jxhd.base.action.BaseAction;
import com.pelletia.jxhd.model.user.UserInfo;
import com.pelletia.jxhd.session.UserSessionStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupManagerAction extends BaseAction{
	
	/**
	 * 向服务端发送请求，请求自建分组列表
	 */
	public void requestGroup(int position){
		UserInfo parentUser = UserSessionStore.getUser(getContext().getApplicationContext())
				.getParentUser();
		// Requires at least one child in the session, since get(0) on an empty list throws. The
		// context must be a GroupManagerActivity for the cast at send to succeed.
		UserInfo childUser = UserSessionStore.getUser(getContext()
				.getApplicationContext()).getChildList().get(0);
		getRequest().addParam("operFlag", "getZdyfzList");
		getRequest().addParam("sfz", parentUser.getSfz());// 用户身份证
		getRequest().addParam("userid", parentUser.getUserId());// 用户编号
		getRequest().addParam("xxdm", childUser.getXxdm());// 用户学校代码
		getRequest().addParam("xn", childUser.getXn());// 用户学年
		getRequest().addParam("xq", childUser.getXq());// 用户学期
		getRequest().send("/jxhdapp/jstxAppAction.do", position, getContext(), (GroupManagerActivity) getContext());	
	}

	/**
	 *解析好友所有分组信息
	 */
	public List anaGroup(String json){
		ArrayList<FriendGroupPojo> beans = new ArrayList<FriendGroupPojo>();
		FriendGroupPojo bean = null;
		try {
			JSONObject data=new JSONObject(json);
			String ss=data.getString("state");
			if("0".equals(ss)){    //返回json串中表示成功的标志，0表示成功。
				JSONObject	data1=new JSONObject(json);
				JSONArray array=data1.getJSONArray("info");//获得该数组中所有的信息
				int length=array.length(); //获得所有分组的个数
				for (int i = 0; i < length; i++) {
					JSONObject object = (JSONObject) array.get(i);// 获取每一条json信息
					bean = new FriendGroupPojo();//新建立一个pojo类，用来储存信息。
					//以下为向pojo加入信息。
					bean.setCjtime(object.has("cjtime")?object.getString("cjtime"):"");
					bean.setFzid(object.has("fzid")?object.getString("fzid"):"");
					bean.setFzlb(object.has("fzlb")?object.getString("fzlb"):"");
					bean.setFzmc(object.has("fzmc")?object.getString("fzmc"):"");
					bean.setXn(object.has("xn")?object.getString("xn"):"");
					bean.setXq(object.has("xq")?object.getString("xq"):"");
					beans.add(bean);
				}				
			}else{
				// Callers must tell null, meaning a failed state, apart from an empty list,
				// meaning no groups.
				beans = null;
			}				
		} catch (Exception e) {
			System.out.println("e----->"+e.toString());
			return null;
		}
			return beans;
		}
	
	/**
	 *解析添加分组后服务器返回的信息
	 */
	public FriendGroupPojo anaNewGroup(String json){
		FriendGroupPojo bean = new FriendGroupPojo();
		try {
			JSONObject data=new JSONObject(json);
			String ss=data.getString("state");
			if("0".equals(ss)){    //返回json串中表示成功的标志，0表示成功。
				JSONObject  data1=new JSONObject(json);
				JSONObject object=data1.getJSONObject("info");
				bean.setCjtime(object.has("cjtime")?object.getString("cjtime"):"");
				bean.setFzid(object.has("id")?object.getString("id"):"");
				bean.setFzlb(object.has("fzlb")?object.getString("fzlb"):"");
				bean.setFzmc(object.has("fzmc")?object.getString("fzmc"):"");
				bean.setXn(object.has("xn")?object.getString("xn"):"");
				bean.setXq(object.has("xq")?object.getString("xq"):"");
			}else{
				bean = null;
			}				
		} catch (Exception e) {
			System.out.println("e----->"+e.toString());
			return null;
		}
			return bean;
		}

	/**
	 * 向服务端发送请求，添加新的分组
	 */

	public void requestNewGroup(int position, String groupName){
		UserInfo parentUser = UserSessionStore.getUser(getContext().getApplicationContext())
				.getParentUser();
		UserInfo childUser = UserSessionStore.getUser(getContext()
				.getApplicationContext()).getChildList().get(0);
		getRequest().addParam("operFlag", "addZdyfz");
		getRequest().addParam("sfz", parentUser.getSfz());// 用户身份证
		getRequest().addParam("userid", parentUser.getUserId());// 用户编号
		getRequest().addParam("xxdm", childUser.getXxdm());// 用户学校代码
		getRequest().addParam("xn", childUser.getXn());// 用户学年
		getRequest().addParam("xq", childUser.getXq());// 用户学期
		getRequest().addParam("fzmc", groupName);// 用户分组名称
		getRequest().send("/jxhdapp/jstxAppAction.do", position, getContext(), (GroupManagerActivity) getContext());
		
	}
	
	/**
	 * 向服务端发送请求，修改分组名称
	 */
	public void modifyGroup(int position, String groupID, String groupName) {
		UserInfo parentUser = UserSessionStore.getUser(getContext().getApplicationContext())
				.getParentUser();
		UserInfo childUser = UserSessionStore.getUser(getContext()
				.getApplicationContext()).getChildList().get(0);
		getRequest().addParam("operFlag", "modifyZdyfz");
		getRequest().addParam("sfz", parentUser.getSfz());// 用户身份证
		getRequest().addParam("userid", parentUser.getUserId());// 用户编号
		getRequest().addParam("xxdm", childUser.getXxdm());// 用户学校代码
		getRequest().addParam("xn", childUser.getXn());// 用户学年
		getRequest().addParam("xq", childUser.getXq());// 用户学期
		getRequest().addParam("fzmc", groupName);// 用户分组名称
		getRequest().addParam("fzid", groupID);// 用户分组id
		getRequest().send("/jxhdapp/jstxAppAction.do", position, getContext(), (GroupManagerActivity) getContext());
	}

	/**
	 * 向服务端发送请求，删除分组
	 */
	public void deleteGroup(int position, String groupID) {
		UserInfo parentUser = UserSessionStore.getUser(getContext().getApplicationContext())
				.getParentUser();
		UserInfo childUser = UserSessionStore.getUser(getContext()
				.getApplicationContext()).getChildList().get(0);
		getRequest().addParam("operFlag", "delZdyfz");
		getRequest().addParam("sfz", parentUser.getSfz());// 用户身份证
		getRequest().addParam("userid", parentUser.getUserId());// 用户编号
		getRequest().addParam("xxdm", childUser.getXxdm());// 用户学校代码
		getRequest().addParam("xn", childUser.getXn());// 用户学年
		getRequest().addParam("xq", childUser.getXq());// 用户学期
		getRequest().addParam("fzid", groupID);// 用户分组id
		getRequest().send("/jxhdapp/jstxAppAction.do", position, getContext(), (GroupManagerActivity) getContext());
	}
	
}
