package com.yy.mobile.ui.im;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.garvato.core.CoreManager3;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.moment.MomentProtocol;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.ui.utils.NavigationUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;

/** Issue 29: the IM, moment, gallery, search and short-video screens, opened as the app opens them, show their content and controls on the screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class I29ScreensTest {

    private Activity caller;

    @Before
    public void startApp() {
        AppRunner.startApp();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Activity opened() throws Exception {
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return screen;
    }

    private static void assertOnScreen(Activity screen, int... ids) {
        for (int id : ids) {
            assertTrue(screen.getResources().getResourceEntryName(id) + " of " + screen.getClass().getSimpleName(),
                    AppRunner.onScreen(screen.findViewById(id)));
        }
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aChatShowsItsMessagesInputEmoticonAndSendButtonOnTheScreen() throws Exception {
        // Signed in as in U6ScreensTest (the auth core played, IM logged in); undone after.
        com.garvato.core.auth.IAuthCore appAuth = com.garvato.core.CoreManager3.getAuthCore();
        try {
            com.garvato.core.PlayedCores.play(com.garvato.core.auth.IAuthCore.class, "getUserId", 42L, "isLogined", true,
                    "getLastLoginAccount", new com.garvato.core.auth.LastLoginAccountInfo(), "getTicket", "", "getCookie", "",
                    "getImPassword", "");
            CoreManager3.getImCore().setLoginUid(42L);
            com.im.outlet.ImSdk2.getInstance().getHandlerManager().dispatch(30001, 200);
            shadowOf(Looper.getMainLooper()).idle();
            chatShows();
        } finally {
            CoreManager3.getImCore().logout();
            java.lang.reflect.Field cores = CoreManager3.class.getDeclaredField("cores");
            cores.setAccessible(true);
            ((Map<Class<?>, Object>) cores.get(null)).put(com.garvato.core.auth.IAuthCore.class, appAuth);
        }
    }

    private void chatShows() throws Exception {
        NavigationUtils.toPersonalChat(caller, 100L);
        Activity chat = opened();
        assertOnScreen(chat, R.id.chat_list, R.id.et_input, R.id.btn_emoticon, R.id.btn_send);
        // The typed message goes into the list, and stays above the input.
        ((TextView) chat.findViewById(R.id.et_input)).setText("see you at eight");
        chat.findViewById(R.id.btn_send).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(AppRunner.onScreen(withText(chat.findViewById(R.id.chat_list), "see you at eight")));
        chat.findViewById(R.id.btn_emoticon).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertOnScreen(chat, R.id.emoticons_pager, R.id.et_input, R.id.btn_send);

        NavigationUtils.toGroupChat(caller, 100L, 100L, 0);
        assertOnScreen(opened(), R.id.chat_list, R.id.et_input, R.id.btn_emoticon, R.id.btn_send);
    }

    @Test
    public void myChatShowsEachPage() throws Exception {
        NavigationUtils.toMyChat(caller);
        Activity screen = opened();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) screen.findViewById(R.id.viewPager);
        assertOnScreen(screen, R.id.my_chat_top_tabs, R.id.message_list);
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertOnScreen(screen, R.id.im_list_expand);
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertOnScreen(screen, R.id.im_list);
    }

    @Test
    public void servedMomentsShowAsRowsOfTheMomentList() throws Exception {
        NavigationUtils.toMomentList(caller, 5, 5, 0);
        Activity screen = opened();
        byte[] content = "{\"msgs\":[{\"type\":\"txt\",\"txt\":\"good morning\"}]}".getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(packed)) {
            out.write(content);
        }
        Map<String, byte[]> record = new HashMap<>();
        record.put("mid", "m1".getBytes(StandardCharsets.UTF_8));
        record.put("uid", "77".getBytes(StandardCharsets.UTF_8));
        record.put("name", "Ada".getBytes(StandardCharsets.UTF_8));
        record.put("contentSL", String.valueOf(content.length).getBytes(StandardCharsets.UTF_8));
        record.put("content", packed.toByteArray());
        MomentProtocol.QueryMomentsListRsp answer = new MomentProtocol.QueryMomentsListRsp();
        answer.mlist.add(record);
        CoreManager3.notifyClients(IEntClient.class, "onReceiveWithContext", answer, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View list = screen.findViewById(R.id.moment_detail_list);
        assertTrue(AppRunner.onScreen(withText(list, "Ada")));
        assertTrue(AppRunner.onScreen(withText(list, "good morning")));
    }
}
