package com.yy.live.module.pk;

import com.ixnofen.host.AppRunner;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;

import com.garvato.core.CoreManager3;
import com.yy.live.basic.ELModudleConfig;
import com.yy.live.livetemplate.LiveComponent;
import com.yy.mobile.liveapi.pk.IPKClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The PK controller that the room's PK module attaches hands each PK state change to the PK view plug-in. */
@RunWith(RobolectricTestRunner.class)
public class PkViewControllerTest {
    /** Closes the screens the test built, so they do not hear later tests' events. */
    @After
    public void closeScreens() {
        AppRunner.closeScreens();
    }

    private static long pkActions() {
        return ShadowLog.getLogsForTag("PluginEntryPoint").stream()
                .filter(log -> log.msg.contains(PkConstants.VIEW_ACTION)).count();
    }

    @Test
    public void pkStartOrientationAndTheRoomsEndReachThePkView() {
        ELModudleConfig.ModuleConfig config = new ELModudleConfig.ModuleConfig();
        config.modules = new String[]{"pk.PKModule"};
        LiveComponent component = LiveComponent.newInstance(config);
        FragmentActivity activity = AppRunner.screen(Robolectric.buildActivity(FragmentActivity.class)).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, component).commitNow();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // controllers of rooms that other tests left open hear the event too: count what ours adds
        long before = pkActions();
        CoreManager3.notifyClients(IPKClient.class, "onPKStart");
        ShadowLooper.idleMainLooper();
        long heardWhileOpen = pkActions() - before;
        component.onOrientationChanged(true);
        assertEquals(before + heardWhileOpen + 1, pkActions());
        activity.getSupportFragmentManager().beginTransaction().remove(component).commitNow();
        assertEquals(before + heardWhileOpen + 2, pkActions());

        before = pkActions();
        CoreManager3.notifyClients(IPKClient.class, "onPKStart");
        ShadowLooper.idleMainLooper();
        assertEquals(heardWhileOpen - 1, pkActions() - before);
    }
}
