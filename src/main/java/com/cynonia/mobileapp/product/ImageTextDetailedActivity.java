/*
 * Shows one published image-and-text post. onCreate sets up a fading action bar header, the share
 * SDK clients and the image area size. getImageTextDetail then fetches the post by pubid, stores
 * it in mainitem and chains into initView and loadCommentData. initView fills the author, like,
 * follow and related-product views, loadAdvertisementView shows the pictures as a single image or
 * as a tagged banner, and loadComment builds the comment rows inside comment_layout. Like, follow
 * and comment actions each send a request, update the views from the reply and may post EventBus
 * events so other screens can refresh. Sharing goes to Weibo through SSO plus a multipart upload
 * of a locally saved picture, to QQ through the Tencent SDK, and WeChat results arrive through
 * onResp.
 */
package com.cynonia.mobileapp.product;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.cynonia.mobileapp.user.UserInfoMainActivity;
import com.cynonia.mobileapp.util.ContentUtil;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.adapter.ProductLikeUserAdapter;
import com.cynonia.mobileapp.util.bannerView.AdBannerView;
import com.cynonia.mobileapp.util.dataobject.AdInfo;
import com.cynonia.mobileapp.util.dataobject.CommentList;
import com.cynonia.mobileapp.util.dataobject.GalleryImage;
import com.cynonia.mobileapp.util.dataobject.HomeAttention;
import com.cynonia.mobileapp.util.dataobject.Picmlist;
import com.cynonia.mobileapp.util.dataobject.ProductInfo;
import com.cynonia.mobileapp.util.dataobject.ProductLikeUser;
import com.cynonia.mobileapp.util.dataobject.Realationlist;
import com.cynonia.mobileapp.util.dataobject.Tag;
import com.cynonia.mobileapp.util.dialog.AddCommentWindow;
import com.cynonia.mobileapp.util.dialog.SheraDialog;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.fadingactionbar.FadingActionBarHelper;
import com.cynonia.mobileapp.util.file.FileUtils;
import com.cynonia.mobileapp.util.gosn.GsonUtils;
import com.cynonia.mobileapp.util.http.TwitterRestClient;
import com.cynonia.mobileapp.util.storage.MyApp;
import com.cynonia.mobileapp.util.tag.TagInfo;
import com.cynonia.mobileapp.util.tag.TagInfoModel;
import com.cynonia.mobileapp.util.textslider.TagSliderView;
import com.cynonia.mobileapp.util.widget.NoScrollGridView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageTextDetailedActivity extends SurveyFinalActivity implements
		TagSliderView.TagSliderViewListener, IWXAPIEventHandler {
	/**
	 * Static, so the value is shared by every instance of this activity; onCreate sets it from the
	 * intent, and every request and share link that names the post reads it.
	 */
	private static String pubid;
	/**
	 * Static reply target: tapping a comment row sets it to that comment's author, dismissWindow
	 * resets it to "", and pustCommentData sends it as pfid, so an empty value means a top-level
	 * comment.
	 */
	private static String sendpfid;
	/**
	 * Name shown in the reply hint and stored as the local reply's target name; it is set and
	 * cleared together with sendpfid.
	 */
	private static String sendpfname;
	private View actionbarView;
	private AddCommentWindow addCommentWindow;
	@ViewInject(id = R.id.comment_layout)
	LinearLayout comment_layout;
	@ViewInject(id = R.id.comment_number)
	TextView comment_number;
	@ViewInject(id = R.id.desc_txt)
	TextView desc_txt;
	@ViewInject(id = R.id.fins_number)
	TextView fins_number;
	@ViewInject(id = R.id.follow_img)
	ImageView follow_img;
	@ViewInject(id = R.id.home_icon)
	ImageView home_icon;
	/**
	 * Target size for the bitmap loads made by GuidePageAdapter.
	 */
	private ImageSize imagesize;
	@ViewInject(id = R.id.fl_news_center)
	FrameLayout img_rl;
	/**
	 * Position taken from the "index" extra, 0 if absent; it is only echoed back in like events so
	 * the receiver can update the matching item.
	 */
	private int index;
	/**
	 * Mirrors whether the current user likes the post; clickLike sends "1" when true and "0" when
	 * false, and the reply sets it again.
	 */
	private boolean islike;
	@ViewInject(id = R.id.like_img)
	ImageView like_img;
	@ViewInject(id = R.id.like_user_gridView)
	NoScrollGridView like_user_gridView;
	@ViewInject(id = R.id.like_user_number)
	TextView like_user_number;
	private Oauth2AccessToken mAccessToken;
	@ViewInject(id = R.id.page_banner_view)
	AdBannerView mAdBannerView;
	private AuthInfo mAuthInfo;
	private FadingActionBarHelper mFadingHelper;
	private SsoHandler mSsoHandler;
	private Tencent mTencent;
	@ViewInject(id = R.id.main_rel2)
	RelativeLayout main_rel2;
	@ViewInject(id = R.id.main_rlayout)
	FrameLayout main_rlayout;
	/**
	 * Post being shown: first the copy passed in the intent, then the server response, which
	 * replaces it before initView runs.
	 */
	private HomeAttention mainitem;
	@ViewInject(id = R.id.message_txt)
	TextView message_txt;
	@ViewInject(id = R.id.more_layout)
	LinearLayout more_layout;
	private ArrayList<STGVImageView> pageViews;
	@ViewInject(id = R.id.pice_layout)
	LinearLayout pice_layout;
	private int picehight;
	@ViewInject(id = R.id.pimg_view)
	ImageView pimg_view;
	@ViewInject(id = R.id.relation_product_layout)
	LinearLayout relation_product_layout;
	private int screenH;
	private int screenW;
	private IWeiboShareAPI sinaAPI;
	@ViewInject(id = R.id.user_desc)
	TextView user_desc;
	@ViewInject(id = R.id.user_icon)
	STGVImageView user_icon;
	@ViewInject(id = R.id.user_name_txt)
	TextView user_name_txt;
	private IWXAPI wapi;
	private String weiboaccessToken;
	@ViewInject(id = R.id.yfoolow_txt)
	TextView yfoolow_txt;
	/**
	 * Overlay that addZheGaiView puts into main_rlayout when the comment window opens and that
	 * dismissWindow removes.
	 */
	private ImageView zhegaiimgview;
	@ViewInject(id = R.id.zonxiaolian_txt)
	TextView zonxiaolian_txt;
	/**
	 * Users who liked the post, taken from mainitem; the grid click handler indexes into this same
	 * list, so it must stay the list given to the adapter.
	 */
	private List<ProductLikeUser> ulist = new ArrayList<ProductLikeUser>();
	/**
	 * Comments fetched by loadCommentData (at most six), followed by comments posted from this
	 * screen.
	 */
	private List<CommentList> clist = new ArrayList<CommentList>();
	/**
	 * Number of comments posted from this screen so far; it is added to the server count shown in
	 * the comment header.
	 */
	private int postedCommentCount;
	/**
	 * One entry per banner picture, in banner order, so a banner position maps to the same gallery
	 * image; it stays empty when the post has zero or one picture.
	 */
	private List<GalleryImage> glist = new ArrayList<GalleryImage>();
	private ArrayList<AdInfo> mAdInfoList = new ArrayList<AdInfo>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionbarView = LayoutInflater.from(this).inflate(
				R.layout.product_detail_actionbar, null);
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL);
		// sinaAPI is used only to check whether a Weibo client is installed and supports the API.
		sinaAPI = WeiboShareSDK.createWeiboAPI(this, ContentUtil.weiboappkey);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(actionbarView, lp);
		mFadingHelper = new FadingActionBarHelper()
				.actionBarBackground(R.drawable.im_speeker_tip_wit_bg)
				.headerLayout(R.layout.product_detail_hread2)
				.headerOverlayLayout(R.layout.product_detail_hread)
				.actionBar(actionBar)
				.contentLayout(R.layout.image_text_detail_frament_view);
		mFadingHelper.initActionBarView(actionBar);
		// The content view is built by the helper from the header, overlay and content layouts
		// given above.
		setContentView(mFadingHelper.createView(this));
		mFadingHelper.initActionBar(this);
		screenW = myapp.getScreenWidth();
		screenH = myapp.getScreenHeight();
		imagesize = new ImageSize(320, 480);
		// Registered here and unregistered in onDestroy; events posted elsewhere reach
		// onEventMainThread on the main thread.
		EventBus.getDefault().register(this);
		// The QQ, WeChat and Weibo SSO clients are created once per activity and reused by the
		// share methods.
		mTencent = Tencent.createInstance(ContentUtil.QQAppId, getApplicationContext());
		wapi = WXAPIFactory.createWXAPI(this, ContentUtil.Wappid);
		wapi.registerApp(ContentUtil.Wappid);
		mAuthInfo = new AuthInfo(this, ContentUtil.weiboappkey,
				ContentUtil.REDIRECT_URL, ContentUtil.SCOPE);
		mSsoHandler = new SsoHandler(this, mAuthInfo);
		Intent intent = getIntent();
		// The "pubid" extra is read after "imagetext", so when both are present the explicit pubid
		// wins over the item's pkid.
		if (intent.hasExtra("imagetext")) {
			mainitem = (HomeAttention) intent.getSerializableExtra("imagetext");
			pubid = mainitem.getPkid();
		}
		if (intent.hasExtra("index")) {
			index = intent.getIntExtra("index", 0);
		}
		if (intent.hasExtra("pubid")) {
			pubid = intent.getStringExtra("pubid");
		}
		// dimming overlay shown behind the comment window
		zhegaiimgview = new ImageView(this);
		zhegaiimgview.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		zhegaiimgview.setBackgroundColor(Color.parseColor("#86222222"));
		zhegaiimgview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissWindow();
			}
		});
		// scale the 720x960 image area to the screen width
		int width = 720;
		int height = 960;
		// On a 1080-pixel-wide screen bili is 1.5, giving 1080 by 1440; the same params object is
		// then applied to both the image frame and main_rel2.
		float bili = (float) myapp.getScreenWidth() / width;
		int newwidth = (int) (width * bili);
		int newhight = (int) (height * bili);
		FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) img_rl.getLayoutParams();
		linearParams.width = newwidth;
		linearParams.height = newhight;
		img_rl.setLayoutParams(linearParams);
		main_rel2.setLayoutParams(linearParams);
		// The dialog shown here is dismissed in getImageTextDetail's callbacks.
		showProgressDialog(false);
		getImageTextDetail();
	}

	/**
	 * Click handler named in the layout; it closes the screen.
	 */
	public void openBreak(View v) {
		finish();
	}

	/**
	 * EventBus calls this on the main thread; it handles only the two share tags and ignores every
	 * other tag.
	 */
	public void onEventMainThread(Event.ProductDetailedImageClickEvent event) {
		if (event.getTag().equals("shareQQProdect")) {
			shareQQ();
		} else if (event.getTag().equals("shareWeiboProduct")) {
			shareWeibo();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the banner bitmaps and stops event delivery, so a destroyed activity gets no
		// further events.
		mAdBannerView.destoryBitmaps();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Fetches the post detail for pubid and the current profile; the session id travels in the URL
	 * path as jsessionid.
	 */
	private void getImageTextDetail() {
		try {
			String url = "http://" + myapp.getIpaddress()
					+ "/customize/control/getContextDetail;jsessionid="
					+ myapp.getSessionId();
			RequestParams params = new RequestParams();
			params.put("pubid", pubid);
			params.put("pfid", myapp.getPfprofileId());

			TwitterRestClient.get(url, params, new TextHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					// On network failure the dialog is closed and a toast is shown; mainitem keeps
					// the intent copy, if any, and initView is not called.
					if (mypDialog != null) {
						mypDialog.dismiss();
					}
					makeText("网络异常，请稍后重试");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					try {
						JSONObject cjob = new JSONObject(responseString);
						if (cjob != null) {
							// The response replaces mainitem, so everything shown afterwards comes
							// from the server, not from the intent.
							mainitem = GsonUtils.fromJson(cjob.toString(), HomeAttention.class);
							if (mainitem.getPicmlist() != null && !mainitem.getPicmlist().isEmpty()) {
							Picmlist pitem=mainitem.getPicmlist().get(0);
							// The first picture is loaded into a throwaway ImageView only to get
							// its bitmap, which is saved as temp.jpg in the third-party sharing
							// folder. sendWeiboTask uploads that file later, so a Weibo share made
							// before this load completes finds no picture.
							String picurl=myapp.getImageAddress()+pitem.getImgurl()+"?imageMogr2/thumbnail/!75p";
							ImageLoader.getInstance().displayImage(picurl,new ImageView(ImageTextDetailedActivity.this),new ImageLoadingListener() {
								
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									
								}
								
								@Override
								public void onLoadingFailed(String imageUri, View view,
										FailReason failReason) {
									
								}
								
								@Override
								public void onLoadingComplete(String imageUri, View view,
										Bitmap loadedImage) {
									String fileurl=FileUtils.getThirdSharingPath()+"/temp.jpg";
									myapp.saveBitmap(fileurl, loadedImage);
								}
								
								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									
								}
							});
							}
							// initView needs mainitem filled, and loadCommentData reads mainitem's
							// pkid, so both run only after the response is parsed.
							initView();
							loadCommentData();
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
	 * Binds mainitem to the header, like grid, follow views, related products and the message and
	 * follow listeners. Any exception stops the binding at that point and is only logged.
	 */
	public void initView() {
		try {
			loadAdvertisementView(mainitem.getPicmlist());
			desc_txt.setText(mainitem.getTitle());
			user_name_txt.setText(mainitem.getPfname());
			String headimg=myapp.getImageAddress()+mainitem.getHeadimg();
			ImageLoader.getInstance().displayImage(headimg,user_icon);
			like_user_number.setText(mainitem.getLiknenum()+ "人喜欢了");
			ulist = mainitem.getLikepeople();
			// A missing like list becomes an empty one, so the adapter and the click handler can
			// both index it.
			if(ulist==null){
				ulist=new ArrayList<ProductLikeUser>();
			}
			like_user_gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			like_user_gridView.setAdapter(new ProductLikeUserAdapter(
					getApplication(), ulist, R.layout.product_like_user_item,
					myapp));
			like_user_gridView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					ProductLikeUser user = ulist.get(position);
					openUserInfoDetail(user.getPfid());
				}
			});
			// "0" shows yfoolow_txt and hides follow_img; any other value shows follow_img. A null
			// iffollow throws and ends initView here.
			if (mainitem.getIffollow().equals("0")) {
				follow_img.setVisibility(View.GONE);
				yfoolow_txt.setVisibility(View.VISIBLE);
			} else {
				follow_img.setVisibility(View.VISIBLE);
				yfoolow_txt.setVisibility(View.GONE);
			}
			// Only "1" counts as liked; the icon and islike are set together so that clickLike
			// sends the matching tag.
			if (mainitem.getIslike().equals("1")) {
				like_img.setImageResource(R.drawable.detail_like_icon_red);
				islike = true;
			} else {
				like_img.setImageResource(R.drawable.detail_like_icon_grey);
				islike = false;
			}
			List<Realationlist> realationlist=mainitem.getRealationlist();
			if(realationlist!=null&&realationlist.size()>0){
				for(int i=0;i<realationlist.size();i++){
					final Realationlist real=realationlist.get(i);
					View convertView = LayoutInflater.from(this).inflate(
							R.layout.relation_product_item, null);
					STGVImageView pimg=(STGVImageView)convertView.findViewById(R.id.product_icon);
					TextView product_name=(TextView)convertView.findViewById(R.id.product_name);
					TextView product_price=(TextView)convertView.findViewById(R.id.product_price);
					String img=myapp.getImageAddress()+real.getImgurl();
					ImageLoader.getInstance().displayImage(img,pimg);
					product_name.setText(real.getPname());
					product_price.setText("￥"+real.getPrice());
					// The first related product is added with default params; every later row gets
					// a 20-pixel top margin.
					if(i==0){
						relation_product_layout.addView(convertView);
					}else{
						LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						lp1.topMargin = 20;
						relation_product_layout.addView(convertView, lp1);
					}
					// Each row keeps its own final Realationlist, so a click opens the product
					// that row shows.
					convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						openProductDetail(real);
					}
				});
				}
			}else{
				relation_product_layout.setVisibility(View.GONE);
			}
			message_txt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openMessageDetaile(mainitem.getPfid(),mainitem.getPfname(),mainitem.getHeadimg());
				}
			});
			comment_number.setText("评论(" + mainitem.getDicussnum() + ")");
			// follow_img sends tag "0" and yfoolow_txt sends tag "1"; getFollowActivity swaps the
			// two views according to the reply.
			follow_img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getFollowActivity("0", "","person",mainitem.getPfid(),pubid);
				}
			});
			yfoolow_txt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getFollowActivity("1", "","person",mainitem.getPfid(),pubid);
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Chooses the picture display by count. Zero pictures hide the whole image frame, one shows a
	 * single thumbnail in pimg_view, and two or more fill the banner with one TagSliderView per
	 * picture.
	 */
	public void loadAdvertisementView(final List<Picmlist> dlist) {
		try {
			if (dlist ==null||dlist.size() == 0) {
				img_rl.setVisibility(View.GONE);
			} else {
				if (dlist.size() == 1) {
					// The same "?imageMogr2/thumbnail/!75p" suffix is appended to every picture
					// URL here, so the single view, the banner and the gallery all request the
					// same image form.
					ImageLoader.getInstance().displayImage(myapp.getImageAddress()+dlist.get(0).getImgurl()+"?imageMogr2/thumbnail/!75p", pimg_view);
					pimg_view.setVisibility(View.VISIBLE);
					mAdBannerView.setVisibility(View.GONE);
				}else{
					pimg_view.setVisibility(View.GONE);
					mAdBannerView.setVisibility(View.VISIBLE);
					List<TagSliderView> tagviewlist=new ArrayList<TagSliderView>();
					for (int i = 0; i < dlist.size(); i++) {
						final Picmlist fileobj = dlist.get(i);
						String title="";
						String imgurl=myapp.getImageAddress()+fileobj.getImgurl()+"?imageMogr2/thumbnail/!75p";
						String url="";
						AdInfo mAdInfo = new AdInfo();
						mAdInfo.setAdvImg(imgurl);
						mAdInfo.setAdvUrl(url);
						mAdInfo.setAdvDesc(title);
						// mAdInfoList and glist are fields appended to on each call, in the same
						// order as tagviewlist, so a banner position points to the same gallery
						// entry.
						mAdInfoList.add(mAdInfo);
						TagSliderView textSliderView = new TagSliderView(this);
						textSliderView.image(imgurl);
						ArrayList<TagInfoModel> tagInfos = new ArrayList<TagInfoModel>();
						List<Tag> taglist=fileobj.getTaglisttemp();
						if(taglist!=null&&taglist.size()>0){
							for(int j=0;j<taglist.size();j++){
								Tag tag=taglist.get(j);
								String direction=tag.getDirection();
								// A null or empty direction defaults to "left".
								if(direction==null||direction.equals("")){
									direction="left";
								}
								String tagtype=tag.getType();
								String content=tag.getTag();
								TagInfoModel infoModel=new TagInfoModel();
								infoModel.tag_name=content;
								// Coordinates arrive as strings. A value Float.valueOf cannot
								// parse throws, and the outer catch then skips the rest of the
								// banner setup.
								infoModel.x=Float.valueOf(tag.getXpostion());
								infoModel.y=Float.valueOf(tag.getYpostion());
								infoModel.direction=direction;
								infoModel.tagtype=tagtype;
								infoModel.pkid=tag.getSourcepkid();
								tagInfos.add(infoModel);
							}
							textSliderView.setTagInfoModels(tagInfos);
						}
						// Tag clicks come back to onTagSliderViewClicked.
						textSliderView.setTagSliderViewListener(this);
						tagviewlist.add(textSliderView);
						GalleryImage galleryImage=new GalleryImage();
						galleryImage.setUrl(imgurl);
						glist.add(galleryImage);
					}
					// Banner clicks are sent to mHandler with what set to AD_ONCLICK; auto play is
					// off and the dots are centred.
					mAdBannerView.setClickFlag(AD_ONCLICK);
					mAdBannerView.setDotPosition("center");
					mAdBannerView.setIsAutoPlay(false);
					mAdBannerView.setTagImageList(tagviewlist);
					mAdBannerView.init(mHandler, mAdInfoList, 20);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			}

	}

	/**
	 * Layout click handler that opens a chat with the post's author.
	 */
	public void showMessage(View v) {
		openMessageDetaile(mainitem.getPfid(),mainitem.getPfname(),mainitem.getHeadimg());
	}

	/**
	 * Toggles the like. Without a login only a toast is shown; otherwise the request's tag tells
	 * the server the current state ("1" liked, "0" not liked).
	 */
	public void clickLike(View v) {
		try {
			if(!myapp.isLogin()){
				makeText("请先登录");
			}else{
				showProgressDialog();
				String url = "http://" + myapp.getIpaddress()
						+ "/customize/control/likeService;jsessionid="
						+ myapp.getSessionId();
				RequestParams params = new RequestParams();
				if (islike) {
					params.put("tag", "1");
				} else {
					params.put("tag", "0");
				}
				params.put("pid", mainitem.getPpkid());
				params.put("gid", mainitem.getPkid());
				params.put("type", "publish");
				params.put("userid", myapp.getPfprofileId());
				TwitterRestClient.get(url, params, new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						if (mypDialog != null) {
							mypDialog.dismiss();
						}
						makeText("网络异常，请稍后重试");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						try {
							JSONObject job = new JSONObject(responseString);
							String tag = job.getString("tag");
							String number = job.getString("number");
							// Reply tag "0" means the post was already liked, so the icon turns
							// red and no event is posted. "1" means the like was added and any
							// other value means it was removed. Both of those post a likeRefresh
							// event carrying index and the new count.
							if (tag.equals("0")) {
								makeText("你已经喜欢过该商品了");
								// applyRotation turns the icon to 90 degrees, the image resource
								// is swapped straight after, and SwapViews turns it back to 0 when
								// that first half ends.
								applyRotation(0, 90);
								like_img.setImageResource(R.drawable.detail_like_icon_red);
								islike = true;
							} else if (tag.equals("1")) {
								makeText("喜欢成功");
								applyRotation(0, 90);
								like_img.setImageResource(R.drawable.detail_like_icon_red);
								islike = true;

								Event.HometItemPayClickEvent event = new Event.HometItemPayClickEvent();
								event.setTag("likeRefresh");
								event.setIndex(index);
								event.setLiketag("1");
								event.setLiknenum(number);
								like_user_number.setText(number+"人喜欢了");
								EventBus.getDefault().post(event);
							} else {
								makeText("你已经不喜欢该商品");
								applyRotation(0, 90);
								like_img.setImageResource(R.drawable.like_icon_grey);
								islike = false;

								Event.HometItemPayClickEvent event = new Event.HometItemPayClickEvent();
								event.setTag("likeRefresh");
								event.setIndex(index);
								event.setLiketag("0");
								event.setLiknenum(number);
								like_user_number.setText(number+"人喜欢了");
								EventBus.getDefault().post(event);
							}

							if (mypDialog != null) {
								mypDialog.dismiss();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							if (mypDialog != null) {
								mypDialog.dismiss();
							}
						}
					}
				});
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Fetches page 1 of the post's comments and keeps at most the first six before loadComment
	 * builds the rows.
	 */
	public void loadCommentData() {
		try {
			String url = "http://" + myapp.getIpaddress()
					+ "/customize/control/getProductDiscuss;jsessionid="
					+ myapp.getSessionId();
			RequestParams params = new RequestParams();
			params.put("type", "pub");
			params.put("pid", mainitem.getPkid());
			params.put("page", "1");
			params.put("pfid",myapp.getPfprofileId());
			TwitterRestClient.get(url, params, new TextHttpResponseHandler() {
				// Failures are ignored here. loadComment is not called, so neither comment rows
				// nor the entry row are added.
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					try {
						JSONArray jarry = new JSONArray(responseString);
						for (int i = 0; i < jarry.length(); i++) {
							JSONObject cjob = jarry.getJSONObject(i);
							CommentList comment = GsonUtils.fromJson(cjob.toString(), CommentList.class);
							clist.add(comment);
							// The break comes after the add, so indices 0 to 5 are kept: a reply
							// of ten comments yields six rows.
							if (i == 5) {
								break;
							}
						}
						loadComment();
					} catch (JSONException e) {
						e.printStackTrace();
						if (mypDialog != null) {
							mypDialog.dismiss();
						}
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Follows or unfollows the author. tag is the action asked for; type "person", the author's
	 * pfid and the post id as gid identify the target.
	 */
	public void getFollowActivity(String tag, String storeid,String type, String pfid,String gid) {
		try {
			showProgressDialog();
			String url = "http://" + myapp.getIpaddress()
					+ "/customize/control/likefollow;jsessionid="
					+ myapp.getSessionId();
			RequestParams params = new RequestParams();
			params.put("tag", tag);
			params.put("storeid", storeid);
			params.put("type", type);
			params.put("userid",myapp.getPfprofileId());
			params.put("gid",gid);
			params.put("pfid",pfid);
			TwitterRestClient.get(url, params, new TextHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					if (mypDialog != null) {
						mypDialog.dismiss();
					}
					makeText("网络异常，请稍后重试");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					try {
						JSONObject cjob = new JSONObject(responseString);
						if (cjob != null) {
							String tag = cjob.getString("tag");
							Event.MyFollowEvent event = new Event.MyFollowEvent();
							// Reply "1" means now following and "2" means unfollowed, and the
							// views are swapped to match. Any other value leaves the views as they
							// are and posts an event with no tag.
							if (tag.equals("1")) {
								event.setTag("followSucce");
								follow_img.setVisibility(View.GONE);
								yfoolow_txt.setVisibility(View.VISIBLE);
							} else if (tag.equals("2")) {
								event.setTag("cancelFollow");
								follow_img.setVisibility(View.VISIBLE);
								yfoolow_txt.setVisibility(View.GONE);
							}
							// The event lets other screens refresh their follow state.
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
	 * Opens SheraDialog as a separate activity with an empty bundle and a bottom slide animation.
	 */
	public void showShare(View v) {
		Intent intent = new Intent(ImageTextDetailedActivity.this,SheraDialog.class);
		Bundle bundle = new Bundle();
		intent.putExtras(bundle);
		startActivity(intent);
		overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
	}

	public void openUserInfo(View v) {
		openUserInfoDetail(mainitem.getPfid());
	}

	/**
	 * First half of the like-icon flip: it rotates like_img from start to end over 500 ms,
	 * accelerating, with the centre taken from the icon's current width and height. fillAfter
	 * holds the end angle until SwapViews starts the second half.
	 */
	private void applyRotation(float start, float end) {
		final float centerX = like_img.getWidth() / 2.0f;
		final float centerY = like_img.getHeight() / 2.0f;
		final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end,
				centerX, centerY, 310.0f, true);
		rotation.setDuration(500);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView());
		like_img.startAnimation(rotation);
	}

	/**
	 * On the end of the first half it posts SwapViews to like_img's queue, so the second animation
	 * starts after the current one has finished.
	 */
	private final class DisplayNextView implements Animation.AnimationListener {
		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			like_img.post(new SwapViews());
		}

		public void onAnimationRepeat(Animation animation) {
		}
	}

	/**
	 * Second half: it rotates from 90 back to 0 over 500 ms, decelerating, so the whole flip takes
	 * about one second.
	 */
	private final class SwapViews implements Runnable {
		public void run() {
			final float centerX = like_img.getWidth() / 2.0f;
			final float centerY = like_img.getHeight() / 2.0f;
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
	 * Pager adapter over pageViews, where each page view carries its image URL as its tag.
	 */
	class GuidePageAdapter extends PagerAdapter {
		private Picasso p;

		private GuidePageAdapter(Context context) {
			p = Picasso.with(context);
		}

		@Override
		public void destroyItem(View v, int position, Object arg2) {
			((ViewPager) v).removeView(pageViews.get(position));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public Object instantiateItem(View v, int position) {
			// The bitmap is requested before the view is attached, sized to imagesize, and set on
			// the view when loading completes.
			setMomentsImage(pageViews.get(position),
					(String) pageViews.get(position).getTag());
			((ViewPager) v).addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View v, Object arg1) {
			// The pages are the views themselves, so an identity comparison matches a page to its
			// object.
			return v == arg1;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// No state is saved, so restoreState has nothing to read.
			return null;
		}

		public void setMomentsImage(final STGVImageView v, String url) {
			ImageLoader.getInstance().loadImage(url, imagesize, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					v.setImageBitmap(loadedImage);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		}
	}

	/**
	 * Opens the related product, passing its pkid as both id and goods id and the current post's
	 * pkid as gid.
	 */
	public void openProductDetail(Realationlist real) {
		ProductInfo pr=new ProductInfo();
		pr.setId(real.getPkid());
		pr.setGoodsid(real.getPkid());
		pr.setImg(real.getImgurl());
		String gid=mainitem.getPkid();
		Intent intent = new Intent(this, ProductDetailedActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtra("product", pr);
		intent.putExtra("gid", gid);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Builds the comment area in a fixed order: fetched comments, then a "more" row when there was
	 * at least one comment, then the comment entry row last. pustCommentData relies on this order
	 * when it inserts rows.
	 */
	public void loadComment() {
		try {
			if (clist != null) {
				for (int i = 0; i < clist.size(); i++) {
					final CommentList com1 = clist.get(i);
					addCommentItem(com1);
				}
				if (clist != null && clist.size() > 0) {
					addCommentMoreItem();
				}
			}
			View convertView2 = LayoutInflater.from(this).inflate(
					R.layout.comment_edit_view_item, null);
			comment_layout.addView(convertView2);
			// Tapping the entry row opens the comment window; sendpfid is not set here.
			convertView2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openCommenWindo();
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Opens the comment input. It shows the overlay, anchors a new AddCommentWindow at the bottom
	 * of main_rlayout, focuses its text field and forces the soft keyboard up.
	 */
	public void openCommenWindo() {
		try {
			addZheGaiView();
			addCommentWindow = new AddCommentWindow(this,
					itemsOnClickForAddComment, etFocusChange);
			// 显示窗口
			addCommentWindow.showAtLocation(
					(View) findViewById(R.id.main_rlayout),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置

			addCommentWindow.addCommentET.requestFocus();
			addCommentWindow.addCommentET.setFocusable(true);
			// A non-empty sendpfid means a comment row was tapped, so the hint names the author
			// being replied to.
			if (sendpfid != null && !sendpfid.equals("")) {
				addCommentWindow.addCommentET.setHint("回复 " + sendpfname);
			}
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
			// Dismissing the window runs dismissWindow, which clears the reply target and removes
			// the overlay.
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
	 * Appends one comment row at the end of comment_layout.
	 */
	public void addCommentItem(final CommentList com1) {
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
			String userimg=myapp.getImageAddress()+com1.getHeadimg();
			ImageLoader.getInstance().displayImage(userimg,user_icon);
			// ifanwser "0" marks a reply. The row then reads author, a grey reply word, then the
			// target name, and both names are HTML-escaped before Html.fromHtml so markup inside a
			// name shows as text. Other values show "author:".
			if (com1.getIfanwser().equals("0")) {
				user_name.setText(Html.fromHtml("<font color='#272727'>"
						+ TextUtils.htmlEncode(String.valueOf(com1.getPfname()))
						+ "</font><font color='#ADADAD'>回复</font><font color='#272727'>"
						+ TextUtils.htmlEncode(String.valueOf(com1.getSedname())) + ":</font>"));
			} else {
				user_name.setText(com1.getPfname()+":");
			}
			send_time.setText(com1.getSendtime());
			comment_text.setText(com1.getContenxt());
			comment_layout.addView(convertView);
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping a row makes its author the reply target before the window opens.
					sendpfid = com1.getPfid();
					sendpfname = com1.getPfname();
					openCommenWindo();
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Same row as the other overload but inserted at the given child index; pustCommentData uses
	 * index 0 to put a new comment on top.
	 */
	public void addCommentItem(final CommentList com1, int index) {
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

			String userimg=myapp.getImageAddress()+com1.getHeadimg();
			ImageLoader.getInstance().displayImage(userimg,user_icon);
			if (com1.getIfanwser().equals("0")) {
				user_name.setText(Html.fromHtml("<font color='#272727'>"
						+ TextUtils.htmlEncode(String.valueOf(com1.getPfname()))
						+ "</font><font color='#ADADAD'>回复</font><font color='#272727'>"
						+ TextUtils.htmlEncode(String.valueOf(com1.getSedname())) + ":</font>"));
			} else {
				user_name.setText(com1.getPfname()+":");
			}
			send_time.setText(com1.getSendtime());
			comment_text.setText(com1.getContenxt());
			comment_layout.addView(convertView, index);
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					sendpfid = com1.getPfid();
					sendpfname = com1.getPfname();
					openCommenWindo();
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Appends the row that opens the full comment list.
	 */
	public void addCommentMoreItem() {
		try {
			View convertView = LayoutInflater.from(this).inflate(
					R.layout.comment_more_view, null);
			comment_layout.addView(convertView);
			convertView.setOnClickListener(new OnClickListener() {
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
	 * Inserts the "more" row at the given child index instead of at the end.
	 */
	public void addCommentMoreItem(int index) {
		try {
			View convertView = LayoutInflater.from(this).inflate(
					R.layout.comment_more_view, null);
			comment_layout.addView(convertView, index);
			convertView.setOnClickListener(new OnClickListener() {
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
	 * Opens the full comment list for this post and passes the post object along.
	 */
	public void openCommentMoreView() {
		Intent intent = new Intent(ImageTextDetailedActivity.this,
				ProductCommentListActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtra("pid", mainitem.getPkid());
		intent.putExtra("type", "pub");
		intent.putExtra("mainitem",mainitem);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * With a loaded post the like list is requested by gid with type "publish"; without one, gid
	 * is empty and type is "product".
	 */
	public void openUserLikeView(View v) {
		try {
			Intent intent = new Intent(ImageTextDetailedActivity.this,
					ProductLikeUserActivity.class);
			Bundle bundle = new Bundle();
			intent.putExtra("pid", "");
			if (mainitem != null) {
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
	 * Clears the reply target so the next comment is top-level, and removes the overlay from
	 * main_rlayout.
	 */
	public void dismissWindow() {
		sendpfid = "";
		sendpfname = "";
		main_rlayout.removeView(zhegaiimgview);
	}

	/**
	 * Only logs focus changes of the comment field.
	 */
	private OnFocusChangeListener etFocusChange = new OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			System.out.println("评论编辑框" + hasFocus);
		}
	};

	/**
	 * Called before each window opens; it is paired with the removal in dismissWindow.
	 */
	public void addZheGaiView() {
		main_rlayout.addView(zhegaiimgview);
	}

	/**
	 * Send button of the comment window; it posts whatever text is in the field.
	 */
	private OnClickListener itemsOnClickForAddComment = new OnClickListener() {
		public void onClick(View v) {
			String commentStr = addCommentWindow.addCommentET.getText().toString();
			pustCommentData(commentStr);
		}
	};

	/**
	 * Posts a comment, or a reply when sendpfid is set, then adds it locally without reloading the
	 * list.
	 */
	public void pustCommentData(final String comment) {
		try {
			if(!myapp.isLogin()){
				makeText("请先登录");
			}else{
				showProgressDialog();
				String url = "http://" + myapp.getIpaddress()
						+ "/customize/control/addDiscuss;jsessionid="
						+ myapp.getSessionId();
				RequestParams params = new RequestParams();
				params.put("content", comment);
				params.put("pkid", mainitem.getPkid());
				params.put("type", "pub");
				params.put("pfid", sendpfid);
				params.put("userid",myapp.getPfprofileId());
				TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						addCommentWindow.dismiss();
						if (mypDialog != null) {
							mypDialog.dismiss();
						}
						makeText("网络异常，请稍后重试");
					}
					@SuppressLint("SimpleDateFormat")
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						try {
							JSONObject cjob = new JSONObject(responseString);
							if (!cjob.equals("error")) {
								// The header shows the server count plus earlier posts from this
								// screen plus one: with getDicussnum "12", the first post shows 13
								// and the second shows 14.
								int count = Integer.valueOf(mainitem.getDicussnum()) + postedCommentCount++;
								comment_number.setText("评论("+(count + 1)+")");
								CommentList com1 = new CommentList();
								com1.setContenxt(comment);
								com1.setHeadimg(myapp.getUserimg());
								com1.setPfname(myapp.getUserName());
								// Pattern "H:m" does not pad, so 9:05 is shown as "9:5".
								SimpleDateFormat format = new SimpleDateFormat("H:m");
								com1.setSendtime("今天 " + format.format(new Date()));
								if (sendpfid != null && !sendpfid.equals("")) {
									com1.setIfanwser("0");
									com1.setSedname(sendpfname);
								} else {
									com1.setIfanwser("1");
									com1.setSedname("");
								}
								addCommentItem(com1, 0);
								// With no listed comments there was no "more" row, so one is
								// inserted after the new comment. With clist empty, itemindex is
								// 1, which places it between the new row at 0 and the entry row.
								if (clist == null || clist.size() == 0) {
									int itemindex = 1;
									if (clist != null) {
										itemindex = clist.size() + 1;
									}
									addCommentMoreItem(itemindex);
								}
								// Adding to clist here means later posts see a non-empty list and
								// do not add a second "more" row.
								clist.add(com1);
							}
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
	 * Uploads the post to Weibo in the background as a multipart POST. It carries the stored
	 * access token, a URL-encoded status made of the title and a share link for pubid, visibility
	 * "0" and temp.jpg as the picture.
	 */
	private class sendWeiboTask extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			Integer resultCode = 0;
			try {
				String fileurl=FileUtils.getThirdSharingPath()+"/temp.jpg";

				String url = "https://upload.api.weibo.com/2/statuses/upload.json";
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(url);
				MultipartEntity mulentity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
				mulentity.addPart("access_token", new StringBody(weiboaccessToken));

				String encodedStatus = URLEncoder.encode(mainitem.getTitle()+ "http://share.example/custom/b2c/view/wap/share/followsharepage.php?pupkid="+ pubid+"&pubid="+pubid, "utf-8");

				mulentity.addPart("status", new StringBody(encodedStatus));
				mulentity.addPart("visible", new StringBody("0"));

				FileBody filebody = new FileBody(new File(fileurl));
				mulentity.addPart("pic", filebody);
				httpPost.setEntity(mulentity);
				HttpResponse response = httpclient.execute(httpPost);
				// Only HTTP 200 counts as success, and the temp picture is then deleted, so a
				// second share needs the detail reloaded first. Any exception leaves resultCode at
				// 0, which onPostExecute reports as a failure.
				if (response.getStatusLine().getStatusCode() == 200) {
					resultCode = 200;
					FileUtils.deleteFile(fileurl);
				} else {
					resultCode = 400;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return resultCode;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Runs on the main thread, so the toast and the dialog can be touched here.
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

	/**
	 * Needs an installed Weibo client that supports the API. With no saved token it starts SSO.
	 * With a token it uploads only when MyApp.compare_date returns 1 for the saved expiry against
	 * now, and otherwise authorizes again.
	 */
	public void shareWeibo() {
		try {
			boolean isInstalledWeibo = sinaAPI.isWeiboAppInstalled();
			boolean isSupport = sinaAPI.isWeiboAppSupportAPI();
			if (isInstalledWeibo && isSupport) {
				weiboaccessToken = share.getString("weiboaccessToken", "");
				if (weiboaccessToken == null|| weiboaccessToken.equals("")) {
					System.out.println("weibosso==" + "没有sso");
					mSsoHandler.authorize(new AuthListener());
				} else {
					showProgressDialog();
					String expiresDate = share.getString("expiresDate", "");
					DateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
					if (MyApp.compare_date(expiresDate, df.format(new Date())) == 1) {
						new sendWeiboTask().execute();
					} else {
						mSsoHandler.authorize(new AuthListener());
					}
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
	 * Receives the SSO result. With a valid session it saves the token and an expiry date, then
	 * starts the upload straight away.
	 */
	class AuthListener implements WeiboAuthListener {
		public void onComplete(Bundle values) {
			Toast.makeText(ImageTextDetailedActivity.this, "成功授权", Toast.LENGTH_LONG).show();
			System.out.println("weibosso==" + values.keySet());
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			if (mAccessToken.isSessionValid()) {
				showProgressDialog();
				System.out.println("weibosso==" + "  uid==" + mAccessToken.getUid());
				// getExpiresTime divided by 60, minus 10: a value of 7200 gives 110 minutes for
				// timeAdding, a ten-minute margin.
				int minute = (int) (mAccessToken.getExpiresTime() / 60) - 10;
				String expiresDate = myapp.timeAdding(minute);
				saveSharedPerferences("weiboaccessToken",mAccessToken.getToken());
				saveSharedPerferences("expiresDate", expiresDate);
				new sendWeiboTask().execute();
			} else {
				String code = values.getString("code");
				String message = "授权失败";
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: "+ code;
				}
			}
		}

		public void onCancel() {
			Toast.makeText(ImageTextDetailedActivity.this, "取消授权",
					Toast.LENGTH_LONG).show();
		}

		public void onWeiboException(WeiboException e) {
			Toast.makeText(ImageTextDetailedActivity.this,
					"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwarded so the SSO handler can finish authorization and call AuthListener.
		super.onActivityResult(requestCode, resultCode, data);
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Shares to QQ using the first picture's full URL, without the thumbnail suffix, and a share
	 * link built from pubid. A null or empty picture list throws, and the catch then skips the
	 * share.
	 */
	public void shareQQ() {
		try {
			Picmlist pitem=mainitem.getPicmlist().get(0);
			String url=myapp.getImageAddress()+pitem.getImgurl();
			final Bundle params = new Bundle();
			params.putInt("req_type", 1);
			params.putString("title", "我有信息分享给你");
			params.putString("summary", mainitem.getTitle());
			params.putString("targetUrl", "http://share.example/custom/b2c/view/wap/share/followsharepage.php?pupkid="+ pubid+"&pubid="+pubid);
			params.putString("imageUrl", url);
			params.putString("appName", "WXH"+ContentUtil.QQAppId);
			mTencent.shareToQQ(this, params, new BaseUIListener() {
				protected void doComplete(JSONObject values) {
					try {
						int ret = values.getInt("ret");
						// A ret of 0 in the SDK's reply means the share went through.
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
	 * Message code the banner uses for picture clicks.
	 */
	private final static int AD_ONCLICK = 0x44;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case AD_ONCLICK:
					// msg.obj holds the banner's 0-based position and the gallery gets it plus
					// one: a click on the third picture (obj "2") opens index 3.
					int position=Integer.parseInt(msg.obj.toString())+1;
					openImageGalleryView(position,glist);
					break;
			}

		}
	};

	/**
	 * The list travels as a Serializable extra, so its GalleryImage entries must be serializable
	 * for the intent to carry them.
	 */
	public void openImageGalleryView(int index,List<GalleryImage> imglist) {
		Intent intent = new Intent(ImageTextDetailedActivity.this,ProductImageGalleryActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtra("index", index);
		intent.putExtra("imglist", (Serializable)imglist);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	/**
	 * WeChat share callback; only success, user cancel and denied auth show a toast.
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
			default:
				break;
		}
	}

	/**
	 * Width in pixels that the text takes with the view's current paint (font size and typeface);
	 * the view does not need to be laid out.
	 */
	public static float getTextViewLength(TextView textView, String text) {
		TextPaint paint = textView.getPaint();
		float textLength = paint.measureText(text);
		return textLength;
	}

	/**
	 * Base QQ callback. onComplete casts the result to JSONObject and passes it to doComplete,
	 * which callers override; errors and cancel show a toast.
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
			Toast.makeText(ImageTextDetailedActivity.this, e.errorMessage,
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(ImageTextDetailedActivity.this, "取消操作",Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Opens the profile screen for the given pfid.
	 */
	public void openUserInfoDetail(String pfid) {
		Intent intent = new Intent(ImageTextDetailedActivity.this,
				UserInfoMainActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtra("pfid", pfid);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Opens a chat with the given user and marks the target role as "profile".
	 */
	public void openMessageDetaile(String pfid,String username,String userimg) {
		Intent intent = new Intent(ImageTextDetailedActivity.this, ChatingDetailedActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtra("username", username);
		intent.putExtra("frompfid", pfid);
		intent.putExtra("userimg", userimg);
		intent.putExtra("torole", "profile");
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Routes a picture tag click by tag type. "brand" opens the tag relation list with the brand's
	 * pkid, and "people" opens the user's profile with pkid as pfid. Anything else opens the tag
	 * relation list by name with type "msg" and no pkid; a null tagtype throws here.
	 */
	@Override
	public void onTagSliderViewClicked(View view, TagInfo info) {
		//根据标签信息跳转到各自对应界面
		if(info.tagtype.equals("brand")){
			Intent intent = new Intent(ImageTextDetailedActivity.this,TagRelationActivity.class);
			Bundle bundle = new Bundle();
			intent.putExtra("tagname",info.bname);
			intent.putExtra("pkid",info.pkid);
			intent.putExtra("type","brand");
			intent.putExtras(bundle);
			startActivity(intent);
		}else if(info.tagtype.equals("people")){
			Intent intent = new Intent(ImageTextDetailedActivity.this,UserInfoMainActivity.class);
			Bundle bundle = new Bundle();
			intent.putExtra("pfid",info.pkid);
			intent.putExtras(bundle);
			startActivity(intent);
		}else{
			Intent intent = new Intent(ImageTextDetailedActivity.this,TagRelationActivity.class);
			Bundle bundle = new Bundle();
			intent.putExtra("tagname",info.bname);
			intent.putExtra("pkid","");
			intent.putExtra("type","msg");
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
}
