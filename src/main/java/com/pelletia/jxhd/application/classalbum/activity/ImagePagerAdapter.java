/*
 * Feeds the image pager one ImageDetailFragment per entry of the activity's photo list, building
 * each image URL from the activity's server base and the entry's path. It also records which
 * fragment the pager last made primary, which the activity reads when saving the displayed bitmap.
 */
package com.pelletia.jxhd.application.classalbum.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.pelletia.jxhd.application.classalbum.pojo.ThemeAllPojo;
import com.pelletia.jxhd.application.classcircle.view.ImageDetailFragment;

import java.util.ArrayList;

class ImagePagerAdapter extends FragmentStatePagerAdapter {

    final ImagePagerAndOtherOptionActivity activity;

    /**
     * This is the same list object the activity holds, so clearing it there also empties this
     * adapter.
     */
    public ArrayList fileList;

    public ImagePagerAdapter(ImagePagerAndOtherOptionActivity activity, FragmentManager fm,
            ArrayList fileList) {
        super(fm);
        this.activity = activity;
        this.fileList = fileList;
    }

    @Override
    public int getCount() {

        // A null list gives an empty pager instead of an exception.
        return fileList == null ? 0 : fileList.size();
    }

    @Override
    public Fragment getItem(int position) {
        // The base and the path are joined with no separator added, so the base must end where the
        // path begins.
        final String url = this.activity.imgUri + ((ThemeAllPojo) fileList.get(position)).getXplj();
        return ImageDetailFragment.newInstance(url);
    }

    public ImageDetailFragment currentImageFragment;

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The pager calls this whenever a page becomes primary, so the field always names the page
        // most recently settled on.
        currentImageFragment = (ImageDetailFragment) object;
        super.setPrimaryItem(container, position, object);
    }

}
