/*
 * Drives the gallery's photo upload screen and the person page against local HTTP servers. Their
 * addresses replace static UrlConfig fields for the length of each test and are restored in
 * finally blocks. Each screen is started by reading the intent the previous screen fired from its
 * Robolectric shadow and building that activity class with it. A pick comes back by pairing the
 * screen's pending for-result request with the picker's result code and data. The first test
 * checks the album and quality pickers and that a typed description reaches the add-photo request
 * body. The second checks where the person page's head sits after the album answer sets the
 * header's padding.
 */
package com.yy.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.garvato.core.UrlConfig;
import com.ixnofen.R;
import com.ixnofen.host.AnswerServer;
import com.ixnofen.host.AppRunner;
import com.sun.net.httpserver.HttpServer;
import com.yy.mobile.ui.gallery.PhotoUploadActivity;
import com.yy.mobile.ui.messagenotifycenter.MessageCenterServedTest;
import com.yy.mobile.ui.profile.ProfileAndGalleryControlsShowTheirContentTest;
import com.yy.mobile.ui.profile.anchor.NewPersonPageActivity;
import com.yy.mobile.ui.utils.NavigationUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/** The photo upload and quality screens, and the person page's head under its title bar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoUploadAndPersonPageHeadTest {
    /**
     * A bare FragmentActivity built fresh before each test. It serves only as the context whose
     * started intents are read.
     */
    private Activity caller;

    @Before
    public void startApp() {
        AppRunner.startApp();
        caller = AppRunner.screen(Robolectric.buildActivity(FragmentActivity.class)).setup().get();
    }

    @After
    public void closeScreens() {
        AppRunner.closeScreens();
    }

    /**
     * The class is loaded by name from the intent's component, so the intent must name an explicit
     * component.
     */
    private static Activity open(Intent intent) throws Exception {
        Activity screen = AppRunner.screen(Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)).setup().get();
        // Idling the main looper for 300 ms lets posted and briefly delayed work run before the
        // screen is returned.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        return screen;
    }

    /** Taps the row, which opens a picker for its result; the picker's pick comes back to the screen. */
    private static Activity picker(Activity screen, View row) throws Exception {
        // The tap check comes first, so a row that would not react fails on that assertion rather
        // than on a missing started intent.
        assertTrue(EntertainmentRoomOnNarrowScreenTest.takesItsTap(row));
        row.performClick();
        // peek leaves the request queued, so pickedIn can later take the same request with getNext
        // and answer it.
        return open(Shadows.shadowOf(screen).peekNextStartedActivityForResult().intent);
    }

    static void pickedIn(Activity screen, Activity picker) {
        // Takes the screen's oldest pending for-result request, so calls must follow request
        // order.
        ShadowActivity.IntentForResult asked = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        // The picker's result code and intent are read from its shadow as they stand, so the
        // picker must already have set them.
        Shadows.shadowOf(screen).receiveResult(asked.intent, Shadows.shadowOf(picker).getResultCode(), Shadows.shadowOf(picker).getResultIntent());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    /**
     * Reads under the same lock that the server's handler appends under, because the handler runs
     * on the HTTP server's threads, not the test thread.
     */
    private static boolean sent(StringBuilder uploaded, String text) {
        synchronized (uploaded) {
            return uploaded.indexOf(text) >= 0;
        }
    }

    @Test
    public void theAlbumRowShowsThenAPickedQualityIsMarkedAndATypedDescriptionIsSent() throws Exception {
        StringBuilder uploaded = new StringBuilder();
        // Port 0 asks the system for any free loopback port, so the URLs below are built from the
        // server itself.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Every request body is read in full, but only bodies sent to the add-photo path are
            // kept.
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                if (exchange.getRequestURI().getPath().endsWith("/addPhoto.action")) {
                    synchronized (uploaded) {
                        uploaded.append(body.toString("UTF-8"));
                    }
                }
            }
            // One fixed answer serves every path. The album lookup reads its single album, named
            // travel, and the add-photo call gets the same JSON with result 0.
            byte[] answer = "{\"result\":0,\"data\":{\"albums\":[{\"albumId\":3,\"anchorId\":5,\"albumName\":\"travel\",\"totalNum\":12}]}}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        // The previous URLs are saved so the finally block can put the static fields back for
        // later tests.
        String albumsUrl = UrlConfig.FindAlbumsUrl, addUrl = UrlConfig.AddPhotoUrl;
        UrlConfig.FindAlbumsUrl = AnswerServer.base(server) + "/findAlbums.action";
        UrlConfig.AddPhotoUrl = AnswerServer.base(server) + "/addPhoto.action";
        try {
            File photo = new File(caller.getCacheDir(), "photo.jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                // A small 40x30 image written as JPEG gives the upload a real file path.
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            PhotoUploadActivity.launchPhotoUpload(caller, 5L, 0L, new ArrayList<>(Collections.singletonList(photo.getPath())));
            Activity upload = open(Shadows.shadowOf(caller).getNextStartedActivity());
            ProfileAndGalleryControlsShowTheirContentTest.png(upload.getWindow().getDecorView(), "PhotoUploadNoAlbum");
            // with no album chosen the album row still says what it is for, and a tap picks the served album
            View albumRow = upload.findViewById(R.id.photo_upload_album_select_item);
            assertTrue(AppRunner.shows(albumRow, "选择相册"));
            Activity albums = picker(upload, albumRow);
            ListView list = albums.findViewById(R.id.album_select_list);
            // The album list fills from the server asynchronously, so the test waits for a first
            // row before clicking it.
            MessageCenterServedTest.await(() -> list.getChildCount() > 0);
            // Clicking row 0 with id 0 picks the one served album, and the row then shows its
            // name.
            list.performItemClick(list.getChildAt(0), 0, 0);
            pickedIn(upload, albums);
            assertTrue(AppRunner.shows(albumRow, "travel"));

            // the quality screen marks the chosen quality, 普通, and not the other
            View qualityRow = upload.findViewById(R.id.photo_upload_quality_select_item);
            Activity quality = picker(upload, qualityRow);
            ProfileAndGalleryControlsShowTheirContentTest.png(quality.getWindow().getDecorView(), "QualitySelect");
            ImageView normal = quality.findViewById(R.id.quality_select_item1).findViewById(R.id.quality_select_selected);
            ImageView high = quality.findViewById(R.id.quality_select_item2).findViewById(R.id.quality_select_selected);
            // The mark's colour is read from the captured bitmap at the centre of the normal
            // item's selected icon, using its window location. It must reach 3:1 contrast against
            // the row's background.
            Bitmap shown = ProfileAndGalleryControlsShowTheirContentTest.png(normal, "QualitySelect");
            int[] at = new int[2];
            normal.getLocationInWindow(at);
            int mark = shown.getPixel(at[0] + normal.getWidth() / 2, at[1] + normal.getHeight() / 2);
            assertTrue("the chosen quality is not marked", AppRunner.onScreen(normal)
                    && TextColourContrastTest.contrast(mark, TextColourContrastTest.backgroundOf((View) normal.getParent(), "QualitySelect")) >= 3);
            // The high item's mark must not show, so exactly one quality reads as chosen.
            assertTrue(!high.isShown());
            quality.findViewById(R.id.quality_select_item2).performClick();
            pickedIn(upload, quality);
            assertTrue(AppRunner.shows(qualityRow, "高清"));

            // the description is typed and goes up with the photo
            View field = upload.findViewById(R.id.photo_upload_gallery_description);
            assertTrue(field instanceof EditText && AppRunner.onScreen(field) && EntertainmentRoomOnNarrowScreenTest.takesItsTap(field));
            // The hint colour must reach 4.5:1 against the field's background.
            assertTrue("the description's hint does not read", TextColourContrastTest.contrast(((EditText) field).getCurrentHintTextColor(),
                    TextColourContrastTest.backgroundOf(field, "PhotoUploadHint")) >= 4.5);
            field.requestFocus();
            ((EditText) field).append("海边的日落");
            ProfileAndGalleryControlsShowTheirContentTest.png(upload.getWindow().getDecorView(), "PhotoUpload");
            // The title bar's right button starts the upload. The body reaches the server on its
            // thread, so the test waits on the buffer.
            upload.findViewById(R.id.tv_right_button).performClick();
            MessageCenterServedTest.await(() -> sent(uploaded, "海边的日落"));
            assertTrue("the description was not sent", sent(uploaded, "海边的日落"));
            // the gallery's upload queue deletes the photo once its answer is read: the batch is over
            MessageCenterServedTest.await(() -> !photo.exists());
        } finally {
            // Restored even when an assertion fails. The server then stops with no delay.
            UrlConfig.FindAlbumsUrl = albumsUrl;
            UrlConfig.AddPhotoUrl = addUrl;
            server.stop(0);
        }
    }

    @Test
    public void thePersonPagesHeadStandsBelowItsTitleBarAfterTheAlbumAnswer() throws Exception {
        // Every path gets the same answer: zero photos.
        HttpServer server = AnswerServer.start(uri -> "{\"result\":0,\"data\":{\"totalNum\":0,\"photos\":[]}}");
        String given = UrlConfig.FindLatestPhotosUrl;
        UrlConfig.FindLatestPhotosUrl = AnswerServer.base(server) + "/findLastestPhotos.action";
        try {
            NavigationUtils.toNewPersonPage(caller, 77L);
            Activity person = open(Shadows.shadowOf(caller).getNextStartedActivity());
            View header = person.findViewById(R.id.layout_user_info_header);
            // the album answer (no photos, someone else's page) sets the header's padding
            MessageCenterServedTest.await(() -> header.getPaddingBottom() == 25);
            assertEquals(25, header.getPaddingBottom());
            // A further 300 ms idle lets layout catch up with the padding change before positions
            // are read.
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            ProfileAndGalleryControlsShowTheirContentTest.png(header, "PersonPage");
            View head = person.findViewById(R.id.head), bar = person.findViewById(R.id.sticky_title_bar);
            int[] headAt = new int[2], barAt = new int[2];
            head.getLocationInWindow(headAt);
            bar.getLocationInWindow(barAt);
            // In window coordinates, the head's top must be at or below the bar's bottom edge. For
            // example, a bar at y 0 with height 48 needs the head at 48 or lower.
            assertTrue("the head at " + headAt[1] + " stands in the title bar", AppRunner.onScreen(head) && headAt[1] >= barAt[1] + bar.getHeight());
        } finally {
            UrlConfig.FindLatestPhotosUrl = given;
            server.stop(0);
        }
    }
}
