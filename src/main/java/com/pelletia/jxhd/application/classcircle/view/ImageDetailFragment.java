/*
 * One page of the image viewer. newInstance puts the URL into the fragment arguments, and onCreate
 * reads it back. onCreateView builds a full-screen SmartImageView wrapped by a PhotoViewAttacher.
 * onActivityCreated starts loading the image once that view exists.
 */
package com.pelletia.jxhd.application.classcircle.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.application.chat.widget.photoview.PhotoViewAttacher;
import com.pelletia.jxhd.view.smartImageView.SmartImageView;

/**
 * 查看大图的单页：全屏显示 url 指向的图片
 * 保存图片时通过 getmAttacher() 取当前显示的位图。
 */
public class ImageDetailFragment extends Fragment {

	private String mImageUrl;
	private SmartImageView mImageView;
	private PhotoViewAttacher mAttacher;

	public static ImageDetailFragment newInstance(String imageUrl) {
		final ImageDetailFragment f = new ImageDetailFragment();

		// Keeping the URL in the arguments rather than in a field lets it survive the framework
		// re-creating the fragment.
		final Bundle args = new Bundle();
		args.putString("url", imageUrl);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the URL stays null.
		mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mImageView = new SmartImageView(getActivity());
		mImageView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// A new attacher is made each time the view is rebuilt, so callers must fetch it again
		// after re-creation.
		mAttacher = new PhotoViewAttacher(mImageView);
		return mImageView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 加载失败时显示默认图片
		mImageView.setImageUrl(mImageUrl, R.drawable.default_pic);
	}

	/**
	 * Null until onCreateView has run.
	 */
	public PhotoViewAttacher getmAttacher() {
		return mAttacher;
	}
}
