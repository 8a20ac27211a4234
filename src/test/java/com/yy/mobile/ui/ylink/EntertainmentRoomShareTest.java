/*
 * Starts the whole app and its main screen, points the current channel info at test ids, and
 * navigates to that channel with a template. The room is built from the intent the main screen
 * started, retargeted to LiveTemplateActivity. A ShareRequests client registered with CoreManager
 * records each share page requested. After the portrait share button is tapped, the test expects
 * exactly one request with the expected page, and a showShare line under the share model's log tag
 * with that page as its title URL. The finally block unregisters the client, destroys the room and
 * restores the channel fields it changed.
 */
package com.yy.mobile.ui.ylink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.ChannelInfo;
import com.ixnofen.R;
import com.ixnofen.host.AppRunner;
import com.yy.live.constants.UriConfig;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionClient;
import com.yy.mobile.ui.home.MainActivity;
import com.yy.mobile.ui.utils.NavigationUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The entertainment room's share button shares the channel's page through the room's share module. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EntertainmentRoomShareTest {
    /** Closes the screens the test built, so they do not hear later tests' events. */
    @After
    public void closeScreens() {
        AppRunner.closeScreens();
    }

    /** What the room's share module asks the share controller for. */
    public static class ShareRequests {
        /**
         * Collects the shareUrl of each onRequestLiveShare call in arrival order; the test expects
         * exactly one entry.
         */
        final List<String> pages = new ArrayList<>();

        @CoreEvent(clientClass = IBasicFunctionClient.class)
        public void onRequestLiveShare(long topSid, String shareUrl) {
            pages.add(shareUrl);
        }
    }

    @Test
    public void aShareTappedInTheRoomReachesShareSdkWithTheChannelsPage() throws Exception {
        AppRunner.startApp();
        Activity main = AppRunner.start(MainActivity.class.getName());
        // the entertainment channel the user enters
        ChannelInfo channel = CoreManager.getChannelController().getCurrentChannelInfo();
        // The channel's own ids and template are saved first, so the finally block can restore
        // them for later tests that share this app state.
        long appTop = channel.topSid;
        long appSub = channel.subSid;
        String appTemplate = channel.templateid;
        channel.topSid = 100;
        channel.subSid = 200;
        channel.templateid = "16777217";
        NavigationUtils.toChannelWithTemplate(main, 100, 200, "test", "16777217");
        // a channel switch still under way holds the entry back a moment
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The room is built from the main screen's next started intent with only its class
        // changed, so it receives the extras the app put there.
        Intent waiting = shadowOf(main).getNextStartedActivity();
        ActivityController<LiveTemplateActivity> room = AppRunner.screen(Robolectric.buildActivity(LiveTemplateActivity.class,
                new Intent(waiting).setClass(main, LiveTemplateActivity.class))).setup();
        ShareRequests requests = new ShareRequests();
        // Registered after the room is set up and removed in finally, so the client is
        // unregistered even when an assertion fails.
        CoreManager.addClient(requests);
        try {
            // Five seconds of idle time let the room's posted setup finish before the share button
            // is tapped.
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            room.get().findViewById(R.id.btn_share_portrait).performClick();
            ShadowLooper.idleMainLooper();

            // The expected page is the share base URL followed by the current top mic id, then the
            // top and sub channel ids, and the template as the tpl query parameter.
            String page = UriConfig.shareUrl + CoreManager.getChannelController().getCurrentTopMicId() + "/100/200?tpl=16777217";
            assertEquals(1, requests.pages.size());
            assertEquals(page, requests.pages.get(0));
            boolean shared = false;
            // the app writes its log on its own log thread, behind what earlier tests queued there
            for (int i = 0; i < 100 && !shared; i++, Thread.sleep(50)) {
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ShareSDKModel")) {
                    // showShare and the exact titleUrl text must appear in the same message. |=
                    // keeps a match found on an earlier line or pass.
                    shared |= item.msg.contains("showShare") && item.msg.contains("titleUrl='" + page + "'");
                }
            }
            assertTrue("ShareSDK was not given the channel's page", shared);
        } finally {
            CoreManager.removeClient(requests);
            // The room is taken down through its lifecycle before the channel fields are put back.
            room.pause().stop().destroy();
            channel.topSid = appTop;
            channel.subSid = appSub;
            channel.templateid = appTemplate;
        }
    }
}
