/*
 * Renders screens at 320 dp by 470 dp with native graphics and checks them against screenshots:
 * texts must reach 4.5:1 contrast and icon buttons 3:1 against what lies under them, and taps must
 * reach them. Each test opens one screen from a signed-in MainActivity, picks views by id or by
 * shown text, and passes them to reads or shows with a screenshot name. tap sends touch events
 * through the window's root view, so anything covering a button catches the touch instead. The
 * cores played in startApp and the flags cleared in close are app-wide, so every test starts from
 * the same state.
 */
package com.yy.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.garvato.core.CoreManager;
import com.garvato.core.PlayedCores;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.channel.channelout.IChannelOutClient;
import com.garvato.core.profile.MyChannelInfo;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.ui.home.MainActivity;
import com.yy.mobile.ui.mobilelive.LiveReplayInfo;
import com.yy.mobile.ui.mobilelive.MobileLiveLeaveActivity;
import com.yy.mobile.ui.profile.ProfileAndGalleryControlsShowTheirContentTest;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.utils.rest.RestRouter;
import com.yy.mobile.ui.widget.photopicker.AlbumPickActivity;
import com.yy.utils.DensityUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * On a 320 dp phone, words read and icon buttons show on their grounds: the 1931 tabs' words, the 1931 photo picker's back, my
 * channels' live mark and manage button, the live leave page's buttons, the screen-recording preview's texts and scan button, 预告's nav button.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h470dp")
public class WordsAndIconButtonsOnNarrowScreenTest {
    /**
     * The signed-in main screen that each test opens its own screen from; it is set anew before
     * every test.
     */
    private Activity main;

    @Before
    public void startApp() throws Exception {
        AppRunner.startApp();
        // Played before MainActivity starts, so the main screen is built for signed-in user 42;
        // the record screen and the channel query below use the same id.
        PlayedCores.play(IAuthCore.class, "isLogined", true, "getUserId", 42L);
        main = AppRunner.start(MainActivity.class.getName());
        DensityUtils.getInstance().init(main);
    }

    @After
    public void close() throws Exception {
        // Screens close before the played cores are restored, so closing them still runs against
        // the played cores.
        AppRunner.closeScreens();
        PlayedCores.restore();
        // the camera preview turns the app-wide screen-recording mode and "recording enabled" flags on; later rooms start without them
        com.garvato.core.channel.LastChosenGame.setFirstFlag(false);
        com.garvato.core.channel.LastChosenGame.setRecordEnabled(false);
    }

    /** Whether the text is shown and its colour (laid over the screen where it is translucent) reads at 4.5:1 on the screen under it. */
    static boolean reads(TextView text, int colour, String png) throws Exception {
        // Null, hidden, or empty with no hint gives false. Because && binds tighter than ||, an
        // empty text that has a hint still goes on to be measured, which lets a hint colour be
        // checked.
        if (text == null || !text.isShown() || text.length() == 0 && text.getHint() == null) {
            return false;
        }
        // The ground under the text, as TextColourContrastTest.backgroundOf gives it for the
        // screenshot named png.
        int ground = TextColourContrastTest.backgroundOf(text, png);
        // The colour is blended over the ground channel by channel using its alpha. For example,
        // white at alpha 128 (a ≈ 0.502) on black gives round(255 × 0.502) = 128 per channel, and
        // that grey is what gets compared, so a faint colour cannot pass on its opaque value.
        float a = Color.alpha(colour) / 255f;
        int seen = Color.rgb(Math.round(Color.red(colour) * a + Color.red(ground) * (1 - a)),
                Math.round(Color.green(colour) * a + Color.green(ground) * (1 - a)),
                Math.round(Color.blue(colour) * a + Color.blue(ground) * (1 - a)));
        // A value of exactly 4.5 passes.
        return TextColourContrastTest.contrast(seen, ground) >= 4.5;
    }

    private static boolean reads(TextView text, String png) throws Exception {
        // Uses the colour for the text's current state, so a checked or disabled view is measured
        // in the colour it shows now.
        return reads(text, text.getCurrentTextColor(), png);
    }

    /** Whether the image is on screen and its middle stands out (3:1, a control's contrast) from the ground just inside the given view's corner. */
    static boolean shows(ImageView image, View ground, String png) throws Exception {
        // A zero width or height or a missing drawable means nothing is drawn, so it fails before
        // any pixel is read.
        if (!AppRunner.onScreen(image) || image.getWidth() == 0 || image.getHeight() == 0 || image.getDrawable() == null) {
            return false;
        }
        Bitmap screen = ProfileAndGalleryControlsShowTheirContentTest.png(image, png);
        int[] at = new int[2];
        image.getLocationInWindow(at);
        // Samples the middle pixel in window coordinates, with integer halves rounding down: an
        // image at (100, 40) sized 24 × 24 is sampled at (112, 52).
        int middle = screen.getPixel(at[0] + image.getWidth() / 2, at[1] + image.getHeight() / 2);
        // The sample is compared with the ground of the view passed as ground, not the image's
        // own; a ratio of 3 or more passes.
        return TextColourContrastTest.contrast(middle, TextColourContrastTest.backgroundOf(ground, png)) >= 3;
    }

    /** A finger put down on the view's middle and lifted there. */
    static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The view's centre in window space: a 40 × 40 view at (280, 30) is pressed at (300, 50).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Sent to the root view rather than the view itself, so the touch goes through normal hit
        // testing and a view drawn over the button would take it.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // 200 ms of idling pass between down and up, and the up event carries that later time, so
        // the two form one short press.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, x, y, 0));
        // A second of idling lets the posted click, and any screen start it causes, run before the
        // caller checks.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static List<CheckedTextView> tabs(ViewGroup row) {
        List<CheckedTextView> tabs = new ArrayList<>();
        // Only direct CheckedTextView children are kept, in row order; other children are skipped,
        // so indexes count tabs only.
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof CheckedTextView) {
                tabs.add((CheckedTextView) row.getChildAt(i));
            }
        }
        return tabs;
    }

    @Test
    public void the1931TabWordsReadOnTheCurrentTabAndOnTheOthers() throws Exception {
        // Three tabs served as JSON. The whole list is URI-encoded into the route, so its quotes,
        // commas and the slashes inside each actionUrl are escaped.
        String served = "[{\"tabId\":1,\"tabName\":\"论坛\",\"actionUrl\":\"http://localhost/1931/1\"},"
                + "{\"tabId\":2,\"tabName\":\"成员\",\"actionUrl\":\"http://localhost/1931/2\"},"
                + "{\"tabId\":3,\"tabName\":\"照片\",\"actionUrl\":\"http://localhost/1931/3\"}]";
        RestRouter.getInstance().open(main, "garvato://1931/Tabs/" + Uri.encode(served), null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Activity tabsScreen = SafeCenterAndPhotoScreensTest.follow(main);
        List<CheckedTextView> tabs = tabs(tabsScreen.findViewById(R.id.title_tabs));
        assertEquals(3, tabs.size());
        // Tab 0 is checked as current without a tap, then 2 and 1 are tapped. Each tab is thus
        // current once and every tab is measured both checked and unchecked, against SharpTabs0,
        // SharpTabs2 and SharpTabs1 in turn.
        for (int current : new int[] {0, 2, 1}) {
            if (current != 0) {
                tap(tabs.get(current));
            }
            for (int i = 0; i < 3; i++) {
                CheckedTextView tab = tabs.get(i);
                // Exactly one tab may be checked: the current one.
                assertEquals(i == current, tab.isChecked());
                assertTrue(tab.getText() + " does not read with tab " + current + " current", reads(tab, "SharpTabs" + current));
            }
        }
    }

    @Test
    public void the1931PhotoPickersBackShowsOnItsTitleBarAndOpensTheAlbums() throws Exception {
        Activity picker = SafeCenterAndPhotoScreensTest.the1931Picker(main);
        ViewGroup left = picker.findViewById(R.id.title_left);
        // The back button is matched by the helper's predicate (a shown ImageView with a drawable
        // inside the title's left part) rather than by an id.
        ImageView back = LoadedIconsAndLinkMicApplyListTest.find(left, v -> v instanceof ImageView && v.isShown() && ((ImageView) v).getDrawable() != null);
        assertTrue("the back button does not show on the 1931 title bar", shows(back, left, "1931Picker"));
        assertTrue("相片胶卷 does not read", reads(TextColourContrastTest.shownText(picker.getWindow().getDecorView(), "相片胶卷"), "1931Picker"));
        assertTrue(EntertainmentRoomOnNarrowScreenTest.takesItsTap(back));
        tap(back);
        // Tapping back must start the album screen, read from the picker's queue of started
        // intents.
        assertEquals(AlbumPickActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myChannelsShowTheLiveMarkAndTheManageButtonAndEachTakesItsTap() throws Exception {
        // Opens the record screen for user 42, the played signed-in id.
        NavigationUtils.toRecordActivity(main, 42L, 0);
        Activity records = SafeCenterAndPhotoScreensTest.follow(main);
        ArrayList<MyChannelInfo> channels = new ArrayList<>();
        // Two channels with ids of 1000 plus the list's size at the time, so 1000 for Morning
        // Songs and 1001 for Night Talk. Only the first, added while the list is still empty, is
        // living.
        for (String name : new String[] {"Morning Songs", "Night Talk"}) {
            MyChannelInfo channel = new MyChannelInfo();
            channel.setChannelName(name);
            channel.setTopSid(1000 + channels.size());
            channel.setSubSid(1000 + channels.size());
            channel.setRole(255);
            channel.setLiving(channels.isEmpty());
            channels.add(channel);
        }
        // The list arrives as the query answer for user 42 through CoreManager; idling lets the
        // rows be built and laid out.
        CoreManager.notifyClients(IChannelOutClient.class, "onQueryMyChannel", 0, 42L, channels, true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A row is the grandparent of its name text; the live mark and the manage button are
        // looked up inside that row.
        View living = (View) TextColourContrastTest.shownText(records.getWindow().getDecorView(), "Morning Songs").getParent().getParent();
        View resting = (View) TextColourContrastTest.shownText(records.getWindow().getDecorView(), "Night Talk").getParent().getParent();
        ImageView mark = living.findViewById(R.id.livingIcon);
        ImageView manage = living.findViewById(R.id.more_manager);
        assertTrue("the live mark does not show", shows(mark, living, "MyChannelsLiveMark"));
        // The resting row's mark must not be shown at all.
        assertTrue("the resting channel shows a live mark", !resting.findViewById(R.id.livingIcon).isShown());
        assertTrue("the manage button does not show", shows(manage, living, "MyChannelsLiveMark")
                && shows(resting.findViewById(R.id.more_manager), resting, "MyChannelsLiveMark"));
        // the manage button opens the room's manage page; a tap on the live mark opens the channel as its row does
        assertTrue(EntertainmentRoomOnNarrowScreenTest.takesItsTap(manage));
        tap(manage);
        // Each getNextStartedActivity call takes the next started intent off the queue, so the
        // manage page's intent is consumed here and cannot be mistaken for the mark's.
        Intent managePage = shadowOf(records).getNextStartedActivity();
        // The manage page is recognised by a sid entry in the string form of its extras.
        assertTrue(managePage != null && String.valueOf(managePage.getExtras()).contains("sid="));
        tap(mark);
        assertEquals(com.yy.mobile.ui.ylink.ChannelPrepareActivity.class.getName(), shadowOf(records).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theLiveLeavePagesButtonsReadOnTheirGround() throws Exception {
        // Opens the leave page with a full set of live details; the first button checks run on
        // this state against the LiveLeave screenshot.
        LiveActivityNavigator.toMobileLiveLeaveWithDetails(main, false, 10, 3, 5, 3725, 42, "r1", "http://replay.example/r1",
                null, "live", "replay", null, false, 0, 1, 2, 0, false);
        Activity leave = SafeCenterAndPhotoScreensTest.follow(main);
        // Both the replay button and the return button must read and take a tap.
        for (int id : new int[] {R.id.mobile_live_leave_watch_replay_layout, R.id.btn_mobile_live_return_page}) {
            TextView button = leave.findViewById(id);
            assertTrue(button.getText() + " does not read", reads(button, "LiveLeave"));
            assertTrue(EntertainmentRoomOnNarrowScreenTest.takesItsTap(button));
        }
        // the other states the live's end gives the first button: 观看回放 disabled while a channel waits to be returned
        // to, and, when the anchor's live was turned over, 继续直播 on the ground the page sets, enabled or disabled
        LiveReplayInfo waiting = new LiveReplayInfo(42).setOffsetAndLimit(7, 8);
        LiveReplayInfo turned = new LiveReplayInfo(42).setResult(true, MobileLiveLeaveActivity.LEAVE_REASON_ERROR);
        LiveReplayInfo turnedWaiting = new LiveReplayInfo(42).setResult(true, MobileLiveLeaveActivity.LEAVE_REASON_ERROR).setOffsetAndLimit(7, 8);
        // Each state opens a fresh leave page, and its first button is taken from that page.
        for (LiveReplayInfo state : new LiveReplayInfo[] {waiting, turned, turnedWaiting}) {
            LiveActivityNavigator.toMobileLiveLeave(main, state);
            TextView first = SafeCenterAndPhotoScreensTest.follow(main).findViewById(R.id.mobile_live_leave_watch_replay_layout);
            // The screenshot name follows the state: a finished state with a disabled button is
            // checked against LiveLeaveTurnedDisabled, and an unfinished one with an enabled
            // button against LiveLeave.
            String png = "LiveLeave" + (state.isFinished ? "Turned" : "") + (first.isEnabled() ? "" : "Disabled");
            // The button is enabled exactly when the state's offset is 0.
            assertEquals(state.offset == 0, first.isEnabled());
            // The button's word depends only on isFinished, and the button must both show that
            // word and read in its state's colour.
            assertTrue(first.getText() + " does not read in " + png, AppRunner.shows(first, state.isFinished ? "继续直播" : "观看回放") && reads(first, png));
        }
    }

    @Test
    public void theScreenRecordingPreviewsWordsReadOnItsDarkGroundAndItsScanButtonShowsAWordAndTakesTheTap() throws Exception {
        // Signed out here, before the preview opens; the 请登录 check below expects this.
        PlayedCores.play(IAuthCore.class, "isLogined", false, "getUserId", 0L);
        LiveActivityNavigator.toCameraPerviewActivity(main);
        Activity preview = SafeCenterAndPhotoScreensTest.follow(main);
        View screen = preview.getWindow().getDecorView();
        // Checked first, since every later assertion is about that mode's layout.
        assertTrue("the preview is not in screen-recording mode", AppRunner.shows(screen, "开始录屏直播"));
        TextView title = preview.findViewById(R.id.title_input);
        TextView rules = preview.findViewById(R.id.tv_mobile_live_agree_observe_rules);
        // the rules' name takes the colour its spans paint it in
        TextPaint name = new TextPaint();
        // Spans touching characters 9 to 10 are applied in order to a fresh paint, so its colour
        // ends as the last one any span sets. With no such span it keeps the paint's default
        // colour.
        for (CharacterStyle span : ((Spanned) rules.getText()).getSpans(9, 10, CharacterStyle.class)) {
            span.updateDrawState(name);
        }
        assertTrue("请登录 does not read", reads(TextColourContrastTest.shownText(screen, "请登录"), "RecordPreview"));
        // The title must be empty so that its hint is what shows; the hint colour, not the text
        // colour, is blended and measured.
        assertTrue("the title hint does not read", title.length() == 0 && reads(title, title.getCurrentHintTextColor(), "RecordPreview"));
        // The rules line is measured twice: in its plain colour and in the colour of its spans.
        assertTrue("the rules line does not read", reads(rules, "RecordPreview") && reads(rules, name.getColor(), "RecordPreview"));
        assertTrue("开始录屏直播 does not read", reads(preview.findViewById(R.id.start_live), "RecordPreview"));

        ImageView scan = preview.findViewById(R.id.scan_QR);
        assertTrue("the scan button does not show", shows(scan, preview.findViewById(R.id.ll_preview_top), "RecordPreview"));
        TextView word = TextColourContrastTest.shownText(screen, "扫码");
        int[] wordAt = new int[2], scanAt = new int[2];
        word.getLocationInWindow(wordAt);
        scan.getLocationInWindow(scanAt);
        // 扫码 must lie wholly inside the scan button and must also read. For example, a 28 × 10
        // word at (286, 58) fits a 40 × 40 button at (280, 30), since 314 ≤ 320 and 68 ≤ 70.
        assertTrue("扫码 does not stand on the scan button", wordAt[0] >= scanAt[0] && wordAt[0] + word.getWidth() <= scanAt[0] + scan.getWidth()
                && wordAt[1] >= scanAt[1] && wordAt[1] + word.getHeight() <= scanAt[1] + scan.getHeight() && reads(word, "RecordPreview"));
        assertTrue(EntertainmentRoomOnNarrowScreenTest.takesItsTap(scan));
        tap(scan);
        // The QR screen is matched by its full class name as a string.
        assertEquals("com.yy.mobile.ui.channeltemplate.template.mobilelive.PushRtmp.QRCodeFromYYPartnerActivity",
                shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePreviewListsNavButtonShowsOnItsTitleBarAndOpensTheCategories() throws Exception {
        RestRouter.getInstance().open(main, "garvato://YY5LiveIndex/previewList", null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Activity previews = SafeCenterAndPhotoScreensTest.follow(main);
        ViewGroup right = previews.findViewById(R.id.title_right);
        // The icon is checked for showing, while its parent is what takes the tap.
        ImageView nav = right.findViewById(R.id.simple_title_right);
        assertTrue("the nav button does not show", shows(nav, right, "PreviewNav"));
        View button = (View) nav.getParent();
        assertTrue(EntertainmentRoomOnNarrowScreenTest.takesItsTap(button));
        tap(button);
        // The category popup is looked up among the list screen's own views after the tap.
        View popup = previews.findViewById(R.id.living_other_page_nav_content);
        ProfileAndGalleryControlsShowTheirContentTest.png(popup, "PreviewNavOpen");
        assertTrue("the category popup did not open", popup.isShown());
    }
}
