/*
 * Robolectric tests of the search screen opened from the class tab: suggestions while typing,
 * keyboard searches, and the history of searched words kept in a FinalDb database. history reads
 * the words shown as tags on screen, and stored reads the rows in the search_history_lable_data
 * database, so a test can check both the view and what persists. Reopening the screen checks that
 * history is loaded back from storage and shown newest first.
 */
package com.cynonia.mobileapp.util.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.Screens;
import com.cynonia.mobileapp.ShopServerRule;
import com.cynonia.mobileapp.product.ProductListActivity;
import com.cynonia.mobileapp.tab.MainFragmentTabActivity;
import com.cynonia.mobileapp.util.dataobject.SearchHistoryLable;

import net.tsz.afinal.FinalDb;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SaSaSearchMainActivityTest {

	@Rule
	public ShopServerRule server = new ShopServerRule();
	@Rule
	public Screens screens = new Screens();

	/** The search screen as the class tab's search button opens it. */
	private SaSaSearchMainActivity openFromClassTab() throws Exception {
		MainFragmentTabActivity tabs = screens.start(MainFragmentTabActivity.class);
		tabs.findViewById(R.id.tab_class_txt).performClick();
		// Gives the tab switch time to complete, so the cart_btn that is then tapped is the one
		// that opens search.
		ShopServerRule.pumpFor(50);
		return screens.tap(tabs, R.id.cart_btn, SaSaSearchMainActivity.class);
	}

	private static List<String> history(SaSaSearchMainActivity screen) {
		ViewGroup tags = (ViewGroup) screen.findViewById(R.id.hislable_layout);
		List<String> words = new ArrayList<String>();
		// Each child of hislable_layout is a TextView holding one word, read in display order.
		for (int i = 0; i < tags.getChildCount(); i++) {
			words.add(((TextView) tags.getChildAt(i)).getText().toString());
		}
		return words;
	}

	private static List<SearchHistoryLable> stored() {
		return FinalDb.create(RuntimeEnvironment.getApplication(), "search_history_lable_data")
				.findAll(SearchHistoryLable.class);
	}

	@Test
	public void typingShowsSuggestionsAndChoosingOneSearchesAndRecordsIt() throws Exception {
		SaSaSearchMainActivity screen = openFromClassTab();
		((EditText) screen.findViewById(R.id.search_txt)).setText("精华");
		ListView suggestions = (ListView) screen.findViewById(R.id.search_list);
		// Suggestions come from the server while the text is typed, so the test waits for the
		// first row.
		ShopServerRule.pumpUntil(() -> suggestions.getChildCount() > 0);
		assertEquals(View.VISIBLE, suggestions.getVisibility());
		// the category first: it finds the most products
		View first = suggestions.getChildAt(0);
		assertEquals("精华", ((TextView) first.findViewById(R.id.lable_txt)).getText().toString());
		// lable_size shows how many products the suggestion finds, here 2.
		assertEquals("有2个商品", ((TextView) first.findViewById(R.id.lable_size)).getText().toString());

		suggestions.performItemClick(first, 0, 0);
		Intent open = Screens.next(screen, ProductListActivity.class);
		assertEquals("精华", open.getStringExtra("key"));
		// A chosen suggestion searches with tag keytitle, while a keyboard search further down
		// uses like.
		assertEquals("keytitle", open.getStringExtra("tag"));
		assertEquals("search", open.getStringExtra("loadtype"));
		// Choosing a suggestion also records it in the history shown on screen.
		assertEquals(List.of("精华"), history(screen));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.history_layout).getVisibility());

		// Starting the list with the same Intent checks that the search finds both products.
		ProductListActivity list = screens.start(ProductListActivity.class, open);
		ShopServerRule.pumpUntil(() -> list.plist.size() == 2);
	}

	@Test
	public void keyboardSearchKeepsHistoryNewestFirstUntilCleared() throws Exception {
		SaSaSearchMainActivity screen = openFromClassTab();
		EditText box = (EditText) screen.findViewById(R.id.search_txt);
		// an empty box searches for the hint's word
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(screen.getString(R.string.search_default_key),
				shadowOf(screen).getNextStartedActivity().getStringExtra("key"));
		box.setText("口红");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals("口红", open.getStringExtra("key"));
		assertEquals("like", open.getStringExtra("tag"));
		ShopServerRule.pumpFor(20);
		// the same word again is not stored twice
		box.setText("面霜");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(2, stored().size());

		SaSaSearchMainActivity again = openFromClassTab();
		// A freshly opened screen lists the stored words newest first.
		assertEquals(List.of("面霜", "口红"), history(again));

		// The delete icon reveals the clear button, which empties both the shown history and the
		// database.
		again.findViewById(R.id.delete_icon).performClick();
		again.findViewById(R.id.clare_history_btn).performClick();
		assertEquals("已经清除了搜索历史~", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, again.findViewById(R.id.history_layout).getVisibility());
		assertTrue(stored().isEmpty());
	}
}
