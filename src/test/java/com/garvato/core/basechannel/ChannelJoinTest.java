package com.garvato.core.basechannel;

import static org.junit.Assert.assertEquals;

import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager3;
import com.garvato.core.PlayedCores;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.sdkadapt.SdkAdapter;
import com.garvato.core.statistic.ChannelInfoStat;
import com.garvato.core.statistic.ChannelJoinStat;
import com.garvato.core.statistic.ChannelVideoStat;
import com.garvato.core.statistic.ChannelVoiceStat;
import com.garvato.core.yyhandler.SdkHandlerManager;
import com.duowan.mobile.service.ServiceController;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.statistic.StatTaskScheduler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Joining a channel through the channel core, started as the app's start starts the SDK: the join
 * goes out and the clients are told it is under way. (The server's answer is handled by cores of
 * the live room, mic and media, that are not all in the build yet.)
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelJoinTest {

    public static class Listener {
        long topSid;
        long subSid;

        @CoreEvent(coreClientClass = IChannelLinkClient.class)
        public void onJoinChannelProgress(long topSid, long subSid, int reason) {
            this.topSid = topSid;
            this.subSid = subSid;
        }
    }

    private final Listener listener = new Listener();

    @After
    public void tearDown() {
        CoreManager3.removeClient(listener);
        HttpManager.getInstance().deInit();
        ServiceController.getInstance().stop();
    }

    @Test
    public void joinGoesOutAndClientsAreTold() throws Exception {
        HttpManager.getInstance().init(RuntimeEnvironment.getApplication(), "channel-test");
        SdkAdapter.init(RuntimeEnvironment.getApplication());
        SdkHandlerManager.getInstance().setSdkHandler(SdkAdapter.getListener());
        // As EntLiveCoreManager.registerStatistics installs them at the live room's start.
        StatTaskScheduler.getInstance().install(ChannelJoinStat.class, ChannelVideoStat.class, ChannelVoiceStat.class, ChannelInfoStat.class);
        PlayedCores.play(IAuthCore.class);
        CoreManager3.registerCore(ChannelController.class, ChannelLinkCore.class);
        ChannelController core = CoreManager3.getChannelCore();
        CoreManager3.addClient(listener);

        core.joinChannel(1001L, 2002L, "", "test", null);

        assertEquals(ChannelState.Entering_Channel, core.getChannelState());
        assertEquals(1001L, listener.topSid);
        assertEquals(2002L, listener.subSid);
    }
}
