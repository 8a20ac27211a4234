/*
 * Checks that HListView places one view per adapter item in the LinearLayout held as its child 0.
 * The second item must get a left margin equal to the divider width. The row must update when the
 * ArrayAdapter's data changes, and a click on a row child must reach the OnItemClickListener with
 * that item's position.
 */
package com.yy.mobile.ui.widget.horizontallist;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The horizontal list the seat, sticker and turntable bars show their items in. */
@RunWith(RobolectricTestRunner.class)
public class HListViewTest {

    @Test
    public void showsOneViewPerItemSpacedByTheDividerFollowsDataChangesAndReportsClicks() {
        HListView list = new HListView(RuntimeEnvironment.getApplication());
        ArrayAdapter<String> adapter = new ArrayAdapter<>(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_list_item_1, new ArrayList<>(Arrays.asList("a", "b")));
        // The divider width is set before setAdapter, and it appears below as the leftMargin of
        // item 1.
        list.setDividerWidth(7);
        list.setAdapter(adapter);
        LinearLayout row = (LinearLayout) list.getChildAt(0);
        assertEquals(2, row.getChildCount());
        assertEquals(7, ((LinearLayout.LayoutParams) row.getChildAt(1).getLayoutParams()).leftMargin);

        // ArrayAdapter.add notifies its observers by default, so the row grows to three children
        // without another setAdapter call.
        adapter.add("c");
        assertEquals(3, row.getChildCount());

        final int[] clicked = {-1};
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clicked[0] = position;
            }
        });
        // Clicking the third child must report position 2, its index in the adapter.
        row.getChildAt(2).performClick();
        assertEquals(2, clicked[0]);
    }
}
