// Stand-in for the Tencent QQ open SDK (com.tencent.tauth), not served: the answer to a login, user-info or share call.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
