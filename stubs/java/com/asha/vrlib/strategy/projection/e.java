/*
 * Stand-in for the MD360 VR player library (a renderer, not served; not rebuilt), under the
 * shortened names the app calls it by. It keeps the settings it is built with and renders
 * nothing: no GL surface is created, so the surface-ready callback never comes.
 */
package com.asha.vrlib.strategy.projection;

import com.asha.vrlib.common.MDDirection;

/** The fish-eye projection of a dual-lens video, by lens radius and lens layout. */
public class e extends a {
    public e(float radius, MDDirection direction) {
    }
}
