package com.yy.vr.util;

import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.opengl.Matrix;
import android.view.Surface;

/**
 * Matrix helpers of the VR view: the device's rotation vector as a view matrix for the current
 * display rotation, and matrix inversion.
 */
public class MatrixUtils {

    private static final float[] rotation = new float[16];

    /** Writes the rotation of the rotation-vector sample, remapped for the display rotation. */
    public static void sensorRotationVector2Matrix(SensorEvent event, int displayRotation, float[] output) {
        float[] values = event.values;
        synchronized (rotation) {
            SensorManager.getRotationMatrixFromVector(rotation, values);
            switch (displayRotation) {
                case Surface.ROTATION_90:
                    SensorManager.remapCoordinateSystem(rotation, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, output);
                    break;
                case Surface.ROTATION_180:
                    SensorManager.remapCoordinateSystem(rotation, SensorManager.AXIS_MINUS_X, SensorManager.AXIS_MINUS_Y, output);
                    break;
                case Surface.ROTATION_270:
                    SensorManager.remapCoordinateSystem(rotation, SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X, output);
                    break;
                default:
                    System.arraycopy(rotation, 0, output, 0, 16);
                    break;
            }
        }
        Matrix.rotateM(output, 0, 90.0f, 1.0f, 0.0f, 0.0f);
    }

    /** Writes the inverse of m into inverse; false when m has none. */
    public static boolean invertMatrix(float[] inverse, float[] m) {
        return Matrix.invertM(inverse, 0, m, 0);
    }
}
