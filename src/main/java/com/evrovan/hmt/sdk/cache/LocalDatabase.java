/*
 * A process-wide singleton around the SDK's private SQLite file. init opens the file, creates
 * tables version by version, and builds a CallCounter on the same handle. Statistics calls forward
 * to that counter. applyStats takes back a summary that has already been sent and subtracts
 * exactly those amounts, so counts recorded in the meantime survive. User marks map a phone number
 * to a tag in the usermark table, with insert-or-update. init must run first, because mDatabase
 * and counter stay null until then.
 */
package com.evrovan.hmt.sdk.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 本地数据库
 * 
 */
public final class LocalDatabase {
	private static LocalDatabase instance = null;

	public static LocalDatabase getInstance() {
		if (instance == null) {
			instance = new LocalDatabase();
		}
		return instance;
	}

	private SQLiteDatabase mDatabase = null;

	private CallCounter counter = null;

	public final void init(Context context) {
		try {
			mDatabase = context.openOrCreateDatabase("hmtsdk.db", Context.MODE_PRIVATE, null);
			counter = new CallCounter(mDatabase);

			// The switch falls through on purpose. Version 0 runs createT1 and then createT2,
			// version 1 runs only createT2, and version 2 or higher creates nothing. createT2 sets
			// the version to 2, so these steps run once per database file.
			int curVersion = mDatabase.getVersion();
			switch (curVersion) {
			case 0:
				createT1();
			case 1:
				createT2();
			default:
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
	}

	/** 创建T1 */
	private void createT1() {
		try {
			// Both tables are created in one transaction, so they commit together.
			mDatabase.beginTransaction();
			String sql = "CREATE TABLE IF NOT EXISTS keyword(_id INTEGER PRIMARY KEY,key TEXT)";
			mDatabase.execSQL(sql);

			sql = "CREATE TABLE IF NOT EXISTS usermark(_id INTEGER PRIMARY KEY,number TEXT,mark TEXT)";
			mDatabase.execSQL(sql);

			mDatabase.setTransactionSuccessful();
			mDatabase.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 创建T2 */
	private void createT2() {
		try {
			mDatabase.beginTransaction();
			String sql = "CREATE TABLE IF NOT EXISTS count(_id INTEGER PRIMARY KEY,name TEXT,number INTEGER)";
			mDatabase.execSQL(sql);
			mDatabase.setTransactionSuccessful();
			mDatabase.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The zero rows are inserted only after the count table exists and only on this upgrade
		// path, which later runs will not repeat because the version becomes 2.
		counter.reset();

		// 设置版本号
		mDatabase.setVersion(2);
	}

	/** 记录每次调用 */
	public final void recordCall() {
		counter.increment(KEY_CALL);
	}

	/** 记录本地命中 */
	public final void recordLocalHit() {
		counter.increment(KEY_HIT_LOCAL);
	}

	/** 记录网络命中 */
	public final void recordNetHit() {
		counter.increment(KEY_HIT_NET);
	}

	/** 获得统计信息 */
	public final String getStats() {
		return counter.getSummary();
	}

	/**
	 * 应用更新后的统计信息<br>
	 *
	 * 首先上传读取此统计信息，上传成功后调用此函数减去成功统计<br>
	 * 为了防止读取到信息后，在上传过程中中间还有统计更新
	 */
	public final void applyStats(String stats) {
		// Null or empty stats leave the counters unchanged.
		if (TextUtils.isEmpty(stats)) {
			return;
		}

		// 解析去除统计值的字符串
		String[] values = stats.split("&");

		// Expects exactly the three parts getSummary produces, in the order all, loc, net. For
		// example, "all=31&loc=5&net=20" subtracts 31, 5 and 20.
		if (values.length != 3) {
			return;
		}

		String sAll = "all=";
		int all = parseCount(sAll, values[0]);
		counter.decrease(KEY_CALL, all);

		String sLoc = "loc=";
		int loc = parseCount(sLoc, values[1]);
		counter.decrease(KEY_HIT_LOCAL, loc);

		String sNet = "net=";
		int net = parseCount(sNet, values[2]);
		counter.decrease(KEY_HIT_NET, net);
	}

	/** 从规定格式的字符串中解析出一个数字 */
	private static int parseCount(String name, String text) {
		// Strips the prefix by its length only, without checking that it matches. A non-numeric
		// remainder makes Integer.parseInt throw NumberFormatException, which propagates out of
		// applyStats.
		int index = name.length();
		String sAll = text.substring(index, text.length());
		int all = Integer.parseInt(sAll);
		return all;
	}

	// 统计相关操作

	/** 调用次数统计 */
	public static final String KEY_CALL = "call";

	/** 本地命中统计 */
	public static final String KEY_HIT_LOCAL = "hit_local";

	/** 网络命中统计 */
	public static final String KEY_HIT_NET = "hit_net";

	// 标记相关操作

	/** 录入用户标注数据 */
	public final boolean putUserMark(String number, String tag) {

		// A number whose stored mark is empty counts as absent, so a new row is inserted for it
		// rather than updating the old one.
		if (!TextUtils.isEmpty(getUserMark(number))) { // 有则更新
			return updateUserMark(number, tag);
		}

		try {
			ContentValues cv = new ContentValues();
			cv.put("number", number);
			cv.put("mark", tag);
			// insert returns -1 on failure, which becomes false here.
			return mDatabase.insert("usermark", "_id", cv) != -1;
		} catch (SQLiteException e) {
			return false;
		}
	}

	private boolean updateUserMark(String number, String tag) {

		ContentValues cv = new ContentValues();
		cv.put("number", number);
		cv.put("mark", tag);
		try {
			// Rewrites every row with this number, and returns true even when no row matched.
			mDatabase.update("usermark", cv, "number = ?",
					new String[] { String.valueOf(number) });
		} catch (SQLiteException e) {
			e.printStackTrace();
			return false;
		}
		return true;

	}

	/** 获得用户标注数据 */
	public final Map getAllUserMark() {
		Cursor cursor = null;
		try {
			cursor = mDatabase.query("usermark", new String[] {
					"number", "mark" }, null, null, null,
					null, null);
			// An empty table yields null rather than an empty map, so callers must check for null.
			if (cursor == null || cursor.getCount() == 0) {
				if (cursor != null) {
					cursor.close();
				}
				return null;
			}
			Map userMap = new HashMap();
			while (cursor.moveToNext()) {
				// If a number has several rows, later rows overwrite earlier ones in the map.
				userMap.put(cursor.getString(0), cursor.getString(1));
			}
			cursor.close();
			return userMap;
		} catch (SQLiteException e) {
			e.printStackTrace();
			return null;
		}
	}

	public final String getUserMark(String number) {
		String str = null;
		try {
			Cursor c = mDatabase.query("usermark",
					new String[] { "mark" }, "number = ?",
					new String[] { String.valueOf(number) }, null, null, null);
			if (c == null) {
				return null;
			}
			// Only the first matching row's mark is returned.
			if (c.moveToPosition(0)) {
				str = c.getString(0);
			}
			c.close();
		} catch (SQLiteException e) {
			e.printStackTrace();
			return null;
		}
		return str;
	}

	public final boolean deleteUserMark(String number) {

		// The only method here that checks for a database that was never initialized.
		if (mDatabase == null) {
			return false;
		}
		String sql = "delete from usermark where number = ?";
		try {
			mDatabase.execSQL(sql, new Object[] { String.valueOf(number) });
			return true;
		} catch (SQLiteException e) {
			// Unlike the other methods, a SQLite error here is rethrown to the caller.
			throw e;
		}
	}
}
