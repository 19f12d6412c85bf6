/*
 * Shared network helpers. download and fetchEntity fetch a URL body over HTTP GET. decodeResponse
 * turns a server reply into plain text: it strips leading characters, Base64-decodes the rest,
 * decrypts it through Native and decodes it as UTF-8. Subclasses chain decodeResponse into
 * parseJson, and every step returns null on failure, so a bad reply ends up as null rather than an
 * exception.
 */
package com.evrovan.hmt.sdk.net;

import android.content.Context;

import com.evrovan.hmt.sdk.util.Base64Codec;
import com.evrovan.sledog.core.util.Native;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseQuery {
	protected Context mContext;

	public BaseQuery(Context ctx) {
		this.mContext = ctx;
	}
	
	/** 服务器返回值采用base64 encode的json格式，统一处理parse */
	public static JSONObject parseJson(String json) {
		// Null or malformed JSON both yield null.
		if (json == null) {
			return null;
		}
		JSONObject res = null;
		try {
			res = new JSONObject(json);
		} catch (JSONException e) {
			res = null;
		}
		return res;
	}

	/**
	 * Returns the whole body as bytes, or null on a network error, an out-of-range status or a
	 * read failure.
	 */
	public static byte[] download(String url) {
		HttpEntity entity = fetchEntity(url);
		try {
			if (entity != null) {
				byte[] data = EntityUtils.toByteArray(entity);
				return data;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	private static HttpEntity fetchEntity(String url) {
		HttpClient httpClient = new DefaultHttpClient();
		// Short two-second connect and read timeouts, in milliseconds.
		httpClient.getParams().setParameter("http.connection.timeout", 2000);
		httpClient.getParams().setParameter("http.socket.timeout", 2000);
		HttpResponse resp;
		try {
			HttpGet request = new HttpGet(url);
			resp = httpClient.execute(request);
			int statusCode = resp.getStatusLine().getStatusCode();
			// Status codes from 200 to 300 inclusive are accepted; any other status returns null.
			if (statusCode < HttpStatus.SC_OK
					|| statusCode > HttpStatus.SC_MULTIPLE_CHOICES) {
				return null;
			}
			return resp.getEntity();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 去掉长度除以4的余数个前缀字符后base64解码并解密 */
	public static String decodeResponse(String encryptedResponse) {
		if (encryptedResponse == null) {
			return null;
		}
		// Drops length mod 4 leading characters so the Base64 input becomes a multiple of four.
		// For example, length 10 drops 2 characters and keeps 8.
		int offset = encryptedResponse.length() % 4;
		String b64Src = encryptedResponse.substring(offset,
				encryptedResponse.length());
		byte[] srcSecret = Base64Codec.decode(b64Src);
		if (srcSecret == null) {
			return null;
		}
		// A null result from decryption ends the chain with null.
		byte[] result = Native.decryptCommon(srcSecret);
		if (result == null) {
			return null;
		}
		String ret = null;
		try {
			ret = new String(result, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (ret == null) {
			return null;
		}
		// Trimming removes surrounding whitespace before the text is parsed as JSON.
		return ret.trim();
	}
}
