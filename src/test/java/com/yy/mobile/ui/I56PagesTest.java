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
import com.yy.mobile.ui.profile.I46ProfileScreensTest;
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

/** Issue 56: the person page's head under its title bar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class I56PagesTest {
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

    private static Activity open(Intent intent) throws Exception {
        Activity screen = AppRunner.screen(Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)).setup().get();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        return screen;
    }

    @Test
    public void thePersonPagesHeadStandsBelowItsTitleBarAfterTheAlbumAnswer() throws Exception {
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
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            I46ProfileScreensTest.png(header, "I56PersonPage");
            View head = person.findViewById(R.id.head), bar = person.findViewById(R.id.sticky_title_bar);
            int[] headAt = new int[2], barAt = new int[2];
            head.getLocationInWindow(headAt);
            bar.getLocationInWindow(barAt);
            assertTrue("the head at " + headAt[1] + " stands in the title bar", AppRunner.onScreen(head) && headAt[1] >= barAt[1] + bar.getHeight());
        } finally {
            UrlConfig.FindLatestPhotosUrl = given;
            server.stop(0);
        }
    }
}
