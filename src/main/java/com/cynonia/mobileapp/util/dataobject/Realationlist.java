/*
 * Holds one list entry with an id, image URL, price, name and image size. Width and height are
 * strings here, so they get none of the 150 and 250 fallbacks that ProductInfo's int setters
 * apply, and callers must parse them and handle null themselves. The fields imgurl, price and
 * pname are declared after their accessors, which Java allows without any effect.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class Realationlist implements Serializable {


	private static final long serialVersionUID = 1L;
	private String pkid;
	private String imgHight;
	private String imgWidth;


	public String getImgHight() {
		return imgHight;
	}


	public void setImgHight(String imgHight) {
		this.imgHight = imgHight;
	}


	public String getPkid() {
		return pkid;
	}


	public void setPkid(String pkid) {
		this.pkid = pkid;
	}


	public String getImgWidth() {
		return imgWidth;
	}


	public void setImgWidth(String imgWidth) {
		this.imgWidth = imgWidth;
	}


	public String getImgurl() {
		return imgurl;
	}


	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}


	private String imgurl;
	
	public String getPrice() {
		return price;
	}


	public void setPrice(String price) {
		this.price = price;
	}

   

	private String  price;


	public static long getSerialversionuid() {
		return serialVersionUID;
	}


	public String getPname() {
		return pname;
	}


	public void setPname(String pname) {
		this.pname = pname;
	}
	private String pname;
}
