/*
 * Opens a link-mic room, pushes a member-entry event so its welcome marquee appears, and destroys
 * that room while the welcome is still on screen. It then opens the room the app starts for a
 * channel, delivers a plane-priority revenue message to the public chat listeners, and checks that
 * the message text is visible in that second room. Each helper builds its room on a fresh host
 * activity and idles the main looper before returning, so the views are laid out when shown()
 * searches them.
 */
package com.yy.mobile.ui.mobilelive;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.garvato.core.CoreManager;
import com.garvato.core.cavalier.CavalierProtocol;
import com.garvato.core.channel.ChannelMessage;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.ui.EmptyActivity;
import com.yy.mobile.ui.publicchat.PublicChatRevenueController;
import com.yy.mobile.ui.publicchat.core.IPublicChatBroadcastClient;
import com.yy.mobile.ui.ylink.LiveTemplateActivity;
import com.yy.mobile.ui.ylink.TemplateSelector;
import com.yy.utils.DensityUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** A link-mic room left while its welcome marquee runs leaves the next room's revenue marquee free to run. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RevenueMarqueeAfterRoomLeftDuringWelcomeTest {

    @Before
    public void startApp() {
        AppRunner.startApp();
    }

    @After
    public void close() {
        AppRunner.closeScreens();
    }

    /** The link-mic room (template 6), as LiveRoomAndInteractTabFragmentsTest and LinkMicPageGamePromptAndRoomManagementTest open it. */
    private static ActivityController<LiveTemplateActivity> room() {
        // The density helper is initialised from the host activity before the room's setup runs.
        Activity host = AppRunner.screen(Robolectric.buildActivity(EmptyActivity.class)).setup().get();
        DensityUtils.getInstance().init(host);
        ActivityController<LiveTemplateActivity> room = AppRunner.screen(Robolectric.buildActivity(LiveTemplateActivity.class,
                new Intent(host, LiveTemplateActivity.class).putExtra("template_type", 6))).setup();
        // Five seconds of simulated main-looper time let the room's posted and delayed startup
        // tasks run before it is returned.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        return room;
    }

    /** The room the app opens for a channel (as LiveRoomAndInteractTabFragmentsTest opens it): one without the welcome marquee. */
    private static LiveTemplateActivity channelRoom() {
        Activity host = AppRunner.screen(Robolectric.buildActivity(EmptyActivity.class)).setup().get();
        // With channel ids 123 and 456 and source "share", the selector starts an Intent on the
        // host instead of opening a room itself; the next statement reads that Intent back.
        TemplateSelector.getInstance().universalToChannel(host, 123L, 456L, "share", "0", null);
        Intent waiting = Shadows.shadowOf(host).getNextStartedActivity();
        // The waiting Intent is copied and retargeted at LiveTemplateActivity, which keeps every
        // extra the selector put in it.
        LiveTemplateActivity room = AppRunner.screen(Robolectric.buildActivity(LiveTemplateActivity.class,
                new Intent(waiting).setClass(host, LiveTemplateActivity.class))).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return room;
    }

    private static boolean shown(Activity room, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        room.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches views whose text contains the string, ignoring case. The
        // result is true only for exactly one match that is shown, so no match, a duplicate, or a
        // match hidden by itself or an ancestor all count as absent.
        return found.size() == 1 && found.get(0).isShown();
    }

    @Test
    public void aPlaneRunsInTheNextRoomAfterLeavingDuringAWelcome() {
        ActivityController<LiveTemplateActivity> first = room();
        CavalierProtocol.ConsumeTaskEnterRsp entry = new CavalierProtocol.ConsumeTaskEnterRsp();
        entry.uid = 80;
        entry.name = "AmyVip";
        entry.level = 2;
        // The entry response is handed by method name to the IEntClient listeners, the way a
        // server answer arrives. With uid 80, name AmyVip and level 2 it should produce the
        // welcome line asserted next.
        CoreManager.notifyClients(com.garvato.core.ent.IEntClient.class, "onReceive", entry);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue("no welcome", shown(first.get(), "欢迎 AmyVip 进入直播间"));
        // This is the case under test: the room is paused, stopped and destroyed while its welcome
        // marquee is still showing.
        first.pause().stop().destroy();

        LiveTemplateActivity next = channelRoom();
        ChannelMessage plane = new ChannelMessage();
        plane.uid = 7;
        plane.nickname = "fan";
        plane.text = "fan flies a plane";
        // The PLANE priority routes this chat message to the plane revenue marquee.
        CoreManager.notifyClients(IPublicChatBroadcastClient.class, "appendRevenueMessage", plane,
                PublicChatRevenueController.Priority.PLANE);
        // After 300 ms of looper time the plane text must already be visible in the new room.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue("no plane marquee", shown(next, "fan flies a plane"));
    }
}
