/*
 * Holds one product comment for an order: its text, time, score, rating items, order number,
 * product ids, name, price, picture and whether it has been evaluated. Each value is stored as
 * given and read back through its own getter.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;
import java.util.List;

public class SasaComment implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * The field is named COMMENT in capitals, so its accessors are getCOMMENT and setCOMMENT.
	 */
	private String COMMENT;
	private String createtime;
	private String goodsid;
	/**
	 * The five ident fields each have their own getter and setter; nothing links them to one
	 * another or to score.
	 */
	private String ident_1;
	private String ident_2;
	private String ident_3;
	private String ident_4;
	private String ident_5;
	/**
	 * isEvaluation is a string, not a boolean; getIsEvaluation returns the text that was set.
	 */
	private String isEvaluation;
	private String name;
	private String orderno;
	/**
	 * pid is kept apart from productid and goodsid; none of the three is derived from another.
	 */
	private String pid;
	private String pimg;
	/**
	 * point_item is returned as the same list that was set, not a copy.
	 */
	private List<String> point_item;
	private String price;
	private String productid;
	/**
	 * score stays a string; nothing here checks its range or parses it.
	 */
	private String score;
	private String title;

	public String getCOMMENT() {
		return COMMENT;
	}

	public void setCOMMENT(String COMMENT) {
		this.COMMENT = COMMENT;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getGoodsid() {
		return goodsid;
	}

	public void setGoodsid(String goodsid) {
		this.goodsid = goodsid;
	}

	public String getIdent_1() {
		return ident_1;
	}

	public void setIdent_1(String ident_1) {
		this.ident_1 = ident_1;
	}

	public String getIdent_2() {
		return ident_2;
	}

	public void setIdent_2(String ident_2) {
		this.ident_2 = ident_2;
	}

	public String getIdent_3() {
		return ident_3;
	}

	public void setIdent_3(String ident_3) {
		this.ident_3 = ident_3;
	}

	public String getIdent_4() {
		return ident_4;
	}

	public void setIdent_4(String ident_4) {
		this.ident_4 = ident_4;
	}

	public String getIdent_5() {
		return ident_5;
	}

	public void setIdent_5(String ident_5) {
		this.ident_5 = ident_5;
	}

	public String getIsEvaluation() {
		return isEvaluation;
	}

	public void setIsEvaluation(String isEvaluation) {
		this.isEvaluation = isEvaluation;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	public String getPimg() {
		return pimg;
	}

	public void setPimg(String pimg) {
		this.pimg = pimg;
	}

	public List<String> getPoint_item() {
		return point_item;
	}

	public void setPoint_item(List<String> point_item) {
		this.point_item = point_item;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** The product's id for its detail screen. */
	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}
}
