/*
 * Shows a paged, pull-to-refresh list of the member's product comments, either still pending or
 * already written, depending on the tag passed to newInstance. Every load goes through
 * AddItemToContainer, which requests one page for the current_page value and appends the parsed
 * SasaComment rows to dlist. dlist is the same list the adapter shows, so a refresh clears it,
 * resets the page to 1 and reloads. Pull-to-refresh, the EventBus refresh event and scrolling to
 * the last row all feed that one method. isLoading stops a second scroll-triggered request while
 * one is in flight.
 */
package com.cynonia.mobileapp.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.pullToRefreshList.PullToRefreshBase;
import com.cynonia.mobileapp.pullToRefreshList.PullToRefreshListView;
import com.cynonia.mobileapp.tab.framentTab.BaseFragment;
import com.cynonia.mobileapp.util.adapter.EvaluationItemAdapter;
import com.cynonia.mobileapp.util.dataobject.SasaComment;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.gosn.GsonUtils;
import com.cynonia.mobileapp.util.http.TwitterRestClient;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyEvaluationListFragment extends BaseFragment {
	 private String tag;
	 @ViewInject (id = R.id.list_view)PullToRefreshListView dataListView;
	 private View footerView;
	 private View hreadView;
	 private TextView empty_txt;
	 /**
	  * One-based page number sent to the server; it is raised by one per scroll-triggered load and
	  * reset to 1 whenever the list is rebuilt.
	  */
	 private int current_page=1;
	 private boolean isLoading=false;
     
	 private EvaluationItemAdapter mAdapter;
	 /**
	  * Shared with mAdapter by reference, so rows added here show after notifyDataSetChanged
	  * without handing over a new list.
	  */
	 private List<SasaComment>dlist=new ArrayList<SasaComment>();

	 /**
	  * The tag goes into the arguments so it survives fragment recreation; "1" selects the pending
	  * list and any other value the written list.
	  */
	 public static MyEvaluationListFragment newInstance(String tag)
	 {
		 MyEvaluationListFragment newFragment = new MyEvaluationListFragment();
	        Bundle bundle = new Bundle();
	        bundle.putSerializable("tag",tag);
	        newFragment.setArguments(bundle);
	        return newFragment;
	 }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Registered here and unregistered in onDestroy, so refresh events reach the fragment only
		// while it exists.
		EventBus.getDefault().register(this);
		this.tag= args != null ? args.getString("tag"):null;		
		
	}
	
    @Override
    public void onDestroy() {
            super.onDestroy();
            EventBus.getDefault().unregister(this);
    }

	  /**
	   * Only the "openEvaluationRefresh" tag triggers a reload, which starts again from page 1
	   * with an empty list.
	   */
	  public void onEventMainThread(Event.EvaluationEvent event) {		  
		  if(event.getTag().equals("openEvaluationRefresh"))
		  {	
			 this.current_page=1;
			 this.dlist.clear();
			 this.AddItemToContainer();
		  }
	  }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		System.out.println("onCreateView = ");
		View v = inflater.inflate(R.layout.sasa_my_evaluation_list_fragment,
                container, false);
		FinalActivity.initInjectedView(this, v);	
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
    
	@Override
	public String getFragmentName() {
		return null;
	}
	
    public void loadView(View v){
    	try {   		
    		
	   		// A transparent cache colour hint stops the list from painting an opaque background
	   		// while it scrolls.
	   		dataListView.getRefreshableView().setCacheColorHint(0);        
	        LayoutInflater inflater = (LayoutInflater)this.getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);	   		
	   		footerView = inflater.inflate(R.layout.layout_loading_footer,null);
	   		// The empty-message header is only inflated here; the response handler attaches it
	   		// when no rows came back.
	   		hreadView = inflater.inflate(R.layout.list_empty_hread_layout, null);	
	   		empty_txt=(TextView)hreadView.findViewById(R.id.empty_txt);
	   		dataListView.getRefreshableView().addFooterView(footerView); 
	   		// The footer stays attached but hidden until a next-page load starts.
	   		footerView.setVisibility(View.GONE);
	   		if(tag.equals("1"))
	   		{
		   		empty_txt.setText("没有待评价");
	   		}
	   		else
	   		{
		   		empty_txt.setText("没有已评价");
	   		}
            
            // The request runs asynchronously, and its handler uses mAdapter, which is assigned on
            // the next lines.
            this.AddItemToContainer();	 	      	   	      
	        mAdapter=new EvaluationItemAdapter(this.getActivity(),dlist,myapp);
	        dataListView.getRefreshableView().setAdapter(mAdapter);	        
			dataListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					current_page=1;	   			
		   			dlist.clear();
		   			AddItemToContainer();
				}
	       	});
			
			dataListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				 @Override
				    public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
				    {  
					 // Positions are shifted by one against dlist, so position 1 maps to dlist
					 // index 0; positions outside the loaded rows, such as the footer, are
					 // ignored.
					 if(position-1<0 || position-1>=dlist.size())
					 {
						 return;
					 }
					 SasaComment item =dlist.get(position-1);
					 // Only the written-comments list opens a detail screen; rows in the pending
					 // list do nothing when tapped.
					 if(tag.equals("2"))
					 {
				       openEvaluationDetailView(item);
					 }
				       
				    }  
			});
			
       	 dataListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
	        	
	   	        @Override
	   	        public void onLastItemVisible() {	   	        	
	   	        	 if(isLoading)
	   	        	 {
	   	        		 return;
	   	        	 }
	   	        	 // Full pages are treated as 20 rows: with 40 rows, 40 % 20 == 0, so page 3 is
	   	        	 // requested. With 35 rows, or 0, the last page has been reached and the
	   	        	 // footer is hidden.
	   	        	 if(dlist.size()>0 && dlist.size()%20==0 )
	   	        	 {	   	        		 
	   	        		 footerView.setVisibility(View.VISIBLE); 
	   	        		current_page=current_page+1;
	   	        		AddItemToContainer();
	   	        	 }
	   	        	 else
	   	        	 {
	   	        		footerView.setVisibility(View.GONE); 
	   	        	 }
	   	        }
	   	    }); 
			
    	}
   	    catch(Exception ex)
   	    {
   	    	ex.printStackTrace();
   	    }
    }
    
    /**
     * Requests one page of comments for current_page and this fragment's tag, and appends the
     * results to dlist; callers reset current_page and clear dlist first when they want a full
     * reload.
     */
    private void AddItemToContainer() {   		
		
		try
		{			
			this.showProgressDialog();
			isLoading=true;			
			// The session id is passed as a ;jsessionid path parameter, not as a cookie.
			String url="http://"+myapp.getIpaddress()+"/customize/control/getMyCommentList;jsessionid="+myapp.getSessionId();			
			RequestParams params = new RequestParams();
			params.put("memberid",myapp.getMemberid());	
			params.put("page",current_page);
			if(tag.equals("1"))
			{
			params.put("type","undis");
			}
			else
			{
			params.put("type","aldis");	
			}
	   		TwitterRestClient.get(url, params, new TextHttpResponseHandler() {
	   		   
	   		    @Override
	   		    public void onSuccess(int statusCode, Header[] headers, String responseString) {
	   		    	// Cleared before parsing, so a malformed response does not block later page
	   		    	// loads.
	   		    	isLoading=false;
	   		    	
	   		    	try
	   		    	{		
	   		    	JSONObject job=new JSONObject(responseString);	   		    			    		
	   		    	String result=job.getString("result");
	   		    	// Any result other than "success" leaves dlist unchanged but still runs the
	   		    	// header and refresh steps below.
	   		    	if(result.equals("success"))
	   		    	{		    			 
	   		    		 JSONArray commentlist=job.getJSONArray("commentlist");
	   		    		 for(int i=0;i<commentlist.length();i++)
	   		    		 {
	   		    			 JSONObject cjob =commentlist.getJSONObject(i);
	   		    			 SasaComment cdet=GsonUtils.fromJson(cjob.toString(), SasaComment.class);
	   		    			 // Each row is flagged by list type, "false" for pending and "true"
	   		    			 // for written.
	   		    			 if(tag.equals("1"))
	   		    			 {
	   		    			 cdet.setIsEvaluation("false");
	   		    			 }
	   		    			 else
	   		    			 {
	   		    				 cdet.setIsEvaluation("true");
	   		    			 }
	   		    			 dlist.add(cdet);
	   		    		 }	   		    		 
	   		    		 mAdapter.notifyDataSetChanged();
	   		    	}


	   		   
	   		    	// The header is removed before it is conditionally re-added, so it is attached
	   		    	// at most once and disappears once rows exist.
	   		    	dataListView.getRefreshableView().removeHeaderView(hreadView);
		   		    if(dlist.size()==0 )
		   		    {			
		   		    	dataListView.getRefreshableView().addHeaderView(hreadView);   
		   		    }
		   		    dataListView.onRefreshComplete() ; 
	   		    	 
	   		    	if(mypDialog!=null)
	  				{
	  		    		mypDialog.dismiss(); 
	  				}      		

   		    	}
   		    	catch(Exception ex)
   		    	{
   		    		 ex.printStackTrace();
   		    		 if(mypDialog!=null)
  					 {
  			    		mypDialog.dismiss();   			
  					 }
			   		 
   		    	}
   		    	
   		    }
   		    @Override
   		    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
   		    	// The flag is reset and the pull indicator stopped even when the request fails, so
   		    	// the user can try again.
   		    	isLoading=false;
   		    	dataListView.onRefreshComplete();
   		    	if(mypDialog!=null)
   		    	{
   		    		mypDialog.dismiss();
   		    	}
   		     
   		    }
   		});

		}
		catch(Exception ex)
		{
		  ex.printStackTrace();	
		  // Covers an exception thrown while building the request, where neither response callback
		  // would clear the flag.
		  isLoading=false;
		}
		
   } 
    
    public void openEvaluationDetailView(SasaComment items)
 	{
 		Intent intent = new Intent(this.getActivity(),EvaluationDetailedActivity.class);
 		
 		// SasaComment travels as the "item" extra, so it must be Serializable or Parcelable.
 		intent.putExtra("item", items);	
 		startActivity(intent);
 	}
}
