/*
 * Presents an HttpURLConnection through the Response interface by passing each call straight to
 * the connection.
 */
package com.mob.tools.network;

import com.dodola.rocoo.Hack;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

/**
 * 封装了HttpURLConnection
 */
public class UrlConnectionResponse implements Response {
	private HttpURLConnection connection;

	public UrlConnectionResponse(HttpURLConnection conn) {
		connection = conn;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public int getResponseCode() throws IOException {
		return connection.getResponseCode();
	}

	public InputStream getInputStream() throws IOException {
		// For an error status the connection throws here, and the body must be read through
		// getErrorStream instead.
		return connection.getInputStream();
	}

	public InputStream getErrorStream() {
		// This returns null when the response is not an error or has no body.
		return connection.getErrorStream();
	}

	public Map<String, List<String>> getHeaderFields() {
		return connection.getHeaderFields();
	}

}
