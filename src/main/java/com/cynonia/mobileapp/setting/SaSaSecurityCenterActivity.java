/*
 * Shows whether the member's phone and email are verified and links to screens for changing the
 * login password, phone and email. loadValiData posts "member.getInfo" with the session id and
 * sets each row's icon and label from the "verify_mobile" and "verify_email" values it gets back.
 * It runs in onCreate and again whenever a SecurityCenterEvent tagged "loadValiData" is posted, so
 * the screen refreshes while it stays registered with EventBus between onCreate and onDestroy.
 * Each row's click handler is bound through the click attribute of @ViewInject.
 */
package com.cynonia.mobileapp.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.http.TwitterRestClient;

import de.greenrobot.event.EventBus;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 *安全中心
 */
public class SaSaSecurityCenterActivity extends
		SurveyFinalActivity {
	@ViewInject(id = R.id.head_title_txt)
	TextView head_title_txt;
	@ViewInject(id = R.id.login_pwa_layout,click="openLogindUpdateView")
	LinearLayout login_pwa_layout;
	@ViewInject(id = R.id.phone_layout,click="openPhoneUpdateView")
	LinearLayout phone_layout;
	@ViewInject(id = R.id.email_layout,click="openEmailUpdateView")
	LinearLayout email_layout;
	@ViewInject(id=R.id.phone_icon_img)
	ImageView phone_icon_img;
	@ViewInject(id=R.id.email_icon_img)
	ImageView email_icon_img;
	@ViewInject(id=R.id.logind_icon_img)
	ImageView logind_icon_img;
	@ViewInject(id=R.id.phone_more_txt)
	TextView phone_more_txt;
	@ViewInject(id=R.id.email_more_txt)
	TextView email_more_txt;
	@ViewInject(id=R.id.login_more_txt)
	TextView login_more_txt;
	/**
	 * Made visible when a request ends, on success, failure or parse error, so the rows are shown
	 * even if the status could not be loaded.
	 */
	@ViewInject(id=R.id.ll_main_layout)
	LinearLayout ll_main_layout;

	private String verify_mobile;  //手机验证状态   Y:已验证
	private String verify_email;  //邮箱验证状态   Y:已验证
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.security_center_view);
		head_title_txt.setText("安全中心");
		EventBus.getDefault().register(this);
		loadValiData();
	}

	/**
	 * EventBus calls methods with this name on the main thread, so the UI updates inside
	 * loadValiData run there. Events with any other tag are ignored.
	 */
	public void onEventMainThread(Event.SecurityCenterEvent ev) {
		if (ev.getTag().equals("loadValiData")) {
			loadValiData();
		}
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		// Pairs with the register call in onCreate, so events posted after the activity is
		// destroyed no longer reach it.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 加载验证状态
	 */
	private void loadValiData(){
		try {
			showProgressDialog();
			// Same POST endpoint for the request, with the operation chosen by the "method"
			// parameter.
			String url= "http://"+myapp.getEcstorebbcip()+"/index.php/openapi/cellphone/api";
			RequestParams params = new RequestParams();
			params.put("method", "member.getInfo");
			params.put("session", myapp.getSessionId());
			TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					if (mypDialog != null) {
						mypDialog.dismiss();
					}
					makeText("网络请求失败");
					ll_main_layout.setVisibility(View.VISIBLE);
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					try {
						if (!TextUtils.isEmpty(responseString)) {
							JSONObject job = new JSONObject(responseString);
							if (job.getBoolean("success")) {
								JSONObject jobResult = job.getJSONObject("result");
								// A value is overwritten only when the key is present and not JSON
								// null, so the earlier value stays. For example, if a reload omits
								// verify_mobile after a previous "Y", the phone row still shows
								// 已验证.
								if (jobResult.has("verify_mobile") && !jobResult.isNull("verify_mobile")) {
									verify_mobile = jobResult.getString("verify_mobile");
								}
								if (jobResult.has("verify_email") && !jobResult.isNull("verify_email")) {
									verify_email = jobResult.getString("verify_email");
								}
								// Only the exact string "Y" counts as verified. Null or any other
								// value shows the 立即验证 prompt.
								if("Y".equals(verify_mobile)){
									phone_icon_img.setImageResource(R.drawable.phone_security_icon);
									phone_more_txt.setText("已验证");
								}else{
									phone_icon_img.setImageResource(R.drawable.phone_security_selected_icon);
									phone_more_txt.setText("立即验证");
								}
								if("Y".equals(verify_email)){
									email_icon_img.setImageResource(R.drawable.email_security_icon);
									email_more_txt.setText("已验证");
								}else{
									email_icon_img.setImageResource(R.drawable.email_security_selected_icon);
									email_more_txt.setText("立即验证");
								}
							}else{
								// When success is false, the server's msg is shown and the icons
								// and labels keep their current state.
								makeText(job.getString("msg"));
							}
						}
						if (mypDialog!= null) {
							mypDialog.dismiss();
						}
						ll_main_layout.setVisibility(View.VISIBLE);
					} catch (Exception e) {
						e.printStackTrace();
						if (mypDialog != null) {
							mypDialog.dismiss();
						}
						ll_main_layout.setVisibility(View.VISIBLE);
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void openLogindUpdateView(View v){
		Intent intent = new Intent();
		intent.setClass(SaSaSecurityCenterActivity.this, LoginPasswordEditActivity.class);
		startActivity(intent);
	}

	public void openPhoneUpdateView(View v){
		Intent intent = new Intent();
		intent.setClass(SaSaSecurityCenterActivity.this, PhoneVerificationActivity.class);
		startActivity(intent);
	}

	public void openEmailUpdateView(View v){
		Intent intent = new Intent();
		intent.setClass(SaSaSecurityCenterActivity.this, EmailVerificationActivity.class);
		startActivity(intent);
	}
}
