/*
 * Checks how a BaseLinkFragment swaps status pages, which it keeps as a child fragment under
 * STATUS_TAG. Loading, then no data with its text, then network error are shown in turn, with only
 * one child fragment present at a time. A tap on the error page reaches the page's load listener,
 * and hideStatus removes the status fragment. The Page subclass supplies only a bare status
 * container and a listener that counts taps.
 */
package com.yy.mobile.ui;

import com.ixnofen.host.AppRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixnofen.R;
import com.yy.mobile.ui.common.LoadingFragment;
import com.yy.mobile.ui.common.NetworkErrorFragment;
import com.yy.mobile.ui.common.NoDataFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The status pages every screen's fragments show in their R.id.status_layout container. */
@RunWith(RobolectricTestRunner.class)
public class BaseLinkFragmentTest {
    /** Closes the screens the test built, so they do not hear later tests' events. */
    @After
    public void closeScreens() {
        // Without this the built screens would stay alive and could hear events from later tests.
        AppRunner.closeScreens();
    }

    /**
     * Minimal concrete page whose whole view is the status container, so every status fragment
     * lands in that one frame.
     */
    public static class Page extends BaseLinkFragment {
        /**
         * Counts calls to the load listener, so the test can tell whether a tap on the error page
         * reached it.
         */
        int reloads;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout status = new FrameLayout(getActivity());
            // Must carry R.id.status_layout, because that is the container the status pages are
            // expected in.
            status.setId(R.id.status_layout);
            return status;
        }

        @Override
        public View.OnClickListener getLoadListener() {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reloads++;
                }
            };
        }
    }

    private Fragment status(Page page) {
        // Idles the main looper first so pending transactions from the show and hide calls are
        // committed before the lookup; the result is null when no fragment holds the tag.
        ShadowLooper.idleMainLooper();
        return page.getChildFragmentManager().findFragmentByTag(BaseLinkFragment.STATUS_TAG);
    }

    @Test
    public void showsOneStatusPageAtATimeWhoseTapReloadsAndHidesIt() {
        FragmentActivity activity = AppRunner.screen(Robolectric.buildActivity(FragmentActivity.class)).setup().get();
        Page page = new Page();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        page.showLoading();
        assertTrue(status(page) instanceof LoadingFragment);

        page.showNoData(0, "nothing here");
        Fragment noData = status(page);
        assertTrue(noData instanceof NoDataFragment);
        assertEquals("nothing here", ((TextView) noData.getView().findViewById(R.id.status_text)).getText().toString());
        // A single child fragment after moving from loading to no data shows that the old page was
        // replaced rather than stacked.
        assertEquals(1, page.getChildFragmentManager().getFragments().size());

        page.showNetworkErr();
        Fragment error = status(page);
        assertTrue(error instanceof NetworkErrorFragment);
        // A click on the error page's root view should run the listener from getLoadListener
        // exactly once.
        error.getView().performClick();
        assertEquals(1, page.reloads);

        page.hideStatus();
        assertNull(status(page));
    }
}
