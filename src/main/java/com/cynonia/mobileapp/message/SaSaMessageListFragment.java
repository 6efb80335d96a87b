/*
 * Shows a paged, pull-to-refresh list of messages fetched from the getSysNotifyList endpoint, and
 * lets the user open or delete them. loadview wires up the list, the loading footer and the
 * empty-state header, then AddItemToContainer posts a request for current_page and appends the
 * parsed SasaMessage objects to dlist. The adapter reads dlist through a read-only view.
 * Pull-to-refresh resets current_page to 1 and clears dlist before reloading. Reaching the last
 * row asks for the next page only when dlist holds a whole number of pageSize pages. A delete
 * request arrives as an EventBus event, and both deleting and opening a message post
 * refreshNewMessageNumber so other subscribers can recount.
 */
package com.cynonia.mobileapp.message;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.tsz.afinal.FinalDb;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class SaSaMessageListFragment extends BaseFragment {
	/**
	 * 1-based page number sent as the page parameter; reset to 1 on refresh and incremented only
	 * by the last-item listener.
	 */
	private int current_page = 1;
	private View footerView;
	/**
	 * Header shown only when the list is empty; AddItemToContainer removes it before re-adding it,
	 * so it is never attached twice.
	 */
	private View hreadView;
	private TextView empty_txt;
	private PullToRefreshListView dataListView;
	private FinalDb finalDb;
	private String[] arrayFruit = new String[] { "删除" };
	private AlertDialog alertDialog;	
	/**
	 * Page size assumed when deciding whether more pages may exist: 40 items triggers a request
	 * for page 3, while 37 items does not.
	 */
	private int pageSize=20;	
	/**
	 * Backing list for the adapter. Every load appends to it, so a caller that wants a fresh list
	 * must clear it first.
	 */
	private List<SasaMessage> dlist=new ArrayList<SasaMessage>();
	private SaSaChatingItemAdapter chatingAdapter;
	private final String msgtype="msg";
	/**
	 * Gate for loading more pages on scroll; it is set true in the constructor and never changed
	 * in this class.
	 */
	private boolean moveLoding;
	private Handler mHandler=new Handler(); 
	
	public SaSaMessageListFragment(){	
		moveLoding=true;
	}

	static SaSaMessageListFragment newInstance() {
		SaSaMessageListFragment newFragment = new SaSaMessageListFragment();
		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration must happen before any delete event can be delivered; onDestroy unregisters
		// so the bus stops calling a destroyed fragment.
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
		// Builds the list and starts the first load before the base class handles the new view.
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
		return "SaSaMessageListFragment";
	}

	/**
	 * Called by EventBus on the main thread. Only events tagged deletemsg are acted on, using the
	 * message id and list index carried by the event.
	 */
	public void onEventMainThread(Event.SaSaMessageEvent event) {		
		if(event.getTag().equals("deletemsg")){
			String msgid=event.getMsgid();
			deleteItem(msgid,event.getIndex());
		}
	}

	private String getMyUUID() {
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
	        // The footer serves as a loading indicator; it is added once here, and afterwards only
	        // its visibility changes.
	        footerView =inflater.inflate(R.layout.layout_loading_footer, null);	     
			hreadView =inflater.inflate(R.layout.list_empty_hread_layout, null);
			empty_txt=(TextView) hreadView.findViewById(R.id.empty_txt);
	        dataListView.getRefreshableView().addFooterView(footerView);	        
	        footerView.setVisibility(View.GONE);
			// The response callback uses chatingAdapter, which is assigned on the next lines
			// before the asynchronous reply is handled on the main thread.
			AddItemToContainer();		
		    // The adapter gets a read-only view of dlist, so later appends and removals appear
		    // after notifyDataSetChanged without building a new adapter.
		    chatingAdapter=new SaSaChatingItemAdapter(getActivity(),Collections.<OnSiteNotice>unmodifiableList(dlist),myapp,msgtype);
		    dataListView.getRefreshableView().setAdapter(chatingAdapter);
		    dataListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
				@Override
				public void onRefresh(
						PullToRefreshBase<ListView> refreshView) {
					// Refresh restarts paging at page 1 and empties the list, so the reply
					// replaces the old contents instead of extending them.
					current_page=1;
					dlist.clear();
					AddItemToContainer();								
				}		    	
		    }); 	
		    dataListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){		
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {					
					// Positions are offset by one because position 0 is treated as a header row.
					// Position 1 maps to dlist index 0, and taps outside 1..size are ignored.
					if(position<1||position>dlist.size()) return;
					SasaMessage item=dlist.get(position-1);
					openMessageDetail(item,position-1);									
				}
		        
		    });		   
		    dataListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener(){
				@Override
				public void onLastItemVisible() { 
					 // More is requested only when the size is a nonzero multiple of pageSize,
					 // which is taken to mean the last page was full. For example, 20 items loads
					 // page 2, while 15 items hides the footer instead.
					 if(dlist.size()>0&&dlist.size()%pageSize==0){
						 if(moveLoding){
						   footerView.setVisibility(View.VISIBLE);	
						   current_page++;
						   AddItemToContainer();
						 }} 
					 else{
						footerView.setVisibility(View.GONE);	
					} 				
				}});	  	     					  
	    } 
		catch (Exception ex) {
			ex.printStackTrace();
		}		
	}
	
	public void deleteItem(String msgid,final int index){
		try{
			// The dialog is closed by the failure callback, or after a successful reply has been
			// parsed.
			showProgressDialog();	
			// The session id is appended as a jsessionid path parameter so the request runs in the
			// logged-in session.
			String url="http://"+myapp.getIpaddress()+"/customize/control/updateSysNotifyList;jsessionid="+myapp.getSessionId();
			RequestParams params = new RequestParams();			
			// The message id travels as commentid, and tag delete selects removal on the same
			// endpoint that openMessageDetail calls with upstatus.
			params.put("commentid",msgid);
			params.put("tag","delete");
			params.put("member_id", myapp.getMemberid());			
			TwitterRestClient.post(url,params,new TextHttpResponseHandler(){
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {					
					if(mypDialog!=null)mypDialog.dismiss();
					if(getActivity()!=null)Toast.makeText(getActivity(),"删除失败，请稍后重试",Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					try{
					   JSONObject job=new JSONObject(responseString);					
					   // The delete reply reports its status under the message key, whereas the
					   // list reply uses result.
					   if(job.getString("message").equals("success")){
						   // Removes by the index carried in the event, so dlist must not have
						   // been refreshed or reordered since that index was taken.
						   dlist.remove(index);
						   chatingAdapter.notifyDataSetChanged();
						   // Tells other subscribers to recount unread messages after the removal.
						   Event.SaSaMessageEvent event=new Event.SaSaMessageEvent();
						   event.setTag("refreshNewMessageNumber");
						   EventBus.getDefault().post(event);						   
					   }					  				   
					   if(mypDialog!=null)mypDialog.dismiss();						
					}
					catch(Exception ex){
						ex.printStackTrace();	
					}				
				}});			
		}
		catch(Exception ex){
			ex.printStackTrace();	
		}
	}
		
	/**
	 * Requests page current_page and appends the parsed entries to dlist; the caller decides
	 * whether dlist is cleared first.
	 */
	private void AddItemToContainer() {
		try {		
			String url="http://"+myapp.getIpaddress()+"/customize/control/getSysNotifyList;jsessionid="+myapp.getSessionId();
			RequestParams params = new RequestParams();			
			params.put("notifytype","msg22");
			params.put("page",String.valueOf(current_page));
			params.put("member_id", myapp.getMemberid());
			TwitterRestClient.post(url,params,new TextHttpResponseHandler(){
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {					
					// Ends the refresh animation and hides the loading footer so the list is
					// usable again after a failed request.
					dataListView.onRefreshComplete();
					footerView.setVisibility(View.GONE);
					if(getActivity()!=null)Toast.makeText(getActivity(),"加载失败，请稍后重试",Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					try{
						dataListView.onRefreshComplete();
						footerView.setVisibility(View.GONE);
						JSONObject job=new JSONObject(responseString);
						// Entries are read from integrallist only when result is success. Any
						// other result leaves dlist unchanged but still updates the empty-state
						// header below.
						if(job.getString("result").equals("success")){
							JSONArray jarry=job.getJSONArray("integrallist");		
							if (jarry != null && jarry.length() > 0) {
								for (int i = 0; i < jarry.length(); i++) {
									JSONObject pjob = jarry.getJSONObject(i);
									// Each array element is turned back into a JSON string and
									// mapped to a SasaMessage with Gson.
									SasaMessage pinfo = GsonUtils.fromJson(
											pjob.toString(), SasaMessage.class);
									dlist.add(pinfo);
								}															
								chatingAdapter.notifyDataSetChanged();
								dataListView.onRefreshComplete();		 
							}
						}	
						// When items exist, the header is just removed. When the list is empty,
						// the header is removed and re-added, so repeated empty loads never attach
						// it twice.
						if(dlist.size()>0){
							 dataListView.getRefreshableView().removeHeaderView(hreadView);
						}
						else{
							 empty_txt.setText("亲，暂时没有最新信息。");
							dataListView.getRefreshableView().removeHeaderView(hreadView);
							dataListView.getRefreshableView().addHeaderView(hreadView);
						}	
					}
					catch(Exception ex){
						ex.printStackTrace();	
					}				
				}});		    
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Marks the message read on the server and locally, then opens the detail screen without
	 * waiting for the server's reply; index is the position in dlist.
	 */
	public void openMessageDetail(SasaMessage item,int index){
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
		// The local read flag changes at once so the row updates before the server confirms;
		// read_status must not be null, because equals is called on it.
		if(item.getRead_status().equals("false")){
			item.setRead_status("true");
		}
		chatingAdapter.notifyDataSetChanged();
		Intent intent=new Intent(getActivity(),SaSaMessageDetailActivity.class);					
		Bundle bundle = new Bundle();				
		// The whole message is passed as an extra, so SasaMessage must be Serializable or
		// Parcelable for this putExtra overload to compile.
		intent.putExtra("item",item);
		intent.putExtra("title","信息");
		intent.putExtra("index",index);
		intent.putExtras(bundle);			
	    startActivity(intent);		
	}
	
    /**
     * Broadcasts a newMsg event with the show flag, so whichever subscriber owns the new-message
     * indicator can update it.
     */
    public void pustNewIcon(boolean isNewShow){
    	try{
			Event.SaSaMessageEvent event=new Event.SaSaMessageEvent();
			event.setTag("newMsg");
			event.setNewShow(isNewShow);
			EventBus.getDefault().post(event);			
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	} 
}
