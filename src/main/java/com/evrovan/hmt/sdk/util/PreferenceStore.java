/*
 * Lazily created singleton that reads and writes long settings in a private SharedPreferences file
 * named "hmtsdk". The file is reached through the Context NumberLookup holds, so every call needs
 * that Context to be set first.
 */
package com.evrovan.hmt.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrovan.hmt.sdk.query.NumberLookup;

/**
 * SDK的配置项，保存在初始化时传入的Context的SharedPreferences中
 */
public final class PreferenceStore {
	private static PreferenceStore instance = null;

	public static synchronized PreferenceStore getInstance() {
		if (instance == null) {
			instance = new PreferenceStore();
		}
		return instance;
	}

	private SharedPreferences getPreferences() {
		return NumberLookup.getInstance().getContext()
				.getSharedPreferences("hmtsdk", Context.MODE_PRIVATE);
	}

	public final long getLong(String key, long defValue) {
		return getPreferences().getLong(key, defValue);
	}

	public final void setLong(String key, long value) {
		// commit() writes synchronously, so the value is on disk when setLong returns; its boolean
		// result is ignored.
		getPreferences().edit().putLong(key, value).commit();
	}
}
