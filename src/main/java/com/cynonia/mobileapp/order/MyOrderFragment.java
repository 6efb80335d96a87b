/*
 * Shows a paged, pull-to-refresh list of the member's orders, filtered by the tag passed to
 * newInstance. loadView wires the list, the loading footer and the empty-state header, then
 * OrderListBBC posts a member.order.getlist request for current_page and appends the parsed
 * OrderObjects to dlist, which the adapter displays. Pull-to-refresh and the EventBus order events
 * for cancel and payment success reset current_page to 1 and clear dlist before reloading.
 * Reaching the last row requests another page while current_page is below totalPage, and tapping a
 * row opens the order detail screen.
 */
package com.cynonia.mobileapp.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.pullToRefreshList.PullToRefreshBase;
import com.cynonia.mobileapp.pullToRefreshList.PullToRefreshListView;
import com.cynonia.mobileapp.tab.framentTab.BaseFragment;
import com.cynonia.mobileapp.util.adapter.SasaOrderItemAdapter;
import com.cynonia.mobileapp.util.dataobject.OrderObject;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.gosn.GsonUtils;
import com.cynonia.mobileapp.util.http.TwitterRestClient;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderFragment extends BaseFragment {

    private PullToRefreshListView dataListView;
    /**
     * "0" requests every order, and "1" to "5" pick the ordertype filter in OrderListBBC and the
     * wording of the empty-state text.
     */
    private String tag;
    private boolean isUse;
    private List<OrderObject> dlist = new ArrayList<OrderObject>();
    private SasaOrderItemAdapter orderAdapter;
    /**
     * Sent as nPage; after a response that carries a pager it is overwritten with the server's
     * current page plus one, so a reply for page 1 leaves it at 2.
     */
    private int current_page=1;
    /**
     * Stays 0 until the first pager arrives, so onLastItemVisible requests nothing before then.
     */
    private int totalPage;
    /**
     * Empty-state row, added as a list header only when there are no orders and removed at the
     * start of each successful load.
     */
    private View hreadView;
    private TextView empty_txt;
    private View footerView;
    private ProgressBar foot_pb;
    private TextView foot_txt;
    private StringBuffer omnitureOrderStr = new StringBuffer();

    /**
     * The tag goes into the fragment arguments, which the framework restores when it recreates the
     * fragment, and onCreate reads it back from there.
     */
    public static MyOrderFragment newInstance(String tag) {
        MyOrderFragment newFragment = new MyOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        // With no arguments the tag is "", which matches no filter branch, so no ordertype is sent
        // and no empty text is chosen.
        tag = (bundle != null ? bundle.getString("tag") : "");
        isUse = (bundle != null ? bundle.getBoolean("isUse") : false);
        // Registration lets onEventMainThread receive OrderEvents; it stays in effect until the
        // matching unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        System.out.println("onCreateView = ");
        View v = inflater.inflate(R.layout.my_order_fragment, container, false);
        return v;
    }

    /**
     * 加载View
     * @param view
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views are wired before super so the list and its listeners exist as soon as the view is
        // attached.
        loadView(view);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        System.out.println("onActivityCreated = ");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Both tags do the same full reload from page 1 with a cleared list; any other tag is ignored.
     */
    public void onEventMainThread(Event.OrderEvent event) {
        if (event.getTag().equals("cancelOrderSucc")) {
            current_page = 1;
            dlist.clear();
            OrderListBBC();
        } else if (event.getTag().equals("orderPaymentSuccess")) {
            current_page = 1;
            dlist.clear();
            OrderListBBC();
        }
    }

    public void loadView(View v) {
        try {
            dataListView = (PullToRefreshListView) v.findViewById(R.id.list_view);
            dataListView.getRefreshableView().setCacheColorHint(0);
            LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent so they can be attached later as a list header and footer.
            hreadView = mInflater.inflate(R.layout.list_empty_hread_layout, null);
            footerView = mInflater.inflate(R.layout.layout_loading_footer, null);
            empty_txt = (TextView)hreadView.findViewById(R.id.empty_txt);
            // The footer is added before setAdapter, which older ListView versions require.
            dataListView.getRefreshableView().addFooterView(footerView);
            foot_pb = (ProgressBar)footerView.findViewById(R.id.foot_pb);
            foot_txt = (TextView)footerView.findViewById(R.id.foot_txt);
            // Kept hidden until a successful load returns orders.
            footerView.setVisibility(View.GONE);
            // The request is posted before the adapter exists; the success handler calls
            // orderAdapter.notifyDataSetChanged, so the adapter must be in place by the time a
            // response is handled.
            OrderListBBC();
            // dlist is only changed in place and never reassigned, so the list handed to the
            // adapter stays the one this fragment fills.
            orderAdapter = new SasaOrderItemAdapter(getActivity(),dlist,myapp);
            dataListView.getRefreshableView().setAdapter(orderAdapter);
            dataListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    current_page = 1;
                    dlist.clear();
                    OrderListBBC();
                }
            });
            // 滚动后自动调用OnLastItemVisibleListener
            dataListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

                @Override
                public void onLastItemVisible() {
                    // Example: after a reply with pager current "1" and total "3", current_page is
                    // 2, which is below 3, so it becomes 3 and nPage 3 is requested.
                    if (current_page < totalPage) {
                        // The footer is hidden while the next page loads; the success handler
                        // shows it again.
                        footerView.setVisibility(View.GONE);
                        current_page += 1;
                        OrderListBBC();
                    }
                }
            });
            dataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Rows are offset by one leading row, so position p maps to dlist index p-1;
                    // the size check drops positions past the data, such as the footer at
                    // dlist.size()+1.
                    if (dlist != null && dlist.size() > 0) {
                        if (position <= dlist.size()) {
                            OrderObject item = dlist.get(position - 1);
                            Intent intent = new Intent(getActivity(), MyOrderUnpaidDetailedActivity.class);
                            // The order travels as an intent extra, so OrderObject has to be
                            // Serializable or Parcelable for this overload to compile.
                            intent.putExtra("item", item);
                            intent.putExtra("ordertype", item.getPay_status());
                            intent.putExtra("tag", "new");
                            startActivity(intent);
                        }
                    }
                }
            });
        } catch (Exception ex) {
			// Any failure here skips the rest of the wiring, leaving later listeners unset.
			ex.printStackTrace();
		}
    }

    /**
     * 获取订单列表信息 member.order.getlist
     */
    private void OrderListBBC(){
        try {
            // The dialog is dismissed in the failure handler, at the end of the success handler
            // and in its JSON error path.
            showProgressDialog();
            String url = "http://"+myapp.getEcstorebbcip()+"/index.php/openapi/cellphone/api";
            RequestParams params = new RequestParams();
            params.put("method", "member.order.getlist");
            params.put("session", myapp.getSessionId());
            // Requests 20 orders per page.
            params.put("pagelimit", 20);
            params.put("nPage", current_page);
            // Tag "1" to "5" map to nopayed, ship, confirm, finish and dead; "0" or any other tag
            // sends no ordertype.
            if(!tag.equals("0")){
                if(tag.equals("1")){
                    params.put("ordertype", "nopayed");//待付款订单
                }else if(tag.equals("2")){
                    params.put("ordertype", "ship");//待发货订单
                }else if(tag.equals("3")){
                    params.put("ordertype", "confirm");//待确认收货订单
                }else if(tag.equals("4")){
                    params.put("ordertype", "finish");//确认收货订单
                }else if(tag.equals("5")){
                    params.put("ordertype", "dead");//关闭订单
                }
            }
            TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.i("member.order.getlist",throwable.toString());
                    if(mypDialog!=null){mypDialog.dismiss();}
                    // Ends the pull-to-refresh indicator even though the list is left unchanged.
                    dataListView.onRefreshComplete();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    Log.i("member.order.getlist",responseString);
                    try {
                        if (responseString!=null&&!responseString.equals("")) {
                            JSONObject job = new JSONObject(responseString);
                            // When "success" is absent or null, only the dialog dismissal below
                            // runs.
                            if (job!=null&&job.has("success")&&!job.isNull("success")) {
                                if(job.getBoolean("success")){
                                    JSONObject job2 = null;
                                    if(job.has("result")&&!job.isNull("result")){
                                        job2 = job.getJSONObject("result");
                                    }
                                    JSONArray jsonArray_result = null;
                                    if (job2!=null) {
                                        if(job2.has("data")&&!job2.isNull("data")){
                                            jsonArray_result = job2.getJSONArray("data");
                                        }
                                        if(job2.has("pager")&&!job2.isNull("pager")){
                                            // Both pager values arrive as strings; for current "2"
                                            // and total "5", current_page becomes 3 and totalPage
                                            // 5.
                                            current_page = Integer.parseInt(job2.getJSONObject("pager").getString("current")) + 1;
                                            totalPage = Integer.parseInt(job2.getJSONObject("pager").getString("total"));
                                        }
                                    }
                                    if (jsonArray_result!=null) {
                                        // Checked after current_page has been updated from the
                                        // pager, so it is 1 here only when no pager came back or
                                        // the server reports page 0; the refresh paths clear dlist
                                        // before the request instead.
                                        if (current_page==1) {
                                            dlist.clear();
                                        }
                                        for (int i = 0; i < jsonArray_result.length(); i++) {
                                            JSONObject cjob = jsonArray_result.getJSONObject(i);
                                            // Each entry is re-serialized and parsed with Gson;
                                            // entries that parse to null are skipped.
                                            OrderObject orderObject = GsonUtils.fromJson(cjob.toString(), OrderObject.class);
                                            if(orderObject!=null){
                                                dlist.add(orderObject);
                                            }
                                        }
                                        orderAdapter.notifyDataSetChanged();
                                    }
                                    // Removing first means repeated empty loads never stack the
                                    // header twice.
                                    dataListView.getRefreshableView().removeHeaderView(hreadView);
                                    if (dlist != null && dlist.size() > 0) {
                                        // Example: current_page 2 and totalPage 2 show the no-more
                                        // text without the spinner; totalPage 3 keeps the spinner
                                        // and loading text.
                                        if (current_page < totalPage){
                                            foot_pb.setVisibility(View.VISIBLE);
                                            foot_txt.setText(getString(R.string.map_lable_11));
                                        } else{
                                            foot_pb.setVisibility(View.GONE);
                                            foot_txt.setText("没有更多内容了哦");
                                        }
                                        if (footerView.getVisibility() == View.GONE){
                                            footerView.setVisibility(View.VISIBLE);
                                        }
                                    } else if(dlist.size()==0){
                                        // Empty-state wording depends on the tab; tag "5" is
                                        // handled here.
                                        if(tag.equals("0")){
                                            empty_txt.setText("暂时还没有订单");
                                        }else if(tag.equals("1")){
                                            empty_txt.setText("暂时还没有待付款订单");
                                        }else if(tag.equals("2")){
                                            empty_txt.setText("暂时还没有待发货订单");
                                        }else if(tag.equals("3")){
                                            empty_txt.setText("暂时还没有待确认订单");
                                        }else if(tag.equals("4")){
                                            empty_txt.setText("暂时还没有已完成订单");
                                        }else if(tag.equals("5")){
                                            empty_txt.setText("暂时还没有已关闭订单");
                                        }
                                        dataListView.getRefreshableView().addHeaderView(hreadView);
                                    } else {
                                        foot_pb.setVisibility(View.GONE);
                                        foot_txt.setText("没有更多内容了哦");
                                    }
                                    dataListView.onRefreshComplete();

                                }else{
                                    // A missing "msg" throws JSONException, which sends control to
                                    // the catch below.
                                    String msg =job.getString("msg");
                                    makeText(msg);
                                    dataListView.onRefreshComplete();
                                }
                            }
                        } else{
                            // Empty body: this text table uses different wording for tags "2" to
                            // "4" from the one above, and tag "5" sets no text.
                            dataListView.getRefreshableView().addHeaderView(hreadView);
                            if(tag.equals("0")){
                                empty_txt.setText("暂时还没有订单");
                            }else if(tag.equals("1")){
                                empty_txt.setText("暂时还没有待付款订单");
                            }else if(tag.equals("2")){
                                empty_txt.setText("暂时还没有已付款订单");
                            }else if(tag.equals("3")){
                                empty_txt.setText("暂时还没有历史订单");
                            }else if(tag.equals("4")){
                                empty_txt.setText("暂时还没有退款/售后订单");
                            }
                        }
                        if(mypDialog!=null){mypDialog.dismiss();}
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Malformed JSON is shown as an empty list, using the same per-tag wording
                        // as the empty-body branch.
                        dataListView.getRefreshableView().addHeaderView(hreadView);
                        if(tag.equals("0")){
                            empty_txt.setText("暂时还没有订单");
                        }else if(tag.equals("1")){
                            empty_txt.setText("暂时还没有待付款订单");
                        }else if(tag.equals("2")){
                            empty_txt.setText("暂时还没有已付款订单");
                        }else if(tag.equals("3")){
                            empty_txt.setText("暂时还没有历史订单");
                        }else if(tag.equals("4")){
                            empty_txt.setText("暂时还没有退款/售后订单");
                        }
                        if(mypDialog!=null){mypDialog.dismiss();}
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public String getFragmentName() {
        // Uses the simple class name as the fragment's identifier.
        return MyOrderFragment.class.getSimpleName();
    }

}
