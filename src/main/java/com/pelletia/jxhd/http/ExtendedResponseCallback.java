/*
 * Receives a request's outcome tagged with both its id and its type, with the body already decoded
 * as text.
 */
package com.pelletia.jxhd.http;

import cz.msebera.android.httpclient.Header;

public interface ExtendedResponseCallback {
	abstract boolean onSuccessResponse(int requestId, int requestType, int statusCode, Header[] headers, String responseText);
	abstract boolean onFailureResponse(int requestId, int requestType, int statusCode,
			Header[] headers, String errorResponse, Throwable e);
}
