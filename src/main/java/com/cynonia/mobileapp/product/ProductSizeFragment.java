/*
 * A fragment that shows a product's attribute rows. newInstance stores an index and a
 * GoodsDetailInfo, and onCreate reads them back. onCreateView inflates the layout and binds the
 * @ViewInject fields, then onViewCreated calls loadData. loadData POSTs goods.get_extparams for
 * the product's goods id. When the response reports success, it fills alist with five labelled
 * attributes and calls loadview, which inflates one row per attribute into size_list_layout.
 * AddItemToContainer posts a category search to a second server, and loadProductDetailed opens
 * ProductDetailedActivity with a given ProductInfo.
 */
package com.cynonia.mobileapp.product;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.tab.framentTab.BaseFragment;
import com.cynonia.mobileapp.util.adapter.ProductlistAdapter;
import com.cynonia.mobileapp.util.dataobject.GoodsDetailInfo;
import com.cynonia.mobileapp.util.dataobject.ProductAttribute;
import com.cynonia.mobileapp.util.dataobject.ProductInfo;
import com.cynonia.mobileapp.util.gosn.GsonUtils;
import com.cynonia.mobileapp.util.http.TwitterRestClient;
import com.cynonia.mobileapp.util.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class  ProductSizeFragment extends BaseFragment{


    /**
     * These fields are filled by FinalActivity.initInjectedView in onCreateView, not by the
     * hosting activity.
     */
    @ViewInject(id = R.id.cha_nilike_layout)
    LinearLayout cha_nilike_layout;
    @ViewInject(id = R.id.gridview)
    NoScrollGridView gridview;

    private  TextView title_txt;
    private int index;
    private GoodsDetailInfo product;
    private ProductlistAdapter mAdapter;
    /**
     * Filled by the loadData callback and read by loadview; onDestroy clears it and sets it to
     * null.
     */
    private List<ProductAttribute> alist = new ArrayList<ProductAttribute>();
    private List<ProductInfo> hmlist = new ArrayList<ProductInfo>();

    private LinearLayout size_list_layout;
    private LinearLayout attre_list_layout;

    /**
     * The index and product are stored as fragment arguments so they survive recreation; the
     * product must be Serializable.
     */
    static ProductSizeFragment newInstance(int num,GoodsDetailInfo pro) {
        ProductSizeFragment f = new ProductSizeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", num);
        bundle.putSerializable("pro",pro);
        f.setArguments(bundle);
        return f;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        index = args != null ? args.getInt("index") : 0;
        // With no arguments, product stays null. loadData's product.getGoods_id() then throws
        // inside its try block, so no request is sent.
        product = args != null ? (GoodsDetailInfo)args.getSerializable("pro") : null;

    }

    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
        System.out.println("onCreateView = " );
        View v = inflater.inflate(R.layout.product_size_view, container, false);
        // Binds every @ViewInject field of this fragment to the matching view id inside v, since a
        // fragment is not injected by the activity.
        FinalActivity.initInjectedView(ProductSizeFragment.this,v);

        return v;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        // loadData starts before super.onViewCreated and returns right away, since the request is
        // asynchronous.
        loadData(view);//加载后台数据

        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public String getFragmentName() {
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        System.out.println("onActivityCreated = " );
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Lists are cleared and nulled after the adapter releases its images, and System.gc then
        // requests a collection.
        product = null;
        if(mAdapter!=null){
            mAdapter.clearImgMemory();
        }

        if(hmlist!=null){
            hmlist.clear();
            hmlist = null;
        }
        if(alist!=null){
            alist.clear();
            alist = null;
        }

        System.gc();
    }

    public void loadData(final View view){

        try{
            // This call goes to the host from getEcstorebbcip, not getIpaddress, and names the API
            // operation through the "method" parameter.
            String url = "http://"+myapp.getEcstorebbcip()+"/index.php/openapi/cellphone/api";

            RequestParams params = new RequestParams();
            params.put("method", "goods.get_extparams");
            params.put("goods_id", product.getGoods_id());

            TwitterRestClient.post(url,params, new TextHttpResponseHandler(){
                @Override
                public void onFailure(int i, Header[] headers, String json, Throwable throwable) {
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,String json) {

                    try{

                        // An empty body skips parsing, but loadview still runs and renders
                        // whatever alist already holds, possibly nothing.
                        if(!TextUtils.isEmpty(json)){
                            JSONObject job = new JSONObject(json);
                            // A missing "success" key throws JSONException. The catch below prints
                            // it, and loadview and the dialog dismissal are skipped.
                            boolean success = job.getBoolean("success");
                            if(success){
                                JSONObject result = job.getJSONObject("result");
                                ProductAttribute attribute = new ProductAttribute();
                                // Order is set to 1 through 5, but loadview shows rows in list
                                // insertion order and never reads it.
                                attribute.setOrder(1);
                                attribute.setName("商品编号");
                                attribute.setValue(result.getString("bn"));
                                alist.add(attribute);

                                attribute = new ProductAttribute();
                                attribute.setOrder(2);
                                attribute.setName("商品品牌");
                                attribute.setValue(result.getJSONObject("brand").getString("brand_name"));
                                alist.add(attribute);

                                attribute = new ProductAttribute();
                                attribute.setOrder(3);
                                attribute.setName("商品分类");
                                attribute.setValue(result.getJSONObject("category").getString("cat_name"));
                                alist.add(attribute);

                                attribute = new ProductAttribute();
                                attribute.setOrder(4);
                                attribute.setName("价格区间");
                                // The price row uses the market price of the product passed in,
                                // not a value from the response.
                                attribute.setValue("￥"+product.getMktprice());
                                alist.add(attribute);

                                //加载商品描述
                                attribute = new ProductAttribute();
                                attribute.setOrder(5);
                                attribute.setName("商品简介");
                                attribute.setValue(result.getString("brief"));
                                alist.add(attribute);
                            }
                        }

                        // This runs whether success was true or false; when it was false, alist is
                        // unchanged.
                        loadview(view);

                        // The progress dialog from the base class is closed if one exists.
                        if(mypDialog!=null){
                            mypDialog.dismiss();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

        }catch (Exception ex){
            ex.printStackTrace();
        }

}

    public void loadview(View v){

        try{
            size_list_layout = (LinearLayout)v.findViewById(R.id.size_list_layout);
            title_txt = (TextView)v.findViewById(R.id.title_txt);
            // The title view is hidden, so only the attribute rows show.
            title_txt.setVisibility(View.GONE);

                /*初始化商品属性*/
            for(int i=0;i<alist.size();i++){
                // Each row is inflated with no parent, then attached by addView; a row has a name
                // cell ending in ":" and a value cell.
                View convertView = View.inflate(getActivity(), R.layout.sasa_product_attribute_item, null);
                TextView nametxt = (TextView)convertView.findViewById(R.id.attribute_txt);
                TextView valuetxt = (TextView)convertView.findViewById(R.id.attribute_txt2);
                final ProductAttribute attribute = alist.get(i);
                nametxt.setText(attribute.getName() + ":");
                // A note is appended to the value only for an attribute whose name equals "原产国家".
                if(attribute.getName().equals("原产国家")){
                    valuetxt.setText(attribute.getValue()+"（具体产地以收到实物为准）");
                }else{
                    valuetxt.setText(attribute.getValue());
                }

                    /*加载单个属性*/
                size_list_layout.addView(convertView);
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * Sends a fixed first page ("0"), empty sort fields, and the user's business, grade and
     * profile ids from myapp, with the session in the URL.
     */
    private void AddItemToContainer(String cid,String ctid) {

        try{

            String url = "http://"+myapp.getIpaddress()+"/customize/control/searchSaProduct;jsessionid="+myapp.getSessionId();
            RequestParams params = new RequestParams();

            params.put("command","viewPop"); //搜索事件
            params.put("topCategory",cid); //一级编号
            params.put("pg","0"); //页数
            params.put("secondCategory",ctid); //二级编号
            params.put("businessid",myapp.getBusinessid());
            params.put("orderby","");
            params.put("order","");
            params.put("tag","type");
            params.put("grade", myapp.getGradeid());
            params.put("pfid", myapp.getPfprofileId());

            TwitterRestClient.post(url,params, new TextHttpResponseHandler(){

                @Override
                public void onFailure(int i, Header[] headers, String json, Throwable throwable) {

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,String json) {

                    try{
                        JSONArray arr = new JSONArray(json);
                        if( arr!=null){
                            int jisu = 0;

                            for(int i=0;i<arr.length();i++){
                                if(jisu>=6){
                                    break;
                                }
                                JSONObject cjob = arr.getJSONObject(i);
                                // Each array element is converted to a ProductInfo through Gson.
                                ProductInfo info = GsonUtils.fromJson(cjob.toString(),ProductInfo.class);
                            }
                            // The adapter is told to refresh once, after the loop.
                            mAdapter.notifyDataSetChanged();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            });
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    //打开商品详情页
    public void loadProductDetailed(ProductInfo pr){
        // putExtra compiles here only because ProductInfo is Serializable or Parcelable. The extra
        // Bundle is empty and adds nothing.
        Intent intent = new Intent(this.getActivity(), ProductDetailedActivity.class );
        Bundle bundle = new Bundle();
        intent.putExtra("product", pr);//商品信息
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
