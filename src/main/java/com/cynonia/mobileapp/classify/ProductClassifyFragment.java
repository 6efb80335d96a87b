/*
 * A two-pane category browser: the left list shows top-level categories and the right list shows
 * the children of the selected one. When the view is created, loadView binds both lists to
 * adapters over clist and ctlist, then posts a request for the category tree. The response fills
 * clist, marks the first entry selected and copies its children into ctlist. Tapping a left row
 * moves the selection and refills ctlist, while tapping a right row opens the product list for
 * that pair, using cindex to find the parent. The open helpers all start the same activity and
 * differ only in the extras they set.
 */
package com.cynonia.mobileapp.classify;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.product.ProductListActivity;
import com.cynonia.mobileapp.tab.framentTab.BaseFragment;
import com.cynonia.mobileapp.util.adapter.ProductClassAdapter;
import com.cynonia.mobileapp.util.adapter.ProductClassTwoAdapter;
import com.cynonia.mobileapp.util.dataobject.ProdectCategoryTwo;
import com.cynonia.mobileapp.util.dataobject.ProductCategory;
import com.cynonia.mobileapp.util.gosn.GsonUtils;
import com.cynonia.mobileapp.util.http.TwitterRestClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductClassifyFragment extends BaseFragment {
	
	private ListView list_two_view ;
	private ListView list_view ;
	
	private ImageView break_img;
	private TextView head_title_txt;
	/**
	 * Both adapters are built over clist and ctlist. Later code edits those lists in place and
	 * calls notifyDataSetChanged instead of handing over new data.
	 */
	private ProductClassAdapter mAdapter;
	private ProductClassTwoAdapter mTwoAdapter;
	//分类一级菜单
	private List<ProductCategory> clist = new ArrayList<ProductCategory>();
	//分类二级菜单
	private List<ProdectCategoryTwo> ctlist = new ArrayList<ProdectCategoryTwo>();
	
	/**
	 * Position of the selected left row. The right list's click handler reads it to find the
	 * parent category. It starts at 0, matching the entry selected after loading.
	 */
	private int cindex;
	
    public static ProductClassifyFragment newInstance() {
        ProductClassifyFragment newFragment = new ProductClassifyFragment();
        return newFragment;
    }
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		System.out.println("onCreateView = ");
		View v = inflater.inflate(R.layout.product_classify_fragment, container, false);
		return v;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		loadView(view);
		super.onViewCreated(view, savedInstanceState);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		System.out.println("onActivityCreated = ");
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * 初始化
	 * 
	 * @param v
	 */
	public void loadView(View v) {

		try {
			// The success and failure callbacks of loadProductClassBBC dismiss it.
			this.showProgressDialog();
			head_title_txt = (TextView) v.findViewById(R.id.head_title_txt);
			break_img = (ImageView) v.findViewById(R.id.break_img);

			head_title_txt.setText("分类");
			break_img.setVisibility(View.GONE);

			list_view = (ListView) v.findViewById(R.id.list_view);
			list_two_view = (ListView) v.findViewById(R.id.list_two_view);

			mAdapter = new ProductClassAdapter(
					getActivity(), clist, R.layout.category_item);
			list_view.setAdapter(mAdapter);
			list_view.setDivider(new ColorDrawable(Color.parseColor("#eeeeee")));
			list_view.setDividerHeight(1);

			mTwoAdapter = new ProductClassTwoAdapter(
					getActivity(), ctlist, R.layout.category_two_item);
			list_two_view.setAdapter(mTwoAdapter);
			list_two_view.setDivider(new ColorDrawable(Color.parseColor("#eeeeee")));
			list_two_view.setDividerHeight(1);
			// The request is asynchronous, so the click listeners below are attached while both
			// lists are still empty.
			loadProductClassBBC();

			list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Stored for the right list's handler, which receives only its own position.
					cindex = position;
					changItemStar(position);
					mAdapter.notifyDataSetChanged();
					// The right list's contents are replaced, so a category whose children are
					// null leaves it empty.
					ctlist.clear();
					if(clist.get(position).getChild()!=null){
						ctlist.addAll(clist.get(position).getChild());
					}
					mTwoAdapter.notifyDataSetChanged();
					// The Handler is created on the UI thread, so the Runnable runs there 200 ms
					// later and moves the right list back to its first row after each switch.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							list_two_view.setSelection(0);
						}
					}, 200);
				}
			});
			
			list_two_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Example: tapping left row 2, then right row 5, passes clist[2]'s cat_id with
					// ctlist[5]'s id and name. The tag "0" selects the category branch of
					// openProductListView.
					ProductCategory category = clist.get(cindex);
					ProdectCategoryTwo two = ctlist.get(position);
					
					String topCategory = category.getCat_id();
					String secondCategoryName = two.getCat_name();
					openProductListView(topCategory,two.getCat_id(),secondCategoryName,"0");
				}
			});
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
    
    /**
     * 载入分类信息
     */
    private void loadProductClassData() {

		try {

			// The session id is appended as a ;jsessionid path parameter, not as a request
			// parameter.
			String url = "http://" + myapp.getIpaddress() +
					"/customize/control/getSearchCategory;jsessionid="
					+ myapp.getSessionId();
			RequestParams params = new RequestParams();
			params.put("command", "viewCategory");
			params.put("businessId", myapp.getBusinessid());
			TwitterRestClient.get(url, params, new TextHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {

					try {
						// Here the reply is a bare JSON array. Each element is mapped to a
						// ProductCategory through Gson and appended, and clist is never cleared,
						// so a second load adds the entries again.
						JSONArray job = new JSONArray(responseString);
						for (int i = 0; i < job.length(); i++) {
							JSONObject cjob = job.getJSONObject(i);
							
							ProductCategory category = GsonUtils.fromJson(cjob.toString(),
									ProductCategory.class);
							
							clist.add(category);
						}
						
						changItemStar(0);
						mAdapter.notifyDataSetChanged();
						ctlist.clear();
						
						// Two name-only entries go first in the right list, ahead of the first
						// category's children.
						ProdectCategoryTwo item = new ProdectCategoryTwo();
						item.setCat_name("热卖商品");
						ctlist.add(item);
						
						ProdectCategoryTwo item2 = new ProdectCategoryTwo();
						item2.setCat_name("新品上市");
						ctlist.add(item2);
						if(!clist.isEmpty()&&clist.get(0).getChild()!=null){
							ctlist.addAll(clist.get(0).getChild());
							mTwoAdapter.notifyDataSetChanged();
						}
						if (mypDialog != null) {
							mypDialog.dismiss();
						}
						
				
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
				}
			});

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
    
    /**
     * 分类信息
     */
    private void loadProductClassBBC() {
    	try {
			// Posts method virtualcat.tree with the session id to the openapi endpoint on the
			// ecstore host.
			String url = "http://"+myapp.getEcstorebbcip()+"/index.php/openapi/cellphone/api";
			RequestParams params = new RequestParams();
			params.put("method", "virtualcat.tree");
			params.put("session",myapp.getSessionId());
			
			TwitterRestClient.post(url,params, new TextHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					
					try {
						if(!TextUtils.isEmpty(responseString))
						{
							// getString and getBoolean throw JSONException when msg or success is
							// absent, which jumps straight to the catch below.
							JSONObject jon = new JSONObject(responseString);	
							String msg = jon.getString("msg");
							boolean success =jon.getBoolean("success");
							
							if(success)
							{	
								// A successful reply without result changes nothing. With result
								// but no data, the existing clist is still reselected and the
								// right list is rebuilt from it.
								if(jon.has("result")&&!jon.isNull("result")){
									JSONObject job2 = jon.getJSONObject("result");
									if(job2.has("data")&&!job2.isNull("data")){
										JSONArray jsonArray = job2.getJSONArray("data");
										for (int i=0;i<jsonArray.length();i++){ 
											JSONObject cjob = jsonArray.getJSONObject(i);
											ProductCategory category = GsonUtils.fromJson(cjob.toString(),
													ProductCategory.class);
											clist.add(category);
										} 
									}
									// On an empty clist, the get inside changItemStar throws, and
									// it catches the exception itself, so nothing is selected.
									changItemStar(0);
									mAdapter.notifyDataSetChanged();
									ctlist.clear();
									
									// Fills the right pane with the first category's children,
									// matching selected index 0 and cindex's starting value.
									if(!clist.isEmpty()&&clist.get(0).getChild()!=null){
										ctlist.addAll(clist.get(0).getChild());
										mTwoAdapter.notifyDataSetChanged();
									}
								}
							}
							else
							{
								// Shows the server's own msg text when success is false.
								makeText(msg);
							}
						}
						
						// Reached for a success reply, a false success flag or an empty body, so
						// the dialog closes in each of those cases.
						if (mypDialog != null) {
							mypDialog.dismiss();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					if (mypDialog != null) {
						mypDialog.dismiss();
					}
					// Network or HTTP failures close the dialog and show a fixed failure message.
					makeText("加载失败");
				}
			});
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}
    }

	
	/**
	 *  选中菜单信息
	 * @param index
	 */
	public void changItemStar(int index) {
		try {
			
			// Clears every flag before setting one, so exactly one category is marked. An
			// out-of-range index throws inside the try and leaves all flags cleared.
			for (int i = 0; i < clist.size(); i++) {
				clist.get(i).setSelect(false);
			}
			clist.get(index).setSelect(true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * 根据分类商品列表信息
	 * @param topCategory
	 * @param name
	 */
	public void openProductListView(String topCategory,String secondCategory,String name,String iftag) {
    	// Only the string "1" takes the keyword-search branch, which uses name as the search key.
    	// Null or any other value opens the category listing with both ids.
    	if(iftag!=null&&iftag.equals("1")){
    		Intent intent = new Intent(getActivity(),ProductListActivity.class);
        	Bundle bundle = new Bundle();    
        	//整理数据
        	intent.putExtra("key", name);
        	intent.putExtra("tag", "like");
        	intent.putExtra("loadtype", "search");
        	// bundle is new and empty, so putExtras adds nothing to the extras set above.
        	intent.putExtras(bundle);
        	startActivity(intent);
    	}else{
    		Intent intent = new Intent(getActivity(),ProductListActivity.class);
        	Bundle bundle = new Bundle();    
        	//整理数据
        	intent.putExtra("topCategory", topCategory);
        	intent.putExtra("secondCategory", secondCategory);
        	intent.putExtra("name", name);
        	intent.putExtra("loadtype", "class");
        	intent.putExtras(bundle);
        	startActivity(intent);
    	}
	}
	
	
	/**
	 * 根据搜索关键字
	 * @param key
	 */
	public void openProductListLikeView(String key) {
    	// Sends the same extras as the iftag "1" branch of openProductListView.
    	Intent intent = new Intent(getActivity(),ProductListActivity.class);
    	Bundle bundle = new Bundle();    
    	//整理数据
    	intent.putExtra("key", key);
    	intent.putExtra("tag", "like");
    	intent.putExtra("loadtype", "search");
    	intent.putExtras(bundle);
    	startActivity(intent);
	}
	
	/**
	 * 根据分类商品列表信息
	 * @param topCategory
	 * @param name
	 */
	public void openProductClassNew(String topCategory,String name,String key) {
    	// Uses loadtype "type" and sends both name and key. The class branch instead sends a
    	// second category id.
    	Intent intent = new Intent(getActivity(),ProductListActivity.class);
    	Bundle bundle = new Bundle();    
    	//整理数据
    	intent.putExtra("topCategory", topCategory);
    	intent.putExtra("name", name);
    	intent.putExtra("key", key);
    	intent.putExtra("loadtype", "type");
    	intent.putExtras(bundle);
    	startActivity(intent);
	}

	@Override
	public String getFragmentName() {
		return null;
	}
}
