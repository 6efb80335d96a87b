/*
 * Carries one gift card entry as five String fields with pass-through accessors. Each field stays
 * null until set, and the static getSerialversionuid returns the fixed stream version 1.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

/**
 * Description：礼品卡
 * 
 */
public class OrderGiftcardList implements Serializable {
	private static final long serialVersionUID = 1L;
	private String giftcard_id;
	private String obj_ident;
	private String bn;
	private String used;
	/**
	 * Held as text like the other fields, so any numeric use means the caller must parse it and
	 * handle null first.
	 */
	private String giftcard_use;
	public String getGiftcard_id() {
		return giftcard_id;
	}

	public void setGiftcard_id(String giftcard_id) {
		this.giftcard_id = giftcard_id;
	}
	public String getObj_ident() {
		return obj_ident;
	}

	public void setObj_ident(String obj_ident) {
		this.obj_ident = obj_ident;
	}

	public String getBn() {
		return bn;
	}

	public void setBn(String bn) {
		this.bn = bn;
	}

	public String getUsed() {
		return used;
	}

	public void setUsed(String used) {
		this.used = used;
	}

	public String getGiftcard_use() {
		return giftcard_use;
	}

	public void setGiftcard_use(String giftcard_use) {
		this.giftcard_use = giftcard_use;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
