/*
 * Shows a product's reviews in a pull-to-refresh list that loads 20 at a time from the store API.
 * onCreate reads the product id, name and share link from the launching intent, then loadview sets
 * up the list, header, footer and listeners and asks for page 0. goodsGetDiscuss posts the page
 * number held in current_page. Its handler turns each returned review into an evaluationObj in
 * dlist, and updates the review count, the page total, the average rating and the footer. Pulling
 * down resets the page, the running point sum and the list. Reaching the last row asks for the
 * next page, and tapping a row opens its detail screen.
 */
package com.cynonia.mobileapp.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.pullToRefreshList.PullToRefreshBase;
import com.cynonia.mobileapp.pullToRefreshList.PullToRefreshListView;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.adapter.EvaluationAdapter;
import com.cynonia.mobileapp.util.dataobject.DiscussInfoData;
import com.cynonia.mobileapp.util.dataobject.evaluationObj;
import com.cynonia.mobileapp.util.gosn.GsonUtils;
import com.cynonia.mobileapp.util.http.TwitterRestClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class EvaluationListActivity extends SurveyFinalActivity{
	
	@ViewInject(id=R.id.list_view)
	PullToRefreshListView listView;
	
	@ViewInject(id=R.id.head_title_txt)
	TextView head_title_txt;
	
	@ViewInject(id=R.id.comment_count)
	TextView comment_count;
	
	@ViewInject(id=R.id.ratingbar2)
	RatingBar ratingbar2;
	
	/**
	 * Passed to the adapter when it is built; each change to this list is followed by
	 * notifyDataSetChanged so the rows redraw.
	 */
	private List<evaluationObj> dlist = new ArrayList<evaluationObj>();
	private EvaluationAdapter myAdapter;
	private View hreadView;
	// 当前页
	private int current_page = 0;
	private View mScrollBarPanel = null;
	private int mScrollBarPanelPosition = 0;// 记录当前位置
	/**
	 * 底部视图
	 */
	private View footerView;
	private ProgressBar foot_pb;
	private TextView foot_txt;
	private TextView empty_txt;
	private String goodsid;
	private String pname;
	private String shareurl;
	private String ecstoreid;
	private String totlecount;
	
	// 分页
	private int totalPage = 1;
	/**
	 * Sum of goods_point over every row loaded since the last reset, divided by dlist.size() for
	 * the bar; points 5, 4 and 3 give 12 / 3 = 4.0.
	 */
	private float totalGoodsPoint=0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_evaluation_view);
		head_title_txt.setText("用户评价");
		Intent intent=getIntent();
		// Sent to the API as goods_id; pname and shareurl are only forwarded to the detail screen.
		goodsid=intent.getStringExtra("goodsid");
		pname=intent.getStringExtra("pname");
		shareurl=intent.getStringExtra("shareurl");
		loadview();
	}
	
	public void loadview() {
		try {
			// 设置刷新ListView
			listView.getRefreshableView().setCacheColorHint(0);
			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated once but not attached here; a successful response adds it only when no
			// reviews came back and removes it otherwise.
			hreadView = inflater.inflate(
					R.layout.list_empty_hread_layout, null);
			empty_txt = (TextView) hreadView.findViewById(R.id.empty_txt);
			footerView = inflater.inflate(R.layout.layout_loading_footer, null);
			// Added before setAdapter below, which older ListView versions require for footers.
			listView.getRefreshableView().addFooterView(footerView);
			foot_pb = (ProgressBar) footerView.findViewById(R.id.foot_pb);
			foot_txt = (TextView) footerView.findViewById(R.id.foot_txt);
			footerView.setVisibility(View.GONE);
			myAdapter = new EvaluationAdapter(dlist, this, myapp);
			listView.setAdapter(myAdapter);
			goodsGetDiscuss();
			// PullToRefreshListView 下拉刷新
			listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					// Page, point sum and rows are all reset together, so the average rating
					// starts again from the fresh data.
					current_page = 0;
					totalGoodsPoint=0;
					dlist.clear();
					myAdapter.notifyDataSetChanged();
					goodsGetDiscuss();
				}
			});
			
			listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
						@Override
						public void onLastItemVisible() {
							// Pages are numbered from 0. With 45 reviews totalPage is 3, so pages
							// 0, 1 and 2 load; at page 2 the test 3 < 3 fails and the end message
							// shows.
							if (current_page+1 < totalPage) {
								footerView.setVisibility(View.GONE);
								current_page++;
								goodsGetDiscuss();
							} else {
								footerView.setVisibility(View.VISIBLE);
								foot_pb.setVisibility(View.GONE);
								foot_txt.setText("没有更多评价了哦");
							}
						}
					});
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// The data starts one position after the list's first row, so position 1 reads
					// dlist index 0; positions past dlist.size() are ignored.
					if (dlist == null || dlist.size() <= 0
							|| position > dlist.size())
						return;
					evaluationObj item = dlist.get(position - 1);
					openEvaluationDetail(item);
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 请求评论数据
	 */
	private void goodsGetDiscuss() {
		try {
			String url = "http://" + myapp.getEcstorebbcip()
					+ "/index.php/openapi/cellphone/api";
			RequestParams params = new RequestParams();
			params.put("method", "goods.get_discuss");
			params.put("goods_id", goodsid);
			// The page size of 20 must match calculateTotalPage and the remainder test in the
			// footer logic below.
			params.put("pagelimit", 20);
			params.put("nPage", current_page);
			TwitterRestClient.post(url, params,
					new TextHttpResponseHandler() {
						@Override
						public void onFailure(int arg0, Header[] headers,
								String arg1, Throwable arg2) {
							// Undoes the increment made when the last row came into view, so the
							// same page is asked for again next time; page 0 stays at 0.
							if (current_page > 0) {
								current_page--;
							}
							listView.onRefreshComplete();
							makeText("网络请求失败，请稍后重试");
						}

						@Override
						public void onSuccess(int arg0,Header[] headers,String arg1) {
							try {
								if (!TextUtils.isEmpty(arg1)) {
									JSONObject job = new JSONObject(arg1);
									String mess = "";
									SimpleDateFormat dateformat = new SimpleDateFormat(
											"yyyy年MM月dd日");
									if (job.has("msg")
											&& !job.isNull("msg")) {
										mess = job.getString("msg");
									}
									job.optString("msg");
									// getBoolean throws if "success" is missing, which goes to the
									// catch block and rolls back the page as a network failure
									// does.
									boolean success = job.getBoolean("success");
									if (success) {
										if (job.has("result") && !job.isNull("result")) {
											JSONObject jsonResult=job
													.getJSONObject("result");
											if (jsonResult.has("total")
													&& !jsonResult.isNull("total")) {
												final int totalSize = jsonResult.getInt("total");
												// 设置评论总数
												comment_count.setText(totalSize+"人评论");
												// 计算页数，便于上下拉加载
												calculateTotalPage(totalSize);
											}

											// 获取列表数据
											if (jsonResult.has("data")
													&& !jsonResult.isNull("data")) {
												JSONArray array = jsonResult
														.getJSONArray("data");
												// Page 0 replaces the rows, covering the first load
												// as well as a refresh; later pages append.
												if (current_page == 0) {
													dlist.clear();
												}
												for (int i = 0; i < array
														.length(); i++) {
													JSONObject itemJson = array
															.getJSONObject(i);
													DiscussInfoData comment = GsonUtils
															.fromJson(itemJson
																	.toString(),
																	DiscussInfoData.class);
													String goods_point=comment.getGoods_point();
													// A goods_point that is not a number throws here,
													// ends the loop and goes to the catch block.
													totalGoodsPoint=totalGoodsPoint+Float.parseFloat(goods_point);
													evaluationObj item = new evaluationObj();
													// The API time is in seconds and Date takes
													// milliseconds, hence the factor of 1000.
													item.setDateTime(dateformat
															.format(new Date(
																	Long.valueOf(comment
																			.getTime()) * 1000L)));
													item.setEvaContent(comment
															.getComment());
													// Title, best flag, level, attribute and image are
													// set to fixed values, not read from the response.
													item.setEvaTitel("");
													item.setGrade(Float
															.valueOf(comment
																	.getGoods_point()));
													item.setIsBest("false");
													item.setMember_lv("1");
													item.setUserAttribute("");
													item.setUserimg("");
													item.setUsername(comment
															.getAuthor());
													item.setHuifuitem(comment
															.getItems());
													dlist.add(item);
												}
												ratingbar2.setRating(totalGoodsPoint/dlist.size());
												myAdapter.notifyDataSetChanged();
											}
											// Drops the "no reviews" header before deciding below
											// whether it is needed again.
											listView.getRefreshableView().removeHeaderView(
															hreadView);

											if (dlist != null
													&& dlist.size() > 0) {
												// A count that is not a multiple of 20 means the
												// last page came back short. 45 rows gives remainder
												// 5 and shows the end text, while 40 rows keeps the
												// spinner and the loading label.
												if (dlist.size() % 20 != 0) {
													foot_pb.setVisibility(View.GONE);
													foot_txt.setText("没有更多评价了哦");
												} else {
													foot_pb.setVisibility(View.VISIBLE);
													foot_txt.setText(getString(R.string.map_lable_11));
												}
												if (footerView
														.getVisibility() == View.GONE) {
													footerView
															.setVisibility(View.VISIBLE);
												}
											} else if (dlist.size() == 0) {
												empty_txt.setText("暂时还没有评价哦");
												listView.getRefreshableView().addHeaderView(hreadView);
											} else {
												foot_pb.setVisibility(View.GONE);
												foot_txt.setText("没有更多评价了哦");
											}
											listView.onRefreshComplete();
										}
									} else
										makeText(mess);
								}
							} catch (Exception e) {
								e.printStackTrace();
								if (current_page > 0) {
									current_page--;
								}
								listView.onRefreshComplete();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ceiling division by the page size of 20: 45 gives 45 / 20 + 1 = 3, 40 gives 2, and any total
	 * up to 20 gives 1.
	 */
	private void calculateTotalPage(int totalSize) {
		if (totalSize <= 20) {
			totalPage = 1;
		} else if (totalSize % 20 != 0) {
			totalPage = totalSize / 20 + 1;
		} else {
			totalPage = totalSize / 20;
		}
	}

	// 打开评论详情
	public void openEvaluationDetail(evaluationObj item) {
		Intent intent = new Intent(this, EvaluationDetailedActivity.class);
		// The whole item goes as an extra, so evaluationObj must be Serializable or Parcelable for
		// this putExtra overload to compile.
		intent.putExtra("item", item);
		intent.putExtra("pname", pname);
		intent.putExtra("shareurl", shareurl);
		startActivity(intent);
	}
}
