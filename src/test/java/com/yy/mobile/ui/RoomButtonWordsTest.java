package com.yy.mobile.ui;

import static com.yy.mobile.ui.EntertainmentRoomOnNarrowScreenTest.at;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.garvato.core.CoreManager;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.ui.profile.ProfileAndGalleryControlsShowTheirContentTest;
import com.yy.mobile.ui.ylink.LiveTemplateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Room buttons that had no word show one that reads and takes the tap: the multi-mic page's bottom row and the video room's sideways mic. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoomButtonWordsTest {
    @Before
    public void startApp() {
        AppRunner.startApp();
    }

    /** Leaves the rooms as RoomTextContrastAndChatLinesTest does (screens closed, upright, out of the channel, cores restored). */
    @After
    public void leave() throws Exception {
        new RoomTextContrastAndChatLinesTest().leave();
    }

    /** The word shows within the button, reads at 4.5:1 on the screen under it, and the button under the word takes its tap. */
    static void showsItsWord(View button, String word, String png) throws Exception {
        View screen = button.getRootView();
        TextView shown = TextColourContrastTest.shownText(screen, word);
        Rect buttonAt = at(button);
        assertTrue(word + " does not show on " + button, shown != null && buttonAt.contains(at(shown)));
        ProfileAndGalleryControlsShowTheirContentTest.png(screen, png);
        assertTrue(word + " does not read on its ground", TextColourContrastTest.reads(shown.getCurrentTextColor(), shown, png));
        assertTrue(word + "'s button does not take its tap", EntertainmentRoomOnNarrowScreenTest.takesItsTap(button));
    }

    @Test
    public void theBottomRowsButtonsAndTheSidewaysMicShowTheirWordsReadAndTakeTheirTaps() throws Exception {
        LiveTemplateActivity page = MobileLiveBottomRowsOnNarrowScreenTest.multiMicPage(true);
        String[] words = {"美颜", "翻转", "分享", "设置"};
        int[] ids = {R.id.iv_switch_beauty, R.id.iv_switch_camera, R.id.iv_share, R.id.iv_setting};
        for (int i = 0; i < ids.length; i++) {
            showsItsWord(page.findViewById(ids[i]), words[i], "MultiMicRowWords");
        }
        // the video room entered from the main screen, held sideways: its mic button (the free mic's, the one shown)
        CoreManager.getChannelController().leaveChannel();
        ActivityController<LiveTemplateActivity> turned = EntertainmentRoomOnNarrowScreenTest.room();
        ChatInputControlsTest.tap(turned.get().getWindow().getDecorView(), R.id.btn_rotate_portrait);
        RuntimeEnvironment.setQualifiers("+land");
        turned.configurationChange();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        View mic = LoadedIconsAndLinkMicApplyListTest.find(turned.get().getWindow().getDecorView(), v -> v.getId() == R.id.horizontal_mic_pic && v.isShown() && v.getWidth() > 0);
        showsItsWord(mic, "发言", "RoomSidewaysMic");
    }
}
