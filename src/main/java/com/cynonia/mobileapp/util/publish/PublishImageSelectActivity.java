/*
 * Reads the device's pictures into folders once, shows one folder in a grid, and keeps the picked
 * pictures as paths so picks survive switching folders. Each pick is capped by room(), the
 * nine-picture limit minus the pictures the post already has. A camera photo is saved under the
 * publish directory and picked like a tapped picture. next copies every gallery pick into the
 * publish directory, appends an item per picture to MyApp.getItemlist, and starts the post screen
 * only when its static instance is not live.
 */
package com.cynonia.mobileapp.util.publish;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.adapter.ImageFolderAdapter;
import com.cynonia.mobileapp.util.dataobject.LocalImageObject;
import com.cynonia.mobileapp.util.dataobject.LocalImageTwoObject;
import com.cynonia.mobileapp.util.dataobject.PublishProductItem;
import com.cynonia.mobileapp.util.file.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 选择要发表的照片：the pictures on the device, by folder, or a new photo from the camera. The
 * picked pictures join the post being written (MyApp.getItemlist, nine at most); then the post
 * screen shows them, opened here when it isn't open yet.
 */
public class PublishImageSelectActivity extends SurveyFinalActivity {

	/** The most pictures one post holds. */
	public static final int MAX_IMAGES = 9;
	/**
	 * Request code matched in onActivityResult to tell the camera's answer apart.
	 */
	private static final int TAKE_PHOTO = 1;

	@ViewInject(id = R.id.head_title_txt)
	TextView head_title_txt;
	@ViewInject(id = R.id.head_string_txt)
	TextView head_string_txt;
	@ViewInject(id = R.id.image_grid)
	GridView image_grid;
	@ViewInject(id = R.id.folder_list)
	ListView folder_list;
	@ViewInject(id = R.id.folder_txt)
	TextView folder_txt;
	@ViewInject(id = R.id.select_number_txt)
	TextView select_number_txt;

	private final List<LocalImageObject> folders = new ArrayList<LocalImageObject>();
	private final List<LocalImageTwoObject> images = new ArrayList<LocalImageTwoObject>();
	/**
	 * Paths, not objects, so showFolder can re-derive each check mark from this list.
	 */
	private final List<String> picked = new ArrayList<String>();
	private ImageGridAdapter gridAdapter;
	/**
	 * Passed on to the post screen; "image" when the Intent has none.
	 */
	private String publishType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_image_select_view);
		head_title_txt.setText("选择照片");
		head_string_txt.setVisibility(View.VISIBLE);
		head_string_txt.setText("下一步");
		publishType = getIntent().getStringExtra("publishType");
		if (publishType == null) {
			publishType = "image";
		}
		head_string_txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				next();
			}
		});
		gridAdapter = new ImageGridAdapter();
		image_grid.setAdapter(gridAdapter);
		image_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				toggle(images.get(position));
			}
		});
		loadFolders();
		folder_list.setAdapter(new ImageFolderAdapter(folders, this, myapp));
		folder_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showFolder(folders.get(position));
				folder_list.setVisibility(View.GONE);
			}
		});
		// When any picture exists the first folder is "所有图片", holding them all.
		if (folders.size() > 0) {
			showFolder(folders.get(0));
		} else {
			folder_txt.setText("所有图片");
		}
		updateCount();
	}

	@Override
	public void openbreak(View v) {
		finish();
	}

	/** Shows or hides the list of folders. */
	public void openFolderList(View v) {
		folder_list.setVisibility(folder_list.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	/** How many more pictures the post takes. */
	private int room() {
		// Can be negative when the post already holds more than nine; e.g. 6 pictures in the post
		// leave 3, and a fourth pick is refused.
		return MAX_IMAGES - myapp.getItemlist().size();
	}

	/** Reads the device's pictures, newest first: one folder with all, then one per folder. */
	private void loadFolders() {
		Map<String, List<LocalImageTwoObject>> byFolder = new LinkedHashMap<String, List<LocalImageTwoObject>>();
		List<LocalImageTwoObject> all = new ArrayList<LocalImageTwoObject>();
		Cursor cursor = null;
		try {
			// Only the DATA column is asked for, so column 0 is the file path; newest modified
			// first gives every folder its newest picture at the front.
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			while (cursor != null && cursor.moveToNext()) {
				String path = cursor.getString(0);
				// Entries whose file is gone or is not a plain file are skipped.
				if (path == null || !new File(path).isFile()) {
					continue;
				}
				LocalImageTwoObject img = new LocalImageTwoObject();
				img.setImgPath(path);
				all.add(img);
				// Folders are keyed by the parent directory's name alone, so directories of the
				// same name in different places share one entry.
				String folder = new File(path).getParentFile().getName();
				if (!byFolder.containsKey(folder)) {
					byFolder.put(folder, new ArrayList<LocalImageTwoObject>());
				}
				byFolder.get(folder).add(img);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		folders.clear();
		// folder reads list.get(0), so it is only called for non-empty lists: "all" is checked
		// here and each per-folder list gets a picture as it is created.
		if (all.isEmpty()) {
			return;
		}
		folders.add(folder("所有图片", all));
		for (Map.Entry<String, List<LocalImageTwoObject>> e : byFolder.entrySet()) {
			folders.add(folder(e.getKey(), e.getValue()));
		}
	}

	private static LocalImageObject folder(String name, List<LocalImageTwoObject> list) {
		LocalImageObject f = new LocalImageObject();
		f.setFolderName(name);
		f.setFolderList(list);
		f.setFolderNum(String.valueOf(list.size()));
		f.setFolderImg(list.get(0).getImgPath());
		return f;
	}

	private void showFolder(LocalImageObject folder) {
		folder_txt.setText(folder.getFolderName());
		images.clear();
		images.addAll(folder.getFolderList());
		for (LocalImageTwoObject img : images) {
			// The same picture objects appear in several folders, so the check marks are reset
			// from picked each time a folder is shown.
			img.setChecked(picked.contains(img.getImgPath()));
		}
		gridAdapter.notifyDataSetChanged();
	}

	/** Picks or unpicks the picture. */
	private void toggle(LocalImageTwoObject img) {
		if (picked.contains(img.getImgPath())) {
			picked.remove(img.getImgPath());
			img.setChecked(false);
		} else if (picked.size() >= room()) {
			makeText("最多只能选择" + MAX_IMAGES + "张图片");
		} else {
			picked.add(img.getImgPath());
			img.setChecked(true);
		}
		gridAdapter.notifyDataSetChanged();
		updateCount();
	}

	/** Picks the picture at the path, as a tap on it would. */
	public void pick(String path) {
		// A picture in the shown folder goes through toggle so its check mark follows; otherwise
		// the path is added directly when there is room and silently dropped when there isn't.
		for (LocalImageTwoObject img : images) {
			if (img.getImgPath().equals(path)) {
				if (!img.isChecked()) {
					toggle(img);
				}
				return;
			}
		}
		if (!picked.contains(path) && picked.size() < room()) {
			picked.add(path);
			updateCount();
		}
	}

	private void updateCount() {
		select_number_txt.setText(picked.size() + "/" + Math.max(0, room()));
	}

	/** Takes a new photo with the camera. */
	public void takePhoto(View v) {
		if (picked.size() >= room()) {
			makeText("最多只能选择" + MAX_IMAGES + "张图片");
			return;
		}
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Removes the old temp file so that, after the camera returns, temp.isFile() means
			// this shot was written.
			tempPhoto().delete();
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempPhoto()));
			startActivityForResult(intent, TAKE_PHOTO);
		} catch (Exception ex) {
			ex.printStackTrace();
			makeText("无法打开相机");
		}
	}

	private File tempPhoto() {
		return new File(FileUtils.getImagePublishPath() + "/publishImagetemp.jpg");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != TAKE_PHOTO || resultCode != RESULT_OK) {
			return;
		}
		File temp = tempPhoto();
		// Named by the current time so each photo gets its own file.
		File photo = new File(FileUtils.getImagePublishPath() + "/publish_" + System.currentTimeMillis() + ".jpg");
		try {
			if (temp.isFile()) {
				copy(temp, photo);
			} else if (data != null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
				// a camera that ignores EXTRA_OUTPUT hands back a small picture instead
				myapp.saveBitmap(photo.getPath(), (Bitmap) data.getExtras().get("data"));
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		// Only picked when a file was actually written by either branch.
		if (photo.isFile()) {
			pick(photo.getPath());
		}
	}

	/**
	 * Copies in 8192-byte blocks until read returns -1; the input is closed even when opening the
	 * output fails.
	 */
	private static void copy(File from, File to) throws IOException {
		InputStream in = new FileInputStream(from);
		try {
			OutputStream out = new FileOutputStream(to);
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/** Adds the picked pictures to the post and goes on to the post screen. */
	public void next() {
		if (picked.isEmpty()) {
			makeText("请选择图片");
			return;
		}
		String publishPath = FileUtils.getImagePublishPath();
		for (String path : picked) {
			// Camera photos already lie under the publish directory and go on as they are.
			if (!path.startsWith(publishPath)) {
				// the post deletes its pictures when it is done, so a gallery picture goes on as a copy,
				// named with its place in the pick so that two pictures of the same name stay apart
				File own = new File(publishPath + "/publish_" + System.currentTimeMillis() + "_" + picked.indexOf(path) + "_" + new File(path).getName());
				try {
					copy(new File(path), own);
				} catch (IOException ex) {
					ex.printStackTrace();
					// A picture that fails to copy is skipped; the others are still added.
					continue;
				}
				path = own.getPath();
			}
			PublishProductItem item = new PublishProductItem();
			item.setImg("file://" + path);
			item.setTag("0");
			myapp.getItemlist().add(item);
		}
		// Cleared so the picks cannot be added twice.
		picked.clear();
		PublishViewActivity open = PublishViewActivity.initen;
		// A live post screen already reads the shared list, so only a missing, finishing or
		// destroyed one is started anew.
		if (open == null || open.isFinishing() || open.isDestroyed()) {
			Intent intent = new Intent(this, PublishViewActivity.class);
			intent.putExtra("publishType", publishType);
			startActivity(intent);
		}
		finish();
	}

	/** The pictures of the folder shown, each with its check box. */
	class ImageGridAdapter extends BaseAdapter {
		/**
		 * Shows the photo frame while loading or for an empty URI, caches in memory only, and
		 * decodes as RGB_565, two bytes per pixel instead of four.
		 */
		private final DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.bg_photoframe)
				.showImageForEmptyUri(R.drawable.bg_photoframe)
				.cacheInMemory(true).cacheOnDisk(false)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public LocalImageTwoObject getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.publish_image_select_item, parent, false);
			}
			LocalImageTwoObject img = images.get(position);
			ImageView image = (ImageView) convertView.findViewById(R.id.image_img);
			CheckBox check = (CheckBox) convertView.findViewById(R.id.select_cbox);
			// Cells are a third of the screen width tall, e.g. 1080 gives 360.
			int size = myapp.getScreenWidth() / 3;
			image.getLayoutParams().height = size;
			ImageLoader.getInstance().displayImage("file://" + img.getImgPath(), image, options);
			check.setChecked(img.isChecked());
			return convertView;
		}
	}
}
