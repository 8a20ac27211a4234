/*
 * Checks that text stands out from its background, working from rendered pixels. Each test opens a
 * screen and renders it to a bitmap. It samples the pixel just inside a view's top-left corner and
 * compares that pixel with the text colour using the WCAG relative-luminance contrast ratio. The
 * helpers opened, contrast, backgroundOf, reads and shownText are package-visible and are used by
 * other test classes as well. Before each test, a LoadedIconsAndLinkMicApplyListTest instance sets
 * up the app's cores and then enters room 42/77. After each test the screens and hosts are closed
 * first, and only then are the app's cores put back.
 */
package com.yy.mobile.ui;

import static com.yy.mobile.ui.LoadedIconsAndLinkMicApplyListTest.find;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvato.core.live.gson.NavConfig;
import com.ixnofen.R;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.PushRtmp.PushRtmpActivity;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.increasegrade.FormATeamActivity;
import com.yy.mobile.ui.gift.GiftComponent;
import com.yy.mobile.ui.mshowlive.MobileLiveMShowActivity;
import com.yy.mobile.ui.profile.ProfileAndGalleryControlsShowTheirContentTest;
import com.yy.mobile.ui.setting.suggest.SuggestActivity;
import com.yy.mobile.ui.sharpgirls.SharpGirlsMainActivity;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.photopicker.PhotoPickActivity;
import com.yy.utils.DensityUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * Texts read on their backgrounds, judged from the screens' pixels: the 1931 tab words, the feedback footer's highlight, the gift
 * panel's noble offer, the photo editor's buttons, the camera live preview's words, the push-to-computer switch and the team
 * matching page's start and selected tab.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextColourContrastTest {
    /**
     * startApp and putBackTheAppsCores are instance methods, so one instance is kept for the
     * before and after calls of each test.
     */
    private final LoadedIconsAndLinkMicApplyListTest cores = new LoadedIconsAndLinkMicApplyListTest();

    @Before
    public void startApp() throws Exception {
        cores.startApp();
        LoadedIconsAndLinkMicApplyListTest.inARoom(42L, 77L);
    }

    @After
    public void close() throws Exception {
        AppRunner.closeScreens();
        LoadedIconsAndLinkMicApplyListTest.closeHosts();
        // Cores are put back last, after every screen and host that could still use them is
        // closed.
        cores.putBackTheAppsCores();
    }

    private static void settle() {
        // Runs the main-looper tasks that fall due within one second.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    static <T extends Activity> T opened(Consumer<Activity> navigate, Class<T> type) {
        // The default waits one second of main-looper time after the screen is set up.
        return opened(navigate, type, 1000);
    }

    /** The screen of the type that the app's navigation opens, as it stands the given time after it opened. */
    private static <T extends Activity> T opened(Consumer<Activity> navigate, Class<T> type, long millis) {
        // A blank EmptyActivity stands as the starting screen, and navigate runs the app's own
        // navigation from it. The intent that navigation recorded is read back from the host's
        // shadow to build the target screen.
        Activity host = AppRunner.screen(Robolectric.buildActivity(EmptyActivity.class)).setup().get();
        DensityUtils.getInstance().init(host);
        navigate.accept(host);
        // The started intent is never compared with type, so the caller must pass the class its
        // navigation really starts.
        T screen = AppRunner.screen(Robolectric.buildActivity(type, Shadows.shadowOf(host).getNextStartedActivity())).setup().get();
        // The returned screen reflects millis of posted work; the camera preview test passes 300
        // to catch its state before the start request runs.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        return screen;
    }

    private static double luminance(int colour) {
        // Color.red, green and blue ignore alpha, so a translucent text colour is judged as if it
        // were opaque.
        double[] c = {Color.red(colour), Color.green(colour), Color.blue(colour)};
        for (int i = 0; i < 3; i++) {
            c[i] /= 255;
            // This is the sRGB linear segment and gamma curve. For example, mid gray 128 gives
            // 128/255 = 0.502, and ((0.502 + 0.055) / 1.055)^2.4 is about 0.216.
            c[i] = c[i] <= 0.03928 ? c[i] / 12.92 : Math.pow((c[i] + 0.055) / 1.055, 2.4);
        }
        // White gives 1.0 and black gives 0.0.
        return 0.2126 * c[0] + 0.7152 * c[1] + 0.0722 * c[2];
    }

    /** The contrast ratio of the two colours (1 to 21). */
    static double contrast(int a, int b) {
        double la = luminance(a), lb = luminance(b);
        // The brighter colour always goes on top, so the order of the arguments does not matter.
        // White on black gives 1.05 / 0.05 = 21. Mid gray on white gives 1.05 / 0.266, about 3.95,
        // which passes the 3:1 check but fails 4.5:1.
        return (Math.max(la, lb) + 0.05) / (Math.min(la, lb) + 0.05);
    }

    /** The colour the screen shows just inside the view's top left corner, where its text leaves the background bare. */
    static int backgroundOf(View view, String png) throws Exception {
        Bitmap screen = ProfileAndGalleryControlsShowTheirContentTest.png(view, png);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The 2-pixel offset lands inside the view, in window coordinates. This is correct only if
        // the rendered bitmap is aligned with the window and no text or icon covers that corner.
        return screen.getPixel(at[0] + 2, at[1] + 2);
    }

    /** Whether the text's colour stands out from the screen under it at a readable contrast (3:1 at least). */
    private static boolean readable(TextView text, int colour, String png) throws Exception {
        // A null, hidden or empty text fails before any rendering happens, so a missing view gives
        // the assertion message instead of an exception.
        return text != null && text.isShown() && text.length() > 0 && contrast(colour, backgroundOf(text, png)) >= 3;
    }

    /** Whether the colour reads on the screen under the view at 4.5:1 or better. */
    static boolean reads(int colour, View on, String png) throws Exception {
        // Unlike readable, this does no null or visibility check and uses the stricter 4.5:1
        // threshold.
        return contrast(colour, backgroundOf(on, png)) >= 4.5;
    }

    static boolean readable(TextView text, String png) throws Exception {
        return readable(text, text.getCurrentTextColor(), png);
    }

    static TextView shownText(View root, String text) {
        // Returns the first shown TextView whose whole text equals the given text, or null if
        // there is none.
        return find(root, v -> v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString()));
    }

    @Test
    public void the1931TabWordsAndTheFeedbackFootersHighlightReadOnTheirBackgrounds() throws Exception {
        NavConfig tabs = new NavConfig();
        tabs.navId = 1000001;
        for (String name : new String[]{"论坛", "成员"}) {
            NavConfig.NavTab tab = new NavConfig.NavTab();
            // Tab ids come out as 1 and 2 because each id is the list size before its tab is
            // added, plus one.
            tab.tabId = tabs.tabs.size() + 1;
            tab.tabName = name;
            tab.actionUrl = "http://localhost/1931/" + tab.tabId;
            tabs.tabs.add(tab);
        }
        ArrayList<NavConfig> navs = new ArrayList<>();
        navs.add(tabs);
        SharpGirlsMainActivity sharp = opened(host -> NavigationUtils.toSharpGirlsMain(host, navs), SharpGirlsMainActivity.class);
        // If no shown view has the text, shownText returns null and readable turns that into a
        // false result.
        assertTrue("成员 does not read on its tab", readable(shownText(sharp.getWindow().getDecorView(), "成员"), "1931Tabs"));

        SuggestActivity suggest = opened(host -> NavigationUtils.toSuggest(host, "yym"), SuggestActivity.class);
        TextView footer = suggest.findViewById(R.id.feedback_suggestion_description2);
        // Takes the first colour span covering the first character. If there is no such span, the
        // [0] index throws.
        ForegroundColorSpan highlight = ((Spanned) footer.getText()).getSpans(0, 1, ForegroundColorSpan.class)[0];
        assertTrue("the footer's highlight does not read", readable(footer, highlight.getForegroundColor(), "FeedbackFooter"));
    }

    @Test
    public void theNobleOfferOfTheGiftPanelAndThePhotoEditButtonsReadOnTheirDarkGround() throws Exception {
        FragmentActivity room = LoadedIconsAndLinkMicApplyListTest.hosting(new GiftComponent());
        TextView offer = room.findViewById(R.id.not_noble);
        assertTrue("开通贵族 does not read on the gift panel", readable(offer, "GiftNoble"));

        File photo = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "edit_photo.png");
        // A real 60 by 40 gray PNG is written to the cache directory so the editor has a file to
        // decode.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PhotoPickActivity pick = opened(host -> NavigationUtils.toPhotoPickActivityForResult(host, false, false, 8), PhotoPickActivity.class);
        // Calls the screen's callback directly with the file's path, skipping the picking step.
        pick.onGetEditPhotos(photo.getPath(), false);
        settle();
        // The buttons are searched under the root of the clip view's window, which may differ from
        // the activity's content view.
        View edit = pick.findViewById(R.id.clip_image_view).getRootView();
        assertTrue("取消 does not read", readable(shownText(edit, "取消"), "PhotoEdit"));
        assertTrue("使用 does not read", readable(edit.findViewById(R.id.btn_use), "PhotoEdit"));
    }

    @Test
    public void theCameraLivePreviewShowsReadableWordsAWordedStartAndAQuitImage() throws Exception {
        // the preview as it shows before its start-live request runs (half a second after it opens)
        MobileLiveMShowActivity live = opened(host -> LiveActivityNavigator.toMobileLiveMShowActivity(host, 1L, 2L), MobileLiveMShowActivity.class, 300);
        TextView start = live.findViewById(R.id.start_live);
        ImageView quit = live.findViewById(R.id.quit_btn);
        assertTrue("切换镜头 does not read", readable(live.findViewById(R.id.camera_switch), "LivePreview"));
        TextView rules = live.findViewById(R.id.tv_mobile_live_agree_observe_rules);
        // the rules' name takes the colour its spans paint it in
        android.text.TextPaint name = new android.text.TextPaint();
        // Each span covering character 9 is applied in turn to a fresh paint, so the colour of the
        // last span that sets one wins.
        for (android.text.style.CharacterStyle span : ((Spanned) rules.getText()).getSpans(9, 10, android.text.style.CharacterStyle.class)) {
            span.updateDrawState(name);
        }
        // The line must read twice: once in its plain text colour and once in the colour its spans
        // give the rules' name.
        assertTrue("the rules line does not read", readable(rules, "LivePreview") && readable(rules, name.getColor(), "LivePreview"));
        assertTrue("the start button has no readable word", readable(start, "LivePreview") && start.getText().toString().contains("直播"));
        // The quit button is an image, so it is checked for placement, height and a drawable
        // instead of contrast.
        assertTrue("the quit button shows nothing", AppRunner.onScreen(quit) && quit.getHeight() > 0 && quit.getDrawable() != null);
    }

    @Test
    public void thePushToComputerAndTheTeamsStartAndSelectedTabReadOnTheirButtons() throws Exception {
        PushRtmpActivity push = opened(host -> PushRtmpActivity.nagivateFromWithServerUrl(host, "rtmp://push.example/live?key=1"), PushRtmpActivity.class);
        assertTrue("推流到电脑 does not read", readable(push.findViewById(R.id.push_rtmp_switch), "PushRtmp"));

        // This reuses the saved grade and account preferences as they stand, which is why the form
        // is filled in below before the start button is checked.
        FormATeamActivity team = opened(FormATeamActivity::navigateFrom, FormATeamActivity.class);
        if (team.findViewById(R.id.guide_layout).isShown()) {
            team.findViewById(R.id.i_know).performClick();
        }
        // The grade row is clicked and the picker's OK is clicked through the fragment's view,
        // which chooses the wheel's current grade.
        team.findViewById(R.id.layout_grade).performClick();
        settle();
        ((android.support.v4.app.DialogFragment) team.getSupportFragmentManager().findFragmentByTag("playWithMC"))
                .getView().findViewById(R.id.tv_play_with_mc_choose_level_ok).performClick();
        ((TextView) team.findViewById(R.id.account_edit)).setText("12345");
        // Lets the form react to the typed account, so the start button's enabled state is current
        // when it is checked.
        settle();
        TextView start = team.findViewById(R.id.start_match_button);
        // isEnabled is tested first, so a disabled button fails even if its text reads.
        assertTrue("the enabled start does not read", start.isEnabled() && readable(start, "FormATeamFilled"));
        assertTrue("the selected tab does not read", readable(team.findViewById(R.id.wx_textview), "FormATeamFilled"));
    }
}
