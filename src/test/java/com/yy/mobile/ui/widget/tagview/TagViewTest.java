package com.yy.mobile.ui.widget.tagview;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Search's tag rows: a tapped tag is told with its position, and clearing starts the positions
 * again.
 */
@RunWith(RobolectricTestRunner.class)
public class TagViewTest {

    @Test
    public void tapTellsTheTagAndItsPosition() {
        TagView view = new TagView(RuntimeEnvironment.getApplication());
        final Object[] told = new Object[2];
        view.setOnTagClickListener(new TagClickListener() {
            @Override
            public void onTagClick(TagItem tagItem, int position) {
                told[0] = tagItem.text;
                told[1] = position;
            }
        });
        view.addTag(new TagItem("a"));
        view.addTag(new TagItem("b"));
        view.getChildAt(1).performClick();
        assertEquals("b", told[0]);
        assertEquals(1, told[1]);
        view.clearTags();
        view.addTag(new TagItem("c"));
        view.getChildAt(0).performClick();
        assertEquals("c", told[0]);
        assertEquals(0, told[1]);
    }
}
