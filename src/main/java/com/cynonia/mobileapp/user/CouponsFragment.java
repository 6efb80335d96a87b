/*
 * Shows the member's discount coupons, 20 per page, in a pull-to-refresh list that grows as the
 * user scrolls. The factory methods store their arguments in a Bundle, and onCreate copies them
 * into fields. onViewCreated then calls loadView, which wires the list, its footer and empty
 * header, the adapter and the listeners, and sends the first request. AddCouponToContainer posts a
 * request for page current_page and appends the parsed coupons to the shared items list that the
 * adapter displays. Pull-to-refresh goes back to page 1, and reaching the last row fetches the
 * next page; onDestroy clears and nulls items so that late responses stop early.
 */
package com.cynonia.mobileapp.user;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.pullToRefreshList.PullToRefreshBase;
import com.cynonia.mobileapp.pullToRefreshList.PullToRefreshListView;
import com.cynonia.mobileapp.tab.framentTab.BaseFragment;
import com.cynonia.mobileapp.util.adapter.DiscountCouponAdapter;
import com.cynonia.mobileapp.util.dataobject.DiscountCoupon;
import com.cynonia.mobileapp.util.gosn.GsonUtils;
import com.cynonia.mobileapp.util.http.TwitterRestClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class CouponsFragment extends BaseFragment {

    /**
     * Stores only the tag, so onCreate will read isUse as false and md5cartinfo as null, since
     * those keys are absent from the Bundle.
     */
    public static CouponsFragment newInstance(String tag) {
        CouponsFragment newFragment = new CouponsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag); //1 可以使用的优惠卷  不可以使用的优惠卷
        newFragment.setArguments(bundle);
        return newFragment;
    }

    public static CouponsFragment newInstance(String tag, boolean use) {
        CouponsFragment newFragment = new CouponsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag); //1 可以使用的优惠卷  不可以使用的优惠卷
        bundle.putBoolean("isUse", use);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    /**
     * Stores all three arguments under the same keys that onCreate reads back.
     */
    public static CouponsFragment newInstance(String tag, boolean use, String md5cartinfo) {
        CouponsFragment newFragment = new CouponsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag); //1 可以使用的优惠卷  不可以使用的优惠卷
        bundle.putBoolean("isUse", use);
        bundle.putString("md5cartinfo", md5cartinfo);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    /**
     * The value "1" requests coupons with isinvalid=false; any other value, including "" or null,
     * requests isinvalid=true.
     */
    private String tag;
    private boolean isUse;
    private String md5cartinfo;
    private PullToRefreshListView dataListView;
    private DiscountCouponAdapter adapter;
    private View footerView;
    private View hreadView;
    private TextView empty_txt;
    /**
     * 1-based page number sent as nPage: it is reset to 1 on refresh and incremented when the last
     * row becomes visible.
     */
    private int current_page = 1;
    /**
     * The adapter and the response handlers share this one list; it is nulled in onDestroy, and
     * both handlers check for that before touching views.
     */
    private List<DiscountCoupon> items = new ArrayList<DiscountCoupon>();

    @Override
    public String getFragmentName() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, tag becomes "" and so falls into the isinvalid=true branch.
        tag = args != null ? args.getString("tag") : "";
        isUse = args != null ? args.getBoolean("isUse") : false;
        md5cartinfo = args != null ? args.getString("md5cartinfo") : "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        System.out.println("onCreateView = ");
        View v = inflater.inflate(R.layout.coupons_fragment, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Wires the list and sends the first page request once the inflated view exists.
        loadView(view);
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
        // Dismisses any progress dialog still showing from a pending request, so it does not
        // outlive the fragment.
        if (mypDialog != null) {
            mypDialog.dismiss();
        }
        items.clear();
        // After this, a response that arrives late finds items null and returns at once.
        items = null;
    }

    public void loadView(View v) {


        try {
            dataListView = (PullToRefreshListView) v.findViewById(R.id.list_view);
            dataListView.getRefreshableView().setCacheColorHint(0);
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            //如果listview最后滑动到底部 尝试获取更多列表数据
            footerView = inflater.inflate(R.layout.layout_loading_footer, null);
            hreadView = inflater.inflate(R.layout.list_empty_hread_layout, null);
            empty_txt = (TextView) hreadView.findViewById(R.id.empty_txt);

            // The footer is added before setAdapter, since older ListView versions reject a footer
            // added after the adapter is set.
            dataListView.getRefreshableView().addFooterView(footerView);
            // The footer stays hidden until onLastItemVisible starts a next-page load, and every
            // response hides it again.
            footerView.setVisibility(View.GONE);

            //数据绑定到ListView
            AddCouponToContainer();
            // The adapter wraps the same items list that onSuccess appends to, so
            // notifyDataSetChanged is enough to show new coupons.
            adapter = new DiscountCouponAdapter(getActivity(), items);

            dataListView.getRefreshableView().setAdapter(adapter);
            dataListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Going back to page 1 and emptying the list before reloading keeps rows from
                    // earlier pages from being shown twice.
                    current_page = 1;
                    items.clear();
                    adapter.notifyDataSetChanged();
                    AddCouponToContainer();

                }
            });
            dataListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                @Override
                public void onLastItemVisible() {
                    // A full page holds 20 items, so a nonzero multiple of 20 means more may
                    // follow. For example, 40 items requests page 3, while 35 means the last page
                    // was short and nothing is requested. An empty list never triggers a load
                    // here.
                    if (items.size() > 0 && items.size() % 20 == 0) {
                        footerView.setVisibility(View.VISIBLE);
                        current_page++; //加载下一页的数据
                        AddCouponToContainer();
                    } else {
                        footerView.setVisibility(View.GONE);
                    }
                }
            });
            dataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (items != null) {
                        items.size();
                    }


                }
            });


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Requests one page of coupons for the current member and appends the results to items; each
     * response also resets the footer, the refresh indicator and the dialog.
     */
    private void AddCouponToContainer() {
        try {
            showProgressDialog();
            String url = "http://" + myapp.getEcstorebbcip() + "/index.php/openapi/cellphone/api";
            RequestParams params = new RequestParams();
            params.put("method", "member.coupon.getlist");
            params.put("session", myapp.getSessionId());
            params.put("member_id", myapp.getMemberid());
            // The page size of 20 must match the 20 used in onLastItemVisible, or paging will stop
            // early or go on too long.
            params.put("nPage", current_page);
            params.put("pagelimit", 20);
            // A tag of "1" asks for coupons that are not invalid; any other tag asks for invalid
            // ones.
            if ("1".equals(tag)) {
                params.put("isinvalid", "false");
            } else {
                params.put("isinvalid", "true");
            }
            TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString,
                                      Throwable throwable) {
                    // A null items means onDestroy has run, so the handler returns before touching
                    // any views.
                    if (items == null) {
                        return;
                    }
                    footerView.setVisibility(View.GONE);
                    dataListView.onRefreshComplete();
                    if (mypDialog != null) {
                        mypDialog.dismiss();
                    }
                    // getActivity() is null once the fragment is detached, and the toast needs a
                    // Context.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    if (items == null) {
                        return;
                    }
                    try {
                        // Items are added only for a non-empty body whose success flag is true and
                        // whose result is a non-null array. Elements that GsonUtils turns into
                        // null are skipped. A parse error is printed, and the finally block still
                        // runs.
                        if (!TextUtils.isEmpty(responseString)) {
                            JSONObject job = new JSONObject(responseString);
                            if (job.getBoolean("success")) {
                                if (job.has("result") && !job.isNull("result")) {
                                    JSONArray jsonArray = job.getJSONArray("result");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject cjob = jsonArray.getJSONObject(i);
                                        // Each array element is turned back into a JSON string so
                                        // that GsonUtils can map it onto DiscountCoupon.
                                        DiscountCoupon homeobj = GsonUtils.fromJson(cjob.toString(), DiscountCoupon.class);
                                        if (homeobj != null) {
                                            items.add(homeobj);
                                        }
                                    }
                                }
                                // The adapter is notified whenever success is true, even if result
                                // was missing or null.
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        footerView.setVisibility(View.GONE);
                        // The empty header is always removed first, so it is never added twice,
                        // and it is added again only if the whole list is still empty.
                        dataListView.getRefreshableView().removeHeaderView(hreadView);
                        // This check looks at the whole list, not at this page, so an empty page 3
                        // after 40 coupons shows no empty message.
                        if (items.size() == 0) {
                            empty_txt.setText("亲，暂时没有优惠券");
                            dataListView.getRefreshableView().addHeaderView(hreadView);
                        }
                        //刷新停止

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


}
