/*
 * Drives the feedback flow end to end against a local HTTP server, whose handler answers the
 * category request with a single category and records the decoded query of the submit request. The
 * test points the app's feedback URLs at that server and opens the suggest screen from the main
 * screen's intent. It waits for the category to render, opens its form, and checks the form's
 * layout and the photo picker. It then fills both fields, submits, and polls until the handler has
 * captured a query to inspect. assertNoTextOverText is the layout check, and texts collects for it
 * every TextView under a view.
 */
package com.yy.mobile.ui.setting.suggest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garvato.core.UrlConfig;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnofen.R;
import com.ixnofen.host.AnswerServer;
import com.ixnofen.host.AppRunner;
import com.sun.net.httpserver.HttpServer;
import com.yy.mobile.ui.home.MainActivity;
import com.yy.mobile.ui.utils.NavigationUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** A feedback goes out with its text, contact and app id each in its own field. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedbackFieldsTest {
    /** Closes the screens the test built, so they do not hear later tests' events. */
    @After
    public void closeScreens() {
        AppRunner.closeScreens();
    }

    @Test
    public void aFeedbackGoesOutWithItsTextContactAndAppId() throws Exception {
        // Set by the server's handler thread and read by the test thread; it stays null until a
        // submit request arrives, which the polling loop below waits on.
        AtomicReference<String> sent = new AtomicReference<>();
        HttpServer server = AnswerServer.start(address -> {
            if (address.getPath().endsWith("/userFeedback")) {
                // The feedback's fields go out in the query's nyy parameter.
                sent.set(URLDecoder.decode(address.getRawQuery(), StandardCharsets.UTF_8));
                return "{\"result\":0}";
            }
            // Every other path, the config URL included, gets a one-element list whose only
            // category has no sub-questions, so the list's first data row is that category.
            return "[{\"question\":\"其他问题\",\"message\":\"\",\"placeholder\":\"\",\"subQuestions\":[]}]";
        });
        try {
            AppRunner.startApp();
            String base = AnswerServer.base(server);
            // Both URLs are set before the suggest screen is built so its requests reach the local
            // server; only the submit path matters to the handler.
            UrlConfig.FeedbackConfigUrl = base + "/feedback/m/android/feedback.json";
            UrlConfig.UserFeedbackUrl = base + "/userFeedback";
            Activity main = AppRunner.start(MainActivity.class.getName());
            NavigationUtils.toSuggest(main, "yym");
            // Robolectric records started activities instead of launching them, so the intent is
            // taken from the main screen and the suggest screen is built from it here.
            Intent intent = shadowOf(main).getNextStartedActivity();
            SuggestActivity suggest = AppRunner.screen(Robolectric.buildActivity(SuggestActivity.class, intent)).setup().get();
            View decor = suggest.getWindow().getDecorView();
            // Up to 250 rounds of running due main-thread work and sleeping 20 ms, roughly five
            // seconds, give the network thread time; if the category never shows, the steps below
            // fail instead.
            for (int i = 0; i < 250 && !AppRunner.shows(decor, "其他问题"); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            assertNoTextOverText(decor);
            ListView classifies = ((PullToRefreshListView) suggest.findViewById(R.id.list_suggest_classify)).getRefreshableView();
            // Child index and adapter position both equal the header count, which picks the first
            // data row only while the list sits at its top; with one header, child 1 at position 1
            // is the sole category.
            classifies.performItemClick(classifies.getChildAt(classifies.getHeaderViewsCount()), classifies.getHeaderViewsCount(), 0);
            ShadowLooper.idleMainLooper();

            View page = AppRunner.shownFragment(suggest.getSupportFragmentManager(), SuggestClassifyDetailedFragment.class).getView();
            // The form, over the category list, takes the height under the title bar; its header row holds the category's name.
            View content = suggest.findViewById(android.R.id.content);
            assertEquals(content.getHeight() - suggest.findViewById(R.id.title_bar).getHeight(), page.getHeight());
            assertTrue(AppRunner.shows(page.findViewById(R.id.suggest_detailed_list_head_rootview), "其他问题"));
            // The form's worded 上传图片, scrolled to as a user does, opens the photo picker.
            View upload = page.findViewById(R.id.iv_add);
            ListView form = ((PullToRefreshListView) page.findViewById(R.id.list_suggest_classify_detailed)).getRefreshableView();
            // Puts the last row's top at the list height minus the button parent's height, so a
            // row that tall ends flush with the list bottom; e.g. a 1200 px list and a 300 px
            // parent place it at 900.
            form.setSelectionFromTop(form.getCount() - 1, form.getHeight() - ((View) upload.getParent()).getHeight());
            ShadowLooper.idleMainLooper();
            assertTrue(AppRunner.shows(upload, "上传图片") && AppRunner.onScreen(upload));
            assertNoTextOverText(page);
            upload.performClick();
            assertNotNull(shadowOf(suggest).getNextStartedActivity());
            ((EditText) page.findViewById(R.id.edt_suggest)).setText("直播间声音断断续续请看看");
            ((EditText) page.findViewById(R.id.edt_contact)).setText("qq 12345678");
            page.findViewById(R.id.txt_commit).performClick();
            // Up to 500 rounds, each advancing the main looper 50 ms and sleeping 20 ms: about 25
            // s of looper time and 10 s of real time for the request to arrive.
            for (int i = 0; i < 500 && sent.get() == null; i++) {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
            assertNotNull("no feedback went out", sent.get());
            String nyy = sent.get();
            assertTrue(nyy, nyy.contains("\"appId\":\"YOUR_FEEDBACK_APP_ID\""));
            assertTrue(nyy, nyy.contains("\"contactInfo\":\"qq 12345678\""));
            assertTrue(nyy, nyy.contains("直播间声音断断续续请看看"));
        } finally {
            server.stop(0);
        }
    }

    /** No two shown worded texts of the screen stand over each other. */
    private static void assertNoTextOverText(View screen) {
        // Each shown, nonempty text's visible rectangle is compared with every earlier one;
        // Rect.intersects needs positive overlap, so boxes sharing only an edge, such as
        // [0,0,100,50] and [0,50,100,90], pass.
        List<Rect> placed = new ArrayList<>();
        for (TextView text : texts(screen, new ArrayList<>())) {
            Rect at = new Rect();
            if (text.isShown() && text.length() > 0 && text.getGlobalVisibleRect(at)) {
                for (Rect other : placed) {
                    assertFalse(text.getText() + " stands over another text", Rect.intersects(at, other));
                }
                placed.add(at);
            }
        }
    }

    /**
     * Depth-first, a parent before its children, appending into and returning the caller's list.
     */
    private static List<TextView> texts(View view, List<TextView> found) {
        if (view instanceof TextView) {
            found.add((TextView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }
}
