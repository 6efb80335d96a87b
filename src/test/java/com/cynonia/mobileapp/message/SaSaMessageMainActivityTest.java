/*
 * Robolectric tests of the station-message screen opened from the Me tab's notice icon. They cover
 * its rows and their new marks, and a tapped row opening its detail and being marked read on the
 * server. They also cover the list fragment shown on its own, and the loading footer of a full
 * page.
 */
package com.cynonia.mobileapp.message;

import static com.cynonia.mobileapp.Screens.list;
import static com.cynonia.mobileapp.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.Screens;
import com.cynonia.mobileapp.ShopServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SaSaMessageMainActivityTest {

	@Rule
	public ShopServerRule server = new ShopServerRule();
	@Rule
	public Screens screens = new Screens();

	@Test
	public void stationMessagesShowAndOneOpenedIsMarkedRead() throws Exception {
		server.logIn();
		Activity me = screens.meTab();
		SaSaMessageMainActivity screen = screens.open(me, me.findViewById(R.id.notice_img));
		ListView list = list(screen);

		row(list, "发货通知");
		View line = row(list, "新年特惠");
		assertEquals(View.VISIBLE, line.findViewById(R.id.new_img).getVisibility());
		// Positions count the list's header views, so the row's position is looked up rather than
		// taken as an index.
		list.performItemClick(line, list.getPositionForView(line), 0);
		SaSaMessageDetailActivity detail = screens.started(screen);
		assertEquals("新年特惠", ((TextView) detail.findViewById(R.id.title_txt)).getText().toString());
		assertEquals("全场满200减20", ((TextView) detail.findViewById(R.id.content_txt)).getText().toString());

		// The tapped notice is expected to have notice_id "1"; its read row reaches the store
		// asynchronously.
		ShopServerRule.pumpUntil(() -> server.server().store.find("notice_reads", "notice_id", "1") != null);
		assertEquals("read", server.server().store.find("notice_reads", "notice_id", "1").get("status").getAsString());
		// Back on the list, the row's new mark goes away.
		ShopServerRule.pumpUntil(() -> row(list, "新年特惠").findViewById(R.id.new_img).getVisibility() == View.GONE);
	}

	@Test
	public void theMessageListShowsTheMessages() throws Exception {
		server.logIn();
		Activity me = screens.meTab();
		SaSaMessageMainActivity screen = screens.open(me, me.findViewById(R.id.notice_img));
		SaSaMessageListFragment messages = SaSaMessageListFragment.newInstance();
		// The commit runs later, so the looper is pumped until the fragment has a view.
		screen.getSupportFragmentManager().beginTransaction().replace(R.id.content_layout, messages).commit();
		ShopServerRule.pumpUntil(() -> messages.getView() != null);
		row(list(messages.getView()), "新年特惠");
	}

	@Test
	public void tappingTheLoadingFooterOfAFullPageOpensNothing() throws Exception {
		// Seventeen more notices, ids 4 to 20, fill the first page; each time is 60 seconds after
		// the previous id's, so 通知20, at the base plus 1200, has the largest time.
		for (int i = 4; i <= 20; i++) {
			server.server().store.add("notices", "notice_id", String.valueOf(i), "title", "通知" + i,
					"comment", "内容" + i, "time", String.valueOf(1767398400 + i * 60));
		}
		server.logIn();
		Activity me = screens.meTab();
		SaSaMessageMainActivity screen = screens.open(me, me.findViewById(R.id.notice_img));
		ListView list = list(screen);
		row(list, "通知20");

		// The last adapter position is the footer; row() takes that position less the header
		// views, and setSelection scrolls the footer into view before it is looked up.
		int footer = list.getAdapter().getCount() - 1;
		list.setSelection(footer);
		ShopServerRule.pumpUntil(() -> row(list, footer - list.getHeaderViewsCount()) != null
				&& row(list, footer - list.getHeaderViewsCount()).getVisibility() == View.VISIBLE);
		View footerRow = row(list, footer - list.getHeaderViewsCount());
		assertEquals(View.VISIBLE, footerRow.findViewById(R.id.foot_txt).getVisibility());
		list.performItemClick(footerRow, footer, 0);
		// Tapping the footer starts no activity.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}
}
