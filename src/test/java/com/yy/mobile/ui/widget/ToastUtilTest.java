/*
 * Shows a result toast twice from one set-up activity, first for success and then for failure, and
 * reads the newest toast each time through ShadowToast. Each time the text view must hold the
 * given message and the icon's GradientDrawable must have the fill color expected for that
 * outcome.
 */
package com.yy.mobile.ui.widget;

import com.ixnofen.host.AppRunner;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnofen.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The result toast shows its text beside a success or a failure icon. */
@RunWith(RobolectricTestRunner.class)
public class ToastUtilTest {
    /** Closes the screens the test built, so they do not hear later tests' events. */
    @After
    public void closeScreens() {
        AppRunner.closeScreens();
    }

    /**
     * Reads the icon's fill color by casting its drawable to GradientDrawable. If the layout gives
     * the icon another drawable type, this throws ClassCastException instead of failing an
     * assertion.
     */
    private static int iconColor(Toast toast) {
        ImageView icon = toast.getView().findViewById(R.id.iv_icon);
        return ((GradientDrawable) icon.getDrawable()).getColor().getDefaultColor();
    }

    @Test
    public void resultToastSwapsItsIconBetweenSuccessAndFailure() {
        Activity activity = AppRunner.screen(Robolectric.buildActivity(Activity.class)).setup().get();
        ToastUtil.showResultToast(activity, "Saved", true);
        // getLatestToast returns the toast shown last, so after the second call it returns the
        // failure toast rather than the success one.
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("Saved", ((TextView) toast.getView().findViewById(R.id.tv_text)).getText().toString());
        // The success toast is expected to carry 0xFFAB47BC. The failure toast below carries
        // 0xFF9CCC65, so the icon differs between the two outcomes and not only the text.
        assertEquals(0xFFAB47BC, iconColor(toast));

        ToastUtil.showResultToast(activity, "Failed", false);
        toast = ShadowToast.getLatestToast();
        assertEquals("Failed", ((TextView) toast.getView().findViewById(R.id.tv_text)).getText().toString());
        assertEquals(0xFF9CCC65, iconColor(toast));
    }
}
