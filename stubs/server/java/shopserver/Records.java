/*
 * Part of the shop's server stand-in: the member's records. Collections (favourite goods and
 * stores), browse records (goods, and the stores of the goods browsed), arrival notices, coupons
 * and points, station messages, follows and the user search. Every answer is computed from the
 * store's tables:
 * - "favorites" (Product.FAVORITES): favourite goods, rows {member_id, goods_id, time};
 * - "store_favorites" (Search.STORE_FAVORITES): favourite stores, rows {profileid, store_id, time};
 * - "arrival_notices": rows {member_id, goods_id, product_id, email, phone, time}; a notice of a
 *   visitor who is not logged in has no member_id and an email or phone to tell;
 * - "browse_history": rows {member_id, goods_id, product_id, time}, newest last; browsing goods
 *   also records its store in "store_history": rows {member_id, store_id, time};
 * - "follows" (Social.FOLLOWS): rows {from, to, type}: a user (pfid) follows a user or, with type
 *   "store", a store;
 * - "notices" (seed): station messages {notice_id, title, comment, time}, and "notice_reads":
 *   rows {member_id, notice_id, status ("read" or "deleted")};
 * - "coupons", "member_coupons" (seed) and "integral_coupons" (seed: {cpns_id, point}, coupons
 *   that points buy); "integral_goods" (seed: {goods_id, gifttype ("gift" or "present")}, goods
 *   that points buy, 10 points a yuan as in the cart); the user's "point" field and the
 *   "points" log {member_id, change, reason, time}.
 * The caller is the session's user (Store.userOf), else the user the member_id or userid (pfid)
 * parameter names, as the app sends both.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class Records {

	static final String NOTICES = "arrival_notices";
	static final String HISTORY = "browse_history";
	static final String STORE_HISTORY = "store_history";
	static final String NOTICE_READS = "notice_reads";
	/** Rows a paged list gives a page. */
	static final int PAGE = 20;
	/** Users a page of the user search gives. */
	static final int USER_PAGE = 10;

	static void register(ShopServer server) {
		final Store store = server.store;

		// ---- favourite goods: the open API, and the older customize calls (type "sto": notices)
		server.method("member.favorite.addgoods", member(store, (req, user) -> {
			JsonObject p = goodsOf(store, goodsParam(req), "");
			if (p == null) {
				return Search.failure("商品不存在");
			}
			boolean added = addFavorite(store, user, p);
			return success(added ? "1" : "0", added ? "收藏成功" : "你已经收藏过该商品了");
		}));
		server.method("member.favorite.delgoods", member(store, (req, user) -> {
			removeWhere(store.table(Product.FAVORITES), memberId(user), "goods_id", goodsParam(req));
			return success("2", "已取消收藏");
		}));
		server.method("member.favorite.goods", member(store, (req, user) -> {
			return Search.success(goodsRows(server, store, memberRows(store, Product.FAVORITES, user), req));
		}));
		server.path("/customize/control/addSasaProductCollection", req -> {
			JsonObject user = caller(store, req);
			JsonObject p = goodsOf(store, req.param("goodsid"), req.param("pid"));
			JsonObject answer = new JsonObject();
			if (p == null || (user == null && !isNotice(req))) {
				answer.addProperty("tag", "3");
				return answer;
			}
			if (isNotice(req)) {
				if (user == null && req.param("email").trim().isEmpty() && req.param("phone").trim().isEmpty()) {
					answer.addProperty("tag", "3");
					return answer;
				}
				answer.addProperty("tag", addNotice(store, user, p, req.param("pid"), req.param("email").trim(),
						req.param("phone").trim()) ? "1" : "0");
			} else {
				answer.addProperty("tag", addFavorite(store, user, p) ? "1" : "0");
			}
			return answer;
		});
		server.path("/customize/control/delSasaProductCollection", req -> {
			JsonObject user = caller(store, req);
			JsonObject p = goodsOf(store, req.param("goodsid"), req.param("pid"));
			if (user != null && p != null) {
				removeWhere(store.table(isNotice(req) ? NOTICES : Product.FAVORITES), memberId(user), "goods_id",
						Search.str(p, "goods_id"));
			}
			JsonObject answer = new JsonObject();
			answer.addProperty("tag", "2");
			return answer;
		});
		server.path("/customize/control/delAllSasaProductCollection", req -> {
			JsonObject user = caller(store, req);
			JsonObject answer = new JsonObject();
			if (user == null) {
				answer.addProperty("tag", "0");
				return answer;
			}
			removeWhere(store.table(isNotice(req) ? NOTICES : Product.FAVORITES), memberId(user), null, null);
			answer.addProperty("tag", "1");
			return answer;
		});
		server.path("/customize/control/getSasaProductCollection", req -> {
			JsonObject user = caller(store, req);
			if (user == null) {
				return new JsonArray();
			}
			return goodsRows(server, store, memberRows(store, isNotice(req) ? NOTICES : Product.FAVORITES, user), req);
		});
		server.method("goods.toNotify", member(store, (req, user) -> {
			JsonObject p = goodsOf(store, req.param("goods_id"), req.param("product_id"));
			if (p == null) {
				return Search.failure("商品不存在");
			}
			boolean added = addNotice(store, user, p, req.param("product_id"), "", "");
			return success(added ? "1" : "0", added ? "已添加到货通知" : "你已经添加过该商品到货通知");
		}));

		// ---- browse records
		server.method("member.history.addgoods", member(store, (req, user) -> {
			JsonObject p = goodsOf(store, goodsParam(req), "");
			if (p == null) {
				return Search.failure("商品不存在");
			}
			browse(store, user, p, Search.str(p, "product_id"));
			return Search.success(null);
		}));
		server.path("/customize/control/getMyBrowseRecord", req -> {
			JsonObject user = caller(store, req);
			JsonObject p = goodsOf(store, "", req.param("productid"));
			JsonObject answer = new JsonObject();
			if (user == null || p == null) {
				answer.addProperty("msg", "fail");
				return answer;
			}
			browse(store, user, p, req.param("productid"));
			answer.addProperty("msg", "success");
			return answer;
		});
		server.method("member.history.goods", member(store, (req, user) -> {
			return Search.success(goodsRows(server, store, newestFirst(memberRows(store, HISTORY, user)), req));
		}));
		server.path("/customize/control/getSasaProductMyBrowseRecord", req -> {
			JsonObject user = caller(store, req);
			if (user == null) {
				return new JsonArray();
			}
			return goodsRows(server, store, newestFirst(memberRows(store, HISTORY, user)), req);
		});
		ShopServer.Api delGoods = member(store, (req, user) -> {
			if (!removeWhere(store.table(HISTORY), memberId(user), "goods_id", goodsParam(req))) {
				return Search.failure("没有该商品的浏览记录");
			}
			return success(null, "删除成功");
		});
		server.method("member.history.delgoods", delGoods);
		server.method("member.history.dellgoods", delGoods);
		server.path("/customize/control/delSasaProductMyBrowseRecord", req -> {
			JsonObject user = caller(store, req);
			JsonObject p = goodsOf(store, "", req.param("productid"));
			JsonObject answer = new JsonObject();
			boolean removed = user != null && p != null
					&& removeWhere(store.table(HISTORY), memberId(user), "goods_id", Search.str(p, "goods_id"));
			answer.addProperty("msg", removed ? "success" : "fail");
			return answer;
		});
		server.path("/customize/control/delAllSasaProductMyBrowseRecord", req -> {
			JsonObject user = caller(store, req);
			JsonObject answer = new JsonObject();
			if (user == null) {
				answer.addProperty("msg", "fail");
				return answer;
			}
			removeWhere(store.table(HISTORY), memberId(user), null, null);
			answer.addProperty("msg", "success");
			return answer;
		});
		server.method("member.history.store", member(store, (req, user) -> {
			return Search.success(storeRows(server, store, newestFirst(memberRows(store, STORE_HISTORY, user))));
		}));
		server.method("member.history.delstore", member(store, (req, user) -> {
			if (!removeWhere(store.table(STORE_HISTORY), memberId(user), "store_id", req.param("store_id"))) {
				return Search.failure("没有该店铺的浏览记录");
			}
			return success(null, "删除成功");
		}));

		// ---- favourite stores (added by member.favorite.addstore, in Search)
		server.method("member.favorite.store", member(store, (req, user) -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonElement e : store.table(Search.STORE_FAVORITES)) {
				if (Search.str(user, "profileid").equals(Search.str(e.getAsJsonObject(), "profileid"))) {
					rows.add(e.getAsJsonObject());
				}
			}
			return Search.success(storeRows(server, store, newestFirst(rows)));
		}));
		server.method("member.favorite.delstore", member(store, (req, user) -> {
			JsonObject row = Search.favorite(store, user, req.param("store_id"));
			if (row == null) {
				return Search.failure("没有收藏该店铺");
			}
			store.table(Search.STORE_FAVORITES).remove(row);
			return success(null, "已取消收藏");
		}));

		// ---- coupons and points
		server.method("member.coupon.getlist", member(store, (req, user) -> {
			boolean invalid = "true".equals(req.param("isinvalid"));
			List<JsonObject> shown = new ArrayList<JsonObject>();
			for (JsonObject mc : memberRows(store, "member_coupons", user)) {
				JsonObject c = store.find("coupons", "cpns_id", Search.str(mc, "cpns_id"));
				if (c != null && invalid != usable(mc, c)) {
					shown.add(mc);
				}
			}
			JsonArray list = new JsonArray();
			for (JsonObject mc : page(shown, req)) {
				JsonObject c = store.find("coupons", "cpns_id", Search.str(mc, "cpns_id"));
				JsonObject row = new JsonObject();
				row.addProperty("cpns_name", Search.str(c, "name"));
				row.addProperty("memc_code", Search.str(mc, "coupon_no"));
				row.addProperty("memc_status", couponStatus(mc, c));
				row.addProperty("storename", storeName(store, c));
				JsonObject time = new JsonObject();
				time.addProperty("from_time", Search.str(c, "from_time"));
				time.addProperty("to_time", Search.str(c, "to_time"));
				row.add("time", time);
				list.add(row);
			}
			return Search.success(list);
		}));
		server.path("/customize/control/getECCouponformember", req -> {
			JsonObject user = caller(store, req);
			JsonObject answer = new JsonObject();
			if (user == null) {
				answer.addProperty("result", "fail");
				return answer;
			}
			boolean used = "Y".equals(req.param("used"));
			JsonArray list = new JsonArray();
			for (JsonObject mc : memberRows(store, "member_coupons", user)) {
				JsonObject c = store.find("coupons", "cpns_id", Search.str(mc, "cpns_id"));
				if (c == null || used != "1".equals(Search.str(mc, "used"))) {
					continue;
				}
				JsonObject row = new JsonObject();
				row.addProperty("couponsNo", Search.str(mc, "coupon_no"));
				row.addProperty("desc", Search.str(c, "name"));
				row.addProperty("price", Search.str(c, "discount"));
				row.addProperty("startTime", Search.str(c, "from_time"));
				row.addProperty("endTime", Search.str(c, "to_time"));
				row.addProperty("useInstructions", Search.str(c, "description"));
				row.addProperty("isUsed", used ? "true" : "false");
				list.add(row);
			}
			answer.addProperty("result", "success");
			answer.add("couponlist", list);
			return answer;
		});
		server.path("/customize/control/getMyPoints", req -> {
			JsonObject user = caller(store, req);
			JsonObject answer = new JsonObject();
			answer.addProperty("point", user == null ? "0" : String.valueOf(points(user)));
			return answer;
		});
		server.path("/customize/control/getIntegralEcCouponList", req -> {
			JsonArray list = new JsonArray();
			long now = System.currentTimeMillis() / 1000;
			for (JsonObject ic : page(rows(store, "integral_coupons"), req)) {
				JsonObject c = store.find("coupons", "cpns_id", Search.str(ic, "cpns_id"));
				if (c == null || Cart.longOf(Search.str(c, "to_time")) < now) {
					continue;
				}
				JsonObject row = new JsonObject();
				row.addProperty("cpns_id", Search.str(c, "cpns_id"));
				row.addProperty("name", Search.str(c, "name"));
				row.addProperty("description", Search.str(c, "description"));
				row.addProperty("price", Search.str(c, "discount"));
				row.addProperty("point", Search.str(ic, "point"));
				row.addProperty("from_time", Search.str(c, "from_time"));
				row.addProperty("to_time", Search.str(c, "to_time"));
				list.add(row);
			}
			JsonObject answer = new JsonObject();
			answer.addProperty("result", "success");
			answer.add("couponlist", list);
			return answer;
		});
		server.path("/customize/control/exchangeIntegralEcCoupon", req -> {
			JsonObject user = caller(store, req);
			JsonObject ic = store.find("integral_coupons", "cpns_id", req.param("cpns_id"));
			JsonObject answer = new JsonObject();
			if (user == null) {
				return message(answer, "fail", "请先登录");
			}
			if (ic == null) {
				return message(answer, "fail", "该优惠券不能兑换");
			}
			int cost = Cart.intOf(Search.str(ic, "point"), 0);
			if (points(user) < cost) {
				return message(answer, "fail", "积分不足");
			}
			JsonObject mc = new JsonObject();
			mc.addProperty("member_id", memberId(user));
			mc.addProperty("coupon_no", "JF" + store.newId());
			mc.addProperty("cpns_id", Search.str(ic, "cpns_id"));
			mc.addProperty("used", "0");
			store.table("member_coupons").add(mc);
			changePoints(store, user, -cost, "兑换优惠券");
			answer.addProperty("point", String.valueOf(points(user)));
			answer.addProperty("coupon_no", Search.str(mc, "coupon_no"));
			return message(answer, "success", "兑换成功");
		});
		server.path("/customize/control/getIntegralEcCommodity", req -> {
			String type = req.param("gifttype");
			List<JsonObject> goods = new ArrayList<JsonObject>();
			for (JsonObject ig : rows(store, "integral_goods")) {
				if (type.isEmpty() || type.equals(Search.str(ig, "gifttype"))) {
					JsonObject p = store.find("products", "goods_id", Search.str(ig, "goods_id"));
					if (p != null) {
						goods.add(p);
					}
				}
			}
			JsonArray list = new JsonArray();
			for (JsonObject p : page(goods, req)) {
				JsonObject row = new JsonObject();
				row.addProperty("goods_id", Search.str(p, "goods_id"));
				row.addProperty("product_id", Search.str(p, "product_id"));
				row.addProperty("pid", Search.str(p, "product_id"));
				row.addProperty("pname", Search.str(p, "name"));
				row.addProperty("pimg", Search.str(p, "image"));
				row.addProperty("spec", Search.str(p, "spec"));
				row.addProperty("cat_id", Search.str(p, "cat_id"));
				row.addProperty("price", Search.str(p, "price"));
				row.addProperty("oldprice", Search.str(p, "mktprice"));
				row.addProperty("consume_score",
						String.valueOf((int) Math.round(Search.num(p, "price") * Cart.GIFT_POINTS_PER_YUAN)));
				row.addProperty("max_buy_store", String.valueOf(Product.stock(p)));
				row.add("producttagtype", new JsonArray());
				list.add(row);
			}
			JsonObject answer = new JsonObject();
			answer.addProperty("result", "success");
			answer.add("integrallist", list);
			return answer;
		});

		// ---- station messages
		server.method("shop.getnotice", member(store, (req, user) -> {
			JsonArray list = new JsonArray();
			for (JsonObject n : visibleNotices(store, user)) {
				JsonObject row = noticeRow(store, user, n);
				list.add(row);
			}
			return Search.success(list);
		}));
		server.path("/customize/control/getSysNotifyList", req -> {
			JsonObject user = caller(store, req);
			JsonObject answer = new JsonObject();
			if (user == null) {
				answer.addProperty("result", "fail");
				return answer;
			}
			JsonArray list = new JsonArray();
			for (JsonObject n : page(visibleNotices(store, user), req)) {
				list.add(noticeRow(store, user, n));
			}
			answer.addProperty("result", "success");
			answer.add("integrallist", list);
			return answer;
		});
		server.path("/customize/control/updateSysNotifyList", req -> {
			JsonObject user = caller(store, req);
			JsonObject n = store.find("notices", "notice_id", req.param("commentid"));
			JsonObject answer = new JsonObject();
			if (user == null || n == null) {
				answer.addProperty("message", "fail");
				return answer;
			}
			JsonObject read = noticeRead(store, user, n);
			if (read == null) {
				read = new JsonObject();
				read.addProperty("member_id", memberId(user));
				read.addProperty("notice_id", Search.str(n, "notice_id"));
				store.table(NOTICE_READS).add(read);
			}
			read.addProperty("status", "delete".equals(req.param("tag")) ? "deleted" : "read");
			answer.addProperty("message", "success");
			return answer;
		});

		// ---- follows and the user search
		server.path("/customize/control/likefollow", req -> {
			JsonObject user = callerByPfid(store, req);
			JsonObject answer = new JsonObject();
			boolean isStore = "store".equals(req.param("type"));
			String target = isStore ? req.param("storeid") : req.param("pfid");
			boolean known = isStore ? store.find("stores", "store_id", target) != null
					: store.find("users", "profileid", target) != null;
			if (user == null || !known || (!isStore && target.equals(Search.str(user, "profileid")))) {
				answer.addProperty("tag", "0");
				return answer;
			}
			String from = Search.str(user, "profileid");
			JsonObject row = followRow(store, from, target, isStore);
			if ("1".equals(req.param("tag"))) {
				if (row != null) {
					store.table(Social.FOLLOWS).remove(row);
				}
				answer.addProperty("tag", "2");
			} else {
				if (row == null) {
					row = new JsonObject();
					row.addProperty("from", from);
					row.addProperty("to", target);
					if (isStore) {
						row.addProperty("type", "store");
						row.addProperty("storeid", target);
					}
					store.table(Social.FOLLOWS).add(row);
				}
				answer.addProperty("tag", "1");
			}
			return answer;
		});
		server.path("/customize/control/getlikefollowList", req -> {
			String pfid = req.param("pfid");
			String viewer = req.param("userid").isEmpty() ? pfid : req.param("userid");
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonElement e : store.table(Social.FOLLOWS)) {
				JsonObject f = e.getAsJsonObject();
				if (pfid.equals(Search.str(f, "from"))) {
					rows.add(f);
				}
			}
			JsonArray list = new JsonArray();
			for (JsonObject f : page(newestFirst(rows), req)) {
				JsonObject row;
				if ("store".equals(Search.str(f, "type"))) {
					JsonObject s = store.find("stores", "store_id", Search.str(f, "to"));
					if (s == null) {
						continue;
					}
					row = new JsonObject();
					row.addProperty("type", "store");
					row.addProperty("storeid", Search.str(s, "store_id"));
					row.addProperty("storename", Search.str(s, "store_name"));
					row.addProperty("storeimg", Search.str(s, "store_logo"));
					row.addProperty("isfollow", followRow(store, viewer, Search.str(s, "store_id"), true) != null
							? "true" : "false");
				} else {
					JsonObject u = store.find("users", "profileid", Search.str(f, "to"));
					if (u == null) {
						continue;
					}
					row = personRow(store, u, viewer);
				}
				row.addProperty("pkid", Search.str(f, "from") + "_" + Search.str(f, "to"));
				list.add(row);
			}
			return list;
		});
		server.path("/customize/control/getfollowinfoList", req -> {
			String pfid = req.param("pfid");
			String viewer = req.param("userid").isEmpty() ? pfid : req.param("userid");
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonElement e : store.table(Social.FOLLOWS)) {
				JsonObject f = e.getAsJsonObject();
				if (pfid.equals(Search.str(f, "to")) && !"store".equals(Search.str(f, "type"))) {
					rows.add(f);
				}
			}
			JsonArray list = new JsonArray();
			for (JsonObject f : page(newestFirst(rows), req)) {
				JsonObject u = store.find("users", "profileid", Search.str(f, "from"));
				if (u != null) {
					JsonObject row = personRow(store, u, viewer);
					row.addProperty("pkid", Search.str(f, "from") + "_" + Search.str(f, "to"));
					list.add(row);
				}
			}
			return list;
		});
		server.path("/customize/control/getLikeNameProfile", req -> {
			String name = req.param("name").trim();
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonElement e : store.table("users")) {
				JsonObject u = e.getAsJsonObject();
				if (!name.isEmpty() && Search.contains(Search.str(u, "nickname"), name)) {
					found.add(u);
				}
			}
			int page = Math.max(1, Search.intParam(req, "page", 1));
			JsonArray list = new JsonArray();
			for (int i = (page - 1) * USER_PAGE; i < found.size() && i < page * USER_PAGE; i++) {
				JsonObject u = found.get(i);
				JsonObject row = new JsonObject();
				row.addProperty("pfid", Search.str(u, "profileid"));
				row.addProperty("nickname", Search.str(u, "nickname"));
				row.addProperty("headimg", Search.str(u, "userimg"));
				row.addProperty("fannum", String.valueOf(fans(store, Search.str(u, "profileid"))));
				list.add(row);
			}
			return list;
		});
		server.path("/customize/control/getContactFriends", req -> {
			JsonObject user = caller(store, req);
			String viewer = user == null ? "" : Search.str(user, "profileid");
			String[] phones = req.param("phones").split(",");
			String[] names = req.param("names").split(",", -1);
			JsonArray list = new JsonArray();
			for (int i = 0; i < phones.length; i++) {
				String phone = phones[i].replaceAll("[^0-9]", "");
				if (phone.length() > 11) {
					phone = phone.substring(phone.length() - 11);
				}
				JsonObject u = phone.isEmpty() ? null : store.find("users", "phoneNum", phone);
				if (u == null || Search.str(u, "profileid").equals(viewer)) {
					continue;
				}
				JsonObject row = new JsonObject();
				row.addProperty("profileId", Search.str(u, "profileid"));
				row.addProperty("nickname", Search.str(u, "nickname"));
				row.addProperty("name", i < names.length ? names[i] : "");
				row.addProperty("img", Search.str(u, "userimg"));
				row.addProperty("following",
						followRow(store, viewer, Search.str(u, "profileid"), false) != null ? "true" : "false");
				list.add(row);
			}
			return list;
		});
	}

	// ---- who and what

	/** The caller: the session's user, else the user of the member_id or userid (pfid) parameter. */
	/** A call of a member's own: answered for the session's user, refused without a session. */
	private static ShopServer.Api member(Store store, ShopServer.MemberApi api) {
		return req -> {
			JsonObject user = store.userOf(req);
			return user == null ? Search.failure("请先登录") : api.handle(req, user);
		};
	}

	/** A success carrying the message, with the tag before it when one is given. */
	private static JsonObject success(String tag, String msg) {
		JsonObject answer = Search.success(null);
		if (tag != null) {
			answer.addProperty("tag", tag);
		}
		answer.addProperty("msg", msg);
		return answer;
	}

	static JsonObject caller(Store store, Request req) {
		JsonObject user = store.userOf(req);
		if (user == null && !req.param("member_id").isEmpty()) {
			user = store.find("users", "memberid", req.param("member_id"));
		}
		if (user == null && !req.param("userid").isEmpty()) {
			user = store.find("users", "profileid", req.param("userid"));
		}
		return user;
	}

	/** The follow calls name the caller by userid (pfid) first. */
	static JsonObject callerByPfid(Store store, Request req) {
		JsonObject user = req.param("userid").isEmpty() ? null : store.find("users", "profileid", req.param("userid"));
		return user != null ? user : store.userOf(req);
	}

	static String memberId(JsonObject user) {
		return Search.str(user, "memberid");
	}

	/** The goods id parameter: goods_id, or goodsid as some screens send it. */
	static String goodsParam(Request req) {
		return req.param("goods_id").isEmpty() ? req.param("goodsid") : req.param("goods_id");
	}

	/** The goods with this goods id, else the goods holding this product id; null when none. */
	static JsonObject goodsOf(Store store, String goodsId, String productId) {
		JsonObject p = goodsId.isEmpty() ? null : store.find("products", "goods_id", goodsId);
		if (p == null && !productId.isEmpty()) {
			p = Product.byProductId(store, productId);
		}
		return p;
	}

	/** The older customize calls keep arrival notices under type "sto". */
	static boolean isNotice(Request req) {
		return "sto".equals(req.param("type"));
	}

	static List<JsonObject> rows(Store store, String table) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : store.table(table)) {
			list.add(e.getAsJsonObject());
		}
		return list;
	}

	/** The table's rows of the user (by member_id), oldest first. */
	static List<JsonObject> memberRows(Store store, String table, JsonObject user) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject row : rows(store, table)) {
			if (memberId(user).equals(Search.str(row, "member_id"))) {
				list.add(row);
			}
		}
		return list;
	}

	static List<JsonObject> newestFirst(List<JsonObject> rows) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject row : rows) {
			list.add(0, row);
		}
		return list;
	}

	/**
	 * The page the "page" parameter (the open API's "nPage") asks for (from 1, PAGE rows a page);
	 * all rows without one.
	 */
	static List<JsonObject> page(List<JsonObject> rows, Request req) {
		String name = req.param("page").isEmpty() ? "nPage" : "page";
		if (req.param(name).isEmpty()) {
			return rows;
		}
		int page = Math.max(1, Search.intParam(req, name, 1));
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (int i = (page - 1) * PAGE; i < rows.size() && i < page * PAGE; i++) {
			list.add(rows.get(i));
		}
		return list;
	}

	/**
	 * Removes the user's rows of the table whose field has the value (every row of the user when
	 * field is null); whether any went.
	 */
	static boolean removeWhere(JsonArray table, String memberId, String field, String value) {
		boolean removed = false;
		for (Iterator<JsonElement> it = table.iterator(); it.hasNext();) {
			JsonObject row = it.next().getAsJsonObject();
			if (memberId.equals(Search.str(row, "member_id"))
					&& (field == null || value.equals(Search.str(row, field)))) {
				it.remove();
				removed = true;
			}
		}
		return removed;
	}

	static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	// ---- collections, notices, browse records

	/** Adds the goods to the user's favourites; false when it is there already. */
	static boolean addFavorite(Store store, JsonObject user, JsonObject p) {
		if (Product.isFavorite(store, Search.str(p, "goods_id"), user)) {
			return false;
		}
		JsonObject f = new JsonObject();
		f.addProperty("member_id", memberId(user));
		f.addProperty("goods_id", Search.str(p, "goods_id"));
		f.addProperty("time", now());
		store.table(Product.FAVORITES).add(f);
		return true;
	}

	/**
	 * Asks to be told when the goods is in stock again: for the user, else for the mail address or
	 * phone number given; false when that notice is there already.
	 */
	static boolean addNotice(Store store, JsonObject user, JsonObject p, String productId, String email, String phone) {
		String member = user == null ? "" : memberId(user);
		for (JsonObject n : rows(store, NOTICES)) {
			if (Search.str(p, "goods_id").equals(Search.str(n, "goods_id")) && member.equals(Search.str(n, "member_id"))
					&& (!member.isEmpty() || (email.equals(Search.str(n, "email")) && phone.equals(Search.str(n, "phone"))))) {
				return false;
			}
		}
		JsonObject n = new JsonObject();
		n.addProperty("member_id", member);
		n.addProperty("goods_id", Search.str(p, "goods_id"));
		n.addProperty("product_id", productId.isEmpty() ? Search.str(p, "product_id") : productId);
		n.addProperty("email", email);
		n.addProperty("phone", phone);
		n.addProperty("time", now());
		store.table(NOTICES).add(n);
		return true;
	}

	/** Records that the user looked at the goods (once, moved to the newest), and at its store. */
	static void browse(Store store, JsonObject user, JsonObject p, String productId) {
		removeWhere(store.table(HISTORY), memberId(user), "goods_id", Search.str(p, "goods_id"));
		JsonObject h = new JsonObject();
		h.addProperty("member_id", memberId(user));
		h.addProperty("goods_id", Search.str(p, "goods_id"));
		h.addProperty("product_id", productId.isEmpty() ? Search.str(p, "product_id") : productId);
		h.addProperty("time", now());
		store.table(HISTORY).add(h);
		visitStore(store, user, Search.str(p, "store_id"));
	}

	/** Records that the user looked at the store (once, moved to the newest). */
	static void visitStore(Store store, JsonObject user, String storeId) {
		if (user == null || store.find("stores", "store_id", storeId) == null) {
			return;
		}
		removeWhere(store.table(STORE_HISTORY), memberId(user), "store_id", storeId);
		JsonObject h = new JsonObject();
		h.addProperty("member_id", memberId(user));
		h.addProperty("store_id", storeId);
		h.addProperty("time", now());
		store.table(STORE_HISTORY).add(h);
	}

	/**
	 * The goods of the record rows as the record screens read them: the open API's goods fields
	 * (GoodsInfo: whole picture address) and the customize calls' ones (ArrivalObj: pid, goodsid,
	 * brand, img relative to the server, stock under "store", tag, seckillid).
	 */
	static JsonArray goodsRows(ShopServer server, Store store, List<JsonObject> records, Request req) {
		JsonArray list = new JsonArray();
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
		for (JsonObject r : page(records, req)) {
			JsonObject p = store.find("products", "goods_id", Search.str(r, "goods_id"));
			if (p == null) {
				continue;
			}
			JsonObject row = Search.goodsInfo(server, store, p);
			String productId = Search.str(r, "product_id").isEmpty() ? Search.str(p, "product_id")
					: Search.str(r, "product_id");
			JsonObject brand = store.find("brands", "brand_id", Search.str(p, "brand_id"));
			JsonObject seckill = store.find("seckills", "goods_id", Search.str(p, "goods_id"));
			int stock = Product.stock(p);
			row.addProperty("pid", productId);
			row.addProperty("productid", productId);
			row.addProperty("goodsid", Search.str(p, "goods_id"));
			row.addProperty("productname", Search.str(p, "name"));
			row.addProperty("productName", Search.str(p, "name"));
			row.addProperty("brand", brand == null ? "" : Search.str(brand, "brand_name"));
			row.addProperty("img", Search.str(p, "image"));
			row.addProperty("oldprice", Search.str(p, "mktprice"));
			row.addProperty("discount", Search.num(p, "price") < Search.num(p, "mktprice") ? Search.offer(p) : "");
			row.addProperty("store", String.valueOf(stock));
			row.addProperty("seckillid", seckill == null ? "" : Search.str(seckill, "seckill_id"));
			row.addProperty("tag", seckill == null ? "" : "killpro");
			row.addProperty("forapp", "0");
			row.addProperty("fav_count", String.valueOf(Product.favoriteCount(store, Search.str(p, "goods_id"))));
			row.addProperty("create_time", Search.str(r, "time"));
			row.addProperty("dateStr", day.format(new Date(Cart.longOf(Search.str(r, "time")) * 1000)));
			row.addProperty("tips", stock > 0 ? "" : "暂时缺货");
			row.add("producttagtype", new JsonArray());
			list.add(row);
		}
		return list;
	}

	/** The stores of the record rows as StoreObject reads them (whole logo address). */
	static JsonArray storeRows(ShopServer server, Store store, List<JsonObject> records) {
		JsonArray list = new JsonArray();
		for (JsonObject r : records) {
			JsonObject s = store.find("stores", "store_id", Search.str(r, "store_id"));
			if (s == null) {
				continue;
			}
			int goods = 0;
			for (JsonObject p : Search.products(store)) {
				if (Search.str(s, "store_id").equals(Search.str(p, "store_id"))) {
					goods++;
				}
			}
			int fans = 0;
			for (JsonElement e : store.table(Search.STORE_FAVORITES)) {
				if (Search.str(s, "store_id").equals(Search.str(e.getAsJsonObject(), "store_id"))) {
					fans++;
				}
			}
			JsonObject row = new JsonObject();
			row.addProperty("store_id", Search.str(s, "store_id"));
			row.addProperty("store_name", Search.str(s, "store_name"));
			row.addProperty("shop_name", Search.str(s, "store_name"));
			row.addProperty("image", server.address() + Search.str(s, "store_logo"));
			row.addProperty("image_default_id", server.address() + Search.str(s, "store_logo"));
			row.addProperty("fav_count", String.valueOf(fans));
			row.addProperty("goods_count", String.valueOf(goods));
			list.add(row);
		}
		return list;
	}

	// ---- coupons and points

	/** A coupon is usable while unused and inside its dates. */
	static boolean usable(JsonObject mc, JsonObject c) {
		long now = System.currentTimeMillis() / 1000;
		return "0".equals(Search.str(mc, "used")) && Cart.longOf(Search.str(c, "from_time")) <= now
				&& now <= Cart.longOf(Search.str(c, "to_time"));
	}

	static String couponStatus(JsonObject mc, JsonObject c) {
		if (!"0".equals(Search.str(mc, "used"))) {
			return "已使用";
		}
		long now = System.currentTimeMillis() / 1000;
		if (now > Cart.longOf(Search.str(c, "to_time"))) {
			return "已过期";
		}
		return now < Cart.longOf(Search.str(c, "from_time")) ? "未生效" : "可使用";
	}

	/** The store a coupon is for (its store_id), or the whole shop. */
	static String storeName(Store store, JsonObject c) {
		JsonObject s = store.find("stores", "store_id", Search.str(c, "store_id"));
		return s == null ? "全场通用" : Search.str(s, "store_name");
	}

	static int points(JsonObject user) {
		return Cart.intOf(Search.str(user, "point"), 0);
	}

	/** Adds (or takes off) points and logs the change. */
	static void changePoints(Store store, JsonObject user, int change, String reason) {
		user.addProperty("point", String.valueOf(points(user) + change));
		JsonObject log = new JsonObject();
		log.addProperty("member_id", memberId(user));
		log.addProperty("change", String.valueOf(change));
		log.addProperty("reason", reason);
		log.addProperty("time", now());
		store.table("points").add(log);
	}

	static JsonObject message(JsonObject answer, String result, String msg) {
		answer.addProperty("result", result);
		answer.addProperty("msg", msg);
		return answer;
	}

	// ---- station messages

	static JsonObject noticeRead(Store store, JsonObject user, JsonObject n) {
		for (JsonObject r : memberRows(store, NOTICE_READS, user)) {
			if (Search.str(n, "notice_id").equals(Search.str(r, "notice_id"))) {
				return r;
			}
		}
		return null;
	}

	/** The station messages the user has not deleted, newest first. */
	static List<JsonObject> visibleNotices(Store store, JsonObject user) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject n : newestFirst(rows(store, "notices"))) {
			JsonObject read = noticeRead(store, user, n);
			if (read == null || !"deleted".equals(Search.str(read, "status"))) {
				list.add(n);
			}
		}
		return list;
	}

	/** A station message as both lists read it (OnSiteNotice, SasaMessage): read state "true"/"false". */
	static JsonObject noticeRow(Store store, JsonObject user, JsonObject n) {
		JsonObject read = noticeRead(store, user, n);
		String status = read != null && "read".equals(Search.str(read, "status")) ? "true" : "false";
		JsonObject row = new JsonObject();
		row.addProperty("comment_id", Search.str(n, "notice_id"));
		row.addProperty("title", Search.str(n, "title"));
		row.addProperty("comment", Search.str(n, "comment"));
		row.addProperty("time", Search.str(n, "time"));
		row.addProperty("mem_read_status", status);
		row.addProperty("read_status", status);
		return row;
	}

	// ---- follows

	static JsonObject followRow(Store store, String from, String to, boolean isStore) {
		for (JsonElement e : store.table(Social.FOLLOWS)) {
			JsonObject f = e.getAsJsonObject();
			if (from.equals(Search.str(f, "from")) && to.equals(Search.str(f, "to"))
					&& isStore == "store".equals(Search.str(f, "type"))) {
				return f;
			}
		}
		return null;
	}

	static int fans(Store store, String pfid) {
		int n = 0;
		for (JsonElement e : store.table(Social.FOLLOWS)) {
			JsonObject f = e.getAsJsonObject();
			if (pfid.equals(Search.str(f, "to")) && !"store".equals(Search.str(f, "type"))) {
				n++;
			}
		}
		return n;
	}

	/** A user as the follow lists read it (MyFollow), with whether the viewer follows them. */
	static JsonObject personRow(Store store, JsonObject u, String viewer) {
		JsonObject row = new JsonObject();
		row.addProperty("type", "person");
		row.addProperty("pfid", Search.str(u, "profileid"));
		row.addProperty("nickname", Search.str(u, "nickname"));
		row.addProperty("headimg", Search.str(u, "userimg"));
		row.addProperty("isfollow",
				followRow(store, viewer, Search.str(u, "profileid"), false) != null ? "true" : "false");
		return row;
	}
}
