/*
 * Stand-in for the MD360 VR player library (a renderer, not served; not rebuilt), under the
 * shortened names the app calls it by. It keeps the settings it is built with and renders
 * nothing: no GL surface is created, so the surface-ready callback never comes.
 */
package com.asha.vrlib.common;

public enum MDDirection {
    HORIZONTAL, VERTICAL
}
