/*
 * A Robolectric test of the after-sales form opened from an order's detail. It checks the order
 * number, the remaining-character label, and the 200-character cap on typed and pasted text. It
 * also checks the two picture slots, whose add button hides once both are filled and returns when
 * one is deleted.
 */
package com.cynonia.mobileapp.order;

import static com.cynonia.mobileapp.Screens.text;
import static com.cynonia.mobileapp.Screens.pasteOverStart;
import static com.cynonia.mobileapp.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.ShopServerRule;
import com.cynonia.mobileapp.util.dialog.PhotoSelectionMenuDialog;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrderApplicationForSaleActivityTest {

	@Rule
	public ShopServerRule server = new ShopServerRule();
	@Rule
	public OrderScreens screens = new OrderScreens();

	@Test
	public void formHoldsTwoPicturesAtMostAndCountsTheDescription() throws Exception {
		server.logIn();
		OrderApplicationForSaleActivity apply = screens.tap(screens.detail("2026010400002"), R.id.application_btn, OrderApplicationForSaleActivity.class);
		assertEquals("2026010400002", text(apply, R.id.order_no_txt));
		((EditText) apply.findViewById(R.id.description_txt)).setText("收到的瓶子有裂缝。");
		// The description is 9 characters, so 200 − 9 = 191 remain.
		assertEquals("还剩191", text(apply, R.id.lable_txt));
		// a character typed, or a text pasted over the start, past the 200 allowed is taken off again
		EditText description = apply.findViewById(R.id.description_txt);
		// Two hundred copies of one character fill the field; inserting a 201st at the end leaves
		// the length at 200.
		description.setText(new String(new char[200]).replace('\0', '裂'));
		description.setSelection(200);
		description.getText().insert(200, "缝");
		assertEquals(200, description.length());
		// A 205-character paste over the start also ends at 200, so 0 remain.
		assertEquals(200, pasteOverStart(description, new String(new char[205]).replace('\0', '缝')));
		assertEquals("还剩0", text(apply, R.id.lable_txt));

		pickPhoto(apply);
		// One picture fills the first slot; the second slot stays hidden and adding stays
		// possible.
		assertEquals(View.GONE, apply.findViewById(R.id.upload_img_rlayout2).getVisibility());
		assertEquals(View.VISIBLE, apply.findViewById(R.id.add_image_view).getVisibility());
		pickPhoto(apply);
		assertEquals(View.VISIBLE, apply.findViewById(R.id.upload_img_rlayout2).getVisibility());
		// With two pictures the add button hides.
		assertEquals(View.GONE, apply.findViewById(R.id.add_image_view).getVisibility());

		// Long-clicking the second picture and then its delete icon removes it and brings the add
		// button back.
		apply.findViewById(R.id.upload_image_view2).performLongClick();
		apply.findViewById(R.id.del_icon_img2).performClick();
		assertEquals(View.GONE, apply.findViewById(R.id.upload_img_rlayout2).getVisibility());
		assertEquals(View.VISIBLE, apply.findViewById(R.id.add_image_view).getVisibility());
	}

	/** Adds a picture the way the form asks for one: its menu, then the gallery's answer. */
	private void pickPhoto(OrderApplicationForSaleActivity apply) throws Exception {
		PhotoSelectionMenuDialog menu = screens.tap(apply, R.id.add_image_view, PhotoSelectionMenuDialog.class);
		withText(menu, menu.getString(R.string.me_pick_photo)).performClick();
		Intent pick = shadowOf(apply).getNextStartedActivityForResult().intent;
		// A temp file gives each pick its own name, so the two pictures are distinct files.
		File file = File.createTempFile("pick", ".png", RuntimeEnvironment.getApplication().getFilesDir());
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(apply).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}
}
