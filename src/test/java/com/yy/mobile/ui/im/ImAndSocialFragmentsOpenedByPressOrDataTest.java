/*
 * Drives the app under Robolectric to reach fragments and dialogs that appear only after a click
 * or a core event, then asserts that they exist. Two static walkers do the finding: shown()
 * searches the whole fragment tree, child managers included, for a fragment whose view has been
 * created, and tab() searches the view tree for a TextView by its exact text. Tests that swap a
 * core, through PlayedCores or a proxy, put the saved core back into CoreManager's private cores
 * map in a finally block. AppRunner starts the app before each test and closes its screens after.
 */
package com.yy.mobile.ui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.duowan.mobile.R;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.ui.home.MainActivity;
import com.yy.mobile.ui.utils.NavigationUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** The IM and social fragments that open only on a user's press or the app's data, each brought up that way. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImAndSocialFragmentsOpenedByPressOrDataTest {
    /** Closes the screens the test built, so they do not hear later tests' events. */
    @After
    public void closeScreens() {
        AppRunner.closeScreens();
    }

    /**
     * AppRunner.startApp runs before each test, so every test below can assume the app is started
     * before it builds screens or plays cores.
     */
    @Before
    public void startApp() {
        AppRunner.startApp();
    }

    /**
     * Returns the first fragment of the type, in the parent-first order all() gives, whose view
     * has been created; a fragment that is added but has no view yet is skipped, and null means
     * none matched, which the callers turn into an assertion failure.
     */
    private static Fragment shown(FragmentActivity screen, Class<?> type) {
        for (Fragment f : all(screen.getSupportFragmentManager().getFragments())) {
            if (type.isInstance(f) && f.getView() != null) {
                return f;
            }
        }
        return null;
    }

    /**
     * Flattens a fragment list together with every nested child manager's fragments, parent first:
     * for A holding B and C, the result is A, B, C. An empty list gives an empty result, which
     * ends the recursion.
     */
    private static java.util.List<Fragment> all(java.util.List<Fragment> some) {
        java.util.List<Fragment> out = new java.util.ArrayList<>();
        for (Fragment f : some) {
            out.add(f);
            out.addAll(all(f.getChildFragmentManager().getFragments()));
        }
        return out;
    }

    /**
     * Signed in with a profile answered through the sign-in SDK, the moment tab shows the nearby
     * page with its one live tab; the nearby core's switch adds the people tab, whose page, told by
     * the server that the user is not activated, asks for the profile; its birthday field opens the
     * birthday picker.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void theMomentTabShowsNearbyLiveThenItsPeoplePageAsksAnUnactivatedUserForABirthday() throws Exception {
        // The real auth core is saved before PlayedCores.play swaps in a scripted one, so the
        // finally block can put it back.
        com.garvato.core.auth.IAuthCore appAuth = com.garvato.core.CoreManager.getAuthCore();
        try {
            // From here the auth core answers isLogined with true and getUserId with 5001; the
            // marshalled answer below carries the same id as text.
            com.garvato.core.PlayedCores.play(com.garvato.core.auth.IAuthCore.class, "isLogined", true, "getUserId", 5001L);
            // The profile answer is marshalled here and handed straight to the SDK's LoginImp
            // outlet, and the loop after it waits for the user core to cache the resulting login
            // info.
            com.bratevik.base.Marshallable answer = new com.bratevik.base.Marshallable();
            answer.pushString16("");
            answer.pushInt(0);
            answer.pushInt(1);
            answer.pushInt(1);
            answer.pushString16("id");
            answer.pushBytes("5001".getBytes());
            ((com.bratevik.login.LoginImp) com.bratevik.outlet.SdkFacade.getInstance().getOutlet()).onEvent(0, 15, answer.marshall());
            // Polls up to 250 times, idling the main looper and sleeping 20 ms each round, so
            // about 5 s of real time, and stops as soon as the cached login user info is non-null.
            for (int i = 0; i < 250 && com.garvato.core.CoreManager.getUserCore().getCacheLoginUserInfo() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // MainActivity is built only after the polling above, so it starts with the login info
            // already cached.
            FragmentActivity main = (FragmentActivity) AppRunner.start(MainActivity.class.getName());
            main.findViewById(R.id.rb_moment).performClick();
            // Half a second of looper time lets the tab switch's fragment transactions and posted
            // work run before the tree is searched.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertNotNull(shown(main, com.yy.mobile.ui.social.nearby.NearbyFragment.class));
            assertTrue(AppRunner.shows(main.getWindow().getDecorView(), "附近直播"));
            assertNotNull(shown(main, com.yy.mobile.ui.social.nearby.NearByLiveFragment.class));
            // The nearby core's switch is played by notifying every ISocialCoreClient's
            // notifyShowNearByPeople; the people tab is searched for only after this.
            com.garvato.core.CoreManager.notifyClients(com.garvato.core.social.ISocialCoreClient.class, "notifyShowNearByPeople");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // The people tab's label is found by its exact text; the label itself need not be
            // clickable, so the walk climbs its parents until one has a click listener and clicks
            // that view.
            android.view.View tab = tab(main.getWindow().getDecorView(), "人");
            while (!tab.hasOnClickListeners()) {
                tab = (android.view.View) tab.getParent();
            }
            tab.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertNotNull(shown(main, com.yy.mobile.ui.social.nearby.NearByPeopleFragment.class));

            // A default StatusProto delivered through IEntClient.onReceive is the server's status
            // reply that the people page reacts to by showing PeopleInfoQueryDialog.
            com.garvato.core.CoreManager.notifyClients(com.garvato.core.ent.IEntClient.class, "onReceive",
                    new com.garvato.core.social.SocialProtocols.StatusProto());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Fragment query = shown(main, com.yy.mobile.ui.social.nearby.dialog.PeopleInfoQueryDialog.class);
            assertNotNull(query);
            // Clicking the birthday field is what opens BirthdaySelectDialog; finding the year
            // selector in its view shows that the dialog's layout was inflated.
            query.getView().findViewById(R.id.people_birthday_edit).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Fragment birthday = shown(main, com.yy.mobile.ui.social.nearby.dialog.BirthdaySelectDialog.class);
            assertNotNull(birthday);
            assertNotNull(birthday.getView().findViewById(R.id.birthday_year_selector));
        } finally {
            // Reflection reaches CoreManager's private static cores map (get(null) because the
            // field is static) and reinstalls the saved auth core, undoing the play above even
            // when an assertion failed.
            java.lang.reflect.Field cores = com.garvato.core.CoreManager.class.getDeclaredField("cores");
            cores.setAccessible(true);
            ((java.util.Map<Class<?>, Object>) cores.get(null)).put(com.garvato.core.auth.IAuthCore.class, appAuth);
        }
    }

    /**
     * Depth-first search for the first TextView whose text equals the given text exactly, checked
     * before its children, so a longer label that merely contains the text does not match.
     * Visibility is not checked, and null means no match.
     */
    private static android.view.View tab(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.view.View found = tab(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** In a channel room, the server's notice of a chat violation shows in the chat input's tip. */
    @Test
    public void aViolationNoticeShowsInTheRoomsChatTip() throws Exception {
        // An EmptyActivity serves as the launching screen, and DensityUtils is initialised with it
        // before TemplateSelector routes into the channel with the ids 321 and 654.
        Activity host = AppRunner.screen(Robolectric.buildActivity(com.yy.mobile.ui.EmptyActivity.class)).setup().get();
        com.yy.utils.DensityUtils.getInstance().init(host);
        com.yy.mobile.ui.ylink.TemplateSelector.getInstance().universalToChannel(host, 321L, 654L, "share", "0", null);
        // universalToChannel only starts an activity. The started intent is read back from the
        // host's shadow and copied with setClass, so Robolectric builds LiveTemplateActivity with
        // the same extras whatever component the intent named.
        Intent waiting = shadowOf(host).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<com.yy.mobile.ui.ylink.LiveTemplateActivity> opened =
                AppRunner.screen(Robolectric.buildActivity(com.yy.mobile.ui.ylink.LiveTemplateActivity.class,
                        new Intent(waiting).setClass(host, com.yy.mobile.ui.ylink.LiveTemplateActivity.class)));
        try {
            FragmentActivity room = opened.setup().get();
            // A second of looper time lets the room finish its setup before the notice is sent.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            com.yy.mobile.ui.chatemotion.uicore.MessageTransformerImpl.MoralQualityNoticeInfoRsp notice =
                    new com.yy.mobile.ui.chatemotion.uicore.MessageTransformerImpl.MoralQualityNoticeInfoRsp();
            notice.noticeInfo = "发言违规";
            // The notice reaches the room through every IEntClient's onReceive; after idling, the
            // tip view must show the notice text and be visible.
            com.garvato.core.CoreManager.notifyClients(com.garvato.core.ent.IEntClient.class, "onReceive", notice);
            shadowOf(Looper.getMainLooper()).idle();
            android.widget.TextView tip = room.findViewById(com.duowan.mobile.entlive.R.id.tv_tip_info);
            assertEquals("发言违规", tip.getText().toString());
            assertTrue(tip.isShown());
        } finally {
            // The room is closed as the user leaves it: later tests enter a room anew.
            opened.pause().stop().destroy();
        }
    }

    /** A friend asking for identity or for an answer: the validation screen with the extras the add-friend strategy gives. */
    @Test
    public void aFriendsValidationOpensTheIdentityOrQuestionPage() throws Exception {
        // A plain Activity is only the caller, whose started intents are read back from its
        // shadow.
        Activity caller = AppRunner.screen(Robolectric.buildActivity(Activity.class)).setup().get();
        Bundle extras = new Bundle();
        // The same Bundle is reused for both navigations, and the second one adds a question so
        // that the question page has text to show.
        extras.putLong("uid", 7L);
        extras.putString("key", "");
        extras.putString("value", "");
        extras.putInt("questionId", 3);
        // The second number passed to toFriendValidate picks the page: 1 gives the identity
        // fragment here and 2 gives the question fragment below. The intent it starts is read from
        // the caller's shadow and used to build FriendValidateActivity.
        NavigationUtils.toFriendValidate(caller, 3, 1, extras);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        FragmentActivity screen = (FragmentActivity) AppRunner.screen(Robolectric.buildActivity(
                com.yy.mobile.ui.im.addfriend.FriendValidateActivity.class, intent)).setup().get();
        assertNotNull(shown(screen, com.yy.mobile.ui.im.addfriend.ValidationByIdentityFragment.class));
        assertTrue(AppRunner.shows(screen.getWindow().getDecorView(), "身份验证"));

        extras.putString("question", "你的名字?");
        NavigationUtils.toFriendValidate(caller, 3, 2, extras);
        intent = shadowOf(caller).getNextStartedActivity();
        screen = (FragmentActivity) AppRunner.screen(Robolectric.buildActivity(
                com.yy.mobile.ui.im.addfriend.FriendValidateActivity.class, intent)).setup().get();
        assertNotNull(shown(screen, com.yy.mobile.ui.im.addfriend.ValidationByQuestionFragment.class));
        // The question page shows the question after a fixed prefix, so the asserted text is that
        // prefix followed by the question put in the extras.
        assertTrue(AppRunner.shows(screen.getWindow().getDecorView(), "问题:你的名字?"));
    }

    /** On the identity page with a picture code, the code the user types in the dialog goes out with the add request. */
    @Test
    @SuppressWarnings("unchecked")
    public void thePictureCodeTypedOnTheIdentityPageIsSentWithTheAddRequest() throws Exception {
        // An 8×8 bitmap is compressed to PNG and Base64-encoded into image_data, which gives the
        // identity page a picture code, so that submitting asks the user to type that code.
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        picture.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                com.yy.mobile.ui.im.addfriend.FriendValidateActivity.class).putExtra("add_type", 3).putExtra("validation_type", 1).putExtra("uid", 7L)
                .putExtra("key", "k1").putExtra("value", "")
                .putExtra("image_data", android.util.Base64.encodeToString(png.toByteArray(), android.util.Base64.DEFAULT));
        // The real friend core is saved before a proxy replaces it, and the finally block restores
        // it.
        java.lang.reflect.Field cores = com.garvato.core.CoreManager.class.getDeclaredField("cores");
        cores.setAccessible(true);
        Object appFriends = com.garvato.core.CoreManager.getCore(com.garvato.core.im.IImFriendCore.class);
        java.util.List<Object> sent = new java.util.ArrayList<>();
        // The proxy records addFriend's arguments in call order and answers every method with a
        // default: false, 0L or 0 for those primitive returns, and null otherwise.
        com.garvato.core.PlayedCores.register(com.garvato.core.im.IImFriendCore.class, (com.garvato.core.im.IImFriendCore)
                java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{com.garvato.core.im.IImFriendCore.class},
                        (proxy, method, args) -> {
                            if (method.getName().equals("addFriend")) {
                                sent.addAll(java.util.Arrays.asList(args));
                            }
                            Class<?> type = method.getReturnType();
                            return type == boolean.class ? (Object) false : type == long.class ? (Object) 0L : type == int.class ? (Object) 0 : null;
                        }));
        try {
            FragmentActivity screen = (FragmentActivity) AppRunner.screen(Robolectric.buildActivity(
                    com.yy.mobile.ui.im.addfriend.FriendValidateActivity.class, intent)).setup().get();
            // The submit button is found by its text; clicking it opens the picture-code dialog,
            // which is taken as Robolectric's latest dialog.
            tab(screen.getWindow().getDecorView(), "提交").performClick();
            android.view.View dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
            ((android.widget.EditText) dialog.findViewById(R.id.pic_login_input)).setText("ab12");
            dialog.findViewById(com.prinoto.R.id.btn_ok).performClick();
            // The expected arguments are the uid 7 from the intent, 1, the empty value, the key k1
            // and the typed code ab12; a second addFriend call would make the list longer and fail
            // the check.
            assertEquals(java.util.Arrays.asList(7L, 1, "", "k1", "ab12"), sent);
        } finally {
            ((java.util.Map<Class<?>, Object>) cores.get(null)).put(com.garvato.core.im.IImFriendCore.class, appFriends);
            // The preference named for uid 7 is removed as the test ends, so later tests do not
            // see it.
            com.yy.mobile.util.pref.CommonPrefs.getInstance().remove("7_pre");
        }
    }
}
