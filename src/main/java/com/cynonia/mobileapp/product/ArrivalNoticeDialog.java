/*
 * Bottom-anchored dialog-style activity that registers a back-in-stock notice for the product
 * passed in its intent, using an email address, a phone number or both. onCreate reads the product
 * and sizes the window. sumbitArrivalNotice validates the two inputs, using the two label views
 * for inline errors, then posts the request and reports the server's result tag before closing.
 * openClose simply finishes the activity.
 */
package com.cynonia.mobileapp.product;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.dataobject.ProductInfo;
import com.cynonia.mobileapp.util.http.TwitterRestClient;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ArrivalNoticeDialog extends SurveyFinalActivity {
	@ViewInject(id = R.id.email_txt)
	TextView email_txt;
	@ViewInject(id = R.id.phone_txt)
	TextView phone_txt;
	@ViewInject(id = R.id.email_lable)
	TextView email_lable;
	@ViewInject(id = R.id.phone_lable)
	TextView phone_lable;
	
	private ProductInfo product;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.arrival_notice_dialog);
		Intent intent = getIntent();
		// Without a "product" extra the field stays null.
		if (intent.hasExtra("product")) {
			product = (ProductInfo) intent.getSerializableExtra("product");
		}
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		getWindow().setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值

		// Full screen width, 40% of the height, truncated by the int cast: a 1080x1920 display
		// gives a 1080x768 window.
		p.width = d.getWidth();
		p.height = (int) (d.getHeight() * 0.4);

		getWindow().setAttributes(p); // 设置生效
	}
	
	public void openClose(View v){
		finish();
	}
	
	public void sumbitArrivalNotice(View v){
		try {
			
			String email=email_txt.getText().toString();
			String phone=phone_txt.getText().toString();
			
				// Both fields empty turns both labels red and sends nothing; one filled field is
				// enough.
				if(email.equals("") && phone.equals("")){
					email_lable.setText("邮箱或手机号请至少填一项");
					email_lable.setTextColor(Color.parseColor("#ee1c25"));
					phone_lable.setText("手机号或邮箱请至少填一项");
					phone_lable.setTextColor(Color.parseColor("#ee1c25"));
				}else{
					// Only non-empty values go through the inherited isEmail/isMobileNO checks; an
					// empty field just has its label reset to the normal grey text.
					if(!email.equals("")){
						if(!isEmail(email)){
							email_lable.setText("邮箱格式不正确");
							email_lable.setTextColor(Color.parseColor("#ee1c25"));
							// Returning here skips the phone check and the request, so only the
							// email error shows.
							return;
						}else{
							email_lable.setText("邮箱地址：");
							email_lable.setTextColor(Color.parseColor("#999999"));
						}
					}else{
						email_lable.setText("邮箱地址：");
						email_lable.setTextColor(Color.parseColor("#999999"));
					}
					
					if(!phone.equals("")){
						if(!isMobileNO(phone)){
							phone_lable.setText("手机号格式不正确");
							phone_lable.setTextColor(Color.parseColor("#ee1c25"));
							return;
						}else{
							phone_lable.setText("手机号码：");
							phone_lable.setTextColor(Color.parseColor("#999999"));
						}
					}else{
						phone_lable.setText("手机号码：");
						phone_lable.setTextColor(Color.parseColor("#999999"));
					}
					
					// The progress dialog is dismissed on every callback path below, including the
					// JSON error path.
					showProgressDialog();
					String url= "http://"+myapp.getIpaddress()+"/customize/control/addSasaProductCollection;jsessionid=" + myapp.getSessionId();
					RequestParams params = new RequestParams();
					// The product's id and goods id are sent with empty member and user ids and
					// type "sto".
					params.put("pid", product.getId());
					params.put("goodsid", product.getGoodsid());
					params.put("member_id", "");
					params.put("userid", "");
					params.put("email", email);
					params.put("phone", phone);
					params.put("type", "sto");
					TwitterRestClient.post(url,params,new TextHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, Header[] arg1,	String arg2) {
							try {
								JSONObject jsonObject = new JSONObject(arg2);
								String tag = jsonObject.getString("tag");
								
								// Tag "0" means already registered and "1" means added; any other
								// value is reported as cancelled.
								if(tag.equals("0")){
									makeText("你已经添加过该商品到货通知");
								}else if(tag.equals("1")){
									makeText("已添加到货通知");
								}else{
									makeText("你取消该商品到货通知");
								}
								
								if (mypDialog != null) {
									mypDialog.dismiss();
								}
								// Only a parsed reply closes the dialog; on a JSON or HTTP failure
								// it stays open so the user can submit again.
								finish();
							} catch (JSONException e) {
								if (mypDialog != null) {
									mypDialog.dismiss();
								}
								makeText("添加到货通知失败");
								e.printStackTrace();
							}
						}
						@Override
						public void onFailure(int arg0, Header[] arg1,
								String arg2, Throwable arg3) {
							if (mypDialog != null) {
								mypDialog.dismiss();
							}
							makeText("添加到货通知失败");
						}
					});
			        
				}
		} catch (Exception ex) {
			ex.printStackTrace();

		}
	}
}
