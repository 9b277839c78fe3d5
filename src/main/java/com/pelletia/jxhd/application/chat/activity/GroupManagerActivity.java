/*
 * Lets the user view, add, rename and delete friend groups by sending each change through
 * GroupManagerAction and updating the shown list when the server replies. Each request carries one
 * of the four request ids, and onSuccessResponse branches on that id to choose how to parse the
 * body and change the list. The fields loc and groupName carry the target row and the new name
 * from the dialog that started a rename or delete over to the reply handler, so they are set
 * before the request goes out. After a confirmed add, rename or delete, a broadcast with action
 * "Intent.MODIFY.FRIEND" is sent.
 */
package com.pelletia.jxhd.application.chat.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.ui.NavigationActivity;
import com.pelletia.jxhd.base.ui.NavigationType;
import com.pelletia.jxhd.http.ResponseCallback;
import com.pelletia.jxhd.application.chat.action.GroupManagerAction;
import com.pelletia.jxhd.application.chat.adapter.GroupManagerAdapter;
import com.pelletia.jxhd.application.chat.adapter.GroupManagerAdapter.OnDeleteClickListener;
import com.pelletia.jxhd.application.chat.pojo.FriendGroupPojo;

import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;

/**
 * 分组管理
 */
public class GroupManagerActivity extends NavigationActivity implements
		OnItemClickListener, ResponseCallback, OnDeleteClickListener {
	// ListView
	ListView listView;
	// 自定义适配器
	GroupManagerAdapter adapter;
	// 分组集合
	List list = new ArrayList();
	// 弹出对话框
	android.app.AlertDialog delDialog;
	// 增加分组的对话框
	Dialog addBuilder;
	// 修改分组的对话框
	Dialog modifyBuilder;
	// 弹出窗口
	PopupWindow deleteWindow;
	// 逻辑类
	GroupManagerAction action;

	/**
	 * Request ids are passed to every action call and come back as requestId in the callbacks.
	 * They must stay distinct so that each reply reaches its own branch.
	 */
	private final int GETGROUP = 0, NEWGROUP = 1, DELGROUP = 2, MODIFY = 3;
	// 删除或修改的分组在集合中的位置
	int loc = 0;
	// 修改后的分组名称
	String groupName = "";

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupmanager);
		initView();
	}

	/** 初始化控件 */
	private void initView() {

		getNavigation(NavigationType.RETURN,
				R.drawable.titlebar_return_button,
				getString(R.string.managergroup), null,
				R.drawable.title_bar_add, new String[0]);

		// The base class supplies the action, and this cast requires it to be a GroupManagerAction
		// for this screen.
		action = (GroupManagerAction) getAction();
		// 获取分组信息
		action.requestGroup(GETGROUP);
		// The loading indicator is hidden again in either response callback.
		showLoading(getResources().getString(R.string.loading));
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		// The adapter is built on the same list object, so the screen updates by changing list in
		// place and calling notifyDataSetChanged. Reassigning list would disconnect it from the
		// adapter.
		adapter = new GroupManagerAdapter(this, list, this);
		listView.setAdapter(adapter);

	}

	@Override
	public void onDelete(View view, int postion) {

		// The adapter calls this when a row's delete control is tapped, and the tapped view
		// becomes the anchor for the popup.
		deletePopup(view, postion);
	}

	/**
	 * 导航栏点击事件
	 */
	@Override
	public void onCSNavigationClick(View v) {
		switch (v.getId()) {

		// The extra navigation button, given the add icon in initView, opens the add-group dialog.
		case R.id.CSNavigationOther:

			// 增加对话框
			addBuilder = new Dialog(this, R.style.dialog);
			// The dialog is shown first and only then has its window made opaque and its content
			// set from the layout, so the view lookups below depend on that order.
			addBuilder.show();
			Window window = addBuilder.getWindow();
			LayoutParams attibute = window.getAttributes();
			// 不透明
			attibute.alpha = 1.0f;
			window.setAttributes(attibute);
			window.setContentView(R.layout.addgroup_dialog);
			final EditText groupNameEt = (EditText) window
					.findViewById(R.id.group_name);
			Button cancle = (Button) window.findViewById(R.id.cancle);
			Button sure = (Button) window.findViewById(R.id.sure);
			cancle.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					addBuilder.cancel();
				}
			});
			sure.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The dialog closes whatever was typed. A name that is empty after trim, for
					// example "   ", only shows a toast, and no request is sent.
					addBuilder.cancel();
					String name = groupNameEt.getText().toString().trim();
					if (!name.equals("")) {
						showLoading(getResources().getString(R.string.loading));
						action.requestNewGroup(NEWGROUP, name);
					} else {

						Toast.makeText(
								GroupManagerActivity.this,
								getResources()
										.getString(R.string.group_name_null),
								Toast.LENGTH_SHORT).show();
					}

				}
			});

			break;
		// 返回
		case R.id.CSNavigationReturn:
			// Result code 4 goes back to the caller here and also in onKeyDown.
			setResult(4);
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 分组列表点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

		// 修改对话框
		modifyBuilder = new Dialog(this, R.style.dialog);
		// Tapping a row opens the rename dialog for that row's position.
		modifyBuilder.show();
		Window window = modifyBuilder.getWindow();
		LayoutParams attibute = window.getAttributes();
		// 不透明
		attibute.alpha = 1.0f;
		window.setAttributes(attibute);
		window.setContentView(R.layout.modifygroup_dialog);
		final EditText groupNameEt = (EditText) window
				.findViewById(R.id.group_name);
		Button cancle = (Button) window.findViewById(R.id.cancle);
		Button sure = (Button) window.findViewById(R.id.sure);
		cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				modifyBuilder.cancel();
			}
		});
		sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				modifyBuilder.cancel();
				groupName = groupNameEt.getText().toString().trim();
				if (!groupName.equals("")) {
					// loc records the row so the MODIFY reply knows which entry to rename.
					// groupName was saved just above for the same reply.
					loc = position;
					// This checks the row's current name, not the new one. A group whose name is
					// "默认分组" is never renamed: only a toast appears and no request is sent.
					if (((FriendGroupPojo) list.get(position)).getFzmc().equals(
							"默认分组")) {

						// “默认分组”不能修改
						Toast.makeText(GroupManagerActivity.this, 
								getResources().getString(R.string.no_modify),
								Toast.LENGTH_SHORT).show();
					} else {

						// 请求对话框
						showLoading(getResources().getString(R.string.loading));
						// The rename request sends the group's getFzid value together with the
						// trimmed new name.
						action.modifyGroup(MODIFY, ((FriendGroupPojo) list
								.get(position)).getFzid(), groupName);
					}

				} else {

					Toast.makeText(GroupManagerActivity.this, getResources()
						.getString(R.string.group_name_null),
						Toast.LENGTH_SHORT).show();
				}

			}
		});

	}

	@Override
	public boolean onSuccessResponse(int requestId, int statusCode, Header[] headers,
			byte[] responseBody) {

		cancelLoading();
		// A null body shows the network toast. A non-null body with a requestId matching none of
		// the four ids changes nothing.
		if (responseBody != null) {
			if (requestId == GETGROUP) {
				// 数据分析显示
				list.clear();
				// The whole list is replaced rather than appended to, so loading again does not
				// duplicate rows.
				list.addAll(action.anaGroup(new String(responseBody)));
				adapter.notifyDataSetChanged();

			} else if (requestId == NEWGROUP) {

				// A null result from anaNewGroup is treated as a failure and shows the network
				// toast instead of adding a row.
				FriendGroupPojo friendGrouppojo = action.anaNewGroup(new String(responseBody));
				if (friendGrouppojo != null) {

					sendBroadcast();
					// 显示
					list.add(friendGrouppojo);
					adapter.notifyDataSetChanged();

				} else {

					Toast.makeText(this, getResources()
							.getString(R.string.network_unavailable),
							Toast.LENGTH_SHORT).show();
				}

			} else if (requestId == this.DELGROUP) {

				// 删除成功
				if (new String(responseBody).contains("删除成功")) {

					// This is reached only when the body text contains the delete-success phrase;
					// any other body counts as a failure. loc was set in deleteDialog right before
					// the request, so it indexes the deleted row.
					sendBroadcast();
					Toast.makeText(this, getResources()
							.getString(R.string.delete_success),
							Toast.LENGTH_SHORT).show();
					// Because loc is an int, this removes by index, not by object.
					list.remove(loc);
					adapter.notifyDataSetChanged();

				} else {
					// 无法删除
					Toast.makeText(this, getResources()
							.getString(R.string.delete_false),
							Toast.LENGTH_SHORT).show();
				}

			} else if (requestId == this.MODIFY) {

				// 修改成功
				if (new String(responseBody).contains("修改成功")) {

					// The rename is applied locally using groupName and loc, both stored when the
					// dialog was confirmed. It happens only if the body contains the
					// modify-success phrase.
					sendBroadcast();
					Toast.makeText(this, getResources()
							.getString(R.string.modify_success),
							Toast.LENGTH_SHORT).show();
					((FriendGroupPojo) list.get(loc)).setFzmc(groupName);
					adapter.notifyDataSetChanged();

				} else {
					// 无法修改
					Toast.makeText(this, getResources()
							.getString(R.string.modify_fail),
							Toast.LENGTH_SHORT).show();
				}
			}

		} else {

			Toast.makeText(this, getResources()
					.getString(R.string.network_unavailable),
					Toast.LENGTH_SHORT).show();
		}
		// Every branch returns false.
		return false;
	}

	@Override
	public boolean onFailureResponse(int requestId, int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {

		// A failed request only hides the loading indicator and shows no message.
		cancelLoading();
		return false;
	}

	/** 显示删除分组的弹出窗口 */
	private void deletePopup(View v, final int position) {

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// 获取自定义布局文件的视图
		View popupView = inflater.inflate(R.layout.groupmanager_popup, null);
		// 创建PopupWindow实例
		deleteWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Being focusable and outside-touchable, together with the background drawable set below,
		// lets a tap outside the popup dismiss it.
		deleteWindow.setFocusable(true);
		deleteWindow.setOutsideTouchable(true);
		RelativeLayout delLayout = (RelativeLayout) popupView
				.findViewById(R.id.del_layout);
		// 删除信息
		delLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// For the group named "默认分组", the popup stays open and only a toast is shown.
				if (((FriendGroupPojo) list.get(position)).getFzmc().equals(
						"默认分组")) {
					Toast.makeText(GroupManagerActivity.this, getResources()
							.getString(R.string.no_delete), Toast.LENGTH_SHORT)
							.show();
				} else {

					deleteWindow.dismiss();
					// The popup closes before the confirmation dialog opens.
					deleteDialog(position);
				}

			}

		});
		deleteWindow.setBackgroundDrawable(new BitmapDrawable());

		// x is the clicked view's left plus its width minus popupView's measured width, e.g.
		// 40 + 300 - 120 = 220, putting the popup at the view's right edge; y is the view's top.
		// popupView is not laid out yet, so it is measured first.
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// 显示在点击的控件位置
		deleteWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0]
				+ v.getWidth() - popupView.getMeasuredWidth(), location[1]);

	}

	/**
	 * 删除对话框
	 * 
	 * @param position
	 */
	final void deleteDialog(final int position) {
		// The confirmation dialog is not cancelable, so only its two buttons close it. It sits at
		// the bottom with the bottomstyle window animation.
		delDialog = new android.app.AlertDialog.Builder(this, R.style.dialog)
				.create();
		delDialog.show();
		delDialog.setCancelable(false);
		Window window = delDialog.getWindow();
		android.view.WindowManager.LayoutParams attibute = window
				.getAttributes();
		// 不透明
		attibute.alpha = 1.0f;
		window.setAttributes(attibute);
		// 加动画
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.bottomstyle);
		window.setContentView(R.layout.delgroup_dialog);
		Button del = (Button) window.findViewById(R.id.del);
		Button cancle = (Button) window.findViewById(R.id.cancle);
		del.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				delDialog.dismiss();
				// loc is set before the delete request is sent so that the DELGROUP reply removes
				// this row.
				loc = position;
				action.deleteGroup(DELGROUP,
						((FriendGroupPojo) list.get(position)).getFzid());
				showLoading(getResources().getString(R.string.loading));
			}
		});
		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				delDialog.dismiss();
			}
		});
	}

	/** 手动返回 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press returns result 4 and finishes, the same as the navigation return.
		// Repeated key events fall through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

			setResult(4);
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);

	}

	/**
	 * This is called only after the server confirms an add, rename or delete.
	 */
	private void sendBroadcast(){
	    Intent intent = new Intent();
        intent.setAction("Intent.MODIFY.FRIEND");
        this.sendBroadcast(intent);
	}
}
