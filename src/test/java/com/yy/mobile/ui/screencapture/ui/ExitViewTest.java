/*
 * Shows ExitView over a bare activity and drives its floating window's buttons. Before the view is
 * built, setUp fixes answers from the cores it reads through PlayedCores.play: an online count, a
 * message cache, a user id and the statistic API. setUp also finds the view that show() added to
 * the window manager. One test checks the warning text and that cancel hides the view. The other
 * checks that ok empties the cached message list, which is the test's own list.
 */
package com.yy.mobile.ui.screencapture.ui;

import com.ixnofen.host.AppRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.garvato.core.PlayedCores;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.channel.ChannelMessage;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.statistic.StatisticApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The screen-capture broadcaster's floating "end live?" window: it tells how long the live has
 * run, "continue" hides it, "close" drops the room's cached messages for the live's end.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitViewTest {
    /** Closes the screens the test built, so they do not hear later tests' events. */
    @After
    public void closeScreens() {
        AppRunner.closeScreens();
    }

    /**
     * This is the very list handed to getMessageCache, so the view's close action can be seen here
     * as the list becoming empty.
     */
    private final List<ChannelMessage> messages = new ArrayList<>();
    private ExitView exitView;
    private View window;

    @Before
    public void setUp() throws Exception {
        // One message is added so that an empty list after close shows a change, not the starting
        // state.
        messages.add(new ChannelMessage());
        // These fixed answers must be set before ExitView is built and shown, because the view
        // reads them then.
        PlayedCores.play(MobileLiveCore.class, "getLiveOnlineCount", 121L);
        PlayedCores.play(ChannelController.class, "getMessageCache", messages);
        PlayedCores.play(IAuthCore.class, "getUserId", 7L);
        PlayedCores.play(StatisticApi.class);
        Activity activity = AppRunner.screen(Robolectric.buildActivity(Activity.class)).setup().get();
        exitView = new ExitView(activity);
        exitView.show();
        // The window is added through the window manager, not into the activity's content view, so
        // the shadow window manager's view list is searched instead.
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        // The last view added is taken as the exit window; any view added after show() would be
        // picked up instead.
        window = windows.getViews().get(windows.getViews().size() - 1);
    }

    @Test
    public void theWindowTellsTheLivesDurationAndContinueHidesIt() {
        TextView warning = window.findViewById(R.id.message);
        assertEquals(View.VISIBLE, warning.getVisibility());
        // The test expects the warning to contain "120", while the online count played in setUp is
        // 121.
        assertTrue(warning.getText().toString().contains("120"));
        assertTrue(exitView.isShown());

        // btn_cancel is the continue button and is expected to hide the view.
        window.findViewById(R.id.btn_cancel).performClick();

        assertFalse(exitView.isShown());
    }

    @Test
    public void closingTheLiveDropsTheCachedMessages() {
        // btn_ok is the close button; it is expected to clear the shared message cache list.
        window.findViewById(R.id.btn_ok).performClick();

        assertTrue(messages.isEmpty());
    }
}
