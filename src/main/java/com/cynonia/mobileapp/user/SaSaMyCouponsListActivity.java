/*
 * Shows the user's coupons as two swipeable pages in a ViewPager, with two text labels acting as
 * tabs. onCreate injects the views, sets the title, records the page for analytics and then calls
 * initView, which attaches the adapter and links the labels and the pager. Tapping a label moves
 * the pager, and each page change recolours both labels so the selected one uses the main colour.
 */
package com.cynonia.mobileapp.user;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.SurveyFragmentFinalActivity;
import com.cynonia.mobileapp.util.storage.ApplicationUtil;

import java.util.HashMap;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 我的优惠券
 */
public class SaSaMyCouponsListActivity extends SurveyFragmentFinalActivity {

	@ViewInject(id = R.id.head_title_txt)
	TextView head_title_txt;
	
	@ViewInject(id = R.id.pager)
	ViewPager pager;
	
	@ViewInject(id = R.id.text1)
	TextView text1;
	
	@ViewInject(id = R.id.text2)
	TextView text2;
	
	private MyPagerAdapter myPagerAdapter;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sasa_coupons_list_view);
		FinalActivity.initInjectedView(this);
		head_title_txt.setText("我的优惠券");
		//设置omniture page
		ApplicationUtil.setOmniturePageData(myapp.getMemberid(), "我的优惠券");
		initView();
	}

	
	
	/**
	 * 初始化界面
	 */
	public void initView(){
		try {
			pager = (ViewPager) findViewById(R.id.pager);
	 
			// The two pages are not built here; the fragment manager asks the adapter's getItem
			// for each one when it is first needed.
			myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
			pager.setAdapter(myPagerAdapter);
	 
			// Label 1 maps to page 0 and label 2 to page 1, matching the positions used by the
			// adapter and by onPageSelected.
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
	 
			pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrollStateChanged(int state) {
				}
	 
				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {
				}
	 
				@Override
				public void onPageSelected(int position) {
					// Called for both taps and swipes, so the label colours follow the current
					// page however it was reached.
					if(position == 0){
						text1.setTextColor(SaSaMyCouponsListActivity.this.getResources().getColor(R.color.mainC));
						text2.setTextColor(Color.parseColor("#444444"));
					}else if(position == 1){
						text1.setTextColor(Color.parseColor("#444444"));
						text2.setTextColor(SaSaMyCouponsListActivity.this.getResources().getColor(R.color.mainC));
					}else{
						text1.setTextColor(Color.parseColor("#444444"));
						text2.setTextColor(Color.parseColor("#444444"));
					}
				}
			});
		} catch (Exception ex) {
		ex.printStackTrace();
		}
	}
	
	/**
	 * Maps pager positions to coupon fragments: position 0 asks CouponsFragment for type "1" and
	 * position 1 for type "2".
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {
		private FragmentManager fragmentManager;
		/**
		 * Holds the fragment last created for each position; entries are added in getItem and
		 * removed in destroyItem.
		 */
		private HashMap<Integer, Fragment> fragmentmap=new HashMap<Integer, Fragment>();
		
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
			fragmentManager=fm;
		}
	 
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			if(position == 0){
				fragment = CouponsFragment.newInstance("1");
			}else if(position == 1){
				fragment = CouponsFragment.newInstance("2");
			}
			fragmentmap.put(position, fragment);
			return fragment;
		}
	 
		@Override
		public int getCount() {
			// Fixed at two, so getItem is only asked for positions 0 and 1 and never returns its
			// null default.
			return 2;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object obj=super.instantiateItem(container, position);
				return obj; 
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only the map entry for the position is removed here; the base class's destroyItem is
			// not called.
			fragmentmap.remove(position);
		}
	 
	}

}
