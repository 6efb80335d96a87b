/*
 * Builds the views for configurable "cards" on a discover screen and sends taps on them to other
 * screens. Each builder inflates a layout, fills it from the card's CardDetail list, loads images
 * through Universal Image Loader and wires click handlers. Most handlers go through
 * openNewActivity or clickJump, which pick a target Activity or an EventBus event from the
 * detail's forward type and type strings. One lazily created instance keeps the context, banner,
 * slider, indicator, ad list and slider image views between calls. The handler,
 * getNewAdvertisementView and clearImgMemory read that state, so the banner and slider builders
 * have to run before them.
 */
package com.cynonia.mobileapp.util.dynamicLayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.events.SaSaEventsActivity;
import com.cynonia.mobileapp.product.GoodsDetail;
import com.cynonia.mobileapp.product.ImageTextDetailedActivity;
import com.cynonia.mobileapp.product.ProductListActivity;
import com.cynonia.mobileapp.product.TagRelationActivity;
import com.cynonia.mobileapp.pullToRefreshList.MyFadeInBitmapDisplayer;
import com.cynonia.mobileapp.pullToRefreshList.STGVImageView;
import com.cynonia.mobileapp.shopingcart.SaSaShopingCartActivity;
import com.cynonia.mobileapp.user.UserInfoMainActivity;
import com.cynonia.mobileapp.util.Indicators.PagerIndicator;
import com.cynonia.mobileapp.util.adapter.CardTopAdapter;
import com.cynonia.mobileapp.util.adapter.CardTwoAdapter;
import com.cynonia.mobileapp.util.bannerView.AdBannerView;
import com.cynonia.mobileapp.util.dataobject.AdInfo;
import com.cynonia.mobileapp.util.dataobject.Card;
import com.cynonia.mobileapp.util.dataobject.CardDetail;
import com.cynonia.mobileapp.util.dataobject.CardListImg;
import com.cynonia.mobileapp.util.dataobject.GoodsInfo;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.html.HtmlWebViewActivity;
import com.cynonia.mobileapp.util.storage.MyApp;
import com.cynonia.mobileapp.util.store.SaSaStoreInfoMainActivity;
import com.cynonia.mobileapp.util.textslider.BaseSliderView;
import com.cynonia.mobileapp.util.textslider.SliderLayout;
import com.cynonia.mobileapp.util.textslider.TextSliderView;
import com.cynonia.mobileapp.util.widget.NoScrollGridView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Reached through getInstance, so every caller shares the fields below. Each builder call replaces
 * the context, banner or slider those fields held from an earlier call.
 */
public class DiscoverAddView {
    private Context mContext;
    /**
     * The only instance, created on the first getInstance call and kept for the life of the class.
     */
    private static DiscoverAddView mInstance = null;
    private SliderLayout  mDemoSlider;
    private PagerIndicator mPagerIndicator;
    private AdBannerView mAdBannerView;
    /**
     * One listener is shared by every loadImage call, so the fade-in record it keeps covers images
     * from all cards.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * Image views of the slider slides, collected so clearImgMemory can release their bitmaps.
     * clearImgMemory sets the field to null, and both slider builders create a new list when they
     * find null.
     */
    private List<STGVImageView> imagelist=new ArrayList<STGVImageView>();
    /**
     * Rebuilt by each addBannerView call, in the same order as the card's details, so a banner
     * position is also an index into this list.
     */
    private ArrayList<AdInfo>          mAdInfoList;    //广告对象
    /**
     * Passed to the banner as its click flag; the handler only acts on messages whose what equals
     * this value.
     */
    private final static int AD_ONCLICK = 0x44;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates the
     * instance, so the first getInstance call must come from a thread with a Looper, such as the
     * main thread.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case AD_ONCLICK:
                    // The banner's message object is read as a decimal index into mAdInfoList,
                    // e.g. "2" selects the third ad. A non-numeric value or an index past the end
                    // throws inside handleMessage.
                    AdInfo AdInfo = mAdInfoList.get(Integer.parseInt(msg.obj.toString()));
                    String url = AdInfo.getAdvUrl();
                    String title = AdInfo.getAdvDesc();
                    String forwordtype = AdInfo.getForwordtype();
                    // "native" ads reuse the stored CardDetail and the type saved by
                    // addBannerView. Any other forward type, null included, opens the ad URL in
                    // the in-app web page with the description as its title.
                    if(forwordtype!=null&&forwordtype.equals("native")){
                        clickJump(AdInfo.getFileobj(), mContext, AdInfo.getType());
                    }else {
                        Intent resultSearch = new Intent(mContext, HtmlWebViewActivity.class);
                        Bundle bundle = new Bundle();
                        resultSearch.putExtra("title", title);
                        resultSearch.putExtra("url", url);
                        resultSearch.putExtras(bundle);
                        mContext.startActivity(resultSearch);
                    }
                    break;
            }
        }
    };
    private DiscoverAddView(){}
    /**
     * Checks null once without the lock for speed and again inside it, so two threads racing on
     * the first call still create only one instance.
     */
    public static DiscoverAddView getInstance(){
        if(mInstance==null){
            synchronized (DiscoverAddView.class){
                if (mInstance==null){
                    mInstance=new DiscoverAddView();
                }
            }
        }
        return  mInstance;
    }
    /**
     * Shown while loading and for an empty URI: the default_waterfall placeholder. Results are
     * cached in memory and on disk. RGB_565 uses 2 bytes per pixel instead of 4 with ARGB_8888,
     * which halves the decoded bitmap size.
     */
    protected DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_waterfall).showImageForEmptyUri(R.drawable.default_waterfall)
            .cacheInMemory(true).cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .resetViewBeforeLoading(false)
            .build();
    /**
     * Builds a single large image from the first detail only. Returns null when the detail list is
     * null or empty, or when any step throws, so callers must handle a null view.
     */
    public View addImageOneItem(final Context context,final MyApp myapp,Card item, final int type ) {
        try {
            List<CardDetail>  details= item.getConfigdetail();
            if(details!=null&&details.size()>0){
                final CardDetail cardDetail=details.get(0);
                View view = LayoutInflater.from(context).inflate(R.layout.hread_img_one, null);
                STGVImageView one_img=(STGVImageView) view.findViewById(R.id.one_img);
                TextView title= (TextView) view.findViewById(R.id.title);
                // Sizes come from the screen width. With a width of 1080 the image is 1062 wide
                // and 1062*4/5 = 849 tall, integer division dropping the fraction.
                one_img.mWidth=myapp.getScreenWidth()-18;
                one_img.mHeight=one_img.mWidth*4/5;
                // The cast requires the title's parent in hread_img_one to be a RelativeLayout;
                // otherwise the ClassCastException is caught and the method returns null.
                RelativeLayout.LayoutParams params =(RelativeLayout.LayoutParams) title.getLayoutParams();
                // Places the title two thirds of the way down the image and half its width, e.g.
                // topMargin 566 and width 531 for an 849 by 1062 image.
                params.topMargin=one_img.mHeight*2/3;
                params.width=one_img.mWidth/2;
                if(cardDetail!=null&&cardDetail.getListimg()!=null&&cardDetail.getListimg().size()>0){
                    String one_url=cardDetail.getListimg().get(0).getImgurl();
                    // The URL is passed as given, while addThreeItem and addFourItem put
                    // myapp.getImageAddress() in front.
                    loadImage(one_url,one_img);
                }
                // Concatenating with an empty string turns any name into text; a null name shows
                // as the word null.
                title.setText(""+cardDetail.getDataname());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openNewActivity(context, cardDetail, type);
                    }
                });
                return view;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }
    /**
     * Lays every detail out in one grid row, three columns to a screen width. The detail list must
     * be non-null, because nothing here catches exceptions.
     */
    public View addTopItem(final Context context, MyApp myapp, final Card card, final int type ){
        View convertView = LayoutInflater.from(context).inflate(R.layout.hread_view_one, null);
        TextView hot_tv=(TextView) convertView.findViewById(R.id.hot_tv);
        String title=card.getVisname();
        // A null or empty visible name hides the header instead of showing blank text.
        if(title!=null&&!"".equals(title)){
            hot_tv.setText(title);
        }else{
            hot_tv.setVisibility(View.GONE);
        }
        GridView category_grid=(GridView) convertView.findViewById(R.id.category_grid);
        category_grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        int size = card.getConfigdetail().size();
        // 48 px is taken off the screen width before splitting it in three. For a width of 1080,
        // each column is 344 px.
        int itemWidth = (myapp.getScreenWidth()-48) / 3;
        // Each column adds 9 px of spacing, plus 21 px once. Five details at 344 px give
        // 5*(344+9)+21 = 1786 px, wider than the screen.
        int gridviewWidth = (size*(itemWidth + 9))+21;
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(gridviewWidth,
                LinearLayout.LayoutParams.FILL_PARENT);
        category_grid.setLayoutParams(params); // 重点
        category_grid.setColumnWidth(itemWidth); // 重点
        category_grid.setHorizontalSpacing(9); // 间距
        category_grid.setStretchMode(GridView.NO_STRETCH);
        // One column per detail keeps all items in a single row instead of wrapping.
        category_grid.setNumColumns(size); // 重点
        category_grid.setAdapter(new CardTopAdapter(card.getConfigdetail(),
                context, myapp,card.getCardkey()));
        category_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list given to the adapter, so the adapter must
                // show the details in list order.
                CardDetail cardDetail = card.getConfigdetail().get(position);
                openNewActivity(context, cardDetail,type);
            }
        });
       return convertView;
    }
    /**
     * Turns each detail into an AdInfo and hands the list to the banner together with mHandler.
     * Banner clicks come back as AD_ONCLICK messages that the handler resolves through mContext
     * and mAdInfoList, both set here. Later calls replace them, so the handler follows the last
     * banner built.
     */
    public View addBannerView(final Context context, MyApp myapp, final Card card, final int type ){
        mContext=context;
        View convertView = LayoutInflater.from(context).inflate(R.layout.hread_banner_view, null);
        mAdBannerView = (AdBannerView) convertView.findViewById(R.id.page_banner_view);
        List<CardDetail> guangaolist=card.getConfigdetail();
        mAdInfoList = new ArrayList<AdInfo>();
        for(int i=0;i<guangaolist.size();i++){
            CardDetail  fileobj=guangaolist.get(i);
            String title=fileobj.getDataname();
            String imgurl="";
            // The image list must be non-null; an empty list leaves the image URL empty.
            if(fileobj.getListimg().size()>0){
                imgurl=fileobj.getListimg().get(0).getImgurl();
            }
            String url=fileobj.getForwordurl();
            String forwordtype=fileobj.getForwordtype();
            String clicktype=fileobj.getType();
            AdInfo mAdInfo = new AdInfo();
            mAdInfo.setAdvImg(imgurl);
            mAdInfo.setAdvUrl(url);
            mAdInfo.setAdvDesc(title);
            mAdInfo.setForwordtype(forwordtype);
            mAdInfo.setClickType(clicktype);
            // The card's type travels with each ad, so the handler can pass it to clickJump later.
            mAdInfo.setType(type);
            mAdInfo.setFileobj(fileobj);
            mAdInfoList.add(mAdInfo);
        }
        mAdBannerView.setClickFlag(AD_ONCLICK);
        mAdBannerView.setDotPosition("left");
        mAdBannerView.setIsAutoPlay(true);
        // Runs after the list is complete, so the banner starts with every ad.
        mAdBannerView.init(mHandler, mAdInfoList, 20);

        return convertView;
    }

    /**
     * 获取广告内容 新
     *
     * @param context
     * @param myapp
     * @return
     */
    public View getAdvertisementView(final Context context, final MyApp myapp, final Card card, final int type) {
        // Builds an auto-cycling slider from the card's details. Keeps the slider and its
        // indicator in fields for getNewAdvertisementView and clearImgMemory. On any exception the
        // inflated view is still returned, possibly with no slides.
        mContext = context;
        View convertView = LayoutInflater.from(context).inflate(R.layout.hread_banner_view, null);
        try {
            mDemoSlider = (SliderLayout) convertView.findViewById(R.id.slider);
            mPagerIndicator = (PagerIndicator) convertView.findViewById(R.id.custom_indicator2);
            // Alpha 10 out of 255 makes the indicator background almost transparent.
            mPagerIndicator.getBackground().setAlpha(10);
            List<CardDetail> guangaolist=card.getConfigdetail();
            for (int i = 0; i < guangaolist.size(); i++) {
                final CardDetail fileobj = guangaolist.get(i);
                final String title = fileobj.getDataname();
                String imgurl = "";
                if (fileobj.getListimg().size() > 0) {
                    imgurl = fileobj.getListimg().get(0).getImgurl();
                }
                final String url = fileobj.getForwordurl();
                final String forwordtype = fileobj.getForwordtype();
                final String clicktype = fileobj.getType();
                TextSliderView textSliderView = new TextSliderView(mContext);
                textSliderView.image(imgurl).setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                    @Override
                    public void onSliderClick(BaseSliderView slider) {
                        // Unlike the banner handler, a non-native slide with a null or empty URL
                        // does nothing when tapped.
                        if (forwordtype != null && forwordtype.equals("native")) {
                            clickJump(fileobj, context, type);
                        } else {
                            if (url != null && !url.equals("")) {
                                Intent intent = new Intent(context, HtmlWebViewActivity.class);
                                Bundle bundle = new Bundle();
                                intent.putExtra("title", title);
                                intent.putExtra("url", url);
                                intent.putExtras(bundle);
                                context.startActivity(intent);
                            }
                        }
                    }
                });
                // Needed after clearImgMemory, which sets the list to null.
                if (imagelist == null) {
                    imagelist = new ArrayList<STGVImageView>();
                }
                // Keeps each slide's image view so clearImgMemory can recycle its bitmap later.
                STGVImageView imgview = textSliderView.getSTGVImage();
                imagelist.add(imgview);
                textSliderView.getBundle().putString("url", url);
                textSliderView.getBundle().putString("name", title);
                mDemoSlider.addSlider(textSliderView);
            }
            // Configured only after every slide is added; notifyDataSetChanged comes last so the
            // slider picks up the full set.
            mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Default);
            mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            mDemoSlider.startAutoCycle();
            mDemoSlider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Visible);
            mDemoSlider.setCustomIndicator(mPagerIndicator);
            mDemoSlider.setDuration(10000);
            mDemoSlider.notifyDataSetChanged();
        }catch(Exception e){
            e.printStackTrace();
        }
        return convertView;
    }
    /**
     * Shows the card's visible name next to an image. The image and the tap target are taken from
     * the card's details through the shared display options.
     */
    public View addActivityLayoutItem(final Context context, MyApp myapp, final Card card, final int type){
        View convertView = LayoutInflater.from(context).inflate(R.layout.activity_lable_txt_layout, null);
        ImageView tipe_img=(ImageView) convertView.findViewById(R.id.tipe_img);
        TextView tipe_txt=(TextView) convertView.findViewById(R.id.tipe_txt);
        tipe_txt.setText(card.getVisname());
        List<CardDetail> guangaolist=card.getConfigdetail();
        for(int i=0;i<guangaolist.size();i++){
            final  CardDetail fileobj=guangaolist.get(i);
            String imgurl="";
            if(fileobj.getListimg().size()>0){
                imgurl=fileobj.getListimg().get(0).getImgurl();
            }
            // Loads without animateFirstListener, so this image gets no first-display fade.
            ImageLoader.getInstance().displayImage(imgurl, tipe_img, options);
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    openNewActivity(context,fileobj,type);
                }
            });
        }
        return convertView;
    }
    /**
     * Delegates to the last banner built. Before any addBannerView call the field is null, and the
     * resulting exception is caught and printed.
     */
    public void adBannerDestoryBitmaps(){
        try{
            mAdBannerView.destoryBitmaps();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Same header rule as addTopItem. Column layout comes from the NoScrollGridView in the XML,
     * not from code.
     */
    public View addTwoItem(final Context context, MyApp myapp, final Card card, final int type ){
        View convertView = LayoutInflater.from(context).inflate(R.layout.hread_view_two, null);
        TextView two_hot=(TextView) convertView.findViewById(R.id.two_hot);
        String title = card.getVisname();
        if(title!=null&&!"".equals(title)){
            two_hot.setText(title);
        }else{
            two_hot.setVisibility(View.GONE);
        }
        NoScrollGridView two_gridview=(NoScrollGridView) convertView.findViewById(R.id.two_gridview);
        two_gridview.setAdapter(new CardTwoAdapter(card.getConfigdetail(),
                context, myapp,card.getCardkey()));
        two_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the card's detail list, which must be the same list and
                // order the adapter shows.
                CardDetail pr=card.getConfigdetail().get(position);
                openNewActivity(context, pr,type);
            }
        });
       return convertView;
    }
    /**
     * Lays out the first detail's first three images: one large square and two small squares, all
     * sized from the screen width. Returns null for a null or empty list or on any exception.
     * Images missing from the list are simply not loaded.
     */
    public View addThreeItem(final Context context, final MyApp myapp, final Card item, final int type ){
        try{
            List<CardDetail>  details= item.getConfigdetail();
            if(details!=null&&details.size()>0){
                final CardDetail cardDetail=details.get(0);
                View view = LayoutInflater.from(context).inflate(R.layout.category_three_item, null);
                STGVImageView one_2=(STGVImageView) view.findViewById(R.id.one_img);
                STGVImageView two_2=(STGVImageView) view.findViewById(R.id.two_img);
                STGVImageView three_2=(STGVImageView) view.findViewById(R.id.three_img);
                TextView title= (TextView) view.findViewById(R.id.title);
                TextView more_action= (TextView) view.findViewById(R.id.more_activity);
                LinearLayout ll_three=(LinearLayout) view.findViewById(R.id.ll_three);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_three.getLayoutParams();
                // With a screen width of 1080: (1080-20)*2/3 = 706 for the row height and the
                // large square, and 1060/3 = 353 for each small square. Two small squares stacked
                // give 706, matching the large one.
                params.height=(myapp.getScreenWidth()-20)*2/3;
                params.width=myapp.getScreenWidth()-20;
                ll_three.setLayoutParams(params);
                one_2.mHeight=(myapp.getScreenWidth()-20)*2/3;
                one_2.mWidth=(myapp.getScreenWidth()-20)*2/3;
                two_2.mHeight=(myapp.getScreenWidth()-20)/3;
                two_2.mWidth=(myapp.getScreenWidth()-20)/3;
                three_2.mHeight=(myapp.getScreenWidth()-20)/3;
                three_2.mWidth=(myapp.getScreenWidth()-20)/3;
                more_action.setText(""+item.getVisname());
                title.setText(""+cardDetail.getDataname());

                if(cardDetail!=null&&cardDetail.getListimg()!=null&&cardDetail.getListimg().size()>0){
                    // These image URLs are relative and need the app's image address prefix.
                    String one_url = myapp.getImageAddress() + cardDetail.getListimg().get(0).getImgurl();
                    loadImage(one_url,one_2);
                }
                if(cardDetail!=null&&cardDetail.getListimg()!=null&&cardDetail.getListimg().size()>1){
                    String two_url = myapp.getImageAddress() + cardDetail.getListimg().get(1).getImgurl();
                    loadImage(two_url,two_2);
                }
                if(cardDetail!=null&&cardDetail.getListimg()!=null&&cardDetail.getListimg().size()>2){
                    String three_url = myapp.getImageAddress() + cardDetail.getListimg().get(2).getImgurl();
                    loadImage(three_url,three_2);
                }
                // Tapping anywhere on the card opens the detail, while the "more" text opens a
                // list chosen by the card type.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openNewActivity(context, cardDetail,type);
                    }
                });
                more_action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openTypeThreeMore(context, cardDetail, type);
                    }
                });
                return view;
            }
        }catch(Exception e){
           e.printStackTrace();
        }
        return null;
    }

    /**
     * Fills a 2 by 2 grid from up to four details, using each detail's first image. The layout is
     * inflated even when the list is empty; tiles without a detail get no image, title or
     * listener. Returns null if anything throws.
     */
    public View addFourItem(final Context context, final MyApp myapp, final Card item, final int type){
        View view=null;
        try{
            List<CardDetail>  details= item.getConfigdetail();
            view = LayoutInflater.from(context).inflate(R.layout.category_four_item, null);
            STGVImageView one=(STGVImageView) view.findViewById(R.id.one_img);
            STGVImageView two=(STGVImageView) view.findViewById(R.id.two_img);
            STGVImageView three=(STGVImageView) view.findViewById(R.id.three_img);
            STGVImageView four=(STGVImageView) view.findViewById(R.id.four_img);
            TextView title= (TextView) view.findViewById(R.id.title);
            TextView title_01= (TextView) view.findViewById(R.id.title_01);
            TextView title_02= (TextView) view.findViewById(R.id.title_02);
            TextView title_03= (TextView) view.findViewById(R.id.title_03);
            TextView title_04= (TextView) view.findViewById(R.id.title_04);
            // Each tile is (width-20)/2 square, e.g. 530 px for a screen width of 1080.
            one.mHeight=(myapp.getScreenWidth()-20)/2;
            one.mWidth=(myapp.getScreenWidth()-20)/2;
            two.mHeight=(myapp.getScreenWidth()-20)/2;
            two.mWidth=(myapp.getScreenWidth()-20)/2;
            three.mHeight=(myapp.getScreenWidth()-20)/2;
            three.mWidth=(myapp.getScreenWidth()-20)/2;
            four.mHeight=(myapp.getScreenWidth()-20)/2;
            four.mWidth=(myapp.getScreenWidth()-20)/2;
            if(details!=null&&details.size()>0){
                if(details.get(0).getListimg()!=null&&details.get(0).getListimg().size()>0){
                    String one_url = myapp.getImageAddress() + details.get(0).getListimg().get(0).getImgurl();
                    loadImage(one_url,one);
                }
                // The detail is stored as the tile's tag, and the listener reads it back from the
                // clicked view instead of capturing it.
                one.setTag(details.get(0));
                one.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
                        CardDetail pr=(CardDetail) v.getTag();
                        openNewActivity(context,pr,type);
					}
                });
                title_01.setText(details.get(0).getDataname());
            }
            if(details!=null&&details.size()>1){
                if(details.get(1).getListimg()!=null&&details.get(1).getListimg().size()>0){
                    String two_url = myapp.getImageAddress() + details.get(1).getListimg().get(0).getImgurl();
                    loadImage(two_url,two);
                }
                two.setTag(details.get(1));
                two.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
                        CardDetail pr=(CardDetail) v.getTag();
                        openNewActivity(context,pr,type);
					}
                });
                title_02.setText(details.get(1).getDataname());
            }
            if(details!=null&&details.size()>2){
                if(details.get(2).getListimg()!=null&&details.get(2).getListimg().size()>0){
                    String three_url = myapp.getImageAddress() + details.get(2).getListimg().get(0).getImgurl();
                    loadImage(three_url,three);
                }
                three.setTag(details.get(2));
                three.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
                        CardDetail pr=(CardDetail) v.getTag();
                        openNewActivity(context,pr,type);
					}
                });
                title_03.setText(details.get(2).getDataname());
            }
            if(details!=null&&details.size()>3){
                if(details.get(3).getListimg()!=null&&details.get(3).getListimg().size()>0){
                    String four_url = myapp.getImageAddress() + details.get(3).getListimg().get(0).getImgurl();
                    loadImage(four_url,four);
                }
                four.setTag(details.get(3));
                four.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
                        CardDetail pr=(CardDetail) v.getTag();
                        openNewActivity(context,pr,type);
					}
                });
                title_04.setText(details.get(3).getDataname());
            }
            title.setText(""+item.getVisname());
            // The section title opens the full list chosen by the card type, not the first detail.
            title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    openFourTitle(context,type);
				}
            });
        }catch (Exception e){
            e.printStackTrace();
            view=null;
        }
        return view;
    }

    /**
     * Wraps a WebView in a full-size LinearLayout and loads a URL stored in the first detail's
     * name field. The page gets JavaScript and a bridge named "mobile", which offerBridge limits
     * to the start URL's host.
     */
    @SuppressLint("JavascriptInterface")
    public View addWebView(final Context context,Card item){
        LinearLayout layout=new LinearLayout(context);
        WebView webview = new WebView(context);
        webview.setFocusable(false);
        webview.setFocusableInTouchMode(false);
        webview.getSettings().setJavaScriptEnabled(true);
        // Throws if the card has no details; there is no catch here.
        final String startUrl = item.getConfigdetail().get(0).getDataname();
        final JavaScriptinterface bridge = new JavaScriptinterface(context);
        // The first load is the start URL itself, whose host matches, so adding the bridge before
        // it agrees with offerBridge.
        webview.addJavascriptInterface(bridge, "mobile");
        webview.loadUrl(startUrl);
        // Pages are always fetched from the network, not served from the WebView cache.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.getSettings().setAppCacheEnabled(false);
        webview.destroyDrawingCache();
        webview.clearCache(false);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        String ua = webview.getSettings().getUserAgentString();
        // Appends a fixed token to the platform user agent, so every request from this WebView
        // carries it.
        webview.getSettings().setUserAgentString(ua + " wxhappwebview/1.1");
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The bridge is added or removed before loadUrl, because a change to a JavaScript
                // interface only shows on the next page load. Returning true stops the WebView
                // from loading the URL a second time itself.
                offerBridge(view, startUrl, url, bridge);
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                view.getContentHeight();
            }

        });
        LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        layout.setLayoutParams(margin);
        layout.addView(webview);
       return layout;
    }

    /** Page script reaches the bridge only on pages of baseUrl's host; a page elsewhere loads without it. */
    public static void offerBridge(WebView view, String baseUrl, String url, JavaScriptinterface bridge) {
        // Called before each navigation in addWebView, so the choice is made again for every URL.
        if (isSameHost(baseUrl, url)) {
            view.addJavascriptInterface(bridge, "mobile");
        } else {
            view.removeJavascriptInterface("mobile");
        }
    }

    private static boolean isSameHost(String baseUrl, String url) {
        if (baseUrl == null || url == null) {
            return false;
        }
        String baseHost = Uri.parse(baseUrl).getHost();
        String host = Uri.parse(url).getHost();
        return baseHost != null && baseHost.equalsIgnoreCase(host);
    }

    /**
     * "html" opens the forward URL in the in-app web page, passing the name under "name"; the
     * banner and slider handlers use "title" instead. "native" goes to clickJump. Any other
     * forward type, null included, does nothing.
     */
    public void openNewActivity(Context context,CardDetail cardDetail,int type){
        String forwordtype=cardDetail.getForwordtype();
        if(forwordtype!=null&&"html".equals(forwordtype)){
            Intent intent = new Intent(context, HtmlWebViewActivity.class);
            intent.putExtra("url",cardDetail.getForwordurl());
            intent.putExtra("name",cardDetail.getDataname());
            context.startActivity(intent);
        }else if(forwordtype!=null&&"native".equals(forwordtype)){
            clickJump(cardDetail, context,type);
        }
    }
    /**
     * Chooses the screen from the detail's type string, which is compared exactly and
     * case-sensitively. An unknown or null type does nothing. The detail itself must be non-null.
     */
    public void clickJump(CardDetail cardDetail,Context context,int type){
       if("profile".equals(cardDetail.getType())){
            Intent intent = new Intent(context, UserInfoMainActivity.class);
            intent.putExtra("pfid",cardDetail.getDataid());
            context.startActivity(intent);
        }else if("post".equals(cardDetail.getType())){
            Intent intent = new Intent(context, ImageTextDetailedActivity.class);
            intent.putExtra("pkid",cardDetail.getDataid());
            // The same data id is sent under both extra keys.
            intent.putExtra("pubid",cardDetail.getDataid());
            context.startActivity(intent);
        }else if("product".equals(cardDetail.getType())){
            // The id is wrapped in a GoodsInfo with only the goods id set. The putExtra overload
            // accepting it requires GoodsInfo to be Serializable or Parcelable.
            GoodsInfo pr=new  GoodsInfo();
            pr.setGoods_id(cardDetail.getDataid());
            Intent intent = new Intent(context, GoodsDetail.class);
            Bundle bundle = new Bundle();
            intent.putExtra("product", pr);
            //把bundle对象assign给Intent
            intent.putExtras(bundle);
            //跳转Intent
             context.startActivity(intent);
        }else if("fashiontype".equals(cardDetail.getType())){
            Intent intent = new Intent(context, TagRelationActivity.class);
            // The key "all" opens the unfiltered person list with an empty tag name and a fixed
            // title. Any other key filters by the detail's data id and uses its name as the title.
            if("all".equals(cardDetail.getKey())){
                intent.putExtra("tagname","");
                intent.putExtra("pkid","");
                intent.putExtra("type","person");
                intent.putExtra("name","全部达人");
            }else{
                intent.putExtra("tagname", cardDetail.getDataid());
                intent.putExtra("pkid","");
                intent.putExtra("type","person");
                intent.putExtra("name",cardDetail.getDataname());
            }
            context.startActivity(intent);
        }else if("classify".equals(cardDetail.getType())){
            openClassifyAcitvity(context, cardDetail,type);
        }else if("activity".equals(cardDetail.getType())){
            openActionActivity(context, cardDetail,type);
        }else if("store".equals(cardDetail.getType())){
            openStoreActivity(context, cardDetail,type);
        }else if("killist".equals(cardDetail.getType())){
           openSkillActivity(context, cardDetail, type);
        }else if("activitybrand".equals(cardDetail.getType())){
            openActivityBrand(context, cardDetail, type);
        }else if("shoppingcart".equals(cardDetail.getType())){
            Intent intent = new Intent(context, SaSaShopingCartActivity.class);
            context.startActivity(intent);
        }

    }
    //打开商店
    public  void openStoreActivity(Context context,CardDetail pr,int type){
        // Only the store id is passed to the store screen.
        Intent intent = new Intent(context, SaSaStoreInfoMainActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtra("storeid", pr.getDataid());
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
    //切换到下标为2的标签页
    public void openSkillActivity(Context context,CardDetail item,int type){
        // Posted on the default EventBus; whichever subscriber is registered for this event type
        // handles index 2 and the "openTableIndex" tag. Nothing happens if no subscriber is
        // registered.
        Event.HometClassBtnClickEvent event = new Event.HometClassBtnClickEvent();
        event.setIndex(2);
        event.setTag("openTableIndex");
        EventBus.getDefault().post(event);
    }
    //打开商品分类标签
    public void openClassifyAcitvity(Context context,CardDetail item,int type){
        // The detail's data id is sent as the second-level category with an empty top category,
        // and the list loads in "class" mode.
        String categoryid=item.getDataid();
        String name=item.getDataname();
        Intent intent = new Intent(context, ProductListActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtra("topCategory", "");
        intent.putExtra("secondCategory", categoryid);
        intent.putExtra("name", name);
        intent.putExtra("loadtype", "class");
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
    //打开活动标签
    public void  openActionActivity(Context context,CardDetail cardDetail,int type){
        // Opens the same product list in "search" mode, using the detail's label as the search
        // key.
        Intent intent = new Intent(context, ProductListActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtra("key",cardDetail.getLable());
        intent.putExtra("tag", "like");
        intent.putExtra("loadtype", "search");
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
    public void  openActivityBrand(Context context,CardDetail cardDetail,int type){
        // Opens the events screen with no card data.
        Intent intent = new Intent(context,SaSaEventsActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
    public void openTypeThreeMore(Context context,CardDetail cardDetail,int type){
        // Type 2 adds from="recomment" to the extras. Types 1 and 3 open the same screen without
        // extras, and any other type does nothing.
        switch(type){
            case 2:
                Intent activi = new Intent(context, DiscoverMoreActivity.class);
                activi.putExtra("from","recomment");
                context.startActivity(activi);
                break;
            case 1:
                Intent activity = new Intent(context, DiscoverMoreActivity.class);
                context.startActivity(activity);
                break;
            case 3:
                Intent activit = new Intent(context, DiscoverMoreActivity.class);
                context.startActivity(activit);
                break;
        }
    }
    public void openFourTitle(Context context,int type){
        // Every handled type opens the brand list with the "store" tag and the same title; only
        // type 2 also adds from="recomment". Other types do nothing.
        switch(type){
            case 2:
                Intent activi = new Intent(context, DiscoverThreeActivity.class);
                activi.putExtra("tag", "store");
                activi.putExtra("name", "全部品牌");
                activi.putExtra("from","recomment");
                context.startActivity(activi);
                break;
            case 1:
                Intent activity = new Intent(context, DiscoverThreeActivity.class);
                activity.putExtra("tag", "store");
                activity.putExtra("name", "全部品牌");
                context.startActivity(activity);
                break;
            case 3:
                Intent activit = new Intent(context, DiscoverThreeActivity.class);
                activit.putExtra("tag", "store");
                activit.putExtra("name", "全部品牌");
                context.startActivity(activit);
                break;
        }
    }

    /**
     * Loads asynchronously with the shared options, so the placeholder shows first and the
     * listener fades the image in when it arrives.
     */
    public void loadImage(String url,STGVImageView imgview){
        ImageLoader.getInstance().displayImage(url, imgview, options, animateFirstListener);
    }

    /**
     * The URI list is static, so the same image fades in only the first time it is shown while the
     * process lives, whichever card shows it. The list grows with each new URI and is never
     * trimmed.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                // The cast holds for loadImage, whose callers only pass STGVImageView targets.
                STGVImageView imageView = (STGVImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    MyFadeInBitmapDisplayer.runAlphaAnimation(imageView, 100);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
    /**
     * Adds slides to the slider that getAdvertisementView created. That method must run first to
     * set mDemoSlider, mPagerIndicator and mContext; without it the exception is caught and
     * printed. Slides are appended to any already there, and image URLs use
     * myapp.getImageAddressOld() as prefix.
     */
    public void getNewAdvertisementView(final Context context, final MyApp myapp,final Card card, final int type){
        try{
            List<CardDetail>  guangaolist=card.getConfigdetail();
            for (int i = 0; i < guangaolist.size(); i++) {
                final CardDetail fileobj = guangaolist.get(i);
                final String title = fileobj.getDataname();
                String imgurl = "";
                if (fileobj.getListimg().size() > 0) {
                    imgurl = myapp.getImageAddressOld()+fileobj.getListimg().get(0).getImgurl();
                }
                final String url = fileobj.getForwordurl();
                final String forwordtype = fileobj.getForwordtype();
                final String clicktype = fileobj.getType();
                TextSliderView textSliderView = new TextSliderView(mContext);
                textSliderView.image(imgurl).setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                    @Override
                    public void onSliderClick(BaseSliderView slider) {
                        if (forwordtype != null && forwordtype.equals("native")) {
                            // Uses the stored mContext, not the context argument, for both the
                            // native jump and the web page.
                            clickJump(fileobj, mContext, type);
                        } else {
                            Intent intent = new Intent(mContext, HtmlWebViewActivity.class);
                            Bundle bundle = new Bundle();
                            intent.putExtra("title", title);
                            intent.putExtra("url", url);
                            intent.putExtras(bundle);
                            mContext.startActivity(intent);
                        }

                    }
                });
                if (imagelist == null) {
                    imagelist = new ArrayList<STGVImageView>();
                }
                STGVImageView imgview = textSliderView.getSTGVImage();
                imagelist.add(imgview);
                textSliderView.getBundle().putString("url", url);
                textSliderView.getBundle().putString("name", title);
                mDemoSlider.addSlider(textSliderView);
            }
            mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Default);
            mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            mDemoSlider.startAutoCycle();
            mDemoSlider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Visible);
            mDemoSlider.setCustomIndicator(mPagerIndicator);
            mDemoSlider.setDuration(10000);
            mDemoSlider.notifyDataSetChanged();

        }catch(Exception ex){
            ex.printStackTrace();
        }
    }


    /**
     * Empties the slider, recycles the bitmap behind each collected slide image, clears the list
     * and sets it to null. It then removes every pending handler message and stops auto-cycling.
     * mDemoSlider must already exist, or the call throws.
     */
    public void clearImgMemory(){
        if (null != imagelist) {
            mDemoSlider.removeAllSliders();
            Iterator<STGVImageView> iterator = imagelist.iterator();
            STGVImageView imageView;
            while (iterator.hasNext()) {
                imageView = iterator.next();
                if (null != imageView) {
                    Drawable drawable = imageView.getDrawable();
                    // 确认是哪种类型的Drawable
                    if (null != drawable && drawable instanceof BitmapDrawable) {
                        Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
                        // A recycled bitmap can no longer be drawn, so the view is cleared next to
                        // stop it drawing the bitmap.
                        bmp.recycle();
                    }
                    imageView.setImageBitmap(null);
                    if (null != drawable) {
                        drawable.setCallback(null);
                    }
                }
            }
            imagelist.clear();
            // Set to null so the slider builders know to create a new list.
            imagelist = null;
        }
        // A null token removes every pending callback and message, including queued banner clicks.
        mHandler.removeCallbacksAndMessages(null);
        mDemoSlider.stopAutoCycle();
    }
}
