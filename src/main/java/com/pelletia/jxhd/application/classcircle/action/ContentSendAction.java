/*
 * Publishes a class-circle topic for the logged-in parent, made of text plus image attachments
 * compressed to JPEG. sendReleaseRequest reads the parent and first child from UserSessionStore,
 * adds the text and session fields, then one stream and two descriptor fields per file. It posts
 * everything to the resource URL HTTP_CIRCLE with request code 0.
 */
package com.pelletia.jxhd.application.classcircle.action;

import android.graphics.Bitmap;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.action.BaseAction;
import com.pelletia.jxhd.http.ResponseCallback;
import com.pelletia.jxhd.model.user.UserInfo;
import com.pelletia.jxhd.image.BitmapUtils;
import com.pelletia.jxhd.session.UserSessionStore;

import java.io.ByteArrayInputStream;
import java.util.List;

public class ContentSendAction extends BaseAction {

	/**
	 * 发布主题，附带压缩后的图片附件
	 * @param callback
	 * @param fbnr
	 * @param fileList
	 */
    public void sendReleaseRequest(ResponseCallback callback,String fbnr,List fileList) {
        getRequest().addParam("operFlag", "add_ztfb");
        UserInfo parentInfo = UserSessionStore.getUser(getContext()
				.getApplicationContext()).getParentUser();
        UserInfo childInfo = UserSessionStore.getUser(getContext()
				.getApplicationContext()).getChildList().get(0);
        getRequest().addParam("sfz", parentInfo.getSfz());
        getRequest().addParam("fbnr", fbnr);
        getRequest().addParam("userid", parentInfo.getUserId());
        // fileList holds file paths; each element is cast to String, so any other type throws. An
        // empty list posts the text with no attachments.
        int fileNum = fileList.size();
        getRequest().addParam("xn", childInfo.getXn());
        getRequest().addParam("xq", childInfo.getXq());
        for(int i = 0; i < fileNum; i++){
            String filePath = (String) fileList.get(i);
            // The EXIF rotation read from each file is passed to the compressor along with the
            // fixed arguments.
            int degrees = BitmapUtils.readExifRotation(filePath);
            ByteArrayInputStream inputStream = BitmapUtils.compressFileToStream(filePath, 900,
            		600, Bitmap.CompressFormat.JPEG, 102400, degrees);
            // Fields are indexed by position: two files give fjList[0].attach and
            // fjList[1].attach, each with suffix jpg and attachType 01.
            getRequest().addStream("fjList[" + i + "].attach", inputStream);
            getRequest().addParam("fjList[" + i + "].suffix", "jpg");
            getRequest().addParam("fjList[" + i + "].attachType", "01");
        }
        getRequest().post(getContext().getString(R.string.HTTP_CIRCLE), 0, getContext(), callback);
        
    }
    
    
}
