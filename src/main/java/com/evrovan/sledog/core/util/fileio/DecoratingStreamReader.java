/*
 * Chains stream readers: decode first runs the wrapped reader, returns null if that yields
 * nothing, and otherwise applies the subclass transform to its output.
 */
package com.evrovan.sledog.core.util.fileio;

import java.io.InputStream;

public abstract class DecoratingStreamReader extends StreamReader {

	public DecoratingStreamReader(StreamReader streamReader) {
		inner = streamReader;
	}
	
	protected StreamReader inner;
	
	protected abstract InputStream transform(InputStream is);
	
	@Override
	public final InputStream decode(InputStream is) {
		InputStream output = inner.decode(is);
		if (output == null) {
			return null;
		}
		return transform(output);
	}

}
