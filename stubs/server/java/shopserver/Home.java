/*
 * Part of the shop's server stand-in: the home and sale tabs and the events/discover pages.
 * appcard.homepage.getCardInfoList answers the cards kept for a page (seed table "homecards"),
 * each entry filled from the store (products, stores, categories, the day's time-limited sale);
 * appcard.homepage.getRecommendGoods pages the products in the asked order;
 * appcard.homepage.getThemeList lists the categories as themes with their products' pictures;
 * /customize/control/getTimeLimitSale lists the time-limited sale (seed table "seckills"), 20 a
 * page ("page"). A seckill ends at its "end_time" (yyyy-MM-dd HH:mm:ss), else at midnight
 * tonight; an ended one is no longer listed.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Home {

	/** Cards whose app code loads picture addresses as given: these get whole addresses. */
	private static final Set<String> WHOLE_ADDRESS_CARDS = new HashSet<String>(Arrays.asList("CARD002", "CARD004",
			"CARD017", "CARD018", "CARD020", "CARD021", "CARD022", "CARD024", "CARD031", "CARD032", "CARD033",
			"CARD034", "CARD035"));

	static void register(ShopServer server) {
		Store store = server.store;
		server.method("appcard.homepage.getCardInfoList", req -> {
			JsonArray result = new JsonArray();
			String page = req.param("vispage");
			for (JsonElement e : store.table("homecards")) {
				JsonObject card = e.getAsJsonObject();
				if (page.equals(str(card, "vispage"))) {
					result.add(card(server, store, card));
				}
			}
			JsonObject answer = new JsonObject();
			answer.addProperty("success", true);
			answer.add("result", result);
			return answer;
		});
		server.method("appcard.homepage.getRecommendGoods", req -> {
			List<JsonObject> goods = new ArrayList<JsonObject>();
			for (JsonElement e : store.table("products")) {
				goods.add(e.getAsJsonObject());
			}
			sort(store, goods, req.param("orderby"));
			int limit = intOf(req.param("pagelimit"), 20);
			if (limit <= 0) {
				limit = 20;
			}
			int pages = Math.max(1, (goods.size() + limit - 1) / limit);
			int page = Math.max(1, intOf(req.param("nPage"), 1));
			JsonArray data = new JsonArray();
			for (int i = (page - 1) * limit; i < Math.min(goods.size(), page * limit); i++) {
				data.add(goodsInfo(server, store, goods.get(i)));
			}
			JsonObject pageInfo = new JsonObject();
			pageInfo.addProperty("tPage", pages);
			pageInfo.addProperty("nPage", page);
			pageInfo.addProperty("total", goods.size());
			JsonObject result = new JsonObject();
			result.add("page", pageInfo);
			result.add("data", data);
			JsonObject answer = new JsonObject();
			answer.addProperty("success", true);
			answer.add("result", result);
			return answer;
		});
		server.method("appcard.homepage.getThemeList", req -> {
			JsonArray result = new JsonArray();
			for (JsonElement c : store.table("categories")) {
				JsonObject cat = c.getAsJsonObject();
				if ("0".equals(str(cat, "parent_id"))) {
					continue;
				}
				JsonArray imgs = new JsonArray();
				for (JsonElement p : store.table("products")) {
					JsonObject product = p.getAsJsonObject();
					if (str(cat, "cat_id").equals(str(product, "cat_id")) && imgs.size() < 3) {
						JsonObject img = new JsonObject();
						img.addProperty("img", str(product, "image"));
						imgs.add(img);
					}
				}
				if (imgs.size() == 0) {
					continue;
				}
				JsonObject theme = new JsonObject();
				theme.addProperty("theme", str(cat, "cat_name"));
				theme.addProperty("catid", str(cat, "cat_id"));
				theme.add("imglist", imgs);
				result.add(theme);
			}
			JsonObject answer = new JsonObject();
			answer.addProperty("success", true);
			answer.add("result", result);
			return answer;
		});
		server.path("/customize/control/getTimeLimitSale", req -> {
			JsonArray all = saleList(server, store);
			int page = Math.max(1, intOf(req.param("page"), 1));
			JsonArray list = new JsonArray();
			String end = null;
			for (int i = 0; i < all.size(); i++) {
				String rowEnd = all.get(i).getAsJsonObject().get("endTime").getAsString();
				if (end == null || rowEnd.compareTo(end) < 0) {
					end = rowEnd;
				}
				if (i >= (page - 1) * SALE_PAGE && i < page * SALE_PAGE) {
					list.add(all.get(i));
				}
			}
			JsonObject answer = new JsonObject();
			answer.add("salelist", list);
			// the countdown runs to the first end among the sales still on
			answer.addProperty("endTime", end == null ? saleEnd() : end);
			return answer;
		});
	}

	/** Rows a page of the time-limited sale gives. */
	static final int SALE_PAGE = 20;

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	/** The end of the day's time-limited sale: midnight tonight, server time. */
	static String saleEnd() {
		return LocalDate.now().atTime(23, 59, 59).format(TIME);
	}

	/** The sale still on, one row per seckill whose product exists and whose end is to come. */
	static JsonArray saleList(ShopServer server, Store store) {
		JsonArray list = new JsonArray();
		String now = LocalDateTime.now().format(TIME);
		for (JsonElement e : store.table("seckills")) {
			JsonObject kill = e.getAsJsonObject();
			JsonObject product = store.find("products", "goods_id", str(kill, "goods_id"));
			String end = str(kill, "end_time").isEmpty() ? saleEnd() : str(kill, "end_time");
			if (product == null || end.compareTo(now) <= 0) {
				continue;
			}
			JsonObject row = new JsonObject();
			row.addProperty("seckill_id", str(kill, "seckill_id"));
			row.addProperty("productid", str(product, "product_id"));
			row.addProperty("ecstoreid", str(product, "product_id"));
			row.addProperty("goodsid", str(product, "goods_id"));
			row.addProperty("name", str(product, "name"));
			row.addProperty("producttitle", str(product, "brief"));
			row.addProperty("image", server.address() + str(product, "image"));
			row.addProperty("price", str(kill, "price"));
			row.addProperty("oldprice", str(product, "price"));
			row.addProperty("discount", discount(str(kill, "price"), str(product, "price")));
			row.addProperty("stock", String.valueOf(Math.min(intOf(str(kill, "stock"), 0), intOf(str(product, "store"), 0))));
			row.addProperty("endTime", end);
			list.add(row);
		}
		return list;
	}

	/** A card as the app reads it: its fields, with configdetail made from its entries or a table. */
	static JsonObject card(ShopServer server, Store store, JsonObject seed) {
		String key = str(seed, "cardkey");
		String base = WHOLE_ADDRESS_CARDS.contains(key) ? server.address() : "";
		JsonObject card = new JsonObject();
		for (String f : new String[] { "pkid", "cardkey", "visname", "visnameremark", "visnamedown", "visnameright",
				"ifspace", "isstart", "forwordtype", "forwordurl" }) {
			card.addProperty(f, str(seed, f));
		}
		JsonArray details = new JsonArray();
		String from = str(seed, "from");
		if ("seckills".equals(from)) {
			for (JsonElement e : saleList(server, store)) {
				JsonObject row = e.getAsJsonObject();
				JsonObject d = detail(row.get("name").getAsString(), "product", row.get("productid").getAsString());
				d.addProperty("goodsid", row.get("goodsid").getAsString());
				d.addProperty("ecstoreId", row.get("ecstoreid").getAsString());
				d.addProperty("seckill_id", row.get("seckill_id").getAsString());
				d.addProperty("price", row.get("price").getAsString());
				d.addProperty("oldprice", row.get("oldprice").getAsString());
				d.addProperty("discount", row.get("discount").getAsString());
				d.addProperty("stock", row.get("stock").getAsString());
				d.addProperty("endtime", row.get("endTime").getAsString());
				d.addProperty("producttitle", row.get("producttitle").getAsString());
				d.addProperty("iconimg", row.get("image").getAsString());
				d.add("listimg", new JsonArray());
				details.add(d);
			}
		} else if ("products".equals(from)) {
			for (JsonElement e : store.table("products")) {
				JsonObject p = e.getAsJsonObject();
				JsonObject d = detail(str(p, "name"), "product", str(p, "goods_id"));
				d.addProperty("goodsid", str(p, "goods_id"));
				d.addProperty("price", str(p, "price"));
				d.addProperty("oldprice", str(p, "mktprice"));
				d.addProperty("stock", str(p, "store"));
				d.addProperty("remarks", str(p, "brief"));
				d.add("listimg", images(base, str(p, "image")));
				details.add(d);
			}
		} else if ("stores".equals(from)) {
			for (JsonElement e : store.table("stores")) {
				JsonObject s = e.getAsJsonObject();
				JsonObject d = detail(str(s, "store_name"), "store", str(s, "store_id"));
				d.addProperty("remarks", str(s, "store_desc"));
				d.add("listimg", images(base, str(s, "store_logo")));
				details.add(d);
			}
		} else if ("categories".equals(from)) {
			for (JsonElement e : store.table("categories")) {
				JsonObject c = e.getAsJsonObject();
				JsonObject d = detail(str(c, "cat_name"), "classify", str(c, "cat_id"));
				d.add("listimg", images(base, str(c, "image")));
				details.add(d);
			}
		} else if (seed.has("details")) {
			for (JsonElement e : seed.getAsJsonArray("details")) {
				JsonObject s = e.getAsJsonObject();
				JsonObject d = detail(str(s, "dataname"), str(s, "type"), str(s, "dataid"));
				for (String f : new String[] { "forwordtype", "forwordurl", "lable", "key", "remarks", "themename" }) {
					if (s.has(f)) {
						d.addProperty(f, str(s, f));
					}
				}
				JsonArray imgs = new JsonArray();
				if (s.has("img")) {
					imgs = images(base, str(s, "img"));
				} else if (s.has("imgs")) {
					for (JsonElement i : s.getAsJsonArray("imgs")) {
						imgs.addAll(images(base, i.getAsString()));
					}
				}
				d.add("listimg", imgs);
				details.add(d);
			}
		}
		card.add("configdetail", details);
		return card;
	}

	/** An entry that opens a screen of the app ("native") for its type and data id. */
	private static JsonObject detail(String name, String type, String id) {
		JsonObject d = new JsonObject();
		d.addProperty("dataname", name);
		d.addProperty("type", type);
		d.addProperty("dataid", id);
		d.addProperty("deatilpkid", type + "-" + id);
		d.addProperty("forwordtype", "native");
		d.addProperty("forwordurl", "");
		return d;
	}

	private static JsonArray images(String base, String path) {
		JsonArray list = new JsonArray();
		if (path != null && path.length() > 0) {
			JsonObject img = new JsonObject();
			img.addProperty("imgurl", base + path);
			list.add(img);
		}
		return list;
	}

	/** A product as the home page's grid reads it (GoodsInfo). */
	static JsonObject goodsInfo(ShopServer server, Store store, JsonObject p) {
		JsonObject g = new JsonObject();
		g.addProperty("goods_id", str(p, "goods_id"));
		g.addProperty("name", str(p, "name"));
		g.addProperty("price", str(p, "price"));
		g.addProperty("mktprice", str(p, "mktprice"));
		g.addProperty("store_id", str(p, "store_id"));
		JsonObject shop = store.find("stores", "store_id", str(p, "store_id"));
		g.addProperty("store_name", shop == null ? "" : str(shop, "store_name"));
		g.addProperty("buy_m_count", String.valueOf(sales(store, str(p, "goods_id"))));
		g.addProperty("image", server.address() + str(p, "image"));
		g.addProperty("thumbnail_pic", server.address() + str(p, "image"));
		g.addProperty("image_default_id", str(p, "image"));
		return g;
	}

	/**
	 * The order of the home page's grid: "4" price low to high, "5" high to low, "11" best sellers
	 * first, "uptime" the newest first, anything else ("9") as the shop lists them.
	 */
	static void sort(final Store store, List<JsonObject> goods, String orderby) {
		Comparator<JsonObject> byPrice = new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return new BigDecimal(str(a, "price")).compareTo(new BigDecimal(str(b, "price")));
			}
		};
		if ("4".equals(orderby)) {
			goods.sort(byPrice);
		} else if ("5".equals(orderby)) {
			goods.sort(Collections.reverseOrder(byPrice));
		} else if ("11".equals(orderby)) {
			goods.sort(new Comparator<JsonObject>() {
				@Override
				public int compare(JsonObject a, JsonObject b) {
					return Integer.compare(sales(store, str(b, "goods_id")), sales(store, str(a, "goods_id")));
				}
			});
		} else if ("uptime".equals(orderby)) {
			Collections.reverse(goods);
		}
	}

	/** The goods' sales so far (seed table "goods_sales"). */
	static int sales(Store store, String goodsId) {
		JsonObject row = store.find("goods_sales", "goods_id", goodsId);
		return row == null ? 0 : intOf(str(row, "count"), 0);
	}

	/** The sale price as tenths of the former price, one decimal at most: 199 of 299 gives "6.7". */
	static String discount(String price, String oldprice) {
		try {
			BigDecimal old = new BigDecimal(oldprice);
			if (old.signum() == 0) {
				return "";
			}
			BigDecimal d = new BigDecimal(price).multiply(BigDecimal.TEN).divide(old, 1, RoundingMode.HALF_UP);
			return d.stripTrailingZeros().toPlainString();
		} catch (NumberFormatException e) {
			return "";
		}
	}

	static String str(JsonObject o, String field) {
		return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
	}

	static int intOf(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}
}
