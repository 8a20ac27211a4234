/*
 * Streams an HTTP response body into a file through a temporary path and reports progress while it
 * writes. Bytes are appended when earlier bytes already exist. Notifications fire whenever the
 * percentage changes, and the temp file is renamed to the target once the stream ends. The gzip
 * variant wraps the input in a GZIPInputStream before calling the shared writeStream loop, so both
 * variants write the same way.
 */
package com.melvirex.duowan.mobile.httpservice;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public class ContentWriter {
    //The buffer size of file stream
    private static final int bufferSize = 4096;

    public static abstract class BaseStreamWriter {
        public abstract HttpResultBase.Result write(InputStream port, String path, HttpProgress progress) throws IOException;

        /**
         * Precondition: progress.downloadedBytes must already equal the bytes held in the temp
         * file. A positive count opens the file in append mode, and zero truncates it. The count
         * grows as chunks arrive, so the caller's progress object ends up holding the full size
         * written.
         */
        protected HttpResultBase.Result writeStream(InputStream stream, String outFilePath, HttpProgress progress) throws IOException {
            FileOutputStream outfile = null;

            // Data goes to the temp path first and is renamed to outFilePath after the whole
            // stream has been written.
            final String filePath = YyHttpService.getTempPath(outFilePath);

            //reading the stream and writing to file
            try {

                boolean append = progress.downloadedBytes > 0;
                outfile = new FileOutputStream(filePath, append);
                int mSize = bufferSize;
                int len = 0;
                int oldPercentage = -1;
                byte buf[] = new byte[mSize];

                while (true) {
                    len = stream.read(buf);
                    // A read of -1 marks end of stream; a zero-length read also ends the loop.
                    if (len <= 0)
                        break;
                    // The count is advanced before the chunk is written, so listeners are notified
                    // just ahead of each write.
                    progress.downloadedBytes += len;
                    int percentage = progress.getProgress();
                    // Notifying only when getProgress returns a new value keeps events to one per
                    // distinct value rather than one per 4096-byte chunk.
                    if (oldPercentage != percentage) {
                        oldPercentage = percentage;
                        HttpEventNotifier.notifyProgress(progress);
                    }
                    outfile.write(buf, 0, len);
                }
            } finally {
                // Closing in finally releases the file handle when a read or write throws. The
                // exception still propagates and the rename below is skipped, so the partial temp
                // file stays on disk for a later resumed attempt.
                if (outfile != null) {
                    outfile.close();
                }
            }
            //rename the tmp file to the target file
            new File(filePath).renameTo(new File(outFilePath));
            return HttpResultBase.Result.Success;
        }
    }

    public static class PlainStreamWriter extends BaseStreamWriter {
        @Override
        public HttpResultBase.Result write(InputStream port, String path, HttpProgress progress) throws IOException {
            return writeStream(port, path, progress);
        }
    }

    public static class GzipStreamWriter extends BaseStreamWriter {
        @Override
        public HttpResultBase.Result write(InputStream port, String path, HttpProgress progress) throws IOException {
            return writeStream(new GZIPInputStream(port), path, progress);
        }
    }
}
