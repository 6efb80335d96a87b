/*
 * Lists the people matching a tag passed in the fragment arguments, loading pages numbered from 1.
 * It supports pull-to-refresh, load-more at the list end and tap-to-open a user profile.
 * AddItemToContainer is the one loader: it posts the current page and appends the parsed
 * Participants to dlist, switching between the list and an empty layout. The fragment registers
 * with EventBus in onCreate and unregisters in onDestroy. A ParticipantsEvent tagged
 * "getFollowActivity" sends a follow request, and when the server answers with tag "1" the list
 * reloads from page 1.
 */
package com.cynonia.mobileapp.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.pullToRefreshList.PullToRefreshBase;
import com.cynonia.mobileapp.pullToRefreshList.PullToRefreshListView;
import com.cynonia.mobileapp.tab.framentTab.BaseFragment;
import com.cynonia.mobileapp.user.UserInfoMainActivity;
import com.cynonia.mobileapp.util.adapter.ParticipantsAdapter;
import com.cynonia.mobileapp.util.dataobject.Participants;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.gosn.GsonUtils;
import com.cynonia.mobileapp.util.http.TwitterRestClient;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 参与人列表
 *
 */
public class ParticipantsFragment extends BaseFragment {
	/**
	 *  自定义的adapter
	 */
	private ParticipantsAdapter chatHistoryAdapter;
	// 下拉刷新列表
	private PullToRefreshListView dataListView;
	/**
	 * 数据对象
	 */
	private List<Participants> dlist = new ArrayList<Participants>();
	/**
	 * 页数
	 */
	private int current_page = 1;
	private View footerView; // 底部视图
	/**
	 * 暂无数据
	 */
	private LinearLayout emp_layout;
	private boolean mHasRequestedMore;
	private int index;
	private String tagname;
	
	/**
	 * Values travel in the arguments bundle, so they are restored when the system recreates the
	 * fragment.
	 */
	static ParticipantsFragment newInstance(int index,String tagname) {
		ParticipantsFragment newFragment = new ParticipantsFragment();
		Bundle bundle = new Bundle();
	    bundle.putInt("index", index);
	    bundle.putString("tagname", tagname);
	    newFragment.setArguments(bundle);
		return newFragment;
	}

	@Override
	public String getFragmentName() {
		return "ParticipantsFragment";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//注册EventBus
		EventBus.getDefault().register(this);
	    Bundle args =getArguments();
	    // Without arguments, index falls back to 0 and tagname to null, which is then sent as the
	    // search value.
	    index=args != null ? args.getInt("index") : 0;
	    tagname=args != null ? args.getString("tagname") : null;
	    
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		System.out.println("onCreateView = ");
		View v=inflater.inflate(R.layout.participants_list_view, container, false);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		loadview(view);
		super.onViewCreated(view, savedInstanceState);
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		System.out.println("onActivityCreated = ");
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * EventBus delivers this on the main thread by its method name. The event's type fills the tag
	 * parameter and its itype fills type, in that order.
	 */
	public void onEventMainThread(Event.ParticipantsEvent event) {
		if(event.getTag().equals("getFollowActivity"))
			getFollowActivity(event.getType(),event.getStoreid(),event.getItype(),event.getPfid(),event.getGid());
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate, so a destroyed fragment no longer receives
		// follow events.
		EventBus.getDefault().unregister(this);
		/**释放内存**/
		System.gc(); 
	}

	/**
	 * @Description: 定义变量
	 * @param v
	 */
	public void loadview(View v) {
		try {
			emp_layout = (LinearLayout) v.findViewById(R.id.emp_layout);
			dataListView = (PullToRefreshListView) v.findViewById(R.id.list_view);
			// 设置刷新ListView
			dataListView.getRefreshableView().setCacheColorHint(0);
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			footerView = inflater.inflate(R.layout.layout_loading_footer, null);
			// The footer is added before the adapter is set, which older ListView versions
			// require.
			dataListView.getRefreshableView().addFooterView(footerView);
			footerView.setVisibility(View.GONE);
			// The first page is requested before the adapter exists. Its response is handled later
			// through the handler, by which time the adapter below is set.
			AddItemToContainer();
			chatHistoryAdapter = new ParticipantsAdapter(getActivity().getApplication(), dlist, myapp,
					R.layout.participants_item_view);
			dataListView.getRefreshableView().setAdapter(chatHistoryAdapter);
			// Pauses image loading while the list scrolls or flings (both flags true) and passes
			// scroll events on to the inner listener.
			dataListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true,
					new AbsListView.OnScrollListener() {
						@Override
						public void onScrollStateChanged(AbsListView view,
								int scrollState) {
							if (scrollState != SCROLL_STATE_IDLE) {
								mHasRequestedMore = false;
							}
						}

						@Override
						public void onScroll(AbsListView view,
								int firstVisibleItem, int visibleItemCount,
								int totalItemCount) {
							
						}
					}));
			// PullToRefreshListView 下拉刷新
			dataListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					// Reset to page 1 with an empty list, so the reload replaces the rows instead
					// of appending.
					current_page = 1;
					dlist.clear();
					chatHistoryAdapter.notifyDataSetChanged();
					AddItemToContainer();
				}
			});
			dataListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
						@Override
						public void onLastItemVisible() {
							// Only a full multiple of 20 rows suggests more exist. 40 rows asks
							// for page 3, while 37 rows or an empty list just hides the footer.
							if (dlist.size() > 0	&& dlist.size() % 20 == 0) {
								footerView.setVisibility(View.VISIBLE);
								current_page++;
								AddItemToContainer();
							} else {
								footerView.setVisibility(View.GONE);
							}
						}
					});
			dataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// Row 0 is not data, so position 1 maps to dlist index 0; anything outside the
					// list is ignored.
					if (position - 1 < 0 || position - 1 >= dlist.size())
						return;
					Participants item = dlist.get(position - 1);
					openUserInfo(item.getPfid());
				}
			});	
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 请求数据
	 */
	private void AddItemToContainer(){
		 try {
			 // The session id rides in the path as ;jsessionid=, the servlet URL form of a
			 // session, instead of as a cookie.
			 String url="http://"+myapp.getIpaddress()+"/customize/control/getRelationPublic;jsessionid="+myapp.getSessionId();
			 // 参数
			 RequestParams params=new RequestParams();
			 params.put("searchval", tagname);
			 params.put("pfid", myapp.getPfprofileId());
			 params.put("page", String.valueOf(current_page));
			 params.put("filtertag", "person");
			 TwitterRestClient.post(url, params, new TextHttpResponseHandler(){
				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2,Throwable arg3) {
					footerView.setVisibility(View.GONE);
					dataListView.onRefreshComplete();
				}
				@Override
				public void onSuccess(int arg0, Header[] arg1, String arg2) {
					try {
						// The body must be a top-level JSON array. Anything else throws to the
						// catch block, which hides the list and shows the empty layout even if
						// earlier pages had loaded.
						JSONArray arr = new JSONArray(arg2);
						if(arr.length()>0){
							dataListView.setVisibility(View.VISIBLE);
							emp_layout.setVisibility(View.GONE);
							JSONObject cjob = null;
							List<Participants> hlist = new ArrayList<Participants>();
							for (int i = 0; i < arr.length(); i++) {
								cjob = arr.getJSONObject(i);
								Participants homeobj = GsonUtils.fromJson(
										cjob.toString(), Participants.class);
								hlist.add(homeobj);
							}
							dlist.addAll(hlist);
							chatHistoryAdapter.notifyDataSetChanged();
						}else{
							// An empty page shows the empty layout only when nothing was loaded
							// before; otherwise the rows already shown stay.
							if(dlist.isEmpty()){
								dataListView.setVisibility(View.GONE);
								emp_layout.setVisibility(View.VISIBLE);
							}
							footerView.setVisibility(View.GONE);
						}
						dataListView.onRefreshComplete();	
					}catch (Exception e){
						e.printStackTrace();
						dataListView.setVisibility(View.GONE);
						emp_layout.setVisibility(View.VISIBLE);
						footerView.setVisibility(View.GONE);
						dataListView.onRefreshComplete();
					}
				}
			 });
		 }catch(Exception ex) {
			 ex.printStackTrace();
		 }
	}
	
	/**
	 * 添加对应关注
	 * pfid被关注的人的PFID
	 * gid被关注的人的team_id
	 */
	public void getFollowActivity(String tag,String storeid,String type,String pfid,String gid) {
		try {				
			// Each callback path below dismisses this dialog.
			showProgressDialog();
			String url="http://"+myapp.getIpaddress()+"/customize/control/likefollow;jsessionid="+myapp.getSessionId();
			RequestParams params=new RequestParams();
			params.put("tag", tag);
			params.put("storeid", storeid);
			params.put("type", type);
			params.put("userid", myapp.getPfprofileId());
			params.put("gid", gid);
			params.put("pfid", pfid);
			TwitterRestClient.get(url, params,new TextHttpResponseHandler(){
				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2,Throwable arg3) {
					if (arg3 != null)
						arg3.printStackTrace();
					if (mypDialog != null)
						mypDialog.dismiss();
				}
				@Override
				public void onSuccess(int arg0, Header[] arg1, String arg2) {
					try {
						JSONObject cjob = new JSONObject(arg2);
						// 根据tag判断是否关注成功
						if(cjob!=null && cjob.getString("tag").equals("1")) {
							current_page=1;
							dlist.clear();
							chatHistoryAdapter.notifyDataSetChanged();
							AddItemToContainer();
						}
					 if (mypDialog != null)
						 mypDialog.dismiss();
					} catch (JSONException e) {
							e.printStackTrace();
							if (mypDialog != null)
								mypDialog.dismiss();
					}
				}			
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * @Description: 跳转到用户中心
	 * @param pfid 用户pfid标识
	 */
	public void openUserInfo(String pfid) {
		Intent intent = new Intent(getActivity(), UserInfoMainActivity.class);
		Bundle bundle=new Bundle();
		// The profile screen gets pfid as an intent extra.
		intent.putExtra("pfid", pfid);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
