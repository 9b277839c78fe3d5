/*
 * Bridges async HTTP results to app callbacks. An ExtendedResponseCallback gets text plus the
 * request type; otherwise a ResponseCallback gets raw bytes. On failure it picks a message from
 * connectivity and status, reports to the callback, then shows a toast.
 */
package com.pelletia.jxhd.http;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pelletia.jxhd.R;
import com.pelletia.jxhd.net.status.NetworkStatus;

import cz.msebera.android.httpclient.Header;

public class RequestResponseHandler extends AsyncHttpResponseHandler {
	private Context context = null;
	private ResponseCallback activity = null;
	private int requestId = 0;
	private ExtendedResponseCallback callback = null;
	/**
	 * Stays -1 when the handler is built with the ResponseCallback constructor.
	 */
	private int requestType = -1;

	public RequestResponseHandler(int requestId, int requestType, Context context,
			ExtendedResponseCallback cb) {
		this.setContext(context);
		this.callback = cb;
		this.setRequestId(requestId);
		this.requestType = requestType;
	}
	
	public RequestResponseHandler(int requestId, Context context, ResponseCallback cb) {
		this.setContext(context);
		this.setActivity(cb);
		this.setRequestId(requestId);
	}

	private void setContext(Context context) {
		this.context = context;
	}

	private void setActivity(ResponseCallback cb) {
		this.activity = cb;
	}

	private void setRequestId(int requestId) {
		this.requestId = requestId;
	}

	private int getRequestId() {
		return this.requestId;
	}

	private Context getContext() {
		return this.context;
	}

	private ResponseCallback getActivity() {
		return this.activity;
	}

	@Override
	public void onSuccess(int code, Header[] headers, byte[] content) {
		// The extended callback takes priority; the plain one is used only when no extended
		// callback was given.
		if (null != callback) {
			String result = "";
			if (null != content) {
				// Decodes the bytes with the platform default charset.
				result = new String(content);
			}
			callback.onSuccessResponse(getRequestId(), requestType, code, headers, result);
		} else {
			getActivity().onSuccessResponse(getRequestId(), code, headers,
					content);
		}

	}

	@Override
	public void onFailure(int code, Header[] headers, byte[] content,
			Throwable error) {

		// Connectivity is checked first: a network type of 0 selects the network-off message, a
		// status code of 0 selects the network-error message, and any other status selects the
		// access-failure message.
		int netState = NetworkStatus.getNetworkType(context);

		String msg = "";
		if (netState == 0) {
			msg = context.getString(R.string.CSErrorPhoneNetOFF);
		} else if (code == 0) {
			msg = context.getString(R.string.CSErrorPhoneNetError);
		} else {
			msg = context
					.getString(R.string.CSErrorVisitNetworkFailure);
		}

		if (null != callback) {
			// The extended callback receives the fixed text "Request Failure" instead of the body,
			// and its return value is ignored.
			callback.onFailureResponse(requestId, requestType, code, headers, "Request Failure", error);
		} else {
			// Returning false makes the handler log the body, or "NULL" when there is none.
			if (false == getActivity().onFailureResponse(getRequestId(), code,
					headers, content, error)) {
				if (content == null) {
					Log.e(this.getClass().getSimpleName(), "NULL");
				} else {
					Log.e(this.getClass().getSimpleName(), new String(content));
				}
			}
		}
		// 请求编号为 1000 时不提示
		if (1000 != getRequestId()) {
			Toast.makeText(this.getContext(), msg, Toast.LENGTH_SHORT).show();
		}

	}

}
