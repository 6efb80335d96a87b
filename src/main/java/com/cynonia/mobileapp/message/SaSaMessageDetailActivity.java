/*
 * Shows one OnSiteNotice passed as a Serializable extra. The HTML title is hidden when empty, the
 * time is formatted from seconds, and the HTML body is shown with images and tappable links. Body
 * images come through imageGetter. A picture already cached under path plus the hash code of its
 * source is drawn from disk. Otherwise imageGetter returns null and starts a download, and when
 * the download is saved to that file the body is rendered again, so the new pass finds the file.
 */
package com.cynonia.mobileapp.message;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.dataobject.OnSiteNotice;
import com.cynonia.mobileapp.util.file.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.bither.util.NativeUtil;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 消息详情
 */
public class SaSaMessageDetailActivity extends SurveyFinalActivity  {
	@ViewInject(id = R.id.head_title_txt)
	TextView head_title_txt;
	@ViewInject(id = R.id.time_txt)
	TextView time_txt;
	@ViewInject(id = R.id.title_txt)
	TextView title_txt;
	@ViewInject(id = R.id.content_txt)
	TextView content_txt;
	private OnSiteNotice item;
	private int index;
	private String msgtype;
	private final String path = FileUtils.getHtmlImagePath();
	// 实例化图片变量
	Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(final String source) {
			Drawable drawable = null;
			// The file name is source.hashCode() in decimal and may be negative, e.g. "-1234";
			// sources with equal hash codes share one file.
			String fileString = path + String.valueOf(source.hashCode());
			File f = new File(fileString);
			// 如果已存在磁盘中直接就使用
			if (f.exists()) {
				drawable = Drawable.createFromPath(fileString);
				// 设置图片大小
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
			} else {
				// 下载图片，保存后重新显示内容
				ImageLoader.getInstance().loadImage(source, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri,
							View view, Bitmap loadedImage) {
						String imagepath = path
								+ String.valueOf(source.hashCode());
						// Writes the compressed bitmap to the same path that the disk check above
						// looks for.
						NativeUtil.compressBitmap(loadedImage, imagepath, true);
						String contents=item.getComment();
						item.setComment(contents);
						// Rendering again calls getDrawable for every image: finished ones now
						// load from disk, and those still missing start another download.
						content_txt.setText(Html.fromHtml(item.getComment(),imageGetter, null));
					}

					@Override
					public void onLoadingCancelled(String imageUri,
							View view) {
					}
				});
			}
			return drawable;
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sasa_message_detail_view);
		Intent intent = this.getIntent();
		item = (OnSiteNotice) intent.getSerializableExtra("item");
		final String title = intent.getStringExtra("title");
		index = intent.getIntExtra("index", 0);
		msgtype = intent.getStringExtra("msgtype");
		head_title_txt.setText(title);
		if (item.getTitle() != null && !item.getTitle().equals("")) {
			title_txt.setText(Html.fromHtml(item.getTitle()));
		} else {
			title_txt.setVisibility(View.GONE);
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// The stored time is in seconds, so 60 becomes 60000 ms; the result is formatted in the
		// device's default time zone.
		String date = sdf.format(new Date(
				Long.valueOf(item.getTime()).longValue() * 1000));
		time_txt.setText(date);

		// This first rendering starts the download for each image that is not yet cached.
		content_txt.setText(Html.fromHtml(item.getComment(),imageGetter, null));

		content_txt.setMovementMethod(LinkMovementMethod.getInstance());//这是用来显示连接为可点击的
	}
}
