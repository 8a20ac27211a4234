/*
 * Singleton camera state for the VR view. The projection is a frustum built from the screen ratio
 * and nearScale. The view combines a fixed look-at, the sensor matrix pulled from the registered
 * rotation source, and touch-driven yaw and pitch. Setters store values and set dirty flags.
 * update, called each frame by ShaderProgram.draw, rebuilds only what changed, and applyUniforms
 * then multiplies view, offset and projection and uploads MV and MVP.
 */
package com.yy.vr;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.duowan.mobile.utils.Logger;
import com.yy.vr.util.MatrixUtils;

import java.util.Arrays;

public class VRDirector {

    private float[] viewOffsetMatrix;
    private float[] viewMatrix;
    private float[] projectionMatrix;
    private float[] mvMatrix;
    private float[] mvpMatrix;
    /**
     * The eye sits at the origin looking toward (centerX, centerY, -1). Nothing reassigns these,
     * so the look-at matrix is built once, on the first update.
     */
    private float eyeX = 0.0f, eyeY = 0.0f, mEyeZ = 0.0f;
    /**
     * Width over height; 1.5 until setScreenSize supplies a real size.
     */
    private float mRatio = 1.5f;
    private static final float NEAR_PLANE_BASE = 0.7f;
    /**
     * 默认NearPlane变化比例scale
     */
    private float nearScale = 1.0f;
    private float centerX = 0.0f, centerY = 0.0f;
    private int screenWidth = 2, screenHeight = 1;
    /**
     * Pitch rotation result
     */
    private float[] pitchMatrix;
    /**
     * Holds the inverse of the combined rotation, or identity when that rotation cannot be
     * inverted.
     */
    private float[] lastRotation;
    private float[] yawMatrix;
    private float[] sensorMatrix;
    private float[] lastSensorMatrix;
    private float[] tempMatrix;
    private float[] lookAtMatrix;
    private float[] scratchMatrix;
    /**
     * Pitch in degrees. 0 is level with the horizin.
     * Yaw in degrees. 0 is level with the horizin.
     * 0 looks down -Z.
     */
    private float pitch, yaw;

    private static final String TAG = "VRDirector";

    private volatile static VRDirector sInstance = null;

    /**
     * Both flags start true so the first update builds the look-at and rotation matrices.
     */
    private boolean viewDirty = true;
    private boolean rotationDirty = true;

    private MotionWithTouchStrategy rotationSource;

    private VRDirector() {
        viewOffsetMatrix = new float[16];
        viewMatrix = new float[16];
        projectionMatrix = new float[16];
        mvMatrix = new float[16];
        mvpMatrix = new float[16];

        pitchMatrix = new float[16];
        lastRotation = new float[16];
        yawMatrix = new float[16];
        sensorMatrix = new float[16];
        lastSensorMatrix = new float[16];
        tempMatrix = new float[16];
        lookAtMatrix = new float[16];
        scratchMatrix = new float[16];

        initMatrices();
    }

    /**
     * 获取单例
     */
    public synchronized static VRDirector getInstance() {

        if (sInstance == null) {
            synchronized (VRDirector.class) {
                if (sInstance == null) {
                    sInstance = new VRDirector();
                }
            }
        }

        return sInstance;
    }

    public float getPitch() {
        return pitch;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
        rotationDirty = true;
    }

    public float getYaw() {
        return yaw;
    }

    public void setYaw(float yaw) {
        this.yaw = yaw;
        rotationDirty = true;
    }

    /**
     * 初始化矩阵信息
     */
    private void initMatrices() {
        Matrix.setIdentityM(viewMatrix, 0);
        Matrix.setIdentityM(sensorMatrix, 0);
        Matrix.setIdentityM(viewOffsetMatrix, 0);
    }

    /**
     * Updates the objects state.
     */
    public void update() {
        updateMatrices();
    }

    /**
     * Applies this object's shader uniforms
     */
    public void applyUniforms(ShaderProgram shader) {
        // Recomputed on every call from the view matrix of the last update, so update must come
        // first.
        Matrix.multiplyMM(mvMatrix, 0, viewMatrix, 0, viewOffsetMatrix, 0);
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, mvMatrix, 0);

        GLES20.glUniformMatrix4fv(shader.getMvMatrixHandle(), 1, false, mvMatrix, 0);
        GLES20.glUniformMatrix4fv(shader.getMvpMatrixHandle(), 1, false, mvpMatrix, 0);
    }

    /**
     * 更新矩阵信息
     */
    private void updateMatrices() {

        boolean sensorMatrixChanged = sensorMatrixChanged();

        // When nothing changed, viewMatrix keeps the product from an earlier frame.
        if (viewDirty || rotationDirty || sensorMatrixChanged) {
            if (viewDirty) {
                updateLookAt();
                viewDirty = false;
            }

            if (rotationDirty || sensorMatrixChanged) {
                updateRotation();
                rotationDirty = false;
            }

            // After updateRotation, pitchMatrix holds the whole pitch, sensor, yaw and offset
            // product, not just the pitch.
            Matrix.multiplyMM(viewMatrix, 0, lookAtMatrix, 0, pitchMatrix, 0);
        }
    }

    /**
     * 设置屏幕宽与高
     */
    public void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
        // Width is promoted to float before dividing, so 1920 by 1080 gives about 1.78 rather than
        // 1.
        mRatio = width * 1.0f / height;
        updateProjection();
    }

    /**
     * 设置近平面比例影响。
     */
    public void setNearScale(final float nearScale) {
        Logger.info(this, "[VR] updateProjectionNearScale,scale: " + nearScale);
        this.nearScale = nearScale;
        updateProjection();
    }

    /**
     * Update projection
     */
    protected void updateProjection() {
        // At the near plane the frustum is one unit tall and mRatio wide. For example, ratio 2 and
        // nearScale 1 give left -1, right 1, bottom -0.5, top 0.5, near 0.7 and far 500.
        final float left = -mRatio / 2;
        final float right = mRatio / 2;
        final float bottom = -0.5f;
        final float top = 0.5f;
        final float near = getNearPlane();
        final float far = 500;
        Matrix.frustumM(getProjectionMatrix(), 0, left, right, bottom, top, near, far);
    }

    /**
     * 根据缩放比例计算相应的nearPlane
     */
    protected float getNearPlane() {
        // For example, nearScale 2 gives 1.4. With the fixed half-height of 0.5, that shrinks the
        // vertical field of view from about 71 to about 39 degrees.
        return nearScale * NEAR_PLANE_BASE;
    }

    /**
     * 判断传感器矩阵是否发生改变，注意如果角度没有偏移，这时候为相同的矩阵，考虑相同矩阵情况下应该不需要重新转化矩阵。
     *
     * @return 发生改变否
     */
    private boolean sensorMatrixChanged() {
        // The previous contents are copied before fetching, because the source returns the same
        // array and overwrites it in place.
        System.arraycopy(sensorMatrix, 0, lastSensorMatrix, 0, 16);
        if (rotationSource != null)
            sensorMatrix = rotationSource.getRotationMatrix();

        // Arrays.equals compares element by element, so an unchanged pose skips the rotation
        // rebuild.
        return !Arrays.equals(sensorMatrix, lastSensorMatrix);
    }

    protected float getRatio() {
        return mRatio;
    }

    public float[] getProjectionMatrix() {
        return projectionMatrix;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public float[] getViewMatrix() {
        return viewMatrix;
    }

    /**
     * Updates the look-at matrix
     */
    private void updateLookAt() {
        float eyeX = this.eyeX;
        float eyeY = this.eyeY;
        float eyeZ = this.mEyeZ;

        float lookX = this.centerX;
        float lookY = this.centerY;

        float lookZ = -1;

        float upX = 0;
        float upY = 1;
        float upZ = 0;

        Matrix.setIdentityM(lookAtMatrix, 0);
        Matrix.setLookAtM(lookAtMatrix, 0,
                eyeX, eyeY, eyeZ,
                lookX, lookY, lookZ,
                upX, upY, upZ);
    }

    /**
     * Updates the rotation.
     */
    private void updateRotation() {
        // Apply the updated pitch. We keep this separate from the view matrix to keep the camera facing in the same direction.
        Matrix.setIdentityM(pitchMatrix, 0);
        // Angles are negated to turn the world opposite to the camera; rotateM takes degrees.
        Matrix.rotateM(pitchMatrix, 0, -pitch, 1.0f, 0.0f, 0.0f);

        Matrix.setIdentityM(yawMatrix, 0);
        Matrix.rotateM(yawMatrix, 0, -yaw, 0.0f, 1.0f, 0.0f);

        Matrix.setIdentityM(tempMatrix, 0);
        // The result is pitch × sensor × yaw × offset. Yaw is applied first, about the world up
        // axis, and pitch last, about the screen's horizontal axis.
        Matrix.multiplyMM(tempMatrix, 0, yawMatrix, 0, viewOffsetMatrix, 0);
        Matrix.multiplyMM(yawMatrix, 0, sensorMatrix, 0, tempMatrix, 0);
        Matrix.multiplyMM(tempMatrix, 0, pitchMatrix, 0, yawMatrix, 0);
        System.arraycopy(tempMatrix, 0, pitchMatrix, 0, 16);

        // If the product is singular, lastRotation falls back to identity.
        if (!MatrixUtils.invertMatrix(lastRotation, pitchMatrix)) {
            Matrix.setIdentityM(lastRotation, 0);
        }
    }

    /**
     * 设置传感器旋转矩阵
     */
    public void setSensorMatrix(float[] sensorMatrix) {
        // The next update replaces this array with the rotation source's matrix whenever a source
        // is set.
        System.arraycopy(sensorMatrix, 0, this.sensorMatrix, 0, 16);
        rotationDirty = true;
    }

    /**
     * 重置相关参数
     */
    public void reset() {
        Logger.info(this, "[VR] Director reset.....");
        pitch = 0;
        yaw = 0;
        Matrix.setIdentityM(viewMatrix, 0);
        Matrix.setIdentityM(sensorMatrix, 0);
        Matrix.setIdentityM(viewOffsetMatrix, 0);
        // The flag forces update to rebuild viewMatrix, which stays identity until then.
        rotationDirty = true;
    }

    /**
     * 设置参数放大比例
     */
    public void setScaleParam(float param) {
        Logger.info(this, "[VR] Director setScaleParam: " + param);
        // Unlike setNearScale, this does not rebuild the projection. The value takes effect at the
        // next setScreenSize, which draw calls every frame.
        this.nearScale = param;
    }

    /**
     * 获取缩放参数
     */
    public float getScaleParam() {
        return this.nearScale;
    }


    /**
     * 设置运转方位矩阵来源
     */
    public void setRotationSource(MotionWithTouchStrategy rotationStrategy) {
        rotationSource = rotationStrategy;
    }
}
