/*
 * Checks that the headset receiver restarts the basic function core's start time only for a plug
 * intent whose "state" extra is 0 or 1. The test fetches the core, registering the implementation
 * if needed, and pins the start time to 1000. It then feeds the receiver intents and reads the
 * start time back after each.
 */
package com.yy.mobile.ui.basicfunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.garvato.core.CoreManager;
import com.garvato.core.PlayedCores;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.statistic.StatisticApi;
import com.yy.mobile.ui.basicfunction.uicore.BasicFunctionCoreImpl;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The headset receiver that the basic function core registers when a channel is joined. */
@RunWith(RobolectricTestRunner.class)
public class HeadSetPlugListennerTest {

    /**
     * Builds a headset-plug intent that carries the given value under the "state" extra, which is
     * the only thing the cases below vary.
     */
    private static Intent plug(int state) {
        return new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state);
    }

    @Test
    public void aPlugOrUnplugRestartsTheListeningSpanAndOtherIntentsDoNot() throws Exception {
        // The auth core is played with user id 42, and a statistic core is played too, before the
        // basic function core is fetched, so calls on them get played answers.
        PlayedCores.play(IAuthCore.class, "getUserId", 42L);
        PlayedCores.play(StatisticApi.class);
        IBasicFunctionCore core = CoreManager.getCore(IBasicFunctionCore.class);
        // The registry may hold no basic function core in a test run, so the implementation class
        // is registered and the core is fetched again.
        if (core == null) {
            CoreManager.registerCore(IBasicFunctionCore.class, BasicFunctionCoreImpl.class);
            core = CoreManager.getCore(IBasicFunctionCore.class);
        }
        HeadSetPlugListenner receiver = new HeadSetPlugListenner();
        // A fixed start of 1000 lets any restart show up as a larger value.
        core.setStartTime(1000L);

        // An intent with no state extra and one with state 2 must both leave the start time at
        // 1000.
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_HEADSET_PLUG));
        receiver.onReceive(RuntimeEnvironment.getApplication(), plug(2));
        assertEquals(1000L, core.getStartTime());

        receiver.onReceive(RuntimeEnvironment.getApplication(), plug(0));
        assertTrue(core.getStartTime() > 1000L);

        // The start time is put back to 1000 so the plug-in case, state 1, is judged on its own.
        core.setStartTime(1000L);
        receiver.onReceive(RuntimeEnvironment.getApplication(), plug(1));
        assertTrue(core.getStartTime() > 1000L);
    }
}
