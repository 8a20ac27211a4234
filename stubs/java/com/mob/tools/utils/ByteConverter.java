// Stand-in for MobTools' ByteConverter (com.mob.tools.utils), which no registry serves: only bytesToString,
// which BufferBody calls.
package com.mob.tools.utils;

import java.nio.charset.Charset;

public class ByteConverter {
	/** Decodes len bytes from offset as UTF-8. */
	public static String bytesToString(byte[] bytes, int offset, int len) {
		return new String(bytes, offset, len, Charset.forName("UTF-8"));
	}
}
