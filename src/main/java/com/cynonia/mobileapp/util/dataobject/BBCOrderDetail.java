/*
 * Holds the full detail of one order: identifiers, timestamps, amounts, tax, currency and points
 * data, memo and source as strings, plus nested payment, shipping and consignee objects and lists
 * of order objects, messages and logs. Each accessor only reads or writes its field. Nothing is
 * validated, defaulted or derived, so any field left unset reads as null.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;
import java.util.List;

public class BBCOrderDetail implements Serializable {

	/**
	 * Fixed serial version; changing it stops previously serialized order details from
	 * deserializing.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Timestamps are raw strings with no format enforced here, so callers must parse them in
	 * whatever form they arrive.
	 */
	private String createtime; // 订单创建时间
	private String comments_count; // 已评论商品数量
	private String order_id; // 订单号
	private Payinfo payinfo; // 支付信息
	private Shipping shipping;// 配送信息
	/**
	 * Amounts like this one are strings, so any arithmetic or comparison needs parsing first.
	 */
	private String total_amount; // 总金额
	private String discount_value;// 优惠促销金额
	private String cur_amount; // 订单实际支付费用
	/**
	 * Flags like this one and is_tax are strings as well; their accepted values are not checked
	 * here.
	 */
	private String is_delivery; // 是否需要物流
	private String member_id; // 用户ID
	private String confirm;
	private Consignee consignee; // 订单收货地址
	private String cost_item; // 商品费用
	private String is_tax; // 是否需要发票
	private String cost_tax; // 订单税额
	private String tax_title; // 税额抬头
	private String currency; // 订单价格货币
	private String cur_rate; // 货币汇率
	private String score_u; // 订单总使用积分
	private String score_g; // 订单总赠送积分
	private String discount; // 系统订单优惠金额
	private String pmt_goods; // 订单优惠的商品金额
	private String pmt_order; // 订单优惠金额
	private String payed; // 订单已支付金额
	private String memo; // 订单备注
	private String source; // 订单来源
	private String confirm_time;
	private String store_id; // 商家id
	private String act_id;
	private String order_type;
	private String is_extend;
	/**
	 * List fields start as null, and the setters store the caller's list itself, so later changes
	 * to that list show up in this order and the other way round.
	 */
	private List<OrderBuffer> order_objects; // 订单对象
	private String store_name;
	private String seller_phone;
	private String seller_company_phone;
	private String order_status;
	private List<Ordermsg> ordermsg;
	private List<Orderlog> orderlogs;

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getTotal_amount() {
		return total_amount;
	}

	public void setTotal_amount(String total_amount) {
		this.total_amount = total_amount;
	}

	public String getDiscount_value() {
		return discount_value;
	}

	public void setDiscount_value(String discount_value) {
		this.discount_value = discount_value;
	}

	public String getCur_amount() {
		return cur_amount;
	}

	public void setCur_amount(String cur_amount) {
		this.cur_amount = cur_amount;
	}

	public String getIs_delivery() {
		return is_delivery;
	}

	public void setIs_delivery(String is_delivery) {
		this.is_delivery = is_delivery;
	}

	/**
	 * Returns the nested payment object by reference, so edits made through it change this order's
	 * data.
	 */
	public Payinfo getPayinfo() {
		return payinfo;
	}

	public void setPayinfo(Payinfo payinfo) {
		this.payinfo = payinfo;
	}

	public Shipping getShipping() {
		return shipping;
	}

	public void setShipping(Shipping shipping) {
		this.shipping = shipping;
	}

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getConfirm() {
		return confirm;
	}

	public void setConfirm(String confirm) {
		this.confirm = confirm;
	}

	public Consignee getConsignee() {
		return consignee;
	}

	public void setConsignee(Consignee consignee) {
		this.consignee = consignee;
	}

	public String getCost_item() {
		return cost_item;
	}

	public void setCost_item(String cost_item) {
		this.cost_item = cost_item;
	}

	public String getIs_tax() {
		return is_tax;
	}

	public void setIs_tax(String is_tax) {
		this.is_tax = is_tax;
	}

	public String getCost_tax() {
		return cost_tax;
	}

	public void setCost_tax(String cost_tax) {
		this.cost_tax = cost_tax;
	}

	public String getTax_title() {
		return tax_title;
	}

	public void setTax_title(String tax_title) {
		this.tax_title = tax_title;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getCur_rate() {
		return cur_rate;
	}

	public void setCur_rate(String cur_rate) {
		this.cur_rate = cur_rate;
	}

	public String getScore_u() {
		return score_u;
	}

	public void setScore_u(String score_u) {
		this.score_u = score_u;
	}

	public String getScore_g() {
		return score_g;
	}

	public void setScore_g(String score_g) {
		this.score_g = score_g;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getPmt_goods() {
		return pmt_goods;
	}

	public void setPmt_goods(String pmt_goods) {
		this.pmt_goods = pmt_goods;
	}

	public String getPmt_order() {
		return pmt_order;
	}

	public void setPmt_order(String pmt_order) {
		this.pmt_order = pmt_order;
	}

	/**
	 * payed and cur_amount are set independently, and nothing here keeps them consistent with each
	 * other or with total_amount.
	 */
	public String getPayed() {
		return payed;
	}

	public void setPayed(String payed) {
		this.payed = payed;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getConfirm_time() {
		return confirm_time;
	}

	public void setConfirm_time(String confirm_time) {
		this.confirm_time = confirm_time;
	}

	public String getStore_id() {
		return store_id;
	}

	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}

	/**
	 * The comment count is held as text and must be parsed before it is compared with any other
	 * count.
	 */
	public String getComments_count() {
		return comments_count;
	}

	public void setComments_count(String comments_count) {
		this.comments_count = comments_count;
	}

	public String getAct_id() {
		return act_id;
	}

	public void setAct_id(String act_id) {
		this.act_id = act_id;
	}

	public String getOrder_type() {
		return order_type;
	}

	public void setOrder_type(String order_type) {
		this.order_type = order_type;
	}

	public String getIs_extend() {
		return is_extend;
	}

	public void setIs_extend(String is_extend) {
		this.is_extend = is_extend;
	}

	/**
	 * Returns the stored list, which is null until it is set, so check for null before iterating.
	 */
	public List<OrderBuffer> getOrder_objects() {
		return order_objects;
	}

	public void setOrder_objects(List<OrderBuffer> order_objects) {
		this.order_objects = order_objects;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public String getSeller_phone() {
		return seller_phone;
	}

	public void setSeller_phone(String seller_phone) {
		this.seller_phone = seller_phone;
	}

	public String getSeller_company_phone() {
		return seller_company_phone;
	}

	public void setSeller_company_phone(String seller_company_phone) {
		this.seller_company_phone = seller_company_phone;
	}

	public String getOrder_status() {
		return order_status;
	}

	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}

	/**
	 * The message list follows the same rules as order_objects: null until set, stored and
	 * returned by reference.
	 */
	public List<Ordermsg> getOrdermsg() {
		return ordermsg;
	}

	public void setOrdermsg(List<Ordermsg> ordermsg) {
		this.ordermsg = ordermsg;
	}

	public List<Orderlog> getOrderlogs() {
		return orderlogs;
	}

	/**
	 * Replaces the whole log list without copying it; passing null clears it.
	 */
	public void setOrderlogs(List<Orderlog> orderlogs) {
		this.orderlogs = orderlogs;
	}

}
