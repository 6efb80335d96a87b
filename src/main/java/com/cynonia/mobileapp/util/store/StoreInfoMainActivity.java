/*
 * Shows one store's home page: a staggered pull-to-refresh grid whose header carries the store's
 * profile and whose items are its products. The store id arrives as the "storeid" intent extra.
 * onCreate hands off to initView, which attaches the header and footer, binds the adapter to plist
 * and starts the first load through AddItemToContainer. Each successful load replaces plist's
 * contents and calls loadHeardView to fill the header from the parsed StoreHomeList held in pinfo.
 * Taps on the grid, header and footer open product, product list, category or share screens. The
 * follow buttons call getFollowActivity, which updates the buttons and posts a follow event on the
 * default EventBus.
 */
package com.cynonia.mobileapp.util.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.product.ProductDetailedActivity;
import com.cynonia.mobileapp.product.ProductListActivity;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.adapter.StoreProductListAdapter;
import com.cynonia.mobileapp.util.dataobject.ProductInfo;
import com.cynonia.mobileapp.util.dataobject.StoreHomeList;
import com.cynonia.mobileapp.util.dialog.SheraDialog;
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
import org.json.JSONException;
import org.json.JSONObject;

public class StoreInfoMainActivity extends SurveyFinalActivity{

	/**
	 * Pull-to-refresh wrapper around a StaggeredGridView. The inner grid, reached through
	 * getRefreshableView, holds the header, footer and adapter, while the refresh and scroll
	 * listeners go on the wrapper.
	 */
	@ViewInject(id = R.id.grid_view)
	PullToRefreshGridListView sgridview;

	/**
	 * Inflated once in initView and kept; loadHeardView looks its children up again on each
	 * successful load.
	 */
	private View hreadView;
	private View footerView; 
	private TextView foot_txt;
	private ProgressBar foot_pb;
	private LinearLayout loading_layout, more_layout,more_btn;
	private StoreProductListAdapter mAdapter;

	@ViewInject(id = R.id.break_img)
	ImageView break_img;

	@ViewInject(id = R.id.share_img)
	ImageView share_img;
	
	/**
	 * Scroll-to-top button, shown only once the visible window reaches past the first ten grid
	 * positions.
	 */
	@ViewInject(id = R.id.button_top)
	ImageView button_top;

	private String storeid;
	/**
	 * Last parsed store response; null until the first successful load, and read by loadHeardView
	 * and openStoreClassView.
	 */
	private StoreHomeList pinfo;
	private TextView fans_number, slae_number,store_name,text1,text2,text3,text4,yfollow_img;
	private ImageView store_bg_img,store_img,wfollow_img;
	private LinearLayout layout1, layout2, layout3,layout4, message_layout;

	/**
	 * The adapter is built on this same list object, so loads refill it in place instead of
	 * assigning a new list.
	 */
	private List<ProductInfo> plist = new ArrayList<ProductInfo>();

	private boolean mHasRequestedMore;
	private boolean hasMoreData = true;
	private int current_page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView uses the annotated views, so the layout is set before it runs.
		setContentView(R.layout.store_info_main_view);
		storeid = getIntent().getStringExtra("storeid");
		initView();
	}

	public void initView() {
		try {
			LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
			hreadView = inflater.inflate(R.layout.store_info_list_hread,null);
			// The header takes grid position 0, which is why the item click handler subtracts one.
			sgridview.getRefreshableView().addHeaderView(hreadView);

			footerView = inflater.inflate(R.layout.layout_loading_footer, null); 
			sgridview.getRefreshableView().addFooterView(footerView);
			foot_pb = (ProgressBar)footerView.findViewById(R.id.foot_pb);
			foot_txt = (TextView)footerView.findViewById(R.id.foot_txt);
			loading_layout = (LinearLayout)footerView.findViewById(R.id.loading_layout);
			// The footer starts idle, with the loading row hidden and the row holding the more
			// button shown.
			loading_layout.setVisibility(View.GONE);
			more_layout = (LinearLayout)footerView.findViewById(R.id.more_layout);
			more_layout.setVisibility(View.VISIBLE);
			more_btn = (LinearLayout)footerView.findViewById(R.id.more_btn); 
			mAdapter = new StoreProductListAdapter(getApplication(), plist, myapp,
					R.layout.storeinfo_product_list_item);
			sgridview.getRefreshableView().setAdapter(mAdapter);
			sgridview.getRefreshableView().setSmoothScrollbarEnabled(true);
			sgridview.setSelected(true);
			// The first load starts before the listeners below are attached. Its reply arrives
			// asynchronously, so the header's click handlers only exist once loadHeardView has
			// run.
			AddItemToContainer();

			// PauseOnScrollListener pauses image loading while the grid is dragged or flung, and
			// forwards each scroll event to the wrapped listener.
			sgridview.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),
					true, true, new AbsListView.OnScrollListener() {
						@Override
						public void onScrollStateChanged(AbsListView view,
								int scrollState) {
							if (scrollState != SCROLL_STATE_IDLE) {
								mHasRequestedMore = false;
							}
						}

						@Override
						public void onScroll(AbsListView view,int firstVisibleItem, int visibleItemCount, int totalItemCount) {
							// Example: a first visible position of 4 with 6 visible gives 10, so
							// the button stays hidden; 5 with 6 visible gives 11 and shows it.
							// Positions include the header.
							if(firstVisibleItem + visibleItemCount > 10){
								// onScroll fires on every scroll step, so visibility is only set
								// when it actually changes.
								if(button_top.getVisibility() != View.VISIBLE){
									button_top.setVisibility(View.VISIBLE);
								}
							}else{
								if(button_top.getVisibility() != View.GONE){
									button_top.setVisibility(View.GONE);
								}
							}
						}
					}));

			sgridview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StaggeredGridView>() {
				public void onPullDownToRefresh(final PullToRefreshBase<StaggeredGridView> refreshView) {
					// A pull-down reloads from scratch with the same request that runs on first
					// display.
					current_page = 0;
					AddItemToContainer();
				}

				public void onPullUpToRefresh(final PullToRefreshBase<StaggeredGridView> refreshView) {

				}
			});

			sgridview.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> av, View v,int position, long arg3) {
					// Position 0 is the header view
					if(position > 0){
						// Example: position 3 is the third product, plist index 2.
						ProductInfo pr = plist.get(position -1);
						openProductDetaile(pr);   
					} 
				}     
			});

			button_top.setOnClickListener(new View.OnClickListener() {    
				@Override
				public void onClick(View arg0) {
					sgridview.getRefreshableView().resetToTop();
					mAdapter.notifyDataSetChanged();
				}
			});
			
			break_img.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					finish();

				}});
			
			share_img.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					showShare(arg0);

				}});

			more_btn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					openProductAll();

				}});

		} catch (Exception ex) {
			ex.printStackTrace();
		} 
	}

	/**
	 * Requests the store's header data and products in one POST; the session id goes in the path
	 * as a jsessionid parameter. On success the body is parsed, mapped to StoreHomeList, copied
	 * into plist and rendered into the header. A body that is not JSON is caught and leaves the
	 * list as it was. onFinish runs after success or failure and ends the pull-down indicator
	 * either way.
	 */
	private void AddItemToContainer() {
		try {
			String url = "http://" + myapp.getIpaddress()
					+ "/customize/control/searchAilStoreProduct;jsessionid=" + myapp.getSessionId();
			RequestParams params = new RequestParams();
			params.put("storeid", storeid);
			params.put("pfid", myapp.getPfprofileId());
			params.put("gradeid", myapp.getGradeid());
			params.put("pg", 0);
			TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
				@Override
				public void onFailure(final int statusCode, Header[] arg1,
						final String arg2, final Throwable arg3) {
				}

				@Override
				public void onFinish() {
					if (mypDialog != null) {
						mypDialog.dismiss();
					}
					sgridview.onPullDownRefreshComplete();
				}

				@Override
				public void onSuccess(final int statusCode, Header[] arg1,
						final String arg2) {
					try {
						JSONObject cjob = new JSONObject(arg2); 
						if (cjob != null) {  
							pinfo = GsonUtils.fromJson(cjob.toString(), StoreHomeList.class); 
							// Clearing before adding replaces the products instead of appending
							// them, so a pull-down refresh does not duplicate items.
							plist.clear();
							plist.addAll(pinfo.getGroupproduct()); 
							loadHeardView();
						}
						mAdapter.notifyDataSetChanged();
						if (mypDialog != null) {
							mypDialog.dismiss();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Fills the header from pinfo, so it is called only after pinfo is set. Views are looked up
	 * and listeners set again on every load. Each setOnClickListener replaces the earlier
	 * listener, so repeated loads do not stack handlers.
	 */
	public void loadHeardView(){
		try {
			layout1 = (LinearLayout) hreadView.findViewById(R.id.layout1);
			layout2 = (LinearLayout) hreadView.findViewById(R.id.layout2);
			layout3 = (LinearLayout) hreadView.findViewById(R.id.layout3);
			layout4 = (LinearLayout) hreadView.findViewById(R.id.layout4);
			text1 = (TextView) hreadView.findViewById(R.id.text1);
			text2 = (TextView) hreadView.findViewById(R.id.text2);
			text3 = (TextView) hreadView.findViewById(R.id.text3); 
			text4 = (TextView) hreadView.findViewById(R.id.text4); 
			
			store_img = (ImageView)hreadView.findViewById(R.id.store_img);
			store_name = (TextView)hreadView.findViewById(R.id.store_name);
			store_bg_img = (ImageView)hreadView.findViewById(R.id.store_bg_img); 
			wfollow_img = (ImageView)hreadView.findViewById(R.id.wfollow_img); 
			yfollow_img = (TextView)hreadView.findViewById(R.id.yfollow_img); 
			slae_number = (TextView)hreadView.findViewById(R.id.slae_number);
			fans_number = (TextView)hreadView.findViewById(R.id.fans_number);  
			
			// Image paths from the server are joined onto the app's image address prefix.
			String iconurl = myapp.getImageAddress()+pinfo.getSicon();
			imageLoader.displayImage(iconurl,store_img,options); 
			// A store without a background image falls back to the bundled default drawable.
			if(pinfo.getSbackground() != null){
				String bgurl = myapp.getImageAddress()+pinfo.getSbackground();
				ImageLoader.getInstance().displayImage(bgurl, store_bg_img); 
			}else{
				store_bg_img.setImageResource(R.drawable.profile_default_bg);
			}
			
			store_name.setText(pinfo.getSname());
			// The sales figure is shown as sent, between a label prefix and a unit suffix, with no
			// scaling.
			slae_number.setText("销量"+pinfo.getSalesnum()+"万");
			fans_number.setText("粉丝"+pinfo.getFans());
			
			// An "iffollow" of "1" shows wfollow_img and any other value shows yfollow_img, so
			// exactly one of the two is visible.
			if(pinfo.getIffollow().equals("1")){
				wfollow_img.setVisibility(View.VISIBLE);
				yfollow_img.setVisibility(View.GONE);
			}else{
				yfollow_img.setVisibility(View.VISIBLE);
				wfollow_img.setVisibility(View.GONE);
			}
			
			text1.setText("上新/"+pinfo.getNewproductnum());
			text2.setText("商品/"+pinfo.getProductnum());
			
			layout1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					openProductNew();
				}
			});

			layout2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					openProductAll();
				}
			});

			layout3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					openProductDynamic();
				}
			});
			
			layout4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// pinfo is always set when this runs, because this listener is only attached
					// here after a load.
					openStoreClassView();
				}
			});
			
			wfollow_img.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					// wfollow_img sends tag "0" and yfollow_img sends "1"; the server's reply
					// decides which button shows next.
					getFollowActivity("0", storeid, "store", "", "");

				}});
			
			yfollow_img.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					getFollowActivity("1", storeid, "store", "", "");

				}});
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	 /**
	  * Sends a follow or unfollow request as GET parameters (tag, store id, type, user id, gid and
	  * pfid) and shows the progress dialog until a reply arrives. A reply tag of "1" shows
	  * yfollow_img and marks the event "followSucce". A tag of "2" shows wfollow_img and marks it
	  * "cancelFollow". Any other value leaves both buttons as they are and posts the event with no
	  * tag set.
	  */
	 public void getFollowActivity(String tag,String storeid,String type,String pfid,String gid) {
		  try {
			  showProgressDialog();
			  String url = "http://"+myapp.getIpaddress()+"/customize/control/likefollow;jsessionid="+myapp.getSessionId();

			 com.loopj.android.http.RequestParams params =new com.loopj.android.http.RequestParams();
			 params.put("tag",tag);  
			 params.put("storeid",storeid); 
			 params.put("type",type);  
			 params.put("userid",myapp.getPfprofileId());
			 params.put("gid",gid); 
			 params.put("pfid",pfid); 

			 TwitterRestClient.get(url, params, new TextHttpResponseHandler() { 
				 @Override
				 public void onFailure(int arg0, Header[] arg1,String arg2, Throwable arg3) {
					 if(mypDialog != null){
						 mypDialog.dismiss();
					 }
				 }

				 @Override
				 public void onSuccess(int arg0, Header[] arg1,String arg2) { 
					 try {
						 Event.MyFollowEvent event;
						 JSONObject cjob = new JSONObject(arg2);
						 if (cjob != null) {   
							 String tag = cjob.getString("tag"); 
							 event = new Event.MyFollowEvent();
							 if(tag.equals("1")){
								 wfollow_img.setVisibility(View.GONE);
								 yfollow_img.setVisibility(View.VISIBLE);
								 event.setTag("followSucce");
							 }else if(tag.equals("2")){
								 wfollow_img.setVisibility(View.VISIBLE);
								 yfollow_img.setVisibility(View.GONE);
								 event.setTag("cancelFollow");
							 }
							 EventBus.getDefault().post(event);
						 }
						 if(mypDialog != null){
							 mypDialog.dismiss();
						 }
					 } catch (JSONException e) {
						 e.printStackTrace();
					 }   
				 }  
			 });
		  } catch (Exception ex) {
			  ex.printStackTrace();
		  }
	 }
	
	/**
	 * Opens the share screen as its own activity with an empty bundle. The transition override
	 * comes directly after startActivity, which is where Android applies it.
	 */
	public void showShare(View arg0){
		Intent intent = new Intent(this, SheraDialog.class);
		Bundle bundle = new Bundle();
		intent.putExtras(bundle);
		startActivity(intent);
		overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
	}

	public void openProductDetaile(ProductInfo pr) {
		Intent intent = new Intent(StoreInfoMainActivity.this, ProductDetailedActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtra("product", pr);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * The three product list openers all send the store id with loadtype "store" and differ only
	 * in title and tag. openProductNew and openProductDynamic both send tag "new", so only their
	 * titles differ.
	 */
	public void openProductAll(){
		Intent intent = new Intent(StoreInfoMainActivity.this,
				ProductListActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtra("storeid", storeid);
		intent.putExtra("loadtype", "store");
		intent.putExtra("title", "全部商品");
		intent.putExtra("tag", "all");
		intent.putExtras(bundle);
		startActivity(intent);
	}

	public void openProductNew() {
		Intent intent = new Intent(StoreInfoMainActivity.this,
				ProductListActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtra("storeid", storeid);
		intent.putExtra("loadtype", "store");
		intent.putExtra("title", "上新");
		intent.putExtra("tag", "new");
		intent.putExtras(bundle);
		startActivity(intent);
	}

	public void openProductDynamic() {
		Intent intent = new Intent(StoreInfoMainActivity.this,
				ProductListActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtra("storeid", storeid);
		intent.putExtra("loadtype", "store");
		intent.putExtra("title", "动态");
		intent.putExtra("tag", "new");
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	public void openStoreClassView(){
		Intent intent = new Intent(StoreInfoMainActivity.this,
				StroeClassListActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtra("storeid", storeid);
		// The category list is passed as a Serializable extra and read back by
		// StroeClassListActivity under the same "dataType" key.
		intent.putExtra("dataType",(Serializable) pinfo.getDataType());
		intent.putExtras(bundle);
		startActivity(intent); 
	}
}
