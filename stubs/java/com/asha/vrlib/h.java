/*
 * Stand-in for the MD360 VR player library (a renderer, not served; not rebuilt), under the
 * shortened names the app calls it by. It keeps the settings it is built with and renders
 * nothing: no GL surface is created, so the surface-ready callback never comes.
 */
package com.asha.vrlib;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.Surface;

import com.asha.vrlib.model.a;
import com.asha.vrlib.model.d;
import com.asha.vrlib.strategy.projection.c;

public class h {

    /** Gets the surface the video is to be decoded into. */
    public interface i {
        void a(Surface surface);
    }

    /** Told when a display or projection mode is not supported. */
    public interface h_2 {
        void C(int mode);
    }

    /** The library's settings, as the app chains them. */
    public static class Builder {
        int displayMode;
        int projectionMode;
        i surfaceCallback;
        h_2 notSupportCallback;
        boolean pinchEnabled;

        Builder() {
        }

        public Builder x(int mode) { displayMode = mode; return this; }
        public Builder y(int mode) { projectionMode = mode; return this; }
        public Builder a(i callback) { surfaceCallback = callback; return this; }
        public Builder a(h_2 callback) { notSupportCallback = callback; return this; }
        public Builder b(d pinchConfig) { return this; }
        public Builder I(boolean enabled) { pinchEnabled = enabled; return this; }
        public Builder a(b directorFactory) { return this; }
        public Builder a(c projectionFactory) { return this; }
        public Builder a(a barrelConfig) { return this; }
        public h B(int type) { return new h(this); }
    }

    private final int displayMode;

    h(Builder builder) {
        displayMode = builder.displayMode;
    }

    public static Builder j(Activity activity) {
        return new Builder();
    }

    /** The display mode it was built with. */
    public int cV() {
        return displayMode;
    }

    public void b(Activity activity, int type) { }
    public void g(Activity activity) { }
    public void h(Activity activity) { }
    public void i(Activity activity) { }
    public void ak(Context context) { }
    public void al(Context context) { }
    public void onDestroy() { }

    /** Takes a touch; there is no view to move, so it is not handled. */
    public boolean e(MotionEvent event) {
        return false;
    }
}
