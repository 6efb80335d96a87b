/*
 * Tests the settings screen reached from the me tab's settings button. It covers each entry
 * opening its screen, clearing the cache, logging out, and binding QQ and WeChat accounts. open
 * logs in, opens the me tab and taps into settings, keeping the app object and the tab activity in
 * fields that later steps read, so every test calls it first. Where a result cannot be seen in the
 * app, such as a session the server has ended, openApi calls the server's open API over HTTP.
 */
package com.cynonia.mobileapp.user;

import static com.cynonia.mobileapp.ShopServerRule.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.Screens;
import com.cynonia.mobileapp.ShopServerRule;
import com.cynonia.mobileapp.login.LoginMainActivity;
import com.cynonia.mobileapp.setting.SaSaSecurityCenterActivity;
import com.cynonia.mobileapp.setting.ThirdPartyBindingLoginActivity;
import com.cynonia.mobileapp.shopingcart.DeliveryAddressListActivity;
import com.cynonia.mobileapp.tab.MainFragmentTabActivity;
import com.cynonia.mobileapp.util.ContentUtil;
import com.cynonia.mobileapp.util.storage.MyApp;
import com.google.gson.JsonObject;
import com.tencent.connect.auth.QQAuth;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The settings, as the me tab's settings button opens them. */
@RunWith(RobolectricTestRunner.class)
public class SaSaUserSettingActivityTest {

	@Rule
	public ShopServerRule server = new ShopServerRule();

	@Rule
	public Screens screens = new Screens();

	/**
	 * Both fields are set by open and stay null until it runs.
	 */
	private MyApp myapp;
	private MainFragmentTabActivity tabs;

	private SaSaUserSettingActivity open() throws Exception {
		myapp = server.logIn();
		tabs = screens.meTab();
		return screens.tap(tabs, R.id.setting_img, SaSaUserSettingActivity.class);
	}

	private static String opened(SaSaUserSettingActivity settings, View row) {
		// Returns the class name of the next activity the click started; getNextStartedActivity
		// also removes that intent from the shadow's queue, so a later call sees the one after it.
		row.performClick();
		return shadowOf(settings).getNextStartedActivity().getComponent().getClassName();
	}

	/** The third-party binding screen, as its row of the settings opens it. */
	private ThirdPartyBindingLoginActivity openBinding(SaSaUserSettingActivity settings) {
		((View) Screens.withText(settings, myapp.getString(R.string.me_third_party_binding)).getParent()).performClick();
		// follow returns the binding screen that the tap on the row started.
		return screens.follow(settings, ThirdPartyBindingLoginActivity.class);
	}

	/** Taps the confirm button of the dialog on show. */
	private static void confirm() {
		// Takes the latest dialog, so it must be called right after the tap that shows it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dlg_confirm_btn).performClick();
	}

	@Test
	public void eachEntryOpensItsScreenAndTheCacheEmpties() throws Exception {
		SaSaUserSettingActivity settings = open();
		assertEquals(SaSaSecurityCenterActivity.class.getName(),
				opened(settings, settings.findViewById(R.id.security_center_layout)));
		// The about screen's version text must begin with the version prefix.
		AboutSaSaActivity about = screens.tap(settings, R.id.about_sasa_layout, AboutSaSaActivity.class);
		assertTrue(((TextView) about.findViewById(R.id.version_txt)).getText().toString().startsWith("版本 "));
		assertTrue(openBinding(settings) != null);

		settings.findViewById(R.id.address_layout).performClick();
		// The address entry starts its screen only after loading, so the test pumps until an
		// activity has been queued.
		pumpUntil(() -> shadowOf(settings).peekNextStartedActivity() != null);
		Intent addresses = Screens.next(settings, DeliveryAddressListActivity.class);
		assertEquals("setting", addresses.getStringExtra("tag"));
		// The address list arrives as a serializable extra holding one address, and the tag extra
		// names the settings screen as the caller.
		assertEquals(1, ((List<?>) addresses.getSerializableExtra("addrlist")).size());

		settings.findViewById(R.id.cache_layout).performClick();
		confirm();
		// After the confirm, the cache size shown reads 0.0B.
		assertEquals("0.0B", ((TextView) settings.findViewById(R.id.disk_size_txt)).getText().toString());
	}

	@Test
	public void loggingOutEndsTheSessionAndTheMeTabShowsTheGuest() throws Exception {
		SaSaUserSettingActivity settings = open();
		// The session is kept before logging out, so the server can be asked about it afterwards.
		String session = myapp.getSessionId();
		settings.findViewById(R.id.login_out_layout).performClick();
		assertEquals("确定退出?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_message_txt))
				.getText().toString());
		confirm();
		pumpUntil(settings::isFinishing);

		assertFalse(myapp.isLogin());
		// The me tab shows the guest layout and hides the user layout.
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.no_login_layout).getVisibility());
		assertEquals(View.GONE, tabs.findViewById(R.id.user_img_layout).getVisibility());
		// The server must refuse member.getInfo for the old session, which shows the logout ended
		// it on the server and not only in the app.
		assertTrue(openApi("method=member.getInfo&session=" + session).contains("请先登录"));
	}

	@Test
	public void aQqAccountIsBoundToTheLoggedInUser() throws Exception {
		SaSaUserSettingActivity settings = open();
		// QQ's auth is logged out first, so the bind starts with no QQ session.
		QQAuth.createInstance(ContentUtil.QQAppId, myapp).logout(null);
		ThirdPartyBindingLoginActivity binding = openBinding(settings);
		TextView qq = (TextView) binding.findViewById(R.id.qq_txt);
		binding.findViewById(R.id.qq_login_layout).performClick();
		pumpUntil(() -> "已绑定".equals(qq.getText().toString()));

		JsonObject user = server.server().store.find("users", "profileid", "u1");
		// The first binding of user u1 records QQ as its source, along with the openId that the QQ
		// login returned.
		JsonObject bound = user.getAsJsonArray("bindings").get(0).getAsJsonObject();
		assertEquals("QQ", bound.get("source").getAsString());
		assertEquals("qq-standin-openid", bound.get("openId").getAsString());
		assertFalse(settings.isFinishing());
	}

	@Test
	public void aWeChatAccountBoundHereSignsTheUserInAfterwards() throws Exception {
		SaSaUserSettingActivity settings = open();
		ThirdPartyBindingLoginActivity binding = openBinding(settings);
		TextView weChat = (TextView) binding.findViewById(R.id.weixin_txt);
		binding.findViewById(R.id.weixin_login_layout).performClick();
		pumpUntil(() -> "已绑定".equals(weChat.getText().toString()));

		// Clearing the session and profile id leaves the app logged out without going through the
		// settings logout.
		myapp.setSessionId(null);
		myapp.setPfprofileId(null);
		LoginMainActivity login = screens.start(LoginMainActivity.class);
		Screens.withText(login, myapp.getString(R.string.login_wechat)).performClick();
		// Stops at whichever comes first: a session set by the WeChat login or a started activity.
		pumpUntil(() -> myapp.getSessionId() != null || shadowOf(login).peekNextStartedActivity() != null);
		// The WeChat account bound earlier signs back in as profile u1.
		assertEquals("u1", myapp.getPfprofileId());
	}

	/** The server stand-in's answer to an open API call, for what the app can't show. */
	private String openApi(String query) throws Exception {
		// Builds the request on the server address the app itself uses, so the call reaches the
		// same server.
		URL url = new URL("http://" + myapp.getEcstorebbcip() + "/index.php/openapi/cellphone/api?" + query);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		// The body is read whole and decoded as UTF-8, and the stream closes when the block ends;
		// an error status makes getInputStream throw.
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
