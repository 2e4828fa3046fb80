/*
 * Reads the Android ID and this app's own package version through a static application Context.
 * init must run first, as CustInfoRegistApp.onCreate does; until then every getter throws
 * NullPointerException. Each version getter fetches PackageInfo again on every call.
 */
package com.evberia.custinforegist.kit.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

/** 设备及应用版本信息，需先由应用调用 init */
public class DeviceUtils {
	private static Context mContext;

	public static void init(Context context) {
		mContext = context.getApplicationContext();
	}

	/** 设备ID，无则为 null */
	public static String getDeviceId() {
		return Settings.Secure.getString(mContext.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	public static int getVersionCode() {
		return getPackageInfo().versionCode;
	}

	public static String getVersionName() {
		return getPackageInfo().versionName;
	}

	private static PackageInfo getPackageInfo() {
		try {
			return mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
