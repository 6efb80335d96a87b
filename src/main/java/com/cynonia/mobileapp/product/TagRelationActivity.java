/*
 * Shows a two-tab screen for one tag: the first page of a pager holds a dynamic-wall fragment and
 * the second a participants fragment, both built from the tag name in the launching intent.
 * onCreate reads the intent extras, then initView wires the tab headers, the sliding cursor and
 * the pager. When the type extra is "brand", it also fetches store images over HTTP and makes the
 * store header open the store screen. Tab clicks and page swipes share currIndex, so the cursor is
 * animated only when the page really changes. InitImageView must run before initTextView, because
 * the click listeners capture the cursor distance when they are built.
 */
package com.cynonia.mobileapp.product;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.SurveyFragmentFinalActivity;
import com.cynonia.mobileapp.util.dataobject.StoreHomeList;
import com.cynonia.mobileapp.util.dialog.SheraDialog;
import com.cynonia.mobileapp.util.gosn.GsonUtils;
import com.cynonia.mobileapp.util.http.TwitterRestClient;
import com.cynonia.mobileapp.util.store.StoreInfoMainActivity;

import java.util.HashMap;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class TagRelationActivity extends SurveyFragmentFinalActivity {
	
	@ViewInject(id = R.id.cart_btn)
	public ImageView cart_btn;
	
	@ViewInject(id = R.id.head_title_txt)
	public TextView head_title_txt;
	
	@ViewInject(id = R.id.text1)
	public TextView text1;
	
	@ViewInject(id = R.id.text2)
	public TextView text2;
	
	@ViewInject(id = R.id.cursor)
	public ImageView cursor;

	@ViewInject(id = R.id.pager)
	public ViewPager pager;
	
	@ViewInject(id = R.id.layout1)
	public LinearLayout layout1;
	
	@ViewInject(id = R.id.layout2)
	public LinearLayout layout2;
	
	@ViewInject(id = R.id.store_img)
	ImageView store_img;
	
	@ViewInject(id = R.id.store_bg_img)
	ImageView store_bg_img;
	
	@ViewInject(id = R.id.store_layout)
	RelativeLayout store_layout;
	/**
	 * Page the cursor currently sits under, 0 or 1; both the tab click listeners and the
	 * page-change listener read and update it.
	 */
	private int currIndex = 0; 
	private String tagname;
	private String type;
	private String pkid;

	/**
	 * Cursor width in pixels, set to half the screen width in InitImageView.
	 */
	private int bmpW;

	/**
	 * Left margin of the cursor inside its tab; because bmpW is exactly half the screen, this
	 * works out to 0.
	 */
	private int offset = 0;
	
	/**
	 * Page shown first; it stays 0, so the pager opens on the dynamic wall.
	 */
	private int index = 0;
	
	private StoreHomeList storeinfo;
	
	private MyPagerAdapter myPagerAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tag_relation_view);
		FinalActivity.initInjectedView(this);
		
		Intent intent = getIntent();
		tagname = intent.getStringExtra("tagname");
		pkid = intent.getStringExtra("pkid");
		type = intent.getStringExtra("type");
		head_title_txt.setText(tagname);
		
		// The header's cart button is reused here as the share button.
		cart_btn.setVisibility(View.VISIBLE);
		cart_btn.setImageResource(R.drawable.topic_share);
		
		initView();
	}
	
	@Override
	public void openbreak(View v) {
		finish();
	}

	/**
	 * Sets up the store header (for brands), the tab cursor and the pager.
	 */
	public void initView() {
		try{
			// Calling equals on the literal keeps a missing type extra from throwing; anything
			// other than "brand" leaves the store header hidden.
			if("brand".equals(type)){
				store_layout.setVisibility(View.VISIBLE);
				loadStoreInfo(pkid);
				store_layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// For brands, pkid is the id of the store to open.
						openStore(pkid);
					}
				});
			}
			
			// The cursor spans half of the screen width, one tab each
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenW = dm.widthPixels;
			// The cast requires the cursor's parent to be a RelativeLayout.
			RelativeLayout.LayoutParams laParams = (RelativeLayout.LayoutParams) cursor.getLayoutParams();
			laParams.width = screenW/2;
			cursor.setLayoutParams(laParams);
			cursor.setBackgroundResource(R.drawable.sort_item);
			
			InitImageView();
			initTextView();
			
			cart_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showShare(v);
				}
			});
			
			
			myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
			pager.setAdapter(myPagerAdapter);
			pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageSelected(int arg0) {
					Animation animation = null;
					// Distance the cursor moves from one tab to the next
					int one = offset * 2 + bmpW;
					int two = one * 2;
					// With a 1080-pixel screen, bmpW is 540 and offset is 0, so one is 540:
					// selecting page 1 from page 0 slides the cursor from x 0 to x 540, and
					// selecting page 0 from page 1 slides it back to 0.
					switch (arg0) {
					case 0:
						if (currIndex == 1) {
							animation = new TranslateAnimation(one, 0, 0, 0);
						}
						text1.setTextColor(Color.parseColor("#f24f73"));
						text2.setTextColor(Color.parseColor("#272727"));
						break;
					case 1:
						if (currIndex == 0) {
							animation = new TranslateAnimation(offset, one, 0, 0);
						}
						text1.setTextColor(Color.parseColor("#272727"));
						text2.setTextColor(Color.parseColor("#f24f73"));
						break;
					}
					// Updated only after the switch, because the checks above compare against the
					// previous page.
					currIndex = arg0;
					if(null != animation){
						// Keep the cursor at its end position
						animation.setFillAfter(true);
						animation.setDuration(300);
						cursor.startAnimation(animation);
						getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
						invalidateOptionsMenu();
					}
				}
			});
			// Index 0 equals the starting currIndex, so no cursor animation runs on opening.
			pager.setCurrentItem(index);
			
		}catch (Exception e) {e.printStackTrace();}
		
	}
	
	/**
	 * Computes the cursor width and its initial offset.
	 */
	private void InitImageView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		bmpW = screenW/2;
		offset = (screenW/2 - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);
	}
	
	/**
	 * Lets the tab headers switch pages when clicked.
	 */
	private void initTextView() {
		layout1.setOnClickListener(new MyOnClickListener(0));
		layout2.setOnClickListener(new MyOnClickListener(1));
	}
	
	/**
	 * Click listener for a tab header.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		
		// Distance the cursor moves from one tab to the next
		int one = offset * 2 + bmpW;
		int two = one * 2;

		private int index = 0;
		/**
		 * The fields one and two are computed when the listener is created, so they use the bmpW
		 * that InitImageView set before initTextView ran; creating a listener before that would
		 * leave one at 0.
		 */
		public MyOnClickListener(int i) {
			index = i;
		}

		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			Animation animation = null;
			switch (index) {
			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				}
				text1.setTextColor(Color.parseColor("#f24f73"));
				text2.setTextColor(Color.parseColor("#272727"));
				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, one, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				}
				text1.setTextColor(Color.parseColor("#272727"));
				text2.setTextColor(Color.parseColor("#f24f73"));
				break;
			}
			// currIndex is set before setCurrentItem, so when the page change calls
			// onPageSelected, it finds currIndex already equal to the new page and starts no
			// second animation.
			currIndex = index;
			pager.setCurrentItem(currIndex);
			if(null != animation){
				// Keep the cursor at its end position
				animation.setFillAfter(true);
				animation.setDuration(300);
				cursor.startAnimation(animation);
				getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
				invalidateOptionsMenu();
			}
		}
	};
	
	public class MyPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Maps each position to the fragment that getItem last created for it; destroyItem removes
		 * the entry.
		 */
		private HashMap<Integer, Fragment> fragmentmap = new HashMap<Integer, Fragment>();
		private FragmentManager fragmentManager;

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
			this.fragmentManager = fm;
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public Fragment getItem(int arg0) {
			Fragment fragment = null;
			if (arg0 == 0) {
				// Each fragment gets its page position and the tag name.
				fragment = DynamicWallFragment.newInstance(arg0 , tagname );
			} else if (arg0 == 1) {
				fragment = ParticipantsFragment.newInstance(arg0 , tagname);
			}
			fragmentmap.put(arg0, fragment);
			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			fragmentmap.remove(position);
		}
	}

	
	/**
	 * Loads the store's icon and background image.
	 * 
	 * @param storeid
	 *            id of the store
	 */
	private void loadStoreInfo(final String storeid) {
		try{
			// The session id is carried in the URL path as a jsessionid parameter, not in the form
			// parameters.
			String url = "http://" + myapp.getIpaddress()
					+ "/customize/control/searchAilStoreProduct;jsessionid="
					+ myapp.getSessionId();
			RequestParams params = new RequestParams();
			// The store id is sent together with the profile and grade ids held by myapp.
			params.put("storeid", storeid);
			params.put("pfid", myapp.getPfprofileId());
			params.put("gradeid", myapp.getGradeid());
			params.put("pg", 0);
			TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
					// On any HTTP failure only the background falls back to the default image; the
					// store icon is left unchanged.
					store_bg_img.setImageResource(R.drawable.profile_default_bg);
				}
				@Override
				public void onSuccess(int arg0, Header[] arg1, String resp) {
					JSONObject cjob;
					
					try {
						cjob = new JSONObject(resp);
						if (cjob != null) {
							// The parsed response is kept in storeinfo.
							storeinfo = GsonUtils.fromJson(cjob.toString(),StoreHomeList.class);
							// The icon is loaded only when the response has one, with no fallback;
							// the background below uses the default image when absent.
							if(null != storeinfo.getSicon()){
								String imageurl = myapp.getImageAddress() + storeinfo.getSicon();
								ImageLoader.getInstance().displayImage(imageurl,store_img);
							}
							if(null != storeinfo.getSbackground()){
								String imageurl = myapp.getImageAddress() + storeinfo.getSbackground();
								ImageLoader.getInstance().displayImage(imageurl,store_bg_img);
							}else{
								store_bg_img.setImageResource(R.drawable.profile_default_bg);
							}
							
						}
						// Reached only when the response parses as JSON; a JSONException skips
						// this dismiss.
						if(mypDialog != null){
							mypDialog.dismiss();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	

	
	public void showShare(View v) {
		// Opens the share dialog activity with an empty bundle, sliding in from the bottom.
		Intent intent = new Intent(this, SheraDialog.class);
		Bundle bundle = new Bundle();
		intent.putExtras(bundle);
		startActivity(intent);
		overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);

	}
	
	public void openStore(String storeid) {
		Intent intent = new Intent(this, StoreInfoMainActivity.class);
		Bundle bundle = new Bundle();
		// The store id is passed as a Serializable extra under the key "storeid".
		bundle.putSerializable("storeid", storeid);
		intent.putExtras(bundle);		
		startActivity(intent);
	}

}
