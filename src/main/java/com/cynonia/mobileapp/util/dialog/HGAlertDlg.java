/*
 * Each showDlg overload passes its arguments to the private constructor, which fills the
 * hg_alert_dlg layout, and show() displays the dialog and returns it so the caller can change the
 * message later. A null title or message hides that view. A null button text keeps the layout's
 * own button text. Both buttons share one click handler, which closes the dialog first and then
 * reports whether the confirm button was the one pressed.
 */
package com.cynonia.mobileapp.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cynonia.mobileapp.R;

/**
 * The app's confirm dialog: an optional title and message with a confirm and a cancel button.
 * Either button closes it and tells the listener which one was pressed.
 */
public class HGAlertDlg extends Dialog implements View.OnClickListener {

	/**
	 * Called once per press: true when the view's id is dlg_confirm_btn, false for the cancel
	 * button.
	 */
	public interface HGAlertDlgClickListener {
		void onAlertDlgClicked(boolean isConfirm);
	}

	private final HGAlertDlgClickListener listener;
	private final TextView messageTxt;

	private HGAlertDlg(Context context, String title, String message, String confirm, String cancel,
			boolean onlyConfirm, HGAlertDlgClickListener listener) {
		super(context, R.style.MyDialogNobg);
		this.listener = listener;
		setContentView(R.layout.hg_alert_dlg);
		TextView titleTxt = (TextView) findViewById(R.id.dlg_title_txt);
		messageTxt = (TextView) findViewById(R.id.dlg_message_txt);
		Button confirmBtn = (Button) findViewById(R.id.dlg_confirm_btn);
		Button cancelBtn = (Button) findViewById(R.id.dlg_cancel_btn);
		titleTxt.setText(title);
		// A null title hides the title view, so no empty line is left above the message.
		titleTxt.setVisibility(title == null ? View.GONE : View.VISIBLE);
		setMessageContentText(message);
		if (confirm != null) {
			confirmBtn.setText(confirm);
		}
		if (cancel != null) {
			cancelBtn.setText(cancel);
		}
		// With onlyConfirm the cancel button keeps its click listener but is gone, so it can't be
		// pressed.
		cancelBtn.setVisibility(onlyConfirm ? View.GONE : View.VISIBLE);
		confirmBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}

	public static HGAlertDlg showDlg(String title, String message, Context context,
			HGAlertDlgClickListener listener) {
		return show(new HGAlertDlg(context, title, message, null, null, false, listener));
	}

	/** With onlyConfirm the dialog only informs: it has no cancel button. */
	public static HGAlertDlg showDlg(String title, String message, boolean onlyConfirm, Context context,
			HGAlertDlgClickListener listener) {
		return show(new HGAlertDlg(context, title, message, null, null, onlyConfirm, listener));
	}

	public static HGAlertDlg showDlg(String title, String message, String confirm, String cancel,
			Context context, HGAlertDlgClickListener listener) {
		return show(new HGAlertDlg(context, title, message, confirm, cancel, false, listener));
	}

	/**
	 * Shows before returning, so every showDlg caller gets a dialog already on screen.
	 */
	private static HGAlertDlg show(HGAlertDlg dlg) {
		dlg.show();
		return dlg;
	}

	public void setMessageContentText(String message) {
		messageTxt.setText(message);
		// Setting null later hides the message again; any non-null text, even "", shows it.
		messageTxt.setVisibility(message == null ? View.GONE : View.VISIBLE);
	}

	public void setMessageContentTextColor(String color) {
		// Color.parseColor throws IllegalArgumentException for a string it can't read; forms such
		// as "#RRGGBB" and "#AARRGGBB" are accepted.
		messageTxt.setTextColor(Color.parseColor(color));
	}

	@Override
	public void onClick(View v) {
		// Dismissing before the callback means the dialog is already closed whatever the listener
		// does next.
		dismiss();
		listener.onAlertDlgClicked(v.getId() == R.id.dlg_confirm_btn);
	}
}
