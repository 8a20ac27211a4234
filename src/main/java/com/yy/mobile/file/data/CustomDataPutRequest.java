/*
 * Lets a subclass produce the bytes to store at run time. parseResponse calls buildData first and
 * the inherited write then stores them. The file name is the key itself rather than a hashed form.
 */
package com.yy.mobile.file.data;

import android.content.Context;

import com.yy.mobile.file.FileData;
import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.util.log.MLogger;

import java.io.File;

/**
 * 保存数据至文件请求
 * 请实现 {@link #buildData()} 填充自己的数据
 *
 */
public abstract class CustomDataPutRequest extends BytePutRequest {

    public CustomDataPutRequest(Context context, DataSpec spec) {
        super(context, spec, null);
    }

    @Override
    protected File makeFilename(File dir, String key) {
        // With this override getDataFile yields the data directory joined with the raw key.
        return new File(dir, key);
    }

    public abstract byte[] buildData();

    @Override
    public FileData parseResponse() throws FileRequestException {
        try {
            mData = buildData();
        } catch (Exception e) {
            MLogger.errorWithStack(TAG, "Put photo file error path = "
                    + (dataFile == null ? null : dataFile.getAbsolutePath()), e);
            // A failure inside buildData is logged and rethrown as FileRequestException, so
            // nothing is written.
            throw new FileRequestException(e);
        }
        return super.parseResponse();
    }

    @Override
    public String toString() {
        return "CustomDataFilePutRequest{" +
                "mDataFile=" + dataFile +
                '}';
    }
}
