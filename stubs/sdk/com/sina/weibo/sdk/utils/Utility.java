/*
 * Stand-in for the Weibo SDK's Utility (com.sina.weibo.sdk.utils), which no registry serves:
 * generateGUID gives a fresh random id for a shared object.
 */
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

	public static String generateGUID() {
		return UUID.randomUUID().toString();
	}
}
