/*
 * Shows one order's detail and tracking as two swipeable pages built from the SasaOrderObj passed
 * in the intent. onCreate sets the layout, registers with EventBus, injects the annotated views,
 * reads the extras, picks the title from ordertype and records page data, then initView sets up
 * the pager and its two tab labels. Tapping a label switches page, selecting a page recolours the
 * labels, and a "buttontype" of "track" opens on the tracking page.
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
import com.cynonia.mobileapp.util.SurveyFragmentFinalActivity;
import com.cynonia.mobileapp.util.dataobject.SasaOrderObj;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.storage.ApplicationUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class MyOrderPaidDetailedActivity extends SurveyFragmentFinalActivity {

    /**
     * Filled by FinalActivity.initInjectedView in onCreate, so these are null before that call.
     */
    @ViewInject (id = R.id.head_title_txt) TextView head_title_txt;
	@ViewInject (id = R.id.text1) TextView text1;
	@ViewInject (id = R.id.text2) TextView text2;

    /**
     * "track" opens the tracking page; null or "" opens the detail page.
     */
    private String buttontype;
    private String ordertype;//订单状态
	@ViewInject (id = R.id.pager) ViewPager pager;
    private MyPagerAdapter myPagerAdapter;
    private SasaOrderObj item;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before view injection, since the injected fields are looked
		// up in it.
		this.setContentView(R.layout.order_paid_detailed_view);
        EventBus.getDefault().register(this);
        FinalActivity.initInjectedView(this);
		Intent intent = getIntent();
		item = (SasaOrderObj)intent.getSerializableExtra("item");
		buttontype = intent.getStringExtra("buttontype");
        ordertype = intent.getStringExtra("ordertype");
        // The "ordertype" extra is required because equals is called on it directly; only "2"
        // gives the paid title.
        if(ordertype.equals("2")){
            head_title_txt.setText("已付款");
        }else{
            head_title_txt.setText("历史订单");
        }
        ApplicationUtil.setOmniturePageData(myapp.getMemberid(),"订单详细");
		initView();
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Kept so the registered subscriber has an event method, which EventBus register expects.
     */
    public void onEventMainThread(Event.OrderEvent event) {

    }
	
	public class MyPagerAdapter extends FragmentPagerAdapter{
		private FragmentManager fragmentManager;
		private HashMap<Integer, Fragment> fragmentmap = new HashMap<Integer, Fragment>();

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
			fragmentManager = fm;
		}

		@Override
		public int getCount() {
			// Fixed at two pages, matching the text1 and text2 tab labels.
			return 2;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			// Both pages are built from the same order item; position 0 is detail and position 1
			// is tracking.
			if(position == 0){
				fragment = MyOrderDetailedFragment.newInstance(item);
			}else if(position == 1){
				fragment = MyOrderTrackDetailedFragment.newInstance(item);
			}
			fragmentmap.put(position, fragment);
			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			fragmentmap.remove(position);
		}
	}
	
	public void initView(){
		try {
			pager = (ViewPager)findViewById(R.id.pager);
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
			// The selected tab's label is drawn in the highlight colour and the other in grey.
			pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					if (position == 0) {
						text1.setTextColor(Color.parseColor("#f181a5"));
						text2.setTextColor(Color.parseColor("#444444"));
					} else if (position == 1) {
						text1.setTextColor(Color.parseColor("#444444"));
						text2.setTextColor(Color.parseColor("#f181a5"));
					}
				}
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}
				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
			// Any other non-empty buttontype leaves the pager at its starting page without an
			// explicit call.
			if (buttontype!=null && !buttontype.equals("")) {
				if(buttontype.equals("track")){
					pager.setCurrentItem(1);
				}
			}else{
				pager.setCurrentItem(0);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
