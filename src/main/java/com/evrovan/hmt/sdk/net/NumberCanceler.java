/*
 * Asks the server to remove a tag from a number through the shared "cancel" action. It decodes the
 * reply and returns true only when the reply's Result field is 0. The call blocks on the network.
 */
package com.evrovan.hmt.sdk.net;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;

import org.json.JSONObject;

/**
 * 标记取消 通知服务器将该电话号码的某个用户标注删除
 */
public final class NumberCanceler extends NumberReporter {

	public NumberCanceler(Context context) {
		super(context);
	}

	/**
	 * 该函数为阻塞API.
	 */
	public final boolean cancel(String number, String tag) throws IOException {

		// An empty number or tag fails immediately, without sending a request.
		if (TextUtils.isEmpty(number) || TextUtils.isEmpty(tag)) {
			return false;
		}

		String str = sendAction(tag, number, "cancel");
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
