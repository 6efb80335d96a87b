/*
 * Lets a signed-in user link a QQ, WeChat or Weibo account to their phone-number account. Each
 * platform button starts that SDK's authorization, and the returned token is used to call the
 * platform's HTTP user-info endpoint for a nickname, open id and avatar URL. thirdPartyBinding
 * then posts these, with the account's phone number and business id, to the app server. The
 * inherited progress dialog mypDialog is shown when a flow starts and is dismissed by the binding
 * callbacks, parse errors and cancels. The SDK clients built in onCreate are dereferenced by every
 * button handler, so they must exist before any click.
 */
package com.cynonia.mobileapp.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.cynonia.mobileapp.util.ContentUtil;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.http.TwitterRestClient;
import com.cynonia.mobileapp.util.storage.ApplicationUtil;

import de.greenrobot.event.EventBus;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also receives WeChat SDK callbacks through IWXAPIEventHandler; onResp is where the WeChat flow
 * continues after the WeChat app returns.
 */
public class ThirdPartyBindingLoginActivity extends SurveyFinalActivity implements IWXAPIEventHandler{

	@ViewInject(id = R.id.head_title_txt)
    TextView head_title_txt;
	@ViewInject(id=R.id.qq_txt)
	TextView qq_txt;
	@ViewInject(id=R.id.weixin_txt)
	TextView weixin_txt;
	@ViewInject(id=R.id.sina_txt)
	TextView sina_txt;
	/**
	 * The ViewInject click attribute binds each layout to a handler by method name, so renaming
	 * openQQlogin, openWeixinlogin or openWeibologin breaks the click wiring.
	 */
	@ViewInject(click = "openQQlogin", id = R.id.qq_login_layout)
	TextView qq_login_layout;
	@ViewInject(click = "openWeixinlogin", id = R.id.weixin_login_layout)
	TextView weixin_login_layout;
	@ViewInject(click = "openWeibologin", id = R.id.sina_login_layout)
	TextView sina_login_layout;
	/**
	 * SDK clients and the latest Weibo token, created in onCreate or by AuthListener and shared by
	 * the three login flows.
	 */
	private Tencent mTencent;
	public QQAuth mQQAuth;
	private Oauth2AccessToken mAccessToken;
	private AuthInfo mAuthInfo;
	private SsoHandler mSsoHandler;
	private IWXAPI wapi;
	private IWeiboShareAPI sinaAPI;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.third_party_binding_login_view);
        head_title_txt.setText("第三方平台绑定");
        // Passes the member id and page title to ApplicationUtil when the screen opens.
        ApplicationUtil.setOmniturePageData(myapp.getMemberid(), "第三方平台绑定");
        
        mTencent = Tencent.createInstance(ContentUtil.QQAppId,getApplicationContext());
        mQQAuth = QQAuth.createInstance(ContentUtil.QQAppId, getApplicationContext());
        
        wapi = WXAPIFactory.createWXAPI(this, ContentUtil.Wappid,true);
        wapi.registerApp(ContentUtil.Wappid);
        // Hands the launching intent to the WeChat API so that, if it carries a WeChat response,
        // onResp is invoked with it.
        wapi.handleIntent(getIntent(), this);
        
        mAuthInfo = new AuthInfo(this, ContentUtil.weiboappkey, ContentUtil.REDIRECT_URL,
    			ContentUtil. SCOPE);
    	// The SsoHandler wraps the app key, redirect URL and scope; openWeibologin calls authorize
    	// on it and the result arrives in AuthListener.
    	mSsoHandler = new SsoHandler(this, mAuthInfo);
    	
    	sinaAPI = WeiboShareSDK.createWeiboAPI(getApplicationContext(), ContentUtil.weiboappkey);
    	
    	initView();
	}
	
	public void initView(){
		
	}
	
	/**
	 * Final step shared by all three flows: posts the platform profile with the stored phone
	 * number and business id. logintype picks the label to update, and only "WX", "SinaWeibo" and
	 * "QQ" match; any other value still shows the success text but changes no label.
	 */
	public void thirdPartyBinding(String name,String openid,String logintype,String userimg){
		try {
			String url = "http://" + myapp.getIpaddress()+"/customize/control/UserServices";
			RequestParams params = new RequestParams();
			params.put("apiCode", "bindCellPhone");
			params.put("phoneNumber", myapp.getMyaccount());
			params.put("openId", openid);
			params.put("imgUrl", userimg);
			params.put("nickname", name);
			params.put("source", logintype);
			params.put("businessId", myapp.getBusinessid());
			// Uses add rather than put for this key, so the value is appended as a parameter
			// entry.
			params.add("from", "phone");
			TwitterRestClient.post(url, params,new TextHttpResponseHandler() {
						@Override
						public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
							makeText("绑定失败");
							if(mypDialog!=null){
								mypDialog.dismiss();
							}
						}
						@Override
						public void onSuccess(int arg0, Header[] arg1, String arg2) {
							JSONObject jobj;
							try {
								jobj = new JSONObject(arg2);
								if(jobj!=null){
									// Success only when RECORD equals "00". Example: logintype
									// "QQ" with RECORD "00" sets qq_txt to the bound text and
									// color; any other code shows the failure text, and a missing
									// RECORD throws JSONException, handled below.
									if(((String) jobj.get("RECORD")).equals("00")){
										makeText("绑定成功");
										if(logintype.equals("WX")){
											weixin_txt.setText("已绑定");
											weixin_txt.setTextColor(Color.parseColor("#ea417e"));
										}else if(logintype.equals("SinaWeibo")){
											sina_txt.setText("已绑定");
											sina_txt.setTextColor(Color.parseColor("#ea417e"));
										}else if(logintype.equals("QQ")){
											qq_txt.setText("已绑定");
											qq_txt.setTextColor(Color.parseColor("#ea417e"));
										}
									}else{
										makeText("绑定失败");
									}
								}else{
									makeText("绑定失败");
								}
								
								// The dialog is dismissed after either branch so the screen is
								// released whatever the server answered.
								if(mypDialog!=null){
									mypDialog.dismiss();
								}
							 } catch (JSONException e) {
								e.printStackTrace();
								makeText("绑定失败");
								if(mypDialog!=null){
									mypDialog.dismiss();
								}
							 }
						}
					});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void openWeibologin(View v) {
		try {
			// Both checks are read up front; the not-installed message takes priority over the
			// unsupported one, and the dialog is shown only when both pass.
			boolean isInstalledWeibo = sinaAPI.isWeiboAppInstalled();
	        boolean isSupport = sinaAPI.isWeiboAppSupportAPI();
	        if(isInstalledWeibo && isSupport) {
	        	showProgressDialog();
	    		mSsoHandler.authorize(new AuthListener());
	        }else if (!isInstalledWeibo) {
	        	makeText("您还没有安装微博客户端，请先安装哦~");
	        } else if (!isSupport) {
	        	makeText("您目前的微博版本不支持哦~");
	        }
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void openWeixinlogin(View v) {
		try {
			boolean isInstallted = wapi.isWXAppInstalled();
			boolean isSupport = wapi.isWXAppSupportAPI();
	        if(isInstallted && isSupport) {
	        	showProgressDialog();
				// send oauth request
				final SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "wechat_sdk_demo";
				wapi.sendReq(req);
	        }else if (!isInstallted) {
	        	makeText("您还没有安装微信客户端，请先安装哦~");
	        } else if (!isSupport) {
	        	makeText("您目前的微信版本不支持哦~");
	        }
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void openQQlogin(View v){
		try {
			showProgressDialog();
			// Posts an event tagged "closeMain" on the default EventBus before login, for
			// subscribers that react to that tag.
			Event.HometClassBtnClickEvent event = new Event.HometClassBtnClickEvent();
			event.setTag("closeMain");
			EventBus.getDefault().post(event);
			// With no valid session, login runs and its completion calls updateUserInfo; otherwise
			// the session is logged out and updateUserInfo runs, which acts only if isSessionValid
			// still holds.
			if (!mQQAuth.isSessionValid()) {
				IUiListener listener = new BaseUIListener() {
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
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onReq(BaseReq arg0) {
		
	}

	/**
	 * Only ERR_OK continues the flow; any other error code ends it here.
	 */
	@Override
	public void onResp(BaseResp resp) {
		Bundle bundle = new Bundle();
		switch (resp.errCode) {
        case BaseResp.ErrCode.ERR_OK:
        	// The response is copied into a Bundle and rebuilt as SendAuth.Resp so the
        	// authorization code can be read.
        	resp.toBundle(bundle);
            SendAuth.Resp sp = new SendAuth.Resp(bundle);
            String code = sp.code;
            loadAccessTokenData(code);

            break;
    }
		
	}
	
	/**
	 * Fetches the Weibo profile for the token's uid and binds with screen_name, id and
	 * profile_image_url under source "SinaWeibo". Each getString throws JSONException if its key
	 * is absent, which ends in the catch that dismisses the dialog.
	 */
	private void loadSinaWeiBoAccessTokenData(Oauth2AccessToken token) {
		try {
			String url = "http://" + getString(R.string.weibo_api_host) + "/2/users/show.json";
			RequestParams params = new RequestParams();
			params.put("access_token", token.getToken());
			params.put("uid", token.getUid());
			TwitterRestClient.get(url,params,
					new TextHttpResponseHandler() {
						@Override
						public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
							
						}
						@Override
						public void onSuccess(int arg0, Header[] arg1,String result) {
							try {
								System.out.println("weibosso==" + result);
								JSONObject job = new JSONObject(result);
								if(job!=null){
									String nickname = job.getString("screen_name");
									String openid = job.getString("id");
									String userimg = job.getString("profile_image_url");
									thirdPartyBinding(nickname,openid,"SinaWeibo",userimg);
								}
							 } catch (JSONException e) {
								e.printStackTrace();
								mypDialog.dismiss();
							 }
						}
					});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * First WeChat request: exchanges the one-time authorization code, with the app id and secret,
	 * for an access token and openid, then calls loadWeiXinInfoData. A missing key throws
	 * JSONException and dismisses the dialog.
	 */
	private void loadAccessTokenData(String code) {
		try {
			String url = "http://" + getString(R.string.weixin_api_host) + "/sns/oauth2/access_token";
			RequestParams params = new RequestParams();
			params.put("appid", ContentUtil.Wappid);
			params.put("secret", ContentUtil.wxAppSecret);
			params.put("code", code);
			params.put("grant_type", "authorization_code");
			TwitterRestClient.get(url, params,
					new TextHttpResponseHandler() {
						@Override
						public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
							
						}
						@Override
						public void onSuccess(int arg0, Header[] arg1, String result) {
							try {
								JSONObject job = new JSONObject(result);
								if(job!=null){
									String access_token = job.getString("access_token");
									String openid = job.getString("openid");
									String scope = job.getString("scope");
									String refresh_token = job.getString("refresh_token");
									loadWeiXinInfoData(openid,access_token);
								}
							 } catch (JSONException e) {
								e.printStackTrace();
								mypDialog.dismiss();
							 }
						}
					});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Second WeChat request: reads the profile in zh_CN and binds with nickname, openid and
	 * headimgurl under source "WX".
	 */
	private void loadWeiXinInfoData(String openid,String access_token){
		try {
			String url = "http://" + getString(R.string.weixin_api_host) + "/sns/userinfo";
			RequestParams params = new RequestParams();
			params.put("openid", openid);
			params.put("access_token", access_token);
			params.put("lang", "zh_CN");
			TwitterRestClient.get(url, params,
					new TextHttpResponseHandler() {
						@Override
						public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
							
						}
						@Override
						public void onSuccess(int arg0, Header[] arg1, String result) {
							try {
								JSONObject job = new JSONObject(result);
								if(job!=null){
									String nickname = job.getString("nickname");
									String openid = job.getString("openid");
									String sex = job.getString("sex");
									String city = job.getString("city");
									String province = job.getString("province");
									String country = job.getString("country");
									String headimgurl = job.getString("headimgurl");
									thirdPartyBinding(nickname,openid,"WX",headimgurl);
								}
							 } catch (JSONException e) {
								e.printStackTrace();
								mypDialog.dismiss();
							 }
						}
					});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * Runs only when the mQQAuth session is valid; the token, open id and app id are read from
	 * mTencent's QQToken and passed on to getUserInfo.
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
	 * Calls QQ get_user_info with the app id as oauth_consumer_key, then binds with the nickname,
	 * the figureurl_qq_2 avatar and the openid read again from mQQAuth's token.
	 */
	private void getUserInfo(String token, String appid, String openid) {
		String url = "http://" + getString(R.string.qq_graph_host) + "/user/get_user_info";
		RequestParams params = new RequestParams();
		params.put("access_token", token);
		params.put("oauth_consumer_key", appid);
		params.put("openid", openid);
		TwitterRestClient.get(url, params,
				new TextHttpResponseHandler() {
					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
						
					}
					@Override
					public void onSuccess(int arg0, Header[] arg1, String result) {
						try {
							JSONObject job = new JSONObject(result);
							if(job!=null){
								String nickname = job.getString("nickname");
								String userimg = job.getString("figureurl_qq_2");
								QQToken qqtoken = mQQAuth.getQQToken();
								String access_token = qqtoken.getAccessToken();
								String openid = qqtoken.getOpenId();
								thirdPartyBinding(nickname,openid,"QQ",userimg);
							}
						 }catch (JSONException e) {
							e.printStackTrace();
							mypDialog.dismiss();
						 }
					}
				});
	}
	
	/**
	 * Receives the Weibo SSO result started in openWeibologin.
	 */
	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			if (mAccessToken.isSessionValid()) {
				System.out.println("weibosso==  uid==" + mAccessToken.getUid());
				// Takes the expiry value over 60 minus 10; for example 7200 gives 120 - 10 = 110,
				// which timeAdding turns into the stored expiry date.
				int hours = (int) (mAccessToken.getExpiresTime() / 60)-10;// 获取微博的有效期，设置比微博前10分钟
				String expiresDate = myapp.timeAdding(hours);// 得到到期时间
				// Token and expiry are saved before the profile request, so they persist even if
				// the binding later fails.
				saveSharedPerferences("weiboaccessToken",mAccessToken.getToken());
				saveSharedPerferences("expiresDate",expiresDate);
				loadSinaWeiBoAccessTokenData(mAccessToken);

				Toast.makeText(ThirdPartyBindingLoginActivity.this,
						"授权成功", Toast.LENGTH_SHORT).show();
				
			} else {
				// Invalid session: the failure toast includes the returned code when the bundle
				// has a non-empty one.
				String code = values.getString("code");
				String message = "授权失败";
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				Toast.makeText(ThirdPartyBindingLoginActivity.this,
						message, Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onCancel() {
			if (mypDialog != null) {
				mypDialog.dismiss();
			}
			Toast.makeText(ThirdPartyBindingLoginActivity.this,"取消授权", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(ThirdPartyBindingLoginActivity.this,
					"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Adapts IUiListener for QQ login: onComplete casts the response to JSONObject and forwards it
	 * to doComplete, which callers override; errors and cancels show a toast and dismiss the
	 * dialog.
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
			Toast.makeText(ThirdPartyBindingLoginActivity.this, e.errorMessage,
					Toast.LENGTH_SHORT).show();
			if(mypDialog!=null){
				mypDialog.dismiss();
			}
		}

		@Override
		public void onCancel() {
			Toast.makeText(ThirdPartyBindingLoginActivity.this, "取消操作",
					Toast.LENGTH_SHORT).show();
			if(mypDialog!=null){
				mypDialog.dismiss();
			}
		}

	}
	
}
