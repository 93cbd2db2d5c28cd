package com.gallaria.oth;

import java.io.InputStream;

/**
 * A stream over a file the engine has open: the engine gives the handle, and its bytes are read
 * back through the engine.
 */
public class AllegroInputStream extends InputStream {
	private final long handle;

	public AllegroInputStream(long handle) {
		this.handle = handle;
	}

	@Override
	public int read() {
		byte[] b = new byte[1];
		return read(b, 0, 1) == 1 ? (b[0] & 0xFF) : -1;
	}

	/**
	 * Returns the count read, or -1 at the end of the file.
	 */
	@Override
	public int read(byte[] buffer, int offset, int length) {
		if (length == 0) return 0;
		return nativeRead(handle, buffer, offset, length);
	}

	public native int nativeRead(long handle, byte[] buffer, int offset, int length);
}
