/*
 * Exposes value as base × factor, truncated toward zero and recomputed by either setter; for
 * example base 5000 and factor 1.5 give 7500.
 */
package com.yy.mobile.ui.basicgunview.danmucanvas.Bean;

public class ScaledLong {
    public long value;
    private long baseValue;
    private float factor = 1.0f;

    public ScaledLong(long baseValue) {
        this.baseValue = baseValue;
        this.value = baseValue;
    }

    public void setBaseValue(long baseValue) {
        this.baseValue = baseValue;
        value = (long) (this.baseValue * factor);
    }

    public void setFactor(float param) {
        // When the factor is unchanged, nothing is recomputed, so a direct write to value
        // survives.
        if (this.factor != param) {
            this.factor = param;
            value = (long) (baseValue * factor);
        }
    }
}
