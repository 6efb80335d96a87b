/*
 * Shows the signed-in member's favourited goods in a pull-to-refresh list and lets other
 * components act on them through EventBus. initView binds dlist to the adapter and calls
 * loadGoodsRecord. That request replaces dlist from the server's "result" array and shows an
 * empty-state header when nothing comes back. Collection events, handled on the main thread,
 * trigger reloads, deletions, add-to-cart requests or a detail screen. A parsed delete reply posts
 * a "refreshBrowseList" event that this same fragment receives, so the list reloads through its
 * own handler.
 */
package com.cynonia.mobileapp.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.product.GoodsDetail;
import com.cynonia.mobileapp.product.ProductDetailedActivity;
import com.cynonia.mobileapp.pullToRefreshList.PullToRefreshBase;
import com.cynonia.mobileapp.pullToRefreshList.PullToRefreshListView;
import com.cynonia.mobileapp.tab.framentTab.BaseFragment;
import com.cynonia.mobileapp.util.adapter.BrowseCollectionGoodsAdapter;
import com.cynonia.mobileapp.util.dataobject.GoodsInfo;
import com.cynonia.mobileapp.util.dataobject.ProductInfo;
import com.cynonia.mobileapp.util.dialog.HGAlertDlg;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.gosn.GsonUtils;
import com.cynonia.mobileapp.util.http.TwitterRestClient;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyGoodsCollectionRecordFragment extends BaseFragment implements HGAlertDlg.HGAlertDlgClickListener {
	/**
	 * Empty-state header holding empty_txt; it is attached to the list only while dlist is empty
	 * after a load.
	 */
	private View hreadView;
	@ViewInject(id = R.id.head_string_txt)
	TextView clearBtn;
	@ViewInject(id = R.id.list_view)
	PullToRefreshListView dataListView;
	private TextView empty_txt;
	/**
	 * Starts at 1, is reset to 1 on pull-to-refresh and on "refreshBrowseList", and goes up by one
	 * when the last item becomes visible with a full page of rows.
	 */
	private int current_page=1;
	private View footerView;
	/**
	 * Shared by reference with mAdapter, so every change to it must be followed by
	 * notifyDataSetChanged to keep the list view in step.
	 */
	private List<GoodsInfo> dlist = new ArrayList<GoodsInfo>();
	private BrowseCollectionGoodsAdapter mAdapter;
	/**
	 * Created on the first openDelView call and reused afterwards.
	 */
	private HGAlertDlg dlg;
	private boolean moveLoding=true;




	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the unregister in onDestroy; without registration onEventMainThread is never
		// called.
		EventBus.getDefault().register(this);
	}

	/**
	 * attachToRoot is false because the fragment framework adds the returned view to the container
	 * itself.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		System.out.println("onCreateView = ");
		View v = inflater.inflate(R.layout.sasa_my_browse_record_view, container, false);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		initView(view);
		super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		System.out.println("onActivityCreated = ");
		super.onActivityCreated(savedInstanceState);
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	    EventBus.getDefault().unregister(this);
	}
	
	
	/**
	 * EventBus calls this on the UI thread for each posted CollectionEvent, and the tag string
	 * selects the action. An unknown tag does nothing, and a null tag throws NullPointerException
	 * at the first equals call.
	 */
	public void onEventMainThread(Event.CollectionEvent event){
		 if(event.getTag().equals("addShoppingCart")){
			 // The event's ecstore id goes in as the second argument, which addShoppingCart sends
			 // as "productid".
			 addShoppingCart(event.getGoodsid(), event.getEcstoreid(), event.getSeckillid());
			 
		 }else if(event.getTag().equals("refreshBrowseList")){
			 // Resetting the page and clearing dlist before reloading keeps old rows from mixing
			 // with the fresh response.
			 this.current_page=1;
			 this.dlist.clear();
			 loadGoodsRecord();
			
		 }else if(event.getTag().equals("delCollectionRecord")){
			 delCollectionBBC(event.getPid(),event.getGoodsid());
		 }else if(event.getTag().equals("openProductDetail")){
			 ProductInfo pr=new ProductInfo();
			 pr.setId(event.getPid());
			 pr.setGoodsid(event.getGoodsid());
			 loadProductDetailed(pr);
        }else if(event.getTag().equals("addShoppingCartNoStock")){
        	makeText("该商品已经没有库存");
        	
        }
      
		
	}
	
	
    
	
	
	
	public void initView(View view){
		
	try{
		
		this.dataListView=(PullToRefreshListView)view.findViewById(R.id.list_view);
		// A cache colour hint of 0 (transparent) stops the list from painting a solid background
		// behind rows while scrolling.
		this.dataListView.getRefreshableView().setCacheColorHint(0);
		LayoutInflater inflater=(LayoutInflater)this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.footerView=inflater.inflate(R.layout.layout_loading_footer, null);
		this.hreadView=inflater.inflate(R.layout.list_empty_hread_layout, null);
		this.empty_txt=(TextView)this.hreadView.findViewById(R.id.empty_txt);
		// Older Android releases reject addFooterView after an adapter is set, so the footer is
		// added first. It stays hidden until the last-item listener shows it.
		this.dataListView.getRefreshableView().addFooterView(footerView);
		this.footerView.setVisibility(View.GONE);
		this.mAdapter=new BrowseCollectionGoodsAdapter(getActivity(),this.dlist,myapp,"collection");
		this.dataListView.getRefreshableView().setAdapter(mAdapter);
		loadGoodsRecord();
		
		this.dataListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clearing and notifying before the request empties the list at once, so stale
				// rows are not shown while waiting.
				current_page=1;
				dlist.clear();
				mAdapter.notifyDataSetChanged();
				loadGoodsRecord();
			}
		});
		
		this.dataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 0 is the list header
				if (position - 1 < 0 || position - 1 >= dlist.size()) {
					return;
				}
				// Click positions are one ahead of dlist. For example, position 1 maps to
				// dlist.get(0), and position 0 or anything past the last row is ignored by the
				// check above.
				openProductDetaile(dlist.get(position-1));
			}
		});
		
		this.dataListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				
				// a full page of 20 suggests more records may follow
				if(dlist.size()>0 && dlist.size()%20==0){
					// With 40 rows, 40 % 20 is 0, so the footer is shown, current_page rises and a
					// reload runs. With 35 rows or none, the footer is hidden instead.
					footerView.setVisibility(View.VISIBLE);
					current_page=current_page+1;
					loadGoodsRecord();
				}else{
					footerView.setVisibility(View.GONE);
				}
				
			}
		});
		
	   }catch(Exception ex){
		   ex.printStackTrace();
	   }	
		
	}
	
	/**
	 * Opens the goods detail page.
	 * @param pr
	 */
	public void openProductDetaile(GoodsInfo pr) {
		// Passes the whole GoodsInfo under the "product" extra. The Bundle added after it is
		// empty.
		Intent intent = new Intent(getActivity(), GoodsDetail.class);
		Bundle bundle = new Bundle();
		intent.putExtra("product", pr);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	public void loadGoodsRecord(){
		
		try{
			this.showProgressDialog();
			
			// The host comes from the application object, the "method" parameter selects the
			// favourites query, and the session id identifies the member.
			String url="http://" + this.myapp.getEcstorebbcip()+ "/index.php/openapi/cellphone/api";
			RequestParams params=new RequestParams();
			params.put("method", "member.favorite.goods");
			params.put("session", this.myapp.getSessionId());
			
			TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {

					try{
						// A null or empty body skips parsing but still reaches the header and
						// refresh-complete steps below.
						if(responseString!=null && !responseString.equals("")){
							
							JSONObject job=new JSONObject(responseString);
							// A missing "success" key makes getBoolean throw JSONException, which
							// the catch below prints.
							boolean isSuccess=job.getBoolean("success");
							
							if(isSuccess){
								if(job.has("result") && !job.isNull("result")){
									JSONArray jarry =job.getJSONArray("result");
									// dlist is cleared only once a result array is present, so a
									// successful reply without "result" keeps the current rows.
									dlist.clear();
									for(int i=0;i<jarry.length();i++){
										JSONObject cjob= jarry.getJSONObject(i);
										
										// Each element is turned back into text and mapped onto
										// GoodsInfo with Gson.
										GoodsInfo data=GsonUtils.fromJson(cjob.toString(), GoodsInfo.class);
								    	dlist.add(data);
									}	
								} 
								mAdapter.notifyDataSetChanged();
							}
						}
						// Removing the header first keeps it from being attached twice across
						// repeated loads. It is added back only when the list ended up empty.
						dataListView.getRefreshableView().removeHeaderView(hreadView);
						if(dlist.size()<=0){
							empty_txt.setText("暂时没有收藏记录。");
							dataListView.getRefreshableView().addHeaderView(hreadView);
						}
						dataListView.onRefreshComplete();
						if (mypDialog != null) {
							mypDialog.dismiss();
						}
					}catch(JSONException ex){
						ex.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
					// On HTTP failure dlist is left unchanged; only the refresh indicator and the
					// dialog are cleared before the message is shown.
					dataListView.onRefreshComplete();
					if (mypDialog != null) {
						mypDialog.dismiss();
					}
					makeText("加载收藏记录失败");
				}
			});
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
	}
	
	
	public void openDelView(String message){
		
		// The dialog is built once with the first message. Later calls reshow it, so their message
		// argument is not applied.
		if(dlg==null)
		  dlg = HGAlertDlg.showDlg(message, null, getActivity(), this);
		else
		  dlg.show();
		
	}
	
	
	
   /**
    * Only goodsid and the session go into the request; pid is accepted but not sent.
    */
   public void delCollectionBBC(String pid,String goodsid){
		
		try{
			this.showProgressDialog();
			
			String url="http://" + this.myapp.getEcstorebbcip()+ "/index.php/openapi/cellphone/api";
			RequestParams params=new RequestParams();
			params.put("method", "member.favorite.delgoods");
			params.put("goods_id", goodsid);
			params.put("session", this.myapp.getSessionId());
			
			TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					try{
						if(!TextUtils.isEmpty(responseString)){
							JSONObject job=new JSONObject(responseString);
							job.getString("msg");
							boolean isSuccess=job.getBoolean("success");
							if(isSuccess){
								makeText("你删除了该商品收藏记录");
							}else{
								makeText("删除收藏记录失败");
							}
							if (mypDialog != null) {
								mypDialog.dismiss();
							}
							
							// This post reaches this fragment's own onEventMainThread, which
							// resets to page 1 and reloads. It happens after any parsed reply,
							// successful or not, but not after an empty body or an HTTP failure.
							Event.CollectionEvent event=new Event.CollectionEvent();
							event.setTag("refreshBrowseList");
							EventBus.getDefault().post(event); 
						}else if (mypDialog != null) {
							mypDialog.dismiss();
						}
					}catch(JSONException ex){
						ex.printStackTrace();
					}
				}
				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
					if (mypDialog != null) {
						mypDialog.dismiss();
					}
					makeText("删除收藏记录失败");
				}
			});
		}catch(Exception ex){
			ex.printStackTrace();
			if (mypDialog != null) {
				mypDialog.dismiss();
			}
		}
	}
	
   public void addShoppingCart(String goodsid,String pid,String seckillid) {

		try {
			this.showProgressDialog(false);
			// The session id is appended as a ";jsessionid=" path parameter, while memberid and
			// accesstoken identify the member to this second server.
			String url = "http://" + this.myapp.getIpaddress()
					+ "/customize/control/addEcSaSaCart"+";jsessionid=" + this.myapp.getSessionId();
			RequestParams params = new RequestParams();
			params.put("memberid", this.myapp.getMemberid());
			params.put("accesstoken", this.myapp.getAccesstoken());
			params.put("goodsid", goodsid);
			params.put("productid", pid);
			params.put("number", "1");
			
			// A non-empty seckill id marks the item "seckill", otherwise "goods"; null or "" both
			// give "goods". seckill_id is still sent as given.
			if(seckillid != null && !seckillid.equals("")){
				params.put("type","seckill");
			}else{
				params.put("type","goods");
			}
			
			
			params.put("adjunct", "");
			params.put("seckill_id", seckillid);
			params.put("isselect", "0");

			TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					try {
						JSONObject job = new JSONObject(responseString);
						String s = job.getString("msg");
						// The cart service signals success with the "msg" value "succ"; any other
						// value counts as failure.
						if (!s.equals("succ")) {
							makeText("放入购物车失败");
						} else {
							makeText("已添加到购物车");
							// Broadcasts a ShoppingCartEvent tagged "refreshShoppingCart" for any
							// subscriber of that event type.
							Event.ShoppingCartEvent event=new Event.ShoppingCartEvent();
							event.setTag("refreshShoppingCart");
							EventBus.getDefault().post(event); 
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} finally {
						// Placed in finally so the dialog closes even when the body is not valid
						// JSON.
						if (mypDialog != null) {
							mypDialog.dismiss();
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable arg3) {
					if (mypDialog != null) {
						mypDialog.dismiss();
					}
					makeText("放入购物车失败");
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}

 }
    
    
    
    
    
    
    
	/**
	 * Receives a ProductInfo built by the event handler that carries only the product id and the
	 * goods id.
	 */
	public void loadProductDetailed(ProductInfo pr) {
		Intent intent = new Intent(this.getActivity(),
				ProductDetailedActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtra("product", pr);
		intent.putExtras(bundle);
		startActivity(intent);
	}
    
	
	@Override
	public String getFragmentName() {
		return MyGoodsCollectionRecordFragment.class.getSimpleName();
	}

	@Override
	public void onAlertDlgClicked(boolean isConfirm) {
	}
	
	
	
	

}
