/*
 * Compiles and links one of two shader pairs, caches attribute and uniform locations, and draws a
 * GLMesh. loadShaders must run on a thread with a current GL context before draw. Each draw first
 * runs queued main-thread work and passes the viewport size to VRDirector. It then binds textures
 * and eye 0's attributes, lets the director upload its matrices, draws, and restores texture,
 * program and culling state. The constructor re-enables RenderThreadQueue and release disables it.
 */
package com.yy.vr;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.duowan.mobile.utils.Logger;
import com.example.yysdk.R;
import com.yy.vr.util.ShaderUtils;

/**
 * 封装OpenGL中Program的绘制操作，包括shader，以及矩阵，参数信息等，
 * 是一个GLES20工具类
 */
public class ShaderProgram {
    private static final int[] ONE_ARRAY = {1};
    private int mProgramHandle;
    private int mVertexShaderHandle;
    private int mFragmentShaderHandle;
    private int mPositionHandle;
    private int mvpMatrixHandle;
    private int mvMatrixHandle;
    private int texCoordHandle;
    private int textureHandle;
    private int stMatrixHandle;
    private int useStmHandle;

    /**
     * glGetUniformLocation returns -1 when the program lacks tex_y. draw uses this value to choose
     * between three planar 2D textures and one external texture.
     */
    private int texYHandle = -1;
    private int texUHandle = -1;
    private int texVHandle = -1;

    /**
     * True loads per_pixel_fragment_shader and false loads the _yuv variant; the vertex shader is
     * the same either way.
     */
    private boolean rgbMode = true;

    public ShaderProgram(boolean rgbMode) {
        this.rgbMode = rgbMode;
        RenderThreadQueue.getInstance().markAsInitialize();
    }

    public void loadShaders(Context context) {
        final String vertexShader;
        final String fragmentShader;
        if (rgbMode) {
            vertexShader = ShaderUtils.readRawText(context, R.raw.per_pixel_vertex_shader);
            fragmentShader = ShaderUtils.readRawText(context, R.raw.per_pixel_fragment_shader);
            mVertexShaderHandle = ShaderUtils.compileShader(GLES20.GL_VERTEX_SHADER, vertexShader);
            mFragmentShaderHandle = ShaderUtils.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
        } else {
            vertexShader = ShaderUtils.readRawText(context, R.raw.per_pixel_vertex_shader);
            fragmentShader = ShaderUtils.readRawText(context, R.raw.per_pixel_fragment_shader_yuv);
            mVertexShaderHandle = ShaderUtils.compileShader(GLES20.GL_VERTEX_SHADER, vertexShader);
            mFragmentShaderHandle = ShaderUtils.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
        }


        mProgramHandle = ShaderUtils.createAndLinkProgram(mVertexShaderHandle, mFragmentShaderHandle,
                new String[]{"a_Position", "a_TexCoordinate"});

        // GL ignores uniform uploads to location -1, so a name the linked program lacks is
        // harmless in draw.
        mvpMatrixHandle = GLES20.glGetUniformLocation(mProgramHandle, "u_MVPMatrix");
        mvMatrixHandle = GLES20.glGetUniformLocation(mProgramHandle, "u_MVMatrix");
        textureHandle = GLES20.glGetUniformLocation(mProgramHandle, "u_Texture");

        mPositionHandle = GLES20.glGetAttribLocation(mProgramHandle, "a_Position");

        texCoordHandle = GLES20.glGetAttribLocation(mProgramHandle, "a_TexCoordinate");

        stMatrixHandle = GLES20.glGetUniformLocation(mProgramHandle, "u_STMatrix");
        useStmHandle = GLES20.glGetUniformLocation(mProgramHandle, "u_UseSTM");

        texYHandle = GLES20.glGetUniformLocation(mProgramHandle, "tex_y");
        texUHandle = GLES20.glGetUniformLocation(mProgramHandle, "tex_u");
        texVHandle = GLES20.glGetUniformLocation(mProgramHandle, "tex_v");
    }

    protected String getVertexShaderSource(Context context) {
        return ShaderUtils.readRawText(context, R.raw.per_pixel_vertex_shader);
    }

    protected String getFragmentShaderSource(Context context) {
        return ShaderUtils.readRawText(context, R.raw.per_pixel_fragment_shader);
    }

    /**
     * Uses this program.
     */
    public void use() {
        GLES20.glUseProgram(mProgramHandle);
    }

    /**
     * Gets the MVP matrix shader parameter.
     *
     * @return the mMVPMatrix shader parameter's location.
     */
    public int getMvpMatrixHandle() {
        return mvpMatrixHandle;
    }

    /**
     * Gets the MV matrix shader parameter.
     *
     * @return the mMVMatrix shader parameter's location.
     */
    public int getMvMatrixHandle() {
        return mvMatrixHandle;
    }

    /**
     * Gets the texture shader parameter.
     *
     * @return the mTexture shader parameter's location.
     */
    public int getTextureHandle() {
        return textureHandle;
    }

    /**
     * Gets the position shader attribute.
     *
     * @return mPosition shader parameter's location.
     */
    public int getPositionHandle() {
        return mPositionHandle;
    }

    /**
     * Gets the texture coordinate shader attribute.
     *
     * @return mTexCoord shader parameter's location.
     */
    public int getTexCoordHandle() {
        return texCoordHandle;
    }

    /**
     * Gets the SurfaceTexture transform matrix shader parameter.
     *
     * @return the mSTMatrix shader parameter's location.
     */
    public int getStMatrixHandle() {
        return stMatrixHandle;
    }

    public int getUseStmHandle() {
        return useStmHandle;
    }

    /**
     * 释放相关的shader和program
     * 应该在GLES20线程释放，否则回失败
     */
    public void release() {
        // A released program is marked with -1, so a second release skips the deletes. The queue
        // is marked destroyed either way.
        if (mProgramHandle != -1) {
            GLES20.glDeleteShader(mVertexShaderHandle);
            GLES20.glDeleteShader(mFragmentShaderHandle);
            GLES20.glDeleteProgram(mProgramHandle);
            mFragmentShaderHandle = -1;
            mVertexShaderHandle = -1;
            mProgramHandle = -1;
        }
        RenderThreadQueue.getInstance().markAsDestroy();
    }

    public void draw(int textureId, float[] stMatrix, int idYTex, int idUTex, int idVTex, GLMesh mesh) {
        // Queued pans and near-scale changes run first so this frame uses them.
        RenderThreadQueue.getInstance().runPending();

        // The projection is rebuilt on every frame from the size last given to setViewport.
        VRDirector.getInstance().setScreenSize(viewportWidth, viewportHeight);

        // Enable front face culling
        GLES20.glFrontFace(GLES20.GL_CW);
        // With clockwise faces as front and front faces culled, only triangles that wind
        // counter-clockwise on screen are drawn.
        GLES20.glCullFace(GLES20.GL_FRONT);
        GLES20.glEnable(GLES20.GL_CULL_FACE);

        // Set our shader program
        GLES20.glUseProgram(mProgramHandle);
        ShaderUtils.checkGlError("mProgram use");
        // Set program handles. These will later be used to pass in values to the program.

        GLES20.glUniform1iv(useStmHandle, 1, ONE_ARRAY, 0);
        GLES20.glUniformMatrix4fv(stMatrixHandle, 1, false, stMatrix, 0);

        // Only eye 0's buffers are ever bound here.
        mesh.bindVertexAttrib(this, 0);
        mesh.bindTexCoordAttrib(this, 0);

        // Set the active texture unit to texture unit 0.
        if (texYHandle >= 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0); // 激活0号位置
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, idYTex); // 将Y纹理绑定到0号位置上
            GLES20.glUniform1i(texYHandle, 0); // 将0号位置的纹理通知片段着色器

            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, idUTex);
            GLES20.glUniform1i(texUHandle, 1);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, idVTex);
            GLES20.glUniform1i(texVHandle, 2);
        } else {
            // External-texture path: textureId is bound as GL_TEXTURE_EXTERNAL_OES on unit 0, and
            // idYTex, idUTex and idVTex are ignored.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
            GLES20.glUniform1i(textureHandle, 0);
        }


        // update must run before applyUniforms so the uniforms carry this frame's sensor and drag
        // rotation. The program must already be in use for the uniforms to reach it.
        VRDirector.getInstance().update();
        VRDirector.getInstance().applyUniforms(this);

        // Draw the mesh
        mesh.draw();

        // Disable vertex arrays
        mesh.unbindAttribs(this);

        // Disable texture and program states
        if (texYHandle >= 0) {
            // This unbinds from the currently active unit, which is unit 2 on the YUV path and
            // unit 0 otherwise.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        } else {
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        }
        GLES20.glUseProgram(0);

        // Cleanup
        GLES20.glDisable(GLES20.GL_CULL_FACE);
    }


    /**
     * 视角大小
     */
    private int viewportWidth, viewportHeight;

    /**
     * 设置显示范围
     */
    public void setViewport(int width, int height) {
        Logger.info(this, "[VR] updateViewport, width: " + width + " ,height: " + height);
        // Only stored here; the size reaches VRDirector at the next draw.
        viewportWidth = width;
        viewportHeight = height;
    }
}
