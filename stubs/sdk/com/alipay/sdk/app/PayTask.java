/*
 * Stand-in for the Alipay payment SDK's PayTask (com.alipay.sdk.app), a billing service that
 * can't be had here. pay() answers in the SDK's result format, "resultStatus={..};memo={..};
 * result={..}", and always answers unpaid (status 6001, the payer left without paying). Only a
 * test's own call to answerForTest may make it answer otherwise; reset() goes back to unpaid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	/** The SDK's status for a payment left unpaid. */
	public static final String UNPAID = "6001";

	private static volatile String answerStatus = UNPAID;

	public PayTask(Activity activity) {
	}

	/**
	 * Pays the order the signed order info describes; blocks until the payer is done, so it is
	 * called off the main thread. Answers the result string.
	 */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		String status = answerStatus;
		String memo = UNPAID.equals(status) ? "用户中途取消" : "";
		return "resultStatus={" + status + "};memo={" + memo + "};result={" + ("9000".equals(status) ? orderInfo : "") + "}";
	}

	/** For tests only: the status the following payments answer (9000 paid, 8000 pending...). */
	public static void answerForTest(String resultStatus) {
		answerStatus = resultStatus;
	}

	/** For tests only: payments answer unpaid again. */
	public static void reset() {
		answerStatus = UNPAID;
	}
}
