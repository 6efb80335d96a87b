/*
 * Tests the browse record screen, started directly. It covers deleting one record with its row's
 * delete button, clearing all records through the header and its confirm dialog, and reaching the
 * end of a full first page. Records are seeded into browse_history for member 1 before the screen
 * starts.
 */
package com.cynonia.mobileapp.user;

import static com.cynonia.mobileapp.Screens.list;
import static com.cynonia.mobileapp.Screens.reachTheEnd;
import static com.cynonia.mobileapp.Screens.rowCount;
import static com.cynonia.mobileapp.Screens.row;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.Screens;
import com.cynonia.mobileapp.ShopServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class SaSaMyBrowseRecordActivityTest {

	@Rule
	public ShopServerRule server = new ShopServerRule();
	@Rule
	public Screens screens = new Screens();

	private void record(String goodsId) {
		server.server().store.add("browse_history", "member_id", "1", "goods_id", goodsId, "time", "1767225600");
	}

	@Test
	public void oneRecordIsDeletedThenAllAreCleared() throws Exception {
		server.logIn();
		record("101");
		record("102");
		record("103");
		SaSaMyBrowseRecordActivity screen = screens.start(SaSaMyBrowseRecordActivity.class);
		ListView list = list(screen);
		Store store = server.server().store;

		// Deletes the record for goods 102, one of three, which leaves two in the table.
		row(list, "雪颜美白精华").findViewById(R.id.del_btn).performClick();
		ShopServerRule.pumpUntil(() -> store.table("browse_history").size() == 2);
		assertEquals(null, store.find("browse_history", "goods_id", "102"));
		// the list loads again without it
		ShopServerRule.pumpUntil(() -> rowCount(list) == 2);

		// The header text acts as the clear-all button: it opens a confirm dialog, and the
		// dialog's confirm button sends the clear.
		screen.findViewById(R.id.head_string_txt).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_confirm_btn).performClick();
		ShopServerRule.pumpUntil(() -> store.table("browse_history").size() == 0);
		// With no records left, the list shows a single notice row in place of goods.
		row(list, "亲，暂时没有浏览记录。");
	}

	@Test
	public void reachingTheEndOfAFullPageAddsNoRepeats() throws Exception {
		server.logIn();
		// Twenty copies of the same goods fill exactly one page, and the count must still be 20
		// after reaching the end.
		for (int i = 0; i < 20; i++) {
			record("101");
		}
		ListView list = list(screens.start(SaSaMyBrowseRecordActivity.class));
		row(list, "花漾保湿面霜");
		assertEquals(20, rowCount(list));
		reachTheEnd(list);
		assertEquals(20, rowCount(list));
	}
}
