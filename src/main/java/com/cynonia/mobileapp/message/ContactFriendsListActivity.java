/*
 * Finds which phone contacts have accounts and lets the user follow or stop following them.
 * onCreate registers with EventBus, binds ContactFriendAdapter to dlist and calls loadFriends.
 * loadFriends reads names and numbers from the contacts provider and posts them as two
 * comma-joined lists, and the answer replaces dlist. MyFollowEvents tagged "userfollow" or
 * "userNfollow" carry a user id and a row index into follow, whose answer updates that row's
 * following flag in place. onDestroy undoes the registration made in onCreate.
 */
package com.cynonia.mobileapp.message;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.user.UserInfoMainActivity;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.adapter.ContactFriendAdapter;
import com.cynonia.mobileapp.util.dataobject.ContactList;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.gosn.GsonUtils;
import com.cynonia.mobileapp.util.http.TwitterRestClient;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通讯录好友: the people in the phone's contacts who have an account, found by their phone
 * numbers, each with a follow button. A line opens the user's home page.
 */
public class ContactFriendsListActivity extends SurveyFinalActivity {

	@ViewInject(id = R.id.head_title_txt)
	TextView head_title_txt;
	@ViewInject(id = R.id.list_view)
	ListView listView;
	@ViewInject(id = R.id.empty_txt)
	TextView empty_txt;

	/**
	 * Indexed by row position in the click handler and by the event's index in follow.
	 */
	private final List<ContactList> dlist = new ArrayList<ContactList>();
	private ContactFriendAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_friends_list_view);
		head_title_txt.setText(R.string.records_contact_friends);
		// Registering here lets follow events reach onEventMainThread.
		EventBus.getDefault().register(this);
		adapter = new ContactFriendAdapter(this, dlist, myapp);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ContactFriendsListActivity.this, UserInfoMainActivity.class);
				// The user page is opened with the row's profile id.
				intent.putExtra("pfid", dlist.get(position).getProfileId());
				startActivity(intent);
			}
		});
		loadFriends();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus delivers this on the main thread. "userfollow" sends tag "0", "userNfollow" sends
	 * tag "1", and any other tag is ignored.
	 */
	public void onEventMainThread(Event.MyFollowEvent event) {
		if ("userfollow".equals(event.getTag())) {
			follow("0", event.getPkid(), event.getIndex());
		} else if ("userNfollow".equals(event.getTag())) {
			follow("1", event.getPkid(), event.getIndex());
		}
	}

	/** Looks the contacts' phone numbers up on the server. */
	private void loadFriends() {
		List<String> phones = new ArrayList<String>();
		List<String> names = new ArrayList<String>();
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
							ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				String name = cursor.getString(0);
				String number = cursor.getString(1);
				// A row without a number is dropped together with its name, so names and phones
				// keep the same length and stay in step.
				if (number != null) {
					// Commas are stripped from numbers and turned into spaces in names because
					// both lists are sent comma-joined. Without this, a name "Li, Wei" would split
					// into two names and shift every later name against its phone.
					phones.add(number.replace(",", ""));
					// A null name becomes "" so that every number still has a name entry in the
					// same place.
					names.add(name == null ? "" : name.replace(",", " "));
				}
			}
		} catch (RuntimeException e) {
			// no contacts to read (no permission): the list stays empty
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// With no numbers to send, no request is made and the empty text shows at once.
		if (phones.isEmpty()) {
			showEmpty();
			return;
		}
		showProgressDialog();
		String url = "http://" + myapp.getIpaddress() + "/customize/control/getContactFriends;jsessionid="
				+ myapp.getSessionId();
		RequestParams params = new RequestParams();
		params.put("phones", TextUtils.join(",", phones));
		params.put("names", TextUtils.join(",", names));
		params.put("userid", myapp.getPfprofileId());
		TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					// The answer is a bare JSON array. dlist is cleared only after the array
					// parses, so an unparseable body keeps the earlier list.
					JSONArray arr = new JSONArray(responseString);
					dlist.clear();
					for (int i = 0; i < arr.length(); i++) {
						dlist.add(GsonUtils.fromJson(arr.getJSONObject(i).toString(), ContactList.class));
					}
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The empty text is updated even when parsing failed.
				showEmpty();
				if (mypDialog != null) {
					mypDialog.dismiss();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				if (mypDialog != null) {
					mypDialog.dismiss();
				}
			}
		});
	}

	private void showEmpty() {
		empty_txt.setVisibility(dlist.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/** Follows ("0") or stops following ("1") the user of the line. */
	private void follow(String tag, String pfid, final int index) {
		showProgressDialog();
		String url = "http://" + myapp.getIpaddress() + "/customize/control/likefollow;jsessionid="
				+ myapp.getSessionId();
		RequestParams params = new RequestParams();
		params.put("tag", tag);
		params.put("storeid", "");
		params.put("type", "person");
		params.put("userid", myapp.getPfprofileId());
		params.put("gid", "");
		params.put("pfid", pfid);
		// This call is sent as a GET, while the friends lookup posts.
		TwitterRestClient.get(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					String tag = new JSONObject(responseString).getString("tag");
					// The index came from the event, and dlist may have been replaced since, so it
					// is checked against the current size.
					if (index >= 0 && index < dlist.size()) {
						// The answer's tag "1" marks the row followed and "2" marks it not
						// followed. Any other tag leaves the flag unchanged, but the list is still
						// refreshed.
						if (tag.equals("1")) {
							dlist.get(index).setFollowing("true");
						} else if (tag.equals("2")) {
							dlist.get(index).setFollowing("false");
						}
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (mypDialog != null) {
					mypDialog.dismiss();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				if (mypDialog != null) {
					mypDialog.dismiss();
				}
			}
		});
	}
}
