/*
 * Stand-in for the Weibo SDK's WeiboMessage (com.sina.weibo.sdk.api), which no registry serves:
 * a share of one web page, for Weibo clients that take a single part.
 */
package com.sina.weibo.sdk.api;

public class WeiboMessage {

	public WebpageObject mediaObject;
}
