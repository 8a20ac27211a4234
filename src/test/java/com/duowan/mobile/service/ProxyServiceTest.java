/*
 * Checks that initializing ProtoManager starts ProxyService. The service is declared in the
 * manifest and returns START_STICKY. Its static instance is set while the service is created and
 * cleared when it is destroyed.
 */
package com.duowan.mobile.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import com.bratevik.outlet.OutletConstants;
import com.bratevik.protomgr.ProtoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class ProxyServiceTest {

    @Test
    public void startingTheSdkStartsTheRegisteredStickyProxyService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // PackageManager.getServiceInfo throws NameNotFoundException when the service is not
        // declared, so this also checks the declaration.
        assertNotNull(app.getPackageManager().getServiceInfo(new ComponentName(app, ProxyService.class), 0));

        new ProtoManager().init(app, new OutletConstants.Payload(), null);
        // Robolectric records started services instead of running them. This returns the intent
        // that init sent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ProxyService.class.getName(), started.getComponent().getClassName());

        // The service is built from that same intent, so it runs just as the started one would.
        ServiceController<ProxyService> service = Robolectric.buildService(ProxyService.class, started).create();
        assertNotNull(ProxyService.getInstance());
        // START_STICKY asks the system to recreate the service after killing it.
        assertEquals(Service.START_STICKY, service.get().onStartCommand(started, 0, 1));
        service.destroy();
        assertNull(ProxyService.getInstance());
        // This is the ServiceController singleton from this package, not the Robolectric
        // ServiceController used above.
        com.duowan.mobile.service.ServiceController.getInstance().stop();
    }
}
