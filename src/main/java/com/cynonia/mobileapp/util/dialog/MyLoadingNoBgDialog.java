/*
 * Keeps the message from the constructor and puts it into loading_txt in onCreate, which Dialog
 * runs on first show, so the text is fixed once shown.
 */
package com.cynonia.mobileapp.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.cynonia.mobileapp.R;

/**
 * The loading dialog: a spinner and a message, without a window background.
 */
public class MyLoadingNoBgDialog extends Dialog {

	private final String message;

	public MyLoadingNoBgDialog(Context context, String message, int theme) {
		super(context, theme);
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_loading_nobg_dialog);
		((TextView) findViewById(R.id.loading_txt)).setText(message);
	}
}
