/*
 * Checks VideoCacheManager's file cache for one URL. Data written at byte offsets through the
 * manager's cache thread becomes a cached file only once every byte of the content length is
 * covered. A partial file is deleted when the thread quits, the cache folder drops its oldest
 * files once over its limit, and only some kinds of URL may be cached. Each test starts and ends
 * with the whole cache cleared, so no file or preference carries over.
 */
package com.zalsaza.playersdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VideoCacheManagerTest {

    private static final String URL = "http://video.example.org/a.mp4";
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        VideoCacheManager.clearAllCache(context);
    }

    @After
    public void tearDown() {
        VideoCacheManager.clearAllCache(context);
    }

    /**
     * Posts one write at the given offset to the cache thread's handler and idles that looper, so
     * the write has run when this returns. initCacheThread must be called first.
     */
    private static void write(VideoCacheManager manager, long pos, byte[] data) {
        Handler handler = manager.getCacheHandler();
        Message msg = handler.obtainMessage(VideoCacheManager.MSG_WRITE_DATA);
        Bundle b = new Bundle();
        b.putLong("pos", pos);
        b.putByteArray("data", data);
        msg.setData(b);
        handler.sendMessage(msg);
        shadowOf(handler.getLooper()).idle();
    }

    @Test
    public void keepsAVideoOnceEveryRangeIsWritten() throws Exception {
        VideoCacheManager manager = new VideoCacheManager(context, URL);
        manager.setContentLength(10);
        manager.initCacheThread();
        write(manager, 5, new byte[] {5, 6, 7, 8, 9});
        assertFalse(manager.isCacheValid());
        // With only bytes 5 to 9 written, no cached path is given out.
        assertNull(VideoCacheManager.getCachedFilePath(context, URL));

        // The two writes cover offsets 5 to 9 and 0 to 5 and overlap at 5, so together they fill
        // all 10 bytes and the cache becomes valid.
        write(manager, 0, new byte[] {0, 1, 2, 3, 4, 5});
        assertTrue(manager.isCacheValid());
        manager.quitCacheThread();

        String path = VideoCacheManager.getCachedFilePath(context, URL);
        assertEquals(manager.getCacheFilePath(), path);
        assertTrue(Arrays.equals(new byte[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9}, Files.readAllBytes(new File(path).toPath())));
        // The reported cache size equals this file's 10 bytes.
        assertEquals(10, VideoCacheManager.getCacheFileSize());
    }

    @Test
    public void dropsAnIncompleteVideoWhenClosed() throws Exception {
        VideoCacheManager manager = new VideoCacheManager(context, URL);
        manager.setContentLength(10);
        manager.initCacheThread();
        write(manager, 0, new byte[] {0, 1, 2});
        File file = new File(manager.getCacheFilePath());
        assertTrue(file.exists());
        manager.quitCacheThread();
        // The deletion may come after quitCacheThread returns, so the test waits up to 50 tries of
        // 20 ms.
        for (int i = 0; i < 50 && file.exists(); i++) {
            Thread.sleep(20);
        }
        assertFalse(file.exists());
    }

    @Test
    public void evictsTheOldestFilesWhenTheFolderPassesItsLimit() throws Exception {
        File dir = new File(new VideoCacheManager(context, URL).getCacheFilePath()).getParentFile();
        dir.mkdirs();
        File[] files = new File[5];
        for (int i = 0; i < files.length; i++) {
            files[i] = new File(dir, "video" + i);
            // Five files of 50 MiB each make 250 MiB in all, which the test relies on to pass the
            // folder's limit.
            try (RandomAccessFile f = new RandomAccessFile(files[i], "rw")) {
                f.setLength(50L * 1024 * 1024);
            }
            // Modification times rise with the index, so video0 is the oldest and video4 the
            // newest.
            files[i].setLastModified(1000000L * (i + 1));
            // Each file gets a true preference under its own name, and eviction must remove it
            // along with the file.
            context.getSharedPreferences(VideoCacheManager.PREFS_NAME, 0).edit().putBoolean(files[i].getName(), true).commit();
        }

        new VideoCacheManager(context, URL).cleanCache(VideoCacheManager.CLEAN_OLDEST);

        // 5 files: (int) (5 * 0.4 + 1) = 3 of the oldest go, with their keys.
        assertFalse(files[0].exists() || files[1].exists() || files[2].exists());
        assertTrue(files[3].exists() && files[4].exists());
        assertFalse(context.getSharedPreferences(VideoCacheManager.PREFS_NAME, 0).contains("video0"));
        assertTrue(context.getSharedPreferences(VideoCacheManager.PREFS_NAME, 0).getBoolean("video4", false));
    }

    @Test
    public void cachesOnlyPlainHttpVideo() {
        // An https URL counts as cacheable, while an m3u8 playlist and an rtmp stream do not.
        assertTrue(VideoCacheManager.isCacheable("https://v.example.org/a.mp4"));
        assertFalse(VideoCacheManager.isCacheable("http://v.example.org/live.m3u8"));
        assertFalse(VideoCacheManager.isCacheable("rtmp://v.example.org/live"));
    }
}
