/*
 * Loads the signed-in user's profile from the server, shows it in editable fields and posts the
 * edited values back. onCreate registers with EventBus and calls loadUserInfoData, whose success
 * handler maps the response into userinfo and fills the fields through initView. Gender is chosen
 * in a dialog, skin type in a separate activity and the birthday in a wheel popup; the choices are
 * kept in currSexValue, currSkintype and the three date text views. Skin and label changes arrive
 * as UserEditEvent messages in onEventMainThread, and a successful submit posts a "userEditSucc"
 * event before closing the screen.
 */
package com.cynonia.mobileapp.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.dataobject.SaSaUserInfo;
import com.cynonia.mobileapp.util.datawidget.SelectBirthday;
import com.cynonia.mobileapp.util.dialog.MySkinWheelDialog;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.gosn.GsonUtils;
import com.cynonia.mobileapp.util.http.TwitterRestClient;
import com.cynonia.mobileapp.util.storage.ApplicationUtil;
import com.cynonia.mobileapp.util.textslider.FlowLayout;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户资料编辑
 */
public class SaSaUserInfoEditActivity extends SurveyFinalActivity implements SelectBirthday.OnWheelClickListener{
	
	@ViewInject(id = R.id.head_title_txt)
	TextView head_title_txt;
	
	@ViewInject(id = R.id.sex_txt)
	TextView sex_txt;
	
	@ViewInject(id = R.id.fuzhi_txt)
	TextView fuzhi_txt;
	
	@ViewInject(id = R.id.month_txt)
	TextView month_txt;
	
	@ViewInject(id = R.id.day_txt)
	TextView day_txt;
	
	@ViewInject(id = R.id.year_txt)
	TextView year_txt;
	
	@ViewInject(id = R.id.head_string_txt)
	TextView head_string_txt;
	
	@ViewInject(id = R.id.lable_add_txt)
	TextView lable_add_txt;
	
	@ViewInject(id = R.id.my_lable_layout)
	LinearLayout my_lable_layout;
	
	@ViewInject(id = R.id.my_lable_flow)
	FlowLayout my_lable_flow;
	
	@ViewInject(id = R.id.name_edit)
	EditText name_edit;
	
	@ViewInject(id = R.id.surname_edit)
	EditText surname_edit;
	
	@ViewInject(id = R.id.user_nick)
	EditText user_nick;
	
	@ViewInject(click = "sumberData",id = R.id.sumbit_btn)
	Button sumbit_btn;
	
	/**
	 * Created on first use in openDataWidget and reused after that.
	 */
	private SelectBirthday birth;
	
	private SaSaUserInfo userinfo;
	
	private String age;
	
	/**
	 * Sent as "gender". It stays "2" until the profile load or the sex dialog sets it; the dialog
	 * writes "0" for 女士 and "1" for 先生, taken from the item index.
	 */
	private String currSexValue = "2";// 0是女 1是男
	
	/**
	 * Sent as "skintype". It stays "-1" until the loaded profile or an "updatemyskin" event
	 * supplies an index into myapp.getSkins().
	 */
	private String currSkintype = "-1";// 皮肤类型
	
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sasa_user_edit_view);
		// Paired with unregister in onDestroy so events stop reaching this screen once it is
		// destroyed.
		EventBus.getDefault().register(this);
		head_title_txt.setText("个人资料");
		//设置omniture page
		ApplicationUtil.setOmniturePageData(myapp.getMemberid(), "个人资料");
		loadUserInfoData();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	
	/**
	 * 个人资料页面的事件订阅
	 * @param event
	 */
	public void onEventMainThread(Event.UserEditEvent event) {
		String tag = event.getTag();
		// Labels are read from myapp as a JSON array of strings. Null, empty text or an empty
		// array shows "添加" and hides the label row. Otherwise each entry becomes a tag view, e.g.
		// ["a","b"] gives two views.
		if(tag.equals("updateUserLables")){
			try {
				
			String lablearray = myapp.getLablejson();
			if(lablearray == null || lablearray.equals("")){
				lable_add_txt.setText("添加");
				my_lable_layout.setVisibility(View.GONE);
			}else{
				JSONArray jarry = new JSONArray(lablearray);
				if(jarry != null && jarry.length() > 0){
					lable_add_txt.setText("修改");
					my_lable_layout.setVisibility(View.VISIBLE);
					// Cleared first so a repeated event replaces the tags instead of adding
					// duplicates.
					my_lable_flow.removeAllViews();
					for (int j = 0; j < jarry.length(); j++) {
						String stre = jarry.getString(j);
						addUserLableView(stre);
					}	
				}else{
					lable_add_txt.setText("添加");
					my_lable_layout.setVisibility(View.GONE);
				}
			}
			} catch (Exception ex) {
			ex.printStackTrace();
			}
		} else if(tag.equals("updatemyskin")){
			String mCurrentSkinName = event.getmCurrentSkinName();
			fuzhi_txt.setText(mCurrentSkinName);
			// Stores the chosen index as text, e.g. index 3 becomes "3", which is the form
			// sumberData sends.
			currSkintype = event.getIndex()+"";
		}
	}
	
	
	/**
	 * 设置页面数据
	 */
	public void initView() {

		try {
			
		user_nick.setText(userinfo.getName());
		
		// Only "1" shows 先生; any other value, including "0", shows 女士.
		if(userinfo.getGener().equals("1")){
			sex_txt.setText("先生");	
		}else{
			sex_txt.setText("女士");
		}
		currSexValue = userinfo.getGener();
		// Nested so that a null or malformed birthday skips only the date fields and the rest of
		// the profile still fills in. E.g. "1990-05-12 00:00:00" gives age "1990-05-12", year
		// 1990, month 05 and day 12.
		try {
		String[] birthday = userinfo.getBirthday().split(" ");
		age = birthday[0];
		String[] days = birthday[0].split("-");
		year_txt.setText(days[0]);
		month_txt.setText(days[1]);
		day_txt.setText(days[2]);
		} catch (Exception ex) {
		ex.printStackTrace();
		}
		
		surname_edit.setText(userinfo.getFirstname());
		
		name_edit.setText(userinfo.getSecondname());
		// The skin type is an index into myapp.getSkins(). A non-numeric or out-of-range value
		// throws here, so the outer catch leaves currSkintype at its previous value.
		fuzhi_txt.setText(myapp.getSkins()[Integer.valueOf(userinfo.getSkintype())]);
		currSkintype = userinfo.getSkintype();
		
		} catch (Exception ex) {
		ex.printStackTrace();
		}
	}

	
	/**
	 * 添加标签的view
	 * @param label
	 */
	public void addUserLableView(String label){
		
		try {
		
		TextView textview = new TextView(SaSaUserInfoEditActivity.this);
		
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		textview.setLayoutParams(lp1);
		textview.setClickable(false);
		textview.setText(label);
		textview.setTextColor(Color.parseColor("#000000"));
		textview.setTextSize(12);
		textview.setTag("false");
		textview.setBackgroundResource(R.drawable.search_item_bg_normal);
		
		textview.setGravity(Gravity.CENTER);
		
		my_lable_flow.addView(textview);
		} catch (Exception ex) {
		ex.printStackTrace();
		}
	}
	
	
	
	
	/**
	 * 打开个性标签
	 * @param v
	 */
	public void openPersonalityLabel(View v){
		Intent intent = new Intent();
		intent.setClass(SaSaUserInfoEditActivity.this, UserSettingEditActivity.class);
		intent.putExtra("tag", "personality_label");
		startActivity(intent);
	}
	
	
	/**
	 * 打开性别选择对话框
	 * @param v
	 */
	public void openSexDiog(View v){
		final String[] sexs = new String[] {"女士", "先生"};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(sexs, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				sex_txt.setText(sexs[which]);
				currSexValue = which+"";
			}
		});
		builder.show();
	}
	
	/**
	 * 打开肤质选择对话框
	 * @param v
	 */
	public void openFuzhiDiog(View v){
		Intent intent = new Intent(SaSaUserInfoEditActivity.this,MySkinWheelDialog.class);
		startActivity(intent);
	} 
	
	/**
	 * 打开时间选择控件
	 * @param v
	 */
	public void openDataWidget(View v){
		if(birth == null){
			birth = new SelectBirthday(this);
		}
		
		// Set again on every open so that onWheelClick receives the picked date.
		birth.setOnWheelClickListener(this);
		birth.showAtLocation(findViewById(R.id.root), Gravity.BOTTOM,
				0, 0);
	}
	
	
	/**
	 * 提交修改的资料
	 */
	public void sumberData(View v){
		try {
			
			showProgressDialog();
			
			Map<String,String> datamap = new HashMap<String,String>();
			// The birthday is sent only when a year is shown, joined as year-month-day; e.g. 1990,
			// 05 and 12 give "1990-05-12". Otherwise the key is left out of the map.
			if (year_txt.length() > 0) datamap.put("birthday", new StringBuilder(year_txt.getText().toString()).append("-").append(month_txt.getText().toString()).append("-").append(day_txt.getText().toString()).toString());
			datamap.put("nickname", user_nick.getText().toString());
			datamap.put("secondname", name_edit.getText().toString());
			datamap.put("gender", currSexValue);
			datamap.put("skintype", currSkintype);
			datamap.put("firstname", surname_edit.getText().toString());
			
			// The whole map is sent as one JSON string in the "value" parameter, together with the
			// access token, the profile id and the fixed tag "sasa".
			JSONObject job = new JSONObject(datamap);
			
			String url = "http://"
					+ myapp.getIpaddress()
					+ "/customize/control/updateProfileInfo;jsessionid="
					+ myapp.getSessionId();

			RequestParams params = new RequestParams();
			params.put("accesstoken", myapp.getAccesstoken());
			params.put("pfid", myapp.getPfprofileId());
			params.put("tag", "sasa");
			params.put("value", job.toString());
			TwitterRestClient.post(url, params, new TextHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					if (mypDialog != null) {
						mypDialog.dismiss();
					}
					makeText("修改失败");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					try {

						JSONObject job = new JSONObject(responseString);
						
						// Only a "msg" of "succ" counts as success. The event carries the new
						// nickname to other subscribers before this screen finishes.
						if(job.getString("msg").equals("succ")){
							
							makeText("修改成功");
							
							Event.UserEditEvent event = new Event.UserEditEvent();
							event.setTag("userEditSucc");
							event.setNickname(user_nick.getText().toString());
							EventBus.getDefault().post(event);
							SaSaUserInfoEditActivity.this.finish();
						}else{
							makeText("修改失败");
						}

						if (mypDialog != null) {
							mypDialog.dismiss();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			});

		} catch (Exception ex) {
		ex.printStackTrace();
		}
	}
	
	
	
	/**
	 * 获取用户信息
	 */
	public void loadUserInfoData(){
		try {
			
			showProgressDialog();
			
			String url = "http://"
					+ myapp.getIpaddress()
					+ "/customize/control/getPesonDetail;jsessionid="
					+ myapp.getSessionId();

			RequestParams params = new RequestParams();
			params.put("accesstoken", myapp.getAccesstoken());
			params.put("pfid", myapp.getPfprofileId());
			
			TwitterRestClient.post(url, params, new TextHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					if(mypDialog != null){
						mypDialog.dismiss();
					}
					makeText("获取资料失败");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					try {

						JSONObject job = new JSONObject(responseString);
							
						// The text is parsed into a JSONObject first, so a malformed response
						// fails with JSONException and shows the failure message before Gson maps
						// it into userinfo.
						userinfo = GsonUtils.fromJson(job.toString(), SaSaUserInfo.class); 
						// Must run after userinfo is set, because initView reads every field from
						// it.
						initView();
						if(mypDialog != null){
							mypDialog.dismiss();
						}

					} catch (JSONException e) {
						e.printStackTrace();
						if(mypDialog != null){
							mypDialog.dismiss();
						}
						makeText("获取资料失败");
					}
				}

			});
			
		} catch (Exception ex) {
		ex.printStackTrace();
		}
	}
	
	
	
	@Override
	public void onWheelClick(final String strTime) {
	 age = strTime;
		// Expects at least three dash-separated parts; e.g. "1990-05-12" fills year, month and
		// day, and the whole string is kept in age.
		String[] strs = strTime.split("-");
		year_txt.setText(strs[0]);
		month_txt.setText(strs[1]);
		day_txt.setText(strs[2]);
	}

}
