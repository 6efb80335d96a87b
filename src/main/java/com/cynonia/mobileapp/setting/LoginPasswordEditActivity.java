/*
 * Changes the login password. Watchers on the three fields keep the save button's look and the
 * isSave flag in step, and the new-password watcher also rates strength into qian and holds the
 * field to 16 characters. savePassword validates the inputs in a fixed order, then ModifyPwd posts
 * member.security to the shop API. When the response reports success, it stores
 * MyApp.passwordDigest of the new password under the "pwa" preference and closes the screen.
 * AddItemToContainer builds a second request, for the user API's setPsw endpoint, and judges it by
 * a RECORD code instead of a success flag.
 */
package com.cynonia.mobileapp.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.Util;
import com.cynonia.mobileapp.util.http.TwitterRestClient;
import com.cynonia.mobileapp.util.storage.ApplicationUtil;
import com.cynonia.mobileapp.util.storage.MyApp;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 修改登录密码
 */
public class LoginPasswordEditActivity extends SurveyFinalActivity {

    @ViewInject(id = R.id.head_title_txt)
    TextView head_title_txt;


    @ViewInject(id = R.id.old_paw_edit)
    EditText old_paw_edit;

    @ViewInject(id = R.id.new_paw_edit)
    EditText new_paw_edit;

    @ViewInject(id = R.id.new_paw_two_edit)
    EditText new_paw_two_edit;

    /**
     * Taps reach savePassword through the click name given in the annotation.
     */
    @ViewInject(click="savePassword",id = R.id.save_btn)
    Button save_btn;

    @ViewInject(id = R.id.qian_icon_img)
    ImageView qian_icon_img;

    /**
     * This is true only while all three fields are non-empty, as last set by whichever watcher
     * fired. savePassword sends nothing while it is false.
     */
    private boolean isSave = false;
    /**
     * Strength rating of the new password: 1 for weak, 2 for medium and 3 for any other
     * checkPassword result. It starts at 1 and is left as it was when the field is emptied, so
     * savePassword relies on its empty check running before the strength check.
     */
    private int qian = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sasa_password_update_view);
        head_title_txt.setText("修改密码");
        ApplicationUtil.setOmniturePageData(myapp.getMemberid(),"修改密码");
        initView();
    }

    public void initView() {
        try {
            old_paw_edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each watcher reads the other two fields, so an edit in any one of them
                    // re-evaluates the whole condition. The three blocks must stay in step.
                    String newp = new_paw_edit.getText().toString();
                    String newp2 = new_paw_two_edit.getText().toString();
                    if (s.toString().length() > 0 && newp.length() > 0 && newp2.length() > 0) {
                        save_btn.setBackgroundResource(R.drawable.confirm_button_bg);
                        isSave = true;
                    } else {
                        save_btn.setBackgroundResource(R.drawable.confirm_button_empty_bg);
                        isSave = false;
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });


            new_paw_edit.addTextChangedListener(new TextWatcher() {
                private CharSequence temp;
				// 限制输入字符数
				private final int charMaxNum = 16;
				private int editStart,editEnd;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Keeps the sequence seen before the edit for the length test in
                    // afterTextChanged.
                    temp = s;
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String oldp = old_paw_edit.getText().toString();
                    String newp2 = new_paw_two_edit.getText().toString();
                    if (s.toString().length() > 0) {
                        qian_icon_img.setVisibility(View.VISIBLE);
                        // Util.checkPassword returns a label: "弱" (weak) maps to 1 and "中"
                        // (medium) to 2. Medium and any stronger label share the same icon, and
                        // only qian tells them apart.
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

                    }
                    // This is the same all-three-non-empty rule as the other watchers, evaluated
                    // with this field's new text.
                    if (s.toString().length() > 0 && oldp.length() > 0 && newp2.length() > 0) {
                        save_btn.setBackgroundResource(R.drawable.confirm_button_bg);
                        isSave = true;
                    } else {
                        save_btn.setBackgroundResource(R.drawable.confirm_button_empty_bg);
                        isSave = false;
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    editStart = new_paw_edit.getSelectionStart();
                    editEnd = new_paw_edit.getSelectionEnd();
                    // When the test trips, the character at editEnd-1, the one just before the
                    // cursor end, is removed. setText then runs every watcher on this field again,
                    // and setSelection puts the cursor back at the start position read before the
                    // deletion.
                    if (temp.length() > charMaxNum) {
                        LoginPasswordEditActivity.this.makeText("最多输入16位字符");
                        s.delete(editEnd-1, editEnd);
                        int tempSelection = editStart;
                        new_paw_edit.setText(s);
                        new_paw_edit.setSelection(tempSelection);
                    }
                }
            });

            new_paw_two_edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String oldp = old_paw_edit.getText().toString();
                    String newp = new_paw_edit.getText().toString();
                    if (s.toString().length() > 0 && newp.length() > 0 && oldp.length() > 0) {
                        save_btn.setBackgroundResource(R.drawable.confirm_button_bg);
                        isSave = true;
                    } else {
                        save_btn.setBackgroundResource(R.drawable.confirm_button_empty_bg);
                        isSave = false;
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
     * 保存密码
     *
     * @param v
     */
    public void savePassword(View v) {
        try {
            // Checks run in order, and the first failure shows its message and stops: empty old,
            // empty new, empty confirm, mismatch, under 6, over 16, strength below medium.
            // Example: new and confirm both "abc12" pass the match test and stop at the
            // 6-character minimum.
            String oldp = old_paw_edit.getText().toString();
            String newp = new_paw_edit.getText().toString();
            String newp2 = new_paw_two_edit.getText().toString();
            if (oldp.length() == 0) {
                makeText("请输入旧密码");
            } else if (newp.length() == 0) {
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
                // The dialog is shown only when a request will actually go out, and ModifyPwd's
                // callbacks are what dismiss it.
                if (isSave) {
                    showProgressDialog();
                    ModifyPwd(oldp, newp);
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 修改登录密码服务
     *
     * @param oldpaw
     * @param newPaw
     */
    private void AddItemToContainer(final String oldpaw, final String newPaw) {
        // Posts the change to the user API's setPsw endpoint with the account, both passwords, the
        // business id and the session id.
        try {
            String url = "http://" + myapp.getIpaddress2() + "/api/users/setPsw";
            RequestParams params = new RequestParams();
            params.put("userName", myapp.getMyaccount());
            params.put("oldpaw", oldpaw);
            params.put("newPsw", newPaw);
            params.put("source", "app");
            params.add("businessid", myapp.getBusinessid());
            params.put("apiCode", "resetPassword");
            params.put("sessionId", myapp.getSessionId());
            TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        boolean b;
                        JSONObject jobj = new JSONObject(responseString);
                        // A RECORD of "00" counts as success. Any other code shows the failure
                        // label followed by the server's MSG text.
                        if (jobj.getString("RECORD").equals("00")) {
                            b = true;
                            makeText(getString(R.string.seting_lable_5));
                        } else {
                            b = false;
                            String msg = (String) jobj.get("MSG");
                            makeText(getString(R.string.seting_lable_6) + msg);
                        }
                        if (b) {
                            //保存密码的摘要到本地
                            share.edit().putString("pwa", MyApp.passwordDigest(newPaw)).commit();
                            finish();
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

    /**
     * Sends member.security with the new password both as new_password and as passwd_re, which
     * savePassword has already matched against the confirm field. newPaw is final because the
     * callback reads it.
     */
    private void ModifyPwd(String oldpaw, final String newPaw){
        try {
            String url = "http://" + myapp.getEcstorebbcip()
                    + "/index.php/openapi/cellphone/api";
            RequestParams params = new RequestParams();
            params.put("userName", myapp.getMyaccount());
            params.put("method", "member.security");
            params.put("old_password", oldpaw);
            params.put("new_password", newPaw);
            params.put("session", myapp.getSessionId());
            params.put("passwd_re", newPaw);
            TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    if (mypDialog != null) {
                        mypDialog.dismiss();
                    }
                    makeText(getString(R.string.seting_lable_6));
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        boolean b;
                        JSONObject jobj = new JSONObject(responseString);
                        // A missing success key, or a body that is not JSON, throws into the catch
                        // below, which dismisses the dialog and shows the same failure label as a
                        // network error.
                        if (jobj.getBoolean("success")) {
                            b = true;
                            makeText(getString(R.string.seting_lable_5));
                        } else {
                            b = false;
                            String msg = (String) jobj.get("msg");
                            makeText(getString(R.string.seting_lable_6) + msg);
                        }
                        // Only a successful change replaces the stored "pwa" digest and closes the
                        // screen. On failure the screen stays open so the user can retry.
                        if (b) {
                            //保存密码的摘要到本地
                            share.edit().putString("pwa", MyApp.passwordDigest(newPaw)).commit();
                            finish();
                        }
                        if (mypDialog != null) {
                            mypDialog.dismiss();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        if (mypDialog != null) {
                            mypDialog.dismiss();
                        }
                        makeText(getString(R.string.seting_lable_6));
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
