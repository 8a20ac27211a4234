/*
 * Adds ProgramInfoFragment for uid 42 to a bare FragmentActivity, then sends
 * onRequestDetailUserInfo for that uid to every IUserClient with a UserInfo whose nickName and
 * reserve1 differ, and checks that tv_nick_name shows the reserve1 value. commitNow adds the
 * fragment at once, so its view exists before the notification is sent.
 */
package com.yy.mobile.ui.programinfo;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.garvato.core.CoreError;
import com.garvato.core.CoreManager;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserInfo;
import com.ixnofen.host.AppRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The room's anchor info, filled from the user core's answer for the anchor shown. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramInfoFragmentTest {
    /** Closes the screens the test built, so they do not hear later tests' events. */
    @After
    public void closeScreens() {
        AppRunner.closeScreens();
    }

    @Test
    public void theAnchorsStageNameIsShownOverTheNickname() {
        AppRunner.startApp();
        FragmentActivity room = AppRunner.screen(Robolectric.buildActivity(FragmentActivity.class)).setup().get();
        ProgramInfoFragment info = ProgramInfoFragment.newInstance(42L);
        room.getSupportFragmentManager().beginTransaction().add(android.R.id.content, info).commitNow();
        UserInfo anchor = new UserInfo();
        anchor.nickName = "nick";
        anchor.reserve1 = "stage name";
        // The uid matches the 42 given to newInstance; the null is cast to CoreError so the
        // varargs call passes a typed null.
        CoreManager.notifyClients(IUserClient.class, "onRequestDetailUserInfo", 42L, anchor, false, (CoreError) null);
        // Runs queued main-looper tasks so that any update the fragment posts lands before the
        // text is read.
        ShadowLooper.idleMainLooper();
        assertEquals("stage name", ((TextView) info.getView().findViewById(R.id.tv_nick_name)).getText().toString());
    }
}
