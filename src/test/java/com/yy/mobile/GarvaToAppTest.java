package com.yy.mobile;

import static org.junit.Assert.assertSame;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GarvaToAppTest {

    @Test
    public void theManifestsApplicationHandsOutItsContext() {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, GarvaToApp.getContext());
        assertSame(app, GarvaToApp.gContext);
    }
}
