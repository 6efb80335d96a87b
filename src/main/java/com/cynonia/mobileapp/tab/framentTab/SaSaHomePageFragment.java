/*
 * Builds a shop home screen from two server calls: one returns a list of layout cards that become
 * the header above a product grid, and the other returns paged recommended goods that fill the
 * grid. initViews starts both loads and wires the listeners. Scroll and pull-up callbacks advance
 * current_page and append to plist, while pull-down and the sort tabs reset to page 1 and reload.
 * The sort bar exists twice, once as a list header and once as the pinned invis layout, and
 * onScroll swaps which copy is visible. Adding to the cart runs through an EventBus event, a
 * hand-off in fields and an animation whose end sends the cart request.
 */
package com.cynonia.mobileapp.tab.framentTab;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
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
import com.cynonia.mobileapp.events.SaSaEventsActivity;
import com.cynonia.mobileapp.login.LoginMainActivity;
import com.cynonia.mobileapp.message.SaSaMessageMainActivity;
import com.cynonia.mobileapp.product.ArrivalNoticeDialog;
import com.cynonia.mobileapp.product.GoodsDetail;
import com.cynonia.mobileapp.util.adapter.ProductlistBbcAdapter;
import com.cynonia.mobileapp.util.dataobject.Card;
import com.cynonia.mobileapp.util.dataobject.GoodsInfo;
import com.cynonia.mobileapp.util.dataobject.ProductInfo;
import com.cynonia.mobileapp.util.dynamicLayout.DailyMustSeeCard;
import com.cynonia.mobileapp.util.dynamicLayout.DiscoverAddView;
import com.cynonia.mobileapp.util.dynamicLayout.FourCaseTypeCard;
import com.cynonia.mobileapp.util.dynamicLayout.GridCard;
import com.cynonia.mobileapp.util.dynamicLayout.MultiStoreyCard;
import com.cynonia.mobileapp.util.dynamicLayout.ProductBrandCard;
import com.cynonia.mobileapp.util.dynamicLayout.ProductCard;
import com.cynonia.mobileapp.util.dynamicLayout.TimeLimitSaleCard;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.gosn.GsonUtils;
import com.cynonia.mobileapp.util.gridlist.PullToRefreshGridListView;
import com.cynonia.mobileapp.util.gridlist.StaggeredGridView;
import com.cynonia.mobileapp.util.gridlist.ui.PullToRefreshBase;
import com.cynonia.mobileapp.util.http.TwitterRestClient;
import com.cynonia.mobileapp.util.search.SaSaSearchMainActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered on the default EventBus from onAttach to onDestroy; myapp, mypDialog,
 * showProgressDialog, isLogin and makeText are not declared here and are inherited, and they
 * supply server addresses, session data and user feedback throughout.
 */
public class SaSaHomePageFragment extends BaseFragment {

	/**
	 * Activity saved in onAttach and used to inflate the grid's header and footer views and to
	 * build the multi-storey cards.
	 */
	private Activity mActivity;
	private View hreadview;
	private LinearLayout hread_layout;
	private TextView tipe_txt;
	private ProductlistBbcAdapter mAdapter;
	/**
	 * Header card descriptions from the last non-empty getCardInfoList result; loadTopViewData
	 * turns each one into a view in hread_layout, keeping list order.
	 */
	private List<Card> cards = new ArrayList<Card>();
	private PullToRefreshGridListView sgridview;

	/**
	 * currText and currItemIcon track the highlighted tab in the list-header sort bar, and
	 * currText2 and currItemIcon2 track it in the pinned copy; a tab click recolours the old entry
	 * before moving the pointer.
	 */
	private TextView currText;
	private ImageView currItemIcon;
	private ImageView layout1_icon,layout2_icon,layout3_icon,layout4_icon,layout4up_icon,layout5_icon;
	private RelativeLayout layout1, layout2, layout4, layout5;

	// 當前第幾頁
	private int current_page =  1;
	/**
	 * Page count from the tPage field of the latest goods response; further pages are requested
	 * only while current_page is below it. Pages are 1-based with 20 goods each, so a tPage of 3
	 * allows pages 1 to 3.
	 */
	private int totlepage = 1;
	/**
	 * Guards the scroll-triggered load: onScroll sets it when it asks for another page, and it is
	 * cleared only when the scroll state changes to a non-idle one, so each such change allows at
	 * most one page request from scrolling.
	 */
	private boolean mHasRequestedMore;
	// 產品清單
	public List<GoodsInfo> plist =  new ArrayList<GoodsInfo>();

	// 是否還有更多圖
	private boolean hasMoreData = true;

	private boolean isloding = false;

	// 排序
	private String orderby = "9";
	/**
	 * Sort direction kept alongside orderby; the goods requests send orderby alone, and order is
	 * read only to choose which arrow icons tab 2 shows.
	 */
	private String order = "desc";
	
	private TextView currText2;
	/**
	 * The ViewInject fields are filled from the root view by FinalActivity.initInjectedView in
	 * onCreateView; together with invis they form the pinned sort bar, a second copy of the tabs
	 * whose first copy lives in suspensionHreadView.
	 */
	@ViewInject(id = R.id.layout12)
	RelativeLayout layout12;
	@ViewInject(id = R.id.layout22)
	RelativeLayout layout22;
	@ViewInject(id = R.id.layout42)
	RelativeLayout layout42;
	@ViewInject(id = R.id.layout52)
	RelativeLayout layout52;
	private TextView text1,text2,text3,text4,text5;
	@ViewInject(id = R.id.text12)
	TextView text12;
	@ViewInject(id = R.id.text22)
	TextView text22;
	@ViewInject(id = R.id.text42)
	TextView text42;
	@ViewInject(id = R.id.text52)
	TextView text52;
	@ViewInject(id = R.id.layout11_icon)
	ImageView layout11_icon;
	@ViewInject(id = R.id.layout22_icon)
	ImageView layout22_icon;
	@ViewInject(id = R.id.layout44up_icon)
	ImageView layout44up_icon;
	@ViewInject(id = R.id.layout44_icon)
	ImageView layout44_icon;
	@ViewInject(id = R.id.layout55_icon)
	ImageView layout55_icon;
	private ImageView currItemIcon2;

	/**
	 * Sort bar added as the second list header; onScroll hides it once the list moves past its
	 * first item and shows invis in its place.
	 */
	private View suspensionHreadView;

	/**
	 * goodsid, pid and seckill_id carry the item from addShoppingCart to the animation end
	 * listener that posts the cart request; a new add that starts before the animation ends
	 * overwrites them.
	 */
	private String goodsid;

	private String pid;

	private String seckill_id;
	/**
	 * Pinned copy of the sort bar, visible while the first visible list position is 1 or more;
	 * pull-down refresh gives it a 100px top margin, which the refresh response removes.
	 */
	@ViewInject(id = R.id.invis)
	LinearLayout invis;
	
	/**
	 * Loading footer below the grid, shown while a further page is requested and hidden on failure
	 * or when no pages remain.
	 */
	private View footerView;// 拉動條
	private ProgressBar foot_pb;
	private TextView foot_txt;
	
	private ImageView break_img,arrival_icon_img,hint_icon_img,button_top,buyImg,cart_btn;
	
	private LinearLayout title_layout;
	
	/**
	 * Animation run on buyImg for each add-to-cart; its end listener does the actual request.
	 */
	private Animation mAnimation;
	
	private View fl_main;
	
	
	private LinearLayout break_layout;
	private RelativeLayout dao_huo_layout;
	private LinearLayout title_main_layout;
	
	  /**
	   * Factory for the fragment; no arguments bundle is set.
	   */
	  public static SaSaHomePageFragment newInstance() {
		  SaSaHomePageFragment homeFrgment = new SaSaHomePageFragment();
	        return homeFrgment;
	    }
	
	 /**
	  * Registering here and unregistering in onDestroy means cart events reach onEventMainThread
	  * for as long as the fragment is attached.
	  */
	 @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
        EventBus.getDefault().register(this);
    }
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		    Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.sasa_home_page_fragment,container, false);
		// Fills the ViewInject fields from the inflated layout; this must happen before initViews,
		// which reads text12, layout11_icon, layout12 and invis.
		FinalActivity.initInjectedView(this, rootView);
		return rootView;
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
		return "SaSaHomePageFragment";
	}
	 
	@Override
	public void onDestroy() {
		super.onDestroy();
		 EventBus.getDefault().unregister(this);
	}
	  /**
	   * EventBus delivers each posted ShoppingCartEvent here on the main thread; tags other than
	   * the two handled, such as refreshShoppingCart, which this class posts itself, are ignored.
	   */
	  public void onEventMainThread(Event.ShoppingCartEvent event) {
		    if(event.getTag().equals("HomeDynamiclistItemAddCart")) {
		    	if(isLogin()) {
		    		// The event's ecstore id is passed as the second argument, which the animation
		    		// listener sends as productid.
		    		addShoppingCart(event.getGoodsid(),event.getEcstoreid(), event.getSeckill_id());
		    	} else {
		    		Intent intent = new Intent();
			        intent.setClass(getActivity(), LoginMainActivity.class);
			        startActivity(intent);
		    	}
		    } else if(event.getTag().equals("openHomeArrivalNoticeWind")) {
		    	// Opens the arrival notice dialog for the event's product and goods ids, sliding
		    	// in from the bottom; any failure is only printed.
		    	try {
		    		//打开到货通知设置窗口
		    		ProductInfo product = new ProductInfo();
		    		product.setId(event.getProductid());
		    		product.setGoodsid(event.getGoodsid());
		    		Intent intent = new Intent(getActivity(), ArrivalNoticeDialog.class);
			          Bundle bundle = new Bundle();
			          bundle.putSerializable("product", product);
			          intent.putExtras(bundle);
			          startActivity(intent);
			          getActivity().overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
		    	 }catch(Exception ex){
					 ex.printStackTrace();
				 }
		    }
	  }
	 /**
	  * Sets up the screen once the view exists: it shows the progress dialog that the header load
	  * later dismisses, adjusts the title bar, and then starts the message badge, the cart
	  * animation and the grid loads, in that order.
	  */
	 public void initViews(View v){
		 try {
			 showProgressDialog();
			 fl_main=v.findViewById(R.id.fl_main);
			 buyImg = (ImageView) v.findViewById(R.id.cart_anim_icon);
			 main_layout =(LinearLayout) v.findViewById(R.id.main_layout);
			 break_layout =(LinearLayout) v.findViewById(R.id.break_layout);
			 break_layout.setVisibility(View.GONE);
			 
			 dao_huo_layout =(RelativeLayout) v.findViewById(R.id.dao_huo_layout);
			 dao_huo_layout.setVisibility(View.VISIBLE);
			 
			 arrival_icon_img =(ImageView) v.findViewById(R.id.arrival_icon_img);
			 hint_icon_img =(ImageView) v.findViewById(R.id.hint_icon_img);
			
			 title_layout =(LinearLayout) v.findViewById(R.id.title_layout);
			title_layout.setVisibility(View.GONE);
			title_main_layout =(LinearLayout) v.findViewById(R.id.title_main_layout);
			title_main_layout.setVisibility(View.VISIBLE);
			 cart_btn = (ImageView) v.findViewById(R.id.cart_btn);
			// The title-bar cart button is reused as the search button: its icon is swapped, it is
			// right-aligned with a 40px right margin, and loadGridListView makes its click open
			// search.
			cart_btn.setImageResource(R.drawable.home_main_search_icon);
			cart_btn.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	                params.setMargins(0, 0, 40, 0);
	                params.gravity = Gravity.RIGHT;
			cart_btn.setLayoutParams(params);
			 
			 // The notice area opens messages for logged-in users and the login screen for
			 // everyone else.
			 dao_huo_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(isLogin()) {
						 openNoticeView();
					 } else {
						 openLongin();
					 }
				}
			});
			 loadNewMessageLable();
			 // Must run before any add-to-cart event, because addShoppingCart starts mAnimation.
			 loadShoppingAnimation();
			 loadGridListView(v);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	 }
	 /**
	  * Loads the add-to-cart animation and attaches the listener that sends the request when the
	  * animation ends; login is checked again at that point, so a logged-out user only sees the
	  * prompt.
	  */
	 public void loadShoppingAnimation(){
		 try {
		mAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.list_item_cart_anim);	
		mAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				if(!isLogin()){
					makeText("请先登录");
					  buyImg.setVisibility(View.INVISIBLE);
					}else{
						buyImg.setVisibility(View.INVISIBLE);
							showProgressDialog();
						  // The session id is added to the path as a jsessionid segment, and the
						  // member id and access token go in the form body; the fields set by
						  // addShoppingCart supply goodsid, productid and seckill_id, with a fixed
						  // quantity of 1 and type seckill.
						  String url = "http://"+myapp.getIpaddress()+"/customize/control/addEcSaSaCart;jsessionid="+myapp.getSessionId();
						  RequestParams params =  new RequestParams();
						  params.put("memberid", myapp.getMemberid());
						  params.put("accesstoken",myapp.getAccesstoken());
						  params.put("goodsid", goodsid);
						  params.put("productid",pid);
						  params.put("number", "1");
						  params.put("type", "seckill");
						  params.put("adjunct", "");
						  params.put("seckill_id", seckill_id);
						  params.put("isselect", "0");
						  TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
							    @Override
							    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							    	// A failed request only closes the dialog; no message is
							    	// shown.
							    	if(mypDialog!=null)  mypDialog.dismiss();
							    }

							    @Override
							    public void onSuccess(int statusCode, Header[] headers,String responseString) {
							    	if(mypDialog!=null)  mypDialog.dismiss();
							    	 try {
											JSONObject arr = new JSONObject(responseString);
											// Any msg other than succ is shown to the user as
											// received; on success the refreshShoppingCart event
											// lets other subscribers update the cart.
											if (arr.getString("msg").equals("succ")) {
												buyImg.setVisibility(View.INVISIBLE);
												makeText("已添加到购物车");
												Event.ShoppingCartEvent event = new Event.ShoppingCartEvent();
												event.setTag("refreshShoppingCart");
												EventBus.getDefault().post(event);
												
											} else {
												 String message = arr.getString("msg");
												 makeText(message);
											}
										}catch (JSONException e) {
											 makeText("保存失败");
											e.printStackTrace();
										}
							    }
							});
						 
					}
			}
		});
		 }catch (Exception ex) {
				ex.printStackTrace();
		 }
	 }
	 /**
	  * Shows the unread-message dot when the app holds a count above zero; a count of 0 or less
	  * hides it.
	  */
	 public void loadNewMessageLable(){
		 try {
			if(myapp.getNewMsgNumber()>0){
				hint_icon_img.setVisibility(View.VISIBLE);
			}else{
				hint_icon_img.setVisibility(View.GONE);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	 }
	 /**
	  * Builds the grid: two header views, a loading footer and the adapter. It then requests the
	  * first goods page and installs the scroll, refresh, item-click and button listeners.
	  */
	 public void loadGridListView(View view){
		 try {
			button_top = (ImageView) view.findViewById(R.id.button_top);
			sgridview = (PullToRefreshGridListView) view.findViewById(R.id.grid_view);
			 
				// The card header is inflated and its request is started before the sort bar is
				// built; the response arrives later and fills hread_layout.
				hreadview = View.inflate(mActivity, R.layout.dynamic_layout_hread_view, null);
				hread_layout = (LinearLayout) hreadview.findViewById(R.id.hread_layout);
				tipe_txt = (TextView) hreadview.findViewById(R.id.tipe_txt);
				
				loadListHreadView();
				
				suspensionHreadView = View.inflate(mActivity, R.layout.sasa_home_page_suspension_hread, null);
				layout1 = (RelativeLayout) suspensionHreadView.findViewById(R.id.layout1);
				layout2 = (RelativeLayout) suspensionHreadView.findViewById(R.id.layout2);
				layout4 = (RelativeLayout) suspensionHreadView.findViewById(R.id.layout4);
				layout5 = (RelativeLayout) suspensionHreadView.findViewById(R.id.layout5);

				text1 = (TextView) suspensionHreadView.findViewById(R.id.text1);
				text2 = (TextView) suspensionHreadView.findViewById(R.id.text2);
				text3 = (TextView) suspensionHreadView.findViewById(R.id.text3);
				text4 = (TextView) suspensionHreadView.findViewById(R.id.text4);
				text5 = (TextView) suspensionHreadView.findViewById(R.id.text5);
				layout1_icon = (ImageView) suspensionHreadView.findViewById(R.id.layout1_icon);
				layout2_icon = (ImageView) suspensionHreadView.findViewById(R.id.layout2_icon);
				layout4_icon = (ImageView) suspensionHreadView.findViewById(R.id.layout4_icon);
				layout4up_icon = (ImageView) suspensionHreadView.findViewById(R.id.layout4up_icon);
				layout5_icon = (ImageView) suspensionHreadView.findViewById(R.id.layout5_icon);
				// Tab 0, the default orderby 9, starts highlighted in both copies of the bar.
				currText = text1;
				currText2 = text12;
				currItemIcon = layout1_icon;
				currItemIcon2 = layout11_icon;
				
				// Header order matters: the card header is position 0 and the sort bar position 1,
				// which is why item clicks subtract 2 from the position.
				sgridview.getRefreshableView().addHeaderView(hreadview);
				sgridview.getRefreshableView().addHeaderView(suspensionHreadView);
			// The footer starts hidden and is shown only while a further page is loading.
			footerView = ((LayoutInflater)mActivity.getSystemService(mActivity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_loading_footer, null);//初始化拉伸条
			sgridview.getRefreshableView().addFooterView(footerView);
			foot_pb =(ProgressBar) footerView.findViewById(R.id.foot_pb);
			foot_txt =(TextView) footerView.findViewById(R.id.foot_txt);
			footerView.setVisibility(View.GONE);
				
				// plist is handed to the adapter here; every later change to the grid is made by
				// editing plist and then calling notifyDataSetChanged.
				mAdapter = new ProductlistBbcAdapter(mActivity.getApplication(),plist,myapp,R.layout.product_item);
				sgridview.getRefreshableView().setAdapter(mAdapter);
			
				sgridview.getRefreshableView().setSmoothScrollbarEnabled(true);
				sgridview.setSelected(true);
				// Requests page 1 with the default sort, since current_page still holds its
				// initial 1.
				AddItemToContainer();
				// PauseOnScrollListener pauses image loading while the list is dragged or flung
				// and forwards each callback to the listener inside.
				sgridview.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),true, true,new AbsListView.OnScrollListener(){
										@Override
										public void onScrollStateChanged(AbsListView view, int scrollState) {
											// Any change out of idle clears the guard, allowing
											// one more page request from onScroll.
											if(scrollState!=SCROLL_STATE_IDLE) {
												mHasRequestedMore = false;
											}
										}

										@Override
										public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
											 // Position 0 is the card header; once it scrolls off,
											 // the pinned bar replaces the list-header bar so the
											 // sort tabs stay reachable.
											 if(firstVisibleItem >= 1) {
												 invis.setVisibility(View.VISIBLE);
												 suspensionHreadView.setVisibility(View.GONE);
												} else {
													
													suspensionHreadView.setVisibility(View.VISIBLE);
													invis.setVisibility(View.GONE);
												}
											// An empty plist blocks paging, so no further page is
											// requested before the first page arrives; the
											// condition uses only the guard and the page counts,
											// not the scroll position.
											if(!mHasRequestedMore&&plist.size()>0){
												
													//加载到最尾部
												if(current_page<totlepage){
													if(footerView.getVisibility() == View.GONE) {
														footerView.setVisibility(View.VISIBLE);
													}
													// The guard is set before the request so later
													// onScroll calls in the same scroll do not ask
													// again; AddItemToContainer lowers current_page back
													// if the request fails.
													mHasRequestedMore = true;
													current_page++;
													AddItemToContainer();
												}else{
													
													// Once current_page has reached totlepage, the
													// footer is hidden.
													footerView.setVisibility(View.GONE);
												}
											}
											// The back-to-top button appears once the end of the
											// visible range passes 20, counting the two headers:
											// first item 15 with 6 visible gives 21 and shows it,
											// while 14 with 6 gives 20 and hides it.
											if(firstVisibleItem+visibleItemCount>20) {
												if(button_top.getVisibility()!=View.VISIBLE){
													button_top.setVisibility(View.VISIBLE);
												}
											}else {
												if(button_top.getVisibility()!=View.GONE) {
													button_top.setVisibility(View.GONE);
												}
											}
										}
										
									}
							));
				// Pull-down restarts from page 1 with the current sort and also reloads the header
				// cards; pull-up loads the next page like the scroll path, but without the guard.
				sgridview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StaggeredGridView>() {
					 @Override
					    public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
						 	current_page=1;
						 	plist.clear();
				            refreshAllView();
				            FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				                    FrameLayout.LayoutParams.WRAP_CONTENT);
				            // Pushes the pinned bar down 100px during the refresh;
				            // refreshAllView's response, success or failure, puts it back without
				            // the margin.
				            layoutParam.setMargins(0, 100, 0, 0);
				            invis.setLayoutParams(layoutParam);
					    }
					 @Override
					    public void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
								if(current_page<totlepage){
									//加载到最尾部
									footerView.setVisibility(View.VISIBLE);
									current_page++;
									AddItemToContainer();
								}
						}
				});
				 sgridview.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
		            @Override
		            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			            	// Positions 0 and 1 are the two headers, so position 2 maps to plist
			            	// index 0.
			            	GoodsInfo pr = plist.get(position-2);
			            	openProductDetaile(pr);
		            }
				 });
				
				button_top.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
							sgridview.getRefreshableView().resetToTop();
							mAdapter.notifyDataSetChanged();
					}
				});
				cart_btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						openSearchView();
					}
				});
				// The menu button only posts a HometClassBtnClickEvent tagged left; any subscriber
				// to that event does the rest.
				ImageView menu_img = (ImageView) view.findViewById(R.id.menu_img);
				menu_img.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						  Event.HometClassBtnClickEvent homeleft = new Event.HometClassBtnClickEvent();
					      homeleft.setTag("left");
					      EventBus.getDefault().post(homeleft);
					}
				});
			 // Tab listeners are attached last, after both copies of the bar are bound.
			 initTextView();
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	 }

	 
	 /**
	  * Reloads the page held in current_page, which the pull-down handler sets to 1 after clearing
	  * plist, using the current orderby. The goods are appended to plist, and on success the
	  * header cards are rebuilt as well.
	  */
	 public void refreshAllView(){
		 try {
			 showProgressDialog();
		        String url = "http://"+myapp.getEcstorebbcip()+"/index.php/openapi/cellphone/api";
				RequestParams params = new RequestParams();
				params.put("method", "appcard.homepage.getRecommendGoods");
				params.put("vispage", "timeline");
				// Same page size as AddItemToContainer, so both paths share page boundaries.
				params.put("pagelimit", 20);
				params.put("nPage", String.valueOf(current_page));
				params.put("orderby",orderby);
				params.put("picSize", "CS");
				TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
				    @Override
				    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				    	// Failure still closes the dialog, ends the pull-down state and clears the
				    	// pinned bar's 100px margin.
				    	if(mypDialog!=null)  mypDialog.dismiss();
				    	mAdapter.notifyDataSetChanged();
				    	sgridview.onPullDownRefreshComplete();
				    	invis.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				    			FrameLayout.LayoutParams.WRAP_CONTENT));
				    }
				    @Override
				    public void onSuccess(int statusCode, Header[] headers, String responseString) {
				    	try {
				    			if (!TextUtils.isEmpty(responseString)) {
										JSONObject job = new JSONObject(responseString);
										// When success is false nothing is added, but the grid is
										// still notified; totlepage is overwritten with each
										// response's tPage.
										if (job.getBoolean("success")) {
											JSONObject jobs = job.getJSONObject("result");
											 JSONObject page = jobs.getJSONObject("page");
											 totlepage = page.getInt("tPage");
											JSONArray jarry = jobs.getJSONArray("data");
											 for (int i = 0; i < jarry.length(); i++) {
												 	JSONObject cjob = jarry.getJSONObject(i);
												 	GoodsInfo pinfo = GsonUtils.fromJson(cjob.toString(),GoodsInfo.class);
												 	plist.add(pinfo);
											 }
										}
										mAdapter.notifyDataSetChanged();
									} 
				    			sgridview.onPullDownRefreshComplete();
								// The header cards are fetched again on every pull-down refresh,
								// not only on the first load.
								loadListHreadView();
								mAdapter.notifyDataSetChanged();
								FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					                    FrameLayout.LayoutParams.WRAP_CONTENT);
					            layoutParam.setMargins(0, 0, 0, 0);
					            invis.setLayoutParams(layoutParam);
									
				    } catch (Exception e) {
						e.printStackTrace();
					}
				    }
				});	
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	 }
	 /**
	  * Fetches the card list for the header and rebuilds hread_layout from it; on failure it
	  * closes the progress dialog and makes fl_main visible, and the grid is unaffected.
	  */
	 public void loadListHreadView(){
		 try {
			 String url = "http://"+ myapp.getEcstorebbcip() + "/index.php/openapi/cellphone/api";
				RequestParams params = new RequestParams();
				params.put("vispage", "timesline");
				params.put("method", "appcard.homepage.getCardInfoList");
				TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
				    @Override
				    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				    	if(mypDialog!=null)  mypDialog.dismiss();
				    	fl_main.setVisibility(View.VISIBLE);
				    }
				    @Override
				    public void onSuccess(int statusCode, Header[] headers, String responseString) {
				    	try {
				    		
							if (!TextUtils.isEmpty(responseString)) {
								JSONObject job = new JSONObject(responseString);
								if (job.getBoolean("success")) {
									JSONArray arr = job.getJSONArray("result");
									// cards is replaced only when the result has at least one
									// entry; an empty result keeps the previous cards, and the
									// header below is rebuilt from them.
									if (arr != null && arr.length() > 0) {
										cards.clear();
										for (int i = 0; i < arr.length(); i++) {
											JSONObject cjob = arr.getJSONObject(i);
											Card category = GsonUtils.fromJson(cjob.toString(),Card.class);
											cards.add(category);
										}
									}
									// Old card views are removed, and the image memory of the kept
									// card objects is released, before new views are built from
									// cards.
									hread_layout.removeAllViews();
									if(salecardclass!=null) {
										salecardclass.clearImgMemory();
									}
									if(mustSeecardclass!=null) {
										mustSeecardclass.clearImgMemory();
									}
									 if(bannerView!=null) {
											DiscoverAddView.getInstance().clearImgMemory();
									 }
									 if(multiStoreyCard!=null) {
										 multiStoreyCard.clearImgMemory();
									 }
									loadTopViewData();
								}
							}
				    	 }catch (Exception e) {
								e.printStackTrace();
							}
				    }
				});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	 }
	 /**
	  * Requests the page held in current_page with the current orderby and appends its goods to
	  * plist; this serves both the first page and every further page from scrolling or pull-up.
	  */
	 private void AddItemToContainer() {
		 try {
		        String url = "http://"+myapp.getEcstorebbcip()+"/index.php/openapi/cellphone/api";
				RequestParams params = new RequestParams();
				params.put("method", "appcard.homepage.getRecommendGoods");
				params.put("vispage", "timeline");
				params.put("pagelimit", 20);
				params.put("nPage", String.valueOf(current_page));
				params.put("orderby",orderby);
				params.put("picSize", "CS");
				TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
				    @Override
				    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				    	// Reverses the increment made before the call, so the same page is
				    	// requested again next time: a failed page 3 leaves current_page at 2.
				    	// When current_page is 1 it stays 1.
				    	if(current_page>1) current_page--;
				    	footerView.setVisibility(View.GONE);
				    	sgridview.onPullUpRefreshComplete();
				    }

				    @Override
				    public void onSuccess(int statusCode, Header[] headers,String responseString) {
				    		try {
			    			if (!TextUtils.isEmpty(responseString)) {
								JSONObject job = new JSONObject(responseString);
								
								if (job.getBoolean("success")) {
									JSONObject jobs = job.getJSONObject("result");
									 JSONObject page = jobs.getJSONObject("page");
									 // tPage is re-read from every page, so if the total shrinks,
									 // paging stops at the new count.
									 totlepage = page.getInt("tPage");
									JSONArray jarry = jobs.getJSONArray("data");
									 for (int i = 0; i < jarry.length(); i++) {
										 	JSONObject cjob = jarry.getJSONObject(i);
										 	GoodsInfo pinfo = GsonUtils.fromJson(cjob.toString(),GoodsInfo.class);
										 	plist.add(pinfo);
									 }
								} 
								mAdapter.notifyDataSetChanged();
	    			}
		    			// Both pull states are ended because this method serves the initial load
		    			// as well as pull-up.
		    			sgridview.onPullDownRefreshComplete();
		    			sgridview.onPullUpRefreshComplete();
		    			sgridview.setHasMoreData(hasMoreData);
			    		}catch (JSONException e) {
							e.printStackTrace();
						}
				    }
				});	
		} catch (Exception ex) {
			ex.printStackTrace();
		}
    }
	private LinearLayout main_layout;


	/**
	 * Turns each card into a view chosen by its cardkey and appends it to hread_layout in order,
	 * then closes the progress dialog and shows fl_main; a card with an unknown key adds nothing
	 * but still advances index.
	 */
	public void loadTopViewData() {
		int index = 0;
		for (Card card : cards) {
				if ("CARD005".equals(card.getCardkey())) {// 单个图片
					View view = DiscoverAddView.getInstance().addTopItem(getActivity(), myapp, card,2);
					// Spacing rule shared by every branch: the first card (index 0) and any card
					// with ifspace 1 are added flush, and the others get a 20px top margin. For
					// CARD002, then CARD017 with ifspace 0, then CARD018 with ifspace 1, only the
					// CARD017 view gets the margin.
					if(index==0||card.getIfspace().equals("1")) {
						hread_layout.addView(view);
					}else {
						LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		                params.setMargins(0, 20, 0, 0);
						hread_layout.addView(view, params);
					}
				} else if ("CARD001".equals(card.getCardkey())) {// 两个图片
					View view = DiscoverAddView.getInstance().addTwoItem(getActivity(), myapp, card,2);
					if(index==0||card.getIfspace().equals("1")) {
						hread_layout.addView(view);
					}else {
						LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		                params.setMargins(0, 20, 0, 0);
						hread_layout.addView(view, params);
					}
				} else if ("CARD014".equals(card.getCardkey())) {// 三个图片
					View view = DiscoverAddView.getInstance().addThreeItem(getActivity(), myapp, card,2);
					if(index==0||card.getIfspace().equals("1")) {
						hread_layout.addView(view);
					}else {
						LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		                params.setMargins(0, 20, 0, 0);
						hread_layout.addView(view, params);
					}
				} else if ("CARD008".equals(card.getCardkey())) {// 四个图片
					View view = DiscoverAddView.getInstance().addFourItem(getActivity(), myapp, card,2);
					if(index==0||card.getIfspace().equals("1")) {
						hread_layout.addView(view);
					}else {
						LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		                params.setMargins(0, 20, 0, 0);
						hread_layout.addView(view, params);
					}
				} else if ("CARD010".equals(card.getCardkey())) {
					View view = DiscoverAddView.getInstance().addWebView(getActivity(), card);
					
					if(index==0||card.getIfspace().equals("1")) {
						hread_layout.addView(view);
					}else {
						LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		                params.setMargins(0, 20, 0, 0);
						hread_layout.addView(view, params);
					}
				}else if ("CARD004".equals(card.getCardkey())) {// 一个文字，一个图片
					View view = DiscoverAddView.getInstance().addImageOneItem(getActivity(), myapp, card,2);
					
					if(index==0||card.getIfspace().equals("1")) {
						hread_layout.addView(view);
					}else {
						RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		                params.setMargins(0, 20, 0, 0);
						hread_layout.addView(view, params);
					}
				}
				else if ("CARD012".equals(card.getCardkey())) {
					View view = DiscoverAddView.getInstance().addTopItem(getActivity(), myapp, card,2);
					
					if(index==0||card.getIfspace().equals("1")) {
						hread_layout.addView(view);
					}else {
						LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		                params.setMargins(0, 20, 0, 0);
						hread_layout.addView(view, params);
					}
				}
				else if ("CARD002".equals(card.getCardkey())) {// 轮播
					// The banner view is kept in a field so that a later rebuild or removeDview
					// knows to release DiscoverAddView image memory.
					bannerView = DiscoverAddView.getInstance().getAdvertisementView(getActivity(), myapp, card,2);
					if(index==0||card.getIfspace().equals("1")) {
						hread_layout.addView(bannerView);
					}else {
						LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		                params.setMargins(0, 20, 0, 0);
						hread_layout.addView(bannerView, params);
					}
				} else if ("CARD017".equals(card.getCardkey())) {// 四个宫格
					// FourCaseTypeCard, ProductCard and ProductBrandCard objects stay local, while
					// the grid, must-see, time-limit and multi-storey card objects are kept in
					// fields for the clearImgMemory calls in loadListHreadView and removeDview.
					FourCaseTypeCard fourCaseTypeCardclass = new FourCaseTypeCard(getActivity(), myapp);
					View fourCaseTypeCardView = fourCaseTypeCardclass.getFourCaseTypeCardView(card);
					if(index==0||card.getIfspace().equals("1")) {
						hread_layout.addView(fourCaseTypeCardView);
					}else {
						LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		                params.setMargins(0, 20, 0, 0);
						hread_layout.addView(fourCaseTypeCardView, params);
					}
				} else if ("CARD018".equals(card.getCardkey())) {// 商品推广
					ProductCard productCardclass = new ProductCard(getActivity(), myapp);
					View productCard = productCardclass.getProductCardView(card);
					if(index==0||card.getIfspace().equals("1")) {
						hread_layout.addView(productCard);
					}else {
						LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		                params.setMargins(0, 20, 0, 0);
						hread_layout.addView(productCard, params);
					}
				} else if ("CARD019".equals(card.getCardkey())) {// 品牌推荐
					ProductBrandCard productBrand = new ProductBrandCard(getActivity(), myapp);
					View productBrandCard = productBrand.getProductBrandCardView(card);
					if(index==0||card.getIfspace().equals("1")) {
						hread_layout.addView(productBrandCard);
					}else {
						LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		                params.setMargins(0, 20, 0, 0);
						hread_layout.addView(productBrandCard, params);
					}
				} else if ("CARD022".equals(card.getCardkey())) {// 宫格卡片
					// Only the last card of each kept type stays in its field; a second CARD022
					// card replaces the first object.
					cardclass = new GridCard(getActivity(), myapp);
					View gridCardView = cardclass.getGridCardView(card);
					if(index==0||card.getIfspace().equals("1")) {
						hread_layout.addView(gridCardView);
					}else {
						LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		                params.setMargins(0, 20, 0, 0);
						hread_layout.addView(gridCardView, params);
					}
				}else if ("CARD021".equals(card.getCardkey())) {// 每日必看卡片
					mustSeecardclass = new DailyMustSeeCard(getActivity(), myapp);
					View dailyMustSeeCardView = mustSeecardclass.getDailyMustSeeCardView(card);
					if(index==0||card.getIfspace().equals("1")) {
						hread_layout.addView(dailyMustSeeCardView);
					}else {
						LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		                params.setMargins(0, 20, 0, 0);
						hread_layout.addView(dailyMustSeeCardView, params);
					}
				} else if ("CARD020".equals(card.getCardkey())) {// 限时卡片
					salecardclass = new TimeLimitSaleCard(getActivity(), myapp);
					View timeLimitSaleCardView = salecardclass.getTimeLimitSaleCardView(card);
					if(index==0||card.getIfspace().equals("1")) {
						hread_layout.addView(timeLimitSaleCardView);
					}else {
						LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		                params.setMargins(0, 20, 0, 0);
						hread_layout.addView(timeLimitSaleCardView, params);
					}
				}else if ("CARD024".equals(card.getCardkey())) {// 活动专属布局
					View activitylayout = DiscoverAddView.getInstance().addActivityLayoutItem(getActivity(), myapp, card,2);
					if(index==0||card.getIfspace().equals("1")) {
						hread_layout.addView(activitylayout);
					}else {
						LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		                params.setMargins(0, 20, 0, 0);
						hread_layout.addView(activitylayout, params);
					}
				}else if ("CARD031".equals(card.getCardkey())) {//楼层 楼层头
					// CARD031 to CARD035 all go through the object from
					// MultiStoreyCard.getInstance, which is stored so the next rebuild can call
					// clearImgMemory on it.
					multiStoreyCard = MultiStoreyCard.getInstance();
					View headCardView = multiStoreyCard.addHeadStoreyCardView(mActivity,myapp,card);
					if(index==0||card.getIfspace().equals("1")) {
						hread_layout.addView(headCardView);
					}else {
						LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		                params.setMargins(0, 20, 0, 0);
						hread_layout.addView(headCardView, params);
					}
				}else if ("CARD032".equals(card.getCardkey())) {//楼层 楼层体 
					multiStoreyCard = MultiStoreyCard.getInstance();
					View bodyCardView = multiStoreyCard.addBodyStoreyCardView(mActivity,myapp,card);
					if(index==0||card.getIfspace().equals("1")) {
						hread_layout.addView(bodyCardView);
					}else {
						LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		                params.setMargins(0, 20, 0, 0);
						hread_layout.addView(bodyCardView, params);
					}
				}else if ("CARD033".equals(card.getCardkey())) {//横向2+1
					multiStoreyCard = MultiStoreyCard.getInstance();
					View towAOneCard = multiStoreyCard.addTowAOneCard(mActivity,myapp,card);
					if(index==0||card.getIfspace().equals("1")) {
						hread_layout.addView(towAOneCard);
					}else {
						LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		                params.setMargins(0, 20, 0, 0);
						hread_layout.addView(towAOneCard, params);
					}
				}else if ("CARD034".equals(card.getCardkey())) {//竖向1+2
					multiStoreyCard = MultiStoreyCard.getInstance();
					View threeVerticalCard = multiStoreyCard.addThreeVerticalCard(mActivity,myapp,card);
					if(index==0||card.getIfspace().equals("1")) {
						hread_layout.addView(threeVerticalCard);
					}else {
						LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		                params.setMargins(0, 20, 0, 0);
						hread_layout.addView(threeVerticalCard, params);
					}
				}else if ("CARD035".equals(card.getCardkey())) {//四宫格
					multiStoreyCard = MultiStoreyCard.getInstance();
					View fourGridCard = multiStoreyCard.addFourGridCard(mActivity,myapp,card);
					if(index==0||card.getIfspace().equals("1")) {
						hread_layout.addView(fourGridCard);
					}else {
						LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		                params.setMargins(0, 20, 0, 0);
						hread_layout.addView(fourGridCard, params);
					}
				}
			
			 index ++;		     
		}	
		// This ends the progress dialog shown by initViews or refreshAllView once the header is
		// built.
		if(mypDialog!=null)  mypDialog.dismiss();
		 fl_main.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化文字 数据
	 */
	private void initTextView() {
		// Both copies of the bar share indexes: 0 for the default sort, 1 for orderby 11, 2 for
		// the 4/5 toggle and 3 for uptime, so tapping either copy has the same effect.
		layout1.setOnClickListener(new MyOnClickListener(0));
		layout2.setOnClickListener(new MyOnClickListener(1));
		layout4.setOnClickListener(new MyOnClickListener(2));
		layout5.setOnClickListener(new MyOnClickListener(3));
		layout12.setOnClickListener(new MyOnClickListener(0));
		layout22.setOnClickListener(new MyOnClickListener(1));
		layout42.setOnClickListener(new MyOnClickListener(2));
		layout52.setOnClickListener(new MyOnClickListener(3));
	}
	/**
	 * Click handler for one sort tab; index selects the case in onClick.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;
		public MyOnClickListener(int i) {
			index = i;
		}

		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			// Every tab click, including one on the tab already selected, resets to page 1 and
			// empties plist before the reload that smooto starts.
			current_page = 1;
			plist.clear();
			switch (index) {
			case 0:
				currText.setTextColor(getResources().getColor(R.color.mainTC));
				text1.setTextColor(getResources().getColor(R.color.mainC));
				currText = text1;
				currText2.setTextColor(getResources().getColor(R.color.mainTC));
				text12.setTextColor(getResources().getColor(R.color.mainC));
				currText2 = text12;
				orderby = "9";
			    order = "desc";
				break;
			case 1:
				currText.setTextColor(getResources().getColor(R.color.mainTC));
				text2.setTextColor(getResources().getColor(R.color.mainC));
				currText = text2;
				currText2.setTextColor(getResources().getColor(R.color.mainTC));
				text22.setTextColor(getResources().getColor(R.color.mainC));
				currText2 = text22;
				orderby = "11";
			    order = "desc";
				break;
			case 2:
				currText.setTextColor(getResources().getColor(R.color.mainTC));
				text4.setTextColor(getResources().getColor(R.color.mainC));
				currText = text4;
				currText2.setTextColor(getResources().getColor(R.color.mainTC));
				text42.setTextColor(getResources().getColor(R.color.mainC));
				currText2 = text42;

				// 在 "4" 与 "5" 两种排序之间切换
				if(orderby.equals("5")||orderby.equals("4")) {
					// Worked sequence starting from orderby 9: the first tap gives 4 with order
					// asc and the up arrows, the second gives 5 with desc and the down arrows, and
					// the third returns to 4.
					if(orderby.equals("4")) {
						orderby = "5";
					} else {
						orderby = "4";
					}
				} else {
					orderby = "4";
				}
				order = orderby.equals("4") ? "asc" : "desc";
				if(order.equals("desc")){
					layout4up_icon.setVisibility(View.GONE);
					layout44up_icon.setVisibility(View.GONE);
					layout4_icon.setVisibility(View.VISIBLE);
					layout44_icon.setVisibility(View.VISIBLE);
				}else{
					layout4up_icon.setVisibility(View.VISIBLE);
					layout44up_icon.setVisibility(View.VISIBLE);
					layout4_icon.setVisibility(View.GONE);
					layout44_icon.setVisibility(View.GONE);
				}
				break;
			case 3:
				currText.setTextColor(getResources().getColor(R.color.mainTC));
				text5.setTextColor(getResources().getColor(R.color.mainC));
				currText = text5;
				currText2.setTextColor(getResources().getColor(R.color.mainTC));
				text52.setTextColor(getResources().getColor(R.color.mainC));
				currText2 = text52;
				// order keeps its previous value here; only orderby reaches the request.
				orderby = "uptime";
				break;
			default:
				break;
			}
			smooto();
		}
	}
	/**
	 * Starts the reload after a tab click. If a pull is already running, it is completed and the
	 * calling thread then sleeps 500ms; otherwise the grid is notified first so the cleared plist
	 * shows as empty. In both cases a pull-down refresh is then started on the grid.
	 */
	public void smooto() {
		try {
		if(sgridview.isPullRefreshing()){
			isloding = true;
			sgridview.onPullDownRefreshComplete();
			try {
				new Thread();
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}else{
			mAdapter.notifyDataSetChanged();
		}
		sgridview.doPullRefreshing(true, 0);
	} catch (Exception ex) {
		ex.printStackTrace();
	}
	}
	/**
	 *加入购物车
	 *
	 */
	public void addShoppingCart(String goodsids,String pids,String seckillid){
		try {
			// Stored for the animation end listener, which reads them when it builds the cart
			// request.
			goodsid = goodsids;
			pid = pids;
			seckill_id = seckillid;
			// Nothing is sent until mAnimation ends; the listener hides buyImg again.
			buyImg.setVisibility(View.VISIBLE);
		    buyImg.startAnimation(mAnimation);
	
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void closePopupWindow() {
	}
	
	public void openSearchView() {
		  Intent intent = new Intent(mActivity,
				  SaSaSearchMainActivity.class);
		  startActivity(intent);
	}
	/**
	 * The goods object goes in as the product extra; the empty bundle added afterwards contributes
	 * nothing.
	 */
	public void openProductDetaile(GoodsInfo pr) {
		Intent intent = new Intent(getActivity(), GoodsDetail.class);
	      Bundle bundle = new Bundle();
	      intent.putExtra("product", pr);
	      intent.putExtras(bundle);
	      startActivity(intent);
	}
	public void openNoticeView() {
		Intent intent = new Intent(getActivity(), SaSaMessageMainActivity.class);
		  Bundle bundle = new Bundle();
	      intent.putExtras(bundle);
	      startActivity(intent);
	}
	public void openEventsView() {
		Intent intent = new Intent(getActivity(), SaSaEventsActivity.class);
		  Bundle bundle = new Bundle();
	      intent.putExtras(bundle);
	      startActivity(intent);
	}
	 @Override
		public void onStop() {
			super.onStop();
			
		}
		
		 @Override
	 	public void onResume() {
	 		super.onResume();
	 		
	 	}
		
		 private void openLongin() {
			  Intent intent = new Intent();
		      intent.setClass(getActivity(), LoginMainActivity.class);
		      startActivity(intent);
		 }
		 private View bannerView;
		 /**
		  * Static, so a value set by removeDview is shared by every instance of this fragment.
		  */
		 public static boolean isStop = false;
		 /**
		  * Drops all header card views and releases the image memory of the kept banner, grid,
		  * must-see and time-limit objects, then sets isStop.
		  */
		 public void removeDview() {
			 try {
				 hread_layout.removeAllViews();
				 if(salecardclass!=null) {
					 salecardclass.clearImgMemory();
				 }
				 if(mustSeecardclass!=null) {
					 mustSeecardclass.clearImgMemory();
				 }
				 if(bannerView!=null) {
					 DiscoverAddView.getInstance().clearImgMemory();
				 }
				 if(cardclass!=null) {
					 cardclass.clearImgMemory();
				 }
				 isStop = true;
			 } catch (Exception ex) {
					ex.printStackTrace();
			 }
		 }
		 private GridCard cardclass;
		 private MultiStoreyCard multiStoreyCard;
		private DailyMustSeeCard mustSeecardclass;

		private TimeLimitSaleCard salecardclass;
		
		private static final String TAG = "SaSaHomePageFragment";
		 
}
