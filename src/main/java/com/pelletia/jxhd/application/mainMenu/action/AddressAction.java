package com.pelletia.jxhd.application.mainMenu.action;

import com.pelletia.jxhd.application.chat.domain.User;
import com.pelletia.jxhd.application.chat.domain.UserClass;
import com.pelletia.jxhd.application.mainMenu.activity.MainActivity;
import com.pelletia.jxhd.base.action.BaseAction;
import com.pelletia.jxhd.session.UserSessionStore;
import com.pelletia.jxhd.model.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressAction extends BaseAction{

	
	/* 
	 *用于解析通讯录人员信息
	 */
	public List anaJson(String jsonStr){
		List listClass=new ArrayList();
			try {
				if("0".equals(new JSONObject(jsonStr).getString("state"))){
					JSONArray array = new JSONObject(jsonStr).getJSONObject("info").getJSONArray("fzList");
					for (int i = 0; i < array.length(); i++) {
						JSONObject json2=(JSONObject) array.get(i);
						UserClass usercl = new UserClass();
						//对userclass进行赋值
		    			//创建时间
		    			usercl.setCjtime(json2.has("cjtime")?json2.getString("cjtime"):"");
		    			//分组id
		    			usercl.setFzid(json2.has("fzid")?json2.getString("fzid"):"");
		    			//分组名称
		    			usercl.setFzmc(json2.has("fzmc")?json2.getString("fzmc"):"");
		    			//对List<User> list2 进行赋值
		    			
		    			List<User> list2=new ArrayList<User>();
		    			JSONArray array2 = json2.getJSONArray("fzcyList");
		    			for (int j = 0; j < array2.length(); j++) {
		    				JSONObject json3=(JSONObject) array2.get(j);
		    				User user=new User();
		        			//登陆用户名
		        			user.setLoginname(json3.has("loginname")?json3.getString("loginname"):"");
		        			//备注信息
		        			user.setBz(json3.has("bz")?json3.getString("bz"):"");
		        			//成员表id
		        			user.setCybid(json3.has("cybid")?json3.getString("cybid"):"");
		        			//联系方式
		        			user.setCylxfs(json3.has("cylxfs")?json3.getString("cylxfs"):"");
		        			//分组ID
		        			user.setFzid(json3.has("fzid")?json3.getString("fzid"):"");
		        			//成员别名
		        			user.setNickName(json3.has("cybz")?json3.getString("cybz"):"");
		        			//用户id
		        			user.setUserid(json3.has("userid")?json3.getString("userid"):"");
		        			list2.add(user);
		    			}
		    			usercl.setList(list2);
		    			listClass.add(usercl);
					}
				}else{
					return null;
				}
			} catch (Exception e) {
				System.out.println("e----->"+e.toString());
				return null;
			}
		
		return listClass;
	}
	
	
	/*
	 * 请求服务器获取通讯录好友列表
	 */
	public void request(int area)
	{
		UserInfo userinfo=UserSessionStore.getUser(this.getContext().getApplicationContext()).getParentUser();
		UserInfo userchildinfo=(UserInfo) UserSessionStore.getUser(this.getContext().getApplicationContext()).getChildList().get(0);
		this.getRequest().addParam("operFlag", "getFriendList");
		this.getRequest().addParam("sfz", userinfo.getIdCard());
		this.getRequest().addParam("userid", userinfo.getUserId());
		this.getRequest().addParam("xxdm", userchildinfo.getSchoolCode());
		this.getRequest().addParam("xn",userchildinfo.getSchoolYear());
		this.getRequest().addParam("xq", userchildinfo.getTerm());
		this.getRequest().send("/jxhdapp/jstxAppAction.do", area, this.getContext(),
				(MainActivity) this.getContext());
	}
}
