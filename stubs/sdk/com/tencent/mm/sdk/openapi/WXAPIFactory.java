/*
 * Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi), which no registry
 * serves. The IWXAPI it makes counts WeChat as installed and supported. handleIntent remembers
 * the handler, as WeChat's answers go to it. sendReq answers later, on the main thread, through
 * the remembered handler's onResp: a sign-in (SendAuth.Req) with a SendAuth.Resp of ERR_OK and
 * the code "wx-standin-code", a share with a BaseResp of ERR_OK. With no handler remembered
 * nothing is answered. The last request sent stays in lastRequest, where a test reads what a
 * share carried.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {

	/** The last request an IWXAPI sent. */
	public static BaseReq lastRequest;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInApi();
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new StandInApi();
	}

	private static class StandInApi implements IWXAPI {

		private IWXAPIEventHandler handler;

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			this.handler = handler;
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			return true;
		}

		@Override
		public boolean isWXAppSupportAPI() {
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			lastRequest = req;
			final BaseResp resp;
			if (req instanceof SendAuth.Req) {
				SendAuth.Resp auth = new SendAuth.Resp();
				auth.code = "wx-standin-code";
				resp = auth;
			} else {
				resp = new BaseResp();
			}
			resp.errCode = BaseResp.ErrCode.ERR_OK;
			final IWXAPIEventHandler target = handler;
			if (target != null) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						target.onResp(resp);
					}
				});
			}
			return true;
		}
	}
}
