/*
 * Holds one product as a serializable record. It has mostly string fields for names, prices,
 * counts and flags, plus nested lists for size attributes, attributes, per-variant price rows
 * (ProductPriceMaping), tags, pictures, colours and logistics, and a ProductStroe for its store.
 * Gson annotations bind the JSON key "ecstoreId" to goodsid and "pics" to pices. Several getters
 * replace a null value, and for some an empty one, with a default and write it back into the
 * field, so the first read changes what is later serialized. The image-size setters turn zero into
 * 150 by 250, and getImg collapses doubled slashes on every call.
 */
package com.cynonia.mobileapp.util.dataobject;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ProductInfo implements Serializable {

    /**
     * Fixed at 1, so Java serialization still reads older streams after fields are added or
     * removed, leaving missing fields at their defaults; changing an existing field's type still
     * makes old streams fail to read.
     */
    private static final long serialVersionUID = 1L;
    private String name;
    private String img;
    /**
     * Image width and height as ints; through setImgWidth and setImgHight a zero becomes 150 and
     * 250, while a field never set stays 0.
     */
    private int imgWidth;
    private int imgHight;
    private String id;
    private String price;
 // 优惠
 	private String discount;
 	private String disnumber;
 	private String oldPrice;
    /**
     * The annotation value, not the field name, is the JSON key, so the field can be renamed
     * without affecting the binding, but changing the string breaks it.
     */
    @SerializedName("ecstoreId")
    private String goodsid;//所属店铺id
    private String stock;//库存(库存为0时隐藏)
    private String salesprice;//原价（显示时标注）
    private String topCategory;
    private String secondCategory;
    private String comrate;   //佣金率
    private String comprice;
    private String desc;//描述
    /**
     * seckillid and seckill_id further down are two distinct fields bound to different keys;
     * setting one leaves the other unchanged.
     */
    private String seckillid;//限时抢购关联id
    private String ecstorepid;//货品id
    private String killendtime;//倒计时
    private String killprice;//限时抢购价
    private String endtime;//倒计
    private String forapp;   //是专用       礼包的使用
    /**
     * The store object holds its own ProductInfo lists, so serializing this product also
     * serializes the products nested under its store.
     */
    private ProductStroe lian;
    private int likenum;      //   喜欢人数
     // 尺码属性和尺码
    private List<ProductSizeAttribute> sizeAttribute;//L 等
    private List<ProductAttribute> attribute;//颜色,尺码
    private List<ProductPriceMaping> priceMapping;//价格   库存
    private List<ProductTag> producttagtype;      //角标
    
    private String currVipPrice;//当前VIP价格
    private String isjian;	//自选商品
    private  String  iszhe; //高品折扣商品
    private  String  iszenm; //直支华人商品
  
	private String tag;//商品是否是秒杀
	private List<LvPriceObj> lvprice;//会员等级价格
	private String dowmprice;	//最低价
	private String starttime;//秒杀时间
	private String  displaytag;
	private  String  viplvprice; //vip 最高
	private String  productLeftIcon;
	private String salePlayCount;
	private int paycount;//交易笔记
	private String salePurchase;
	
	private  String  seckill_id;
	
	private   List<CurrProductSpec>   pricespec;
	
	private String integral;//   	积分
	private List<String> efficacy;//  功效
	private List<Productpice> deatilpics;
	private String placename;//产地
	/**
	 * Separate from stock; getNums returns it raw with no "0" fallback, so the two can disagree on
	 * a missing value.
	 */
	private String nums;//库存
	private  String  isnew;//最新商品
	private  String  isnewhome;//推荐
	private String storeName;
	private String storeNameId;
	private String  notifynum;  //	到货通知    时候记录通知过货
	/**
	 * islike and like are independent; setting one does not update the other, and like reads 0
	 * when never set.
	 */
	private String islike;      //	是否喜欢    n  为未喜欢  y    为 喜欢
	private  int like;          //  1   已收藏    0  为未收藏

	
	private  String  storeNameEn;       //增加英文名称
	private  String  productionPlace;    //生产地
	private  String productTitle ; // 二级标题
	private  List<ProductColor>  color;        // 颜色属性
	private  List<Logistics>     logistics;    // 物流信息
	private  String avgscore;                   //商品的平均分
	private String countryCode; //   国家code
	
	
	/**
	 * Null becomes "false" and is stored; an empty string comes back as "", since only null is
	 * checked here, unlike getForapp.
	 */
	public String getIsjian() {
		if(isjian==null){
			isjian="false";
		}
		return isjian;
	}
	public void setIsjian(String isjian) {
		this.isjian = isjian;
	}
	public String getStarttime() {
		
		return starttime;
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	/**
	 * Null becomes "" and is stored, so callers can concatenate or take the length without a null
	 * check.
	 */
	public String getStoreNameEn() {
		if(storeNameEn==null){
			storeNameEn="";
		}
		return storeNameEn;
	}
	public void setStoreNameEn(String storeNameEn) {
		this.storeNameEn = storeNameEn;
	}
	
	/**
	 * Both null and "" become "0" and are stored; any other value, e.g. "1", is returned
	 * unchanged.
	 */
	public String getForapp() {
		if(forapp==null||forapp.equals("")){
			forapp="0";
		}
		return forapp;
	}
	public void setForapp(String forapp) {
		this.forapp = forapp;
	}
	
	public String getSeckillid() {
		return seckillid;
	}
	public void setSeckillid(String seckillid) {
		this.seckillid = seckillid;
	}
	public String getEcstorepid() {
		return ecstorepid;
	}
	public void setEcstorepid(String ecstorepid) {
		this.ecstorepid = ecstorepid;
	}
	public String getKillendtime() {
		return killendtime;
	}
	public void setKillendtime(String killendtime) {
		this.killendtime = killendtime;
	}
	/**
	 * Only null becomes "false" and is stored; getIszenm below follows the same rule.
	 */
	public String getIszhe() {
		if(iszhe==null){
			iszhe="false";
		}
		return iszhe;
	}
	public void setIszhe(String iszhe) {
		this.iszhe = iszhe;
	}
	public String getIszenm() {
		if(iszenm==null){
			iszenm="false";
		}
		return iszenm;
	}
	public void setIszenm(String iszenm) {
		this.iszenm = iszenm;
	}

	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	
	public String getCurrVipPrice() {
		return currVipPrice;
	}
	public void setCurrVipPrice(String currVipPrice) {
		this.currVipPrice = currVipPrice;
	}
	public String getDowmprice() {
		return dowmprice;
	}
	public void setDowmprice(String dowmprice) {
		this.dowmprice = dowmprice;
	}
	public String getKillprice() {
		return killprice;
	}
	public void setKillprice(String killprice) {
		this.killprice = killprice;
	}
	public List<LvPriceObj> getLvprice() {
		return lvprice;
	}
	public void setLvprice(List<LvPriceObj> lvprice) {
		this.lvprice = lvprice;
	}
	
	/**
	 * Null becomes "" and is stored; any other value is returned unchanged.
	 */
	public String getProductLeftIcon() {
		if(productLeftIcon==null){
			productLeftIcon="";
		}
		return productLeftIcon;
	}
	public void setProductLeftIcon(String productLeftIcon) {
		this.productLeftIcon = productLeftIcon;
	}
	
	/**
	 * Null or "" becomes "0" and is stored, so a numeric parse of the result sees "0" rather than
	 * null or empty text; any other text, numeric or not, passes through. getSalePurchase follows
	 * the same rule.
	 */
	public String getSalePlayCount() {
		if(salePlayCount==null||salePlayCount.equals("")){
			salePlayCount="0";
		}
		return salePlayCount;
	}
	public void setSalePlayCount(String salePlayCount) {
		this.salePlayCount = salePlayCount;
	}
	public String getSalePurchase() {
		if(salePurchase==null||salePurchase.equals("")){
			salePurchase="0";
		}
		return salePurchase;
	}
	public void setSalePurchase(String salePurchase) {
		
		this.salePurchase = salePurchase;
	}
	public String getSeckill_id() {
		return seckill_id;
	}
	public void setSeckill_id(String seckill_id) {
		this.seckill_id = seckill_id;
	}
	public List<CurrProductSpec> getPricespec() {
		return pricespec;
	}
	public void setPricespec(List<CurrProductSpec> pricespec) {
		this.pricespec = pricespec;
	}
	public String getViplvprice() {
		return viplvprice;
	}
	public void setViplvprice(String viplvprice) {
		this.viplvprice = viplvprice;
	}
	
	public String getDisplaytag() {
		return displaytag;
	}
	public void setDisplaytag(String displaytag) {
		this.displaytag = displaytag;
	}
	public String getEndtime() {
		return endtime;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	public String getSalesprice() {
		return salesprice;
	}
	public void setSalesprice(String salesprice) {
		this.salesprice = salesprice;
	}
	public String getNums() {
		return nums;
	}
	public void setNums(String nums) {
		this.nums = nums;
	}
	public String getIsnew() {
		return isnew;
	}
	public void setIsnew(String isnew) {
		this.isnew = isnew;
	}
	public String getIsnewhome() {
		return isnewhome;
	}
	public void setIsnewhome(String isnewhome) {
		this.isnewhome = isnewhome;
	}
	public String getNotifynum() {
		return notifynum;
	}
	public void setNotifynum(String notifynum) {
		this.notifynum = notifynum;
	}
	public String getAvgscore() {
		return avgscore;
	}
	public void setAvgscore(String avgscore) {
		this.avgscore = avgscore;
	}
	public List<ProductTag> getProducttagtype() {
		return producttagtype;
	}
	public void setProducttagtype(List<ProductTag> producttagtype) {
		this.producttagtype = producttagtype;
	}
	public List<Productpice> getDeatilpics() {
		return deatilpics;
	}
	public void setDeatilpics(List<Productpice> deatilpics) {
		this.deatilpics = deatilpics;
	}
	public List<String> getEfficacy() {
		return efficacy;
	}
	public void setEfficacy(List<String> efficacy) {
		this.efficacy = efficacy;
	}
	public String getPlacename() {
		return placename;
	}
	public void setPlacename(String placename) {
		this.placename = placename;
	}
	public String getIntegral() {
		return integral;
	}
	public void setIntegral(String integral) {
		this.integral = integral;
	}
	public String getDisnumber() {
		return disnumber;
	}
	public void setDisnumber(String disnumber) {
		this.disnumber = disnumber;
	}
	public String getIslike() {
		return islike;
	}
	public void setIslike(String islike) {
		this.islike = islike;
	}
	public String getComprice() {
		return comprice;
	}
	public void setComprice(String comprice) {
		this.comprice = comprice;
	}
	public String getComrate() {
		return comrate;
	}
	public void setComrate(String comrate) {
		this.comrate = comrate;
	}
	public String getCountryCode() {
		return countryCode;
	}
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}
	/**
	 * Null or "" becomes "0" and is stored, unlike ProductPriceMaping.getStock and getNums here,
	 * which return the raw value.
	 */
	public String getStock() {
		if(stock==null||stock.equals("")){
			stock="0";
		}
		return stock;
	}
	public void setStock(String stock) {
		this.stock = stock;
	}
	public String getGoodsid() {
		return goodsid;
	}
	public void setGoodsid(String goodsid) {
		this.goodsid = goodsid;
	}
	public ProductStroe getLian() {
		return lian;
	}
	public void setLian(ProductStroe lian) {
		this.lian = lian;
	}
	
	
	
	public int getLikenum() {
		return likenum;
	}
	public void setLikenum(int likenum) {
		this.likenum = likenum;
	}
	public List<ProductSizeAttribute> getSizeAttribute() {
		return sizeAttribute;
	}
	public void setSizeAttribute(List<ProductSizeAttribute> sizeAttribute) {
		this.sizeAttribute = sizeAttribute;
	}
	public List<ProductAttribute> getAttribute() {
		return attribute;
	}
	public void setAttribute(List<ProductAttribute> attribute) {
		this.attribute = attribute;
	}
	public List<ProductPriceMaping> getPriceMapping() {
		return priceMapping;
	}
	public void setPriceMapping(List<ProductPriceMaping> priceMapping) {
		this.priceMapping = priceMapping;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getTopCategory() {
		return topCategory;
	}
	public void setTopCategory(String topCategory) {
		this.topCategory = topCategory;
	}
	public String getSecondCategory() {
		return secondCategory;
	}
	public void setSecondCategory(String secondCategory) {
		this.secondCategory = secondCategory;
	}
	public String getProductionPlace() {
		return productionPlace;
	}
	public void setProductionPlace(String productionPlace) {
		this.productionPlace = productionPlace;
	}
	public List<Logistics> getLogistics() {
		return logistics;
	}
	public void setLogistics(List<Logistics> logistics) {
		this.logistics = logistics;
	}
	public int getLike() {
		return like;
	}
	public void setLike(int like) {
		this.like = like;
	}
	public String getDiscount() {
		return discount;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	public int getPaycount() {
		return paycount;
	}
	public void setPaycount(int paycount) {
		this.paycount = paycount;
	}
	public String getProductTitle() {
		return productTitle;
	}
	public void setProductTitle(String productTitle) {
		this.productTitle = productTitle;
	}
	public List<ProductColor> getColor() {
		return color;
	}
	public void setColor(List<ProductColor> color) {
		this.color = color;
	}
	/**
	 * Null becomes "" and is stored; other values pass through.
	 */
	public String getStoreName() {
		if(storeName==null){
			storeName="";
		}
		return storeName;
	}
	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getStoreNameId() {
		return storeNameId;
	}
	public void setStoreNameId(String storeNameId) {
		this.storeNameId = storeNameId;
	}

	public int getImgHight() {
		return imgHight;
	}
	/**
	 * Zero is replaced by 250, e.g. setImgHight(0) stores 250 and setImgHight(300) stores 300;
	 * negatives are kept. Gson's reflective mapping writes the field directly and skips this rule,
	 * so a product parsed that way without a height keeps 0.
	 */
	public void setImgHight(int imgHight) {
		this.imgHight = imgHight==0?250:imgHight;
	}
	public int getImgWidth() {
		return imgWidth;
	}
	/**
	 * Zero becomes 150, e.g. setImgWidth(0) stores 150; the same direct-field caveat as
	 * setImgHight applies.
	 */
	public void setImgWidth(int imgWidth) {
		this.imgWidth = imgWidth==0?150:imgWidth;
	}
	/**
	 * Bound to the JSON key "pics"; it sits after the accessors above, which has no effect on Java
	 * or Gson.
	 */
	@SerializedName("pics")
    private List<Productpice> pices;
	public List<Productpice> getPices() {
		return pices;
	}
	public void setPices(List<Productpice> pices) {
		this.pices = pices;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getOldPrice() {
		return oldPrice;
	}
	public void setOldPrice(String oldPrice) {
		this.oldPrice = oldPrice;
	}
	/**
	 * Only null becomes "0" and is stored; an empty string is returned as "", unlike getStock,
	 * which maps both.
	 */
	public String getPrice() {
		if(price==null){
			price="0";
		}
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * Every "//" is replaced by "/", matched left to right without overlap, and the result is
	 * stored back, e.g. "a//b//c.jpg" becomes "a/b/c.jpg". Three slashes in a row shrink to two on
	 * one call and to one on the next, so the stored value can change between reads; null is
	 * returned as is.
	 */
	public String getImg() {
		if(img!=null){
			img=img.replaceAll("\\/\\/", "/");
		}
		
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	
}
