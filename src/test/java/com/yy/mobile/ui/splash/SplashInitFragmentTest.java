/*
 * Drives the splash loading fragment on a Robolectric activity, with a listener whose
 * canEndLoading answer comes from the canEnd field and whose onLoadingFinished calls are counted.
 * The tests advance the main looper's clock so the fragment's loadingRunnable can step the
 * progress bar, then check where the bar stops and how often finishing is reported.
 */
package com.yy.mobile.ui.splash;

import com.ixnofen.host.AppRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.duowan.mobile.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashInitFragmentTest {
    /** Closes the screens the test built, so they do not hear later tests' events. */
    @After
    public void closeScreens() {
        AppRunner.closeScreens();
    }

    /**
     * Read by the listener each time the fragment asks whether loading may end; changing it
     * between looper runs lets a test release the hold at 99.
     */
    private boolean canEnd;
    /**
     * Counts onLoadingFinished calls; both tests expect exactly one per finished load.
     */
    private int finishedCount;

    private SplashInitFragment show() {
        FragmentActivity activity = AppRunner.screen(Robolectric.buildActivity(FragmentActivity.class)).setup().get();
        SplashInitFragment fragment = SplashInitFragment.newInstance();
        fragment.setLoadingListener(new SplashInitFragment.LoadingListener() {
            @Override public void onLoadingFinished() {
                finishedCount++;
            }

            @Override public boolean canEndLoading() {
                return canEnd;
            }
        });
        // commitNow attaches the fragment synchronously, so its view exists when show returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void loadingHoldsAt99UntilStartupIsDoneThenFinishes() {
        SplashInitFragment fragment = show();
        // With canEnd still false, ten seconds of main-looper time take the bar to 99 and no
        // further, and the label shows the same percentage.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(99, fragment.progressBar.getProgress());
        assertEquals("正在加载 99%", ((TextView) fragment.getView().findViewById(R.id.tv_app_loading)).getText().toString());
        assertEquals(0, finishedCount);

        canEnd = true;
        // Posts the runnable by hand now that canEnd is true; one more second of looper time takes
        // the bar to 100 and reports finishing once.
        fragment.handler.post(fragment.loadingRunnable);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(100, ((ProgressBar) fragment.getView().findViewById(R.id.progress_app_loading)).getProgress());
        assertEquals(1, finishedCount);
    }

    @Test
    public void endingAShownLoadingJumpsTo100AndReportsNotEnded() {
        SplashInitFragment fragment = show();
        // After only 400 ms the bar already reads 100 and finishing was reported once, yet
        // isLoadingEnded returns false while the fragment is still shown.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertFalse(fragment.isLoadingEnded());
        assertEquals(100, fragment.progressBar.getProgress());
        assertEquals(1, finishedCount);

        // Hiding the fragment makes isLoadingEnded true without a second onLoadingFinished call.
        fragment.getFragmentManager().beginTransaction().hide(fragment).commitNow();
        assertTrue(fragment.isLoadingEnded());
        assertEquals(1, finishedCount);
    }
}
