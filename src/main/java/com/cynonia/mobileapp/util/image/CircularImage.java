/*
 * Draws the picture of a BitmapDrawable as a circle. onDraw scales the bitmap so its shorter side
 * spans the circle's diameter and centres it on the padded area. It then fills a circle of that
 * diameter using a shader over the bitmap; other drawables and zero-sized areas fall back to
 * ImageView's own drawing.
 */
package com.cynonia.mobileapp.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片（头像、店铺图标）：图片按中心裁切缩放后画在控件内切圆中。
 */
public class CircularImage extends ImageView {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix shaderMatrix = new Matrix();

	public CircularImage(Context context) {
		super(context);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		// Only a bitmap can feed the shader, so any other drawable, or none, is drawn as a plain
		// ImageView would.
		if (!(drawable instanceof BitmapDrawable) || w <= 0 || h <= 0) {
			super.onDraw(canvas);
			return;
		}
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		// A missing or recycled bitmap draws nothing at all.
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}
		float diameter = Math.min(w, h);
		// 按较短边铺满圆，居中裁切
		float scale = diameter / Math.min(bitmap.getWidth(), bitmap.getHeight());
		float cx = getPaddingLeft() + w / 2f;
		float cy = getPaddingTop() + h / 2f;
		shaderMatrix.setScale(scale, scale);
		// Centres the scaled bitmap on the circle: for a 100x60 area and a 200x100 bitmap, scale
		// is 0.6, the bitmap becomes 120x60, and it shifts by (50-60, 30-30) = (-10, 0).
		shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(shaderMatrix);
		paint.setShader(shader);
		canvas.drawCircle(cx, cy, diameter / 2f, paint);
	}
}
