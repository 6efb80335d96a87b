/*
 * Part of the shop's server stand-in: the product detail. Every answer is computed from the
 * store's products (with their variants and specs), stores, categories, brands, sales,
 * evaluations and favourites:
 * - goods.get_goods: one goods with its variants, specs, pictures, store ratings, evaluations and
 *   whether the caller has it among its favourites, in the keys of both detail screens
 *   (GoodsDetailInfo and ProductInfo);
 * - goods.get_extparams: its number, brand, category and brief;
 * - /index.php/product-<goods_id>.html: its web page, the address a share carries;
 * - getProductDetailInfo, getListProductDetailInfo: a product (and, for the older detail screen,
 *   its store with the store's other products, the evaluations and who liked it);
 * - searchPageProduct: a category's products, page by page;
 * - getEmployUser: the store's customer-service employee.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Product {

	/** Product pages: the path's start; the rest is "<goods_id>.html". */
	public static final String PAGE_PREFIX = "/index.php/product-";
	/** Evaluations: rows {goods_id, author, comment, goods_point, time, items: [{author, comment, time}]}. */
	static final String EVALUATIONS = "evaluations";
	/** Favourite goods: rows {member_id, goods_id, time}. */
	static final String FAVORITES = "favorites";
	/** Products a searchPageProduct page holds. */
	private static final int PAGE_SIZE = 10;

	static void register(ShopServer server) {
		Store store = server.store;

		server.method("goods.get_goods", req -> {
			JsonObject p = store.find("products", "goods_id", req.param("goods_id"));
			if (p == null) {
				return Search.failure("商品不存在");
			}
			JsonObject answer = Search.success(goodsDetail(server, store, p, store.userOf(req)));
			answer.addProperty("msg", "成功");
			return answer;
		});

		server.method("goods.get_extparams", req -> {
			JsonObject p = store.find("products", "goods_id", req.param("goods_id"));
			if (p == null) {
				return Search.failure("商品不存在");
			}
			JsonObject result = new JsonObject();
			result.addProperty("bn", bn(p));
			JsonObject b = store.find("brands", "brand_id", Search.str(p, "brand_id"));
			JsonObject brand = new JsonObject();
			brand.addProperty("brand_id", Search.str(p, "brand_id"));
			brand.addProperty("brand_name", b == null ? "" : Search.str(b, "brand_name"));
			result.add("brand", brand);
			JsonObject c = store.find("categories", "cat_id", Search.str(p, "cat_id"));
			JsonObject cat = new JsonObject();
			cat.addProperty("cat_id", Search.str(p, "cat_id"));
			cat.addProperty("cat_name", c == null ? "" : Search.str(c, "cat_name"));
			result.add("category", cat);
			result.addProperty("brief", Search.str(p, "brief"));
			return Search.success(result);
		});

		server.path(PAGE_PREFIX, req -> page(server, store, req.path.substring(PAGE_PREFIX.length())));

		server.path("/customize/control/getProductDetailInfo", req -> {
			JsonObject p = byProductId(store, req.param("productId"));
			return p == null ? new JsonObject() : productInfo(store, p, store.userOf(req));
		});

		server.path("/customize/control/getListProductDetailInfo", req -> {
			JsonObject p = byProductId(store, req.param("productId"));
			if (p == null) {
				return new JsonObject();
			}
			JsonObject info = productInfo(store, p, store.userOf(req));
			info.add("lian", storeOf(store, p, store.userOf(req)));
			return info;
		});

		server.path("/customize/control/searchPageProduct", req -> {
			String cat = req.param("secondCategory").isEmpty() ? req.param("topCategory") : req.param("secondCategory");
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject p : Search.products(store)) {
				if (cat.isEmpty() || Search.inCategory(store, p, cat)) {
					found.add(p);
				}
			}
			int page = Math.max(0, Search.intParam(req, "pg", 0));
			JsonArray arr = new JsonArray();
			for (int i = page * PAGE_SIZE; i < found.size() && i < (page + 1) * PAGE_SIZE; i++) {
				arr.add(productInfo(store, found.get(i), store.userOf(req)));
			}
			return arr;
		});

		server.path("/customize/control/getEmployUser", req -> {
			JsonObject answer = new JsonObject();
			JsonObject employee = store.find("employees", "store_id", req.param("storeid"));
			answer.addProperty("employid", employee == null ? "" : Search.str(employee, "employid"));
			answer.addProperty("name", employee == null ? "" : Search.str(employee, "name"));
			return answer;
		});
	}

	/** The goods as both detail screens read it. */
	static JsonObject goodsDetail(ShopServer server, Store store, JsonObject p, JsonObject user) {
		JsonObject g = productInfo(store, p, user);
		String goodsId = Search.str(p, "goods_id");
		JsonObject s = store.find("stores", "store_id", Search.str(p, "store_id"));
		g.addProperty("goods_id", goodsId);
		g.addProperty("mktprice", Search.str(p, "mktprice"));
		g.addProperty("store", String.valueOf(stock(p)));
		g.addProperty("freez", "0");
		g.addProperty("store_freeze", "0");
		g.addProperty("unit", "件");
		g.addProperty("weight", Search.str(p, "weight"));
		g.addProperty("act_type", g.get("tag").getAsString().isEmpty() ? "normal" : "seckill");
		g.addProperty("buy_m_count", sales(store, goodsId));
		g.addProperty("fav_count", String.valueOf(favoriteCount(store, goodsId)));
		g.addProperty("is_fav", isFavorite(store, goodsId, user) ? 1 : 0);
		g.addProperty("store_id", (int) Search.num(p, "store_id"));
		g.addProperty("store_name", s == null ? "" : Search.str(s, "store_name"));
		g.addProperty("login_status", user == null ? "false" : "true");
		JsonArray images = new JsonArray();
		for (String picture : pictures(p)) {
			images.add(server.address() + picture);
		}
		g.add("images", images);
		g.add("spec", specs(p));
		g.add("product", variants(p));
		g.add("store_info", storeRatings(store, s));
		List<JsonObject> evaluations = evaluations(store, goodsId);
		g.addProperty("comments_count", String.valueOf(evaluations.size()));
		g.addProperty("avg_point", averagePoint(evaluations));
		JsonObject discuss = new JsonObject();
		discuss.addProperty("total", evaluations.size());
		discuss.addProperty("login_status", user == null ? "false" : "true");
		JsonArray data = new JsonArray();
		for (JsonObject e : evaluations) {
			data.add(e.deepCopy());
		}
		discuss.add("data", data);
		g.add("discuss_info", discuss);
		return g;
	}

	/** A product as the customize calls give it, with whether the caller likes it. */
	static JsonObject productInfo(Store store, JsonObject p, JsonObject user) {
		JsonObject i = Search.productInfo(store, p);
		String goodsId = Search.str(p, "goods_id");
		// ProductInfo reads its goods id from "ecstoreId"
		i.addProperty("ecstoreId", goodsId);
		JsonObject kill = store.find("seckills", "goods_id", goodsId);
		i.addProperty("tag", kill == null ? "" : "killpro");
		i.addProperty("seckill_id", kill == null ? "" : Search.str(kill, "seckill_id"));
		i.addProperty("seckillid", kill == null ? "" : Search.str(kill, "seckill_id"));
		boolean liked = isFavorite(store, goodsId, user);
		i.addProperty("islike", liked ? "1" : "0");
		i.addProperty("like", favoriteCount(store, goodsId));
		i.addProperty("likenum", favoriteCount(store, goodsId));
		i.addProperty("stock", String.valueOf(stock(p)));
		i.addProperty("forapp", "0");
		i.addProperty("comprice", "0");
		i.addProperty("comrate", "0");
		i.addProperty("paycount", (int) Search.num(salesRow(store, goodsId), "count"));
		i.addProperty("disnumber", String.valueOf(evaluations(store, goodsId).size()));
		i.addProperty("avgscore", averagePoint(evaluations(store, goodsId)));
		JsonArray pices = new JsonArray();
		for (String picture : pictures(p)) {
			JsonObject pice = new JsonObject();
			pice.addProperty("img", picture);
			pice.addProperty("type", "");
			pices.add(pice);
		}
		i.add("pics", pices);
		return i;
	}

	/**
	 * The older detail screen's store block: its figures, other products, evaluations, likers and
	 * whether the caller follows the store ("0": follows).
	 */
	static JsonObject storeOf(Store store, JsonObject p, JsonObject user) {
		JsonObject s = store.find("stores", "store_id", Search.str(p, "store_id"));
		JsonObject lian = new JsonObject();
		lian.addProperty("sname", s == null ? "" : Search.str(s, "store_name"));
		lian.addProperty("sicon", s == null ? "" : Search.str(s, "store_logo"));
		lian.addProperty("sbackground", "");
		int fans = 0;
		boolean follows = false;
		for (JsonElement e : store.table(Search.STORE_FAVORITES)) {
			JsonObject f = e.getAsJsonObject();
			if (Search.str(f, "store_id").equals(Search.str(p, "store_id"))) {
				fans++;
				follows |= user != null && Search.str(f, "profileid").equals(Search.str(user, "profileid"));
			}
		}
		lian.addProperty("fans", fans);
		JsonArray others = new JsonArray();
		int count = 0;
		for (JsonObject o : Search.products(store)) {
			if (Search.str(o, "store_id").equals(Search.str(p, "store_id"))) {
				count++;
				if (o != p) {
					others.add(productInfo(store, o, null));
				}
			}
		}
		lian.addProperty("productnum", count);
		lian.addProperty("newproductnum", 0);
		lian.addProperty("sgrade", s == null ? 0 : storeGrade(s));
		lian.add("dataother", others);
		lian.add("datarealtion", new JsonArray());
		lian.add("relationpost", new JsonArray());
		lian.addProperty("iffollow", follows ? "0" : "1");
		JsonArray discuss = new JsonArray();
		for (JsonObject e : evaluations(store, Search.str(p, "goods_id"))) {
			JsonObject c = new JsonObject();
			c.addProperty("contenxt", Search.str(e, "comment"));
			c.addProperty("pfname", Search.str(e, "author"));
			c.addProperty("pfid", Search.str(e, "author"));
			c.addProperty("headimg", "");
			c.addProperty("ifanwser", "1");
			c.addProperty("sedname", "");
			c.addProperty("sendtime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT)
					.format(new Date((long) Search.num(e, "time") * 1000)));
			discuss.add(c);
		}
		lian.add("discuss", discuss);
		JsonArray likers = new JsonArray();
		for (JsonElement e : store.table(FAVORITES)) {
			JsonObject f = e.getAsJsonObject();
			if (Search.str(f, "goods_id").equals(Search.str(p, "goods_id"))) {
				JsonObject u = store.find("users", "memberid", Search.str(f, "member_id"));
				if (u != null) {
					JsonObject l = new JsonObject();
					l.addProperty("pfid", Search.str(u, "profileid"));
					l.addProperty("pfname", Search.str(u, "nickname"));
					l.addProperty("headimg", Search.str(u, "userimg"));
					l.addProperty("iffollow", "1");
					likers.add(l);
				}
			}
		}
		lian.add("likepeople", likers);
		return lian;
	}

	/** The goods' web page: name, price, brief and pictures. */
	static String page(ShopServer server, Store store, String rest) {
		String goodsId = rest.endsWith(".html") ? rest.substring(0, rest.length() - 5) : rest;
		JsonObject p = store.find("products", "goods_id", goodsId);
		StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>");
		if (p == null) {
			return html.append("商品不存在</title></head><body><p>商品不存在</p></body></html>").toString();
		}
		html.append(escape(Search.str(p, "name"))).append("</title></head><body>");
		html.append("<h1>").append(escape(Search.str(p, "name"))).append("</h1>");
		html.append("<p class=\"price\">￥").append(escape(Search.str(p, "price")));
		html.append(" <del>￥").append(escape(Search.str(p, "mktprice"))).append("</del></p>");
		html.append("<p>").append(escape(Search.str(p, "brief"))).append("</p>");
		for (String picture : pictures(p)) {
			html.append("<img src=\"").append(server.address()).append(picture).append("\" width=\"100%\">");
		}
		return html.append("</body></html>").toString();
	}

	// ---- variants and specs

	/**
	 * The goods' variants: its "variants" rows {product_id, price, mktprice, store, specs: {spec
	 * name: value}}, or else the goods itself as its one variant without specs.
	 */
	static JsonArray variants(JsonObject p) {
		JsonArray arr = new JsonArray();
		Map<String, Map<String, String>> ids = specIds(p);
		for (JsonObject v : variantRows(p)) {
			JsonObject o = new JsonObject();
			o.addProperty("goods_id", Search.str(p, "goods_id"));
			o.addProperty("product_id", Search.str(v, "product_id"));
			o.addProperty("price", Search.str(v, "price").isEmpty() ? Search.str(p, "price") : Search.str(v, "price"));
			o.addProperty("mktprice", Search.str(v, "mktprice").isEmpty() ? Search.str(p, "mktprice") : Search.str(v, "mktprice"));
			o.addProperty("store", (int) Search.num(v, "store"));
			o.addProperty("freez", "0");
			JsonArray desc = new JsonArray();
			if (v.has("specs")) {
				for (Map.Entry<String, JsonElement> e : v.getAsJsonObject("specs").entrySet()) {
					JsonObject d = new JsonObject();
					d.addProperty("spec_id", specNumber(ids, e.getKey()));
					d.addProperty("private_spec_value_id", ids.get(e.getKey()).get(e.getValue().getAsString()));
					desc.add(d);
				}
			}
			o.add("spec_desc", desc);
			arr.add(o);
		}
		return arr;
	}

	/** The specs the variants differ in, each with its values as options. */
	static JsonArray specs(JsonObject p) {
		JsonArray arr = new JsonArray();
		Map<String, Map<String, String>> ids = specIds(p);
		int n = 0;
		for (Map.Entry<String, Map<String, String>> spec : ids.entrySet()) {
			n++;
			JsonObject s = new JsonObject();
			s.addProperty("spec_id", String.valueOf(n));
			s.addProperty("spec_name", spec.getKey());
			s.addProperty("spec_type", "text");
			JsonArray options = new JsonArray();
			for (Map.Entry<String, String> value : spec.getValue().entrySet()) {
				JsonObject o = new JsonObject();
				o.addProperty("spec_value", value.getKey());
				o.addProperty("spec_value_id", value.getValue());
				o.addProperty("private_spec_value_id", value.getValue());
				o.addProperty("spec_image", "");
				options.add(o);
			}
			s.add("option", options);
			arr.add(s);
		}
		return arr;
	}

	/** Spec name -> (value -> its id "goods_id-spec-value", in the order the variants name them). */
	private static Map<String, Map<String, String>> specIds(JsonObject p) {
		Map<String, Map<String, String>> ids = new LinkedHashMap<String, Map<String, String>>();
		for (JsonObject v : variantRows(p)) {
			if (!v.has("specs")) {
				continue;
			}
			for (Map.Entry<String, JsonElement> e : v.getAsJsonObject("specs").entrySet()) {
				Map<String, String> values = ids.get(e.getKey());
				if (values == null) {
					values = new LinkedHashMap<String, String>();
					ids.put(e.getKey(), values);
				}
				String value = e.getValue().getAsString();
				if (!values.containsKey(value)) {
					values.put(value, Search.str(p, "goods_id") + "-" + specNumber(ids, e.getKey()) + "-" + (values.size() + 1));
				}
			}
		}
		return ids;
	}

	private static int specNumber(Map<String, Map<String, String>> ids, String name) {
		int n = 0;
		for (String key : ids.keySet()) {
			n++;
			if (key.equals(name)) {
				return n;
			}
		}
		return 0;
	}

	private static List<JsonObject> variantRows(JsonObject p) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		if (p.has("variants")) {
			for (JsonElement e : p.getAsJsonArray("variants")) {
				rows.add(e.getAsJsonObject());
			}
		} else {
			JsonObject self = new JsonObject();
			self.addProperty("product_id", Search.str(p, "product_id"));
			self.addProperty("store", Search.str(p, "store"));
			rows.add(self);
		}
		return rows;
	}

	/** The goods' stock: all its variants' stock. */
	static int stock(JsonObject p) {
		int total = 0;
		for (JsonObject v : variantRows(p)) {
			total += (int) Search.num(v, "store");
		}
		return total;
	}

	/** The goods (and the variant) holding this product id. */
	static JsonObject byProductId(Store store, String productId) {
		for (JsonObject p : Search.products(store)) {
			for (JsonObject v : variantRows(p)) {
				if (Search.str(v, "product_id").equals(productId)) {
					return p;
				}
			}
		}
		return null;
	}

	/**
	 * The item sold under this product id: a goods without variants itself; else its variant row,
	 * given the goods' other fields where it has none (its spec: its values), so that stock taken
	 * off the item shows in the goods' stock. Null if no goods holds the id.
	 */
	static JsonObject item(Store store, String productId) {
		JsonObject p = byProductId(store, productId);
		if (p == null || !p.has("variants")) {
			return p;
		}
		for (JsonObject v : variantRows(p)) {
			if (Search.str(v, "product_id").equals(productId)) {
				if (!v.has("spec") && v.has("specs")) {
					List<String> values = new ArrayList<String>();
					for (Map.Entry<String, JsonElement> e : v.getAsJsonObject("specs").entrySet()) {
						values.add(e.getValue().getAsString());
					}
					v.addProperty("spec", String.join(" ", values));
				}
				for (Map.Entry<String, JsonElement> e : p.entrySet()) {
					if (!v.has(e.getKey()) && !e.getKey().equals("variants")) {
						v.add(e.getKey(), e.getValue().deepCopy());
					}
				}
				return v;
			}
		}
		return p;
	}

	/** The goods' picture addresses: its image, then its "pictures". */
	static List<String> pictures(JsonObject p) {
		List<String> list = new ArrayList<String>();
		list.add(Search.str(p, "image"));
		if (p.has("pictures")) {
			for (JsonElement e : p.getAsJsonArray("pictures")) {
				list.add(e.getAsString());
			}
		}
		return list;
	}

	/** The goods' number: its "bn", else one made from its id. */
	static String bn(JsonObject p) {
		String bn = Search.str(p, "bn");
		return bn.isEmpty() ? "G" + Search.str(p, "goods_id") : bn;
	}

	// ---- sales, favourites, evaluations, store ratings

	private static JsonObject salesRow(Store store, String goodsId) {
		JsonObject row = store.find("goods_sales", "goods_id", goodsId);
		return row == null ? new JsonObject() : row;
	}

	static String sales(Store store, String goodsId) {
		return String.valueOf((int) Search.num(salesRow(store, goodsId), "count"));
	}

	static boolean isFavorite(Store store, String goodsId, JsonObject user) {
		if (user == null) {
			return false;
		}
		for (JsonElement e : store.table(FAVORITES)) {
			JsonObject f = e.getAsJsonObject();
			if (Search.str(f, "goods_id").equals(goodsId) && Search.str(f, "member_id").equals(Search.str(user, "memberid"))) {
				return true;
			}
		}
		return false;
	}

	static int favoriteCount(Store store, String goodsId) {
		int n = 0;
		for (JsonElement e : store.table(FAVORITES)) {
			if (Search.str(e.getAsJsonObject(), "goods_id").equals(goodsId)) {
				n++;
			}
		}
		return n;
	}

	static List<JsonObject> evaluations(Store store, String goodsId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : store.table(EVALUATIONS)) {
			if (Search.str(e.getAsJsonObject(), "goods_id").equals(goodsId)) {
				list.add(e.getAsJsonObject());
			}
		}
		return list;
	}

	/** The evaluations' mean point, one decimal; "0" without any. */
	static String averagePoint(List<JsonObject> evaluations) {
		if (evaluations.isEmpty()) {
			return "0";
		}
		double sum = 0;
		for (JsonObject e : evaluations) {
			sum += Search.num(e, "goods_point");
		}
		return String.format(Locale.ROOT, "%.1f", sum / evaluations.size());
	}

	/**
	 * The store's ratings: each of its points with how far it lies from the mean of all stores'
	 * same point, in percent ("-2.1" is 2.1% below).
	 */
	static JsonArray storeRatings(Store store, JsonObject s) {
		JsonArray arr = new JsonArray();
		if (s == null || !s.has("store_point")) {
			return arr;
		}
		for (Map.Entry<String, JsonElement> point : s.getAsJsonObject("store_point").entrySet()) {
			double value = point.getValue().getAsDouble();
			double sum = 0;
			int n = 0;
			for (JsonElement e : store.table("stores")) {
				JsonObject other = e.getAsJsonObject();
				if (other.has("store_point") && other.getAsJsonObject("store_point").has(point.getKey())) {
					sum += other.getAsJsonObject("store_point").get(point.getKey()).getAsDouble();
					n++;
				}
			}
			double mean = n == 0 ? value : sum / n;
			JsonObject r = new JsonObject();
			r.addProperty("name", point.getKey());
			r.addProperty("avg_point", point.getValue().getAsString());
			r.addProperty("avg_percent", String.format(Locale.ROOT, "%.1f", mean == 0 ? 0 : (value - mean) / mean * 100));
			arr.add(r);
		}
		return arr;
	}

	/** The store's grade: the mean of its points. */
	static float storeGrade(JsonObject s) {
		if (!s.has("store_point")) {
			return 0;
		}
		float sum = 0;
		int n = 0;
		for (Map.Entry<String, JsonElement> point : s.getAsJsonObject("store_point").entrySet()) {
			sum += point.getValue().getAsFloat();
			n++;
		}
		return n == 0 ? 0 : sum / n;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
