/*
 * Lists follow relationships, either the accounts and stores followed or the fans, for the current
 * member or for another user. The intent extras "type" (follow, fans, tfollow, tfans) and "pfid"
 * choose which. AddItemToContainer posts the page number and pfid to one of two endpoints and
 * parses the JSON array into MyFollow items appended to dlist, the list the adapter shows. Pulling
 * down resets to page 1, and reaching the end loads the next page when the list holds a multiple
 * of 20. Follow and unfollow requests arrive as EventBus MyFollowEvents while the activity is
 * started. getFollowActivity sends them to the server, updates the matching item and posts a
 * result event.
 */
package com.cynonia.mobileapp.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.pullToRefreshList.PullToRefreshBase;
import com.cynonia.mobileapp.pullToRefreshList.PullToRefreshListView;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.adapter.MyFollowUserAdapter;
import com.cynonia.mobileapp.util.dataobject.MyFollow;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.gosn.GsonUtils;
import com.cynonia.mobileapp.util.http.TwitterRestClient;
import com.cynonia.mobileapp.util.store.StoreInfoMainActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFollowUserActivity extends SurveyFinalActivity{
	@ViewInject(id = R.id.head_title_txt) TextView head_title_txt;
	@ViewInject(id = R.id.list_view) PullToRefreshListView dataListView;
	@ViewInject(id = R.id.emp_layout) LinearLayout emp_layout;
	
	private MyFollowUserAdapter chatHistoryAdapter;
	private View footerView;
	
    private int current_page = 1;
    /**
     * Set once from the intent. It picks the title, the endpoint, the extra userid parameter and
     * whether items are marked as persons.
     */
    private String type;
	private String pfid;
	private List<MyFollow> dlist=new ArrayList<MyFollow>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_follow_user_view);
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		pfid = intent.getStringExtra("pfid");
		
		// type must be present: a missing "type" extra throws here because equals is called on
		// null. An unrecognised value leaves the title unset.
		if(type.equals("follow")) {
     	   	head_title_txt.setText("我的关注");
     	}else if(type.equals("fans")) {
     		head_title_txt.setText("我的粉丝");
     	}else if(type.equals("tfollow")) {
     		head_title_txt.setText("TA的关注");
     	}else if(type.equals("tfans")) {
     		head_title_txt.setText("TA的粉丝");
     	}
		
		initView();
	}
	
	@Override
	public void openbreak(View v) {
		this.finish();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		System.out.println("停止");
		// Registration is paired with onStart, so follow events are received only while the
		// activity is started.
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		System.out.println("开始");
		EventBus.getDefault().register(this);
	}
	
	/**
	 * EventBus delivers this on the main thread. "…follow" tags send tag "0" and "…Nfollow" tags
	 * send "1". Person events pass pkid as pfid, while store events pass it as storeid. Result
	 * events posted by getFollowActivity carry other tags and fall through every branch.
	 */
	public void onEventMainThread(Event.MyFollowEvent event) {
		try
		{
			if(event.getTag().equals("userfollow")) {
				getFollowActivity("0","","person",event.getPkid(), event.getPubid(),event.getIndex());
			}else if(event.getTag().equals("userNfollow")) {
				getFollowActivity("1","","person",event.getPkid(), event.getPubid(),event.getIndex());
			}else if(event.getTag().equals("storefollow")) {
				getFollowActivity("0",event.getPkid(),"store","", event.getPubid(),event.getIndex());
			}else if(event.getTag().equals("storeNfollow")) {
				getFollowActivity("1",event.getPkid(),"store","", event.getPubid(),event.getIndex());
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	 
	}
	
	public void initView(){
		try{
        dataListView.getRefreshableView().setCacheColorHint(0);
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	footerView = inflater.inflate(R.layout.layout_loading_footer, null);
    	dataListView.getRefreshableView().addFooterView(footerView);
        footerView.setVisibility(View.GONE);
        
        AddItemToContainer();
        
        chatHistoryAdapter=new MyFollowUserAdapter(this,dlist,myapp);
        dataListView.getRefreshableView().setAdapter(chatHistoryAdapter);
	
    	// Pauses image loading while the list scrolls and flings. The wrapped scroll listener does
    	// nothing.
    	dataListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) { 
			}
		}));
    	
    	
        //下拉刷新
        dataListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        	       current_page=1;
        	       dlist.clear();
                    AddItemToContainer();
            }
        });  
        
        //上拉刷新
        dataListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
               @Override
                public void onLastItemVisible() {
                // Paging guard: a size that is an exact multiple of 20 means the last page was
                // full. For example, 20 items requests page 2, while 13 items stops and hides the
                // footer.
                if(dlist.size()>0 && dlist.size()%20 == 0){
                    footerView.setVisibility(View.VISIBLE);
                		current_page=current_page+1;
                		AddItemToContainer();
                }else{
                	// 没有更多
                		footerView.setVisibility(View.GONE);
                }
                }
          });
       
        dataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracts one from the clicked position to index dlist, which assumes one row
				// sits before the data rows.
				MyFollow item = dlist.get(position-1);
				// Entries typed "person" open the user page by pfid. Any other type opens the
				// store page by storeid.
				if(item.getType().equals("person")) {
				   openUserDetil(item.getPfid());
				}else {
				   openStoreDetil(item.getStoreid());
				}
			}
		});
		
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
     }
	
	public void AddItemToContainer(){
		try{
		final String url; 
		// Follow lists (own or another user's) come from the getlikefollowList endpoint. Fan lists
		// come from getfollowinfoList.
		if(type.equals("follow") || type.equals("tfollow")){
			url="http://" +myapp.getIpaddress()+"/customize/control/getlikefollowList;jsessionid="+myapp.getSessionId();
		}else{
			url="http://" +myapp.getIpaddress()+"/customize/control/getfollowinfoList;jsessionid="+myapp.getSessionId();
		}
		
		 RequestParams params = new RequestParams();
		 params.put("page",current_page);
		 params.put("pfid",pfid);
		 
		 // When viewing another user's lists, the current member's profile id is also sent as
		 // userid.
		 if(type.equals("tfollow") || type.equals("tfans")) {
			 params.put("userid",myapp.getPfprofileId());
		 }else if(type.equals("tfans")) {
			 params.put("userid","");
		 }
		 
		 TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
	            @Override
	            public void onSuccess(int statusCode, Header[] headers, String response) {
	                try {
	                JSONArray jarry = new JSONArray(response);
	                // An empty array leaves existing items in place, which is the end of paging.
	                // The empty layout is shown only when nothing has been loaded at all.
	                if(jarry!=null && jarry.length()>0)
	                {
	                	emp_layout.setVisibility(View.GONE);
	                	dataListView.setVisibility(View.VISIBLE);
	                	
	                	for(int i=0;i < jarry.length();i++)
		                {
		               	  JSONObject job =  jarry.getJSONObject(i);
		               	  MyFollow userinfo = GsonUtils.fromJson(job.toString(), MyFollow.class);
		               	  
		               	  // Fan entries are always marked as persons, so a click opens a user
		               	  // page. Follow entries keep the type parsed from the JSON.
		               	  if(!type.equals("follow") && !type.equals("tfollow")) {
		               		userinfo.setType("person");
		               	  }
		               	  dlist.add(userinfo);

		                  }
		                  chatHistoryAdapter.notifyDataSetChanged(); 
		                 
	                	}else if(dlist.isEmpty()){
	                       emp_layout.setVisibility(View.VISIBLE);
	                   	   dataListView.setVisibility(View.GONE);
	                	}
	                	
	                  dataListView.onRefreshComplete();

	                  // mypDialog is the progress dialog that getFollowActivity shows. It is
	                  // dismissed whenever it exists, whichever request finishes.
	                  if(mypDialog!=null) {
	                	  mypDialog.dismiss();
	                  }
	               }
	                catch (JSONException e) {
	                e.printStackTrace();
	                // A response that is not a JSON array shows the empty layout, even if earlier
	                // pages were already listed.
	                emp_layout.setVisibility(View.VISIBLE);
                	dataListView.setVisibility(View.GONE);
	                dataListView.onRefreshComplete();
	                if(mypDialog!=null) {
	                	mypDialog.dismiss();
	                }
	                }
	            }

	            @Override
	            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
	                dataListView.onRefreshComplete();
	                if(mypDialog!=null) {
	                	mypDialog.dismiss();
	                }
	            }
	        });
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * index is used directly into dlist, with no header offset, so the sender of the event must
	 * pass the dlist position. The parameter type here shadows the field.
	 */
	public void getFollowActivity(String tag,String storeid,String type,String pfid,String gid,final int index) {
		try {
		     // The dialog shown here is dismissed in both the success and failure callbacks.
		     showProgressDialog();
		     
		     final String url="http://" +myapp.getIpaddress()+"/customize/control/likefollow;jsessionid="+myapp.getSessionId();
			 RequestParams params = new RequestParams();
			 
			 params.put("tag", tag);
			 params.put("storeid",storeid);
			 params.put("type",type);
			 params.put("userid",myapp.getPfprofileId());
			 params.put("gid",gid);
			 params.put("pfid", pfid);
			 
			 TwitterRestClient.get(url, params, new TextHttpResponseHandler() {
		            @Override
		            public void onSuccess(int statusCode, Header[] headers, String response) {
		                try {
		                	JSONObject cjob = new JSONObject(response);
		   	    
		   	    	        if(cjob!=null) {
			            	  // The reply's "tag" sets the item's state: "1" means now following
			            	  // and posts "followSucce", "2" means unfollowed and posts
			            	  // "cancelFollow". Any other value leaves the item as it was and
			            	  // posts an event with no tag.
			            	  String tag = cjob.getString("tag");
			            	  
			            	  MyFollow item = dlist.get(index);
			            	  
			              	  Event.MyFollowEvent event = new Event.MyFollowEvent();
			              	  if(tag.equals("1")) {
			              		  item.setIsfollow("true");
			              		  event.setTag("followSucce");
			              	  }else if(tag.equals("2")) {
			              		  item.setIsfollow("false");
			              		  event.setTag("cancelFollow");
			              	  }
			              	
			              	  // Posting lets other registered screens update. This activity's own
			              	  // handler ignores these tags.
			              	  EventBus.getDefault().post(event);
			              	  chatHistoryAdapter.notifyDataSetChanged(); 
		   	    	        }
		   	    	        
		   	    	        if(mypDialog!=null) {
		   	    	        	mypDialog.dismiss();
		   	    	        }
		   	    	        
		                    }catch(JSONException ex)
		                    {
		                    	ex.printStackTrace();
		                    }
		                }

		            @Override
		            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
		            	if(mypDialog!=null) {
		            		mypDialog.dismiss();
		            	}
		            	
		            }
		        });
			
				}catch(Exception ex)
				{
					ex.printStackTrace();
				}
	}
	
	public void openUserDetil(String pfid){
		// Opens the user page, passing the chosen pfid as the "pfid" extra.
		Intent intent = new Intent(this, UserInfoMainActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtra("pfid", pfid);
	    intent.putExtras(bundle);
	    this.startActivity(intent);
	}
	
	public void openStoreDetil(String storeid){
		// Opens the store page, passing storeid as the "storeid" extra.
		Intent intent = new Intent(this, StoreInfoMainActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtra("storeid", storeid);
	    intent.putExtras(bundle);
	    this.startActivity(intent);
	}
}
