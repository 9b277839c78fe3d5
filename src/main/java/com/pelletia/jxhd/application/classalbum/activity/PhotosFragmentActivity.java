/*
 * Builds the parent pager's pages as PhotosFragment instances, each with its page index in
 * "FRAGMENT_INDEX". When the base class reports the current page, that page's fragment is asked to
 * request data. Responses come back here with their pageIndex and are handed to that fragment's
 * parseJSON. Any failure shows a toast.
 */
package com.pelletia.jxhd.application.classalbum.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.ui.NavigationType;
import com.pelletia.jxhd.base.BaseParentPagerActivity;
import com.pelletia.jxhd.http.ExtendedResponseCallback;
import com.pelletia.jxhd.application.classalbum.fragment.PhotosFragment;

import cz.msebera.android.httpclient.Header;

/**
 * Hosts one PhotosFragment per pager page and routes server responses to the page whose index
 * arrives as pageIndex.
 */
public class PhotosFragmentActivity extends BaseParentPagerActivity implements ExtendedResponseCallback {

    @Override
    protected Fragment getContentFragment(int index) {
        // The fragment receives this activity through its constructor and its page index through
        // its arguments.
        PhotosFragment fragment = new PhotosFragment(PhotosFragmentActivity.this);
        Bundle args = new Bundle();
        args.putInt("FRAGMENT_INDEX", index);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getNavigation(NavigationType.RETURN, R.drawable.titlebar_return_button, getString(R.string.photo_name), null, CSNAVIGATION_NONE_IMAGE, new String[] {});
    }

    @Override
    protected void onGetCurrentPageIndex(int index) {
        final PhotosFragment fragment = (PhotosFragment) getFragment(index);
        // Makes the current page's fragment start its request.
        fragment.otherFragmentRequest(-1);
    }

    @Override
    public boolean onSuccessResponse(int requestCode, int pageIndex, int statusCode, Header[] headers, String responseBody) {
        // pageIndex must be the index of the page that sent the request, or the response is parsed
        // by the wrong fragment.
        PhotosFragment fragment = (PhotosFragment) getFragment(pageIndex);
        fragment.parseJSON(responseBody, requestCode);
        return false;
    }

    @Override
    public boolean onFailureResponse(int requestCode, int pageIndex, int statusCode, Header[] headers, String responseBody, Throwable error) {
        // The same toast is shown for every page and request code, and the page is left unchanged.
        Toast.makeText(this, "服务器异常", Toast.LENGTH_SHORT).show();
        return false;
    }
}
