package com.ixnofen.host;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yy.mobile.GarvaToApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part: starts the app as Android does (the Application from the manifest, then the
 * launcher activity, or the one named by -Dactivity=class), prints its view tree and writes a PNG
 * of the screen under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {
    /** The screens the tests built (through screen()), closed after each test by closeScreens(). */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void closeTheScreens() {
        closeScreens();
    }

    /** Keeps the built screen, to be closed after the test. */
    public static <T extends Activity> ActivityController<T> screen(ActivityController<T> screen) {
        screens.add(screen);
        return screen;
    }

    /** The controller of a screen built through screen(), to drive its lifecycle (e.g. a configuration change). */
    public static ActivityController<?> controllerOf(Activity shown) {
        for (ActivityController<?> screen : screens) {
            if (screen.get() == shown) {
                return screen;
            }
        }
        throw new AssertionError(shown + " was not built");
    }

    /**
     * Closes (destroys) the screens built through screen() that are still open, newest first, so that
     * they stop hearing the app's events and leave the main looper's traversals before later tests.
     * A screen whose closing throws is reported and the others are still closed.
     */
    public static void closeScreens() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            ActivityController<?> screen = screens.remove(i);
            if (!screen.get().isDestroyed()) {
                try {
                    screen.close();
                } catch (RuntimeException failed) {
                    System.err.println("closing " + screen.get().getClass().getName() + " failed: " + failed);
                }
            }
        }
    }

    @Test
    public void startsTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof GarvaToApp);
        String name = System.getProperty("activity", "");
        if (name.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
            assertTrue("no launcher in the manifest", !found.isEmpty());
            name = found.get(0).activityInfo.name;
        } else {
            // A screen other than the launcher opens after the start the launcher runs.
            startApp();
        }
        // A launcher that runs the start itself runs it on a thread of its own, and hands its second half (the steps,
        // the live room's cores) over through the main looper, which Robolectric empties after the test: the test
        // waits for the start's end (StartupManager posts EventUtils), or later tests would find it done but half run.
        java.util.concurrent.CountDownLatch started = new java.util.concurrent.CountDownLatch(com.yy.mobile.UrgentRun.isDone() ? 0 : 1);
        io.reactivex.disposables.Disposable end = com.yy.mobile.EventCenter.getInstance()
                .register(com.yy.mobile.event.EventUtils.class).subscribe(done -> started.countDown());
        show(start(name));
        for (int waited = 0; waited < 100 && started.getCount() > 0; waited++) {
            Thread.sleep(50);
            org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        end.dispose();
        assertTrue("the app's start did not end", started.getCount() == 0);
    }

    /**
     * With -Dsweep=true: starts every activity of the manifest in turn and writes to
     * target/screens/sweep.txt whether each opened, or the first line of what it threw.
     */
    @Test
    public void startsEveryScreen() throws Exception {
        if (!Boolean.getBoolean("sweep")) {
            return;
        }
        Application app = RuntimeEnvironment.getApplication();
        startApp();
        android.content.pm.ActivityInfo[] screens = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_ACTIVITIES).activities;
        StringBuilder report = new StringBuilder();
        for (android.content.pm.ActivityInfo screen : screens) {
            String result;
            System.out.println("sweep: " + screen.name);
            try {
                Class<? extends Activity> type = Class.forName(screen.name).asSubclass(Activity.class);
                org.robolectric.android.controller.ActivityController<? extends Activity> screenController =
                        Robolectric.buildActivity(type, new Intent(app, type)).setup();
                result = "opened";
                screenController.pause().stop().destroy();
            } catch (Throwable failure) {
                Throwable cause = failure;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                StackTraceElement[] at = cause.getStackTrace();
                result = cause + (at.length > 0 ? " at " + at[0] : "");
            }
            report.append(screen.name).append(": ").append(result).append('\n');
        }
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/sweep.txt")) {
            out.write(report.toString().getBytes("UTF-8"));
        }
        System.out.print(report);
    }

    /**
     * Runs the app's startup steps (the cores, the IM and channel modules...) the way the splash
     * screen has them run before the first screen, and waits for them. Cores that an earlier
     * test played in place of the app's own are put back.
     */
    public static void startApp() {
        com.yy.mobile.UrgentRun.ensureUrgentRun();
        // the broadcast queue (an app singleton) frees a banner's slot by a message posted to the main looper,
        // which Robolectric empties between tests: a slot an earlier test left running would hold it for good
        com.garvato.core.messagequeue.BroadCastQueueManager.getInstance().clearQueue();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        try {
            com.garvato.core.PlayedCores.restore();
        } catch (Exception unreadable) {
            throw new IllegalStateException(unreadable);
        }
    }

    /** Starts the named activity through its whole creation, as the system does. */
    public static Activity start(String name) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        return screen(Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type))).setup().get();
    }

    /** Prints the activity's view tree and writes target/screens/<class>.png. */
    public static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder tree = new StringBuilder();
        print(root, 0, tree);
        System.out.print(tree);
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getPath());
    }

    /** The fragment of this type that the manager, or a fragment under it, shows (its view on screen), or null. */
    public static <T extends android.support.v4.app.Fragment> T shownFragment(android.support.v4.app.FragmentManager manager, Class<T> type) {
        for (android.support.v4.app.Fragment fragment : manager.getFragments()) {
            if (fragment == null) {
                continue;
            }
            if (type.isInstance(fragment) && fragment.getView() != null && fragment.getView().isShown()) {
                return type.cast(fragment);
            }
            T child = shownFragment(fragment.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** Whether a text view of the tree reads the text and is shown (it and its parents visible). */
    public static boolean shows(View view, String text) {
        return findsText(view, text, true);
    }

    /**
     * Whether the view is shown and at least part of it lies within the window as laid out (not
     * pushed below the screen or clipped away by its parents), so that a user can see or tap it.
     */
    public static boolean onScreen(View view) {
        return view != null && view.isShown() && view.getGlobalVisibleRect(new android.graphics.Rect());
    }

    /** Whether a text view of the tree reads the text, shown or not. */
    public static boolean holdsText(View view, String text) {
        return findsText(view, text, false);
    }

    private static boolean findsText(View view, String text, boolean shownOnly) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return !shownOnly || view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (findsText(((ViewGroup) view).getChildAt(i), text, shownOnly)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void print(View view, int depth, StringBuilder out) {
        for (int i = 0; i < depth; i++) {
            out.append("  ");
        }
        out.append(view.getClass().getName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException unnamed) {
                out.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), depth + 1, out);
            }
        }
    }
}
