package com.yy.live.livetemplate;

import com.ixnofen.host.AppRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.ixnofen.R;
import com.yy.live.basic.ELModudleConfig;
import com.yy.live.basic.ModuleRegistry;
import com.yy.live.module.pk.PKModule;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


/** The live room's module host creating the modules of its config and attaching them to the room. */
@RunWith(RobolectricTestRunner.class)
public class LiveComponentTest {
    /** Closes the screens the test built, so they do not hear later tests' events. */
    @After
    public void closeScreens() {
        AppRunner.closeScreens();
    }

    @Test
    public void createsEachConfiguredModuleOnTheRoomLayoutsAndSkipsUnknownOnes() {
        ELModudleConfig.ModuleConfig config = new ELModudleConfig.ModuleConfig();
        config.modules = new String[]{"NoSuchModule", "pk.PKModule"};
        LiveComponent component = LiveComponent.newInstance(config);

        FragmentActivity activity = AppRunner.screen(Robolectric.buildActivity(FragmentActivity.class)).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, component).commitNow();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        assertNull(ModuleRegistry.getInstance().getModule("com.yy.live.module.NoSuchModule"));
        assertTrue(ModuleRegistry.getInstance().getModule("com.yy.live.module.pk.PKModule") instanceof PKModule);
        // the PK controller's view stands in the room's bottom layout
        ViewGroup bottom = (ViewGroup) component.getView().findViewById(R.id.layout_live_bottom);
        assertEquals(1, bottom.getChildCount());
    }
}
