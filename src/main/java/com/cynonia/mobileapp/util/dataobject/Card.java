/*
 * Describes one card: its key and id, a forward type and URL, a start flag, several display-text
 * lines, a spacing flag and the list of CardDetail entries shown under it. All members are plain
 * getter and setter pairs with no defaults or checks, so each field reads null until it is set.
 * Serializing a card also serializes its detail list.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;
import java.util.List;

public class Card implements Serializable
{

	/**
	 * Explicit so serialized cards stay readable while the field set stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String cardkey;
	private String pkid;
	private String forwordtype;
	private String isstart;
	private String forwordurl;
	/*属于cardkey的显示名称*/
	private String visname;
	private String visnameremark;
	/*下面显示的第一行*/
	private String visnamedown;
	/*右方显示出来的第一行*/
	private String visnameright;
	
	/*是否显示一行空格 1:显示 other：不显示*/
	private String ifspace;

	public String getIfspace()
    {
        return ifspace;
    }
	public void setIfspace(String ifspace)
    {
        this.ifspace = ifspace;
    }
	public String getVisnameremark()
	{
		return visnameremark;
	}
	public void setVisnameremark(String visnameremark)
	{
		this.visnameremark = visnameremark;
	}
	public String getVisnamedown()
	{
		return visnamedown;
	}
	public void setVisnamedown(String visnamedown)
	{
		this.visnamedown = visnamedown;
	}
	public String getVisnameright()
	{
		return visnameright;
	}
	public void setVisnameright(String visnameright)
	{
		this.visnameright = visnameright;
	}
	public static long getSerialversionuid()
	{
		return serialVersionUID;
	}
	public String getCardkey()
	{
		return cardkey;
	}
	public void setCardkey(String cardkey)
	{
		this.cardkey = cardkey;
	}
	public String getPkid()
	{
		return pkid;
	}
	public void setPkid(String pkid)
	{
		this.pkid = pkid;
	}
	public String getForwordtype()
	{
		return forwordtype;
	}
	public void setForwordtype(String forwordtype)
	{
		this.forwordtype = forwordtype;
	}
	public String getIsstart()
    {
        return isstart;
    }
	public void setIsstart(String isstart)
    {
        this.isstart = isstart;
    }
	public String getForwordurl()
	{
		return forwordurl;
	}
	public void setForwordurl(String forwordurl)
	{
		this.forwordurl = forwordurl;
	}
	public String getVisname()
	{
		return visname;
	}
	public List<CardDetail> getConfigdetail()
	{
		return configdetail;
	}
	public void setConfigdetail(List<CardDetail> configdetail)
	{
		this.configdetail = configdetail;
	}
	public void setVisname(String visname)
	{
		this.visname = visname;
	}

	/**
	 * Declared last but used by the accessors above. The setter keeps the caller's list reference
	 * and the getter returns it, so changes made through either side are visible to both.
	 */
	private List<CardDetail> configdetail;
}
