/*
 * Checks the team-matching screen on a narrow 320 by 470 dp screen, for a user whose saved grade
 * and account are empty. Each test writes preferences keyed by the signed-in user's id, then opens
 * the screen through TextColourContrastTest.opened and dismisses the guide overlay if it shows.
 * The first test checks the empty form: the disabled start button and the unselected tab must meet
 * 4.5:1 contrast, and the grade row must show a readable hint and open the picker found by the tag
 * playWithMC. The second test empties the shared config's rank list, picks a grade, merges a rank
 * list into the config and picks again, restoring the list in a finally block.
 */
package com.yy.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.garvato.core.CoreManager;
import com.garvato.core.config.ConfigService;
import com.garvato.core.config.model.GameAssistConfig;
import com.ixnofen.R;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.increasegrade.FormATeamActivity;
import com.yy.mobile.ui.profile.ProfileAndGalleryControlsShowTheirContentTest;
import com.yy.mobile.util.pref.CommonPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The team matching page before a grade and an account are given, on a 320 dp phone: its grade row, disabled start and other tab read. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h470dp")
public class TeamMatchEmptyFormTest {
    @Before
    public void startApp() {
        // Each test starts from a started app, and the After method below closes the screens it
        // opened.
        AppRunner.startApp();
    }

    @After
    public void close() {
        AppRunner.closeScreens();
    }

    @Test
    public void theGradeRowTheDisabledStartAndTheOtherTabRead() throws Exception {
        // the page as a user who never matched a team sees it: no saved grade or account
        String user = String.valueOf(CoreManager.getAuthCore().getUserId());
        // Each key is prefixed with the auth core's user id, so these values apply only to the
        // account the test runs as. They are written before the screen opens so they are already
        // in place when it starts.
        CommonPrefs.getInstance().putInt(user + FormATeamActivity.LAST_GRADE_KEY, -1);
        CommonPrefs.getInstance().putString(user + FormATeamActivity.LAST_WX_ACCOUNT_KEY, "");
        // With the login type on TYPE_WX, the qq tab checked below is the other, unselected tab.
        CommonPrefs.getInstance().putInt(user + FormATeamActivity.LAST_LOGIN_TYPE_KEY, FormATeamActivity.TYPE_WX);
        // Opens the screen from a blank host and lets one second of main-looper work run before
        // the checks.
        FormATeamActivity team = TextColourContrastTest.opened(FormATeamActivity::navigateFrom, FormATeamActivity.class);
        // The guide overlay is dismissed only when it is shown, so the screenshot and the taps
        // reach the form underneath.
        if (team.findViewById(R.id.guide_layout).isShown()) {
            ChatInputControlsTest.tap(team.getWindow().getDecorView(), R.id.i_know);
        }
        // The same image name is passed to every contrast check below, and each check renders the
        // screen again to sample the background behind its view.
        ProfileAndGalleryControlsShowTheirContentTest.png(team.getWindow().getDecorView(), "FormATeamEmpty");
        TextView start = team.findViewById(R.id.start_match_button);
        // With no grade and no account the start button must be disabled, yet the next check still
        // requires its text to read at 4.5:1.
        assertFalse(start.isEnabled());
        assertTrue("the disabled 开始匹配 does not read", AppRunner.shows(start, "开始匹配") && TextColourContrastTest.reads(start.getCurrentTextColor(), start, "FormATeamEmpty"));
        TextView qq = team.findViewById(R.id.qq_textview);
        assertTrue("the other tab does not read", TextColourContrastTest.reads(qq.getCurrentTextColor(), qq, "FormATeamEmpty"));
        // the grade row says what its tap gives, and its tap opens the grade picker
        TextView grade = team.findViewById(R.id.choose_grade_text);
        // The row must be on screen with empty text and a non-empty hint, and it is the hint
        // colour that must meet 4.5:1, because only the hint is drawn.
        assertTrue("the grade row is blank", AppRunner.onScreen(grade) && grade.length() == 0 && grade.getHint() != null && grade.getHint().length() > 0
                && TextColourContrastTest.reads(grade.getCurrentHintTextColor(), grade, "FormATeamEmpty"));
        android.view.View row = team.findViewById(R.id.layout_grade);
        // Confirms the row itself takes the tap before the click below is sent to it directly.
        assertTrue(EntertainmentRoomOnNarrowScreenTest.takesItsTap(row));
        row.performClick();
        // One second of main-looper time lets the dialog that the click posts come up before its
        // fragment is looked up.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // If no fragment has the tag, this line fails with a null pointer rather than the
        // assertion message.
        assertTrue("no grade picker", ((DialogFragment) team.getSupportFragmentManager().findFragmentByTag("playWithMC")).getDialog().isShowing());
    }

    /** A grade picked once the game's ranks have come with the config is the rank that the picker's wheel offers. */
    @Test
    public void aGradePickedAfterTheGameRanksArriveIsTheRankTheWheelOffers() throws Exception {
        String user = String.valueOf(CoreManager.getAuthCore().getUserId());
        CommonPrefs.getInstance().putInt(user + FormATeamActivity.LAST_GRADE_KEY, -1);
        GameAssistConfig.GameAssistData config = CoreManager.getCore(ConfigService.class).obtainConfig(GameAssistConfig.class).getGameAssistData();
        // The list is copied before it is cleared, because the config object is shared app state
        // that later tests read. The finally block puts the copy back.
        List<String> before = new ArrayList<>(config.rankList);
        // With the list empty, the picker opens without any ranks from the config.
        config.rankList.clear();
        try {
            FormATeamActivity team = TextColourContrastTest.opened(FormATeamActivity::navigateFrom, FormATeamActivity.class);
            if (team.findViewById(R.id.guide_layout).isShown()) {
                ChatInputControlsTest.tap(team.getWindow().getDecorView(), R.id.i_know);
            }
            // the first pick, before any ranks came: the wheel's own middle grade
            ChatInputControlsTest.tap(team.getWindow().getDecorView(), R.id.layout_grade);
            DialogFragment picker = (DialogFragment) team.getSupportFragmentManager().findFragmentByTag("playWithMC");
            // Taps OK in the picker's own dialog window, accepting whatever the wheel currently
            // shows.
            ChatInputControlsTest.tap(picker.getDialog().getWindow().getDecorView(), R.id.tv_play_with_mc_choose_level_ok);
            TextView grade = team.findViewById(R.id.choose_grade_text);
            assertEquals("黄金", grade.getText().toString());
            // the game's ranks come with the config, and the user picks again
            config.merge(Collections.singletonMap("game_rank_list", "[\"倔强青铜\",\"秩序白银\",\"荣耀黄金\",\"尊贵铂金\",\"永恒钻石\",\"至尊星耀\",\"最强王者\"]"),
                    Collections.<String, String>emptyMap());
            // The same picker fragment, which was fetched on the first pick, receives the OK tap
            // again. The expected name is the third entry of the merged list, the same wheel
            // position that the first pick took.
            ChatInputControlsTest.tap(team.getWindow().getDecorView(), R.id.layout_grade);
            ChatInputControlsTest.tap(picker.getDialog().getWindow().getDecorView(), R.id.tv_play_with_mc_choose_level_ok);
            assertEquals("荣耀黄金", grade.getText().toString());
        } finally {
            // Clearing before addAll makes the restored list exactly the saved copy, with no
            // merged ranks left in it.
            config.rankList.clear();
            config.rankList.addAll(before);
        }
    }
}
