/*
 * Body holding appended text that is encoded as UTF-8 each time it is opened or measured. length
 * is therefore a byte count: the text é is 1 character but 2 bytes.
 */
package com.mob.tools.network;

import com.dodola.rocoo.Hack;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * 字符串形式的文件体，其内包含文件数据
 */
public class StringBody extends Body {
	private StringBuilder buffer;
	
	public StringBody() {
		buffer = new StringBuilder();
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	public StringBody append(String value) {
		buffer.append(value);
		return this;
	}
	
	protected InputStream getInputStream() throws UnsupportedEncodingException {
		// The bytes are copied when the stream is opened, so later appends do not reach a stream
		// that is already open.
		byte[] bytes = buffer.toString().getBytes("utf-8");
		return new ByteArrayInputStream(bytes);
	}

	public String toString() {
		return buffer.toString();
	}

	protected long length() throws UnsupportedEncodingException {
		byte[] bytes = buffer.toString().getBytes("utf-8");
		return bytes.length;
	}
	
}
