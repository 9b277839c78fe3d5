/*
 * Requests and parses the detail of one homework item for the logged-in parent. sendRequest sends
 * the homework id, the parent's id card and user id to the homework query URL, and casts the
 * context to HomeWorkDetailActivity as the callback target. The action must therefore run with
 * that activity as its context. anajson fills the holder's homework pojo and splits the
 * attachments into picture and other lists, adding to the lists the holder already owns.
 */
package com.pelletia.jxhd.application.homework.action;

import android.widget.Toast;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.action.BaseAction;
import com.pelletia.jxhd.application.homework.activity.HomeWorkDetailActivity;
import com.pelletia.jxhd.application.homework.pojo.HomeWorkAttachmentPojo;
import com.pelletia.jxhd.application.homework.pojo.HomeWorkDetailPojo;
import com.pelletia.jxhd.application.homework.pojo.ReHomeWorkDetailPojo;
import com.pelletia.jxhd.model.user.UserInfo;
import com.pelletia.jxhd.session.UserSessionStore;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeWorkDetailAction extends BaseAction {


	/**
	 * Only state "0" fills anything; any other state leaves the holder untouched. Missing fields
	 * become "", but a missing xszycxPO or bjzyFjList throws into the catch, which shows a
	 * data-error toast. Fields and attachments set before the failure stay set.
	 */
	public void anajson(String response,ReHomeWorkDetailPojo redetailpojo){
		HomeWorkDetailPojo po = redetailpojo.getHomePojo();
		List<HomeWorkAttachmentPojo> picList = redetailpojo.getPicList();
		List<HomeWorkAttachmentPojo> audioList = redetailpojo.getAudioList();
		
		String state = "";
		try{
			JSONObject json = new JSONObject(response);
			state = json.has("state")?json.getString("state"):"";
			if ("0".equals(state)) {
				JSONObject xszycxPO = json.getJSONObject("xszycxPO");
				JSONArray bjzyFjList = json.getJSONArray("bjzyFjList");
				
				po.setZynr(xszycxPO.has("zynr")?xszycxPO.getString("zynr"):"");
				po.setKcmc(xszycxPO.has("kcmc")?xszycxPO.getString("kcmc"):"");
				po.setSkrq(xszycxPO.has("skrq")?xszycxPO.getString("skrq"):"");
				po.setFbr( xszycxPO.has("fbr")?xszycxPO.getString("fbr"):"");
				po.setFbrq(xszycxPO.has("fbrq")?xszycxPO.getString("fbrq"):"");
				
				int len = bjzyFjList.length();
				for(int j = 0;j<len;j++){
					HomeWorkAttachmentPojo attach = new HomeWorkAttachmentPojo();
					JSONObject caseObj = (JSONObject)bjzyFjList.get(j);
					attach.setFjmc( caseObj.has("fjmc")?caseObj.getString("fjmc"):"");
					attach.setFjlj( caseObj.has("fjlj")?caseObj.getString("fjlj"):"");
					attach.setFjdx( caseObj.has("fjdx")?caseObj.getString("fjdx"):"");
					String fjgs =  caseObj.has("fjgs")?caseObj.getString("fjgs"):"";
					// The extension check ignores case, so "JPG" and "png" both go to picList.
					// Anything else, an empty fjgs included, goes to audioList.
					attach.setFjgs(fjgs);
					// 图片类附件与其他附件分开存放
					if("jpg".equalsIgnoreCase(fjgs)||"gif".equalsIgnoreCase(fjgs)||
							"jpeg".equalsIgnoreCase(fjgs)||"png".equalsIgnoreCase(fjgs)||"bmp".equalsIgnoreCase(fjgs)){
						picList.add(attach);
					}else{
						audioList.add(attach);
					}
				}
			}
			
		}catch (Exception e) {
			Toast.makeText(getContext(), getContext().getString(R.string.data_exception_msg), Toast.LENGTH_SHORT).show();
		}
		
	}
	
	public void sendRequest(String zyid) {
		UserInfo parentUser = UserSessionStore.getUser(getContext().getApplicationContext()).getParentUser();
		UserInfo user = UserSessionStore.getUser(getContext().getApplicationContext()).getParentUser();
		
		getRequest().addParam("operFlag","jz_xszy_detail");
		getRequest().addParam("zyid", zyid);
		getRequest().addParam("jzsfz", parentUser.getIdCard());
		getRequest().addParam("userid", user.getUserId());
		
		getRequest().sendRequest(
				getContext().getString(R.string.HTTP_HOMEWORKQUERY_URL),
				0,getContext(), (HomeWorkDetailActivity) getContext());
	}
	
}
