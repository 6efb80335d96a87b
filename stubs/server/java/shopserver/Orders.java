/*
 * Part of the shop's server stand-in: the member's orders, their evaluations and after-sales.
 *
 * Orders are the rows of table "orders" that checkout makes (see Cart): member_id, order_id,
 * createtime, status ("active", "finish", "dead"), pay_status ("0" unpaid, "1" paid, "4"/"5"
 * refunding/refunded), ship_status ("0" not shipped, "1" shipped, "2" partly shipped), store,
 * amounts, receiver (ship_name, ship_mobile, ship_area, ship_addr) and items [{goods_id,
 * product_id, name, spec_info, image, price, quantity}]; payed_time, ship_time, finish_time,
 * logi_name and logi_no once those steps happen. An order's state as the app reads it
 * (order_status) follows from those and from its evaluations: a finished order is "comment"
 * until one of its goods is evaluated, then "addition" until every evaluation has a follow-up,
 * then "finish".
 *
 * Evaluations are rows of table "evaluations" (the product pages show them too): goods_id,
 * author, comment, goods_point, time, items (replies) and, for one written here, comment_id,
 * member_id, order_id, product_id, title, score, point_item, pictures, hidden_name and addition
 * [{comment, time, items}]. A member's questions about products are rows of table "asks"
 * (comment_id, member_id, goods_id, comment, time, items). Store ratings given with an
 * evaluation go to table "store_ratings"; after-sales records the enquiry page lists are rows of
 * table "aftersales"; the page tokens getToken.jsp hands out are kept in table "page_tokens".
 *
 * Calls: member.order.getlist, member.order.cancel, member.order.setcomment, member.order.tocomment,
 * member.order.setaddition, member.comments.getlist (open API); getMyCommentList,
 * getProductCommentDetail (/customize/control); addOrderProductComment (/index.php/openapi/
 * appapisasa); getToken.jsp, and the web pages prepareOrderEnquiryList.jspa and
 * prepareOrderHistory.jspa.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class Orders {

	static final String ORDERS = "orders";
	static final String EVALUATIONS = "evaluations";
	static final String ASKS = "asks";
	static final String STORE_RATINGS = "store_ratings";
	static final String AFTERSALES = "aftersales";
	static final String PAGE_TOKENS = "page_tokens";
	/** Rows a getMyCommentList page holds. */
	private static final int COMMENT_PAGE = 20;
	/** Pictures an evaluation holds at most. */
	private static final int MAX_PICTURES = 5;

	static void register(ShopServer server) {
		Store store = server.store;
		server.method("member.order.getlist", req -> orderList(server, req));
		server.method("member.order.cancel", req -> cancel(store, req));
		server.method("member.order.setcomment", req -> toEvaluate(server, req, false));
		server.method("member.order.setaddition", req -> toEvaluate(server, req, true));
		server.method("member.order.tocomment", req -> evaluate(store, req));
		server.method("member.comments.getlist", req -> memberComments(store, req));
		server.path("/customize/control/getMyCommentList", req -> myCommentList(store, req));
		server.path("/customize/control/getProductCommentDetail", req -> commentDetail(store, req));
		server.path("/index.php/openapi/appapisasa/addOrderProductComment", req -> addOrderProductComment(store, req));
		server.path("/SasaAdmin/ecstore/api/getToken.jsp", req -> pageToken(store, req));
		server.path("/SasaWeb/eapp/shopping/prepareOrderEnquiryList.jspa", req -> enquiryPage(store, req));
		server.path("/SasaWeb/eapp/shopping/prepareOrderHistory.jspa", req -> historyPage(store, req));
	}

	// ---------------------------------------------------------------- order list

	/**
	 * member.order.getlist: the caller's orders, newest first, pagelimit (20) a page from nPage
	 * (1 first), only those of ordertype when given: nopayed, ship, confirm (shipped, to receive),
	 * finish or dead. The pager's current is the page's index counted from 0, total the pages.
	 */
	static Object orderList(ShopServer server, Request req) {
		Store store = server.store;
		JsonObject user = store.userOf(req);
		if (user == null) {
			return open(false, "请先登录", null);
		}
		String type = req.param("ordertype");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject order : memberOrders(store, user)) {
			if (type.isEmpty() || type.equals(listType(store, order))) {
				rows.add(order);
			}
		}
		int limit = Math.max(1, intOf(req.param("pagelimit"), 20));
		int page = Math.max(1, intOf(req.param("nPage"), 1));
		int pages = (rows.size() + limit - 1) / limit;
		JsonArray data = new JsonArray();
		for (int i = (page - 1) * limit; i < Math.min(rows.size(), page * limit); i++) {
			data.add(orderObject(server, rows.get(i)));
		}
		JsonObject pager = new JsonObject();
		pager.addProperty("current", String.valueOf(page - 1));
		pager.addProperty("total", String.valueOf(pages));
		JsonObject result = new JsonObject();
		result.add("data", data);
		result.add("pager", pager);
		return open(true, "成功", result);
	}

	/**
	 * member.order.cancel: closes the caller's order order_id while it is active and unpaid; it
	 * becomes "dead" with its cancel_time.
	 */
	static Object cancel(Store store, Request req) {
		JsonObject user = store.userOf(req);
		JsonObject order = user == null ? null : memberOrder(store, user, req.param("order_id"));
		if (refusal(user, order) != null) {
			return refusal(user, order);
		}
		if (!"nopayed".equals(orderStatus(store, order))) {
			return open(false, "该订单不能取消", null);
		}
		order.addProperty("status", "dead");
		order.addProperty("cancel_time", now());
		return open(true, "订单已取消", null);
	}

	/** The list an order falls in, by its state: nopayed, ship, confirm, finish or dead. */
	static String listType(Store store, JsonObject order) {
		String state = orderStatus(store, order);
		if ("dead".equals(str(order, "status"))) {
			return "dead";
		}
		if ("finish".equals(str(order, "status"))) {
			return "finish";
		}
		if ("shipped".equals(state) || "some_shipped".equals(state)) {
			return "confirm";
		}
		return state;
	}

	/**
	 * The order's state as the app reads it: nopayed, ship, shipped, some_shipped or refund while
	 * active; comment, addition, finish or refund_finish once finished; dead when cancelled.
	 */
	static String orderStatus(Store store, JsonObject order) {
		String status = str(order, "status");
		String pay = str(order, "pay_status");
		if ("dead".equals(status)) {
			return "dead";
		}
		if ("finish".equals(status)) {
			if ("5".equals(pay)) {
				return "refund_finish";
			}
			List<JsonObject> evaluations = orderEvaluations(store, order);
			if (evaluations.isEmpty()) {
				return "comment";
			}
			for (JsonObject e : evaluations) {
				if (!e.has("addition") || e.getAsJsonArray("addition").size() == 0) {
					return "addition";
				}
			}
			return "finish";
		}
		if ("0".equals(pay) || pay.isEmpty()) {
			return "nopayed";
		}
		if ("4".equals(pay) || "5".equals(pay)) {
			return "refund";
		}
		String ship = str(order, "ship_status");
		if ("1".equals(ship)) {
			return "shipped";
		}
		if ("2".equals(ship)) {
			return "some_shipped";
		}
		return "ship";
	}

	/** An order in the app's OrderObject shape: a buffer per bought line. */
	static JsonObject orderObject(ShopServer server, JsonObject order) {
		Store store = server.store;
		JsonObject o = new JsonObject();
		o.addProperty("order_id", str(order, "order_id"));
		o.addProperty("createtime", str(order, "createtime"));
		o.addProperty("payed_time", str(order, "payed_time"));
		o.addProperty("status", str(order, "status"));
		o.addProperty("pay_status", str(order, "pay_status"));
		o.addProperty("refund_status", "5".equals(str(order, "pay_status")) ? "4" : "0");
		o.addProperty("order_status", orderStatus(store, order));
		o.addProperty("store_id", str(order, "store_id"));
		o.addProperty("store_name", storeName(store, order));
		o.addProperty("cost_item", str(order, "cost_item"));
		o.addProperty("cost_freight", str(order, "cost_freight"));
		o.addProperty("pmt_order", str(order, "pmt_order"));
		o.addProperty("total_amount", str(order, "total_amount"));
		o.addProperty("score_u", first(str(order, "score_u"), "0"));
		o.addProperty("discount_money", str(order, "discount_money"));
		JsonObject consignee = new JsonObject();
		consignee.addProperty("name", str(order, "ship_name"));
		consignee.addProperty("mobile", str(order, "ship_mobile"));
		consignee.addProperty("addr_area", str(order, "ship_area"));
		consignee.addProperty("addr", str(order, "ship_addr"));
		consignee.addProperty("zip", str(order, "ship_zip"));
		o.add("consignee", consignee);
		JsonArray buffers = new JsonArray();
		for (JsonObject item : items(order)) {
			JsonObject p = product(store, item);
			JsonObject products = new JsonObject();
			products.addProperty("goods_id", str(item, "goods_id"));
			products.addProperty("product_id", str(item, "product_id"));
			products.addProperty("name", itemName(item, p));
			products.addProperty("spec_info", first(str(item, "spec_info"), str(p, "spec")));
			products.addProperty("image_default_id", server.address() + itemImage(item, p));
			JsonObject line = new JsonObject();
			line.addProperty("price", first(str(item, "price"), str(p, "price")));
			line.addProperty("quantity", first(str(item, "quantity"), "1"));
			line.add("products", products);
			JsonArray lines = new JsonArray();
			lines.add(line);
			JsonObject buffer = new JsonObject();
			buffer.addProperty("quantity", first(str(item, "quantity"), "1"));
			buffer.add("order_items", lines);
			buffers.add(buffer);
		}
		o.add("order_objects", buffers);
		o.add("tracklist", tracks(order));
		return o;
	}

	/**
	 * The order's way so far, oldest first, as tracking steps: placed, paid, shipped (with the
	 * carrier and number) and received, or placed and cancelled; steps reached are selected.
	 */
	static JsonArray tracks(JsonObject order) {
		JsonArray list = new JsonArray();
		list.add(track(str(order, "createtime"), "订单已提交", "订单号：" + str(order, "order_id"), true));
		if ("dead".equals(str(order, "status"))) {
			list.add(track(first(str(order, "cancel_time"), str(order, "createtime")), "订单已取消", "订单已关闭", true));
			return list;
		}
		boolean paid = !"0".equals(str(order, "pay_status")) && !str(order, "pay_status").isEmpty();
		boolean shipped = !"0".equals(str(order, "ship_status")) && !str(order, "ship_status").isEmpty();
		boolean finished = "finish".equals(str(order, "status"));
		list.add(track(str(order, "payed_time"), "付款成功", "等待商家发货", paid));
		String logistics = (str(order, "logi_name") + " " + str(order, "logi_no")).trim();
		list.add(track(str(order, "ship_time"), "商品已发货", logistics.isEmpty() ? "商品出库" : "物流：" + logistics, shipped));
		list.add(track(str(order, "finish_time"), "已签收", "感谢您的购买", finished));
		return list;
	}

	private static JsonObject track(String seconds, String title, String content, boolean reached) {
		JsonObject t = new JsonObject();
		t.addProperty("trackTime", reached ? time(seconds) : "");
		t.addProperty("trackTitle", title);
		t.addProperty("trackContent", content);
		t.addProperty("isSelect", reached ? "true" : "false");
		return t;
	}

	// ---------------------------------------------------------------- evaluations (open API)

	/**
	 * member.order.setcomment / setaddition: the goods of the caller's order to evaluate (the
	 * order is finished and not evaluated yet) or to add a follow-up to (its goods' evaluations,
	 * each with its comment, time and comment_id), one order_info entry per product.
	 */
	static Object toEvaluate(ShopServer server, Request req, boolean addition) {
		Store store = server.store;
		JsonObject user = store.userOf(req);
		JsonObject order = user == null ? null : memberOrder(store, user, req.param("order_id"));
		if (refusal(user, order) != null) {
			return refusal(user, order);
		}
		String state = orderStatus(store, order);
		if (!addition && !"comment".equals(state)) {
			return open(false, "该订单暂不能评价", null);
		}
		if (addition && !"addition".equals(state)) {
			return open(false, "该订单暂不能追加评论", null);
		}
		JsonArray info = new JsonArray();
		for (JsonObject item : items(order)) {
			JsonObject p = product(store, item);
			JsonObject goods = new JsonObject();
			goods.addProperty("goods_id", str(item, "goods_id"));
			goods.addProperty("name", itemName(item, p));
			String picture = server.address() + itemImage(item, p);
			goods.addProperty("image", picture);
			goods.addProperty("image_default_id", picture);
			goods.addProperty("thumbnail_pic", picture);
			if (addition) {
				JsonObject e = evaluationOf(store, order, str(item, "goods_id"));
				if (e == null || (e.has("addition") && e.getAsJsonArray("addition").size() > 0)) {
					continue;
				}
				goods.addProperty("comment", str(e, "comment"));
				goods.addProperty("time", str(e, "time"));
				goods.addProperty("comment_id", str(e, "comment_id"));
			}
			JsonObject entry = new JsonObject();
			entry.addProperty("order_id", str(order, "order_id"));
			entry.add("items", goods);
			info.add(entry);
		}
		JsonObject result = new JsonObject();
		result.addProperty("order_id", str(order, "order_id"));
		result.add("order_info", info);
		return open(true, "成功", result);
	}

	/**
	 * member.order.tocomment: type 1 evaluates the caller's order: ginfo [{goods_id, comment,
	 * goods_point 1-5, hidden_name}] for each of its goods and sinfo {store_point [{type_id,
	 * point 1-5}]} rating the store; type 3 adds follow-ups: ginfo [{for_comment_id, comment}].
	 */
	static Object evaluate(Store store, Request req) {
		JsonObject user = store.userOf(req);
		JsonObject order = user == null ? null : memberOrder(store, user, req.param("order_id"));
		if (refusal(user, order) != null) {
			return refusal(user, order);
		}
		JsonArray ginfo;
		JsonObject sinfo;
		try {
			ginfo = JsonParser.parseString(req.param("ginfo")).getAsJsonArray();
			sinfo = req.param("sinfo").isEmpty() ? new JsonObject() : JsonParser.parseString(req.param("sinfo")).getAsJsonObject();
		} catch (RuntimeException e) {
			return open(false, "评价内容有误", null);
		}
		if (ginfo.size() == 0) {
			return open(false, "请填写评价内容", null);
		}
		String state = orderStatus(store, order);
		if ("3".equals(req.param("type"))) {
			return addFollowUps(store, user, order, state, ginfo);
		}
		if (!"1".equals(req.param("type"))) {
			return open(false, "评价类型有误", null);
		}
		if (!"comment".equals(state)) {
			return open(false, "该订单暂不能评价", null);
		}
		for (JsonElement g : ginfo) {
			JsonObject entry = g.getAsJsonObject();
			if (str(entry, "comment").trim().isEmpty()) {
				return open(false, "评价内容不能为空", null);
			}
			if (itemOf(order, str(entry, "goods_id")) == null) {
				return open(false, "订单中没有该商品", null);
			}
			int point = intOf(str(entry, "goods_point"), 0);
			if (point < 1 || point > 5) {
				return open(false, "请为商品评分", null);
			}
		}
		JsonArray points = sinfo.has("store_point") && sinfo.get("store_point").isJsonArray()
				? sinfo.getAsJsonArray("store_point") : new JsonArray();
		for (JsonElement p : points) {
			int point = intOf(str(p.getAsJsonObject(), "point"), 0);
			if (point < 1 || point > 5) {
				return open(false, "请为店铺评分", null);
			}
		}
		for (JsonElement g : ginfo) {
			JsonObject entry = g.getAsJsonObject();
			JsonObject item = itemOf(order, str(entry, "goods_id"));
			JsonObject e = newEvaluation(store, user, order, item, "true".equals(str(entry, "hidden_name")));
			e.addProperty("comment", str(entry, "comment").trim());
			e.addProperty("goods_point", String.valueOf(intOf(str(entry, "goods_point"), 5)));
			e.addProperty("score", String.valueOf(intOf(str(entry, "goods_point"), 5)));
			store.table(EVALUATIONS).add(e);
		}
		for (JsonElement p : points) {
			JsonObject rating = new JsonObject();
			rating.addProperty("member_id", str(user, "memberid"));
			rating.addProperty("order_id", str(order, "order_id"));
			rating.addProperty("store_id", str(order, "store_id"));
			rating.addProperty("type_id", str(p.getAsJsonObject(), "type_id"));
			rating.addProperty("point", str(p.getAsJsonObject(), "point"));
			store.table(STORE_RATINGS).add(rating);
		}
		order.addProperty("is_comment", "1");
		return open(true, "评价成功", null);
	}

	/** tocomment type 3: a follow-up on each named evaluation of the order. */
	private static Object addFollowUps(Store store, JsonObject user, JsonObject order, String state, JsonArray ginfo) {
		if (!"addition".equals(state)) {
			return open(false, "该订单暂不能追加评论", null);
		}
		List<JsonObject> targets = new ArrayList<JsonObject>();
		for (JsonElement g : ginfo) {
			JsonObject entry = g.getAsJsonObject();
			JsonObject e = store.find(EVALUATIONS, "comment_id", str(entry, "for_comment_id"));
			if (e == null || !str(e, "order_id").equals(str(order, "order_id"))
					|| !str(e, "member_id").equals(str(user, "memberid"))) {
				return open(false, "评价不存在", null);
			}
			if (str(entry, "comment").trim().isEmpty()) {
				return open(false, "追评内容不能为空", null);
			}
			if (e.has("addition") && e.getAsJsonArray("addition").size() > 0) {
				return open(false, "已经追加过评论", null);
			}
			targets.add(e);
		}
		for (int i = 0; i < targets.size(); i++) {
			JsonObject follow = new JsonObject();
			follow.addProperty("comment", str(ginfo.get(i).getAsJsonObject(), "comment").trim());
			follow.addProperty("time", now());
			follow.add("items", new JsonArray());
			JsonArray addition = new JsonArray();
			addition.add(follow);
			targets.get(i).add("addition", addition);
		}
		return open(true, "追评成功", null);
	}

	/**
	 * member.comments.getlist: the caller's evaluations (type "discuss") or questions ("ask"),
	 * newest first, pagelimit (20) a page from nPage (0 is the first), each with the
	 * product's name, the replies and, for an evaluation, its point and follow-up.
	 */
	static Object memberComments(Store store, Request req) {
		JsonObject user = store.userOf(req);
		if (user == null) {
			return open(false, "请先登录", null);
		}
		boolean ask = "ask".equals(req.param("type"));
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : store.table(ask ? ASKS : EVALUATIONS)) {
			JsonObject row = e.getAsJsonObject();
			if (str(user, "memberid").equals(str(row, "member_id"))) {
				rows.add(row);
			}
		}
		newestFirst(rows, "time");
		int limit = Math.max(1, intOf(req.param("pagelimit"), 20));
		int page = Math.max(0, intOf(req.param("nPage"), 0));
		JsonArray result = new JsonArray();
		for (int i = page * limit; i < Math.min(rows.size(), (page + 1) * limit); i++) {
			JsonObject row = rows.get(i);
			JsonObject p = store.find("products", "goods_id", str(row, "goods_id"));
			JsonObject c = new JsonObject();
			c.addProperty("comment_id", str(row, "comment_id"));
			c.addProperty("order_id", str(row, "order_id"));
			c.addProperty("object_type", ask ? "ask" : "discuss");
			c.addProperty("comments_type", ask ? "ask" : "discuss");
			c.addProperty("author_id", str(user, "memberid"));
			c.addProperty("author", str(row, "author"));
			c.addProperty("time", str(row, "time"));
			c.addProperty("title", str(row, "title"));
			c.addProperty("comment", str(row, "comment"));
			c.addProperty("name", first(str(row, "name"), str(p, "name")));
			c.addProperty("image_default_id", str(p, "image"));
			c.addProperty("store_id", str(p, "store_id"));
			c.addProperty("display", "true");
			c.add("items", replies(row));
			if (!ask) {
				JsonObject point = new JsonObject();
				point.addProperty("avg", first(str(row, "goods_point"), "0"));
				c.add("goods_point", point);
				JsonArray additions = new JsonArray();
				if (row.has("addition") && row.get("addition").isJsonArray()) {
					for (JsonElement a : row.getAsJsonArray("addition")) {
						JsonObject follow = new JsonObject();
						follow.addProperty("comment", str(a.getAsJsonObject(), "comment"));
						follow.addProperty("time", str(a.getAsJsonObject(), "time"));
						follow.add("items", replies(a.getAsJsonObject()));
						additions.add(follow);
					}
				}
				c.add("addition", additions);
			}
			result.add(c);
		}
		return open(true, "成功", result);
	}

	private static JsonArray replies(JsonObject row) {
		JsonArray list = new JsonArray();
		if (row.has("items") && row.get("items").isJsonArray()) {
			for (JsonElement r : row.getAsJsonArray("items")) {
				JsonObject reply = new JsonObject();
				reply.addProperty("author", str(r.getAsJsonObject(), "author"));
				reply.addProperty("comment", str(r.getAsJsonObject(), "comment"));
				reply.addProperty("time", str(r.getAsJsonObject(), "time"));
				list.add(reply);
			}
		}
		return list;
	}

	// ---------------------------------------------------------------- evaluations (customize)

	/**
	 * getMyCommentList: the caller's (memberid, when given, must be the caller) goods of finished
	 * orders still to evaluate (type "undis") or evaluated (type "aldis"), 20 a page from page 1,
	 * answered as result "success" with commentlist.
	 */
	static Object myCommentList(Store store, Request req) {
		JsonObject user = store.userOf(req);
		JsonObject answer = new JsonObject();
		if (user == null || (!req.param("memberid").isEmpty() && !req.param("memberid").equals(str(user, "memberid")))) {
			answer.addProperty("result", "fail");
			answer.addProperty("message", "请先登录");
			return answer;
		}
		boolean evaluated = "aldis".equals(req.param("type"));
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject order : memberOrders(store, user)) {
			if (!"finish".equals(str(order, "status"))) {
				continue;
			}
			for (JsonObject item : items(order)) {
				JsonObject e = evaluationOf(store, order, str(item, "goods_id"));
				if ((e != null) == evaluated) {
					rows.add(sasaComment(store, order, item, e));
				}
			}
		}
		JsonArray list = new JsonArray();
		int page = Math.max(1, intOf(req.param("page"), 1));
		for (int i = (page - 1) * COMMENT_PAGE; i < Math.min(rows.size(), page * COMMENT_PAGE); i++) {
			list.add(rows.get(i));
		}
		answer.addProperty("result", "success");
		answer.add("commentlist", list);
		return answer;
	}

	/**
	 * getProductCommentDetail: the caller's evaluation of goods_id (or product_id) in order
	 * orderno, with its title, text, points and pictures (ident_1 to ident_5).
	 */
	static Object commentDetail(Store store, Request req) {
		JsonObject user = store.userOf(req);
		JsonObject answer = new JsonObject();
		JsonArray comments = new JsonArray();
		JsonObject order = user == null ? null : memberOrder(store, user, req.param("orderno"));
		JsonObject item = order == null ? null : itemOf(order, req.param("goods_id"));
		if (item == null && order != null) {
			for (JsonObject i : items(order)) {
				if (str(i, "product_id").equals(req.param("product_id"))) {
					item = i;
				}
			}
		}
		JsonObject e = item == null ? null : evaluationOf(store, order, str(item, "goods_id"));
		if (e != null) {
			comments.add(sasaComment(store, order, item, e));
		}
		answer.addProperty("result", e == null ? "fail" : "success");
		answer.add("comments", comments);
		return answer;
	}

	/**
	 * addOrderProductComment: member_id's evaluation of one product (goods_id, product_id) of a
	 * finished order order_id: a title, a score from 1, the text, the chosen points (pointitem,
	 * comma separated) and up to five pictures (file0 to file4). Answers result "success" or
	 * "fail" with a message.
	 */
	static Object addOrderProductComment(Store store, Request req) {
		JsonObject answer = new JsonObject();
		JsonObject user = store.find("users", "memberid", req.param("member_id"));
		JsonObject order = user == null ? null : memberOrder(store, user, req.param("order_id"));
		JsonObject item = order == null ? null : itemOf(order, req.param("goods_id"));
		double score = 0;
		try {
			score = Double.parseDouble(req.param("score"));
		} catch (NumberFormatException e) {
			score = 0;
		}
		String error = user == null ? "请先登录"
				: order == null ? "订单不存在"
				: !"finish".equals(str(order, "status")) ? "订单完成后才能评价"
				: item == null ? "订单中没有该商品"
				: evaluationOf(store, order, str(item, "goods_id")) != null ? "该商品已经评价过了"
				: req.param("title").trim().isEmpty() ? "请填写评价标题"
				: score < 1 || score > 5 ? "请为商品评分" : null;
		if (error != null) {
			answer.addProperty("result", "fail");
			answer.addProperty("message", error);
			return answer;
		}
		JsonObject e = newEvaluation(store, user, order, item, false);
		e.addProperty("title", req.param("title").trim());
		e.addProperty("comment", req.param("comment").trim());
		e.addProperty("score", String.valueOf(score));
		e.addProperty("goods_point", String.valueOf(Math.round(score)));
		JsonArray points = new JsonArray();
		for (String p : req.param("pointitem").split(",")) {
			if (!p.trim().isEmpty()) {
				points.add(p.trim());
			}
		}
		e.add("point_item", points);
		JsonArray pictures = new JsonArray();
		for (int i = 0; i < 10 && pictures.size() < MAX_PICTURES; i++) {
			byte[] file = req.files.get("file" + i);
			if (file != null && file.length > 0) {
				String path = Pictures.PREFIX + "evaluation_" + str(e, "comment_id") + "_" + pictures.size() + ".png";
				pictures.add(path);
				JsonObject upload = new JsonObject();
				upload.addProperty("path", path);
				upload.addProperty("size", file.length);
				store.table("uploads").add(upload);
			}
		}
		e.add("pictures", pictures);
		store.table(EVALUATIONS).add(e);
		order.addProperty("is_comment", "1");
		answer.addProperty("result", "success");
		answer.addProperty("message", "评价成功");
		return answer;
	}

	/** A product of an order as the app's SasaComment, with its evaluation when there is one. */
	private static JsonObject sasaComment(Store store, JsonObject order, JsonObject item, JsonObject e) {
		JsonObject p = product(store, item);
		JsonObject c = new JsonObject();
		c.addProperty("orderno", str(order, "order_id"));
		c.addProperty("createtime", str(order, "createtime"));
		c.addProperty("goodsid", str(item, "goods_id"));
		c.addProperty("productid", first(str(item, "product_id"), str(p, "product_id")));
		c.addProperty("pid", first(str(item, "product_id"), str(p, "product_id")));
		c.addProperty("name", itemName(item, p));
		c.addProperty("pimg", itemImage(item, p));
		c.addProperty("price", first(str(item, "price"), str(p, "price")));
		c.addProperty("isEvaluation", e == null ? "false" : "true");
		if (e != null) {
			c.addProperty("COMMENT", str(e, "comment"));
			c.addProperty("title", str(e, "title"));
			c.addProperty("score", first(str(e, "score"), str(e, "goods_point")));
			JsonArray points = e.has("point_item") && e.get("point_item").isJsonArray() ? e.getAsJsonArray("point_item") : new JsonArray();
			c.add("point_item", points.deepCopy());
			JsonArray pictures = e.has("pictures") && e.get("pictures").isJsonArray() ? e.getAsJsonArray("pictures") : new JsonArray();
			for (int i = 0; i < MAX_PICTURES; i++) {
				c.addProperty("ident_" + (i + 1), i < pictures.size() ? pictures.get(i).getAsString() : "");
			}
		}
		return c;
	}

	/** A new evaluation of the order's item by the member, not yet in the table. */
	private static JsonObject newEvaluation(Store store, JsonObject user, JsonObject order, JsonObject item, boolean hidden) {
		JsonObject p = product(store, item);
		JsonObject e = new JsonObject();
		e.addProperty("comment_id", "c" + store.newId());
		e.addProperty("member_id", str(user, "memberid"));
		e.addProperty("order_id", str(order, "order_id"));
		e.addProperty("goods_id", str(item, "goods_id"));
		e.addProperty("product_id", first(str(item, "product_id"), str(p, "product_id")));
		e.addProperty("name", itemName(item, p));
		String nick = first(str(user, "nickname"), str(user, "username"));
		e.addProperty("author", hidden ? (nick.isEmpty() ? "匿名" : nick.substring(0, 1) + "***") : nick);
		e.addProperty("hidden_name", hidden ? "true" : "false");
		e.addProperty("time", now());
		e.add("items", new JsonArray());
		e.add("addition", new JsonArray());
		return e;
	}

	// ---------------------------------------------------------------- web pages

	/**
	 * getToken.jsp: a token for member_id's order web pages, when the member exists and the call
	 * is signed; answers result "00" with the member_id and token, else "01".
	 */
	static Object pageToken(Store store, Request req) {
		JsonObject answer = new JsonObject();
		String memberId = req.param("member_id");
		JsonObject user = store.find("users", "memberid", memberId);
		answer.addProperty("member_id", memberId);
		if (user == null || req.param("sign").isEmpty() || req.param("time").isEmpty()) {
			answer.addProperty("result", "01");
			answer.addProperty("token", "");
			return answer;
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		JsonObject row = new JsonObject();
		row.addProperty("token", token);
		row.addProperty("member_id", memberId);
		store.table(PAGE_TOKENS).add(row);
		answer.addProperty("result", "00");
		answer.addProperty("token", token);
		return answer;
	}

	/** The member the page's member_id and token name, or null when the token isn't theirs. */
	private static JsonObject pageUser(Store store, Request req) {
		JsonObject row = store.find(PAGE_TOKENS, "token", req.param("token"));
		if (row == null || !str(row, "member_id").equals(req.param("member_id"))) {
			return null;
		}
		return store.find("users", "memberid", req.param("member_id"));
	}

	/** prepareOrderEnquiryList.jspa: the member's after-sales enquiries as a web page. */
	static Object enquiryPage(Store store, Request req) {
		JsonObject user = pageUser(store, req);
		if (user == null) {
			return page("售后咨询", "<p>登录已过期，请重新进入。</p>");
		}
		StringBuilder body = new StringBuilder();
		for (JsonElement e : store.table(AFTERSALES)) {
			JsonObject row = e.getAsJsonObject();
			if (!str(user, "memberid").equals(str(row, "member_id"))) {
				continue;
			}
			body.append("<div class=\"row\"><p>订单号：").append(html(str(row, "order_id")))
					.append("</p><p>类型：").append(html(str(row, "type")))
					.append("</p><p>状态：").append(html(str(row, "state")))
					.append("</p><p>").append(html(str(row, "content")))
					.append("</p><p>").append(html(time(str(row, "time")))).append("</p></div>");
		}
		return page("售后咨询", body.length() == 0 ? "<p>暂时还没有售后咨询</p>" : body.toString());
	}

	/** prepareOrderHistory.jspa: the member's paid (view=paid) or other orders as a web page. */
	static Object historyPage(Store store, Request req) {
		JsonObject user = pageUser(store, req);
		if (user == null) {
			return page("历史订单", "<p>登录已过期，请重新进入。</p>");
		}
		boolean paid = "paid".equals(req.param("view"));
		StringBuilder body = new StringBuilder();
		for (JsonObject order : memberOrders(store, user)) {
			boolean isPaid = "1".equals(str(order, "pay_status")) && "active".equals(str(order, "status"));
			if (paid != isPaid) {
				continue;
			}
			body.append("<div class=\"row\"><p>订单号：").append(html(str(order, "order_id")))
					.append("</p><p>").append(html(storeName(store, order)))
					.append("</p><p>").append(html(time(str(order, "createtime"))))
					.append("</p><p>￥").append(html(str(order, "total_amount"))).append("</p></div>");
		}
		return page(paid ? "已付款订单" : "历史订单", body.length() == 0 ? "<p>暂时还没有订单</p>" : body.toString());
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(title)
				+ "</title></head><body><h3>" + html(title) + "</h3>" + body + "</body></html>";
	}

	private static String html(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---------------------------------------------------------------- helpers

	/** The member's orders, newest first. */
	static List<JsonObject> memberOrders(Store store, JsonObject user) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : store.table(ORDERS)) {
			JsonObject order = e.getAsJsonObject();
			if (str(user, "memberid").equals(str(order, "member_id"))) {
				list.add(order);
			}
		}
		newestFirst(list, "createtime");
		return list;
	}

	/** The refusal of a call on the caller's order: no session, or no such order of the caller; else null. */
	private static JsonObject refusal(JsonObject user, JsonObject order) {
		return user == null ? open(false, "请先登录", null) : order == null ? open(false, "订单不存在", null) : null;
	}

	private static JsonObject memberOrder(Store store, JsonObject user, String orderId) {
		for (JsonObject order : memberOrders(store, user)) {
			if (str(order, "order_id").equals(orderId)) {
				return order;
			}
		}
		return null;
	}

	private static void newestFirst(List<JsonObject> rows, final String field) {
		Collections.sort(rows, (a, b) -> Long.compare(longOf(str(b, field)), longOf(str(a, field))));
	}

	static List<JsonObject> items(JsonObject order) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		if (order.has("items") && order.get("items").isJsonArray()) {
			for (JsonElement e : order.getAsJsonArray("items")) {
				list.add(e.getAsJsonObject());
			}
		}
		return list;
	}

	private static JsonObject itemOf(JsonObject order, String goodsId) {
		for (JsonObject item : items(order)) {
			if (str(item, "goods_id").equals(goodsId)) {
				return item;
			}
		}
		return null;
	}

	/** The order's evaluations written by its member. */
	private static List<JsonObject> orderEvaluations(Store store, JsonObject order) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : store.table(EVALUATIONS)) {
			JsonObject row = e.getAsJsonObject();
			if (str(row, "order_id").equals(str(order, "order_id")) && str(row, "member_id").equals(str(order, "member_id"))) {
				list.add(row);
			}
		}
		return list;
	}

	private static JsonObject evaluationOf(Store store, JsonObject order, String goodsId) {
		for (JsonObject e : orderEvaluations(store, order)) {
			if (str(e, "goods_id").equals(goodsId)) {
				return e;
			}
		}
		return null;
	}

	/** The products table's row of the item, or an empty one. */
	private static JsonObject product(Store store, JsonObject item) {
		JsonObject p = store.find("products", "goods_id", str(item, "goods_id"));
		return p == null ? new JsonObject() : p;
	}

	private static String itemName(JsonObject item, JsonObject p) {
		return first(str(item, "name"), str(p, "name"));
	}

	/** The item's picture path under the server ("/images/..."). */
	private static String itemImage(JsonObject item, JsonObject p) {
		return first(str(item, "image"), str(p, "image"));
	}

	private static String storeName(Store store, JsonObject order) {
		if (!str(order, "store_name").isEmpty()) {
			return str(order, "store_name");
		}
		JsonObject shop = store.find("stores", "store_id", str(order, "store_id"));
		return shop == null ? "" : str(shop, "store_name");
	}

	/** The open API's answer: success, msg and result. */
	static JsonObject open(boolean success, String msg, JsonElement result) {
		JsonObject answer = new JsonObject();
		answer.addProperty("success", success);
		answer.addProperty("msg", msg);
		answer.add("result", result);
		return answer;
	}

	static String str(JsonObject o, String field) {
		if (o == null || !o.has(field) || o.get(field).isJsonNull()) {
			return "";
		}
		JsonElement v = o.get(field);
		return v.isJsonPrimitive() ? v.getAsString() : v.toString();
	}

	private static String first(String a, String b) {
		return a == null || a.isEmpty() ? b : a;
	}

	private static int intOf(String s, int otherwise) {
		try {
			return (int) Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private static long longOf(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/** Unix seconds as yyyy-MM-dd HH:mm; empty for none. */
	private static String time(String seconds) {
		long s = longOf(seconds);
		return s == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(s * 1000));
	}
}
