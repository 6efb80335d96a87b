/*
 * Stand-in for the WeChat SDK's BaseResp (com.tencent.mm.sdk.modelbase), which no registry
 * serves: WeChat's answer to a request, as IWXAPIEventHandler.onResp gets it. errCode is one of
 * ErrCode; toBundle writes it into a Bundle (SendAuth.Resp adds its code and reads both back).
 */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public class BaseResp {

	/** The answers the app tells apart. */
	public static final class ErrCode {
		public static final int ERR_OK = 0;
		public static final int ERR_USER_CANCEL = -1;
		public static final int ERR_AUTH_DENIED = -2;
	}

	public int errCode;

	public void toBundle(Bundle bundle) {
		bundle.putInt("errCode", errCode);
	}
}
