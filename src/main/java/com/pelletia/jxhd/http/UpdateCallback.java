/*
 * Lets a download ask whether to continue, report progress and trigger installation.
 */
package com.pelletia.jxhd.http;

public interface UpdateCallback {
	abstract boolean isUpdate();

	abstract void updateProgress(int progress);

	abstract boolean installApk();

	/** 下载失败 */
	default void downloadFailed() {
	}
}
