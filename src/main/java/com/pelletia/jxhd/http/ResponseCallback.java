/*
 * Receives a request's outcome by id and status with the raw body bytes.
 */
package com.pelletia.jxhd.http;

import cz.msebera.android.httpclient.Header;

public interface ResponseCallback {
	abstract boolean onSuccessResponse(int requestId, int statusCode, Header[] headers, byte[] responseBody);
	abstract boolean onFailureResponse(int requestId, int statusCode,
			Header[] headers, byte[] errorResponse, Throwable e);
}
