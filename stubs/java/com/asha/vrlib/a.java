/*
 * Stand-in for the MD360 VR player library (a renderer, not served; not rebuilt), under the
 * shortened names the app calls it by. It keeps the settings it is built with and renders
 * nothing: no GL surface is created, so the surface-ready callback never comes.
 */
package com.asha.vrlib;

/** A director (camera), built with its pitch. */
public class a {

    public static class Builder {
        float pitch;

        public Builder k(float pitch) { this.pitch = pitch; return this; }
        public a cz() { return new a(); }
    }

    public static Builder cx() {
        return new Builder();
    }
}
