/*
 * Part of the shop's server stand-in: the cart, checkout, delivery addresses and orders.
 *
 * One cart per member (table "carts": a line per obj_ident "<type>_<goods_id>_<product_id>" with
 * its quantity and whether it is chosen for checkout, isselect "0"), answered by both the
 * /customize/control calls (addEcSaSaCart, getEcSaSaCartInfo, updateEcSaSaCart, removeEcSaCart,
 * gotoEcSacount, updateEcSaPrice, createEcOrder...) and the open API's cart.* methods. A "buy
 * now" of the stores' screen (cart.set_cart status fastbuy) goes to a one-line cart of its own
 * (table "fastbuy") that checkout and order.create use with isfastbuy=true. A coupon code put in
 * the cart (table "cart_coupons") takes its discount off when the goods reach its minimum.
 *
 * Prices: a line costs its product's price (a time-limited sale's price for seckill lines);
 * "gift" lines are bought with points: 10 points a yuan of the price. Delivery (table
 * "shippings") is free from a delivery type's free_over amount; order promotions (table
 * "order_promotions") take their discount off from their min_amount. Points pay at most 20% of
 * the goods after discounts, 100 points a yuan. The checkout's choices (address, delivery,
 * payment, points) are kept per member (table "checkout_state") until the order is made.
 *
 * Orders (table "orders") hold member_id, order_id, createtime, status, pay_status,
 * ship_status, payment, store, the amounts, the receiver and the bought items; making one takes
 * its lines out of the cart, the stock off the products and the points off the member.
 * Addresses are kept in table "addresses" (region names from table "regions").
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every table is a list of JsonObject rows that handlers change in place. Numbers are kept as
 * strings and read back through intOf, longOf and doubleOf. A missing or unparsable field
 * therefore counts as zero, or as the default the caller gives, rather than failing.
 */
public class Cart {

	/** Yuan a point is worth. */
	static final double POINT_RATE = 0.01;
	/** Share of the goods (after discounts) that points may pay. */
	static final double POINT_SHARE = 0.2;
	/** Points a yuan of a points-exchange ("gift") product's price costs. */
	static final int GIFT_POINTS_PER_YUAN = 10;
	/** Yuan to US dollars, for payments in USD. */
	static final double USD_RATE = 0.14;

	/**
	 * Binds each /customize/control path and each open-API method name to a handler. Most handlers
	 * first resolve the member with store.userOf and answer a log-in message when that gives null,
	 * before any table is read or changed.
	 */
	static void register(ShopServer server) {
		final Store store = server.store;

		// ---- adding to the cart ----
		ShopServer.Api add = req -> {
			JsonObject user = store.userOf(req);
			if (user == null) {
				return msg("请先登录");
			}
			// An empty type means a plain goods line. Type "coupon" adds no line at all: goodsid
			// then carries a coupon code for useCoupon.
			String type = req.param("type").isEmpty() ? "goods" : req.param("type");
			if (type.equals("coupon")) {
				return msg(useCoupon(store, user, req.param("goodsid")));
			}
			// A missing or unparsable number counts as 1. intOf truncates, so "2.7" adds 2.
			String error = addLine(store, user, type, req.param("goodsid"), req.param("productid"),
					intOf(req.param("number"), 1), req.param("seckill_id"), req.param("isselect"));
			JsonObject answer = msg(error == null ? "succ" : error);
			// cart_number is sent even when the add failed. It is the sum of quantities, not the
			// count of lines: lines of 2 and 3 give 5.
			answer.addProperty("cart_number", cartNumber(lines(store, user)));
			return answer;
		};
		// Three paths share one handler, so nowEcGoBuy also adds to the ordinary cart rather than
		// to the fastbuy table.
		server.path("/customize/control/addEcSaSaCart", add);
		server.path("/customize/control/addEcCart", add);
		server.path("/customize/control/nowEcGoBuy", add);
		server.path("/customize/control/updateCart", req -> {
			JsonObject user = store.userOf(req);
			if (user == null) {
				return msg("请先登录");
			}
			// Any value but "1" stores "0", and chosen() takes "0" lines for checkout. "1"
			// therefore takes a line out of checkout.
			String isselect = "1".equals(req.param("isselect")) ? "1" : "0";
			for (JsonObject line : lines(store, user)) {
				// Tag "all" changes every line of the member. Otherwise only the line with that
				// exact obj_ident changes, and an unknown objIdent still answers "succ".
				if ("all".equals(req.param("tag")) || str(line, "obj_ident").equals(req.param("objIdent"))) {
					line.addProperty("isselect", isselect);
				}
			}
			return msg("succ");
		});

		// ---- the cart ----
		server.path("/customize/control/getEcSaSaCartInfo", req -> {
			JsonObject user = store.userOf(req);
			JsonObject answer = new JsonObject();
			List<JsonObject> lines = user == null ? new ArrayList<JsonObject>() : lines(store, user);
			if (lines.isEmpty()) {
				answer.addProperty("message", user == null ? "请先登录" : "购物车是空的");
				// An anonymous member and an empty cart both answer an explicit JSON null result,
				// told apart only by the message.
				answer.add("result", null);
				return answer;
			}
			answer.addProperty("message", "");
			answer.add("result", cartResult(store, user, lines, false));
			return answer;
		});
		server.path("/customize/control/updateEcSaSaCart", req -> {
			JsonObject user = store.userOf(req);
			JsonObject answer = new JsonObject();
			if (user == null) {
				return retCode(answer, "请先登录", "-1");
			}
			JsonObject line = line(store, user, req.param("objIdent"));
			int num = intOf(req.param("num"), 0);
			// Errors are checked in order: no such line, then a quantity below 1, then stock (code
			// -3). Stock is only asked when a line exists. Example: num 5 against a stock of 4
			// gives "-3" and leaves the quantity unchanged.
			String error = line == null ? "购物车中没有该商品" : num < 1 ? "数量不能小于1" : null;
			if (error == null && num > stock(store, line)) {
				return retCode(answer, "库存不足", "-3");
			}
			if (error != null) {
				return retCode(answer, error, "-1");
			}
			line.addProperty("quantity", String.valueOf(num));
			return retCode(answer, "succ", "0");
		});
		server.path("/customize/control/removeEcSaCart", req -> {
			JsonObject user = store.userOf(req);
			if (user == null) {
				return msg("请先登录");
			}
			// With tag "coupon" the objIdent must be the "coupon_<no>" ident that useCoupon
			// writes.
			String table = "coupon".equals(req.param("tag")) ? "cart_coupons" : "carts";
			boolean removed = removeWhere(store.table(table), str(user, "memberid"), req.param("objIdent"));
			return msg(removed ? "succ" : "删除失败");
		});

		// ---- checkout ----
		server.path("/customize/control/gotoEcSacount", req -> {
			JsonObject user = store.userOf(req);
			if (user == null) {
				JsonObject answer = new JsonObject();
				answer.addProperty("message", "请先登录");
				return answer;
			}
			// This checkout always takes the chosen lines of the cart, never the fastbuy line.
			// With an empty cart it still answers a result with zero amounts.
			List<JsonObject> lines = chosen(store, user, "", false);
			JsonObject answer = new JsonObject();
			answer.addProperty("message", lines.isEmpty() ? "购物车是空的" : "");
			answer.add("result", cartResult(store, user, lines, true));
			return answer;
		});
		server.path("/customize/control/updateEcSaPrice", req -> {
			JsonObject user = store.userOf(req);
			JsonObject answer = new JsonObject();
			if (user == null) {
				answer.addProperty("flag", "false");
				answer.addProperty("message", "请先登录");
				return answer;
			}
			JsonObject state = state(store, user);
			// Only keys present in the request overwrite the stored choices. A call that sends
			// just "shipping" keeps the address, currency and points chosen before, since the
			// state row lives until finishOrder resets dis_point.
			for (String key : new String[] { "address", "area_id", "shipping", "payment", "currency", "dis_point" }) {
				if (req.params.containsKey(key)) {
					state.addProperty(key, req.param(key));
				}
			}
			JsonObject result = new JsonObject();
			result.add("order_detail", orderDetail(store, user, chosen(store, user, "", false)));
			answer.addProperty("flag", "true");
			answer.addProperty("message", "");
			answer.add("result", result);
			return answer;
		});
		server.path("/customize/control/getECMaxdeductmember", req -> {
			JsonObject user = store.userOf(req);
			JsonObject answer = new JsonObject();
			double total = doubleOf(req.param("totalamount"));
			// At most the member's points, and at most 20% of totalamount at 100 points a yuan.
			// Example: 500 points with a total of 100 gives min(500, 2000) = 500.
			int points = user == null ? 0 : Math.min(intOf(str(user, "point"), 0),
					(int) Math.floor(total * POINT_SHARE / POINT_RATE));
			answer.addProperty("point", points);
			return answer;
		});
		server.path("/customize/control/createEcOrder", req -> createEcOrder(store, req));
		server.path("/customize/control/updateOrderPlayMethod", req -> {
			JsonObject user = store.userOf(req);
			JsonObject order = store.find("orders", "order_id", req.param("orderno"));
			JsonObject answer = new JsonObject();
			// Only the member's own order may change its payment, and only while pay_status is
			// still "0" (unpaid).
			if (user == null || order == null || !str(order, "member_id").equals(str(user, "memberid"))
					|| !"0".equals(str(order, "pay_status"))) {
				answer.addProperty("flag", "false");
				return answer;
			}
			// paymethod wins; payment is used only when paymethod is empty.
			order.addProperty("payment", req.param("paymethod").isEmpty() ? req.param("payment") : req.param("paymethod"));
			answer.addProperty("flag", "true");
			return answer;
		});

		// ---- coupons ----
		server.path("/customize/control/getMyEcCouponList", req -> {
			JsonObject user = store.userOf(req);
			JsonArray list = new JsonArray();
			if (user != null) {
				// An optional coupon code narrows the list to that coupon number, compared
				// ignoring case.
				String code = req.param("couponcode").trim();
				long now = System.currentTimeMillis() / 1000;
				for (JsonElement e : store.table("member_coupons")) {
					JsonObject mc = e.getAsJsonObject();
					JsonObject coupon = store.find("coupons", "cpns_id", str(mc, "cpns_id"));
					// Times are seconds since the epoch. A to_time that does not parse reads 0, so
					// that coupon counts as expired. Used coupons and other members' rows are
					// skipped.
					if (coupon == null || !str(mc, "member_id").equals(str(user, "memberid"))
							|| !"0".equals(str(mc, "used")) || longOf(str(coupon, "to_time")) < now
							|| (!code.isEmpty() && !code.equalsIgnoreCase(str(mc, "coupon_no")))) {
						continue;
					}
					JsonObject item = new JsonObject();
					item.addProperty("couponsNo", str(mc, "coupon_no"));
					item.addProperty("desc", str(coupon, "name"));
					item.addProperty("price", str(coupon, "discount"));
					item.addProperty("fold", "");
					item.addProperty("imgurl", "");
					item.addProperty("startTime", str(coupon, "from_time"));
					item.addProperty("endTime", str(coupon, "to_time"));
					item.addProperty("useInstructions", str(coupon, "description"));
					item.addProperty("isUsed", "0");
					list.add(item);
				}
			}
			JsonObject answer = new JsonObject();
			// "fail" only means the filtered list is empty; couponlist is sent either way.
			answer.addProperty("result", list.size() > 0 ? "success" : "fail");
			answer.add("couponlist", list);
			return answer;
		});

		// ---- addresses ----
		server.path("/customize/control/getaddressInfo", req -> {
			JsonObject user = store.userOf(req);
			JsonObject result = new JsonObject();
			result.add("data", user == null ? new JsonArray() : addresses(store, user));
			JsonObject answer = new JsonObject();
			answer.add("result", result);
			return answer;
		});
		server.path("/customize/control/defaultReceiverInfo", req -> {
			JsonObject user = store.userOf(req);
			JsonObject answer = new JsonObject();
			// False when nobody is logged in or the address is not one of the member's own.
			boolean done = user != null && setDefault(store, user, req.param("addrId"));
			answer.addProperty("flag", done ? "true" : "false");
			answer.addProperty("message", done ? "设置成功" : "设置失败");
			return answer;
		});
		server.method("member.address.getlist", req -> {
			JsonObject user = store.userOf(req);
			if (user == null) {
				return open(false, "请先登录", null);
			}
			return open(true, "", addresses(store, user));
		});
		server.method("member.address.saveaddr", req -> saveAddress(store, req));
		server.method("member.address.deladdr", req -> {
			JsonObject user = store.userOf(req);
			// The address is looked up only among the member's rows, so another member's addr_id
			// answers "not found".
			JsonObject addr = user == null ? null : address(store, user, req.param("addr_id"));
			if (addr == null) {
				return open(false, "地址不存在", null);
			}
			store.table("addresses").remove(addr);
			// Deleting the default address makes the member's first remaining address the default,
			// so some address stays default while any are left.
			if ("1".equals(str(addr, "def_addr"))) {
				List<JsonObject> rest = memberRows(store, "addresses", user);
				if (!rest.isEmpty()) {
					rest.get(0).addProperty("def_addr", "1");
				}
			}
			return open(true, "删除成功", null);
		});
		server.method("member.address.setdefault", req -> {
			JsonObject user = store.userOf(req);
			boolean done = user != null && setDefault(store, user, req.param("addr_id"));
			return open(done, done ? "设置成功" : "地址不存在", null);
		});

		// ---- the stores' cart (open API) ----
		server.method("cart.set_cart", req -> {
			JsonObject user = store.userOf(req);
			if (user == null) {
				return open(false, "请先登录", null);
			}
			// parse gives an empty object for missing or bad JSON. goods_id and num then fall back
			// to the plain request params, while product_id comes only from the JSON.
			JsonObject products = parse(req.param("products"));
			String goodsId = products.has("goods_id") ? str(products, "goods_id") : req.param("goods_id");
			String productId = str(products, "product_id");
			int num = products.has("num") ? intOf(str(products, "num"), 1) : intOf(req.param("num"), 1);
			// A "buy now" replaces the member's earlier fastbuy line, because removeWhere with a
			// null ident drops them all. At most one fastbuy line exists per member. Its stock is
			// the product's own, as the line is always of type goods.
			if ("fastbuy".equals(req.param("status"))) {
				JsonObject product = product(store, goodsId, productId);
				if (product == null) {
					return open(false, "商品不存在", null);
				}
				if (num < 1 || num > intOf(str(product, "store"), 0)) {
					return open(false, "库存不足", null);
				}
				removeWhere(store.table("fastbuy"), str(user, "memberid"), null);
				JsonObject line = newLine(user, "goods", product, num, "");
				store.table("fastbuy").add(line);
				return open(true, "立即购买", null);
			}
			// Otherwise the product goes into the ordinary cart as a goods line chosen for
			// checkout (isselect "0").
			String error = addLine(store, user, "goods", goodsId, productId, num, "", "0");
			return open(error == null, error == null ? "加入购物车成功" : error, null);
		});
		server.method("cart.get_cart", req -> {
			JsonObject user = store.userOf(req);
			if (user == null) {
				return open(false, "请先登录", null);
			}
			List<JsonObject> lines = new ArrayList<JsonObject>();
			for (JsonObject line : lines(store, user)) {
				// Points-exchange lines are left out of the stores' cart, so its subtotal, count
				// and digest cover only lines paid in money.
				if (!"gift".equals(str(line, "type"))) {
					lines.add(line);
				}
			}
			JsonObject result = new JsonObject();
			result.add("enable_object", storesOf(store, lines));
			result.addProperty("subtotal_prefilter", money(goodsCost(store, lines)));
			result.addProperty("cart_number", cartNumber(lines));
			result.addProperty("md5_cart_info", md5(store, user, lines));
			return open(true, "", result);
		});
		server.method("cart.update_item", req -> {
			JsonObject user = store.userOf(req);
			if (user == null) {
				return open(false, "请先登录", null);
			}
			JsonObject line = line(store, user, req.param("obj_ident"));
			// The new quantity comes from the "object" JSON param. When it is missing it reads 0
			// and fails the below-1 check.
			int num = intOf(str(parse(req.param("object")), "quantity"), 0);
			if (line == null) {
				return open(false, "购物车中没有该商品", null);
			}
			if (num < 1) {
				return open(false, "数量不能小于1", null);
			}
			if (num > stock(store, line)) {
				return open(false, "库存不足", null);
			}
			line.addProperty("quantity", String.valueOf(num));
			return open(true, "修改成功", null);
		});
		server.method("cart.delete_item", req -> {
			JsonObject user = store.userOf(req);
			if (user == null) {
				return open(false, "请先登录", null);
			}
			boolean removed = removeWhere(store.table("carts"), str(user, "memberid"), req.param("obj_ident"));
			return open(removed, removed ? "删除成功" : "购物车中没有该商品", null);
		});
		server.method("cart.checkout", req -> {
			JsonObject user = store.userOf(req);
			if (user == null) {
				JsonObject answer = open(false, "请先登录", null);
				answer.addProperty("message", "请先登录");
				return answer;
			}
			// The chosen address is kept in the checkout state, where deliveryAddress reads it
			// below.
			if (!req.param("addr_id").isEmpty()) {
				state(store, user).addProperty("addr_id", req.param("addr_id"));
			}
			// Only the exact text "true" selects the fastbuy line; then obj_ident is ignored by
			// chosen().
			boolean fastbuy = "true".equals(req.param("isfastbuy"));
			List<JsonObject> lines = chosen(store, user, req.param("obj_ident"), fastbuy);
			JsonObject result = cartResult(store, user, lines, true);
			result.add("order_items", orderItems(store, lines));
			result.add("pay_info", store.table("payments"));
			result.add("delivery", deliveryAddress(store, user));
			result.add("money_format", moneyFormat());
			JsonObject answer = open(true, "", result);
			// open() already set msg to an empty string, so this answer carries both msg and
			// message.
			answer.addProperty("message", lines.isEmpty() ? "购物车是空的" : "");
			return answer;
		});
		server.method("order.create", req -> createStoreOrders(store, req));
	}

	// ---------------------------------------------------------------- cart lines

	/** The member's cart lines, in the order they were added. */
	static List<JsonObject> lines(Store store, JsonObject user) {
		return memberRows(store, "carts", user);
	}

	/**
	 * Returns the live row objects from the store, not copies. Handlers rely on this when they
	 * change a line's quantity or isselect in place.
	 */
	static List<JsonObject> memberRows(Store store, String table, JsonObject user) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : store.table(table)) {
			JsonObject row = e.getAsJsonObject();
			if (str(row, "member_id").equals(str(user, "memberid"))) {
				rows.add(row);
			}
		}
		return rows;
	}

	/**
	 * addLine keeps one line per obj_ident, so the first match is the only one.
	 */
	static JsonObject line(Store store, JsonObject user, String objIdent) {
		for (JsonObject line : lines(store, user)) {
			if (str(line, "obj_ident").equals(objIdent)) {
				return line;
			}
		}
		return null;
	}

	/**
	 * The lines a checkout takes: the fast-buy line, else the cart lines named (comma-separated
	 * obj_idents), else the chosen lines of the cart.
	 */
	static List<JsonObject> chosen(Store store, JsonObject user, String objIdents, boolean fastbuy) {
		if (fastbuy) {
			return memberRows(store, "fastbuy", user);
		}
		List<JsonObject> lines = new ArrayList<JsonObject>();
		List<String> named = new ArrayList<String>();
		// Example: "a, b,,c" names a, b and c. An empty string names nothing, which selects by
		// isselect below.
		for (String s : objIdents.split(",")) {
			if (!s.trim().isEmpty()) {
				named.add(s.trim());
			}
		}
		for (JsonObject line : lines(store, user)) {
			// Example: A has isselect "0" and B has "1". With no names the checkout gets [A]. With
			// names "B" it gets [B], whatever B's isselect.
			if (named.isEmpty() ? !"1".equals(str(line, "isselect")) : named.contains(str(line, "obj_ident"))) {
				lines.add(line);
			}
		}
		return lines;
	}

	/** The product by product id, else the goods' first product; null when neither exists. */
	static JsonObject product(Store store, String goodsId, String productId) {
		// A product id wins. Otherwise the first products row of the goods is used, found by
		// goods_id.
		JsonObject p = productId == null || productId.isEmpty() ? null : Product.item(store, productId);
		if (p == null && goodsId != null && !goodsId.isEmpty()) {
			p = store.find("products", "goods_id", goodsId);
		}
		return p;
	}

	static JsonObject newLine(JsonObject user, String type, JsonObject product, int num, String seckillId) {
		JsonObject line = new JsonObject();
		line.addProperty("member_id", str(user, "memberid"));
		// Example: goods 12, product 34 and type seckill give "seckill_12_34". The same product
		// added as goods and as seckill makes two separate lines.
		line.addProperty("obj_ident", type + "_" + str(product, "goods_id") + "_" + str(product, "product_id"));
		line.addProperty("type", type);
		line.addProperty("goods_id", str(product, "goods_id"));
		line.addProperty("product_id", str(product, "product_id"));
		line.addProperty("quantity", String.valueOf(num));
		line.addProperty("seckill_id", seckillId == null ? "" : seckillId);
		line.addProperty("isselect", "0");
		return line;
	}

	/** Adds num of the product to the cart (to its line when there is one); an error text or null. */
	static String addLine(Store store, JsonObject user, String type, String goodsId, String productId, int num,
			String seckillId, String isselect) {
		JsonObject product = product(store, goodsId, productId);
		if (product == null) {
			return "商品不存在";
		}
		// Any type but the four known ones is stored as goods.
		if (!type.equals("goods") && !type.equals("seckill") && !type.equals("gift") && !type.equals("combination")) {
			type = "goods";
		}
		// A seckill without a sale of these goods becomes a plain goods line, so its price and
		// stock are the product's own.
		if (type.equals("seckill") && seckill(store, seckillId, str(product, "goods_id")) == null) {
			type = "goods";
		}
		if (num < 1) {
			return "数量不能小于1";
		}
		// The existing line is found by the same ident newLine would build, so a repeated add
		// grows that line.
		JsonObject line = line(store, user, type + "_" + str(product, "goods_id") + "_" + str(product, "product_id"));
		int have = line == null ? 0 : intOf(str(line, "quantity"), 0);
		// When no line exists, the new line is built first only so stock() can read its type, ids
		// and sale. It joins the cart only after the stock check passes.
		JsonObject probe = line != null ? line : newLine(user, type, product, num, seckillId);
		// The check counts what is already in the cart. With 3 in the cart, 2 asked and a stock of
		// 4, 5 > 4 refuses the add and changes nothing.
		if (have + num > stock(store, probe)) {
			return "库存不足";
		}
		if (line == null) {
			line = probe;
			store.table("carts").add(line);
		} else {
			line.addProperty("quantity", String.valueOf(have + num));
		}
		// Every add sets isselect again, so adding to an existing line puts it back into checkout
		// unless "1" is sent.
		line.addProperty("isselect", "1".equals(isselect) ? "1" : "0");
		return null;
	}

	/** The time-limited sale of the goods (by its id, else any of the goods), or null. */
	static JsonObject seckill(Store store, String seckillId, String goodsId) {
		// A sale is found by its id first, else any sale row of the goods.
		JsonObject s = seckillId == null || seckillId.isEmpty() ? null : store.find("seckills", "seckill_id", seckillId);
		if (s == null) {
			s = store.find("seckills", "goods_id", goodsId);
		}
		// A sale that belongs to other goods is not used, so a wrong seckill_id falls back to null
		// rather than to another product's price.
		return s != null && str(s, "goods_id").equals(goodsId) ? s : null;
	}

	/** How many of the line's product can be bought: the product's stock (the sale's for seckill). */
	static int stock(Store store, JsonObject line) {
		JsonObject product = product(store, str(line, "goods_id"), str(line, "product_id"));
		// A missing product or an unparsable store field gives a stock of 0, so nothing of it can
		// be bought.
		int stock = product == null ? 0 : intOf(str(product, "store"), 0);
		if ("seckill".equals(str(line, "type"))) {
			JsonObject s = seckill(store, str(line, "seckill_id"), str(line, "goods_id"));
			if (s != null && s.has("stock")) {
				// A seckill line gets the smaller of the product's and the sale's stock: 10 and 3
				// give 3. A sale with no stock field leaves the product's stock.
				stock = Math.min(stock, intOf(str(s, "stock"), 0));
			}
		}
		return stock;
	}

	/** The price of one of the line's product: the sale's price for seckill lines. */
	static double unitPrice(Store store, JsonObject line) {
		JsonObject product = product(store, str(line, "goods_id"), str(line, "product_id"));
		double price = product == null ? 0 : doubleOf(str(product, "price"));
		if ("seckill".equals(str(line, "type"))) {
			JsonObject s = seckill(store, str(line, "seckill_id"), str(line, "goods_id"));
			if (s != null) {
				price = doubleOf(str(s, "price"));
			}
		}
		return price;
	}

	static int quantity(JsonObject line) {
		return intOf(str(line, "quantity"), 0);
	}

	/** Points the line costs (points-exchange lines only). */
	static int linePoints(Store store, JsonObject line) {
		// Points per unit are rounded before multiplying. Example: a price of 12.35 gives 123.5,
		// rounded to 124 points, and 2 units cost 248.
		return "gift".equals(str(line, "type")) ? (int) Math.round(unitPrice(store, line) * GIFT_POINTS_PER_YUAN)
				* quantity(line) : 0;
	}

	/** The goods' cost in yuan (points-exchange lines are paid with points). */
	static double goodsCost(Store store, List<JsonObject> lines) {
		double sum = 0;
		for (JsonObject line : lines) {
			if (!"gift".equals(str(line, "type"))) {
				sum += unitPrice(store, line) * quantity(line);
			}
		}
		// Rounding happens once on the sum, so 3 × 19.9 = 59.699999… becomes 59.7.
		return round2(sum);
	}

	static int cartNumber(List<JsonObject> lines) {
		int n = 0;
		for (JsonObject line : lines) {
			n += quantity(line);
		}
		return n;
	}

	/** A digest of the lines, so an order can tell the cart's goods changed after the checkout. */
	static String md5(Store store, JsonObject user, List<JsonObject> lines) {
		// The digest input is the member id, then "|<obj_ident>x<quantity>" for each line in
		// order, for example "m1|goods_1_2x3". Adding, removing or reordering lines, or changing
		// any quantity, changes it.
		StringBuilder sb = new StringBuilder(str(user, "memberid"));
		for (JsonObject line : lines) {
			sb.append('|').append(str(line, "obj_ident")).append('x').append(str(line, "quantity"));
		}
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : d) {
				// Each digest byte becomes two lowercase hex digits, 32 characters in all.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---------------------------------------------------------------- coupons and amounts

	/** Puts a member's coupon in the cart: "succ" or why not. */
	static String useCoupon(Store store, JsonObject user, String code) {
		JsonObject mc = null;
		// The code is compared ignoring case. When several unused rows match, the last one is
		// kept.
		for (JsonObject row : memberRows(store, "member_coupons", user)) {
			if (str(row, "coupon_no").equalsIgnoreCase(code) && "0".equals(str(row, "used"))) {
				mc = row;
			}
		}
		JsonObject coupon = mc == null ? null : store.find("coupons", "cpns_id", str(mc, "cpns_id"));
		long now = System.currentTimeMillis() / 1000;
		// This covers both a code with no unused row of the member and a row whose coupon
		// definition is gone.
		if (coupon == null) {
			return "优惠券不存在或已使用";
		}
		// The coupon is valid from from_time to to_time inclusive, in seconds. An unparsable
		// from_time reads 0 and always counts as started; an unparsable to_time reads 0 and always
		// counts as ended.
		if (longOf(str(coupon, "from_time")) > now || longOf(str(coupon, "to_time")) < now) {
			return "优惠券不在有效期内";
		}
		// The minimum is measured against the money cost of the lines now chosen for checkout.
		double goods = goodsCost(store, chosen(store, user, "", false));
		if (goods < doubleOf(str(coupon, "min_amount"))) {
			return "订单金额未满" + str(coupon, "min_amount") + "元，不能使用该优惠券";
		}
		// A member has one coupon in the cart at most: a new one replaces the old.
		removeWhere(store.table("cart_coupons"), str(user, "memberid"), null);
		JsonObject row = new JsonObject();
		row.addProperty("member_id", str(user, "memberid"));
		row.addProperty("obj_ident", "coupon_" + str(mc, "coupon_no"));
		row.addProperty("coupon_no", str(mc, "coupon_no"));
		row.addProperty("cpns_id", str(coupon, "cpns_id"));
		store.table("cart_coupons").add(row);
		return "succ";
	}

	/** The coupon in the member's cart, when the goods still reach its minimum. */
	static JsonObject cartCoupon(Store store, JsonObject user, double goods) {
		// The minimum is checked again at each use, so a coupon stops counting once the goods fall
		// below its min_amount. The first row that still qualifies is used.
		for (JsonObject row : memberRows(store, "cart_coupons", user)) {
			JsonObject coupon = store.find("coupons", "cpns_id", str(row, "cpns_id"));
			if (coupon != null && goods >= doubleOf(str(coupon, "min_amount"))) {
				return coupon;
			}
		}
		return null;
	}

	/** The order promotions the goods reach. */
	static List<JsonObject> promotions(Store store, double goods) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : store.table("order_promotions")) {
			JsonObject p = e.getAsJsonObject();
			// Every promotion whose min_amount is reached applies, and their discounts add up.
			if (goods >= doubleOf(str(p, "min_amount"))) {
				list.add(p);
			}
		}
		return list;
	}

	/** The discount of the order promotions and the cart's coupon. */
	static double orderDiscount(Store store, JsonObject user, double goods) {
		double d = 0;
		for (JsonObject p : promotions(store, goods)) {
			d += doubleOf(str(p, "discount"));
		}
		JsonObject coupon = cartCoupon(store, user, goods);
		if (coupon != null) {
			d += doubleOf(str(coupon, "discount"));
		}
		// The discount is capped at the goods: with goods of 50, promotions of 10 and 5 and a
		// coupon of 40, the sum of 55 becomes 50.
		return round2(Math.min(d, goods));
	}

	/** The member's checkout choices (address, delivery, payment, points), made when missing. */
	static JsonObject state(Store store, JsonObject user) {
		// There is one state row per member, created on first use and kept across checkouts.
		JsonObject state = store.find("checkout_state", "member_id", str(user, "memberid"));
		if (state == null) {
			state = new JsonObject();
			state.addProperty("member_id", str(user, "memberid"));
			store.table("checkout_state").add(state);
		}
		return state;
	}

	/** The delivery type: the chosen one (id or {"id":..} JSON), else the first. */
	static JsonObject shipping(Store store, String chosen) {
		String id = chosen == null ? "" : chosen;
		// The choice may be a plain dt_id or JSON carrying "id" or "dt_id".
		if (id.startsWith("{")) {
			JsonObject o = parse(id);
			id = o.has("id") ? str(o, "id") : str(o, "dt_id");
		}
		JsonObject s = store.find("shippings", "dt_id", id);
		// An empty or unknown choice falls back to the first delivery type. The result is null
		// only when the table is empty.
		if (s == null && store.table("shippings").size() > 0) {
			s = store.table("shippings").get(0).getAsJsonObject();
		}
		return s;
	}

	/** The fee of the delivery type for goods of this amount (free from its free_over). */
	static double freight(JsonObject shipping, double goods) {
		if (shipping == null) {
			return 0;
		}
		// A fee is free when goods >= free_over: with free_over 99, goods of 99 ship free. A type
		// without free_over always charges its money.
		if (shipping.has("free_over") && goods >= doubleOf(str(shipping, "free_over"))) {
			return 0;
		}
		return doubleOf(str(shipping, "money"));
	}

	/**
	 * The amounts of an order of the lines with the member's choices: goods, discounts, delivery,
	 * points (asked dis_point, kept within the member's points and the points share), and the total
	 * (in USD too when the payment is in USD).
	 */
	static JsonObject orderDetail(Store store, JsonObject user, List<JsonObject> lines) {
		JsonObject state = state(store, user);
		double goods = goodsCost(store, lines);
		double discount = orderDiscount(store, user, goods);
		double afterDiscount = goods - discount;
		// The free-delivery threshold is measured on the goods after discounts, not before.
		double freight = freight(shipping(store, str(state, "shipping")), afterDiscount);
		int giftPoints = 0;
		for (JsonObject line : lines) {
			giftPoints += linePoints(store, line);
		}
		// Points already owed for gift lines are taken off what may still pay money; the result is
		// never below 0.
		int memberPoints = Math.max(0, intOf(str(user, "point"), 0) - giftPoints);
		double maxDisMoney = round2(afterDiscount * POINT_SHARE);
		// The small epsilon keeps float error from dropping a point. Example: 123.45 after
		// discounts gives 24.69; 24.69 / 0.01 can land just below 2469, and the epsilon makes
		// floor give 2469.
		int maxPoints = (int) Math.floor(maxDisMoney / POINT_RATE + 1e-6);
		// Points used are dis_point kept within 0 and both limits. Example: asking 5000 with 800
		// spare points and a cap of 2469 uses 800.
		int usePoints = Math.max(0, Math.min(intOf(str(state, "dis_point"), 0), Math.min(memberPoints, maxPoints)));
		double pointMoney = round2(usePoints * POINT_RATE);
		// Continuing the example: 123.45 + 10 delivery − 8.00 for 800 points = 125.45. Points pay
		// at most 20% and delivery is not negative, so the total stays at or above 80% of the
		// discounted goods.
		double total = round2(afterDiscount + freight - pointMoney);
		boolean usd = "USD".equals(str(state, "currency"));

		JsonObject d = new JsonObject();
		d.addProperty("cost_item", money(goods));
		d.addProperty("pmt_order", money(discount));
		d.addProperty("pmt_amount", money(discount));
		d.addProperty("cost_freight", money(freight));
		d.addProperty("cost_payment", "0.00");
		d.addProperty("cost_tax", "0.00");
		d.addProperty("cost_protect", "0.00");
		d.addProperty("discount_rate", String.valueOf(POINT_RATE));
		d.addProperty("total_point", String.valueOf(memberPoints));
		d.addProperty("real_usage_point", String.valueOf(memberPoints));
		d.addProperty("total_dis_money", money(maxDisMoney));
		d.addProperty("total_real_dis_total_money", money(Math.min(maxDisMoney, memberPoints * POINT_RATE)));
		d.addProperty("total_dis_point", String.valueOf(usePoints));
		d.addProperty("total_discount_point_score", String.valueOf(usePoints));
		d.addProperty("total_dis_consume_money", money(pointMoney));
		d.addProperty("max_discount_value", money(maxDisMoney));
		d.addProperty("totalConsumeScore", String.valueOf(usePoints + giftPoints));
		// Points gained are the whole yuan of the total: 125.45 gains 125.
		d.addProperty("totalGainScore", String.valueOf((int) Math.floor(total)));
		d.addProperty("totalScore", String.valueOf(usePoints + giftPoints));
		d.addProperty("total_amount", money(total));
		// Only final_amount is converted: 125.45 × 0.14 = 17.563, shown as "17.56". total_amount
		// stays in yuan.
		d.addProperty("final_amount", money(usd ? total * USD_RATE : total));
		d.addProperty("cur_code", usd ? "USD" : "CNY");
		d.addProperty("cur_rate", usd ? String.valueOf(USD_RATE) : "1");
		d.addProperty("cur_display", usd ? "US$" : "￥");
		d.addProperty("currency", usd ? "USD" : "CNY");
		d.addProperty("no_shipping", lines.isEmpty());
		d.addProperty("tax_ratio", "0");
		d.addProperty("trigger_tax", "false");
		return d;
	}

	// ---------------------------------------------------------------- answers

	/** A product as the cart's lists carry it. */
	static JsonObject cartProduct(Store store, JsonObject line) {
		// A line whose product is gone still yields an entry: str() on a null product gives empty
		// fields.
		JsonObject product = product(store, str(line, "goods_id"), str(line, "product_id"));
		JsonObject p = new JsonObject();
		double unit = unitPrice(store, line);
		JsonObject price = new JsonObject();
		price.addProperty("price", money(unit));
		price.addProperty("buy_price", money(unit));
		price.addProperty("member_lv_price", money(unit));
		price.addProperty("mktprice", str(product, "mktprice"));
		price.addProperty("cost", money(unit));
		JsonObject shop = store.find("stores", "store_id", str(product, "store_id"));
		p.addProperty("name", str(product, "name"));
		p.addProperty("title", str(product, "name"));
		p.addProperty("pid", str(line, "goods_id"));
		p.addProperty("goods_id", str(line, "goods_id"));
		p.addProperty("product_id", str(line, "product_id"));
		p.addProperty("pimg", str(product, "image"));
		p.addProperty("image", str(product, "image"));
		p.add("price", price);
		p.addProperty("quantity", str(line, "quantity"));
		p.addProperty("spec", str(product, "spec"));
		p.addProperty("spec_info", str(product, "spec"));
		// Both stock fields are the line's buyable stock, which is limited by the sale for seckill
		// lines.
		p.addProperty("store", String.valueOf(stock(store, line)));
		p.addProperty("max_buy", String.valueOf(stock(store, line)));
		p.addProperty("store_info", shop == null ? "" : str(shop, "store_name"));
		p.addProperty("obj_ident", str(line, "obj_ident"));
		// A gift line's subtotal is its cost in points, not money.
		p.addProperty("subtotal", "gift".equals(str(line, "type")) ? String.valueOf(linePoints(store, line))
				: money(unit * quantity(line)));
		return p;
	}

	/**
	 * The cart (or a checkout) of the lines: the lines by kind under "object" (goods, seckill,
	 * combination, gift_score, coupon), the promotions, the totals and, for a checkout, the
	 * amounts (order_detail), the delivery types and the member's points.
	 */
	static JsonObject cartResult(Store store, JsonObject user, List<JsonObject> lines, boolean checkout) {
		JsonObject object = new JsonObject();
		// The four kinds are always present, even when empty; "coupon" is added below.
		for (String kind : new String[] { "goods", "seckill", "combination", "gift_score" }) {
			object.add(kind, new JsonArray());
		}
		JsonObject goodsPromotions = new JsonObject();
		for (JsonObject line : lines) {
			String type = str(line, "type");
			JsonObject entry = new JsonObject();
			entry.addProperty("obj_ident", str(line, "obj_ident"));
			entry.addProperty("obj_type", type);
			JsonObject items = new JsonObject();
			JsonArray products = new JsonArray();
			products.add(cartProduct(store, line));
			items.add("products", products);
			if (type.equals("combination")) {
				items.add("adjunct", new JsonArray());
			}
			entry.add("obj_items", items);
			// Gift lines are listed under gift_score. Any other type names its own array, which
			// exists because addLine stores only the four known types.
			String kind = type.equals("gift") ? "gift_score" : type;
			object.getAsJsonArray(kind).add(entry);
			JsonArray sales = new JsonArray();
			for (JsonElement e : store.table("goods_promotions")) {
				JsonObject gp = e.getAsJsonObject();
				// Goods promotions are shown only for plain goods lines, never for seckill,
				// combination or gift lines.
				if (str(gp, "goods_id").equals(str(line, "goods_id")) && type.equals("goods")) {
					JsonObject sale = new JsonObject();
					sale.addProperty("desc", str(gp, "desc"));
					JsonObject tag = new JsonObject();
					tag.addProperty("name", str(gp, "name"));
					tag.addProperty("tag_bgcolor", str(gp, "tag_bgcolor"));
					sale.add("tag_info", tag);
					sales.add(sale);
				}
			}
			// Only lines with at least one promotion get a key under promotion.goods.
			if (sales.size() > 0) {
				goodsPromotions.add(str(line, "obj_ident"), sales);
			}
		}
		double goods = goodsCost(store, lines);
		JsonArray coupons = new JsonArray();
		// The cart's coupon is listed only while it still applies to these lines' money cost.
		JsonObject coupon = cartCoupon(store, user, goods);
		for (JsonObject row : memberRows(store, "cart_coupons", user)) {
			if (coupon != null && str(row, "cpns_id").equals(str(coupon, "cpns_id"))) {
				JsonObject c = new JsonObject();
				c.addProperty("obj_ident", str(row, "obj_ident"));
				c.addProperty("cpns_id", str(coupon, "cpns_id"));
				c.addProperty("name", str(coupon, "name"));
				c.addProperty("description", str(coupon, "description"));
				c.addProperty("coupon", str(row, "coupon_no"));
				c.addProperty("obj_type", "coupon");
				c.addProperty("quantity", "1");
				c.addProperty("used", "false");
				coupons.add(c);
			}
		}
		object.add("coupon", coupons);

		JsonArray orderPromotions = new JsonArray();
		for (JsonObject p : promotions(store, goods)) {
			JsonObject o = new JsonObject();
			o.addProperty("name", str(p, "name"));
			o.addProperty("discount", str(p, "discount"));
			orderPromotions.add(o);
		}
		JsonObject promotion = new JsonObject();
		promotion.add("order", orderPromotions);
		promotion.add("goods", goodsPromotions);

		double discount = orderDiscount(store, user, goods);
		int points = 0;
		for (JsonObject line : lines) {
			points += linePoints(store, line);
		}
		JsonObject r = new JsonObject();
		r.addProperty("member_id", str(user, "memberid"));
		r.add("object", object);
		r.add("promotion", promotion);
		r.addProperty("subtotal", money(goods));
		r.addProperty("subtotal_price", money(goods));
		r.addProperty("subtotal_prefilter", money(goods));
		r.addProperty("subtotal_prefilter_after", money(goods - discount));
		r.addProperty("discount_amount", money(discount));
		r.addProperty("discount_amount_order", money(discount));
		r.addProperty("discount_amount_prefilter", "0.00");
		r.addProperty("subtotal_discount", money(discount));
		r.addProperty("promotion_subtotal", money(goods - discount));
		r.addProperty("subtotal_consume_score", String.valueOf(points));
		// Points gained here use goods after discounts only, without delivery or points, so they
		// can differ from order_detail's totalGainScore.
		r.addProperty("subtotal_gain_score", String.valueOf((int) Math.floor(goods - discount)));
		r.addProperty("items_quantity", String.valueOf(cartNumber(lines)));
		r.addProperty("cart_number", String.valueOf(cartNumber(lines)));
		r.addProperty("md5_cart_info", md5(store, user, lines));
		if (checkout) {
			r.add("order_detail", orderDetail(store, user, lines));
			JsonArray shippings = new JsonArray();
			for (JsonElement e : store.table("shippings")) {
				JsonObject s = e.getAsJsonObject();
				JsonObject o = new JsonObject();
				o.addProperty("dt_id", str(s, "dt_id"));
				o.addProperty("dt_name", str(s, "dt_name"));
				// Each delivery type's fee is computed on the discounted goods, as orderDetail
				// does.
				o.addProperty("money", money(freight(s, goods - discount)));
				o.addProperty("has_cod", str(s, "has_cod"));
				shippings.add(o);
			}
			r.add("shippings", shippings);
			JsonObject pointDis = new JsonObject();
			// Spare points are the member's points minus what the gift lines cost, never below 0.
			pointDis.addProperty("real_usage_point", String.valueOf(Math.max(0, intOf(str(user, "point"), 0) - points)));
			r.add("point_dis", pointDis);
		}
		return r;
	}

	/** The lines by store, as the stores' cart lists them. */
	static JsonArray storesOf(Store store, List<JsonObject> lines) {
		// LinkedHashMap keeps the stores in the order their first line appears.
		Map<String, JsonObject> stores = new LinkedHashMap<String, JsonObject>();
		for (JsonObject line : lines) {
			JsonObject product = product(store, str(line, "goods_id"), str(line, "product_id"));
			// A line whose product is gone has store_id "", and all such lines group under that
			// empty id.
			String storeId = str(product, "store_id");
			JsonObject s = stores.get(storeId);
			if (s == null) {
				JsonObject shop = store.find("stores", "store_id", storeId);
				s = new JsonObject();
				s.addProperty("store_id", storeId);
				s.addProperty("store_name", shop == null ? "" : str(shop, "store_name"));
				s.add("items", new JsonArray());
				stores.put(storeId, s);
			}
			JsonObject item = new JsonObject();
			JsonArray ps = new JsonArray();
			ps.add(cartProduct(store, line));
			item.add("product", ps);
			s.getAsJsonArray("items").add(item);
		}
		JsonArray a = new JsonArray();
		for (JsonObject s : stores.values()) {
			a.add(s);
		}
		return a;
	}

	/** The checkout's stores, each with one slip of its lines and the slip's delivery types. */
	static JsonArray orderItems(Store store, List<JsonObject> lines) {
		JsonArray result = new JsonArray();
		for (JsonElement e : storesOf(store, lines)) {
			JsonObject s = e.getAsJsonObject();
			String storeId = str(s, "store_id");
			double subtotal = 0;
			int count = 0;
			for (JsonObject line : lines) {
				JsonObject product = product(store, str(line, "goods_id"), str(line, "product_id"));
				// Gift lines appear in the slip's items but count toward neither the money
				// subtotal nor goods_count.
				if (str(product, "store_id").equals(storeId) && !"gift".equals(str(line, "type"))) {
					subtotal += unitPrice(store, line) * quantity(line);
					count += quantity(line);
				}
			}
			JsonArray shipping = new JsonArray();
			boolean first = true;
			for (JsonElement se : store.table("shippings")) {
				JsonObject sh = se.getAsJsonObject();
				JsonObject o = new JsonObject();
				o.addProperty("dt_id", str(sh, "dt_id"));
				o.addProperty("dt_name", str(sh, "dt_name"));
				// Each store's fee uses that store's own subtotal, with no order discount taken
				// off.
				o.addProperty("money", money(freight(sh, subtotal)));
				// The first delivery type is marked default, matching the fallback in shipping().
				o.addProperty("default_type", first ? "true" : "false");
				o.addProperty("protect", "false");
				o.addProperty("protect_money", "0");
				o.addProperty("protect_text", "");
				o.addProperty("is_self", "false");
				o.addProperty("store_id", storeId);
				shipping.add(o);
				first = false;
			}
			JsonObject slip = new JsonObject();
			// The "slip_<store_id>" id is the key order.create looks up in its shipping JSON to
			// learn each store's delivery choice.
			slip.addProperty("slip_id", "slip_" + storeId);
			slip.add("items", s.getAsJsonArray("items"));
			slip.add("shipping", shipping);
			JsonArray slips = new JsonArray();
			slips.add(slip);
			JsonObject item = new JsonObject();
			item.addProperty("store_id", storeId);
			item.addProperty("store_name", str(s, "store_name"));
			item.addProperty("store_count", "1");
			item.addProperty("goods_count", String.valueOf(count));
			item.addProperty("store_slip_subtotal", money(subtotal));
			item.addProperty("goods_preferential", "0.00");
			item.addProperty("coupon", "");
			item.add("slips", slips);
			result.add(item);
		}
		return result;
	}

	static JsonObject moneyFormat() {
		JsonObject f = new JsonObject();
		f.addProperty("cur_code", "CNY");
		f.addProperty("sign", "￥");
		f.addProperty("decimals", "2");
		f.addProperty("dec_point", ".");
		f.addProperty("thousands_sep", "");
		f.addProperty("fonttend_decimal_type", "0");
		f.addProperty("fonttend_decimal_remain", "2");
		return f;
	}

	// ---------------------------------------------------------------- addresses

	/** The member's addresses, each with its region's names. */
	static JsonArray addresses(Store store, JsonObject user) {
		JsonArray a = new JsonArray();
		for (JsonObject addr : memberRows(store, "addresses", user)) {
			a.add(addressView(store, addr));
		}
		return a;
	}

	static JsonObject address(Store store, JsonObject user, String addrId) {
		for (JsonObject addr : memberRows(store, "addresses", user)) {
			if (str(addr, "addr_id").equals(addrId)) {
				return addr;
			}
		}
		return null;
	}

	/** An address as the app reads it (AddressObj): the stored fields and its region's names. */
	static JsonObject addressView(Store store, JsonObject addr) {
		JsonObject region = store.find("regions", "region_id", str(addr, "region_id"));
		// A missing region leaves the names empty. Example: province P, city C, district D and
		// region 7 give area "mainland:P/C/D:7" and addr_region "P/C/D".
		String p = str(region, "province");
		String c = str(region, "city");
		String d = str(region, "district");
		JsonObject o = new JsonObject();
		o.addProperty("addr_id", str(addr, "addr_id"));
		o.addProperty("name", str(addr, "name"));
		o.addProperty("mobile", str(addr, "mobile"));
		o.addProperty("zip", str(addr, "zip"));
		o.addProperty("addr", str(addr, "addr"));
		o.addProperty("def_addr", str(addr, "def_addr"));
		o.addProperty("region_id", str(addr, "region_id"));
		o.addProperty("area_id", str(addr, "region_id"));
		o.addProperty("area", "mainland:" + p + "/" + c + "/" + d + ":" + str(addr, "region_id"));
		o.addProperty("addr_region", p + "/" + c + "/" + d);
		o.addProperty("addr_area", p + c + d);
		o.addProperty("regionPath", p + " " + c + " " + d);
		o.addProperty("regionPathSplit", p + "|" + c + "|" + d);
		return o;
	}

	/** The address to deliver to: the checkout's chosen one, else the default, else the first. */
	static JsonElement deliveryAddress(Store store, JsonObject user) {
		List<JsonObject> all = memberRows(store, "addresses", user);
		// The address chosen at checkout counts only while it is still one of the member's own.
		JsonObject chosen = address(store, user, str(state(store, user), "addr_id"));
		if (chosen == null) {
			// If several addresses are flagged default, the last one wins; setDefault itself
			// leaves only one.
			for (JsonObject a : all) {
				if ("1".equals(str(a, "def_addr"))) {
					chosen = a;
				}
			}
		}
		if (chosen == null && !all.isEmpty()) {
			chosen = all.get(0);
		}
		// With no address at all the delivery field is JSON null.
		return chosen == null ? null : addressView(store, chosen);
	}

	static boolean setDefault(Store store, JsonObject user, String addrId) {
		if (address(store, user, addrId) == null) {
			return false;
		}
		for (JsonObject a : memberRows(store, "addresses", user)) {
			// Every other address of the member is cleared, so exactly one default remains after
			// success.
			a.addProperty("def_addr", str(a, "addr_id").equals(addrId) ? "1" : "0");
		}
		return true;
	}

	/** member.address.saveaddr: a new address, or the changed one of addr_id. */
	static Object saveAddress(Store store, Request req) {
		JsonObject user = store.userOf(req);
		if (user == null) {
			return open(false, "请先登录", null);
		}
		// An empty addr_id makes a new address; an addr_id that is not the member's is refused
		// rather than created.
		JsonObject addr = req.param("addr_id").isEmpty() ? null : address(store, user, req.param("addr_id"));
		if (!req.param("addr_id").isEmpty() && addr == null) {
			return open(false, "地址不存在", null);
		}
		String regionId = req.param("region_id");
		// When editing, an omitted region keeps the stored one.
		if (regionId.isEmpty() && addr != null) {
			regionId = str(addr, "region_id");
		}
		// The checks run in order name, mobile, region, street address, and the first failure is
		// the one answered.
		if (req.param("name").trim().isEmpty()) {
			return open(false, "请填写收件人", null);
		}
		if (req.param("mobile").trim().isEmpty()) {
			return open(false, "请填写联系电话", null);
		}
		if (store.find("regions", "region_id", regionId) == null) {
			return open(false, "请选择所在地区", null);
		}
		if (req.param("addr").trim().isEmpty()) {
			return open(false, "请填写详细地址", null);
		}
		if (addr == null) {
			addr = new JsonObject();
			addr.addProperty("addr_id", store.newId());
			addr.addProperty("member_id", str(user, "memberid"));
			// A member's first address becomes the default.
			addr.addProperty("def_addr", memberRows(store, "addresses", user).isEmpty() ? "1" : "0");
			store.table("addresses").add(addr);
		}
		// The row is already in the table, so these writes take effect there for new and edited
		// addresses alike.
		addr.addProperty("name", req.param("name").trim());
		addr.addProperty("mobile", req.param("mobile").trim());
		// The request param is zipcode, but it is stored as zip.
		addr.addProperty("zip", req.param("zipcode").trim());
		addr.addProperty("addr", req.param("addr").trim());
		addr.addProperty("region_id", regionId);
		// The address just written is the one the member's checkout delivers to.
		state(store, user).addProperty("addr_id", str(addr, "addr_id"));
		JsonObject result = new JsonObject();
		result.addProperty("addr_id", str(addr, "addr_id"));
		return open(true, "保存成功", result);
	}

	// ---------------------------------------------------------------- orders

	/** /customize/control/createEcOrder: one order of the chosen cart lines. */
	static Object createEcOrder(Store store, Request req) {
		JsonObject user = store.userOf(req);
		JsonObject answer = new JsonObject();
		answer.addProperty("flag", "false");
		if (user == null) {
			answer.addProperty("message", "请先登录");
			return answer;
		}
		List<JsonObject> lines = chosen(store, user, "", false);
		JsonObject delivery = parse(req.param("delivery"));
		JsonObject payment = parse(req.param("payment"));
		// Errors are checked in order: empty checkout, a digest that differs from the one the app
		// got at checkout, no receiver name or address, then stock. Any change to the chosen lines
		// after checkout refuses the order.
		String error = lines.isEmpty() ? "购物车是空的"
				: !md5(store, user, lines).equals(req.param("md5_cart_info")) ? "购物车已变化，请重新结账"
				: str(delivery, "ship_name").isEmpty() || str(delivery, "ship_addr").isEmpty() ? "请选择收货地址"
				: outOfStock(store, lines);
		if (error != null) {
			answer.addProperty("message", error);
			return answer;
		}
		JsonObject state = state(store, user);
		// The payment's points and currency are stored before the amounts are worked out, so
		// orderDetail uses them.
		if (payment.has("dis_point")) {
			state.addProperty("dis_point", str(payment, "dis_point"));
		}
		if (payment.has("currency")) {
			state.addProperty("currency", str(payment, "currency"));
		}
		JsonObject detail = orderDetail(store, user, lines);
		int points = intOf(str(detail, "totalConsumeScore"), 0);
		// totalConsumeScore is points for money plus gift points. It can pass the balance only
		// when gift lines alone cost more: 300 gift points with 200 held is refused.
		if (points > intOf(str(user, "point"), 0)) {
			answer.addProperty("message", "积分不足");
			return answer;
		}
		JsonObject order = newOrder(store, user, lines, detail, str(payment, "pay_app_id"));
		order.addProperty("ship_name", str(delivery, "ship_name"));
		order.addProperty("ship_mobile", str(delivery, "ship_mobile"));
		order.addProperty("ship_addr", str(delivery, "ship_addr"));
		order.addProperty("ship_area", str(delivery, "ship_addr_area"));
		order.addProperty("ship_zip", str(delivery, "ship_zip"));
		order.addProperty("shipping_name", str(shipping(store, str(state, "shipping")), "dt_name"));
		order.addProperty("memo", req.param("memo"));
		// The coupon is asked again for these lines' cost; when it still applies, finishOrder
		// marks it used.
		JsonObject coupon = cartCoupon(store, user, goodsCost(store, lines));
		finishOrder(store, user, lines, points, coupon);
		answer.addProperty("flag", "true");
		answer.addProperty("message", "");
		answer.addProperty("orderno", str(order, "order_id"));
		// paytotal is total_amount in yuan, even when final_amount is in USD.
		answer.addProperty("paytotal", str(order, "total_amount"));
		return answer;
	}

	/** order.create: an order per store of the checkout's lines, with each slip's delivery. */
	static Object createStoreOrders(Store store, Request req) {
		JsonObject user = store.userOf(req);
		if (user == null) {
			return open(false, "请先登录", null);
		}
		boolean fastbuy = "true".equals(req.param("isfastbuy"));
		List<JsonObject> lines = chosen(store, user, req.param("obj_ident"), fastbuy);
		JsonObject addr = address(store, user, req.param("addr_id"));
		JsonObject payment = store.find("payments", "payment_id", req.param("payment_id"));
		// Errors are checked in order: empty, changed digest, unknown address, unknown payment,
		// then stock.
		String error = lines.isEmpty() ? "购物车是空的"
				: !md5(store, user, lines).equals(req.param("md5_cart_info")) ? "购物车已变化，请重新结账"
				: addr == null ? "请选择收货地址" : payment == null ? "请选择支付方式" : outOfStock(store, lines);
		if (error != null) {
			return open(false, error, null);
		}
		// The shipping JSON maps "slip_<store_id>" to a delivery choice; a store without one gets
		// the first type.
		JsonObject shipping = parse(req.param("shipping"));
		JsonObject view = addressView(store, addr);
		// Lines are grouped by their product's store_id, in first-appearance order, and each group
		// becomes one order.
		Map<String, List<JsonObject>> byStore = new LinkedHashMap<String, List<JsonObject>>();
		for (JsonObject line : lines) {
			String storeId = str(product(store, str(line, "goods_id"), str(line, "product_id")), "store_id");
			if (!byStore.containsKey(storeId)) {
				byStore.put(storeId, new ArrayList<JsonObject>());
			}
			byStore.get(storeId).add(line);
		}
		JsonArray ids = new JsonArray();
		double total = 0;
		for (Map.Entry<String, List<JsonObject>> e : byStore.entrySet()) {
			// A store's order has no discount, coupon or points: its total is goods plus that
			// store's delivery fee.
			double goods = goodsCost(store, e.getValue());
			JsonObject dt = shipping(store, str(shipping, "slip_" + e.getKey()));
			double freight = freight(dt, goods);
			JsonObject detail = new JsonObject();
			detail.addProperty("cost_item", money(goods));
			detail.addProperty("pmt_order", "0.00");
			detail.addProperty("cost_freight", money(freight));
			detail.addProperty("total_dis_consume_money", "0.00");
			detail.addProperty("totalConsumeScore", "0");
			detail.addProperty("total_amount", money(goods + freight));
			detail.addProperty("final_amount", money(goods + freight));
			detail.addProperty("currency", "CNY");
			JsonObject order = newOrder(store, user, e.getValue(), detail, str(payment, "payment_id"));
			order.addProperty("ship_name", str(view, "name"));
			order.addProperty("ship_mobile", str(view, "mobile"));
			order.addProperty("ship_addr", str(view, "addr"));
			order.addProperty("ship_area", str(view, "addr_area"));
			order.addProperty("ship_zip", str(view, "zip"));
			order.addProperty("shipping_name", str(dt, "dt_name"));
			ids.add(str(order, "order_id"));
			total += goods + freight;
		}
		// Zero points and no coupon leave the balance and member coupons unchanged, but stock
		// still drops and cart lines go.
		finishOrder(store, user, lines, 0, null);
		// The fastbuy line lives in its own table, so it is cleared here.
		if (fastbuy) {
			removeWhere(store.table("fastbuy"), str(user, "memberid"), null);
		}
		JsonObject result = new JsonObject();
		result.add("order_ids", ids);
		result.addProperty("total_amount", money(total));
		return open(true, "下单成功", result);
	}

	/** Why the lines can't be bought (a product short of stock), or null. */
	static String outOfStock(Store store, List<JsonObject> lines) {
		for (JsonObject line : lines) {
			// The first line whose quantity exceeds its buyable stock is named in the message.
			if (quantity(line) > stock(store, line)) {
				return str(product(store, str(line, "goods_id"), str(line, "product_id")), "name") + " 库存不足";
			}
		}
		return null;
	}

	/** A new unpaid order of the lines with the amounts, added to table "orders". */
	static JsonObject newOrder(Store store, JsonObject user, List<JsonObject> lines, JsonObject detail, String payment) {
		// The first line's product decides the order's store. Both callers refuse an empty list
		// before this point.
		JsonObject first = product(store, str(lines.get(0), "goods_id"), str(lines.get(0), "product_id"));
		JsonObject shop = store.find("stores", "store_id", str(first, "store_id"));
		JsonObject order = new JsonObject();
		// The order id is today's date as yyyyMMdd followed by a fresh store id.
		order.addProperty("order_id", new SimpleDateFormat("yyyyMMdd").format(new Date()) + store.newId());
		order.addProperty("member_id", str(user, "memberid"));
		order.addProperty("createtime", String.valueOf(System.currentTimeMillis() / 1000));
		order.addProperty("status", "active");
		order.addProperty("pay_status", "0");
		order.addProperty("ship_status", "0");
		order.addProperty("payment", payment);
		order.addProperty("store_id", str(first, "store_id"));
		order.addProperty("store_name", shop == null ? "" : str(shop, "store_name"));
		order.addProperty("currency", str(detail, "currency"));
		order.addProperty("cost_item", str(detail, "cost_item"));
		order.addProperty("cost_freight", str(detail, "cost_freight"));
		order.addProperty("pmt_order", str(detail, "pmt_order"));
		order.addProperty("score_u", str(detail, "totalConsumeScore"));
		order.addProperty("discount_money", str(detail, "total_dis_consume_money"));
		order.addProperty("total_amount", str(detail, "total_amount"));
		order.addProperty("final_amount", str(detail, "final_amount"));
		JsonArray items = new JsonArray();
		int count = 0;
		for (JsonObject line : lines) {
			JsonObject p = cartProduct(store, line);
			JsonObject item = new JsonObject();
			item.addProperty("obj_type", str(line, "type"));
			item.addProperty("goods_id", str(line, "goods_id"));
			item.addProperty("product_id", str(line, "product_id"));
			item.addProperty("name", str(p, "name"));
			item.addProperty("spec_info", str(p, "spec"));
			item.addProperty("image", str(p, "image"));
			item.addProperty("price", str(p.getAsJsonObject("price"), "price"));
			item.addProperty("quantity", str(line, "quantity"));
			// The amount is cartProduct's subtotal, which is points for a gift line.
			item.addProperty("amount", str(p, "subtotal"));
			items.add(item);
			count += quantity(line);
		}
		order.add("items", items);
		order.addProperty("itemnum", String.valueOf(count));
		store.table("orders").add(order);
		return order;
	}

	/** After an order: stock off the products, points off the member, lines out of the cart. */
	static void finishOrder(Store store, JsonObject user, List<JsonObject> lines, int points, JsonObject coupon) {
		for (JsonObject line : lines) {
			JsonObject product = product(store, str(line, "goods_id"), str(line, "product_id"));
			// The product's stock drops by the quantity. The order was checked against stock just
			// before, so the stock does not go below 0 here.
			product.addProperty("store", String.valueOf(intOf(str(product, "store"), 0) - quantity(line)));
			if ("seckill".equals(str(line, "type"))) {
				JsonObject s = seckill(store, str(line, "seckill_id"), str(line, "goods_id"));
				if (s != null && s.has("stock")) {
					// A seckill line also lowers the sale's own stock, when the sale keeps one.
					s.addProperty("stock", String.valueOf(intOf(str(s, "stock"), 0) - quantity(line)));
				}
			}
			store.table("carts").remove(line);
		}
		if (points > 0) {
			user.addProperty("point", String.valueOf(intOf(str(user, "point"), 0) - points));
		}
		if (coupon != null) {
			for (JsonObject row : memberRows(store, "cart_coupons", user)) {
				for (JsonObject mc : memberRows(store, "member_coupons", user)) {
					// Every member coupon with the cart coupon's number is marked used.
					if (str(mc, "coupon_no").equals(str(row, "coupon_no"))) {
						mc.addProperty("used", "1");
					}
				}
			}
		}
		// The cart's coupon rows are cleared after every order, whether or not a coupon was
		// applied.
		removeWhere(store.table("cart_coupons"), str(user, "memberid"), null);
		// Points asked are reset for the next checkout; address, delivery, payment and currency
		// stay chosen.
		state(store, user).addProperty("dis_point", "0");
	}

	// ---------------------------------------------------------------- helpers

	/** Removes the member's rows (only those of obj_ident, when given); true when one went. */
	static boolean removeWhere(JsonArray table, String memberId, String objIdent) {
		boolean removed = false;
		// Removal goes through the iterator so rows can be dropped during the walk.
		for (Iterator<JsonElement> it = table.iterator(); it.hasNext();) {
			JsonObject row = it.next().getAsJsonObject();
			if (str(row, "member_id").equals(memberId)
					&& (objIdent == null || str(row, "obj_ident").equals(objIdent))) {
				it.remove();
				removed = true;
			}
		}
		return removed;
	}

	/** The answer with its message and return code. */
	private static JsonObject retCode(JsonObject answer, String msg, String code) {
		answer.addProperty("msg", msg);
		answer.addProperty("retCode", code);
		return answer;
	}

	static JsonObject msg(String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("msg", msg);
		return o;
	}

	/** An open API answer: success, msg and the result (null when none). */
	static JsonObject open(boolean success, String msg, JsonElement result) {
		JsonObject o = new JsonObject();
		o.addProperty("success", success);
		o.addProperty("msg", msg);
		// A null result is stored as JSON null, so the key is always present.
		o.add("result", result);
		return o;
	}

	static JsonObject parse(String json) {
		try {
			// Bad text, an empty string or JSON that is not an object all give an empty object, on
			// which str() reads "".
			JsonElement e = JsonParser.parseString(json);
			return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
		} catch (Exception e) {
			return new JsonObject();
		}
	}

	static String str(JsonObject o, String field) {
		// A null object, a missing key and a JSON null all read as "". Numbers come back as their
		// text.
		return o == null || !o.has(field) || o.get(field).isJsonNull() ? "" : o.get(field).getAsString();
	}

	static int intOf(String s, int dflt) {
		try {
			// Parsed as a double and truncated, so "3.9" gives 3 and "-0.5" gives 0. Null or
			// unparsable input gives dflt.
			return (int) Double.parseDouble(s.trim());
		} catch (Exception e) {
			return dflt;
		}
	}

	static long longOf(String s) {
		try {
			// Only whole numbers parse: "1.5" and null both give 0.
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	static double doubleOf(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	static double round2(double d) {
		// BigDecimal.valueOf starts from the double's shortest decimal text, so 2.675 rounds
		// HALF_UP to 2.68.
		return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	static String money(double d) {
		// Always two decimals without exponent form: 5 gives "5.00" and 1e7 gives "10000000.00".
		return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}
}
