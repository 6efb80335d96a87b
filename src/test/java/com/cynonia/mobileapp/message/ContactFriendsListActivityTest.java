package com.cynonia.mobileapp.message;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ListView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.RecordsScreens;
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
	public RecordsScreens screens = new RecordsScreens();

	/** The phone's contacts: a friend with an account and one without. */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] { "王小姐", "+86 139-0013-9088" });
			c.addRow(new Object[] { "老同学", "13700000000" });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void aContactWithAnAccountShowsAndIsFollowed() throws Exception {
		server.logIn();
		ProviderInfo info = new ProviderInfo();
		info.authority = ContactsContract.AUTHORITY;
		Robolectric.buildContentProvider(Contacts.class).create(info);
		UserSearchActivity search = screens.start(UserSearchActivity.class, null);
		ContactFriendsListActivity friends = screens.open(search,
				RecordsScreens.withText(search.getWindow().getDecorView(), "通讯录好友"));
		ListView list = (ListView) friends.findViewById(R.id.list_view);

		RecordsScreens.row(list, "来自手机通讯录: 王小姐").findViewById(R.id.follow_img).performClick();
		ShopServerRule.pumpUntil(() -> server.server().store.find("follows", "to", "u88") != null);
		assertEquals(1, list.getAdapter().getCount());
	}
}
