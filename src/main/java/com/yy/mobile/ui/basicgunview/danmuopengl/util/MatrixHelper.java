/*
 * Keeps one static model, view and projection matrix in column-major float[16] form and combines
 * them into a model-view-projection matrix. Callers set the projection with setFrustum or setOrtho
 * and the camera with setLookAt. They build the model with setIdentity followed by translate and
 * rotate, and getMvpMatrix then multiplies the three. Every caller shares this state.
 */
package com.yy.mobile.ui.basicgunview.danmuopengl.util;

import android.opengl.Matrix;

import com.dodola.rocoo.Hack;

public class MatrixHelper {
    private static float[] resultMatrix;
    private static float[] projectionMatrix = new float[16];
    private static float[] viewMatrix = new float[16];
    private static float[] modelMatrix = new float[16];

    public MatrixHelper() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The model array starts as all zeros, so it needs this call before translate or rotate can
     * produce a usable transform.
     */
    public static void setIdentity() {
        Matrix.setIdentityM(modelMatrix, 0);
    }

    /**
     * translate and rotate right-multiply the model matrix, so the last call made is the first one
     * applied to a vertex.
     */
    public static void translate(float x, float y, float z) {
        Matrix.translateM(modelMatrix, 0, x, y, z);
    }

    public static void rotate(float angle, float x, float y, float z) {
        Matrix.rotateM(modelMatrix, 0, angle, x, y, z);
    }

    public static void setLookAt(float eyeX, float eyeY, float eyeZ,
                                 float centerX, float centerY, float centerZ,
                                 float upX, float upY, float upZ) {
        Matrix.setLookAtM(viewMatrix, 0, eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX, upY, upZ);
    }

    public static void setFrustum(float left, float right, float bottom, float top, float near, float far) {
        Matrix.frustumM(projectionMatrix, 0, left, right, bottom, top, near, far);
    }

    public static void setOrtho(float left, float right, float bottom, float top, float near, float far) {
        Matrix.orthoM(projectionMatrix, 0, left, right, bottom, top, near, far);
    }

    /**
     * Computes projection × (view × model), so a vertex is moved by the model, then the view, then
     * the projection. Each call allocates a new array, also kept in resultMatrix, so results
     * returned earlier are not overwritten.
     */
    public static float[] getMvpMatrix() {
        resultMatrix = new float[16];
        float[] viewModelMatrix = new float[16];
        Matrix.multiplyMM(viewModelMatrix, 0, viewMatrix, 0, modelMatrix, 0);
        Matrix.multiplyMM(resultMatrix, 0, projectionMatrix, 0, viewModelMatrix, 0);
        return resultMatrix;
    }
}
