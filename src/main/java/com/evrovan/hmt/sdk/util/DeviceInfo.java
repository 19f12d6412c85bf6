/*
 * Lazily created singleton that reads device identifiers from the TelephonyManager and the app
 * version from the PackageManager. Each value is looked up afresh on every call, using the Context
 * the caller passes in.
 */
package com.evrovan.hmt.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.telephony.TelephonyManager;

/**
 * 设备信息：IMEI、IMSI、SDK标识和应用版本；取不到时为null
 */
public final class DeviceInfo {
	private static DeviceInfo instance = null;

	public static synchronized DeviceInfo getInstance() {
		if (instance == null) {
			instance = new DeviceInfo();
		}
		return instance;
	}

	private static final String SDK_ID = "hmtsdk";

	private static TelephonyManager getTelephony(Context ctx) {
		return (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public final String getDeviceId(Context ctx) {
		// Any RuntimeException from the telephony call, such as a SecurityException when the
		// phone-state permission is missing, becomes null.
		try {
			return getTelephony(ctx).getDeviceId();
		} catch (RuntimeException e) {
			return null;
		}
	}

	public final String getSubscriberId(Context ctx) {
		try {
			return getTelephony(ctx).getSubscriberId();
		} catch (RuntimeException e) {
			return null;
		}
	}

	public final String getSdkId() {
		return SDK_ID;
	}

	public final String getAppVersion(Context ctx) {
		// Looks up this app's own package with flags 0; versionName can itself be null even when
		// the lookup succeeds.
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			return null;
		}
	}
}
