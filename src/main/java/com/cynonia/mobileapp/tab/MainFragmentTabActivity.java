package com.cynonia.mobileapp.tab;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.shopingcart.SaSaShopingCartActivity;
import com.cynonia.mobileapp.tab.framentTab.SaSaBBCShoppingCartFrament;
import com.cynonia.mobileapp.tab.framentTab.SaSaClassFragment;
import com.cynonia.mobileapp.tab.framentTab.SaSaHomePageFragment;
import com.cynonia.mobileapp.tab.framentTab.SaSaMyInfoFrament;
import com.cynonia.mobileapp.tab.framentTab.SaSaSaleFrament;
import com.cynonia.mobileapp.tab.framentTab.SaSaShoppingCartFrament;
import com.cynonia.mobileapp.util.SurveyFragmentFinalActivity;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.http.TwitterRestClient;

import de.greenrobot.event.EventBus;

/**
 * The program's start: the tab screen with home, class, sale, cart and me. Each tab's fragment is
 * made the first time the tab is chosen and kept while the screen lives. Other screens switch the
 * tab with a HometClassBtnClickEvent tagged "openTableIndex", and close it with "closeMain".
 */
public class MainFragmentTabActivity extends SurveyFragmentFinalActivity {

	private static final int[] TAB_IDS = { R.id.tab_home_txt, R.id.tab_class_txt, R.id.tab_sale_txt,
			R.id.tab_cart_txt, R.id.tab_me_txt };

	private final Fragment[] fragments = new Fragment[TAB_IDS.length];
	private int currentIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_fragment_tab);
		for (int i = 0; i < TAB_IDS.length; i++) {
			final int index = i;
			findViewById(TAB_IDS[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTab(index);
				}
			});
		}
		EventBus.getDefault().register(this);
		showTab(0);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void onEventMainThread(Event.HometClassBtnClickEvent event) {
		if ("openTableIndex".equals(event.getTag())) {
			showTab(event.getIndex());
		} else if ("left".equals(event.getTag())) {
			// the home page's class button opens the class tab
			showTab(1);
		} else if ("closeMain".equals(event.getTag())) {
			finish();
		}
	}

	/** The cart tab acts on its lines' events as the cart screen does. */
	public void onEventMainThread(Event.ShoppingCartEvent event) {
		if (fragments[3] instanceof SaSaShoppingCartFrament) {
			SaSaShopingCartActivity.dispatch((SaSaShoppingCartFrament) fragments[3], event);
		}
	}

	/** Shows the tab's fragment, hiding the one shown before. */
	public void showTab(int index) {
		if (index == currentIndex) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (currentIndex >= 0 && fragments[currentIndex] != null) {
			ft.hide(fragments[currentIndex]);
		}
		if (fragments[index] == null) {
			fragments[index] = createFragment(index);
			if (fragments[index] != null) {
				ft.add(R.id.tab_content_layout, fragments[index]);
			}
		} else {
			ft.show(fragments[index]);
		}
		ft.commitAllowingStateLoss();
		for (int i = 0; i < TAB_IDS.length; i++) {
			((TextView) findViewById(TAB_IDS[i])).setSelected(i == index);
		}
		currentIndex = index;
	}

	/** The fragment of each tab: home, class, sale, cart, me. */
	private Fragment createFragment(int index) {
		switch (index) {
		case 0:
			return SaSaHomePageFragment.newInstance();
		case 1:
			return SaSaClassFragment.newInstance();
		case 2:
			return SaSaSaleFrament.newInstance();
		case 3:
			return TwitterRestClient.isBBC ? SaSaBBCShoppingCartFrament.newInstance("tab")
					: new SaSaShoppingCartFrament("tab");
		default:
			return SaSaMyInfoFrament.newInstance();
		}
	}
}
