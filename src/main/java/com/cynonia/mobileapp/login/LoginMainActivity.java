/*
 * Runs the login screen. It offers a name and password login, which demands an image code after
 * three reported failures, plus QQ, WeChat and Weibo sign-in. Each third-party path gets a token
 * from its SDK, fetches the user's nickname, id and avatar from that service's web API, and hands
 * them to openBindingCell. openBindingCell asks the app's own server whether the account is known,
 * then either calls thirdPartyLogin or opens BindingCellPhoneActivity. Some steps arrive as
 * EventBus Event.OtherLogin posts, so the activity registers in onCreate and unregisters in
 * onDestroy. loginEmpower stores the server's profile reply in myapp and shared preferences before
 * calling showMainTabView.
 */
package com.cynonia.mobileapp.login;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.AccessTokenKeeper;
import com.cynonia.mobileapp.util.ContentUtil;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.http.TwitterRestClient;
import com.cynonia.mobileapp.util.storage.MyApp;
import com.cynonia.mobileapp.util.textview.Code;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handler.Callback is met by handleMessage, and IWXAPIEventHandler receives WeChat SDK callbacks
 * through onReq and onResp once wapi.handleIntent is given this activity.
 */
public class LoginMainActivity extends SurveyFinalActivity implements Handler.Callback,IWXAPIEventHandler{
	
	/**
	 * With afinal's ViewInject, id binds the field to that view and click names a method of this
	 * activity to run on tap; here that is codeImageClick.
	 */
	@ViewInject(click = "codeImageClick", id = R.id.iv_showCode)
	ImageView iv_showCode;
	@ViewInject(id = R.id.verification_code_layout)
	LinearLayout verification_code_layout;
	@ViewInject(id = R.id.verification_code)
	EditText verification_code;
	@ViewInject(click = "openCloseText", id = R.id.close_img)
	ImageView close_img;
	@ViewInject(click = "openShwo", id = R.id.show_txt)
	TextView show_txt;
	
	/**
	 * Holds the value read from Code right after each new image is drawn. Once errorsize has
	 * reached 3, the typed code is compared with it ignoring case. It stays null until the first
	 * image is made.
	 */
	private String realCode;
	
	@ViewInject(id = R.id.login_button)
	Button login_button;
	@ViewInject(id = R.id.head_string_txt)
	TextView head_string_txt;
	@ViewInject(id = R.id.loginName)
	EditText loginName;
	@ViewInject(id = R.id.password)
	EditText password;
	@ViewInject(id = R.id.head_title_txt)
	TextView head_title_txt;
	@ViewInject(id=R.id.iv_guide_picture)
	ImageView ivGuidePicture;
	@ViewInject(click="openForgetPassword",id=R.id.forget_password_txt)
	TextView forget_password_txt;
	private LocationManager locationManager;
	private int heightPixels;
	private File mCurrentPhotoFile;
	private static final int CAMERA_WITH_DATA = 3023;
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	private static final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory() + "/DCIM/Camera");
	
	private Tencent mTencent;
	private QQAuth  mQQAuth;
	
	private IWXAPI wapi;
	private final String SCOPE = "get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,upload_photo,"
			+ "add_share,add_topic,list_album,upload_pic,add_album,set_user_face,get_vip_info,get_vip_rich_info,"
			+ "get_intimate_friends_weibo,match_nick_tips_weibo";
	
	private Oauth2AccessToken mAccessToken;
	private SsoHandler mSsoHandler;
	private AuthInfo mAuthInfo;// 创建微博实例
	private IWeiboShareAPI mWeiboShareAPI = null;
	private boolean pawIsShow = false;
	/**
	 * Counts loginError events received. It only ever increases in this class. From 3 on, the
	 * captcha row is shown and every password login needs a matching code.
	 */
	private int errorsize=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_login);
		// The injected header views are used only after setContentView, so that call must stay
		// first.
		head_string_txt.setVisibility(View.VISIBLE);
		head_string_txt.setText(R.string.vip_creates6);
		head_title_txt.setText(R.string.login_info);
		head_title_txt.setTextColor(getResources().getColor(R.color.mainC));
		EventBus.getDefault().register(this);
		mTencent=Tencent.createInstance(ContentUtil.QQAppId, this.getApplicationContext());
		mQQAuth=QQAuth.createInstance(ContentUtil.QQAppId, this.getApplicationContext());
		// The app id is registered before handleIntent. If this activity was started by a WeChat
		// response intent, handleIntent routes it to onResp, which starts the token exchange.
		wapi=WXAPIFactory.createWXAPI(this, ContentUtil.Wappid, true);
		wapi.registerApp(ContentUtil.Wappid);
		wapi.handleIntent(getIntent(), this);
		
		// The share API is used only to check that the Weibo client is installed and supports the
		// API. SSO itself goes through mSsoHandler, built from mAuthInfo.
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, ContentUtil.weiboappkey);
        mAuthInfo = new AuthInfo(this, ContentUtil.weiboappkey, ContentUtil.REDIRECT_URL, ContentUtil.SCOPE);
        mSsoHandler = new SsoHandler(LoginMainActivity.this, mAuthInfo);
        
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		heightPixels = dm.heightPixels;
		initView();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Pairs with the register call in onCreate, so EventBus stops delivering Event.OtherLogin
		// to a destroyed activity.
		EventBus.getDefault().unregister(this);
	}
	
	public void initView() {
		try{
			login_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// When isNetworkVailable returns false, the click does nothing further here.
					boolean b= isNetworkVailable(LoginMainActivity.this);
					if(b){
					EditText loginname=(EditText)findViewById(R.id.loginName);
					EditText pasw=(EditText)findViewById(R.id.password);
					String lname=loginname.getText().toString();
					
					String paw=pasw.getText().toString();
					// Only an empty password gets a message. A name or password of one character
					// falls through both branches with no feedback, because both must be longer
					// than 1.
					if (TextUtils.isEmpty(paw)) {
						makeText("请输入密码");
					}else if(lname.length()>1&&paw.length()>1){
						// After three reported failures the typed code must equal realCode
						// ignoring case, so abcd matches ABCD. An empty field and a wrong code get
						// different messages, and no request is sent in either case.
						if (errorsize>=3) {
							String code = verification_code.getText().toString();
							if (code.equalsIgnoreCase(realCode)) {
								showProgressDialog();
								userlogin2(lname,paw,"logni");
							} else {
								if (TextUtils.isEmpty(code)) {
									makeText("请输入验证码");
								} else {
									makeText("验证码不正确");
								}
							}
						}else {
							showProgressDialog();
							userlogin2(lname,paw,"logni");
						}
						
					}
					}
				}
			});
			head_string_txt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openZhuCheView();
				}
			});
			// The watcher only restyles the login button and toggles the clear icon; clicks are
			// still handled whatever the length.
			loginName.addTextChangedListener(new EditChangedListener());
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	/**
	 * Opens RegisterAction with an empty extras bundle; it is reached by tapping head_string_txt.
	 */
	public void openZhuCheView(){
		Intent intent = new Intent();
		intent.setClass(this, RegisterAction.class);
		Bundle bundle = new Bundle();
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**
	 * The progress dialog is shown only when SSO is actually started, and the result returns
	 * through onActivityResult and mSsoHandler into AuthListener. If the client is missing, the
	 * install message is shown rather than the version message.
	 */
	public void openWeibologin(View v){
		try{
			boolean isInstalledWeibo = mWeiboShareAPI.isWeiboAppInstalled();
			boolean isSupport=mWeiboShareAPI.isWeiboAppSupportAPI();
			if(isInstalledWeibo&&isSupport){
				showProgressDialog();
				mSsoHandler.authorizeClientSso(new AuthListener());
			}else if(!isInstalledWeibo){
				makeText("您还没有安装微博客户端，请先安装哦~");
			}else if(!isSupport){
				makeText("您目前的微博版本不支持哦~");
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Sends a SendAuth request with scope snsapi_userinfo. The returned code reaches
	 * loadAccessTokenData either through onResp or as a WechatLogin event.
	 */
	public void openWeixinlogin(View v){
		try{
			boolean isInstallted=wapi.isWXAppInstalled();
			boolean isSupport=wapi.isWXAppSupportAPI();
			if(isInstallted&&isSupport){
				showProgressDialog();
				SendAuth.Req req =new SendAuth.Req();
				req.scope="snsapi_userinfo";
				req.state = "wechat_sdk_demo";
				wapi.sendReq(req);
			}else if(!isInstallted){
				makeText("您还没有安装微信客户端，请先安装哦~");
			}else if(!isSupport){
				makeText("您目前的微信版本不支持哦~");
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	/**
	 * Shows the progress dialog and posts a closeMain event before anything else. With no valid QQ
	 * session it starts mQQAuth.login, and updateUserInfo runs on completion. With a valid session
	 * it logs out first and then calls updateUserInfo, which checks isSessionValid again before
	 * fetching.
	 */
	public void openQQlogin(View v){
		try{
			showProgressDialog();
			Event.HometClassBtnClickEvent event = new Event.HometClassBtnClickEvent();
			event.setTag("closeMain");
			EventBus.getDefault().post(event);
			if(!mQQAuth.isSessionValid()){
				IUiListener listener=new BaseUIListener(){
					@Override
					protected void doComplete(JSONObject values) {
						updateUserInfo();
					}
				};
				mQQAuth.login(this, "all", listener);
			}else {
				mQQAuth.logout(this);
				updateUserInfo();
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		default:
			return false;
		}
	}
	
	/**
	 * Adapts the QQ SDK listener: onComplete casts the result to JSONObject and hands it to
	 * doComplete, which subclasses override. Errors and cancel show a toast and dismiss mypDialog
	 * when it is set.
	 */
	public class BaseUIListener implements IUiListener{
		
		@Override
		public void onComplete(Object arg0) {
			doComplete((JSONObject) arg0);
		}
		
		protected void doComplete(JSONObject obj) {
		}
		
		@Override
		public void onError(UiError arg0) {
			Toast.makeText(LoginMainActivity.this, arg0.errorMessage, Toast.LENGTH_SHORT).show();
			if (mypDialog!=null) {
				mypDialog.dismiss();
			}
		}
		@Override
		public void onCancel() {
			Toast.makeText(LoginMainActivity.this, "取消操作", Toast.LENGTH_SHORT).show();
			if (mypDialog!=null) {
				mypDialog.dismiss();
			}
			
		}
		
	}
	
	/**
	 * The session is checked on mQQAuth, but the token, open id and app id are read from
	 * mTencent's QQToken. Nothing happens when mQQAuth is null or its session is not valid.
	 */
	private void updateUserInfo() {
		if (mQQAuth != null && mQQAuth.isSessionValid()) {
			QQToken qqToken = mTencent.getQQToken();
			String token = qqToken.getAccessToken();
			String openid = qqToken.getOpenId();
			String appid = qqToken.getAppId();
			getUserInfo(token,appid,openid);
		}
	}
	
	/**
	 * Turns the three values into a query string with MyApp.addParam2 and runs LoadMoreTask. The
	 * request therefore runs off the main thread, and the result continues in onPostExecute.
	 */
	private void getUserInfo(String token,String appid,String openid){
		Map<String,String> params = new HashMap<String, String>();
		params.put("access_token", token);
		params.put("oauth_consumer_key", appid);
		params.put("openid", openid);
		String pstr= MyApp.addParam2(params);
		String url = "http://" + getString(R.string.qq_graph_host) + "/user/get_user_info?"+pstr;
		LoadMoreTask task = new LoadMoreTask(this);
		task.execute(url);
	}
	
	/**
	 * Posts the third-party identity to the app server's loginEmpower endpoint, together with the
	 * business and store ids held by myapp. It is reached from the loginEmpower event with an
	 * empty phone number.
	 */
	public void loginEmpower(String uName,final String openId,final String loginType,String phonnumber,final String userimg){
		try{
			String url="http://"+myapp.getIpaddress()+"/customize/control/loginEmpower";
			RequestParams params=new RequestParams();
			params.add("uName",uName);
			params.add("openId",openId);
			params.add("loginType",loginType);
			params.add("bid",myapp.getBusinessid());
			params.add("storeid",myapp.getAppstoreid());
			params.add("email","test@email.com");
			params.add("phonnumber",phonnumber);
			params.add("isService", "0");
			TwitterRestClient.post(url, params, new TextHttpResponseHandler(){
				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2,
						Throwable arg3) {
					if (mypDialog!=null) {
						mypDialog.dismiss();
					}
					makeText(getString(R.string.login_lable_7));
				}
				@Override
				public void onSuccess(int arg0, Header[] arg1, String arg2) {
					JSONObject jobj;
					try {
						jobj = new JSONObject(arg2);
						if (jobj != null) {
							// The stored account name joins the login type and open id with an
							// underscore; loginType QQ and openId 42 give QQ_42.
							String lname = loginType+"_"+openId;
							String paw = "123456";
							// Only tag Success stores the profile, and any other tag shows
							// login_lable_6. A missing tag key throws JSONException, which is only
							// printed.
							String tag = (String) jobj.get("tag");
							if (tag.equals("Success")) {
								
								String storeid = jobj.getString("storeid");
								// An empty storeid keeps the store id already held by myapp.
								if (!storeid.equals("")) {
									myapp.setAppstoreid(storeid);
								}
								
								String upmenustate=jobj.getString("upmenustate");
								myapp.setUpMenuState(upmenustate);
								saveSharedPerferences("upmenustate", upmenustate);
								
								String sessionid = jobj.getString("sessionid");
								myapp.setSessionId(sessionid);
								String profileid = jobj.getString("profileid");
								myapp.setPfprofileId(profileid);
								String email = jobj.getString("email");
								
								saveSharedPerferences("email", email);
								saveSharedPerferences("sessionid", sessionid);
								saveSharedPerferences("sessionidnfc",sessionid);
								myapp.setUserNameId(profileid);
								
								if(jobj.has("userimg")){
									String userimg1 = jobj.getString("userimg");
									myapp.setUserimg(userimg1);
								}
								// Each getString below throws if its key is missing. That jumps to
								// the catch after earlier values are already stored and skips
								// showMainTabView. accesstoken, memberid and userimg are read only
								// when present.
								String username = jobj.getString("username");
								String sex = jobj.getString("sex");
								String area = jobj.getString("area");
								String signature = jobj.getString("signature");
								String thembgurl = jobj.getString("thembgurl");
								String companyid = jobj.getString("companyid");
								String gradeid = jobj.getString("gradeid");
								String roletype = jobj.getString("roletype");
								String adescription = jobj.getString("adescription");
								String pfbgimg = jobj.getString("pfbgimg");
								String gender=jobj.getString("gender");
								String phoneNum=jobj.getString("phoneNum");
								String address=jobj.getString("address");
								String lable=jobj.getString("lable");
								String lablejson=jobj.getString("lablejson");
								if (jobj.has("accesstoken")) {
									myapp.setAccesstoken(jobj.getString("accesstoken"));
								}
								if(jobj.has("memberid")){
									myapp.setMemberid(jobj.getString("memberid"));
								}
								myapp.setMyaccount(lname);
								myapp.setUserName(username);
								myapp.setMysex(sex);
								myapp.setMyarea(area);
								myapp.setMySignature(signature);
								myapp.setCompanyid(companyid);
								myapp.setGradeid(gradeid);
								// A non-empty userimg argument overrides the userimg from the
								// reply set above.
								if (!TextUtils.isEmpty(userimg)) {
									myapp.setUserimg(userimg);
								}
								myapp.setRoletype(roletype);
								myapp.setUserbgimg(pfbgimg);
								myapp.setAdescription(adescription);
								myapp.setGender(gender);
								myapp.setPhoneNum(phoneNum);
								myapp.setAddress(address);
								myapp.setLable(lable);
								myapp.setLablejson(lablejson);
								saveSharedPerferences("user", lname);
								saveSharedPerferences("pwa", MyApp.passwordDigest(paw));
								saveSharedPerferences("username", username);
								saveSharedPerferences("sex", sex);
								saveSharedPerferences("area", area);
								saveSharedPerferences("signature", signature);
								saveSharedPerferences("thembgurl", thembgurl);
								saveSharedPerferences("companyid",companyid);
								
								// A null or empty companyid calls setIsServer(false); any other
								// value calls setIsServer(true).
								if(companyid==null||companyid.equals("")){
									myapp.setIsServer(false);
								}else{
									myapp.setIsServer(true);
								}
								
								makeText(getString(R.string.login_lable_3) + " "
										+ lname + " "
										+ getString(R.string.login_lable_4));
								
								showMainTabView();
							} else {
								makeText(getString(R.string.login_lable_6));
							}
						} else {
							makeText(getString(R.string.login_lable_7));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				
				}});
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	@Override
	public void onReq(BaseReq req) {
		// Incoming WeChat requests are not acted on; only responses move the login forward.
		Bundle bundle = new Bundle();
	}
	@Override
	public void onResp(BaseResp response) {
		Bundle bundle = new Bundle();
		// Only ERR_OK is handled, and other codes are ignored. The response is copied into a
		// Bundle and rebuilt as SendAuth.Resp to read its authorization code.
		switch (response.errCode) {
		case BaseResp.ErrCode.ERR_OK:
		response.toBundle(bundle);
		SendAuth.Resp sp=new SendAuth.Resp(bundle);
		String code=sp.code;
		loadAccessTokenData(code);
		break;
		}
	}
	
	/**
	 * Exchanges the WeChat authorization code for a token at the weixin_api_host token endpoint.
	 * Of the reply, only openid and access_token are passed to loadWeiXinInfoData. A network
	 * failure is ignored, and a parse error dismisses mypDialog.
	 */
	private void loadAccessTokenData(String code) {
		try{
			String url = "http://" + getString(R.string.weixin_api_host) + "/sns/oauth2/access_token";
			RequestParams params = new RequestParams();
			params.put("appid", ContentUtil.Wappid);
			params.put("secret", ContentUtil.wxAppSecret);
			params.put("code", code);
			params.put("grant_type", "authorization_code");
			TwitterRestClient.get(url, params, new TextHttpResponseHandler() {
				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2,
						Throwable arg3) {
				}
				@Override
				public void onSuccess(int arg0, Header[] arg1, String arg2) {
					JSONObject job = null;
					try {
						job = new JSONObject(arg2);
						if (job != null) {
							String access_token = job.getString("access_token");
							String openid = job.getString("openid");
							String scope = job.getString("scope");
							String refresh_token=job.getString("refresh_token");
							loadWeiXinInfoData(openid,access_token);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						mypDialog.dismiss();
					}
				
				}
			});
		}catch(Exception ex){
			ex.printStackTrace();
		}
	  }

	
	/**
	 * Requests the WeChat profile with lang zh_CN, then passes nickname, openid and headimgurl to
	 * openBindingCell with source WeChat. Any missing field throws before that call, and the catch
	 * dismisses mypDialog.
	 */
	private void loadWeiXinInfoData(String openid,String access_token){
		try{
			String url = "http://" + getString(R.string.weixin_api_host) + "/sns/userinfo";
			RequestParams params = new RequestParams();
			params.put("openid", openid);
			params.put("access_token", access_token);
			params.put("lang", "zh_CN");
			TwitterRestClient.get(url, params, new TextHttpResponseHandler() {
				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2,
						Throwable arg3) {
				}
				@Override
				public void onSuccess(int arg0, Header[] arg1, String arg2) {
					JSONObject job;
					try {
						job = new JSONObject(arg2);
						if (job != null) {
							String nickname=job.getString("nickname");
							String openid=job.getString("openid");
							String sex=job.getString("sex");
							String city=job.getString("city");
							String province=job.getString("province");
							String country=job.getString("country");
							String headimgurl=job.getString("headimgurl");
							openBindingCell(nickname,openid,"WeChat",headimgurl);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						mypDialog.dismiss();
					}
					
				}
			});
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * EventBus runs this on the main thread because of the onEventMainThread name, so the view
	 * changes here are allowed. WechatLogin carries a code, showDialog shows progress,
	 * loginEmpower starts loginEmpower, and loginError counts a failure.
	 */
	public void onEventMainThread(Event.OtherLogin event) {
		if(event.getTag().equals("WechatLogin")){
			loadAccessTokenData(event.getCode());
		}else if(event.getTag().equals("showDialog")){
			showProgressDialog();
		}else if(event.getTag().equals("loginEmpower")){
			loginEmpower(event.getName(),event.getUid(),event.getLogintype(),"",event.getUserimg());
		}else if(event.getTag().equals("loginError")){
			// The third failure shows the captcha row and draws the first image. Each later
			// failure draws a new image and replaces realCode again.
			errorsize++;
			if (errorsize>=3) {
				verification_code_layout.setVisibility(View.VISIBLE);
				iv_showCode.setImageBitmap(Code.getInstance().createBitmap());
				realCode = Code.getInstance().getCode();
			}
		}
	}
	
	// Fetches the QQ user profile in the background and continues with the binding check
	public class LoadMoreTask extends AsyncTask<String, Integer, JSONObject> {
		/**
		 * Used only for Helper.checkConnection inside parseUserInfoJSON.
		 */
		private Context mContext;

		public LoadMoreTask(Context context) {
			mContext = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject userInfo = null;
			try {
				userInfo = parseUserInfoJSON(params[0]);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return userInfo;
		}
		
		/**
		 * Returns null both when Helper.checkConnection fails and when fetching or parsing fails,
		 * because any exception is logged and swallowed.
		 */
		public JSONObject parseUserInfoJSON(String url) throws IOException {
			JSONObject job=null;
			if(Helper.checkConnection(mContext)){
				try {
					String json = Helper.getStringFromUrlHttps(url);
					job=new JSONObject(json);
				}catch (Exception e) {
					Log.e("IOException is : ", e.toString());
					e.printStackTrace();
			    }
				return job;
			}else{
				return job;
			}
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// The nickname and figureurl_qq_2 avatar come from the reply, but the open id is read
			// from mQQAuth's token. All three go to openBindingCell with source QQ, and a missing
			// key ends in the JSONException catch.
			if (result!=null) {
				try {
					String nickname=result.getString("nickname");
					String userimg=result.getString("figureurl_qq_2");
					QQToken qqtoken=mQQAuth.getQQToken();
					String token = qqtoken.getAccessToken();
					String openid = qqtoken.getOpenId();
					openBindingCell(nickname,openid,"QQ",userimg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Tapping the image draws a new code and refreshes realCode, so the previous code no longer
	 * matches.
	 */
	public void codeImageClick(View v) {
		iv_showCode.setImageBitmap(Code.getInstance().createBitmap());
		realCode = Code.getInstance().getCode();

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SSO 授权回调
		// 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	class AuthListener implements WeiboAuthListener {
		@Override
		public void onComplete(Bundle values) {
			// The SSO bundle is parsed into mAccessToken and only a valid session continues.
			// Otherwise, any code in the bundle is appended to the failure message.
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			String phoneNum = mAccessToken.getPhoneNum();
			if (mAccessToken.isSessionValid()) {
				System.out.println("weibosso==  uid=="+mAccessToken.getUid());
				// The expiry value is divided by 60 and reduced by 10 before timeAdding; 7200
				// gives 7200 / 60 - 10 = 110. The token and date are saved before the profile
				// request starts.
				int minute = (int) ((mAccessToken.getExpiresTime() / 60) - 10);
				String expiresDate = myapp.timeAdding(minute);
				saveSharedPerferences("weiboaccessToken", mAccessToken.getToken());
				saveSharedPerferences("expiresDate", expiresDate);
				loadSinaWeiBoAccessTokenData(mAccessToken);
				AccessTokenKeeper.writeAccessToken(LoginMainActivity.this, mAccessToken);
				makeText("授权成功");
			} else {
				String code = values.getString("code");
				String message = "授权失败";
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				makeText(message);
			}
		}

		@Override
		public void onCancel() {
			makeText("取消微博授权");
		}

		@Override
		public void onWeiboException(WeiboException e) {
			makeText("Auth exception : " + e.getMessage());
		}
	}
	
	/**
	 * Reads the Weibo profile for the token's uid and passes screen_name, id and profile_image_url
	 * to openBindingCell with source Weibo. A network failure is ignored.
	 */
	private void loadSinaWeiBoAccessTokenData(Oauth2AccessToken token) {
		try{
			String url ="http://" + getString(R.string.weibo_api_host) + "/2/users/show.json";
			RequestParams params = new RequestParams();
			params.put("access_token", token.getToken());
			params.put("uid",token.getUid());
			TwitterRestClient.get(url, params, new TextHttpResponseHandler() {
				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2,
						Throwable arg3) {
				}
				@Override
				public void onSuccess(int arg0, Header[] arg1, String arg2) {
					JSONObject job = null;
					try {
						System.out.println("weibosso=="+arg2);
						job = new JSONObject(arg2);
						if (job != null) {
							String nickname=job.getString("screen_name");
							String openid=job.getString("id");
							String userimg=job.getString("profile_image_url");
							openBindingCell(nickname,openid,"Weibo",userimg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						mypDialog.dismiss();
					}
				
				}
			});
		}catch(Exception ex){
			ex.printStackTrace();
		}
	 }
	
	public void openShwo(View v){
		// pawIsShow tracks the current state. The first tap shows plain text via
		// HideReturnsTransformationMethod and relabels the toggle, and the next tap masks it
		// again.
		if (pawIsShow) {
			password.setTransformationMethod(PasswordTransformationMethod.getInstance());
			show_txt.setText("显示");
			pawIsShow=false;
		}else {
			password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			show_txt.setText("隐藏");
			pawIsShow=true;
		}
	}
	
	public void openCloseText(View v){
		// Clearing the text fires EditChangedListener with length 0, which hides this clear icon
		// and sets the disabled button background.
		loginName.setText("");
	}
	
	/**
	 * Asks the app server's UserServices endpoint, with apiCode thirdParty, whether this source
	 * and open id are known. RECORD 00 calls thirdPartyLogin; any other value opens the phone
	 * binding screen with the same four values. mypDialog is dismissed after either branch when
	 * set, and on a parse error.
	 */
	public void openBindingCell(final String name,final String uid,final String logintype,final String userimg){
		try{
			String url="http://"+myapp.getIpaddress()+"/customize/control/UserServices";
			RequestParams params = new RequestParams();
			params.put("apiCode","thirdParty");
			params.put("source", logintype);
			params.put("openId", uid);
			params.put("nickname", name);
			params.put("imgUrl",userimg);
			System.out.println("weibosso=="+params.toString());
			TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2,
						Throwable arg3) {
				}
				@Override
				public void onSuccess(int arg0, Header[] arg1, String arg2) {
					JSONObject job = null;
					try {
						job = new JSONObject(arg2);
						if (job != null) {
							if(job.getString("RECORD").equals("00")){
								thirdPartyLogin(uid,logintype);
							}else{
								openBindingCellRese(name,uid,logintype,userimg);
							}
						}
						if (mypDialog!=null) {
							mypDialog.dismiss();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						mypDialog.dismiss();
					}
				
				}
			});
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	//跳转到绑定手机页面
	public void openBindingCellRese(String name,String uid,String logintype,String userimg){
		
		// Dismisses the dialog first, then passes name, uid, logintype and userimg as extras under
		// the same key names.
		if (mypDialog!=null) {
			mypDialog.dismiss();
		}
		
		Intent intent = new Intent();
		intent.setClass(this,BindingCellPhoneActivity.class);
		intent.putExtra("name", name);
		intent.putExtra("uid", uid);
		intent.putExtra("logintype", logintype);
		intent.putExtra("userimg", userimg);
		startActivity(intent);
	}
	/**
	 * Opens RetrievePasswordMainActivity, bound through the click attribute on
	 * forget_password_txt.
	 */
	public void openForgetPassword(View v) {
		Intent intent = new Intent();
		intent.setClass(this,RetrievePasswordMainActivity.class);
		startActivity(intent);
	}
	
	class EditChangedListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Two or more characters set the enabled background and show the clear icon, while 0
			// or 1 character reverts both. This matches the length > 1 check in the login click.
			if (s.length()>1) {
				login_button.setBackgroundResource(R.drawable.im_message_item_btn_bk);
				close_img.setVisibility(View.VISIBLE);
			}else{
				login_button.setBackgroundResource(R.drawable.im_message_item_btn_disabled_bk);
				close_img.setVisibility(View.GONE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}
	
}
