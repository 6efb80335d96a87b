/*
 * Builds the product filter screen: onCreate reads the current search context and any earlier
 * selections from the launching Intent, then AddItemToContainer posts them to the server's
 * filter-content endpoint. The success callback fills one option list per fixed filter, adds a
 * "全部" (all) entry at the head of each list, inflates one row per server-supplied dynamic group
 * through loadFilterItem, and finally calls initialSelectData to show the earlier selections as
 * summary text. Tapping a row starts a detail activity with that filter's option list, its current
 * selection and a tag string. onEventMainThread receives ProductSearchEvent objects from EventBus,
 * stores the new selection, rewrites the row's summary and, for class, price and brand, updates
 * the filter string sent on the next request. The register in onCreate and the unregister in
 * onDestroy bound the time events are delivered.
 */
package com.cynonia.mobileapp.util.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.dataobject.ProductSearch;
import com.cynonia.mobileapp.util.dataobject.TagsBrand;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.gosn.GsonUtils;
import com.cynonia.mobileapp.util.http.TwitterRestClient;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each filter keeps two parallel pieces of state: a select* list with the chosen entries and a
 * *List with every option offered. The detail screens receive both.
 */
public class ProductListSearchActivity extends SurveyFinalActivity {

	@ViewInject(id = R.id.classify_txt)
	TextView classify_txt;
	@ViewInject(id = R.id.price_txt)
	TextView price_txt;
	@ViewInject(id = R.id.brand_txt)
	TextView brand_txt;
	@ViewInject(id = R.id.effect_txt)
	TextView effect_txt;
	@ViewInject(id = R.id.ditem_layout)
	LinearLayout ditem_layout;
	@ViewInject(id = R.id.sale_txt)
	TextView sale_txt;
	@ViewInject(id = R.id.tag_txt)
	TextView tag_txt;

	@ViewInject(id = R.id.head_title_txt)
	TextView head_title_txt;
	@ViewInject(id = R.id.head_string_txt)
	TextView head_string_txt;
	/**
	 * The click attribute of the annotation sends taps on the reset button to resetClick, so that
	 * method needs no listener of its own.
	 */
	@ViewInject(click = "resetClick", id = R.id.reset_btn)
	Button reset_btn;

	/**
	 * These lists hold the current choices per filter. onCreate replaces them with the Intent
	 * extras, and getSerializableExtra returns null when an extra is absent, so every reader
	 * checks for null before use.
	 */
	private ArrayList<ProductSearch> selectClass = new ArrayList<ProductSearch>();
	private ArrayList<ProductSearch> selectPrice = new ArrayList<ProductSearch>();
	private ArrayList<ProductSearch> selectBrand = new ArrayList<ProductSearch>();
	private ArrayList<ProductSearch> selectDiscount = new ArrayList<ProductSearch>();
	private ArrayList<ProductSearch> selectTag = new ArrayList<ProductSearch>();
	private ArrayList<ProductSearch> selectEffect = new ArrayList<ProductSearch>();

	/**
	 * Holds one selection list per dynamic group, index-aligned with dynamicList and textViewlist.
	 * loadFilterItem pads it so each inflated group has a slot.
	 */
	private ArrayList<ArrayList<ProductSearch>> selectDynamic = new ArrayList<ArrayList<ProductSearch>>();

	/**
	 * Holds the options shown on the detail screens, filled by the request callback. Every list
	 * except priceList starts with a selected "全部" entry whose key is empty.
	 */
	private ArrayList<ProductSearch> classList = new ArrayList<ProductSearch>();
	private ArrayList<ProductSearch> priceList = new ArrayList<ProductSearch>();
	/**
	 * Brand options use TagsBrand rather than ProductSearch because each one carries a
	 * first-letter index word, which the brand picker opens with.
	 */
	private ArrayList<TagsBrand> brandList = new ArrayList<TagsBrand>();
	private ArrayList<ProductSearch> discountList = new ArrayList<ProductSearch>();
	private ArrayList<ProductSearch> tagList = new ArrayList<ProductSearch>();
	private ArrayList<ProductSearch> effectList = new ArrayList<ProductSearch>();
	private ArrayList<ArrayList<ProductSearch>> dynamicList = new ArrayList<ArrayList<ProductSearch>>();

	/**
	 * Holds the value TextView of each inflated dynamic row, in inflation order. Position i here
	 * describes the same group as dynamicList.get(i) and selectDynamic.get(i).
	 */
	private ArrayList<TextView> textViewlist = new ArrayList<TextView>();
	// 传递过来的参数
	private String loadtype;
	private String cid;
	private String ctid;
	private String key;
	private String tag;
	private String storeid;
	/**
	 * These strings come from the Intent and are sent as request parameters. Selection events for
	 * class, price and brand overwrite them, so a later restData request uses the new choices.
	 */
	private String filterpricemin;
	private String filterpricemax;
	private String filterelement;
	private String filterclass;
	private String filterbrand;
	private String fileterstr;

	private Handler mHandler = new Handler();
	/**
	 * Lists the uppercase Latin letters, each in single quotes. A brand whose first word is not
	 * found in this text is grouped under "#".
	 */
	private String keystr = "'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S',"
			+ "'T', 'U', 'V', 'W', 'X', 'Y', 'Z'";

	/**
	 * Lifecycle entry point. Registration must happen before any detail screen can post a
	 * selection, and every extra must be read before AddItemToContainer runs, because the request
	 * parameters are built from these fields.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_list_search_view);
		EventBus.getDefault().register(this);
		Intent intent = getIntent();
		loadtype = intent.getStringExtra("loadtype");
		cid = intent.getStringExtra("cid");
		ctid = intent.getStringExtra("ctid");
		storeid = intent.getStringExtra("storeid");
		key = intent.getStringExtra("key");
		tag = intent.getStringExtra("tag");
		filterpricemin = intent.getStringExtra("filterpricemin");
		filterpricemax = intent.getStringExtra("filterpricemax");
		filterelement = intent.getStringExtra("filterelement");
		filterclass = intent.getStringExtra("filterclass");
		filterbrand = intent.getStringExtra("filterbrand");
		fileterstr = intent.getStringExtra("fileterstr");

		// These unchecked casts trust that the sender stored ArrayList values. A missing extra
		// yields null, which the later null checks treat as "no selection".
		selectClass = (ArrayList<ProductSearch>) intent
				.getSerializableExtra("selectClass");
		selectPrice = (ArrayList<ProductSearch>) intent
				.getSerializableExtra("selectPrice");
		selectBrand = (ArrayList<ProductSearch>) intent
				.getSerializableExtra("selectBrand");
		selectDiscount = (ArrayList<ProductSearch>) intent
				.getSerializableExtra("selectDiscount");
		selectTag = (ArrayList<ProductSearch>) intent
				.getSerializableExtra("selectTag");
		selectEffect = (ArrayList<ProductSearch>) intent
				.getSerializableExtra("selectEffect");
		selectDynamic = (ArrayList<ArrayList<ProductSearch>>) intent
				.getSerializableExtra("selectDynamic");
		head_title_txt.setText("筛选");
		// The progress dialog stays up until the request callback dismisses it on success or
		// failure.
		showProgressDialog(true);
		AddItemToContainer();
	}

	/**
	 * Back navigation from the title bar. It ends the screen with the same slide-out animation as
	 * the hardware back key.
	 */
	@Override
	public void openbreak(View v) {
		this.finish();
		overridePendingTransition(R.anim.slide_right_none, R.anim.slide_right_out);
	}

	/**
	 * On the back key the screen finishes with the slide-out animation. The method returns false
	 * for every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			overridePendingTransition(R.anim.slide_right_none,
					R.anim.slide_right_out);
		}
		return false;
	}

	/**
	 * Unregisters from EventBus, pairing with the register in onCreate, so a destroyed activity no
	 * longer receives ProductSearchEvent calls.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Writes the summary text for every filter from the select* lists received in onCreate. It
	 * must run after loadFilterItem, because the dynamic section indexes textViewlist by the
	 * position in selectDynamic.
	 */
	private void initialSelectData() {
		try {
			// The whole update runs as a Runnable on mHandler 100 ms later, not inline in the
			// network callback. The surrounding catch only covers the scheduling, not exceptions
			// thrown inside run().
			mHandler.postDelayed(new Runnable() {
				public void run() {
					// The join keeps only entries with a non-empty key, so the "全部" entry (key "")
					// adds no text. If nothing remains, the row shows "全部" in grey #999999;
					// otherwise it shows the joined labels in the resource colour.
					if (selectClass != null && selectClass.size() > 0) {
						StringBuffer sb = new StringBuffer();
						for (int i = 0; i < selectClass.size(); i++) {
							ProductSearch item = selectClass.get(i);
							if (item.getKey() != null
									&& !item.getKey().equals("")) {
								if (i == 0) {
									sb.append(item.getLable());
								} else {
									sb.append("," + item.getLable());
								}
							}
						}
						if (!sb.toString().equals("")
								&& selectClass.size() > 0) {
							classify_txt.setText(sb.toString());
							classify_txt.setTextColor(getResources().getColor(R.color.mainC));
						} else {
							classify_txt.setText("全部");
							classify_txt.setTextColor(Color.parseColor("#999999"));
						}
					}
					// Only the first price entry counts, because price is a single choice. A
					// missing, empty or "0" bound counts as open.
					if (selectPrice != null && selectPrice.size() > 0) {
						ProductSearch item = selectPrice.get(0);
						String minprice = item.getMinPrice();
						String maxprice = item.getMaxPrice();
						// The price label takes one of five forms. Min "200" with max "" gives
						// "200以上" (200 and up); min "" or "0" with max "199" gives "199以下" (up to
						// 199); both set gives "200-399"; otherwise a non-empty key shows the
						// entry's label, and an empty key shows "全部". The preset "0-199" therefore
						// appears as "199以下".
						if (minprice != null && !minprice.equals("")
								&& !minprice.equals("0")
								&& (maxprice == null || maxprice.equals("")
										|| maxprice.equals("0"))) {
							price_txt.setText(minprice + "以上");
							price_txt.setTextColor(getResources().getColor(R.color.mainC));
						} else {
							if (maxprice != null && !maxprice.equals("")
									&& !maxprice.equals("0")
									&& (minprice == null
											|| minprice.equals("") || minprice.equals("0"))) {
								price_txt.setText(maxprice + "以下");
								price_txt.setTextColor(getResources().getColor(R.color.mainC));
							} else {
								if (minprice != null
										&& !minprice.equals("")
										&& !minprice.equals("0")
										&& maxprice != null
										&& !maxprice.equals("")
										&& !maxprice.equals("0")) {
									price_txt.setText(minprice + "-" + maxprice);
									price_txt.setTextColor(getResources().getColor(R.color.mainC));
								} else {
									// Unlike the checks above, this check assumes getKey() is
									// non-null for the first price entry.
									if (!item.getKey().equals("")) {
										price_txt.setText(item.getLable());
										price_txt.setTextColor(getResources().getColor(R.color.mainC));
									} else {
										price_txt.setText("全部");
										price_txt.setTextColor(Color.parseColor("#999999"));
									}
								}
							}
						}
					}
					if (selectBrand != null && selectBrand.size() > 0) {
						StringBuffer sb = new StringBuffer();
						for (int i = 0; i < selectBrand.size(); i++) {
							ProductSearch item = selectBrand.get(i);
							if (item.getKey() != null
									&& !item.getKey().equals("")) {
								if (i == 0) {
									sb.append(item.getLable());
								} else {
									sb.append("," + item.getLable());
								}
							}
						}
						if (!sb.toString().equals("")) {
							brand_txt.setText(sb.toString());
							brand_txt.setTextColor(getResources().getColor(R.color.mainC));
						} else {
							brand_txt.setText("全部");
							brand_txt.setTextColor(Color.parseColor("#999999"));
						}
					}
					if (selectEffect != null && selectEffect.size() > 0) {
						StringBuffer sb = new StringBuffer();
						for (int i = 0; i < selectEffect.size(); i++) {
							ProductSearch item = selectEffect.get(i);
							if (item.getKey() != null
									&& !item.getKey().equals("")) {
								if (i == 0) {
									sb.append(item.getLable());
								} else {
									sb.append("," + item.getLable());
								}
							}
						}
						if (!sb.toString().equals("")) {
							effect_txt.setText(sb.toString());
							effect_txt.setTextColor(getResources().getColor(R.color.mainC));
						} else {
							effect_txt.setText("全部");
							effect_txt.setTextColor(Color.parseColor("#999999"));
						}
					}
					if (selectDiscount != null && selectDiscount.size() > 0) {
						StringBuffer sb = new StringBuffer();
						for (int i = 0; i < selectDiscount.size(); i++) {
							ProductSearch item = selectDiscount.get(i);
							if (item.getKey() != null
									&& !item.getKey().equals("")) {
								if (i == 0) {
									sb.append(item.getLable());
								} else {
									sb.append("," + item.getLable());
								}
							}
						}
						if (!sb.toString().equals("")) {
							sale_txt.setText(sb.toString());
							sale_txt.setTextColor(getResources().getColor(R.color.mainC));
						} else {
							sale_txt.setText("全部");
							sale_txt.setTextColor(Color.parseColor("#999999"));
						}
					}
					if (selectTag != null && selectTag.size() > 0) {
						StringBuffer sb = new StringBuffer();
						for (int i = 0; i < selectTag.size(); i++) {
							ProductSearch item = selectTag.get(i);
							if (item.getKey() != null
									&& !item.getKey().equals("")) {
								if (i == 0) {
									sb.append(item.getLable());
								} else {
									sb.append("," + item.getLable());
								}
							}
						}
						if (!sb.toString().equals("")) {
							tag_txt.setText(sb.toString());
							tag_txt.setTextColor(getResources().getColor(R.color.mainC));
						} else {
							tag_txt.setText("全部");
							tag_txt.setTextColor(Color.parseColor("#999999"));
						}
					}
					// Dynamic groups reuse the comma join per group. Group z writes into
					// textViewlist.get(z), so selectDynamic must not hold more groups than were
					// inflated in this load.
					if (selectDynamic != null && selectDynamic.size() > 0) {
						for (int z = 0; z < selectDynamic.size(); z++) {
							ArrayList<ProductSearch> dlist = selectDynamic
									.get(z);
							StringBuffer sb = new StringBuffer();
							for (int q = 0; q < dlist.size(); q++) {
								ProductSearch item = dlist.get(q);
								if (item.getKey() != null
										&& !item.getKey().equals("")) {
									if (q == 0) {
										sb.append(item.getLable());
									} else {
										sb.append("," + item.getLable());
									}
								}
							}
							TextView textView = textViewlist.get(z);
							if (!sb.toString().equals("")) {
								textView.setText(sb.toString());
								textView.setTextColor(getResources().getColor(R.color.mainC));
							} else {
								textView.setText("全部");
								textView.setTextColor(Color.parseColor("#999999"));
							}
						}
					}
				}
			}, 100);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Dispatches on event.getTag(), whose values "classify", "price", "brand", "effect",
	 * "discount", "tag" and "dynamic" match the "tag" extras this screen puts into its detail
	 * intents. The event's key list replaces the stored selection, and the matching row's text and
	 * colour are redrawn with the same rules as initialSelectData. Any other tag, including
	 * "resetFilterContent", matches no branch and changes nothing here.
	 */
	public void onEventMainThread(Event.ProductSearchEvent event) {
		String tag = event.getTag();
		if (tag.equals("classify")) {
			selectClass = event.getKeylist();
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < selectClass.size(); i++) {
				ProductSearch item = selectClass.get(i);
				if (item.getKey() != null && !item.getKey().equals("")) {
					if (i == 0) {
						sb.append(item.getLable());
					} else {
						sb.append("," + item.getLable());
					}
				}
			}
			if (!sb.toString().equals("")) {
				classify_txt.setText(sb.toString());
				classify_txt.setTextColor(getResources().getColor(R.color.mainC));
			} else {
				classify_txt.setText("全部");
				classify_txt.setTextColor(Color.parseColor("#999999"));
			}
			// Stores the joined labels, not the keys, as the class filter sent in the producttype
			// parameter. For example, labels "A" and "B" become "A,B", and an all-empty selection
			// becomes "".
			filterclass = sb.toString();
		} else {
			if (tag.equals("price")) {
				selectPrice = event.getKeylist();
				// Assumes the price event carries at least one entry; an empty list would throw
				// here.
				ProductSearch item = selectPrice.get(0);
				String minprice = item.getMinPrice();
				String maxprice = item.getMaxPrice();
				if (minprice != null && !minprice.equals("")
						&& !minprice.equals("0")
						&& (maxprice == null || maxprice.equals("") || maxprice
								.equals("0"))) {
					price_txt.setText(minprice + "以上");
					price_txt.setTextColor(getResources().getColor(R.color.mainC));
				} else {
					if (maxprice != null && !maxprice.equals("")
							&& !maxprice.equals("0")
							&& (minprice == null || minprice.equals("") || minprice
									.equals("0"))) {
						price_txt.setText(maxprice + "以下");
						price_txt.setTextColor(getResources().getColor(R.color.mainC));
					} else {
						if (minprice != null && !minprice.equals("")
								&& !minprice.equals("0") && maxprice != null
								&& !maxprice.equals("")
								&& !maxprice.equals("0")) {
							price_txt.setText(minprice + "-" + maxprice);
							price_txt.setTextColor(getResources().getColor(R.color.mainC));
						} else {
							if (!item.getKey().equals("")) {
								price_txt.setText(item.getLable());
								price_txt.setTextColor(getResources().getColor(R.color.mainC));
							} else {
								// When "全部" is picked, both bounds are cleared, so filterpricemin
								// and filterpricemax become empty strings rather than keeping a
								// stale range.
								minprice = "";
								maxprice = "";
								price_txt.setText("全部");
								price_txt.setTextColor(Color.parseColor("#999999"));
							}
						}
					}
				}
				// The raw min and max strings, not the display label, become the sprice and eprice
				// parameters. Picking "400-599" stores "400" and "599".
				filterpricemin = minprice;
				filterpricemax = maxprice;
			} else {
				if (tag.equals("brand")) {
					selectBrand = event.getKeylist();
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < selectBrand.size(); i++) {
						ProductSearch item = selectBrand.get(i);
						if (item.getKey() != null && !item.getKey().equals("")) {
							if (i == 0) {
								sb.append(item.getLable());
							} else {
								sb.append("," + item.getLable());
							}
						}
					}
					if (!sb.toString().equals("")) {
						brand_txt.setText(sb.toString());
						brand_txt.setTextColor(getResources().getColor(R.color.mainC));
					} else {
						brand_txt.setText("全部");
						brand_txt.setTextColor(Color.parseColor("#999999"));
					}
					// Brand labels are joined the same way as class labels and stored as the brand
					// parameter.
					filterbrand = sb.toString();
				} else {
					if (tag.equals("effect")) {
						selectEffect = event.getKeylist();
						StringBuffer sb = new StringBuffer();
						for (int i = 0; i < selectEffect.size(); i++) {
							ProductSearch item = selectEffect.get(i);
							if (item.getKey() != null
									&& !item.getKey().equals("")) {
								if (i == 0) {
									sb.append(item.getLable());
								} else {
									sb.append("," + item.getLable());
								}
							}
						}
						if (!sb.toString().equals("")) {
							effect_txt.setText(sb.toString());
							effect_txt.setTextColor(getResources().getColor(R.color.mainC));
						} else {
							effect_txt.setText("全部");
							effect_txt.setTextColor(Color.parseColor("#999999"));
						}
					} else {
						if (tag.equals("discount")) {
							selectDiscount = event.getKeylist();
							StringBuffer sb = new StringBuffer();
							for (int i = 0; i < selectDiscount.size(); i++) {
								ProductSearch item = selectDiscount.get(i);
								if (item.getKey() != null
										&& !item.getKey().equals("")) {
									if (i == 0) {
										sb.append(item.getLable());
									} else {
										sb.append("," + item.getLable());
									}
								}
							}
							if (!sb.toString().equals("")) {
								sale_txt.setText(sb.toString());
								sale_txt.setTextColor(getResources().getColor(R.color.mainC));
							} else {
								sale_txt.setText("全部");
								sale_txt.setTextColor(Color.parseColor("#999999"));
							}
						} else {
							if (tag.equals("tag")) {
								selectTag = event.getKeylist();
								StringBuffer sb = new StringBuffer();
								for (int i = 0; i < selectTag.size(); i++) {
									ProductSearch item = selectTag.get(i);
									if (item.getKey() != null
											&& !item.getKey().equals("")) {
										if (i == 0) {
											sb.append(item.getLable());
										} else {
											sb.append("," + item.getLable());
										}
									}
								}
								if (!sb.toString().equals("")) {
									tag_txt.setText(sb.toString());
									tag_txt.setTextColor(getResources().getColor(R.color.mainC));
								} else {
									tag_txt.setText("全部");
									tag_txt.setTextColor(Color.parseColor("#999999"));
								}
							} else {
								// The index tells which dynamic group changed. It is the same
								// index that loadFilterItem passed to openDynamicItem for that
								// row.
								if (tag.equals("dynamic")) {
									int index = event.getIndex();
									ArrayList<ProductSearch> dlist = new ArrayList<ProductSearch>();
									// Reusing the stored list, rather than a fresh one, keeps
									// selectDynamic's slot pointing at the same object that later
									// intents and resetClick use.
									if (index < selectDynamic.size()) {
										dlist = selectDynamic.get(index);
									}
									// removeAll with the list itself empties it in place. The
									// event's entries are then copied in, so the slot in
									// selectDynamic now holds the new choice.
									dlist.removeAll(dlist);
									dlist.addAll(event.getKeylist());
									StringBuffer sb = new StringBuffer();
									for (int i = 0; i < dlist.size(); i++) {
										ProductSearch item = dlist.get(i);
										if (item.getKey() != null
												&& !item.getKey().equals("")) {
											if (i == 0) {
												sb.append(item.getLable());
											} else {
												sb.append("," + item.getLable());
											}
										}
									}
									// textViewlist.get(index) assumes the index is within the rows
									// inflated by loadFilterItem.
									TextView textView = textViewlist.get(index);
									if (!sb.toString().equals("")) {
										textView.setText(sb.toString());
										textView.setTextColor(getResources().getColor(R.color.mainC));
									} else {
										textView.setText("全部");
										textView.setTextColor(Color.parseColor("#999999"));
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Sends the filter-content request and builds every option list from the reply. The session id
	 * is added to the path as ";jsessionid=" so the server can tie the request to the logged-in
	 * session. loadtype must not be null: equals would throw, the outer catch would swallow it, no
	 * request would go out, and the dialog from onCreate would stay up.
	 */
	private void AddItemToContainer() {
		try {
			String url = "http://" + myapp.getIpaddress()
					+ "/customize/control/getProductFilterContent;jsessionid="
					+ myapp.getSessionId();
			RequestParams params = new RequestParams();
			// loadtype selects the context parameters. "class" and "store" send category ids and
			// storeid; "type" sends the search value and top category; any other value forwards
			// the Intent's tag with the search value.
			if (loadtype.equals("class")) {
				params.put("command", "viewPop");
				params.put("topCategory", cid);
				params.put("secondCategory", ctid);
				params.put("tag", "type");
				params.put("storeid", storeid);
			} else {
				if (loadtype.equals("store")) {
					params.put("storeid", storeid);
					params.put("topCategory", cid);
					params.put("secondCategory", ctid);
					params.put("tag", "store");
				} else {
					if (loadtype.equals("type")) {
						params.put("tag", "type");
						params.put("searchval", key);
						params.put("topCategory", cid);
					} else {
						params.put("tag", tag);
						params.put("searchval", key);
					}
				}
			}
			// Account parameters and the current filters are added for every loadtype. Null filter
			// fields come straight from absent Intent extras.
			params.put("grade", myapp.getGradeid());
			params.put("pfid", myapp.getPfprofileId());
			params.put("businessid", myapp.getBusinessid());
			params.put("filterTag", "filtersearch");
			params.put("sprice", filterpricemin);
			params.put("eprice", filterpricemax);
			params.put("element", filterelement);
			params.put("producttype", filterclass);
			params.put("brand", filterbrand);
			params.put("filterTag", "filtertype");
			// The handler methods run when the response arrives. Option lists are only filled
			// there, so the detail screens have data only after a successful load.
			TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					JSONObject jobj;
					try {
						// All six arrays must be present in the reply: getJSONArray throws
						// JSONException for a missing key, the catch only prints it, and the
						// progress dialog is then not dismissed.
						jobj = new JSONObject(responseString);
						JSONArray typelist = jobj.getJSONArray("typelist");
						JSONArray brandlist = jobj.getJSONArray("brandlist");
						JSONArray discountlist = jobj
								.getJSONArray("discountlist");
						JSONArray taglist = jobj.getJSONArray("taglist");
						JSONArray efficacylist = jobj
								.getJSONArray("effectlist");
						JSONArray djobj = jobj.getJSONArray("valuemaps");

						// Every fixed option list gets the same head entry: label "全部", empty key,
						// selected. The server's entries follow in reply order, mapped by Gson
						// into ProductSearch. An empty server array still leaves the single "全部"
						// entry.
						if (typelist != null && typelist.length() > 0) {
							ProductSearch ps = new ProductSearch();
							ps.setLable("全部");
							ps.setKey("");
							ps.setSelect(true);
							classList.add(ps);
							for (int i = 0; i < typelist.length(); i++) {
								JSONObject cjob = typelist.getJSONObject(i);
								ProductSearch pinfo = GsonUtils.fromJson(
										cjob.toString(), ProductSearch.class);
								classList.add(pinfo);
							}
						} else {
							ProductSearch ps = new ProductSearch();
							ps.setLable("全部");
							ps.setKey("");
							ps.setSelect(true);
							classList.add(ps);
						}
						// The brand head entry uses first word "1" and an empty store id. The
						// server's brands are all marked unselected and not customised.
						if (brandlist != null && brandlist.length() > 0) {
							TagsBrand tagbrand = new TagsBrand();
							tagbrand.setFirstword("1");
							tagbrand.setCustomize(false);
							tagbrand.setSelect(true);
							tagbrand.setStorename("全部");
							tagbrand.setStoreid("");
							brandList.add(tagbrand);
							for (int i = 0; i < brandlist.length(); i++) {
								JSONObject cjob = brandlist.getJSONObject(i);
								TagsBrand tag = GsonUtils.fromJson(
										cjob.toString(), TagsBrand.class);
								tag.setCustomize(false);
								tag.setSelect(false);
								// This groups brands for the index: a first word such as "B" is
								// found in keystr and kept, while one such as "张" is not found and
								// becomes "#".
								if (keystr.indexOf(tag.getFirstword()) < 0) {
									tag.setFirstword("#");
								}
								brandList.add(tag);
							}
						} else {
							TagsBrand tagbrand = new TagsBrand();
							tagbrand.setFirstword("1");
							tagbrand.setCustomize(false);
							tagbrand.setSelect(true);
							tagbrand.setStorename("全部");
							tagbrand.setStoreid("");
							brandList.add(tagbrand);
						}
						if (discountlist != null && discountlist.length() > 0) {
							ProductSearch ps = new ProductSearch();
							ps.setLable("全部");
							ps.setKey("");
							ps.setSelect(true);
							discountList.add(ps);
							for (int i = 0; i < discountlist.length(); i++) {
								JSONObject cjob = discountlist.getJSONObject(i);
								ProductSearch pinfo = GsonUtils.fromJson(
										cjob.toString(), ProductSearch.class);
								discountList.add(pinfo);
							}
						} else {
							ProductSearch ps = new ProductSearch();
							ps.setLable("全部");
							ps.setKey("");
							ps.setSelect(true);
							discountList.add(ps);
						}
						if (taglist != null && taglist.length() > 0) {
							ProductSearch ps = new ProductSearch();
							ps.setLable("全部");
							ps.setKey("");
							ps.setSelect(true);
							tagList.add(ps);
							for (int i = 0; i < taglist.length(); i++) {
								JSONObject cjob = taglist.getJSONObject(i);
								ProductSearch pinfo = GsonUtils.fromJson(
										cjob.toString(), ProductSearch.class);
								tagList.add(pinfo);
							}
						} else {
							ProductSearch ps = new ProductSearch();
							ps.setLable("全部");
							ps.setKey("");
							ps.setSelect(true);
							tagList.add(ps);
						}
						if (efficacylist != null && efficacylist.length() > 0) {
							ProductSearch ps = new ProductSearch();
							ps.setLable("全部");
							ps.setKey("");
							ps.setSelect(true);
							effectList.add(ps);
							for (int i = 0; i < efficacylist.length(); i++) {
								JSONObject cjob = efficacylist.getJSONObject(i);
								ProductSearch pinfo = GsonUtils.fromJson(
										cjob.toString(), ProductSearch.class);
								effectList.add(pinfo);
							}
						} else {
							ProductSearch ps = new ProductSearch();
							ps.setLable("全部");
							ps.setKey("");
							ps.setSelect(true);
							effectList.add(ps);
						}
						// Dynamic groups are inflated here, before initialSelectData, because
						// initialSelectData reads textViewlist.
						loadFilterItem(djobj);
						// The price options are fixed on the client rather than sent by the
						// server: "全部" (empty key, not selected) and six ranges from "0-199" to
						// "1100-10099". Each range carries its bounds as strings, and those
						// strings become sprice and eprice when picked.
						ProductSearch ps = new ProductSearch();
						ps.setLable("全部");
						ps.setKey("");
						ps.setSelect(false);
						priceList.add(ps);
						ProductSearch ps2 = new ProductSearch();
						ps2.setLable("0-199");
						ps2.setKey("0-199");
						ps2.setMinPrice("0");
						ps2.setMaxPrice("199");
						ps2.setSelect(false);
						priceList.add(ps2);
						ProductSearch ps3 = new ProductSearch();
						ps3.setLable("200-399");
						ps3.setKey("200-399");
						ps3.setMinPrice("200");
						ps3.setMaxPrice("399");
						ps3.setSelect(false);
						priceList.add(ps3);
						ProductSearch ps4 = new ProductSearch();
						ps4.setLable("400-599");
						ps4.setKey("400-599");
						ps4.setMinPrice("400");
						ps4.setMaxPrice("599");
						ps4.setSelect(false);
						priceList.add(ps4);
						ProductSearch ps5 = new ProductSearch();
						ps5.setLable("600-999");
						ps5.setKey("600-999");
						ps5.setMinPrice("600");
						ps5.setMaxPrice("999");
						ps5.setSelect(false);
						priceList.add(ps5);
						ProductSearch ps6 = new ProductSearch();
						ps6.setLable("1000-1099");
						ps6.setKey("1000-1099");
						ps6.setMinPrice("1000");
						ps6.setMaxPrice("1099");
						ps6.setSelect(false);
						priceList.add(ps6);
						ProductSearch ps7 = new ProductSearch();
						ps7.setLable("1100-10099");
						ps7.setKey("1100-10099");
						ps7.setMinPrice("1100");
						ps7.setMaxPrice("10099");
						ps7.setSelect(false);
						priceList.add(ps7);
						// Summary text is written only after all lists and dynamic rows exist.
						// Then the progress dialog is closed.
						initialSelectData();
						if (mypDialog != null) {
							mypDialog.dismiss();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// On a failed request the dialog is closed and every list stays as it was, so the
				// detail screens open with whatever the lists already hold.
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					if (mypDialog != null) {
						mypDialog.dismiss();
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Reloads the filter content. The option lists and dynamic rows are cleared first so
	 * AddItemToContainer can rebuild them without duplicating entries or views.
	 */
	public void restData() {
		try {
			showProgressDialog(true);
			classList.clear();
			brandList.clear();
			discountList.clear();
			tagList.clear();
			effectList.clear();
			dynamicList.clear();
			ditem_layout.removeAllViews();
			AddItemToContainer();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Turns the valuemaps array into one clickable row per group. Each row shows the group name
	 * and gets its option list with a leading selected "全部" entry. The loop counter gives the
	 * index that ties the row's TextView, its option list and its selection slot together.
	 */
	public void loadFilterItem(JSONArray array) {
		try {
			net.sf.json.JSONObject djobj = tiaoJson(array);
			int indexs = 0;
			Iterator<?> iter = djobj.keys();
			while (iter.hasNext()) {
				// The final copies capture this row's index and group name for the click listener,
				// which runs later.
				final int index = indexs;
				final String key = (String) iter.next();
				LayoutInflater inflater = (LayoutInflater) this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = inflater
						.inflate(R.layout.product_filter_item, null);
				RelativeLayout dynamic_rlayout = (RelativeLayout) view
						.findViewById(R.id.dynamic_rlayout);
				TextView lable_txt = (TextView) view
						.findViewById(R.id.lable_txt);
				TextView value_txt = (TextView) view
						.findViewById(R.id.value_txt);
				textViewlist.add(value_txt);
				lable_txt.setText(key);
				// Server entries are forced to unselected, so only "全部" starts out selected when
				// the detail screen opens.
				final ArrayList<ProductSearch> dlist = new ArrayList<ProductSearch>();
				ProductSearch ps = new ProductSearch();
				ps.setLable("全部");
				ps.setKey("");
				ps.setSelect(true);
				dlist.add(ps);
				net.sf.json.JSONArray jarry = djobj.getJSONArray(key);
				for (int j = 0; j < jarry.length(); j++) {
					ProductSearch pinfo = GsonUtils.fromJson(jarry
							.getJSONObject(j).toString(), ProductSearch.class);
					pinfo.setSelect(false);
					dlist.add(pinfo);
				}
				dynamicList.add(dlist);
				ditem_layout.addView(view);
				// selectDynamic is null when the Intent carried no "selectDynamic" extra. It is
				// created here so rows can be given slots.
				if (selectDynamic == null) {
					selectDynamic = new ArrayList<ArrayList<ProductSearch>>();
				}
				// An empty selection slot is appended only when none exists for this index. Slots
				// passed in from the Intent are kept, so earlier dynamic choices survive the
				// reload.
				if (selectDynamic.size() <= index) {
					ArrayList<ProductSearch> pdlist = new ArrayList<ProductSearch>();
					selectDynamic.add(pdlist);
				}
				// The listener passes this row's own option list and index, so picking a value
				// later updates the matching slot.
				dynamic_rlayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openDynamicItem(key, dlist, index);
					}
				});
				indexs++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each open* method starts a detail screen with the filter's tag, a title, the current
	 * selection ("selectkeys") and all options ("plist"). The tag is what onEventMainThread later
	 * dispatches on. The empty Bundle adds no extras.
	 */
	public void openSearchDetailClassify(View v) {
		Intent intent = new Intent(this, ProductListSearchDetailedActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtra("tag", "classify");
		intent.putExtra("title", "分类");
		intent.putExtra("selectkeys", selectClass);
		intent.putExtra("plist", classList);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	public void openPriceSearch(View v) {
		Intent intent = new Intent(this, ProductListSearchDetailedActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtra("tag", "price");
		intent.putExtra("title", "价格");
		intent.putExtra("selectkeys", selectPrice);
		intent.putExtra("plist", priceList);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Brands go to a separate brand activity, with the TagsBrand list as options.
	 */
	public void openBrandSearch(View v) {
		Intent intent = new Intent(this, ProductBrandSearchActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtra("tag", "brand");
		intent.putExtra("title", "品牌");
		intent.putExtra("selectkeys", selectBrand);
		intent.putExtra("plist", brandList);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	public void openEffectSearch(View v) {
		Intent intent = new Intent(this, ProductListSearchDetailedActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtra("tag", "effect");
		intent.putExtra("title", "功效");
		intent.putExtra("selectkeys", selectEffect);
		intent.putExtra("plist", effectList);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Sends the stored selection for this group, or an empty list if no slot exists yet. The index
	 * extra lets the "dynamic" event name the group it changed.
	 */
	public void openDynamicItem(String title, ArrayList<ProductSearch> dlist,
			int index) {
		ArrayList<ProductSearch> selectlist = new ArrayList<ProductSearch>();
		if (index < selectDynamic.size()) {
			selectlist = selectDynamic.get(index);
		}
		Intent intent = new Intent(this, ProductListSearchDetailedActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtra("tag", "dynamic");
		intent.putExtra("title", title);
		intent.putExtra("selectkeys", selectlist);
		intent.putExtra("plist", dlist);
		intent.putExtra("index", index);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	public void openSaleSearch(View v) {
		Intent intent = new Intent(this, ProductListSearchDetailedActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtra("tag", "discount");
		intent.putExtra("title", "优惠");
		intent.putExtra("selectkeys", selectDiscount);
		intent.putExtra("plist", discountList);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	public void openTagSearch(View v) {
		Intent intent = new Intent(this, ProductListSearchDetailedActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtra("tag", "tag");
		intent.putExtra("title", "标签");
		intent.putExtra("selectkeys", selectTag);
		intent.putExtra("plist", tagList);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Clears every selection in place and turns each summary row back to grey "全部". It then posts
	 * a "resetFilterContent" event on EventBus. The filter strings used as request parameters are
	 * left as they are.
	 */
	public void resetClick(View v) {
		if (selectClass != null) {
			// Clearing in place, rather than assigning new lists, keeps the selectDynamic slots
			// and their count, so dynamic row indexes still line up.
			selectClass.removeAll(selectClass);
		}
		if (selectPrice != null) {
			selectPrice.removeAll(selectPrice);
		}
		if (selectBrand != null) {
			selectBrand.removeAll(selectBrand);
		}
		if (selectDiscount != null) {
			selectDiscount.removeAll(selectDiscount);
		}
		if (selectTag != null) {
			selectTag.removeAll(selectTag);
		}
		if (selectEffect != null) {
			selectEffect.removeAll(selectEffect);
		}
		if (selectDynamic != null) {
			for (int i = 0; i < selectDynamic.size(); i++) {
				ArrayList<ProductSearch> dlist = selectDynamic.get(i);
				dlist.removeAll(dlist);
			}
		}
		classify_txt.setText("全部");
		classify_txt.setTextColor(Color.parseColor("#999999"));
		brand_txt.setText("全部");
		brand_txt.setTextColor(Color.parseColor("#999999"));
		effect_txt.setText("全部");
		effect_txt.setTextColor(Color.parseColor("#999999"));
		price_txt.setText("全部");
		price_txt.setTextColor(Color.parseColor("#999999"));
		sale_txt.setText("全部");
		sale_txt.setTextColor(Color.parseColor("#999999"));
		tag_txt.setText("全部");
		tag_txt.setTextColor(Color.parseColor("#999999"));
		for (int i = 0; i < textViewlist.size(); i++) {
			TextView textview = textViewlist.get(i);
			textview.setText("全部");
			textview.setTextColor(Color.parseColor("#999999"));
		}
		Event.ProductSearchEvent event = new Event.ProductSearchEvent();
		event.setTag("resetFilterContent");
		EventBus.getDefault().post(event);
	}

	/**
	 * 数组拆json对象
	 */
	public net.sf.json.JSONObject tiaoJson(JSONArray array) {
		// Merges the valuemaps array, whose objects each map group names to arrays of {lable,
		// key}, into one object keyed by group name. If a group appears in more than one array
		// element, later entries are added only when their lable is not already in that group. For
		// example, [{"色":[a,b]}, {"色":[b,c]}] gives {"色":[a,b,c]}. If an exception occurs, null is
		// returned.
		net.sf.json.JSONObject newjob = null;
		try {
			Map<String, List<Map<String, String>>> datamap = new HashMap<String, List<Map<String, String>>>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject djobj = array.getJSONObject(i);
				Iterator<?> iter = djobj.keys();
				while (iter.hasNext()) {
					String key = (String) iter.next();
					JSONArray jarry = djobj.getJSONArray(key);
					List<Map<String, String>> dlist = jsonarrayToList(jarry);
					// Duplicates are collected in templsit and added after the scan, so entries
					// added in this pass are not compared with each other. Two entries with the
					// same lable inside one array would both be kept.
					if (datamap.containsKey(key)) {
						List<Map<String, String>> dlist2 = datamap.get(key);
						List<Map<String, String>> templsit = new ArrayList<Map<String, String>>();
						for (int j = 0; j < dlist.size(); j++) {
							boolean b = false;
							Map<String, String> map = dlist.get(j);
							String lable = map.get("lable");
							for (int k = 0; k < dlist2.size(); k++) {
								Map<String, String> map2 = dlist2.get(k);
								String lable2 = map2.get("lable");
								if (lable.equals(lable2)) {
									b = true;
									break;
								}
							}
							if (!b) {
								templsit.add(map);
							}
						}
						dlist2.addAll(templsit);
					} else {
						datamap.put(key, dlist);
					}
				}
			}
			// The merged map of group name to list becomes the object whose keys loadFilterItem
			// iterates for its rows.
			newjob = new net.sf.json.JSONObject(datamap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newjob;
	}

	/**
	 * JsonArray转List
	 */
	public List<Map<String, String>> jsonarrayToList(JSONArray jarry) {
		// Copies only the "lable" and "key" fields of each element. getString throws on a missing
		// field; the catch then returns the entries built before the failure.
		List<Map<String, String>> dlist = new ArrayList<Map<String, String>>();
		try {
			for (int i = 0; i < jarry.length(); i++) {
				JSONObject job = jarry.getJSONObject(i);
				Map<String, String> map = new HashMap<String, String>();
				map.put("lable", job.getString("lable"));
				map.put("key", job.getString("key"));
				dlist.add(map);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return dlist;
	}
}
