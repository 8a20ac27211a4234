/*
 * Moves a PointF along a quadratic Bezier curve for property animation, bending the path between
 * the animator's start and end points toward one fixed control point.
 */
package com.yy.mobile.ui.gift.hotball;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class BezierEvaluator implements TypeEvaluator<PointF> {
    private PointF controlPoint;

    public BezierEvaluator(PointF controlPoint) {
        this.controlPoint = controlPoint;
    }
    /**
     *二阶贝塞尔公式
     *点 P = (1-t)²P0 + 2t(1-t)P1 + t²P2  t 属于[0,1]
     * P0     点是开始点
     * P2    是终点
     * P1   是控制点
     * */
    @Override
    public PointF evaluate(float t, PointF startValue, PointF endValue) {
        float timeLeft = 1.0f - t;
        PointF pointF = new PointF();
        // The weights always sum to 1; at t = 0.5 they are 0.25, 0.5 and 0.25.
        pointF.x = timeLeft * timeLeft * startValue.x + (2 * timeLeft * t * controlPoint.x) + (t * t * endValue.x);
        pointF.y = timeLeft * timeLeft * startValue.y + (2 * timeLeft* t * controlPoint.y) + (t * t * endValue.y);
        return pointF;
    }
}
