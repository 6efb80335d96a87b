/*
 * Shows a paged, pull-to-refresh list of comments for one item and lets the user post a new
 * comment or a reply to a comment. onCreate reads the item ids from the Intent and builds a dim
 * overlay. loadListView wires the list and starts the first fetch through AddItemToContainer,
 * which appends each page the server returns to dlist behind the shared adapter. Opening the
 * comment popup adds the overlay to main_rlayout, and dismissing the popup removes it and clears
 * the reply target held in sendpfid and sendpfname. pustCommentData posts the text and, once the
 * server accepts it, clears dlist and reloads from page 1.
 */
package com.cynonia.mobileapp.product;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.pullToRefreshList.PullToRefreshBase;
import com.cynonia.mobileapp.pullToRefreshList.PullToRefreshListView;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.adapter.ProductCommentItemAdapter;
import com.cynonia.mobileapp.util.dataobject.CommentList;
import com.cynonia.mobileapp.util.dataobject.HomeAttention;
import com.cynonia.mobileapp.util.dialog.AddCommentWindow;
import com.cynonia.mobileapp.util.gosn.GsonUtils;
import com.cynonia.mobileapp.util.http.TwitterRestClient;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 商品评论列表View
 *
 */
public class ProductCommentListActivity extends SurveyFinalActivity {
    @ViewInject(id = R.id.head_title_txt)
    TextView head_title_txt;
    @ViewInject(id = R.id.addComment_layout)
    LinearLayout addComment_layout;
    @ViewInject(id = R.id.list_view)
    PullToRefreshListView dataListView;
    private ImageView zhegaiimgview;
    /**
     * 1-based page number sent as the "page" parameter. It is reset to 1 on refresh and after
     * posting, and only onLastItemVisible advances it.
     */
    private int current_page = 1;
    /**
     * True while a list request is in flight. It is set before the GET and cleared in both
     * response callbacks, so reaching the end of the list does not start a second fetch.
     */
    private boolean loading = false;
    /**
     * All comments loaded so far, shared with commentadapter. Responses append to it, and
     * refreshes clear it first.
     */
    private List<CommentList> dlist = new ArrayList<CommentList>();
    private ProductCommentItemAdapter commentadapter;
    private View footerView;
    private String pid;
    private String type;
    private AddCommentWindow addCommentWindow;
    /**
     * Id of the commenter being replied to, set by tapping a comment. Empty or null means a
     * top-level comment, and the value is sent as "pfid" with the post.
     */
    private String sendpfid;
    private String sendpfname;
    @ViewInject(id = R.id.main_rlayout)
    RelativeLayout main_rlayout;
    /**
     * Optional item passed as "mainitem". When present, posts use its pkid with type "pub" instead
     * of pid with "pro".
     */
    private HomeAttention mainitem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_comment_list_view);
        head_title_txt.setText("所有评论");

        Intent intent = getIntent();
        pid = intent.getStringExtra("pid");
        type = intent.getStringExtra("type");
        mainitem = (HomeAttention) intent.getSerializableExtra("mainitem");
        // Full-screen translucent overlay placed behind the comment popup; tapping it runs
        // dismissWindow.
        zhegaiimgview = new ImageView(this);
        zhegaiimgview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        zhegaiimgview.setBackgroundColor(Color.parseColor("#86222222"));
        zhegaiimgview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissWindow();
            }
        });
        loadListView();
    }

    /**
     * Back handler declared by the base activity; it simply closes the screen.
     */
    @Override
    public void openbreak(View v) {
        finish();
    }

    /***
     * 初始化
     */
    public void loadListView() {
        try {
            // A cache colour hint of 0 stops the list from drawing a solid cache background while
            // it scrolls.
            dataListView.getRefreshableView().setCacheColorHint(0);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            footerView = inflater.inflate(R.layout.layout_loading_footer,null);
            // The loading footer is attached once and starts hidden. It is shown only while a
            // following page is being requested.
            dataListView.getRefreshableView().addFooterView(footerView);
            footerView.setVisibility(View.GONE);

            // The request is asynchronous, so the adapter created below is in place before the
            // response calls notifyDataSetChanged.
            AddItemToContainer();
            commentadapter = new ProductCommentItemAdapter(getApplication(), dlist, R.layout.comment_list_item2,myapp);
            dataListView.getRefreshableView().setAdapter(commentadapter);
            // PauseOnScrollListener pauses ImageLoader while the list is scrolled or flung. The
            // wrapped listener adds no behaviour of its own.
            dataListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),true, true, new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {
                }
                @Override
                public void onScroll(AbsListView absListView, int i, int i2, int i3) {
                }
            }));
            dataListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Pull-to-refresh restarts from page 1 with an empty list, so the response
                    // replaces what was shown instead of extending it.
                    current_page = 1;
                    dlist.clear();
                    AddItemToContainer();
                }
            });
            dataListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                @Override
                public void onLastItemVisible() {
                    if (loading) {
                        return;
                    }
                    // A further page is requested only when the loaded count is a nonzero multiple
                    // of ten, which is read as a sign that the last page was full. After two pages
                    // with 20 items, current_page goes from 2 to 3. With 23 items or 0 items, the
                    // footer is just hidden.
                    if (dlist.size() > 0 && dlist.size() % 10 == 0) {
                        footerView.setVisibility(View.VISIBLE);
                        current_page++;
                        AddItemToContainer();
                    } else {
                        footerView.setVisibility(View.GONE);
                    }
                }
            });
            dataListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position 0 and positions past the last comment, such as the footer, are not
                    // comments. Valid taps are 1..dlist.size() and map to dlist index i - 1.
                    if (i < 1 || i > dlist.size()) {
                        return;
                    }
                    CommentList com = dlist.get(i - 1);
                    // Records whom the reply is addressed to; openCommentWindoView turns this into
                    // the reply hint.
                    sendpfid = com.getPfid();
                    sendpfname = com.getPfname();
                    openCommentWindoView();
                }
            });
            // The add-comment bar opens the same popup without setting a target, so the post is
            // top-level unless sendpfid still holds one.
            addComment_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCommentWindoView();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds the overlay, shows a new AddCommentWindow at the bottom of main_rlayout, focuses its
     * text field and toggles the soft keyboard.
     */
    public void openCommentWindoView(){
        try{
            addZheGaiView();
            addCommentWindow = new AddCommentWindow(ProductCommentListActivity.this, itemsOnClickForAddComment,etFocusChange);
            addCommentWindow.showAtLocation((View) findViewById(R.id.main_rlayout),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            addCommentWindow.addCommentET.requestFocus();
            addCommentWindow.addCommentET.setFocusable(true);
            // The hint names the reply target only when one was chosen by tapping a comment.
            if(sendpfid != null && !sendpfid.equals("")) {
                addCommentWindow.addCommentET.setHint("回复 " + sendpfname);
            }
            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

            // Any dismissal, including the one after a post, goes through dismissWindow, which
            // removes the overlay and resets the reply target.
            addCommentWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){
                @Override
                public void onDismiss() {
                    dismissWindow();
                }
            });
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /***
     * 提交评论点击事件
     */
    private View.OnClickListener itemsOnClickForAddComment  = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String commentStr = addCommentWindow.addCommentET.getText().toString();
            pustCommentData(commentStr);
        }
    };

    /**
     * Only logs focus changes of the popup's edit field.
     */
    private View.OnFocusChangeListener etFocusChange = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            System.out.println("评论编辑框"+hasFocus);
        }
    };

    /**
     * Clearing sendpfid to an empty string makes the next popup a top-level comment. removeView
     * leaves the layout unchanged if the overlay is not attached.
     */
    public void dismissWindow(){
        sendpfid = "";
        sendpfname = "";
        main_rlayout.removeView(zhegaiimgview);
    }

    /***
     * 添加遮盖层
     */
    public void addZheGaiView() {
        // Runs once each time the popup opens, and dismissWindow must run before the next call,
        // because addView rejects a view that already has a parent.
        main_rlayout.addView(zhegaiimgview);
    }

    /***
     * 请求数据
     */
    private void AddItemToContainer() {
        try {
            // The app's session id travels in the URL path as a ;jsessionid parameter. The item
            // id, type, page and the user's pfid go as query parameters.
            final String url = "http://"+myapp.getIpaddress()+"/customize/control/getProductDiscuss" + ";jsessionid=" + myapp.getSessionId();
            RequestParams params = new RequestParams();
            params.put("pid", pid);
            params.put("type", type);
            params.put("page", String.valueOf(current_page));
            params.put("pfid", myapp.getPfprofileId());
            // Set before the call, so onLastItemVisible ignores scroll events until one of the
            // callbacks clears it.
            loading = true;
            TwitterRestClient.get(url, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // On failure the loaded items stay as they were. The footer is hidden and the
                    // refresh indicator stopped so the user can pull again.
                    loading = false;
                    footerView.setVisibility(View.GONE);
                    dataListView.onRefreshComplete();
                    makeText("加载失败");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    loading = false;
                    footerView.setVisibility(View.GONE);
                    try {
                        // The body is parsed as a JSON array. Each element is converted to
                        // CommentList with Gson, and the whole batch is appended to dlist before
                        // the adapter is notified once. An empty array adds nothing.
                        JSONArray arr = new JSONArray(responseString);
                        if (arr != null) {
                            List<CommentList> hlist = new ArrayList<CommentList>();
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject cjob = arr.getJSONObject(i);
                                CommentList homeobj = GsonUtils.fromJson(cjob.toString(), CommentList.class);
                                hlist.add(homeobj);
                            }
                            dlist.addAll(hlist);
                            commentadapter.notifyDataSetChanged();
                        } else {
                            footerView.setVisibility(View.GONE);
                        }
                        dataListView.onRefreshComplete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void pustCommentData(String comment){
        try{
            // Posting needs a logged-in user; otherwise only a login message is shown and the
            // popup stays open.
            if(!myapp.isLogin()){
                makeText("请先登录");
            }else {
                showProgressDialog();
                final String url = "http://" + myapp.getIpaddress() + "/customize/control/addDiscuss" + ";jsessionid=" + myapp.getSessionId();
                RequestParams params = new RequestParams();
                params.put("content", comment);
                // The target depends on how the screen was opened: with mainitem, its pkid and
                // type "pub"; otherwise the product pid and type "pro".
                if (mainitem != null) {
                    params.put("pkid", mainitem.getPkid());
                    params.put("type", "pub");
                } else {
                    params.put("pkid", pid);
                    params.put("type", "pro");
                }
                // pfid carries the reply target, empty or null for a top-level comment; userid
                // identifies the poster.
                params.put("pfid", sendpfid);
                params.put("userid", myapp.getPfprofileId());
                TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
                    @SuppressLint("SimpleDateFormat")
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        try {
                            // A body that is not a JSON object throws JSONException. That path
                            // closes the popup and the progress dialog and reports failure.
                            JSONObject homeobj = new JSONObject(responseString);
                            if (!homeobj.equals("error")) {
                                // The list is reloaded from page 1 so that the new comment shows
                                // up.
                                current_page = 1;
                                dlist.clear();
                                AddItemToContainer();
                            }
                            addCommentWindow.dismiss();
                            if (mypDialog != null) {
                                mypDialog.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            addCommentWindow.dismiss();
                            if (mypDialog != null) {
                                mypDialog.dismiss();
                            }
                            makeText("评论失败");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // On a network failure the popup stays open with its text, so the user can
                        // send again.
                        if (mypDialog != null) {
                            mypDialog.dismiss();
                        }
                        makeText("评论失败");
                    }
                });
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
