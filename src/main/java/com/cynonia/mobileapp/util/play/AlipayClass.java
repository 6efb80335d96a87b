package com.cynonia.mobileapp.util.play;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.cynonia.mobileapp.util.storage.MyApp;

/**
 * Pays an order with Alipay: hands the order's number, title, description and amount to the
 * Alipay SDK on a worker thread and tells the AlipayResultInterface the SDK's resultStatus on
 * the main thread.
 */
public class AlipayClass {

	private final MyApp myapp;
	private final Activity activity;
	private final AlipayResultInterface resultInterface;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public AlipayClass(MyApp myapp, Activity activity, AlipayResultInterface resultInterface) {
		this.myapp = myapp;
		this.activity = activity;
		this.resultInterface = resultInterface;
	}

	/**
	 * Starts paying the order: subject and body describe it, price is the amount in yuan,
	 * orderno the shop's order number.
	 */
	public void alipay(String subject, String body, String price, String orderno) {
		final String orderInfo = getOrderInfo(subject, body, price, orderno);
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayTask payTask = new PayTask(activity);
				final String result = payTask.pay(orderInfo, true);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						resultInterface.alipayResult(getResultStatus(result));
					}
				});
			}
		}).start();
	}

	/** The order in the SDK's key="value" form. */
	private String getOrderInfo(String subject, String body, String price, String orderno) {
		StringBuilder sb = new StringBuilder();
		sb.append("out_trade_no=\"").append(orderno).append('"');
		sb.append("&subject=\"").append(subject).append('"');
		sb.append("&body=\"").append(body).append('"');
		sb.append("&total_fee=\"").append(price).append('"');
		sb.append("&service=\"mobile.securitypay.pay\"");
		sb.append("&payment_type=\"1\"");
		sb.append("&_input_charset=\"utf-8\"");
		return sb.toString();
	}

	/** The resultStatus of the SDK's answer "resultStatus={..};memo={..};result={..}". */
	static String getResultStatus(String result) {
		if (result == null) {
			return "";
		}
		for (String part : result.split(";")) {
			if (part.startsWith("resultStatus={") && part.endsWith("}")) {
				return part.substring("resultStatus={".length(), part.length() - 1);
			}
		}
		return "";
	}
}
