/*
 * Reads several streams back to back as one. index points at the stream now being read and moves
 * past each stream that reports end of stream. Streams are read in the order addStream added them,
 * and close closes them all together.
 */
package com.mob.tools.network;

import com.dodola.rocoo.Hack;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 合并了多个InputStream的输入流
 */
public class ConcatInputStream extends InputStream {
	private int index;
	private ArrayList<InputStream> streams;
	
	ConcatInputStream() {
		streams = new ArrayList<InputStream>();
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	public void addStream(InputStream stream) {
		streams.add(stream);
	}
	
	private boolean isEmpty() {
		return (streams == null || streams.size() <= 0);
	}
	
	public int available() throws IOException {
		// This reports only the current stream, not the total across the streams that follow.
		return (isEmpty() || index >= streams.size()) ? 0 : streams.get(index).available();
	}

	public void close() throws IOException {
		for (InputStream stream : streams) {
			stream.close();
		}
	}

	public long skip(long byteCount) throws IOException {
		// Skipping is not supported: every call throws, and that includes the offset skip in
		// Body.openStream.
		throw new IOException();
	}

	public int read() throws IOException {
		if (!isEmpty() && index < streams.size()) {
			int res = streams.get(index).read();
			while (res < 0) {
				index++;
				if (index < streams.size()) {
					res = streams.get(index).read();
				} else {
					break;
				}
			}
			return res;
		}
		return -1;
	}
	
	/**
	 * A call returns data from one stream only, so it may return fewer bytes than asked even when
	 * later streams hold more. With streams of 2 and 3 bytes and a request for 10, the calls
	 * return 2, then 3, then -1.
	 */
	public int read(byte[] buffer, int byteOffset, int byteCount)
			throws IOException {
		if (!isEmpty() && index < streams.size()) {
			int res = streams.get(index).read(buffer, byteOffset, byteCount);
			while (res < 0) {
				index++;
				if (index < streams.size()) {
					res = streams.get(index).read(buffer, byteOffset, byteCount);
				} else {
					break;
				}
			}
			return res;
		}
		return -1;
	}
	
}
