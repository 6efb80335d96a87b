/*
 * Exercises the security centre and the three screens it opens, all as the logged-in seed account.
 * These are the password change, phone verification and mail verification. Each test opens the
 * centre through openCenter, which waits for the server reply to fill the phone status. It then
 * drives one screen: first a wrong password that the server refuses with a toast, then the right
 * one, after which the screen finishes. It checks what the server stored and what the app or
 * centre shows afterwards.
 */
package com.cynonia.mobileapp.setting;

import static com.cynonia.mobileapp.Screens.text;
import static com.cynonia.mobileapp.Screens.type;
import static com.cynonia.mobileapp.ShopServerRule.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.Screens;
import com.cynonia.mobileapp.ShopServerRule;
import com.cynonia.mobileapp.login.LoginMainActivity;
import com.cynonia.mobileapp.util.storage.MyApp;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.Store;

/** The security centre, as the settings open it, and the three screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class SaSaSecurityCenterActivityTest {

	@Rule
	public ShopServerRule server = new ShopServerRule();

	@Rule
	public Screens screens = new Screens();

	/**
	 * The app object returned by logIn, used to read strings, preferences and the session.
	 */
	private MyApp myapp;

	private SaSaSecurityCenterActivity openCenter() throws Exception {
		SaSaSecurityCenterActivity center = screens.start(SaSaSecurityCenterActivity.class);
		// A non-empty phone status shows the account data has arrived; taps made earlier would
		// race it.
		pumpUntil(() -> text(center, R.id.phone_more_txt).length() > 0);
		return center;
	}

	@Test
	public void thePasswordChangesOnlyWithTheOldOne() throws Exception {
		myapp = server.logIn();
		LoginPasswordEditActivity edit = screens.tap(openCenter(), R.id.login_pwa_layout, LoginPasswordEditActivity.class);
		type(edit, R.id.old_paw_edit, "wrong123");
		// A 20-character paste into the new-password field yields 16, the field's limit.
		assertEquals(16, Screens.pasteOverStart(edit.findViewById(R.id.new_paw_edit), "pass1234pass1234pass"));
		type(edit, R.id.new_paw_edit, "newpass99");
		type(edit, R.id.new_paw_two_edit, "newpass99");
		edit.findViewById(R.id.save_btn).performClick();
		// The refusal toast joins a resource string with the server's message.
		String refused = myapp.getString(R.string.seting_lable_6) + "旧密码不正确";
		pumpUntil(() -> refused.equals(ShadowToast.getTextOfLatestToast()));

		// The seed account's actual password.
		type(edit, R.id.old_paw_edit, "sasa1234");
		edit.findViewById(R.id.save_btn).performClick();
		pumpUntil(edit::isFinishing);
		assertEquals(myapp.getString(R.string.seting_lable_5), ShadowToast.getTextOfLatestToast());
		// Preferences keep the digest of the new password, not the password itself.
		assertEquals(MyApp.passwordDigest("newpass99"), myapp.getSharedPreferences("perference", Context.MODE_PRIVATE).getString("pwa", ""));

		// Clearing the session forces a fresh login, which succeeds only if the server took the
		// new password.
		myapp.setSessionId(null);
		LoginMainActivity login = screens.start(LoginMainActivity.class);
		login.userlogin2("13800138000", "newpass99", "logni");
		pumpUntil(() -> myapp.getSessionId() != null);
		assertEquals("u1", myapp.getPfprofileId());
	}

	@Test
	public void aPhoneIsVerifiedWithItsCodeAndThePassword() throws Exception {
		myapp = server.logIn();
		Store store = server.server().store;
		PhoneVerificationActivity phone = screens.tap(openCenter(), R.id.phone_layout, PhoneVerificationActivity.class);
		type(phone, R.id.email_edit, "13700137003");
		phone.findViewById(R.id.verification_txt).performClick();
		pumpUntil(() -> "验证码已发送到您的手机".equals(ShadowToast.getTextOfLatestToast()));

		// The code is read from the codes map the server filled when it sent one to this number.
		type(phone, R.id.verification_edit, store.codes.get("13700137003"));
		phone.findViewById(R.id.confirm_btn).performClick();
		// A missing password is refused at once, without a server call, so no wait is needed.
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		type(phone, R.id.et_password, "wrong123");
		phone.findViewById(R.id.confirm_btn).performClick();
		pumpUntil(() -> "登录密码不正确".equals(ShadowToast.getTextOfLatestToast()));

		type(phone, R.id.et_password, "sasa1234");
		phone.findViewById(R.id.confirm_btn).performClick();
		pumpUntil(phone::isFinishing);
		JsonObject user = store.find("users", "profileid", "u1");
		assertEquals("13700137003", user.get("phoneNum").getAsString());
		// A newly opened centre reports the phone as verified.
		assertEquals("已验证", text(openCenter(), R.id.phone_more_txt));
	}

	@Test
	public void aMailAddressIsVerifiedWithThePassword() throws Exception {
		myapp = server.logIn();
		SaSaSecurityCenterActivity center = openCenter();
		assertEquals("立即验证", text(center, R.id.email_more_txt));
		EmailVerificationActivity mail = screens.tap(center, R.id.email_layout, EmailVerificationActivity.class);
		type(mail, R.id.email_edit, "xiaomei@example.com");
		type(mail, R.id.et_old_password, "wrong123");
		mail.findViewById(R.id.confirm_btn).performClick();
		pumpUntil(() -> "登录密码不正确".equals(ShadowToast.getTextOfLatestToast()));
		// A refused password leaves the screen open for another try.
		assertFalse(mail.isFinishing());

		type(mail, R.id.et_old_password, "sasa1234");
		mail.findViewById(R.id.confirm_btn).performClick();
		pumpUntil(mail::isFinishing);
		JsonObject user = server.server().store.find("users", "profileid", "u1");
		assertEquals("xiaomei@example.com", user.get("email").getAsString());
		// The centre already open behind the mail screen updates its status in place.
		pumpUntil(() -> "已验证".equals(text(center, R.id.email_more_txt)));
		assertTrue(myapp.isLogin());
	}
}
