/*
 * Common view of an HTTP reply: status code, body stream, error stream and header fields; the
 * first three may throw IOException.
 */
package com.mob.tools.network;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * 请求返回：HttpResponseAdapter 与 UrlConnectionResponse 的共同接口
 */
public interface Response {

	int getResponseCode() throws IOException;

	InputStream getInputStream() throws IOException;

	InputStream getErrorStream() throws IOException;

	Map<String, List<String>> getHeaderFields();
}
