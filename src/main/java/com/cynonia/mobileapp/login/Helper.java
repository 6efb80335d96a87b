package com.cynonia.mobileapp.login;

import android.content.Context;

import com.cynonia.mobileapp.util.http.TwitterRestClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Network helpers for the sign-in screens' background tasks.
 */
public class Helper {

	public static boolean checkConnection(Context context) {
		return TwitterRestClient.isNetworkVailable(context);
	}

	/** The body of a GET of the address, read as UTF-8. */
	public static String getStringFromUrlHttps(String url) throws IOException {
		InputStream in = new URL(url).openStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
