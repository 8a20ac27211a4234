package com.yy.mobile.ui.widget;

import com.ixnofen.host.AppRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.ixnofen.R;
import com.yy.mobile.ui.widget.bubblelayout.ArrowDirection;
import com.yy.mobile.ui.widget.bubblelayout.BubbleLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Custom views built the way layout inflation builds them, from their styleable attributes. */
@RunWith(RobolectricTestRunner.class)
public class StyledWidgetsTest {
    /** Closes the screens the test built, so they do not hear later tests' events. */
    @After
    public void closeScreens() {
        AppRunner.closeScreens();
    }

    private final Activity activity = AppRunner.screen(Robolectric.buildActivity(Activity.class)).setup().get();

    private static int exactly(int size) {
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }

    @Test
    public void flowLayoutWrapsChildrenWithTheSpacingItsAttributesGive() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.horizontalSpacing, "10px")
                .addAttribute(R.attr.verticalSpacing, "20px")
                .addAttribute(R.attr.flgravity, String.valueOf(FlowLayout.GRAVITY_LEFT))
                .build();
        FlowLayout flow = new FlowLayout(activity, attrs);
        View[] tags = new View[3];
        for (int i = 0; i < 3; i++) {
            tags[i] = new View(activity);
            // as inflation does for a child in the layout: its params come from its own attributes
            flow.addView(tags[i], flow.generateLayoutParams(Robolectric.buildAttributeSet()
                    .addAttribute(android.R.attr.layout_width, "50px")
                    .addAttribute(android.R.attr.layout_height, "30px")
                    .build()));
        }
        flow.measure(exactly(120), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST));
        flow.layout(0, 0, 120, flow.getMeasuredHeight());

        // each child sits in its share of the spacing: half of it on each side
        assertEquals(5, tags[0].getLeft());
        assertEquals(10, tags[0].getTop());
        assertEquals(10, tags[1].getTop());
        // the third does not fit in 120px with its spacing and starts the next line, 30 + 20 lower
        assertEquals(5, tags[2].getLeft());
        assertEquals(60, tags[2].getTop());
    }

    @Test
    public void theNobleEmotionPageSpreadsItsCellsOverThePageItIsGiven() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        CustomGridLayout page = (CustomGridLayout) inflater.inflate(R.layout.layout_noble_emotion_pager_item, null);
        for (int i = 0; i < 15; i++) {
            page.addView(inflater.inflate(R.layout.layout_noble_emotion_item, null));
        }
        // as the emotion pager measures and places its page: the page's whole size, exactly
        page.measure(exactly(500), exactly(300));
        page.layout(0, 0, page.getMeasuredWidth(), page.getMeasuredHeight());
        // the 15th cell (5 columns, 3 rows) sits in the page's bottom-right corner
        View last = page.getChildAt(14);
        assertTrue(last.getLeft() >= 400 && last.getRight() <= 500 && last.getTop() >= 200 && last.getBottom() <= 300);
    }

    @Test
    public void squareButtonTakesItsHeightAsBothSidesCappedByMaxSide() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.squareForHeight, "true")
                .addAttribute(R.attr.maxSide, "200px")
                .build();
        SquareButton button = new SquareButton(activity, attrs);
        button.measure(exactly(400), exactly(300));
        assertEquals(200, button.getMeasuredWidth());
        assertEquals(200, button.getMeasuredHeight());
    }

    @Test
    public void bubbleLayoutMakesRoomForItsArrowOnTheSideItsAttributesName() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.paddingTop, "5px")
                .addAttribute(R.attr.bl_arrowDirection, String.valueOf(ArrowDirection.TOP.getValue()))
                .addAttribute(R.attr.bl_arrowHeight, "12px")
                .build();
        BubbleLayout bubble = new BubbleLayout(activity, attrs);
        assertEquals(17, bubble.getPaddingTop());
        assertEquals(0, bubble.getPaddingLeft());
        bubble.measure(exactly(100), exactly(60));
        bubble.layout(0, 0, 100, 60);
        bubble.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(100, 60,
                android.graphics.Bitmap.Config.ARGB_8888)));
    }
}
