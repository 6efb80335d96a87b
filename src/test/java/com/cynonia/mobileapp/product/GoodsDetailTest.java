/*
 * Tests the GoodsDetail product screen end to end against the test shop server: opening from the
 * home grid, spec choice, quantity limits, cart, buy now, favourites, arrival notices, gallery,
 * parameters and sharing. Every test opens the screen through open(), which blocks until the
 * bottom bar is visible, and then reads expected values from the server's store tables. Three
 * static helpers are shared with ProductDetailedActivityTest and ImageTextDetailedActivityTest:
 * choose(), collectsAndUncollects101() and noticeOf104(). A fourth, shareTo(), clears the share
 * SDKs' static last-request fields before each tap, so the asserts only ever see the request of
 * that tap.
 */
package com.cynonia.mobileapp.product;

import static com.cynonia.mobileapp.Screens.shown;
import static com.cynonia.mobileapp.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.Screens;
import com.cynonia.mobileapp.ShopServerRule;
import com.cynonia.mobileapp.login.LoginMainActivity;
import com.cynonia.mobileapp.shopingcart.SaSaBBCSettlementActivity;
import com.cynonia.mobileapp.shopingcart.ShoppingCartDialog;
import com.cynonia.mobileapp.tab.MainFragmentTabActivity;
import com.cynonia.mobileapp.util.dataobject.GoodsInfo;
import com.cynonia.mobileapp.util.dialog.SheraDialog;
import com.cynonia.mobileapp.util.file.FileUtils;
import com.cynonia.mobileapp.util.gridlist.PullToRefreshGridListView;
import com.cynonia.mobileapp.util.textslider.SliderLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The detail screen the home page, product lists and stores open (GoodsDetail). */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest {

	@Rule
	public ShopServerRule server = new ShopServerRule();
	@Rule
	public Screens screens = new Screens();

	private GoodsDetail open(String goodsId) throws Exception {
		// The GoodsInfo carries only the goods id. The screen fetches everything else from the
		// server.
		GoodsInfo goods = new GoodsInfo();
		goods.setGoods_id(goodsId);
		return open(new Intent().putExtra("product", goods));
	}

	private GoodsDetail open(Intent intent) throws Exception {
		GoodsDetail screen = screens.start(GoodsDetail.class, intent);
		// The bottom bar turning visible marks the end of loading. Tests that tap its buttons
		// earlier would find nothing to act on.
		ShopServerRule.pumpUntil(() -> screen.findViewById(R.id.bottom_layout).getVisibility() == View.VISIBLE);
		return screen;
	}

	/** Opens the spec sheet from the detail page's spec row. */
	private ShoppingCartDialog specSheet(GoodsDetail screen) {
		return screens.tap(screen, R.id.select_size_layout, ShoppingCartDialog.class);
	}

	/** Taps the sheet's option with this text. */
	static void choose(ShoppingCartDialog sheet, String value) {
		// The options are the children of content_layout inside guige_layout, and each child is
		// read as a TextView. The first exact text match is clicked.
		ViewGroup options = (ViewGroup) sheet.findViewById(R.id.guige_layout).findViewById(R.id.content_layout);
		for (int i = 0; i < options.getChildCount(); i++) {
			if (((TextView) options.getChildAt(i)).getText().toString().equals(value)) {
				options.getChildAt(i).performClick();
				return;
			}
		}
		// Reached only when no option matches, so a misspelt spec fails here rather than in a
		// later assert.
		throw new AssertionError("no option " + value);
	}

	private JsonObject product(String goodsId) {
		return server.server().store.find("products", "goods_id", goodsId);
	}

	@Test
	public void homePageProductOpensWithItsNamePricesAndStore() throws Exception {
		Activity tabs = screens.start(MainFragmentTabActivity.class);
		AdapterView<?> grid = ((PullToRefreshGridListView) tabs.findViewById(R.id.grid_view)).getRefreshableView();
		// Waits for more than three items so that position 2 exists. performItemClick is given a
		// null view.
		ShopServerRule.pumpUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 3);
		grid.performItemClick(null, 2, 0);
		// The Intent the grid sent is reused to open the screen. Its product extra then gives the
		// goods id, so the expected name, prices and store are looked up rather than fixed to
		// whatever sits at position 2.
		Intent next = Screens.next(tabs, GoodsDetail.class);

		GoodsDetail screen = open(next);
		JsonObject p = product(((GoodsInfo) next.getSerializableExtra("product")).getGoods_id());
		JsonObject shop = server.server().store.find("stores", "store_id", p.get("store_id").getAsString());
		assertEquals(p.get("name").getAsString(), text(screen, R.id.head_title_txt));
		assertEquals(p.get("name").getAsString(), text(screen, R.id.product_guige_txt));
		// Both prices are the stored strings behind a ￥ sign, with no reformatting.
		assertEquals("￥" + p.get("price").getAsString(), text(screen, R.id.pro_price_txt));
		assertEquals("￥" + p.get("mktprice").getAsString(), text(screen, R.id.old_price_txt));
		assertEquals(shop.get("store_name").getAsString(), text(screen, R.id.store_name_txt));
		assertTrue(shown(screen, R.id.add_cart_layout));
	}

	@Test
	public void choosingASpecShowsItsPriceAndItsStock() throws Exception {
		GoodsDetail screen = open("103");
		assertEquals("请选择规格", text(screen, R.id.select_lable_txt));
		ShoppingCartDialog sheet = specSheet(screen);
		ViewGroup options = (ViewGroup) sheet.findViewById(R.id.guige_layout).findViewById(R.id.content_layout);
		// Goods 103 offers three colour specs.
		assertEquals(3, options.getChildCount());

		choose(sheet, "#02 豆沙");
		// pumpFor(50) lets the sheet's choice reach the detail screen's label and price before
		// they are read.
		ShopServerRule.pumpFor(50);
		assertEquals("￥119.00", text(sheet, R.id.product_price));
		assertEquals("已选: 颜色:#02 豆沙", text(screen, R.id.select_lable_txt));
		assertEquals("￥119.00", text(screen, R.id.pro_price_txt));
		assertTrue(shown(screen, R.id.add_cart_layout));

		// Spec #03 has no stock. The add-to-cart bar hides and the arrival-notice bar takes its
		// place.
		choose(sheet, "#03 枫叶");
		ShopServerRule.pumpFor(50);
		assertEquals("已选: 颜色:#03 枫叶", text(screen, R.id.select_lable_txt));
		assertFalse(shown(screen, R.id.add_cart_layout));
		assertTrue(shown(screen, R.id.arrival_notice_layout));
	}

	@Test
	public void quantityStaysBetweenOneAndTheSpecsStock() throws Exception {
		ShoppingCartDialog sheet = specSheet(open("103"));
		choose(sheet, "#02 豆沙");
		View minus = sheet.findViewById(R.id.delete_number_btn);
		View plus = sheet.findViewById(R.id.add_number_btn);
		// At quantity 1, minus leaves the count at 1 and is disabled.
		minus.performClick();
		assertEquals("1", text(sheet, R.id.number_txt));
		assertFalse(minus.isEnabled());
		// The loop is capped at 25 taps in case plus never disables. Spec #02 holds 20 in stock,
		// so plus stops after 19 taps at 20.
		for (int i = 0; i < 25 && plus.isEnabled(); i++) {
			plus.performClick();
		}
		assertEquals("20", text(sheet, R.id.number_txt));
		assertFalse(plus.isEnabled());
		// Going one below stock re-enables plus.
		minus.performClick();
		assertEquals("19", text(sheet, R.id.number_txt));
		assertTrue(plus.isEnabled());
	}

	@Test
	public void addToCartPutsTheChosenSpecAndQuantityInTheCart() throws Exception {
		server.logIn();
		GoodsDetail screen = open("103");
		ShoppingCartDialog sheet = specSheet(screen);
		choose(sheet, "#02 豆沙");
		// One plus from the starting 1 gives quantity 2. que_btn_layout confirms and closes the
		// sheet.
		sheet.findViewById(R.id.add_number_btn).performClick();
		sheet.findViewById(R.id.que_btn_layout).performClick();
		assertTrue(sheet.isFinishing());

		// The screen's add button sends the spec and quantity kept from the sheet. The cart line
		// gets product 1032 (spec #02 of goods 103), quantity 2, and member 1 for the logged-in
		// member.
		screen.findViewById(R.id.add_cart_btn).performClick();
		JsonArray carts = server.server().store.table("carts");
		// The badge updates only after the server answers, so the wait covers both the stored line
		// and the visible badge.
		ShopServerRule.pumpUntil(() -> carts.size() == 1 && shown(screen, R.id.number_txt));
		JsonObject line = carts.get(0).getAsJsonObject();
		assertEquals("1", line.get("member_id").getAsString());
		assertEquals("1032", line.get("product_id").getAsString());
		assertEquals("2", line.get("quantity").getAsString());
		assertEquals("2", text(screen, R.id.number_txt));
	}

	@Test
	public void buyNowTakesTheGoodsToTheSettlement() throws Exception {
		server.logIn();
		GoodsDetail screen = open("101");
		screen.findViewById(R.id.buy_immediately_btn).performClick();
		// Buy now stores its line in the fastbuy table and leaves carts empty. Product 1011
		// belongs to goods 101.
		ShopServerRule.pumpUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Screens.next(screen, SaSaBBCSettlementActivity.class);
		JsonObject line = server.server().store.table("fastbuy").get(0).getAsJsonObject();
		assertEquals("1011", line.get("product_id").getAsString());
		assertEquals(0, server.server().store.table("carts").size());
	}

	@Test
	public void addingIsRefusedToAGuestAndWithoutAChosenSpec() throws Exception {
		// A guest's tap opens login and finishes the detail screen. The second half logs in and
		// opens goods 103 without choosing a spec.
		GoodsDetail guest = open("101");
		guest.findViewById(R.id.add_cart_btn).performClick();
		Screens.next(guest, LoginMainActivity.class);
		assertTrue(guest.isFinishing());

		server.logIn();
		GoodsDetail screen = open("103");
		screen.findViewById(R.id.add_cart_btn).performClick();
		// pumpFor(500) gives any request time to land, so the empty carts table shows the add was
		// refused rather than slow.
		ShopServerRule.pumpFor(500);
		assertEquals("请选择一个商品规格", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.server().store.table("carts").size());
	}

	@Test
	public void collectingAndUncollectingShowInTheFavourites() throws Exception {
		server.logIn();
		collectsAndUncollects101(open("101"), server.server().store.table("favorites"));
	}

	/** A tap on the detail screen's like (GoodsDetail's or ProductDetailedActivity's) collects goods 101, a second uncollects it. */
	static void collectsAndUncollects101(Activity screen, JsonArray favorites) throws Exception {
		// favorites is the live store table, so its size reflects the server's state after each
		// pump.
		screen.findViewById(R.id.like_layout).performClick();
		ShopServerRule.pumpUntil(() -> text(screen, R.id.like_txt).equals("已收藏"));
		assertEquals(1, favorites.size());
		assertEquals("101", favorites.get(0).getAsJsonObject().get("goods_id").getAsString());

		screen.findViewById(R.id.like_layout).performClick();
		// The second tap deletes the row, and the label goes back to the uncollected text.
		ShopServerRule.pumpUntil(() -> text(screen, R.id.like_txt).equals("收藏"));
		assertEquals(0, favorites.size());
	}

	@Test
	public void outOfStockGoodsTakesAnArrivalNotice() throws Exception {
		server.logIn();
		noticeOf104(open("104"), server.server().store.table("arrival_notices"));
		// The confirming toast follows the stored notice, so it is waited for separately.
		ShopServerRule.pumpUntil(() -> "已添加到货通知".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The detail screen of goods 104, out of stock, offers no cart but takes an arrival notice; the notice. */
	static JsonObject noticeOf104(Activity screen, JsonArray notices) throws Exception {
		// The notice row is returned so that callers can check further fields, such as the member
		// id.
		assertFalse(shown(screen, R.id.add_cart_layout));
		screen.findViewById(R.id.arrival_notice_layout).performClick();
		ShopServerRule.pumpUntil(() -> notices.size() == 1);
		assertEquals("104", notices.get(0).getAsJsonObject().get("goods_id").getAsString());
		return notices.get(0).getAsJsonObject();
	}

	@Test
	public void galleryPagesThroughThePictures() throws Exception {
		GoodsDetail screen = open("101");
		((SliderLayout) screen.findViewById(R.id.slider)).getSliderAt(1).getView().performClick();
		ProductImageGalleryActivity gallery = screens.follow(screen, ProductImageGalleryActivity.class);
		ViewPager pager = (ViewPager) gallery.findViewById(R.id.pic_gallery);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2/3", text(gallery, R.id.head_title_txt));
		// Item 1 of the pager shows 2/3 in the title: one-based position over the picture count.
		// Moving to item 2 gives 3/3 without pumping.
		pager.setCurrentItem(2);
		assertEquals("3/3", text(gallery, R.id.head_title_txt));
	}

	@Test
	public void parametersPageShowsNumberBrandAndCategory() throws Exception {
		GoodsDetail screen = open("101");
		ProductDetailedTabActivity page = screens.tap(screen, R.id.product_size_layout, ProductDetailedTabActivity.class);
		assertEquals("花漾保湿面霜 50ml", text(page, R.id.head_title_txt));
		// The parameter rows are added after a request, so the wait checks that the layout exists
		// and holds 5 rows. Row 0 shows the goods number and row 1 shows brand 1's name.
		ShopServerRule.pumpUntil(() -> page.findViewById(R.id.size_list_layout) != null
				&& ((ViewGroup) page.findViewById(R.id.size_list_layout)).getChildCount() == 5);
		ViewGroup rows = (ViewGroup) page.findViewById(R.id.size_list_layout);
		assertEquals("G101", ((TextView) rows.getChildAt(0).findViewById(R.id.attribute_txt2)).getText().toString());
		JsonObject brand = server.server().store.find("brands", "brand_id", "1");
		assertEquals(brand.get("brand_name").getAsString(),
				((TextView) rows.getChildAt(1).findViewById(R.id.attribute_txt2)).getText().toString());
	}

	@Test
	public void shareHandsTitleLinkAndPictureToEachTarget() throws Exception {
		GoodsDetail screen = open("101");
		File picture = new File(FileUtils.getThirdSharingPath() + "/temp_tysc.jpg");
		// The share picture is written asynchronously to the third-party sharing path, and the
		// share payloads need it.
		ShopServerRule.pumpUntil(picture::exists);
		String link = "http://" + RuntimeEnvironment.getApplication().getString(R.string.server_host) + "/index.php/product-101.html";
		String name = "花漾保湿面霜 50ml";

		// Share targets are taken in sheet order: 0 Weibo, 1 WeChat chat, 2 WeChat timeline, 3 QQ,
		// 4 Qzone.
		share(screen, 0);
		SendMultiMessageToWeiboRequest weibo = (SendMultiMessageToWeiboRequest) WeiboShareSDK.lastRequest;
		assertEquals(link, weibo.multiMessage.mediaObject.actionUrl);
		assertEquals(name, weibo.multiMessage.mediaObject.title);
		assertNotNull(weibo.multiMessage.imageObject.imageData);
		ShopServerRule.pumpUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

		for (int target = 1; target <= 2; target++) {
			share(screen, target);
			SendMessageToWX.Req wechat = (SendMessageToWX.Req) WXAPIFactory.lastRequest;
			assertEquals(target == 1 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline, wechat.scene);
			assertEquals(name, wechat.message.title);
			assertEquals(link, wechat.message.mediaObject.webpageUrl);
			assertNotNull(wechat.message.thumbData);
		}

		// QQ and Qzone receive the image as a server URL, not as bytes. Qzone takes it as the
		// first entry of a list.
		String image = "http://" + RuntimeEnvironment.getApplication().getString(R.string.server_host) + "/images/p101.png";
		share(screen, 3);
		assertEquals(name, Tencent.sharedToQQ.getString("title"));
		assertEquals(link, Tencent.sharedToQQ.getString("targetUrl"));
		assertEquals(image, Tencent.sharedToQQ.getString("imageUrl"));
		share(screen, 4);
		assertEquals(link, Tencent.sharedToQzone.getString("targetUrl"));
		assertEquals(image, Tencent.sharedToQzone.getStringArrayList("imageUrl").get(0));
	}

	/** Opens the share sheet from the title bar and taps the target at this place. */
	private void share(GoodsDetail screen, int target) {
		// On this screen the title bar's cart_btn opens the share sheet directly.
		screen.findViewById(R.id.cart_btn).performClick();
		shareTo(screens, screen, target);
	}

	/** Taps the target at this place of the share sheet that the screen opened, the share SDKs' last requests cleared. */
	static void shareTo(Screens screens, Activity screen, int target) {
		// These are static fields, so clearing them keeps a request from an earlier tap from
		// passing the next assert.
		WeiboShareSDK.lastRequest = null;
		WXAPIFactory.lastRequest = null;
		Tencent.sharedToQQ = null;
		Tencent.sharedToQzone = null;
		SheraDialog sheet = screens.follow(screen, SheraDialog.class);
		((GridView) sheet.findViewById(R.id.gridview)).performItemClick(null, target, target);
		// The sheet closes itself once a target is picked.
		assertTrue(sheet.isFinishing());
	}
}
