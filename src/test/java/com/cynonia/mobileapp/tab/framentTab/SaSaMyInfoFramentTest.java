/*
 * Tests the me tab, opened through Screens.meTab, for a guest and for a logged-in member. It
 * checks which header is visible and the member's name, grade icon and picture. It also checks
 * which screen each entry starts, read from the intents the activity records.
 */
package com.cynonia.mobileapp.tab.framentTab;

import static com.cynonia.mobileapp.ShopServerRule.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.Screens;
import com.cynonia.mobileapp.ShopServerRule;
import com.cynonia.mobileapp.integral.MyIntegralActivity;
import com.cynonia.mobileapp.login.LoginMainActivity;
import com.cynonia.mobileapp.login.RegisterAction;
import com.cynonia.mobileapp.message.SaSaMessageMainActivity;
import com.cynonia.mobileapp.order.SaSaMyOrderListActivity;
import com.cynonia.mobileapp.setting.SaSaHelpCenterActivity;
import com.cynonia.mobileapp.tab.MainFragmentTabActivity;
import com.cynonia.mobileapp.user.EmailSunscriptionActivity;
import com.cynonia.mobileapp.user.MyBrowseRecordListActivity;
import com.cynonia.mobileapp.user.MyCollectionRecordListActivity;
import com.cynonia.mobileapp.user.PrivilegeViewActivity;
import com.cynonia.mobileapp.user.SaSaArrivalNoticeActivity;
import com.cynonia.mobileapp.user.SaSaMyCouponsListActivity;
import com.cynonia.mobileapp.user.SaSaUserInfoEditActivity;
import com.cynonia.mobileapp.user.SaSaUserSettingActivity;
import com.cynonia.mobileapp.user.UserConsultActivity;
import com.cynonia.mobileapp.user.UserEvaluateActivity;
import com.cynonia.mobileapp.user.UserFeedbackActivity;
import com.cynonia.mobileapp.user.UserInfoEditActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SaSaMyInfoFramentTest {

	@Rule
	public ShopServerRule server = new ShopServerRule();

	@Rule
	public Screens screens = new Screens();

	/** Taps the view and answers the screen it opens. */
	private static Intent open(MainFragmentTabActivity tabs, int id) {
		// Robolectric's getNextStartedActivity removes the intent it returns, so each call answers
		// only the screen started by this tap, or null if the tap started none.
		tabs.findViewById(id).performClick();
		return shadowOf(tabs).getNextStartedActivity();
	}

	@Test
	public void aGuestSeesTheLogInEntryAndEveryEntryAsksToLogIn() throws Exception {
		MainFragmentTabActivity tabs = screens.meTab();
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.no_login_layout).getVisibility());
		assertEquals(View.GONE, tabs.findViewById(R.id.user_img_layout).getVisibility());

		// For a guest the log-in and register buttons open their own screens and every listed
		// entry falls back to the log-in screen. The help center is the one checked entry that
		// opens directly.
		assertEquals(LoginMainActivity.class.getName(), open(tabs, R.id.login_txt_btn).getComponent().getClassName());
		assertEquals(RegisterAction.class.getName(), open(tabs, R.id.zhuce_txt_btn).getComponent().getClassName());
		for (int id : new int[] { R.id.setting_img, R.id.collection_layout, R.id.my_order_layout,
				R.id.online_service_layout, R.id.ll_email_subscriptions, R.id.publish_layout,
				R.id.user_search_layout }) {
			assertEquals(LoginMainActivity.class.getName(), open(tabs, id).getComponent().getClassName());
		}
		assertEquals(SaSaHelpCenterActivity.class.getName(),
				open(tabs, R.id.help_center_layout).getComponent().getClassName());
	}

	@Test
	public void aLoggedInUserSeesNamePictureAndGradeAndEachEntryOpensItsScreen() throws Exception {
		// The log-in happens before the tab opens, so the fragment builds its member header from
		// the start.
		server.logIn();
		MainFragmentTabActivity tabs = screens.meTab();
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.user_img_layout).getVisibility());
		assertEquals("小美", ((TextView) tabs.findViewById(R.id.user_name_txt)).getText().toString());
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.vip_icon_img).getVisibility());
		ImageView picture = (ImageView) tabs.findViewById(R.id.user_img);
		// The picture starts on whatever drawable the layout gives it; the wait ends when a loaded
		// image replaces that object.
		Drawable placeholder = picture.getDrawable();
		pumpUntil(() -> picture.getDrawable() != placeholder);

		// Each pair maps a view id to the activity its tap must start for a member; the picture
		// and the name open different edit screens.
		Object[][] entries = {
				{ R.id.setting_img, SaSaUserSettingActivity.class },
				{ R.id.notice_img, SaSaMessageMainActivity.class },
				{ R.id.collection_layout, MyCollectionRecordListActivity.class },
				{ R.id.record_layout, MyBrowseRecordListActivity.class },
				{ R.id.my_coupons_layout, SaSaMyCouponsListActivity.class },
				{ R.id.online_service_layout, UserFeedbackActivity.class },
				{ R.id.my_pingjia_layout, UserEvaluateActivity.class },
				{ R.id.my_consult_layout, UserConsultActivity.class },
				{ R.id.my_integral_layout, MyIntegralActivity.class },
				{ R.id.arrival_notice_layout, SaSaArrivalNoticeActivity.class },
				{ R.id.ll_email_subscriptions, EmailSunscriptionActivity.class },
				{ R.id.user_img, UserInfoEditActivity.class },
				{ R.id.vip_icon_img, PrivilegeViewActivity.class },
				{ R.id.user_name_txt, SaSaUserInfoEditActivity.class } };
		for (Object[] entry : entries) {
			assertEquals(((Class<?>) entry[1]).getName(), open(tabs, (Integer) entry[0]).getComponent().getClassName());
		}
		// All four order entries open the same order list and differ only in the tag extra: "all"
		// for the whole list, then "1", "2" and "3", in the order the views are listed.
		int[] orders = { R.id.my_order_layout, R.id.order_unpaid_layout, R.id.order_paid_layout,
				R.id.order_evaluated_layout };
		String[] states = { "all", "1", "2", "3" };
		for (int i = 0; i < orders.length; i++) {
			Intent next = open(tabs, orders[i]);
			assertEquals(SaSaMyOrderListActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(states[i], next.getStringExtra("tag"));
		}
		assertTrue(tabs.findViewById(R.id.no_login_layout).getVisibility() != View.VISIBLE);
	}
}
