/*
 * Supplies a base activity that, when created, requests a custom window title and uses reflection
 * to build an action object from its own class and package names. It wires that action to the
 * shared request client and response holder, and subclasses read it through getAction. Subclasses
 * can also show or hide one reusable loading dialog and fill the custom title bar through
 * getNavigation, where both shorter overloads delegate to the eight-argument one. The first
 * getNavigation call installs the title layout and caches its views. Every call then hides all of
 * them and shows only those that the chosen NavigationType and the non-null arguments ask for.
 * Because the title layout depends on the window feature requested in onCreate, getNavigation must
 * run after this class's onCreate.
 */
package com.pelletia.jxhd.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.util.FileUtils;
import com.pelletia.jxhd.base.action.BaseAction;
import com.pelletia.jxhd.base.ui.NavigationType;
import com.pelletia.jxhd.app.config.HttpResponseHolder;
import com.pelletia.jxhd.app.config.ServerRequestClient;
import com.pelletia.jxhd.view.loading.LoadingDialog;
import com.d.a.g;

public abstract class BaseActivity extends FragmentActivity {
	
	/**
	 * Built once in onCreate by initService; it stays null when no matching action class exists or
	 * it cannot be instantiated, so getAction can return null.
	 */
	private BaseAction action = null;  // Service 对象
	
	/**
	 * NavigationTitle按钮
	 */
	protected static final int CSNAVIGATION_RETURN = R.id.CSNavigationReturn;
	/**
	 * View ids from the title layout, exposed so subclasses can compare a clicked view's id
	 * against them, as onCSNavigationClick does with CSNAVIGATION_RETURN.
	 */
	protected static final int CSNAVIGATION_TEXT_TITLE = R.id.CSNavigationTextTitle;
	protected static final int CSNAVIGATION_SEARCH_INPUT = R.id.CSNavigationSearchInput;
	protected static final int CSNAVIGATION_SEARCH_BUTTON = R.id.CSNavigationSearchButton;
	protected static final int CSNAVIGATION_TAB_TITLE = R.id.CSNavigationTabTitle;
	protected static final int CSNAVIGATION_TAB_TITLE_BUTTON_LEFT = R.id.CSNavigationTabTitleButtonLeft;
	protected static final int CSNAVIGATION_TAB_TITLE_BUTTON_MIDDLE = R.id.CSNavigationTabTitleButtonMiddle;
	protected static final int CSNAVIGATION_TAB_TITLE_BUTTON_RIGHT = R.id.CSNavigationTabTitleButtonRight;
	protected static final int CSNAVIGATION_OTHER = R.id.CSNavigationOther;
	
	/**
	 * NavigationTitle不使用图片
	 */
	protected static final int CSNAVIGATION_NONE_IMAGE = -1;
	
	/**
	 * Cached views of the title layout, filled by the first getNavigation call and null before it;
	 * getNavigation uses them without null checks.
	 */
	private LinearLayout csNavigationReturn = null;
	private ImageView csNavigationReturnImage = null;
	private TextView csNavigationReturnText = null;
	private TextView csNavigationTextTitle = null;
	private RelativeLayout csNavigationSearchTitle = null;
	private EditText csNavigationSearchInput = null;
	private TextView csNavigationSearchButton = null;
	private LinearLayout csNavigationTabTitle = null;
	private TextView csNavigationTabTitleButtonLeft = null;
	private TextView csNavigationTabTitleButtonMiddle = null;
	private TextView csNavigationTabTitleButtonRight = null;
	private LinearLayout csNavigationOther = null;
	/**
	 * Protected, unlike the other cached views, so subclasses can reach the right-hand image
	 * directly; it is null until getNavigation has run once.
	 */
	protected ImageView csNavigationOtherImage = null;
	private TextView csNavigationOtherText = null;
	
	/**
	 * Guards the one-time setFeatureInt and findViewById lookups, so later getNavigation calls
	 * only change visibility and content.
	 */
	private boolean isExistCSNavigation = false;  //CSNavigation是否已初始化
	/**
	 * Kept between showLoading calls so one dialog is reused; cancelLoading sets it back to null.
	 */
	private LoadingDialog loadDialog = null;  // Loading对话框
	
	/**
	 * 获取BaseAction对象
	 * 类名去掉末尾8个字符后加"Action",包名去掉末尾8个字符后加"action",据此实例化对应的Action类.
	 * 
	 */
	private BaseAction initService() {
		// Drops the last eight characters of the simple class name and appends Action, so a class
		// named LoginActivity gives Login plus Action, which is LoginAction. A simple name shorter
		// than eight characters makes subSequence throw.
		String actionName = this.getClass().getSimpleName().subSequence(0, this.getClass().getSimpleName().length() - 8) + "Action";
		// Applies the same eight-character trim to the package name, so a package ending in
		// .activity becomes the sibling package ending in .action.
		String actionPackage = this.getClass().getPackage().getName().subSequence(0, this.getClass().getPackage().getName().length() - 8) + "action";
		
		BaseAction ser = null;
		
		try {
			// Class.forName plus newInstance needs a public no-argument constructor, and the
			// loaded class must be a BaseAction for the cast to succeed.
			ser = (BaseAction) Class.forName(actionPackage + "." + actionName).newInstance();
		} catch (InstantiationException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		} catch (ClassNotFoundException e) {
			// 没有对应的Action类时不做处理
		}
		
		// The action is set up only after it was created: it receives this activity as its context
		// plus whatever getRequest and getResponse return, so overriding those getters changes
		// what the action gets.
		if (ser != null) {
			ser.setContext(this);
			ser.setRequest(this.getRequest());
			ser.setResponse(this.getResponse());
		}
		return ser;
	}
	
	/**
	 * 获取ServerRequestClient对象
	 * 
	 */
	protected ServerRequestClient getRequest() {
		// Returns the shared instance from getInstance on each call; initService passes it to the
		// action.
		return ServerRequestClient.getInstance();
	}
	
	/**
	 * 获取HttpResponseHolder对象
	 * 
	 */
	protected HttpResponseHolder getResponse() {
		return HttpResponseHolder.getInstance();
	}
	
	/**
	 * 获取BaseAction子类对象
	 * 
	 */
	protected BaseAction getAction() {
		return action;
	}

	/**
	 * 获取图片目录
	 * 
	 */
	protected String getImagesDir() {
		return FileUtils.getFile("/jxhd/images/").getAbsolutePath();
	}
	
	/**
     * 显示Loading对话框
     * 
     */
    public void showLoading(String title) {
    	// The first call builds the dialog with the title. Later calls, while the dialog exists,
    	// only change its message, and either way the dialog is then shown.
    	if (null == loadDialog) {
    		loadDialog = new LoadingDialog(this, title);
    	} else {
    		loadDialog.setMessage(title);
    	}
    	loadDialog.show();
    }
    
    /**
     * 销毁Loading对话框
     * 
     */
    public void cancelLoading() {
    	if(null != loadDialog) {
    		// Cancels and drops the dialog so the next showLoading builds a new one; calling this
    		// when no dialog exists does nothing.
    		loadDialog.cancel();
    		loadDialog = null;
    	}
    }

	/**
	 * 依据不同的NavigationType设置Navigation.
	 * (NavigationType为NORMAL时,只显示标题.)
	 * 
	 * 	NavigationType是选择哪种类型的navigation显示
	 * 	returnImageRes（返回键处的image id）
	 * 	title（正中标题) 搜索框默认的hint值
	 * 	searchButtonText（搜索按钮）
	 * 	otherImageRes (其他键的图标）
	 * 	tabTitles 从左到右的标签文字
	 * 
	 */
	protected void getNavigation(NavigationType type, int returnImageRes, String title, String searchButtonText, int otherImageRes, String... tabTitles) {
		// Image-based form: the return and other slots can show images only, because both texts
		// are passed to the full overload as null.
		getNavigation(type, returnImageRes, null, title, searchButtonText, otherImageRes, null, tabTitles);
	}
	
	/**
	 * 依据不同的NavigationType设置Navigation.
	 * (NavigationType为NORMAL时,只显示标题.)
	 * 
	 * 	NavigationType是选择哪种类型的navigation显示
	 * 	returnText(返回键处的文字）
	 * 	title（正中标题) 搜索框默认的hint值
	 * 	searchButtonText（搜索按钮）
	 * 	otherText：其他键的文字
	 * 	tabTitles 从左到右的标签文字
	 * 
	 */
	protected void getNavigation(NavigationType type, String returnText, String title, String searchButtonText, String otherText, String... tabTitles) {
		// Text-based form: both image slots are passed CSNAVIGATION_NONE_IMAGE, so only the texts
		// can appear.
		getNavigation(type, CSNAVIGATION_NONE_IMAGE, returnText, title, searchButtonText, CSNAVIGATION_NONE_IMAGE, otherText, tabTitles);
	}
	
	/**
	 * 依据不同的NavigationType设置Navigation.
	 * (NavigationType为NORMAL时,只显示标题.)
	 * 
	 */
	protected void getNavigation(NavigationType type, int returnImageRes, String returnText, String title, String searchButtonText, int otherImageRes, String otherText, String... tabTitles) {
		// The custom title layout can only be set because onCreate requested FEATURE_CUSTOM_TITLE;
		// the views are looked up here once and reused by later calls.
		if (!this.isExistCSNavigation) {
			this.isExistCSNavigation = true;
			this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.cs_navigation);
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
		
		// Resets to a blank bar first, so a second call with a different type leaves nothing from
		// the previous one visible. The two slot containers go INVISIBLE rather than GONE, which
		// keeps their space in the layout.
		this.csNavigationReturn.setVisibility(View.INVISIBLE);
		this.csNavigationReturnImage.setVisibility(View.GONE);
		this.csNavigationReturnText.setVisibility(View.GONE);
		this.csNavigationSearchInput.setVisibility(View.GONE);
		this.csNavigationSearchButton.setVisibility(View.GONE);
		this.csNavigationSearchTitle.setVisibility(View.GONE);
		this.csNavigationTextTitle.setVisibility(View.GONE);
		this.csNavigationOther.setVisibility(View.INVISIBLE);
		this.csNavigationOtherImage.setVisibility(View.GONE);
		this.csNavigationOtherText.setVisibility(View.GONE);
		this.csNavigationTabTitle.setVisibility(View.GONE);
		this.csNavigationTabTitleButtonLeft.setVisibility(View.GONE);
		this.csNavigationTabTitleButtonMiddle.setVisibility(View.GONE);
		this.csNavigationTabTitleButtonRight.setVisibility(View.GONE);
		
		// NORMAL shows only the centered title and ignores every other argument, including images
		// and tab titles. A type that matches no branch, such as null, leaves the bar blank.
		if (NavigationType.NORMAL == type) {
			if (null != title) {
				this.csNavigationTextTitle.setText(title);
				this.csNavigationTextTitle.setVisibility(View.VISIBLE);
			}
		} else if (NavigationType.RETURN == type) {
			if (null != returnText) {
				this.csNavigationReturnText.setText(returnText);
				this.csNavigationReturnText.setVisibility(View.VISIBLE);
			}
			if (CSNAVIGATION_NONE_IMAGE != returnImageRes) {
				this.csNavigationReturnImage.setImageResource(returnImageRes);
				this.csNavigationReturnImage.setVisibility(View.VISIBLE);
			}
			
			// The return slot is shown when it has text or an image. For example, returnText null
			// with returnImageRes -1 keeps it invisible, while returnText "Back" with no image
			// shows it with only the text.
			if (null == returnText && CSNAVIGATION_NONE_IMAGE == returnImageRes) {
				this.csNavigationReturn.setVisibility(View.INVISIBLE);
			} else {
				this.csNavigationReturn.setVisibility(View.VISIBLE);
			}
			
			if (null != title) {
				this.csNavigationTextTitle.setText(title);
				this.csNavigationTextTitle.setVisibility(View.VISIBLE);
			}
			if (null != otherText) {
				this.csNavigationOtherText.setText(otherText);
				this.csNavigationOtherText.setVisibility(View.VISIBLE);
			}
			if (CSNAVIGATION_NONE_IMAGE != otherImageRes) {
				this.csNavigationOtherImage.setImageResource(otherImageRes);
				this.csNavigationOtherImage.setVisibility(View.VISIBLE);
			}
			
			// The right-hand slot follows the same rule: it is visible when it has text, an image
			// or both.
			if (null == otherText && CSNAVIGATION_NONE_IMAGE == otherImageRes) {
				this.csNavigationOther.setVisibility(View.INVISIBLE);
			} else {
				this.csNavigationOther.setVisibility(View.VISIBLE);
			}
		} else if (NavigationType.SEARCH == type) {
			if (null != returnText) {
				this.csNavigationReturnText.setText(returnText);
				this.csNavigationReturnText.setVisibility(View.VISIBLE);
			}
			if (CSNAVIGATION_NONE_IMAGE != returnImageRes) {
				this.csNavigationReturnImage.setImageResource(returnImageRes);
				this.csNavigationReturnImage.setVisibility(View.VISIBLE);
			}
			
			if (null == returnText && CSNAVIGATION_NONE_IMAGE == returnImageRes) {
				this.csNavigationReturn.setVisibility(View.INVISIBLE);
			} else {
				this.csNavigationReturn.setVisibility(View.VISIBLE);
			}
			
			// In SEARCH mode, title becomes the input's hint instead of a heading, and the
			// centered title stays hidden.
			if (null != title) {
				this.csNavigationSearchInput.setHint(title);
				this.csNavigationSearchInput.setVisibility(View.VISIBLE);
			}
			if (null != searchButtonText) {
				this.csNavigationSearchButton.setText(searchButtonText);
				this.csNavigationSearchButton.setVisibility(View.VISIBLE);
			}
			
			if (null != otherText) {
				this.csNavigationOtherText.setText(otherText);
				this.csNavigationOtherText.setVisibility(View.VISIBLE);
			}
			if (CSNAVIGATION_NONE_IMAGE != otherImageRes) {
				this.csNavigationOtherImage.setImageResource(otherImageRes);
				this.csNavigationOtherImage.setVisibility(View.VISIBLE);
			}
			if (null == otherText && CSNAVIGATION_NONE_IMAGE == otherImageRes) {
				this.csNavigationOther.setVisibility(View.INVISIBLE);
			} else {
				this.csNavigationOther.setVisibility(View.VISIBLE);
			}
		} else if (NavigationType.TAB == type) {
			if (null != returnText) {
				this.csNavigationReturnText.setText(returnText);
				this.csNavigationReturnText.setVisibility(View.VISIBLE);
			}
			if (CSNAVIGATION_NONE_IMAGE != returnImageRes) {
				this.csNavigationReturnImage.setImageResource(returnImageRes);
				this.csNavigationReturnImage.setVisibility(View.VISIBLE);
			}
			
			if (null == returnText && CSNAVIGATION_NONE_IMAGE == returnImageRes) {
				this.csNavigationReturn.setVisibility(View.INVISIBLE);
			} else {
				this.csNavigationReturn.setVisibility(View.VISIBLE);
			}
			
			// TAB mode reads exactly indexes 0 to 2, so tabTitles must hold at least three
			// entries, and the title argument is ignored. A null entry hides that tab, so {"A",
			// null, "C"} shows only the left and right tabs.
			String leftTitle = tabTitles[0];
			if (null != leftTitle) {
				this.csNavigationTabTitleButtonLeft.setText(leftTitle);
				this.csNavigationTabTitleButtonLeft.setVisibility(View.VISIBLE);
			}
			String middleTitle = tabTitles[1];
			if (null != middleTitle) {
				this.csNavigationTabTitleButtonMiddle.setText(middleTitle);
				this.csNavigationTabTitleButtonMiddle.setVisibility(View.VISIBLE);
			}
			String rightTitle = tabTitles[2];
			if (null != rightTitle) {
				this.csNavigationTabTitleButtonRight.setText(rightTitle);
				this.csNavigationTabTitleButtonRight.setVisibility(View.VISIBLE);
			}
			// The tab container is shown even if all three entries are null.
			this.csNavigationTabTitle.setVisibility(View.VISIBLE);
			
			if (null != otherText) {
				this.csNavigationOtherText.setText(otherText);
				this.csNavigationOtherText.setVisibility(View.VISIBLE);
			}
			if (CSNAVIGATION_NONE_IMAGE != otherImageRes) {
				this.csNavigationOtherImage.setImageResource(otherImageRes);
				this.csNavigationOtherImage.setVisibility(View.VISIBLE);
			}
			
			if (null == otherText && CSNAVIGATION_NONE_IMAGE == otherImageRes) {
				this.csNavigationOther.setVisibility(View.INVISIBLE);
			} else {
				this.csNavigationOther.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 点击返回按钮时关闭此页面
	 * 
	 */
	public void onCSNavigationClick(View view) {
		// Only the return container finishes the activity; clicks with any other id do nothing
		// here, so subclasses that handle them can override this method.
		if (CSNAVIGATION_RETURN == view.getId()) {
			this.finish();
		}
	}

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any content view is set, which is why it comes right after
		// super.onCreate; subclasses therefore have to call super.onCreate before setContentView.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// 获取服务对象
		action = initService();
	}

	@Override
	protected void onResume() {
		super.onResume();
		g.b(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		g.a(this);
	}
}
