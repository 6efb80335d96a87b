/*
 * Tests another user's home screen and the follow list. Finding a user by name search and
 * following then unfollowing from their home, and unfollowing from the list of people the member
 * follows, are both checked. The tests act through the screens and then read the store's follows
 * table, where each row links a from id to a to id.
 */
package com.cynonia.mobileapp.user;

import static com.cynonia.mobileapp.Screens.list;
import static com.cynonia.mobileapp.Screens.row;
import static com.cynonia.mobileapp.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.Screens;
import com.cynonia.mobileapp.ShopServerRule;
import com.cynonia.mobileapp.message.UserSearchActivity;
import com.cynonia.mobileapp.message.UserSearchResultActivity;
import com.cynonia.mobileapp.tab.MainFragmentTabActivity;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class UserInfoMainActivityTest {

	@Rule
	public ShopServerRule server = new ShopServerRule();
	@Rule
	public Screens screens = new Screens();

	/**
	 * Returns the follows row pointing at the given id, or null when none does; the unfollow
	 * checks rely on that null.
	 */
	private JsonObject follow(String to) {
		return server.server().store.find("follows", "to", to);
	}

	@Test
	public void aUserFoundByNameShowsTheirHomeAndIsFollowedThenUnfollowed() throws Exception {
		server.logIn();
		MainFragmentTabActivity tabs = screens.meTab();
		UserSearchActivity search = screens.open(tabs, tabs.findViewById(R.id.user_search_layout));
		((EditText) search.findViewById(R.id.edit_search_user)).setText("达人");
		UserSearchResultActivity found = screens.open(search, search.findViewById(R.id.send_txt));
		ListView list = list(found);
		View line = row(list, "美妆达人");
		// The row is clicked as a list item, the way the result list opens a home.
		list.performItemClick(line, list.getPositionForView(line), 0);
		UserInfoMainActivity home = screens.started(found);

		// The home screen's fields are read directly, and user_name is checked for null before its
		// text is read.
		ShopServerRule.pumpUntil(() -> home.user_name != null && "美妆达人".equals(home.user_name.getText().toString()));
		// The user's home must list two entries in plist, show no fans, and offer the follow
		// button since the member does not follow them yet.
		ShopServerRule.pumpUntil(() -> home.plist.size() == 2);
		assertEquals("0", home.fans_number.getText().toString());
		assertEquals(View.VISIBLE, home.wfollow_img.getVisibility());

		home.wfollow_img.performClick();
		ShopServerRule.pumpUntil(() -> home.yfollow_img.getVisibility() == View.VISIBLE);
		// Following must store a row from u1 to u88, and unfollowing must delete it.
		assertEquals("u1", follow("u88").get("from").getAsString());

		home.yfollow_img.performClick();
		ShopServerRule.pumpUntil(() -> home.wfollow_img.getVisibility() == View.VISIBLE);
		assertNull(follow("u88"));
	}

	@Test
	public void myFollowsListUsersAndStoresAndUnfollowsOne() throws Exception {
		server.logIn();
		Store store = server.server().store;
		// Seeds one followed user and one followed store, the store row typed store, both from
		// member u1.
		store.add("follows", "from", "u1", "to", "u88");
		store.add("follows", "from", "u1", "to", "2", "type", "store");
		UserSearchActivity search = screens.start(UserSearchActivity.class);
		MyFollowUserActivity follows = screens.open(search, withText(search, "我关注的人"));
		ListView list = list(follows);

		row(list, "花漾旗舰店");
		row(list, "美妆达人").findViewById(R.id.yfoolow_txt).performClick();
		// Unfollowing the user must remove only that row; the store follow must remain.
		ShopServerRule.pumpUntil(() -> follow("u88") == null);
		assertNotNull(follow("2"));
	}
}
