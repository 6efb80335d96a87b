package com.cynonia.mobileapp.util.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.dataobject.ArrivalObj;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.storage.MyApp;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * The goods of the collection ("collection"), browse record ("browse") and arrival notice
 * ("notice") lists: picture, brand, name, price and the old price, a cart button. Swiping a line
 * to the left opens its delete button (one line open at a time; swiping right or closeAllItems
 * closes it). The lines post CollectionEvents: "openProductDetail" (pid) when a line is tapped,
 * "addShoppingCart" (goodsid, ecstoreid = the product id, seckillid) or "addShoppingCartNoStock"
 * from the cart button, and the list's delete tag ("delCollection", "delBrowseRecor" or
 * "delArrivalNotice", with pid and goodsid) from the delete button.
 */
public class BrowseCollectionsAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<ArrivalObj> mList;
	private final MyApp myapp;
	private final String type;
	private final int swipeSlop;
	/** The line whose delete button is open, or -1. */
	private int openPosition = -1;

	public BrowseCollectionsAdapter(Context context, List<ArrivalObj> list, MyApp myapp, String type) {
		this.mContext = context;
		this.mList = list;
		this.myapp = myapp;
		this.type = type;
		this.swipeSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 2;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public ArrivalObj getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** Closes the open delete button, if any. */
	public void closeAllItems() {
		if (openPosition != -1) {
			openPosition = -1;
			notifyDataSetChanged();
		}
	}

	/** Opens the line's delete button (closing any other); -1 closes all. */
	private void open(int position) {
		if (openPosition != position) {
			openPosition = position;
			notifyDataSetChanged();
		}
	}

	/** The tag the delete button posts for this list. */
	private String deleteTag() {
		if ("collection".equals(type)) {
			return "delCollection";
		} else if ("browse".equals(type)) {
			return "delBrowseRecor";
		}
		return "delArrivalNotice";
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.browse_collections_swipe_item, parent, false);
			holder = new ViewHolder();
			holder.content_layout = convertView.findViewById(R.id.content_layout);
			holder.product_img = (ImageView) convertView.findViewById(R.id.product_img);
			holder.brand_txt = (TextView) convertView.findViewById(R.id.brand_txt);
			holder.product_name_txt = (TextView) convertView.findViewById(R.id.product_name_txt);
			holder.price_txt = (TextView) convertView.findViewById(R.id.price_txt);
			holder.oldprice_txt = (TextView) convertView.findViewById(R.id.oldprice_txt);
			holder.tips_txt = (TextView) convertView.findViewById(R.id.tips_txt);
			holder.add_cart_img = (ImageView) convertView.findViewById(R.id.add_cart_img);
			holder.del_btn = (TextView) convertView.findViewById(R.id.del_btn);
			holder.oldprice_txt.setPaintFlags(holder.oldprice_txt.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			holder.content_layout.setOnTouchListener(new SwipeListener(holder));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ArrivalObj item = getItem(position);
		holder.position = position;

		String img = item.getImg() == null ? "" : item.getImg();
		if (img.startsWith("http")) {
			ImageLoader.getInstance().displayImage(img, holder.product_img);
		} else if (!TextUtils.isEmpty(img)) {
			ImageLoader.getInstance().displayImage(myapp.getImageAddress() + img, holder.product_img);
		} else {
			holder.product_img.setImageResource(R.drawable.default_waterfall);
		}
		holder.brand_txt.setText(Html.fromHtml(item.getBrand() == null ? "" : item.getBrand()));
		holder.product_name_txt.setText(item.getProductname() != null ? item.getProductname() : item.getProductName());
		holder.price_txt.setText("￥" + item.getPrice());
		if (!TextUtils.isEmpty(item.getOldprice()) && !item.getOldprice().equals(item.getPrice())) {
			holder.oldprice_txt.setText("￥" + item.getOldprice());
			holder.oldprice_txt.setVisibility(View.VISIBLE);
		} else {
			holder.oldprice_txt.setVisibility(View.GONE);
		}
		String tips = "0".equals(item.getStock()) ? mContext.getString(R.string.records_no_stock) : item.getDateStr();
		holder.tips_txt.setText(tips == null ? "" : tips);
		holder.del_btn.setText("notice".equals(type) ? R.string.records_cancel_notice : R.string.records_delete);
		holder.del_btn.setVisibility(position == openPosition ? View.VISIBLE : View.GONE);

		holder.content_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (openPosition != -1) {
					closeAllItems();
					return;
				}
				Event.CollectionEvent event = new Event.CollectionEvent();
				event.setTag("openProductDetail");
				event.setPid(item.getPid());
				event.setGoodsid(item.getGoodsid());
				EventBus.getDefault().post(event);
			}
		});
		holder.add_cart_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Event.CollectionEvent event = new Event.CollectionEvent();
				if (inStock(item)) {
					event.setTag("addShoppingCart");
					event.setGoodsid(item.getGoodsid());
					event.setEcstoreid(item.getPid());
					event.setSeckillid(item.getSeckillid());
				} else {
					event.setTag("addShoppingCartNoStock");
				}
				EventBus.getDefault().post(event);
			}
		});
		holder.del_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Event.CollectionEvent event = new Event.CollectionEvent();
				event.setTag(deleteTag());
				event.setPid(item.getPid());
				event.setGoodsid(item.getGoodsid());
				event.setIndex(position);
				EventBus.getDefault().post(event);
			}
		});
		return convertView;
	}

	private static boolean inStock(ArrivalObj item) {
		try {
			return Double.parseDouble(item.getStock()) > 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * A horizontal drag of a line: to the left opens its delete button, to the right closes it
	 * (when the finger lifts). A drag takes the touch from the list and is no tap.
	 */
	private class SwipeListener implements View.OnTouchListener {
		private final ViewHolder holder;
		private float downX;
		private float downY;
		private boolean swiping;

		SwipeListener(ViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				swiping = false;
				return false;
			case MotionEvent.ACTION_MOVE:
				float dx = event.getX() - downX;
				if (!swiping && Math.abs(dx) > swipeSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
					swiping = true;
					v.getParent().requestDisallowInterceptTouchEvent(true);
					v.setPressed(false);
					v.cancelLongPress();
				}
				return swiping;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				boolean consumed = swiping;
				swiping = false;
				if (consumed) {
					v.setPressed(false);
					open(event.getX() < downX ? holder.position : -1);
				}
				return consumed;
			default:
				return swiping;
			}
		}
	}

	static class ViewHolder {
		int position;
		View content_layout;
		ImageView product_img;
		TextView brand_txt;
		TextView product_name_txt;
		TextView price_txt;
		TextView oldprice_txt;
		TextView tips_txt;
		ImageView add_cart_img;
		TextView del_btn;
	}
}
