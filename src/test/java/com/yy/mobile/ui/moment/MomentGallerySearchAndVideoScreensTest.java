/*
 * Opens each moment, gallery, search, 1931 and short-video screen under Robolectric and checks a
 * view, a text or a behaviour of it. Before each test the app is started and a bare caller
 * activity is built. A screen is then started through NavigationUtils, or through an intent the
 * test builds. The private open helpers turn the next intent a screen started into a live
 * activity, set up through AppRunner.screen with that intent. Some tests point a UrlConfig URL at
 * a loopback HttpServer, or register GiftCoreImplTest.GiftServer as the EntService so the requests
 * sent can be read back. Each of these swaps is undone in a finally block.
 */
package com.yy.mobile.ui.moment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvato.core.CoreManager;
import com.garvato.core.UrlConfig;
import com.garvato.core.ent.EntService;
import com.garvato.core.ent.EntServiceImpl;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.gift.GiftCoreImplTest;
import com.garvato.core.moment.MomentProtocol;
import com.garvato.core.search.SearchResultProtocol;

import com.garvato.core.gallery.module.PhotoInfo;
import com.garvato.core.live.gson.NavConfig;
import com.garvato.core.live.gson.PhotoListInfo;
import com.garvato.core.moment.MomentInfo;
import com.garvato.core.moment.msgParser.msg.ImgInfo;
import com.ixnofen.host.AppRunner;
import com.sun.net.httpserver.HttpServer;
import com.yy.mobile.ui.gallery.PhotoUploadActivity;
import com.yy.mobile.ui.gallery.PhotoUploadPreviewActivity;
import com.yy.mobile.ui.im.ImAndSocialScreensOpenTest;
import com.yy.mobile.ui.moment.momentList.MomentListImagePreviewActivity;
import com.yy.mobile.ui.moment.momentList.MomentVideoPlayActivity;
import com.yy.mobile.ui.search.SearchResultActivity;
import com.yy.mobile.ui.search.SearchResultTopicActivity;
import com.yy.mobile.ui.sharpgirls.WebPageVideoPlaybackTest;
import com.yy.mobile.ui.sharpgirls.SharpGirlUploadActivity;
import com.yy.mobile.ui.sharpgirls.SharpGirlUploadVideoActivity;
import com.yy.mobile.ui.sharpgirls.SharpGirlsHomeActivity;
import com.yy.mobile.ui.sharpgirls.SharpGirlsPhotoActivity;
import com.yy.mobile.ui.sharpgirls.SharpGirlsTabsActivity;
import com.yy.mobile.ui.shenqu.SmallVideoMainActivity;
import com.yy.mobile.ui.shenqu.videoplayer.FollowerChooserActivity;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.util.json.JsonParser;

import com.garvato.core.ent.EntSends;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.yy.mobile.ui.profile.takephoto.PictureTakerActivity;
import com.yy.mobile.util.FileUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowDialog;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.media.playercore.LibVLC;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** The moment, gallery, search, 1931 and short-video screens, each started the way the app starts it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MomentGallerySearchAndVideoScreensTest {
    /** Closes the screens the test built, so they do not hear later tests' events. */
    @After
    public void closeScreens() {
        AppRunner.closeScreens();
    }

    /**
     * Bare activity that the navigation calls start from; its shadow records the intents they
     * start, and it is rebuilt before every test.
     */
    private Activity caller;

    @Before
    public void startApp() {
        AppRunner.startApp();
        // The caller goes through the same AppRunner.screen wrapper as every screen it opens, and
        // setup() runs it up to the resumed state.
        caller = AppRunner.screen(Robolectric.buildActivity(Activity.class)).setup().get();
    }

    /**
     * Consumes one intent from the caller's queue of started activities, so two navigation calls
     * in a row need two calls here, in the same order.
     */
    private Activity opened() throws Exception {
        return open(caller);
    }

    /**
     * Reads the next intent that from started and fails with "nothing was started" if there is
     * none. It loads the class named by the intent's component and builds it with that same
     * intent, so the extras reach onCreate. A class that is not an Activity makes asSubclass throw
     * ClassCastException.
     */
    private static Activity open(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return AppRunner.screen(Robolectric.buildActivity(type, intent)).setup().get();
    }

    /**
     * For intents the test builds itself; new Intent(context, class) sets the component this
     * reads. A missing class becomes an AssertionError, so callers need not declare a checked
     * exception.
     */
    private static Activity open(Intent intent) {
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        return AppRunner.screen(Robolectric.buildActivity(type, intent)).setup().get();
    }

    private static boolean shows(Activity activity, String text) {
        // Searches the whole decor view, so text in the title bar counts as well as text in the
        // content.
        return AppRunner.shows(activity.getWindow().getDecorView(), text);
    }

    /**
     * Photo 7 in album 3 of anchor 5, the same anchor and album numbers that the gallery tests
     * pass to the navigation calls.
     */
    private static PhotoInfo photo() {
        PhotoInfo photo = new PhotoInfo();
        photo.photoId = 7;
        photo.photoAlumId = 3;
        photo.photoAnchorId = 5;
        photo.photoUrl = "http://localhost/p.jpg";
        return photo;
    }

    private static MomentInfo moment() {
        MomentInfo moment = new MomentInfo();
        moment.mid = "m1";
        moment.uid = 5;
        moment.name = "anchor";
        // An empty but non-null message list, so the moment has no content to show.
        moment.MsgList = new ArrayList<>();
        return moment;
    }

    // gallery

    @Test
    public void photoUploadOpensAlbumAndQualityPickers() throws Exception {
        PhotoUploadActivity.launchPhotoUpload(caller, 5, 3);
        Activity upload = opened();
        assertTrue(shows(upload, upload.getString(com.duowan.mobile.R.string.str_upload_picture)));
        // The album picker is started by the upload screen, not by the caller, so it is read from
        // upload's own queue of started activities.
        upload.findViewById(com.duowan.mobile.R.id.photo_upload_album_select_item).performClick();
        Activity albums = open(upload);
        assertTrue(shows(albums, albums.getString(com.duowan.mobile.R.string.str_select_gallery)));
        // Clicked only after the album screen's intent has been taken, so open(upload) now returns
        // the quality picker.
        upload.findViewById(com.duowan.mobile.R.id.photo_upload_quality_select_item).performClick();
        Activity quality = open(upload);
        assertTrue(shows(quality, quality.getString(com.duowan.mobile.R.string.str_photo_quality)));
    }

    @Test
    public void albumPickerListsTheAlbumsTheServerAnswers() throws Exception {
        // Port 0 lets the system pick a free loopback port; a backlog of 0 means the system
        // default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // One album named travel that holds 12 photos, in the shape the album list parses.
            byte[] body = "{\"result\":0,\"data\":{\"albums\":[{\"albumId\":3,\"anchorId\":5,\"albumName\":\"travel\",\"totalNum\":12}]}}"
                    .getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The old URL is kept so the finally block restores it even when an assertion fails,
        // leaving later tests with the real address.
        String given = UrlConfig.FindAlbumsUrl;
        UrlConfig.FindAlbumsUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/findAlbums.action";
        try {
            PhotoUploadActivity.launchPhotoUpload(caller, 5, 3);
            Activity upload = opened();
            upload.findViewById(com.duowan.mobile.R.id.photo_upload_album_select_item).performClick();
            Activity albums = open(upload);
            ListView list = (ListView) albums.findViewById(com.duowan.mobile.R.id.album_select_list);
            // Polls for up to 250 rounds of 20 ms, about 5 s, and runs the main looper each round
            // so the answer posted from the network thread is delivered. It stops at the first
            // row; if none arrives, getView(0) below fails.
            for (int i = 0; i < 250 && list.getAdapter().getCount() == 0; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            View row = list.getAdapter().getView(0, null, list);
            assertEquals("travel", ((TextView) row.findViewById(com.duowan.mobile.R.id.album_select_item_album_name)).getText().toString());
            // totalNum 12 is shown as the count followed by the character 张.
            assertEquals("12张", ((TextView) row.findViewById(com.duowan.mobile.R.id.album_select_item_album_total)).getText().toString());
        } finally {
            UrlConfig.FindAlbumsUrl = given;
            server.stop(0);
        }
    }

    @Test
    public void staggeredGridShowsTheAlbumName() throws Exception {
        NavigationUtils.toStaggeredGrid(caller, 5, "album", 3);
        assertTrue(shows(opened(), "album"));
    }

    @Test
    public void pickPhotoShowsItsList() throws Exception {
        NavigationUtils.toGalleryPickPhoto(caller, 5, 3, true, 1);
        assertNotNull(opened().findViewById(com.duowan.mobile.R.id.select_gralley_listview));
    }

    @Test
    public void bigPhotoShowsItsPager() throws Exception {
        ArrayList<PhotoInfo> photos = new ArrayList<>();
        photos.add(photo());
        // The first and only photo is passed as the clicked one, together with the whole list.
        NavigationUtils.toGalleryBigPhoto(caller, 5, 3, photos.get(0), 1, true, photos);
        assertNotNull(opened().findViewById(com.duowan.mobile.R.id.pager));
    }

    @Test
    public void anchorDetailShowsTheClickedPhoto() throws Exception {
        ArrayList<PhotoInfo> photos = new ArrayList<>();
        photos.add(photo());
        NavigationUtils.toGalleryAnchorDetailWithList(caller, 5, 3, photos.get(0), photos, 0, 0);
        assertNotNull(opened().findViewById(com.duowan.mobile.R.id.gallery_danmu));
    }

    @Test
    public void galleryDisplayShowsThePhoto() throws Exception {
        NavigationUtils.toGalleryDisplay(caller, photo());
        assertNotNull(opened().findViewById(com.duowan.mobile.R.id.photo_container));
    }

    @Test
    public void uploadPreviewShowsThePickedPhoto() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        paths.add("/sdcard/a.jpg");
        // The preview screen reads the paths and the start position from these extras; position 0
        // shows a.jpg first.
        Intent intent = new Intent(caller, PhotoUploadPreviewActivity.class);
        intent.putExtra("params_preview_photos", paths);
        intent.putExtra("params_preview_position", 0);
        Activity preview = open(intent);
        // A photo the screen is given starts checked.
        assertTrue(((android.widget.CheckBox) preview.findViewById(com.duowan.mobile.R.id.photo_pick_preview_check)).isChecked());
    }

    /** A photo unchecked in the upload preview stays unchecked, and out of the result, when the screen is rebuilt (a rotation). */
    @Test
    public void uploadPreviewKeepsAnUncheckedPhotoOverARotation() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        paths.add("/sdcard/a.jpg");
        paths.add("/sdcard/b.jpg");
        Intent intent = new Intent(caller, PhotoUploadPreviewActivity.class);
        intent.putExtra("params_preview_photos", paths);
        intent.putExtra("params_preview_position", 0);
        Activity preview = open(intent);
        // Unchecks a.jpg, the photo at position 0.
        preview.findViewById(com.duowan.mobile.R.id.photo_pick_preview_check).performClick();
        // recreate() rebuilds the activity the way a configuration change does, through saved
        // state, so the checkbox must come from that state and not from the intent.
        Activity rotated = AppRunner.controllerOf(preview).recreate().get();
        // Runs work posted during the rebuild, up to 300 ms ahead, before the checkbox is read.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertFalse(((android.widget.CheckBox) rotated.findViewById(com.duowan.mobile.R.id.photo_pick_preview_check)).isChecked());
        // Leaving sets the result, which lists only the photos still checked: b.jpg, since a.jpg
        // was unchecked.
        rotated.onBackPressed();
        assertEquals(java.util.Collections.singletonList("/sdcard/b.jpg"),
                shadowOf(rotated).getResultIntent().getStringArrayListExtra("result_preview_photos"));
    }

    // moment

    @Test
    public void publishMomentOpens() throws Exception {
        NavigationUtils.toPublishMoment(caller);
        assertNotNull(opened().findViewById(com.duowan.mobile.R.id.et_edit_moment));
    }

    /** Selecting the last character of an emoticon that ends the text moves the selection past it. */
    @Test
    public void publishEditorSelectsTheEndOfAClosingEmoticon() throws Exception {
        NavigationUtils.toPublishMoment(caller);
        EditText edit = (EditText) opened().findViewById(com.duowan.mobile.R.id.et_edit_moment);
        // The text is 6 characters, so the selection 5 to 6 covers only its last character. The
        // screen is expected to widen it to 6 to 6, the end of the text.
        edit.setText("hi/{wx");
        edit.setSelection(5, 6);
        assertEquals(6, edit.getSelectionStart());
        assertEquals(6, edit.getSelectionEnd());
    }

    /** The emoticon icon puts the keyboard away for the panel; the keyboard icon brings it back. */
    @Test
    public void publishEmoticonIconHidesTheKeyboardAndTheKeyboardIconShowsIt() throws Exception {
        NavigationUtils.toPublishMoment(caller);
        Activity screen = opened();
        // Runs work posted for up to 600 ms after opening, so the clicks start from a settled
        // screen.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                screen.getSystemService(Activity.INPUT_METHOD_SERVICE);
        screen.findViewById(com.duowan.mobile.R.id.iv_emotion).performClick();
        assertFalse(shadowOf(imm).isSoftInputVisible());
        // The emoticon panel comes from another resource package, hence com.prinoto.R.
        assertEquals(View.VISIBLE, screen.findViewById(com.prinoto.R.id.emoticon_layout).getVisibility());
        screen.findViewById(com.duowan.mobile.R.id.iv_keyboard).performClick();
        assertTrue(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void publishRefusesAnEmptyMomentAndSendsText() throws Exception {
        // GiftServer takes the place of the EntService so that sends land in sentRequests. The
        // list is cleared first so that requests from earlier tests do not count, and the real
        // service is registered back in the finally block.
        CoreManager.registerCore(EntService.class, GiftCoreImplTest.GiftServer.class);
        GiftCoreImplTest.sentRequests().clear();
        try {
            publishes();
        } finally {
            CoreManager.registerCore(EntService.class, EntServiceImpl.class);
        }
    }

    /**
     * Three steps in order. An empty publish must warn and send nothing, a publish with text must
     * send it, and a publish response sent to the clients must bring the success toast.
     */
    private void publishes() throws Exception {
        NavigationUtils.toPublishMoment(caller);
        Activity screen = opened();
        // The publish button is found by its text, because the test looks it up by its label and
        // not by an id.
        View publish = withText(screen.getWindow().getDecorView(), screen.getString(com.prinoto.R.string.moment_publish_moment));
        publish.performClick();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals("请输入内容!", ShadowToast.getTextOfLatestToast());
        // Nothing is sent for empty text, so get(0) below is the request for the typed text.
        assertTrue(GiftCoreImplTest.sentRequests().isEmpty());

        ((EditText) screen.findViewById(com.duowan.mobile.R.id.et_edit_moment)).setText("hello moments");
        publish.performClick();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        MomentProtocol.PublishMomentReq sent = (MomentProtocol.PublishMomentReq) GiftCoreImplTest.sentRequests().get(0);
        assertTrue(sent.context, sent.context.contains("hello moments"));

        // Delivers a publish response to every IEntClient, in the form a reply from the server
        // takes; the second argument is null.
        CoreManager.notifyClients(IEntClient.class, "onReceiveWithContext", new MomentProtocol.PublishMomentRsp(), null);
        ShadowLooper.idleMainLooper();
        assertEquals("动态发布成功！", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Gives each test a fresh directory, deleted after it, for the picture file.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void publishUploadsAPickedPictureAndSendsItWithTheText() throws Exception {
        List<ProtoHeaderBase> sent = new ArrayList<>();
        // Requests sent through EntSends are collected in this list; the wait loop below polls it
        // and the final check reads it.
        EntSends.recordInto(sent);
        // The gallery's upload server: keeps what it is sent and answers the stored photo.
        ByteArrayOutputStream uploaded = new ByteArrayOutputStream();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Runs on the server's thread and keeps the raw multipart body, so the check can look
            // for the picture's bytes.
            uploaded.write(FileUtils.toByteArray(exchange.getRequestBody()));
            // The stored photo's maxUrl is big.png; the final check expects the moment to carry
            // that URL and not the local path.
            byte[] body = ("{\"result\":0,\"data\":{\"photo\":{\"maxUrl\":\"http://localhost/big.png\",\"minUrl\":"
                    + "\"http://localhost/small.png\",\"width\":4,\"height\":3,\"albumId\":3,\"photoId\":7}}}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String given = UrlConfig.AddPhotoUrl;
        // Points photo uploads at the loopback server; the old URL is restored in the finally
        // block.
        UrlConfig.AddPhotoUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/addPhoto.action";
        try {
            NavigationUtils.toPublishMoment(caller);
            Activity screen = opened();
            // The add button's choice of local pictures starts the app's picker, whose album screen answers one picture.
            screen.findViewById(com.duowan.mobile.R.id.photo_upload_gallery_add).performClick();
            withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                    screen.getString(com.duowan.mobile.R.string.str_local_pictures)).performClick();
            // The publish screen starts the picker for a result; this intent is kept so the
            // picker's answer can be routed back under it.
            Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
            Activity picker = AppRunner.screen(Robolectric.buildActivity(PictureTakerActivity.class, pick)).setup().get();
            // A real 4x3 PNG is written so that the uploaded body holds actual image bytes.
            File picture = temp.newFile("picked.png");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                android.graphics.Bitmap.createBitmap(4, 3, android.graphics.Bitmap.Config.ARGB_8888)
                        .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            }
            ArrayList<String> picked = new ArrayList<>();
            picked.add(picture.getPath());
            // The picker has itself started an album screen. Answering it with RESULT_OK and one
            // selected path is what the picker then passes on.
            shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().putStringArrayListExtra("result_params_selected_paths", picked));
            // Waits up to about 5 s for the picker to finish, by which time its result code and
            // intent are set.
            for (int i = 0; i < 250 && !picker.isFinishing(); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            // Hands the picker's result back to the publish screen under the original pick intent,
            // as the system does when the picker closes.
            shadowOf(screen).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

            ((EditText) screen.findViewById(com.duowan.mobile.R.id.et_edit_moment)).setText("my picture");
            withText(screen.getWindow().getDecorView(), screen.getString(com.prinoto.R.string.moment_publish_moment)).performClick();
            // Publishing waits on the upload answer, so this polls up to 250 rounds until a
            // request has been recorded.
            for (int i = 0; i < 250 && sent.isEmpty(); i++) {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
            // ISO-8859-1 maps each byte to one character, so the binary PNG survives the
            // conversion. A PNG file starts with the byte 0x89 followed by the letters PNG.
            String upload = uploaded.toString("ISO-8859-1");
            assertTrue("the picture was not uploaded", upload.contains("image/png") && upload.contains("\u0089PNG"));
            // The moment sent (a publish screen left open by another test of this class answers the upload too):
            // the text, then the picture as the upload server stored it.
            JSONArray msgs = null;
            // Keeps the last request whose first message is the typed text and ignores the others.
            // If none matches, msgs stays null and the check below fails.
            for (ProtoHeaderBase request : sent) {
                JSONArray each = new JSONObject(((MomentProtocol.PublishMomentReq) request).context).getJSONArray("msgs");
                msgs = "my picture".equals(each.getJSONObject(0).getString("txt")) ? each : msgs;
            }
            // Message 1, after the text at index 0, holds the picture, whose url must be the
            // maxUrl the server answered.
            assertEquals("http://localhost/big.png", msgs.getJSONObject(1).getJSONArray("images").getJSONObject(0).getString("url"));
        } finally {
            UrlConfig.AddPhotoUrl = given;
            server.stop(0);
            // Registers the real EntService again in case another registration is still in force.
            CoreManager.registerCore(EntService.class, EntServiceImpl.class);
        }
    }

    /**
     * Depth-first and pre-order: a view is checked before its children, and the first TextView
     * (buttons included) whose whole text equals the given text is returned. It returns null when
     * nothing matches, so a click on the result then throws.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void momentListsOpen() throws Exception {
        // Each navigation call is followed by its own opened(), which takes the intent that call
        // started.
        NavigationUtils.toMomentList(caller, 5, 5, 0);
        assertNotNull(opened().findViewById(com.duowan.mobile.R.id.moment_area));
        NavigationUtils.toMomentNewList(caller, 5, 5, 0);
        assertNotNull(opened().findViewById(com.duowan.mobile.R.id.viewPager));
    }

    @Test
    public void momentDetailOpensForAMoment() throws Exception {
        NavigationUtils.toMomentDetail(caller, moment());
        assertNotNull(opened().findViewById(com.duowan.mobile.R.id.fl_moment_detail));
    }

    @Test
    public void referAndShareMomentOpen() throws Exception {
        NavigationUtils.toReferMoment(caller, moment());
        assertNotNull(opened().findViewById(com.duowan.mobile.R.id.fl_refer_moment_fragment));
        // Both screens host the same refer-moment fragment container.
        NavigationUtils.toShareMomentActivity(caller, moment());
        assertNotNull(opened().findViewById(com.duowan.mobile.R.id.fl_refer_moment_fragment));
    }

    @Test
    public void commentOrReplyOpens() throws Exception {
        NavigationUtils.toMomentCommentOrReply(caller, "m1", 5, "anchor");
        assertNotNull(opened().findViewById(com.duowan.mobile.R.id.fl_activity_comment_reply));
    }

    @Test
    public void imagePreviewShowsThePictures() throws Exception {
        ArrayList<ImgInfo> images = new ArrayList<>();
        ImgInfo image = new ImgInfo();
        image.url = "http://localhost/i.jpg";
        images.add(image);
        Intent intent = new Intent(caller, MomentListImagePreviewActivity.class);
        // ImgInfo is put as a parcelable list under the same keys the upload preview reads.
        intent.putParcelableArrayListExtra("params_preview_photos", images);
        intent.putExtra("params_preview_position", 0);
        assertNotNull(open(intent).findViewById(com.duowan.mobile.R.id.moment_iamge_preview_area));
    }

    /** The picture preview stays open when the screen is rebuilt (a rotation). */
    @Test
    public void imagePreviewStaysOpenOverARotation() throws Exception {
        ArrayList<ImgInfo> images = new ArrayList<>();
        images.add(new ImgInfo());
        images.get(0).url = "http://localhost/i.jpg";
        // Unlike the test above, no position extra is given.
        Intent intent = new Intent(caller, MomentListImagePreviewActivity.class);
        intent.putParcelableArrayListExtra("params_preview_photos", images);
        Activity rotated = AppRunner.controllerOf(open(intent)).recreate().get();
        // A rebuilt screen that closes itself would be finishing here.
        assertFalse(rotated.isFinishing());
    }

    /** A moment's video plays its URL once its surface is there; its button pauses and resumes it, and leaving stops it. */
    @Test
    public void videoPlayPlaysTheUrlPausesAtItsButtonAndStopsWhenLeft() throws Exception {
        Intent intent = new Intent(caller, MomentVideoPlayActivity.class);
        intent.putExtra("moment_video_url", "http://localhost/v.mp4");
        // The resource id must be put as a long.
        intent.putExtra("moment_video_resid", 9L);
        Activity screen = open(intent);
        // Fires the surface-created callback on the video view; playback is expected only after
        // this.
        WebPageVideoPlaybackTest.surfaceCreated((SurfaceView) screen.findViewById(com.duowan.mobile.R.id.moment_video_play_view));
        // Only a prefix is compared, so the player may be handed the URL with more appended.
        assertTrue(WebPageVideoPlaybackTest.playedMedia(), WebPageVideoPlaybackTest.playedMedia().startsWith("http://localhost/v.mp4"));
        // One player instance is shared, so its state can be read from outside the screen.
        LibVLC core = LibVLC.getInstance();
        ImageView button = screen.findViewById(com.duowan.mobile.R.id.iv_play);
        // While playing, the control is on screen and the loading spinner is hidden.
        assertTrue(core.isPlaying() && AppRunner.onScreen(button) && !screen.findViewById(com.ixnofen.R.id.loading_progress).isShown());
        assertEquals("btn_replay_pause_selector", WebPageVideoPlaybackTest.icon(button));
        // Each click toggles between pause and play, and the button's icon must follow: pause
        // while playing, play while paused.
        button.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(!core.isPlaying() && "btn_replay_play_selector".equals(WebPageVideoPlaybackTest.icon(button)));
        button.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(core.isPlaying() && "btn_replay_pause_selector".equals(WebPageVideoPlaybackTest.icon(button)));
        // btn_leave finishes the screen.
        screen.findViewById(com.duowan.mobile.R.id.btn_leave).performClick();
        assertTrue(screen.isFinishing());
        // The player is checked only after the screens are closed, so the stop may come at any
        // step up to their teardown.
        AppRunner.closeScreens();
        assertFalse(core.isPlaying());
    }

    @Test
    public void followerChooserShowsItsTitle() throws Exception {
        assertTrue(shows(open(new Intent(caller, FollowerChooserActivity.class)), "我关注的人"));
    }

    // search

    @Test
    public void searchShowsItsInput() throws Exception {
        NavigationUtils.toSearch(caller, 0);
        assertNotNull(opened().findViewById(com.duowan.mobile.R.id.search_input));
    }

    @Test
    public void aTypedSearchShowsTheResultsTheServerAnswers() throws Exception {
        CoreManager.registerCore(EntService.class, GiftCoreImplTest.GiftServer.class);
        GiftCoreImplTest.sentRequests().clear();
        try {
            NavigationUtils.toSearch(caller, 0);
            Activity search = opened();
            ((EditText) search.findViewById(com.duowan.mobile.R.id.search_input)).setText("music");
            search.findViewById(com.duowan.mobile.R.id.search_img).performClick();
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
            SearchResultProtocol.SearchReportRequest sent = null;
            // Keeps the last SearchReportRequest sent; if none was sent, sent stays null and the
            // next line throws.
            for (Object request : GiftCoreImplTest.sentRequests()) {
                if (request instanceof SearchResultProtocol.SearchReportRequest) {
                    sent = (SearchResultProtocol.SearchReportRequest) request;
                }
            }
            assertEquals("music", sent.keyword);
            // The search service's answer: one channel found.
            SearchResultProtocol.SearchResultResponse answer = new SearchResultProtocol.SearchResultResponse();
            // The answer repeats the request's count and keyword.
            answer.count = sent.count;
            answer.keyword = "music";
            // One result in the response map under key 2: a channel named Music Hall.
            answer.extra = "{\"response\":{\"2\":{\"numFound\":1,\"docs\":[{\"name\":\"Music Hall\",\"entCid\":\"88\"}]}}}";
            // Delivers the answer to every IEntClient, as the search service's reply would come.
            CoreManager.notifyClients(IEntClient.class, "onReceive", answer);
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            // The pull-to-refresh widget wraps the real ListView, which getRefreshableView
            // returns.
            ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                    search.findViewById(com.duowan.mobile.R.id.list_search_result)).getRefreshableView();
            String names = "";
            // Rows without a channel-name view add nothing, so the joined text equals Music Hall
            // only when exactly one channel row shows it.
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                TextView name = list.getAdapter().getView(i, null, list).findViewById(com.duowan.mobile.R.id.tv_search_result_channel_name);
                names += name == null ? "" : name.getText().toString();
            }
            assertEquals("Music Hall", names);
        } finally {
            CoreManager.registerCore(EntService.class, EntServiceImpl.class);
        }
    }

    @Test
    public void searchResultsOpen() throws Exception {
        // The game results screen comes through NavigationUtils; the other two are built from bare
        // intents with no extras.
        NavigationUtils.toSearchResultGame(caller, 1, "games");
        assertNotNull(opened().findViewById(com.duowan.mobile.R.id.search_fragment_game_container));
        assertNotNull(open(new Intent(caller, SearchResultActivity.class)).findViewById(com.duowan.mobile.R.id.search_input));
        assertNotNull(open(new Intent(caller, SearchResultTopicActivity.class)).findViewById(com.duowan.mobile.R.id.channelList_layout));
    }

    // 1931 and short video

    @Test
    public void sharpGirlsScreensOpen() throws Exception {
        NavigationUtils.toSharpGirls(caller, "http://localhost/1931");
        assertNotNull(opened().findViewById(com.duowan.mobile.R.id.web_content));
        // An empty list of tab configurations must still give the main container.
        NavigationUtils.toSharpGirlsMain(caller, new ArrayList<NavConfig>());
        assertNotNull(opened().findViewById(com.duowan.mobile.R.id.main_1931_fragment_container));
        assertNotNull(open(new Intent(caller, SharpGirlsHomeActivity.class)).findViewById(com.duowan.mobile.R.id.web_content));
        assertNotNull(open(new Intent(caller, SharpGirlsTabsActivity.class)).findViewById(com.duowan.mobile.R.id.tabs_pager));
        assertNotNull(open(new Intent(caller, SmallVideoMainActivity.class)).findViewById(com.duowan.mobile.R.id.container));
    }

    /** The 1931 page, rebuilt on a turn of the phone, still shows a single title bar. */
    @Test
    public void sharpGirlsPageKeepsOneTitleBarWhenRebuilt() throws Exception {
        NavigationUtils.toSharpGirls(caller, "http://localhost/1931");
        Activity rotated = AppRunner.controllerOf(opened()).recreate().get();
        // The title area must hold one child after the rebuild.
        assertEquals(1, ((ViewGroup) rotated.findViewById(com.duowan.mobile.R.id.web_title)).getChildCount());
    }

    @Test
    public void sharpGirlDisplayPlaysAPreview() throws Exception {
        NavigationUtils.toPlayPreviewVideo(caller, "http://localhost/v.mp4");
        assertNotNull(opened().findViewById(com.duowan.mobile.R.id.video_view_container));
    }

    @Test
    public void sharpGirlsPhotoShowsThePack() throws Exception {
        // The photo pack is parsed from JSON the way the app reads it: one photo, with the default
        // at index 0.
        PhotoListInfo pack = JsonParser.parseJsonObject(
                "{\"defaultPhoto\":0,\"id\":\"1\",\"photos\":[{\"imgId\":1,\"imgUrl\":\"http://localhost/a.jpg\"}]}", PhotoListInfo.class);
        Intent intent = new Intent(caller, SharpGirlsPhotoActivity.class);
        intent.putExtra("SHARP_PHOTO_INFO", pack);
        assertNotNull(open(intent).findViewById(com.duowan.mobile.R.id.tools));
    }

    /** A 1931 photo upload keeps its chosen photo and its add tile when the album pick is backed out of. */
    @Test
    public void sharpGirlUploadKeepsItsAddTileWhenThePickIsCancelled() throws Exception {
        Intent photos = new Intent(caller, SharpGirlUploadActivity.class);
        // Up to 9 pictures, one of them already chosen, so the grid shows that photo and then the
        // add tile at index 1.
        photos.putExtra("params_picture_amount", 9);
        photos.putStringArrayListExtra("data", new ArrayList<String>(java.util.Arrays.asList("/sdcard/a.jpg")));
        Activity upload = open(photos);
        android.widget.GridView grid = upload.findViewById(com.duowan.mobile.R.id.sharpgirl_upload_photo_gridview);
        // Clicking the add tile opens the source dialog, and its local pictures entry starts the
        // album pick.
        grid.getChildAt(1).findViewById(com.duowan.mobile.R.id.container).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "本地图片").performClick();
        // Cancelling returns no data, so the chosen list must stay as it was.
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        // Forces the grid to lay out again, and the looper pass runs it, so its children reflect
        // the state after the cancel.
        grid.requestLayout();
        ShadowLooper.idleMainLooper();
        assertEquals(2, grid.getChildCount());
        // The add tile at index 1 shows no remove control.
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(com.duowan.mobile.R.id.remove).getVisibility());
    }

    @Test
    public void sharpGirlUploadsShowTheirPublishButtons() throws Exception {
        Intent photos = new Intent(caller, SharpGirlUploadActivity.class);
        // Extras go in one Bundle; this upload starts with an empty photo list.
        Bundle bundle = new Bundle();
        bundle.putInt("params_theme_color_res_id", com.ixnofen.R.color.title_1931);
        bundle.putInt("params_picture_amount", 9);
        bundle.putStringArrayList("data", new ArrayList<String>());
        photos.putExtras(bundle);
        assertTrue(shows(open(photos), "发布"));
        Intent video = new Intent(caller, SharpGirlUploadVideoActivity.class);
        Bundle videoBundle = new Bundle();
        videoBundle.putInt("params_theme_color_res_id", com.ixnofen.R.color.title_1931);
        // The video upload needs a file path and a duration.
        videoBundle.putString("fileurl", "/sdcard/v.mp4");
        videoBundle.putInt("duration", 3);
        video.putExtras(videoBundle);
        assertNotNull(open(video).findViewById(com.duowan.mobile.R.id.upload_video_title));
    }
}
