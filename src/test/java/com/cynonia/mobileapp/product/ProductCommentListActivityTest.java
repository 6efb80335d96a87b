/*
 * Tests pub1's comment list (ProductCommentListActivity), reached from the post page's "more
 * comments" row. Each test logs in, opens the list and waits for its 2 existing comments. It then
 * writes through the AddCommentWindow popup, filled and sent by send(). shown() rebuilds every
 * data row from the wrapped adapter as "name text", so assertions compare plain strings in display
 * order. send() and window() are static and are also used by ImageTextDetailedActivityTest.
 */
package com.cynonia.mobileapp.product;

import static com.cynonia.mobileapp.Screens.list;
import static com.cynonia.mobileapp.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.Screens;
import com.cynonia.mobileapp.ShopServerRule;
import com.cynonia.mobileapp.util.dialog.AddCommentWindow;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A post's comments: all of them, and writing a comment or a reply. */
@RunWith(RobolectricTestRunner.class)
public class ProductCommentListActivityTest {

	@Rule
	public ShopServerRule server = new ShopServerRule();
	@Rule
	public Screens screens = new Screens();

	/** Opens pub1's page and follows its "more comments" row to the comment list. */
	private ProductCommentListActivity openComments() throws Exception {
		ImageTextDetailedActivity post = ImageTextDetailedActivityTest.open(screens, "pub1", "新入手的花漾保湿面霜，冬天用刚好 #护肤#");
		final ViewGroup comments = (ViewGroup) post.findViewById(R.id.comment_layout);
		ShopServerRule.pumpUntil(() -> texts(comments).contains("查看更多评论"));
		// The "more comments" row is second to last, just above the write-comment row.
		comments.getChildAt(comments.getChildCount() - 2).performClick();
		return screens.follow(post, ProductCommentListActivity.class);
	}

	/** The comment texts the list shows, top first. */
	private static List<String> shown(ProductCommentListActivity page) {
		ListView list = list(page);
		List<String> texts = new ArrayList<String>();
		// Going through the wrapped adapter leaves out header and footer views. Each row is
		// inflated fresh and read as user name, a space, then comment text.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			View row = rows.getView(i, null, list);
			texts.add(((TextView) row.findViewById(R.id.user_name)).getText() + " "
					+ ((TextView) row.findViewById(R.id.comment_text)).getText());
		}
		return texts;
	}

	static AddCommentWindow window() {
		// Robolectric records the latest popup shown in the application. The cast assumes it is
		// the comment window.
		return (AddCommentWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static void send(String text) {
		AddCommentWindow w = window();
		w.addCommentET.setText(text);
		w.getContentView().findViewById(R.id.addComment_btn).performClick();
	}

	@Test
	public void commentAndReplyAreStoredAndShown() throws Exception {
		server.logIn();
		final ProductCommentListActivity page = openComments();
		ShopServerRule.pumpUntil(() -> shown(page).size() == 2);

		page.findViewById(R.id.addComment_layout).performClick();
		send("我也想买");
		ShopServerRule.pumpUntil(() -> shown(page).size() == 3);
		// The newest comment is listed first.
		assertTrue(shown(page).get(0).endsWith("我也想买"));

		// a tap on a comment answers its writer
		list(page).performItemClick(null, 2, 0);
		// Tapping a comment turns the next send into a reply to its writer, shown in the hint. The
		// reply row then reads writer, 回复, the target's name, then the text.
		assertEquals("回复 美妆达人", window().addCommentET.getHint().toString());
		send("谢谢推荐");
		ShopServerRule.pumpUntil(() -> shown(page).size() == 4);
		assertEquals("小美回复美妆达人: 谢谢推荐", shown(page).get(0));

		JsonArray discuss = server.server().store.table("discuss");
		// The last discuss row is the reply: it targets pub1, is written by u1, and is addressed
		// to u88 in sedpfid.
		JsonObject reply = discuss.get(discuss.size() - 1).getAsJsonObject();
		assertEquals("pub1", reply.get("target").getAsString());
		assertEquals("u1", reply.get("pfid").getAsString());
		assertEquals("u88", reply.get("sedpfid").getAsString());
	}

	@Test
	public void emptyCommentIsRefused() throws Exception {
		server.logIn();
		final ProductCommentListActivity page = openComments();
		ShopServerRule.pumpUntil(() -> shown(page).size() == 2);
		page.findViewById(R.id.addComment_layout).performClick();
		send("");
		// pumpFor(500) gives a request time to arrive, so the unchanged counts show that the empty
		// comment was refused.
		ShopServerRule.pumpFor(500);
		assertEquals(2, server.server().store.table("discuss").size());
		assertEquals(2, shown(page).size());
	}
}
