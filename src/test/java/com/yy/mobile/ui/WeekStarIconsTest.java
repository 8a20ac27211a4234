/*
 * Checks that two served week-star messages, the dan grade of a room's rank and the week-star
 * broadcast, show their loaded icons in a room. Before each test the app starts and inARoom(42L,
 * 77L) is called, and after each test the rooms built by the helpers are closed. Each test builds
 * a room with chosen modules, puts the path from redIcon into a protocol message and passes the
 * message to receive. It then waits with waitFor until red or redImage holds for the shown
 * drawable or text.
 */
package com.yy.mobile.ui;

import static com.yy.mobile.ui.LoadedIconsAndLinkMicApplyListTest.find;
import static com.yy.mobile.ui.LoadedIconsAndLinkMicApplyListTest.hosting;
import static com.yy.mobile.ui.LoadedIconsAndLinkMicApplyListTest.inARoom;
import static com.yy.mobile.ui.LoadedIconsAndLinkMicApplyListTest.receive;
import static com.yy.mobile.ui.LoadedIconsAndLinkMicApplyListTest.red;
import static com.yy.mobile.ui.LoadedIconsAndLinkMicApplyListTest.redIcon;
import static com.yy.mobile.ui.LoadedIconsAndLinkMicApplyListTest.redImage;
import static com.yy.mobile.ui.LoadedIconsAndLinkMicApplyListTest.roomWith;
import static com.yy.mobile.ui.LoadedIconsAndLinkMicApplyListTest.waitFor;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.ixnofen.host.AppRunner;
import com.yy.live.basic.ELModudleConfig;
import com.yy.live.livetemplate.LiveComponent;
import com.yy.mobile.ui.weekstar.core.WeekStarProtocol;
import com.yy.mobile.yyprotocol.core.Uint32;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The week star's dan grade panel and the week-star broadcast show their loaded icons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeekStarIconsTest {

    @After
    public void closeRooms() {
        // Rooms are closed after each test so their modules do not hear the next test's messages.
        LoadedIconsAndLinkMicApplyListTest.closeHosts();
    }

    @Before
    public void startApp() throws Exception {
        AppRunner.startApp();
        // The second argument, 77, matches the reqAnchorId of the rank response below.
        inARoom(42L, 77L);
    }

    @Test
    public void aServedDanGradeShowsItsPanelWithTheLoadedGiftIcon() throws Exception {
        FragmentActivity room = roomWith("richtop.RichTopModule");
        // the anchor holds no top rank but a gold dan grade
        WeekStarProtocol.WeekStarRankResponse rank = new WeekStarProtocol.WeekStarRankResponse();
        rank.reqAnchorId = new Uint32(77);
        // extendInfo holds only strings, so the dan grade is sent as "3" and the icon as a path.
        rank.extendInfo.put("dan_info", "3");
        rank.extendInfo.put("dan_url", redIcon("dan_gift.png").getPath());
        receive(rank);
        ImageView gift = room.findViewById(R.id.week_star_gift);
        // Waits for the icon to be shown and red, then also requires it to be placed on screen.
        waitFor(() -> gift.isShown() && red(gift.getDrawable()));
        assertTrue(AppRunner.onScreen(gift) && red(gift.getDrawable()));
    }

    @Test
    public void aServedWeekStarBroadcastShowsItsLoadedIcon() throws Exception {
        ELModudleConfig.ModuleConfig modules = new ELModudleConfig.ModuleConfig();
        // The broadcast test needs the rich-top module together with the full-service broadcast
        // module.
        modules.modules = new String[]{"richtop.RichTopModule", "DiamondBroadcastModule.ui.FullSeviceBoradCastModule"};
        FragmentActivity room = hosting(LiveComponent.newInstance(modules));
        WeekStarProtocol.WeekStarBroadcastNotify broadcast = new WeekStarProtocol.WeekStarBroadcastNotify();
        broadcast.topCid = new Uint32(1000);
        broadcast.subCid = new Uint32(1001);
        broadcast.anchorNick = "Bob";
        broadcast.icon_url = redIcon("week_star_broadcast.png").getPath();
        // The template's placeholders #nick_name#, #icon_url# and #cid# are filled from the
        // message's fields, and the check below looks for the filled-in nick, Bob.
        broadcast.textInfo = "恭喜#nick_name#获得周星#icon_url#，快去#cid#围观";
        receive(broadcast);
        // A one-element array lets the lambda store the view it finds.
        TextView[] text = new TextView[1];
        // Looks anywhere in the window for a styled TextView whose image satisfies redImage, and
        // keeps the first one found.
        waitFor(() -> (text[0] = find(room.getWindow().getDecorView(), v -> v instanceof TextView
                && ((TextView) v).getText() instanceof Spanned && redImage((TextView) v))) != null);
        assertTrue(text[0] != null && AppRunner.onScreen(text[0]) && text[0].getText().toString().contains("Bob"));
        // the banner's 8 s slot ends, freeing the app's broadcast queue (a singleton) for the next room
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
    }
}
