/*
 * Lazily created singleton that gets the SDK's files directory path from the Context held by
 * NumberLookup, so it only works once that Context has been set.
 */
package com.evrovan.hmt.sdk.manager;

import com.evrovan.hmt.sdk.query.NumberLookup;

/**
 * The SDK's one Context, the one given to NumberLookup.init.
 */
public final class SdkContext {
	private static SdkContext instance = null;

	public static synchronized SdkContext getInstance() {
		if (instance == null) {
			instance = new SdkContext();
		}
		return instance;
	}

	public final String getFilesDirPath() {
		return NumberLookup.getInstance().getContext().getFilesDir().getPath();
	}
}
