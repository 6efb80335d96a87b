/*
 * Shows the details of a single order that was passed in as a serialized SasaOrderObj under the
 * "item" argument. onCreate reads that object, and onCreateView inflates the layout and binds the
 * annotated views. onViewCreated then fills the address, prices and status fields, and lists the
 * order's goods. Tapping a goods row opens that product's detail screen. The return-request and
 * review buttons hand the whole order to their own activities. All of the filling runs inside one
 * try/catch, so a missing order or address leaves the views partly filled instead of crashing.
 */
package com.cynonia.mobileapp.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.product.ProductDetailedActivity;
import com.cynonia.mobileapp.tab.framentTab.BaseFragment;
import com.cynonia.mobileapp.util.adapter.SettlementAdapter;
import com.cynonia.mobileapp.util.dataobject.CartDetailed;
import com.cynonia.mobileapp.util.dataobject.ProductInfo;
import com.cynonia.mobileapp.util.dataobject.SasaOrderObj;
import com.cynonia.mobileapp.util.storage.ApplicationUtil;
import com.cynonia.mobileapp.util.widget.NoScrollListView;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class MyOrderDetailedFragment extends BaseFragment {
	@ViewInject(id = R.id.header)LinearLayout header;
	private SasaOrderObj item;
	@ViewInject(id = R.id.address_name_phone_txt)TextView address_name_phone_txt;
	@ViewInject(id = R.id.address_are_txt)TextView address_are_txt;
	@ViewInject(id = R.id.address_str_txt)TextView address_str_txt;
	@ViewInject(id = R.id.integral_txt)TextView integral_txt;
	@ViewInject(id = R.id.integral_price_txt)TextView integral_price_txt;
	@ViewInject(id = R.id.goods_totle_price)TextView goods_totle_price;
	@ViewInject(id = R.id.freight_txt)TextView freight_txt;  
	@ViewInject(id = R.id.discount_txt)TextView discount_txt;
	@ViewInject(id = R.id.total_payable_txt)TextView total_payable_txt;
	@ViewInject(id = R.id.goods_listview)NoScrollListView goods_listview;	
	@ViewInject(id = R.id.order_paid_time_txt)TextView order_paid_time_txt;
	
	@ViewInject(id = R.id.order_no_txt)TextView order_no_txt;
	@ViewInject(id = R.id.order_start_txt)TextView order_start_txt;	
	@ViewInject(id = R.id.order_time_txt)TextView order_time_txt;
	@ViewInject(id = R.id.btn_layout2)LinearLayout btn_layout2;
	@ViewInject(id = R.id.myorderunpaid_expressnolay)LinearLayout express_no_lay;
	@ViewInject(id = R.id.myorderunpaid_expressnoline)View express_no_line;
	@ViewInject(id = R.id.myorderunpaid_expresslay)LinearLayout express_lay;
	@ViewInject(id = R.id.myorderunpaid_addressline)View address_line;
	@ViewInject(id = R.id.myorderunpaid_addresslay)LinearLayout address_lay;
	@ViewInject(id = R.id.order_paid_time_layout)LinearLayout order_paid_time_layout;
	/**
	 * The click attribute binds by method name, so renaming openApplicationView or
	 * openEvaluationView breaks these buttons.
	 */
	@ViewInject(click = "openApplicationView", id = R.id.application_btn)TextView application_btn; 
	@ViewInject(click = "openEvaluationView", id = R.id.evaluation_btn)TextView evaluation_btn;
	
	
	/**
	 * The order is stored as a Serializable argument so it can be restored when the fragment is
	 * recreated.
	 */
	public static MyOrderDetailedFragment newInstance(SasaOrderObj item)
	 {
		 MyOrderDetailedFragment newFragment = new MyOrderDetailedFragment();
	        Bundle bundle = new Bundle();
	        bundle.putSerializable("item",item);
	        newFragment.setArguments(bundle);
	        return newFragment;
	 }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// item stays null when there are no arguments; loadView then throws on its first use and
		// the exception is caught there.
		this.item= args != null ? (SasaOrderObj) args.getSerializable("item"):null;;		
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		System.out.println("onCreateView = ");
		 View v = inflater.inflate(R.layout.my_order_unpaid_detailed_view,
	                container, false);
	        FinalActivity.initInjectedView(this, v);
	        // Reports the page under a fixed title together with the member id each time the view
	        // is inflated.
	        ApplicationUtil.setOmniturePageData(myapp.getMemberid(), "订单详细");
	        return v;
	}
	
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) { 
    	loadView(view);
        super.onViewCreated(view, savedInstanceState);
       
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        System.out.println("onActivityCreated = ");
        super.onActivityCreated(savedInstanceState);
    }
    
    public void loadView(View v){
    	try {
    		// This screen always hides the header, and it hides the address rows while showing the
    		// express and paid-time rows.
    		header.setVisibility(View.GONE);
    		// 订单类型为 "2" 时隐藏按钮栏
    		if(item.getOrderType().equals("2"))
    		{
    			// Orders of type "2" get no action buttons, so they offer neither a return request
    			// nor a review.
    			btn_layout2.setVisibility(View.GONE);
    		}
    		else
    		{
    			btn_layout2.setVisibility(View.VISIBLE);
    		}
    		address_line.setVisibility(View.GONE);
    		address_lay.setVisibility(View.GONE);    		
		    express_lay.setVisibility(View.VISIBLE);		    
    		express_no_line.setVisibility(View.VISIBLE);
    		express_no_lay.setVisibility(View.VISIBLE);      	    		
    		order_paid_time_layout.setVisibility(View.VISIBLE);
    		order_paid_time_txt.setText(item.getPaymentTime());
    		
	    	
			order_time_txt.setText(item.getOrderDate());
			order_no_txt.setText(item.getOrderNo());
	    	order_start_txt.setText(item.getOrderStartStr());
	    	// Name and mobile are joined with one space on a single line.
	    	address_name_phone_txt.setText(item.getAddress().getName()+" "+item.getAddress().getMobile());
	        address_are_txt.setText(item.getAddress().getAddr_area());
	        address_str_txt.setText(item.getAddress().getAddr());
	        integral_txt.setText(item.getIntegralStr());
	        // Amounts are shown exactly as the getters return them, with only a currency sign in
	        // front; the discount also gets a minus, so "5" becomes "-￥5".
	        integral_price_txt.setText("￥"+item.getIntegralPriceStr());
	        goods_totle_price.setText("￥"+item.getGoodsTotlePrice());
	        freight_txt.setText("￥"+item.getFreightPrice());
	        discount_txt.setText("-￥"+item.getDiscountStr());
	        total_payable_txt.setText("￥"+item.getTotlePrice());
	        
			// The adapter gets the Application context and the order's own goods list, so its row
			// positions match indexes into getGoodslist().
			SettlementAdapter mAdapter=new SettlementAdapter(getActivity().getApplication(),item.getGoodslist(),myapp,R.layout.sasa_settlement_goods_item);
			goods_listview.setAdapter(mAdapter);
			
			goods_listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				    public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
				    {  
					 // Only the product id and goods id are copied into a new ProductInfo; the
					 // detail screen gets nothing else about the item.
					 CartDetailed items=item.getGoodslist().get(position);
					 ProductInfo pr=new ProductInfo();
					 pr.setId(items.getProductId());
					 pr.setGoodsid(items.getPid());
					 loadProductDetailed(pr);
				    }  
			});
    	}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}
    	
    	
    }
	@Override
	public String getFragmentName() {
		return null;
	} 
	/*
	 * 申请退货，将数据传给OrderApplicationForSaleActivity
	 */
	public void openApplicationView(View v)
	{
		Intent intent = new Intent(this.getActivity(),OrderApplicationForSaleActivity.class);		
		intent.putExtra("item", item);	
		startActivity(intent);
	}
	public void loadProductDetailed(ProductInfo pr)
	{
		Intent intent = new Intent(this.getActivity(),ProductDetailedActivity.class);
		Bundle bundle = new Bundle();
		
		intent.putExtra("product", pr);		
		// The bundle is empty, so only the "product" extra reaches the detail activity.
		intent.putExtras(bundle);		
	    startActivity(intent );		
	}  
	//点击评价按钮的时候，调用
	public void openEvaluationView(View v)
	{
		// Opens the review editor for the whole order, not for a single goods line.
		Intent intent = new Intent(this.getActivity(),EvaluationEditActivity.class);
		
		intent.putExtra("item", item);	
		startActivity(intent);
	}
}
