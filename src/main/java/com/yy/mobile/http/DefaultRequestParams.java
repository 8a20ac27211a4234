/*
 * Gathers one request's parameters in five name-keyed maps (plain strings, files, in-memory file
 * bytes, content bodies and multi-valued lists), together with a cache policy and the text
 * encoding. The put methods fill the maps, and the getters hand out the live maps. encodeParams
 * turns only the string and list entries into a URL-encoded form body, while toString writes a
 * log-readable query covering every kind except content bodies. Because the maps are
 * ConcurrentHashMaps, the order in which entries come out is the map's own order, not the order
 * they were put in.
 */
package com.yy.mobile.http;

import com.dodola.rocoo.Hack;
import com.yy.mobile.http.form.content.ContentBody;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class DefaultRequestParams implements RequestParams {

    /**
     * Stays null until setCachePolicy is called; this class only stores it.
     */
    protected CachePolicy cachePolicy;
    /**
     * Encoding to use for params
     */
    protected String paramsEncoding = "UTF-8";

    /**
     * hold the raw request params.
     */
    protected Map<String, String> stringParams;
    /**
     * for file params
     */
    protected Map<String, FilePart> fileParams;

    /**
     * list items
     */
    protected Map<String, List<String>> listParams;

    protected Map<String, ByteArrayPart> fileDataParams;

    protected Map<String, ContentBody> contentParams;


    /**
     * ConcurrentHashMap throws on a null key or value, which is why every put method checks both
     * before storing.
     */
    public DefaultRequestParams() {
        stringParams = new ConcurrentHashMap<String, String>();
        fileParams = new ConcurrentHashMap<String, FilePart>();
        listParams = new ConcurrentHashMap<String, List<String>>();
        fileDataParams = new ConcurrentHashMap<String, ByteArrayPart>();
        contentParams = new ConcurrentHashMap<String, ContentBody>();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Map<String, String> getStringParams() {
        return stringParams;
    }

    @Override
    public Map<String, FilePart> getFileParams() {
        return fileParams;
    }

    @Override
    public Map<String, List<String>> getListParams() {
        return listParams;
    }

    @Override
    public Map<String, ByteArrayPart> getFileDataParams() {
        return fileDataParams;
    }

    @Override
    public Map<String, ContentBody> getContentParams() {
        return contentParams;
    }

    @Override
    public void put(String key, String value) {
        // A null key or value is dropped silently instead of raising an exception.
        if (key != null && value != null) {
            stringParams.put(key, value);
        }
    }

    @Override
    public void putFile(String key, FilePart file) {
        if (key != null && file != null) {
            fileParams.put(key, file);
        }
    }

    @Override
    public void putFileData(String key, ByteArrayPart fileData) {
        if (key != null && fileData != null) {
            fileDataParams.put(key, fileData);
        }
    }

    @Override
    public void putContent(String key, ContentBody contentBody) {
        if (key != null && contentBody != null) {
            contentParams.put(key, contentBody);
        }
    }

    @Override
    public void putList(String key, List<String> list) {
        if (key != null && list != null) {
            // Stores the caller's list object itself, so a later putListItem on the same key
            // appends to that list.
            listParams.put(key, list);
        }
    }

    /**
     * Creates the list on the first item for a key. For example, putListItem("id","1") and then
     * putListItem("id","2") leaves ["1","2"], which encodeParams writes as id=1&id=2.
     */
    @Override
    public void putListItem(String key, String value) {
        if (key != null && value != null) {
            List<String> list = listParams.get(key);
            if (null == list) {
                list = new ArrayList<String>();
                putList(key, list);
            }
            list.add(value);
        }
    }

    /**
     * Clears only the string, file and list entries; file-data and content entries under the same
     * key remain.
     */
    @Override
    public void remove(String key) {
        stringParams.remove(key);
        fileParams.remove(key);
        listParams.remove(key);
    }

    @Override
    public void setCachePolicy(CachePolicy cachePolicy) {
        this.cachePolicy = cachePolicy;
    }

    @Override
    public CachePolicy getCachePolicy() {
        return this.cachePolicy;
    }


    /**
     * Values are written raw, not URL-encoded, and files show only a placeholder. For example,
     * {a=1} plus a file under "pic" gives "a=1&pic=FILE".
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : stringParams.entrySet()) {
            if (builder.length() > 0) {
                builder.append("&");
            }
            builder.append(entry.getKey());
            builder.append("=");
            builder.append(entry.getValue());
        }
        for (Map.Entry<String, FilePart> entry : fileParams.entrySet()) {
            if (builder.length() > 0) {
                builder.append("&");
            }
            builder.append(entry.getKey());
            builder.append("=");
            builder.append("FILE");
        }
        for (Map.Entry<String, ByteArrayPart> entry : fileDataParams.entrySet()) {
            if (builder.length() > 0) {
                builder.append("&");
            }
            builder.append(entry.getKey());
            builder.append("=");
            builder.append("FILEDATA");
        }
        for (Map.Entry<String, List<String>> entry : listParams.entrySet()) {
            if (builder.length() > 0) {
                builder.append("&");
            }
            List<String> values = entry.getValue();
            // Each list value becomes its own key=value pair, repeating the key.
            for (int i = 0; i < values.size(); i++) {
                if (i != 0) {
                    builder.append("&");
                }
                builder.append(entry.getKey());
                builder.append("=");
                builder.append(values.get(i));
            }
        }
        return builder.toString();
    }

    /**
     * 获取字符串参数用的NameValuePairs
     */
    protected List<BasicNameValuePair> getNameValuePairs() {
        // String pairs come first, followed by one pair per list value; files, file data and
        // content bodies are never part of this list.
        List<BasicNameValuePair> nameValuePairs = new LinkedList<BasicNameValuePair>();
        for (Map.Entry<String, String> entry : getStringParams().entrySet()) {
            nameValuePairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        for (Map.Entry<String, List<String>> entry : getListParams().entrySet()) {
            List<String> values = entry.getValue();
            for (String value: values) {
                nameValuePairs.add(new BasicNameValuePair(entry.getKey(), value));
            }
        }
        return nameValuePairs;
    }

    @Override
    public String encodeParams() {
        // Uses form encoding in paramsEncoding, so a space becomes "+". For example, q="a b"
        // encodes as q=a+b.
        return URLEncodedUtils.format(getNameValuePairs(), getParamsEncoding());
    }

    @Override
    public void setParamsEncoding(String paramsEncoding) {
        // The name given here is passed to URLEncodedUtils as the charset, in place of the default
        // UTF-8.
        this.paramsEncoding = paramsEncoding;
    }

    @Override
    public String getParamsEncoding() {
        return this.paramsEncoding;
    }
}
