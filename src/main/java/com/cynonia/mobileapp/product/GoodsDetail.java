/*
 * Shows one product's detail screen and drives the cart, favourite, stock-notice and share actions
 * on it. The goods id comes from the launching intent; a goods.get_goods request then fills the
 * title, cart badge, favourite state and bottom bar, and hands the parsed product to two fragments
 * stacked in a DragLayout. The selected goods id, product id and quantity arrive later through
 * EventBus events, and both add-to-cart and buy-now play an animation whose end handler posts
 * cart.set_cart. After the detail loads, the first product image is cached to a local temp file,
 * which the WeChat and Weibo shares read as their picture. Share results come back through the
 * WeChat, Weibo and QQ SDK callbacks implemented at the bottom.
 */
package com.cynonia.mobileapp.product;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.login.LoginMainActivity;
import com.cynonia.mobileapp.shopingcart.SaSaBBCSettlementActivity;
import com.cynonia.mobileapp.shopingcart.ShoppingCartDialog;
import com.cynonia.mobileapp.tab.MainFragmentTabActivity;
import com.cynonia.mobileapp.util.AccessTokenKeeper;
import com.cynonia.mobileapp.util.ContentUtil;
import com.cynonia.mobileapp.util.SurveyFragmentFinalActivity;
import com.cynonia.mobileapp.util.dataobject.GoodsDetailInfo;
import com.cynonia.mobileapp.util.dataobject.GoodsInfo;
import com.cynonia.mobileapp.util.dataobject.Product;
import com.cynonia.mobileapp.util.dialog.SheraDialog;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.file.FileUtils;
import com.cynonia.mobileapp.util.gosn.GsonUtils;
import com.cynonia.mobileapp.util.http.TwitterRestClient;
import com.cynonia.mobileapp.util.storage.MyApp;
import com.cynonia.mobileapp.util.verticalslide.DragLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.bither.util.NativeUtil;
import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情界面
 */
public class GoodsDetail extends SurveyFragmentFinalActivity implements IWXAPIEventHandler,IWeiboHandler.Response{

	/**
	 * Fields marked ViewInject are bound by FinalActivity.initInjectedView in onCreate. Where a
	 * click attribute is given, it names the public method of this class called on tap, so those
	 * methods must keep their names and their single View parameter.
	 */
	@ViewInject(id = R.id.main_all_layout)
	LinearLayout main_all_layout;
	@ViewInject(id = R.id.main_rlayout)
	FrameLayout main_rlayout;
	@ViewInject(id = R.id.draglayout)
	DragLayout draglayout;
	/**
	 * When the user drags to the lower page, this notifier passes the current product to
	 * fragment2.
	 */
	private DragLayout.ShowNextPageNotifier nextIntf;
	private ProductDetailedFragment fragment1;
	private ProductDetailedTabFragment fragment2;
	
	@ViewInject(click = "btnClickdSelect", id = R.id.cart_btn)
	ImageView cart_btn; // 分享按钮
	@ViewInject(id = R.id.head_title_txt)
	TextView head_title_txt; // 商品标题
	/**
	 * Filled from the intent extra "product". In initView it wins over goodsId2, which comes from
	 * the "goodsId" extra.
	 */
	private GoodsInfo goods;
	private String goodsId2;
	@ViewInject(id = R.id.number_txt)
	TextView number_txt; // 购物车商品数量
	@ViewInject(click = "openShoppingCart", id = R.id.card_layout)
	LinearLayout card_layout; // 购物车跳转按钮
	@ViewInject(click = "clickLike", id = R.id.first_collection_layout)
	LinearLayout first_collection_layout; // 收藏按钮
	@ViewInject(id = R.id.like_img)
	ImageView like_img;
	@ViewInject(id = R.id.like_txt)
	TextView like_txt;
	
	@ViewInject(click = "openIntegralGoods", id = R.id.integral_bottom_layout)
	LinearLayout integral_bottom_layout; // 积分购买底部布局
	@ViewInject(id = R.id.bottom_layout)
	LinearLayout bottom_layout; // 加入购物车、立即购买、加入收藏底部布局
	@ViewInject(id = R.id.integral_not_layout)
	LinearLayout integral_not_layout;

	@ViewInject(click = "addChartAm", id = R.id.add_cart_btn)
	TextView add_cart_btn; // 加入购物车
	@ViewInject(click = "addbuyChartAm", id = R.id.buy_immediately_btn)
	TextView buy_immediately_btn; // 立即购买
	@ViewInject(id = R.id.cart_anim_icon)
	ImageView buyImg; // 加入购物车动画

	@ViewInject(click = "openArrivalNoticeChoice", id = R.id.arrival_notice_layout)
	LinearLayout arrival_notice_layout; // 开通到货通知
	
	@ViewInject(id = R.id.add_cart_layout)
	LinearLayout add_cart_layout; // 加入购物车布局
	@ViewInject(click = "clickLike", id = R.id.like_layout)
	LinearLayout like_layout; // 收藏布局

	@ViewInject(id = R.id.undercarriage_layout)
	LinearLayout undercarriage_layout; // 下架商品布局
	
	@ViewInject(id = R.id.goumai_bottom_layout)
	LinearLayout goumai_bottom_layout; // 购买布局

	@ViewInject(id = R.id.trailer_sale_bottom_layout)
	LinearLayout trailer_sale_bottom_layout; // 试卖商品底部布局

	@ViewInject(click = "openShoppingCart", id = R.id.trailer_card_layout)
	LinearLayout trailer_card_layout; // 试卖购物车跳转按钮
	@ViewInject(id = R.id.trailer_number_txt)
	TextView trailer_number_txt; // 试卖购物车商品数量

	/**
	 * Purchase quantity kept as text. It is parsed with Integer.valueOf for the cart request and
	 * the badge sum, so it must hold a decimal integer. The loadShoppingCartData event replaces
	 * it.
	 */
	private String currNumber = "1";

	private Animation mAnimation;
	// 购买的商品数量
	private int buyNum = 0;

	/**
	 * add and buy refuse to start until both goodsid and productid are non-empty. The fragment
	 * events fill both ids; loadData sets only goodsid.
	 */
	private String productid; // 选择好的货品id
	private String goodsid; // 商品id

	/**
	 * Written just before the cart animation starts and read in its end handler, which uses it to
	 * choose the status parameter and what happens after success.
	 */
	private boolean islibuy = false; // true表示立即购买，false
										// 表示加入购物车。默认是加入购物车
	private GoodsDetailInfo product; // 商品信息
	/**
	 * Starts from the server's is_fav value and is flipped only after a favourite request
	 * succeeds. clickLike reads it to choose between adding and removing.
	 */
	private boolean islike = false;
	
	private IWXAPI wxApi;
	private Tencent mTencent;
	private IWeiboShareAPI mWeiboShareAPI;

	
	/**
	 * Views must be injected before cart_btn is touched. EventBus is registered before the
	 * fragments are added so that their events can reach this activity. The detail request starts
	 * inside initView, and the cart animation is only needed once the user taps add or buy.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_detailed_view);
		FinalActivity.initInjectedView(this);
		cart_btn.setImageResource(R.drawable.evaluation_detail_share_icon);
		cart_btn.setVisibility(View.VISIBLE);
		EventBus.getDefault().register(this);
		Intent intent = getIntent();
		if (intent.hasExtra("product")) {
			goods = (GoodsInfo) intent.getSerializableExtra("product");
		}
		if (intent.hasExtra("goodsId")) {
			goodsId2 = intent.getStringExtra("goodsId");
		}
		// Creates the WeChat handle and registers the app with the client, so weChatShare can
		// later call sendReq on it.
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		// This Tencent instance serves both the QQ and Qzone shares. Its results arrive through
		// onActivityResult.
		mTencent = Tencent.createInstance(ContentUtil.QQAppId,getApplicationContext());
		//************微博SDK分享
        // 创建微博 SDK 接口实例
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(GoodsDetail.this,ContentUtil.weiboappkey);
		mWeiboShareAPI.registerApp(); // 将应用注册到微博客户端
        if (savedInstanceState != null) {
            mWeiboShareAPI.handleWeiboResponse(getIntent(), this); // 当 Activity 被重新初始化时（该 Activity 处于后台时，可能会由于内存不足被杀掉了），需要调用此方法。如不调用，回调将不会被执行
        }
        //微博SDK分享************
		showProgressDialog(false);
		initView();
		loadShoppingAnimation();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		product=null;
		setContentView(R.layout.view_null);//为了防止内存与界面溢出，这样写会有点闪
		// Pairs with the register call in onCreate. Without it, EventBus would keep a reference to
		// the finished activity and keep delivering events to it.
		EventBus.getDefault().unregister(this);
		System.gc();
	}

	/**
	 * EventBus发送信息
	 * 
	 * @param event
	 */
	public void onEventMainThread(Event.ProductDetailedImageClickEvent event) {
		// Records the goods and product ids currently chosen. addChartAm and addbuyChartAm need
		// these ids before they will start.
		if (event.getTag().equals("productDetailedFragmentDufLoad")) {
			productid = event.getCurrPid();
			goodsid = event.getGoodsid();
		} else if (event.getTag().equals("openProductDetailedAddChart")) {
			addChart();
		} else if (event.getTag().equals("loadShoppingCartData")) {
			// Takes the chosen quantity and product from the event. An empty freez counts as 0, so
			// the available stock is store minus freez. For example, store 5 and freez 5 give 0,
			// so add-to-cart is hidden and the arrival notice is shown; store 6 gives 1 and shows
			// add-to-cart again.
			currNumber = event.getNumber();
			Product pro = event.getProduct();
			goodsid = pro.getGoods_id() + "";
			productid = pro.getProduct_id();
			String feez = pro.getFreez();
			if(TextUtils.isEmpty(pro.getFreez())){
				feez="0";
			}
			if (pro.getStore() - Integer.valueOf(feez) <= 0) {
				add_cart_layout.setVisibility(View.GONE);
				arrival_notice_layout.setVisibility(View.VISIBLE);
			} else {
				add_cart_layout.setVisibility(View.VISIBLE);
				arrival_notice_layout.setVisibility(View.GONE);
			}
		} else if (event.getTag().equals("refreshShopCartPoint")) {
			// 单独刷新购物车数量
			if (myapp.getShoppingCartNumber() > 0) {
				number_txt.setText(myapp.getShoppingCartNumber() + "");
				number_txt.setVisibility(View.VISIBLE);
			} else {
				number_txt.setVisibility(View.GONE);
				number_txt.setText("0");
			}
		} else if (event.getTag().equals("shareWechatProdect")) {
			// 微信好友分享
			weChatShare(event.getTag());
		} else if (event.getTag().equals("shareWechatMomentProduct")) {
			// 微信朋友圈分享
			weChatShare(event.getTag());
		} else if (event.getTag().equals("shareQQProdect")) {
			// QQ分享
			shareQQProdect();
		} else if (event.getTag().equals("shareQzoneProdect")) {
			// QQ空间分享
			shareQzoneProdect();
		} else if(event.getTag().equals("shareWeiboProduct")){
			//微博分享
			shareWeiboProduct();
		}
	}


	/**
	 * Adds the two fragments to the first and second containers and links the drag listener. It
	 * then requests the detail for the goods id, preferring the intent's GoodsInfo. When neither
	 * extra is present, no request is made. Any exception is only printed.
	 */
	public void initView() {
		try {
			fragment1 = new ProductDetailedFragment();
			fragment2 = new ProductDetailedTabFragment();

			getSupportFragmentManager().beginTransaction()
					.add(R.id.first, fragment1).
					add(R.id.second, fragment2)
					.commit();
			
			nextIntf = new DragLayout.ShowNextPageNotifier() {
				@Override
				public void onDragNext() {
					// product is whatever the last successful detail request stored, and it is
					// null until that request completes.
					fragment2.initdufView(product);
				}
			};
			draglayout.setNextPageListener(nextIntf);			
			
			if(goods!=null){
				getListProductDetail(goods.getGoods_id());
			}else if(!TextUtils.isEmpty(goodsId2)){
				getListProductDetail(goodsId2);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Posts method goods.get_goods to the store API. A successful response with a non-null result
	 * is parsed into product, sets islike from is_fav (0 means not liked, any other value liked),
	 * starts caching the first image, and fills the views. When success is false, the server's msg
	 * is shown. The progress dialog is closed after failure or after the response is handled.
	 */
	private void getListProductDetail(String goods_id){
		String url = "http://" + myapp.getEcstorebbcip()
				+ "/index.php/openapi/cellphone/api";
		RequestParams params = new RequestParams();
		params.put("method", "goods.get_goods");
		params.put("goods_id", goods_id);
		TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				if (mypDialog != null) {
					mypDialog.dismiss();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try {
					if (!TextUtils.isEmpty(responseString)) {
						JSONObject job = new JSONObject(responseString);
						// getString throws when msg is absent, so the response must carry msg even
						// when it succeeds.
						String msg = job.getString("msg");
						if (job.getBoolean("success")) {
							if (job.has("result") && !job.isNull("result")) {
								JSONObject jsonObject = job.getJSONObject("result");
								product = GsonUtils.fromJson(jsonObject.toString(), GoodsDetailInfo.class);
								if (product.getIs_fav() == 0) { // 表示未收藏
									islike = false;
								} else {
									islike = true;
								}
								
								List<String> images = product.getImages();
								if (images != null && !images.isEmpty()
										&& !TextUtils.isEmpty(images.get(0))) {
									// The download is asynchronous, and the bitmap is saved to
									// temp_tysc.jpg under the third-party sharing path.
									// weChatShare, getImageObj and getWebpageObj read that same
									// file, so a share started before it is written finds no
									// image.
									ImageLoader.getInstance().loadImage(product.getImages().get(0),new ImageLoadingListener() {
												@Override
												public void onLoadingStarted(String arg0,View arg1) {
												}
												@Override
												public void onLoadingFailed(String arg0,View arg1, FailReason arg2) {
												}
												@Override
												public void onLoadingComplete(String arg0,View arg1,Bitmap arg2) {
													String fileurl=FileUtils.getThirdSharingPath()+"/temp_tysc.jpg";
													NativeUtil.saveShareImage(arg2, 60,fileurl, true);
												}
												@Override
												public void onLoadingCancelled(String arg0,View arg1) {
												}
											});
								}
								// loadData reads product, so it has to run after the assignment
								// above. fragment1 receives the same object afterwards.
								loadData();
								fragment1.initView(product);
							}
						} else {
							makeText(msg);
						}
					}
					if (mypDialog != null) {
						mypDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});	
	}

	/**
	 * 初始化View
	 */
	public void loadData() {
		try {
			goodsid = product.getGoods_id();
			double currStock = Double.valueOf(product.getStore());
			int freez=Integer.valueOf(product.getFreez());
			head_title_txt.setText(product.getName());

			if (myapp.getShoppingCartNumber() > 0) {
				number_txt.setText(myapp.getShoppingCartNumber() + "");
				number_txt.setVisibility(View.VISIBLE);
			} else {
				number_txt.setText("0");
				number_txt.setVisibility(View.GONE);
			}

			// For example, store 3 and freez 3 give 0, so the arrival-notice bar replaces
			// add-to-cart. This method never shows add-to-cart again; only the
			// loadShoppingCartData event does that.
			if (currStock - freez <=0) { // 表示库存为0
				add_cart_layout.setVisibility(View.GONE);
				arrival_notice_layout.setVisibility(View.VISIBLE);
			}
			if(islike){
				like_img.setImageResource(R.drawable.bottom_like_red_icon);
				like_txt.setText("已收藏");
				like_txt.setTextColor(getResources().getColor(R.color.mainC));
			}else{
				like_img.setImageResource(R.drawable.bottom_like_icon);
				like_txt.setText("收藏");
				like_txt.setTextColor(Color.parseColor("#FFFFFF"));
			}
			// The bottom bar appears only after every step above has run without throwing.
			bottom_layout.setVisibility(View.VISIBLE);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 加载购物车加载动画
	 */
	public void loadShoppingAnimation() {
		try {
			mAnimation = AnimationUtils.loadAnimation(this, R.anim.cart_anim);
			mAnimation.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					showProgressDialog();
					String url = "http://" + myapp.getEcstorebbcip()
							+ "/index.php/openapi/cellphone/api";
					RequestParams params = new RequestParams();
					// The request carries goods_id, type goods, the quantity, a status, the
					// session, and a products JSON. The status is empty when adding to the cart
					// and fastbuy when buying now. The products JSON holds goods_id, num, an empty
					// pmt_id and product_id.
					params.put("method", "cart.set_cart");
					params.put("goods_id", goodsid);
					params.put("type", "goods");
					// currNumber must be a decimal integer at this point, because Integer.valueOf
					// throws otherwise.
					params.put("num", Integer.valueOf(currNumber));
					if (!islibuy) {
						params.put("status", "");
					} else {
						params.put("status", "fastbuy");// fastbuy
					}
					params.put("session", myapp.getSessionId());
					JSONObject pj = new JSONObject();
					try {
						pj.put("goods_id", goodsid);
						pj.put("num", Integer.valueOf(currNumber));
						pj.put("pmt_id", "");
						pj.put("product_id", productid);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					params.put("products", pj.toString());
					TwitterRestClient.post(url, params,
							new TextHttpResponseHandler() {
								@Override
								public void onFailure(int statusCode,
										Header[] headers,
										String responseString, Throwable throwable) {
									if (mypDialog != null) {
										mypDialog.dismiss();
									}
									makeText("添加失败");
								}

								@Override
								public void onSuccess(int statusCode,
										Header[] headers,
										String responseString) {
									try {
										if (!TextUtils.isEmpty(responseString)) {
											JSONObject job = new JSONObject(responseString);
											String msg = job.getString("msg");
											// On success, buy-now goes straight to settlement.
											// Add-to-cart adds the quantity to the badge: a badge
											// of "2" with currNumber "3" shows 5. It then posts
											// refreshShoppingCart so other screens can reload the
											// cart.
											if (job.getBoolean("success")) {
												buyImg.setVisibility(View.INVISIBLE);
												makeText(msg);
												if (islibuy) {
													openSettlement();
												} else {
													int num = Integer.valueOf(number_txt.getText()
																	.toString())
																	+ Integer.valueOf(currNumber);
													number_txt
															.setText(num
																	+ "");
													number_txt.setVisibility(View.VISIBLE);
													Event.ShoppingCartEvent event = new Event.ShoppingCartEvent();
													event.setTag("refreshShoppingCart");
													EventBus.getDefault().post(event);
												}
											} else {
												makeText(msg);
											}
										}
										if (mypDialog != null) {
											mypDialog.dismiss();
										}
									} catch (JSONException e) {
										makeText("添加失败");
										e.printStackTrace();
									}finally {
										if (mypDialog != null) {
											mypDialog.dismiss();
										}
									}
								}
							});
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 加入購物車动画
	 */
	public void addChartAm(View v) {
		try {
			if (isLogin()) {
				islibuy = false;
				if (!TextUtils.isEmpty(goodsid)
						&& !TextUtils.isEmpty(productid)) {
					buyImg.setVisibility(View.VISIBLE);
					buyImg.startAnimation(mAnimation);
				} else {
					makeText("请选择一个商品规格");
				}
			} else {
				Intent intent = new Intent();
				intent.setClass(this, LoginMainActivity.class);
				startActivity(intent);
				finish();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 立即購買动画
	 */
	public void addbuyChartAm(View v) {
		try {
			if (isLogin()) {
				islibuy = true;
				if (!TextUtils.isEmpty(goodsid)
						&& !TextUtils.isEmpty(productid)) {
					buyImg.setVisibility(View.VISIBLE);
					buyImg.startAnimation(mAnimation);
				} else {
					makeText("请选择一个商品规格");
				}
			} else {
				Intent intent = new Intent();
				intent.setClass(this, LoginMainActivity.class);
				startActivity(intent);
				finish();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 设置开通到货通知
	 * 
	 * @param v
	 */
	public void openArrivalNoticeChoice(View v) {
		try {
			if (!isLogin()) {
				openLongin();
			} else {
				showProgressDialog();
				String url = "http://" + myapp.getEcstorebbcip() + "/index.php/openapi/cellphone/api";
				RequestParams params = new RequestParams();
				params.put("method", "goods.toNotify");
				params.put("goods_id", goodsid);
				params.put("product_id", productid);
				params.put("session", myapp.getSessionId());
				TwitterRestClient.post(url, params,
						new TextHttpResponseHandler() {
							@Override
							public void onFailure(int arg0, Header[] arg1,
									String arg2, Throwable arg3) {
								if (mypDialog != null) {
									mypDialog.dismiss();
								}
								makeText("请求失败");
							}

							@Override
							public void onSuccess(int arg0, Header[] arg1,
									String responseString) {
								try {
									if (!TextUtils.isEmpty(responseString)) {
										JSONObject jo = new JSONObject(responseString);
										String msg = jo.getString("msg");
										makeText(msg);
									}
									if (mypDialog != null) {
										mypDialog.dismiss();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 收藏商品
	 * @param v
	 */
	public void clickLike(View v) {
		try {
			if (!isLogin()) {
				openLongin();
			} else {
				showProgressDialog();
				String url = "http://" + myapp.getEcstorebbcip() + "/index.php/openapi/cellphone/api";
				RequestParams params = new RequestParams();
				if (islike) {
					params.put("method", "member.favorite.delgoods"); // 取消收藏
				} else {
					params.put("method", "member.favorite.addgoods"); // 收藏商品
				}
				params.put("goods_id", goodsid);
				params.put("session", myapp.getSessionId());
				TwitterRestClient.post(url, params,
						new TextHttpResponseHandler() {
							@Override
							public void onFailure(int arg0, Header[] arg1,
									String arg2, Throwable arg3) {
								if (mypDialog != null) {
									mypDialog.dismiss();
								}
								makeText("请求失败");
							}

							@Override
							public void onSuccess(int arg0, Header[] arg1,
									String responseString) {
								try {
									if (!TextUtils.isEmpty(responseString)) {
										JSONObject jo = new JSONObject(responseString);
										boolean b = jo.getBoolean("success");
										if (b) {
											if (!islike) {
												like_img.setImageResource(R.drawable.bottom_like_red_icon);
												like_txt.setText("已收藏");
												like_txt.setTextColor(getResources().getColor(R.color.mainC));
												islike = true;
											} else {
												like_img.setImageResource(R.drawable.bottom_like_icon);
												like_txt.setText("收藏");
												like_txt.setTextColor(Color.parseColor("#FFFFFF"));
												islike = false;
												Event.CollectionEvent event = new Event.CollectionEvent();
												event.setTag("refreshCollectionList");
												EventBus.getDefault().post(event);
											}
										}
										String msg = jo.getString("msg");
										makeText(msg);
									}
									if (mypDialog != null) {
										mypDialog.dismiss();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Opens the login screen but does not finish this activity, unlike the add and buy paths.
	 */
	public void openLongin() {
		Intent intent = new Intent();
		intent.setClass(this, LoginMainActivity.class);
		startActivity(intent);
	}

	/**
	 * 添加到購物車
	 * 
	 */
	public void addChart() {
		try {
			Intent intent = new Intent(this, ShoppingCartDialog.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("product", product);
			bundle.putString("goodsid", goodsid);
			bundle.putString("productid", productid);
			bundle.putString("tag", "btnclick");
			bundle.putString("currNumber", currNumber);
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 打开购物车
	 * 
	 * @param v
	 */
	public void openShoppingCart(View v) {
		try {
			Event.HometClassBtnClickEvent event = new Event.HometClassBtnClickEvent();
			event.setTag("openTableIndex");
			event.setIndex(3);
			EventBus.getDefault().post(event);
			Intent intent = new Intent(this,MainFragmentTabActivity.class);
			startActivity(intent);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 分享商品
	 * 
	 * @param v
	 */
	public void btnClickdSelect(View v) {
		Intent intent = new Intent(this,SheraDialog.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
		
	}

	/**
	 * 结算
	 */
	public void openSettlement() {
		Intent intent = new Intent(this, SaSaBBCSettlementActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtra("objident", "");
		intent.putExtra("tag", "libuy");
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**
	 * 微博分享
	 */
	private void shareWeiboProduct() {
		try {
			boolean isInstalledWeibo = mWeiboShareAPI.isWeiboAppInstalled();
			boolean isSupport = mWeiboShareAPI.isWeiboAppSupportAPI();
			if (isInstalledWeibo && isSupport) {
				int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
				if (supportApi >= 10351) { // 低于此版本的客户端不支持多消息分享
					sendMultiMessage();
				} else {
					makeText("您目前的微博版本不支持哦~");
				}
			} else if (!isInstalledWeibo) {
				makeText("您还没有安装微博客户端，请先安装哦~");
			} else if (!isSupport) {
				makeText("您目前的微博版本不支持哦~");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 发送一条多消息
	 * 
	 * 注意： send_multi_message 没有 api_id 参数，上层微博客户端可辨别 第三方应用微博SDK版本号， 但不建议针对特定版本号做
	 * api 兼容性处理，应该用 {@link IWeiboShareAPI#getWeiboAppSupportAPI()}
	 * 获取上层微博客户端的 api 支持列表，再做兼容性处理。
	 */
	private void sendMultiMessage() {
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		weiboMessage.textObject = getTextObj("我有一样不错的产品分享给你");
		weiboMessage.imageObject = getImageObj();
		// The link follows the pattern index.php/product-<goods_id>.html on the store host; for
		// example, goods_id 42 gives product-42.html. It takes the id from the first entry of
		// product.getProduct(), so the product must be loaded and that list must be non-empty.
		weiboMessage.mediaObject = getWebpageObj("http://"+ myapp.getEcstorebbcip()+ "/index.php/product-"+product.getProduct().get(0).getGoods_id()+".html");
		// 2. 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		// 3. 发送请求消息到微博，唤起微博分享界面
		AuthInfo authInfo = new AuthInfo(GoodsDetail.this, ContentUtil.weiboappkey, ContentUtil.REDIRECT_URL, ContentUtil.SCOPE);
		Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(getApplicationContext());
		String token = "";
		if (accessToken != null) {
			token = accessToken.getToken();
		}
		mWeiboShareAPI.sendRequest(GoodsDetail.this, request, authInfo, token, new WeiboAuthListener() {
					@Override
					public void onWeiboException(WeiboException arg0) {
					}
					@Override
					public void onComplete(Bundle bundle) {
						Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
						AccessTokenKeeper.writeAccessToken(getApplicationContext(), newToken);
						Toast.makeText(getApplicationContext(),"onAuthorizeComplete token = " + newToken.getToken(),Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onCancel() {
					}
				});
	}
	
	/**
	 * QQ空间分享
	 */
	private void shareQzoneProdect(){
		Bundle bundle = new Bundle();
		bundle.putInt("req_type", 1);
		bundle.putString("title", product.getName());//标题--跳转时可见的文字
		bundle.putString("summary", "http://"+ myapp.getEcstorebbcip()+ "/index.php/product-"+product.getProduct().get(0).getGoods_id()+".html");//描述 此字段只在分享图文时需要填写
		bundle.putString("targetUrl", "http://" + myapp.getEcstorebbcip() + "/index.php/product-"+ product.getProduct().get(0).getGoods_id()+ ".html");//目标Url--这里要填写的目标URL，是文字的链接URL。
		if(product.getImages()!=null && !TextUtils.isEmpty(product.getImages().get(0))){
			// The whole image list is passed as the Qzone image URLs, not just the first image.
			bundle.putStringArrayList("imageUrl", (ArrayList) product.getImages());//这里要填写图片URL
			mTencent.shareToQzone(GoodsDetail.this, bundle, new BaseUIListener(){
				@Override
				public void doComplete(JSONObject values) {
					try {
						// A ret of 0 counts as success; any other value counts as failure.
						int ret = values.getInt("ret");
						if(ret==0){
							makeText("分享成功");
						}else{
							makeText("分享失败");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}else{
			makeText("图片链接无效");
		}
	}

	/**
	 * QQ分享
	 */
	private void shareQQProdect(){
		try{
			Bundle bundle = new Bundle();
			/* 分享 */
			bundle.putInt("req_type", 1);
			/* 必填 */
			bundle.putString("title",product.getName());
			/* 选填 */
			bundle.putString("summary", "http://"+ myapp.getEcstorebbcip()+ "/index.php/product-"+product.getProduct().get(0).getGoods_id()+".html");
			/* 选填 */
			bundle.putString("targetUrl",	"http://"+myapp.getEcstorebbcip()+"/index.php/product-"+product.getProduct().get(0).getGoods_id()+".html");
			// 分享的封面图片，以http://开头的网络图片地址
			if(product.getImages()!=null && !TextUtils.isEmpty(product.getImages().get(0))){
				bundle.putString("imageUrl",product.getImages().get(0));
				/* 必填 */
				bundle.putString("appName",getResources().getString(R.string.app_name)+ContentUtil.QQAppId);
				mTencent.shareToQQ(GoodsDetail.this, bundle, new BaseUIListener(){
					@Override
					public void doComplete(JSONObject values) {
						try {
							int ret = values.getInt("ret");
							if(ret==0){
								makeText("分享成功");
							}else{
								makeText("分享失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}else{
				makeText("图片链接无效");
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}


	/**
	 * 微信图文分享
	 * @param tag
	 */
	private void weChatShare(String tag) {
		try {
			// 判断是否安装了微信客户端
			boolean isInstallted = wxApi.isWXAppInstalled();
			// 判断客户端是否支持api
			boolean isSupport = wxApi.isWXAppSupportAPI();
			if (isInstallted && isSupport) {
				WXWebpageObject webpage = new WXWebpageObject();
				String pageUrl="http://" + myapp.getEcstorebbcip()	+ "/index.php/product-"+ product.getProduct().get(0).getGoods_id() + ".html";
				// Only webpageUrl is trimmed. The description gets the untrimmed URL.
				webpage.webpageUrl = pageUrl.trim();
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = product.getName().trim();
				msg.description = pageUrl;
				String fileurl=FileUtils.getThirdSharingPath()+"/temp_tysc.jpg";	
				Bitmap bitmap=MyApp.getLocalImage(fileurl);
				if (bitmap != null) {
					msg.thumbData = ContentUtil.bmpToByteArray(bitmap, true);
				}else{
					makeText("图片不能为空");
				}
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = ContentUtil.buildTransaction("webpage");
				req.message = msg;
				if("shareWechatProdect".equals(tag)){
					req.scene = SendMessageToWX.Req.WXSceneSession;
				}else{
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
				}
				wxApi.sendReq(req); // 发送数据到微信客户端
			} else if (!isInstallted) {
				makeText("您还没有安装微信客户端，请先安装哦~");
			} else if (!isSupport) {
				makeText("您目前的微信版本不支持哦~");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 创建文本消息对象。
	 * 
	 * @return 文本消息对象。
	 */
	private TextObject getTextObj(String str) {
		TextObject textObject = new TextObject();
		textObject.text = str;
		return textObject;
	}
	
	/**
	 * 创建图片消息对象。
	 * 
	 * @return 图片消息对象。
	 */
	private ImageObject getImageObj() {
		ImageObject imageObject = new ImageObject();
		String fileurl=FileUtils.getThirdSharingPath()+"/temp_tysc.jpg";		
		Bitmap bitmap=MyApp.getLoacalBitmap(fileurl);
		imageObject.setImageObject(bitmap);
		return imageObject;
	}
	
	/**
	 * 创建多媒体（网页）消息对象。
	 * 
	 * @return 多媒体（网页）消息对象。
	 */
	private WebpageObject getWebpageObj(String url) {
		WebpageObject mediaObject = new WebpageObject();
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = product.getName();
		mediaObject.description ="";
		String fileurl=FileUtils.getThirdSharingPath()+"/temp_tysc.jpg";		
		Bitmap bitmap=MyApp.getLoacalBitmap(fileurl);
		mediaObject.setThumbImage(bitmap);
		mediaObject.actionUrl = url;
		mediaObject.defaultText = "Webpage 默认文案";
		return mediaObject;
	}

	// 微博分享结果回调
	@Override
	public void onResponse(BaseResponse baseResp) {
		switch (baseResp.errCode) {
		case com.sina.weibo.sdk.constant.WBConstants.ErrorCode.ERR_OK:
			makeText("分享成功");
			break;
		case com.sina.weibo.sdk.constant.WBConstants.ErrorCode.ERR_CANCEL:
			makeText("分享取消");
			break;
		case com.sina.weibo.sdk.constant.WBConstants.ErrorCode.ERR_FAIL:
			makeText("分享失败");
			break;
		}
	}

	// 微信回调
	@Override
	public void onReq(BaseReq baseReq) {
		makeText("onReq");
	}
	//微信回调
	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				makeText("分享成功");
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				makeText("分享取消");
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				makeText("分享拒绝");
				break;
        }
	}

	/**
	 * Passes the result on to the Tencent SDK so the QQ and Qzone listeners receive their outcome.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mTencent.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Adapts the QQ IUiListener for the two QQ share methods. onComplete casts the response to
	 * JSONObject and hands it to doComplete, which each caller implements. Errors show the SDK's
	 * message, and cancel shows a fixed message.
	 */
	public abstract class BaseUIListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			 doComplete((JSONObject)response);
		}

		public abstract void doComplete(JSONObject values);

		@Override
		public void onError(UiError e) {
			Toast.makeText(GoodsDetail.this, e.errorMessage,Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(GoodsDetail.this, "取消操作", Toast.LENGTH_SHORT).show();
		}
	}

}
