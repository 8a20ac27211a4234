/*
 * Each test gets a fresh popup: setUp gives the channel, auth, statistic, user and link-mic cores
 * fixed answers, shows the popup as a fragment of a built activity, and drains the main looper.
 * The popup is then driven by button clicks and by ILianMaiClient events sent through
 * CoreManager.notifyClients, with the main looper idled after events so the popup's UI changes
 * have run before the buttons are read.
 */
package com.yy.mobile.ui.lianmai;

import com.ixnofen.host.AppRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import com.duowan.mobile.entlive.R;
import com.garvato.core.CoreManager;
import com.garvato.core.PlayedCores;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.lianmai.ILianMaiClient;
import com.garvato.core.lianmai.ILianMaiManager;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.user.UserCore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * A viewer's link-mic request: the popup locks its apply button while the request is out, then
 * shows the cancel button when the anchor's side accepts it, or the apply button again when it is
 * refused or times out.
 */
@RunWith(RobolectricTestRunner.class)
public class LianMainComponentTest {
    /** Closes the screens the test built, so they do not hear later tests' events. */
    @After
    public void closeScreens() {
        AppRunner.closeScreens();
    }

    private LianMainComponent popup;

    @Before
    public void setUp() throws Exception {
        // Each play call pairs a core method's name with the value the test wants it to give;
        // isCheckingAuth is set to false here.
        PlayedCores.play(ILianMaiManager.class, "isCheckingAuth", false);
        PlayedCores.play(ChannelController.class, "getCurrentTopMicId", 42L);
        PlayedCores.play(IAuthCore.class, "getUserId", 7L);
        PlayedCores.play(StatisticApi.class);
        PlayedCores.play(UserCore.class);
        FragmentActivity activity = AppRunner.screen(Robolectric.buildActivity(FragmentActivity.class)).setup().get();
        popup = LianMainComponent.newInstance();
        // show commits the fragment transaction without waiting, so the idle that follows is
        // needed before the popup has a view to search.
        popup.show(activity.getSupportFragmentManager(), "lianmai");
        idle();
    }

    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Looks the button up again on each call from the popup's current view; the cast fails if the
     * id is not a Button.
     */
    private Button button(int id) {
        return (Button) popup.getView().findViewById(id);
    }

    @Test
    public void anAcceptedRequestWaitsWithTheCancelButton() {
        button(R.id.apply).performClick();
        // The click alone, before any answer, locks the apply button and switches it to the
        // applying text.
        assertFalse(button(R.id.apply).isClickable());
        assertEquals(popup.getString(R.string.lianmai_applying), button(R.id.apply).getText().toString());

        // The event is named by its client method and given the arguments true and null; here that
        // is read as accepted.
        CoreManager.notifyClients(ILianMaiClient.class, "onLianMaiAppRsp", true, null);
        idle();

        assertEquals(View.GONE, button(R.id.apply).getVisibility());
        assertEquals(View.VISIBLE, button(R.id.cancel).getVisibility());
        // The hidden apply button is clickable again, so it is unlocked for the next time it
        // shows.
        assertTrue(button(R.id.apply).isClickable());
    }

    @Test
    public void aRefusedOrTimedOutRequestOffersApplyAgain() {
        CoreManager.notifyClients(ILianMaiClient.class, "onLianMaiAppRsp", true, null);
        // The request is first accepted and then timed out, so the timeout must undo the accepted
        // state and bring the apply button back.
        CoreManager.notifyClients(ILianMaiClient.class, "onLianMaiTimeout");
        idle();
        assertEquals(View.VISIBLE, button(R.id.apply).getVisibility());
        assertEquals(View.GONE, button(R.id.cancel).getVisibility());

        button(R.id.apply).performClick();
        // A false answer is the refusal, which must leave apply showing with its plain apply text
        // rather than the applying text.
        CoreManager.notifyClients(ILianMaiClient.class, "onLianMaiAppRsp", false, null);
        idle();
        assertEquals(View.VISIBLE, button(R.id.apply).getVisibility());
        assertEquals(popup.getString(R.string.lianmai_apply), button(R.id.apply).getText().toString());
    }
}
