/*
 * Requests the contact list from the server and turns the JSON reply into UserClass groups, each
 * holding its User members. request reads the parent user and the first child from the session and
 * adds their identity, school and term values as parameters. It then sends the call, passing the
 * context cast to MainActivity. anaJson parses a reply string into the group list.
 */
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
		// Returns null when state is not "0" or parsing throws. Returns an empty list when fzList
		// is empty, and otherwise one UserClass per group in server order.
		List listClass=new ArrayList();
			try {
				if("0".equals(new JSONObject(jsonStr).getString("state"))){
					JSONArray array = new JSONObject(jsonStr).getJSONObject("info").getJSONArray("fzList");
					for (int i = 0; i < array.length(); i++) {
						JSONObject groupJson=(JSONObject) array.get(i);
						UserClass usercl = new UserClass();
						//对userclass进行赋值
		    			//创建时间
		    			usercl.setCjtime(groupJson.has("cjtime")?groupJson.getString("cjtime"):"");
		    			//分组id
		    			usercl.setFzid(groupJson.has("fzid")?groupJson.getString("fzid"):"");
		    			//分组名称
		    			usercl.setFzmc(groupJson.has("fzmc")?groupJson.getString("fzmc"):"");
		    			//对List<User> memberList 进行赋值
		    			
		    			List<User> memberList=new ArrayList<User>();
		    			// Unlike the optional fields, fzcyList must be present. getJSONArray
		    			// throws when it is missing, and the catch then returns null for the whole
		    			// reply.
		    			JSONArray memberArray = groupJson.getJSONArray("fzcyList");
		    			for (int j = 0; j < memberArray.length(); j++) {
		    				JSONObject memberJson=(JSONObject) memberArray.get(j);
		    				// Absent member fields become empty strings, and the nickname is read
		    				// from the cybz key.
		    				User user=new User();
		        			//登陆用户名
		        			user.setLoginname(memberJson.has("loginname")?memberJson.getString("loginname"):"");
		        			//备注信息
		        			user.setBz(memberJson.has("bz")?memberJson.getString("bz"):"");
		        			//成员表id
		        			user.setCybid(memberJson.has("cybid")?memberJson.getString("cybid"):"");
		        			//联系方式
		        			user.setCylxfs(memberJson.has("cylxfs")?memberJson.getString("cylxfs"):"");
		        			//分组ID
		        			user.setFzid(memberJson.has("fzid")?memberJson.getString("fzid"):"");
		        			//成员别名
		        			user.setNickName(memberJson.has("cybz")?memberJson.getString("cybz"):"");
		        			//用户id
		        			user.setUserid(memberJson.has("userid")?memberJson.getString("userid"):"");
		        			memberList.add(user);
		    			}
		    			usercl.setList(memberList);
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
	public void request(int requestCode)
	{
		UserInfo userinfo=UserSessionStore.getUser(this.getContext().getApplicationContext()).getParentUser();
		// get(0) throws if the session holds no children, so request needs at least one child.
		UserInfo userchildinfo=UserSessionStore.getUser(this.getContext().getApplicationContext()).getChildList().get(0);
		this.getRequest().addParam("operFlag", "getFriendList");
		this.getRequest().addParam("sfz", userinfo.getIdCard());
		this.getRequest().addParam("userid", userinfo.getUserId());
		this.getRequest().addParam("xxdm", userchildinfo.getSchoolCode());
		this.getRequest().addParam("xn",userchildinfo.getSchoolYear());
		this.getRequest().addParam("xq", userchildinfo.getTerm());
		// The context is cast to MainActivity, so this throws ClassCastException unless the action
		// runs with a MainActivity context.
		this.getRequest().send("/jxhdapp/jstxAppAction.do", requestCode, this.getContext(),
				(MainActivity) this.getContext());
	}
}
