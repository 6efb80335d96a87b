/*
 * Shows the member's goods browsing history in a pull-to-refresh list and lets the user open an
 * item, delete one record, clear all records or add a goods item to the shopping cart. Every
 * server call is an asynchronous HTTP POST whose handler updates dlist, the list handed to the
 * adapter at construction, and then calls notifyDataSetChanged. Actions arrive as EventBus
 * CollectionEvent objects and are dispatched by their tag string. After a delete or clear
 * succeeds, the fragment posts a "refreshBrowseList" event to itself, which resets paging and
 * reloads from the server. Events are delivered only between the register call in onCreate and the
 * unregister call in onDestroy.
 */
package com.cynonia.mobileapp.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.cynonia.mobileapp.product.GoodsDetail;
import com.cynonia.mobileapp.product.ProductDetailedActivity;
import com.cynonia.mobileapp.pullToRefreshList.PullToRefreshBase;
import com.cynonia.mobileapp.pullToRefreshList.PullToRefreshListView;
import com.cynonia.mobileapp.tab.framentTab.BaseFragment;
import com.cynonia.mobileapp.util.adapter.BrowseCollectionGoodsAdapter;
import com.cynonia.mobileapp.util.dataobject.GoodsInfo;
import com.cynonia.mobileapp.util.dataobject.ProductInfo;
import com.cynonia.mobileapp.util.dialog.HGAlertDlg;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.gosn.GsonUtils;
import com.cynonia.mobileapp.util.http.TwitterRestClient;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyGoodsBrowseRecordFragment extends BaseFragment implements
        HGAlertDlg.HGAlertDlgClickListener {
    /**
     * The annotation injects this view, but initView also assigns it with findViewById, so the
     * list is set either way.
     */
    @ViewInject(id = R.id.list_view)
    PullToRefreshListView dataListView;// 商品数据

    @ViewInject(id = R.id.head_string_txt)
    TextView clearBtn;// 清空

    private View footerView;

    /**
     * The empty-state header is added to the list only when a load ends with no items. It is
     * removed first on every load so it never appears twice.
     */
    private View hreadView;// 查询到没有数据，需要显示

   private TextView empty_txt;// 空数据

    /**
     * Reset to 1 on each refresh and incremented by the last-item-visible listener before another
     * load.
     */
    private int current_page = 1;

    private BrowseCollectionGoodsAdapter mAdapter;

    private List<GoodsInfo> dlist = new ArrayList<GoodsInfo>();

    /**
     * Created by the first openDelView call and reused afterwards, so later calls show the dialog
     * with the first message.
     */
    private HGAlertDlg dlg;

    private boolean moveLoding = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // greenrobot EventBus delivers CollectionEvent to onEventMainThread on the main thread, so
        // the handlers below can touch views directly.
        EventBus.getDefault().register(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        System.out.println("onCreateView = ");
        View v = inflater.inflate(R.layout.sasa_my_browse_record_view,
                container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The list, adapter and first load are set up before the base class handles the created
        // view.
        initView(view);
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
     * Tags are compared with equals on getTag, so an event with a null tag throws here. Unknown
     * tags are ignored. For adding to the cart, the event's ecstore id is passed as the product id
     * argument.
     */
    public void onEventMainThread(Event.CollectionEvent event) {
        if (event.getTag().equals("addShoppingCart")) {
            addShoppingCart(event.getGoodsid(), event.getEcstoreid(),
                    event.getSeckillid());
        } else if (event.getTag().equals("refreshBrowseList")) {
            // The list is cleared before the reload, but the adapter is only notified once the
            // response handler runs.
            current_page = 1;
            dlist.clear();
            this.loadGoodsRecord();
        } else if (event.getTag().equals("delBrowseRecord")) {
            this.delBrowseBBC(event.getPid(), event.getGoodsid());
        } else if(event.getTag().equals("openProductDetail")){

            // The detail screen receives a ProductInfo that holds only the product id and goods id
            // from the event.
            ProductInfo pr=new ProductInfo();
            pr.setId(event.getPid());
            pr.setGoodsid(event.getGoodsid());


            loadProductDetailed(pr);
        }else if(event.getTag().equals("addShoppingCartNoStock")){
            // A no-stock add request only shows a message and sends nothing to the server.
            makeText("该商品已经没有库存");
        }

    }

    public void initView(View view) {
        try {
            dataListView = (PullToRefreshListView) view
                    .findViewById(R.id.list_view);
            dataListView.getRefreshableView().setCacheColorHint(0);

            LayoutInflater inflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The footer is inflated without a parent, added once, and hidden until a next-page
            // load starts.
            footerView = inflater.inflate(R.layout.layout_loading_footer, null);

            hreadView = inflater.inflate(R.layout.list_empty_hread_layout, null);
            empty_txt=(TextView) hreadView.findViewById(R.id.empty_txt);


            dataListView.getRefreshableView().addFooterView(
                    footerView);
            footerView.setVisibility(View.GONE);

            // The adapter is given the same dlist instance that the load and delete handlers
            // modify.
            mAdapter = new BrowseCollectionGoodsAdapter(getActivity(), dlist,myapp,"browse");
            dataListView.getRefreshableView().setAdapter(mAdapter);

            // The first load starts as soon as the view is built, without waiting for a refresh
            // gesture.
            loadGoodsRecord();

            dataListView
                    .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                        @Override
                        public void onRefresh(
                                PullToRefreshBase<ListView> refreshView) {
                            // A pull-to-refresh empties the list on screen at once and then
                            // reloads from page 1.
                            current_page = 1;
                            dlist.clear();
                            mAdapter.notifyDataSetChanged();
                            loadGoodsRecord();

                        }
                    });

            dataListView
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            // Positions are shifted by one, so position 1 maps to dlist index 0.
                            // With 3 items, positions 1 to 3 open items 0 to 2, while position 0
                            // and position 4 (the footer row) return without doing anything.
                            if (position - 1 < 0 || position - 1 >= dlist.size()) {
                                return;
                            }
                            openProductDetaile(dlist.get(position-1));
                        }
                    });

            dataListView
                    .setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

                        @Override
                        public void onLastItemVisible() {
                            // Another page is requested only when the list is non-empty and holds
                            // a multiple of 20 items. For example, 40 items raise current_page and
                            // reload, while 37 items just hide the footer.
                            if (dlist.size() > 0 && dlist.size() % 20 == 0) {
                                footerView.setVisibility(View.VISIBLE);
                                current_page++;
                                loadGoodsRecord();
                            } else {
                                footerView.setVisibility(View.GONE);
                            }

                        }
                    });

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Starts GoodsDetail with the whole GoodsInfo under the "product" extra. The empty Bundle adds
     * no extras.
     */
    public void openProductDetaile(GoodsInfo pr) {
        Intent intent = new Intent(getActivity(),
                GoodsDetail.class);
        Bundle bundle = new Bundle();
        intent.putExtra("product", pr);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void loadGoodsRecord() {
        try {
            // The progress dialog shown here is dismissed in onFailure or in the finally block of
            // onSuccess.
            this.showProgressDialog();
            String url = "http://" + this.myapp.getEcstorebbcip()
                    + "/index.php/openapi/cellphone/api";

            RequestParams params = new RequestParams();
            // The member is identified by the session id alone.
            params.put("method", "member.history.goods");


            params.put("session", myapp.getSessionId());

            TwitterRestClient.post(url, params, new TextHttpResponseHandler() {

                @Override
                public void onFailure(int arg0, Header[] arg1, String arg2,
                                      Throwable arg3) {
                    footerView.setVisibility(View.GONE);
                    dataListView.onRefreshComplete();
                    if (mypDialog != null) {
                        mypDialog.dismiss();
                    }
                    makeText("网络异常，请稍后重试");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      String responseString) {

                    try {
                        if(responseString!=null && !responseString.equals("")){
                            // The response is expected to be an object with a boolean "success"
                            // and a "result" array. A missing "success" key throws JSONException,
                            // which is caught below and still leads to the finally block.
                            JSONObject job = new JSONObject(responseString);
                            if (job.getBoolean("success")) {
                                if (job.has("result") && !job.isNull("result")) {
                                        JSONArray jarry = job.getJSONArray("result");
                                        // The list is cleared just before it is filled, so it
                                        // holds exactly the array from this response.
                                        dlist.clear();
                                        for (int i = 0; i < jarry.length(); i++) {
                                            JSONObject cjob = jarry.getJSONObject(i);
                                            // Each array element is turned back into a string and
                                            // parsed by Gson into a GoodsInfo.
                                            GoodsInfo data = GsonUtils.fromJson(
                                                    cjob.toString(),GoodsInfo.class);
                                            dlist.add(data);
                                        }

                                }
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mAdapter.notifyDataSetChanged();
                    } finally {
                        // The list counts as empty here after a null or empty body, a false
                        // "success", a missing result or a JSON error, and all of these show the
                        // empty-state header.
                        dataListView.getRefreshableView().removeHeaderView(hreadView);

                        if(dlist.size()<=0){
                            empty_txt.setText("暂时没有浏览记录。");
                            dataListView.getRefreshableView().addHeaderView(hreadView);
                        }

                        // The footer, the refresh spinner and the progress dialog are reset
                        // whatever the parse outcome.
                        footerView.setVisibility(View.GONE);
                        dataListView.onRefreshComplete();
                        if (mypDialog != null) {
                            mypDialog.dismiss();
                        }
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Opens the confirmation dialog whose answer comes back through onAlertDlgClicked.
     */
    public void openDelView(String msg) {
        if (dlg == null) {
            dlg = HGAlertDlg.showDlg(msg, null, getActivity(), this);
        } else {
            dlg.show();
        }

    }

    /**
     * When the user confirms, all browse records are cleared through a different host
     * (getIpaddress), with the session id placed in the path as jsessionid. Cancelling does
     * nothing.
     */
    @Override
    public void onAlertDlgClicked(boolean isConfirm) {
        if (isConfirm) {
            this.showProgressDialog();
            String url = "http://" + this.myapp.getIpaddress()
                    + "/customize/control/delAllSasaProductMyBrowseRecord;jsessionid="
                    + myapp.getSessionId();

            RequestParams params = new RequestParams();
            params.put("member_id", this.myapp.getMemberid());
            params.put("userid", this.myapp.getPfprofileId());
            params.put("type", "browse");
            TwitterRestClient.post(url, params, new TextHttpResponseHandler() {

                @Override
                public void onFailure(int arg0, Header[] arg1, String arg2,
                                      Throwable arg3) {

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      String responseString) {

                    try {
                        JSONObject job = new JSONObject(responseString);
                        String msg = job.getString("msg");
                        // A "success" msg empties the list on screen at once. The event posted
                        // next makes onEventMainThread reload from the server, so the list shows
                        // what the server still holds.
                        if (msg.equals("success")) {
                            dlist.clear();
                            mAdapter.notifyDataSetChanged();
                            Event.CollectionEvent event = new Event.CollectionEvent();
                            event.setTag("refreshBrowseList");
                            EventBus.getDefault().post(event);
                        }
                        // The dialog is dismissed only when the response parses. A parse exception
                        // goes to the catch block, which does not dismiss it.
                        if (mypDialog != null) {
                            mypDialog.dismiss();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * Removes one record on the ecstore API by goods_id and session.
     */
    public void delBrowseBBC(String pid, final String goodsid) {
        try {
            this.showProgressDialog();
            String url = "http://" + this.myapp.getEcstorebbcip()
                    + "/index.php/openapi/cellphone/api";
            RequestParams params = new RequestParams();

            params.put("method", "member.history.delgoods");
            params.put("goods_id", goodsid);
            params.put("session",myapp.getSessionId());
            TwitterRestClient.post(url, params, new TextHttpResponseHandler() {

                @Override
                public void onFailure(int arg0, Header[] arg1, String arg2,
                                      Throwable arg3) {

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      String responseString) {

                    try {
                        if (!TextUtils.isEmpty(responseString)) {
                            JSONObject job = new JSONObject(responseString);
                            String msg = job.getString("msg");
                            // The "success" flag only decides whether the confirmation message is
                            // shown. A refresh is posted whenever the body parses, even if success
                            // is false.
                            boolean success=job.getBoolean("success");
                            if (success) {
                                makeText("你删除了该商品浏览记录");
                            }
                            if (mypDialog != null) {
                                mypDialog.dismiss();
                            }

                            Event.CollectionEvent event = new Event.CollectionEvent();
                            event.setTag("refreshBrowseList");
                            EventBus.getDefault().post(event);

                        }
                        // Dismissed a second time so an empty response body also clears the
                        // dialog. A JSON error skips this step.
                        if (mypDialog != null) {
                            mypDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            if (mypDialog != null) {
                mypDialog.dismiss();
            }
        }
    }

    /**
     * Adds one unit of a goods item to the cart. A non-empty seckillid marks the request as type
     * "seckill", while null or "" gives "goods". For example, seckillid "" sends type goods with
     * seckill_id set to that empty value.
     */
    public void addShoppingCart(final String goodsid, String pid, String seckillid) {
        try {
            showProgressDialog(false);
            String url = "http://" + myapp.getIpaddress()
                    + "/customize/control/addEcSaSaCart;jsessionid="
                    + myapp.getSessionId();

            RequestParams params = new RequestParams();
            params.put("memberid", this.myapp.getMemberid());
            params.put("accesstoken", this.myapp.getAccesstoken());
            params.put("goodsid", goodsid);
            params.put("productid", pid);
            params.put("number", "1");
            if(seckillid!=null && !seckillid.equals("")){
                params.put("type", "seckill");
            }else{
                params.put("type", "goods");
            }
            params.put("adjunct", "");
            params.put("seckill_id", seckillid);
            params.put("isselect", "0");
            TwitterRestClient.post(url, params, new TextHttpResponseHandler() {

                @Override
                public void onFailure(int arg0, Header[] arg1, String arg2,
                                      Throwable arg3) {

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      String responseString) {

                    try {
                        JSONObject job = new JSONObject(responseString);
                        String msg = job.getString("msg");
                        // Only a msg of exactly "succ" counts as added. Any other value shows the
                        // failure message.
                        if (!msg.equals("succ")) {
                            makeText("放入购物车失败");
                        } else {
                            makeText("已添加到购物车");
                            // Cart screens that subscribe to ShoppingCartEvent are told to refresh
                            // through EventBus.
                            Event.ShoppingCartEvent event = new Event.ShoppingCartEvent();
                            event.setTag("refreshShoppingCart");
                            EventBus.getDefault().post(event);

                        }
                        if (mypDialog != null) {
                            mypDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        // The finally block also dismisses the dialog after a JSON error, which
                        // the try block does not reach.
                        if (mypDialog != null) {
                            mypDialog.dismiss();
                        }
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens ProductDetailedActivity with the partial ProductInfo built in onEventMainThread under
     * the "product" extra.
     */
    public void loadProductDetailed(ProductInfo pr) {
        Intent intent = new Intent(getActivity(),
                ProductDetailedActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtra("product", pr);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public String getFragmentName() {
        // The name comes from the class object and tracks any rename of the class.
        return MyGoodsBrowseRecordFragment.class.getSimpleName();
    }

}
