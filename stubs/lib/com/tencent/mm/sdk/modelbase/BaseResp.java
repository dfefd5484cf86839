// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.modelbase), not served: WeChat's answer to a request; it
// travels to the app's WXEntryActivity as intent extras (toBundle / fromBundle).
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {
	public static final String COMMAND_TYPE = "_wxapi_command_type";

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
	public String transaction;

	public abstract int getType();

	public void toBundle(Bundle b) {
		b.putInt(COMMAND_TYPE, getType());
		b.putInt("_wxapi_baseresp_errcode", errCode);
		b.putString("_wxapi_baseresp_transaction", transaction);
	}

	public void fromBundle(Bundle b) {
		errCode = b.getInt("_wxapi_baseresp_errcode");
		transaction = b.getString("_wxapi_baseresp_transaction");
	}
}
