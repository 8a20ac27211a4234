/*
 * Installs LeakCanary with a RefWatcher whose results go to LeakcanaryUploadService. init calls
 * installLeakCanary, which builds the exclusion list: the library's app defaults plus extra
 * instance fields, static fields and threads. It passes that list to install. install does nothing
 * in the analyzer process. Elsewhere it enables the leak display screen, routes heap dumps to the
 * upload service, builds the watcher with androidWatcher, and hooks activity destruction. The
 * returned RefWatcher is what callers use to watch further objects.
 */
package com.yy.mobile.leakcanary;

import android.app.Application;
import android.content.Context;

import com.squareup.leakcanary.AbstractAnalysisResultService;
import com.squareup.leakcanary.ActivityRefWatcher;
import com.squareup.leakcanary.AndroidDebuggerControl;
import com.squareup.leakcanary.AndroidExcludedRefs;
import com.squareup.leakcanary.AndroidHeapDumper;
import com.squareup.leakcanary.AndroidWatchExecutor;
import com.squareup.leakcanary.DefaultLeakDirectoryProvider;
import com.squareup.leakcanary.ExcludedRefs;
import com.squareup.leakcanary.GcTrigger;
import com.squareup.leakcanary.HeapDump;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.squareup.leakcanary.ServiceHeapDumpListener;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.log.MLogger;

@DontProguardClass
public class YYLeakcanary {


    private static String TAG = "YYLeakcanary";

    /**
     * Returns RefWatcher.DISABLED when running in LeakCanary's analyzer process, otherwise a live
     * watcher.
     */
    public RefWatcher init(Application application) {
        MLogger.info(TAG, "zy YYLeakcanary  init()");
        return installLeakCanary(application);
    }

    /**
     * Being protected and non-static, this can be overridden by a subclass to supply a different
     * exclusion list.
     */
    protected RefWatcher installLeakCanary(Application context) {
        // Reference paths through the listed instance or static fields, or held by the listed
        // threads, are not reported as leaks. "<Java Local>" is given as the field name for the
        // dispatcher classes.
        return install(context, LeakcanaryUploadService.class,
                AndroidExcludedRefs.createAppDefaults()
                        .instanceField("com.yy.mobile.image.DrawableRequest", "mContext")
                        .instanceField("android.view.inputmethod.InputMethodManager$ControlledInputConnectionWrapper", "mParentInputMethodManager")
                        .instanceField("android.view.inputmethod.InputMethodManager", "mParentInputMethodManager")
                        .instanceField("android.view.inputmethod.InputMethodManager", "mLastSrvView")
                        .instanceField("com.yy.mobile.http.CacheDispatcher", "<Java Local>") //cache
                        .instanceField("com.yy.mobile.file.FileDispatcher", "<Java Local>") //file cache
                        .instanceField("com.yy.mobile.http.NetworkDispatcher", "<Java Local>") //networkd
                        .instanceField("android.app.ActivityManager", "mContext")
                        .instanceField("android.hardware.SystemSensorManager$SensorEventQueue", "mManager")
                        .staticField("com.huawei.android.hwaps.EventAnalyzed", "mActivityManager")
                        .staticField("android.app.ActivityManager", "mContext")
                        .staticField("com.yy.mobile.http.CacheDispatcher", "<Java Local>") //cache
                        .staticField("com.yy.mobile.file.FileDispatcher", "<Java Local>") //file cache
                        .staticField("com.yy.mobile.http.NetworkDispatcher", "<Java Local>") //networkd
                        .staticField("android.gestureboost.GestureBoostManager", "sGestureBoostManager")
                        .reason("xiaomi EMUI5.0 Android7.0 : http://ask.csdn.net/questions/362491")
                        //排除的线程
                        .thread("Image_CacheThread")
                        .thread("Http_CacheThread")
                        .thread("Http_NetworkThread")
                        .thread("Image_NetworkThread")
                        .thread("FinalizerDaemon")
                        .build());
    }


    public static RefWatcher install(Application application, Class<? extends AbstractAnalysisResultService> listenerServiceClass, ExcludedRefs excludedRefs) {
        RefWatcher refWatcher = RefWatcher.DISABLED;
        // Heap analysis runs in its own process. Installing the watcher there would watch the
        // analyzer itself, so the do-nothing DISABLED watcher is returned.
        if (LeakCanary.isInAnalyzerProcess(application)) {
            return refWatcher;
        }

        LeakCanary.enableDisplayLeakActivity(application);
        // Each heap dump is analyzed and the result is delivered to listenerServiceClass, which
        // reaches LeakcanaryUploadService.afterDefaultHandling.
        ServiceHeapDumpListener heapDumpListener =
                new ServiceHeapDumpListener(application, listenerServiceClass);
        refWatcher = androidWatcher(application, heapDumpListener, excludedRefs);
        // From Android 4.0 (ICS) on, every destroyed activity is passed to the watcher
        // automatically.
        ActivityRefWatcher.installOnIcsPlus(application, refWatcher);

        return refWatcher;
    }

    public static RefWatcher androidWatcher(Context context, HeapDump.Listener heapDumpListener,
                                            ExcludedRefs excludedRefs) {
        DefaultLeakDirectoryProvider defaultLeakDirectoryProvider =
                new DefaultLeakDirectoryProvider(context);
        AndroidDebuggerControl androidDebuggerControl = new AndroidDebuggerControl();

        AndroidHeapDumper androidHeapDumper =
                new AndroidHeapDumper(context, defaultLeakDirectoryProvider);

        // Clears heap dump files left in the leak directory before new dumps are written.
        androidHeapDumper.cleanup();

        // Retention checks wait 60000 ms (one minute), giving objects time to be collected before
        // a dump is taken.
        AndroidWatchExecutor androidWatchExecutor = new AndroidWatchExecutor(60000);

        // GcTrigger.DEFAULT forces a garbage collection before an object is treated as retained,
        // so objects that are merely uncollected are not reported.
        return new RefWatcher(androidWatchExecutor, androidDebuggerControl, GcTrigger.DEFAULT,
                androidHeapDumper, heapDumpListener, excludedRefs);
    }


}
