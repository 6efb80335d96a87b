/*
 * Lets a user who arrived from a third-party login bind a phone number and then create a password
 * for a new account. The phone number, name, uid, login type and avatar come in through the
 * launching Intent. The user first requests an SMS code with sendVerificationCode, which starts
 * the resend countdown. getVerificationCode then checks the code with the server; on success it
 * stores the phone number and calls initSuccessPaw to swap the entry form for the password form.
 * savePassword validates both password fields before register posts everything. A successful
 * register broadcasts an EventBus event, starts the third-party login and closes the screen.
 */
package com.cynonia.mobileapp.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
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
import com.cynonia.mobileapp.util.Util;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.http.TwitterRestClient;
import com.cynonia.mobileapp.util.storage.ApplicationUtil;

import de.greenrobot.event.EventBus;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The isConfirm, isSave and qian fields are written by the text watchers and read by the click
 * handlers, so the order of user input decides which submissions go through.
 */
public class BindingCellPhoneActivity extends SurveyFinalActivity {
    
    @ViewInject(id = R.id.head_title_txt)
    TextView head_title_txt;

    /**
     * The click attribute makes the injection framework call openBindingOrth on tap; the other
     * injected views with a click attribute work the same way.
     */
    @ViewInject(id = R.id.head_string_txt, click = "openBindingOrth")
    TextView head_string_txt;

    @ViewInject(id = R.id.tiaokuan_txt)
    TextView tiaokuan_txt;

    /**
     * Tapping this label requests an SMS code; while the countdown runs, TimeCount turns its
     * clickability off.
     */
    @ViewInject(id = R.id.verification_txt, click = "openVerification")
    TextView verification_txt;

    @ViewInject(id = R.id.phone_edit)
    EditText phone_edit;

    @ViewInject(id = R.id.verification_edit)
    EditText verification_edit;

    @ViewInject(id = R.id.confirm_btn, click = "submitConfirm")
    Button confirm_btn;

    @ViewInject(id = R.id.result_layout)
    LinearLayout result_layout;

    @ViewInject(id = R.id.edit_layout)
    LinearLayout edit_layout;

    @ViewInject(id = R.id.save_btn, click = "savePassword")
    Button save_btn;

    @ViewInject(id = R.id.result_text)
    TextView result_text;

    @ViewInject(id = R.id.result_content_text)
    TextView result_content_text;

    @ViewInject(id = R.id.new_paw_edit)
    EditText new_paw_edit;

    @ViewInject(id = R.id.qian_icon_img)
    ImageView qian_icon_img;

    @ViewInject(id = R.id.verifi_cof_icon_img)
    ImageView verifi_cof_icon_img;

    @ViewInject(id = R.id.new_paw_two_edit)
    EditText new_paw_two_edit;

    /**
     * Resend countdown, created in initView and started only after the server accepts a code
     * request.
     */
    private TimeCount time;
    /**
     * True only while both the phone field and the code field are non-empty; submitConfirm ignores
     * taps while it is false.
     */
    private boolean isConfirm = false;
    /**
     * True only while both password fields are non-empty; savePassword sends nothing while it is
     * false.
     */
    private boolean isSave = false;
    /**
     * Password strength from 1 to 3, set on each edit of new_paw_edit; savePassword rejects values
     * below 2.
     */
    private int qian = 1;
    /**
     * Set only when the code check succeeds, so register always receives the number that passed
     * verification rather than the current field text.
     */
    private String phonenumber;
    /**
     * These four Intent extras are passed on to register, to the back-key event and to the
     * bind-existing-account screen.
     */
    private String name;
    private String uid;
    private String logintype;
    private String userimg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.binding_cell_phone_view);
        head_string_txt.setVisibility(View.VISIBLE);
        head_string_txt.setText("绑定已有账号");
        head_string_txt.setTextColor(Color.parseColor("#4b4b4b"));
        head_string_txt.setTextSize(14);
        head_title_txt.setText("绑定手机");
        head_title_txt.setTextColor(Color.parseColor("#e4407c"));
        tiaokuan_txt.setText(Html.fromHtml("<font size='14px' color='#a5a5a5'>同意</font><font size='14px' color='#f4427e'>示例商城使用条款</font><font size='14px' color='#a5a5a5'>和</font><font size='14px' color='#f4427e'>隐私保护政策</font>"));
       
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        uid = intent.getStringExtra("uid");
        logintype = intent.getStringExtra("logintype");
        userimg= intent.getStringExtra("userimg");
        
        // Records a page view under the current member id and this page's label.
        ApplicationUtil.setOmniturePageData(myapp.getMemberid(),"绑定已有账号");
        // Called after the Intent extras are read and the views are injected, because the watcher
        // it adds references confirm_btn and phone_edit.
        initView();
    }

    /**
     * 初始化的东西
     */
    public void initView() {
        try {
            // 60000 ms total at 1000 ms steps gives about sixty ticks, one per second.
            time = new TimeCount(60000, 1000);
            verification_edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Only edits to the code field re-evaluate this, so the button state does not
                    // update when just the phone field changes.
                    if (s.toString().length() > 0 && phone_edit.getText().toString().length() > 0) {
                        confirm_btn.setBackgroundResource(R.drawable.confirm_button_bg);
                        isConfirm = true;
                    } else {
                        confirm_btn.setBackgroundResource(R.drawable.confirm_button_empty_bg);
                        isConfirm = false;
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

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
     * 获取验证码
     * @param v
     */
    public void openVerification(View v) {
        try {
            // This local shadows the phonenumber field, which stays unset until verification
            // succeeds.
            String phonenumber = phone_edit.getText().toString();
            // getText().toString() does not return null, so in practice only the empty-string
            // branch fires.
            if (phonenumber == null || phonenumber.equals("")) {
                makeText("请输入手机号码");
            } else if (!isMobileNO(phonenumber)) {
                makeText("手机号码不正确");
            } else {
                sendVerificationCode(phonenumber);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 确认按钮，去判读是否修改密码
     * @param v
     */
    public void submitConfirm(View v) {
        try {
            // Hides the soft keyboard before any validation, so it closes even when the tap is
            // ignored.
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(verification_txt.getWindowToken(), 0);
            final String phoneNumber = phone_edit.getText().toString();
            final String verifyCode = verification_edit.getText().toString();
            // Both conditions must hold: non-empty fields (isConfirm) and a number that passes
            // isMobileNO; otherwise the tap does nothing and shows no message.
            if (isConfirm && isMobileNO(phoneNumber)) {
                getVerificationCode(phoneNumber, verifyCode);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 验证验证码
     * @param phoneNumber
     * @param verifyCode
     */
    public void getVerificationCode(final String phoneNumber, String verifyCode) {
        try {
            showProgressDialog();
            // All three requests in this class post to the same endpoint and are told apart by the
            // apiCode parameter.
            String url = "http://" + myapp.getIpaddress() + "/customize/control/UserServices";
            RequestParams params = new RequestParams();
            params.add("phoneNumber", phoneNumber);
            params.add("verifyCode", verifyCode);
            params.add("apiCode", "checkVerifyCode");
            // The outer try covers only building and sending the request; the callbacks below run
            // later and catch their own exceptions.
            TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    if (mypDialog != null) mypDialog.dismiss();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        JSONObject job = new JSONObject(responseString);
                        // RECORD "00" is the success code in every response handled here; any
                        // other value shows the server's MSG text. A missing RECORD makes
                        // getString throw, which jumps to the catch and skips the dismiss after
                        // it.
                        if (job.getString("RECORD").equals("00")) {
                            phonenumber = phoneNumber;
                            // initSuccessPaw also dismisses the dialog, so on this path it is
                            // dismissed twice; the null check makes both calls harmless.
                            initSuccessPaw();
                        } else {
                            String msg = (String) job.get("MSG");
                            makeText(msg);
                        }
                        if (mypDialog != null) mypDialog.dismiss();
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
     * 创建密码的画面
     */
    public void initSuccessPaw() {
        try {
            if (mypDialog != null) mypDialog.dismiss();
            head_title_txt.setText("创建密码");
            // Hiding the bind-existing-account link stops the user from leaving for the other flow
            // once the code is verified.
            head_string_txt.setVisibility(View.GONE);
            edit_layout.setVisibility(View.GONE);
            result_layout.setVisibility(View.VISIBLE);
            // The watchers are added here rather than in initView because the password fields only
            // matter after verification. Each further call would add another pair of watchers.
            new_paw_edit.addTextChangedListener(new TextWatcher() {
                private CharSequence temp;
                private int editStart;
                private int editEnd;
                // Upper length limit for the first password field; savePassword checks the same
                // bound of 16.
                private final int charMaxNum = 16;

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String newp2 = new_paw_two_edit.getText().toString();
                    // Maps the label from Util.checkPassword to qian: "弱" gives 1, "中" gives 2,
                    // any other label gives 3. Levels 2 and 3 use the same icon.
                    String str = Util.checkPassword(s.toString());
                    if (str.equals("弱")) {
                        qian = 1;
                        qian_icon_img.setImageResource(R.drawable.password_ruo_icon);
                    } else if (str.equals("中")) {
                        qian = 2;
                        qian_icon_img.setImageResource(R.drawable.password_qian_icon);
                    } else {
                        qian = 3;
                        qian_icon_img.setImageResource(R.drawable.password_qian_icon);
                    }
                    qian_icon_img.setVisibility(View.VISIBLE);
                    // Same gating as the second password watcher: isSave is true only when both
                    // fields are non-empty, whichever one was just edited.
                    if (s.toString().length() > 0 && newp2.length() > 0) {
                        save_btn.setBackgroundResource(R.drawable.confirm_button_bg);
                        isSave = true;
                    } else {
                        save_btn.setBackgroundResource(R.drawable.confirm_button_empty_bg);
                        isSave = false;
                    }

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Keeps the CharSequence passed in before the change so that afterTextChanged
                    // can check its length.
                    temp = s;
                }

                @Override
                public void afterTextChanged(Editable s) {
                    editStart = new_paw_edit.getSelectionStart();
                    editEnd = new_paw_edit.getSelectionEnd();
                    // When temp is longer than 16 characters, one character just before the
                    // selection end is removed. The edited text is then written back and the
                    // cursor is restored to the start position read before the removal.
                    if (temp.length() > charMaxNum) {
                        makeText("最多输入" + charMaxNum + "位字符");
                        s.delete(editEnd - 1, editEnd);
                        int tempSelection = editStart;
                        new_paw_edit.setText(s);
                        new_paw_edit.setSelection(tempSelection);
                    }
                }
            });
            new_paw_two_edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String newp = new_paw_edit.getText().toString();
                    // Mirrors the first watcher's check from the other field, so the save button
                    // reflects whichever field changed last.
                    if (s.toString().length() > 0 && newp.length() > 0) {
                        save_btn.setBackgroundResource(R.drawable.confirm_button_bg);
                        isSave = true;
                    } else {
                        save_btn.setBackgroundResource(R.drawable.confirm_button_empty_bg);
                        isSave = false;
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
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
     * 发送验证码
     * @param phoneNumber
     */
    public void sendVerificationCode(String phoneNumber) {
        try {
            showProgressDialog();
            // The device id from fetch_status is sent with both the code request and the
            // registration.
            String uuid = fetch_status();
            String url = "http://" + myapp.getIpaddress() + "/customize/control/UserServices";
            RequestParams params = new RequestParams();
            params.add("phoneNumber", phoneNumber);
            params.add("businessId", myapp.getBusinessid());
            // ruleNo and messageType carry the same fixed values in register.
            params.add("ruleNo", "0001");
            params.add("messageType", "1");
            params.add("apiCode", "verifyCode");
            params.add("deviceId", uuid);
            // The tag value marks this code as being for phone binding, separate from the tag
            // register sends.
            params.add("tag", "bindPhoneNumber");
            TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    if (mypDialog != null) mypDialog.dismiss();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        JSONObject job = new JSONObject(responseString);
                        if (job.getString("RECORD").equals("00")) {
                            makeText("验证码已经发送到您的手机，请查看");
                            // The countdown starts only on server acceptance, so a rejected
                            // request leaves the button free to be tapped again at once.
                            time.start();
                        } else {
                            String msg = (String) job.get("MSG");
                            makeText(msg);
                        }
                        if (mypDialog != null) mypDialog.dismiss();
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
     * 密码的保存
     * @param v
     */
    public void savePassword(View v) {
        try {
            String newp = new_paw_edit.getText().toString();
            String newp2 = new_paw_two_edit.getText().toString();
            // Checks run in this order and only the first failure is shown. Emptiness comes first,
            // then a match between the two fields, then length from 6 to 16, then strength. For
            // example, "abc" typed twice fails only the length check.
            if (newp.length() == 0) {
                makeText("请输入新密码");
            } else if (newp2.length() == 0) {
                makeText("请输入确认密码");
            } else if (!newp.equals(newp2)) {
                makeText("确认密码与新密码不同");
            } else if (newp.length() < 6) {
                makeText("密码最小6位字符");
            } else if (newp.length() > 16) {
                makeText("密码最大16位字符");
            } else if (qian < 2) {
                makeText("你的密码强度不够，请重新设置");
            } else {
                // isSave is true whenever both fields are non-empty, which the earlier branches
                // already require, so in practice this passes whenever validation passes.
                if (isSave) {
                    showProgressDialog();
                    // The progress dialog is shown here rather than inside register, so any other
                    // caller of register would run without one.
                    register(phonenumber, newp,uid,logintype);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 请求注册接口
     * @param phoneNumber
     * @param pawstr
     */
    public void register(String phoneNumber, String pawstr,String openid,String type) {
        try {
            String uuid = fetch_status();
            String url = "http://" + myapp.getIpaddress() + "/customize/control/UserServices";
            RequestParams params = new RequestParams();
            params.add("phoneNumber", phoneNumber);
            params.add("pawstr", pawstr);
            // The login name is the verified phone number, and the third-party uid is sent as
            // openId.
            params.add("lname", phoneNumber);
            params.add("businessid", myapp.getBusinessid());
            params.add("apiCode", "register");
            params.add("tag", "register");
            params.add("from", "phone");
            params.add("isService", "1");
            params.add("ruleNo", "0001");
            params.add("messageType", "1");
            params.add("openId", openid);
            params.add("deviceId", uuid);
            // The login type received through the Intent becomes the account source, and the
            // nickname and avatar URL also come from the Intent.
            params.add("source", type);
            params.add("nickname", name);
            params.add("imgUrl",userimg);
            TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    if (mypDialog != null) mypDialog.dismiss();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        JSONObject job = new JSONObject(responseString);
                        if (job.getString("RECORD").equals("00")) {
                            // The "showDialog" tag is posted before thirdPartyLogin runs and
                            // before the activity finishes, so any subscriber receives it while
                            // this flow is ending.
                            Event.OtherLogin event = new Event.OtherLogin();
                            event.setTag("showDialog");
                            EventBus.getDefault().post(event);
                            // Logs in with the same uid and login type that were just bound to the
                            // new account.
                            thirdPartyLogin(uid,logintype);
                            finish();
                        } else {
                            String msg = (String) job.get("MSG");
                            makeText("注册失败原因：" + msg);
                        }
                        if (mypDialog != null) mypDialog.dismiss();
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
     * 返回绑定已有账号的画面
     * @param v
     */
    public void openBindingOrth(View v){
        // The same four identity extras are passed on so the bind-existing-account screen can
        // continue with this third-party identity, and this screen then closes.
        Intent intent = new Intent();
        intent.setClass(BindingCellPhoneActivity.this,ThirdPartyBindingActivity.class);
        intent.putExtra("name",name);
        intent.putExtra("uid",uid);
        intent.putExtra("logintype",logintype);
        intent.putExtra("userimg",userimg);
        startActivity(intent);
        finish();
    }

    /**
     * Inner class so its callbacks can update verification_txt directly while the countdown runs.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Restores the resend label and makes it tappable again once the countdown ends.
            verification_txt.setBackgroundResource(R.drawable.yellowtu_radius_bg);
            verification_txt.setText("重新获取");
            verification_txt.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            verification_txt.setClickable(false);
            verification_txt.setBackgroundResource(R.drawable.confirm_button_empty_bg);
            // Integer division rounds down: 59999 ms remaining shows 59s.
            verification_txt.setText("重新获取" + millisUntilFinished / 1000 + "s");
        }
    }

    @Override
    public String fetch_status() {
        // Reads the device id from the telephony service; the result is sent as deviceId in both
        // requests.
        TelephonyManager tm = (TelephonyManager) this.getSystemService(this.TELEPHONY_SERVICE);

        return tm.getDeviceId();
    }

    @Override
    public void onDestroy() {
        // Cancelling stops further onTick and onFinish calls after the views are gone; time can be
        // null if initView failed before creating it.
        if (time != null) time.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        boolean result = false;
        // Only the first key-down of a back press is handled, so holding the key does not post the
        // event again.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Event.OtherLogin event1 = new Event.OtherLogin();
            event1.setName(name);
            event1.setUid(uid);
            event1.setLogintype(logintype);
 			event1.setUserimg(userimg);
            // Posts the identity with the "loginEmpower" tag so that a subscriber can resume the
            // third-party login after this screen finishes.
            event1.setTag("loginEmpower");
            EventBus.getDefault().post(event1);
            finish();
            result = true;
        } else {
            // Any other key, or a repeated back event, goes to the default handling.
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
