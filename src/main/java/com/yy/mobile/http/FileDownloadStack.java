/*
 * Saves a successful response body to disk through a temporary file beside the target, reporting
 * progress and stopping when the request is canceled. The returned bytes become the data of the
 * NetworkResponse that HttpStack.performRequest builds, so a 2xx download yields the target path
 * rather than the file contents. A canceled download returns empty data with the 2xx status.
 * Non-2xx answers go through HttpStack's in-memory reading, so performRequest still turns them
 * into errors.
 */
package com.yy.mobile.http;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Writes a 2xx answer's body to tempPath, renames it to targetPath when complete and answers with
 * targetPath. Other answers are read as usual.
 */
public class FileDownloadStack extends HttpStack {
    protected String targetPath;
    protected String tempPath;

    public FileDownloadStack(String targetPath) {
        this.targetPath = targetPath;
        // Partial data only ever sits at the temp path, so an existing target stays untouched
        // until the download is complete.
        this.tempPath = targetPath + HttpNetworkStack.TEMP_SUFFIX;
    }

    @Override
    public byte[] handleNetworkResponse(Request<?> request, HttpResponse httpResponse) throws IOException {
        int status = httpResponse.getStatusLine().getStatusCode();
        if (status < 200 || status > 299) {
            return super.handleNetworkResponse(request, httpResponse);
        }
        File target = new File(targetPath);
        File temp = new File(tempPath);
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        HttpEntity entity = httpResponse.getEntity();
        // Without an entity the total is 0, and an unknown length is negative; either makes
        // shouldDeliverProgress report after every read.
        long total = entity != null ? entity.getContentLength() : 0;
        long read = 0;
        try (InputStream in = getEntityStream(entity); FileOutputStream out = new FileOutputStream(temp)) {
            if (in != null) {
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    // Cancellation is checked after each read and before writing, so a canceled
                    // download never reaches the rename below.
                    if (request.isCanceled()) {
                        onDownloadCanceled(read);
                        return new byte[0];
                    }
                    out.write(buffer, 0, count);
                    read += count;
                    if (shouldDeliverProgress(count, total, request, read)) {
                        request.deliverProgress(new ProgressInfo(read, total));
                    }
                }
            }
        }
        // File.renameTo onto an existing file is platform dependent, so the old target is removed
        // first.
        if (target.exists()) {
            target.delete();
        }
        if (!temp.renameTo(target)) {
            throw new IOException("Rename failed " + temp);
        }
        return targetPath.getBytes("UTF-8");
    }

    /**
     * A canceled download leaves no temp file.
     */
    protected void onDownloadCanceled(long downloadedSize) {
        HttpLog.d("Download canceled at %d, %s", downloadedSize, tempPath);
        new File(tempPath).delete();
    }
}
