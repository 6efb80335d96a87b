package com.cynonia.mobileapp.product;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.Screens;
import com.cynonia.mobileapp.ShopServerRule;
import com.cynonia.mobileapp.tab.MainFragmentTabActivity;
import com.cynonia.mobileapp.util.gridlist.PullToRefreshGridListView;
import com.cynonia.mobileapp.util.gridlist.StaggeredGridView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A tag's page: the wall of posts carrying it and the users taking part, whom one can follow. */
@RunWith(RobolectricTestRunner.class)
public class TagRelationActivityTest {

	@Rule
	public ShopServerRule server = new ShopServerRule();
	@Rule
	public Screens screens = new Screens();

	@Test
	public void tagPageShowsItsPostsAndPeopleAndFollowPersists() throws Exception {
		server.logIn();
		// the home tab's card of tags: a tap opens the tag's page
		Activity tabs = screens.start(MainFragmentTabActivity.class);
		ShopServerRule.pumpUntil(() -> Screens.withText(tabs.getWindow().getDecorView(), "#护肤# 大家都在晒") != null);
		Screens.tappable(tabs, "#护肤# 大家都在晒").performClick();
		TagRelationActivity page = screens.follow(tabs, TagRelationActivity.class);
		assertEquals("护肤", Screens.text(page, R.id.head_title_txt));

		// the wall: the two posts tagged 护肤, newest first; a tap opens the post
		StaggeredGridView wall = ((PullToRefreshGridListView) page.findViewById(R.id.grid_view)).getRefreshableView();
		ShopServerRule.pumpUntil(() -> wall.getAdapter().getCount() == 2);
		wall.performItemClick(null, 0, 0);
		Intent post = Screens.next(page, ImageTextDetailedActivity.class);
		assertEquals("pub3", post.getStringExtra("pubid"));

		// the people: the posts' writers; following one keeps the follow and shows it
		page.findViewById(R.id.layout2).performClick();
		final ListView people = Screens.list(page);
		ShopServerRule.pumpUntil(() -> people.getAdapter().getCount() == 2 + 2);
		View row = people.getAdapter().getView(2, null, people);
		assertEquals("美妆达人", Screens.texts(row).get(0));
		assertEquals(View.VISIBLE, row.findViewById(R.id.follow_img).getVisibility());
		row.findViewById(R.id.follow_img).performClick();
		ShopServerRule.pumpUntil(() -> server.server().store.find("follows", "to", "u88") != null);
		ShopServerRule.pumpUntil(() -> people.getAdapter().getCount() == 2 + 2
				&& people.getAdapter().getView(2, null, people).findViewById(R.id.follow_img).getVisibility() == View.GONE);
	}

	@Test
	public void tagNobodyUsedShowsTheEmptyWall() throws Exception {
		// the Intent a post's description tag sends (ImageTextDetailedActivity.onTagSliderViewClicked)
		TagRelationActivity page = screens.start(TagRelationActivity.class,
				new Intent().putExtra("tagname", "无人用过").putExtra("pkid", "").putExtra("type", "msg"));
		ShopServerRule.pumpUntil(() -> page.findViewById(R.id.emp_layout).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, page.findViewById(R.id.list_layout).getVisibility());
	}
}
