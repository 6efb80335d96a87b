/*
 * Lets a signed-in member verify a mobile number. openVerification checks the number and a send
 * limit, then asks for an SMS code through sendVerificationCode; a successful answer starts the
 * 60-second TimeCount, which locks the resend label. submitConfirm then passes the number, code
 * and password to getVerificationCode. A watcher on the code field keeps isConfirm in step with
 * whether the code and phone fields hold text, and submitConfirm goes on only when it is true. The
 * last send time and send count live in the share preferences under phonecodetime and
 * sendphonecodesize.
 */
package com.cynonia.mobileapp.setting;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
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
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.http.TwitterRestClient;
import com.cynonia.mobileapp.util.storage.ApplicationUtil;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONObject;

public class PhoneVerificationActivity extends SurveyFinalActivity {
	
	@ViewInject(id = R.id.head_title_txt)
	TextView head_title_txt;
	
	@ViewInject(id = R.id.verifi_cof_icon_img)
	ImageView verifi_cof_icon_img;
	
	@ViewInject(id = R.id.result_text)
	TextView result_text;
	
	@ViewInject(id = R.id.result_content_text)
	TextView result_content_text;
	
	@ViewInject(id = R.id.edit_layout)
	LinearLayout edit_layout;
	
	@ViewInject(id = R.id.result_layout)
	LinearLayout result_layout;
	
	@ViewInject(id = R.id.email_edit)
	EditText email_edit;
	
	@ViewInject(id = R.id.et_password)
	EditText et_password;

	@ViewInject(id = R.id.verification_edit)
	EditText verification_edit;
	
	@ViewInject(click="openVerification",id = R.id.verification_txt)
	TextView verification_txt;
	
	@ViewInject(click="submitConfirm",id = R.id.confirm_btn)
	Button confirm_btn;
	
	/**
	 * Set only by the code field's watcher. It is true when the code field and the phone field
	 * were both non-empty at the code field's last edit, and it gates submitConfirm.
	 */
	private boolean isConfirm = false;
	
	/**
	 * Built once in initView and started by sendVerificationCode only when the server reports
	 * success, so a failed request leaves the resend label clickable.
	 */
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_verification_view);
		head_title_txt.setText("手机验证");
		ApplicationUtil.setOmniturePageData(myapp.getMemberid(), "手机验证");
		initView();
	}
	
	public void initView(){
		try {
			// 60000 ms in total with a tick every 1000 ms, so the resend label counts down in
			// one-second steps for a minute.
			time = new TimeCount(60000, 1000);
			// Only edits to the code field recompute isConfirm. The phone field is read as it
			// stands at that moment, and the confirm button's background follows the flag.
			verification_edit.addTextChangedListener(new TextWatcher() {  
			    @Override  
			    public void onTextChanged(CharSequence s, int start, int before, int count) {  
			        if(s.toString().length() > 0 && email_edit.getText().toString().length() > 0){ 
			        	confirm_btn.setBackgroundResource(R.drawable.confirm_button_bg);
			        	isConfirm = true;
			        }else{
			        	confirm_btn.setBackgroundResource(R.drawable.confirm_button_empty_bg);
			        	isConfirm = false;
			        }
			    }  
			      
			    @Override  
			    public void beforeTextChanged(CharSequence s, int start, int count,  
			            int after) {  
			    }  
			      
			    @Override  
			    public void afterTextChanged(Editable s) {  
			    }  
			 }); 
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**

	 * 方法描述：发送短信验证码
	 */
	public void openVerification(View v) {
		try {
			// An empty phone field gets the prompt in the else branch; a non-empty one must pass
			// isMobileNO before the send limit is checked.
			String phonenumber = email_edit.getText().toString();
			if(phonenumber != null && !phonenumber.equals("")){
				if(!isMobileNO(phonenumber)){
					makeText("手机号码不正确");
				}else{
					SimpleDateFormat dfs = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					String currTime = dfs.format(new Date());	
					// With no stored time the default is the current time, so the first send
					// compares now with now.
					String date2 = share.getString("phonecodetime", currTime); // 上次发送验证码时间
					long timelong = minutesBetween(date2,currTime);
					String psize = share.getString("sendphonecodesize", "0");// 连续发送验证码次数
					// Sending is refused only when the last allowed send was at most 30 minutes
					// ago and the count is at least 3. A refused attempt saves neither the time
					// nor the count, so the block ends 30 minutes after the last allowed send. A
					// non-numeric stored count makes Integer.valueOf throw into the outer catch.
					if(timelong<=30 && (Integer.valueOf(psize)>=3)){// 30分钟之内已发送3次则不再发送
						makeText("您30分钟内已连续发送了3次短信验证，请30分钟后再试");
					}else{
						// The time is saved on every allowed send, so the 30-minute window runs
						// from the most recent send, not the first.
						saveSharedPerferences("phonecodetime", currTime);
						// Trace: after a gap of more than 30 minutes the count is stored as 0 for
						// this send. The next sends within 30 minutes raise it to 1, 2 and 3, and
						// the fifth send is refused. The count rises before the request, whatever
						// the server answers.
						if(timelong>30){// 超过30分钟，重置发送次数
							saveSharedPerferences("sendphonecodesize", "0");
							sendVerificationCode(phonenumber); 
						}else{
							psize = (Integer.valueOf(psize)+1)+"";
							saveSharedPerferences("sendphonecodesize", psize);
							sendVerificationCode(phonenumber);
						}
					}
				}
			}else{
				makeText("请输入手机号码");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void submitConfirm(View v){
		try {
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);   
		    imm.hideSoftInputFromWindow(verification_txt.getWindowToken(), 0); 
			String phoneNumber = email_edit.getText().toString();
			String verifyCode  = verification_edit.getText().toString();
			String password  = et_password.getText().toString();
			
			// The password is checked first. If isConfirm is false or the number fails isMobileNO,
			// the tap does nothing and shows no message.
			if(TextUtils.isEmpty(password)){
				makeText("密码不能为空");
			}else{
				if(isConfirm){
					if(isMobileNO(phoneNumber)){
						getVerificationCode(phoneNumber,verifyCode,password);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Sends the code for checking: posts member.verifyMobile with the session, the password as
	 * old_passwd, the number and the code, to the same endpoint that sendVerificationCode uses.
	 */
	public void getVerificationCode(String phoneNumber,String verifyCode,String password){
		try {
			showProgressDialog();
			String url = "http://"+ myapp.getEcstorebbcip() + "/index.php/openapi/cellphone/api";
			RequestParams params = new RequestParams();
			params.put("method", "member.verifyMobile");
			params.put("session", myapp.getSessionId());
			params.add("old_passwd", password);
			params.add("mobile", phoneNumber);
			params.add("mobileverifycode", verifyCode);
			TwitterRestClient.post(url,params, new TextHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					if(mypDialog!=null)mypDialog.dismiss();
					makeText("网络请求失败，请稍后再试");

				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					try {
						if(mypDialog!=null){
							mypDialog.dismiss();
						}
						
						// An empty body only closes the dialog. A body without msg or success
						// throws JSONException, caught below, before any event is posted.
						if(!TextUtils.isEmpty(responseString)){
							JSONObject job = new JSONObject(responseString);
							String msg = job.getString("msg");
							makeText(msg);
							boolean success = job.getBoolean("success");
							if(success){
								// Posted before finish(), with the loadValiData tag, to whatever
								// receives SecurityCenterEvent.
								Event.SecurityCenterEvent event = new Event.SecurityCenterEvent();
								event.setTag("loadValiData");
								EventBus.getDefault().post(event);
								finish();
							}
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

	 * 方法描述：提交手机验证结果
	 */
	public void saveUserVerificationData(String value) {
		try {
			// Posts the number as the member's mobile account, with member and profile ids, to the
			// ip-address host rather than the endpoint used for codes.
			showProgressDialog();
			String url = "http://" + myapp.getIpaddress() + "/customize/control/addMemberPhoneEmailValidata;jsessionid="+ myapp.getSessionId();
			RequestParams params = new RequestParams();
			params.put("memberid",myapp.getMemberid());
			params.put("type", "mobile");
			params.put("account", value);
			params.put("profileId",myapp.getPfprofileId());
			TwitterRestClient.post(url, params,new TextHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							
						}
						@Override
						public void onSuccess(int statusCode, Header[] headers, String responseString) {
							try {
								JSONObject job = new JSONObject(responseString);
								// Only a result of exactly success closes the screen. Any other
								// result shows the server's message and sets the failure icon and
								// texts; this method does not change either layout's visibility.
								if(job.getString("result").equals("success")){
									makeText("验证成功");
									Event.SecurityCenterEvent event = new Event.SecurityCenterEvent();
									event.setTag("loadValiData");
									EventBus.getDefault().post(event);
									finish();
								}else{
									makeText(job.getString("message"));
									verifi_cof_icon_img.setImageResource(R.drawable.jingao_icon);
									result_text.setText("手机验证失败");
									result_content_text.setText("您的手机验证失败请重新验证，\n验证成功将会获得更好的安全体验" );
								}
								if(mypDialog!=null)mypDialog.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void saveUserInfoData(String tag,String value){
		try {
			// Posts one tag/value pair for the profile id. Any parsed response hides the edit area
			// and shows the result area.
			showProgressDialog();
			String url = "http://" + myapp.getIpaddress() + "/customize/control/updateProfileInfo;jsessionid="+ myapp.getSessionId();
			RequestParams params = new RequestParams();
			params.put("pfid",myapp.getPfprofileId());
			params.put("tag", tag);
			params.put("value", value);
			TwitterRestClient.post(url, params,new TextHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							
						}
						@Override
						public void onSuccess(int statusCode, Header[] headers, String responseString) {
							try {
								if(mypDialog!=null){
									mypDialog.dismiss();
								}
								JSONObject job = new JSONObject(responseString);
								String msg = job.getString("msg");
								edit_layout.setVisibility(View.GONE);
								result_layout.setVisibility(View.VISIBLE);
								// True only when msg is exactly "1"; for any other msg the result
								// area keeps the icon and texts it already has.
								if(!msg.equals("succ") && msg.equals("1")){
									verifi_cof_icon_img.setImageResource(R.drawable.jingao_icon);
									result_text.setText("手机验证失败");
									result_content_text.setText("您的手机验证失败请重新验证，\n验证成功将会获得更好的安全体验" );
								}
								if(mypDialog!=null){
									mypDialog.dismiss();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void sendVerificationCode(String phoneNumber){
		try {
			showProgressDialog();
			// Asks the same endpoint as getVerificationCode for an SMS code of type verify for
			// this number.
			String url = "http://" + myapp.getEcstorebbcip() + "/index.php/openapi/cellphone/api";
			RequestParams params = new RequestParams();
			params.put("method", "member.getCellphoneCode");
			params.put("session", myapp.getSessionId());
			params.put("type", "verify");
			params.put("mobile", phoneNumber);
			TwitterRestClient.post(url, params,new TextHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							if(mypDialog!=null)mypDialog.dismiss();
							makeText("网络请求失败，请稍后再试");
							
						}
						@Override
						public void onSuccess(int statusCode, Header[] headers, String responseString) {
							try {
								if(!TextUtils.isEmpty(responseString)){
									JSONObject job = new JSONObject(responseString);
									String msg = job.getString("msg");
									makeText(msg);
									// The resend lockout starts only when success is true; the
									// message is shown either way.
									if(job.getBoolean("success")) time.start();
								}
								if(mypDialog!=null){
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
	 * Drives the resend label: while running it is disabled and shows the seconds left, and at the
	 * end it is enabled again.
	 */
	class TimeCount extends CountDownTimer {  
        public TimeCount(long millisInFuture, long countDownInterval) {  
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔  
        }  
          
        @Override  
        public void onFinish() {//计时完毕时触发  
        	verification_txt.setBackgroundResource(R.drawable.yellowtu_radius_bg);
        	verification_txt.setText("重新获取");
        	verification_txt.setClickable(true);
        }  
          
        @Override  
        public void onTick(long millisUntilFinished){//计时过程显示  
        	verification_txt.setClickable(false);
        	verification_txt.setBackgroundResource(R.drawable.confirm_button_empty_bg);
        	// Whole seconds left, by integer division; for example, 42800 ms shows as 42s.
        	verification_txt.setText("重新获取" + millisUntilFinished / 1000 +"s");  
        }  
    }  
}
