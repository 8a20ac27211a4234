/*
 * Runs three Robolectric checks on a 320x470 dp screen, with setup and teardown handed to a
 * ControlsShownWholeAndLabelledTest instance before and after each test. The first test taps the
 * person page's last tab, then its first, and after each tap asserts that all four tab labels are
 * drawn whole. The second measures the chat input's hint against the field's inner width, sends a
 * message and compares the shown text with the expected from line. The third records every created
 * activity so it can pass a photo pick back through the screens that asked for it, then inspects
 * the upload page's back button.
 */
package com.yy.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvato.core.CoreManager;
import com.ixnofen.R;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.ui.home.MainActivity;
import com.yy.mobile.ui.im.chat.PersonalChatActivity;
import com.yy.mobile.ui.profile.ProfileAndGalleryControlsShowTheirContentTest;
import com.yy.mobile.ui.profile.anchor.NewPersonPageActivity;
import com.yy.mobile.ui.sharpgirls.SharpGirlUploadActivity;
import com.yy.mobile.ui.utils.NavigationUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * At 320x470 dp: the person page's tabs stay whole, the chat input's hint stays on one line and a first message says where it is
 * from, and the 1931 upload page's back shows on its title bar.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h470dp")
public class PersonTabsChatHintAndUploadBackTest {
    /**
     * A plain instance rather than a JUnit rule, so its startApp and close run only because the
     * Before and After methods below forward to them.
     */
    private final ControlsShownWholeAndLabelledTest signedIn = new ControlsShownWholeAndLabelledTest();

    @Before
    public void startApp() throws Exception {
        signedIn.startApp();
    }

    @After
    public void close() throws Exception {
        signedIn.close();
    }

    @Test
    public void everyPersonPageTabStaysWholeAsTheTabsAreTapped() throws Exception {
        // The lambda gets the host screen and starts navigation to person 77. opened is handed
        // NewPersonPageActivity.class, and its result is used as that type.
        NewPersonPageActivity person = ControlsShownWholeAndLabelledTest.opened(host -> NavigationUtils.toNewPersonPage(host, 77L), NewPersonPageActivity.class);
        // The tabs are the children of the strip's first child, not of the strip itself, so the
        // code reads child 0 and expects exactly four of them.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) person.findViewById(R.id.tabs_anchor_info)).getChildAt(0);
        assertEquals(4, tabs.getChildCount());
        // 个人档, the last tab, then 动态, the first, as a user taps them: each time every tab shows whole
        for (int tapped : new int[] {3, 0}) {
            tabs.getChildAt(tapped).performClick();
            ControlsShownWholeAndLabelledTest.settle();
            // The tapped index is part of the capture name, so the two captures are SeenPersonTab3
            // and SeenPersonTab0.
            ProfileAndGalleryControlsShowTheirContentTest.png(person.getWindow().getDecorView(), "SeenPersonTab" + tapped);
            for (int i = 0; i < tabs.getChildCount(); i++) {
                // Each child is cast to TextView, so a tab of any other view type fails here with
                // a ClassCastException rather than an assertion message.
                TextView tab = (TextView) tabs.getChildAt(i);
                assertTrue(tab.getText() + " is cut with tab " + tapped + " current", ControlsShownWholeAndLabelledTest.whole(tab));
            }
        }
    }

    @Test
    public void theChatHintStaysOneLineAndTheFirstMessageSaysWhereItIsFrom() throws Exception {
        // The IM sign-in must happen before the chat page opens. The finally block logs it out so
        // later tests do not start signed in.
        ChatBubblesPhotoPagerFeedbackTipAndBadgeTest.imSignedIn();
        try {
            PersonalChatActivity chat = ControlsShownWholeAndLabelledTest.opened(host -> NavigationUtils.toPersonalChat(host, 5601L), PersonalChatActivity.class);
            View screen = chat.getWindow().getDecorView();
            ProfileAndGalleryControlsShowTheirContentTest.png(screen, "SeenChat");
            EditText input = chat.findViewById(R.id.et_input);
            String hint = input.getHint().toString();
            assertEquals("说点什么吧", hint);
            // Usable width is the view width minus the total left and right padding. For example,
            // a 200 px field with 20 px on each side leaves 160 px, and the hint's measured width
            // must not exceed it.
            float room = input.getWidth() - input.getTotalPaddingLeft() - input.getTotalPaddingRight();
            // onScreen is part of the same condition, so a field laid out off screen cannot pass
            // on width alone.
            assertTrue("the hint wraps: " + input.getPaint().measureText(hint) + " in " + room, AppRunner.onScreen(input)
                    && input.getPaint().measureText(hint) <= room);

            // the first message to this friend carries the from line, which names the app it is from
            input.setText("你好呀");
            // The text is set before send is clicked, and settle runs pending work before the
            // bubble is searched for.
            chat.findViewById(R.id.btn_send).performClick();
            ControlsShownWholeAndLabelledTest.settle();
            ProfileAndGalleryControlsShowTheirContentTest.png(screen, "SeenChatSent");
            // The search starts from the decor view and matches any visible TextView in the window
            // whose text begins with the sent words.
            TextView words = LoadedIconsAndLinkMicApplyListTest.find(screen, v -> v instanceof TextView && v.isShown()
                    && ((TextView) v).getText().toString().startsWith("你好呀"));
            assertNotNull("the sent message is not shown", words);
            // The expected text is the message, a newline, then the from prefix followed by the
            // app_name string, so it follows whatever that resource holds. A line count of 2 means
            // the newline breaks the text and neither part wraps.
            assertEquals("你好呀\n消息来自" + chat.getString(R.string.app_name), words.getText().toString());
            assertEquals(2, words.getLineCount());
        } finally {
            // Runs even when an assertion above fails.
            CoreManager.getImLoginCore().logout();
        }
    }

    @Test
    public void the1931UploadPagesBackShowsOnItsTitleBar() throws Exception {
        // Main is started before the listener is registered, so the list below only sees
        // activities created after this point.
        Activity main = AppRunner.start(MainActivity.class.getName());
        List<Activity> opened = new ArrayList<>();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Only creation is recorded, and the list keeps creation order, which the indexing
            // below relies on.
            @Override public void onActivityCreated(Activity activity, Bundle saved) { opened.add(activity); }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
        Activity picker = SafeCenterAndPhotoScreensTest.the1931Picker(main);
        // The last three created activities are taken as home, album list and picker, in that
        // order. If the picker helper creates a different number of screens last, the wrong ones
        // are picked.
        Activity home = opened.get(opened.size() - 3), albums = opened.get(opened.size() - 2);
        // a photo ticked and 完成 tapped: the pick goes back through the album list to the 1931 page, which opens the upload page
        View row = ((ListView) picker.findViewById(R.id.listview)).getChildAt(0);
        row.findViewById(R.id.container1).findViewById(R.id.selected).performClick();
        picker.findViewById(R.id.complete).performClick();
        // Results are delivered from the innermost screen outward: picker to album list, then
        // album list to home, matching the order in which each asked for a result.
        PhotoUploadAndPersonPageHeadTest.pickedIn(albums, picker);
        PhotoUploadAndPersonPageHeadTest.pickedIn(home, albums);
        Activity upload = SafeCenterAndPhotoScreensTest.follow(home);
        // The class check makes a wrong hop fail with a clear message before any view lookup.
        assertEquals(SharpGirlUploadActivity.class, upload.getClass());
        ViewGroup bar = upload.findViewById(R.id.title_photo_pick);
        ImageView back = upload.findViewById(R.id.simple_title_left);
        ProfileAndGalleryControlsShowTheirContentTest.png(upload.getWindow().getDecorView(), "Seen1931Upload");
        assertTrue("the back does not show on the 1931 title bar", WordsAndIconButtonsOnNarrowScreenTest.shows(back, bar, "Seen1931Upload"));
        // The tap check runs on the back icon's parent, the view expected to take the tap.
        assertTrue(EntertainmentRoomOnNarrowScreenTest.takesItsTap((View) back.getParent()));
    }
}
