/*
 * An unbound service with no start handling of its own; onBind returns null, so clients cannot
 * bind to it.
 */
package com.altetro.zzb.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 应用锁服务：启动时随应用运行，不做其他处理
 */
public class AppLockService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
