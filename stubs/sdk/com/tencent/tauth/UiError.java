/*
 * Stand-in for the QQ SDK's UiError (com.tencent.tauth), which no registry serves: the error
 * passed to IUiListener.onError. The stand-ins never fail, so none is ever made.
 */
package com.tencent.tauth;

public class UiError {

	public String errorMessage;
}
