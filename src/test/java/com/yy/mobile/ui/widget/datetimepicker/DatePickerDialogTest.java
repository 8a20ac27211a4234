/*
 * Attaches a DatePickerDialog to a plain View row in a FragmentActivity, with a 1900 to 2050 year
 * range and a preset date. The test clicks the row and idles the main looper until the dialog
 * fragment is added. It then presses the AlertDialog's positive button and checks the year, month
 * and day the OnDateSetListener stored in a three-slot array.
 */
package com.yy.mobile.ui.widget.datetimepicker;

import com.ixnofen.host.AppRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The birthday and date rows of the profile and feedback screens. */
@RunWith(RobolectricTestRunner.class)
public class DatePickerDialogTest {
    /** Closes the screens the test built, so they do not hear later tests' events. */
    @After
    public void closeScreens() {
        AppRunner.closeScreens();
    }

    @Test
    public void aTapOnTheRowOpensThePickerAndOkGivesTheDateToTheListener() {
        FragmentActivity activity = AppRunner.screen(Robolectric.buildActivity(FragmentActivity.class)).setup().get();
        View row = new View(activity);
        activity.setContentView(row);
        final int[] chosen = new int[3];
        DatePickerDialog picker = new DatePickerDialog();
        picker.attachToView(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
                chosen[0] = year;
                chosen[1] = monthOfYear;
                chosen[2] = dayOfMonth;
            }
        }, row, 1900, 2050);
        picker.setDate(1990, 4, 17);

        row.performClick();
        // The looper is idled before isAdded is checked, so any work the click posted, such as a
        // fragment commit, has already run.
        ShadowLooper.idleMainLooper();
        assertTrue(picker.isAdded());
        ((AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling again lets anything posted by the OK button run before the stored values are
        // read.
        ShadowLooper.idleMainLooper();

        // The year and day pass through unchanged; only the month is shifted.
        assertEquals(1990, chosen[0]);
        // month 4 counted from 0 (May) reaches the listener counted from 1
        assertEquals(5, chosen[1]);
        assertEquals(17, chosen[2]);
    }
}
