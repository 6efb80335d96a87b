package com.cynonia.mobileapp.user;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.SurveyFinalActivity;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * About, opened from the settings: the app's name and version and a line on the shop.
 */
public class AboutSaSaActivity extends SurveyFinalActivity {

	@ViewInject(id = R.id.head_title_txt)
	TextView head_title_txt;

	@ViewInject(id = R.id.version_txt)
	TextView version_txt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_view);
		head_title_txt.setText(R.string.me_about);
		version_txt.setText(getString(R.string.me_version, versionName()));
	}

	/** This build's version name, or "" when the package manager doesn't know it. */
	private String versionName() {
		try {
			String name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
