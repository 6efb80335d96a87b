/*
 * Shows the member's consultation entries in a pull-to-refresh list, 20 per page. requestData
 * posts member.comments.getlist with type "ask", the session and currentPage, then appends each
 * parsed UserEvaluate to items. The adapter reads items, so notifyDataSetChanged redraws the list.
 * Pulling down resets to page 0 and clears the list. Reaching the last row fetches the next page
 * only while the list holds whole pages.
 */
package com.cynonia.mobileapp.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.pullToRefreshList.PullToRefreshBase;
import com.cynonia.mobileapp.pullToRefreshList.PullToRefreshListView;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.adapter.UserConsultAdapter;
import com.cynonia.mobileapp.util.dataobject.UserEvaluate;
import com.cynonia.mobileapp.util.gosn.GsonUtils;
import com.cynonia.mobileapp.util.http.TwitterRestClient;
import com.cynonia.mobileapp.util.textview.MyTextViewFont;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class UserConsultActivity extends SurveyFinalActivity{
	
	private MyTextViewFont head_title_txt;
	private PullToRefreshListView lv_evaluate; // 列表
	private LayoutInflater inflater;
	private View hreadView,footerView;
	private TextView empty_txt;

	private TextView foot_txt;
	private ProgressBar foot_pb;
	/**
	 * Zero-based page index sent as nPage; reset on refresh and advanced by the last-item
	 * listener.
	 */
	private int currentPage = 0;
	private UserConsultAdapter adapter;
	/**
	 * The same list object given to the adapter, so adding to it and notifying is enough to update
	 * the rows.
	 */
	private List<UserEvaluate> items;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_evaluate);
		initView();
	}
	
	private void initView() {
		head_title_txt = (MyTextViewFont)this.findViewById(R.id.head_title_txt);
		head_title_txt.setText("我的咨询");
		lv_evaluate = (PullToRefreshListView)this.findViewById(R.id.lv_evaluate);
		inflater = this.getLayoutInflater();
		// Empty-state header, attached to the list only when a load leaves items empty.
		hreadView = inflater.inflate(R.layout.list_empty_hread_layout, null);
		footerView = inflater.inflate(R.layout.layout_loading_footer, null);
		empty_txt = (TextView) hreadView.findViewById(R.id.empty_txt);
		// The loading footer is attached once and hidden; the last-item listener toggles its
		// visibility.
		lv_evaluate.getRefreshableView().addFooterView(footerView);
		foot_pb = (ProgressBar) footerView.findViewById(R.id.foot_pb);
		foot_txt = (TextView) footerView.findViewById(R.id.foot_txt);
		footerView.setVisibility(View.GONE);
        items = new ArrayList<UserEvaluate>();
        adapter = new UserConsultAdapter(this,items);
        lv_evaluate.getRefreshableView().setAdapter(adapter);
        
        lv_evaluate.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clearing before the request lets the fresh first page replace the old rows
				// instead of following them.
				currentPage = 0;
				items.clear();
				adapter.notifyDataSetChanged();
				requestData();
			}
		});
        lv_evaluate.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			
			@Override
			public void onLastItemVisible() {
				// 当前列表为整页时加载下一页
				if (items.size() > 0 && items.size() % 20 == 0) {
					footerView.setVisibility(View.VISIBLE);
					currentPage++;
					requestData();
				} else {
					footerView.setVisibility(View.GONE);
				}
			}
		});
        requestData();
	}
	
	private void requestData(){
		try{
			// Dismissed at the start of both response callbacks.
			showProgressDialog();
			final String url="http://"+myapp.getEcstorebbcip()+"/index.php/openapi/cellphone/api";
			RequestParams params = new RequestParams();
			params.put("method", "member.comments.getlist");
			params.put("type", "ask");
			params.put("pagelimit", 20);
			params.put("session", myapp.getSessionId());
			params.put("nPage", currentPage);
			TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					try{
						
						if (mypDialog != null) {
							mypDialog.dismiss();
						}
						if(!TextUtils.isEmpty(responseString)){
							JSONObject job = new JSONObject(responseString);
							// getString and getBoolean throw if msg or success is missing; the
							// catch only prints, and the refresh indicator is left as it was.
							String msg = job.getString("msg");
							final boolean isTrue = job.getBoolean("success");
							if (isTrue) {
								if(job.has("result") && !job.isNull("result")){
									JSONArray resultArray = job.getJSONArray("result");
									for(int i=0; i<resultArray.length(); i++){
										JSONObject jsonItem = resultArray.getJSONObject(i);
										UserEvaluate item =GsonUtils.fromJson(jsonItem.toString(),UserEvaluate.class);
										if (item != null) {
											items.add(item);
										}
									}
									adapter.notifyDataSetChanged();
									// The header is removed before being added again so it is
									// never attached twice; a non-empty list just removes it.
									if (items.size() == 0) {
										lv_evaluate.getRefreshableView().removeHeaderView(hreadView);
										empty_txt.setText("暂时还没有咨询");
										lv_evaluate.getRefreshableView().addHeaderView(hreadView);
									}else {
										lv_evaluate.getRefreshableView().removeHeaderView(hreadView);
									}
									
								}
								// Ends the pull indicator whether or not result was present.
								lv_evaluate.onRefreshComplete();
							}else{
								makeText(msg);
								lv_evaluate.onRefreshComplete();
							}
							
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					if (mypDialog != null) {
						mypDialog.dismiss();
					}
					// A failed request only ends the indicator; items and currentPage stay as they
					// were.
					lv_evaluate.onRefreshComplete();
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
