/*
 * Shows the member's delivery addresses in a swipe-enabled list and lets the user edit, delete,
 * add, pick or set a default address. Data comes either as a serialized list in the launching
 * Intent or from a member.address.getlist POST. Every change is written into the shared addrlist
 * before the adapter is notified. Other screens talk back through EventBus DeliveryAddressEvent
 * messages, which onEventMainThread dispatches by their tag string; registration happens in
 * onCreate and unregistration in onDestroy. When the screen is opened with tag "settlement",
 * choosing an address posts it back and closes the screen.
 */
package com.cynonia.mobileapp.shopingcart;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.adapter.AddressListAdapter;
import com.cynonia.mobileapp.util.dataobject.AddressObj;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.exitactivity.Exit;
import com.cynonia.mobileapp.util.gosn.GsonUtils;
import com.cynonia.mobileapp.util.http.TwitterRestClient;
import com.cynonia.mobileapp.util.swipemenulistview.SwipeMenu;
import com.cynonia.mobileapp.util.swipemenulistview.SwipeMenuCreator;
import com.cynonia.mobileapp.util.swipemenulistview.SwipeMenuItem;
import com.cynonia.mobileapp.util.swipemenulistview.SwipeMenuListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryAddressListActivity extends SurveyFinalActivity {

	@ViewInject(id = R.id.head_title_txt)
	TextView head_title_txt;
	@ViewInject(click = "addressEdit", id = R.id.head_string_txt)
	TextView head_string_txt;
	@ViewInject(id = R.id.list_view)
	SwipeMenuListView mListView;
	@ViewInject(click = "addAddress", id = R.id.add_address_layout)
	LinearLayout add_address_layout;
	@ViewInject(id = R.id.emp_layout)
	LinearLayout emp_layout;
	public List<Map<String, Object>> dlist = new ArrayList<Map<String, Object>>();
	private String currtapkid;
	private AddressListAdapter mAdapter;
	/**
	 * Backing list for the adapter. It may arrive from the Intent or be created empty in initView,
	 * and loadAddressData clears and refills it in place rather than reassigning it.
	 */
	public List<AddressObj> addrlist;

	/**
	 * Launch mode sent by the caller and forwarded to DeliveryAddressActivity; the value
	 * "settlement" makes tapping an address return it to the caller.
	 */
	private String tag;

	/**
	 * True while the list is in edit mode; it tracks the header button tag, which is "cancel" when
	 * this is true and "edit" when it is false.
	 */
	private boolean isEdit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delivery_address_list);
		EventBus.getDefault().register(this);
		head_title_txt.setText("收货地址");
		head_string_txt.setVisibility(View.VISIBLE);
		head_string_txt.setTextColor(Color.parseColor("#ed3f7e"));
		head_string_txt.setText("编辑");
		// addressEdit checks this view tag, not the shown text, to decide which way to toggle.
		head_string_txt.setTag("edit");
		Intent intent = getIntent();
		addrlist = (List<AddressObj>) intent
				.getSerializableExtra("addrlist");
		// currtapkid stays null when the caller does not send it; it is only handed to the
		// adapter.
		if (intent.hasExtra("currtapkid")) {
			currtapkid = intent.getStringExtra("currtapkid");
		}
		tag = intent.getStringExtra("tag");
		initView();
	}

	@Override
	public void openbreak(View v) {
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus calls this on the main thread for every posted DeliveryAddressEvent, and the tag
	 * picks the action. Example: delAddressBBC posts "loadAddressData" without an address, so even
	 * in settlement mode this falls through to a reload. The same tag carrying an address in
	 * settlement mode is forwarded as "loadAddressDate" and the screen closes.
	 */
	public void onEventMainThread(Event.DeliveryAddressEvent event) {
		if (event.getTag().equals("openUpdate")) {
			openUpdate(event.getIndex());
		} else if (event.getTag().equals("openDeleteView")) {
			openDeleteView(event.getPkid());
		} else if (event.getTag().equals("upDuelft")) {
			upDuelft(event.getAddress());
		} else if (event.getTag().equals("loadAddressData")) {
			if (tag.equals("settlement") && event.getAddress() != null) {
				AddressObj addr = event.getAddress();
				Event.DeliveryAddressEvent event2 = new Event.DeliveryAddressEvent();
				event2.setTag("loadAddressDate");
				event2.setAddress(addr);
				EventBus.getDefault().post(event2);
				finish();
			} else {
				loadAddressData();
			}
		} else if (event.getTag().equals("delAddress")) {
			delAddressBBC(event.getPkid());
		} else if ("addAddressData".equals(event.getTag())) {
			AddressObj address = event.getAddress();
			// The new address is appended locally, with no server round trip.
			addrlist.add(address);
			mAdapter.notifyDataSetInvalidated();
		}
	}

	public void initView() {
		try {
			// A list supplied in the Intent is shown as is; only a missing or empty one triggers a
			// server fetch.
			if (addrlist == null || addrlist.size() == 0) {
				addrlist = new ArrayList<AddressObj>();
				loadAddressData();
			}
			mAdapter = new AddressListAdapter(this, addrlist,
					R.layout.deliver_address_list_item, myapp, currtapkid);
			mListView.setAdapter(mAdapter);
			if (addrlist != null && addrlist.size() > 0) {
				emp_layout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			} else {
				emp_layout.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			}

			SwipeMenuCreator creator = new SwipeMenuCreator() {

				@Override
				public void create(SwipeMenu menu) {

					// Each row gets exactly one swipe button, delete, so its menu index is 0.
					SwipeMenuItem deleteItem = new SwipeMenuItem(
							getApplicationContext());
					deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
							0x3F, 0x25)));
					deleteItem.setWidth(dp2px(90));
					deleteItem.setIcon(R.drawable.ic_delete);
					menu.addMenuItem(deleteItem);
				}
			};
			mListView.setMenuCreator(creator);
			mListView
					.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(int position,
								SwipeMenu menu, int index) {
							AddressObj item = addrlist.get(position);

							switch (index) {
							case 0:
								// This only opens the Exit screen. The server call runs later,
								// when a "delAddress" event carrying this id reaches
								// onEventMainThread.
								openDeleteView(item.getAddr_id());
								break;
							}
							return false;
						}
					});

			mListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
				@Override
				public void onSwipeStart(int position) {
				}

				@Override
				public void onSwipeEnd(int position) {
				}
			});

			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
										int arg2, long arg3) {
					AddressObj addr = addrlist.get(arg2);
					// In edit mode, a tap turns off edit mode for every row, resets the header
					// button, marks the row selected and opens its editor. Outside edit mode, a
					// tap has an effect only when tag is "settlement".
					if (isEdit) {
						for (int i = 0; i < addrlist.size(); i++) {
							AddressObj item = addrlist.get(i);
							item.setEdit(false);
						}
						head_string_txt.setText("编辑");
						head_string_txt.setTag("edit");
						mAdapter.notifyDataSetChanged();
						isEdit = false;
						mAdapter.selectItem(arg2);
						openUpdate(arg2);
					} else {
						if (tag.equals("settlement")) {
							Event.DeliveryAddressEvent event = new Event.DeliveryAddressEvent();
							event.setTag("loadAddressDate");
							event.setAddress(addr);
							EventBus.getDefault().post(event);
							finish();
						}
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void loadAddressData() {
		try {
			// A reload resets the header label and tag to the non-edit state. It does not change
			// isEdit or the rows' edit flags.
			head_string_txt.setText("编辑");
			head_string_txt.setTag("edit");
			String url = "http://" + myapp.getEcstorebbcip() + "/index.php/openapi/cellphone/api";
			RequestParams params = new RequestParams();
			params.put("session", myapp.getSessionId());
			params.put("method", "member.address.getlist");
			TwitterRestClient.post(url, params,
					new TextHttpResponseHandler() {
						@Override
						public void onFailure(int arg0, Header[] arg1,
								String arg2, Throwable arg3) {
						}

						public void onSuccess(int arg0, Header[] arg1,
								String arg2) {
							try {
								if (!TextUtils.isEmpty(arg2)) {
									JSONObject job = new JSONObject(arg2);
									String message = job.getString("msg");
									boolean suc = job.getBoolean("success");
									// The list is cleared only on success, so a failed or empty
									// response keeps the previous rows on screen.
									if (suc) {
										addrlist.clear();
										if (job.has("result")
												&& !job.isNull("result")) {
											JSONArray result = job
													.getJSONArray("result");
											if (result != null) {
												for (int i = 0; i < result
														.length(); i++) {
													JSONObject cjob = result
															.getJSONObject(i);
													// Each element of result is turned back into a JSON
													// string and mapped onto AddressObj by Gson.
													AddressObj addr = GsonUtils
															.fromJson(
																	cjob.toString(),
																	AddressObj.class);
													addrlist.add(addr);
												}
												if (addrlist != null
														&& addrlist.size() > 0) {
													emp_layout
															.setVisibility(View.GONE);
													mListView
															.setVisibility(View.VISIBLE);
												} else {
													emp_layout
															.setVisibility(View.VISIBLE);
													mListView
															.setVisibility(View.GONE);
												}
												mAdapter.notifyDataSetChanged();
											}
										} else {
											if (addrlist != null
													&& addrlist.size() > 0) {
												emp_layout
														.setVisibility(View.GONE);
												mListView
														.setVisibility(View.VISIBLE);
											} else {
												emp_layout
														.setVisibility(View.VISIBLE);
												mListView
														.setVisibility(View.GONE);
											}
											mAdapter.notifyDataSetChanged();
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * index must be a valid position in addrlist. The editor receives the address as a
	 * serializable extra, along with its position and the launch mode.
	 */
	public void openUpdate(int index) {
		Intent intent = new Intent(this, DeliveryAddressActivity.class);
		intent.putExtra("index", index);
		intent.putExtra("item", addrlist.get(index));
		intent.putExtra("tag", tag);
		startActivity(intent);
	}

	/**
	 * Opens the same editor as openUpdate, but without item or index extras.
	 */
	public void addAddress(View v) {
		Intent intent = new Intent();
		intent.setClass(this, DeliveryAddressActivity.class);
		intent.putExtra("tag", tag);
		startActivity(intent);
	}

	/**
	 * pkid is the address's addr_id. On success the server message is shown and a
	 * "loadAddressData" event without an address is posted, which reloads the list through
	 * onEventMainThread.
	 */
	public void delAddressBBC(String pkid) {
		try {
			String url = "http://" + myapp.getEcstorebbcip() + "/index.php/openapi/cellphone/api";
			RequestParams params = new RequestParams();
			params.put("method", "member.address.deladdr");
			params.put("session", myapp.getSessionId());
			params.put("addr_id", pkid);
			TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2,
						Throwable arg3) {
				}

				@Override
				public void onSuccess(int arg0, Header[] arg1, String arg2) {
					try {
						if (arg2 != null && !arg2.equals("")) {
							JSONObject job = new JSONObject(arg2);
							String message = job.getString("msg");
							makeText(message);
							boolean flag = job.getBoolean("success");
							if (flag) {
								Event.DeliveryAddressEvent event = new Event.DeliveryAddressEvent();
								event.setTag("loadAddressData");
								EventBus.getDefault().post(event);
							}
						}
						// mypDialog is dismissed after any non-empty or empty reply that parses,
						// whether or not success was true.
						if (mypDialog != null) {
							mypDialog.dismiss();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Launches the Exit activity with the address id and the tag "deleteA"; nothing is deleted
	 * here.
	 */
	public void openDeleteView(String pkid) {
		try {
			Intent intent = new Intent();
			intent.putExtra("pkid", pkid);
			intent.putExtra("tag", "deleteA");
			intent.setClass(this, Exit.class);
			startActivity(intent);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Toggles edit mode from the header button tag; the local tag shadows the field and holds only
	 * the button state. Example: tag "edit" sets every row's edit flag, changes the tag to
	 * "cancel" and sets isEdit to true, and the next click reverses all three.
	 */
	public void addressEdit(View v) {
		try {
			String tag = (String) head_string_txt.getTag();
			if (tag.equals("edit")) {
				for (int i = 0; i < addrlist.size(); i++) {
					AddressObj item = addrlist.get(i);
					item.setEdit(true);
				}
				head_string_txt.setText("取消");
				head_string_txt.setTag("cancel");
				mAdapter.notifyDataSetChanged();
				isEdit = true;
			} else {
				for (int i = 0; i < addrlist.size(); i++) {
					AddressObj item = addrlist.get(i);
					item.setEdit(false);
				}
				head_string_txt.setText("编辑");
				head_string_txt.setTag("edit");
				mAdapter.notifyDataSetChanged();
				isEdit = false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Sets addr as the default address through a different host (getIpaddress), with the session
	 * id in the URL path and accesstoken and pfid as parameters. This server replies with
	 * "message" and a string "flag", and only a flag of "true" triggers loadAddressData.
	 */
	public void upDuelft(AddressObj addr) {
		try {
			String url = "http://" + myapp.getIpaddress()
					+ "/customize/control/defaultReceiverInfo;jsessionid="
					+ myapp.getSessionId();
			RequestParams params = new RequestParams();
			params.put("addrId", addr.getAddr_id());
			params.put("accesstoken", myapp.getAccesstoken());
			params.put("pfid", myapp.getPfprofileId());
			TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2,
						Throwable arg3) {
				}

				@Override
				public void onSuccess(int arg0, Header[] arg1, String arg2) {
					try {
						if (arg2 != null && !arg2.equals("")) {
							JSONObject job = new JSONObject(arg2);
							String message = job.getString("message");
							String flag = job.getString("flag");
							makeText(message);
							if (flag.equals("true")) {
								loadAddressData();
							}
						}
						if (mypDialog != null) {
							mypDialog.dismiss();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
