/*
 * Converts between String and UTF-8 bytes, returning null for null input and rethrowing any
 * exception as RuntimeException.
 */
package com.amazon.worktalk.util;

public class ManagedCharset {
	public static final String stringFromUTF8Bytes(byte[] bytes) {
		try {
			if (bytes == null) {
				return null;
			}
			// For example, the bytes 0x68 0x69 decode to "hi".
			return new String(bytes, "UTF-8");
		}
		catch (Exception e) {
			// Something is seriously wrong.
			throw new RuntimeException(e);
		}
	}

	public static final byte[] utf8BytesFromString(String String) {
		try {
			if (String == null) {
				return null;
			}
			return String.getBytes("UTF-8");
		}
		catch (Exception e) {
			// Something is seriously wrong.
			throw new RuntimeException(e);
		}
	}
}
