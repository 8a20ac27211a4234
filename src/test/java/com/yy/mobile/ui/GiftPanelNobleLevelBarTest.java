package com.yy.mobile.ui;

import static com.yy.mobile.ui.LoadedIconsAndLinkMicApplyListTest.roomWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.SeekBar;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.garvato.core.CoreManager;
import com.garvato.core.PlayedCores;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.noble.EntIdentity;
import com.garvato.core.noble.NobleCore;
import com.garvato.core.noble.NobleCoreHelper;
import com.garvato.core.noble.NobleService;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.yyprotocol.core.Uint32;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The own noble's served growup card and honour change show in the gift panel's noble level bar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GiftPanelNobleLevelBarTest {
    private final LoadedIconsAndLinkMicApplyListTest room = new LoadedIconsAndLinkMicApplyListTest();

    @Before
    public void startApp() throws Exception {
        room.startApp();
    }

    @After
    public void leave() throws Exception {
        room.putBackTheAppsCores();
        // the noble core forgets the own noble's card, as on sign-out
        ((NobleCore) CoreManager.getCore(NobleService.class)).onLogout();
    }

    @Test
    public void aServedCardsHonourLevelAndTheHonourChangeShowInTheGiftPanelsLevelBar() throws Exception {
        ChannelInfo channel = new ChannelInfo();
        channel.topSid = 1000;
        channel.subSid = 1001;
        channel.channelType = ChannelInfo.ChannelType.Ent_Type;
        channel.channelMode = ChannelInfo.ChannelMode.MicQueue_Mode;
        PlayedCores.play(ChannelController.class, "getCurrentChannelInfo", channel, "getChannelState", ChannelState.In_Channel);
        PlayedCores.play(IAuthCore.class, "isLogined", true, "getUserId", 42L, "getAccountName", "tester");
        FragmentActivity screen = roomWith("giftmodule.GiftModule");

        // the user opens the gift panel: not a noble yet
        screen.findViewById(R.id.icon_gift).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TextView level = screen.findViewById(R.id.noble_lv);
        SeekBar bar = screen.findViewById(R.id.noble_progress);

        // the own growup card: a viscount at honour level 5 with 450 honour, a month left
        NobleCoreHelper.NobleGrowupCardRsp card = new NobleCoreHelper.NobleGrowupCardRsp();
        card.uid = new Uint32(42);
        card.nobleLevel = new Uint32(3);
        card.subLevel = new Uint32(5);
        card.honour = new Uint32(450);
        card.expireSeconds = new Uint32(30 * 24 * 3600);
        CoreManager.notifyClients(IEntClient.class, "onReceive", card);
        // the honour change: 450 of the 1000 the next level needs
        NobleCoreHelper.NobleHonourChangedEvent honour = new NobleCoreHelper.NobleHonourChangedEvent();
        honour.uid = new Uint32(42);
        honour.honour = honour.honourValue = new Uint32(450);
        honour.nextLevelValue = new Uint32(1000);
        CoreManager.notifyClients(IEntClient.class, "onReceive", honour);
        // the room's level-up panel loops its animation: run the main looper's tasks one at a time,
        // until the level reads 5 and the screen has laid out the noble row it now shows
        for (int task = 0; task < 20 && (!"5".contentEquals(level.getText()) || level.getWidth() == 0); task++) {
            ShadowLooper.runMainLooperOneTask();
        }
        assertTrue(AppRunner.onScreen(level));
        assertEquals("5", level.getText().toString());
        assertTrue(AppRunner.onScreen(bar));
        assertEquals(45, bar.getProgress());
    }
}
