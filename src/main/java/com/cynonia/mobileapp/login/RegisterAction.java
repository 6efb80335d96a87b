/*
 * Runs phone-number registration in two stages on one screen. First an SMS code is requested and
 * checked against the shop's cellphone API; then the code form is swapped for a password form and
 * the sign-up is submitted. The handlers named in the ViewInject click attributes read the edit
 * fields and the isConfirm/isSave flags, which text watchers keep current. Requests are posted
 * asynchronously, and the callbacks drive the next step. Shared preferences hold a send counter
 * and the time of the last successful send to limit code requests, and a 60-second countdown locks
 * the resend link after each successful send.
 */
package com.cynonia.mobileapp.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.setting.LocalHtmlWebView;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.Util;
import com.cynonia.mobileapp.util.dialog.HGAlertDlg;
import com.cynonia.mobileapp.util.http.TwitterRestClient;
import com.cynonia.mobileapp.util.storage.ApplicationUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * @Description: 手机注册
 */
public class RegisterAction extends SurveyFinalActivity implements HGAlertDlg.HGAlertDlgClickListener {

	@ViewInject(id = R.id.qian_icon_img)
	ImageView qian_icon_img;

	@ViewInject(id = R.id.head_title_txt)
	TextView head_title_txt;

	@ViewInject(id = R.id.edit_layout)
	LinearLayout edit_layout;
	@ViewInject(id = R.id.phone_edit)
	EditText phone_edit;
	@ViewInject(id = R.id.verification_edit)
	EditText verification_edit;
	@ViewInject(id = R.id.verifi_cof_icon_img)
	ImageView verifi_cof_icon_img;
	@ViewInject(id = R.id.result_layout)
	LinearLayout result_layout;
	@ViewInject(id = R.id.result_text)
	TextView result_text;
	@ViewInject(id = R.id.result_content_text)
	TextView result_content_text;

	@ViewInject(id = R.id.new_paw_edit)
	EditText new_paw_edit;
	@ViewInject(id = R.id.new_paw_two_edit)
	EditText new_paw_two_edit;

	@ViewInject(id = R.id.que_icon, click = "openDagou")
	ImageView que_icon;
	@ViewInject(id = R.id.tiaokuan_txt, click = "openHtmlView")
	TextView tiaokuan_txt;

	@ViewInject(click = "submitConfirm", id = R.id.confirm_btn)
	Button confirm_btn;
	@ViewInject(click = "openVerification", id = R.id.verification_txt)
	TextView verification_txt;

	@ViewInject(click = "savePassword", id = R.id.save_btn)
	Button save_btn;

	/**
	 * A single countdown instance, started only when the server confirms a code was sent.
	 */
	private TimeCount time;

	/**
	 * Set by the verification-code watcher; submitConfirm does nothing while it is false.
	 */
	private boolean isConfirm = false;
	/**
	 * Set by the two password watchers; savePassword sends nothing while it is false.
	 */
	private boolean isSave = false;

	private HGAlertDlg dlg;

	/**
	 * Filled only after the server accepts the code, and later used by savePassword as the
	 * account's mobile and user name.
	 */
	private String phonenumber;

	/**
	 * Password strength level from 1 to 3, set by the new-password watcher; savePassword needs at
	 * least 2. Its starting value of 1 blocks saving until a password has been typed and rated.
	 */
	private int qian = 1;

	/**
	 * Captured in submitConfirm and sent again with the sign-up request.
	 */
	private String verifyCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_view);
		head_title_txt.setText(R.string.vip_create1);
		tiaokuan_txt.setText(Html.fromHtml("<font size='14px' color='#a5a5a5'>同意</font><font size='14px' color='#f4427e'>商城使用条款</font><font size='14px' color='#a5a5a5'>和</font><font size='14px' color='#f4427e'>隐私保护政策</font>"));

		ApplicationUtil.setOmniturePageData(myapp.getMemberid(), "注册页面");
		initView();
	}

	public void initView() {
		try {
			time = new TimeCount(60000, 1000);
			// Only edits to the code field recompute isConfirm. Clearing the phone field
			// afterwards leaves the flag true, which is why submitConfirm checks the number again
			// with isMobileNO.
			verification_edit.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (s.toString().length() > 0 && phone_edit.getText().toString().length() > 0) {
						confirm_btn.setBackgroundResource(R.drawable.confirm_button_bg);
						isConfirm = true;
					} else {
						confirm_btn.setBackgroundResource(R.drawable.confirm_button_empty_bg);
						isConfirm = false;
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void openVerification(View v) {
		try {
			String phonenumber = phone_edit.getText().toString();
			if (phonenumber == null || phonenumber.equals("")) {
				makeText("请输入手机号码");
			} else if (!isMobileNO(phonenumber)) {
				makeText("手机号码不正确");
			} else {
				// 判断短信发送时间间隔
				SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String currTime = dfs.format(new Date());
				// When no send time is stored, the current time is the default, so the difference
				// is 0 and a first request falls into the within-30 branch with a count of 0.
				String date2 = share.getString("phonecodetime", currTime);
				long timelong = minutesBetween(date2, currTime);
				String psize = share.getString("sendphonecodesize", "0");

				// For example, a stored count of "3" with the last successful send 10 minutes ago
				// is refused. At 31 minutes the counter is reset to "0" and the code is sent.
				if (timelong <= 30 && Integer.valueOf(psize).intValue() >= 3) {
					makeText("您30分钟内已连续发送了3次短信验证，请30分钟后再试");
				} else {
					if (timelong > 30) {
						saveSharedPerferences("sendphonecodesize", "0");
						sendVerificationCodeBBC(phonenumber);
					} else {
						// The count is raised before the request goes out; the failure callback in
						// sendVerificationCodeBBC lowers it again. For example, "1" becomes "2".
						saveSharedPerferences("sendphonecodesize", Integer.valueOf(psize).intValue() + 1 + "");
						sendVerificationCodeBBC(phonenumber);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void submitConfirm(View v) {
		try {
			// The checkbox state lives in the image's tag as the string "true" or "false", which
			// openDagou toggles.
			if (((String) que_icon.getTag()).equals("false")) {
				makeText("请先勾选同意商城使用条款和隐私保护政策");
			} else {
				// 隐藏键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(verification_txt.getWindowToken(), 0);
				String phoneNumber = phone_edit.getText().toString();
				verifyCode = verification_edit.getText().toString();
				// If the flag or the number check fails, nothing is sent and no message is shown.
				if (isConfirm && isMobileNO(phoneNumber)) {
					testingVerificationCode(phoneNumber, verifyCode);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void openDagou(View v) {
		try {
			// Swaps both the image and the tag, so the tag that submitConfirm reads always matches
			// the picture.
			if (((String) que_icon.getTag()).equals("true")) {
				que_icon.setImageResource(R.drawable.cart_checkbox_false);
				que_icon.setTag("false");
			} else {
				que_icon.setImageResource(R.drawable.cheng_gong_icon);
				que_icon.setTag("true");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void openHtmlView(View v) {
		Intent intent = new Intent(this, LocalHtmlWebView.class);
		intent.putExtra("title", "使用条款和隐私保护政策");
		intent.putExtra("url", "file:///android_asset/Termsofuse.html");
		startActivity(intent);
	}

	public void savePassword(View v) {
		try {
			String newp = new_paw_edit.getText().toString();
			String newp2 = new_paw_two_edit.getText().toString();

			// The checks run in order and only the first failure is shown. For example, "abc12"
			// typed in both fields passes the empty and match checks and then stops at the
			// minimum-length message.
			if (newp.length() == 0) {
				makeText("请输入新密码");
			} else if (newp2.length() == 0) {
				makeText("请输入确认密码");
			} else if (!newp.equals(newp2)) {
				makeText("确认密码与新密码不同");
			} else if (newp.length() < 6) {
				makeText("密码最小6位字符");
			} else if (newp.length() > 16) {
				makeText("密码最大16位字符");
			} else if (qian < 2) {
				makeText("你的密码强度不够，请重新设置");
			} else {
				// The length checks above already require both fields to be filled, so isSave
				// normally holds here.
				if (isSave) {
					showProgressDialog();
					// Uses the phone number stored after verification, not the current text of the
					// phone field.
					registerBBC(phonenumber, newp);
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// 验证验证码是否正确
	public void testingVerificationCode(final String phoneNumber, String verifyCode) {

		try {
			showProgressDialog();
			// All three requests post to this endpoint and choose the operation through the
			// "method" parameter.
			String url = "http://" + myapp.getEcstorebbcip() + "/index.php/openapi/cellphone/api";
			RequestParams params = new RequestParams();
			params.put("method", "member.chkCellphoneCode");
			params.add("mobile", phoneNumber);
			params.add("cellphonevcode", verifyCode);
			params.add("type", "register");
			TwitterRestClient.post(url, params, new TextHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					if (mypDialog != null) {
						mypDialog.dismiss();
					}
					makeText("网络异常，请稍后再试");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {

					try {

						JSONObject job = new JSONObject(responseString);

						if (job.getBoolean("success")) {

							// Storing the number only on success ensures that a sign-up uses a
							// number the server has verified.
							RegisterAction.this.phonenumber = phoneNumber;

							initSuccessPaw();

						} else {

							// When the server rejects the code, its own message is shown and the
							// user stays on the code form.
							String msg = (String) job.get("msg");
							makeText(msg);

						}

						if (mypDialog != null) {
							mypDialog.dismiss();
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						if (mypDialog != null) {
							mypDialog.dismiss();
						}
						makeText("网络异常，请稍后再试");
					}
				}

			});

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	// 初始化设置密码界面
	public void initSuccessPaw() {

		try {

			if (mypDialog != null) {

				mypDialog.dismiss();

			}

			// The code form is hidden and the password form shown within the same activity.
			edit_layout.setVisibility(View.GONE);
			result_layout.setVisibility(View.VISIBLE);

			// The watchers are attached only at this point, so isSave and qian cannot change
			// before verification.
			new_paw_edit.addTextChangedListener(new TextWatcher() {
				private CharSequence temp;
				private int editStart;
				private int editEnd;
				private final int charMaxNum = 16;

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

					String newp2 = new_paw_two_edit.getText().toString();
					// Only the labels "弱" and "中" are matched; any other result from checkPassword
					// counts as level 3.
					String str = Util.checkPassword(s.toString());
					if (str.equals("弱")) {
						qian = 1;
						qian_icon_img.setImageResource(R.drawable.password_ruo_icon);
					} else if (str.equals("中")) {
						qian = 2;
						qian_icon_img.setImageResource(R.drawable.password_qian_icon);
					} else {
						qian = 3;
						qian_icon_img.setImageResource(R.drawable.password_qian_icon);
					}
					qian_icon_img.setVisibility(View.VISIBLE);

					if (s.toString().length() > 0 && newp2.length() > 0) {
						save_btn.setBackgroundResource(R.drawable.confirm_button_bg);
						isSave = true;
					} else {
						save_btn.setBackgroundResource(R.drawable.confirm_button_empty_bg);
						isSave = false;
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					temp = s;
				}

				@Override
				public void afterTextChanged(Editable s) {
					editStart = new_paw_edit.getSelectionStart();
					editEnd = new_paw_edit.getSelectionEnd();
					// If the text held more than 16 characters before the edit, the character just
					// before the cursor is removed and the text and cursor position are reset.
					if (temp.length() > charMaxNum) {
						makeText("最多输入16位字符");
						s.delete(editEnd - 1, editEnd);
						int tempSelection = editStart;
						new_paw_edit.setText(s);
						new_paw_edit.setSelection(tempSelection);
					}
				}

			});

			// Mirrors the isSave logic of the first watcher, so the button state is correct
			// whichever field is filled last.
			new_paw_two_edit.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

					String newp = new_paw_edit.getText().toString();

					if (s.toString().length() > 0 && newp.length() > 0) {
						save_btn.setBackgroundResource(R.drawable.confirm_button_bg);
						isSave = true;
					} else {
						save_btn.setBackgroundResource(R.drawable.confirm_button_empty_bg);
						isSave = false;
					}

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {

				}

			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	// 注册
	public void registerBBC(final String phoneNumber, final String pawstr) {

		try {
			String url = "http://" + myapp.getEcstorebbcip() + "/index.php/openapi/cellphone/api";
			RequestParams params = new RequestParams();
			params.put("method", "member.signup");
			params.add("mobile", phoneNumber);
			params.add("password", pawstr);
			// The code sent here is the one captured when the user confirmed, so the server can
			// check it a second time.
			params.add("cellphonevcode", verifyCode);

			params.add("uname", phoneNumber);

			TwitterRestClient.post(url, params, new TextHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					if (mypDialog != null) {
						mypDialog.dismiss();
					}
					makeText("网络异常，请稍后再试");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {

					try {

						JSONObject job = new JSONObject(responseString);

						if (job.getBoolean("success")) {

							makeText("注册成功");
							ApplicationUtil.setOmnitureRegister();
							// Logs the new account in with the same credentials before the
							// activity closes.
							userlogin2(phoneNumber, pawstr, "logni");

							finish();

						} else {

							// A rejected sign-up keeps the password form open so the user can
							// retry.
							String msg = (String) job.get("msg");
							makeText("注册失败原因：" + msg);
						}

						if (mypDialog != null) {
							mypDialog.dismiss();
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

	// 发送验证码
	public void sendVerificationCodeBBC(final String phoneNumber) {

		try {
			showProgressDialog();
			String url = "http://" + myapp.getEcstorebbcip() + "/index.php/openapi/cellphone/api";
			RequestParams params = new RequestParams();
			params.put("method", "member.getCellphoneCode");
			params.add("mobile", phoneNumber);
			params.add("type", "register");

			TwitterRestClient.post(url, params, new TextHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					if (mypDialog != null) {
						mypDialog.dismiss();
					}
					// Undoes the increment made in openVerification, but only on a transport
					// failure. A reply with success false keeps the increment.
					int size = Integer.valueOf(share.getString("sendphonecodesize", "0")).intValue();
					if (size > 0) {
						saveSharedPerferences("sendphonecodesize", size - 1 + "");
					}
					makeText("网络异常，请稍后再试");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {

					try {

						JSONObject job = new JSONObject(responseString);

						if (job.getBoolean("success")) {

							// Starting the countdown here means the resend link is locked only
							// after the server confirms the send.
							time.start();
							makeText("验证码已经发送到您的手机，请查看");

							// 记录发送时间
							SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							String currTime = dfs.format(new Date());
							// The 30-minute window in openVerification is measured from this time,
							// which is recorded only on a successful send.
							saveSharedPerferences("phonecodetime", currTime);
						} else {
							String msg = (String) job.get("msg");
							makeText(msg);
						}

						if (mypDialog != null) {
							mypDialog.dismiss();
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
	 * 验证码60秒计时器
	 */
	class TimeCount extends CountDownTimer {

		/**
		 * Built with 60000 and 1000, which gives ticks about once a second for a minute.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			verification_txt.setBackgroundResource(R.drawable.yellowtu_radius_bg);
			verification_txt.setText("重新获取");
			verification_txt.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// The link stays unclickable during every tick and is enabled again only in onFinish.
			// For example, 45300 ms left shows "重新获取45s" because of integer division.
			verification_txt.setClickable(false);
			verification_txt.setBackgroundResource(R.drawable.confirm_button_empty_bg);
			verification_txt.setText("重新获取" + millisUntilFinished / 1000 + "s");
		}
	}

	/**
	 * dialog提示
	 */
	public void openDelView(String str) {
		// Reuses the dialog if one exists. onAlertDlgClicked clears the field, so the next call
		// builds a new dialog.
		if (dlg == null) {
			dlg = HGAlertDlg.showDlg(str, null, "登录", "取消", this, this);
		} else {
			dlg.show();
		}
	}

	@Override
	public String fetch_status() {
		TelephonyManager tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
		// Returns the device ID reported by TelephonyManager.
		return tm.getDeviceId();
	}

	@Override
	public void onAlertDlgClicked(boolean isConfirm) {
		// Confirming closes the registration screen. Either button drops the dialog reference.
		if (isConfirm) {// 登录
			dlg = null;
			finish();
		} else {
			dlg = null;
		}

	}

}
