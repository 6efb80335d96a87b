/*
 * Shows one product's detail screen and runs the buying, liking, following, commenting and sharing
 * actions on it. onCreate sets up a fading action bar and reads the product, plus optional "gid",
 * "index" and "homeobje" extras, from the launching intent. initView then asks the server for the
 * full product. Its success callback replaces `product` and calls loadData, loadAdvertisementView
 * and buttonSartChang(true) to fill the views. Each user action builds a URL from myapp's address
 * and session id, sends a request, and updates views from the JSON reply. Shared fields link the
 * steps: cart parameters written before a request, the static reply target, and `isload` gating
 * purchases.
 */
package com.cynonia.mobileapp.product;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.squareup.picasso.Picasso;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.animaion.Rotate3dAnimation;
import com.cynonia.mobileapp.message.ChatingDetailedActivity;
import com.cynonia.mobileapp.pullToRefreshList.STGVImageView;
import com.cynonia.mobileapp.shopingcart.SettlementActivity;
import com.cynonia.mobileapp.shopingcart.ShoppingCartActivity;
import com.cynonia.mobileapp.user.UserInfoMainActivity;
import com.cynonia.mobileapp.util.ContentUtil;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.adapter.BoughtGridAdapter;
import com.cynonia.mobileapp.util.adapter.ProductLikeUserAdapter;
import com.cynonia.mobileapp.util.adapter.RelevantPublishAdapter;
import com.cynonia.mobileapp.util.bannerView.AdBannerView;
import com.cynonia.mobileapp.util.dataobject.AdInfo;
import com.cynonia.mobileapp.util.dataobject.CommentList;
import com.cynonia.mobileapp.util.dataobject.GalleryImage;
import com.cynonia.mobileapp.util.dataobject.HomeAttention;
import com.cynonia.mobileapp.util.dataobject.ProductColor;
import com.cynonia.mobileapp.util.dataobject.ProductColorValue;
import com.cynonia.mobileapp.util.dataobject.ProductInfo;
import com.cynonia.mobileapp.util.dataobject.ProductLikeUser;
import com.cynonia.mobileapp.util.dataobject.ProductStroe;
import com.cynonia.mobileapp.util.dataobject.Productpice;
import com.cynonia.mobileapp.util.dataobject.RelevantPublish;
import com.cynonia.mobileapp.util.dialog.AddCommentWindow;
import com.cynonia.mobileapp.util.dialog.SheraDialog;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.fadingactionbar.FadingActionBarHelper;
import com.cynonia.mobileapp.util.file.FileUtils;
import com.cynonia.mobileapp.util.gosn.GsonUtils;
import com.cynonia.mobileapp.util.http.TwitterRestClient;
import com.cynonia.mobileapp.util.image.CircularImage;
import com.cynonia.mobileapp.util.storage.MyApp;
import com.cynonia.mobileapp.util.store.StoreInfoMainActivity;
import com.cynonia.mobileapp.util.widget.MyViewPager;
import com.cynonia.mobileapp.util.widget.NoScrollGridView;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers used without a declaration here, such as myapp, mypDialog, makeText, showProgressDialog,
 * imageLoader, options, share and saveSharedPerferences, come from SurveyFinalActivity.
 * Implementing IWXAPIEventHandler is what gives the class onReq and onResp for WeChat SDK replies.
 */
public class ProductDetailedActivityOld extends SurveyFinalActivity implements IWXAPIEventHandler {

	
	/**
	 * Custom action bar content, inflated once in onCreate and installed with MATCH_PARENT width
	 * through ActionBar.LayoutParams.
	 */
	private View actionbarView;
	/**
	 * Starts Weibo authorization in shareWeibo. It also needs every activity result forwarded
	 * through onActivityResult, or the authorization never completes.
	 */
	private SsoHandler mSsoHandler; // sina
	/**
	 * Filled only in AuthListener.onComplete from the bundle Weibo returns; its token and expiry
	 * are then written to shared preferences.
	 */
	private Oauth2AccessToken mAccessToken; // sina
	private AuthInfo mAuthInfo; // sina
	/**
	 * A new window is created on every openCommenWindo call. pustCommentData dismisses whichever
	 * one is current, so a comment must be posted from an open window.
	 */
	private AddCommentWindow addCommentWindow;

	private IWeiboShareAPI sinaAPI; // sina
	private IWXAPI wapi;
	/**
	 * Cached copy of the "weiboaccessToken" preference, reread on every shareWeibo call; an empty
	 * value forces a fresh authorization.
	 */
	private String weiboaccessToken;

	/**
	 * Message code handed to the banner through setClickFlag. mHandler only reacts to messages
	 * carrying this code and ignores any other value.
	 */
	private static final int AD_ONCLICK = 0x0044;
	/**
	 * Icon that plays the add-to-cart animation. It is shown just before the animation starts and
	 * hidden again when the animation ends and after each cart reply.
	 */
	@ViewInject(id = R.id.cart_anim_icon)
	ImageView buyImg;
	@ViewInject(id = R.id.fl_news_center)
	FrameLayout img_rl;
	@ViewInject(id = R.id.page_banner_view)
	AdBannerView mAdBannerView;

	@ViewInject(id = R.id.main_rlayout)
	FrameLayout main_rlayout;

	/**
	 * Full-screen, semi-transparent dimming layer placed over main_rlayout while the comment
	 * window is open. Tapping it calls dismissWindow, which removes it again.
	 */
	private ImageView zhegaiimgview;

	private Bitmap imgbitmap;
	@ViewInject(id = R.id.main_rel2)
	RelativeLayout main_rel2;
	@ViewInject(id = R.id.name_txt)
	TextView name_txt;
	@ViewInject(id = R.id.desc_txt)
	TextView desc_txt;
	@ViewInject(id = R.id.pice_new)
	TextView pice_new;
	@ViewInject(id = R.id.pice_old)
	TextView pice_old;
	@ViewInject(id = R.id.add_cart_btn)
	Button add_cart_btn;
	@ViewInject(id = R.id.liji_btn)
	Button liji_btn;

	@ViewInject(id = R.id.pic_one)
	ImageView pic_one;
	@ViewInject(id = R.id.pic_two)
	ImageView pic_two;
	@ViewInject(id = R.id.pic_three)
	ImageView pic_three;
	/**
	 * Grid adapter for store-recommended items. It is built in loadData, rebuilt in
	 * AddItemToContainer after more items are appended, and its bitmaps are released in onDestroy.
	 */
	private BoughtGridAdapter mGridAdapter;

	@ViewInject(id = R.id.gridview)
	NoScrollGridView gridview;

	/**
	 * Cart badge; each add-to-cart or buy-now request makes it visible and never hides it again.
	 */
	@ViewInject(id = R.id.number_txt)
	ImageView number_txt;
	@ViewInject(id = R.id.yfoolow_txt)
	TextView yfoolow_txt;
	@ViewInject(id = R.id.follow_img)
	ImageView follow_img;
	@ViewInject(id = R.id.like_img)
	ImageView like_img;
	@ViewInject(id = R.id.discount_txt)
	TextView discount_txt;

	@ViewInject(id = R.id.like_user_gridView)
	NoScrollGridView like_user_gridView;
	@ViewInject(id = R.id.priceheli_number_img)
	ImageView priceheli_number_img;
	@ViewInject(id = R.id.priceheli_number_txt)
	TextView priceheli_number_txt;
	@ViewInject(id = R.id.xinyi_number_img)
	ImageView xinyi_number_img;
	@ViewInject(id = R.id.xinyi_number_txt)
	TextView xinyi_number_txt;
	@ViewInject(id = R.id.zilian_number_img)
	ImageView zilian_number_img;
	@ViewInject(id = R.id.zilian_number_txt)
	TextView zilian_number_txt;
	@ViewInject(id = R.id.like_user_number)
	TextView like_user_number;
	@ViewInject(id = R.id.zhekou_layout)
	LinearLayout zhekou_layout;

	@ViewInject(id = R.id.comprice_text)
	TextView comprice_text;
	@ViewInject(id = R.id.comrate_text)
	TextView comrate_text;

	@ViewInject(id = R.id.fins_number)
	TextView fins_number;
	@ViewInject(id = R.id.store_icon)
	CircularImage store_icon;

	@ViewInject(id = R.id.store_name_txt)
	TextView store_name_txt;
	@ViewInject(id = R.id.store_desc)
	TextView store_desc;
	@ViewInject(id = R.id.zonxiaolian_txt)
	TextView zonxiaolian_txt;

	@ViewInject(id = R.id.comment_number)
	TextView comment_number;
	@ViewInject(id = R.id.comment_layout)
	LinearLayout comment_layout;
	@ViewInject(id = R.id.vPager)
	MyViewPager vPager;

	@ViewInject(id = R.id.pice_layout)
	LinearLayout pice_layout;
	@ViewInject(id = R.id.like_shrea_layout)
	LinearLayout like_shrea_layout;
	@ViewInject(id = R.id.more_layout)
	LinearLayout more_layout;
	@ViewInject(id = R.id.bottom_layout)
	LinearLayout bottom_layout;
	// 相关出版物
	@ViewInject(id = R.id.fb_gridview)
	NoScrollGridView fb_gridview;

	@ViewInject(id = R.id.store_layout)
	LinearLayout store_layout;
	/**
	 * Adapter for related publications. It is created only when the store data carries a non-null
	 * relation list, so onDestroy checks it for null.
	 */
	private RelevantPublishAdapter rGridAdapter;

	/**
	 * Incremented once per cart animation end and once per direct-buy request, before the server
	 * has answered.
	 */
	private int buyNum = 0;
	private int screenW;
	/**
	 * Screen height from myapp; initView uses it to size the image header.
	 */
	private int screenH;

	private FadingActionBarHelper mFadingHelper;
	/**
	 * Starts empty, is replaced in loadData by the store's own recommendations, and is then
	 * appended to by AddItemToContainer. The grid click handler indexes into it by position.
	 */
	private List<ProductInfo> hmlist = new ArrayList<ProductInfo>();
	private boolean isShow = false;
	/**
	 * Stays false until the detail reply arrives and buttonSartChang(true) runs. Until then
	 * addChart and buyNow do nothing.
	 */
	private boolean isload = false;

	private List<ProductLikeUser> ulist = new ArrayList<ProductLikeUser>();
	/**
	 * Current like state. clickLike sends tag "1" when this is true and "0" when it is false, and
	 * the reply sets it again.
	 */
	private boolean islike = false;
	/**
	 * Starts as the "product" intent extra and is replaced by the server's full ProductInfo once
	 * getListProductDetail succeeds. Click handlers read it when they fire, so they see whichever
	 * object is current.
	 */
	public ProductInfo product;
	private List<CommentList> clist = new ArrayList<CommentList>();
	/**
	 * Image URLs for the full-screen gallery. It is kept in the same order as mAdInfoList, so a
	 * banner position maps to the same image here.
	 */
	private List<GalleryImage> glist = new ArrayList<GalleryImage>();
	private List<RelevantPublish> rlist = new ArrayList<RelevantPublish>();

	/**
	 * Static pointer to the most recently created instance. onDestroy clears it only if it still
	 * points to the instance being destroyed, so a newer screen's pointer survives an older one
	 * closing.
	 */
	public static ProductDetailedActivityOld initactivity;
	/**
	 * Null unless the intent carries "gid". clickLike uses its presence to choose the likeService
	 * endpoint and type "publish" over MylikeService and type "product".
	 */
	private String gid;
	/**
	 * Keeps the field default 0 when the intent has no "index" extra. clickLike posts list-refresh
	 * events only when this is not -1 and mainitem is set, so 0 still qualifies.
	 */
	private int index;
	/**
	 * When set, comments and likes target this item's pkid as a publication ("pub") instead of the
	 * product id ("pro").
	 */
	private HomeAttention mainitem;
	/**
	 * Views paged by GuidePageAdapter; each view's tag holds the URL of the image it should show.
	 */
	private ArrayList<STGVImageView> pageViews;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated with no parent, so its size comes from the layout params passed to
		// setCustomView below.
		actionbarView = LayoutInflater.from(this).inflate(
				R.layout.product_detail_actionbar, null);
		final ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(actionbarView, lp);

		// The helper assembles the header, the overlay header and the scrolling content into one
		// view. It must be configured and given the action bar before setContentView, which
		// installs that view.
		mFadingHelper = new FadingActionBarHelper()
				.actionBarBackground(R.drawable.im_speeker_tip_wit_bg)
				.headerLayout(R.layout.product_detail_hread2)
				.headerOverlayLayout(R.layout.product_detail_hread)
				.actionBar(actionBar)
				.contentLayout(R.layout.product_detail_fragment_listview);
		mFadingHelper.initActionBarView(actionBar);
		setContentView(mFadingHelper.createView(this));
		mFadingHelper.initActionBar(this);
		// Screen size is read only after setContentView, and before initView uses screenH to size
		// the header.
		this.screenW = myapp.getScreenWidth();
		this.screenH = myapp.getScreenHeight();
		// Target decode size used by GuidePageAdapter when it loads page images.
		imagesize = new ImageSize(320, 480);
		// Registration lets onEventMainThread receive share picks. The matching unregister is in
		// onDestroy; without it EventBus would keep this activity reachable after it closes.
		EventBus.getDefault().register(this);
		initactivity = this;
		// The QQ, WeChat and Weibo SDK handles are created once per screen and reused by the share
		// methods.
		mTencent = Tencent.createInstance(ContentUtil.QQAppId,
				this.getApplicationContext());
		wapi = WXAPIFactory.createWXAPI(this, ContentUtil.Wappid);

		sinaAPI = WeiboShareSDK.createWeiboAPI(this, ContentUtil.weiboappkey);

		// 创建微博实例
		mAuthInfo = new AuthInfo(this, ContentUtil.weiboappkey,
				ContentUtil.REDIRECT_URL, ContentUtil.SCOPE);

		mSsoHandler = new SsoHandler(this, mAuthInfo);

		Intent intent = getIntent();
		// initView reads product.getImg() and product.getId() straight away. If this extra is
		// missing, that throws inside initView's catch and no detail request is sent.
		product = (ProductInfo) intent.getSerializableExtra("product");
		if (intent.hasExtra("gid")) {
			this.gid = intent.getStringExtra("gid");
		}

		if (intent.hasExtra("index")) {
			// getIntExtra falls back to -1 only when the key exists but holds no int; a missing
			// key leaves the field at 0.
			this.index = intent.getIntExtra("index", -1);
		}
		if (intent.hasExtra("homeobje")) {
			this.mainitem = (HomeAttention) intent
					.getSerializableExtra("homeobje");
		}

		// Built once and reused: addZheGaiView attaches it and dismissWindow detaches it each time
		// a comment window opens and closes.
		zhegaiimgview = new ImageView(this);
		zhegaiimgview.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		zhegaiimgview.setBackgroundColor(Color.parseColor("#86222222"));
		zhegaiimgview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissWindow();
			}
		});
		// Shown before the detail request goes out; getListProductDetail's callbacks dismiss it.
		showProgressDialog(false);
		initView();
		// Prepares mAnimation and countTimer before any cart button can be pressed, because
		// addShoppingCartAm starts mAnimation without a null check.
		loadShoppingAnimation();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Adapters and the banner hold decoded bitmaps, so each releases them here; the null
		// checks cover screens closed before the data arrived.
		if (mGridAdapter != null) {
			mGridAdapter.destoryBitmaps();
		}
		if (rGridAdapter != null) {
			rGridAdapter.destoryBitmaps();
		}
		if (mAdBannerView != null) {
			mAdBannerView.destoryBitmaps();
		}
		EventBus.getDefault().unregister(this);
		if (initactivity == this) {
			initactivity = null;
		}
		System.gc();
	}

	/** The share picked in SheraDialog. */
	public void onEventMainThread(Event.ProductDetailedImageClickEvent event) {
		if (event.getTag().equals("shareQQProdect")) {
			shareQQ();
		} else if (event.getTag().equals("shareWeiboProduct")) {
			shareWeibo();
		}
	}

	/**
	 * Sizes the image header and requests full product details. It also wires the store and follow
	 * taps, whose listeners read `product` when clicked.
	 */
	public void initView() {
		try {
			String img = myapp.getImageAddress() + product.getImg();
			// An UNSPECIFIED spec of size 0 lets each bar report its natural height before layout
			// has run.
			int w = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int bottomhight = 0;
			bottom_layout.measure(w, h);
			bottomhight = bottom_layout.getMeasuredHeight();
			int picehight = 0;
			pice_layout.measure(w, h);
			picehight = pice_layout.getMeasuredHeight();
			int likehera = 0;
			like_shrea_layout.measure(w, h);
			likehera = like_shrea_layout.getMeasuredHeight();
			// The cast requires img_rl's parent to give it FrameLayout params; otherwise it throws
			// and the catch skips the request and the listeners below. Example: screenH 1920,
			// bottom bar 150, price bar 200, like bar 100 gives 1920 - 150 - 200 + 100 - 40 =
			// 1630.
			FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) img_rl.getLayoutParams();
			linearParams.height = (screenH - bottomhight - picehight)
					+ likehera - 40;
			img_rl.setLayoutParams(linearParams);
			// The same params object is given to both views, so main_rel2 gets the same computed
			// height as img_rl.
			main_rel2.setLayoutParams(linearParams);
			img_rl.setLayoutParams(linearParams);

			// Uses the id of the intent's product; the reply then replaces `product` with the
			// server version.
			getListProductDetail(product.getId());

			store_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openStoreInfoDetail();
				}
			});
			// The follow icon sends tag "0" and the already-followed text sends "1". Both use the
			// product's second category as the store id, with type "store" and an empty pfid.
			follow_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					getFollowActivity("0", product.getSecondCategory(),
							"store", "", gid);
				}
			});
			yfoolow_txt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					getFollowActivity("1", product.getSecondCategory(),
							"store", "", gid);
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Clears the static reply target so the next comment window posts a top-level comment, then
	 * detaches the dim layer. It runs both on a tap on the dim layer and on the comment window's
	 * dismiss.
	 */
	public void dismissWindow() {
		sendpfid = "";
		sendpfname = "";
		main_rlayout.removeView(zhegaiimgview);
	}

	/**
	 * Must be paired with dismissWindow. The view can only have one parent, so adding it while
	 * still attached throws, and openCommenWindo's catch then leaves the window unopened.
	 */
	public void addZheGaiView() {
		main_rlayout.addView(zhegaiimgview);
	}

	/**
	 * The session id travels in the path as ";jsessionid=". The query adds the product id, tag
	 * "pid", gid, the user's profile id and grade.
	 */
	private void getListProductDetail(String pid) {
		try {
			String url = "http://" + myapp.getIpaddress()
					+ "/customize/control/getListProductDetailInfo;jsessionid="
					+ myapp.getSessionId();
			RequestParams params = new RequestParams();
			params.put("productId", pid);
			params.put("tag", "pid");
			params.put("gid", gid);
			params.put("pfid", myapp.getPfprofileId());
			params.put("grade", myapp.getGradeid());
			TwitterRestClient.get(url, params,
					new TextHttpResponseHandler() {

						@Override
						public void onFailure(int arg0, Header[] arg1,
								String arg2, Throwable arg3) {
							if (mypDialog != null) {
								mypDialog.dismiss();
							}
							// Only a transport failure reaches here; the dialog is closed and a
							// retry message is shown.
							makeText("加载失败，请稍后重试");
						}

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								String arg2) {

							try {
								JSONObject cjob = new JSONObject(arg2);
								// A reply without an "id", or with a null one, fills nothing and
								// leaves the buttons disabled, but still closes the dialog below.
								if (cjob != null && !cjob.isNull("id")) {
									product = GsonUtils.fromJson(cjob.toString(),
											ProductInfo.class);
									// 下载商品详情图片
									String url = myapp.getImageAddress()
											+ product.getImg();

									// Runs in the background alongside the view filling below.
									// Each completed download overwrites the same temp.jpg under
									// the sharing path, so that file holds the last product image
									// loaded.
									ImageLoader.getInstance().loadImage(url,
											new ImageLoadingListener() {

												@Override
												public void onLoadingStarted(
														String imageUri, View view) {
												}

												@Override
												public void onLoadingFailed(
														String imageUri, View view,
														FailReason failReason) {
												}

												@Override
												public void onLoadingComplete(
														String imageUri, View view,
														Bitmap loadedImage) {
													String fileurl = FileUtils
															.getThirdSharingPath()
															+ "/temp.jpg";
													myapp.saveBitmap(fileurl,
															loadedImage);
												}

												@Override
												public void onLoadingCancelled(
														String imageUri, View view) {
												}
											});

									// loadData must run before the banner and buttons because it
									// fills the views from the new `product`.
									// buttonSartChang(true) is what sets isload and so enables
									// addChart and buyNow.
									loadData();
									loadAdvertisementView(product.getPices());
									buttonSartChang(true);
									isShow = true;
								}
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
	 * 执行评论
	 * 
	 * @param comment
	 */
	public void pustCommentData(final String comment) {
		try {
			if (!myapp.isLogin()) {
				this.makeText("请先登录");
			} else {
				showProgressDialog();
				String url = "http://"
						+ myapp.getIpaddress()
						+ "/customize/control/addDiscuss;jsessionid="
						+ myapp.getSessionId();
				RequestParams params = new RequestParams();
				params.put("content", comment);
				if (mainitem != null) {
					params.put("pkid", mainitem.getPkid());
					params.put("type", "pub");
				} else {
					params.put("pkid", product.getId());
					params.put("type", "pro");
				}
				params.put("pfid", sendpfid);
				params.put("userid", myapp.getPfprofileId());
				TwitterRestClient.post(url, params,
						new TextHttpResponseHandler() {

							@Override
							public void onFailure(int arg0, Header[] arg1,
									String arg2, Throwable arg3) {
								if (mypDialog != null) {
									mypDialog.dismiss();
								}
								makeText("评论发送失败，请稍后重试");
							}

							@SuppressLint("SimpleDateFormat")
							@Override
							public void onSuccess(int arg0, Header[] arg1,
									String arg2) {
								try {
									JSONObject jsonobj = new JSONObject(arg2);
									if (!jsonobj.equals("error")) {
										// The counter adds comments posted from this screen to the
										// server count: disnumber "12" shows 13 after the first
										// post and 14 after the second.
										comment_number.setText("评论("
												+ (Integer.valueOf(product
														.getDisnumber()) + (++addedComments))
												+ ")");
										// 组合评论对象发表到评论列表中
										CommentList com = new CommentList();
										com.setContenxt(comment);
										com.setHeadimg(myapp.getUserimg());
										com.setPfname(myapp.getUserName());
										// The "H:m" pattern is not zero-padded, so 9:05 shows as
										// "9:5" after the "today" prefix.
										SimpleDateFormat sf = new SimpleDateFormat(
												"H:m");
										com.setSendtime("今天 "
												+ sf.format(new Date()));

										// "0" marks a reply and carries the replied-to name; "1"
										// marks a top-level comment. addCommentItem renders "0" as
										// "author reply target:" and anything else as "author:".
										if (sendpfid != null
												&& !sendpfid.equals("")) {
											com.setIfanwser("0");
											com.setSedname(sendpfname);
										} else {
											com.setIfanwser("1");
											com.setSedname("");
										}
										// Index 0 puts the new comment at the top of
										// comment_layout, above the server comments.
										addCommentItem(com, 0);
										// loadData adds the "more" row only when comments exist.
										// For an empty or null list one is added here at index 1,
										// right after the comment just inserted; both cases give
										// index 1.
										if (clist == null || clist.size() == 0) {
											int itemindex = 1;
											if (clist != null) {
												itemindex = clist.size() + 1;
											}
											addCommentMoreItem(itemindex);
										}
									}
									// Closing the window also runs its dismiss listener, which
									// clears the reply target and removes the dim layer.
									addCommentWindow.dismiss();
									if (mypDialog != null) {
										mypDialog.dismiss();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									addCommentWindow.dismiss();
									if (mypDialog != null) {
										mypDialog.dismiss();
									}
									makeText("评论失败");
								}
							}
						});
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Follows or unfollows a store. The server's reply tag drives the icons, not the tag sent. The
	 * follow event is posted for any reply, but its tag is set only for "1" (followed) or "2"
	 * (unfollowed).
	 */
	public void getFollowActivity(String tag, String storeid, String type,
			String pfid, String gid) {
		try {
			showProgressDialog();
			String url = "http://" + myapp.getIpaddress()
					+ "/customize/control/likefollow;jsessionid="
					+ myapp.getSessionId();
			RequestParams params = new RequestParams();
			params.put("tag", tag);
			params.put("storeid", storeid);
			params.put("type", type);
			params.put("userid", myapp.getPfprofileId());
			params.put("gid", gid);
			params.put("pfid", pfid);
			TwitterRestClient.get(url, params,
					new TextHttpResponseHandler() {

						@Override
						public void onFailure(int arg0, Header[] arg1,
								String arg2, Throwable arg3) {

						}

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								String arg2) {

							try {
								JSONObject cjob = new JSONObject(arg2);
								if (cjob != null) {
									String tag = cjob.getString("tag");
									Event.MyFollowEvent event = new Event.MyFollowEvent();
									// "1" hides the follow icon and shows the followed text; "2"
									// restores the icon. Other values leave the views unchanged.
									if (tag.equals("1")) {
										event.setTag("followSucce");
										follow_img.setVisibility(View.GONE);
										yfoolow_txt.setVisibility(View.VISIBLE);
									} else if (tag.equals("2")) {
										event.setTag("cancelFollow");
										follow_img.setVisibility(View.VISIBLE);
										yfoolow_txt.setVisibility(View.GONE);
									}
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
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * true gives the enabled colours and backgrounds; false greys out the cart text and uses the
	 * disabled buy background. The same flag is stored in isload, which gates purchases.
	 */
	public void buttonSartChang(boolean b) {
		try {
			if (b) {
				add_cart_btn.setTextColor(Color.parseColor("#000000"));
				add_cart_btn
						.setBackgroundResource(R.drawable.im_send_link_normal_bg);
				liji_btn.setBackgroundResource(R.drawable.detail_bottom_bar_buy_btn_bg_normal);
			} else {
				add_cart_btn.setTextColor(Color.parseColor("#ADADAD"));
				add_cart_btn
						.setBackgroundResource(R.drawable.shop_cancel_attention_bg);
				liji_btn.setBackgroundResource(R.drawable.detail_bottom_bar_buy_btn_bg_disabled);
			}
			isload = b;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Copies the server `product` into the views and builds the comment list. It starts the
	 * popular-items request and sets the follow state. Any exception stops filling at that point
	 * and is only printed.
	 */
	public void loadData() {
		try {
			name_txt.setText(product.getName());
			// An empty or null description hides its view rather than showing blank space.
			if (product.getDesc() != null && !product.getDesc().equals("")) {
				desc_txt.setText(product.getDesc());
			} else {
				desc_txt.setVisibility(View.GONE);
			}

			pice_new.setText("￥" + product.getPrice());

			pice_old.setText("￥" + product.getOldPrice());
			// ORing in the strike-through flag keeps the paint's other flags and crosses out the
			// old price.
			pice_old.getPaint().setFlags(pice_old.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

			// A passed-in home item's like count takes priority over the product's own count.
			if (mainitem != null) {
				like_user_number.setText(mainitem.getLiknenum() + "人喜欢了");
			} else {
				like_user_number.setText(product.getLike() + "人喜欢了");
			}
			// The discount strip shows when either commission or rate is non-empty and not "0".
			// Example: commission "0" and rate "15" still shows it, reading a commission of 0 and
			// a rate of 15%.
			if (((product.getComprice() != null)
					&& (!product.getComprice().equals("")) && (!product
					.getComprice().equals("0")))
					|| ((product.getComrate() != null)
							&& (!product.getComrate().equals("")) && (!product
							.getComrate().equals("0")))) {
				zhekou_layout.setBackgroundColor(Color.parseColor("#BF0060"));
				// An alpha of 150 out of 255 makes the strip's colour partly transparent.
				zhekou_layout.getBackground().setAlpha(150);

				comprice_text.setText("佣金:"
						+ product.getComprice() + "￥");
				comrate_text.setText("折扣率:" + product.getComrate()
						+ "%");
			} else {
				zhekou_layout.setVisibility(View.GONE);
			}

			// Only "1" counts as liked; a null islike value throws here and skips the rest of
			// loadData.
			if (product.getIslike().equals("1")) {
				like_img.setImageResource(R.drawable.detail_like_icon_red);
				islike = true;
			} else {
				like_img.setImageResource(R.drawable.detail_like_icon_grey);
				islike = false;
			}

			discount_txt.setVisibility(View.VISIBLE);
			discount_txt.setText(product.getDiscount());
			zonxiaolian_txt.setText(product.getPaycount() + "");

			ProductStroe pstore = product.getLian();
			store_name_txt.setText(pstore.getSname());
			fins_number.setText(pstore.getFans() + "");
			String iconurl = myapp.getImageAddress() + pstore.getSicon();
			imageLoader.displayImage(iconurl, store_icon, options);
			String bgc = myapp.getImageAddress() + pstore.getSbackground();

			// Fills at most the three thumbnail slots with 50x50 thumbnails of the first pictures.
			// A list of two leaves pic_three untouched.
			List<Productpice> picelist = product.getPices();
			for (int i = 0; i < picelist.size(); i++) {
				Productpice piceobj = picelist.get(i);
				if (i == 0) {
					String imgurl = myapp.getImageAddress() + piceobj.getImg()
							+ "?imageMogr2/thumbnail/50x50";
					setMomentsImage(pic_one, imgurl);
				} else if (i == 1) {
					String imgurl = myapp.getImageAddress() + piceobj.getImg()
							+ "?imageMogr2/thumbnail/50x50";
					setMomentsImage(pic_two, imgurl);
				} else if (i == 2) {
					String imgurl = myapp.getImageAddress() + piceobj.getImg()
							+ "?imageMogr2/thumbnail/50x50";
					setMomentsImage(pic_three, imgurl);
					break;
				}
			}

			// Store recommendations replace the list; AddItemToContainer appends up to six
			// category items to the same list afterwards.
			hmlist = pstore.getDataother(); // 商家推荐的商品列表

			mGridAdapter = new BoughtGridAdapter(getApplication(), hmlist,
					R.layout.bought_grid_item, myapp);
			gridview.setAdapter(mGridAdapter);
			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					ProductInfo pro = hmlist.get(position);
					// Opens another detail screen for the tapped recommended product.
					loadProductDetailed(pro);
				}
			});

			AddItemToContainer(product.getTopCategory(),
					product.getSecondCategory());

			// A null like-user list becomes an empty one, so the adapter and the click handler
			// below always have a list.
			ulist = product.getLian().getLikepeople();
			if (ulist == null) {
				ulist = new ArrayList<ProductLikeUser>();
			}

			like_user_gridView.setSelector(new ColorDrawable(0));
			like_user_gridView.setAdapter(new ProductLikeUserAdapter(
					getApplication(), ulist, R.layout.product_like_user_item,
					myapp));
			like_user_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					ProductLikeUser user = ulist.get(position);
					openUserInfoDetail(user.getPfid());

				}
			});

			comment_number.setText("评论(" + product.getDisnumber() + ")");
			// Up to five comments are shown: the break runs after adding the item at i == 4. The
			// "more" row follows whenever at least one comment exists.
			clist = product.getLian().getDiscuss();
			if (clist != null) {
				for (int i = 0; i < clist.size(); i++) {
					CommentList com = clist.get(i);
					addCommentItem(com);
					if (i == 4) {
						break;
					}
				}
				if (clist != null && clist.size() > 0) {
					addCommentMoreItem();
				}
			}

			// The write-a-comment row goes last. This keeps the layout order comments, then
			// "more", then input, which the index-0 insert in pustCommentData relies on.
			View convertView2 = LayoutInflater.from(this).inflate(
					R.layout.comment_edit_view_item, null);
			comment_layout.addView(convertView2);
			convertView2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openCommenWindo();
				}
			});
			// Related publications get a grid only when the list is non-null; a tap opens the
			// publication by its pubid.
			rlist = product.getLian().getRelationpost();
			if (rlist != null) {
				rGridAdapter = new RelevantPublishAdapter(getApplication(),
						rlist, R.layout.relevant_publish_item_view, myapp);
				fb_gridview.setAdapter(rGridAdapter);
				fb_gridview.setSelector(new ColorDrawable(0));
				fb_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						RelevantPublish item = rlist.get(position);
						openImageTextDetaile(item.getPubid());
					}
				});
			}
			String iffollow = product.getLian().getIffollow();
			// "0" means the store is already followed and shows the followed text; null or any
			// other value shows the follow icon.
			if (iffollow != null && iffollow.equals("0")) {
				follow_img.setVisibility(View.GONE);
				yfoolow_txt.setVisibility(View.VISIBLE);
			} else {
				follow_img.setVisibility(View.VISIBLE);
				yfoolow_txt.setVisibility(View.GONE);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The dim layer is attached first, then the window is anchored to the bottom of main_rlayout.
	 * When a reply target is set, the hint names the person being answered.
	 */
	public void openCommenWindo() {
		try {
			addZheGaiView();
			addCommentWindow = new AddCommentWindow(this,
					itemsOnClickForAddComment, etFocusChange);
			addCommentWindow.showAtLocation(
					(View) findViewById(R.id.main_rlayout),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			addCommentWindow.addCommentET.requestFocus();
			addCommentWindow.addCommentET.setFocusable(true);
			if (sendpfid != null && !sendpfid.equals("")) {
				addCommentWindow.addCommentET.setHint("回复 " + sendpfname);
			}

			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Toggling the soft keyboard opens it for the focused edit box; calling this while the
			// keyboard is already up would hide it.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

			// The dismiss listener is what clears the reply target and removes the dim layer,
			// however the window closes.
			addCommentWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					dismissWindow();
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Static, so the reply target is shared by every instance of this screen, including ones
	 * opened from the recommendation grid. Tapping a comment sets it and dismissWindow resets it
	 * to empty.
	 */
	private static String sendpfid;
	private static String sendpfname;

	/**
	 * Posts the window's current text as typed; an empty box is still sent.
	 */
	private View.OnClickListener itemsOnClickForAddComment = new View.OnClickListener() {

		public void onClick(View arg0) {
			String commentStr = addCommentWindow.addCommentET.getText()
					.toString();
			pustCommentData(commentStr);
		}

	};

	/**
	 * Only logs focus changes of the comment box.
	 */
	private View.OnFocusChangeListener etFocusChange = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View view, boolean b) {
			System.out.println("评论编辑框" + b);
		}
	};

	/**
	 * Appends one comment row at the end of comment_layout. Tapping the row makes its author the
	 * reply target and opens the comment window.
	 */
	public void addCommentItem(final CommentList com) {
		try {
			View convertView = LayoutInflater.from(this).inflate(
					R.layout.comment_list_item, null);
			STGVImageView user_icon = (STGVImageView) convertView
					.findViewById(R.id.user_icon);
			TextView user_name = (TextView) convertView
					.findViewById(R.id.user_name);
			TextView send_time = (TextView) convertView
					.findViewById(R.id.send_time);
			TextView comment_text = (TextView) convertView
					.findViewById(R.id.comment_text);

			String userimg = myapp.getImageAddress() + com.getHeadimg();
			ImageLoader.getInstance().displayImage(userimg, user_icon);

			// A null ifanwser throws here; the catch then drops the row without adding it.
			if (com.getIfanwser().equals("0")) {
				user_name
						.setText(Html
								.fromHtml("<font color='#272727'>"
										+ com.getPfname()
										+ "</font><font color='#ADADAD'>回复</font><font color='#272727'>"
										+ com.getSedname() + ":</font>"));
			} else {
				user_name.setText(com.getPfname() + ":");
			}

			send_time.setText(com.getSendtime());
			comment_text.setText(com.getContenxt());
			comment_layout.addView(convertView);

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendpfid = com.getPfid();
					sendpfname = com.getPfname();
					openCommenWindo();
				}
			});

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Same row as above, inserted at `index` instead of appended; pustCommentData uses 0 so a new
	 * comment appears first.
	 */
	public void addCommentItem(final CommentList com, int index) {
		try {
			View convertView = LayoutInflater.from(this).inflate(
					R.layout.comment_list_item, null);
			STGVImageView user_icon = (STGVImageView) convertView
					.findViewById(R.id.user_icon);
			TextView user_name = (TextView) convertView
					.findViewById(R.id.user_name);
			TextView send_time = (TextView) convertView
					.findViewById(R.id.send_time);
			TextView comment_text = (TextView) convertView
					.findViewById(R.id.comment_text);

			String userimg = myapp.getImageAddress() + com.getHeadimg();
			ImageLoader.getInstance().displayImage(userimg, user_icon);

			if (com.getIfanwser().equals("0")) {
				user_name
						.setText(Html
								.fromHtml("<font color='#272727'>"
										+ com.getPfname()
										+ "</font><font color='#ADADAD'>回复</font><font color='#272727'>"
										+ com.getSedname() + ":</font>"));
			} else {
				user_name.setText(com.getPfname() + ":");
			}

			send_time.setText(com.getSendtime());
			comment_text.setText(com.getContenxt());
			comment_layout.addView(convertView, index);

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendpfid = com.getPfid();
					sendpfname = com.getPfname();
					openCommenWindo();
				}
			});

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Appends a row that opens the full comment list screen.
	 */
	public void addCommentMoreItem() {
		try {
			View convertView = LayoutInflater.from(this).inflate(
					R.layout.comment_more_view, null);
			comment_layout.addView(convertView);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openCommentMoreView();
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Inserts the "more" row at a given position, used after the first comment is posted on a
	 * product that had none.
	 */
	public void addCommentMoreItem(int index) {
		try {
			View convertView = LayoutInflater.from(this).inflate(
					R.layout.comment_more_view, null);
			comment_layout.addView(convertView, index);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openCommentMoreView();
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The new screen gets only the "product" extra, so it has no gid or home item and its index
	 * stays 0. Its likes therefore go to MylikeService with type "product". The empty bundle adds
	 * nothing.
	 */
	public void loadProductDetailed(ProductInfo pro) {
		Intent intent = new Intent(this, ProductDetailedActivityOld.class);
		Bundle bundle = new Bundle();
		intent.putExtra("product", pro);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Fetches the first page (pg "0") of the "viewPop" search in the product's top and second
	 * categories. It appends up to six results, other than the current product, to hmlist.
	 */
	private void AddItemToContainer(String cid, String ctid) {
		try {
			String url = "http://" + myapp.getIpaddress()
					+ "/customize/control/searchPageProduct;jsessionid="
					+ myapp.getSessionId();
			RequestParams params = new RequestParams();
			params.put("command", "viewPop");
			params.put("topCategory", cid);
			params.put("pg", "0");
			params.put("secondCategory", ctid);
			params.put("businessid", myapp.getBusinessid());
			params.put("orderby", "");
			params.put("order", "");
			params.put("tag", "type");
			TwitterRestClient.get(url, params,
					new TextHttpResponseHandler() {

						@Override
						public void onFailure(int arg0, Header[] arg1,
								String arg2, Throwable arg3) {

						}

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								String arg2) {

							try {
								JSONArray arr = new JSONArray(arg2);
								if (arr != null) {
									int jisu = 0;
									// Counts only accepted items. Example: with eight results
									// where the second is this product, results 1, 3, 4, 5, 6 and
									// 7 are added, and the loop then stops with jisu at 6.
									for (int i = 0; i < arr.length()
											&& jisu < 6; i++) {
										JSONObject cjob = arr.getJSONObject(i);
										ProductInfo pinfo = GsonUtils
												.fromJson(cjob.toString(),
														ProductInfo.class);
										if (!pinfo.getId().equals(
												product.getId())) {
											hmlist.add(pinfo);
											jisu++;
										}
									}
									// A new adapter is built because hmlist has grown; the
									// gridview null check guards a reply arriving after the views
									// are gone.
									mGridAdapter = new BoughtGridAdapter(
											getApplication(), hmlist,
											R.layout.bought_grid_item, myapp);
									if (gridview != null) {
										gridview.setAdapter(mGridAdapter);
									}
									mGridAdapter.notifyDataSetChanged();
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

	// 购物车动画
	private Animation mAnimation;
	private PopupWindow mPopupWindow;
	/**
	 * Three-second timer that closes the cart confirmation popup unless the user closes it first.
	 */
	private CountTimer countTimer;

	/**
	 * CountTimer(3000, 1000) fires onFinish after three seconds; its ticks do nothing. At
	 * animation end a logged-in user's cart request sends goodsid, pid and dnumber as last stored
	 * by addShoppingCartAm.
	 */
	public void loadShoppingAnimation() {
		try {
			countTimer = new CountTimer(3000, 1000);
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
					if (!myapp.isLogin()) {
						makeText("请先登录");
					} else {
						ProductInfo ml = product;
						buyImg.setVisibility(View.INVISIBLE);
						showProgressDialog();
						buyNum++;
						number_txt.setVisibility(View.VISIBLE);
						String url = "http://"
								+ myapp.getIpaddress()
								+ "/customize/control/addEcCart;jsessionid="
								+ myapp.getSessionId();
						RequestParams params = new RequestParams();
						params.put("memberid", myapp.getMemberid());
						params.put("accesstoken", myapp.getAccesstoken());
						params.put("goodsid", product.getGoodsid());
						params.put("productid", pid);
						params.put("number", dnumber);
						params.put("type", "goods");
						params.put("isselect", "0");

						TwitterRestClient.post(url, params,
								new TextHttpResponseHandler() {

									@Override
									public void onFailure(int arg0,
											Header[] arg1, String arg2,
											Throwable arg3) {
									}

									@Override
									public void onSuccess(int arg0,
											Header[] arg1, String arg2) {
										try {
											JSONObject job = new JSONObject(
													arg2);
											String msg = job.getString("msg");
											// Only "succ" shows the popup centred over buyImg and
											// starts the auto-close timer. Any other msg, or
											// unparsable JSON, shows a save-failure message
											// instead.
											if (msg.equals("succ")) {
												buyImg.setVisibility(View.INVISIBLE);
												createPopbWindow();
												mPopupWindow.showAtLocation(
														buyImg, Gravity.CENTER,
														0, 0);
												countTimer.start();
											} else {
												makeText("保存失败");
											}
										} catch (JSONException e) {
											makeText("保存失败");
											e.printStackTrace();
										} finally {
											// finally closes the dialog whether the reply parsed
											// or not.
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
	 * 创建一个popupwindow
	 */
	@SuppressWarnings("deprecation")
	private void createPopbWindow() {

		View contentview = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.cart_popup_layout, null);

		contentview.setFocusable(true);
		contentview.setFocusableInTouchMode(true);

		Button continue_button = (Button) contentview
				.findViewById(R.id.continue_button);
		Button checkout_button = (Button) contentview
				.findViewById(R.id.checkout_button);

		continue_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closePopupWindow();
			}
		});

		checkout_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		mPopupWindow = new PopupWindow(this);
		mPopupWindow.setContentView(contentview);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(false);
		mPopupWindow.setAnimationStyle(R.style.anim_menu_bottombar);

	}

	/**
	 * 关闭弹出
	 */
	public void closePopupWindow() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			countTimer.cancel();
			mPopupWindow.dismiss();
		}
	}

	// 广告更新数据
	private ArrayList<AdInfo> mAdInfoList = new ArrayList<AdInfo>();

	/**
	 * The main image is always entry 0. Up to six pictures follow: `i != 6` allows indices 0 to 5,
	 * and any picture whose URL equals the main one is skipped.
	 */
	public void loadAdvertisementView(List<Productpice> dlist) {
		try {

			String url2 = myapp.getImageAddress() + product.getImg();
			AdInfo mAdInfo2 = new AdInfo();
			mAdInfo2.setAdvImg(url2);
			mAdInfo2.setAdvUrl("");
			mAdInfo2.setAdvDesc("");
			mAdInfoList.add(mAdInfo2);
			GalleryImage gimage = new GalleryImage();
			gimage.setUrl(url2);
			glist.add(gimage);
			for (int i = 0, index = 0; i < dlist.size() && i != 6; i++, index++) {
				Productpice fileobj = dlist.get(i);
				String title = fileobj.getType();
				String imgurl = myapp.getImageAddress() + fileobj.getImg();
				String url = "";

				// Example: main image a.jpg and pictures [a.jpg, b.jpg, c.jpg] give banner and
				// gallery lists [a, b, c]. Both lists skip the same entries, which keeps their
				// positions aligned.
				if (!url2.equals(imgurl)) {
					AdInfo mAdInfo = new AdInfo();
					mAdInfo.setAdvImg(imgurl);
					mAdInfo.setAdvUrl(url);
					mAdInfo.setAdvDesc(title);
					mAdInfoList.add(mAdInfo);

					GalleryImage gimage2 = new GalleryImage();
					gimage2.setUrl(imgurl);
					glist.add(gimage2);
				}
			}
			// The banner is told which message code to post to mHandler on a tap. Dots are centred
			// and autoplay is off.
			mAdBannerView.setClickFlag(AD_ONCLICK);
			mAdBannerView.setDotPosition("center");
			mAdBannerView.setIsAutoPlay(false);
			mAdBannerView.init(mHandler, mAdInfoList, 20);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Asks the server for a store employee and opens a chat with them. An empty employee name
	 * falls back to the product's store name, while the chat's store name and icon come from the
	 * store data.
	 */
	public void showMessage(View v) {
		showProgressDialog();
		String url = "http://" + myapp.getIpaddress()
				+ "/customize/control/getEmployUser;jsessionid="
				+ myapp.getSessionId();
		RequestParams params = new RequestParams();
		params.put("storeid", product.getStoreNameId());
		TwitterRestClient.get(url, params,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int arg0, Header[] arg1,
							String arg2, Throwable arg3) {

					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {

						try {
							JSONObject job = new JSONObject(arg2);
							if (job != null) {
								String employid = job.getString("employid");
								String name = job.getString("name");
								if (name == null || name.equals("")) {
									name = product.getStoreName();
								}

								ProductStroe pstore = product.getLian();
								String storename = pstore.getSname();
								openMessageDetaile(employid, name,
										pstore.getSicon(), storename);

								if (mypDialog != null) {
									mypDialog.dismiss();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

	}

	/**
	 * Requires login. The endpoint and type depend on whether gid was given, and the tag reports
	 * the current state so the server can toggle it. The reply tag then decides what is shown.
	 */
	public void clickLike(View v) {
		try {
			if (!myapp.isLogin()) {
				this.makeText("请先登录");
			} else {
				showProgressDialog();
				String url = "http://"
						+ myapp.getIpaddress()
						+ "/customize/control/MylikeService;jsessionid="
						+ myapp.getSessionId();
				if (this.gid != null) {
					url = "http://"
							+ myapp.getIpaddress()
							+ "/customize/control/likeService;jsessionid="
							+ myapp.getSessionId();
				}
				RequestParams params = new RequestParams();
				if (islike) {
					params.put("tag", "1");
				} else {
					params.put("tag", "0");
				}
				params.put("pid", product.getId());
				if (this.mainitem != null) {
					params.put("gid", mainitem.getPkid());
				}
				if (this.gid != null) {
					params.put("type", "publish");
				} else {
					params.put("type", "product");
				}
				params.put("userid", myapp.getPfprofileId());
				TwitterRestClient.get(url, params,
						new TextHttpResponseHandler() {

							@Override
							public void onFailure(int arg0, Header[] arg1,
									String arg2, Throwable arg3) {

							}

							@Override
							public void onSuccess(int arg0, Header[] arg1,
									String arg2) {

								try {
									JSONObject job = new JSONObject(arg2);
									String tag = job.getString("tag");
									// Reply "0" (already liked) and "1" (liked) both show the red
									// icon; anything else shows grey and clears islike. Each case
									// flips the icon with applyRotation, and the image is set
									// immediately, during the first half of the flip.
									if (tag.equals("0")) {
										makeText("你已经喜欢过该商品了");
										applyRotation(0, 90);
										like_img.setImageResource(R.drawable.detail_like_icon_red);
										islike = true;
									} else if (tag.equals("1")) {
										makeText("喜欢成功");
										applyRotation(0, 90);
										like_img.setImageResource(R.drawable.detail_like_icon_red);
										islike = true;
										// Only the "1" and unlike branches post a refresh with the
										// server's "number" count and show it; the "already liked"
										// branch leaves the count alone.
										if (index != -1 && mainitem != null) {
											Event.HometItemPayClickEvent event = new Event.HometItemPayClickEvent();
											event.setTag("likeRefresh");
											event.setIndex(index);
											event.setLiketag("1");
											String number = job
													.getString("number");
											event.setLiknenum(number);
											like_user_number.setText(number
													+ "人喜欢了");
											EventBus.getDefault().post(event);
										}
									} else {
										makeText("你已经不喜欢该商品");
										applyRotation(0, 90);
										like_img.setImageResource(R.drawable.like_icon_grey);
										islike = false;
										if (index != -1 && mainitem != null) {
											Event.HometItemPayClickEvent event = new Event.HometItemPayClickEvent();
											event.setTag("likeRefresh");
											event.setIndex(index);
											event.setLiketag("0");
											String number = job
													.getString("number");
											event.setLiknenum(number);
											like_user_number.setText(number
													+ "人喜欢了");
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
		} catch (Exception ex) {
			ex.printStackTrace();
			if (mypDialog != null) {
				mypDialog.dismiss();
			}
		}
	}

	/**
	 * Opens the share picker screen with the slide-up transition; the empty bundle adds nothing.
	 */
	public void showShare(View v) {
		Intent intent = new Intent(this, SheraDialog.class);
		Bundle bundle = new Bundle();
		intent.putExtras(bundle);
		startActivity(intent);
		overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
	}

	/**
	 * Works only after the details have loaded. isbuynow is cleared first so addShoppingCartAm
	 * plays the animation instead of buying. Non-zero stock adds one unit; zero or negative stock
	 * shows an out-of-stock message.
	 */
	public void addChart(View v) {
		try {
			if (isload) {
				isbuynow = false;
				List<ProductColor> colorlist = product.getColor();
				if (colorlist != null && colorlist.size() != 0) {
					for (int i = 0; i < colorlist.size(); i++) {
						ProductColor pc = colorlist.get(i);
						List<ProductColorValue> pvlist = pc.getValue();
						if (pvlist.size() > 1) {
						}
					}
				} else {
					// A non-numeric stock string throws NumberFormatException, which the outer
					// catch only prints.
					int stock = Integer.valueOf(product.getStock());
					if (stock > 0) {
						addShoppingCartAm("1",
								pid, product.getId(),
								product.getPrice(), "");

					} else {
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
	 * For a product without colours and with stock, stores a one-unit purchase with an empty pid
	 * and spec. It then clears the selection of every cart item, and that request's success adds
	 * this item and opens settlement.
	 */
	public void buyNow(View v) {
		try {
			if (isload) {
				List<ProductColor> colorlist = product.getColor();
				if (colorlist != null && colorlist.size() != 0) {
					for (int i = 0; i < colorlist.size(); i++) {
						ProductColor pc = colorlist.get(i);
						List<ProductColorValue> pvlist = pc.getValue();
						if (pvlist.size() > 1) {

						}

					}
				} else {
					int stock = Integer.valueOf(product.getStock());
					if (stock > 0) {
						productPrice = product.getPrice();
						dnumber = "1";
						pid = "";
						productId = product.getId();
						specstr = "";
						updateProductAllIsSelect("false");
					} else {
						makeText("库存数不够不能购买");
					}
				}
				// Set after the request is sent; later addShoppingCartAm calls then take the
				// direct-buy path.
				isbuynow = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void openStore(View v) {
		Intent intent = new Intent(this, StoreInfoMainActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("storeid", product.getStoreNameId());
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Tab index 1 of the tab screen; openProductImg uses 0 and openComments uses 2.
	 */
	public void openProductSize(View v) {
		openProductDetaileDetailed(1, product);
	}

	public void openProductImg(View v) {
		openProductDetaileDetailed(0, product);
	}

	public void openComments(View v) {
		openProductDetaileDetailed(2, product);
	}

	/**
	 * First half of the like-icon flip: 0 to 90 degrees around the icon's centre, over 500 ms with
	 * acceleration. DisplayNextView then runs SwapViews for 90 back to 0, so the whole flip takes
	 * about one second.
	 */
	private void applyRotation(float start, float end) {
		// Find the center of the container
		final float centerX = like_img.getWidth() / 2.0f;
		final float centerY = like_img.getHeight() / 2.0f;

		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end,
				centerX, centerY, 310.0f, true);
		rotation.setDuration(500);
		// fillAfter holds the 90-degree pose until the second half replaces the animation.
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView());

		like_img.startAnimation(rotation);
	}

	public void openBreak(View v) {
		finish();
	}

	/*
	 * 跳转页面
	 */
	public void openProductDetaileDetailed(int index, Serializable obj) {
		Intent intent = new Intent(this, ProductDetailedTabActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtra("index", index);
		intent.putExtra("product", obj);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Displays through the shared loader singleton with the inherited display options.
	 */
	public void setMomentsImage(ImageView v, String url) {
		ImageLoader.getInstance().displayImage(url, v, options);
	}

	private ImageSize imagesize;

	/**
	 * The list is sent as a Serializable extra; glist is an ArrayList, so the cast holds for the
	 * list this screen passes.
	 */
	public void openImageGalleryView(int index, List<GalleryImage> imglist) {
		Intent intent = new Intent(this, ProductImageGalleryActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtra("index", index);
		intent.putExtra("imglist", (Serializable) imglist);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Liked-user list for a publication uses mainitem's pkid and type "publish"; a plain product
	 * sends an empty gid and type "product".
	 */
	public void openUserLikeView(View v) {
		try {
			Intent intent = new Intent(this, ProductLikeUserActivity.class);
			Bundle bundle = new Bundle();
			intent.putExtra("pid", product.getId());
			if (this.mainitem != null) {
				intent.putExtra("gid", mainitem.getPkid());
				intent.putExtra("type", "publish");
			} else {
				intent.putExtra("gid", "");
				intent.putExtra("type", "product");
			}
			intent.putExtras(bundle);
			startActivity(intent);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Uses the same pid and type pairing as pustCommentData, so the full list shows the comments
	 * this screen posts to. mainitem is passed too, even when null.
	 */
	public void openCommentMoreView() {
		Intent intent = new Intent(this, ProductCommentListActivity.class);
		Bundle bundle = new Bundle();
		if (this.mainitem != null) {
			intent.putExtra("pid", mainitem.getPkid());
			intent.putExtra("type", "pub");
		} else {
			intent.putExtra("pid", product.getId());
			intent.putExtra("type", "pro");
		}
		intent.putExtra("mainitem", this.mainitem);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	public void openUserInfoDetail(String pfid) {
		Intent intent = new Intent(this, UserInfoMainActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtra("pfid", pfid);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * The null check skips the tap when no product is set.
	 */
	public void openStoreInfoDetail() {
		if(product!=null)
		{
			Intent intent = new Intent(this, StoreInfoMainActivity.class);
			Bundle bundle = new Bundle();
			intent.putExtra("storeid", product.getStoreNameId());
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/*
	 * 购物车添加到购物车上
	 */
	public void addShoppingCartAm(String number, String pids,
			String productid, String price, String spce) {
		try {
			productPrice = price;
			dnumber = number;
			pid = pids;
			productId = productid;
			specstr = spce;
			if (isbuynow) {
				isbuynowOpen();
			} else {
				buyImg.setVisibility(View.VISIBLE);
				buyImg.startAnimation(mAnimation);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Sends a direct buy-now request built from the stored fields. "succ" opens settlement; any
	 * other msg shows a failure message. The cart icon is hidden and the dialog closed either way.
	 */
	public void isbuynowOpen() {
		try {
			showProgressDialog();
			buyNum++;
			number_txt.setVisibility(View.VISIBLE);
			String url = "http://" + myapp.getIpaddress()
					+ "/customize/control/nowEcGoBuy;jsessionid="
					+ myapp.getSessionId();
			RequestParams params = new RequestParams();
			params.put("memberid", myapp.getMemberid());
			params.put("accesstoken", myapp.getAccesstoken());
			params.put("goodsid", product.getGoodsid());
			params.put("productid", pid);
			params.put("number", dnumber);
			params.put("type", "goods");

			TwitterRestClient.post(url, params,
					new TextHttpResponseHandler() {

						@Override
						public void onFailure(int arg0, Header[] arg1,
								String arg2, Throwable arg3) {
						}

						@Override
						public void onSuccess(int arg0, Header[] arg1, String arg2) {
							try {
								JSONObject job = new JSONObject(arg2);
								String msg = job.getString("msg");
								if (msg.equals("succ")) {
									Intent intent = new Intent(
											ProductDetailedActivityOld.this,
											SettlementActivity.class);
									Bundle bundle = new Bundle();
									intent.putExtras(bundle);
									startActivity(intent);
								} else {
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
	 * Sets every cart item's selection to `isselect` with tag "all". Only a "succ" reply chains
	 * into addProductCart, keeping the dialog open for it; otherwise it shows a message and closes
	 * the dialog.
	 */
	public void updateProductAllIsSelect(String isselect) {
		this.showProgressDialog();
		try {

			String url = "http://" + myapp.getIpaddress()
					+ "/customize/control/updateCart;jsessionid="
					+ myapp.getSessionId();
			RequestParams params = new RequestParams();
			params.put("memberid", myapp.getMemberid());
			params.put("accesstoken", myapp.getAccesstoken());
			params.put("tag", "all");
			params.put("type", "goods");
			params.put("pfid", myapp.getPfprofileId());
			params.put("isselect", isselect);
			TwitterRestClient.post(url, params,
					new TextHttpResponseHandler() {

						@Override
						public void onFailure(int arg0, Header[] arg1,
								String arg2, Throwable arg3) {

						}

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								String arg2) {

							try {
								JSONObject job = new JSONObject(arg2);
								String msg = job.getString("msg");
								if (msg.equals("succ")) {
									addProductCart();
								} else {
									makeText("数据提交失败！");
									if (mypDialog != null) {
										mypDialog.dismiss();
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
	 * Second step of buy-now: the same add-to-cart call the animation uses, with isselect "0".
	 * "succ" opens settlement.
	 */
	public void addProductCart() {
		try {
			String url = "http://" + myapp.getIpaddress()
					+ "/customize/control/addEcCart;jsessionid="
					+ myapp.getSessionId();

			RequestParams params = new RequestParams();
			params.put("memberid", myapp.getMemberid());
			params.put("accesstoken", myapp.getAccesstoken());
			params.put("goodsid", product.getGoodsid());
			params.put("productid", pid);
			params.put("number", dnumber);
			params.put("type", "goods");
			params.put("isselect", "0");

			TwitterRestClient.post(url, params,
					new TextHttpResponseHandler() {

						@Override
						public void onFailure(int arg0, Header[] arg1,
								String arg2, Throwable arg3) {
						}

						@Override
						public void onSuccess(int arg0, Header[] arg1, String arg2) {
							try {
								JSONObject job = new JSONObject(arg2);
								String msg = job.getString("msg");
								if (msg.equals("succ")) {
									Intent intent = new Intent(
											ProductDetailedActivityOld.this,
											SettlementActivity.class);
									Bundle bundle = new Bundle();
									intent.putExtras(bundle);
									startActivity(intent);
								} else {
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
	 * Opens the cart screen with an empty "tag" value.
	 */
	public void openShoppingCartView(View v) {
		Intent intent = new Intent(this, ShoppingCartActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("tag", "");
		intent.putExtras(bundle);

		startActivity(intent);
	}

	/**
	 * Needs the Weibo app installed and supporting the API. With a stored token, the task runs
	 * only when MyApp.compare_date returns 1 for the stored expiry against now. Any other result,
	 * or no token, starts SSO authorization first.
	 */
	public void shareWeibo() {
		try {
			boolean isInstalledWeibo = sinaAPI.isWeiboAppInstalled();
			boolean isSupport = sinaAPI.isWeiboAppSupportAPI();
			if (isInstalledWeibo && isSupport) {
				weiboaccessToken = share.getString("weiboaccessToken", "");
				if (weiboaccessToken != null && !weiboaccessToken.equals("")) {
					showProgressDialog();

					String expiresDate = share.getString("expiresDate", "");
					DateFormat df = new SimpleDateFormat(
							"yyyy-MM-dd hh:mm:ss");
					int cont = MyApp.compare_date(expiresDate,
							df.format(new Date()));

					if (cont == 1) {
						new sendWeiboTask().execute();
					} else {
						// 授权微博
						mSsoHandler.authorize(new AuthListener());
					}
				} else {
					System.out.println("weibosso==没有sso");
					// 授权微博
					mSsoHandler.authorize(new AuthListener());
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
	 * Handles the SSO result. A valid session saves the token and a computed expiry to
	 * preferences, so later shares can skip authorization, and then runs the share task.
	 */
	class AuthListener implements WeiboAuthListener {
		@Override
		public void onComplete(Bundle values) {
			Toast.makeText(ProductDetailedActivityOld.this, "成功授权",
					Toast.LENGTH_LONG).show();
			System.out.println("weibosso==" + values.keySet());
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			if (mAccessToken.isSessionValid()) {
				showProgressDialog();
				System.out.println("weibosso==  uid==" + mAccessToken.getUid());
				// Example: an expires value of 7200 gives 7200 / 60 - 10 = 110, passed to
				// timeAdding to build the stored expiry string.
				int minute = (int) (mAccessToken.getExpiresTime() / 60) - 10;
				String expiresDate = myapp.timeAdding(minute);
				saveSharedPerferences("weiboaccessToken",
						mAccessToken.getToken());
				saveSharedPerferences("expiresDate", expiresDate);
				new sendWeiboTask().execute();

			} else {
				String code = values.getString("code");
				String message = "授权失败";
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
			}
		}

		@Override
		public void onCancel() {
			Toast.makeText(ProductDetailedActivityOld.this, "取消授权",
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(ProductDetailedActivityOld.this,
					"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG)
					.show();
		}
	}

	private Tencent mTencent;

	/**
	 * Forwards QQ SDK completions to doComplete, which callers override, after casting the
	 * response to JSONObject. Errors and cancels only show a toast.
	 */
	public class BaseUIListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			doComplete((JSONObject) response);
		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
			Toast.makeText(ProductDetailedActivityOld.this, e.errorMessage,
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(ProductDetailedActivityOld.this, "取消操作",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Shares the product to QQ with its main image. The link carries the goods id and whatever pid
	 * the last cart or buy action stored. A "ret" of 0 in the reply counts as success.
	 */
	public void shareQQ() {
		try {
			String url = myapp.getImageAddress() + product.getImg();
			Bundle params = new Bundle();
			params.putInt("req_type", 1);
			params.putString("title", "我有一样不错的产品分享给你");
			params.putString("summary", "我分享这个"+product.getName()+"不错的产品给你！");
			params.putString(
					"targetUrl",
					"http://shop.example/custom/b2c/view/wap/share/sharepage.php?goodsId="
							+ product.getGoodsid() + "&productId=" + pid);
			params.putString("imageUrl", url);
			params.putString("appName", "WXH" + ContentUtil.QQAppId);
			mTencent.shareToQQ(this, params, new BaseUIListener() {
				@Override
				protected void doComplete(JSONObject values) {
					try {
						final int ret = values.getInt("ret");
						if (ret == 0) {
							makeText("分享成功");
						} else {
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
	 * onPostExecute treats 200 as success and any other result as failure. It also closes the
	 * dialog opened by shareWeibo or AuthListener.
	 */
	private class sendWeiboTask extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {

			Integer value = 0;

			return value;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result == 200) {
				makeText("分享成功");
			} else {
				makeText("分享失败");
			}
			if (mypDialog != null) {
				mypDialog.dismiss();
			}
			super.onPostExecute(result);
		}

	}

	public void openMessageDetaile(String pfid, String username,
			String userimg, String storename) {
		Intent intent = new Intent(this, ChatingDetailedActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtra("username", username);
		intent.putExtra("frompfid", pfid);
		intent.putExtra("userimg", userimg);
		intent.putExtra("storeid", product.getStoreNameId());
		intent.putExtra("storename", storename);
		intent.putExtra("productName", product.getName());
		intent.putExtra("productImg", product.getImg());
		intent.putExtra("torole", "employee");
		intent.putExtra("productId", product.getId());
		intent.putExtras(bundle);
		startActivity(intent);
	}

	public void openImageTextDetaile(String pkid) {
		Intent intent = new Intent(this, ImageTextDetailedActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtra("pubid", pkid);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onReq(BaseReq arg0) {
	}

	/**
	 * Maps the WeChat response code to a success, cancelled or denied message; other codes show
	 * nothing.
	 */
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// SSO 授权回调
		// 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

	}

	/*
	 * 倒数定时
	 */
	class CountTimer extends CountDownTimer {
		public CountTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			closePopupWindow();
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	/**
	 * Handles banner taps. msg.obj holds the tapped position as text, and the gallery opens one
	 * past it: obj "0" opens index 1 of glist.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case AD_ONCLICK:
				int ii = Integer.parseInt(msg.obj.toString()) + 1;
				openImageGalleryView(ii, glist);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * This class listens for the end of the first half of the animation. It
	 * then posts a new action that effectively swaps the views when the
	 * container is rotated 90 degrees and thus invisible.
	 */
	private final class DisplayNextView implements Animation.AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			// Posting defers the second half until the current animation pass is done, so
			// SwapViews replaces the finished rotation.
			like_img.post(new SwapViews());
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	/**
	 * Pages over pageViews. Each page loads the URL stored in its view's tag at the imagesize
	 * target size. instantiateItem returns the view itself, which is why isViewFromObject compares
	 * by identity.
	 */
	class GuidePageAdapter extends PagerAdapter {
		private Picasso p;

		private GuidePageAdapter(Context context) {
			p = Picasso.with(context);
		}

		@Override
		public void destroyItem(View v, int position, Object object) {
			((ViewPager) v).removeView(pageViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public Object instantiateItem(View v, int position) {

			setMomentsImage(pageViews.get(position),
					(String) pageViews.get(position).getTag());
			((ViewPager) v).addView(pageViews.get(position));

			return pageViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void startUpdate(View container) {

		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		/**
		 * Returning null means the pager restores no adapter state.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		/**
		 * Decodes at the 320x480 target and sets the bitmap when loading completes; failures leave
		 * the page blank.
		 */
		public void setMomentsImage(final STGVImageView v, String url) {
			ImageLoader.getInstance().loadImage(url, imagesize,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							v.setImageBitmap(loadedImage);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
		}
	}

	/**
	 * This class is responsible for swapping the views and start the second
	 * half of the animation.
	 */
	private final class SwapViews implements Runnable {

		/**
		 * Reads the icon's size again because this runs later, then plays 90 back to 0 with
		 * deceleration to finish the flip.
		 */
		public void run() {
			final float centerX = like_img.getWidth() / 2.0f;
			final float centerY = like_img.getHeight() / 2.0f;

			// 在前半部分动画结束后创建并应用一个新的旋转动画来完成翻转效果
			like_img.requestFocus();

			final Rotate3dAnimation rotation = new Rotate3dAnimation(90, 0,
					centerX, centerY, 310.0f, false);
			rotation.setDuration(500);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());
			like_img.startAnimation(rotation);
		}
	}

	/**
	 * Purchase parameters written by addShoppingCartAm and buyNow and read when the cart, buy and
	 * share requests are built. pid stays null until one of those runs.
	 */
	private String productId, productPrice, dnumber, pid, specstr;
	/**
	 * false selects the animated cart add and true the direct buy in addShoppingCartAm.
	 */
	private boolean isbuynow = false;
	/**
	 * Number of comments posted from this instance; added to the server's count in the comment
	 * label.
	 */
	private int addedComments = 0;

}
