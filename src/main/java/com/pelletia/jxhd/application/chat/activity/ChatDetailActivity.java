/*
 * Shows and edits one chat contact, found by the CYBID extra in the friend groups from
 * UserSessionStore, and sends edits or deletion through ChatDetailAction, whose replies come back
 * through the ResponseCallback methods. The fields nickName, tel, remark and groupName hold the
 * last saved values. verify compares the editors against them to decide whether a commit or an
 * exit needs handling. Group changes arrive from DetailChooseGroupActivity in onActivityResult.
 * Every exit returns result code MODIFYNICK with a NICKNAME extra.
 */
package com.pelletia.jxhd.application.chat.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.ui.NavigationActivity;
import com.pelletia.jxhd.base.ui.NavigationType;
import com.pelletia.jxhd.http.ResponseCallback;
import com.pelletia.jxhd.application.chat.action.ChatDetailAction;
import com.pelletia.jxhd.application.chat.domain.User;
import com.pelletia.jxhd.application.chat.domain.UserClass;
import com.pelletia.jxhd.session.UserSessionStore;
import com.easemob.chat.EMChatManager;

import java.util.List;

import cz.msebera.android.httpclient.Header;

public class ChatDetailActivity extends NavigationActivity implements
		ResponseCallback {

	/**
	 * Handles both the modify and the delete reply, choosing the branch by matching text in the
	 * decoded body rather than by requestCode. Both success branches broadcast action
	 * "Intent.MODIFY.FRIEND" so that receivers can reload friends. Returns false in every branch.
	 */
	@Override
	public boolean onSuccessResponse(int requestCode, int statusCode,
			Header[] headers, byte[] responseBody) {

		cancelLoading();

		if (responseBody != null) {

			// new String(bytes) decodes with the platform default charset, and the Chinese markers
			// only match if they survive that decoding.
			String response = new String(responseBody);

			if (response.contains("修改成功")) {
				// Copying the submitted values into the saved fields makes verify see the form as
				// unchanged, so a later back press leaves without the discard dialog.
				nickName = nameEt.getText().toString().trim();
				tel = telEt.getText().toString().trim();
				remark = remarkEt.getText().toString().trim();
				groupName = groupTv.getText().toString().trim();

				Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();

				Intent intent = new Intent();
				intent.setAction("Intent.MODIFY.FRIEND");
				sendBroadcast(intent);

			} else if (response.contains("删除成功")) {
				Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.setAction("Intent.MODIFY.FRIEND");
				sendBroadcast(intent);
				// After a deletion, clears unread counts for all conversations and removes the
				// conversation keyed by loginname, then closes this screen and ChatActivity
				// through its static instance.
				EMChatManager.getInstance().resetAllUnreadMsgCount();
				EMChatManager.getInstance().deleteConversation(loginname);
				finish();
				ChatActivity.instance.finish();

			} else {
				Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show();
			}

		} else {
			Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show();
		}

		return false;
	}

	/**
	 * A failed request, whether modify or delete, only hides the loading indicator and shows the
	 * failure toast, and the editors keep the user's input.
	 */
	@Override
	public boolean onFailureResponse(int requestCode, int statusCode,
			Header[] headers, byte[] responseBody, Throwable error) {
		cancelLoading();

		Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show();

		return false;
	}

	Button delBtn;
	RelativeLayout chatRe, msgRe, telRe, groupRe;

	EditText nameEt, telEt, remarkEt;
	TextView groupTv;
	/**
	 * Result code sent back on each exit path so the caller can read the NICKNAME extra.
	 */
	private final int MODIFYNICK = 26;
	ChatDetailAction action;

	/**
	 * Empty-string defaults keep equals and verify from meeting null before initData fills them.
	 * The first five fields are the baseline for change detection.
	 */
	String groupName = "", groupId = "", nickName = "", remark = "", cybid = "",
			tel = "", userId = "", loginname = "";

	Dialog delBuilder, returnBuilder;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_chatdetail);

		initView();

		initData();
	}

	/**
	 * Reads CYBID and LOGINNAME from the launching intent, then scans each group's users for that
	 * cybid. The group being scanned supplies groupName and groupId, and the outer loop stops
	 * after the group that held a match. For example, if the user is in the second of three
	 * groups, the third group is never visited.
	 */
	private void initData() {
		cybid = getIntent().getStringExtra("CYBID");
		loginname = getIntent().getStringExtra("LOGINNAME");

		// The cast throws ClassCastException if getAction returns anything other than a
		// ChatDetailAction.
		action = (ChatDetailAction) getAction();

		List<UserClass> groups = UserSessionStore.getFriends(this);
		boolean found = false;
		for (UserClass uc : groups) {
			groupName = uc.getFzmc();
			groupId = uc.getFzid();

			List<User> users = uc.getList();

			// The inner loop does not break, so if several users in one group share the cybid, the
			// last one's values are kept.
			for (User u : users) {
				if (u.getCybid().equals(cybid)) {
					nickName = u.getNickName();
					remark = u.getBz();
					tel = u.getCylxfs();
					userId = u.getUserid();
					found = true;
				}
			}

			if (found) {
				break;
			}
		}

		nameEt.setText(nickName);
		telEt.setText(tel);
		remarkEt.setText(remark);
		groupTv.setText(groupName);
	}

	private void initView() {
		// Builds the title bar with a return icon, the detail title and a commit label taken from
		// resources.
		getNavigation(NavigationType.RETURN,
				R.drawable.titlebar_return_button, null,
				getString(R.string.chat_detail_title), null, -1,
				getString(R.string.commit), new String[0]);

		nameEt = (EditText) findViewById(R.id.name);
		telEt = (EditText) findViewById(R.id.tel_et);
		remarkEt = (EditText) findViewById(R.id.remarks);
		groupTv = (TextView) findViewById(R.id.group);
		chatRe = (RelativeLayout) findViewById(R.id.chat);
		msgRe = (RelativeLayout) findViewById(R.id.msg);
		telRe = (RelativeLayout) findViewById(R.id.tel);
		groupRe = (RelativeLayout) findViewById(R.id.group_view);
		delBtn = (Button) findViewById(R.id.del_btn);

		chatRe.setOnClickListener(new OnClickEven(this));
		msgRe.setOnClickListener(new OnClickEven(this));
		telRe.setOnClickListener(new OnClickEven(this));
		groupRe.setOnClickListener(new OnClickEven(this));
		delBtn.setOnClickListener(new OnClickEven(this));

	}

	/**
	 * A static nested listener that holds an explicit activity reference. One instance is created
	 * per view, and it dispatches on the clicked view's id.
	 */
	static class OnClickEven implements View.OnClickListener {
		final ChatDetailActivity activity;

		OnClickEven(ChatDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.chat:
				// The chat row returns to the caller with the nickname currently in the editor,
				// even if it is unsaved, and asks for no confirmation.
				activity.setResult(activity.MODIFYNICK, new Intent().putExtra(
						"NICKNAME", activity.nameEt.getText().toString()
								.trim()));
				activity.finish();
				break;
			case R.id.msg:
				// Uses the saved tel, not the editor text, so a number that was edited but not
				// saved is not used. An empty string means no number is known.
				if (!activity.tel.equals("")) {
					Uri uri = Uri.parse("smsto:" + activity.tel);
					Intent it = new Intent(Intent.ACTION_SENDTO, uri);
					it.putExtra("sms_body", "");
					activity.startActivity(it);
				} else {
					Toast.makeText(activity, "未取得电话号码", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case R.id.tel:
				if (!activity.tel.equals("")) {
					Intent intent = new Intent();
					// ACTION_CALL places the call directly, which Android allows only with the
					// CALL_PHONE permission.
					intent.setAction(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:" + activity.tel));
					activity.startActivity(intent);
				} else {
					Toast.makeText(activity, "未取得电话号码", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case R.id.group_view:
				Intent intent = new Intent(activity,
						DetailChooseGroupActivity.class);
				intent.putExtra("USERID", activity.userId);
				// Request code 0 matches the check in onActivityResult.
				activity.startActivityForResult(intent, 0);
				break;
			case R.id.del_btn:
				activity.delDialog();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Builds the removal confirmation, whose prompt uses the saved nickName and groupName. Only
	 * the sure button shows loading and calls action.del with 1 and the cybid.
	 */
	final void delDialog() {
		delBuilder = new Dialog(this, R.style.dialog);
		// show() runs before setContentView so that the dialog window exists when its layout and
		// child views are looked up.
		delBuilder.show();
		Window window = delBuilder.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.alpha = 1.0f;
		window.setAttributes(params);
		window.setContentView(R.layout.chat_detail_del_dialog);

		TextView tv = (TextView) window.findViewById(R.id.prompt);

		tv.setText("确定要将“" + nickName + "”从分组“" + groupName + "”中移除吗？");

		Button cancle = (Button) window.findViewById(R.id.cancle);
		Button delOk = (Button) window.findViewById(R.id.sure);

		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delBuilder.cancel();
			}
		});

		delOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				delBuilder.cancel();
				showLoading(getResources().getString(R.string.loading));
				action.del(1, cybid);
			}
		});
	}

	/**
	 * Shown when leaving with unsaved changes. Cancel discards the edits and returns the saved
	 * nickName. Sure repeats the commit checks and, if they pass, sends modify while the screen
	 * stays open.
	 */
	private void returnDialog() {
		returnBuilder = new Dialog(this, R.style.dialog);
		returnBuilder.show();
		Window window = returnBuilder.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.alpha = 1.0f;
		window.setAttributes(params);
		window.setContentView(R.layout.modifydetail_dialog);

		Button cancle = (Button) window.findViewById(R.id.detailCancle);
		Button okBtn = (Button) window.findViewById(R.id.detailSure);

		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnBuilder.cancel();
				setResult(MODIFYNICK,
						new Intent().putExtra("NICKNAME", nickName));
				finish();
			}
		});

		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				returnBuilder.cancel();

				if (verify()) {
					Toast.makeText(ChatDetailActivity.this, "您未作任何修改，无需保存",
							Toast.LENGTH_SHORT).show();
				} else {
					if (verifyNull()) {
						Toast.makeText(ChatDetailActivity.this, "姓名或者电话不能为空",
								Toast.LENGTH_SHORT).show();
					} else {
						showLoading(getResources().getString(R.string.loading));
						action.modify(0, cybid, nameEt.getText().toString()
								.trim(), telEt.getText().toString().trim(),
								remarkEt.getText().toString().trim(), groupId);
					}
				}
			}
		});
	}

	/**
	 * True when all four editors, trimmed, equal the saved values. The group is compared by its
	 * name text, while modify sends groupId.
	 */
	final boolean verify() {
		if (nickName.equals(nameEt.getText().toString().trim())
				&& tel.equals(telEt.getText().toString().trim())
				&& remark.equals(remarkEt.getText().toString().trim())
				&& groupName.equals(groupTv.getText().toString().trim())) {
			return true;
		}
		return false;
	}

	/**
	 * True when the name or phone editor is empty. It checks untrimmed length.
	 */
	final boolean verifyNull() {
		if (nameEt.length() == 0 || telEt.length() == 0) {
			return true;
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-press event counts, and held-key repeats fall through to super. An
		// unchanged form returns the saved nickname at once, while a changed form opens
		// returnDialog. Either way the event is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (verify()) {
				setResult(MODIFYNICK,
						new Intent().putExtra("NICKNAME", nickName));
				finish();
			} else {
				returnDialog();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Handles the result from the group chooser. Whenever data is present, fzid replaces
		// groupId and the label takes fzmc.
		if (requestCode == 0 && data != null) {
			String str = data.getStringExtra("fzmc");
			if (str != null && !str.equals("")) {
				groupTv.setText(str);
			}
			groupId = data.getStringExtra("fzid");
			groupTv.setText(str);
		}
	}

	@Override
	public void onCSNavigationClick(View v) {

		// The commit button refuses when nothing changed or when the name or phone is empty.
		// Otherwise it shows loading and sends modify with 0, and the reply lands in
		// onSuccessResponse or onFailureResponse.
		if (v.getId() == R.id.CSNavigationOther) {
			if (verify()) {
				Toast.makeText(this, "您未作任何修改，无需提交", Toast.LENGTH_SHORT).show();
			} else {
				if (verifyNull()) {
					Toast.makeText(this, "姓名或者电话不能为空", Toast.LENGTH_SHORT).show();
				} else {
					showLoading(getResources().getString(R.string.loading));
					action.modify(0, cybid, nameEt.getText().toString().trim(),
							telEt.getText().toString().trim(), remarkEt
									.getText().toString().trim(), groupId);
				}

			}
		}

		// The return button mirrors onKeyDown but sends the editor's nickname. When the form is
		// unchanged, that equals the saved one.
		if (R.id.CSNavigationReturn == v.getId()) {
			if (verify()) {
				setResult(MODIFYNICK,
						new Intent().putExtra("NICKNAME", nameEt.getText()
								.toString().trim()));
				finish();
			} else {
				returnDialog();
			}
		}
	}
}
