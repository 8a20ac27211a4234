/*
 * Fluent holder for zoom limits, step and gain, defaulting to max 5, min 1, step 1 and gain 3.
 * Each setter returns this so calls can be chained, and values are stored as given without range
 * checks.
 */
package com.yy.vr;

/**
 * 放大参数
 */
public class ZoomParams {
    /**
     * 最大放大比例
     */
    private float max = 5f;
    /**
     * 最小放大比例
     */
    private float min = 1.0f;
    /**
     * 步长
     */
    private float step = 1f;

    /**
     * 增益
     */
    private float gain = 3f;

    public ZoomParams(){

    }

    public ZoomParams setMax(float max) {
        this.max = max;
        return this;
    }

    public ZoomParams setMin(float min) {
        this.min = min;
        return this;
    }

    public ZoomParams setStep(float step) {
        this.step = step;
        return this;
    }

    public ZoomParams setGain(float gain) {
        this.gain = gain;
        return this;
    }

    public float getGain() {
        return gain;
    }

    public float getMax() {
        return max;
    }

    public float getMin() {
        return min;
    }

    public float getStep() {
        return step;
    }
}
