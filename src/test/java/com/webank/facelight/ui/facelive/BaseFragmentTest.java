/*
 * Hosts a minimal BaseFragment subclass in a plain activity and checks what the base class sets
 * up. The inflated page lands in the content layout, clicks on a bound view reach the fragment's
 * onClick, and hideTitleBar hides the bar while the page stays visible.
 */
package com.webank.facelight.ui.facelive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ixnofen.host.AppRunner;
import com.webank.facelight.R;
import com.webank.facelight.ui.component.TitleBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BaseFragmentTest {
    /** Closes the screens the test built, so they do not hear later tests' events. */
    @After
    public void closeScreens() {
        AppRunner.closeScreens();
    }

    /** The smallest fragment of this kind: its initView adds a page below the title bar. */
    public static class PageFragment extends BaseFragment {
        /**
         * Set by initView to the view that inflateAndAddView returns; the test expects this to be
         * the content layout itself.
         */
        View page;
        /**
         * Last view passed to onClick; it stays null until a bound view is clicked.
         */
        View clicked;

        @Override
        public void initView() {
            page = inflateAndAddView(R.layout.wbcf_base_fragment_layout);
            findViewAndBindClick(R.id.wbcf_title_bar);
        }

        @Override
        public void onClick(View v) {
            clicked = v;
        }
    }

    @Test
    public void showsItsContentInTheSdkColoursAndHidesTheTitleBar() throws Exception {
        Activity activity = AppRunner.screen(Robolectric.buildActivity(Activity.class)).setup().get();
        FrameLayout root = new FrameLayout(activity);
        root.setId(android.R.id.custom);
        activity.setContentView(root);
        PageFragment fragment = new PageFragment();
        // commitNow runs the transaction at once, so the fragment's view exists when the next line
        // reads it. The container id must match the id given to root above, or the add has nowhere
        // to place the fragment.
        activity.getFragmentManager().beginTransaction().add(android.R.id.custom, fragment).commitNow();

        LinearLayout content = (LinearLayout) fragment.getView().findViewById(R.id.wbcf_contain);
        assertSame(content, fragment.page);
        // Two children are expected after initView, and the one at index 1 is checked below to
        // stay visible once the bar is hidden.
        assertEquals(2, content.getChildCount());
        // The stand-in SDK draws in its dark mode, so the content takes the upload colour.
        assertEquals(activity.getResources().getColor(R.color.wbcf_upload_bg), ((ColorDrawable) content.getBackground()).getColor());

        TitleBar bar = fragment.findView(R.id.wbcf_title_bar);
        bar.performClick();
        assertSame(bar, fragment.clicked);
        // Runs any work the click posted to the main looper before the activity is shown.
        shadowOf(Looper.getMainLooper()).idle();
        AppRunner.show(activity);

        fragment.hideTitleBar();
        assertEquals(View.GONE, bar.getVisibility());
        assertTrue(content.getChildAt(1).getVisibility() == View.VISIBLE);
    }
}
