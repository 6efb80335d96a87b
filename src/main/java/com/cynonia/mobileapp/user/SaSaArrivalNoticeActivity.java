/*
 * Shows the arrival-notice list: it fetches pages from the server over HTTP, turns each JSON
 * element into an ArrivalObj, and displays them through a BrowseCollectionsAdapter that reads the
 * same dlist this class fills. Pull-to-refresh and scrolling to the last row both call
 * AddItemToContainer, and current_page records which page to request next. Row actions from the
 * adapter arrive as EventBus CollectionEvents in onEventMainThread, which opens product detail,
 * adds to the cart or cancels a notice. Clearing all notices or cancelling one posts a
 * refreshArrivalNoticeList event that this activity also receives, so the list reloads from page
 * 1.
 */
package com.cynonia.mobileapp.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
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
 * 到货通知列表
 */
public class SaSaArrivalNoticeActivity extends SurveyFinalActivity implements HGAlertDlg.HGAlertDlgClickListener {

    @ViewInject(id = R.id.list_view)
    PullToRefreshListView dataListView;

    @ViewInject(id = R.id.head_title_txt)
    TextView head_title_txt;

    /**
     * Despite its name this header text view is used as the clear-all button; initView makes it
     * visible and attaches the confirm dialog.
     */
    @ViewInject(id = R.id.head_string_txt)
    TextView clearBtn;

    @ViewInject(id = R.id.main_layout)
    LinearLayout main_layout;

    /**
     * Lives inside hreadView and holds the empty-list message set by the response handlers.
     */
    private TextView empty_txt;

    /**
     * Header shown only while dlist is empty; the handlers remove it before they decide whether to
     * add it again.
     */
    private View hreadView;
    /**
     * Loading footer, shown only while a next-page request is pending.
     */
    private View footerView;

    /**
     * Built over dlist itself, so every change to dlist must be followed by notifyDataSetChanged
     * on this adapter.
     */
    private BrowseCollectionsAdapter chatingAdapter;

    /**
     * One-based page number sent as the "page" parameter; reset to 1 on every full reload and
     * raised only by the last-item listener.
     */
    private int current_page = 1;

    /**
     * Accumulates rows across pages; AddItemToContainer only appends, so callers clear it first
     * when they want a fresh list.
     */
    private List<ArrivalObj> dlist = new ArrayList<ArrivalObj>();

    /**
     * Created lazily by openDelView and then reused.
     */
    private HGAlertDlg dlg;

    private boolean moveLoding = true;

    //更新UI
    public void onEventMainThread(Event.CollectionEvent event) {
        // EventBus calls this method on the main thread because of its name, so UI work here is
        // allowed. The ecstoreid value is passed into the pid parameter, which is sent to the
        // server as "productid".
        if (event.getTag().equals("addShoppingCart")) {
            addShoppingCart(event.getGoodsid(), event.getEcstoreid(), event.getSeckillid());
        } else if (event.getTag().equals("refreshArrivalNoticeList")) {
            // Full reload: go back to page 1 and clear the old rows before fetching, because
            // AddItemToContainer appends.
            current_page = 1;
            dlist.clear();
            chatingAdapter.notifyDataSetChanged();
            AddItemToContainer();
        } else if (event.getTag().equals("delArrivalNotice")) {
            // Closes every open item in the adapter before the delete request, so no row stays
            // open for a notice that is about to be removed.
            chatingAdapter.closeAllItems();
            delNotice(event.getPid(), event.getGoodsid());
        } else if (event.getTag().equals("openProductDetail")) {
            // Only the pid and goodsid are copied into the ProductInfo; that is all
            // loadProductDetailed passes on.
            ProductInfo pr = new ProductInfo();
            pr.setId(event.getPid());
            pr.setGoodsid(event.getGoodsid());
            loadProductDetailed(pr);
        } else if (event.getTag().equals("addShoppingCartNoStock")) {
            makeText("该商品已经没有库存");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before any injected view such as head_title_txt is used.
        setContentView(R.layout.sasa_my_browse_record_view);
        head_title_txt.setText("到货通知");
        ApplicationUtil.setOmniturePageData(myapp.getMemberid(), "到货通知");
        // Registration is paired with the unregister in onDestroy, so no events are delivered
        // after the activity is gone.
        EventBus.getDefault().register(this);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    // 初始化加载数据
    @SuppressWarnings("deprecation")
    public void initView() {
        try {
            clearBtn.setVisibility(View.VISIBLE);
            clearBtn.setText(R.string.hotel_label_101);
            clearBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    openDelView("确定清空到货通知?");
                }
            });

            // Looks up the same id that the @ViewInject annotation on this field names.
            dataListView = (PullToRefreshListView) findViewById(R.id.list_view);
            // A cache colour hint of 0 is transparent, so the list background does not flash while
            // scrolling.
            dataListView.getRefreshableView().setCacheColorHint(0);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            footerView = inflater.inflate(R.layout.layout_loading_footer, null);
            hreadView = inflater.inflate(R.layout.list_empty_hread_layout, null);

            empty_txt = (TextView) hreadView.findViewById(R.id.empty_txt);

            // The footer is added before setAdapter is called, then hidden until a next-page load
            // starts.
            dataListView.getRefreshableView().addFooterView(footerView);
            footerView.setVisibility(View.GONE);

            chatingAdapter = new BrowseCollectionsAdapter(this, dlist, myapp, "notice");
            dataListView.getRefreshableView().setAdapter(chatingAdapter);
            //拉取数据
            AddItemToContainer();
            // Pull-to-refresh resets paging exactly like the refreshArrivalNoticeList event.
            dataListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    current_page = 1;
                    dlist.clear();
                    chatingAdapter.notifyDataSetChanged();
                    AddItemToContainer();
                }
            });

            dataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> mparent, View v, int position, long id) {
                    // Positions run one ahead of dlist indexes, so position 0 and the footer
                    // (position dlist.size() + 1) fail this check and are ignored. Example: with 3
                    // rows, a tap on position 2 opens dlist.get(1), and position 4 is dropped.
                    if (position - 1 < 0 || position - 1 >= dlist.size()) {
                        return;
                    }
                    ArrivalObj items = dlist.get(position - 1);
                    ProductInfo pr = new ProductInfo();
                    pr.setId(items.getPid());
                    pr.setGoodsid(items.getGoodsid());
                    loadProductDetailed(pr);
                }
            });

            dataListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                public void onLastItemVisible() {
                    // Assumes pages of 20 rows: a full count means another page may exist. With 40
                    // rows the next request asks for page 3; with 35 rows the last page was short,
                    // so nothing is fetched and the footer is hidden. A final page of exactly 20
                    // still triggers one more request.
                    if (dlist.size() > 0 && dlist.size() % 20 == 0) {
                        footerView.setVisibility(View.VISIBLE);
                        current_page++;
                        AddItemToContainer();
                    } else {
                        footerView.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    //sasa 获取到货通知
    public void AddItemToContainer() {

        try {
            showProgressDialog();
            // The session id goes into the path as a ";jsessionid=" matrix parameter, not as a
            // cookie.
            String url = "http://" + myapp.getIpaddress() + "/customize/control/getSasaProductCollection;jsessionid=" + myapp.getSessionId();
            RequestParams params = new RequestParams();

            params.put("member_id", myapp.getMemberid());
            params.put("userid", myapp.getPfprofileId());
            params.put("gradeid", myapp.getGradeid());
            // The "sto" type is sent on the fetch, clear-all and single-delete requests alike.
            params.put("type", "sto");
            params.put("page", current_page);

            TwitterRestClient.get(url, params, new TextHttpResponseHandler() {

                // On failure, ends the footer, the pull-to-refresh animation and mypDialog so the
                // list does not stay in a loading state.
                public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                    footerView.setVisibility(View.GONE);
                    dataListView.onRefreshComplete();
                    if (mypDialog != null)
                        mypDialog.dismiss();
                    makeText("网络异常，请稍后重试");
                }

                public void onSuccess(int statusCode, Header[] header, String responseString) {
                    try {

                        // A null or empty body skips parsing but still runs the finally block, so
                        // the empty header and dialog are updated either way.
                        if (responseString != null && !responseString.equals("")) {
                            JSONArray jarry = new JSONArray(responseString);
                            for (int i = 0; i < jarry.length(); i++) {
                                JSONObject cjob = jarry.getJSONObject(i);
                                // Each array element is serialised back to text and mapped by Gson
                                // into an ArrivalObj.
                                ArrivalObj data = GsonUtils.fromJson(cjob.toString(), ArrivalObj.class);
                                String brand = data.getBrand();
                                if (data.getProducttagtype() != null && data.getProducttagtype().size() > 0) {
                                    for (int k = 0; k < data.getProducttagtype().size(); k++) {
                                        ProductTag ptag = data.getProducttagtype().get(k);
                                        if (ptag.getProducttagname() != null) {
                                            if (ptag.getProducttagname().equals("独家发售")) {
                                                // The markup is built from data.getBrand(), not from
                                                // brand, so a repeated tag cannot wrap the text
                                                // twice. Example: brand "X" becomes the coloured
                                                // "[独家]" span followed by a span holding two spaces
                                                // and "X".
                                                brand = "<font color='#c69a62' size='14xp'>[独家]</font><font color='#444444' size='14xp'>  " + data.getBrand() + "</font>";
                                            }
                                            // Only tags whose type is "productpromotion" set the
                                            // discount flag (isZhe) or the gift flag (isPresent);
                                            // a tag can add the brand markup and also set one of
                                            // these flags.
                                            if (ptag.getTagtype().equals("productpromotion")) {
                                                if (ptag.getProducttagname().equals("打折")) {
                                                    data.setIsZhe("true");
                                                } else if (ptag.getProducttagname().equals("买赠") || ptag.getProducttagname().equals("送赠品") || ptag.getProducttagname().equals("送优惠券")) {
                                                    data.setIsPresent("true");
                                                }
                                            }
                                        }
                                    }
                                }
                                data.setBrand(brand);
                                // Rows tagged "downpro" get the isjian flag for the adapter.
                                if (data.getTag().equals("downpro")) {
                                    data.setIsjian("true");
                                }
                                dlist.add(data);
                            }
                            chatingAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        //设置空值
                        dataListView.getRefreshableView().removeHeaderView(hreadView);

                        // Checks the whole accumulated list, not just this page, so the empty
                        // message appears only when nothing is loaded at all.
                        if (dlist.size() <= 0) {
                            empty_txt.setText("亲，暂时没有到货通知。");
                            dataListView.getRefreshableView().addHeaderView(hreadView);
                        }
                        dataListView.onRefreshComplete();
                        if (mypDialog != null)
                            mypDialog.dismiss();
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //sasa 获取到货通知
    public void ArrivalNoticeBBC() {

        try {
            showProgressDialog();
            String url = "http://" + myapp.getIpaddress() + "/customize/control/getSasaProductCollection;jsessionid=" + myapp.getSessionId();
            RequestParams params = new RequestParams();

            params.put("member_id", myapp.getMemberid());
            params.put("userid", myapp.getPfprofileId());
            params.put("gradeid", myapp.getGradeid());
            params.put("type", "sto");

            TwitterRestClient.get(url, params, new TextHttpResponseHandler() {

                // Failures are ignored here: no footer, refresh or dialog handling.
                public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {

                }

                public void onSuccess(int statusCode, Header[] header, String responseString) {
                    try {
                        if (responseString != null && !responseString.equals("")) {
                            JSONArray jarry = new JSONArray(responseString);
                            for (int i = 0; i < jarry.length(); i++) {
                                JSONObject cjob = jarry.getJSONObject(i);
                                ArrivalObj data = GsonUtils.fromJson(cjob.toString(), ArrivalObj.class);
                                String brand = data.getBrand();
                                if (data.getProducttagtype() != null && data.getProducttagtype().size() > 0) {
                                    for (int k = 0; k < data.getProducttagtype().size(); k++) {
                                        ProductTag ptag = data.getProducttagtype().get(k);
                                        if (ptag.getProducttagname() != null) {
                                            if (ptag.getProducttagname().equals("独家发售")) {
                                                brand = "<font color='#c69a62' size='14xp'>[独家]</font><font color='#444444' size='14xp'>  " + data.getBrand() + "</font>";
                                            }
                                            if (ptag.getTagtype().equals("productpromotion")) {
                                                if (ptag.getProducttagname().equals("打折")) {
                                                    data.setIsZhe("true");
                                                } else if (ptag.getProducttagname().equals("买赠") || ptag.getProducttagname().equals("送赠品") || ptag.getProducttagname().equals("送优惠券")) {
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
                        //设置空值
                        dataListView.getRefreshableView().removeHeaderView(hreadView);

                        if (dlist.size() <= 0) {
                            empty_txt.setText("亲，暂时没有到货通知。");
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

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void closePopupWindow() {
    }

    public void openDelView(String message) {
        // The dialog is built on the first call only; later calls show the same instance again, so
        // only the first call's message is ever used.
        if (dlg == null) {
            dlg = HGAlertDlg.showDlg(message, null, this, this);
        } else {
            dlg.show();
        }
    }

    @Override
    public void onAlertDlgClicked(boolean isConfirm) {
        if (isConfirm) {
            try {
                showProgressDialog();
                String url = "http://" + myapp.getIpaddress() + "/customize/control/delAllSasaProductCollection;jsessionid=" + myapp.getSessionId();
                RequestParams params = new RequestParams();

                params.put("member_id", myapp.getMemberid());
                params.put("userid", myapp.getPfprofileId());
                params.put("type", "sto");

                TwitterRestClient.post(url, params, new TextHttpResponseHandler() {

                    public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                        if (mypDialog != null) {
                            mypDialog.dismiss();
                        }
                        makeText("网络异常，请稍后重试");
                    }

                    public void onSuccess(int statusCode, Header[] header, String responseString) {
                        try {
                            JSONObject resultObj = new JSONObject(responseString);
                            // Only a "tag" of "1" clears the rows. The refresh event posted next
                            // comes back to onEventMainThread, which reloads page 1 so the screen
                            // matches the server. Any other tag just dismisses the dialog.
                            if (resultObj.getString("tag").equals("1")) {
                                dlist.clear();
                                chatingAdapter.notifyDataSetChanged();

                                Event.CollectionEvent event = new Event.CollectionEvent();
                                event.setTag("refreshArrivalNoticeList");
                                EventBus.getDefault().post(event);

                            }
                            if (mypDialog != null) {
                                mypDialog.dismiss();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    //取消通知
    public void delNotice(String pid, String goodsid) {
        try {
            showProgressDialog();
            String url = "http://" + myapp.getIpaddress() + "/customize/control/delSasaProductCollection;jsessionid=" + myapp.getSessionId();
            RequestParams params = new RequestParams();
            params.put("pid", pid);
            params.put("goodsid", goodsid);
            params.put("member_id", myapp.getMemberid());
            params.put("userid", myapp.getPfprofileId());
            params.put("type", "sto");

            TwitterRestClient.post(url, params, new TextHttpResponseHandler() {

                public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                    if (mypDialog != null) {
                        mypDialog.dismiss();
                    }
                    makeText("取消到货通知失败，请稍后重试");
                }

                public void onSuccess(int statusCode, Header[] header, String responseString) {
                    try {
                        JSONObject resultObj = new JSONObject(responseString);
                        String tag = resultObj.getString("tag");
                        // The toast text is chosen by the server's "tag" value. Whatever the tag,
                        // the refresh event below is posted, so the list reloads from the server
                        // after any response that parses.
                        if (tag.equals("0")) {
                            makeText("你已经添加过该商品到货通知");
                        } else if (tag.equals("1")) {
                            makeText("已添加到货通知");
                        } else {
                            makeText("你取消该商品到货通知");
                        }
                        if (mypDialog != null) {
                            mypDialog.dismiss();
                        }

                        Event.CollectionEvent event = new Event.CollectionEvent();
                        event.setTag("refreshArrivalNoticeList");
                        EventBus.getDefault().post(event);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception ex) {
            // The catch also dismisses mypDialog, because an exception here means no response
            // callback will run to dismiss it.
            ex.printStackTrace();
            if (mypDialog != null) {
                mypDialog.dismiss();
            }
        }
    }

    //添加到购物车
    public void addShoppingCart(String goodsid, String pid, String seckillid) {
        try {
            // Passes false to showProgressDialog; the other requests here call it with no
            // argument.
            showProgressDialog(false);
            String url = "http://" + myapp.getIpaddress() + "/customize/control/addEcSaSaCart;jsessionid=" + myapp.getSessionId();
            RequestParams params = new RequestParams();
            params.put("memberid", myapp.getMemberid());
            params.put("accesstoken", myapp.getAccesstoken());
            params.put("goodsid", goodsid);
            params.put("productid", pid);
            params.put("number", "1");
            // A non-empty seckillid makes this a "seckill" add; a null or empty one makes it a
            // "goods" add. seckill_id is sent either way.
            if (seckillid != null && !seckillid.equals("")) {
                params.put("type", "seckill");
            } else {
                params.put("type", "goods");
            }
            params.put("adjunct", "");
            params.put("seckill_id", seckillid);
            params.put("isselect", "0");

            TwitterRestClient.post(url, params, new TextHttpResponseHandler() {

                public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {

                }

                public void onSuccess(int statusCode, Header[] header, String responseString) {
                    try {
                        JSONObject resultObj = new JSONObject(responseString);
                        // Any "msg" other than "succ" counts as failure. On success a
                        // ShoppingCartEvent tagged refreshShoppingCart is posted for other
                        // EventBus subscribers.
                        if (!resultObj.getString("msg").equals("succ")) {
                            makeText("放入购物车失败");
                        } else {
                            makeText("已添加到购物车");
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
                        // The finally block also dismisses mypDialog when the body is not valid
                        // JSON, which the success path above would skip.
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

    //载入商品详细
    public void loadProductDetailed(ProductInfo pr) {
        Intent intent = new Intent(this, ProductDetailedActivity.class);
        Bundle bundle = new Bundle();
        // putExtra takes the ProductInfo only because it is Serializable or Parcelable; the detail
        // screen reads it under the key "product".
        intent.putExtra("product", pr);
        // The bundle is empty, so this call adds no extras.
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
