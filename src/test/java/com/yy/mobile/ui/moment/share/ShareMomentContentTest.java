/*
 * Drives the share screen from a replay moment through to the publish request, and checks what
 * that request carries. The caller activity only asks for the screen to start. The test then
 * builds ShareMomentActivity itself from the recorded intent, types text and taps the publish
 * button. For the duration of the test, EntService is swapped for a recording server, so the first
 * request sent can be read back and parsed as JSON. The finally block always puts EntServiceImpl
 * back, so later tests get the app's own service.
 */
package com.yy.mobile.ui.moment.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.garvato.core.CoreManager;
import com.garvato.core.ent.EntService;
import com.garvato.core.ent.EntServiceImpl;
import com.garvato.core.gift.GiftCoreImplTest;
import com.garvato.core.moment.MomentInfo;
import com.garvato.core.moment.MomentProtocol;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.ui.utils.NavigationUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** Sharing a live replay as a moment: the moment carries the typed text and the shared replay. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareMomentContentTest {
    /** Closes the screens the test built, so they do not hear later tests' events. */
    @After
    public void closeScreens() {
        AppRunner.closeScreens();
    }

    /**
     * Depth-first search for a Button whose text equals text exactly. Children are tried in index
     * order, and the first match wins. A leaf that is not a ViewGroup ends the loop at once,
     * because the instanceof check fails. Returns null when no button matches, so a wrong label
     * shows up as a NullPointerException at the click.
     */
    private static android.view.View button(android.view.View view, String text) {
        if (view instanceof android.widget.Button && text.equals(((android.widget.Button) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.view.View found = button(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aSharedReplayGoesOutWithItsAuthorTextAndLive() throws Exception {
        AppRunner.startApp();
        // From here on, EntService calls go to GiftServer, which records requests instead of
        // sending them. That is what lets sentRequests() see the publish.
        CoreManager.registerCore(EntService.class, GiftCoreImplTest.GiftServer.class);
        // The recorded list is reached statically and may still hold other tests' requests.
        // Clearing it is what makes get(0) below the publish request.
        GiftCoreImplTest.sentRequests().clear();
        try {
            // The moment as the mobile live share helper hands it on.
            MomentInfo replay = new MomentInfo();
            replay.shareTab = MomentInfo.ShareTab.REPLAY;
            replay.shareReplayPid = "p9";
            replay.name = "anchor";
            replay.shareContent = "come and watch";
            replay.uid = 5;
            Activity caller = AppRunner.screen(Robolectric.buildActivity(Activity.class)).setup().get();
            NavigationUtils.toShareMomentActivity(caller, replay);
            // toShareMomentActivity only asks the caller to start the screen. The shadow keeps
            // that intent, so the screen can be built with the same extras the app would pass.
            Intent intent = shadowOf(caller).getNextStartedActivity();
            Activity screen = AppRunner.screen(Robolectric.buildActivity(ShareMomentActivity.class, intent)).setup().get();
            // Runs the work the screen posted during setup, so the edit box and the button exist
            // before they are used.
            ShadowLooper.idleMainLooper();

            ((EditText) screen.findViewById(com.duowan.mobile.R.id.et_edit_moment)).setText("my words");
            // The button is found by its visible label rather than by an id, so a changed string
            // resource changes what this lookup finds.
            button(screen.getWindow().getDecorView(), screen.getString(com.prinoto.R.string.moment_publish_moment)).performClick();
            ShadowLooper.idleMainLooper();

            // Assumes publishing sends exactly one request first. The cast fails if another
            // request type comes before it.
            MomentProtocol.PublishMomentReq sent = (MomentProtocol.PublishMomentReq) GiftCoreImplTest.sentRequests().get(0);
            // The context is a JSON string. Its first message holds the typed text, and its last
            // message nests the shared replay: "@" plus the name, then shareContent, then an
            // action link built from uid 5.
            JSONArray msgs = new JSONObject(sent.context).getJSONArray("msgs");
            assertEquals("my words", msgs.getJSONObject(0).getString("txt"));
            JSONArray shared = msgs.getJSONObject(msgs.length() - 1).getJSONArray("msgs");
            assertEquals("@anchor", shared.getJSONObject(0).getString("txt"));
            assertEquals("come and watch", shared.getJSONObject(1).getString("txt"));
            assertEquals("garvato://MobileLive/Uid/5", shared.getJSONObject(2).getString("action"));
        } finally {
            CoreManager.registerCore(EntService.class, EntServiceImpl.class);
        }
    }
}
