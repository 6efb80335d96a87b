/*
 * Stand-in for the Weibo SDK's WebpageObject (com.sina.weibo.sdk.api), which no registry serves:
 * a shared web page with its id, title, description, address and default text. setThumbImage
 * keeps the thumbnail as PNG bytes.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class WebpageObject {

	public String identify;
	public String title;
	public String description;
	public String actionUrl;
	public String defaultText;
	public byte[] thumbData;

	public void setThumbImage(Bitmap bitmap) {
		thumbData = ImageObject.png(bitmap);
	}
}
