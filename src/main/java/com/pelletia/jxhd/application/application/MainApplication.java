/*
 * Application subclass that, when the process starts, initializes the push, chat and image-loading
 * libraries and then acts as a global holder. onCreate publishes this object through the static
 * applicationContext and instance fields before the chat helper is initialized with that context.
 * Chat credentials and contacts are not stored here: their getters and setters forward to the
 * static hxSDKHelper. Screen size, a Context and an activity list are plain fields that keep their
 * defaults (0, null, empty) until they are set.
 */
package com.pelletia.jxhd.application.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pelletia.jxhd.application.chat.applib.JXHDHXSDKHelper;
import com.easemob.EMCallBack;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MainApplication extends Application {

	/**
	 * Created when the class loads, so it exists before onCreate calls onInit on it; every
	 * chat-related accessor in this class delegates to it.
	 */
	public static JXHDHXSDKHelper hxSDKHelper = new JXHDHXSDKHelper();

	public static Context applicationContext;//应用程序全局上下文
	
	private static MainApplication instance;//实例
	private Context context;//上下文
	private int screenWidth;//手机分辨率
	private int screenHeight;
	private List activityList = new LinkedList();//保存应用当前的所有activity
	private List friendList = new ArrayList<>();
	private static final String TAG ="JPush";

	/**
	 * 得到该类的实例
	 * @return
	 */
	public synchronized static MainApplication getInstance() {
		if (null == instance) {
			instance = new MainApplication();
		}
		return instance;
	}

	/**
	 * 初始化图片加载框架
	 * @param context
	 */
	public static void initImageLoader(Context context) {
		// Universal Image Loader setup: five loading threads at priority 3, and LIFO so the most
		// recently queued image loads first. Disk cache files are named by an MD5 of the image
		// URI, and only one decoded size per image is kept in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(3)
				.denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.LIFO)
				.writeDebugLogs().threadPoolSize(5).build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 添加activity
	 * @param activity
	 */
	public void addActivity(Activity activity){
		// Activities are appended in call order, duplicates included; nothing in this class
		// removes them, though setActivityList can replace the whole list.
		activityList.add(activity);
	}

	public List getActivityList() {
		return activityList;
	}

	public Map getContactList() {
		return hxSDKHelper.getContactList();
	}

	public Context getContext() {
		return context;
	}

	/**
	 * 获取当前环信的密码
	 * @return
	 */
	public String getPassword() {
		return hxSDKHelper.getPassword();
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	/**
	 * 获取当前环信的用户名称
	 * @return
	 */
	public String getUserName() {
		return hxSDKHelper.getHXId();
	}

	/**
	 * 登出环信聊天
	 * @param emCallBack
	 */
	public void logout(EMCallBack emCallBack) {
		hxSDKHelper.logout(emCallBack);
	}


	@Override
	public void onCreate() {

		//初始化极光
		Log.d(TAG, "[ExampleApplication] onCreate");
		super.onCreate();
		JPushInterface.setDebugMode(false);            // 初始化 JPush
		JPushInterface.init(this);
		//初始化全局上下文
		applicationContext = this;

		instance = this;
		//初始化环信
		hxSDKHelper.onInit(applicationContext);
		//初始化图片框架
		initImageLoader(getApplicationContext());
	}

	/**
	 * 内存不足时
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}

	public void setActivityList(List activityList) {
		this.activityList = activityList;
	}

	public void setContactList(Map contactList) {
		hxSDKHelper.setContactList(contactList);
	}


	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * 为环信聊天设置用户密码
	 * @param password
	 */
	public void setPassword(String password) {
		hxSDKHelper.setPassword(password);
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	/**
	 * 为环信聊天设置当前登录的用户名
	 * @param userName
	 */
	public void setUserName(String userName) {
		hxSDKHelper.setHXId(userName);
	}

}
