/*
 * A fragment for a product's pictures. newInstance stores an index and a serialized
 * GoodsDetailInfo in its arguments, and onCreate builds the image display options and target size
 * and reads those arguments back. After inflation, the view is passed to loadview, whose body is
 * empty. setMomentsImage loads an image at half size with Picasso, and getImageBitmaplist opens
 * ImageScalingActivity for a picture's URL. A static instance field points to the most recently
 * created fragment, and onDestroy releases the adapter images and cached bitmaps.
 */
package com.cynonia.mobileapp.product;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.squareup.picasso.Picasso;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.pullToRefreshList.STGVImageView;
import com.cynonia.mobileapp.tab.framentTab.BaseFragment;
import com.cynonia.mobileapp.util.adapter.ProductDetailImagelistAdapter;
import com.cynonia.mobileapp.util.dataobject.GoodsDetailInfo;
import com.cynonia.mobileapp.util.dataobject.Productpice;
import com.cynonia.mobileapp.util.verticalslide.CustListView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class ProductPictureListFragment extends BaseFragment{

    /**
     * Set in each onCreate, so it points to the newest fragment. onDestroy clears it only if it
     * still points to this object, so destroying an older fragment does not wipe a newer one's
     * reference.
     */
    public static ProductPictureListFragment instance;
    protected DisplayImageOptions options;
     private TextView desc_txt;
    private int index;
    private ProductDetailImagelistAdapter mAdapter;
    private CustListView listview;
    private  ScrollView scroll_view;
    private GoodsDetailInfo product;
    private LinearLayout img1_layout;
    //图片缩放工具。
    private ImageSize imagesize ;
    private ImageLoader imageLoader;

    /**
     * Soft references let the garbage collector reclaim these bitmaps under memory pressure;
     * recyclereAll recycles whatever is still held.
     */
    public ArrayList<SoftReference<Bitmap>> bgImageCache = new ArrayList<SoftReference<Bitmap>>();

    /**
     * Values go into the arguments Bundle rather than a constructor, because the system keeps
     * arguments when it recreates the fragment; "pro" must be Serializable.
     */
    static ProductPictureListFragment newInstance(int num,GoodsDetailInfo pro) {
        ProductPictureListFragment newFragment = new ProductPictureListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", num);
        bundle.putSerializable("pro",pro);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        //初始化参数
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.favorites_picture_icon_2)//uri为空图片
                .showImageOnLoading(R.drawable.default_waterfall)
                .delayBeforeLoading(500)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(false)
                .build();

        imagesize = new ImageSize(230, 470);//图片缩放大小

        Bundle args = getArguments();
        // With no arguments, index falls back to 0 and product to null.
        index = args != null ? args.getInt("index") : 0;
        product = args != null ? (GoodsDetailInfo)args.getSerializable("pro") : null;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        System.out.println("onCreateView = " );
        View v = inflater.inflate(R.layout.product_picture_list, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // loadview runs before super.onViewCreated.
        loadview(view);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        System.out.println("onActivityCreated = " );
        super.onActivityCreated(savedInstanceState);
    }

    public void loadview(View v){
    }

    /**
     * Both sides are halved and truncated by the int cast. For example, 460 x 301 becomes 230 x
     * 150, since 150.5 truncates to 150.
     */
    public void setMomentsImage(STGVImageView v,String url,int width,int hight) {
        Picasso
                .with(myActivity)
                .load(url)
                .resize((int)(width*0.5),(int)(hight*0.5))
                .into(v);
    }

    public void getImageBitmaplist(Productpice pro){
        try{
            // The host and getImg() are joined with no separator between them.
            String url = "http://"+myapp.getIpaddress()+pro.getImg();
            Intent intent =new Intent();
            Bundle bundle = new Bundle();
            intent.setClass(myActivity, ImageScalingActivity.class);

            bundle.putString("url",url);  //图片详情网址
            intent.putExtras(bundle);
            startActivity(intent);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }




    @Override
    public String getFragmentName() {
        return "ProductPictureListFragment";
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The identity check keeps a newer fragment's registration in place; see the instance
        // field.
        if (instance == this) {
            instance = null;
        }

        // 清除适配器
        if(mAdapter!=null){
            mAdapter.clearImgMemory();
        }
        product = null;

        recyclereAll();
    }



    /**
     * 回收Bitmap图片内存
     */
    public void recyclereAll(){

        try{
            // Each bitmap not already recycled is recycled, which frees its pixel memory; the
            // bitmap cannot be drawn after that.
            for(int i=0;i<bgImageCache.size();i++){
                SoftReference<Bitmap> sf = bgImageCache.get(i);
                if(!sf.get().isRecycled()){
                    sf.get().recycle();
                }
            }
            //删除内存
            bgImageCache .clear();

            if(img1_layout!=null){
                img1_layout.removeAllViews();
            }
            // The list reference itself is dropped after clearing. System.gc only requests a
            // collection. Any exception in this method is printed and not rethrown.
            bgImageCache =null;
            System.gc();
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }



}
