/*
 * Runs a three-stage password recovery screen. The first layout takes a phone number or email plus
 * a locally drawn image code, the second takes a texted or emailed code, and the third takes and
 * confirms the new password. Click handlers named in the view-injection annotations move the user
 * between stages, while text watchers keep the isConfirm, isConfirm2 and isSave flags and the
 * button backgrounds matched to whether the required fields are filled. Every network step posts
 * through TwitterRestClient.post, parses the JSON reply, shows messages with makeText and
 * dismisses the shared progress dialog. The later stages depend on selectType and phonenumber,
 * which earlier steps set.
 */
package com.cynonia.mobileapp.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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
import com.cynonia.mobileapp.util.Util;
import com.cynonia.mobileapp.util.http.TwitterRestClient;
import com.cynonia.mobileapp.util.storage.ApplicationUtil;
import com.cynonia.mobileapp.util.textview.Code;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 找回密码页面
 */
public class RetrievePasswordMainActivity extends SurveyFinalActivity  {

	
	@ViewInject(id=R.id.head_title_txt)
	TextView head_title_txt;
	@ViewInject(id=R.id.edit_layout)  //获取验证码页面布局
	LinearLayout edit_layout;
	@ViewInject(id=R.id.result_layout) //短信/邮件验证码页面布局
	LinearLayout result_layout;
	@ViewInject(id=R.id.result_layout2) //设置新密码页面布局
	LinearLayout result_layout2;
	@ViewInject(id=R.id.phone_edit)  //手机号输入框
	EditText phone_edit;
	@ViewInject(id=R.id.verification_edit) //图形验证码输入框
	EditText verification_edit;
	/**
	 * A TextView rather than an input: initPasswordView copies the account into it, and
	 * openVerification and submitConfirm2 read it back as the destination for sending and checking
	 * codes.
	 */
	@ViewInject(id=R.id.new_phone_edit)  //手机号/邮箱
	TextView new_phone_edit;
	@ViewInject(id=R.id.new_phone_code_edit) //短信/邮件验证码输入框
	EditText new_phone_code_edit;
	@ViewInject(id=R.id.new_paw_edit)   //新密码输入框
	EditText new_paw_edit;
	@ViewInject(id=R.id.new_paw_two_edit) //确认密码输入框
	EditText new_paw_two_edit;
	/**
	 * The click value names a handler method in this class, so the method and the annotation must
	 * be renamed together.
	 */
	@ViewInject(click="submitConfirm",id=R.id.confirm_btn)  //确认按钮
	Button confirm_btn;
	@ViewInject(click="savePassword",id=R.id.save_btn2)  //提交（确认）按钮
	Button save_btn2;
	@ViewInject(id=R.id.qian_icon_img)  //密码强度的ICON
	ImageView qian_icon_img;
	@ViewInject(click="codeImageClick",id=R.id.verification_txt)  //图形验证码
	TextView verification_txt;
	@ViewInject(id=R.id.iv_showCode)
	ImageView iv_showCode;
	@ViewInject(click="openVerification",id=R.id.verification2_txt)  //获取短信/邮件验证码
	TextView verification_txt2;
	@ViewInject(click="submitConfirm2",id=R.id.save_btn) //提交短信/邮件验证码按钮
	Button save_btn;
	/**
	 * A 60-second countdown that starts only after an SMS code is sent successfully; while it runs
	 * it holds the resend label disabled.
	 */
	private TimeCount time;
	/**
	 * Set by the watchers on phone_edit and verification_edit, and true only while both fields are
	 * non-empty; submitConfirm does nothing silently while it is false.
	 */
	private boolean isConfirm = false;//确认按钮状态才不为空
	/**
	 * True while the code field is non-empty; submitConfirm2 ignores clicks otherwise.
	 */
	private boolean isConfirm2 = false;
	/**
	 * initPasswordView sets this from the account format. Any value other than 1 sends
	 * openVerification and submitConfirm2 down their email branches.
	 */
	private int selectType = 1;//1手机号2个邮箱
	/**
	 * True only while both new-password fields are non-empty; it is the final gate before
	 * savePassword calls resetPassword.
	 */
	private boolean isSave=false;
	/**
	 * Set only after a code check succeeds, in getVerificationCode or getEmailVerificationCode, so
	 * resetPassword sends the account whose code was verified; openVerification uses a local of
	 * the same name and does not touch this field.
	 */
	private String phonenumber;
	/**
	 * The strength watcher on new_paw_edit updates it from Util.checkPassword, and savePassword
	 * rejects any value below 2.
	 */
	private  int qian=1;//1，2，3对应的是弱，中，强密码
	/**
	 * The answer for the image code on screen; submitConfirm compares the user's entry against it
	 * without regard to case.
	 */
	private String realCode;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view fields are used straight after this call, so they must already be bound by the
		// time setContentView returns.
		setContentView(R.layout.retrieve_password_main_view);
		head_title_txt.setText("找回密码");
		  
		
		// Drawing the bitmap first and then reading getCode from the same Code instance pairs
		// realCode with the picture shown; codeImageClick repeats the same pair of calls.
		iv_showCode.setImageBitmap(Code.getInstance().createBitmap());
		realCode = Code.getInstance().getCode();
		
		// The cast requires this view's background to be a GradientDrawable; setColor changes that
		// drawable's fill color.
		GradientDrawable  myGrad = (GradientDrawable)verification_txt.getBackground();
		myGrad.setColor(Color.parseColor("#F0F0F0") );
		
		/*测量代码*/
		ApplicationUtil.setOmniturePageData(myapp.getMemberid(), "找回密码");
		
		
		initView();
	}

	public void initView(){
		try{
			// Total length 60000 ms with a tick every 1000 ms, so onTick shows a falling count of
			// seconds such as 59s, 58s and so on down to the finish.
			time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
			// Each of the two watchers checks both fields, so the confirm button state is correct
			// whichever field the user edits last.
			phone_edit.addTextChangedListener(new TextWatcher(){

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					if(s.toString().length()>0 && verification_edit.getText().toString().length()>0){
						confirm_btn.setBackgroundResource(R.drawable.confirm_button_bg);
						isConfirm=true;
					}else{
						confirm_btn.setBackgroundResource(R.drawable.confirm_button_empty_bg);
						isConfirm=false;
					}
					
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					
					
				}

				@Override
				public void afterTextChanged(Editable s) {
					
					
				}
				
			});
			verification_edit.addTextChangedListener(new TextWatcher(){

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					if(s.toString().length()>0 && phone_edit.getText().toString().length()>0){
						confirm_btn.setBackgroundResource(R.drawable.confirm_button_bg);
						isConfirm=true;
					}else{
						confirm_btn.setBackgroundResource(R.drawable.confirm_button_empty_bg);
						isConfirm=false;
					}
					
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					
					
				}

				@Override
				public void afterTextChanged(Editable s) {
					
					
				}
				
			});
			// Only emptiness is checked here; the code itself is judged later by the server in the
			// check call.
			new_phone_code_edit.addTextChangedListener(new TextWatcher(){

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					if(s.toString().length()>0){
						save_btn.setBackgroundResource(R.drawable.confirm_button_bg);
						isConfirm2=true;
					}else{
						save_btn.setBackgroundResource(R.drawable.confirm_button_empty_bg);
						isConfirm2=false;
					}
					
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					
					
				}

				@Override
				public void afterTextChanged(Editable s) {
					
					
				}
				
			});
		}catch (Exception ex) {
			// An exception at this point leaves any watchers after the failing one unattached.
			ex.printStackTrace();
		}
	}
	
	public void submitConfirm(View v){
		try{
			 String vcode = verification_edit.getText().toString();
			 String phone = phone_edit.getText().toString();
			 // The checks run in order: filled fields, then the image code, then the account
			 // format, and only then the network call. For example, entering "ab3x" when the image
			 // shows "AB3X" passes the equalsIgnoreCase test.
			 if(isConfirm){
			if(vcode.equalsIgnoreCase(realCode)){	 
			 // Either format is accepted, and getPhoneEmailCodeBBC sends the value under its
			 // mobile parameter even when it is an email address.
			 if (isMobileNO(phone) || isEmail(phone)) {
				   getPhoneEmailCodeBBC(phone);


				} else {
					makeText("手机号码或邮箱地址不正确");
				}
		 }else{
			 makeText("验证码不正确");
		 }
			 }
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Looks up every account matching the login name. No match shows a toast, two or more matches
	 * hand the list to RetrievePasswordActivity, and exactly one match advances to the code stage
	 * through initPasswordView.
	 */
	public void getPhoneEmailCode(final String phoneNumber){
		try{
			 showProgressDialog();		
			 // The session id is appended to the path as a ;jsessionid segment rather than sent as
			 // a request parameter.
			 String url="http://"+ myapp.getIpaddress() +"/customize/control/getMemberAllInfo;jsessionid="+myapp.getSessionId();
	  		 RequestParams params = new RequestParams();	
	  		 params.add("login_account", phoneNumber);
	  		 TwitterRestClient.post(url, params, new TextHttpResponseHandler(){
	  	            @Override
	  	     		public void onFailure(int errorCode, Header[] header, String responseString,Throwable arg3) {

	  	     		}
	  	             @Override
	  	             public void onSuccess(int responseCode, Header[] aHeaders, String responseString) {
	  	            	 try{
	  	     				JSONObject job = new JSONObject(responseString);	  	     				
	  	     				JSONArray jarry = job.getJSONObject("result").getJSONArray("data");
	  	     				if(jarry.length()==0){
	  	     					makeText("系统里没有该用户");
	  	     				}else if(jarry.length()>=2){//用户大于2个弹出提示
	  	     					if(isMobileNO(phoneNumber)){
	  	     						selectType = 1;
	  	     					}
	  	     					// Email is tested after mobile, so if a value matches both tests,
	  	     					// selectType ends as 2.
	  	     					if(isEmail(phoneNumber)){
	  	     						selectType = 2;
	  	     					}
	  	     					Intent intent = new Intent();
	  	     					intent.setClass(RetrievePasswordMainActivity.this,RetrievePasswordActivity.class);
	  	     					intent.putExtra("selectType", selectType);
	  	     					intent.putExtra("phone", phoneNumber);
	  	     					intent.putExtra("datajarry", jarry.toString());
	  	     					startActivity(intent);
	  	     					finish();
	  	     					
	  	     				}else{
	  	     					initPasswordView(phoneNumber);
	  	     				}
	  	                    // The dialog is dismissed after every branch, including after finish
	  	                    // has been called.
	  	                    if(mypDialog!=null){
	  	                        mypDialog.dismiss();
	  	                    }  	     			
	  	     		    }catch (Exception ex) {
	  	     		    	ex.printStackTrace();
	  	     		    } 		    		
	  	      		}
	  			 });
		}catch (Exception ex) {
            ex.printStackTrace();
        }	
	}
	/*通过商城接口找回密码*/
	public void getPhoneEmailCodeBBC(final String phoneNumber){
		try{
			 showProgressDialog();		
			 String url= "http://"+myapp.getEcstorebbcip()+"/index.php/openapi/cellphone/api";
	  		 RequestParams params = new RequestParams();	
	  		 
	  		 params.add("mobile", phoneNumber);
	  		 params.put("method","member.recover");
	  		 TwitterRestClient.post(url, params, new TextHttpResponseHandler(){
	  	            @Override
	  	     		public void onFailure(int errorCode, Header[] header, String responseString,Throwable arg3) {
	  	     			if(mypDialog!=null){
	  	     				mypDialog.dismiss();
	  	     			}
	  	     			makeText("网络异常，请稍后再试");
	  	     		}
	  	             @Override
	  	             public void onSuccess(int responseCode, Header[] aHeaders, String responseString) {
	  	            	 try{
	  	            		 // An empty reply shows no message; the dialog is simply dismissed
	  	            		 // below.
	  	            		 if (!TextUtils.isEmpty(responseString)) {
								JSONObject job = new JSONObject(responseString);
								// msg is read before success, so a reply without msg throws into
								// the catch block, which dismisses the dialog without showing a
								// toast.
								String msg = job.getString("msg");
								if (job.getBoolean("success")) {
									makeText(msg);
									finish();
								} else {
                                    if (mypDialog != null) {
                                        mypDialog.dismiss();
                                    }
									makeText(msg);
								}
							}
	  	            	 	if(mypDialog!=null){
	  	            	 		mypDialog.dismiss();
	  	            	 	}
	  	     		    }catch (Exception ex) {
	  	     		    	ex.printStackTrace();
	  	     		    	if(mypDialog!=null){
	  	     		    		mypDialog.dismiss();
	  	     		    	}
	  	     		    } 		    		
	  	      		}
	  			 });
		}catch (Exception ex) {
            ex.printStackTrace();
        }	
	}

	/**
	 * Hides the first layout and shows the code-entry layout. The hint and selectType follow the
	 * account format, and if the value matches neither format, selectType keeps its previous
	 * value.
	 */
	public void initPasswordView(String phoneNumber){
		try{
			if(isMobileNO(phoneNumber)){
 				selectType=1;
 				new_phone_code_edit.setHint("请输入短信验证码");
 			}
 			if(isEmail(phoneNumber)){
 				selectType=2;
 				new_phone_code_edit.setHint("请输入邮箱验证码");
 			}
 			edit_layout.setVisibility(View.GONE);
 			result_layout.setVisibility(View.VISIBLE);
 			// This uses the same GradientDrawable cast as onCreate, here to recolor the send-code
 			// button as active.
 			GradientDrawable  myGrad = (GradientDrawable)verification_txt2.getBackground();
 			myGrad.setColor(Color.parseColor("#c69a62") );
 			new_phone_edit.setText(phoneNumber);
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	public void codeImageClick(View v) {
		// After regeneration the previous image code is no longer accepted, because realCode is
		// replaced.
		iv_showCode.setImageBitmap(Code.getInstance().createBitmap());
		realCode = Code.getInstance().getCode();
	}
	
	/**
	 * Rate-limits code requests through shared preferences: a counter per channel plus the time of
	 * the last successful send. For example, with a stored count of "2" and a last send 10 minutes
	 * ago, 10 is within 30 and 2 is below 3, so the count becomes "3" and a code is sent; a
	 * further try within the window is blocked; once more than 30 minutes have passed, the counter
	 * is reset and a code is sent.
	 */
	public void openVerification(View v){
		try{
			String phonenumber = new_phone_edit.getText().toString();
			
			if(selectType==1){
				SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String currTime = dfs.format(new Date());
				// With no stored time, the current time is the default, so the very first request
				// is measured against itself.
				String date2 = share.getString("phonecodetime", currTime);
				long timelong = minutesBetween(date2,currTime);
				String psize = share.getString("sendphonecodesize", "0");
				// The counter is stored as a string; a value that is not numeric throws from
				// Integer.valueOf and ends up in the catch block below.
				if(timelong<=30 && Integer.valueOf(psize)>=3){
					makeText("您30分钟内已连续发送了3次短信验证，请30分钟后再试");
				}else{
					if(timelong>30){//30分钟后重置
						saveSharedPerferences("sendphonecodesize","1");
						sendVerificationCode(phonenumber);
					}else{
						// The counter is increased before the request's result is known, while the
						// window start is saved only on a successful send in sendVerificationCode.
						saveSharedPerferences("sendphonecodesize",Integer.valueOf(psize)+1+"");
						sendVerificationCode(phonenumber);
					}
				}
				
			}else{
				SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String currTime = dfs.format(new Date());
				String date2 = share.getString("emailcodetime", currTime);
				long timelong = minutesBetween(date2,currTime);
				String psize = share.getString("sendemailcodesize", "0");
				if(timelong<=30 && Integer.valueOf(psize)>=3){
					makeText("您30分钟内已连续发送了3次邮箱验证，请30分钟后再试");
				}else{
					// The email branch mirrors the SMS branch, with its own emailcodetime and
					// sendemailcodesize keys.
					if(timelong>30){//30分钟后重置
						saveSharedPerferences("sendemailcodesize","0");
						sendEmailVerificationCode(phonenumber);
					}else{
						saveSharedPerferences("sendemailcodesize",Integer.valueOf(psize)+1+"");
						sendEmailVerificationCode(phonenumber);
					}
				}
			}
		}catch (Exception ex) {
			ex.printStackTrace();
		}

	}
	
	public void submitConfirm2(View v){
		try{
			// Both branches hide the keyboard first. If the flag is unset or the account does not
			// match the current type's format, the click does nothing and shows no message.
			if (selectType == 1) {
				// 强制隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Any view in the window supplies a usable token; verification_txt belongs to the
				// same window.
				imm.hideSoftInputFromWindow(verification_txt.getWindowToken(), 0);
				String phoneNumber = new_phone_edit.getText().toString();
				String verifyCode = new_phone_code_edit.getText().toString();
				if (isConfirm2) {
					if (isMobileNO(phoneNumber)) {
						getVerificationCode(phoneNumber, verifyCode);
					}
				}
			} else {
				// 强制隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(verification_txt.getWindowToken(), 0);
				String phoneNumber = new_phone_edit.getText().toString();
				String verifyCode = new_phone_code_edit.getText().toString();
				if (isConfirm2) {
					if (isEmail(phoneNumber)) {
						getEmailVerificationCode(phoneNumber, verifyCode);
					}
				}
			}
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * Requests an SMS code for the number, sending the result of fetch_status as the device id.
	 * When RECORD is "00", it shows a notice, starts the countdown and records the send time under
	 * phonecodetime, the key openVerification reads for throttling; any other RECORD shows the
	 * server's MSG.
	 */
	public void sendVerificationCode(final String phoneNumber){
		try{
			showProgressDialog();	
  			String uuid = fetch_status();

        String url = "http://" + myapp.getIpaddress2()+ "/api/users/getVerifyCode";
  		 RequestParams params = new RequestParams();		 
  		 params.add("phoneNumber", phoneNumber);
  		 params.add("businessId", myapp.getBusinessid());
  		 // These fixed values are passed to the server exactly as written.
  		 params.add("ruleNo", "0001");
  		 params.add("messageType", "1");
  		 params.add("apiCode", "verifyCode");
  		 params.add("deviceId", uuid);
         //获取验证码的标志
  		 params.add("tag", "bindPhoneNumber");
  		 
  		 TwitterRestClient.post(url, params, new TextHttpResponseHandler(){
  	            @Override
  	     		public void onFailure(int errorCode, Header[] header, String responseString,Throwable arg3) {
  	     			if(mypDialog!=null){
  	     				mypDialog.dismiss();
  	     			}
  	     			makeText("网络异常，请稍后再试");
  	     		}
  	             @Override
  	             public void onSuccess(int responseCode, Header[] aHeaders, String responseString) {
  	            	 try{
  	     				JSONObject job = new JSONObject(responseString);
  	     				if(job.getString("RECORD").equals("00")){
  	     					makeText("验证码已经发送到您的手机，请查看");
  	     					time.start();
  	     					SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  	      					String currTime = dfs.format(new Date());
  	     					saveSharedPerferences("phonecodetime",currTime);
  	    				}else{
  	     				    String msg = (String) job.get("MSG");
  	     				    makeText(msg);
  	     				}
  	                    if(mypDialog!=null){
  	                        mypDialog.dismiss();
  	                    }  	     			
  	     		    }catch (Exception ex) {
  	     		    	ex.printStackTrace();
  	     		    } 		    		
  	      		}
  			 });
		}catch (Exception ex) {
			ex.printStackTrace();
		}	
	}
	/**
	 * The label is changed before the request, so it reads as sent whatever the outcome. The
	 * request uses the same endpoint and parameters as the SMS path, with the email address placed
	 * in phoneNumber. No countdown is started, and success records emailcodetime.
	 */
	public void sendEmailVerificationCode(final String email){
		
		try{
			//发送邮件代码
			verification_txt2.setText("邮件码已经发送");
           	verification_txt2.setBackgroundResource(R.drawable.confirm_button_empty_bg);
			try{
				showProgressDialog();	
        			String uuid = fetch_status();
        	        String url="http://"+ myapp.getIpaddress2() +"/api/users/getVerifyCode";
        	  		 RequestParams params = new RequestParams();		 
        	  		 params.add("phoneNumber", email);
        	  		 params.add("businessId", myapp.getBusinessid());
        	  		 params.add("ruleNo", "0001");
        	  		 params.add("messageType", "1");
        	  		 params.add("apiCode", "verifyCode");
        	  		 params.add("deviceId", uuid);
        	         //获取验证码的标志
        	  		 params.add("tag", "bindPhoneNumber");
        	  		 
        	  		 TwitterRestClient.post(url, params, new TextHttpResponseHandler(){
        	  	            @Override
        	  	     		public void onFailure(int errorCode, Header[] header, String responseString,Throwable arg3) {

        	  	     		}
        	  	             @Override
        	  	             public void onSuccess(int responseCode, Header[] aHeaders, String responseString) {
        	  	            	 try{
        	  	     				JSONObject job = new JSONObject(responseString);
        	  	     				if(job.getString("RECORD").equals("00")){
        	  	     					makeText("验证码已经发送到您的邮箱，请查看");
        	  	     			    	verification_txt2.setText("邮件码已经发送");
        	  	                    	verification_txt2.setBackgroundResource(R.drawable.confirm_button_empty_bg);
        	  	     					 SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        	        	 						String currTime = dfs.format(new Date());
        	        	 			     		 saveSharedPerferences("emailcodetime",currTime);
        	  	     				}else{
        	  	     				    String msg = (String) job.get("MSG");
        	  	     				    makeText(msg);
        	  	     				}
        	  	                    if(mypDialog!=null){
        	  	                        mypDialog.dismiss();
        	  	                    }  	     			
        	  	     		    }catch (Exception ex) {
        	  	     		    	ex.printStackTrace();
        	  	     		    } 		    		
        	  	      		}
        	  			 });
			}catch (Exception ex) {
				ex.printStackTrace();
			}
		}catch (Exception ex) {
			ex.printStackTrace();
		}	
	}
	
	/**
	 * Asks the server to check the entered code. When RECORD is "00", the account is kept in
	 * phonenumber and the screen moves to the password stage through initSuccessPaw; otherwise the
	 * server's MSG is shown.
	 */
	public void getVerificationCode(final String phoneNumber,String verifyCode){
		try{
			showProgressDialog();		 
 		    String url="http://"+ myapp.getIpaddress2() +"/api/users/checkVerifyCode";
 	   		RequestParams params = new RequestParams();		 
 	   		params.add("phoneNumber", phoneNumber);
 	   		params.add("verifyCode", verifyCode);
 	   		params.add("apiCode", "checkVerifyCode");
 	   		 TwitterRestClient.post(url, params, new TextHttpResponseHandler(){
 	            @Override
 	     		public void onFailure(int errorCode, Header[] header, String responseString,Throwable arg3) {
 	     			if(mypDialog!=null){
 	     				mypDialog.dismiss();
 	     			}
 	     			makeText("网络异常，请稍后再试");
 	     		}
 	             @Override
 	             public void onSuccess(int responseCode, Header[] aHeaders, String responseString) {
 	            	 try{
 	     				JSONObject job = new JSONObject(responseString);
 	     				if(job.getString("RECORD").equals("00")){
 	     					// phonenumber must be set before the user can reach savePassword,
 	     					// because resetPassword sends it as userName.
 	     					phonenumber = phoneNumber;
 	     					initSuccessPaw();
 	    				}else{
 	     				    String msg = (String) job.get("MSG");
 	     				    makeText(msg);
 	     				}
 	                    if(mypDialog!=null){
 	                        mypDialog.dismiss();
 	                    }  	     			
 	     		    }catch (Exception ex) {
 	     		    	ex.printStackTrace();
 	     		    } 		    		
 	      		}
 			 });
		}catch (Exception ex) {
			ex.printStackTrace();
		}	
	}

	/**
	 * Runs the same check as getVerificationCode against the same endpoint, passing the email
	 * address as phoneNumber.
	 */
	public void getEmailVerificationCode(final String phoneNumber,String verifyCode){
		
		try{
			try{
				showProgressDialog();		 
	 		    String url="http://"+ myapp.getIpaddress2() +"/api/users/checkVerifyCode";
	 	   		RequestParams params = new RequestParams();		 
	 	   		params.add("phoneNumber", phoneNumber);
	 	   		params.add("verifyCode", verifyCode);
	 	   		params.add("apiCode", "checkVerifyCode");
	 	   		 TwitterRestClient.post(url, params, new TextHttpResponseHandler(){
	 	            @Override
	 	     		public void onFailure(int errorCode, Header[] header, String responseString,Throwable arg3) {

	 	     		}
	 	             @Override
	 	             public void onSuccess(int responseCode, Header[] aHeaders, String responseString) {
	 	            	 try{
	 	     				JSONObject job = new JSONObject(responseString);
	 	     				if(job.getString("RECORD").equals("00")){
	 	     					phonenumber = phoneNumber;
	 	     					initSuccessPaw();
	 	    				}else{
	 	     				    String msg = (String) job.get("MSG");
	 	     				    makeText(msg);
	 	     				}
	 	                    if(mypDialog!=null){
	 	                        mypDialog.dismiss();
	 	                    }  	     			
	 	     		    }catch (Exception ex) {
	 	     		    	ex.printStackTrace();
	 	     		    } 		    		
	 	      		}
	 			 });
			}catch (Exception ex) {
				ex.printStackTrace();
			}			
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Dismisses the dialog, swaps the code layout for the password layout and attaches the two
	 * password watchers.
	 */
	public void initSuccessPaw(){
		try{
			if(mypDialog!=null){
				mypDialog.dismiss();
     		}
			result_layout.setVisibility(View.GONE);
			result_layout2.setVisibility(View.VISIBLE);
			new_paw_edit.addTextChangedListener(new TextWatcher(){
				  // This limit of 16 matches the upper bound that savePassword enforces.
				  private  final int charMaxNum = 16;
					private CharSequence temp;//监听前的文本
					private int editStart;//光标开始位置
					private int editEnd;//光标结束位置

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					String newp2 = new_paw_two_edit.getText().toString();
					// Any label other than the two tested below counts as strong and sets qian to
					// 3.
					String str = Util.checkPassword(s.toString());
					if (str.equals("弱")) {
						qian=1;
						qian_icon_img.setImageResource(R.drawable.password_ruo_icon);
					} else if (str.equals("中")) {
						qian=2;
						qian_icon_img.setImageResource(R.drawable.password_qian_icon);
					} else {
						qian=3;
						qian_icon_img.setImageResource(R.drawable.password_qian_icon);
					}
					qian_icon_img.setVisibility(View.VISIBLE);
					// Both fields must be non-empty for saving to be enabled; whether they match
					// is checked only in savePassword.
					if(s.toString().length()>0 && newp2.length()>0){
						save_btn2.setBackgroundResource(R.drawable.confirm_button_bg);
						isSave=true;
					}else{	
						save_btn2.setBackgroundResource(R.drawable.confirm_button_empty_bg);
						isSave=false;
					}
					
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					temp = s;
					
				}

				@Override
				public void afterTextChanged(Editable s) {
					editStart = new_paw_edit.getSelectionStart();
					editEnd = new_paw_edit.getSelectionEnd();
					// If the text grew past 16 characters, the watcher removes the single
					// character just before the selection end, resets the text and restores the
					// cursor. For example, typing a 17th character at the end removes position 16
					// to 17.
					if (temp.length() > charMaxNum) {
						makeText("最多输入16位字符");
						s.delete(editEnd - 1, editEnd);
						int tempSelection = editStart;
						new_paw_edit.setText(s);
						new_paw_edit.setSelection(tempSelection);
					}
					
				}
				
			});
			
			// This watcher only tracks whether both fields are filled; it runs no strength check.
			new_paw_two_edit.addTextChangedListener(new TextWatcher(){

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					String newp = new_paw_edit.getText().toString();
					if(s.toString().length()>0 && newp.length()>0){
						save_btn2.setBackgroundResource(R.drawable.confirm_button_bg);
						isSave=true;
					}else{	
						save_btn2.setBackgroundResource(R.drawable.confirm_button_empty_bg);
						isSave=false;
					}
					
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					
					
				}

				@Override
				public void afterTextChanged(Editable s) {
					
					
				}
				
			});
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	

	public void savePassword(View v){
		try{
			// The checks run in order and the first failure shows its message. For example, "abc"
			// entered twice passes the empty and match checks, then fails the minimum of 6; a 6 to
			// 16 character password rated weak (qian 1) fails the strength check.
			String newp = new_paw_edit.getText().toString();
			String newp2 = new_paw_two_edit.getText().toString();
			if(newp.length()==0){
				makeText("请输入新密码");
			}else if(newp2.length()==0){
				makeText("请输入确认密码");
			}else if (!newp.equals(newp2)) {
				makeText("确认密码与新密码不同");
			}else if (newp.length() < 6) {
				makeText("密码最小6位字符");
			} else if (newp.length() > 16) {
				makeText("密码最大16位字符");
			}
			else if(qian<2){
				makeText("你的密码强度不够，请重新设置");
			}
			else if(isSave){
				// The dialog is shown here rather than inside resetPassword, whose handlers are
				// the ones that dismiss it.
				showProgressDialog();
				resetPassword(phonenumber, newp);
				
			}
			
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Posts the verified account and the new password. When RECORD is "00", it shows a
	 * confirmation and finishes the screen; otherwise it shows the server's MSG after a failure
	 * prefix.
	 */
	private void resetPassword(String phonenumber ,String newpaw ){
		try{
		
		String url="http://"+ myapp.getIpaddress2() +"/api/users/setPsw";
 	   	RequestParams params = new RequestParams();		

			params.add("apiCode", "resetPassword");
			params.add("userName", phonenumber);
			params.add("newPsw", newpaw);
			params.add("source", "app");
		
			params.add("businessid", myapp.getBusinessid());
		 
 	   		
 	   		 TwitterRestClient.post(url, params, new TextHttpResponseHandler(){
 	            @Override
 	     		public void onFailure(int errorCode, Header[] header, String responseString,Throwable arg3) {
 	     			if(mypDialog!=null){
 	     				mypDialog.dismiss();
 	     			}
 	     			makeText("网络异常，请稍后再试");
 	     		}
 	             @Override
				public void onSuccess(int responseCode, Header[] aHeaders, String responseString) {
					try {
						JSONObject job = new JSONObject(responseString);
						if (job.getString("RECORD").equals("00")) {
							makeText("已经重置您的密码");
							finish();
						} else {
							String msg = (String) job.get("MSG");
							makeText("重置密码失败原因：" + msg);
						}
						if (mypDialog != null) {
							mypDialog.dismiss();
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
 	      		
 			 });
		}catch (Exception ex) {
			ex.printStackTrace();
		}	
	
	}
	
	/**
	 * An inner class, so it can update verification_txt2 of the enclosing activity directly.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}
		@Override
		public void onFinish() {// 计时完毕时触发
			verification_txt2.setBackgroundResource(R.drawable.yellowtu_radius_bg);
			verification_txt2.setText("重新获取");
			verification_txt2.setClickable(true);
		}
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			verification_txt2.setClickable(false);
			verification_txt2.setBackgroundResource(R.drawable.confirm_button_empty_bg);
			verification_txt2.setText("重新获取" + millisUntilFinished / 1000 + "s");
		}
	}
	

}
