/*
 * Stand-in for the Weibo SDK's WBConstants (com.sina.weibo.sdk.constant), which no registry
 * serves: the answer codes of a share, 0 success, 1 cancel, 2 failure, as the app's own handlers
 * read them.
 */
package com.sina.weibo.sdk.constant;

public final class WBConstants {

	public static final class ErrorCode {
		public static final int ERR_OK = 0;
		public static final int ERR_CANCEL = 1;
		public static final int ERR_FAIL = 2;
	}
}
