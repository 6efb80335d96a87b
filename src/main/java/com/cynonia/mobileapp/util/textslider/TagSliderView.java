package com.cynonia.mobileapp.util.textslider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cynonia.mobileapp.util.tag.TagInfo;
import com.cynonia.mobileapp.util.tag.TagInfoModel;
import com.cynonia.mobileapp.util.tag.TagView;

import java.util.ArrayList;
import java.util.List;

/**
 * A slider page showing a published picture with its tags over it. Each tag sits at its place as a
 * fraction of the picture, worked out again whenever the page changes size; a tap on a tag goes to
 * the listener with the tag's info, a tap elsewhere to the slider's click listener.
 */
public class TagSliderView extends BaseSliderView {

	/** Told when a tag of the picture is tapped. */
	public interface TagSliderViewListener {
		void onTagSliderViewClicked(View view, TagInfo info);
	}

	private final List<TagInfoModel> models = new ArrayList<TagInfoModel>();
	private TagSliderViewListener listener;
	private TagFrame frame;

	public TagSliderView(Context context) {
		super(context);
	}

	public void setTagInfoModels(ArrayList<TagInfoModel> tagInfos) {
		models.clear();
		if (tagInfos != null) {
			models.addAll(tagInfos);
		}
		if (frame != null) {
			frame.placeTags();
		}
	}

	public void setTagSliderViewListener(TagSliderViewListener l) {
		listener = l;
	}

	/** The page: the picture filling it and the tags over it. Made once, then reused. */
	@Override
	public View getView() {
		if (frame == null) {
			frame = new TagFrame(mContext);
			ImageView img = new ImageView(mContext);
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			frame.addView(img, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			bindEventAndShow(frame, img);
			frame.placeTags();
		}
		return frame;
	}

	/** The page's frame; it lays the tags out again at each size change. */
	private class TagFrame extends FrameLayout {

		private final List<TagView> tagViews = new ArrayList<TagView>();

		TagFrame(Context context) {
			super(context);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			post(new Runnable() {
				@Override
				public void run() {
					placeTags();
				}
			});
		}

		void placeTags() {
			for (TagView v : tagViews) {
				removeView(v);
			}
			tagViews.clear();
			int w = getWidth();
			int h = getHeight();
			for (TagInfoModel model : models) {
				final TagView tagView = new TagView(getContext());
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				addView(tagView, lp);
				tagView.setTagInfo(model.toTagInfo(w, h));
				tagView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onTagSliderViewClicked(v, tagView.getTagInfo());
						}
					}
				});
				tagViews.add(tagView);
			}
		}
	}
}
