/*
 * Drives the user settings screen. It shows the image loader's disk cache size and sends taps on
 * its rows either to other screens or to one shared confirmation dialog. The logout and cache rows
 * store the pending action in tag before calling openDelView, and onAlertDlgClicked reads tag on
 * confirm to clear the caches or call logout. The address row and logout both post to the same
 * store API endpoint with the session id. Loaded addresses go to the address list screen, while a
 * successful logout wipes stored credentials, broadcasts an event and closes this screen.
 */
package com.cynonia.mobileapp.user;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.setting.SaSaSecurityCenterActivity;
import com.cynonia.mobileapp.setting.ThirdPartyBindingLoginActivity;
import com.cynonia.mobileapp.shopingcart.DeliveryAddressListActivity;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.dataobject.AddressObj;
import com.cynonia.mobileapp.util.dialog.HGAlertDlg;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.file.FileSizeUtil;
import com.cynonia.mobileapp.util.gosn.GsonUtils;
import com.cynonia.mobileapp.util.http.TwitterRestClient;
import com.cynonia.mobileapp.util.storage.ApplicationUtil;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaSaUserSettingActivity extends SurveyFinalActivity implements
		HGAlertDlg.HGAlertDlgClickListener {
	/**
	 * Views bound by resource id; the security center row's click attribute names
	 * openSecurityCenterView as its handler, while the other rows get listeners in initView.
	 */
	@ViewInject(id = R.id.head_title_txt)
	TextView head_title_txt;
	// 登录退出
	@ViewInject(id = R.id.login_out_layout)
	LinearLayout login_out_layout;
	// 安全中心
	@ViewInject(id = R.id.security_center_layout, click = "openSecurityCenterView")
	LinearLayout security_center_layout;
	// 收货地址
	@ViewInject(id = R.id.address_layout)
	LinearLayout address_layout;
	// 缓存大小
	@ViewInject(id = R.id.disk_size_txt)
	TextView disk_size_txt;
	// 清理缓存
	@ViewInject(id = R.id.cache_layout)
	LinearLayout cache_layout;
	// 关于
	@ViewInject(id = R.id.about_sasa_layout)
	LinearLayout about_sasa_layout;
	
	/**
	 * Filled by loadAddressList and handed whole to the address list screen; cleared before each
	 * refill so repeated taps replace entries instead of appending to them.
	 */
	public List<AddressObj> addrlist = new ArrayList<AddressObj>();

	/**
	 * Pending dialog action, either "logout" or "cache"; each click listener sets it before the
	 * dialog opens, and onAlertDlgClicked compares it on confirm.
	 */
	private String tag;

	/**
	 * Created lazily by openDelView and reused for both actions; reset to null when the user
	 * cancels.
	 */
	private HGAlertDlg dlg;

	public SaSaUserSettingActivity() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sasa_user_setting_frament);
		head_title_txt.setText("设置");
		// Reports the page name with the current member id.
		ApplicationUtil.setOmniturePageData(myapp.getMemberid(),"设置");
		initView();
	}

	/**
	 * 初始化 view
	 */
	public void initView() {
		// Any exception in setup is only printed, so listeners after the failing step are left
		// unattached.
		try {
			// Measures the disk cache directory and shows the size as formatted text from
			// FileSizeUtil.
			String filepath = ImageLoader.getInstance().getDiskCache().getDirectory().getAbsolutePath();
			String sizetxt = FileSizeUtil.getAutoFileOrFilesSize(filepath);
			disk_size_txt.setText(sizetxt);
			
			share.getString("isNotice", "false");
			login_out_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Recorded first so the shared dialog's confirm callback knows to log out
					// rather than clear the cache.
					tag = "logout";
	        		openDelView("确定退出?");
				}
			});
			
			cache_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					tag = "cache";
        			openDelView("确定清除缓存?");
					
				}
			});
			about_sasa_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SaSaUserSettingActivity.this,
							AboutSaSaActivity.class);
					startActivity(intent);
				}
			});
			address_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The progress dialog shown here is dismissed by every response path of
					// loadAddressList: failure, unsuccessful reply, JSON error, or success before
					// the next screen opens.
					showProgressDialog();
					loadAddressList();
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
	
	
	/**
	 * The first call builds the dialog with this activity as the click listener; later calls reuse
	 * that instance and only swap its message, so logout and cache confirmation share one dialog.
	 */
	public void openDelView(String message) {
		if (dlg == null) {
			dlg = HGAlertDlg.showDlg(null, message, this, this);
		} else {
			dlg.setMessageContentText(message);
			dlg.show();
		}
	}

	@Override
	public void onAlertDlgClicked(boolean isConfirm) {
		// On confirm the action comes from tag; on cancel the dialog reference is dropped, so the
		// next openDelView builds a fresh one through showDlg.
		if (isConfirm) {
			if (tag.equals("cache")) {
				// Both the disk and memory caches are cleared, then the size label is set to a
				// fixed zero value instead of the measured size.
				ImageLoader.getInstance().clearDiskCache();
				ImageLoader.getInstance().clearMemoryCache();
				String filepath = ImageLoader.getInstance().getDiskCache().getDirectory().getAbsolutePath();
				FileSizeUtil.getAutoFileOrFilesSize(filepath);
				disk_size_txt.setText("0.0B");
			}else if(tag.equals("logout")){
				logout();
			}
		} else {
			dlg = null;
		}
	}
	
	
	
	/**加载地址*/
	private void loadAddressList() {
		// Posts member.address.getlist with the session id. When success is true, each element of
		// result is parsed with Gson into an AddressObj. A missing or null result still opens the
		// address screen, with an empty list.
		try {
			String url = "http://" + myapp.getEcstorebbcip() + "/index.php/openapi/cellphone/api";
			RequestParams params = new RequestParams();
			params.put("session", myapp.getSessionId());
			params.put("method", "member.address.getlist");
			TwitterRestClient.post(url, params, new TextHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					if(mypDialog != null){
						mypDialog.dismiss();
					}
					makeText("网络异常");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					JSONObject job;
					try {
						job = new JSONObject(responseString);
						if (job != null) {
							// getBoolean throws if success is absent, which lands in the
							// JSONException branch and shows the network error toast.
							final boolean flag = job.getBoolean("success");
							if (flag) {
								addrlist.clear();
								JSONArray jsonArray = null;
								if(job.has("result") && !job.isNull("result")){
									jsonArray = job.getJSONArray("result");
								}
								if(jsonArray != null && jsonArray.length() > 0){
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject cjob=jsonArray.getJSONObject(i);
										AddressObj addr=GsonUtils.fromJson(
											cjob.toString(),AddressObj.class);
										addrlist.add(addr);
									}
								}
								if(mypDialog != null){
									mypDialog.dismiss();
								}
								Intent intent = new Intent();
								intent.setClass(SaSaUserSettingActivity.this,
										DeliveryAddressListActivity.class);
								Bundle bundle = new Bundle();
								// ArrayList is Serializable, so the cast lets the whole list
								// travel in the bundle, together with the tag value "setting".
								bundle.putSerializable("addrlist", (Serializable) addrlist);
								bundle.putString("tag", "setting");
								intent.putExtras(bundle);
								startActivity(intent);
							}else {
								if(mypDialog != null){
									mypDialog.dismiss();
								}
								makeText("网络异常");
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if(mypDialog != null){
							mypDialog.dismiss();
						}
						makeText("网络异常");
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

 	/**
 	 * Click handler named by the security center row's ViewInject attribute; the View parameter
 	 * matches that handler signature.
 	 */
 	public void openSecurityCenterView(View v) {
		Intent intent = new Intent();
		intent.setClass(this, SaSaSecurityCenterActivity.class);
		startActivity(intent);
	}
 	
	/**
	 * Opens the third-party binding screen; takes a View so it fits the same click-handler
	 * signature.
	 */
	public void openThirdPartyBindingView(View v) {
		Intent intent = new Intent();
		intent.setClass(this, ThirdPartyBindingLoginActivity.class);
		startActivity(intent);
	}
	/**
	 * Posts member.logout with the session id. Any non-empty reply shows the server's msg as a
	 * toast. Only success true clears the saved user and pwa preferences, the app's image, token,
	 * member id and session, and the stored userimg. The method then posts a
	 * HometClassBtnClickEvent tagged "loginout" on EventBus and finishes. A missing msg throws
	 * before any of this and is only printed.
	 */
	public void logout(){
		try{
			String url = "http://"+myapp.getEcstorebbcip()+"/index.php/openapi/cellphone/api";
			RequestParams params = new RequestParams();
			params.put("session", myapp.getSessionId());
			params.put("method", "member.logout");
			TwitterRestClient.post(url, params, new TextHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					makeText("网络异常");
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					try {
						if (!TextUtils.isEmpty(responseString)) {
							JSONObject job = new JSONObject(responseString);
							String msg = job.getString("msg");
							makeText(msg);
							if(null != job && job.getBoolean("success")){
								saveSharedPerferences("user", "");
								saveSharedPerferences("pwa", "");
								myapp.setUserimg(null);
								myapp.setAccesstoken("");
								myapp.setMemberid("");
								myapp.setSessionId("");
								SharedPreferences.Editor editor = share.edit();
								editor.putString("userimg", null);
								// commit writes synchronously, so the cleared image is stored
								// before subscribers react to the event.
								editor.commit();
								//发送消息刷新界面
								Event.HometClassBtnClickEvent event = new Event.HometClassBtnClickEvent();
								event.setTag("loginout");
								EventBus.getDefault().post(event);
								finish();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			}); 
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
