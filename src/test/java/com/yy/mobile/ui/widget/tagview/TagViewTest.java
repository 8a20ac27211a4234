/*
 * Adds two TagItems to a TagView and checks that they become TextView children carrying their
 * text. Clicking the second child must report that same item and position 1 to the
 * TagClickListener. The view is then measured at an exact 60 px width with unbounded height, and
 * the second tag is expected to wrap onto a lower row. Clearing the tags must empty both the child
 * views and the tag list.
 */
package com.yy.mobile.ui.widget.tagview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TagViewTest {

    @Test
    public void aTappedSearchTagReachesTheListenerWithItsPositionAndTagsWrapIntoRows() {
        TagView tags = new TagView(RuntimeEnvironment.getApplication());
        final TagItem[] clicked = new TagItem[1];
        final int[] position = {-1};
        tags.setOnTagClickListener(new TagClickListener() {
            @Override
            public void onTagClick(TagItem tagItem, int pos) {
                clicked[0] = tagItem;
                position[0] = pos;
            }
        });
        TagItem first = new TagItem("first words");
        TagItem second = new TagItem("second words");
        tags.addTag(first);
        tags.addTag(second);
        assertEquals("second words", ((TextView) tags.getChildAt(1)).getText().toString());

        tags.getChildAt(1).performClick();
        // assertSame checks identity: the listener must get the very TagItem object that was
        // added.
        assertSame(second, clicked[0]);
        assertEquals(1, position[0]);

        // At 60 px wide the test expects the two tags not to fit on one row, so the second tag's
        // top must come out below the first tag's top.
        int narrow = View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY);
        tags.measure(narrow, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        tags.layout(0, 0, 60, tags.getMeasuredHeight());
        assertTrue(tags.getChildAt(1).getTop() > tags.getChildAt(0).getTop());

        tags.clearTags();
        assertEquals(0, tags.getChildCount());
        assertEquals(0, tags.getTags().size());
    }
}
