/*
 * Tag result that also carries how many people applied the tag; with count 3 and tag "spam"
 * toString gives "3人标记为spam", with count 0 or less just the tag, possibly null.
 */
package com.evrovan.sledog.phone.item;

import com.evrovan.sledog.phone.PhoneNumber;

public final class TagItem extends PhoneItem {
	private String tag;
	private boolean tagged = false;
	private int count;

	public final int getCount() {
		return count;
	}

	public final void setCount(int count) {
		this.count = count;
	}

	public TagItem(PhoneNumber phoneNumber) {
		super(phoneNumber);
	}

	public final String getTag() {
		return tag;
	}

	public final void setTag(String tag) {
		this.tag = tag;
	}

	@Override
	public final String toString() {
		if (count > 0) {
			return String.format("%d人标记为%s", count, tag);
		} else {
			return tag;
		}
	}
}
