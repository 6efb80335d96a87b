/*
 * Shows the signed-in user's profile fields read from myapp and lets the user replace the avatar
 * or the background image. Tapping either image layout records the choice in selectimgtag and
 * opens PhotoSelectionMenuDialog; the camera or gallery is started only when an
 * Event.UserEditEvent tagged openImageCame or openImagePoto arrives. onActivityResult gets each
 * picture into IMAGE_FILE_LOCATION, compresses it and rotates it if needed, then a worker thread
 * runs updateUserImg and hands the outcome to handler, which updates the view and posts a
 * UserEditEvent. Other tagged events refresh single fields. Field taps open
 * UserSettingEditActivity, and the receiving-address tap loads addresses before opening
 * DeliveryAddressListActivity.
 */
package com.cynonia.mobileapp.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.shopingcart.DeliveryAddressListActivity;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.dataobject.AddressObj;
import com.cynonia.mobileapp.util.dialog.PhotoSelectionMenuDialog;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.file.FileUtils;
import com.cynonia.mobileapp.util.gosn.GsonUtils;
import com.cynonia.mobileapp.util.http.HttpFileUpTool;
import com.cynonia.mobileapp.util.http.TwitterRestClient;
import com.cynonia.mobileapp.util.storage.MyApp;
import com.cynonia.mobileapp.util.textslider.FlowLayout;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.bither.util.NativeUtil;
import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 个人资料编辑
 * 
 **/
public class UserInfoEditActivity extends SurveyFinalActivity {

	@ViewInject(id = R.id.head_title_txt)
	TextView head_title_txt;
	@ViewInject(id = R.id.user_img)
	ImageView user_img;
	@ViewInject(id = R.id.user_nick)
	TextView user_nick;
	@ViewInject(id = R.id.sex_txt)
	TextView sex_txt;
	@ViewInject(id = R.id.signature_txt)
	TextView signature_txt;
	@ViewInject(id = R.id.phone_binding_txt)
	TextView phone_binding_txt;
	@ViewInject(id = R.id.address_txt)
	TextView address_txt;
	@ViewInject(id = R.id.lable_add_txt)
	TextView lable_add_txt;
	@ViewInject(id = R.id.user_img_layout)
	LinearLayout user_img_layout;
	@ViewInject(id = R.id.bg_img_layout)
	LinearLayout bg_img_layout;
	@ViewInject(id = R.id.my_lable_flow)
	FlowLayout my_lable_flow;
	@ViewInject(id = R.id.my_lable_layout)
	LinearLayout my_lable_layout;

	
	// 请求相机
	private static final int CAMERA_WITH_DATA = 3023;
	
	/**
	 * MIME type used as the type filter when the album picker is opened for an avatar.
	 */
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * One temp file is shared by the camera, crop and pick paths: each result is written here,
	 * compressed in place and uploaded from here, so a new selection overwrites the last one.
	 */
	private static final String IMAGE_FILE_LOCATION= FileUtils.getDirPath()+"/temp.jpg";
	
	
	/**
	 * Request code for the crop started by startPhotoZoom after a camera shot for the avatar.
	 */
	public static final int PHOTORESOULT = 3;// 结果
	/**
	 * Album pick with a 1:1 crop written to the temp file, used for the avatar.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;// 相册数据
	/**
	 * Document or content pick without a crop, used for the background; the result arrives as a
	 * Uri in the returned intent.
	 */
	private static final int PHOTO_PICKED_WITH_DATA2 = 3022;// 相册数据

	/**
	 * Holds "userimg" or "bgimg"; it decides crop or no crop, the upload tag, and which myapp
	 * field and event get the result, so it must be set before any picker opens.
	 */
	private String selectimgtag;

	/**
	 * Path that updateUserImg uploads; each result branch sets it to IMAGE_FILE_LOCATION before
	 * compressing.
	 */
	private String fileUrl = "";
	/**
	 * Filled by loadAddressData, cleared before each fill, and passed whole to the address list
	 * screen.
	 */
	public List<AddressObj> addrlist = new ArrayList<AddressObj>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored before initView because the activity can be recreated while the camera or
		// picker is in front, and the result branches read this tag.
		if (savedInstanceState != null) {
			selectimgtag = savedInstanceState.getString("selectimgtag");
		}
		setContentView(R.layout.user_info_edit_view);
		// Registration pairs with the unregister in onDestroy; without it the onEventMainThread
		// handler never runs.
		EventBus.getDefault().register(this);

		// Options used by ImageLoader in initView; an empty URI or a failed load shows the default
		// avatar drawable.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.icon_default_avatar).showImageOnFail(R.drawable.icon_default_avatar)
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(false).build();

		head_title_txt.setText("个人资料");

		initView();
	}

	@Override
	public void openbreak(View v) {
		finish();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("selectimgtag", selectimgtag);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/** EventBus 消息处理相关 **/
	// This method will be called when a Event is posted in the whole
	// application.
	public void onEventMainThread(Event.UserEditEvent event) {
		// Dispatches on the event tag; the update* tags each refresh one view from the current
		// myapp value, and any other tag is ignored.
		String tag = event.getTag();

		if (tag.equals("openImageCame")) {
			openImageCame();
		} else if (tag.equals("openImagePoto")) {
			openImagePoto();
		} else if (tag.equals("updateUserName")) {
			user_nick.setText(myapp.getUserName());
		} else if (tag.equals("updateUserSex")) {
			// Gender "1" shows 男 and any other value shows 女, the same rule initView uses.
			if (myapp.getGender().equals("1")) {
				sex_txt.setText("男");
			} else {
				sex_txt.setText("女");
			}

		} else if (tag.equals("updateUserSignature")) {
			signature_txt.setText(myapp.getAdescription());
		} else if (tag.equals("updateUserBandingPhone")) {
			phone_binding_txt.setText(myapp.getPhoneNum());
		} else if (tag.equals("updateUserAddress")) {
			address_txt.setText(myapp.getAddress());
		} else if (tag.equals("updateUserLables")) {
			// Unlike initView, this branch clears my_lable_flow before adding chips, so repeated
			// updates do not stack duplicate labels.
			try {
				String lablearray = myapp.getLablejson();
				// A null or empty string, or an empty array, shows "添加" and hides the label row; a
				// non-empty array shows "修改" and one chip per element.
				if (lablearray != null && !lablearray.equals("")) {
					JSONArray jarry = new JSONArray(lablearray);
					if (jarry != null && jarry.length() > 0) {
						lable_add_txt.setText("修改");

						my_lable_layout.setVisibility(View.VISIBLE);
						my_lable_flow.removeAllViews();
						for (int j = 0; j < jarry.length(); j++) {
							String stre = jarry.getString(j);

							addUserLableView(stre);
						}

					} else {
						lable_add_txt.setText("添加");

						my_lable_layout.setVisibility(View.GONE);
					}

				} else {
					lable_add_txt.setText("添加");

					my_lable_layout.setVisibility(View.GONE);
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
	}

	/**
	 * Fills every profile view once from myapp and wires the two image layouts; the label flow is
	 * not cleared here because it starts empty after onCreate.
	 */
	public void initView() {
		try {
			String imgurl = myapp.getImageAddress() + myapp.getUserimg();
			if(myapp.getUserimg()!=null && myapp.getUserimg().indexOf("http://")>=0){
				imgurl=myapp.getUserimg();
			}
			ImageLoader.getInstance().displayImage(imgurl, user_img,options);
			
			// 选择头像
			user_img_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag must be set before the menu opens, because the later event and
					// result handlers branch on it.
					selectimgtag = "userimg";
					settingAvatar(v);
				}
			});
			// 选择背景
			bg_img_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectimgtag = "bgimg";
					settingAvatar(v);
				}
			});

			user_nick.setText(myapp.getUserName());// 昵称

			if (myapp.getGender().equals("1")) {
				sex_txt.setText("男");
			} else {
				sex_txt.setText("女");
			}
			signature_txt.setText(myapp.getAdescription());
			// A null or empty phone number shows 未绑定 instead of a blank.
			if (myapp.getPhoneNum() != null&&!myapp.getPhoneNum().equals("")) {
				phone_binding_txt.setText(myapp.getPhoneNum());
			} else {
				phone_binding_txt.setText("未绑定");
			}

			address_txt.setText(myapp.getAddress());

			String lablearray = myapp.getLablejson();
			if (lablearray != null&&!lablearray.equals("")) {

				JSONArray jarry = new JSONArray(lablearray);
				if (jarry != null && jarry.length() > 0) {
					lable_add_txt.setText("修改");

					my_lable_layout.setVisibility(View.VISIBLE);
					for (int j = 0; j < jarry.length(); j++) {
						String stre = jarry.getString(j);

						addUserLableView(stre);
					}

				} else {
					lable_add_txt.setText("添加");

					my_lable_layout.setVisibility(View.GONE);
				}

			} else {
				lable_add_txt.setText("添加");

				my_lable_layout.setVisibility(View.GONE);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 添加标签
	 * 
	 * @param label
	 */
	public void addUserLableView(final String label) {

		try {

			// Each label becomes a non-clickable, centred, black 12sp TextView on the normal
			// search-item background, appended in array order.
			TextView textview = new TextView(this);
			RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			textview.setLayoutParams(lp1);
			textview.setClickable(false);
			textview.setText(label);
			textview.setTextColor(Color.parseColor("#000000"));
			textview.setTextSize(12);
			textview.setTag("false");
			textview.setBackgroundResource(R.drawable.search_item_bg_normal);
			textview.setGravity(Gravity.CENTER);
			my_lable_flow.addView(textview);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/** 设置头像 **/
	public void settingAvatar(View v) {
		// Only opens the selection menu; capture or picking starts later from onEventMainThread.
		Intent intent = new Intent(this, PhotoSelectionMenuDialog.class);
		startActivity(intent);
	}

	/**
	 * 相机取得图片
	 */
	public void openImageCame() {
		// 打开相机
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full image to IMAGE_FILE_LOCATION, so CAMERA_WITH_DATA reads it
		// from that file rather than from the returned intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(IMAGE_FILE_LOCATION)));
		startActivityForResult(intent, CAMERA_WITH_DATA);
	}
	
	/**
	 * 相册取得图片
	 */
	public void openImagePoto() {
		// An avatar asks the album for a 1:1 crop at 300×300 written to the temp file; a
		// background uses the document picker with no crop.
		if (selectimgtag.equals("userimg")) {
			// 打开相册
			File sdcardTempFile = new File(IMAGE_FILE_LOCATION);
			Intent intentalbum = new Intent(Intent.ACTION_PICK, null);

			intentalbum.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					IMAGE_UNSPECIFIED);
			intentalbum.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(sdcardTempFile));
			intentalbum.putExtra("crop", "true");
			intentalbum.putExtra("aspectX", 1);
			intentalbum.putExtra("aspectY", 1);
			intentalbum.putExtra("outputX", 300);
			intentalbum.putExtra("outputY", 300);
			startActivityForResult(intentalbum, PHOTO_PICKED_WITH_DATA);
		} else {

			Intent intent = new Intent();
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			// ACTION_GET_CONTENT is used below KitKat (API 19) and ACTION_OPEN_DOCUMENT from
			// KitKat on; both return a content Uri.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				intent.setAction(Intent.ACTION_GET_CONTENT);
			} else {
				intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
			}
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA2);

		}
	}

	/**
	 * Only RESULT_OK is handled, so a cancelled camera, crop or picker does nothing and no
	 * progress dialog is shown.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Request code 1 restarts the album through getPhotoPickIntent and routes its result
			// into PHOTO_PICKED_WITH_DATA, with a push-up transition.
			case 1:
				Intent intentalbum = getPhotoPickIntent();
				startActivityForResult(intentalbum, PHOTO_PICKED_WITH_DATA);
				overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
				break;

			case PHOTO_PICKED_WITH_DATA:
				// The cropped avatar was written by the picker to the temp file, so it is decoded
				// from there.
				Bitmap photo = BitmapFactory
						.decodeFile(IMAGE_FILE_LOCATION);

				try {
					fileUrl = IMAGE_FILE_LOCATION;

					// 检查是否偏移
					int degree = myapp.readPictureDegree(fileUrl);
					NativeUtil.compressBitmap(photo, 60, fileUrl,true);
					// Rotation runs only for a positive degree: the compressed file is reloaded,
					// rotated and written back to the same path, so the uploaded file is upright.
					if(degree>0){
						photo = MyApp.getLoacalBitmap(fileUrl);
						photo=myapp.rotaingImageView(degree, photo);
						NativeUtil.compressBitmap(photo, 120, fileUrl,true);
					}
					

					// The final copy is needed to reach the bitmap from the anonymous thread; the
					// upload runs off the main thread and reports back as what=1 with a map of
					// "tag" (Boolean) and "img" (Bitmap).
					final Bitmap imgbitmap = photo;
					 showProgressDialog("正在上传中...");
					 new Thread() {
						 public void run() {
							 Message msg = new Message();
							 msg.what = 1;
							 boolean tag = updateUserImg();
							 Map<String, Object> map = new HashMap<String, Object>();
							 map.put("tag", tag);
							 map.put("img", imgbitmap);
							 msg.obj = map;
							 handler.sendMessage(msg);
						 }

					 }.start();

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			// A null data intent skips the upload entirely, and no dialog is shown.
			case PHOTO_PICKED_WITH_DATA2:
				if (data != null) {
					Uri uri = data.getData();
					try {
						// The degree is read from the Uri's encoded path before the image is
						// copied into the temp file.
						fileUrl=uri.getEncodedPath();
						int degree = myapp.readPictureDegree(fileUrl);
						InputStream in = getContentResolver().openInputStream(uri);
						Bitmap bitmap;
						try {
							bitmap = BitmapFactory.decodeStream(in);
						} finally {
							try {
								in.close();
							} catch (IOException e2) {
								e2.printStackTrace();
							}
						}
						
						// The decoded bitmap is written into the temp file so the upload always
						// reads a local file, whatever the Uri points at.
						fileUrl = IMAGE_FILE_LOCATION;
						NativeUtil.compressBitmap(bitmap, 60, fileUrl,true);
						FileInputStream fis = new FileInputStream(new File(IMAGE_FILE_LOCATION));
					    try {
							// Limit check: 350/1024.0 MB is about 0.342 MB, or 358400 bytes, the
							// same limit updateUserImg enforces. For example, a 500000-byte file
							// gives 0.477 MB, so the original bitmap is compressed again with 10
							// over the same path. Only this branch has the second pass.
							int filesize = fis.available();
							double size = filesize/1048576.0;
							
							if(size>350/1024.0){
								NativeUtil.compressBitmap(bitmap, 10, fileUrl,true);
							}
							
						} catch (IOException e1) {
							e1.printStackTrace();
						} finally {
							try {
								fis.close();
							} catch (IOException e2) {
								e2.printStackTrace();
							}
						}
					    
					    if(degree>0){
							bitmap = MyApp.getLoacalBitmap(fileUrl);
							bitmap=myapp.rotaingImageView(degree, bitmap);
							NativeUtil.compressBitmap(bitmap, 120, fileUrl,true);
						}
					    
					    final Bitmap imgbitmap = bitmap;
						showProgressDialog("正在上传中...");
						new Thread() {
							public void run() {
								Message msg = new Message();
								msg.what = 1;
								boolean tag = updateUserImg();

								Map<String, Object> map = new HashMap<String, Object>();
								map.put("tag", tag);
								map.put("img", imgbitmap);

								msg.obj = map;

								handler.sendMessage(msg);

							}
						}.start();

					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}

				}
				break;
			// Result of the crop started from the camera branch for an avatar; it follows the same
			// read, rotate and upload steps as the album crop.
			case PHOTORESOULT:

				try {
					photo = BitmapFactory
							.decodeFile(IMAGE_FILE_LOCATION);
					fileUrl = IMAGE_FILE_LOCATION;

					// 检查是否偏移
					int degree = myapp.readPictureDegree(fileUrl);
					NativeUtil.compressBitmap(photo, 60, fileUrl,true);
					if(degree>0){
						photo = MyApp.getLoacalBitmap(fileUrl);
						photo=myapp.rotaingImageView(degree, photo);
						NativeUtil.compressBitmap(photo, 120, fileUrl,true);
					}
					

					final Bitmap imgbitmap = photo;
					 showProgressDialog("正在上传中...");
					 new Thread() {
						 public void run() {
							 Message msg = new Message();
							 msg.what = 1;
							 boolean tag = updateUserImg();
							 Map<String, Object> map = new HashMap<String, Object>();
							 map.put("tag", tag);
							 map.put("img", imgbitmap);
							 msg.obj = map;
							 handler.sendMessage(msg);
						 }

					 }.start();

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			// For an avatar the shot first goes through startPhotoZoom, and its upload happens
			// under PHOTORESOULT; a background shot is processed and uploaded directly, uncropped.
			case CAMERA_WITH_DATA:// 相机
				// 图片存于sdcard
				File picture = new File(IMAGE_FILE_LOCATION);
				if (selectimgtag.equals("userimg")) {
					startPhotoZoom(Uri.fromFile(picture));

				} else {
					try {
						// 未剪切
						photo = BitmapFactory
								.decodeFile(IMAGE_FILE_LOCATION);
						fileUrl = IMAGE_FILE_LOCATION;

						// 检查是否偏移
						int degree = myapp.readPictureDegree(fileUrl);
						NativeUtil.compressBitmap(photo, 60, fileUrl,true);
						if(degree>0){
							photo = MyApp.getLoacalBitmap(fileUrl);
							photo=myapp.rotaingImageView(degree, photo);
							NativeUtil.compressBitmap(photo, 120, fileUrl,true);
						}
						
						final Bitmap imgbitmap = photo;
						showProgressDialog("正在上传中...");
						 new Thread() {
							 public void run() {
								 Message msg = new Message();
								 msg.what = 1;
								 boolean tag = updateUserImg();
								 Map<String, Object> map = new HashMap<String, Object>();
								 map.put("tag", tag);
								 map.put("img", imgbitmap);
								 msg.obj = map;
								 handler.sendMessage(msg);
							 }
						 }.start();

					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				break;
			default:
				break;
			}

		}
	}

	/**
	 * The Handler is built while the activity is being constructed on the main thread, so messages
	 * from the upload threads are handled there and may touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// 提交图片
			case 1:
				Map<String, Object> map = (Map<String, Object>) msg.obj;
				// The map always carries both keys, because every upload thread fills "tag" and
				// "img" before sending.
				boolean tag = (Boolean) map.get("tag");
				Bitmap photo = (Bitmap) map.get("img");
				// On success, an avatar deletes the temp file, shows the bitmap and posts
				// updateUserImage, while a background shows a toast and posts updateUserBgImage;
				// on failure only the error string appears. The dialog is dismissed in every case.
				if (tag) {
					if (selectimgtag.equals("userimg")) {
						// 删除已保存的图片缓存
						FileUtils.deleteFile(IMAGE_FILE_LOCATION);

						user_img.setImageBitmap(photo);
						Event.UserEditEvent event = new Event.UserEditEvent();
						event.setTag("updateUserImage");
						event.setUserbitmap(photo);
						EventBus.getDefault().post(event);

					} else {
						makeText("修改成功");
						Event.UserEditEvent event = new Event.UserEditEvent();
						event.setTag("updateUserBgImage");
						event.setUserbgbitmap(photo);
						EventBus.getDefault().post(event);

					}

				} else {
					makeText(getString(R.string.travel_lable_23));
				}

				if (mypDialog != null) {
					mypDialog.dismiss();
				}

				break;

			default:
				break;

			}
		}

	};

	/**
	 * 提交头像
	 * 
	 * @return
	 */

	public boolean updateUserImg() {
		// Runs on a worker thread and blocks on the HTTP post. It returns false when the file
		// exceeds 350*1024 = 358400 bytes, for example 400000 bytes, without contacting the
		// server; it also returns false on a null reply, a msg other than "succ", or any
		// exception.
		try {
			boolean tag = true;

			// 上传图片
			String actionUrl = null;
			Map<String, String> params = new HashMap<String, String>();
			// 表单数据

			params.put("pfid", myapp.getPfprofileId());
			// The server is told which image slot to replace: "headimg" for the avatar, "bgimg"
			// for the background.
			if (selectimgtag.equals("userimg")) {
				params.put("tag", "headimg");
			} else {
				params.put("tag", "bgimg");
			}

			Map<String, File> files = new HashMap<String, File>();

			// With an empty fileUrl the files map stays empty, and the request is still sent
			// without a file.
			if (fileUrl != null && !fileUrl.equals("")) {
				File file = new File(fileUrl);
				long filesize = file.length();
				if (filesize > 350 * 1024) {
					tag = false;
				}
				files.put(file.getName(), file);
			}

			if (tag) {
				// All form fields go into the query string through MyApp.addParam2, the session id
				// is appended as a ;jsessionid path parameter, and the post body carries only the
				// file.
				String str = MyApp.addParam2(params);
				// 服务端给的参数为 updateProfileInfo
				actionUrl = "http://" + myapp.getIpaddress()
						+ "/customize/control/updateProfileInfo;jsessionid="
						+ myapp.getSessionId() + "?" + str;

				final Map<String, String> nparams = new HashMap<String, String>();
				JSONObject job = myapp.getJSONObject(HttpFileUpTool.post(
						actionUrl, nparams, files));
				// On "succ", the returned sysimgurl is stored in myapp so later reads, such as
				// initView building the avatar URL, see the new image.
				if (job != null) {
					String msg = job.getString("msg");
					if (msg.equals("succ")) {
						if (selectimgtag.equals("userimg")) {
							myapp.setUserimg(job.getString("sysimgurl"));
						} else {
							myapp.setUserbgimg(job.getString("sysimgurl"));
						}
						tag = true;

					} else {
						tag = false;
						msg = (String) job.get("msg");
					}
				} else {
					tag = false;
				}
			}
			return tag;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// 上传出错时视为失败
		return false;
	}

	/**
	 * Sends the image to the system crop action for a 1:1 crop at 300×300 written to the temp
	 * file; the result comes back under PHOTORESOULT.
	 */
	public void startPhotoZoom(Uri uri) {
		File sdcardTempFile = new File(IMAGE_FILE_LOCATION);

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(sdcardTempFile));
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);

		startActivityForResult(intent, PHOTORESOULT);

	}

	/**
	 * Builds a content picker with a 1:1 crop at 300×300 and return-data set; only request code 1
	 * in onActivityResult uses it.
	 */
	public Intent getPhotoPickIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		return intent;
	}
	
	/**
	 * Fetches the user's addresses with accesstoken and pfid. On success it replaces addrlist and
	 * opens DeliveryAddressListActivity with the list and tag "setting"; on an HTTP failure it
	 * dismisses the dialog and shows 加载失败; on a JSON error it only dismisses the dialog and does
	 * not navigate.
	 */
	private void loadAddressData(){
		 try {
				String url = "http://"+myapp.getIpaddress()+"/customize/control/getaddressInfo;jsessionid="+myapp.getSessionId();
				RequestParams params = new RequestParams();
				params.put("accesstoken", myapp.getAccesstoken());
				params.put("pfid", myapp.getPfprofileId());
				
				TwitterRestClient.get(url, params, new TextHttpResponseHandler() {
							@Override
							public void onFailure(int arg0, Header[] arg1,
									String arg2, Throwable arg3) {
								if(mypDialog!=null){
									mypDialog.dismiss();
								}
								makeText("加载失败");
							}

							@Override
							public void onSuccess(int arg0, Header[] arg1,
									String responseString) {
								try {
									JSONObject job = new JSONObject(responseString);
									JSONObject result = job.getJSONObject("result");
									JSONArray arr = result.getJSONArray("data");
									
									
									if(arr!=null){
										// Clearing first keeps addresses from an earlier tap from
										// being sent twice.
										addrlist.clear();
										for(int i=0;i<arr.length();i++){
											 JSONObject cjob=arr.getJSONObject(i);
											 AddressObj addr=GsonUtils.fromJson(cjob.toString(), AddressObj.class);
											 addrlist.add(addr);
										}
									}
									
									if(mypDialog!=null){
										mypDialog.dismiss();
									}
									
									
									Intent intent=new Intent(); 
									intent.setClass(UserInfoEditActivity.this, DeliveryAddressListActivity.class);  
									Bundle bundle = new Bundle();
									// The list travels as one Serializable extra next to the
									// "setting" tag.
									bundle.putSerializable("addrlist", (Serializable)addrlist);
									bundle.putString("tag", "setting");
									intent.putExtras(bundle);
									startActivity(intent);

								} catch (JSONException e) {
									e.printStackTrace();
									if(mypDialog!=null){
										mypDialog.dismiss();
									}
								}

							}
						});
	        } catch (Exception ex) {
	            ex.printStackTrace();
	        }
	    }
	
	// / Button Click Action////////////////////////////////######

	/**
	 * 用户名称
	 * @param v
	 */
	public void openUserName(View v) {
		// Each field opener starts UserSettingEditActivity with a tag naming the field; this
		// screen refreshes when the matching update* event arrives in onEventMainThread.
		Intent intent = new Intent();
		intent.setClass(this, UserSettingEditActivity.class);
		intent.putExtra("tag", "user_name");
		startActivity(intent);
	}

	/**
	 * 用户性别
	 * @param v
	 */
	public void openUserSex(View v) {
		// The tag user_sex selects gender editing; the displayed text follows the "1" → 男 rule.
		Intent intent = new Intent();
		intent.setClass(this, UserSettingEditActivity.class);
		intent.putExtra("tag", "user_sex");
		startActivity(intent);
	}

	/**
	 * 用户签名
	 * @param v
	 */
	public void openUserSignature(View v) {
		Intent intent = new Intent();
		intent.setClass(this, UserSettingEditActivity.class);
		intent.putExtra("tag", "user_signature");
		startActivity(intent);
	}

	/**
	 * 用户绑定手机
	 * @param v
	 */
	public void openPhoneBinding(View v) {
		Intent intent = new Intent();
		intent.setClass(this, UserSettingEditActivity.class);
		intent.putExtra("tag", "phone_binding");
		startActivity(intent);
	}

	/**
	 * 用户地址
	 * @param v
	 */
	public void openUserAddress(View v) {
		// The tag user_address selects the free-text address, which is separate from the
		// receiving-address list below.
		Intent intent = new Intent();
		intent.setClass(this, UserSettingEditActivity.class);
		intent.putExtra("tag", "user_address");
		startActivity(intent);
	}
	
	/** 收货地址*/
	public void openReceivingAddress(View v){
		// The dialog is shown first, and loadAddressData's callbacks are the only place it is
		// dismissed.
		showProgressDialog();
		//加载地址数据
		loadAddressData();
	}
	
	
	/**
	 * 用户标签
	 * @param v
	 */
	public void openPersonalityLabel(View v) {
		// The tag personality_label selects label editing; the result is shown through the
		// updateUserLables event, which rebuilds the chips.
		Intent intent = new Intent();
		intent.setClass(this, UserSettingEditActivity.class);
		intent.putExtra("tag", "personality_label");
		startActivity(intent);
	}


}
