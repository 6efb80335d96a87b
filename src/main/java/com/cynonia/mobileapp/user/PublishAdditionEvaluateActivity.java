/*
 * Loads the goods of one order from the shop's cellphone API so the user can write follow-up
 * comments, then posts those comments back. onCreate reads order_id from the intent, builds the
 * adapter over the shared items list, wires the submit button and fires the
 * member.order.setaddition request. That request's success handler refills items in place and
 * reveals the main layout. On submit, getGinfo and getSinfo turn items and order_id into JSON
 * strings, and memberOrderTocomment posts them only when both are non-empty. A successful post
 * broadcasts two order events on the EventBus and closes the screen.
 */
package com.cynonia.mobileapp.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.adapter.ProductAdditionEvaluateAdapter;
import com.cynonia.mobileapp.util.dataobject.OrderInfo;
import com.cynonia.mobileapp.util.dataobject.OrderInfoItems;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.gosn.GsonUtils;
import com.cynonia.mobileapp.util.http.TwitterRestClient;
import com.cynonia.mobileapp.util.textview.MyTextViewFont;
import com.cynonia.mobileapp.util.widget.ListViewForScrollView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 发表追评
 * 
 */
public class PublishAdditionEvaluateActivity extends SurveyFinalActivity {
	@ViewInject(id = R.id.head_title_txt)
	MyTextViewFont head_title_txt;
	@ViewInject(id = R.id.ll_evaluate_addition_main)
	LinearLayout ll_evaluate_addition_main;
	@ViewInject(id = R.id.lv_addition_evaluate_list)
	ListViewForScrollView lv_addition_evaluate_list;
	@ViewInject(id = R.id.btn_commit_add_evaluate)
	TextView btn_commit_add_evaluate;
	/**
	 * Built once in initView over the same items list, so the response handler changes items in
	 * place and calls notifyDataSetChanged instead of replacing the list.
	 */
	private ProductAdditionEvaluateAdapter adapter;
	private List<OrderInfo> items;
	/**
	 * Stays null when the intent has no "order_id" extra, and is sent as is in both requests.
	 */
	private String order_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_addition_evaluate);
		// receiveImfo must run before the request so order_id is set. initView must run before
		// initListener and the request, because their handlers use items and adapter.
		receiveImfo();
		initView();
		initListener();

		memberOrderSetaddition();
	}

	private void receiveImfo() {
		Intent intent = getIntent();
		if (intent.hasExtra("order_id")) {
			order_id = intent.getStringExtra("order_id");
		}
	}

	private void initView() {
		head_title_txt.setText("发表追评");
		items = new ArrayList<OrderInfo>();
		adapter = new ProductAdditionEvaluateAdapter(this, items);
		lv_addition_evaluate_list.setAdapter(adapter);
	}

	private void initListener() {
		btn_commit_add_evaluate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				editAddEvaluation();

			}
		});
	}

	/**
	 * 订单追评申请页
	 */
	private void memberOrderSetaddition() {
		try {
			showProgressDialog();
			String url = "http://" + myapp.getEcstorebbcip()
					+ "/index.php/openapi/cellphone/api";
			RequestParams params = new RequestParams();
			params.put("method", "member.order.setaddition");
			params.put("session", myapp.getSessionId());
			params.put("order_id", order_id);
			TwitterRestClient.post(url, params,
					new TextHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0,
								org.apache.http.Header[] arg1, String arg2) {

							try {
								if (mypDialog != null) {
									mypDialog.dismiss();
								}
								// An empty body is ignored: the dialog is dismissed, but no
								// message is shown and the list stays hidden.
								if (!TextUtils.isEmpty(arg2)) {

									JSONObject job = new JSONObject(arg2);
									String msg = job.getString("msg");
									boolean success = job.getBoolean("success");
									if (success) {
										// 获取JSON对象
										if (job.has("result") && !job.isNull("result")) {
											JSONObject jobResult = job.getJSONObject("result");
											// 获取JSON数组
											if(jobResult.has("order_info") && !jobResult.isNull("order_info")){
											JSONArray orderArray = jobResult.getJSONArray("order_info");
											// Cleared first so a repeated load replaces the rows
											// rather than appending. Each array element is parsed
											// by Gson into one OrderInfo.
											items.clear();
											for (int i = 0; i < orderArray.length(); i++) {
												JSONObject jobItem = orderArray.getJSONObject(i);
												OrderInfo item = GsonUtils.fromJson(jobItem.toString(), 
													OrderInfo.class);
												items.add(item);
											}

											adapter.notifyDataSetChanged();
											ll_evaluate_addition_main.setVisibility(View.VISIBLE);
											}
										}

									} else {
										makeText(msg);
									}

								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(int arg0,
								org.apache.http.Header[] arg1, String arg2,
								Throwable arg3) {
							if (mypDialog != null) {
								mypDialog.dismiss();
							}
							makeText("网络请求失败");
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void editAddEvaluation() {


		String ginfo = getGinfo();
		String sinfo = getSinfo();

		// Either builder returns "" to stop submission: getGinfo when any follow-up text is empty,
		// and either one when building the JSON throws. An empty items list still yields "[]",
		// which is non-empty, so the request is sent.
		if (!TextUtils.isEmpty(ginfo) && !TextUtils.isEmpty(sinfo)) {
			memberOrderTocomment(ginfo, sinfo);
		}
	}

	/**
	 * Builds a JSON array with one object per order item. It takes the text from
	 * getAdditionComment and links it to the earlier review through for_comment_id.
	 */
	private String getGinfo() {

		try {
			JSONArray jay = new JSONArray();
			// goods_id , comment,hidden_name
			for (int i = 0; i < items.size(); i++) {
				OrderInfo item = items.get(i);
				
				OrderInfoItems goodsInfo = item.getItems();
				JSONObject job = new JSONObject();
				// Stops at the first item without follow-up text and returns "", so no partial
				// array is sent.
				if (TextUtils.isEmpty(goodsInfo.getAdditionComment())){
					makeText("追评内容不能为空");
					return "";
				}
				job.put("comment", goodsInfo.getAdditionComment());
				job.put("goods_id", goodsInfo.getGoods_id());
				job.put("order_id", item.getOrder_id());
				job.put("hidden_name", goodsInfo.getHidden_name());
				job.put("for_comment_id", goodsInfo.getComment_id());
				jay.put(job);
			}

			return jay.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";

	}

	/**
	 * Store scores are not collected on this screen. The object always holds type_id "1", "2" and
	 * "3", each with point 5. i + 1 + "" is evaluated left to right, so i=0 gives 1 + "" = "1".
	 */
	private String getSinfo() {

		try {
			JSONObject job = new JSONObject();
			job.put("order_id", order_id);
			JSONArray jay = new JSONArray();
			for (int i = 0; i < 3; i++) {

				JSONObject jobb = new JSONObject();
				jobb.put("type_id", i + 1 + "");
				jobb.put("point", 5);

				jay.put(jobb);
			}
			job.put("store_point", jay);

			return job.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";

	}

	/**
	 * 提交追评
	 * @param ginfo
	 * @param sinfo
	 */
	private void memberOrderTocomment(String ginfo, String sinfo) {
		try {
			showProgressDialog();

			String url = "http://" + myapp.getEcstorebbcip()
					+ "/index.php/openapi/cellphone/api";
			RequestParams params = new RequestParams();
			params.put("method", "member.order.tocomment");
			params.put("session", myapp.getSessionId());
			params.put("order_id", order_id);
			// This screen sends type 3, where PublishEvaluationActivity sends 1 to the same
			// method.
			params.put("type", 3);
			params.put("ginfo", ginfo);
			params.put("sinfo", sinfo);
			TwitterRestClient.post(url, params,
					new TextHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0,
								org.apache.http.Header[] arg1, String arg2) {
							try {
								if (mypDialog != null) {
									mypDialog.dismiss();
								}
								if (!TextUtils.isEmpty(arg2)) {

									JSONObject job = new JSONObject(arg2);
									String msg = job.getString("msg");
									// The server message is shown whatever the outcome, before
									// success is checked.
									makeText(msg);
									boolean success = job.getBoolean("success");
									if (success) {
										// Both events go out on the default EventBus before
										// finish(). On a false success the screen stays open, so
										// the user can try again.
										Event.OrderEvent event = new Event.OrderEvent();
										event.setTag("refreshOrderDetail");
										EventBus.getDefault().post(event);
										
										Event.OrderEvent oevent = new Event.OrderEvent();
										oevent.setTag("cancelOrderSucc");
										EventBus.getDefault().post(oevent);
										finish();
									}

								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(int arg0,
								org.apache.http.Header[] arg1, String arg2,
								Throwable arg3) {
							if (mypDialog != null) {
								mypDialog.dismiss();
							}
							// A network failure closes the dialog and shows a generic message, and
							// the screen stays open.
							makeText("网络请求失败");
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
