/*
 * Collects credit-card details for a card option chosen on the payment-method screen and hands
 * them back over the EventBus. onCreate keeps the "playtype" extra. The underlined tip label opens
 * a reusable dialog that explains the security code. The confirm button checks card number, holder
 * name, month and year in that order, then posts a DeliveryAddressEvent tagged "selectPlayMode"
 * and closes the screen.
 */
package com.cynonia.mobileapp.shopingcart;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.dialog.HGAlertDlg;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.storage.ApplicationUtil;

import de.greenrobot.event.EventBus;

import net.tsz.afinal.annotation.view.ViewInject;

public class PayCreditEditActivity  extends SurveyFinalActivity  implements HGAlertDlg.HGAlertDlgClickListener  {
	
	@ViewInject(id = R.id.head_title_txt)
	TextView head_title_txt;
	
	@ViewInject(id = R.id.card_no_txt)
	EditText card_no_txt;
	
	@ViewInject(id = R.id.card_name_txt)
	EditText card_name_txt;
	
	@ViewInject(id = R.id.month_txt)
	EditText month_txt;
	@ViewInject(id = R.id.year_txt)
	EditText year_txt;
	
	@ViewInject(id = R.id.cvv_txt)
	EditText cvv_txt;
	
	@ViewInject(click = "openTipWind", id = R.id.tip_wenhao_txt)
	TextView tip_wenhao_txt;
	@ViewInject(id = R.id.tip_lable_txt)
	TextView tip_lable_txt;
	
	@ViewInject(click = "openComfig", id = R.id.comfig_btn)
	Button comfig_btn;
	
	private HGAlertDlg dlg;
	
	private String playtype;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.pay_credit_edit_view); 
	
		head_title_txt.setText("选择支付方式");
		 
		Intent intent = getIntent();
		// PaymentMethodActivity passes its selected card key here, for example "visa", and it is
		// copied unchanged into the posted event.
		playtype = intent.getStringExtra("playtype");
		 //OMNITURE START
		ApplicationUtil.setOmniturePageData(myapp.getMemberid(), "选择支付方式");
		//OMNITURE END
		tip_wenhao_txt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG ); //下划线 
		tip_wenhao_txt.getPaint().setAntiAlias(true);//抗锯齿
		
		initView();
	}
	
      public void initView() {
		
	}
	
	/**
	 * 展示CVV防伪码弹框信息
	 * @param view
	 */
	public void openTipWind(View view) {
		String message = "CVV和MC CVC都是由卡号、有效期和服务约束代码生成的3位或4位数字，一般写在卡片磁条的2磁道用户自定义数据区里面。";
		openDelView(message);
	}
	
	/**
	 * 生成弹出框
	 * @param message
	 */
	public void openDelView(String message) {
		// The first call creates and shows the dialog with its title; later calls only swap the
		// message and show the same instance again.
		if(dlg == null) {
			dlg = HGAlertDlg.showDlg("什么是CVV和CVC?",message, true, this, this);
		}else {
			dlg.setMessageContentText(message);
			dlg.show();
		}
	}
	
	//弹框点击关闭事件
	@Override
	public void onAlertDlgClicked(boolean isConfirm) {
		dlg.dismiss();
	}
	
	/**
	 * 校验信用卡信息并通知所选支付方式
	 */
	public void openComfig(View view) {
		
		String cardno = card_no_txt.getText().toString();
		String cardname = card_name_txt.getText().toString();
		String month = month_txt.getText().toString();
		String year = year_txt.getText().toString();
		
		// Checks stop at the first empty field with a toast, so one message shows per tap; month
		// and year share the same prompt.
		if(cardno == null || cardno.equals("")) {
			makeText("请填写信用卡卡号");
			return;
		}
		if(cardname == null || cardname.equals("")) {
			makeText("请填写持卡人姓名");
			return;
		}
		if(month == null || month.equals("")) {
			makeText("请填写有效日期");
			return;
		}
		if(year == null || year.equals("")) {
			makeText("请填写有效日期");
			return;
		}
		//保存支付方式
		Event.DeliveryAddressEvent e = new Event.DeliveryAddressEvent();
		e.setTag("selectPlayMode");
		e.setPlayType(playtype);
		e.setCardName(cardname);
		e.setCradNo(cardno);
		// Month and year are joined as typed, so "08" and "27" give "08/27".
		e.setValidityPeriod(month+"/"+year);
		EventBus.getDefault().post(e);

		this.finish();
	}
	
	

}
