package com.yy.live.module.sharemodule;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.garvato.core.CoreManager3;
import com.garvato.core.PlayedCores;
import com.garvato.core.basechannel.ChannelController;
import com.yy.live.basic.ELModudleConfig;
import com.yy.live.basic.ModuleRegistry;
import com.yy.live.livetemplate.LiveComponent;
import com.yy.mobile.ui.basicfunction.uicore.BasicFunctionCoreImpl;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The share module that the room's template creates answers the room's share menu while it is attached. */
@RunWith(RobolectricTestRunner.class)
public class ShareModuleTest {

    @Test
    public void attachedToTheRoomItTakesTheShareMenuAndGivesItBackWhenTheRoomCloses() throws Exception {
        if (CoreManager3.getCore(IBasicFunctionCore.class) == null) {
            CoreManager3.registerCore(IBasicFunctionCore.class, BasicFunctionCoreImpl.class);
        }
        PlayedCores.play(ChannelController.class);
        IBasicFunctionCore core = CoreManager3.getCore(IBasicFunctionCore.class);
        core.setFunctionMenuCallBack(null);
        ELModudleConfig.ModuleConfig config = new ELModudleConfig.ModuleConfig();
        config.modules = new String[]{"sharemodule.ShareModule"};
        LiveComponent component = LiveComponent.newInstance(config);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, component).commitNow();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        assertTrue(ModuleRegistry.getInstance().getModule("com.yy.live.module.sharemodule.ShareModule") instanceof ShareModule);
        assertNotNull(core.getFunctionMenuCallBack());

        activity.getSupportFragmentManager().beginTransaction().remove(component).commitNow();
        assertNull(core.getFunctionMenuCallBack());
    }
}
