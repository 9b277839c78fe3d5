/*
 * Feeds the image viewer's pager one ImageDetailFragment per attachment, building each image
 * address from the activity's server prefix and the attachment's path. It also remembers which
 * fragment is on screen so the activity can save that fragment's bitmap.
 */
package com.pelletia.jxhd.application.homework.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.pelletia.jxhd.application.classcircle.view.ImageDetailFragment;
import com.pelletia.jxhd.application.homework.pojo.HomeWorkAttachmentPojo;

import java.util.ArrayList;

class ImagePagerAdapter extends FragmentStatePagerAdapter {
	final ImagePagerAndOtherOptionActivity activity;
	public ArrayList fileList;
	public ImageDetailFragment currentImageFragment;

	public ImagePagerAdapter(ImagePagerAndOtherOptionActivity activity, FragmentManager fm, ArrayList fList) {
		super(fm);
		this.activity = activity;
		fileList = fList;
	}

	@Override
	public int getCount() {
		// A null list yields an empty pager instead of an exception.
		return fileList == null ? 0 : fileList.size();
	}

	@Override
	public Fragment getItem(int position) {
		
		return ImageDetailFragment.newInstance(activity.imgUri+((HomeWorkAttachmentPojo)fileList.get(position)).getFjlj());
	}
	@Override 
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// ViewPager calls this with the fragment of the page now in front; onActivityResult reads
		// it to get the displayed bitmap.
		currentImageFragment = (ImageDetailFragment) object;
		super.setPrimaryItem(container, position, object);
	}

}
