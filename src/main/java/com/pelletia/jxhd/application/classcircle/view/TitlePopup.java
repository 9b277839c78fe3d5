/*
 * A horizontal action menu shown in a PopupWindow. Actions are collected with addAction. Each show
 * rebuilds one equal-width TextView per action and then places the popup just left of the anchor
 * view. A tap dismisses the popup and reports the action and its index to the listener set by
 * setItemOnClickListener.
 */
package com.pelletia.jxhd.application.classcircle.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 班级圈“赞/评论”弹出菜单
 * 横向排列 addAction 加入的各项，显示在被点击按钮的左侧；点击某项后关闭并回调 OnItemOnClickListener。
 */
public class TitlePopup extends PopupWindow {

	private Context mContext;
	// 菜单项容器
	private LinearLayout mLayout;
	// 菜单项
	private ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();
	private OnItemOnClickListener mItemOnClickListener;
	// 被点击按钮在屏幕上的位置
	private final int[] mLocation = new int[2];

	public TitlePopup(Context context, int width, int height) {
		super(context);
		this.mContext = context;
		setWidth(width);
		setHeight(height);
		// 点击外部或返回键关闭
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		// PopupWindow needs a background drawable to handle outside touches. A transparent one
		// leaves only mLayout's color visible.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		mLayout = new LinearLayout(context);
		mLayout.setOrientation(LinearLayout.HORIZONTAL);
		mLayout.setBackgroundColor(0xEE333333);
		setContentView(mLayout);
	}

	/**
	 * 添加菜单项，下标即 onItemClick 的 position
	 */
	public void addAction(ActionItem action) {
		mActionItems.add(action);
	}

	public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
		this.mItemOnClickListener = onItemOnClickListener;
	}

	/**
	 * 显示在 view 左侧 10px 处，垂直居中
	 */
	public void show(View view) {
		// 菜单项的文字可能已被 setItemTv 修改，每次显示前重建
		populateActions();
		// Example: an anchor at x=600, y=400 that is 40px tall, with a 300x60 popup, gives x =
		// 600-300-10 = 290 and y = 400-(60-40)/2 = 390, which centers the popup on the anchor's
		// height.
		view.getLocationOnScreen(mLocation);
		showAtLocation(view, Gravity.NO_GRAVITY, mLocation[0] - getWidth() - 10,
				mLocation[1] - (getHeight() - view.getHeight()) / 2);
	}

	private void populateActions() {
		mLayout.removeAllViews();
		// The icon edge is 20dp converted to pixels, e.g. 40px at density 2. setCompoundDrawables
		// uses the drawable's bounds, hence setBounds.
		int iconSize = (int) (20 * mContext.getResources().getDisplayMetrics().density);
		for (int i = 0; i < mActionItems.size(); i++) {
			final ActionItem item = mActionItems.get(i);
			final int position = i;
			TextView tv = new TextView(mContext);
			// Zero width with weight 1 splits the popup width evenly between the actions.
			tv.setLayoutParams(new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.MATCH_PARENT, 1));
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.WHITE);
			tv.setText(item.mTitle);
			Drawable icon = item.mDrawable;
			if (icon != null) {
				icon.setBounds(0, 0, iconSize, iconSize);
				tv.setCompoundDrawables(icon, null, null, null);
			}
			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Dismissing first closes the menu even if the callback opens another screen.
					// A listener must be set before any tap, because this call uses it unchecked.
					dismiss();
					mItemOnClickListener.onItemClick(item, position);
				}
			});
			mLayout.addView(tv);
		}
	}

	/**
	 * 菜单项点击回调
	 */
	public static interface OnItemOnClickListener {
		public void onItemClick(ActionItem item, int position);
	}
}
