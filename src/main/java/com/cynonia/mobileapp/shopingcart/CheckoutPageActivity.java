/*
 * Shows the outcome of a checkout. onCreate reads the order numbers, an outcome tag and an
 * optional error message from the launching intent, then initView fills the order list and picks
 * the header image, texts and button from the tag. Tapping an order row opens that order's detail
 * screen. For the "timeout" and "erroradd" outcomes, the button becomes a return-to-shopping
 * action that goes through openHomeView.
 */
package com.cynonia.mobileapp.shopingcart;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.order.MyOrderUnpaidDetailedActivity;
import com.cynonia.mobileapp.order.SaSaMyOrderListActivity;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.adapter.SucceedOrFailOrderAdapter;
import com.cynonia.mobileapp.util.dataobject.CartDetailed;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.storage.ApplicationUtil;
import com.cynonia.mobileapp.util.widget.ListViewForScrollView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class CheckoutPageActivity extends SurveyFinalActivity{
	@ViewInject(id = R.id.head_title_txt)TextView head_title_txt;
    @ViewInject(id = R.id.result_img)ImageView result_img;
    @ViewInject(id = R.id.result_txt)TextView result_txt;
    @ViewInject(id = R.id.result_content_txt)TextView result_content_txt;
    @ViewInject(id = R.id.lv_order_list)ListViewForScrollView lv_order_list;
    @ViewInject(id = R.id.submit_order_btn)Button submit_order_btn;
    @ViewInject(id = R.id.order_no_layout)LinearLayout order_no_layout;
    private List<String> orderlists;
	private SucceedOrFailOrderAdapter succeedOrFailOrderAdapter;
	private String tag,yunfei,errormsg;
	private List<CartDetailed> cartlist=new ArrayList<CartDetailed>();
	private String totleprice="0";
	private String goodstotleprice="0";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.checkout_page_view);
		Intent intent=getIntent();
		// The "orderlists" extra wins over "orderno". A single "orderno" is wrapped into a
		// one-element mutable list. If neither extra is present, orderlists stays null and
		// initView leaves the whole screen at its layout defaults.
		if(intent.hasExtra("orderlists")){
			orderlists=(List<String>) intent.getSerializableExtra("orderlists");	
		}else if(intent.getStringExtra("orderno")!=null){
			orderlists=new ArrayList<String>(java.util.Arrays.asList(intent.getStringExtra("orderno")));
		}
		if(intent.hasExtra("tag")){
			tag=intent.getStringExtra("tag");
		}
		if(intent.hasExtra("cartlist")){
			cartlist=(List<CartDetailed>) intent.getSerializableExtra("cartlist");
		}
		if(intent.hasExtra("totleprice")){
			totleprice=intent.getStringExtra("totleprice");
		}
		
		if(intent.hasExtra("yunfei")){
			yunfei=intent.getStringExtra("yunfei");
		}
		
		if(intent.hasExtra("goodstotleprice")){
			goodstotleprice=intent.getStringExtra("goodstotleprice");
		}
		
		if(intent.hasExtra("message")){
			errormsg=intent.getStringExtra("message");	
		}
		
		head_title_txt.setText("结账");
		// Analytics are reported with the current member id and the same title that is shown in
		// the header.
		ApplicationUtil.setOmniturePageData(myapp.getMemberid(),"结账");
		initView();
		
	}
	public void initView(){
		try {
			// An empty or missing order list skips everything below, including the result header,
			// so nothing is filled in for that case.
			if(orderlists!=null && orderlists.size()>0){
			succeedOrFailOrderAdapter=new SucceedOrFailOrderAdapter(orderlists,this,tag);
			lv_order_list.setAdapter(succeedOrFailOrderAdapter);
			succeedOrFailOrderAdapter.notifyDataSetChanged();
			lv_order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
						Intent intent=new Intent(CheckoutPageActivity.this,MyOrderUnpaidDetailedActivity.class);
						// The row position indexes orderlists directly, which is correct because
						// the adapter was built from this same list.
						intent.putExtra("orderno", orderlists.get(position));
						startActivity(intent);
					
				}
			});
			// Only the four known tags change the header. Any other value leaves the layout
			// defaults in place. A null tag throws here, the catch at the end absorbs it, and the
			// header stays unset.
			if(tag.equals("success")){
				result_img.setImageResource(R.drawable.sasa_order_success);
				result_txt.setText("订单成功");
				result_content_txt.setText(getResources().getString(R.string.pay_success_hint_txt));
				// The "success" and "error" outcomes hide the button. The remaining two outcomes
				// relabel it and route it to the home screen instead.
				submit_order_btn.setVisibility(LinearLayout.GONE);
			}else if(tag.equals("error")){
				result_img.setImageResource(R.drawable.sasa_order_erroe);
				result_txt.setText("交易失败");
				result_content_txt.setText("您的订单未能成功付款。");
				submit_order_btn.setVisibility(LinearLayout.GONE);
			}else if(tag.equals("timeout")){
				result_img.setImageResource(R.drawable.sasa_order_erroe);
				result_txt.setText("连接伺服器超时");
				result_content_txt.setText("您的连接会话已过期。");
				submit_order_btn.setText("继续购物");
				submit_order_btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						openHomeView();
					}
				});
			}else if(tag.equals("erroradd")){
				result_img.setImageResource(R.drawable.sasa_order_erroe);
				result_txt.setText("交易失败");
				// errormsg comes from the "message" extra and is null when that extra was not
				// supplied.
				result_content_txt.setText(errormsg);
				submit_order_btn.setText("继续购物");
				submit_order_btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						openHomeView();
					}
				});
			}
			}	
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private SpannableString getClickableSpan(String str) {
		SpannableString spanableInfo = new SpannableString(str);
		int start = 9;
		int end = 13;
		spanableInfo.setSpan(
				new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						openMyOrderList("all");
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						ds.setColor(Color.parseColor("#EB3E7E")); // 设置文本颜色
						ds.setUnderlineText(true); // 设置下划线
					}
				}, start, end, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanableInfo;
	}

	public void openMyOrderList(String tag){
		Intent intent=new Intent(this,SaSaMyOrderListActivity.class);
		intent.putExtra("tag",tag);
		startActivity(intent);
	}
	
	/**
	 * openHomeView calls myapp.homeexit() first. It then posts a HometClassBtnClickEvent with tag
	 * "openTableIndex" and index 0 on the default EventBus, so any subscriber to that event can
	 * switch to the first tab.
	 */
	public void openHomeView(){
		myapp.homeexit();
		Event.HometClassBtnClickEvent event= new Event.HometClassBtnClickEvent();
		event.setTag("openTableIndex");
		event.setIndex(0);
		EventBus.getDefault().post(event);
	}
	public void openOrderPayView() {
		Intent intent=new Intent(this,PaymentMethodActivity.class);
		intent.putExtra("playtype", "");
		startActivity(intent);
	}
}
