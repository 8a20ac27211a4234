/*
 * Checks live-room views that show only after server data arrives. These are the link-mic
 * invitee's top bar, stream light and entry marquee, the game-live prompt on first entry, and the
 * owner's room management popup with the noble seats in the audience strip. The join, role and
 * broadcast answers are fed through the session's listeners and the core client notifications.
 * HTTP answers come from a local server, set either as the request address or by swapping a static
 * URL. Every screen opened through open, the server, the channel, the SDK and the scripted cores
 * are torn down after each test.
 */
package com.yy.mobile.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bratevik.outlet.SdkFacade;
import com.bratevik.sess.Session;
import com.duowan.mobile.R;
import com.garvato.core.CoreManager;
import com.garvato.core.PlayedCores;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelJoinTest;
import com.garvato.core.cavalier.CavalierProtocol;
import com.garvato.core.gift.GiftConfigParser;
import com.garvato.core.gift.GiftConfigType;
import com.garvato.core.gift.GiftProtocol;
import com.ixnofen.host.AnswerServer;
import com.ixnofen.host.AppRunner;
import com.sun.net.httpserver.HttpServer;
import com.yy.mobile.ui.gamelive.GameLiveLauncher;
import com.yy.mobile.ui.home.MainActivity;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.ylink.LiveTemplateActivity;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.mobile.yyprotocol.core.Uint32;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The link-mic invitee's page (top bar, stream light, entry marquee), the game-live prompt on a game room's first
 * entry, the channel owner's room management and its authority popup, and the served noble seats in the room's
 * audience strip.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LinkMicPageGamePromptAndRoomManagementTest {
    /**
     * Controllers built by open, all destroyed in closeAndLeave after the test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Set only by the tests that need HTTP answers; teardown stops it if it is non-null.
     */
    private HttpServer server;

    @Before
    public void startApp() {
        AppRunner.startApp();
    }

    @After
    public void closeAndLeave() throws Exception {
        // Screens are destroyed before the channel is left and the SDK is deinitialized, so no
        // screen still holds a live session while those shut down.
        for (ActivityController<?> screen : opened) {
            screen.pause().stop().destroy();
        }
        if (server != null) {
            // Stops the server at once, with no delay for open exchanges.
            server.stop(0);
        }
        CoreManager.getChannelController().leaveChannel();
        SdkFacade.getInstance().deInit();
        PlayedCores.restore();
    }

    /**
     * The SDK facade's callback is the session whose listeners get server messages, so
     * notifyListeners on it stands in for a message arriving.
     */
    private static Session session() {
        return (Session) SdkFacade.getInstance().getCallback();
    }

    /** Signed in as the user, in the channel the server's join answer puts them in. */
    private static void joined(long user, long top, long sub) throws Exception {
        // Scripts a signed-in user, sends the join request, then feeds the join answer for the
        // same channel so the controller sees the join completed.
        PlayedCores.play(IAuthCore.class, "isLogined", true, "getUserId", user, "getAccountName", "tester");
        CoreManager.getChannelController().joinChannel(top, sub, "", "test", null);
        session().notifyListeners(ChannelJoinTest.joinAnswer(top, sub));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * Unlike the other tests' helper, this one does not idle the looper after setup; callers
     * advance time themselves.
     */
    private <A extends Activity> A open(Class<A> type, Intent intent) {
        ActivityController<A> screen = Robolectric.buildActivity(type, intent).setup();
        opened.add(screen);
        return screen.get();
    }

    /** The gift config's paid rose (type 9041, 100), as the served config lists it; the test removes it after. */
    static void configRose() {
        // Adds the rose to the shared gift config so broadcasts of type 9041 resolve to the name
        // Rose. The test that calls this removes it again by type in its finally block.
        GiftConfigParser.PaidGiftConfigItem rose = new GiftConfigParser.PaidGiftConfigItem();
        rose.type = 9041;
        rose.name = "Rose";
        rose.price = 100;
        GiftConfigParser.getInstance().addItems(Collections.singletonList(rose));
    }

    /** The server's broadcast of num paid roses (type 9041) from the sender (uid 78) to Bob (uid 77). */
    static GiftProtocol.PPaidGiftBroadcastMerge paidRose(int num, String sender) {
        // One single broadcast wrapped in a merge holds num roses of type 9041 from uid 78 to uid
        // 77.
        GiftProtocol.PPaidGiftBroadcastSingle gift = new GiftProtocol.PPaidGiftBroadcastSingle();
        gift.type = new Uint32(9041);
        gift.num = new Uint32(num);
        gift.fromId = new Uint32(78);
        gift.fromName = sender;
        gift.toId = new Uint32(77);
        gift.toName = "Bob";
        GiftProtocol.PPaidGiftBroadcastMerge gifts = new GiftProtocol.PPaidGiftBroadcastMerge();
        gifts.broadcastArray.add(gift);
        return gifts;
    }

    /** The shown text view of the tree that reads the text, or null. */
    private static TextView shown(View root, String text) {
        // Matches only views that are shown and whose text equals the given string exactly, with
        // no trimming.
        return LoadedIconsAndLinkMicApplyListTest.find(root, v -> v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString()));
    }

    /**
     * Polls up to ten times per requested second, each time running 100 ms of main-looper time,
     * and stops at the first match. It returns null if the text never shows.
     */
    private static View waitShown(View root, String text, int seconds) {
        View found = null;
        for (int i = 0; i < seconds * 10 && (found = shown(root, text)) == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        return found;
    }

    @Test
    public void theInviteesLinkMicPageShowsItsTopBarServedGiftsInTheStreamLightAndEntriesInTheMarquee() throws Exception {
        // Joined as user 42 in top 1000 and sub 1001, so the top bar is expected to show a text
        // reading 1000.
        joined(42L, 1000L, 1001L);
        Activity host = open(Activity.class, new Intent());
        // The density helper is set up from a plain host activity before the room opens, so the
        // room's layouts can use it.
        DensityUtils.getInstance().init(host);
        // the page handleAnchorAuthResult opens once the link-mic auth for this channel passes
        LiveTemplateActivity room = open(LiveTemplateActivity.class,
                new Intent(host, LiveTemplateActivity.class).putExtra("template_type", 6));
        // its live component creates its modules one by one
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        View page = room.getWindow().getDecorView();
        assertTrue("the top bar is not laid out", AppRunner.onScreen(room.findViewById(R.id.basic_live_program_component))
                && room.findViewById(R.id.basic_live_program_component).getHeight() > 0 && shown(page, "1000") != null);

        // The rose must be in the config before the broadcasts arrive, or the light could not name
        // the gift.
        configRose();
        try {
            // Sends a broadcast of 1 rose and then one of 10. The 2 s idle after each lets the
            // first light finish before the next, so each broadcast is checked on its own.
            for (int num : new int[]{1, 10}) {
                CoreManager.notifyClients(com.garvato.core.ent.IEntClient.class, "onReceive", paidRose(num, "Amy"));
                // the stream light lights with the sender and the gift
                View sender = waitShown(page, "Amy", 2);
                // The sender's text must be the nickname item and its parent must also show the
                // gift text, which ties sender and gift to the same light.
                assertTrue("no stream light for x" + num, AppRunner.onScreen(sender) && sender.getId() == R.id.general_nickName_item
                        && shown((View) sender.getParent(), "送 Rose") != null);
                ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            }
        } finally {
            GiftConfigParser.getInstance().getItemsByType(GiftConfigType.PaidGift).remove(9041);
        }

        // The two entries get uids 80 and 81 and levels 2 and 4, and are sent back to back. Both
        // welcomes are then expected to show one after the other, with up to 6 s each.
        long uid = 80;
        for (String nick : new String[]{"AmyVip", "BenVip"}) {
            CavalierProtocol.ConsumeTaskEnterRsp entry = new CavalierProtocol.ConsumeTaskEnterRsp();
            entry.uid = uid++;
            entry.name = nick;
            entry.level = nick.startsWith("Amy") ? 2 : 4;
            CoreManager.notifyClients(com.garvato.core.ent.IEntClient.class, "onReceive", entry);
        }
        // the marquee welcomes each in turn
        for (String nick : new String[]{"AmyVip", "BenVip"}) {
            assertTrue("no welcome for " + nick, AppRunner.onScreen(waitShown(page, "欢迎 " + nick + " 进入直播间", 6)));
        }
    }

    @Test
    public void aGameRoomsFirstEntryShowsTheGameLivePrompt() throws Exception {
        // Every request to the local server gets the same state-1 answer. The loop below waits up
        // to 50 rounds of 50 ms each for the launcher to record the result.
        PlayedCores.play(IAuthCore.class, "isLogined", true, "getUserId", 42L, "getAccountName", "tester");
        // the game config the app asks for at its start: state 1, the prompt is on
        server = AnswerServer.start(address -> "{\"state\":1}");
        com.garvato.core.channel.ChannelChatConfig.getInstance().requestShowWindowState(AnswerServer.base(server) + "/game.json");
        for (int i = 0; i < 50 && !GameLiveLauncher.showWindowRequestResult(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // The static shown flag is saved and cleared so the prompt is not suppressed by an earlier
        // test; it is restored in finally along with the stored preference.
        boolean shownBefore = GameLiveLauncher.windowShown;
        GameLiveLauncher.windowShown = false;
        try {
            Activity main = open(MainActivity.class, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class));
            NavigationUtils.toChannelWithTemplate(main, 1000, 1001, "test", "67108867");
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Intent entry = Shadows.shadowOf(main).getNextStartedActivity();
            // The waiting screen's intent is retargeted to the room activity, then the join answer
            // is fed, and the main looper's clock is moved 31 s before the latest dialog is
            // checked.
            LiveTemplateActivity room = open(LiveTemplateActivity.class, new Intent(entry).setClass(main, LiveTemplateActivity.class));
            session().notifyListeners(ChannelJoinTest.joinAnswer(1000L, 1001L));
            ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
            Dialog prompt = ShadowDialog.getLatestDialog();
            assertTrue("no game-live prompt", prompt != null && prompt.isShowing()
                    && AppRunner.shows(prompt.getWindow().getDecorView(), "继续观看"));
        } finally {
            GameLiveLauncher.windowShown = shownBefore;
            CommonPrefs.getInstance().putInt(GameLiveLauncher.SHOW_WINDOW_PREF_KEY, 0);
        }
    }

    /** The entertainment room the user enters from the main screen, joined by the server's answer. */
    private LiveTemplateActivity entertainmentRoom(long user) throws Exception {
        // Scripts the signed-in user, enters the channel from the main screen and feeds the join
        // answer, so the room it returns has joined top 1000 and sub 1001.
        PlayedCores.play(IAuthCore.class, "isLogined", true, "getUserId", user, "getAccountName", "tester");
        Activity main = open(MainActivity.class, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class));
        NavigationUtils.toChannelWithTemplate(main, 1000, 1001, "test", "16777217");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // the waiting screen's entry, as the room takes it
        Intent entry = Shadows.shadowOf(main).getNextStartedActivity();
        LiveTemplateActivity room = open(LiveTemplateActivity.class, new Intent(entry).setClass(main, LiveTemplateActivity.class));
        session().notifyListeners(ChannelJoinTest.joinAnswer(1000L, 1001L));
        // the room's live component creates its modules one by one
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        return room;
    }

    /** The server's roles answer for the user in the top channel: each sub channel with its role. */
    private static void roles(long user, long topSid, long subSid, int role) {
        // Writes the answer's fields in wire order: an empty string, top, sub, top again, the
        // user, a 1, and then the single sub channel with its role. The result is parsed back with
        // unmarshall, so the session receives what its parser would produce.
        com.bratevik.base.Marshallable wire = new com.bratevik.base.Marshallable();
        wire.pushString16("");
        wire.pushInt(topSid);
        wire.pushInt(subSid);
        wire.pushInt(topSid);
        wire.pushInt(user);
        wire.pushInt(1);
        wire.pushInt(subSid);
        wire.pushInt(role);
        com.bratevik.outlet.OutletSessionMessages.SubSidListRes answer = new com.bratevik.outlet.OutletSessionMessages.SubSidListRes();
        answer.unmarshall(wire.marshall());
        session().notifyListeners(answer);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void theChannelOwnerSeesRoomManagementAndItsAuthorityPopup() throws Exception {
        // the plug-in center's answer for the owner: owner rights
        java.util.concurrent.atomic.AtomicInteger answered = new java.util.concurrent.atomic.AtomicInteger();
        // Only requests whose path ends in the plug-in list path get the owner-rights answer, and
        // each such request is counted; every other path gets an empty object.
        server = AnswerServer.start(address -> address.getPath().endsWith("/v1/channel/plugins") && answered.incrementAndGet() > 0
                ? "{\"data\":{\"statusCode\":0,\"uid\":42,\"topCid\":1000,\"subCid\":1001,\"owRights\":true,\"plugins\":[]}}" : "{}");
        // Reads the plug-in core's static URL by reflection and points it at the local server. The
        // finally block puts the app's URL back.
        java.lang.reflect.Field url = com.garvato.core.plugincenter.PluginCenterCoreImpl.class.getDeclaredField("URL");
        url.setAccessible(true);
        Object appUrl = url.get(null);
        url.set(null, AnswerServer.base(server) + "/");
        try {
            LiveTemplateActivity room = entertainmentRoom(42L);
            roles(42L, 1000L, 1001L, 255);
            // the room asks the plug-in center on entry, on the join and on the roles: all answers in
            for (int i = 0, last = -1; i < 100 && (answered.get() == 0 || answered.get() != last); i++) {
                last = answered.get();
                Thread.sleep(300);
                ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            }
            room.findViewById(R.id.btn_slide_menu_portrait).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // Picks the shown menu icon whose drawable was created from the slide_manager
            // resource, so the check does not depend on the row's text.
            View manage = LoadedIconsAndLinkMicApplyListTest.find(room.getWindow().getDecorView(), v -> v.getId() == R.id.img_option_item_icon && v.isShown()
                    && ((android.widget.ImageView) v).getDrawable() != null
                    && Shadows.shadowOf(((android.widget.ImageView) v).getDrawable()).getCreatedFromResId() == R.drawable.slide_manager);
            assertTrue("no room management in the menu", AppRunner.onScreen(manage));
            ((View) manage.getParent()).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // The popup is found by the tag it is shown under, and its dialog must exist and be
            // showing before its entries are checked.
            android.support.v4.app.DialogFragment popup = (android.support.v4.app.DialogFragment) room.getSupportFragmentManager().findFragmentByTag("AuthoritySelectPopup");
            assertTrue("no authority popup", popup != null && popup.getDialog() != null && popup.getDialog().isShowing());
            View entries = popup.getDialog().getWindow().getDecorView();
            assertTrue(AppRunner.onScreen(entries.findViewById(R.id.img_manager)) && AppRunner.onScreen(entries.findViewById(R.id.img_plugin))
                    && AppRunner.shows(entries, "房间管理") && AppRunner.shows(entries, "插件中心"));
        } finally {
            url.set(null, appUrl);
            // the owner rights stay with this test's user
            CoreManager.getCore(com.garvato.core.plugincenter.PluginCenterCore.class).resetPluginInfo();
            // Clears the popup's static showing flag, so a later test can open it again.
            com.yy.mobile.ui.basicfunction.AuthoritySelectPopup.isShowing = false;
        }
    }

    @Test
    public void servedNobleSeatsFillTheRoomsAudienceStrip() throws Exception {
        LiveTemplateActivity room = entertainmentRoom(42L);
        com.yy.mobile.ui.nobleSeat.core.NobleSeatProtocol.NobleSeatInfoRsp seats = new com.yy.mobile.ui.nobleSeat.core.NobleSeatProtocol.NobleSeatInfoRsp();
        // Serves two seats, uids 501 and 502, both with grade 3.
        for (long uid : new long[]{501, 502}) {
            com.yy.mobile.ui.nobleSeat.core.NobleSeatProtocol.NobleSeatUser seat = new com.yy.mobile.ui.nobleSeat.core.NobleSeatProtocol.NobleSeatUser();
            seat.uid = new Uint32(uid);
            seat.grade = new Uint32(3);
            seats.nobleSeats.add(seat);
        }
        CoreManager.notifyClients(com.garvato.core.ent.IEntClient.class, "onReceive", seats);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        View strip = room.findViewById(R.id.audience_list_layout);
        List<View> heads = new ArrayList<>();
        // The predicate always returns false, so the search walks the whole strip and collects
        // every on-screen head view. Exactly two heads must be found, one per served seat.
        LoadedIconsAndLinkMicApplyListTest.find(strip, v -> {
            if (v.getId() == R.id.headView && AppRunner.onScreen(v)) {
                heads.add(v);
            }
            return false;
        });
        assertTrue("seats shown: " + heads.size(), heads.size() == 2);
    }
}
