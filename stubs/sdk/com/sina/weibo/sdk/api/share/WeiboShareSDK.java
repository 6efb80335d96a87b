/*
 * Stand-in for the Weibo SDK's WeiboShareSDK (com.sina.weibo.sdk.api.share), which no registry
 * serves. The IWeiboShareAPI it makes counts Weibo as installed and supported, at support level
 * 10351 (the level from which the app sends text, picture and page together). sendRequest
 * completes the share: if the activity implements IWeiboHandler.Response, it gets onResponse
 * with errCode WBConstants.ErrorCode.ERR_OK, later, on the main thread. The last request sent stays
 * in lastRequest, where a test reads what a share carried. The sign-in listener of
 * the longer sendRequest is not called. handleWeiboResponse has no pending answer to deliver.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.constant.WBConstants;

public class WeiboShareSDK {

	/** The last share request sent (a SendMessageToWeiboRequest or SendMultiMessageToWeiboRequest). */
	public static Object lastRequest;

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new StandInApi();
	}

	private static class StandInApi implements IWeiboShareAPI {

		@Override
		public boolean isWeiboAppInstalled() {
			return true;
		}

		@Override
		public boolean isWeiboAppSupportAPI() {
			return true;
		}

		@Override
		public int getWeiboAppSupportAPI() {
			return 10351;
		}

		@Override
		public boolean registerApp() {
			return true;
		}

		@Override
		public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
			return true;
		}

		@Override
		public boolean sendRequest(Activity activity, SendMessageToWeiboRequest request) {
			lastRequest = request;
			return shared(activity);
		}

		@Override
		public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
			lastRequest = request;
			return shared(activity);
		}

		@Override
		public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request,
				AuthInfo authInfo, String token, WeiboAuthListener listener) {
			lastRequest = request;
			return shared(activity);
		}

		private static boolean shared(Activity activity) {
			if (activity instanceof IWeiboHandler.Response) {
				final IWeiboHandler.Response target = (IWeiboHandler.Response) activity;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						BaseResponse response = new BaseResponse();
						response.errCode = WBConstants.ErrorCode.ERR_OK;
						target.onResponse(response);
					}
				});
			}
			return true;
		}
	}
}
