package com.cynonia.mobileapp.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * The app's registrations with the sign-in and share services (QQ, WeChat, Weibo), and the helpers
 * their messages need. The ids are placeholders: those services are stand-ins here (README).
 */
public class ContentUtil {

	public static final String QQAppId = "qq-app-id";
	public static final String Wappid = "wechat-app-id";
	public static final String wxAppSecret = "wechat-app-secret";
	public static final String weiboappkey = "weibo-app-key";
	public static final String REDIRECT_URL = "http://localhost/weibo-redirect";
	public static final String SCOPE = "all";

	/** The picture as PNG bytes, recycling it when asked. */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}

	/** A unique transaction id for a share request of the given type. */
	public static String buildTransaction(String type) {
		return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
}
