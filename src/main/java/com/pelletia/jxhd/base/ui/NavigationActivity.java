/*
 * Base activity that adds a custom title bar, pairs itself with a business-logic action found by
 * naming convention, and offers a loading dialog and a new-message notification helper. onCreate
 * requests the custom-title window feature and builds the action through initService, which gives
 * it this activity plus the objects from getRequest and getResponse. Subclasses then call a
 * getNavigation overload. The first call installs the cs_navigation layout and caches its views,
 * and every call hides all parts before showing those that the chosen NavigationType and non-null
 * arguments ask for. onCSNavigationClick finishes the activity when given the return button's
 * view.
 */
package com.pelletia.jxhd.base.ui;

import java.io.File;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.application.chat.utils.CommonUtils;
import com.pelletia.jxhd.application.mainMenu.activity.MainActivity;
import com.pelletia.jxhd.base.action.BaseAction;
import com.pelletia.jxhd.app.config.HttpResponseHolder;
import com.pelletia.jxhd.app.config.ServerRequestClient;
import com.pelletia.jxhd.util.FileUtils;
import com.pelletia.jxhd.view.loading.LoadingDialog;
import com.d.a.g;
import com.easemob.chat.EMMessage;
import com.easemob.util.EasyUtils;

/**
 * 带导航栏的基类
 */
public abstract class NavigationActivity extends Activity {
	/**
	 * 导航栏
	 */
	protected final static int CSNAVIGATION_RETURN = R.id.CSNavigationReturn;
	
	protected final static int CSNAVIGATION_TEXT_TITLE = R.id.CSNavigationTextTitle;
	
	protected final static int CSNAVIGATION_SEARCH_INPUT = R.id.CSNavigationSearchInput;
	
	protected final static int CSNAVIGATION_SEARCH_BUTTON = R.id.CSNavigationSearchButton;
	
	protected final static int CSNAVIGATION_TAB_TITLE = R.id.CSNavigationTabTitle;
	
	protected final static int CSNAVIGATION_TAB_TITLE_BUTTON_LEFT = R.id.CSNavigationTabTitleButtonLeft;
	
	protected final static int CSNAVIGATION_TAB_TITLE_BUTTON_MIDDLE = R.id.CSNavigationTabTitleButtonMiddle;
	
	protected final static int CSNAVIGATION_TAB_TITLE_BUTTON_RIGHT = R.id.CSNavigationTabTitleButtonRight;
	
	protected final static int CSNAVIGATION_OTHER = R.id.CSNavigationOther;
	
	/**
	 * Sentinel passed as returnImage or otherImage to mean no icon; getNavigation compares against
	 * it and skips setImageResource for that slot.
	 */
	protected final static int CSNAVIGATION_NONE_IMAGE = -1;
	
	/**
	 * Read by notifyNewMessage, so it must be assigned before that method is called.
	 */
	protected NotificationManager notificationManager;
	/**
	 * Used both as the PendingIntent request code and as the notification id in notifyNewMessage.
	 */
	private static final int notifiId = 11;
	/**
	 * 业务层对象
	 */
	private BaseAction action = null;
	
	/**
	 * 返回按钮
	 */
	private LinearLayout csNavigationReturn = null;
	
	/**
	 * 返回按钮图标
	 */
	protected ImageView csNavigationReturnImage = null;
	
	/**
	 * 返回按钮文本
	 */
	private TextView csNavigationReturnText = null;
	
	/**
	 * 普通标题
	 */
	private TextView csNavigationTextTitle = null;
	
	/**
	 * 搜索标题
	 */
	private RelativeLayout csNavigationSearchTitle = null;
	
	/**
	 * 搜索标题输入框
	 */
	private EditText csNavigationSearchInput = null;
	
	/**
	 * 搜索标题按钮
	 */
	private TextView csNavigationSearchButton = null;
	
	/**
	 * Tab标题
	 */
	private LinearLayout csNavigationTabTitle = null;
	
	/**
	 * Tab标题Button左
	 */
	private TextView csNavigationTabTitleButtonLeft = null;
	
	/**
	 * Tab标题Button中间
	 */
	private TextView csNavigationTabTitleButtonMiddle = null;
	
	/**
	 * Tab标题Button右 
	 */
	private TextView csNavigationTabTitleButtonRight = null;
	
	/**
	 * 第二标题
	 */
	protected LinearLayout csNavigationOther = null;
	
	/**
	 * 第二标题图标
	 */
	protected ImageView csNavigationOtherImage = null;
	
	/**
	 * 第二标题文本
	 */
	protected TextView csNavigationOtherText = null;
	
	/**
	 * 本Activity是否含有导航栏
	 */
	private boolean isExistCSNavigation = false;
	
	/**
	 * 读取框
	 */
	private LoadingDialog loadDialog = null;

	
	/**
	 * 初始化业务层对象
	 */
	private BaseAction initService() {
		// 当前类名
		String className = this.getClass().getSimpleName().substring(0, this.getClass().getSimpleName().length() - 8) + "Action";
		// 当前包名
		String packageName = this.getClass().getPackage().getName().substring(0, this.getClass().getPackage().getName().length() - 8) + "action";
		// 当前的Action
		BaseAction action = null;
		// 实例化Action
		try {
			// The class name is derived by cutting the last eight characters of both names and
			// appending Action and action: LoginActivity in com.x.activity becomes
			// com.x.action.LoginAction. Both names must therefore be at least eight characters
			// long, or substring throws. The found class needs a public no-argument constructor
			// and must extend BaseAction, because a ClassCastException is not caught here.
			action = (BaseAction) Class.forName(packageName + "." + className).newInstance();
		} catch (InstantiationException e) {
			// On an instantiation or access failure the activity carries on with a null action; a
			// missing class, handled below, leaves it null without logging.
			action = null;
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			action = null;
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			// 没有对应的Action时不做处理
		}
		// Action设置相关内容
		if (action != null) {
			// Wiring happens only when a class was found, so getAction() returns null for
			// activities that have no matching Action.
			action.setContext(this);
			action.setRequest(this.getRequest());
			action.setResponse(this.getResponse());
		}
		return action;
	}
	
	/**
	 * 取消加载
	 */
	public void cancelLoading() {
		// Nulling the field makes the next showLoading build a fresh dialog rather than reuse the
		// cancelled one.
		if (loadDialog != null) {
			loadDialog.cancel();
			loadDialog = null;
		}
	}
	
	/**
	 * 返回业务层的对象
	 */
	public BaseAction getAction() {
		return this.action;
	}
	
	/**
	 * 获取图片存储路径
	 */
	protected String getImagesDir() {
		File file = FileUtils.getDirectory("/jxhd/images/");
		return file.getAbsolutePath();
	}
	
	/**
	 * 获取导航
	 * @param navigationType 必须 导航类型：
	 * 								普通NORMAL
	 * 								带返回按钮RETURN
	 * 								带搜索按钮SEARCH
	 * 								带Tab按钮TAB
	 * @param returnImage 可选 返回按钮的图标
	 * @param title 可选 标题
	 * @param searchButtonText 可选 搜索按钮的文本
	 * @param otherImage 可选 其他按钮的图标
	 * @param tabTitles 可选 Tab标题的名称。<br/>
	 * 						<strong>必须是左中右的顺序。</strong>
	 */
	protected void getNavigation(NavigationType navigationType, int returnImage, String title, String searchButtonText, int otherImage, String... tabTitles) {
		// Delegates with null return and other text, so in this form only icons can make those two
		// slots appear.
		this.getNavigation(navigationType, returnImage, null, title, searchButtonText, otherImage, null, tabTitles);
	}
	
	/**
	 * 获取导航
	 * @param navigationType 必须 导航类型：
	 * 								普通NORMAL
	 * 								带返回按钮RETURN
	 * 								带搜索按钮SEARCH
	 * 								带Tab按钮TAB
	 * @param returnImage 可选 返回按钮的图标
	 * @param returnText 可选 返回按钮的文本
	 * @param title 可选 标题
	 * @param searchButtonText 可选 搜索按钮的文本
	 * @param otherImage 可选 其他按钮的图标
	 * @param otherText 可选 其他按钮的文本
	 * @param tabTitles 可选 Tab标题的名称。<br/>
	 * 						<strong>必须是左中右的顺序。</strong>
	 */
	protected void getNavigation(NavigationType navigationType, int returnImage, String returnText, String title, String searchButtonText, int otherImage, String otherText, String... tabTitles) {
		// One-time setup: later calls reuse the cached views and only change which parts are
		// visible. It relies on onCreate having requested FEATURE_CUSTOM_TITLE. The views can be
		// found only after setFeatureInt installs the layout, so subclasses call this after
		// setContentView.
		if (!this.isExistCSNavigation) {
			this.isExistCSNavigation = true;
			// 设置自定义标题栏布局
			this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.cs_navigation);
			// 获得导航的所有对象
			this.csNavigationReturn = (LinearLayout) this.findViewById(R.id.CSNavigationReturn);
			this.csNavigationReturnImage = (ImageView) this.findViewById(R.id.CSNavigationReturnImage);
			this.csNavigationReturnText = (TextView) this.findViewById(R.id.CSNavigationReturnText);
			this.csNavigationTextTitle = (TextView) this.findViewById(R.id.CSNavigationTextTitle);
			this.csNavigationSearchTitle = (RelativeLayout) this.findViewById(R.id.CSNavigationSearchTitle);
			this.csNavigationSearchInput = (EditText) this.findViewById(R.id.CSNavigationSearchInput);
			this.csNavigationSearchButton = (TextView) this.findViewById(R.id.CSNavigationSearchButton);
			this.csNavigationTabTitle = (LinearLayout) this.findViewById(R.id.CSNavigationTabTitle);
			this.csNavigationTabTitleButtonLeft = (TextView) this.findViewById(R.id.CSNavigationTabTitleButtonLeft);
			this.csNavigationTabTitleButtonMiddle = (TextView) this.findViewById(R.id.CSNavigationTabTitleButtonMiddle);
			this.csNavigationTabTitleButtonRight = (TextView) this.findViewById(R.id.CSNavigationTabTitleButtonRight);
			this.csNavigationOther = (LinearLayout) this.findViewById(R.id.CSNavigationOther);
			this.csNavigationOtherImage = (ImageView) this.findViewById(R.id.CSNavigationOtherImage);
			this.csNavigationOtherText = (TextView) this.findViewById(R.id.CSNavigationOtherText);
		}
		// 隐藏所有的返回和标题
		this.csNavigationReturn.setVisibility(View.INVISIBLE);
		this.csNavigationReturnImage.setVisibility(View.GONE);
		this.csNavigationReturnText.setVisibility(View.GONE);
		this.csNavigationSearchInput.setVisibility(View.GONE);
		this.csNavigationSearchButton.setVisibility(View.GONE);
		this.csNavigationSearchTitle.setVisibility(View.GONE);
		this.csNavigationTextTitle.setVisibility(View.GONE);
		this.csNavigationOtherImage.setVisibility(View.GONE);
		this.csNavigationOtherText.setVisibility(View.GONE);
		this.csNavigationOther.setVisibility(View.INVISIBLE);
		this.csNavigationTabTitle.setVisibility(View.GONE);
		this.csNavigationTabTitleButtonLeft.setVisibility(View.GONE);
		this.csNavigationTabTitleButtonMiddle.setVisibility(View.GONE);
		this.csNavigationTabTitleButtonRight.setVisibility(View.GONE);
		// 根据不同的类型，设置导航栏
		if (NavigationType.NORMAL == navigationType) {	// 普通类型
			// NORMAL shows only the text title; the return and other slots stay invisible whatever
			// is passed for them.
			if (title != null) {
				this.csNavigationTextTitle.setText(title);
				this.csNavigationTextTitle.setVisibility(View.VISIBLE);
			}
		} else if (NavigationType.RETURN == navigationType) {	// 带有返回按钮
			if (returnText != null) {
				this.csNavigationReturnText.setText(returnText);
				this.csNavigationReturnText.setVisibility(View.VISIBLE);
			}
			// Text and icon in a slot are shown independently, and the container is shown if
			// either is present. With returnText null and returnImage -1, the return slot stays
			// invisible but still takes up its space.
			if (returnImage != CSNAVIGATION_NONE_IMAGE) {
				this.csNavigationReturnImage.setImageResource(returnImage);
				this.csNavigationReturnImage.setVisibility(View.VISIBLE);
			}
			if (returnText == null && returnImage == CSNAVIGATION_NONE_IMAGE) {
				this.csNavigationReturn.setVisibility(View.INVISIBLE);
			} else {
				this.csNavigationReturn.setVisibility(View.VISIBLE);
			}
			if (title != null) {
				this.csNavigationTextTitle.setText(title);
				this.csNavigationTextTitle.setVisibility(View.VISIBLE);
			}
			if (otherText != null) {
				this.csNavigationOtherText.setText(otherText);
				this.csNavigationOtherText.setVisibility(View.VISIBLE);
			}
			if (otherImage != CSNAVIGATION_NONE_IMAGE) {
				this.csNavigationOtherImage.setImageResource(otherImage);
				this.csNavigationOtherImage.setVisibility(View.VISIBLE);
			}
			if (otherText == null && otherImage == CSNAVIGATION_NONE_IMAGE) {
				this.csNavigationOther.setVisibility(View.INVISIBLE);
			} else {
				this.csNavigationOther.setVisibility(View.VISIBLE);
			}
		} else if (NavigationType.SEARCH == navigationType) {	// 带有搜索按钮
			if (returnText != null) {
				this.csNavigationReturnText.setText(returnText);
				this.csNavigationReturnText.setVisibility(View.VISIBLE);
			}
			if (returnImage != CSNAVIGATION_NONE_IMAGE) {
				this.csNavigationReturnImage.setImageResource(returnImage);
				this.csNavigationReturnImage.setVisibility(View.VISIBLE);
			}
			if (returnText == null && returnImage == CSNAVIGATION_NONE_IMAGE) {
				this.csNavigationReturn.setVisibility(View.INVISIBLE);
			} else {
				this.csNavigationReturn.setVisibility(View.VISIBLE);
			}
			if (title != null) {
				// In SEARCH mode the title becomes the search input's hint, and the text title
				// stays hidden.
				this.csNavigationSearchInput.setHint(title);
				this.csNavigationSearchInput.setVisibility(View.VISIBLE);
			}
			if (searchButtonText != null) {
				this.csNavigationSearchButton.setText(searchButtonText);
				this.csNavigationSearchButton.setVisibility(View.VISIBLE);
			}
			if (otherText != null) {
				this.csNavigationOtherText.setText(otherText);
				this.csNavigationOtherText.setVisibility(View.VISIBLE);
			}
			if (otherImage != CSNAVIGATION_NONE_IMAGE) {
				this.csNavigationOtherImage.setImageResource(otherImage);
				this.csNavigationOtherImage.setVisibility(View.VISIBLE);
			}
			if (otherText == null && otherImage == CSNAVIGATION_NONE_IMAGE) {
				this.csNavigationOther.setVisibility(View.INVISIBLE);
			} else {
				this.csNavigationOther.setVisibility(View.VISIBLE);
			}
		} else if (NavigationType.TAB == navigationType) {	// 带有Tab标题
			if (returnText != null) {
				this.csNavigationReturnText.setText(returnText);
				this.csNavigationReturnText.setVisibility(View.VISIBLE);
			}
			if (returnImage != CSNAVIGATION_NONE_IMAGE) {
				this.csNavigationReturnImage.setImageResource(returnImage);
				this.csNavigationReturnImage.setVisibility(View.VISIBLE);
			}
			if (returnText == null && returnImage == CSNAVIGATION_NONE_IMAGE) {
				this.csNavigationReturn.setVisibility(View.INVISIBLE);
			} else {
				this.csNavigationReturn.setVisibility(View.VISIBLE);
			}
			// Indexes 0, 1 and 2 are read directly, so TAB needs at least three tabTitles; fewer
			// throws ArrayIndexOutOfBoundsException. A null entry leaves that tab hidden.
			if (tabTitles[0] != null) {
				this.csNavigationTabTitleButtonLeft.setText(tabTitles[0]);
				this.csNavigationTabTitleButtonLeft.setVisibility(View.VISIBLE);
			}
			if (tabTitles[1] != null) {
				this.csNavigationTabTitleButtonMiddle.setText(tabTitles[1]);
				this.csNavigationTabTitleButtonMiddle.setVisibility(View.VISIBLE);
			}
			if (tabTitles[2] != null) {
				this.csNavigationTabTitleButtonRight.setText(tabTitles[2]);
				this.csNavigationTabTitleButtonRight.setVisibility(View.VISIBLE);
			}
			// The tab container is shown even when all three titles are null.
			this.csNavigationTabTitle.setVisibility(View.VISIBLE);
			if (otherText != null) {
				this.csNavigationOtherText.setText(otherText);
				this.csNavigationOtherText.setVisibility(View.VISIBLE);
			}
			if (otherImage != CSNAVIGATION_NONE_IMAGE) {
				this.csNavigationOtherImage.setImageResource(otherImage);
				this.csNavigationOtherImage.setVisibility(View.VISIBLE);
			}
			if (otherText == null && otherImage == CSNAVIGATION_NONE_IMAGE) {
				this.csNavigationOther.setVisibility(View.INVISIBLE);
			} else {
				this.csNavigationOther.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 获取导航
	 * @param navigationType 必须 导航类型：
	 * 								普通NORMAL
	 * 								带返回按钮RETURN
	 * 								带搜索按钮SEARCH
	 * 								带Tab按钮TAB
	 * @param returnText 可选 返回按钮的文本
	 * @param title 可选 标题
	 * @param searchButtonText 可选 搜索按钮的文本
	 * @param otherText 可选 其他按钮的文本
	 * @param tabTitles 可选 Tab标题的名称。<br/>
	 * 						<strong>必须是左中右的顺序。</strong>
	 */
	protected void getNavigation(NavigationType navigationType, String returnText, String title, String searchButtonText, String otherText, String... tabTitles) {
		// Text-only variant: both icons are passed as CSNAVIGATION_NONE_IMAGE, so only the texts
		// decide whether the return and other slots appear.
		this.getNavigation(navigationType, CSNAVIGATION_NONE_IMAGE, returnText, title, searchButtonText, CSNAVIGATION_NONE_IMAGE, otherText, tabTitles);
	}
	
	/**
	 * 返回设置对象
	 * @return 设置对象
	 */
	protected ServerRequestClient getRequest() {
		// initService calls this through the instance, so a subclass override changes the request
		// object its action receives; the same applies to getResponse.
		return ServerRequestClient.getInstance();
	}
	
	/**
	 * 返回应答对象
	 * @return 应答对象
	 */
	protected HttpResponseHolder getResponse() {
		return HttpResponseHolder.getInstance();
	}
	
	/**
	 * 显示消息推送
	 * 
	 * @param message
	 */
	public void notifyNewMessage(EMMessage message) {
		// 判断app是否在前台运行
		if (EasyUtils.isAppRunningForeground(this)) {
			// A notification is built only when EasyUtils reports the app in the foreground;
			// otherwise nothing happens here.
			NotificationCompat.Builder mBuilder =
					new NotificationCompat.Builder(this)
					.setSmallIcon(getApplicationInfo().icon)
					.setWhen(System.currentTimeMillis()).setAutoCancel(true);
			String ticker = CommonUtils.getMessageDigest(message, this);
			String st = getResources().getString(R.string.expression);
			String content = null;

			if (message.getType() == EMMessage.Type.TXT) {
				// For text messages, each bracketed token of two or three characters is replaced
				// with the R.string.expression text, so "hi [ab]" becomes "hi " followed by that
				// text. Other message types keep the digest unchanged.
				content = ticker.replaceAll("\\[.{2,3}\\]", st);
			} else {
				content = ticker;
			}
			mBuilder.setContentText(message.getFrom() + ": " + content);

			// A tap opens MainActivity in a new task, and FLAG_ONE_SHOT lets the pending intent be
			// sent only once.
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mBuilder.setContentIntent(PendingIntent.getActivity(this, notifiId, intent,
					PendingIntent.FLAG_ONE_SHOT));

			Notification notification = mBuilder.getNotification();
			notificationManager.notify(notifiId, notification);
			notificationManager.cancel(notifiId);
		}
	}
	
	/**
	 * 导航栏被点击的时候执行
	 * @param view 被选中的按钮
	 */
	public void onCSNavigationClick(View view) {
		// Only the return id is handled here. Subclasses override this to react to the other
		// navigation ids and call super to keep the return behaviour.
		if (CSNAVIGATION_RETURN == view.getId()) {
			finish();
		}
	}
	
	/**
	 * 创建
	 * @param savedInstanceState 当前对象的状态
	 */
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before the subclass calls setContentView, since window features cannot be
		// requested once content is set; getNavigation's setFeatureInt depends on it.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// Runs inside super.onCreate, so subclass code placed after its super call already sees
		// the action through getAction().
		this.action = this.initService();
	}

	@Override
	protected void onPause() {
		super.onPause();
		g.a(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		g.b(this);
	}
	
	/**
	 * 显示加载
	 */
	public void showLoading(String tips) {
		// An existing dialog is reused and only its message is swapped, so repeated calls never
		// stack dialogs; cancelLoading clears it.
		if(loadDialog == null) {
			loadDialog = new LoadingDialog(this, tips);
		} else {
			loadDialog.setMessage(tips);
		}
		loadDialog.show();
	}

}
