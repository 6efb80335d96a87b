/*
 * Shows a product's store page inside a fragment. newInstance packs an index and the product into
 * the fragment's arguments, onCreate reads them back, onCreateView builds a full-size WebView that
 * loads the product's page, and onDestroy releases that WebView.
 */
package com.cynonia.mobileapp.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cynonia.mobileapp.tab.framentTab.BaseFragment;
import com.cynonia.mobileapp.util.dataobject.GoodsDetailInfo;

/**
 * 商品详情的"图文详情"页：在网页控件里打开商城的商品页面
 * （与分享出去的商品链接同一地址）。
 */
public class ProductDescHtmlFragment extends BaseFragment {

	private int index;
	private GoodsDetailInfo product;
	private WebView webView;

	/**
	 * Values go into the arguments Bundle, so a fragment the system re-creates gets the same
	 * product.
	 */
	static ProductDescHtmlFragment newInstance(int num, GoodsDetailInfo pro) {
		ProductDescHtmlFragment f = new ProductDescHtmlFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("index", num);
		bundle.putSerializable("pro", pro);
		f.setArguments(bundle);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		index = args != null ? args.getInt("index") : 0;
		// With no arguments, or no "pro" entry, product stays null and the page is never loaded.
		product = args != null ? (GoodsDetailInfo) args.getSerializable("pro") : null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		webView = new WebView(getActivity());
		webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// 页面内的链接仍在本控件中打开
		webView.setWebViewClient(new WebViewClient());
		if (product != null) {
			webView.loadUrl(pageUrl(product));
		}
		return webView;
	}

	/** 商城里该商品的页面地址 */
	public String pageUrl(GoodsDetailInfo pro) {
		return "http://" + myapp.getEcstorebbcip() + "/index.php/product-" + pro.getGoods_id() + ".html";
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			// destroy releases the WebView's resources, and clearing the field stops it being
			// reused afterwards.
			webView.destroy();
			webView = null;
		}
		product = null;
	}

	@Override
	public String getFragmentName() {
		return "ProductDescHtmlFragment";
	}
}
