/*
 * Robolectric tests that start the app and its main activity before each test, then walk from
 * screen to screen by turning each started intent into a built activity, and check that rows,
 * buttons and check boxes are shown, sized, labelled and lead on. The static follow and
 * the1931Picker helpers are shared with other tests; the1931Picker chains the home page, its
 * bridge message, the choice dialog and the albums list to reach the grid. After each test, open
 * screens are closed and the core answers a test played are restored.
 */
package com.yy.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.garvato.core.PlayedCores;
import com.garvato.core.auth.IAuthCore;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.ui.home.MainActivity;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.utils.js.bridge.JSBridge;
import com.yy.mobile.ui.utils.rest.RestRouter;
import com.yy.mobile.util.pref.CommonPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The safe center's rows, the cover crop's and head editor's buttons, and the 1931 photo grid's check boxes show,
 * read their words and work.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SafeCenterAndPhotoScreensTest {
    /**
     * The screen each test starts its navigation from; it is set fresh for every test, after the
     * app has started.
     */
    private Activity main;

    @Before
    public void startTheApp() throws Exception {
        // The app must be running before any of its activities is built.
        AppRunner.startApp();
        main = AppRunner.start(MainActivity.class.getName());
    }

    @After
    public void close() throws Exception {
        AppRunner.closeScreens();
        // Runs after every test, so core answers played in one test, such as the signed-in user 42
        // below, do not carry into the next.
        PlayedCores.restore();
    }

    /** Opens the screen the activity just started, as the system does. */
    static Activity follow(Activity from) throws Exception {
        // Robolectric takes the intent off the queue, so calling follow twice on the same activity
        // reaches its second started screen, not the first again.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", next);
        // asSubclass throws ClassCastException when the started component is not an Activity,
        // which fails the test.
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        // The intent is passed to the builder so the screen gets its extras, and setup runs it
        // through create, start and resume.
        Activity screen = AppRunner.screen(Robolectric.buildActivity(type, next)).setup().get();
        // Lets work the new screen posted to the main looper run before it is inspected.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return screen;
    }

    /** Asserts the control is on screen with a size and, when given, reads its word. */
    private static void usable(View view, String word) {
        // A control that is attached but has zero width or height counts as not usable.
        assertTrue(view + " is not on screen", AppRunner.onScreen(view) && view.getWidth() > 0 && view.getHeight() > 0);
        // With a null word only presence and size are checked.
        assertTrue(view + " does not read " + word, word == null || AppRunner.shows(view, word));
    }

    @Test
    public void theSafeCentersRowsReadAndOpenTheirPages() throws Exception {
        // Plays a signed-in state for user 42 so the safe center opens its rows.
        PlayedCores.play(IAuthCore.class, "isLogined", true, "isDisconnectButHaveLogined", true, "getUserId", 42L);
        // The current value, "0" when none is stored, is kept so the finally block can put it back
        // whatever the test does.
        String shown = CommonPrefs.getInstance().getString("me_geidview_renpingzhi_item", "0");
        CommonPrefs.getInstance().putString("me_geidview_renpingzhi_item", "1");
        try {
            NavigationUtils.toSafeCenter(main);
            Activity center = follow(main);
            AppRunner.show(center);
            // Rows and words are parallel arrays: the row at index i must read words[i].
            int[] rows = {R.id.ll_renpingzhi_query, R.id.ll_violation_query, R.id.ll_find_pwd, R.id.ll_overseas_login,
                    R.id.ll_phone_num, R.id.ll_personal_auth};
            String[] words = {"人品值查询", "违规查询", "重置密码", "海外用户登录", "手机绑定", "实名认证"};
            for (int i = 0; i < rows.length; i++) {
                View row = center.findViewById(rows[i]);
                usable(row, words[i]);
                row.performClick();
                // Each click must start its own activity; since the previous one was taken off the
                // queue, a row that starts nothing fails here.
                assertNotNull(words[i] + " opened nothing", shadowOf(center).getNextStartedActivity());
            }
            // This row is only checked for being shown with its word; it is not clicked.
            usable(center.findViewById(R.id.ll_account_liftban), "账号解封");
        } finally {
            CommonPrefs.getInstance().putString("me_geidview_renpingzhi_item", shown);
        }
    }

    @Test
    public void theCoverCropsUseButtonConfirmsThePickedPhoto() throws Exception {
        WebPhotoAndInputScreensOpenTest.indexImages(main, "Covers", 2);
        NavigationUtils.toPhotoPickActivityForResult(main, true, false, 3);
        Activity picker = follow(main);
        ListView grid = picker.findViewById(R.id.listview);
        // the first cell takes a picture; the second is the first photo
        grid.getChildAt(0).findViewById(R.id.container2).performClick();
        // Gives the crop screen time to appear before its buttons are read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppRunner.show(picker);
        usable(picker.findViewById(R.id.btn_retake), "取消");
        View use = picker.findViewById(R.id.btn_use);
        usable(use, "使用");
        use.performClick();
        assertTrue(picker.isFinishing());
        // Using the crop both finishes the picker and hands back a local path extra.
        assertNotNull(shadowOf(picker).getResultIntent().getStringExtra("take_pic_local_path_key"));
    }

    @Test
    public void theHeadEditorsButtonsRead() throws Exception {
        // An empty user record is enough for the head editor to build.
        Intent edit = new Intent(main, com.yy.mobile.ui.profile.personal.EditHeadActivity.class)
                .putExtra("user_info", new com.garvato.core.user.UserInfo());
        Activity editor = AppRunner.screen(Robolectric.buildActivity(com.yy.mobile.ui.profile.personal.EditHeadActivity.class, edit)).setup().get();
        AppRunner.show(editor);
        usable(editor.findViewById(R.id.take_photo), "拍照");
        View album = editor.findViewById(R.id.select_photo);
        usable(album, "从相册选取");
        album.performClick();
        // Choosing from the album must start another screen.
        assertNotNull(shadowOf(editor).getNextStartedActivity());
    }

    /**
     * The 1931 photo picker as its home page opens it: the page's 发布 asks the app for the upload choice through the
     * bridge, 图片 opens the albums (three photos in one), and the album the picker.
     */
    static Activity the1931Picker(Activity main) throws Exception {
        WebPhotoAndInputScreensOpenTest.indexImages(main, "Moments", 3);
        RestRouter.getInstance().open(main, "garvato://1931/Home", null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The route started the home page from main; follow builds it.
        Activity home = follow(main);
        // the page's web view (and its bridge) comes with its tabs, which come when the tab list request answers on
        // an HTTP thread (with the default tabs when it fails): the main looper runs until they are there, up to 60 s
        java.util.function.Predicate<View> bridged = v -> v instanceof WebView
                && shadowOf((WebView) v).getJavascriptInterface("wvJSBridgeObject") != null;
        WebView page = LoadedIconsAndLinkMicApplyListTest.find(home.getWindow().getDecorView(), bridged);
        // Sleeps 20 ms of real time so the HTTP thread can answer, then runs 100 ms of main looper
        // work; it stops once the bridged web view appears or 60 s have passed.
        for (long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(60); page == null && System.nanoTime() < deadline; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            page = LoadedIconsAndLinkMicApplyListTest.find(home.getWindow().getDecorView(), bridged);
        }
        assertNotNull("the 1931 home page shows no web page with the bridge", page);
        ((JSBridge) shadowOf(page).getJavascriptInterface("wvJSBridgeObject"))
                .javaScriptMessageBridge("{\"handlerName\":\"onJS1931Choice\",\"data\":{}}");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog choice = ShadowDialog.getLatestDialog();
        // The choice is found by its word 图片 anywhere in the dialog's views.
        TextView photo = LoadedIconsAndLinkMicApplyListTest.find(choice.getWindow().getDecorView(), v -> v instanceof TextView && "图片".contentEquals(((TextView) v).getText()));
        photo.performClick();
        Activity albums = follow(home);
        ListView list = albums.findViewById(R.id.listview);
        // Opens the first album, at position 0.
        list.performItemClick(list.getChildAt(0), 0, 0);
        return follow(albums);
    }

    @Test
    public void twoPhotosCanBeTickedInThe1931Grid() throws Exception {
        Activity picker = the1931Picker(main);
        // The grid's first row holds the cells with the first two photos.
        View row = ((ListView) picker.findViewById(R.id.listview)).getChildAt(0);
        for (int cell : new int[]{R.id.container1, R.id.container2}) {
            CheckBox tick = row.findViewById(cell).findViewById(R.id.selected);
            usable(tick, null);
            tick.performClick();
            assertTrue(tick.isChecked());
        }
        AppRunner.show(picker);
        // After two ticks the screen's counter must read 2/9.
        assertTrue(AppRunner.shows(picker.getWindow().getDecorView(), "2/9"));
    }
}
