/*
 * These tests give the FileManagerImpl singleton the application context and then run requests
 * through it. The first test dispatches a byte put and then a file get for the same DataSpecImpl.
 * The second reads a key that was never written. Responses arrive through callbacks, so waitFor
 * alternates idling the main looper with short sleeps until the callback has filled its reference.
 */
package com.yy.mobile.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.file.data.BytePutRequest;
import com.yy.mobile.file.data.DataSpecImpl;
import com.yy.mobile.file.data.FileGetRequest;
import com.yy.mobile.file.data.FilePutResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The file manager's queue runs requests on its dispatcher thread and delivers on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().setAppContext(context);
        // The manager is initialised before any dispatch in the tests.
        FileManagerImpl.getInstance().init(context);
    }

    private static void waitFor(AtomicReference<?> ref) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds, before the assertion fails with "no
        // delivery".
        for (int i = 0; i < 500 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no delivery", ref.get());
    }

    @Test
    public void bytesWrittenThroughTheQueueAreReadBack() throws Exception {
        // The put and the get share this spec, and the put result's getDataKey is expected to
        // return its "greeting" key.
        DataSpecImpl spec = new DataSpecImpl("filetest", "greeting");
        final AtomicReference<FilePutResult> put = new AtomicReference<FilePutResult>();
        BytePutRequest putRequest = new BytePutRequest(context, spec, "hello file".getBytes("UTF-8"));
        putRequest.setResponseListener(new Callback<FilePutResult>() {
            @Override
            public void onResponse(FilePutResult result) {
                put.set(result);
            }
        });
        FileManagerImpl.getInstance().dispatch(putRequest);
        // The get is dispatched only after the put's response has arrived, so the file is already
        // on disk when it is read.
        waitFor(put);
        assertTrue(put.get().getSavedPath().isFile());
        assertEquals("greeting", put.get().getDataKey());

        final AtomicReference<byte[]> got = new AtomicReference<byte[]>();
        FileGetRequest getRequest = new FileGetRequest(context, spec);
        getRequest.setResponseListener(new Callback<byte[]>() {
            @Override
            public void onResponse(byte[] result) {
                got.set(result);
            }
        });
        FileManagerImpl.getInstance().dispatch(getRequest);
        waitFor(got);
        // Both sides are encoded as UTF-8, so the check compares the exact bytes that were
        // written.
        assertArrayEquals("hello file".getBytes("UTF-8"), got.get());
    }

    @Test
    public void readingAMissingFileReportsAnError() throws Exception {
        final AtomicReference<FileRequestException> error = new AtomicReference<FileRequestException>();
        FileGetRequest request = new FileGetRequest(context, new DataSpecImpl("filetest", "no-such-key"));
        request.setErrorListener(new ErrorListener() {
            @Override
            public void onError(FileRequestException e) {
                error.set(e);
            }
        });
        FileManagerImpl.getInstance().dispatch(request);
        // The test's only check is that waitFor sees an error before its wait runs out.
        waitFor(error);
    }
}
