package com.pelletia.jxhd.application.classcircle.action;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.action.BaseAction;
import com.pelletia.jxhd.http.ResponseCallback;
import com.pelletia.jxhd.model.user.UserInfo;
import com.pelletia.jxhd.session.UserSessionStore;

public class CircleMsgSendAction extends BaseAction {
	
	/**
	 * The value 2 overlaps CircleDetailAction.REQUEST_LIKE. Codes are only unique within the
	 * callback that receives them.
	 */
	public static final int REQUEST_COMMENT = 2;
	
	
	/**
	 * @param xxfbid
	 * @param bplrsfz
	 * @param hfnr
	 * @param callback
	 */
	public void sendCommentRequest(String xxfbid,String bplrsfz,String hfnr,
			ResponseCallback callback) {
		UserInfo parentUser = UserSessionStore.getUser(getContext()
				.getApplicationContext()).getParentUser();
		getRequest().addParam("operFlag", "comment");
		getRequest().addParam("xxfbid", xxfbid);
		// Sends lx "02" with the text as hfnr. The URL comes from R.string.HTTP_CIRCLE instead of
		// a literal path.
		getRequest().addParam("lx", "02");
		getRequest().addParam("userid", parentUser.getUserId());
		getRequest().addParam("plrsfz", parentUser.getSfz());
		getRequest().addParam("bplrsfz", bplrsfz);
		getRequest().addParam("hfnr", hfnr);
		getRequest().post(getContext().getString(R.string.HTTP_CIRCLE), REQUEST_COMMENT, getContext(),callback);
	}
	
}
