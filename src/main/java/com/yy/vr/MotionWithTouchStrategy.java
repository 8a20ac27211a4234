/*
 * Turns the rotation-vector sensor and touch input into camera orientation on the VRDirector
 * singleton. The constructor registers this object as the director's rotation source. Each
 * reliable sensor event becomes a 4x4 matrix that is copied under a lock, and getRotationMatrix
 * copies it out, so the render thread never reads a half-written matrix. Drags and zoom are posted
 * through RenderThreadQueue and applied to the director. enableSensor registers the listener and
 * resets the director.
 */
package com.yy.vr;

import android.content.Context;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.Matrix;
import android.view.WindowManager;

import com.duowan.mobile.utils.Logger;
import com.yy.vr.util.MatrixUtils;

/**
 * 移动传感器旋转方向。
 * 使用TYPE_ROTATION_VECTOR传感器获取设备旋转矩阵，并结合触摸拖动调整视角。
 */
public class MotionWithTouchStrategy implements SensorEventListener {
    /**
     * 屏幕旋转角度
     */
    private int mDeviceRotation;

    private Context context;

    private boolean mRegistered = false;

    /**
     * Null until isSensorSupport first queries the sensor manager; the answer is cached after
     * that.
     */
    private Boolean sensorSupported = null;

    /**
     * 屏幕操作灵敏度
     */
    private static final float touchSensitivity = 0.2f;
    /**
     * 屏幕像素密度
     */
    private static final float displayDensity = Resources.getSystem().getDisplayMetrics().density;
    /**
     * 设备向量旋转矩阵
     */
    private float[] sensorMatrix = new float[16];

    /**
     * 临时旋转矩阵
     */
    private float[] mTmpMatrix = new float[16];
    /**
     * 最新旋转矩阵
     */
    private float[] mResultMatrix = new float[16];

    /**
     * Guards the hand-off through mTmpMatrix between the sensor callback thread and
     * getRotationMatrix.
     */
    private final Object mMatrixLock = new Object();


    public MotionWithTouchStrategy(Context context) {
        this.context = context.getApplicationContext();
        // Constructing another instance replaces this one as the director's rotation source.
        VRDirector.getInstance().setRotationSource(this);

        Matrix.setIdentityM(sensorMatrix, 0);
        Matrix.setIdentityM(mTmpMatrix, 0);
        Matrix.setIdentityM(mResultMatrix, 0);
    }

    /**
     * 开启传感器
     */
    public void enableSensor() {
        Logger.info(this, "[VR] enableSensor");
        registerSensor();
        // Each enable drops earlier drag offsets by resetting pitch, yaw and the director's
        // matrices.
        resetDirector();
    }

    /**
     * 关闭传感器
     */
    public void disableSensor() {
        Logger.info(this, "[VR] disableSensor");
        unregisterSensor();
    }

    /**
     * 注册sensor
     */
    protected void registerSensor() {
        if (!mRegistered) {
            final SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            Sensor mSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
            // Without this sensor nothing registers and mRegistered stays false, leaving touch
            // panning as the only way to turn the view.
            if (mSensor == null) {
                Logger.error(TAG, "[VR]TYPE_ROTATION_VECTOR sensor not support!");
                return;
            }

            // A rate of 0 equals SensorManager.SENSOR_DELAY_FASTEST.
            sensorManager.registerListener(this, mSensor, 0);
            mRegistered = true;
        }
    }

    /**
     * 取消注册
     */
    protected void unregisterSensor() {
        if (mRegistered) {
            SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            sensorManager.unregisterListener(this);
            mRegistered = false;
        }
    }

    public boolean isSensorSupport() {
        if (sensorSupported == null) {
            final SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            Sensor mSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
            sensorSupported = (mSensor != null);
            Logger.info(TAG, "[VR] TYPE_ROTATION_VECTOR sensor support: " + sensorSupported);
        }

        return sensorSupported;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        WindowManager wmgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mDeviceRotation = wmgr.getDefaultDisplay().getRotation();

        // Unreliable readings are dropped, so the last good matrix stays in use.
        if (event.accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE) {
            return;
        }

        switch (event.sensor.getType()) {
            case Sensor.TYPE_ROTATION_VECTOR:
                // The conversion happens outside the lock, so the lock is held only for the
                // 16-float copy.
                MatrixUtils.sensorRotationVector2Matrix(event, mDeviceRotation, this.sensorMatrix);

                synchronized (mMatrixLock) {
                    System.arraycopy(sensorMatrix, 0, mTmpMatrix, 0, 16);
                }
                break;
        }
    }

    /**
     * 获取当前旋转矩阵
     */
    public float[] getRotationMatrix() {
        synchronized (mMatrixLock) {
            // Returns the same array on every call, overwritten in place. VRDirector keeps its own
            // copy of the previous contents to detect a change.
            System.arraycopy(mTmpMatrix, 0, mResultMatrix, 0, 16);
        }

        return mResultMatrix;
    }

    /**
     * Rotate the camera.
     */
    public void pan(final float deltaX, final float deltaY) {
        RenderThreadQueue.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // For example, on a density-2 screen a 100-pixel drag gives 100 / 2 * 0.2 = 10, so
                // yaw drops by 10 degrees. The setters mark the rotation dirty for the next frame.
                VRDirector.getInstance().setYaw(VRDirector.getInstance().getYaw() - (deltaX / displayDensity) * touchSensitivity);
                VRDirector.getInstance().setPitch(VRDirector.getInstance().getPitch() - (deltaY / displayDensity) * touchSensitivity);
            }
        });
    }

    /**
     * 设置近平面比例
     */
    public void setNearScale(final float scale) {
        RenderThreadQueue.getInstance().post(new Runnable() {
            @Override
            public void run() {
                VRDirector.getInstance().setNearScale(scale);
            }
        });
    }

    public boolean isRegistered() {
        return mRegistered;
    }

    public void resetDirector() {
        VRDirector.getInstance().reset();
    }

    public void setScaleParam(float param) {
        VRDirector.getInstance().setScaleParam(param);
    }

    public float getScale() {
        return VRDirector.getInstance().getScaleParam();
    }

    private static final String TAG = "MotionWithTouchStrategy";
}
