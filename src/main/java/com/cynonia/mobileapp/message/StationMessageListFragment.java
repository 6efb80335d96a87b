/*
 * Shows the shop's on-site notices in a pull-to-refresh list fed by the shop.getnotice API, and
 * opens a notice in the shared detail screen. loadview sets up the footer, the empty-state text
 * and an adapter over noticeList, then calls getNoticeBBC. Each successful reply replaces the
 * whole of noticeList. Refreshing and scrolling to the last row both call getNoticeBBC again.
 * Opening an item reports it as read on the updateSysNotifyList endpoint and posts
 * refreshNewMessageNumber so subscribers can update their counts.
 */
package com.cynonia.mobileapp.message;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.cynonia.mobileapp.pullToRefreshList.PullToRefreshBase;
import com.cynonia.mobileapp.pullToRefreshList.PullToRefreshListView;
import com.cynonia.mobileapp.tab.framentTab.BaseFragment;
import com.cynonia.mobileapp.util.adapter.SaSaChatingItemAdapter;
import com.cynonia.mobileapp.util.dataobject.OnSiteNotice;
import com.cynonia.mobileapp.util.dataobject.SasaMessage;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.gosn.GsonUtils;
import com.cynonia.mobileapp.util.http.TwitterRestClient;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.tsz.afinal.FinalDb;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class StationMessageListFragment extends BaseFragment {
	private int current_page = 1;
	private View footerView;
	private View hreadView;
	private TextView empty_txt;
	private PullToRefreshListView dataListView;
	private FinalDb finalDb;
	private String[] arrayFruit = new String[] { "删除" };
	private AlertDialog alertDialog;	
	private int pageSize=20;	
	/**
	 * Backing list for the adapter; getNoticeBBC clears it before filling it, so each successful
	 * reply replaces every entry.
	 */
	private List<OnSiteNotice> noticeList=new ArrayList<OnSiteNotice>();
	private SaSaChatingItemAdapter chatingAdapter;
	/**
	 * Sent to the adapter and, as the msgtype extra, to the detail screen.
	 */
	private static final String msgtype="station";
	private Handler mHandler=new Handler(); 	
	
	public StationMessageListFragment(){			
	}

	static StationMessageListFragment newInstance() {
		StationMessageListFragment newFragment = new StationMessageListFragment();
		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered for the fragment's whole lifetime and unregistered in onDestroy, so the bus
		// stops calling a destroyed fragment.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		System.out.println("onCreateView = "); 
		View v = inflater.inflate(R.layout.sasa_message_list_view, container,
				false);
		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		System.gc();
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

	@Override
	public String getFragmentName() {
		return "StationMessageListFragment";
	}

	public void onEventMainThread(Event.SaSaMessageEvent event) {		
		event.getTag().equals("deletestation");
	}

	private static String getMyUUID() {
		UUID uuid = UUID.randomUUID();
		String uniqueId = uuid.toString();
		return uniqueId;
	}

	public void loadview(View v) {
		try {					
			dataListView = (PullToRefreshListView) v
					.findViewById(R.id.list_view);
			// A zero cache color hint keeps the list from painting an opaque background while
			// scrolling.
			dataListView.getRefreshableView().setCacheColorHint(0);
			LayoutInflater inflater =(LayoutInflater) getActivity().getSystemService(
            Context.LAYOUT_INFLATER_SERVICE);
	        footerView =inflater.inflate(R.layout.layout_loading_footer, null);	     
			hreadView =inflater.inflate(R.layout.list_empty_hread_layout, null);
			empty_txt=(TextView) hreadView.findViewById(R.id.empty_txt);
	        dataListView.getRefreshableView().addFooterView(footerView);	        
	        footerView.setVisibility(View.GONE);	        
			// The empty-state text is set once here, because the same header view is reused for
			// every empty reply.
			empty_txt.setText("亲，暂时没有站内信息。");			
		    // The adapter is given noticeList itself, so clearing and filling it in getNoticeBBC
		    // shows up after notifyDataSetChanged.
		    chatingAdapter=new SaSaChatingItemAdapter(getActivity(),noticeList,myapp,msgtype);
		    dataListView.getRefreshableView().setAdapter(chatingAdapter);
			// Loaded only after the adapter is set, so the reply always finds chatingAdapter
			// assigned.
			getNoticeBBC();
		    dataListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
				@Override
				public void onRefresh(
						PullToRefreshBase<ListView> refreshView) {
					// Resets paging and empties the list before reloading the notices.
					current_page=1;
					noticeList.clear();
					getNoticeBBC();								
				}		    	
		    }); 	
		    dataListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){		
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {	
					// Position 0 is treated as a header row, so position 1 maps to noticeList
					// index 0; taps outside the list's range are ignored.
					if(noticeList!=null&&position-1>=0&&position-1<noticeList.size()){
						OnSiteNotice item=noticeList.get(position-1);
						// The cast holds because getNoticeBBC only adds objects that Gson built as
						// SasaMessage.
						openMessageDetail((SasaMessage)item,position-1);
					}											
				}		        
		    });		   
		    dataListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener(){
				@Override
				public void onLastItemVisible() { 
					 // A nonzero multiple of pageSize is taken to mean another page may exist: 20
					 // notices shows the footer and reloads, while 7 notices hides the footer.
					 if(noticeList.size()>0&&noticeList.size()%pageSize==0){						
						   footerView.setVisibility(View.VISIBLE);	
						   current_page++;
						   getNoticeBBC();						 
					 } 
					 else{
						footerView.setVisibility(View.GONE);	
					} 				
				}});	  	     					  
	    } 
		catch (Exception ex) {
			ex.printStackTrace();
		}		
	}	
	
	private void openMessageDetail(int position,OnSiteNotice item){
		Intent intent=new Intent(getActivity(),SaSaMessageDetailActivity.class);					
		Bundle bundle = new Bundle();	
		intent.putExtra("item",item);
		intent.putExtra("title","站内信");
		intent.putExtra("msgtype",msgtype);
		intent.putExtra("index",position-1);
		intent.putExtras(bundle);			
	    startActivity(intent);				
	}
		
	public void getNoticeBBC() {
	  try{
		// The progress dialog is closed in the failure callback, or at the end of a parsed reply.
		showProgressDialog();
		// Notices come from the shop API host given by getEcstorebbcip, not the host used to mark
		// items read; method names the API call, and session carries the login.
		String url="http://"+myapp.getEcstorebbcip()+"/index.php/openapi/cellphone/api";		
		RequestParams params = new RequestParams();			
		params.put("method","shop.getnotice");
		params.put("session",myapp.getSessionId());						
		TwitterRestClient.post(url,params,new TextHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				dataListView.onRefreshComplete();
				if(mypDialog!=null)mypDialog.dismiss();
				makeText("加载失败，请稍后重试");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try{
					if (!TextUtils.isEmpty(responseString)) {
						JSONObject job = new JSONObject(responseString);																												
						final String msg=job.getString("msg");						
						// When success is false, the server's msg text is shown to the user and
						// the list is left as it was.
						if (job.getBoolean("success")) {
							// A missing or null result leaves noticeList unchanged. Otherwise the
							// list is cleared and rebuilt, so every reply replaces all entries.
							if(job.has("result")&&!job.isNull("result")){						
								JSONArray resultArray=job.getJSONArray("result");
								noticeList.clear();				
								for(int i=0;i<resultArray.length();i++){
									JSONObject jsonNotice=resultArray.getJSONObject(i);
									// Each element is turned back into a JSON string and mapped to
									// a SasaMessage with Gson.
									OnSiteNotice ontice=GsonUtils.fromJson(jsonNotice.toString(),SasaMessage.class);
									noticeList.add(ontice);
								}																											
								chatingAdapter.notifyDataSetChanged();
								dataListView.onRefreshComplete();							
							}
						}
						else{
							makeText(msg);
					    }	
					}				
					// The header is always detached first and re-added only when the list ends up
					// empty, so it is never attached twice; an empty responseString skips parsing
					// and comes straight here.
					dataListView.getRefreshableView().removeHeaderView(hreadView);
					if(noticeList.size()==0){
						dataListView.getRefreshableView().addHeaderView(hreadView);							
					}
					// Repeated here because the earlier call is reached only on the path that has
					// a result array.
					dataListView.onRefreshComplete();
					if(mypDialog!=null)mypDialog.dismiss();	
				}
				catch (Exception e) {
					e.printStackTrace();				
				}			
			}});							
		}catch (Exception e) {
			e.printStackTrace();
		  }					
	}
	
	/**
	 * Reports the notice as read on the server, flips its local flag at once and opens the detail
	 * screen without waiting for the reply; a failed request is ignored.
	 */
	public void openMessageDetail(SasaMessage item,int index){
		try{
		String url="http://"+myapp.getIpaddress()+"/customize/control/updateSysNotifyList;jsessionid="+myapp.getSessionId();
		RequestParams params = new RequestParams();			
		params.put("commentid",item.getComment_id());
		params.put("tag","upstatus");
		params.put("member_id", myapp.getMemberid());			
		TwitterRestClient.post(url,params,new TextHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {								
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try{
				   JSONObject job=new JSONObject(responseString);					
				   if(job.getString("message").equals("success")){				   		   
					   Event.SaSaMessageEvent event=new Event.SaSaMessageEvent();
					   event.setTag("refreshNewMessageNumber");
					   EventBus.getDefault().post(event);						   
				   }									   	
				}
				catch(Exception ex){
					ex.printStackTrace();	
				}				
			}});	
		// read_status must not be null here, because equals is called on it; the row redraws as
		// read before the server confirms.
		if(item.getRead_status().equals("false")){
			item.setRead_status("true");
		}
		chatingAdapter.notifyDataSetChanged();
		Intent intent=new Intent(getActivity(),SaSaMessageDetailActivity.class);					
		Bundle bundle = new Bundle();				
		// The notice is passed whole, together with its title, msgtype and its index in
		// noticeList.
		intent.putExtra("item",item);
		intent.putExtra("title","站内信");
		intent.putExtra("msgtype",msgtype);
		intent.putExtra("index",index);
		intent.putExtras(bundle);			
	    startActivity(intent);	
		}
		catch(Exception ex){
			ex.printStackTrace();	
		}	
	}
	
    /**
     * Broadcasts a newStation event with the show flag, so the subscriber owning the station
     * indicator can show or hide it.
     */
    public void pustNewIcon(boolean isNewShow){
    	try{
			Event.SaSaMessageEvent event=new Event.SaSaMessageEvent();
			event.setTag("newStation");
			event.setNewShow(isNewShow);
			EventBus.getDefault().post(event);			
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	} 
}
