/*
 * Base result bound to one PhoneNumber, with an active flag starting true and a settable
 * timestamp; toString gives empty text.
 */
package com.evrovan.sledog.phone.item;

import com.evrovan.sledog.phone.PhoneNumber;

public class PhoneItem {
	private boolean active = true;
	private long timestamp;

	public final void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	private PhoneNumber phoneNumber;

	public PhoneItem(PhoneNumber phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	@Override
	public String toString() {
		return "";
	}
}
