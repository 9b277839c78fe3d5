/*
 * Lists one album's photos, taken from the intent's "xcid", in a pull list that pages by time. The
 * first request sends an empty time and "-1". Each later request sends the last loaded photo's
 * sctime and "0". PhotoThemeDisplayAction parses each response into the grouped list the adapter
 * shows and the flat pics list. Its isEnd and hasData flags decide whether more pages may load.
 * Tapping a photo opens ImagePagerAndOtherOptionActivity with that photo, pics and the album name.
 */
package com.pelletia.jxhd.application.classalbum.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.ui.NavigationActivity;
import com.pelletia.jxhd.base.ui.NavigationType;
import com.pelletia.jxhd.http.ResponseCallback;
import com.pelletia.jxhd.application.classalbum.action.PhotoThemeDisplayAction;
import com.pelletia.jxhd.application.classalbum.adapter.PhotoThemeDisplayAdapter;
import com.pelletia.jxhd.application.classalbum.listener.OnPhotoClickListener;
import com.pelletia.jxhd.application.classalbum.pojo.ReThemeAllPojo;
import com.pelletia.jxhd.application.classalbum.pojo.ThemeAllPojo;
import com.pelletia.jxhd.view.pullListView.OnLoadMoreListener;
import com.pelletia.jxhd.view.pullListView.PullListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cz.msebera.android.httpclient.Header;

public class PhotoThemeDisplayActivity extends NavigationActivity
              implements ResponseCallback,OnPhotoClickListener,OnLoadMoreListener {
    private PhotoThemeDisplayAction action;
    private PullListView pullListView;
    private static final int REQUEST_FIRST_CODE=0;
    private static final int REQUEST_MORE_CODE=1;
    private PhotoThemeDisplayAdapter disPlayAdapter;
    private  ReThemeAllPojo rePojo=new ReThemeAllPojo();
    /**
     * Holds groups; each group is a List of ThemeAllPojo, as onLoadMore's casts need. The adapter
     * shows this same list object.
     */
    private List allList=new ArrayList();
    /**
     * Flat list handed to the pager, which uses a tapped photo's serId as its index into this
     * list.
     */
    private ArrayList  pics=new ArrayList();
    private  String xcmc="";
    
    private void initData(String sctime,String paixu,int flag) {
        action = (PhotoThemeDisplayAction) getAction();
        String xcid=this.getIntent().getStringExtra("xcid");
        // sctime is the paging cursor, and flag comes back as requestCode to select the branch in
        // onSuccessResponse.
        action.requestData(sctime,paixu,xcid,flag, this, this);
    }
    
    private void initView(){
        this.pullListView=(PullListView) findViewById(R.id.photo_all_listview);
        this.disPlayAdapter=new PhotoThemeDisplayAdapter(this, allList,this);
        this.pullListView.setonLoadMoreListener(this);
     
        this.pullListView.setAdapter(disPlayAdapter);
    }
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_theme_display);
        xcmc=this.getIntent().getStringExtra("xcmc");
        this.getNavigation(NavigationType.RETURN, R.drawable.titlebar_return_button, xcmc, null, CSNAVIGATION_NONE_IMAGE, new String[]{});
        // Empty time and "-1" mark the first page.
        initData("","-1",REQUEST_FIRST_CODE);
        initView();
    }
 
    @Override
    public boolean onSuccessResponse(int requestCode, int statusCode, Header[] headers, byte[] responseBody) {
        // Points rePojo at the list the adapter displays before each parse.
        rePojo.setAllList(allList);
        String jsonStr=new String(responseBody);
        Map mp=action.parseJson(jsonStr,rePojo,requestCode,pics);
        Boolean ifLast=(Boolean)mp.get("isEnd");
        Boolean hasData=(Boolean)mp.get("hasData");
        // If either flag is missing, further loading is turned off, the footer is reset, and the
        // adapter is not notified.
        if(ifLast==null || hasData==null) {
            switch (requestCode) {
            case REQUEST_FIRST_CODE:
                pullListView.setLoadMoreEnabled(false);
                pullListView.onLoadMoreComplete();
                break;
            case REQUEST_MORE_CODE:
                pullListView.setLoadMoreEnabled(false);
                pullListView.onLoadMoreComplete();
                break;
            default:
                break;
            }
        }else {
            switch (requestCode) {
            case REQUEST_FIRST_CODE:
                // Without "hasData" (an empty album) isEnd is true, so the footer shows that all
                // is loaded. The list is refreshed either way.
                  pullListView.setLoadMoreEnabled(!ifLast);
                  pullListView.onLoadMoreComplete();
                break;
            case REQUEST_MORE_CODE:
                // When ifLast is true, no more pages load; when false, the footer stays active for
                // the next page.
                pullListView.setLoadMoreEnabled(ifLast?false:true);
                pullListView.onLoadMoreComplete();
                break;
            default:
                break;        
            }
            // Reached only when both flags are present.
            disPlayAdapter.notifyDataSetChanged();
        }
        return false;
    }

    @Override
    public boolean onFailureResponse(int requestCode, int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        return false;
    }

    @Override
    public void onPhotoClick(ThemeAllPojo th) {
        Intent intent = new Intent();
        intent.putExtra(ImagePagerAndOtherOptionActivity.EXTRA_IMAGE_SINGLE, th);
        // pics goes into the intent as a Serializable together with the tapped photo.
        intent.putExtra(ImagePagerAndOtherOptionActivity.EXTRA_IMAGE_LIST, pics);
        intent.putExtra("themeName", xcmc);
        intent.setClass(PhotoThemeDisplayActivity.this, ImagePagerAndOtherOptionActivity.class);
        startActivity(intent);
        
    }

    @Override
    public void onLoadMore() {
        // Expects allList to hold at least one non-empty group. For example, if the last group
        // ends with a photo whose sctime is T, the next request asks for photos after cursor T
        // with order "0".
        List lastGroup=(List)allList.get(allList.size()-1);
        ThemeAllPojo th=(ThemeAllPojo)lastGroup.get(lastGroup.size()-1);
        initData(th.getSctime(),"0",REQUEST_MORE_CODE);        
    }
}
