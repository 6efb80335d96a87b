/*
 * Hosts the station message list. It sets the layout and the title, injects the annotated views,
 * records a page view through the analytics helper, and adds a StationMessageListFragment into
 * content_layout. It stays registered with EventBus from onCreate until onDestroy.
 */
package com.cynonia.mobileapp.message;

import android.os.Bundle;
import android.widget.TextView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.SurveyFragmentFinalActivity;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.storage.ApplicationUtil;

import de.greenrobot.event.EventBus;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class SaSaMessageMainActivity extends SurveyFragmentFinalActivity{
	@ViewInject(id = R.id.head_title_txt)
	TextView head_title_txt;
	private StationMessageListFragment fragment1;
		 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.sasa_message_view);
		EventBus.getDefault().register(this);
		// Injection must follow setContentView, because the annotated TextView is looked up in the
		// inflated layout; head_title_txt is only usable after this call.
		FinalActivity.initInjectedView(this);
		head_title_txt.setText("站内信");
		ApplicationUtil.setOmniturePageData(myapp.getMemberid(), "消息中心");
		initView();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		System.gc();
	}

	public void onEventMainThread(Event.SaSaMessageEvent event){
		event.getTag();			
	}
	
	public void initView(){
		try{							
  			fragment1 = new StationMessageListFragment();
  			getSupportFragmentManager().beginTransaction()
  			.add(R.id.content_layout, fragment1).commit();
  		}
  		catch(Exception ex){
  			ex.printStackTrace();
  		}	
	}
}
