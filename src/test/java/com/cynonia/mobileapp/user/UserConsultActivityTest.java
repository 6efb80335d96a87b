/*
 * Tests the member's consultation list opened from the me tab. One test checks that a seeded
 * question shows with the shop's reply and the product it concerns. The other checks that
 * scrolling to the end of a full first page loads the rest. Both log in first so the list belongs
 * to a member. Both wait on the list before asserting, because rows come from the test server
 * after the activity starts.
 */
package com.cynonia.mobileapp.user;

import static com.cynonia.mobileapp.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.Screens;
import com.cynonia.mobileapp.ShopServerRule;
import com.cynonia.mobileapp.order.OrderScreens;
import com.cynonia.mobileapp.pullToRefreshList.PullToRefreshListView;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserConsultActivityTest {

	@Rule
	public ShopServerRule server = new ShopServerRule();
	@Rule
	public OrderScreens screens = new OrderScreens();

	@Test
	public void myQuestionsShowWithTheShopsReplies() throws Exception {
		server.logIn();
		UserConsultActivity consult = screens.fromMeTab(R.id.my_consult_layout, UserConsultActivity.class);
		// The first question's text is the signal that rows have arrived, so the reply and product
		// checks after it can read the list at once.
		ShopServerRule.pumpUntil(() -> texts(consult.findViewById(R.id.lv_evaluate)).contains("敏感肌可以用吗？"));
		assertTrue(texts(consult.findViewById(R.id.lv_evaluate)).contains("可以的，建议先在耳后试用。"));
		assertTrue(texts(consult.findViewById(R.id.lv_evaluate)).contains("雪颜美白精华 30ml"));
	}

	@Test
	public void reachingTheEndOfAFullPageShowsTheNextPage() throws Exception {
		server.logIn();
		JsonObject question = server.server().store.table("asks").get(0).getAsJsonObject();
		// Each deepCopy is a separate JsonObject, so no two rows share one object; the 24 copies
		// plus the existing row make 25 questions, which the assertions expect as a page of 20 and
		// then the remaining 5.
		for (int i = 0; i < 24; i++) {
			server.server().store.table("asks").add(question.deepCopy());
		}
		UserConsultActivity consult = screens.fromMeTab(R.id.my_consult_layout, UserConsultActivity.class);
		ListView list = ((PullToRefreshListView) consult.findViewById(R.id.lv_evaluate)).getRefreshableView();
		ShopServerRule.pumpUntil(() -> Screens.rowCount(list) == 20);
		Screens.reachTheEnd(list);
		assertEquals(25, Screens.rowCount(list));
	}
}
