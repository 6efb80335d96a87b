/*
 * Shows a full-width grid of five share targets and turns a tap on one into a
 * ProductDetailedImageClickEvent on the default EventBus. The optional "tag" extra chooses between
 * two sets of event tags. "evaluation" selects the evaluation variants, and any other value or a
 * missing extra selects the product variants. The click handler's switch relies on the fixed order
 * in which the grid's list is built. Tapping the outer or bottom layout closes the screen without
 * posting.
 */
package com.cynonia.mobileapp.util.dialog;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.event.Event;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Android分享控件（微信朋友圈、微信好友、qq好友、qq空间、微博）。
 */
public class SheraDialog extends SurveyFinalActivity {
	@ViewInject(id = R.id.gridview)
	GridView gridview;
	@ViewInject(id = R.id.exit_layout1)
	LinearLayout layout;
	@ViewInject(click = "exitbutton1", id = R.id.bottom_layout)
	LinearLayout bottom_layout;
	/**
	 * Null when the starting intent has no "tag" extra; each case's null check then falls to the
	 * product tags.
	 */
	private String tag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shares_dialog);
		Intent intent = getIntent();
		if (intent.hasExtra("tag")) {
			tag = intent.getStringExtra("tag");
		}
		final WindowManager m = getWindowManager();
		final Display d = m.getDefaultDisplay();
		final WindowManager.LayoutParams p = getWindow().getAttributes();
		// Sets the window to the default display's width so the sheet spans the screen.
		p.width = d.getWidth();
		getWindow().setAttributes(p);

		// Order matters: positions 0 to 4 are the 微博, 微信好友, 朋友圈, QQ and QQ空间 entries, matching
		// switch cases 0 to 4 below.
		List<Map<String, Object>> dlist = new ArrayList<Map<String, Object>>();

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("icon", R.drawable.share_sina_icon);
		map.put("name", "微博");
		dlist.add(map);

		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("icon", R.drawable.share_weixin_icon);
		map2.put("name", "微信好友");
		dlist.add(map2);

		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("icon", R.drawable.share_weixin_mone);
		map3.put("name", "朋友圈");
		dlist.add(map3);

		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("icon", R.drawable.share_qq_icon);
		map4.put("name", "QQ");
		dlist.add(map4);

		Map<String, Object> map5 = new HashMap<String, Object>();
		map5.put("icon", R.drawable.share_qq_zoon_icon);
		map5.put("name", "QQ空间");
		dlist.add(map5);

		// A transparent selector removes the grid's default press highlight.
		gridview.setSelector(new ColorDrawable(0));
		// SimpleAdapter binds each map's "icon" drawable to R.id.ItemImage and its "name" text to
		// R.id.ItemText in every grid cell.
		SimpleAdapter sa = new SimpleAdapter(this, dlist,
				R.layout.shares_grid_item, new String[] { "icon", "name" },
				new int[] { R.id.ItemImage, R.id.ItemText });

		gridview.setAdapter(sa);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Finishing before the switch still lets it run, because finish only schedules the
				// close, so the event is still posted.
				finish();
				switch (position) {
				case 0: {
					Event.ProductDetailedImageClickEvent event = new Event.ProductDetailedImageClickEvent();
					// For example a tag of "evaluation" posts "shareWeiboEvaluation", while a
					// missing tag posts "shareWeiboProduct".
					if (tag != null&&tag.equals("evaluation")) {
						event.setTag("shareWeiboEvaluation");
					} else {
						event.setTag("shareWeiboProduct");
					}
					EventBus.getDefault().post(event);
					break;
				}
				case 1: {
					Event.ProductDetailedImageClickEvent event = new Event.ProductDetailedImageClickEvent();
					if (tag != null&&tag.equals("evaluation")) {
						event.setTag("shareWechatEvaluation");
					} else {
						event.setTag("shareWechatProdect");
					}
					EventBus.getDefault().post(event);
				}
					break;
				case 2: {
					Event.ProductDetailedImageClickEvent event = new Event.ProductDetailedImageClickEvent();
					if (tag != null&&tag.equals("evaluation")) {
						event.setTag("shareWechatMomentsEvaluation");
					} else {
						event.setTag("shareWechatMomentProduct");
					}
					EventBus.getDefault().post(event);
				}
					break;
				case 3: {
					Event.ProductDetailedImageClickEvent event = new Event.ProductDetailedImageClickEvent();
					if (tag != null&&tag.equals("evaluation")) {
						event.setTag("shareQQEvaluation");
					} else {
						event.setTag("shareQQProdect");
					}
					EventBus.getDefault().post(event);
				}
					break;
				case 4: {
					Event.ProductDetailedImageClickEvent event = new Event.ProductDetailedImageClickEvent();
					if (tag != null&&tag.equals("evaluation")) {
						event.setTag("shareQzoneEvaluation");
					} else {
						event.setTag("shareQzoneProdect");
					}
					EventBus.getDefault().post(event);
				}
					break;
				default:
					break;
				}
			}
		});

		// Looks the layout up again and gives it a listener, so tapping the area around the grid
		// closes the sheet.
		layout = (LinearLayout) findViewById(R.id.exit_layout1);
		layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Also reached through the click binding declared on the bottom_layout field.
	 */
	public void exitbutton1(View v) {
		finish();
	}

}
