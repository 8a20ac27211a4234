/*
 * Checks CoreApiManager after AppRunner.startApp. The registered api types map to their
 * implementations, putApi adds an entry that getApi then returns as the same instance, and an api
 * type nobody registered gives false and null. A second test builds a bare Activity and checks
 * that the manager reports it as the current activity until it is destroyed, and null afterwards.
 */
package com.yy.mobile.ylink.bridge;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixnofen.host.AppRunner;
import com.yy.mobile.liveapi.http.LiveHttpApi;
import com.yy.mobile.ui.ylink.bridge.LocationApiBridge;
import com.yy.mobile.ui.ylink.bridge.NavigationApiImpl;
import com.yy.mobile.ylink.bridge.coreapi.BaseApi;
import com.yy.mobile.ylink.bridge.coreapi.LocationApi;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.yy.mobile.ylink.bridge.yyapi.YYServiceApi;
import com.yy.mobile.yyapi.HttpLinkApiImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * After the app's start, the bridge hands callers the implementations that the start put in
 * (BridgeRegistry for the UI's apis, CoreLifecycle for the live plug-in's), and the activity in
 * front.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoreApiManagerTest {
    /** Closes the screens the test built, so they do not hear later tests' events. */
    @After
    public void closeScreens() {
        AppRunner.closeScreens();
    }

    /**
     * Abstract and private to this test, so no code outside this class can have registered it.
     */
    private abstract static class NeverPutApi extends BaseApi {
    }

    @Test
    public void theStartPutsTheBridgesInAndCallersGetThem() {
        AppRunner.startApp();
        CoreApiManager manager = CoreApiManager.getInstance();
        assertTrue(manager.getApi(NavigationUtilApi.class) instanceof NavigationApiImpl);
        assertTrue(manager.getApi(LiveHttpApi.class) instanceof HttpLinkApiImpl);
        assertTrue(manager.containsApi(YYServiceApi.class));

        // Put after the start; getApi must return this very instance.
        LocationApiBridge later = new LocationApiBridge();
        manager.putApi(LocationApi.class, later);
        assertSame(later, manager.getApi(LocationApi.class));

        assertFalse(manager.containsApi(NeverPutApi.class));
        assertNull(manager.getApi(NeverPutApi.class));
    }

    @Test
    public void activityInFrontIsTrackedUntilDestroyed() {
        CoreApiManager manager = CoreApiManager.getInstance();
        ActivityController<Activity> controller = AppRunner.screen(Robolectric.buildActivity(Activity.class)).setup();
        // setup() runs create, start and resume, so the activity is in front at this point.
        assertSame(controller.get(), manager.getActivity());
        controller.pause().stop().destroy();
        assertNull(manager.getActivity());
    }
}
