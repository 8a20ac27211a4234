/*
 * Holds one HTTP result: status code, raw body bytes, header map and a notModified flag. The two
 * shorter constructors fix the status to 200 and notModified to false. toString reports only the
 * body length, not its contents.
 */
package com.yy.mobile.http;

import com.dodola.rocoo.Hack;

import java.util.Collections;
import java.util.Map;

import org.apache.http.HttpStatus;

/**
 * 网络响应结果，实际是对HTTP Response的封装
 */
public class NetworkResponse {
    /**http响应状态码*/
    public final int statusCode;
    /**http的数据*/
    public byte[] data;
    /**http的头部集合*/
    public final Map<String, String> headers;
    /**数据是否没有被服务器端修改过*/
    public final boolean notModified;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers,boolean notModified){
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
        this.notModified = notModified;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }


    /**
     * Status defaults to HttpStatus.SC_OK and the headers map is stored as given.
     */
    public NetworkResponse(byte[] data, Map<String, String> headers){
        this(HttpStatus.SC_OK, data, headers, false);
    }

    public NetworkResponse(byte[] data){
        // Uses an immutable empty map, so headers is non-null even when none were supplied.
        this(HttpStatus.SC_OK, data, Collections.<String, String>emptyMap(), false);
    }


	@Override
	public String toString(){
		final StringBuilder sb = new StringBuilder("ResponseData{");
		sb.append("statusCode=").append(statusCode);
		sb.append(", headers=").append(headers);
		sb.append(", notModified=").append(notModified);
		// Prints the body size, or "null" when data is null, so large bodies never enter logs.
		sb.append(", dataSize=").append(data == null ? "null" : data.length);
		sb.append('}');
		return sb.toString();
	}
}
