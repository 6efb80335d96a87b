/*
 * Full-screen gallery that pages through the images passed in the launching Intent and shows an
 * "n/total" counter in a translucent header. Tapping the pager closes the screen. The header's
 * save button loads the current image through Universal Image Loader and writes it into a folder
 * on external storage. mAttireSchemePosition is shared: the page listener keeps it current, and
 * saveImage reads it to pick the image.
 */
package com.cynonia.mobileapp.product;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.dataobject.GalleryImage;
import com.cynonia.mobileapp.util.file.FileUtils;
import com.cynonia.mobileapp.util.gallery.FangAnAdapter;
import com.cynonia.mobileapp.util.gallery.HackyViewPager;
import com.cynonia.mobileapp.util.storage.ApplicationUtil;

import java.util.ArrayList;
import java.util.List;

import net.bither.util.NativeUtil;
import net.tsz.afinal.annotation.view.ViewInject;

public class ProductImageGalleryActivity extends SurveyFinalActivity {
	@ViewInject(id = R.id.pic_gallery)
	public HackyViewPager mHackyViewPager;
	private List<GalleryImage> mImageList = new ArrayList<GalleryImage>();
	private FangAnAdapter mFangAnAdapter;
	private int index;
	@ViewInject(id = R.id.head_title_txt)
	TextView head_title_txt;
	@ViewInject(id = R.id.break_img)
	ImageView break_img;
	@ViewInject(id = R.id.hread_layout)
	LinearLayout hread_layout;
	@ViewInject(id = R.id.cart_btn, click = "saveImage")
	ImageView cart_btn;
	private boolean positionFlag;
	public int screenHeight;
	public int screenWidth;
	private String url;
	public final int GESTURE_UP = 1;
	public final int GESTURE_DOWN = 3;
	/**
	 * Context passed to the pager adapter; it is the activity itself.
	 */
	private Context mContext = this;
	public final String SCOPE = "all";
	public final int IMAGE = 0;
	public final int ADVISER = 1;
	public final int DETAIL = 2;
	String SENT_SMS_ACTION = "SENT_SMS_ACTION";
	String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
	private String pathname = null;
	/**
	 * Zero-based index of the page shown now, kept in step by the page listener.
	 */
	private int mAttireSchemePosition = 0;
	private FileUtils fileUtil = new FileUtils();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_image_gallery_view);
		// Black background at alpha 130 of 255, so the header is about half transparent over the
		// image.
		hread_layout.setBackgroundColor(Color.parseColor("#000000"));
		hread_layout.getBackground().setAlpha(130);
		head_title_txt.setTextColor(Color.parseColor("#ffffff"));
		cart_btn.setVisibility(View.VISIBLE);
		cart_btn.setImageResource(R.drawable.save_image_icon);
		break_img.setImageResource(R.drawable.back_btn_white);
		Intent intent = getIntent();
		this.mAttireSchemePosition = intent.getIntExtra("index", 0);// 当前点击的图片位置
		// The "index" extra is one-based, so index 3 opens page 2 of the pager.
		this.mAttireSchemePosition = mAttireSchemePosition - 1;
		mImageList = (List<GalleryImage>) intent.getSerializableExtra("imglist");
		// A single image needs no "n/total" counter, so the title is hidden.
		if (mImageList.size() == 1) {
			head_title_txt.setVisibility(View.GONE);
		}
		ApplicationUtil.setOmniturePageData(myapp.getMemberid(), "图片浏览");
		initView();
	}

	public void initView() {
		try {
			mFangAnAdapter = new FangAnAdapter(mContext, mImageList);
			mHackyViewPager.setAdapter(mFangAnAdapter);
			// The position is set before the listener is attached, so the title for the starting
			// page is written by hand at the end of initView.
			mHackyViewPager.setCurrentItem(mAttireSchemePosition);
			mHackyViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int arg0) {
					mAttireSchemePosition = arg0;
					// Converts back to one-based for display. For example, page 0 of 5 images
					// shows "1/5".
					String str = String.valueOf(mAttireSchemePosition + 1) + "/" + mImageList.size();
					head_title_txt.setText(str);
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
					// During a drag this holds the leftmost visible page, so a save at that moment
					// uses that page.
					mAttireSchemePosition = arg0;
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}
			});
			mHackyViewPager.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			String str = String.valueOf(mAttireSchemePosition + 1) + "/" + mImageList.size();
			head_title_txt.setText(str);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void saveImage(View v) {
		try {
			showProgressDialog();
			GalleryImage gallery = mImageList.get(mAttireSchemePosition);
			ImageLoader.getInstance().loadImage(gallery.getUrl(),new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String arg0, View arg1) {
						}

						@Override
						public void onLoadingFailed(String arg0, View arg1,
								FailReason arg2) {
							makeText("保存失败");
							if (mypDialog != null) {
								mypDialog.dismiss();
							}
						}

						@Override
						public void onLoadingComplete(String url, View arg1, Bitmap arg2) {
							// File name is the text after the last slash. For example,
							// ".../upload/x/pic.jpg" saves as "pic.jpg", and a later image with
							// the same name replaces it.
							String imagename = url.substring(url.lastIndexOf("/") + 1,url.length());
							String fileurl = fileUtil.getSDPATH() + "SaSaImage/" + imagename;
							// The folder is created before the bitmap is written into it.
							FileUtils.createSDDir("SaSaImage/");
							NativeUtil.compressBitmap(arg2, fileurl, true);
							makeText("已经保存到本地");
							if (mypDialog != null) {
								mypDialog.dismiss();
							}
						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {
						}
					});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
