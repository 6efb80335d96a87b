/*
 * Displays a title and HTML-formatted text from intent extras in a window pinned to the bottom of
 * the screen, full width and 60 percent of the screen height. Tapping the exit area or the close
 * image finishes it.
 */
package com.cynonia.mobileapp.util.store;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.SurveyFinalActivity;

import net.tsz.afinal.annotation.view.ViewInject;

public class StoreStorDialog extends SurveyFinalActivity{

	@ViewInject(id = R.id.content_txt)
	TextView content_txt;

	@ViewInject(id = R.id.title_txt)
	TextView title_txt;

	/**
	 * Both views send taps through the click attribute to closeView, which must therefore stay
	 * public and take a single View.
	 */
	@ViewInject(click = "closeView", id = R.id.exit_layout1)
	LinearLayout exit_layout1;

	@ViewInject(click = "closeView", id = R.id.close_img)
	ImageView close_img;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_stor_dialog);  

		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = display.getWidth();
		// Example: a display 1920 pixels high gives a window 1152 pixels high; the cast drops any
		// fraction.
		lp.height = (int) (display.getHeight()*0.6);
		lp.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(lp);

		Intent intent = getIntent();
		String content = intent.getStringExtra("content");
		// The content extra is parsed as HTML so its markup renders as styled text, while the
		// title is set as plain text.
		content_txt.setText(Html.fromHtml(content));

		String title = intent.getStringExtra("title");
		title_txt.setText(title);
	}

	public void closeView(View v){
		finish();
	}
}
