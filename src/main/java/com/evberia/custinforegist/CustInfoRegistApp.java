/*
 * Hands the application Context to DeviceUtils at startup, before activities can call its getters.
 */
package com.evberia.custinforegist;

import android.app.Application;

import com.evberia.custinforegist.kit.util.DeviceUtils;

/** 应用入口：把 Context 交给 DeviceUtils */
public class CustInfoRegistApp extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		DeviceUtils.init(this);
	}
}
