/*
 * Copies an input stream, given directly or opened from a path, into a file named by the spec.
 * parseResponse streams it through buffered wrappers in fixed-size chunks, closes both ends and
 * returns the key's bytes as a marker. setParsedData then reports the directory, key and target
 * file. Unlike the other data requests, the target path is the spec's directory joined with the
 * key, with no hashing and no external-storage base.
 */
package com.yy.mobile.file.data;

import com.yy.mobile.file.ByteResult;
import com.yy.mobile.file.FileData;
import com.yy.mobile.file.Result;
import com.yy.mobile.util.log.MLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 从磁盘文件中获取数据, 并保存至文件请求
 * 实际只是去读取 {@link java.io.InputStream} 数据.
 * 循环缓冲区大小取 available(), 不可用时取 {@link #bufferSize}
 */
public class StreamPutRequest extends BaseDataRequest<FilePutResult> {

    /**
     * Closed by parseResponse, through its buffered wrapper, once the copy ends or fails.
     */
    protected InputStream inputStream;
    protected File dataFile;
    protected int bufferSize = 1024;

    public StreamPutRequest(DataSpec spec, InputStream inputStream) {
        this.spec = spec;
        this.inputStream = inputStream;
    }

    public StreamPutRequest(DataSpec spec, String filePath) {
        this.spec = spec;

        // If the path cannot be opened, the error is logged and inputStream stays null, so
        // parseResponse later logs and returns null.
        try {
            File dataFile = new File(filePath);
            inputStream = new FileInputStream(dataFile);
        } catch (FileNotFoundException e) {
            MLogger.errorWithStack(TAG, "create FileInputStream fail!", e);
        }
    }

    @Override
    public String getKey() {
        return spec.getDataKey();
    }

    @Override
    public File getDataFile(final String key) {
        // The directory is not created here, so it must already exist or the FileOutputStream in
        // parseResponse throws.
        return new File(spec.getDataDir() + File.separator + key);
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
    public FileData parseResponse() {
        FileData result = null;
        if(null == inputStream) {

            MLogger.error(TAG, "FileInputStream is null!");

        } else {
            BufferedInputStream bis = null;
            BufferedOutputStream bos = null;
            try {
                // 生成存储文件
                dataFile = getDataFile(spec.getDataKey());

                // 输入、输出流
                bis = new BufferedInputStream(inputStream);       // input stream buf for file input
                bos = new BufferedOutputStream(new FileOutputStream(dataFile)); // output stream buf for file save

                // 循环中使用的buf
                int availableSize = availableSize(bis);
                // The chunk size is fixed once from available() at the start; later reads never
                // request more than that.
                byte[] buf = new byte[availableSize];

                int length = 0;
                while ((length = bis.read(buf, 0, availableSize)) != -1) {
                    bos.write(buf, 0, length);
                }
                bos.flush();

                // close
                bos.close();
                // Closing bis also closes inputStream. The finally block closes both again, which
                // covers the case where the copy threw before reaching here.
                bis.close();

                result = new ByteResult(getKey().getBytes());
            } catch (IOException e) {
                MLogger.errorWithStack(TAG, "Put data file error path = " + dataFile.getAbsolutePath(), e);
            } finally {
                closeQuietly(bos);
                // When bis was never created, the raw stream is closed directly, so it is released
                // either way.
                closeQuietly(bis != null ? bis : inputStream);
            }
        }
        return result;
    }

    private void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException e) {
            MLogger.errorWithStack(TAG, "close stream fail!", e);
        }
    }

    @Override
    public String toString() {
        return "FilePutRequest{" +
                "mDataFile=" + dataFile +
                '}';
    }

    /**
     * With available() of 0 and the default bufferSize, chunks are 1024 bytes; with 8192
     * available, a single 8192-byte buffer is used.
     */
    private int availableSize(InputStream inputStream) throws IOException {
        int available = 0;

        if (null != inputStream) {
            available = inputStream.available();
            if (available <= 0)
                available = bufferSize;
        }


        return available;
    }

    public StreamPutRequest setBufferSize(int bufferSize) {
        // Non-positive sizes are ignored and the previous value is kept; returns this for
        // chaining.
        if (bufferSize > 0)
            this.bufferSize = bufferSize;
        return this;
    }
}
