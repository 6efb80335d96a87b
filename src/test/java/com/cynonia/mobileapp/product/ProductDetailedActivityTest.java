/*
 * Tests the ProductDetailedActivity product screen and its guest arrival-notice sheet against the
 * test shop server. open() starts the screen with a ProductInfo extra and waits for the bottom
 * bar. Cart, points exchange, buy now, favourites, notices and sharing are then checked against
 * the store's tables and the screen's labels. Favourites, the member's arrival notice, spec choice
 * and the share sheet reuse GoodsDetailTest's static helpers. Its own share() first goes through
 * the title bar's popup menu, because this screen opens the share sheet from a menu entry.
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
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.Screens;
import com.cynonia.mobileapp.ShopServerRule;
import com.cynonia.mobileapp.shopingcart.SettlementActivity;
import com.cynonia.mobileapp.shopingcart.ShoppingCartDialog;
import com.cynonia.mobileapp.util.dataobject.ProductInfo;
import com.cynonia.mobileapp.util.file.FileUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The detail screen the sale tab, the cart, collections, browse records and orders open
 * (ProductDetailedActivity), and its arrival-notice sheet for guests (ArrivalNoticeDialog).
 */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailedActivityTest {

	@Rule
	public ShopServerRule server = new ShopServerRule();
	@Rule
	public Screens screens = new Screens();

	/**
	 * The server host comes from app resources and is used to build the expected share links and
	 * image URLs.
	 */
	private final String host = RuntimeEnvironment.getApplication().getString(R.string.server_host);

	/** Opens the screen the way the collection and cart lists do: a ProductInfo with the goods id. */
	private ProductDetailedActivity open(String goodsId) throws Exception {
		// The ProductInfo carries only the goods id. Callers set further fields, such as
		// displaytag, through the second open().
		ProductInfo product = new ProductInfo();
		product.setGoodsid(goodsId);
		return open(product);
	}

	private ProductDetailedActivity open(ProductInfo product) throws Exception {
		ProductDetailedActivity screen = screens.start(ProductDetailedActivity.class, new Intent().putExtra("product", product));
		ShopServerRule.pumpUntil(() -> screen.findViewById(R.id.bottom_layout).getVisibility() == View.VISIBLE);
		return screen;
	}

	@Test
	public void showsTheProductAndAddsItToTheCart() throws Exception {
		server.logIn();
		ProductDetailedActivity screen = open("101");
		assertEquals("花漾保湿面霜 50ml", text(screen, R.id.head_title_txt));
		assertEquals("￥199.00", text(screen, R.id.pro_price_txt));
		// The cart badge stays hidden until something is added.
		assertFalse(shown(screen, R.id.number_txt));

		screen.findViewById(R.id.add_cart_layout).performClick();
		JsonArray carts = server.server().store.table("carts");
		ShopServerRule.pumpUntil(() -> carts.size() == 1 && shown(screen, R.id.number_txt));
		JsonObject line = carts.get(0).getAsJsonObject();
		assertEquals("1011", line.get("product_id").getAsString());
		assertEquals("1", line.get("quantity").getAsString());
		assertEquals("1", text(screen, R.id.number_txt));
		assertEquals("已添加到购物车", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void addingTheProductAgainRaisesTheCartBadgeByOne() throws Exception {
		server.logIn();
		ProductDetailedActivity screen = open("101");
		JsonArray carts = server.server().store.table("carts");
		screen.findViewById(R.id.add_cart_layout).performClick();
		ShopServerRule.pumpUntil(() -> carts.size() == 1 && shown(screen, R.id.number_txt));
		assertEquals("1", text(screen, R.id.number_txt));

		screen.findViewById(R.id.add_cart_layout).performClick();
		JsonObject line = carts.get(0).getAsJsonObject();
		// Waits for the stored quantity to reach 2 and for the badge to leave 1. A second add
		// raises the same line, so carts keeps one row.
		ShopServerRule.pumpUntil(() -> "2".equals(line.get("quantity").getAsString()) && !"1".equals(text(screen, R.id.number_txt)));
		assertEquals(1, carts.size());
		assertEquals("2", text(screen, R.id.number_txt));
	}

	@Test
	public void pointsExchangeBarAddsTheGiftLine() throws Exception {
		server.logIn();
		ProductInfo product = new ProductInfo();
		product.setGoodsid("101");
		// The integralExchange display tag brings up the points bar. A tap stores a gift line of
		// product 1011, quantity 1, and the three fields are checked as one joined string.
		product.setDisplaytag("integralExchange");
		ProductDetailedActivity screen = open(product);
		assertTrue(shown(screen, R.id.integral_bottom_layout));
		screen.findViewById(R.id.integral_bottom_layout).performClick();
		JsonArray carts = server.server().store.table("carts");
		ShopServerRule.pumpUntil(() -> carts.size() == 1);
		JsonObject line = carts.get(0).getAsJsonObject();
		assertEquals("gift 1011 1", line.get("type").getAsString() + " " + line.get("product_id").getAsString() + " "
				+ line.get("quantity").getAsString());
	}

	@Test
	public void buyNowTakesTheChosenSpecToTheCheckout() throws Exception {
		server.logIn();
		ProductDetailedActivity screen = open("103");
		ShoppingCartDialog sheet = screens.tap(screen, R.id.select_size_layout, ShoppingCartDialog.class);
		GoodsDetailTest.choose(sheet, "#02 豆沙");
		sheet.findViewById(R.id.que_btn_layout).performClick();
		// Buy now follows the spec confirmed in the sheet. Here the line lands in carts as product
		// 1032, and the checkout shows ￥119.
		screen.findViewById(R.id.buy_immediately_btn).performClick();
		ShopServerRule.pumpUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Activity checkout = screens.follow(screen, SettlementActivity.class);
		// the line at the price of the spec chosen, #02 (#01 costs ￥129)
		ShopServerRule.pumpUntil(() -> Screens.texts(checkout.getWindow().getDecorView()).contains("￥119"));
		assertEquals("1032", server.server().store.table("carts").get(0).getAsJsonObject().get("product_id").getAsString());
	}

	@Test
	public void guestsAddKeepsTheLineOnThePhone() throws Exception {
		ProductDetailedActivity screen = open("101");
		screen.findViewById(R.id.add_cart_layout).performClick();
		ShopServerRule.pumpUntil(() -> shown(screen, R.id.number_txt));
		// A guest's line stays in the perference shared preferences under shoppingCartDatas as
		// JSON with pid 1011, while the server's carts stay empty. The failure message is the
		// stored string.
		String local = screen.getSharedPreferences("perference", Context.MODE_PRIVATE).getString("shoppingCartDatas", "");
		assertTrue(local, local.contains("\"pid\":\"1011\""));
		assertEquals(0, server.server().store.table("carts").size());
	}

	@Test
	public void collectingAndUncollectingShowInTheFavourites() throws Exception {
		server.logIn();
		GoodsDetailTest.collectsAndUncollects101(open("101"), server.server().store.table("favorites"));
	}

	@Test
	public void outOfStockProductTakesTheMembersArrivalNotice() throws Exception {
		server.logIn();
		JsonObject notice = GoodsDetailTest.noticeOf104(open("104"), server.server().store.table("arrival_notices"));
		// The member's notice stores member_id 1, the logged-in member.
		assertEquals("1", notice.get("member_id").getAsString());
	}

	@Test
	public void guestsArrivalNoticeTakesAWellFormedContactOnly() throws Exception {
		ProductDetailedActivity screen = open("104");
		ArrivalNoticeDialog sheet = screens.tap(screen, R.id.arrival_notice_layout, ArrivalNoticeDialog.class);
		JsonArray notices = server.server().store.table("arrival_notices");

		// Each bad input sets its own label message: both fields empty, an email with nothing
		// after @, and a phone number too short. After a 300 ms pump no notice is stored and the
		// sheet stays open.
		submit(sheet, "", "");
		assertEquals("邮箱或手机号请至少填一项", text(sheet, R.id.email_lable));
		submit(sheet, "someone@", "");
		assertEquals("邮箱格式不正确", text(sheet, R.id.email_lable));
		submit(sheet, "", "1380013");
		assertEquals("手机号格式不正确", text(sheet, R.id.phone_lable));
		ShopServerRule.pumpFor(300);
		assertEquals(0, notices.size());
		assertFalse(sheet.isFinishing());

		// A well-formed phone alone is enough. The sheet closes, and the notice keeps goods 104
		// and the number.
		submit(sheet, "", "13900139000");
		ShopServerRule.pumpUntil(sheet::isFinishing);
		JsonObject notice = notices.get(0).getAsJsonObject();
		assertEquals("104", notice.get("goods_id").getAsString());
		assertEquals("13900139000", notice.get("phone").getAsString());
		assertEquals("已添加到货通知", ShadowToast.getTextOfLatestToast());
	}

	private static void submit(ArrivalNoticeDialog sheet, String email, String phone) {
		((TextView) sheet.findViewById(R.id.email_txt)).setText(email);
		((TextView) sheet.findViewById(R.id.phone_txt)).setText(phone);
		ArrayList<View> found = new ArrayList<View>();
		// The submit button is found by its string resource text in the sheet's decor view, and
		// the first match is clicked.
		sheet.getWindow().getDecorView().findViewsWithText(found, sheet.getString(R.string.product_submit),
				View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	@Test
	public void shareHandsTitleLinkAndPictureToEachTarget() throws Exception {
		ProductDetailedActivity screen = open("101");
		// This screen writes its share picture as temp.jpg, not temp_tysc.jpg as GoodsDetail does.
		File picture = new File(FileUtils.getThirdSharingPath() + "/temp.jpg");
		ShopServerRule.pumpUntil(picture::exists);
		String link = "http://" + host + "/index.php/product-101.html";
		// The texts are only checked to start with this title plus price, since more may follow
		// it.
		String title = "【花漾保湿面霜 50ml】,售价 ￥199";

		share(screen, 0);
		SendMultiMessageToWeiboRequest weibo = (SendMultiMessageToWeiboRequest) WeiboShareSDK.lastRequest;
		assertTrue(weibo.multiMessage.textObject.text.startsWith(title));
		assertEquals(link, weibo.multiMessage.mediaObject.actionUrl);
		assertNotNull(weibo.multiMessage.imageObject.imageData);
		// After a Weibo share this screen toasts 微博分享成功, not the 分享成功 that GoodsDetail shows.
		ShopServerRule.pumpUntil(() -> "微博分享成功".equals(ShadowToast.getTextOfLatestToast()));

		for (int target = 1; target <= 2; target++) {
			share(screen, target);
			SendMessageToWX.Req wechat = (SendMessageToWX.Req) WXAPIFactory.lastRequest;
			assertEquals(target == 1 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline, wechat.scene);
			assertTrue(wechat.message.title.startsWith(title));
			assertEquals(link, wechat.message.mediaObject.webpageUrl);
			assertNotNull(wechat.message.thumbData);
		}

		String image = "http://" + host + "/images/p101.png";
		share(screen, 3);
		assertTrue(Tencent.sharedToQQ.getString("title").startsWith(title));
		assertEquals(link, Tencent.sharedToQQ.getString("targetUrl"));
		assertEquals(image, Tencent.sharedToQQ.getString("imageUrl"));
		share(screen, 4);
		assertEquals(link, Tencent.sharedToQzone.getString("targetUrl"));
		assertEquals(image, Tencent.sharedToQzone.getStringArrayList("imageUrl").get(0));
	}

	/** Opens the title bar's menu, picks "分享" and taps the share target at this place. */
	private void share(ProductDetailedActivity screen, int target) {
		screen.findViewById(R.id.cart_btn).performClick();
		// cart_btn opens a popup menu whose first item must read 分享. Tapping it opens the share
		// sheet, which shareTo() then drives.
		ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("分享", ((TextView) menu.getChildAt(0)).getText().toString());
		menu.getChildAt(0).performClick();
		GoodsDetailTest.shareTo(screens, screen, target);
	}
}
