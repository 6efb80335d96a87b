/*
 * Covers two settings screens. In the help centre, the test expands a topic group, taps one of its
 * entries and checks the Intent it sends to LocalHtmlWebView. It then starts that page to check it
 * loads a local asset that exists. In the contact form, an enquiry type is chosen through a wheel
 * dialog and shown in the form. The main looper is idled between taps so list expansions and
 * dialog results are applied.
 */
package com.cynonia.mobileapp.setting;

import static com.cynonia.mobileapp.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.Screens;
import com.cynonia.mobileapp.ShopServerRule;
import com.cynonia.mobileapp.util.wheel.WheelVerticalView;

import java.io.InputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The help centre with its pages, and the contact form with its enquiry pickers. */
@RunWith(RobolectricTestRunner.class)
public class SaSaHelpCenterActivityTest {

	@Rule
	public ShopServerRule server = new ShopServerRule();

	@Rule
	public Screens screens = new Screens();

	@Test
	public void aTopicOpensItsPage() throws Exception {
		SaSaHelpCenterActivity help = screens.start(SaSaHelpCenterActivity.class);
		ExpandableListView topics = (ExpandableListView) help.findViewById(R.id.expendlist);
		// Lets the expandable list lay out its rows before they are tapped.
		shadowOf(Looper.getMainLooper()).idle();
		// Tapping flat position 1 expands that group, so its first entry then sits at flat
		// position 2.
		topics.performItemClick(topics.getChildAt(1), 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		topics.performItemClick(topics.getChildAt(2), 2, 0);

		Intent page = Screens.next(help, LocalHtmlWebView.class);
		assertEquals("在线支付", page.getStringExtra("title"));
		// The captured Intent is started as its own screen to check its title and loaded URL.
		LocalHtmlWebView screen = screens.start(LocalHtmlWebView.class, page);
		assertEquals("在线支付", ((TextView) screen.findViewById(R.id.head_title_txt)).getText().toString());
		String url = shadowOf((WebView) screen.findViewById(R.id.webview1)).getLastLoadedUrl();
		assertEquals("file:///android_asset/Onlinepayment.html", url);
		// Asserting a first byte above zero shows the asset opens and is not empty.
		try (InputStream in = screen.getAssets().open("Onlinepayment.html")) {
			assertEquals(true, in.read() > 0);
		}
	}

	/** Picks the row of the enquiry picker that the contact form opened, and closes it. */
	private void pick(SaSaContactUsActivity form, int row) throws Exception {
		SelectClassWheelDialog picker = screens.follow(form, SelectClassWheelDialog.class);
		// Row 0 is taken without turning the wheel; any other row is tapped on the wheel before
		// confirming.
		if (row > 0) {
			Screens.tapWheelRow((WheelVerticalView) picker.findViewById(R.id.id_class), 5, row);
		}
		picker.findViewById(R.id.complete_txt).performClick();
		// Lets the form receive the picked value before it is read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theChosenEnquiryTypeShowsInTheForm() throws Exception {
		SaSaContactUsActivity form = screens.start(SaSaContactUsActivity.class);
		form.findViewById(R.id.item_two_layout).performClick();
		// Before an enquiry type is chosen, the second item opens no screen.
		assertNull(shadowOf(form).getNextStartedActivity());

		form.findViewById(R.id.item_one_layout).performClick();
		// Wheel row 1 gives 门店服务.
		pick(form, 1);
		assertEquals("门店服务", text(form, R.id.item_one_txt));
	}
}
