/*
 * Exposes openactity to JavaScript running in a WebView. The page passes a tag and a JSON string.
 * The JSON is parsed and mapped into an HtmlObject through GsonUtils, and the tag then picks which
 * screen to start. The constructor casts the context to Activity, so it must be given an Activity.
 * The most recently parsed object is kept in mItem.
 */
package com.cynonia.mobileapp.util.dynamicLayout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.cynonia.mobileapp.product.ImageTextDetailedActivity;
import com.cynonia.mobileapp.product.ProductDetailedActivity;
import com.cynonia.mobileapp.user.UserInfoMainActivity;
import com.cynonia.mobileapp.util.dataobject.HtmlObject;
import com.cynonia.mobileapp.util.dataobject.ProductInfo;
import com.cynonia.mobileapp.util.gosn.GsonUtils;
import com.cynonia.mobileapp.util.store.SaSaStoreInfoMainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class JavaScriptinterface {

	Activity activity;
	private Context mContext;
	private HtmlObject mItem;

	/** Instantiate the interface and set the context */
	public JavaScriptinterface(Context c) {
		mContext = c;
		activity = (Activity) c;
	}

	@JavascriptInterface
	public void openactity(String opentag, String json) {
		try {
			// Malformed JSON throws a JSONException, which is printed, and nothing opens. An
			// unknown tag or a null mapped object also opens nothing.
			JSONObject arr = new JSONObject(json);
			mItem = GsonUtils.fromJson(arr.toString(),
					HtmlObject.class);
			if ("OPE001".equals(opentag) && mItem != null) {
				openProductDetail(mItem);
			} else if ("OPE002".equals(opentag) && mItem != null) {
				openPost(mItem);
			} else if ("OPE003".equals(opentag) && mItem != null) {
				openUser(mItem);
			} else if ("OPE004".equals(opentag) && mItem != null) {
				openStore(mItem);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 打开个人主页
	 * 
	 */
	private void openUser(HtmlObject mItem) {
		Intent intent = new Intent(mContext, UserInfoMainActivity.class);
		intent.putExtra("pfid", mItem.getPfid());
		activity.startActivity(intent);
	}

	/**
	 * 打开商品详情
	 * 
	 */
	private void openProductDetail(HtmlObject mItem) {
		Intent intent = new Intent(mContext, ProductDetailedActivity.class);
		ProductInfo pr = new ProductInfo();
		// The object's pkid is used as both the product id and the goods id.
		pr.setId(mItem.getPkid());
		pr.setGoodsid(mItem.getPkid());
		intent.putExtra("product", pr);
		activity.startActivity(intent);
	}

	/**
	 * 沙沙势力详情
	 * 
	 */
	private void openStore(HtmlObject mItem) {
		Intent intent = new Intent(mContext, SaSaStoreInfoMainActivity.class);
		intent.putExtra("storeid", mItem.getStoreid());
		// The store screen also receives the fixed tag "store" and the store's name.
		intent.putExtra("tag", "store");
		intent.putExtra("name", mItem.getStorename());
		activity.startActivity(intent);
	}

	/**
	 * 打开图文详情
	 */
	private void openPost(HtmlObject mItem) {

		Intent intent = new Intent(mContext, ImageTextDetailedActivity.class);
		intent.putExtra("pkid", mItem.getPkid());
		intent.putExtra("pubid", mItem.getPkid());
		activity.startActivity(intent);
	}

}
