package com.cynonia.mobileapp.shopingcart;

import android.os.Bundle;

/**
 * The cart screen under the name the older product screen and the delete dialog (Exit, tag
 * "deleteP") know it by: the same screen as SaSaShopingCartActivity. While it is open, instance
 * is it, so the dialog can delete the line it confirmed.
 */
public class ShoppingCartActivity extends SaSaShopingCartActivity {

	public static ShoppingCartActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	@Override
	public void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/** Deletes the cart line at index. */
	public void deleteItem(int index) {
		cartFragment.deleteItem(index);
	}
}
