/*
 * Part of the shop's server stand-in: one call's path, parameters (query and form, multipart
 * text parts too), uploaded files and session id (the ";jsessionid=" path parameter).
 */
package shopserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Request {

	public final String path;
	public final String sessionId;
	public final Map<String, String> params = new LinkedHashMap<String, String>();
	public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

	private Request(String path, String sessionId) {
		this.path = path;
		this.sessionId = sessionId;
	}

	static Request read(HttpExchange ex) throws IOException {
		String raw = ex.getRequestURI().getRawPath();
		String sessionId = null;
		int semi = raw.indexOf(';');
		if (semi >= 0) {
			String rest = raw.substring(semi + 1);
			if (rest.startsWith("jsessionid=")) {
				sessionId = rest.substring("jsessionid=".length());
			}
			raw = raw.substring(0, semi);
		}
		Request req = new Request(URLDecoder.decode(raw, "UTF-8"), sessionId);
		req.parseQuery(ex.getRequestURI().getRawQuery());
		byte[] body = ShopServer.readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			req.parseMultipart(body, type.substring(type.indexOf("boundary=") + 9));
		} else {
			req.parseQuery(new String(body, StandardCharsets.UTF_8));
		}
		return req;
	}

	private void parseQuery(String query) throws IOException {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private void parseMultipart(byte[] body, String boundary) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary)) {
			int headEnd = part.indexOf("\r\n\r\n");
			if (headEnd < 0) {
				continue;
			}
			String head = part.substring(0, headEnd);
			String value = part.substring(headEnd + 4, Math.max(headEnd + 4, part.length() - 2));
			String name = attribute(head, "name");
			if (name == null) {
				continue;
			}
			if (attribute(head, "filename") != null) {
				files.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
			} else {
				params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	private static String attribute(String head, String name) {
		int i = head.indexOf(" " + name + "=\"");
		if (i < 0) {
			i = head.indexOf(";" + name + "=\"");
		}
		if (i < 0) {
			return null;
		}
		int start = i + name.length() + 3;
		return head.substring(start, head.indexOf('"', start));
	}

	/** The parameter, or "" when the call didn't send it. */
	public String param(String name) {
		String v = params.get(name);
		return v == null ? "" : v;
	}
}
