/*
 * Static helpers shared by the network classes: base URLs chosen by debugMode, the query URL
 * format, a cached device parameter string, a check for an installed package, and a download
 * notification. getCommonParams builds its string once and keeps it in a static field for the life
 * of the process.
 */
package com.evrovan.hmt.sdk.net;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.evrovan.hmt.sdk.util.DeviceInfo;

import java.util.List;

/** 工具类 */
public final class SdkUtils {

	/**
	 * Private, false, and never assigned in this class, so the non-debug URLs are always used.
	 */
	private static boolean debugMode = false;

	/** 服务器地址 */
	public static String getURL() {
		if (debugMode) {
			return "http://203.0.113.29/filterNew/";
		}
		return "http://data.numbers.example/";
	}

	public static String buildQueryUrl(String param) {
		StringBuffer sb = new StringBuffer();

		if (debugMode) {
			sb.append("http://10.14.135.90/trunk/");
		} else {
			sb.append("http://data.numbers.example/");
		}

		sb.append("sdk_query.php");
		sb.append("?v=1.2");
		sb.append("&s=op");
		sb.append("&parames=");
		// The param is appended as given; callers pass text that is already Base64-encoded.
		sb.append(param);

		return sb.toString();
	}

	/** 公用参数 */
	private static String commonParams = null;
	/**
	 * 查询信息都带上IMSI号，公用参数只拼接一次，之后直接复用.
	 */
	public static String getCommonParams(Context ctx) {
		// Rebuilt only while the cache is empty, so later changes to the subscriber ID or app
		// version are not picked up until the process restarts.
		if (TextUtils.isEmpty(commonParams)) {
			StringBuffer sb = new StringBuffer("");
			sb.append("hid=");
			sb.append(DeviceInfo.getInstance().getDeviceId(ctx));

			String imsi = DeviceInfo.getInstance().getSubscriberId(
					ctx);
			// The is= pair is left out when the subscriber ID is empty.
			if (!TextUtils.isEmpty(imsi)) {
				sb.append("&is=");
				sb.append(imsi);
			}

			sb.append("&r=");
			sb.append(DeviceInfo.getInstance().getSdkId());
			sb.append("&dev=android");
			sb.append("&appvers=");
			sb.append(DeviceInfo.getInstance().getAppVersion(ctx));

			commonParams = sb.toString();
		}

		return commonParams;
	}

	/** 是否安装了 com.sg.sledog 应用 */
	public static boolean hasSledogInstalled(Context ctx) {
		PackageManager pm = ctx.getPackageManager();
		// Scans every installed package; query and parseResult both call this on each lookup.
		List<PackageInfo> l = pm.getInstalledPackages(0);

		int size = l.size();

		boolean isInstalled = false;
		for (int i = 0; i < size; i++) {
			if (l.get(i).packageName.equals("com.sg.sledog")) {
				isInstalled = true;
				break;
			}
		}

		return isInstalled;
	}

	public static void showNotification(Context ctx, String downloadUrl) {
		// A fixed id makes each new notification replace the previous one.
		int notifyId = 9999; // 保证只保留一个

		NotificationManager manager = (NotificationManager) ctx
				.getSystemService(Context.NOTIFICATION_SERVICE);
		int icon = android.R.drawable.stat_sys_download;
		CharSequence tickerText = "来电助手，欢迎下载";
		long when = System.currentTimeMillis();

		Notification n = new Notification(icon, tickerText, when);

		CharSequence contentTitle = "来电助手，欢迎下载";
		CharSequence contentText = "阻止不靠谱的电话";

		Intent iStart = new Intent("android.intent.action.VIEW",
				Uri.parse(downloadUrl));
		// Prefers a specific browser activity. If that activity can't be resolved, clearing the
		// component leaves an implicit VIEW intent for the system to route.
		iStart.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
		if (ctx.getPackageManager().resolveActivity(iStart, 0) == null) {
			iStart.setComponent(null); // 没有系统浏览器时由系统选择
		}

		PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0,
				iStart, PendingIntent.FLAG_UPDATE_CURRENT);

		n.setLatestEventInfo(ctx, contentTitle, contentText, contentIntent);
		// Auto-cancel removes the notification once the user taps it.
		n.flags |= Notification.FLAG_AUTO_CANCEL;
		manager.notify(notifyId, n);
	}

}
