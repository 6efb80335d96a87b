/*
 * Shows the user's own items in a paginated grid under three tabs, lets them tick items, and hands
 * the ticked set back to the publishing flow. Each tab sets the request tag, resets to page 1 and
 * forces a refresh; AddItemToContainer then posts the page request and appends the parsed results
 * to plist, which the adapter reads directly. Checkbox taps arrive as EventBus events and update
 * selectplist. Tapping 完成 turns selectplist into itemlist, which either opens PublishViewActivity
 * or is posted back as an event before the screen closes.
 */
package com.cynonia.mobileapp.util.publish;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.product.ImageTextDetailedActivity;
import com.cynonia.mobileapp.product.ProductDetailedActivity;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.adapter.PublishProductAdapter;
import com.cynonia.mobileapp.util.dataobject.ProductInfo;
import com.cynonia.mobileapp.util.dataobject.PublishProduct;
import com.cynonia.mobileapp.util.dataobject.PublishProductItem;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.gosn.GsonUtils;
import com.cynonia.mobileapp.util.gridlist.PullToRefreshGridListView;
import com.cynonia.mobileapp.util.gridlist.StaggeredGridView;
import com.cynonia.mobileapp.util.gridlist.ui.PullToRefreshBase;
import com.cynonia.mobileapp.util.http.TwitterRestClient;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishProductSelectActivity extends SurveyFinalActivity
{
	/**
	 * Cursor start position in pixels; with bmpW equal to a third of the screen width it works out
	 * to 0.
	 */
	private int offset = 0;
	/**
	 * Index of the tab the cursor currently sits under; only MyOnClickListener sets it, always to
	 * 0, 1 or 2.
	 */
	private int currIndex = 0;
	private int bmpW;
	/**
	 * 1-based page number sent to the server; set back to 1 on pull-down and on tab change, and
	 * raised by one for each load-more.
	 */
	private int current_page=1;
	public List<PublishProduct> plist=new ArrayList<PublishProduct>();
	public List<PublishProduct> selectplist=new ArrayList<PublishProduct>(); //选中的product列表
	public  List<PublishProductItem>  itemlist=new ArrayList<PublishProductItem>();
    /**
     * Becomes false once a response shows the list is complete; while false, scrolling to the
     * bottom requests no more pages.
     */
    private boolean hasMoreData=true;
    /**
     * While true, the next successful response is not added to the list; it only ends the refresh
     * indicators and clears the flag.
     */
    private boolean isloding=false;
    /**
     * Chooses which server list is fetched: "like" and "buy" have their own services, and any
     * other value, including this initial one, uses the send list.
     */
    private String tag="pubilsh";
	/**
	 * Cleared in onDestroy only when it still points to this activity, so a newer instance is not
	 * nulled by an older one closing.
	 */
	public static PublishProductSelectActivity instance = null;
	
	@ViewInject(id=R.id.cart_btn)
	ImageView cart_btn;
	@ViewInject(id=R.id.button_top)
	ImageView button_top;
	@ViewInject(id=R.id.grid_view)
	PullToRefreshGridListView sgridview;
	@ViewInject(id=R.id.head_string_txt)
	TextView head_string_txt;	
	@ViewInject(id=R.id.head_title_txt)
	TextView head_title_txt;
	@ViewInject(id=R.id.cursor)
	ImageView cursor;//指引线
	@ViewInject(id=R.id.text1)
	TextView text1;
	@ViewInject(id=R.id.text2)
	TextView text2;
	@ViewInject(id=R.id.text3)
	TextView text3;
	@ViewInject(id=R.id.layout1)
	LinearLayout layout1;
	@ViewInject(id=R.id.layout2)
	LinearLayout layout2;
	@ViewInject(id=R.id.layout3)
	LinearLayout layout3;
	@ViewInject(id = R.id.img4)
	ImageView img4;
	
	private View footerView; // 底部footerview
	private ProgressBar foot_pb; // 底部progress
	private TextView foot_txt; // 底部textview
	private boolean mHasRequestedMore; // 是否正在获取更多数据
	private PublishProductAdapter mAdapter=null;
	private String publishType; //publish类型
	



	@Override
	public void onCreate(Bundle savedInstanceState)	
	{
		super.onCreate(savedInstanceState);
	    
        setContentView(R.layout.publish_product_select_list);
        instance=this;
        // Registration is needed for the onEventMainThread handlers below; onDestroy unregisters
        // it.
        EventBus.getDefault().register(this);
        cart_btn.setVisibility(View.GONE);
        head_title_txt.setText("选择商品");
        
        head_string_txt.setVisibility(View.VISIBLE);
        head_string_txt.setText("完成");
        head_string_txt.setTextColor(Color.parseColor("#FA5472"));
        
        Intent intent = getIntent();
        // publishType must be present: the done handler, the checkbox handler and the adapter
        // compare or use it, and calling equals on null throws.
        publishType=intent.getStringExtra("publishType");
        if (intent.hasExtra("imglist")) {
        	// When no "imglist" extra is given, itemlist stays an empty list; the done button
        	// rebuilds it from scratch in either case.
        	itemlist=(List<PublishProductItem>) intent.getSerializableExtra("imglist");	
		}
     
        initView();
        initStaggeredGridView();		
     
	}
	

    @Override
    public void openbreak(View view){
    	finish();
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	EventBus.getDefault().unregister(this);
    	if (instance == this) {
    		instance = null;
    	}
    }
    
    public void initView(){
    	try {
			   
			    DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);					
				int screenW = dm.widthPixels;
				// 设置指引线宽度
				RelativeLayout.LayoutParams laParams = (RelativeLayout.LayoutParams) cursor
						.getLayoutParams();
				// Each of the three tabs gets one third of the screen, so the cursor is made
				// exactly that wide.
				laParams.width = screenW / 3;
				cursor.setLayoutParams(laParams);
				cursor.setBackgroundResource(R.drawable.sort_item);
				
				head_string_txt.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View arg0) {
							// Each selected product becomes a tag "0" item whose image is the
							// image-server address plus the product's relative path, and a tag "1"
							// item with an empty image is always appended. For example, two
							// selections produce three items, and no selection produces only the
							// tag "1" item.
							if (selectplist.size() > 0) {
							  itemlist.clear();
							  for (int i = 0; i < selectplist.size(); i++) {
								  PublishProduct pro=selectplist.get(i);
								  PublishProductItem item=new PublishProductItem();
								  item.setImg(myapp.getImageAddress()+pro.getProimgurl());
								  item.setTag("0");
								  item.setPid(pro.getProductid());
								  itemlist.add(item);								
							    }
							  PublishProductItem item=new PublishProductItem();
							  item.setImg("");
							  item.setTag("1");
							  itemlist.add(item);
							} else {
								itemlist.clear();
								PublishProductItem item=new PublishProductItem();
							    item.setImg("");
							    item.setTag("1");
							    itemlist.add(item);
							}
							// Product publishing passes the list on to PublishViewActivity. Any
							// other type posts the selection back; this activity also receives
							// that event, but its tag is "selectProduct" rather than "close", so
							// the event handler here does not call finish.
							if (publishType.equals("product")) {
								openPublishView();	
							} else {
								Event.PublishViewColseAddClickEvent publish=new Event.PublishViewColseAddClickEvent();
								publish.setTag("selectProduct");
								publish.setPronumber(String.valueOf(selectplist.size()));
								publish.setSelectProductlist(selectplist);
								EventBus.getDefault().post(publish);
								finish();
							}
					}
					
				});

				
				// Must run before initTextView: MyOnClickListener reads offset and bmpW in its
				// field initializers, so building the listeners first would freeze their distances
				// at 0.
				InitImageView();
				initTextView();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    

   @SuppressLint("NewApi") 
   public void initStaggeredGridView()
   {
	   try {		   
		   button_top = (ImageView) findViewById(R.id.button_top);
		   sgridview=(PullToRefreshGridListView)findViewById(R.id.grid_view);
		   
		    //为listview加底部加载更多的footview
		    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			footerView = inflater.inflate(R.layout.layout_loading_footer, null);
			sgridview.getRefreshableView().addFooterView(footerView);
			foot_pb = (ProgressBar) footerView.findViewById(R.id.foot_pb);
			foot_txt = (TextView) footerView.findViewById(R.id.foot_txt);
	  	    footerView.setVisibility(View.GONE);  //隐藏加载更多
	  	    
	  	    // The adapter gets the plist reference itself, so clearing or appending to plist and
	  	    // then calling notifyDataSetChanged is enough to refresh the grid.
	  	    mAdapter = new PublishProductAdapter(getApplication(),plist,myapp,R.layout.publish_product_list_item,publishType);
	  	    sgridview.getRefreshableView().setAdapter(mAdapter);
	  	    sgridview.getRefreshableView().setSmoothScrollbarEnabled(true);
	  	    sgridview.setSelected(true);  
	  	    // Fetches page 1 for the default tab as soon as the grid is set up.
	  	    AddItemToContainer();
	  	    		  	    
			sgridview.setOnScrollListener(new PauseOnScrollListener(ImageLoader
					.getInstance(), true, true, new AbsListView.OnScrollListener() {

				 public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					// Clearing the flag when scrolling starts allows another load-more once the
					// user scrolls to the bottom again.
					if (scrollState != SCROLL_STATE_IDLE)
						mHasRequestedMore = false;
					
					
				}

				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// Load-more fires only when plist is not empty, no request is pending since
					// the last scroll start, the last visible position reaches totalItemCount, and
					// the server has not reported the end of the list.
					if (!mHasRequestedMore&&plist.size() > 0) {
						int lastInScreen = firstVisibleItem + visibleItemCount;
						if (lastInScreen >= totalItemCount&&hasMoreData) {

							if (footerView.getVisibility() == View.GONE) {
								footerView.setVisibility(View.VISIBLE);
							}

							mHasRequestedMore = true;
							current_page++;
							AddItemToContainer();
						}
					}
					// 是否显示回到顶部
					if (firstVisibleItem + visibleItemCount > 20) {

						if (button_top.getVisibility() != View.VISIBLE)
							button_top.setVisibility(View.VISIBLE);

					} else {

						if (button_top.getVisibility() != View.GONE)
							button_top.setVisibility(View.GONE);

					}
				}
				
			}));
			sgridview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StaggeredGridView>() {

	    		@Override
	    		public void onPullDownToRefresh(
	    				PullToRefreshBase<StaggeredGridView> refreshView) {
	    			
	    			// Pull-down starts again at page 1; the success handler clears plist for page
	    			// 1 before adding the new results.
	    			current_page=1;
					AddItemToContainer();
										
	    		}

	    		@Override
	    		public void onPullUpToRefresh(
	    				PullToRefreshBase<StaggeredGridView> refreshView) {
	    			footerView.setVisibility(View.VISIBLE);
					current_page++;
					AddItemToContainer();		
									
	    		}
	    		
	    	});	
			
			sgridview.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					
					// The grid position indexes plist directly. Items whose type is "product" open
					// the product page; every other type opens the image-text page using its
					// pubid.
					PublishProduct pp=plist.get(arg2);
					if (pp.getType().equals("product")) {
						PublishProduct pr=plist.get(arg2);
						openProductDetaile(pr);	
					} else{
						openImageTextDetaile(pp.getPubid());
					}
					
				}
				
			});
			
			button_top.setOnClickListener(new View.OnClickListener()
        	{
				@Override
				public void onClick(View arg0) {
					
					sgridview.getRefreshableView().resetToTop();
					mAdapter.notifyDataSetChanged();

												
				}
        		
        	});
	        		  	    
	   } catch (Exception e) {
		e.printStackTrace();
	  }
   }
   
   

	/**
	 * 头标滑动初始化
	 */
	private void InitImageView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		bmpW = screenW / 3;// 指引线宽度
		offset = (screenW / 3 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
	}

	private void initTextView() {

		layout1.setOnClickListener(new MyOnClickListener(0));
		layout2.setOnClickListener(new MyOnClickListener(1));
		layout3.setOnClickListener(new MyOnClickListener(2));

	}

	
	/**
	 * Called on every tab change. If a pull-down is already running it is ended and isloding is
	 * set, so the in-flight response for the old tab is dropped. Otherwise the grid scrolls to the
	 * top. Either way a new pull-down refresh is started, which calls AddItemToContainer for the
	 * current tag and page.
	 */
	public void smooto(){
	    //智能刷新数据
	    if(sgridview.isPullRefreshing())
	    {
	    	isloding=true;
	    	sgridview.onPullDownRefreshComplete();
	    	 try {
				new Thread();
				Thread.sleep(500);
				
			} catch (InterruptedException e) {
			
				e.printStackTrace();
			}
  	    }else{
  	    	sgridview.getRefreshableView().resetToTop();	  	    	 
			mAdapter.notifyDataSetChanged();			
		}
	    sgridview.doPullRefreshing(true, 0);	  
	 }
	

	public void AddItemToContainer(){
		try {
			   String url="";
			   // The jsessionid path parameter carries the session to the server; the request also
			   // sends the page number, profile id and business id.
			   if (tag.equals("like")) {
				    url = "http://"+myapp.getIpaddress()+"/customize/control/getListLikeService;jsessionid="+myapp.getSessionId();// 地址
			   } else if(tag.equals("buy")){
				    url = "http://"+myapp.getIpaddress()+"/customize/control/getListbuyService;jsessionid="+myapp.getSessionId();// 地址 
			   } else {
				    url = "http://"+myapp.getIpaddress()+"/customize/control/getListSendService;jsessionid="+myapp.getSessionId();// 地址 
			   }
				    				 
			   String p=String.valueOf(current_page);
			   RequestParams params = new RequestParams();
			   params.put("page", p);
			   params.put("pfid", myapp.getPfprofileId());
			   params.put("tag", "pub");
			   params.put("businessid",myapp.getBusinessid());
			   TwitterRestClient.post(url, params,
					new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								String arg2) {
							try {

								if (!isloding) {
									
									// A page-1 response replaces the list instead of adding to it,
									// and resets hasMoreData so paging can continue after a
									// refresh.
									if(current_page == 1){
										plist.clear();
										hasMoreData=true;
			    					}
									isloding=false;
									JSONArray arr=new JSONArray(arg2);
									if(arr!=null&&arr.length()>0){
										for (int i = 0; i < arr.length(); i++) {
											JSONObject cjob = arr.getJSONObject(i);	
											// Each array element is converted back to a JSON
											// string and mapped onto PublishProduct through Gson.
											PublishProduct pinfo=GsonUtils.fromJson(cjob.toString(), PublishProduct.class);
											plist.add(pinfo);
										}
										
										// Pages are assumed to hold 20 items, so a list size that
										// is not a multiple of 20 means the last page was short.
										// For example, 40 items plus 7 more gives 47 % 20 = 7, so
										// hasMoreData becomes false; a total that is an exact
										// multiple is detected by the next page coming back empty,
										// as handled below.
										if (plist.size() % 20 != 0) {
											foot_pb.setVisibility(View.GONE);
											foot_txt.setText("没有更多内容了哦");
											hasMoreData=false;
										} else {
											foot_pb.setVisibility(View.VISIBLE);
											foot_txt.setText(getString(R.string.map_lable_11));	 
										}
										
									} else {
										foot_pb.setVisibility(View.GONE);
										foot_txt.setText("没有更多内容了哦");
										hasMoreData=false;
									}
									
									if (current_page == 1) {
										sgridview.getRefreshableView().resetToTop();
									}
									mAdapter.notifyDataSetChanged();
									// Both pull indicators are completed whichever direction
									// started the load, so neither spinner is left running.
									sgridview.onPullDownRefreshComplete();
									sgridview.onPullUpRefreshComplete();
									sgridview.setHasMoreData(hasMoreData);
										    				
						    		
						    if (mypDialog != null) { mypDialog.dismiss(); }
		 
								} else {
									isloding=false;
									sgridview.onPullDownRefreshComplete();
									sgridview.onPullUpRefreshComplete();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								String arg2, Throwable arg3) {
							// A failure clears isloding, so a response held back by smooto does
							// not stay blocked, and hides the load-more footer; current_page is
							// not rolled back.
							isloding=false;
							sgridview.onPullDownRefreshComplete();
							sgridview.onPullUpRefreshComplete();
							footerView.setVisibility(View.GONE);
							if (mypDialog != null) { mypDialog.dismiss(); }
							Toast.makeText(PublishProductSelectActivity.this, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
						}
		
		});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public class MyOnClickListener implements View.OnClickListener {

		private int index = 0;
		/**
		 * Distance from tab 1 to tab 2: with a 1080-pixel screen, bmpW is 360 and offset is 0, so
		 * one is 360 and two is 720. These are read from the outer fields when each listener is
		 * created.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量
		int three = one * 3;// 页卡1 -> 页卡4 偏移量

		public MyOnClickListener(int i) {
			index = i;
		}

		@SuppressLint("NewApi") 
		@Override
		public void onClick(View v) {
			
			current_page=1;
			// If the tapped tab is the current one, no branch matches and animation stays null, so
			// the cursor does not move but the list is still reloaded.
			Animation animation = null;
			switch (index) {
			case 0:
			    if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				}  
				else if (currIndex == 3) {
					animation = new TranslateAnimation(three, 0, 0, 0);
				}
			    text1.setTextColor(Color.parseColor("#f24f73"));
				text2.setTextColor(Color.parseColor("#272727"));
				text3.setTextColor(Color.parseColor("#272727"));
			    tag="pubilsh";
				break;
			case 1:

				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, one, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				} 
				else if (currIndex == 3) {
					animation = new TranslateAnimation(three, one, 0, 0);
				}
				text1.setTextColor(Color.parseColor("#272727"));
				text2.setTextColor(Color.parseColor("#f24f73"));
				text3.setTextColor(Color.parseColor("#272727"));
				tag="like";
				break;
				
			case 2:
			    if (currIndex == 0) {
					animation = new TranslateAnimation(offset, two, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, two, 0, 0);
				} 
				else if (currIndex == 3) {
					animation = new TranslateAnimation(three, two, 0, 0);
				}
			    text1.setTextColor(Color.parseColor("#272727"));
			    text2.setTextColor(Color.parseColor("#272727"));
			    text3.setTextColor(Color.parseColor("#f24f73"));
			    tag="buy";
				break;
			}
			// Runs after tag and current_page are set, so the refresh it starts requests page 1 of
			// the newly chosen list.
			smooto();
			// Updated only after the switch, because the switch needs the previous tab to pick the
			// animation's start point.
			currIndex = index;
			if (animation != null) {
				animation.setFillAfter(true);// True:图片停在动画结束位置
				animation.setDuration(300);
				cursor.startAnimation(animation);
				getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
				invalidateOptionsMenu();
			}
		}
	};
	
	public void onEventMainThread(final Event.PubilshProductCheckBoxClickEvent event) {
		try {
			boolean ischecked = event.isIschecked();
			PublishProduct pro=event.getPproduct();
			
			// Product publishing keeps at most one selection: a check replaces the list and an
			// uncheck empties it. Other types add one entry per check.
			if (publishType.equals("product")) {
				if (ischecked) {
					selectplist.clear();
					selectplist.add(pro);	
				} else {
					selectplist.clear();
				}
			} else {
				if (ischecked) {
					selectplist.add(pro);	
				} else {
					for (int i = selectplist.size() - 1; i >= 0; i--) {//按pkid取消，列表刷新后是新的对象
						if (selectplist.get(i).getPkid().equals(pro.getPkid())) selectplist.remove(i);
					}
				}
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public void onEventMainThread(final Event.PublishViewColseAddClickEvent event) {
		try {
			    // Only the "close" tag finishes this screen; the "selectProduct" event this
			    // activity posts itself is ignored here.
			    if (event.getTag().equals("close")) {
					finish();
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	public void openProductDetaile(PublishProduct pro){
		ProductInfo pr=new ProductInfo();
		// The product id is used as both the id and the goods id of the ProductInfo sent to the
		// detail page.
		pr.setId(pro.getProductid());
		pr.setGoodsid(pro.getProductid());
		pr.setImg(pro.getProimgurl());
		Intent intent = new Intent(this,ProductDetailedActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtra("product", pr);
		intent.putExtras(bundle);
		startActivity(intent);	
	}
	
	public void openImageTextDetaile(String pkid){
		 Intent intent = new Intent(this,ImageTextDetailedActivity.class);  
         Bundle bundle=new Bundle();
         intent.putExtra("pubid", pkid); 
         intent.putExtras(bundle);
         startActivity(intent);
	}
	
	public void openPublishView(){
		Intent intent = new Intent(this,PublishViewActivity.class);  
        Bundle bundle=new Bundle();
        // The cast works because itemlist is an ArrayList, which is Serializable. finish() is
        // called afterwards, so Back from the publish screen does not return to this picker.
        intent.putExtra("imglist",(Serializable)itemlist); 
        intent.putExtra("publishType", publishType);
        intent.putExtras(bundle);
        startActivity(intent);  
        finish();
	}
}
