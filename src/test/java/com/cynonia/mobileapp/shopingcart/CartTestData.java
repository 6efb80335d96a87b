package com.cynonia.mobileapp.shopingcart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.Screens;
import com.cynonia.mobileapp.ShopServerRule;
import com.google.gson.JsonObject;

import shopserver.Store;

/**
 * Test helper of the cart tests: the seed account's cart lines and addresses in the server
 * stand-in's store, and the product a cart line opens.
 */
public final class CartTestData {

	private CartTestData() {
	}

	/** Puts quantity of the product in the seed account's cart, as the stand-in keeps cart lines. */
	public static JsonObject putInCart(Store store, String goodsId, String productId, int quantity) {
		return store.add("carts", "member_id", "1", "obj_ident", "goods_" + goodsId + "_" + productId, "type", "goods",
				"goods_id", goodsId, "product_id", productId, "quantity", String.valueOf(quantity), "seckill_id", "",
				"isselect", "0");
	}

	/** The seed account's cart line of the product, or null. */
	public static JsonObject cartLine(Store store, String goodsId, String productId) {
		return store.find("carts", "obj_ident", "goods_" + goodsId + "_" + productId);
	}

	/** Taps the first line of the cart screen's (or tab's) list and starts the product screen it opens. */
	public static <T extends Activity> T openFirstLine(Screens screens, Activity cart, Class<T> product) throws Exception {
		ListView list = Screens.list(cart);
		ShopServerRule.pumpUntil(() -> Screens.row(list, 0) != null);
		Screens.row(list, 0).findViewById(R.id.content_layout).performClick();
		ShopServerRule.pumpUntil(() -> shadowOf(cart).peekNextStartedActivity() != null);
		return screens.follow(cart, product);
	}

	/** Adds a delivery address (not the default) to the seed account, as the stand-in keeps them. */
	public static JsonObject addAddress(Store store, String addrId, String name, String addr, String regionId) {
		return store.add("addresses", "addr_id", addrId, "member_id", "1", "name", name, "mobile", "13912345678",
				"zip", "200001", "addr", addr, "region_id", regionId, "def_addr", "0");
	}
}
