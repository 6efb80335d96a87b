/*
 * Shows a confirmation dialog whose texts and confirm action depend on the "tag" extra of its
 * starting intent. onCreate reads the extras each tag needs and sets the texts. exitbutton0
 * confirms by calling the cart screen, posting an EventBus event or only closing, and exitbutton1
 * or a touch outside the layout closes it. With no matching tag, confirming logs the user out and
 * ends the process.
 */
package com.cynonia.mobileapp.util.exitactivity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.shopingcart.ShoppingCartActivity;
import com.cynonia.mobileapp.user.UserInfoSetting;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.storage.MyApp;

import de.greenrobot.event.EventBus;

public class Exit extends Activity {

	private MyApp myapp;
	private LinearLayout layout;
	/**
	 * This stays empty when the intent has no "tag" extra, which leaves the layout's own texts and
	 * selects the logout branch of exitbutton0.
	 */
	private String tag = "";
	private String pkid;
	private String specialid;
	private int index;
	
	private SharedPreferences share;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.exit_dialog);

		myapp = (MyApp) getApplicationContext();
		// This private preferences file holds the saved login values that logout clears.
		share = getSharedPreferences("perference", Activity.MODE_PRIVATE);
		Intent intent = getIntent();
		// deleteP, deleteA and deleteLike read their extras here, while deleteSpecial and
		// deleteSpecialAll read theirs below. A missing index defaults to 0.
		if (intent.hasExtra("tag")) {
			this.tag = intent.getStringExtra("tag");
			if (this.tag.equals("deleteP")) {
				index = intent.getIntExtra("index", 0);
			}else if(this.tag.equals("deleteA")){
				pkid = intent.getStringExtra("pkid");
			}else if(this.tag.equals("deleteLike")){
				index = intent.getIntExtra("index", 0);
			}
		}
		this.layout = ((LinearLayout) findViewById(R.id.exit_layout));
		// An alpha of 220 out of 255 leaves the background about 86% opaque.
		layout.getBackground().setAlpha(220);
		
		// Taps inside the layout are consumed here and only show a hint, so they never reach
		// onTouchEvent.
		layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(getApplicationContext(), "提示：点击窗口外部关闭窗口！",
								Toast.LENGTH_SHORT).show();
				} 
			});

		// Each branch sets the content text and button labels. Only deleteP and deleteA also set
		// the title.
		if (this.tag.equals("deleteP")) {
			TextView title_txt = (TextView) findViewById(R.id.title_txt);
			TextView content_txt = (TextView) findViewById(R.id.content_txt);
			Button exitBtn0 = (Button) findViewById(R.id.exitBtn0);
			Button exitBtn1 = (Button) findViewById(R.id.exitBtn1);

			title_txt.setText("删除");
			content_txt.setText("您是否需要把该产品从购物车中删除掉？");
			exitBtn0.setText("删除");
			exitBtn1.setText("取消");
		} else if (this.tag.equals("deleteA")) {
			TextView title_txt = (TextView) findViewById(R.id.title_txt);
			TextView content_txt = (TextView) findViewById(R.id.content_txt);
			Button exitBtn0 = (Button) findViewById(R.id.exitBtn0);
			Button exitBtn1 = (Button) findViewById(R.id.exitBtn1);

			title_txt.setText("删除");
			content_txt.setText("确定要删除该地址吗？");
			exitBtn0.setText("删除");
			exitBtn1.setText("取消");
		} else if (this.tag.equals("deleteSpecial")) {
			pkid = intent.getStringExtra("pkid");
			TextView view = (TextView) findViewById(R.id.title_txt);
			TextView content_txt = (TextView) findViewById(R.id.content_txt);
			Button exitBtn0 = (Button) findViewById(R.id.exitBtn0);
			Button exitBtn1 = (Button) findViewById(R.id.exitBtn1);
			
			content_txt.setText("确定要删除这个宝贝吗？");
			exitBtn0.setText("确定");
			exitBtn1.setText("取消");
			
		}else if(this.tag.equals("deleteSpecialAll")){
			specialid = intent.getStringExtra("specialid");
			TextView content_txt = (TextView) findViewById(R.id.content_txt);
			Button exitBtn0 = (Button) findViewById(R.id.exitBtn0);
			Button exitBtn1 = (Button) findViewById(R.id.exitBtn1);
			
			content_txt.setText("确定要删除整个专辑吗？");
			exitBtn0.setText("确定");
			exitBtn1.setText("取消");
		} else if(this.tag.equals("cancelOrder")){
			TextView content_txt = (TextView) findViewById(R.id.content_txt);
			Button exitBtn0 = (Button) findViewById(R.id.exitBtn0);
			Button exitBtn1 = (Button) findViewById(R.id.exitBtn1);
			
			content_txt.setText("这么好的宝贝,确定不要了吗?");
			exitBtn0.setText("确定");
			exitBtn1.setText("我再想想");
		} else if(this.tag.equals("gofinish")){
			TextView content_txt = (TextView) findViewById(R.id.content_txt);
			Button exitBtn0 = (Button) findViewById(R.id.exitBtn0);
			Button exitBtn1 = (Button) findViewById(R.id.exitBtn1);
			
			content_txt.setText("要确认收货吗？");
			exitBtn0.setText("确定");
			exitBtn1.setText("取消");
		}else if(this.tag.equals("deleteOrder")){
			TextView content_txt = (TextView) findViewById(R.id.content_txt);
			Button exitBtn0 = (Button) findViewById(R.id.exitBtn0);
			Button exitBtn1 = (Button) findViewById(R.id.exitBtn1);
			
			content_txt.setText("确定要删除订单吗?\n删除了的订单不可恢复");
			exitBtn0.setText("确定");
			exitBtn1.setText("我再想想");
		}else if(this.tag.equals("deleteLike")){
			TextView content_txt = (TextView) findViewById(R.id.content_txt);
			Button exitBtn0 = (Button) findViewById(R.id.exitBtn0);
			Button exitBtn1 = (Button) findViewById(R.id.exitBtn1);
			
			content_txt.setText("确定要移除吗？");
			exitBtn0.setText("确定");
			exitBtn1.setText("取消");
		}else if(this.tag.equals("publish")){
			TextView content_txt = (TextView) findViewById(R.id.content_txt);
			Button exitBtn0 = (Button) findViewById(R.id.exitBtn0);
			Button exitBtn1 = (Button) findViewById(R.id.exitBtn1);
			
			content_txt.setText("真的要放弃编辑吗");
			exitBtn0.setText("忍痛放弃");
			exitBtn1.setText("不放弃");
		}
	}

	/**
	 * Activity.onTouchEvent receives touches that no view consumed, here those outside the layout.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	/**
	 * Cancel closes without any further action.
	 */
	public void exitbutton1(View v) {
		finish();
	}

	/**
	 * deleteP removes the item through the static ShoppingCartActivity.instance. deleteA,
	 * cancelOrder, gofinish and publish post events for their subscribers. deleteSpecial,
	 * deleteSpecialAll, deleteOrder and deleteLike only close.
	 */
	public void exitbutton0(View v) {

		if (this.tag.equals("deleteP")) {
			ShoppingCartActivity.instance.deleteItem(index);
			finish();
		} else if (this.tag.equals("deleteA")) {
			Event.DeliveryAddressEvent event = new Event.DeliveryAddressEvent();
			event.setTag("delAddress");
			// The address id read in onCreate tells subscribers which address to delete.
			event.setPkid(pkid);
			EventBus.getDefault().post(event);
			finish();
		} else if (this.tag.equals("deleteSpecial")) {
			finish();
		}else if(this.tag.equals("deleteSpecialAll")){
			finish();
		}else if(this.tag.equals("cancelOrder")){
			Event.OrderEvent event=new Event.OrderEvent();
			event.setTag("cancelOrder");
			EventBus.getDefault().post(event);
			finish();
		}else if(this.tag.equals("gofinish")){
			Event.OrderEvent event=new Event.OrderEvent();
			event.setTag("gofinish");
			EventBus.getDefault().post(event);
			finish();
		}else if(this.tag.equals("deleteOrder")){
			finish();
		}else if(this.tag.equals("deleteLike")){
			finish();
		}else if (tag.equals("publish")) {
			Event.PublishViewColseAddClickEvent close=new Event.PublishViewColseAddClickEvent();
			close.setTag("close");
			EventBus.getDefault().post(close);
			finish();
		}else {
			// Logout clears the saved user and pwa values and the user image. putString with null
			// removes the "userimg" key.
			saveSharedPerferences("user", "");
			saveSharedPerferences("pwa", "");
			myapp.setUserimg(null);
			SharedPreferences.Editor editor=share.edit();
			editor.putString("userimg", null);
			editor.commit();
			// finish() only schedules closing, so the steps below still run. System.exit(0) ends
			// the process last, after the settings screen is finished, closeMain is posted and the
			// app's exit and onLowMemory run.
			finish();
	
			UserInfoSetting.instance.finish();
			
			Event.HometClassBtnClickEvent event=new Event.HometClassBtnClickEvent();
			event.setTag("closeMain");
			EventBus.getDefault().post(event);
			
			myapp.exit();
			myapp.onLowMemory();
			System.exit(0);
		}
	}

	/**
	 * 保存sharedPerferences
	 */
	public void saveSharedPerferences(String name, String values) {
		// commit writes synchronously, so logout's values are stored before System.exit(0) runs.
		SharedPreferences.Editor editor = share.edit();
		editor.putString(name, values);
		editor.commit();
	}
}
