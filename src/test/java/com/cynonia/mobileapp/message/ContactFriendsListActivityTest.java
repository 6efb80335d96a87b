/*
 * A Robolectric test of the contacts-friends screen, opened from the user search screen. It checks
 * that the screen lists the phone contact that has an account, and lets the user follow and then
 * unfollow that account. Each step is checked in the test server's follows table.
 */
package com.cynonia.mobileapp.message;

import static com.cynonia.mobileapp.Screens.row;
import static com.cynonia.mobileapp.Screens.withText;
import static org.junit.Assert.assertEquals;

import android.content.pm.ProviderInfo;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.RowsProvider;
import com.cynonia.mobileapp.Screens;
import com.cynonia.mobileapp.ShopServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactFriendsListActivityTest {

	@Rule
	public ShopServerRule server = new ShopServerRule();
	@Rule
	public Screens screens = new Screens();

	/** The phone's contacts: a friend with an account and one without. */
	public static class Contacts extends RowsProvider {
		public Contacts() {
			// The first number carries a +86 prefix, spaces and dashes, yet its row is the one
			// expected to show and follow u88, and the list ends with one row.
			super(new Object[] { "王小姐", "+86 139-0013-9088" }, new Object[] { "老同学", "13700000000" });
		}
	}

	@Test
	public void aContactWithAnAccountShowsAndIsFollowed() throws Exception {
		server.logIn();
		ProviderInfo info = new ProviderInfo();
		// Registered under the contacts authority before the search screen starts, so the app's
		// contact queries read these rows.
		info.authority = ContactsContract.AUTHORITY;
		Robolectric.buildContentProvider(Contacts.class).create(info);
		UserSearchActivity search = screens.start(UserSearchActivity.class);
		ContactFriendsListActivity friends = screens.open(search,
				withText(search.getWindow().getDecorView(), "通讯录好友"));
		ListView list = (ListView) friends.findViewById(R.id.list_view);

		row(list, "来自手机通讯录: 王小姐").findViewById(R.id.follow_img).performClick();
		ShopServerRule.pumpUntil(() -> server.server().store.find("follows", "to", "u88") != null);
		assertEquals(1, list.getAdapter().getCount());

		// the row now shows 已关注, and a tap on it unfollows
		ShopServerRule.pumpUntil(() -> row(list, 0).findViewById(R.id.yfoolow_txt).getVisibility() == View.VISIBLE);
		// The row shows its followed text some time after the tap, so the looper is pumped until
		// it does before the text is read.
		TextView followed = (TextView) row(list, 0).findViewById(R.id.yfoolow_txt);
		assertEquals("已关注", followed.getText().toString());
		followed.performClick();
		ShopServerRule.pumpUntil(() -> server.server().store.find("follows", "to", "u88") == null);
	}
}
