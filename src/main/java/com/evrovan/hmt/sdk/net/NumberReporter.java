/*
 * Base class for mark upload and cancel. sendAction puts the common device parameters, the number,
 * the action and the URL-encoded tag into one string, encrypts it through Native and
 * Base64-encodes it into the request URL, then fetches the URL. Subclasses decode the reply and
 * judge it with isSuccess.
 */
package com.evrovan.hmt.sdk.net;

import android.content.Context;

import com.evrovan.hmt.sdk.util.Base64Codec;
import com.evrovan.sledog.core.util.Native;

import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 向服务器提交号码标注操作的基类.
 */
public class NumberReporter extends BaseQuery {

	public NumberReporter(Context context) {
		super(context);
	}

	/**
	 * 该函数为阻塞API.
	 * 
	 * @return 服务器返回的原始消息，状态码异常时返回null.
	 * 注意此方法的返回值不是能参与各种逻辑判断的，所以需要进一步解析，使用decodeResponse和parseJson,返回码是 Result 字段
	 */
	protected final String sendAction(String tag, String number, String action) throws IOException {
		// Only the tag is URL-encoded, and the single-argument encode uses the platform default
		// charset; the number is appended as given.
		tag = URLEncoder.encode(tag);
		
		StringBuffer sb = new StringBuffer();
		sb.append(SdkUtils.getCommonParams(mContext));
		sb.append("&num=");
		sb.append(number);
		sb.append("&action=");
		sb.append(action);
		sb.append("&tag=");
		sb.append(tag);

		byte[] msg = Native.encryptCommon(sb.toString());

		sb = new StringBuffer();
		sb.append(SdkUtils.getURL());
		sb.append("upload_number.php?v=1.2&parames=");
		sb.append(Base64Codec.encode(msg));

		HttpFetcher hf = new HttpFetcher(sb.toString());
		// Returns the raw reply, which is still encrypted, or null on a bad status; IOException
		// propagates.
		return hf.fetch();
	}

	/**
	 * parse json
	 * @param json
	 * @return true if success upload; false other code
	 */
	protected static boolean isSuccess(JSONObject json) {
		if (json == null) {
			return false;
		}

		int code = -1;
		try {
			// A missing or non-integer Result leaves code at -1, which counts as failure.
			code = json.getInt("Result");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		//为0表示成功
		if (code == 0) {
			return true;
		} else {
			return false;
		}
	}
}
