/*
 * Shows the category tab: a header whose right icon opens the search screen, and a two-page
 * ViewPager holding a category page and a brand page. Selecting a page recolours the category
 * label, and tapping the label returns to page 0.
 */
package com.cynonia.mobileapp.tab.framentTab;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.classify.ProductBrandSelectFragment;
import com.cynonia.mobileapp.classify.ProductClassifyFragment;
import com.cynonia.mobileapp.util.search.SaSaSearchMainActivity;
import com.cynonia.mobileapp.util.storage.ApplicationUtil;

import java.util.HashMap;

public class SaSaClassFragment extends BaseFragment {
	private static final String TAG = "SaSaClassFragment";
	private Activity mActivity;
	private TextView head_title_txt;
	private ImageView break_img;
	private ViewPager pager;
	private TextView goods_classify_lable;
	private ImageView cart_btn;
	private MyPagerAdapter myPagerAdapter;

	public static SaSaClassFragment newInstance(){
		SaSaClassFragment f = new SaSaClassFragment();
		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.classify_fragment, container ,false);
		ApplicationUtil.setOmniturePageData(myapp.getMemberid(), "分类");
		return view;
	}

	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public String getFragmentName() {
		return "SaSaClassFragment";
	}
	
	public void initViews(View v){
		try{
			head_title_txt=(TextView)v.findViewById(R.id.head_title_txt);
			break_img=(ImageView)v.findViewById(R.id.break_img);
			head_title_txt.setText("分类");
			break_img.setVisibility(View.GONE);

			goods_classify_lable=(TextView)v.findViewById(R.id.goods_classify_lable);
			cart_btn=(ImageView)v.findViewById(R.id.cart_btn);
			// The cart button view is given a search icon here, and its click opens
			// SaSaSearchMainActivity instead of a cart.
			cart_btn.setImageResource(R.drawable.home_main_search_icon);
			cart_btn.setVisibility(View.VISIBLE);
			cart_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					Intent intent=new Intent(getActivity(), SaSaSearchMainActivity.class);
					startActivity(intent);
				}
			});

			pager=(ViewPager)v.findViewById(R.id.pager);
			// The pages are placed in the activity's fragment manager, not this fragment's child
			// manager.
			myPagerAdapter =new MyPagerAdapter(getActivity().getSupportFragmentManager());
			// The adapter commits its pages on the activity's fragment manager, which may not run
			// while that manager is still adding this fragment: it is set right after.
			pager.post(new Runnable() {
				public void run() {
					pager.setAdapter(myPagerAdapter);
				}
			});
			pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int arg0) {
					// Page 0 gets a fixed accent colour and page 1 the mainTC colour resource; no
					// other positions exist.
					if(arg0==0){
						goods_classify_lable.setTextColor(Color.parseColor("#ED3F7C"));
					}else if(arg0==1){
						goods_classify_lable.setTextColor(getResources().getColor(R.color.mainTC));
					}
				}
				
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
					
				}
				
				@Override
				public void onPageScrollStateChanged(int arg0) {
					
				}
			});
			
			goods_classify_lable.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(0);
				}
			});
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * FragmentPagerAdapter calls getItem only when its manager holds no fragment for a position,
	 * and fragmentmap records the fragment returned for each position.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {
		private HashMap<Integer, Fragment> fragmentmap = new HashMap<Integer, Fragment>();
		// 定一个FragmentManager对象
		private FragmentManager fragmentManager;

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
			fragmentManager = fm;
		}

		@Override
		public int getCount() {
			// Must match the branches in getItem: any position other than 0 or 1 would get a null
			// fragment.
			return 2;
		}

		@Override
		public Fragment getItem(int arg0) {
			Fragment fragment = null;
			if (arg0 == 0) {
				fragment = ProductClassifyFragment.newInstance();
			}else if(arg0==1){
				  fragment  = ProductBrandSelectFragment.newInstance();
			}
			 fragmentmap.put(arg0, fragment);
			return fragment;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}
		
		/**
		 * super is not called, so the base class never detaches the page fragment; only the map
		 * entry is removed.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			fragmentmap.remove(position);
		}
		
	}
}
