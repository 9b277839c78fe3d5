/*
 * Gives fragments the same reflective action lookup and reusable loading dialog as the base
 * activity, but without the title bar. In onCreate it builds the matching action and passes it the
 * host activity as context, plus the shared request client and response holder. It builds the
 * loading dialog on the host activity.
 */
package com.pelletia.jxhd.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.util.FileUtils;
import com.pelletia.jxhd.base.action.BaseAction;
import com.pelletia.jxhd.app.config.HttpResponseHolder;
import com.pelletia.jxhd.app.config.ServerRequestClient;
import com.pelletia.jxhd.view.loading.LoadingDialog;
import com.d.a.g;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment {
	
	/**
	 * NavigationTitle按钮
	 */
	protected static final int CSNAVIGATION_RETURN = R.id.CSNavigationReturn;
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
	 * Null when initService finds or builds no action; getAction then returns null.
	 */
	private BaseAction action = null;  // Service 对象
    private LoadingDialog loadDialog = null;  // Loading对话框
    
	/**
	 * 获取BaseAction对象
	 * 类名去掉末尾8个字符后加"Action",包名去掉末尾8个字符后加"action",据此实例化对应的Action类.
	 * 
	 */
	private BaseAction initService() {
		// Trims the last eight characters, so HomeFragment gives HomeAction, and the package trim
		// turns a name ending in .fragment into one ending in .action.
		String actionName = this.getClass().getSimpleName().subSequence(0, this.getClass().getSimpleName().length() - 8) + "Action";
		String actionPackage = this.getClass().getPackage().getName().subSequence(0, this.getClass().getPackage().getName().length() - 8) + "action";
		
		BaseAction ser = null;
		
		try {
			ser = (BaseAction) Class.forName(actionPackage + "." + actionName).newInstance();
		} catch (Fragment.InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (java.lang.InstantiationException e) {
			e.printStackTrace();
		}
		
		if (ser != null) {
			// getActivity serves as the context; in onCreate the fragment is already attached, so
			// this is the host activity.
			ser.setContext(this.getActivity());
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
    	if (null == loadDialog) {
    		// The dialog is tied to the host activity, so showLoading must only be called while
    		// the fragment is attached.
    		loadDialog = new LoadingDialog(getActivity(), title);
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
    		loadDialog.cancel();
    		loadDialog = null;
    	}
    }

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取服务对象
		action = initService();
	}

	@Override
	public void onResume() {
		super.onResume();
		g.b(this.getActivity());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		g.a(this.getActivity());
	}
}
