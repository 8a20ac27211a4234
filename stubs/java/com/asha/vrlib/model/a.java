/*
 * Stand-in for the MD360 VR player library (a renderer, not served; not rebuilt), under the
 * shortened names the app calls it by. It keeps the settings it is built with and renders
 * nothing: no GL surface is created, so the surface-ready callback never comes.
 */
package com.asha.vrlib.model;

/** Barrel distortion: whether it is on by default, and its scale. */
public class a {
    public a K(boolean defaultEnabled) { return this; }
    public a v(float scale) { return this; }
}
