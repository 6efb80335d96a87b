package com.cynonia.mobileapp.shopingcart;

/**
 * The checkout under the name the product screens' "buy now" opens it by: the same screen as
 * SaSaSettlementActivity, checking out what the cart holds.
 */
public class SettlementActivity extends SaSaSettlementActivity {
}
