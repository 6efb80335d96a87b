/*
 * Checks the list of users who liked a post, reached from the post's likers strip. The test logs
 * in and stores a follow from u1 to u88. It opens post pub3, taps its "more" layout, and waits for
 * the likers list to fill. It then checks the first liker's name and follow mark, and that tapping
 * the row opens that user's page for u88.
 */
package com.cynonia.mobileapp.product;

import static com.cynonia.mobileapp.Screens.list;
import static com.cynonia.mobileapp.Screens.next;
import static com.cynonia.mobileapp.Screens.texts;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.Screens;
import com.cynonia.mobileapp.ShopServerRule;
import com.cynonia.mobileapp.user.UserInfoMainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Who liked a post, reached from the post's "more" likers. */
@RunWith(RobolectricTestRunner.class)
public class ProductLikeUserActivityTest {

	@Rule
	public ShopServerRule server = new ShopServerRule();
	@Rule
	public Screens screens = new Screens();

	@Test
	public void likersOfAPostShowWithTheirFollowState() throws Exception {
		server.logIn();
		// This stored follow is what the first row's follow mark later reflects, so it must exist
		// before the page loads.
		server.server().store.add("follows", "from", "u1", "to", "u88");

		ImageTextDetailedActivity post = ImageTextDetailedActivityTest.open(screens, "pub3", "周末护肤日常");
		ProductLikeUserActivity page = screens.tap(post, R.id.more_layout, ProductLikeUserActivity.class);

		final ListView list = list(page);
		// The count is read from the wrapping HeaderViewListAdapter, which counts any header and
		// footer views as well as the liker rows; the rows themselves are read from the wrapped
		// adapter below.
		ShopServerRule.pumpUntil(() -> list.getAdapter().getCount() == 1 + 1 + 1);
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		View row = rows.getView(0, null, list);
		assertEquals("美妆达人", texts(row).get(0));
		assertEquals(View.VISIBLE, row.findViewById(R.id.yfoolow_txt).getVisibility());

		// Position 1 is a list position under the wrapping adapter, while the row view came from
		// wrapped index 0.
		list.performItemClick(row, 1, 0);
		Intent user = next(page, UserInfoMainActivity.class);
		assertEquals("u88", user.getStringExtra("pfid"));
	}
}
