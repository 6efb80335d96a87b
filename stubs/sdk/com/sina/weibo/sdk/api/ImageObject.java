/*
 * Stand-in for the Weibo SDK's ImageObject (com.sina.weibo.sdk.api), which no registry serves:
 * the picture part of a Weibo share. setImageObject keeps the picture as PNG bytes.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageObject {

	public byte[] imageData;

	public void setImageObject(Bitmap bitmap) {
		imageData = png(bitmap);
	}

	static byte[] png(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
