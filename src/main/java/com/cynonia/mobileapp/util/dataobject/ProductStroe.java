/*
 * Holds a store profile reached from ProductInfo.lian: a name, follower and product counts,
 * images, a float score, related posts, comments, liking users and two further ProductInfo lists.
 * Because those lists hold ProductInfo objects that can carry their own lian, serializing a store
 * walks the whole nested graph of products and stores. Getters and setters pass values through
 * unchanged with no defaults, and the int counts read 0 when never set.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;
import java.util.List;

public class ProductStroe implements Serializable{

	private static final long serialVersionUID = 1L;
	private String sname;                   //店铺的名字
	private int fans;                       //店铺的关注人数(粉丝)
	private int productnum;                 //产品的数量
	private String sbackground;             //店铺的背景图片
	private String sicon;             		//店铺的小图标
	/**
	 * Float score, returned as stored with no rounding or range check.
	 */
	private float sgrade;                   //店铺的商品综合得分
	private List<RelevantPublish> relationpost;//相关帖子
	private List<CommentList> discuss;//评论
	private List<ProductLikeUser> likepeople;//用户----
	private List<ProductInfo> datarealtion; //  	精选
	/**
	 * Second ProductInfo list alongside datarealtion; the two are independent and either may be
	 * null.
	 */
	private List<ProductInfo> dataother;
	/**
	 * Follow flag as text, held per store and separate from the iffollow of each ProductLikeUser.
	 */
	private String iffollow;
	
	
	public String getIffollow() {
		return iffollow;
	}
	public void setIffollow(String iffollow) {
		this.iffollow = iffollow;
	}
	public List<RelevantPublish> getRelationpost() {
		return relationpost;
	}
	public void setRelationpost(List<RelevantPublish> relationpost) {
		this.relationpost = relationpost;
	}
	public List<CommentList> getDiscuss() {
		return discuss;
	}
	public void setDiscuss(List<CommentList> discuss) {
		this.discuss = discuss;
	}
	public List<ProductLikeUser> getLikepeople() {
		return likepeople;
	}
	public void setLikepeople(List<ProductLikeUser> likepeople) {
		this.likepeople = likepeople;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public float getSgrade() {
		return sgrade;
	}
	public void setSgrade(float sgrade) {
		this.sgrade = sgrade;
	}
	public int getFans() {
		return fans;
	}
	public void setFans(int fans) {
		this.fans = fans;
	}
	public String getSicon() {
		return sicon;
	}
	public void setSicon(String sicon) {
		this.sicon = sicon;
	}
	public int getNewproductnum() {
		return newproductnum;
	}
	public void setNewproductnum(int newproductnum) {
		this.newproductnum = newproductnum;
	}
	/**
	 * Declared after its accessors; as an int it reads 0 when never set.
	 */
	private int newproductnum;              //新品的数量
	public String getSbackground() {
		return sbackground;
	}
	public void setSbackground(String sbackground) {
		this.sbackground = sbackground;
	}
	public String getSname() {
		return sname;
	}
	public void setSname(String sname) {
		this.sname = sname;
	}
	public int getProductnum() {
		return productnum;
	}
	public void setProductnum(int productnum) {
		this.productnum = productnum;
	}
	public List<ProductInfo> getDatarealtion() {
		return datarealtion;
	}
	public void setDatarealtion(List<ProductInfo> datarealtion) {
		this.datarealtion = datarealtion;
	}
	public List<ProductInfo> getDataother() {
		return dataother;
	}
	public void setDataother(List<ProductInfo> dataother) {
		this.dataother = dataother;
	}


}
