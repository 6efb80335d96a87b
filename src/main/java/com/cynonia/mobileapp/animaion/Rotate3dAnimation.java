/*
 * Turns a view about the Y axis from fromDegrees to toDegrees around (centerX, centerY), moving it
 * along Z by a depth that grows or shrinks with time. applyTransformation draws with the Camera
 * that initialize creates, and builds each frame's matrix from that Camera.
 */
package com.cynonia.mobileapp.animaion;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 绕Y轴的3D翻转动画：从一个角度转到另一个角度，围绕(centerX, centerY)；
 * depthZ 是转动时推远的深度，reverse 为 true 时越转越远，为 false 时由远及近。
 * 两段拼起来（0→90，再 90→0）就是一次翻面。
 */
public class Rotate3dAnimation extends Animation {

	private final float fromDegrees;
	private final float toDegrees;
	private final float centerX;
	private final float centerY;
	private final float depthZ;
	private final boolean reverse;
	private Camera camera;

	public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float depthZ,
			boolean reverse) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.centerX = centerX;
		this.centerY = centerY;
		this.depthZ = depthZ;
		this.reverse = reverse;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// The angle moves linearly between the two ends: a turn from 0 to 90 is at 45 degrees when
		// interpolatedTime is 0.5.
		float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
		// 推远的深度：reverse 时随时间增加，否则随时间减少
		float z = reverse ? depthZ * interpolatedTime : depthZ * (1.0f - interpolatedTime);
		Matrix matrix = t.getMatrix();
		// save and restore give each frame the untransformed camera, so this frame's translate and
		// rotate don't pile onto the last frame's.
		camera.save();
		camera.translate(0.0f, 0.0f, z);
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();
		// 以中心点为轴转动
		matrix.preTranslate(-centerX, -centerY);
		// Together with the preTranslate, this shifts the centre to the origin before the camera
		// matrix and back after it, so the turn pivots on (centerX, centerY) rather than the
		// view's top-left corner.
		matrix.postTranslate(centerX, centerY);
	}
}
