package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class SasaCartGoods implements Serializable {

	private static final long serialVersionUID = 1L;
	private String desc;
	private String tag_info;

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getTag_info() {
		return tag_info;
	}

	public void setTag_info(String tag_info) {
		this.tag_info = tag_info;
	}
}
