/*
 * Starts whatever activity the app's launch intent names and checks the tab bar it shows. The home
 * tab starts selected, and a click on the me tab moves the selection there. Two events posted on
 * the default EventBus then act on the screen: tag "openTableIndex" with index 2 switches to the
 * sale tab, and tag "closeMain" finishes the activity.
 */
package com.cynonia.mobileapp.tab;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.ShopServerRule;
import com.cynonia.mobileapp.util.event.Event;

import de.greenrobot.event.EventBus;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTabActivityTest {

	@Rule
	public ShopServerRule server = new ShopServerRule();

	@Test
	public void startShowsTheTabScreenAndSwitchesTabs() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The launch intent is resolved through the package manager, so the test covers the
		// manifest's launcher entry instead of naming the tab activity.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> start = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity tabs = Robolectric.buildActivity(start, launch).setup().get();

		assertTrue(tabs.findViewById(R.id.tab_home_txt).isSelected());
		tabs.findViewById(R.id.tab_me_txt).performClick();
		assertTrue(tabs.findViewById(R.id.tab_me_txt).isSelected());
		assertFalse(tabs.findViewById(R.id.tab_home_txt).isSelected());

		Event.HometClassBtnClickEvent event = new Event.HometClassBtnClickEvent();
		event.setTag("openTableIndex");
		event.setIndex(2);
		EventBus.getDefault().post(event);
		// The switch is waited for rather than asserted at once; index 2 lands on the sale tab,
		// and the me tab loses its selection.
		ShopServerRule.pumpUntil(() -> tabs.findViewById(R.id.tab_sale_txt).isSelected());
		assertFalse(tabs.findViewById(R.id.tab_me_txt).isSelected());

		event = new Event.HometClassBtnClickEvent();
		event.setTag("closeMain");
		EventBus.getDefault().post(event);
		ShopServerRule.pumpUntil(tabs::isFinishing);
	}
}
