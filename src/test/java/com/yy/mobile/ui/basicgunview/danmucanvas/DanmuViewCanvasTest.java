/*
 * Exercises the canvas danmaku parts without a running room: the view set to three lines, the line
 * controller that decides when a line can take another danmaku, and the bitmap renderer. The view
 * test adds a 200 by 40 danmu, draws one frame, and taps on it and beside it. The line test moves
 * one danmaku through two layouts and reads each line's free state and what the selection listener
 * was told. The render test counts strongly red pixels in a rendered text bitmap.
 */
package com.yy.mobile.ui.basicgunview.danmucanvas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.SpannableString;
import android.view.MotionEvent;

import com.yy.mobile.ui.basicgunview.danmucanvas.Bean.BaseDanmaku;
import com.yy.mobile.ui.basicgunview.danmucanvas.Bean.BitmapGunPowder;
import com.yy.mobile.ui.basicgunview.danmucanvas.Bean.ScrollDanmaku;
import com.yy.mobile.ui.basicgunview.danmucanvas.controller.LineController;
import com.yy.mobile.ui.basicgunview.danmucanvas.model.DanmakuCollection;
import com.yy.mobile.ui.basicgunview.danmucanvas.model.DisplayContext;
import com.yy.mobile.ui.basicgunview.danmucanvas.model.android.DanmakuConfig;
import com.yy.mobile.ui.basicgunview.danmucanvas.view.DanmuViewCanvas;
import com.yy.mobile.ui.basicgunview.newgunpower.DanmuBitmapBuilder;
import com.yy.mobile.ui.basicgunview.newgunpower.DanmuListener;
import com.yy.mobile.ui.basicgunview.newgunpower.SelectionListener;
import com.yy.utils.DensityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/** The canvas danmaku view: a danmu put on a line is drawn scrolling in and answers a tap. */
@RunWith(RobolectricTestRunner.class)
public class DanmuViewCanvasTest {

    @Test
    public void anAddedDanmuIsDrawnFromTheRightEdgeAndATapOnItReportsItsSender() throws Exception {
        DensityUtils.getInstance().init(RuntimeEnvironment.getApplication()); // as MainActivity does
        DanmuViewCanvas view = new DanmuViewCanvas(RuntimeEnvironment.getApplication());
        // The 1080 width is the right edge a new danmu starts from, and the 300 height is shared
        // by the three lines.
        view.layout(0, 0, 1080, 300);
        view.setLines(3);
        view.setSpeed(3);
        final AtomicReference<String> tapped = new AtomicReference<>();
        // onDanmuAdded is the callback a tap reaches, with the sender id and text joined as
        // "id:text".
        view.setOnClickListener(new DanmuListener() {
            @Override
            public void onDanmuAdded(long senderId, String content) {
                tapped.set(senderId + ":" + content);
            }
        });
        view.showDanmu();
        assertTrue(view.isDanmuShowing());

        DanmuBitmapBuilder danmu = new DanmuBitmapBuilder(7L, "hello", true);
        danmu.bitmap = Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888);
        // Lines are counted from 0, so with three lines only indexes 0 to 2 are valid.
        view.addDanmu(danmu, 0);
        view.addDanmu(danmu, 3); // beyond the lines: dropped
        view.draw(new Canvas(Bitmap.createBitmap(1080, 300, Bitmap.Config.ARGB_8888)));

        DanmakuCollection shown = view.getCurrentVisibleDanmakus();
        assertEquals(1, shown.size());
        BaseDanmaku item = shown.first();
        // A single frame moves the danmu left from 1080 by less than 80 px, so x falls between
        // 1000 and 1080.
        assertTrue(item.getX() < 1080 && item.getX() > 1000);

        // A touch 10 px inside the danmu's top-left corner hits it, while one at x 10 on the same
        // row must miss.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, item.getX() + 10, item.getY() + 10, 0));
        assertEquals("7:hello", tapped.get());
        tapped.set(null);
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, item.getY() + 10, 0));
        assertNull(tapped.get());

        view.hideDanmu();
        assertFalse(view.isDanmuShowing());
        view.releaseDanmu();
    }

    @Test
    public void aLineStaysBusyUntilItsDanmuHasLeftTheGapBehindIt() {
        DanmakuConfig config = DanmakuConfig.create();
        config.setViewWidth(1000);
        LineController lines = new LineController();
        lines.setup(config, -60);
        lines.setLineCount(3);
        final AtomicReference<HashMap<Integer, Boolean>> reported = new AtomicReference<>();
        lines.setSelectionListener(new SelectionListener() {
            @Override
            public void onSelectionChanged(HashMap<Integer, Boolean> selectionIds) {
                reported.set(selectionIds);
            }
        });
        DisplayContext surface = new DisplayContext();
        surface.setSize(1000, 300);
        ScrollDanmaku danmaku = new ScrollDanmaku();
        danmaku.config = config;
        danmaku.length = 200;

        lines.setLineFree(0, false);
        lines.addToLine(0, danmaku);
        lines.updateLines();
        assertFalse("not laid out yet", lines.isLineFree(0));
        // the first pass tells the lines free from the start, so queued items take them
        assertEquals(Boolean.FALSE, reported.get().get(0));
        assertEquals(Boolean.TRUE, reported.get().get(1));
        reported.set(null);

        danmaku.layout(surface, 0, 0, 100, 50); // x 900, right edge 1100
        lines.updateLines();
        assertFalse(lines.isLineFree(0));
        // An update that changes no line's state tells the listener nothing.
        assertNull(reported.get());

        danmaku.layout(surface, 0, 0, 250, 50); // x 650, right edge 850 < 1000 - 60
        lines.updateLines();
        assertTrue(lines.isLineFree(0));
        assertEquals(Boolean.TRUE, reported.get().get(0));
        // A report covers all three lines, not only the line that changed.
        assertEquals(3, reported.get().size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aDanmuWithoutAViewOfItsOwnIsDrawnInItsTextColor() {
        DensityUtils.getInstance().init(RuntimeEnvironment.getApplication());
        // The null last argument gives the danmu no view of its own, which is the case this test
        // draws.
        BitmapGunPowder gun = new BitmapGunPowder(0, -1, "hi", RuntimeEnvironment.getApplication(), null);
        gun.spannedText = new SpannableString("WWWW");
        gun.textColor = Color.RED;
        gun.render(true);
        int red = 0;
        for (int x = 0; x < gun.bitmap.getWidth(); x++) {
            for (int y = 0; y < gun.bitmap.getHeight(); y++) {
                int c = gun.bitmap.getPixel(x, y);
                // Counts fully opaque pixels with red above 200 and green below 60.
                if (Color.alpha(c) == 255 && Color.red(c) > 200 && Color.green(c) < 60) red++;
            }
        }
        // The threshold of 20 still passes with antialiased glyph edges, as long as the text body
        // is red.
        assertTrue("red text pixels: " + red, red > 20);
    }
}
