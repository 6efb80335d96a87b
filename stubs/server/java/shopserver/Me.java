/*
 * Part of the shop's server stand-in: the account calls of the me tab, the profile, settings and
 * security screens, registration, password retrieval, feedback, mail subscriptions and
 * third-party sign-in and binding; and the few calls of the sign-in providers' web APIs (WeChat,
 * QQ, Weibo) that the app makes after their SDKs sign a user in.
 *
 * Verification codes are made in the store (Store.codes: a test reads them there); a code checked
 * right marks its phone number or mail address as verified (table "verified") until a password
 * reset or binding uses it. Mail and text messages the server would send (a new password) go to
 * the table "outbox".
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Iterator;
import java.util.Random;
import java.util.regex.Pattern;

public class Me {

	/** The password an account bound to a third-party id logs in with as source_openId. */
	static final String THIRD_PARTY_PASSWORD = "123456";

	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	static void register(ShopServer server) {
		final Store store = server.store;

		// --- verification codes, passwords (the account service under /api/users) ---
		server.path("/api/users/getVerifyCode", req -> sendCode(store, req));
		server.path("/api/users/checkVerifyCode", req -> checkCode(store, req));
		server.path("/api/users/setPsw", req -> setPassword(store, req));

		// --- the member service: codes, third-party sign-in and binding, registration ---
		server.path("/customize/control/UserServices", req -> {
			String api = req.param("apiCode");
			if ("verifyCode".equals(api)) {
				return sendCode(store, req);
			} else if ("checkVerifyCode".equals(api)) {
				return checkCode(store, req);
			} else if ("thirdParty".equals(api)) {
				return boundTo(store, req.param("source"), req.param("openId")) != null ? record("00", "")
						: record("01", "该账号尚未绑定");
			} else if ("register".equals(api)) {
				return registerBound(store, req);
			} else if ("bindCellPhone".equals(api)) {
				return bindAccount(store, req);
			}
			return record("01", "未知的请求");
		});
		server.path("/customize/control/loginEmpower", req -> loginEmpower(store, req));
		server.path("/customize/control/getMemberAllInfo", req -> {
			JsonArray data = new JsonArray();
			JsonObject user = store.account(req.param("login_account"));
			if (user != null) {
				addLoginAccount(data, str(user, "phoneNum"), "mobile");
				addLoginAccount(data, str(user, "email"), "email");
			}
			JsonObject result = new JsonObject();
			result.add("data", data);
			JsonObject answer = new JsonObject();
			answer.add("result", result);
			return answer;
		});

		// --- profile ---
		server.path("/customize/control/getPesonDetail", req -> personDetail(store, req));
		server.path("/customize/control/updateProfileInfo", req -> updateProfile(store, req));
		server.path("/customize/control/addMemberPhoneEmailValidata", req -> {
			JsonObject user = store.find("users", "profileid", req.param("profileId"));
			if (user == null) {
				user = store.find("users", "memberid", req.param("memberid"));
			}
			JsonObject answer = new JsonObject();
			String account = req.param("account");
			boolean mobile = "mobile".equals(req.param("type"));
			if (user == null) {
				answer.addProperty("result", "fail");
				answer.addProperty("message", "用户不存在");
			} else if (!takeVerified(store, account)) {
				answer.addProperty("result", "fail");
				answer.addProperty("message", mobile ? "请先验证手机号码" : "请先验证邮箱");
			} else {
				user.addProperty(mobile ? "phoneNum" : "email", account);
				user.addProperty(mobile ? "verify_mobile" : "verify_email", "Y");
				answer.addProperty("result", "success");
			}
			return answer;
		});

		// --- the open API's member calls ---
		server.method("member.getCellphoneCode", req -> {
			String mobile = req.param("mobile");
			if (!MOBILE.matcher(mobile).matches()) {
				return result(false, "手机号码不正确");
			}
			JsonObject owner = store.find("users", "phoneNum", mobile);
			if ("register".equals(req.param("type")) && (owner != null || store.account(mobile) != null)) {
				return result(false, "该手机号已注册");
			}
			JsonObject user = store.userOf(req);
			if (owner != null && user != null && owner != user) {
				return result(false, "该手机号已被其他账号使用");
			}
			store.newCode(mobile);
			return result(true, "验证码已发送到您的手机");
		});
		server.method("member.chkCellphoneCode", req -> {
			String mobile = req.param("mobile");
			if (!codeMatches(store, mobile, req.param("cellphonevcode"))) {
				return result(false, "验证码不正确");
			}
			markVerified(store, mobile);
			return result(true, "验证成功");
		});
		server.method("member.signup", req -> {
			String mobile = req.param("mobile");
			String password = req.param("password");
			if (!codeMatches(store, mobile, req.param("cellphonevcode"))) {
				return result(false, "验证码不正确");
			}
			if (store.account(mobile) != null) {
				return result(false, "该手机号已注册");
			}
			if (password.length() < 6 || password.length() > 16) {
				return result(false, "密码须为6到16位字符");
			}
			String uname = req.param("uname").isEmpty() ? mobile : req.param("uname");
			JsonObject user = newUser(store, uname, password, uname);
			user.addProperty("phoneNum", mobile);
			user.addProperty("verify_mobile", "Y");
			store.codes.remove(mobile);
			unmarkVerified(store, mobile);
			return result(true, "注册成功");
		});
		server.method("member.recover", req -> {
			String account = req.param("mobile");
			JsonObject user = store.account(account);
			if (user == null) {
				return result(false, "该账号不存在");
			}
			String password = newPassword();
			user.addProperty("password", password);
			boolean mail = account.contains("@");
			send(store, account, "recover", "您的新密码是 " + password + "，请登录后修改。", password);
			return result(true, mail ? "新密码已发送到您的邮箱，请查收" : "新密码已发送到您的手机，请查收");
		});
		server.method("member.logout", req -> {
			if (store.userOf(req) == null) {
				return result(false, "您尚未登录");
			}
			store.closeSession(req.param("session"));
			return result(true, "退出成功");
		});
		server.method("member.getInfo", member(store, (req, user) -> {
			JsonObject info = new JsonObject();
			info.add("member_id", user.get("memberid"));
			info.add("uname", user.get("username"));
			info.addProperty("name", str(user, "nickname"));
			info.addProperty("mobile", str(user, "phoneNum"));
			info.addProperty("email", str(user, "email"));
			info.addProperty("point", str(user, "point"));
			info.addProperty("verify_mobile", "Y".equals(str(user, "verify_mobile")) ? "Y" : "N");
			info.addProperty("verify_email", "Y".equals(str(user, "verify_email")) ? "Y" : "N");
			JsonObject answer = result(true, "");
			answer.add("result", info);
			return answer;
		}));
		server.method("member.security", member(store, (req, user) -> {
			String password = req.param("new_password");
			if (!str(user, "password").equals(req.param("old_password"))) {
				return result(false, "旧密码不正确");
			}
			if (!password.equals(req.param("passwd_re"))) {
				return result(false, "两次输入的密码不一致");
			}
			if (password.length() < 6 || password.length() > 16) {
				return result(false, "密码须为6到16位字符");
			}
			user.addProperty("password", password);
			return result(true, "密码修改成功");
		}));
		server.method("member.verifyMobile", member(store, (req, user) -> {
			String mobile = req.param("mobile");
			if (!str(user, "password").equals(req.param("old_passwd"))) {
				return result(false, "登录密码不正确");
			}
			if (!codeMatches(store, mobile, req.param("mobileverifycode"))) {
				return result(false, "验证码不正确");
			}
			JsonObject owner = store.find("users", "phoneNum", mobile);
			if (owner != null && owner != user) {
				return result(false, "该手机号已被其他账号使用");
			}
			store.codes.remove(mobile);
			user.addProperty("phoneNum", mobile);
			user.addProperty("verify_mobile", "Y");
			return result(true, "手机验证成功");
		}));
		server.method("member.verifyEmail", member(store, (req, user) -> {
			String email = req.param("email");
			if (!str(user, "password").equals(req.param("old_passwd"))) {
				return result(false, "登录密码不正确");
			}
			if (!EMAIL.matcher(email).matches()) {
				return result(false, "邮箱地址不正确");
			}
			JsonObject owner = store.find("users", "email", email);
			if (owner != null && owner != user) {
				return result(false, "该邮箱已被其他账号使用");
			}
			user.addProperty("email", email);
			user.addProperty("verify_email", "Y");
			send(store, email, "verify", "您的邮箱已通过验证。", "");
			return result(true, "邮箱验证成功");
		}));
		server.method("member.feedback.add", member(store, (req, user) -> {
			if (req.param("content").trim().isEmpty()) {
				return result(false, "反馈内容不能为空");
			}
			JsonObject row = new JsonObject();
			row.addProperty("feedback_id", store.newId());
			row.add("member_id", user.get("memberid"));
			row.addProperty("content", req.param("content"));
			row.addProperty("contact", req.param("contact"));
			row.addProperty("time", System.currentTimeMillis() / 1000);
			store.table("feedbacks").add(row);
			return result(true, "感谢您的反馈");
		}));
		server.method("member.getSubscribeEmails", member(store, (req, user) -> {
			JsonArray list = new JsonArray();
			for (JsonElement key : store.table("subscribe_options")) {
				JsonObject option = new JsonObject();
				option.addProperty("key", key.getAsString());
				JsonObject row = subscription(store, user, key.getAsString());
				option.addProperty("status", row == null ? 0 : row.get("status").getAsInt());
				list.add(option);
			}
			JsonObject answer = result(true, "");
			answer.add("result", list);
			return answer;
		}));
		server.method("member.saveSubscribeEmail", member(store, (req, user) -> {
			JsonObject emails;
			try {
				emails = JsonParser.parseString(req.param("emails")).getAsJsonObject();
			} catch (RuntimeException e) {
				return result(false, "订阅设置有误");
			}
			for (String key : emails.keySet()) {
				if (!isOption(store, key)) {
					return result(false, "没有这项订阅：" + key);
				}
			}
			for (String key : emails.keySet()) {
				int status = emails.get(key).getAsInt() == 1 ? 1 : 0;
				JsonObject row = subscription(store, user, key);
				if (row == null) {
					row = new JsonObject();
					row.add("member_id", user.get("memberid"));
					row.addProperty("key", key);
					store.table("email_subscriptions").add(row);
				}
				row.addProperty("status", status);
			}
			return result(true, "保存成功");
		}));

		// --- the sign-in providers' web APIs ---
		server.path("/sns/oauth2/access_token", req -> {
			JsonObject answer = new JsonObject();
			String code = req.param("code");
			// Any non-empty code and appid are accepted here, and the secret parameter is never
			// read. WeChat's own endpoint also checks the app secret, and it refuses a code it did
			// not issue or one that has already been used.
			if (code.isEmpty() || req.param("appid").isEmpty()) {
				answer.addProperty("errcode", 40029);
				answer.addProperty("errmsg", "invalid code");
				return answer;
			}
			// The openid is built from the code's hash, so the same code always gives the same
			// openid, and each call stores a new token. WeChat instead returns the id of the user
			// who actually signed in. The scope here is always snsapi_userinfo, whatever scope was
			// granted.
			String openid = "wx_" + Integer.toHexString(code.hashCode());
			String token = providerToken(store, "WeChat", openid);
			answer.addProperty("access_token", token);
			answer.addProperty("expires_in", 7200);
			answer.addProperty("refresh_token", "refresh_" + token);
			answer.addProperty("openid", openid);
			answer.addProperty("scope", "snsapi_userinfo");
			return answer;
		});
		server.path("/sns/userinfo", req -> {
			JsonObject answer = new JsonObject();
			String openid = req.param("openid");
			// Only a token made by the access_token call above for this same openid passes. The
			// row is looked up by token, and its provider and openid must both match.
			if (!tokenMatches(store, "WeChat", req.param("access_token"), openid)) {
				answer.addProperty("errcode", 40001);
				answer.addProperty("errmsg", "invalid credential");
				return answer;
			}
			// Once the token check passes, the profile is fixed apart from the openid. The
			// nickname ends in the openid's last four characters, and sex, province, city and
			// country are the same for every user. WeChat returns the signed-in user's own
			// profile.
			answer.addProperty("openid", openid);
			answer.addProperty("nickname", "微信用户" + tail(openid));
			answer.addProperty("sex", 2);
			answer.addProperty("province", "上海");
			answer.addProperty("city", "上海");
			answer.addProperty("country", "CN");
			answer.addProperty("headimgurl", "/images/wx_" + openid + ".png");
			return answer;
		});
		server.path("/user/get_user_info", req -> {
			JsonObject answer = new JsonObject();
			String openid = req.param("openid");
			// Only the presence of access_token and openid is checked, and the token's value is
			// never compared with anything. The real QQ Connect call rejects an invalid or expired
			// token, and it also requires the app's oauth_consumer_key, which this stub ignores.
			if (req.param("access_token").isEmpty() || openid.isEmpty()) {
				answer.addProperty("ret", 100030);
				answer.addProperty("msg", "access token or openid missing");
				return answer;
			}
			// The nickname and gender are the same for every caller apart from the openid's last
			// four characters. The picture URLs are relative paths on this server, built from the
			// openid, rather than QQ's own image addresses.
			answer.addProperty("ret", 0);
			answer.addProperty("msg", "");
			answer.addProperty("nickname", "QQ用户" + tail(openid));
			answer.addProperty("gender", "女");
			answer.addProperty("figureurl_qq_1", "/images/qq_" + openid + "_40.png");
			answer.addProperty("figureurl_qq_2", "/images/qq_" + openid + ".png");
			return answer;
		});
		server.path("/2/users/show.json", req -> {
			JsonObject answer = new JsonObject();
			String uid = req.param("uid");
			// Any non-empty access_token and uid pass here. Weibo's users/show.json checks the
			// token and returns that user's real profile, with many more fields than the three set
			// below. Here the screen name only borrows the uid's last four characters.
			if (req.param("access_token").isEmpty() || uid.isEmpty()) {
				answer.addProperty("error", "invalid_access_token");
				answer.addProperty("error_code", 21332);
				return answer;
			}
			answer.addProperty("id", uid);
			answer.addProperty("screen_name", "微博用户" + tail(uid));
			answer.addProperty("profile_image_url", "/images/wb_" + uid + ".png");
			return answer;
		});
	}

	// ---------------------------------------------------------------- codes

	/** Makes a code for the phone number or mail address (phoneNumber). */
	private static JsonObject sendCode(Store store, Request req) {
		String address = req.param("phoneNumber");
		if (!MOBILE.matcher(address).matches() && !EMAIL.matcher(address).matches()) {
			return record("01", "手机号码或邮箱地址不正确");
		}
		store.newCode(address);
		return record("00", address.contains("@") ? "验证码已发送到您的邮箱" : "验证码已发送到您的手机");
	}

	/** Checks the code (verifyCode) last sent to phoneNumber; right, the address counts as verified. */
	private static JsonObject checkCode(Store store, Request req) {
		String address = req.param("phoneNumber");
		if (!codeMatches(store, address, req.param("verifyCode"))) {
			return record("01", "验证码不正确");
		}
		store.codes.remove(address);
		markVerified(store, address);
		return record("00", "验证成功");
	}

	private static boolean codeMatches(Store store, String address, String code) {
		String sent = store.codes.get(address);
		return sent != null && !code.isEmpty() && sent.equals(code);
	}

	private static void markVerified(Store store, String address) {
		if (!isVerified(store, address)) {
			JsonObject row = new JsonObject();
			row.addProperty("address", address);
			store.table("verified").add(row);
		}
	}

	private static boolean isVerified(Store store, String address) {
		return store.find("verified", "address", address) != null;
	}

	private static void unmarkVerified(Store store, String address) {
		JsonObject row = store.find("verified", "address", address);
		if (row != null) {
			store.table("verified").remove(row);
		}
	}

	/** Whether the address was verified; the mark is used up. */
	private static boolean takeVerified(Store store, String address) {
		boolean verified = isVerified(store, address);
		unmarkVerified(store, address);
		return verified;
	}

	/**
	 * Sets an account's password: with oldpaw, when it is the account's password; else when the
	 * account name (userName: its phone number or mail address) was verified by a code.
	 */
	private static JsonObject setPassword(Store store, Request req) {
		String account = req.param("userName");
		String password = req.param("newPsw");
		JsonObject user = store.account(account);
		if (user == null) {
			return record("01", "用户不存在");
		}
		if (req.params.containsKey("oldpaw")) {
			if (!str(user, "password").equals(req.param("oldpaw"))) {
				return record("01", "旧密码不正确");
			}
		} else if (!isVerified(store, account)) {
			return record("01", "请先验证手机号码或邮箱");
		}
		if (password.length() < 6 || password.length() > 16) {
			return record("01", "密码须为6到16位字符");
		}
		user.addProperty("password", password);
		unmarkVerified(store, account);
		return record("00", "密码已重置");
	}

	// ---------------------------------------------------------------- third-party accounts

	/** The user with a binding of the QQ, WeChat or Weibo id (source and openId), or null. */
	static JsonObject boundTo(Store store, String source, String openId) {
		if (source.isEmpty() || openId.isEmpty()) {
			return null;
		}
		source = provider(source);
		for (JsonElement e : store.table("users")) {
			JsonObject user = e.getAsJsonObject();
			for (JsonElement b : bindings(user)) {
				JsonObject binding = b.getAsJsonObject();
				if (source.equals(str(binding, "source")) && openId.equals(str(binding, "openId"))) {
					return user;
				}
			}
		}
		return null;
	}

	/** The user with a binding whose log-in name (source_openId) is the name, or null. */
	static JsonObject boundTo(Store store, String loginName) {
		for (JsonElement e : store.table("users")) {
			JsonObject user = e.getAsJsonObject();
			for (JsonElement b : bindings(user)) {
				JsonObject binding = b.getAsJsonObject();
				if (loginName.equals(str(binding, "source") + "_" + str(binding, "openId"))) {
					return user;
				}
			}
		}
		return null;
	}

	private static JsonArray bindings(JsonObject user) {
		if (!user.has("bindings")) {
			user.add("bindings", new JsonArray());
		}
		return user.getAsJsonArray("bindings");
	}

	/**
	 * The provider a source names: the settings screen names WeChat "WX" and Weibo "SinaWeibo",
	 * the log-in screens "WeChat" and "Weibo"; bindings keep the log-in screens' names.
	 */
	private static String provider(String source) {
		return "WX".equals(source) ? "WeChat" : "SinaWeibo".equals(source) ? "Weibo" : source;
	}

	/** Binds the id to the user, in place of any other id of the same source. */
	private static void bind(JsonObject user, String source, String openId, String nickname) {
		source = provider(source);
		JsonArray list = bindings(user);
		for (Iterator<JsonElement> it = list.iterator(); it.hasNext();) {
			if (source.equals(str(it.next().getAsJsonObject(), "source"))) {
				it.remove();
			}
		}
		JsonObject binding = new JsonObject();
		binding.addProperty("source", source);
		binding.addProperty("openId", openId);
		binding.addProperty("nickname", nickname);
		list.add(binding);
	}

	/** UserServices register: a new account for the verified phone, bound to the third-party id. */
	private static JsonObject registerBound(Store store, Request req) {
		String phone = req.param("phoneNumber");
		String password = req.param("pawstr");
		String source = req.param("source");
		String openId = req.param("openId");
		if (!MOBILE.matcher(phone).matches()) {
			return record("01", "手机号码不正确");
		}
		if (!isVerified(store, phone)) {
			return record("01", "请先验证手机号码");
		}
		if (store.account(phone) != null) {
			return record("01", "该手机号已注册，请绑定已有账号");
		}
		if (password.length() < 6 || password.length() > 16) {
			return record("01", "密码须为6到16位字符");
		}
		JsonObject taken = boundTo(store, source, openId);
		if (taken != null) {
			return record("01", "该第三方账号已绑定其他账号");
		}
		String nickname = req.param("nickname").isEmpty() ? phone : req.param("nickname");
		JsonObject user = newUser(store, phone, password, nickname);
		user.addProperty("phoneNum", phone);
		user.addProperty("verify_mobile", "Y");
		user.addProperty("userimg", req.param("imgUrl"));
		if (!source.isEmpty() && !openId.isEmpty()) {
			bind(user, source, openId, nickname);
		}
		unmarkVerified(store, phone);
		return record("00", "注册成功");
	}

	/** UserServices bindCellPhone: binds the third-party id to the account named by phoneNumber. */
	private static JsonObject bindAccount(Store store, Request req) {
		JsonObject user = store.account(req.param("phoneNumber"));
		String source = req.param("source");
		String openId = req.param("openId");
		if (user == null) {
			return record("01", "账号不存在");
		}
		if (source.isEmpty() || openId.isEmpty()) {
			return record("01", "缺少第三方账号");
		}
		JsonObject taken = boundTo(store, source, openId);
		if (taken != null && taken != user) {
			return record("01", "该第三方账号已绑定其他账号");
		}
		bind(user, source, openId, req.param("nickname"));
		return record("00", "绑定成功");
	}

	/**
	 * loginEmpower: logs in the account bound to the third-party id (loginType, openId), first
	 * making one (named loginType_openId, with the third-party password) when none is bound yet.
	 */
	private static JsonObject loginEmpower(Store store, Request req) {
		String type = req.param("loginType");
		String openId = req.param("openId");
		JsonObject answer = new JsonObject();
		if (type.isEmpty() || openId.isEmpty()) {
			answer.addProperty("tag", "Fail");
			return answer;
		}
		JsonObject user = boundTo(store, type, openId);
		if (user == null) {
			String name = type + "_" + openId;
			String nickname = req.param("uName").isEmpty() ? name : req.param("uName");
			user = newUser(store, name, THIRD_PARTY_PASSWORD, nickname);
			if (MOBILE.matcher(req.param("phonnumber")).matches()
					&& store.find("users", "phoneNum", req.param("phonnumber")) == null) {
				user.addProperty("phoneNum", req.param("phonnumber"));
			}
			bind(user, type, openId, nickname);
		}
		String session = store.openSession(user);
		answer.addProperty("tag", "Success");
		for (String f : Accounts.USER_FIELDS) {
			answer.add(f, user.get(f));
		}
		answer.addProperty("sessionid", session);
		answer.addProperty("accesstoken", session);
		return answer;
	}

	/** A token for the provider's user, kept so that the next call can check it. */
	private static String providerToken(Store store, String provider, String openid) {
		String token = provider.toLowerCase() + "_at_" + store.newId();
		JsonObject row = new JsonObject();
		row.addProperty("provider", provider);
		row.addProperty("token", token);
		row.addProperty("openid", openid);
		store.table("provider_tokens").add(row);
		return token;
	}

	private static boolean tokenMatches(Store store, String provider, String token, String openid) {
		JsonObject row = store.find("provider_tokens", "token", token);
		return row != null && provider.equals(str(row, "provider")) && openid.equals(str(row, "openid"));
	}

	// ---------------------------------------------------------------- users

	/** A new user with every field a log-in answers, added to the users table. */
	static JsonObject newUser(Store store, String username, String password, String nickname) {
		String id = store.newId();
		JsonObject user = new JsonObject();
		user.addProperty("profileid", "u" + id);
		user.addProperty("memberid", id);
		user.addProperty("username", username);
		user.addProperty("password", password);
		user.addProperty("nickname", nickname);
		for (String f : new String[] { "email", "phoneNum", "sex", "area", "address", "signature", "thembgurl",
				"companyid", "roletype", "adescription", "pfbgimg", "userimg", "lable", "storeid", "birthday",
				"firstname", "secondname" }) {
			user.addProperty(f, "");
		}
		user.addProperty("gender", "0");
		user.addProperty("gradeid", "");
		user.addProperty("lablejson", "[]");
		user.addProperty("point", "0");
		user.addProperty("upmenustate", "0");
		user.addProperty("skintype", "0");
		user.addProperty("verify_mobile", "N");
		user.addProperty("verify_email", "N");
		user.add("bindings", new JsonArray());
		store.table("users").add(user);
		return user;
	}

	/**
	 * getPesonDetail: the profile of pfid (the caller's own when none is given) as the profile
	 * screens read it, with its follower counts and whether the caller (userid) follows it.
	 */
	private static JsonObject personDetail(Store store, Request req) {
		JsonObject caller = store.userOf(req);
		String pfid = req.param("pfid");
		JsonObject user = pfid.isEmpty() ? caller : store.find("users", "profileid", pfid);
		JsonObject answer = new JsonObject();
		if (user == null) {
			answer.addProperty("msg", "用户不存在");
			return answer;
		}
		String id = str(user, "profileid");
		String callerId = !req.param("userid").isEmpty() ? req.param("userid")
				: caller == null ? "" : str(caller, "profileid");
		answer.addProperty("pfid", id);
		answer.addProperty("name", str(user, "nickname"));
		answer.addProperty("firstname", str(user, "firstname"));
		answer.addProperty("secondname", str(user, "secondname"));
		answer.addProperty("gener", str(user, "gender"));
		answer.addProperty("birthday", str(user, "birthday"));
		answer.addProperty("skintype", str(user, "skintype").isEmpty() ? "0" : str(user, "skintype"));
		answer.addProperty("headimg", str(user, "userimg"));
		answer.addProperty("bgimg", str(user, "pfbgimg"));
		answer.addProperty("lable", str(user, "lablejson"));
		answer.addProperty("address", str(user, "address"));
		answer.addProperty("phoneNum", str(user, "phoneNum"));
		answer.addProperty("title", str(user, "adescription"));
		answer.addProperty("fannum", String.valueOf(countFollows(store, "to", id)));
		answer.addProperty("follownum", String.valueOf(countFollows(store, "from", id)));
		answer.addProperty("iffollow", follows(store, callerId, id) ? "true" : "false");
		answer.addProperty("buynum", String.valueOf(ordersIn(store, user, "unpaid")));
		answer.addProperty("salsenum", String.valueOf(ordersIn(store, user, "uncommented")));
		return answer;
	}

	/** Follows between users (table "follows": rows {from, to[, type]}, type "store" for stores). */
	private static int countFollows(Store store, String field, String pfid) {
		int n = 0;
		for (JsonElement e : store.table("follows")) {
			JsonObject row = e.getAsJsonObject();
			if (pfid.equals(str(row, field)) && !"store".equals(str(row, "type"))) {
				n++;
			}
		}
		return n;
	}

	private static boolean follows(Store store, String from, String to) {
		for (JsonElement e : store.table("follows")) {
			JsonObject row = e.getAsJsonObject();
			if (from.equals(str(row, "from")) && to.equals(str(row, "to")) && !"store".equals(str(row, "type"))) {
				return true;
			}
		}
		return false;
	}

	/** The user's orders waiting for payment ("unpaid") or for an evaluation ("uncommented"). */
	private static int ordersIn(Store store, JsonObject user, String state) {
		int n = 0;
		for (JsonElement e : store.table("orders")) {
			JsonObject order = e.getAsJsonObject();
			if (!str(user, "memberid").equals(str(order, "member_id"))) {
				continue;
			}
			if ("unpaid".equals(state) ? "0".equals(str(order, "pay_status"))
					: "1".equals(str(order, "pay_status")) && !"1".equals(str(order, "is_comment"))) {
				n++;
			}
		}
		return n;
	}

	/**
	 * updateProfileInfo: sets the field named by tag to value for the logged-in user (pfid, when
	 * given, must be that user): nickname, gener, description, phoneNum (a verified number),
	 * address, lable (a JSON array of labels), sasa (a JSON object of birthday, nickname,
	 * firstname, secondname, gender and skintype), or headimg / bgimg with an uploaded picture
	 * (answered with its sysimgurl). Answers msg "succ", or "1" when refused.
	 */
	private static JsonObject updateProfile(Store store, Request req) {
		JsonObject user = store.userOf(req);
		JsonObject answer = new JsonObject();
		String pfid = req.param("pfid");
		if (user == null || (!pfid.isEmpty() && !pfid.equals(str(user, "profileid")))) {
			answer.addProperty("msg", "1");
			return answer;
		}
		String tag = req.param("tag");
		String value = req.param("value");
		boolean done = true;
		if ("nickname".equals(tag)) {
			done = !value.trim().isEmpty();
			if (done) {
				user.addProperty("nickname", value.trim());
			}
		} else if ("gener".equals(tag)) {
			done = "0".equals(value) || "1".equals(value);
			if (done) {
				user.addProperty("gender", value);
			}
		} else if ("description".equals(tag)) {
			user.addProperty("adescription", value);
		} else if ("phoneNum".equals(tag)) {
			JsonObject owner = store.find("users", "phoneNum", value);
			done = MOBILE.matcher(value).matches() && (owner == null || owner == user) && takeVerified(store, value);
			if (done) {
				user.addProperty("phoneNum", value);
				user.addProperty("verify_mobile", "Y");
			}
		} else if ("address".equals(tag)) {
			user.addProperty("address", value);
		} else if ("lable".equals(tag)) {
			try {
				JsonArray labels = JsonParser.parseString(value).getAsJsonArray();
				StringBuilder joined = new StringBuilder();
				for (JsonElement label : labels) {
					joined.append(joined.length() > 0 ? "," : "").append(label.getAsString());
				}
				user.addProperty("lablejson", labels.toString());
				user.addProperty("lable", joined.toString());
			} catch (RuntimeException e) {
				done = false;
			}
		} else if ("sasa".equals(tag)) {
			done = updateDetails(user, value);
		} else if ("headimg".equals(tag) || "bgimg".equals(tag)) {
			if (req.files.isEmpty()) {
				done = false;
			} else {
				byte[] picture = req.files.values().iterator().next();
				String path = "/images/" + tag + "_" + str(user, "profileid") + "_" + store.newId() + ".png";
				JsonObject upload = new JsonObject();
				upload.add("member_id", user.get("memberid"));
				upload.addProperty("tag", tag);
				upload.addProperty("path", path);
				upload.addProperty("size", picture.length);
				store.table("uploads").add(upload);
				user.addProperty("headimg".equals(tag) ? "userimg" : "pfbgimg", path);
				answer.addProperty("sysimgurl", path);
			}
		} else {
			done = false;
		}
		answer.addProperty("msg", done ? "succ" : "1");
		return answer;
	}

	/** The profile screen's fields, from its JSON object; false when it isn't one. */
	private static boolean updateDetails(JsonObject user, String value) {
		JsonObject details;
		try {
			details = JsonParser.parseString(value).getAsJsonObject();
		} catch (RuntimeException e) {
			return false;
		}
		String birthday = str(details, "birthday");
		if (!birthday.isEmpty() && !birthday.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
			return false;
		}
		if (details.has("nickname") && !str(details, "nickname").trim().isEmpty()) {
			user.addProperty("nickname", str(details, "nickname").trim());
		}
		if (!birthday.isEmpty()) {
			user.addProperty("birthday", birthday);
		}
		for (String f : new String[] { "firstname", "secondname" }) {
			if (details.has(f)) {
				user.addProperty(f, str(details, f));
			}
		}
		String gender = str(details, "gender");
		if ("0".equals(gender) || "1".equals(gender)) {
			user.addProperty("gender", gender);
		}
		String skin = str(details, "skintype");
		if (skin.matches("\\d+")) {
			user.addProperty("skintype", skin);
		}
		return true;
	}

	private static void addLoginAccount(JsonArray data, String account, String type) {
		if (!account.isEmpty()) {
			JsonObject row = new JsonObject();
			row.addProperty("login_account", account);
			row.addProperty("login_type", type);
			data.add(row);
		}
	}

	private static JsonObject subscription(Store store, JsonObject user, String key) {
		for (JsonElement e : store.table("email_subscriptions")) {
			JsonObject row = e.getAsJsonObject();
			if (str(user, "memberid").equals(str(row, "member_id")) && key.equals(str(row, "key"))) {
				return row;
			}
		}
		return null;
	}

	private static boolean isOption(Store store, String key) {
		for (JsonElement option : store.table("subscribe_options")) {
			if (key.equals(option.getAsString())) {
				return true;
			}
		}
		return false;
	}

	// ---------------------------------------------------------------- helpers

	/** A message the server sends by text or mail, kept in the outbox. */
	private static void send(Store store, String to, String kind, String text, String code) {
		JsonObject row = new JsonObject();
		row.addProperty("to", to);
		row.addProperty("kind", kind);
		row.addProperty("text", text);
		row.addProperty("code", code);
		store.table("outbox").add(row);
	}

	/** Eight letters and digits, at least two of them digits. */
	private static String newPassword() {
		String letters = "abcdefghjkmnpqrstuvwxyz";
		Random random = new Random();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			sb.append(letters.charAt(random.nextInt(letters.length())));
		}
		sb.append(random.nextInt(10)).append(random.nextInt(10));
		return sb.toString();
	}

	/** The answer of the member service: RECORD "00" for success, MSG the message. */
	private static JsonObject record(String record, String msg) {
		JsonObject answer = new JsonObject();
		answer.addProperty("RECORD", record);
		answer.addProperty("MSG", msg);
		return answer;
	}

	/** The answer of the open API: success and msg. */
	/** A call of a member's own: answered for the session's user, refused without a session. */
	private static ShopServer.Api member(Store store, ShopServer.MemberApi api) {
		return req -> {
			JsonObject user = store.userOf(req);
			return user == null ? result(false, "请先登录") : api.handle(req, user);
		};
	}

	private static JsonObject result(boolean success, String msg) {
		JsonObject answer = new JsonObject();
		answer.addProperty("success", success);
		answer.addProperty("msg", msg);
		return answer;
	}

	/** The field as a string, "" when missing or null. */
	static String str(JsonObject row, String field) {
		JsonElement e = row.get(field);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/** The last four characters, to tell stand-in users apart. */
	private static String tail(String id) {
		return id.length() <= 4 ? id : id.substring(id.length() - 4);
	}
}
