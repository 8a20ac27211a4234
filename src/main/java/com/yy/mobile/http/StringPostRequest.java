/*
 * POST request whose body is one string. The body comes from setString, the content type defaults
 * to application/octet-stream and the charset to utf-8, and both can be changed before the entity
 * is built. createHttpEntity wraps the string in a StringEntity with these settings; HttpManager
 * uses it for JSON and other text bodies.
 */
package com.yy.mobile.http;

import com.dodola.rocoo.Hack;

import java.nio.charset.UnsupportedCharsetException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

/**
 * 封装字符串的POST请求
 */
public class StringPostRequest<T> extends PostRequest{
	public static final String DEFAULT_CHARSET = "utf-8";

	/**
	 * Used when the caller never calls setContentType.
	 */
	public static final String DEFAULT_CONTENT_TYPE = "application/octet-stream";

	protected String string;

	protected String mContentType = DEFAULT_CONTENT_TYPE;

	/**
	 * Charset name passed to StringEntity; an unsupported name makes createHttpEntity return null.
	 */
	protected String encoding = DEFAULT_CHARSET;

	public StringPostRequest(String url, RequestParams params, ResponseListener responseListener,
                             ErrorListener errorListener, ProgressListener progressListener) {
		super(url, params, responseListener, errorListener, progressListener);
	}

	public StringPostRequest(String url, RequestParams params,
									  ResponseListener responseListener,
									  ErrorListener errorListener) {
		// Delegates with no progress listener.
		this(url, params, responseListener, errorListener, null);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}


	/**
	 * 对于纯文本，一般采用StringEntity进行处理
	 */
	@Override
	public HttpEntity createHttpEntity() {
		StringEntity entity = null;
		try {
			// The body is encoded with the charset held in the encoding field.
			entity = new StringEntity(string, encoding);
			// The content type is set on the entity after construction, replacing the one
			// StringEntity chose itself.
			entity.setContentType(mContentType);
		} catch (UnsupportedCharsetException e) {
			HttpLog.a(e, "StringPostRequest create StringEntity error.");
		}
		// Returns null when the charset is rejected; the exception is logged, not thrown.
		return entity;
	}

	/**
	 * 设置String
	 */
	public void setString(String s) {
		string = s;
	}

	/**
	 * 设置内容类型
	 */
	public void setContentType(String contentType) {
		mContentType = contentType;
	}

	/**
	 * 设置编码
	 */
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

}
