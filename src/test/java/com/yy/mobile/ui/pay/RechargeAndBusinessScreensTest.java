/*
 * Starts each business screen through the same navigation call the app uses, then checks that it
 * shows its title, pager or web view. A plain Activity acts as the caller. Its shadow records the
 * intent each call asks to start, and opened() builds the target activity from that intent.
 * Screens are closed after each test so they do not react to later tests' events.
 */
package com.yy.mobile.ui.pay;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.duowan.mobile.R;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.ui.LiveActivityNavigator;
import com.yy.mobile.ui.im.ImAndSocialScreensOpenTest;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.ylink.bridge.NavigationApiImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The recharge, pay, turntable, anchor goods and shelves screens, each started the way the app starts it, show their title or content. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RechargeAndBusinessScreensTest {
    /** Closes the screens the test built, so they do not hear later tests' events. */
    @After
    public void closeScreens() {
        AppRunner.closeScreens();
    }

    /**
     * The bare Activity that every navigation call starts from. A fresh one is made before each
     * test, so its started-intent queue holds only that test's screen.
     */
    private Activity caller;

    @Before
    public void startApp() {
        AppRunner.startApp();
        caller = AppRunner.screen(Robolectric.buildActivity(Activity.class)).setup().get();
    }

    /**
     * Takes the next intent the caller started, fails with "nothing was started" if there is none,
     * and resolves the target class by name. asSubclass throws if the component is not an
     * Activity. The screen is built and set up with the intent, so its extras are read as the app
     * would read them.
     */
    private Activity opened() throws Exception {
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return AppRunner.screen(Robolectric.buildActivity(type, intent)).setup().get();
    }

    private boolean shows(Activity activity, String text) {
        return AppRunner.shows(activity.getWindow().getDecorView(), text);
    }

    @Test
    public void turnTableOpensThroughTheLivePluginAndTurnsTheTableOn() throws Exception {
        NavigationUtils.toTurnTableAttached(caller);
        Activity screen = opened();
        assertTrue(screen instanceof com.yy.mobile.ui.turntable.TurnTableAttachedActivity);
        // Besides the screen type, opening the turntable must set the global enabled flag.
        assertTrue(com.yy.mobile.ui.turntable.TurnTableGlobals.turnTableEnabled);
    }

    @Test
    public void rechargeShowsItsTitle() throws Exception {
        NavigationUtils.toRechargeActivity(caller, false);
        assertTrue(shows(opened(), caller.getString(R.string.str_recharge)));
    }

    @Test
    public void rechargeWithWalletShowsItsPager() throws Exception {
        NavigationUtils.toRechargeNew(caller, false, 0);
        assertNotNull(opened().findViewById(R.id.viewPager));
    }

    @Test
    public void payPageShowsItsWebView() throws Exception {
        // Goes through the bridge's NavigationApiImpl rather than NavigationUtils, passing "7" and
        // a localhost URL. The pay screen must hold a WebView under the webview id.
        new NavigationApiImpl().shortcutRechargeYYPayWebviewActivity(caller, "7", "http://localhost/pay");
        assertTrue(opened().findViewById(com.ixnofen.R.id.webview) instanceof WebView);
    }

    @Test
    public void anchorGoodsShowsItsPager() throws Exception {
        LiveActivityNavigator.toAnchorOprGoods(caller);
        Activity screen = opened();
        assertNotNull(screen.findViewById(R.id.pager_goods));
        assertNotNull(screen.findViewById(R.id.lv_list));
    }

    @Test
    public void shelvesShowsItsTitleAndEditButton() throws Exception {
        LiveActivityNavigator.toShelves(caller);
        Activity screen = opened();
        // The shelves screen is checked by its visible labels, 货架 and 编辑.
        assertTrue(shows(screen, "货架"));
        assertTrue(shows(screen, "编辑"));
    }
}
