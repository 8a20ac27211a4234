/*
 * In-memory body that collects appended byte arrays in an ExposedByteArrayOutputStream and serves
 * them without copying. Until the first append the buffer is null, and every reader treats that as
 * an empty body: an empty stream, a length of 0 and a toString of null.
 */
package com.mob.tools.network;

import com.dodola.rocoo.Hack;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Buffer区文件体，也就是存放于内存中的文件体
 */
public class BufferBody extends Body {
	private ExposedByteArrayOutputStream buffer;
	
	public BufferBody() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	/** 追加字节 */
	public BufferBody appendBytes(byte[] buffers) throws IOException {
		if (buffer == null) {
			// The first append sizes the store to that chunk, and later appends grow it.
			buffer = new ExposedByteArrayOutputStream(buffers.length);
		}
		buffer.write(buffers);
		buffer.flush();
		return this;
	}

	@Override
	protected InputStream getInputStream() {
		InputStream sream;
		if (buffer == null) {
			sream = new ByteArrayInputStream(new byte[0]);
		} else {
			byte[] buf = buffer.getBuffer();
			// The internal array can be longer than the written data, so only the first size()
			// bytes are exposed.
			if (buf == null || buffer.size() <= 0) {
				sream = new ByteArrayInputStream(new byte[0]);
			} else {
				sream = new ByteArrayInputStream(buf, 0, buffer.size());
			}
		}
		return sream;
	}

	@Override
	public String toString() {
		if (buffer == null) {
			return null;
		} else {
			byte[] bytes = buffer.getBuffer();
			if (bytes != null) {
				return com.mob.tools.utils.ByteConverter.bytesToString(bytes, 0, buffer.size());
			}
		}
		return null;
	}

	@Override
	protected long length() {
		return buffer == null ? 0 : buffer.size();
	}
	
}
