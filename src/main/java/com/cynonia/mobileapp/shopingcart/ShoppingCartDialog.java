/*
 * A bottom-anchored dialog activity where the user picks one option for each spec of a goods item
 * and sets a quantity. onCreate reads the goods detail, starting quantity and ids from the Intent,
 * sizes the window and finds the preselected Product variant. initView builds a row of tappable
 * option labels per spec. Each tap records the choice in selectmap and calls loadProductInfo,
 * which resolves the matching variant, refreshes prices and stock limits, and posts an EventBus
 * event. openAdd and openDel step the quantity within available stock (store minus frozen) and
 * post the same event.
 */
package com.cynonia.mobileapp.shopingcart;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.dataobject.GoodsDetailInfo;
import com.cynonia.mobileapp.util.dataobject.Option;
import com.cynonia.mobileapp.util.dataobject.Product;
import com.cynonia.mobileapp.util.dataobject.SpecDesc;
import com.cynonia.mobileapp.util.dataobject.SpecInfo;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.textslider.FlowLayout;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class ShoppingCartDialog extends SurveyFinalActivity {

	@ViewInject(id = R.id.exit_layout1)
	LinearLayout layout;

	@ViewInject(id = R.id.prodout_img)
	ImageView prodout_img;

	@ViewInject(id = R.id.product_name)
	TextView product_name;

	@ViewInject(id = R.id.product_price)
	TextView product_price;

	@ViewInject(id = R.id.guige_layout)
	LinearLayout guige_layout;

	@ViewInject(id = R.id.add_number_btn)
	ImageButton add_number_btn;

	@ViewInject(id = R.id.delete_number_btn)
	ImageButton delete_number_btn;

	@ViewInject(id = R.id.number_txt)
	TextView number_txt;

	@ViewInject(id = R.id.product_stock)
	TextView product_stock;

	@ViewInject(id = R.id.size_tip_txt)
	TextView size_tip_txt;

	@ViewInject(id = R.id.product_price_lable)
	TextView product_price_lable;

	@ViewInject(id = R.id.product_price_txt)
	TextView product_price_txt;

	@ViewInject(id = R.id.old_price_txt)
	TextView old_price_txt;

	@ViewInject(id = R.id.pro_price_vip_icon2)
	ImageView pro_price_vip_icon2;

	@ViewInject(id = R.id.no_vip_layout)
	LinearLayout no_vip_layout;

	@ViewInject(id = R.id.pro_price_vip_icon)
	ImageView pro_price_vip_icon;

	@ViewInject(id = R.id.pro_discount_txt)
	TextView pro_discount_txt;

	@ViewInject(id = R.id.que_btn_layout)
	LinearLayout que_btn_layout;

	/**
	 * Variant currently matched. It stays null until onCreate finds one by ids or loadProductInfo
	 * matches every chosen spec, and price updates, stock checks and events all require it to be
	 * non-null.
	 */
	private Product currPro;

	/**
	 * Maps spec_id to the chosen private_spec_value_id. It holds one entry per spec, so its size
	 * equals the spec count only once every spec has a choice.
	 */
	private Map<String, String> selectmap = new HashMap<String, String>();

	private GoodsDetailInfo product;

	/**
	 * Maps spec_id to the image option last highlighted, so its background can be reset when
	 * another image in the same spec is chosen.
	 */
	private Map<String, ImageView> currimag = new HashMap<String, ImageView>();

	/**
	 * Maps spec_id to the highlighted text label for that spec, used the same way as currimag.
	 */
	private Map<String, TextView> currtext = new HashMap<String, TextView>();

	/**
	 * Quantity as text, first taken from the Intent and kept in step with number_txt after each
	 * clamp or step.
	 */
	private String currNumber;

	private DecimalFormat df;

	private String goodsid;

	private String productid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_cart_dialog);
		Intent intent = getIntent();
		if (intent.hasExtra("product")) {
			product = (GoodsDetailInfo) intent.getSerializableExtra("product");
		}
		currNumber = intent.getStringExtra("currNumber");
		goodsid = intent.getStringExtra("goodsid");
		productid = intent.getStringExtra("productid");
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();

		getWindow().setGravity(Gravity.BOTTOM);

		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Full display width and 60% of its height, e.g. a 1920-pixel-high display gives 1152.
		params.width = display.getWidth();
		params.height = (int) ((double) display.getHeight() * 0.6);
		getWindow().setAttributes(params);
		layout = (LinearLayout) findViewById(R.id.exit_layout1);
		// Tapping the exit area closes the dialog.
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Looks up the starting variant only when both ids are given. Goods ids are compared as
		// strings, and if nothing matches, currPro stays null and no option is preselected.
		if (!TextUtils.isEmpty(goodsid) && !TextUtils.isEmpty(productid)) {
			List<Product> prolist = product.getProduct();
			for (int i = 0; i < prolist.size(); i++) {
				Product pro = prolist.get(i);
				String goodsid2 = pro.getGoods_id() + "";
				String productid2 = pro.getProduct_id();
				if (goodsid.equals(goodsid2) && productid.equals(productid2)) {
					this.currPro = pro;
					break;
				}
			}
		}
		initView();
	}

	public void initView() {

		try {
			// Two fixed decimals, e.g. 12.5 is shown as "12.50".
			this.df = new DecimalFormat("0.00");
			this.number_txt.setText(currNumber);

			if (product.getImages() != null && !product.getImages().isEmpty()) {
				String url = product.getImages().get(0);
				// A blank first image URL falls back to the default drawable.
				if (!TextUtils.isEmpty(url.trim())) {
					ImageLoader.getInstance().displayImage(url, prodout_img,
							options);
				} else {
					prodout_img.setImageResource(R.drawable.default_waterfall);
				}
			}
			product_name.setText(product.getName());
			product_price
					.setText("￥" + df.format(Double.valueOf(this.product.getPrice())));

			// Market-price parsing fails on its own here, so the rest of the view is still built.
			try {
				old_price_txt.setText("￥"+df.format(Double.valueOf(this.product.getMktprice())));
			} catch (Exception e) {
				e.printStackTrace();
			}
			old_price_txt.getPaint().setFlags(old_price_txt.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

			// Option label height depends on screen width: above 1080 uses 480, above 800 uses
			// 240, otherwise 120. For example, a width of exactly 1080 takes the 240 branch.
			int optionHeight = px2dip(this, 120);
			if (myapp.getScreenWidth() > 1080) {
				optionHeight = px2dip(this, 480);
			} else if (myapp.getScreenWidth() > 800) {
				optionHeight = px2dip(this, 240);
			}
			List<SpecInfo> speclist = product.getSpec();
			for (int i = 0; i < speclist.size(); i++) {

				SpecInfo spec = speclist.get(i);
				String name = spec.getSpec_name();
				final String spec_id = spec.getSpec_id();
				List<Option> option = spec.getOption();
				LinearLayout speci_layout = (LinearLayout) LayoutInflater.from(
						this).inflate(R.layout.specifications_item, null);
				View line_view = speci_layout
						.findViewById(R.id.line_view);
				// The first spec row hides its divider line.
				if (i == 0) {
					line_view.setVisibility(View.GONE);
				}
				TextView specif_name = (TextView) speci_layout
						.findViewById(R.id.specif_name);
				specif_name.setText(name);
				FlowLayout content_layout = (FlowLayout) speci_layout
						.findViewById(R.id.content_layout);
				LinearLayout.LayoutParams lytp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lytp.gravity = Gravity.CENTER_VERTICAL;
				lytp.setMargins(10, 0, 0, 0);
				content_layout.setLayoutParams(lytp);
				for (int j = 0; j < option.size(); j++) {
					Option opt = option.get(j);
					final String private_spec_value_id = opt
							.getPrivate_spec_value_id();
					String spec_value = opt.getSpec_value();
					String spec_value_id = opt.getSpec_value_id();
					final TextView textview = new TextView(this);
					RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT, optionHeight);
					textview.setLayoutParams(lp1);
					textview.setPadding(17, 17, 17, 17);
					textview.setText(spec_value);
					// The tag carries the spec_value_id, while the click handler uses the private
					// id.
					textview.setTag(spec_value_id);
					textview.setTextColor(Color.parseColor("#000000"));
					textview.setTextSize(12.0f);
					textview.setBackgroundResource(R.drawable.sku_popup_item_grey_bg);
					textview.setGravity(Gravity.CENTER);
					content_layout.addView(textview);
					textview.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							textOnClick(spec_id, private_spec_value_id,
									(TextView) v);
						}
					});

					// Preselect the option belonging to the current product
					if (isCurrProduct(spec_id, private_spec_value_id)) {
						// Preselection runs textOnClick while rows are still being built. Since
						// currPro is already set, each call refreshes prices and posts an event,
						// even before every spec has a selection.
						textOnClick(spec_id, private_spec_value_id,
								textview);
					}

				}
				guige_layout.addView(speci_layout);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Works like textOnClick but for image options: it resets the spec's previous image,
	 * highlights the new one, records the choice and reloads the variant.
	 */
	public void imageOnClick(String spec_id, String private_spec_value_id,
			ImageView imageview, String spec_value_id) {
		try {
			if (this.currimag.get(spec_id) != null) {
				this.currimag.get(spec_id).setBackgroundResource(
						R.drawable.po_detail_img_bg);
			}
			this.currimag.put(spec_id, imageview);
			imageview.setBackgroundResource(R.drawable.po_detail_img_select_bg);
			this.selectmap.put(spec_id, private_spec_value_id);
			loadProductInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void textOnClick(String spec_id, String private_spec_value_id,
			TextView textview) {
		try {
			// Only one label per spec stays highlighted; the previous one returns to grey.
			if (this.currtext.get(spec_id) != null) {
				this.currtext.get(spec_id).setBackgroundResource(
						R.drawable.sku_popup_item_grey_bg);
			}
			this.currtext.put(spec_id, textview);
			textview.setBackgroundResource(R.drawable.sku_popup_item_red_bg);
			// put replaces any earlier choice for this spec, so selectmap never holds two values
			// for the same spec.
			this.selectmap.put(spec_id, private_spec_value_id);
			loadProductInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void loadProductInfo() {

		try {
			int specsize = product.getSpec().size();
			int selectsize = selectmap.size();
			// Only look up the matching product once every spec has a selection
			if (specsize == selectsize) {
				List<Product> productlist = product.getProduct();
				// For each product, counts spec_desc entries whose spec id is selected with an
				// equal value. With choices {1:"a", 2:"b"}, a product with (1,a),(2,b) scores 2,
				// which equals specsize and is taken.
				loop: for (int i = 0; i < productlist.size(); i++) {
					Product pro = productlist.get(i);
					int index = 0;
					List<SpecDesc> spec_descs = pro.getSpec_desc();
					for (int j = 0; j < spec_descs.size(); j++) {
						SpecDesc specdesc = spec_descs.get(j);
						String spec_id = specdesc.getSpec_id() + "";
						String private_spec_value_id = specdesc
								.getPrivate_spec_value_id();

						if (selectmap.containsKey(spec_id)) {
							String currpro = selectmap.get(spec_id);
							if (currpro.equals(private_spec_value_id)) {
								index++;
							}
						}
					}
					// If no product matches, currPro keeps its previous value, so the display
					// still shows the last matched variant.
					if (index == specsize) {
						currPro = pro;
						break loop;
					}

				}
			}
			if (this.currPro != null) {

				product_price
						.setText("￥" + df.format(Double.valueOf(this.currPro.getPrice())));
				old_price_txt.setText("￥"+df.format(Double.valueOf(this.currPro.getMktprice())));
				old_price_txt.getPaint().setFlags(old_price_txt.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				updateStockState();
				postLoadProductEvent();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateStockState() {
		try {
			String feez = this.currPro.getFreez();
			// An empty frozen quantity counts as zero.
			if (TextUtils.isEmpty(feez)) {
				feez = "0";
			}
			// Available stock, e.g. store 10 minus frozen 3 gives 7.
			int currStock = this.currPro.getStore()
					- Integer.valueOf(feez).intValue();
			int number = Integer.valueOf(this.number_txt.getText().toString());
			// The quantity is lowered only when stock is positive, e.g. 9 becomes 7.
			if (currStock > 0 && number > currStock) {
				number = currStock;
				this.number_txt.setText(String.valueOf(number));
				this.currNumber = String.valueOf(number);
			}
			// The + button stays enabled below stock, or when stock is zero or negative. A
			// quantity of 7 with stock 7 disables it.
			boolean canAdd = number < currStock || currStock <= 0;
			this.add_number_btn.setImageResource(canAdd ? R.drawable.num_picker_increment
					: R.drawable.num_picker_increment_dis);
			this.add_number_btn.setEnabled(canAdd);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true when currPro's spec_desc holds this exact spec id and value pair. A null
	 * currPro raises an exception here, which is caught and yields false.
	 */
	public boolean isCurrProduct(String spec_id, String private_spec_value_id) {
		try {
			List<SpecDesc> speclist = this.currPro.getSpec_desc();
			for (int i = 0; i < speclist.size(); i++) {
				SpecDesc descs = speclist.get(i);
				String sid = descs.getSpec_id() + "";
				String vid = descs.getPrivate_spec_value_id();

				if (sid.equals(spec_id) && vid.equals(private_spec_value_id)) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Publishes the current quantity text and variant, tagged "loadShoppingCartData", to the
	 * default EventBus.
	 */
	public void postLoadProductEvent() {
		try {
			if (this.currPro != null) {
				String number = this.number_txt.getText().toString();
				Event.ProductDetailedImageClickEvent pdice = new Event.ProductDetailedImageClickEvent();
				pdice.setTag("loadShoppingCartData");
				pdice.setNumber(number);
				pdice.setProduct(this.currPro);
				EventBus.getDefault().post(pdice);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void openAdd(View v) {
		if (this.currPro != null) {
			String feez = this.currPro.getFreez();
			if (TextUtils.isEmpty(this.currPro.getFreez())) {
				feez = "0";
			}
			int number = Integer.valueOf(this.number_txt.getText().toString());
			// Available stock is total store minus frozen quantity
			int currStock = this.currPro.getStore()
					- Integer.valueOf(feez).intValue();
			// Increments only below stock. Going from 4 to 5 with stock 5 disables the + button.
			if (number < currStock) {
				this.number_txt.setText(String.valueOf((number + 1)));
				if (number + 1 == currStock) {
					this.add_number_btn
							.setImageResource(R.drawable.num_picker_increment_dis);
					this.add_number_btn.setEnabled(false);
				} else {
					// This branch changes only the icon; it never re-enables the button.
					this.add_number_btn
							.setImageResource(R.drawable.num_picker_increment);

				}
			} else {
				// Shows a message containing the stock count when the limit is reached.
				makeText("不能超过库存数" + currStock);
				// When stock is zero or negative the + button is left enabled.
				if (currStock > 0) {
					this.add_number_btn
							.setImageResource(R.drawable.num_picker_increment_dis);
					this.add_number_btn.setEnabled(false);
				}
			}
			// number is the value before the increment, so any positive count enables the −
			// button.
			if (number > 0) {
				this.delete_number_btn
						.setImageResource(R.drawable.num_picker_decrement);
				this.delete_number_btn.setEnabled(true);
			}
			// Reads back the text so currNumber reflects the increment or the unchanged value.
			this.currNumber = this.number_txt.getText().toString();
			postLoadProductEvent();
		}
	}

	public void openDel(View v) {
		if (this.currPro != null) {
			String feez = this.currPro.getFreez();
			if (TextUtils.isEmpty(this.currPro.getFreez())) {
				feez = "0";
			}
			int number = Integer.valueOf(this.number_txt.getText().toString());
			int currStock = this.currPro.getStore()
					- Integer.valueOf(feez).intValue();
			// The quantity never goes below 1. Reaching 1 disables the − button.
			if (number > 1) {
				this.number_txt.setText(String.valueOf((number - 1)));

				if (number - 1 == 1) {
					this.delete_number_btn
							.setImageResource(R.drawable.num_picker_decrement_dis);
					this.delete_number_btn.setEnabled(false);
				} else {
					this.delete_number_btn
							.setImageResource(R.drawable.num_picker_decrement);
				}
			} else {
				this.delete_number_btn
						.setImageResource(R.drawable.num_picker_decrement_dis);
				this.delete_number_btn.setEnabled(false);

			}
			// Checks the updated text; dropping from 5 to 4 with stock 5 re-enables the + button.
			if (Integer.valueOf(this.number_txt.getText().toString()) < currStock) {
				this.add_number_btn
						.setImageResource(R.drawable.num_picker_increment);
				this.add_number_btn.setEnabled(true);
			}
			this.currNumber = this.number_txt.getText().toString();
			postLoadProductEvent();
		}
	}

	/**
	 * Closes the dialog without posting an event.
	 */
	public void openClose(View v) {
		finish();
	}

}
