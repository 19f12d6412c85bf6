/*
 * Stores each parsed record in the owner's map, keyed by its second field with the first as value;
 * duplicates overwrite.
 */
package com.evrovan.sledog.phone.official;

import com.evrovan.sledog.core.util.fileio.RecordCallback;

final class OfficialDataCallback implements RecordCallback {
	final OfficialPhoneDb owner;

	OfficialDataCallback(OfficialPhoneDb owner) {
		this.owner = owner;
	}

	@Override
	public final void onRecord(String[] segs) {
		owner.nameByNumber.put(segs[1], segs[0]);
	}
}
