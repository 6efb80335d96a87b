package com.cynonia.mobileapp.util.http;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * Uploads files with form fields in one multipart/form-data POST. It blocks, so callers run it
 * off the main thread.
 */
public class HttpFileUpTool {

	private static final String LINE_END = "\r\n";
	private static final String PREFIX = "--";
	private static final int TIMEOUT = 30000;

	/**
	 * Posts the text fields and the files (each under its map key as the field name, sent with
	 * its file name) to the address and answers the body of the reply.
	 * 
	 * @param actionUrl the address to post to
	 * @param params text fields, may be empty
	 * @param files files to upload by field name, may be empty
	 * @return the reply's body, read as UTF-8
	 * @throws IOException when the address can't be reached or answers an error status
	 */
	public static String post(String actionUrl, Map<String, String> params, Map<String, File> files)
			throws IOException {
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = (HttpURLConnection) new URL(actionUrl).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Connection", "close");
		conn.setRequestProperty("Charset", "UTF-8");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		try {
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					StringBuilder part = new StringBuilder();
					part.append(PREFIX).append(boundary).append(LINE_END);
					part.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"")
							.append(LINE_END);
					part.append("Content-Type: text/plain; charset=UTF-8").append(LINE_END);
					part.append(LINE_END);
					part.append(entry.getValue()).append(LINE_END);
					out.write(part.toString().getBytes("UTF-8"));
				}
			}
			if (files != null) {
				for (Map.Entry<String, File> entry : files.entrySet()) {
					File file = entry.getValue();
					StringBuilder head = new StringBuilder();
					head.append(PREFIX).append(boundary).append(LINE_END);
					head.append("Content-Disposition: form-data; name=\"").append(entry.getKey())
							.append("\"; filename=\"").append(file.getName()).append("\"").append(LINE_END);
					head.append("Content-Type: application/octet-stream").append(LINE_END);
					head.append(LINE_END);
					out.write(head.toString().getBytes("UTF-8"));
					InputStream in = new FileInputStream(file);
					try {
						byte[] buffer = new byte[8192];
						for (int n; (n = in.read(buffer)) != -1;) {
							out.write(buffer, 0, n);
						}
					} finally {
						in.close();
					}
					out.write(LINE_END.getBytes("UTF-8"));
				}
			}
			out.write((PREFIX + boundary + PREFIX + LINE_END).getBytes("UTF-8"));
			out.flush();
			out.close();

			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("upload answered " + status);
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1;) {
					body.write(buffer, 0, n);
				}
				return body.toString("UTF-8");
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
