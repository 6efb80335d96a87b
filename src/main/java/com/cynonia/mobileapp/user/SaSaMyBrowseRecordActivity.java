/*
 * Shows the signed-in member's product browsing history as a paged, pull-to-refresh list. From the
 * list the member can clear all entries, delete one, add one to the cart or open its product page.
 * Pages come from the store's cellphone API and are appended to dlist, the list the adapter draws.
 * Pull-to-refresh and the "refreshBrowseList" event reset current_page to 1 and empty dlist before
 * fetching, while reaching the last row of a full page fetches the next page. Row actions arrive
 * as CollectionEvent objects on the EventBus and are dispatched by tag; deletions and clear-all
 * post "refreshBrowseList" back to this same activity, so the list is reloaded from the server.
 */
package com.cynonia.mobileapp.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.product.ProductDetailedActivity;
import com.cynonia.mobileapp.pullToRefreshList.PullToRefreshBase;
import com.cynonia.mobileapp.pullToRefreshList.PullToRefreshListView;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.adapter.BrowseCollectionsAdapter;
import com.cynonia.mobileapp.util.dataobject.ArrivalObj;
import com.cynonia.mobileapp.util.dataobject.ProductInfo;
import com.cynonia.mobileapp.util.dataobject.ProductTag;
import com.cynonia.mobileapp.util.dialog.HGAlertDlg;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.gosn.GsonUtils;
import com.cynonia.mobileapp.util.http.TwitterRestClient;
import com.cynonia.mobileapp.util.storage.ApplicationUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the dialog click listener so that the clear-all confirmation dialog opened by
 * openDelView reports the user's choice to onAlertDlgClicked.
 */
public class SaSaMyBrowseRecordActivity extends SurveyFinalActivity  implements HGAlertDlg.HGAlertDlgClickListener{

    @ViewInject(id =R.id.head_title_txt)
    TextView head_title_txt;
    /**
     * The header's second text view is reused as the clear-all button; initView makes it visible
     * and sets its label and click handler.
     */
    @ViewInject(id =R.id.head_string_txt)
    TextView clearBtn;
    /**
     * One-based page number sent as nPage. It is reset to 1 before each fresh load and increased
     * by one only when the last row becomes visible while the list holds whole pages.
     */
    private int current_page = 1;
    @ViewInject(id = R.id.list_view)
    PullToRefreshListView dataListView;
    /**
     * The same instance is handed to the adapter, so rows must be added or cleared in place and
     * followed by notifyDataSetChanged; replacing the reference would detach it from the adapter.
     */
    private List<ArrivalObj> dlist = new ArrayList<ArrivalObj>();
    // 分页用到的变量
    private boolean moveLoding = true;
    /**
     * Loading footer added to the list once in initView. It is shown when a further page is
     * requested and hidden when the last row is reached on a list that is not a whole number of
     * pages.
     */
    private View footerView;
    private BrowseCollectionsAdapter chatingAdapter;
    /**
     * Built on the first openDelView call and reused after that.
     */
    private HGAlertDlg dlg;
    /**
     * Empty-state header holding empty_txt. It is attached to the list only when a load leaves
     * dlist empty, and it is detached at the start of every successful response.
     */
    private View hreadView;
    private TextView empty_txt;
    /**
     * setContentView must run before the header title is set, because head_title_txt is an
     * injected view. The bus registration comes before initView, so the activity is subscribed
     * before the first request is sent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sasa_my_browse_record_view);
        head_title_txt.setText("浏览记录");
        ApplicationUtil.setOmniturePageData(myapp.getMemberid(),"浏览记录");
        // Registration lets onEventMainThread receive events. The matching unregister in onDestroy
        // stops the bus from holding on to, and calling into, a destroyed activity.
        EventBus.getDefault().register(this);
        initView();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * EventBus delivers events to this method on the main thread, so it can touch views and dlist
     * directly. The event's tag picks the action, and tags that match no branch are ignored.
     */
    public void onEventMainThread(Event.CollectionEvent event) {
        if(event.getTag().equals("addShoppingCart")){
            // The event's ecstoreid is passed in the pid position, so it is sent to the server as
            // productid.
            addShoppingCart(event.getGoodsid(), event.getEcstoreid(),event.getSeckillid());
        }else if(event.getTag().equals("refreshBrowseList")){
            // Clearing dlist before fetching page 1 keeps the reloaded rows from being appended
            // after the old ones.
            current_page = 1;
            dlist.clear();
            AddRecordToContainer();
        }else if(event.getTag().equals("delBrowseRecor")){
            // Closes any open adapter items before deleting. The list is rebuilt afterwards
            // through the refreshBrowseList event that delBrowseBBC posts.
            chatingAdapter.closeAllItems();
            delBrowseBBC(event.getPid(), event.getGoodsid());
        }else if(event.getTag().equals("openProductDetail")){
            // The detail screen receives a ProductInfo with only its id and goodsid set.
            ProductInfo pr=new ProductInfo();
            pr.setId(event.getPid());
            pr.setGoodsid(event.getGoodsid());
            loadProductDetailed(pr);
        }else if(event.getTag().equals("addShoppingCartNoStock")){
            // No request is made here; the event only produces an out-of-stock message.
            makeText("该商品已经没有库存");
        }
    }
    /**
     * The whole setup runs inside one try block, so an exception is printed and the remaining
     * setup steps after the failing one are not run.
     */
    public void initView(){
        try{
            //右上角清除浏览记录
            //使浏览记录按钮可见
            clearBtn.setVisibility(TextView.VISIBLE);
            clearBtn.setText(R.string.hotel_label_101);
            //清空浏览记录事件监听
            clearBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openDelView("确定清空浏览记录?");
                }
            });

            // Reassigns the field from the same view id, so the rest of initView uses the view
            // found in the current layout.
            dataListView = (PullToRefreshListView) findViewById(R.id.list_view);
            // A cache colour hint of 0 is transparent, so ListView does not paint a solid
            // background behind rows while scrolling.
            dataListView.getRefreshableView().setCacheColorHint(0);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            footerView = inflater.inflate(R.layout.layout_loading_footer, null);
            hreadView=inflater.inflate(R.layout.list_empty_hread_layout, null);
            empty_txt=(TextView) hreadView.findViewById(R.id.empty_txt);
            // The footer is attached before setAdapter, which older ListView versions require for
            // footer views. It starts hidden until a next page is requested.
            dataListView.getRefreshableView().addFooterView(footerView);
            footerView.setVisibility(View.GONE);

            // The adapter shares dlist and is created in "browse" mode. The first page is
            // requested right after it is attached.
            chatingAdapter = new BrowseCollectionsAdapter(SaSaMyBrowseRecordActivity.this, dlist, myapp,"browse");
            dataListView.getRefreshableView().setAdapter(chatingAdapter);
            AddRecordToContainer();

            // Pull-to-refresh repeats the reset-and-reload done for the refreshBrowseList event.
            // The refresh indicator is ended inside AddRecordToContainer's callbacks.
            dataListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    current_page = 1;
                    dlist.clear();
                    AddRecordToContainer();
                }
            });
            dataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                }
            });
            // 分页
            dataListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

                @Override
                public void onLastItemVisible() {
                    // 当前列表为整页时加载下一页
                    if (dlist.size() > 0 && dlist.size() % 20 == 0) {
                        footerView.setVisibility(View.VISIBLE);
                        current_page = current_page + 1;
                        AddRecordToContainer();
                    } else {
                        footerView.setVisibility(View.GONE);
                    }
                }
            });

        }catch (Exception ex){
            ex.printStackTrace();
        }

    }
    /**
     * 加载集团商品浏览记录
     */
    public void AddItemToContainer(){
        try{
            String url = "http://"+ myapp.getIpaddress()+ "/customize/control/getSasaProductMyBrowseRecord;jsessionid="+ myapp.getSessionId();
            RequestParams params = new RequestParams();
            params.put("member_id", myapp.getMemberid());
            params.put("userid", myapp.getPfprofileId());
            params.put("gradeid", myapp.getGradeid());
            params.put("page", current_page);
            params.put("type", "browse");
            TwitterRestClient.get(url, params, new TextHttpResponseHandler() {

                @Override
                public void onFailure(int arg0, Header[] arg1, String arg2,
                                      Throwable arg3) {

                }

                @Override
                public void onSuccess(int arg0, Header[] arg1, String arg2) {
                    try {

                        if (arg2 != null && !arg2.equals("")) {
                            JSONArray jarry = new JSONArray(arg2);
                            Log.i("arg2", arg2);
                            for (int i = 0; i < jarry.length(); i++) {
                                JSONObject cjob = jarry.getJSONObject(i);
                                ArrivalObj data = GsonUtils.fromJson(
                                        cjob.toString(), ArrivalObj.class);
                                String brand = data.getBrand();
                                if (data.getProducttagtype() != null
                                        && data.getProducttagtype().size() > 0) {
                                    for (int k = 0; k < data.getProducttagtype()
                                            .size(); k++) {
                                        ProductTag ptag = data
                                                .getProducttagtype().get(k);
                                        if (ptag.getProducttagname() != null) {
                                            if (ptag.getProducttagname().equals(
                                                    "独家发售")){
                                                brand = "<font color='#c69a62' size='14xp'>[独家]</font>"
                                                        + "<font color='#444444' size='14xp'>  "
                                                        + data.getBrand() + "</font>";
                                            }
                                            if(ptag.getTagtype().equals("productpromotion")){
                                                if (ptag.getProducttagname().equals(
                                                        "打折")){
                                                    data.setIsZhe("true");
                                                }else if(ptag.getProducttagname().equals(
                                                        "买赠")||ptag.getProducttagname().equals(
                                                        "送赠品")||ptag.getProducttagname().equals(
                                                        "送优惠券")){
                                                    data.setIsPresent("true");
                                                }
                                            }
                                        }
                                    }
                                }
                                data.setBrand(brand);
                                if (data.getTag().equals("downpro")) {
                                    data.setIsjian("true");
                                }
                                dlist.add(data);
                            }
                            chatingAdapter.notifyDataSetChanged();
                        }
                        dataListView.getRefreshableView().removeHeaderView(hreadView);
                        if (dlist.size() <= 0) {
                            empty_txt.setText("亲，暂时没有浏览记录。");
                            dataListView.getRefreshableView().addHeaderView(hreadView);
                        }
                        dataListView.onRefreshComplete();
                        if (mypDialog != null)
                            mypDialog.dismiss();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            });
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * 加载商城商品浏览记录
     */
    public void AddRecordToContainer(){
        // POSTs method member.history.goods to the store API for page current_page, 20 rows per
        // page, with the session id naming the member. Both callbacks finish the pull-to-refresh
        // and dismiss the progress dialog, so the list does not stay in a loading state.
        try{
            String url = "http://"+ myapp.getEcstorebbcip() + "/index.php/openapi/cellphone/api";
            RequestParams params = new RequestParams();
            params.put("api_version", "1.0");
            params.put("sign", "");
            params.put("format", "json");
            params.put("method", "member.history.goods");
            params.put("session", myapp.getSessionId());
            params.put("nPage", current_page);
            params.put("pagelimit", 20);
            TwitterRestClient.post(url, params, new TextHttpResponseHandler() {

                // On a network or HTTP failure dlist is left as it is. After a refresh that means
                // it was already cleared, and no rows are added.
                @Override
                public void onFailure(int arg0, Header[] arg1, String arg2,
                                      Throwable arg3) {
                    dataListView.onRefreshComplete();
                    if (mypDialog != null)
                        mypDialog.dismiss();
                    makeText("加载失败，请稍后重试");
                }

                @Override
                public void onSuccess(int arg0, Header[] arg1, String arg2) {
                    try {
                        // The expected body is a JSON object with a boolean "success" and a
                        // "result" array. A missing or null result counts as no rows. A missing
                        // "success" key throws JSONException, which goes to the catch block below.
                        if (arg2 != null && !arg2.equals("")) {
                            JSONObject job = new JSONObject(arg2);
                            if (job.getBoolean("success")) {
                                JSONArray jarry = null;
                                if (job.has("result")) {
                                    if (!job.isNull("result")) {
                                        jarry = job.getJSONArray("result");
                                    }
                                }
                                // The jarry != null check ends the loop at once when result was
                                // missing or null.
                                for (int i = 0; jarry != null && i < jarry.length(); i++) {
                                    JSONObject cjob = jarry.getJSONObject(i);
                                    ArrivalObj data = GsonUtils.fromJson(cjob.toString(), ArrivalObj.class);
                                    String brand= data.getBrand();
                                    // Each tag is checked in order. The exclusive-sale name
                                    // replaces brand with coloured HTML built from the original
                                    // brand, and later tags do not undo this. Promotion-type tags
                                    // set isZhe for the discount name, or isPresent for the three
                                    // gift and coupon names. Example: tags [exclusive-sale,
                                    // discount with tagtype productpromotion] give a wrapped brand
                                    // and isZhe "true", with isPresent unset.
                                    if(data.getProducttagtype() != null
                                            && data.getProducttagtype().size() > 0){
                                        for(int k=0;k<data.getProducttagtype().size();k++){
                                            ProductTag ptag = data.getProducttagtype().get(k);
                                            if(ptag.getProducttagname() != null){
                                                if(ptag.getProducttagname().equals("独家发售")){
                                                    brand = "<font color='#c69a62' size='14xp'>[独家]</font>" +
                                                            "<font color='#444444' size='14xp'>  " + data.getBrand()+"</font>";
                                                }
                                                // Promotion flags are only set for tags whose
                                                // tagtype is productpromotion. Other tag types can
                                                // only affect the brand.
                                                if(ptag.getTagtype().equals("productpromotion")){
                                                    if (ptag.getProducttagname().equals(
                                                            "打折")){
                                                        data.setIsZhe("true");
                                                    }else if(ptag.getProducttagname().equals(
                                                            "买赠")||ptag.getProducttagname().equals(
                                                            "送赠品")||ptag.getProducttagname().equals(
                                                            "送优惠券")){
                                                        data.setIsPresent("true");
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    data.setBrand(brand);
                                    // Comparing with the literal first means a null tag simply
                                    // leaves isjian unset.
                                    if("downpro".equals(data.getTag())){
                                        data.setIsjian("true");
                                    }
                                    dlist.add(data);
                                }
                                // The adapter is notified once, after the whole page has been
                                // appended, not once per row.
                                chatingAdapter.notifyDataSetChanged();
                            }
                        }
                        // The header is removed first and added back only for an empty list. This
                        // way it never appears twice, and it goes away once rows exist.
                        dataListView.getRefreshableView().removeHeaderView(hreadView);
                        if (dlist.size() <= 0) {
                            empty_txt.setText("亲，暂时没有浏览记录。");
                            dataListView.getRefreshableView().addHeaderView(hreadView);
                        }
                        dataListView.onRefreshComplete();
                        if (mypDialog != null)
                            mypDialog.dismiss();
                    } catch (JSONException e) {
                        // A malformed body still ends the refresh and dismisses the dialog,
                        // leaving dlist as it was.
                        e.printStackTrace();
                        dataListView.onRefreshComplete();
                        if (mypDialog != null)
                            mypDialog.dismiss();
                    }
                }

            });
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * The dialog is created on the first call with str as its message and this activity as both
     * context and listener. Later calls only show it again, so a different str passed on a later
     * call does not change the message.
     */
    public void openDelView(String str) {
        if (dlg == null) {
            dlg = HGAlertDlg.showDlg(str, null, this, this);
        } else
            dlg.show();
    }
    /**
     * Only a confirmed choice does anything; cancelling sends no request.
     */
    @Override
    public void onAlertDlgClicked(boolean isConfirm) {
        if (isConfirm) {
            showProgressDialog();
            // Clear-all goes to the customize server, not to the store API, identified by member
            // id and profile id with type "browse".
            String url = "http://" + myapp.getIpaddress() + "/customize/control/delAllSasaProductMyBrowseRecord;jsessionid=" + myapp.getSessionId();
            RequestParams params = new RequestParams();
            params.put("member_id", myapp.getMemberid());
            params.put("userid", myapp.getPfprofileId());
            params.put("type", "browse");
            TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                    if (mypDialog != null)
                        mypDialog.dismiss();
                    makeText("清空浏览记录失败");
                }

                @Override
                public void onSuccess(int arg0, Header[] arg1, String arg2) {
                    try {
                        JSONObject job = new JSONObject(arg2);
                        String msg = job.getString("msg");
                        // On "success" the rows are cleared and shown as empty at once. The posted
                        // refreshBrowseList event then comes back to this activity and reloads
                        // page 1 from the server. For any other msg only the dialog is dismissed.
                        if (msg.equals("success")) {
                            dlist.clear();
                            chatingAdapter.notifyDataSetChanged();
                            Event.CollectionEvent event = new Event.CollectionEvent();
                            event.setTag("refreshBrowseList");
                            EventBus.getDefault().post(event);
                        }
                        if (mypDialog != null)
                            mypDialog.dismiss();
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            });
        }
    }
    //集团浏览记录删除
    public void delBrowse(String pid){
        try{
            showProgressDialog();
            String url = "http://" + myapp.getIpaddress() + "/customize/control/delSasaProductMyBrowseRecord;jsessionid=" + myapp.getSessionId();
            RequestParams params = new RequestParams();
            params.put("productid", pid);
            params.put("member_id", myapp.getMemberid());
            params.put("userid", myapp.getPfprofileId());
            params.put("type", "browse");
            TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                }

                @Override
                public void onSuccess(int arg0, Header[] arg1, String arg2) {
                    try {
                        Log.i("delSasaProductMyBrowseRecord", arg2);
                        JSONObject job = new JSONObject(arg2);
                        String msg = job.getString("msg");
                        if (msg.equals("success")) {
                            makeText("你删除了该商品浏览记录");
                        }
                        if (mypDialog != null)
                            mypDialog.dismiss();
                        Event.CollectionEvent event = new Event.CollectionEvent();
                        event.setTag("refreshBrowseList");
                        EventBus.getDefault().post(event);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
            if(mypDialog!=null){
                mypDialog.dismiss();
            }
        }
    }
    //商城浏览记录删除
    public void delBrowseBBC(String pid,String goodsid){
        // Deletes one entry through the store API method member.history.dellgoods. Only goods_id
        // and the session are sent; pid does not reach the server.
        try {
            showProgressDialog();
            String url = "http://" + myapp.getEcstorebbcip() + "/index.php/openapi/cellphone/api";
            RequestParams params = new RequestParams();
            params.put("method", "member.history.dellgoods");
            params.put("goods_id", goodsid);
            params.put("session", myapp.getSessionId());
            TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                    if (mypDialog != null)
                        mypDialog.dismiss();
                    makeText("删除浏览记录失败");
                }

                @Override
                public void onSuccess(int arg0, Header[] arg1, String arg2) {
                    try {
                        // An empty body skips parsing, the message and the refresh event, and goes
                        // straight to the finally block.
                        if (!TextUtils.isEmpty(arg2)) {
                            JSONObject job = new JSONObject(arg2);
                            // The value is discarded, but a missing "msg" key throws
                            // JSONException. That skips the message and the refresh event.
                            job.getString("msg");
                            // The list is reloaded whatever the success flag says, so after any
                            // parsed response it matches the server again. The confirmation
                            // message appears only when success is true.
                            if (job.getBoolean("success")) {
                                makeText("你删除了该商品浏览记录");
                            }
                            if (mypDialog != null)
                                mypDialog.dismiss();
                            Event.CollectionEvent event = new Event.CollectionEvent();
                            event.setTag("refreshBrowseList");
                            EventBus.getDefault().post(event);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        // Running in finally dismisses the dialog on every path of the success
                        // callback, including parse errors and an empty body.
                        if (mypDialog != null)
                            mypDialog.dismiss();
                    }
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
            if(mypDialog!=null){
                mypDialog.dismiss();
            }
        }
    }
    /**
     * 加入购物车
     *
     * @param goodsid
     * @param pid
     * @param seckillid
     */
    public void addShoppingCart(String goodsid, String pid,String seckillid) {
        // Adds one unit of the product to the cart on the customize server, using the member id
        // and access token.
        try {
            showProgressDialog(false);
            String url = "http://" + myapp.getIpaddress() + "/customize/control/addEcSaSaCart;jsessionid=" + myapp.getSessionId();
            RequestParams params = new RequestParams();
            params.put("memberid", myapp.getMemberid());
            params.put("accesstoken", myapp.getAccesstoken());
            params.put("goodsid", goodsid);
            params.put("productid", pid);
            params.put("number", "1");
            // A non-empty seckillid marks the request as a seckill purchase, and anything else as
            // a plain goods purchase. seckill_id is sent either way with the value as given.
            if(seckillid !=null&&!seckillid.equals("")){
                params.put("type","seckill");
            }else{
                params.put("type","goods");
            }
            params.put("adjunct","");
            params.put("seckill_id",seckillid);
            params.put("isselect", "0");
            TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int arg0, Header[] arg1,
                                      String arg2, Throwable arg3) {
                    if (mypDialog != null)
                        mypDialog.dismiss();
                    makeText("放入购物车失败");
                }

                @Override
                public void onSuccess(int arg0, Header[] arg1, String arg2) {
                    try {
                        JSONObject job = new JSONObject(arg2);
                        String str = job.getString("msg");
                        // The server signals success with msg "succ". On success a
                        // ShoppingCartEvent tagged refreshShoppingCart is posted so subscribers
                        // elsewhere can reload the cart. Any other msg shows the failure message.
                        if (str.equals("succ")) {
                            makeText("已添加到购物车");
                            Event.ShoppingCartEvent event = new Event.ShoppingCartEvent();
                            event.setTag("refreshShoppingCart");
                            EventBus.getDefault().post(event);
                        } else {
                            makeText("放入购物车失败");
                        }
                        if (mypDialog != null)
                            mypDialog.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        if (mypDialog != null)
                            mypDialog.dismiss();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 打开商品详情
     *
     * @param pr
     */
    public void loadProductDetailed(ProductInfo pr) {
        // The ProductInfo is passed as an Intent extra named "product" for ProductDetailedActivity
        // to read.
        Intent intent = new Intent(SaSaMyBrowseRecordActivity.this,ProductDetailedActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtra("product",pr);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
