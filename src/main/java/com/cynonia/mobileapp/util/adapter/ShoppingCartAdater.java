/*
 * Builds the shopping cart list from CartDetailed lines, where lines typed sales render as
 * promotion text rows and all others as goods rows. Whether a row shows its group title is decided
 * by comparing its line with the one before it, so the list's order shapes the titles. The row
 * buttons never change the list themselves; they read the line's quantity and stock strings and
 * post events. The displayed lines change only when the host edits the list and refreshes the
 * adapter.
 */
package com.cynonia.mobileapp.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.dataobject.CartDetailed;
import com.cynonia.mobileapp.util.dataobject.SasaCartGoods;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.storage.MyApp;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * The cart's lines, grouped by kind (goods, sale goods, bundles, points exchange, gifts) with a
 * title over the first line of each group, then the order promotions ("sales" lines). A line
 * shows its picture, name and spec, price (or points), its promotions and its quantity with
 * minus and plus; the screen hosting the cart acts on the ShoppingCartEvent the line posts:
 * "updateProductNumber" (index, new number) for minus and plus within 1 and the stock,
 * "delGoods" (index) for delete and "openProductDetail" (the goods id) for a tap. Gifts can't be
 * changed.
 */
public class ShoppingCartAdater extends BaseAdapter {

	private final Context mContext;
	/**
	 * The list must not be null, because getCount reads its size directly.
	 */
	private final List<CartDetailed> mList;
	private final MyApp myapp;

	public ShoppingCartAdater(Context context, List<CartDetailed> list, MyApp myapp) {
		this.mContext = context;
		this.mList = list;
		this.myapp = myapp;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public CartDetailed getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CartItemHolder holder;
		if (convertView == null) {
			// Inflating against the parent without attaching lets the layout's own size parameters
			// apply.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.shopping_cart_item, parent, false);
			holder = new CartItemHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (CartItemHolder) convertView.getTag();
		}
		final CartDetailed item = getItem(position);

		// Sales lines return early after switching the row to promotion text, so the goods views
		// and actions below are not touched for them.
		if ("sales".equals(item.getType())) {
			// Only the first of a run of consecutive sales lines carries the title.
			holder.title_layout.setVisibility(position == 0
					|| !"sales".equals(getItem(position - 1).getType()) ? View.VISIBLE : View.GONE);
			holder.title_txt.setText("订单优惠");
			holder.content_layout.setVisibility(View.GONE);
			holder.sales_txt.setVisibility(View.VISIBLE);
			holder.sales_txt.setText(item.getSalesTitle());
			return convertView;
		}
		// Restores what a sales line may have changed on this recycled row.
		holder.sales_txt.setVisibility(View.GONE);
		holder.content_layout.setVisibility(View.VISIBLE);

		// Example: lines typed goods, goods, group with groupid 1, and group with groupid 2 show
		// titles at positions 0, 2 and 3.
		boolean first = position == 0 || !sameGroup(getItem(position - 1), item);
		holder.title_layout.setVisibility(first ? View.VISIBLE : View.GONE);
		holder.title_txt.setText(item.getTitle());

		ImageLoader.getInstance().displayImage(myapp.getImageAddress() + item.getImgurl(), holder.goods_img);
		// A non-empty spec is added in brackets, so the name Tea with spec 500g shows as
		// Tea(500g).
		if (item.getSpec() != null && !item.getSpec().equals("")) {
			holder.product_name_txt.setText(item.getPname() + "(" + item.getSpec() + ")");
		} else {
			holder.product_name_txt.setText(item.getPname());
		}
		// Points-exchange lines show their points followed by the points word, gifts always show a
		// zero price, and every other line shows its price after the currency sign.
		if ("integral".equals(item.getType())) {
			holder.price_txt.setText(item.getIntegral() + "积分");
		} else if ("gift".equals(item.getType())) {
			holder.price_txt.setText("￥0");
		} else {
			holder.price_txt.setText("￥" + item.getPrice());
		}
		holder.number_txt.setText(item.getNum());
		holder.sale_txt.setText(saleNames(item.getGoodsSale()));
		holder.sale_txt.setVisibility(item.getGoodsSale() != null && item.getGoodsSale().size() > 0
				? View.VISIBLE : View.GONE);

		// Gifts hide the quantity controls and delete, and a tap on a gift line posts nothing
		// either.
		boolean changeable = !"gift".equals(item.getType());
		holder.number_layout.setVisibility(changeable ? View.VISIBLE : View.GONE);
		holder.del_btn.setVisibility(changeable ? View.VISIBLE : View.GONE);
		// Listeners are rebound on every bind, so a recycled row acts on its current line and
		// position.
		bindActions(holder, item, position);
		return convertView;
	}

	/** Lines of one kind (and of one bundle) share a title. */
	private static boolean sameGroup(CartDetailed a, CartDetailed b) {
		// String.valueOf lets two null types compare as equal instead of throwing.
		if (!String.valueOf(a.getType()).equals(String.valueOf(b.getType()))) {
			return false;
		}
		// Lines typed group must also share a groupid, so consecutive bundles each get their own
		// title; other types only need equal types.
		return !"group".equals(b.getType()) || String.valueOf(a.getGroupid()).equals(String.valueOf(b.getGroupid()));
	}

	/**
	 * Joins each promotion as its tag name, a space and its description, with two spaces between
	 * promotions; a missing tag or description becomes empty, and the trim removes leftover end
	 * spaces, so one sale with no tag and the description gift gives gift.
	 */
	static String saleNames(List<SasaCartGoods> sales) {
		StringBuilder sb = new StringBuilder();
		if (sales != null) {
			for (SasaCartGoods sale : sales) {
				if (sb.length() > 0) {
					sb.append("  ");
				}
				sb.append(sale.getTag_info() != null ? sale.getTag_info().getName() : "").append(' ')
						.append(sale.getDesc() != null ? sale.getDesc() : "");
			}
		}
		return sb.toString().trim();
	}

	/**
	 * Returns fallback when the value is not an integer; Integer.parseInt throws
	 * NumberFormatException for null too, so null also gives fallback.
	 */
	static int toInt(String value, int fallback) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/** Minus, plus, delete and a tap on the line post their ShoppingCartEvent. */
	void bindActions(CartItemHolder holder, final CartDetailed item, final int position) {
		holder.minus_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An unreadable quantity counts as 1, so minus then posts nothing, and no posted
				// quantity is ever below 1.
				int number = toInt(item.getNum(), 1);
				if (number > 1) {
					postNumber(position, number - 1);
				}
			}
		});
		holder.plus_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int number = toInt(item.getNum(), 1);
				// An unreadable stock counts as unlimited; for example, num 3 with stock 3 shows
				// the limit message, while num 2 posts 3.
				int stock = toInt(item.getStockNum(), Integer.MAX_VALUE);
				if (number < stock) {
					postNumber(position, number + 1);
				} else {
					// The message quotes the raw stock string.
					showToast("该商品最多只能买" + item.getStockNum() + "个");
				}
			}
		});
		holder.del_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Event.ShoppingCartEvent event = new Event.ShoppingCartEvent();
				event.setTag("delGoods");
				event.setIndex(position);
				EventBus.getDefault().post(event);
			}
		});
		holder.content_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!"gift".equals(item.getType())) {
					Event.ShoppingCartEvent event = new Event.ShoppingCartEvent();
					event.setTag("openProductDetail");
					event.setIndex(position);
					// The product id, not the position, identifies what to open.
					event.setProductid(item.getPid());
					EventBus.getDefault().post(event);
				}
			}
		});
	}

	/**
	 * The new quantity travels as a string, and the line itself is left unchanged until the host
	 * acts.
	 */
	private void postNumber(int position, int number) {
		Event.ShoppingCartEvent event = new Event.ShoppingCartEvent();
		event.setTag("updateProductNumber");
		event.setIndex(position);
		event.setNumber(String.valueOf(number));
		EventBus.getDefault().post(event);
	}

	private void showToast(String text) {
		Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
	}

	/** The views of one cart line (layout shopping_cart_item). */
	static class CartItemHolder {
		final LinearLayout title_layout;
		final TextView title_txt;
		final LinearLayout content_layout;
		final ImageView goods_img;
		final TextView product_name_txt;
		final TextView price_txt;
		final TextView sale_txt;
		final LinearLayout number_layout;
		final TextView minus_btn;
		final TextView number_txt;
		final TextView plus_btn;
		final TextView del_btn;
		final TextView sales_txt;

		/**
		 * Each view is looked up once per inflated row, and the layout must contain every one of
		 * these ids.
		 */
		CartItemHolder(View v) {
			title_layout = (LinearLayout) v.findViewById(R.id.title_layout);
			title_txt = (TextView) v.findViewById(R.id.title_txt);
			content_layout = (LinearLayout) v.findViewById(R.id.content_layout);
			goods_img = (ImageView) v.findViewById(R.id.goods_img);
			product_name_txt = (TextView) v.findViewById(R.id.product_name_txt);
			price_txt = (TextView) v.findViewById(R.id.price_txt);
			sale_txt = (TextView) v.findViewById(R.id.sale_txt);
			number_layout = (LinearLayout) v.findViewById(R.id.number_layout);
			minus_btn = (TextView) v.findViewById(R.id.minus_btn);
			number_txt = (TextView) v.findViewById(R.id.number_txt);
			plus_btn = (TextView) v.findViewById(R.id.plus_btn);
			del_btn = (TextView) v.findViewById(R.id.del_btn);
			sales_txt = (TextView) v.findViewById(R.id.sales_txt);
		}
	}
}
