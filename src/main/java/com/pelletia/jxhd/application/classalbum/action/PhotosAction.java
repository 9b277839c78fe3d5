/*
 * Fetches pages of class albums for one child of the logged-in parent and merges them into a
 * shared linked list. sendRequest builds a jz_query_lb request from the session data of the parent
 * and of the chosen child. Depending on op, it uses the fbsj of the list's first or last item as
 * the time cursor. getJson parses the reply, updates the pojo's xssfz and CommonTimePojo, and
 * inserts each album at the head or tail of the list. The list field links the two: getJson or
 * setList must have set it before sendRequest runs with op 0 or 1.
 */
package com.pelletia.jxhd.application.classalbum.action;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.action.BaseAction;
import com.pelletia.jxhd.http.ExtendedResponseCallback;
import com.pelletia.jxhd.application.classalbum.activity.PhotosFragmentActivity;
import com.pelletia.jxhd.application.classalbum.pojo.CommonTimePojo;
import com.pelletia.jxhd.application.classalbum.pojo.ReThemeListPojo;
import com.pelletia.jxhd.application.classalbum.pojo.ThemeListPojo;
import com.pelletia.jxhd.model.user.UserInfo;
import com.pelletia.jxhd.session.UserSessionStore;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotosAction extends BaseAction {

	/**
	 * Sent as num for op -1 and 0; op 1 sends no num.
	 */
	private static final int rowcount = 10;// 每次加载记录数
	/**
	 * Filled by getJson and read at both ends by sendRequest to build the paging cursor.
	 */
	private LinkedList list;

	/**
	 * choose picks where albums go: 1 puts each at the head, and 0 and -1 append at the tail. Any
	 * other value drops them. With choose 1 items are prepended one at a time, so a reply of A, B
	 * ends up at the front as B, A.
	 */
	public Map getJson(String result, ReThemeListPojo pojo,int choose) {
		Map map = new HashMap();
		// Written back unchanged when state is not "0".
		String xssfz = pojo.getXssfz();

		list = pojo.getList();
		CommonTimePojo comTimePojo = pojo.getComTimePojo();
		try {
			JSONObject jsonObject = new JSONObject(result);

			String state = jsonObject.getString("state");
			map.put("hasData", "0".equals(state));
			
			if ("0".equals(state)) {

				// getString throws when xssfz is missing, which stops parsing before the list is
				// touched.
				xssfz = jsonObject.getString("xssfz");
				JSONObject jsTimePage = jsonObject.getJSONObject("TimePage");
				String endFlag = jsTimePage.getString("endFlag");
				JSONObject json;
				JSONArray jsonList;
				if(jsonObject.has("TimePage")){
					json = jsonObject.getJSONObject("TimePage");
				}
				else
					json = new JSONObject();
				if(jsonObject.has("list")){
					jsonList = jsonObject.getJSONArray("list");
				}
				else
					jsonList = new JSONArray();
				
				
				comTimePojo.setTime(json.has("time") ? json.getString("time") : "");
				comTimePojo.setTimeFlag(json.has("timeFlag") ? json.getString("timeFlag") : "");
				comTimePojo.setNum(json.has("num") ? json.getString("num") : "");
				comTimePojo.setEndFlag(json.has("endFlag") ? json.getString("endFlag") : "");
			int len =	jsonList.length();	
			for(int i=0;i<len;i++) {
				
				ThemeListPojo tPojo =new ThemeListPojo();
				JSONObject jo = (JSONObject) jsonList.get(i);

				tPojo.setXcmc(jo.has("xcmc") ? jo.getString("xcmc") : "");
				tPojo.setId(jo.has("id") ? jo.getString("id") : "");
				tPojo.setAmount(jo.has("amount") ? jo.getString("amount") : "");
				tPojo.setSltlj(jo.has("sltlj") ? jo.getString("sltlj") : "");
				tPojo.setNjmc(jo.has("njmc") ? jo.getString("njmc") : "");
				tPojo.setBjmc(jo.has("bjmc") ? jo.getString("bjmc") : "");
				tPojo.setName(jo.has("name") ? jo.getString("name") : "");
				tPojo.setFbsj(jo.has("fbsj") ? jo.getString("fbsj") : "");
				
				if(choose == 1){
					
					list.addFirst(tPojo);
				}
				else if(choose == 0){
					list.addLast(tPojo);
				}
				else if(choose == -1){
					list.add(tPojo);
				}
			}
			
			// isEnd is true only when endFlag equals "0".
			map.put("isEnd", "0".equals(endFlag));
			} else {
			    // no items
			    map.put("isEnd", true);
			}
			// list is the same object taken from the pojo, so setList hands back the instance just
			// changed. These lines run only when parsing succeeds.
			pojo.setXssfz(xssfz);
			pojo.setComTimePojo(comTimePojo);
			pojo.setList(list);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		return map;
		
	}

	public LinkedList getList() {
		return list;
	}

	/**
	 * page indexes the session's child list and also tags the request. An index out of range makes
	 * get throw before anything is sent. op -1 is the first load, and timeFlag carries op as text.
	 */
	public void sendRequest(int page,int op,ExtendedResponseCallback responsecallback) {
		UserSessionStore.getUser(getContext()
				.getApplicationContext()).getChildList().get(page);
	    if(op == -1){//初始加载
        		getRequest().put("time", "");
        		getRequest().put("num", rowcount);
    		}
	    else if(op == 0){
			// Needs a non-empty list; an empty one makes get(-1) throw.
			String time=((ThemeListPojo) list.get(list.size()-1)).getFbsj();
			getRequest().put("time", time);
			getRequest().put("num", rowcount);//获取记录数
		}else if(op == 1){
			// op 1 uses the head item's fbsj as the cursor instead of the tail's.
			String time=((ThemeListPojo) list.get(0)).getFbsj();
			getRequest().put("time", time);
		}
		

		UserInfo user = UserSessionStore.getUser(getContext().getApplicationContext()).getParentUser();
		List<UserInfo> child = UserSessionStore.getUser(getContext()).getChildList();
		String xxdm=child.get(page).getXxdm();// 学校代码
		String xn=child.get(page).getXn();// 学年
		String xq=child.get(page).getXq();// 学期
		String bjid=child.get(page).getBjid();// 班级id
		String xssfz=child.get(page).getXssfz();// 学生身份证
		
		// The parent's jzsfz value is sent under the key jssfz.
		getRequest().put("jssfz", user.getJzsfz());
		getRequest().put("userid", user.getUserid());
		getRequest().put("operFlag", "jz_query_lb");
		getRequest().put("timeFlag", op+"");
		getRequest().put("xxdm", xxdm);
		getRequest().put("xn", xn);
		getRequest().put("xq", xq);
		getRequest().put("bjid", bjid);
		getRequest().put("xssfz", xssfz);

		// getContext() is cast to PhotosFragmentActivity, so this action must run with that
		// activity as its context or the cast throws.
		getRequest().send(getContext().getString(R.string.PHOTO_QUERY), page,op,(PhotosFragmentActivity)getContext(),responsecallback);
		
	}

	/**
	 * Lets the caller hand in the list to page against before sendRequest runs with op 0 or 1.
	 */
	public void setList(LinkedList list) {
		this.list = list;
	}
}
