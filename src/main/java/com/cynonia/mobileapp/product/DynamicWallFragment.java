/*
 * Fragment that shows a paged, pull-to-refresh staggered grid of public entries matching a tag
 * name. newInstance puts the index and tag into the arguments and onCreate reads them back.
 * onViewCreated calls loadview, which wires the grid, loading footer, adapter and listeners and
 * requests the first page. AddItemToContainer posts current_page and appends the parsed
 * DynamicWall items to plist, the list the adapter shows. A page shorter than 20 items ends
 * paging. Reaching the end or pulling up moves to the next page, pulling down starts again from
 * page 1, and tapping an item opens a product or image-text detail screen.
 */
package com.cynonia.mobileapp.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.cynonia.mobileapp.tab.framentTab.BaseFragment;
import com.cynonia.mobileapp.util.adapter.DynamicWallAdapter;
import com.cynonia.mobileapp.util.dataobject.DynamicWall;
import com.cynonia.mobileapp.util.dataobject.ProductInfo;
import com.cynonia.mobileapp.util.gosn.GsonUtils;
import com.cynonia.mobileapp.util.gridlist.PullToRefreshGridListView;
import com.cynonia.mobileapp.util.gridlist.StaggeredGridView;
import com.cynonia.mobileapp.util.gridlist.ui.PullToRefreshBase;
import com.cynonia.mobileapp.util.http.TwitterRestClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicWallFragment extends BaseFragment {

	/**
	 * 1-based page number. Raised before each next-page load, set back to 1 on pull-down, and
	 * lowered again when a later page fails.
	 */
	private int current_page = 1;
	
	private int index;
	private String tagname;
	private PullToRefreshGridListView sgridview;
	private RelativeLayout list_layout;
	private LinearLayout emp_layout;
	private DynamicWallAdapter mAdapter;
	private ImageView button_top;

	private View footerView;
	private ProgressBar foot_pb;
	private TextView foot_txt;
	/**
	 * Cleared when a response is short or empty. It stops scroll-triggered loading and is reset on
	 * pull-down.
	 */
	private boolean hasMoreData = true;
	/**
	 * Set when scrolling triggers a load so that the many onScroll calls that follow do not fire
	 * more requests. Cleared only when the scroll state leaves idle, that is, on the next scroll
	 * gesture.
	 */
	private boolean mHasRequestedMore;
	/**
	 * The adapter is built on this same list instance, so the code changes it in place and then
	 * calls notifyDataSetChanged instead of replacing it.
	 */
	private List<DynamicWall> plist = new ArrayList<DynamicWall>();
	private boolean isloding = false;

	
	@Override
	public String getFragmentName() {
		return "DynamicWallFragment";
	}
	
	static DynamicWallFragment newInstance (int index, String tagname) {
    	DynamicWallFragment f = new DynamicWallFragment();

        // Supply index input as an argument.
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putString("tagname", tagname);
        f.setArguments(args);

        return f;
    }

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Without arguments, index is 0 and tagname is null; tagname is sent as "searchval".
		index = args != null ? args.getInt("index") : 0;
		tagname = args != null ? args.getString("tagname"): null;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		System.out.println("onCreateView = ");
		View v = inflater.inflate(R.layout.dynamic_wall_fragment, container, false);
		return v;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Views are looked up and listeners attached before the superclass call.
		loadview(view);
		super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		System.out.println("onActivityCreated = ");
		super.onActivityCreated(savedInstanceState);
	}
	
	public void loadview(View v) {
		try {
			list_layout = (RelativeLayout) v.findViewById(R.id.list_layout);
			emp_layout = (LinearLayout) v.findViewById(R.id.emp_layout);
			
			final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE); // 获取服务进行布局
			
			sgridview = (PullToRefreshGridListView) v.findViewById(R.id.grid_view);
			
			button_top = (ImageView) v.findViewById(R.id.button_top);
			
			footerView = inflater.inflate(R.layout.layout_loading_footer,null);
			sgridview.getRefreshableView().addFooterView(footerView);
			
			foot_pb = (ProgressBar) footerView.findViewById(R.id.foot_pb);
			foot_txt = (TextView) footerView.findViewById(R.id.foot_txt);
			// The footer stays hidden until a next-page load first shows it.
			footerView.setVisibility(View.GONE);
			
			mAdapter = new DynamicWallAdapter(getActivity().getApplication(), plist, myapp, R.layout.userinfo_product_list_item);
			sgridview.getRefreshableView().setAdapter(mAdapter);
			
			sgridview.getRefreshableView().setSmoothScrollbarEnabled(true);
			sgridview.setSelected(true);
			
			// The page 1 request is issued before the scroll and refresh listeners are attached.
			AddItemToContainer();
			
			sgridview.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),true, true, new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					if (scrollState != SCROLL_STATE_IDLE) {
						mHasRequestedMore = false;
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					if (!mHasRequestedMore) {
						// Requiring a non-empty plist keeps scrolling from requesting page 2
						// before page 1 has arrived.
						if(plist.size()>0){
							// With firstVisibleItem 14, visibleItemCount 6 and totalItemCount 20,
							// lastInScreen is 20, so the next page is requested.
							int lastInScreen = firstVisibleItem + visibleItemCount;
							if (lastInScreen >= totalItemCount && hasMoreData) {
								if (footerView.getVisibility() == View.GONE) {
									footerView.setVisibility(View.VISIBLE);
								}
								mHasRequestedMore = true;
								current_page +=1;
								AddItemToContainer();
							}
						}
					}
					
					// The back-to-top button appears once the last visible position passes 20,
					// roughly past one page of items.
					if (firstVisibleItem + visibleItemCount > 20) {
						if (button_top.getVisibility() != View.VISIBLE) {
							button_top.setVisibility(View.VISIBLE);
						}
					} else {
						if (button_top.getVisibility() != View.GONE) {
							button_top.setVisibility(View.GONE);
						}
					}
				}
			}));
			
			sgridview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StaggeredGridView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
					// Page 1 makes the response handler clear plist, so the list is replaced
					// rather than added to.
					current_page = 1;
					hasMoreData = true;
					AddItemToContainer();
				}
				@Override
				public void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
					// Pull-up advances the page on its own, without checking mHasRequestedMore or
					// hasMoreData.
					footerView.setVisibility(View.VISIBLE);
					current_page +=1;
					AddItemToContainer();
				}
			});
			
			sgridview.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					// The position is used as an index into plist. Type "product" opens the
					// product screen; every other type opens the image-text screen by pubid.
					DynamicWall dynamic = plist.get(position);
					
					if(dynamic.getType().equals("product")){
						openProductDetaile(dynamic);
					}else{
						openImageTextDetaile(dynamic.getPubid());
					}
				}
			});	
			
			button_top.setOnClickListener(new View.OnClickListener() { 
	            @Override 
	            public void onClick(View v) {
	            	sgridview.getRefreshableView().resetToTop();
	            	mAdapter.notifyDataSetChanged();
	            }
	        }); 
		} catch (Exception ex) {
			ex.printStackTrace();

		}
	}
	
	public void AddItemToContainer() {
		try {
			String url = "http://"+myapp.getIpaddress()+"/customize/control/getRelationPublic;jsessionid="+ myapp.getSessionId();
			RequestParams params = new RequestParams();
			params.put("page", String.valueOf(current_page));
			params.put("pfid", myapp.getPfprofileId());
			params.put("searchval", tagname);
			params.put("filtertag", "public");

			// The page this request is for is captured so the response can be compared with
			// current_page when it arrives.
			final int page = current_page;
			TwitterRestClient.post(url,params, new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int code, Header[] headers, String responseString) {
					try {
						if (isloding) {
							isloding = false;
							sgridview.onPullDownRefreshComplete();
							sgridview.onPullUpRefreshComplete();
						} else {
							// Drops stale replies. If page 3 is in flight when a pull-down resets
							// current_page to 1, the page 3 reply is ignored and is not appended
							// to the new list.
							if (page > current_page) {
								return;
							}
							// Page 1 replaces the list contents; any later page appends to them.
							if (page == 1) {
								plist.clear();
							}
							isloding = false;

							JSONArray arr = new JSONArray(responseString);

							if (arr != null && arr.length() > 0) {
								list_layout.setVisibility(View.VISIBLE);
								emp_layout.setVisibility(View.GONE);
								for (int i = 0; i < arr.length(); i++) {
									JSONObject cjob = arr.getJSONObject(i);
									DynamicWall dynamic = GsonUtils.fromJson(cjob.toString(), DynamicWall.class);
									plist.add(dynamic);
								}
								// Treats a page of exactly 20 as possibly not the last. For
								// example, 40 items means more may follow, while 47 (two full
								// pages plus 7) ends paging. If the last page is exactly full, the
								// next request returns an empty array and the else branch ends
								// paging.
								if (plist.size() % 20 != 0) {
									foot_pb.setVisibility(View.GONE);
									foot_txt.setText("没有更多内容了哦");
									hasMoreData = false;
								} else {
									foot_pb.setVisibility(View.VISIBLE);
									foot_txt.setText(foot_txt.getResources().getString(R.string.map_lable_11));
								}
							} else {
								// An empty reply shows the empty layout only if nothing was loaded
								// before; earlier pages stay visible.
								list_layout.setVisibility(plist.isEmpty() ? View.GONE : View.VISIBLE);
								emp_layout.setVisibility(plist.isEmpty() ? View.VISIBLE : View.GONE);
								foot_pb.setVisibility(View.GONE);
								foot_txt.setText("没有更多内容了哦");
								hasMoreData = false;
							}
							// Only a fresh first page scrolls the grid back to the top.
							if (page == 1) sgridview.getRefreshableView().resetToTop();
							mAdapter.notifyDataSetChanged();
							sgridview.onPullDownRefreshComplete();
							sgridview.onPullUpRefreshComplete();
							// Tells the pull-to-refresh view whether pull-up loading may continue.
							sgridview.setHasMoreData(hasMoreData);
							if (mypDialog != null) {
								mypDialog.dismiss();
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
						// A malformed reply keeps whatever was already loaded and shows the empty
						// layout only when plist is empty.
						list_layout.setVisibility(plist.isEmpty() ? View.GONE : View.VISIBLE);
						emp_layout.setVisibility(plist.isEmpty() ? View.VISIBLE : View.GONE);
						mAdapter.notifyDataSetChanged();
						sgridview.onPullDownRefreshComplete();
						sgridview.onPullUpRefreshComplete();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					// Rolls back only if this is still the newest page and is past page 1, so the
					// next trigger asks for the same page again. For example, if page 3 fails,
					// current_page goes back to 2 and the next end-of-list scroll requests 3
					// again.
					if (page == current_page && current_page > 1) {
						current_page -= 1;
					}
					sgridview.onPullDownRefreshComplete();
					sgridview.onPullUpRefreshComplete();
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();

		}
	}

	public void openImageTextDetaile(String pkid) {
		// The id is passed as the "pubid" extra; the added bundle is empty.
		Intent intent = new Intent(getActivity(), ImageTextDetailedActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtra("pubid", pkid);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	public void openProductDetaile(DynamicWall dynamic) {
		// Only the id, goods id and image are set, and productid fills both the id and the goods
		// id.
		ProductInfo pr = new ProductInfo();
		pr.setId(dynamic.getProductid());
		pr.setGoodsid(dynamic.getProductid());
		pr.setImg(dynamic.getProimgurl());
		Intent intent = new Intent(getActivity(), ProductDetailedActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtra("product", pr);
		intent.putExtras(bundle);
		startActivity(intent);
	}

}
