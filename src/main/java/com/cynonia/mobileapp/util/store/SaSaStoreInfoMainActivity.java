/*
 * Shows one store's page: a pull-to-refresh staggered grid of the store's goods, with a header of
 * store details and a footer that links to the full product list. onCreate reads the store id from
 * the launching Intent and calls initView, which wires the grid and fires three independent
 * asynchronous requests to the same openapi endpoint, told apart by the method parameter: store
 * info, goods and top categories. The store-info reply sets pinfo and fills the header, and pinfo
 * is then read by the favourite toggle and by the screens opened from here. Goods accumulate in
 * plist behind the adapter; categories accumulate in catlist, which is handed to the store menu
 * screen.
 */
package com.cynonia.mobileapp.util.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.login.LoginMainActivity;
import com.cynonia.mobileapp.product.GoodsDetail;
import com.cynonia.mobileapp.product.ProductListActivity;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.adapter.BBCProductlistAdapter;
import com.cynonia.mobileapp.util.dataobject.BBCProductInfo;
import com.cynonia.mobileapp.util.dataobject.BbcStoreInfo;
import com.cynonia.mobileapp.util.dataobject.GoodsInfo;
import com.cynonia.mobileapp.util.dataobject.ProductCategory;
import com.cynonia.mobileapp.util.dataobject.StoreInfos;
import com.cynonia.mobileapp.util.dialog.SheraDialog;
import com.cynonia.mobileapp.util.gosn.GsonUtils;
import com.cynonia.mobileapp.util.gridlist.PullToRefreshGridListView;
import com.cynonia.mobileapp.util.gridlist.StaggeredGridView;
import com.cynonia.mobileapp.util.gridlist.ui.PullToRefreshBase;
import com.cynonia.mobileapp.util.http.TwitterRestClient;
import com.cynonia.mobileapp.util.search.SaSaSearchMainActivity;
import com.cynonia.mobileapp.util.storage.ApplicationUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class SaSaStoreInfoMainActivity extends SurveyFinalActivity {
	private TextView title_lable, story_txt;
	private ProgressBar foot_pb;
	private TextView foot_txt;
	private LinearLayout loading_layout;
	private LinearLayout more_layout;
	private LinearLayout more_btn;
	private LinearLayout store_item_layout;
	private LinearLayout layout1;
	private LinearLayout layout2;
	private LinearLayout layout4;
	private TextView text1;
	private TextView text2;
	private TextView text4;
	private TextView store_name;
	private TextView phone_number;
	private TextView email_txt;
	private TextView company_ctel;
	private TextView store_address;
	private ImageView store_img;
	private ImageView store_bg_img;
	private View footerView;
	private View hreadView;
	private LinearLayout img_layout;
	/**
	 * Used in initView right after setContentView, so the injection must have bound it by then.
	 */
	@ViewInject(id = R.id.grid_view)
	PullToRefreshGridListView sgridview;
	private BBCProductlistAdapter mAdapter;
	private boolean mHasRequestedMore;
	private boolean hasMoreData = true;
	private int current_page = 0;
	/**
	 * Backs the grid adapter; the header occupies grid position 0, so grid position p maps to
	 * plist index p - 1.
	 */
	private List<BBCProductInfo> plist = new ArrayList<BBCProductInfo>();
	@ViewInject(id = R.id.button_top)
	ImageView button_top;
	/**
	 * Clicking this icon calls openStoreMenuClass through the annotation's click binding; onCreate
	 * swaps its image for the menu icon.
	 */
	@ViewInject(click = "openStoreMenuClass", id = R.id.cart_btn)
	ImageView cart_btn;
	@ViewInject(id = R.id.store_wap_bg)
	ImageView store_wap_bg;
	// 分类搜索按钮画面
	@ViewInject(id = R.id.search_txt)
	TextView search_txt;
	/**
	 * Clicking the search bar calls openSearchView through the annotation's click binding.
	 */
	@ViewInject(click = "openSearchView", id = R.id.search_result_layout)
	LinearLayout search_result_layout;
	@ViewInject(id = R.id.title_layout)
	LinearLayout title_layout;
	/**
	 * Sent as store_id in every request and passed on to the product-list and menu screens.
	 */
	private String storeid;
	/**
	 * Stays null until the store-info request succeeds; likeSote returns early and the navigation
	 * methods pass a null store name while it is null.
	 */
	private BbcStoreInfo pinfo;
	/**
	 * Filled by loadStoreClassify and passed whole to the menu screen, so opening the menu before
	 * that reply arrives passes an empty or partial list.
	 */
	private List<ProductCategory> catlist = new ArrayList<ProductCategory>();
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sasa_store_info_main_view);
		storeid = getIntent().getStringExtra("storeid");
		ApplicationUtil.setOmniturePageData(myapp.getMemberid(), "品牌主页");
		// The title bar is hidden and the search bar shown in its place, which AddItemToContainer
		// later fills with the store name.
		this.title_layout.setVisibility(View.GONE);
		this.search_result_layout.setVisibility(View.VISIBLE);
		this.cart_btn.setVisibility(View.VISIBLE);
		this.cart_btn.setImageResource(R.drawable.left_meum_icon);
		this.initView();
	}

	// 初始化界面
	public void initView() {
		try {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			hreadView = inflater.inflate(R.layout.sasa_store_info_list_hread,
					null);
			img_layout = (LinearLayout) hreadView.findViewById(R.id.img_layout);
			// Replaces the injected store_wap_bg reference with the matching view inside the
			// inflated header.
			store_wap_bg = (ImageView) hreadView
					.findViewById(R.id.store_wap_bg);
			// The header and footer are attached before setAdapter is called further down.
			sgridview.getRefreshableView().addHeaderView(hreadView);

			footerView = inflater.inflate(R.layout.layout_loading_footer, null);
			sgridview.getRefreshableView().addFooterView(footerView);
			foot_pb = (ProgressBar) footerView.findViewById(R.id.foot_pb);
			foot_txt = (TextView) footerView.findViewById(R.id.foot_txt);
			loading_layout = (LinearLayout) footerView
					.findViewById(R.id.loading_layout);
			// The footer starts in its "more" state with the loading spinner hidden; the more
			// button opens the full product list instead of paging in place.
			loading_layout.setVisibility(View.GONE);
			more_layout = (LinearLayout) footerView
					.findViewById(R.id.more_layout);
			more_layout.setVisibility(View.VISIBLE);
			more_btn = (LinearLayout) footerView.findViewById(R.id.more_btn);
			story_txt = (TextView) hreadView.findViewById(R.id.story_txt);
			title_lable = (TextView) hreadView.findViewById(R.id.title_lable);
			phone_number = (TextView) hreadView
					.findViewById(R.id.phone_number);
			email_txt = (TextView) hreadView.findViewById(R.id.email_txt);
			company_ctel = (TextView) hreadView
					.findViewById(R.id.company_ctel);
			store_address = (TextView) hreadView
					.findViewById(R.id.store_address);
			store_item_layout = (LinearLayout) hreadView
					.findViewById(R.id.store_item_layout);
			store_bg_img = (ImageView) hreadView
					.findViewById(R.id.store_bg_img);
			mAdapter = new BBCProductlistAdapter(getApplication(), plist, null, R.layout.product_item);
			sgridview.getRefreshableView().setAdapter(mAdapter);
			sgridview.getRefreshableView().setSmoothScrollbarEnabled(true);
			sgridview.setSelected(true);
			// The three requests are independent and their replies may arrive in any order; only
			// the store-info reply touches the header.
			AddItemToContainer();
			loadStoreCartGoods();
			loadStoreClassify();
			// PauseOnScrollListener pauses image loading while the grid scrolls and while it
			// flings, and forwards scroll events to the wrapped listener.
			sgridview.setOnScrollListener(new PauseOnScrollListener(
					ImageLoader.getInstance(), true, true,
					new AbsListView.OnScrollListener() {
						@Override
						public void onScrollStateChanged(AbsListView view,
								int scrollState) {
							if (scrollState != SCROLL_STATE_IDLE) {
								mHasRequestedMore = false;
							}
						}

						@Override
						public void onScroll(AbsListView view,
								int firstVisibleItem, int visibleItemCount,
								int totalItemCount) {

							// The back-to-top button shows once the last visible row index passes
							// 10, e.g. first 5 with 6 visible gives 11 and shows it, while first 4
							// with 6 visible gives 10 and hides it; the visibility checks skip
							// redundant calls.
							if (firstVisibleItem + visibleItemCount > 10) {
								if (button_top.getVisibility() != View.VISIBLE) {
									button_top.setVisibility(View.VISIBLE);
								}
							} else {
								if (button_top.getVisibility() != View.GONE) {
									button_top.setVisibility(View.GONE);
								}
							}
						}
					}));
			sgridview
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StaggeredGridView>() {
						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<StaggeredGridView> refreshView) {
							// A pull-down empties plist and reloads; loadStoreCartGoods always
							// asks for page 1, so the reload returns to the first 20 goods.
							current_page = 0;
							plist.clear();
							loadStoreCartGoods();
						}

						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase<StaggeredGridView> refreshView) {

						}
					});
			sgridview.getRefreshableView().setOnItemClickListener(
					new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Position 0 is the header, so it is ignored, and other positions
							// shift down by one, e.g. position 3 opens plist item 2.
							if (position > 0 && plist.size() > 0) {
								BBCProductInfo pinfo = plist.get(position - 1);
								// Only the goods id is copied into the GoodsInfo that the detail
								// screen receives.
								GoodsInfo pr = new GoodsInfo();
								pr.setGoods_id(pinfo.getGoods_id());
								openProductDetaile(pr);
							}
						}
					});
			button_top.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					sgridview.getRefreshableView().resetToTop();
					mAdapter.notifyDataSetChanged();
				}
			});
			more_btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					openProductAll();
				}
			});

			story_txt.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// isLogin here is the inherited activity method; users who are not logged in
					// go to the login screen instead of toggling the favourite.
					if (isLogin()) {
						likeSote();
					} else {
						openLongin();
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void openLongin() {
		Intent intent = new Intent();
		intent.setClass(this, LoginMainActivity.class);
		startActivity(intent);
	}

	/**
	 * 请求店铺信息
	 */
	private void AddItemToContainer() {
		try {
			// Requests the store details with GET; the reply's "result" object becomes pinfo.
			String url = "http://" + myapp.getEcstorebbcip()
					+ "/index.php/openapi/cellphone/api";

			RequestParams params = new RequestParams();
			params.put("store_id", storeid);
			params.put("session", myapp.getSessionId());
			params.put("method", "shop.getstoreinfo");
			// 发送请求
			TwitterRestClient.get(url, params, new TextHttpResponseHandler() {

				// On failure pinfo stays null and the header is never filled.
				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2,
						Throwable arg3) {
				}

				@Override
				public void onSuccess(int arg0, Header[] arg1, String arg2) {
					try {
						if (!TextUtils.isEmpty(arg2)) {
							JSONObject job = new JSONObject(arg2);
							pinfo = GsonUtils.fromJson(job.getString("result"), BbcStoreInfo.class);
							// The store name is rendered as HTML into the search bar text.
							search_txt.setText(Html.fromHtml(pinfo.getStore_name()));
							// loadHeardView reads pinfo, so it runs only after pinfo has been set
							// from this reply.
							loadHeardView();
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 加载店铺商品
	 */
	public void loadStoreCartGoods() {

		try {
			// Fetches the store's goods with POST, at most 20 from page 1, and appends them to
			// plist.
			String url = "http://" + myapp.getEcstorebbcip()
					+ "/index.php/openapi/cellphone/api";

			RequestParams params = new RequestParams();
			params.put("store_id", storeid);
			params.put("nPage", 1);
			params.put("method", "shop.getallgoods");
			params.put("picSize", "cs");
			params.put("pagelimit", 20);
			// 发送请求
			TwitterRestClient.post(url, params, new TextHttpResponseHandler() {

				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2,
						Throwable arg3) {
					// Both refresh indicators are completed on failure as well, so a pull gesture
					// never stays spinning.
					mAdapter.notifyDataSetChanged();
					sgridview.onPullDownRefreshComplete();
					sgridview.onPullUpRefreshComplete();
				}

				@Override
				public void onSuccess(int arg0, Header[] arg1, String arg2) {
					try {
						if (!TextUtils.isEmpty(arg2)) {
							JSONObject job = new JSONObject(arg2);
							boolean success = job.getBoolean("success");
							if (success) {
								// Each element of result.data is parsed into a BBCProductInfo and
								// appended; when success is false nothing is added.
								JSONArray goodsarray = job
										.getJSONObject("result").getJSONArray(
												"data");
								for (int j = 0; j < goodsarray.length(); j++) {
									JSONObject goodsjob = goodsarray
											.getJSONObject(j);
									BBCProductInfo pinfo = GsonUtils
											.fromJson(goodsjob.toString(),
													BBCProductInfo.class);
									plist.add(pinfo);
								}
							}

						}
					} catch (Exception ex) {
						ex.printStackTrace();
					} finally {
						// Runs whether parsing succeeded or threw, so the adapter sees what was
						// appended and the pull indicators are cleared.
						mAdapter.notifyDataSetChanged();
						sgridview.onPullDownRefreshComplete();
						sgridview.onPullUpRefreshComplete();
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 获取此商铺的商品分类列表。
	 */
	public void loadStoreClassify() {

		try {
			// Fetches the store's top-level categories and appends each element of the "result"
			// array to catlist.
			String url = "http://" + myapp.getEcstorebbcip()
					+ "/index.php/openapi/cellphone/api";

			RequestParams params = new RequestParams();
			params.put("store_id", storeid);
			params.put("nPage", 1);
			params.put("method", "shop.gettopcatgoods");
			params.put("picSize", "cs");
			params.put("pagelimit", 20);
			// 发送请求
			TwitterRestClient.post(url, params, new TextHttpResponseHandler() {

				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2,
						Throwable arg3) {
				}

				@Override
				public void onSuccess(int arg0, Header[] arg1, String arg2) {
					try {
						if (!TextUtils.isEmpty(arg2)) {
							JSONObject job = new JSONObject(arg2);
							boolean success = job.getBoolean("success");
							if (success) {
								JSONArray jarry = job.getJSONArray("result");
								for (int i = 0; i < jarry.length(); i++) {
									JSONObject catjob = jarry
											.getJSONObject(i);
									ProductCategory pcat = GsonUtils.fromJson(
											catjob.toString(),
											ProductCategory.class);
									catlist.add(pcat);
								}
							}

						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}

				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 收藏或取消收藏本店
	 */
	public void likeSote() {
		try {
			// Does nothing until store info has loaded, because the request needs the store id and
			// the current favourite state from pinfo.
			if (pinfo == null) {
				return;
			}
			showProgressDialog();
			String url = "http://" + myapp.getEcstorebbcip()
					+ "/index.php/openapi/cellphone/api";

			RequestParams params = new RequestParams();
			// The current is_fav string picks the call: "true" removes the store from favourites,
			// anything else adds it.
			if (pinfo.getIs_fav().equals("true")) {
				params.put("method", "member.favorite.delstore");
			}else{
				params.put("method", "member.favorite.addstore");
			}
			params.put("store_id", pinfo.getStore_id());
			params.put("session", myapp.getSessionId());
			TwitterRestClient.get(url, params, new TextHttpResponseHandler() {

				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2,
						Throwable arg3) {
					if (mypDialog != null) {
						mypDialog.dismiss();
					}
				}

				@Override
				public void onSuccess(int arg0, Header[] arg1, String arg2) {
					try {
						if (!TextUtils.isEmpty(arg2)) {
							JSONObject job = new JSONObject(arg2);
							// org.json turns a boolean true into the string "true", so this
							// accepts both forms; the label and local flag flip only on success,
							// while the server message is shown either way.
							if (job.getString("success").equals("true")) {
								if (pinfo.getIs_fav().equals("true")) {
									story_txt.setText("收藏本店");
									pinfo.setIs_fav("false");
								}else {
									story_txt.setText("已收藏本店");
									pinfo.setIs_fav("true");
								}
							}
							makeText(job.getString("msg"));
						}
						if (mypDialog != null) {
							mypDialog.dismiss();
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * 显示店铺头部信息
	 */
	public void loadHeardView() {
		try {

			// The header widgets not found in initView are looked up here, after store info has
			// arrived.
			layout1 = (LinearLayout) hreadView.findViewById(R.id.layout1);
			layout2 = (LinearLayout) hreadView.findViewById(R.id.layout2);
			layout4 = (LinearLayout) hreadView.findViewById(R.id.layout4);
			text1 = (TextView) hreadView.findViewById(R.id.text1);
			text2 = (TextView) hreadView.findViewById(R.id.text2);
			text4 = (TextView) hreadView.findViewById(R.id.text4);
			store_img = (ImageView) hreadView.findViewById(R.id.store_img);
			store_name = (TextView) hreadView.findViewById(R.id.store_name);
			
			// The background image is requested only when the URL is non-empty; otherwise the
			// layout's default stays.
			if (!TextUtils.isEmpty(pinfo.getImg_url())) {
				String bgurl = pinfo.getImg_url();
				ImageLoader.getInstance().displayImage(bgurl, store_bg_img);
			}

			store_name.setText(pinfo.getStore_name());
			text1.setText(pinfo.getGoods_count());
			text2.setText(pinfo.getFav_count());
			phone_number.setText(pinfo.getTel());
			email_txt.setText(pinfo.getZip());
			company_ctel.setText(pinfo.getCompany_ctel());
			store_address.setText(pinfo.getArea());
			// The favourite label reflects is_fav; likeSote keeps label and flag in step
			// afterwards.
			if (pinfo.getIs_fav().equals("true")) {
				story_txt.setText("已收藏本店");
			}else {
				story_txt.setText("收藏本店");
			}

			// One row is inflated per store_point entry and appended to store_item_layout, each
			// 256 px wide with weight 1.
			List<StoreInfos> storeinfos = pinfo.getStore_point();
			for (int i = 0; i < storeinfos.size(); i++) {
				 StoreInfos sinfo = storeinfos.get(i);
						View convertView = LayoutInflater.from(this).inflate(
								R.layout.store_item_layout, null);

						TextView store_m_txt = (TextView) convertView
								.findViewById(R.id.store_m_txt);
						TextView store_l_txt = (TextView) convertView
								.findViewById(R.id.store_l_txt);
						TextView store_v_txt = (TextView) convertView
								.findViewById(R.id.store_v_txt);
						store_m_txt.setText(sinfo.getName() + ": "
								+ sinfo.getAvg_point());
						// The minus sign is dropped from the percentage, e.g. "-12.5" is shown as
						// "12.5%".
						String avgpercent = sinfo.getAvg_percent()
								.replace("-", "");
						store_v_txt.setText(avgpercent + "%");
						LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(256,
								LinearLayout.LayoutParams.WRAP_CONTENT, 1);
						store_item_layout.addView(convertView, lparams);
			
			}
			
			// Tapping this header block opens the full product list, as the footer's more button
			// does.
			layout2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openProductAll();
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * 跳到转发商品分享页
	 */
	public void showShare(View v) {
		// Opens the share screen with an empty bundle and a slide-from-bottom animation.
		Intent intent = new Intent(this, SheraDialog.class);
		Bundle bundle = new Bundle();
		
		intent.putExtras(bundle);
		startActivity(intent);
		overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
	}

	/**
	 * 跳到商品详情
	 */
	public void openProductDetaile(GoodsInfo pr) {
		Intent intent = new Intent(this, GoodsDetail.class);
		Bundle bundle = new Bundle();
		intent.putExtra("product", pr);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 商家页面点进查看所有产品
	 */
	public void openProductAll() {
		// The product list is told to load this store's whole range ("store_all", tag "all"), with
		// the store name as the key when pinfo has loaded.
		Intent intent = new Intent(this, ProductListActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtra("storeid", storeid);
		intent.putExtra("loadtype", "store_all");
		intent.putExtra("key", pinfo == null ? null : pinfo.getStore_name());
		intent.putExtra("tag", "all");
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 打开店铺分类列表
	 */
	public void openStoreMenuClass(View v) {
		Intent intent = new Intent(this, SaSaStoreMenuClassActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtra("storeid",storeid);
		intent.putExtra("storeName", pinfo == null ? null : pinfo.getStore_name());
		// The cast relies on catlist being an ArrayList; the menu screen receives the list
		// contents as they stand at the moment of the tap.
		intent.putExtra("catlist", (Serializable)catlist);
		intent.putExtras(bundle);
		startActivity(intent);	
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_none);
	}

	/**
	 * 打开搜索商品的界面
	 */
	public void openSearchView(View v) {
		// Opens the general search screen; no store id is passed.
		Intent intent = new Intent(this, SaSaSearchMainActivity.class);
		startActivity(intent);
	}

}
