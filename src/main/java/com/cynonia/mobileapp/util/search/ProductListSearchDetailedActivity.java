package com.cynonia.mobileapp.util.search;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.dataobject.ProductSearch;

/**
 * One filter of the product list's filter screen (class, price, effect, offers, tags or one of
 * the products' own attributes): its choices, the ones already chosen ticked. "全部" clears the
 * others; price takes one choice, the rest several. Confirming posts the choice as a
 * ProductSearchEvent with the filter's tag (and index, for an attribute) and closes.
 */
public class ProductListSearchDetailedActivity extends SearchChoiceActivity<ProductSearch> {

	public ProductListSearchDetailedActivity() {
		super(R.layout.product_list_search_detailed_view, R.id.detailed_list_view);
	}

	@Override
	protected String key(ProductSearch item) {
		return item.getKey();
	}

	@Override
	protected boolean isSelect(ProductSearch item) {
		return item.getSelect();
	}

	@Override
	protected void setSelect(ProductSearch item, boolean select) {
		item.setSelect(select);
	}

	@Override
	protected String lable(ProductSearch item) {
		return item.getLable();
	}

	@Override
	protected ProductSearch chosen(ProductSearch item) {
		return item;
	}

	@Override
	protected boolean single() {
		return "price".equals(tag);
	}

	@Override
	protected ProductSearch all() {
		ProductSearch all = super.all();
		all.setMinPrice("");
		all.setMaxPrice("");
		return all;
	}
}
