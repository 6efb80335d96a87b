package com.cynonia.mobileapp.shopingcart;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.tab.framentTab.SaSaShoppingCartFrament;
import com.cynonia.mobileapp.util.SurveyFragmentFinalActivity;
import com.cynonia.mobileapp.util.dataobject.CartDetailed;
import com.cynonia.mobileapp.util.dataobject.ProductInfo;
import com.cynonia.mobileapp.util.event.Event;

import de.greenrobot.event.EventBus;

/**
 * 购物车
 * <p>
 * The cart as a screen of its own (opened from a product or a home card): the cart fragment with
 * its back button. It acts on the ShoppingCartEvents of the cart's lines, as the tab screen does
 * for its cart tab, through dispatch.
 */
public class SaSaShopingCartActivity extends SurveyFragmentFinalActivity {

	protected SaSaShoppingCartFrament cartFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_cart_activity);
		cartFragment = new SaSaShoppingCartFrament("activity");
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.cart_content_layout, cartFragment);
		ft.commit();
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void onEventMainThread(Event.ShoppingCartEvent event) {
		dispatch(cartFragment, event);
	}

	/**
	 * What a cart line's ShoppingCartEvent asks of the cart fragment that shows it: reload the
	 * cart ("refreshShoppingCart", "localrefreshShoppingCart"), confirm and delete a line
	 * ("delGoods"), change its quantity ("updateProductNumber") or open its product
	 * ("openProductDetail"). Only a fragment on the screen in front takes the line's events.
	 */
	public static void dispatch(SaSaShoppingCartFrament fragment, Event.ShoppingCartEvent event) {
		String tag = event.getTag();
		if (fragment == null || fragment.getView() == null || tag == null) {
			return;
		}
		if (tag.equals("refreshShoppingCart") || tag.equals("localrefreshShoppingCart")) {
			fragment.AddItemToContainer();
			return;
		}
		if (!fragment.isResumed() || fragment.mAdapter == null) {
			return;
		}
		if (tag.equals("delGoods")) {
			CartDetailed item = fragment.mAdapter.getItem(event.getIndex());
			fragment.delindex = event.getIndex();
			fragment.delTag = "goods".equals(item.getType()) ? "objIdent" : item.getType();
			fragment.openDelView("确定删除该商品?");
		} else if (tag.equals("updateProductNumber")) {
			fragment.updateProductNumber(event.getIndex(), event.getNumber());
		} else if (tag.equals("openProductDetail")) {
			ProductInfo pr = new ProductInfo();
			pr.setId(event.getProductid());
			pr.setGoodsid(event.getProductid());
			fragment.loadProductDetailed(pr);
		}
	}
}
