/*
 * Tests the QR code helpers and CaptureFragment under Robolectric with native graphics, so bitmaps
 * are really drawn, compressed and decoded. A code from CaptureHelper is saved as a PNG into a
 * temporary folder and read back through CodeUtils.analyzeBitmap, whose callback writes the
 * decoded text or "failed" into a one-slot array. The fragment test hosts CaptureFragment in a
 * FragmentActivity passed through AppRunner, and closeScreens runs after every test.
 */
package com.prinoto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.ixnofen.host.AppRunner;
import com.prinoto.R;
import com.prinoto.camera.CameraManager;
import com.prinoto.view.ViewfinderView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureFragmentTest {
    /** Closes the screens the test built, so they do not hear later tests' events. */
    @After
    public void closeScreens() {
        AppRunner.closeScreens();
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A one-slot holder that the anonymous callback can write to; the tests read it right after
     * analyzeBitmap returns.
     */
    private final String[] result = new String[1];
    private final CodeUtils.AnalyzeCallback callback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap bitmap, String text) {
            result[0] = text;
        }

        @Override
        public void onAnalyzeFailed() {
            result[0] = "failed";
        }
    };

    private String save(Bitmap bitmap) throws Exception {
        // Each test gets a new TemporaryFolder, so the same file name never clashes with an
        // earlier one.
        File file = folder.newFile("code.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void aCodeDrawnForShowingReadsBackFromItsPicture() throws Exception {
        Bitmap code = CaptureHelper.createQrCodeBitmap("rtmp://push.example.org/live/7", 320, 320, null);
        assertEquals(320, code.getWidth());
        // The pixel at (2, 2) must be opaque white, so the picture begins with a light margin
        // rather than a dark module.
        assertEquals(Color.WHITE, code.getPixel(2, 2));
        CodeUtils.analyzeBitmap(save(code), callback);
        assertEquals("rtmp://push.example.org/live/7", result[0]);
    }

    @Test
    public void aPictureWithoutACodeFails() throws Exception {
        Bitmap blank = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        CodeUtils.analyzeBitmap(save(blank), callback);
        assertEquals("failed", result[0]);
        // An empty text yields no bitmap at all.
        assertNull(CaptureHelper.createQrCodeBitmap("", 100, 100, null));
    }

    @Test
    public void showsTheViewfinderOverThePreview() throws Exception {
        FragmentActivity activity = AppRunner.screen(Robolectric.buildActivity(FragmentActivity.class)).setup().get();
        FrameLayout root = new FrameLayout(activity);
        // The container gets a framework id so the fragment transaction below can target it.
        root.setId(android.R.id.custom);
        activity.setContentView(root);
        CaptureFragment fragment = new CaptureFragment();
        fragment.setAnalyzeCallback(callback);
        // commitNow runs the transaction at once; idling the looper afterwards handles any tasks
        // posted while the fragment built its view.
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.custom, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        ViewfinderView finder = (ViewfinderView) fragment.getView().findViewById(R.id.viewfinder_view);
        assertNotNull(finder);
        Rect frame = CameraManager.get().getFramingRect();
        // Without a size in the layout the frame is half the screen wide, centred.
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // For example, a 480-pixel-wide screen gives a 240 by 240 frame whose left edge is at x =
        // 120.
        assertEquals(width / 2, frame.width());
        assertTrue(frame.left == width / 4 && frame.height() == width / 2);
        AppRunner.show(activity);
    }
}
