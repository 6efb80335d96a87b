/*
 * Shows the signed-in member's favourite products in a pull-to-refresh list, loaded 20 at a time
 * from the store API and turned into ArrivalObj rows for BrowseCollectionsAdapter. Rows talk back
 * through EventBus CollectionEvents, and onEventMainThread sends each one by tag to add-to-cart,
 * delete, open-detail or reload. Delete and clear-all finish by posting a refreshCollectionList
 * event, so the activity reloads page 1 through that same handler. The list dlist, the page
 * counter current_page and the progress dialog mypDialog are shared by every request. The adapter
 * holds dlist itself, so any change to it must be followed by notifyDataSetChanged.
 */
package com.cynonia.mobileapp.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.product.ProductDetailedActivity;
import com.cynonia.mobileapp.pullToRefreshList.PullToRefreshBase;
import com.cynonia.mobileapp.pullToRefreshList.PullToRefreshListView;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.adapter.BrowseCollectionsAdapter;
import com.cynonia.mobileapp.util.dataobject.ArrivalObj;
import com.cynonia.mobileapp.util.dataobject.ProductInfo;
import com.cynonia.mobileapp.util.dataobject.ProductTag;
import com.cynonia.mobileapp.util.dialog.HGAlertDlg;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.gosn.GsonUtils;
import com.cynonia.mobileapp.util.http.TwitterRestClient;
import com.cynonia.mobileapp.util.storage.ApplicationUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaSaMyCollectionActivity extends SurveyFinalActivity implements HGAlertDlg.HGAlertDlgClickListener{

	/**
	 * Fields marked with ViewInject are filled from the layout through that annotation; onCreate
	 * uses head_title_txt right after setContentView, so that call has to come first.
	 */
	@ViewInject(id = R.id.head_title_txt)
	TextView head_title_txt;
	
	@ViewInject(id = R.id.main_layout)
	LinearLayout main_layout;
	
	@ViewInject(id = R.id.list_view)
	PullToRefreshListView dataListView;
	

	/**
	 * The header's text view is reused as the clear-all button; initView makes it visible and
	 * gives it its label.
	 */
	@ViewInject(id = R.id.head_string_txt)
	TextView clearBtn;

	/**
	 * Loading indicator hung below the list; it is shown only while a further page is being
	 * requested.
	 */
	private View footerView;

	/**
	 * One-based page number sent as nPage; every full reload resets it to 1, and each further page
	 * adds one.
	 */
	private int current_page = 1;
	/**
	 * Rows on screen; the adapter is built on this same list, so rows added here or cleared here
	 * appear after notifyDataSetChanged.
	 */
	private List<ArrivalObj> dlist = new ArrayList<ArrivalObj>();
	private BrowseCollectionsAdapter chatingAdapter;
	/**
	 * Built the first time a clear is asked for and reused after that.
	 */
	private HGAlertDlg dlg;
	private boolean moveLoding = true;
	private TextView empty_txt;
	/**
	 * Header that carries empty_txt; it is attached to the list only when dlist ends up empty.
	 */
	private View hreadView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sasa_collection_view);
		// Registered here and unregistered in onDestroy, so CollectionEvents reach this activity
		// only while it exists.
		EventBus.getDefault().register(this);
		head_title_txt.setText("我的收藏");
		ApplicationUtil.setOmniturePageData(myapp.getMemberid(),"我的收藏");
		initView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus calls this on the main thread for every CollectionEvent posted, including the ones
	 * this activity posts itself; a tag matching none of the branches is ignored.
	 */
	public void onEventMainThread(Event.CollectionEvent event) {
		if (event.getTag().equals("addShoppingCart")) {
			addShoppingCart(event.getGoodsid(), event.getEcstoreid(),event.getSeckillid());
		}else if(event.getTag().equals("refreshCollectionList")){
			// The list is emptied and the page reset before loading, so page 1 replaces the old
			// rows instead of being appended to them.
			current_page=1;
			dlist.clear();
			AddCollectionToContainer();
		}else if(event.getTag().equals("delCollection")){
			// Any open items in the adapter are closed before the delete request starts.
			chatingAdapter.closeAllItems();
			delLikeBBC(event.getPid(), event.getGoodsid());
		}else if(event.getTag().equals("openProductDetail")){
			// Only the two ids are set, so the detail screen gets nothing else from this list.
			ProductInfo pr = new ProductInfo();
			pr.setId(event.getPid());
			pr.setGoodsid(event.getGoodsid());
			loadProductDetailed(pr);
		}else if(event.getTag().equals("addShoppingCartNoStock")){
			makeText("该商品已经没有库存");
		}
	}
	
	/**
	 * Wires the clear button, the footer, the empty header, the adapter and the list listeners,
	 * then starts the first page load.
	 */
	public void initView() {
		try{
			clearBtn.setVisibility(View.VISIBLE);
			clearBtn.setText(R.string.hotel_label_101);
			clearBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openDelView("确定清空我的收藏?");
				}
			});
			
			// A cache colour hint of 0 is transparent, so no solid colour fills the list
			// background while it scrolls.
			dataListView.getRefreshableView().setCacheColorHint(0);
			
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			footerView = inflater.inflate(R.layout.layout_loading_footer, null);
			hreadView = inflater.inflate(R.layout.list_empty_hread_layout,null);
			empty_txt = (TextView)hreadView.findViewById(R.id.empty_txt);
			// The footer is added before setAdapter, which older Android versions require; it
			// starts hidden.
			dataListView.getRefreshableView().addFooterView(footerView);
			footerView.setVisibility(View.GONE);
			chatingAdapter = new BrowseCollectionsAdapter(SaSaMyCollectionActivity.this,dlist,myapp,"collection");
			dataListView.getRefreshableView().setAdapter(chatingAdapter);
			AddCollectionToContainer();
			
			
			dataListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					// A pull gesture reloads from page 1, the same way as a refreshCollectionList
					// event.
					current_page=1;
					dlist.clear();
					AddCollectionToContainer();
				}
			});
			
			dataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// List positions are one ahead of dlist indices: the first product comes in as
					// position 1 and maps to index 0. Positions with no row behind them, such as
					// the loading footer at dlist.size() + 1, are dropped.
					if (position - 1 < 0 || position - 1 >= dlist.size()) return;
					ArrivalObj items = dlist.get(position - 1);
					ProductInfo pr = new ProductInfo();
					pr.setId(items.getPid());
					pr.setGoodsid(items.getGoodsid());
					loadProductDetailed(pr);
				}
			});
			
			dataListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// Asks for another page only when the row count is a whole number of
						// 20-row pages. With 40 rows page 3 is requested; with 37 rows the last
						// page came back short, so the footer is hidden and nothing is loaded.
						if (dlist.size() > 0 && dlist.size() % 20 == 0) {
							footerView.setVisibility(View.VISIBLE);
							current_page= current_page+1;
							AddCollectionToContainer();
						} else {
							footerView.setVisibility(View.GONE);
						}
					}
				});
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Loads favourites from the other server at myapp.getIpaddress(), which returns a bare JSON
	 * array; each product is marked up the same way as in AddCollectionToContainer and appended to
	 * dlist.
	 */
	public void AddItemToContainer() {
		try {
			showProgressDialog();
			String url = "http://" + myapp.getIpaddress() + "/customize/control/getSasaProductCollection;jsessionid="+ myapp.getSessionId();
			RequestParams params = new RequestParams();
			params.put("member_id", myapp.getMemberid());
			params.put("userid", myapp.getPfprofileId());
			params.put("gradeid", myapp.getGradeid());
			TwitterRestClient.get(url,params, new TextHttpResponseHandler() {
				@Override
				public void onFailure(int i, org.apache.http.Header[] headers, String s,
						Throwable throwable) {
					
				}

				@Override
				public void onSuccess(int i, org.apache.http.Header[] headers, String s) {
					try {
						if (s != null && !s.equals("")) {
							JSONArray jarry = new JSONArray(s);
							for (int n = 0; n < jarry.length(); n++) {
								JSONObject cjob = jarry.getJSONObject(n);
								ArrivalObj data = GsonUtils.fromJson(cjob.toString(), ArrivalObj.class);
								//产品标签
								String brand = data.getBrand();
								// Product tags change what the row shows. The exclusive-sale tag
								// wraps the brand in coloured HTML with a prefix. Promotion tags
								// set isZhe for a discount or isPresent for a gift or coupon
								// offer.
								if(data.getProducttagtype()!=null && data.getProducttagtype().size()>0){
									for(int k=0;k<data.getProducttagtype().size();k++){
										ProductTag ptag = data.getProducttagtype().get(k);
										if(ptag.getProducttagname()!=null){
											if(ptag.getProducttagname().equals("独家发售")){
												brand="<font color='#c69a62' size='14xp'>[独家]</font><font color='#444444' size='14xp'>  "+data.getBrand()+"</font>";;
											}
											if(ptag.getTagtype().equals("productpromotion")){
												if(ptag.getProducttagname().equals("打折")){
													data.setIsZhe("true");
												}else if(ptag.getProducttagname().equals("买赠") 
														|| ptag.getProducttagname().equals("送赠品")
														|| ptag.getProducttagname().equals("送优惠券")	){
													data.setIsPresent("true");
												}
											}
										}
									}
								}
								// The brand is written back once, after the loop, so the HTML is
								// always built from the original brand even if the exclusive tag
								// appears twice.
								data.setBrand(brand);
								if (data.getTag().equals("downpro")) {
									data.setIsjian("true");
								}
								dlist.add(data);
							}
							chatingAdapter.notifyDataSetChanged();
						}
						
						// The header is removed before the empty check, so repeated loads never
						// leave two copies attached.
						dataListView.getRefreshableView().removeHeaderView(hreadView);
						if(dlist.size() <= 0){
							empty_txt.setText("亲，暂时没有收藏。");
							dataListView.getRefreshableView().addHeaderView(hreadView);
						}
						
						// Stops the pull-to-refresh animation, which this load may have started.
						dataListView.onRefreshComplete();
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
	//加载商城收藏产品
	public void AddCollectionToContainer() {
		try {
			showProgressDialog();
			String url = "http://" + myapp.getEcstorebbcip() + "/index.php/openapi/cellphone/api";
			RequestParams params = new RequestParams();
			params.put("session", myapp.getSessionId());
			params.put("method", "member.favorite.goods");
			params.put("nPage", current_page);
			// This page size has to match the modulo-20 check in the last-item listener, or paging
			// stops early or asks for pages past the end.
			params.put("pagelimit", 20);
			TwitterRestClient.post(url,params, new TextHttpResponseHandler() {
				@Override
				public void onFailure(int i, org.apache.http.Header[] headers, String s,
						Throwable throwable) {
					// On a network failure the refresh animation, footer and dialog are all closed
					// before the toast, so the list can be used again.
					dataListView.onRefreshComplete();
					footerView.setVisibility(View.GONE);
					if (mypDialog != null) {
						mypDialog.dismiss();
					}
					makeText("加载失败");
					
				}

				@Override
				public void onSuccess(int i, org.apache.http.Header[] headers, String s) {
					try {
						if (s != null && !s.equals("")) {
							Log.i("json", s);
							JSONObject job = new JSONObject(s);
							// When success is false no rows are added, but the empty-header check
							// below still runs.
							if(job.getBoolean("success")){
								JSONArray jarry = null;
								// A missing or null result counts as zero products; the loop guard
								// on jarry covers that case.
								if(job.has("result") && !job.isNull("result")){
									jarry = job.getJSONArray("result");
								}
								for (int n = 0; jarry != null && n < jarry.length(); n++) {
									JSONObject cjob = jarry.getJSONObject(n);
									ArrivalObj data = GsonUtils.fromJson(cjob.toString(), ArrivalObj.class);
									//产品标签
									String brand = data.getBrand();
									if(data.getProducttagtype()!=null && data.getProducttagtype().size()>0){
										for(int k=0;k<data.getProducttagtype().size();k++){
											ProductTag ptag = data.getProducttagtype().get(k);
											if(ptag.getProducttagname()!=null){
												if(ptag.getProducttagname().equals("独家发售")){
													brand="<font color='#c69a62' size='14xp'>[独家]</font><font color='#444444' size='14xp'>  "+data.getBrand()+"</font>";;
												}
												if(ptag.getTagtype().equals("productpromotion")){
													if(ptag.getProducttagname().equals("打折")){
														data.setIsZhe("true");
													}else if(ptag.getProducttagname().equals("买赠") 
															|| ptag.getProducttagname().equals("送赠品")
															|| ptag.getProducttagname().equals("送优惠券")){
														data.setIsPresent("true");
													}
												}
											}
										}
									}
									data.setBrand(brand);
									// Putting the constant first means a product with no tag skips
									// the isjian flag without failing.
									if ("downpro".equals(data.getTag())) {
										data.setIsjian("true");
									}
									dlist.add(data);
								}
								chatingAdapter.notifyDataSetChanged();
							}
						}
						
						dataListView.getRefreshableView().removeHeaderView(hreadView);
						if(dlist.size() <= 0){
							empty_txt.setText("亲，暂时没有收藏。");
							dataListView.getRefreshableView().addHeaderView(hreadView);
						}
						
						dataListView.onRefreshComplete();
						if (mypDialog != null) {
							mypDialog.dismiss();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						dataListView.onRefreshComplete();
						if (mypDialog != null) {
							mypDialog.dismiss();
						}
						makeText("加载失败");
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * GETs the clear-all endpoint; a tag of "1" means it worked, and then the list is emptied and
	 * a refreshCollectionList event reloads page 1 from the store API.
	 */
	public void clearAll(View v){
		try {
			showProgressDialog();
			String url = "http://" + myapp.getIpaddress() + "/customize/control/delAllSasaProductCollection;jsessionid="+ myapp.getSessionId();
			RequestParams params = new RequestParams();
			params.put("member_id", myapp.getMemberid());
			params.put("userid", myapp.getPfprofileId());
			
			TwitterRestClient.get(url,params, new TextHttpResponseHandler() {
				@Override
				public void onFailure(int i, org.apache.http.Header[] headers, String s,
						Throwable throwable) {

				}
				
				@Override
				public void onSuccess(int i, org.apache.http.Header[] headers, String s) {
					try {
						JSONObject job = new JSONObject(s);
						String tag = job.getString("tag");
						if(tag.equals("1")){
							dlist.clear();
							chatingAdapter.notifyDataSetChanged();
							Event.CollectionEvent event = new Event.CollectionEvent();
							event.setTag("refreshCollectionList");
							EventBus.getDefault().post(event);
						}
						if(mypDialog!=null){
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
	 * Deletes one favourite by pid and goodsid on the myapp.getIpaddress() server. It picks one of
	 * three toasts from the reply tag and posts a reload whatever the tag was.
	 */
	public void delLike(final String pid,final String goodsid) {
		try {
			showProgressDialog();
			String url = "http://" + myapp.getIpaddress() + "/customize/control/delSasaProductCollection;jsessionid="+ myapp.getSessionId();
			RequestParams params = new RequestParams();
			params.put("pid", pid);
			params.put("goodsid", goodsid);
			params.put("member_id", myapp.getMemberid());
			params.put("userid", myapp.getPfprofileId());
			TwitterRestClient.post(url,params, new TextHttpResponseHandler() {
				@Override
				public void onFailure(int i, org.apache.http.Header[] headers, String s,
						Throwable throwable) {
					
				}

				@Override
				public void onSuccess(int i, org.apache.http.Header[] headers, String s) {
					try {
						JSONObject job = new JSONObject(s);
						String tag = job.getString("tag");
						if(tag.equals("0")){
							makeText("你已经收藏过该商品了");
						}else if(tag.equals("1")){
							makeText("收藏成功");
						}else{
							makeText("你已经不收藏该商品");
						}
						if(mypDialog!=null){
							mypDialog.dismiss();
						}
						Event.CollectionEvent event = new Event.CollectionEvent();
						event.setTag("refreshCollectionList");
						EventBus.getDefault().post(event);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
			if(mypDialog != null)mypDialog.dismiss();
		}
	}
	
	//商城的接口
	public void delLikeBBC(final String pid,final String goodsid) {
		try {
			showProgressDialog();
			String url = "http://"+ myapp.getEcstorebbcip() + "/index.php/openapi/cellphone/api";
			RequestParams params = new RequestParams();
			params.put("method", "member.favorite.delgoods");
			params.put("goods_id", goodsid);
			params.put("session", myapp.getSessionId());
			TwitterRestClient.post(url,params, new TextHttpResponseHandler() {
				@Override
				public void onFailure(int i, org.apache.http.Header[] headers, String s,
						Throwable throwable) {
					// On a network failure the dialog is dismissed and no reload is posted, so the
					// row stays in the list.
					if(mypDialog!=null){
						mypDialog.dismiss();
					}
					makeText("删除失败");
					
				}

				@Override
				public void onSuccess(int i, org.apache.http.Header[] headers, String s) {
					try {
						if(!TextUtils.isEmpty(s)){
							JSONObject job = new JSONObject(s);
							if(job.getBoolean("success")){
								String tag = job.getString("tag");
								if(tag.equals("0")){
									makeText("你已经收藏过该商品了");
								}else if(tag.equals("1")){
									makeText("收藏成功");
								}else{
									makeText("你已经不收藏该商品");
								}
							}
						}
						
						if(mypDialog!=null){
							mypDialog.dismiss();
						}
						Event.CollectionEvent event = new Event.CollectionEvent();
						event.setTag("refreshCollectionList");
						EventBus.getDefault().post(event);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
			if(mypDialog != null)mypDialog.dismiss();
		}
	}
	
	/**
	 * The event handler calls this as (goodsid, ecstoreid, seckillid), so the event's ecstoreid
	 * arrives as pid and is sent as productid. It always adds a quantity of 1.
	 */
	public void addShoppingCart(final String goodsid,final String pid,String seckillid) {
		try {
			showProgressDialog(false);
			String url = "http://" + myapp.getIpaddress() + "/customize/control/addEcSaSaCart;jsessionid="+ myapp.getSessionId();
			RequestParams params = new RequestParams();
			params.put("memberid", myapp.getMemberid());
			params.put("accesstoken", myapp.getAccesstoken());
			params.put("goodsid", goodsid);
			params.put("productid", pid);
			params.put("number", "1");
			// A non-empty seckillid selects the seckill type, while null or "" selects goods;
			// seckill_id is sent either way.
			if(seckillid!=null&&!seckillid.equals("")){
				params.put("type", "seckill");
			}else{
				params.put("type", "goods");
			}
			params.put("adjunct", "");
			params.put("seckill_id", seckillid);
			params.put("isselect", "0");
			TwitterRestClient.post(url,params, new TextHttpResponseHandler() {
				@Override
				public void onFailure(int i, org.apache.http.Header[] headers, String s,
						Throwable throwable) {
					if(mypDialog!=null){
						mypDialog.dismiss();
					}
					makeText("放入购物车失败");
					
				}

				@Override
				public void onSuccess(int i, org.apache.http.Header[] headers, String s) {
					try {
						JSONObject job = new JSONObject(s);
						String msg = job.getString("msg");
						// A msg of "succ" means the item was added; posting a ShoppingCartEvent
						// lets other subscribers refresh their carts.
						if(msg.equals("succ")){
							makeText("已添加到购物车");
							
							Event.ShoppingCartEvent event = new Event.ShoppingCartEvent();
							event.setTag("refreshShoppingCart");
							EventBus.getDefault().post(event);
						}else{
							makeText("放入购物车失败");
						}
						if(mypDialog!=null){
							mypDialog.dismiss();
						}
					} catch (JSONException e) {
						makeText("保存失败");
						e.printStackTrace();
					}finally{
						if(mypDialog!=null){
							mypDialog.dismiss();
						}
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void closePopupWindow() {
	
	}

	/**
	 * The dialog is made only once, so str is shown on the first call; later calls show that same
	 * dialog again.
	 */
	public void openDelView(String str){
		if(dlg == null){
			dlg = HGAlertDlg.showDlg(str, null,this,this);
		}else{
			dlg.show();
		}
	}

	@Override
	public void onAlertDlgClicked(boolean isConfirm) {
		if(isConfirm){
			try {
				showProgressDialog();
				String url = "http://" + myapp.getIpaddress() + "/customize/control/delAllSasaProductCollection;jsessionid="+ myapp.getSessionId();
				RequestParams params = new RequestParams();
				params.put("member_id", myapp.getMemberid());
				params.put("userid", myapp.getPfprofileId());
				
				TwitterRestClient.post(url,params, new TextHttpResponseHandler() {
					@Override
					public void onFailure(int i, org.apache.http.Header[] headers, String s,
							Throwable throwable) {

					}
					
					@Override
					public void onSuccess(int i, org.apache.http.Header[] headers, String s) {
						try {
							JSONObject job = new JSONObject(s);
							String tag = job.getString("tag");
							// A tag of "1" means the server cleared the favourites, so the local
							// rows are dropped and a reload of page 1 is posted.
							if(tag.equals("1")){
								dlist.clear();
								chatingAdapter.notifyDataSetChanged();
								Event.CollectionEvent event = new Event.CollectionEvent();
								event.setTag("refreshCollectionList");
								EventBus.getDefault().post(event);
							}
							
							// The empty header is attached at once; the reload posted above
							// answers later and removes the header before its own empty check, so
							// no second copy is left.
							if(tag.equals("1")){
								empty_txt.setText("亲，暂时没有收藏。");
								dataListView.getRefreshableView().addHeaderView(hreadView);
							}
							if(mypDialog!=null){
								mypDialog.dismiss();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Sends the ProductInfo under the extra key "product"; the empty bundle adds no further
	 * extras.
	 */
	public void loadProductDetailed(ProductInfo pr){
		Intent intent = new Intent(SaSaMyCollectionActivity.this,ProductDetailedActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtra("product", pr);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
