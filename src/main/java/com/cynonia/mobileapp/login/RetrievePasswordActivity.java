/*
 * Runs a two-step password recovery screen: the user proves control of a phone number or email
 * address with a one-time code, then sets a new password. The first layout collects the phone or
 * email and the code. openVerification asks the server to send a code, with a per-channel limit
 * kept in shared preferences. submitConfirm checks the code through getVerificationCode or
 * getEmailVerificationCode, and a "00" RECORD answer swaps in the second layout through
 * initSuccessPaw. savePassword then validates the new password and resetPassword posts it for the
 * verified identifier. selectType, isConfirm, isSave, qian and phonenumber are shared between the
 * click handlers, the text watchers and the HTTP callbacks.
 */
package com.cynonia.mobileapp.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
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
import com.cynonia.mobileapp.util.NewQuickAction3D.QuickAction;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.Util;
import com.cynonia.mobileapp.util.dialog.PhoneEmailSelectWheelDialog;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.http.TwitterRestClient;
import com.cynonia.mobileapp.util.storage.ApplicationUtil;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONObject;

public class RetrievePasswordActivity extends SurveyFinalActivity {
    @ViewInject(id = R.id.head_title_txt)
    TextView head_title_txt;
    @ViewInject(id = R.id.lable_txt)
    TextView lable_txt;
    @ViewInject(id = R.id.result_layout)
    LinearLayout result_layout;
    @ViewInject(id = R.id.edit_layout)
    LinearLayout edit_layout;
    @ViewInject(id = R.id.phone_edit)
    TextView phone_edit;
    @ViewInject(id = R.id.verification_edit)
    EditText verification_edit;
    @ViewInject(click = "openVerification", id = R.id.verification_txt)
    TextView verification_txt;

    @ViewInject(id = R.id.verifi_cof_icon_img)
    ImageView verifi_cof_icon_img;
    @ViewInject(click = "submitConfirm", id = R.id.confirm_btn)
    Button confirm_btn;

    @ViewInject(id = R.id.new_paw_edit)
    EditText new_paw_edit;
    @ViewInject(id = R.id.new_paw_two_edit)
    EditText new_paw_two_edit;
    @ViewInject(id = R.id.qian_icon_img)
    ImageView qian_icon_img;

    @ViewInject(click = "savePassword", id = R.id.save_btn)
    Button save_btn;
    /**
     * Countdown that disables the phone code button after a successful send; created in initView
     * and cancelled in onDestroy.
     */
    private TimeCount time;

    @ViewInject(id = R.id.result_text)
    TextView result_text;
    @ViewInject(id = R.id.result_content_text)
    TextView result_content_text;
    @ViewInject(click = "openSelectType", id = R.id.select_type_img)
    ImageView select_type_img;

    /**
     * Opaque extra passed through unchanged from the launching Intent to
     * PhoneEmailSelectWheelDialog when the user switches between phone and email.
     */
    private String datajarry;
    /**
     * Identifier confirmed by the server. It is set only in a "00" verification callback and is
     * the account name sent by resetPassword, so it is null until a code has been checked.
     */
    private String phonenumber;
    private QuickAction quickAction;
    private final static int ID_PHONE = 1;
    private final static int ID_EMAIL = 2;
    /**
     * Chooses the validator, the send method and the check method in openVerification and
     * submitConfirm; it is set from the Intent and from PhoneEmailSelectEvent.
     */
    private int selectType = 1;//1为手机，2为邮件
    /**
     * True only while both the identifier and the code fields are non-empty, as recomputed by the
     * code field's watcher; submitConfirm does nothing while it is false.
     */
    private boolean isConfirm = false;
    /**
     * True only while both new password fields are non-empty, as recomputed by their watchers; it
     * is the last gate in savePassword.
     */
    private boolean isSave = false;
    /**
     * Strength level 1 to 3 set by the new password watcher; savePassword rejects anything below
     * 2.
     */
    private int qian = 1;// 密码强度默认为弱

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.retrieve_password_view);
        head_title_txt.setText("找回密码");
        // Registration must happen before any PhoneEmailSelectEvent can arrive from the selection
        // dialog; onDestroy unregisters it.
        EventBus.getDefault().register(this); //注册事件
        ApplicationUtil.setOmniturePageData(myapp.getMemberid(), "找回密码");

        // The cast requires the button background to be a GradientDrawable, otherwise onCreate
        // throws ClassCastException; recolouring it in place keeps its shape.
        GradientDrawable myGrad = (GradientDrawable) verification_txt.getBackground();
        myGrad.setColor(Color.parseColor("#c69a62"));

        Intent it = getIntent();
        // Without the extra, selectType stays 1 and the layout's own label and hints are kept.
        if (it.hasExtra("selectType")) {
            selectType = it.getIntExtra("selectType", 1);
            if (selectType == 1) {
                lable_txt.setText("手机");
                phone_edit.setHint("请输入手机号码");
                verification_edit.setHint("请输入短信验证码");
                verification_txt.setText("获取验证码");
                phone_edit.setInputType(InputType.TYPE_CLASS_PHONE);
            } else {
                lable_txt.setText("邮件");
                phone_edit.setHint("请输邮件地址");
                verification_edit.setHint("请输入验证邮件码");
                verification_txt.setText("发送邮件验证码");
                phone_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            }
            // The prefilled identifier is shown as-is, with no format check until openVerification
            // or submitConfirm.
            try {
                datajarry = it.getStringExtra("datajarry");
                String phone = it.getStringExtra("phone");
                phone_edit.setText(phone);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Must run after setContentView and injection, because it attaches a watcher to
        // verification_edit and creates the timer.
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // time is null if initView failed before creating it, so the check avoids a
        // NullPointerException when the screen closes.
        if (time != null) time.cancel();
        EventBus.getDefault().unregister(this);//解除注册
    }

    /**
     * EventBus delivers this on the UI thread because of the onEventMainThread name, so views can
     * be changed directly. Only events tagged "updatephoneemail" are handled.
     */
    public void onEventMainThread(Event.PhoneEmailSelectEvent event) {
        if (event.getTag().equals("updatephoneemail")) {
            if (event.getSelectType().equals("mobile")) {
                selectType = 1;
                lable_txt.setText("手机");
                phone_edit.setHint("请输入手机号码");
                verification_edit.setHint("请输入短信验证码");
                verification_txt.setText("获取验证码");
                phone_edit.setInputType(InputType.TYPE_CLASS_PHONE);
            } else {
                selectType = 2;
                lable_txt.setText("邮件");
                phone_edit.setHint("请输邮件地址");
                verification_edit.setHint("请输入验证邮件码");
                verification_txt.setText("发送邮件验证码");
                phone_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            }
            // Clearing the code makes the code watcher fire with empty text, which resets
            // isConfirm and greys the confirm button, so a code sent to the old address cannot be
            // submitted for the new one.
            phone_edit.setText(event.getSelectValue());
            verification_edit.setText("");
        }
    }

    public void initView() {
        try {
            // 60000 ms total with 1000 ms ticks. onTick shows whole seconds by integer division,
            // for example 42500 ms left shows "重新获取42s".
            time = new TimeCount(60000, 1000);
            verification_edit.addTextChangedListener(new TextWatcher() {
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    // Only edits in the code field re-evaluate this, so isConfirm reflects the
                    // identifier as it was at the last code edit.
                    if (s.toString().length() > 0 && phone_edit.getText().toString().length() > 0) {
                        confirm_btn.setBackgroundResource(R.drawable.confirm_button_bg);
                        isConfirm = true;
                    } else {
                        confirm_btn.setBackgroundResource(R.drawable.confirm_button_empty_bg);
                        isConfirm = false;
                    }

                }

                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                public void afterTextChanged(Editable s) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The choice comes back asynchronously as a PhoneEmailSelectEvent handled in
     * onEventMainThread, not as an activity result.
     */
    public void openSelectType(View v) {
        Intent intent = new Intent(this, PhoneEmailSelectWheelDialog.class);
        intent.putExtra("datajarry", datajarry);
        startActivity(intent);
    }

    /**
     * Validates the identifier for the current channel and enforces at most 3 sends within 30
     * minutes per channel before requesting a code.
     */
    public void openVerification(View v) {
        try {
            String phonenumber = phone_edit.getText().toString();
            if (phonenumber != null && !phonenumber.equals("")) {
                if (selectType == 1 && !isMobileNO(phonenumber)) {
                    makeText("手机号码不正确");
                } else if (selectType == 2 && !isEmail(phonenumber)) {
                    makeText("邮件地址不正确");
                } else {
                    if (selectType == 1) {
                        // This pattern must match the one used when saving phonecodetime and
                        // emailcodetime, because both strings are passed to minutesBetween.
                        SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String currTime = dfs.format(new java.util.Date());
                        // With no stored time the current time is used, so both arguments are the
                        // same instant. With the default count "0" the limit check fails and the
                        // count becomes "1".
                        String date2 = share.getString("phonecodetime", currTime);
                        final long timelong = minutesBetween(date2, currTime);
                        final String psize = share.getString("sendphonecodesize", "0");
                        // Example: last successful send 10 minutes ago and count "3" means
                        // blocked. The same count with the last send 40 minutes ago starts a new
                        // window with count "1".
                        if (timelong <= 30 && Integer.valueOf(psize) >= 3) {
                            makeText("您30分钟内已连续发送了3次短信验证，请30分钟后再试");
                        } else {
                            if (timelong > 30) {
                                saveSharedPerferences("sendphonecodesize", "1");
                                sendVerificationCode(phonenumber);
                            } else {
                                // The count is raised before the request is made, so failed sends
                                // count too. The time is only refreshed on a "00" answer. A
                                // non-numeric stored count throws NumberFormatException, which the
                                // outer catch swallows.
                                saveSharedPerferences("sendphonecodesize", (Integer.valueOf(psize) + 1) + "");
                                sendVerificationCode(phonenumber);
                            }
                        }
                    } else {
                        SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String currTime = dfs.format(new java.util.Date());
                        String date2 = share.getString("emailcodetime", currTime);
                        final long timelong = minutesBetween(date2, currTime);
                        final String psize = share.getString("sendemailcodesize", "0");
                        if (timelong <= 30 && Integer.valueOf(psize) >= 3) {
                            makeText("您30分钟内已连续发送了3次邮箱验证，请30分钟后再试");
                        } else {
                            // Past the 30-minute window the email counter is rewritten before the
                            // send, just as the phone branch does.
                            if (timelong > 30) {
                                saveSharedPerferences("sendemailcodesize", "0");
                                sendEmailVerificationCode(phonenumber);
                            } else {
                                saveSharedPerferences("sendemailcodesize", (Integer.valueOf(psize) + 1) + "");
                                sendEmailVerificationCode(phonenumber);
                            }
                        }
                    }
                }
            } else {
                // A blank field only prompts with a message for the current channel; no request or
                // counter change happens.
                if (selectType == 1) {
                    makeText("请输入手机号码");
                } else {
                    makeText("请输邮件地址");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the keyboard first, then does nothing unless isConfirm is set and the identifier
     * passes its channel's format check; there is no message when a check fails.
     */
    public void submitConfirm(View v) {
        try {
            if (selectType == 1) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(verification_txt.getWindowToken(), 0);
                String phoneNumber = phone_edit.getText().toString();
                String verifyCode = verification_edit.getText().toString();
                if (isConfirm && isMobileNO(phoneNumber)) {
                    getVerificationCode(phoneNumber, verifyCode);
                }
            } else {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(verification_txt.getWindowToken(), 0);
                String phoneNumber = phone_edit.getText().toString();
                String verifyCode = verification_edit.getText().toString();
                if (isConfirm && isEmail(phoneNumber)) {
                    getEmailVerificationCode(phoneNumber, verifyCode);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The checks run in a fixed order and only the first failing one is reported. For example,
     * "abc123" against "abc12" reports the mismatch, not a length problem. Passwords must be 6 to
     * 16 characters with strength at least 2.
     */
    public void savePassword(View v) {
        try {
            String newp = new_paw_edit.getText().toString();
            String newp2 = new_paw_two_edit.getText().toString();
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
            } else if (isSave) {
                showProgressDialog();
                // phonenumber comes from the earlier successful code check, not from the now
                // hidden identifier field.
                resetPassword(phonenumber, newp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the new password for the verified user name. On a "00" answer it shows a confirmation
     * and finishes the activity; otherwise it shows the server's MSG.
     */
    private void resetPassword(String phonenumber, String newpaw) {
        try {
            // The host comes from myapp.getIpaddress2(); the same pattern is used by every request
            // in this class.
            String url = "http://" + myapp.getIpaddress2() + "/api/users/setPsw";
            RequestParams params = new RequestParams();
            params.add("apiCode", "resetPassword");
            params.add("userName", phonenumber);
            params.add("newPsw", newpaw);
            params.add("source", "app");
            params.add("businessid", myapp.getBusinessid());
            TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    if (mypDialog != null) mypDialog.dismiss();
                    makeText("网络异常，请稍后再试");
                }

                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    try {
                        JSONObject job = new JSONObject(s);
                        if (job.getString("RECORD").equals("00")) {
                            makeText("已经重置您的密码");
                            finish();
                        } else {
                            String msg = (String) job.get("MSG");
                            makeText("重置密码失败原因：" + msg);
                        }
                        if (mypDialog != null) mypDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks a phone code with the server and shows a progress dialog while waiting. On a "00"
     * answer it records the number and moves to the new password layout.
     */
    public void getVerificationCode(final String phoneNumber, String verifyCode) {
        try {
            showProgressDialog();
            String url = "http://" + myapp.getIpaddress2() + "/api/users/checkVerifyCode";
            RequestParams params = new RequestParams();
            params.add("phoneNumber", phoneNumber);
            params.add("verifyCode", verifyCode);
            params.add("apiCode", "checkVerifyCode");
            TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    if (mypDialog != null) mypDialog.dismiss();
                    makeText("网络异常，请稍后再试");
                }

                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    try {
                        JSONObject job = new JSONObject(s);
                        if (job.getString("RECORD").equals("00")) {
                            // The number is captured from the final parameter, so later edits
                            // cannot change which account resetPassword targets.
                            phonenumber = phoneNumber;
                            initSuccessPaw();
                        } else {
                            String msg = (String) job.get("MSG");
                            makeText(msg);
                        }
                        if (mypDialog != null) mypDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Checks an email code by posting the address as phoneNumber to the same endpoint, with the
     * same parameters as the phone check.
     */
    public void getEmailVerificationCode(final String phoneNumber, String verifyCode) {
        try {
            showProgressDialog();
            String url = "http://" + myapp.getIpaddress2() + "/api/users/checkVerifyCode";
            RequestParams params = new RequestParams();
            params.add("phoneNumber", phoneNumber);
            params.add("verifyCode", verifyCode);
            params.add("apiCode", "checkVerifyCode");
            TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                }

                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    try {
                        JSONObject job = new JSONObject(s);
                        if (job.getString("RECORD").equals("00")) {
                            phonenumber = phoneNumber;
                            initSuccessPaw();
                        } else {
                            String msg = (String) job.get("MSG");
                            makeText(msg);
                        }
                        if (mypDialog != null) mypDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Switches from the verification layout to the new password layout and attaches watchers that
     * drive qian and isSave.
     */
    public void initSuccessPaw() {
        try {
            if (mypDialog != null) mypDialog.dismiss();
            edit_layout.setVisibility(View.GONE);
            result_layout.setVisibility(View.VISIBLE);
            new_paw_edit.addTextChangedListener(new TextWatcher() {
                private int editStart;
                private int editEnd;
                private CharSequence temp;
                private final int charMaxNum = 16;

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String newp2 = new_paw_two_edit.getText().toString();
                    // Util.checkPassword returns a label. "弱" maps to 1 and "中" maps to 2; any
                    // other label, including unexpected ones, maps to 3.
                    String strength = Util.checkPassword(s.toString());
                    if (strength.equals("弱")) {
                        qian = 1;
                        qian_icon_img.setImageResource(R.drawable.password_ruo_icon);
                    } else if (strength.equals("中")) {
                        qian = 2;
                        qian_icon_img.setImageResource(R.drawable.password_qian_icon);
                    } else {
                        qian = 3;
                        qian_icon_img.setImageResource(R.drawable.password_qian_icon);
                    }
                    qian_icon_img.setVisibility(View.VISIBLE);
                    // isSave depends on both fields, so each field's watcher reads the other
                    // field's current text.
                    if (s.toString().length() > 0 && newp2.length() > 0) {
                        save_btn.setBackgroundResource(R.drawable.confirm_button_bg);
                        isSave = true;
                    } else {
                        save_btn.setBackgroundResource(R.drawable.confirm_button_empty_bg);
                        isSave = false;
                    }

                }

                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                    temp = s;
                }

                // When the text exceeds 16 characters, the character just before the selection end
                // is removed and the text is put back with the cursor restored; setText fires this
                // watcher again with the shorter text.
                public void afterTextChanged(Editable s) {
                    editStart = new_paw_edit.getSelectionStart();
                    editEnd = new_paw_edit.getSelectionEnd();
                    // 判断temp的长度
                    if (temp.length() > 16) {
                        makeText("最多输入16位字符");
                        s.delete(editEnd - 1, editEnd);
                        int tempSelection = editStart;
                        new_paw_edit.setText(s);
                        new_paw_edit.setSelection(tempSelection);
                    }
                }
            });

            // Mirrors the isSave logic for the confirmation field. It does not affect qian, so
            // strength always reflects only the first field.
            new_paw_two_edit.addTextChangedListener(new TextWatcher() {
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    String newp = new_paw_edit.getText().toString();
                    if (s.toString().length() > 0 && newp.length() > 0) {
                        save_btn.setBackgroundResource(R.drawable.confirm_button_bg);
                        isSave = true;
                    } else {
                        save_btn.setBackgroundResource(R.drawable.confirm_button_empty_bg);
                        isSave = false;
                    }
                }

                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                public void afterTextChanged(Editable s) {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inner countdown so it can reach verification_txt; it keeps the code button disabled while it
     * runs and re-enables it at the end.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the clickable look and label once the 60 seconds have passed.
            verification_txt.setBackgroundResource(R.drawable.yellowtu_radius_bg);
            verification_txt.setText("重新获取");
            verification_txt.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Disabling the button on every tick keeps it unclickable even if something re-enabled
            // it mid-countdown.
            verification_txt.setClickable(false);
            verification_txt.setBackgroundResource(R.drawable.confirm_button_empty_bg);
            verification_txt.setText("重新获取" + millisUntilFinished / 1000 + "s");
        }
    }

    /**
     * Requests an SMS code for the number, sending the device id from fetch_status. On a "00"
     * answer it starts the countdown and stores the send time.
     */
    public void sendVerificationCode(String phoneNumber) {
        try {
            showProgressDialog();
            String uuid = fetch_status();

            String url = "http://" + myapp.getIpaddress2() + "/api/users/getVerifyCode";
            RequestParams params = new RequestParams();
            params.add("phoneNumber", phoneNumber);
            params.add("businessId", myapp.getBusinessid());
            params.add("ruleNo", "0001");
            params.add("messageType", "1");
            params.add("apiCode", "verifyCode");
            params.add("deviceId", uuid);
            params.add("tag", "bindPhoneNumber");
            TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    if (mypDialog != null) mypDialog.dismiss();
                    makeText("网络异常，请稍后再试");
                }

                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    try {
                        JSONObject job = new JSONObject(s);
                        if (job.getString("RECORD").equals("00")) {
                            makeText("验证码已经发送到您的手机，请查看");
                            // The countdown starts only after the server answers "00", so a
                            // rejected request leaves the button usable.
                            time.start();
                            SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String currTime = dfs.format(new java.util.Date());
                            // This timestamp starts the 30-minute window that openVerification
                            // measures against phonecodetime.
                            saveSharedPerferences("phonecodetime", currTime);
                        } else {
                            String msg = (String) job.get("MSG");
                            makeText(msg);
                        }
                        if (mypDialog != null) mypDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Requests an email code. The button text changes before the request is made, and no countdown
     * is started for email.
     */
    public void sendEmailVerificationCode(String email) {
        try {
            verification_txt.setText("邮件码已经发送");
            verification_txt.setBackgroundResource(R.drawable.confirm_button_empty_bg);
            try {
                showProgressDialog();
                String uuid = fetch_status();

                String url = "http://" + myapp.getIpaddress2() + "/api/users/getVerifyCode";
                RequestParams params = new RequestParams();
                // The address travels under the phoneNumber key, with the same other parameters as
                // the SMS request.
                params.add("phoneNumber", email);
                params.add("businessId", myapp.getBusinessid());
                params.add("ruleNo", "0001");
                params.add("messageType", "1");
                params.add("apiCode", "verifyCode");
                params.add("deviceId", uuid);
                params.add("tag", "bindPhoneNumber");
                TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                    }

                    @Override
                    public void onSuccess(int i, Header[] headers, String s) {
                        try {
                            JSONObject job = new JSONObject(s);
                            if (job.getString("RECORD").equals("00")) {
                                makeText("验证码已经发送到您的邮箱，请查看");
                                verification_txt.setText("邮件码已经发送");
                                verification_txt.setBackgroundResource(R.drawable.confirm_button_empty_bg);
                                SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                String currTime = dfs.format(new java.util.Date());
                                // Starts the 30-minute window read back as emailcodetime in
                                // openVerification.
                                saveSharedPerferences("emailcodetime", currTime);

                            } else {
                                String msg = (String) job.get("MSG");
                                makeText(msg);
                            }
                            if (mypDialog != null) mypDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns TelephonyManager.getDeviceId(), which needs the READ_PHONE_STATE permission and can
     * return null when the device has no such id.
     */
    @Override
    public String fetch_status() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String uuid = tm.getDeviceId();   //imei

        return uuid;
    }


}
