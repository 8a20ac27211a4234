/*
 * Presents an Apache HttpResponse through the Response interface. The status code comes from the
 * status line, the normal and the error stream both come from the same entity content, and the
 * headers become a map from name to values.
 */
package com.mob.tools.network;

import com.dodola.rocoo.Hack;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * 封装HttpResponse
 */
public class HttpResponseAdapter implements Response {
	private HttpResponse response;

	public HttpResponseAdapter(HttpResponse response) {
		this.response = response;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public int getResponseCode() {
		return response.getStatusLine().getStatusCode();
	}

	public InputStream getInputStream() throws IOException {
		return response.getEntity().getContent();
	}

	public InputStream getErrorStream() throws IOException {
		return response.getEntity().getContent();
	}

	public Map<String, List<String>> getHeaderFields() {
		HashMap<String, List<String>> headerFields = null;
		Header[] headers = response.getAllHeaders();
		if (headers != null) {
			headerFields = new HashMap<String, List<String>>();
			for (Header header : headers) {
				ArrayList<String> values = new ArrayList<String>();
				// A header name that appears more than once keeps only the values of its last
				// occurrence, because put replaces the earlier list.
				headerFields.put(header.getName(), values);
				// Values are split on commas and trimmed, so a value of a, b becomes [a, b]. A
				// single value that itself contains a comma is split as well.
				String[] valueStrArr = header.getValue().split(",");
				if (valueStrArr != null) {
					for (String valueStr : valueStrArr) {
						values.add(valueStr.trim());
					}
				}
			}
		}
		return headerFields;
	}

}
