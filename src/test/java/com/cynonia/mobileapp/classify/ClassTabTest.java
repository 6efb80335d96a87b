/*
 * Tests the classification tab of the main tabbed screen against the shop server rule's data: the
 * two-level category tree and the brand page on the pager's second item. Both tests start from
 * openClassTab, then click list rows and check what changed in the lists or which screen the click
 * started, using Screens.follow or Screens.next. Rows are read as laid-out child views, so the
 * checks see only what is on screen.
 */
package com.cynonia.mobileapp.classify;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.Screens;
import com.cynonia.mobileapp.ShopServerRule;
import com.cynonia.mobileapp.product.ProductListActivity;
import com.cynonia.mobileapp.tab.MainFragmentTabActivity;
import com.cynonia.mobileapp.util.store.SaSaStoreInfoMainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClassTabTest {

	@Rule
	public ShopServerRule server = new ShopServerRule();
	@Rule
	public Screens screens = new Screens();

	/**
	 * Clicks the class tab label, then pumps until the top list exists and its adapter has at
	 * least one row; the null check covers the time before the tab's view is inflated.
	 */
	private Activity openClassTab() throws Exception {
		Activity tabs = screens.start(MainFragmentTabActivity.class);
		tabs.findViewById(R.id.tab_class_txt).performClick();
		ShopServerRule.pumpUntil(() -> {
			ListView list = (ListView) tabs.findViewById(R.id.list_view);
			return list != null && list.getAdapter().getCount() > 0;
		});
		return tabs;
	}

	/**
	 * Reads cat_name_txt from each child view in order, so the result holds the laid-out rows
	 * only, not every adapter item.
	 */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.cat_name_txt)).getText().toString());
		}
		return names;
	}

	@Test
	public void categoryTreeOpensTheListOfTheChosenCategory() throws Exception {
		Activity tabs = openClassTab();
		ListView top = (ListView) tabs.findViewById(R.id.list_view);
		ListView second = (ListView) tabs.findViewById(R.id.list_two_view);
		assertEquals(List.of("护肤", "彩妆"), names(top));
		assertEquals(List.of("面霜", "精华"), names(second));

		// Choosing the second top category (position 1) must replace the second list's children
		// with that category's own.
		top.performItemClick(top.getChildAt(1), 1, 1);
		// A fixed pump instead of a condition, because the second list has two rows both before
		// and after the change, so a row count cannot tell when the reload is done.
		ShopServerRule.pumpFor(300);
		assertEquals(List.of("口红", "粉底"), names(second));

		second.performItemClick(second.getChildAt(0), 0, 0);
		ProductListActivity list = screens.follow(tabs, ProductListActivity.class);
		// The product list fills after the screen opens, so the test waits for plist to be
		// non-empty before checking its single row and the search text.
		ShopServerRule.pumpUntil(() -> !list.plist.isEmpty());
		assertEquals(1, list.plist.size());
		assertEquals("103", list.plist.get(0).getGoods_id());
		assertEquals("口红", Screens.text(list, R.id.search_txt));
	}

	@Test
	public void brandPageListsTheStoresByLetterAndOpensOne() throws Exception {
		Activity tabs = openClassTab();
		((ViewPager) tabs.findViewById(R.id.pager)).setCurrentItem(1);
		// The brand list fills only after the pager moves to item 1; the wait is for exactly two
		// laid-out children, since the assertions below index rows 0 and 1.
		ShopServerRule.pumpUntil(() -> {
			ListView brands = (ListView) tabs.findViewById(R.id.brand_list_view);
			return brands != null && brands.getChildCount() == 2;
		});
		ListView brands = (ListView) tabs.findViewById(R.id.brand_list_view);
		assertEquals("花漾旗舰店 Huayang",
				((TextView) brands.getChildAt(0).findViewById(R.id.brand_name_txt)).getText().toString());
		assertEquals("H", ((TextView) brands.getChildAt(0).findViewById(R.id.letter_txt)).getText().toString());

		brands.performItemClick(brands.getChildAt(1), 1, 1);
		Intent open = Screens.next(tabs, SaSaStoreInfoMainActivity.class);
		// Tapping the second brand row must start the store screen with that brand's id in the
		// storeid extra.
		assertEquals("1", open.getStringExtra("storeid"));
	}
}
