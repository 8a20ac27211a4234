package com.yy.live.livetemplate;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.ixnofen.host.AppRunner;
import com.yy.live.basic.ModuleRegistry;
import com.yy.mobile.ui.basicchanneltemplate.TemplateConfig;
import com.yy.mobile.ui.basicchanneltemplate.component.ComponetConfig;
import com.yy.mobile.ui.ylink.TemplateConfigs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The entertainment room's template: its live component creates each room module and attaches it to the room. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoomTemplateModulesTest {

    @Test
    public void theRoomTemplatesLiveComponentCreatesTheRoomModules() throws Exception {
        AppRunner.startApp();
        TemplateConfig template = TemplateConfigs.getTemplateConfig("entertainment");
        LiveComponent live = null;
        for (ComponetConfig config : template.componetConfigs) {
            if ("basic_live_money_component".equals(config.componentId)) {
                live = (LiveComponent) config.component;
            }
        }
        assertNotNull(live);
        org.robolectric.android.controller.ActivityController<FragmentActivity> room = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = room.get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, live).commitNow();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        try {
            String[] modules = {"giftmodule.GiftModule", "sharemodule.ShareModule", "revenue.RevenueModule",
                    "privilege.PrivilegeModule", "treasure.TreasureModule", "pk.PKModule",
                    "extend.ExtendLayoutModule", "luckylist.LuckyListModule"};
            for (String module : modules) {
                assertNotNull(module, ModuleRegistry.getInstance().getModule("com.yy.live.module." + module));
            }
            assertTrue(live.getView().isShown());
        } finally {
            // a room left open still hears the room events of later classes
            room.pause().stop().destroy();
        }
    }
}
