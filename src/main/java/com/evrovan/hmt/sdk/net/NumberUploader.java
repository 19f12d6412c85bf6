/*
 * Uploads a tag for a number through the shared "upload" action. It returns true only when the
 * decoded reply parses and its Result field is 0, and it blocks on the network.
 */
package com.evrovan.hmt.sdk.net;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;

import org.json.JSONObject;

/**
 * 上传号码标注.
 */
public final class NumberUploader extends NumberReporter {

	public NumberUploader(Context context) {
		super(context);
	}

	/**
	 * 该函数为阻塞API.
	 */
	public final boolean upload(String number, String tag) throws IOException {

		if (TextUtils.isEmpty(number) || TextUtils.isEmpty(tag)) {
			return false;
		}

		String str = sendAction(tag, number, "upload");
		if (TextUtils.isEmpty(str)) {
			return false;
		}

		JSONObject json = parseJson(decodeResponse(str));
		if (json == null) {
			return false;
		}

		return isSuccess(json);
	}
}
