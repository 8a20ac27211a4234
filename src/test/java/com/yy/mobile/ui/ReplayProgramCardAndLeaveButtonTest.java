package com.yy.mobile.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.ui.mobilelive.MobileLiveReplayLeaveActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** On a 320x470 dp phone: the program card and 离开 of the replay and of the replay-leave page read, and the follow icon covers no count. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h470dp")
public class ReplayProgramCardAndLeaveButtonTest {
    /** Started and closed as for ImageButtonsShowAndWorkTest's controls, whose replay path these tests take. */
    private final ImageButtonsShowAndWorkTest controls = new ImageButtonsShowAndWorkTest();

    @Before
    public void startApp() {
        controls.startApp();
    }

    @After
    public void close() throws Exception {
        controls.close();
    }

    /**
     * The contrast of the text on the screen under its top left corner; where the screen is see-through (no frame of
     * the video drawn yet), the ground is the light one that then shows.
     */
    static double contrastOnItsGround(TextView text, String png) throws Exception {
        int ground = TextColourContrastTest.backgroundOf(text, png);
        int alpha = Color.alpha(ground);
        int over = Color.rgb(mix(Color.red(ground), alpha), mix(Color.green(ground), alpha), mix(Color.blue(ground), alpha));
        return TextColourContrastTest.contrast(text.getCurrentTextColor(), over);
    }

    private static int mix(int channel, int alpha) {
        return (channel * alpha + 255 * (255 - alpha)) / 255;
    }

    /** The card's name and count read on it, and its follow icon, where shown, covers neither. */
    private static void assertTheCardReads(Activity screen, String count, String png) throws Exception {
        TextView nick = screen.findViewById(R.id.tv_nick_name);
        TextView online = screen.findViewById(R.id.tv_online_count);
        assertTrue(AppRunner.shows(nick, "加载中") && AppRunner.shows(online, count));
        for (TextView text : new TextView[] {nick, online}) {
            double contrast = contrastOnItsGround(text, png);
            assertTrue(text.getText() + " reads " + contrast + ":1", contrast >= 4.5);
        }
        View follow = screen.findViewById(R.id.img_attention_icon);
        Rect followAt = new Rect(), nickAt = new Rect(), onlineAt = new Rect();
        if (follow.getGlobalVisibleRect(followAt) && follow.isShown()) {
            nick.getGlobalVisibleRect(nickAt);
            online.getGlobalVisibleRect(onlineAt);
            assertTrue("the follow icon " + followAt + " covers " + onlineAt, !Rect.intersects(followAt, nickAt) && !Rect.intersects(followAt, onlineAt));
        }
    }

    @Test
    public void theReplaysAndTheReplayLeavePagesCardAndLeaveReadAndTheFollowIconCoversNoCount() throws Exception {
        FragmentActivity replay = ImageButtonsShowAndWorkTest.playingReplay();
        assertTheCardReads(replay, "...人观看", "ReplayProgramCard");
        TextView leave = replay.findViewById(R.id.btn_leave);
        double contrast = contrastOnItsGround(leave, "ReplayProgramCard");
        assertTrue("离开 reads " + contrast + ":1", AppRunner.shows(leave, "离开") && contrast >= 4.5);
        // the replay ends: the replay-leave page opens with the anchor's card and fans count
        ImageButtonsShowAndWorkTest.tellThePlayer(replay, 6);
        Activity left = AppRunner.screen(Robolectric.buildActivity(MobileLiveReplayLeaveActivity.class,
                Shadows.shadowOf(replay).getNextStartedActivity())).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTheCardReads(left, "粉丝:0", "ReplayLeave");
    }
}
