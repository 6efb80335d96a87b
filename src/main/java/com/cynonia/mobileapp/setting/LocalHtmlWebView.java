package com.cynonia.mobileapp.setting;

import com.cynonia.mobileapp.util.html.HtmlWebViewActivity;

/**
 * The web page screen under the name the help center and checkout open it by: it shows the page
 * given as "url" (the app's own pages, file:///android_asset/...) under the "title", as
 * HtmlWebViewActivity does.
 */
public class LocalHtmlWebView extends HtmlWebViewActivity {
}
