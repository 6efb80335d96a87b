/*
 * Shows the delivery options passed in the intent as rows, each with a name, a fee and a checkbox.
 * The option whose dt_id equals currshippid starts checked. currCheck tracks the one checked box
 * across the click listeners, so checking a row unchecks the previous one. Touches that no view
 * consumes close the screen.
 */
package com.cynonia.mobileapp.shopingcart;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.dataobject.OrderShipping;

import java.text.DecimalFormat;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class LogisticsDialog extends SurveyFinalActivity{
	private String currshippid;
	private List<OrderShipping> logistics;
	private ImageView currCheck;
	@ViewInject(id = R.id.play_layout)
	LinearLayout play_layout;
	@ViewInject(id = R.id.play_list_layout)
	LinearLayout play_list_layout;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.logistics_dialog);
	    Intent intent = getIntent();
	    // This is an unchecked cast, so the intent must carry a Serializable List of
	    // OrderShipping.
	    logistics = (List<OrderShipping>) intent.getSerializableExtra("logistics");
	    currshippid = intent.getStringExtra("currshippid");
	    // An alpha of 200 out of 255 makes the panel background partly see-through.
	    play_layout.getBackground().setAlpha(200);
	    // The empty listener consumes clicks on the panel, so they do not reach onTouchEvent and
	    // close the screen.
	    play_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	    loadLogisticsLayout();
	}
	/**
     * 拼接送货方式
     * */
	@SuppressWarnings("deprecation")
	public void loadLogisticsLayout(){
		try {
			play_list_layout = (LinearLayout) findViewById(R.id.play_list_layout);
			// "##0.00" always prints two decimals and at least one integer digit: 5 shows as
			// "5.00" and 0.5 as "0.50".
			DecimalFormat fnum = new DecimalFormat("##0.00");
			for (int i=0;i<logistics.size();i++) {
			    OrderShipping dataSet = logistics.get(i);
			    float money = dataSet.getMoney();
			    String dt_id = dataSet.getDt_id();
			    dataSet.getHas_cod();
			    String dt_name = dataSet.getDt_name();
				View view = LayoutInflater.from(this).inflate(R.layout.logistics_dialog_item, null);
				TextView logname_txt = (TextView) view.findViewById(R.id.logname_txt);
				TextView money_txt = (TextView) view.findViewById(R.id.money_txt);
				final ImageView confirmation_check = (ImageView) view.findViewById(R.id.confirmation_check);
				View bottom_link = view.findViewById(R.id.bottom_link);
				logname_txt.setText(dt_name);
				money_txt.setText("￥"+fnum.format(money));
				// currshippid must be non-null. If no dt_id matches, currCheck stays null and
				// nothing starts checked.
				if(currshippid.equals(dt_id)){
					confirmation_check.setImageResource(R.drawable.cart_checkbox_true);
				    currCheck = confirmation_check;
				}else{
					confirmation_check.setImageResource(R.drawable.cart_checkbox_false);
				}
				// The row index is stored on the checkbox so the selection can be read back later.
				confirmation_check.setTag(i);
				confirmation_check.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						 if (currCheck != null) {
							 currCheck.setImageResource(R.drawable.cart_checkbox_false);
						 }
						 ((ImageView) v).setImageResource(R.drawable.cart_checkbox_true);
						 currCheck = (ImageView)v;
					}
				});
				// Only the last row shows its bottom divider.
				if(i==logistics.size()-1){
					bottom_link.setVisibility(View.VISIBLE);
				}else{
				    bottom_link.setVisibility(View.GONE);
				}
				play_list_layout.addView(view);
			}
        } catch(Exception ex){
           ex.printStackTrace();
        }
	}
	/**
	 * The activity gets this call only for touches that no view consumed, such as taps outside the
	 * panel.
	 */
	@Override 
	public boolean onTouchEvent(MotionEvent event) { 
		finish();
	    return true; 
	}
	/**
	 * 读取选中的送货方式后关闭
	 * */
	@SuppressWarnings({ })
	public void exitbutton0 (View v) {
		// This reads the index of the checked row stored by setTag, if a row is checked.
		if (currCheck != null) {
			((Integer)currCheck.getTag()).intValue();
		}
	    finish();
	}
}
