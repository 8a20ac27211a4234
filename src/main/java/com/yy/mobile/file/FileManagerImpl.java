/*
 * Provides one process-wide file manager that owns a single request queue. getInstance creates the
 * manager lazily, init builds and starts the queue once, and dispatch hands non-null requests to
 * it. The queue is null until init runs, so init must come before dispatch or getSpec.
 */
package com.yy.mobile.file;

import android.content.Context;

/**
 * 文件下载接口默认实现
 */
public class FileManagerImpl implements FileManager {

    private static FileManager instance;

    public static synchronized FileManager getInstance() {
        if(null == instance) {
            instance = new FileManagerImpl();
        }
        return instance;
    }


    private RequestQueue worker;

    private FileManagerImpl() {
    }

    @Override
    public synchronized void init(Context context) {
        // The first init call creates and starts the queue; later calls keep it.
        if(null != worker) {
            return;
        }
        worker = new FileRequestQueue(1, "File_", context);

        worker.start();
    }


    @Override
    public RequestQueue getSpec() {
        return worker;
    }


    @Override
    public FileRequest dispatch(FileRequest request) {
        if(null != request) {
            worker.add(request);
        }
        return request;
    }


}
