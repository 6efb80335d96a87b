/*
 * Tests the profile screen reached by tapping the user name on the me tab. The first test changes
 * name, title, birthday and skin type, saves them, and checks the changes both on the server's
 * users row for profile u1 and on a reopened screen. The second test saves a profile whose
 * birthday is empty. The open helper waits for the name field to fill, and row passes each tap to
 * the parent of a text view.
 */
package com.cynonia.mobileapp.user;

import static com.cynonia.mobileapp.Screens.text;
import static com.cynonia.mobileapp.ShopServerRule.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.Screens;
import com.cynonia.mobileapp.ShopServerRule;
import com.cynonia.mobileapp.tab.MainFragmentTabActivity;
import com.cynonia.mobileapp.util.dialog.MySkinWheelDialog;
import com.cynonia.mobileapp.util.storage.MyApp;
import com.cynonia.mobileapp.util.wheel.WheelVerticalView;
import com.google.gson.JsonObject;

import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile that the me tab's name opens: name, title, birthday and skin type. */
@RunWith(RobolectricTestRunner.class)
public class SaSaUserInfoEditActivityTest {

	@Rule
	public ShopServerRule server = new ShopServerRule();

	@Rule
	public Screens screens = new Screens();

	/** The profile as the me tab's name opens it. */
	private SaSaUserInfoEditActivity open(MainFragmentTabActivity tabs) throws Exception {
		SaSaUserInfoEditActivity screen = screens.tap(tabs, R.id.user_name_txt, SaSaUserInfoEditActivity.class);
		// An empty name field means the profile has not loaded yet, and asserting before it
		// arrives would read blank fields.
		pumpUntil(() -> text(screen, R.id.user_nick).length() > 0);
		return screen;
	}

	/** The row holding the view: the rows, not their texts, take the taps. */
	private static View row(SaSaUserInfoEditActivity screen, int id) {
		// Goes only one level up, so each text must sit directly inside its clickable row.
		return (View) screen.findViewById(id).getParent();
	}

	@Test
	public void changedNameTitleBirthdayAndSkinAreSavedAndShowAgain() throws Exception {
		// logIn returns the app object, whose nickname is checked after saving.
		MyApp myapp = server.logIn();
		MainFragmentTabActivity tabs = screens.meTab();
		SaSaUserInfoEditActivity screen = open(tabs);
		assertEquals("小美", text(screen, R.id.user_nick));
		assertEquals("女士", text(screen, R.id.sex_txt));
		assertEquals("1990", text(screen, R.id.year_txt));
		assertEquals("05", text(screen, R.id.month_txt));
		assertEquals("中性皮肤", text(screen, R.id.fuzhi_txt));

		((EditText) screen.findViewById(R.id.user_nick)).setText("美美");
		row(screen, R.id.sex_txt).performClick();
		AlertDialog titles = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 of the title dialog picks the 先生 title, which the server stores as gender 1.
		shadowOf(titles).clickOnItem(1);
		assertEquals("先生", text(screen, R.id.sex_txt));

		row(screen, R.id.year_txt).performClick();
		// The birthday picker is a PopupWindow, so it is found through the application's shadow
		// rather than as a dialog.
		PopupWindow birthday = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Completing the picker without turning its wheels gives the current year and month 01,
		// and the save stores day 01 as well.
		birthday.getContentView().findViewById(R.id.complete_txt).performClick();
		// The expected year is computed at run time, so the check holds whatever year the test
		// runs in.
		String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
		assertEquals(year, text(screen, R.id.year_txt));
		assertEquals("01", text(screen, R.id.month_txt));

		row(screen, R.id.fuzhi_txt).performClick();
		// follow returns the skin wheel dialog that the tap on the skin row opened.
		MySkinWheelDialog skins = screens.follow(screen, MySkinWheelDialog.class);
		// Taps one wheel row with the arguments 7 and 2; the choice shows as the text awaited
		// below and is stored as skintype 2.
		Screens.tapWheelRow((WheelVerticalView) skins.findViewById(R.id.id_myskin), 7, 2);
		skins.findViewById(R.id.complete_txt).performClick();
		pumpUntil(() -> "混合性偏干皮肤".equals(text(screen, R.id.fuzhi_txt)));

		screen.findViewById(R.id.sumbit_btn).performClick();
		pumpUntil(screen::isFinishing);
		// The success toast is read only after the screen has finished.
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("美美", myapp.getNickname());
		// The me tab's name, still open behind the profile, shows the new nickname without being
		// reopened.
		assertEquals("美美", ((TextView) tabs.findViewById(R.id.user_name_txt)).getText().toString());
		JsonObject user = server.server().store.find("users", "profileid", "u1");
		assertEquals("美美", user.get("nickname").getAsString());
		assertEquals("1", user.get("gender").getAsString());
		assertEquals(year + "-01-01", user.get("birthday").getAsString());
		assertEquals("2", user.get("skintype").getAsString());
		// firstname is not edited on this screen and must come through the save unchanged.
		assertEquals("林", user.get("firstname").getAsString());

		SaSaUserInfoEditActivity again = open(tabs);
		assertEquals("美美", text(again, R.id.user_nick));
		assertEquals("先生", text(again, R.id.sex_txt));
		assertEquals(year, text(again, R.id.year_txt));
		assertEquals("混合性偏干皮肤", text(again, R.id.fuzhi_txt));
		assertTrue(!again.isFinishing());
	}

	@Test
	public void aProfileWithoutABirthdayIsSavedWithoutOne() throws Exception {
		// Blanks the stored birthday before login, so the screen loads a profile without one.
		server.server().store.find("users", "profileid", "u1").addProperty("birthday", "");
		server.logIn();
		SaSaUserInfoEditActivity screen = open(screens.meTab());
		// An empty birthday leaves the year field empty, and saving must still succeed.
		assertEquals("", text(screen, R.id.year_txt));
		((EditText) screen.findViewById(R.id.user_nick)).setText("美美");
		screen.findViewById(R.id.sumbit_btn).performClick();
		pumpUntil(screen::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("美美", server.server().store.find("users", "profileid", "u1").get("nickname").getAsString());
	}
}
