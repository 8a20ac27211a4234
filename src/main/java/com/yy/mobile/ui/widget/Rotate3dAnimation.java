/*
 * Turns a view about the Y axis from fromDegrees to toDegrees while moving it along the camera's z
 * axis, pivoting at centerX and centerY. initialize creates the Camera, so it must run before
 * applyTransformation, which builds each frame's matrix from the interpolated time.
 */
package com.yy.mobile.ui.widget;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.dodola.rocoo.Hack;

public class Rotate3dAnimation extends Animation {
	private final float fromDegrees;
	private final float toDegrees;
	private final float centerX;
	private final float centerY;
	private final float depth;
	private final boolean reverse;
	private Camera camera;

	public Rotate3dAnimation(float fromDegrees, float toDegrees,
			float centerX, float centerY, float depth, boolean reverse) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.centerX = centerX;
		this.centerY = centerY;
		this.depth = depth;
		this.reverse = reverse;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		final float fromDegrees = this.fromDegrees;
		// Linear in the interpolated time: from 0 to 90 at time 0.5 gives 45 degrees.
		float degrees = fromDegrees
				+ ((toDegrees - fromDegrees) * interpolatedTime);

		final float centerX = this.centerX;
		final float centerY = this.centerY;
		final Camera camera = this.camera;

		final Matrix matrix = t.getMatrix();

		// save and restore keep each frame's translate and rotate from adding onto the next frame.
		camera.save();
		// reverse moves the view from z 0 out to depth; otherwise it comes in from depth to 0.
		// With depth 300 at time 0.25, that is 75 in reverse and 225 otherwise.
		if (reverse) {
			camera.translate(0.0f, 0.0f, (depth * interpolatedTime));
		} else {
			camera.translate(0.0f, 0.0f, (depth * (1.0f - interpolatedTime)));
		}
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();

		// Shifting the centre to the origin before the rotation and back after it makes the turn
		// happen about centerX and centerY, not about the view's top-left corner.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}

}
