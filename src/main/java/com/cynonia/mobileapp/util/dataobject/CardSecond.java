/*
 * Holds one sub-category entry: a tag-or-search flag, tab text, a category name, an image URL and
 * a sub-category value. Its accessors are plain and set no defaults, so every field stays null
 * until it is set.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class CardSecond implements Serializable
{

	private static final long serialVersionUID = 1L;
	/*是否标签（true标签 false 搜索条件）*/
	private String iftag;
	
	


	public String getIftag()
	{
		return iftag;
	}
	public void setIftag(String iftag)
	{
		this.iftag = iftag;
	}
	public static long getSerialversionuid()
	{
		return serialVersionUID;
	}
	public String getTabs()
	{
		return tabs;
	}
	public void setTabs(String tabs)
	{
		this.tabs = tabs;
	}
	public String getCategoryname()
	{
		return categoryname;
	}
	public void setCategoryname(String categoryname)
	{
		this.categoryname = categoryname;
	}
	public String getImgurl()
	{
		return imgurl;
	}
	public void setImgurl(String imgurl)
	{
		this.imgurl = imgurl;
	}
	public String getSeccategory()
	{
		return seccategory;
	}
	public void setSeccategory(String seccategory)
	{
		this.seccategory = seccategory;
	}
	/**
	 * Declared after the accessors that use them; each holds text passed through unchanged.
	 */
	private String tabs;
	private String categoryname;
	private String imgurl;
	private String seccategory;

}
