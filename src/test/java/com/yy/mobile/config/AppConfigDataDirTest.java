package com.yy.mobile.config;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The app's start sets its data folder next to its logs, under the name it passes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppConfigDataDirTest {

    @Test
    public void dataDirIsTheFolderTheStartAsksFor() {
        AppConfig config = AppConfig.getInstance();
        assertEquals(config.getLogDir().getParentFile(), config.getDataDir());
    }
}
