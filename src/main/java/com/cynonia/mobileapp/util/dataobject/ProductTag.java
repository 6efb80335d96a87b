/*
 * Holds one corner tag of the kind listed in producttagtype of ProductInfo and ProductPriceMaping:
 * an id, a name, an image, a filter value and a type, all strings returned as stored. getImg here
 * does not collapse doubled slashes the way ProductInfo.getImg does.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class ProductTag  implements Serializable{

	private static final long serialVersionUID = 1L;

	
	private String  producttagid;
	private String  producttagname;
	private String  img;
	private String tagfilter;
	private  String  tagtype;
	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getTagfilter() {
		return tagfilter;
	}

	public void setTagfilter(String tagfilter) {
		this.tagfilter = tagfilter;
	}

	public String getTagtype() {
		return tagtype;
	}

	public void setTagtype(String tagtype) {
		this.tagtype = tagtype;
	}

	
	

	public String getProducttagid() {
		return producttagid;
	}

	public void setProducttagid(String producttagid) {
		this.producttagid = producttagid;
	}

	public String getProducttagname() {
		return producttagname;
	}

	public void setProducttagname(String producttagname) {
		this.producttagname = producttagname;
	}

}
