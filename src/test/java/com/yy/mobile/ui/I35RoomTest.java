package com.yy.mobile.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.duowan.mobile.R;
import com.garvato.core.CoreManager3;
import com.garvato.core.PlayedCores;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.ent.EntSends;
import com.garvato.core.ent.EntService;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.ixnofen.host.AppRunner;
import com.yy.live.basic.ELModudleConfig;
import com.yy.live.livetemplate.LiveComponent;
import com.yy.mobile.ui.weekstar.core.WeekStarProtocol;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Issue 35: images loaded for the room reach their listeners; the anchor's link-mic apply list opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class I35RoomTest {
    private final List<ProtoHeaderBase> sent = new ArrayList<>();
    /** The app's own cores that the test plays or records in their place, put back after. */
    private final Map<Class<?>, Object> replaced = new HashMap<>();

    @SuppressWarnings("unchecked")
    private static Map<Class<?>, Object> cores() throws Exception {
        Field field = CoreManager3.class.getDeclaredField("cores");
        field.setAccessible(true);
        return (Map<Class<?>, Object>) field.get(null);
    }

    @Before
    public void startApp() throws Exception {
        AppRunner.startApp();
        for (Class<?> api : new Class<?>[]{ChannelController.class, IAuthCore.class, EntService.class}) {
            replaced.put(api, cores().get(api));
        }
        EntSends.recordInto(sent);
    }

    @After
    public void putBackTheAppsCores() throws Exception {
        cores().putAll(replaced);
    }

    /** Signed in as the user, in entertainment channel 1000/1001 with the anchor on the top mic. */
    private static void inARoom(long user, long anchor) throws Exception {
        ChannelInfo channel = new ChannelInfo();
        channel.topSid = 1000;
        channel.subSid = 1001;
        channel.channelType = ChannelInfo.ChannelType.Ent_Type;
        PlayedCores.play(ChannelController.class, "getCurrentChannelInfo", channel, "getCurrentTopMicId", anchor,
                "getChannelState", ChannelState.In_Channel);
        PlayedCores.play(IAuthCore.class, "isLogined", true, "getUserId", user, "getAccountName", "tester");
    }

    /** A screen holding the component as its content, as a room or template holds it. */
    private static FragmentActivity hosting(Fragment component) {
        FragmentActivity room = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        room.getSupportFragmentManager().beginTransaction().add(android.R.id.content, component).commitNow();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return room;
    }

    private static FragmentActivity roomWith(String module) {
        ELModudleConfig.ModuleConfig modules = new ELModudleConfig.ModuleConfig();
        modules.modules = new String[]{module};
        return hosting(LiveComponent.newInstance(modules));
    }

    private static void receive(ProtoHeaderBase answer) {
        CoreManager3.notifyClients(IEntClient.class, "onReceive", answer);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void aServedWeekStarRankShowsItsPanelWithTheGiftIcon() throws Exception {
        inARoom(42L, 77L);
        FragmentActivity room = roomWith("richtop.RichTopModule");
        File icon = new File(RuntimeEnvironment.getApplication().getCacheDir(), "week_star_gift.png");
        Bitmap red = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(icon)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        WeekStarProtocol.WeekStarRankResponse rank = new WeekStarProtocol.WeekStarRankResponse();
        rank.reqAnchorId = new com.yy.mobile.yyprotocol.core.Uint32(77);
        rank.topGiftMap = new HashMap<>();
        rank.topGiftMap.put("gift_icon", icon.getPath());
        rank.topGiftMap.put("rank", "2");
        rank.topGiftMap.put("type", "20");
        rank.extendInfo = new HashMap<>();
        receive(rank);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        ImageView gift = room.findViewById(R.id.week_star_gift);
        assertNotNull(gift);
        assertTrue("the week star panel is hidden", AppRunner.onScreen(gift));
        Bitmap shown = ((BitmapDrawable) gift.getDrawable()).getBitmap();
        assertTrue(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) == Color.RED);
    }
}
