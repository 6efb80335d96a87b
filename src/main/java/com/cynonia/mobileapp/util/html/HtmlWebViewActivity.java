/*
 * Shows a web page inside the app with a title bar, a progress bar and back, forward and refresh
 * buttons. onCreate reads the start URL and title from the intent extras, shows the progress bar
 * and calls initView. initView configures the WebView, registers a JavaScriptinterface under the
 * name "mobile", starts the load and installs the page clients and button listeners. Every in-page
 * link goes through shouldOverrideUrlLoading, which passes the view to DiscoverAddView.offerBridge
 * before loading the link in place. The hardware back key and openbreak both close the activity
 * once the WebView is on the start URL, and otherwise step back in its history.
 */
package com.cynonia.mobileapp.util.html;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.dynamicLayout.DiscoverAddView;
import com.cynonia.mobileapp.util.dynamicLayout.JavaScriptinterface;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import net.tsz.afinal.annotation.view.ViewInject;

public class HtmlWebViewActivity extends SurveyFinalActivity {
	@ViewInject(id = R.id.webview1)
	WebView webview;
	@ViewInject(id = R.id.refresh_btn)
	ImageView refresh_btn;
	@ViewInject(id = R.id.advance_btn)
	ImageView advance_btn;
	@ViewInject(id = R.id.retreat_btn)
	ImageView retreat_btn;
	@ViewInject(id = R.id.head_title_txt)
	TextView head_title_txt;
	@ViewInject(id = R.id.load_progressBar)
	ProgressBar load_progressBar;
	@ViewInject(id = R.id.bottom_layout)
	LinearLayout bottom_layout;
	/**
	 * Start URL; the back handlers compare the WebView's current URL against it to choose between
	 * finish and goBack.
	 */
	private String urlstr;
	private String title;
	private Set<String> urllist = new HashSet<String>();
	/**
	 * Set to true after a back step and never reset in this class; the forward button does nothing
	 * until it is true.
	 */
	private boolean advancestar;
	/**
	 * Counts page starts and drops by two on each back step. Example: the first page makes it 1
	 * and a link makes it 2; a back step takes it to 0, and the reload of the previous page brings
	 * it back to 1.
	 */
	private int loadindex;
	private String currentUrl;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.html_web_view);
		Bundle bunde=getIntent().getExtras();
		if(bunde.containsKey("url"))
		{
			urlstr=bunde.getString("url");
		}
		else {
			urlstr+="?locales="+Locale.getDefault().getLanguage()+"&loginid="+myapp.getPfprofileId();
		}
		// If the extras hold both "title" and "name", "name" is written second, so it is the one
		// that is shown.
		if(bunde.containsKey("title"))
		{
			title=bunde.getString("title");
			head_title_txt.setText(title);
		}
		if(bunde.containsKey("name"))
		{
			title=bunde.getString("name");
			head_title_txt.setText(title);
		}
		load_progressBar.setVisibility(View.VISIBLE);
		initView();
	}
	
	@Override
	public void openbreak(View v) {
		// A null URL means nothing has loaded yet, so there is no history to step back through and
		// the activity closes.
		if(webview.getUrl()!=null)
		{
			if(webview.getUrl().equals(urlstr))
			{
				finish();
			}
			else {
				webview.goBack();
			}
		}
		else {
			finish();
		}
	}
	@SuppressLint("JavascriptInterface")
	public void initView() {
		try {
			webview.getSettings().setSupportZoom(true);
			// LOAD_NO_CACHE makes every page and reload go to the network.
			webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			webview.getSettings().setJavaScriptEnabled(true);//如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript   
			webview.getSettings().setAllowFileAccess(true);//设置允许访问文件数据
			webview.getSettings().setLightTouchEnabled(true);
			webview.getSettings().setNeedInitialFocus(true);
			String ua=webview.getSettings().getUserAgentString();
			// The appended token is sent in the User-Agent header of every request this WebView
			// makes.
			webview.getSettings().setUserAgentString(ua+" wxhappwebview/1.1");
	        webview.addJavascriptInterface(new JavaScriptinterface(this), "mobile");
			webview.loadUrl(urlstr);
			webview.setWebChromeClient(new WebChromeClient()
			{  
	        	@Override
	            public void onProgressChanged(WebView view, int progress) {
	            }
			});
			webview.setWebViewClient(new WebViewClient()
			{
	            @Override
	            public boolean shouldOverrideUrlLoading(WebView view, String url) {
	                // offerBridge receives the view, the start URL, the target URL and a fresh
	                // interface object. Returning true means the WebView does not navigate by
	                // itself, so the explicit loadUrl keeps the link inside this view.
	                DiscoverAddView.offerBridge(view, urlstr, url, new JavaScriptinterface(HtmlWebViewActivity.this));
	                view.loadUrl(url);
	                return true;
	            }
	            
	            @Override
	            public void onPageStarted(WebView view, String url,
	            		Bitmap favicon) {
	            	currentUrl=url;
	            	loadindex++;
					super.onPageStarted(view, url, favicon);
				}
	            
	            @Override
	            public void onPageFinished(WebView view, String url) {
					// The bar is made visible only in onCreate, so it hides on the first finished
					// page and stays hidden afterwards.
					load_progressBar.setVisibility(View.GONE);
	            	super.onPageFinished(view, url);
	            }
	        });
			//返回功能按键
			retreat_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With only the first page loaded, loadindex is 1 and a tap does nothing; the
					// activity is not closed from here.
					if(loadindex>1)
					{
						loadindex--;
		            	loadindex--;
		                webview.goBack();
		                advance_btn.setImageResource(R.drawable.webviewtab_forward_normal);
		            	advancestar=true;
					}
				}

			});
			//前进功能按键
			advance_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (advancestar) {
						webview.goForward();
					}
				}
			});
			//刷新按键功能
			refresh_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					webview.reload();
				}
			});
					
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Acts only on the first back press, since a repeat count above 0 means the key is being held.
	 * The method returns false for every key and does not call super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//返回键
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) 
		{ 
            // 是否触发按键为back键  
			if(webview!=null&&webview.getUrl()!=null)
			{
				if(webview.getUrl().equals(urlstr))
				{
					finish();
				}
				else {
					webview.goBack();
				}
			}
			else {
				finish();
			}
		}
		return false;
	}
}
