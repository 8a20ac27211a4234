package com.yy.mobile.ui;

import static com.yy.mobile.ui.EntertainmentRoomOnNarrowScreenTest.at;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.bratevik.outlet.SdkFacade;
import com.duowan.mobile.R;
import com.garvato.core.CoreManager;
import com.garvato.core.PlayedCores;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.ui.profile.ProfileAndGalleryControlsShowTheirContentTest;
import com.yy.mobile.ui.ylink.LiveTemplateActivity;
import com.yy.mobile.util.pref.CommonPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The room's share tip on a 320 dp phone: alone, beside the room's other tip and held sideways. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h470dp")
public class RoomShareTipTest {
    private final CommonPrefs prefs = CommonPrefs.getInstance();
    private final boolean slideSeen = prefs.getBoolean(LiveTemplateActivity.PREF_SLIDE_TIP, false);
    private final boolean shareSeen = prefs.getBoolean(LiveTemplateActivity.PREF_SHARE_TIP, false);

    @Before
    public void startApp() {
        AppRunner.startApp();
    }

    @After
    public void close() throws Exception {
        AppRunner.closeScreens();
        RuntimeEnvironment.setQualifiers("w320dp-h470dp-port");
        CoreManager.getChannelController().leaveChannel();
        SdkFacade.getInstance().deInit();
        PlayedCores.restore();
        prefs.putBoolean(LiveTemplateActivity.PREF_SLIDE_TIP, slideSeen);
        prefs.putBoolean(LiveTemplateActivity.PREF_SHARE_TIP, shareSeen);
    }

    /** The room, its tips seen; then it offers the named tip on its next resume (1 s on). */
    private static void resumeOffering(ActivityController<LiveTemplateActivity> room, String tip) {
        CommonPrefs.getInstance().putBoolean(tip, false);
        room.pause().resume();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    private static ActivityController<LiveTemplateActivity> roomWithTipsSeen() throws Exception {
        CommonPrefs.getInstance().putBoolean(LiveTemplateActivity.PREF_SLIDE_TIP, true);
        CommonPrefs.getInstance().putBoolean(LiveTemplateActivity.PREF_SHARE_TIP, true);
        return EntertainmentRoomOnNarrowScreenTest.room();
    }

    /** Back in the room with the slide tip seen, the share tip shows: a translucent mask whose words read, that takes the room's taps until 知道了 closes it. */
    @Test
    public void theShareTipShowsOverTheRoomAndOnlyItsButtonClosesIt() throws Exception {
        // a viewer who saw the slide tip in an earlier room enters this one, steps out and comes back before its share tip showed
        ActivityController<LiveTemplateActivity> controller = roomWithTipsSeen();
        prefs.putBoolean(LiveTemplateActivity.PREF_SHARE_TIP, false);
        // the room's resume offers the share tip 1 s on
        controller.pause().resume();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        LiveTemplateActivity room = controller.get();
        View screen = room.getWindow().getDecorView();
        ProfileAndGalleryControlsShowTheirContentTest.png(screen, "ShareTip");
        View mask = room.findViewById(R.id.rl_share_tip_container);
        assertEquals("the mask does not cover the room", at(room.findViewById(android.R.id.content)), at(mask));
        int ground = ((ColorDrawable) mask.getBackground()).getColor();
        assertTrue("the mask is not translucent", Color.alpha(ground) > 0x40 && Color.alpha(ground) < 0xF0);
        TextView words = TextColourContrastTest.shownText(screen, room.getString(R.string.share_tip));
        assertTrue("the tip's words do not read", words != null && TextColourContrastTest.reads(words.getCurrentTextColor(), words, "ShareTip"));
        TextView ok = TextColourContrastTest.shownText(screen, "知道了");
        assertTrue("知道了 does not read", ok != null && ok.getId() == R.id.btn_channel_room_share
                && TextColourContrastTest.reads(ok.getCurrentTextColor(), ok, "ShareTip"));
        // a tap on the room's own 分享 under the mask does nothing
        View share = room.findViewById(R.id.btn_share_portrait);
        assertFalse("the room's 分享 takes a tap through the mask", EntertainmentRoomOnNarrowScreenTest.takesItsTap(share));
        MobileLiveBottomRowsOnNarrowScreenTest.tap(room, share);
        assertTrue("a tap outside closed the tip", mask.isShown());
        MobileLiveBottomRowsOnNarrowScreenTest.tap(room, ok);
        assertFalse("知道了 left the tip open", mask.isShown());
        EntertainmentRoomOnNarrowScreenTest.eachButtonTakesItsTap(room);
    }

    /** The user steps out of the room while its slide tip is up and comes back: the share tip's words and 知道了 stand clear of it. */
    @Test
    public void theShareTipShownUnderTheSlideTipStandsClearOfIt() throws Exception {
        ActivityController<LiveTemplateActivity> room = roomWithTipsSeen();
        resumeOffering(room, LiveTemplateActivity.PREF_SLIDE_TIP);
        resumeOffering(room, LiveTemplateActivity.PREF_SHARE_TIP);
        View screen = room.get().getWindow().getDecorView();
        ProfileAndGalleryControlsShowTheirContentTest.png(screen, "ShareTipUnderSlideTip");
        Rect slide = at(screen.findViewById(R.id.sliding_img_query_tip));
        for (View shown : new View[] {TextColourContrastTest.shownText(screen, room.get().getString(R.string.share_tip)),
                screen.findViewById(R.id.btn_channel_room_share)}) {
            assertFalse("the slide tip " + slide + " covers " + shown, Rect.intersects(slide, at(shown)));
        }
        assertTrue(EntertainmentRoomOnNarrowScreenTest.takesItsTap(screen.findViewById(R.id.btn_channel_room_share)));
        assertTrue(EntertainmentRoomOnNarrowScreenTest.takesItsTap(screen.findViewById(R.id.sliding_img_query_tip)));
    }

    /** Held sideways, the room's 分享 stands at the top: the share tip's words do not send the user below. */
    @Test
    public void heldSidewaysTheShareTipsWordsDoNotPointBelow() throws Exception {
        ActivityController<LiveTemplateActivity> room = roomWithTipsSeen();
        ChatInputControlsTest.tap(room.get().getWindow().getDecorView(), R.id.btn_rotate_portrait);
        RuntimeEnvironment.setQualifiers("+land");
        room.configurationChange();
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        resumeOffering(room, LiveTemplateActivity.PREF_SHARE_TIP);
        View screen = room.get().getWindow().getDecorView();
        ProfileAndGalleryControlsShowTheirContentTest.png(screen, "ShareTipSideways");
        TextView words = TextColourContrastTest.shownText(screen, room.get().getString(R.string.share_tip));
        View share = TextColourContrastTest.shownText(screen, "分享");
        assertTrue("the room's 分享 " + at(share) + " stands above the tip's words " + at(words), at(share).bottom < at(words).top);
        assertFalse(words.getText() + " points below", words.getText().toString().contains("下"));
    }
}
