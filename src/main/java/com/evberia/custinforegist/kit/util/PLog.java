/*
 * Writes debug-level messages to Android's log under tag PLog.
 */
package com.evberia.custinforegist.kit.util;

import android.util.Log;

/** 调试日志 */
public class PLog {
	private static final String TAG = "PLog";

	public static void log(String msg) {
		Log.d(TAG, msg);
	}
}
