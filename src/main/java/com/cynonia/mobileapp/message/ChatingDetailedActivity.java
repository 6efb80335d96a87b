/*
 * Shows one chat between the signed-in user and the user whose id arrives in the "frompfid" extra,
 * backed by ChatingDetail rows in a FinalDb store. onCreate binds the adapter to dlist, loads the
 * stored messages, wires the send button and registers for EventBus events; onDestroy unregisters.
 * sendMessage pushes text through MessageSendClass and stores it with an empty send time. A later
 * "returnmsg" event with the same message id fills that time in, while an incoming "msg" from this
 * user reloads the list. The static instance field points at the live screen.
 */
package com.cynonia.mobileapp.message;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.pullToRefreshList.PullToRefreshListView;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.adapter.ChatingDetailAdapter;
import com.cynonia.mobileapp.util.dataobject.ChatingDetail;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.file.SoundMeter;
import com.cynonia.mobileapp.util.storage.MyApp;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.annotation.view.ViewInject;

@SuppressLint("NewApi")
public class ChatingDetailedActivity extends SurveyFinalActivity {
	private FinalDb finalDb2;
	/**
	 * The adapter keeps this same list object, so loadMessages clears and refills it instead of
	 * replacing it.
	 */
	private List<ChatingDetail> dlist = new ArrayList<ChatingDetail>();
	private ChatingDetailAdapter chatingAdapter;

	private static final int pageSize = 20;
	@ViewInject(id = R.id.head_string_txt)
	TextView head_string_txt;
	@ViewInject(id = R.id.head_title_txt)
	TextView head_title_txt;
	@ViewInject(id = R.id.list_view)
	PullToRefreshListView dataListView;
	@ViewInject(id = R.id.messagecontent)
	EditText messagecontent;
	@ViewInject(id = R.id.mymassagesendButton)
	Button mymassagesendButton;
	@ViewInject(id = R.id.biaoqing_btn)
	ImageView biaoqing_btn;
	@ViewInject(id = R.id.voice_btn)
	ImageView voice_btn;
	@ViewInject(id = R.id.photo_btn)
	ImageView photo_btn;
	@ViewInject(id = R.id.myfollow_btn)
	ImageButton myfollow_btn;
	@ViewInject(id = R.id.app_layout)
	LinearLayout app_layout;
	@ViewInject(id = R.id.btn_rcd)
	Button btn_rcd;
	@ViewInject(id = R.id.add_img_btn)
	ImageButton add_img_btn;
	@ViewInject(id = R.id.add_paishe_btn)
	ImageButton add_paishe_btn;
	private int current_page = 0;
	private boolean isVocie = false;
	private String fromUserimg;
	private String fromName;
	public String frompfid;
	private int flag = 1;
	private String productId;
	private String productImg;
	private String productName;
	private String storename;
	// 标题
	@ViewInject(id = R.id.header)
	LinearLayout header;
	@ViewInject(id = R.id.del_re)
	LinearLayout del_re;
	private Handler mHandler = new Handler();
	private boolean isShosrt = false;
	private String fileUrl = "";
	public String storeid = "";
	private int lastsize2 = 0;
	private long startVoiceT, endVoiceT;
	private String voiceName;
	private String torole = "";
	private AlertDialog alertDialog;
	private Bitmap bitmap;
	private MediaPlayer player;
	private Uri uri;
	private String[] arrayFruit = {"删除"};
	// 语音录音
	@ViewInject(id = R.id.text_panel_ll)
	LinearLayout text_panel_ll;
	@ViewInject(id = R.id.rcChat_popup)
	View rcChat_popup;
	@ViewInject(id = R.id.voice_rcd_hint_loading)
	LinearLayout voice_rcd_hint_loading;
	@ViewInject(id = R.id.voice_rcd_hint_rcding)
	LinearLayout voice_rcd_hint_rcding;
	@ViewInject(id = R.id.voice_rcd_hint_tooshort)
	LinearLayout voice_rcd_hint_tooshort;
	@ViewInject(id = R.id.volume)
	ImageView volume;
	private SoundMeter mSensor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatting_activity);
		instance = this;
		frompfid = getIntent().getStringExtra("frompfid");
		fromName = getIntent().getStringExtra("username");
		head_title_txt.setText(fromName);
		// The store is opened before loadMessages, which reads it.
		finalDb2 = FinalDb.create(this, MyApp.CHAT_DB);
		chatingAdapter = new ChatingDetailAdapter(this, dlist, myapp);
		dataListView.getRefreshableView().setAdapter(chatingAdapter);
		// Must run after the adapter is created, because loadMessages ends by calling
		// notifyDataSetChanged on it.
		loadMessages();
		mymassagesendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMessage();
			}
		});
		// Registration comes last, so events are only handled once frompfid and the adapter are
		// ready; events posted earlier are not delivered here.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Cleared only if it still points here, so a newer chat screen that has already taken over
		// the field keeps its reference.
		if (instance == this) {
			instance = null;
		}
	}

	/** Shows the kept messages of this chat; those sent to this user count as read now. */
	private void loadMessages() {
		// The signed-in user's id, compared as a string against each row's sender and receiver
		// ids.
		String me = String.valueOf(myapp.getPfprofileId());
		dlist.clear();
		// Every stored row is read on each call and filtered in memory, and rows keep the order
		// the store returns.
		for (ChatingDetail m : finalDb2.findAll(ChatingDetail.class)) {
			// && binds tighter than ||: with frompfid "7" and me "3", a row passes if it is 7→3 or
			// 3→7, and a row 7→5 is skipped.
			if (frompfid.equals(m.getFormid()) && me.equals(m.getTopfid())
					|| me.equals(m.getFormid()) && frompfid.equals(m.getTopfid())) {
				// Unread rows are written back as read, so opening or refreshing the chat clears
				// them in the store.
				if (m.isUnread()) {
					m.setUnread(false);
					finalDb2.update(m);
				}
				dlist.add(m);
			}
		}
		chatingAdapter.notifyDataSetChanged();
	}

	/** Sends the typed words to the push server and keeps them in the chat. */
	private void sendMessage() {
		// There is no check for empty text, so an empty field still sends and stores a message.
		String content = messagecontent.getText().toString();
		Map<String, String> map = MessageSendClass.sendTextMapMsg(content, myapp, fromName, frompfid);
		ChatingDetail m = new ChatingDetail();
		// The UUID created by sendTextMapMsg becomes the row's id, so the server's receipt can
		// find this row.
		m.setMsgid(map.get("messid"));
		// Sender me and receiver frompfid, which matches the second branch of the filter in
		// loadMessages.
		m.setFormid(myapp.getPfprofileId());
		m.setTopfid(frompfid);
		m.setHeadimg(myapp.getUserimg());
		m.setMsgtype("word");
		m.setContent(content);
		// Left empty until a "returnmsg" receipt supplies the server's send time.
		m.setSendtime("");
		finalDb2.save(m);
		dlist.add(m);
		chatingAdapter.notifyDataSetChanged();
		messagecontent.setText("");
	}

	/**
	 * A message from this chat's user (MyApp has kept it) shows at once; the push server's receipt
	 * of a sent one gives it its send time.
	 */
	public void onEventMainThread(Event.NettyMessageEvent event) {
		// A "msg" from any other user is ignored here; the constant-first equals also accepts a
		// null tag.
		if ("msg".equals(event.getTag()) && frompfid.equals(event.getFrompfid())) {
			loadMessages();
		} else if ("returnmsg".equals(event.getTag())) {
			// Every row whose id matches is updated in the store, and the list is refreshed for
			// each match.
			for (ChatingDetail m : dlist) {
				if (m.getMsgid().equals(event.getMessid())) {
					m.setSendtime(event.getSendtime());
					finalDb2.update(m);
					chatingAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	public static ChatingDetailedActivity instance = null;
}
