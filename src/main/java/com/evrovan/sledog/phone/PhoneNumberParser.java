/*
 * Turns a dialled string into a PhoneNumber by normalizing prefixes and classifying it against
 * region tables. parseNumber tries the +01 region form, then defaults the country to China,
 * removes a +86, 0086 or extra 0 prefix, keeps only digits, strips one carrier dial prefix and
 * tries in turn a mobile match, a local landline match, an international country code and the
 * region form on the raw input. The static parse does only the normalization. Mobile and local
 * matching read the RegionLookup passed to the constructor.
 */
package com.evrovan.sledog.phone;

import android.text.TextUtils;
import android.util.Pair;

import com.evrovan.sledog.region.PrefixIndex;
import com.evrovan.sledog.region.RegionInfo;
import com.evrovan.sledog.region.RegionKey;
import com.evrovan.sledog.region.RegionLookup;

import java.util.HashSet;
import java.util.Set;

public final class PhoneNumberParser {
	// Carrier dial prefixes stripped before parsing
	private static final String[] carrierPrefixes = { "17909", "17951",
			"17911", "17900", "12520", "10193", "12593" };
	private static int minPrefixLength = Integer.MAX_VALUE;
	private static int maxPrefixLength = Integer.MIN_VALUE;

	private static Set carrierPrefixSet = new HashSet();
	static {
		for (String carrierPrefix : carrierPrefixes) {
			int len = carrierPrefix.length();
			carrierPrefixSet.add(carrierPrefix);
			if (len < minPrefixLength) {
				minPrefixLength = len;
			} else if (len > maxPrefixLength) {
				maxPrefixLength = len;
			}
		}

	}
	private RegionLookup database;
	private PrefixIndex prefixIndex = new PrefixIndex();

	public PhoneNumberParser() {
	}

	public PhoneNumberParser(RegionLookup database) {
		this.database = database;
	}

	/**
	 * Returns the remainder and whether +86 or 0086 was removed; that flag makes matchLocalPhone
	 * add a trunk 0. A 12-character input such as "013800138000" loses only its leading 0 and
	 * gives false.
	 */
	private static Pair splitCountryCode(String input) {
		if (input.startsWith("+86")) { // 删除+86
			input = input.substring(3);
			return new Pair(input, true);
		} else if (input.startsWith("0086")) { // 删除0086
			input = input.substring(4);
			return new Pair(input, true);
		} else if (input.length() == 12 && input.startsWith("01")
				&& input.charAt(2) != '0') { // 1开头的大陆手机号,去拨号前缀0
			input = input.substring(1);
			return new Pair(input, false);
		} else {
			return new Pair(input, false);
		}
	}

	/**
	 * Normalizes only: match type stays 0, and trimmed and local numbers stay null when nothing
	 * remains.
	 */
	public static PhoneNumber parse(String rawNumber) {
		PhoneNumber result = new PhoneNumber(rawNumber);
		// default mainland
		result.setCountry("86", "中国");

		Pair pair = splitCountryCode(rawNumber);
		String digits = stripNonDigits((String) pair.first);
		if (!TextUtils.isEmpty(digits)) {
			result.setDigits(digits);
			String trimmed = stripCarrierPrefix(digits);
			if (!TextUtils.isEmpty(trimmed)) {
				result.setTrimmedNumber(trimmed);
				result.setLocalNumber(trimmed);
			}
		}

		return result;
	}

	/*
	 * numbers dialled as 000 or +0, followed by 190, 193, 195 or 196, a region
	 * code of 1-4 digits and exactly three more digits
	 */
	private RegionKey findRegionPrefix(String number) {
		if (number == null) {
			return null;
		}
		int len = number.length();
		if (len < 8) {
			return null;
		}
		String rest = "";
		if (number.startsWith("000")) {
			rest = number.substring(3, len);
		} else if (number.startsWith("+0")) {
			rest = number.substring(2, len);
		}
		if (rest.length() < 4) {
			return null;
		}
		if (!rest.startsWith("19")) {
			return null;
		}
		char c = rest.charAt(2);
		if (c != '0' && c != '3' && c != '5' && c != '6') {
			return null;
		}
		String code = rest.substring(3, rest.length());
		int codeLen = code.length();
		// Only i equal to codeLen minus 3 passes, so the code part must be 4 to 7 digits with
		// exactly three digits after the looked-up prefix. For "+01908123", rest is "1908123",
		// code "8123" and only "8" is looked up.
		if (codeLen >= 4) {
			for (int i = 1; i <= 4; i++) {
				if (codeLen - i == 3) {
					RegionKey region = prefixIndex.matchPrefix(code.substring(0, i));
					if (region != null) {
						return region;
					}
				}
			}
		}
		return null;
	}

	private boolean matchRegion(PhoneNumber result, String number) {
		RegionKey region = findRegionPrefix(number);
		if (region == null) {
			return false;
		} else {
			result.setMatchType(4);
			result.setCountry(region.getCode(), region.getName());
			return true;
		}
	}

	/**
	 * On success all three digit fields are rebuilt from the raw number stored in result, not from
	 * the string that matched.
	 */
	private boolean matchRegionNormalized(PhoneNumber result, String rawNumber) {
		if (matchRegion(result, rawNumber)) {
			result.setDigits(stripNonDigits(result.getRawNumber()));
			result.setLocalNumber(result.getDigits());
			result.setTrimmedNumber(result.getDigits());
			return true;
		}
		return false;
	}

	public final PhoneNumber parseNumber(String rawNumber) {
		PhoneNumber result = new PhoneNumber(rawNumber);

		// +01开头的号码先尝试按地区匹配
		if (rawNumber.startsWith("+01")) {
			if (matchRegionNormalized(result, rawNumber)) {
				return result;
			}
		}

		result.setCountry("86", "中国");

		Pair pair = splitCountryCode(rawNumber);
		String digits = stripNonDigits((String) pair.first);
		String originDigits = digits;

		if (TextUtils.isEmpty(digits)) {
			return result;
		}

		result.setDigits(digits);
		String trimmed = stripCarrierPrefix(digits);
		if (TextUtils.isEmpty(trimmed)) {
			return result;
		}

		// Numbers that still start with 00 skip the mobile and local matches and go to the
		// international check.
		result.setTrimmedNumber(trimmed);
		result.setLocalNumber(trimmed);

		// 是否是00开头的国际拨号格式
		boolean isZeroZero = trimmed.startsWith("00");
		// case match as mobile phone
		if (!isZeroZero && matchMobilePhone(result, result.getTrimmedNumber())) {
			return result;
		}
		// case match as local phone
		if (!isZeroZero && matchLocalPhone(result, (Boolean) pair.second)) {
			// A local match without area code whose original digits start with 01 is retried as a
			// +01 region number; if that fails the local result stands.
			if (TextUtils.isEmpty(result.getAreaCode()) && originDigits.startsWith("01")) {
				// 区号未匹配时,在原始数字前加+再尝试地区匹配
				String selected = "+" + originDigits;
				if (matchRegionNormalized(result, selected)) {
					return result;
				}
			}
			return result;
		}

		if (matchInternationalPrefix(result) || matchRegion(result, result.getRawNumber())) {
			return result;
		}

		// No match leaves match type 0 with the normalized digit fields filled.
		return result;
	}

	/**
	 * Sets match type 2 when the number, given a trunk 0 if a country code was removed, has at
	 * least 6 digits and either begins with a known area code followed by 3 or more digits or is 6
	 * to 8 digits long. With "01012345678" and "010" known, the local number becomes "12345678".
	 */
	private boolean matchLocalPhone(PhoneNumber result, boolean hasCountryCode) {
		String number = result.getTrimmedNumber();
		// 以86开头的9位固定电话,去掉86前缀作为本地号码
		if (number.startsWith("86") && number.length() == 9) {
			// For "861012345" areaCode is "010"; if the database names it, number becomes
			// "01012345".
			char c = number.charAt(2);
			boolean twoDigitArea = (c == '1' || c == '2');
			if (twoDigitArea) {
				String areaCode = "0" + number.substring(2, 4);
				// 只有区号存在时才去掉86前缀
				if (!TextUtils.isEmpty(database.getRegionName(areaCode))) {
					number = "0" + number.substring(2);
				}
			}
		}
		String nationalNumber = number;
		// 带+86或0086前缀的号码补上长途前缀0
		if (hasCountryCode && !nationalNumber.startsWith("0")) {
			nationalNumber = "0" + nationalNumber;
		}
		boolean isLocal = false;
		// 初步检测
		if (nationalNumber.length() >= 6) {
			RegionInfo region = database.findRegionByPrefix(nationalNumber);
			boolean hasAreaCode = region != null
					&& nationalNumber.length()
							- region.getCode().length() >= 3;
			// case lookup area number succeed
			if (hasAreaCode) {
				isLocal = true;
				nationalNumber = nationalNumber.substring(region.getCode().length(),
						nationalNumber.length());
				result.setMatchType(2);
				result.setLocalNumber(nationalNumber);
				result.setArea(region.getCode(), region.getName());
				// case short number
			} else if (nationalNumber.length() >= 6
					&& nationalNumber.length() <= 8) {
				isLocal = true;
				result.setMatchType(2);
				result.setLocalNumber(nationalNumber);
			}
		}

		return isLocal;
	}

	private boolean matchMobilePhone(PhoneNumber result, String localNumber) {
		int len = localNumber.length();
		boolean isMobile = false;
		// Only 11-digit numbers starting with 1 are looked up, and only a database hit counts.
		if (len == 11 && localNumber.charAt(0) == '1') {
			isMobile = true;
		}

		// case mobile
		if (isMobile) {
			RegionInfo region = database
					.findRegionByCode(localNumber);
			if (region != null) {
				result.setMatchType(1);
				result.setLocalNumber(localNumber);
				result.setArea(region.getCode(), region.getName());
				return true;
			}
		}

		return false;
	}

	private boolean matchInternationalPrefix(PhoneNumber result) {
		String number = result.getRawNumber();
		if (number.startsWith("+")) {
			// A leading + becomes 00, so "+44..." and "0044..." are handled alike.
			number = "00" + number.substring(1);
		}
		if (!number.startsWith("00")) {
			return false;
		}

		// 排除中国地区
		if (number.startsWith("0086")) {
			return false;
		}

		int maxLen = 4;
		int len = number.length();
		// Tries codes of 4 down to 1 digits so the longest known code wins, and needs at least one
		// digit after the code; the local number keeps the whole 00 form.
		for (int currentLen = maxLen; currentLen > 0; currentLen--) {
			if (len > currentLen + 2) {
				RegionKey region = prefixIndex.matchPrefix(number.substring(2,
						2 + currentLen));
				if (region != null) {
					result.setMatchType(3);
					result.setLocalNumber(number);
					result.setCountry(region.getCode(), region.getName());
					return true;
				}
			}
		}

		return false;
	}

	private static String stripNonDigits(String original) {
		int size = original.length();
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < size; ++i) {
			char c = original.charAt(i);
			if (Character.isDigit(c)) {
				builder.append(c);
			}
		}
		return builder.toString();
	}

	/**
	 * Removes at most one carrier prefix, longest first; "1790913800138000" becomes "13800138000".
	 * Numbers shorter than the shortest prefix return unchanged.
	 */
	private static String stripCarrierPrefix(String number) {
		int numberSize = number.length();
		if (numberSize < minPrefixLength)
			return number;
		int len = Math.min(numberSize, maxPrefixLength);
		for (; len >= minPrefixLength; len--) {
			String prefix = number.substring(0, len);
			if (carrierPrefixSet.contains(prefix)) {
				return number.substring(len);
			}
		}
		return number;
	}
}
