package com.cynonia.mobileapp.util.search;

import android.view.View;
import android.widget.TextView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.dataobject.ProductSearch;
import com.cynonia.mobileapp.util.dataobject.TagsBrand;

/**
 * The brand filter of the product list's filter screen: the brands of the listed products, each
 * under its first letter, the ones already chosen ticked; "全部" clears the others. Confirming
 * posts the chosen brands (key = store id, label = name) as a ProductSearchEvent with the
 * filter's tag and closes.
 */
public class ProductBrandSearchActivity extends SearchChoiceActivity<TagsBrand> {

	public ProductBrandSearchActivity() {
		super(R.layout.product_brand_search_view, R.id.brand_list_view);
	}

	@Override
	protected String key(TagsBrand brand) {
		return brand.getStoreid();
	}

	@Override
	protected boolean isSelect(TagsBrand brand) {
		return brand.isSelect();
	}

	@Override
	protected void setSelect(TagsBrand brand, boolean select) {
		brand.setSelect(select);
	}

	@Override
	protected String lable(TagsBrand brand) {
		return brand.getStorename();
	}

	@Override
	protected ProductSearch chosen(TagsBrand brand) {
		ProductSearch ps = new ProductSearch();
		ps.setKey(brand.getStoreid());
		ps.setLable(brand.getStorename());
		ps.setSelect(true);
		return ps;
	}

	/** A letter heading over the first brand of each letter. */
	@Override
	protected void bind(View row, int position) {
		TextView letter = (TextView) row.findViewById(R.id.item_letter_txt);
		TagsBrand brand = plist.get(position);
		String word = isAll(brand) ? null : brand.getFirstword();
		String before = position == 0 || isAll(plist.get(position - 1)) ? null
				: plist.get(position - 1).getFirstword();
		if (word != null && !word.equals(before)) {
			letter.setText(word);
			letter.setVisibility(View.VISIBLE);
		} else {
			letter.setVisibility(View.GONE);
		}
	}
}
