/*
 * Tests the registration screen opened from the log-in screen's header text: the terms link,
 * sending and checking a phone code, and setting the password that makes a logged-in account, plus
 * the refusals that stop a code being sent. The server rule's Store keeps each sent code in codes,
 * keyed by phone number, and the tests read it to type the right code.
 */
package com.cynonia.mobileapp.login;

import static com.cynonia.mobileapp.Screens.text;
import static com.cynonia.mobileapp.Screens.type;
import static com.cynonia.mobileapp.ShopServerRule.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.Screens;
import com.cynonia.mobileapp.ShopServerRule;
import com.cynonia.mobileapp.setting.LocalHtmlWebView;
import com.cynonia.mobileapp.util.storage.MyApp;
import com.google.gson.JsonObject;

import java.io.InputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class RegisterActionTest {

	/**
	 * The number registered by these tests; 13800138000 serves as the one that already has an
	 * account.
	 */
	private static final String PHONE = "13700137001";

	@Rule
	public ShopServerRule server = new ShopServerRule();

	@Rule
	public Screens screens = new Screens();

	private final MyApp myapp = (MyApp) RuntimeEnvironment.getApplication();

	/** The register screen as the log-in screen's "register" opens it. */
	private RegisterAction open() {
		// Starts the log-in screen and taps its header text, which must start RegisterAction.
		return screens.tap(screens.start(LoginMainActivity.class), R.id.head_string_txt, RegisterAction.class);
	}

	@Test
	public void theTermsLineOpensTheTermsPage() throws Exception {
		LocalHtmlWebView page = screens.tap(open(), R.id.tiaokuan_txt, LocalHtmlWebView.class);
		assertEquals("使用条款和隐私保护政策", text(page, R.id.head_title_txt));
		String url = shadowOf((WebView) page.findViewById(R.id.webview1)).getLastLoadedUrl();
		try (InputStream in = page.getAssets().open(url.replace("file:///android_asset/", ""))) {
			assertTrue(in.read() > 0);
		}
	}

	@Test
	public void theRightCodeMakesAnAccountThatIsLoggedIn() throws Exception {
		Store store = server.server().store;
		RegisterAction screen = open();
		type(screen, R.id.phone_edit, PHONE);
		screen.findViewById(R.id.verification_txt).performClick();
		pumpUntil(() -> "验证码已经发送到您的手机，请查看".equals(ShadowToast.getTextOfLatestToast()));

		// A code the store did not send is refused by the server, and the password step stays
		// hidden.
		type(screen, R.id.verification_edit, "000000");
		screen.findViewById(R.id.confirm_btn).performClick();
		pumpUntil(() -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, screen.findViewById(R.id.result_layout).getVisibility());

		// The code the store recorded for PHONE is accepted and opens the password step.
		type(screen, R.id.verification_edit, store.codes.get(PHONE));
		screen.findViewById(R.id.confirm_btn).performClick();
		pumpUntil(() -> screen.findViewById(R.id.result_layout).getVisibility() == View.VISIBLE);
		// Pasting 20 characters leaves 16 in the field, so the password field caps at 16
		// characters.
		assertEquals(16, Screens.pasteOverStart(screen.findViewById(R.id.new_paw_edit), "pass1234pass1234pass"));
		type(screen, R.id.new_paw_edit, "pass1234");
		type(screen, R.id.new_paw_two_edit, "pass1234");
		screen.findViewById(R.id.save_btn).performClick();
		pumpUntil(() -> myapp.getSessionId() != null);

		// The account created for PHONE stores the password as typed, and its profileid becomes
		// the session's.
		JsonObject user = store.account(PHONE);
		assertEquals("pass1234", user.get("password").getAsString());
		assertEquals(user.get("profileid").getAsString(), myapp.getPfprofileId());
		assertTrue(myapp.isLogin());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void noCodeIsSentWithoutTheTermsATakenPhoneOrTooOften() throws Exception {
		Store store = server.server().store;
		RegisterAction screen = open();

		// Clicking que_icon leaves the terms unaccepted, so confirm is refused in the click itself
		// and no pump is needed.
		screen.findViewById(R.id.que_icon).performClick();
		type(screen, R.id.phone_edit, PHONE);
		type(screen, R.id.verification_edit, "123456");
		screen.findViewById(R.id.confirm_btn).performClick();
		assertEquals("请先勾选同意商城使用条款和隐私保护政策", ShadowToast.getTextOfLatestToast());

		type(screen, R.id.phone_edit, "13800138000");
		screen.findViewById(R.id.verification_txt).performClick();
		pumpUntil(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
		// A phone that already has an account gets no code stored.
		assertFalse(store.codes.containsKey("13800138000"));

		type(screen, R.id.phone_edit, PHONE);
		// Two sends to PHONE succeed; each round resets the toasts, since both show the same text.
		for (int i = 0; i < 2; i++) {
			ShadowToast.reset();
			screen.findViewById(R.id.verification_txt).performClick();
			pumpUntil(() -> "验证码已经发送到您的手机，请查看".equals(ShadowToast.getTextOfLatestToast()));
		}
		// Clears the codes, so a null entry for PHONE afterwards shows that the refused send
		// stored no new code.
		store.codes.clear();
		screen.findViewById(R.id.verification_txt).performClick();
		// After the sends above, the next click is refused at once with the too-often message,
		// without waiting on the server.
		assertEquals("您30分钟内已连续发送了3次短信验证，请30分钟后再试", ShadowToast.getTextOfLatestToast());
		ShopServerRule.pumpFor(200);
		assertNull(store.codes.get(PHONE));
	}
}
