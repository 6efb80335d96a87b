/*
 * Tests logging in by calling userlogin2 on the login activity. The right password must open a
 * session, fill the profile in the application object and save the session id and user in shared
 * preferences. A wrong one must show the failure toast and save nothing. LoginMainActivity is
 * built and held as a SurveyFragmentFinalActivity, which the assignment shows it extends.
 */
package com.cynonia.mobileapp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.ShopServerRule;
import com.cynonia.mobileapp.login.LoginMainActivity;
import com.cynonia.mobileapp.util.storage.MyApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SurveyFragmentFinalActivityTest {

	@Rule
	public ShopServerRule server = new ShopServerRule();

	/**
	 * JUnit makes a new test instance for each test, so each test reads the application and its
	 * perference preferences afresh.
	 */
	private final MyApp myapp = (MyApp) RuntimeEnvironment.getApplication();
	private final SharedPreferences share = myapp.getSharedPreferences("perference", Context.MODE_PRIVATE);

	@Test
	public void rightPasswordOpensTheSession() throws Exception {
		SurveyFragmentFinalActivity screen = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
		screen.userlogin2("13800138000", "sasa1234", "logni");
		// The session id appears only when the login answer arrives, so the test waits for it
		// before checking profile and preferences.
		ShopServerRule.pumpUntil(() -> myapp.getSessionId() != null);

		assertEquals("u1", myapp.getPfprofileId());
		assertEquals("小美", myapp.getNickname());
		assertEquals(myapp.getSessionId(), share.getString("sessionid", ""));
		assertEquals("13800138000", share.getString("user", ""));
	}

	@Test
	public void wrongPasswordOpensNone() throws Exception {
		SurveyFragmentFinalActivity screen = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
		screen.userlogin2("13800138000", "wrong", "logni");
		String failure = myapp.getString(R.string.login_lable_6);
		// The failure is seen through its toast, since a refused login leaves nothing else to wait
		// on.
		ShopServerRule.pumpUntil(() -> failure.equals(ShadowToast.getTextOfLatestToast()));

		assertNull(myapp.getSessionId());
		// The empty default shows no user was saved.
		assertEquals("", share.getString("user", ""));
	}
}
