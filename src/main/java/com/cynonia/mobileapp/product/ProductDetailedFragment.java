/*
 * Fragment that fills a product detail page from a GoodsDetailInfo: the price block, image slider,
 * store scores, comment list and spec selection. The host calls initView after onCreateView has
 * bound the views. initView sizes the slider, runs loadData (which chains the store, spec and
 * comment loaders) and then builds the slider. The fragment registers on EventBus while its view
 * exists, and onEventMainThread applies a chosen variant's price and spec label. That handler
 * keeps pid, goodsid and currNumber current, and the click handlers bound through @ViewInject read
 * them when they open the cart, evaluation list, store and gallery screens.
 */
package com.cynonia.mobileapp.product;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.pullToRefreshList.STGVImageView;
import com.cynonia.mobileapp.shopingcart.ShoppingCartDialog;
import com.cynonia.mobileapp.tab.framentTab.BaseFragment;
import com.cynonia.mobileapp.util.Indicators.PagerIndicator;
import com.cynonia.mobileapp.util.adapter.CombinationProductAdapter;
import com.cynonia.mobileapp.util.adapter.EvaluationAdapter;
import com.cynonia.mobileapp.util.dataobject.AdInfo;
import com.cynonia.mobileapp.util.dataobject.CombinationPro;
import com.cynonia.mobileapp.util.dataobject.DiscussInfo;
import com.cynonia.mobileapp.util.dataobject.DiscussInfoData;
import com.cynonia.mobileapp.util.dataobject.GalleryImage;
import com.cynonia.mobileapp.util.dataobject.GoodsDetailInfo;
import com.cynonia.mobileapp.util.dataobject.Option;
import com.cynonia.mobileapp.util.dataobject.Product;
import com.cynonia.mobileapp.util.dataobject.ProductInfo;
import com.cynonia.mobileapp.util.dataobject.ProductPriceMaping;
import com.cynonia.mobileapp.util.dataobject.ProductTag;
import com.cynonia.mobileapp.util.dataobject.SpecDesc;
import com.cynonia.mobileapp.util.dataobject.SpecInfo;
import com.cynonia.mobileapp.util.dataobject.StoreInfos;
import com.cynonia.mobileapp.util.dataobject.evaluationObj;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.store.SaSaStoreInfoMainActivity;
import com.cynonia.mobileapp.util.textslider.BaseSliderView;
import com.cynonia.mobileapp.util.textslider.CountdownView;
import com.cynonia.mobileapp.util.textslider.FlowLayout;
import com.cynonia.mobileapp.util.textslider.SliderLayout;
import com.cynonia.mobileapp.util.textslider.TextSliderView;
import com.cynonia.mobileapp.util.verticalslide.CustScrollView;
import com.cynonia.mobileapp.util.widget.NoScrollListView;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 描述：商品基本信息主要详情
 */
public class ProductDetailedFragment extends BaseFragment {


    @ViewInject(id = R.id.portfolio_purchase_layout)
    LinearLayout portfolio_purchase_layout;  //组合可购买的商品layout
    @ViewInject(id = R.id.portfolio_purchase_listview)
    NoScrollListView portfolio_purchase_listview;  //组合可购买的商品listview


    /**
     * Shows "请选择规格" when the first variant has specs, and is overwritten with "已选: ..." by the
     * loadShoppingCartData event handler.
     */
    @ViewInject(id = R.id.select_lable_txt)
    TextView select_lable_txt;


    @ViewInject(id = R.id.main_content_layout)
    LinearLayout main_content_layout;


    @ViewInject(click = "openRealShot", id = R.id.img_list_layout)
    LinearLayout img_list_layout;


    @ViewInject(id = R.id.comment_count)
    TextView comment_count;

    @ViewInject(id = R.id.ratingbar3)
    RatingBar ratingbar3;


    @ViewInject(id = R.id.pro_msg_layout)
    LinearLayout pro_msg_layout;


    @ViewInject(id = R.id.pro_msg_line_view)
    View pro_msg_line_view;


    @ViewInject(id = R.id.pro_lables_flow)
    FlowLayout pro_lables_flow;


    @ViewInject(id = R.id.content_scroll)
    ScrollView content_scroll;

    /**
     * Set only by initView and read by every loader and click handler; onDestroy resets it to
     * null, which is why openStoreInfoDetail checks it.
     */
    public GoodsDetailInfo product;


    @ViewInject(click = "openStoreInfoDetail", id = R.id.store_layout)
    LinearLayout store_layout;
    @ViewInject(id = R.id.store_main_layout)
    LinearLayout store_main_layout;
    @ViewInject(id = R.id.store_name_txt)
    TextView store_name_txt;
    @ViewInject(id = R.id.ratingbar2)
    RatingBar ratingbar2;
    @ViewInject(id = R.id.store_item_layout)
    LinearLayout store_item_layout;


    @ViewInject(id = R.id.store_img)
    ImageView store_img;


    /**
     * The click attribute names the handler by string, so renaming openProductSize means changing
     * this annotation and the two others that point at it.
     */
    @ViewInject(click = "openProductSize", id = R.id.pro_desc_txt)
    TextView pro_desc_txt;


    /**
     * Shown only when the first variant has spec descriptions; tapping it opens the cart dialog
     * through addChart.
     */
    @ViewInject(click = "addChart", id = R.id.select_size_layout)
    RelativeLayout select_size_layout;


    @ViewInject(id = R.id.select_size_line_view)
    View select_size_line_view;


    @ViewInject(click = "openEvaluationListView", id = R.id.evaluation_more_layout)
    LinearLayout evaluation_more_layout;

    @ViewInject(id = R.id.evaluation_list_view)
    NoScrollListView evaluation_list_view;


    @ViewInject(click = "openGroupGoods", id = R.id.group_product_btn)
    LinearLayout group_product_btn;

    @ViewInject(id = R.id.goods_group_cansave_txt)
    TextView goods_group_cansave_txt; //显示该组合共减多少

    @ViewInject(id = R.id.goods_group_adjoprice_txt)
    TextView goods_group_adjoprice_txt; //显示该组合需要付款的钱

    @ViewInject(id = R.id.goods_group_totle_price)
    TextView goods_group_totle_price;


    @ViewInject(click = "openProductSize", id = R.id.product_size_layout)
    LinearLayout product_size_layout;
    @ViewInject(click = "openProductSize", id = R.id.pro_desc_rlayout)
    RelativeLayout pro_desc_rlayout;


    @ViewInject(id = R.id.pic_one)
    ImageView pic_one;
    @ViewInject(id = R.id.pic_two)
    ImageView pic_two;
    @ViewInject(id = R.id.pic_three)
    ImageView pic_three;

    @ViewInject(id = R.id.lables_layout)
    LinearLayout lables_layout;  //所有标签

    @ViewInject(id = R.id.tags_layout)
    FlowLayout tags_layout;
    @ViewInject(id = R.id.tags_main_layout)
    LinearLayout tags_main_layout;


    @ViewInject(id = R.id.fl_news_center)
    RelativeLayout fl_news_center;
    /**
     * Filled by loadAdvertisementView with one slide per image URL; onDestroy detaches its
     * indicator and removes the slides before dropping the reference.
     */
    @ViewInject(id = R.id.slider)
    SliderLayout mDemoSlider;
    @ViewInject(id = R.id.custom_indicator2)
    PagerIndicator mPagerIndicator;


    @ViewInject(id = R.id.goods_number)
    TextView goods_number;

    @ViewInject(id = R.id.product_main_img)
    STGVImageView product_main_img;

    @ViewInject(id = R.id.product_guige_txt)
    TextView product_guige_txt;  //产品规格显示的文本

    @ViewInject(id = R.id.pro_title_icon)
    ImageView pro_title_icon;   //左上角显示产品类型的图标

    @ViewInject(id = R.id.pro_price_layout)
    LinearLayout pro_price_layout;

    @ViewInject(id = R.id.novip_price_txt)
    TextView novip_price_txt;

    @ViewInject(id = R.id.qiang_guan_icon_img)
    ImageView qiang_guan_icon_img;  //粿冠会员图标

    @ViewInject(id = R.id.pro_price_txt)
    TextView pro_price_txt;

    @ViewInject(id = R.id.pro_sale_price_txt)
    TextView pro_sale_price_txt; //限时抢购价格显示的地方

    @ViewInject(id = R.id.old_price_txt)
    TextView old_price_txt; //原价显示的地方

    @ViewInject(id = R.id.old_sale_price_txt)
    TextView old_sale_price_txt; //限时抢购原价显示的地方

    @ViewInject(id = R.id.pro_discount_txt)
    TextView pro_discount_txt; //折扣显示的地方

    @ViewInject(id = R.id.pro_sale_discount_txt)
    TextView pro_sale_discount_txt; //折扣显示的地方

    @ViewInject(id = R.id.custScrollView)
    CustScrollView custScrollView;

    @ViewInject(id = R.id.product_integral_layout)
    LinearLayout product_integral_layout;

    @ViewInject(id = R.id.pro_integral_txt)
    TextView pro_integral_txt;

    @ViewInject(id = R.id.old_integral_price_txt)
    TextView old_integral_price_txt;

    @ViewInject(id = R.id.pro_price_vip_icon)
    ImageView pro_price_vip_icon;  //会员价图标

    @ViewInject(id = R.id.non_vip_layout)
    LinearLayout non_vip_layout;

    @ViewInject(id = R.id.time_limit_sale_layout)
    LinearLayout time_limit_sale_layout; //限时抢购的显示模块

    /**
     * Countdown for a flash-sale product, started by loadView with the seconds left until the end
     * time and stopped in onDestroy.
     */
    @ViewInject(id = R.id.time_lable_txt)
    CountdownView time_lable_txt;  //限时抢购布局中的剩余时间显示控件

    @ViewInject(id = R.id.puton_price_layout)
    LinearLayout puton_price_layout;

    @ViewInject(id = R.id.sale_puton_price_layout)
    LinearLayout sale_puton_price_layout;

    @ViewInject(id = R.id.evaluation_layout)
    LinearLayout evaluation_layout;

    @ViewInject(id = R.id.sale_stock_jinzhan_txt)
    TextView sale_stock_jinzhan_txt;

    @ViewInject(id = R.id.pro_msg_txt)
    TextView pro_msg_txt;

    @ViewInject(id = R.id.stock_jinzhan_txt)
    TextView stock_jinzhan_txt;

    @ViewInject(id = R.id.left_icon_img)
    ImageView left_icon_img;  //自己发售 品牌号

    @ViewInject(id = R.id.comm_rensu)
    TextView comm_rensu;

    @ViewInject(id = R.id.youhui_order_layout)
    LinearLayout youhui_order_layout;

    @ViewInject(id = R.id.evaluation_list_layout)
    LinearLayout evaluation_list_layout;

    @ViewInject(id = R.id.yishou_layout)
    LinearLayout yishou_layout;

    /**
     * Made visible by loadData when the store value parses to zero.
     */
    @ViewInject(id = R.id.iv_picked_up_img)
    ImageView iv_picked_up_img;  //有画此图片表示没货

    @ViewInject(id = R.id.yihou_text)
    TextView yihou_text;

    @ViewInject(id = R.id.xiangou_text)
    TextView xiangou_text;


    //限时抢购动画倒计时
    @ViewInject(id = R.id.trailer_sale_layout)
    LinearLayout trailer_sale_layout;
    @ViewInject(id = R.id.trailer_time_lable_txt)
    CountdownView trailer_time_lable_txt;


    @ViewInject(id = R.id.shanping_lable_txt)
    TextView shanping_lable_txt;
    @ViewInject(id = R.id.ordercx_lable_txt)
    TextView ordercx_lable_txt;
    @ViewInject(id = R.id.shanping_chuxiao_layout)
    LinearLayout shanping_chuxiao_layout;
    @ViewInject(id = R.id.order_chuxiao_layout)
    LinearLayout order_chuxiao_layout;

    @ViewInject(id = R.id.chuxiao_one_layout)
    LinearLayout chuxiao_one_layout;
    @ViewInject(id = R.id.chuxiao_one_txt)
    TextView chuxiao_one_txt;
    @ViewInject(id = R.id.chuxiao_tow_layout)
    LinearLayout chuxiao_tow_layout;
    @ViewInject(id = R.id.youhui_zhuhe_layout)
    LinearLayout youhui_zhuhe_layout;


    /**
     * Updated by the loadShoppingCartData event and by loadCommoditySpecifications when the
     * product has no specs.
     */
    private String pid;  //当前选中的商品的pid
    /**
     * Starts as the goods id from loadData and is replaced by the selected variant's goods id;
     * openEvaluationListView and addChart send this value.
     */
    private String goodsid;
    private String seckill_id;
    private String adjunct;
    private String currSpecstr;
    private String shareurl;
    /**
     * Switched to "seckill" by loadView for a flash-sale product and otherwise stays "goods".
     */
    private String carttype = "goods";//当前商品的加车类型


    /**
     * screenW is used by initView as the slider height, so the image area is a square as wide as
     * the screen.
     */
    private int screenW, screenH;


    private List<ImageView> imgviewlist = new ArrayList<ImageView>();
    private List<CombinationPro> cblist = new ArrayList<CombinationPro>(); //该商品的组合商品

    /**
     * Collects each slide's image view so clearImgMemory can recycle their bitmaps.
     */
    private List<STGVImageView> imagelist = new ArrayList<STGVImageView>();
    private ArrayList<AdInfo> mAdInfoList = new ArrayList<AdInfo>();
    /**
     * Built in step with the slides so that a slide's one-based position matches its place in the
     * gallery opened from it.
     */
    private List<GalleryImage> glist = new ArrayList<GalleryImage>();

    private CombinationProductAdapter cmAdapter;
    /**
     * Replaced by the number carried in the loadShoppingCartData event, then passed to the cart
     * dialog by addChart.
     */
    private String currNumber = "1";  //当前的购买数量
    private int loadsize = 0;  //评论的加载条数
    /**
     * Message code that mHandler turns into a gallery launch.
     */
    private static final int AD_ONCLICK = 0x44;

    /**
     * Injection and EventBus registration both happen here, so initView and the event handlers
     * work only after this method has run.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.product_detailed_fragment1, null);
        // Binds every @ViewInject field and its click method to the inflated layout; until then
        // all of those fields are null.
        FinalActivity.initInjectedView(this, rootView);
        // 注册usereventbus
        EventBus.getDefault().register(this);
        screenW = myapp.getScreenWidth();
        screenH = myapp.getScreenHeight();
        return rootView;
    }

    /**
     * Releases the adapter images, the slider, the countdowns and the lists. After this runs those
     * fields are null, so no loader or click handler that touches them may run later.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        product = null;

        if (cmAdapter != null) {
            cmAdapter.clearImgMemory();
        }
        // clearImgMemory has to run before imgviewlist and imagelist are set to null; its null
        // checks would otherwise skip both lists and leave their bitmaps unrecycled.
        this.clearImgMemory();
        mAdInfoList.clear();
        mAdInfoList = null;
        // The custom indicator is detached before the slides are removed, and both happen before
        // the reference is dropped.
        mDemoSlider.setCustomIndicator(null);
        mDemoSlider.removeAllSliders();
        mDemoSlider = null;

        mPagerIndicator.removeAllViews();
        mPagerIndicator = null;
        glist.clear();
        glist = null;
        cblist.clear();
        cblist = null;
        imgviewlist.clear();
        imgviewlist = null;
        imagelist.clear();
        imagelist = null;

        // Both countdown views are stopped before being released so they do not keep ticking
        // against a destroyed view.
        time_lable_txt.clearAnimation();
        time_lable_txt.stop();
        time_lable_txt = null;
        trailer_time_lable_txt.clearAnimation();
        trailer_time_lable_txt.stop();
        trailer_time_lable_txt = null;
        pro_lables_flow.removeAllViews();
        pro_lables_flow = null;

        // 注销eventbus usereventbus
        EventBus.getDefault().unregister(this);
        System.gc();
    }

    @Override
    public String getFragmentName() {
        return "ProductDetailedFragment";
    }

    /**
     * msg.obj must print as an integer (a zero-based slide position). It is shifted by one to
     * match the one-based index the slider click listener sends: an obj of "0" opens the gallery
     * at index 1. A non-numeric obj throws NumberFormatException.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case AD_ONCLICK:
                    int ii = Integer.parseInt(msg.obj.toString());
                    ii = ii + 1;
                    openImageGalleryView(ii, glist);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs on the main thread for every ProductDetailedImageClickEvent posted on the default bus,
     * but only the loadShoppingCartData tag is acted on. The handler copies the chosen variant's
     * number, goods id and product id into the fields the cart and evaluation launchers read.
     * Unlike the loaders it has no try/catch, so a non-numeric price string throws out of the
     * handler.
     */
    public void onEventMainThread(Event.ProductDetailedImageClickEvent event) {
        if (event.getTag().equals("loadShoppingCartData")) {
            currNumber = event.getNumber();
            Product pro = event.getProduct();
            goodsid = pro.getGoods_id() + "";
            pid = pro.getProduct_id();
            DecimalFormat df = new DecimalFormat("0.00");
            pro_price_txt.setText("￥" + df.format(Double.valueOf(pro.getPrice())));
            old_price_txt.setText("￥" + df.format(Double.valueOf(pro.getMktprice())));
            old_price_txt.getPaint().setFlags(old_price_txt.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // Discount is price divided by market price times ten, shown with two decimals: a
            // price of 80 with a market price of 100 gives "8.00折". A market price of 0 gives
            // infinity, which DecimalFormat prints as the infinity sign.
            pro_discount_txt.setText(df.format(Double.valueOf(pro.getPrice()) / Double.valueOf(pro.getMktprice()) * 10) + "折");
            // The label pairs each spec the variant has chosen with the product's spec
            // definitions. A variant with Color value id 3 and Size value id 7 yields "Color:Red,
            // Size:M" when those options match. An empty spec_desc list leaves just "已选: ".
            List<SpecInfo> speclist = product.getSpec();
            List<SpecDesc> specdescs = pro.getSpec_desc();
            StringBuffer sbf = new StringBuffer();
            for (int k = 0; k < specdescs.size(); k++) {
                SpecDesc pdesc = specdescs.get(k);
                String prospecid = pdesc.getSpec_id() + "";
                String proviewid = pdesc.getPrivate_spec_value_id();
                for (int i = 0; i < speclist.size(); i++) {
                    SpecInfo spec = speclist.get(i);
                    String name = spec.getSpec_name();
                    String spec_id = spec.getSpec_id();
                    String spec_type = spec.getSpec_type();
                    List<Option> option = spec.getOption();
                    boolean b = false;
                    for (int j = 0; j < option.size(); j++) {
                        Option opt = option.get(j);
                        String private_spec_value_id = opt.getPrivate_spec_value_id();
                        String spec_value = opt.getSpec_value();
                        String spec_value_id = opt.getSpec_value_id();
                        String spec_image = opt.getSpec_image();
                        // The spec id and private value id must both match. Only the matching spec
                        // contributes, and the break leaves the option loop once the value is
                        // found.
                        if (spec_id.equals(prospecid) && private_spec_value_id.equals(proviewid)) {
                            // The buffer is empty only for the first pair, which keeps a leading
                            // separator off the label.
                            if (sbf.toString().equals("")) {
                                sbf.append(name + ":" + spec_value);
                            } else {
                                sbf.append(", " + name + ":" + spec_value);
                            }
                            break;
                        }
                        if (b) {
                            break;
                        }
                    }
                }
            }
            select_lable_txt.setText("已选: " + sbf.toString());
        }
    }

    /**
     * Only the openEvaluationDetail tag is handled; events with other tags are ignored.
     */
    public void onEventMainThread(Event.ProductEvaluationEvent event) {
        if (event.getTag().equals("openEvaluationDetail")) {
            openEvaluationDetail(event.getItem());
        }
    }

    public void openEvaluationDetail(evaluationObj item) {
    }

    /**
     * Entry point after onCreateView. The cast assumes fl_news_center sits in a LinearLayout; a
     * failure there is caught and skips both loaders. loadData catches its own exceptions, so a
     * failure inside it does not stop the slider from being built.
     */
    public void initView(GoodsDetailInfo products) {
        try {
            product = products;
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) fl_news_center.getLayoutParams(); // 取控件当前的布局参数
            linearParams.height = screenW;// 高度设为屏幕宽度
            fl_news_center.setLayoutParams(linearParams);// 使设置好的布局参数应用到控件
            loadData();
            loadAdvertisementView(product.getImages());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The first block sets a base visibility state so every call starts from the same layout. The
     * tag then chooses one of five displays: newpro, killpro, downpro, vipproduct, or the ordinary
     * case. Any parse failure jumps to the catch and leaves the views set so far as they are.
     */
    private void loadView(ProductPriceMaping pmaping) {
        try {
            DecimalFormat df = new DecimalFormat("0.00");
            pro_title_icon.setVisibility(View.VISIBLE);
            time_limit_sale_layout.setVisibility(View.GONE);  //限时抢购
            pro_msg_txt.setVisibility(View.VISIBLE);
            evaluation_layout.setVisibility(View.GONE);
            puton_price_layout.setVisibility(View.VISIBLE);
            sale_puton_price_layout.setVisibility(View.GONE);
            yishou_layout.setVisibility(View.GONE);
            String currprice;
            if (pmaping.getTag().equals("newpro")) {
                left_icon_img.setVisibility(View.VISIBLE);
                pro_msg_txt.setVisibility(View.VISIBLE);
                evaluation_layout.setVisibility(View.GONE);
                left_icon_img.setImageResource(R.drawable.new_product_top_icon);
                pro_price_txt.setText("￥" + df.format(Double.valueOf(pmaping.getPrice())));
                currprice = pmaping.getPrice();
                // A VIP level price counts only when it is non-null, non-empty and not "0". In
                // that case it fills non_vip_layout and the message text gives way to
                // evaluation_layout; the same test repeats in each branch.
                if (pmaping.getViplvprice() != null && !pmaping.getViplvprice().equals("") && !pmaping.getViplvprice().equals("0")) {  //新品会员价
                    pro_msg_txt.setVisibility(View.GONE);
                    evaluation_layout.setVisibility(View.VISIBLE);
                    non_vip_layout.setVisibility(View.VISIBLE);
                    novip_price_txt.setText("￥" + df.format(Double.valueOf(pmaping.getViplvprice())));
                    currprice = pmaping.getPrice();
                } else {  //新品普价
                    non_vip_layout.setVisibility(View.GONE);
                }
            } else if (pmaping.getTag().equals("killpro")) {  //限时抢购商品的显示
                pro_title_icon.setVisibility(View.GONE);
                time_limit_sale_layout.setVisibility(View.VISIBLE);   //限时抢购
                pro_msg_txt.setVisibility(View.GONE);
                evaluation_layout.setVisibility(View.VISIBLE);

                // The end time must be in yyyy-MM-dd HH:mm:ss form. The countdown starts from the
                // seconds between now and that time, as returned by getIntervalSeconds.
                SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date newdate = d.parse(pmaping.getEndtime());

                long seconds = getIntervalSeconds(new Date(), newdate);
                time_lable_txt.start(seconds);


                non_vip_layout.setVisibility(View.GONE);
                puton_price_layout.setVisibility(View.GONE);
                sale_puton_price_layout.setVisibility(View.VISIBLE);
                yishou_layout.setVisibility(View.VISIBLE);

                pro_sale_price_txt.setText("￥" + df.format(Double.valueOf(pmaping.getPrice())));
                yihou_text.setText("已售" + pmaping.getSalePlayCount() + "件");
                // The per-person limit is hidden when the sold count is the string "0"; otherwise
                // the limit is shown.
                if (pmaping.getSalePlayCount().equals("0")) {
                    xiangou_text.setVisibility(View.GONE);
                } else {
                    xiangou_text.setText("每人限购" + pmaping.getSalePurchase() + "件");
                }


                old_sale_price_txt.getPaint().setFlags(old_sale_price_txt.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                // Both prices are compared after formatting, so "99.9" and "99.90" count as equal
                // and the sale discount and old price are hidden.
                if (df.format(Double.valueOf(pmaping.getPrice())).equals(df.format(Double.valueOf(pmaping.getOldprice())))) {
                    pro_sale_discount_txt.setVisibility(View.GONE);
                    old_sale_price_txt.setVisibility(View.GONE);
                } else {
                    pro_sale_discount_txt.setVisibility(View.VISIBLE);
                    old_sale_price_txt.setVisibility(View.VISIBLE);
                    pro_sale_discount_txt.setText(pmaping.getDiscount());

                    old_sale_price_txt.setText("￥" + df.format(Double.valueOf(pmaping.getOldprice())));
                }

                // Integer.valueOf needs a whole-number stock string; "0" hides the sale progress
                // text.
                if (Integer.valueOf(pmaping.getStock()) == 0) {  //价格进展没货了
                    pro_msg_txt.setVisibility(View.GONE);
                    evaluation_layout.setVisibility(View.VISIBLE);
                    sale_stock_jinzhan_txt.setVisibility(View.GONE);
                }
                carttype = "seckill";
                currprice = pmaping.getPrice();
            } else if (pmaping.getTag().equals("downpro")) {    //降价商品
                pro_price_txt.setText("￥" + df.format(Double.valueOf(pmaping.getPrice())));
                pro_title_icon.setVisibility(View.VISIBLE);
                pro_title_icon.setImageResource(R.drawable.product_list_item_left_zhijian);
                currprice = pmaping.getPrice();
                left_icon_img.setVisibility(View.VISIBLE);
                left_icon_img.setImageResource(R.drawable.product_list_item_left_zhijian);
                if (pmaping.getViplvprice() != null && !pmaping.getViplvprice().equals("") && !pmaping.getViplvprice().equals("0")) {  //降价商品的vip价格
                    pro_msg_txt.setVisibility(View.GONE);
                    evaluation_layout.setVisibility(View.VISIBLE);
                    non_vip_layout.setVisibility(View.VISIBLE);
                    novip_price_txt.setText("￥" + df.format(Double.valueOf(pmaping.getViplvprice())));
                    currprice = pmaping.getPrice();
                } else {  //降价商品普价
                    non_vip_layout.setVisibility(View.GONE);
                }
            } else if (pmaping.getTag().equals("vipproduct")) {        //会员商品
                left_icon_img.setVisibility(View.VISIBLE);
                left_icon_img.setImageResource(R.drawable.pro_vip_icon);
                pro_title_icon.setVisibility(View.GONE);
                pro_price_txt.setText("￥" + df.format(Double.valueOf(pmaping.getPrice())));
                currprice = pmaping.getPrice();
                if (pmaping.getViplvprice() != null && !pmaping.getViplvprice().equals("") && !pmaping.getViplvprice().equals("0")) {  //会员商品的vip价格
                    pro_msg_txt.setVisibility(View.GONE);
                    evaluation_layout.setVisibility(View.VISIBLE);
                    non_vip_layout.setVisibility(View.VISIBLE);
                    novip_price_txt.setText("￥" + df.format(Double.valueOf(pmaping.getViplvprice())));
                    currprice = pmaping.getPrice();
                } else {           //会员商品普价
                    non_vip_layout.setVisibility(View.GONE);
                }
            } else {                  //普通商品
                pro_title_icon.setVisibility(View.GONE);
                pro_price_txt.setText("￥" + df.format(Double.valueOf(pmaping.getPrice())));
                currprice = pmaping.getPrice();
                if (pmaping.getViplvprice() != null && !pmaping.getViplvprice().equals("") && !pmaping.getViplvprice().equals("0")) {  //普通商品的vip价格
                    pro_msg_txt.setVisibility(View.GONE);
                    evaluation_layout.setVisibility(View.VISIBLE);
                    non_vip_layout.setVisibility(View.VISIBLE);
                    novip_price_txt.setText("￥" + df.format(Double.valueOf(pmaping.getViplvprice())));
                } else {                  //普通商品普价
                    non_vip_layout.setVisibility(View.GONE);
                }
            }
            // This stock check runs for every tag, including killpro, and hides the ordinary
            // progress text when stock is zero.
            if (Integer.valueOf(pmaping.getStock()) == 0) {  //普通商品没货处理
                pro_msg_txt.setVisibility(View.GONE);
                evaluation_layout.setVisibility(View.VISIBLE);
                stock_jinzhan_txt.setVisibility(View.GONE);
            }
            product_guige_txt.setText(pmaping.getPname());
            // This compares the raw strings, so "99.9" and "99.90" count as different here and the
            // old price and discount stay visible.
            if (currprice.equals(pmaping.getOldprice())) { //现价跟原价一致时隐藏原价和折扣
                old_price_txt.setVisibility(View.GONE);
                pro_discount_txt.setVisibility(View.GONE);
            } else {
                old_price_txt.setText("￥" + df.format(Double.valueOf(pmaping.getOldprice())));
                old_price_txt.getPaint().setFlags(old_price_txt.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                pro_discount_txt.setText(pmaping.getDiscount());
            }
            // The first tag named "独家发售" prefixes the title with a coloured "[独家]" marker; the
            // break means later tags are not examined. With no tags, the whole tag area is hidden.
            if (pmaping.getProducttagtype() != null && pmaping.getProducttagtype().size() > 0) {  //独家发售的商品在名称前加标记
                LayoutInflater systemService = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                for (int i = 0; i < pmaping.getProducttagtype().size(); i++) {
                    ProductTag ptag = pmaping.getProducttagtype().get(i);
                    if (ptag.getProducttagname().equals("独家发售")) {
                        product_guige_txt.setText(Html.fromHtml("<font color='#c69a62' size='14xp'>[独家]</font><font color='#444444' size='14xp'>  " + pmaping.getPname() + "</font>"));
                        break;
                    }
                }
            } else {  //标签为空处理
                tags_main_layout.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills the base price, stock, name, monthly sales, old price and discount, then wires the
     * promotion tabs. After that it calls the store, spec and comment loaders in that order. A
     * single try covers all of it, so a non-numeric price or store value also skips the three
     * loaders.
     */
    public void loadData() {
        try {
            goodsid = product.getGoods_id();
            DecimalFormat df = new DecimalFormat("0.00");
            pro_price_txt.setText("￥" + df.format(Double.valueOf(product.getPrice())));  //普通价格
            product.getPrice();   //普通价格
            // The store value is parsed as a double, so "0" and "0.00" both count as out of stock.
            if (Double.valueOf(product.getStore()) == 0) {  //该商品没有货
                iv_picked_up_img.setVisibility(View.VISIBLE);
                pro_msg_txt.setVisibility(View.GONE);
                evaluation_layout.setVisibility(View.VISIBLE);
                stock_jinzhan_txt.setVisibility(View.GONE);
            }
            product_guige_txt.setText(product.getName());  //商品名称
            yishou_layout.setVisibility(View.VISIBLE);
            yihou_text.setText("月销量: " + product.getBuy_m_count() + "件");  //月销量
            pro_desc_rlayout.setVisibility(View.GONE); //该控件暂时隐藏
            old_price_txt.setText("￥" + df.format(Double.valueOf(product.getMktprice())));  //设置原价
            old_price_txt.getPaint().setFlags(old_price_txt.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // Same ratio as the event handler: price 45 over market price 50 gives "9.00折".
            pro_discount_txt.setText(df.format(Double.valueOf(product.getPrice()) / Double.valueOf(product.getMktprice()) * 10) + "折"); //设置折扣

            // The two labels act as tabs. The tapped label takes the mainC colour and shows its
            // own layout; the other takes mainTC and hides its layout.
            shanping_lable_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shanping_lable_txt.setTextColor(getResources().getColor(R.color.mainC));
                    ordercx_lable_txt.setTextColor(getResources().getColor(R.color.mainTC));
                    shanping_chuxiao_layout.setVisibility(View.VISIBLE);
                    order_chuxiao_layout.setVisibility(View.GONE);
                }
            });
            ordercx_lable_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shanping_lable_txt.setTextColor(getResources().getColor(R.color.mainTC));
                    ordercx_lable_txt.setTextColor(getResources().getColor(R.color.mainC));
                    shanping_chuxiao_layout.setVisibility(View.GONE);
                    order_chuxiao_layout.setVisibility(View.VISIBLE);
                }
            });
            lables_layout.setVisibility(View.GONE);  //已售， 促销，优惠券 标签设置
            // loadCommoditySpecifications may post the default-load event, so it runs after the
            // price and name views are set.
            loadStroeLyout(); //初始化商品店铺品控
            loadCommoditySpecifications(); //加载该商品规格集合
            loadProductCommentList();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Adds to mAdInfoList, glist and the slider without clearing them. Each URL gets a slide whose
     * click opens the gallery at its one-based position: the third image opens index 3. A null
     * list produces one blank slide and one empty GalleryImage; an empty list produces no slides.
     */
    public void loadAdvertisementView(final List<String> dlist) {
        try {

            // Alpha 10 out of 255 leaves the indicator background almost transparent.
            mPagerIndicator.getBackground().setAlpha(10);

            if (dlist != null) {
                for (int i = 0; i < dlist.size(); i++) {
                    String imgurl = dlist.get(i);
                    String title = "";
                    AdInfo mAdInfo = new AdInfo();
                    mAdInfo.setAdvImg(imgurl);
                    mAdInfo.setAdvUrl(imgurl);
                    mAdInfo.setAdvDesc(title);
                    mAdInfoList.add(mAdInfo);

                    GalleryImage  gimage2 = new GalleryImage();
                    gimage2.setUrl(imgurl);
                    glist.add(gimage2);

                    // Copied into a final local so the click listener keeps this slide's position
                    // rather than the loop counter.
                    final int ii = i + 1;
                    TextSliderView textSliderView = new TextSliderView(getActivity());
                    textSliderView

                            .image(imgurl)
                            .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {

                                @Override
                                public void onSliderClick(BaseSliderView slider) {
                                    openImageGalleryView(ii, glist);
                                }
                            });

                    textSliderView.getBundle().putString("url", imgurl);
                    textSliderView.getBundle().putString("name", title);
                    STGVImageView imgview2 = textSliderView.getSTGVImage();
                    imagelist.add(imgview2);
                    mDemoSlider.addSlider(textSliderView);
                }
            } else {
                GalleryImage gimage2 = new GalleryImage();
                glist.add(gimage2);
                TextSliderView textSliderView = new TextSliderView(getActivity());
                textSliderView.getBundle().putString("url", "");
                textSliderView.getBundle().putString("name", "");
                STGVImageView imgview2 = textSliderView.getSTGVImage();
                imagelist.add(imgview2);
                mDemoSlider.addSlider(textSliderView);
            }

            mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Default);

            mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            mDemoSlider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Visible);

            // The custom indicator is attached after the preset settings.
            mDemoSlider.setCustomIndicator(mPagerIndicator);


            mDemoSlider.startAutoCycle(10000, 500, false);
            mDemoSlider.stopAutoCycle();

            mDemoSlider.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * The top rating and count always come from the product. The list is built only when
     * comments_count is not the string "0"; a null count or a non-numeric average point throws and
     * is caught, leaving the list hidden.
     */
    public void loadProductCommentList() {
        try {
            main_content_layout.setVisibility(View.VISIBLE);
            String count = product.getComments_count();
            String avgscore = product.getAvg_point();
            evaluation_list_layout.setVisibility(View.GONE);
            ratingbar2.setRating(Float.valueOf(avgscore));
            comm_rensu.setText(count + "人评论");
            if (!count.equals("0")) {
                evaluation_list_layout.setVisibility(View.VISIBLE);
                DiscussInfo dinfo = product.getDiscuss_info();
                List<DiscussInfoData> datas = dinfo.getData();

                // The header count is taken from the discussion info's total, while the summary
                // line above uses comments_count.
                comment_count.setText(dinfo.getTotal() + "人评论");
                ratingbar3.setRating(Float.valueOf(avgscore));
                List<evaluationObj> dlist = new ArrayList<evaluationObj>();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                for (int i = 0; i < datas.size(); i++) {
                    DiscussInfoData comment = datas.get(i);
                    evaluationObj item = new evaluationObj();
                    // Comment time is read as seconds and multiplied by 1000 to get the
                    // milliseconds Date expects; a value with a fraction makes Long.valueOf throw.
                    item.setDateTime(sdf.format(new Date(Long.valueOf(comment.getTime()) * 1000)));
                    item.setEvaContent(comment.getComment());
                    item.setEvaTitel("");
                    item.setGrade(Float.valueOf(comment.getGoods_point()));
                    item.setIsBest("false");
                    // Fields the server data does not supply are filled with fixed values: best
                    // flag "false", member level "1", and empty title, attribute and image.
                    item.setMember_lv("1");
                    item.setUserAttribute("");
                    item.setUserimg("");
                    item.setUsername(comment.getAuthor());
                    item.setHuifuitem(comment.getItems());
                    dlist.add(item);
                }
                EvaluationAdapter myAdapter = new EvaluationAdapter(dlist, getActivity(), myapp);
                evaluation_list_view.setAdapter(myAdapter);
            } else {
                evaluation_list_layout.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Appends one row per store score to store_item_layout, so a second call adds the rows again.
     * A null store_info list throws and is caught after the store name has been set.
     */
    public void loadStroeLyout() {
        try {
            store_name_txt.setText(product.getStore_name());
            List<StoreInfos> storeinfos = product.getStore_info();
            for (int i = 0; i < storeinfos.size(); i++) {
                StoreInfos sinfo = storeinfos.get(i);
                View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.store_item_layout, null);
                TextView store_m_txt = (TextView) convertView.findViewById(R.id.store_m_txt);
                TextView view = (TextView) convertView.findViewById(R.id.store_l_txt);
                TextView store_v_txt = (TextView) convertView.findViewById(R.id.store_v_txt);
                store_m_txt.setText(sinfo.getName() + ": " + sinfo.getAvg_point());
                // Every minus sign is removed, so "-12.5" shows as "12.5%".
                String avgpercent = sinfo.getAvg_percent().replace("-", "");
                store_v_txt.setText(avgpercent + "%");

                // Each row gets weight 1.0 on a 256-pixel base width, so the rows share the line's
                // spare width equally.
                LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(256, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                store_item_layout.addView(convertView, lparams);
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Only the first variant is inspected. When it has spec descriptions, the user is asked to
     * choose. Otherwise it is the product's only variant, so its ids become current and a
     * productDetailedFragmentDufLoad event is posted with selection index 0. This fragment's own
     * handler ignores that tag. An empty variant list throws IndexOutOfBoundsException and is
     * caught, leaving both paths undone.
     */
    public void loadCommoditySpecifications() {
        int selectindex = 0;
        try {
            Product product2 = product.getProduct().get(0);
            List<SpecDesc> speclist = product2.getSpec_desc();
            if (speclist != null && speclist.size() > 0) {
                select_lable_txt.setText("请选择规格");
                select_size_layout.setVisibility(View.VISIBLE);
            } else {
                pid = product2.getProduct_id();
                goodsid = product2.getGoods_id() + "";
                select_size_layout.setVisibility(View.GONE);
                Event.ProductDetailedImageClickEvent event = new Event.ProductDetailedImageClickEvent();
                event.setTag("productDetailedFragmentDufLoad");
                event.setCurrPid(pid);
                event.setGoodsid(goodsid);
                event.setCurrSpecstr(currSpecstr);
                event.setSelectindex(selectindex);
                EventBus.getDefault().post(event);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Universal Image Loader fetches the image asynchronously into v, using the options field.
     */
    public void setMomentsImage(ImageView v, String url) {
        ImageLoader.getInstance().displayImage(url, v, options);
    }


    public void loadProductDetailed(ProductInfo pr) {
        Intent intent = new Intent(getActivity(), ProductDetailedActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtra("product", pr);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Callers pass a one-based index. The cast compiles for any List but works at runtime only if
     * the list and its GalleryImage elements are serializable; glist is an ArrayList.
     */
    public void openImageGalleryView(int index, List<GalleryImage> imglist) {
        Intent intent = new Intent(getActivity(), ProductImageGalleryActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtra("index", index);
        intent.putExtra("imglist", (Serializable) imglist);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    /**
     * Sends the current goodsid, which may be a selected variant's id, plus the first image only
     * when the image list is non-empty.
     */
    public void openEvaluationListView(View v) {
        List<String> images = product.getImages();
        Intent intent = new Intent(getActivity(), EvaluationListActivity.class);
        intent.putExtra("goodsid", goodsid);
        intent.putExtra("pname", product.getName());
        if (images != null && images.size() > 0) {
            intent.putExtra("pimg", images.get(0));
        }
        intent.putExtra("shareurl", shareurl);
        startActivity(intent);
    }

    /**
     * overridePendingTransition must follow startActivity directly for the slide-up animation to
     * apply to this launch.
     */
    public void addChart(View v) {
        Intent intent = new Intent(getActivity(), ShoppingCartDialog.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("product", product);
        bundle.putString("goodsid", goodsid);
        bundle.putString("productid", "");
        bundle.putString("tag", "btnclick");

        bundle.putString("currNumber", currNumber);
        intent.putExtras(bundle);

        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }


    /**
     * Posted for other subscribers; this fragment's own handler ignores the
     * openProductGruopAddChart tag.
     */
    public void openGroupGoods(View v) {
        Event.ProductDetailedImageClickEvent event = new Event.ProductDetailedImageClickEvent();
        event.setTag("openProductGruopAddChart");
        EventBus.getDefault().post(event);
    }

    /**
     * The null check covers calls before initView or after onDestroy, when product is null.
     */
    public void openStoreInfoDetail(View v) {
        if (product != null) {
            Intent intent = new Intent(getActivity(), SaSaStoreInfoMainActivity.class);
            intent.putExtra("storeid", product.getStore_id() + "");
            startActivity(intent);
        }
    }

    /**
     * Bound to three views (pro_desc_txt, product_size_layout and pro_desc_rlayout), all of which
     * open the tab screen with the whole product.
     */
    public void openProductSize(View v) {
        Intent intent = new Intent(getActivity(), ProductDetailedTabActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtra("product", product);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    /**
     * Adds one clickable chip per label to pro_lables_flow without removing earlier chips; a null
     * or empty list adds nothing. Padding values are pixels, and each chip runs a keyword search
     * for its own label.
     */
    public void loadProductLablesLayoutView(List<String> lableList) {
        try {
            if (lableList != null && lableList.size() > 0) {
                for (int i = 0; i < lableList.size(); i++) {
                    final String lable = lableList.get(i);
                    TextView textview = new TextView(getActivity());
                    RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    textview.setLayoutParams(lp1);
                    textview.setClickable(true);
                    textview.setText(lable);
                    textview.setPadding(20, 12, 20, 12);
                    textview.setTextColor(Color.parseColor("#c69a62"));
                    textview.setTextSize(12);
                    textview.setBackgroundResource(R.drawable.lable_tags_bg);
                    textview.setGravity(Gravity.CENTER);
                    pro_lables_flow.addView(textview);
                    textview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openProductListView(lable);
                        }
                    });
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the product list as a search, with the label as the key and tag "like".
     */
    public void openProductListView(String key) {
        Intent intent = new Intent(getActivity(), ProductListActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtra("tag", "like");
        intent.putExtra("key", key);
        intent.putExtra("loadtype", "search");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Recycles the bitmap behind every image view in both lists, clears the image and drops the
     * drawable's callback so it no longer refers to the view. Null entries in imagelist are
     * skipped. Once onDestroy has nulled the lists, a later call does nothing.
     */
    public void clearImgMemory() {
        if (imgviewlist != null) {
            for (ImageView imageView : imgviewlist) {
                Drawable d = imageView.getDrawable();
                if (d != null && d instanceof BitmapDrawable) {
                    Bitmap bmp = ((BitmapDrawable) d).getBitmap();
                    if (bmp != null) {
                        bmp.recycle();
                    }
                }
                imageView.setImageBitmap(null);
                if (d != null) {
                    d.setCallback(null);
                }
            }
        }
        if (imagelist != null) {
            for (STGVImageView imageView : imagelist) {
                if (imageView != null) {
                    Drawable d = imageView.getDrawable();
                    if (d != null && d instanceof BitmapDrawable) {
                        Bitmap bmp = ((BitmapDrawable) d).getBitmap();
                        bmp.recycle();
                    }
                    imageView.setImageBitmap(null);
                    if (d != null) {
                        d.setCallback(null);
                    }
                }
            }
        }
    }

}
