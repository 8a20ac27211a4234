/*
 * Receives change notifications for three system brightness settings, logs which one changed, and
 * broadcasts the current screen brightness to IBasicFunctionClient listeners as
 * onSetScreenBrightness. It reads brightness from the activity it holds. Once detach clears that
 * activity, every later callback returns early.
 */
package com.yy.mobile.ui.ylink;

import android.annotation.TargetApi;
import android.app.Activity;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import com.yy.mobile.ui.basicfunction.ScreenBrightnessUtil;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionClient;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.utils.ClientNotifier;

public class BrightnessObserver extends ContentObserver {

    private static final String TAG = BrightnessObserver.class.getSimpleName();

    private Activity mActivity;

    private final Uri brightnessModeUri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE);
    private final Uri brightnessUri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
    /**
     * This setting name is not one of the Settings.System constants, and the observer reacts to it
     * only while auto brightness is on.
     */
    private final Uri autoBrightnessAdjUri = Settings.System.getUriFor("screen_auto_brightness_adj");

    /**
     * Creates a content observer.
     */
    public BrightnessObserver(Activity activity) {
        // Because the handler is bound to the main looper, onChange runs on the UI thread.
        super(new SafeHandler(Looper.getMainLooper()));
        mActivity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        // The one-argument callback passes a null uri, which matches none of the three URIs and
        // falls into the last logging branch.
        this.onChange(selfChange,null);

    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange);
        // Self changes and an invalid activity stop here. Validity is checked again just before
        // brightness is read.
        if (selfChange || !checkActivityValid()) {
            return;
        }

        MLogger.info(TAG,"[zhangsan] BrightnessObserver onChange");

        // Only the log line depends on which URI changed; every callback that gets past the checks
        // broadcasts the same current brightness value.
        if(brightnessModeUri.equals(uri)){
            MLogger.info(this,"[zhangsan] brightness mode changed");
        } else if (brightnessUri.equals(uri) && !ScreenBrightnessUtil.isAutoBrightnessMode(mActivity)) {
            MLogger.info(this,"[zhangsan] brightness mode is not auto mode, value changed");
        } else if (autoBrightnessAdjUri.equals(uri) && ScreenBrightnessUtil.isAutoBrightnessMode(mActivity)) {
            MLogger.info(this,"[zhangsan] brightness mode is auto mode, value changed");
        } else {
            MLogger.info(this,"[zhangsan] brightness update, other");
        }

        if (!checkActivityValid()) {
            return;
        }

        int screenBrightness = ScreenBrightnessUtil.getScreenBrightness(mActivity);
        CoreManager.getCore(ClientNotifier.class).notifyClients(IBasicFunctionClient.class, "onSetScreenBrightness", screenBrightness);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public boolean checkActivityValid() {
        if (mActivity == null) {
            return false;
        }
        if (mActivity.isFinishing()) {
            return false;
        }

        // isDestroyed exists only from API 17, so older devices treat any unfinished activity as
        // valid.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !mActivity.isDestroyed();
    }

    public void detach() {
        mActivity = null;
    }

}
