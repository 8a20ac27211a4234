/*
 * Contract for the parameters of a request: plain string pairs, lists, files, in-memory byte parts
 * and ContentBody parts, plus an encoding and, through CachePolicyAware, a cache policy.
 * HttpManager calls encodeParams to append string parameters to GET URLs, reads getCachePolicy to
 * configure StringRequest, and hands the whole object to POST requests. The two nested classes
 * describe single upload parts, each with a file name, a content type and an encoding.
 */
package com.yy.mobile.http;

import com.dodola.rocoo.Hack;
import com.yy.mobile.http.form.content.ContentBody;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.apache.http.protocol.HTTP;

/**
 * 用于POST请求的参数类，这里封装了字符串和数据（文件等）的参数
 */
public interface RequestParams extends CachePolicyAware {
    /**
     * In-memory upload part; the array is stored as given, not copied, so later changes by the
     * caller show up in the upload.
     */
    public static class ByteArrayPart {
        private byte[] data;
        private String mContentType;
        private String fileName;
        /**
         * Defaults to HTTP.UTF_8; the content type stays null unless a constructor sets it.
         */
        private String encoding = HTTP.UTF_8;

        public ByteArrayPart(byte[] data, String name) {
            this.data = data;
            fileName = name;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Does not chain to the two-argument constructor, so encoding keeps its UTF-8 default.
         */
        public ByteArrayPart(byte[] data, String name, String contentType) {
            this.data = data;
            mContentType = contentType;
            fileName = name;
        }

        public ByteArrayPart(byte[] data, String name, String contentType, String encoding) {
            this.data = data;
            mContentType = contentType;
            fileName = name;
            this.encoding = encoding;
        }

        public byte[] getData() {
            return data;
        }

        public String getContentType() {
            return mContentType;
        }

        public String getFileName() {
            // A null name falls back to "nofilename", so callers never receive null.
            return fileName != null ? fileName : "nofilename";
        }

        public String getEncoding() {
            return encoding;
        }
    }

    /**
     * Upload part backed by a File; its constructors chain, each adding one field to the previous
     * one.
     */
    public static class FilePart {
        private File mFile;
        private String mContentType;
        private String fileName;
        private String encoding = HTTP.UTF_8;

        public FilePart(File file, String name) {
            mFile = file;
            fileName = name;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public FilePart(File file, String name, String contentType) {
            // For example FilePart(f, "a", "image/png") first sets file and name, then the content
            // type, with encoding left at UTF-8.
            this(file, name);
            mContentType = contentType;

        }

        public FilePart(File file, String name, String contentType, String encoding) {
            this(file, name, contentType);
            this.encoding = encoding;

        }

        public File getFile() {
            return mFile;
        }

        public String getContentType() {
            return mContentType;
        }

        public String getFileName() {
            // Same "nofilename" fallback as ByteArrayPart.
            return fileName != null ? fileName : "nofilename";
        }

        public String getEncoding() {
            return encoding;
        }
    }

    /**
     * Same UTF-8 value used as the default encoding of both part classes.
     */
    static final String DEFAULT_ENCODING = HTTP.UTF_8;

    String getParamsEncoding();

    Map<String, String> getStringParams();

    Map<String, FilePart> getFileParams();

    /**
     * 获取列表参数的键值对
     * @return key为String、value为String列表的map
     */
    Map<String, List<String>> getListParams();

    Map<String, ByteArrayPart> getFileDataParams();

    Map<String, ContentBody> getContentParams();

    /**
     * 将参数编码为一个字符串
     */
    String encodeParams();

    /**
     * 添加一个已转换为字节数组的数据（还是以键值对形式）
     * @param paramName 参数名
     * @param ByteArrayPart 二进制数据
     */
    void putFileData(String paramName, ByteArrayPart ByteArrayPart);

    /**
     * 添加一个文件（还是以键值对形式）
     * @param paramName 参数名
     * @param file 文件对象
     */
    void putFile(String paramName, FilePart file);

    /**
     * 添加一个内容体
     */
    void putContent(String paramName, ContentBody content);

    /**
     * 增加一个列表的元素
     */
    void putListItem(String name, String listItem);

    /**
     * 添加一个列表
     */
    void putList(String name, List<String> list);

    /**
     * 设置Encoding
     */
    void setParamsEncoding(String paramEncoding);

    /**
     * 添加一个参数（还是以键值对形式）
     * @param key 参数名
     * @param value 参数值
     */
    void put(String key, String value);

    /**
     * 删除一个参数
     * @param key 参数名
     */
    void remove(String key);

    /**
     * By default URL parameters are the string parameters, returned as the same map from
     * getStringParams.
     */
    default Map<String, String> getUrlParams() {
        return getStringParams();
    }

    /**
     * Despite its name this sets the cache policy, exactly as setCachePolicy does.
     */
    default void setCacheEntry(CachePolicy cachePolicy) {
        setCachePolicy(cachePolicy);
    }

}
