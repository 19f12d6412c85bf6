/*
 * A singleton that ties together offline phone-number lookup. init builds an official-number
 * index, a composite of two local number stores configured from update items, and an UpdateManager
 * that versions both stores. queryCommon and queryNumber turn local hits into HMTNumber objects.
 * isNeedUpdate and startUpdate check for and apply data updates through the codec client. init
 * must be called first, because every other method dereferences the fields it sets.
 */
package com.evrovan.hmt.sdk.query;

import android.content.Context;
import android.util.Pair;

import com.evrovan.hmt.sdk.manager.HMTNumber;
import com.evrovan.sledog.server.ServerRequestRegistry;
import com.evrovan.sledog.codec.CodecWrapper;
import com.evrovan.sledog.phone.PhoneNumber;
import com.evrovan.sledog.phone.PhoneNumberParser;
import com.evrovan.sledog.phone.item.TagItem;
import com.evrovan.sledog.phone.item.TextItem;
import com.evrovan.sledog.phone.official.OfficialPhoneDb;
import com.evrovan.sledog.localnumber.cache.CompositeLookup;
import com.evrovan.sledog.localnumber.cache.DefaultLocalNumberStore;
import com.evrovan.sledog.localnumber.cache.LocalNumberStore;
import com.evrovan.sledog.update.version.Versioned;
import com.evrovan.sledog.update2.UpdateManager;
import com.evrovan.sledog.update2.UpdateXmlParser;
import com.evrovan.sledog.core.net.CodecHttpClient;

import java.util.ArrayList;

public final class NumberLookup {
	private static NumberLookup instance = null;

	public static NumberLookup getInstance() {
		if (instance == null) {
			instance = new NumberLookup();
		}

		return instance;
	}

	private OfficialPhoneDb localIndex;
	private CompositeLookup localQuery;
	private UpdateManager updater;

	private PhoneNumberParser parser;

	private CodecHttpClient updateSource;
	private ServerRequestRegistry config;
	private String dataDir;

	private Context mContext = null;

	public final Context getContext() {
		return mContext;
	}

	public final void init(Context c) {
		mContext = c;

		// Both stores and the updater share this private files directory.
		dataDir = mContext.getFilesDir().getPath();

		localIndex = new OfficialPhoneDb();
		localIndex.setContext(mContext);

		// Each store gets its own update item, so the two are versioned and updated separately.
		DefaultLocalNumberStore main = new DefaultLocalNumberStore(dataDir,
				UpdateXmlParser.getUpdateItem(mContext, "kNumberInfoDef"));

		LocalNumberStore remote = new LocalNumberStore(dataDir,
				UpdateXmlParser.getUpdateItem(mContext, "kNumberInfo"));

		localQuery = new CompositeLookup(main, remote);

		parser = new PhoneNumberParser();

		updateSource = new CodecWrapper();

		config = ServerRequestRegistry.getInstance();
		// The updater is given the server requests at the queryUpdateIndex and reportDownloadIndex
		// slots of the shared registry.
		updater = new UpdateManager(
				config.getRequest(config.queryUpdateIndex),
				config.getRequest(config.reportDownloadIndex),
				dataDir);

		// If either store does not implement Versioned, this cast throws ClassCastException during
		// init.
		updater.addModule((Versioned) localQuery.getPrimary());
		updater.addModule((Versioned) localQuery.getSecondary());
	}

	public final PhoneNumber parseNumber(String number) {
		return PhoneNumberParser.parse(number);
	}

	/**
	 * @return 返回一个常用号码对象，若不是常用号码返回null
	 */
	public final HMTNumber queryCommon(PhoneNumber num) {
		// A null lookup result means the number is not in the official index.
		TextItem item = this.localIndex.lookup(num);
		if (item == null) {
			return null;
		}
		HMTNumber hmtNum = new HMTNumber(num.getFullNumber(),
				1, item.getText(),
				"常用号码");
		return hmtNum;
	}

	public final HMTNumber queryNumber(PhoneNumber num) {
		Pair qr = this.localQuery.lookup(num);
		// No match, or a pair without a first element, yields null.
		if (qr == null || qr.first == null) {
			return null;
		}

		HMTNumber hmtNum = null;
		String fullNumber = num.getFullNumber();
		TagItem item = (TagItem) qr.first;

		// Above 5000 marks, the result carries only a fixed label and tag, with no exact count.
		// For example, 6000 takes this branch, while 5000 keeps its count.
		if (item.getCount() > 5000) { // 对于标注数量过多的设置为一个阈值
			hmtNum = new HMTNumber(fullNumber, 1,
					item.getTag(), "搜索");
		} else {
			hmtNum = new HMTNumber(fullNumber, 1,
					item.getCount(), item.getTag());
		}
		return hmtNum;
	}

	public final boolean isNeedUpdate() {
		return updater.checkModules(updateSource);
	}

	public final boolean startUpdate() {
		return updater.applyUpdates(updateSource);
	}

	public final ArrayList getPartLocalNumber() {
		return localQuery.getPartLocalNumber();
	}

	public final String getLocalNumberVersion() {
		return updater.buildQueryString();
	}
}
