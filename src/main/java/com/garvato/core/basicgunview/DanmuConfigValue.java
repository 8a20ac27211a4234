/*
 * The two results of getDanmuConfigValue. OpenGLSurfaceView is the fallback for unloaded or
 * unrecognized config.
 */
package com.garvato.core.basicgunview;

public enum DanmuConfigValue {
    OpenGLSurfaceView,
    Canvas,
}
