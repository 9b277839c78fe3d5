/*
 * Hosts the post-login screen. Four tab fragments are added once to main_content and then shown or
 * hidden by showTab. The address-book tab is not a fragment but this activity's own main_address
 * layout. onCreate must run initFragments, initView and registerReceivers before showTab, because
 * showTab reads fragments, tabs and addressLayout. Address replies come back through
 * onSuccessResponse, which stores the friend groups in UserSessionStore, and search later reads
 * those stored groups rather than the adapter. Broadcasts, push extras and results from the friend
 * screens all end in either refreshNotice or a fresh address request.
 */
package com.pelletia.jxhd.application.mainMenu.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.application.chat.activity.AddChoseActivity;
import com.pelletia.jxhd.application.chat.activity.ChatActivity;
import com.pelletia.jxhd.application.chat.activity.FriendDetailActivity;
import com.pelletia.jxhd.application.chat.activity.GroupManagerActivity;
import com.pelletia.jxhd.application.chat.activity.HandleRequestActivity;
import com.pelletia.jxhd.application.chat.domain.User;
import com.pelletia.jxhd.application.chat.domain.UserClass;
import com.pelletia.jxhd.application.login.activity.LoginActivity;
import com.pelletia.jxhd.application.mainMenu.action.AddressAction;
import com.pelletia.jxhd.application.mainMenu.adapter.AddressAdapter;
import com.pelletia.jxhd.application.mainMenu.adapter.SerachAdapter;
import com.pelletia.jxhd.application.message.util.DateUtil;
import com.pelletia.jxhd.base.BaseActivity;
import com.pelletia.jxhd.base.ui.NavigationType;
import com.pelletia.jxhd.http.ResponseCallback;
import com.pelletia.jxhd.session.UserSessionStore;
import com.pelletia.jxhd.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录后的主界面：底部标签切换首页、消息、通知、通讯录和我的<br>
 * 接收"Intent.SYSTEM"（系统通知推送：写入message.txt并刷新通知页）和
 * "Intent.REACTION"、"Intent.MODIFY.FRIEND"（好友变化：重新获取通讯录）广播；从通知打开时带推送的extras。
 * 通讯录标签：标题栏是搜索框和添加按钮，列表上方是新的朋友和分组管理，点联系人聊天或看详细资料。
 */
public class MainActivity extends BaseActivity implements ResponseCallback, View.OnClickListener,
		ExpandableListView.OnChildClickListener, AdapterView.OnItemClickListener {

	// 通讯录请求
	private final int ADDRESS = 0;

	// 底部标签：0 首页、1 消息、2 通知、3 通讯录、4 我的
	private final int TAB_HOME = 0;
	/**
	 * These indices address both tabs and fragments, so the two arrays must keep the same order
	 * for showTab to pair a label with its page.
	 */
	private final int TAB_NOTICE = 2;
	private final int TAB_ADDRESS = 3;

	// 标签文字颜色：选中、未选中
	private final int COLOR_SELECTED = 0xFF1E88E5;
	/**
	 * Both colors are full ARGB ints with alpha 0xFF, as setTextColor expects; without the alpha
	 * byte the text would be fully transparent.
	 */
	private final int COLOR_NORMAL = 0xFF666666;

	// 系统通知的类型（同SystemInfoActivity的KEY）
	private final String SYSTEM_KEY = "0";

	/**
	 * Kept as fields so the receiver and refreshNotice can reach messageFragment directly; after a
	 * rebuild they are re-bound by tag, not created again.
	 */
	private HomePageFragment homePageFragment;
	private MessageMainFragment messageMainFragment;
	private MessageFragment messageFragment;
	private PersionalFragment persionalFragment;

	// 各标签的页面；通讯录是本界面的main_address，对应null
	private Fragment[] fragments;
	private TextView[] tabs;
	private View addressLayout;
	private ExpandableListView addressList;
	private ListView searchList;
	private AddressAction addressAction;
	/**
	 * Read by onResume to decide whether the notice page needs a refresh; it starts as TAB_HOME
	 * even before onCreate calls showTab.
	 */
	private int currentTab = TAB_HOME;
	/**
	 * Stays null when onCreate leaves early for login, which is why onDestroy checks it before
	 * unregistering.
	 */
	private BroadcastReceiver receiver = null;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 没有登录用户（如进程结束后从通知打开）时先登录
		if (UserSessionStore.getUser(this) == null) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			// The return skips every setup step below, yet onDestroy still runs after finish, so
			// it must cope with receiver never having been set.
			return;
		}
		setContentView(R.layout.activity_main);
		// Order matters: showTab below uses fragments, tabs and addressLayout, which these three
		// calls create.
		initFragments(savedInstanceState);
		initView();
		registerReceivers();
		// 通讯录的应答由本界面处理
		addressAction = new AddressAction();
		addressAction.setContext(this);
		addressAction.setRequest(getRequest());
		addressAction.setResponse(getResponse());
		// The first address request goes out at once, whatever tab is shown; its reply fills
		// addressList and the session friend list in onSuccessResponse.
		addressAction.request(ADDRESS);
		showTab(TAB_HOME);
		// 标题栏到这时才建好；搜索按钮只在通讯录标签显示
		findViewById(CSNAVIGATION_SEARCH_BUTTON).setOnClickListener(this);
		// Push extras are handled last, so a tab chosen by the push replaces the home tab just
		// shown.
		handlePush(getIntent().getExtras());
	}

	private void initFragments(Bundle savedInstanceState) {
		FragmentManager fm = getSupportFragmentManager();
		// A null bundle means a fresh start: all four pages go into one container and are visible
		// until showTab hides the rest.
		if (savedInstanceState == null) {
			homePageFragment = new HomePageFragment();
			messageMainFragment = new MessageMainFragment();
			messageFragment = new MessageFragment();
			persionalFragment = new PersionalFragment();
			// These tags must match the findFragmentByTag lookups in the else branch, or the
			// fields come back null after a rebuild.
			fm.beginTransaction()
					.add(R.id.main_content, homePageFragment, "home")
					.add(R.id.main_content, messageMainFragment, "message")
					.add(R.id.main_content, messageFragment, "notice")
					.add(R.id.main_content, persionalFragment, "persional")
					.commit();
		} else {
			// 重建时Fragment已由系统恢复
			homePageFragment = (HomePageFragment) fm.findFragmentByTag("home");
			messageMainFragment = (MessageMainFragment) fm.findFragmentByTag("message");
			messageFragment = (MessageFragment) fm.findFragmentByTag("notice");
			persionalFragment = (PersionalFragment) fm.findFragmentByTag("persional");
		}
		// Index 3 is null because the address page is a view in this layout; showTab skips null
		// entries and toggles addressLayout instead.
		fragments = new Fragment[] { homePageFragment, messageMainFragment,
				messageFragment, null, persionalFragment };
	}

	private void initView() {
		addressLayout = findViewById(R.id.main_address);
		addressList = (ExpandableListView) findViewById(R.id.main_address_list);
		addressList.setOnChildClickListener(this);
		searchList = (ListView) findViewById(R.id.main_search_list);
		searchList.setOnItemClickListener(this);
		findViewById(R.id.main_new_friend).setOnClickListener(this);
		findViewById(R.id.main_group_manager).setOnClickListener(this);
		// Order must follow the TAB_ indices and the fragments array: home, message, notice,
		// address, personal.
		tabs = new TextView[] { (TextView) findViewById(R.id.main_tab_home),
				(TextView) findViewById(R.id.main_tab_message),
				(TextView) findViewById(R.id.main_tab_notice),
				(TextView) findViewById(R.id.main_tab_address),
				(TextView) findViewById(R.id.main_tab_persional) };
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
	}

	private void registerReceivers() {
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A system push is written to message.txt before the notice page is refreshed;
				// friend changes only trigger a new address request.
				if ("Intent.SYSTEM".equals(intent.getAction())) {
					saveSystemMessage(intent.getExtras());
					refreshNotice();
				} else if ("Intent.REACTION".equals(intent.getAction()) || "Intent.MODIFY.FRIEND".equals(intent.getAction())) {
					addressAction.request(ADDRESS);
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("Intent.SYSTEM");
		filter.addAction("Intent.REACTION");
		filter.addAction("Intent.MODIFY.FRIEND");
		// Registered for the whole lifetime of the activity, not only while resumed, so pushes
		// arriving in the background are still saved; onDestroy unregisters it.
		registerReceiver(receiver, filter);
	}

	/**
	 * 显示某个标签的页面
	 * @param index 标签
	 */
	private void showTab(int index) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Loops over tabs.length, which equals fragments.length; null slots only get their label
		// colored. Example: index 3 hides all four fragments and colors only the address label
		// blue.
		for (int i = 0; i < tabs.length; i++) {
			if (fragments[i] != null) {
				if (i == index) {
					ft.show(fragments[i]);
				} else {
					ft.hide(fragments[i]);
				}
			}
			tabs[i].setTextColor(i == index ? COLOR_SELECTED : COLOR_NORMAL);
		}
		ft.commit();
		// The address layout sits outside the fragment container, so it is shown or hidden
		// separately from the transaction.
		boolean address = index == TAB_ADDRESS;
		addressLayout.setVisibility(address ? View.VISIBLE : View.GONE);
		currentTab = index;
		// 通讯录的标题栏是搜索框（提示为标签名）、搜索按钮和添加按钮
		getNavigation(address ? NavigationType.SEARCH : NavigationType.NORMAL, CSNAVIGATION_NONE_IMAGE,
				tabs[index].getText().toString(), address ? getString(R.string.button_search) : null,
				address ? R.drawable.title_bar_add : CSNAVIGATION_NONE_IMAGE);
		// The notice page is refreshed each time it is opened, so pushes saved while it was hidden
		// appear.
		if (index == TAB_NOTICE) {
			refreshNotice();
		}
	}

	/**
	 * 刷新系统通知页（其视图创建之后）
	 */
	private void refreshNotice() {
		// Before the fragment's view exists the refresh is skipped; onResume tries again while the
		// notice tab is current.
		if (messageFragment.getView() != null) {
			messageFragment.refresh(SYSTEM_KEY);
		}
	}

	/**
	 * 保存系统通知推送：消息内容和接收时间写入message.txt，并置为未读
	 * @param bundle 推送的extras
	 */
	private void saveSystemMessage(Bundle bundle) {
		JSONObject json = new JSONObject();
		// If put throws, the stack trace is logged and the partly filled object is still written
		// below.
		try {
			json.put("bt", bundle.getString(JPushInterface.EXTRA_MESSAGE));
			json.put("gxtime", DateUtil.getCurrentData());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		FileUtils.writeTextFile(json.toString(),
				new File(getExternalCacheDir(), "message.txt").toString());
		// commit is synchronous, so the unread flag is stored before this method returns.
		getSharedPreferences("MESSAGE", MODE_PRIVATE).edit().putBoolean("ISREAD", false).commit();
	}

	/**
	 * 从推送通知打开时：系统通知显示通知页，好友申请及其回复显示通讯录
	 * @param extras 推送的extras
	 */
	private void handlePush(Bundle extras) {
		// No extras, or no JPush extra JSON, means the activity was not opened from a push, and
		// nothing changes.
		if (extras == null || extras.getString(JPushInterface.EXTRA_EXTRA) == null) {
			return;
		}
		// gnFlag starts empty, so unparsable JSON or a missing key matches no branch below and the
		// home tab stays.
		String gnFlag = "";
		try {
			gnFlag = new JSONObject(extras.getString(JPushInterface.EXTRA_EXTRA)).getString("gnFlag");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This push is saved just like a broadcast one before the notice tab opens; the page's
		// view may not exist yet, which onResume covers.
		if ("bbtz".equals(gnFlag)) {
			saveSystemMessage(extras);
			showTab(TAB_NOTICE);
		} else if ("hysq".equals(gnFlag) || "hysqhf".equals(gnFlag)) {
			showTab(TAB_ADDRESS);
		}
	}

	/**
	 * 搜索通讯录：列出姓名含输入文字的联系人；没有输入时显示分组
	 */
	private void search() {
		// The text is trimmed, so input of only spaces counts as empty and brings back the grouped
		// list.
		String text = ((EditText) findViewById(CSNAVIGATION_SEARCH_INPUT)).getText().toString().trim();
		boolean empty = "".equals(text);
		List<User> found = new ArrayList<User>();
		List groups = UserSessionStore.getFriends(this);
		// The !empty test in the loop condition skips the scan on empty input, and a null friend
		// list gives no matches. Example: text "Li" collects, case-sensitively and in group order,
		// every user whose nickname contains "Li".
		for (int i = 0; !empty && groups != null && i < groups.size(); i++) {
			for (User user : ((UserClass) groups.get(i)).getList()) {
				if (user.getNickName().contains(text)) {
					found.add(user);
				}
			}
		}
		// A new adapter is set on every search, even when the result list is about to be hidden.
		searchList.setAdapter(new SerachAdapter(this, found));
		searchList.setVisibility(empty ? View.GONE : View.VISIBLE);
		addressList.setVisibility(empty ? View.VISIBLE : View.GONE);
	}

	/**
	 * 打开联系人：本应用的用户（有登录名）进入聊天，手工添加的进入详细资料
	 * @param user 联系人
	 */
	private void openContact(User user) {
		// An empty login name opens FriendDetailActivity with only CYBID; otherwise ChatActivity
		// also gets LOGINNAME, USERID and NICKNAME. CYBID is added in both cases.
		Intent intent = "".equals(user.getLoginname()) ? new Intent(this, FriendDetailActivity.class)
				: new Intent(this, ChatActivity.class).putExtra("LOGINNAME", user.getLoginname())
						.putExtra("USERID", user.getUserid()).putExtra("NICKNAME", user.getNickName());
		startActivity(intent.putExtra("CYBID", user.getCybid()));
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// Returning true marks the child click as handled.
		openContact((User) parent.getExpandableListAdapter().getChild(groupPosition, childPosition));
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The cast relies on SerachAdapter, set in search, handing back User objects from getItem.
		openContact((User) parent.getItemAtPosition(position));
	}

	@Override
	public void onClick(View v) {
		// Tab clicks are matched by view identity; the loop does not stop early, but a view equals
		// at most one tab.
		for (int i = 0; i < tabs.length; i++) {
			if (v == tabs[i]) {
				showTab(i);
			}
		}
		if (v.getId() == R.id.main_new_friend) {
			// Both screens are started with ADDRESS as request code; onActivityResult looks only
			// at the result code to decide whether to reload contacts.
			startActivityForResult(new Intent(this, HandleRequestActivity.class), ADDRESS);
		} else if (v.getId() == R.id.main_group_manager) {
			startActivityForResult(new Intent(this, GroupManagerActivity.class), ADDRESS);
		} else if (v.getId() == CSNAVIGATION_SEARCH_BUTTON) {
			search();
		}
	}

	/**
	 * 标题栏：添加按钮打开添加方式（主界面没有返回）
	 */
	@Override
	public void onCSNavigationClick(View view) {
		// Only CSNAVIGATION_OTHER opens AddChoseActivity; any other title-bar click is ignored.
		if (CSNAVIGATION_OTHER == view.getId()) {
			startActivity(new Intent(this, AddChoseActivity.class));
		}
	}

	/**
	 * 新的朋友里同意过申请（结果3、KEY为true）或分组管理返回（结果4）时重新获取通讯录
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 3 needs a non-null intent whose KEY extra is true, while result 4 reloads at
		// once; any other result, including a cancelled return, keeps the current list.
		if ((resultCode == 3 && data != null && data.getBooleanExtra("KEY", false)) || resultCode == 4) {
			addressAction.request(ADDRESS);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从通知打开时，通知页的视图到这时才创建
		if (currentTab == TAB_NOTICE) {
			refreshNotice();
		}
	}

	@Override
	public boolean onSuccessResponse(int requestId, int statusCode, Header[] headers,
			byte[] responseBody) {
		// Every reply is parsed as address data, since ADDRESS is the only request this activity
		// sends; a null result from anaJson keeps the old list and session data.
		List list = addressAction.anaJson(new String(responseBody));
		if (list != null) {
			// 通讯录分组保存在会话中，聊天界面也要用
			UserSessionStore.saveFriends(this, list);
			addressList.setAdapter(new AddressAdapter(this, list));
		}
		return true;
	}

	@Override
	public boolean onFailureResponse(int requestId, int statusCode, Header[] headers,
			byte[] errorResponse, Throwable e) {
		// Failures change nothing here, so the last loaded contacts stay on screen.
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}
}
