/*
 * Collects one order's detail in a Serializable bean: status strings, money and score amounts held
 * as text, nested consignee, invoice, payment and shipping objects, goods and log lists, a
 * discount list, and a String-to-String desc map. Almost every accessor stores or returns the
 * exact reference it receives, so the lists and the map are shared with whoever set them. Only
 * getTotal_amount and getTotal_dis_consume_money do more. When their field is null or empty they
 * write "0" into it before returning, so reading either one can change the object's state.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Description：订单详情信息类
 * 
 */
public class OrderDetail implements Serializable {
	/**
	 * Default serialization matches fields by name, not by position. Moving the scattered
	 * declarations therefore keeps old streams readable, and a field added later reads as null
	 * from older data.
	 */
	private static final long serialVersionUID = 1L;
	private String status;
	private String delivery_time;
	private String total_amount;
	private String ship_status;
	/**
	 * These nested objects are written along with the order, so serializing needs each non-null
	 * one to be serializable, or NotSerializableException is thrown.
	 */
	private ConsigneeObj consignee;
	private InvoiceObj invoice;
	private PayinfoObj payinfo;
	private String order_id;
	private String pay_status;
	private ShippingObj shipping;
	private String itemnum;
	/**
	 * getGoods_info returns this same list, so adding or removing through it changes the order's
	 * contents. It is null until set, so check before iterating.
	 */
	private List<GoodsInfos> goods_info;
	/**
	 * This map is held by reference like the lists; it is null until setDesc runs, and changes
	 * made through getDesc show up here.
	 */
	private Map<String, String> desc;
	private List<OrderLogsObj> order_logs;
	private String currency;
	private String pmt_amount;
	private String pmt_order_info;
	private String discount_rate;
	private String total_discount_point_score;
	public String getTotal_discount_point_score() {
		return total_discount_point_score;
	}

	public void setTotal_discount_point_score(String total_discount_point_score) {
		this.total_discount_point_score = total_discount_point_score;
	}

	public List<PmtDescribe> getOrderDiscount() {
		return orderDiscount;
	}

	public void setOrderDiscount(List<PmtDescribe> orderDiscount) {
		this.orderDiscount = orderDiscount;
	}

	/**
	 * The field sits after its accessors; Java resolves fields anywhere in the class body, so this
	 * placement has no effect.
	 */
	private List<PmtDescribe> orderDiscount;
	private String cost_tax;
	
	private String totalScore;
	public String getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(String totalScore) {
		this.totalScore = totalScore;
	}

	public String getCost_payment() {
		return cost_payment;
	}

	public void setCost_payment(String cost_payment) {
		this.cost_payment = cost_payment;
	}

	/**
	 * These amounts are Strings with no default. Apart from total_amount and
	 * total_dis_consume_money, their getters return null when unset, so parse them only after a
	 * null check.
	 */
	private String cost_freight;
	private String cost_item;
	private String final_amount;
	private String totalGainScore;
	private String totalConsumeScore;
	private String cost_protect;
	private String cur_rate;
	private String pmt_order;
	private String cur_code;
	private String cur_display;
	
	private String cost_payment;
	private String total_discount_consume_score;
	
	public String getTotal_discount_consume_score() {
		return total_discount_consume_score;
	}

	public void setTotal_discount_consume_score(String total_discount_consume_score) {
		this.total_discount_consume_score = total_discount_consume_score;
	}

	public String getCur_display() {
		return cur_display;
	}

	public void setCur_display(String cur_display) {
		this.cur_display = cur_display;
	}

	public String getCur_code() {
		return cur_code;
	}

	public void setCur_code(String cur_code) {
		this.cur_code = cur_code;
	}

	public String getPmt_order() {
		return pmt_order;
	}

	public void setPmt_order(String pmt_order) {
		this.pmt_order = pmt_order;
	}

	public String getCost_protect() {
		return cost_protect;
	}

	public void setCost_protect(String cost_protect) {
		this.cost_protect = cost_protect;
	}

	public String getTotal_real_dis_total_money() {
		return total_real_dis_total_money;
	}

	public void setTotal_real_dis_total_money(String total_real_dis_total_money) {
		this.total_real_dis_total_money = total_real_dis_total_money;
	}

	private String total_real_dis_total_money;

	private String discount;
	private String over_real_point;
	private String trigger_tax;
	private String total_dis_point;
	private String total_point;
	private String total_dis_money;
	private String total_dis_consume_money;

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getPmt_order_info() {
		return pmt_order_info;
	}

	public void setPmt_order_info(String pmt_order_info) {
		this.pmt_order_info = pmt_order_info;
	}

	public String getPmt_amount() {
		return pmt_amount;
	}

	public void setPmt_amount(String pmt_amount) {
		this.pmt_amount = pmt_amount;
	}

	public String getCur_rate() {
		return cur_rate;
	}

	public void setCur_rate(String cur_rate) {
		this.cur_rate = cur_rate;
	}

	public String getDiscount_rate() {
		return discount_rate;
	}

	public void setDiscount_rate(String discount_rate) {
		this.discount_rate = discount_rate;
	}

	public String getCost_tax() {
		return cost_tax;
	}

	public void setCost_tax(String cost_tax) {
		this.cost_tax = cost_tax;
	}

	public String getCost_freight() {
		return cost_freight;
	}

	public void setCost_freight(String cost_freight) {
		this.cost_freight = cost_freight;
	}

	public String getCost_item() {
		return cost_item;
	}

	public void setCost_item(String cost_item) {
		this.cost_item = cost_item;
	}

	public String getFinal_amount() {
		return final_amount;
	}

	public void setFinal_amount(String final_amount) {
		this.final_amount = final_amount;
	}

	public String getTotalConsumeScore() {
		return totalConsumeScore;
	}

	public void setTotalConsumeScore(String totalConsumeScore) {
		this.totalConsumeScore = totalConsumeScore;
	}

	public String getTotal_dis_point() {
		return total_dis_point;
	}

	public void setTotal_dis_point(String total_dis_point) {
		this.total_dis_point = total_dis_point;
	}

	public String getTrigger_tax() {
		return trigger_tax;
	}

	public void setTrigger_tax(String trigger_tax) {
		this.trigger_tax = trigger_tax;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getTotalGainScore() {
		return totalGainScore;
	}

	public void setTotalGainScore(String totalGainScore) {
		this.totalGainScore = totalGainScore;
	}

	public String getOver_real_point() {
		return over_real_point;
	}

	public void setOver_real_point(String over_real_point) {
		this.over_real_point = over_real_point;
	}

	public String getTotal_dis_money() {
		return total_dis_money;
	}

	public void setTotal_dis_money(String total_dis_money) {
		this.total_dis_money = total_dis_money;
	}

	/**
	 * Two separate checks together turn null or "" into "0" and store it. For example, after
	 * setTotal_dis_consume_money(""), the first read returns "0" and the field now holds "0", so
	 * later reads pass through. A blank " " is not empty and is returned as is.
	 */
	public String getTotal_dis_consume_money() {
		// The null test must come first here, because calling equals on a null field would throw
		// NullPointerException.
		if(total_dis_consume_money!=null&&total_dis_consume_money.equals("")){
			total_dis_consume_money="0";
		}
		// This catches the null case that the first check skipped, so the method never returns
		// null.
		if(total_dis_consume_money==null){
			total_dis_consume_money="0";
		}
		return total_dis_consume_money;
	}

	public void setTotal_dis_consume_money(String total_dis_consume_money) {
		this.total_dis_consume_money = total_dis_consume_money;
	}

	public String getTotal_point() {
		return total_point;
	}

	public void setTotal_point(String total_point) {
		this.total_point = total_point;
	}

	public Map<String, String> getDesc() {
		return desc;
	}

	public void setDesc(Map<String, String> desc) {
		this.desc = desc;
	}

	public List<OrderLogsObj> getOrder_logs() {
		return order_logs;
	}

	public void setOrder_logs(List<OrderLogsObj> order_logs) {
		this.order_logs = order_logs;
	}

	/**
	 * This is the same normalisation in one condition. Because || short-circuits, equals runs only
	 * on a non-null value. If the field was never set, or was set to "", the getter stores and
	 * returns "0"; a value such as "12.50" is returned unchanged.
	 */
	public String getTotal_amount() {
		if(this.total_amount==null||this.total_amount.equals("")){
			this.total_amount="0";
		}
		return total_amount;
	}

	public void setTotal_amount(String total_amount) {
		this.total_amount = total_amount;
	}

	public String getDelivery_time() {
		return delivery_time;
	}

	public void setDelivery_time(String delivery_time) {
		this.delivery_time = delivery_time;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * ConsigneeObj
	 * 
	 * @return the consignee
	 */
	public ConsigneeObj getConsignee() {
		return consignee;
	}

	/**
	 * ConsigneeObj
	 * 
	 * @param consignee
	 *            the consignee to set
	 */
	public void setConsignee(ConsigneeObj consignee) {
		this.consignee = consignee;
	}

	public InvoiceObj getInvoice() {
		return invoice;
	}

	public void setInvoice(InvoiceObj invoice) {
		this.invoice = invoice;
	}

	public PayinfoObj getPayinfo() {
		return payinfo;
	}

	public void setPayinfo(PayinfoObj payinfo) {
		this.payinfo = payinfo;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getPay_status() {
		return pay_status;
	}

	public void setPay_status(String pay_status) {
		this.pay_status = pay_status;
	}

	public ShippingObj getShipping() {
		return shipping;
	}

	public void setShipping(ShippingObj shipping) {
		this.shipping = shipping;
	}

	public String getShip_status() {
		return ship_status;
	}

	public void setShip_status(String ship_status) {
		this.ship_status = ship_status;
	}

	public String getItemnum() {
		return itemnum;
	}

	public void setItemnum(String itemnum) {
		this.itemnum = itemnum;
	}

	public List<GoodsInfos> getGoods_info() {
		return goods_info;
	}

	public void setGoods_info(List<GoodsInfos> goods_info) {
		this.goods_info = goods_info;
	}

	/**
	 * Returns the fixed stream version 1 without needing an instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
