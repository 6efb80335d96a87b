/*
 * Carries one product's listing data as mutable strings, ints and lists: ids, names, images,
 * prices, stock, category, store, and the seckill, VIP and activity fields. Each method touches
 * only its own field; no getter or setter reads or changes any other. Several getters fill in a
 * default when they are read and store it back into the field, so the first call changes the
 * object's state. Null or empty counts become "0", null flags become "false", and null text
 * becomes "". The image getter also rewrites the stored path, and the two image-size setters
 * replace a zero with a fixed size.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;
import java.util.List;

public class CLikeProductInfo implements Serializable
{
    /**
     * Fixed at 1 so the serialized form stays readable as long as the field set stays compatible;
     * getSerialversionuid returns this same value.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private String img;
    private String name;
    private String price;
    private String oldPrice;
    /**
     * Both size fields start at 0 and stay there until their setters run, because only the setters
     * substitute a default size.
     */
    private int imgWidth;
    private int imgHight;
    
    // 商品id
    private String goodsid;
    
    // 商品库存
    private String stock;
    
    private int like;
    private String discount;
    private int paycount;
    private String productTitle;
    private String storeName;
    private String desc;
    private String storeNameId;

    private String topCategory;
    private String secondCategory;
    private String productionPlace;
    /**
     * Java serialization of this object also walks this list and its elements, so when the list is
     * non-null both must be Serializable; the same holds for lian and producttagtype.
     */
    private List<Logistics> logistics;
    
    private int likenum;
    private String countryCode;
    private ProductStroe lian;
    
    /** 折扣信息 */
    private String dowmprice;
    /** seckill 库存 */
    private String nums;
    //秒杀价格
    private String killprice;
    /** seckill 秒杀id */
    private String seckillid;
    /** seckill id */
    private String ecstorepid;
    /** seckill 秒杀结束时间 */
    private String killendtime;
    
    /** 活动开始时间 */
    private String starttime;
    /** 活动结束时间 */
    private String endtime;
    /** vip 折扣信息 */
    private String viplvprice;
    /** vip 购物券返回金额 */
    private String disnumber;
    /** vip asp.Net 页面跳转url */
    private String storeNameEn;
    /** vip 购物券 除以100=forapp */
    private String forapp;
    /** vip 活动Tag信息 */
    private String displaytag;
    
    private List<ProductTag> producttagtype;
    
    /** 新品上市的翻牌商品，为1；其他２，３ */
    private String isnew;
    /** 首页新品上市的为1，其他为0 */
    private String isnewhome;
    private String placename;
    private String comprice;
    private String comrate;
    private String islike;
    
    /** 当ProductBrand有值时判断为是否是展示项(false/true) */
    private String iszenm;
    
    /** 当ProductBrand有值时判断为是否是展示项(false/true) */
    private String iszhe;
    
    /**
     * Only null is replaced with "false", and the result is written back. An empty string is
     * returned unchanged, and after the first call the field stays non-null unless setIsjian(null)
     * is called.
     */
    public String getIsjian()
    {
    	if (this.isjian == null)
    	{
    		this.isjian = "false";
    	}
    	return isjian;
    }

    public void setIsjian(String isjian)
    {
    	this.isjian = isjian;
    }

    private String tag;
    private String currVipPrice;
    private String integral;
    private String notifynum;
    private String avgscore;
    // 已预约数
    private String salePlayCount;
    // 已抢购数
    private String salePurchase;
    private String salesprice;
    //预热的减/未减
    private String isjian;
    
    public String getStarttime()
	{
		return starttime;
	}

	public void setStarttime(String starttime)
	{
		this.starttime = starttime;
	}
    
	public String getStoreNameEn()
	{
		// A null value comes back as "" and is kept in the field. A later setStoreNameEn call
		// still overrides it.
		if(this.storeNameEn == null)
		{
			this.storeNameEn = "";
		}
		return storeNameEn;
	}

	public void setStoreNameEn(String storeNameEn)
	{
		this.storeNameEn = storeNameEn;
	}

	public String getForapp()
	{
		// Both null and "" become "0" and are stored. Any other text, including a blank such as "
		// ", passes through unchanged.
		if (this.forapp == null || this.forapp.equals(""))
		{
			this.forapp = "0";
		}
		return forapp;
	}

	public void setForapp(String forapp)
	{
		this.forapp = forapp;
	}

	public String getSeckillid()
	{
		return seckillid;
	}

	public void setSeckillid(String seckillid)
	{
		this.seckillid = seckillid;
	}

	public String getEcstorepid()
	{
		return ecstorepid;
	}

	public void setEcstorepid(String ecstorepid)
	{
		this.ecstorepid = ecstorepid;
	}

	public String getKillendtime()
	{
		return killendtime;
	}

	public void setKillendtime(String killendtime)
	{
		this.killendtime = killendtime;
	}

	public String getIszhe()
	{
		// Same rule as getIsjian: only null becomes "false" and is stored, while "" or any other
		// text is returned as set.
		if(this.iszhe == null)
		{
			this.iszhe = "false";
		}
		return iszhe;
	}

	public void setIszhe(String iszhe)
	{
		this.iszhe = iszhe;
	}

	public String getIszenm()
	{
		// Same null-to-"false" rule as getIszhe, kept separately for this field.
		if(this.iszenm == null)
		{
			this.iszenm = "false";
		}
		return iszenm;
	}

	public void setIszenm(String iszenm)
	{
		this.iszenm = iszenm;
	}

	public String getTag()
	{
		return tag;
	}

	public void setTag(String tag)
	{
		this.tag = tag;
	}

	public String getCurrVipPrice()
	{
		return currVipPrice;
	}

	public void setCurrVipPrice(String currVipPrice)
	{
		this.currVipPrice = currVipPrice;
	}

	public String getDowmprice()
	{
		return dowmprice;
	}
    
    

    public void setDowmprice(String dowmprice)
	{
		this.dowmprice = dowmprice;
	}
    
    

    public String getKillprice()
	{
		return killprice;
	}

	public void setKillprice(String killprice)
	{
		this.killprice = killprice;
	}

	private String productLeftIcon;
    
    
    public String getProductLeftIcon()
	{
    	// A null icon is stored and returned as "", so the field is never null after the first
    	// read.
    	if(this.productLeftIcon == null)
    	{
    		this.productLeftIcon = "";
    	}
		return productLeftIcon;
	}

	public void setProductLeftIcon(String productLeftIcon)
	{
		this.productLeftIcon = productLeftIcon;
	}

	public String getSalePlayCount()
	{
		// For example, after setSalePlayCount("") the first call returns "0", and the field then
		// holds "0" for later reads and for serialization.
		if (this.salePlayCount == null || this.salePlayCount.equals(""))
			this.salePlayCount = "0";
		return salePlayCount;
	}

	public void setSalePlayCount(String salePlayCount)
	{
		this.salePlayCount = salePlayCount;
	}

	public String getSalePurchase()
	{
		// Same rule as getSalePlayCount: null or "" is read as "0" and written back.
		if (this.salePurchase == null || this.salePurchase.equals(""))
			this.salePurchase = "0";
		return salePurchase;
	}

	public void setSalePurchase(String salePurchase)
	{
		this.salePurchase = salePurchase;
	}

	public String getViplvprice()
	{
		return viplvprice;
	}

	public void setViplvprice(String viplvprice)
	{
		this.viplvprice = viplvprice;
	}

	public String getDisplaytag()
	{
		return displaytag;
	}

	public void setDisplaytag(String displaytag)
	{
		this.displaytag = displaytag;
	}

	public String getEndtime()
	{
		return endtime;
	}

	public void setEndtime(String endtime)
	{
		this.endtime = endtime;
	}

	public String getSalesprice()
	{
		return salesprice;
	}

	public void setSalesprice(String salesprice)
	{
		this.salesprice = salesprice;
	}

	public String getNums()
	{
		return nums;
	}

	public void setNums(String nums)
	{
		this.nums = nums;
	}

	public String getIsnew()
	{
		return isnew;
	}

	public void setIsnew(String isnew)
	{
		this.isnew = isnew;
	}

	public String getIsnewhome()
	{
		return isnewhome;
	}

	public void setIsnewhome(String isnewhome)
	{
		this.isnewhome = isnewhome;
	}

	public String getNotifynum()
	{
		return notifynum;
	}

	public void setNotifynum(String notifynum)
	{
		this.notifynum = notifynum;
	}

	public String getAvgscore()
	{
		return avgscore;
	}

	public void setAvgscore(String avgscore)
	{
		this.avgscore = avgscore;
	}

	public List<ProductTag> getProducttagtype()
	{
		return producttagtype;
	}

	public void setProducttagtype(List<ProductTag> producttagtype)
	{
		this.producttagtype = producttagtype;
	}

	public String getPlacename()
	{
		return placename;
	}

	public void setPlacename(String placename)
	{
		this.placename = placename;
	}

	public String getIntegral()
	{
		return integral;
	}

	public void setIntegral(String integral)
	{
		this.integral = integral;
	}

	public String getDisnumber()
	{
		return disnumber;
	}

	public void setDisnumber(String disnumber)
	{
		this.disnumber = disnumber;
	}

	public String getIslike()
	{
		return islike;
	}

	public void setIslike(String islike)
	{
		this.islike = islike;
	}
	
	public String getComprice()
	{
		return comprice;
	}

	public void setComprice(String comprice)
	{
		this.comprice = comprice;
	}

	public String getComrate()
	{
		return comrate;
	}

	public void setComrate(String comrate)
	{
		this.comrate = comrate;
	}

	public String getCountryCode()
	{
		return countryCode;
	}

	public void setCountryCode(String countryCode)
	{
		this.countryCode = countryCode;
	}

	/**
	 * Null or empty stock reads as "0" and is stored. A value such as "12" is returned as given,
	 * without checking that it is numeric.
	 */
	public String getStock()
    {
        if(stock == null || stock.equals(""))
            stock = "0";
        return stock;
    }

    public void setStock(String stock)
    {
        this.stock = stock;
    }

    public String getGoodsid()
    {
        return goodsid;
    }

    public void setGoodsid(String goodsid)
    {
        this.goodsid = goodsid;
    }

    public ProductStroe getLian()
    {
        return lian;
    }

    public void setLian(ProductStroe lian)
    {
        this.lian = lian;
    }

    public int getLikenum()
    {
        return likenum;
    }

    public void setLikenum(int likenum)
    {
        this.likenum = likenum;
    }

    /**
     * Static accessor for the constant above; it always returns 1.
     */
    public static long getSerialversionuid()
    {
        return serialVersionUID;
    }

    public String getTopCategory()
    {
        return topCategory;
    }

    public void setTopCategory(String topCategory)
    {
        this.topCategory = topCategory;
    }

    public String getSecondCategory()
    {
        return secondCategory;
    }

    public void setSecondCategory(String secondCategory)
    {
        this.secondCategory = secondCategory;
    }

    public String getProductionPlace()
    {
        return productionPlace;
    }

    public void setProductionPlace(String productionPlace)
    {
        this.productionPlace = productionPlace;
    }

    public List<Logistics> getLogistics()
    {
        return logistics;
    }

    public void setLogistics(List<Logistics> logistics)
    {
        this.logistics = logistics;
    }

    public int getLike()
    {
        return like;
    }

    public void setLike(int like)
    {
        this.like = like;
    }

    public String getDiscount()
    {
        return discount;
    }

    public void setDiscount(String discount)
    {
        this.discount = discount;
    }

    public int getPaycount()
    {
        return paycount;
    }

    public void setPaycount(int paycount)
    {
        this.paycount = paycount;
    }

    public String getProductTitle()
    {
        return productTitle;
    }

    public void setProductTitle(String productTitle)
    {
        this.productTitle = productTitle;
    }

    public String getStoreName()
    {
        return storeName;
    }

    public void setStoreName(String storeName)
    {
        this.storeName = storeName;
    }

    public String getDesc()
    {
        return desc;
    }

    public void setDesc(String desc)
    {
        this.desc = desc;
    }

    public String getStoreNameId()
    {
        return storeNameId;
    }

    public void setStoreNameId(String storeNameId)
    {
        this.storeNameId = storeNameId;
    }

    public int getImgHight()
    {
        return imgHight;
    }

    /**
     * Zero is treated as unset here: setImgHight(0) stores 250, while 300 or -5 is stored as
     * given. If this setter never runs, getImgHight returns the field's starting value, 0.
     */
    public void setImgHight(int imgHight)
    {
        if(imgHight==0)
            imgHight = 250;
        this.imgHight = imgHight;
    }

    public int getImgWidth()
    {
        return imgWidth;
    }

    /**
     * Mirrors setImgHight with a default of 150: setImgWidth(0) stores 150, and any other value is
     * kept as passed.
     */
    public void setImgWidth(int imgWidth)
    {
        if(imgWidth==0)
            imgWidth = 150;
        this.imgWidth = imgWidth;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getOldPrice()
    {
        return oldPrice;
    }

    public void setOldPrice(String oldPrice)
    {
        this.oldPrice = oldPrice;
    }

    /**
     * Only null becomes "0" and is stored. Unlike getStock and getForapp, an empty string is
     * returned as "".
     */
    public String getPrice()
    {
        if (price == null)
            price = "0";
        return price;
    }

    public void setPrice(String price)
    {
        this.price = price;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getImg()
    {
        // replaceAll turns each non-overlapping "//" into "/" and saves the result, so repeated
        // calls keep shortening runs of slashes. For example, "a///b" reads as "a//b" the first
        // time and "a/b" the second.
        if (img != null)
        {
            img = img.replaceAll("\\/\\/", "/");
        }
        return img;
    }

    public void setImg(String img)
    {
        this.img = img;
    }

}
