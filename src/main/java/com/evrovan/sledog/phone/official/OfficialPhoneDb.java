/*
 * Maps official phone numbers to names read from an app asset, loading lazily. The first lookup
 * that finds the map empty parses the asset through the reader chain built in the constructor, and
 * OfficialDataCallback puts each record into the map. lookup tries the full number, then the local
 * number; onRelease empties the map so the next lookup reloads it.
 */
package com.evrovan.sledog.phone.official;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.sledog.core.util.compress.CompressedStreamReader;
import com.evrovan.sledog.core.util.fileio.BufferedStreamReader;
import com.evrovan.sledog.core.util.fileio.FilterStreamReader;
import com.evrovan.sledog.core.util.fileio.LineParser;
import com.evrovan.sledog.core.util.fileio.StreamReader;
import com.evrovan.sledog.phone.PhoneNumber;
import com.evrovan.sledog.phone.item.TextItem;
import com.evrovan.sledog.update.VersionedInitializer;
import com.evrovan.sledog.update.version.SyncRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public final class OfficialPhoneDb extends VersionedInitializer implements PhoneLookup {
	Map nameByNumber;
	private StreamReader reader;
	private Context mContext;

	public final void setContext(Context context) {
		mContext = context;
	}

	public OfficialPhoneDb() {
		super(null);
		nameByNumber = new HashMap();
		reader = new FilterStreamReader(new CompressedStreamReader(new BufferedStreamReader()));
	}

	@Override
	public final boolean accept(SyncRequest request) {
		return false;
	}

	public final TextItem lookup(PhoneNumber number) {
		String fullNumber = number.getFullNumber();
		if (TextUtils.isEmpty(fullNumber)) {
			return null;
		}
		String localNumber = number.getLocalNumber();
		String value = null;

		// The lock spans loading and reading, so concurrent first lookups load once; if loading
		// yields no records the map stays empty and each later lookup tries again.
		synchronized (this) {
			if (nameByNumber.size() == 0) {
				onInitialize();
			}
			value = (String) nameByNumber.get(fullNumber);
			if (value == null && !TextUtils.isEmpty(localNumber) && !fullNumber.equals(localNumber)) {
				value = (String) nameByNumber.get(localNumber);
			}
		}

		if (value == null) {
			return null;
		}

		return new TextItem(number, value);
	}

	@Override
	public final void onInitialize() {
		try {
			InputStream stream = mContext.getAssets().open("official_tel.data");
			if (stream != null) {
				new LineParser(2).parse(stream, reader, new OfficialDataCallback(this));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onRelease() {
		nameByNumber.clear();
	}
}
