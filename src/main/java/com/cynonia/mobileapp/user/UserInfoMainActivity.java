/*
 * Shows another user's profile screen. It has a header with avatar, background image, counts and a
 * follow toggle, and below it a paged staggered grid of that user's published or liked items,
 * chosen by two tabs. onCreate reads the profile id from the "pfid" extra and calls loadListView.
 * That method attaches the header and footer, binds the adapter to plist, sends the profile
 * request and the first page request, and wires the scroll, refresh and click listeners. The
 * profile response fills the header through initHreadView. Page responses from AddItemToContainer
 * update plist, with current_page, hasMoreData, mPageRequestPending and isloding shared by the
 * listeners, tab clicks and HTTP callbacks.
 */
package com.cynonia.mobileapp.user;

import android.annotation.SuppressLint;
import android.content.Context;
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

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.message.ChatingDetailedActivity;
import com.cynonia.mobileapp.product.ImageTextDetailedActivity;
import com.cynonia.mobileapp.product.ProductDetailedActivity;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.adapter.UserInfoProductAdapter;
import com.cynonia.mobileapp.util.dataobject.ProductInfo;
import com.cynonia.mobileapp.util.dataobject.PublishProduct;
import com.cynonia.mobileapp.util.dataobject.UserInfoObj;
import com.cynonia.mobileapp.util.dialog.SheraDialog;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.gosn.GsonUtils;
import com.cynonia.mobileapp.util.gridlist.PullToRefreshGridListView;
import com.cynonia.mobileapp.util.gridlist.StaggeredGridView;
import com.cynonia.mobileapp.util.gridlist.ui.PullToRefreshBase;
import com.cynonia.mobileapp.util.http.TwitterRestClient;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The members myapp, imageLoader, mypDialog and showProgressDialog are not declared here, so they
 * come from SurveyFinalActivity; they supply the server address, session id, image loading and a
 * progress dialog.
 */
public class UserInfoMainActivity extends SurveyFinalActivity
{

	@ViewInject(id = R.id.break_img)
	ImageView break_img;
	@ViewInject(id = R.id.button_top)
	ImageView button_top;
	@ViewInject(id = R.id.share_img)
	ImageView share_img;
	@ViewInject(id = R.id.cursor)
	ImageView cursor;
	@ViewInject(id = R.id.img4)
	ImageView img4;
	@ViewInject(id = R.id.layout1)
	LinearLayout layout1;
	@ViewInject(id = R.id.layout2)
	LinearLayout layout2;
	@ViewInject(id = R.id.text1)
	TextView text1;
	@ViewInject(id = R.id.text2)
	TextView text2;
	@ViewInject(id = R.id.user_img)
	ImageView user_img;
	@ViewInject(id = R.id.user_name)
	TextView user_name;

	@ViewInject(id = R.id.wfollow_img)
	ImageView wfollow_img;
	@ViewInject(id = R.id.yfollow_img)
	TextView yfollow_img;
	@ViewInject(id = R.id.profile_bg_img)
	ImageView profile_bg_img;
	@ViewInject(id = R.id.follow_number)
	TextView follow_number;
	@ViewInject(id = R.id.fans_number)
	TextView fans_number;
	@ViewInject(id = R.id.buy_number)
	TextView buy_number;
	@ViewInject(id = R.id.sold_number)
	TextView sold_number;
	/**
	 * The wrapped StaggeredGridView is reached through getRefreshableView for header, footer,
	 * adapter and scroll-to-top calls.
	 */
	@ViewInject(id = R.id.grid_view)
	PullToRefreshGridListView sgridview;
	private LinearLayout message_layout;
	
	private LinearLayout myfans_layout;
	private LinearLayout myfollow_layout;
	/**
	 * AddItemToContainer selects the liked-items endpoint only when this equals "like"; any other
	 * value, including this initial one, selects the published-items endpoint.
	 */
	private String tabtype ="pubilsh";
	/**
	 * Cleared when a response shows the list has ended; only a pull-down refresh sets it back to
	 * true.
	 */
	private boolean hasMoreData = true;
	/**
	 * offset and bmpW are set by InitImageView and give the tab cursor's start x and width;
	 * MyOnClickListener reads both when it is constructed.
	 */
	private int offset = 0;
	private int bmpW;
	/**
	 * Tab the cursor currently sits under; tab clicks set it to 0 or 1.
	 */
	private int currIndex = 0;
	/**
	 * One-based page number sent to the server; raised before each next-page request and lowered
	 * again when that request fails.
	 */
	private int current_page = 1;
	private View footerView;
	private View hreadView;
	private UserInfoProductAdapter mAdapter;
	/**
	 * Backs mAdapter; the item at index i appears at grid position i + 1 because the header takes
	 * position 0.
	 */
	public List<PublishProduct> plist = new ArrayList<PublishProduct>();
	/**
	 * Set by smooto when a tab switch interrupts a pull refresh; the next page response that
	 * arrives is then discarded and only clears the flag.
	 */
	private boolean isloding = false;
    private String pfid;
	private ProgressBar foot_pb;
	private TextView foot_txt;
	private UserInfoObj userinfo;
	private LinearLayout loading_layout;
	private LinearLayout follow_now_layout;
	private LinearLayout like_now_layout;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info_main_view);
		pfid = getIntent().getStringExtra("pfid");
		loadListView();
	 
	}
	/**
	 * Called only from the profile response callback, after userinfo is assigned. The view fields
	 * are reassigned to the copies inside the inflated header, so later code works on the header's
	 * views. Any exception is printed and the rest of the setup, including the click listeners, is
	 * skipped.
	 */
	public void initHreadView()
	{
		try
		{
			cursor = (ImageView) hreadView.findViewById(R.id.cursor);
			img4 = (ImageView) hreadView.findViewById(R.id.img4);
			layout1 = (LinearLayout) hreadView.findViewById(R.id.layout1);
			layout2 = (LinearLayout) hreadView.findViewById(R.id.layout2);
			text1 = (TextView) hreadView.findViewById(R.id.text1);
			text2 = (TextView) hreadView.findViewById(R.id.text2);
			user_img = (ImageView) hreadView.findViewById(R.id.user_img);
			user_name = (TextView) hreadView.findViewById(R.id.user_name);
			wfollow_img = (ImageView) hreadView.findViewById(R.id.wfollow_img);
			yfollow_img = (TextView) hreadView.findViewById(R.id.yfollow_img);
			message_layout=(LinearLayout) hreadView.findViewById(R.id.message_layout);
		 
			myfollow_layout=(LinearLayout) hreadView.findViewById(R.id.myfollow_layout);
			myfans_layout=(LinearLayout) hreadView.findViewById(R.id.myfans_layout);
			 
			text1.setText("TA发表的");
			text2.setText("TA喜欢的");

			// Already followed, or viewing one's own profile
			if((userinfo.getIffollow() != null&&userinfo.getIffollow().equals("true")) ||pfid.equals(myapp.getPfprofileId()))
			{
				yfollow_img.setVisibility(View.VISIBLE);
				wfollow_img.setVisibility(View.GONE);
			}else{ 
				wfollow_img.setVisibility(View.VISIBLE);
				yfollow_img.setVisibility(View.GONE);
				
			}
			// Image paths in UserInfoObj are relative, so the server's image base address is
			// prefixed.
			String imgurl = myapp.getImageAddress()+userinfo.getHeadimg();
			imageLoader.displayImage(imgurl, user_img);
			user_name.setText(userinfo.getName());
			
			profile_bg_img = (ImageView) hreadView.findViewById(R.id.profile_bg_img);
			follow_number = (TextView) hreadView.findViewById(R.id.follow_number);
			fans_number = (TextView) hreadView.findViewById(R.id.fans_number);
			buy_number = (TextView) hreadView.findViewById(R.id.buy_number);
			sold_number = (TextView) hreadView.findViewById(R.id.sold_number);
			// Same base address with a fixed query suffix appended to the background image path.
			String bgurl = myapp.getImageAddress()+userinfo.getBgimg()+"?imageMogr2/thumbnail/!75p";
			imageLoader.displayImage(bgurl, profile_bg_img);
			follow_number.setText(userinfo.getFollownum());
			fans_number.setText(userinfo.getFannum());
			buy_number.setText(userinfo.getBuynum());
			sold_number.setText(userinfo.getSalsenum());
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenW = dm.widthPixels;
			// The cursor spans half the screen, one half per tab; for example, a 1080 px screen
			// gives a 540 px cursor.
			RelativeLayout.LayoutParams laParams = (RelativeLayout.LayoutParams) cursor.getLayoutParams();
			laParams.width = screenW / 2;
			cursor.setLayoutParams(laParams);
			cursor.setBackgroundResource(R.drawable.sort_item);

			message_layout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					openMessageDetaile();
				}
			});
			myfollow_layout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					openMyFollow();
				}
			});
			myfans_layout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					openMyFans();
				}
			});
			// Sends tag "0" for this icon and "1" for yfollow_img; the icons are swapped only
			// after the response tag is read in getFollowActivity.
			wfollow_img.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					getFollowActivity("0", "", "person",pfid,"");
				}
			});
			yfollow_img.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					getFollowActivity("1", "", "person",pfid,"");
				}
			});
			// InitImageView must run before initTextView, because MyOnClickListener computes one
			// and two from offset and bmpW in its field initializers at construction time.
			InitImageView();
			initTextView();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	/**
	 * Worked example: screenW 1080 gives bmpW 540 and offset ((540) - 540) / 2 = 0, so the cursor
	 * image starts untranslated at the left edge.
	 */
	private void InitImageView()
	{
 		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		bmpW = screenW / 2;
		offset = ((screenW / 2) - bmpW) / 2;
 		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);
	}
	private void initTextView()
	{ 
		layout1.setOnClickListener(new MyOnClickListener(0));
		layout2.setOnClickListener(new MyOnClickListener(1)); 
	}
	/**
	 * one is the x distance from the first tab to the second; with offset 0 and bmpW 540, one =
	 * 540 and two = 1080.
	 */
	public class MyOnClickListener implements View.OnClickListener
	{
		int one = offset * 2 + bmpW;
		int two = one * 2;
 		private int index = 0;

		public MyOnClickListener(int i)
		{
			index = i;
		}

		@Override
		@SuppressLint("NewApi")
		public void onClick(View v)
		{   
			 // Page 1 makes the next response clear plist, so the new tab's items replace the old
			 // ones instead of being appended.
			 current_page =1;
			Animation animation = null;
			switch (index)
			{
			case 0:
				if (currIndex == 1)
				{ 
					// Slides the cursor from the second tab's x back to 0. No animation is built
					// when the clicked tab is already current, which also skips the menu
					// invalidation below.
					animation = new TranslateAnimation(one, 0, 0, 0);
				}
				else if (currIndex == 2)
				{ 
					animation = new TranslateAnimation(two, 0, 0, 0);
				}
				text1.setTextColor(Color.parseColor("#f24f73"));
				text2.setTextColor(Color.parseColor("#272727"));
				tabtype = "pubilsh"; 
				break;
			case 1:
				if (currIndex == 0)
				{ 
					animation = new TranslateAnimation(offset, one, 0, 0);
				}
				else if (currIndex == 2)
				{
					animation = new TranslateAnimation(two, one, 0, 0);
				}
				text1.setTextColor(Color.parseColor("#272727"));
				text2.setTextColor(Color.parseColor("#f24f73"));
				tabtype = "like"; 
				break;
 			}
 			// tabtype is already updated at this point, so the reload triggered here asks the
 			// endpoint for the newly chosen tab.
 			smooto();
			currIndex = index;
			if(animation != null ){
				// A TranslateAnimation does not move the view's layout, so fillAfter keeps the
				// cursor drawn at its end position after the 300 ms animation.
				animation.setFillAfter(true);
				animation.setDuration(300);
				cursor.startAnimation(animation);

				// invalidateOptionsMenu needs API level 11, which is why the method carries the
				// NewApi lint suppression.
				getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
				invalidateOptionsMenu();
			}
	 
		}
	};
	/**
	 * Restarts loading for the current tab. If a pull refresh is running, it marks isloding so
	 * that refresh's response is dropped and ends the refresh; otherwise it scrolls the grid to
	 * the top. Both paths then start a new pull-down refresh.
	 */
	public  void smooto()
	{
		if (sgridview.isPullRefreshing())
		{
			isloding = true;
			sgridview.onPullDownRefreshComplete();
			try
			{
				new Thread();
				// Pauses the calling thread for 500 ms; from a tab click this is the UI thread.
				Thread.sleep(500);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			sgridview.getRefreshableView().resetToTop();
			mAdapter.notifyDataSetChanged();
		}
		sgridview.doPullRefreshing(true, 0);
	}
	/**
	 * Set when onScroll starts a next-page load and cleared when the user starts a new scroll, so
	 * one scroll gesture triggers at most one page request.
	 */
	private boolean mHasRequestedMore;
	/**
	 * Set with mHasRequestedMore and cleared by either page callback, so no second page request
	 * starts while one is in flight.
	 */
	private boolean mPageRequestPending = false;
	public void loadListView()
	{
		try
		{

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The header is inflated without a parent and added to the grid before the adapter is
			// set; its contents are filled later by initHreadView.
			hreadView = inflater.inflate(R.layout.user_info_list_hread, null);
			
			sgridview.getRefreshableView().addHeaderView(hreadView);
		 
			// The profile request is asynchronous, so the rest of the setup continues before
			// userinfo exists.
			getUserInfoDetail();
			footerView = inflater.inflate(R.layout.layout_loading_footer, null);
			sgridview.getRefreshableView().addFooterView(footerView);
			foot_pb = (ProgressBar) footerView.findViewById(R.id.foot_pb);
			foot_txt = (TextView) footerView.findViewById(R.id.foot_txt);
			// The footer stays hidden until a next-page load shows it.
			footerView.setVisibility(View.GONE);
			mAdapter = new UserInfoProductAdapter(getApplication(), plist, myapp, R.layout.userinfo_product_list_item);
			
			sgridview.getRefreshableView().setAdapter(mAdapter);
			sgridview.getRefreshableView().setSmoothScrollbarEnabled(true);
			sgridview.setSelected(true);
			// First page request, with current_page 1 and the published-items tab.
			AddItemToContainer();
			sgridview.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, new AbsListView.OnScrollListener()
			{
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState)
				{
					// Any scroll start other than idle re-arms the next-page trigger for this
					// gesture.
					if (scrollState != SCROLL_STATE_IDLE) {
						mHasRequestedMore = false;
					}
				}
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
				{
					// Load the next page once the end of the list comes into view
					if (!mHasRequestedMore && !mPageRequestPending && plist.size() > 0)
					{
						// Example: firstVisibleItem 15 plus visibleItemCount 6 equals a
						// totalItemCount of 21, so the last row is on screen and the next page is
						// requested; the count includes the header and footer.
						int lastInScreen = firstVisibleItem + visibleItemCount; 
						if ((lastInScreen >= totalItemCount))
						{
							if(hasMoreData){
								if (footerView.getVisibility() == View.GONE)
								{
									footerView.setVisibility(View.VISIBLE);
								}
								mHasRequestedMore = true;
								mPageRequestPending = true;
								current_page = current_page + 1;
								AddItemToContainer();
							}
						}
					}
					// The scroll-to-top button appears once more than 20 positions, including the
					// header, have been scrolled through or shown.
					if ((firstVisibleItem + visibleItemCount) > 20)
					{
						if (button_top.getVisibility() != View.VISIBLE)
						{
							button_top.setVisibility(View.VISIBLE);
						}
					}
					else
					{
						if (button_top.getVisibility() != View.GONE)
						{
							button_top.setVisibility(View.GONE);
						}
					}
				}
			}));
			sgridview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StaggeredGridView>()
			{
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> refreshView)
				{
					// Pull-down reloads from page 1 and re-enables paging; the response clears
					// plist before refilling it.
					current_page = 1;
					hasMoreData = true;
					AddItemToContainer();
				}
				@Override
				public void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> refreshView)
				{
					// Unlike the scroll path, this does not set mPageRequestPending, so it does
					// not block scroll-triggered requests.
					if (hasMoreData)
					{
						footerView.setVisibility(View.VISIBLE);

						current_page = current_page + 1;
						AddItemToContainer();
					}
				}
			});
			sgridview.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					// Position 0 is the header view
					if ((position - 1) > -1)
					{
						// Example: a tap on position 3 opens plist index 2; items with any type
						// other than "product" open as image-text posts by pubid.
						PublishProduct pp = plist.get(position - 1);
						if(pp.getType().equals("product")){
							openProductDetaile(pp);
						}else{
							openImageTextDetaile(pp.getPubid()); 
						}
					}
				}
			});
			button_top.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Scrolls the grid back to the top and refreshes the adapter so the visible
					// rows are redrawn.
					sgridview.getRefreshableView().resetToTop();

					mAdapter.notifyDataSetChanged();
				}
			});
			break_img.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					finish();
				}
			});
			share_img.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
 					showShare(v);
				}
			});

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

	}
	/**
	 * Sends a GET with the viewer's id and the viewed pfid, and turns the JSON object reply into a
	 * UserInfoObj with Gson. A failed request is ignored, so the header stays unfilled and
	 * userinfo stays null.
	 */
	public void getUserInfoDetail()
	{  
		try
		{   
			// The session id is appended as a jsessionid path parameter so the server ties the
			// request to the logged-in session.
			String url = "http://" + myapp.getIpaddress() + "/customize/control/getPesonDetail;jsessionid=" + myapp.getSessionId();

			RequestParams params = new RequestParams();
			params.put("userid",myapp.getPfprofileId());
			params.put("pfid", pfid);
			TwitterRestClient.get(url, params, new TextHttpResponseHandler()
			{
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString)
				{
					try
					{
						JSONObject cjob = new JSONObject(responseString);
						if (cjob != null)
						{
							userinfo = GsonUtils.fromJson(cjob.toString(), UserInfoObj.class);
							 
							initHreadView();
 						}
 					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
				{

				}
			});
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Posts current_page, pfid, a fixed "all" tag and the business id to the endpoint for tabtype.
	 * The reply must be a JSON array of PublishProduct objects; the callback appends them, updates
	 * hasMoreData and the footer, and ends any pull refresh.
	 */
	public void AddItemToContainer()
	{   
		try
		{   String url ="";
			if(tabtype.equals("like")){
				 url = "http://" + myapp.getIpaddress() + "/customize/control/getListLikeService;jsessionid=" + myapp.getSessionId();
			}else{ 
				url = "http://" + myapp.getIpaddress() + "/customize/control/getListSendService;jsessionid=" + myapp.getSessionId();
			}
			 
			
			RequestParams params = new RequestParams();
			params.put("page",String.valueOf(current_page));
			params.put("pfid", pfid);
			params.put("tag", "all");
			params.put("businessid", myapp.getBusinessid());
			TwitterRestClient.post(url, params, new TextHttpResponseHandler()
			{
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString)
				{
					// Cleared before parsing, so scrolling can request a later page even if this
					// response fails to parse.
					mPageRequestPending = false;
					try
					{

						if (!isloding)
						{
							if (current_page == 1)
							{
								// Page 1 replaces the list, for both pull-down refreshes and tab
								// switches.
								plist.clear();
							}
							isloding = false;
							JSONArray arr = new JSONArray(responseString);
							if (arr != null && arr.length() > 0)
							{
								for (int i = 0; i < arr.length(); i++)
								{
									JSONObject cjob = arr.getJSONObject(i);
									PublishProduct pinfo = GsonUtils.fromJson(cjob.toString(),PublishProduct.class); 
 									plist.add(pinfo);
 								}
								// A partial page of 20 means there is nothing more to load
								if (plist.size() % 20 != 0)
								{ 
									   // Example: pages of 20 and 7 leave 27 items, and 27 % 20 =
									   // 7 ends paging. If the total is an exact multiple such as
									   // 40, one more page request returns an empty array and the
									   // branch below ends paging.
									   foot_pb.setVisibility(View.GONE);
										foot_txt.setText("没有更多内容了哦");
										footerView.setVisibility(View.GONE);
									 
										hasMoreData = false;
								}
								else
								{  
										foot_pb.setVisibility(View.VISIBLE);
										foot_txt.setText(getString(R.string.map_lable_11));
									 
								}
							}
							else
							{
								   // An empty page, including an empty first page, hides the
								   // footer and stops further loading.
								   foot_pb.setVisibility(View.GONE);
									foot_txt.setText("没有更多内容了哦");
									footerView.setVisibility(View.GONE);
									hasMoreData = false;
							}
 							mAdapter.notifyDataSetChanged();
							sgridview.onPullDownRefreshComplete();
							sgridview.onPullUpRefreshComplete();
							// The grid is told whether more data exists so it can stop offering
							// pull-up loading.
							sgridview.setHasMoreData(hasMoreData);
							if (mypDialog != null)
							{
								mypDialog.dismiss();
							}
						}
						else
						{ 
							isloding = false;
							sgridview.onPullDownRefreshComplete();
							sgridview.onPullUpRefreshComplete();
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
				{
					mPageRequestPending = false;
					isloding = false;
					// Rolls the page back so the next attempt asks for the same page; for example,
					// a failed page 3 leaves current_page at 2, and the next scroll asks for 3
					// again.
					if (current_page > 1)
					{
						current_page = current_page - 1;
					}
					footerView.setVisibility(View.GONE);
					sgridview.onPullDownRefreshComplete();
					sgridview.onPullUpRefreshComplete();
				}
			});
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
 	/**
 	 * Sends the follow request with the given tag and ids plus the viewer's id, under a progress
 	 * dialog. A reply tag of "1" shows the followed icon and "2" shows the follow button, and a
 	 * MyFollowEvent carrying the result is posted so other screens can update.
 	 */
 	public void getFollowActivity(String tag, String storeid, String type,String pfid,String gid)
	{  
		try
		{
			showProgressDialog();
			String url = "http://" + myapp.getIpaddress() + "/customize/control/likefollow;jsessionid=" + myapp.getSessionId();
               
			RequestParams params = new RequestParams();
			params.put("tag", tag);
			params.put("storeid",storeid);
			params.put("type",type);
			params.put("userid", myapp.getPfprofileId());
			params.put("gid", gid);
			params.put("pfid", pfid);
			TwitterRestClient.get(url, params, new TextHttpResponseHandler()
			{
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString)
				{
		  
					try
					{
						JSONObject cjob = new JSONObject(responseString);
						if (cjob != null)
						{
							String tag = cjob.getString("tag");
  							Event.MyFollowEvent event = new Event.MyFollowEvent();
							if(tag.equals("1")){
								wfollow_img.setVisibility(View.GONE);
								yfollow_img.setVisibility(View.VISIBLE); 
								event.setTag("followSucce"); 
  							}else if(tag.equals("2")){
								wfollow_img.setVisibility(View.VISIBLE);
								yfollow_img.setVisibility(View.GONE);
 								event.setTag("cancelFollow");
							}
 							// Posted on the default EventBus even when the reply tag is neither
 							// "1" nor "2", in which case no tag is set on the event.
 							EventBus eventBus = EventBus.getDefault();
							eventBus.post(event);
  						}
						if (mypDialog != null)
						{
							mypDialog.dismiss();
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
				{
					// The dialog is dismissed on failure as well, and the follow icons are left as
					// they were.
					if (mypDialog != null)
					{
						mypDialog.dismiss();
					}
				}
			});
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

	}
	/**
	 * Opens SheraDialog with an empty bundle and a slide-from-bottom transition; the clicked view
	 * is not used.
	 */
	public void showShare(View v)
	{
		Intent intent = new Intent(this, SheraDialog.class);
		Bundle bundle = new Bundle();
		 
		intent.putExtras(bundle);
		startActivity(intent);
		overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
	}
	/**
	 * Needs userinfo from the profile response, because the chat screen receives the user's name
	 * and avatar path along with pfid as "frompfid".
	 */
	public void openMessageDetaile()
	{
		Intent intent = new Intent(this, ChatingDetailedActivity.class);
		Bundle bundle = new Bundle();
    	intent.putExtra("username", userinfo.getName());
		intent.putExtra("frompfid", pfid);
		intent.putExtra("userimg", userinfo.getHeadimg());
		intent.putExtra("torole","profile" );
		intent.putExtras(bundle);
		startActivity(intent);
  	}
	public void openProductDetaile(PublishProduct pro)
	{
		// Both id and goodsid are filled from the same product id, and the image from the item's
		// image URL.
		ProductInfo pr = new ProductInfo();
		
		pr.setId(pro.getProductid());
		pr.setGoodsid(pro.getProductid());
		pr.setImg(pro.getProimgurl()) ;
		
		Intent intent = new Intent(this, ProductDetailedActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtra("product", pr);
		intent.putExtras(bundle);
		startActivity(intent);
 	}
	public void openImageTextDetaile(String pkid)
	{
		Intent intent = new Intent(this, ImageTextDetailedActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtra("pubid",pkid );
		intent.putExtras(bundle);
		startActivity(intent);
	}
	public void openMyFollow()
	{
		// Same screen as openMyFans; only the "type" extra, "tfollow" here, selects which list it
		// shows for pfid.
		Intent intent = new Intent(this, MyFollowUserActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtra("type","tfollow" );
		intent.putExtra("pfid",pfid);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	public void openMyFans()
	{
		// Passes "tfans" as the type, so MyFollowUserActivity shows this pfid's fans instead of
		// the users it follows.
		Intent intent = new Intent(this, MyFollowUserActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtra("type","tfans" );
		intent.putExtra("pfid",pfid);
		intent.putExtras(bundle);
		startActivity(intent);
	}

}
