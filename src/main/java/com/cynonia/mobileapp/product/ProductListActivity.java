/*
 * Shows a paged product list loaded from the store API, which the user can sort and filter, plus a
 * header of suggested products when nothing matches. onCreate reads the launch mode ("loadtype")
 * and the extras that mode needs, then initStaggeredGridView wires the list and requests the first
 * page through AddItemToContainer. Scrolling, pull-to-refresh, sort-tab taps (MyOnClickListener
 * then smooto) and filter events from EventBus (onEventMainThread then smooto2) all rerun that
 * same request. They share current_page, orderby, fileterstr and the selection lists. Replies are
 * checked against requestSeq so only the newest request changes plist, and add-to-cart events are
 * handed to addShoppingCart.
 */
package com.cynonia.mobileapp.product;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.login.LoginMainActivity;
import com.cynonia.mobileapp.pullToRefreshList.PullToRefreshBase;
import com.cynonia.mobileapp.pullToRefreshList.PullToRefreshListView;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.adapter.ProductlistAdapter;
import com.cynonia.mobileapp.util.adapter.ProductlistTransverseAdapter;
import com.cynonia.mobileapp.util.dataobject.GoodsInfo;
import com.cynonia.mobileapp.util.dataobject.ProductInfo;
import com.cynonia.mobileapp.util.dataobject.ProductSearch;
import com.cynonia.mobileapp.util.dataobject.ProductTag;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.gosn.GsonUtils;
import com.cynonia.mobileapp.util.gridlist.PullToRefreshGridListView;
import com.cynonia.mobileapp.util.gridlist.StaggeredGridView;
import com.cynonia.mobileapp.util.http.TwitterRestClient;
import com.cynonia.mobileapp.util.search.ProductListSearchActivity;
import com.cynonia.mobileapp.util.search.SaSaSearchMainActivity;
import com.cynonia.mobileapp.util.storage.ApplicationUtil;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.json.JSONObject;
import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;

public class ProductListActivity extends SurveyFinalActivity {
	/**
	 * Sort code sent as the "orderby" parameter; the sort tabs switch it among "9", "11", "4"/"5"
	 * and "uptime", and onCreate may start it at "uptime".
	 */
	private String orderby="9";
	private String order="desc";
	/**
	 * Category ids read from the intent: the "classnew" mode sends cid as cat_id and the "class"
	 * mode sends ctid.
	 */
	private String cid;
	private String ctid;
	private TextView currText;
	private ImageView currItemIcon;
	private TextView foot_txt;
	private View footerView;
	private ProgressBar foot_pb;
	private TextView emp_txt;
	/**
	 * Launch mode from the intent; it decides which extras onCreate reads and which API method and
	 * parameters AddItemToContainer sends. It must be present, since equals is called on it
	 * directly.
	 */
	private String loadtype;
	/**
	 * One-based page number sent as nPage. Refresh, filter and sort changes reset it to 1, each
	 * load-more adds 1 before requesting, and a successful reply overwrites it with the server's
	 * cPage.
	 */
	private int current_page=1;
	private boolean isloding=false;
	/**
	 * Counter bumped once per list request; each response handler keeps the value it was issued
	 * with and ignores its reply if a newer request has been made since.
	 */
	private int requestSeq=0;
	/**
	 * Goods shown in the main list, held by mAdapter itself. A page-1 reply empties it first and
	 * later pages append to it.
	 */
	public List<GoodsInfo> plist = new ArrayList<GoodsInfo>(); 
	private String key;
	/**
	 * Suggested products shown in the not-found header through mLikeAdapter; filled only by
	 * getGuessLikeProduct.
	 */
	private List<ProductInfo> hmlist = new ArrayList<ProductInfo>();
	private ProductlistAdapter mLikeAdapter;
	/**
	 * Found inside the header that openChaiLikeProductList inflates, so it is null until that
	 * header exists.
	 */
	private LinearLayout like_layout;
	private ProductlistTransverseAdapter mAdapter;
	
	private String tag;
	@ViewInject(id=R.id.list_layout)LinearLayout list_rl;
	private String store;
	private String tabtype="dufel";
	/**
	 * Cleared when a reply shows the list has ended; the scroll listener requests more only while
	 * it is true.
	 */
	private boolean hasMoreData=true;
	
	/**
	 * Matches any markup tag from "<" to the next ">"; addShoppingCart uses it to strip markup
	 * from product names before saving them.
	 */
	private final String regEx_html = "<[^>]+>"; //定义html标签的正则表达式


	/**
	 * Sets the layout first so the injected views exist, registers for EventBus events (undone in
	 * onDestroy), reads the intent for the current loadtype, picks the initial sort tab, then
	 * builds the tabs and the list, which issues the first request.
	 */
	@SuppressLint("InflateParams") @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_list_view);
		EventBus.getDefault().register(this);
		
		// Reports this screen's page name together with the member id through ApplicationUtil.
		ApplicationUtil.setOmniturePageData(myapp.getMemberid(), "商品列表" );
		 
		// Hides the plain title bar and shows the search bar instead; tapping it calls
		// openSearView through the click attribute on search_result_layout.
		this.title_layout.setVisibility(View.GONE);
		this.search_result_layout.setVisibility(View.VISIBLE);
		Intent intent = null;
		intent = getIntent();
		loadtype = intent.getStringExtra("loadtype");
		// Each mode reads its own extras; search_txt shows the keyword, title or name, and later
		// feeds the "no results" message.
		if(loadtype.equals("search")){
			key=intent.getStringExtra("key");
			search_txt.setText(key);
			tag=intent.getStringExtra("tag");
		}else if(loadtype.equals("store")){
			String title = intent.getStringExtra("title");
			cid=intent.getStringExtra("topCategory");
			ctid=intent.getStringExtra("secondCategory");
			search_txt.setText(title);
			storeid=intent.getStringExtra("storeid");
			tag=intent.getStringExtra("tag");
		}else if(loadtype.equals("storeEfficacy")){
			storeid=intent.getStringExtra("storeid");
			key=intent.getStringExtra("key");
			search_txt.setText(key);
		}else if(loadtype.equals("storeSeries")){
			storeid=intent.getStringExtra("storeid");
			key=intent.getStringExtra("key");
			search_txt.setText(key);
		}else if(loadtype.equals("classnew")){
			cid=intent.getStringExtra("topCategory");
			String name=intent.getStringExtra("name");
			search_txt.setText(name);
		}else if(loadtype.equals("store_all")){
			key=intent.getStringExtra("key");
			search_txt.setText(key);
			storeid=intent.getStringExtra("storeid");
			// In "store_all" the key doubles as the store name, which fills in goods that arrive
			// without one.
			storename=key;
		}else if(loadtype.equals("store_cat")){
			String title = intent.getStringExtra("title");
			search_txt.setText(title);
			storeid=intent.getStringExtra("storeid");
			key=intent.getStringExtra("key");
			storename=intent.getStringExtra("storename");
		}else{
			cid=intent.getStringExtra("topCategory");
			ctid=intent.getStringExtra("secondCategory");
			String name=intent.getStringExtra("name");
			if(intent.hasExtra("storeid")){
				storeid=intent.getStringExtra("storeid");
			}
			if(intent.hasExtra("key")){
				key=intent.getStringExtra("key");
			}
			search_txt.setText(name);
		}
		// For the "type" mode with one particular key, the list starts sorted by "uptime" with the
		// fifth tab highlighted instead of the first.
		if(loadtype.equals("type")&&key.equals("新品上市")){
			orderby="uptime";
			currText = text5;
			text1.setTextColor(Color.parseColor("#444444"));
			text5.setTextColor(this.getResources().getColor(R.color.mainC));
		}else{
			currText = text1;
		}
		
		currItemIcon = layout1_icon;
		// The tabs are wired before the list, and initStaggeredGridView sends the first page
		// request with the orderby chosen just above.
		initTextView();
		initStaggeredGridView();
	}
	
		
	/**
	 * Back action: simply closes the screen.
	 */
	@Override
	public void openbreak(View v){
		this.finish();
	}
	 
	

	/**
	 * Frees the adapters' image memory, empties and nulls the list, filter and selection
	 * collections, clears input-method references to this activity and swaps in an empty layout.
	 * Because the collections are nulled, nothing may use them afterward; unregistering from
	 * EventBus below stops further onEventMainThread calls.
	 */
	@Override public void onDestroy() {
		super.onDestroy();
		if(mAdapter!=null){
			mAdapter.clearImgMemory(); //清除内存 
		}
		if(mLikeAdapter!=null){
			mLikeAdapter.clearImgMemory(); //清除内存 
		}
		plist.clear();
		hmlist.clear();
		selectClass.clear();
		selectClass=null;
		selectPrice.clear();
		selectPrice=null;
		selectBrand.clear();
		selectBrand=null;
		selectDiscount.clear();
		selectDiscount=null;
		selectTag.clear();
		selectTag=null;
		selectEffect.clear();
		selectEffect=null;
		selectDynamic.clear();
		selectDynamic=null;
		filetermap.clear();
		filetermap=null;
		fileterdata.clear();
		fileterdata=null;

		// Run while this activity's views are still attached, before the content is replaced by
		// the empty layout.
		fixInputMethodManagerLeak(this);
		this.setContentView(R.layout.view_null);
		EventBus.getDefault().unregister(this);
		System.gc();
	}
	
	
	 /**
	  * Uses reflection to read the named private fields of the InputMethodManager, and sets to
	  * null each one that holds a View created with destContext. A null context or a missing
	  * service returns at once. A field that cannot be found or read throws, is logged, and the
	  * loop moves on to the next name.
	  */
	 public void fixInputMethodManagerLeak(Context destContext) {
		 if( destContext == null ) {
		  return;
		}

		 @SuppressWarnings("static-access")		 
		InputMethodManager imm = (InputMethodManager) destContext.getSystemService(destContext.INPUT_METHOD_SERVICE);
		if( imm == null ){
			return;
		}
		// Field names looked up by reflection; on a platform without one of them, getDeclaredField
		// throws NoSuchFieldException, which the catch below logs.
		String [] arr = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
		Field f = null;
		Object obj_get = null;
		for(int i = 0;i< arr.length ;i++) {
			String param = arr[i];
			try{
				f = imm.getClass().getDeclaredField(param);
				if(f.isAccessible() == false){
					f.setAccessible(true);
				}
				obj_get = f.get(imm);
				if( obj_get != null && obj_get instanceof View) {
					View v_get = (View) obj_get;
					// Only views whose context is exactly destContext are cleared; the first view
					// belonging to another context ends the whole loop, so later names are not
					// checked.
					if(v_get.getContext() == destContext) {
						 f.set(imm, null);
					 } else {
						 // 不是想要释放的，biu~~ 逃过一劫~
						 break;
					}                      
				 }
			 } catch(Throwable t) {
				 t.printStackTrace();
			}
		}    
	 }
	 
	 
	 
	 /**
	  * EventBus delivers each ProductSearchEvent here on the main thread, and the event's tag
	  * picks the action. A filter tag replaces one selection, writes or removes one key in
	  * filetermap, turns the whole map into JSON in fileterstr, and reloads page 1 through
	  * smooto2. The cart tags call addShoppingCart or show a message.
	  */
	 public void onEventMainThread(Event.ProductSearchEvent event) {
		 String tag = event.getTag();
		 if(tag.equals("classify")){
			 // Keeps the event's own list as the class selection; openFilterView later passes it
			 // back to the filter screen.
			 selectClass=event.getKeylist();
			 // Joins the keys with commas and skips items whose key is null or empty; for example,
			 // keys "a" and "b" give "a,b". Classify and brand join keys, while effect, discount,
			 // tag and dynamic join labels.
			 StringBuffer sb = new StringBuffer();
			 for(int i=0;i<selectClass.size();i++){
				 ProductSearch item = selectClass.get(i);
				 if(item.getKey()==null||item.getKey().equals("")){ continue; }
				 if(i==0){
					 sb.append(item.getKey());
				 }else{
					 sb.append(","+item.getKey());
				 }
			 }
			 // An empty join removes the "type" key, so the filter JSON leaves it out instead of
			 // sending an empty value.
			 if(!sb.toString().equals("")){
				 filetermap.put("type", sb.toString());
			 }else{
				 filetermap.remove("type");
			 }
			 // The json-lib JSONObject is built from the whole map, so fileterstr always carries
			 // every active filter, for example {"type":"a,b","store":"x"}, and not only the one
			 // just changed.
			 JSONObject job =new JSONObject(filetermap);
			 fileterstr = job.toString();
			 // Kept only so openFilterView can hand the current class choice back to the filter
			 // screen.
			 filterclass=sb.toString();
			 smooto2();
		 }else if(tag.equals("price")){
			 selectPrice=event.getKeylist();
			 // Only the first item is read, so the price event must carry at least one item;
			 // get(0) on an empty list throws.
			 ProductSearch item =selectPrice.get(0);
			 String minprice = item.getMinPrice();
			 String maxprice = item.getMaxPrice();
			 filterpricemin=minprice;
			 filterpricemax=maxprice;
			 Map<String,String> map = new HashMap<String,String>();
			 map.put("sprice", String.valueOf(minprice));
			 map.put("eprice", String.valueOf(maxprice));
			 // The price filter stays only when both bounds are non-empty; for example, sprice
			 // "100" with eprice "" removes "price" from the map.
			 if(!filterpricemin.equals("")&&!filterpricemax.equals("")){
				 filetermap.put("price",map);
			 }else{
				 filetermap.remove("price");
			 }
			 JSONObject job =new JSONObject(filetermap);
			 fileterstr = job.toString();
			 smooto2();
		 }else if(tag.equals("brand")){
			 // Brand keys are sent under the server key "store".
			 selectBrand=event.getKeylist();
			 StringBuffer sb = new StringBuffer();
			 for(int i=0;i<selectBrand.size();i++){
				 ProductSearch item = selectBrand.get(i);
				 if(item.getKey()==null||item.getKey().equals("")){ continue; }
				 if(i==0){
					 sb.append(item.getKey());
				 }else{
					 sb.append(","+item.getKey());
				 }
			 }
			 if(!sb.toString().equals("")){
				 filetermap.put("store", sb.toString());
			 }else{
				 filetermap.remove("store");
			 }
			 JSONObject job =new JSONObject(filetermap);
			 fileterstr = job.toString();
			 filterbrand=sb.toString();
			 smooto2();
		 }else if(tag.equals("effect")){
			 // Effect labels, not keys, are sent under "effect".
			 selectEffect=event.getKeylist();
			 StringBuffer sb = new StringBuffer();
			 for(int i=0;i<selectEffect.size();i++){
				 ProductSearch item = selectEffect.get(i);
				 if(item.getKey()==null||item.getKey().equals("")){ continue; }
				 if(i==0){
					 sb.append(item.getLable());
				 }else{
					 sb.append(","+item.getLable());
				 }
			 }
			 if(!sb.toString().equals("")){
				 filetermap.put("effect", sb.toString());
			 }else{
				 filetermap.remove("effect");
			 }
			 JSONObject job =new JSONObject(filetermap);
			 fileterstr = job.toString();
			 smooto2();
		 }else if(tag.equals("discount")){
			 // Discount labels are sent under "sales".
			 selectDiscount=event.getKeylist();
			 StringBuffer sb = new StringBuffer();
			 for(int i=0;i<selectDiscount.size();i++){
				 ProductSearch item = selectDiscount.get(i);
				 if(item.getKey()==null||item.getKey().equals("")){ continue; }
				 if(i==0){
					 sb.append(item.getLable());
				 }else{
					 sb.append(","+item.getLable());
				 }
			 }
			 if(!sb.toString().equals("")){
				 filetermap.put("sales", sb.toString());
			 }else{
				 filetermap.remove("sales");
			 }
			 JSONObject job =new JSONObject(filetermap);
			 fileterstr = job.toString();
			 smooto2();
		 }else if(tag.equals("tag")){
			 // Tag labels are sent under "lable".
			 selectTag=event.getKeylist();
			 StringBuffer sb = new StringBuffer();
			 for(int i=0;i<selectTag.size();i++){
				 ProductSearch item = selectTag.get(i);
				 if(item.getKey()==null||item.getKey().equals("")){ continue; }
				 if(i==0){
					 sb.append(item.getLable());
				 }else{
					 sb.append(","+item.getLable());
				 }
			 }
			 if(!sb.toString().equals("")){
				 filetermap.put("lable", sb.toString());
			 }else{
				 filetermap.remove("lable");
			 }
			 JSONObject job =new JSONObject(filetermap);
			 fileterstr = job.toString();
			 smooto2();
		 }else if(tag.equals("dynamic")){
			 // The index names one of several dynamic filter groups, and both lists grow to cover
			 // it. For example, with 1 group and index 2, two empty groups and two "" entries are
			 // added, so each list has 3 entries before index 2 is filled.
			 int index = event.getIndex();
			 if(selectDynamic.size()<index+1){
				 for(int j=selectDynamic.size();j<index+1;j++){
					 ArrayList<ProductSearch> pdlist = new ArrayList<ProductSearch>();
					 selectDynamic.add(pdlist);
					 fileterdata.add("");
				 }
			 }
			 ArrayList<ProductSearch> dlist = selectDynamic.get(index);
			 // Emptied in place so selectDynamic keeps holding the same list object at this index.
			 dlist.removeAll(dlist);
			 dlist.addAll(event.getKeylist());
			 StringBuffer sb = new StringBuffer();
			 for(int i=0;i<dlist.size();i++){
				 ProductSearch item = dlist.get(i);
				 if(item.getKey()==null||item.getKey().equals("")){ continue; }
				 if(i==0){
					 sb.append(item.getLable());
				 }else{
					 sb.append(","+item.getLable());
				 }
			 }
			 // fileterdata holds one comma-joined label string per group, and groups never chosen
			 // stay "", so the whole list goes under "crowd" with empty strings in their places.
			 fileterdata.set(index, sb.toString());
			 filetermap.put("crowd", fileterdata);
			 JSONObject job =new JSONObject(filetermap);
			 fileterstr = job.toString();
			 smooto2();
		 }else if(tag.equals("resetFilterContent")){
			 // Selections are emptied in place, so references passed out earlier see the reset.
			 // The map is cleared and fileterstr is set to null so the next request carries no
			 // filter JSON.
			 if(selectClass!=null){selectClass.removeAll(selectClass);}
			 if(selectPrice!=null){selectPrice.removeAll(selectPrice);}
			 if(selectBrand!=null){selectBrand.removeAll(selectBrand);}
			 if(selectDiscount!=null){selectDiscount.removeAll(selectDiscount);}
			 if(selectTag!=null){selectTag.removeAll(selectTag);}
			 if(selectEffect!=null){selectEffect.removeAll(selectEffect);}
			 if(selectDynamic!=null){
				 for(int i=0;i<selectDynamic.size();i++){
					 ArrayList<ProductSearch> dlist = selectDynamic.get(i);
					 dlist.removeAll(dlist);
				 }
			 }
			 filetermap.clear();
			 fileterstr=null;
			 smooto2();
		 }else if(tag.equals("addShoppingCart")){
			 // Forwards the event's goods id, product id, seckill id and item to addShoppingCart,
			 // which decides between the local cart and the server.
			 String goodsid = event.getGoodsid();
			 String ecproductid = event.getEcproductid();
			 String seckillid = event.getSeckillid();
			 ProductInfo item= event.getItem();
			 addShoppingCart(goodsid,ecproductid,seckillid,item);
		 }else if(tag.equals("addShoppingCartNoStock")){
			 // Out-of-stock items only produce a message; no cart state changes.
			 makeText("该商品已经没有库存");
		 }
	 }
	
	
	/**
	 * Sets up the pull-to-refresh list: footer, adapter, scroll, refresh, last-item, item-click
	 * and back-to-top listeners, and the first page request. Any exception is only logged, which
	 * would leave the list partly wired.
	 */
	@SuppressLint("NewApi")
	public void initStaggeredGridView(){
		try{
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			button_top=(ImageView) this.findViewById(R.id.button_top);
			sgridview=(PullToRefreshListView) this.findViewById(R.id.grid_view);
			// The footer is added before setAdapter, since older Android versions only accept
			// footers added before the adapter is set.
			footerView = inflater.inflate(R.layout.layout_loading_footer, null);
	       	sgridview.getRefreshableView().addFooterView(footerView);
	       	
			foot_pb= (ProgressBar) footerView.findViewById(R.id.foot_pb);
			foot_txt= (TextView) footerView.findViewById(R.id.foot_txt);
			// Hidden until a load-more request starts.
			footerView.setVisibility(View.GONE);
			 // The adapter is bound to plist itself, so every add or clear in the reply handler
			 // appears after notifyDataSetChanged.
			 mAdapter = new ProductlistTransverseAdapter(getApplication(), plist, null, R.layout.product_transverse_item);
			sgridview.getRefreshableView().setAdapter(mAdapter);
			sgridview.getRefreshableView().setSmoothScrollbarEnabled(true);
			sgridview.setSelected(true);
			
			// First request, with current_page still 1.
			AddItemToContainer(tabtype,store);
			
			// The image loader pauses during scroll and fling (both flags true), and every event
			// is still forwarded to the inner listener below.
			sgridview.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView absListView, int scrollState) {
					// Any new scroll gesture clears the guard so one more page can be requested;
					// while the list is idle the flag stays as it is.
					if (scrollState != SCROLL_STATE_IDLE) {
						mHasRequestedMore = false;
					}
				}

				@Override
				public void onScroll(AbsListView view, int scrollPosition, int visibleItemCount, int totalItemCount) {
					// Asks for the next page once the last visible row reaches the total row
					// count; for example, first row 14, 7 visible and 21 rows in total gives 21 ≥
					// 21, so page 2 is requested.
					if (!mHasRequestedMore && plist.size()>0) {
						int lastInScreen = scrollPosition + visibleItemCount;
						if (lastInScreen >= totalItemCount&&hasMoreData) {
							if(footerView.getVisibility()==View.GONE){
								footerView.setVisibility(View.VISIBLE);
							}
							mHasRequestedMore = true;
							current_page++;
							AddItemToContainer(tabtype,store);
						}
					}
					// The back-to-top button shows once the last visible position passes 20; for
					// example, 15 + 6 = 21 shows it and 10 + 6 = 16 hides it.
					if(scrollPosition+visibleItemCount>20){
						if(button_top.getVisibility()!=View.VISIBLE){
							button_top.setVisibility(View.VISIBLE);
						}
					}else{
						if(button_top.getVisibility()!=View.GONE){
							button_top.setVisibility(View.GONE);
						}
					}
				}
			
			}));
			// A pull-down reload starts again from page 1, and the page-1 reply clears plist
			// before adding.
			sgridview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
		           @Override
		           public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		        	   current_page=1;
		        	   AddItemToContainer(tabtype,store);
		           }
		    });
			 // 监听是否滑到最后的一条listview的item。
	        sgridview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
	            @Override
	            public void onLastItemVisible() {
	            	// Shares the guard with the scroll listener, so whichever of the two fires
	            	// first makes the single request for this page.
	            	if(mHasRequestedMore){ return; }
	            	// A size that is a multiple of 20 means the last page came back full and
	            	// another may exist; for example, 40 goods request page 3, while 35 only hide
	            	// the footer.
	            	if(plist.size()>0 && plist.size()%20 == 0){
	            		footerView.setVisibility(View.VISIBLE);
	            		mHasRequestedMore = true;
	            		current_page++;
	            		AddItemToContainer(tabtype,store);
	            	}else{
	            		footerView.setVisibility(View.GONE);
	            	}
	            }
	        });
			//点击商品打开详情
			sgridview.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Row positions run one ahead of plist (position 1 shows plist item 0), and
					// positions past the end, such as the footer, are ignored.
					if(position-1<plist.size()){
						GoodsInfo pr=plist.get(position-1);
						openProductDetaile(pr);
					} 
						
				}
			});
			
			button_top.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					sgridview.getRefreshableView().setSelection(0);//跳到第一项
				}
			});
			
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
	 }

	/**
	 * Maps the four sort tabs to indexes 0 to 3; layout4 is index 2 and layout5 is index 3.
	 */
	private void initTextView(){
		layout1.setOnClickListener(new MyOnClickListener(0));
		layout2.setOnClickListener(new MyOnClickListener(1));
		layout4.setOnClickListener(new MyOnClickListener(2));
		layout5.setOnClickListener(new MyOnClickListener(3));
	}

	@SuppressWarnings("static-access")
	public void smooto(){
		if(sgridview.isRefreshing()){
			isloding=true;
			sgridview.onRefreshComplete();
			try {
				Thread thread =new Thread();
				thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}else{
			sgridview.getRefreshableView().setSelection(0);//跳到第一项
			mAdapter.notifyDataSetChanged();
		}
		sgridview.setRefreshing(true);
	}
	
	/**
	 * Reloads page 1 with the current filters directly, without the pull-to-refresh animation; the
	 * reply replaces plist.
	 */
	public void smooto2(){
		  current_page=1;
		AddItemToContainer(tabtype,store);
	}
	
	

	/**
	 * Builds and posts one page request from loadtype, current_page, orderby and fileterstr, then
	 * applies the reply to plist, the footer and the empty view. Only the reply to the newest
	 * request changes the list.
	 */
	private void AddItemToContainer(String type,String store) {
		try {
			// The host comes from myapp, and every list request goes to this one endpoint; the
			// method parameter selects the operation.
			String url = "http://"+myapp.getEcstorebbcip()+"/index.php/openapi/cellphone/api";
			RequestParams params = new RequestParams();
			// The store modes search inside one store by store_id, "store_cat" lists a store
			// category using key as custom_cat_id, and every other mode searches all goods.
			if(loadtype.equals("store_all")||loadtype.equals("store")||loadtype.equals("storeEfficacy")||loadtype.equals("storeSeries")){
				params.put("method","shop.goods.search.get");
				params.put("store_id", storeid);
			}else if(loadtype.equals("store_cat")){
				params.put("method","shop.getgoodsbycat");
				params.put("store_id", storeid);
				params.put("custom_cat_id", key);
				
			}else{
				params.put("method","goods.search.get");
			}
			// The page size of 20 is what the % 20 checks in the reply handler and the last-item
			// listener rely on to guess whether more pages exist.
			params.put("pagelimit", 20);
			params.put("nPage",String.valueOf(current_page));
			params.put("orderby", orderby);
			params.put("picSize", "CS");
			// Only "class" (ctid), "classnew" (cid) and the keyword modes send a category or key;
			// "store" and "store_all" send neither, even when cid and ctid were read.
			if(loadtype.equals("class")){
				params.put("cat_id", ctid);
			}else if(loadtype.equals("classnew")){
				params.put("cat_id", cid);
			}else if("search".equals(loadtype)||"storeEfficacy".equals(loadtype)||"storeSeries".equals(loadtype)) {
				params.put("key", key);
			}
			// Null until the first filter event, and again after a reset.
			params.put("filter", fileterstr);
			
			// Captured by the handler below so its reply can be matched against requestSeq when it
			// arrives.
			final int seq=++requestSeq;
			TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
				private String totalPage;
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwables) {
					// Every failure, whatever its sequence, ends the refresh animation, hides the
					// footer and shows a retry message; plist is left unchanged, and current_page
					// keeps any increment already made.
					sgridview.onRefreshComplete();
					footerView.setVisibility(View.GONE);
					makeText("加载失败，请稍后重试");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					try {
						// For example, two quick sort taps issue requests 5 and 6; if reply 5
						// arrives after request 6 was sent, it only ends the refresh and leaves
						// plist alone.
						if(seq==requestSeq){
							// A page-1 reply replaces the list and later pages append, so the
							// clear happens before any parsing.
							if(current_page==1 && plist!=null){
								plist.clear();
							}
							
							isloding=false;
							org.json.JSONObject job =  new org.json.JSONObject(responseString);
							// The value is not used, but a reply without "msg" makes getString
							// throw JSONException, which ends this handler in the catch below.
							job.getString("msg");
							boolean status = job.getBoolean("success");
							if(status) { //成功
								if(job.has("result") && !job.isNull("result")){
									org.json.JSONObject result = job.getJSONObject("result");
									if(result.has("page") && !result.isNull("page")){
										org.json.JSONObject page = result.getJSONObject("page");
										// The server's cPage overwrites current_page, so the next
										// load-more counts from the page the server says it
										// returned.
										totalPage = page.getString("tPage");
										current_page =  Integer.parseInt(page.getString("cPage"));
									}
									if(result.has("data") && !result.isNull("data")){
										JSONArray dataArray =  result.getJSONArray("data");
										
										if(dataArray!=null&&dataArray.length()>0){
											for(int i=0;i<dataArray.length();i++){
												org.json.JSONObject cjob =  dataArray.getJSONObject(i);
												// Each element is parsed by Gson into a GoodsInfo;
												// an item with no store name takes storename, which
												// only the "store_all" and "store_cat" modes set.
												GoodsInfo pinfo= GsonUtils.fromJson(cjob.toString(),GoodsInfo.class);
												String storeName = pinfo.getStore_name();
												if(storeName==null){
													storeName=ProductListActivity.this.storename;
												}
												pinfo.setStore_name(storeName);
													plist.add(pinfo);
											}
											mAdapter.notifyDataSetChanged();
											
											// The end is guessed from the total count; for
											// example, pages of 20 + 20 + 13 give 53 % 20 = 13, so
											// loading stops. A total that is an exact multiple of
											// 20 allows one more request, which then returns no
											// data and takes the else branch.
											if(plist.size()%20 != 0){
												foot_pb.setVisibility(View.GONE);
												foot_txt.setText("没有更多内容了哦");
												hasMoreData=false;
											}else{
												foot_pb.setVisibility(View.VISIBLE);
												foot_txt.setText(getString(R.string.map_lable_11));
											}
											// A non-empty page always shows the list and hides the
											// empty view.
											if(emp_layout.getVisibility()==View.VISIBLE){
												emp_layout.setVisibility(View.GONE);
											}
											if(list_rl.getVisibility()==View.GONE){
												list_rl.setVisibility(View.VISIBLE);
											}
										}else{
											// An empty first page switches to the empty view and
											// shows the not-found header, using the text in
											// search_txt as the missing keyword.
											if(plist.size()==0){
												foot_pb.setVisibility(View.GONE);
												foot_txt.setText("没有更多内容了哦");
												hasMoreData=false;
												if(emp_layout.getVisibility()==View.GONE){
													emp_layout.setVisibility(View.VISIBLE);
												}
												if(list_rl.getVisibility()==View.VISIBLE){
													list_rl.setVisibility(View.GONE);
												}
												openChaiLikeProductList("<font color='#bab9b9' size='16px'>抱歉，没有 </font>"+"<font color='#312b2b' size='16px'>"+search_txt.getText().toString()+"</font>"+"<font color='#bab9b9' size='16px'> 的搜索结果</font>");
											}else{
												foot_pb.setVisibility(View.GONE);
												foot_txt.setText("没有更多内容了哦");
												hasMoreData=false;
											}
											
										}
										sgridview.onRefreshComplete();
									}
								}
							}
							
						}else{
							// A stale reply is ignored apart from ending the refresh animation.
							isloding=false;
							sgridview.onRefreshComplete();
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
      * Posts the profile and business ids to the suggestions endpoint (the session id goes in the
      * URL path) and expects a JSON array of ProductInfo, which is appended to hmlist. It uses
      * like_layout and mLikeAdapter, so it must run only after openChaiLikeProductList has created
      * them. Failures are ignored.
      */
     private void getGuessLikeProduct() {
    	 try{
    		 String url = "http://" + myapp.getIpaddress() + "/customize/control/getGuessLikeProduct;jsessionid="+myapp.getSessionId();
    		 RequestParams params = new RequestParams();
    		 params.put("pfid", myapp.getPfprofileId());
    		 params.put("businessid", myapp.getBusinessid());
    		 TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
    			 @Override
    			 public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
    			 }
    			 @Override
    			 public void onSuccess(int statusCode, Header[] headers, String responseString) {
    				 try {
    					 JSONArray arr = new JSONArray(responseString);
    					 int size = arr.length();
    					 if (arr != null && size > 0) {
    						 // The suggestion block appears only when at least one product
    						 // arrives; an empty array hides it.
    						 if(like_layout.getVisibility() == View.GONE){ 
    							 like_layout.setVisibility(View.VISIBLE); 
    						 }
    						 for (int i = 0; i < size; i++) {
    							 org.json.JSONObject cjob =  arr.getJSONObject(i);
    							 ProductInfo pinfo= GsonUtils.fromJson(cjob.toString(),ProductInfo.class);
    							 String storeName = pinfo.getStoreName();
    							 if(pinfo.getProducttagtype()!=null && pinfo.getProducttagtype().size()>0){
    								 for(int k=0;k<pinfo.getProducttagtype().size();k++){
    									 ProductTag ptag = pinfo.getProducttagtype().get(k);
    									 // Products carrying a "goods" tag with one particular tag
    									 // name get their store name wrapped in font markup with a
    									 // bracketed label in front. addShoppingCart strips this
    									 // again.
    									 if(ptag.getTagtype()!=null&&ptag.getTagtype().equals("goods")&&ptag.getProducttagname()!=null&&ptag.getProducttagname().equals("独家发售")){
    										storeName= "<font color='#c69a62' size='14xp'>[独家]</font><font color='#444444' size='14xp'>  "+pinfo.getStoreName()+"</font>";
    									 }
    								}
    							 }
    							 pinfo.setStoreName(storeName);
    							 hmlist.add(pinfo);
    						 }
    						 mLikeAdapter.notifyDataSetChanged();
    					 } else{ like_layout.setVisibility(View.GONE); }
    					 mLikeAdapter.notifyDataSetChanged();
    				 }catch(JSONException e){
    					 e.printStackTrace(); 
    				 }
    			 }
    		 });
    	 }catch(Exception ex){
        	 ex.printStackTrace();  
    	 }
     }


	/**
	 * When isLogin() returns false, ordinary items are merged into two JSON arrays in local
	 * storage and a "localrefreshShoppingCart" event is posted, while seckill items open the login
	 * screen instead. When it returns true, the item is posted to the server, and a
	 * "refreshShoppingCart" event follows a "succ" reply. Any exception is only logged.
	 */
	public void addShoppingCart(String goodsid,String pid,String seckillid,ProductInfo item){
    	 try{
    		 if(!isLogin()){
    			 if(seckillid==null||seckillid.equals("")){
    				 org.json.JSONObject job = new org.json.JSONObject();
    				 job.put("memberid", myapp.getMemberid());
    				 job.put("accesstoken", myapp.getAccesstoken());
    				 job.put("goodsid", goodsid); 
    				 job.put("productid", pid);  
    				 job.put("number", "1");
    				 job.put("type", "goods");
    				 job.put("adjunct", "");
    				 // org.json drops a key whose value is null, so a null seckillid leaves
    				 // "seckill_id" out, while an empty one stores "".
    				 job.put("seckill_id",seckillid);
    				 
    				 JSONArray jarry = null;
    				 // An empty string means no saved request list yet, and the else branch below
    				 // starts a new one-element array.
    				 String str = share.getString("addShoppingCartParameter", "");
    				 String jbstr="";
    				 if(!str.equals("")){
    					 jarry = new JSONArray(str);
    					 boolean b=false;
    					 // An entry with the same goodsid has its number raised by one instead of
    					 // gaining a duplicate; for example, "2" becomes "3". A non-numeric stored
    					 // number throws and is caught by the outer catch.
    					 for(int j=0;j<jarry.length();j++){
    						 org.json.JSONObject cjob =  jarry.getJSONObject(j);
    						 Object id = cjob.get("goodsid");
    						 if(id.equals(goodsid)){
    							 String numb = cjob.getString("number");
    							 int num = Integer.valueOf(numb).intValue()+1;
								 cjob.put("number",String.valueOf(num)); 
    							 b=true;
    							break;
    						 }
    					 }
    					 if(!b){
    						 jarry.put(job);
    					 }
    					 jbstr = jarry.toString();
    					 saveSharedPerferences("addShoppingCartParameter", jbstr);
    				 }else{
    					 jarry = new JSONArray();
    					 jarry.put(job);
    					 jbstr = jarry.toString();
    					 saveSharedPerferences("addShoppingCartParameter", jbstr);
    				 }

    				 
    				 
    				 // Removes markup tags and the bracketed label from the combined name, then
    				 // trims it. For example, the marked-up store name "[label]  Shop" plus the
    				 // name "Cream" becomes "[label]  ShopCream" after tag removal and "ShopCream"
    				 // once the label is removed and the ends are trimmed.
    				 String pname = item.getStoreName()+item.getName();
    				 Pattern p_html=Pattern.compile(regEx_html,Pattern.CASE_INSENSITIVE); 
    					Matcher m_html=p_html.matcher(pname); 
    					pname=m_html.replaceAll(""); //过滤html标签
    					pname=pname.replaceAll("\\[独家\\]", "");
    					pname=pname.trim();
    					
    				 org.json.JSONObject job2 = new org.json.JSONObject();
    				 job2.put("type", "goods"); 
	    			 job2.put("title", "商品"); 
	    			 job2.put("pname", pname);
	    			 job2.put("productId", item.getGoodsid());
	    			 job2.put("pid", item.getId());
	    			 job2.put("spec","");
	    			 job2.put("num", "1");  
	    			 job2.put("price", item.getPrice());
	    			 job2.put("imgurl", item.getImg());  
	    			 job2.put("stockNum", "36");
	    			 job2.put("groupid","");
	    			 
	    			 JSONArray jarry2 = null;
    				 String str2 = share.getString("shoppingCartDatas", "");
    				 String jbstr2="";
    				 if(!str2.equals("")){
    					 jarry2 = new JSONArray(str2);
    					 boolean b=false;
    					 for(int j=0;j<jarry2.length();j++){
    						 org.json.JSONObject cjob =  jarry2.getJSONObject(j);
    						 Object id = cjob.get("productId");
    						 // Display entries are matched by productId, which holds
    						 // item.getGoodsid(); a match raises "num" by one and skips adding
    						 // job2.
    						 if(id.equals(item.getGoodsid())){
    							 String numb = cjob.getString("num");
    							 int num = Integer.valueOf(numb).intValue()+1;
								 cjob.put("num",String.valueOf(num)); 
    							 b=true;
    							break;
    						 }
    					 }
    					 if(!b){
    						 jarry2.put(job2);
    					 }
    					 jbstr2 = jarry2.toString();
    					 saveSharedPerferences("shoppingCartDatas", jbstr2);
    				 }else{
    					 jarry2 = new JSONArray();
    					 jarry2.put(job2);
    					 jbstr2 = jarry2.toString();
    					 saveSharedPerferences("shoppingCartDatas", jbstr2);
    				 }
    				 

    				 // Tells listening cart screens to reload from local storage.
    				 Event.ShoppingCartEvent event=new Event.ShoppingCartEvent();
    				 event.setTag("localrefreshShoppingCart");
    				 EventBus.getDefault().post(event);
    				 makeText("已放入购物车");
    			 }else{
					 // A seckill item in this branch is not stored; the user is sent to the login
					 // screen.
					 Intent intent = new Intent();
					 intent.setClass(this,LoginMainActivity.class);
					 startActivity(intent);
    			 }
    		 }else{
 	    		showProgressDialog(false);
		    	String url = "http://"+myapp.getIpaddress()+"/customize/control/addEcSaSaCart;jsessionid="+myapp.getSessionId();
		    	 RequestParams params = new RequestParams();
		    	params.put("memberid",myapp.getMemberid() );
		    	params.put("accesstoken",myapp.getAccesstoken());
		    	params.put("goodsid",goodsid);
		    	params.put("productid",pid);
		    	params.put("number","1");
		    	// A non-empty seckill id switches the cart type to "seckill"; a null or empty id
		    	// means "goods".
		    	if(seckillid!=null&&!seckillid.equals("")){
		    		params.put("type","seckill");
		    	}else{
		    		params.put("type","goods");
		    	}
		    	params.put("adjunct","");
		    	params.put("seckill_id",seckillid);
	    			TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
	    				@Override
	    				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwables) {
	    					
	    				}

	    				@Override
	    				public void onSuccess(int statusCode, Header[] headers, String responseString) {
	    					try {
				    			org.json.JSONObject	job = new org.json.JSONObject(responseString);
				    			String msg= job.getString("msg");
				    			// Only a msg of exactly "succ" counts as success; any other value
				    			// shows the failure message.
				    			if(!msg.equals("succ")){
				    				makeText("放入购物车失败");
				    			}else{
				    				makeText("已添加到购物车");
				    				Event.ShoppingCartEvent event=new Event.ShoppingCartEvent();
				    				event.setTag("refreshShoppingCart");
				    				EventBus.getDefault().post(event);
				    			}
				    			if(mypDialog!=null){
				    				mypDialog.dismiss();
				    			}
				    		   } catch (JSONException e) {
				    				makeText("保存失败");
				    			e.printStackTrace();
			    			} finally {
				    			if(mypDialog!=null){
				    				mypDialog.dismiss();
				    			}
				    		}
			    		}
	    			});
    		 }

    	 }catch(Exception ex){
        	 ex.printStackTrace();
    	 }
     }

     
     /**
      * On the first call, builds the not-found header inside gridview (a separate staggered grid,
      * not the main list), attaches the suggestion adapter and refresh listeners, and fetches
      * suggestions. A non-null emp_txt marks the header as already built, so later calls only
      * replace the HTML message.
      */
     public void openChaiLikeProductList(String msg){
    	 try{
    		 if(emp_txt!=null){
    			 emp_txt.setText(Html.fromHtml(msg));
    			 return;
    		 }
    		 View hreadview = View.inflate(this, R.layout.product_list_not_found_hread, null);
              emp_txt=(TextView)hreadview.findViewById(R.id.emp_txt);
	          like_layout=(LinearLayout)hreadview.findViewById(R.id.like_layout);
	          emp_txt.setText(Html.fromHtml(msg));
              // The header is added before the adapter is set, in the same order as the main
              // list's footer.
              gridview.getRefreshableView().addHeaderView(hreadview);
              mLikeAdapter = new ProductlistAdapter(getApplication(), hmlist, null, R.layout.product_item);
              gridview.getRefreshableView().setAdapter(mLikeAdapter);
              
              gridview.setOnRefreshListener(new com.cynonia.mobileapp.util.gridlist.ui.PullToRefreshBase.OnRefreshListener<StaggeredGridView>() {
 	       		  @Override  //下拉刷新
 	       		  public void onPullDownToRefresh(com.cynonia.mobileapp.util.gridlist.ui.PullToRefreshBase<StaggeredGridView> refreshView) {
 					// A pull-down only ends its own animation after one second; nothing is
 					// reloaded.
 					new Handler().postDelayed(new Runnable() {
 	       				@Override public void run() {
 							gridview.onPullDownRefreshComplete();
 	 	       		    }
 	                }, 1000);
                  }
 	       		  @Override //上拉加载
 	       		  public void onPullUpToRefresh(com.cynonia.mobileapp.util.gridlist.ui.PullToRefreshBase<StaggeredGridView> refreshView) {
 					// A pull-up here loads nothing; it only hides the main list's loading footer.
 					footerView.setVisibility(View.GONE);
 	 	       		return;
 	              }
 	          });
              
              // Suggestions are fetched only while hmlist is empty, so rebuilding the header does
              // not append duplicates.
              if(hmlist==null||hmlist.size()==0){
        	      getGuessLikeProduct();
              }
     		}catch(Exception ex){
     			ex.printStackTrace();
     		}
     	}

     
     
     public void openProductDetaile(GoodsInfo pr){
    	
    	// The whole GoodsInfo travels as the "product" extra, which requires it to be Serializable
    	// or Parcelable for putExtra to accept it.
    	Intent intent=new Intent(this,GoodsDetail.class);
  		Bundle bundle=new Bundle();

  		intent.putExtra("product", pr);
  		intent.putExtras(bundle);
  		startActivity(intent);
    	
     }
    
     /**
      * Bound through the click attribute on search_result_layout; opens the search screen without
      * passing the current keyword.
      */
     public void openSearView(View v){
 		Intent intent = new Intent(this, SaSaSearchMainActivity.class);
		startActivity(intent);
    }

     /** 打开筛选: the filter screen, handed this list's request and the filters chosen so far. */
     public void openFilterView(View v){
		Intent intent = new Intent(this, ProductListSearchActivity.class);
		intent.putExtra("loadtype", loadtype);
		intent.putExtra("cid", cid);
		intent.putExtra("ctid", ctid);
		intent.putExtra("storeid", storeid);
		intent.putExtra("key", key);
		intent.putExtra("tag", tag);
		intent.putExtra("filterpricemin", filterpricemin);
		intent.putExtra("filterpricemax", filterpricemax);
		intent.putExtra("filterclass", filterclass);
		intent.putExtra("filterbrand", filterbrand);
		intent.putExtra("fileterstr", fileterstr);
		intent.putExtra("selectClass", selectClass);
		intent.putExtra("selectPrice", selectPrice);
		intent.putExtra("selectBrand", selectBrand);
		intent.putExtra("selectDiscount", selectDiscount);
		intent.putExtra("selectTag", selectTag);
		intent.putExtra("selectEffect", selectEffect);
		intent.putExtra("selectDynamic", selectDynamic);
		startActivity(intent);
     }
     
     
 	/**
 	 * One listener per sort tab; index 0 to 3 picks the tab. Each tap restyles the previous and
 	 * the new tab, sets orderby, resets to page 1, and calls smooto to reload.
 	 */
 	@SuppressLint("NewApi") 
 	public class MyOnClickListener implements View.OnClickListener {
 		private int index=0;

 		public MyOnClickListener(int position) {
 			index=position;
 		}

 		@SuppressLint("NewApi")
 		@SuppressWarnings("deprecation")
 		public void onClick(View v) {
 	 		ProductListActivity.this.current_page=1;
 			switch(index){
 			case 0:
 				ProductListActivity.this.currText.setTextColor(ProductListActivity.this.getResources().getColor(R.color.mainTC)); 
 				ProductListActivity.this.text1.setTextColor(ProductListActivity.this.getResources().getColor(R.color.mainC));
 				ProductListActivity.this.currText=ProductListActivity.this.text1;
 				ProductListActivity.this.orderby="9";
 				ProductListActivity.this.order="desc";
 				break;
 			case 1:
 				ProductListActivity.this.currText.setTextColor(Color.parseColor("#444444")); 
 				ProductListActivity.this.text2.setTextColor(ProductListActivity.this.getResources().getColor(R.color.mainC));
 				ProductListActivity.this.currText=ProductListActivity.this.text2;
 				ProductListActivity.this.orderby="11";
 				ProductListActivity.this.order="desc";
 				break;
 			case 2:
 				ProductListActivity.this.currText.setTextColor(Color.parseColor("#444444"));
 				ProductListActivity.this.text4.setTextColor(ProductListActivity.this.getResources().getColor(R.color.mainC));
 				ProductListActivity.this.currText=ProductListActivity.this.text4;
 				// The price tab toggles: coming from any other sort it starts at "4", and further
 				// taps swap between "4" and "5".
 				if(!ProductListActivity.this.orderby.equals("5")&&!ProductListActivity.this.orderby.equals("4")){
 					ProductListActivity.this.orderby="4";
 				}else{
 					if(ProductListActivity.this.orderby.equals("4")){
 						ProductListActivity.this.orderby="5";
 					}else{
 						ProductListActivity.this.orderby="4";
 					}
 				}
 				// The icon follows the new code: "5" shows layout4_icon, and "4" shows
 				// layout4up_icon.
 				if(ProductListActivity.this.orderby.equals("5")){
 					ProductListActivity.this.layout4up_icon.setVisibility(View.GONE);
 					ProductListActivity.this.layout4_icon.setVisibility(View.VISIBLE);
 				}else{
 					ProductListActivity.this.layout4up_icon.setVisibility(View.VISIBLE);
 					ProductListActivity.this.layout4_icon.setVisibility(View.GONE);
 				}
 				break;
 			case 3:
 				ProductListActivity.this.currText.setTextColor(Color.parseColor("#444444"));
 				ProductListActivity.this.text5.setTextColor(ProductListActivity.this.getResources().getColor(R.color.mainC));
 				ProductListActivity.this.currText=ProductListActivity.this.text5;
 				ProductListActivity.this.orderby="uptime";
 				break;
			default:

				break;
 			}
			ProductListActivity.this.smooto();
 		}

 	}
 	

	/**
	 * Guard that stops repeated load-more requests for the same end of list; it is set when a page
	 * is requested and cleared when a new scroll gesture starts.
	 */
	private boolean mHasRequestedMore;
	/**
	 * JSON of filetermap sent as the "filter" parameter; null means no filters are active.
	 */
	private String fileterstr;//商品筛选
	/**
	 * This and the three price and brand strings below are only handed back to the filter screen
	 * by openFilterView; requests use fileterstr instead.
	 */
	private String filterclass;
	private String filterpricemin;
	private String filterpricemax;
	private String filterbrand;

 	@ViewInject(id=R.id.head_title_txt) TextView head_title_txt;
 	/**
 	 * Staggered grid used only for the not-found header and its suggested products.
 	 */
 	@ViewInject(id=R.id.gridview) PullToRefreshGridListView gridview;
	/**
	 * Store id from the intent in the store modes, sent as store_id.
	 */
	private String storeid;
	@ViewInject(id=R.id.layout1)RelativeLayout layout1;
	@ViewInject(id=R.id.layout2)RelativeLayout layout2;
	@ViewInject(id=R.id.layout4)RelativeLayout layout4;
	@ViewInject(id=R.id.layout5)RelativeLayout layout5;
	@ViewInject(id=R.id.layout1_icon)ImageView layout1_icon;
	@ViewInject(id=R.id.layout2_icon)ImageView layout2_icon;
	@ViewInject(id=R.id.layout5_icon)ImageView layout5_icon;
	@ViewInject(id=R.id.layout4_icon)ImageView layout4_icon;
	@ViewInject(id=R.id.layout4up_icon)ImageView layout4up_icon;
	@ViewInject(id=R.id.button_top)ImageView button_top;
	@ViewInject(id=R.id.search_result_layout,click="openSearView") LinearLayout search_result_layout;//显示搜索界面布局
	@ViewInject(id=R.id.search_txt) TextView search_txt;//搜索关键字
	@ViewInject(id=R.id.title_layout) LinearLayout title_layout;
	/**
	 * Main product list; initStaggeredGridView also looks it up by id before wiring it.
	 */
	@ViewInject(id=R.id.grid_view) PullToRefreshListView sgridview;
	@ViewInject(id=R.id.emp_layout) LinearLayout emp_layout;
    @ViewInject(id=R.id.text1) TextView text1;
    @ViewInject(id=R.id.text2) TextView text2;
	
	@ViewInject(id=R.id.text4) TextView text4;
	@ViewInject(id=R.id.text5) TextView text5;
	/**
	 * Store name used when a goods item arrives without one; set only in the "store_all" and
	 * "store_cat" modes.
	 */
	private String storename;

	/**
	 * One comma-joined label string per dynamic filter group, kept at the same index as
	 * selectDynamic and sent under "crowd".
	 */
	private List<String> fileterdata;
	/**
	 * Current filter values keyed by server name: "type", "price", "store", "effect", "sales",
	 * "lable" and "crowd".
	 */
	private Map<String,Object> filetermap;
	private ArrayList<ProductSearch> selectClass;
	private ArrayList<ProductSearch> selectPrice;
	private ArrayList<ProductSearch> selectBrand;
	private ArrayList<ProductSearch> selectDiscount;
	private ArrayList<ProductSearch> selectTag;
	private ArrayList<ProductSearch> selectEffect;
	private ArrayList<ArrayList<ProductSearch>> selectDynamic;	
	  
	/**
	 * Creates every selection and filter collection before onCreate, so event handlers and
	 * openFilterView find them non-null until onDestroy nulls them.
	 */
	public ProductListActivity(){ 
		selectClass = new ArrayList<ProductSearch>();
		selectPrice = new ArrayList<ProductSearch>();
		selectBrand = new ArrayList<ProductSearch>();
		selectDiscount = new ArrayList<ProductSearch>();
		selectTag = new ArrayList<ProductSearch>();
		selectEffect = new ArrayList<ProductSearch>();
		selectDynamic = new ArrayList<ArrayList<ProductSearch>>();
		filetermap = new HashMap<String,Object>();
		fileterdata = new ArrayList<String>();
	}
}
