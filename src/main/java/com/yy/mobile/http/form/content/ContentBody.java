package com.yy.mobile.http.form.content;

/**
 * A part of a multipart form body (RequestParams.putContent).
 */
public interface ContentBody extends org.apache.http.entity.mime.content.ContentBody {
}
