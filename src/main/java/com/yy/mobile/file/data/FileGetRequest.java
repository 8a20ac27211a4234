/*
 * Reads a whole stored data file into a byte array. parseResponse finds the hashed file under the
 * spec's directory and reads exactly its length through readFully. setParsedData then turns the
 * bytes into a successful Result. Any failure, including a missing file, surfaces as
 * FileRequestException.
 */
package com.yy.mobile.file.data;

import android.content.Context;

import com.yy.mobile.file.ByteResult;
import com.yy.mobile.file.FileData;
import com.yy.mobile.file.FileNotFoundException;
import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.Result;
import com.yy.mobile.util.log.MLogger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 根据{@link DataSpec}中的key信息获取数据文件, 以byte[]返回.
 *
 */
public class FileGetRequest extends BaseDataRequest<byte[]> {

    private File dataFile;

    public FileGetRequest(Context context, DataSpec spec) {
        this.spec = spec;
    }

    @Override
    public FileData parseResponse() throws FileRequestException {
        FileData result = null;

        InputStream inputStream = null;
        try {
            dataFile = getDataFile(spec.getDataKey());
            if(dataFile.exists()) {

                inputStream = new BufferedInputStream(new FileInputStream(dataFile));

            } else {
                // A missing file is signalled with the package's FileNotFoundException, which the
                // catch below wraps in FileRequestException.
                throw new FileNotFoundException(dataFile + " not found.");
            }

            if (null == dataFile || !dataFile.exists()) {

                MLogger.verbose(TAG, "Can't find file or not exists file=%s", dataFile);

            } else {

                // The file length is cast to int. readFully throws if fewer bytes than that can be
                // read, for example when the file shrinks after the stream is opened.
                byte[] buf = readFully(inputStream, (int) dataFile.length());
                result = new ByteResult(buf);
            }

        } catch (Exception e) {
            throw new FileRequestException(e);
        } finally {
            if(null != inputStream)
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // A close failure is only logged; it replaces neither the result nor a
                    // thrown exception.
                    MLogger.verbose(TAG, "Close stream failed file=%s", dataFile);
                }
        }

        return result;
    }

    @Override
    public String getKey() {
        return spec.getDataKey();
    }

    @Override
    public void setParsedData(FileData parsed) {
        // 错误时可能为空
        if(null != parsed) {
            // With null input the response field is left untouched.
            response = Result.success(parsed.getData());
        }
    }

    @Override
    public String toString() {
        return "FileGetRequest{" +
                "mDataFile=" + dataFile +
                '}';
    }
}
