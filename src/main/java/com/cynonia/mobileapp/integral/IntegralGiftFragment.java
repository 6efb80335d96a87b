package com.cynonia.mobileapp.integral;

import android.os.Bundle;

/**
 * The points centre's gift voucher page: the vouchers points buy ("present"), exchanged like the
 * gifts, into the cart as points lines.
 */
public class IntegralGiftFragment extends IntegralGoodsFragment {

	public static IntegralGiftFragment newInstance(String tag) {
		IntegralGiftFragment fragment = new IntegralGiftFragment();
		Bundle bundle = new Bundle();
		bundle.putString("tag", tag);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected String giftType() {
		return "present";
	}
}
