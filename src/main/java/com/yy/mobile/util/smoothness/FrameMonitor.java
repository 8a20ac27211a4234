package com.yy.mobile.util.smoothness;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.Choreographer;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.log.FastDateFormat;
import com.yy.mobile.util.log.MLogger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;

/**
 * 通过Choreographer监测掉帧，连续掉帧数达到限制时打印警告
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class FrameMonitor implements Choreographer.FrameCallback {

    public static boolean DEBUG = true;

    private static final FastDateFormat timeFormat = FastDateFormat.getInstance("kk:mm:ss.SSS");

    private static FrameMonitor instance;

    private long lastFrameNanos;

    private long lastWallTime;

    private static int skipFrameLimit;

    private long frameInterval;

    public FrameMonitor() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static synchronized FrameMonitor getInstance() {
        if (instance == null) {
            instance = new FrameMonitor();
        }
        return instance;
    }

    public void init() {
        try {
            // Choreographer.FrameCallback needs API 16. Older devices do nothing.
            if (Build.VERSION.SDK_INT >= 16) {
                // Nanoseconds per frame, e.g. 60 Hz gives about 16,666,667.
                frameInterval = (long) (1E9f / getRefreshRate());
                initSkipLimit();
                postNextFrame();
                if (DEBUG) {
                    MLogger.verbose(this, "Init interval:%d skipLimit:%d", frameInterval,skipFrameLimit);
                }
            }
        } catch (Throwable e) {
            MLogger.errorWithStack(this, "Init error.", e);
        }
    }

    private void initSkipLimit() {
        try {
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            Method method = SystemProperties.getMethod("getInt", String.class, int.class);
            // SystemProperties is hidden, so it is reached by reflection. The limit falls back to
            // 30 if that fails.
            skipFrameLimit = (Integer)method.invoke(null, "debug.choreographer.skipwarning", 30);
        } catch (Exception e) {
            MLogger.errorWithStack(this, "Init SystemProperties error.", e);
            skipFrameLimit = 30;
        }
    }

    private float getRefreshRate() {
        // Falls back to 60 Hz if the hidden display classes can't be reached. Display 0 is the one
        // queried.
        float r = 60;
        try {
            Class mDisplayManagerGlobalClass = Class.forName("android.hardware.display.DisplayManagerGlobal");
            Method getInstance = mDisplayManagerGlobalClass.getMethod("getInstance");
            Object mDisplayManagerGlobalInstance = getInstance.invoke(null);
            Method getDisplayInfo = mDisplayManagerGlobalClass.getMethod("getDisplayInfo", int.class);
            Object mDisplayInfoInstance = getDisplayInfo.invoke(mDisplayManagerGlobalInstance, 0);

            Class mDisplayInfo = Class.forName("android.view.DisplayInfo");
            Field refreshRate = mDisplayInfo.getField("refreshRate");
            r = refreshRate.getFloat(mDisplayInfoInstance);
        } catch (Exception e) {
            MLogger.errorWithStack(this, "Init getRefreshRate error.", e);
        }
        return r;
    }

    protected void postNextFrame() {
        Choreographer.getInstance().postFrameCallback(this);
    }


    @Override
    public void doFrame(long frameTimeNanos) {
        long frameTime = frameTimeNanos - lastFrameNanos;
        lastFrameNanos = frameTimeNanos;

        if (frameTime > frameInterval) {
            // Whole intervals the gap spans, e.g. a 600 ms gap at 16,666,667 ns gives 35, which
            // meets the default limit of 30.
            long droppedTime = frameTime / frameInterval;
            if (droppedTime >= skipFrameLimit) {
                // lastWallTime was taken at the end of the previous frame, so the log shows when
                // the stall began.
                String dateTime = timeFormat.format(lastWallTime);
                MLogger.warn(this, "Skipped %d frames! The application may be doing too much work on its main thread."
                        + "LastTime is %s", droppedTime, dateTime);
            } else {
                if (DEBUG) {
                }
            }
        }
        lastWallTime = System.currentTimeMillis();

        // Frame callbacks fire once, so each frame reposts itself to keep monitoring.
        postNextFrame();
    }

    public void printAllStacks() {
        Collection<StackTraceElement[]> traceListList = Thread.getAllStackTraces().values();
        for (StackTraceElement[] stackTraceElements : traceListList) {
            Throwable tr = new Throwable("");
            tr.setStackTrace(stackTraceElements);
            MLogger.errorWithStack(this, "printStack", tr);
        }
    }
}
