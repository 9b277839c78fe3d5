// Local stand-in for the chat SDK, written for this project; it uses no network.
// Tells a caller how a chat operation ended.
package com.easemob;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);
}
