/*
 * Tests the log-in screen against the server rule: password log-in and what it stores, empty and
 * wrong passwords, the picture code asked for after three failures, and the QQ, WeChat and Weibo
 * sign-ins for bound and unbound ids. Results are read from the MyApp application's session
 * getters and from the "perference" shared preferences the app writes. bind() adds a third-party
 * binding to a users row in the Store before a sign-in that must find it.
 */
package com.cynonia.mobileapp.login;

import static com.cynonia.mobileapp.ShopServerRule.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.Screens;
import com.cynonia.mobileapp.ShopServerRule;
import com.cynonia.mobileapp.tab.MainFragmentTabActivity;
import com.cynonia.mobileapp.tab.framentTab.TabViews;
import com.cynonia.mobileapp.util.ContentUtil;
import com.cynonia.mobileapp.util.storage.MyApp;
import com.cynonia.mobileapp.util.textview.Code;
import com.google.gson.JsonObject;
import com.tencent.connect.auth.QQAuth;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class LoginMainActivityTest {

	@Rule
	public ShopServerRule server = new ShopServerRule();

	@Rule
	public Screens screens = new Screens();

	/**
	 * The application instance the activities write the session into, so the test reads the same
	 * fields they set.
	 */
	private final MyApp myapp = (MyApp) RuntimeEnvironment.getApplication();
	/**
	 * The preferences file name is spelled as it stands, so these reads see what the app wrote.
	 */
	private final SharedPreferences share = myapp.getSharedPreferences("perference", Context.MODE_PRIVATE);

	private LoginMainActivity open() {
		return screens.start(LoginMainActivity.class);
	}

	/**
	 * Fills both fields and clicks log-in; the empty-password test shows that some checks run in
	 * the click itself, before any request.
	 */
	private static void logIn(LoginMainActivity login, String name, String password) {
		((EditText) login.findViewById(R.id.loginName)).setText(name);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login_button).performClick();
	}

	@Test
	public void rightPasswordLogsTheUserInAndTheMeTabShowsThem() throws Exception {
		LoginMainActivity login = screens.tap(screens.meTab(), R.id.login_txt_btn, LoginMainActivity.class);
		logIn(login, "13800138000", "sasa1234");
		// Log-in completes asynchronously, so the test waits for a session id before reading the
		// profile fields.
		pumpUntil(() -> myapp.getSessionId() != null);

		assertEquals("u1", myapp.getPfprofileId());
		assertEquals("小美", myapp.getNickname());
		assertEquals("1200", myapp.getPoint());
		assertEquals("13800138000", share.getString("user", ""));
		// Only MyApp.passwordDigest of the password is stored under pwa; the next line checks that
		// the plain password is not a value anywhere in the preferences.
		assertEquals(MyApp.passwordDigest("sasa1234"), share.getString("pwa", ""));
		assertFalse(share.getAll().containsValue("sasa1234"));
		assertEquals(myapp.getSessionId(), share.getString("sessionid", ""));
		assertTrue(myapp.isLogin());

		// A successful log-in finishes the screen and starts the tabs, whose me tab must then show
		// the nickname.
		assertTrue(login.isFinishing());
		MainFragmentTabActivity tabs = screens.follow(login, MainFragmentTabActivity.class);
		tabs.findViewById(R.id.tab_me_txt).performClick();
		pumpUntil(() -> tabs.findViewById(R.id.collection_layout) != null);
		assertEquals(Arrays.asList("小美"), TabViews.texts(tabs.getWindow().getDecorView(), R.id.user_name_txt));
	}

	@Test
	public void emptyPasswordOrWrongPasswordLogsNobodyIn() throws Exception {
		LoginMainActivity login = open();
		logIn(login, "13800138000", "");
		// An empty password is refused in the click itself, so the toast can be read without
		// pumping.
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

		logIn(login, "13800138000", "wrong1234");
		String failed = myapp.getString(R.string.login_lable_6);
		// A wrong password is refused by the server, so the test waits for the failure toast.
		pumpUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
		assertNull(myapp.getSessionId());
		assertTrue(!myapp.isLogin());
	}

	@Test
	public void afterThreeFailuresThePictureCodeIsAsked() throws Exception {
		LoginMainActivity login = open();
		String failed = myapp.getString(R.string.login_lable_6);
		for (int i = 1; i <= 3; i++) {
			// The toast is reset each round because all three failures show the same text; without
			// the reset the wait would end on the previous round's toast.
			ShadowToast.reset();
			logIn(login, "13800138000", "wrong" + i);
			pumpUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
		}
		// After the third failure, the picture-code row must be shown.
		assertEquals(View.VISIBLE, login.findViewById(R.id.verification_code_layout).getVisibility());

		logIn(login, "13800138000", "sasa1234");
		// The right password with an empty code field is refused in the click, before any request.
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.verification_code)).setText("zz");
		login.findViewById(R.id.login_button).performClick();
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		// Pumps so that any request would have time to complete; a null session shows the wrong
		// code logged nobody in.
		ShopServerRule.pumpFor(200);
		assertNull(myapp.getSessionId());

		((EditText) login.findViewById(R.id.verification_code)).setText(Code.getInstance().getCode());
		login.findViewById(R.id.login_button).performClick();
		pumpUntil(() -> myapp.getSessionId() != null);
		assertEquals("u1", myapp.getPfprofileId());
	}

	@Test
	public void qqSignInOfABoundAccountLogsItIn() throws Exception {
		// The QQ auth instance is logged out before the click, so the sign-in starts from a
		// logged-out QQ state.
		QQAuth.createInstance(ContentUtil.QQAppId, myapp).logout(null);
		// Binds the QQ id to u1, so the sign-in finds that account instead of asking for a phone.
		bind(server.server().store, "u1", "QQ", "qq-standin-openid");
		LoginMainActivity login = open();

		Screens.withText(login, myapp.getString(R.string.login_qq)).performClick();
		pumpUntil(() -> myapp.getSessionId() != null);

		assertEquals("u1", myapp.getPfprofileId());
		// For a third-party log-in, the saved user name is the source, an underscore and the open
		// id.
		assertEquals("QQ_qq-standin-openid", share.getString("user", ""));
	}

	@Test
	public void weChatSignInOfAnUnboundAccountAsksToBindAPhone() throws Exception {
		LoginMainActivity login = open();

		Screens.withText(login, myapp.getString(R.string.login_wechat)).performClick();
		// The sign-in ends by starting the binding screen, so the wait is for a started activity
		// rather than a session.
		pumpUntil(() -> shadowOf(login).peekNextStartedActivity() != null);

		Intent next = Screens.next(login, BindingCellPhoneActivity.class);
		assertEquals("WeChat", next.getStringExtra("logintype"));
		// The WeChat user reaches the binding screen with an id beginning "wx_" and a name
		// beginning "微信用户", and with no session opened.
		assertTrue(next.getStringExtra("uid").startsWith("wx_"));
		assertTrue(next.getStringExtra("name").startsWith("微信用户"));
		assertNull(myapp.getSessionId());
	}

	@Test
	public void weiboSignInLeftUnboundMakesAnAccountAndReturnsToTheTabs() throws Exception {
		LoginMainActivity login = open();
		Screens.withText(login, myapp.getString(R.string.login_weibo)).performClick();
		pumpUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		// The Weibo access token is saved before the binding screen opens.
		assertEquals("weibo-standin-access-token", share.getString("weiboaccessToken", ""));

		BindingCellPhoneActivity binding = screens.follow(login, BindingCellPhoneActivity.class);
		// Pressing back on the binding screen finishes it, and leaving unbound makes a new account
		// and logs it in.
		binding.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(binding.isFinishing());
		pumpUntil(() -> myapp.getSessionId() != null);

		// The new account's username is "Weibo_" plus the Weibo uid, the same string saved as the
		// user name.
		JsonObject user = server.server().store.find("users", "username", "Weibo_weibo-standin-uid");
		assertNotNull(user);
		assertEquals(user.get("profileid").getAsString(), myapp.getPfprofileId());
		assertEquals("Weibo_weibo-standin-uid", share.getString("user", ""));
		Screens.next(login, MainFragmentTabActivity.class);
		assertTrue(login.isFinishing());
	}

	/** Binds the user to the third-party id in the stand-in's store. */
	static void bind(Store store, String profileid, String source, String openId) {
		// A binding row holds the source, the open id, and a nickname made of the source and "
		// user".
		JsonObject binding = new JsonObject();
		binding.addProperty("source", source);
		binding.addProperty("openId", openId);
		binding.addProperty("nickname", source + " user");
		// Appends to the bindings array of the users row with that profileid, so later sign-ins
		// with this source and open id find the account.
		store.find("users", "profileid", profileid).getAsJsonArray("bindings").add(binding);
	}
}
