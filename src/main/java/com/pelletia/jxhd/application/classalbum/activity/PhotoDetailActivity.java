/*
 * Shows the details of one photo. onCreate reads the photo id "xpid" from the intent, asks
 * PhotoDetailAction to request it with this activity as the callback, and then finds the views. On
 * success the JSON is parsed into pojo, and class, releaser, description, time, title and
 * thumbnail are written to the screen. A failure returns without changing the screen.
 */
package com.pelletia.jxhd.application.classalbum.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.ui.NavigationActivity;
import com.pelletia.jxhd.base.ui.NavigationType;
import com.pelletia.jxhd.app.config.ServerRequestClient;
import com.pelletia.jxhd.http.ResponseCallback;
import com.pelletia.jxhd.application.classalbum.action.PhotoDetailAction;
import com.pelletia.jxhd.application.classalbum.pojo.PhotoDetailPojo;
import com.pelletia.jxhd.util.date.DateUtils2;
import com.pelletia.jxhd.view.smartImageView.SmartImageView;

import cz.msebera.android.httpclient.Header;

public class PhotoDetailActivity extends NavigationActivity implements ResponseCallback {
    
    private PhotoDetailAction action;
    private PhotoDetailPojo pojo=new PhotoDetailPojo();
    private String url = "";
    private String xpid="";
    private static final int REQUESTCODE = 0;
    private TextView tvClass, tvReleaser, tvContent ,tvTime,tvTitle;
    private SmartImageView photo;
   
    /**
     * Sends the request during onCreate; the views the response fills are found in initView, which
     * onCreate runs right after this.
     */
    private void initData() {
        action = (PhotoDetailAction) getAction();
        url=ServerRequestClient.getInstance().getSecondaryServerUrl();
        Intent intent = this.getIntent();
        xpid = intent.getStringExtra("xpid");
        // REQUESTCODE is passed back as requestCode in the callbacks.
        action.RequestData(xpid,REQUESTCODE, this, this);
    }

    private void initView() {
        this.setContentView(R.layout.activity_photos_detail);
        // Return-style navigation bar with a fixed title, no image and no extra items.
        this.getNavigation(NavigationType.RETURN, R.drawable.titlebar_return_button, "详情", null, CSNAVIGATION_NONE_IMAGE, new String[] {});
        this.tvClass=(TextView) findViewById(R.id.photos_detail_grade_class);
        this.tvReleaser=(TextView) findViewById(R.id.photos_detail_releaser);
        this.tvContent=(TextView) findViewById(R.id.photos_detail_content);
        this.photo=(SmartImageView) findViewById(R.id.photos_detail_photo);
        this.tvTime=(TextView) findViewById(R.id.item_time);
        this.tvTitle=(TextView) findViewById(R.id.item_title);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);       
        initData();
        initView();
    }

    @Override
    public boolean onSuccessResponse(int requestCode, int statusCode, Header[] headers, byte[] responseBody) {
        // Decoded with the platform default charset.
        String jsonStr=new String(responseBody);
        action.getJson(jsonStr,pojo);
        // Grade name and class name are joined with no separator.
        tvClass.setText(pojo.getNjmc()+pojo.getBjmc());
        tvReleaser.setText(pojo.getName());
        tvContent.setText(pojo.getXcms());
        // If the date cannot be formatted, the error is only logged and the time view keeps its
        // previous text.
        try {
            tvTime.setText(DateUtils2.formatDate(pojo.getFbsj()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvTitle.setText(pojo.getXcmc());
        // The thumbnail path is appended to the server base, with default_pic passed as the
        // default image.
        photo.setImageUrl(url+pojo.getSltlj(), R.drawable.default_pic);
        return false;
    }

    @Override
    public boolean onFailureResponse(int requestCode, int statusCode, Header[] headers, byte[] responseBody, Throwable error) {    
        return false;
    }
}
