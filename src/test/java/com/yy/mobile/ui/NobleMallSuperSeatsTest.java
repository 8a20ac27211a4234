/*
 * Checks that noble seats in a seat reply broadcast to entertainment clients appear in a room's
 * online list, with a title giving their count. A second test checks that a hand-packed seat reply
 * carrying a medal decodes. The first test replaces the channel and login cores through
 * PlayedCores. It then builds a bare activity holding a module component and an online-list
 * component, broadcasts the reply and looks for the names. Teardown destroys any built screen,
 * runs pending main-looper work and calls PlayedCores.restore, so later tests do not inherit the
 * replaced cores.
 */
package com.yy.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.garvato.core.CoreManager;
import com.garvato.core.PlayedCores;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.ent.IEntClient;
import com.ixnofen.host.AppRunner;
import com.yy.live.basic.ELModudleConfig;
import com.yy.live.livetemplate.LiveComponent;
import com.yy.live.module.miclist.LiveOnlineComponent;
import com.yy.mobile.ui.nobleSeat.core.NobleSeatProtocol;
import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.Uint32;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The room's online list shows the noble mall's served super seats: listeners hear their events on the client type
 * the events are sent on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NobleMallSuperSeatsTest {
    /**
     * Kept so teardown can take the activity through pause, stop and destroy. It stays null in the
     * decode test, which builds no screen.
     */
    private ActivityController<FragmentActivity> screen;

    @Before
    public void startApp() {
        AppRunner.startApp();
    }

    @After
    public void closeScreen() throws Exception {
        if (screen != null) {
            // The pending looper work after destroy runs before the cores are restored, so
            // callbacks still queued by the screen see the played cores and not the real ones.
            screen.pause().stop().destroy();
        }
        ShadowLooper.idleMainLooper();
        PlayedCores.restore();
    }

    /**
     * Builds one seat entry for a reply. The uid and grade go in as Uint32 because the protocol
     * fields have that type. The extend map is filled, not created, so it must already exist on a
     * new NobleSeatUser.
     */
    private static NobleSeatProtocol.NobleSeatUser seat(long uid, String nick, int grade) {
        NobleSeatProtocol.NobleSeatUser seat = new NobleSeatProtocol.NobleSeatUser();
        seat.uid = new Uint32(uid);
        seat.nickName = nick;
        seat.grade = new Uint32(grade);
        seat.extend.put("hasSeat", "1");
        return seat;
    }

    @Test
    public void theNobleMallListsTheServedSuperSeats() throws Exception {
        ChannelInfo channel = new ChannelInfo();
        channel.topSid = 1000;
        channel.subSid = 1001;
        channel.channelType = ChannelInfo.ChannelType.Ent_Type;
        // The channel controller answers with channel 1000/1001 of entertainment type, top mic 77
        // and the in-channel state. The auth core answers as signed-in user 42. Both are set
        // before the components are built, so those components see a joined room from the start.
        PlayedCores.play(ChannelController.class, "getCurrentChannelInfo", channel, "getCurrentTopMicId", 77L,
                "getChannelState", ChannelState.In_Channel);
        PlayedCores.play(IAuthCore.class, "isLogined", true, "getUserId", 42L, "getAccountName", "tester");

        // a room with the noble mall and noble seat modules, and its online list
        screen = Robolectric.buildActivity(FragmentActivity.class, new Intent()).setup();
        FragmentActivity room = screen.get();
        LinearLayout content = new LinearLayout(room);
        content.setOrientation(LinearLayout.VERTICAL);
        FrameLayout modules = new FrameLayout(room);
        modules.setId(View.generateViewId());
        FrameLayout online = new FrameLayout(room);
        online.setId(View.generateViewId());
        // Both containers have zero height with weights 1 and 3, so the online list gets three
        // quarters of the height. For example, content 480 px tall gives 120 px to modules and 360
        // px to the list.
        content.addView(modules, new LinearLayout.LayoutParams(-1, 0, 1));
        content.addView(online, new LinearLayout.LayoutParams(-1, 0, 3));
        room.setContentView(content);
        ELModudleConfig.ModuleConfig config = new ELModudleConfig.ModuleConfig();
        config.modules = new String[]{"noblemall.NobleMall", "nobleSeat.NobleSeatModule"};
        // commitNow attaches both fragments at once, so their clients are listening before the
        // seat reply is broadcast below. The generated ids give the transaction containers to add
        // into.
        room.getSupportFragmentManager().beginTransaction()
                .add(modules.getId(), LiveComponent.newInstance(config))
                .add(online.getId(), LiveOnlineComponent.newInstance()).commitNow();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        NobleSeatProtocol.NobleSeatInfoRsp answer = new NobleSeatProtocol.NobleSeatInfoRsp();
        answer.nobleSeats.add(seat(501, "Amy", 3));
        answer.nobleSeats.add(seat(502, "Ben", 2));
        // The reply reaches every IEntClient's onReceive the same way a reply from the network
        // would.
        CoreManager.notifyClients(IEntClient.class, "onReceive", answer);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // The expected title is the text "至上席位", two spaces, then 2, matching the two seats just
        // sent.
        assertTrue("the super seat title is missing", AppRunner.shows(online, "至上席位  2"));
        assertTrue("the served seats are not listed", AppRunner.shows(online, "Amy") && AppRunner.shows(online, "Ben"));
    }

    @Test
    public void aServedSeatWithAMedalIsDecoded() {
        // The fields are pushed in the order the reply's decoder reads them. Any field out of
        // place would shift every later value and break the uid or medal count checked below.
        Packer packer = new Packer();
        packer.pushUint32(new Uint32(1)); // one seat: uid, grade, curHonour, honourLevel, xingxiang, property, vipType
        for (long value : new long[]{501, 3, 0, 0, 0, 0, 0}) {
            packer.pushUint32(new Uint32(value));
        }
        packer.pushString("Amy");
        packer.pushUint32(new Uint32(1)); // one medal: medalId, validTime, unValidTime, extend
        packer.pushUint32(new Uint32(7)).pushUint32(new Uint32(0)).pushUint32(new Uint32(0)).pushUint32(new Uint32(0));
        // These two zeros are read as empty maps: the seat's extend and then the reply's
        // extendInfo. They are the last fields, so the decoder ends exactly at the end of the
        // bytes.
        packer.pushUint32(new Uint32(0)).pushUint32(new Uint32(0)); // the seat's extend, the reply's extendInfo
        NobleSeatProtocol.NobleSeatInfoRsp answer = new NobleSeatProtocol.NobleSeatInfoRsp();
        answer.decode(new Bytes(packer.toBytes()));
        // The uid 501 shows the seat fields were read in place, and a medal count of 1 shows the
        // medal list after the name was read.
        assertEquals(501, answer.nobleSeats.get(0).uid.longValue());
        assertEquals(1, answer.nobleSeats.get(0).medals.size());
    }
}
