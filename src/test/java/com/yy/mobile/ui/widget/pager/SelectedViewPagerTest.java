/*
 * Hosts a SelectedViewPager in a FragmentActivity with a two-page FixedPageFragmentAdapter, whose
 * pages append to one shared events list when selected or unselected. The pager is measured and
 * laid out at 480x800, and the looper is idled so the page fragments attach. The test then asks
 * the pager to notify the current page and moves to page 1 without smooth scrolling. It expects
 * exactly the sequence selected 0, unselected 0, selected 1.
 */
package com.yy.mobile.ui.widget.pager;

import com.ixnofen.host.AppRunner;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FixedPageFragmentAdapter;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The pager of the tabbed screens tells its pages when they are shown and left. */
@RunWith(RobolectricTestRunner.class)
public class SelectedViewPagerTest {
    /** Closes the screens the test built, so they do not hear later tests' events. */
    @After
    public void closeScreens() {
        AppRunner.closeScreens();
    }

    /**
     * Every Page the adapter creates writes to this one list, so the order of events across both
     * pages is kept together.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Declared public static so the fragment framework can create it through a no-argument
     * constructor. The events list is assigned by the adapter after construction rather than
     * passed as an argument.
     */
    public static class Page extends IPagerFragment {
        List<String> events;

        @Override
        public void onSelected(int position) {
            events.add("selected " + position);
        }

        @Override
        public void onUnSelected(int position) {
            events.add("unselected " + position);
        }
    }

    @Test
    public void switchingPagesUnselectsTheOldPageAndSelectsTheNewOne() {
        FragmentActivity activity = AppRunner.screen(Robolectric.buildActivity(FragmentActivity.class)).setup().get();
        SelectedViewPager pager = new SelectedViewPager(activity);
        // Fragment page adapters add their pages into the container by its view id, so the pager
        // is given a generated one.
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        pager.setAdapter(new FixedPageFragmentAdapter(activity.getSupportFragmentManager()) {
            @Override
            public IPagerFragment getItem(int position) {
                Page page = new Page();
                page.events = events;
                return page;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        // An exact measure and layout give the pager a real size to fill with pages. The idle that
        // follows lets the fragment transactions complete before any page is selected.
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 800);
        ShadowLooper.idleMainLooper();

        // The test expects this call to record selected 0. The switch to page 1 then adds
        // unselected 0 and selected 1, in that order.
        pager.notifySelectedPage();
        pager.setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();

        assertEquals("[selected 0, unselected 0, selected 1]", events.toString());
    }
}
