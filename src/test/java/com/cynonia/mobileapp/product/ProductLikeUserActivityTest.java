package com.cynonia.mobileapp.product;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.Screens;
import com.cynonia.mobileapp.ShopServerRule;
import com.cynonia.mobileapp.pullToRefreshList.PullToRefreshListView;
import com.cynonia.mobileapp.user.UserInfoMainActivity;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Who liked a post, reached from the post's "more" likers. */
@RunWith(RobolectricTestRunner.class)
public class ProductLikeUserActivityTest {

	@Rule
	public ShopServerRule server = new ShopServerRule();

	@Test
	public void likersOfAPostShowWithTheirFollowState() throws Exception {
		server.logIn();
		JsonObject follow = new JsonObject();
		follow.addProperty("from", "u1");
		follow.addProperty("to", "u88");
		server.server().store.table("follows").add(follow);

		ImageTextDetailedActivity post = ImageTextDetailedActivityTest.open("pub3", "周末护肤日常");
		post.findViewById(R.id.more_layout).performClick();
		Intent intent = shadowOf(post).getNextStartedActivity();
		ProductLikeUserActivity page = Robolectric.buildActivity(ProductLikeUserActivity.class, intent).setup().get();

		final ListView list = ((PullToRefreshListView) page.findViewById(R.id.list_view)).getRefreshableView();
		ShopServerRule.pumpUntil(() -> list.getAdapter().getCount() == 1 + 1 + 1);
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		View row = rows.getView(0, null, list);
		assertEquals("美妆达人", Screens.texts(row).get(0));
		assertEquals(View.VISIBLE, row.findViewById(R.id.yfoolow_txt).getVisibility());

		list.performItemClick(row, 1, 0);
		Intent user = shadowOf(page).getNextStartedActivity();
		assertEquals(UserInfoMainActivity.class.getName(), user.getComponent().getClassName());
		assertEquals("u88", user.getStringExtra("pfid"));
	}
}
