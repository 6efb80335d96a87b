/*
 * Shows a paged list of users who liked a product, using the type, pid and gid values the
 * launching Intent supplies. onCreate reads those extras and calls loadListView, which sets up the
 * pull-to-refresh list, a hidden loading footer and the listeners, then starts the first request.
 * AddItemToContainer sends a GET for current_page and appends the parsed users to dlist, the same
 * list the adapter displays. A pull resets to page 1 and clears dlist; reaching the last row asks
 * for the next page only when the count is a nonzero multiple of 10. Tapping a row opens that
 * user's profile page.
 */
package com.cynonia.mobileapp.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.pullToRefreshList.PullToRefreshBase;
import com.cynonia.mobileapp.pullToRefreshList.PullToRefreshListView;
import com.cynonia.mobileapp.user.UserInfoMainActivity;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.adapter.ProductLikeUserListAdapter;
import com.cynonia.mobileapp.util.dataobject.ProductLikeUser;
import com.cynonia.mobileapp.util.gosn.GsonUtils;
import com.cynonia.mobileapp.util.http.TwitterRestClient;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class ProductLikeUserActivity extends SurveyFinalActivity {

    /**
     * One-based page number sent as the "page" parameter; refresh sets it back to 1 and each
     * last-row load adds 1.
     */
    private  int current_page = 1;
    private  String type ;
    private  String pid ;
    private  String gid ;

    @ViewInject(id = R.id.list_view)
    PullToRefreshListView dataListView;
    @ViewInject(id = R.id.head_title_txt)
    TextView head_title_txt;
    private View footerView;
    private ProductLikeUserListAdapter useradapter;
    /**
     * The adapter is built on this same list object, so clearing or appending here followed by
     * notifyDataSetChanged is enough to update the rows.
     */
    private List<ProductLikeUser> dlist = new ArrayList<ProductLikeUser>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.product_like_user_list_view);
        head_title_txt.setText("TA们也喜欢过");
        Intent intent = this.getIntent();
        // The extras are read only once; AddItemToContainer sends them unchanged with every page
        // request.
        type = intent.getStringExtra("type");
        pid = intent.getStringExtra("pid");
        gid = intent.getStringExtra("gid");


        // Called only after the extras are read, because the first request inside it sends type,
        // pid and gid.
        loadListView();//加载list
    }

    /**
     * The View parameter matches the form Android requires for an onClick handler named in a
     * layout; it just closes the screen.
     */
    public void openbreak(View v){
        this.finish();
    }

    public void loadListView(){
        try{
            // A cache color hint of 0 is transparent, so the list does not paint a solid color
            // behind rows while scrolling.
            dataListView.getRefreshableView().setCacheColorHint(0);
            footerView=((LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.layout_loading_footer, null);
            // The footer is added before setAdapter, because older ListView versions accept
            // footers only before an adapter is set.
            dataListView.getRefreshableView().addFooterView(footerView);
            footerView.setVisibility(View.GONE);//先隐藏加载。
            // The request is asynchronous, so its callback runs after the adapter below has been
            // created and attached.
            AddItemToContainer();//加载后台数据
            useradapter = new ProductLikeUserListAdapter(this.getApplication(), dlist,R.layout.product_like_user_item2,myapp);
            dataListView.getRefreshableView().setAdapter(useradapter);

            //滑动监听
            dataListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
                    .getInstance(), true, true,
                    new AbsListView.OnScrollListener() {

                        @Override
                        public void onScrollStateChanged(AbsListView view,
                                                         int scrollState) {

                        }
                        @Override
                        public void onScroll(AbsListView view,
                                             int firstVisibleItem, int visibleItemCount,
                                             int totalItemCount) {

                        }
                    }));

            // A pull starts over from page 1. The clear and notify run first, so old rows
            // disappear before the new data arrives.
            dataListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    current_page = 1; //加载事件，默认显示第1页。
                    dlist.clear();//清空缓存。
                    useradapter.notifyDataSetChanged();
                    AddItemToContainer();//加载后台数据
                }
            });

            dataListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener(){
                @Override
                public void onLastItemVisible() {
                    // Each page is assumed to hold 10 users. With 20 loaded, page 3 is requested
                    // and the footer is shown. With 17 loaded, the last page has come in, so the
                    // footer stays hidden and nothing is requested.
                    if(dlist.size()>0 && dlist.size()%10==0){
                        footerView.setVisibility(View.VISIBLE);
                        current_page = current_page + 1; //下页
                        AddItemToContainer();//加载后台数据
                    } else {
                        footerView.setVisibility(View.GONE);
                    }
                }
            });

            dataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    // Position is one ahead of the dlist index, so 0 is treated as a non-data row.
                    // Valid rows are 1 to dlist.size(), which also keeps taps on the footer out.
                    if (position < 1 || position > dlist.size()) {
                        return;
                    }
                    ProductLikeUser user = dlist.get(position-1);
                    openUserInfoDetail(user.getPfid());
                }
            });

        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    /*加载数据*/
    private void AddItemToContainer() {

        try{

            // The session id is carried as a ;jsessionid path parameter rather than as a cookie.
            String url = "http://"+myapp.getIpaddress()+"/customize/control/getLikePeopleInfo;jsessionid="+myapp.getSessionId();
            RequestParams params = new RequestParams();

            params.put("pid",pid);
            params.put("type",type);
            params.put("page", String.valueOf(current_page)); //页数
            params.put("gid",gid);
            params.put("pfid", myapp.getPfprofileId());

            TwitterRestClient.get(url,params, new TextHttpResponseHandler(){

                @Override
                public void onFailure(int i, Header[] headers, String json, Throwable throwable) {
                    // On failure, the footer is hidden and the pull-to-refresh indicator is
                    // stopped, so neither keeps spinning.
                    footerView.setVisibility(View.GONE);
                    dataListView.onRefreshComplete();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,String json) {

                    try{
                        // The body is read as a top-level JSON array, and each element is
                        // converted to a ProductLikeUser through Gson.
                        JSONArray arr = new JSONArray(json);
                        if( arr!=null){
                            List<ProductLikeUser> hlist = new ArrayList<ProductLikeUser>();
                            for(int i=0;i<arr.length();i++){
                                JSONObject cjob = arr.getJSONObject(i);
                                ProductLikeUser homeobj = GsonUtils.fromJson(cjob.toString(),ProductLikeUser.class);
                                hlist.add(homeobj);
                            }
                            // New users are appended, so pages build up in order; only a
                            // pull-to-refresh empties the list.
                            dlist.addAll(hlist);
                            useradapter.notifyDataSetChanged();
                        }
                        footerView.setVisibility(View.GONE);//更新完成，取消footer
                        dataListView.onRefreshComplete();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

            });
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public void openUserInfoDetail(String pfid) {

        Intent intent = new Intent(this, UserInfoMainActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtra("pfid", pfid);
        // The Bundle is empty, so putExtras adds nothing to the pfid extra already set.
        intent.putExtras(bundle);

        startActivity(intent);//进入用户信息页面
    }
}
