/*
 * This test starts the app through AppRunner, has the auth core report a logged-in user 42, and
 * switches the current channel to an entertainment channel in mic-queue mode. It then builds a
 * host activity and a LiveTemplateActivity for template type 6. It checks that the web activity
 * module is registered and its front web view control is shown. An act web-switch answer opens the
 * act's fragment, whose page finish is faked through the shadow WebViewClient. A free gift notice
 * for the same channel and act must then make exactly one previously hidden gift image visible.
 * The channel fields and the auth core sit in process-wide state, so finally puts them back.
 */
package com.yy.live.module.webactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.duowan.mobile.entlive.R;
import com.garvato.core.CoreManager;
import com.garvato.core.PlayedCores;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.revenue.RevenueProtocol;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.gift.GiftProtocol;
import com.ixnofen.host.AppRunner;
import com.yy.live.basic.ModuleRegistry;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.ylink.LiveTemplateActivity;
import com.yy.mobile.ylink.bridge.coreapi.IWebViewFragmentInterface;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.utils.DensityUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The multi-mic room's activity web view: its module shows it, and its acts give the free gift's flight its start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebActivityModuleTest {
    /** Closes the screens the test built, so they do not hear later tests' events. */
    @After
    public void closeScreens() {
        // Runs after every test, whether it passed or failed.
        AppRunner.closeScreens();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theMultiMicRoomShowsTheActWebViewWhoseActPointStartsTheFreeGiftFlight() throws Exception {
        AppRunner.startApp();
        // Keeps the app's own auth core so finally can restore it after PlayedCores has replaced
        // it.
        IAuthCore appAuth = CoreManager.getAuthCore();
        PlayedCores.play(IAuthCore.class, "isLogined", true, "getUserId", 42L);
        // an entertainment channel in mic-queue mode, where the gift module shows its icon
        ChannelInfo channel = CoreManager.getChannelController().getCurrentChannelInfo();
        // The channel's real type and mode are saved here and written back in finally.
        ChannelInfo.ChannelType appType = channel.channelType;
        ChannelInfo.ChannelMode appMode = channel.channelMode;
        channel.channelType = ChannelInfo.ChannelType.Ent_Type;
        channel.channelMode = ChannelInfo.ChannelMode.MicQueue_Mode;
        // The host activity is set up first, because DensityUtils is initialised with it and the
        // room's intent uses it as context.
        FragmentActivity host = AppRunner.screen(Robolectric.buildActivity(FragmentActivity.class)).setup().get();
        DensityUtils.getInstance().init(host);
        // the room with the multi-mic page (template type 6), as an accepted mic invite opens it
        Intent intent = new Intent(host, LiveTemplateActivity.class);
        intent.putExtra(LiveTemplateActivity.KEY_TEMPLATE_TYPE, 6);
        ActivityController<LiveTemplateActivity> room = AppRunner.screen(Robolectric.buildActivity(LiveTemplateActivity.class, intent)).setup();
        try {
            // Advances the main looper across five seconds of scheduled time, so tasks the room
            // posts with a delay also run before the module lookup.
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            // The module is looked up by its class name as a string, and the check confirms it
            // resolves to WebActivityModule.
            assertTrue(ModuleRegistry.getInstance().getModule("com.yy.live.module.webactivity.WebActivityModule") instanceof WebActivityModule);
            View screen = room.get().getWindow().getDecorView();
            View front = screen.findViewById(R.id.webviewcontrol_front);
            assertTrue(front.isShown());

            // the act switch answer opens the act's page in the web view, whose page then finishes
            RevenueProtocol.ActWebSwitch act = new RevenueProtocol.ActWebSwitch();
            act.resultCode = new Uint32(1);
            // The loopback URL is never fetched for real; the page finish is invoked directly
            // below.
            act.urls.put("newActUrl", "http://127.0.0.1/act.html");
            // The act name "teamPk" is reused as the fragment tag for the lookup and as the
            // notice's extData tag_ActName.
            act.tags.put("tag_ActName", "teamPk");
            CoreManager.notifyClients(IEntClient.class, "onReceive", act);
            ShadowLooper.idleMainLooper();
            // The act's fragment is found by its act-name tag, and its web view is the one whose
            // client gets the finish call.
            WebView page = ((IWebViewFragmentInterface) room.get().getSupportFragmentManager().findFragmentByTag("teamPk")).getWebView();
            shadowOf(page).getWebViewClient().onPageFinished(page, "http://127.0.0.1/act.html");

            // the team pk free gift flies from the act: the gift module's hidden fly icon shows
            ViewGroup top = (ViewGroup) screen.findViewById(R.id.layout_live_top);
            // Only images that are hidden before the notice are collected, so the count below
            // counts images that became visible.
            List<View> hidden = new ArrayList<>();
            for (int i = 0; i < top.getChildCount(); i++) {
                if (top.getChildAt(i) instanceof RecycleImageView && !top.getChildAt(i).isShown()) {
                    hidden.add(top.getChildAt(i));
                }
            }
            GiftProtocol.PkFreeGiftNotice notice = new GiftProtocol.PkFreeGiftNotice();
            // The notice carries the current channel's top and sub ids.
            notice.topCid = new Uint32(channel.topSid);
            notice.subCid = new Uint32(channel.subSid);
            notice.extData.put("tag_ActName", "teamPk");
            CoreManager.notifyClients(IEntClient.class, "onReceive", notice);
            int shown = 0;
            // Runs at most 40 main-looper tasks, one at a time, and stops after the first task
            // that leaves any collected image shown; shown then counts how many became visible.
            for (int task = 0; task < 40 && shown == 0; task++) {
                ShadowLooper.runMainLooperOneTask();
                for (View icon : hidden) {
                    shown += icon.isShown() ? 1 : 0;
                }
            }
            assertEquals(1, shown);
        } finally {
            // The room's lifecycle is ended before the channel fields are written back.
            room.pause().stop().destroy();
            channel.channelType = appType;
            channel.channelMode = appMode;
            // the sandbox's later tests start logged out
            Field cores = CoreManager.class.getDeclaredField("cores");
            // The cores field is private, so reflection needs access before the saved auth core is
            // put back into the static map.
            cores.setAccessible(true);
            ((Map<Class<?>, Object>) cores.get(null)).put(IAuthCore.class, appAuth);
        }
    }
}
