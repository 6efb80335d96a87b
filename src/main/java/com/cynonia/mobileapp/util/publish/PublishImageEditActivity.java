/*
 * Loads one picture of the shared post list, rebuilds its saved tags as views over a screen-wide
 * square frame, and lets the user add, change or remove tags until save writes them back. A tap
 * records the point in touchX and touchY and shows the tag-type bar; each type opens a dialog
 * whose callback dismisses it and calls putTag, which either edits the tag view passed through or
 * adds a new one at the recorded point. tagViews mirrors the tag children of image_layout and is
 * the only source save reads, so leaving any other way keeps the item's old tags.
 */
package com.cynonia.mobileapp.util.publish;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.dataobject.PublishProductItem;
import com.cynonia.mobileapp.util.dataobject.TagsList;
import com.cynonia.mobileapp.util.http.TwitterRestClient;
import com.cynonia.mobileapp.util.tag.HGTagBrandView;
import com.cynonia.mobileapp.util.tag.HGTagPeopleView;
import com.cynonia.mobileapp.util.tag.HGTagPickerView;
import com.cynonia.mobileapp.util.tag.TagInfo;
import com.cynonia.mobileapp.util.tag.TagView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 编辑照片标签：one picture of the post being written (MyApp.getItemlist at "selectindex"). A tap
 * on the picture offers a tag there: a text, a brand (a store) or a person; a tap on a tag changes
 * it, a long press takes it away. "完成" keeps the tags on the picture.
 */
public class PublishImageEditActivity extends SurveyFinalActivity implements
		HGTagPickerView.HGTagPickerViewListener, HGTagBrandView.HGTagBrandViewListener,
		HGTagPeopleView.HGTagPeopleViewListener {

	@ViewInject(id = R.id.head_title_txt)
	TextView head_title_txt;
	@ViewInject(id = R.id.head_string_txt)
	TextView head_string_txt;
	@ViewInject(id = R.id.rootView)
	FrameLayout rootView;
	@ViewInject(id = R.id.image_layout)
	FrameLayout image_layout;
	@ViewInject(id = R.id.edit_img)
	ImageView edit_img;
	@ViewInject(id = R.id.tag_type_layout)
	LinearLayout tag_type_layout;

	private PublishProductItem item;
	private final List<TagView> tagViews = new ArrayList<TagView>();
	private int touchX;
	private int touchY;
	private HGTagPickerView pickerView;
	private HGTagBrandView brandView;
	private HGTagPeopleView peopleView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_image_edit_view);
		head_title_txt.setText("添加标签");
		head_string_txt.setVisibility(View.VISIBLE);
		head_string_txt.setText("完成");
		// An index outside the list closes the screen at once, so an empty list or a missing extra
		// with no items never reaches the item lookup.
		int index = getIntent().getIntExtra("selectindex", 0);
		if (index < 0 || index >= myapp.getItemlist().size()) {
			finish();
			return;
		}
		item = myapp.getItemlist().get(index);
		// The frame is a square as wide as the screen, so tag positions below are scaled against a
		// single side length.
		int size = myapp.getScreenWidth();
		ViewGroup.LayoutParams lp = image_layout.getLayoutParams();
		lp.width = size;
		lp.height = size;
		image_layout.setLayoutParams(lp);
		ImageLoader.getInstance().displayImage(item.getImg(), edit_img);
		// Each saved tag keeps the frame size it was placed on; its margins are rescaled to this
		// screen, e.g. leftMargin 360 on a 720 frame with a 1080 screen gives 360 * 1080 / 720 =
		// 540 (integer division truncates). A zero width or height keeps the margins as stored.
		if (item.getTagInfos() != null) {
			for (TagInfo info : item.getTagInfos()) {
				// Copies, so the rescaling never touches the item's stored infos unless save
				// replaces them.
				TagInfo shown = copy(info);
				if (info.width > 0 && info.height > 0) {
					shown.leftMargin = info.leftMargin * size / info.width;
					shown.topMargin = info.topMargin * size / info.height;
				}
				// The shown tag now records this frame's size, matching its rescaled margins.
				shown.width = size;
				shown.height = size;
				addTagView(shown);
			}
		}
		image_layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					showTagTypes((int) event.getX(), (int) event.getY());
				}
				// Returning true for every action keeps the gesture coming to this listener, so
				// the ACTION_UP that opens the bar arrives.
				return true;
			}
		});
		head_string_txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	@Override
	public void openbreak(View v) {
		finish();
	}

	/** Offers the three kinds of tag for the point of the picture. */
	public void showTagTypes(int x, int y) {
		// Clamps the point into the frame, e.g. x = -5 becomes 0 and x = 1200 on a 1080 frame
		// becomes 1080.
		touchX = Math.max(0, Math.min(x, image_layout.getWidth()));
		touchY = Math.max(0, Math.min(y, image_layout.getHeight()));
		tag_type_layout.setVisibility(View.VISIBLE);
	}

	public void closeTagTypes(View v) {
		tag_type_layout.setVisibility(View.GONE);
	}

	/** A text tag. */
	public void addMsgTag(View v) {
		tag_type_layout.setVisibility(View.GONE);
		openPicker(null);
	}

	/** A brand tag: one of the stores. */
	public void addBrandTag(View v) {
		tag_type_layout.setVisibility(View.GONE);
		// A null tag view means a new tag; the dialog is kept so its callback can dismiss it.
		brandView = HGTagBrandView.showDlg(null, this, this, myapp, TwitterRestClient.client);
	}

	/** A person tag: one of the users. */
	public void addPeopleTag(View v) {
		tag_type_layout.setVisibility(View.GONE);
		peopleView = HGTagPeopleView.showDlg(null, this, this, myapp, TwitterRestClient.client);
	}

	/** The text tag picker, offering the texts already used in this post. */
	private void openPicker(TagView tagView) {
		// A LinkedHashSet drops repeated texts across every picture of the post while keeping
		// first-seen order.
		Set<String> used = new LinkedHashSet<String>();
		for (PublishProductItem p : myapp.getItemlist()) {
			if (p.getTagInfos() == null) {
				continue;
			}
			for (TagInfo info : p.getTagInfos()) {
				if ("msg".equals(info.tagtype) && info.bname.length() > 0) {
					used.add(info.bname);
				}
			}
		}
		List<TagsList> tags = new ArrayList<TagsList>();
		// With no text tags used yet the list stays empty and the picker gets no entries.
		if (!used.isEmpty()) {
			TagsList hot = new TagsList();
			hot.setIsclick("false");
			hot.setPartake("");
			tags.add(hot);
			for (String name : used) {
				TagsList t = new TagsList();
				t.setTagname(name);
				t.setIsclick("true");
				t.setPartake("");
				tags.add(t);
			}
		}
		pickerView = HGTagPickerView.showDlg(tags, tagView, this, this);
	}

	@Override
	public void onTagPickerViewClicked(String key, boolean isClick, TagView tagView) {
		// The dialog closes whatever was chosen; only a non-blank text makes a tag, trimmed, e.g.
		// "  red " gives "red" and "   " gives nothing.
		if (pickerView != null) {
			pickerView.dismiss();
		}
		if (isClick && key != null && key.trim().length() > 0) {
			putTag(tagView, key.trim(), "", "msg");
		}
	}

	@Override
	public void onTagBrandViewClicked(String content, String key, boolean isSelect, TagView tagView) {
		if (brandView != null) {
			brandView.dismiss();
		}
		if (isSelect && content != null && content.trim().length() > 0) {
			// The brand's key becomes the tag's pkid.
			putTag(tagView, content.trim(), key, "brand");
		}
	}

	@Override
	public void onTagPeopleViewClicked(String result, String pfid, boolean isClick, TagView tagView) {
		if (peopleView != null) {
			peopleView.dismiss();
		}
		if (isClick && result != null && result.trim().length() > 0) {
			putTag(tagView, result.trim(), pfid, "people");
		}
	}

	/** Changes the tag, or puts a new one at the point last tapped. */
	private void putTag(TagView tagView, String name, String pkid, String type) {
		// Editing keeps the tag's position, frame size and direction; only name, pkid and type
		// change, and the info is handed back to the view.
		if (tagView != null) {
			TagInfo info = tagView.getTagInfo();
			info.bname = name;
			info.pkid = pkid == null ? "" : pkid;
			info.tagtype = type;
			tagView.setTagInfo(info);
			return;
		}
		TagInfo info = new TagInfo();
		info.bname = name;
		info.pkid = pkid == null ? "" : pkid;
		info.tagtype = type;
		// The frame size is stored with the margins so onCreate can rescale them on another
		// screen.
		info.width = image_layout.getWidth();
		info.height = image_layout.getHeight();
		info.leftMargin = touchX;
		info.topMargin = touchY;
		// Points right of the middle face Right, e.g. on a 1080 frame touchX 600 > 540 gives Right
		// and 540 gives Left.
		info.direct = touchX > info.width / 2 ? TagInfo.Direction.Right : TagInfo.Direction.Left;
		addTagView(info);
	}

	private void addTagView(TagInfo info) {
		final TagView tagView = new TagView(this);
		image_layout.addView(tagView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		tagView.setTagInfo(info);
		tagView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editTag(tagView);
			}
		});
		tagView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				removeTag(tagView);
				return true;
			}
		});
		// Kept in adding order; removeTag takes the view out of both image_layout and this list so
		// they stay in step.
		tagViews.add(tagView);
	}

	/** Opens the picker of the tag's kind to change it. */
	public void editTag(TagView tagView) {
		// Any type other than "brand" or "people", null included, goes to the text picker.
		String type = tagView.getTagInfo().tagtype;
		if ("brand".equals(type)) {
			brandView = HGTagBrandView.showDlg(tagView, this, this, myapp, TwitterRestClient.client);
		} else if ("people".equals(type)) {
			peopleView = HGTagPeopleView.showDlg(tagView, this, this, myapp, TwitterRestClient.client);
		} else {
			openPicker(tagView);
		}
	}

	public void removeTag(TagView tagView) {
		image_layout.removeView(tagView);
		tagViews.remove(tagView);
	}

	/** The tags now on the picture. */
	public List<TagInfo> getTagInfos() {
		// A new list each call, in the order the tags were added.
		List<TagInfo> infos = new ArrayList<TagInfo>();
		for (TagView v : tagViews) {
			infos.add(v.getTagInfo());
		}
		return infos;
	}

	/** Keeps the tags on the picture and goes back to the post. */
	public void save() {
		// Replaces the item's whole list, so removed tags are gone and a rescaled copy takes the
		// place of each original.
		item.setTagInfos(getTagInfos());
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open tag picker dialog inside rootView, and leaves the screen only
		// when none is there.
		if (rootView.findViewById(R.id.view_tag_picker_dlg) != null) {
			View dlg = rootView.findViewById(R.id.view_tag_picker_dlg);
			rootView.removeView(dlg);
			return;
		}
		super.onBackPressed();
	}

	/**
	 * Field-by-field, so later changes to the copy leave the source untouched.
	 */
	private static TagInfo copy(TagInfo from) {
		TagInfo to = new TagInfo();
		to.bname = from.bname;
		to.pkid = from.pkid;
		to.tagtype = from.tagtype;
		to.direct = from.direct;
		to.leftMargin = from.leftMargin;
		to.topMargin = from.topMargin;
		to.width = from.width;
		to.height = from.height;
		return to;
	}
}
