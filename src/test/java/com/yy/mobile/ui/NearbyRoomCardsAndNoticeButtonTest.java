package com.yy.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.garvato.core.LiveListUriConfig;
import com.ixnofen.R;
import com.ixnofen.host.AnswerServer;
import com.ixnofen.host.AppRunner;
import com.sun.net.httpserver.HttpServer;
import com.yy.mobile.ui.home.MainActivity;
import com.yy.mobile.ui.profile.ProfileAndGalleryControlsShowTheirContentTest;
import com.yy.mobile.util.pref.CommonPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The nearby live tab: its served rooms show as cards that enter their rooms, and its live-notice button reads and takes its tap. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NearbyRoomCardsAndNoticeButtonTest {
    @After
    public void closeScreens() {
        AppRunner.closeScreens();
    }

    @Test
    public void eachServedRoomIsACardThatEntersItsRoomAndTheNoticeButtonShows() throws Exception {
        HttpServer server = AnswerServer.start(address -> address.getPath().endsWith("/social/mobyy/near/idx")
                ? "{\"code\":0,\"data\":{\"type\":2000,\"isLastPage\":1,\"data\":["
                + "{\"type\":1,\"uid\":11,\"sid\":100,\"ssid\":100,\"name\":\"Rooftop Piano\",\"desc\":\"Rooftop Piano\",\"distance\":\"1.2km\"},"
                + "{\"type\":1,\"uid\":12,\"sid\":200,\"ssid\":201,\"name\":\"Harbor Lights\",\"desc\":\"Harbor Lights\",\"distance\":\"3.4km\"}]}}"
                : "{\"code\":-1}");
        String given = LiveListUriConfig.dataServerUrl;
        // the home screen shows its rating band over the page at the app's 21st start: the starts that earlier
        // tests made are set aside and given back
        int starts = CommonPrefs.getInstance().getInt("start_times");
        CommonPrefs.getInstance().putInt("start_times", 0);
        try {
            AppRunner.startApp();
            LiveListUriConfig.dataServerUrl = AnswerServer.base(server);
            FragmentActivity main = (FragmentActivity) AppRunner.start(MainActivity.class.getName());
            main.findViewById(R.id.rb_moment).performClick();
            View screen = main.getWindow().getDecorView();
            for (int i = 0; i < 300 && !AppRunner.shows(screen, "Harbor Lights"); i++) {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
            ProfileAndGalleryControlsShowTheirContentTest.png(screen, "Nearby");
            // each room is its own card: a cover with its words under it, side by side; the row's third cell stays blank
            View first = screen.findViewById(R.id.triple_thumb_left);
            View second = screen.findViewById(R.id.triple_thumb_medium);
            for (View cover : new View[]{first, second}) {
                assertTrue("a room's cover is not shown", AppRunner.onScreen(cover) && cover.getWidth() >= 80 && cover.getHeight() >= 80);
            }
            int[] left = new int[2], right = new int[2];
            first.getLocationInWindow(left);
            second.getLocationInWindow(right);
            assertTrue("the cards overlap", left[0] + first.getWidth() <= right[0]);
            // the list takes the page down to the tab bar (the notice tip the code adds to the page in RelativeLayout
            // params took a band of its height under the list)
            View list = screen.findViewById(R.id.near_by_list_view), tabBar = screen.findViewById(R.id.main_tab_bar);
            int[] listAt = new int[2], barAt = new int[2];
            list.getLocationInWindow(listAt);
            tabBar.getLocationInWindow(barAt);
            assertEquals("the nearby list ends above the tab bar", barAt[1], listAt[1] + list.getHeight());
            // each card's cover shows apart from the page, and its words read under it
            android.graphics.Bitmap shown = ProfileAndGalleryControlsShowTheirContentTest.png(screen, "Nearby");
            View blank = screen.findViewById(R.id.triple_thumb_right);
            int[] blankAt = new int[2];
            blank.getLocationInWindow(blankAt);
            int page = shown.getPixel(blankAt[0] + blank.getWidth() / 2, blankAt[1] + blank.getHeight() / 2);
            for (View cover : new View[]{first, second}) {
                int[] at = new int[2];
                cover.getLocationInWindow(at);
                assertTrue("a room's cover does not show on the page",
                        TextColourContrastTest.contrast(shown.getPixel(at[0] + cover.getWidth() / 2, at[1] + cover.getHeight() / 2), page) >= 1.5);
            }
            for (String name : new String[]{"Rooftop Piano", "Harbor Lights"}) {
                TextView words = TextColourContrastTest.shownText(screen, name);
                assertTrue(name + " is not shown under its cover", words != null && AppRunner.onScreen(words));
                assertTrue(name + " does not read", TextColourContrastTest.reads(words.getCurrentTextColor(), words, "NearbyWords"));
            }
            assertFalse(screen.findViewById(R.id.triple_thumb_right).isShown());
            // a tap on the second card enters its room
            assertTrue(EntertainmentRoomOnNarrowScreenTest.takesItsTap(second));
            second.performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Intent entered = Shadows.shadowOf(main).getNextStartedActivity();
            assertEquals(200L, entered.getLongExtra("channel_sid", 0));
            assertEquals(201L, entered.getLongExtra("channel_ssid", 0));
            // the live-notice button reads on the title bar and takes its tap
            TextView notice = screen.findViewById(R.id.img_live_notice);
            assertTrue(AppRunner.shows(notice, "开播提醒") && EntertainmentRoomOnNarrowScreenTest.takesItsTap(notice));
            assertTrue(TextColourContrastTest.contrast(notice.getCurrentTextColor(), TextColourContrastTest.backgroundOf(notice, "NearbyNotice")) >= 4.5);
        } finally {
            CommonPrefs.getInstance().putInt("start_times", starts);
            LiveListUriConfig.dataServerUrl = given;
            server.stop(0);
        }
    }
}
