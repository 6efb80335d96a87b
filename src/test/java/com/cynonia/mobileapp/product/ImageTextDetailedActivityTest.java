/*
 * Tests the post page (ImageTextDetailedActivity) against the test shop server. It covers the
 * page's pictures with tags, related products, likes, follows, sharing and comments. open() starts
 * the page with the Intent a home card sends and waits until the description shows the expected
 * title. ProductCommentListActivityTest reuses open(), and it also reuses its own send() and
 * window() helpers to drive the comment popup here. Assertions read the store's post_likes,
 * follows and discuss tables directly, so they check what the server kept as well as what the page
 * shows.
 */
package com.cynonia.mobileapp.product;

import static com.cynonia.mobileapp.Screens.tappable;
import static com.cynonia.mobileapp.Screens.text;
import static com.cynonia.mobileapp.Screens.texts;
import static com.cynonia.mobileapp.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.Screens;
import com.cynonia.mobileapp.ShopServerRule;
import com.cynonia.mobileapp.tab.MainFragmentTabActivity;
import com.cynonia.mobileapp.util.tag.TagView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import shopserver.Store;

/** A post's page (image-text detail): pictures with tags, related products, likes and follows. */
@RunWith(RobolectricTestRunner.class)
public class ImageTextDetailedActivityTest {

	@Rule
	public ShopServerRule server = new ShopServerRule();
	@Rule
	public Screens screens = new Screens();

	/** The Intent a home card of type "post" sends (DynameicParentClass.clickJump). */
	static Intent post(String pubid) {
		// The same id goes into both pkid and pubid.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageTextDetailedActivity.class);
		intent.putExtra("pkid", pubid);
		intent.putExtra("pubid", pubid);
		return intent;
	}

	public static ImageTextDetailedActivity open(Screens screens, String pubid, String title) throws Exception {
		final ImageTextDetailedActivity page = screens.start(ImageTextDetailedActivity.class, post(pubid));
		final TextView desc = (TextView) page.findViewById(R.id.desc_txt);
		// The description matching the title marks a finished load, because it is filled from the
		// server's answer.
		ShopServerRule.pumpUntil(() -> desc.getText().toString().equals(title));
		return page;
	}

	@Test
	public void postFromTheHomeCardShowsItsPicturesTagsProductsAndComments() throws Exception {
		server.logIn();
		// the home tab's card of posts: a tap on one opens its page
		Activity tabs = screens.start(MainFragmentTabActivity.class);
		// The card's text is searched in the whole decor view. tappable() then gives the clickable
		// view that holds it.
		ShopServerRule.pumpUntil(() -> withText(tabs.getWindow().getDecorView(), "新入手的花漾保湿面霜") != null);
		tappable(tabs, "新入手的花漾保湿面霜").performClick();
		final ImageTextDetailedActivity page = screens.follow(tabs, ImageTextDetailedActivity.class);
		ShopServerRule.pumpUntil(() -> "新入手的花漾保湿面霜，冬天用刚好 #护肤#".equals(text(page, R.id.desc_txt)));

		List<String> texts = texts(page.findViewById(R.id.page_banner_view));
		// The banner's first child is a ViewPager with the post's 2 pictures. Its texts include
		// the tag labels drawn on them.
		assertEquals(2, ((ViewPager) ((ViewGroup) page.findViewById(R.id.page_banner_view))
				.getChildAt(0)).getAdapter().getCount());
		assertTrue(texts.containsAll(Arrays.asList("花漾旗舰店", "护肤", "小美")));
		assertEquals("美妆达人", text(page, R.id.user_name_txt));
		assertTrue(texts(page.findViewById(R.id.relation_product_layout)).contains("花漾保湿面霜 50ml"));
		assertEquals("1人喜欢了", text(page, R.id.like_user_number));
		assertEquals("评论(2)", text(page, R.id.comment_number));
		// Comments load after the post itself, so they are waited for separately.
		ShopServerRule.pumpUntil(() -> texts(page.findViewById(R.id.comment_layout)).contains("真的很滋润，推荐"));

		// a tap on a tag opens the tag's page
		Screens.<TagView>first(page.findViewById(R.id.page_banner_view), v -> v instanceof TagView && texts(v).contains("护肤"))
				.performClick();
		// The TagView is matched by its label text. The Intent it starts carries that label as
		// tagname.
		Intent next = Screens.next(page, TagRelationActivity.class);
		assertEquals("护肤", next.getStringExtra("tagname"));
	}

	@Test
	public void likeAndFollowPersistAndShow() throws Exception {
		server.logIn();
		Store store = server.server().store;
		ImageTextDetailedActivity page = open(screens, "pub1", "新入手的花漾保湿面霜，冬天用刚好 #护肤#");

		// the seed's user already likes pub1: a tap takes the like back
		page.findViewById(R.id.like_img).performClick();
		ShopServerRule.pumpUntil(() -> "0人喜欢了".equals(text(page, R.id.like_user_number)));
		// like() scans the store, so this checks that the server removed the row, not only that
		// the label changed.
		assertNull(like(store, "pub1", "u1"));
		page.findViewById(R.id.like_img).performClick();
		ShopServerRule.pumpUntil(() -> "1人喜欢了".equals(text(page, R.id.like_user_number)));
		assertNotNull(like(store, "pub1", "u1"));

		page.findViewById(R.id.follow_img).performClick();
		// Following swaps the follow button for the followed label and stores a follows row
		// addressed to u88.
		ShopServerRule.pumpUntil(() -> page.findViewById(R.id.yfoolow_txt).getVisibility() == View.VISIBLE);
		assertNotNull(store.find("follows", "to", "u88"));
		assertEquals(View.GONE, page.findViewById(R.id.follow_img).getVisibility());

		// a new visit shows both as kept
		ImageTextDetailedActivity again = open(screens, "pub1", "新入手的花漾保湿面霜，冬天用刚好 #护肤#");
		assertEquals(View.VISIBLE, again.findViewById(R.id.yfoolow_txt).getVisibility());
		assertEquals("1人喜欢了", text(again, R.id.like_user_number));
	}

	@Test
	public void postSharesToQQ() throws Exception {
		server.logIn();
		ImageTextDetailedActivity page = open(screens, "pub1", "新入手的花漾保湿面霜，冬天用刚好 #护肤#");
		// The share button is found by its text inside main_rlayout. Target 3 is QQ in the share
		// sheet's order.
		tappable(withText(page.findViewById(R.id.main_rlayout), "分享")).performClick();
		GoodsDetailTest.shareTo(screens, page, 3);
		ShopServerRule.pumpUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void likingWithoutLogInIsRefused() throws Exception {
		ImageTextDetailedActivity page = open(screens, "pub3", "周末护肤日常");
		page.findViewById(R.id.like_img).performClick();
		// A guest's tap only toasts. post_likes keeps the 2 rows it started with.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(2, server.server().store.table("post_likes").size());
	}

	@Test
	public void commentIsStoredAndShownAndAnEmptyOneRefused() throws Exception {
		server.logIn();
		ImageTextDetailedActivity page = open(screens, "pub3", "周末护肤日常");
		final ViewGroup comments = (ViewGroup) page.findViewById(R.id.comment_layout);
		ShopServerRule.pumpUntil(() -> texts(comments).contains("写评论…"));

		// The last child of comment_layout is the write-comment row.
		comments.getChildAt(comments.getChildCount() - 1).performClick();
		ProductCommentListActivityTest.send("");
		ShopServerRule.pumpFor(500);
		// discuss holds 2 rows before this test, but pub3's label reads 评论(0), so those rows
		// belong to other posts. An empty send adds none.
		assertEquals(2, server.server().store.table("discuss").size());
		assertEquals("评论(0)", text(page, R.id.comment_number));

		// The first popup is dismissed so that window() finds the new one the next tap opens.
		ProductCommentListActivityTest.window().dismiss();
		comments.getChildAt(comments.getChildCount() - 1).performClick();
		ProductCommentListActivityTest.send("周末愉快");
		ShopServerRule.pumpUntil(() -> "评论(1)".equals(text(page, R.id.comment_number)));
		// The new comment is inserted as the first child of the comment layout.
		assertTrue(texts(comments.getChildAt(0)).contains("周末愉快"));
		assertEquals("周末愉快", server.server().store.find("discuss", "target", "pub3").get("content").getAsString());
	}

	private static JsonObject like(Store store, String pubid, String pfid) {
		// Linear scan over post_likes matching both pubid and pfid. Returns null when no row
		// matches.
		for (JsonElement e : store.table("post_likes")) {
			JsonObject l = e.getAsJsonObject();
			if (pubid.equals(l.get("pubid").getAsString()) && pfid.equals(l.get("pfid").getAsString())) {
				return l;
			}
		}
		return null;
	}
}
