/*
 * Stand-in for Umeng's social analytics record (com.umeng.analytics.social): holds what the app
 * sets on it; MobclickAgent records nothing.
 */
package com.umeng.analytics.social;

public class UMPlatformData {

	public enum UMedia {
		SINA_WEIBO, TENCENT_QQ, TENCENT_QZONE, WEIXIN_FRIENDS
	}

	public enum GENDER {
		MALE
	}

	private final UMedia media;
	private final String usid;
	private GENDER gender;
	private String name;

	public UMPlatformData(UMedia media, String usid) {
		this.media = media;
		this.usid = usid;
	}

	public void setGender(GENDER gender) {
		this.gender = gender;
	}

	public void setName(String name) {
		this.name = name;
	}
}
