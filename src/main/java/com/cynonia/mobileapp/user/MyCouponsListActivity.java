/*
 * Shows the member's coupons in a pull-to-refresh list with two tabs, unused ("N") and used ("Y"),
 * which the user picks by tapping layout1 or layout2. The field tabtype is the shared state: the
 * tab listener sets it and calls smooto, and the refresh listener resets the page, clears dlist
 * and calls AddItemToContainer, which sends tabtype as the "used" parameter. The response handler
 * appends to dlist, the list that CouponsAdapter displays, and switches between the list and the
 * empty layout. A cursor image half the screen wide slides under whichever tab is selected.
 */
package com.cynonia.mobileapp.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.pullToRefreshList.PullToRefreshBase;
import com.cynonia.mobileapp.pullToRefreshList.PullToRefreshListView;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.adapter.CouponsAdapter;
import com.cynonia.mobileapp.util.dataobject.CouponsItem;
import com.cynonia.mobileapp.util.http.TwitterRestClient;
import com.cynonia.mobileapp.util.storage.ApplicationUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;

public class MyCouponsListActivity extends SurveyFinalActivity{
	@ViewInject(id = R.id.head_title_txt) TextView head_title_txt;
	@ViewInject(id = R.id.list_view) PullToRefreshListView dataListView;
	@ViewInject(id = R.id.empu_layout) LinearLayout empu_layout;
	@ViewInject(id = R.id.layout1) LinearLayout layout1;
    @ViewInject(id = R.id.layout2) LinearLayout layout2;
	
 	@ViewInject(id = R.id.cursor) ImageView cursor;// 动画图片
 	@ViewInject(id = R.id.text1) TextView text1;
	@ViewInject(id = R.id.text2) TextView text2;
	
	private View footerView;
	private CouponsAdapter couponsAdapter;
	/**
	 * Horizontal start position of the cursor, computed in InitImageView.
	 */
	private int offset = 0;    //移动   
    private int current_page = 1;
    /**
     * Index of the selected tab, 0 or 1. It is only ever assigned from a listener's index.
     */
    private int currIndex = 0; 
    private int bmpW;// 动画图片宽度 
    /**
     * Sent to the server as "used". "N" selects unused coupons and "Y" selects used ones.
     */
    private String tabtype="N";
    
    /**
     * Backing list shared with couponsAdapter. The refresh and paging listeners mutate it, and the
     * response handler appends to it.
     */
    private List<CouponsItem> dlist=new ArrayList<CouponsItem>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_coupons_view);
		head_title_txt.setText("我的优惠券");
		
		ApplicationUtil.setOmniturePageData(myapp.getMemberid(),"我的优惠券列表");
		initView();
	}

	public void initView(){
		try{
        dataListView.getRefreshableView().setCacheColorHint(0);
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	footerView = inflater.inflate(R.layout.layout_loading_footer, null);
    	dataListView.getRefreshableView().addFooterView(footerView);
        footerView.setVisibility(View.GONE);
        
        // The first request is sent before couponsAdapter is assigned on the next lines. Its
        // handler uses the adapter only when the response arrives later.
        AddItemToContainer();
       
        couponsAdapter=new CouponsAdapter(this,dlist,myapp);
        dataListView.getRefreshableView().setAdapter(couponsAdapter);
        dataListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        	       current_page=1;
        	       dlist.clear();
                    AddItemToContainer();
            }
        });  
        
        //上拉刷新
        dataListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
               @Override
                public void onLastItemVisible() {
                // A list size that is a multiple of 20 is taken to mean a full last page. For
                // example, 40 items moves the page from 2 to 3 and loads again, while 37 items or
                // an empty list hide the footer instead.
                if(dlist.size()>0 && dlist.size()%20 == 0){
                    footerView.setVisibility(View.VISIBLE);
                		current_page=current_page+1;
                		AddItemToContainer();
                }else{
                	// 没有更多
                		footerView.setVisibility(View.GONE);
                }
                }
          });
        
        DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);  
        int screenW = dm.widthPixels;  
        
        RelativeLayout.LayoutParams  laParams=(RelativeLayout.LayoutParams) cursor.getLayoutParams();
		// The cursor spans one of the two tabs. On a 1080-pixel-wide screen it is 540 pixels wide.
		laParams.width=screenW/2;
		cursor.setLayoutParams(laParams);
        
        
        cursor.setBackgroundResource(R.drawable.sort_item);
		
		// This call must run before initTextView. The MyOnClickListener field initializers read
		// offset and bmpW when the listeners are constructed.
		InitImageView();
		initTextView();
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
     }
	
	private void AddItemToContainer(){
		try{
		// The session id is appended to the path as a jsessionid segment, and the access token
		// goes in the query parameters.
		final String url="http://" +myapp.getIpaddress()+"/customize/control/getECCouponformember;jsessionid="+myapp.getSessionId();

		 RequestParams params = new RequestParams();
		 params.put("accesstoken", myapp.getAccesstoken());
		 params.put("used", tabtype);
		 
		 TwitterRestClient.get(url, params, new TextHttpResponseHandler() {
	            @Override
	            public void onSuccess(int statusCode, Header[] headers, String response) {
	    	    	 try
	    	    	  {
	    	    		// The response text is not read here. Each success appends one CouponsItem
	    	    		// whose isUsed is "false" on the "N" tab and "true" on any other value.
	    	    		CouponsItem couponsItem = new CouponsItem();
	    	    		
	    	    		if(tabtype.equals("N")) {
	    	    			couponsItem.setIsUsed("false");
	    	    		}else {
	    	    			couponsItem.setIsUsed("true");
	    	    		}
	    	    		
	                    dlist.add(couponsItem);
	                    couponsAdapter.notifyDataSetChanged();
	                    
		                // Shows the empty layout in place of the list when dlist is empty, and the
		                // list otherwise.
		                if(dlist.size()==0){
		                	empu_layout.setVisibility(View.VISIBLE);
		                 	dataListView.setVisibility(View.GONE);
		                }else{
		                 	dataListView.setVisibility(View.VISIBLE);
		                	empu_layout.setVisibility(View.GONE);
		                }
	                    // Ends the pull-to-refresh spinner. The catch below also does this so the
	                    // header never stays stuck refreshing.
	                    dataListView.onRefreshComplete();
	    	    		}catch(Exception e)
	    	    		{
	    	    			e.printStackTrace();
	    	    		    dataListView.onRefreshComplete();
	    	    		}
	            }

	            @Override
	            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
	            	// On a failed request, hides the paging footer, stops the spinner and shows a
	            	// short load-failed toast. dlist is left unchanged.
	            	footerView.setVisibility(View.GONE);
	            	dataListView.onRefreshComplete();
	            	Toast.makeText(MyCouponsListActivity.this, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
	    		}
		 });
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	private void InitImageView() {    
		DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);  
        int screenW = dm.widthPixels; 
        bmpW = screenW/2;
		// bmpW is already screenW/2, so this always gives 0. For example, (540 - 540) / 2 = 0.
		offset = ((screenW/2) - bmpW) /2;   
	    Matrix matrix = new Matrix();   
	    matrix.postTranslate(offset, 0);   
	    cursor.setImageMatrix(matrix);// 设置动画初始位置
	}
	
	private void initTextView() {
		layout1.setOnClickListener(new MyOnClickListener(0));
		layout2.setOnClickListener(new MyOnClickListener(1));
	}

	/** 
     * 选项卡点击切换监听
     *  
     */ 
	public  class MyOnClickListener implements View.OnClickListener {
		 /**
		  * Slide distance from tab 0 to tab 1. With offset 0 and bmpW 540, one is 540 and two is
		  * 1080.
		  */
		 int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
         int two = one * 2;// 页卡1 -> 页卡3 偏移量
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			Animation animation = null;
			// Switching tabs starts paging again from the first page.
			current_page=1;
			
			switch (index) {
			case 0:
				// The animation stays null when the tapped tab is already selected, so the cursor
				// does not move.
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				}
				
				text1.setTextColor(Color.parseColor("#f24f73"));
				text2.setTextColor(Color.parseColor("#272727"));
				
				tabtype="N";
				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, one, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				}
				
				text1.setTextColor(Color.parseColor("#272727"));
				text2.setTextColor(Color.parseColor("#f24f73"));
				
				tabtype="Y";
				break;
			}
			
			// Runs after tabtype changes, so the refresh it starts requests the newly chosen tab.
			smooto();
			
			currIndex = index;
			if (animation != null) {
				// Without fill-after, the cursor would jump back to its start position once the
				// 300 ms slide ends.
				animation.setFillAfter(true);// True:图片停在动画结束位置
				animation.setDuration(300);
				cursor.startAnimation(animation);
				
				getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
				invalidateOptionsMenu();
			}
		}
	};
	
	public void smooto(){
		// If a refresh is already running, this ends it and then sleeps the calling thread for 500
		// ms. Otherwise it scrolls the list back to the top and redraws it.
		if(dataListView.isRefreshing()){
			 dataListView.onRefreshComplete();
			 try {
				  new Thread();
				  Thread.sleep(500);
			 } catch (InterruptedException e) {
				e.printStackTrace();
			}
		
		}else{
			dataListView.getRefreshableView().setSelection(0);
			couponsAdapter.notifyDataSetChanged();
		}

		// Puts the list into its refreshing state after a tab change.
		dataListView.setRefreshing(true);
	}
	
}
