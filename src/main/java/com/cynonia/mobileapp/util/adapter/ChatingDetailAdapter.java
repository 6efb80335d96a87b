/*
 * Binds a list of chat messages to list rows, choosing one of four row layouts from the message
 * type and from whether the sender id equals the current user's id. getView asks getItemViewType
 * for a layout code, inflates a row or reuses one with its cached holder, then passes the holder
 * to one of four load methods that fill in text, voice, picture or product content. Row taps and
 * long presses do not act on their own; they post NettyMessageEvent objects on the default
 * EventBus carrying a tag and the row position, file path or product data. Voice rows share one
 * MediaPlayer per adapter, and playMusic tracks the row that is currently animating so a new tap
 * can stop and restore that row first.
 */
package com.cynonia.mobileapp.util.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.dataobject.ChatingDetail;
import com.cynonia.mobileapp.util.event.Event.NettyMessageEvent;
import com.cynonia.mobileapp.util.image.MaskImage;
import com.cynonia.mobileapp.util.image.PowerImageView;
import com.cynonia.mobileapp.util.image.RoundAngleImageView;
import com.cynonia.mobileapp.util.storage.MyApp;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 即时聊天 ChatingDetailAdapter
 * 
 */
public class ChatingDetailAdapter extends BaseAdapter {
	/**
	 * Backing list of messages, held by reference. getCount, getItem and getItemViewType all read
	 * it, so the caller's later changes to the same list are seen the next time the list view asks
	 * for rows.
	 */
	private List<ChatingDetail> mList;
	private Context mContext;
	/**
	 * Supplies the current user's id for choosing the side, the image address prefix for avatars
	 * and product pictures, and the screen width used to size pictures.
	 */
	private MyApp myapp;// 全局
	/**
	 * Shared loader instance from the image library; every load in this class passes it the
	 * options built in the constructor.
	 */
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Static, so the first adapter creates the completion chime and every later instance shares
	 * it. Only the voice completion listener in playMusic starts it.
	 */
	private static MediaPlayer offplayer; // 播放完毕音乐
	/**
	 * This field, curreTextView and curretofrom are set together in playMusic. They describe the
	 * row that is playing: its animated background, its label and its side, 1 for left and 2 for
	 * right. The next play or a failure uses them to put back that row's static icon.
	 */
	private AnimationDrawable voiceanim;// 音频播放的动画
	private TextView curreTextView;
	private int curretofrom;
	/**
	 * Layout codes returned by getItemViewType. A message type not handled there gives 0, which
	 * getView turns into an empty view.
	 */
	private final int TYPE_1_LEFT = 1;// 文字、语音、图片 左侧
	private final int TYPE_1_RIGHT = 2;// 文字、语音、图片 右侧
	private final int TYPE_2_LEFT = 3;// 商品 左侧
	private final int TYPE_2_RIGHT = 4;// 商品 右侧
	private final int TYPE_3_LEFT = 5;
	private final int TYPE_3_RIGHT = 6;
	/**
	 * Single voice player per adapter. playMusic resets it before each new file, so only one clip
	 * plays at a time.
	 */
	private MediaPlayer mMediaPlayer = new MediaPlayer();
	/**
	 * Maps a message id to the right-side holder last bound for it. loadMessageRight adds an entry
	 * on every bind, so after recycling the same holder object can be stored under several ids.
	 */
	private Map<String, RightViewHolder> viewmap = new HashMap<String, RightViewHolder>();

	public ChatingDetailAdapter(Context _context, List<ChatingDetail> _list,
			MyApp _myapp) {
		// Keeps the context for inflating layouts, loading resources and showing toasts.
		mContext = _context;
		mList = _list;
		myapp = _myapp;
		imageLoader = ImageLoader.getInstance();
		// Options used for every image shown here: memory and disk caching, exact scaling, RGB_565
		// bitmaps at two bytes per pixel, a 500 ms delay before each load, and no automatic
		// blanking of the target view. The picture branches clear the old bitmap themselves
		// because of that last setting.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)// 加载图片时会在内存中加载缓存
				.cacheOnDisk(true)// 加载图片时会在磁盘中加载缓存
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.delayBeforeLoading(500)
				.resetViewBeforeLoading(false)
				.build();
		// The chime is loaded from the raw resource only while the static field is still null.
		// Later adapters reuse it.
		if (offplayer == null) {
			offplayer = MediaPlayer.create(mContext, R.raw.play_completed);
		}
	}

	/**
	 * Replaces the list without notifying. The caller must call notifyDataSetChanged for the list
	 * view to redraw with the new data.
	 */
	public void setData(List<ChatingDetail> _list) {
		mList = _list;
	}

	@Override
	public int getCount() {
		// Row count equals the list size. An empty list gives 0 rows, and getView is then never
		// asked for one.
		return mList.size();
	}

	@Override
	public ChatingDetail getItem(int position) {
		// Read directly from the backing list. A position outside 0..size-1 throws from the list's
		// get.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the id, so an id follows the slot and not the message when
		// items are inserted or removed.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Chooses the layout from two things: the message type string, and whether the sender id
		// equals the current user's id. word, pic and voice share the plain layouts; product uses
		// the product layouts. For example, a voice message sent by the current user gives
		// TYPE_1_RIGHT (2), and the same message from someone else gives TYPE_1_LEFT (1).
		ChatingDetail item = getItem(position);
		String type = item.getMsgtype();
		String fromid = item.getFormid();
		// Read again on every call, so a change of user in the app object takes effect on the next
		// redraw.
		String userid = myapp.getPfprofileId();// 获取当前用户ID
		// Stays 0 for any type string other than the four handled below. getView returns a blank
		// view in that case.
		int t = 0;
		if (type.equals("word")) {// 文字
			if (fromid.equals(userid))
				t = TYPE_1_RIGHT;
			else
				t = TYPE_1_LEFT;
		}
		else if (type.equals("pic")) {// 图片消息
			if (fromid.equals(userid))
				t = TYPE_1_RIGHT;
			else
				t = TYPE_1_LEFT;
		}
		else if (type.equals("voice")) {// 语音消息
			if (fromid.equals(userid))
				t = TYPE_1_RIGHT;
			else
				t = TYPE_1_LEFT;
		}
		else if (type.equals("product")) {// 商品消息
			if (fromid.equals(userid))
				t = TYPE_2_RIGHT;
			else
				t = TYPE_2_LEFT;
		}
		// Possible results are 0, 1, 2, 3 and 4; the TYPE_3 codes are never returned here.
		return t;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Final so the click listeners created in the load methods can capture this message.
		final ChatingDetail item = getItem(position);

		// Only the holder variable that matches the layout code gets a value below; the other
		// three stay null.
		LeftViewHolder leftholder = null;
		RightViewHolder rightholder = null;

		ProductLeftViewHolder productLeftholder = null;
		ProductRightViewHolder productRightholder = null;

		// The type is recomputed here rather than cached, so it always reflects the current list
		// and user id.
		int type = getItemViewType(position);
		if (type == 0) {
			// Such a row gets no holder and no tag, so nothing is bound to it and it has no
			// listeners.
			return new View(mContext);
		}

		// If no view is handed in, inflate the layout for this type and cache its child views in a
		// holder stored as the tag. Type 0 gets an empty view above and never reaches this point.
		if (convertView == null) {
			switch (type) {
			case TYPE_1_LEFT:
				// First build of an incoming plain row: every child view is looked up once here,
				// so later binds of this view skip findViewById.
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.message_left_item, null);
				LeftViewHolder leftholder2 = new LeftViewHolder();
				leftholder2.iv_userhead = (RoundAngleImageView) convertView
						.findViewById(R.id.iv_userhead);
				leftholder2.mysendtime = (TextView) convertView
						.findViewById(R.id.mysendtime);
				leftholder2.gif1 = (PowerImageView) convertView
						.findViewById(R.id.gif1);
				leftholder2.layout_text = (LinearLayout) convertView
						.findViewById(R.id.layout_text);
				leftholder2.aim_layout = (LinearLayout) convertView
						.findViewById(R.id.aim_layout);
				leftholder2.mymessagecontent = (TextView) convertView
						.findViewById(R.id.mymessagecontent);
				leftholder2.mymessagecontent2 = (TextView) convertView
						.findViewById(R.id.mymessagecontent2);
				leftholder2.layout_image = (LinearLayout) convertView
						.findViewById(R.id.layout_image);
				leftholder2.uploadFileImg = (MaskImage) convertView
						.findViewById(R.id.uploadFileImg);
				leftholder2.progressBar2 = (ProgressBar) convertView
						.findViewById(R.id.progressBar2);
				leftholder2.upload_img_layout = (LinearLayout) convertView
						.findViewById(R.id.upload_img_layout);
				leftholder2.progressBar = (ProgressBar) convertView
						.findViewById(R.id.progressBar);
				leftholder2.progress_tv = (TextView) convertView
						.findViewById(R.id.progress_tv);
				leftholder2.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				leftholder2.send_progressBar = (ProgressBar) convertView
						.findViewById(R.id.send_progressBar);
				leftholder2.start_img = (ImageView) convertView
						.findViewById(R.id.start_img);
				leftholder2.tv_username = (TextView) convertView
						.findViewById(R.id.tv_username);
				leftholder2.message_item_rlayout = (RelativeLayout) convertView
						.findViewById(R.id.message_item_rlayout);
				// Storing the holder as the tag is what the recycled path below checks with
				// instanceof.
				convertView.setTag(leftholder2);
				leftholder = leftholder2;
				break;
			case TYPE_1_RIGHT:
				// First build of an outgoing plain row. It uses the same child ids as the incoming
				// layout, so the lookup matches the one above.
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.message_right_item, null);
				RightViewHolder rightholder2 = new RightViewHolder();
				rightholder2.iv_userhead = (RoundAngleImageView) convertView
						.findViewById(R.id.iv_userhead);
				rightholder2.mysendtime = (TextView) convertView
						.findViewById(R.id.mysendtime);
				rightholder2.gif1 = (PowerImageView) convertView
						.findViewById(R.id.gif1);
				rightholder2.layout_text = (LinearLayout) convertView
						.findViewById(R.id.layout_text);
				rightholder2.aim_layout = (LinearLayout) convertView
						.findViewById(R.id.aim_layout);
				rightholder2.mymessagecontent = (TextView) convertView
						.findViewById(R.id.mymessagecontent);
				rightholder2.mymessagecontent2 = (TextView) convertView
						.findViewById(R.id.mymessagecontent2);
				rightholder2.layout_image = (LinearLayout) convertView
						.findViewById(R.id.layout_image);
				rightholder2.uploadFileImg = (MaskImage) convertView
						.findViewById(R.id.uploadFileImg);
				rightholder2.progressBar2 = (ProgressBar) convertView
						.findViewById(R.id.progressBar2);
				rightholder2.upload_img_layout = (LinearLayout) convertView
						.findViewById(R.id.upload_img_layout);
				rightholder2.progressBar = (ProgressBar) convertView
						.findViewById(R.id.progressBar);
				rightholder2.progress_tv = (TextView) convertView
						.findViewById(R.id.progress_tv);
				rightholder2.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				rightholder2.send_progressBar = (ProgressBar) convertView
						.findViewById(R.id.send_progressBar);
				rightholder2.start_img = (ImageView) convertView
						.findViewById(R.id.start_img);
				rightholder2.tv_username = (TextView) convertView
						.findViewById(R.id.tv_username);
				rightholder2.message_item_rlayout = (RelativeLayout) convertView
						.findViewById(R.id.message_item_rlayout);
				convertView.setTag(rightholder2);
				rightholder = rightholder2;
				break;
			case TYPE_2_LEFT:
				// First build of an incoming product row. Its holder swaps the voice and text
				// children for the product picture and name.
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.product_message_left_item, null);

				ProductLeftViewHolder productLeftholder2 = new ProductLeftViewHolder();
				productLeftholder2.iv_userhead = (RoundAngleImageView) convertView
						.findViewById(R.id.iv_userhead);
				productLeftholder2.mysendtime = (TextView) convertView
						.findViewById(R.id.mysendtime);
				productLeftholder2.gif1 = (PowerImageView) convertView
						.findViewById(R.id.gif1);
				productLeftholder2.layout_text = (LinearLayout) convertView
						.findViewById(R.id.layout_text);

				productLeftholder2.product_img = (ImageView) convertView
						.findViewById(R.id.product_img);
				productLeftholder2.product_name = (TextView) convertView
						.findViewById(R.id.product_name);

				productLeftholder2.layout_image = (LinearLayout) convertView
						.findViewById(R.id.layout_image);
				productLeftholder2.uploadFileImg = (MaskImage) convertView
						.findViewById(R.id.uploadFileImg);
				productLeftholder2.progressBar2 = (ProgressBar) convertView
						.findViewById(R.id.progressBar2);
				productLeftholder2.upload_img_layout = (LinearLayout) convertView
						.findViewById(R.id.upload_img_layout);
				productLeftholder2.progressBar = (ProgressBar) convertView
						.findViewById(R.id.progressBar);
				productLeftholder2.progress_tv = (TextView) convertView
						.findViewById(R.id.progress_tv);
				productLeftholder2.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				productLeftholder2.send_progressBar = (ProgressBar) convertView
						.findViewById(R.id.send_progressBar);
				productLeftholder2.start_img = (ImageView) convertView
						.findViewById(R.id.start_img);
				productLeftholder2.tv_username = (TextView) convertView
						.findViewById(R.id.tv_username);
				productLeftholder2.message_item_rlayout = (RelativeLayout) convertView
						.findViewById(R.id.message_item_rlayout);
				convertView.setTag(productLeftholder2);
				productLeftholder = productLeftholder2;
				break;
			case TYPE_2_RIGHT:
				// First build of an outgoing product row, with the same lookups as the incoming
				// product case.
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.product_message_right_item, null);

				ProductRightViewHolder productRightholder2 = new ProductRightViewHolder();
				productRightholder2.iv_userhead = (RoundAngleImageView) convertView
						.findViewById(R.id.iv_userhead);
				productRightholder2.mysendtime = (TextView) convertView
						.findViewById(R.id.mysendtime);
				productRightholder2.gif1 = (PowerImageView) convertView
						.findViewById(R.id.gif1);
				productRightholder2.layout_text = (LinearLayout) convertView
						.findViewById(R.id.layout_text);

				productRightholder2.product_img = (ImageView) convertView
						.findViewById(R.id.product_img);
				productRightholder2.product_name = (TextView) convertView
						.findViewById(R.id.product_name);

				productRightholder2.layout_image = (LinearLayout) convertView
						.findViewById(R.id.layout_image);
				productRightholder2.uploadFileImg = (MaskImage) convertView
						.findViewById(R.id.uploadFileImg);
				productRightholder2.progressBar2 = (ProgressBar) convertView
						.findViewById(R.id.progressBar2);
				productRightholder2.upload_img_layout = (LinearLayout) convertView
						.findViewById(R.id.upload_img_layout);
				productRightholder2.progressBar = (ProgressBar) convertView
						.findViewById(R.id.progressBar);
				productRightholder2.progress_tv = (TextView) convertView
						.findViewById(R.id.progress_tv);
				productRightholder2.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				productRightholder2.send_progressBar = (ProgressBar) convertView
						.findViewById(R.id.send_progressBar);
				productRightholder2.start_img = (ImageView) convertView
						.findViewById(R.id.start_img);
				productRightholder2.tv_username = (TextView) convertView
						.findViewById(R.id.tv_username);
				productRightholder2.message_item_rlayout = (RelativeLayout) convertView
						.findViewById(R.id.message_item_rlayout);
				convertView.setTag(productRightholder2);
				productRightholder = productRightholder2;
				break;
			}
		}
		else {
			// A handed-in view may have been built for another layout, because different layout
			// codes can share recycled views. So for the plain types, the class of the tag's
			// holder is checked before it is reused.
			switch (type) {
			case TYPE_1_LEFT:
				// Reused only when the tag holds the holder class for this side. Otherwise a fresh
				// row replaces the handed-in view below.
				if (convertView.getTag() instanceof LeftViewHolder)
					leftholder = (LeftViewHolder) convertView.getTag();
				else {
					// The handed-in view carried another holder class, such as a product holder or
					// none, so it is dropped and a matching row is built.
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.message_left_item, null);
					LeftViewHolder leftholder2 = new LeftViewHolder();
					leftholder2.iv_userhead = (RoundAngleImageView) convertView
							.findViewById(R.id.iv_userhead);
					leftholder2.mysendtime = (TextView) convertView
							.findViewById(R.id.mysendtime);
					leftholder2.gif1 = (PowerImageView) convertView
							.findViewById(R.id.gif1);
					leftholder2.layout_text = (LinearLayout) convertView
							.findViewById(R.id.layout_text);
					leftholder2.aim_layout = (LinearLayout) convertView
							.findViewById(R.id.aim_layout);
					leftholder2.mymessagecontent = (TextView) convertView
							.findViewById(R.id.mymessagecontent);
					leftholder2.mymessagecontent2 = (TextView) convertView
							.findViewById(R.id.mymessagecontent2);
					leftholder2.layout_image = (LinearLayout) convertView
							.findViewById(R.id.layout_image);
					leftholder2.uploadFileImg = (MaskImage) convertView
							.findViewById(R.id.uploadFileImg);
					leftholder2.progressBar2 = (ProgressBar) convertView
							.findViewById(R.id.progressBar2);
					leftholder2.upload_img_layout = (LinearLayout) convertView
							.findViewById(R.id.upload_img_layout);
					leftholder2.progressBar = (ProgressBar) convertView
							.findViewById(R.id.progressBar);
					leftholder2.progress_tv = (TextView) convertView
							.findViewById(R.id.progress_tv);
					leftholder2.tv_time = (TextView) convertView
							.findViewById(R.id.tv_time);
					leftholder2.send_progressBar = (ProgressBar) convertView
							.findViewById(R.id.send_progressBar);
					leftholder2.start_img = (ImageView) convertView
							.findViewById(R.id.start_img);
					leftholder2.tv_username = (TextView) convertView
							.findViewById(R.id.tv_username);
					leftholder2.message_item_rlayout = (RelativeLayout) convertView
							.findViewById(R.id.message_item_rlayout);
					convertView.setTag(leftholder2);
					leftholder = leftholder2;
				}
				break;
			case TYPE_1_RIGHT:
				if (convertView.getTag() instanceof RightViewHolder)
					rightholder = (RightViewHolder) convertView.getTag();
				else {
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.message_right_item, null);
					RightViewHolder rightholder2 = new RightViewHolder();
					rightholder2.iv_userhead = (RoundAngleImageView) convertView
							.findViewById(R.id.iv_userhead);
					rightholder2.mysendtime = (TextView) convertView
							.findViewById(R.id.mysendtime);
					rightholder2.gif1 = (PowerImageView) convertView
							.findViewById(R.id.gif1);
					rightholder2.layout_text = (LinearLayout) convertView
							.findViewById(R.id.layout_text);
					rightholder2.aim_layout = (LinearLayout) convertView
							.findViewById(R.id.aim_layout);
					rightholder2.mymessagecontent = (TextView) convertView
							.findViewById(R.id.mymessagecontent);
					rightholder2.mymessagecontent2 = (TextView) convertView
							.findViewById(R.id.mymessagecontent2);
					rightholder2.layout_image = (LinearLayout) convertView
							.findViewById(R.id.layout_image);
					rightholder2.uploadFileImg = (MaskImage) convertView
							.findViewById(R.id.uploadFileImg);
					rightholder2.progressBar2 = (ProgressBar) convertView
							.findViewById(R.id.progressBar2);
					rightholder2.upload_img_layout = (LinearLayout) convertView
							.findViewById(R.id.upload_img_layout);
					rightholder2.progressBar = (ProgressBar) convertView
							.findViewById(R.id.progressBar);
					rightholder2.progress_tv = (TextView) convertView
							.findViewById(R.id.progress_tv);
					rightholder2.tv_time = (TextView) convertView
							.findViewById(R.id.tv_time);
					rightholder2.send_progressBar = (ProgressBar) convertView
							.findViewById(R.id.send_progressBar);
					rightholder2.start_img = (ImageView) convertView
							.findViewById(R.id.start_img);
					rightholder2.tv_username = (TextView) convertView
							.findViewById(R.id.tv_username);
					rightholder2.message_item_rlayout = (RelativeLayout) convertView
							.findViewById(R.id.message_item_rlayout);
					convertView.setTag(rightholder2);
					rightholder = rightholder2;
				}
				break;
			case TYPE_2_LEFT:
				// Product rows are always inflated fresh on this path, even when a recycled view
				// is handed in. The handed-in view and its tag are dropped.
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.product_message_left_item, null);

				ProductLeftViewHolder productLeftholder2 = new ProductLeftViewHolder();
				productLeftholder2.iv_userhead = (RoundAngleImageView) convertView
						.findViewById(R.id.iv_userhead);
				productLeftholder2.mysendtime = (TextView) convertView
						.findViewById(R.id.mysendtime);
				productLeftholder2.gif1 = (PowerImageView) convertView
						.findViewById(R.id.gif1);
				productLeftholder2.layout_text = (LinearLayout) convertView
						.findViewById(R.id.layout_text);

				productLeftholder2.product_img = (ImageView) convertView
						.findViewById(R.id.product_img);
				productLeftholder2.product_name = (TextView) convertView
						.findViewById(R.id.product_name);

				productLeftholder2.layout_image = (LinearLayout) convertView
						.findViewById(R.id.layout_image);
				productLeftholder2.uploadFileImg = (MaskImage) convertView
						.findViewById(R.id.uploadFileImg);
				productLeftholder2.progressBar2 = (ProgressBar) convertView
						.findViewById(R.id.progressBar2);
				productLeftholder2.upload_img_layout = (LinearLayout) convertView
						.findViewById(R.id.upload_img_layout);
				productLeftholder2.progressBar = (ProgressBar) convertView
						.findViewById(R.id.progressBar);
				productLeftholder2.progress_tv = (TextView) convertView
						.findViewById(R.id.progress_tv);
				productLeftholder2.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				productLeftholder2.send_progressBar = (ProgressBar) convertView
						.findViewById(R.id.send_progressBar);
				productLeftholder2.start_img = (ImageView) convertView
						.findViewById(R.id.start_img);
				productLeftholder2.tv_username = (TextView) convertView
						.findViewById(R.id.tv_username);
				productLeftholder2.message_item_rlayout = (RelativeLayout) convertView
						.findViewById(R.id.message_item_rlayout);
				convertView.setTag(productLeftholder2);
				productLeftholder = productLeftholder2;
				break;
			case TYPE_2_RIGHT:
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.product_message_right_item, null);

				ProductRightViewHolder productRightholder2 = new ProductRightViewHolder();
				productRightholder2.iv_userhead = (RoundAngleImageView) convertView
						.findViewById(R.id.iv_userhead);
				productRightholder2.mysendtime = (TextView) convertView
						.findViewById(R.id.mysendtime);
				productRightholder2.gif1 = (PowerImageView) convertView
						.findViewById(R.id.gif1);
				productRightholder2.layout_text = (LinearLayout) convertView
						.findViewById(R.id.layout_text);

				productRightholder2.product_img = (ImageView) convertView
						.findViewById(R.id.product_img);
				productRightholder2.product_name = (TextView) convertView
						.findViewById(R.id.product_name);

				productRightholder2.layout_image = (LinearLayout) convertView
						.findViewById(R.id.layout_image);
				productRightholder2.uploadFileImg = (MaskImage) convertView
						.findViewById(R.id.uploadFileImg);
				productRightholder2.progressBar2 = (ProgressBar) convertView
						.findViewById(R.id.progressBar2);
				productRightholder2.upload_img_layout = (LinearLayout) convertView
						.findViewById(R.id.upload_img_layout);
				productRightholder2.progressBar = (ProgressBar) convertView
						.findViewById(R.id.progressBar);
				productRightholder2.progress_tv = (TextView) convertView
						.findViewById(R.id.progress_tv);
				productRightholder2.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				productRightholder2.send_progressBar = (ProgressBar) convertView
						.findViewById(R.id.send_progressBar);
				productRightholder2.start_img = (ImageView) convertView
						.findViewById(R.id.start_img);
				productRightholder2.tv_username = (TextView) convertView
						.findViewById(R.id.tv_username);
				productRightholder2.message_item_rlayout = (RelativeLayout) convertView
						.findViewById(R.id.message_item_rlayout);
				convertView.setTag(productRightholder2);
				productRightholder = productRightholder2;
				break;
			}
		}

		// 填充数据
		switch (type) {
		// Exactly one holder is non-null at this point, the one for this type, and only it is
		// passed on.
		case TYPE_1_LEFT:
			loadMessageLeft(leftholder, item, position);// 左边 文字、语音、图片信息
			break;
		case TYPE_1_RIGHT:
			loadMessageRight(rightholder, item, position);// 右边 文字、语音、图片信息
			break;
		case TYPE_2_LEFT:
			loadProductMessageLeft(productLeftholder, item, position);// 商品左边
			break;
		case TYPE_2_RIGHT:
			loadProductMessageRight(productRightholder, item, position);// 商品右边
			break;
		}
		// May be a newly inflated view rather than the handed-in convertView; its tag now holds
		// the holder that was just filled.
		return convertView;
	}

	/**
	 * 左边信息
	 */
	public void loadMessageLeft(LeftViewHolder leftholder,
			final ChatingDetail item, final int position) {
		// Fills an incoming plain row. It loads the avatar, then shows exactly one of the text,
		// voice or picture parts and hides the others, because the holder may come from a row that
		// showed a different kind. Any exception, such as a voice length that is not a number, is
		// printed and ends binding early, so listeners set further down are not attached for that
		// call.
		try {
			// The avatar address is the app's image address with the message's head image name
			// appended as it is.
			String userimg = myapp.getImageAddress() + item.getHeadimg();
			imageLoader.displayImage(userimg, leftholder.iv_userhead, options); // 加载头像

			String msgtype = item.getMsgtype();
			// Each branch sets the visibility of every part it uses, because a recycled holder
			// keeps the state of its last message.
			if (msgtype.equals("word")) {
				final TextView mymessagecontent2 = leftholder.mymessagecontent2;
				mymessagecontent2.setText("");
				leftholder.layout_text.setVisibility(View.VISIBLE);
				// Removes a play listener that a recycled voice row may have left, so a tap on a
				// text bubble never starts playback.
				leftholder.layout_text.setOnClickListener(null);
				leftholder.layout_image.setVisibility(View.GONE);
				leftholder.mymessagecontent2.setVisibility(View.VISIBLE);
				leftholder.mymessagecontent.setVisibility(View.GONE);
				leftholder.progressBar2.setVisibility(View.GONE);
				leftholder.aim_layout.setVisibility(View.GONE);
				leftholder.mymessagecontent2.setText(item
						.getContent());

				// The send time label is hidden when the time is null or empty and shown
				// otherwise. Null is tested first so equals is never called on null.
				if (item.getSendtime() == null
						|| item.getSendtime().equals("")) {
					leftholder.mysendtime.setVisibility(View.GONE);
				}
				else {
					leftholder.mysendtime.setVisibility(View.VISIBLE);
					leftholder.mysendtime.setText(item
							.getSendtime()); // 发送时间
				}
			}
			else if (msgtype.equals("voice")) {
				// Kept in a final local so the tap listener below can pass this exact label to
				// playMusic.
				final TextView mymessagecontent = leftholder.mymessagecontent;

				leftholder.layout_text.setVisibility(View.VISIBLE);
				leftholder.layout_image.setVisibility(View.GONE);
				leftholder.mymessagecontent.setVisibility(View.VISIBLE);
				// Voice bubbles show no text; the label only carries the side icon and, during
				// playback, the animation.
				leftholder.mymessagecontent.setText("");
				leftholder.mymessagecontent2.setVisibility(View.GONE);
				leftholder.progressBar2.setVisibility(View.GONE);
				// The voice bubble is shown only in this branch; the word and picture branches
				// hide it.
				leftholder.aim_layout.setVisibility(View.VISIBLE);
				if (item.getSendtime() == null
						|| item.getSendtime().equals("")) {
					leftholder.mysendtime.setVisibility(View.GONE);
				}
				else {
					leftholder.mysendtime.setVisibility(View.VISIBLE);
					leftholder.mysendtime.setText(item
							.getSendtime()); // 发送时间
				}
				// Bubble width is 30 pixels per unit of voice length, clamped to the range
				// 70..150. For example, 3 gives 90; 1 gives 30, which is raised to 70; 6 gives
				// 180, which is cut to 150. A length that is not a number makes valueOf throw, and
				// the catch at the end ends this bind.
				int longwith = Integer.valueOf(item.getVoicetime()) * 30;
				if (longwith > 150) {
					final LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(150,
							LinearLayout.LayoutParams.WRAP_CONTENT); // 创建布局参数对象
					leftholder.aim_layout
							.setLayoutParams(linearParams);
				}
				else if (longwith < 70) {
					final LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(70,
							LinearLayout.LayoutParams.WRAP_CONTENT); // 创建布局参数对象
					leftholder.aim_layout
							.setLayoutParams(linearParams);
				}
				else {
					final LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
							longwith, LinearLayout.LayoutParams.WRAP_CONTENT); // 创建布局参数对象
					leftholder.aim_layout
							.setLayoutParams(linearParams);
				}

				// Static left-side icon. playMusic replaces it with the animation while the file
				// plays and restores it afterwards.
				leftholder.mymessagecontent
						.setCompoundDrawablesWithIntrinsicBounds(0, 0,
								R.drawable.chatto_voice_playing, 0);

				// Side code 1 tells playMusic to use the incoming animation and to restore the
				// left icon when playback ends or fails.
				leftholder.layout_text
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								playMusic(item.getFilePath(), mymessagecontent,
										1);// 播放音频
							}
						});
			}
			else if (msgtype.equals("pic")) {
				// Picture branch: only the image part stays visible, and the text and voice parts
				// are hidden.
				leftholder.layout_text.setVisibility(View.GONE);
				leftholder.aim_layout.setVisibility(View.GONE);
				leftholder.layout_image.setVisibility(View.VISIBLE);
				leftholder.mymessagecontent2.setVisibility(View.GONE);
				leftholder.mymessagecontent.setVisibility(View.GONE);
				leftholder.uploadFileImg.setVisibility(View.VISIBLE);
				// Cleared by hand because the options keep the old image while the new one loads
				// after its 500 ms delay. Without this, a recycled row would briefly show another
				// message's picture.
				leftholder.uploadFileImg.setImageBitmap(null);

				// 创建布局参数对象
				final RelativeLayout.LayoutParams linearParamsa = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// Fresh WRAP_CONTENT params drop any size left by a recycled row. They are also
				// why the RelativeLayout.LayoutParams cast further down succeeds.
				leftholder.uploadFileImg
						.setLayoutParams(linearParamsa);

				if (item.getSendtime() == null
						|| item.getSendtime().equals("")) {
					leftholder.mysendtime.setVisibility(View.GONE);
				}
				else {
					leftholder.mysendtime.setVisibility(View.VISIBLE);
					leftholder.mysendtime.setText(item
							.getSendtime()); // 发送时间
				}

				// 单击图片事件
				leftholder.uploadFileImg
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// 跳去图片放大 编辑页面
								NettyMessageEvent event = new NettyMessageEvent();
								// The subscriber gets this tag and the local file path only; no
								// position is set on the event.
								event.setTag("imageEdit");
								event.setFilePath(item.getFilePath());
								EventBus.getDefault().post(event);
							}
						});
				// Scales the image so its width is 30% of the screen while keeping the aspect
				// ratio. For example, a 1080 px screen with an 800x600 image gives scale = 324 / 800
				// = 0.405, so the view becomes 324x243.
				String imgpath = "file://" + item.getFilePath();
				// 按屏幕宽度的 30% 等比缩放图片
				float scale = (float) ((myapp.getScreenWidth()) * 0.3)
						/ item.getImgWidth();
				// The width always comes out near 30% of the screen and is truncated to an int;
				// the height follows the picture's aspect ratio from its stored size.
				int newWidth = (int) (item.getImgWidth() * scale);
				int newHeight = (int) (item.getImgHeight() * scale);
				RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) leftholder.uploadFileImg
						.getLayoutParams(); // 取图片控件当前的布局参数

				// Written into the params set just above, then applied again so the view requests
				// a new layout with the scaled size.
				linearParams.height = newHeight;
				linearParams.width = newWidth;

				leftholder.uploadFileImg
						.setLayoutParams(linearParams); // 使设置好的布局参数应用到图片控件

				ImageLoader.getInstance().displayImage(imgpath,
						leftholder.uploadFileImg, options); // 显示图片
			}

			// Long presses on the whole row, the text bubble and the picture all post the same
			// openItemMume event with this row's position. Each bind replaces these listeners, so
			// the captured position always matches the row being shown.
			leftholder.message_item_rlayout
					.setOnLongClickListener(new OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							NettyMessageEvent event = new NettyMessageEvent();
							event.setTag("openItemMume");
							event.setIndex(position);
							EventBus.getDefault().post(event);
							// Returning false reports the long press as not consumed.
							return false;
						}
					});
			leftholder.layout_text
					.setOnLongClickListener(new OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							NettyMessageEvent event = new NettyMessageEvent();
							event.setTag("openItemMume");
							event.setIndex(position);
							EventBus.getDefault().post(event);
							return false;
						}
					});
			leftholder.uploadFileImg
					.setOnLongClickListener(new OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							NettyMessageEvent event = new NettyMessageEvent();
							event.setTag("openItemMume");
							event.setIndex(position);
							EventBus.getDefault().post(event);
							return false;
						}
					});
		}
		catch (Exception ex) {
			// Errors are only printed. The row keeps whatever was bound before the failure.
			ex.printStackTrace();
		}
	}

	/**
	 * 右边信息
	 */
	public void loadMessageRight(RightViewHolder rightholder,
			final ChatingDetail item, final int position) {
		// Fills an outgoing plain row the same way as the incoming one, with right-side icons and
		// animation. Pictures here also get a progress indicator and a click mode driven by the
		// message's loading flag.
		try {
			String msg = item.getMsgid();
			// Recorded before any other step, so the id maps to this holder even if binding fails
			// later in this method.
			viewmap.put(msg, rightholder);// 按消息ID保存视图

			String userimg = myapp.getImageAddress() + item.getHeadimg();
			imageLoader.displayImage(userimg, rightholder.iv_userhead, options); // 加载头像

			String msgtype = item.getMsgtype();
			if (msgtype.equals("word")) {
				rightholder.layout_text.setVisibility(View.VISIBLE);
				// Drops a play listener that a recycled voice row may still carry.
				rightholder.layout_text.setOnClickListener(null);
				rightholder.layout_image.setVisibility(View.GONE);
				rightholder.mymessagecontent2.setVisibility(View.VISIBLE);
				rightholder.mymessagecontent.setVisibility(View.GONE);
				rightholder.progressBar2.setVisibility(View.GONE);
				rightholder.aim_layout.setVisibility(View.GONE);
				rightholder.mymessagecontent2.setText(item
						.getContent());
				if (item.getSendtime() == null
						|| item.getSendtime().equals("")) {
					rightholder.mysendtime.setVisibility(View.GONE);
				}
				else {
					rightholder.mysendtime.setVisibility(View.VISIBLE);
					rightholder.mysendtime.setText(item
							.getSendtime()); // 发送时间
				}
			}
			else if (msgtype.equals("voice")) {
				// Final local captured by the tap listener below, as on the left side.
				final TextView mymessagecontent = rightholder.mymessagecontent;

				rightholder.layout_text.setVisibility(View.VISIBLE);
				rightholder.layout_image.setVisibility(View.GONE);
				rightholder.mymessagecontent.setVisibility(View.VISIBLE);
				rightholder.mymessagecontent.setText("");
				rightholder.mymessagecontent2.setVisibility(View.GONE);
				rightholder.progressBar2.setVisibility(View.GONE);
				rightholder.aim_layout.setVisibility(View.VISIBLE);
				if (item.getSendtime() == null
						|| item.getSendtime().equals("")) {
					rightholder.mysendtime.setVisibility(View.GONE);
				}
				else {
					rightholder.mysendtime.setVisibility(View.VISIBLE);
					rightholder.mysendtime.setText(item
							.getSendtime()); // 发送时间
				}
				// Same width rule as the incoming side: 30 per unit, clamped to 70..150. For
				// example, 4 gives 120.
				int longwith = Integer.valueOf(item.getVoicetime()) * 30;
				if (longwith > 150) {
					final LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(150,
							LinearLayout.LayoutParams.WRAP_CONTENT); // 创建布局参数对象
					rightholder.aim_layout
							.setLayoutParams(linearParams);
				}
				else if (longwith < 70) {
					final LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(70,
							LinearLayout.LayoutParams.WRAP_CONTENT); // 创建布局参数对象
					rightholder.aim_layout
							.setLayoutParams(linearParams);
				}
				else {
					final LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
							longwith, LinearLayout.LayoutParams.WRAP_CONTENT); // 创建布局参数对象
					rightholder.aim_layout
							.setLayoutParams(linearParams);
				}

				// Static right-side icon, put back by playMusic when playback ends or fails.
				rightholder.mymessagecontent
						.setCompoundDrawablesWithIntrinsicBounds(0, 0,
								R.drawable.chatto_voice_playing_right, 0);

				rightholder.layout_text
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Side code 2 makes playMusic use the outgoing animation and the
								// right-side icon.
								playMusic(item.getFilePath(), mymessagecontent,
										2);
							}
						});
			}
			else if (msgtype.equals("pic")) {
				rightholder.layout_text.setVisibility(View.GONE);
				rightholder.aim_layout.setVisibility(View.GONE);
				rightholder.layout_image.setVisibility(View.VISIBLE);
				rightholder.mymessagecontent2.setVisibility(View.GONE);
				rightholder.mymessagecontent.setVisibility(View.GONE);
				rightholder.uploadFileImg.setVisibility(View.VISIBLE);
				// Cleared for the same reason as on the left: the loader does not blank the view
				// while the delayed load runs.
				rightholder.uploadFileImg.setImageBitmap(null);
				// 创建布局参数对象
				final RelativeLayout.LayoutParams linearParamsa = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// Resets any size from a recycled row and makes the later cast to
				// RelativeLayout.LayoutParams valid.
				rightholder.uploadFileImg
						.setLayoutParams(linearParamsa);

				String imgpath = "file://" + item.getFilePath();
				// 按屏幕宽度的 30% 等比缩放图片
				float scale = (float) ((myapp.getScreenWidth()) * 0.3)
						/ item.getImgWidth();
				// For example, a 720 px screen and a 400x800 picture give scale 216 / 400 = 0.54,
				// so the view becomes 216x432.
				int newWidth = (int) (item.getImgWidth() * scale);
				int newHeight = (int) (item.getImgHeight() * scale);

				RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) rightholder.uploadFileImg
						.getLayoutParams(); // 取图片控件当前的布局参数
				linearParams.height = newHeight;
				linearParams.width = newWidth;
				rightholder.uploadFileImg
						.setLayoutParams(linearParams); // 使设置好的布局参数应用到图片控件

				ImageLoader.getInstance().displayImage(imgpath,
						rightholder.uploadFileImg, options); // 显示图片

				// 单击图片事件
				rightholder.uploadFileImg
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// 跳去图片放大 编辑页面
								NettyMessageEvent event = new NettyMessageEvent();
								// Same event as on the incoming side: the tag and the file path
								// only.
								event.setTag("imageEdit");
								event.setFilePath(item.getFilePath());
								EventBus.getDefault().post(event);
							}
						});

				// 获取加载框 控制加载框
				if (item.isLoding()) {
					// Both the indicator and the click mode are set in each case, so a recycled
					// holder never keeps the previous picture's loading state.
					rightholder.progressBar2.setVisibility(View.GONE);
					rightholder.uploadFileImg.setClickImage(false);
				} else {
					rightholder.progressBar2
							.setVisibility(View.VISIBLE);
					rightholder.uploadFileImg.setClickImage(true);
				}

				if (item.getSendtime() == null
						|| item.getSendtime().equals("")) {
					rightholder.mysendtime.setVisibility(View.GONE);
				}
				else {
					rightholder.mysendtime.setVisibility(View.VISIBLE);
					rightholder.mysendtime.setText(item
							.getSendtime()); // 发送时间
				}
			}

			// Same long-press wiring as the incoming row. It posts the position captured in this
			// bind.
			rightholder.message_item_rlayout
					.setOnLongClickListener(new OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							NettyMessageEvent event = new NettyMessageEvent();
							event.setTag("openItemMume");
							event.setIndex(position);
							EventBus.getDefault().post(event);
							return false;
						}
					});
			rightholder.layout_text
					.setOnLongClickListener(new OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							NettyMessageEvent event = new NettyMessageEvent();
							event.setTag("openItemMume");
							event.setIndex(position);
							EventBus.getDefault().post(event);
							// Not consumed, as with the other long-press handlers.
							return false;
						}
					});
			rightholder.uploadFileImg
					.setOnLongClickListener(new OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							NettyMessageEvent event = new NettyMessageEvent();
							event.setTag("openItemMume");
							event.setIndex(position);
							EventBus.getDefault().post(event);
							return false;
						}
					});
		}
		catch (Exception ex) {
			// Printed only; the map entry added at the start stays in place.
			ex.printStackTrace();
		}
	}

	/**
	 * 商品左边信息
	 */
	public void loadProductMessageLeft(ProductLeftViewHolder leftholder,
			final ChatingDetail item, final int position) {
		// Fills an incoming product card with the avatar, the product picture, the product name
		// and the send time. A tap on the card posts openProductDetail, and a long press posts
		// openItemMume.
		try {
			String userimg = myapp.getImageAddress() + item.getHeadimg();
			imageLoader.displayImage(userimg, leftholder.iv_userhead, options); // 加载头像

			String msgtype = item.getMsgtype();
			// getItemViewType sends only product messages here. If the type somehow differs, the
			// content is skipped but the listeners below are still attached.
			if (msgtype.equals("product")) {
				leftholder.layout_text.setVisibility(View.VISIBLE);
				leftholder.layout_image.setVisibility(View.GONE);
				leftholder.progressBar2.setVisibility(View.GONE);

				// Product pictures use the same image address prefix as avatars.
				String productimg = myapp.getImageAddress()
						+ item.getProductImg();
				imageLoader.displayImage(productimg,
						leftholder.product_img, options); // 加载商品图像

				// The message content is shown as the product name.
				leftholder.product_name.setText(item.getContent());
				if (item.getSendtime() == null
						|| item.getSendtime().equals("")) {
					leftholder.mysendtime.setVisibility(View.GONE);
				}
				else {
					leftholder.mysendtime.setVisibility(View.VISIBLE);
					leftholder.mysendtime.setText(item
							.getSendtime()); // 发送时间
				}
			}

			// Long press opens the item menu with this row's position, as for plain rows.
			leftholder.layout_text
					.setOnLongClickListener(new OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							NettyMessageEvent event = new NettyMessageEvent();
							event.setTag("openItemMume");
							event.setIndex(position);
							EventBus.getDefault().post(event);
							return false;
						}
					});
			// The tap event carries the product id, its image name and the position, which is all
			// the subscriber receives.
			leftholder.layout_text
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// 跳去商品详情
							NettyMessageEvent event = new NettyMessageEvent();
							event.setTag("openProductDetail");
							event.setProductId(item.getProductId());
							event.setProductImg(item.getProductImg());
							event.setIndex(position);
							EventBus.getDefault().post(event);
						}
					});
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 商品右边信息
	 */
	public void loadProductMessageRight(ProductRightViewHolder rightholder,
			final ChatingDetail item, final int position) {
		// Mirror of the incoming product card for products sent by the current user, posting the
		// same events with the same fields.
		try {
			String userimg = myapp.getImageAddress() + item.getHeadimg();
			imageLoader.displayImage(userimg, rightholder.iv_userhead, options); // 加载头像

			String msgtype = item.getMsgtype();
			// Same guard as the incoming card: other types leave the content untouched but still
			// get the listeners.
			if (msgtype.equals("product")) {
				rightholder.layout_text.setVisibility(View.VISIBLE);
				rightholder.layout_image.setVisibility(View.GONE);
				rightholder.progressBar2.setVisibility(View.GONE);

				String productimg = myapp.getImageAddress()
						+ item.getProductImg();
				imageLoader.displayImage(productimg,
						rightholder.product_img, options); // 加载商品图像

				rightholder.product_name.setText(item.getContent());
				if (item.getSendtime() == null
						|| item.getSendtime().equals("")) {
					rightholder.mysendtime.setVisibility(View.GONE);
				}
				else {
					rightholder.mysendtime.setVisibility(View.VISIBLE);
					rightholder.mysendtime.setText(item
							.getSendtime()); // 发送时间
				}
			}

			rightholder.layout_text
					.setOnLongClickListener(new OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							NettyMessageEvent event = new NettyMessageEvent();
							event.setTag("openItemMume");
							event.setIndex(position);
							EventBus.getDefault().post(event);
							return false;
						}
					});
			// Posts the same product detail event as the incoming card, so subscribers do not need
			// to know which side was tapped.
			rightholder.layout_text
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// 跳去商品详情
							NettyMessageEvent event = new NettyMessageEvent();
							event.setTag("openProductDetail");
							event.setProductId(item.getProductId());
							event.setProductImg(item.getProductImg());
							event.setIndex(position);
							EventBus.getDefault().post(event);
						}
					});
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Cached child views of an incoming plain row. getView fills this once per inflated layout,
	 * and loadMessageLeft reads it on each bind.
	 */
	public class LeftViewHolder {
		RoundAngleImageView iv_userhead;// 用户头像
		TextView mysendtime;// 发送时间
		PowerImageView gif1;
		LinearLayout layout_text;
		/**
		 * Voice bubble; its width is set from the voice length on every voice bind.
		 */
		LinearLayout aim_layout;
		/**
		 * Voice label that carries the side icon, and during playback the animated background.
		 */
		TextView mymessagecontent;
		/**
		 * Label that shows the text of word messages.
		 */
		TextView mymessagecontent2;
		LinearLayout layout_image;
		/**
		 * Picture view for pic messages, sized to 30% of the screen width.
		 */
		MaskImage uploadFileImg;
		ProgressBar progressBar2;// 信息加载框
		LinearLayout upload_img_layout;
		ProgressBar progressBar;
		TextView progress_tv;
		TextView tv_time;
		ProgressBar send_progressBar;
		ImageView start_img;
		TextView tv_username;// 用户名 此处不用
		/**
		 * Whole-row container that receives the row-level long press.
		 */
		RelativeLayout message_item_rlayout;
	}

	/**
	 * Cached child views of an outgoing plain row. Instances are also stored in viewmap under the
	 * ids of the messages they showed.
	 */
	public class RightViewHolder {
		RoundAngleImageView iv_userhead;// 用户头像
		TextView mysendtime;// 发送时间
		PowerImageView gif1;
		LinearLayout layout_text;
		LinearLayout aim_layout;
		TextView mymessagecontent;
		TextView mymessagecontent2;
		LinearLayout layout_image;
		MaskImage uploadFileImg;
		/**
		 * On outgoing pictures this indicator follows the loading flag; other branches hide it.
		 */
		ProgressBar progressBar2;// 信息加载框
		LinearLayout upload_img_layout;
		ProgressBar progressBar;
		TextView progress_tv;
		TextView tv_time;
		ProgressBar send_progressBar;
		ImageView start_img;
		TextView tv_username;// 用户名 此处不用
		RelativeLayout message_item_rlayout;// 显示内容 、、包括：文字,语音
		LinearLayout message_start_layout;
		TextView message_start_txt;
		LinearLayout lable_layout;
	}

	/**
	 * Cached child views of an incoming product card, kept as the tag of that row.
	 */
	public class ProductLeftViewHolder {
		RoundAngleImageView iv_userhead;// 用户头像
		TextView mysendtime;// 发送时间
		PowerImageView gif1;
		LinearLayout layout_text;

		ImageView product_img;// 商品图片
		TextView product_name;// 商品名称

		LinearLayout layout_image;
		MaskImage uploadFileImg;
		ProgressBar progressBar2;// 信息加载框
		LinearLayout upload_img_layout;
		ProgressBar progressBar;
		TextView progress_tv;
		TextView tv_time;
		ProgressBar send_progressBar;
		ImageView start_img;
		TextView tv_username;// 用户名 此处不用
		RelativeLayout message_item_rlayout;
	}

	/**
	 * Cached child views of an outgoing product card, with the same fields as the incoming product
	 * holder plus three more.
	 */
	public class ProductRightViewHolder {
		RoundAngleImageView iv_userhead;// 用户头像
		TextView mysendtime;// 发送时间
		PowerImageView gif1;
		LinearLayout layout_text;

		ImageView product_img;// 商品图片
		TextView product_name;// 商品名称

		LinearLayout layout_image;
		MaskImage uploadFileImg;
		ProgressBar progressBar2;// 信息加载框
		LinearLayout upload_img_layout;
		ProgressBar progressBar;
		TextView progress_tv;
		TextView tv_time;
		ProgressBar send_progressBar;
		ImageView start_img;
		TextView tv_username;// 用户名 此处不用
		RelativeLayout message_item_rlayout;
		LinearLayout message_start_layout;
		TextView message_start_txt;
		LinearLayout lable_layout;
	}

	/** ***************************** 音频播放 ********************************** */
	private void playMusic(String filePath, TextView textview, int tofrom) {
		// Plays one voice file and animates its label. It stops any clip that is already playing
		// and restores that row's icon, starts the side's frame animation on the new label, then
		// prepares and starts the file on the calling thread. curreTextView and curretofrom are
		// updated before the file is opened, so a failure in setDataSource or prepare makes the
		// catch block reset the new label.
		try {
			// Only a clip that is still playing needs its row restored here; a clip that finished
			// was already restored by its completion listener.
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
				if (curreTextView != null) {
					curreTextView.setBackgroundDrawable(null);
					if (curretofrom == 1) {
						curreTextView
								.setCompoundDrawablesWithIntrinsicBounds(0, 0,
										R.drawable.chatto_voice_playing, 0); // 左边
					}
					else {
						curreTextView
								.setCompoundDrawablesWithIntrinsicBounds(0, 0,
										R.drawable.chatto_voice_playing_right,
										0); // 右边
					}
					// voiceanim is always set together with curreTextView, so it is non-null
					// whenever this line runs.
					voiceanim.stop();
				}
			}
			// The static icon is removed before the animation becomes the background, so the two
			// are never shown together.
			textview.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			textview.setBackgroundDrawable(null);
			if (tofrom == 1) {
				textview.setBackgroundDrawable(mContext.getResources().getDrawable(
						R.anim.voice_from_icon_anim));
			}
			else {
				textview.setBackgroundDrawable(mContext.getResources().getDrawable(
						R.anim.voice_to_icon_anim));
			}
			Drawable ob = textview.getBackground();
			// The cast relies on the anim resource producing an AnimationDrawable. Stopping before
			// starting makes it restart from the first frame.
			voiceanim = (AnimationDrawable) ob;
			voiceanim.stop();
			voiceanim.start();
			curreTextView = textview;
			curretofrom = tofrom;

			// reset returns the player to its idle state, so a new source can be set whether the
			// last clip finished, was stopped or failed.
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(filePath);
			// prepare blocks until the file is ready, so start follows only after a successful
			// prepare.
			mMediaPlayer.prepare();
			mMediaPlayer.start();
			// Registered on every play. It captures this call's label and side, restores that
			// icon, stops the animation and then plays the shared chime.
			mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					textview.setBackgroundDrawable(null);
					if (tofrom == 1) {
						textview.setCompoundDrawablesWithIntrinsicBounds(0, 0,
								R.drawable.chatto_voice_playing, 0); // 左边
					}
					else {
						textview.setCompoundDrawablesWithIntrinsicBounds(0, 0,
								R.drawable.chatto_voice_playing_right, 0); // 右边
					}
					voiceanim.stop();
					// 播放完成提示音
					offplayer.start();
				}
			});
		}
		catch (Exception e) {
			// On any failure, the label in curreTextView gets its static icon back and its
			// animation stops. The user then sees two toasts, and the file at filePath is deleted
			// from local storage.
			if (curreTextView != null) {
				curreTextView.setBackgroundDrawable(null);
				if (curretofrom == 1) {
					curreTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.chatto_voice_playing, 0); // 左边
				}
				else {
					curreTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.chatto_voice_playing_right, 0); // 右边
				}
				voiceanim.stop();
			}
			makeText("播放失败");
			File file = new File(filePath);
			// File.delete returns false rather than throwing when nothing can be deleted, so the
			// second toast is shown either way.
			file.delete();
			makeText("已经删除该文件");
			e.printStackTrace();
		}
	}

	// 停止播放
	public void sotpPlay() {
		// Stops the voice player only if it is playing. Labels and the animation are not touched
		// here.
		try {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/** 自定义的提示语句 */
	public void makeText(String str) {
		// Shows a long toast centred on screen, built with the application context. The default
		// toast view's background is replaced by a drawable before showing.
		Toast toast = Toast.makeText(mContext.getApplicationContext(), str,
				Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		View view = toast.getView();
		view.setBackgroundResource(R.drawable.im_waterfall_refresh_bg);
		toast.setView(view);
		toast.show();
	}
}
