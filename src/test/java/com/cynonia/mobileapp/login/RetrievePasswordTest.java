/*
 * Tests password retrieval on two screens: RetrievePasswordMainActivity, where a phone and the
 * picture code get a new password texted, and RetrievePasswordActivity, where a texted or mailed
 * code lets a new password be set. Each path ends by checking, through logsIn or the users row,
 * that the old password fails and the new one works. openForTheSeedAccount starts the second
 * screen directly with the extras the first would pass.
 */
package com.cynonia.mobileapp.login;

import static com.cynonia.mobileapp.Screens.type;
import static com.cynonia.mobileapp.ShopServerRule.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.Screens;
import com.cynonia.mobileapp.ShopServerRule;
import com.cynonia.mobileapp.util.dialog.PhoneEmailSelectWheelDialog;
import com.cynonia.mobileapp.util.storage.MyApp;
import com.cynonia.mobileapp.util.textview.Code;
import com.cynonia.mobileapp.util.wheel.WheelVerticalView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class RetrievePasswordTest {

	@Rule
	public ShopServerRule server = new ShopServerRule();

	@Rule
	public Screens screens = new Screens();

	private final MyApp myapp = (MyApp) RuntimeEnvironment.getApplication();

	/** Logs in through the log-in screen; true when a session opened. */
	private boolean logsIn(String name, String password) throws Exception {
		// Clears the session and the toasts, so the wait below ends on this attempt's own result:
		// a session for success, any toast for failure.
		myapp.setSessionId(null);
		ShadowToast.reset();
		LoginMainActivity login = screens.start(LoginMainActivity.class);
		type(login, R.id.loginName, name);
		type(login, R.id.password, password);
		login.findViewById(R.id.login_button).performClick();
		pumpUntil(() -> myapp.getSessionId() != null || ShadowToast.shownToastCount() > 0);
		return myapp.getSessionId() != null;
	}

	@Test
	public void afterThePictureCodeANewPasswordIsSentAndReplacesTheOld() throws Exception {
		LoginMainActivity login = screens.start(LoginMainActivity.class);
		login.findViewById(R.id.forget_password_txt).performClick();
		RetrievePasswordMainActivity screen = screens.follow(login, RetrievePasswordMainActivity.class);

		type(screen, R.id.phone_edit, "13800138000");
		type(screen, R.id.verification_edit, "zz");
		// A wrong picture code is refused in the click, so the toast is read without pumping.
		screen.findViewById(R.id.confirm_btn).performClick();
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());

		type(screen, R.id.verification_edit, Code.getInstance().getCode());
		screen.findViewById(R.id.confirm_btn).performClick();
		// The screen finishes once the server has accepted the request and sent the new password.
		pumpUntil(screen::isFinishing);
		assertEquals("新密码已发送到您的手机，请查收", ShadowToast.getTextOfLatestToast());

		String sent = null;
		// Scans the outbox for messages to the phone; the loop keeps overwriting sent, so the last
		// matching message's code is taken as the new password.
		for (JsonElement e : server.server().store.table("outbox")) {
			if ("13800138000".equals(e.getAsJsonObject().get("to").getAsString())) {
				sent = e.getAsJsonObject().get("code").getAsString();
			}
		}
		// The seeded password must fail and the texted one must log in.
		assertFalse(logsIn("13800138000", "sasa1234"));
		assertTrue(logsIn("13800138000", sent));
	}

	/** The Intent RetrievePasswordMainActivity.getPhoneEmailCode sends for an account with a phone and a mail. */
	private RetrievePasswordActivity openForTheSeedAccount() {
		Intent intent = new Intent(myapp, RetrievePasswordActivity.class);
		// selectType 1 and the datajarry list of two accounts, one mobile and one email, in that
		// order.
		intent.putExtra("selectType", 1);
		intent.putExtra("phone", "13800138000");
		intent.putExtra("datajarry", "[{\"login_account\":\"13800138000\",\"login_type\":\"mobile\"},"
				+ "{\"login_account\":\"xiaosha@example.com\",\"login_type\":\"email\"}]");
		return screens.start(RetrievePasswordActivity.class, intent);
	}

	@Test
	public void theTextedCodeLetsANewPasswordBeSet() throws Exception {
		Store store = server.server().store;
		RetrievePasswordActivity screen = openForTheSeedAccount();
		screen.findViewById(R.id.verification_txt).performClick();
		pumpUntil(() -> "验证码已经发送到您的手机，请查看".equals(ShadowToast.getTextOfLatestToast()));

		// A code the store did not send is refused by the server.
		type(screen, R.id.verification_edit, "000000");
		screen.findViewById(R.id.confirm_btn).performClick();
		pumpUntil(() -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast()));
		// The code the store recorded for the phone opens the password step.
		type(screen, R.id.verification_edit, store.codes.get("13800138000"));
		screen.findViewById(R.id.confirm_btn).performClick();
		pumpUntil(() -> screen.findViewById(R.id.result_layout).getVisibility() == View.VISIBLE);

		// A 20-character paste leaves 16 characters, so this field also caps at 16.
		assertEquals(16, Screens.pasteOverStart(screen.findViewById(R.id.new_paw_edit), "pass1234pass1234pass"));
		type(screen, R.id.new_paw_edit, "fresh123");
		type(screen, R.id.new_paw_two_edit, "fresh123");
		screen.findViewById(R.id.save_btn).performClick();
		pumpUntil(screen::isFinishing);
		assertEquals("已经重置您的密码", ShadowToast.getTextOfLatestToast());
		// The old password must fail after the reset, and fresh123 must log in.
		assertFalse(logsIn("13800138000", "sasa1234"));
		assertTrue(logsIn("13800138000", "fresh123"));
	}

	@Test
	public void theWheelSwitchesToTheMailAddressAndItsCode() throws Exception {
		Store store = server.server().store;
		RetrievePasswordActivity screen = openForTheSeedAccount();
		// Opens the wheel dialog for choosing between the accounts passed in datajarry.
		screen.findViewById(R.id.select_type_img).performClick();
		PhoneEmailSelectWheelDialog wheel = screens.follow(screen, PhoneEmailSelectWheelDialog.class);
		// Selects row 1, the second entry of datajarry, which is the email account.
		Screens.tapWheelRow((WheelVerticalView) wheel.findViewById(R.id.id_province), 7, 1);
		wheel.findViewById(R.id.complete_txt).performClick();
		pumpUntil(wheel::isFinishing);
		// After the choice, the phone field shows the mail address and the label switches to mail.
		assertEquals("xiaosha@example.com", ((TextView) screen.findViewById(R.id.phone_edit)).getText().toString());
		assertEquals("邮件", ((TextView) screen.findViewById(R.id.lable_txt)).getText().toString());

		screen.findViewById(R.id.verification_txt).performClick();
		pumpUntil(() -> "验证码已经发送到您的邮箱，请查看".equals(ShadowToast.getTextOfLatestToast()));
		// A code sent by mail is kept in codes under the mail address.
		type(screen, R.id.verification_edit, store.codes.get("xiaosha@example.com"));
		screen.findViewById(R.id.confirm_btn).performClick();
		pumpUntil(() -> screen.findViewById(R.id.result_layout).getVisibility() == View.VISIBLE);
		type(screen, R.id.new_paw_edit, "mail1234");
		type(screen, R.id.new_paw_two_edit, "mail1234");
		screen.findViewById(R.id.save_btn).performClick();
		pumpUntil(screen::isFinishing);

		// The mail path resets the password of u1, the account that holds both addresses.
		JsonObject user = store.find("users", "profileid", "u1");
		assertEquals("mail1234", user.get("password").getAsString());
	}
}
