/*
 * Sends the refresh query for one message type. It reads the parent user's id from the session and
 * adds it with a fixed appType, the caller's ywlx, time and timeFlag, and a page size of ten. It
 * then posts these to the queryRefresh endpoint and reports to the given callback under
 * requestCode.
 */
package com.pelletia.jxhd.application.message.action;

import com.pelletia.jxhd.session.UserSessionStore;
import com.pelletia.jxhd.base.action.BaseAction;
import com.pelletia.jxhd.http.ResponseCallback;

public class GetDetailMessageAction extends BaseAction
{
    public void request(final int requestCode, final ResponseCallback callback, String ywlx,String time,String timeFlag)
    {
        String uid = UserSessionStore.getUser(getContext().getApplicationContext()).getParentUser().getUserId();
        getRequest().addParam("uid", uid);
        getRequest().addParam("appType", "101");
        getRequest().addParam("ywlx",ywlx);
        getRequest().addParam("time", time);
        getRequest().addParam("timeFlag", timeFlag);
        getRequest().addParam("num", "10");
        getRequest().sendRequest("/jxhdapp/messagePushAppAction.do?operFlag=queryRefresh", requestCode, getContext(), callback);
    }
    
}
