package com.cynonia.mobileapp.util.play;

/**
 * Told the outcome of an Alipay payment, on the main thread: the SDK's resultStatus ("9000"
 * paid, "8000" being confirmed, anything else not paid).
 */
public interface AlipayResultInterface {

	void alipayResult(String resultStatus);
}
