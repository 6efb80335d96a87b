/*
 * Serializable row for one product inside a Consultation: img, name, number and price, all
 * strings.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class ConsultationProduct implements Serializable {

	private static final long serialVersionUID = 1L;
	private String img;
	private String name;
	/**
	 * number and price are strings, so a total from them needs both parsed, with a failing parse
	 * left to the caller.
	 */
	private String number;
	private String price;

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

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
