/*
 * Runs the product detail screen. onCreate takes the ProductInfo passed in, records a browse entry
 * and calls initView, which adds the two drag-linked fragments and requests the goods details. The
 * response replaces product, and loadData then copies its fields into goodsid, currPname,
 * currPrice, seckill_id and carttype and chooses which bottom action bar is shown. Cart clicks go
 * through addShoppingCartAm, which stores its arguments in fields and then either calls
 * isbuynowOpen or starts the fly-to-cart animation, whose end listener does the real add. EventBus
 * events from other screens update pid, goodsid and currNumber, or start a WeChat, QQ, Qzone or
 * Weibo share. Each share reads a thumbnail file that a successful image load writes.
 */
package com.cynonia.mobileapp.product;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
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
import com.cynonia.mobileapp.shopingcart.SaSaShopingCartActivity;
import com.cynonia.mobileapp.shopingcart.SettlementActivity;
import com.cynonia.mobileapp.util.AccessTokenKeeper;
import com.cynonia.mobileapp.util.ContentUtil;
import com.cynonia.mobileapp.util.NewQuickAction3D.ActionItem;
import com.cynonia.mobileapp.util.NewQuickAction3D.QuickAction;
import com.cynonia.mobileapp.util.SurveyFragmentFinalActivity;
import com.cynonia.mobileapp.util.dataobject.GoodsDetailInfo;
import com.cynonia.mobileapp.util.dataobject.HomeAttention;
import com.cynonia.mobileapp.util.dataobject.ProductInfo;
import com.cynonia.mobileapp.util.dataobject.ProductPriceMaping;
import com.cynonia.mobileapp.util.dialog.SheraDialog;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.file.FileUtils;
import com.cynonia.mobileapp.util.gosn.GsonUtils;
import com.cynonia.mobileapp.util.http.TwitterRestClient;
import com.cynonia.mobileapp.util.search.SaSaSearchMainActivity;
import com.cynonia.mobileapp.util.storage.ApplicationUtil;
import com.cynonia.mobileapp.util.storage.MyApp;
import com.cynonia.mobileapp.util.verticalslide.DragLayout;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.social.UMPlatformData;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;

import net.bither.util.NativeUtil;
import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes WeChat callbacks through onReq and onResp and Weibo share results through onResponse.
 * myapp, share, mypDialog, makeText, isLogin, showProgressDialog and saveSharedPerferences are
 * inherited, since nothing here declares them.
 */
public class ProductDetailedActivity extends
		com.cynonia.mobileapp.util.SurveyFragmentFinalActivity implements
		IWXAPIEventHandler, IWeiboHandler.Response {
	
	/**
	 * Holds fragment1 on the first page and fragment2 on the second. Dragging to the next page
	 * fires the nextIntf notifier that initView installs.
	 */
	@ViewInject(id=R.id.draglayout)
	DragLayout draglayout;
	
	@ViewInject(id=R.id.main_all_layout)
	LinearLayout main_all_layout;
	@ViewInject(id=R.id.main_rlayout)
	FrameLayout main_rlayout;
	@ViewInject(id=R.id.head_title_txt)
	TextView head_title_txt;
	/**
	 * The click value names the method that initInjectedView binds as this view's click handler.
	 * Renaming addChartAm, or changing its single View parameter, detaches the button.
	 */
	@ViewInject(click="addChartAm",id=R.id.add_cart_layout)
	LinearLayout add_cart_layout;
	@ViewInject(click="buyNow",id=R.id.buy_immediately_btn)
	TextView buy_immediately_btn;

	/**
	 * Shown only while the cart animation plays. Every add path sets it back to INVISIBLE once the
	 * add finishes or is redirected.
	 */
	@ViewInject(id=R.id.cart_anim_icon)
	ImageView buyImg;
	/**
	 * Loaded once in loadShoppingAnimation. Its end listener performs the actual cart add, so
	 * addShoppingCartAm relies on this field being set before the first click.
	 */
	private Animation mAnimation;
	
    /**
     * Created and registered with the WeChat app id in onCreate. The WeChat share methods check
     * install and API support through it before sending.
     */
    private IWXAPI wapi;
    
    /**
     * Action ids checked in the quick action listener. Any id other than share or search falls
     * through to openHomeView.
     */
    private int IM_SHREH = 1;
    private int IM_SEARCH = 2;
    private int IM_HOME = 3;
    
	/**
	 * fragment1 shows the main detail page and gets its data from getListProductDetailBBC.
	 * fragment2 is filled only when the user drags to the second page.
	 */
	private ProductDetailedFragment fragment1;
	private ProductDetailedTabFragment fragment2;
	
	/**
	 * Read from the intent when present. It is sent only by getListProductDetail as the gid
	 * request parameter.
	 */
	private String gid;
	/**
	 * Set only when the caller passes an "index" extra; otherwise it keeps the int default of 0.
	 */
	private int index;
	/**
	 * The detail request overwrites product, while oldproduct keeps the caller's values. This lets
	 * an integralExchange display tag and its integral survive the reload.
	 */
	public ProductInfo product;
	public ProductInfo oldproduct;
	/**
	 * like_layout and first_collection_layout both route to clickLike, so either one toggles the
	 * favourite.
	 */
	@ViewInject(click="clickLike",id=R.id.like_layout)
	LinearLayout like_layout;
	@ViewInject(click="clickLike",id=R.id.first_collection_layout)
	LinearLayout first_collection_layout;
	@ViewInject(id=R.id.like_img)
	ImageView like_img;
	@ViewInject(id=R.id.like_txt)
	TextView like_txt;
	
	/**
	 * Picks the add or delete favourite call in collectProBBC and collectionProSaSa. loadData
	 * seeds it from product.getIslike(), and each favourite response updates it.
	 */
	private boolean islike = false;
	
	@ViewInject(id=R.id.trailer_number_txt)
	TextView trailer_number_txt;
	
	/**
	 * Holds the cart count as text. Each successful add parses it with Integer.valueOf and adds
	 * one, so it must always hold an integer string; loadData writes "0" even when it hides the
	 * badge.
	 */
	@ViewInject(id=R.id.number_txt)
	TextView number_txt;
	
	@ViewInject(id=R.id.integral_not_layout)
	LinearLayout integral_not_layout;
	
	@ViewInject(id=R.id.bottom_layout)
	LinearLayout bottom_layout;
	
	/**
	 * The gift-exchange bar. loadData shows it only for integralExchange products that have stock.
	 */
	@ViewInject(click="openIntegralGoods",id=R.id.integral_bottom_layout)
	LinearLayout integral_bottom_layout;
	@ViewInject(id=R.id.goumai_bottom_layout)
	LinearLayout goumai_bottom_layout;
	@ViewInject(id=R.id.trailer_sale_bottom_layout)
	LinearLayout trailer_sale_bottom_layout;
	/**
	 * Shown by loadData when forapp is "1". In that case every purchase action is hidden.
	 */
	@ViewInject(id=R.id.undercarriage_layout)
	LinearLayout undercarriage_layout;
	
	/**
	 * card_layout and trailer_card_layout both open the shopping cart screen.
	 */
	@ViewInject(click="openShoppingCart",id=R.id.card_layout)
	LinearLayout card_layout;
	@ViewInject(click="openShoppingCart",id=R.id.trailer_card_layout)
	LinearLayout trailer_card_layout;
	
	@ViewInject(click="openArrivalNoticeChoice",id=R.id.arrival_notice_layout)
	LinearLayout arrival_notice_layout;
	
	/**
	 * onCreate gives it the menu icon. A click opens the share, search and home quick action
	 * popup.
	 */
	@ViewInject(click="btnClickdSelect",id=R.id.cart_btn)
	ImageView cart_btn;
	
	/**
	 * Built in initView with its three items. Until initView has run, btnClickdSelect would fail
	 * on a null reference.
	 */
	private QuickAction quickAction;

	/**
	 * A translucent full-screen view. Clicking it removes it from main_rlayout through
	 * dismissWindow.
	 */
	private ImageView zhegaiimgview;

	/**
	 * The chosen variant's product id and the goods id. loadData sets goodsid, variant events set
	 * both, and addShoppingCartAm overwrites both from its arguments before each add.
	 */
	private String pid;
	private String goodsid;
	
	/**
	 * productPrice keeps the price passed to addShoppingCartAm. currPrice and currPname come from
	 * loadData and go into the guest cart row.
	 */
	private String productPrice;
	private String currPrice;
	private String currPname;
	private String currSpecstr;
	private String dnumber;
	
	// 腾讯分享
	private Tencent mTencent;
	// 微博分享
	private IWeiboShareAPI mWeiboShareAPI = null;
	/**
	 * KEY_SHARE_TYPE names an intent extra read in onCreate. SHARE_CLIENT hands the Weibo request
	 * straight to the installed app. SHARE_ALL_IN_ONE also passes auth info and a stored token, so
	 * Weibo can authorise on the way.
	 */
	public final String KEY_SHARE_TYPE = "key_share_type";
	public final int SHARE_CLIENT = 1;
	public final int SHARE_ALL_IN_ONE = 2;
	private int mShareType = SHARE_CLIENT;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.product_detailed_view);
		// Must run after setContentView and before any injected field is used, because it fills
		// the @ViewInject fields and cart_btn is used right after.
		FinalActivity.initInjectedView(this);
		cart_btn.setImageResource(R.drawable.title_move_icon);
		cart_btn.setVisibility(View.VISIBLE);
		// Registers for the onEventMainThread handlers. onDestroy unregisters, so the bus does not
		// keep hold of a finished activity.
		EventBus.getDefault().register(this);
		ApplicationUtil.setOmniturePageData(myapp.getMemberid(), "商品详细");
		
		mTencent = Tencent.createInstance(ContentUtil.QQAppId,this.getApplicationContext());
		
		wapi = WXAPIFactory.createWXAPI(this,ContentUtil.Wappid);
		wapi.registerApp(ContentUtil.Wappid);
		
		mShareType = getIntent().getIntExtra(KEY_SHARE_TYPE, SHARE_CLIENT);
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, ContentUtil.weiboappkey);
		mWeiboShareAPI.registerApp();
		
		// Only when the activity is recreated does it hand its intent to the Weibo SDK, which
		// reports the earlier share result through onResponse.
		if (savedInstanceState != null) {
			mWeiboShareAPI.handleWeiboResponse(this.getIntent(), this); 
		}
		Intent intent = this.getIntent();
		
		// The caller must supply a "product" extra. Without it product is null, and
		// saveProductBrowseRecordBBC(product.getGoodsid()) below throws.
		product = (ProductInfo)intent.getSerializableExtra("product");
		oldproduct = (ProductInfo)intent.getSerializableExtra("product");
		if(intent.hasExtra("gid")){
			gid = intent.getStringExtra("gid");
		}
		if(intent.hasExtra("index")){
			index = intent.getIntExtra("index", -1);
		}
		if(intent.hasExtra("homeobje")){
			mainitem = (HomeAttention)intent.getSerializableExtra("homeobje");
		}
		
		if(intent.hasExtra("endTime")){
			endTime = intent.getStringExtra("endTime");
		}
		// The overlay is built here but only wired to dismissWindow. main_rlayout is the parent it
		// is removed from.
		this.zhegaiimgview = new ImageView(this);
		zhegaiimgview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		zhegaiimgview.setBackgroundColor(Color.parseColor("#86222222"));
		zhegaiimgview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismissWindow();
			}
		});
		// Records the visit before the detail request. On success, the BBC handler posts
		// refreshBrowseList so browse history screens can reload.
		saveProductBrowseRecordBBC(product.getGoodsid());
		showProgressDialog(false);
		// initView must come before loadShoppingAnimation only in that both run before any user
		// click, since the cart flow needs both quickAction and mAnimation ready.
		initView();
		loadShoppingAnimation();
	}

	public void onDestroy() {
		super.onDestroy();
		// Clears both product references and swaps in an empty layout, so the detail views and any
		// product data stop being reachable through this activity.
		product = null;
		oldproduct = null;
		setContentView(R.layout.view_null);
		EventBus.getDefault().unregister(this);
		System.gc();
	}

	/**
	 * The variant chosen on the detail page or in the cart dialog, and the share picked in
	 * SheraDialog, which shares this product's page.
	 */
	public void onEventMainThread(Event.ProductDetailedImageClickEvent event) {
		// Built from the goodsid field before the tag checks. So a productDetailedFragmentDufLoad
		// event that changes goodsid from 41 to 42 still builds a URL with 41, and only later
		// events use 42.
		String url = "http://" + myapp.getEcstorebbcip() + "/index.php/product-" + goodsid + ".html";
		// The tag strings must match what the posting screens set exactly. A null tag throws
		// NullPointerException here, because nothing catches it.
		if (event.getTag().equals("productDetailedFragmentDufLoad")) {
			pid = event.getCurrPid();
			goodsid = event.getGoodsid();
		} else if (event.getTag().equals("loadShoppingCartData")) {
			// Posted from the cart dialog. currNumber and pid from here are what the next add or
			// buy-now sends, unless addShoppingCartAm replaces them first.
			currNumber = event.getNumber();
			pid = event.getProduct().getProduct_id();
		} else if (event.getTag().equals("shareWechatProdect")) {
			shareWechat(url);
		} else if (event.getTag().equals("shareWechatMomentProduct")) {
			shareWechatMoments(url);
		} else if (event.getTag().equals("shareQQProdect")) {
			shareQQ(url);
		} else if (event.getTag().equals("shareQzoneProdect")) {
			shareToQzone(url);
		} else if (event.getTag().equals("shareWeiboProduct")) {
			shareWeibo(url);
		}
	}
	
	/**
	 * Sets carttype to seckill for a killpro mapping and to goods for every other tag, then shows
	 * the mapping's name as the title. Any exception, such as a null tag, is only printed.
	 */
	private void loadView(ProductPriceMaping pmaping) {
		try {
			if(pmaping.getTag().equals("killpro")){
				carttype = "seckill";
			}else{
				carttype = "goods";
			}
			
			head_title_txt.setText(pmaping.getPname());
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Adds both fragments in one transaction, wires the drag notifier and quick action menu, and
	 * then starts the detail request, which fills product and fragment1 when it returns.
	 */
	public void initView() {
		try {
			fragment1 = new ProductDetailedFragment();
			fragment2 = new ProductDetailedTabFragment();
			
			getSupportFragmentManager().beginTransaction().add(R.id.first, fragment1).add(R.id.second, fragment2).commit();
			
			nextIntf = new DragLayout.ShowNextPageNotifier() {

				@Override
				public void onDragNext() {
					// Reads fragment1.product at drag time, so fragment2 gets whatever data
					// fragment1 holds when the user drags, not when the page loaded.
					fragment2.initdufView(fragment1.product);
				}
			};
			draglayout.setNextPageListener(nextIntf);
			
			ActionItem shrehItem = new ActionItem(IM_SHREH, "分享", getResources().getDrawable(R.drawable.share_oup_icon));
			ActionItem searchItem 	= new ActionItem(IM_SEARCH, "搜索", getResources().getDrawable(R.drawable.search_oup_icon));
			ActionItem homeItem 	= new ActionItem(IM_HOME, "主页", getResources().getDrawable(R.drawable.home_oup_icon));

			quickAction 	= new QuickAction(this, 1);

			quickAction.addActionItem(shrehItem);
			quickAction.addActionItem(searchItem);
			quickAction.addActionItem(homeItem);

			//setup the action item click listener
			quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {			
				@Override
				public void onItemClick(QuickAction source, int pos, int actionId) {			
					if (actionId == IM_SHREH) {
						showShare();
					} else if (actionId == IM_SEARCH) {
						openSearchView();
					} else {
						openHomeView();
					}
				}
			});	

			// Uses the goods id from the intent's product, since the request has not yet replaced
			// it.
			getListProductDetailBBC(product.getGoodsid());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * The animation end listener does the real add. Guests get a local SharedPreferences cart, and
	 * logged-in members get a server call. Either way, the values addShoppingCartAm stored in
	 * fields before starting the animation are used.
	 */
	public void loadShoppingAnimation(){
		try {
			mAnimation = AnimationUtils.loadAnimation(this, R.anim.cart_anim);   
			 
	        mAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Counts adds across both paths. isbuynowOpen raises the same counter.
					buyNum ++;
					// Checked again when the animation ends, so a login that changes while the
					// animation runs decides which path is taken.
					if (!isLogin()) {
						try {
							// Guests can only add plain goods locally. Any other carttype hides
							// the icon and opens the login screen.
							if(carttype.equals("goods")){
						       // Request-shaped entry for the addShoppingCartParameter array. Its
						       // number is fixed at "1" even when currNumber is larger.
						       JSONObject job = new JSONObject();
						       job.put("memberid", myapp.getMemberid());
						       job.put("accesstoken", myapp.getAccesstoken());
						       job.put("goodsid", goodsid);
						       job.put("productid", pid);
						       job.put("number", "1");
						       job.put("type", "goods");
						       job.put("adjunct", "");
						       job.put("seckill_id", "");
						       // An empty default means nothing is stored yet, so the else branch
						       // starts a new one-item array.
						       String str = share.getString("addShoppingCartParameter","");
						       String jbstr = "";
							   if(!str.equals("")){
								   JSONArray jarry = new JSONArray(str);
								   boolean b = false;
								   for (int j = 0; j < jarry.length(); j++) {
									   JSONObject cjob = jarry.getJSONObject(j);
									   // Matches by goodsid, not productid, so two variants of one
									   // goods share a single entry whose number goes up by one.
									   // For example, a stored "2" becomes "3".
									   if(cjob.get("goodsid").equals(goodsid)){
										 String numb = cjob.getString("number");
									     // A non-numeric stored number throws
									     // NumberFormatException. The outer catch then skips every
									     // save after this point, so neither array is updated for
									     // this add.
									     int num = Integer.valueOf(numb)+1;
									     cjob.put("number", num+"");
									     b = true;
										 break;
									   }
								}
								   if(!b){
									   jarry.put(job);
								   }
								   jbstr = jarry.toString();
								   saveSharedPerferences("addShoppingCartParameter", jbstr);
							    }else{
							       JSONArray jarry = new JSONArray();
							       jarry.put(job);
							       jbstr = jarry.toString();
							       saveSharedPerferences("addShoppingCartParameter", jbstr);
							    }
						       // Display row for the local cart list kept under shoppingCartDatas.
						       // productId holds the goods id, and that is the key the loop below
						       // matches on.
						       JSONObject job2 = new JSONObject();
						       job2.put("type", "goods");
						       job2.put("title", "商品");
						       job2.put("pname", currPname);
						       job2.put("productId",goodsid);
						       job2.put("pid", pid);
						       job2.put("spec", "");
						       // A new row takes currNumber, but a repeat add only adds one. With
						       // currNumber "3", the first add stores "3" and the next one makes
						       // it "4".
						       job2.put("num", currNumber);
						       job2.put("price", currPrice);
						       job2.put("imgurl", product.getImg());
						       job2.put("stockNum", "36");
						       job2.put("groupid", "");
						       str = share.getString("shoppingCartDatas","");
						       if(!str.equals("")){
							      JSONArray jarry = new JSONArray(str);
							      boolean b = false;
								  for (int j = 0; j < jarry.length(); j++) {
									  JSONObject cjob = jarry.getJSONObject(j);
									  if(cjob.get("productId").equals(goodsid)){
										 String numb = cjob.getString("num");
									     int num = Integer.valueOf(numb)+1;
									     cjob.put("num", num+"");
									     b = true;
										 break;
									  }
								 }
								 if(!b){
								   jarry.put(job2);
								 }
								 jbstr = jarry.toString();
								 saveSharedPerferences("shoppingCartDatas", jbstr);
						       }else{
						    	  JSONArray jarry = new JSONArray();
							      jarry.put(job2);
							      jbstr = jarry.toString();
							      saveSharedPerferences("shoppingCartDatas", jbstr);
						       }
						       // Only reached when both arrays were saved. The badge count is read
						       // back from number_txt, so its text must already be an integer.
						       int num = Integer.valueOf(number_txt.getText().toString())+1;
							   number_txt.setText(num+"");
							   number_txt.setVisibility(View.VISIBLE);
							   buyImg.setVisibility(View.INVISIBLE);
							   makeText("已添加到购物车");
							   Event.ShoppingCartEvent event = new Event.ShoppingCartEvent();
							   // Guest adds post localrefreshShoppingCart, while the server path
							   // posts refreshShoppingCart, so listeners can tell a local cart
							   // change from a server one.
							   event.setTag("localrefreshShoppingCart");
							   EventBus.getDefault().post(event);
								
							}else{
								buyImg.setVisibility(View.INVISIBLE);
								Intent intent = new Intent();
					    		intent.setClass(ProductDetailedActivity.this, LoginMainActivity.class);
					    		startActivity(intent);	
							}
						   
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}else{
						buyImg.setVisibility(View.INVISIBLE);
						// Logged-in path. The progress dialog opened here is dismissed in
						// onFailure or in the finally block of onSuccess.
						showProgressDialog();
						String url = "http://" +myapp.getIpaddress()+"/customize/control/addEcSaSaCart;jsessionid="
								+ myapp.getSessionId();
						RequestParams params = new RequestParams();
						params.put("memberid", myapp.getMemberid());
						params.put("accesstoken", myapp.getAccesstoken());
						params.put("goodsid", goodsid);
						params.put("productid", pid);
						// Combination carts always send one unit. Every other type sends
						// currNumber as set by addShoppingCartAm or the cart dialog event.
						if(carttype.equals("combination")){
							params.put("number", "1");
						}else{
							params.put("number", currNumber);
						}
						params.put("type", carttype);
						params.put("adjunct", adjunct);
						params.put("seckill_id", seckill_id);
						params.put("isselect", "0");
						TwitterRestClient.post(url, params,
								new TextHttpResponseHandler() {
									@Override
									public void onFailure(int statusCode,
											Header[] headers,
											String responseString,
											Throwable throwable) {
										if (mypDialog != null) {
											mypDialog.dismiss();
										}
										makeText("保存失败");
									}
									@Override
									public void onSuccess(int statusCode,
											Header[] headers,
											String responseString) {
										try {
											JSONObject arr = new JSONObject(
													responseString);
											// The server marks success with msg equal to "succ".
											// Any other msg is shown to the user as it is, and the
											// badge stays unchanged.
											if (!arr.getString("msg").equals(
													"succ")) {
												String message = arr
														.getString("msg");
												makeText(message);
											} else {
												int num = Integer.valueOf(number_txt.getText()
														.toString())+1;
												number_txt.setText(num+"");
												number_txt.setVisibility(View.VISIBLE);
												buyImg.setVisibility(View.INVISIBLE);
												ApplicationUtil.setOmnitureAddToCart(myapp.getMemberid(), pid, product.getName());
												makeText("已添加到购物车");
												Event.ShoppingCartEvent event = new Event.ShoppingCartEvent();
												event.setTag("refreshShoppingCart");
												EventBus.getDefault().post(
														event);
											}
										} catch (JSONException e) {
											makeText("保存失败");
											e.printStackTrace();
										} finally {
											if (mypDialog != null) {
												mypDialog.dismiss();
											}
										}
									}
					
								});
					}
				}
			});   
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}
	
	/**
	 * Kept as a field once initView assigns it, and passed to draglayout.setNextPageListener
	 * there.
	 */
	private DragLayout.ShowNextPageNotifier nextIntf;

	public void closePopupWindow() {

	}

	// 获取商品详情
	private void getListProductDetail(String pid) {
		try {
			String url = "http://" +myapp.getIpaddress()+"/customize/control/getProductDetailInfo;jsessionid="
					+ myapp.getSessionId();
			RequestParams params = new RequestParams();
			params.put("productId", pid);
			params.put("tag", "pid");
			params.put("gid", gid);
			params.put("seckillid", product.getSeckillid());
			params.put("pfid", myapp.getPfprofileId());
			params.put("grade", myapp.getGradeid());
			TwitterRestClient.get(url, params, new TextHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					try {
						Log.i("getProductDetailInfo", responseString);

						JSONObject cjob = new JSONObject(responseString);
						// A response without an "id" is ignored, and product keeps its previous
						// value.
						if (cjob != null && !cjob.isNull("id")) {
							product = GsonUtils.fromJson(
									cjob.toString(), ProductInfo.class);

							// Only the integralExchange tag and its integral carry over from the
							// passed product. Every other case sets goodsExchange, replacing
							// whatever tag the server sent.
							if (oldproduct.getDisplaytag() != null
									&& !oldproduct.getDisplaytag().equals("")&& oldproduct.getDisplaytag().equals("integralExchange")) {
								product.setDisplaytag(oldproduct.getDisplaytag());
								product.setIntegral(oldproduct.getIntegral());
							} else {
								product.setDisplaytag("goodsExchange");
							}

							String url = myapp.getImageAddress()
									+ product.getImg();
							// Loads the main image only to save a copy at the share path. The
							// share methods read that temp.jpg back later, and a failed load
							// leaves no new copy.
							com.nostra13.universalimageloader.core.ImageLoader.getInstance()
									.loadImage(
											url,
											new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {

												@Override
												public void onLoadingStarted(
														String arg0, View arg1) {

												}

												@Override
												public void onLoadingFailed(
														String arg0, View arg1,
														FailReason arg2) {

												}

												@Override
												public void onLoadingComplete(
														String arg0, View arg1,
														Bitmap bitmap) {
													String fileurl = FileUtils
															.getThirdSharingPath()
															+ "/temp.jpg";
													NativeUtil.saveShareImage(
															bitmap, 60,
															fileurl, true);
												}

												@Override
												public void onLoadingCancelled(
														String arg0, View arg1) {

												}
											});

							// Runs after product is replaced, so the bottom bar reflects the
							// server data.
							loadData();

						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			});

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Calls the single BBC open API endpoint, choosing the operation with the method parameter.
	 * Here it fetches goods details for the goods id.
	 */
	private void getListProductDetailBBC(String goodsid){
		try {
			String url = "http://" +myapp.getEcstorebbcip()+"/index.php/openapi/cellphone/api";
			RequestParams params = new RequestParams();
			params.put("method", "goods.get_goods");
			params.put("goods_id",goodsid);
			TwitterRestClient.get(url, params, new TextHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					try {
						Log.i("getProductDetailInfo", responseString);
						if(!TextUtils.isEmpty(responseString)){
							JSONObject cjob = new JSONObject(responseString);
							// The msg is shown as a toast for every parsed response, success
							// included. A missing msg key throws JSONException and skips the rest
							// of the handler.
							String msg = cjob.getString("msg");
							makeText(msg);
						    // Nothing changes unless success is true and result is a non-null
						    // object. In that case product, the share thumbnail, the bottom bar
						    // and fragment1 are all refreshed.
						    if(cjob.getBoolean("success")){
								if(cjob.has("result")&& !cjob.isNull("result")) {
								    JSONObject productJson = cjob.getJSONObject("result");
								    product = GsonUtils.fromJson(productJson.toString(), ProductInfo.class);
								    // Same carry-over rule as getListProductDetail: only
								    // integralExchange keeps its tag and integral from oldproduct,
								    // and any other product is marked goodsExchange.
								    if (oldproduct.getDisplaytag() != null && !oldproduct.getDisplaytag().equals("")&& oldproduct.getDisplaytag().equals("integralExchange")) {
									   product.setDisplaytag(oldproduct.getDisplaytag());
									   product.setIntegral(oldproduct.getIntegral());
								    }else {
									   product.setDisplaytag("goodsExchange");
								    }
								    String url = myapp.getImageAddress()+ product.getImg();
								    com.nostra13.universalimageloader.core.ImageLoader.getInstance()
								    .loadImage(
										url,
										new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
											@Override
											public void onLoadingStarted(String arg0, View arg1) {

											}

											@Override
											public void onLoadingFailed(String arg0, View arg1,
													FailReason arg2) {

											}

											@Override
											public void onLoadingComplete(String arg0, View arg1,
													Bitmap bitmap) {
												String fileurl = FileUtils
														.getThirdSharingPath()+ "/temp.jpg";
												NativeUtil.saveShareImage(bitmap, 60, fileurl, true);
											}

											@Override
											public void onLoadingCancelled(String arg0, View arg1) {

											}
										});
								
								    // loadData runs before fragment1.initView. The same result
								    // JSON is parsed a second time as GoodsDetailInfo for the
								    // fragment.
								    loadData();
								    fragment1.initView(GsonUtils.fromJson(productJson.toString(), GoodsDetailInfo.class));
								}
						   }
					    }
				    } catch (JSONException e) {
						e.printStackTrace();
					}
				}

			});

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Records a browse visit on the customize/control endpoint. A msg of "success" posts
	 * refreshBrowseList on the bus.
	 */
	private void saveProductBrowseRecord(String productid) {
		try {
			String url = "http://" +myapp.getIpaddress()+"/customize/control/getMyBrowseRecord;jsessionid="
					+ myapp.getSessionId();
			RequestParams params = new RequestParams();
			params.put("productid", productid);
			params.put("type", "browse");
			params.put("userid", myapp.getPfprofileId());
			TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					try {
						JSONObject arr = new JSONObject(responseString);
						String msg = arr.getString("msg");
						if (msg.equals("success")) {
							Event.CollectionEvent event = new Event.CollectionEvent();
							event.setTag("refreshBrowseList");
							EventBus.getDefault().post(event);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			});

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Adds the goods to the member's history through the BBC API, using the session id. Success is
	 * the boolean success field, not a msg string.
	 */
	private void saveProductBrowseRecordBBC(String goodsid) {
		try {
			String url = "http://" +myapp.getEcstorebbcip()+"/index.php/openapi/cellphone/api";
			RequestParams params = new RequestParams();
			params.put("method", "member.history.addgoods");
			params.put("goods_id",goodsid);
			params.put("session", myapp.getSessionId());
			TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					try {
						// An empty body is ignored. A body without a success key throws
						// JSONException, which is only printed.
						if(!TextUtils.isEmpty(responseString)){
							JSONObject arr = new JSONObject(responseString);
							boolean flag = arr.getBoolean("success");
							if (flag) {
								Event.CollectionEvent event = new Event.CollectionEvent();
								event.setTag("refreshBrowseList");
								EventBus.getDefault().post(event);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			});

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Copies the current product into the fields that the cart, share and favourite actions read,
	 * then picks one bottom bar. Any exception stops partway, and bottom_layout stays as it was.
	 */
	public void loadData(){
		try {
			
			goodsid = product.getGoodsid();
			currPname = product.getName();
		    seckill_id = product.getSeckill_id();
			currPrice = product.getPrice();
			// Stock must be numeric. Otherwise Integer.valueOf throws, and nothing after this
			// point runs, including the title, like state and bottom_layout.
			final int currStock = Integer.valueOf(product.getStock());
			// Gift products use carttype "gift". With zero stock they show integral_not_layout and
			// hide both the add and gift bars.
			if(product.getDisplaytag().equals("integralExchange")){
				integral_bottom_layout.setVisibility(View.VISIBLE);
				add_cart_layout.setVisibility(View.GONE);
				carttype = "gift";
				if(currStock == 0){
					integral_not_layout.setVisibility(View.VISIBLE);
					add_cart_layout.setVisibility(View.GONE);
					integral_bottom_layout.setVisibility(View.GONE);
				}
			}else{
				// killpro switches to seckill carttype, and trailerSale swaps the normal buy bar
				// for the trailer bar. Any other tag leaves carttype as it was, so a value set
				// earlier, for example by openIntegralGoods, stays.
				if(product.getTag().equals("killpro")){
					carttype = "seckill";
				}else if(product.getTag().equals("trailerSale")){
					goumai_bottom_layout.setVisibility(View.GONE);
					trailer_sale_bottom_layout.setVisibility(View.VISIBLE);
				}
				// Only an exact stock of zero shows the arrival notice and hides add-to-cart. A
				// negative stock leaves add-to-cart visible.
				if(currStock == 0){
					arrival_notice_layout.setVisibility(View.VISIBLE);
					add_cart_layout.setVisibility(View.GONE);
				}
			}

			    head_title_txt.setText(product.getName());
			// The badge uses the app-wide cart count. A count of zero writes "0" so later
			// Integer.valueOf calls still parse.
			if(myapp.getShoppingCartNumber()>0){
				number_txt.setText(myapp.getShoppingCartNumber() + "");
				number_txt.setVisibility(View.VISIBLE);
			}else{
				number_txt.setText("0");
				number_txt.setVisibility(View.GONE);
			}
			// An islike of "1" shows the filled favourite state and sets islike, so the next click
			// sends a delete.
			if (product.getIslike().equals("1")) {
		    	like_img.setImageResource(R.drawable.bottom_like_red_icon);
			    like_txt.setText("已收藏");
				like_txt.setTextColor(getResources().getColor(R.color.mainC));
				islike = true;
			} else {
			   like_img.setImageResource(R.drawable.bottom_like_icon);
			   like_txt.setText("收藏");
			   like_txt.setTextColor(Color.parseColor("#ffffff"));
			   islike = false;
			}
			// Runs after the earlier visibility choices, so a forapp value of "1" overrides them
			// and shows only undercarriage_layout among the purchase actions.
			if (product.getForapp().equals("1")) {
				undercarriage_layout.setVisibility(View.VISIBLE);
				trailer_sale_bottom_layout.setVisibility(View.GONE);
				integral_bottom_layout.setVisibility(View.GONE);
				arrival_notice_layout.setVisibility(View.GONE);
				add_cart_layout.setVisibility(View.GONE);
			}
			
			bottom_layout.setVisibility(View.VISIBLE);
		
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Uses myapp.isLogin(), unlike the cart paths, which call the inherited isLogin(). Guests only
	 * get a toast.
	 */
	public void clickLike(View v) {
		try {
			if(!myapp.isLogin()){
				makeText("请先登录");
			}else{
				// The dialog opened here is dismissed in collectProBBC's callbacks, or in the
				// catch below if setting up the request throws.
				showProgressDialog();
				collectProBBC();
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
			if (mypDialog != null) {
				mypDialog.dismiss();
			}
		}
	}

	/**
	 * islike picks the delete or add endpoint. The response tag "0" means already favourited, "1"
	 * means added, and any other value means removed. Adds and removes post refreshCollectionList.
	 */
	private void collectionProSaSa() {
		String url = "";
		if (islike) {
			url = "http://" +myapp.getIpaddress()+"/customize/control/delSasaProductCollection;jsessionid="
					+ myapp.getSessionId();
		} else {
			url = "http://" +myapp.getIpaddress()+"/customize/control/addSasaProductCollection;jsessionid="
					+ myapp.getSessionId();
		}
		RequestParams params = new RequestParams();
		params.put("pid", product.getId());
		params.put("goodsid", product.getGoodsid());
		params.put("member_id", myapp.getMemberid());
		params.put("userid", myapp.getPfprofileId());
		TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try {
					JSONObject arr = new JSONObject(responseString);
					String tag = arr.getString("tag");
					if (tag.equals("0")) {
						makeText("你已经收藏过该商品了");
						like_img.setImageResource(R.drawable.bottom_like_red_icon);
						like_txt.setText("已收藏");
						like_txt.setTextColor(getResources().getColor(R.color.mainC));
						islike = true;
					} else if (tag.equals("1")) {
						makeText("收藏成功");
						like_img.setImageResource(R.drawable.bottom_like_red_icon);
						like_txt.setText("已收藏");
						like_txt.setTextColor(getResources().getColor(R.color.mainC));
						islike = true;
						Event.CollectionEvent event = new Event.CollectionEvent();
						event.setTag("refreshCollectionList");
						EventBus.getDefault().post(event);
					} else {
						makeText("你已经不收藏该商品");
						like_img.setImageResource(R.drawable.bottom_like_icon);
						like_txt.setText("收藏");
						like_txt.setTextColor(Color.parseColor("#FFFFFF"));
						islike = false;
						Event.CollectionEvent event = new Event.CollectionEvent();
						event.setTag("refreshCollectionList");
						EventBus.getDefault().post(event);
					}
					if (mypDialog != null) {
						mypDialog.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		});
	}
	
	/**
	 * Sends the favourite call to the BBC API. islike picks delgoods or addgoods, and the goods is
	 * identified by its goods id and the session.
	 */
	private void collectProBBC(){
		String url = "http://"+myapp.getEcstorebbcip()+"/index.php/openapi/cellphone/api";
		RequestParams params = new RequestParams();
		if (islike) {
			params.put("method", "member.favorite.delgoods");
		} else {
			params.put("method", "member.favorite.addgoods");
		}
		params.put("session", myapp.getSessionId());
		params.put("goodsid", product.getGoodsid());
		TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				if (mypDialog != null) {
					mypDialog.dismiss();
				}
				makeText("保存失败");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try {
					JSONObject arr = new JSONObject(responseString);
					// When success is false, the UI and islike stay unchanged, but the dialog is
					// still dismissed below.
					if(arr.getBoolean("success")){
						// The tag decides the new state: "0" already favourited, "1" newly
						// favourited, and anything else removed. Only the last two post
						// refreshCollectionList.
						String tag = arr.getString("tag");
						if (tag.equals("0")) {
							makeText("你已经收藏过该商品了");
							like_img.setImageResource(R.drawable.bottom_like_red_icon);
							like_txt.setText("已收藏");
							like_txt.setTextColor(getResources().getColor(R.color.mainC));
							islike = true;
						} else if (tag.equals("1")) {
							makeText("收藏成功");
							like_img.setImageResource(R.drawable.bottom_like_red_icon);
							like_txt.setText("已收藏");
							like_txt.setTextColor(getResources().getColor(R.color.mainC));
							islike = true;
							Event.CollectionEvent event = new Event.CollectionEvent();
							event.setTag("refreshCollectionList");
							EventBus.getDefault().post(event);
						} else {
							makeText("你已经不收藏该商品");
							like_img.setImageResource(R.drawable.bottom_like_icon);
							like_txt.setText("收藏");
							like_txt.setTextColor(Color.parseColor("#FFFFFF"));
							islike = false;
							Event.CollectionEvent event = new Event.CollectionEvent();
							event.setTag("refreshCollectionList");
							EventBus.getDefault().post(event);
						}
					}
					if (mypDialog != null) {
						mypDialog.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		});
	}
	
	/**
	 * 微信好友分享
	 * 
	 * @param url
	 *            分享的url
	 */
	public void shareWechat(String url) {
		try {
			// "0.#" keeps at most one decimal and drops a trailing zero. A price "99.00" becomes
			// "99", and "128.50" becomes "128.5".
			DecimalFormat df = new DecimalFormat("0.#");
	        boolean isInstallted = wapi.isWXAppInstalled();
	        boolean isSupport = wapi.isWXAppSupportAPI();
	        // Sends only when WeChat is installed and supports the API. If it is installed but
	        // unsupported, the last branch shows a version toast instead.
	        if (isInstallted && isSupport) {
	            WXWebpageObject webpage = new WXWebpageObject();
	            webpage.webpageUrl = url;
	            WXMediaMessage msg = new WXMediaMessage(webpage);
	            // A null or non-numeric price throws in Double.valueOf. The catch below then drops
	            // the share without a message.
	            msg.title = "【"+product.getName()+"】,售价 ￥"+df.format(Double.valueOf(product.getPrice()))+"(分享自 示例商城官网 - 亚洲最大国际化妆品商城)";
			    if(!TextUtils.isEmpty(product.getDesc())){
				    msg.description = product.getDesc();
			    }else{
				    msg.description =  "";
			    }
			    // Uses the thumbnail that the detail request's image listener saved to the share
			    // path.
			    String fileurl = FileUtils.getThirdSharingPath()+ "/temp.jpg";
				Bitmap bmp = MyApp.getLoacalBitmap(fileurl);
				msg.thumbData = ContentUtil.bmpToByteArray(bmp, true);  //设置缩略图
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = ContentUtil.buildTransaction("webpage");
				req.message = msg;
				// The session scene sends to a WeChat chat. shareWechatMoments is identical except
				// for the timeline scene.
				req.scene = SendMessageToWX.Req.WXSceneSession;
				wapi.sendReq(req);
	        }else if(!isInstallted){
		    	makeText("您还没有安装微信客户端，请先安装哦~");
		    }else if(!isSupport){
		    	makeText("您目前的微信版本不支持哦~");
		    }
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 朋友圈分享
	 * 
	 * @param url
	 */
	public void shareWechatMoments(String url) {
		try {
			DecimalFormat df = new DecimalFormat("0.#");
	        boolean isInstallted = wapi.isWXAppInstalled();
	        boolean isSupport = wapi.isWXAppSupportAPI();
	        if (isInstallted && isSupport) {
	            WXWebpageObject webpage = new WXWebpageObject();
	            webpage.webpageUrl = url;
	            WXMediaMessage msg = new WXMediaMessage(webpage);
	            msg.title = "【"+product.getName()+"】,售价 ￥"+df.format(Double.valueOf(product.getPrice()))+"(分享自 示例商城官网 - 亚洲最大国际化妆品商城)";
			    if(!TextUtils.isEmpty(product.getDesc())){
				    msg.description = product.getDesc();
			    }else{
				    msg.description =  "";
			    }
			    String fileurl = FileUtils.getThirdSharingPath()+ "/temp.jpg";
				Bitmap bmp = MyApp.getLoacalBitmap(fileurl);
				msg.thumbData = ContentUtil.bmpToByteArray(bmp, true);  //设置缩略图
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = ContentUtil.buildTransaction("webpage");
				req.message = msg;
				// The timeline scene posts to WeChat Moments. Title, description and thumbnail are
				// built exactly as in shareWechat.
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				wapi.sendReq(req);
	        }else if(!isInstallted){
		    	makeText("您还没有安装微信客户端，请先安装哦~");
		    }else if(!isSupport){
		    	makeText("您目前的微信版本不支持哦~");
		    }
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * QQ callback base: onComplete casts the response to JSONObject and passes it to doComplete,
	 * which each share overrides. Errors and cancels show toasts.
	 */
	public class BaseUIListener implements IUiListener {
		 
	    public void onComplete(Object response) {
	        doComplete((JSONObject)response);
	    }

	    protected void doComplete(JSONObject values) {

	    }

	    public void onError(UiError e) {
	        Toast.makeText(ProductDetailedActivity.this, e.errorMessage, Toast.LENGTH_SHORT).show();
	    }

	    public void onCancel() {
	    	Toast.makeText(ProductDetailedActivity.this, "取消操作", Toast.LENGTH_SHORT).show();
	    }
	}

	/**
	 * QQ分享
	 * @param url 分享的Url
	 */
	public void shareQQ(String url) {
		try {
			DecimalFormat df = new DecimalFormat("0.#");
			Bundle params = new Bundle();
			params.putInt("req_type", 1);
			params.putString("title",  "【"+product.getName()+"】,售价 ￥"+df.format(Double.valueOf(product.getPrice()))+"(分享自 示例商城官网 - 亚洲最大国际化妆品商城)");
			params.putString("targetUrl", url);
			params.putString("imageUrl", myapp.getImageAddress()+product.getImg());
			params.putString("appName", "DEMOSHOP");
			// A ret of 0 counts as success and is logged as a QQ social event through
			// MobclickAgent, named by nickname or, when that is empty, by account.
			mTencent.shareToQQ(this, params, new BaseUIListener(){
				protected void doComplete(JSONObject values){
							try {
								int ret = values.getInt("ret");
								if(ret == 0){
								UMPlatformData mplatform = new UMPlatformData(UMPlatformData.UMedia.TENCENT_QQ,myapp.getMemberid());
								mplatform.setGender(UMPlatformData.GENDER.MALE);
								if(!TextUtils.isEmpty(myapp.getNickname())){
									mplatform.setName(myapp.getNickname());
								}else{
									mplatform.setName(myapp.getMyaccount());
								}
								MobclickAgent.onSocialEvent(ProductDetailedActivity.this, mplatform); 		    	
								makeText("分享成功");
								}else{
									makeText("分享失败");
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
	 *  QQ分享到空间
	 * @param url
	 */
	private void shareToQzone (String url) {
		try {
			DecimalFormat df = new DecimalFormat("0.#");
			Bundle params = new Bundle();
			params.putInt("req_type", 1);
			params.putString("title", "【"+product.getName()+"】,售价 ￥"+df.format(Double.valueOf(product.getPrice()))+"(分享自 示例商城官网 - 亚洲最大国际化妆品商城)");
			params.putString("targetUrl", url);
			ArrayList<String> imagelist = new ArrayList<String>();
			imagelist.add(myapp.getImageAddress()+product.getImg());
			params.putStringArrayList("imageUrl",imagelist);
			params.putInt("cflag", 1);
			mTencent.shareToQzone(this, params, new BaseUIListener(){
				protected void doComplete(JSONObject values){
							try {
								int ret = values.getInt("ret");
								if(ret == 0){
								UMPlatformData mplatform = new UMPlatformData(UMPlatformData.UMedia.TENCENT_QZONE,myapp.getMemberid());
								mplatform.setGender(UMPlatformData.GENDER.MALE);
								if(!TextUtils.isEmpty(myapp.getNickname())){
									mplatform.setName(myapp.getNickname());
								}else{
									mplatform.setName(myapp.getMyaccount());
								}
								MobclickAgent.onSocialEvent(ProductDetailedActivity.this, mplatform); 		    	
								makeText("分享成功");
								}else{
									makeText("分享失败");
								}
							} catch (Exception ex) {
								ex.printStackTrace();
							}
				}
			});
			// Shown as soon as the request is handed off, before the result arrives in doComplete.
			makeText("qq空间分享");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void dismissWindow() {
		this.main_rlayout.removeView(zhegaiimgview);
	}
	
	/**
	 * Shows the popup anchored to the clicked button, then sets its animation style and
	 * background.
	 */
	public void btnClickdSelect(View v) {
		 quickAction.show (v);
		 quickAction.setAnimStyle(5);
				BitmapDrawable bitmapFlag = (BitmapDrawable) getResources().getDrawable(R.drawable.reghit_tip_bk);
				quickAction.setBackgroundDrawable(bitmapFlag);
	}
	
	public void shareWeibo(String url){
		try {
			boolean isInstalledWeibo = mWeiboShareAPI.isWeiboAppInstalled();
			boolean isSupport = mWeiboShareAPI.isWeiboAppSupportAPI();
			// Sends only when Weibo is installed and supports the API. If it is installed but
			// unsupported, the last branch shows a version toast.
			if (isInstalledWeibo && isSupport) {
				if (mShareType == SHARE_CLIENT) {
					// In client mode, Weibo apps reporting API level 10351 or above get the multi
					// message with text, image and webpage. Lower levels get only the webpage.
					if (mWeiboShareAPI.getWeiboAppSupportAPI() >= 10351 ) {
						sendMultiMessage(url);
					} else {
						sendSingleMessage(url);
					}
				} else if (mShareType == SHARE_ALL_IN_ONE) {
					sendMultiMessage(url);
				}
			}else if(!isInstalledWeibo){
				makeText("您还没有安装微博客户端，请先安装哦~");
			}else if(!isSupport){
				makeText("您目前的微博版本不支持哦~");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * 第三方应用发送请求消息到微博，唤起微博分享界面。
	 * @see {@link #sendMultiMessage} or {@link #sendSingleMessage}
	 */
	private void sendMultiMessage(String url) {
		// The text uses the same title and "0.#" price format as the other shares, so a bad price
		// throws here as it does there.
		DecimalFormat df = new DecimalFormat("0.#");
        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        
        weiboMessage.textObject = getTextObj("【"+product.getName()+"】,售价 ￥"+df.format(Double.valueOf(product.getPrice()))+"(分享自 示例商城官网 - 亚洲最大国际化妆品商城)");
        weiboMessage.imageObject = getImageObj();
        weiboMessage.mediaObject = getWebpageObj(url);
        
        // 2. 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        
        // 3. 发送请求消息到微博，唤起微博分享界面
        if (mShareType == SHARE_CLIENT) {
            mWeiboShareAPI.sendRequest(this, request);
        } else if (mShareType == SHARE_ALL_IN_ONE) {
            // All-in-one mode passes app auth info and any stored token, or an empty string when
            // none is stored. A completed authorisation saves the new token through
            // AccessTokenKeeper.
            AuthInfo authInfo = new AuthInfo(this, ContentUtil.weiboappkey, ContentUtil.REDIRECT_URL, ContentUtil.SCOPE);
            Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(getApplicationContext());
            String token = "";
            if (accessToken != null) {
                token = accessToken.getToken();
            }
            mWeiboShareAPI.sendRequest(this, request, authInfo, token, new WeiboAuthListener() {
				
				@Override
				public void onWeiboException(WeiboException arg0) {
					
				}
				
				@Override
				public void onComplete(Bundle bundle) {
					Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
					AccessTokenKeeper.writeAccessToken(getApplicationContext(), newToken);
					Toast.makeText(getApplicationContext(), "onAuthorizeComplete token = " + newToken.getToken(), Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void onCancel() {
					
				}
			});
        }
	}
	
	/**
	 * 第三方应用发送请求消息到微博，唤起微博分享界面。
	 * @see {@link #sendMultiMessage} or {@link #sendSingleMessage}
	 */
	private void sendSingleMessage(String url) {
        // 1. 初始化微博的分享消息
        WeiboMessage weiboMessage = new WeiboMessage();
        weiboMessage.mediaObject = getWebpageObj(url);
        
        // 2. 初始化从第三方到微博的消息请求
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;
        
        // 3. 发送请求消息到微博，唤起微博分享界面
        mWeiboShareAPI.sendRequest(this, request);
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
		// Reads the saved share thumbnail from the same temp.jpg the image listeners write.
		ImageObject imageObject = new ImageObject();
		String fileurl = FileUtils.getThirdSharingPath()+ "/temp.jpg";
		Bitmap bitmap = MyApp.getLoacalBitmap(fileurl);
		imageObject.setImageObject(bitmap);
		return imageObject;
	}

	/**
	 * 创建多媒体（网页）消息对象。
	 * 
	 * @return 多媒体（网页）消息对象。
	 */
	private WebpageObject getWebpageObj(String url) {
        // Gives each webpage object a fresh GUID. Its thumbnail is read from temp.jpg through
        // getLoacalBitmap2, unlike getImageObj, which uses getLoacalBitmap.
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = product.getName();
        mediaObject.description = "";
        String fileurl = FileUtils.getThirdSharingPath()+ "/temp.jpg";
		Bitmap bitmap = MyApp.getLoacalBitmap2(fileurl);
		mediaObject.setThumbImage(bitmap);
        mediaObject.actionUrl =  url;
        mediaObject.defaultText = "Webpage 默认文案";
        return mediaObject;
	}
	
	//微信回调函数
	@Override
	public void onReq(BaseReq req) {
		
	}
	
	/**
	 * WeChat result: success logs a WeChat friends social event and shows a toast, denied and
	 * cancelled show their own toasts, and any other code is ignored.
	 */
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			UMPlatformData mplatform = new UMPlatformData(UMPlatformData.UMedia.WEIXIN_FRIENDS,myapp.getMemberid());
			mplatform.setGender(UMPlatformData.GENDER.MALE);
			if(!TextUtils.isEmpty(myapp.getNickname())){
				mplatform.setName(myapp.getNickname());
			}else{
				mplatform.setName(myapp.getMyaccount());
			}
			MobclickAgent.onSocialEvent(ProductDetailedActivity.this, mplatform); 		    	
			makeText("分享成功");
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			makeText("分享拒绝");
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			makeText("分享取消");
			break;		
		default:
			break;
		}
	}
	
	/**
	 * seckill_id comes from loadData and goes with logged-in cart adds. adjunct is sent as it
	 * stands.
	 */
	private String seckill_id;
	private String adjunct;

	private HomeAttention mainitem;

	private String endTime;

	private String specstr;

	private String productId;
	/**
	 * True only while buyNow's call to addShoppingCartAm runs, which makes that call go to
	 * isbuynowOpen instead of the animation.
	 */
	private boolean isbuynow = false;
	private int buyNum = 0;
	/**
	 * Starts at one unit. addShoppingCartAm and the loadShoppingCartData event change it.
	 */
	private String currNumber = "1";
	/**
	 * Values used here: goods, seckill, gift and combination. Only goods can be added by a guest,
	 * and only combination forces a quantity of one on the server call.
	 */
	private String carttype = "goods";
	private int selectindex = 0;
	/**
	 * Checks stock only for non-gift products with exactly one price mapping. A stock of zero or
	 * less shows a toast, and isbuynow is reset either way.
	 */
	public void addChart(){
		try {
			if(!product.getDisplaytag().equals("integralExchange")){
				if(product.getPriceMapping().size()==1){
					int stock = Integer.valueOf(product.getStock());
				    if(stock<=0){
					    makeText("库存数不够不能购买");
				    }
				}
			    isbuynow = false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Passes the current currNumber, pid and goodsid together with the product's id and price. The
	 * spec is always empty here.
	 */
	public void addChartAm(View v) {
		try {
			addShoppingCartAm(currNumber,pid,product.getId(),product.getPrice(),"",goodsid);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void buyNow(View v) {
		// addShoppingCartAm reads the flag synchronously, so resetting it right after the call is
		// enough. isbuynowOpen's async request does not read it.
		isbuynow = true;
		addChartAm(v);
		isbuynow = false;
	}
	
	public void openIntegralGoods(View v) {
		try {
			// Setting gift first means a guest is sent to login, because guests may only add
			// goods. A logged-in member always adds one unit.
			carttype = "gift";
			addShoppingCartAm("1", pid,product.getId(),product.getPrice(),"",product.getGoodsid());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void openGroupGoods() {
		try {
 		     // Combination makes the server request send one unit whatever currNumber was.
 		     carttype = "combination";
			 addShoppingCartAm("1", pid,product.getId(),product.getPrice(),"",goodsid);
		}
				catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Stores every argument in fields first, because the animation end listener and isbuynowOpen
	 * run later and read only the fields.
	 */
	public void addShoppingCartAm(String number,String pids,String productid,String price,String spce,String goodsids) {
		try {
			productPrice = price;
			currNumber = number;
			pid = pids;
			goodsid = goodsids;
			productId = productid;
			specstr = spce;
			// Logged-in members either buy now or start the animation. Guests do the same only for
			// goods carts, and any other type opens login straight away.
			if (isLogin()) { 
			   if(isbuynow){
				   isbuynowOpen();
			   }else{	
				   buyImg.setVisibility(View.VISIBLE);
				   buyImg.startAnimation(mAnimation);
			   }
			}else{
				if(carttype.equals("goods")){
					if(isbuynow){
						isbuynowOpen();
					}else{
						buyImg.setVisibility(View.VISIBLE);
					    buyImg.startAnimation(mAnimation);
					}
				}else{
					Intent intent = new Intent();
		    		intent.setClass(this, LoginMainActivity.class);
		    		startActivity(intent);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
    }
    
    /**
     * Posts the buy-now request with currNumber and type goods, then on "succ" bumps the badge and
     * opens SettlementActivity. Any other msg shows a failure toast.
     */
    public void isbuynowOpen(){
    	try {
    		showProgressDialog();
    		buyNum++;
    		String url = "http://" +myapp.getIpaddress()+"/customize/control/nowEcGoBuy;jsessionid="+myapp.getSessionId();
		    RequestParams params = new RequestParams();
		    params.put("memberid", myapp.getMemberid());
	        params.put("accesstoken", myapp.getAccesstoken());
	        params.put("goodsid", product.getGoodsid());
	        params.put("productid", pid);
	        params.put("number", currNumber);
	        params.put("type", "goods");
		    TwitterRestClient.post(url, params,
				  new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode,Header[] headers,String responseString,Throwable throwable) {
						if (mypDialog != null) {
							mypDialog.dismiss();
						}
						makeText("保存失败");
					}
					@Override
					public void onSuccess(int statusCode,Header[] headers,String responseString) {
						try {
							JSONObject job = new JSONObject(responseString);
							String msgstr = job.getString("msg");
							if(msgstr.equals("succ")){
								int num = Integer.valueOf(number_txt.getText().toString())+1;
								number_txt.setText(num+"");
								number_txt.setVisibility(View.VISIBLE);
								Intent intent = new Intent(ProductDetailedActivity.this,SettlementActivity.class);
								Bundle bundle = new Bundle();
								intent.putExtras(bundle);
								startActivity(intent);
							}else{
								  makeText("保存失败");
							}
							buyImg.setVisibility(View.INVISIBLE);
							if (mypDialog != null) {
								mypDialog.dismiss();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
		   });
    	} catch (Exception ex) {
			ex.printStackTrace();
		}
    }
	
	/**
	 * Opens the share picker as an activity with a slide-up transition.
	 */
	public void showShare() {
		Intent intent = new Intent(this, SheraDialog.class);
		Bundle bundle = new Bundle();
		intent.putExtras(bundle);
		startActivity(intent);
		overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
	}
	
	/**
	 * Always routes to the BBC version.
	 */
	public void openArrivalNoticeChoice(View v) {
			openArrivalNoticeBBC(v);
	}
	
	/**
	 * Logged-in members register a stock notice through the collection endpoint with type "sto".
	 * Guests get ArrivalNoticeDialog with the product.
	 */
	public void openArrivalNotice(View v) {
		try {
			if (isLogin()) {
				showProgressDialog();
				String url = "http://" +myapp.getIpaddress()+"/customize/control/addSasaProductCollection"
						+ ";jsessionid=" + myapp.getSessionId();
				RequestParams params = new RequestParams();
				params.put("pid", product.getId());
				params.put("goodsid", product.getGoodsid());
				params.put("member_id", myapp.getMemberid());
				params.put("userid", myapp.getPfprofileId());
				params.put("email", "");
				params.put("phone", "");
				params.put("type", "sto");
				TwitterRestClient.post(url, params,
						new TextHttpResponseHandler() {
							@Override
							public void onFailure(int statusCode,
									Header[] headers, String responseString,
									Throwable throwable) {
							}

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, String responseString) {
								try {
									JSONObject arr = new JSONObject(
											responseString);
									String tag = arr.getString("tag");
									if (tag.equals("0")) {
										makeText("你已经添加过该商品到货通知");
									} else if (tag.equals("1")) {
										makeText("已添加到货通知");
									} else {
										makeText("你取消该商品到货通知");
									}
									if (mypDialog != null) {
										mypDialog.dismiss();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

						});
			} else {
				Intent intent = new Intent(this, ArrivalNoticeDialog.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("product", product);
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.push_bottom_in,
						R.anim.push_bottom_out);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Logged-in members call goods.toNotify, with both product_id and goods_id taken from
	 * getGoodsid(). Guests get ArrivalNoticeDialog with the product.
	 */
	public void openArrivalNoticeBBC(View v) {
		try {
			if (isLogin()) {
				 String url = "http://"+myapp.getEcstorebbcip()+"/index.php/openapi/cellphone/api";
				 showProgressDialog();
				 RequestParams params = new RequestParams();
			     params.put("method", "goods.toNotify");
			     params.put("product_id",product.getGoodsid());
			     params.put("goods_id",product.getGoodsid());
			     params.put("session", myapp.getSessionId());
				 TwitterRestClient.post(url, params,
						new TextHttpResponseHandler() {
							@Override
							public void onFailure(int statusCode,
									Header[] headers, String responseString,
									Throwable throwable) {
								if (mypDialog != null) {
									mypDialog.dismiss();
								}
								makeText("保存失败");
							}

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, String responseString) {
								try {
									if(!TextUtils.isEmpty(responseString)){
									   JSONObject job = new JSONObject(responseString);
									   // The tag reads as in openArrivalNotice: "0" already
									   // registered, "1" registered, and anything else cancelled.
									   // A false success shows nothing, but the dialog is still
									   // dismissed.
									   if(job.getBoolean("success")){
										    String tag = job.getString("tag");
									        if (tag.equals("0")) {
										          makeText("你已经添加过该商品到货通知");
									        } else if (tag.equals("1")) {
										          makeText("已添加到货通知");
									        } else {
										          makeText("你取消该商品到货通知");
									        }
									   }
									}
									if (mypDialog != null) {
										mypDialog.dismiss();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

						});
			} else {
				Intent intent = new Intent(this, ArrivalNoticeDialog.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("product", product);
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.push_bottom_in,
						R.anim.push_bottom_out);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void openSearchView() {
		Intent intent = new Intent(this, SaSaSearchMainActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Calls homeexit, then posts openTableIndex with index 0 so the home tabs switch to their
	 * first tab.
	 */
	public void openHomeView() {
		myapp.homeexit();
		Event.HometClassBtnClickEvent event = new Event.HometClassBtnClickEvent();
		event.setTag("openTableIndex");
		event.setIndex(0);
		EventBus.getDefault().post(event);
	}

	public void openShoppingCart(View v) {
		Intent intent = new Intent(this,SaSaShopingCartActivity.class);
		startActivity(intent);
	}
	
	/**
     * 收到微博到客户端的消息的回调
     */
	@Override
	public void onResponse(BaseResponse baseResp) {
		// Weibo result: success shows a toast and logs a Weibo social event, cancel and failure
		// show toasts with the error message added on failure, and other codes are ignored.
		switch (baseResp.errCode) {
		case com.sina.weibo.sdk.constant.WBConstants.ErrorCode.ERR_OK:
			makeText("微博分享成功");
			UMPlatformData mplatform = new UMPlatformData(UMPlatformData.UMedia.SINA_WEIBO,myapp.getMemberid());
			mplatform.setGender(UMPlatformData.GENDER.MALE);
			if(!TextUtils.isEmpty(myapp.getNickname())){
				mplatform.setName(myapp.getNickname());
			}else{
				mplatform.setName(myapp.getMyaccount());
			}
			MobclickAgent.onSocialEvent(ProductDetailedActivity.this, mplatform); 		    	
			
			break;
		case com.sina.weibo.sdk.constant.WBConstants.ErrorCode.ERR_CANCEL:
			makeText("取消微博分享");
			
			break;
		case com.sina.weibo.sdk.constant.WBConstants.ErrorCode.ERR_FAIL:
			makeText("微博分享失败"
					+ "Error Message: " + baseResp.errMsg);
			
			break;
		}
	}
}
