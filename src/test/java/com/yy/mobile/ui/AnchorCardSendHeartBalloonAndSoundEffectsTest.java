/*
 * Opens room components under Robolectric and checks that they show and send what their buttons
 * say. startApp reuses the app start and core setup of LoadedIconsAndLinkMicApplyListTest and
 * records each EntSends request into sent. It also drops listeners that earlier classes left
 * registered. room builds a FragmentActivity for signed-in user 42, in channel 1000 with anchor 77
 * on the top mic, holding a LiveComponent with the named modules. Tests then click views and feed
 * answers through LoadedIconsAndLinkMicApplyListTest.receive, checking views, shown fragments and
 * the requests sentOf finds. leave destroys every opened activity, resets the shared flags and
 * puts the app's cores back last.
 */
package com.yy.mobile.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.garvato.core.CoreManager;
import com.garvato.core.PlayedCores;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.channel.heart.ChannelHeartProtocol;
import com.garvato.core.channel.userinterfaceQueue.UiMessageQueue;
import com.garvato.core.UrlConfig;
import com.garvato.core.ent.EntSends;
import com.garvato.core.media.MediaCore;
import com.garvato.core.mobilelive.MobileLiveLinkList;
import com.garvato.core.mobilelive.MobileLiveSoundEffect;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.subscribe.SubscribeProtocol;
import com.ixnofen.host.AnswerServer;
import com.ixnofen.host.AppRunner;
import com.sun.net.httpserver.HttpServer;
import com.yy.live.basic.ELModudleConfig;
import com.yy.live.livetemplate.LiveComponent;
import com.yy.mobile.ui.anchorInfoCard.AnchorInfoCardPopupComponent;
import com.yy.mobile.ui.anchorInfoCard.uicore.IAnchorInfoCardCore;
import com.yy.mobile.ui.basicfunction.FunctionAction;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.MobileLiveSoundEffectComponent;
import com.yy.mobile.ui.mshowlive.MobileLiveMShowActivity;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionCore;
import com.yy.mobile.ui.privatechat.AbstractPrivateChatComponent;
import com.yy.mobile.ui.privatechat.PrivateChatComponent;
import com.yy.mobile.ui.turntable.core.IChannelTurntableCore;
import com.yy.mobile.ui.turntable.core.IChannelTurntableCoreImpl;
import com.yy.mobile.ui.turntable.core.TurnTableProtocol;
import com.yy.mobile.ui.gift.hotball.HotBallView;
import com.yy.mobile.ui.turntable.popuptips.LuckyListController;
import com.yy.mobile.ui.turntable.popuptips.LuckyListPopupComponent;
import com.yy.mobile.yyprotocol.core.Uint32;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Room parts that failed on their layouts open and work: the anchor card (follow, private chat, profile), the
 * send-heart page, the hot balloon with its grab and lucky list, the anchor's sound effects.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnchorCardSendHeartBalloonAndSoundEffectsTest {
    /**
     * Requests recorded while a test runs, in send order. sentOf returns the first match of a
     * type, so tests clear the list just before the action they check.
     */
    private final List<ProtoHeaderBase> sent = new ArrayList<>();
    /**
     * An instance of another test class, used here for its app start, its core swapping and its
     * static helpers.
     */
    private final LoadedIconsAndLinkMicApplyListTest cores = new LoadedIconsAndLinkMicApplyListTest();
    /**
     * Every opened activity is kept here so leave can destroy it and its components stop reacting
     * in later tests.
     */
    private final List<ActivityController<FragmentActivity>> rooms = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @Before
    @SuppressWarnings("unchecked")
    public void startApp() throws Exception {
        // The app and its cores start first; only then is recording turned on and the UI message
        // queue emptied of earlier entries.
        cores.startApp();
        EntSends.recordInto(sent);
        UiMessageQueue.getInstance().clear();
        // balloons and lucky lists of rooms that earlier test classes left open, and turntable cores they made and the
        // registry no longer holds, hear no more answers: in the app one room and one core hear them (two cores would
        // hand the lucky list on twice, and the second pass empties the shown list). The core the registry holds keeps
        // hearing them: the registry hands it out again, here and to later classes, and it is never made anew
        Field held = CoreManager.class.getDeclaredField("cores");
        held.setAccessible(true);
        // cores is keyed by implementation class; the turntable core it holds is the one instance
        // compared by identity below and spared.
        Object turntableCore = ((Map<?, ?>) held.get(null)).get(IChannelTurntableCoreImpl.class);
        Field registry = CoreManager.class.getDeclaredField("clients");
        registry.setAccessible(true);
        // clients holds, per key, a map whose keys are listener objects. Removing from keySet
        // removes those entries from the backing map, so the removed listeners get no further
        // answers.
        for (Map<?, ?> byClient : ((Map<?, Map<?, ?>>) registry.get(null)).values()) {
            byClient.keySet().removeIf(client -> client instanceof HotBallView || client instanceof LuckyListController
                    || client instanceof IChannelTurntableCoreImpl && client != turntableCore);
        }
    }

    @After
    public void leave() throws Exception {
        // Rooms are torn down through pause, stop and destroy, then the other screens the same
        // way.
        for (ActivityController<FragmentActivity> room : rooms) {
            room.pause().stop().destroy();
        }
        for (ActivityController<? extends Activity> screen : screens) {
            screen.pause().stop().destroy();
        }
        // The private-chat visibility flag is static, so it is reset or a chat opened by one test
        // would still count as visible in the next.
        AbstractPrivateChatComponent.isPrivateChatVisible = false;
        // Undoes the pause the balloon test puts on the choreographer, so later frames run again.
        ShadowChoreographer.setPaused(false);
        UiMessageQueue.getInstance().clear();
        // Comes last, after every activity is gone, so no component is still using the cores being
        // put back.
        cores.putBackTheAppsCores();
    }

    /** The room of a signed-in user (42) with anchor 77 on the top mic, holding the modules as the live template does. */
    private FragmentActivity room(String... module) throws Exception {
        // ChannelController and IAuthCore are given through PlayedCores, each method name followed
        // by a value. This makes the room channel 1000/1001 of the Ent type, with anchor 77 on the
        // top mic and empty online and mic-queue lists, and signs the user in as 42.
        ChannelInfo channel = new ChannelInfo();
        channel.topSid = 1000;
        channel.subSid = 1001;
        channel.channelType = ChannelInfo.ChannelType.Ent_Type;
        PlayedCores.play(ChannelController.class, "getCurrentChannelInfo", channel, "getCurrentTopMicId", 77L,
                "getChannelState", ChannelState.In_Channel, "getOnlineUidList", new ArrayList<Long>(), "getMicQueueUids", new ArrayList<Long>());
        PlayedCores.play(IAuthCore.class, "isLogined", true, "getUserId", 42L, "getAccountName", "tester");
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        rooms.add(screen);
        ELModudleConfig.ModuleConfig modules = new ELModudleConfig.ModuleConfig();
        modules.modules = module;
        // commitNow adds the live component at once; idling the main looper for 3 seconds then
        // lets the modules' queued work run before the room is used.
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, LiveComponent.newInstance(modules)).commitNow();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return screen.get();
    }

    private static void settle() {
        // Runs the main looper for one second of clock time, so the work a click or an answer
        // posts gets done.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * The first recorded request of the given type, or null if none of that type was sent.
     */
    private <T extends ProtoHeaderBase> T sentOf(Class<T> type) {
        for (ProtoHeaderBase request : sent) {
            if (type.isInstance(request)) {
                return type.cast(request);
            }
        }
        return null;
    }

    @Test
    public void theAnchorCardShowsTheUserAndFollowChatAndProfileWork() throws Exception {
        FragmentActivity room = room("anchorInfoCard.AnchorInfoCardModule");
        // as a noble seat or a nick in the chat opens it, past AnchorInfoCardCore's 500 ms guard against a card an earlier test showed
        Thread.sleep(600);
        // Opens the card for anchor 77, as a tap on the anchor's seat or nick would.
        CoreManager.getCore(IAnchorInfoCardCore.class).showCard(77L, false, "");
        settle();
        AnchorInfoCardPopupComponent card = AppRunner.shownFragment(room.getSupportFragmentManager(), AnchorInfoCardPopupComponent.class);
        assertNotNull("the card shows no content", card);
        View view = card.getView();
        ViewGroup userInfo = view.findViewById(R.id.userinfo_common_contaier);
        // The user-info area must hold exactly one child that is shown, and the area itself must
        // be laid out with a height.
        assertTrue(userInfo.getChildCount() == 1 && userInfo.getChildAt(0).isShown() && userInfo.getHeight() > 0);
        // Cleared so that only requests sent by the follow click are searched.
        sent.clear();
        TextView follow = view.findViewById(R.id.followTv);
        assertTrue(AppRunner.onScreen(follow) && "关注".equals(follow.getText().toString()));
        view.findViewById(R.id.rl_follow_layout).performClick();
        SubscribeProtocol.BookAnchorReq book = sentOf(SubscribeProtocol.BookAnchorReq.class);
        // The follow click must send a BookAnchorReq whose opType is the subscribe value.
        assertTrue("no follow request", book != null && book.opType.equals(SubscribeProtocol.BookAnchorReq.OP_SUBSCRIBE));

        assertTrue(AppRunner.shows(view.findViewById(R.id.rl_chat_layout), "私聊"));
        view.findViewById(R.id.rl_chat_layout).performClick();
        settle();
        assertNotNull("私聊 opened no chat", AppRunner.shownFragment(room.getSupportFragmentManager(), PrivateChatComponent.class));

        assertTrue(AppRunner.shows(view.findViewById(R.id.rl_profile_layout), "资料"));
        view.findViewById(R.id.rl_profile_layout).performClick();
        // The profile entry starts a new activity from the room rather than showing a fragment.
        assertNotNull("资料 opened no profile", Shadows.shadowOf(room).getNextStartedActivity());
    }

    /** A manager's mic-queue entries on a queued user's card: removing kicks the user off the queue, adding drags one on. */
    @Test
    public void theCardsQueueEntriesRemoveAndAddAsTheySay() throws Exception {
        FragmentActivity room = room("anchorInfoCard.AnchorInfoCardModule");
        // The controller set up by room, kept so the proxy can pass on every call it does not
        // answer itself.
        ChannelController played = CoreManager.getChannelController();
        List<Long> queue = new ArrayList<>();
        List<String> calls = new ArrayList<>();
        // The proxy records each called method name. It answers isTextLimitedNow with true and
        // getMicQueueUids with the live queue list, so the test decides whether 77 is queued in
        // each round; every other call goes to played.
        PlayedCores.register(ChannelController.class, (ChannelController) java.lang.reflect.Proxy.newProxyInstance(
                ChannelController.class.getClassLoader(), new Class<?>[]{ChannelController.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    if (method.getName().equals("isTextLimitedNow")) return true;
                    if (method.getName().equals("getMicQueueUids")) return queue;
                    return method.invoke(played, args);
                }));
        // The same 500 ms card guard as in the test above.
        Thread.sleep(600);
        CoreManager.getCore(IAnchorInfoCardCore.class).showCard(77L, false, "");
        settle();
        View card = AppRunner.shownFragment(room.getSupportFragmentManager(), AnchorInfoCardPopupComponent.class).getView();
        // Round i expects the dialog to offer entries[i] and its click to call sends[i] but not
        // the other one.
        String[] entries = {"从麦序移除", "抱上麦序"};
        String[] sends = {"addAdmin", "dragToMicQueue"};
        // 77 is queued only in round 0: the list is cleared at the end of each round, so in round
        // 1 the user is off the queue and adding is offered.
        queue.add(77L);
        for (int i = 0; i < 2; i++) {
            // The forbid button opens the dialog whose latest decor view is then searched for the
            // entry.
            card.findViewById(R.id.anchor_info_forbid).performClick();
            settle();
            View dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
            String entry = entries[i];
            View button = LoadedIconsAndLinkMicApplyListTest.find(dialog, v -> v instanceof TextView && entry.equals(((TextView) v).getText().toString()));
            assertNotNull(entry + " is not offered", button);
            calls.clear();
            button.performClick();
            // The message carries the recorded calls, so a failure shows what was called instead.
            assertTrue(entry + " sent " + calls, calls.contains(sends[i]) && !calls.contains(sends[1 - i]));
            queue.clear();
        }
    }

    @Test
    public void theSendHeartEntryOpensThePageAndASendGoesOut() throws Exception {
        // A room holding only the send-heart module.
        FragmentActivity room = room("heart.SendHeartModule");
        FunctionAction entry = null;
        // Searches the active slide-menu actions for the sendModule tag; if there were several,
        // the last match would be kept.
        for (FunctionAction action : CoreManager.getCore(IBasicFunctionCore.class).getActiveActionInfos()) {
            if ("sendModule".equals(action.actionTag)) {
                entry = action;
            }
        }
        assertNotNull("no send-heart entry in the slide menu", entry);
        entry.data.getContentView().performClick();
        settle();
        View page = room.findViewById(R.id.sendheart_info);
        assertTrue("the send-heart page is not shown", AppRunner.onScreen(page));

        ChannelHeartProtocol.infoRes info = new ChannelHeartProtocol.infoRes();
        info.info = new ChannelHeartProtocol.infoRes.InfoM();
        info.info.idolUid = 77;
        info.info.idolNick = "Anchor77";
        info.info.fansHeartNum = 5;
        info.info.idolHeartNum = 120;
        info.info.idolFansNum = 30;
        // Fed as a server answer with anchor 77's data; the page must then show the nick Anchor77
        // and the number 5.
        LoadedIconsAndLinkMicApplyListTest.receive(info);
        assertTrue(AppRunner.shows(page, "Anchor77") && AppRunner.shows(page, "5"));

        sent.clear();
        // The overlay click must send a SendHeart to mic uid 77, the top mic set up by room.
        room.findViewById(R.id.heart_zhezhao).performClick();
        ChannelHeartProtocol.SendHeart send = sentOf(ChannelHeartProtocol.SendHeart.class);
        assertTrue("no heart was sent", send != null && send.micUid.longValue() == 77);
    }

    @Test
    public void aServedBalloonShowsItsGrabGoesOutAndTheLuckyListOpens() throws Exception {
        // A room with the turntable, hot-ball and lucky-list modules, which together show, grab
        // and list a balloon.
        FragmentActivity room = room("turntable.NewTurnTableModule", "heatball.HotBallModule", "luckylist.LuckyListModule");
        // Adds the current turntable core as a client, so the answers below reach it; startApp
        // removed every other turntable core.
        CoreManager.addClient(CoreManager.getCore(IChannelTurntableCore.class));
        // the balloon's sender line pulses with an endless animation; frames come with the clock only, not at once on each
        // request (else the first idle never ends)
        ShadowChoreographer.setPaused(true);
        Map<String, String> balloon = new HashMap<>();
        balloon.put("gift_id", "401");
        balloon.put("treasure_id", "t1");
        balloon.put("fromName", "Amy");
        // An answer with secondary id 18 carries a balloon with gift 401, treasure t1 and sender
        // Amy, which must then be shown.
        LoadedIconsAndLinkMicApplyListTest.receive(turnTable(18, 0, balloon, null));
        View tip = room.findViewById(R.id.tv_tip);
        assertTrue("the balloon is not shown", AppRunner.onScreen(tip) && AppRunner.shows(room.findViewById(R.id.ball_user_name).getRootView(), "Amy"));
        sent.clear();
        // a tap on the balloon's view grabs
        ((View) room.findViewById(R.id.rl_ball).getParent()).performClick();
        TurnTableProtocol.TurnTableRequest grab = sentOf(TurnTableProtocol.TurnTableRequest.class);
        // The grab request goes out with secondary id 19 and names the same treasure, t1.
        assertTrue("no grab went out", grab != null && grab.secondaryId.intValue() == 19 && "t1".equals(grab.extendInfo.get("treasure_id")));

        Map<String, String> won = new HashMap<>();
        won.put("treasure_id", "t1");
        won.put("RED_DIAMOND", "20");
        // An answer with id 20 reporting 20 red diamonds for t1 changes the tip to the won text.
        LoadedIconsAndLinkMicApplyListTest.receive(turnTable(20, 0, won, null));
        assertTrue(AppRunner.shows(tip, "×1，您抢得20活动红钻"));
        Map<String, String> list = new HashMap<>();
        list.put("treasure_id", "t1");
        list.put("mem_count", "2");
        list.put("gift_type", "1");
        List<Map<String, String>> lucky = new ArrayList<>();
        Map<String, String> ben = new HashMap<>();
        ben.put("uid", "9");
        ben.put("nick_name", "Ben");
        ben.put("grab_val", "50");
        lucky.add(ben);
        // An answer with id 29 lists one lucky member, Ben with 50, which opens the lucky list
        // popup; turnTable puts the list into the private otherList field.
        LoadedIconsAndLinkMicApplyListTest.receive(turnTable(29, 0, list, lucky));
        LuckyListPopupComponent popup = AppRunner.shownFragment(room.getSupportFragmentManager(), LuckyListPopupComponent.class);
        assertNotNull("the lucky list did not open", popup);
        assertTrue(AppRunner.shows(popup.getView(), "Ben") && AppRunner.shows(popup.getView(), "50"));
        // the balloon fades away after its six seconds
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        assertTrue(!tip.isShown());
    }

    @Test
    public void theServedSoundEffectsShowAsCellsAndOnePlays() throws Exception {
        HttpServer server = AnswerServer.start(address -> address.getPath().endsWith("soundEffect.json")
                ? "{\"effect\":[{\"name\":\"掌声\",\"url\":\"http://127.0.0.1:" + port + "/clap.mp3\"},"
                + "{\"name\":\"大笑\",\"url\":\"http://127.0.0.1:" + port + "/laugh.mp3\"}]}" : "ID3 sound");
        // The configured URL is saved here and put back in finally, since it is static and later
        // tests use it.
        String given = UrlConfig.SoundEffectConfigUrl;
        // Links are cleared so the first link after the tap is the one effect tapped here.
        CoreManager.getCore(MobileLiveLinkList.class).clearLinks();
        try {
            UrlConfig.SoundEffectConfigUrl = AnswerServer.base(server) + "/config/m/android/soundEffect.json";
            port = server.getAddress().getPort();
            // Every media source reports a duration of 2000 ms and no preparation delay to
            // Robolectric's MediaPlayer shadow.
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
            // the anchor starts a camera live, as in the broadcaster's screen
            MobileLiveMShowActivity screen = LiveRoomTipsAndButtonsTest.openCameraLive(EmptyActivity.class, 1L, 2L, false,
                    c -> { screens.add(c.setup()); return c.get(); }, 300, R.id.iv_sound_effect);
            screen.findViewById(R.id.iv_sound_effect).performClick();
            TextView[] clap = new TextView[1];
            // Waits until both cells show, keeping the clap text view in clap[0] for the taps.
            LoadedIconsAndLinkMicApplyListTest.waitFor(() -> (clap[0] = shownText(screen, "掌声")) != null && shownText(screen, "大笑") != null);
            assertTrue("the served effects show no cells", clap[0] != null && shownText(screen, "大笑") != null && clap[0].getWidth() > 0);

            // the first tap fetches the effect, the next one plays it
            View cell = (View) clap[0].getParent();
            cell.performClick();
            MobileLiveSoundEffect effect = CoreManager.getCore(MobileLiveLinkList.class).getLinks().get(0);
            // Waits for the fetched effect's state flag, which the first tap leads to.
            LoadedIconsAndLinkMicApplyListTest.waitFor(() -> effect.state);
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            ((View) shownText(screen, "掌声").getParent()).performClick();
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            // The second tap must start playback and mark the clap cell selected.
            assertTrue("the effect did not play", CoreManager.getCore(MediaCore.class).isSoundEffectPlaying() && shownText(screen, "掌声").isSelected());
        } finally {
            // Restores the URL, stops any playing effect, clears the links and stops the server,
            // even when an assert failed.
            UrlConfig.SoundEffectConfigUrl = given;
            CoreManager.getCore(MediaCore.class).stopSoundEffect();
            CoreManager.getCore(MobileLiveLinkList.class).clearLinks();
            server.stop(0);
        }
    }

    /** The port the answer server took, which the served effect addresses name. */
    private static int port;

    /** The shown text view of the sound effect panel (a dialog of the screen) that reads the text, or null. */
    private static TextView shownText(FragmentActivity screen, String text) {
        // The sound-effect panel fragment if it is shown; without it there is nothing to search
        // and the result is null.
        MobileLiveSoundEffectComponent panel = AppRunner.shownFragment(screen.getSupportFragmentManager(), MobileLiveSoundEffectComponent.class);
        return panel == null ? null
                : LoadedIconsAndLinkMicApplyListTest.find(panel.getView(), v -> v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString()));
    }

    /**
     * Builds a turntable answer with the given secondary id, result and extend entries. otherList
     * is private, so it is set by reflection, and only when a list is given.
     */
    private static TurnTableProtocol.TurnTableResponse turnTable(int secondaryId, int result, Map<String, String> extend,
                                                                  List<Map<String, String>> others) throws Exception {
        TurnTableProtocol.TurnTableResponse answer = new TurnTableProtocol.TurnTableResponse();
        answer.secondaryId = new Uint32(secondaryId);
        answer.result = new Uint32(result);
        answer.extendInfo.putAll(extend);
        if (others != null) {
            Field otherList = TurnTableProtocol.TurnTableResponse.class.getDeclaredField("otherList");
            otherList.setAccessible(true);
            otherList.set(answer, others);
        }
        return answer;
    }

}
