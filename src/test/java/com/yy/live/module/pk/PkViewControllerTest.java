package com.yy.live.module.pk;

import com.ixnofen.host.AppRunner;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;

import com.bratevik.report.IReportLogger;
import com.duowan.mobile.utils.LogRegistry;
import com.duowan.mobile.utils.Logger;
import com.garvato.core.CoreManager;
import com.yy.live.basic.ELModudleConfig;
import com.yy.live.livetemplate.LiveComponent;
import com.yy.mobile.liveapi.pk.IPKClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/** The PK controller that the room's PK module attaches hands each PK state change to the PK view plug-in. */
@RunWith(RobolectricTestRunner.class)
public class PkViewControllerTest {
    private final AtomicLong actionsLogged = new AtomicLong();

    /**
     * Hears each line that the plug-in entry logs for a PK view action, once, as it is logged. The logcat
     * is no count of them: once the app's report logger (SdkAdapter's) is registered, each line comes there
     * a second time, later, from the app's log thread, and copies of earlier tests' lines may still come.
     */
    private final IReportLogger pluginEntry = new IReportLogger() {
        public void error(String tag, String msg) { }
        public void error(String tag, String msg, Throwable ex) { }
        public void info(String tag, String msg) {
            if ("PluginEntryPoint".equals(tag) && msg.contains(PkConstants.VIEW_ACTION)) {
                actionsLogged.incrementAndGet();
            }
        }
        public void warn(String tag, String msg) { }
        public void verbose(String tag, String msg) { }
        public void debug(String tag, String msg) { }
    };

    @Before
    public void hearThePluginEntry() {
        Logger.registerLogger(pluginEntry);
    }

    /** Closes the screens the test built, so they do not hear later tests' events, and takes its logger out. */
    @After
    public void closeScreens() throws Exception {
        AppRunner.closeScreens();
        Field loggers = LogRegistry.class.getDeclaredField("loggers");
        loggers.setAccessible(true);
        ((List<?>) loggers.get(null)).remove(pluginEntry);
    }

    private long pkActions() {
        return actionsLogged.get();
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
        CoreManager.notifyClients(IPKClient.class, "onPKStart");
        ShadowLooper.idleMainLooper();
        long heardWhileOpen = pkActions() - before;
        component.onOrientationChanged(true);
        assertEquals(before + heardWhileOpen + 1, pkActions());
        activity.getSupportFragmentManager().beginTransaction().remove(component).commitNow();
        assertEquals(before + heardWhileOpen + 2, pkActions());

        before = pkActions();
        CoreManager.notifyClients(IPKClient.class, "onPKStart");
        ShadowLooper.idleMainLooper();
        assertEquals(heardWhileOpen - 1, pkActions() - before);
    }
}
