/*
 * Holds one entry shown under a card: brand id and name, theme and label text, forward type and
 * URL, an icon, seckill fields, prices, discount text, an image list and a list of CardSecond
 * sub-categories. Fields are declared scattered among their accessors, and each accessor touches
 * only its own field. The two price getters are the only ones with logic: they turn null or empty
 * text into "0" and store it. The sub-category list has two getter and setter pairs over the one
 * field.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;
import java.util.List;

/**
 * 卡片以下信息
 */
public class CardDetail implements Serializable
{

	private static final long serialVersionUID = 1L;

	/**
	 * 品牌名
	 */
	private String dataname;
	
	/*配置信息id*/
	private String deatilpkid;
	
	/*主题下面的标签*/
	private String lable;
	
	/*专场主题*/
	private String themename;

	private String key;

	private String type;
	/*详细的备注*/
	private String remarks;

	public String getRemarks()
	{
		return remarks;
	}

	public void setRemarks(String remarks)
	{
		this.remarks = remarks;
	}

	public String getType()
	{
		return type;
	}
	/*右边显示图片的地址*/
	private String iconimg;

	public String getIconimg()
    {
        return iconimg;
    }
	public void setIconimg(String iconimg)
    {
        this.iconimg = iconimg;
    }
	public String getProducttitle()
    {
        return producttitle;
    }
	public void setProducttitle(String producttitle)
    {
        this.producttitle = producttitle;
    }
	public String getStock()
    {
        return stock;
    }
	public void setStock(String stock)
    {
        this.stock = stock;
    }
	public String getEndtime()
    {
        return endtime;
    }
	public void setEndtime(String endtime)
    {
        this.endtime = endtime;
    }
	/**
	 * These four fields are declared after their accessors and are plain pass-through text with no
	 * defaults.
	 */
	private String seckill_id;
	private String producttitle;
	private String stock;
	private String endtime;
	public String getSeckill_id()
    {
        return seckill_id;
    }
	public void setSeckill_id(String seckill_id)
    {
        this.seckill_id = seckill_id;
    }

	public void setType(String type)
	{
		this.type = type;
	}

	public List<CardListImg> getListimg()
	{
		return listimg;
	}

	public void setListimg(List<CardListImg> listimg)
	{
		this.listimg = listimg;
	}

	/**
	 * getListimg returns this reference itself, so edits to the returned list change this object.
	 */
	private List<CardListImg> listimg;

	public String getDeatilpkid()
	{
		return deatilpkid;
	}

	public void setDeatilpkid(String deatilpkid)
	{
		this.deatilpkid = deatilpkid;
	}

	public String getThemename()
	{
		return themename;
	}

	public void setThemename(String themename)
	{
		this.themename = themename;
	}

	public String getLable()
	{
		return lable;
	}

	public void setLable(String lable)
	{
		this.lable = lable;
	}

	private String forwordtype;

	private String forwordurl;
	/**
	 * 品牌id
	 */
	private String dataid;

	public String getKey()
	{
		return key;
	}

	public void setKey(String key)
	{
		this.key = key;
	}

	public String getDataname()
	{
		return dataname;
	}

	public void setDataname(String dataname)
	{
		this.dataname = dataname;
	}

	public String getForwordtype()
	{
		return forwordtype;
	}

	public void setForwordtype(String forwordtype)
	{
		this.forwordtype = forwordtype;
	}

	public String getForwordurl()
	{
		return forwordurl;
	}

	public void setForwordurl(String forwordurl)
	{
		this.forwordurl = forwordurl;
	}

	public String getDataid()
	{
		return dataid;
	}

	public void setDataid(String dataid)
	{
		this.dataid = dataid;
	}
    private String oldprice;
    /*折扣信息(85折/省￥240)*/
    private String discount;
    private String ecstoreId;
    private String goodsid;
	public String getGoodsid()
    {
        return goodsid;
    }
	public void setGoodsid(String goodsid)
    {
        this.goodsid = goodsid;
    }
	public String getEcstoreId()
    {
        return ecstoreId;
    }
	public void setEcstoreId(String ecstoreId)
    {
        this.ecstoreId = ecstoreId;
    }
	public String getDiscount()
    {
        return discount;
    }
	public void setDiscount(String discount)
    {
        this.discount = discount;
    }
	/**
	 * For example, after setOldprice("") the first call returns "0" and the field keeps "0".
	 * Non-empty text such as "240" is returned unchanged.
	 */
	public String getOldprice()
	{
		if (this.oldprice == null || this.oldprice.equals(""))
		{
			this.oldprice = "0";
		}
		return oldprice;
	}

	public void setOldprice(String oldprice)
	{
		this.oldprice = oldprice;
	}

	/**
	 * 商品的正在热卖 、热卖的商品的id...
	 */
	private List<CardSecond> seccategorylist;
	public List<CardSecond> getSeccategorylist()
    {
        return seccategorylist;
    }
	public void setSeccategorylist(List<CardSecond> seccategorylist)
    {
        this.seccategorylist = seccategorylist;
    }
	/**
	 * Same rule as getOldprice. By contrast, CLikeProductInfo.getPrice keeps "" as is, while this
	 * one maps it to "0".
	 */
	public String getPrice()
	{
		if (this.price == null || this.price.equals(""))
		{
			this.price = "0";
		}
		return price;
	}

	public void setPrice(String price)
	{
		this.price = price;
	}

	/**
	 * Starts null, which getPrice reports, and stores, as "0".
	 */
	private String price;

	public static long getSerialversionuid()
	{
		return serialVersionUID;
	}

	// Alternate spelling backed by the same list as getSeccategorylist
	public List<CardSecond> getSecategorylist()
	{
		return seccategorylist;
	}

	/**
	 * If both setters are called, whichever runs later decides the list that both getters return.
	 */
	public void setSecategorylist(List<CardSecond> secategorylist)
	{
		this.seccategorylist = secategorylist;
	}

}
