/*
 * Tests where taps on the home page's cards lead, and how the in-app web page handles links, the
 * back button and its script interface. Each destination is checked through the next started
 * activity and its string extras. Home is opened through TabViews and taps go through tap(), which
 * finds the nearest clickable view or list item for a text. extras() flattens chosen extras into
 * one string, so each destination is one assertion. The web tests call WebViewClient callbacks
 * directly and read the WebView through its shadow.
 */
package com.cynonia.mobileapp.util.dynamicLayout;

import static com.cynonia.mobileapp.Screens.next;
import static com.cynonia.mobileapp.ShopServerRule.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.Screens;
import com.cynonia.mobileapp.ShopServerRule;
import com.cynonia.mobileapp.product.GoodsDetail;
import com.cynonia.mobileapp.product.ImageTextDetailedActivity;
import com.cynonia.mobileapp.product.ProductDetailedActivity;
import com.cynonia.mobileapp.product.ProductListActivity;
import com.cynonia.mobileapp.tab.MainFragmentTabActivity;
import com.cynonia.mobileapp.tab.framentTab.TabViews;
import com.cynonia.mobileapp.user.UserInfoMainActivity;
import com.cynonia.mobileapp.util.dataobject.GoodsInfo;
import com.cynonia.mobileapp.util.dataobject.ProductInfo;
import com.cynonia.mobileapp.util.html.HtmlWebViewActivity;
import com.cynonia.mobileapp.util.store.SaSaStoreInfoMainActivity;
import com.cynonia.mobileapp.util.textslider.SliderLayout;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Where the home page's cards lead: the screens their taps open, the more-themes page
 * (DiscoverMoreActivity), the all-brands page (DiscoverThreeActivity), and the entries a web
 * page's script reaches through JavaScriptinterface.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class DiscoverPagesTest {

	@Rule
	public ShopServerRule server = new ShopServerRule();
	@Rule
	public Screens screens = new Screens();

	/**
	 * Set by openHome; the home tests call it before touching either.
	 */
	private MainFragmentTabActivity tabs;
	private View home;

	private void openHome() throws Exception {
		tabs = TabViews.openHome(screens);
		home = tabs.getWindow().getDecorView();
	}

	/** A tap on the text: on the view around it that takes taps, or on its item of a list. */
	private static void tap(View root, String text) {
		View v = TabViews.withText(root, text);
		// Climbs one parent at a time until a view has a click listener; a text inside a list row
		// has none, so meeting the AdapterView sends an item click for that row instead.
		while (!v.hasOnClickListeners()) {
			View parent = (View) v.getParent();
			if (parent instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) parent;
				list.performItemClick(v, list.getPositionForView(v), 0);
				return;
			}
			v = parent;
		}
		v.performClick();
	}

	/**
	 * Writes each key as key=value in the order given, joined by spaces. A missing extra prints
	 * null, and an empty one leaves nothing after the equals sign. An example is the face-cream
	 * card's topCategory=, followed by secondCategory=11.
	 */
	private static String extras(Intent intent, String... keys) {
		StringBuilder s = new StringBuilder();
		for (String key : keys) {
			s.append(key).append('=').append(intent.getStringExtra(key)).append(' ');
		}
		// trim drops the trailing space after the last pair.
		return s.toString().trim();
	}

	@Test
	public void homeCardsOpenWhatTheyPointAt() throws Exception {
		openHome();

		SliderLayout banner = TabViews.one(home, R.id.slider);
		banner.getSliderAt(0).getView().performClick();
		// The first banner slide must open goods detail for goods 101.
		assertEquals("101", ((GoodsInfo) next(tabs, GoodsDetail.class).getSerializableExtra("product")).getGoods_id());

		tap(home, "面霜");
		assertEquals("topCategory= secondCategory=11 name=面霜 loadtype=class",
				extras(next(tabs, ProductListActivity.class), "topCategory", "secondCategory", "name", "loadtype"));
		tap(home, "彩妆");
		assertEquals("secondCategory=2 loadtype=class", extras(next(tabs, ProductListActivity.class), "secondCategory", "loadtype"));
		tap(home, "#护肤#");
		assertEquals("secondCategory=12 name=#护肤#", extras(next(tabs, ProductListActivity.class), "secondCategory", "name"));
		// This card is tapped by its image id rather than by text.
		TabViews.one(home, R.id.iv_horizontal_img2).performClick();
		assertEquals("secondCategory=22 name=粉底", extras(next(tabs, ProductListActivity.class), "secondCategory", "name"));
		tap(home, "精华新品速递");
		assertEquals("key=精华 tag=like loadtype=search", extras(next(tabs, ProductListActivity.class), "key", "tag", "loadtype"));

		tap(home, "花漾保湿面霜 50ml");
		assertEquals("101", ((GoodsInfo) next(tabs, GoodsDetail.class).getSerializableExtra("product")).getGoods_id());
		tap(home, "花漾旗舰店");
		assertEquals("storeid=2", extras(next(tabs, SaSaStoreInfoMainActivity.class), "storeid"));
		tap(home, "美妆自营");
		assertEquals("storeid=1", extras(next(tabs, SaSaStoreInfoMainActivity.class), "storeid"));

		// the sale's case and the sale card's "more" turn to the sale tab
		tap(home, "更多");
		ShopServerRule.pumpUntil(() -> tabs.findViewById(R.id.tab_sale_txt).isSelected());
		// Returns to the home tab so the second tap finds the home cards again.
		tabs.findViewById(R.id.tab_home_txt).performClick();
		tap(home, "每日好价");
		ShopServerRule.pumpUntil(() -> tabs.findViewById(R.id.tab_sale_txt).isSelected());
		// After both taps no activity is pending, so they only switched tabs.
		assertNull(shadowOf(tabs).getNextStartedActivity());
	}

	@Test
	public void themesCardsMoreListsEveryThemeAndOpensItsGoods() throws Exception {
		openHome();
		tap(home, "更多主题");
		Intent intent = next(tabs, DiscoverMoreActivity.class);
		// The more-themes page is told it came from recomment.
		assertEquals("recomment", intent.getStringExtra("from"));

		// The page is started from the captured intent so it gets the extras the home card sent.
		DiscoverMoreActivity page = screens.start(DiscoverMoreActivity.class, intent);
		AdapterView<?> themes = page.findViewById(R.id.theme_listview);
		pumpUntil(() -> themes.getAdapter().getCount() > 0);
		// A short extra pump after the first rows arrive, before the titles are read in order.
		ShopServerRule.pumpFor(100);
		assertEquals(Arrays.asList("#面霜#", "#精华#", "#口红#", "#粉底#"), TabViews.texts(themes, R.id.title));

		// A theme opens the product list by class with its category number and its name without
		// the # marks.
		tap(themes, "#口红#");
		assertEquals("secondCategory=21 name=口红 loadtype=class",
				extras(next(page, ProductListActivity.class), "secondCategory", "name", "loadtype"));
	}

	@Test
	public void allBrandsTitleListsTheStoresAndOpensOne() throws Exception {
		openHome();
		tap(home, "全部品牌");
		Intent intent = next(tabs, DiscoverThreeActivity.class);
		// The all-brands title passes tag store and its own title as name.
		assertEquals("tag=store name=全部品牌", extras(intent, "tag", "name"));

		DiscoverThreeActivity page = screens.start(DiscoverThreeActivity.class, intent);
		AdapterView<?> stores = page.findViewById(R.id.store_gridview);
		pumpUntil(() -> stores.getAdapter().getCount() > 0);
		ShopServerRule.pumpFor(100);
		// by their names' first letters
		assertEquals(Arrays.asList("花漾旗舰店", "美妆自营"), TabViews.texts(stores, R.id.price_txt));
		// empty_txt stays hidden once stores are listed.
		assertEquals(View.GONE, page.findViewById(R.id.empty_txt).getVisibility());

		tap(stores, "花漾旗舰店");
		assertEquals("storeid=2", extras(next(page, SaSaStoreInfoMainActivity.class), "storeid"));
	}

	@Test
	public void pageScriptOpensTheAppsScreens() throws Exception {
		HtmlWebViewActivity page = screens.start(HtmlWebViewActivity.class, new Intent()
				.putExtra("url", server.server().address() + "/index.php/product-101.html").putExtra("name", "花漾品牌日"));
		WebView web = Screens.first(page.getWindow().getDecorView(), WebView.class::isInstance);
		// The page registers a JavaScriptinterface under the name mobile, the name a page's script
		// uses.
		JavaScriptinterface mobile = (JavaScriptinterface) shadowOf(web).getJavascriptInterface("mobile");

		// Each entry code with its JSON argument opens one screen. OPE001 opens product detail.
		// OPE002 opens image-text detail with the id as both pkid and pubid. OPE003 opens a user
		// home, and OPE004 a store with tag store and its name.
		mobile.openactity("OPE001", "{\"pkid\":\"101\"}");
		assertEquals("101", ((ProductInfo) next(page, ProductDetailedActivity.class).getSerializableExtra("product")).getGoodsid());
		mobile.openactity("OPE002", "{\"pkid\":\"p1\"}");
		assertEquals("pkid=p1 pubid=p1", extras(next(page, ImageTextDetailedActivity.class), "pkid", "pubid"));
		mobile.openactity("OPE003", "{\"pfid\":\"u1\"}");
		assertEquals("pfid=u1", extras(next(page, UserInfoMainActivity.class), "pfid"));
		mobile.openactity("OPE004", "{\"storeid\":\"2\",\"storename\":\"花漾旗舰店\"}");
		assertEquals("storeid=2 tag=store name=花漾旗舰店",
				extras(next(page, SaSaStoreInfoMainActivity.class), "storeid", "tag", "name"));

		// an unknown entry and a broken argument open nothing
		mobile.openactity("OPE009", "{\"pkid\":\"101\"}");
		mobile.openactity("OPE001", "{pkid");
		// Checked after both calls, so neither may start an activity.
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void theBackButtonGoesBackOnceALinkIsFollowed() throws Exception {
		String first = server.server().address() + "/index.php/product-101.html";
		HtmlWebViewActivity page = screens.start(HtmlWebViewActivity.class, new Intent().putExtra("url", first));
		WebView web = Screens.first(page.getWindow().getDecorView(), WebView.class::isInstance);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// The shadow reports it can go back from the start, so only whether the shown page is the
		// first URL decides what retreat does.
		shadowOf(web).setCanGoBack(true);
		client.onPageStarted(web, first, null);

		page.findViewById(R.id.retreat_btn).performClick();
		// On the first page retreat must not go back.
		assertEquals(0, shadowOf(web).getGoBackInvocations());
		String second = server.server().address() + "/index.php/product-102.html";
		// Following a link and starting the second page makes retreat go back once.
		client.shouldOverrideUrlLoading(web, second);
		client.onPageStarted(web, second, null);
		page.findViewById(R.id.retreat_btn).performClick();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		// the back key, away from the first page, goes back too rather than closing the screen
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(2, shadowOf(web).getGoBackInvocations());
		assertFalse(page.isFinishing());
	}

	@Test
	public void onlyTheShopsOwnPagesReachTheAppsScreens() throws Exception {
		String shop = server.server().address();
		HtmlWebViewActivity page = screens.start(HtmlWebViewActivity.class, new Intent()
				.putExtra("url", shop + "/index.php/product-101.html").putExtra("name", "花漾品牌日"));
		WebView web = Screens.first(page.getWindow().getDecorView(), WebView.class::isInstance);
		WebViewClient client = shadowOf(web).getWebViewClient();

		// A link off the shop's address must still load in the web view, but the mobile interface
		// must be removed so that page's script cannot reach it.
		client.shouldOverrideUrlLoading(web, "http://outside.example/offer.html");
		assertEquals("http://outside.example/offer.html", shadowOf(web).getLastLoadedUrl());
		assertNull(shadowOf(web).getJavascriptInterface("mobile"));
		client.shouldOverrideUrlLoading(web, shop + "/index.php/product-102.html");
		// Following a shop page again registers the interface.
		assertNotNull(shadowOf(web).getJavascriptInterface("mobile"));
	}
}
