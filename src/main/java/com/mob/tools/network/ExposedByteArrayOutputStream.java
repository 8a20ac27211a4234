/*
 * ByteArrayOutputStream that exposes its inner array and count, lets an array of the same length
 * replace that array, and copies bytes straight out of a ByteBuffer. Callers reading getBuffer
 * must stop at size(), because the array is usually longer than the data.
 */
package com.mob.tools.network;

import com.dodola.rocoo.Hack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 可以对外提供内部缓存，并交换缓存的输出流
 */
public class ExposedByteArrayOutputStream extends ByteArrayOutputStream {
	public ExposedByteArrayOutputStream() {
		super();
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	public ExposedByteArrayOutputStream(int size) {
		super(size);
	}
	
	/**
	 * 用指定的byte数组交换缓存中的缓存
	 * @param buffer buffer的长度必须和原有的缓存长度一致
	 * @return 交换成功返回true，否则返回false
	 */
	public boolean swapBuffer(byte[] buffer) {
		// The replacement must match the current capacity. count is kept, so size() still covers
		// that many bytes of the new array.
		if (buffer == null || buffer.length != buf.length) {
			return false;
		}
		byte[] old = buf;
		buf = buffer;
		buffer = old;
		old = null;
		return true;
	}
	
	/**
	 * 获得内部缓存
	 * @return 内部缓存
	 */
	public byte[] getBuffer() {
		return buf;
	}
	
	public int getBufferSize() {
		return buf.length;
	}
	
	public void readAll(ByteBuffer buffer) throws IOException {
		readFrom(buffer, buffer.limit());
	}
	
	public void readFrom(ByteBuffer buffer, int size) throws IOException {
		int freeSize = buf.length - count;
		// With a capacity of 32 and 20 bytes written, a size of 10 is copied in place and count
		// becomes 30. A size of 15 goes through a temporary array and write, which grows the
		// buffer.
		if (freeSize >= size) {
			buffer.get(buf, count, size);
			count += size;
		} else {
			byte[] buf = new byte[size];
			buffer.get(buf);
			write(buf);
		}
	}
	
}
