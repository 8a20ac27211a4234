/*
 * Writes two lines through MLogger, waits until they are in a file in the log folder, and then
 * opens the log screen. It opens it the way AboutActivity does when the digit keys of the current
 * HHmm time are pressed. It checks that each line is listed once and that its row is on screen.
 * The test sets external storage to mounted and makes AppConfig read it again before logging. The
 * @After hook puts the earlier state back and destroys every screen opened through open.
 */
package com.yy.mobile.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnofen.R;
import com.yy.mobile.config.AppConfig;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.util.log.MLogger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The log screen that About's keys open lists the lines the app's logger wrote. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LogScreenListsLoggedLinesTest {
    /**
     * Every controller built through open is kept here, so close can take each one through pause,
     * stop and destroy.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private String storage;

    @After
    public void close() {
        for (ActivityController<?> screen : opened) {
            screen.pause().stop().destroy();
        }
        // storage is null if the test never saved the earlier state, and then nothing is restored.
        if (storage != null) {
            // the storage goes back as the earlier tests had it, and the system says so
            ShadowEnvironment.setExternalStorageState(storage);
            storageChanged();
        }
    }

    /** The storage changed: the app reads its state again, as its storage watcher does on the system's broadcast. */
    private static void storageChanged() {
        // AppConfig caches the storage state, so each change set on ShadowEnvironment must be
        // followed by this call.
        AppConfig.getInstance().updateExternalStorageState();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() creates, starts and resumes the activity before the controller is recorded.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        opened.add(screen);
        return screen.get();
    }

    /** Whether a file of the log folder holds the text. */
    private static boolean written(String text) throws Exception {
        // listFiles returns null if the folder is missing or unreadable; that case is treated as
        // no files, so the answer is false.
        File[] files = new File(MLogger.getLogPath()).listFiles();
        for (File file : files == null ? new File[0] : files) {
            // Each whole file is read as UTF-8, and only regular files are checked.
            if (file.isFile() && new String(Files.readAllBytes(file.toPath()), "UTF-8").contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Scrolls the list to the one line holding the text, and whether its row shows it. */
    private static boolean showsOnce(ListView list, String text) {
        // -1 means not found yet; a second match trips the assertion below, so a line listed twice
        // fails.
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (String.valueOf(list.getAdapter().getItem(i)).contains(text)) {
                assertEquals("listed twice: " + text, -1, position);
                position = i;
            }
        }
        assertTrue("not listed: " + text, position >= 0);
        // The list scrolls to the row and the main looper is idled. The list is then measured and
        // laid out at its current size, so the row at that position is built as a child view.
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView line = list.getChildAt(i).findViewById(R.id.log_textview);
            // Rows without a log_textview are skipped, and a row counts only if its text view is
            // on screen.
            if (line != null && AppRunner.onScreen(line) && line.getText().toString().contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void twoLoggedLinesAreListedInTheLogScreenOpenedByAboutsKeys() throws Exception {
        // The current storage state is kept so close can restore it.
        storage = Environment.getExternalStorageState();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        storageChanged();
        AppRunner.startApp();
        MLogger.info("LogScreenListsLoggedLinesTest", "first line of the log screen");
        MLogger.info("LogScreenListsLoggedLinesTest", "second line of the log screen");
        // Lines may still be written after flush returns, so the check polls for up to 250 rounds
        // of 20 ms, about five seconds.
        MLogger.flush();
        for (int i = 0; i < 250 && !written("second line of the log screen"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(written("second line of the log screen"));

        // the keys of the time (HHmm) on About open the log screen
        Activity about = open(AboutActivity.class, new Intent());
        ViewGroup root = (ViewGroup) about.getWindow().getDecorView();
        // The current time is formatted as HHmm, and the view tagged with each digit is clicked in
        // order; at 09:41, the tags "0", "9", "4" and "1" are clicked.
        for (char digit : new SimpleDateFormat("HHmm", Locale.US).format(new Date()).toCharArray()) {
            root.findViewWithTag(String.valueOf(digit)).performClick();
        }
        // Pressing the keys is expected to start the log screen; its intent is read back here and
        // used to build it.
        Intent log = shadowOf(about).getNextStartedActivity();
        assertNotNull("About's keys opened nothing", log);
        ListView list = open(LogActivity.class, log).findViewById(R.id.log_list);
        assertTrue(showsOnce(list, "first line of the log screen"));
        assertTrue(showsOnce(list, "second line of the log screen"));
    }
}
