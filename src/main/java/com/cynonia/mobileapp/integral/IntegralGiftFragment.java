package com.cynonia.mobileapp.integral;

/**
 * The points centre's gift voucher page: the vouchers points buy ("present"), exchanged like the
 * gifts, into the cart as points lines.
 */
public class IntegralGiftFragment extends IntegralGoodsFragment {

	public static IntegralGiftFragment newInstance(String tag) {
		return withTag(new IntegralGiftFragment(), tag);
	}

	@Override
	protected String giftType() {
		return "present";
	}
}
