/*
 * Shows the user's evaluations on two pages of MyEvaluationListFragment, created with "1" and "2",
 * with two tabs that jump to a page and are recoloured when a page is selected. onCreate sets the
 * layout, registers with EventBus, injects views, sets the title, reports the page view with the
 * member id, then builds the pager. EvaluationEvent messages drive navigation: one tag opens the
 * screen for adding an evaluation, another opens the product detail screen. The adapter builds
 * each fragment on demand and tracks it in a map keyed by position until destroyItem removes it.
 */
package com.cynonia.mobileapp.order;

import android.content.Intent;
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
import com.cynonia.mobileapp.product.ProductDetailedActivity;
import com.cynonia.mobileapp.util.SurveyFragmentFinalActivity;
import com.cynonia.mobileapp.util.dataobject.ProductInfo;
import com.cynonia.mobileapp.util.dataobject.SasaComment;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.storage.ApplicationUtil;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class SasaMyEvaluationFragment extends SurveyFragmentFinalActivity{
	@ViewInject(id = R.id.pager)
	ViewPager pager;
	@ViewInject(id=R.id.text2)
	TextView text2;
	@ViewInject(id=R.id.text1)
	TextView  text1;
	@ViewInject(id = R.id.head_title_txt)
	TextView head_title_txt;
	private MyPagerAdapter myPagerAdapter;
	private String tag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.my_evaluation_list_fragment);
		EventBus.getDefault().register(this);
		FinalActivity.initInjectedView(this);
		head_title_txt.setText("我的评价");
		// Reports the page view together with the member id from myapp; it runs before initView,
		// so it happens even if building the pager fails.
		ApplicationUtil.setOmniturePageData(myapp.getMemberid(),"我的评价");
		initView();
	}
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	/**
	 * Events with any other tag are ignored. The openProductDetail path sends the product's goods
	 * id on to the detail screen.
	 */
	public void onEventMainThread(Event.EvaluationEvent event) {
		// This local shadows the tag field. A null event tag makes equals throw, and nothing here
		// catches it.
		String tag = event.getTag();
		if(tag.equals("openEvaluationAddView")){
			openEvaluationAddView(event.getItem());
		}else if(tag.equals("openProductDetail")){
			// Only the id and goods id are set; every other ProductInfo field keeps its default
			// when it reaches the detail screen.
			ProductInfo pinfo = new ProductInfo();
			pinfo.setId(event.getItem().getPid());
			pinfo.setGoodsid(event.getItem().getGoodsid());
			loadProductDetailed(pinfo);
		}
	}
	public void initView() {
		try {
			pager = (ViewPager) findViewById(R.id.pager);
			myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
			pager.setAdapter(myPagerAdapter);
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
				public void onPageScrollStateChanged(int arg0) {

				}
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}
				// getCount is 2, so only positions 0 and 1 occur here.
				public void onPageSelected(int arg0) {
					if(arg0==0) {
						text1.setTextColor(Color.parseColor("#f181a5"));
						text2.setTextColor(Color.parseColor("#444444"));
					}else if(arg0==1) {
						text1.setTextColor(Color.parseColor("#444444"));
						text2.setTextColor(Color.parseColor("#f181a5"));
					}
				}
			});
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	public void openEvaluationAddView(SasaComment items) {
		// "H:mm" zero-pads the minutes, so 9:05 is shown as "9:05".
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 H:mm");
		Intent intent = new Intent(this,EvaluationAddActivity.class);
		intent.putExtra("item", items);
		intent.putExtra("orderno", items.getOrderno());
		// createtime holds seconds as text, so it is scaled to milliseconds: "1500000000" becomes
		// 1500000000000 ms before formatting in the device time zone. Non-numeric text makes
		// Long.valueOf throw NumberFormatException, which this method does not catch.
		intent.putExtra("ordertime", format.format(new Date(Long.valueOf(items.getCreatetime())*1000)));
		startActivity(intent);
	}
	public void loadProductDetailed(ProductInfo pr) {
		Intent intent = new Intent(this,ProductDetailedActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtra("product", pr);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	/**
	 * Builds each evaluation page on demand and records it in fragmentmap by position; destroyItem
	 * drops the entry.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {
		private FragmentManager fragmentManager;
		private HashMap<Integer,Fragment> fragmentmap = new HashMap<Integer,Fragment>();


		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
			fragmentManager = fm;
		}
		@Override
		public int getCount() {
			return 2;
		}
		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls getItem only when the FragmentManager does not already
			// hold a fragment for that position, so the map is refilled only at that point.
			Fragment fragment = null;
			if(position==0){
				fragment = MyEvaluationListFragment.newInstance("1");
			}else if(position==1) {
				fragment = MyEvaluationListFragment.newInstance("2");
			}
			fragmentmap.put(position,fragment);
			return fragment;
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container,position);
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			fragmentmap.remove(position);
		}

	}
}
