package com.yy.mobile.ui.likelamp.ui;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.duowan.mobile.entlive.R;
import com.garvato.core.CoreManager3;
import com.garvato.core.PlayedCores;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.ui.common.LoadingFragment;
import com.yy.mobile.ui.likelamp.core.LampProtocols;
import com.yy.mobile.ui.likelamp.core.LikeLampClient;
import com.yy.mobile.ui.likelamp.core.LikeLampCore;
import com.yy.mobile.ui.utils.ViewUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Issue 52: listeners hear the events their cores send. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class I52EventsTest {
    @Before
    public void startApp() throws Exception {
        AppRunner.startApp();
        ChannelInfo channel = new ChannelInfo();
        channel.topSid = 1000;
        channel.subSid = 1001;
        PlayedCores.play(ChannelController.class, "getChannelInfo", channel, "getCurrentChannelInfo", channel,
                "getChannelState", ChannelState.In_Channel);
        PlayedCores.play(IAuthCore.class, "isLogined", true, "getUserId", 42L);
    }

    @After
    public void closeScreens() {
        AppRunner.closeScreens();
    }

    @Test
    public void theLampRenewPanelLeavesLoadingWhenTheLampConfigArrives() throws Exception {
        // the lamp core of a room entered before the server served the lamp config
        LikeLampCore lamps = new LikeLampCore();
        PlayedCores.register(LikeLampClient.class, lamps);
        try {
            FragmentActivity room = AppRunner.screen(Robolectric.buildActivity(FragmentActivity.class)).setup().get();
            ViewUtils.showPopup(room, room.getSupportFragmentManager(), LikeLampRenewFragment.class, "LIKELAMP_RENEW_FRAGMENT");
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            LikeLampRenewFragment panel = AppRunner.shownFragment(room.getSupportFragmentManager(), LikeLampRenewFragment.class);
            View renew = panel.getView().findViewById(R.id.btn_renew);
            assertTrue(AppRunner.shownFragment(panel.getChildFragmentManager(), LoadingFragment.class) != null && !renew.isShown());

            LampProtocols.LampConfigRsp config = new LampProtocols.LampConfigRsp();
            config.result = "{\"code\":\"0\",\"lampConfVer\":\"1\",\"data\":[{\"id\":\"52\",\"type\":\"pay\",\"isDefault\":\"1\",\"name\":\"Star\",\"imgurl\":\"\"}]}";
            lamps.onReceive(config);
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            assertNull(AppRunner.shownFragment(panel.getChildFragmentManager(), LoadingFragment.class));
            assertTrue(AppRunner.onScreen(renew));
        } finally {
            CoreManager3.removeClient(lamps);
        }
    }
}
