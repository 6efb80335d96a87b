/*
 * Shows the user's cart from the store API as a pull-to-refresh list, with totals, a badge count
 * and an empty-cart layout. AddItemToContainer fetches the cart, and initData flattens each
 * store's items into CartDetailed rows in cartlist, the same list the adapter reads, so it is
 * cleared and refilled in place. Row actions (delete, quantity change, open detail) arrive as
 * ShoppingCartEvent messages on EventBus. Delete and update post a request and, on success, post a
 * "refreshShoppingCart" event that reloads the whole cart. The settlement button hands the joined
 * obj_ident values of the rows to the settlement activity.
 */
package com.cynonia.mobileapp.tab.framentTab;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.product.GoodsDetail;
import com.cynonia.mobileapp.pullToRefreshList.PullToRefreshBase;
import com.cynonia.mobileapp.pullToRefreshList.PullToRefreshListView;
import com.cynonia.mobileapp.shopingcart.SaSaBBCSettlementActivity;
import com.cynonia.mobileapp.util.adapter.ShoppingCartBBCAdater;
import com.cynonia.mobileapp.util.dataobject.CartDetailed;
import com.cynonia.mobileapp.util.dataobject.GoodsInfo;
import com.cynonia.mobileapp.util.dataobject.SasaCartBBCProduct;
import com.cynonia.mobileapp.util.dataobject.SasaCartBBCStore;
import com.cynonia.mobileapp.util.dataobject.SasaCartBBCStoreItem;
import com.cynonia.mobileapp.util.dataobject.ShoppingCart;
import com.cynonia.mobileapp.util.dialog.HGAlertDlg;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.gosn.GsonUtils;
import com.cynonia.mobileapp.util.http.TwitterRestClient;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaSaBBCShoppingCartFrament extends BaseFragment implements HGAlertDlg.HGAlertDlgClickListener {
	private static final String TAG = "SaSaShoppingCartFrament";
	/**
	 * Static, so one value is shared by every instance: newInstance sets it, initViews reads it to
	 * decide whether the back image shows, and onDestroy resets it to "".
	 */
	private static String jumpTag;
	private Activity mActivity;
	private TextView head_title_txt,title_num_txt;//标题
	private ImageView break_img;
	private TextView number_totle,price_totle,integer_totle;//合计
	private LinearLayout jiesuan_btn;//结算
	private PullToRefreshListView mListView;//数据展示区域
	public ShoppingCartBBCAdater mAdapter;//adapter
	/**
	 * This exact instance is given to the adapter in initPullToRefreshListView, so it must only be
	 * mutated (clear/add), never reassigned, or the list would stop reflecting the data.
	 */
	private List<CartDetailed> cartlist=new ArrayList<CartDetailed>();//数据集合
	private LinearLayout not_layout,integer_layout;// 空购物车布局、积分布局
	private RelativeLayout cart_layout;//普通购物车布局
	private HGAlertDlg dlg;
	private JSONObject cartgoods;
	private int selectSize=0;
	public String delTag;
	/**
	 * Row index recorded when the delete prompt opens; onAlertDlgClicked deletes this row once the
	 * user confirms.
	 */
	public int delindex;

	/**
	 * The tag goes into the static jumpTag rather than fragment arguments, so it must be set
	 * before initViews runs for this instance.
	 */
	public static SaSaBBCShoppingCartFrament newInstance(String tag){
		SaSaBBCShoppingCartFrament f = new SaSaBBCShoppingCartFrament();
		jumpTag=tag;
		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		// Registration here is paired with unregister in onDestroy; events are handled only
		// between the two.
		EventBus.getDefault().register(this);
	}
	@SuppressWarnings("unused")
	public void onEventMainThread(Event.ShoppingCartEvent event) {
		String tag = event.getTag();	
		// The refresh tag is let through even when the fragment is not resumed, so a refresh
		// posted after a delete or update still reloads the cart.
		if(!tag.equals("refreshShoppingCart") && !isResumed()){//只处理前台购物车的商品事件
			return;
		}
		if(tag.equals("delGoods")){//删除商品
			// The delete prompt is only opened when myapp.isOpenShoppingCart() returns false;
			// otherwise the event does nothing.
			if(!myapp.isOpenShoppingCart()){
				CartDetailed cinfo = cartlist.get(event.getIndex());
				mAdapter.closeAllItems();
				// Rows built by initData all have type "goods", so for them delTag becomes
				// "objIdent".
				if(cinfo.getType().equals("goods")){delTag="objIdent";}else{delTag= "seckill";}
				this.delindex=event.getIndex();
				openDelView("确定删除该商品?");
				Log.i("dialog", "show");
			}
		}else if(tag.equals("updateProductNumber")){
			updateProductNumber(event.getIndex(),event.getNumber());
		}else if(tag.equals("refreshShoppingCart")){
			AddItemToContainer();
		}else if(tag.equals("openProductDetail")){
			GoodsInfo pr=new GoodsInfo();
			// Only the goods id is filled in; the detail screen receives this partly filled
			// GoodsInfo.
			pr.setGoods_id(event.getProductid());

			loadProductDetailed(pr);
		}


	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		jumpTag="";
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.shopping_cart, container ,false);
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
		return "SaSaShoppingCartFrament";
	}
	/**
	 * The whole setup sits in one try block, so if a lookup throws, the views after it stay
	 * unassigned and only a stack trace is printed.
	 */
	public void initViews(View v){
		try{
			head_title_txt=(TextView)v.findViewById(R.id.head_title_txt);
			title_num_txt=(TextView)v.findViewById(R.id.title_num_txt);
			break_img=(ImageView)v.findViewById(R.id.break_img);
			head_title_txt.setText("购物车");
			// The back image is visible only when the fragment was created with the tag
			// "ShopingCartFromGoodDetail"; any other tag hides it.
			if("ShopingCartFromGoodDetail".equals(jumpTag)){
				break_img.setVisibility(View.VISIBLE);
			}else{
				break_img.setVisibility(View.GONE);
			}
			not_layout=(LinearLayout)v.findViewById(R.id.not_layout);
			cart_layout=(RelativeLayout)v.findViewById(R.id.cart_layout);
			//合计
			number_totle=(TextView)v.findViewById(R.id.number_totle);
			price_totle=(TextView)v.findViewById(R.id.price_totle);
			//结算
			jiesuan_btn=(LinearLayout)v.findViewById(R.id.jiesuan_btn);
			//积分
			integer_layout=(LinearLayout)v.findViewById(R.id.integer_layout);
			integer_totle=(TextView)v.findViewById(R.id.integer_totle);
			
			jiesuan_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					openSettlement();
				}
			});
			
			initPullToRefreshListView(v);

		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	/**
	 * Must run after the header, layout and total views are assigned, because the
	 * AddItemToContainer callback it starts writes to them. Both the first load and every pull
	 * gesture go through AddItemToContainer.
	 */
	public void initPullToRefreshListView(View v){
		try{
			mListView=(PullToRefreshListView)v.findViewById(R.id.list_view);

			mAdapter=new ShoppingCartBBCAdater(getActivity(),cartlist,myapp);
			mListView.setAdapter(mAdapter);
			Drawable drawable = getResources().getDrawable(R.drawable.pull_to_refresh_indicator);
			mListView.setLoadingDrawable(drawable);
			mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener <ListView>(){
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					AddItemToContainer();
				}
			});
			AddItemToContainer();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	/**
	 * Sends a GET with method cart.get_cart and the session id. The empty-cart layout is shown for
	 * an empty body, a null "result", or an empty "enable_object" array; otherwise initData fills
	 * the rows and the adapter is notified.
	 */
	public void AddItemToContainer(){
		
		String url="http://"+myapp.getEcstorebbcip()+"/index.php/openapi/cellphone/api";
		RequestParams params=new RequestParams();
		params.put("method", "cart.get_cart");
		params.put("session", myapp.getSessionId());

		TwitterRestClient.get(url, params,new TextHttpResponseHandler() {
			private String totle;
			private String jieshen;
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				try{
					if(arg2 != null && !arg2.equals("")){
						// The rows are dropped as soon as a non-empty body arrives, before any
						// parsing, so a later parse error leaves cartlist empty.
						cartlist.clear();	
						JSONObject jobs=new JSONObject(arg2);
						// The value is discarded, but getString throws JSONException if "msg" is
						// absent, which skips the layout updates and goes straight to the finally
						// block.
						jobs.getString("msg");
						if(!jobs.isNull("result")){
							// Reading "result" and "enable_object" as strings and re-parsing them
							// accepts the data whether the server sends it nested as JSON or as a
							// JSON-encoded string.
							JSONObject result=new JSONObject(jobs.getString("result"));
							JSONArray enable_object = new JSONArray(result.getString("enable_object"));


							if (enable_object.length() == 0) {
								title_num_txt.setVisibility(View.GONE);
								not_layout.setVisibility(View.VISIBLE);
								cart_layout.setVisibility(View.GONE);
							}else{
								if(cart_layout.getVisibility()==View.GONE){
									not_layout.setVisibility(View.GONE);
									cart_layout.setVisibility(View.VISIBLE);
								}
								initData(enable_object,result);

								mAdapter.notifyDataSetChanged();
							}
							mListView.onRefreshComplete();
						}else{
							title_num_txt.setVisibility(View.GONE);
							not_layout.setVisibility(View.VISIBLE);
							cart_layout.setVisibility(View.GONE);
						}
					}else{
						title_num_txt.setVisibility(View.GONE);
						not_layout.setVisibility(View.VISIBLE);
						cart_layout.setVisibility(View.GONE);
					}
					if(mypDialog != null){
						mypDialog.dismiss();
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}finally{
					mListView.onRefreshComplete();
					if(mypDialog != null){
						mypDialog.dismiss();
					}
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				mListView.onRefreshComplete();
				if(mypDialog != null){
					mypDialog.dismiss();
				}
				makeText("网络连接失败，请稍后重试");
			}
		});
	}

	/**
	 * Every item of every store becomes one row, built from the item's first product only. The
	 * badge and count show the summed quantities, not the row count. Example: store A has items
	 * with quantities 1 and 3, and store B has one item with quantity 2; that gives 3 rows and tn
	 * = 6. The total comes from "subtotal_prefilter" formatted with "0.00", so 128.5 is shown as
	 * "￥128.50". A non-numeric quantity or an empty product list throws; the rows added so far
	 * remain, but the totals are not updated.
	 */
	public void initData(JSONArray jarry,JSONObject result){
		try{
			ShoppingCart scartlist=new ShoppingCart();
			double totleMoney=Double.valueOf(result.getString("subtotal_prefilter"));
			int tn=0;
			for(int i=0;i<jarry.length();i++){
				JSONObject job=jarry.getJSONObject(i);

				SasaCartBBCStore cinfo=GsonUtils.fromJson(job.toString(),SasaCartBBCStore.class);
				List<SasaCartBBCStoreItem> items=cinfo.getItems();
				for(int j=0;j<items.size();j++){
					SasaCartBBCStoreItem item=items.get(j);
					SasaCartBBCProduct product=item.getProduct().get(0);
					CartDetailed cdet=new CartDetailed();
					cdet.setType("goods");
					cdet.setTitle(cinfo.getStore_name());

					cdet.setPname(product.getName());
					cdet.setProductId(product.getProduct_id());//ID
					cdet.setPid(product.getGoods_id());//主要
					cdet.setSpec(product.getSpec_info());//规格
					cdet.setNum(product.getQuantity());//购买数量
					cdet.setPrice(product.getSubtotal());//价格
					cdet.setImgurl(product.getImage());
					cdet.setStockNum(product.getMax_buy());//最大购买数量
					cdet.setGroupid("0");
					cdet.setObj_ident(product.getObj_ident());

					cdet.setStore_id(cinfo.getStore_id());
					cdet.setStore_name(cinfo.getStore_name());

					cartlist.add(cdet);
					tn += Integer.parseInt(product.getQuantity());
				}
			}
			DecimalFormat df = new DecimalFormat("0.00");
			scartlist.setGoodsNumber(cartlist.size()+"");
			scartlist.setTotleMoney(df.format(totleMoney));
			scartlist.setCartlist(cartlist);
			not_layout.setVisibility(View.GONE);
			cart_layout.setVisibility(View.VISIBLE);
			number_totle.setText(tn+"");
			price_totle.setText("￥"+scartlist.getTotleMoney());
			title_num_txt.setVisibility(View.VISIBLE);
			title_num_txt.setText(tn+"");
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * The dialog is built once with the first message and then only re-shown, so str has an effect
	 * only on the first call.
	 */
	public void openDelView(String str){
		if(dlg==null){
			dlg=HGAlertDlg.showDlg(str, null, getActivity(), this);
		}else{
			dlg.show();
		}
	}

	@Override
	public void onAlertDlgClicked(boolean isConfirm) {
		if(isConfirm){
			deleteItem(delindex);
			
		}
	}

	/**
	 * POSTs cart.delete_item with the row's obj_ident, plus an "object" JSON holding product_id
	 * and the current quantity. On success it broadcasts a refresh, which reloads the list instead
	 * of removing the row locally; on refusal it shows the server's "msg".
	 */
	public void deleteItem(int index){
		try{
			CartDetailed cinfo=cartlist.get(index);
			String url="http://"+myapp.getEcstorebbcip()+"/index.php/openapi/cellphone/api";
			RequestParams params =new RequestParams();
			params.put("method", "cart.delete_item");
			params.put("session",myapp.getSessionId());
			params.put("obj_ident",cinfo.getObj_ident());
			params.put("type", "goods");//商品
			JSONObject obj=new JSONObject();
			obj.put("product_id", cinfo.getProductId());
			obj.put("quantity", Integer.parseInt(cinfo.getNum()));//购买数量
			params.put("object", obj.toString());
			params.put("picSize", "cs");
			TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
				
				@Override
				public void onSuccess(int arg0, Header[] arg1, String arg2) {
					try{
						JSONObject arr= new JSONObject(arg2);
						if(arr.getBoolean("success")){
							Event.ShoppingCartEvent event=new Event.ShoppingCartEvent();
							event.setTag("refreshShoppingCart");
							EventBus.getDefault().post(event);
						}else{
							makeText(arr.getString("msg"));
						}
						if(mypDialog != null){
							mypDialog.dismiss();
						}
					}catch(JSONException e){
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2,
						Throwable arg3) {
					if(mypDialog != null){
						mypDialog.dismiss();
					}
					makeText("删除失败，请检查网络");
				}
			});
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Shows the progress dialog, then POSTs cart.update_item with the new quantity, which must
	 * parse as an int. On success this callback leaves mypDialog open; the cart reload started by
	 * the posted refresh event dismisses it in its finally block.
	 */
	public void updateProductNumber(int index,String number){
		try{
			showProgressDialog();
			CartDetailed cinfo=cartlist.get(index);
			
			String url="http://"+myapp.getEcstorebbcip()+"/index.php/openapi/cellphone/api";
			RequestParams params =new RequestParams();
			params.put("method", "cart.update_item");
			params.put("obj_ident",cinfo.getObj_ident());
			params.put("type", "goods");
			JSONObject obj=new JSONObject();
			obj.put("product_id", cinfo.getProductId());
			obj.put("quantity", Integer.parseInt(number));
			params.put("object", obj.toString());
			params.put("picSize", "cs");

			params.put("session",myapp.getSessionId());
			TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
				
				@Override
				public void onSuccess(int arg0, Header[] arg1, String arg2) {
					try{
						JSONObject arr= new JSONObject(arg2);
						if(!arr.getBoolean("success")){
							makeText(arr.getString("msg"));
							
							if(mypDialog != null){
								mypDialog.dismiss();
							}
						}else{
							Event.ShoppingCartEvent event=new Event.ShoppingCartEvent();
							event.setTag("refreshShoppingCart");
							EventBus.getDefault().post(event);
						}
						
					}catch(JSONException e){
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2,
						Throwable arg3) {
					if(mypDialog != null){
						mypDialog.dismiss();
					}
					makeText("修改数量失败，请检查网络");
				}
			});
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Joins the non-null, non-empty obj_ident values with commas, so rows "a", "" and "b" give
	 * "a,b". With an empty cart nothing happens.
	 */
	public void openSettlement(){
		try{
			if(cartlist.size()>0){
				StringBuffer sb=new StringBuffer();
				for(int i=0;i<cartlist.size();i++){
					CartDetailed item=cartlist.get(i);
					if(item.getObj_ident()!=null&&!item.getObj_ident().equals("")){
						if(sb.toString().equals("")){
							sb.append(item.getObj_ident());
						}else{
							sb.append(","+item.getObj_ident());
						}
					}
				}
				String objident=sb.toString();
				Intent intent=new Intent(getActivity(), SaSaBBCSettlementActivity.class);
				Bundle bundle=new Bundle();
				intent.putExtra("objident", objident);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * The GoodsInfo is put in the intent under the "product" key, which the putExtra overloads
	 * allow only for Serializable or Parcelable values.
	 */
	public void loadProductDetailed(GoodsInfo pr){
		Intent intent = new Intent(getActivity(),GoodsDetail.class);
		Bundle bundle = new Bundle();
        intent.putExtra("product", pr);
        intent.putExtras(bundle);
		startActivity(intent);
	}
}
