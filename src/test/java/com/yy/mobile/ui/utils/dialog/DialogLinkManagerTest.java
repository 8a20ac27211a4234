/*
 * Exercises DialogLinkManager on a set-up Robolectric activity. Each test shows a dialog, acts on
 * its window's views or on the dialog itself, and then checks isDialogShowing and the log of
 * listener calls. Every field is built per test instance, so each test gets its own activity,
 * manager and log.
 */
package com.yy.mobile.ui.utils.dialog;

import com.ixnofen.host.AppRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.TextView;

import com.ixnofen.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The dialog manager every screen shows its dialogs through. */
@RunWith(RobolectricTestRunner.class)
public class DialogLinkManagerTest {
    /** Closes the screens the test built, so they do not hear later tests' events. */
    @After
    public void closeScreens() {
        AppRunner.closeScreens();
    }

    /**
     * Field initializers run in order, so the activity exists and is set up before the manager
     * that holds it is built.
     */
    private final ActivityController<Activity> controller = AppRunner.screen(Robolectric.buildActivity(Activity.class)).setup();
    private final DialogLinkManager manager = new DialogLinkManager(controller.get());
    /**
     * Each listener call appends one token, so the order and number of answers can be checked as
     * one string.
     */
    private final StringBuilder answers = new StringBuilder();
    private final DialogLinkManager.OkCancelDialogListener listener = new DialogLinkManager.OkCancelDialogListener() {
        @Override
        public void onOk() {
            answers.append("ok;");
        }

        @Override
        public void onCancel() {
            answers.append("cancel;");
        }
    };

    @Test
    public void showsAnOkCancelDialogThatClosesOnEitherButtonAndAnswersOnce() {
        manager.showOkCancelDialog("Delete it?", "Yes", "No", true, listener);
        assertTrue(manager.isDialogShowing());
        // The message and the OK label appear as given in the window's message and btn_ok views.
        assertEquals("Delete it?", ((TextView) manager.mDialog.getWindow().findViewById(R.id.message)).getText().toString());
        assertEquals("Yes", ((TextView) manager.mDialog.getWindow().findViewById(R.id.btn_ok)).getText().toString());
        // One click on OK both calls onOk and closes the dialog.
        manager.mDialog.getWindow().findViewById(R.id.btn_ok).performClick();
        assertFalse(manager.isDialogShowing());

        manager.showOkCancelDialog("Again?", "Yes", "No", true, listener);
        // The cancel button closes the second dialog and calls onCancel, so each dialog produced
        // exactly one answer.
        manager.mDialog.getWindow().findViewById(R.id.btn_cancel).performClick();
        assertFalse(manager.isDialogShowing());
        assertEquals("ok;cancel;", answers.toString());
    }

    @Test
    public void aDialogOnlyTheBackKeyMayCloseStaysOpenOnAnOutsideTouch() {
        // With these arguments and no listener, an outside touch leaves the dialog showing, while
        // the back key closes it.
        manager.showOkDisDialog("Your turn", "details", "Start", true, false, null);
        manager.mDialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        assertTrue(manager.isDialogShowing());
        manager.mDialog.onBackPressed();
        assertFalse(manager.isDialogShowing());
    }

    @Test
    public void dismissDialogClosesTheShownDialogAndAFinishingScreenGetsNone() {
        manager.showOkCancelDialog("Leave?", "Yes", "No", true, listener);
        // dismissDialog closes the dialog without calling either listener method, as the empty log
        // at the end confirms.
        manager.dismissDialog();
        assertFalse(manager.isDialogShowing());

        // Once the activity is finishing, showOkCancelDialog shows nothing and calls no listener.
        controller.get().finish();
        manager.showOkCancelDialog("Too late", "Yes", "No", true, listener);
        assertFalse(manager.isDialogShowing());
        assertEquals("", answers.toString());
    }
}
