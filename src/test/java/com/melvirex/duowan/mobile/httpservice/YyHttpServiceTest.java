/*
 * Runs string, download and multipart-form requests through YyHttpService against a local com.sun
 * HttpServer created again for each test, and checks the results delivered to a Listener
 * registered with HttpEventNotifier. startServer binds a free port, adds one handler per path and
 * stores the base URL. Each test builds a schedule request from that base, calls perform, then
 * polls with await until the matching listener field is set. stop unregisters the listener and
 * then shuts the server down.
 */
package com.melvirex.duowan.mobile.httpservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.duowan.mobile.service.EventNotifyCenter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

/**
 * Requests go through YyHttpService's queue and thread pool to a server on 127.0.0.1; results
 * come back through HttpEventNotifier.
 */
@RunWith(RobolectricTestRunner.class)
public class YyHttpServiceTest {
    private HttpServer server;
    private String base;
    /**
     * Written by the server's handler thread and read by the test thread, so both fields are
     * volatile; they stay null until an /upload request arrives.
     */
    private volatile String uploadBody;
    private volatile String uploadType;

    public static class Listener {
        volatile HttpResultBase string;
        volatile HttpResultBase content;
        volatile HttpResultBase file;
        /**
         * Copy-on-write so the test thread can iterate the list while events are still being added
         * to it.
         */
        final List<HttpProgress> progress = new java.util.concurrent.CopyOnWriteArrayList<HttpProgress>();

        @EventNotifyCenter.MessageHandler(messageId = HttpEventNotifier.HttpEventType.FILE)
        public void onFile(HttpResultBase r) {
            file = r;
        }

        @EventNotifyCenter.MessageHandler(messageId = HttpEventNotifier.HttpEventType.PROGRESS)
        public void onProgress(HttpProgress p) {
            progress.add(p);
        }

        @EventNotifyCenter.MessageHandler(messageId = HttpEventNotifier.HttpEventType.STRING)
        public void onString(HttpResultBase r) {
            string = r;
        }

        @EventNotifyCenter.MessageHandler(messageId = HttpEventNotifier.HttpEventType.CONTENT)
        public void onContent(HttpResultBase r) {
            content = r;
        }
    }

    private final Listener listener = new Listener();

    /**
     * Sends the body as UTF-8 with its exact length as Content-Length, then closes the body stream
     * to finish the exchange; for example "pong" is sent with length 4.
     */
    private static void answer(HttpExchange ex, int code, String body) throws java.io.IOException {
        byte[] b = body.getBytes("UTF-8");
        ex.sendResponseHeaders(code, b.length);
        OutputStream out = ex.getResponseBody();
        out.write(b);
        out.close();
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which is read back below to build base; a
        // backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ping", ex -> answer(ex, 200, "pong"));
        server.createContext("/file", ex -> {
            // Ten thousand 'x' bytes with a fixed length; the download test expects exactly this
            // size on disk and as the total in its final progress event.
            byte[] b = new byte[10000];
            java.util.Arrays.fill(b, (byte) 'x');
            ex.sendResponseHeaders(200, b.length);
            OutputStream out = ex.getResponseBody();
            out.write(b);
            out.close();
        });
        server.createContext("/missing", ex -> answer(ex, 404, "no"));
        server.createContext("/gzip", ex -> {
            // The body is compressed in memory first, so its compressed size can be sent as
            // Content-Length together with the gzip Content-Encoding header.
            ByteArrayOutputStream packed = new ByteArrayOutputStream();
            GZIPOutputStream gz = new GZIPOutputStream(packed);
            gz.write("unpacked-content".getBytes("UTF-8"));
            gz.close();
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
            ex.sendResponseHeaders(200, packed.size());
            OutputStream out = ex.getResponseBody();
            packed.writeTo(out);
            out.close();
        });
        server.createContext("/upload", ex -> {
            uploadType = ex.getRequestHeaders().getFirst("Content-Type");
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            // Reads until read returns 0 or -1; the whole raw request body, multipart boundaries
            // included, becomes one string.
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            uploadBody = body.toString("UTF-8");
            answer(ex, 200, "stored");
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        HttpEventNotifier.add(listener);
    }

    @After
    public void stop() {
        HttpEventNotifier.remove(listener);
        server.stop(0);
    }

    /**
     * Polls up to 500 times, 20 ms apart (about ten seconds), idling the main looper each time so
     * any messages posted to it are handled before the field is checked. Type 3 reads the content
     * result, 1 the file result and any other value the string result. Returns null on timeout,
     * which the callers turn into a failing assertNotNull.
     */
    private HttpResultBase await(int type) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            HttpResultBase r = type == 3 ? listener.content : type == 1 ? listener.file : listener.string;
            if (r != null) return r;
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void queryReturnsTheBody() throws Exception {
        String url = base + "/ping";
        // A string request's result arrives through the STRING handler, which is why await(2) is
        // used.
        new YyHttpRequestWrapper.ScheduleRequest(url, YyHttpRequestWrapper.YyHttpRequestPriority.High, 0).perform();
        HttpResultBase r = await(2);
        assertNotNull(r);
        assertEquals(HttpResultBase.Result.Success, r.status);
        assertEquals(url, r.mUrl);
        assertEquals("pong", ((YyHttpRequestWrapper.HttpStringResult) r).content);
    }

    @Test
    public void serverErrorIsReportedAfterTheRetries() throws Exception {
        // The /missing handler answers 404, which has to surface as Fail_Server.
        new YyHttpRequestWrapper.ScheduleRequest(base + "/missing", YyHttpRequestWrapper.YyHttpRequestPriority.Low, 1).perform();
        HttpResultBase r = await(2);
        assertNotNull(r);
        assertEquals(HttpResultBase.Result.Fail_Server, r.status);
        assertEquals(404, r.retries);
    }

    @Test
    public void fileIsDownloadedWithProgressThroughItsTempFile() throws Exception {
        // A nanoTime suffix gives each run its own target name, so an earlier file cannot satisfy
        // the length check.
        File target = new File(System.getProperty("java.io.tmpdir"), "download-" + System.nanoTime() + ".bin");
        new YyHttpRequestWrapper.ScheduleDownloadRequest(base + "/file", target.getPath(),
                YyHttpRequestWrapper.YyHttpRequestPriority.Default, 0).perform();
        HttpResultBase r = await(1);
        assertNotNull(r);
        assertEquals(HttpResultBase.Result.Success, r.status);
        assertEquals(target.getPath(), ((YyHttpRequestWrapper.HttpFileResult) r).filePath);
        assertEquals(10000, target.length());
        // The temporary path that getTempPath gives for the target must not exist once the result
        // has been reported.
        assertFalse(new File(YyHttpService.getTempPath(target.getPath())).exists());
        // progress events are delivered apart from the result, in any order
        HttpProgress done = null;
        // Polls up to 100 times for an event reporting 100 percent; its totalBytes must then equal
        // the 10000 bytes the handler sent.
        for (int i = 0; i < 100 && done == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (HttpProgress p : listener.progress) {
                if (p.getProgress() == 100) done = p;
            }
            Thread.sleep(20);
        }
        assertNotNull(done);
        assertEquals(10000, done.totalBytes);
        // At least two progress events are required, so a single final report would fail this
        // check.
        assertTrue(listener.progress.size() > 1);
        target.delete();
    }

    @Test
    public void aGzipAnswerIsSavedUnpacked() throws Exception {
        File target = new File(System.getProperty("java.io.tmpdir"), "download-" + System.nanoTime() + ".txt");
        new YyHttpRequestWrapper.ScheduleDownloadRequest(base + "/gzip", target.getPath(),
                YyHttpRequestWrapper.YyHttpRequestPriority.Default, 0).perform();
        HttpResultBase r = await(1);
        assertNotNull(r);
        assertEquals(HttpResultBase.Result.Success, r.status);
        // The file must hold the decompressed text, so the gzip encoding has to be undone before
        // the bytes are written.
        assertEquals("unpacked-content", new String(Files.readAllBytes(target.toPath()), "UTF-8"));
        target.delete();
    }

    @Test
    public void multipartFormIsUploadedAndTheFileRemoved() throws Exception {
        File file = File.createTempFile("upload", ".txt");
        FileOutputStream out = new FileOutputStream(file);
        out.write("file-content".getBytes("UTF-8"));
        out.close();

        List<YyHttpRequestWrapper.FormEntry> form = new ArrayList<YyHttpRequestWrapper.FormEntry>();
        form.add(new YyHttpRequestWrapper.FormEntry(YyHttpRequestWrapper.FormEntry.Type.String, "name", "alice"));
        form.add(new YyHttpRequestWrapper.FormEntry(YyHttpRequestWrapper.FormEntry.Type.File, "doc", file.getPath()));
        // The form request's result arrives as a CONTENT event, which await(3) reads.
        new YyHttpRequestWrapper.ScheduleFormRequest(base + "/upload", form, null,
                YyHttpRequestWrapper.YyHttpRequestPriority.Default, 0).perform();

        HttpResultBase r = await(3);
        assertNotNull(r);
        assertEquals(HttpResultBase.Result.Success, r.status);
        assertEquals("stored", ((YyHttpRequestWrapper.HttpContentResult) r).content);
        // The server side captured the raw Content-Type and body; the string part's name and value
        // and the file's text must all appear in that body.
        assertTrue(uploadType, uploadType.startsWith("multipart/form-data"));
        assertTrue(uploadBody, uploadBody.contains("name=\"name\""));
        assertTrue(uploadBody, uploadBody.contains("alice"));
        assertTrue(uploadBody, uploadBody.contains("file-content"));
        // After a successful upload, the source file of the File entry has been deleted.
        assertFalse(file.exists());
    }

    @Test
    public void aFormTheServerRefusesKeepsItsFile() throws Exception {
        File file = File.createTempFile("upload", ".txt");
        List<YyHttpRequestWrapper.FormEntry> form = new ArrayList<YyHttpRequestWrapper.FormEntry>();
        form.add(new YyHttpRequestWrapper.FormEntry(YyHttpRequestWrapper.FormEntry.Type.File, "doc", file.getPath()));
        new YyHttpRequestWrapper.ScheduleFormRequest(base + "/missing", form, null,
                YyHttpRequestWrapper.YyHttpRequestPriority.Default, 0).perform();

        HttpResultBase r = await(3);
        assertNotNull(r);
        assertEquals(HttpResultBase.Result.Fail_Server, r.status);
        // On Fail_Server the source file is kept, so the test deletes it itself.
        assertTrue(file.exists());
        file.delete();
    }
}
