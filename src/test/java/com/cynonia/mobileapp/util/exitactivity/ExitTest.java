/*
 * Robolectric tests that open the Exit confirmation dialog from two screens and press each of its
 * buttons. Each test logs in through ShopServerRule, starts a screen with the Screens rule, and
 * makes that screen open Exit. It then follows the started Intent to get the dialog instance. In
 * both tests exitBtn1 leaves things as they were and exitBtn0 carries the action out, and each
 * button finishes the dialog.
 */
package com.cynonia.mobileapp.util.exitactivity;

import static com.cynonia.mobileapp.Screens.text;
import static com.cynonia.mobileapp.ShopServerRule.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.Screens;
import com.cynonia.mobileapp.ShopServerRule;
import com.cynonia.mobileapp.shopingcart.DeliveryAddressListActivity;
import com.cynonia.mobileapp.user.SaSaUserSettingActivity;
import com.cynonia.mobileapp.util.publish.PublishViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The confirmation dialog, for each tag the app's screens send it. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {

	@Rule
	public ShopServerRule server = new ShopServerRule();

	@Rule
	public Screens screens = new Screens();

	@Test
	public void deleteAConfirmedDeletesTheAddressAndCancelledKeepsIt() throws Exception {
		server.logIn();
		SaSaUserSettingActivity settings = screens.start(SaSaUserSettingActivity.class);
		settings.findViewById(R.id.address_layout).performClick();
		// The address list is opened by an Intent, so the test waits until settings has started
		// one before following it.
		pumpUntil(() -> shadowOf(settings).peekNextStartedActivity() != null);
		DeliveryAddressListActivity list = screens.follow(settings, DeliveryAddressListActivity.class);

		list.openDeleteView("1");
		Exit exit = screens.follow(list, Exit.class);
		assertEquals("确定要删除该地址吗？", text(exit, R.id.content_txt));
		exit.findViewById(R.id.exitBtn1).performClick();
		assertTrue(exit.isFinishing());
		// Gives a delete request time to reach the server, so the address still found afterwards
		// shows the cancel sent nothing, rather than that a request had not yet arrived.
		ShopServerRule.pumpFor(200);
		assertNotNull(server.server().store.find("addresses", "addr_id", "1"));

		list.openDeleteView("1");
		exit = screens.follow(list, Exit.class);
		exit.findViewById(R.id.exitBtn0).performClick();
		assertTrue(exit.isFinishing());
		// The delete completes asynchronously, so the test waits for the row to leave the store
		// and then for the success toast.
		pumpUntil(() -> server.server().store.find("addresses", "addr_id", "1") == null);
		pumpUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void publishConfirmedGivesUpTheEditing() throws Exception {
		server.logIn();
		Intent publishing = new Intent(RuntimeEnvironment.getApplication(), PublishViewActivity.class);
		publishing.putExtra("publishType", "image");
		PublishViewActivity publish = screens.start(PublishViewActivity.class, publishing);

		publish.openbreak(null);
		Exit exit = screens.follow(publish, Exit.class);
		assertEquals("真的要放弃编辑吗", text(exit, R.id.content_txt));
		exit.findViewById(R.id.exitBtn1).performClick();
		// Cancelling keeps the post screen open, so editing can go on.
		assertFalse(publish.isFinishing());

		publish.openbreak(null);
		exit = screens.follow(publish, Exit.class);
		exit.findViewById(R.id.exitBtn0).performClick();
		pumpUntil(publish::isFinishing);
		// Confirming closes the post screen, and the dialog itself starts no further screen.
		assertNull(shadowOf(exit).getNextStartedActivity());
	}
}
