/*
 * Holds a shopping cart's total figures in a mutable, Java-serializable bean with no logic beyond
 * plain getters and setters. Every amount except pmt_order is kept as a String, so the callers do
 * any parsing and arithmetic.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class ShoppingCartInfoTotalData implements Serializable {
    /**
     * Fixed at 1L. Changing it makes previously serialized instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private String            total_amount;
    private String            cost_payment;

    private String            cost_tax;
    private String            cost_freight;
    /**
     * This is the only primitive field. It reads 0.0f until set, while the String fields read
     * null.
     */
    private float            pmt_order;
    private String              cost_item;
    private String                cost_protect;
    private String totalGainScore;
    
	public String getTotalGainScore() {
		return totalGainScore;
	}

	public void setTotalGainScore(String totalGainScore) {
		this.totalGainScore = totalGainScore;
	}

	public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public String getCost_payment() {
        return cost_payment;
    }

    public void setCost_payment(String cost_payment) {
        this.cost_payment = cost_payment;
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

    /**
     * Returns 0.0f for an instance whose setter was never called, so a real 0 cannot be told apart
     * from unset.
     */
    public float getPmt_order() {
        return pmt_order;
    }

    public void setPmt_order(float pmt_order) {
        this.pmt_order = pmt_order;
    }

    public String getCost_item() {
        return cost_item;
    }

    public void setCost_item(String cost_item) {
        this.cost_item = cost_item;
    }

    public String getCost_protect() {
        return cost_protect;
    }

    public void setCost_protect(String cost_protect) {
        this.cost_protect = cost_protect;
    }


    
    
}
