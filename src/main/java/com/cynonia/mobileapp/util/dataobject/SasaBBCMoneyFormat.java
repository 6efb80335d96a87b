/*
 * Holds seven formatting settings as text; no method here applies them to an amount, each one is
 * only stored and returned.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

/**
 * SASA商城BBC BBC价格格式化
 * 
 */
public class SasaBBCMoneyFormat implements Serializable {

	/**
	 * Kept at 1, so serialized instances stay readable after fields are added, and missing fields
	 * load as null.
	 */
	private static final long serialVersionUID = 1L;
	private String cur_code;
	private String sign;
	private String fonttend_decimal_remain;
	private String fonttend_decimal_type;
	/**
	 * Separators are plain strings and may be empty or longer than one character; nothing here
	 * limits them.
	 */
	private String thousands_sep;
	private String dec_point;
	/**
	 * Held as text; a caller needing a number must parse it, and Integer.parseInt throws on null
	 * or on an empty string, both possible here since nothing sets a default.
	 */
	private String decimals;

	public String getCur_code() {
		return cur_code;
	}

	public void setCur_code(String cur_code) {
		this.cur_code = cur_code;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getFonttend_decimal_remain() {
		return fonttend_decimal_remain;
	}

	public void setFonttend_decimal_remain(String fonttend_decimal_remain) {
		this.fonttend_decimal_remain = fonttend_decimal_remain;
	}

	public String getFonttend_decimal_type() {
		return fonttend_decimal_type;
	}

	public void setFonttend_decimal_type(String fonttend_decimal_type) {
		this.fonttend_decimal_type = fonttend_decimal_type;
	}

	public String getThousands_sep() {
		return thousands_sep;
	}

	public void setThousands_sep(String thousands_sep) {
		this.thousands_sep = thousands_sep;
	}

	public String getDec_point() {
		return dec_point;
	}

	public void setDec_point(String dec_point) {
		this.dec_point = dec_point;
	}

	public String getDecimals() {
		return decimals;
	}

	public void setDecimals(String decimals) {
		this.decimals = decimals;
	}
}
