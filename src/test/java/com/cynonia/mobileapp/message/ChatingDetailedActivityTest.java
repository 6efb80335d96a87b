/*
 * Robolectric tests of the chat screen against the test shop server, with a raw socket client
 * playing the other user on the push server the app uses. Each test logs in, brings the app online
 * on the push server, has the raw client push messages, and pumps the looper until the app's
 * new-message count or the chat list shows them. The first test also sends a reply and checks that
 * it reaches the raw client and the server's chat_messages table.
 */
package com.cynonia.mobileapp.message;

import static com.cynonia.mobileapp.Screens.list;
import static com.cynonia.mobileapp.Screens.lists;
import static com.cynonia.mobileapp.Screens.row;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.Screens;
import com.cynonia.mobileapp.ShopServerRule;
import com.cynonia.mobileapp.user.UserInfoMainActivity;
import com.cynonia.mobileapp.util.storage.MyApp;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatingDetailedActivityTest {

	@Rule
	public ShopServerRule server = new ShopServerRule();
	@Rule
	public Screens screens = new Screens();

	/** The other user's push client: frames of a 4-byte length and UTF-8 text. */
	private static class OtherClient {
		private final Socket socket;
		private final DataInputStream in;
		private final DataOutputStream out;

		/**
		 * Connects to the host and port held in the app's own resources, then announces itself
		 * online under pfid before sending anything else.
		 */
		OtherClient(String pfid) throws Exception {
			android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
			socket = new Socket(app.getString(R.string.push_host), app.getResources().getInteger(R.integer.push_port));
			// With this ten-second read timeout, a message that never comes makes receive() throw
			// instead of blocking the test forever.
			socket.setSoTimeout(10000);
			in = new DataInputStream(socket.getInputStream());
			out = new DataOutputStream(socket.getOutputStream());
			send("{\"tag\":\"online\",\"pfid\":\"" + pfid + "\"}");
		}

		/**
		 * The prefix counts UTF-8 bytes, not characters: "你好呀" is 3 characters but 9 bytes, so
		 * writeInt(9) precedes it.
		 */
		void send(String text) throws Exception {
			byte[] body = text.getBytes(StandardCharsets.UTF_8);
			out.writeInt(body.length);
			out.write(body);
			out.flush();
		}

		/** The next chat message pushed to this client (receipts of its own pass by). */
		JsonObject receive() throws Exception {
			// Frames whose tag is not "msg" are read in full and dropped, so the loop returns the
			// first chat message.
			while (true) {
				byte[] body = new byte[in.readInt()];
				in.readFully(body);
				JsonObject job = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
				if ("msg".equals(job.get("tag").getAsString())) {
					return job;
				}
			}
		}

		void say(String messid, String text) throws Exception {
			say("u88", messid, text);
		}

		/**
		 * The recipient is always u1 and the type always "word"; a message of another type has to
		 * go through send directly, as the second test does.
		 */
		void say(String from, String messid, String text) throws Exception {
			send("{\"tag\":\"msg\",\"frompfid\":\"" + from + "\",\"topfid\":\"u1\",\"fromname\":\"" + from
					+ "\",\"msgtype\":\"word\",\"message\":\"" + text + "\",\"messid\":\"" + messid
					+ "\",\"headimg\":\"/images/user_u88.png\"}");
		}
	}

	/**
	 * Tapping the message entry before it exists and has a click listener would do nothing, so the
	 * looper is pumped until both hold.
	 */
	private ChatingDetailedActivity openChatWithU88() throws Exception {
		UserInfoMainActivity home = screens.start(UserInfoMainActivity.class, new Intent().putExtra("pfid", "u88"));
		ShopServerRule.pumpUntil(() -> home.findViewById(R.id.message_layout) != null && home.findViewById(R.id.message_layout).hasOnClickListeners());
		return screens.open(home, home.findViewById(R.id.message_layout));
	}

	@Test
	public void aPushedMessageCountsAsNewUntilItsChatOpensAndAReplyReachesThePushServer() throws Exception {
		MyApp myapp = server.logIn();
		// The app must be online on the push server to receive u88's message.
		ShopServerRule.pushOnline(server.server().push, myapp);
		OtherClient u88 = new OtherClient("u88");
		u88.say("m-hello", "你好呀");
		ShopServerRule.pumpUntil(() -> myapp.getNewMsgNumber() == 1);

		Activity me = screens.meTab();
		TextView count = (TextView) me.findViewById(R.id.notice_new_txt);
		assertEquals(View.VISIBLE, count.getVisibility());
		assertEquals("1", count.getText().toString());

		ChatingDetailedActivity chat = openChatWithU88();
		row(list(chat), "你好呀");
		// Opening the chat with its sender clears the count.
		assertEquals(0, myapp.getNewMsgNumber());

		((EditText) chat.findViewById(R.id.messagecontent)).setText("在的");
		chat.findViewById(R.id.mymassagesendButton).performClick();
		// The reply is what the push server forwards to u88; frompfid u1 shows it came from the
		// logged-in user.
		JsonObject got = u88.receive();
		assertEquals("在的", got.get("message").getAsString());
		assertEquals("u1", got.get("frompfid").getAsString());
		// The server must also have stored the reply in chat_messages.
		ShopServerRule.pumpUntil(() -> server.server().store.find("chat_messages", "message", "在的") != null);

		// while the chat is open a new message shows in it and is not new
		u88.say("m-again", "好的");
		lists(list(chat), "好的");
		assertEquals(0, myapp.getNewMsgNumber());

		// the chat is kept: it shows again when opened anew
		ListView again = list(openChatWithU88());
		lists(again, "你好呀");
		lists(again, "在的");
		lists(again, "好的");
		u88.socket.close();
	}

	@Test
	public void aChatHoldingAMessageOfATypeTheAppDoesNotShowOpensAndShowsTheNextOne() throws Exception {
		MyApp myapp = server.logIn();
		ShopServerRule.pushOnline(server.server().push, myapp);
		OtherClient u88 = new OtherClient("u88");
		u88.send("{\"tag\":\"msg\",\"frompfid\":\"u88\",\"topfid\":\"u1\",\"fromname\":\"u88\",\"msgtype\":\"emoji\","
				+ "\"message\":\"[微笑]\",\"messid\":\"m-emoji\",\"headimg\":\"/images/user_u88.png\"}");
		u88.say("m-after", "看到了吗");
		// Both messages count as new, including the emoji message the app does not show.
		ShopServerRule.pumpUntil(() -> myapp.getNewMsgNumber() == 2);

		ChatingDetailedActivity chat = openChatWithU88();
		row(list(chat), "看到了吗");
		u88.socket.close();
	}

	@Test
	public void aMessageFromSomeoneElseIsNewWhileAnotherChatIsOpen() throws Exception {
		MyApp myapp = server.logIn();
		ShopServerRule.pushOnline(server.server().push, myapp);
		ChatingDetailedActivity chat = openChatWithU88();
		OtherClient other = new OtherClient("u77");
		other.say("u77", "m-other", "在吗");
		ShopServerRule.pumpUntil(() -> myapp.getNewMsgNumber() == 1);
		// The message from u77 is counted but adds no row to the open u88 chat.
		assertEquals(0, Screens.rowCount(list(chat)));
		other.socket.close();
	}
}
