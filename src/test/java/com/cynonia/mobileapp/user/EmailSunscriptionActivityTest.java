/*
 * Drives the email subscription screen against the shop server rule. The test logs in and waits
 * for the three options, flips the first two with item clicks and saves. It then checks the
 * server's email_subscriptions table and a fresh copy of the screen. The open helper serves both
 * the first load and the reload, so both wait for the same three-row count before any status is
 * read.
 */
package com.cynonia.mobileapp.user;

import static com.cynonia.mobileapp.ShopServerRule.pumpUntil;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.Screens;
import com.cynonia.mobileapp.ShopServerRule;
import com.cynonia.mobileapp.util.dataobject.EmailSubScriptionOption;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EmailSunscriptionActivityTest {

	@Rule
	public ShopServerRule server = new ShopServerRule();

	@Rule
	public Screens screens = new Screens();

	private ListView open() throws Exception {
		EmailSunscriptionActivity screen = screens.start(EmailSunscriptionActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.lv_email_setting_list);
		// The adapter fills only after the server answers, so reading statuses before the count
		// reaches 3 would see an empty or partial list.
		pumpUntil(() -> list.getAdapter().getCount() == 3);
		return list;
	}

	private static int status(ListView list, int position) {
		return ((EmailSubScriptionOption) list.getAdapter().getItem(position)).getStatus();
	}

	@Test
	public void chosenSubscriptionsAreSavedAndShowAgain() throws Exception {
		server.logIn();
		ListView list = open();
		assertEquals(0, status(list, 0));
		assertEquals(1, status(list, 1));
		// Each click toggles its option: position 0 goes from status 0 to 1 and position 1 from 1
		// to 0, as the next two asserts check.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertEquals(1, status(list, 0));
		assertEquals(0, status(list, 1));
		list.getRootView().findViewById(R.id.ll_save_setting).performClick();
		pumpUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));

		// Counts member 1's rows with status 1. After the two toggles exactly one must remain
		// subscribed, and it must carry the first option's key.
		int subscribed = 0;
		for (JsonElement e : server.server().store.table("email_subscriptions")) {
			JsonObject row = e.getAsJsonObject();
			if ("1".equals(row.get("member_id").getAsString()) && row.get("status").getAsInt() == 1) {
				subscribed++;
				assertEquals("新品上市", row.get("key").getAsString());
			}
		}
		assertEquals(1, subscribed);
		// A second screen loads again from the server, so matching statuses show that the save
		// reached the server and not only the adapter in memory.
		ListView again = open();
		assertEquals(1, status(again, 0));
		assertEquals(0, status(again, 1));
	}
}
