/*
 * Opens a file from the app's assets through the Context's AssetManager, turning a missing or
 * unreadable asset into null.
 */
package com.evrovan.hmt.sdk.asset;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public final class AssetUtil {

	/** 打开assets中的文件，不存在时返回null */
	public static InputStream openAsset(Context context, String name) {
		try {
			return context.getAssets().open(name);
		} catch (IOException e) {
			return null;
		}
	}
}
