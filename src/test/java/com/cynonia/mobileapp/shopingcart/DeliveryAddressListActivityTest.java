/*
 * Tests the delivery address list and the address screen. Addresses are added through the area
 * wheel or by location, an address is edited and made the default, and one is deleted by swiping
 * its row. The list is opened either from checkout, where the saved address must then appear on
 * the checkout, or as settings open it. Each change is checked in both the screens and the
 * server's addresses table. A form with a missing field must be refused without reaching the
 * server.
 */
package com.cynonia.mobileapp.shopingcart;

import static com.cynonia.mobileapp.Screens.text;
import static com.cynonia.mobileapp.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.Screens;
import com.cynonia.mobileapp.ShopServerRule;
import com.cynonia.mobileapp.util.dialog.LocalAreaWheelDialog;
import com.cynonia.mobileapp.util.dataobject.AddressObj;
import com.cynonia.mobileapp.util.exitactivity.Exit;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.Store;

/** Delivery addresses: the list with its swipe menu and the address screen with the area wheel. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryAddressListActivityTest {

	@Rule
	public ShopServerRule server = new ShopServerRule();
	@Rule
	public Screens screens = new Screens();

	/** The address list as the settings screen opens it. */
	private Activity settingsList() throws Exception {
		// Settings pass an empty address list and the tag "setting".
		Intent intent = new Intent();
		intent.putExtra("addrlist", new ArrayList<AddressObj>());
		intent.putExtra("tag", "setting");
		return screens.start(DeliveryAddressListActivity.class, intent);
	}

	@Test
	public void anAddressAddedWithTheAreaWheelBecomesTheCheckoutsAddress() throws Exception {
		server.logIn();
		Store store = server.server().store;
		CartTestData.putInCart(store, "102", "1021", 1);
		// The objident names the cart line that putInCart made for goods 102, product 1021.
		Activity checkout = screens.start(SaSaBBCSettlementActivity.class, new Intent().putExtra("objident", "goods_102_1021"));
		// 林小美 is the seed account's default address, shown once the checkout loads.
		ShopServerRule.pumpUntil(() -> text(checkout, R.id.address_name_txt).equals("林小美"));

		checkout.findViewById(R.id.address_edit_layout).performClick();
		Activity list = screens.follow(checkout, DeliveryAddressListActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.list_view);
		// Only the seed address exists at this point.
		ShopServerRule.pumpUntil(() -> rows.getChildCount() == 1);
		list.findViewById(R.id.add_address_layout).performClick();
		Activity edit = screens.follow(list, DeliveryAddressActivity.class);
		type(edit, R.id.user_name, "王小明");
		type(edit, R.id.phone_txt, "13912345678");
		edit.findViewById(R.id.criy_txt).performClick();
		Activity wheel = screens.follow(edit, LocalAreaWheelDialog.class);
		// Confirming without turning the wheel accepts its starting area, 上海 上海市 黄浦区.
		wheel.findViewById(R.id.complete_txt).performClick();
		ShopServerRule.pumpUntil(() -> text(edit, R.id.criy_txt).equals("上海 上海市 黄浦区"));
		type(edit, R.id.address_txt, "南京东路100号");
		type(edit, R.id.zipcode_txt, "200001");
		edit.findViewById(R.id.save_btn).performClick();

		ShopServerRule.pumpUntil(() -> text(checkout, R.id.address_name_txt).equals("王小明"));
		// The checkout shows the area joined without spaces.
		assertEquals("上海上海市黄浦区", text(checkout, R.id.address_cait_txt));
		assertTrue(list.isFinishing());
		// Index 1 is the new address, stored after the seed one.
		JsonObject added = store.table("addresses").get(1).getAsJsonObject();
		// 黄浦区 is saved as region 310101.
		assertEquals("310101", added.get("region_id").getAsString());
		assertEquals("南京东路100号", added.get("addr").getAsString());
	}

	@Test
	public void editsAnAddressByLocationSetsItDefaultAndDeletesOneBySwiping() throws Exception {
		server.logIn();
		Store store = server.server().store;
		JsonObject second = CartTestData.addAddress(store, "2", "王小明", "建国路88号", "110105");
		Activity list = settingsList();
		ListView rows = (ListView) list.findViewById(R.id.list_view);
		ShopServerRule.pumpUntil(() -> rows.getChildCount() == 2);

		list.findViewById(R.id.head_string_txt).performClick();
		// Row 1 is the address added above with region 110105.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		Activity edit = screens.follow(list, DeliveryAddressActivity.class);
		// Region 110105 shows as 北京 北京市 朝阳区.
		assertEquals("北京 北京市 朝阳区", text(edit, R.id.criy_txt));
		// The view beside the area field fills the area and street from the location: 徐汇区 and
		// 漕溪北路1号.
		View criy = edit.findViewById(R.id.criy_txt);
		((ViewGroup) criy.getParent()).getChildAt(1).performClick();
		ShopServerRule.pumpUntil(() -> text(edit, R.id.criy_txt).equals("上海 上海市 徐汇区"));
		assertEquals("漕溪北路1号", text(edit, R.id.address_txt));
		((ToggleButton) edit.findViewById(R.id.toggle_btn)).setChecked(true);
		// The toggle above, checked, asks to make this address the default.
		type(edit, R.id.zipcode_txt, "200030");
		edit.findViewById(R.id.save_btn).performClick();
		// Waits for both the stored default flag and the row's default mark.
		ShopServerRule.pumpUntil(() -> "1".equals(second.get("def_addr").getAsString())
				&& rows.getChildAt(1).findViewById(R.id.default_txt).getVisibility() == View.VISIBLE);
		assertEquals("310104", second.get("region_id").getAsString());
		assertEquals("漕溪北路1号", second.get("addr").getAsString());
		// Only one address is default: address 1 loses the flag.
		assertEquals("0", store.find("addresses", "addr_id", "1").get("def_addr").getAsString());

		// swipe the first row open and tap its delete button
		View row = rows.getChildAt(0);
		// A horizontal drag from x 300 to 50 across 60 ms swipes the row 250 px to the left.
		float y = row.getTop() + row.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, y, 0));
		rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 200, y, 0));
		rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_MOVE, 50, y, 0));
		rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 50, y, 0));
		// The swipe is done once the row's content child has slid left of zero, uncovering the
		// menu in child 1.
		ShopServerRule.pumpUntil(() -> ((ViewGroup) rows.getChildAt(0)).getChildAt(0).getLeft() < 0);
		ViewGroup menu = (ViewGroup) ((ViewGroup) rows.getChildAt(0)).getChildAt(1);
		// The first menu button deletes, after the Exit confirmation screen.
		menu.getChildAt(0).performClick();
		Activity confirm = screens.follow(list, Exit.class);
		confirm.findViewById(R.id.exitBtn0).performClick();
		ShopServerRule.pumpUntil(() -> rows.getAdapter().getCount() == 1);
		assertEquals(1, store.table("addresses").size());
		// Address 1 is the one deleted; address 2 remains.
		assertEquals("2", store.table("addresses").get(0).getAsJsonObject().get("addr_id").getAsString());
	}

	@Test
	public void anAreaPickedWithTheWheelAfterLocatingIsTheOneSaved() throws Exception {
		server.logIn();
		Activity list = settingsList();
		list.findViewById(R.id.add_address_layout).performClick();
		Activity edit = screens.follow(list, DeliveryAddressActivity.class);
		type(edit, R.id.user_name, "王小明");
		type(edit, R.id.phone_txt, "13912345678");
		// Locating first gives 徐汇区; the wheel then starts from 黄浦区, and that pick replaces it.
		View criy = edit.findViewById(R.id.criy_txt);
		((ViewGroup) criy.getParent()).getChildAt(1).performClick();
		ShopServerRule.pumpUntil(() -> text(edit, R.id.criy_txt).equals("上海 上海市 徐汇区"));
		criy.performClick();
		Activity wheel = screens.follow(edit, LocalAreaWheelDialog.class);
		wheel.findViewById(R.id.complete_txt).performClick();
		ShopServerRule.pumpUntil(() -> text(edit, R.id.criy_txt).equals("上海 上海市 黄浦区"));
		type(edit, R.id.address_txt, "南京东路100号");
		type(edit, R.id.zipcode_txt, "200001");
		edit.findViewById(R.id.save_btn).performClick();

		JsonArray addresses = server.server().store.table("addresses");
		ShopServerRule.pumpUntil(() -> addresses.size() == 2);
		// The saved region is the wheel's 310101, not the located area.
		assertEquals("310101", addresses.get(1).getAsJsonObject().get("region_id").getAsString());
	}

	@Test
	public void aMissingFieldIsRefused() throws Exception {
		server.logIn();
		Activity list = settingsList();
		list.findViewById(R.id.add_address_layout).performClick();
		Activity edit = screens.follow(list, DeliveryAddressActivity.class);
		// Each refusal writes its reason into the field's label.
		edit.findViewById(R.id.save_btn).performClick();
		assertEquals("必须填写收件人", text(edit, R.id.user_name_lable));
		type(edit, R.id.user_name, "王小明");
		// A 7-digit number fails the phone format check.
		type(edit, R.id.phone_txt, "1391234");
		edit.findViewById(R.id.save_btn).performClick();
		assertEquals("手机号格式不正确", text(edit, R.id.phone_lable));
		type(edit, R.id.phone_txt, "13912345678");
		edit.findViewById(R.id.save_btn).performClick();
		assertEquals("必须填写省份、城市、县区", text(edit, R.id.area_city_lable));
		// Gives any stray request time to arrive; only the seed address must remain.
		ShopServerRule.pumpFor(200);
		assertEquals(1, server.server().store.table("addresses").size());
	}
}
