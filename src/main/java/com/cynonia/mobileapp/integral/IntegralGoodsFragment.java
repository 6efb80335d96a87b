/*
 * Supplies the points centre list with points goods. params asks getIntegralEcCommodity for page 1
 * of giftType at the member's grade, each entry of "integrallist" becomes an IntegerlGigtGoods,
 * and bind fills a line with its picture, cash price and points price. Exchanging adds one unit to
 * the cart as a "gift" line. When the message is "succ" it posts ShoppingCartEvent
 * "refreshShoppingCart"; any other message is shown as it is. IntegralGiftFragment changes only
 * giftType.
 */
package com.cynonia.mobileapp.integral;

import com.loopj.android.http.RequestParams;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.dataobject.IntegerlGigtGoods;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.gosn.GsonUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * The points centre's gift page: the goods points buy ("gift"), each with its price in points.
 * Exchanging one puts it in the cart as a points line (type "gift"), paid with points at checkout.
 */
public class IntegralGoodsFragment extends IntegralListFragment<IntegerlGigtGoods> {

	public static IntegralGoodsFragment newInstance(String tag) {
		return withTag(new IntegralGoodsFragment(), tag);
	}

	/** The kind of goods the page lists. */
	protected String giftType() {
		// params reads this on every load, so a subclass that overrides it lists a different kind
		// through the same call.
		return "gift";
	}

	@Override
	protected String path() {
		return "getIntegralEcCommodity";
	}

	@Override
	protected RequestParams params() {
		RequestParams params = new RequestParams();
		params.put("gifttype", giftType());
		// Only the first page is asked for; this class never requests later pages.
		params.put("page", "1");
		params.put("memberlv", myapp.getGradeid());
		return params;
	}

	@Override
	protected String listKey() {
		return "integrallist";
	}

	@Override
	protected IntegerlGigtGoods parse(JSONObject job) {
		return GsonUtils.fromJson(job.toString(), IntegerlGigtGoods.class);
	}

	@Override
	protected void bind(LineHolder holder, IntegerlGigtGoods item) {
		showImage(item.getPimg(), holder.item_img);
		holder.item_name_txt.setText(item.getPname());
		holder.item_desc_txt.setText(getString(R.string.records_gift_price, item.getPrice()));
		holder.item_point_txt.setText(getString(R.string.records_points, item.getConsume_score()));
	}

	@Override
	protected void exchange(IntegerlGigtGoods item) {
		RequestParams params = new RequestParams();
		params.put("memberid", myapp.getMemberid());
		params.put("accesstoken", myapp.getAccesstoken());
		params.put("goodsid", item.getGoods_id());
		params.put("productid", item.getProduct_id());
		// Each tap sends one request that adds exactly one unit.
		params.put("number", "1");
		params.put("type", "gift");
		params.put("adjunct", "");
		params.put("seckill_id", "");
		params.put("isselect", "0");
		post("addEcSaSaCart", params, job -> {
			// Success is read from msg being "succ", whereas the coupon page reads result being
			// "success".
			if ("succ".equals(job.optString("msg"))) {
				makeText(getString(R.string.records_gift_in_cart));
				Event.ShoppingCartEvent event = new Event.ShoppingCartEvent();
				event.setTag("refreshShoppingCart");
				EventBus.getDefault().post(event);
			} else {
				makeText(job.optString("msg"));
			}
		});
	}
}
