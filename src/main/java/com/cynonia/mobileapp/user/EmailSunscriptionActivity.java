/*
 * Lets the member view their email subscription options, switch each one on or off, and save the
 * result. onCreate inflates the layout, and initView creates the empty option list and its
 * adapter. initListener wires the back and save buttons, and requestData fetches the options.
 * Tapping a row flips that option's status locally, and saving sends every option's key and status
 * as one JSON object. Each request shows a progress dialog, which its success or failure callback
 * dismisses.
 */
package com.cynonia.mobileapp.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.adapter.EmailSubScriptionAdapter;
import com.cynonia.mobileapp.util.dataobject.EmailSubScriptionOption;
import com.cynonia.mobileapp.util.gosn.GsonUtils;
import com.cynonia.mobileapp.util.http.TwitterRestClient;
import com.cynonia.mobileapp.util.textview.MyTextViewFont;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class EmailSunscriptionActivity extends SurveyFinalActivity implements View.OnClickListener {

    private MyTextViewFont head_title_txt;
    private LinearLayout ll_feedback_back;
    private ListView lv_email_setting_list;
    private EmailSubScriptionAdapter adapter;
    /**
     * Owned by the adapter, filled by requestData, changed by row taps, and read by
     * saveSubscribeEmail.
     */
    private List<EmailSubScriptionOption> items;
    private LinearLayout ll_save_setting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_subscription);
        initView();
        initListener();
        // Runs after initView, because the response handler appends to items and notifies the
        // adapter, which initView creates.
        requestData();
    }

    private void initView() {
        head_title_txt = (MyTextViewFont) findViewById(R.id.head_title_txt);
        head_title_txt.setText("邮箱订阅");
        ll_feedback_back = (LinearLayout) findViewById(R.id.ll_feedback_back);
        ll_save_setting = (LinearLayout) findViewById(R.id.ll_save_setting);
        lv_email_setting_list = (ListView) findViewById(R.id.lv_email_setting_list);
        items = new ArrayList<EmailSubScriptionOption>();
        adapter = new EmailSubScriptionAdapter(items, this);
        lv_email_setting_list.setAdapter(adapter);
        lv_email_setting_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EmailSubScriptionOption item = items.get(position);
                // A status of 0 becomes 1, and any other value becomes 0; for example, 2 becomes
                // 0.
                if (item.getStatus() == 0) {
                    item.setStatus(1);
                } else {
                    item.setStatus(0);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void requestData() {
        try {
            showProgressDialog();
            String url = "http://" + myapp.getEcstorebbcip() + "/index.php/openapi/cellphone/api";
            RequestParams params = new RequestParams();
            params.put("method", "member.getSubscribeEmails");
            params.put("session", myapp.getSessionId());

            TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    if (mypDialog != null) {
                        mypDialog.dismiss();
                    }
                    makeText("网络请求失败");
                }

                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    try {
                        if (mypDialog != null) {
                            mypDialog.dismiss();
                        }
                        if (!TextUtils.isEmpty(s)) {
                            JSONObject job = new JSONObject(s);
                            // msg is read before success is checked, so a response without msg
                            // throws, is caught below, and adds no options.
                            String msg = job.getString("msg");
                            if (job.getBoolean("success")) {
                                if (job.has("result") && !job.isNull("result")) {
                                    JSONArray result = job.getJSONArray("result");
                                    for (int l = 0; l < result.length(); l++) {
                                        JSONObject jsonObject = result.getJSONObject(l);
                                        // Options are appended in server order, and the adapter is
                                        // notified once after the loop.
                                        EmailSubScriptionOption option = GsonUtils.fromJson(jsonObject.toString(), EmailSubScriptionOption.class);
                                        items.add(option);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // On failure, the server's own message is shown.
                                makeText(msg);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initListener() {
        ll_feedback_back.setOnClickListener(this);
        ll_save_setting.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_feedback_back:
                finish();
                break;
            case R.id.ll_save_setting:
                saveSubscribeEmail();
                break;
        }
    }

    private void saveSubscribeEmail() {
        try {
            showProgressDialog();
            JSONObject jobs = new JSONObject();
            // Each option becomes one key mapped to its status, for example {"a":1,"b":0}.
            // JSONObject.put replaces an existing key, so for a duplicate key the later option
            // wins.
            for (EmailSubScriptionOption option : items) {
                jobs.put(option.getKey(), option.getStatus());
            }
            String url = "http://" + myapp.getEcstorebbcip() + "/index.php/openapi/cellphone/api";
            RequestParams params = new RequestParams();
            params.put("method", "member.saveSubscribeEmail");
            // The whole map is sent as one JSON string field.
            params.put("emails", jobs.toString());
            params.put("session", myapp.getSessionId());

            TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    if (mypDialog != null) {
                        mypDialog.dismiss();
                    }
                    makeText("网络请求失败");
                }

                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    try {
                        if (mypDialog != null) {
                            mypDialog.dismiss();
                        }
                        if (!TextUtils.isEmpty(s)) {
                            JSONObject job = new JSONObject(s);
                            String msg = job.getString("msg");
                            // The server message is shown whatever the success flag says.
                            makeText(msg);
                            job.getBoolean("success");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // When building the request throws, no callback will run, so the dialog shown above is
            // dismissed here.
            if (mypDialog != null) {
                mypDialog.dismiss();
            }
        }
    }
}
