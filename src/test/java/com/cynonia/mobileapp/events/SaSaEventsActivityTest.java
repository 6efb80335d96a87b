/*
 * Tests the events page reached through the home banner: the banner's timed advance, the event
 * cards built from the server's homecards table, where each card's tap leads, and the empty
 * message when no card belongs to the page. openFromTheBanner is the shared path for both tests.
 * The second test edits the homecards table before calling it, so the page loads with no events.
 */
package com.cynonia.mobileapp.events;

import static com.cynonia.mobileapp.ShopServerRule.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.Screens;
import com.cynonia.mobileapp.ShopServerRule;
import com.cynonia.mobileapp.product.ProductListActivity;
import com.cynonia.mobileapp.tab.MainFragmentTabActivity;
import com.cynonia.mobileapp.tab.framentTab.TabViews;
import com.cynonia.mobileapp.util.Indicators.PagerIndicator;
import com.cynonia.mobileapp.util.store.SaSaStoreInfoMainActivity;
import com.cynonia.mobileapp.util.textslider.SliderLayout;
import com.google.gson.JsonArray;

import java.time.Duration;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The events page (SaSaEventsActivity), opened from the home page's banner. */
@RunWith(RobolectricTestRunner.class)
public class SaSaEventsActivityTest {

	@Rule
	public ShopServerRule server = new ShopServerRule();
	@Rule
	public Screens screens = new Screens();

	/** The home page's banner turns to its brand-events slide; a tap on it opens the events page. */
	private SaSaEventsActivity openFromTheBanner() throws Exception {
		MainFragmentTabActivity tabs = TabViews.openHome(screens);
		SliderLayout banner = TabViews.one(tabs.getWindow().getDecorView(), R.id.slider);
		assertEquals(0, banner.getCurrentPosition());
		// a slide shows ten seconds
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
		// At ten seconds a slide, 25 seconds of idle main looper move the banner from slide 0,
		// past 10 and 20 seconds, to slide 2.
		assertEquals(2, banner.getCurrentPosition());
		PagerIndicator dots = TabViews.one(tabs.getWindow().getDecorView(), R.id.custom_indicator2);
		// The indicator dot for slide 2 must follow the banner, and dot 0 must no longer be
		// selected.
		assertTrue(dots.getChildAt(2).isSelected());
		assertFalse(dots.getChildAt(0).isSelected());
		// Tapping the view of slide 2 is what opens the events page followed below.
		banner.getSliderAt(2).getView().performClick();
		return screens.follow(tabs, SaSaEventsActivity.class);
	}

	@Test
	public void bannerOpensTheEventsWhichOpenWhatTheyPointAt() throws Exception {
		SaSaEventsActivity page = openFromTheBanner();
		LinearLayout list = page.findViewById(R.id.events_layout);
		// Cards are added after the page loads; the wait ends at the first card, and the extra
		// pump lets the rest arrive before they are counted.
		pumpUntil(() -> list.getChildCount() > 0);
		ShopServerRule.pumpFor(100);

		assertEquals(3, list.getChildCount());
		List<String> shown = TabViews.allTexts(list);
		// Each text is checked by containment in all the texts under the list, so neither their
		// order nor which card holds them is checked.
		for (String text : new String[] { "面霜满200减20", "花漾品牌日", "参与品牌", "美妆自营", "花漾旗舰店" }) {
			assertTrue(text + " in " + shown, shown.contains(text));
		}
		// The empty text must stay hidden while there are events.
		assertEquals(View.GONE, page.findViewById(R.id.empty_txt).getVisibility());

		// the sale event lists its goods, the brand day and the brands open their stores
		list.getChildAt(0).performClick();
		Intent next = Screens.next(page, ProductListActivity.class);
		assertEquals("面霜", next.getStringExtra("key"));
		assertEquals("search", next.getStringExtra("loadtype"));

		list.getChildAt(1).performClick();
		next = Screens.next(page, SaSaStoreInfoMainActivity.class);
		assertEquals("2", next.getStringExtra("storeid"));

		// The third card holds a grid of brands; tapping its first cell opens store "1", unlike
		// the second card, which opens store "2".
		AdapterView<?> brands = list.getChildAt(2).findViewById(R.id.two_gridview);
		brands.performItemClick(brands.getChildAt(0), 0, 0);
		next = Screens.next(page, SaSaStoreInfoMainActivity.class);
		assertEquals("1", next.getStringExtra("storeid"));
	}

	@Test
	public void noEventsShowsTheEmptyWords() throws Exception {
		JsonArray cards = server.server().store.table("homecards");
		// Walks from the end so that removing entry i never shifts an entry not yet visited;
		// walking forward would skip the entry after each removal. Only cards whose vispage is
		// "activity" are dropped.
		for (int i = cards.size() - 1; i >= 0; i--) {
			if ("activity".equals(cards.get(i).getAsJsonObject().get("vispage").getAsString())) {
				cards.remove(i);
			}
		}
		SaSaEventsActivity page = openFromTheBanner();
		// With no cards, the wait is for the empty text to show; the list must then hold no card
		// views.
		pumpUntil(() -> page.findViewById(R.id.empty_txt).getVisibility() == View.VISIBLE);
		assertEquals(0, ((LinearLayout) page.findViewById(R.id.events_layout)).getChildCount());
	}
}
