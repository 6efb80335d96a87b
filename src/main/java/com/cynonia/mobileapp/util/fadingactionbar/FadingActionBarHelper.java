/*
 * Builds a page whose header scrolls with its content, and fades the action bar background in as
 * the header scrolls away. The setters only store ids. createView then inflates them and wraps the
 * header in a container. If the content root is a ListView, that container becomes a list header;
 * otherwise header and content are stacked in a scrolling column. Both paths report the scroll
 * offset to onNewScroll, which turns it into the background's alpha. Fading starts only after
 * initActionBar has made the background drawable.
 */
package com.cynonia.mobileapp.util.fadingactionbar;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * 渐显标题栏的页面：顶部一块头部（大图，可叠一层浮层），下面是内容，一起滚动；
 * 标题栏背景起初全透明，随着头部滚出屏幕逐渐变为不透明。内容布局的根若是 ListView，
 * 头部作为列表头加入；否则头部与内容放进一个滚动控件。
 * <p>用法：依次设置背景、头部、浮层、标题栏和内容布局，createView 得到整页，
 * 设为界面后调用 initActionBar。</p>
 */
public class FadingActionBarHelper {

	/**
	 * Zero means no background was set, and initActionBar then leaves the bar untouched.
	 */
	private int actionBarBackgroundResId;
	private int headerLayoutResId;
	private int headerOverlayLayoutResId;
	private int contentLayoutResId;
	private ActionBar actionBar;
	/**
	 * Null until initActionBar runs; until then onNewScroll returns at once.
	 */
	private Drawable actionBarBackground;
	/**
	 * Replaced on each createView call; its height sets how far the fade runs.
	 */
	private FrameLayout headerContainer;

	/** 标题栏背景图 */
	public FadingActionBarHelper actionBarBackground(int drawableResId) {
		this.actionBarBackgroundResId = drawableResId;
		return this;
	}

	/** 头部布局 */
	public FadingActionBarHelper headerLayout(int layoutResId) {
		this.headerLayoutResId = layoutResId;
		return this;
	}

	/** 叠在头部上面、不随头部变化的浮层布局 */
	public FadingActionBarHelper headerOverlayLayout(int layoutResId) {
		this.headerOverlayLayoutResId = layoutResId;
		return this;
	}

	/** 内容布局 */
	public FadingActionBarHelper contentLayout(int layoutResId) {
		this.contentLayoutResId = layoutResId;
		return this;
	}

	/**
	 * Unlike initActionBarView, this also stores null, which makes initActionBar fall back to the
	 * activity's own bar.
	 */
	public FadingActionBarHelper actionBar(ActionBar bar) {
		this.actionBar = bar;
		return this;
	}

	/** 指定要渐显的标题栏（页面已在其上放好自定义标题视图） */
	public void initActionBarView(ActionBar bar) {
		if (bar != null) {
			this.actionBar = bar;
		}
	}

	/** 组装整页：头部（加浮层）在上，内容在下 */
	public View createView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		headerContainer = new FrameLayout(context);
		if (headerLayoutResId != 0) {
			headerContainer.addView(inflater.inflate(headerLayoutResId, headerContainer, false));
		}
		if (headerOverlayLayoutResId != 0) {
			headerContainer.addView(inflater.inflate(headerOverlayLayoutResId, headerContainer, false));
		}
		// Inflated without a parent, so the layout params given when it is added below decide its
		// size.
		View content = contentLayoutResId != 0 ? inflater.inflate(contentLayoutResId, null) : null;
		if (content instanceof ListView) {
			ListView list = (ListView) content;
			headerContainer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			list.addHeaderView(headerContainer, null, false);
			list.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					View first = view.getChildAt(0);
					// While the header row is first, its negated top is the scroll distance. Once
					// it is gone, MAX_VALUE is clamped to full opacity. With no child yet, the
					// alpha stays as it is.
					if (firstVisibleItem == 0 && first != null) {
						onNewScroll(-first.getTop());
					} else if (firstVisibleItem > 0) {
						onNewScroll(Integer.MAX_VALUE);
					}
				}
			});
			return list;
		}
		NotifyingScrollView scroll = new NotifyingScrollView(context);
		scroll.helper = this;
		// Stretches the column to the screen height when header and content are shorter than the
		// screen.
		scroll.setFillViewport(true);
		LinearLayout column = new LinearLayout(context);
		column.setOrientation(LinearLayout.VERTICAL);
		column.addView(headerContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		if (content != null) {
			column.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		scroll.addView(column, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return scroll;
	}

	/** 页面设好后，把透明的背景放到标题栏上 */
	public void initActionBar(Activity activity) {
		if (actionBar == null) {
			actionBar = activity.getActionBar();
		}
		if (actionBar == null || actionBarBackgroundResId == 0) {
			return;
		}
		// mutate keeps the alpha changes from reaching other drawables loaded from the same
		// resource.
		actionBarBackground = activity.getResources().getDrawable(actionBarBackgroundResId).mutate();
		actionBar.setBackgroundDrawable(actionBarBackground);
		// Starts fully transparent, to match an unscrolled page.
		actionBarBackground.setAlpha(0);
	}

	/** 滚动了 scrollY 像素：头部滚出越多，标题栏背景越不透明 */
	private void onNewScroll(int scrollY) {
		if (actionBarBackground == null || headerContainer == null) {
			return;
		}
		int barHeight = actionBar != null ? actionBar.getHeight() : 0;
		// The fade spans the header height less the bar height. For a 600px header and a 100px
		// bar, range is 500, so a 250px scroll gives ratio 0.5 and alpha 127. The floor of 1
		// avoids division by zero when the header is no taller than the bar; any scroll then gives
		// full opacity.
		int range = Math.max(1, headerContainer.getHeight() - barHeight);
		float ratio = Math.min(Math.max(scrollY, 0), range) / (float) range;
		actionBarBackground.setAlpha((int) (ratio * 255));
	}

	/** 滚动时通知渐显的滚动控件 */
	private static class NotifyingScrollView extends ScrollView {
		/**
		 * Set by createView after construction; with no helper it scrolls without fading.
		 */
		FadingActionBarHelper helper;

		NotifyingScrollView(Context context) {
			super(context);
		}

		NotifyingScrollView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		protected void onScrollChanged(int l, int t, int oldl, int oldt) {
			super.onScrollChanged(l, t, oldl, oldt);
			if (helper != null) {
				helper.onNewScroll(t);
			}
		}
	}
}
