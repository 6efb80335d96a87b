package com.cynonia.mobileapp.util.textslider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.pullToRefreshList.STGVImageView;

/**
 * A slider page showing a picture with an optional line of text at its foot.
 */
public class TextSliderView extends BaseSliderView {

	private View mView;
	private STGVImageView mImage;
	private TextView mDescriptionText;
	private boolean mShown;

	public TextSliderView(Context context) {
		super(context);
	}

	private void make() {
		if (mView == null) {
			mView = LayoutInflater.from(mContext).inflate(R.layout.slider_text_view, null);
			mImage = (STGVImageView) mView.findViewById(R.id.slider_image);
			mDescriptionText = (TextView) mView.findViewById(R.id.slider_description);
		}
	}

	/** The picture's view (made now if the page has not been shown yet). */
	public STGVImageView getSTGVImage() {
		make();
		return mImage;
	}

	@Override
	public View getView() {
		make();
		if (!mShown) {
			mShown = true;
			String d = getDescription();
			if (d != null && d.length() > 0) {
				mDescriptionText.setText(d);
				mDescriptionText.setVisibility(View.VISIBLE);
			} else {
				mDescriptionText.setVisibility(View.GONE);
			}
			bindEventAndShow(mView, mImage);
		}
		return mView;
	}
}
