/*
 * Writes a download into the given file and reports to an UpdateCallback: progress while updating
 * is allowed, failure, and, on success, a request to install.
 */
package com.pelletia.jxhd.http;

import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

import cz.msebera.android.httpclient.Header;

public class ApkDownloadHandler extends FileAsyncHttpResponseHandler {
	private UpdateCallback callback;

	public ApkDownloadHandler(File file, UpdateCallback callback) {
		super(file);
		this.callback = callback;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	// 下载进度
	@Override
	public void onProgress(long progress, long max) {
		// Checked on every progress event: once isUpdate returns false, the target file is deleted
		// on each further event, but the transfer itself is not cancelled here.
		if (callback.isUpdate()) {
			// Passes only the running count, cast from long to int; the total is not forwarded.
			callback.updateProgress((int) progress);
		} else {
			deleteTargetFile();
		}
		super.onProgress(progress, max);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable error,
			File file) {
		callback.downloadFailed();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, File file) {
		// 下载完成后，尝试安装应用程序
		callback.installApk();
	}

	@Override
	public void onFinish() {
		super.onFinish();
	}

	@Override
	public void onCancel() {
		super.onCancel();
	}

}
