/*
 * Keeps three persistent counters for calls, local hits and network hits as rows of the "count"
 * table, and finds each row by matching its name column. reset inserts those rows at zero.
 * increment and decrease each do a read-modify-write through getCount and setCount. getSummary
 * formats all three counters as "all=..&loc=..&net=..", but only once calls exceed 30. The table
 * must already exist on the shared handle, and every SQLite error is printed and swallowed rather
 * than thrown.
 */
package com.evrovan.hmt.sdk.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

/**
 * 数据库访问的统计
 * 
 */
public final class CallCounter {
	private SQLiteDatabase mDatabase = null;

	public CallCounter(SQLiteDatabase db) {
		mDatabase = db;
	}

	/** 调用统计 */
	private static final String KEY_CALL = "call";

	/** 本地命中统计 */
	private static final String KEY_HIT_LOCAL = "hit_local";

	/** 网络命中统计 */
	private static final String KEY_HIT_NET = "hit_net";

	/** 插入各项统计的初始记录 */
	public final void reset() {
		// Inserts without checking for existing rows, so a second reset adds duplicate name rows;
		// getCount then reads only the first, while setCount updates them all.
		initCount(KEY_CALL);
		initCount(KEY_HIT_LOCAL);
		initCount(KEY_HIT_NET);
	}

	/** 增量统计 */
	public final void increment(String key) {
		int old = getCount(key);
		// -1 means the row is missing or the query failed, so nothing is written instead of
		// storing 0.
		if (old == -1) {
			return;
		}
		setCount(key, old + 1);
	}

	/** 更新统计数据 */
	private void setCount(String key, int value) {
		ContentValues cv = new ContentValues();
		cv.put("name", key);
		cv.put("number", value);
		try {
			// Updates every row whose name matches; if no row matches, nothing changes and no
			// error is raised.
			mDatabase.update("count", cv, "name = '" + key + "'", null);
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获得概要统计字符串<br>
	 *
	 * 只有调用次数超过阈值才会返回结果
	 */
	public final String getSummary() {
		int all = getCount(KEY_CALL);

		// 查询次数大于此阈值才上传汇总
		if (all <= 30) {
			return null;
		}

		StringBuffer sb = new StringBuffer();
		sb.append("all=");
		sb.append(getCount(KEY_CALL) + "&");

		int loc = getCount(KEY_HIT_LOCAL);
		sb.append("loc=");
		sb.append(loc + "&");

		int net = getCount(KEY_HIT_NET);
		sb.append("net=");
		sb.append(net);

		return sb.toString();
	}

	/** 查询统计数据 */
	private int getCount(String key) {
		int number = -1;
		try {
			Cursor c = mDatabase.query("count", new String[] { "number" },
					"name = '" + key + "'", null, null, null, null);
			if (c == null) {
				return -1;
			}
			// Only the first matching row is read; an empty cursor leaves the -1 sentinel in
			// place.
			if (c.moveToPosition(0)) {
				number = c.getInt(0);
			}
			c.close();
		} catch (SQLiteException e) {
			e.printStackTrace();
			return -1;
		}
		return number;
	}

	/** 初始化统计数据 */
	private void initCount(String key) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("name", key);
			cv.put("number", 0);
			mDatabase.insert("count", "_id", cv);
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
	}

	/** 收到上传结果后扣除 */
	public final void decrease(String key, int value) {
		int old = getCount(key);

		// Clamped at zero: old 40 minus 45 gives 0. A missing row gives old -1, so the clamp
		// yields 0, but setCount then matches no row.
		int now = Math.max(0, old - value);
		setCount(key, now);
	}
}
