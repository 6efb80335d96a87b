/*
 * Collects feedback text and contact details from a form and posts them to the store's open API.
 * onCreate binds the views in initView before initListener wires the clicks, since the listeners
 * are set on those bound fields. A send click goes through onClick to sendFeedback, which
 * validates both fields before feedbackAdd builds the request. A back click just closes the
 * screen. The server's msg is passed to makeText, and the screen closes only when success is true.
 */
package com.cynonia.mobileapp.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.http.TwitterRestClient;
import com.cynonia.mobileapp.util.textview.MyTextViewFont;

import org.apache.http.Header;
import org.json.JSONObject;

public class UserFeedbackActivity extends SurveyFinalActivity implements
View.OnClickListener {
	private LinearLayout ll_feedback_back;
	private MyTextViewFont head_title_txt;
	private LinearLayout ll_send_feedback;//提交反馈
	private EditText et_feedback_content;// // 反馈内容
	private EditText et_feedback_contact;// // 联系信息
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_feedback_layout);
		initView();
		initListener();
	}
	private void initView() {
		ll_feedback_back=(LinearLayout) findViewById(R.id.ll_feedback_back);
		head_title_txt=(MyTextViewFont) findViewById(R.id.head_title_txt);
		//设置标题
		head_title_txt.setText("用户反馈");
		ll_send_feedback=(LinearLayout) findViewById(R.id.ll_send_feedback);
		et_feedback_content=(EditText) findViewById(R.id.et_feedback_content);
		et_feedback_contact=(EditText) findViewById(R.id.et_feedback_contact);
	}
	
	private void initListener() {
		ll_feedback_back.setOnClickListener(this);
		ll_send_feedback.setOnClickListener(this);
	}
	public void sendFeedback(){
		// Trimming makes whitespace-only input count as empty.
		String feedbackContent=et_feedback_content.getText().toString().trim();
		String feedbackContact=et_feedback_contact.getText().toString().trim();
		// Content is checked first, so with both fields blank only the content message is shown.
		if(TextUtils.isEmpty(feedbackContent)){
			makeText("反馈内容不能为空");
		}else if (TextUtils.isEmpty(feedbackContact)) {
			makeText("联系方式不能为空");
		}else {
			feedbackAdd(feedbackContent, feedbackContact);
		}
		
	}

	private void feedbackAdd(final String feedbackContent,final String feedbackContact){
		try {
	         // The host and session come from myapp at send time, so the request uses whatever
	         // values it holds then.
	         String url = "http://"+myapp.getEcstorebbcip()+"/index.php/openapi/cellphone/api";
	         RequestParams params = new RequestParams();
			 // The method parameter picks the operation on the shared cellphone API endpoint.
			 params.put("method", "member.feedback.add"); 			
	         params.put("session",myapp.getSessionId());
	         params.put("content",feedbackContent);
	         params.put("contact",feedbackContact);
	         TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, String arg2) {
					try{
						// An empty reply is ignored and the form stays open.
						if (!TextUtils.isEmpty(arg2)) {
							JSONObject job=new JSONObject(arg2);
							// A missing msg or success key throws and is caught below, leaving the
							// screen open with no message.
							String msg=job.getString("msg");
							makeText(msg);
							boolean success=job.getBoolean("success");
							if (success) {
								finish();
							}
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2,
						Throwable arg3) {
					// A failed request shows one fixed retry message and keeps the typed input.
					makeText("反馈提交失败，请稍后重试");
					
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_feedback_back:
			finish();
			break;
		case R.id.ll_send_feedback:
			sendFeedback();
			break;
		// Clicks from any other view are ignored.
		default:
			break;
		}
		
	}
}
