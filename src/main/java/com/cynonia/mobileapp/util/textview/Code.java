/*
 * Draws a 120 by 50 picture of a new random four-character code, each character in its own dark
 * colour and slightly raised or lowered, over a light grey ground crossed by three random lines.
 * The text kept for getCode lives on one shared instance, so the code to check is always the one
 * from the latest createBitmap.
 */
package com.cynonia.mobileapp.util.textview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * The picture check code shown after repeated failed logins: each createBitmap draws a new
 * random four-character code, which getCode then returns.
 */
public class Code {

	private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
	private static final int WIDTH = 120;
	private static final int HEIGHT = 50;
	private static Code instance;

	private final Random random = new Random();
	private String code;

	/**
	 * Synchronized so that threads racing on the first call still share a single instance, and
	 * with it a single current code.
	 */
	public static synchronized Code getInstance() {
		if (instance == null) {
			instance = new Code();
		}
		return instance;
	}

	public Bitmap createBitmap() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			sb.append(CHARS[random.nextInt(CHARS.length)]);
		}
		// Stored before drawing, so getCode matches the picture returned; before the first
		// createBitmap it is null.
		code = sb.toString();
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(240, 240, 240));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(HEIGHT * 0.6f);
		for (int i = 0; i < code.length(); i++) {
			paint.setColor(Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
			// Characters start at x = 10, 37, 64 and 91; the baseline is 35 plus a shift of -5 to
			// 4, so it falls between 30 and 39.
			canvas.drawText(String.valueOf(code.charAt(i)), 10 + i * 27, HEIGHT * 0.7f + random.nextInt(10) - 5, paint);
		}
		for (int i = 0; i < 3; i++) {
			paint.setColor(Color.rgb(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	public String getCode() {
		return code;
	}
}
