/*
 * Static HTTP helpers built on one shared AsyncHttpClient. get and post check connectivity, add
 * fixed api_version, sign and format parameters, send the request and record the send time under
 * "posttime" in the shared preferences. userlogin and unrUserlogin post credentials to a login
 * endpoint. When the reply carries the tag "Success", they store the session id and then send the
 * caller's request to url2 with ";jsessionid=" appended. The static myapp and share fields must be
 * assigned before any request or login call, because those methods read both.
 */
package com.cynonia.mobileapp.util.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.storage.MyApp;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class TwitterRestClient {
	private static final String BASE_URL = "http://api.twitter.com/1/";
	/**
	 * One client serves every call, so the timeout set in get or post also applies to the login
	 * requests.
	 */
	public  static AsyncHttpClient client = new AsyncHttpClient();
	public static MyApp myapp;
	public static SharedPreferences share;
	public static final boolean isBBC=true;
	@SuppressLint("SimpleDateFormat")
	public static void get(String url, RequestParams params,TextHttpResponseHandler responseHandler) {
		boolean networkAvailable=isNetworkVailable(myapp.getApplicationContext());
		if(networkAvailable)
		{
			// 50000 ms is a 50-second timeout.
			client.setTimeout(50000);
			SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String currTime = dfs.format(new Date());
			String date2=share.getString("posttime", "");
			// Minutes since the previous send; the value is only printed here.
			long timelong=minutesBetween(date2, currTime);
			System.out.println("julitime===" + timelong);
				params.put("api_version", "1.0");
				params.put("sign", "");
				params.put("format","json");
				client.get(url, params, responseHandler);
				// The request runs asynchronously, so this records when it was queued, not when it
				// finished.
				saveSharedPerferences("posttime", currTime);
		}else {
			// When there is no network, the request is not sent and responseHandler is never
			// called.
			makeText("网咯不通哦，请检查是否连接网咯");
		}
	}

	@SuppressLint("SimpleDateFormat")
	public static void post(String url, RequestParams params,TextHttpResponseHandler responseHandler) {
		boolean networkAvailable=isNetworkVailable(myapp.getApplicationContext());
		if(networkAvailable)
		{
			client.setTimeout(50000);
			SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String currTime = dfs.format(new Date());
			String date2=share.getString("posttime", "");
			long timelong=minutesBetween(date2, currTime);
			System.out.println("julitime===" + timelong);
				params.put("api_version", "1.0");
				params.put("sign", "");
				params.put("format","json");
				client.post(url, params, responseHandler);
				saveSharedPerferences("posttime", currTime);
		}else {
			makeText("网咯不通哦，请检查是否连接网咯");
		}
	}
	@SuppressLint("SimpleDateFormat")
	public static long minutesBetween(String date1, String date2) {
		// 按固定格式生成一个simpledateformate对象
		SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long nm = 1000 * 60;// 一分钟的毫秒数
		long timelog=0L;
		try {
			// 获得两个时间的毫秒时间差异
			long begin = 0;
			long end = 0;
			long diff = 0;
			try {
				begin = dfs.parse(date1).getTime();
				end = dfs.parse(date2).getTime();
				diff = end - begin; // 计算差多少毫秒
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
			// Integer division truncates toward zero. Example: 10:00:00 to 10:02:59 is 179999 ms,
			// which gives 2. An earlier date2 gives a negative result.
			timelog = diff/ nm;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return timelog;
	}
	private static void saveSharedPerferences(String keyid,String valueid){
		SharedPreferences.Editor editor = share.edit();
		editor.putString(keyid, valueid);
		editor.commit();
	}
	/**
	 * lname and paw are the credentials, while url2, params2, responseHandler and tag describe the
	 * request to send after login. Unlike get and post, this method does not check connectivity or
	 * add the fixed parameters.
	 */
	public static void userlogin(final String lname,final String paw,final String url2,final RequestParams params2,final TextHttpResponseHandler responseHandler,final String tag)
	{
		try {
			final SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String currTime = dfs.format(new Date());
			// Updates "posttime" before the login request is sent.
			saveSharedPerferences("posttime", currTime);
			final String url = "http://" + myapp.getIpaddress2() + "/api/users/login";
			final RequestParams params = new RequestParams();
			params.put("UserName", lname);
			params.put("Password", paw);
			params.put("bid", myapp.getBusinessid());
			params.put("language", myapp.getLanguage());
			// A failed login only shows a toast; the caller's responseHandler is never called.
			client.post(url, params,new TextHttpResponseHandler(){
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					makeText("检查网络");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					try {
						JSONObject jobj = new JSONObject(responseString);
						if (jobj != null) {
							// Any other tag leaves the stored session untouched, and the follow-up
							// request is not sent.
							String result=(String) jobj.get("tag");
							if(result.equals("Success"))
							{
								String storeid = jobj.getString("storeid");
								// An empty storeid keeps the store id that myapp already holds.
								if (!storeid.equals("")) {
									myapp.setAppstoreid(storeid);
								}
								// getString throws JSONException when a key is missing, which
								// skips everything after it, including the follow-up request.
								// Values stored before that point stay stored. Only userimg,
								// accesstoken and memberid are checked with has() first.
								String upmenustate = jobj.getString("upmenustate");
								myapp.setUpMenuState(upmenustate);
								saveSharedPerferences("upmenustate", upmenustate);
								String sessionid = jobj.getString("sessionid");
								myapp.setSessionId(sessionid);
								String profileid = jobj.getString("profileid");
								myapp.setPfprofileId(profileid);
								String email = jobj.getString("email");
								saveSharedPerferences("email", email);
								saveSharedPerferences("sessionid", sessionid);
								saveSharedPerferences("sessionidnfc", sessionid);
								myapp.setUserNameId(profileid);
								if(jobj.has("userimg"))
								{
									String userimg = jobj.getString("userimg");
									myapp.setUserimg(userimg);
								}
								String username = jobj.getString("username");
								String nickname = jobj.getString("nickname");
								String sex = jobj.getString("sex");
								String area = jobj.getString("area");
								String signature = jobj.getString("signature");
								String thembgurl = jobj.getString("thembgurl");
								String companyid = jobj.getString("companyid");
								String gradeid = jobj.getString("gradeid");
								String roletype = jobj.getString("roletype");
								String adescription = jobj.getString("adescription");
								String pfbgimg = jobj.getString("pfbgimg");
								String gender = jobj.getString("gender");
								String phoneNum = jobj.getString("phoneNum");
								String address = jobj.getString("address");
								String lable=jobj.getString("lable");
								String point =jobj.getString("point");
								String lablejson =jobj.getString("lablejson");
								if(jobj.has("accesstoken"))
								{
									myapp.setAccesstoken(jobj.getString("accesstoken"));
								}
								if(jobj.has("memberid"))
								{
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
								saveSharedPerferences("user",lname);
								saveSharedPerferences("pwa",MyApp.passwordDigest(paw));
								saveSharedPerferences("sex",sex);
								saveSharedPerferences("area",area);
								saveSharedPerferences("signature",	signature);
								saveSharedPerferences("thembgurl",thembgurl);
								saveSharedPerferences("companyid",companyid);
								// A non-empty companyid marks the user as a server account;
								// otherwise the flag is cleared.
								if(companyid!=null&&!companyid.equals(""))
								{
									myapp.setIsServer(true);
								}
								else {
									myapp.setIsServer(false);
								}
								// Only the part before the first ';' is kept, so an existing
								// session suffix is replaced. Example: "a/b;jsessionid=old"
								// becomes "a/b;jsessionid=" followed by the new id.
								String[] urls=url2.split(";");
								String urlnew = urls[0]+ ";jsessionid=" + myapp.getSessionId();
								// Only the exact tag "get" sends a GET; any other value sends a
								// POST.
								if(tag.equals("get"))
								{
									client.get(urlnew, params2, responseHandler);
								}
								else {
									client.post(urlnew, params2, responseHandler);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Same flow as userlogin, but it posts to a different host and path and keeps only the session
	 * id and server flag from the reply.
	 */
	public static void unrUserlogin(String lname,String paw,final String url2,final RequestParams params2,final TextHttpResponseHandler responseHandler,final String tag)
	{
		try {
			final SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String currTime = dfs.format(new Date());
			saveSharedPerferences("posttime", currTime);
			final String url = "http://" + myapp.getIpaddress() + "/customize/control/login2";
			final RequestParams params = new RequestParams();
			params.put("UserName", lname);
			params.put("Password", paw);
			params.put("bid", myapp.getBusinessid());
			params.put("language", myapp.getLanguage());
			client.post(url, params,new TextHttpResponseHandler(){
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					makeText("检查网络");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					try {
						JSONObject jobj = new JSONObject(responseString);
						if (jobj != null) {
							String result=(String) jobj.get("tag");
							if(result.equals("Success"))
							{
								String sessionid = jobj.getString("sessionid");
								myapp.setSessionId(sessionid);
								saveSharedPerferences("sessionid", sessionid);
								saveSharedPerferences("sessionidnfc", sessionid);
								// a response without profileid ends the login here
								jobj.getString("profileid");
								// This flow always sets the server flag, whatever the reply
								// contains.
								myapp.setIsServer(true);
								String[] urls=url2.split(";");
								String urlnew = urls[0]+ ";jsessionid=" + myapp.getSessionId();
								if(tag.equals("get"))
								{
									client.get(urlnew, params2, responseHandler);
								}
								else {
									client.post(urlnew, params2, responseHandler);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Uses the application context, so it can be called from code that has no activity. The
	 * default toast view is centered and given a custom background.
	 */
	public static void makeText(String text)
	{
		Toast toast = Toast.makeText(myapp.getApplicationContext(), text,
				Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		View toastView = toast.getView();
		toastView.setBackgroundResource(R.drawable.im_waterfall_refresh_bg);
		toast.setView(toastView);
		toast.show();
	}
	/**
	 * Returns true only when an active network exists and reports itself available; a null
	 * NetworkInfo, which means there is no active network, returns false.
	 */
	public static boolean isNetworkVailable(Context context) {
		ConnectivityManager cManager;
		cManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			return true;
		}
		return false;
	}
}
