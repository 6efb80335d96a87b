/*
 * Shows one of the member's own product reviews. The order number, time, product picture, price
 * and star score come from the SasaComment passed in the launching Intent under "item". The review
 * text, title and attached photos are fetched from the server afterwards. onCreate must read that
 * extra before initView, because the order fields and the request parameters are all taken from
 * it. initView fills the header, wires the list and then calls AddItemToContainer, whose HTTP
 * callback fills glist, the list shared with the adapter and with the gallery opened on a row tap.
 */
package com.cynonia.mobileapp.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.product.ProductImageGalleryActivity;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.adapter.EvaluationDetailListAdapter;
import com.cynonia.mobileapp.util.dataobject.GalleryImage;
import com.cynonia.mobileapp.util.dataobject.SasaComment;
import com.cynonia.mobileapp.util.gosn.GsonUtils;
import com.cynonia.mobileapp.util.http.TwitterRestClient;
import com.cynonia.mobileapp.util.storage.ApplicationUtil;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONObject;

public class EvaluationDetailedActivity extends SurveyFinalActivity {

    @ViewInject(id=R.id.head_title_txt) TextView head_title_txt;

    @ViewInject(id=R.id.order_no_txt) TextView order_no_txt;

    @ViewInject(id=R.id.order_time_txt) TextView order_time_txt;

    @ViewInject(id=R.id.product_img) ImageView product_img;

    @ViewInject(id=R.id.product_name_txt) TextView product_name_txt;

    @ViewInject(id=R.id.product_price_txt) TextView product_price_txt;

    @ViewInject(id=R.id.ratingbar) RatingBar ratingbar;

    @ViewInject(id=R.id.list_view) ListView list_view;

    @ViewInject(id=R.id.cart_btn,click="openShare") ImageView cart_btn;

    @ViewInject(id=R.id.main_rlayout) FrameLayout main_rlayout;

    /**
     * Inflated in initView and added as the list's header. Annotated fields whose ids live in this
     * layout are resolved from it by the second injection pass.
     */
    private View hreadView;

    /**
     * Review handed over by the caller. If the extra is missing this is null, and initView's first
     * use of it throws into its own catch, leaving the screen blank and sending no request.
     */
    private SasaComment item;

    private EvaluationDetailListAdapter mAdapter;

    @ViewInject(id=R.id.content_txt) TextView content_txt;

    @ViewInject(id=R.id.title_txt) TextView title_txt;

    @ViewInject(id=R.id.zuijia_img) ImageView zuijia_img;

    /**
     * Photo list shared by reference with mAdapter and passed to the gallery Intent. Only the
     * request callback fills it, so it stays empty until a successful response arrives.
     */
    private List<GalleryImage> glist=new ArrayList<GalleryImage>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.evaluation_detail_view);
        head_title_txt.setText("我的评价");
        // Must run before initView, which reads every order field and request parameter from this
        // object.
        item=(SasaComment) this.getIntent().getSerializableExtra("item");
        ApplicationUtil.setOmniturePageData(myapp.getMemberid(),"我饿评价");
        initView();
    }

    public void initView()
    {
        try{

            // H and m are not zero-padded, so 9:05 prints as "9:5".
            String formatStr ="yyyy年MM月dd日 H:m";

            final SimpleDateFormat format = new SimpleDateFormat(formatStr);

            // Drops a trailing zero and keeps at most one decimal: 12.0 becomes "12" and 12.56
            // becomes "12.6".
            final DecimalFormat df=new DecimalFormat("#0.#");

            LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            hreadView = inflater.inflate(R.layout.evaluation_detailed_hread_view, null);

            // Runs the annotation injection again against the header view, because its child views
            // are not part of the content view set in onCreate.
            FinalActivity.initInjectedView(this,hreadView);

            // The header is added before setAdapter, which older Android versions require for
            // header views.
            list_view.addHeaderView(hreadView);

            // createtime holds seconds, so it is scaled to the milliseconds Date expects:
            // "1500000000" becomes 1500000000000. A non-numeric value throws, skipping the rest of
            // initView including the request.
            order_time_txt.setText(format.format(new Date(Long.valueOf(item.getCreatetime())*1000)));

            order_no_txt.setText(item.getOrderno());

            product_name_txt.setText(item.getName());

            // The price string is parsed as a double before formatting, so "88.50" shows as
            // "￥88.5".
            product_price_txt.setText("￥"+df.format(Double.valueOf(item.getPrice())));

            String imgurl=myapp.getImageAddress()+item.getPimg();

            ImageLoader.getInstance().displayImage(imgurl, product_img, options);

            // The score string becomes the star value directly, for example "4" gives four stars.
            ratingbar.setRating(Float.valueOf(item.getScore()));

            mAdapter=new EvaluationDetailListAdapter(glist,this,myapp);

            list_view.setAdapter(mAdapter);

            list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // position 0 is the header view
                    if(position>0)
                    {
                        // position counts the header row and is passed on unchanged, so the first
                        // photo row arrives as index 1.
                        openImageGalleryView(position, glist);
                    }

                }
            });

            // Called last, after the adapter is attached, so that the callback's
            // notifyDataSetChanged reaches a list that is already showing.
            AddItemToContainer();

        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Fetches the detailed review for this order line and moves its text, title and photos into
     * the header and glist. It shows the progress dialog first, and every outcome of the callback
     * dismisses it.
     */
    private void AddItemToContainer()
    {
        try{

            showProgressDialog();

            // The session id is appended to the path as a jsessionid parameter, so the request
            // runs in the member's server session.
            String url = "http://"+myapp.getIpaddress()+"/customize/control/getProductCommentDetail;jsessionid="+myapp.getSessionId();

            RequestParams params = new RequestParams();

            // The product, goods and order identifiers all come from the review passed in the
            // Intent.
            params.put("product_id",item.getProductid());
            params.put("goods_id",item.getGoodsid());
            params.put("orderno",item.getOrderno());

            TwitterRestClient.get(url, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                    // On failure only the dialog is closed. The header keeps the Intent values and
                    // the photo list stays empty.
                    if(mypDialog!=null)
                    {
                        mypDialog.dismiss();
                    }
                }

                @Override
                public void onSuccess(int arg0, Header[] arg1, String arg2) {

                    try{

                        JSONObject job=new JSONObject(arg2);

                        // Any result other than "success" skips all updates and falls through to
                        // the dialog dismissal below.
                        if(job.getString("result").equals("success"))
                        {
                            // Only the first element of "comments" is used. A missing or empty
                            // array throws a JSONException, which the catch below handles by
                            // closing the dialog.
                            JSONObject cjob=job.getJSONArray("comments").getJSONObject(0);

                            SasaComment cdet=GsonUtils.fromJson(cjob.toString(), SasaComment.class);

                            StringBuffer sbf=new StringBuffer();

                            List<String> pointlist=cdet.getPoint_item();

                            // Point items are joined with single spaces and the comment is
                            // appended after one more space: ["Fast", "Good"] with "Nice" gives
                            // "Fast Good Nice".
                            if(pointlist!=null&&pointlist.size()>0)
                            {
                                for(int j=0;j<pointlist.size();j++)
                                {
                                    if(j==0)
                                    {
                                        sbf.append(pointlist.get(j));
                                    }else
                                    {
                                        sbf.append(" "+pointlist.get(j));
                                    }
                                }

                                content_txt.setText(sbf.toString()+" "+cdet.getCOMMENT());

                            }else
                            {
                                content_txt.setText(cdet.getCOMMENT());
                            }

                            title_txt.setText(cdet.getTitle());

                            if(cdet.equals("true"))
                            {
                                zuijia_img.setVisibility(View.VISIBLE);

                            }else
                            {
                                zuijia_img.setVisibility(View.GONE);
                            }

                            // The five photo slots are checked in order, and null or empty ones
                            // are skipped. If only Ident_1 and Ident_3 are set, glist gets two
                            // entries, the second built from Ident_3.
                            if(cdet.getIdent_1()!=null&&!cdet.getIdent_1().equals(""))
                            {

                                // Review photos use getImageAddress2 as their prefix, while the
                                // product picture uses getImageAddress.
                                String url=myapp.getImageAddress2()+cdet.getIdent_1();

                                GalleryImage pi=new GalleryImage();
                                pi.setUrl(url);
                                glist.add(pi);
                            }

                            if(cdet.getIdent_2()!=null&&!cdet.getIdent_2().equals(""))
                            {

                                String url=myapp.getImageAddress2()+cdet.getIdent_2();
                                GalleryImage pi=new GalleryImage();
                                pi.setUrl(url);
                                glist.add(pi);
                            }

                            if(cdet.getIdent_3()!=null&&!cdet.getIdent_3().equals(""))
                            {

                                String url=myapp.getImageAddress2()+cdet.getIdent_3();
                                GalleryImage pi=new GalleryImage();
                                pi.setUrl(url);
                                glist.add(pi);
                            }

                            if(cdet.getIdent_4()!=null&&!cdet.getIdent_4().equals(""))
                            {

                                String url=myapp.getImageAddress2()+cdet.getIdent_4();
                                GalleryImage pi=new GalleryImage();
                                pi.setUrl(url);
                                glist.add(pi);
                            }

                            if(cdet.getIdent_5()!=null&&!cdet.getIdent_5().equals(""))
                            {
                                String url=myapp.getImageAddress2()+cdet.getIdent_5();
                                GalleryImage pi=new GalleryImage();
                                pi.setUrl(url);
                                glist.add(pi);
                            }

                            // One refresh after all five slots are checked, so the list redraws
                            // once with every photo.
                            mAdapter.notifyDataSetChanged();

                        }

                        // Reached for both "success" and other results, so the dialog closes
                        // either way.
                        if(mypDialog!=null)
                        {
                            mypDialog.dismiss();
                        }

                    }catch (Exception ex)
                    {
                        ex.printStackTrace();
                        if(mypDialog!=null)
                        {
                            mypDialog.dismiss();
                        }
                    }

                }
            });

        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the full-screen gallery at the given index over the given photo list.
     */
    public  void openImageGalleryView(int index,List<GalleryImage> imglist)
    {
        Intent intent = new Intent(this, ProductImageGalleryActivity.class);
        Bundle bundle = new Bundle();

        intent.putExtra("index", index);

        // The cast works because glist is an ArrayList, which is Serializable. A list type that is
        // not Serializable would throw ClassCastException here.
        intent.putExtra("imglist", (Serializable)imglist);
        intent.putExtras(bundle);
        startActivity(intent);
    }

}
