/*
 * Runs the find-friends screen, which has a main panel of entry points (phone contacts, followed
 * users, WeChat and QQ sharing) and a search panel with an input box and history chips. Search
 * terms are kept per profile as a JSON array string in shared preferences. Both sendValue and the
 * EventBus handler add a new term to that store, then loadSearchHaitao rebuilds the chips from it.
 * viewtag records which panel is visible, so the back key can close the search panel before
 * leaving the screen. The WeChat and QQ clients are created in onCreate, and the share methods
 * depend on that having run.
 */
package com.cynonia.mobileapp.message;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.user.MyFollowUserActivity;
import com.cynonia.mobileapp.util.ContentUtil;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.textslider.FlowLayout;

import de.greenrobot.event.EventBus;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class UserSearchActivity  extends SurveyFinalActivity {
	/**
	 * Holds "search" while the search panel is showing and "search_main" otherwise; onKeyDown
	 * reads it to decide whether back closes the panel or the activity.
	 */
	private String viewtag="search_main";
	@ViewInject(id = R.id.send_txt)
	TextView send_txt;
	@ViewInject(id = R.id.clane_txt)
	TextView clane_txt;
	@ViewInject(id = R.id.head_title_txt)
	TextView head_title_txt;
	@ViewInject(id = R.id.search_main_view)
	LinearLayout search_main_view;
	@ViewInject(id = R.id.search_view)
	LinearLayout search_view;
	@ViewInject(id = R.id.history_layout)
	FlowLayout history_layout;
	@ViewInject(id = R.id.edit_search_user)
	EditText edit_search_user;
	@ViewInject(id = R.id.search_hid_layout)
	LinearLayout search_hid_layout;
	@ViewInject(id = R.id.delete_haitao_txt)
	TextView delete_haitao_txt;
	
	/****************卫星微信，QQ支持******************/
	private IWXAPI wapi;
	/**
	 * QQ client used by shareQQApp; it is created in onCreate along with the WeChat client.
	 */
	private Tencent mTencent;
	/****************卫星微信，QQ支持******************/
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_search_view);
		head_title_txt.setText("查找好友");
		// Registered here and unregistered in onDestroy, so UserSearchEvent posts from the result
		// screen reach onEventMainThread only while this activity exists.
		EventBus.getDefault().register(this);
		
		mTencent = Tencent.createInstance(ContentUtil.QQAppId, getApplicationContext());
		// registerApp with the same app id must run before shareWXApp calls wapi.sendReq.
		wapi=WXAPIFactory.createWXAPI(this, ContentUtil.Wappid);
		wapi.registerApp(ContentUtil.Wappid);
		initView();
	}
	
	public void openbreak(View v){
		this.finish();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	//加载视图
	public void initView(){
		try {
			edit_search_user.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// The send button replaces the cancel button as soon as there is any text, and
					// clearing the field swaps them back, so an empty field offers only cancel.
					if (s.length() > 0) {
						clane_txt.setVisibility(View.GONE);
						send_txt.setVisibility(View.VISIBLE);
					}else{
						clane_txt.setVisibility(View.VISIBLE);
						send_txt.setVisibility(View.GONE);
					}
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			
			clane_txt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clearView(v);
				}
			});
			
			send_txt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendValue(v);
				}
			});
			
			delete_haitao_txt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteHaitao(v);
				}
			});

		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/******************EventBus**********************/
	public void onEventMainThread(Event.UserSearchEvent event){
		try {
			// Only events tagged "loadSearch" are handled; the result screen posts them when a
			// term is searched there. The term is merged into history by the same rules as
			// sendValue.
			if(event.getTag().equals("loadSearch")){
				String str=event.getSearchstr();
				// History is stored under the current profile id followed by "searchHaitao", as a
				// JSON array string; the empty string means no history yet.
				String searchhaitao=this.share.getString(myapp.getPfprofileId()+"searchHaitao", "");
				if(!searchhaitao.equals("")){
					JSONArray jarry=new JSONArray(searchhaitao);
					// The match is exact and case-sensitive, and a term already stored leaves both
					// storage and chips untouched. E.g. with ["a"] stored, "b" gives ["a","b"],
					// while "a" again changes nothing.
					boolean b=false;
			        for (int i = 0; i < jarry.length(); i++) {
			        	String stre = jarry.getString(i);
			        	if(str.equals(stre)){
			        		b=true;
			        		break;
			        	}
			        }
			        if(!b){
			        	jarry.put(str);
						this.saveSharedPerferences(myapp.getPfprofileId()+"searchHaitao", jarry.toString());
						this.loadSearchHaitao();
			        }
				}else{
					JSONArray jarry=new JSONArray();
					jarry.put(str);
					this.saveSharedPerferences(myapp.getPfprofileId()+"searchHaitao", jarry.toString());
					this.loadSearchHaitao();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/******************EventBus**********************/
	
	//打开搜索视图
	public void openSearch(View v){
		try {
			// Panel state and visibility change together so onKeyDown matches the screen; the
			// history chips are rebuilt each time the panel opens.
			viewtag="search";
			search_main_view.setVisibility(View.GONE);
			search_view.setVisibility(View.VISIBLE);
			this.loadSearchHaitao();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	//清除操作
	public void clearView(View v){
		try {
			viewtag="search_main";
			search_main_view.setVisibility(View.VISIBLE);
			search_view.setVisibility(View.GONE);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	//搜索操作
	public void sendValue(View v){
		try {
			String str=edit_search_user.getText().toString();
			// Uses the same merge as the event handler: the typed term is added if not already
			// stored, then the chips are rebuilt. The result screen opens whether or not the term
			// was new.
			String searchhaitao=this.share.getString(myapp.getPfprofileId()+"searchHaitao", "");
			if(!searchhaitao.equals("")){
				JSONArray jarry=new JSONArray(searchhaitao);
				boolean b=false;
		        for (int i = 0; i < jarry.length(); i++) {
		        	String stre = jarry.getString(i);
		        	if(str.equals(stre)){
		        		b=true;
		        		break;
		        	}
		        }
		        if(!b){
		        	jarry.put(str);
					this.saveSharedPerferences(myapp.getPfprofileId()+"searchHaitao", jarry.toString());
					this.loadSearchHaitao();
		        }
			}else{
				JSONArray jarry=new JSONArray();
				jarry.put(str);
				this.saveSharedPerferences(myapp.getPfprofileId()+"searchHaitao", jarry.toString());
				this.loadSearchHaitao();
			}
			// The result screen reads the term from the "searchstr" extra; the empty bundle adds
			// nothing.
			Intent intent=new Intent(this,UserSearchResultActivity.class);
			Bundle bundle=new Bundle();
			intent.putExtra("searchstr", str);
			intent.putExtras(bundle);
			startActivity(intent);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	//删除搜索历史
	public void deleteHaitao(View v){
		try {
			// Writing the empty string is how history is marked absent, so loadSearchHaitao then
			// hides the history area.
			this.saveSharedPerferences(myapp.getPfprofileId()+"searchHaitao", "");
			this.loadSearchHaitao();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	//加载搜索历史
	public void loadSearchHaitao(){
		try {
			// Clearing first keeps repeated calls from stacking duplicate chips.
			history_layout.removeAllViews();
			String searchhaitao=this.share.getString(myapp.getPfprofileId()+"searchHaitao", "");
			// When history exists, the history area is shown with one chip per stored term, in
			// stored order (oldest first, since new terms are appended).
			if(!searchhaitao.equals("")){
				search_hid_layout.setVisibility(View.VISIBLE);
				JSONArray jarry=new JSONArray(searchhaitao);
		        for (int i = 0; i < jarry.length(); i++) {
		        	String stre = jarry.getString(i);
		        	TextView textview=new TextView(this);
					RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					textview.setLayoutParams(lp1);
					textview.setClickable(true);
					textview.setText(stre);
					// A ColorStateList is parsed from the color XML for every chip, and the parser
					// is closed in finally even if parsing throws.
					XmlResourceParser xrp = getResources().getXml(R.color.lable_btn_click_txt_color);
					ColorStateList csl;
					try {
						csl = ColorStateList.createFromXml(getResources(), xrp);
					} finally {
						xrp.close();
					}
					textview.setTextColor(csl);
					textview.setTextSize(12);
					textview.setBackgroundResource(R.drawable.lable_btn_default);
					textview.setGravity(Gravity.CENTER);
					history_layout.addView(textview);
					// Tapping a chip searches for its own text and opens the result screen without
					// touching history.
					textview.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent=new Intent(UserSearchActivity.this,UserSearchResultActivity.class);
							Bundle bundle=new Bundle();
							TextView txt=(TextView)v;
							intent.putExtra("searchstr", txt.getText().toString());
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
		        }
			}else{
				search_hid_layout.setVisibility(View.GONE);
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/*****************分享给微信好友**********************/
	public void shareWXApp(View v){
		try {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = "https://app.example/gohaitaonew.html";
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = "推荐一个逛街应用哦";
			msg.description = "精选单品，时尚又平价，随时随地都能逛街淘货了哦^^";
			Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
			msg.setThumbImage(thumb);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds gives each request its own transaction id.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			// The session scene sends the page into a single chat instead of posting it publicly.
			req.scene = SendMessageToWX.Req.WXSceneSession;
			wapi.sendReq(req);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/*****************分享给微信好友**********************/
	
	/******************QQ分享************************/
	public void shareQQApp(View v){
		try {
			Bundle params = new Bundle();
			params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
			params.putString(QQShare.SHARE_TO_QQ_TITLE, "推荐一个逛街应用哦");
			params.putString(QQShare.SHARE_TO_QQ_SUMMARY,  "精选单品，时尚又平价，随时随地都能逛街淘货了哦^^");
			params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, "https://app.example/gohaitaonew.html");
			params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, "https://mmbiz.qlogo.cn/mmbiz/JGF8uuqokpEzzByz7pGVrBiczv20AnFp9CAoM8xciaAUQ3HFLzz3qsAiahQWmLkduPJA1RFbg5SHbVSllCGYI60Iw/0");
			params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "WXH"+ContentUtil.QQAppId);
			// The anonymous subclass overrides only doComplete; the error and cancel toasts come
			// from BaseUIListener.
			mTencent.shareToQQ(UserSearchActivity.this, params, new BaseUIListener() {
				@Override
	    		protected void doComplete(JSONObject values) {
	    			try {
	    				// A "ret" of 0 counts as success and any other value shows the failure
	    				// toast; a missing key throws and is only printed.
	    				int ret=values.getInt("ret");
	    				if(ret==0){
	    					makeText("分享成功");
	    				}else{
	    					makeText("分享失败");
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
	/******************QQ分享*************************/
	
	public class BaseUIListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			doComplete((JSONObject)response);
		}
		protected void doComplete(JSONObject values) {
			
		}
		@Override
        public void onError(UiError e) {
             Toast.makeText(UserSearchActivity.this, e.errorMessage, Toast.LENGTH_SHORT).show();
        }
		@Override
		public void onCancel() {
			Toast.makeText(UserSearchActivity.this, "取消操作", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Back from the search panel returns to the main panel, and back from the main panel finishes
	 * the activity; both consume the key by returning true. Any other key goes to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b=false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {  
			if(viewtag.equals("search")){
				viewtag="search_main";
				search_main_view.setVisibility(View.VISIBLE);
				search_view.setVisibility(View.GONE);
				b=true;
			}else{
				this.finish();
				b=true;
			}
		}else{
			b=super.onKeyDown(keyCode, event);
		}
		return b;
	}
	
	//显示手机通讯列表
	public void openContacts(View v){
		Intent intent=new Intent(this,ContactFriendsListActivity.class);
		Bundle bundle=new Bundle();
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	//显示关注的用户
	public void openWXHUser(View v){
		Intent intent = new Intent(this, MyFollowUserActivity.class);
		Bundle bundle = new Bundle();
		// Passes type "follow" and the current profile id as extras.
		intent.putExtra("type", "follow");
		intent.putExtra("pfid", myapp.getPfprofileId());
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
}
