/*
 * Opens the mobile live room for channel 1000 through the navigator from a plain lobby activity,
 * sends that room to the background, and checks that the notification manager then holds exactly
 * one notification. The room's controller is kept in a field so the teardown can destroy it.
 */
package com.yy.mobile.ui.mobilelive;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;

import com.garvato.core.CoreManager;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.ui.LiveActivityNavigator;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.MobileLiveChannelActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** A live room opened by its channel id shows the ongoing-live notification while the app is in the background. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveRoomInBackgroundNotificationTest {
    private ActivityController<MobileLiveChannelActivity> room;

    @After
    public void close() {
        // Teardown undoes the test's steps in reverse: the room is destroyed first, then the
        // channel is left, then the screens are closed.
        room.destroy();
        CoreManager.getChannelController().leaveChannel();
        AppRunner.closeScreens();
    }

    @Test
    public void aRoomOpenedByItsChannelIdShowsTheLiveNotificationInTheBackground() {
        AppRunner.startApp();
        Activity lobby = AppRunner.screen(Robolectric.buildActivity(Activity.class)).setup().get();
        // The navigator only starts an Intent on the lobby, which Robolectric records instead of
        // launching anything; the next statement reads it back with getNextStartedActivity and
        // builds the room from it, so the room gets the navigator's extras.
        LiveActivityNavigator.toMobileLiveChannelById(lobby, 1000L);
        room = AppRunner.screen(Robolectric.buildActivity(MobileLiveChannelActivity.class,
                Shadows.shadowOf(lobby).getNextStartedActivity())).setup();
        // Pausing and then stopping is what moves the room into the background, the state in which
        // the notification is expected.
        room.pause().stop();
        // Runs main-looper tasks due within one second of simulated time, so a notification posted
        // from a delayed task is counted.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        NotificationManager notifications = (NotificationManager) lobby.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one: no notification fails, and so does a duplicate.
        assertEquals(1, Shadows.shadowOf(notifications).size());
    }
}
