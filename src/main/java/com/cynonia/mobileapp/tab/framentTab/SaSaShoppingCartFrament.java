/*
 * Shows the user's shopping cart as a pull-to-refresh list, with item and price totals and a
 * checkout button. isLogin() picks the cart's source. A logged-out cart is JSON stored in the
 * inherited preferences. A logged-in cart is fetched from the server and flattened by initData
 * into CartDetailed rows. AddItemToContainer is the one loader: it runs when the view is built, on
 * pull-down and on a "loginout" event. deleteItem and updateProductNumber edit the stored JSON or
 * call the server, then post a ShoppingCartEvent instead of reloading the list themselves.
 */
package com.cynonia.mobileapp.tab.framentTab;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.login.LoginMainActivity;
import com.cynonia.mobileapp.product.ProductDetailedActivity;
import com.cynonia.mobileapp.pullToRefreshList.PullToRefreshBase;
import com.cynonia.mobileapp.pullToRefreshList.PullToRefreshListView;
import com.cynonia.mobileapp.shopingcart.SaSaSettlementActivity;
import com.cynonia.mobileapp.util.adapter.ShoppingCartAdater;
import com.cynonia.mobileapp.util.dataobject.CartDetailed;
import com.cynonia.mobileapp.util.dataobject.ProductInfo;
import com.cynonia.mobileapp.util.dataobject.SaSaCartObj;
import com.cynonia.mobileapp.util.dataobject.SasaCartGoods;
import com.cynonia.mobileapp.util.dataobject.SasaCartOrder;
import com.cynonia.mobileapp.util.dataobject.SasaCartProduct;
import com.cynonia.mobileapp.util.dataobject.ShoppingCart;
import com.cynonia.mobileapp.util.dialog.HGAlertDlg;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.gosn.GsonUtils;
import com.cynonia.mobileapp.util.http.TwitterRestClient;
import com.cynonia.mobileapp.util.storage.ApplicationUtil;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the dialog listener so that the delete confirmation comes back to onAlertDlgClicked.
 * The per-category lists are scratch lists that each server load clears and refills before
 * converting them into cartlist rows.
 */
@SuppressLint("ValidFragment")
public class SaSaShoppingCartFrament extends BaseFragment implements HGAlertDlg.HGAlertDlgClickListener {
    private static final String TAG = "SaSaShoppingCartFrament";
    private Activity mActivity;
    private TextView title_num_txt, head_title_txt;
    private ImageView break_img;

    private PullToRefreshListView mListView;
    private LinearLayout not_layout;
    private RelativeLayout cart_layout;
    private TextView number_totle;
    private TextView price_totle;
    private LinearLayout jiesuan_btn;
    /**
     * Built over cartlist in initPullToRefreshListView; each loader calls notifyDataSetChanged
     * after it refills cartlist.
     */
    public ShoppingCartAdater mAdapter;
    /**
     * Never reassigned: every loader clears and refills this same list, so the adapter that was
     * handed this reference sees each reload.
     */
    private List<CartDetailed> cartlist = new ArrayList<CartDetailed>();
    private int selectSize = 0;
    private HGAlertDlg dlg;
    /**
     * Position in cartlist of the row to delete. It is never assigned in this class and must be
     * set before the confirmation dialog is accepted, because onAlertDlgClicked passes it to
     * deleteItem.
     */
    public int delindex;
    /**
     * Sent as the "tag" parameter of the logged-in remove request; like delindex, it is never
     * assigned in this class.
     */
    public String delTag;
    private LinearLayout integer_layout;
    private TextView integer_totle;
    /**
     * Parsed "result" object of the last logged-in load. initData reads the score subtotal, cart
     * count and promotion subtotal from it, so it must be assigned before initData runs.
     */
    private SaSaCartObj cartinfo;
    private List<SasaCartOrder> cartorderlist = new ArrayList<SasaCartOrder>();//订单优惠
    private List<SasaCartProduct> grouplist = new ArrayList<SasaCartProduct>();//商品优惠 公式组合
    private List<SasaCartProduct> goodslist = new ArrayList<SasaCartProduct>();//普通商品
    private List<SasaCartProduct> giftlist = new ArrayList<SasaCartProduct>(); //赠品
    private List<SasaCartProduct> integerllist = new ArrayList<SasaCartProduct>(); //积分兑换商品
    private List<SasaCartProduct> seckilllist = new ArrayList<SasaCartProduct>(); //特卖商品
    /**
     * Maps each obj_ident to an array of discount entries taken from result.promotion.goods;
     * initData attaches the matching array to each ordinary product.
     */
    private JSONObject cartgoods;//商品优惠
    /**
     * Any value other than "tab", passed through the one-argument constructor, leaves the back
     * image visible in the header.
     */
    private String taotag = "tab";//页面标示

    /**
     * Keeps taotag at "tab", so the back image is hidden.
     */
    public SaSaShoppingCartFrament() {
    }

    @SuppressLint("ValidFragment")
    public SaSaShoppingCartFrament(String tag) {
        this.taotag = tag;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
        // Paired with unregister in onDestroy; between the two calls this fragment receives events
        // through its onEvent methods.
        EventBus.getDefault().register(this);
    }

    /**
     * EventBus delivers this on the main thread because of the method name. A "loginout" tag
     * reloads the cart, which then takes the preferences branch or the server branch according to
     * the new login state.
     */
    public void onEventMainThread(Event.HometClassBtnClickEvent event) {
        if (event.getTag().equals("loginout")) {
            AddItemToContainer();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shopping_cart, container, false);
        // Records a page view under the cart title together with the member id, through
        // ApplicationUtil.
        ApplicationUtil.setOmniturePageData(myapp.getMemberid(), "购物车");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All view lookups and the first cart load happen here, once the inflated layout exists.
        initViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public String getFragmentName() {
        return "SaSaShoppingCartFrament";
    }


    public void initViews(View v) {
        // Any exception, such as a missing view id, is printed and swallowed, so the rest of the
        // setup (including the list and the first load) is skipped.
        try {
            head_title_txt = (TextView) v.findViewById(R.id.head_title_txt);
            title_num_txt = (TextView) v.findViewById(R.id.title_num_txt);
            break_img = (ImageView) v.findViewById(R.id.break_img);

            head_title_txt.setText("购物车");
            // Only the default "tab" mode hides the back image.
            if (taotag.equals("tab")) {
                break_img.setVisibility(View.GONE);
            }

            not_layout = (LinearLayout) v.findViewById(R.id.not_layout);
            cart_layout = (RelativeLayout) v.findViewById(R.id.cart_layout);
            number_totle = (TextView) v.findViewById(R.id.number_totle);
            price_totle = (TextView) v.findViewById(R.id.price_totle);
            jiesuan_btn = (LinearLayout) v.findViewById(R.id.jiesuan_btn);
            integer_layout = (LinearLayout) v.findViewById(R.id.integer_layout);
            integer_totle = (TextView) v.findViewById(R.id.integer_totle);

            // openSettlement decides between the login screen and the settlement screen.
            jiesuan_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSettlement();
                }
            });

            initPullToRefreshListView(v);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void initPullToRefreshListView(View v) {
        try {
            mListView = (PullToRefreshListView) v.findViewById(R.id.list_view);
            // The adapter holds the same cartlist reference that AddItemToContainer and initData
            // refill.
            mAdapter = new ShoppingCartAdater(getActivity(), cartlist, myapp);
            mListView.setAdapter(mAdapter);
            Drawable drawable = getResources().getDrawable(
                    R.drawable.pull_to_refresh_indicator);
            mListView.setLoadingDrawable(drawable);
            // Pull-down reruns the full load; the loader's branches call onRefreshComplete to stop
            // the indicator.
            mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    AddItemToContainer();
                }
            });
            // First load, run as soon as the list and adapter are in place.
            AddItemToContainer();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Logged out, it reads the "shoppingCartDatas" preference after a one-second delay. Logged in,
     * it sends a GET to getEcSaSaCartInfo with pfid and accesstoken and passes the "result" object
     * to initData. Both branches clear every row and category list before filling them once data
     * has arrived, so repeated calls replace the rows rather than append to them.
     */
    public void AddItemToContainer() {

        if (!isLogin()) { //未登录
            // The Handler is bound to the calling thread's Looper, so the Runnable runs on that
            // thread one second later.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    try {
                        // deleteItem writes "" here when the last item is removed, which leads to
                        // the else branch and the empty view.
                        String str2 = share.getString("shoppingCartDatas", "");
                        if (!str2.equals("")) {
                            cartlist.clear();
                            cartorderlist.clear();
                            grouplist.clear();
                            goodslist.clear();
                            giftlist.clear();
                            integerllist.clear();
                            seckilllist.clear();

                            // Each element is a serialized CartDetailed; it is added to cartlist
                            // as parsed and then changed below.
                            JSONArray jarry = new JSONArray(str2);
                            int numsize = 0;
                            double totlemoney = 0;
                            for (int i = 0; i < jarry.length(); i++) {
                                JSONObject job = jarry.getJSONObject(i);
                                CartDetailed cdet = GsonUtils.fromJson(job.toString(), CartDetailed.class);
                                cartlist.add(cdet);
                                // Replaces the unit price with the line total. Example: price
                                // "12.5" and num "2" give 25.0, stored as "25.0"; 2 is added to
                                // the count and 25.0 to the total.
                                double money = Double.valueOf(cdet.getPrice()) * Integer.valueOf(cdet.getNum());
                                cdet.setPrice(money + "");
                                numsize += Integer.valueOf(cdet.getNum());
                                totlemoney += money;
                            }

                            // A stored "[]" is not the empty string, so it reaches this point and
                            // also shows the empty view.
                            if (jarry.length() == 0) {
                                title_num_txt.setVisibility(View.GONE);
                                not_layout.setVisibility(View.VISIBLE);
                                cart_layout.setVisibility(View.GONE);
                            } else {
                                not_layout.setVisibility(View.GONE);
                                cart_layout.setVisibility(View.VISIBLE);

                                // Shows exactly one decimal place: a total of 25 is shown as
                                // "￥25.0" and 37.5 as "￥37.5".
                                DecimalFormat df3 = new DecimalFormat("0.0");
                                number_totle.setText(numsize + "");
                                price_totle.setText("￥" + df3.format(totlemoney));
                                title_num_txt.setVisibility(View.VISIBLE);
                                title_num_txt.setText(numsize + "");

                                mAdapter.notifyDataSetChanged();
                                mListView.onRefreshComplete();
                            }

                        } else {
                            title_num_txt.setVisibility(View.GONE);
                            not_layout.setVisibility(View.VISIBLE);
                            cart_layout.setVisibility(View.GONE);
                        }

                        // Dismisses the inherited progress dialog if one exists; this loader never
                        // shows it itself.
                        if (null != mypDialog) mypDialog.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, 1000);

        } else {
            // The session id is appended to the path as ";jsessionid=", while pfid and accesstoken
            // travel as request parameters.
            String url = "http://" + myapp.getIpaddress()
                    + "/customize/control/getEcSaSaCartInfo;jsessionid=" + myapp.getSessionId();
            RequestParams params = new RequestParams();
            params.put("pfid", myapp.getPfprofileId());
            params.put("accesstoken", myapp.getAccesstoken());
            // On failure the handler only stops the refresh indicator and dismisses the dialog, so
            // the previous rows stay on screen.
            TwitterRestClient.get(url, params, new TextHttpResponseHandler() {
                private String totle;
                private String jieshen;

                @Override
                public void onFailure(int arg0, org.apache.http.Header[] arg1,
                                      String arg2, Throwable arg3) {
                    mListView.onRefreshComplete();
                    if (null != mypDialog) mypDialog.dismiss();
                }

                @Override
                public void onSuccess(int arg0, org.apache.http.Header[] arg1,
                                      String arg2) {
                    try {
                        // A null or empty body only switches to the empty view; the lists are
                        // cleared only when a body has arrived.
                        if (arg2 != null && !arg2.equals("")) {
                            cartlist.clear();
                            cartorderlist.clear();
                            grouplist.clear();
                            goodslist.clear();
                            giftlist.clear();
                            integerllist.clear();
                            seckilllist.clear();

                            JSONObject jobs = new JSONObject(arg2);
                            // A non-empty "message" marks an empty cart. A response without
                            // "message" makes getString throw, and the exception is caught below.
                            if (!jobs.getString("message").equals("")) { //没数据
                                title_num_txt.setVisibility(View.GONE);
                                not_layout.setVisibility(View.VISIBLE);
                                cart_layout.setVisibility(View.GONE);
                            } else {
                                // initData sets both layouts again once parsing succeeds; this
                                // switch only applies when the cart layout is hidden.
                                if (cart_layout.getVisibility() == View.GONE) {
                                    not_layout.setVisibility(View.GONE);
                                    cart_layout.setVisibility(View.VISIBLE);
                                }
                                // Must come before initData, which reads cartinfo for the score
                                // row and the totals.
                                cartinfo = GsonUtils.fromJson(jobs.getJSONObject("result").toString(), SaSaCartObj.class);
                                initData(jobs.getJSONObject("result")); //商品数据
                                mAdapter.notifyDataSetChanged();
                            }
                            // Completes the refresh for both the empty and the filled result.
                            mListView.onRefreshComplete();

                        } else {
                            title_num_txt.setVisibility(View.GONE);
                            not_layout.setVisibility(View.VISIBLE);
                            cart_layout.setVisibility(View.GONE);
                        }

                        if (null != mypDialog) mypDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (null != mypDialog) mypDialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * 初始化数据
     */
    public void initData(JSONObject job) {
        // Fills the category lists from result.object (combination, gift_order, goods, gift_score,
        // seckill) and the discounts from result.promotion. It then turns them into CartDetailed
        // rows in a fixed order: goods, seckill, group, integral, gift, and finally one "sales"
        // row per order promotion. Lastly it writes the header counters from cartinfo. The caller
        // must already have cleared the lists and set cartinfo.
        try {

            // The score row appears only for a value that is non-null, non-empty and not "0"; a
            // value such as "0.0" still shows it.
            if (null != cartinfo.getSubtotal_consume_score() && !cartinfo.getSubtotal_consume_score().equals("")
                    && !cartinfo.getSubtotal_consume_score().equals("0")) {
                integer_layout.setVisibility(View.VISIBLE);
                integer_totle.setText(cartinfo.getSubtotal_consume_score());
            } else {
                integer_layout.setVisibility(View.GONE);
            }

            //数据初始化
            DecimalFormat df = new DecimalFormat("#0.#");
            // df ("#0.#") keeps at most one decimal and drops a trailing zero: 30.0 gives "30" and
            // 12.34 gives "12.3". df2 ("0") rounds to a whole number: 150.0 gives "150".
            DecimalFormat df2 = new DecimalFormat("0");

            // Checking both has() and isNull() skips a missing key as well as an explicit JSON
            // null.
            if (job.has("promotion") && !job.isNull("promotion")) {
                JSONObject promotion = job.getJSONObject("promotion");
                if (promotion.has("order") && !promotion.isNull("order")) {
                    JSONArray orderlist = promotion.getJSONArray("order");
                    for (int i = 0; i < orderlist.length(); i++) {
                        JSONObject order = orderlist.getJSONObject(i);
                        SasaCartOrder cartorder = GsonUtils.fromJson(order.toString(), SasaCartOrder.class);
                        cartorderlist.add(cartorder);
                    }
                }

                if (promotion.has("goods") && !promotion.isNull("goods")) {
                    // Has to be read before the ordinary "goods" section below, which looks up
                    // each entry's obj_ident in this object.
                    cartgoods = promotion.getJSONObject("goods");
                }
            }

            // There is no isNull check here: an explicit null "object" makes getJSONObject throw,
            // and the method then stops in the catch with the counters unchanged.
            if (job.has("object")) {
                JSONObject goodsObject = job.getJSONObject("object");
                // i and k are shared by all sections. The sections whose inner loops use i take j
                // as their outer index, so the reused i does not disturb an enclosing loop.
                int i, k;

                // Each combination entry is one group. Every product and adjunct row in it gets
                // the entry's obj_ident as both groupid and obj_ident, plus the group's row count.
                if (goodsObject.has("combination") && !goodsObject.isNull("combination")) { //商品组合
                    JSONArray goodsarray = goodsObject.getJSONArray("combination");
                    for (int j = 0; j < goodsarray.length(); j++) {
                        float totle = 0; //商品总金额
                        JSONObject gjob = goodsarray.getJSONObject(j);
                        String obj_ident = gjob.getString("obj_ident");
                        JSONObject obj_items = gjob.getJSONObject("obj_items");
                        JSONArray products = obj_items.getJSONArray("products");
                        JSONArray adjunct = obj_items.getJSONArray("adjunct");
                        // Shown in the group title. Example: 2 products and 1 adjunct give "3".
                        int groupcount = products.length() + adjunct.length();
                        for (i = 0; i < products.length(); i++) {
                            JSONObject goods = products.getJSONObject(i);
                            SasaCartProduct cartorder = GsonUtils.fromJson(goods.toString(), SasaCartProduct.class);
                            cartorder.setGroupid(obj_ident);
                            cartorder.setObj_ident(obj_ident);
                            cartorder.setGroupCount(groupcount + "");
                            // totle adds up unit prices over the group's rows in order, and each
                            // row's group price is its quantity times the sum so far. Example:
                            // prices 10 and 5, each with quantity 1, give "10" for the first row
                            // and "15" for the second.
                            totle += Float.valueOf(cartorder.getPrice().getPrice());
                            cartorder.setGroupTotlePrice(df.format(Integer.valueOf(cartorder.getQuantity()) * totle));
                            grouplist.add(cartorder);
                        }

                        for (k = 0; k < adjunct.length(); k++) {
                            JSONObject goods = adjunct.getJSONObject(k);
                            SasaCartProduct cartorder = GsonUtils.fromJson(goods.toString(), SasaCartProduct.class);
                            cartorder.setGroupid(obj_ident);
                            cartorder.setObj_ident(obj_ident);
                            cartorder.setGroupCount(groupcount + "");
                            totle += Float.valueOf(cartorder.getPrice().getPrice());
                            cartorder.setGroupTotlePrice(df.format(Integer.valueOf(cartorder.getQuantity()) * totle));
                            grouplist.add(cartorder);
                        }

                    }
                }

                // gift_order entries contribute only their products, and no obj_ident is assigned
                // to them here.
                if (goodsObject.has("gift_order") && !goodsObject.isNull("gift_order")) { //赠品信息
                    JSONArray giftorders = goodsObject.getJSONArray("gift_order");
                    for (i = 0; i < giftorders.length(); i++) {
                        JSONObject giftobj = giftorders.getJSONObject(i);
                        JSONObject obj_items = giftobj.getJSONObject("obj_items");
                        if (obj_items.has("products")) {
                            JSONArray giftarr = obj_items.getJSONArray("products");
                            for (k = 0; k < giftarr.length(); k++) {
                                JSONObject product = giftarr.getJSONObject(k);
                                SasaCartProduct cartorder = GsonUtils.fromJson(product.toString(), SasaCartProduct.class);
                                giftlist.add(cartorder);
                            }
                        }
                    }
                }

                if (goodsObject.has("goods") && !goodsObject.isNull("goods")) { //普通商品
                    JSONArray goods = goodsObject.getJSONArray("goods");
                    for (int j = 0; j < goods.length(); j++) { //单个商品
                        JSONObject gjob = goods.getJSONObject(j);
                        String obj_ident = gjob.getString("obj_ident");
                        JSONObject obj_items = gjob.getJSONObject("obj_items");
                        JSONArray products = obj_items.getJSONArray("products");
                        for (k = 0; k < products.length(); k++) {
                            JSONObject product = products.getJSONObject(k);
                            SasaCartProduct cartorder = GsonUtils.fromJson(product.toString(), SasaCartProduct.class);

                            // obj_ident comes from the enclosing entry rather than from the
                            // product itself.
                            cartorder.setObj_ident(obj_ident);
                            //商品优惠
                            if (null != cartgoods && cartgoods.has(obj_ident) && !cartgoods.isNull(obj_ident)) {
                                // The discount array is parsed again for each product in the
                                // entry, so every product gets its own list.
                                JSONArray salegoodslist = cartgoods.getJSONArray(obj_ident);
                                List<SasaCartGoods> saleobjlist = new ArrayList<SasaCartGoods>();
                                for (i = 0; i < salegoodslist.length(); i++) {
                                    JSONObject sale = salegoodslist.getJSONObject(i);
                                    SasaCartGoods saleobj = GsonUtils.fromJson(sale.toString(), SasaCartGoods.class);
                                    saleobjlist.add(saleobj);
                                }
                                cartorder.setGoodsSale(saleobjlist);
                            }
                            goodslist.add(cartorder);
                        }

                        // Gifts nested under an ordinary entry take that entry's obj_ident.
                        if (obj_items.has("gift") && !obj_items.isNull("gift")) { //赠品信息
                            JSONArray giftarray = obj_items.getJSONArray("gift");
                            for (k = 0; k < giftarray.length(); k++) {
                                JSONObject product = giftarray.getJSONObject(k);
                                SasaCartProduct cartorder = GsonUtils.fromJson(product.toString(), SasaCartProduct.class);

                                cartorder.setObj_ident(obj_ident);
                                giftlist.add(cartorder);
                            }
                        }
                    }
                }

                // Score-exchange products; they become "integral" rows below.
                if (goodsObject.has("gift_score") && !goodsObject.isNull("gift_score")) {
                    JSONArray goods = goodsObject.getJSONArray("gift_score");
                    for (int j = 0; j < goods.length(); j++) { //单个商品
                        JSONObject gjob = goods.getJSONObject(j);
                        String obj_ident = gjob.getString("obj_ident");
                        JSONObject obj_items = gjob.getJSONObject("obj_items");
                        JSONArray products = obj_items.getJSONArray("products");
                        for (k = 0; k < products.length(); k++) {
                            JSONObject product = products.getJSONObject(k);
                            SasaCartProduct cartorder = GsonUtils.fromJson(product.toString(), SasaCartProduct.class);

                            cartorder.setObj_ident(obj_ident);
                            integerllist.add(cartorder);
                        }
                    }
                }

                // Flash-sale products; they become "seckill" rows below.
                if (goodsObject.has("seckill") && !goodsObject.isNull("seckill")) {
                    JSONArray goods = goodsObject.getJSONArray("seckill");
                    for (int j = 0; j < goods.length(); j++) { //单个商品
                        JSONObject gjob = goods.getJSONObject(j);
                        String obj_ident = gjob.getString("obj_ident");
                        JSONObject obj_items = gjob.getJSONObject("obj_items");
                        JSONArray products = obj_items.getJSONArray("products");
                        for (k = 0; k < products.length(); k++) {
                            JSONObject product = products.getJSONObject(k);
                            SasaCartProduct cartorder = GsonUtils.fromJson(product.toString(), SasaCartProduct.class);

                            cartorder.setObj_ident(obj_ident);
                            seckilllist.add(cartorder);
                        }
                    }
                }
            }

            //分析数据
            ShoppingCart scartlist = new ShoppingCart();
            // The type string set on each row is mapped back to a server type in
            // updateProductNumber, so the type names here and there must stay in step.
            for (int i = 0; i < goodslist.size(); i++) {
                SasaCartProduct cinfo = goodslist.get(i);
                CartDetailed cdet = new CartDetailed();
                cdet.setType("goods");
                // Fixed banner text, not taken from the response.
                cdet.setTitle("订单满￥249即可免运费");
                cdet.setPname(cinfo.getName());
                cdet.setStore_info(cinfo.getStore_info());
                cdet.setProductId(cinfo.getProduct_id());
                cdet.setPid(cinfo.getPid());
                cdet.setSpec(cinfo.getSpec());
                cdet.setNum(cinfo.getQuantity());
                // Ordinary and seckill rows show the server subtotal, while group, integral and
                // gift rows show the unit price.
                cdet.setPrice(df.format(Double.valueOf(cinfo.getSubtotal())));
                cdet.setImgurl(cinfo.getPimg());
                cdet.setStockNum(cinfo.getStore());
                cdet.setGroupid("");
                cdet.setObj_ident(cinfo.getObj_ident());
                cdet.setGoodsSale(cinfo.getGoodsSale()); //设置商品优惠信息
                cartlist.add(cdet);
            }

            for (int i = 0; i < seckilllist.size(); i++) {
                SasaCartProduct cinfo = seckilllist.get(i);
                CartDetailed cdet = new CartDetailed();
                cdet.setType("seckill");
                cdet.setStore_info(cinfo.getStore_info());
                cdet.setTitle("特卖商品");
                cdet.setPname(cinfo.getName());
                cdet.setProductId(cinfo.getProduct_id());
                cdet.setPid(cinfo.getPid());
                cdet.setSpec(cinfo.getSpec());
                cdet.setNum(cinfo.getQuantity());
                cdet.setPrice(df.format(Double.valueOf(cinfo.getSubtotal())));
                cdet.setImgurl(cinfo.getPimg());
                cdet.setStockNum(cinfo.getStore());
                cdet.setGroupid("");
                cdet.setObj_ident(cinfo.getObj_ident());
                cartlist.add(cdet);
            }

            // Group rows also carry the running group price computed in the combination section.
            for (int i = 0; i < grouplist.size(); i++) {
                SasaCartProduct cinfo = grouplist.get(i);
                CartDetailed cdet = new CartDetailed();
                cdet.setType("group");
                cdet.setTitle("优惠购物组合 - 共" + cinfo.getGroupCount() + "件商品");
                cdet.setPname(cinfo.getName());
                cdet.setProductId(cinfo.getProduct_id());
                cdet.setPid(cinfo.getPid());
                cdet.setSpec(cinfo.getSpec());
                cdet.setNum(cinfo.getQuantity());
                cdet.setPrice(df.format(Double.valueOf(cinfo.getPrice().getPrice())));
                cdet.setImgurl(cinfo.getPimg());
                cdet.setStockNum(cinfo.getStore());
                cdet.setGroupid(cinfo.getGroupid());
                cdet.setGroupTolePrice(cinfo.getGroupTotlePrice());
                cdet.setObj_ident(cinfo.getObj_ident());
                cartlist.add(cdet);
            }

            for (int i = 0; i < integerllist.size(); i++) {
                SasaCartProduct cinfo = integerllist.get(i);
                CartDetailed cdet = new CartDetailed();
                cdet.setType("integral");
                cdet.setTitle("积分兑换");
                cdet.setPname(cinfo.getName());
                cdet.setProductId(cinfo.getProduct_id());
                cdet.setPid(cinfo.getPid());
                cdet.setSpec(cinfo.getSpec());
                cdet.setNum(cinfo.getQuantity());
                cdet.setPrice(df.format(Double.valueOf(cinfo.getPrice().getPrice())));
                cdet.setImgurl(cinfo.getPimg());
                cdet.setStockNum(cinfo.getStore());
                // The subtotal becomes the score amount, rounded to a whole number by df2: "150.6"
                // gives "151".
                cdet.setIntegral(df2.format(Double.valueOf(cinfo.getSubtotal())));
                cdet.setGroupid("");
                cdet.setObj_ident(cinfo.getObj_ident());
                cartlist.add(cdet);
            }

            for (int i = 0; i < giftlist.size(); i++) {
                SasaCartProduct cinfo = giftlist.get(i);
                CartDetailed cdet = new CartDetailed();
                cdet.setType("gift");
                cdet.setTitle("赠品");
                // Gift rows take their display name from title rather than from name.
                cdet.setPname(cinfo.getTitle());
                cdet.setProductId(cinfo.getProduct_id());
                cdet.setPid(cinfo.getPid());
                cdet.setSpec(cinfo.getSpec());
                cdet.setNum(cinfo.getQuantity());
                cdet.setPrice(df.format(Double.valueOf(cinfo.getPrice().getPrice())));
                cdet.setImgurl(cinfo.getPimg());
                cdet.setStockNum(cinfo.getStore());
                cdet.setGroupid("");
                cdet.setObj_ident(cinfo.getObj_ident());
                cartlist.add(cdet);
            }

            // Sales rows carry only the promotion name and no obj_ident, so openSettlement skips
            // them.
            for (int i = 0; i < cartorderlist.size(); i++) {
                SasaCartOrder order = cartorderlist.get(i);
                CartDetailed cdet = new CartDetailed();
                cdet.setType("sales");
                cdet.setSalesTitle(order.getName());
                cartlist.add(cdet);
            }

            // The header counts come from cartinfo, not from the number of rows built above.
            scartlist.setGoodsNumber(cartinfo.getCart_number() + "");
            // The promotion subtotal is formatted with "#0.#" here and then reformatted with "0.0"
            // below: "100" becomes "100" and then "￥100.0"; "249.46" becomes "249.5" and then
            // "￥249.5".
            scartlist.setTotleMoney(df.format(Float.valueOf(cartinfo.getPromotion_subtotal())));
            scartlist.setCartlist(cartlist);

            // Set unconditionally once parsing reaches this point, even if every category list was
            // empty.
            not_layout.setVisibility(View.GONE);
            cart_layout.setVisibility(View.VISIBLE);

            DecimalFormat df3 = new DecimalFormat("0.0");
            number_totle.setText(scartlist.getGoodsNumber() + "");
            price_totle.setText("￥" + df3.format(Double.valueOf(scartlist.getTotleMoney())));
            title_num_txt.setVisibility(View.VISIBLE);
            title_num_txt.setText(scartlist.getGoodsNumber() + "");

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The dialog is created with str as its text on the first call only; later calls re-show the
     * same instance, so their str is not used.
     */
    public void openDelView(String str) {
        if (dlg == null) {
            dlg = HGAlertDlg.showDlg(str, null, getActivity(), SaSaShoppingCartFrament.this);
        } else {
            dlg.show();
        }
    }

    /**
     * Confirm deletes the row at delindex; cancel does nothing.
     */
    @Override
    public void onAlertDlgClicked(boolean isConfirm) { //删除
        if (isConfirm) {
            deleteItem(delindex);
        }
    }

    /**
     * 删除商品
     */
    public void deleteItem(int index) {
        // Any exception, including an index outside cartlist, is printed and swallowed.
        try {
            final CartDetailed cinfo = cartlist.get(index);
            // Logged out, it removes the product from both stored arrays after one second. Logged
            // in, it sends a POST to removeEcSaCart with delTag and the row's obj_ident.
            if (!isLogin()) {
                showProgressDialog();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @SuppressLint("NewApi")
                    public void run() {
                        try {
                            // Matches "goodsid" in "addShoppingCartParameter" and "productId" in
                            // "shoppingCartDatas" against the row's product id using
                            // Object.equals; every matching element is dropped from each array.
                            String str = share.getString("addShoppingCartParameter", "");
                            JSONArray jarry = new JSONArray(str);
                            JSONArray newjarry = new JSONArray();
                            for (int j = 0; j < jarry.length(); j++) {
                                JSONObject cjob = jarry.getJSONObject(j);
                                if (!cjob.get("goodsid").equals(cinfo.getProductId())) {
                                    newjarry.put(cjob);
                                }
                            }
                            String jbstr = newjarry.toString();
                            // An emptied array is saved as "", which AddItemToContainer treats as
                            // an empty cart.
                            if (newjarry.length() == 0) jbstr = "";
                            saveSharedPerferences("addShoppingCartParameter", jbstr);

                            String str2 = share.getString("shoppingCartDatas", "");
                            JSONArray jarry2 = new JSONArray(str2);
                            JSONArray newjarry2 = new JSONArray();
                            for (int j = 0; j < jarry2.length(); j++) {
                                JSONObject cjob = jarry2.getJSONObject(j);
                                if (!cjob.get("productId").equals(cinfo.getProductId())) {
                                    newjarry2.put(cjob);
                                }
                            }
                            String jbstr2 = newjarry2.toString();
                            if (newjarry2.length() == 0) jbstr2 = "";
                            saveSharedPerferences("shoppingCartDatas", jbstr2);

                            if (null != mypDialog) mypDialog.dismiss();

                            // The list is not reloaded here; a subscriber to this tag is expected
                            // to do it.
                            Event.ShoppingCartEvent event = new Event.ShoppingCartEvent();
                            event.setTag("localrefreshShoppingCart");
                            EventBus.getDefault().post(event);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }, 1000);

            } else {
                showProgressDialog();
                String url = "http://" + myapp.getIpaddress()
                        + "/customize/control/removeEcSaCart;jsessionid=" + myapp.getSessionId();
                RequestParams params = new RequestParams();
                params.put("accesstoken", myapp.getAccesstoken());
                params.put("tag", delTag);
                params.put("objIdent", cinfo.getObj_ident());

                TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int arg0, org.apache.http.Header[] arg1,
                                          String arg2, Throwable arg3) {
                        if (null != mypDialog) mypDialog.dismiss();
                        makeText("删除失败");
                    }

                    @Override
                    public void onSuccess(int arg0, org.apache.http.Header[] arg1,
                                          String arg2) {
                        try {
                            JSONObject arr = new JSONObject(arg2);
                            // Only "succ" in "msg" counts as success; any other value shows the
                            // failure toast.
                            if (arr.getString("msg").equals("succ")) {
                                Event.ShoppingCartEvent event = new Event.ShoppingCartEvent();
                                event.setTag("refreshShoppingCart");
                                EventBus.getDefault().post(event);
                            } else {
                                makeText("删除失败");
                            }

                            if (null != mypDialog) mypDialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 修改商品数量
     */
    public void updateProductNumber(int index, final String number) {
        // number is a decimal string. Logged out, the new quantity is checked against stock
        // locally and written to both stored arrays. Logged in, a POST goes to updateEcSaSaCart
        // and the server reports stock problems. In either case success is signalled with a
        // ShoppingCartEvent rather than a reload here.
        try {
            final CartDetailed cinfo = cartlist.get(index);
            //登录权限
            if (!isLogin()) {
                // Example: with stockNum "5", number "6" is rejected with a toast and a
                // refreshShoppingCart event, while "5" passes. A non-numeric string throws and is
                // swallowed by the outer catch.
                if (Integer.valueOf(number) > Integer.valueOf(cinfo.getStockNum())) {
                    makeText("该商品最多只能买" + cinfo.getStockNum() + "个");
                    Event.ShoppingCartEvent event = new Event.ShoppingCartEvent();
                    event.setTag("refreshShoppingCart");
                    EventBus.getDefault().post(event);
                } else {
                    showProgressDialog();
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            try {
                                String str = share.getString("addShoppingCartParameter", "");
                                JSONArray jarry = new JSONArray(str);
                                // Only the first matching element in each array is updated,
                                // whereas deleteItem drops all matches.
                                for (int j = 0; j < jarry.length(); j++) {
                                    JSONObject cjob = jarry.getJSONObject(j);
                                    if (cjob.get("goodsid").equals(cinfo.getProductId())) {
                                        cjob.put("number", number);
                                        break;
                                    }
                                }
                                // Saved even when nothing matched, in which case the stored
                                // content stays the same.
                                String jbstr = jarry.toString();
                                saveSharedPerferences("addShoppingCartParameter", jbstr);

                                String str2 = share.getString("shoppingCartDatas", "");
                                JSONArray jarry2 = new JSONArray(str2);
                                for (int j = 0; j < jarry2.length(); j++) {
                                    JSONObject cjob = jarry2.getJSONObject(j);
                                    if (cjob.get("productId").equals(cinfo.getProductId())) {
                                        cjob.put("num", number);
                                        break;
                                    }
                                }
                                String jbstr2 = jarry2.toString();
                                saveSharedPerferences("shoppingCartDatas", jbstr2);

                                if (null != mypDialog) mypDialog.dismiss();

                                Event.ShoppingCartEvent event = new Event.ShoppingCartEvent();
                                event.setTag("localrefreshShoppingCart");
                                EventBus.getDefault().post(event);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }, 1000);
                }
            } else {
                showProgressDialog();
                String url = "http://" + myapp.getIpaddress()
                        + "/customize/control/updateEcSaSaCart;jsessionid=" + myapp.getSessionId();
                RequestParams params = new RequestParams();
                params.put("accesstoken", myapp.getAccesstoken());
                params.put("num", number);
                params.put("objIdent", cinfo.getObj_ident());

                // Row types from initData are renamed for the server: group becomes combination
                // and integral becomes gift. Gift and sales rows match no branch and are sent
                // without a type.
                if (cinfo.getType().equals("goods")) { //type=goods普通商品，gift积分兑换商品,seckill特卖商品,combination商品公式组合
                    params.put("type", "goods");
                } else if (cinfo.getType().equals("seckill")) {
                    params.put("type", "seckill");
                } else if (cinfo.getType().equals("group")) {
                    params.put("type", "combination");
                } else if (cinfo.getType().equals("integral")) {
                    params.put("type", "gift");
                }

                TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int arg0, org.apache.http.Header[] arg1,
                                          String arg2, Throwable arg3) {
                        if (null != mypDialog) mypDialog.dismiss();
                        makeText("修改失败");
                    }

                    @Override
                    public void onSuccess(int arg0, org.apache.http.Header[] arg1,
                                          String arg2) {
                        try {
                            JSONObject arr = new JSONObject(arg2);
                            if (arr.getString("msg").equals("succ")) {
                                Event.ShoppingCartEvent event = new Event.ShoppingCartEvent();
                                event.setTag("refreshShoppingCart");
                                EventBus.getDefault().post(event);
                            } else {
                                // retCode "-3" gets a fixed out-of-stock message; any other
                                // failure shows the server's own msg.
                                if (arr.getString("retCode").equals("-3")) {
                                    makeText("该商品库存不够！");
                                } else {
                                    makeText(arr.getString("msg"));
                                }
                            }

                            if (null != mypDialog) mypDialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (null != mypDialog) mypDialog.dismiss();
                            makeText("修改失败");
                        }
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 去结算
     */
    public void openSettlement() {
        // Logged-out users are sent to the login screen instead. With an empty cart, nothing
        // happens.
        try {
            if (!isLogin()) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), LoginMainActivity.class);
                startActivity(intent);
            } else {
                if (cartlist.size() > 0) {
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < cartlist.size(); i++) {
                        CartDetailed item = cartlist.get(i);
                        // Builds a comma-separated list of obj_ident values in row order, skipping
                        // null and empty ones. Example: rows "a", "" and "b" give "a,b". Group
                        // rows share one obj_ident, so a two-row group contributes it twice.
                        if (item.getObj_ident() != null && !item.getObj_ident().equals("")) {
                            if (sb.toString().equals("")) {
                                sb.append(item.getObj_ident());
                            } else {
                                sb.append("," + item.getObj_ident());
                            }
                        }
                    }

                    // Passed to the settlement screen as the "objident" extra; the empty Bundle
                    // added after it adds no extras.
                    String objident = sb.toString();
                    Intent intent = new Intent(getActivity(), SaSaSettlementActivity.class);
                    Bundle bundle = new Bundle();
                    intent.putExtra("objident", objident);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the product detail screen with pr as the "product" extra, so pr's type must be one
     * that Intent.putExtra accepts.
     */
    public void loadProductDetailed(ProductInfo pr) { //跳转到商品详细
        Intent intent = new Intent(getActivity(), ProductDetailedActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtra("product", pr);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
