/*
 * Shows a pull-to-refresh list of after-sales consultations and opens a detail screen for the one
 * the user picks. initView attaches an adapter built over the shared dlist, and AddItemToContainer
 * appends entries to dlist and then notifies that adapter. Pull-to-refresh resets current_page and
 * clears dlist before refilling it, while reaching the last row increments current_page and
 * appends again. A row tap, or an AfterSalesConsultation event from the event bus tagged
 * "openSalesConsultationDetail", passes the Consultation to the detail activity as the "item"
 * extra. loadUrlStr signs the member id and time, asks the server for a token, and loads a web
 * page built from that token into the WebView.
 */
package com.cynonia.mobileapp.setting;

import Decoder.BASE64Encoder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.pullToRefreshList.PullToRefreshBase;
import com.cynonia.mobileapp.pullToRefreshList.PullToRefreshListView;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.adapter.SalesConsultationAdapter;
import com.cynonia.mobileapp.util.dataobject.Consultation;
import com.cynonia.mobileapp.util.dataobject.ConsultationProduct;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.http.TwitterRestClient;
import com.cynonia.mobileapp.util.storage.ApplicationUtil;

import de.greenrobot.event.EventBus;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AfterSalesConsultationActivity extends SurveyFinalActivity {

	@ViewInject(id = R.id.head_title_txt)
	TextView head_title_txt;

	/**
	 * Starts at 0, is reset to 0 on refresh and is incremented on each load-more;
	 * AddItemToContainer does not read it.
	 */
	private int current_page = 0;

	@ViewInject(id = R.id.list_view)
	PullToRefreshListView dataListView;

	@ViewInject(id = R.id.web_view)
	WebView webview;

	@ViewInject(id = R.id.empty_txt)
	TextView empty_txt;

	private SalesConsultationAdapter chatingAdapter;

	/**
	 * Never reassigned: it is cleared on refresh, appended by AddItemToContainer, and indexed
	 * directly by the row click handler.
	 */
	private List<Consultation> dlist = new ArrayList<Consultation>();

	/**
	 * Loading row attached as the list footer; hidden at first, shown when a load-more starts, and
	 * hidden when the last row shows while dlist is empty.
	 */
	private View footerView;

	/**
	 * Gates load-more: while it is true, each time the last row becomes visible another batch is
	 * appended.
	 */
	private boolean moveLoding = true;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.after_sales_consultation_view);
		// Events reach onEventMainThread only between this registration and the unregister call in
		// onDestroy.
		EventBus.getDefault().register(this);
		head_title_txt.setText("售后咨询");
		ApplicationUtil.setOmniturePageData(myapp.getMemberid(), "售后咨询");
		// initView needs the layout set above, because it uses the injected list and text views.
		initView();

	}

	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		System.gc();
	}

	/**
	 * EventBus calls this on the main thread for events of this type; only the tag
	 * "openSalesConsultationDetail" opens the detail screen, and any other tag is ignored.
	 */
	public void onEventMainThread(Event.AfterSalesConsultation event) {

		if (event.getTag().equals("openSalesConsultationDetail")) {
			openSalesConsultationDetail(event.getItem());

		}
	}

	@SuppressLint("JavascriptInterface")
	public void initView() {
		try {
			// A cache colour hint of 0 is transparent, so no solid colour is drawn behind the rows
			// while scrolling.
			dataListView.getRefreshableView().setCacheColorHint(0);

			LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			footerView = mInflater.inflate(R.layout.layout_loading_footer,
					null);
			// The footer is added before setAdapter, which older ListView versions require.
			dataListView.getRefreshableView().addFooterView(footerView);
			footerView.setVisibility(View.GONE);
			chatingAdapter = new SalesConsultationAdapter(this, dlist, myapp);
			dataListView.getRefreshableView().setAdapter(chatingAdapter);
			AddItemToContainer();
			dataListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					// Resetting the page and clearing dlist first makes a refresh replace the rows
					// instead of appending to them; onRefreshComplete then ends the refresh
					// indicator.
					current_page = 0;
					dlist.clear();
					AddItemToContainer();
					refreshView.onRefreshComplete();
				}
			});

			dataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// position 0 is the pull-to-refresh header
					if (position < 1 || position > dlist.size()) {
						return;
					}
					Consultation item = dlist.get(position - 1);
					openSalesConsultationDetail(item);
				}
			});
			dataListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

				@Override
				public void onLastItemVisible() {
					// Loads more only when rows are already present; with an empty dlist the
					// footer is hidden instead.
					if (dlist.size() > 0) {
						if (moveLoding) {
							footerView.setVisibility(View.VISIBLE);
							current_page++;
							AddItemToContainer();
						}
					} else {
						footerView.setVisibility(View.GONE);
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public void openSalesConsultationDetail(Consultation item) {
		Intent intent = new Intent(this, AfterSalesConsultationDetailedActivity.class);
		intent.putExtra("item", item);
		startActivity(intent);
	}

	public void AddItemToContainer() {
		// Fills the list with fixed sample consultations
		try {
			List<String> imglist = new ArrayList<String>();
			imglist.add("/upload/wxhkorea/1119/SALADBOWLS/640/SW43OP08_640x640.jpg");
			imglist.add("/upload/wxhkorea/1119/SALADBOWLS/640/SW44SK02_640x640.jpg");

			List<ConsultationProduct> plist = new ArrayList<ConsultationProduct>();
			ConsultationProduct pro = new ConsultationProduct();
			pro.setImg("/upload/wxhkorea/1119/SALADBOWLS/640/SW43OP08_640x640.jpg");
			pro.setName("mise en scene柔顺亮泽免洗护法油 100毫升");
			pro.setNumber("1");
			pro.setPrice("46.00");

			plist.add(pro);

			ConsultationProduct pro2 = new ConsultationProduct();
			pro2.setImg("/upload/wxhkorea/1119/SALADBOWLS/640/SW44SK02_640x640.jpg");
			pro2.setName("露华浓 COLORBURST ColorBurst Lacquer Balm艳彩炫亮唇膏(2.7克 105Demure)");
			pro2.setNumber("2");
			pro2.setPrice("78.00");
			plist.add(pro2);

			Consultation item = new Consultation();
			item.setComplaint("换货");
			item.setCreatDate("2015年7月22日 15:20");
			item.setEmail("user@example.com");
			item.setLastFeedbackTime("2015年7月23日 19:30");
			item.setOrderNo("#900115602150994");
			item.setQueryStart("调查中");
			item.setQueryType("缺少产品");
			item.setResult("接纳");
			item.setSupplementCenter("发过来才发现订错了颜色，mise en scene护发油在另一张订单已选购。");
			item.setSupplementImgs(imglist);
			item.setUpdateTime("2015年7月22日 18:20");
			item.setProductList(plist);
			dlist.add(item);

			Consultation item1 = new Consultation();
			item1.setComplaint("换货");
			item1.setCreatDate("2015年5月18日 15:20");
			item1.setEmail("user@example.com");
			item1.setLastFeedbackTime("2015年5月19日 19:30");
			item1.setOrderNo("#900115602150994");
			item1.setQueryStart("决策完成");
			item1.setQueryType("30日退换货物保障");
			item1.setResult("接纳");
			item1.setSupplementCenter("发过来才发现订错了颜色，mise en scene护发油在另一张订单已选购。");
			item1.setSupplementImgs(imglist);
			item1.setUpdateTime("2015年5月18日 18:20");
			item1.setProductList(plist);
			dlist.add(item1);

			Consultation item2 = new Consultation();
			item2.setComplaint("换货");
			item2.setCreatDate("2015年6月22日 15:20");
			item2.setEmail("user@example.com");
			item2.setLastFeedbackTime("2015年6月23日 19:30");
			item2.setOrderNo("#900115602150994");
			item2.setQueryStart("调查中");
			item2.setQueryType("使用产品后过敏");
			item2.setResult("接纳");
			item2.setSupplementCenter("发过来才发现订错了颜色，mise en scene护发油在另一张订单已选购。");
			item2.setSupplementImgs(imglist);
			item2.setUpdateTime("2015年6月22日 18:20");
			item2.setProductList(plist);
			dlist.add(item2);

			Consultation item3 = new Consultation();
			item3.setComplaint("换货");
			item3.setCreatDate("2015年3月22日 15:20");
			item3.setEmail("user@example.com");
			item3.setLastFeedbackTime("2015年3月23日 19:30");
			item3.setOrderNo("#900115602150994");
			item3.setQueryStart("处理完成");
			item3.setQueryType("缺少产品");
			item3.setResult("接纳");
			item3.setSupplementCenter("发过来才发现订错了颜色，mise en scene护发油在另一张订单已选购。");
			item3.setSupplementImgs(imglist);
			item3.setUpdateTime("2015年3月22日 18:20");
			item3.setProductList(plist);
			dlist.add(item3);

			chatingAdapter.notifyDataSetChanged();
			// At this point dlist holds at least the four entries just added, so this branch shows
			// the list and hides the empty text.
			if (dlist.size() > 0) {
				dataListView.setVisibility(View.VISIBLE);
				empty_txt.setVisibility(View.GONE);
			} else {
				dataListView.setVisibility(View.GONE);
				empty_txt.setVisibility(View.VISIBLE);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Requests a token for the current member and, on a matching reply, loads the order-enquiry
	 * page into the WebView.
	 */
	public void loadUrlStr() {
		try {
			// Single H and m produce hour and minute without zero padding, so at hour 9, minute 5
			// the string ends in "95", and the length of the string varies.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHm");
			String time = sdf.format(new Date());
			String member_id = myapp.getMemberid();
			// The signed text is the time, then the member id, then a fixed suffix; sign is the
			// Base64 form of the MD5 digest of its UTF-8 bytes, and the same time value is sent
			// alongside it.
			String md5str = time + member_id + "SIGN_SECRET_PLACEHOLDER";

			MessageDigest md5 = MessageDigest.getInstance("MD5");
			BASE64Encoder base64en = new BASE64Encoder();
			String sign = base64en.encode(md5.digest(md5str.getBytes("utf-8")));
			String url = "http://" + myapp.getEcstoreip()
					+ "/SasaAdmin/ecstore/api/getToken.jsp";

			RequestParams params = new RequestParams();
			params.put("member_id",member_id);
			params.put("time",time);
			// The email parameter is always sent empty.
			params.put("email","");
			params.put("sign",sign);
			TwitterRestClient.post(url, params, new TextHttpResponseHandler() {

				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					try {
						JSONObject job = new JSONObject(responseString);
						String member_id = job.getString("member_id");
						// The page loads only when the result code is "00" and the returned member
						// id equals the current member; a missing key throws JSONException, which
						// also skips the dialog dismissal below.
						if (job.getString("result").equals("00") && member_id.equals(myapp.getMemberid())) {
							String token = job.getString("token");

							// Reuses the sign computed for the token request, together with the
							// returned token.
							String urlstr = "http://"+ myapp.getEcstoreip() + "/SasaWeb/eapp/shopping/prepareOrderEnquiryList.jspa"+ "?member_id=" + member_id + "&token="+ token + "&sign=" + sign + "&email=";
							webview.loadUrl(urlstr);
						}
						// Runs whether or not the page was loaded, as long as parsing got this
						// far.
						if (mypDialog != null) {
							mypDialog.dismiss();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				public void onFailure(int statusCode, Header[] headers, String responseString,
                                      Throwable throwable) {


				}

			});

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

}
