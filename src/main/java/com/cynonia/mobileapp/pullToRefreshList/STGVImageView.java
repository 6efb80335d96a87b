package com.cynonia.mobileapp.pullToRefreshList;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView for the cells of the product grids: the owner sets the picture's size in
 * mWidth and mHeight (px) before the picture loads, and the view takes that shape at once, at
 * the width its parent gives it (at most mWidth when the parent leaves the width open), so a
 * cell has its final height before its picture arrives. With either size unset (0) it measures
 * as a plain ImageView.
 */
public class STGVImageView extends ImageView {

	/** Width of the picture, in px; 0 while unknown. */
	public int mWidth;
	/** Height of the picture, in px; 0 while unknown. */
	public int mHeight;

	public STGVImageView(Context context) {
		super(context);
	}

	public STGVImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public STGVImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mWidth <= 0 || mHeight <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int mode = MeasureSpec.getMode(widthMeasureSpec);
		int size = MeasureSpec.getSize(widthMeasureSpec);
		int width;
		if (mode == MeasureSpec.EXACTLY) {
			width = size;
		} else if (mode == MeasureSpec.AT_MOST) {
			width = Math.min(mWidth, size);
		} else {
			width = mWidth;
		}
		int height = (int) ((long) width * mHeight / mWidth);
		setMeasuredDimension(width, height);
	}

	/**
	 * Lets go of the picture: the view shows nothing and the picture's bitmap is recycled. The
	 * caller makes sure nothing else still draws that bitmap.
	 */
	public void recycle() {
		Drawable drawable = getDrawable();
		setImageDrawable(null);
		if (drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}
}
