/*
 * Attaches a live component configured with only the share module to a fresh activity, and checks
 * how the module uses the basic function core's menu callback. The first test plays a channel
 * controller that answers top mic 42 and channel 100/200 with a template id, then triggers the
 * menu action. A Sharer client records the share request this produces. The second test checks
 * that the callback is set while the component is attached and cleared when it is removed. The
 * cores, the API manager and the module registry are process-wide, so each step registers only
 * what is missing.
 */
package com.yy.live.module.sharemodule;

import com.ixnofen.host.AppRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.ChannelInfo;
import com.yy.live.constants.UriConfig;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionClient;
import com.yy.mobile.ui.ylink.bridge.BasicFunctionApiBridge;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BasicFunctionApi;
import com.garvato.core.PlayedCores;
import com.garvato.core.basechannel.ChannelController;
import com.yy.live.basic.ELModudleConfig;
import com.yy.live.basic.ModuleRegistry;
import com.yy.live.livetemplate.LiveComponent;
import com.yy.mobile.ui.basicfunction.uicore.BasicFunctionCoreImpl;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionCore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The share module that the room's template creates answers the room's share menu while it is attached. */
@RunWith(RobolectricTestRunner.class)
public class ShareModuleTest {
    /** Closes the screens the test built, so they do not hear later tests' events. */
    @After
    public void closeScreens() {
        AppRunner.closeScreens();
    }

    /**
     * Records each share request as a (topSid, shareUrl) pair in arrival order. The annotation
     * ties the method to IBasicFunctionClient events.
     */
    public static class Sharer {
        final List<Object[]> requests = new ArrayList<>();

        @CoreEvent(clientClass = IBasicFunctionClient.class)
        public void onRequestLiveShare(long topSid, String shareUrl) {
            requests.add(new Object[]{topSid, shareUrl});
        }
    }

    /**
     * Registers the basic function core first, so that the module finds it while attaching.
     * Returns the module that the registry holds after the idle.
     */
    private static ShareModule attachShareModule(FragmentActivity activity) {
        if (CoreManager.getCore(IBasicFunctionCore.class) == null) {
            CoreManager.registerCore(IBasicFunctionCore.class, BasicFunctionCoreImpl.class);
        }
        ELModudleConfig.ModuleConfig config = new ELModudleConfig.ModuleConfig();
        // Names are relative to com.yy.live.module, which matches the full name looked up at the
        // return.
        config.modules = new String[]{"sharemodule.ShareModule"};
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, LiveComponent.newInstance(config)).commitNow();
        // Runs the main looper's tasks due within one second, so work posted during attach is done
        // before the registry is read.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        return (ShareModule) ModuleRegistry.getInstance().getModule("com.yy.live.module.sharemodule.ShareModule");
    }

    @Test
    public void theShareMenuAsksToShareTheChannelsPage() throws Exception {
        ChannelInfo channel = new ChannelInfo();
        channel.topSid = 100;
        channel.subSid = 200;
        channel.templateid = "16777217";
        // These are the values the share reads. With top mic 42, top sid 100, sub sid 200 and
        // template "16777217", the expected URL is shareUrl + "42/100/200?tpl=16777217".
        PlayedCores.play(ChannelController.class, "getCurrentTopMicId", 42L, "getCurrentChannelInfo", channel);
        // the share api as BridgeRegistry puts it in at start
        CoreApiManager.getInstance().putApi(BasicFunctionApi.class, new BasicFunctionApiBridge());
        attachShareModule(AppRunner.screen(Robolectric.buildActivity(FragmentActivity.class)).setup().get());
        Sharer sharer = new Sharer();
        CoreManager.addClient(sharer);
        try {
            // Calls the callback the module installed, as a tap on the share menu would.
            CoreManager.getCore(IBasicFunctionCore.class).getFunctionMenuCallBack().onMenuAction();
            ShadowLooper.idleMainLooper();
            assertEquals(1, sharer.requests.size());
            // The first argument the client receives is the top mic id 42, not the channel's top
            // sid 100.
            assertEquals(42L, sharer.requests.get(0)[0]);
            assertEquals(UriConfig.shareUrl + "42/100/200?tpl=16777217", sharer.requests.get(0)[1]);
        } finally {
            CoreManager.removeClient(sharer);
        }
    }

    @Test
    public void attachedToTheRoomItTakesTheShareMenuAndGivesItBackWhenTheRoomCloses() throws Exception {
        if (CoreManager.getCore(IBasicFunctionCore.class) == null) {
            CoreManager.registerCore(IBasicFunctionCore.class, BasicFunctionCoreImpl.class);
        }
        // Plays the channel controller with no answers, since this test only checks the callback.
        PlayedCores.play(ChannelController.class);
        IBasicFunctionCore core = CoreManager.getCore(IBasicFunctionCore.class);
        // Clears the callback first, so a non-null value afterwards must come from this attachment
        // and not from an earlier test.
        core.setFunctionMenuCallBack(null);
        ELModudleConfig.ModuleConfig config = new ELModudleConfig.ModuleConfig();
        config.modules = new String[]{"sharemodule.ShareModule"};
        LiveComponent component = LiveComponent.newInstance(config);

        FragmentActivity activity = AppRunner.screen(Robolectric.buildActivity(FragmentActivity.class)).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, component).commitNow();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        assertTrue(ModuleRegistry.getInstance().getModule("com.yy.live.module.sharemodule.ShareModule") instanceof ShareModule);
        assertNotNull(core.getFunctionMenuCallBack());

        activity.getSupportFragmentManager().beginTransaction().remove(component).commitNow();
        // commitNow removes the component synchronously, so checking null without idling shows the
        // callback is released during the removal itself.
        assertNull(core.getFunctionMenuCallBack());
    }
}
