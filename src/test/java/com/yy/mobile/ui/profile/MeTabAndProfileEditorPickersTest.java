/*
 * Signs user 5001 in, then checks that the 我的 tab shows the user's page and that the profile
 * editor's birthday and hometown pickers both update the screen and send an update. Before each
 * test, the auth core is replaced and the SDK session's private protoMgr is swapped for a stub
 * that records every request. After each test, both are put back, so later tests start logged out
 * with the real sender. User info arrives through serveUserInfo, which feeds a marshalled answer
 * into the SDK's event entry. lastUpdate decodes the last recorded request into its numbered
 * fields.
 */
package com.yy.mobile.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.bratevik.base.Marshallable;
import com.bratevik.base.ProtoRequest;
import com.bratevik.login.LoginImp;
import com.bratevik.outlet.SdkFacade;
import com.bratevik.protomgr.ProtoManager;
import com.bratevik.sess.Session;
import com.duowan.mobile.R;
import com.garvato.core.CoreManager;
import com.garvato.core.PlayedCores;
import com.garvato.core.auth.IAuthCore;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.ui.home.MainActivity;
import com.yy.mobile.ui.profile.personal.EditProfileActivity;
import com.yy.mobile.ui.profile.personal.MeFragment;
import com.yy.mobile.ui.widget.SelectProvinceCityActivity;
import com.yy.mobile.ui.widget.datetimepicker.DatePickerDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The signed-in 我的 tab shows the user's page, and on the profile editor a birthday picked and a
 * hometown picked from the provinces show and go out to the server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeTabAndProfileEditorPickersTest {

    /**
     * Every request the stub ProtoManager is asked to send, in order. Nothing reaches a server.
     */
    private final List<ProtoRequest> sent = new ArrayList<>();
    private IAuthCore appAuth;
    /**
     * The protoMgr field and its original value, kept so signOut can restore the real sender.
     */
    private Field sdk;
    private Object appSends;

    /** The app started, user 5001 signed in, and the requests going to the server recorded. */
    @Before
    public void signIn() throws Exception {
        AppRunner.startApp();
        appAuth = CoreManager.getAuthCore();
        // protoMgr is a private field of Session, and it is read and written on the SDK callback
        // object through reflection.
        sdk = Session.class.getDeclaredField("protoMgr");
        sdk.setAccessible(true);
        appSends = sdk.get(SdkFacade.getInstance().getCallback());
        // Answers isLogined, isDisconnectButHaveLogined and getUserId as a signed-in user 5001.
        PlayedCores.play(IAuthCore.class, "isLogined", true, "isDisconnectButHaveLogined", true, "getUserId", 5001L);
        sdk.set(SdkFacade.getInstance().getCallback(), new ProtoManager() {
            @Override
            public int sendRequest(ProtoRequest request) {
                sent.add(request);
                return 0;
            }
        });
    }

    @After
    @SuppressWarnings("unchecked")
    public void signOut() throws Exception {
        // Restores the sender first, then writes the saved auth core back into CoreManager's
        // private static map, replacing the one PlayedCores installed.
        sdk.set(SdkFacade.getInstance().getCallback(), appSends);
        Field cores = CoreManager.class.getDeclaredField("cores");
        cores.setAccessible(true);
        ((Map<Class<?>, Object>) cores.get(null)).put(IAuthCore.class, appAuth);
        AppRunner.closeScreens();
    }

    /** The user-info server's answer for user 5001, as the SDK's native layer hands it in (event 15). */
    private static void serveUserInfo(String... fields) {
        // Builds the answer as a header (an empty string, 0, 1), then a field count, then key and
        // value pairs. The count is the number of pairs plus one for the id, so ("nick","Ada")
        // gives 2. fields must have an even length, or fields[i + 1] throws.
        Marshallable answer = new Marshallable();
        answer.pushString16("");
        answer.pushInt(0);
        answer.pushInt(1);
        answer.pushInt(fields.length / 2 + 1);
        answer.pushString16("id");
        answer.pushBytes("5001".getBytes());
        for (int i = 0; i < fields.length; i += 2) {
            answer.pushString16(fields[i]);
            answer.pushBytes(fields[i + 1].getBytes());
        }
        ((LoginImp) SdkFacade.getInstance().getOutlet()).onEvent(0, 15, answer.marshall());
    }

    /**
     * Polls up to 250 times with 20 ms sleeps, about 5 s, because the answer may be applied off
     * the main thread. The final assert reports the text actually shown.
     */
    private static void waitFor(TextView view, String text) throws InterruptedException {
        for (int i = 0; i < 250 && !text.contentEquals(view.getText()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(text, view.getText().toString());
    }

    /** The fields of the last user-info update sent to the server, by their keys. */
    private Map<Integer, String> lastUpdate() {
        Marshallable update = new Marshallable();
        update.unmarshall(sent.get(sent.size() - 1).marshall());
        Map<Integer, String> fields = new HashMap<>();
        for (int n = update.popInt(); n > 0; n--) {
            fields.put((int) update.popShort(), new String(update.popBytes()));
        }
        return fields;
    }

    /** Scrolls the list to the row, as a user's swipe does, and lets it lay out. */
    private static void scrollTo(ListView list, int position) {
        // Only rows near the selection get laid out, and row() can find only laid-out children.
        list.setSelection(position);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /**
     * Returns the first laid-out child that shows text, or throws naming the missing text. A row
     * that is scrolled out of view counts as missing.
     */
    private static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRunner.shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    @Test
    public void theSignedInMeTabShowsTheUsersPage() throws Exception {
        // The profile tab is clicked before the user info is served, so the fragment is already
        // showing when the answer arrives.
        Activity main = AppRunner.start(MainActivity.class.getName());
        main.findViewById(R.id.rb_profile).performClick();
        ShadowLooper.idleMainLooper();
        MeFragment me = AppRunner.shownFragment(((MainActivity) main).getSupportFragmentManager(), MeFragment.class);
        assertNotNull("the 我的 tab shows no page", me);
        serveUserInfo("nick", "Ada");
        waitFor((TextView) me.getView().findViewById(R.id.userNameTv), "Ada");
        assertTrue(AppRunner.onScreen(me.getView().findViewById(R.id.userNameTv)));
    }

    @Test
    public void aBirthdayPickedShowsAndGoesOutAsPicked() throws Exception {
        Activity screen = AppRunner.screen(Robolectric.buildActivity(EditProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditProfileActivity.class))).setup().get();
        serveUserInfo("nick", "Ada");
        waitFor((TextView) screen.findViewById(R.id.nickname), "Ada");

        screen.findViewById(R.id.edit_birthday_layout).performClick();
        ShadowLooper.idleMainLooper();
        DatePickerDialog picker = (DatePickerDialog) ((EditProfileActivity) screen).getSupportFragmentManager()
                .findFragmentByTag("DatePickerDialog");
        AlertDialog dialog = (AlertDialog) picker.getDialog();
        // Calendar.MARCH is zero-based, so this picks 7 March 1990. It shows as 1990-03-07 and is
        // sent under key 3 as 19900307.
        findDatePicker(dialog.getWindow().getDecorView()).updateDate(1990, Calendar.MARCH, 7);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(AppRunner.shows(screen.getWindow().getDecorView(), "1990-03-07"));
        assertEquals("19900307", lastUpdate().get(3));
    }

    private static DatePicker findDatePicker(View view) {
        if (view instanceof DatePicker) {
            return (DatePicker) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                DatePicker found = findDatePicker(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aHometownPickedFromTheProvincesShowsAndGoesOut() throws Exception {
        Activity screen = AppRunner.screen(Robolectric.buildActivity(EditProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditProfileActivity.class))).setup().get();
        // Area 156, province 11 and city 1103 must be shown as 北京 朝阳区 before the picker is opened.
        serveUserInfo("nick", "Ada", "area", "156", "province", "11", "city", "1103");
        TextView hometown = screen.findViewById(R.id.hometown);
        waitFor(hometown, "北京 朝阳区");

        screen.findViewById(R.id.edit_hometown_layout).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        Activity chooser = AppRunner.screen(Robolectric.buildActivity(SelectProvinceCityActivity.class, open)).setup().get();
        ListView list = chooser.findViewById(R.id.lv_province);
        // The chooser lists 34 provinces. Row 18 is scrolled into view so that 广东 is laid out
        // before it is clicked.
        assertEquals(34, list.getCount());
        scrollTo(list, 18);
        row(list, "广东").performClick();
        // After a province is clicked, the same list shows that province's cities, so it is
        // scrolled back to the top to reach 深圳 and 广州.
        scrollTo(list, 0);
        assertTrue(AppRunner.onScreen(row(list, "深圳")));
        row(list, "广州").performClick();

        assertTrue(chooser.isFinishing());
        // Robolectric does not deliver the chooser's result by itself, so it is handed back to the
        // editor as if the chooser had returned.
        shadowOf(screen).receiveResult(open, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals("广东 广州", hometown.getText().toString());
        Map<Integer, String> update = lastUpdate();
        // Picking 广东 广州 sends area 156, province 44 and city 4401.
        assertEquals("156", update.get(8));
        assertEquals("44", update.get(9));
        assertEquals("4401", update.get(10));
    }
}
