/*
 * Part of the shop's server stand-in: the social side. Users' posts (pictures with tags, or a
 * product), their likes and comments, and the lists built from them; every answer is computed
 * from the store's posts, post likes, comments, favourites, follows, stores, products, orders and
 * evaluations:
 * - releasePictures: publishes a post (pictures uploaded with their tags, or a product);
 * - getContextDetail: one post with its pictures, tags, products, likers and whether the caller
 *   likes it and follows its writer;
 * - getRelationPublic: the posts carrying a tag (filtertag "public"), or their writers ("person");
 * - getListSendService, getListLikeService, getListbuyService: a user's posts, likes and bought
 *   products;
 * - likeService (posts) and MylikeService (products, kept as favourites): like or unlike;
 * - getLikePeopleInfo: who liked a post or a product;
 * - getProductDiscuss, addDiscuss: the comments on a post ("pub") or a product ("pro");
 * - getALLStoreInfo: the stores as brand tags; searchAilStoreProduct: a store's page and products;
 * - goods.get_discuss: a product's evaluations, page by page.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class Social {

	/**
	 * Posts, oldest first: rows {pkid, pfid (the writer), publishtype ("1" pictures, "2" a
	 * product), title, position, sendtime, productids [goods_id], pictures [{pkid, imgurl, imgWidth,
	 * imgHight, taglisttemp [{direction, type ("brand", "people", "decrption"), tag, xpostion,
	 * ypostion (fractions of the picture), sourcepkid (store id, user pfid or "")}]}]}.
	 */
	static final String POSTS = "posts";
	/** Likes of posts: rows {pubid, pfid}. */
	static final String POST_LIKES = "post_likes";
	/** Comments, oldest first: rows {pkid, type ("pub" or "pro"), target, pfid, sedpfid, content, sendtime}. */
	static final String DISCUSS = "discuss";
	/** Follows between users (and of stores): rows {from, to[, type]}. */
	static final String FOLLOWS = "follows";

	private static final int POST_PAGE = 20;
	private static final int COMMENT_PAGE = 10;
	private static final int LIKER_PAGE = 10;
	private static final int LIKERS_SHOWN = 7;

	static void register(ShopServer server) {
		Store store = server.store;

		server.path("/customize/control/releasePictures", req -> release(store, req));
		server.path("/customize/control/getContextDetail", req -> postDetail(store, req));
		server.path("/customize/control/getRelationPublic", req -> relation(store, req));
		server.path("/customize/control/getListSendService", req -> sentList(store, req));
		server.path("/customize/control/getListLikeService", req -> likedList(store, req));
		server.path("/customize/control/getListbuyService", req -> boughtList(store, req));
		server.path("/customize/control/likeService", req -> like(store, req));
		server.path("/customize/control/MylikeService", req -> like(store, req));
		server.path("/customize/control/getLikePeopleInfo", req -> likers(store, req));
		server.path("/customize/control/getProductDiscuss", req -> comments(store, req));
		server.path("/customize/control/addDiscuss", req -> addComment(store, req));
		server.path("/customize/control/getALLStoreInfo", req -> brandTags(store, req));
		server.path("/customize/control/searchAilStoreProduct", req -> storePage(store, req));
		server.method("goods.get_discuss", req -> evaluations(store, req));
	}

	// ---- posts

	/**
	 * releasePictures: a post by the logged-in user (pfid, when given, must be that user). Type
	 * "1": the uploaded pictures, each with its tags from imgtag ({file name: [{tagxp, tagyp, type,
	 * tagname, direction, pkid}]}), and the products named in productid (a comma list); type "2":
	 * the product productid. Answers success "true", or "false" with msg when refused.
	 */
	static JsonObject release(Store store, Request req) {
		JsonObject user = writer(store, req, "pfid");
		String type = req.param("publishtype");
		String text = req.param("context").trim();
		List<String> productIds = new ArrayList<String>();
		for (String id : req.param("productid").split(",")) {
			JsonObject p = goods(store, id.trim());
			if (p != null) {
				productIds.add(str(p, "goods_id"));
			}
		}
		if (user == null) {
			return result(false, "请先登录");
		}
		if (text.isEmpty()) {
			return result(false, "请说点什么");
		}
		String pkid = "pub" + store.newId();
		JsonArray pictures = new JsonArray();
		if ("2".equals(type)) {
			if (productIds.isEmpty()) {
				return result(false, "请选择要发布的商品");
			}
			JsonObject p = goods(store, productIds.get(0));
			pictures.add(picture(pkid + "_1", str(p, "image"), new JsonArray()));
			productIds = productIds.subList(0, 1);
		} else if ("1".equals(type)) {
			if (req.files.isEmpty()) {
				return result(false, "请选择要发布的图片");
			}
			JsonObject tags = new JsonObject();
			try {
				if (!req.param("imgtag").isEmpty()) {
					tags = JsonParser.parseString(req.param("imgtag")).getAsJsonObject();
				}
			} catch (RuntimeException e) {
				return result(false, "标签格式不对");
			}
			int n = 0;
			for (Map.Entry<String, byte[]> file : req.files.entrySet()) {
				n++;
				String path = "/images/post_" + pkid + "_" + n + ".png";
				JsonObject upload = new JsonObject();
				upload.add("member_id", user.get("memberid"));
				upload.addProperty("tag", "post");
				upload.addProperty("name", file.getKey());
				upload.addProperty("path", path);
				upload.addProperty("size", file.getValue().length);
				store.table("uploads").add(upload);
				JsonArray pictureTags = new JsonArray();
				if (tags.has(file.getKey()) && tags.get(file.getKey()).isJsonArray()) {
					for (JsonElement e : tags.getAsJsonArray(file.getKey())) {
						JsonObject t = e.getAsJsonObject();
						JsonObject tag = new JsonObject();
						tag.addProperty("direction", "right".equals(str(t, "direction")) ? "right" : "left");
						tag.addProperty("type", str(t, "type"));
						tag.addProperty("tag", str(t, "tagname"));
						tag.addProperty("xpostion", fraction(str(t, "tagxp")));
						tag.addProperty("ypostion", fraction(str(t, "tagyp")));
						tag.addProperty("sourcepkid", str(t, "pkid"));
						pictureTags.add(tag);
					}
				}
				pictures.add(picture(pkid + "_" + n, path, pictureTags));
			}
		} else {
			return result(false, "发布类型不对");
		}
		JsonObject post = new JsonObject();
		post.addProperty("pkid", pkid);
		post.addProperty("pfid", str(user, "profileid"));
		post.addProperty("publishtype", type);
		post.addProperty("title", text);
		post.addProperty("position", req.param("position"));
		post.addProperty("businessid", req.param("businessid"));
		post.addProperty("sendtime", now());
		JsonArray ids = new JsonArray();
		for (String id : productIds) {
			ids.add(id);
		}
		post.add("productids", ids);
		post.add("pictures", pictures);
		store.table(POSTS).add(post);
		JsonObject answer = result(true, "");
		answer.addProperty("pkid", pkid);
		return answer;
	}

	private static JsonObject picture(String pkid, String url, JsonArray tags) {
		JsonObject pic = new JsonObject();
		pic.addProperty("pkid", pkid);
		pic.addProperty("imgurl", url);
		pic.addProperty("imgWidth", "720");
		pic.addProperty("imgHight", "960");
		pic.add("taglisttemp", tags);
		return pic;
	}

	/** A place as a fraction of the picture, kept within 0..1. */
	private static String fraction(String value) {
		double v;
		try {
			v = Double.parseDouble(value);
		} catch (NumberFormatException e) {
			v = 0;
		}
		if (Double.isNaN(v) || Double.isInfinite(v)) {
			v = 0;
		}
		return String.format(Locale.ROOT, "%.4f", Math.max(0, Math.min(1, v)));
	}

	/** getContextDetail: the post pubid as its screen reads it (HomeAttention), seen by the caller. */
	static JsonObject postDetail(Store store, Request req) {
		JsonObject post = store.find(POSTS, "pkid", req.param("pubid"));
		if (post == null) {
			return result(false, "内容不存在");
		}
		String viewer = viewerId(store, req, "pfid");
		JsonObject writer = user(store, str(post, "pfid"));
		List<JsonObject> products = products(store, post);
		JsonObject a = new JsonObject();
		a.addProperty("pkid", str(post, "pkid"));
		a.addProperty("ppkid", products.isEmpty() ? "" : str(products.get(0), "goods_id"));
		a.addProperty("iffollow", follows(store, viewer, str(post, "pfid")) ? "0" : "1");
		a.addProperty("dicussnum", String.valueOf(comments(store, "pub", str(post, "pkid")).size()));
		a.addProperty("headimg", str(writer, "userimg"));
		a.addProperty("title", str(post, "title"));
		a.addProperty("liknenum", String.valueOf(postLikers(store, str(post, "pkid")).size()));
		a.addProperty("price", products.isEmpty() ? "" : str(products.get(0), "price"));
		a.addProperty("pfid", str(post, "pfid"));
		a.addProperty("pfname", str(writer, "nickname"));
		a.addProperty("sendtime", str(post, "sendtime"));
		a.addProperty("position", str(post, "position"));
		a.addProperty("tag", String.join(",", tagNames(post)));
		a.addProperty("islike", postLikers(store, str(post, "pkid")).contains(viewer) ? "1" : "0");
		a.addProperty("storeid", "");
		a.add("picmlist", post.getAsJsonArray("pictures").deepCopy());
		JsonArray recent = new JsonArray();
		List<JsonObject> all = comments(store, "pub", str(post, "pkid"));
		for (int i = 0; i < all.size() && i < 3; i++) {
			JsonObject c = all.get(i);
			JsonObject r = new JsonObject();
			r.addProperty("content", str(c, "content"));
			r.addProperty("pfname", str(user(store, str(c, "pfid")), "nickname"));
			r.addProperty("fpfname", str(user(store, str(c, "sedpfid")), "nickname"));
			r.addProperty("ifrecive", str(c, "sedpfid").isEmpty() ? "1" : "0");
			recent.add(r);
		}
		a.add("dicussrecordlist", recent);
		JsonArray related = new JsonArray();
		for (JsonObject p : products) {
			JsonObject r = new JsonObject();
			r.addProperty("pkid", str(p, "goods_id"));
			r.addProperty("pname", str(p, "name"));
			r.addProperty("price", str(p, "price"));
			r.addProperty("imgurl", str(p, "image"));
			r.addProperty("imgWidth", "720");
			r.addProperty("imgHight", "720");
			related.add(r);
		}
		a.add("realationlist", related);
		JsonArray likers = new JsonArray();
		List<String> ids = postLikers(store, str(post, "pkid"));
		for (int i = 0; i < ids.size() && i < LIKERS_SHOWN; i++) {
			likers.add(liker(store, ids.get(i), viewer));
		}
		a.add("likepeople", likers);
		return a;
	}

	/**
	 * getRelationPublic: the posts that carry the tag searchval (a tag of theirs, or a word of
	 * their text) as DynamicWall rows (filtertag "public"), or the posts' writers as Participants
	 * ("person"); 20 a page, newest first.
	 */
	static JsonArray relation(Store store, Request req) {
		String word = req.param("searchval").replace("#", "").trim();
		String viewer = viewerId(store, req, "pfid");
		List<JsonObject> posts = new ArrayList<JsonObject>();
		for (JsonObject post : newestFirst(store.table(POSTS))) {
			if (word.isEmpty() || carries(post, word)) {
				posts.add(post);
			}
		}
		JsonArray arr = new JsonArray();
		if ("person".equals(req.param("filtertag"))) {
			Set<String> writers = new LinkedHashSet<String>();
			for (JsonObject post : posts) {
				writers.add(str(post, "pfid"));
			}
			for (String pfid : page(new ArrayList<String>(writers), req, POST_PAGE)) {
				JsonObject u = user(store, pfid);
				if (u == null) {
					continue;
				}
				JsonObject p = new JsonObject();
				p.addProperty("pfid", pfid);
				p.addProperty("nickname", str(u, "nickname"));
				p.addProperty("headimg", str(u, "userimg"));
				p.addProperty("isfollow", pfid.equals(viewer) || follows(store, viewer, pfid) ? "true" : "false");
				arr.add(p);
			}
			return arr;
		}
		for (JsonObject post : page(posts, req, POST_PAGE)) {
			List<JsonObject> products = products(store, post);
			JsonObject d = new JsonObject();
			boolean productPost = "2".equals(str(post, "publishtype")) && !products.isEmpty();
			d.addProperty("type", productPost ? "product" : "publish");
			d.addProperty("pubid", str(post, "pkid"));
			d.addProperty("imgurl", firstPicture(post));
			d.addProperty("productid", products.isEmpty() ? "" : str(products.get(0), "goods_id"));
			d.addProperty("proimgurl", products.isEmpty() ? "" : str(products.get(0), "image"));
			d.addProperty("price", products.isEmpty() ? "" : str(products.get(0), "price"));
			arr.add(d);
		}
		return arr;
	}

	/** Whether one of the post's tags is the word, or its text holds it. */
	private static boolean carries(JsonObject post, String word) {
		for (String name : tagNames(post)) {
			if (name.replace("#", "").trim().equalsIgnoreCase(word)) {
				return true;
			}
		}
		return Search.contains(str(post, "title"), word);
	}

	private static List<String> tagNames(JsonObject post) {
		List<String> names = new ArrayList<String>();
		for (JsonElement pic : post.getAsJsonArray("pictures")) {
			JsonObject p = pic.getAsJsonObject();
			if (!p.has("taglisttemp")) {
				continue;
			}
			for (JsonElement t : p.getAsJsonArray("taglisttemp")) {
				String name = str(t.getAsJsonObject(), "tag");
				if (!name.isEmpty() && !names.contains(name)) {
					names.add(name);
				}
			}
		}
		return names;
	}

	// ---- a user's lists (PublishProduct rows)

	/**
	 * getListSendService: the posts of pfid, newest first, 20 a page; with tag "pub" only those
	 * showing a product (the ones a new post can be about). isDelete is "true" on the caller's
	 * own posts.
	 */
	static JsonArray sentList(Store store, Request req) {
		String pfid = req.param("pfid");
		JsonObject caller = store.userOf(req);
		boolean own = caller != null && str(caller, "profileid").equals(pfid);
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject post : newestFirst(store.table(POSTS))) {
			if (!pfid.equals(str(post, "pfid"))) {
				continue;
			}
			JsonObject row = postRow(store, post, own);
			if ("pub".equals(req.param("tag")) && str(row, "productid").isEmpty()) {
				continue;
			}
			rows.add(row);
		}
		return array(page(rows, req, POST_PAGE));
	}

	/** getListLikeService: what pfid likes, newest first: liked posts and favourite products. */
	static JsonArray likedList(Store store, Request req) {
		JsonObject u = user(store, req.param("pfid"));
		List<JsonObject> rows = new ArrayList<JsonObject>();
		if (u != null) {
			for (JsonObject like : newestFirst(store.table(POST_LIKES))) {
				if (str(u, "profileid").equals(str(like, "pfid"))) {
					JsonObject post = store.find(POSTS, "pkid", str(like, "pubid"));
					if (post != null) {
						rows.add(postRow(store, post, false));
					}
				}
			}
			for (JsonObject fav : newestFirst(store.table(Product.FAVORITES))) {
				if (str(u, "memberid").equals(str(fav, "member_id"))) {
					JsonObject p = goods(store, str(fav, "goods_id"));
					if (p != null) {
						rows.add(productRow(p));
					}
				}
			}
		}
		if ("pub".equals(req.param("tag"))) {
			rows.removeIf(r -> str(r, "productid").isEmpty());
		}
		return array(page(rows, req, POST_PAGE));
	}

	/** getListbuyService: the products pfid has paid for, each once, newest order first. */
	static JsonArray boughtList(Store store, Request req) {
		JsonObject u = user(store, req.param("pfid"));
		Map<String, JsonObject> bought = new LinkedHashMap<String, JsonObject>();
		if (u != null) {
			for (JsonObject order : newestFirst(store.table("orders"))) {
				if (!str(u, "memberid").equals(str(order, "member_id"))
						|| !"1".equals(str(order, "pay_status"))) {
					continue;
				}
				for (String id : orderGoods(order)) {
					JsonObject p = goods(store, id);
					if (p != null && !bought.containsKey(str(p, "goods_id"))) {
						bought.put(str(p, "goods_id"), productRow(p));
					}
				}
			}
		}
		return array(page(new ArrayList<JsonObject>(bought.values()), req, POST_PAGE));
	}

	/** The goods or product ids of an order's lines, in the keys an order row may use. */
	private static List<String> orderGoods(JsonObject order) {
		List<String> ids = new ArrayList<String>();
		for (String list : new String[] { "items", "goods", "products", "order_items" }) {
			if (order.has(list) && order.get(list).isJsonArray()) {
				for (JsonElement e : order.getAsJsonArray(list)) {
					if (!e.isJsonObject()) {
						continue;
					}
					JsonObject line = e.getAsJsonObject();
					String id = str(line, "goods_id");
					ids.add(id.isEmpty() ? str(line, "product_id") : id);
				}
			}
		}
		return ids;
	}

	private static JsonObject postRow(Store store, JsonObject post, boolean deletable) {
		List<JsonObject> products = products(store, post);
		JsonObject r = new JsonObject();
		boolean productPost = "2".equals(str(post, "publishtype")) && !products.isEmpty();
		r.addProperty("type", productPost ? "product" : "publish");
		r.addProperty("pkid", str(post, "pkid"));
		r.addProperty("pubid", str(post, "pkid"));
		r.addProperty("pubimgurl", firstPicture(post));
		r.addProperty("productid", products.isEmpty() ? "" : str(products.get(0), "goods_id"));
		r.addProperty("proimgurl", products.isEmpty() ? "" : str(products.get(0), "image"));
		r.addProperty("price", products.isEmpty() ? "" : str(products.get(0), "price"));
		r.addProperty("isDelete", deletable ? "true" : "false");
		return r;
	}

	private static JsonObject productRow(JsonObject p) {
		JsonObject r = new JsonObject();
		r.addProperty("type", "product");
		r.addProperty("pkid", str(p, "goods_id"));
		r.addProperty("pubid", "");
		r.addProperty("pubimgurl", "");
		r.addProperty("productid", str(p, "goods_id"));
		r.addProperty("proimgurl", str(p, "image"));
		r.addProperty("price", str(p, "price"));
		r.addProperty("isDelete", "false");
		return r;
	}

	// ---- likes

	/**
	 * likeService and MylikeService: tag "0" likes, "1" unlikes, for the logged-in user (userid,
	 * when given, must be that user). type "publish": the post gid (or pid); else the product pid,
	 * kept among the user's favourites. Answers tag "0" (liked already), "1" (liked now) or "2"
	 * (not liked now), and number, the likes it has now; tag "-1" with msg when refused.
	 */
	static JsonObject like(Store store, Request req) {
		JsonObject user = writer(store, req, "userid");
		JsonObject answer = new JsonObject();
		boolean post = "publish".equals(req.param("type"));
		String target = post ? (req.param("gid").isEmpty() ? req.param("pid") : req.param("gid")) : "";
		JsonObject p = post ? null : goods(store, req.param("pid"));
		if (post ? store.find(POSTS, "pkid", target) == null : p == null) {
			answer.addProperty("tag", "-1");
			answer.addProperty("msg", "内容不存在");
			answer.addProperty("number", "0");
			return answer;
		}
		if (user == null) {
			answer.addProperty("tag", "-1");
			answer.addProperty("msg", "请先登录");
			answer.addProperty("number", String.valueOf(post ? postLikers(store, target).size()
					: Product.favoriteCount(store, str(p, "goods_id"))));
			return answer;
		}
		boolean unlike = "1".equals(req.param("tag"));
		String tag;
		int number;
		if (post) {
			String pfid = str(user, "profileid");
			JsonObject row = null;
			for (JsonElement e : store.table(POST_LIKES)) {
				JsonObject l = e.getAsJsonObject();
				if (target.equals(str(l, "pubid")) && pfid.equals(str(l, "pfid"))) {
					row = l;
				}
			}
			if (unlike) {
				if (row != null) {
					store.table(POST_LIKES).remove(row);
				}
				tag = "2";
			} else if (row != null) {
				tag = "0";
			} else {
				JsonObject l = new JsonObject();
				l.addProperty("pubid", target);
				l.addProperty("pfid", pfid);
				store.table(POST_LIKES).add(l);
				tag = "1";
			}
			number = postLikers(store, target).size();
		} else {
			String goodsId = str(p, "goods_id");
			JsonObject row = null;
			for (JsonElement e : store.table(Product.FAVORITES)) {
				JsonObject f = e.getAsJsonObject();
				if (goodsId.equals(str(f, "goods_id"))
						&& str(user, "memberid").equals(str(f, "member_id"))) {
					row = f;
				}
			}
			if (unlike) {
				if (row != null) {
					store.table(Product.FAVORITES).remove(row);
				}
				tag = "2";
			} else if (row != null) {
				tag = "0";
			} else {
				JsonObject f = new JsonObject();
				f.add("member_id", user.get("memberid"));
				f.addProperty("goods_id", goodsId);
				f.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
				store.table(Product.FAVORITES).add(f);
				tag = "1";
			}
			number = Product.favoriteCount(store, goodsId);
		}
		answer.addProperty("tag", tag);
		answer.addProperty("number", String.valueOf(number));
		return answer;
	}

	/**
	 * getLikePeopleInfo: who liked the post gid (type "publish") or the product pid, newest first,
	 * 10 a page, with whether the caller (pfid) follows each ("0") or not ("1").
	 */
	static JsonArray likers(Store store, Request req) {
		String viewer = viewerId(store, req, "pfid");
		List<String> ids = new ArrayList<String>();
		if ("publish".equals(req.param("type"))) {
			String target = req.param("gid").isEmpty() ? req.param("pid") : req.param("gid");
			ids.addAll(postLikers(store, target));
		} else {
			JsonObject p = goods(store, req.param("pid"));
			if (p != null) {
				for (JsonObject f : newestFirst(store.table(Product.FAVORITES))) {
					if (str(p, "goods_id").equals(str(f, "goods_id"))) {
						JsonObject u = store.find("users", "memberid", str(f, "member_id"));
						if (u != null) {
							ids.add(str(u, "profileid"));
						}
					}
				}
			}
		}
		JsonArray arr = new JsonArray();
		for (String id : page(ids, req, LIKER_PAGE)) {
			arr.add(liker(store, id, viewer));
		}
		return arr;
	}

	/** The users who like the post, newest first. */
	private static List<String> postLikers(Store store, String pubid) {
		List<String> ids = new ArrayList<String>();
		for (JsonObject l : newestFirst(store.table(POST_LIKES))) {
			if (pubid.equals(str(l, "pubid"))) {
				ids.add(str(l, "pfid"));
			}
		}
		return ids;
	}

	private static JsonObject liker(Store store, String pfid, String viewer) {
		JsonObject u = user(store, pfid);
		JsonObject l = new JsonObject();
		l.addProperty("pfid", pfid);
		l.addProperty("pfname", str(u, "nickname"));
		l.addProperty("headimg", str(u, "userimg"));
		l.addProperty("iffollow", follows(store, viewer, pfid) ? "0" : "1");
		return l;
	}

	// ---- comments

	/** getProductDiscuss: the comments on the post or product pid (type "pub"/"pro"), newest first, 10 a page. */
	static JsonArray comments(Store store, Request req) {
		JsonArray arr = new JsonArray();
		for (JsonObject c : page(comments(store, req.param("type"), req.param("pid")), req, COMMENT_PAGE)) {
			JsonObject writer = user(store, str(c, "pfid"));
			JsonObject answered = user(store, str(c, "sedpfid"));
			JsonObject r = new JsonObject();
			r.addProperty("contenxt", str(c, "content"));
			r.addProperty("pfid", str(c, "pfid"));
			r.addProperty("pfname", str(writer, "nickname"));
			r.addProperty("headimg", str(writer, "userimg"));
			r.addProperty("ifanwser", answered == null ? "1" : "0");
			r.addProperty("sedname", str(answered, "nickname"));
			r.addProperty("sendtime", str(c, "sendtime"));
			arr.add(r);
		}
		return arr;
	}

	private static List<JsonObject> comments(Store store, String type, String target) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject c : newestFirst(store.table(DISCUSS))) {
			if (target.equals(str(c, "target")) && ("pro".equals(type) ? "pro" : "pub").equals(str(c, "type"))) {
				list.add(c);
			}
		}
		return list;
	}

	/**
	 * addDiscuss: the logged-in user's (userid, when given, must be that user) comment content on
	 * the post or product pkid (type "pub"/"pro"), answering the user pfid when given. Answers
	 * success "true" with the comment's pkid and the comment count; a refused comment (no user,
	 * no such post or product, no text) gets the plain answer "error", which the callers check for.
	 */
	static Object addComment(Store store, Request req) {
		JsonObject user = writer(store, req, "userid");
		String type = "pro".equals(req.param("type")) ? "pro" : "pub";
		String target = req.param("pkid");
		String content = req.param("content").trim();
		boolean exists = "pub".equals(type) ? store.find(POSTS, "pkid", target) != null : goods(store, target) != null;
		if (user == null || !exists || content.isEmpty()) {
			return "error";
		}
		JsonObject answered = user(store, req.param("pfid"));
		JsonObject c = new JsonObject();
		c.addProperty("pkid", "d" + store.newId());
		c.addProperty("type", type);
		c.addProperty("target", target);
		c.addProperty("pfid", str(user, "profileid"));
		c.addProperty("sedpfid", answered == null ? "" : str(answered, "profileid"));
		c.addProperty("content", content);
		c.addProperty("sendtime", now());
		store.table(DISCUSS).add(c);
		JsonObject answer = result(true, "");
		answer.addProperty("pkid", str(c, "pkid"));
		answer.addProperty("dicussnum", String.valueOf(comments(store, type, target).size()));
		return answer;
	}

	// ---- stores

	/** getALLStoreInfo: the stores whose name (or English name) holds name, as brand tags, by first letter. */
	static JsonArray brandTags(Store store, Request req) {
		String name = req.param("name").trim();
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : store.table("stores")) {
			JsonObject s = e.getAsJsonObject();
			if (!name.isEmpty() && !Search.contains(str(s, "store_name"), name)
					&& !Search.contains(str(s, "store_name_en"), name)) {
				continue;
			}
			JsonObject t = new JsonObject();
			t.addProperty("storeid", str(s, "store_id"));
			t.addProperty("storename", str(s, "store_name"));
			t.addProperty("storenameen", str(s, "store_name_en"));
			t.addProperty("img", str(s, "store_logo"));
			t.addProperty("firstword", firstWord(s));
			t.addProperty("onlysales", "");
			t.addProperty("producttagtype", "");
			rows.add(t);
		}
		Collections.sort(rows, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				int c = str(a, "firstword").compareTo(str(b, "firstword"));
				return c != 0 ? c : str(a, "storename").compareTo(str(b, "storename"));
			}
		});
		return array(rows);
	}

	/** The store's index letter: its firstword, else its English name's first letter, else "#". */
	private static String firstWord(JsonObject s) {
		String w = str(s, "firstword");
		if (w.isEmpty()) {
			w = str(s, "store_name_en");
		}
		char c = w.isEmpty() ? '#' : Character.toUpperCase(w.charAt(0));
		return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
	}

	/**
	 * searchAilStoreProduct: the store storeid's page (StoreHomeList): its icon, name, figures,
	 * whether the caller follows it ("0") or not ("1") and its products under "data".
	 */
	static JsonObject storePage(Store store, Request req) {
		String storeId = req.param("storeid");
		JsonObject s = store.find("stores", "store_id", storeId);
		JsonObject viewer = store.userOf(req);
		if (viewer == null) {
			viewer = user(store, req.param("pfid"));
		}
		JsonObject a = new JsonObject();
		JsonArray data = new JsonArray();
		a.add("data", data);
		a.add("dataType", Search.storeTypes(store, storeId));
		a.add("producttagtype", new JsonArray());
		if (s == null) {
			a.addProperty("sname", "");
			a.addProperty("iffollow", "1");
			a.addProperty("fans", 0);
			return a;
		}
		int count = 0;
		int onSale = 0;
		double sold = 0;
		for (JsonObject p : Search.products(store)) {
			if (!storeId.equals(str(p, "store_id"))) {
				continue;
			}
			count++;
			if (store.find("seckills", "goods_id", str(p, "goods_id")) != null) {
				onSale++;
			}
			JsonObject sales = store.find("goods_sales", "goods_id", str(p, "goods_id"));
			sold += sales == null ? 0 : Search.num(sales, "count");
			data.add(Product.productInfo(store, p, viewer));
		}
		int fans = 0;
		boolean following = false;
		String viewerId = str(viewer, "profileid");
		for (JsonElement e : store.table(Search.STORE_FAVORITES)) {
			JsonObject f = e.getAsJsonObject();
			if (storeId.equals(str(f, "store_id"))) {
				fans++;
				following |= !viewerId.isEmpty() && viewerId.equals(str(f, "profileid"));
			}
		}
		for (JsonElement e : store.table(FOLLOWS)) {
			JsonObject f = e.getAsJsonObject();
			if ("store".equals(str(f, "type"))
					&& (storeId.equals(str(f, "to")) || storeId.equals(str(f, "storeid")))) {
				fans++;
				following |= !viewerId.isEmpty() && viewerId.equals(str(f, "from"));
			}
		}
		a.addProperty("sname", str(s, "store_name"));
		a.addProperty("storenameen", str(s, "store_name_en"));
		a.addProperty("sicon", str(s, "store_logo"));
		if (!str(s, "store_bg").isEmpty()) {
			a.addProperty("sbackground", str(s, "store_bg"));
		}
		a.addProperty("storedesc", str(s, "store_desc"));
		a.addProperty("sgrade", Product.storeGrade(s));
		a.addProperty("productnum", String.valueOf(count));
		a.addProperty("newproductnum", String.valueOf(newProducts(store, storeId)));
		a.addProperty("saleproductnum", String.valueOf(onSale));
		a.addProperty("salesnum", String.format(Locale.ROOT, "%.2f", sold / 10000));
		a.addProperty("fans", fans);
		a.addProperty("iffollow", following ? "0" : "1");
		a.addProperty("tag", "");
		a.addProperty("stor", "");
		return a;
	}

	/** The store's products marked new (isnew "1"). */
	private static int newProducts(Store store, String storeId) {
		int n = 0;
		for (JsonObject p : Search.products(store)) {
			if (storeId.equals(str(p, "store_id")) && "1".equals(str(p, "isnew"))) {
				n++;
			}
		}
		return n;
	}

	// ---- evaluations

	/**
	 * goods.get_discuss: the evaluations of goods_id, newest first, pagelimit a page, nPage
	 * counting from 0: success, msg and result {total, data [{author, comment, goods_point, time,
	 * items}]}.
	 */
	static JsonObject evaluations(Store store, Request req) {
		String goodsId = req.param("goods_id");
		if (goods(store, goodsId) == null) {
			return Search.failure("商品不存在");
		}
		List<JsonObject> all = new ArrayList<JsonObject>(Product.evaluations(store, goodsId));
		Collections.reverse(all);
		int size = Math.max(1, Search.intParam(req, "pagelimit", 20));
		int pageNo = Math.max(0, Search.intParam(req, "nPage", 0));
		JsonArray data = new JsonArray();
		for (int i = pageNo * size; i < all.size() && i < (pageNo + 1) * size; i++) {
			JsonObject e = all.get(i);
			JsonObject r = new JsonObject();
			r.addProperty("author", str(e, "author"));
			r.addProperty("comment", str(e, "comment"));
			r.addProperty("goods_point", str(e, "goods_point").isEmpty() ? "5" : str(e, "goods_point"));
			r.addProperty("time", str(e, "time"));
			r.add("items", e.has("items") && e.get("items").isJsonArray() ? e.get("items").deepCopy() : new JsonArray());
			data.add(r);
		}
		JsonObject result = new JsonObject();
		result.addProperty("total", all.size());
		result.add("data", data);
		return Search.success(result);
	}

	// ---- helpers

	/** The user making a change: the session's, refused (null) when param names another user. */
	private static JsonObject writer(Store store, Request req, String param) {
		JsonObject user = store.userOf(req);
		if (user == null) {
			return null;
		}
		String named = req.param(param);
		return named.isEmpty() || named.equals(str(user, "profileid")) ? user : null;
	}

	/** The pfid of the user looking: the session's, else the one the call names; "" for nobody. */
	private static String viewerId(Store store, Request req, String param) {
		JsonObject user = store.userOf(req);
		return user != null ? str(user, "profileid") : req.param(param);
	}

	/** The field as text; "" when the row (or the field) is missing. */
	static String str(JsonObject o, String name) {
		return o == null ? "" : Search.str(o, name);
	}

	private static JsonObject user(Store store, String pfid) {
		return pfid == null || pfid.isEmpty() ? null : store.find("users", "profileid", pfid);
	}

	/** The goods with this goods id, or holding this product id. */
	static JsonObject goods(Store store, String id) {
		if (id == null || id.isEmpty()) {
			return null;
		}
		JsonObject p = store.find("products", "goods_id", id);
		return p != null ? p : Product.byProductId(store, id);
	}

	private static List<JsonObject> products(Store store, JsonObject post) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		if (post.has("productids")) {
			for (JsonElement e : post.getAsJsonArray("productids")) {
				JsonObject p = goods(store, e.getAsString());
				if (p != null) {
					list.add(p);
				}
			}
		}
		return list;
	}

	private static String firstPicture(JsonObject post) {
		JsonArray pictures = post.getAsJsonArray("pictures");
		return pictures.size() == 0 ? "" : str(pictures.get(0).getAsJsonObject(), "imgurl");
	}

	/** Whether the user from follows the user to. */
	static boolean follows(Store store, String from, String to) {
		if (from == null || from.isEmpty() || to == null || to.isEmpty()) {
			return false;
		}
		for (JsonElement e : store.table(FOLLOWS)) {
			JsonObject f = e.getAsJsonObject();
			if (from.equals(str(f, "from")) && to.equals(str(f, "to"))
					&& !"store".equals(str(f, "type"))) {
				return true;
			}
		}
		return false;
	}

	private static List<JsonObject> newestFirst(Iterable<JsonElement> table) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : table) {
			list.add(0, e.getAsJsonObject());
		}
		return list;
	}

	/** The page (the "page" parameter, from 1) of the list. */
	private static <T> List<T> page(List<T> list, Request req, int size) {
		int page = Math.max(1, Search.intParam(req, "page", 1));
		int from = Math.min(list.size(), (page - 1) * size);
		return list.subList(from, Math.min(list.size(), from + size));
	}

	private static JsonArray array(List<JsonObject> rows) {
		JsonArray arr = new JsonArray();
		for (JsonObject r : rows) {
			arr.add(r);
		}
		return arr;
	}

	private static JsonObject result(boolean ok, String msg) {
		JsonObject a = new JsonObject();
		a.addProperty("success", ok ? "true" : "false");
		a.addProperty("msg", msg);
		return a;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date());
	}
}
