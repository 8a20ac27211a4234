/*
 * Builds an EmoticonGridAdapter over 45 string items with a page size of 21 and a further argument
 * of 7. It instantiates the last page into a FrameLayout and taps one of that page's cells. The
 * pager must report three pages, add the page's GridView to the container, and hand the tapped
 * cell's item to the click listener.
 */
package com.yy.mobile.ui.widget.emoticons;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;
import android.widget.GridView;

import com.yy.mobile.ui.widget.emoticons.adapter.BaseEmoticonAdapter;
import com.yy.mobile.ui.widget.emoticons.adapter.EmoticonGridAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoticon panel's pages: items are cut into pages of pageItemCount, the last page holds the
 * rest, and a tap on a cell gives that page's item to the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class EmoticonGridAdapterTest {

    @Test
    public void itemsArePagedAndATapGivesThePagesItem() {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < 45; i++) {
            items.add("e" + i);
        }
        final List<String> tapped = new ArrayList<>();
        EmoticonGridAdapter<String> adapter = new EmoticonGridAdapter<>(RuntimeEnvironment.getApplication(), items,
                new BaseEmoticonAdapter.OnItemClickListener<String>() {
                    @Override
                    public void onItemClick(String s) {
                        tapped.add(s);
                    }
                }, 21, 7);
        // 45 items at 21 per page give pages of 21, 21 and 3 items, which is three pages.
        assertEquals(3, adapter.getCount());

        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        GridView lastPage = (GridView) adapter.instantiateItem(container, 2);
        assertEquals(1, container.getChildCount());
        // The third page begins at overall index 2 * 21 = 42, so it holds e42, e43 and e44.
        assertEquals(3, lastPage.getAdapter().getCount());
        // Position 1 on that page is overall index 42 + 1 = 43, hence e43. No cell view is passed;
        // the call only needs the position.
        lastPage.performItemClick(null, 1, 1);
        assertEquals("e43", tapped.get(0));
    }
}
