/*
 * Opens two in-app components inside bare Robolectric FragmentActivity screens and checks that
 * named texts are laid out in the window with a non-zero width and height. Setup starts the app
 * and plays the channel controller and auth core as user 42 inside an entertainment channel.
 * Teardown destroys every screen the test built and then restores the played cores. The noble test
 * also swaps the static EntIdentity card and flash-light answer, and puts the app's own values
 * back in a finally block so later tests see them unchanged.
 */
package com.yy.mobile.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.garvato.core.CoreManager;
import com.garvato.core.PlayedCores;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelLoginUserPowerInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.noble.EntIdentity;
import com.garvato.core.noble.NobleCoreHelper;
import com.ixnofen.host.AppRunner;
import com.yy.live.module.noble.NobleProfileComponet;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.MobileLiveAnchorSettingPopupComponent;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The anchor setting popup's worded buttons and the noble profile tab's card and served items show with their size:
 * a wrap_content plain View took the room of the views after it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnchorSettingPopupAndNobleProfileTabTest {
    /**
     * Every activity controller built by screen(), kept so that closeTheScreens can pause, stop
     * and destroy each one after the test.
     */
    private final List<ActivityController<FragmentActivity>> opened = new ArrayList<>();

    @Before
    public void user42InAnEntertainmentChannel() throws Exception {
        AppRunner.startApp();
        ChannelInfo channel = new ChannelInfo();
        channel.topSid = 1000;
        channel.subSid = 1001;
        channel.channelType = ChannelInfo.ChannelType.Ent_Type;
        // PlayedCores.play takes alternating method-name and answer pairs, so ChannelController
        // answers these four calls with the values given, e.g. getCurrentTopMicId with 77.
        PlayedCores.play(ChannelController.class, "getCurrentChannelInfo", channel, "getCurrentTopMicId", 77L,
                "getChannelState", ChannelState.In_Channel, "getLoginUserPowerInfo", new ChannelLoginUserPowerInfo());
        PlayedCores.play(IAuthCore.class, "isLogined", true, "getUserId", 42L, "getAccountName", "tester");
    }

    @After
    public void closeTheScreens() throws Exception {
        for (ActivityController<FragmentActivity> screen : opened) {
            screen.pause().stop().destroy();
        }
        // Runs after the loop, so the screens' teardown still meets the played cores.
        PlayedCores.restore();
    }

    private FragmentActivity screen() {
        // setup() drives the activity through create, start and resume, so the screen is live
        // before a fragment is added to it.
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        opened.add(screen);
        return screen.get();
    }

    private FragmentActivity hosting(Fragment component) {
        FragmentActivity room = screen();
        // commitNow adds the fragment to the content frame at once rather than queueing it; the
        // three-second idle then runs main-looper tasks queued within that span.
        room.getSupportFragmentManager().beginTransaction().add(android.R.id.content, component).commitNow();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return room;
    }

    /**
     * Depth-first search in child order that returns the first TextView whose whole text equals
     * the string exactly, or null when no view in the tree matches.
     */
    private static TextView text(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text is in a shown view that has a size and lies in the window. */
    private static void assertShowsWithSize(View root, String text) {
        TextView view = text(root, text);
        // The label itself is the failure message, so a missing view names which text was not
        // found.
        assertNotNull(text, view);
        assertTrue(text + " is not on screen", AppRunner.onScreen(view));
        assertTrue(text + " has no size", view.getWidth() > 0 && view.getHeight() > 0);
    }

    @Test
    public void theAnchorSettingPopupShowsItsWordedButtons() throws Exception {
        MobileLiveAnchorSettingPopupComponent settings = new MobileLiveAnchorSettingPopupComponent();
        // Searching the whole decor view, not only the fragment's view, lets the buttons match
        // wherever they sit in the window.
        View popup = hosting(settings).getWindow().getDecorView();
        for (String button : new String[]{"分享", "弹幕模式", "私聊", "禁言"}) {
            assertShowsWithSize(popup, button);
        }
    }

    @Test
    public void theNobleProfileTabShowsTheCardAndTheServedItems() throws Exception {
        // The static values are saved before being overwritten so the finally block can restore
        // them even when an assertion fails.
        EntIdentity.GrowupCard appCard = EntIdentity.currentCard;
        Object appItems = EntIdentity.flashLightRsp;
        EntIdentity.currentCard = new EntIdentity.GrowupCard();
        EntIdentity.currentCard.uid = 42;
        EntIdentity.currentCard.nick = "Lord Ada";
        EntIdentity.currentCard.nobleLevel = 3;
        // Thirty days in seconds: 30 * 24 * 3600 = 2,592,000; the long literal keeps the product
        // in long arithmetic.
        EntIdentity.currentCard.expireSeconds = 30L * 24 * 3600;
        try {
            // the noble tab's page, as the personal card's tab switcher puts it into the card
            NobleProfileComponet profile = new NobleProfileComponet();
            // Hosted first, so the page is already in place when the service answer is broadcast
            // below.
            hosting(profile);

            // the noble service's answer: two items of the user's flash lights
            NobleCoreHelper.FlashLightRsp items = new NobleCoreHelper.FlashLightRsp();
            items.uid = new Uint32(42);
            for (String level : new String[]{"3", "4"}) {
                Map<String, String> item = new HashMap<>();
                item.put("level", level);
                item.put("state", "0");
                items.actList.add(item);
            }
            // Broadcasts the answer to the onReceive of every registered IEntClient; the
            // one-second idle lets the resulting view updates run before the checks.
            CoreManager.notifyClients(IEntClient.class, "onReceive", items);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertShowsWithSize(profile.getView(), "Lord Ada");
            // The labels expected for the two served items, whose level values are 3 and 4.
            assertShowsWithSize(profile.getView(), "LV3");
            assertShowsWithSize(profile.getView(), "LV4");
        } finally {
            EntIdentity.currentCard = appCard;
            EntIdentity.flashLightRsp = appItems;
        }
    }
}
