/*
 * Service that runs media-projection screen capture for mobile live streaming on Lollipop and
 * later. onCreate stores display metrics in CaptureConstant, attaches a hidden floating menu bar
 * and registers for core events. onStartCommand turns the projection permission result carried by
 * its intent into a MediaProjection, starts the video worker and the microphone controller, and
 * hands itself to ScreenCaptureBridgeService. It also carries out CaptureControl requests,
 * restarts the video worker when the orientation changes, and releases everything in onDestroy.
 * The projection and both recorders are created once and reused by later start commands.
 */
package com.yy.mobile.ui.screencapture;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.MobileLiveChannelActivity;
import com.yy.mobile.ui.screencapture.mediarecorder.MicrophoneController;
import com.yy.mobile.ui.screencapture.mediarecorder.ScreenCaptureWorker;
import com.yy.mobile.ui.screencapture.ui.FloatingMenuBar;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.LastChosenGame;
import com.garvato.core.forebackground.IForeBackgroundClient;
import com.garvato.core.media.IMediaClient;
import com.garvato.core.media.MediaControl;
import com.garvato.core.mobilelive.IMobileLiveClient;
import com.garvato.core.mobilelive.model.ModelManager;

import java.lang.reflect.Field;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenCaptureService extends Service implements CaptureControl {

    private final static String TAG = "ScreenCaptureService";

    private MediaProjection mediaProjection;
    private ScreenCaptureWorker screenRecorder;
    private MicrophoneController audioRecorder;
    private FloatingMenuBar floatBar;

    /**
     * Stays true until onStartCommand reads the "video_orientation" extra, which also defaults to
     * true.
     */
    private boolean isScreenLandscape = true;
    /**
     * Remembers whether the mic was running when self mode was turned on, so that turning it off
     * can restore that state.
     */
    private boolean savedMicEnabled = false;

    public ScreenCaptureService() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        MLogger.info(TAG, "wangsong screecapture service is create");
        super.onCreate();
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MLogger.info(TAG, "wangsong screecapture service is destory");
        // Removes the foreground notification that ScreenCaptureBridgeService placed on this
        // service.
        stopForeground(true);

        // Both recorders are stopped before the projection they were built on; the float bar and
        // the event registration go last.
        if (null != screenRecorder) {
            screenRecorder.stop();
            screenRecorder = null;
        }
        if (null != audioRecorder) {
            audioRecorder.stop();
            audioRecorder = null;
        }

        if (null != mediaProjection) {
            mediaProjection.stop();
            mediaProjection = null;
        }
        if (null != floatBar) {
            floatBar.detach();
            floatBar = null;
        }

        // Undoes the CoreManager.addClient made in init.
        CoreManager.removeClient(this);
    }


    private void init() {
        MLogger.info(TAG, "init()");
        initData();
        initFloatBar();
        if (!CommonPrefs.instance().getBoolean("mobile_live_record_permission_tip", false) && !LastChosenGame.isSecondFlag()) {
            CoreManager.notifyClients(IMobileLiveClient.class, "onShowRecordPermissionDialog");
        }
        CoreManager.addClient(this);
    }

    private void initFloatBar() {
        MLogger.info(TAG, "initFloatBar()");
        floatBar = new FloatingMenuBar(getApplication());
        floatBar.attach();
        floatBar.setCallback(this);
        // The bar stays hidden here; LiveActivityStop shows its menu later.
        floatBar.hide();
    }

    private void initData() {
        MLogger.info(TAG, "initData()");
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        CaptureConstant.screenHeight = metrics.heightPixels;
        CaptureConstant.screenWidth = metrics.widthPixels;
        CaptureConstant.screenDensityDpi = metrics.densityDpi;
        // Can be 0 if the reflective lookup fails.
        CaptureConstant.statusBarHeight = getStatusBarHeight(this);
        CaptureConstant.captureBarHeight =
                getResources().getDimensionPixelSize(R.dimen.screen_capture_bar_height);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int resultCode = intent.getIntExtra("video_record_result", 0);
        Intent data = intent.getParcelableExtra("video_record_intent");
        isScreenLandscape = intent.getBooleanExtra("video_orientation", true);
        MLogger.info(TAG, "onStartCommand() : resultCode=" + resultCode + ",isScreenLandscape=" + isScreenLandscape);
        // Called before this instance is published, so capture is already running when the bridge
        // service starts.
        requestProjection(resultCode, data);
        // Must be set before startBridgeService, because the bridge's onCreate reads this field to
        // move this service into the foreground.
        ScreenCaptureBridgeService.screenCaptureService = this;
        startBridgeService();
        return Service.START_NOT_STICKY;
    }

    private void requestProjection(int resultCode, Intent data) {
        // Once a projection exists, later permission results are ignored and the existing one is
        // reused.
        if (null == mediaProjection) {
            MediaProjectionManager mgr = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
            mediaProjection = mgr.getMediaProjection(resultCode, data);
        }
        // getMediaProjection gives null when the permission result was not accepted; in that case
        // nothing is started.
        if (null != mediaProjection) {
            startScreenCapture(mediaProjection);
        }
    }

    /**
     * The workers are created only on the first call, so a different projection passed in later is
     * not used; each call restarts the existing workers.
     */
    public void startScreenCapture(MediaProjection mediaProjection) {
        MLogger.info(TAG, "startScreenCapture()");

        if (null == screenRecorder) {
            screenRecorder = new ScreenCaptureWorker(mediaProjection,
                    getApplication(),
                    isScreenLandscape);
        }

        if (null == audioRecorder) {
            audioRecorder = new MicrophoneController();
        }

        screenRecorder.start();
        audioRecorder.start();
    }

    @Override
    public void setSelfMode(boolean enabled) {
        MLogger.info("ScreenCaptureWork", "self mode: %s", enabled);
        if (screenRecorder != null) {
            CoreManager.notifyClients(IMobileLiveClient.class,"onSelfMode",enabled);
            screenRecorder.setPrivateMode(enabled);
        }
        if (enabled) {
            savedMicEnabled = audioRecorder != null && audioRecorder.isRunning();
            switchMic(false);
        } else {
            switchMic(savedMicEnabled);
        }
        if (floatBar != null) {
            floatBar.setMicEnabled(!enabled);
        }
    }

    @Override
    public void stopLive() {
        MLogger.info(TAG, "stopLive()");
        if (floatBar != null) {
            floatBar.detach();
        }
        stopSelf();
        CoreManager.getChannelController().getCachedData().clear();
        if (ModelManager.getInstance().getModel() != null) {
            // The state is pushed only when ModelManager currently holds a model.
            ModelManager.getInstance().notifyState(17);
        }
    }

    @Override
    public void switchMic(boolean enabled) {
        MLogger.info(TAG, "switchMic()");
        // Has no effect, and leaves the bar untouched, until startScreenCapture has created the
        // microphone controller.
        if (null != audioRecorder) {
            if (floatBar != null) {
                floatBar.setMicState(enabled);
            }
            audioRecorder.setMicEnabled(enabled);
        }
    }

    /**
     * Looks up the platform's internal status_bar_height dimension id by reflection and converts
     * it to pixels. Any failure is logged and 0 is returned.
     */
    private int getStatusBarHeight(final Context context) {
        int result = 0;
        try {

            final Class<?> c = Class.forName("com.android.internal.R$dimen");
            final Object obj = c.newInstance();
            final Field field = c.getField("status_bar_height");
            final int x = Integer.parseInt(field.get(obj).toString());
            result = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            Log.e(TAG, "Empty Catch on getStatusBarHeight", e);
        }
        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Every orientation other than landscape, including undefined, is treated as portrait.
        boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;

        MLogger.info("ScreenCaptureWork", "onConfigurationChanged is land: %s", landscape);
        // Capture restarts only on a real change. The order is: record the new orientation,
        // rebuild the live config on Android O and later, stop the worker, push the config to the
        // SDK, reset the resolution, then start again.
        if (landscape != isScreenLandscape) {
            isScreenLandscape = landscape;
            if (null != screenRecorder) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ((MediaControl) CoreManager.getMediaCore()).createLiveConfig(isScreenLandscape, true);
                }
                screenRecorder.setLandscape(landscape);
                screenRecorder.stop();
                CoreManager.getMediaCore().updateSdkLiveConfig();
                screenRecorder.resetResolution();
                screenRecorder.start();
            }
        }

    }

    @CoreEvent(clientClass = IMediaClient.class)
    public void onPublisherPtsAdjustVal(int ptsAdjustVal) {
        if (null != screenRecorder) {
            MLogger.info(TAG, "onPublisherPtsAdjustVal() : adjustVal=" + ptsAdjustVal);
            screenRecorder.setPtsAdjustVal(ptsAdjustVal);
        }
    }

    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void switchToCamera() {
        if (null != screenRecorder) {
            MLogger.info("ScreenCaptureWork", "switchToCamera stop capture");
            screenRecorder.stop();
            switchMic(true);
        }
    }

    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void switchToScreenCapture() {
        if (null != screenRecorder) {
            MLogger.info("ScreenCaptureWork", "switchToCamera start capture");
            screenRecorder.start();
        }
    }

    @CoreEvent(clientClass = IForeBackgroundClient.class)
    public void LiveActivityStop() {
        MLogger.info(this, "LiveActivityStop isRecord: %s", LastChosenGame.isFirstFlag());
        if (LastChosenGame.isFirstFlag() && floatBar != null) {
            floatBar.showMenu();
        }
    }

    @CoreEvent(clientClass = IForeBackgroundClient.class)
    public void LiveActivityResume() {
        MLogger.info(this, "LiveActivityResume");
        if (floatBar != null) {
            floatBar.hideMenu();
        }
    }

    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void screenCaptureLiveStop() {
        MLogger.info(TAG, "screenCaptureLiveStop()");
        stopSelf();
        LastChosenGame.setFirstFlag(false);
        LastChosenGame.setThirdFlag(false);
        Intent intent = new Intent(getApplication(), MobileLiveChannelActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplication().startActivity(intent);
    }

    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void screenCaptureLiveStopOnly() {
        MLogger.info(TAG, "screenCaptureLiveStop()");
        stopSelf();
    }

    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onPrivacyModelChanged(boolean private_mode) {
        floatBar.setPrivateMode(private_mode);
        setSelfMode(private_mode);
    }

    private void startBridgeService() {
        try {
            // A failure to start the bridge is only logged; capture keeps running without being
            // moved into the foreground.
            startService(new Intent(this, ScreenCaptureBridgeService.class));
        } catch (Exception e) {
            MLogger.errorWithStack(TAG, "start ForegroundService error", e);
        }
    }
}
