/*
 * Builds the points centre screen, which shows up to three tabbed pages of coupon, "present" and
 * "gift" listings. On create, three asynchronous requests run at once. Each request can claim a
 * fixed slot in slotmap and raise currsize, but only when the server returns a non-empty list.
 * Every outcome, success or failure, raises loadsize. The callback that brings loadsize to 3 calls
 * loadFragment, which packs the filled slots into consecutive pager positions, relabels and wires
 * the tabs for that page count, and dismisses the progress dialog. A "refreshMyPoint" coupon event
 * refetches the points total, updates the label and reposts the value on the EventBus.
 */
package com.cynonia.mobileapp.integral;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.SurveyFragmentFinalActivity;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.http.TwitterRestClient;
import com.cynonia.mobileapp.util.storage.ApplicationUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分中心
 *
 */
public class MyIntegralActivity extends SurveyFragmentFinalActivity {

	/**
	 * Injected fields are filled by initInjectedView in onCreate and are null before that call.
	 */
	@ViewInject(id = R.id.head_title_txt)
	TextView head_title_txt;
	@ViewInject(id = R.id.text1)
	TextView text1;
	@ViewInject(id = R.id.text2)
	TextView text2;
	@ViewInject(id = R.id.text3)
	TextView text3;
	@ViewInject(id = R.id.pager)
	ViewPager pager;	
	@ViewInject(id = R.id.layout1)
	LinearLayout layout1;
	@ViewInject(id = R.id.layout2)
	LinearLayout layout2;
	@ViewInject(id=R.id.layout3)
	LinearLayout layout3;
	/**
	 * The click attribute binds this header button to openClause(View).
	 */
	@ViewInject(id=R.id.cart_btn, click="openClause")
	ImageView cart_btn;
	@ViewInject(id=R.id.integral_txt)
	TextView integral_txt;
	private MyPagerAdapter myPagerAdapter;
	/**
	 * Maps pager position to fragment in packed order; it is filled by loadFragment and shared by
	 * reference with the adapter, whose destroyItem removes entries.
	 */
	private HashMap<Integer,Fragment> fragmentmap = new HashMap<Integer,Fragment>();
	/**
	 * Maps a fixed slot per content type to its fragment: 0 is coupons, 1 is "present" items, 2 is
	 * "gift" items.
	 */
	private HashMap<Integer,Fragment> slotmap = new HashMap<Integer,Fragment>();
	/**
	 * Counts finished requests, successful or failed; reaching 3 means all three callbacks have
	 * run and the pager can be built.
	 */
	private int loadsize = 0;
	/**
	 * Counts filled slots and becomes the adapter's page count, from 0 to 3.
	 */
	private int currsize = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_integral_view);
		// Registration lets onEventMainThread receive events; onDestroy unregisters it.
		EventBus.getDefault().register(this);
		
		// Must run before any injected field is touched below.
		net.tsz.afinal.FinalActivity.initInjectedView(this);
		head_title_txt.setText("积分中心");
		cart_btn.setImageResource(R.drawable.title_info_icon);
		cart_btn.setVisibility(ImageView.VISIBLE);		

		ApplicationUtil.setOmniturePageData(myapp.getMemberid(), "积分中心");
		initView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * 方法说明: eventbus
	 */
	public void onEventMainThread(Event.CouponsEvent event){
		// Only the "refreshMyPoint" tag triggers a refetch; other coupon events are ignored.
		if(event.getTag().equals("refreshMyPoint")){
			getMyPionts();
		}
	}
	
	/**
	 * 方法说明: 初始化控件
	 */
	public void initView(){
		try {
			// The dialog stays up until the third request callback reaches the loadsize check.
			showProgressDialog();
			
			// These requests finish in any order, so tab order comes from slot numbers rather than
			// from the order in which replies arrive.
			couponsToContainer();
			giftToContainer();
			goodsToContainer();
			
			// Shows the cached points value at once; a fresh value comes only through getMyPionts.
			integral_txt.setText(myapp.getPoint());
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void loadFragment(){
		try {
			pager = (ViewPager) findViewById(R.id.pager);
			// Labels are read from the tabs' original texts so each filled slot keeps its own
			// title after packing.
			TextView[] tabs = {text1, text2, text3};
			CharSequence[] labels = {text1.getText(), text2.getText(), text3.getText()};
			int index = 0;
			// Example: if coupons come back empty but both item lists are filled, slot 1 goes to
			// position 0 and text1 shows text2's label, and slot 2 goes to position 1 and text2
			// shows text3's label.
			for(int slot = 0; slot < 3; slot++){
				if(slotmap.containsKey(slot)){
					fragmentmap.put(index, slotmap.get(slot));
					tabs[index].setText(labels[slot]);
					index++;
				}
			}
			myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(),this.fragmentmap);
			
			pager.setAdapter(myPagerAdapter);
			
			// When currsize is 0, no branch runs, the pager has no pages and the tabs get no
			// listeners.
			if(currsize == 1){
				text1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pager.setCurrentItem(0);
					}
				});
				// Hides the containers of the unused tabs so only the single page's tab remains.
				layout2.setVisibility(View.GONE);
				layout3.setVisibility(View.GONE);

				pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int arg0) {
						if (arg0 == 0) {
							text1.setTextColor(Color.parseColor("#ffab4c"));						
						} 
					}
					
					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}
					
					@Override
					public void onPageScrollStateChanged(int arg0) {

					}
				});
			}else if(currsize == 2){
				text1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pager.setCurrentItem(0);
					}
				});
				text2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pager.setCurrentItem(1);
					}
				});
				// With two pages, only the third tab's container is hidden.
				layout3.setVisibility(View.GONE);
				pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int arg0) {
						if (arg0 == 0) {
							text1.setTextColor(Color.parseColor("#ffab4c"));
							text2.setTextColor(Color.parseColor("#333333"));					
						} else if (arg0 == 1) {
							text1.setTextColor(Color.parseColor("#333333"));
							text2.setTextColor(Color.parseColor("#ffab4c"));				
						}
					}
					
					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}
					
					@Override
					public void onPageScrollStateChanged(int arg0) {

					}
				});
			}else if(currsize == 3){
				text1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pager.setCurrentItem(0);
					}
				});
				text2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pager.setCurrentItem(1);
					}
				});
				text3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pager.setCurrentItem(2);
					}
				});
				pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int arg0) {
						if (arg0 == 0) {
							text1.setTextColor(Color.parseColor("#ffab4c"));
							text2.setTextColor(Color.parseColor("#333333"));
							text3.setTextColor(Color.parseColor("#333333"));
						} else if (arg0 == 1) {
							text1.setTextColor(Color.parseColor("#333333"));
							text2.setTextColor(Color.parseColor("#ffab4c"));
							text3.setTextColor(Color.parseColor("#333333"));
						}else{
							text1.setTextColor(Color.parseColor("#333333"));
							text2.setTextColor(Color.parseColor("#333333"));
							text3.setTextColor(Color.parseColor("#ffab4c"));
						}
					}
					
					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}
					
					@Override
					public void onPageScrollStateChanged(int arg0) {

					}
				});
			}
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Serves fragments from the shared position map and takes the page count from the outer
	 * currsize.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {
		private FragmentManager fragmentManager;
		private HashMap<Integer,Fragment> fragmentmap = new HashMap<Integer,Fragment>();
		public MyPagerAdapter(FragmentManager fm, HashMap<Integer,Fragment> mfragmentmap) {
			super(fm);
			fragmentManager = fm;
			fragmentmap = mfragmentmap;
		}
		@Override
		public int getCount() {
			// Matches the number of packed entries that loadFragment put into fragmentmap.
			return MyIntegralActivity.this.currsize;
		}
		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this only when no fragment for the position is already in
			// the FragmentManager.
			Fragment fragment	= fragmentmap.get(position);
			return fragment;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only drops the map entry and does not call super, so the fragment is not detached;
			// instantiateItem later finds it by its tag instead of calling getItem.
			fragmentmap.remove(position);
		}
	}
	
	/**************************************************************************************************
	 * 执行过程: http请求优惠券数据
	 **************************************************************************************************/
	private void couponsToContainer() {
		try {
			// The session id is appended as a ";jsessionid" path parameter rather than sent as a
			// request field.
			String url = "http://"+ myapp.getIpaddress()+ "/customize/control/getIntegralEcCouponList;jsessionid="+ myapp.getSessionId();
			RequestParams params = new RequestParams();
			params.put("member_id", myapp.getMemberid());
			params.put("page", "1");
			params.put("memberlv", myapp.getGradeid());
		
			// This request is a GET; the other two requests use POST.
			TwitterRestClient.get(url, params, new TextHttpResponseHandler() {
				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2,	Throwable arg3) {
					// A failure still counts toward 3, so the pager is built and the dialog
					// dismissed even when this request fails.
					loadsize++;
					if(loadsize == 3){
						loadFragment();
						if(mypDialog!=null){
							mypDialog.dismiss();
						}
					}
				}
				
				@Override
				public void onSuccess(int arg0, Header[] arg1, String response) {
					try {
						JSONObject job = new JSONObject(response);
						// Slot 0 is claimed only when the result is "success" and couponlist is
						// non-empty; a missing key throws a JSONException, which is caught here,
						// and the request still counts below.
						if(job.getString("result").equals("success")){
							JSONArray arr = job.getJSONArray("couponlist");			
							if(arr != null && arr.length() > 0){
								Fragment fragment = IntegralCouponsFragment.newInstance("1");
								slotmap.put(0, fragment);
								currsize ++;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}catch (Throwable e) {
						loadsize++;
						if(loadsize == 3){	
			                loadFragment();
							if(mypDialog!=null){
								mypDialog.dismiss();
							}
						}
						throw e;
					}
					// This count is reached after success and after any caught Exception.
					loadsize++;
					if(loadsize == 3){	
		                loadFragment();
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
	 * 方法说明: 请求礼品券
	 */
	private void giftToContainer() {
		try {
			String url = "http://"+ myapp.getIpaddress()+ "/customize/control/getIntegralEcCommodity;jsessionid="+ myapp.getSessionId();
			RequestParams params = new RequestParams();
			// The "present" type separates this call from goodsToContainer, which hits the same
			// endpoint with "gift".
			params.put("gifttype", "present");
			params.put("page", "1");
			params.put("memberlv", myapp.getGradeid());
			
			TwitterRestClient.post(url, params,new TextHttpResponseHandler() {						
				@Override
				public void onSuccess(int arg0, Header[] arg1, String response) {						
					try {
						JSONObject job = new JSONObject(response);
						if(job.getString("result").equals("success")){
							JSONArray arr = job.getJSONArray("integrallist");
							if(arr != null && arr.length() > 0){
								Fragment fragment2 = IntegralGiftFragment.newInstance("2");
								// Slot 1 puts these items second when coupons are also present.
								slotmap.put(1, fragment2);
								currsize ++;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}catch (Throwable e) {
						loadsize++;
						if(loadsize == 3){	
			                loadFragment();
							if(mypDialog!=null){
								mypDialog.dismiss();
							}
						}
						throw e;
					}
					loadsize++;
					if(loadsize == 3){	
		                loadFragment();
						if(mypDialog!=null){
							mypDialog.dismiss();
						}
					}
				}		
				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2,	Throwable arg3) {
					loadsize++;
					if(loadsize == 3){
						loadFragment();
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
	 * 方法说明: 请求礼品
	 */
	private void goodsToContainer() {
		try {
			String url = "http://"+ myapp.getIpaddress()+ "/customize/control/getIntegralEcCommodity;jsessionid="+ myapp.getSessionId();
			RequestParams params = new RequestParams();
			// The "gift" type selects the item list for slot 2.
			params.put("gifttype", "gift");
			params.put("page", "1");
			params.put("memberlv", myapp.getGradeid());
		
			TwitterRestClient.post(url, params,new TextHttpResponseHandler() {						
				@Override
				public void onSuccess(int arg0, Header[] arg1, String response) {						
					try {
						JSONObject job = new JSONObject(response);
						if(job.getString("result").equals("success")){
							JSONArray arr = job.getJSONArray("integrallist");
							if(arr != null && arr.length() > 0){
								Fragment fragment3 = IntegralGoodsFragment.newInstance("3");
								// Slot 2 always packs last among the filled slots.
								slotmap.put(2, fragment3);
								currsize ++;
							}
						}					
					} catch (JSONException e) {
						e.printStackTrace();
					}catch (Throwable e) {
						loadsize++;
						if(loadsize == 3){	
			                loadFragment();
							if(mypDialog!=null){
								mypDialog.dismiss();
							}
						}
						throw e;
					}
					loadsize++;
					if(loadsize == 3){	
		                loadFragment();
						if(mypDialog!=null){
							mypDialog.dismiss();
						}
					}
				}		
				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2,	Throwable arg3) {
					loadsize++;
					if(loadsize == 3){
						loadFragment();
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
	
	 /** 方法说明:得到我的积分
	 */
	private void getMyPionts() {
		try{
			String url = "http://"+ myapp.getIpaddress()+ "/customize/control/getMyPoints;jsessionid="+ myapp.getSessionId();
			RequestParams params = new RequestParams();
			params.put("member_id", myapp.getMemberid());			
			TwitterRestClient.post(url, params,new TextHttpResponseHandler() {
				@Override
				public void onFailure(int arg0, Header[] arg1, String responsestr,
						Throwable arg3) {
				}
				
				@Override
				public void onSuccess(int arg0, Header[] arg1, String responsestr) {
					try {
						// With a null body, nothing is stored, but the dialog is still dismissed
						// below.
						if(responsestr!=null){
							JSONObject jsonObject = new JSONObject(responsestr);
							// A reply without a "point" key throws a JSONException, and the stored
							// and displayed values stay unchanged.
							String point = jsonObject.getString("point");
							myapp.setPoint(point);
							integral_txt.setText(myapp.getPoint());

							//通过EventBus刷新积分
							Event.HometClassBtnClickEvent event = new Event.HometClassBtnClickEvent();
							event.setTag("loadMyPoint");
							event.setPoints(point);
							EventBus.getDefault().post(event);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}catch (Throwable e) {
						if(mypDialog!=null){
							mypDialog.dismiss();
						}
						throw e;
					}
					// This also dismisses the dialog that initView showed, if it is still open.
					if(mypDialog!=null){
						mypDialog.dismiss();
					}
				}	
			});		
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs when the header info button is clicked and opens IntegralClauseInfoActivity.
	 */
	public void openClause(View v){
		try {
			Intent intent = new Intent();
			intent.setClass(this, IntegralClauseInfoActivity.class);
			startActivity(intent);
		} catch (Exception ex) {
			ex.printStackTrace();
		}	
	}
}
