package com.yy.mobile.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.widget.Switch;

import com.yy.mobile.ui.profile.I46ProfileScreensTest;
import com.yy.mobile.ui.setting.AddFriendSettingActivity;
import com.yy.mobile.ui.setting.DeatailAnswerQuestionActivity;
import com.yy.mobile.ui.setting.MsgNoticeActivity;
import com.yy.mobile.ui.setting.PushSettingActivity;
import com.yy.mobile.ui.utils.NavigationUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Issue 59 item 6 on a 320x470 dp phone: the OFF and ON words of the settings screens' switches read on their knobs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h470dp")
public class I59SwitchWordsTest {
    private final I51ScreensTest signedIn = new I51ScreensTest();

    @Before
    public void startApp() throws Exception {
        signedIn.startApp();
    }

    @After
    public void close() throws Exception {
        signedIn.close();
    }

    /** The contrast of the word on each shown switch's knob, read from the screen: its commonest colour against the one that stands out most. */
    private static void everySwitchsWordReads(Activity screen, String png) throws Exception {
        List<Switch> switches = new ArrayList<>();
        I35RoomTest.find(screen.getWindow().getDecorView(), v -> v instanceof Switch && v.isShown() && switches.add((Switch) v) && false);
        assertTrue(png + " shows no switch", !switches.isEmpty());
        Bitmap shown = I46ProfileScreensTest.png(screen.getWindow().getDecorView(), png);
        for (Switch each : switches) {
            Rect knob = new Rect(each.getThumbDrawable().getBounds());
            int[] at = new int[2];
            each.getLocationInWindow(at);
            knob.offset(at[0] + each.getScrollX(), at[1]);
            Map<Integer, Integer> counts = new HashMap<>();
            for (int x = knob.left; x < knob.right; x++) {
                for (int y = knob.top; y < knob.bottom; y++) {
                    counts.merge(shown.getPixel(x, y), 1, Integer::sum);
                }
            }
            int ground = counts.entrySet().stream().max(Map.Entry.comparingByValue()).get().getKey();
            double most = counts.keySet().stream().mapToDouble(c -> I51ColoursTest.contrast(c, ground)).max().getAsDouble();
            String word = String.valueOf(each.isChecked() ? each.getTextOn() : each.getTextOff());
            assertTrue(png + ": " + word + " reads at " + most + ":1 on its knob", most >= 4.5);
        }
    }

    @Test
    public void theNoticeAndPushSwitchesWordsReadOffAndOn() throws Exception {
        Activity notices = I51ScreensTest.opened(NavigationUtils::toMsgNotice, MsgNoticeActivity.class);
        everySwitchsWordReads(notices, "I59NoticeSwitches");
        Activity push = I51ScreensTest.opened(NavigationUtils::toPushSetting, PushSettingActivity.class);
        everySwitchsWordReads(push, "I59PushSwitches");
        push.findViewById(com.ixnofen.R.id.mobpush_switch).performClick();
        I51ScreensTest.settle();
        everySwitchsWordReads(push, "I59PushSwitchesTapped");
    }

    @Test
    public void theAddFriendSwitchesWordsRead() throws Exception {
        everySwitchsWordReads(I51ScreensTest.opened(NavigationUtils::toAddFriendSetting, AddFriendSettingActivity.class), "I59AddFriendSwitches");
        Activity answer = I51ScreensTest.opened(host -> NavigationUtils.toDetailAnswerQuestion(host, "你的家乡在哪里？", 1),
                DeatailAnswerQuestionActivity.class);
        everySwitchsWordReads(answer, "I59AnswerSwitch");
        android.widget.EditText field = answer.findViewById(com.ixnofen.R.id.et_answer_question);
        assertTrue("the answer's hint does not read", I51ColoursTest.reads(field.getCurrentHintTextColor(), field, "I59AnswerSwitch"));
    }
}
