/*
 * Chat screen for one friend. On creation it logs the signed-in parent into the chat SDK under
 * their login name. It then loads the SDK conversation named by LOGINNAME into a list and asks
 * ChatAction for the chat id of USERID. Sent text goes through EMChatManager and appears when the
 * adapter, which reads the shared messages list, is refreshed. A long press opens ContextMenu with
 * the message type and position, and its result code decides whether the text is copied or the row
 * removed. The other navigation button opens ChatDetailActivity, whose MODIFYNICK result retitles
 * the screen. The static instance points to the live screen from onCreate until onDestroy.
 */
package com.pelletia.jxhd.application.chat.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.application.application.MainApplication;
import com.pelletia.jxhd.base.ui.NavigationActivity;
import com.pelletia.jxhd.base.ui.NavigationType;
import com.pelletia.jxhd.http.ResponseCallback;
import com.pelletia.jxhd.application.chat.action.ChatAction;
import com.pelletia.jxhd.application.chat.utils.CommonUtils;
import com.pelletia.jxhd.session.UserSessionStore;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import java.util.List;

import cz.msebera.android.httpclient.Header;

/**
 * 与一个好友聊天
 * extra：LOGINNAME 好友的聊天用户名（会话名），USERID 好友的用户编号，CYBID 成员表id，NICKNAME 好友名称（标题）。
 * 打开时以登录的家长（登录名）登录聊天，并向服务端创建聊天id；导航栏右侧进入好友详细资料（ChatDetailActivity），长按消息弹出 ContextMenu。
 */
public class ChatActivity extends NavigationActivity implements
		ResponseCallback {

	/**
	 * 当前聊天页面，ChatDetailActivity 删除好友后用它关闭本页面
	 */
	public static ChatActivity instance = null;

	// 请求码：创建聊天id、好友详细资料、消息长按菜单
	private final int GETID = 0;
	/**
	 * Request codes are matched in onActivityResult; GETID is matched in onSuccessResponse.
	 */
	private final int REQUEST_DETAIL = 1;
	private final int REQUEST_CONTEXT_MENU = 2;
	// ChatDetailActivity 返回的结果码，带回好友名称 NICKNAME
	private final int MODIFYNICK = 26;
	// ContextMenu 返回的结果码：复制、删除
	private final int RESULT_CODE_COPY = 1;
	/**
	 * These values are compared against ContextMenu's resultCode. They only mean copy and delete
	 * when requestCode is REQUEST_CONTEXT_MENU.
	 */
	private final int RESULT_CODE_DELETE = 2;

	ChatAction action;
	ListView listView;
	EditText inputEt;
	MessageAdapter adapter;
	// 会话
	EMConversation conversation;
	// 会话中的消息
	List<EMMessage> messages;

	/**
	 * toChatUsername is the conversation name, the recipient of sent messages, and the sender that
	 * MessageAdapter treats as the friend.
	 */
	String toChatUsername = "", userId = "", cybid = "", nickName = "";
	// 服务端返回的聊天id
	String hhid;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_activity_chat);
		instance = this;

		Intent intent = getIntent();
		toChatUsername = intent.getStringExtra("LOGINNAME");
		userId = intent.getStringExtra("USERID");
		cybid = intent.getStringExtra("CYBID");
		nickName = intent.getStringExtra("NICKNAME");

		// 以登录的家长登录聊天，发出的消息以其登录名为发送人
		final String me = UserSessionStore.getUser(this).getParentUser().getLoginname();
		// The screen does not wait for this callback. On success it only records the login name in
		// MainApplication, and errors are ignored.
		EMChatManager.getInstance().login(me, MainApplication.getInstance().getPassword(), new EMCallBack() {

			@Override
			public void onSuccess() {
				MainApplication.getInstance().setUserName(me);
			}

			@Override
			public void onError(int code, String message) {
			}
		});

		initView();

		action = (ChatAction) getAction();
		// GETID tags the reply so onSuccessResponse knows it carries the chat id.
		action.getId(GETID, userId);
	}

	private void initView() {
		getNavigation(NavigationType.RETURN,
				R.drawable.titlebar_return_button, null, nickName, null, -1,
				getString(R.string.chat_detail_title), new String[0]);

		listView = (ListView) findViewById(R.id.chat_message_list);
		inputEt = (EditText) findViewById(R.id.chat_input);

		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		// 打开会话即视为已读
		conversation.resetUnreadMsgCount();
		// sendText and onResume only call notifyDataSetChanged, so the rows shown are whatever
		// this list holds when the adapter redraws.
		messages = conversation.getAllMessages();
		adapter = new MessageAdapter(this);
		listView.setAdapter(adapter);
		// Selects the last item so the newest message is in view.
		listView.setSelection(adapter.getCount() - 1);

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ChatActivity.this, ContextMenu.class);
				// The type ordinal and position go to ContextMenu. The position comes back in the
				// result data, and onActivityResult uses it to find the message.
				intent.putExtra("type", messages.get(position).getType().ordinal());
				intent.putExtra("position", position);
				startActivityForResult(intent, REQUEST_CONTEXT_MENU);
				return true;
			}
		});

		findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = inputEt.getText().toString();
				// 空白内容不发送
				if (content.trim().length() > 0) {
					sendText(content);
				}
			}
		});
	}

	/**
	 * 发送文字消息，加入会话并显示在列表末尾
	 */
	private void sendText(String content) {
		// Addressed to toChatUsername. The input is then cleared and the list redrawn and scrolled
		// to the end.
		EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
		EMChatManager.getInstance().sendMessage(message);
		inputEt.setText("");
		adapter.notifyDataSetChanged();
		listView.setSelection(adapter.getCount() - 1);
	}

	@Override
	public void onCSNavigationClick(View v) {
		// The detail screen gets the member-table id and the friend's chat name.
		if (v.getId() == R.id.CSNavigationOther) {
			Intent intent = new Intent(this, ChatDetailActivity.class);
			intent.putExtra("CYBID", cybid);
			intent.putExtra("LOGINNAME", toChatUsername);
			startActivityForResult(intent, REQUEST_DETAIL);
		}
		super.onCSNavigationClick(v);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a MODIFYNICK result with data retitles the screen. The title is rebuilt with the
		// same arguments initView uses, apart from the new nickName.
		if (requestCode == REQUEST_DETAIL && resultCode == MODIFYNICK && data != null) {
			// 好友名称可能已修改，更新标题
			nickName = data.getStringExtra("NICKNAME");
			getNavigation(NavigationType.RETURN,
					R.drawable.titlebar_return_button, null, nickName, null, -1,
					getString(R.string.chat_detail_title), new String[0]);
		} else if (requestCode == REQUEST_CONTEXT_MENU && data != null) {
			// The position is the one sent with the long press. Copy puts the message text on the
			// clipboard with no label.
			int position = data.getIntExtra("position", -1);
			EMMessage message = messages.get(position);
			if (resultCode == RESULT_CODE_COPY) {
				ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setPrimaryClip(ClipData.newPlainText(null, message.getText()));
			} else if (resultCode == RESULT_CODE_DELETE) {
				// Delete removes the entry from messages and redraws the list.
				messages.remove(position);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onResume() {
		// Runs on every return to the screen, for example after the detail or menu screens close.
		super.onResume();
		// 回到本页面时显示期间加入会话的消息
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared so ChatDetailActivity no longer reaches a destroyed screen.
		instance = null;
	}

	@Override
	public boolean onSuccessResponse(int requestCode, int statusCode,
			Header[] headers, byte[] responseBody) {
		// Only GETID replies with a body are parsed. Failures are ignored, so hhid can stay null.
		if (requestCode == GETID && responseBody != null) {
			hhid = action.getHhid(new String(responseBody));
		}
		return false;
	}

	@Override
	public boolean onFailureResponse(int requestCode, int statusCode,
			Header[] headers, byte[] responseBody, Throwable error) {
		return false;
	}

	/**
	 * 消息列表：自己发出的消息靠右，好友发来的靠左
	 */
	class MessageAdapter extends BaseAdapter {
		Context context;

		MessageAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * convertView is reused, but the text, alignment and colour are reset for every position.
		 * A message counts as received when its sender equals toChatUsername, for example the
		 * friend's own messages. Received rows are left-aligned on white, and the user's own rows
		 * are right-aligned on the other colour.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.chat_message_item, null);
			}
			EMMessage message = messages.get(position);
			TextView tvContent = (TextView) convertView.findViewById(R.id.chat_message_text);
			tvContent.setText(CommonUtils.getMessageDigest(message, context));
			boolean received = toChatUsername.equals(message.getFrom());
			((LinearLayout) convertView).setGravity(received ? Gravity.LEFT : Gravity.RIGHT);
			tvContent.setBackgroundColor(received ? 0xFFFFFFFF : 0xFFA0E75A);
			return convertView;
		}
	}
}
