package com.yy.mobile.http;

import org.apache.http.HttpEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Writes the answer's body to a file (through a .tmp file renamed when complete) and answers
 * with the file's path.
 */
public class FileDownloadStack extends HttpStack {
    protected final String downloadFilePath;

    public FileDownloadStack(String downloadFilePath) {
        this.downloadFilePath = downloadFilePath;
    }

    @Override
    protected byte[] entityToBytes(Request<?> request, HttpEntity entity) throws IOException {
        File target = new File(downloadFilePath);
        File temp = new File(downloadFilePath + HttpNetworkStack.TEMP_SUFFIX);
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        long total = entity.getContentLength();
        try (InputStream in = entity.getContent(); FileOutputStream out = new FileOutputStream(temp)) {
            byte[] buffer = new byte[4096];
            long read = 0;
            int count;
            while ((count = in.read(buffer)) != -1) {
                if (request.isCanceled()) {
                    throw new IOException("Download canceled");
                }
                out.write(buffer, 0, count);
                read += count;
                request.deliverProgress(new ProgressInfo(read, total));
            }
        }
        if (target.exists()) {
            target.delete();
        }
        if (!temp.renameTo(target)) {
            throw new IOException("Rename failed " + temp);
        }
        return downloadFilePath.getBytes("UTF-8");
    }
}
