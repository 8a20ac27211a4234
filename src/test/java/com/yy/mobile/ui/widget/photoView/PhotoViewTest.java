/*
 * Shows a 100x100 bitmap in a PhotoView laid out at 400x200 and drives it with synthetic down and
 * up pairs. One test expects double taps to cycle the scale from 1 to the medium scale, then to
 * the maximum scale, and back to 1. The other expects a single tap on the fitted photo to report
 * its place as fractions of the photo, and a tap beside the photo to report raw view coordinates
 * to the view tap listener.
 */
package com.yy.mobile.ui.widget.photoView;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Zoom and tap rules of the photo view that PhotoDisplayActivity and the image pages show. */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewTest {

    /**
     * Rebuilt before each test, so each test starts at scale 1 with no listeners set.
     */
    private PhotoView photoView;

    @Before
    public void showSquarePhotoInWideView() {
        photoView = new PhotoView(RuntimeEnvironment.getApplication());
        photoView.setImageDrawable(new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(),
                Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        photoView.layout(0, 0, 400, 200);
    }

    /**
     * A tap is a down and an up 20 ms apart that share one down time and one point, so the view
     * sees a short press that does not move.
     */
    private void tap(long at, float x, float y) {
        photoView.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, x, y, 0));
        photoView.dispatchTouchEvent(MotionEvent.obtain(at, at + 20, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void doubleTapsStepThroughMediumAndMaximumScaleAndBack() {
        long t = SystemClock.uptimeMillis();
        assertEquals(1f, photoView.getScale(), 0.01f);
        // Two taps 60 ms apart at the view's center form a double tap. The next pair starts 1000
        // ms later so it is not read as part of the first.
        tap(t, 200, 100);
        tap(t + 60, 200, 100);
        assertEquals(photoView.getMediumScale(), photoView.getScale(), 0.01f);
        tap(t + 1000, 200, 100);
        tap(t + 1060, 200, 100);
        assertEquals(photoView.getMaximumScale(), photoView.getScale(), 0.01f);
        tap(t + 2000, 200, 100);
        tap(t + 2060, 200, 100);
        assertEquals(1f, photoView.getScale(), 0.01f);
    }

    @Test
    public void aTapOnThePhotoGivesItsPlaceOnThePhotoAndATapBesideItIsAViewTap() {
        final float[] photoTap = new float[2];
        final float[] viewTap = new float[2];
        photoView.setOnPhotoTapListener(new PhotoViewEvents.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                photoTap[0] = x;
                photoTap[1] = y;
            }
        });
        photoView.setOnViewTapListener(new PhotoViewEvents.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                viewTap[0] = x;
                viewTap[1] = y;
            }
        });
        // the 100x100 photo is fitted to 200x200 in the middle of the 400 wide view: x 100..300
        long t = SystemClock.uptimeMillis();
        tap(t, 150, 50);
        // A single tap can only be told apart from the start of a double tap once the double-tap
        // window has passed, so the looper is idled a second before the listener is read.
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        // The photo is fitted to 200x200 at x 100..300, so the tap at (150, 50) lies (150 - 100) /
        // 200 = 0.25 across and 50 / 200 = 0.25 down.
        assertEquals(0.25f, photoTap[0], 0.01f);
        assertEquals(0.25f, photoTap[1], 0.01f);
        // x = 20 lies left of the photo's 100..300 span, so the view tap listener gets the raw x
        // of 20. Starting 2000 ms later keeps this tap from pairing with the first.
        tap(t + 2000, 20, 50);
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(20f, viewTap[0], 0.01f);
    }
}
