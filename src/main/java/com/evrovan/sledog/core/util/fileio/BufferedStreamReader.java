/*
 * Supplies the innermost reader step, which only wraps the raw input in a buffered stream.
 */
package com.evrovan.sledog.core.util.fileio;

import java.io.BufferedInputStream;
import java.io.InputStream;

public final class BufferedStreamReader extends StreamReader {

	@Override
	public InputStream decode(InputStream is) {
		return new BufferedInputStream(is);
	}

}
