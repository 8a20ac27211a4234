/*
 * With AppConfig and the file manager set up on the application context, these tests check two
 * things. GuidFactory's service must produce, after init, a 36-character guid of lowercase hex
 * digits and dashes, and the factory must return that same guid afterwards. A DefaultGuidService
 * must report an empty guid when the stored uuid text does not decrypt.
 */
package com.yy.mobile.guid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.file.FileManagerImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GuidFactoryTest {

    @Before
    public void setUp() {
        AppConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        FileManagerImpl.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void firstStartMakesAGuid() throws Exception {
        GuidService service = GuidFactory.getInstance();
        service.init();
        String guid = "";
        // Polls up to 500 times, 10 ms apart, while the guid is still empty.
        for (int i = 0; i < 500 && guid.length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            guid = service.getGuid();
        }
        // The pattern allows only 0-9, a-f and dashes, exactly 36 of them; the guid itself is the
        // failure message.
        assertTrue(guid, guid.matches("[0-9a-f\\-]{36}"));
        assertEquals(guid, GuidFactory.getInstance().getGuid());
    }

    @Test
    public void storedTextThatDoesNotDecryptCountsAsNoGuid() {
        // This stored text is expected not to decrypt, so the new service reads no guid from it.
        GuidPreferences.getInstance().setUuid("bm90IGEgZ3VpZA==");
        assertEquals("", new DefaultGuidService().getGuid());
    }
}
