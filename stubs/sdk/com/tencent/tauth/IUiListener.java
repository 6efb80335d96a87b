/*
 * Stand-in for the QQ SDK's IUiListener (com.tencent.tauth), which no registry serves: the
 * callback the app hands to sign-in and share calls. The stand-ins only ever call onComplete.
 */
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
