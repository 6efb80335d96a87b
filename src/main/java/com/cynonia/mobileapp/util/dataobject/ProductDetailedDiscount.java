/*
 * Sorts ProductDiscount entries into three lists, goods, order and gift. Each list is stored and
 * returned by reference and is null until set.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;
import java.util.List;

public class ProductDetailedDiscount implements Serializable{
private static final long serialVersionUID = 1L;
private List<ProductDiscount> goods;
private List<ProductDiscount> order;
private List<ProductDiscount> gift;

public List<ProductDiscount> getGoods() {
	return goods;
}
public void setGoods(List<ProductDiscount> goods) {
	this.goods = goods;
}
public List<ProductDiscount> getOrder() {
	return order;
}
public void setOrder(List<ProductDiscount> order) {
	this.order = order;
}
public List<ProductDiscount> getGift() {
	return gift;
}
public void setGift(List<ProductDiscount> gift) {
	this.gift = gift;
}
}
