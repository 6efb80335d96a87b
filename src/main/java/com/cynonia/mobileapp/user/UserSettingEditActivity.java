/*
 * Lets the user edit one profile field per launch, chosen by the "tag" string extra: nickname,
 * gender, signature, phone binding, address or skin-type labels. onCreate shows only the matching
 * layout and wires a confirm action that calls saveUserInfoData. That method posts a key and value
 * to the updateProfileInfo endpoint, and on a "succ" reply updateView stores the value in the app
 * object and posts a UserEditEvent on the EventBus before the activity finishes. Phone binding
 * makes two server calls first: sendVerificationCode starts the TimeCount countdown, and
 * getVerificationCode saves the number only when the server accepts the code. The address comes
 * either from the wheel picker, whose choice returns as an EventBus event to onEventMainThread, or
 * from reverse geocoding through MySearchListener.
 */
package com.cynonia.mobileapp.user;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKGeocoderAddressComponent;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.dialog.LocalAreaWheelDialog;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.http.TwitterRestClient;
import com.cynonia.mobileapp.util.textslider.FlowLayout;

import de.greenrobot.event.EventBus;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 编辑个人信息
 */
public class UserSettingEditActivity extends SurveyFinalActivity{
	
	
	/*标题*/
	@ViewInject(id=R.id.head_title_txt)
	TextView head_title_txt;
	
	/*确定按钮*/
	@ViewInject(id=R.id.head_string_txt)
	TextView head_string_txt;
	
	/*编辑昵称 layout*/
	@ViewInject(id=R.id.user_name_layout)
	LinearLayout user_name_layout;
	
	/*编辑昵称输入框*/
	@ViewInject(id=R.id.user_name_edit)
	EditText user_name_edit;
	
	
	/*选择性别 layout*/
	@ViewInject(id=R.id.user_sex_layout)
	LinearLayout user_sex_layout;
	
	/*选择性别——女*/
	@ViewInject(id=R.id.female_layout)
	LinearLayout female_layout;
	
	/*选择性别——女——图标*/
	@ViewInject(id=R.id.female_img)
	ImageView female_img;
	
	/*选择性别——男*/
	@ViewInject(id=R.id.male_layout)
	LinearLayout male_layout;
	
	/*选择性别——男——图标*/
	@ViewInject(id=R.id.male_img)
	ImageView male_img;
	
	
	
	/*个性签名 layout*/
	@ViewInject(id=R.id.user_signature_layout)
	RelativeLayout user_signature_layout;
	
	/*个性签名输入框*/
	@ViewInject(id=R.id.signature_text)
	EditText signature_text;
	
	/*个性签名——字数计数*/
	@ViewInject(id=R.id.size_txt)
	TextView size_txt;
	
	
	/*绑定手机号 layout*/
	@ViewInject(id=R.id.phone_number_layout)
	LinearLayout phone_number_layout;
	
	/*获取验证码 按钮*/
	@ViewInject(id=R.id.verification_btn)
	TextView verification_btn;
	
	/*绑定手机号——手机号输入框*/
	@ViewInject(id=R.id.phone_number)
	EditText phone_number;
	
	/*绑定手机号——验证码输入框*/
	@ViewInject(id=R.id.verification)
	EditText verification;
	
	/*绑定按钮*/
	@ViewInject(id=R.id.bangding_button)
	Button bangding_button;
	
	
	/*编辑地址 layout*/
	@ViewInject(id=R.id.user_address_layout)
	LinearLayout user_address_layout;
	
	/**
	 * Address text, not user-editable here: filled from the app's stored address, the picker event
	 * or the reverse geocode result. Its text is what the confirm action saves.
	 */
	@ViewInject(id=R.id.user_address_edit)
	TextView user_address_edit;
	
	/**
	 * Tapping it reverse-geocodes the app's stored latitude and longitude into a place name for
	 * user_address_edit.
	 */
	@ViewInject(id=R.id.dingwei_txt)
	TextView dingwei_txt;
	
	
	/*个性标签 layout*/
	@ViewInject(id=R.id.user_labs_layout)
	LinearLayout user_labs_layout;
	
	/**
	 * Placeholder shown instead of my_lable_layout while no chosen labels exist; the two are
	 * always toggled as a pair.
	 */
	@ViewInject(id=R.id.emp_txt_lable)
	TextView emp_txt_lable;
	
	/**
	 * Wraps my_lable_flow; addUserLableView makes it visible the first time a chip is added.
	 */
	@ViewInject(id=R.id.my_lable_layout)
	LinearLayout my_lable_layout;
	
	/**
	 * Holds one TextView chip per chosen label. The saved value is the chips' texts in child
	 * order, so every child must be a TextView or the cast in the save handler fails.
	 */
	@ViewInject(id=R.id.my_lable_flow)
	FlowLayout my_lable_flow;
	
	/*添加标签按钮*/
	@ViewInject(id=R.id.lable_add_btn)
	TextView lable_add_btn;
	
	/*标签编辑输入框*/
	@ViewInject(id=R.id.lable_edit)
	EditText lable_edit;
	
	/**
	 * Shows the label input's current length against its limit, as in "3/10".
	 */
	@ViewInject(id=R.id.number_txt)
	TextView number_txt;
	
	/**
	 * Filled in loadUserLables with one toggle TextView per xinzuoarry entry. Each toggle's view
	 * tag is the string "true" when selected and "false" otherwise.
	 */
	@ViewInject(id=R.id.xinzuo_lable_layout)
	FlowLayout xinzuo_lable_layout;
	
	/**
	 * Searched by deleteUserLableView2, after xinzuo_lable_layout and only if no match was found
	 * there, for a preset with the same text to reset to unselected.
	 */
	@ViewInject(id=R.id.aihao_lable_layout)
	FlowLayout aihao_lable_layout;
	
	/**
	 * Last layout deleteUserLableView2 searches for a matching preset, used only when neither
	 * earlier layout matched.
	 */
	@ViewInject(id=R.id.fenge_lable_layout)
	FlowLayout fenge_lable_layout;
	
	/**
	 * Baidu search object bound to MySearchListener in onCreate; it must be initialised before
	 * dingwei_txt's handler calls reverseGeocode.
	 */
	private MKSearch mMKSearch;
	
	/**
	 * Countdown for the verification button, created only in loadPhoneNumberView and so null for
	 * every other mode, which is why onDestroy checks it.
	 */
	private TimeCount time;
	
	/**
	 * Launch mode from the intent extra. updateView reads it again after a save to choose which
	 * app value and event to update, so it must stay unchanged for the activity's life.
	 */
	private String tag;
	
	/**
	 * The gender tick image currently visible; the confirm handler saves "0" when it is female_img
	 * and "1" otherwise.
	 */
	private ImageView currGimg;
	
	
	/**
	 * Twelve preset skin-type labels, each shown as a toggle in xinzuo_lable_layout.
	 */
	private String[] xinzuoarry =new String[]{"油性皮肤","中性皮肤","干性皮肤","混合性皮肤","敏感性皮肤",
			"问题性皮肤","混合性偏油性","干性偏油","敏感性偏干","中性偏油","问题性偏油","油性偏干"};

	
	/**
	 * Setup order matters: the search object and EventBus registration come before the mode
	 * branch, so a geocode or picker result can arrive while the chosen section is in use. The
	 * caller must supply the "tag" extra, because equals is called on it directly. An unrecognised
	 * value shows no section.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_setting_edit_view);
		
		mMKSearch = new MKSearch();
		
		// Binds the search to the map manager held by the app object; results arrive on the
		// listener, not as return values.
		mMKSearch.init(myapp.getmBMapManager(), new MySearchListener());
		
		// Registration lets onEventMainThread receive the address picker's event; onDestroy undoes
		// it.
		EventBus.getDefault().register(this);
		
		tag = getIntent().getStringExtra("tag");
		
		// Every branch except phone binding shows the header text as a confirm button, because
		// those modes save through head_string_txt's click handler.
		if(tag.equals("user_name")){
			
			head_title_txt.setText("昵称");
			
			head_string_txt.setVisibility(View.VISIBLE);
			
			head_string_txt.setText("完成");
			
			loadUserNameView();
			
		}else if(tag.equals("user_sex")){
			
			head_string_txt.setVisibility(View.VISIBLE);
			
			head_string_txt.setText("完成");
			
			head_title_txt.setText("性别");
			
			loadUserSexView();
			
		}else if(tag.equals("user_signature")){
			
			head_title_txt.setText("个性签名");
			
			head_string_txt.setVisibility(View.VISIBLE);
			
			head_string_txt.setText("完成");
			
			loadUserSignature();
			
		}else if(tag.equals("phone_binding")){
			
			// No confirm text here: the bind button starts the save, and only after the code check
			// passes.
			head_title_txt.setText("绑定手机号");
			
			loadPhoneNumberView();   
			
		}else if(tag.equals("user_address")){
			
			head_title_txt.setText("编辑地址");
			
			head_string_txt.setVisibility(View.VISIBLE);
			
			head_string_txt.setText("完成");
			
			loadUserAddressView();
			
		}else if(tag.equals("personality_label")){
			
			head_title_txt.setText("皮肤类型");
			
			head_string_txt.setVisibility(View.VISIBLE);
			
			head_string_txt.setText("保存");
			
			loadUserLables();
			
		}
		
	  
	}
	
	/**
	 * Unregistering stops EventBus from delivering events to a destroyed activity. Cancelling the
	 * timer stops onTick and onFinish from touching the button after teardown.
	 */
	public void onDestroy(){ 
	  
	    super.onDestroy();  
	  
	    // Must mirror the register call in onCreate; an unmatched register would keep this
	    // activity reachable from the bus.
	    EventBus.getDefault().unregister(this);  
	    
	    if(time!=null){
	    	time.cancel();
	    }
	  
	} 
	
	/**
	 * EventBus calls this on the main thread, so views may be updated directly. Only the
	 * "updatecityaddress" event is handled; it replaces the address text with province name plus
	 * city name, joined with no separator.
	 */
	public void onEventMainThread(
		Event.UserEditEvent event) {
		if (event
				.getTag()
				.equals("updatecityaddress")) {
			String mCurrentProviceName = event.getmCurrentProviceName();
			String mCurrentCity = event.getmCurrentCityName();
			user_address_edit.setText(mCurrentProviceName+mCurrentCity);
			
		}
	}
	
	/*个人昵称**/
	public void loadUserNameView(){
		
		try{
			
			// Pre-fills the current nickname; the confirm handler saves whatever the box holds
			// under the key "nickname".
			user_name_layout.setVisibility(View.VISIBLE);
			
			user_name_edit.setText(myapp.getUserName());
			
			head_string_txt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					String value = user_name_edit.getText().toString();
					
					saveUserInfoData("nickname",value);
					
				}
			});
			
		}catch(Exception ex){
			
			ex.printStackTrace();
			
		}
		
	}
	
	/*个人性别**/
	public void loadUserSexView(){
		
		try{
			
			// The confirm handler depends on currGimg, which is set below from the stored gender
			// before any click can happen.
			user_sex_layout.setVisibility(View.VISIBLE);
			
			head_string_txt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					String sex = "0";
					
					// Decides only by which tick is current: female_img maps to "0", any other
					// image to "1".
					if(currGimg.getId() == R.id.female_img){
						sex = "0";
					}else{
						sex = "1";
					}
					
					// The server key is spelled "gener" here, so the two sides have to agree on
					// that spelling.
					saveUserInfoData("gener",sex);
					
				}
			});
			
			String sex = myapp.getGender();
			
			// Stored "0" selects female; any other value, including "1", selects male.
			if(sex.equals("0")){
				
				female_img.setVisibility(View.VISIBLE);
				
				currGimg = female_img;
				
			}else{
				
				male_img.setVisibility(View.VISIBLE);
				
			    currGimg = male_img;
			    
			}
				
			female_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Hides the previous tick before showing the new one, so only one tick is ever
					// visible and currGimg always names it.
					currGimg.setVisibility(View.GONE);
					female_img.setVisibility(View.VISIBLE);
					currGimg = female_img;
				}
			});
			
			male_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					currGimg.setVisibility(View.GONE);
					male_img.setVisibility(View.VISIBLE);
					currGimg = male_img;
				}
			});
			
		}catch(Exception ex){
			
			ex.printStackTrace();
			
		}
		
	}
	
	/*个人签名**/
	public void loadUserSignature(){
		
		try{
			
			user_signature_layout.setVisibility(View.VISIBLE);
			
			// Pre-fills the stored signature; the confirm handler saves the box text under
			// "description".
			signature_text.setText(myapp.getAdescription());
			
			head_string_txt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					String value = signature_text.getText().toString();
					
					saveUserInfoData("description",value);
					
				}
			});
			
			// Signature length limit in characters, shared by the counter and the trimming logic
			// below.
			final int charMaxNum = 50;
			
			signature_text.addTextChangedListener(new TextWatcher(){
				 
	            private CharSequence temp;  
	            private int editStart;
	            private int editEnd;
	            
	            @Override
	            public void onTextChanged(CharSequence s, int start, int before, int count) {
	                
	            	
	            	// Shows characters remaining: 12 characters typed gives "38".
	            	size_txt.setText(""+(charMaxNum-s.length()));
	         

	            }

	            public void beforeTextChanged(CharSequence s, int start,  
	                    int count, int after) {  
	                temp = s;  
	   
	            }  
	   
	            public void afterTextChanged(Editable s) {  
	            	editStart = signature_text.getSelectionStart();
	                editEnd = signature_text.getSelectionEnd(); 
	                // When the text is over 50, one character before the cursor end is deleted.
	                // Example: typing a 51st character at the end gives editEnd 51, so delete(50,
	                // 51) removes it and the cursor goes back to editStart.
	                if (temp.length() > charMaxNum) {  
	                      
	                    s.delete(editEnd-1, editEnd);
	                    int tempSelection = editStart;  
	                    signature_text.setText(s);  
	                    signature_text.setSelection(tempSelection);
	                }  
	            }  
			});
			
		}catch(Exception ex){
			
			ex.printStackTrace();
			
		}
		
	}
	
	/*绑定手机号**/
	public void loadPhoneNumberView(){
		
		try{
			
			// Sixty-second countdown ticking once per second. It is created here but started only
			// when the server confirms a code was sent.
			time = new TimeCount(60000, 1000);

			phone_number_layout.setVisibility(View.VISIBLE);
			
			verification_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					String phonenumber = phone_number.getText().toString();
					
					// getText().toString() does not return null, so the empty-string test is the
					// check that matters.
					if(phonenumber!=null&&!phonenumber.equals("")){
						
						// Format check comes from the superclass; only a number that passes it is
						// sent to the server.
						if(isMobileNO(phonenumber)){
							
							sendVerificationCode(phonenumber);
							
						}else{
							
							makeText("手机号格式不正确");
							
						}
						
					}else{
						
						makeText("手机号不能为空");
						
					}
					
				}
			});
			
			bangding_button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					String phonenumber = phone_number.getText().toString();
					
					String verificationtxt = verification.getText().toString();
					
					// Both values go to the server as typed; the server's reply decides whether
					// binding proceeds.
					getVerificationCode(phonenumber,verificationtxt);
					
				}
			});
			
			
		}catch(Exception ex){
			
			ex.printStackTrace();
			
		}
		
	}
	
	
	/*编辑地址**/
	public void loadUserAddressView(){
		
		try{
			
			// Pre-fills the stored address before the section is shown.
			user_address_edit.setText(myapp.getAddress());
			
			user_address_layout.setVisibility(View.VISIBLE);
			
			head_string_txt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					String value = user_address_edit.getText().toString();
					
					// Saves the displayed text under "address", whichever source last set it.
					saveUserInfoData("address",value);
					
				}
			});
			
			dingwei_txt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The dialog stays up until MySearchListener.onGetAddrResult dismisses it,
					// because the geocode completes asynchronously.
					showProgressDialog();
					
					// Asks for the address at the app's stored coordinates. The result comes back
					// through the listener passed to init in onCreate, not from this call.
					mMKSearch.reverseGeocode(new GeoPoint(myapp.getLatitude(),myapp.getLongitude()));
					
				}
			});
			
			user_address_edit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The picker runs as a separate activity; its choice returns as an
					// "updatecityaddress" event handled by onEventMainThread.
					Intent intent = new Intent(UserSettingEditActivity.this,LocalAreaWheelDialog.class);
					startActivity(intent);
					
					
				}
			});
			
		}catch(Exception ex){
			
			ex.printStackTrace();
			
		}
		
	}
	
	
	
	/*个性标签**/
	public void loadUserLables(){
		
		try{
			
			// Builds three things in order: the save handler, the input handling, then the chips
			// from stored labels followed by the preset toggles, which are pre-selected to match
			// those stored labels.
			user_labs_layout.setVisibility(View.VISIBLE);
			
			head_string_txt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Collects each chip's text in child order into a JSON array: chips "A" and
					// "B" give ["A","B"], and no chips give "[]", which is saved under "lable".
					int viewsize = my_lable_flow.getChildCount();
					
					
					if(viewsize>=0){
						
						
						JSONArray jarry = new JSONArray();
			
	                    for(int i=0;i<viewsize;i++){
	                    	
	                    	TextView textView = (TextView)my_lable_flow.getChildAt(i);
	                    	
	                    	String str = textView.getText().toString();
	                    	
	                    	jarry.put(str);
	                    	
	                    }
	                    
	                    String value = jarry.toString();
	                    
	                    saveUserInfoData("lable",value);
						    
					}
					
				}
			});
			
			// Maximum length of one typed label.
			final int charMaxNum = 10;
			
			lable_edit.addTextChangedListener(new TextWatcher(){
				 
	            private CharSequence temp;  
	            private int editStart;
	            private int editEnd;
	            
	            @Override
	            public void onTextChanged(CharSequence s, int start, int before, int count) {
	                
	            	
	            	// Counter shows length over limit: 3 characters gives "3/10".
	            	number_txt.setText(""+s.length()+"/"+charMaxNum);
	         

	            }

	            public void beforeTextChanged(CharSequence s, int start,  
	                    int count, int after) {  
	                temp = s;  
	   
	            }  
	   
	            public void afterTextChanged(Editable s) {  
	            	editStart = lable_edit.getSelectionStart();
	                editEnd = lable_edit.getSelectionEnd(); 
	                // Same trimming as the signature box: going over 10 removes the character just
	                // before the cursor end and restores the cursor position.
	                if (temp.length() > charMaxNum) {  
	                      
	                    s.delete(editEnd-1, editEnd);
	                    int tempSelection = editStart;  
	                    lable_edit.setText(s);  
	                    lable_edit.setSelection(tempSelection);
	                }  
	            }  
			});
			
			lable_add_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The typed text becomes a chip as is. The box is then cleared, which fires
					// the watcher and resets the counter to "0/10".
					String str = lable_edit.getText().toString();
					
					addUserLableView(str);
					
					lable_edit.setText("");
					
					/*强制隐藏键盘*/
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					// HIDE_NOT_ALWAYS hides the keyboard only if it was not shown with
					// SHOW_FORCED.
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					
					
				}
			});
			
			
			// Stored labels are a JSON array of strings, each restored as a removable chip.
			// Malformed JSON throws JSONException, which is caught below and leaves the preset
			// toggles unbuilt.
			String lablearray = myapp.getLablejson();
			
			if(lablearray!=null&&!lablearray.equals("")){
				
				JSONArray jarry = new JSONArray(lablearray);
				
				if(jarry!=null&&jarry.length()>0){
					
					emp_txt_lable.setVisibility(View.GONE);
					
					my_lable_layout.setVisibility(View.VISIBLE);
					
					for(int j=0;j<jarry.length();j++){
						
						String stre = jarry.getString(j);
						
						addUserLableView(stre);
						
					}
					
				}else{
					
					emp_txt_lable.setVisibility(View.VISIBLE);
					
					my_lable_layout.setVisibility(View.GONE);
					
				}
				
			}else{
				
				emp_txt_lable.setVisibility(View.VISIBLE);
				
				my_lable_layout.setVisibility(View.GONE);
				
			}
			
			
			/*皮肤类型标签*/
			
			for(int i=0;i<xinzuoarry.length;i++){
				
				// Each preset becomes a clickable toggle, starting in the unselected style.
				String stre = xinzuoarry[i];
				
				TextView textview = new TextView(UserSettingEditActivity.this);
				
				RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				textview.setLayoutParams(lp1);
				
				textview.setClickable(true);
				
				textview.setText(stre);
				
				textview.setTextColor(Color.parseColor("#000000"));
				
				textview.setTextSize(12);
				
				// The view tag string is the selection state that the click handler and
				// deleteUserLableView2 read and write.
				textview.setTag("false");
				
				textview.setBackgroundResource(R.drawable.lable_btn_default);
				
				textview.setGravity(Gravity.CENTER);
				
				xinzuo_lable_layout.addView(textview);
				
				textview.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// Toggling on adds a chip with this text and applies the selected style.
						// Toggling off removes every chip with this text through
						// deleteUserLableView and restores the default style.
						String tag = (String) ((TextView)v).getTag();
						
						if(tag.equals("false")){
							
							String str = ((TextView)v).getText().toString();
							
							addUserLableView(str);
							
							((TextView)v).setTag("true");	
							
							((TextView)v).setTextColor(Color.parseColor("#9D9D9D"));
							
							((TextView)v).setBackgroundResource(R.drawable.select_lable_bg);
							
							// setCompoundDrawables draws using the drawable's own bounds, so they
							// must be set first or the tick has zero size.
							Drawable lefticon = getResources().getDrawable(R.drawable.grey_tick);
							
							lefticon.setBounds(0, 0, lefticon.getMinimumWidth(),lefticon.getMinimumHeight());
							
							((TextView)v).setCompoundDrawables(null, null, lefticon, null);
							
							((TextView)v).setCompoundDrawablePadding(10);
							
							
						}else{
							
							String str = ((TextView)v).getText().toString();
							
							deleteUserLableView(str);
							
							((TextView)v).setTag("false");
							
							((TextView)v).setTextColor(Color.parseColor("#000000"));
							
							((TextView)v).setBackgroundResource(R.drawable.lable_btn_default);
							
							((TextView)v).setCompoundDrawables(null, null, null, null);
							
						}
							
					}
				});
				
				
				// Re-parses the stored labels for each preset. A preset whose text is already
				// stored starts selected, and the loop stops at the first match.
				if(lablearray!=null&&!lablearray.equals("")){
					
					JSONArray jarry = new JSONArray(lablearray);
					
					if(jarry!=null&&jarry.length()>0){
						
						for(int j=0;j<jarry.length();j++){
							
							String stres = jarry.getString(j);
							
							if(stres.equals(stre)){
								
								textview.setTag("true");	
								
								textview.setTextColor(Color.parseColor("#9D9D9D"));
								
								textview.setBackgroundResource(R.drawable.select_lable_bg);
								
								Drawable lefticon = getResources().getDrawable(R.drawable.grey_tick);
								
								lefticon.setBounds(0, 0, lefticon.getMinimumWidth(),lefticon.getMinimumHeight());
								
								textview.setCompoundDrawables(null, null, lefticon, null);
								
								textview.setCompoundDrawablePadding(10);
								
								break;
								
							}
							
						}
						
					}
					
				}
				
			}
			
			
		}catch(Exception ex){
			
			ex.printStackTrace();
			
		}
		
	}
		
	/**
	 * Adds one chip, revealing the chip area if it was still hidden. Tapping a chip removes it
	 * through deleteUserLableView2, which also clears the matching preset toggle so the two stay
	 * in step.
	 */
	public void addUserLableView(String stre){
		
		try{
			
			if(my_lable_layout.getVisibility()==View.GONE){
				
				my_lable_layout.setVisibility(View.VISIBLE);
				
				emp_txt_lable.setVisibility(View.GONE);
				
			}
			
			TextView textview = new TextView(UserSettingEditActivity.this);
			
			RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			
			textview.setLayoutParams(lp1);
			
			textview.setClickable(true);
			
			textview.setText(stre);
			
			textview.setTextColor(Color.parseColor("#ffffff"));
			
			textview.setTextSize(12);
			
			// The delete icon sits on the chip's right side; it has to be bounded before
			// setCompoundDrawables can draw it.
			Drawable lefticon = getResources().getDrawable(R.drawable.crazy_search_tag_delete);
			
			lefticon.setBounds(0, 0, lefticon.getMinimumWidth(),lefticon.getMinimumHeight());
			
			textview.setCompoundDrawables(null, null, lefticon, null);
			
			textview.setCompoundDrawablePadding(10);
			
			textview.setBackgroundResource(R.drawable.sticker_category_new_bg);
			
			textview.setPadding(40, 15, 40, 15);
			
			textview.setGravity(Gravity.CENTER);
			
			my_lable_flow.addView(textview);
			
			textview.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					String str = ((TextView)v).getText().toString();
					
					deleteUserLableView2(str);
					
				}
			});
			
			
			
		}catch(Exception ex){
			
			ex.printStackTrace();
			
		}
		
	}
	
	/**
	 * Removes every chip whose text equals strs; preset toggles are left alone, because the
	 * toggle's own handler restyles itself.
	 */
	public void deleteUserLableView(String strs){
		
		try{
			
			int viewsize = my_lable_flow.getChildCount();
			
			if(viewsize>0){
				
                 for(int i=0;i<viewsize;i++){
                    	
                    TextView textView = (TextView)my_lable_flow.getChildAt(i);
                    	
                 	String str = textView.getText().toString();
                 	
                 	if(str.equals(strs)){
                 		my_lable_flow.removeViewAt(i);
                 		// After a removal the next child shifts down into index i, so i and
                 		// viewsize are both stepped back. Example: chips [A,B,B] with strs "B"
                 		// remove index 1, then check the shifted B at index 1 again and remove it
                 		// too.
                 		i--;
                 		viewsize--;
                 	}
                
                }
                 
				
			}
			
		}catch(Exception ex){
			
			ex.printStackTrace();
			
		}
		
	}
	
	/**
	 * Removes chips matching strs and resets the first preset toggle with that text to unselected.
	 * The preset layouts are searched in order: xinzuo, then aihao, then fenge.
	 */
	public void deleteUserLableView2(String strs){
		
		try{
			
			int viewsize = my_lable_flow.getChildCount();
			
			if(viewsize>0){
				
                 for(int i=0;i<viewsize;i++){
                    	
                    TextView textView = (TextView)my_lable_flow.getChildAt(i);
                    	
                 	String str = textView.getText().toString();
                 	
                 	if(str.equals(strs)){
                 		my_lable_flow.removeViewAt(i);
                 	}
                 	
                 	// b records that a preset was already reset, so the later layouts are skipped.
                 	boolean b = false;
								
                 	int size =xinzuo_lable_layout.getChildCount();
								
                 	for(int j=0;j<size;j++){
											 
                 		TextView  tview = (TextView) xinzuo_lable_layout.getChildAt(j);
											 
                 		String str2 = tview.getText().toString();
											 
                 		if(strs.equals(str2)){
											 
                 			tview.setTag("false");	
											 
                 			tview.setTextColor(Color.parseColor("#000000"));
											
                 			tview.setBackgroundResource(R.drawable.lable_btn_default);
											
                 			tview.setCompoundDrawables(null, null, null, null);
													 
                 			b = true;
											
                 			break;
											
                 		}
								
                 	}
								
                 	if(!b){
								
                 		int size2 =aihao_lable_layout.getChildCount();
										
                 		for(int j=0;j<size2;j++){
										 
                 			TextView  tview = (TextView) aihao_lable_layout.getChildAt(j);
										 
                 			String str2 = tview.getText().toString();
										 
                 			if(strs.equals(str2)){
										 
                 				tview.setTag("false");	
										 
                 				tview.setTextColor(Color.parseColor("#000000"));
										
                 				tview.setBackgroundResource(R.drawable.lable_btn_default);
										
                 				tview.setCompoundDrawables(null, null, null, null);
												 
                 				b = true;
										
                 				break;
										
                 			}
								
                 		}
								
                 	}
								
                 	if(!b){
                 		
                 		int size2 =fenge_lable_layout.getChildCount();
										
                 		for(int j=0;j<size2;j++){
										 
                 			TextView  tview = (TextView) fenge_lable_layout.getChildAt(j);
										 
                 			String str2 = tview.getText().toString();
										 
                 			if(strs.equals(str2)){
										 
                 				tview.setTag("false");	
										 
                 				tview.setTextColor(Color.parseColor("#000000"));
										
                 				tview.setBackgroundResource(R.drawable.lable_btn_default);
										
                 				tview.setCompoundDrawables(null, null, null, null);
												 
                 				break;
										
                 			}
										
                 		}
										
                 	}
                
                }
                 
				
			}
			
		}catch(Exception ex){
			
			ex.printStackTrace();
			
		}
		
	}
	
	
	
	/**
	 * Sends one profile field to the server. The key parameter shadows the tag field, so the key
	 * sent can differ from the launch mode (phone binding sends "phoneNum"). The reply's "msg"
	 * decides the outcome: "succ" applies the value through updateView, "1" shows a failure toast,
	 * and any other value does neither; all three then finish the activity.
	 */
	public void saveUserInfoData(final String tag,final String value){
		
		try{
			
			showProgressDialog();
			
			// The session is carried as a ";jsessionid=" path parameter, the servlet URL form of
			// session tracking, rather than as a cookie.
			String url = "http://"+myapp.getIpaddress()+"/customize/control/updateProfileInfo;jsessionid="+myapp.getSessionId();
			
			RequestParams params = new RequestParams();
			
			// pfid identifies the profile, tag names the field and value carries the new content.
			params.put("pfid",myapp.getPfprofileId());
			params.put("tag",tag);
			params.put("value",value);
			
			TwitterRestClient.post(url, params, new TextHttpResponseHandler(){

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					
					if(mypDialog!=null){
						mypDialog.dismiss();
					}
					makeText("修改失败");
				}
				
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					
					try{
					
						if(mypDialog!=null){
							
							mypDialog.dismiss();
							
						}
						
						JSONObject job = new JSONObject(responseString);
						
						// This local shadows both the tag parameter and the field; it holds the
						// server's status text.
						String tag = job.getString("msg");
						
						if(tag.equals("succ")){
							
							makeText("修改成功");
							
							// updateView switches on the launch-mode field, not the key that was
							// sent, so "phoneNum" saves reach the "phone_binding" branch.
							updateView(value);
							
						}else if(tag.equals("1")){
							
							makeText("修改失败");
							
						}
						
						// A reply that fails to parse throws before this point, leaving the
						// activity open; the failure callback also keeps it open.
						finish();
						
					}catch(Exception ex){
						
						ex.printStackTrace();
						
					}
					
	            }
				
				
			});
			
		}catch(Exception ex){
			
			ex.printStackTrace();
			
		}
		
	}
	
	/**
	 * Maps the launch mode to an app setter and an event tag, so other screens can refresh after a
	 * save. Only the nickname event carries the value itself; listeners for the other tags have to
	 * read it back from the app object.
	 */
	public void updateView(String value){
		
		try{
			
			if(tag.equals("user_name")){
				
				Event.UserEditEvent event = new Event.UserEditEvent();
				
				event.setTag("updateUserName");
				
				event.setNickname(value);
				
				myapp.setUserName(value);
				
				EventBus.getDefault().post(event); 
				
				
			}else if(tag.equals("user_sex")){
				
				Event.UserEditEvent event = new Event.UserEditEvent();
				
				event.setTag("updateUserSex");
				
				// Stores the "0" or "1" chosen in loadUserSexView.
				myapp.setGender(value);
				
				EventBus.getDefault().post(event); 
				
			}else if(tag.equals("user_signature")){
				
				
				Event.UserEditEvent event = new Event.UserEditEvent();
				
				event.setTag("updateUserSignature");
				
				myapp.setAdescription(value);
				
				EventBus.getDefault().post(event); 
				
				
			}else if(tag.equals("phone_binding")){
	
				Event.UserEditEvent event = new Event.UserEditEvent();
				
				event.setTag("updateUserBandingPhone");
				
				myapp.setPhoneNum(value);
				
				EventBus.getDefault().post(event); 
				
			}else if(tag.equals("user_address")){
				
				Event.UserEditEvent event = new Event.UserEditEvent();
				
				event.setTag("updateUserAddress");
				
				myapp.setAddress(value);
				
				EventBus.getDefault().post(event); 
				
			}else if(tag.equals("personality_label")){
				
				Event.UserEditEvent event = new Event.UserEditEvent();
				
				event.setTag("updateUserLables");
				
				// Stores the JSON array text built by the label save handler, which loadUserLables
				// parses on the next launch.
				myapp.setLablejson(value);
				
				EventBus.getDefault().post(event); 
				
			}
			
		}catch(Exception ex){
			
			ex.printStackTrace();
			
		}
		
	}
	
	
	/**
	 * Asks the server to send a verification code. A RECORD of "00" starts the 60-second
	 * countdown; any other value shows the server's MSG. The progress dialog is dismissed after
	 * either branch.
	 */
	public void sendVerificationCode(String phoneNumber){
		
		try{
			
			showProgressDialog();
			
			// Device id from TelephonyManager, sent with the request; see fetch_status.
			String uuid = fetch_status();
			
			String url = "http://"+myapp.getIpaddress()+"/customize/control/UserServices";
			
			RequestParams params = new RequestParams();
			
			params.add("phoneNumber", phoneNumber);
			params.add("businessId", myapp.getBusinessid());
			// Fixed request values passed through as they stand.
			params.add("ruleNo", "0001");
			params.add("messageType", "1");
			params.add("apiCode", "verifyCode");
			params.add("deviceId", uuid);
			params.add("tag", "bindPhoneNumber");
			
			TwitterRestClient.post(url, params, new TextHttpResponseHandler(){

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					
					if(mypDialog!=null){
						mypDialog.dismiss();
					}
					makeText("获取验证码失败");
				}
				
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					
					try{
						
						JSONObject job = new JSONObject(responseString);
						
						String record = job.getString("RECORD");
						
						if(record.equals("00")){
							
							// The countdown starts only on server success, so a rejected request
							// leaves the button clickable.
							time.start();
							
						}else{
							
							String msg = (String) job.get("MSG");
		
							makeText(msg);
							
						}
						
						if(mypDialog!=null){
							
							mypDialog.dismiss();
							
						}
						
					}catch(Exception ex){
						
						ex.printStackTrace();
						
					}
					
	            }
				
				
			});
			
			
		}catch(Exception ex){
			
			ex.printStackTrace();
			
		}
		
	}
	
	/**
	 * Checks the code with the server. On a RECORD of "00" it hands the number to
	 * saveUserInfoData, which keeps the progress dialog up until its own reply arrives; on any
	 * other value it shows MSG and dismisses the dialog here.
	 */
	public void getVerificationCode(final String phoneNumber,String verifyCode){
		
		try{
			
			showProgressDialog();
			
			String url = "http://"+myapp.getIpaddress()+"/customize/control/UserServices";
			
			RequestParams params = new RequestParams();
			
			params.add("phoneNumber", phoneNumber);
			params.add("verifyCode", verifyCode);
			params.add("apiCode", "checkVerifyCode");
			
			TwitterRestClient.post(url, params, new TextHttpResponseHandler(){

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					
					if(mypDialog!=null){
						mypDialog.dismiss();
					}
					makeText("验证失败");
				}
				
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					
					try{
						
						JSONObject job = new JSONObject(responseString);
						
						String record = job.getString("RECORD");
						
						if(record.equals("00")){
							
							// The bound number is saved under key "phoneNum"; updateView later
							// stores it with setPhoneNum.
							saveUserInfoData("phoneNum",phoneNumber);
							
						}else{
							
							String msg = (String) job.get("MSG");
		
							makeText(msg);
							
							if(mypDialog!=null){
								
								mypDialog.dismiss();
								
							}
							
						}
						
						
					}catch(Exception ex){
						
						ex.printStackTrace();
						
					}
					
	            }
				
				
			});
			
			
		}catch(Exception ex){
			
			ex.printStackTrace();
			
		}
		
	}
	
	/**
	 * Returns the telephony device id. The caller needs the phone-state permission, and the id can
	 * be null on devices without telephony.
	 */
	@Override
	public  String fetch_status() {
		
		TelephonyManager tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
		
		return tm.getDeviceId();
		
	}
	
	
	
	/**
	 * Drives the verification button: each tick disables it and shows whole seconds left, and
	 * finishing re-enables it with the retry text.
	 */
	class TimeCount extends CountDownTimer {       
        public TimeCount(long millisInFuture, long countDownInterval) {       
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔        
        }    
        @Override   
        public void onFinish() { //计时完毕时触发       
            verification_btn.setText("重新验证");  
            verification_btn.setClickable(true);
        }    
        @Override    
        public void onTick(long millisUntilFinished){ //计时过程显示  
        	verification_btn.setClickable(false);
            // Integer division truncates: 45500 ms left shows "45秒".
            verification_btn.setText(millisUntilFinished /1000+"秒");   
        }     
	}
	
	/**
	 * Only onGetAddrResult does anything; the other callbacks are empty because the interface
	 * requires them and only reverse geocoding is requested.
	 */
	public class MySearchListener implements MKSearchListener {
		
		
		//根据经纬度搜地址信息结果
		@Override
		public void onGetAddrResult(MKAddrInfo result, int iError) {
			
			// A null result still closes the dialog opened by the locate tap, so the screen is not
			// left blocked.
			if (result == null && mypDialog!=null){
				mypDialog.dismiss();
			}
			
			if (result != null){  
				
				MKGeocoderAddressComponent kk = result.addressComponents;
				
				String city = kk.city;
				
				String district = kk.district;
				
				String province = kk.province;
				
				String street = kk.street;
				
				if(mypDialog!=null){
					
					mypDialog.dismiss();
					
				}
				
				// For this province the text is city plus district; every other province shows
				// province plus city.
				if(province.equals("上海市")){
					
					user_address_edit.setText(city+district);
					
				}else{
					
					user_address_edit.setText(province+city);
					
				}
				
			
			}  
			
		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult result, int arg1) {
			
		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult result,
				int iError) {
			
		}

		@Override
		public void onGetPoiDetailSearchResult(int arg0, int arg1) {
			
		}

		@Override
		public void onGetPoiResult(MKPoiResult result, int arg1, int iError) {
			
		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult result, int iError) {
			
		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult result,
				int iError) {
			
		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult result,
				int iError) {
			
		}
		
		
	}

}
