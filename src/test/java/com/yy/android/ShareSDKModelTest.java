/*
 * Starts TestWeiboActivity through AppRunner and checks two share paths. With no platform chosen,
 * the activity's buttons respond to clicks. A request aimed at Sina Weibo goes through
 * ShareSDKModel's instance to the SDK and comes back once through the listener's onError.
 */
package com.yy.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.ixnofen.host.AppRunner;
import com.yy.android.sharesdk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareSDKModelTest {
    /** Closes the screens the test built, so they do not hear later tests' events. */
    @After
    public void closeScreens() {
        AppRunner.closeScreens();
    }

    @Test
    public void testWeiboActivityOpensWithItsButtonsAndSharesWithoutCrash() throws Exception {
        // AppRunner.start takes the activity's class name and returns the running activity, whose
        // views are then read directly.
        Activity activity = AppRunner.start(TestWeiboActivity.class.getName());
        assertNotNull(activity.findViewById(R.id.authorize));
        // no platform chosen: the share is built (with the bundled logo) and nothing is sent
        assertTrue(activity.findViewById(R.id.share2).performClick());
        // performClick returns true only when the view has a click listener, so these asserts also
        // check that the buttons are wired.
        assertTrue(activity.findViewById(R.id.isValid).performClick());
    }

    @Test
    public void shareToAPlatformReachesTheSdkAndEndsInOnError() throws Exception {
        Activity activity = AppRunner.start(TestWeiboActivity.class.getName());
        ShareRequest request = new ShareRequest();
        request.title = "title";
        request.text = "text";
        request.url = "http://live.example/go.html#1/2";
        request.context = activity;
        request.platform = ShareSDKModel.SharePlatform.Sina_Weibo;
        final List<String> errors = new ArrayList<>();
        // The listener has already been called once by the time share returns, so the asserts need
        // no looper idle; onError records the name of the platform it was given.
        ShareSDKModel.getInstance().share(activity, request, null, new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                errors.add("complete");
            }

            @Override
            public void onError(Platform platform, int action, Throwable t) {
                errors.add(platform.getName());
            }

            @Override
            public void onCancel(Platform platform, int action) {
                errors.add("cancel");
            }
        });
        // Exactly one callback is expected: an onComplete or onCancel would also be counted,
        // because all three append to the same list.
        assertEquals(1, errors.size());
        assertEquals(SinaWeibo.NAME, errors.get(0));
    }
}
