/*
 * Base class of the app's fragments. onAttach stores the host activity, the application object and
 * the shared preferences, and onCreate builds the image options. The helpers that read these
 * fields need the fragment attached first. Subclasses inherit the loading dialog, a centred toast,
 * a preference writer and two date-gap helpers.
 */
package com.cynonia.mobileapp.tab.framentTab;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.Util;
import com.cynonia.mobileapp.util.dialog.MyLoadingNoBgDialog;
import com.cynonia.mobileapp.util.storage.MyApp;

import java.util.Date;

/**
 * Base of the app's fragments: the application with the session, the shared preferences, the
 * image options, the loading dialog and the name each fragment reports itself under.
 */
public abstract class BaseFragment extends Fragment {

	protected MyApp myapp;
	protected Activity myActivity;
	protected SharedPreferences share;
	protected DisplayImageOptions options;
	protected MyLoadingNoBgDialog mypDialog;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		myActivity = activity;
		myapp = (MyApp) activity.getApplicationContext();
		// Every fragment uses this one private preferences file, and saveSharedPerferences writes
		// to it.
		share = activity.getSharedPreferences("perference", Activity.MODE_PRIVATE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Images are cached on disc only and scaled exactly to their view. They are decoded as
		// RGB_565, at two bytes a pixel, and the view is cleared before each load.
		options = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
				.build();
	}

	public abstract String getFragmentName();

	public boolean isLogin() {
		return myapp.isLogin();
	}

	public void showProgressDialog() {
		showProgressDialog(true);
	}

	public void showProgressDialog(boolean flag) {
		// The dialog is made once and reused, so the flag only counts on the first call; later
		// calls keep that first setting.
		if (mypDialog == null) {
			mypDialog = new MyLoadingNoBgDialog(myActivity, "加载中...", R.style.MyDialogNobg);
			mypDialog.setCanceledOnTouchOutside(flag);
		}
		mypDialog.show();
	}

	public void makeText(String str) {
		Toast toast = Toast.makeText(myActivity.getApplicationContext(), str, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
		View view = toast.getView();
		view.setBackgroundResource(R.drawable.im_waterfall_refresh_bg);
		toast.setView(view);
		toast.show();
	}

	public void saveSharedPerferences(String key, String value) {
		// commit writes the value at once and blocks until the file is saved.
		share.edit().putString(key, value).commit();
	}

	/** Whole days from the start to the end, or -1 when either is missing. */
	public int getIntervalDays(Date startday, Date endday) {
		if (startday == null || endday == null) {
			return -1;
		}
		// Integer division drops any part of a day: 36 hours give 1, 20 hours give 0, and -36
		// hours give -1.
		return (int) ((endday.getTime() - startday.getTime()) / (1000 * 60 * 60 * 24));
	}

	public long getIntervalSeconds(Date start, Date end) {
		return Util.getIntervalSeconds(start, end);
	}
}
