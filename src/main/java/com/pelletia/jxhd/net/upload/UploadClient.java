/*
 * Posts a map of parameters through one static AsyncHttpClient. Each entry is turned into a file
 * part, a stream part or a string field according to the runtime type of its value, and then the
 * request is sent.
 */
package com.pelletia.jxhd.net.upload;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;

/**
 * HTTP请求发送（POST，支持文件和数据流上传）
 */
public class UploadClient {

	/**
	 * One client is shared by all calls, so its settings apply to every request.
	 */
	private static final AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * 以POST方式发送请求
	 * @param context 发起请求的上下文，可为null
	 * @param url 完整的请求地址
	 * @param charset 参数编码
	 * @param params 参数：File 作为文件上传，InputStream 作为数据流上传（以参数名为文件名），其余作为字符串
	 * @param handler 响应处理
	 */
	public static void sendRequest(Context context, String url, String charset,
			Map params, ResponseHandlerInterface handler) {
		RequestParams requestParams = new RequestParams();
		for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			String key = String.valueOf(entry.getKey());
			Object value = entry.getValue();
			if (value instanceof File) {
				try {
					requestParams.put(key, (File) value);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			} else if (value instanceof InputStream) {
				requestParams.put(key, (InputStream) value, key);
			} else {
				// Any other value, null included, is sent as its String.valueOf text, so null
				// becomes "null".
				requestParams.put(key, String.valueOf(value));
			}
		}
		requestParams.setContentEncoding(charset);
		client.post(context, url, requestParams, handler);
	}
}
