/*
 * Builds the body of a POST from RequestParams and turns the reply bytes into a string. With only
 * string and list params the body is url-encoded form data. As soon as any file, byte-array or
 * content part is present, every param, strings included, goes into one multipart body. The
 * request is made with a no-op cache and caching turned off. The parsed string becomes the
 * request's response, with cache headers read by ResponseParser.
 */
package com.yy.mobile.http;

import com.yy.mobile.http.form.content.ContentBody;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicNameValuePair;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A POST whose answer is a string. Its body is getPostEntity(): by default the params, url-encoded,
 * or as multipart form data when they hold files, byte parts or content bodies.
 */
public class BasePostRequest<T> extends BaseRequest<String> {
    protected RequestParams params;

    public BasePostRequest(String url, RequestParams params, ResponseListener listener, ErrorListener errorListener,
                           ProgressListener progressListener) {
        // The NoOpCache together with setShouldCache(false) keeps POST answers out of any cache.
        super(new NoOpCache(), url, listener, errorListener, progressListener);
        this.params = params;
        setMethod(Request.POST);
        setShouldCache(false);
    }

    @Override
    public HttpEntity getHttpEntity() {
        return getPostEntity();
    }

    public HttpEntity getPostEntity() {
        // No params means no body.
        if (params == null) {
            return null;
        }
        // Uses RequestParams.DEFAULT_ENCODING when none is set; the same charset serves both the
        // url-encoded and the multipart body.
        String encoding = params.getParamsEncoding() != null ? params.getParamsEncoding() : RequestParams.DEFAULT_ENCODING;
        // Url-encoded only when all three part maps are empty.
        if (params.getFileParams().isEmpty() && params.getFileDataParams().isEmpty() && params.getContentParams().isEmpty()) {
            List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
            for (Map.Entry<String, String> entry : params.getStringParams().entrySet()) {
                pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
            // Each value of a list param becomes its own pair under the same name, so tag=[a, b]
            // gives tag=a&tag=b.
            for (Map.Entry<String, List<String>> entry : params.getListParams().entrySet()) {
                for (String value : entry.getValue()) {
                    pairs.add(new BasicNameValuePair(entry.getKey(), value));
                }
            }
            try {
                return new UrlEncodedFormEntity(pairs, encoding);
            } catch (UnsupportedEncodingException e) {
                HttpLog.error(e, "Unsupported encoding %s", encoding);
                return null;
            }
        }
        // Browser-compatible mode, with the params' charset used for the part headers such as
        // field and file names.
        MultipartEntityBuilder builder = MultipartEntityBuilder.create()
                .setMode(HttpMultipartMode.BROWSER_COMPATIBLE).setCharset(Charset.forName(encoding));
        // String values in the multipart body are sent as text/plain in the params' charset.
        ContentType text = ContentType.create("text/plain", encoding);
        for (Map.Entry<String, String> entry : params.getStringParams().entrySet()) {
            builder.addTextBody(entry.getKey(), entry.getValue(), text);
        }
        for (Map.Entry<String, List<String>> entry : params.getListParams().entrySet()) {
            for (String value : entry.getValue()) {
                builder.addTextBody(entry.getKey(), value, text);
            }
        }
        for (Map.Entry<String, RequestParams.FilePart> entry : params.getFileParams().entrySet()) {
            RequestParams.FilePart part = entry.getValue();
            // File parts are added by File; a null MIME type becomes application/octet-stream
            // through contentType.
            builder.addBinaryBody(entry.getKey(), part.getFile(), contentType(part.getContentType()), part.getFileName());
        }
        for (Map.Entry<String, RequestParams.ByteArrayPart> entry : params.getFileDataParams().entrySet()) {
            RequestParams.ByteArrayPart part = entry.getValue();
            builder.addBinaryBody(entry.getKey(), part.getData(), contentType(part.getContentType()), part.getFileName());
        }
        // Content bodies are added as they are, with their own type.
        for (Map.Entry<String, ContentBody> entry : params.getContentParams().entrySet()) {
            builder.addPart(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    private static ContentType contentType(String mimeType) {
        return mimeType != null ? ContentType.create(mimeType) : ContentType.APPLICATION_OCTET_STREAM;
    }

    @Override
    public void parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // The charset comes from the response headers; if it is not supported, the bytes are
            // decoded with the platform default.
            parsed = new String(response.data, ResponseParser.getCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        // Stored in the response field with cache headers from ResponseParser, which reads this
        // request's cachePolicy.
        this.response = Response.success(parsed, ResponseParser.parseCacheHeaders(response, cachePolicy, this));
    }
}
