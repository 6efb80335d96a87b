/*
 * Holds five String values for one option entry, each null until its setter runs and returned
 * unchanged, with no checks or conversion. It is Serializable with a fixed stream version, so
 * instances can be written to and read back from Java object streams.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

/**
 * Description：s商品详情规格传递信息类
 * 
 */
public class Option implements Serializable {
	/**
	 * With the version fixed at 1, a stream written before a field was added still loads and
	 * leaves that field null, but changing a field's type makes reading fail with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String private_spec_value_id;
	private String spec_value;
	private String spec_value_id;
	private String spec_image;
	private String spec_goods_images;

	public String getPrivate_spec_value_id() {
		return private_spec_value_id;
	}

	public void setPrivate_spec_value_id(String private_spec_value_id) {
		this.private_spec_value_id = private_spec_value_id;
	}

	public String getSpec_value() {
		return spec_value;
	}

	public void setSpec_value(String spec_value) {
		this.spec_value = spec_value;
	}

	public String getSpec_value_id() {
		return spec_value_id;
	}

	public void setSpec_value_id(String spec_value_id) {
		this.spec_value_id = spec_value_id;
	}

	public String getSpec_image() {
		return spec_image;
	}

	public void setSpec_image(String spec_image) {
		this.spec_image = spec_image;
	}

	public String getSpec_goods_images() {
		return spec_goods_images;
	}

	public void setSpec_goods_images(String spec_goods_images) {
		this.spec_goods_images = spec_goods_images;
	}

}
