/*
 * Builds an AdvancedRadioGroup holding one button directly (id 1) and one wrapped in a FrameLayout
 * (id 2). It checks the direct button, then the nested one, and expects the group to uncheck the
 * first and report id 2 to its listener.
 */
package com.yy.mobile.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The gift panel's tabs: radio buttons nested in the group, one checked at a time. */
@RunWith(RobolectricTestRunner.class)
public class AdvancedRadioGroupTest {

    @Test
    public void checkingANestedButtonUnchecksTheOthersAndTellsTheListener() {
        AdvancedRadioGroup group = new AdvancedRadioGroup(RuntimeEnvironment.getApplication(), null);
        RadioButton first = new RadioButton(RuntimeEnvironment.getApplication());
        first.setId(1);
        RadioButton nested = new RadioButton(RuntimeEnvironment.getApplication());
        nested.setId(2);
        FrameLayout tab = new FrameLayout(RuntimeEnvironment.getApplication());
        tab.addView(nested);
        group.addView(first);
        group.addView(tab);
        // A one-element array lets the anonymous listener write the reported id where the test can
        // read it.
        final int[] checked = {0};
        group.setOnCheckedChangeListener(new AdvancedRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(AdvancedRadioGroup g, int checkedId) {
                checked[0] = checkedId;
            }
        });

        first.setChecked(true);
        // The nested button is not a direct child, so this shows the group also tracks buttons
        // deeper in its tree.
        nested.setChecked(true);

        assertFalse(first.isChecked());
        assertTrue(nested.isChecked());
        assertEquals(2, checked[0]);
    }
}
