/*
 * Result holding a fixed text, such as an official name, which toString returns directly.
 */
package com.evrovan.sledog.phone.item;

import com.evrovan.sledog.phone.PhoneNumber;

public final class TextItem extends PhoneItem {
	private String text;

	public final String getText() {
		return text;
	}


	public TextItem(PhoneNumber phoneNumber, String text) {
		super(phoneNumber);
		this.text = text;
	}

	@Override
	public final String toString() {
		return text;
	}
}
