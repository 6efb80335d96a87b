/*
 * Part of the shop's server stand-in: the one in-memory store. It starts from the seed data file
 * (seed.json: made-up categories, brands, stores, products, users, coupons, points, notices and
 * help pages) and holds what the calls change for the run: sessions, verification codes, and any
 * table a call adds to or edits. reset() goes back to the seed.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Store {

	private JsonObject data;
	/** session id (and access token) -> user id */
	private final Map<String, String> sessions = new HashMap<String, String>();
	/** phone number or mail address -> the verification code last sent to it */
	public final Map<String, String> codes = new HashMap<String, String>();
	private int nextId;

	public Store() {
		reset();
	}

	public synchronized void reset() {
		try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
			data = JsonParser.parseReader(in).getAsJsonObject();
		} catch (Exception e) {
			throw new IllegalStateException("seed.json", e);
		}
		sessions.clear();
		codes.clear();
		nextId = 1000;
	}

	/** The named table; an empty one is made for a name the seed doesn't have. */
	public JsonArray table(String name) {
		if (!data.has(name)) {
			data.add(name, new JsonArray());
		}
		return data.getAsJsonArray(name);
	}

	/** The first row of the table whose field has the value, or null. */
	public JsonObject find(String table, String field, String value) {
		for (JsonElement e : table(table)) {
			JsonObject row = e.getAsJsonObject();
			if (row.has(field) && row.get(field).getAsString().equals(value)) {
				return row;
			}
		}
		return null;
	}

	/** Adds a row of the given fields and values (in pairs, all text) to the table. */
	public JsonObject add(String table, String... fieldsAndValues) {
		JsonObject row = new JsonObject();
		for (int i = 0; i < fieldsAndValues.length; i += 2) {
			row.addProperty(fieldsAndValues[i], fieldsAndValues[i + 1]);
		}
		table(table).add(row);
		return row;
	}

	/** A new id, unique for the run. */
	public String newId() {
		return String.valueOf(nextId++);
	}

	/** The user with this account: the user name, phone number or mail address. */
	public JsonObject account(String account) {
		for (String field : new String[] { "username", "phoneNum", "email" }) {
			JsonObject user = find("users", field, account);
			if (user != null) {
				return user;
			}
		}
		return null;
	}

	/** Opens a session for the user: its id is also the user's access token. */
	public String openSession(JsonObject user) {
		String id = UUID.randomUUID().toString().replace("-", "");
		sessions.put(id, user.get("profileid").getAsString());
		return id;
	}

	/** Ends the session: its id no longer finds the user. */
	public void closeSession(String id) {
		sessions.remove(id);
	}

	/**
	 * The logged-in user making the call: by the session in the path (";jsessionid="), else by
	 * the accesstoken, sessionid or (the open API's) session parameter; null when there is none.
	 */
	public JsonObject userOf(Request req) {
		for (String key : new String[] { req.sessionId, req.param("accesstoken"), req.param("sessionid"),
				req.param("session") }) {
			if (key != null && sessions.containsKey(key)) {
				return find("users", "profileid", sessions.get(key));
			}
		}
		return null;
	}

	/** A verification code for the address, kept for the check that follows. */
	public String newCode(String address) {
		String code = String.valueOf(100000 + new java.util.Random().nextInt(900000));
		codes.put(address, code);
		return code;
	}
}
