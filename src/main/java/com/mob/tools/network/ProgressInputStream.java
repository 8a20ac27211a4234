/*
 * Wraps a stream and, after each read that returns data, tells the listener the running total of
 * bytes read so far.
 */
package com.mob.tools.network;

import com.dodola.rocoo.Hack;

import java.io.IOException;
import java.io.InputStream;

/**
 * 带进度监听的输入流
 */
public class ProgressInputStream extends InputStream {
	private InputStream source;
	private long bytesRead;
	private ProgressListener listener;
	
	public ProgressInputStream(InputStream source) {
		this.source = source;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public int read() throws IOException {
		int i = source.read();
		if (i >= 0) {
			bytesRead ++;
			if (listener != null) {
				listener.onBytesRead(bytesRead);
			}
		}
		return i;
	}
	
	public int read(byte[] buffer, int byteOffset, int byteCount)
			throws IOException {
		int n = source.read(buffer, byteOffset, byteCount);
		// A read of 100 bytes followed by a read of 50 reports 100, then 150. End of stream and
		// zero-length reads report nothing.
		if (n > 0) {
			bytesRead += n;
			if (listener != null) {
				listener.onBytesRead(bytesRead);
			}
		}
		return n;
	}
	
	public void mark(int readlimit) {
		source.mark(readlimit);
	}

	public boolean markSupported() {
		return source.markSupported();
	}

	public synchronized void reset() throws IOException {
		source.reset();
		// Counting restarts at zero after reset.
		bytesRead = 0;
	}

	public long skip(long byteCount) throws IOException {
		// Skipped bytes are not counted, so after Body skips an offset the totals cover only the
		// bytes past it.
		return source.skip(byteCount);
	}

	public int available() throws IOException {
		return source.available();
	}

	public void close() throws IOException {
		source.close();
	}
	
	public void setListener(ProgressListener listener) {
		this.listener = listener;
	}

}
