/*
 * Runs the email verification screen. A text watcher restyles the confirm button as the typed
 * address becomes valid. Tapping it sends the address and the login password to the shop API,
 * which on success posts a security-center refresh event and closes the screen. A separate path
 * asks the user API to email a code, throttled through two shared-preference entries: the time of
 * the last successful send and a send counter. Every request goes through TwitterRestClient, and
 * its callbacks dismiss the inherited progress dialog and report server messages through makeText.
 */
package com.cynonia.mobileapp.setting;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.http.TwitterRestClient;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONObject;

public class EmailVerificationActivity extends SurveyFinalActivity {

    /**
     * Fields are bound from the layout by the afinal ViewInject annotation, and they are read only
     * after setContentView in onCreate.
     */
    @ViewInject(id = R.id.head_title_txt)
    TextView head_title_txt;

    @ViewInject(id = R.id.email_edit)
    EditText email_edit;

    @ViewInject(id = R.id.et_old_password)
    EditText et_old_password;

    @ViewInject(id = R.id.edit_layout)
    LinearLayout edit_layout;

    @ViewInject(id = R.id.result_layout)
    LinearLayout result_layout;

    @ViewInject(id = R.id.result_text)
    TextView result_text;

    @ViewInject(id = R.id.result_content_text)
    TextView result_content_text;

    /**
     * The click attribute routes taps on this button to submitConfirm by method name, so renaming
     * that method breaks the binding.
     */
    @ViewInject(click = "submitConfirm", id = R.id.confirm_btn)
    Button confirm_btn;


    /**
     * saveUserVerificationData switches this icon to the warning drawable, and sets the two result
     * texts, when the server reports a failed result.
     */
    @ViewInject(id = R.id.verifi_cof_icon_img)
    ImageView verifi_cof_icon_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.email_verification_view);
        head_title_txt.setText("邮箱验证");
        // initView must come after setContentView because it attaches a listener to the injected
        // email field.
        initView();
    }

    public void initView() {
        try {
            email_edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Only the background drawable changes here. The button stays clickable
                    // whatever it shows, so submitConfirm has to check the address again on its
                    // own.
                    if (s.toString().length() > 0 && isEmail(email_edit.getText().toString().trim()) == true) {
                        confirm_btn.setBackgroundResource(R.drawable.confirm_button_bg);

                    } else {
                        confirm_btn.setBackgroundResource(R.drawable.confirm_button_empty_bg);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Validates the address, then applies a send limit before calling sendVerificationCode. The
     * limit uses the gap returned by minutesBetween since the stored send time, together with a
     * stored counter.
     */
    public void openVerification(View v) {
        try {
            String email = email_edit.getText().toString();
            if (email != null && !email.equals("")) {
                if (isEmail(email) != true) {
                    makeText("邮箱地址不正确");
                } else {
                    //发送验证码
                    SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String currTime = dfs.format(new Date());
                    // With no stored send time, the current time is the default, so a first
                    // request is measured against itself and lands in one of the within-window
                    // branches.
                    String date2 = share.getString("emailcodetime", currTime);
                    long timelong = minutesBetween(date2, currTime);
                    String psize = share.getString("sendemailcodesize", "0");
                    // Example: counter "3" with a gap of 10 is refused, and counter "1" with a gap
                    // of 10 stores "2" and sends. Any gap over 30 stores "0" and sends, so the
                    // send after a reset is not counted. A non-numeric counter makes
                    // Integer.valueOf throw, and the outer catch swallows it without a message.
                    if (timelong <= 30 && Integer.valueOf(psize) >= 3) {
                        //提交失败30分钟后再试
                        makeText("您30分钟内已连续发送了3次邮箱验证，请30分钟后再试");
                    } else if (timelong > 30) {
                        //提交
                        saveSharedPerferences("sendemailcodesize", "0");
                        sendVerificationCode(email);
                    } else {
                        int p = Integer.valueOf(psize) + 1;
                        saveSharedPerferences("sendemailcodesize", p + "");
                        sendVerificationCode(email);
                    }
                }
            } else {
                makeText("请输入邮箱地址");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Asks the user API's getVerifyCode endpoint to send a code. The email travels under the
     * phoneNumber key, together with the business id and the device id from fetch_status.
     */
    public void sendVerificationCode(String email) {
        try {
            // The dialog shown here is dismissed by both callbacks below.
            showProgressDialog();
            String uuid = fetch_status();
            String url = "http://" + myapp.getIpaddress2() + "/api/users/getVerifyCode";
            RequestParams params = new RequestParams();
            params.add("phoneNumber", email);
            params.add("businessId", myapp.getBusinessid());
            params.add("ruleNo", "0001");
            params.add("messageType", "1");
            params.add("apiCode", "verifyCode");
            params.add("deviceId", uuid);
            params.add("tag", "bindPhoneNumber");
            TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    if (mypDialog != null) {
                        mypDialog.dismiss();
                    }
                    makeText("网络异常，请稍后再试");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        JSONObject job = new JSONObject(responseString);
                        // A RECORD of "00" means the code was sent, and only then is emailcodetime
                        // refreshed. The throttle in openVerification therefore measures from the
                        // last successful send, while failed sends still count because the counter
                        // was raised before the request.
                        if (job.getString("RECORD").equals("00")) {
                            makeText("验证码已经发送到您的邮箱，请查看");
                            SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String currTime = dfs.format(new Date());
                            saveSharedPerferences("emailcodetime", currTime);
                        } else {
                            // Any other code shows the server's MSG text as it is.
                            String msg = (String) job.get("MSG");
                            makeText(msg);
                        }
                        if (mypDialog != null) {
                            mypDialog.dismiss();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * An empty password shows a message. Otherwise the request goes out only when isEmail accepts
     * the untrimmed address, and an address it rejects produces no message here.
     */
    public void submitConfirm(View v) {
        try {
            InputMethodManager systemService = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            String email = email_edit.getText().toString();
            String password = et_old_password.getText().toString();
            if (TextUtils.isEmpty(password)) {
                makeText("密码不能为空");
            } else if (isEmail(email))
                getVerificationCode(email, password);


        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Sends member.verifyEmail to the shop API with the current session, the password typed in
     * et_old_password and the address. The progress dialog is shown first, and both callbacks
     * dismiss it.
     */
    public void getVerificationCode(String email, String password) {
        try {
            showProgressDialog();
            String url = "http://" + myapp.getEcstorebbcip() + "/index.php/openapi/cellphone/api";
            RequestParams params = new RequestParams();
            params.put("method", "member.verifyEmail");
            params.put("session", myapp.getSessionId());
            params.add("old_passwd", password);
            params.add("email", email);
            TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    if (mypDialog != null) {
                        mypDialog.dismiss();
                    }
                    makeText("网络异常，请稍后再试");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        // The dialog is dismissed before any parsing, so a malformed body cannot
                        // leave it open.
                        if (mypDialog != null) {
                            mypDialog.dismiss();
                        }
                        // An empty body does nothing further once the dialog is closed.
                        if (!TextUtils.isEmpty(responseString)) {
                            JSONObject job = new JSONObject(responseString);
                            String msg = job.getString("msg");
                            makeText(msg);
                            // The server's msg is shown for both outcomes. On success, a
                            // SecurityCenterEvent tagged loadValiData is posted on the default
                            // EventBus before the screen finishes.
                            if (job.getBoolean("success")) {
                                Event.SecurityCenterEvent event = new Event.SecurityCenterEvent();
                                event.setTag("loadValiData");
                                EventBus.getDefault().post(event);
                                finish();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Records the address as the member's verified email on the customize server. The session id
     * travels as a ;jsessionid path parameter rather than as a form field.
     */
    public void saveUserVerificationData(String value) {
        try {
            String url = "http://" + myapp.getIpaddress()
                    + "/customize/control/addMemberPhoneEmailValidata;jsessionid="
                    + myapp.getSessionId();
            RequestParams params = new RequestParams();
            params.put("memberid", myapp.getMemberid());
            params.put("type", "email");
            params.put("account", value);
            params.put("profileId", myapp.getPfprofileId());
            TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    JSONObject job = null;
                    try {
                        job = new JSONObject(responseString);
                        // A result of "success" shows a message, posts the same loadValiData event
                        // and closes the screen. Any other result shows the server message and
                        // switches the result area to the failure icon and text.
                        if (job.getString("result").equals("success")) {
                            makeText("验证成功");
                            Event.SecurityCenterEvent event = new Event.SecurityCenterEvent();
                            event.setTag("loadValiData");
                            EventBus.getDefault().post(event);
                            finish();
                        } else {
                            makeText(job.getString("message"));
                            verifi_cof_icon_img.setImageResource(R.drawable.jingao_icon);
                            result_text.setText("邮箱验证失败");
                            result_content_text.setText("您的邮箱验证失败请重新验证，\n验证成功将会获得更好的安全体验");

                        }
                        if (mypDialog != null) {
                            mypDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();

        }

    }
}
