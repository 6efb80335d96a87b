/*
 * Links a third-party sign-in (nickname, uid, login type and image passed in the launching Intent)
 * to an existing account. The user enters a login name and password. submitLogin checks them and
 * calls loginVerification, which posts them to the login API. On a "Success" tag,
 * thirdPartyBinding posts the stored third-party details together with the typed login name to the
 * binding service. A "00" result there hands uid and logintype to thirdPartyLogin. Pressing back
 * instead posts those same details on the event bus and closes the screen.
 */
package com.cynonia.mobileapp.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方登录绑定
 */
public class ThirdPartyBindingActivity extends SurveyFinalActivity {
	/**
	 * Clicks are wired to submitLogin by the annotation; EditChangedListener swaps its background
	 * between enabled and disabled looks.
	 */
	@ViewInject(click = "submitLogin", id = R.id.login_button)
	Button login_button;
	@ViewInject(id = R.id.loginName)
	EditText loginName;
	@ViewInject(id = R.id.password)
	EditText password;
	@ViewInject(id = R.id.head_title_txt)
	TextView head_title_txt;
	/**
	 * Clicks clear the login name; the image is only visible while the name is longer than one
	 * character.
	 */
	@ViewInject(click = "openCloseText", id = R.id.close_img)
	ImageView close_img;
	@ViewInject(click="openShwo",id=R.id.show_txt)
	TextView show_txt;
	@ViewInject(click="openForgetPassword",id=R.id.forget_password_txt)
	TextView forget_password_txt;
	/**
	 * name, uid, logintype and userimg are filled once in onCreate and later read by
	 * thirdPartyBinding and onKeyDown.
	 */
	private String name;
	private String uid;
	private String logintype;
    private String userimg;
	/**
	 * False means the password is masked, which matches the field's starting state; openShwo flips
	 * it.
	 */
	private boolean pawIsShow=false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.third_party_binding_view);
		head_title_txt.setText("绑定已有账号");
		head_title_txt.setTextColor(Color.parseColor("#e4407c"));

		// An extra missing from the Intent leaves its field null, and that null is carried into
		// the binding request and the back-key event.
		Intent intent = this.getIntent();
		name=intent.getStringExtra("name");
		uid=intent.getStringExtra("uid");
		logintype=intent.getStringExtra("logintype");
		userimg=intent.getStringExtra("userimg");
		initView();
	}

	public void initView() {
		try {
			// Only the login name is watched; the password field has no listener.
			loginName.addTextChangedListener(new EditChangedListener());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * @depiction:登录按钮方法
	 */
	public void submitLogin(View v) {
		try {
			// Without a network the tap does nothing, and no message is shown.
			boolean isv = isNetworkVailable(this);
			if (isv) {
				// The "closeMain" event goes out before the fields are checked, so it is posted
				// even when the login then stops.
				Event.HometClassBtnClickEvent m = new Event.HometClassBtnClickEvent();
				m.setTag("closeMain");
				EventBus.getDefault().post(m);
				// These look up the same views that loginName and password already hold.
				EditText loginname = (EditText) findViewById(R.id.loginName);
				EditText pasw = (EditText) findViewById(R.id.password);
				String lname = loginname.getText().toString();
				String paw = pasw.getText().toString();
				// Both values need at least two characters; a one-letter name such as "a" stops
				// here silently, with no dialog and no message.
				if (lname.length() > 1 && paw.length() > 1) {
					showProgressDialog();// 显示Progress
					loginVerification(lname, paw);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void loginVerification(final String lname, final String paw) {
		try {
			// The login API is on the host from getIpaddress2, while the binding call uses
			// getIpaddress.
			String url = "http://" + myapp.getIpaddress2() + "/api/users/login";
			RequestParams params = new RequestParams();
			params.put("UserName", lname);
			params.put("Password", paw);
			params.put("bid", myapp.getBusinessid());
			params.put("language", myapp.getLanguage());

			TwitterRestClient.post(url, params, new TextHttpResponseHandler() {

				// A failed request only closes the progress dialog; the user gets no message.
				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2,
						Throwable arg3) {
					if (mypDialog != null) {
						mypDialog.dismiss();
					}
				}

				@Override
				public void onSuccess(int acc, Header[] hea, String sb) {
					JSONObject jobj = null;
					try {
						jobj = new JSONObject(sb);
						if (jobj != null) {
							// If "tag" is absent, get throws JSONException, which the catch below
							// turns into the login_lable_7 message.
							String resutl = (String) jobj.get("tag");
							if (resutl.equals("Success")) {
								// 跳转
								thirdPartyBinding(lname, uid);
							} else {
								makeText(getString(R.string.login_lable_6));
							}
						} else {
							makeText(getString(R.string.login_lable_7));
						}
						// This runs right after the binding request is started, so the dialog
						// closes before the binding reply arrives.
						if (mypDialog != null) {
							mypDialog.dismiss();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if (mypDialog != null) {
							mypDialog.dismiss();
						}
						makeText(getString(R.string.login_lable_7));
					}
				}
			});

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Posts the bind request to the UserServices endpoint with apiCode "bindCellPhone"; a RECORD
	 * of "00" counts as success and goes on to thirdPartyLogin.
	 */
	public void thirdPartyBinding(final String phonenumber,final String openid){
		try {
			String url = "http://" + myapp.getIpaddress()
					+ "/customize/control/UserServices";
			RequestParams params = new RequestParams();
			params.put("apiCode", "bindCellPhone");
			params.put("phoneNumber", phonenumber);
			params.put("openId", openid);
			params.put("imgUrl", userimg);
			params.put("nickname", name);
			params.put("source", logintype);
			params.put("businessId", myapp.getBusinessid());
			params.add("from", "phone");
			TwitterRestClient.post(url, params, new TextHttpResponseHandler() {

				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2,
						Throwable arg3) {
					if (mypDialog != null) {
						mypDialog.dismiss();
					}
					makeText("绑定失败");
				}

				@Override
				public void onSuccess(int acc, Header[] hea, String sb) {
					JSONObject jobj = null;
					try {
						jobj = new JSONObject(sb);
						if (jobj != null) {
							// RECORD must be a string: "00" means bound, and any other value shows
							// "绑定失败".
							String ret = (String) jobj.get("RECORD");
							if (ret.equals("00")) {
								makeText("绑定成功");
								// Only a successful bind continues to the third-party login with
								// the uid and login type from the Intent.
								thirdPartyLogin(uid,logintype);
							}else{
								makeText("绑定失败");
							}

						} else {
							makeText("绑定失败");
						}
						if (mypDialog != null) {
							mypDialog.dismiss();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if (mypDialog != null) {
							mypDialog.dismiss();
						}
						makeText("绑定失败");
					}
				}
			});

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// 显示、隐藏密码
	public void openShwo(View v){
		if(pawIsShow){
			password.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			show_txt.setText("显示");
			pawIsShow = false;
		}else {
			// HideReturnsTransformationMethod shows the typed characters in plain text.
			password.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
			show_txt.setText("隐藏");
			pawIsShow = true;
		}
	}
	public void openCloseText(View v) {
		// Clearing the text fires onTextChanged with length 0, which hides this icon and gives the
		// button its disabled background.
		loginName.setText("");

	}
	//忘记密码
	public void openForgetPassword(View v) {
		Intent intent = new Intent();
		intent.setClass(this, RetrievePasswordMainActivity.class);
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

			// Same threshold as submitLogin: a name of two or more characters gives the enabled
			// look.
			if (s.length() > 1) {
				login_button.setBackgroundResource(R.drawable.im_message_item_btn_bk);
				close_img.setVisibility(View.VISIBLE);
			} else {
				login_button.setBackgroundResource(R.drawable.im_message_item_btn_disabled_bk);
				close_img.setVisibility(View.GONE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	}

	/**
	 * @depiction:点击系统的返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Checking for a repeat count of 0 means a held back key acts only once.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			// The third-party details received in onCreate are handed back under the tag
			// "loginEmpower" before this screen finishes.
			Event.OtherLogin  otherlogin=new Event.OtherLogin();
			otherlogin.setName(name);
			otherlogin.setUid(uid);
			otherlogin.setLogintype(logintype);
			otherlogin.setUserimg(userimg);
			otherlogin.setTag("loginEmpower");
			EventBus.getDefault().post(otherlogin);
			finish();
			return true;

		} else
			return super.onKeyDown(keyCode, event);

	}
}
