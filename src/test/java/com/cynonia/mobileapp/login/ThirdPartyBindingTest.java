/*
 * Tests the screens that tie a WeChat id to an account: BindingCellPhoneActivity, where a new
 * phone with its code and a password makes an account bound to that id, and
 * ThirdPartyBindingActivity, where an existing account's password binds that account. Both start
 * directly with the Intent weChatUser builds. The outcome is read from the Store's users rows and
 * the MyApp session.
 */
package com.cynonia.mobileapp.login;

import static com.cynonia.mobileapp.Screens.type;
import static com.cynonia.mobileapp.ShopServerRule.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.Screens;
import com.cynonia.mobileapp.ShopServerRule;
import com.cynonia.mobileapp.util.storage.MyApp;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.Store;

/**
 * After a WeChat sign-in of an id bound to no account, the log-in screen opens the phone binding
 * (BindingCellPhoneActivity) with the WeChat user; from there "bind an existing account" opens
 * ThirdPartyBindingActivity with the same user.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyBindingTest {

	/**
	 * Sent as the uid extra; each binding's openId must equal it, and it is the suffix of the
	 * saved user name.
	 */
	private static final String OPEN_ID = "wx_feed01";

	@Rule
	public ShopServerRule server = new ShopServerRule();

	@Rule
	public Screens screens = new Screens();

	private final MyApp myapp = (MyApp) RuntimeEnvironment.getApplication();
	private final SharedPreferences share = myapp.getSharedPreferences("perference", Context.MODE_PRIVATE);

	/** The Intent LoginMainActivity.openBindingCellRese sends. */
	private static Intent weChatUser(Class<?> screen) {
		// Builds the same extras the log-in screen sends; userimg joins "wx_" with OPEN_ID, giving
		// "/images/wx_wx_feed01.png".
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		intent.putExtra("name", "微信用户ed01");
		intent.putExtra("uid", OPEN_ID);
		intent.putExtra("logintype", "WeChat");
		intent.putExtra("userimg", "/images/wx_" + OPEN_ID + ".png");
		return intent;
	}

	@Test
	public void aNewPhoneWithItsCodeMakesAnAccountBoundToTheWeChatUser() throws Exception {
		Store store = server.server().store;
		BindingCellPhoneActivity screen = screens.start(BindingCellPhoneActivity.class,
				weChatUser(BindingCellPhoneActivity.class));
		// A phone with no account, so the binding screen creates one.
		type(screen, R.id.phone_edit, "13700137000");
		screen.findViewById(R.id.verification_txt).performClick();
		TextView send = (TextView) screen.findViewById(R.id.verification_txt);
		// The send label begins with "重新获取" once a code has gone out, so the test waits on that
		// label rather than on a toast.
		pumpUntil(() -> send.getText().toString().startsWith("重新获取"));

		type(screen, R.id.verification_edit, "000000");
		screen.findViewById(R.id.confirm_btn).performClick();
		pumpUntil(() -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong code keeps the password step hidden.
		assertEquals(View.GONE, screen.findViewById(R.id.result_layout).getVisibility());

		// The code the store recorded for this phone opens the password step.
		type(screen, R.id.verification_edit, store.codes.get("13700137000"));
		screen.findViewById(R.id.confirm_btn).performClick();
		pumpUntil(() -> screen.findViewById(R.id.result_layout).getVisibility() == View.VISIBLE);

		// A 20-character paste leaves 16 characters, the same cap as on the other password
		// screens.
		assertEquals(16, Screens.pasteOverStart(screen.findViewById(R.id.new_paw_edit), "pass1234pass1234pass"));
		type(screen, R.id.new_paw_edit, "abc12345");
		type(screen, R.id.new_paw_two_edit, "abc12345");
		screen.findViewById(R.id.save_btn).performClick();
		pumpUntil(() -> myapp.getSessionId() != null);

		// The new account is found by its phone; its first binding must be the WeChat user and its
		// profileid the session's.
		JsonObject user = store.find("users", "phoneNum", "13700137000");
		assertEquals("abc12345", user.get("password").getAsString());
		JsonObject binding = user.getAsJsonArray("bindings").get(0).getAsJsonObject();
		assertEquals("WeChat", binding.get("source").getAsString());
		assertEquals(OPEN_ID, binding.get("openId").getAsString());
		assertEquals(user.get("profileid").getAsString(), myapp.getPfprofileId());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aNewPasswordMustMatchItsRepeatAndBeStrongEnough() throws Exception {
		BindingCellPhoneActivity screen = screens.start(BindingCellPhoneActivity.class,
				weChatUser(BindingCellPhoneActivity.class));
		// Calls initSuccessPaw directly instead of passing a code, so the test reaches the
		// password fields at once.
		screen.initSuccessPaw();
		type(screen, R.id.new_paw_edit, "abc12345");
		type(screen, R.id.new_paw_two_edit, "abc12346");
		screen.findViewById(R.id.save_btn).performClick();
		// A repeat that differs is refused in the click, so no pump is needed.
		assertEquals("确认密码与新密码不同", ShadowToast.getTextOfLatestToast());

		type(screen, R.id.new_paw_edit, "12345678");
		type(screen, R.id.new_paw_two_edit, "12345678");
		screen.findViewById(R.id.save_btn).performClick();
		// All digits, as in "12345678", is refused as too weak, while "abc12345" passes in the
		// first test.
		assertEquals("你的密码强度不够，请重新设置", ShadowToast.getTextOfLatestToast());
		// Pumps so that any request would have finished; a null session shows neither refusal
		// logged anyone in.
		ShopServerRule.pumpFor(200);
		assertNull(myapp.getSessionId());
	}

	@Test
	public void anExistingAccountIsBoundByItsPassword() throws Exception {
		BindingCellPhoneActivity phone = screens.start(BindingCellPhoneActivity.class,
				weChatUser(BindingCellPhoneActivity.class));
		// On the phone binding screen the header text opens ThirdPartyBindingActivity with the
		// same WeChat user.
		ThirdPartyBindingActivity screen = screens.tap(phone, R.id.head_string_txt, ThirdPartyBindingActivity.class);

		type(screen, R.id.loginName, "13800138000");
		type(screen, R.id.password, "wrong123");
		screen.findViewById(R.id.login_button).performClick();
		String failed = myapp.getString(R.string.login_lable_6);
		pumpUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
		JsonObject u1 = server.server().store.find("users", "profileid", "u1");
		// A wrong password must leave u1 with no binding.
		assertEquals(0, u1.getAsJsonArray("bindings").size());

		type(screen, R.id.password, "sasa1234");
		screen.findViewById(R.id.login_button).performClick();
		pumpUntil(() -> myapp.getSessionId() != null);

		// showedToast checks that the toast was shown at some point, not that it is the latest.
		assertTrue(ShadowToast.showedToast("绑定成功"));
		JsonObject binding = u1.getAsJsonArray("bindings").get(0).getAsJsonObject();
		assertEquals(OPEN_ID, binding.get("openId").getAsString());
		assertEquals("u1", myapp.getPfprofileId());
		// The saved user name is "WeChat_" and OPEN_ID, which gives "WeChat_wx_feed01".
		assertEquals("WeChat_" + OPEN_ID, share.getString("user", ""));
		assertNotNull(myapp.getSessionId());
	}

	@Test
	public void forgetPasswordOpensTheRetrievalTheLogInScreenOpens() throws Exception {
		ThirdPartyBindingActivity binding = screens.start(ThirdPartyBindingActivity.class,
				weChatUser(ThirdPartyBindingActivity.class));
		// The tap must start RetrievePasswordMainActivity, the same screen the log-in screen's
		// forget-password link opens.
		screens.tap(binding, R.id.forget_password_txt, RetrievePasswordMainActivity.class);
	}
}
