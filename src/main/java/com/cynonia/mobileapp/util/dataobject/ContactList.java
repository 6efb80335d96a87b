/*
 * Serializable entry for one contact: five strings, following, img, name, nickname and profileId,
 * with plain accessors.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class ContactList implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * A string, not a boolean, so this class gives its values no meaning; callers compare the text
	 * the source sends.
	 */
	private String following;
	private String img;
	private String name;
	private String nickname;
	private String profileId;

	public String getFollowing() {
		return following;
	}

	public void setFollowing(String following) {
		this.following = following;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getProfileId() {
		return profileId;
	}

	public void setProfileId(String profileId) {
		this.profileId = profileId;
	}
}
