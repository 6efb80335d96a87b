/*
 * Hosts a WebView showing the member's order history from the web shop, chosen by the tag given to
 * newInstance: "2" loads the paid view and "3" the other view. onViewCreated calls loadView, which
 * configures the WebView and its JavaScript bridge, starts getToken and installs the navigation
 * handlers. getToken signs the current time and member id with MD5 and posts them for a token.
 * When the reply confirms the same member, it builds the page URL from the token and signature and
 * loads it. urlstr and loadindex are shared between the page-start callback and the back and
 * forward buttons, which track history depth themselves.
 */
package com.cynonia.mobileapp.order;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.tab.framentTab.BaseFragment;
import com.cynonia.mobileapp.util.dynamicLayout.DiscoverAddView;
import com.cynonia.mobileapp.util.dynamicLayout.JavaScriptinterface;
import com.cynonia.mobileapp.util.http.TwitterRestClient;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONObject;

public class HtmlWebViewFragment extends BaseFragment {

    @ViewInject(id = R.id.webview1) WebView webview;

    @ViewInject(id = R.id.retreat_btn) ImageView retreat_btn;

    @ViewInject(id = R.id.advance_btn) ImageView advance_btn;

    @ViewInject(id = R.id.refresh_btn) ImageView refresh_btn;

    @ViewInject(id=R.id.bottom_layout) LinearLayout bottom_layout;

    /**
     * Written by onPageStarted with each starting URL and by getToken with the order history URL.
     */
    private String urlstr;

    /**
     * Incremented on every page start and reduced by 2 on each back press, so it follows the
     * current depth in the history.
     */
    private int loadindex;

    /**
     * Becomes true on the first back press and nothing shown resets it, so forward stays enabled
     * afterwards.
     */
    private boolean advancestar;

    private String tag;

    /**
     * The tag travels in the arguments Bundle, so it survives the fragment being recreated by the
     * system.
     */
    public static HtmlWebViewFragment newInstance(String tag) {

        HtmlWebViewFragment newFragment = new HtmlWebViewFragment();
        Bundle b = new Bundle();

        b.putString("tag", tag);

        newFragment.setArguments(b);
        return newFragment;
    }

    @Override
    public String getFragmentName() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle b = getArguments();

        // An empty default keeps the tag.equals checks in getToken from failing on null.
        if (b != null)
            tag = b.getString("tag");
        else
            tag = "";

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        System.out.println("onCreateView = ");
        View v = inflater.inflate(R.layout.html_web_view_fram, container, false);

        FinalActivity.initInjectedView(this,v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // loadView runs before super, using the fields already injected in onCreateView.
        loadView(view);
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        System.out.println("onActivityCreated = ");
        super.onActivityCreated(savedInstanceState);
    }

    @SuppressLint("JavascriptInterface")
    public void loadView(View v) {
        try {

            webview.getSettings().setSupportZoom(true);
            // Every load goes to the network, so the order list is never served from the WebView
            // cache.
            webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webview.getSettings().setJavaScriptEnabled(true);
            webview.getSettings().setAllowFileAccess(true);
            webview.getSettings().setLightTouchEnabled(true);
            webview.getSettings().setNeedInitialFocus(true);

            String ua = webview.getSettings().getUserAgentString();

            // Appends a fixed marker to the default user agent, and every request from this
            // WebView carries it.
            webview.getSettings().setUserAgentString(ua+" wxhappwebview/1.1");

            // Page scripts can reach the JavaScriptinterface methods through the global name
            // "mobile".
            webview.addJavascriptInterface(new JavaScriptinterface(getActivity()), "mobile");

            webview.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {

                }
            });

            // The token request is asynchronous, so the WebViewClient below is in place before the
            // callback loads the page.
            getToken();

            webview.setWebViewClient(new WebViewClient() {

                public void onPageFinished(WebView view, String url) {

                    super.onPageFinished(view, url);
                }

                public void onPageStarted(WebView view, String url,Bitmap bm) {

                    // Each start, including those caused by goBack, goForward and reload, adds one
                    // to loadindex.
                    urlstr=url;
                    loadindex++;

                    super.onPageStarted(view, url,bm);

                }

                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // DiscoverAddView.offerBridge receives the WebView, the second frame base URL,
                    // the target URL and a new bridge before the load. Returning true keeps
                    // navigation inside this WebView instead of handing it to another app.
                    DiscoverAddView.offerBridge(view, myapp.getIfrmeurl2(), url, new JavaScriptinterface(getActivity()));
                    view.loadUrl(url);
                    return true;
                }

            });

            retreat_btn.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    // Going back needs at least two pages. It subtracts 2 because goBack's own
                    // onPageStarted adds 1 again: at depth 2 a back press sets 0, and the
                    // restarted first page brings it to 1.
                    if(loadindex>1)
                    {
                        loadindex-=2;
                        webview.goBack();
                        advance_btn.setImageResource(R.drawable.webviewtab_forward_normal);
                        // Forward becomes possible only after a back step, so the icon switches to
                        // its normal state and forward presses are accepted.
                        advancestar=true;
                    }
                }
            });

            advance_btn.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    if(advancestar)
                    {
                        webview.goForward();
                    }

                }
            });

            refresh_btn.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    webview.reload();
                }

            });

        }catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }

    public void getToken()
    {
        try{

            // Hour and minute are not padded, so the tail is "95" at 9:05 and "1030" at 10:30. The
            // server must compute the same string to verify the sign.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHm");
            String time = format.format(new Date());
            String member_id=myapp.getMemberid();
            String key="YOUR_SIGN_KEY";
            // request signature: MD5 of time + member id + shared key
            String sign=MD5(time+member_id+key);

            showProgressDialog();

            // The token endpoint uses the first frame base URL, and the history pages use the
            // second.
            String url =myapp.getIfrmeurl()+"/SasaAdmin/ecstore/api/getToken.jsp";

            RequestParams params = new RequestParams();

            params.put("member_id",member_id);
            params.put("time",time);
            // The email field is sent empty, and the history URL also ends with an empty email
            // value.
            params.put("email","");
            params.put("sign",sign);

            TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                    if(mypDialog!=null)
                    {
                        mypDialog.dismiss();
                    }
                }

                @Override
                public void onSuccess(int arg0, Header[] arg1, String arg2) {

                    try{

                        JSONObject job=new JSONObject(arg2);

                        String result=job.getString("result");

                        String member_id2=job.getString("member_id");

                        // The token is used only when the result code is "00" and the reply names
                        // the same member the request was signed for.
                        if(result.equals("00")&&member_id2.equals(member_id))
                        {
                            String token=job.getString("token");

                            // The tag selects the history view: "2" gives view=paid and "3" gives
                            // view=other. For any other tag urlstr keeps its earlier value.
                            if(tag.equals("2"))
                            {
                                urlstr=myapp.getIfrmeurl2()+"/SasaWeb/eapp/shopping/prepareOrderHistory.jspa?"
                                        +"view=paid&member_id="+member_id
                                        +"&token="+token
                                        +"&sign="+sign
                                        +"&email=";
                            }else if(tag.equals("3"))
                            {
                                urlstr=myapp.getIfrmeurl2()+"/SasaWeb/eapp/shopping/prepareOrderHistory.jspa?"
                                        +"view=other&member_id="+member_id
                                        +"&token="+token
                                        +"&sign="+sign
                                        +"&email=";
                            }

                            webview.loadUrl(urlstr);
                        }

                        // Reached whether or not the reply was accepted, so the dialog closes in
                        // both cases.
                        if(mypDialog!=null)
                        {
                            mypDialog.dismiss();
                        }

                    }catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }

                }
            });

        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Hashes the string's bytes with MD5 and returns the 16-byte digest as 32 lowercase hex
     * characters, or null if hashing throws.
     */
    public final String MD5(String strings)
    {
        char hexDigits[]={'0','1','2','3','4','5','6','7','8','9', 'a','b','c','d','e','f'};

        byte[] strTemp;

        String str=null;

        try {
            // getBytes uses the platform default charset, so non-ASCII input hashes according to
            // that charset.
            strTemp = strings.getBytes();
            MessageDigest mdTemp=MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            byte[] md=mdTemp.digest();
            int j=md.length;
            char str1[]=new char[j*2];
            int k=0;
            for (int i=0 ;i < j;i++){
                byte  byte0=md[i];
                // Each byte gives two hex digits, high nibble first: 0xA5 becomes "a" then "5".
                // The mask after >>> discards the sign bits added when a negative byte widens to
                // int.
                str1[k++] = hexDigits[byte0>>>4 & 0xf];
                str1[k++]=hexDigits[byte0 & 0xf];
            }
            str=new String(str1);
        } catch (Exception e) {

        }
        // str stays null when any step above throws, so callers receive null instead of an
        // exception.
        return str;
    }
}
