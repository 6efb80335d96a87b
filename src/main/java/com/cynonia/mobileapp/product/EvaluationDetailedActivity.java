/*
 * Shows the detail page for one product evaluation and shares that evaluation to Weibo, WeChat
 * chat or Moments, QQ and Qzone. onCreate reads the evaluation, product name and share link from
 * the launching Intent, creates the three share SDK clients, and then initView fills a list header
 * with the reviewer's data and lists the evaluation images below it. initView also downloads the
 * first image and writes it to temp2.jpg in the third-party sharing folder, and later share calls
 * read that file as their thumbnail, or temp.jpg when there are no images. Every share builds its
 * title the same way: the point items joined by single spaces, a space, then the content text.
 * Share results come back through onResp for WeChat, onResponse for Weibo and BaseUIListener for
 * QQ, and each success is logged as a MobclickAgent social event.
 */
package com.cynonia.mobileapp.product;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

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
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.AccessTokenKeeper;
import com.cynonia.mobileapp.util.ContentUtil;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.adapter.EvaluationDetailListAdapter;
import com.cynonia.mobileapp.util.dataobject.AdInfo;
import com.cynonia.mobileapp.util.dataobject.GalleryImage;
import com.cynonia.mobileapp.util.dataobject.evaluationObj;
import com.cynonia.mobileapp.util.dialog.SheraDialog;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.file.FileUtils;
import com.cynonia.mobileapp.util.storage.MyApp;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.social.UMPlatformData;
import com.umeng.analytics.social.UMPlatformData.GENDER;
import com.umeng.analytics.social.UMPlatformData.UMedia;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.bither.util.NativeUtil;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

/**
 * 
 * 产品评价详情。
 *
 */
public class EvaluationDetailedActivity extends SurveyFinalActivity implements
		IWXAPIEventHandler, IWeiboHandler.Response {

	private static final int AD_ONCLICK = 68;

	/**
	 * Root layout of the page; dismissWindow removes the overlay view from this container.
	 */
	@ViewInject(id = R.id.main_rlayout)
	FrameLayout main_rlayout;
	/**
	 * Full-screen tinted view that removes itself from main_rlayout when tapped; the colour string
	 * has an alpha channel, so the content behind it stays visible.
	 */
	private ImageView zhegaiimgview;
	@ViewInject(id = R.id.list_view)
	ListView list_view;
	@ViewInject(id = R.id.head_title_txt)
	TextView head_title_txt;
	/**
	 * The afinal annotation binds a click on this button to openShare; onCreate replaces its icon
	 * with the share icon.
	 */
	@ViewInject(click = "openShare", id = R.id.cart_btn)
	ImageView cart_btn;

	/**
	 * Header view inflated in initView and added above the image rows of list_view; the header
	 * widgets below are looked up inside it.
	 */
	private View hreadView;
	private LinearLayout zuijia_title_icon_layout;
	private ImageView user_img;
	private TextView user_name;
	private TextView user_shuxin;
	private RatingBar ratingbar;
	private TextView date_time_txt;
	private TextView evaluation_title;
	private TextView evaluation_content;
	private ImageView vip_icon_img;
	/**
	 * Evaluation read from the "item" extra in onCreate; initView and every share builder read it,
	 * so it must be present before initView runs.
	 */
	private evaluationObj item;
	private EvaluationDetailListAdapter mAdapter;
	/**
	 * WeChat client created and registered in onCreate; shareWechat and shareWechatMoments send
	 * their requests through it.
	 */
	private IWXAPI wapi;
	private Tencent mTencent;
	/**
	 * Weibo share client created in onCreate; shareWeibo checks whether the Weibo app is installed
	 * and supports the API before sending anything.
	 */
	private IWeiboShareAPI mWeiboShareAPI = null;
	public final String KEY_SHARE_TYPE = "key_share_type";
	public final int SHARE_CLIENT = 1;
	public final int SHARE_ALL_IN_ONE = 2;
	/**
	 * Chooses the Weibo send path: SHARE_CLIENT goes through the installed app only,
	 * SHARE_ALL_IN_ONE also sends the auth info and the saved token; any other value makes
	 * shareWeibo send nothing.
	 */
	private int mShareType = SHARE_CLIENT;
	/**
	 * Product name used in the Weibo webpage title, for example "Tea" gives "【Tea】".
	 */
	private String pname;
	private String shareurl;
	private ArrayList<AdInfo> mAdInfoList = new ArrayList<AdInfo>();

	/**
	 * Order matters here: the layout is set before the injected views are used, the intent extras
	 * are read before initView needs item, and the overlay is built before anything can dismiss
	 * it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The @ViewInject fields are first used on the next lines, so this call has to come before
		// them.
		setContentView(R.layout.evaluation_detailed_view);
		
		head_title_txt.setText("评价详情");
		cart_btn.setImageResource(R.drawable.evaluation_detail_share_icon);
		
		// The "item" extra is cast to evaluationObj, so the caller must put that type under the
		// key, and pname and shareurl are null when absent.
		Intent intent = getIntent();
		item = (evaluationObj) intent.getSerializableExtra("item");
		pname = intent.getStringExtra("pname");
		shareurl = intent.getStringExtra("shareurl");

		
		// 注册这个页面到EventBus
		EventBus.getDefault().register(this);
		
		// QQ client created with the application context; doShareToQQ, doShareToQzone and the
		// no-argument shareQQ all use it.
		mTencent = Tencent.createInstance(ContentUtil.QQAppId,
				getApplicationContext());
		
		wapi = WXAPIFactory.createWXAPI(this, ContentUtil.Wappid);
		wapi.registerApp(ContentUtil.Wappid);
		
		// The share type defaults to SHARE_CLIENT when the Intent carries no "key_share_type" int.
		mShareType = getIntent().getIntExtra(KEY_SHARE_TYPE, SHARE_CLIENT);
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this,
				ContentUtil.weiboappkey);
		mWeiboShareAPI.registerApp(); // 将应用注册到微博客户端
		if (savedInstanceState != null) {
			// Activity 被重新初始化时，接收微博客户端返回的数据
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		}
		
		zhegaiimgview = new ImageView(this);
		zhegaiimgview.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		zhegaiimgview.setBackgroundColor(Color.parseColor("#86222222"));
		// Tapping the dimmed overlay removes it, the same action as a "closediv" event.
		zhegaiimgview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissWindow();
			}
		});
		initView();
	}

	/**
	 * Fills the header from item and sets up the image list; any exception inside is printed and
	 * the steps after it are skipped, so a failure part way leaves the header only partly filled.
	 */
	public void initView() {
		try {
			LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			hreadView = mInflater.inflate(R.layout.evaluation_detailed_hread,
					null);
			// The header is added before setAdapter below; older ListView versions reject headers
			// added after an adapter is set.
			list_view.addHeaderView(hreadView);

			zuijia_title_icon_layout = (LinearLayout) hreadView
					.findViewById(R.id.zuijia_title_icon_layout);
			user_img = (ImageView) hreadView.findViewById(R.id.user_img);
			user_name = (TextView) hreadView.findViewById(R.id.user_name);
			user_shuxin = (TextView) hreadView.findViewById(R.id.user_shuxin);
			ratingbar = (RatingBar) hreadView.findViewById(R.id.ratingbar);
			date_time_txt = (TextView) hreadView
					.findViewById(R.id.date_time_txt);
			evaluation_title = (TextView) hreadView
					.findViewById(R.id.evaluation_title);
			evaluation_content = (TextView) hreadView
					.findViewById(R.id.evaluation_content);
			vip_icon_img = (ImageView) hreadView
					.findViewById(R.id.vip_icon_img);

			// getIsBest is compared with the literal "true", so a value such as "TRUE" or "1"
			// hides the best-evaluation badge.
			if (item.getIsBest().equals("true")) {
				zuijia_title_icon_layout.setVisibility(View.VISIBLE);
			} else {
				zuijia_title_icon_layout.setVisibility(View.GONE);
			}

			// The VIP icon shows only for a numeric level above 1, for example "2" shows it while
			// "1" or "" hides it; a non-numeric value throws and ends initView through the catch.
			if (item.getMember_lv() != null && !item.getMember_lv().equals("")
					&& Integer.valueOf(item.getMember_lv()) > 1) {
				vip_icon_img.setVisibility(View.VISIBLE);
			} else {
				vip_icon_img.setVisibility(View.GONE);
			}

			if (item.getUserimg() != null && !item.getUserimg().equals("")) {
				// Appends a thumbnail query to the stored image path so the image server returns a
				// 100x100 version for the avatar.
				String userimgurl = myapp.getImageAddress() + item.getUserimg()
						+ "?imageMogr2/thumbnail/100x100";
				ImageLoader.getInstance().displayImage(userimgurl, user_img,
						options);
			}

			user_name.setText(item.getUsername());
			user_shuxin.setText(item.getUserAttribute());
			// getGrade is passed straight to the RatingBar, which shows it on its own star scale.
			ratingbar.setRating(item.getGrade());
			date_time_txt.setText(item.getDateTime());

			if (item.getEvaTitel() != null && !item.getEvaTitel().equals("")) {
				evaluation_title.setVisibility(View.VISIBLE);
				evaluation_title.setText(item.getEvaTitel());
			} else {
				evaluation_title.setVisibility(View.GONE);
			}

			evaluation_content.setText(item.getEvaContent());
			
			final List<GalleryImage> glist = item.getEvaImages();

			// Only the first evaluation image is fetched, to serve as the share thumbnail.
			if (glist != null && glist.size() > 0) {
				String url = item.getEvaImages().get(0).getUrl();
				ImageLoader.getInstance().loadImage(url,
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								// The file is written only after the download finishes, so a share
								// started before then reads whatever temp2.jpg already holds.
								String fileurl = FileUtils
										.getThirdSharingPath() + "/temp2.jpg";
								NativeUtil.saveShareImage(loadedImage, 60, fileurl,
										true);
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
						});
			}
			
			// The adapter gets the same image list as glist, so list row N after the header shows
			// image N-1.
			mAdapter = new EvaluationDetailListAdapter(item.getEvaImages(),
					EvaluationDetailedActivity.this,myapp);
			list_view.setAdapter(mAdapter);

			list_view
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Position 0 is the header, so only image rows open the gallery; the
							// list position is passed on unchanged, for example the first image
							// row passes 1.
							if (position > 0) {
								openImageGalleryView(position, glist);
							}
						}
					});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Unregisters from EventBus to pair with the register call in onCreate.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mAdapter.clearImgMemory();
		EventBus.getDefault().unregister(this);// 注销这个页面
	}

	/**
	 * EventBus calls methods named onEventMainThread on the main thread; only the "closediv" tag
	 * closes the overlay, and other tags are ignored.
	 */
	public void onEventMainThread(Event.ProductDetailedImageClickEvent event) {
		if (event.getTag().equals("closediv")) {
			dismissWindow();
		}
	}
	
	/**
	 * 隐藏防护罩
	 * */
	public void dismissWindow() {
		// Removes the overlay from the root layout; the overlay is not re-added here.
		main_rlayout.removeView(zhegaiimgview);
	}

	/**
	 * Does nothing, and shows no message, unless the Weibo app is installed and supports the API.
	 * With SHARE_CLIENT the installed app's API level picks the path: 10351 or higher sends text,
	 * image and webpage together, and lower sends only the webpage.
	 */
	public void shareWeibo(String url) {
		try {
			boolean isInstalledWeibo = mWeiboShareAPI.isWeiboAppInstalled();
			boolean isSupport = mWeiboShareAPI.isWeiboAppSupportAPI();
			if (isInstalledWeibo && isSupport) {
				if (mShareType == SHARE_CLIENT) {
					int weiboSDKVersionCode = mWeiboShareAPI
							.getWeiboAppSupportAPI();
					if (weiboSDKVersionCode >= 10351) {
						sendMultiMessage(url);
					} else {
						sendSingleMessage(url);
					}
				} else if (mShareType == SHARE_ALL_IN_ONE) {
					sendMultiMessage(url);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 
	 * 第三方应用发送请求消息到微博，唤起微博分享界面。 注意：当
	 * {@link IWeiboShareAPI#getWeiboAppSupportAPI()}
	 * >= 10351 时，支持同时分享多条消息，
	 * 同时可以分享文本、图片以及其它媒体资源（网页、音乐、视频、声音中的一种）。
	 * 
	 */
	private void sendMultiMessage(String url) {
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();// 初始化微博的分享消息
		// The share text joins the point items with single spaces and adds the content, for
		// example ["Good","Fast"] and "Nice" give "Good Fast Nice"; without point items it is the
		// content alone.
		List<String> pointlist = item.getPoint_item();
		if (pointlist != null && pointlist.size() > 0) {
			StringBuffer sbf = new StringBuffer();
			for (int j = 0; j < pointlist.size(); j++) {
				if (j == 0) {
					sbf.append(pointlist.get(j));
				} else {
					sbf.append(" " + pointlist.get(j));
				}
			}
			weiboMessage.textObject = getTextObj(sbf.toString() + " "
					+ item.getEvaContent());
		} else {
			weiboMessage.textObject = getTextObj(item.getEvaContent());
		}
		weiboMessage.imageObject = getImageObj();
		weiboMessage.mediaObject = getWebpageObj(url);

		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// The current time in milliseconds serves as the transaction id that identifies this
		// request.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;

		if (mShareType == SHARE_CLIENT) {
			mWeiboShareAPI.sendRequest(this, request);
		} else if (mShareType == SHARE_ALL_IN_ONE) {
			// 带上授权信息和已保存的授权口令发送分享请求
			AuthInfo authInfo = new AuthInfo(this, ContentUtil.weiboappkey,
					ContentUtil.REDIRECT_URL, ContentUtil.SCOPE);
			// Uses the token saved by AccessTokenKeeper, or an empty string when none is stored,
			// and saves the refreshed token once the SDK reports that authorization is complete.
			Oauth2AccessToken accessToken = AccessTokenKeeper
					.readAccessToken(getApplicationContext());
			String token = "";
			if (accessToken != null) {
				token = accessToken.getToken();
			}
			mWeiboShareAPI.sendRequest(this, request, authInfo, token,
					new WeiboAuthListener() {
						@Override
						public void onWeiboException(WeiboException arg0) {
						}

						@Override
						public void onComplete(Bundle bundle) {
							Oauth2AccessToken newToken = Oauth2AccessToken
									.parseAccessToken(bundle);
							AccessTokenKeeper.writeAccessToken(
									getApplicationContext(), newToken);
							Toast.makeText(
									getApplicationContext(),
									"onAuthorizeComplete token = "
											+ newToken.getToken(),
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onCancel() {
						}
					});
		}
	}

	/**
	 * 
	 * 第三方应用发送请求消息到微博，唤起微博分享界面。
	 * 
	 * @see {@link #sendMultiMessage} 注意：当
	 *      {@link IWeiboShareAPI#getWeiboAppSupportAPI()} >= 10351 时，支持同时分享多条消息，
	 *      同时可以分享文本、图片以及其它媒体资源（网页、音乐、视频、声音中的一种）。
	 */
	private void sendSingleMessage(String url) {

		// 1. 初始化微博的分享消息
		WeiboMessage weiboMessage = new WeiboMessage();
		// Only a webpage object is sent on this older path, with no text or image object.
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
	private TextObject getTextObj(String text) {
		TextObject textObject = new TextObject();
		textObject.text = text;
		return textObject;
	}

	/**
	 * 创建图片消息对象。
	 * 
	 * @return 图片消息对象。
	 */
	private ImageObject getImageObj() {
		ImageObject imageObject = new ImageObject();

		// Uses temp2.jpg, the file initView writes from the first image, when the evaluation has
		// images, and temp.jpg otherwise.
		List<GalleryImage> glist = item.getEvaImages();
		String fileurl = FileUtils.getThirdSharingPath() + "/temp.jpg";
		if (glist != null && glist.size() > 0) {
			fileurl = FileUtils.getThirdSharingPath() + "/temp2.jpg";
		}

		Bitmap bitmap = MyApp.getLoacalBitmap(fileurl);
		imageObject.setImageObject(bitmap);

		return imageObject;
	}

	/**
	 * 创建多媒体（网页）消息对象。(可以单独使用)
	 * 
	 * @return 多媒体（网页）消息对象。
	 */
	private WebpageObject getWebpageObj(String url) {
		WebpageObject mediaObject = new WebpageObject();
		// A fresh GUID identifies each webpage object.
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = "【" + pname + "】";
		mediaObject.description = "";
		// The webpage thumbnail always comes from temp.jpg through getLoacalBitmap2, even when
		// temp2.jpg exists.
		String fileurl = FileUtils.getThirdSharingPath() + "/temp.jpg";
		Bitmap bitmap = MyApp.getLoacalBitmap2(fileurl);
		mediaObject.setThumbImage(bitmap);
		mediaObject.actionUrl = url;
		mediaObject.defaultText = "Webpage 默认文案";
		return mediaObject;
	}

	/**
	 * 分享到微信好友
	 * */
	public void shareWechat(String url) {
		// Sends the share link as a WeChat webpage message to a chat, using the same title text as
		// the Weibo share and the same thumbnail file choice as getImageObj. When WeChat is
		// missing or does not support the API, a toast explains which case applies; the result
		// comes back later through onResp.
		try {
			DecimalFormat df = new DecimalFormat("0.#");

			// 检测微信是否已经安装
			boolean isInstallted = wapi.isWXAppInstalled();

			// 检查微信版本是否支持
			boolean isSupport = wapi.isWXAppSupportAPI();

			if (isInstallted && isSupport) {
				// 初始化一个分享到微信时的 WXWebpageObject 对象
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = url;
				WXMediaMessage msg = new WXMediaMessage(webpage);

				List<String> pointlist = item.getPoint_item();
				if (pointlist != null && pointlist.size() > 0) {
					StringBuffer sbf = new StringBuffer();
					for (int j = 0; j < pointlist.size(); j++) {
						if (j == 0) {
							sbf.append(pointlist.get(j));
						} else {
							sbf.append(" " + pointlist.get(j));
						}
					}
					msg.title = sbf.toString() + " " + item.getEvaContent();
				} else {
					msg.title = item.getEvaContent();
				}

				msg.description = "";

				List<GalleryImage> glist = item.getEvaImages();
				// Thumbnail source: temp2.jpg when the evaluation has images, otherwise temp.jpg.
				String fileurl = FileUtils.getThirdSharingPath()
						+ "/temp.jpg";
				if (glist != null && glist.size() > 0) {
					fileurl = FileUtils.getThirdSharingPath()
							+ "/temp2.jpg";
				}

				msg.thumbData = ContentUtil
						.bmpToByteArray(
								MyApp.getLoacalBitmap(fileurl)
								, true);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = ContentUtil.buildTransaction("webpage");
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneSession;// 分享到微信好友
				wapi.sendReq(req);

			} else if (!isInstallted) {
				makeText("您还没有安装微信客户端，请先安装哦~");
			} else if (!isSupport) {
				makeText("您目前的微信版本不支持哦~");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 分享到微信朋友圈
	 * */
	public void shareWechatMoments(String url) {
		// Same message as shareWechat, but sent to the Moments timeline scene instead of a chat.
		try {
			DecimalFormat df = new DecimalFormat("0.#");
			// 检测微信是否已经安装
			boolean isInstallted = wapi.isWXAppInstalled();

			// 检查微信版本是否支持
			boolean isSupport = wapi.isWXAppSupportAPI();

			if (isInstallted && isSupport) {
				// 初始化一个分享到微信时的 WXWebpageObject 对象
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = url;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				
				List<String> pointlist = item.getPoint_item();
				if (pointlist != null && pointlist.size() > 0) {
					StringBuffer sbf = new StringBuffer();
					for (int j = 0; j < pointlist.size(); j++) {
						if (j == 0) {
							sbf.append(pointlist.get(j));
						} else {
							sbf.append(" " + pointlist.get(j));
						}
					}
					msg.title = sbf.toString() + " " + item.getEvaContent();
				} else {
					msg.title = item.getEvaContent();
				}
				msg.description = "";

				List<GalleryImage> glist = item.getEvaImages();
				String fileurl = FileUtils.getThirdSharingPath()
						+ "/temp.jpg";
				if (glist != null && glist.size() > 0) {
					fileurl = FileUtils.getThirdSharingPath()
							+ "/temp2.jpg";
				}

				msg.thumbData = ContentUtil
						.bmpToByteArray(
								MyApp.getLoacalBitmap(fileurl)
								, true);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = ContentUtil.buildTransaction("webpage");
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				wapi.sendReq(req);

			} else if (!isInstallted) {
				makeText("您还没有安装微信客户端，请先安装哦~");
			} else if (!isSupport) {
				makeText("您目前的微信版本不支持哦~");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// 分享到QQ好友
	public void shareQQ(String url) {
		// Builds the QQ share bundle; unlike the WeChat and Weibo shares, the image is the first
		// evaluation image's remote URL rather than a local file, and no image is sent when the
		// evaluation has none.
		try {

			DecimalFormat df = new DecimalFormat("0.#");
			Bundle params = new Bundle();
			params.putInt("req_type", 1);

			params.putString("summary", "");

			List<String> pointlist = item.getPoint_item();
			if (pointlist != null && pointlist.size() > 0) {
				StringBuffer sbf = new StringBuffer();
				for (int j = 0; j < pointlist.size(); j++) {
					if (j == 0) {
						sbf.append(pointlist.get(j));
					} else {
						sbf.append(" " + pointlist.get(j));
					}
				}
				params.putString("title", sbf.toString()
						+ " " + item.getEvaContent());
			} else {
				params.putString("title",
						item.getEvaContent());
			}

			params.putString("targetUrl", url);

			final List<GalleryImage> glist = item.getEvaImages();

			if (glist != null && glist.size() > 0) {
				params.putString("imageUrl",
						glist.get(0).getUrl());
			}

			params.putString("appName", "DemoShop");

			doShareToQQ(params);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Posts the QQ call to the main thread handler, so the share dialog opens on the UI thread
	 * whichever thread calls this.
	 */
	private void doShareToQQ(final Bundle params) {
		ThreadManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				mTencent.shareToQQ(EvaluationDetailedActivity.this, params,
						new BaseUIListener() {
							@Override
							protected void doComplete(JSONObject values) {
								try {
									// A "ret" of 0 counts as success: the share is logged with the
									// member id, using the nickname or the account name when the
									// nickname is empty.
									int ret = values.getInt("ret");
									if (ret == 0) {
										UMPlatformData platform = new UMPlatformData(
												UMedia.TENCENT_QQ, myapp
														.getMemberid());
										platform.setGender(GENDER.MALE);
										if (!TextUtils.isEmpty(myapp
												.getNickname())) {
											platform.setName(myapp
													.getNickname());
										} else {
											platform.setName(myapp
													.getMyaccount());
										}
										MobclickAgent.onSocialEvent(
												EvaluationDetailedActivity.this,
												platform);

										makeText("分享成功");
									} else {
										makeText("分享失败");
									}
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						});
			}
		});

	}

	/**
	 * Shows a toast first, then sends every evaluation image URL in order as the Qzone image list,
	 * which is empty when the evaluation has no images.
	 */
	private void shareToQzone(String url) {
		try {
			DecimalFormat df = new DecimalFormat("0.#");

			final Bundle params = new Bundle();
			makeText("qq空间分享");
			params.putInt("req_type", 1);
			List<String> pointlist = item.getPoint_item();
			if (pointlist != null && pointlist.size() > 0) {
				StringBuffer sbf = new StringBuffer();
				for (int j = 0; j < pointlist.size(); j++) {
					if (j == 0) {
						sbf.append(pointlist.get(j));
					} else {
						sbf.append(" " + pointlist.get(j));
					}
				}
				params.putString("title", sbf.toString()
						+ " " + item.getEvaContent());
			} else {
				params.putString("title",
						item.getEvaContent());
			}
			params.putString("targetUrl", url);

			ArrayList<String> imagelist = new ArrayList<String>();

			final List<GalleryImage> glist = item.getEvaImages();

			if (glist != null && glist.size() > 0) {
				for (int i = 0; i < glist.size(); i++) {
					imagelist.add(glist.get(i).getUrl());
				}
			}

			params.putStringArrayList("imageUrl",
					imagelist);

			doShareToQzone(params);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Same main-thread posting and "ret" handling as doShareToQQ, but for Qzone, logged under the
	 * Qzone media type.
	 */
	private void doShareToQzone(final Bundle params) {
		ThreadManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				mTencent.shareToQzone(EvaluationDetailedActivity.this, params,
						new BaseUIListener() {
							@Override
							protected void doComplete(JSONObject values) {
								try {
									int ret = values.getInt("ret");
									if (ret == 0) {
										UMPlatformData platform = new UMPlatformData(
												UMedia.TENCENT_QZONE, myapp
														.getMemberid());
										platform.setGender(GENDER.MALE);
										if (!TextUtils.isEmpty(myapp
												.getNickname())) {
											platform.setName(myapp
													.getNickname());
										} else {
											platform.setName(myapp
													.getMyaccount());
										}
										MobclickAgent.onSocialEvent(
												EvaluationDetailedActivity.this,
												platform);

										makeText("分享成功");
									} else {
										makeText("分享失败");
									}
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						});

			}
		});
	}

	/**
	 * Base QQ listener: onComplete casts the response to JSONObject and passes it to doComplete,
	 * which subclasses override; errors show the SDK's error message, and a cancel shows a cancel
	 * toast.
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
			Toast.makeText(EvaluationDetailedActivity.this, e.errorMessage,
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(EvaluationDetailedActivity.this, "取消操作",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Overload with a fixed title, summary and target link that calls shareToQQ directly on the
	 * calling thread, without the main-thread posting that doShareToQQ does.
	 */
	public void shareQQ() {
		try {
			Bundle params = new Bundle();
			params.putInt("req_type", 1);
			params.putString("title", "我有一样不错的产品分享给你");
			params.putString("summary", "我分享这个不错的产品给你！");
			params.putString("targetUrl",
					"http://share.example/custom/b2c/view/wap/share/sharepage.php?goodsId=");
			params.putString("appName", "WXH" + ContentUtil.QQAppId);
			mTencent.shareToQQ(this, params, new BaseUIListener() {
				@Override
				protected void doComplete(JSONObject values) {
					try {
						int ret = values.getInt("ret");
						if (ret == 0) {
							UMPlatformData platform = new UMPlatformData(
									UMedia.TENCENT_QQ,
									myapp.getMemberid());
							platform.setGender(GENDER.MALE);
							if (!TextUtils.isEmpty(myapp.getNickname())) {
								platform.setName(myapp.getNickname());
							} else {
								platform.setName(myapp
										.getMyaccount());
							}
							MobclickAgent.onSocialEvent(
									EvaluationDetailedActivity.this, platform);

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

	@Override
	public void onReq(BaseReq req) {

	}

	/**
	 * WeChat result handler: ERR_OK logs the share under UMedia.WEIXIN_FRIENDS and shows success,
	 * cancel and auth-denied show their own toasts, and any other code shows nothing.
	 */
	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			UMPlatformData platform = new UMPlatformData(
					UMedia.WEIXIN_FRIENDS, myapp.getMemberid());
			platform.setGender(GENDER.MALE);
			if (!TextUtils.isEmpty(myapp.getNickname())) {
				platform.setName(myapp.getNickname());
			} else {
				platform.setName(myapp.getMyaccount());
			}
			MobclickAgent.onSocialEvent(EvaluationDetailedActivity.this,
					platform);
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
	 * 打开分享窗口
	 * 
	 * @param v
	 */
	public void openShare(View v) {
		// Opens the share dialog activity with tag "evaluation" and slides it up from the bottom.
		Intent intent = new Intent(this, SheraDialog.class);//传递到弹出的分享窗口
		intent.putExtra("tag", "evaluation");
		startActivity(intent);
		overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
	}


	/**
	 * 打开图集
	 * 
	 * @param index
	 * @param imglist
	 */
	public void openImageGalleryView(int index, List<GalleryImage> imglist) {
		// Passes the position and the image list to the gallery; the list is cast to Serializable,
		// so the runtime list type has to be serializable or the cast throws.
		Intent intent = new Intent(this, ProductImageGalleryActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtra("index", index);
		intent.putExtra("imglist", (Serializable) imglist);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Weibo result handler: success shows a toast and logs the share under UMedia.SINA_WEIBO,
	 * cancel and failure show toasts with the failure including the SDK's message, and other codes
	 * are ignored.
	 */
	@Override
	public void onResponse(BaseResponse baseResp) {
		switch (baseResp.errCode) {
		case com.sina.weibo.sdk.constant.WBConstants.ErrorCode.ERR_OK:
			makeText("微博分享成功");
			UMPlatformData platform = new UMPlatformData(
					UMedia.SINA_WEIBO, myapp.getMemberid());
			platform.setGender(GENDER.MALE);
			if (!TextUtils.isEmpty(myapp.getNickname())) {
				platform.setName(myapp.getNickname());
			} else {
				platform.setName(myapp.getMyaccount());
			}
			MobclickAgent.onSocialEvent(EvaluationDetailedActivity.this,
					platform);
			break;
		case com.sina.weibo.sdk.constant.WBConstants.ErrorCode.ERR_CANCEL:
			makeText("取消微博分享");
			break;
		case com.sina.weibo.sdk.constant.WBConstants.ErrorCode.ERR_FAIL:
			makeText("微博分享失败" + "Error Message: " + baseResp.errMsg);
			break;
		}
	}

}
