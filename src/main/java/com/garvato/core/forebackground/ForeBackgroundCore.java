/*
 * Tracks whether the app is in the foreground by checking process importance and lock-screen state
 * when activities start and stop. It notifies IForeBackgroundClient listeners when the state
 * changes. A single isBackground flag, starting as true, is shared by the lazily created lifecycle
 * callbacks and by isForeground. Notifications fire only when the flag changes: onBack2foreground
 * when a started activity finds the flag true and the app visible, and onFore2background when a
 * stopped activity finds the flag false and the app hidden or locked.
 */
package com.garvato.core.forebackground;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Bundle;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.AbstractBaseCore;

import java.util.List;

public class ForeBackgroundCore extends AbstractBaseCore implements ForeBackgroundApi{

    private static final String TAG = "ForeBackgroundCore";

    /**
     * Starts true, so the first activity start that finds the app visible reports a change from
     * background to foreground.
     */
    private boolean isBackground = true;

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    @Override
    public Application.ActivityLifecycleCallbacks getLifecycleCallbacks() {
        // Built on the first call and cached, so every later call returns the same callbacks
        // object.
        if (lifecycleCallbacks == null)
            lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {
                    // Skips the check while the app is already foreground, so starting a second
                    // activity inside a visible app makes no system query and sends nothing.
                    if(activity == null || !isBackground){
                        return;
                    }
                    boolean backgroundStatus = isAppBackground(activity);
                    if(!backgroundStatus) {
                        // This branch only ever sets the flag to false. While the screen is
                        // locked, isAppBackground returns true and the flag stays set.
                        isBackground = backgroundStatus;
                        //application background to foreground
                        MLogger.info(TAG,"%s onActivityStarted, APP background -> foreground", activity);
                        notifyClients(IForeBackgroundClient.class, "onBack2foreground");
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {
                    if(null == activity){
                        return;
                    }
                    // Unlike onActivityStarted, this recomputes the state on every stop, whatever
                    // the current flag is.
                    boolean backgroundStatus = isAppBackground(activity);
                    if(!isBackground && backgroundStatus) {
                        //application foreground to background
                        MLogger.info(TAG,"%s onActivityStopped, APP foreground -> background", activity);
                        notifyClients(IForeBackgroundClient.class, "onFore2background");
                    }
                    // Stored after the check so the comparison above sees the previous value. A
                    // stop while the app is still visible, such as moving between two of the app's
                    // own activities, stores false and sends nothing.
                    isBackground = backgroundStatus;
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }

            };
        return lifecycleCallbacks;
    }

    public ForeBackgroundCore() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Returns the inverse of the flag as last set by the callbacks; the flag starts as true.
     */
    @Override
    public boolean isForeground() {
        return !isBackground;
    }

    /**
     * Matches the running process whose name equals the package name, ignoring case, and treats it
     * as background when its importance is neither VISIBLE nor FOREGROUND or when the keyguard is
     * in restricted input mode. Every other outcome returns false, including a null
     * ActivityManager, a null process list, no matching process or a caught exception, so unknown
     * states count as foreground.
     */
    private boolean isAppBackground(final Activity currentActivity) {
        try {
            final String packageName = currentActivity.getPackageName();
            ActivityManager am = (ActivityManager) currentActivity.getSystemService(Context.ACTIVITY_SERVICE);
            KeyguardManager keyguardManager = (KeyguardManager) currentActivity.getSystemService(Context.KEYGUARD_SERVICE);

            if(am == null) {
                return false;
            }
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
            if(runningProcesses == null) {
                return false;
            }
            for(final ActivityManager.RunningAppProcessInfo processInfo: runningProcesses) {
                String pname = processInfo.processName;
                if(pname.equalsIgnoreCase(packageName)){
                    // For example, a process at IMPORTANCE_FOREGROUND with the screen unlocked
                    // gives false, and the same process behind a locked screen gives true.
                    boolean isBackground =
                            processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE &&
                                    processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                    boolean isLocked = keyguardManager.inKeyguardRestrictedInputMode();
                    return isBackground || isLocked;
                }
            }
            return false;
        } catch (Exception e) {
            MLogger.errorWithStack(TAG, "isBackgroundRunning error", e);
        }

        return false;
    }
}
