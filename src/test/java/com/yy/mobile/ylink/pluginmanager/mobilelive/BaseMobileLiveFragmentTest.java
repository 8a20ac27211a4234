package com.yy.mobile.ylink.pluginmanager.mobilelive;

import com.ixnofen.host.AppRunner;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The mobile live plugin's main fragment, handed its dispatcher, opens in a host activity.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseMobileLiveFragmentTest {
    /** Closes the screens the test built, so they do not hear later tests' events. */
    @After
    public void closeScreens() {
        AppRunner.closeScreens();
    }

    @Test
    public void mainFragmentWithItsDispatcherOpensInAnActivity() {
        IMobileProxyDispatcher dispatcher = new IMobileProxyDispatcher() {
        };
        MobileLiveConfig config = new MobileLiveConfig();
        config.setMainComponet(new BaseMobileLiveFragment().attachDispatcher(dispatcher));

        FragmentActivity activity = AppRunner.screen(Robolectric.buildActivity(FragmentActivity.class)).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(config.getMainComponet(), "main").commitNow();

        assertTrue(config.getMainComponet().isResumed());
        assertSame(dispatcher, config.getMainComponet().iMobileProxyDispatcher);
    }
}
