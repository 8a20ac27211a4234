/*
 * Writes an in-memory byte array to the request's hashed data file. parseResponse finds and
 * creates the file, overwrites it with mData and returns the key's bytes as a marker.
 * setParsedData then wraps the spec's directory, key and target file into a successful
 * FilePutResult.
 */
package com.yy.mobile.file.data;

import android.content.Context;

import com.yy.mobile.file.ByteResult;
import com.yy.mobile.file.FileData;
import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.Result;
import com.yy.mobile.util.log.MLogger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 保存数据至文件请求
 */
public class BytePutRequest extends BaseDataRequest<FilePutResult> {

    protected byte[] mData;
    protected File dataFile;

    public BytePutRequest(Context context, DataSpec spec, byte[] data) {
        this.spec = spec;
        mData = data;
    }

    @Override
    public String getKey() {
        return spec.getDataKey();
    }

    @Override
    public void setParsedData(FileData parsed) {
        FilePutResult result = new FilePutResult();
        result.setDataDir(spec.getDataDir());
        result.setDataKey(spec.getDataKey());
        result.setSavedPath(dataFile);

        response = Result.success(result);
    }

    @Override
    public FileData parseResponse() throws FileRequestException {
        FileData result = null;

        OutputStream outputStream = null;
        try {
            dataFile = getDataFile(spec.getDataKey());

            // A failed createNewFile is only logged; the FileOutputStream below still tries to
            // open the path.
            if(!dataFile.exists()) {
                if(!dataFile.createNewFile()) {
                    MLogger.error(TAG, "Create data file fail: %s", dataFile.getAbsolutePath());
                }
            }

            // save data
            // 直接覆盖原来的内容
            outputStream = new BufferedOutputStream(new FileOutputStream(dataFile));
            outputStream.write(mData);

            // The returned data is only the key's bytes. If anything above throws, the catch logs
            // it and result stays null.
            result = new ByteResult(getKey().getBytes());
        } catch (Exception e) {
            MLogger.errorWithStack(TAG, "Put data file error path = "
                    + (dataFile == null ? null : dataFile.getAbsolutePath()), e);
        } finally {
            if(null != outputStream)
                try {
                    // Closing also flushes the buffered stream. If close fails, the method returns
                    // null even after the write.
                    outputStream.close();
                } catch (IOException e) {
                    return null;
                }
        }

        return result;
    }

    @Override
    public String toString() {
        return "FilePutRequest{" +
                "mDataFile=" + dataFile +
                '}';
    }
}
