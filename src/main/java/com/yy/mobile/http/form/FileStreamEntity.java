/*
 * Streams a byte range of a file as an HttpClient body, such as one chunk of a split upload. Each
 * writeTo opens the file anew and seeks to start, which is why isRepeatable can answer true: a
 * retried request sends the same range again. After each write of up to 4096 bytes, the request
 * gets a ProgressInfo with the bytes sent so far and the length of the range.
 */
package com.yy.mobile.http.form;

import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.Request;

import org.apache.http.entity.AbstractHttpEntity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * The bytes [start, end) of a file as a request body, reporting upload progress to the request.
 */
public class FileStreamEntity extends AbstractHttpEntity {
    private final InputStream stream;
    private final Request request;
    private final File file;
    private final long start;
    private final long end;

    public FileStreamEntity(InputStream stream, Request request, File file, long start, long end) {
        this.stream = stream;
        this.request = request;
        this.file = file;
        this.start = start;
        this.end = end;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public long getContentLength() {
        // For start 100 and end 300 this is 200, the number of bytes writeTo sends.
        return end - start;
    }

    @Override
    public InputStream getContent() throws IOException {
        throw new UnsupportedOperationException("Written with writeTo");
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(start);
            byte[] buffer = new byte[4096];
            long left = end - start;
            long sent = 0;
            while (left > 0) {
                // A read never asks for bytes past end. With 50 bytes left it asks for 50, not
                // 4096.
                int count = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                // If the file ends before end, the loop stops and fewer bytes than
                // getContentLength are written.
                if (count < 0) {
                    break;
                }
                out.write(buffer, 0, count);
                left -= count;
                sent += count;
                // Progress is built only when the request has a progress listener.
                if (request != null && request.getProgressListener() != null) {
                    request.deliverProgress(new ProgressInfo(sent, end - start));
                }
            }
            out.flush();
        }
    }

    @Override
    public boolean isStreaming() {
        return false;
    }

    /**
     * Closes the stream it was given; writeTo reads the file itself.
     */
    @Override
    public void consumeContent() throws IOException {
        if (stream != null) {
            stream.close();
        }
    }
}
