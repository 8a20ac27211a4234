/*
 * A paid gift that another viewer sends to the current top-mic user shows the room's gift guide
 * view, then one bubble tip, and then a second bubble once the guide hides. The test stubs the
 * channel and login cores and delivers the server's guide config before the room opens. It adds a
 * paid gift type of 300 to the gift config, opens a room fragment holding the gift modules, and
 * broadcasts one gift of that type. Before each test the app's CoreManager maps are copied. After
 * each test they are written back, and the added gift type is removed, so stubs and config do not
 * leak into later tests.
 */
package com.yy.mobile.ui.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.garvato.core.ent.IEntClient;
import com.garvato.core.gift.GiftConfigParser;
import com.garvato.core.gift.GiftConfigType;
import com.garvato.core.gift.GiftProtocol;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.live.basic.ELModudleConfig;
import com.yy.live.livetemplate.LiveComponent;
import com.yy.mobile.ui.widget.bubblelayout.BubbleLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The room's gift guide: with the server's guide config, a gift another viewer streams brings the guide, its tip and then its exit tip. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GiftGuideAndExitTipTest {
    /**
     * Holds a copy of each CoreManager map, keyed by that live map object. Identity keys matter
     * here: a plain HashMap key would hash by the map's contents, which change as the test plays
     * cores, so teardown could not find the copy again.
     */
    private final Map<Map<Object, Object>, Map<Object, Object>> appCores = new IdentityHashMap<>();
    /**
     * Kept so that teardown can pause, stop and destroy the room activity even when an assertion
     * fails part way.
     */
    private ActivityController<FragmentActivity> opened;

    @SuppressWarnings("unchecked")
    private static List<Map<Object, Object>> coreMaps() throws Exception {
        List<Map<Object, Object>> maps = new ArrayList<>();
        for (String name : new String[]{"coreClasses", "cores"}) {
            Field field = CoreManager.class.getDeclaredField(name);
            field.setAccessible(true);
            maps.add((Map<Object, Object>) field.get(null));
        }
        return maps;
    }

    @Before
    public void startApp() throws Exception {
        AppRunner.startApp();
        // The copies are taken after startApp, so they hold the cores the app itself registered,
        // without the ones this test plays.
        for (Map<Object, Object> map : coreMaps()) {
            appCores.put(map, new HashMap<>(map));
        }
    }

    @After
    public void closeTheRoomAndRestoreTheAppsCores() throws Exception {
        // The activity goes down before the cores are restored, while the cores its fragments were
        // built against are still in place.
        if (opened != null) {
            opened.pause().stop().destroy();
        }
        // Undoes addItems for the rose: type 300 would otherwise stay in the singleton parser's
        // paid gift list.
        GiftConfigParser.getInstance().getItemsByType(GiftConfigType.PaidGift).remove(300);
        for (Map<Object, Object> map : coreMaps()) {
            // Each map is cleared and refilled in place rather than replaced, because CoreManager
            // keeps these same objects.
            map.clear();
            map.putAll(appCores.get(map));
        }
        AppRunner.closeScreens();
    }

    @Test
    public void aGiftStreamedByAnotherViewerShowsTheGuideItsTipAndThenTheExitTip() throws Exception {
        ChannelInfo channel = new ChannelInfo();
        channel.topSid = 1000;
        channel.subSid = 1001;
        channel.channelType = ChannelInfo.ChannelType.Ent_Type;
        channel.channelMode = ChannelInfo.ChannelMode.MicQueue_Mode;
        // The stubbed channel says the user is in channel 1000/1001 with top mic 77. The broadcast
        // below sends its gift to id 77.
        PlayedCores.play(ChannelController.class, "getCurrentChannelInfo", channel, "getCurrentTopMicId", 77L,
                "getChannelState", ChannelState.In_Channel);
        // The logged-in user is 42, so the gift from id 5 comes from someone else.
        PlayedCores.play(IAuthCore.class, "isLogined", true, "getUserId", 42L);
        // the server's guide config, before the room opens: one gift of a kind brings the guide
        GiftProtocol.GiftResultNotice config = new GiftProtocol.GiftResultNotice();
        config.extendInfo.put("switch", "1");
        config.extendInfo.put("effectNum", "1");
        config.extendInfo.put("maxDailyGuides", "3");
        config.extendInfo.put("maxGuideDays", "3");
        CoreManager.notifyClients(IEntClient.class, "onReceive", config);
        List<GiftConfigParser.PaidGiftConfigItem> gifts = new ArrayList<>();
        GiftConfigParser.PaidGiftConfigItem rose = new GiftConfigParser.PaidGiftConfigItem();
        rose.type = 300;
        rose.name = "Rose";
        rose.price = 10;
        gifts.add(rose);
        GiftConfigParser.getInstance().addItems(gifts);

        ELModudleConfig.ModuleConfig modules = new ELModudleConfig.ModuleConfig();
        modules.modules = new String[]{"streamlight.GiftStreamLightModule", "giftmodule.GiftModule"};
        opened = AppRunner.screen(Robolectric.buildActivity(FragmentActivity.class)).setup();
        FragmentActivity room = opened.get();
        room.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, LiveComponent.newInstance(modules)).commitNow();
        // Three seconds on the main looper let the component load its modules and lay them out, so
        // that the guide view can be found and seen as hidden.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        View guide = room.findViewById(R.id.gift_layout);
        assertFalse(guide.isShown());

        // another viewer's rose, as the gift service broadcasts it
        GiftProtocol.PPaidGiftBroadcastSingle gift = new GiftProtocol.PPaidGiftBroadcastSingle();
        gift.type = new Uint32(300);
        gift.num = new Uint32(1);
        gift.fromId = new Uint32(5);
        // The receiver matches the stubbed top mic id of 77.
        gift.toId = new Uint32(77);
        GiftProtocol.PPaidGiftBroadcastMerge broadcast = new GiftProtocol.PPaidGiftBroadcastMerge();
        broadcast.broadcastArray.add(gift);
        CoreManager.notifyClients(IEntClient.class, "onReceive", broadcast);
        // One second of looper time lets the broadcast reach the gift module and play its
        // slide-in.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // the guide slides in beside the gift icon and, the gift panel being closed, its tip shows too
        assertTrue(guide.isShown());
        List<View> tips = bubbles(room.getWindow().getDecorView());
        assertEquals(1, tips.size());
        assertTrue(tips.get(0).isShown());
        // the guide hides itself ten seconds on, and the exit tip takes its place
        for (int step = 0; step < 120 && guide.isShown(); step++) {
            assertEquals(1, bubbles(room.getWindow().getDecorView()).size());
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertFalse(guide.isShown());
        tips = bubbles(room.getWindow().getDecorView());
        // The guide's tip stays in the view tree but is hidden. The exit tip comes after it in
        // depth-first order, so it is the second bubble found.
        assertEquals(2, tips.size());
        assertFalse(tips.get(0).isShown());
        assertTrue(tips.get(1).isShown());
    }

    /**
     * Collects BubbleLayouts depth-first, in child order. Once a BubbleLayout is found, its own
     * children are not searched, so bubbles nested inside a bubble are not counted. A plain view
     * that is not a bubble gives an empty list.
     */
    private static List<View> bubbles(View view) {
        List<View> found = new ArrayList<>();
        if (view instanceof BubbleLayout) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(bubbles(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }
}
