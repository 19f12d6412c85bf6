/*
 * Performs one blocking HTTP GET to the URL given at construction and returns the trimmed UTF-8
 * body. A status outside 200–300 yields null, and network errors propagate to the caller.
 */
package com.evrovan.hmt.sdk.net;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public final class HttpFetcher {
	private String url = null;

	public HttpFetcher(String url) {
		this.url = url;
	}

	/** 阻塞发送请求，返回服务器应答；状态码不在200到300之间时返回null */
	public final String fetch() throws IOException {
		HttpClient httpClient = new DefaultHttpClient();
		// Twenty-second timeouts in milliseconds, ten times longer than those BaseQuery uses.
		httpClient.getParams().setParameter("http.connection.timeout", 20000);
		httpClient.getParams().setParameter("http.socket.timeout", 20000);

		String res = null;
		try {
			HttpGet request = new HttpGet(url);
			HttpResponse resp = httpClient.execute(request);

			int statusCode = resp.getStatusLine().getStatusCode();

			// For example, 200 and 300 are read, while 301 or 404 return null.
			if (statusCode < HttpStatus.SC_OK
					|| statusCode > HttpStatus.SC_MULTIPLE_CHOICES) {
				return res;
			}

			res = EntityUtils.toString(resp.getEntity(), HTTP.UTF_8);
			res = res.trim();
		} catch (Exception e) {
			throw e;
		} finally {
			// Runs on every path, including the early null return and thrown errors, so
			// connections are always released.
			httpClient.getConnectionManager().shutdown();
		}
		return res;
	}
}
