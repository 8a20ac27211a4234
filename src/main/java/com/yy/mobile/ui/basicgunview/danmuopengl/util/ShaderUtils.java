/*
 * Compiles GLSL source into OpenGL ES 2.0 shaders, links a vertex and a fragment shader into a
 * program, drains the GL error queue into the log, and reads text assets. createProgram calls
 * loadShader for each stage. On any failure it deletes what it created and returns 0, so callers
 * test for 0 rather than catching exceptions. readAssetText returns the asset text or null, and a
 * null source also makes loadShader return 0.
 */
package com.yy.mobile.ui.basicgunview.danmuopengl.util;

import android.content.res.Resources;
import android.opengl.GLES20;
import android.util.Log;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.log.MLogger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ShaderUtils {

    public ShaderUtils() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Returns a compiled shader name, or 0 when the shader cannot be created, the source is null
     * or compilation fails. In the last two cases the created shader is deleted first.
     */
    public static int loadShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        if (shader != 0) {
            if (source == null) {
                GLES20.glDeleteShader(shader);
                shader = 0;
            } else {
                GLES20.glShaderSource(shader, source);
                GLES20.glCompileShader(shader);
                int[] compiled = new int[1];
                GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
                // A status of 0 means the compile failed, so the driver's info log is written
                // before the shader is dropped.
                if (compiled[0] == 0) {
                    Log.e("ES20_ERROR", "Could not compile shader " + shaderType + ":");
                    Log.e("ES20_ERROR", GLES20.glGetShaderInfoLog(shader));
                    GLES20.glDeleteShader(shader);
                    shader = 0;
                }
            }
        }
        return shader;

    }

    /**
     * Returns a linked program name or 0. Every path that created a shader also deletes it.
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader != 0) {
            int pixelShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
            if (pixelShader != 0) {
                int program = GLES20.glCreateProgram();
                if (program != 0) {
                    GLES20.glAttachShader(program, vertexShader);
                    checkGlError("glAttachShader");
                    GLES20.glAttachShader(program, pixelShader);
                    checkGlError("glAttachShader");
                    GLES20.glLinkProgram(program);
                    int[] linkStatus = new int[1];
                    GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
                    // Link failure deletes the program and turns the result into 0.
                    if (linkStatus[0] != GLES20.GL_TRUE) {
                        Log.e("ES20_ERROR", "Could not link program: ");
                        Log.e("ES20_ERROR", GLES20.glGetProgramInfoLog(program));
                        GLES20.glDeleteProgram(program);
                        program = 0;
                    }
                }
                // Deleting shaders after linking only flags them while they are attached; the
                // program keeps working and they are freed along with it.
                GLES20.glDeleteShader(vertexShader);
                GLES20.glDeleteShader(pixelShader);
                return program;
            }
            // Reached when the fragment shader fails, so the vertex shader that was already
            // compiled is released here.
            GLES20.glDeleteShader(vertexShader);
        }
        return 0;
    }

    public static void checkGlError(String op) {
        // glGetError reports one flag per call, so the loop keeps calling it and logs each code
        // until it returns 0.
        for (int error = GLES20.glGetError(); error != 0; error = GLES20.glGetError()) {
            MLogger.error("ES20_ERROR", op + ": glError " + error);
        }
    }

    public static String readAssetText(String file, Resources res) {
        try {
            InputStream in = res.getAssets().open(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            int b = 0;
            // Copies one byte at a time until read returns -1 at the end of the stream.
            while ((b = in.read()) != -1) {
                out.write(b);
            }
            byte[] buf = out.toByteArray();
            out.close();
            in.close();
            // Decodes as UTF-8 and turns each CRLF pair into LF; a lone CR is left as it is.
            String text = new String(buf, "UTF-8").replaceAll("\\r\\n", "\n");
            return text;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
