/*
 * Shows a store's product categories as a two-level expandable menu and opens a product list for
 * the entry the user taps. onCreate reads the store id, store name and top-level category list
 * from the launching Intent. AddItemToContainer then adds one group per category right away and
 * posts one "shop.getnextcat" request per category to fetch its subcategories. Every response,
 * whether it parses, fails to parse or fails outright, increments the shared counter sizeindex.
 * Only when that counter equals the category count does initView attach the adapter and listeners,
 * so the menu appears once, after all requests have settled.
 */
package com.cynonia.mobileapp.util.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.product.ProductListActivity;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.dataobject.ProductCategory;
import com.cynonia.mobileapp.util.dataobject.StoreClassObj;
import com.cynonia.mobileapp.util.gosn.GsonUtils;
import com.cynonia.mobileapp.util.http.TwitterRestClient;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaSaStoreMenuClassActivity extends SurveyFinalActivity {
	/**
	 * Taken from the launching Intent and forwarded in the product-list Intents built below.
	 */
	private String storeid;
	private String storename;
	@ViewInject(id = R.id.expendlist)
	ExpandableListView expandableListView;
	private MyExpandableListViewAdapter adapter;
	/**
	 * One entry per top-level category, in catlist order; an entry's items are filled by its own
	 * subcategory response, and the adapter reads this list directly.
	 */
	private  List<StoreClassObj> group_list;
	private  List<List<StoreClassObj>> item_list;
	/**
	 * Replaced in onCreate by the Intent's "catlist" extra; its size is the number of responses
	 * the screen waits for.
	 */
	private List<ProductCategory> catlist;
	/**
	 * Counts finished category requests of any outcome; reaching catlist.size() triggers initView.
	 */
	private int sizeindex=0;
	/**
	 * The lists are created here so they exist before onCreate runs; catlist is then overwritten
	 * with the Intent extra.
	 */
	public SaSaStoreMenuClassActivity(){
		group_list = new ArrayList<StoreClassObj>();
		item_list = new ArrayList<List<StoreClassObj>>();
		catlist = new ArrayList<ProductCategory>();
	}
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.sasa_store_menu_class_view);
		final Intent intent = getIntent();
		storeid = intent.getStringExtra("storeid");
		storename = intent.getStringExtra("storeName");
		// Unchecked cast: the extra must be a serializable List of ProductCategory.
		catlist=	(List<ProductCategory>) intent.getSerializableExtra("catlist");
		// Only starts the requests; the list view is built later, from the last response callback.
		AddItemToContainer();		
	}
   @Override
   public void openbreak (View v){
		
		finish();
		 // Called after finish() so this slide-out animation is used for leaving this screen.
		 this.overridePendingTransition(R.anim.slide_right_none,R.anim.slide_right_out);
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		switch (keyCode){
			case KeyEvent.KEYCODE_BACK:
				finish();
				 // Same exit animation as openbreak, so the back key and the on-screen back
				 // control look alike.
				 this.overridePendingTransition(R.anim.slide_right_none,R.anim.slide_right_out);
				
				break;
		}
		return false;
		
	}
	/**
	 * Called once, when sizeindex reaches the category count; by then every group has whatever
	 * subcategories its response supplied. Exceptions are printed and swallowed.
	 */
	public void initView(){
		try {
	            
	            // 为ExpandableListView设置adapter  
	            adapter = new MyExpandableListViewAdapter(this);  
	            
	            expandableListView.setAdapter(adapter);  
	    		// Removes the default indicator; the img arrow in each group layout takes its
	    		// place.
	    		expandableListView.setGroupIndicator(null);
	    		
	    		// 给ExpandListView设置组的监听事件
	    		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
	    			@Override
	    			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
	    				LinearLayout item = (LinearLayout) v;
	    				ImageView img = (ImageView) item.findViewById(R.id.img);
	    				if (img != null) {
	    					// This listener runs before the group toggles, because returning false
	    					// lets the default toggle follow, so the state read here is the
	    					// pre-tap state; getGroupView redraws the arrow from isExpanded
	    					// afterwards.
	    					if (expandableListView.isGroupExpanded(groupPosition)) {
	    						img.setImageResource(R.drawable.cashier_other_payment_up_arrow);
	    					} else {
	    						img.setImageResource(R.drawable.cashier_other_payment_arrow);
	    					}
	    				}
	    				if (groupPosition == 0) {						
	    					adapter.getChildrenCount(groupPosition);
	    				}
	    				// A group without subcategories acts as a direct link: its own key and
	    				// label open the product list. This covers a failed request, a
	    				// success=false reply, and an empty data array.
	    				if(group_list.get(groupPosition).getItems() == null ||  group_list.get(groupPosition).getItems().size() ==0){
	    					StoreClassObj zobj = group_list.get(groupPosition);
	    					openStoreProductList(zobj.getKey(),zobj.getLable());							
	    					}
	    				return false;
	    			}
	    	});
	    		// 给ExpandListView中的子项设置监听事件
	    		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
	    				@Override
	    				public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
	    					// The parent group is the fallback when the child entry is null.
	    					StoreClassObj zobj = group_list.get(groupPosition);
	    					StoreClassObj ziobj = group_list.get(groupPosition).getItems().get(childPosition);
							if(ziobj != null){
								openStoreProductList(ziobj.getKey(),ziobj.getLable());
							}else{
								openStoreProductList(zobj.getKey(),zobj.getLable());							
							}
	    					return false;
	    				}
	    			});
	        } catch(Exception ex) {
		   		ex.printStackTrace();
		   	}
	}
	/**
	 * Groups are added synchronously in catlist order, so the menu order never depends on which
	 * response arrives first. Each callback captures its own final group and attaches the
	 * subcategories to it. Example: with three categories, three requests go out, and initView
	 * runs when the third callback of any kind fires.
	 */
	private void AddItemToContainer() {		
		try {
			for(int i = 0; i<catlist.size();i++){
				final ProductCategory cat = catlist.get(i);
				final StoreClassObj group = new StoreClassObj();
				group.setLable(cat.getCat_name());
				group.setKey(cat.getCustom_cat_id());
				group_list.add(group);
				// The host comes from the app's configured address and is rebuilt on each pass of
				// the loop.
				String url = "http://"+myapp.getEcstorebbcip()+"/index.php/openapi/cellphone/api";
				RequestParams params = new RequestParams();
				params.put("method", "shop.getnextcat");
				params.put("store_id", storeid);
				params.put("custom_cat_id", cat.getCustom_cat_id());
				TwitterRestClient.post( url, params, new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						try {
							if (!TextUtils.isEmpty(arg2)) {
								JSONObject job = new JSONObject(arg2);
								// Items are set only when success is true and "data" is present
								// and non-null; an empty array still yields an empty list. Any
								// other reply leaves the group's items untouched.
								if(job.getBoolean("success")){
								List<StoreClassObj> chid = new ArrayList<StoreClassObj>();
								JSONObject resultJob = job.getJSONObject("result");
								if(resultJob.has("data") && !resultJob.isNull("data")){
									JSONArray dataArray = resultJob.getJSONArray("data");
									if(dataArray.length()>0){								
										for(int j = 0;j<dataArray.length();j++){
											JSONObject catjob = dataArray.getJSONObject(j);
											ProductCategory pcat = GsonUtils.fromJson(catjob.toString(), ProductCategory.class);
											StoreClassObj zsclass = new StoreClassObj();
											zsclass.setLable(pcat.getCat_name());
											zsclass.setKey(pcat.getCustom_cat_id());
											chid.add(zsclass);
										}										
									}									
									group.setItems(chid);
								}								
								}
							}
							// Counted whether or not the body was usable, so one bad reply cannot
							// keep the menu hidden.
							sizeindex++;
							// show the menu once every category request has completed
							if(sizeindex == catlist.size()){
								initView();
							}
						}catch (JSONException e) {
							e.printStackTrace();
							sizeindex++;
							if(sizeindex == catlist.size()){
								initView();
							}
						}
					}
				
					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
						// A network failure also counts toward completion; the group stays without
						// subcategories and so acts as a direct link.
						sizeindex++;
						if(sizeindex == catlist.size()){
							initView();
						}
					}
				});
			}
		} catch (Exception ex) {
			// If catlist is null or the loop throws, no requests are sent and initView is never
			// reached.
			ex.printStackTrace();
		}
	}
	/**去商品列表*/
	public void openStoreProductAll() {
		Intent intent = new Intent(this,ProductListActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtra("storeid",storeid);
		intent.putExtra("loadtype","store");
		intent.putExtra("title",storename);
		intent.putExtra("tag","all");
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	
	}
	
	/**分类打开商品列表*/
	public void openStoreClassProduct(String topCategory,String secondCategory,String name) {
		Intent intent = new Intent(this,ProductListActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtra("topCategory",topCategory);
		intent.putExtra("secondCategory",secondCategory);
		intent.putExtra("name",name);
		intent.putExtra("storeid",storeid);
		intent.putExtra("loadtype","store");
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}
	
	/**打开商品列表*/
	public void openStoreProductList(String key,String title) {
		Intent intent = new Intent(this,ProductListActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtra("key",key);
		intent.putExtra("storename",storename);
		intent.putExtra("storeid",storeid);
		intent.putExtra("title",title);
		intent.putExtra("loadtype", "store_cat");
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}
	/**
	 * Reads group_list on every call rather than keeping a copy, so it reflects the items as set
	 * by the callbacks before initView.
	 */
	class MyExpandableListViewAdapter extends BaseExpandableListAdapter {  

	    private Context context;  
	           
	    public MyExpandableListViewAdapter(Context context) {  
	        this.context = context;  
	    }  
	  
	    @Override  
	    public int getGroupCount() {          
	        return group_list.size();  
	    }  
	  
	    @Override  
	    public int getChildrenCount(int groupPosition) {              
	        // The child count is the size of the group's items list, which that group's getnextcat
	        // response set.
	        return group_list.get(groupPosition).getItems().size();  
	    }  
	  
	    @Override  
	    public Object getGroup(int groupPosition) {  
	        return group_list.get(groupPosition);  
	    }  
	  
	    @Override  
	    public Object getChild(int groupPosition, int childPosition) {  
	        return group_list.get(groupPosition).getItems().get(childPosition);  
	    }  
	  
	    @Override  
	    public long getGroupId(int groupPosition) {  
	        // Positions serve as ids; hasStableIds reports true.
	        return groupPosition;  
	    }  
	  
	    @Override  
	    public long getChildId(int groupPosition, int childPosition) {  
	        return childPosition;  
	    }  
	  
	    @Override  
	    public boolean hasStableIds() {  
	        return true;  
	    }  
	  
	    @Override  
	    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,  
	            ViewGroup parent) {  
	        // Holder pattern: the views are looked up once per inflated row, then reused through
	        // the tag on recycled rows.
	        GroupHolder groupHolder = null;  
	        if(convertView == null) {  
	            getLayoutInflater();
				convertView = LayoutInflater.from(context).inflate(R.layout.menu_class_group_item, null);  
	            groupHolder = new GroupHolder();    
	            groupHolder.txt = (TextView) convertView.findViewById(R.id.txt);
	            groupHolder.img = (ImageView) convertView.findViewById(R.id.img);	           
	            convertView.setTag(groupHolder);  
	        } else {  
	            groupHolder = (GroupHolder) convertView.getTag();  
	        }  
	        
	        StoreClassObj group = group_list.get(groupPosition);
	        groupHolder.txt.setText(group.getLable());
	        // The arrow is visible only for groups that have subcategories; leaf groups show text
	        // alone.
	        if (getChildrenCount(groupPosition)> 0) {
				groupHolder.img.setVisibility(View.VISIBLE);
			}else{
				groupHolder.img.setVisibility(View.GONE);
			}
	        if (isExpanded) {
				groupHolder.img.setImageResource(R.drawable.cashier_other_payment_up_arrow);
			} else {
				groupHolder.img.setImageResource(R.drawable.cashier_other_payment_arrow);
			}
	        return convertView;  
	    }  
	           
	    @Override  
	    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,  
	            View convertView, ViewGroup parent) {  
	        ItemHolder itemHolder = null;              
	        if(convertView == null) {  
	            getLayoutInflater();
				convertView = LayoutInflater.from(context).inflate(R.layout.menu_class_item, null);  
	            itemHolder = new ItemHolder();  
	           
	            itemHolder.txt = (TextView) convertView.findViewById(R.id.txt);
	            itemHolder.img = (ImageView) convertView.findViewById(R.id.img);	           
	            convertView.setTag(itemHolder);  
	        } else {  
	            itemHolder = (ItemHolder) convertView.getTag();  
	        }  
	           
	        // Children show only their label; the holder's img is looked up but not set.
	        StoreClassObj item = group_list.get(groupPosition).getItems().get(childPosition);
	        itemHolder.txt.setText(item.getLable());
	        return convertView;  
	    }  
	           
	    @Override  
	    public boolean isChildSelectable(int groupPosition, int childPosition) {  
	        return true;  
	    }  
	}  
	  
	/**
	 * Caches the group row's label and arrow views.
	 */
	class GroupHolder {
		public TextView txt;//名称
		public ImageView img;
	
	}  
	  
	/**
	 * Caches the child row's views, stored as the view tag.
	 */
	class ItemHolder {  	
		public TextView txt;//名称
		public ImageView img;
	}  
}
