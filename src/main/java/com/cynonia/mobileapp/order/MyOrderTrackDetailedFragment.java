/*
 * Shows the details of one order: newInstance stores the order in the fragment arguments, onCreate
 * reads it back, and onCreateView inflates the layout and binds the annotated views. onViewCreated
 * then calls loadView to fill the text fields and the tracking list. Binding has to happen before
 * loadView, because the annotated fields stay null until then. The two button handlers pass the
 * same order to the after-sale application screen and to the evaluation screen.
 */
package com.cynonia.mobileapp.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.tab.framentTab.BaseFragment;
import com.cynonia.mobileapp.util.adapter.SasaOrderTrackAdapter;
import com.cynonia.mobileapp.util.dataobject.SasaOrderObj;
import com.cynonia.mobileapp.util.storage.ApplicationUtil;
import com.cynonia.mobileapp.util.widget.NoScrollListView;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class MyOrderTrackDetailedFragment extends BaseFragment{

    @ViewInject(id=R.id.order_paid_time_txt)
    TextView order_paid_time_txt;

    @ViewInject(id=R.id.order_time_txt)
    TextView order_time_txt;

    @ViewInject(id=R.id.order_no_txt)
    TextView order_no_txt;

    @ViewInject(id=R.id.order_start_txt)
    TextView order_start_txt;

    @ViewInject(id=R.id.address_name_phone_txt)
    TextView address_name_phone_txt;

    @ViewInject(id=R.id.address_are_txt)
    TextView address_are_txt;

    @ViewInject(id=R.id.address_str_txt)
    TextView address_str_txt;

    @ViewInject(id=R.id.track_listview)
    NoScrollListView track_listview;

    @ViewInject(id=R.id.btn_layout2)
    LinearLayout btn_layout2;

    /**
     * The click attribute names the handler method as a string, so renaming openApplicationView
     * without updating it silently unwires the button; the same holds for evaluation_btn below.
     */
    @ViewInject(click="openApplicationView",id=R.id.application_btn)
    TextView application_btn;

    @ViewInject(click="openEvaluationView",id=R.id.evaluation_btn)
    TextView evaluation_btn;

    /**
     * Stays null when the fragment is created without arguments; loadView then throws on its first
     * access, and its catch only prints the stack trace.
     */
    private SasaOrderObj item;

    /**
     * The order is put in the arguments bundle rather than a field so that it is restored when the
     * system re-creates the fragment. The key "item" must match the one onCreate reads.
     */
    public static MyOrderTrackDetailedFragment newInstance(SasaOrderObj item) {
        MyOrderTrackDetailedFragment newFragment = new MyOrderTrackDetailedFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("item",item);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle!=null) {
            item = (SasaOrderObj) bundle.getSerializable("item");
        }
    }

    @Override
    public  View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        System.out.println("onCreateView = ");
        View v = inflater.inflate(R.layout.sasa_order_track_detailed_view,container,false);
        // Resolves every @ViewInject field against the inflated view and attaches the named click
        // methods; loadView relies on this having run.
        FinalActivity.initInjectedView(this,v);
        ApplicationUtil.setOmniturePageData(myapp.getMemberid(), "订单详细");
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after onCreateView has bound the views, so every injected field is set by the time
        // loadView uses it.
        loadView(view);
        super.onViewCreated(view, savedInstanceState);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        System.out.println("onActivityCreated = ");
        super.onActivityCreated(savedInstanceState);
    }

    public void loadView(View v){
     try{
         // Only an order whose type equals "3" gets the button row made visible; for any other
         // type the row keeps whatever visibility the layout gives it.
         if(item.getOrderType().equals("3")){
             btn_layout2.setVisibility(View.VISIBLE);
         }
         order_paid_time_txt.setText(item.getPaymentTime());
         order_time_txt.setText(item.getOrderDate());
         order_no_txt.setText(item.getOrderNo());
         order_start_txt.setText(item.getOrderStartStr());
         // Shows the recipient name and mobile number joined by a single space, for example a name
         // followed by a space and then the number.
         address_name_phone_txt.setText(item.getAddress().getName()+" "+item.getAddress().getMobile());
         address_are_txt.setText(item.getAddress().getAddr_area());
         address_str_txt.setText(item.getAddress().getAddr());
         SasaOrderTrackAdapter mAdapter = new SasaOrderTrackAdapter(getActivity().getApplication(), item.getTracklist(), myapp, R.layout.sasa_order_track_item);
         track_listview.setAdapter(mAdapter);
     }catch (Exception ex){
         ex.printStackTrace();
     }
    }

    @Override
    public String getFragmentName() {
        return null;
    }

    public void openApplicationView(View v){
        Intent intent = new Intent(getActivity(),OrderApplicationForSaleActivity.class);
        // Passed under the key "item", which OrderApplicationForSaleActivity reads with
        // getSerializableExtra.
        intent.putExtra("item",item);
        startActivity(intent);
    }

    public void openEvaluationView(View v){
        Intent intent = new Intent(getActivity(),EvaluationEditActivity.class);
        intent.putExtra("item",item);
        startActivity(intent);
    }
}
