// Stand-in for the maker's push service, written for this project (no registry serves it).
// AutoStartSeviceReceiver starts it by the action com.pelletia.SERVICE; it starts the push SDK
// stand-in as MainApplication does and stays running.
package com.pelletia.service.pushservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.jpush.android.api.JPushInterface;

public class JPushService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		JPushInterface.init(this);
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
