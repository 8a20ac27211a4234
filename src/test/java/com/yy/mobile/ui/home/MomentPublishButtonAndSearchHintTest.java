/*
 * Checks two screens reached from the main screen: the moment list's title-bar publish button, and
 * the search screen's channel hint. Each test starts the app, opens MainActivity through AppRunner
 * and calls a NavigationUtils method. StartHomeAndLoginScreensOpenTest.opened then gets the screen
 * of the expected type that the navigation started, and the test works on that screen. The search
 * test changes a shared preference and puts back the value it read first, so later tests see the
 * same setting.
 */
package com.yy.mobile.ui.home;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.ixnofen.R;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.ui.search.fragment.SearchFragment;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.util.pref.CommonPref;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The moment list's publish button and the search's enter-channel hint show their words, each on its screen as the app opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MomentPublishButtonAndSearchHintTest {
    @After
    public void closeScreens() {
        // Runs after each test, failing or not, so one test's screens are not still open in the
        // next.
        AppRunner.closeScreens();
    }

    @Test
    public void momentListPublishButtonShowsItsWordAndSendsALoggedOutUserToLogin() throws Exception {
        AppRunner.startApp();
        Activity main = AppRunner.start(MainActivity.class.getName());
        NavigationUtils.toMomentList(main, 0, -1, 0);
        Activity moments = StartHomeAndLoginScreensOpenTest.opened(main, com.yy.mobile.ui.moment.momentList.MomentListActivity.class);
        // Lets the screen's posted work run before its title bar's right view is read.
        ShadowLooper.idleMainLooper();
        View publish = ((com.yy.mobile.ui.widget.SimpleTitleBar) moments.findViewById(R.id.title_bar)).getRightView();
        assertTrue(AppRunner.onScreen(publish) && AppRunner.shows(publish, "发布"));
        // No sign-in happens in this test, so the tap is expected to start LoginActivity rather
        // than a publish screen.
        publish.performClick();
        assertNotNull(StartHomeAndLoginScreensOpenTest.opened(moments, com.yy.mobile.ui.login.LoginActivity.class));
    }

    @Test
    public void typingAChannelNumberInSearchShowsTheEnterChannelHint() throws Exception {
        // Read with a default of true so that the finally block can restore exactly what was
        // stored before.
        boolean given = CommonPref.instance().getBoolean(SearchFragment.SEARCH_MATCH_HINT_PREF_KEY, true);
        try {
            AppRunner.startApp();
            // Forced on so the hint depends only on the typed text, not on what earlier tests left
            // in the preference.
            CommonPref.instance().putBoolean(SearchFragment.SEARCH_MATCH_HINT_PREF_KEY, true);
            Activity main = AppRunner.start(MainActivity.class.getName());
            NavigationUtils.toSearch(main, 0);
            Activity search = StartHomeAndLoginScreensOpenTest.opened(main, com.yy.mobile.ui.search.SearchActivity.class);
            ((EditText) search.findViewById(com.duowan.mobile.R.id.search_input)).setText("12345");
            // The hint arrives as a toast posted to the main looper, so the looper must idle
            // before the toast is read.
            ShadowLooper.idleMainLooper();
            // If no toast was shown, getLatestToast is null and the test fails on getView.
            assertTrue(AppRunner.holdsText(ShadowToast.getLatestToast().getView(), "点这里直接进入频道"));
        } finally {
            CommonPref.instance().putBoolean(SearchFragment.SEARCH_MATCH_HINT_PREF_KEY, given);
        }
    }
}
