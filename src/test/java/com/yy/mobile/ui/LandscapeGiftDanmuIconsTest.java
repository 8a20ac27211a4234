/*
 * Robolectric tests of the landscape gift danmu. A paid gift's icon and a sender's medal are drawn
 * as pure red image files, so a gift line's bitmap is judged by counting red runs along its middle
 * row. Each gift test logs in as user 42, joins a channel answered through the session, turns the
 * screen to landscape, and registers a paid gift config of type 9036. It then opens a room with
 * the gift danmu module plus a danmu component, broadcasts one gift from Amy to Bob, and waits for
 * a line to run. The running lines are read by reflection from the danmu view's private map. A
 * finally block removes the room's fragments, leaves the channel, deinits the SDK and drops the
 * gift config.
 */
package com.yy.mobile.ui;

import static com.yy.mobile.ui.LoadedIconsAndLinkMicApplyListTest.receive;
import static com.yy.mobile.ui.LoadedIconsAndLinkMicApplyListTest.redIcon;
import static com.yy.mobile.ui.LoadedIconsAndLinkMicApplyListTest.roomWith;
import static com.yy.mobile.ui.LoadedIconsAndLinkMicApplyListTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.bratevik.outlet.SdkFacade;
import com.bratevik.sess.Session;
import com.garvato.core.CoreManager;
import com.garvato.core.PlayedCores;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.basechannel.ChannelJoinTest;
import com.garvato.core.channel.ChannelMessage;
import com.garvato.core.gift.GiftConfigParser;
import com.garvato.core.gift.GiftProtocol;
import com.ixnofen.host.AppRunner;
import com.yy.live.module.giftdanmu.DanMuController;
import com.yy.live.module.giftdanmu.LiveChannelDanMuComponent;
import com.yy.mobile.ui.basicgunview.BaseDanMuComponent;
import com.yy.mobile.ui.basicgunview.danmuopengl.gunpower.RunningBarrage;
import com.yy.mobile.yyprotocol.core.Uint32;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * In a room turned to landscape, a served paid gift's danmu line shows the gift's loaded icon, and the sender's act
 * medal loaded beside the sender.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LandscapeGiftDanmuIconsTest {

    @After
    public void closeRooms() {
        // Rooms opened by a test are closed after it, so their modules stop listening to later
        // broadcasts.
        LoadedIconsAndLinkMicApplyListTest.closeHosts();
    }

    @Before
    public void startApp() throws Exception {
        AppRunner.startApp();
    }

    /** The lines the room's danmu view runs, by lane. */
    @SuppressWarnings("unchecked")
    private static Map<Integer, RunningBarrage> lanes(FragmentActivity room) throws Exception {
        // The component was added under tag danmu by servedGiftsRedImages, so this works only
        // after that.
        BaseDanMuComponent danmu = (BaseDanMuComponent) room.getSupportFragmentManager().findFragmentByTag("danmu");
        Field view = BaseDanMuComponent.class.getDeclaredField("danmuView");
        view.setAccessible(true);
        Object danmuView = view.get(danmu);
        // The private map is read from the danmu view's runtime class. The returned map is live,
        // so later checks see lines added after this call.
        Field running = danmuView.getClass().getDeclaredField("activeBarrages");
        running.setAccessible(true);
        return (Map<Integer, RunningBarrage>) running.get(danmuView);
    }

    /** The red images the line shows, counted along its middle row. */
    private static int redImages(Bitmap line) {
        int images = 0;
        for (int x = 0; line != null && x < line.getWidth(); x++) {
            // Counts runs of exact Color.RED pixels: a run starts where a red pixel is first in
            // the row or follows a non-red one. For example, a middle row of red, red, white, red
            // counts 2. A null bitmap counts 0, and blended edge pixels never match.
            if (line.getPixel(x, line.getHeight() / 2) == Color.RED && (x == 0 || line.getPixel(x - 1, line.getHeight() / 2) != Color.RED)) {
                images++;
            }
        }
        return images;
    }

    /**
     * In a room turned to landscape, Amy's paid gift (its icon the red file of the given name, not
     * yet loaded) is served with the given extend; answers the most red images a danmu line shows.
     */
    private static int servedGiftsRedImages(String icon, Map<String, String> extend) throws Exception {
        PlayedCores.play(IAuthCore.class, "isLogined", true, "getUserId", 42L, "getAccountName", "tester");
        ChannelController core = CoreManager.getChannelController();
        core.joinChannel(1001L, 2002L, "", "test", null);
        ((Session) SdkFacade.getInstance().getCallback()).notifyListeners(ChannelJoinTest.joinAnswer(1001L, 2002L));
        // Adds the landscape qualifier to the current configuration.
        RuntimeEnvironment.setQualifiers("+land");
        GiftConfigParser.PaidGiftConfigItem rose = new GiftConfigParser.PaidGiftConfigItem();
        // Type 9036 ties this config to the broadcast gift's type and is removed again in finally.
        rose.type = 9036;
        rose.name = "Rose";
        rose.price = 100;
        rose.iconPath = redIcon(icon).getPath();
        GiftConfigParser.getInstance().addItems(Collections.singletonList(rose));
        FragmentActivity room = roomWith("giftdanmu.GiftDanMu");
        // commitNow attaches the component under tag danmu at once, so lanes can find it on the
        // next line.
        room.getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                LiveChannelDanMuComponent.newInstance(), "danmu").commitNow();
        // The map is taken before the gift arrives and is watched afterwards through the same live
        // reference.
        Map<Integer, RunningBarrage> lanes = lanes(room);
        try {
            GiftProtocol.PPaidGiftBroadcastSingle gift = new GiftProtocol.PPaidGiftBroadcastSingle();
            gift.type = new Uint32(9036);
            gift.num = new Uint32(1);
            gift.fromId = new Uint32(78);
            gift.fromName = "Amy";
            gift.toId = new Uint32(77);
            gift.toName = "Bob";
            // Extra fields such as medal data travel in the gift's extend map.
            gift.extend.putAll(extend);
            GiftProtocol.PPaidGiftBroadcastMerge gifts = new GiftProtocol.PPaidGiftBroadcastMerge();
            gifts.broadcastArray.add(gift);
            receive(gifts);
            // the images are decoded off the main thread, then the line runs across the view
            waitFor(() -> !lanes.isEmpty());
            // The largest count over all lanes is returned. waitFor has already made sure at least
            // one line runs.
            return lanes.values().stream().mapToInt(line -> redImages(line.bitmap)).max().orElse(0);
        } finally {
            // the room is closed, so its modules stop listening
            FragmentTransaction close = room.getSupportFragmentManager().beginTransaction();
            // Every fragment is removed in one transaction, committed at once, before the channel
            // is left.
            room.getSupportFragmentManager().getFragments().forEach(close::remove);
            close.commitNow();
            core.leaveChannel();
            SdkFacade.getInstance().deInit();
            GiftConfigParser.getInstance().getItemsByType(com.garvato.core.gift.GiftConfigType.PaidGift).keySet().remove(9036);
        }
    }

    @Test
    public void aServedPaidGiftRunsInTheDanmuWithItsLoadedIcon() throws Exception {
        // With no extend, the only red image should be the gift's icon.
        assertEquals(1, servedGiftsRedImages("danmu_gift.png", Collections.emptyMap()));
    }

    @Test
    public void aLandscapeChatLineWithoutANicknameIsHandled() {
        RuntimeEnvironment.setQualifiers("+land");
        DanMuController danmu = DanMuController.getInstance();
        // DanMuController is a single shared instance, so its open state is saved here and
        // restored in finally.
        boolean wasOpen = danmu.isOpen();
        danmu.setOpen(true);
        try {
            ChannelMessage line = new ChannelMessage();
            line.uid = 78;
            line.nickname = null;
            line.text = "hello";
            // The test passes if a line with a null nickname is handled without throwing.
            danmu.handleMessage(line, RuntimeEnvironment.getApplication());
        } finally {
            danmu.reset();
            danmu.setOpen(wasOpen);
        }
    }

    @Test
    public void aServedGiftsActMedalRunsInTheDanmuLoadedBesideItsSender() throws Exception {
        Map<String, String> medal = new HashMap<>();
        // The medal id 3:0 in the list pairs with the URL under key userMedalUrl_3:0. Two red
        // images are expected: the gift icon and the medal.
        medal.put("userMedalIDList", "3:0");
        medal.put("userMedalUrl_3:0", redIcon("danmu_medal.png").getPath());
        assertEquals(2, servedGiftsRedImages("danmu_medal_gift.png", medal));
    }
}
