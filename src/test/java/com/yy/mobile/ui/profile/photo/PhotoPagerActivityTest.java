/*
 * Starts PhotoPagerActivity through AppRunner, then checks that the pager's adapter holds 100
 * pages and that the share and download buttons each raise their own toast.
 */
package com.yy.mobile.ui.profile.photo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.duowan.mobile.R;
import com.ixnofen.host.AppRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoPagerActivityTest {
    /** Closes the screens the test built, so they do not hear later tests' events. */
    @After
    public void closeScreens() {
        AppRunner.closeScreens();
    }

    @Test
    public void pagerHoldsAHundredPhotosAndTheButtonsAnswer() throws Exception {
        Activity activity = AppRunner.start(PhotoPagerActivity.class.getName());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.photo_viewpager);
        assertEquals(100, pager.getAdapter().getCount());

        // Each click is checked straight after it, because getTextOfLatestToast returns only the
        // newest toast; the expected strings must match the activity's text exactly.
        activity.findViewById(R.id.photo_share_btn).performClick();
        assertEquals("ShareButton clicked!", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.photo_download_btn).performClick();
        assertEquals("DowanloadButton clicked!", ShadowToast.getTextOfLatestToast());
    }
}
