/*
 * Shows the user's orders as six swipeable pages, one MyOrderFragment per page, created with the
 * arguments "0" to "5" in page order. Six text tabs each jump to their page, and the page-change
 * listener colours the tab of the selected page. The "tag" intent extra, read in onCreate before
 * initView runs, picks the page shown first. The open methods start the order detail, after-sale
 * and evaluation screens, passing the chosen SasaOrderObj as the "item" extra. The activity is
 * registered with EventBus only between onCreate and onDestroy.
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
import android.widget.TextView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.SurveyFragmentFinalActivity;
import com.cynonia.mobileapp.util.dataobject.SasaOrderObj;
import com.cynonia.mobileapp.util.event.Event;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class SaSaMyOrderListActivity extends SurveyFragmentFinalActivity {
	/**
	 * Pages in the order they appear; list index equals pager position and tab number minus one.
	 */
	private ArrayList<Fragment> orderList;
	@ViewInject(id = R.id.pager)
	ViewPager pager;
	@ViewInject(id = R.id.text1)
	TextView text1;
	@ViewInject(id = R.id.text2)
	TextView text2;
	@ViewInject(id = R.id.text3)
	TextView text3;
	@ViewInject(id = R.id.text4)
	TextView text4;
	@ViewInject(id = R.id.text5)
	TextView text5;
	@ViewInject(id = R.id.text6)
	TextView text6;
	@ViewInject(id = R.id.head_title_txt)
	TextView head_title_txt;
	
	private MyPagerAdapter myPagerAdapter;
	private String tag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.sasa_myorder_list_view);
		// Registration must be matched by the unregister in onDestroy, or EventBus keeps a
		// reference to the finished activity and keeps delivering events to it.
		EventBus.getDefault().register(this);
		// Must come after setContentView so the @ViewInject ids resolve against the inflated
		// layout; the title text on the next line depends on it.
		FinalActivity.initInjectedView(this);
		head_title_txt.setText("我的订单");
		// Compared at the end of initView. A null value, when the extra is absent, makes that
		// comparison throw; the catch there absorbs it after the adapter and listeners are already
		// in place.
		tag = this.getIntent().getStringExtra("tag");
		initView();
	}
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	public void onEventMainThread(Event.OrderEvent event) {
		if(event.getTag().equals("openOrderDetailed")||event.getTag().equals("openApplicationDetailed")) {
		}else if(event.getTag().equals("openEvaluationEditView")) {
		}
	}
	public void initView() {
		try {
			pager = (ViewPager) findViewById(R.id.pager);
			orderList = new ArrayList<Fragment>();
			orderList.add(MyOrderFragment.newInstance("0"));
			orderList.add(MyOrderFragment.newInstance("1"));
			orderList.add(MyOrderFragment.newInstance("2"));
			orderList.add(MyOrderFragment.newInstance("3"));
			orderList.add(MyOrderFragment.newInstance("4"));
			orderList.add(MyOrderFragment.newInstance("5"));
			// The adapter serves fragments straight from orderList, so pages and tabs stay aligned
			// only while this list keeps six entries in this order.
			myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(),orderList);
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
			text3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(2);
				}
			});
			text4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(3);
				}
			});
			text5.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(4);
				}
			});
			text6.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(5);
				}
			});
			// Only onPageSelected does work: the selected tab gets the highlight colour and the
			// other five get the plain grey.
			pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				public void onPageScrollStateChanged(int arg0) {
					
				}
				public void onPageScrolled(int arg0, float arg1, int arg2) {
					
				}
				public void onPageSelected(int arg0) {
					if(arg0==0) {
						text1.setTextColor(Color.parseColor("#f181a5"));
						text2.setTextColor(Color.parseColor("#444444"));
						text3.setTextColor(Color.parseColor("#444444"));
						text4.setTextColor(Color.parseColor("#444444"));
						text5.setTextColor(Color.parseColor("#444444"));
						text6.setTextColor(Color.parseColor("#444444"));
					}else if(arg0==1) {
						text1.setTextColor(Color.parseColor("#444444"));
						text2.setTextColor(Color.parseColor("#f181a5"));
						text3.setTextColor(Color.parseColor("#444444"));
						text4.setTextColor(Color.parseColor("#444444"));
						text5.setTextColor(Color.parseColor("#444444"));
						text6.setTextColor(Color.parseColor("#444444"));
					}else if(arg0==2) {
						text1.setTextColor(Color.parseColor("#444444"));
						text2.setTextColor(Color.parseColor("#444444"));
						text3.setTextColor(Color.parseColor("#f181a5"));
						text4.setTextColor(Color.parseColor("#444444"));
						text5.setTextColor(Color.parseColor("#444444"));
						text6.setTextColor(Color.parseColor("#444444"));
					}else if(arg0==3) {
						text1.setTextColor(Color.parseColor("#444444"));
						text2.setTextColor(Color.parseColor("#444444"));
						text3.setTextColor(Color.parseColor("#444444"));
						text4.setTextColor(Color.parseColor("#f181a5"));
						text5.setTextColor(Color.parseColor("#444444"));
						text6.setTextColor(Color.parseColor("#444444"));
					}else if(arg0==4) {
						text1.setTextColor(Color.parseColor("#444444"));
						text2.setTextColor(Color.parseColor("#444444"));
						text3.setTextColor(Color.parseColor("#444444"));
						text4.setTextColor(Color.parseColor("#444444"));
						text5.setTextColor(Color.parseColor("#f181a5"));
						text6.setTextColor(Color.parseColor("#444444"));
					}else {
						text1.setTextColor(Color.parseColor("#444444"));
						text2.setTextColor(Color.parseColor("#444444"));
						text3.setTextColor(Color.parseColor("#444444"));
						text4.setTextColor(Color.parseColor("#444444"));
						text5.setTextColor(Color.parseColor("#444444"));
						text6.setTextColor(Color.parseColor("#f181a5"));
					}
				}
			});
			// Runs after the listener is set, so a page change here also recolours the tabs.
			// ViewPager fires onPageSelected only when the page actually changes, so for "all"
			// (page 0) the tabs keep their layout colours. Values other than "all" and "1" to "3"
			// leave the first page showing.
			if(tag.equals("all")) {
				pager.setCurrentItem(0);
			}else if(tag.equals("1")) {
				pager.setCurrentItem(1);
			}else if(tag.equals("2")) {
				pager.setCurrentItem(2);
			}else if(tag.equals("3")) {
				pager.setCurrentItem(3);
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * For ordertype "0" the order is labelled by its age: getIntervalDays of 1 or more sets state
	 * "2" ("overdue payment"), otherwise state "1" ("awaiting payment"). The item is changed in
	 * place before it is added to the intent. If the order date does not match the pattern, parse
	 * throws, the exception is caught, and no screen opens.
	 */
	public void openOrderDetailed(SasaOrderObj item,String ordertype,String buttontype) {
		try {
			if(ordertype.equals("0")) {
				// The pattern has to match the text returned by getOrderDate exactly, down to the
				// Chinese date characters.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
				Date ordertime = sdf.parse(item.getOrderDate());
				Date cdate = new Date();
				int days = this.getIntervalDays(ordertime, cdate);
				String orderStart = "";
				String orderStartstr ="";
				if(days>=1) {
					orderStart = "2";
					orderStartstr ="逾期付款";
				}else {
					orderStart = "1";
					orderStartstr ="待付款";
				}
				item.setOrderStart(orderStart);
				item.setOrderStartStr(orderStartstr);
				Intent intent = new Intent(this,MyOrderUnpaidDetailedActivity.class);
				intent.putExtra("item", item);
				intent.putExtra("ordertype", ordertype);
				intent.putExtra("tag", "new");
				startActivity(intent);
			}else {
				Intent intent = new Intent(this,MyOrderPaidDetailedActivity.class);
				intent.putExtra("item", item);
				intent.putExtra("ordertype", ordertype);
				intent.putExtra("buttontype", buttontype);
				intent.putExtra("tag", "old");
				startActivity(intent);
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	public void openApplicationView(SasaOrderObj item) {
		Intent intent = new Intent(this,OrderApplicationForSaleActivity.class);
		intent.putExtra("item", item);
		startActivity(intent);
	}

	public void openEvaluationEditView(SasaOrderObj item) {
		Intent intent = new Intent(this,EvaluationEditActivity.class);
		intent.putExtra("item", item);
		startActivity(intent);
	}
	/**
	 * Serves pages from a fixed list of fragments. getCount and getItem both read the list, so
	 * only the constructor that takes the list gives a usable adapter. A position outside the list
	 * makes get throw.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {
		ArrayList<Fragment> orderFragments ;
		public MyPagerAdapter(FragmentManager fm,ArrayList<Fragment> orderFragments) {
			super(fm);
			this.orderFragments = orderFragments;
		}
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return orderFragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return orderFragments.get(position);
		}
	}
}
