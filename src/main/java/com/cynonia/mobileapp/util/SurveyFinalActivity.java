package com.cynonia.mobileapp.util;

import android.content.Context;
import android.provider.Settings;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cynonia.mobileapp.util.http.TwitterRestClient;

import java.util.regex.Pattern;

import net.tsz.afinal.FinalActivity;

/**
 * The afinal-based twin of SurveyFragmentFinalActivity: the same session, login and dialog
 * helpers, with each @ViewInject field bound when the screen sets its content view, and the
 * input checks the form screens share.
 */
public class SurveyFinalActivity extends SurveyFragmentFinalActivity {

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		FinalActivity.initInjectedView(this);
	}

	/** A content view built in code (FadingActionBarHelper.createView) is bound the same way. */
	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		FinalActivity.initInjectedView(this);
	}

	/** Shows the loading dialog with the message instead of the usual one (an upload, say). */
	public void showProgressDialog(String message) {
		if (mypDialog != null) {
			mypDialog.dismiss();
		}
		mypDialog = new com.cynonia.mobileapp.util.dialog.MyLoadingNoBgDialog(this, message,
				com.cynonia.mobileapp.R.style.MyDialogNobg);
		mypDialog.show();
	}

	/** A mainland mobile number: 11 digits starting with 1. */
	public boolean isMobileNO(String mobiles) {
		return mobiles != null && Pattern.matches("^1[3-9]\\d{9}$", mobiles);
	}

	public boolean isEmail(String email) {
		return email != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
	}

	/** A postal code: six digits. */
	public boolean checkPost(String post) {
		return post != null && Pattern.matches("^\\d{6}$", post);
	}

	/** Minutes from the first time to the second, both yyyy-MM-dd HH:mm:ss. */
	public long minutesBetween(String date1, String date2) {
		return TwitterRestClient.minutesBetween(date1, date2);
	}

	public boolean isNetworkVailable(Context context) {
		return TwitterRestClient.isNetworkVailable(context);
	}

	/** This device's id, sent with verification-code requests. */
	public String fetch_status() {
		return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public int dp2px(int dpValue) {
		return (int) (dpValue * getResources().getDisplayMetrics().density + 0.5f);
	}

	public int px2dip(Context context, float pxValue) {
		return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Logs in the account bound to a QQ, WeChat or Weibo id: it is named type_id and has the
	 * password that loginEmpower gives such accounts.
	 */
	public void thirdPartyLogin(String uid, String logintype) {
		userlogin2(logintype + "_" + uid, "123456", "logni");
	}
}
