/*
 * Adds a decoding step after the wrapped reader: transform passes that reader's output through
 * StreamCodec.decode and returns null for null input.
 */
package com.evrovan.sledog.core.util.fileio;

import com.evrovan.sledog.core.util.codec.StreamCodec;

import java.io.InputStream;

public final class FilterStreamReader extends DecoratingStreamReader {
	
	private StreamCodec helper = new StreamCodec();
	
	public FilterStreamReader(StreamReader streamReader) {
		super(streamReader);
	}

	@Override
	protected InputStream transform(InputStream is) {
		if (is == null) {
			return null;
		}
		return StreamCodec.decode(is);
	}
	
}
