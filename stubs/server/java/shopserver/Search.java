/*
 * Part of the shop's server stand-in: categories, brands, search and product lists, and the
 * stores' home pages. Every answer is computed from the store's categories, stores and products
 * (and the favourite stores the calls add): the category tree, search suggestions with their
 * counts, product lists filtered, sorted and paged as asked, the filter screen's choices drawn
 * from the products a list holds, and a store's figures and classes.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class Search {

	/** The favourite stores: rows {profileid, store_id, time}. */
	static final String STORE_FAVORITES = "store_favorites";

	static void register(ShopServer server) {
		Store store = server.store;

		// the class tab: top categories, each with its second-level ones
		server.method("virtualcat.tree", req -> {
			JsonObject result = new JsonObject();
			result.add("data", categoryTree(store));
			return success(result);
		});
		server.path("/customize/control/getSearchCategory", req -> categoryTree(store));

		// product lists (ProductListActivity): all goods, a store's goods, a store class's goods
		server.method("goods.search.get", req -> goodsPage(server, req, find(store, req, null, null)));
		server.method("shop.goods.search.get",
				req -> goodsPage(server, req, find(store, req, req.param("store_id"), null)));
		server.method("shop.getgoodsbycat", req -> goodsPage(server, req,
				find(store, req, req.param("store_id"), req.param("custom_cat_id"))));

		server.path("/customize/control/getGuessLikeProduct", req -> {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject p : products(store)) {
				if (num(p, "store") > 0) {
					list.add(p);
				}
			}
			// deepest markdown first
			list.sort(Comparator.comparingDouble(p -> num(p, "price") / Math.max(num(p, "mktprice"), 0.01)));
			JsonArray arr = new JsonArray();
			for (int i = 0; i < list.size() && i < 6; i++) {
				arr.add(productInfo(store, list.get(i)));
			}
			return arr;
		});

		server.path("/customize/control/searchSaProduct", req -> {
			if ("relation".equals(req.param("tag"))) {
				return suggestions(store, req.param("searchval"));
			}
			List<JsonObject> list = new ArrayList<JsonObject>();
			String cat = req.param("secondCategory").isEmpty() ? req.param("topCategory") : req.param("secondCategory");
			for (JsonObject p : products(store)) {
				if ((cat.isEmpty() || inCategory(store, p, cat)) && matches(store, p, req.param("searchval"))) {
					list.add(p);
				}
			}
			JsonArray arr = new JsonArray();
			for (JsonObject p : list) {
				arr.add(productInfo(store, p));
			}
			return arr;
		});

		server.path("/customize/control/getProductFilterContent", req -> filterContent(store, req));

		// a store's home page (SaSaStoreInfoMainActivity) and its class menu
		server.method("shop.getstoreinfo", req -> {
			JsonObject s = store.find("stores", "store_id", req.param("store_id"));
			if (s == null) {
				return failure("店铺不存在");
			}
			return success(storeInfo(server, store, s, store.userOf(req)));
		});
		server.method("shop.getallgoods", req -> goodsPage(server, req, find(store, req, req.param("store_id"), null)));
		server.method("shop.gettopcatgoods", req -> {
			JsonArray arr = new JsonArray();
			for (JsonObject c : storeCategories(store, req.param("store_id"), "0")) {
				arr.add(storeCategory(c));
			}
			JsonObject answer = success(null);
			answer.add("result", arr);
			return answer;
		});
		server.method("shop.getnextcat", req -> {
			JsonArray arr = new JsonArray();
			for (JsonObject c : storeCategories(store, req.param("store_id"), req.param("custom_cat_id"))) {
				arr.add(storeCategory(c));
			}
			JsonObject result = new JsonObject();
			result.add("data", arr);
			return success(result);
		});
		server.method("member.favorite.addstore", req -> {
			JsonObject user = store.userOf(req);
			if (user == null) {
				return failure("请先登录");
			}
			String storeId = req.param("store_id");
			if (store.find("stores", "store_id", storeId) == null) {
				return failure("店铺不存在");
			}
			if (favorite(store, user, storeId) == null) {
				JsonObject row = new JsonObject();
				row.addProperty("profileid", user.get("profileid").getAsString());
				row.addProperty("store_id", storeId);
				row.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
				store.table(STORE_FAVORITES).add(row);
			}
			JsonObject answer = success(null);
			answer.addProperty("msg", "收藏成功");
			return answer;
		});
	}

	// ---- answers

	static JsonObject success(JsonElement result) {
		JsonObject answer = new JsonObject();
		answer.addProperty("success", true);
		answer.addProperty("msg", "");
		answer.add("result", result);
		return answer;
	}

	static JsonObject failure(String msg) {
		JsonObject answer = new JsonObject();
		answer.addProperty("success", false);
		answer.addProperty("msg", msg);
		return answer;
	}

	/** Top categories (parent "0"), each with "child": its second-level categories. */
	static JsonArray categoryTree(Store store) {
		JsonArray arr = new JsonArray();
		for (JsonElement e : store.table("categories")) {
			JsonObject c = e.getAsJsonObject();
			if (!"0".equals(str(c, "parent_id"))) {
				continue;
			}
			JsonObject top = new JsonObject();
			top.addProperty("cat_id", str(c, "cat_id"));
			top.addProperty("cat_name", str(c, "cat_name"));
			JsonArray child = new JsonArray();
			for (JsonElement e2 : store.table("categories")) {
				JsonObject c2 = e2.getAsJsonObject();
				if (str(c, "cat_id").equals(str(c2, "parent_id"))) {
					JsonObject two = new JsonObject();
					two.addProperty("cat_id", str(c2, "cat_id"));
					two.addProperty("cat_name", str(c2, "cat_name"));
					child.add(two);
				}
			}
			top.add("child", child);
			arr.add(top);
		}
		return arr;
	}

	/**
	 * The products a list call asks for: by store, store class (a category and the ones under it),
	 * key word, category (cat_id) and the filter screen's choices (filter), sorted by orderby.
	 */
	static List<JsonObject> find(Store store, Request req, String storeId, String catId) {
		JsonObject filter = null;
		if (!req.param("filter").isEmpty()) {
			filter = JsonParser.parseString(req.param("filter")).getAsJsonObject();
		}
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject p : products(store)) {
			if (storeId != null && !storeId.equals(str(p, "store_id"))) {
				continue;
			}
			if (catId != null && !inCategory(store, p, catId)) {
				continue;
			}
			if (!req.param("cat_id").isEmpty() && !inCategory(store, p, req.param("cat_id"))) {
				continue;
			}
			if (!matches(store, p, req.param("key"))) {
				continue;
			}
			if (filter != null && !passes(store, p, filter)) {
				continue;
			}
			list.add(p);
		}
		String orderby = req.param("orderby");
		Comparator<JsonObject> byId = Comparator.comparingDouble(p -> num(p, "goods_id"));
		if ("4".equals(orderby)) {
			list.sort(Comparator.comparingDouble((JsonObject p) -> num(p, "price")).thenComparing(byId));
		} else if ("5".equals(orderby)) {
			list.sort(Comparator.comparingDouble((JsonObject p) -> -num(p, "price")).thenComparing(byId));
		} else if ("11".equals(orderby)) {
			list.sort(Comparator.comparingDouble((JsonObject p) -> -num(p, "buy_count")).thenComparing(byId));
		} else if ("uptime".equals(orderby)) {
			list.sort(byId.reversed());
		} else {
			list.sort(byId);
		}
		return list;
	}

	/** One page of goods: {success, msg, result: {page: {tPage, cPage}, data: [goods]}}. */
	static JsonObject goodsPage(ShopServer server, Request req, List<JsonObject> list) {
		int limit = Math.max(1, intParam(req, "pagelimit", 20));
		int page = Math.max(1, intParam(req, "nPage", 1));
		int pages = Math.max(1, (list.size() + limit - 1) / limit);
		JsonArray data = new JsonArray();
		for (int i = (page - 1) * limit; i < list.size() && i < page * limit; i++) {
			data.add(goodsInfo(server, server.store, list.get(i)));
		}
		JsonObject pageInfo = new JsonObject();
		pageInfo.addProperty("tPage", String.valueOf(pages));
		pageInfo.addProperty("cPage", String.valueOf(page));
		JsonObject result = new JsonObject();
		result.add("page", pageInfo);
		result.add("data", data);
		return success(result);
	}

	/** A product as the open API's goods lists give it (GoodsInfo, BBCProductInfo). */
	static JsonObject goodsInfo(ShopServer server, Store store, JsonObject p) {
		JsonObject s = store.find("stores", "store_id", str(p, "store_id"));
		String image = server.address() + str(p, "image");
		JsonObject g = new JsonObject();
		g.addProperty("goods_id", str(p, "goods_id"));
		g.addProperty("product_id", str(p, "product_id"));
		g.addProperty("name", str(p, "name"));
		g.addProperty("brief", str(p, "brief"));
		g.addProperty("price", str(p, "price"));
		g.addProperty("mktprice", str(p, "mktprice"));
		g.addProperty("store", str(p, "store"));
		g.addProperty("store_id", str(p, "store_id"));
		g.addProperty("store_name", s == null ? "" : str(s, "store_name"));
		g.addProperty("image", image);
		g.addProperty("image_default_id", image);
		g.addProperty("thumbnail_pic", image);
		g.addProperty("cat_id", str(p, "cat_id"));
		return g;
	}

	/** A product as the customize calls give it (ProductInfo); its picture relative to the server. */
	static JsonObject productInfo(Store store, JsonObject p) {
		JsonObject s = store.find("stores", "store_id", str(p, "store_id"));
		JsonObject cat = store.find("categories", "cat_id", str(p, "cat_id"));
		double price = num(p, "price");
		double mkt = num(p, "mktprice");
		JsonObject i = new JsonObject();
		i.addProperty("id", str(p, "product_id"));
		// ProductInfo reads its goods id from "ecstoreId"
		i.addProperty("ecstoreId", str(p, "goods_id"));
		i.addProperty("ecstorepid", str(p, "product_id"));
		i.addProperty("name", str(p, "name"));
		i.addProperty("desc", str(p, "brief"));
		i.addProperty("img", str(p, "image"));
		i.addProperty("price", str(p, "price"));
		i.addProperty("oldPrice", str(p, "mktprice"));
		i.addProperty("salesprice", str(p, "mktprice"));
		i.addProperty("discount", price < mkt ? offer(p) : "");
		i.addProperty("stock", String.valueOf((int) num(p, "store")));
		i.addProperty("tag", "");
		i.addProperty("placename", "");
		i.addProperty("storeName", s == null ? "" : str(s, "store_name"));
		i.addProperty("storeNameId", str(p, "store_id"));
		i.addProperty("secondCategory", str(p, "cat_id"));
		i.addProperty("topCategory", cat == null ? "" : str(cat, "parent_id"));
		i.add("producttagtype", new JsonArray());
		return i;
	}

	/**
	 * Search suggestions for the typed text: the product, category, brand and store names holding
	 * it, each with how many products a search for it finds (the most first), the typed part
	 * marked in the main colour.
	 */
	static JsonArray suggestions(Store store, String text) {
		JsonArray arr = new JsonArray();
		String t = text.trim();
		if (t.isEmpty()) {
			return arr;
		}
		Set<String> terms = new LinkedHashSet<String>();
		for (String table : new String[] { "categories", "brands", "stores", "products" }) {
			String field = table.equals("categories") ? "cat_name" : table.equals("brands") ? "brand_name"
					: table.equals("stores") ? "store_name" : "name";
			for (JsonElement e : store.table(table)) {
				String name = str(e.getAsJsonObject(), field);
				if (contains(name, t)) {
					terms.add(name);
				}
			}
		}
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (String term : terms) {
			int total = 0;
			for (JsonObject p : products(store)) {
				if (matches(store, p, term)) {
					total++;
				}
			}
			int at = term.toLowerCase(Locale.ROOT).indexOf(t.toLowerCase(Locale.ROOT));
			JsonObject s = new JsonObject();
			s.addProperty("key", term);
			s.addProperty("tag", term.substring(0, at) + "<font color='#E4007F'>" + term.substring(at, at + t.length())
					+ "</font>" + term.substring(at + t.length()));
			s.addProperty("total", String.valueOf(total));
			list.add(s);
		}
		list.sort(Comparator.comparingInt((JsonObject s) -> -Integer.parseInt(s.get("total").getAsString())));
		for (int i = 0; i < list.size() && i < 10; i++) {
			arr.add(list.get(i));
		}
		return arr;
	}

	/**
	 * The filter screen's choices, drawn from the products the list holds (by store, category or
	 * key word): their classes, brands (stores), offers, tags, effects and specs.
	 */
	static JsonObject filterContent(Store store, Request req) {
		String storeId = req.param("storeid");
		String cat = req.param("secondCategory").isEmpty() ? req.param("topCategory") : req.param("secondCategory");
		String tag = req.param("tag");
		String key = "type".equals(tag) || "store".equals(tag) ? "" : req.param("searchval");
		if ("type".equals(tag) && cat.isEmpty()) {
			key = req.param("searchval");
		}
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject p : products(store)) {
			if (!storeId.isEmpty() && !storeId.equals(str(p, "store_id"))) {
				continue;
			}
			if (!cat.isEmpty() && !inCategory(store, p, cat)) {
				continue;
			}
			if (!matches(store, p, key)) {
				continue;
			}
			list.add(p);
		}
		Map<String, String> types = new LinkedHashMap<String, String>();
		Map<String, JsonObject> brands = new LinkedHashMap<String, JsonObject>();
		Set<String> offers = new LinkedHashSet<String>();
		Set<String> tags = new LinkedHashSet<String>();
		Set<String> effects = new LinkedHashSet<String>();
		Set<String> specs = new LinkedHashSet<String>();
		for (JsonObject p : list) {
			JsonObject c = store.find("categories", "cat_id", str(p, "cat_id"));
			if (c != null) {
				types.put(str(c, "cat_id"), str(c, "cat_name"));
			}
			JsonObject s = store.find("stores", "store_id", str(p, "store_id"));
			if (s != null && !brands.containsKey(str(s, "store_id"))) {
				JsonObject b = new JsonObject();
				b.addProperty("storeid", str(s, "store_id"));
				b.addProperty("storename", str(s, "store_name"));
				b.addProperty("storenameen", str(s, "store_name_en"));
				b.addProperty("firstword", str(s, "firstword").isEmpty() ? "#" : str(s, "firstword"));
				b.addProperty("img", str(s, "store_logo"));
				brands.put(str(s, "store_id"), b);
			}
			if (num(p, "price") < num(p, "mktprice")) {
				offers.add(offer(p));
			}
			tags.addAll(tagsOf(store, p));
			if (!str(p, "brief").isEmpty()) {
				effects.add(str(p, "brief"));
			}
			if (!str(p, "spec").isEmpty()) {
				specs.add(str(p, "spec"));
			}
		}
		JsonObject answer = new JsonObject();
		JsonArray typelist = new JsonArray();
		for (Map.Entry<String, String> t : types.entrySet()) {
			typelist.add(choice(t.getKey(), t.getValue()));
		}
		answer.add("typelist", typelist);
		List<JsonObject> brandList = new ArrayList<JsonObject>(brands.values());
		brandList.sort(Comparator.comparing((JsonObject b) -> str(b, "firstword")));
		JsonArray brandlist = new JsonArray();
		for (JsonObject b : brandList) {
			brandlist.add(b);
		}
		answer.add("brandlist", brandlist);
		answer.add("discountlist", choices(offers));
		answer.add("taglist", choices(tags));
		answer.add("effectlist", choices(effects));
		JsonArray valuemaps = new JsonArray();
		if (!specs.isEmpty()) {
			JsonObject spec = new JsonObject();
			spec.add("规格", choices(specs));
			valuemaps.add(spec);
		}
		answer.add("valuemaps", valuemaps);
		return answer;
	}

	/** Whether the product passes the filter screen's choices (the list's "filter" JSON). */
	static boolean passes(Store store, JsonObject p, JsonObject filter) {
		if (filter.has("type") && !anyIn(filter, "type", new String[] { str(p, "cat_id"), parentOf(store, p) })) {
			return false;
		}
		if (filter.has("store") && !anyIn(filter, "store", new String[] { str(p, "store_id") })) {
			return false;
		}
		if (filter.has("price") && filter.get("price").isJsonObject()) {
			JsonObject price = filter.getAsJsonObject("price");
			double v = num(p, "price");
			if (!str(price, "sprice").isEmpty() && v < num(price, "sprice")) {
				return false;
			}
			if (!str(price, "eprice").isEmpty() && v > num(price, "eprice")) {
				return false;
			}
		}
		if (filter.has("effect") && !anyIn(filter, "effect", new String[] { str(p, "brief") })) {
			return false;
		}
		if (filter.has("sales") && !anyIn(filter, "sales",
				new String[] { num(p, "price") < num(p, "mktprice") ? offer(p) : null })) {
			return false;
		}
		if (filter.has("lable") && !anyIn(filter, "lable", tagsOf(store, p).toArray(new String[0]))) {
			return false;
		}
		if (filter.has("crowd") && filter.get("crowd").isJsonArray()) {
			for (JsonElement e : filter.getAsJsonArray("crowd")) {
				String chosen = e.isJsonNull() ? "" : e.getAsString();
				if (!chosen.isEmpty() && !Arrays.asList(chosen.split(",")).contains(str(p, "spec"))) {
					return false;
				}
			}
		}
		return true;
	}

	/** A store's page figures (BbcStoreInfo); is_fav for the calling user. */
	static JsonObject storeInfo(ShopServer server, Store store, JsonObject s, JsonObject user) {
		String id = str(s, "store_id");
		int goods = 0;
		for (JsonObject p : products(store)) {
			if (id.equals(str(p, "store_id"))) {
				goods++;
			}
		}
		int favs = 0;
		for (JsonElement e : store.table(STORE_FAVORITES)) {
			if (id.equals(str(e.getAsJsonObject(), "store_id"))) {
				favs++;
			}
		}
		JsonObject info = new JsonObject();
		info.addProperty("store_id", id);
		info.addProperty("store_name", str(s, "store_name"));
		info.addProperty("img_url", str(s, "store_logo").isEmpty() ? "" : server.address() + str(s, "store_logo"));
		info.addProperty("goods_count", String.valueOf(goods));
		info.addProperty("fav_count", String.valueOf(favs));
		info.addProperty("tel", str(s, "tel"));
		info.addProperty("zip", str(s, "zip"));
		info.addProperty("company_ctel", str(s, "company_ctel"));
		info.addProperty("area", str(s, "area"));
		info.addProperty("is_fav", String.valueOf(user != null && favorite(store, user, id) != null));
		// each score, and how far (in per cent) it lies from the same score's mean over all stores
		JsonArray points = new JsonArray();
		if (s.has("store_point") && s.get("store_point").isJsonObject()) {
			for (Map.Entry<String, JsonElement> e : s.getAsJsonObject("store_point").entrySet()) {
				double mine = e.getValue().getAsDouble();
				double sum = 0;
				int n = 0;
				for (JsonElement o : store.table("stores")) {
					JsonObject other = o.getAsJsonObject();
					if (other.has("store_point") && other.getAsJsonObject("store_point").has(e.getKey())) {
						sum += other.getAsJsonObject("store_point").get(e.getKey()).getAsDouble();
						n++;
					}
				}
				JsonObject point = new JsonObject();
				point.addProperty("name", e.getKey());
				point.addProperty("avg_point", String.valueOf(mine));
				point.addProperty("avg_percent", String.format(Locale.ROOT, "%.1f", (mine - sum / n) / (sum / n) * 100));
				points.add(point);
			}
		}
		info.add("store_point", points);
		return info;
	}

	/** The categories under the parent ("0": the top ones) that hold any of the store's products. */
	static List<JsonObject> storeCategories(Store store, String storeId, String parent) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : store.table("categories")) {
			JsonObject c = e.getAsJsonObject();
			if (!parent.equals(str(c, "parent_id"))) {
				continue;
			}
			for (JsonObject p : products(store)) {
				if (storeId.equals(str(p, "store_id")) && inCategory(store, p, str(c, "cat_id"))) {
					list.add(c);
					break;
				}
			}
		}
		return list;
	}

	/** A store's classes on its page (StoreHomeList.dataType): the categories of its goods, with their count. */
	static JsonArray storeTypes(Store store, String storeId) {
		JsonArray arr = new JsonArray();
		for (JsonElement e : store.table("categories")) {
			JsonObject c = e.getAsJsonObject();
			int n = 0;
			for (JsonObject p : products(store)) {
				if (storeId.equals(str(p, "store_id")) && str(c, "cat_id").equals(str(p, "cat_id"))) {
					n++;
				}
			}
			if (n > 0) {
				JsonObject t = new JsonObject();
				t.addProperty("typeid", str(c, "cat_id"));
				t.addProperty("typename", str(c, "cat_name"));
				t.addProperty("num", String.valueOf(n));
				arr.add(t);
			}
		}
		return arr;
	}

	/** A store class: the category seen from the store, custom_cat_id being its cat_id. */
	static JsonObject storeCategory(JsonObject c) {
		JsonObject o = new JsonObject();
		o.addProperty("cat_id", str(c, "cat_id"));
		o.addProperty("cat_name", str(c, "cat_name"));
		o.addProperty("custom_cat_id", str(c, "cat_id"));
		return o;
	}

	static JsonObject favorite(Store store, JsonObject user, String storeId) {
		for (JsonElement e : store.table(STORE_FAVORITES)) {
			JsonObject row = e.getAsJsonObject();
			if (str(user, "profileid").equals(str(row, "profileid")) && storeId.equals(str(row, "store_id"))) {
				return row;
			}
		}
		return null;
	}

	// ---- products

	static List<JsonObject> products(Store store) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : store.table("products")) {
			list.add(e.getAsJsonObject());
		}
		return list;
	}

	/** Whether the product is in the category or in one under it. */
	static boolean inCategory(Store store, JsonObject p, String catId) {
		return catId.equals(str(p, "cat_id")) || catId.equals(parentOf(store, p));
	}

	static String parentOf(Store store, JsonObject p) {
		JsonObject c = store.find("categories", "cat_id", str(p, "cat_id"));
		return c == null ? "" : str(c, "parent_id");
	}

	/**
	 * Whether a search for the word finds the product: its name, brief, spec, category (and the one
	 * above), brand or store holds the word. An empty word finds everything.
	 */
	static boolean matches(Store store, JsonObject p, String word) {
		if (word == null || word.trim().isEmpty()) {
			return true;
		}
		String w = word.trim();
		List<String> texts = new ArrayList<String>(Arrays.asList(str(p, "name"), str(p, "brief"), str(p, "spec")));
		JsonObject c = store.find("categories", "cat_id", str(p, "cat_id"));
		if (c != null) {
			texts.add(str(c, "cat_name"));
			JsonObject top = store.find("categories", "cat_id", str(c, "parent_id"));
			if (top != null) {
				texts.add(str(top, "cat_name"));
			}
		}
		JsonObject b = store.find("brands", "brand_id", str(p, "brand_id"));
		if (b != null) {
			texts.add(str(b, "brand_name"));
		}
		JsonObject s = store.find("stores", "store_id", str(p, "store_id"));
		if (s != null) {
			texts.add(str(s, "store_name"));
		}
		for (String t : texts) {
			if (contains(t, w)) {
				return true;
			}
		}
		return false;
	}

	/** The product's markdown as the offers filter names it: "8折" for a price 80-89% of list. */
	static String offer(JsonObject p) {
		int tenths = (int) Math.floor(num(p, "price") / num(p, "mktprice") * 10);
		return tenths + "折";
	}

	/** The product's tags: "有货" while in stock, and its store's promise. */
	static List<String> tagsOf(Store store, JsonObject p) {
		List<String> tags = new ArrayList<String>();
		if (num(p, "store") > 0) {
			tags.add("有货");
		}
		JsonObject s = store.find("stores", "store_id", str(p, "store_id"));
		if (s != null && !str(s, "store_desc").isEmpty()) {
			tags.add(str(s, "store_desc"));
		}
		return tags;
	}

	// ---- helpers

	/** Whether any of the values is among the filter entry's comma-separated choices. */
	static boolean anyIn(JsonObject filter, String name, String[] values) {
		Set<String> chosen = new HashSet<String>(Arrays.asList(filter.get(name).getAsString().split(",")));
		for (String v : values) {
			if (v != null && chosen.contains(v)) {
				return true;
			}
		}
		return false;
	}

	static JsonObject choice(String key, String lable) {
		JsonObject o = new JsonObject();
		o.addProperty("key", key);
		o.addProperty("lable", lable);
		return o;
	}

	static JsonArray choices(Set<String> values) {
		JsonArray arr = new JsonArray();
		for (String v : values) {
			arr.add(choice(v, v));
		}
		return arr;
	}

	static boolean contains(String text, String word) {
		return text.toLowerCase(Locale.ROOT).contains(word.toLowerCase(Locale.ROOT));
	}

	static String str(JsonObject o, String name) {
		return o.has(name) && !o.get(name).isJsonNull() && o.get(name).isJsonPrimitive() ? o.get(name).getAsString() : "";
	}

	static double num(JsonObject o, String name) {
		try {
			return Double.parseDouble(str(o, name));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static int intParam(Request req, String name, int fallback) {
		try {
			return Integer.parseInt(req.param(name));
		} catch (NumberFormatException e) {
			return fallback;
		}
	}
}
