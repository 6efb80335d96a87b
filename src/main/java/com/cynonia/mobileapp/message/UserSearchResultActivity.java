/*
 * Shows paged results of a user-name search and lets the user refine the term in place. Every
 * request goes through AddItemToContainer. It posts the name, page and business id to the server,
 * appends the parsed SearchUserInfo rows to tags, and refreshes UserAdapter, which reads that same
 * list. requestId and loading together make only the latest response count and block paging while
 * a request is in flight. A new search made here posts a UserSearchEvent so the search screen can
 * record it, and tapping a row opens that user's profile.
 */
package com.cynonia.mobileapp.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.pullToRefreshList.PullToRefreshBase;
import com.cynonia.mobileapp.pullToRefreshList.PullToRefreshListView;
import com.cynonia.mobileapp.user.UserInfoMainActivity;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.dataobject.SearchUserInfo;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.gosn.GsonUtils;
import com.cynonia.mobileapp.util.http.TwitterRestClient;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class UserSearchResultActivity extends SurveyFinalActivity{
	@ViewInject(id = R.id.list_view)
	PullToRefreshListView dataListView;
	@ViewInject(id = R.id.emy_layout)
	LinearLayout emy_layout;
	
	@ViewInject(id = R.id.edit_search_user)
	EditText edit_search_user;
	
	@ViewInject(id = R.id.send_txt)
	TextView send_txt;
	
	private String searchstr;
	private UserAdapter mAdapter;
	private View footerView;
	/**
	 * Shared by reference with UserAdapter, so changes here appear after notifyDataSetChanged.
	 */
	private List<SearchUserInfo> tags = new ArrayList<SearchUserInfo>();
	/**
	 * The page number sent to the server, starting at 1. Paging advances it, a new search or
	 * refresh resets it to 1, and onLoadFailed rolls it back.
	 */
	private int current_page=1;
	/**
	 * Incremented for each request; a response whose captured id differs has been superseded and
	 * is dropped.
	 */
	private int requestId=0;
	/**
	 * True from sending a request until its current response arrives; onLastItemVisible skips
	 * paging meanwhile.
	 */
	private boolean loading=false;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_search_reault_view);
        // The term comes from the search screen or a history chip, and loadListView runs the first
        // query with it.
        searchstr=getIntent().getStringExtra("searchstr");
        initView();
        loadListView();
	}
	
	public void closeView(View v){
		this.finish();
	}
	
	public void initView(){
		try {
			edit_search_user.setText(searchstr);
			send_txt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendValue(v);
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void sendValue(View v){
		try {
			searchstr=edit_search_user.getText().toString();
			// An empty term is ignored. Otherwise the list restarts at page 1, clears on screen
			// and re-queries, and the event lets the search screen add the term to history.
			if(!searchstr.equals("")){
				current_page=1;
				tags.clear();
				mAdapter.notifyDataSetChanged();
				this.AddItemToContainer();
				
				Event.UserSearchEvent event=new Event.UserSearchEvent();
				event.setTag("loadSearch");
				event.setSearchstr(searchstr);
				EventBus.getDefault().post(event);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void loadListView(){
		try {
			// A cache hint of 0 is transparent, so scrolling does not paint a solid color behind
			// the rows.
			dataListView.getRefreshableView().setCacheColorHint(0);
			// Add Footer
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			footerView = inflater.inflate(R.layout.layout_loading_footer, null);
			// The footer is added before setAdapter, an order that older ListView versions
			// require.
			dataListView.getRefreshableView().addFooterView(footerView);
			footerView.setVisibility(View.GONE);
			// Init Data
			this.AddItemToContainer();
			// Set Adapter
			mAdapter = new UserAdapter(this, tags);
			dataListView.getRefreshableView().setAdapter(mAdapter);
			//滑动监听
			dataListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),true,true,new AbsListView.OnScrollListener() {
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {	
					
				}
			}));
			// Set a listener to be invoked when the list should be refreshed.
			dataListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					// Pull to refresh restarts from page 1 with the current term.
					current_page=1;
					tags.clear();
					mAdapter.notifyDataSetChanged();
					AddItemToContainer();
				}
			});

			dataListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
				@Override
				public void onLastItemVisible() {
					if(loading){
						return;
					}
					// Another page is requested only when the list holds whole 10-row pages, so a
					// short last page ends paging. E.g. 20 rows requests page 3, while 23 rows or
					// 0 rows stop and hide the footer.
					if(tags.size()>0&&tags.size()%10==0){
						footerView.setVisibility(View.VISIBLE);
						current_page=current_page+1;
						AddItemToContainer();
					}else{
						footerView.setVisibility(View.GONE);
					}
				}
			});
			dataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// List positions run one ahead of tags indexes (position 1 is tags[0]);
					// anything outside that range, such as the footer, is ignored.
					if(position-1<0||position-1>=tags.size()){
						return;
					}
					SearchUserInfo user=tags.get(position-1);
					String pfid=user.getPfid();
					Intent intent=null;
					intent=new Intent(UserSearchResultActivity.this,UserInfoMainActivity.class);
					Bundle bundle=new Bundle();
					intent.putExtra("pfid", pfid);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void AddItemToContainer(){
		try {
			// The server host comes from the app object, and the session id is appended as a
			// jsessionid path parameter.
			String url = "http://"+myapp.getIpaddress()+"/customize/control/getLikeNameProfile;jsessionid="+myapp.getSessionId();
			RequestParams params = new RequestParams();
			params.put("name", searchstr);
			params.put("page", String.valueOf(current_page));
			params.put("businessid", myapp.getBusinessid());
			// Capturing the new id lets the callbacks tell whether a later request has started.
			// E.g. a refresh (id 3) during a page-2 load (id 2) drops id 2's reply, and loading
			// stays true until id 3 replies.
			final int reqId=++requestId;
			loading=true;
			TwitterRestClient.post(url,params,new TextHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString,Throwable throwable) {
					if(reqId!=requestId){
						return;
					}
					loading=false;
					onLoadFailed();
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					if(reqId!=requestId){
						return;
					}
					loading=false;
					try {
						JSONArray arr=new JSONArray(responseString);
						// A non-empty page hides the empty view and is appended after the existing
						// rows.
						if(arr.length()>0){
							emy_layout.setVisibility(View.GONE);
							List<SearchUserInfo> hlist=new ArrayList<SearchUserInfo>();
							for (int i = 0; i < arr.length(); i++) {
								JSONObject cjob = arr.getJSONObject(i);
								SearchUserInfo homeobj=GsonUtils.fromJson(cjob.toString(), SearchUserInfo.class);
								hlist.add(homeobj);
							}
							tags.addAll(hlist);
							mAdapter.notifyDataSetChanged();
						}else{
							footerView.setVisibility(View.GONE);
							// An empty page shows the empty view only when there are no rows at
							// all, so reaching the end of the results keeps earlier pages on
							// screen.
							emy_layout.setVisibility(tags.isEmpty()?View.VISIBLE:View.GONE);
							mAdapter.notifyDataSetChanged();
						}
						dataListView.onRefreshComplete();
					} catch (Exception ex) {
						ex.printStackTrace();
						// A reply that is not a JSON array of users is handled like a network
						// failure.
						onLoadFailed();
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
			// Clearing the flag when building or sending the request throws keeps later paging
			// from being blocked.
			loading=false;
		}
	}

	private void onLoadFailed(){
		// Undoes the page advance from onLastItemVisible so the next attempt asks for the same
		// page; page 1 stays 1.
		if(current_page>1){
			current_page--;
		}
		footerView.setVisibility(View.GONE);
		dataListView.onRefreshComplete();
		makeText("加载失败");
	}

	class UserAdapter extends BaseAdapter {
		private final Context mContext;
		private List<SearchUserInfo> mUsers;
		
		public UserAdapter(Context context, List<SearchUserInfo> users) {
			this.mContext = context;
			this.mUsers = users;
		}
		
		@Override
		public int getCount() {
			// The count comes from tags, which is the list passed in as mUsers.
			return mUsers == null ? 0 : tags.size();
		}
		@Override
		public Object getItem(int i) {
			return mUsers.get(i);
		}
		@Override
		public long getItemId(int i) {
			return i;
		}
		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			final ContentItemView contentItemView;
			// Rows are recycled: a passed-in view is reused as a ContentItemView.
			if (view == null) {
				contentItemView = new ContentItemView(UserSearchResultActivity.this);
			} else {
				contentItemView = (ContentItemView) view;
			}
			SearchUserInfo user = mUsers.get(i);
			// The old bitmap is cleared first because the options keep the previous image while
			// loading, which would otherwise show another user's avatar on a recycled row.
			contentItemView.userImg.setImageBitmap(null);
			// The avatar URL is the app's image address prefix followed by the stored head image
			// path.
			String url=myapp.getImageAddress()+user.getHeadimg();
			contentItemView.setUserImg(url);
			contentItemView.setUserName(user.getNickname());
			contentItemView.setFansTxt(user.getFannum());
			return contentItemView;
		}
	}
	
	class ContentItemView extends FrameLayout{
		public ImageView userImg;
		public TextView userName;
		public TextView fansTxt;
		
	    protected ImageLoader imageLoader ;
	    protected DisplayImageOptions options;
		
		public ContentItemView(Context context) {
			super(context);
			init(context);
			imageLoader = ImageLoader.getInstance();
			// Uses a placeholder avatar for empty URIs, caches in memory and on disk, scales
			// exactly, and uses RGB_565 at 2 bytes per pixel instead of 4.
			options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.im_group_default_user_avatar)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.resetViewBeforeLoading(false).build();
		}
		
		private void init(Context context) {
			// Inflates the row layout into this FrameLayout (attach true) before the child views
			// are looked up.
			LayoutInflater.from(context).inflate(R.layout.search_user_item, this, true);
			userImg=(ImageView)findViewById(R.id.user_img);
			userName=(TextView)findViewById(R.id.user_name);
			fansTxt=(TextView)findViewById(R.id.fans_txt);
		}
		
		public void setUserImg(String url) {
			if (!TextUtils.isEmpty(url)) {
				imageLoader.displayImage(url, userImg ,options);
			}
		}
		
		public void setUserName(String name) {
			if (!TextUtils.isEmpty(name)) {
				userName.setText(name);
			} else {
				userName.setText("");
			}
		}
		
		public void setFansTxt(String fans) {
			if (!TextUtils.isEmpty(fans)) {
				// The fan count is shown after a label; a missing count blanks the field so a
				// recycled row does not keep old text.
				fansTxt.setText("粉丝 "+fans);
			} else {
				fansTxt.setText("");
			}
		}
	}
}
