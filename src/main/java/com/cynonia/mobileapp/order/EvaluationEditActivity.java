/*
 * Lists the goods of one order so the member can choose which to review. The SasaOrderObj arrives
 * in the Intent under "item", and its goods list is copied into dlist, the adapter's backing list.
 * Pull-to-refresh empties and recopies that list without any network call. The activity is
 * registered on EventBus from onCreate until onDestroy. An EvaluationEvent tagged
 * "openEvaluationAddView" opens the review form for the SasaComment carried by the event, together
 * with this order's number and date.
 */
package com.cynonia.mobileapp.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.pullToRefreshList.PullToRefreshBase;
import com.cynonia.mobileapp.pullToRefreshList.PullToRefreshListView;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.adapter.EvaluationEditAdapter;
import com.cynonia.mobileapp.util.dataobject.CartDetailed;
import com.cynonia.mobileapp.util.dataobject.SasaComment;
import com.cynonia.mobileapp.util.dataobject.SasaOrderObj;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.storage.ApplicationUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class EvaluationEditActivity extends SurveyFinalActivity {

    @ViewInject(id=R.id.list_view) PullToRefreshListView  dataListView;

    @ViewInject(id=R.id.order_no_txt) TextView order_no_txt;

    @ViewInject(id=R.id.order_time_txt) TextView order_time_txt;

    @ViewInject(id=R.id.head_title_txt) TextView head_title_txt;

    private View footerView;

    private int current_page=1;

    private SasaOrderObj item;

    private EvaluationEditAdapter mAdapter;

    private List<CartDetailed>  dlist=new ArrayList<CartDetailed>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.evaluation_edit_view);
        // Registration must come before any row can post an event, and it is paired with the
        // unregister call in onDestroy.
        EventBus.getDefault().register(this);
        head_title_txt.setText("编写评价");
        item=(SasaOrderObj) this.getIntent().getSerializableExtra("item");
        ApplicationUtil.setOmniturePageData(myapp.getMemberid(),"编写评价");
        initView();
    }

    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from holding and calling a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * The onEventMainThread name makes EventBus deliver on the UI thread, so starting an activity
     * here is allowed. Events with any other tag are ignored.
     */
    public void onEventMainThread(Event.EvaluationEvent event) {

        if (event.getTag().equals("openEvaluationAddView")) {
            openEvaluationAddView(event.getItem());
        }
    }

    private void initView()
    {
        try{
            order_no_txt.setText(item.getOrderNo());
            order_time_txt.setText(item.getOrderDate());

            // A zero cache colour hint is transparent, which keeps the row background from
            // flashing a solid colour while scrolling.
            dataListView.getRefreshableView().setCacheColorHint(0);

            LayoutInflater sInflater=(LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            footerView = sInflater.inflate(R.layout.layout_loading_footer, null);

            dataListView.getRefreshableView().addFooterView(footerView);

            // The loading footer is attached but starts hidden.
            footerView.setVisibility(View.GONE);

            AddItemToContainer();

            mAdapter=new EvaluationEditAdapter(this,dlist,myapp);

            dataListView.getRefreshableView().setAdapter(mAdapter);

            dataListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    // The list is cleared before refilling, because AddItemToContainer appends;
                    // without the clear, each pull would duplicate every item. onRefreshComplete
                    // is called right away because the refill is synchronous.
                    current_page=1;
                    dlist.clear();
                    AddItemToContainer();
                    dataListView.onRefreshComplete();
                }
            });

        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void AddItemToContainer()
    {
        try{

            // Appends instead of replacing. A null goods list throws here and is swallowed by the
            // catch.
            dlist.addAll(item.getGoodslist());

            mAdapter.notifyDataSetChanged();

        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Passes the selected goods line plus this order's number and date, so the form can show the
     * order header without another lookup.
     */
    public void openEvaluationAddView(SasaComment items)
    {
        Intent intent = new Intent(this, EvaluationAddActivity.class);
        intent.putExtra("item", items);
        intent.putExtra("orderno", item.getOrderNo());
        intent.putExtra("ordertime", item.getOrderDate());
        startActivity(intent);
    }

}
