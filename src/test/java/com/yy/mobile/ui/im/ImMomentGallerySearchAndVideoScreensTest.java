/*
 * Opens screens the way the app's navigation does and checks that their key views are laid out on
 * screen; a few screens are also fed content or input. A plain caller activity starts each screen,
 * and opened() takes the intent it started, builds and sets up that activity, remembers its
 * controller and lets 300 ms of looper time pass. Every remembered controller is paused, stopped
 * and destroyed after the test, in addition to AppRunner closing its screens. assertOnScreen
 * checks views by id, and withText finds a shown view by the text it contains.
 */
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
import com.garvato.core.CoreManager;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.moment.MomentProtocol;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.util.pref.CommonPrefs;

import org.junit.After;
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

/** The IM, moment, gallery, search and short-video screens, opened as the app opens them, show their content and controls on the screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImMomentGallerySearchAndVideoScreensTest {
    /** Closes the screens the test built, so they do not hear later tests' events. */
    @After
    public void closeScreens() {
        AppRunner.closeScreens();
    }

    private Activity caller;
    /**
     * Controllers of the screens built by opened(), in opening order; the last check of the
     * screen-by-screen test takes the final one as the main screen.
     */
    private final java.util.List<org.robolectric.android.controller.ActivityController<? extends Activity>> screens = new java.util.ArrayList<>();

    /** The screens opened are closed again, as the user leaves them. */
    @org.junit.After
    public void close() {
        // Each opened screen goes through pause, stop and destroy, the order in which an activity
        // leaves.
        for (org.robolectric.android.controller.ActivityController<? extends Activity> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    @Before
    public void startApp() {
        AppRunner.startApp();
        // A new caller is built after the app starts, one for every test.
        caller = AppRunner.screen(Robolectric.buildActivity(Activity.class)).setup().get();
    }

    private Activity opened() throws Exception {
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        // The class comes from the intent's component name, so a screen started by class name
        // through to() is built the same way as one started by NavigationUtils.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        org.robolectric.android.controller.ActivityController<? extends Activity> screen = AppRunner.screen(Robolectric.buildActivity(type, intent)).setup();
        screens.add(screen);
        // 300 ms of looper time lets posted layout and loading work run before any view is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return screen.get();
    }

    private static void assertOnScreen(Activity screen, int... ids) {
        for (int id : ids) {
            // The message names the view's resource entry and the screen's simple class name, such
            // as btn_send followed by the chat screen's class, so a failure shows which view was
            // off screen.
            assertTrue(screen.getResources().getResourceEntryName(id) + " of " + screen.getClass().getSimpleName(),
                    AppRunner.onScreen(screen.findViewById(id)));
        }
    }

    private static View withText(View view, String text) {
        // Matches any shown TextView whose text contains the given text, checking the parent
        // before its children, and returns null if none does.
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
        // Signed in as in ImAndSocialScreensOpenTest (the auth core played, IM logged in); undone after.
        com.garvato.core.auth.IAuthCore appAuth = com.garvato.core.CoreManager.getAuthCore();
        try {
            // The played auth core answers the listed methods with these values: user 42, signed
            // in, an empty last login account, and an empty ticket, cookie and IM password.
            com.garvato.core.PlayedCores.play(com.garvato.core.auth.IAuthCore.class, "getUserId", 42L, "isLogined", true,
                    "getLastLoginAccount", new com.garvato.core.auth.LastLoginAccountInfo(), "getTicket", "", "getCookie", "",
                    "getImPassword", "");
            // The IM login uid is set to the same 42 and the SDK's 30001 handlers run with 200;
            // idling runs whatever they post before the chat opens.
            CoreManager.getImLoginCore().setLoginUid(42L);
            com.im.outlet.ImSdkRuntime.getInstance().getHandlerManager().dispatch(30001, 200);
            shadowOf(Looper.getMainLooper()).idle();
            chatShows();
        } finally {
            // Logging out and reinstalling the saved auth core undo the sign-in even if chatShows
            // failed.
            CoreManager.getImLoginCore().logout();
            java.lang.reflect.Field cores = CoreManager.class.getDeclaredField("cores");
            cores.setAccessible(true);
            ((Map<Class<?>, Object>) cores.get(null)).put(com.garvato.core.auth.IAuthCore.class, appAuth);
        }
    }

    private void chatShows() throws Exception {
        // The chat with 100 must show its list, input, emoticon button and send button together.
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

        // The group chat, reached with 100 for both ids and 0 last, must show the same four
        // controls.
        NavigationUtils.toGroupChat(caller, 100L, 100L, 0);
        assertOnScreen(opened(), R.id.chat_list, R.id.et_input, R.id.btn_emoticon, R.id.btn_send);
    }

    @Test
    public void myChatShowsEachPage() throws Exception {
        NavigationUtils.toMyChat(caller);
        Activity screen = opened();
        // Pages are switched directly without smooth scrolling, and each switch is followed by 300
        // ms so the page's list is laid out.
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
        // The moment's content is JSON deflated into the content field, and contentSL holds its
        // length before packing as decimal text: this JSON is 46 ASCII bytes, so contentSL is
        // "46".
        byte[] content = "{\"msgs\":[{\"type\":\"txt\",\"txt\":\"good morning\"}]}".getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(packed)) {
            out.write(content);
        }
        // Every field of the record is bytes: mid m1, uid 77 and name Ada.
        Map<String, byte[]> record = new HashMap<>();
        record.put("mid", "m1".getBytes(StandardCharsets.UTF_8));
        record.put("uid", "77".getBytes(StandardCharsets.UTF_8));
        record.put("name", "Ada".getBytes(StandardCharsets.UTF_8));
        record.put("contentSL", String.valueOf(content.length).getBytes(StandardCharsets.UTF_8));
        record.put("content", packed.toByteArray());
        MomentProtocol.QueryMomentsListRsp answer = new MomentProtocol.QueryMomentsListRsp();
        answer.mlist.add(record);
        // The list screen receives the reply through IEntClient.onReceiveWithContext with no
        // context, and its row must show both the name and the unpacked text.
        CoreManager.notifyClients(IEntClient.class, "onReceiveWithContext", answer, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View list = screen.findViewById(R.id.moment_detail_list);
        assertTrue(AppRunner.onScreen(withText(list, "Ada")));
        assertTrue(AppRunner.onScreen(withText(list, "good morning")));
    }

    /**
     * Lets a lambda open a screen while throwing checked exceptions, such as the
     * ClassNotFoundException that to() can throw.
     */
    private interface Navigation {
        void open(Activity from) throws Exception;
    }

    /**
     * Builds an explicit intent by class name for screens started without a NavigationUtils
     * method; a wrong name fails with ClassNotFoundException.
     */
    private Intent to(String type) throws Exception {
        return new Intent(caller, Class.forName(type));
    }

    /** Opens the screen as the navigation does and checks that each of its key views is on the screen. */
    private void shows(Navigation navigation, int... ids) throws Exception {
        // Each call opens one more screen and so adds one controller to screens.
        navigation.open(caller);
        assertOnScreen(opened(), ids);
    }

    @Test
    public void eachScreenShowsItsContentAndControlsOnTheScreen() throws Exception {
        // A photo with the ids 7, 3 and 5, a URL on localhost and a list holding it serve the
        // gallery screens; the moment has id m1, owner 5 and an empty message list.
        com.garvato.core.gallery.module.PhotoInfo photo = new com.garvato.core.gallery.module.PhotoInfo();
        photo.photoId = 7;
        photo.photoAlumId = 3;
        photo.photoAnchorId = 5;
        photo.photoUrl = "http://localhost/p.jpg";
        java.util.ArrayList<com.garvato.core.gallery.module.PhotoInfo> photos = new java.util.ArrayList<>();
        photos.add(photo);
        com.garvato.core.moment.MomentInfo moment = new com.garvato.core.moment.MomentInfo();
        moment.mid = "m1";
        moment.uid = 5;
        moment.name = "anchor";
        moment.MsgList = new java.util.ArrayList<>();
        // IM
        shows(c -> NavigationUtils.toGroupDetailInfo(c, 100L, 100L, 0L, 0L, 0, 0, null, 0), R.id.group_number_label, R.id.setting_container);
        shows(c -> NavigationUtils.toMyChatSetting(c, 100L), R.id.rl_user_info, R.id.to_report_user_illegal);
        shows(c -> NavigationUtils.toMySayHello(c), R.id.message_list);
        shows(c -> NavigationUtils.toSystemMessage(c), R.id.msg_list, R.id.tips_jinru);
        shows(c -> NavigationUtils.toAddFriendGroup(c, 0, ""), R.id.top_tabs, R.id.viewPager);
        shows(c -> NavigationUtils.toFriendValidate(c, 3, 1, new android.os.Bundle()), R.id.fragment_container, R.id.et);
        shows(c -> NavigationUtils.toPhotoViewPager(c, 100L, 0, "", 0, 0, null), R.id.pager);
        // Under the host the WebView has no renderer and measures itself empty: its title bar is checked here.
        shows(c -> NavigationUtils.toGeneralWebView(c, "http://localhost/"), R.id.title_bar);
        // Screens without a navigation method are started by class name through to().
        shows(c -> c.startActivity(to("com.yy.mobile.ui.im.MyListSearchResultActivity")), R.id.search_input, R.id.search_img_cancel);
        // gallery
        shows(c -> com.yy.mobile.ui.gallery.PhotoUploadActivity.launchPhotoUpload(c, 5, 3),
                R.id.photo_upload_album_select_item, R.id.photo_upload_quality_select_item, R.id.photo_upload_gallery_add);
        shows(c -> c.startActivity(to("com.yy.mobile.ui.gallery.AlbumSelectActivity")), R.id.album_select_list);
        shows(c -> c.startActivity(to("com.yy.mobile.ui.gallery.QualitySelectActivity")), R.id.quality_select_item1, R.id.quality_select_item2);
        shows(c -> NavigationUtils.toStaggeredGrid(c, 5, "album", 3), R.id.lv_amount_stagger);
        shows(c -> NavigationUtils.toGalleryPickPhoto(c, 5, 3, true, 1), R.id.select_gralley_listview, R.id.complete_test);
        shows(c -> NavigationUtils.toGalleryBigPhoto(c, 5, 3, photo, 1, true, photos), R.id.pager);
        shows(c -> NavigationUtils.toGalleryAnchorDetailWithList(c, 5, 3, photo, photos, 0, 0), R.id.pager, R.id.et_input, R.id.btn_send);
        shows(c -> NavigationUtils.toGalleryDisplay(c, photo), R.id.photo_container, R.id.photo_download);
        // The preview screen gets a one-photo list and position 0 as its extras.
        shows(c -> c.startActivity(to("com.yy.mobile.ui.gallery.PhotoUploadPreviewActivity")
                .putExtra("params_preview_photos", new java.util.ArrayList<>(java.util.Collections.singletonList("/sdcard/a.jpg")))
                .putExtra("params_preview_position", 0)), R.id.photo_pick_preview_gallery, R.id.photo_pick_preview_check);
        // moments
        shows(c -> NavigationUtils.toPublishMoment(c), R.id.et_edit_moment, R.id.iv_emotion, R.id.iv_mark);
        shows(c -> NavigationUtils.toMomentNewList(c, 5, 5, 0), R.id.moment_top_tabs, R.id.viewPager);
        shows(c -> NavigationUtils.toMomentDetail(c, moment), R.id.lv_moment_detail, R.id.tv_moment_detail_comment);
        shows(c -> NavigationUtils.toReferMoment(c, moment), R.id.et_edit_moment, R.id.rl_refer_moment_info, R.id.iv_emotion);
        shows(c -> NavigationUtils.toShareMomentActivity(c, moment), R.id.et_edit_moment, R.id.rl_refer_moment_info);
        shows(c -> NavigationUtils.toMomentCommentOrReply(c, "m1", 5, "anchor"), R.id.et_edit_comment, R.id.iv_emotion);
        // The video screen is given a URL and the resource id 9 as its extras.
        shows(c -> c.startActivity(to("com.yy.mobile.ui.moment.momentList.MomentVideoPlayActivity")
                .putExtra("moment_video_url", "http://localhost/v.mp4").putExtra("moment_video_resid", 9L)),
                R.id.moment_video_play_view, R.id.iv_play, R.id.btn_leave);
        shows(c -> c.startActivity(to("com.yy.mobile.ui.shenqu.videoplayer.FollowerChooserActivity")), R.id.follower_list);
        // search
        shows(c -> NavigationUtils.toSearch(c, 0), R.id.search_input, R.id.search_img);
        shows(c -> c.startActivity(to("com.yy.mobile.ui.search.SearchResultActivity")), R.id.search_input, R.id.result_list);
        shows(c -> c.startActivity(to("com.yy.mobile.ui.search.SearchResultTopicActivity")), R.id.channelList_layout);
        // 1931 and short video
        shows(c -> NavigationUtils.toSharpGirls(c, "http://localhost/1931"), R.id.web_content, R.id.back);
        shows(c -> NavigationUtils.toSharpGirlsMain(c, new java.util.ArrayList<com.garvato.core.live.gson.NavConfig>()),
                R.id.back, R.id.message_more_btn, R.id.tabs_pager);
        shows(c -> c.startActivity(to("com.yy.mobile.ui.sharpgirls.SharpGirlsHomeActivity")), R.id.web_content, R.id.back);
        shows(c -> c.startActivity(to("com.yy.mobile.ui.sharpgirls.SharpGirlsTabsActivity")), R.id.tabs_pager, R.id.back);
        // its play control bar shows once the video plays (WebPageVideoPlaybackTest)
        shows(c -> NavigationUtils.toPlayPreviewVideo(c, "http://localhost/v.mp4"), R.id.surface, R.id.btn_back_channel);
        // The photo screen's extra is a PhotoListInfo parsed from JSON that holds one photo.
        shows(c -> c.startActivity(to("com.yy.mobile.ui.sharpgirls.SharpGirlsPhotoActivity").putExtra("SHARP_PHOTO_INFO",
                com.yy.mobile.util.json.JsonParser.parseJsonObject("{\"id\":\"1\",\"photos\":[{\"imgId\":1,\"imgUrl\":\"http://localhost/a.jpg\"}]}",
                        com.garvato.core.live.gson.PhotoListInfo.class))), R.id.pager, R.id.back, R.id.more_action);
        // The upload screen gets a picture limit of 9 and an empty list of chosen files.
        android.os.Bundle upload = new android.os.Bundle();
        upload.putInt("params_picture_amount", 9);
        upload.putStringArrayList("data", new java.util.ArrayList<String>());
        shows(c -> c.startActivity(to("com.yy.mobile.ui.sharpgirls.SharpGirlUploadActivity").putExtras(upload)),
                R.id.sharpgirl_upload_photo_desc, R.id.sharpgirl_upload_photo_gridview, R.id.btn_emoticon);
        android.os.Bundle video = new android.os.Bundle();
        // The video upload screen gets a file path and a duration of 3.
        video.putString("fileurl", "/sdcard/v.mp4");
        video.putInt("duration", 3);
        shows(c -> c.startActivity(to("com.yy.mobile.ui.sharpgirls.SharpGirlUploadVideoActivity").putExtras(video)),
                R.id.upload_video_title, R.id.upload_video_image, R.id.btn_emoticon);
        shows(c -> c.startActivity(to("com.yy.mobile.ui.shenqu.SmallVideoMainActivity")),
                R.id.tabs_smallvideo, R.id.sp_smallvideo, R.id.iv_smallvideo_publish);
        // nearby, the home screen's moment tab: searching nearby lives, its radar shows (as on the first search,
        // which holds its request 2 s, so that no answer hides it first; the flag an earlier test set is given back)
        boolean searched = CommonPrefs.getInstance().getBoolean("shareed_pref_name_radar_loading", false);
        CommonPrefs.getInstance().remove("shareed_pref_name_radar_loading");
        try {
            shows(c -> c.startActivity(to("com.yy.mobile.ui.home.MainActivity")), R.id.rb_moment);
            // MainActivity is the last screen opened, so the last controller holds it.
            Activity main = screens.get(screens.size() - 1).get();
            // Clicking the moment tab shows the nearby page, which is checked after 300 ms for its
            // tabs, more button, pager and search tips.
            main.findViewById(R.id.rb_moment).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertOnScreen(main, R.id.tabs_nearby, R.id.iv_nearby_more, R.id.pager_nearby, R.id.nearby_search_tips);
        } finally {
            // The flag is written back with its earlier value even if a check failed.
            CommonPrefs.getInstance().putBoolean("shareed_pref_name_radar_loading", searched);
        }
    }
}
