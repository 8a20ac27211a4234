/*
 * Checks that ImageLoader puts local PNG files into a RecycleImageView under Robolectric with
 * native graphics. Each test writes a solid red PNG into the app's cache directory and asks the
 * loader's shared instance for it. It then runs the main looper until the view's RequestDrawable
 * placeholder gives way to the real drawable. setUp hands the application to AppConfig and
 * initialises the loader before any test loads. The tests cover the decoded size and reuse from
 * the memory cache, that the last of two loads into one view wins, and that a missing file reaches
 * the ErrorListener.
 */
package com.yy.mobile.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.RequestError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Local files loaded into a RecycleImageView through ImageLoader's queue and memory cache.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {
    /**
     * The Robolectric application, fetched again before each test; its cache directory holds the
     * PNGs the tests write.
     */
    private Application app;

    @Before
    public void setUp() {
        // AppConfig gets the application before the loader is initialised with it under the name
        // image-test; both are shared instances reached through getInstance, so their state
        // carries from test to test.
        app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().setAppContext(app);
        ImageLoader.getInstance().init(app, "image-test");
    }

    /**
     * Fills a width-by-height ARGB bitmap with red and writes it as a PNG named name into the
     * cache directory, replacing any earlier file of that name. PNG is lossless, so every pixel
     * reads back as Color.RED.
     */
    private File writePng(String name, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(app.getCacheDir(), name);
        // try-with-resources closes the stream, so the whole file is on disk before the loader
        // reads it.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Polls for up to 10 seconds, sleeping 10 ms between passes, and returns the first drawable
     * that is non-null and no longer the RequestDrawable placeholder. If time runs out it returns
     * whatever the view holds, which may still be the placeholder.
     */
    private static Drawable awaitImage(RecycleImageView view) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Runs the tasks queued on the main looper, so that results handed to it can reach the
            // view.
            shadowOf(Looper.getMainLooper()).idle();
            Drawable d = view.getDrawable();
            if (d != null && !(d instanceof RequestDrawable)) {
                return d;
            }
            Thread.sleep(10);
        }
        return view.getDrawable();
    }

    @Test
    public void localFileIsDecodedToTheOptionsSizeIntoTheView() throws Exception {
        File file = writePng("photo.png", 200, 200);
        RecycleImageView view = new RecycleImageView(app);
        ImageLoader.getInstance().loadImage(file.getPath(), view, new DecodeOptions(50, 50));
        // Right after loadImage the view shows the placeholder, so the decode has not finished
        // within the call.
        assertTrue(view.getDrawable() instanceof RequestDrawable);

        Drawable shown = awaitImage(view);
        assertTrue(shown instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) shown).getBitmap();
        assertNotNull(bitmap);
        // Sampled by 2 twice: 200 -> 50, still no smaller than asked.
        assertEquals(50, bitmap.getWidth());
        // Any pixel of the solid red source must still be red after sampling.
        assertEquals(Color.RED, bitmap.getPixel(10, 10));

        // A second load of the same file and size comes from the memory cache, at once.
        RecycleImageView again = new RecycleImageView(app);
        ImageLoader.getInstance().loadImage(file.getPath(), again, new DecodeOptions(50, 50));
        // assertSame needs the very drawable object shown before, and no waiting is done here. The
        // second load is therefore answered straight away, from the cache.
        assertSame(shown, again.getDrawable());
    }

    @Test
    public void onlyTheLastLoadOfAViewIsShown() throws Exception {
        // The sizes differ so that the shown width tells which load won: 40 for the first file, 80
        // for the second.
        File first = writePng("first.png", 40, 40);
        File second = writePng("second.png", 80, 80);
        RecycleImageView view = new RecycleImageView(app);
        ImageLoader.getInstance().loadImage(first.getPath(), view, new DecodeOptions(40, 40));
        ImageLoader.getInstance().loadImage(second.getPath(), view, new DecodeOptions(80, 80));
        Drawable shown = awaitImage(view);
        // Let any answer for the first load arrive too.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // After the extra wait and looper run, the view still holds the same object, so a late
        // result of the first load did not replace it.
        assertSame(shown, view.getDrawable());
        assertEquals(80, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void missingLocalFileGoesToTheErrorListener() throws Exception {
        // A one-element array lets the anonymous listener hand the error out, since a captured
        // local must be effectively final.
        final RequestError[] seen = new RequestError[1];
        ImageLoader.getInstance().loadImage(new File(app.getCacheDir(), "missing.png").getPath(), new RecycleImageView(app),
                new DecodeOptions(40, 40), 0, 0, null, null, new ErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        seen[0] = error;
                    }
                });
        // Polls for up to 5 seconds, running the main looper each pass, until the listener has
        // stored an error.
        long end = System.currentTimeMillis() + 5000;
        while (seen[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(seen[0]);
    }
}
