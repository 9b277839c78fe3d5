package com.pelletia.jxhd.base.action;

import android.content.Context;

import com.pelletia.jxhd.app.config.HttpResponseHolder;
import com.pelletia.jxhd.app.config.ServerRequestClient;

/**
 * 业务层对象（基类）<br>
 * 负责处理用户的交互行为。<br>
 */
public class BaseAction {
	
	// 服务器请求对象
	private ServerRequestClient request = null;
	
	// 服务器响应对象
	private HttpResponseHolder response = null;
	
	// 当前上下文对象
	private Context context = null;
	
	/**
	 * 获取当前上下文对象
	 * @return 当前上下文对象
	 */
	public Context getContext() {
		// Null until setContext is called; when NavigationActivity creates this action, the
		// context is that activity itself.
		return this.context;
	}
	
	/**
	 * 获取服务器请求对象
	 * @return 服务器请求对象
	 */
	public ServerRequestClient getRequest() {
		// Like the other two fields, this stays null unless a setter has run.
		return this.request;
	}
	
	/**
	 * 获取服务器响应对象
	 * @return 服务器响应对象
	 */
	public HttpResponseHolder getResponse() {
		return this.response;
	}
	
	/**
	 * 设置当前上下文对象
	 * @param context 当前上下文对象
	 */
	public void setContext(Context context) {
		this.context = context;
	}
	
	/**
	 * 设置服务器请求对象
	 * @param request 服务器请求对象
	 */
	public void setRequest(ServerRequestClient request) {
		this.request = request;
	}
	
	/**
	 * 设置服务器响应对象
	 * @param response 服务器响应对象
	 */
	public void setResponse(HttpResponseHolder response) {
		this.response = response;
	}
	
}
