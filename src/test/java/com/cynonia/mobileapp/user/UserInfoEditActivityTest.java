/*
 * Tests the profile screen and the per-field editor each of its rows opens. Nickname, gender,
 * address, label and phone edits must reach the server's users row, the profile and a freshly
 * opened profile, and the nickname also the me tab. A camera photo must pass through capture, crop
 * and upload and end up on the tab. The receiving-address row must open the address list. Each
 * editor is saved by clicking head_string_txt, and the test waits for the editor to finish before
 * reading the store.
 */
package com.cynonia.mobileapp.user;

import static com.cynonia.mobileapp.Screens.text;
import static com.cynonia.mobileapp.ShopServerRule.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.Screens;
import com.cynonia.mobileapp.ShopServerRule;
import com.cynonia.mobileapp.shopingcart.DeliveryAddressActivity;
import com.cynonia.mobileapp.shopingcart.DeliveryAddressListActivity;
import com.cynonia.mobileapp.tab.MainFragmentTabActivity;
import com.cynonia.mobileapp.tab.framentTab.TabViews;
import com.cynonia.mobileapp.util.dialog.LocalAreaWheelDialog;
import com.cynonia.mobileapp.util.dialog.PhotoSelectionMenuDialog;
import com.cynonia.mobileapp.util.storage.MyApp;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.Store;

/** The profile that the me tab's picture opens, and the editor each of its rows opens. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoEditActivityTest {

	@Rule
	public ShopServerRule server = new ShopServerRule();

	@Rule
	public Screens screens = new Screens();

	/**
	 * Starts the profile directly, without the tab, for checks that do not need the me tab to show
	 * the change.
	 */
	private UserInfoEditActivity open() {
		return screens.start(UserInfoEditActivity.class);
	}

	/** The profile as the me tab's picture opens it. */
	private UserInfoEditActivity open(MainFragmentTabActivity tabs) {
		// The picture must be clicked first so follow can pick up the profile that the tabs
		// activity started.
		TabViews.one(tabs.getWindow().getDecorView(), R.id.user_img).performClick();
		return screens.follow(tabs, UserInfoEditActivity.class);
	}

	/** Taps the row holding the view and opens the editor it starts. */
	private UserSettingEditActivity edit(UserInfoEditActivity info, int id) throws Exception {
		// The field's parent is cast to View and clicked as the row.
		return screens.open(info, (View) info.findViewById(id).getParent());
	}

	@Test
	public void editedFieldsAreSavedAndShown() throws Exception {
		MyApp myapp = server.logIn();
		// user is read once and asserted after every save, so the checks rely on the store
		// changing this same row object.
		JsonObject user = server.server().store.find("users", "profileid", "u1");
		MainFragmentTabActivity tabs = screens.meTab();
		UserInfoEditActivity info = open(tabs);
		assertEquals("女", text(info, R.id.sex_txt));

		// A nickname save must show in three places: the store row, the profile row and the name
		// on the me tab.
		UserSettingEditActivity editor = edit(info, R.id.user_nick);
		((EditText) editor.findViewById(R.id.user_name_edit)).setText("小美美");
		editor.findViewById(R.id.head_string_txt).performClick();
		pumpUntil(editor::isFinishing);
		assertEquals("小美美", user.get("nickname").getAsString());
		assertEquals("小美美", text(info, R.id.user_nick));
		assertEquals("小美美", ((TextView) TabViews.one(tabs.getWindow().getDecorView(), R.id.user_name_txt)).getText().toString());

		editor = edit(info, R.id.sex_txt);
		// Choosing the male option must store gender "1" and change the profile text.
		editor.findViewById(R.id.male_layout).performClick();
		editor.findViewById(R.id.head_string_txt).performClick();
		pumpUntil(editor::isFinishing);
		assertEquals("1", user.get("gender").getAsString());
		assertEquals("男", text(info, R.id.sex_txt));

		editor = edit(info, R.id.address_txt);
		editor.findViewById(R.id.user_address_edit).performClick();
		// The wheel dialog is completed with its preset choice; the test only requires a non-empty
		// value different from the address string in the assertion, then checks that same text is
		// stored and shown.
		LocalAreaWheelDialog area = screens.follow(editor, LocalAreaWheelDialog.class);
		area.findViewById(R.id.complete_txt).performClick();
		String chosen = text(editor, R.id.user_address_edit);
		assertTrue(chosen.length() > 0 && !chosen.equals("上海市徐汇区漕溪北路1号"));
		editor.findViewById(R.id.head_string_txt).performClick();
		pumpUntil(editor::isFinishing);
		assertEquals(chosen, user.get("address").getAsString());
		assertEquals(chosen, text(info, R.id.address_txt));

		editor = edit(info, R.id.lable_add_txt);
		// One suggested label is tapped and one typed label added, so lablejson must hold exactly
		// those two as a JSON array string in that order, the profile flow must show two children,
		// and the button text changes.
		Screens.withText(editor, "油性皮肤").performClick();
		// Pasting the twelve-character text must report 10; the field is then set to a short label
		// before it is added.
		assertEquals(10, Screens.pasteOverStart(editor.findViewById(R.id.lable_edit), "爱旅行爱旅行爱旅行爱旅行"));
		((EditText) editor.findViewById(R.id.lable_edit)).setText("爱旅行");
		editor.findViewById(R.id.lable_add_btn).performClick();
		editor.findViewById(R.id.head_string_txt).performClick();
		pumpUntil(editor::isFinishing);
		assertEquals("[\"油性皮肤\",\"爱旅行\"]", user.get("lablejson").getAsString());
		assertEquals(2, ((ViewGroup) info.findViewById(R.id.my_lable_flow)).getChildCount());
		assertEquals("修改", text(info, R.id.lable_add_txt));

		// A new profile instance must load the saved values from the server rather than from the
		// edited views, and the application's user name must follow the nickname.
		UserInfoEditActivity again = open();
		assertEquals("小美美", text(again, R.id.user_nick));
		assertEquals("男", text(again, R.id.sex_txt));
		assertEquals(chosen, text(again, R.id.address_txt));
		assertEquals(2, ((ViewGroup) again.findViewById(R.id.my_lable_flow)).getChildCount());
		assertEquals("小美美", myapp.getUserName());
	}

	@Test
	public void aPhoneIsBoundOnlyWithItsCode() throws Exception {
		server.logIn();
		Store store = server.server().store;
		UserInfoEditActivity info = open();
		UserSettingEditActivity editor = edit(info, R.id.phone_binding_txt);
		((EditText) editor.findViewById(R.id.phone_number)).setText("13700137002");
		editor.findViewById(R.id.verification_btn).performClick();
		// The send-code button counts down once a code is sent, so text ending in 秒 shows the
		// request went through.
		pumpUntil(() -> text(editor, R.id.verification_btn).endsWith("秒"));

		((EditText) editor.findViewById(R.id.verification)).setText("000000");
		editor.findViewById(R.id.bangding_button).performClick();
		// A wrong code must bring its toast and leave the stored phone at the old number.
		pumpUntil(() -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("13800138000", store.find("users", "profileid", "u1").get("phoneNum").getAsString());

		((EditText) editor.findViewById(R.id.verification)).setText(store.codes.get("13700137002"));
		editor.findViewById(R.id.bangding_button).performClick();
		pumpUntil(editor::isFinishing);
		assertEquals("13700137002", store.find("users", "profileid", "u1").get("phoneNum").getAsString());
		// The right code must change both the stored phone and the profile row.
		assertEquals("13700137002", text(info, R.id.phone_binding_txt));
	}

	@Test
	public void aPhotoFromTheCameraIsCroppedUploadedAndKept() throws Exception {
		MyApp myapp = server.logIn();
		MainFragmentTabActivity tabs = screens.meTab();
		UserInfoEditActivity info = open(tabs);
		info.findViewById(R.id.user_img_layout).performClick();
		PhotoSelectionMenuDialog menu = screens.follow(info, PhotoSelectionMenuDialog.class);
		Screens.withText(menu, myapp.getString(R.string.me_take_photo)).performClick();
		// The camera is started only after the menu click is processed, so the test waits until an
		// activity for result is pending.
		pumpUntil(() -> shadowOf(info).peekNextStartedActivityForResult() != null);

		Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// No camera runs here: the test writes a 40-by-40 JPEG to the file the capture intent
		// names as its output, creating the directory first.
		File photo = new File(camera.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath());
		photo.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		// An OK capture result must make the profile start a crop; the crop's own OK result, with
		// an empty Intent, ends the chain and leads to the upload.
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
		// An image path holding headimg_u1 shows the upload's answer reached the application.
		pumpUntil(() -> myapp.getUserimg().contains("headimg_u1"));

		JsonObject upload = null;
		// The loop leaves the table's last row in upload, which the checks take as this photo's
		// upload.
		for (JsonElement e : server.server().store.table("uploads")) {
			upload = e.getAsJsonObject();
		}
		assertEquals("headimg", upload.get("tag").getAsString());
		assertTrue(upload.get("size").getAsInt() > 0);
		// The application's image path and the stored userimg must be the same value.
		assertEquals(myapp.getUserimg(),
				server.server().store.find("users", "profileid", "u1").get("userimg").getAsString());
		ImageView onTab = TabViews.one(tabs.getWindow().getDecorView(), R.id.user_img);
		pumpUntil(() -> onTab.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) onTab.getDrawable()).getBitmap().getWidth() == 40); // the photo, not a 64-pixel picture
	}

	@Test
	public void theReceivingAddressesOpenWithTheirEditor() throws Exception {
		MyApp myapp = server.logIn();
		UserInfoEditActivity info = open();
		((View) Screens.withText(info, myapp.getString(R.string.me_receiving_address)).getParent()).performClick();
		pumpUntil(() -> shadowOf(info).peekNextStartedActivity() != null);
		DeliveryAddressListActivity list = screens.follow(info, DeliveryAddressListActivity.class);
		// One address is expected in the list for this account.
		assertEquals(1, ((ListView) list.findViewById(R.id.list_view)).getAdapter().getCount());

		list.findViewById(R.id.add_address_layout).performClick();
		DeliveryAddressActivity editor = screens.follow(list, DeliveryAddressActivity.class);
		// The address editor opened from here must not carry the checkout title.
		assertTrue(!"结账".equals(text(editor, R.id.head_title_txt)));
	}
}
