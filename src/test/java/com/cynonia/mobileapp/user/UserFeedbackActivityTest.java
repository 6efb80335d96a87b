/*
 * Checks that the feedback screen refuses a blank message and a missing contact, each with its own
 * toast, and stores nothing. It then checks that a complete message is stored for the logged-in
 * member and the screen closes. Both refusals are tried against an empty feedbacks table, so the
 * row read at the end can only come from the final send.
 */
package com.cynonia.mobileapp.user;

import static com.cynonia.mobileapp.ShopServerRule.pumpUntil;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.Screens;
import com.cynonia.mobileapp.ShopServerRule;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Feedback, as the me tab's online service row opens it. */
@RunWith(RobolectricTestRunner.class)
public class UserFeedbackActivityTest {

	@Rule
	public ShopServerRule server = new ShopServerRule();

	@Rule
	public Screens screens = new Screens();

	@Test
	public void aMessageWithAContactIsStoredAndAnEmptyOneRefused() throws Exception {
		server.logIn();
		UserFeedbackActivity screen = screens.start(UserFeedbackActivity.class);
		EditText content = (EditText) screen.findViewById(R.id.et_feedback_content);
		EditText contact = (EditText) screen.findViewById(R.id.et_feedback_contact);

		// Whitespace-only content must be refused like empty content; the contact is filled so
		// only the content rule can trigger.
		content.setText("   ");
		contact.setText("13800138000");
		screen.findViewById(R.id.ll_send_feedback).performClick();
		assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
		content.setText("希望多些新品");
		// Now the content is valid and the contact empty, so only the contact rule can produce the
		// second toast.
		contact.setText("");
		screen.findViewById(R.id.ll_send_feedback).performClick();
		assertEquals("联系方式不能为空", ShadowToast.getTextOfLatestToast());
		// Pumps for a while so a request from either refused click would have time to reach the
		// store before the empty check.
		ShopServerRule.pumpFor(200);
		assertEquals(0, server.server().store.table("feedbacks").size());

		contact.setText("13800138000");
		screen.findViewById(R.id.ll_send_feedback).performClick();
		// The screen finishing marks the send as done, so the toast and stored row are checked
		// only after it.
		pumpUntil(screen::isFinishing);
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
		JsonObject row = server.server().store.table("feedbacks").get(0).getAsJsonObject();
		assertEquals("希望多些新品", row.get("content").getAsString());
		assertEquals("13800138000", row.get("contact").getAsString());
		// The stored row must carry member id "1" for the logged-in account, beside the exact
		// content and contact typed.
		assertEquals("1", row.get("member_id").getAsString());
	}
}
