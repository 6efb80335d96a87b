/*
 * Runs a product search screen. Typing in the box posts the trimmed text to the server and shows
 * the returned suggestions in a list. Picking a suggestion or a history label, or pressing Enter,
 * does three things: it stamps the key into a local FinalDb history table, rebuilds the history
 * labels newest first, and opens ProductListActivity with the key and a match tag. The text
 * watcher and the network callback share searchlist and islistshow, which switch the screen
 * between the suggestion list and the label area. When the screen is destroyed, it clears any
 * input method references to it.
 */
package com.cynonia.mobileapp.util.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.animaion.SwitchAnimationUtil;
import com.cynonia.mobileapp.product.ProductListActivity;
import com.cynonia.mobileapp.util.NewQuickAction3D.QuickAction;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.adapter.SearchAdapter;
import com.cynonia.mobileapp.util.dataobject.HotHisLable;
import com.cynonia.mobileapp.util.dataobject.Search;
import com.cynonia.mobileapp.util.dataobject.SearchHistoryLable;
import com.cynonia.mobileapp.util.gosn.GsonUtils;
import com.cynonia.mobileapp.util.http.TwitterRestClient;
import com.cynonia.mobileapp.util.textslider.FlowLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class SaSaSearchMainActivity extends SurveyFinalActivity {

	@ViewInject(id = R.id.search_txt)
	EditText search_txt;

	@ViewInject(id = R.id.search_list)
	ListView search_list;

	@ViewInject(id = R.id.hislable_layout)
	FlowLayout hislable_layout;

	@ViewInject(id = R.id.lable_layout)
	LinearLayout lable_layout;

	@ViewInject(id = R.id.history_layout)
	LinearLayout history_layout;

	@ViewInject(id = R.id.clear_btn, click = "btnClickClearValue")
	ImageView clear_btn;// 清除文本

	@ViewInject(id = R.id.delete_icon, click = "showDeleteText")
	ImageView delete_icon;

	@ViewInject(id = R.id.cancel_btn, click = "btnClickClose")
	TextView cancel_btn;

	@ViewInject(id = R.id.clare_history_btn, click = "btnClickClearHistory")
	TextView clare_history_btn;// 清除搜索历史

	/**
	 * Backing list handed to SearchAdapter. The text watcher clears it, searchData appends to it,
	 * and item clicks index into it by position, so it must stay the same list object.
	 */
	private List<Search> searchlist = new ArrayList<Search>();

	private QuickAction quickAction;
	private SearchAdapter mAdapter;
	/**
	 * Opened in onCreate; every history read, update, insert and delete goes through this
	 * database.
	 */
	private FinalDb finalDb;
	private String searchKey;

	private HotHisLable hothisobj;

	private SwitchAnimationUtil mSwitchAnimationUtil;

	/**
	 * True while the box holds non-blank text and the suggestion list is shown instead of the
	 * labels.
	 */
	private boolean islistshow = false;

	static final private int ID_GOODS = 1;
	static final private int ID_BRAND = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sasa_search_main_view);
		// The database must exist before initView, which reads the history table straight away.
		finalDb = FinalDb.create(this, "search_history_lable_data");
		initView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		fixInputMethodManagerLeak(this);
	}

	/**
	 * Reads three private fields of the input method manager by reflection and nulls each one that
	 * holds a view whose context is destContext. The loop stops at the first field holding a view
	 * from another context, so the remaining fields are not checked. An exception on any field,
	 * such as the field not existing, is printed and the next field is tried.
	 */
	public static void fixInputMethodManagerLeak(Context destContext) {
		if (destContext == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) destContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null) {
			return;
		}
		String[] arr = new String[] { "mCurRootView", "mServedView",
				"mNextServedView" };
		for (int i = 0; i < arr.length; i++) {
			String param = arr[i];
			try {
				// 反射获取输入法管理器的属性
				Field f = imm.getClass().getDeclaredField(
						param);
				if (!f.isAccessible()) {
					f.setAccessible(true);
				}
				Object obj_get = f.get(imm);
				if (obj_get != null && obj_get instanceof View) {
					View v_get = (View) obj_get;
					if (v_get.getContext() == destContext) { // 获取变量不为null，再判断Context是不是被引用了
						// 被引用了，就清空此变量的引用，内存就释放了
						f.set(imm, null);
					} else {
						// 不是被此Context引用，则不需要处理
						break;
					}
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	public void initView() {
		try {
			// Labels come back newest first. When the table is empty, loadHisLayoutView2 is
			// skipped and history_layout keeps its layout-defined visibility.
			List<SearchHistoryLable> hothislables = finalDb.findAll(
					SearchHistoryLable.class, "insertDate desc");
			if (hothislables != null && hothislables.size() > 0) {
				this.loadHisLayoutView2(hothislables);
			}

			search_txt
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							boolean handled = false;
							// Accepts the keyboard's send and search actions and a hardware Enter
							// key. event is checked because keyboard editor actions can arrive
							// without a key event.
							if ((actionId == EditorInfo.IME_ACTION_SEND)
									|| ((event != null)
											&& (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
									|| (actionId == EditorInfo.IME_ACTION_SEARCH)) {
								btnClickSearch();
								handled = true;
							}
							return handled;
						}
					});

			// Typing shows the suggestion list in place of the labels and asks for suggestions; an
			// empty box brings the labels back.
			search_txt.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					// Trimming means whitespace-only input counts as empty: "  " hides the list
					// and shows the labels without sending a request.
					String text = s.toString().trim();
					// Old suggestions are dropped on every change, so typing "ab" clears the list
					// twice and sends a request for "a", then one for "ab".
					searchlist.clear();
					mAdapter.notifyDataSetChanged();
					islistshow = text.length() > 0;
					clear_btn.setVisibility(islistshow ? View.VISIBLE : View.GONE);
					search_list.setVisibility(islistshow ? View.VISIBLE : View.GONE);
					lable_layout.setVisibility(islistshow ? View.GONE : View.VISIBLE);
					if (islistshow) {
						searchData(text);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
			});

			// Assigned after the watcher is registered. It must be set before the first text
			// change, because afterTextChanged calls notifyDataSetChanged on it.
			mAdapter = new SearchAdapter(getApplication(), searchlist, myapp,
					R.layout.search_item);
			search_list.setAdapter(mAdapter);

			search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The position maps straight into searchlist because that list is the
					// adapter's data.
					Search search = searchlist.get(position);
					String value = search.getKey();
					search_txt.setText(value);
					islistshow = false;
					openSearchProductList(value, "keytitle");
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Posts the keyword with business, profile and grade ids to the searchSaProduct endpoint, with
	 * the session id in the URL path. Each element of the JSON array response is converted to a
	 * Search by Gson and appended to searchlist.
	 */
	public void searchData(final String keyword) {
		try {
			String url = "http://"
					+ myapp.getIpaddress()
					+ "/customize/control/searchSaProduct;jsessionid="
					+ myapp.getSessionId();
			RequestParams params = new RequestParams();
			params.put("tag", "relation");
			params.put("searchval", keyword);
			params.put("businessid", myapp.getBusinessid());
			params.put("pfid", myapp.getPfprofileId());
			params.put("grade", myapp.getGradeid());
			TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {

				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					// Drops stale responses. If the reply for "a" arrives after the box already
					// reads "ab", it no longer matches and is ignored, so only the current text's
					// suggestions are added.
					if (!keyword.equals(search_txt.getText().toString().trim())) {
						return;
					}
					try {
						JSONArray job = new JSONArray(responseString);
						if (job != null) {
							JSONObject json = null;
							for (int i = 0; i < job.length(); i++) {
								json = job.getJSONObject(i);
								Search search = GsonUtils.fromJson(
										json.toString(), Search.class);

								searchlist.add(search);
							}
							mAdapter.notifyDataSetChanged();
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 进入productlistview并且传递值
	 * 
	 * @param key
	 * @param tag
	 */
	public void openSearchProductList(String key, String tag) {
		// Restores the label area and hides the suggestions. It then records the key, rebuilds the
		// history labels from the database so the key shows first, and starts ProductListActivity.
		// Taps on suggestions and hot labels pass tag "keytitle"; history taps and keyboard search
		// pass "like".
		try {

			if (lable_layout.getVisibility() == View.GONE) {
				lable_layout.setVisibility(View.VISIBLE);
			}
			if (search_list.getVisibility() == View.VISIBLE) {
				search_list.setVisibility(View.GONE);
			}
			saveSearchHistory(key);
			// The last key is also stored under "searchKey" through the inherited preference
			// helper.
			saveSharedPerferences("searchKey", key);
			List<SearchHistoryLable> hothislables = finalDb.findAll(
					SearchHistoryLable.class, "insertDate desc");

			loadHisLayoutView2(hothislables);

			// Key, tag and loadtype "search" travel as intent extras.
			Intent intent = new Intent();
			intent.setClass(this, ProductListActivity.class);
			Bundle bundle = new Bundle();
			intent.putExtra("key", key);
			intent.putExtra("tag", tag);
			intent.putExtra("loadtype", "search");
			intent.putExtras(bundle);
			startActivity(intent);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 加载热门搜索
	 * 
	 * @param hotlablelist
	 */
	public void loadHotLayoutView(List<String> hotlablelist) {
		// Each hot label becomes a tag-styled TextView whose tap fills the box and searches with
		// tag "keytitle".
		try {
			if (hotlablelist != null && hotlablelist.size() > 0) {
				for (int i = 0; i < hotlablelist.size(); i++) {
					String lable = hotlablelist.get(i);
					final TextView textview = new TextView(this);
					RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					textview.setLayoutParams(lp1);
					textview.setClickable(true);
					textview.setText(lable);
					textview.setPadding(20, 15, 20, 15);
					textview.setTextColor(Color.parseColor("#c69a62"));
					textview.setTextSize(12);
					textview.setBackgroundResource(R.drawable.lable_tags_bg);
					textview.setGravity(Gravity.CENTER_HORIZONTAL
							| Gravity.CENTER_VERTICAL);

					textview.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// setText fires the text watcher, which shows the suggestion list and
							// sends a request. openSearchProductList then hides the list again,
							// and the late response is still appended to searchlist while the list
							// stays hidden.
							search_txt.setText(((TextView) v).getText()
									.toString());
							if (clear_btn.getVisibility() == View.GONE) {
								clear_btn.setVisibility(View.VISIBLE);
							}
							openSearchProductList(search_txt.getText()
									.toString(), "keytitle");
						}
					});
				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 加载历史搜索
	 * 
	 * @param hislablelist
	 */
	public void loadHisLayoutView2(List<SearchHistoryLable> hislablelist) {
		try {
			// Removing old views first keeps repeated calls after each search from stacking
			// duplicate labels.
			hislable_layout.removeAllViews();
			if (hislablelist != null && hislablelist.size() > 0) {

				for (int i = 0; i < hislablelist.size(); i++) {
					SearchHistoryLable history = hislablelist.get(i);
					String lable = history.getLable();
					final TextView textview = new TextView(this);
					RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					textview.setLayoutParams(lp1);
					textview.setText(lable);
					textview.setClickable(true);
					textview.setPadding(20, 15, 20, 15);
					textview.setTextColor(Color.parseColor("#c69a62"));
					textview.setTextSize(12);
					textview.setBackgroundResource(R.drawable.lable_tags_bg);
					textview.setGravity(Gravity.CENTER_HORIZONTAL
							| Gravity.CENTER_VERTICAL);

					hislable_layout.addView(textview);
					textview.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// As with hot labels, setting the text triggers a suggestion request
							// before the search opens, here with tag "like".
							search_txt.setText(((TextView) v).getText()
									.toString());
							if (clear_btn.getVisibility() == View.GONE) {
								clear_btn.setVisibility(View.VISIBLE);
							}
							openSearchProductList(search_txt.getText()
									.toString(), "like");
						}
					});
				}

				// The history section is shown only when at least one label exists.
				history_layout.setVisibility(View.VISIBLE);
			} else {
				history_layout.setVisibility(View.GONE);
			}
			search_txt.setFocusable(true);
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// toggleSoftInput flips the keyboard's current state, so whether it opens or closes
			// depends on whether it is showing at that moment.
			inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 加载历史搜索
	 * 
	 * @param hislablelist
	 */
	public void loadHisLayoutView(List<String> hislablelist) {
		// Same label building as loadHisLayoutView2, but it takes plain strings and does not
		// remove existing views, so new labels are appended after any already shown.
		try {
			if (hislablelist != null && hislablelist.size() > 0) {
				for (int i = 0; i < hislablelist.size(); i++) {
					String lable = hislablelist.get(i);
					final TextView textview = new TextView(this);
					RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					textview.setLayoutParams(lp1);
					textview.setText(lable);
					textview.setClickable(true);
					textview.setPadding(20, 15, 20, 15);
					textview.setTextColor(Color.parseColor("#c69a62"));
					textview.setTextSize(12);
					textview.setBackgroundResource(R.drawable.lable_tags_bg);
					textview.setGravity(Gravity.CENTER_HORIZONTAL
							| Gravity.CENTER_VERTICAL);

					hislable_layout.addView(textview);
					textview.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							search_txt.setText(((TextView) v).getText()
									.toString());
							if (clear_btn.getVisibility() == View.GONE) {
								clear_btn.setVisibility(View.VISIBLE);
							}
							openSearchProductList(search_txt.getText()
									.toString(), "like");
						}
					});
				}

				history_layout.setVisibility(View.VISIBLE);
			} else {
				history_layout.setVisibility(View.GONE);
			}
			search_txt.setFocusable(true);
			InputMethodManager inputManager = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 清除按钮事件
	 * 
	 * @param v
	 */
	public void btnClickClearValue(View v) {
		// Emptying the box fires the watcher, which hides the clear button and the suggestion list
		// and brings the labels back.
		search_txt.setText("");
	}

	/**
	 * 关闭按钮事件
	 * 
	 * @param v
	 */
	public void btnClickClose(View v) {
		finish();
	}

	public void showDeleteText(View v) {
		// The first tap on the delete icon only reveals the clear-history button; clearing happens
		// when that button is tapped.
		delete_icon.setVisibility(View.GONE);
		clare_history_btn.setVisibility(View.VISIBLE);
	}

	public void btnClickSearch() {
		// An empty box falls back to the hint text. The key is not trimmed here, so "  " is
		// searched as typed.
		String key = search_txt.getText().toString();
		if (key.equals("")) {
			key = search_txt.getHint().toString();
		}
		openSearchProductList(key, "like");
	}

	public void btnClickClearHistory(View v) {
		clearHistoryLable();
	}

	/**
	 * 保存历史搜索关键词和时间
	 * 
	 * @param key
	 */
	public void saveSearchHistory(String key) {
		try {
			// 转义单引号，避免拼接查询语句出错
			String safeKey = key == null ? null : key.replace("'", "''");
			// An existing row with the same label only gets a fresh insertDate, so a repeated key
			// moves to the front of the history instead of being duplicated, and its lableid is
			// kept.
			List<SearchHistoryLable> lablelist = finalDb
					.findAllByWhere(SearchHistoryLable.class, "lable = '" + safeKey
							+ "'");
			if (lablelist != null && lablelist.size() > 0) {
				for (int i = 0; i < lablelist.size(); i++) {
					SearchHistoryLable lable = lablelist.get(i);
					lable.setInsertDate(new Date());
					finalDb.update(lable);
				}
			} else {
				SearchHistoryLable historylable = new SearchHistoryLable();
				// New rows get a random UUID string as their id.
				historylable.setLableid(getMyUUID());
				historylable.setLable(key);
				historylable.setInsertDate(new Date());
				finalDb.save(historylable);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 生成id
	 * 
	 * @return
	 */
	private String getMyUUID() {
		UUID uuid = UUID.randomUUID();
		String uniqueId = uuid.toString();
		return uniqueId;
	}

	public void clearHistoryLable() {
		try {
			// Deletes every history row, then empties the label views and hides the section.
			// delete_icon and clare_history_btn keep their current visibility.
			finalDb.deleteAll(SearchHistoryLable.class);
			makeText("已经清除了搜索历史~");
			hislable_layout.removeAllViews();
			history_layout.setVisibility(View.GONE);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
