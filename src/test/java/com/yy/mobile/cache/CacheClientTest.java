/*
 * These tests use the public and private CacheClient instances from CacheClientFactory on
 * Robolectric's application context. The get helper issues an asynchronous read and then polls
 * while answered is still null, idling the main looper between sleeps. The callbacks store their
 * results in the shared AtomicReference fields, and each test asserts on those fields afterwards.
 */
package com.yy.mobile.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.yy.mobile.config.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class CacheClientTest {
    /**
     * Filled by onSuccess, so it holds the data of the latest read that succeeded.
     */
    private final AtomicReference<String> value = new AtomicReference<String>();
    private final AtomicReference<CacheException> error = new AtomicReference<CacheException>();
    private final AtomicReference<Boolean> answered = new AtomicReference<Boolean>();

    @Before
    public void setUp() {
        // AppConfig has the application context before any client is obtained from the factory.
        AppConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
    }

    private void get(CacheClient client, String key) throws InterruptedException {
        // Cleared so an answer left over from an earlier read does not end this wait at once.
        answered.set(null);
        client.get(key, new SuccessCallback() {
            @Override
            public void onSuccess(String data) {
                value.set(data);
            }
        }, new ErrorCallback() {
            @Override
            public void onError(CacheException e) {
                error.set(e);
                // Only the error callback sets answered.
                answered.set(true);
            }
        });
        // At most 500 rounds of 10 ms, about five seconds; after that the assertion below fails
        // with "no answer".
        for (int i = 0; i < 500 && answered.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no answer", answered.get());
    }

    /** Waits for the client's write thread by reading after the write. */
    @Test
    public void storedValueIsReadBack() throws Exception {
        CacheClient client = CacheClientFactory.getPublicClient();
        client.put("greeting", "hello cache");
        get(client, "greeting");
        assertEquals("hello cache", value.get());
        assertNull(error.get());
    }

    @Test
    public void expiredAndRemovedEntriesAreMissing() throws Exception {
        // The private client is obtained only after configureCache has been called with 42.
        AppConfig.getInstance().configureCache(42L);
        CacheClient client = CacheClientFactory.getPrivateClient();
        // An expiry of -1 puts the entry past its expiry when it is read back.
        client.putWithExpiry("old", "stale", -1L);
        get(client, "old");
        assertTrue(error.get() instanceof NoSuchKeyException);
        // The test expects an empty string in value alongside the NoSuchKeyException.
        assertEquals("", value.get());

        client.put("gone", "soon");
        get(client, "gone");
        client.remove("gone");
        // Cleared so the next check sees only the error from the read after the remove.
        error.set(null);
        get(client, "gone");
        assertTrue(error.get() instanceof NoSuchKeyException);
    }

    @Test
    public void removeRightAfterPutLeavesTheKeyMissing() throws Exception {
        CacheClient client = CacheClientFactory.getPublicClient();
        client.put("brief", "value");
        // The remove is issued right after the put without waiting, and the read must still find
        // no key.
        client.remove("brief");
        get(client, "brief");
        assertTrue(error.get() instanceof NoSuchKeyException);
    }
}
