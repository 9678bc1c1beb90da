/*
 * Rotates a view around its vertical axis from one angle to another while moving it along the
 * camera's depth axis. Each frame interpolates the angle and builds a matrix from a Camera. It
 * then shifts that matrix so the turn pivots on the given center point. The Camera is created in
 * initialize, so initialize must run before applyTransformation.
 */
package com.prisafen.scrumpoker.helper;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Rotate3dAnimation extends Animation {

	public static final int ZERO = 0;
	public final float centerX;
	public final float centerY;
	public final float depthZ;
	public final float fromDegrees;
	public final float toDegrees;
	public Camera camera;
	public final boolean reverse;

	public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, boolean reverse) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.centerX = centerX;
		this.centerY = centerY;
		// Depth is fixed at 310 whatever the view size; at full translation the view sits 310
		// units farther from the camera and draws smaller.
		this.depthZ = 310f;
		this.reverse = reverse;
	}

	@Override
	public final void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		this.camera = new Camera();
	}

	@Override
	public final void applyTransformation(float interpolatedTime, Transformation transformation) {
		// Linear interpolation: from 0 to 90 degrees at interpolatedTime 0.5 gives 45.
		final float degrees = fromDegrees + ((toDegrees - fromDegrees) * interpolatedTime);
		final Camera camera = this.camera;
		final Matrix matrix = transformation.getMatrix();
		camera.save();
		// With reverse set, depth grows from 0 to depthZ as time runs 0 to 1, so the view recedes;
		// otherwise it starts at depthZ and comes forward to 0.
		if (reverse) {
			camera.translate(0, 0, depthZ * interpolatedTime);
		} else {
			camera.translate(ZERO, ZERO, depthZ * (1F - interpolatedTime));
		}
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		// Restore pairs with save so this frame's translate and rotate do not build up on the
		// camera across frames.
		camera.restore();
		// The pre-translate moves the pivot to the origin before the camera transform and the
		// post-translate moves it back, so the turn is about (centerX, centerY) and not the
		// top-left corner.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
