package com.yy.mobile.ylink.bridge;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.yy.mobile.ui.ylink.bridge.LocationApiBridge;
import com.yy.mobile.ylink.bridge.coreapi.LocationApi;
import com.yy.mobile.ylink.bridge.coreapi.LoginApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The bridge hands callers the implementation put in under an api's class, and the activity in
 * front.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreApiManagerTest {

    @Test
    public void bridgeHandsOutTheApiPutInForItsClass() {
        LocationApiBridge bridge = new LocationApiBridge();
        CoreApiManager.getInstance().putApi(LocationApi.class, bridge);
        assertTrue(CoreApiManager.getInstance().containsApi(LocationApi.class));
        assertSame(bridge, CoreApiManager.getInstance().getApi(LocationApi.class));

        LocationApiBridge later = new LocationApiBridge();
        CoreApiManager.getInstance().putApi(LocationApi.class, later);
        assertSame(later, CoreApiManager.getInstance().getApi(LocationApi.class));

        assertFalse(CoreApiManager.getInstance().containsApi(LoginApi.class));
        assertNull(CoreApiManager.getInstance().getApi(LoginApi.class));
    }

    @Test
    public void activityInFrontIsTrackedUntilDestroyed() {
        CoreApiManager manager = CoreApiManager.getInstance();
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertSame(controller.get(), manager.getActivity());
        controller.pause().stop().destroy();
        assertNull(manager.getActivity());
    }
}
