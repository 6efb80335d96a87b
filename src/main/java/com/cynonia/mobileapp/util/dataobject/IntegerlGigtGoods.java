/*
 * Holds one IntegerlGigtGoods entry: a ProductTag list plus spec, consume_score, cat_id, product
 * and goods ids, pid, pname, pimg, current and old prices and three limit values, all Strings.
 * Accessors only read or replace fields; nothing is parsed or checked.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;
import java.util.List;

public class IntegerlGigtGoods implements Serializable{
	private static final long serialVersionUID = 1L;
	private List<ProductTag> producttagtype;
	private String spec;
	/**
	 * consume_score is text, so any numeric check against it needs parsing, and a null or
	 * non-numeric value fails at that parse.
	 */
	private String consume_score;
	private String cat_id;
	private String price;
	private String product_id;
	private String max_buy_store;
	private String goods_id;
	private String pname;
	private String pid;
	/**
	 * max_limit, real_limit and max_buy_store are three separate Strings; nothing here keeps one
	 * at or below another, so a caller applying a limit must parse them and choose among them
	 * itself.
	 */
	private String max_limit;
	private String real_limit;
	private String pimg;
	private String oldprice;
	
	public List<ProductTag> getProducttagtype() {
		return producttagtype;
	}
	/**
	 * Keeps the given list reference, so later changes to that list show through
	 * getProducttagtype.
	 */
	public void setProducttagtype(List<ProductTag> producttagtype) {
		this.producttagtype = producttagtype;
	}
	public String getSpec() {
		return spec;
	}
	public void setSpec(String spec) {
		this.spec = spec;
	}
	public String getConsume_score() {
		return consume_score;
	}
	public void setConsume_score(String consume_score) {
		this.consume_score = consume_score;
	}
	public String getCat_id() {
		return cat_id;
	}
	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getProduct_id() {
		return product_id;
	}
	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}
	public String getMax_buy_store() {
		return max_buy_store;
	}
	public void setMax_buy_store(String max_buy_store) {
		this.max_buy_store = max_buy_store;
	}
	public String getGoods_id() {
		return goods_id;
	}
	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}
	public String getPname() {
		return pname;
	}
	public void setPname(String pname) {
		this.pname = pname;
	}
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public String getMax_limit() {
		return max_limit;
	}
	public void setMax_limit(String max_limit) {
		this.max_limit = max_limit;
	}
	public String getReal_limit() {
		return real_limit;
	}
	public void setReal_limit(String real_limit) {
		this.real_limit = real_limit;
	}
	public String getPimg() {
		return pimg;
	}
	public void setPimg(String pimg) {
		this.pimg = pimg;
	}
	public String getOldprice() {
		return oldprice;
	}
	public void setOldprice(String oldprice) {
		this.oldprice = oldprice;
	}

	
}
