package com.cynonia.mobileapp.shopingcart;

import com.google.gson.JsonObject;

import shopserver.Store;

/** Test helper: the seed account's cart lines and addresses in the server stand-in's store. */
public final class CartTestData {

	private CartTestData() {
	}

	/** Puts quantity of the product in the seed account's cart, as the stand-in keeps cart lines. */
	public static JsonObject putInCart(Store store, String goodsId, String productId, int quantity) {
		JsonObject line = new JsonObject();
		line.addProperty("member_id", "1");
		line.addProperty("obj_ident", "goods_" + goodsId + "_" + productId);
		line.addProperty("type", "goods");
		line.addProperty("goods_id", goodsId);
		line.addProperty("product_id", productId);
		line.addProperty("quantity", String.valueOf(quantity));
		line.addProperty("seckill_id", "");
		line.addProperty("isselect", "0");
		store.table("carts").add(line);
		return line;
	}

	/** The seed account's cart line of the product, or null. */
	public static JsonObject cartLine(Store store, String goodsId, String productId) {
		return store.find("carts", "obj_ident", "goods_" + goodsId + "_" + productId);
	}

	/** Adds a delivery address (not the default) to the seed account, as the stand-in keeps them. */
	public static JsonObject addAddress(Store store, String addrId, String name, String addr, String regionId) {
		JsonObject address = new JsonObject();
		address.addProperty("addr_id", addrId);
		address.addProperty("member_id", "1");
		address.addProperty("name", name);
		address.addProperty("mobile", "13912345678");
		address.addProperty("zip", "200001");
		address.addProperty("addr", addr);
		address.addProperty("region_id", regionId);
		address.addProperty("def_addr", "0");
		store.table("addresses").add(address);
		return address;
	}
}
