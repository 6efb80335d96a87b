/*
 * Holds the logged-in user's fields in memory for the screens to set and read, along with the list
 * of open activities that exit and homeexit close. onCreate reads the server host, hands
 * TwitterRestClient this app and its preferences, initializes the image loader and subscribes to
 * the EventBus. As a result each pushed chat message (a NettyMessageEvent, which
 * getNettyMessageEvent builds from the server's JSON) is stored in the "chat" FinalDb, where
 * getNewMsgNumber counts the current user's unread ones. The remaining helpers build query
 * strings, compare and shift dates in one fixed pattern, and decode, scale, rotate and save
 * bitmaps.
 */
package com.cynonia.mobileapp.util.storage;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.message.ChatingDetailedActivity;
import com.cynonia.mobileapp.tab.MainFragmentTabActivity;
import com.cynonia.mobileapp.util.dataobject.ChatingDetail;
import com.cynonia.mobileapp.util.dataobject.PublishProduct;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.http.TwitterRestClient;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

import org.jboss.netty.channel.Channel;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The application: the logged-in user's session and fields, the open activities, the server
 * addresses (all built from the one server_host setting in res/values) and the image and date
 * helpers the screens share.
 */
public class MyApp extends Application {

	/** The FinalDb that keeps the chat messages (ChatingDetail). */
	public static final String CHAT_DB = "chat";

	/**
	 * Holds what addActivity added and neither deleteActivity, exit nor homeexit has removed.
	 */
	private final List<Activity> activityList = new ArrayList<Activity>();
	/**
	 * Set from R.string.server_host in onCreate; null before that.
	 */
	private String serverHost;

	private String sessionId;
	private String memberid;
	private String pfprofileId;
	private String userNameId;
	private String accesstoken;
	private String myaccount;
	private String userName;
	private String nickname;
	private String userimg;
	private String userbgimg;
	private String mysex;
	private String myarea;
	private String mySignature;
	private String companyid;
	private String gradeid;
	private String roletype;
	private String adescription;
	private String gender;
	private String phoneNum;
	private String address;
	private String lable;
	private String lablejson;
	private String point;
	private String appstoreid;
	private String upMenuState;
	private boolean isServer;
	private int shoppingCartNumber;
	private boolean openShoppingCart;
	private int latitude;
	private int longitude;
	private Channel channel;

	private String publishContent;
	private String publishAddress;
	private boolean publishAdrCheck;
	private List<PublishProduct> publishSelectplist;

	/** The skin types, in the order that MySkinWheelDialog posts their index. */
	private final String[] skins = new String[] { "干性皮肤", "中性皮肤", "混合性偏干皮肤",
			"混合型偏油皮肤", "外油内干皮肤", "油性皮肤" };

	@Override
	public void onCreate() {
		super.onCreate();
		// Application.onCreate runs before any activity is created, so the address getters have
		// their host by the time a screen calls them.
		serverHost = getString(R.string.server_host);
		// TwitterRestClient gets static references to this app and to the same "perference"
		// preferences that isLogin reads.
		TwitterRestClient.myapp = this;
		TwitterRestClient.share = getSharedPreferences("perference", MODE_PRIVATE);
		// The image loader needs this one-time init, here with its default configuration, before
		// any screen displays an image.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// Registering makes EventBus deliver each posted NettyMessageEvent to onEventMainThread on
		// the main thread.
		EventBus.getDefault().register(this);
	}

	/**
	 * Keeps each chat message the push server sends; it is new (counted by getNewMsgNumber) unless
	 * the chat with its sender is open.
	 */
	public void onEventMainThread(Event.NettyMessageEvent event) {
		// Events with any other tag are ignored here.
		if (!"msg".equals(event.getTag())) {
			return;
		}
		ChatingDetail m = new ChatingDetail();
		m.setMsgid(event.getMessid());
		m.setFormid(event.getFrompfid());
		// The receiver is the user logged in now, the value getNewMsgNumber matches against.
		m.setTopfid(pfprofileId);
		m.setHeadimg(event.getHeadimg());
		m.setMsgtype(event.getMsgtype());
		m.setContent(event.getContent());
		m.setSendtime(event.getSendtime());
		m.setVoicetime(event.getVoicetime());
		m.setFilePath(event.getFilePath());
		m.setProductId(event.getProductId());
		m.setProductImg(event.getProductImg());
		ChatingDetailedActivity chat = ChatingDetailedActivity.instance;
		// Example: a message from sender X while the chat screen with X is open is saved as read;
		// when ChatingDetailedActivity.instance is null, or that screen is with Y, it is saved as
		// unread.
		m.setUnread(chat == null || !event.getFrompfid().equals(chat.frompfid));
		FinalDb.create(this, CHAT_DB).save(m);
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void deleteActivity(Activity activity) {
		activityList.remove(activity);
	}

	/** Closes every open screen. */
	public void exit() {
		// Loops over a copy so removals from activityList while screens finish cannot disturb the
		// iteration; the list is emptied afterwards.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			activity.finish();
		}
		activityList.clear();
	}

	/** Closes every open screen but the tab screen, which then shows again. */
	public void homeexit() {
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			// The tab screen is neither finished nor removed, so it stays listed for a later exit.
			if (!(activity instanceof MainFragmentTabActivity)) {
				activity.finish();
				activityList.remove(activity);
			}
		}
	}

	public boolean isLogin() {
		SharedPreferences share = getSharedPreferences("perference", MODE_PRIVATE);
		// Logged in means both "user" and "pwa" hold non-empty text in the "perference"
		// preferences.
		return !share.getString("user", "").equals("") && !share.getString("pwa", "").equals("");
	}

	/** What the preferences keep under "pwa" once a password log-in succeeds: the password's SHA-256 digest in hex, not the password. */
	public static String passwordDigest(String password) {
		try {
			StringBuilder hex = new StringBuilder();
			// Two lowercase hex digits per digest byte, 64 characters in all; %02x keeps leading
			// zeros and reads a negative byte as unsigned, so 0x0a gives "0a" and -1 gives "ff".
			for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			// SHA-256 and UTF-8 are required on every Java platform, so a failure here is rethrown
			// unchecked rather than returned.
			throw new IllegalStateException(e);
		}
	}

	public String getIpaddress() {
		return serverHost;
	}

	public String getIpaddress2() {
		return serverHost;
	}

	public String getEcstoreip() {
		return serverHost;
	}

	public String getEcstorebbcip() {
		return serverHost;
	}

	public String getImageAddress() {
		return "http://" + serverHost;
	}

	public String getImageAddress2() {
		return "http://" + serverHost;
	}

	public String getImageAddressOld() {
		return "http://" + serverHost;
	}

	public String getIfrmeurl() {
		return "http://" + serverHost;
	}

	public String getIfrmeurl2() {
		return "http://" + serverHost;
	}

	public String getBusinessid() {
		return getString(R.string.business_id);
	}

	public String getLanguage() {
		return getString(R.string.language);
	}

	/**
	 * Read from the current display metrics, so width and height follow the orientation at the
	 * time of the call.
	 */
	public int getScreenWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	public int getScreenHeight() {
		return getResources().getDisplayMetrics().heightPixels;
	}

	public String[] getSkins() {
		return skins;
	}

	/** The user's points as a number; 0 while none are known. */
	public int getMyPoint() {
		try {
			// Integer.parseInt throws NumberFormatException for null, empty or non-integer text
			// such as "12.5", and each of these gives 0.
			return Integer.parseInt(point);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Query string of the parameters: k1=v1&k2=v2, values URL-encoded. */
	public static String addParam2(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			try {
				// Keys are written as given and only values are encoded: {"q": "a b&c"} gives
				// q=a+b%26c. A null value becomes the text "null", entries follow the map's own
				// iteration order, and an empty map gives an empty string.
				sb.append(e.getKey()).append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
			} catch (UnsupportedEncodingException ex) {
				throw new IllegalStateException(ex);
			}
		}
		return sb.toString();
	}

	/** 1 when the first date is later than the second, -1 when earlier, 0 when equal or unreadable. */
	public static int compare_date(String date1, String date2) {
		// Each call builds its own formatter, so no parsing state is shared between calls; both
		// strings are read in the device's default time zone.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		try {
			long d1 = df.parse(date1).getTime();
			long d2 = df.parse(date2).getTime();
			return d1 > d2 ? 1 : d1 < d2 ? -1 : 0;
		} catch (ParseException e) {
			return 0;
		}
	}

	/** Now plus the given minutes, in the format compare_date reads. */
	public String timeAdding(int minutes) {
		Calendar cal = Calendar.getInstance();
		// Calendar carries the minutes over into hours and days, and a negative count goes back,
		// so -30 gives half an hour ago in the same pattern.
		cal.add(Calendar.MINUTE, minutes);
		return new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(cal.getTime());
	}

	public JSONObject getJSONObject(String str) {
		try {
			return new JSONObject(str);
		} catch (JSONException e) {
			// Malformed text gives null instead of an exception, so callers must check the result.
			return null;
		}
	}

	public static Bitmap getLoacalBitmap(String path) {
		// decodeFile returns null when the file is missing or cannot be decoded as a picture.
		return BitmapFactory.decodeFile(path);
	}

	/** The picture at the path, scaled down by two for sharing. */
	public static Bitmap getLoacalBitmap2(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A sample size of 2 keeps every second pixel in each direction: a 1200×800 file decodes
		// to 600×400, a quarter of the memory.
		opts.inSampleSize = 2;
		return BitmapFactory.decodeFile(path, opts);
	}

	public static Bitmap getLocalImage(String path) {
		return BitmapFactory.decodeFile(path);
	}

	public static Bitmap zoomImage(Bitmap bitmap, int newWidth, int newHeight) {
		Matrix matrix = new Matrix();
		// The x and y factors are separate, so the aspect ratio is not kept: 400×200 to 100×100
		// scales by 0.25 and 0.5. The final true asks for filtered, smoother sampling.
		matrix.postScale((float) newWidth / bitmap.getWidth(), (float) newHeight / bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** The rotation that the picture's EXIF data asks for, in degrees. */
	public int readPictureDegree(String path) {
		try {
			// Flipped and transposed orientations, a missing tag and an unreadable file all give
			// 0.
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	public Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		// The new bitmap is sized to the rotated bounds, so 90 or 270 swaps the sides: 400×300
		// becomes 300×400.
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** Writes the picture to the file as a JPEG. */
	public void saveBitmap(String fileurl, Bitmap bitmap) {
		File file = new File(fileurl);
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				// Quality is 90 of 100. The finally block closes the stream even when compress
				// throws, and IO failures are only printed, so the caller is not told.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getMemberid() {
		return memberid;
	}

	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}

	public String getPfprofileId() {
		return pfprofileId;
	}

	public void setPfprofileId(String pfprofileId) {
		this.pfprofileId = pfprofileId;
	}

	public void setUserNameId(String userNameId) {
		this.userNameId = userNameId;
	}

	public String getAccesstoken() {
		return accesstoken;
	}

	public void setAccesstoken(String accesstoken) {
		this.accesstoken = accesstoken;
	}

	public String getMyaccount() {
		return myaccount;
	}

	public void setMyaccount(String myaccount) {
		this.myaccount = myaccount;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUserimg() {
		return userimg;
	}

	public void setUserimg(String userimg) {
		this.userimg = userimg;
	}

	public void setUserbgimg(String userbgimg) {
		this.userbgimg = userbgimg;
	}

	public void setMysex(String mysex) {
		this.mysex = mysex;
	}

	public void setMyarea(String myarea) {
		this.myarea = myarea;
	}

	public void setMySignature(String mySignature) {
		this.mySignature = mySignature;
	}

	public String getCompanyid() {
		return companyid;
	}

	public void setCompanyid(String companyid) {
		this.companyid = companyid;
	}

	public String getGradeid() {
		return gradeid;
	}

	public void setGradeid(String gradeid) {
		this.gradeid = gradeid;
	}

	public String getRoletype() {
		return roletype;
	}

	public void setRoletype(String roletype) {
		this.roletype = roletype;
	}

	public String getAdescription() {
		return adescription;
	}

	public void setAdescription(String adescription) {
		this.adescription = adescription;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setLable(String lable) {
		this.lable = lable;
	}

	public String getLablejson() {
		return lablejson;
	}

	public void setLablejson(String lablejson) {
		this.lablejson = lablejson;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getAppstoreid() {
		return appstoreid;
	}

	public void setAppstoreid(String appstoreid) {
		this.appstoreid = appstoreid;
	}

	public void setUpMenuState(String upMenuState) {
		this.upMenuState = upMenuState;
	}

	public void setIsServer(boolean isServer) {
		this.isServer = isServer;
	}

	public int getShoppingCartNumber() {
		return shoppingCartNumber;
	}

	/** The chat messages to this user that are still unread. */
	public int getNewMsgNumber() {
		int n = 0;
		// Loads every stored message on each call and counts in memory; a message counts only
		// while it is unread and its topfid equals the current pfprofileId, as onEventMainThread
		// stored it.
		for (ChatingDetail m : FinalDb.create(this, CHAT_DB).findAll(ChatingDetail.class)) {
			if (m.isUnread() && String.valueOf(pfprofileId).equals(m.getTopfid())) {
				n++;
			}
		}
		return n;
	}

	public boolean isOpenShoppingCart() {
		return openShoppingCart;
	}

	public int getLatitude() {
		return latitude;
	}

	public int getLongitude() {
		return longitude;
	}

	public Channel getChannel() {
		return channel;
	}

	public void setChannel(Channel channel) {
		this.channel = channel;
	}

	public String getPublishContent() {
		return publishContent;
	}

	public void setPublishContent(String publishContent) {
		this.publishContent = publishContent;
	}

	public String getPublishAddress() {
		return publishAddress;
	}

	public void setPublishAddress(String publishAddress) {
		this.publishAddress = publishAddress;
	}

	public boolean isPublishAdrCheck() {
		return publishAdrCheck;
	}

	public void setPublishAdrCheck(boolean publishAdrCheck) {
		this.publishAdrCheck = publishAdrCheck;
	}

	public List<PublishProduct> getPublishSelectplist() {
		return publishSelectplist;
	}

	public void setPublishSelectplist(List<PublishProduct> publishSelectplist) {
		this.publishSelectplist = publishSelectplist;
	}

	/**
	 * The event for a chat message the push server sent ({"tag":"msg",...} as MessageSendClass
	 * writes it, with its send time): who sent it, its type, text and id.
	 */
	public static com.cynonia.mobileapp.util.event.Event.NettyMessageEvent getNettyMessageEvent(
			net.sf.json.JSONObject job) {
		com.cynonia.mobileapp.util.event.Event.NettyMessageEvent event = new com.cynonia.mobileapp.util.event.Event.NettyMessageEvent();
		// optString gives an empty string for a missing key, so absent fields arrive as "" rather
		// than null. The text comes from the "message" key, and fromname is carried here although
		// onEventMainThread does not store it.
		event.setTag(job.optString("tag"));
		event.setMessid(job.optString("messid"));
		event.setSendtime(job.optString("sendtime"));
		event.setFrompfid(job.optString("frompfid"));
		event.setFromname(job.optString("fromname"));
		event.setHeadimg(job.optString("headimg"));
		event.setMsgtype(job.optString("msgtype"));
		event.setContent(job.optString("message"));
		event.setVoicetime(job.optString("voicetime"));
		event.setFilePath(job.optString("filepath"));
		event.setProductId(job.optString("productid"));
		event.setProductImg(job.optString("productimg"));
		return event;
	}

	/** The pictures picked for the post being written, each with its tags. */
	private final List<com.cynonia.mobileapp.util.dataobject.PublishProductItem> itemlist = new ArrayList<com.cynonia.mobileapp.util.dataobject.PublishProductItem>();
	private com.baidu.mapapi.BMapManager mBMapManager;
	private boolean mapUnavailable;

	public List<com.cynonia.mobileapp.util.dataobject.PublishProductItem> getItemlist() {
		// Returns the same list instance each time, so callers edit the picks in place.
		return itemlist;
	}

	/**
	 * The map manager, made and started with the app's map key the first time it is asked for;
	 * null when the map SDK can't be loaded (its native libraries are not on this host), in
	 * which case the search stand-in works without it.
	 */
	public com.baidu.mapapi.BMapManager getmBMapManager() {
		if (mBMapManager == null && !mapUnavailable) {
			// LinkageError covers native-library and class-loading failures. The flag stops later
			// calls from retrying, and the field is set only after init has returned.
			try {
				com.baidu.mapapi.BMapManager manager = new com.baidu.mapapi.BMapManager(this);
				manager.init(getString(R.string.baidu_map_key), null);
				mBMapManager = manager;
			} catch (LinkageError e) {
				mapUnavailable = true;
			}
		}
		return mBMapManager;
	}
}
