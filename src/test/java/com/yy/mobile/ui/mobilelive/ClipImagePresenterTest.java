package com.yy.mobile.ui.mobilelive;

import com.ixnofen.host.AppRunner;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.yy.mobile.ui.mobilelive.clipimage.ClipImageParams;
import com.yy.mobile.ui.mobilelive.clipimage.ClipImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The cover-photo crop: the photo is shown under the 3:2 frame, covering it, and the part inside
 * the frame comes back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClipImagePresenterTest {
    /** Closes the screens the test built, so they do not hear later tests' events. */
    @After
    public void closeScreens() {
        AppRunner.closeScreens();
    }

    private ClipImageView view;
    private ClipImagePresenter presenter;

    /** A photo whose left half is red and right half blue. */
    private static Bitmap photo(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, width / 2f, height, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(width / 2f, 0, width, height, paint);
        return bitmap;
    }

    /**
     * The crop screen: a 300 x 300 crop view bound to the presenter, showing a photo the size the
     * presenter decodes it at (this host cannot open files for BitmapFactory, so it is set directly).
     */
    private void open(int photoWidth, int photoHeight) {
        Activity activity = AppRunner.screen(Robolectric.buildActivity(Activity.class)).setup().get();
        FrameLayout root = new FrameLayout(activity);
        view = new ClipImageView(activity);
        root.addView(view, new FrameLayout.LayoutParams(300, 300));
        activity.setContentView(root);
        presenter = new ClipImagePresenter();
        presenter.bindClipImageView(view);
        ClipImageParams params = new ClipImageParams();
        params.aspectX = 3;
        params.aspectY = 2;
        params.imagePath = "";
        presenter.bindOptions(params);
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 300);
        view.setImageBitmap(photo(photoWidth, photoHeight));
    }

    private void drag(float dx) {
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 150, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 150 + dx, 150, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 150 + dx, 150, 0));
    }

    @Test
    public void cropReturnsThePhotoInsideTheFrame() {
        open(600, 400);
        Bitmap cropped = presenter.getClippedBitmap();
        assertEquals(300, cropped.getWidth());
        assertEquals(200, cropped.getHeight());
        assertEquals(Color.RED, cropped.getPixel(20, 100));
        assertEquals(Color.BLUE, cropped.getPixel(280, 100));
    }

    @Test
    public void dragCannotUncoverTheFrame() {
        open(900, 400);
        // The photo is 450 px wide on screen; dragging it far right stops at its left edge.
        drag(500);
        Bitmap cropped = presenter.getClippedBitmap();
        assertEquals(Color.RED, cropped.getPixel(2, 100));
        assertEquals(Color.RED, cropped.getPixel(200, 100));
        assertEquals(Color.BLUE, cropped.getPixel(299, 100));
    }
}
