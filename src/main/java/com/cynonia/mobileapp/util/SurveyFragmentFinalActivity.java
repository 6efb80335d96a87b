/*
 * Base activity that supplies shared helpers for screens built on it: toasts, a reusable loading
 * dialog, hiding the keyboard on touch, network checks, a preference store and two login requests.
 * onCreate must run first because it sets the preferences handle, the MyApp reference and the
 * input manager that the other methods use. Both login methods save a timestamp, post the
 * credentials through the shared REST client, and on success copy the session fields from the JSON
 * reply into MyApp and into preferences. The typetag argument controls whether the user sees a
 * toast and which screen opens next. Login errors in userlogin2 are also broadcast as an
 * Event.OtherLogin through EventBus.
 */
package com.cynonia.mobileapp.util;

import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.login.LoginMainActivity;
import com.cynonia.mobileapp.tab.MainFragmentTabActivity;
import com.cynonia.mobileapp.util.dialog.MyLoadingNoBgDialog;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.http.TwitterRestClient;
import com.cynonia.mobileapp.util.nettypust.NettyService;
import com.cynonia.mobileapp.util.storage.MyApp;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SurveyFragmentFinalActivity extends FragmentActivity{

    /**
     * Handle to the private "perference" preferences file, opened in onCreate. userlogin2 writes
     * the session and profile values here, and isLogin reads the stored "user" and "pwa" keys.
     */
    protected SharedPreferences share;
    /**
     * Last toast shown by showToastMsg, kept so that the next call can cancel it.
     */
    public Toast mToast;
    /**
     * Image loader options built in onCreate: images are cached on disc but not in memory, decoded
     * as RGB_565 (2 bytes per pixel instead of 4), honour EXIF orientation, and the target view is
     * cleared before each load.
     */
    protected DisplayImageOptions options;
    protected MyApp myapp;
    protected InputMethodManager imm;
    /**
     * Loading dialog, created lazily by showProgressDialog and reused afterwards; the login
     * callbacks dismiss it when a reply arrives.
     */
    protected MyLoadingNoBgDialog mypDialog;
    /**
     * Fetched on the first network check and cached for later calls.
     */
    protected ConnectivityManager connectivityManager;
    /**
     * Starts false; onResume sets it to true, and onStop clears it only when no foreground process
     * of this package remains.
     */
    protected boolean isActive;

    /**
     * Cancelling the previous toast first means a new message replaces the old one at once instead
     * of waiting in the queue.
     */
    public void showToastMsg(String msg){
        if(mToast != null){
            mToast.cancel();
        }
       mToast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
        mToast.show();
    }

    public void backClick(View view) {
        onBackPressed();
    }
    public void openbreak(View v){
        finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        myapp = (MyApp) getApplicationContext();
        // Registers this activity with the application object; onDestroy removes it again.
        myapp.addActivity(this);
        // share must be set before saveSharedPerferences or isLogin is called, since both use it
        // without a null check.
        share = getSharedPreferences("perference", MODE_PRIVATE);
        options = new DisplayImageOptions.Builder().cacheInMemory(false)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
                .build();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Receives only touches that no view consumed, so tapping empty space hides the soft
        // keyboard on ACTION_DOWN. Returning true consumes every such event, including moves and
        // releases.
        if(event.getAction()==MotionEvent.ACTION_DOWN){
            if(getCurrentFocus()!=null && getCurrentFocus().getWindowToken()!=null){
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return true;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        // HOME sends the whole task to the background without finishing it; all other keys get the
        // default handling, which includes back.
        if(keyCode == KeyEvent.KEYCODE_HOME){
            b = true;
            moveTaskToBack(b);
        }else{
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    protected void onStop() {
        super.onStop();
        // An onStop caused by a switch to another activity of the same app keeps isActive true,
        // because the process is still foreground.
        if (!this.isAppOnForeground()) {
            isActive = false;
        }
    }

    public void onDestroy() {
        // Deregisters before super.onDestroy so that MyApp no longer tracks an activity that is
        // being torn down.
        myapp.deleteActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if (!isActive) {
            isActive = true;
        }
    }
    /**
     * commit() writes to disk synchronously on the calling thread, so each call in the login
     * callback finishes before the next value is stored; its boolean result is ignored.
     */
    public void saveSharedPerferences(String key1, String perference)
    {
        SharedPreferences.Editor edit =share.edit();
        edit.putString(key1, perference);
        edit.commit();
    }

    /**
     * Scans the running processes for one whose name equals this package name and whose importance
     * is IMPORTANCE_FOREGROUND. A null process list gives false. The local isActive is separate
     * from the field of the same name, which this method does not change.
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device

        boolean isActive = false;
        ActivityManager activityManager = (ActivityManager)
                getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return isActive;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                isActive = true;
                break;
            }
        }

        return isActive;
    }

    protected void onQBPFinalActivityResume(int Curs) {
        super.onResume();
    }
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    /**
     * True only when the Wi-Fi network state is exactly CONNECTED; states such as CONNECTING or
     * DISCONNECTED give false.
     */
    protected boolean networkIsWifi(){
        if(connectivityManager == null){
            connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        }
        NetworkInfo.State state = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        if(state == NetworkInfo.State.CONNECTED){
            return true;
        }
        return false;
    }
    /**
     * Same check as networkIsWifi, applied to the mobile data network.
     */
    protected boolean networkIs3G(){
        if(connectivityManager == null){
            connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        }
        NetworkInfo.State state = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
        if(state == NetworkInfo.State.CONNECTED){
            return true;
        }
        return false;
    }

    /**
     * Reuses the existing dialog when there is one. Any exception from creating or showing it is
     * printed, not thrown.
     */
    public void showProgressDialog()
    {
        try {
            if(mypDialog!=null){
                mypDialog.show();
            }
            else{
                mypDialog = new MyLoadingNoBgDialog(SurveyFragmentFinalActivity.this, "加载中...",R.style.MyDialogNobg);
                mypDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * flag sets cancel-on-touch-outside only when the dialog is created here. If an earlier call
     * already created the dialog, it is shown with its old setting and flag has no effect.
     */
    public void showProgressDialog(boolean flag)
    {
        try {
            if(mypDialog!=null){
                mypDialog.show();
            }
            else{
                mypDialog = new MyLoadingNoBgDialog(SurveyFragmentFinalActivity.this, "加载中...",R.style.MyDialogNobg);
                mypDialog.setCanceledOnTouchOutside(flag);
                mypDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Uses the application context, so the toast does not depend on this activity staying alive.
     * The default toast view is kept, and only its background is replaced by the drawable before
     * it is shown centred.
     */
    public void makeText(String str){
        Toast toast = Toast.makeText(getApplicationContext(), str, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
        View view = toast.getView();

        view.setBackgroundResource(R.drawable.im_waterfall_refresh_bg);
        toast.setView(view);
        toast.show();
    }
    /**
     * Returns -1 when either date is null. Otherwise it returns whole 24-hour periods between the
     * two instants, not calendar days.
     */
    public int getIntervalDays(Date startday,Date endday){
        //确保startday在enday之前
        if(startday == null || endday == null){
            return  -1;
        }
        long sl=startday.getTime();
        long el=endday.getTime();
        long ei=el-sl;
        // The long division truncates toward zero. For example, a gap of 47 hours is 169,200,000
        // ms, and 169,200,000 / 86,400,000 gives 1. A gap of minus 36 hours gives -1. The divisor
        // 1000*60*60*24 = 86,400,000 fits in an int.
        return (int)(ei/(1000*60*60*24));
    }
    /**
     * Static, so it works with any context passed in; it replaces the clipboard contents with
     * plain text.
     */
    public static  void  copyUri(String text,Context context){
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(text);
    }
    public boolean isLogin(){
        // "user" and "pwa" are written only by a successful userlogin2, and "pwa" holds
        // MyApp.passwordDigest of the password rather than the password itself.
        String user = share.getString("user", "");
        String paw = share.getString("pwa", "");
        // True only when both stored values are non-empty; the server is not contacted.
        if((!user.equals(""))&&(!paw.equals(""))){
            return true;
        }else{
            return false;
        }
    }
    /**
     * Posts the credentials to the /api/users/login endpoint on the getIpaddress2 host. typetag
     * "reConnect" suppresses the toasts, and "logni" opens the main tab screen after success. For
     * any other value the login screen opens after a rejected or unreadable reply; a network
     * failure opens no screen.
     */
    public void userlogin2(final String lname, final String paw, final String typetag){
        try{
            SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String currTime = dfs.format(new Date());
            // The time of the attempt is saved before the request, so "posttime" changes even when
            // the login then fails.
            saveSharedPerferences("posttime", currTime);
           String url = "http://" + myapp.getIpaddress2() + "/api/users/login";
            RequestParams params = new RequestParams();
            params.put("UserName", lname);
            params.put("Password", paw);
            params.put("bid", myapp.getBusinessid());
            params.put("language", myapp.getLanguage());
            // The post is asynchronous; this method returns at once, and the handler below runs
            // when the reply or an error arrives.
            TwitterRestClient.post(url, params, new TextHttpResponseHandler() {

                /**
                 *请求成功
                 * @param statusCode
                 * @param headers
                 * @param responseString
                 */
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    JSONObject jobj = null;
                    try {
                        // A body that is not a JSON object throws JSONException, which the catch
                        // below handles.
                        jobj = new JSONObject(responseString);
                        if(jobj!=null) {
                            // The reply's "tag" field decides the branch; any value other than
                            // "Success" is treated as a rejected login.
                            String tag = (String) jobj.get("tag");
                            if(tag.equals("Success")) {//判断登陆是否成功
                                String storeid = jobj.getString("storeid");
                                // storeid is only replaced when the reply has a non-empty value,
                                // so an empty one keeps whatever MyApp already holds.
                                if(!storeid.equals("")){
                                    myapp.setAppstoreid(storeid);
                                }
                                // getString throws JSONException when a key is absent. If any
                                // required field from here down is missing, the remaining fields
                                // are not stored and control passes to the catch. Only userimg,
                                // accesstoken and memberid are checked with has() first.
                                String upmenustate = jobj.getString("upmenustate");
                                myapp.setUpMenuState(upmenustate);
                                saveSharedPerferences("upmenustate", upmenustate);
                                String sessionid = jobj.getString("sessionid");//获取sessionid
                                myapp.setSessionId(sessionid);
                                String profileid = jobj.getString("profileid");//用户id
                                myapp.setPfprofileId(profileid);

                                String email = jobj.getString("email");//获取email地址

                                saveSharedPerferences("email", email);
                                saveSharedPerferences("sessionid", sessionid);
                                saveSharedPerferences("sessionidnfc", sessionid);
                                myapp.setUserNameId(profileid);
                                if(jobj.has("userimg")){
                                    String userimg = jobj.getString("userimg");
                                    myapp.setUserimg(userimg);
                                }
                                String username = jobj.getString("username");
                                String nickname = jobj.getString("nickname");//昵称
                                String sex = jobj.getString("sex");
                                String area = jobj.getString("area");
                                String signature = jobj.getString("signature");//签名
                                String thembgurl = jobj.getString("thembgurl");
                                String companyid = jobj.getString("companyid");
                                String gradeid = jobj.getString("gradeid");//等级ID
                                String roletype = jobj.getString("roletype");//用户角色
                                String adescription = jobj.getString("adescription");
                                String pfbgimg = jobj.getString("pfbgimg");
                                String gender = jobj.getString("gender");
                                String phoneNum = jobj.getString("phoneNum");
                                String address = jobj.getString("address");
                                String lable = jobj.getString("lable");//标签id
                                String point = jobj.getString("point");
                                String lablejson = jobj.getString("lablejson");
                                if(jobj.has("accesstoken")){
                                    myapp.setAccesstoken(jobj.getString("accesstoken"));
                                }

                                if(jobj.has("memberid")){
                                    myapp.setMemberid(jobj.getString("memberid"));
                                }
                                myapp.setMyaccount(lname);
                                myapp.setUserName(username);
                                myapp.setMysex(sex);
                                myapp.setMyarea(area);
                                myapp.setMySignature(signature);
                                myapp.setCompanyid(companyid);
                                myapp.setGradeid(gradeid);
                                myapp.setRoletype(roletype);
                                myapp.setUserbgimg(pfbgimg);
                                myapp.setAdescription(adescription);
                                myapp.setGender(gender);
                                myapp.setPhoneNum(phoneNum);
                                myapp.setAddress(address);
                                myapp.setLable(lable);
                                myapp.setLablejson(lablejson);
                                myapp.setNickname(nickname);
                                myapp.setPoint(point);
                                saveSharedPerferences("user", lname);
                                // The preferences keep a digest of the password, and isLogin only
                                // tests that this value is non-empty.
                                saveSharedPerferences("pwa", MyApp.passwordDigest(paw));
                                saveSharedPerferences("sex", sex);
                                saveSharedPerferences("area", area);
                                saveSharedPerferences("signature", signature);
                                saveSharedPerferences("thembgurl", thembgurl);
                                saveSharedPerferences("companyid", companyid);
                                // A non-empty companyid marks the user as server-side staff in
                                // MyApp; a missing companyid would already have thrown above.
                                if(companyid!=null&&!companyid.equals("")){
                                    myapp.setIsServer(true);
                                }else{
                                    myapp.setIsServer(false);
                                }
                                // Started only after all the session fields above are stored on
                                // myapp, which is passed to its constructor.
                                new NettyService(myapp).start();
                                if(!typetag.equals("reConnect")){
                                    makeText(getString(R.string.login_lable_3)+" "+nickname+" "+getString(R.string.login_lable_4));
                                }
                                // Only typetag "logni" moves to the main tab screen on success;
                                // other callers stay where they are.
                                if(typetag.equals("logni")){
                                    showMainTabView();
                                }
                            }else{
                                // Subscribers to Event.OtherLogin receive the tag "loginError" on
                                // every failure path of this method: a rejected login, a JSON
                                // error or a network failure.
                                Event.OtherLogin event=new Event.OtherLogin();
                                event.setTag("loginError");
                                EventBus.getDefault().post(event);
                                if(!typetag.equals("reConnect")) {
                                    makeText(getString(R.string.login_lable_6));
                                }
                                // After a rejected login the login screen opens for every typetag
                                // except "logni".
                                if(!typetag.equals("logni")) {
                                    startLoginActivity();
                                }
                            }
                        }else{
                            Event.OtherLogin event=new Event.OtherLogin();
                            event.setTag("loginError");
                            EventBus.getDefault().post(event);
                            if(!typetag.equals("reConnect")) {
                                makeText(getString(R.string.login_lable_7));
                            }
                            if(!typetag.equals("logni")) {
                                startLoginActivity();
                            }
                        }
                        // Runs after both the success and the rejected branch, so the loading
                        // dialog closes once the reply is handled.
                        if(mypDialog!=null) {
                            mypDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Event.OtherLogin event=new Event.OtherLogin();
                        event.setTag("loginError");
                        EventBus.getDefault().post(event);
                        if(mypDialog!=null) {
                            mypDialog.dismiss();
                        }
                    }

                }
                // A network or HTTP failure posts the error event and shows a toast unless typetag
                // is "reConnect"; it does not open the login screen.
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Event.OtherLogin event=new Event.OtherLogin();
                    event.setTag("loginError");
                    EventBus.getDefault().post(event);
                    if(!typetag.equals("reConnect")) {
                        makeText(getString(R.string.login_lable_7));
                    }
                    if(mypDialog!=null) {
                        mypDialog.dismiss();
                    }
                }

            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * A lighter login against the /customize/control/login2 endpoint on the getIpaddress host. On
     * success it stores only the session id and sets the server flag to true. It posts no EventBus
     * events, and on a network failure it always opens the login screen and closes this one.
     */
    public void unrUserlogin2(final String lname, final String paw, final String typetag) {
        try{
            SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String currTime = dfs.format(new Date());
            saveSharedPerferences("posttime", currTime);
            String url = "http://"+myapp.getIpaddress()+"/customize/control/login2";
            RequestParams params = new RequestParams();
            params.put("UserName", lname);
            params.put("Password", paw);
            params.put("bid", myapp.getBusinessid());
            params.put("language", myapp.getLanguage());
            TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
                /**
                 *请求成功
                 * @param statusCode
                 * @param headers
                 * @param responseString
                 */
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    JSONObject jobj = null;
                    try {
                        jobj = new JSONObject(responseString);
                        if(jobj!=null) {
                            String tag = (String) jobj.get("tag");
                            if(tag.equals("Success")) {//判断登陆是否成功
                                String sessionid = jobj.getString("sessionid");//获取sessionid
                                myapp.setSessionId(sessionid);
                                saveSharedPerferences("sessionid", sessionid);
                                saveSharedPerferences("sessionidnfc", sessionid);
                                jobj.getString("profileid");
                                // Set to true on any successful reply, whatever the user's
                                // company.
                                myapp.setIsServer(true);
                            }else{
                                // The typetag rules match userlogin2: "reConnect" suppresses the
                                // toast, and every value except "logni" opens the login screen.
                                if(!typetag.equals("reConnect")) {
                                    makeText("用户名密码错误，请重新登陆");
                                }
                                if(!typetag.equals("logni")) {
                                    startLoginActivity();
                                }
                            }
                        }else{
                            if(!typetag.equals("reConnect")) {
                                makeText("请检查一下您的网络是否畅通");
                            }
                            if(!typetag.equals("logni")) {
                                startLoginActivity();
                            }
                        }
                        if(mypDialog!=null) {
                            mypDialog.dismiss();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // Unlike userlogin2, a network failure here leaves this screen and finishes
                    // the current activity.
                    Intent intent = new Intent();
                    intent.setClass(SurveyFragmentFinalActivity.this, LoginMainActivity.class);
                    startActivity(intent);
                    finish();
                }

            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Opens the login screen on top of this one without finishing it, unlike showMainTabView.
     */
    private void startLoginActivity(){
        Intent intent = new Intent();
        intent.setClass(this, LoginMainActivity.class);
        startActivity(intent);
    }

    /** Back to the tab screen, closing this one. */
    public void showMainTabView() {
        Intent intent = new Intent(this, MainFragmentTabActivity.class);
        // When a MainFragmentTabActivity is already in the task, the activities above it are
        // closed instead of a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
