/*
 * Part of the shop's server stand-in: log-in. The right password opens a session and answers
 * the user's fields; a wrong password or an unknown account answers tag "Fail".
 */
package shopserver;

import com.google.gson.JsonObject;

public class Accounts {

	/** The user's fields a login answers with; the password stays in the store. */
	static final String[] USER_FIELDS = { "storeid", "upmenustate", "profileid", "memberid", "email",
			"userimg", "username", "nickname", "sex", "area", "signature", "thembgurl", "companyid", "gradeid",
			"roletype", "adescription", "pfbgimg", "gender", "phoneNum", "address", "lable", "point", "lablejson" };

	static void register(ShopServer server) {
		Store store = server.store;
		server.path("/api/users/login", req -> {
			JsonObject user = checked(store, req);
			JsonObject answer = new JsonObject();
			if (user == null) {
				answer.addProperty("tag", "Fail");
				return answer;
			}
			String session = store.openSession(user);
			answer.addProperty("tag", "Success");
			for (String f : USER_FIELDS) {
				answer.add(f, user.get(f));
			}
			answer.addProperty("sessionid", session);
			answer.addProperty("accesstoken", session);
			return answer;
		});
		server.path("/customize/control/login2", req -> {
			JsonObject user = checked(store, req);
			JsonObject answer = new JsonObject();
			answer.addProperty("tag", user == null ? "Fail" : "Success");
			if (user != null) {
				answer.addProperty("sessionid", store.openSession(user));
				answer.add("profileid", user.get("profileid"));
			}
			return answer;
		});
	}

	/**
	 * The account named by UserName when Password is its password, else null. An account bound
	 * to a QQ, WeChat or Weibo id also logs in as source_openId with the third-party password
	 * (Me.THIRD_PARTY_PASSWORD), as the app does after a third-party sign-in.
	 */
	static JsonObject checked(Store store, Request req) {
		JsonObject user = store.account(req.param("UserName"));
		if (user != null && user.get("password").getAsString().equals(req.param("Password"))) {
			return user;
		}
		JsonObject bound = Me.boundTo(store, req.param("UserName"));
		if (bound != null && Me.THIRD_PARTY_PASSWORD.equals(req.param("Password"))) {
			return bound;
		}
		return null;
	}
}
