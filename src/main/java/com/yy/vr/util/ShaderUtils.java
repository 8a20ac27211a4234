/*
 * Takes a shader from a raw resource to a linked GLES 2.0 program: readRawText gives the source,
 * compileShader turns it into a shader object, and createAndLinkProgram links a vertex and a
 * fragment shader. Each step logs and returns null or 0 on failure, so callers must check the
 * result before the next step. The GL calls need a current GL context on the calling thread.
 */
package com.yy.vr.util;

import android.content.Context;
import android.opengl.GLES20;

import com.duowan.mobile.utils.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Loads shader sources from raw resources and compiles and links them; a failed step logs the GL
 * log and gives 0.
 */
public class ShaderUtils {

    private static final String TAG = "ShaderUtils";

    public static String readRawText(Context context, int resId) {
        StringBuilder text = new StringBuilder();
        // Appends '\n' after every line, the last one included. Try-with-resources closes the
        // reader on both paths.
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getResources().openRawResource(resId), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line).append('\n');
            }
        } catch (IOException e) {
            Logger.error(TAG, "[VR] read shader failed: %s", e);
            // A read failure gives null, not an empty string.
            return null;
        }
        return text.toString();
    }

    public static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        // glCreateShader returns 0 when it cannot make a shader, for example when there is no
        // current context.
        if (shader == 0) {
            return 0;
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Logger.error(TAG, "[VR] shader compile failed: %s", GLES20.glGetShaderInfoLog(shader));
            // The failed shader is deleted so it is not kept around; the caller only sees 0.
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /** Links both shaders, binding each attribute in attributes to its index first. */
    public static int createAndLinkProgram(int vertexShader, int fragmentShader, String[] attributes) {
        int program = GLES20.glCreateProgram();
        if (program == 0) {
            return 0;
        }
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        // Attribute i is bound to location i. This has to happen before glLinkProgram, because
        // bindings take effect at link time. With null attributes, the linker chooses the
        // locations.
        if (attributes != null) {
            for (int i = 0; i < attributes.length; i++) {
                GLES20.glBindAttribLocation(program, i, attributes[i]);
            }
        }
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            Logger.error(TAG, "[VR] program link failed: %s", GLES20.glGetProgramInfoLog(program));
            // The shader objects are neither detached nor deleted here, on success or on failure;
            // they stay with the caller.
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    /** Logs a pending GL error after op. */
    public static void checkGlError(String op) {
        // Each glGetError call returns and clears a single error flag, so one call logs at most
        // one error.
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Logger.error(TAG, "[VR] %s: glError %d", op, error);
        }
    }
}
