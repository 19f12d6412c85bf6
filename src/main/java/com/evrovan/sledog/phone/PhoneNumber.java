/*
 * Holds one phone number through parsing: the raw string from the constructor, plus digit forms,
 * area, country and a match kind that the parser in this package fills through package-private
 * setters. getFullNumber and toString combine the area code and local number according to that
 * match kind.
 */
package com.evrovan.sledog.phone;

import android.text.TextUtils;

public final class PhoneNumber {
	private String rawNumber;
	private String digits;
	private String trimmedNumber;
	private String localNumber;
	private String areaCode;
	private String areaName;
	private String countryCode;
	private String countryName;
	// 0: none, 1: mobile, 2: local, 3: international, 4: region
	private int matchType = 0;

	/**
	 * Null or empty input throws, so the raw number is always set; every other string field stays
	 * null until a setter runs.
	 */
	public PhoneNumber(String phoneNumber) {
		if (TextUtils.isEmpty(phoneNumber)) {
			throw new IllegalArgumentException("empty raw number");
		}
		rawNumber = phoneNumber;
	}

	public final String getRawNumber() {
		return rawNumber;
	}

	public final String getDigits() {
		return digits;
	}

	public final String getTrimmedNumber() {
		return trimmedNumber;
	}

	public final String getLocalNumber() {
		return localNumber;
	}

	/**
	 * With match type 2, area "010" and local "12345678" this gives "01012345678"; other kinds
	 * return the local number as is, possibly null.
	 */
	public final String getFullNumber() {
		// local numbers are prefixed with their area code
		if (matchType == 2) {
			if (TextUtils.isEmpty(areaCode)) {
				return localNumber;
			} else {
				return areaCode + localNumber;
			}
		} else {
			return localNumber;
		}
	}

	final void setLocalNumber(String localNumber) {
		this.localNumber = localNumber;
	}

	final void setDigits(String digits) {
		this.digits = digits;
	}

	public final String getAreaCode() {
		return areaCode;
	}

	public final String getCountryCode() {
		return countryCode;
	}

	public final String getCountryName() {
		return countryName;
	}

	final void setCountry(String countryCode, String countryName) {
		this.countryCode = countryCode;
		this.countryName = countryName;
	}

	final void setTrimmedNumber(String trimmedNumber) {
		this.trimmedNumber = trimmedNumber;
	}

	public final int getMatchType() {
		return matchType;
	}

	final void setMatchType(int type) {
		this.matchType = type;
	}

	public final String getAreaName() {
		return areaName;
	}

	final void setArea(String areaCode, String areaName) {
		this.areaCode = areaCode;
		this.areaName = areaName;
	}

	@Override
	public final String toString() {
		return String.format("%s-%s", getFullNumber(), areaName);
	}
}
