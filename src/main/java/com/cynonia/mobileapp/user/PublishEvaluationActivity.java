/*
 * Loads an order's goods from the cellphone API for a first review, collects per-item text and
 * three store ratings, and posts them back. onCreate reads order_id, sets up the item adapter and
 * three CommentStoreType objects with type ids 1 to 3, attaches the rating listeners, and requests
 * member.order.setcomment. That request's result is parsed into publishEvaluate and copied into
 * items. Each rating bar listener writes its truncated value into its own CommentStoreType and
 * shows a matching text. On submit, getGinfo serialises items and getSinfo serialises pointsList
 * with the order id from publishEvaluate. memberOrderTocomment then posts both, and on success
 * broadcasts two order events and closes the screen.
 */
package com.cynonia.mobileapp.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.adapter.ProductEvaluateAdapter;
import com.cynonia.mobileapp.util.dataobject.CommentStoreType;
import com.cynonia.mobileapp.util.dataobject.OrderInfo;
import com.cynonia.mobileapp.util.dataobject.OrderInfoItems;
import com.cynonia.mobileapp.util.dataobject.PublishEvaluate;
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

public class PublishEvaluationActivity extends SurveyFinalActivity {
	@ViewInject(id = R.id.head_title_txt)
	MyTextViewFont head_title_txt;
	@ViewInject(id = R.id.ll_evaluate_main)
	LinearLayout ll_evaluate_main;
	@ViewInject(id = R.id.lv_product_evaluate_list)
	ListViewForScrollView lv_product_evaluate_list;
	@ViewInject(id = R.id.rb_order_descriptions)
	RatingBar rb_order_descriptions;
	@ViewInject(id = R.id.rb_service_attitude)
	RatingBar rb_service_attitude;
	@ViewInject(id = R.id.rb_delivery_speed)
	RatingBar rb_delivery_speed;
	@ViewInject(id = R.id.tv_order_description_details)
	TextView tv_order_description_details;
	@ViewInject(id = R.id.tv_service_attitude_details)
	TextView tv_service_attitude_details;
	@ViewInject(id = R.id.tv_delivery_speed_details)
	TextView tv_delivery_speed_details;
	@ViewInject(id = R.id.btn_commit_evaluate)
	TextView btn_commit_evaluate;
	private ProductEvaluateAdapter adapter;
	private List<OrderInfo> items;
	/**
	 * Null until the setcomment response succeeds with a non-null result. getSinfo reads its order
	 * id, so submitting before then makes getSinfo throw a NullPointerException, which is caught,
	 * and the "" it returns blocks the request.
	 */
	private PublishEvaluate publishEvaluate;
	private String order_id;
	/**
	 * Holds the same three objects as description, attitude and deliver, in type id order 1, 2, 3.
	 * The rating listeners therefore update exactly the entries that getSinfo sends.
	 */
	private List<CommentStoreType> pointsList;
	private CommentStoreType description;
	private CommentStoreType attitude;
	private CommentStoreType deliver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_evaluate);
		receiveImfo();
		initView();
		initListener();

		memberOrderSetcomment();
	}

	private void receiveImfo() {
		Intent intent = getIntent();
		if (intent.hasExtra("order_id")) {
			order_id = intent.getStringExtra("order_id");
		}
	}

	/**
	 * Must run before initListener, because the listeners write into description, attitude and
	 * deliver created here.
	 */
	private void initView() {
		head_title_txt.setText("发表评价");
		items = new ArrayList<OrderInfo>();
		adapter = new ProductEvaluateAdapter(this, items);
		lv_product_evaluate_list.setAdapter(adapter);

		pointsList = new ArrayList<CommentStoreType>();
		description = new CommentStoreType();
		description.setType_id("1");
		pointsList.add(description);

		attitude = new CommentStoreType();
		attitude.setType_id("2");
		pointsList.add(attitude);

		deliver = new CommentStoreType();
		deliver.setType_id("3");
		pointsList.add(deliver);

	}

	private void initListener() {
		rb_order_descriptions
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {

						// Ratings under 1, such as 0 from dragging to the left edge, are pushed
						// back to 1 both on the bar and in the local value. The point stored by
						// this listener is therefore at least 1.
						if (rating < 1.0f) {
							rb_order_descriptions.setRating(1.0f);
							// the minimum rating is 1
							rating = 1.0f;
						}
						// The cast truncates, so a half step such as 3.5 stores 3 and picks the
						// case 3 text. Any value outside 1 to 5 falls to default and leaves the
						// text unchanged.
						description.setPoint((int) rating);

						switch ((int) rating) {
						case 1:
							tv_order_description_details
									.setText(R.string.evatuate_order_description1);
							break;
						case 2:
							tv_order_description_details
									.setText(R.string.evatuate_order_description2);
							break;
						case 3:
							tv_order_description_details
									.setText(R.string.evatuate_order_description3);
							break;
						case 4:
							tv_order_description_details
									.setText(R.string.evatuate_order_description4);
							break;
						case 5:
							tv_order_description_details
									.setText(R.string.evatuate_order_description5);
							break;

						default:
							break;
						}
					}
				});

		rb_service_attitude
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {

						if (rating < 1.0f) {
							rb_service_attitude.setRating(1.0f);
							// the minimum rating is 1
							rating = 1.0f;
						}

						// Same clamping and truncation as the description listener, writing into
						// the type 2 entry.
						attitude.setPoint((int) rating);

						switch ((int) rating) {
						case 1:
							tv_service_attitude_details
									.setText(R.string.evatuate_service_attitude1);
							break;
						case 2:
							tv_service_attitude_details
									.setText(R.string.evatuate_service_attitude2);
							break;
						case 3:
							tv_service_attitude_details
									.setText(R.string.evatuate_service_attitude3);
							break;
						case 4:
							tv_service_attitude_details
									.setText(R.string.evatuate_service_attitude4);
							break;
						case 5:
							tv_service_attitude_details
									.setText(R.string.evatuate_service_attitude5);
							break;

						default:
							break;
						}
					}
				});

		rb_delivery_speed
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {

						if (rating < 1.0f) {
							rb_delivery_speed.setRating(1.0f);
							// the minimum rating is 1
							rating = 1.0f;
						}

						// Same clamping and truncation, writing into the type 3 entry.
						deliver.setPoint((int) rating);

						switch ((int) rating) {
						case 1:
							tv_delivery_speed_details
									.setText(R.string.evatuate_delivery_speed1);
							break;
						case 2:
							tv_delivery_speed_details
									.setText(R.string.evatuate_delivery_speed2);
							break;
						case 3:
							tv_delivery_speed_details
									.setText(R.string.evatuate_delivery_speed3);
							break;
						case 4:
							tv_delivery_speed_details
									.setText(R.string.evatuate_delivery_speed4);
							break;
						case 5:
							tv_delivery_speed_details
									.setText(R.string.evatuate_delivery_speed5);
							break;

						default:
							break;
						}
					}
				});

		btn_commit_evaluate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				evaluateContentProcess();

			}
		});
	}

	private void memberOrderSetcomment() {
		try {
			showProgressDialog();

			String url = "http://" + myapp.getEcstorebbcip()
					+ "/index.php/openapi/cellphone/api";
			RequestParams params = new RequestParams();
			params.put("method", "member.order.setcomment");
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
								if (!TextUtils.isEmpty(arg2)) {

									JSONObject job = new JSONObject(arg2);
									String msg = job.getString("msg");
									boolean success = job.getBoolean("success");
									if (success) {
										// 获取JSON对象
										if(job.has("result") && !job.isNull("result")){
										JSONObject jobResult = job.getJSONObject("result");
										publishEvaluate = GsonUtils.fromJson(
												jobResult.toString(),
												PublishEvaluate.class);

										// Changes the contents rather than the list object,
										// because the adapter holds this same list. The entries of
										// getOrder_info are added directly.
										items.clear();
										items.addAll(publishEvaluate
												.getOrder_info());
										adapter.notifyDataSetChanged();
										ll_evaluate_main
												.setVisibility(View.VISIBLE);
										}
									} else {
										makeText(msg);
									}

								}
							} catch (Exception e) {
								// A malformed body, or a missing "msg" or "success" key, is only
								// logged. The dialog was already dismissed.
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

	private void evaluateContentProcess() {

		String ginfo = getGinfo();
		String sinfo = getSinfo();
		// Submission goes ahead only when both strings are non-empty. An empty items list still
		// yields "[]", so the request is sent.
		if (!TextUtils.isEmpty(ginfo) && !TextUtils.isEmpty(sinfo)) {
			memberOrderTocomment(ginfo, sinfo);
		}
	}

	/**
	 * Builds one object per item with its comment text, goods_point and hidden_name. Unlike the
	 * follow-up screen, it carries no for_comment_id.
	 */
	private String getGinfo() {

		try {
			JSONArray jay = new JSONArray();
			// goods_id , comment,hidden_name
			for (int i = 0; i < items.size(); i++) {
				OrderInfo item = items.get(i);
				OrderInfoItems goodsInfo = item.getItems();
				JSONObject job = new JSONObject();
				// The first item with an empty comment shows a toast and aborts the whole
				// submission by returning "".
				if (TextUtils.isEmpty(goodsInfo.getComment())){
					makeText("评价内容不能为空");
					return "";
				}
				job.put("comment", goodsInfo.getComment());
				job.put("goods_id", goodsInfo.getGoods_id());
				job.put("order_id", item.getOrder_id());
				job.put("goods_point", goodsInfo.getGoods_point());
				job.put("hidden_name", goodsInfo.getHidden_name());

				jay.put(job);
			}

			return jay.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";

	}

	private String getSinfo() {

		try {
			JSONObject job = new JSONObject();
			// The order id here comes from the server response, while the request parameters use
			// the intent's order_id.
			job.put("order_id", publishEvaluate.getOrder_id());
			JSONArray jay = new JSONArray();
			// For example, ratings of 4, 5 and 3.5 give store_point
			// [{"type_id":"1","point":4},{"type_id":"2","point":5},{"type_id":"3","point":3}].
			for (int i = 0; i < pointsList.size(); i++) {
				CommentStoreType item = pointsList.get(i);
				JSONObject jobb = new JSONObject();
				jobb.put("type_id", item.getType_id());
				jobb.put("point", item.getPoint());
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
	 * 提交评价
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
			// Type 1 here, where the follow-up screen sends 3 to the same method.
			params.put("type", 1);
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
									// Shown whatever the outcome, before success is checked.
									makeText(msg);
									boolean success = job.getBoolean("success");
									if (success) {
										
										// Both events go out on the default EventBus before
										// finish(). On a false success the screen stays open for
										// another try.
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
							// the entered ratings and text stay on screen.
							makeText("网络请求失败");
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
