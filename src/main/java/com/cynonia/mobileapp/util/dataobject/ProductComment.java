/*
 * Carries one product review as a serializable bean. Several getters change state: goods_point and
 * skintype turn null into "0" and store it, and getAuthor overwrites author with a masked form
 * built with isMobileNO. After these getters are called, later reads and serialization see the
 * rewritten values rather than what the setters stored.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProductComment implements Serializable{

	private static final long serialVersionUID = 1L;
	private String point;
	private String ifcomment;
	private String ident_5;
	private String ident_4;
	private String ident_3;
	private String ident_2;
	private String ident_1;
	private String goods_point;
	private String author;
	private String title;
	private String time;
	private String COMMENT;
	private String skintype;
	private String author_id;
	private String member_lv;
	/**
	 * The list is stored and returned by reference and is null until set.
	 */
	private List<String> point_item;
	
	
	public List<String> getPoint_item() {
		return point_item;
	}
	public void setPoint_item(List<String> point_item) {
		this.point_item = point_item;
	}
	public String getMember_lv() {
		return member_lv;
	}
	public void setMember_lv(String member_lv) {
		this.member_lv = member_lv;
	}
	public String getGoods_point() {
		// A null value is replaced by "0" and kept, so later calls also return "0".
		if(this.goods_point==null){
			this.goods_point="0";
		}
		return goods_point;
	}
	public void setGoods_point(String goods_point) {
		this.goods_point = goods_point;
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
	public String getIfcomment() {
		return ifcomment;
	}
	public void setIfcomment(String ifcomment) {
		this.ifcomment = ifcomment;
	}
	public String getPoint() {
		return point;
	}
	public void setPoint(String point) {
		this.point = point;
	}
	// Masks e-mail addresses and mobile numbers for display; the masked value replaces the stored one.
	public String getAuthor() {
		
		// A null author is returned unchanged.
		if(this.author!=null){
			// The index of the first '@' picks the mask. An index of 0 (leading '@') or -1 (no
			// '@') goes to the mobile check. Each call masks the current field again: most results
			// survive a second pass, but "****@x.com" has '@' at 4 and becomes "*****@x.com".
			int c=this.author.indexOf("@");
			if(c > 0){
				c=this.author.indexOf("@");
				if(c==6){
					author=this.author.substring(0,2)+"***"+this.author.substring(3,this.author.length());
				}else if(c==5){
					author=this.author.substring(0,2)+"***"+this.author.substring(5,this.author.length());
				}else if(c==4){
					author=this.author.substring(0,2)+"***"+this.author.substring(4,this.author.length());
				}else if(c==3){
					author=this.author.substring(0,2)+"***"+this.author.substring(3,this.author.length());
				}else if(c==2){
					author="***"+this.author.substring(2,this.author.length());
				}else if(c==1){
					author="****"+this.author.substring(1,this.author.length());
				}else{
					author=this.author.substring(0,2)+"***"+this.author.substring(c-3,this.author.length());
				}
				
			}
			else{
				// Only values passing isMobileNO are masked, so "13812345678" becomes "138***678".
				// The match needs 11 characters, so the substrings are in range. Other names
				// without '@' pass through unchanged.
				if(isMobileNO(this.author)){
					author=this.author.substring(0,3)+"***"+this.author.substring(this.author.length()-3,this.author.length());
				}
			}
		}
		return author;
	}
	public void setAuthor(String author) {
		
		this.author = author;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getCOMMENT() {
		return COMMENT;
	}
	/**
	 * Because the field name starts with two capitals, JavaBeans introspection names this property
	 * COMMENT, not cOMMENT.
	 */
	public void setCOMMENT(String cOMMENT) {
		COMMENT = cOMMENT;
	}
	public String getSkintype() {
		// A null value is replaced by "0" and stored, like goods_point.
		if(this.skintype==null){
			this.skintype="0";
		}
		return skintype;
	}
	public void setSkintype(String skintype) {
		this.skintype = skintype;
	}
	public String getAuthor_id() {
		return author_id;
	}
	public void setAuthor_id(String author_id) {
		this.author_id = author_id;
	}
	public boolean isMobileNO(String mobiles) {
		// The pattern needs 11 characters: a prefix from the listed 13, 15, 18 and 14 classes,
		// then eight digits. For example "13812345678" matches and "15412345678" does not.
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9])|(14[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
}
