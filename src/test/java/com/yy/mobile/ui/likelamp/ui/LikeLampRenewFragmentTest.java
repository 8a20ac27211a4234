/*
 * Each test starts the app, plays the channel controller as in channel in room 1000/1001 and the
 * auth core as logged-in user 42, then registers a fresh LikeLampCore as a LikeLampClient. The
 * test feeds that core lamp service answers through onReceive, and uses waitFor until the panel
 * shows the result, since the core handles answers off the main thread. The renew test also
 * records outgoing protocol messages with EntSends.recordInto to check what a click sends. Each
 * test removes the core in a finally block, so a failed assert still leaves no client behind to
 * hear later events.
 */
package com.yy.mobile.ui.likelamp.ui;

import static com.yy.mobile.ui.LoadedIconsAndLinkMicApplyListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.mobile.entlive.R;
import com.garvato.core.CoreManager;
import com.garvato.core.PlayedCores;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.ent.EntSends;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.ui.common.LoadingFragment;
import com.yy.mobile.ui.likelamp.core.LampProtocols;
import com.yy.mobile.ui.likelamp.core.LikeLampClient;
import com.yy.mobile.ui.likelamp.core.LikeLampCore;
import com.yy.mobile.ui.profile.ProfileAndGalleryControlsShowTheirContentTest;
import com.yy.mobile.ui.utils.ViewUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The lamp renew panel follows the events its core sends: it leaves loading when the lamp config comes, and shows, picks and renews lamps. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LikeLampRenewFragmentTest {
    @Before
    public void startApp() throws Exception {
        // The app is started before the played cores are set, so the setup runs once the app is
        // up.
        AppRunner.startApp();
        ChannelInfo channel = new ChannelInfo();
        channel.topSid = 1000;
        channel.subSid = 1001;
        // play takes method name and value pairs, here two for the channel controller.
        PlayedCores.play(ChannelController.class, "getCurrentChannelInfo", channel,
                "getChannelState", ChannelState.In_Channel);
        PlayedCores.play(IAuthCore.class, "isLogined", true, "getUserId", 42L);
    }

    @After
    public void closeScreens() {
        AppRunner.closeScreens();
    }

    @Test
    public void theLampRenewPanelLeavesLoadingWhenTheLampConfigArrives() throws Exception {
        // the lamp core of a room entered before the server served the lamp config
        LikeLampCore lamps = new LikeLampCore();
        PlayedCores.register(LikeLampClient.class, lamps);
        try {
            LikeLampRenewFragment panel = openPanel();
            View renew = panel.getView().findViewById(R.id.btn_renew);
            // Before any config arrives, the panel shows a LoadingFragment as a child and its
            // renew button is not shown.
            assertTrue(AppRunner.shownFragment(panel.getChildFragmentManager(), LoadingFragment.class) != null && !renew.isShown());

            LampProtocols.LampConfigRsp config = new LampProtocols.LampConfigRsp();
            // Code 0 with a single pay lamp, id 52, marked as the default.
            config.result = "{\"code\":\"0\",\"lampConfVer\":\"1\",\"data\":[{\"id\":\"52\",\"type\":\"pay\",\"isDefault\":\"1\",\"name\":\"Star\",\"imgurl\":\"\"}]}";
            lamps.onReceive(config);
            // waitFor polls until the loading child is gone; the asserts after it state the
            // expected result outright.
            waitFor(() -> AppRunner.shownFragment(panel.getChildFragmentManager(), LoadingFragment.class) == null);
            assertNull(AppRunner.shownFragment(panel.getChildFragmentManager(), LoadingFragment.class));
            assertTrue(AppRunner.onScreen(renew));
        } finally {
            CoreManager.removeClient(lamps);
        }
    }

    @Test
    public void aUserPicksAQuickLampAndRenewsIt() throws Exception {
        LikeLampCore lamps = new LikeLampCore();
        PlayedCores.register(LikeLampClient.class, lamps);
        List<ProtoHeaderBase> sent = new ArrayList<>();
        // Every protocol message sent from here on is added to this list.
        EntSends.recordInto(sent);
        try {
            LikeLampRenewFragment panel = openPanel();
            // six pay lamps (four fill the quick slots, two stand in the other list), then the renew price
            LampProtocols.LampConfigRsp config = new LampProtocols.LampConfigRsp();
            // Lamp 1 is the default, and all six are pay lamps.
            config.result = "{\"code\":\"0\",\"data\":[{\"id\":\"1\",\"type\":\"pay\",\"isDefault\":\"1\"},{\"id\":\"2\",\"type\":\"pay\"},"
                    + "{\"id\":\"3\",\"type\":\"pay\"},{\"id\":\"4\",\"type\":\"pay\"},{\"id\":\"5\",\"type\":\"pay\"},{\"id\":\"6\",\"type\":\"pay\"}]}";
            lamps.onReceive(config);
            LampProtocols.LampRenewQueryRsp price = new LampProtocols.LampRenewQueryRsp();
            // The curRenewPrice of 30 is what the renew button must read as 30Y币马上续费 and what the
            // renew request must carry.
            price.result = "{\"code\":\"0\",\"curPrice\":\"10\",\"curRenewPrice\":\"30\"}";
            lamps.onReceive(price);
            View shown = panel.getView();
            // the core reads each answer on its worker thread and tells the panel on the main thread
            waitFor(() -> AppRunner.shows(shown, "30Y币马上续费") && ((ViewGroup) shown.findViewById(R.id.ll_quick)).getChildCount() == 4);
            ViewGroup quick = shown.findViewById(R.id.ll_quick);
            assertEquals(4, quick.getChildCount());
            for (int slot = 0; slot < 4; slot++) {
                // Each quick slot's first child must be on screen.
                assertTrue(AppRunner.onScreen(((ViewGroup) quick.getChildAt(slot)).getChildAt(0)));
            }
            // the other list's row of lamps
            ViewGroup others = (ViewGroup) ((ViewGroup) shown.findViewById(R.id.hlv_other)).getChildAt(0);
            assertTrue(AppRunner.onScreen(others.getChildAt(0)) && AppRunner.onScreen(others.getChildAt(1)));
            assertTrue(AppRunner.onScreen(shown.findViewById(R.id.btn_edit_ok)) && AppRunner.shows(shown, "编辑/完成"));
            assertTrue(AppRunner.onScreen(shown.findViewById(R.id.btn_renew)) && AppRunner.shows(shown, "30Y币马上续费"));

            // the user picks the second quick lamp: its corner mark moves there
            quick.getChildAt(1).performClick();
            assertTrue(AppRunner.onScreen(((ViewGroup) quick.getChildAt(1)).getChildAt(1)));
            // A slot's second child is the corner mark; after the click it shows on slot 1 and is
            // no longer shown on slot 0.
            assertFalse(((ViewGroup) quick.getChildAt(0)).getChildAt(1).isShown());

            // renewing sends the price to the lamp service, and its answer shows the new end date
            sent.clear();
            shown.findViewById(R.id.btn_renew).performClick();
            waitFor(() -> !sent.isEmpty());
            // The price goes out as the number 30 in the request's JSON, though it arrived as the
            // string "30".
            assertTrue(sent.get(0) instanceof LampProtocols.LampRenewReq && ((LampProtocols.LampRenewReq) sent.get(0)).jsonStr.contains("\"renewPrice\":30"));
            LampProtocols.LampRenewRsp renewed = new LampProtocols.LampRenewRsp();
            renewed.result = "{\"code\":\"0\",\"renewPrice\":\"30\",\"expireTime\":\"2027-02-15\",\"result\":\"\"}";
            // The expireTime in this answer is the end date the panel must then show after 有效期至.
            lamps.onReceive(renewed);
            waitFor(() -> AppRunner.shows(shown, "有效期至: 2027-02-15"));
            assertTrue(AppRunner.shows(shown, "有效期至: 2027-02-15"));
            // A successful renew also shows a toast, read here as Robolectric's latest toast.
            assertEquals("续费成功！", ShadowToast.getTextOfLatestToast());
            // the panel as it shows, for a look: target/screens/LikeLampRenewFragment.png
            ProfileAndGalleryControlsShowTheirContentTest.png(panel.getDialog().getWindow().getDecorView(), "LikeLampRenewFragment");
        } finally {
            CoreManager.removeClient(lamps);
        }
    }

    /** Opens the lamp renew panel in a room as the room's lamp menu does. */
    private static LikeLampRenewFragment openPanel() {
        FragmentActivity room = AppRunner.screen(Robolectric.buildActivity(FragmentActivity.class)).setup().get();
        ViewUtils.showPopup(room, room.getSupportFragmentManager(), LikeLampRenewFragment.class, "LIKELAMP_RENEW_FRAGMENT");
        // Runs the main looper forward by 300 ms, so the popup's fragment transaction and any work
        // posted with a short delay have run.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // Gives the panel the room's fragment manager holds, or null if it did not show.
        return AppRunner.shownFragment(room.getSupportFragmentManager(), LikeLampRenewFragment.class);
    }
}
