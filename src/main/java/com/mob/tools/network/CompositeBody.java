/*
 * Body built from an ordered list of other bodies, whose streams are read one after another
 * through a ConcatInputStream. length and toString combine the parts in the same order. Each
 * part's getInputStream is called directly, so the parts' own offsets and listeners are not
 * applied; only this body's settings act on the joined stream.
 */
package com.mob.tools.network;

import com.dodola.rocoo.Hack;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 组合形式的文件体，其内可以由多种类型的Parts组成，包含文件数据
 */
public class CompositeBody extends Body {
	private ArrayList<Body> parts;
	
	public CompositeBody() {
		parts = new ArrayList<Body>();
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	public CompositeBody addPart(Body part) {
		parts.add(part);
		return this;
	}
	
	protected InputStream getInputStream() throws FileNotFoundException, UnsupportedEncodingException {
		ConcatInputStream cis = new ConcatInputStream();
		ArrayList<InputStream> opened = new ArrayList<InputStream>();
		boolean ok = false;
		// If any part fails to open, the streams already opened are closed before the exception
		// leaves, and errors from those closes are ignored.
		try {
			for (Body part : parts) {
				InputStream is = part.getInputStream();
				opened.add(is);
				cis.addStream(is);
			}
			ok = true;
		} finally {
			if (!ok) {
				for (InputStream is : opened) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return cis;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Body part : parts) {
			// A part whose toString is null, such as an empty BufferBody, adds the text null.
			sb.append(part.toString());
		}
		return sb.toString();
	}

	protected long length() throws UnsupportedEncodingException {
		long len = 0;
		for (Body part : parts) {
			len += part.length();
		}
		return len;
	}
	
}
