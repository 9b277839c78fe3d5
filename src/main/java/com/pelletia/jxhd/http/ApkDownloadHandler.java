package com.pelletia.jxhd.http;

import com.a.a.a.o;

import java.io.File;

import org.apache.http.Header;

public class ApkDownloadHandler extends o {
	private UpdateCallback callback;

	public ApkDownloadHandler(File file, UpdateCallback callback) {
		super(file);
		this.callback = callback;
	}

	@Override
	public void a() {
		super.a();
	}

	// 下载进度
	@Override
	public void a(int progress, int max) {
		if (callback.isUpdate()) {
			callback.updateProgress(progress);
		} else {
			f();
		}
		super.a(progress, max);
	}

	@Override
	public void a(int statusCode, Header[] headers, Throwable error,
			File file) {
	}

	@Override
	public void a(int statusCode, Header[] headers, File file) {
		// 下载完成后，尝试安装应用程序
		callback.installApk();
	}

	@Override
	public void b() {
		super.b();
	}

	@Override
	public void c() {
		super.c();
	}

}
