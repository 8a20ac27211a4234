/*
 * Reads the system partition's build.prop into a Properties table and answers lookups by
 * delegating to it. Instances come only from open(), which loads the whole file at once, so every
 * later query works on the in-memory copy. The file stream stays open in propStream until close()
 * is called, which callers should do in a finally block, as isMIUI does.
 */
package com.yy.mobile.ui.login.xiaomi;

import android.os.Environment;

import com.yy.mobile.util.log.MLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class BuildPropReader {
	private final Properties properties = new Properties();

	private FileInputStream propStream;

	public boolean containsKey(Object key) {
		return properties.containsKey(key);
	}

	public boolean containsValue(Object value) {
		return properties.containsValue(value);
	}

	public Set<Map.Entry<Object, Object>> entrySet() {
		return properties.entrySet();
	}

	public String getProperty(String name) {
		return properties.getProperty(name);
	}

	public String getProperty(String name, String defaultValue) {
		return properties.getProperty(name, defaultValue);
	}

	public boolean isEmpty() {
		return properties.isEmpty();
	}

	public Enumeration<Object> keys() {
		return properties.keys();
	}

	public Set<Object> keySet() {
		return properties.keySet();
	}

	public int size() {
		return properties.size();
	}

	public Collection<Object> values() {
		return properties.values();
	}

	/**
	 * Any IOException from opening or parsing the file propagates out of open(), so no partly
	 * loaded reader is returned.
	 */
	private BuildPropReader() throws IOException {
		propStream = new FileInputStream(new File(
				Environment.getRootDirectory(), "build.prop"));
		properties.load(propStream);
	}

	public static BuildPropReader open() throws IOException {
		return new BuildPropReader();
	}

	/**
	 * A failure to close is only logged, so close() never throws.
	 */
	public void close() {
		try {
			propStream.close();
		} catch (IOException e) {
			MLogger.error(this, e.toString());
		}
	}
}
