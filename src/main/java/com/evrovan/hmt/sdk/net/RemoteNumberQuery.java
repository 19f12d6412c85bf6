/*
 * Looks up one number on the server. It builds and encrypts the query and attaches any pending
 * local statistics to the URL. On any reply it subtracts the statistics it sent. parseResult turns
 * the decoded JSON into an HMTNumber and may show a download notification at most about once a day
 * when the package that hasSledogInstalled checks is absent.
 */
package com.evrovan.hmt.sdk.net;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.hmt.sdk.cache.LocalDatabase;
import com.evrovan.hmt.sdk.manager.HMTNumber;
import com.evrovan.hmt.sdk.util.Base64Codec;
import com.evrovan.hmt.sdk.util.PreferenceStore;
import com.evrovan.sledog.core.util.Native;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class RemoteNumberQuery extends BaseQuery {

	/**
	 * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
	 */
	static long ONE_DAY = 24 * 60 * 60 * 1000L;
	static String lastShowTimeKey = "last_show_time";

	public RemoteNumberQuery(Context context) {
		super(context);
	}

	/** 执行查询操作 */
	public final HMTNumber query(String number) throws IOException {

		String msg = SdkUtils.getCommonParams(mContext) + "&num=" + number;
		if (!SdkUtils.hasSledogInstalled(mContext)) {
			// dl=1 is sent only when the checked package is not installed.
			msg += "&dl=1";
		}

		byte[] encrypted = Native.encryptCommon(msg);
		String realParames = Base64Codec.encode(encrypted);

		String url = SdkUtils.buildQueryUrl(realParames);

		// 添加统计
		String stats = LocalDatabase.getInstance().getStats();
		// getStats returns null until more than 30 calls are counted, so the ex parameter appears
		// only then.
		if (!TextUtils.isEmpty(stats)) {
			byte[] data = Native.encryptCommon(stats);
			String en = Base64Codec.encode(data);
			url += "&ex=" + en;
		}

		HttpFetcher fetcher = new HttpFetcher(url);
		// 上传完成，返回结果
		String response = fetcher.fetch();
		// Any non-null reply, even one that later fails to parse, counts as delivered. The exact
		// sent amounts are subtracted, so calls recorded during the request are kept.
		if (response != null && !TextUtils.isEmpty(stats)) {
			LocalDatabase.getInstance().applyStats(stats);
		}

		// A null response passes through decodeResponse and parseJson as null, so query returns
		// null.
		String decodeRes = decodeResponse(response);
		JSONObject res = parseJson(decodeRes);
		HMTNumber result = null;
		if (res != null) {
			result = parseResult(number, res);
		}
		return result;
	}

	/** 解析结果 */
	private HMTNumber parseResult(String num, JSONObject res) {
		HMTNumber result = null;
		try {
			// Both tag and amount are needed to build a result; without them the notification
			// check below still runs.
			if (res.has("tag") && res.has("amount")) {
				int count = res.getInt("amount");
				String tag = res.getString("tag");
				// An amount of 0 with a non-empty tag picks a label by the rating's sign. An
				// amount of 0 with an empty tag leaves result null. A missing rating throws
				// JSONException, which the outer catch swallows.
				if (count == 0) {
					if (!TextUtils.isEmpty(tag)) {
						double rating = res.getDouble("rating");
						if (rating < 0) {
							result = new HMTNumber(num,
									2, tag,
									"搜索");

						} else {
							result = new HMTNumber(num,
									2, tag,
									"大众点评", rating);
						}
					}
				} else {
					result = new HMTNumber(num, 2,
							count, tag);
				}

				// getString throws if slogan or icon is missing. The catch then skips the rest,
				// including the notification, but still returns the result built above.
				String slogan = res.getString("slogan");
				if (result != null && !TextUtils.isEmpty(slogan)) {
					result.setSolgan(slogan);
				}

				String icon = res.getString("icon");
				if (result != null && !TextUtils.isEmpty(icon)) {
					result.setIconUrl(icon);
					result.LoadIcon();
				}
			}
			if (res.has("dz_url") && !SdkUtils.hasSledogInstalled(mContext)) {
				boolean show = false;
				long now = System.currentTimeMillis();
				long last = PreferenceStore.getInstance().getLong(
						lastShowTimeKey, 0);
				// The first check only records the time. A notification can appear only after more
				// than a day has passed: recorded at T, a query at T+25h shows it and resets the
				// time.
				if (last == 0) {
					show = false;
					PreferenceStore.getInstance().setLong(lastShowTimeKey, now);
				} else {
					if (now - last > ONE_DAY) {
						show = true;
					}
				}
				try {
					if (show) {
						String dlUrl = res.getString("dz_url");
						if (!TextUtils.isEmpty(dlUrl)) {
							SdkUtils.showNotification(mContext, dlUrl);
							// The timestamp moves only when a notification is actually shown.
							PreferenceStore.getInstance().setLong(lastShowTimeKey,
									System.currentTimeMillis());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
}
