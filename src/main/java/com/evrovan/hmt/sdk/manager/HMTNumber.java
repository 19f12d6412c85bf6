/*
 * Holds one number-lookup result: the number, its type, tag and source, plus an optional rating, a
 * count of people who marked it, a slogan and an icon URL. Every constructor chains to the
 * four-argument one, so rating stays -1 unless given and count stays 0 unless the marking
 * constructor is used. LoadIcon fetches iconUrl through BaseQuery.download on the calling thread
 * and decodes the bytes into a Bitmap.
 */
package com.evrovan.hmt.sdk.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evrovan.hmt.sdk.net.BaseQuery;

/**
 * 号码查询结果
 */
public final class HMTNumber {
	private String number;
	private int type;
	private String tag;
	private String source;
	private int count;
	/**
	 * -1 means no rating was given; only the five-argument constructor replaces it.
	 */
	private double rating = -1;
	private String solgan;
	private String iconUrl;
	private Bitmap icon;

	public HMTNumber(String number, int type, String tag, String source) {
		this.number = number;
		this.type = type;
		this.tag = tag;
		this.source = source;
	}

	public HMTNumber(String number, int type, String tag, String source, double rating) {
		this(number, type, tag, source);
		this.rating = rating;
	}

	/** 标注结果：count人标记为tag */
	public HMTNumber(String number, int type, int count, String tag) {
		this(number, type, tag, null);
		this.count = count;
	}

	public final String getNumber() {
		return number;
	}

	public final int getType() {
		return type;
	}

	public final String getTag() {
		return tag;
	}

	public final String getSource() {
		return source;
	}

	public final int getCount() {
		return count;
	}

	public final double getRating() {
		return rating;
	}

	public final String getSolgan() {
		return solgan;
	}

	public final void setSolgan(String solgan) {
		this.solgan = solgan;
	}

	public final String getIconUrl() {
		return iconUrl;
	}

	public final void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public final Bitmap getIcon() {
		return icon;
	}

	/** 阻塞下载图标，失败时图标为null */
	public final void LoadIcon() {
		byte[] data = BaseQuery.download(iconUrl);
		if (data != null) {
			// decodeByteArray returns null for bytes that are not an image, so icon can be null
			// after a successful download too.
			icon = BitmapFactory.decodeByteArray(data, 0, data.length);
		}
	}

	@Override
	public final String toString() {
		// Example: count 3 with tag X gives "3人标记为X"; with count 0 the bare tag is returned, which
		// is null if the constructor got null.
		if (count > 0) {
			return String.format("%d人标记为%s", count, tag);
		}
		return tag;
	}
}
