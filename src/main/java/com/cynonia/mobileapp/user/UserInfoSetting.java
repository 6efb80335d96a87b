package com.cynonia.mobileapp.user;

import android.os.Bundle;

/**
 * The settings screen under the name the exit dialog (Exit) knows it by: SaSaUserSettingActivity,
 * keeping the open one in instance so that the dialog's log-out can close it.
 */
public class UserInfoSetting extends SaSaUserSettingActivity {

	/** The open settings screen, or null when none is open. */
	public static UserInfoSetting instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	@Override
	public void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
