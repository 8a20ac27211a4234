package com.yy.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.duowan.mobile.R;
import com.garvato.core.CoreManager;
import com.garvato.core.business.BusinessProtocols;
import com.garvato.core.ent.EntSends;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.ixnofen.host.AppRunner;
import com.yy.live.basic.ELModudleConfig;
import com.yy.live.livetemplate.LiveComponent;
import com.yy.mobile.ui.onlinebusiness.ShopsComponent;
import com.yy.mobile.ui.turntable.core.IChannelTurntableCore;
import com.yy.mobile.ui.turntable.core.TurnTableProtocol;
import com.yy.mobile.yyprotocol.core.Uint32;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Two magic hats in a row in an entertainment room both show and can be grabbed; the mobile live shop's copy button
 * copies the goods' link and says so.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MagicHatsAndShopCopyButtonTest {
    private final List<ProtoHeaderBase> sent = new ArrayList<>();
    /** Its start and end: the app's cores, a clear queue, and only the registry's turntable core hearing answers. */
    private final AnchorCardSendHeartBalloonAndSoundEffectsTest rooms = new AnchorCardSendHeartBalloonAndSoundEffectsTest();

    @Before
    public void startApp() throws Exception {
        rooms.startApp();
        EntSends.recordInto(sent);
    }

    @After
    public void leave() throws Exception {
        AppRunner.closeScreens();
        rooms.leave();
    }

    /** A served treasure of the magic hat gift (402) from the sender. */
    static TurnTableProtocol.TurnTableResponse hat(String treasure, String from) {
        TurnTableProtocol.TurnTableResponse answer = new TurnTableProtocol.TurnTableResponse();
        answer.secondaryId = new Uint32(18);
        answer.result = new Uint32(0);
        answer.extendInfo.put("gift_id", "402");
        answer.extendInfo.put("treasure_id", treasure);
        answer.extendInfo.put("fromName", from);
        return answer;
    }

    /** Taps the shown hat of the sender and returns the treasure id of the grab that went out. */
    private String grab(FragmentActivity room, String from) {
        View name = room.findViewById(R.id.magic_user_name);
        assertTrue(from + "'s hat is not shown", AppRunner.onScreen(name) && AppRunner.shows(name, from));
        sent.clear();
        // the hat's whole view takes the tap
        View hat = name;
        while (!hat.hasOnClickListeners()) {
            hat = (View) hat.getParent();
        }
        hat.performClick();
        for (ProtoHeaderBase request : sent) {
            if (request instanceof TurnTableProtocol.TurnTableRequest) {
                return ((TurnTableProtocol.TurnTableRequest) request).extendInfo.get("treasure_id");
            }
        }
        return null;
    }

    /** A room with the entertainment room's turntable (whose core hears the treasures) and magic hat modules. */
    static FragmentActivity hatRoom() throws Exception {
        LoadedIconsAndLinkMicApplyListTest.inARoom(42L, 77L);
        ELModudleConfig.ModuleConfig modules = new ELModudleConfig.ModuleConfig();
        modules.modules = new String[]{"turntable.NewTurnTableModule", "magichat.MagicHatModule"};
        FragmentActivity room = LoadedIconsAndLinkMicApplyListTest.hosting(LiveComponent.newInstance(modules));
        CoreManager.addClient(CoreManager.getCore(IChannelTurntableCore.class));
        // the hat's animations take their frames with the clock, not all at once on each request (the end puts it back)
        ShadowChoreographer.setPaused(true);
        return room;
    }

    @Test
    public void twoMagicHatsInARowBothShowAndCanBeGrabbed() throws Exception {
        FragmentActivity room = hatRoom();
        LoadedIconsAndLinkMicApplyListTest.receive(hat("t1", "HatHank"));
        LoadedIconsAndLinkMicApplyListTest.receive(hat("t2", "HatHelen"));
        assertEquals("t1", grab(room, "HatHank"));
        // the queue holds each treasure 8 s (from the first answer, two 1 s idles ago), then shows the next,
        // which still shows a while later
        ShadowLooper.idleMainLooper(7500, TimeUnit.MILLISECONDS);
        assertEquals("t2", grab(room, "HatHelen"));
    }

    @Test
    public void theShopsCopyButtonCopiesTheLinkAndSaysSo() throws Exception {
        FragmentActivity room = AppRunner.screen(Robolectric.buildActivity(FragmentActivity.class)).setup().get();
        ShopsComponent.newInstanceByPortrait().show(room.getSupportFragmentManager(), ShopsComponent.class.toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        BusinessProtocols.RecvPacket1011 goods = new BusinessProtocols.RecvPacket1011();
        goods.result = "{\"code\":1,\"total\":1,\"data\":[{\"title\":\"Tea cup\",\"price\":\"25\",\"status\":1,"
                + "\"shareLink\":\"http://shop.example/tea-cup\"}]}";
        LoadedIconsAndLinkMicApplyListTest.receive(goods);
        View copy = AppRunner.shownFragment(room.getSupportFragmentManager(), ShopsComponent.class).getView().findViewById(R.id.btn_copy_portrait);
        assertTrue(AppRunner.onScreen(copy));
        copy.performClick();
        ClipboardManager clipboard = (ClipboardManager) room.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://shop.example/tea-cup", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("商品链接已复制", ShadowToast.getTextOfLatestToast());
    }
}
