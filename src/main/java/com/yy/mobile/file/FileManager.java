package com.yy.mobile.file;

import android.content.Context;

/**
 * 文件下载接口
 *
 */
public interface FileManager {

    /**
     * 访问{@link RequestQueue}设置属性
     * @return RequestQueue实现 默认为{@link com.yy.mobile.file.FileRequestQueue}
     */
    RequestQueue getSpec();

    /**
     * Adds a FileRequest to the dispatch queue.
     *
     * @param request The FileRequest to service
     * @return The passed-in FileRequest
     */
    FileRequest dispatch(FileRequest request);


    /**
     * Must run before dispatch or getSpec; the default implementation creates and starts its queue
     * here.
     */
    void init(Context context);

}
