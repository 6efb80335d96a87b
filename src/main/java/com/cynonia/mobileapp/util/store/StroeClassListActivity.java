/*
 * Lists the store categories that the store page passes in under the "dataType" extra, with a
 * fixed header title, through StoreClassAdapter. The header's back action finishes the screen.
 */
package com.cynonia.mobileapp.util.store;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.adapter.StoreClassAdapter;
import com.cynonia.mobileapp.util.dataobject.StoreType;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class StroeClassListActivity extends SurveyFinalActivity{

	@ViewInject(id=R.id.list_view)
	ListView list_view;

	private List<StoreType> dlist = new ArrayList<StoreType>();

	@ViewInject(id=R.id.head_title_txt)
	TextView head_title_txt;

	private StoreClassAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_class_list_view);
		// Replaces the empty starting list with the one from the intent. The unchecked cast relies
		// on the sender putting a list of StoreType under this key.
		dlist = (List<StoreType>) getIntent().getSerializableExtra("dataType");  
		head_title_txt.setText("分类");  
		initListView();
	}

	@Override
	public void openbreak(View v) {
		// Overrides the base back handler so it closes this screen.
		finish();
	}

	public void initListView() {
		try {  
			mAdapter = new StoreClassAdapter(getApplication(), dlist, myapp ,
					R.layout.store_type_item_layout);
			list_view.setAdapter(mAdapter);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
