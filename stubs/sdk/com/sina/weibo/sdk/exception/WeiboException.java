/*
 * Stand-in for the Weibo SDK's WeiboException (com.sina.weibo.sdk.exception), which no registry
 * serves: the error WeiboAuthListener.onWeiboException gets. The stand-ins never raise it.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
