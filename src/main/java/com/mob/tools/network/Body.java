/*
 * Abstract request body that subclasses supply as a raw stream plus a byte length. openStream
 * wraps that stream in a ProgressInputStream that carries the listener, then skips the stored
 * offset, and asHttpEntity pairs that stream with the remaining length. Offset and listener are
 * read only when a stream is opened, so they must be set before opening.
 */
package com.mob.tools.network;

import com.dodola.rocoo.Hack;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * 请求体，所有请求体只提供读取<br/>
 * 它这里只是标识请求体，具体有哪些需要的参数，需要在各个实现类中指定
 */
public abstract class Body {
	private ProgressListener listener;
	private long offset;

	public Body() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	protected abstract InputStream getInputStream() throws FileNotFoundException, UnsupportedEncodingException;
	
	public void setOffset(long offset) {
		this.offset = offset;
	}
	
	/** 读取请求体数据 */
	public InputStream openStream() throws IOException {
		// Each call opens a new source stream through getInputStream.
		ProgressInputStream is = new ProgressInputStream(getInputStream());
		is.setListener(listener);
		if (offset > 0) {
			is.skip(offset);
		}
		return is;
	}
	
	public Object asHttpEntity() throws Throwable {
		InputStream is = openStream();
		// The length counts only the bytes after the skipped offset, so the entity matches what
		// the stream will yield: a length of 1000 with an offset of 200 gives 800.
		long len = length() - offset;
		com.mob.tools.utils.ReflectHelper.importClass("org.apache.http.entity.InputStreamEntity");
		return com.mob.tools.utils.ReflectHelper.newInstance("InputStreamEntity", is, len);
	}

	/** 请求体数据长度 */
	protected abstract long length() throws UnsupportedEncodingException;
	
	/** 设置传输监听 */
	public void setListener(ProgressListener listener) {
		this.listener = listener;
	}
	
}
