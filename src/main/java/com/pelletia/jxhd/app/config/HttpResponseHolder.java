/*
 * Holds one eagerly created, process-wide instance carrying an HTTP response, its charset (GBK by
 * default), a result record and a parsed JSON body.
 */
package com.pelletia.jxhd.app.config;

import cz.msebera.android.httpclient.HttpResponse;
import org.json.JSONObject;

public class HttpResponseHolder {
	private static final HttpResponseHolder instance = new HttpResponseHolder();
	private HttpResponse httpResponse = null;
	private String charset = "GBK";
	private ResultInfo resultInfo = new ResultInfo();
	private JSONObject jsonResponse = null;

	private HttpResponseHolder() {

	}

	public static HttpResponseHolder getInstance() {
		return instance;
	}

}
