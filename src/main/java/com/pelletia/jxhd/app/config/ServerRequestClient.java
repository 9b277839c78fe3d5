/*
 * Acts as the app's single request client: callers add parameters to one shared map, then call a
 * send or download method. Each send adds the logged-in user's id as "uid", appends any pending
 * "operFlag" to the URL, resolves the server base URL, encodes and empties the parameter map, and
 * hands everything to UploadClient with a response handler. The map is shared by every caller of
 * the singleton, so parameters must be added directly before the send that should carry them.
 */
package com.pelletia.jxhd.app.config;

import android.content.Context;

import com.pelletia.jxhd.application.common.pojo.UserListPojo;
import com.pelletia.jxhd.http.ApkDownloadHandler;
import com.pelletia.jxhd.http.ExtendedResponseCallback;
import com.pelletia.jxhd.http.RequestResponseHandler;
import com.pelletia.jxhd.http.ResponseCallback;
import com.pelletia.jxhd.http.UpdateCallback;
import com.pelletia.jxhd.net.upload.UploadClient;
import com.pelletia.jxhd.session.UserSessionStore;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ServerRequestClient {
	private static final ServerRequestClient instance = new ServerRequestClient();
	/**
	 * Pending parameters, filled by addParam and its aliases and emptied by encodeParams on every
	 * send or download.
	 */
	private Map params = new HashMap();
	private String charset = "GBK";

	private String serverUrl = "";
	private String secondaryServerUrl = "";

	private ServerRequestClient() {

	}

	public static ServerRequestClient getInstance() {
		return instance;
	}

	/**
	 * Copies the pending map, passes File and InputStream values through unchanged, and
	 * URL-encodes every other value's toString with the client charset. For example, "a b" becomes
	 * "a+b". A null value, or one whose charset is unsupported, is sent as an empty string.
	 */
	private Map encodeParams() {
		Map tmp = new HashMap();
		tmp.putAll(params);
		Map tmpPa = new HashMap();
		for (Iterator it = tmp.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			if (entry.getValue() instanceof File) {
				tmpPa.put(entry.getKey(), entry.getValue());
			} else if (entry.getValue() instanceof InputStream) {
				tmpPa.put(entry.getKey(), entry.getValue());
			} else {
				String value = "";
				try {
					if (null != entry.getValue()) {
						value = URLEncoder.encode(entry.getValue().toString(),
								getCharset());
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				tmpPa.put(entry.getKey(), value);
			}
		}
		System.out.println(params);
		// Clearing here makes the next request start empty; operFlag is read before this point, so
		// it goes into the URL and also into the encoded parameters.
		params.clear();
		return tmpPa;
	}

	public String getServerUrl(Context context) {

		if (null == serverUrl || "".equals(serverUrl)) {
			String str = ServerUrlProvider.getInstance().getServerUri(context);
			if (!"".equals(str)) {
				setServerUrl("http://" + str);
				setSecondaryServerUrl("http://" + str);
			}
		}
		System.out.println(serverUrl);
		return serverUrl;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	/**
	 * Passes no context, trims the URL and also consumes any pending parameters.
	 */
	public void downloadFile(String url, File file, UpdateCallback callback) {
		UploadClient.sendRequest(null, url.trim(), getCharset(), encodeParams(),
				new ApkDownloadHandler(file, callback));
	}

	public void addParam(String key, Object value) {
		params.put(key, value);

	}

	/**
	 * The handler built here carries both requestId and requestType, so the
	 * ExtendedResponseCallback can tell concurrent responses apart and gets the body as text.
	 */
	public void sendRequest(String url, int requestType, int requestId,
			Context context, ExtendedResponseCallback callback) {
		String userId = null;
		UserListPojo user = UserSessionStore
				.getUser(context.getApplicationContext());
		if (null != user) {
			userId = user.getParentUser().getUserId();
		}
		// An empty or missing user id adds no "uid" parameter.
		if (null != userId && !"".equals(userId)) {
			instance.addParam("uid", userId);
		}
		if (instance.getParam("operFlag") != null) {
			// For "list.do?page=1" and operFlag 2 this gives "list.do?page=1&operFlag=2"; for
			// "list.do" it gives "list.do?operFlag=2".
			if (url.contains(".do?")) {
				url = url + "&operFlag=" + instance.getParam("operFlag");
			} else {
				url = url + "?operFlag=" + instance.getParam("operFlag");
			}

		}
		// Java evaluates arguments left to right, so the server URL is resolved before
		// encodeParams empties the map.
		UploadClient.sendRequest(context,
				getServerUrl(context) + url, getCharset(), encodeParams(),
				new RequestResponseHandler(requestId, requestType, context,
						callback));
	}

	/**
	 * Follows the same steps as the extended variant, but the handler delivers the raw response
	 * bytes to a ResponseCallback.
	 */
	public void sendRequest(String url, int requestId, Context context,
			ResponseCallback callback) {
		// Calling getServerUrl here already triggers the lazy URL lookup before the request is
		// built.
		System.out.println("url----->" + getServerUrl(context) + url);
		String userId = null;
		UserListPojo user = UserSessionStore
				.getUser(context.getApplicationContext());
		if (null != user) {
			userId = user.getParentUser().getUserId();
		}
		if (null != userId && !"".equals(userId)) {
			instance.addParam("uid", userId);
		}
		if (instance.getParam("operFlag") != null) {
			if (url.contains(".do?")) {
				url = url + "&operFlag=" + instance.getParam("operFlag");
			} else {
				url = url + "?operFlag=" + instance.getParam("operFlag");
			}

		}
		UploadClient.sendRequest(context,
				getServerUrl(context) + url, getCharset(), encodeParams(),
				new RequestResponseHandler(requestId, context, callback));
	}

	/**
	 * Returns null once a send or download has emptied the map.
	 */
	public Object getParam(String key) {
		return params.get(key);
	}

	public String getCharset() {
		return charset;
	}

	/**
	 * Performs the same lazy lookup as getServerUrl(Context), keyed on the secondary URL being
	 * empty, and sets both URLs together.
	 */
	public String getSecondaryServerUrl(Context context) {
		if (null == secondaryServerUrl || "".equals(secondaryServerUrl)) {
			String str = ServerUrlProvider.getInstance().getServerUri(context);
			if (!"".equals(str)) {
				setServerUrl("http://" + str);
				setSecondaryServerUrl("http://" + str);
			}
		}
		return secondaryServerUrl;
	}

	public void setSecondaryServerUrl(String secondaryServerUrl) {
		this.secondaryServerUrl = secondaryServerUrl;
	}

	/**
	 * Returns only the cached value, which stays "" until one of the Context-taking getters has
	 * resolved it.
	 */
	public String getSecondaryServerUrl() {
		return secondaryServerUrl;
	}

	public String getServerUrl() {

		return serverUrl;
	}

	// ---------- 以下为其他调用名称，均转给上面的方法 ----------

	public void add(String key, Object value) {
		addParam(key, value);
	}

	public void put(String key, Object value) {
		addParam(key, value);
	}

	/**
	 * Streams bypass URL encoding in encodeParams and reach UploadClient as they are.
	 */
	public void addStream(String key, InputStream stream) {
		addParam(key, stream);
	}

	public void send(String url, int requestId, Context context,
			ResponseCallback callback) {
		sendRequest(url, requestId, context, callback);
	}

	public void post(String url, int requestId, Context context,
			ResponseCallback callback) {
		sendRequest(url, requestId, context, callback);
	}

	public void send(String url, int requestType, int requestId,
			Context context, ExtendedResponseCallback callback) {
		sendRequest(url, requestType, requestId, context, callback);
	}

	public void postForItem(String url, int requestType, int requestId,
			Context context, ExtendedResponseCallback callback) {
		sendRequest(url, requestType, requestId, context, callback);
	}

	public void sendWithPosition(String url, int requestType, int requestId,
			Context context, ExtendedResponseCallback callback) {
		sendRequest(url, requestType, requestId, context, callback);
	}

	public void download(String url, File file, UpdateCallback callback) {
		downloadFile(url, file, callback);
	}

	/**
	 * 服务器地址（"http://" + 当前配置的URI），头像等相对路径加在其后
	 */
	public String getBaseUrl(Context context) {
		return getServerUrl(context);
	}

	/**
	 * 图片服务器地址（同getSecondaryServerUrl()，发送过请求后才有值）
	 */
	public String getImageServerUrl() {
		return getSecondaryServerUrl();
	}

	/**
	 * 附件服务器地址（同getSecondaryServerUrl(Context)）
	 */
	public String getFileServerUrl(Context context) {
		return getSecondaryServerUrl(context);
	}
}
