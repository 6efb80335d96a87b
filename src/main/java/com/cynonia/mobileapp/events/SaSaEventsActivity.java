/*
 * Shows the server's cards for the "activity" page stacked in a vertical layout; the shared card
 * builder makes each card according to its key. onCreate sets the title and calls loadCards, whose
 * response refills cards. showCards then rebuilds the layout from scratch. Both the success and
 * the failure path dismiss the progress dialog and call showCards, so the empty text is updated
 * either way. A failed request redraws the cards already held.
 */
package com.cynonia.mobileapp.events;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.dataobject.Card;
import com.cynonia.mobileapp.util.dynamicLayout.DiscoverAddView;
import com.cynonia.mobileapp.util.dynamicLayout.FourCaseTypeCard;
import com.cynonia.mobileapp.util.gosn.GsonUtils;
import com.cynonia.mobileapp.util.http.TwitterRestClient;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The shop's events: the event cards the server lists for the page "activity", shown one under
 * the other the way the home page shows its cards. A tap on a card opens what it points at.
 */
public class SaSaEventsActivity extends SurveyFinalActivity {

	/** The page the server keeps these cards under. */
	public static final String VISPAGE = "activity";

	@ViewInject(id = R.id.head_title_txt)
	TextView head_title_txt;
	@ViewInject(id = R.id.events_layout)
	LinearLayout events_layout;
	@ViewInject(id = R.id.empty_txt)
	TextView empty_txt;

	/**
	 * Refilled by each successful response and read by showCards.
	 */
	private final List<Card> cards = new ArrayList<Card>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sasa_events_view);
		head_title_txt.setText(R.string.home_events_title);
		loadCards();
	}

	/** Asks the server for the event cards. */
	public void loadCards() {
		showProgressDialog();
		String url = "http://" + myapp.getEcstorebbcip() + "/index.php/openapi/cellphone/api";
		RequestParams params = new RequestParams();
		params.put("method", "appcard.homepage.getCardInfoList");
		params.put("vispage", VISPAGE);
		TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				if (mypDialog != null) {
					mypDialog.dismiss();
				}
				showCards();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					// Cleared first, so an empty body or one whose success is false leaves no
					// cards. A parse error keeps the cards read before the bad element.
					cards.clear();
					if (!TextUtils.isEmpty(responseString)) {
						JSONObject job = new JSONObject(responseString);
						if (job.getBoolean("success")) {
							JSONArray arr = job.getJSONArray("result");
							for (int i = 0; i < arr.length(); i++) {
								cards.add(GsonUtils.fromJson(arr.getJSONObject(i).toString(), Card.class));
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (mypDialog != null) {
					mypDialog.dismiss();
				}
				showCards();
			}
		});
	}

	private void showCards() {
		// The layout is emptied on every call, so repeated loads don't stack duplicate views.
		events_layout.removeAllViews();
		DiscoverAddView builder = DiscoverAddView.getInstance();
		for (Card card : cards) {
			View view = null;
			String key = card.getCardkey();
			// Each known card key picks a builder, and CARD005 and CARD012 share the top-item
			// layout. Any other key leaves view null, and that card is skipped. Every builder call
			// passes the same trailing 3.
			if ("CARD002".equals(key)) {
				view = builder.getAdvertisementView(this, myapp, card, 3);
			} else if ("CARD004".equals(key)) {
				view = builder.addImageOneItem(this, myapp, card, 3);
			} else if ("CARD005".equals(key) || "CARD012".equals(key)) {
				view = builder.addTopItem(this, myapp, card, 3);
			} else if ("CARD001".equals(key)) {
				view = builder.addTwoItem(this, myapp, card, 3);
			} else if ("CARD014".equals(key)) {
				view = builder.addThreeItem(this, myapp, card, 3);
			} else if ("CARD008".equals(key)) {
				view = builder.addFourItem(this, myapp, card, 3);
			} else if ("CARD017".equals(key)) {
				view = new FourCaseTypeCard(this, myapp).getFourCaseTypeCardView(card);
			} else if ("CARD024".equals(key)) {
				view = builder.addActivityLayoutItem(this, myapp, card, 3);
			}
			if (view != null) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Each card after the first view gets a 20 px top margin, except cards whose
				// ifspace is "1". The check counts views already added, not cards, so a skipped
				// first card doesn't give the next card a margin.
				if (events_layout.getChildCount() > 0 && !"1".equals(card.getIfspace())) {
					lp.setMargins(0, 20, 0, 0);
				}
				events_layout.addView(view, lp);
			}
		}
		// Based on the views actually added, so a response made only of unknown keys still shows
		// the empty text.
		empty_txt.setVisibility(events_layout.getChildCount() == 0 ? View.VISIBLE : View.GONE);
	}
}
