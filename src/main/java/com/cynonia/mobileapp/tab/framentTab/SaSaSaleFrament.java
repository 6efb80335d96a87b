/*
 * Shows a paged list of time-limited sale items with a countdown to the sale's end, fetching each
 * page by POST and appending it to a list shared with the adapter. Pull-to-refresh resets paging
 * to page 1, and reaching the last item requests the next page. The flags mLoading and mNoMore and
 * the counter current_page coordinate these requests. Events from list rows, delivered through
 * EventBus, either play a cart animation whose end posts the add-to-cart request, or add an
 * arrival notice. The ids for the cart request are stored in fields by addShoppingCart and read
 * back when the animation ends.
 */
package com.cynonia.mobileapp.tab.framentTab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.login.LoginMainActivity;
import com.cynonia.mobileapp.product.ArrivalNoticeDialog;
import com.cynonia.mobileapp.product.ProductDetailedActivity;
import com.cynonia.mobileapp.pullToRefreshList.PullToRefreshBase;
import com.cynonia.mobileapp.pullToRefreshList.PullToRefreshListView;
import com.cynonia.mobileapp.util.adapter.LimitSaleItemAdapter;
import com.cynonia.mobileapp.util.dataobject.ProductInfo;
import com.cynonia.mobileapp.util.dataobject.TimeLimitSaleObj;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.gosn.GsonUtils;
import com.cynonia.mobileapp.util.http.TwitterRestClient;
import com.cynonia.mobileapp.util.search.SaSaSearchMainActivity;
import com.cynonia.mobileapp.util.storage.ApplicationUtil;
import com.cynonia.mobileapp.util.textslider.CountdownView;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaSaSaleFrament extends BaseFragment{
	 private  static final String TAG = "SaSaSaleFrament";
	 private Activity mActivity; 
	 /**
	  * Page number sent to the server: set to 1 on refresh, raised by load-more, and lowered again
	  * after a failed request when above 1.
	  */
	 private int current_page=1;
	 private TextView empty_txt;
	 private View footerView,hreadView;
	 private CountdownView timeView;
	 /**
	  * The adapter is built on this same list, so clearing it or adding to it takes effect after
	  * notifyDataSetChanged.
	  */
	 private List<TimeLimitSaleObj> dlist=new ArrayList<TimeLimitSaleObj>();
	 private LimitSaleItemAdapter adapter;
	 private PullToRefreshListView dataListView;
	 private boolean mHasRequestedMore;
	 /**
	  * mLoading is true while a page request is in flight and blocks load-more. mNoMore is set
	  * once the server returns an empty page, and refresh clears it.
	  */
	 private boolean mLoading,mNoMore;
	 /**
	  * Set by addShoppingCart just before the animation starts and read in onAnimationEnd to build
	  * the cart request.
	  */
	 private String goodsid,pid,seckill_id;
	 private ImageView buyImg;
	 private Animation mAnimation;
	 /**
	  * Used to delay starting the countdown until after the list has been updated.
	  */
	 private Handler mHandler=new Handler();
	 private LinearLayout main_layout;
	 public static SaSaSaleFrament newInstance() {
			SaSaSaleFrament fragment = new SaSaSaleFrament();
			return fragment;
	 }
	 /**
	  * Registration here is paired with unregistration in onDestroy, so events arrive for the
	  * whole life of the fragment.
	  */
	 public void onAttach(Activity activity) {
			super.onAttach(activity);
			this.mActivity =activity;
			EventBus.getDefault().register(this);
	 }
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	    }
	 
	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		 View view=inflater.inflate(R.layout.sasa_time_sale_frament,container,false);
		 
		 // Records a page view under the member id and the page title.
		 String idetinfy=myapp.getMemberid();
		 ApplicationUtil.setOmniturePageData(idetinfy,"限时特卖");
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
	  return TAG;
	 }

    //用于eventbus调用函数
	 public void onEventMainThread(Event.ShoppingCartEvent event) {
		 String tag=event.getTag();
		 if(tag.equals("listItemAddCart")){
			 // Logged-in users get the fly-to-cart animation followed by the request; others are
			 // sent to the login screen.
			 if(isLogin()){
				//显示购物车的图标	 
				addShoppingCart(event.getGoodsid(),event.getEcstoreid(), event.getSeckill_id()); 
			 }else{
				 Intent intent =new Intent();
				 intent.setClass(getActivity(), LoginMainActivity.class);
				 startActivity(intent);				
			 }
		 }else if(tag.equals("openArrivalNoticeWind")){
			 try{
				// Only the product and goods ids are filled in; they are all that addArrivalNotice
				// and the dialog read here.
				ProductInfo product=new ProductInfo(); 
		        product.setId(event.getProductid());
		        product.setGoodsid(event.getGoodsid());
		      //判断用户如果没有登录不能够添加到货通知
		        if(isLogin()){
		          addArrivalNotice(product);
		        }else{	 
		         // A user who is not logged in is shown the arrival-notice dialog instead, with
		         // the product passed as a serialized extra and a slide-up transition.
		         Intent intent=new Intent(getActivity(),ArrivalNoticeDialog.class);
		         Bundle bundle=new Bundle();
		         bundle.putSerializable("product", product);
		         intent.putExtras(bundle);
		         startActivity(intent);
		         getActivity().overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
		        }		
		  }catch(Exception ex){
				ex.printStackTrace();
		  }
		 }
	  }

	 public void onDestroy(){
		 super.onDestroy();
		 EventBus.getDefault().unregister(this);
	 }
	 /**
	  * 初始化
	  */
	 public void initViews(View v){
		  try{
			   // buyImg and timeView are assigned before loadListView sends the first request,
			   // because its callbacks and the cart animation use them.
			   buyImg = (ImageView) v.findViewById(R.id.cart_anim_icon);
			   
			   main_layout=(LinearLayout) v.findViewById(R.id.main_layout);
			  
			   ImageView goBack_btn=(ImageView) v.findViewById(R.id.break_img);
			   goBack_btn.setVisibility(View.GONE);
			  
			   TextView title_text=(TextView) v.findViewById(R.id.head_title_txt);
			   title_text.setText("限时特卖");
			   // The header's cart button is reused as a search button, with a search icon, and
			   // opens the search screen.
			   ImageView cart_btn=(ImageView) v.findViewById(R.id.cart_btn);
           	   cart_btn.setImageResource(R.drawable.home_main_search_icon);
           	   cart_btn.setVisibility(View.VISIBLE);
           	   cart_btn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					 openSearchView();					
				}        	    	
              });
              timeView =(CountdownView) v.findViewById(R.id.time_lable_txt);
              loadShoppingAnimation();
              loadListView(v);
		  }
		  catch(Exception ex){
			   // Any exception here leaves the later views unassigned, and it is only logged.
			   ex.printStackTrace();
		  }
	 }
	 
	 public void loadShoppingAnimation(){
		 try{
			  // The cart request is sent from onAnimationEnd, so it goes out only after the
			  // animation finishes.
			  mAnimation= AnimationUtils.loadAnimation(getActivity(),R.anim.list_item_cart_anim);
			  mAnimation.setAnimationListener(new Animation.AnimationListener(){

				@Override
				public void onAnimationStart(Animation animation) {
						
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
							
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					   // Login is checked again when the animation ends, since it can change while
					   // the animation runs.
					   if(!isLogin()){
						   makeText("请先登录");
						   buyImg.setVisibility(View.INVISIBLE);
					   }else{
						   buyImg.setVisibility(View.INVISIBLE);
						   showProgressDialog();
 					       //添加到购物车
						   String url="http://"+myapp.getIpaddress()+"/customize/control/addEcSaSaCart;jsessionid="+myapp.getSessionId();
 					       RequestParams params=new RequestParams();
 					       params.put("memberid", myapp.getMemberid());
 					       params.put("accesstoken", myapp.getAccesstoken());
 					       params.put("goodsid",goodsid);
 					       params.put("productid",pid);
 					       params.put("number", "1");
 					       params.put("type", "seckill");
 					       params.put("adjunct", "");
 					       params.put("seckill_id",seckill_id);
 					       params.put("isselect","0");
					        TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
								
								@Override
								public void onFailure(int statusCode, Header[] headers,
										String responseString, Throwable throwable) {
									if(mypDialog!=null)
					                	mypDialog.dismiss();
									makeText("保存失败");
									
								}

								@Override
								public void onSuccess(int statusCode, Header[] headers,
										String responseString) {
									try{
										JSONObject arr=new JSONObject(responseString);
										// The server signals success with msg "succ". Any other
										// msg is shown to the user as the error text.
										if(!arr.getString("msg").equals("succ")){
											 String message=arr.getString("msg");
										     makeText(message);
										}else{
											buyImg.setVisibility(View.INVISIBLE);
											makeText("已添加到购物车");
											//刷新购物车
											Event.ShoppingCartEvent event=new Event.ShoppingCartEvent();
											event.setTag("refreshShoppingCart");
									        EventBus.getDefault().post(event);
										}								
									}catch(JSONException e){
										makeText("保存失败");
										e.printStackTrace();
									}finally{
										if(mypDialog!=null)
						                	mypDialog.dismiss();							
									}
									
								}
							 });								   
					  }
				   }
			  });	
		 }catch(Exception ex){
			 ex.printStackTrace();
		 }
	 }
	 
	 @SuppressWarnings("unchecked")
	 public void loadListView(View view){
	     try{
	    	    dataListView =(PullToRefreshListView) view.findViewById(R.id.list_view);
	    	    // A cache colour hint of 0 is transparent, so the list does not flash a solid
	    	    // colour while scrolling.
	    	    dataListView.getRefreshableView().setCacheColorHint(0);
	    	    LayoutInflater inflater=(LayoutInflater) getActivity().getSystemService( Context.LAYOUT_INFLATER_SERVICE);	
		    	hreadView=inflater.inflate(R.layout.list_empty_hread_layout, null);
		    	footerView=inflater.inflate(R.layout.layout_loading_footer, null);
		        empty_txt=(TextView) hreadView.findViewById(R.id.empty_txt);
		        // The loading footer is added before setAdapter, which older Android versions
		        // require. It stays hidden until load-more shows it.
		        dataListView.getRefreshableView().addFooterView(footerView);
			    footerView.setVisibility(View.GONE);
	
			    adapter=new LimitSaleItemAdapter(dlist,getActivity(),myapp);
			    dataListView.getRefreshableView().setAdapter(adapter);
			    AddItemToContainer();			
		       
			    // With both flags true, image loading pauses while the user scrolls or flings, and
			    // the inner listener still receives scroll events.
			    dataListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, new AbsListView.OnScrollListener() {
	                 @Override
	                   public void onScrollStateChanged(AbsListView view, int scrollState) {
	                            if(scrollState != SCROLL_STATE_IDLE){
	                            	mHasRequestedMore = false;
	                            }
	                            
	                 }

	                 @Override
	                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	                           
	                 }
	            }));
			    
			    dataListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
	                @Override
	                      public void onRefresh(PullToRefreshBase<ListView> refreshView) {
	                	  // A refresh starts over: it goes back to page 1, allows further pages,
	                	  // and empties the list before the new first page arrives.
	                	  current_page=1;	                            
	                	  mNoMore=false;
	                	  dlist.clear();
	                	  AddItemToContainer(); 
	                }
	            });
			    
			    dataListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
	                @Override
	                   public void onLastItemVisible() {
	                           if(mLoading) return;
	                           // This assumes a page size of 20, so a count that is a multiple of
	                           // 20 means another page may exist. For example, 40 items requests
	                           // page 3. With 35 items the last page was short, so no request is
	                           // made, and with 0 items there is nothing to extend.
	                           if(!mNoMore&&dlist.size()>0&&dlist.size()%20==0){
	                        	  footerView.setVisibility(View.VISIBLE);
	                              current_page++;  
	                              AddItemToContainer(); 
	                           }else{
	                              footerView.setVisibility(View.GONE);
	                           }
	             }
		      });
		    
			    //listview的点击事件
			    dataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				 @Override
				 public void onItemClick(AdapterView<?> parent, View view,
						                int position, long id) {
					   ProductInfo pr=new ProductInfo();
					   // List positions are one ahead of dlist indices, so position 1 maps to
					   // dlist[0]. The guard skips position 0 and any row past the data, such as
					   // the footer.
					   if(position-1<0||position-1>=dlist.size()) return;
					   TimeLimitSaleObj item=dlist.get(position-1);
					   pr.setId(item.getProductid());
					   pr.setGoodsid(item.getGoodsid());
					   pr.setSeckillid(item.getSeckill_id());
					   // The item's end time is passed on so the detail screen can show the same
					   // sale deadline.
					   openProductDetaile(pr,item.getEndTime());
				 }
		    });
	    }catch(Exception ex){
		    ex.printStackTrace();
	    }		 
	 }
	 
	 public void AddItemToContainer(){
		try{
			   String url="http://"+myapp.getIpaddress()+"/customize/control/getTimeLimitSale;jsessionid="+myapp.getSessionId();
			   RequestParams params=new RequestParams();
			   params.put("page", String.valueOf(current_page));
			   // Set before the request and cleared in both callbacks, so load-more cannot start a
			   // second request for the same page.
			   mLoading=true;
	           TwitterRestClient.post(url, params,new TextHttpResponseHandler() {
						
		         @Override
		         public void onFailure(int statusCode, Header[] headers,
					 					String responseString, Throwable throwable) {
		        	 mLoading=false;
		        	 // Stepping back one page means the next load-more asks for the page that
		        	 // failed again.
		        	 if(current_page>1) current_page--;
		        	 footerView.setVisibility(View.GONE);
		        	 // Ends the pull-to-refresh spinner on failure as well as on success.
		        	 dataListView.onRefreshComplete();
		        	 makeText("加载失败");
			   
		         }

		         @Override
		         public void onSuccess(int statusCode, Header[] headers,
						               String responseString) {
		             mLoading=false;
		             footerView.setVisibility(View.GONE);
		             try{
			            
		            	  JSONObject jobj=new JSONObject(responseString);
			              JSONArray arr=jobj.getJSONArray("salelist");
			              // endTime is read before the emptiness check, so a response without it
			              // goes to the JSONException branch even if items are present.
			              String endTime=jobj.getString("endTime");
			              if(arr==null || arr.length()<=0) {
			            	     // An empty page hides the countdown and marks the end of the
			            	     // data. The empty message is shown only when no items have been
			            	     // loaded at all.
			            	     timeView.setVisibility(View.GONE);  
			            	  //只在一開始时添加listview 頭部。
			            	  mNoMore=true;
			            	  // Removing the header before adding it again keeps at most one copy
			            	  // attached across repeated loads.
			            	  dataListView.getRefreshableView().removeHeaderView(hreadView);
			            	  if(dlist.size()==0){
			            	      empty_txt.setText("暂时还没有特卖商品");
			            	      dataListView.getRefreshableView().addHeaderView(hreadView);
			            	  }
			            	  
			                  dataListView.onRefreshComplete();
			                  return;
			              }else{
			            	 timeView.setVisibility(View.VISIBLE);  
			              }
			               
			              for(int i=0;i<arr.length();i++){
				              JSONObject cjob=arr.getJSONObject(i);
				         
				              // Each array element is converted back to a string and mapped onto
				              // TimeLimitSaleObj by Gson.
				              TimeLimitSaleObj pinfo=GsonUtils.fromJson(cjob.toString(),TimeLimitSaleObj.class); 
				              dlist.add(pinfo);	             
			              }
			              // The countdown is restarted with the end time from each successful
			              // page.
			              loadTime(endTime);
			              adapter.notifyDataSetChanged();
			             
			              //只在一開始时添加listview 頭部。
			              dataListView.getRefreshableView().removeHeaderView(hreadView);
				          if(dlist.size()==0){
				              empty_txt.setText("暂时还没有特卖商品");
				              dataListView.getRefreshableView().addHeaderView(hreadView);
				          }
			                 
				          dataListView.onRefreshComplete();
			          }catch(JSONException e){
				         dataListView.onRefreshComplete();
				         // A malformed response hides the countdown and falls back to the same
				         // empty-state handling as an empty page.
				         timeView.setVisibility(View.GONE);
				         //只在一開始时添加listview 頭部。
				         dataListView.getRefreshableView().removeHeaderView(hreadView);
				         if(dlist.size()==0){
				               empty_txt.setText("暂时还没有特卖商品");
				               dataListView.getRefreshableView().addHeaderView(hreadView);
				         }
			        	  e.printStackTrace();
			         }
		        }
		
	        });
		 }catch(Exception ex){
			 ex.printStackTrace();
		 }	    
	 }
	 
	 /**商品添加到购物车动画**/
	 public void addShoppingCart(String goodsids,String pids, String  seckill_ids){
		 try{
			 // These ids stay in the fields until onAnimationEnd builds the request. Calling
			 // startAnimation again restarts the animation.
			 goodsid=goodsids;
			 pid=pids;
			 seckill_id=seckill_ids;
			 buyImg.setVisibility(View.VISIBLE);   
		     buyImg.startAnimation(mAnimation);
		 }catch(Exception ex){
			 ex.printStackTrace();
		 }
	 }
	 
	 
	 public void addArrivalNotice(ProductInfo product){
		 try{
		    showProgressDialog();
		    String url="http://"+myapp.getIpaddress()+"/customize/control/addSasaProductCollection;jsessionid="+myapp.getSessionId();
			RequestParams params=new RequestParams();
			// The notice is saved under the product id, goods id and member, with empty contact
			// fields and type "sto".
			params.put("pid", product.getId());
			params.put("goodsid", product.getGoodsid());
			params.put("member_id",myapp.getMemberid());
			params.put("userid",myapp.getPfprofileId());
			params.put("email","");
			params.put("phone","");
			params.put("type", "sto");
	        TwitterRestClient.post(url, params,new TextHttpResponseHandler() {
							
		     @Override
		     public void onFailure(int statusCode, Header[] headers,
					                 String responseString, Throwable throwable) {
		    	  if(mypDialog!=null)
		    		  mypDialog.dismiss();
		    	  makeText("保存失败");
		    	  
		     }	
	    	 
			 @Override
			 public void onSuccess(int statusCode, Header[] headers,
						 		    String responseString) {
				   try{
					    JSONObject jobj=new JSONObject(responseString);
					    String tag=jobj.getString("tag");
					    // The tag reports the outcome: "0" means already subscribed, "1" means
					    // newly added, and any other value means the notice was cancelled.
					    if(tag.equals("0")){
					    	makeText("你已经添加过该商品到货通知");
					    }else if(tag.equals("1")){
					    	makeText("已添加到货通知");
					    }else {
					    	makeText("你取消该商品到货通知");
					    }
					    if(mypDialog!=null)
					    	mypDialog.dismiss();
			        }catch(JSONException e){
			           e.printStackTrace();
			        }
			 }
		
	    });
		 }catch(Exception ex){
			 ex.printStackTrace();
		 }
	 }
	 
	 public void loadTime(final String endTiem){
		 try{
			// Waiting 100 ms lets the list update first, and the countdown is then started on the
			// same handler thread.
			mHandler.postDelayed(
					new Runnable(){
							
						  public  void run(){
							try{
								  // The end time must match "yyyy-MM-dd HH:mm:ss" and is read in
								  // the device's default time zone. If parsing fails, the error is
								  // only logged and the countdown is not started.
								  SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								  Date newdate= d.parse(endTiem );
								  Calendar cal = Calendar.getInstance();  
								  cal.setTime(newdate);  
								  Calendar cal2 = Calendar.getInstance();  
								  cal2.setTime(new Date());
								  // The interval runs from now to the parsed end time, and the
								  // countdown view is started with it.
								  long seconds= getIntervalSeconds(new Date(),newdate);
								  timeView.start(seconds);
							}catch(Exception ex){
								ex.printStackTrace(); 
							}
						}   
					},100);
		 }catch(Exception ex){
			 ex.printStackTrace();
		 }
	 }
	 
	 public void closePopupWindow(){
		 
	 }
	 
	 public void openSearchView(){
		 // Opens the search screen from the activity stored in onAttach.
		 Intent intent=new Intent(mActivity,SaSaSearchMainActivity.class);
		 startActivity(intent);
	 }
	 
	 public void openProductDetaile(ProductInfo pr,String endTime){
		 Intent intent = new Intent(getActivity(), ProductDetailedActivity.class);
		 Bundle bundle=new Bundle();
		 // The product is sent as an extra together with productType "timeLimitSale" and the end
		 // time, so the detail screen can tell it came from a time-limited sale.
		 intent.putExtra("product", pr);
		 intent.putExtra("productType","timeLimitSale");
		 intent.putExtra("endTime", endTime);
		 intent.putExtras(bundle);
		 startActivity(intent);
	 }
}
