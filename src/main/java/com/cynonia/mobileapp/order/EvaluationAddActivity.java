/*
 * Lets a signed-in member write a review of one product from an order: a star rating, a title of
 * at most 20 characters, an optional description of at most 200, one or more of six fixed tags,
 * and up to five photos. The product, order number and order time arrive through the launching
 * Intent; photos come from the camera or the gallery, are compressed into the sasa folder, and
 * fill the first empty slot of the five-slot list `dlist` that backs the grid. Empty slots open a
 * picker dialog, and the picker and grid talk back through EventBus events. `Verification` enables
 * the submit button only when a rating, a tag and a title are present. `submitFrom` posts
 * everything as a multipart request, and on success it broadcasts a refresh event, closes the
 * screen and clears the image folder.
 */
package com.cynonia.mobileapp.order;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.adapter.SasaEvaluationImageGridAdapter;
import com.cynonia.mobileapp.util.dataobject.EvaluationImageObj;
import com.cynonia.mobileapp.util.dataobject.SasaComment;
import com.cynonia.mobileapp.util.dialog.PhotoSelectionMenuDialog;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.file.FileUtils;
import com.cynonia.mobileapp.util.http.TwitterRestClient;
import com.cynonia.mobileapp.util.storage.ApplicationUtil;
import com.cynonia.mobileapp.util.storage.MyApp;
import com.cynonia.mobileapp.util.widget.NoScrollGridView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.bither.util.NativeUtil;
import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONObject;

public class EvaluationAddActivity extends SurveyFinalActivity {
	/**
	 * Folder where every compressed photo is written under a random UUID name; onCreate creates it
	 * before any photo can be taken.
	 */
	private static final String IMAGE_FILE_LOCATION = FileUtils.getDirPath()+"/sasa/";
	@ViewInject(id = R.id.head_title_txt)
	TextView head_title_txt;
	@ViewInject(id = R.id.product_img)
	ImageView product_img;
	@ViewInject(id = R.id.product_name_txt)
	TextView product_name_txt;
	@ViewInject(id = R.id.product_price_txt)
	TextView product_price_txt;
	@ViewInject(id = R.id.ratingbar)
	RatingBar ratingbar;
	@ViewInject(id = R.id.surplus_lable_txt)
	TextView surplus_lable_txt;
	@ViewInject(click = "checkClickLayout", id = R.id.tuijian_check_layout)
	LinearLayout tuijian_check_layout;
	@ViewInject(id = R.id.tuijian_check_img)
	ImageView tuijian_check_img;
	@ViewInject(click = "checkClickLayout", id = R.id.xiaoguo_check_layout)
	LinearLayout xiaoguo_check_layout;
	@ViewInject(id = R.id.xiaoguo_check_img)
	ImageView xiaoguo_check_img;
	@ViewInject(click = "checkClickLayout", id = R.id.mangyi_check_layout)
	LinearLayout mangyi_check_layout;
	@ViewInject(id = R.id.mangyi_check_img)
	ImageView mangyi_check_img;
	@ViewInject(click = "checkClickLayout", id = R.id.huigou_check_layout)
	LinearLayout huigou_check_layout;
	@ViewInject(id = R.id.huigou_check_img)
	ImageView huigou_check_img;
	@ViewInject(click = "checkClickLayout", id = R.id.xiangfu_check_layout)
	LinearLayout xiangfu_check_layout;
	@ViewInject(id = R.id.xiangfu_check_img)
	ImageView xiangfu_check_img;
	@ViewInject(click = "checkClickLayout", id = R.id.xingjiabi_check_layout)
	LinearLayout xingjiabi_check_layout;
	@ViewInject(id = R.id.xingjiabi_check_img)
	ImageView xingjiabi_check_img;
	@ViewInject(id = R.id.image_gridView)
	NoScrollGridView image_gridView;
	@ViewInject(id = R.id.title_edit)
	EditText title_edit;
	@ViewInject(id = R.id.description_txt)
	EditText description_txt;
	@ViewInject(click = "submitFrom", id = R.id.submit_btn)
	Button submit_btn;
	@ViewInject(id = R.id.order_no_txt)
	TextView order_no_txt;
	@ViewInject(id = R.id.order_time_txt)
	TextView order_time_txt;
	private SasaEvaluationImageGridAdapter mAdapter;
	
	
	/**
	 * Product being reviewed, read from the "item" extra; its image, name and price fill the
	 * header, and its order, goods and product ids go into the request.
	 */
	private SasaComment item;
	private String orderno;
	private String ordertime;
	/**
	 * View ids of the checked tag rows; only its size is read, by Verification, to require at
	 * least one tag.
	 */
	private List<Integer> selectlable = new ArrayList<Integer>();
	/**
	 * Labels of the checked tags in the order they were picked; submitFrom joins them with commas,
	 * e.g. picking two tags sends "label1,label2".
	 */
	private List<String> selectlableVales = new ArrayList<String>();
	/**
	 * Exactly five photo slots, filled by loadImageDate; a slot with an empty imgurl is free, and
	 * isDel "true" marks a filled slot that is showing its delete state.
	 */
	private List<EvaluationImageObj> dlist = new ArrayList<EvaluationImageObj>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.evaluation_edit_add_view);
		// Registered here and unregistered in onDestroy, so the onEventMainThread handlers below
		// receive events only while this screen exists; EventBus runs them on the UI thread
		// because of the method name.
		EventBus.getDefault().register(this);
		head_title_txt.setText("编写评价");
		Intent intent = getIntent();
		this.item = (SasaComment)intent.getSerializableExtra("item");
		this.orderno = intent.getStringExtra("orderno");
		this.ordertime = intent.getStringExtra("ordertime");
		//设置到达页面
		ApplicationUtil.setOmniturePageData(myapp.getMemberid(), "编写评价");
		//创建图片目录
		FileUtils.createSDDir2("/sasa/");
		// Runs after the extras are read, because initView uses item, orderno and ordertime.
		this.initView();
	}
	public void onEventMainThread(Event.EvaluationEvent event){
		//删除图片
		if(event.getTag().equals("delImage")){
			// The index is a position in dlist; delImage both clears that slot and packs the
			// remaining photos forward.
			this.delImage(event.getIndex());
		}
	}
	public void onEventMainThread(Event.UserEditEvent event){
		//打开图片
		String tag = event.getTag();
		// The dialog opened from an empty slot leads back here, and the tag picks the camera or
		// the gallery.
		if(tag.equals("openImageCame")){
			this.openImageCame();
		}else if(tag.equals("openImagePoto")){
			this.openImagePoto();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the compressed files still held in the slots after the adapter frees its images;
		// a successful submit has already deleted the whole folder.
		mAdapter.clearImgMemory();
		this.deleteImage();
		EventBus.getDefault().unregister(this);
	}
	private void initView(){
		try{
			// Shows at most one decimal and drops a trailing zero: a price of 12.5 shows "12.5"
			// and 12.0 shows "12".
			DecimalFormat df = new DecimalFormat("#0.#");
			//设置订单号和下单时间
			order_no_txt.setText(this.orderno);
			order_time_txt.setText(this.ordertime);
			//设置产品信息
			String imgurl = myapp.getImageAddress()+this.item.getPimg();
			ImageLoader.getInstance().displayImage(imgurl, product_img,options);
			product_name_txt.setText(this.item.getName());
			product_price_txt.setText("￥"+df.format(Double.valueOf(this.item.getPrice())));
			//加载评价图片数据
			this.loadImageDate();
			mAdapter = new SasaEvaluationImageGridAdapter(dlist, this, myapp);
			this.image_gridView.setAdapter(mAdapter);
			this.image_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					EvaluationImageObj item = dlist.get(arg2);
					// A free slot opens the picker; a filled slot with isDel "true" is switched
					// back to normal, so a plain tap cancels a long-press delete state.
					if(item.getImgurl() == null || item.getImgurl().equals("")){
						//打开上传图片窗口
						openUploadImageView();
					}
					if(item.getIsDel().equals("true")){
						item.setIsDel("false");
						mAdapter.notifyDataSetChanged();
					}
					
				}
				
			});
			//长按图片控件触发删除操作
			this.image_gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
						View view, int position, long id) {
					EvaluationImageObj item = dlist.get(position);
					// Only filled slots can enter the delete state; returning true consumes the
					// long press, so onItemClick does not also fire.
					if(item.getImgurl() != null && !item.getImgurl().equals("")){
						item.setIsDel("true");
						mAdapter.notifyDataSetChanged();
					}
					return true;
				}});
			
			//设置评论事件
			this.ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

				@Override
				public void onRatingChanged(RatingBar ratingBar, float rating,
						boolean fromUser) {
					// Re-checked on every rating change so the button follows the rating,
					// including a drop back to zero.
					Verification();
				}});
			//监听输入输入事件
			this.title_edit.addTextChangedListener(new TextWatcher() {

				private CharSequence temp;//监听前的文本  
		        private int editStart;//光标开始位置  
		        private int editEnd;//光标结束位置  
		        private final int charMaxNum = 20;
		        @Override  
		        public void beforeTextChanged(CharSequence s, int start,  
		                                      int count, int after) {  
		        }  
		  
		        @Override  
		        public void onTextChanged(CharSequence s, int start, int before,  
		                                  int count) {  
		        	//验证
		        	Verification();
		            
		        	Editable editable = title_edit.getText();  
		            int len = editable.length();  
		  
		            // Typing a 21st character cuts the text back to 20. setText fires this watcher
		            // again with length 20, which does nothing. A cursor that was at 21 is clamped
		            // to 20, because setSelection past the end would fail.
		            if(len > charMaxNum)  
		            {  
		                int selEndIndex = Selection.getSelectionEnd(editable);  
		                String newStr = editable.toString().substring(0, charMaxNum);  
		                title_edit.setText(newStr);  
		                editable = title_edit.getText();     	  
		                // 新字符串的长度  
		                int newLen = editable.length();  
		                if(selEndIndex > newLen)  
		                {  
		                    selEndIndex = editable.length();  
		                }  
		                // 设置新光标所在的位置  
		                Selection.setSelection(editable, selEndIndex);
		                makeText("你输入的字数已经超过了限制,最多20个字符！");  
		            }  
		        }  
		  
		        @Override  
		        public void afterTextChanged(Editable s) {  
		        }  

			});
			//监听输入输入事件
			this.description_txt.addTextChangedListener(new TextWatcher() {

				private CharSequence temp;//监听前的文本  
		        private int editStart;//光标开始位置  
		        private int editEnd;//光标结束位置  
		        private final int charMaxNum = 200;
		        @Override  
		        public void beforeTextChanged(CharSequence s, int start,  
		                                      int count, int after) {  
		            temp = s;  
		        }  
		  
		        @Override  
		        public void onTextChanged(CharSequence s, int start, int before,  
		                                  int count) {

		        	Editable editable = description_txt.getText();  
		            int len = editable.length();
		           
		            // Shows how many characters are left. At 201 characters it briefly shows -1,
		            // then the cut to 200 below fires this watcher again and it shows 0.
		            surplus_lable_txt.setText("还剩 "+(200-s.length()));
		            // Cut to 200 the same way as the title. The description is never passed to
		            // Verification, so it may stay empty.
		            if(len > charMaxNum)  
		            {  
		                int selEndIndex = Selection.getSelectionEnd(editable);  
		                String newStr = editable.toString().substring(0, charMaxNum);  
		                description_txt.setText(newStr);  
		                editable = description_txt.getText();     	  
		                // 新字符串的长度  
		                int newLen = editable.length();  
		                if(selEndIndex > newLen)  
		                {  
		                    selEndIndex = editable.length();  
		                }  
		                // 设置新光标所在的位置  
		                Selection.setSelection(editable, selEndIndex);
		                makeText("你输入的字数已经超过了限制！");  
		            }  
		        }  
		  
		        @Override  
		        public void afterTextChanged(Editable s) {  
		        }  

			});
			//初始验证
			this.Verification();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	public void loadImageDate(){
		try{
			// The first slot gets a different background icon from the other four; all start empty
			// and not in the delete state. The list length of five is the photo limit, since
			// loadUploadImage only fills existing free slots.
			EvaluationImageObj item = new EvaluationImageObj();
			item.setBgimg(R.drawable.upload_image_icon);
			item.setImgurl("");
			item.setIsDel("false");
			dlist.add(item);

			EvaluationImageObj item2 = new EvaluationImageObj();
			item2.setBgimg(R.drawable.upload_image_add_icon);
			item2.setImgurl("");
			item2.setIsDel("false");
			dlist.add(item2);

			EvaluationImageObj item3 = new EvaluationImageObj();
			item3.setBgimg(R.drawable.upload_image_add_icon);
			item3.setImgurl("");
			item3.setIsDel("false");
			dlist.add(item3);

			EvaluationImageObj item4 = new EvaluationImageObj();
			item4.setBgimg(R.drawable.upload_image_add_icon);
			item4.setImgurl("");
			item4.setIsDel("false");
			dlist.add(item4);

			EvaluationImageObj item5 = new EvaluationImageObj();
			item5.setBgimg(R.drawable.upload_image_add_icon);
			item5.setImgurl("");
			item5.setIsDel("false");
			dlist.add(item5);
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	public void checkClick(View v){
		try{
			ImageView imgview = (ImageView)v;
			String tag = (String) imgview.getTag();
			if(tag == null){
				imgview.setImageResource(R.drawable.sasa_check_select_icon);
				imgview.setTag("true");
				this.selectlable.add(v.getId());
			}else{
				if(tag.equals("false")){
					imgview.setImageResource(R.drawable.sasa_check_select_icon);
					imgview.setTag("true");
					this.selectlable.add(v.getId());
				}else{
					imgview.setImageResource(R.drawable.sasa_check_icon);
					imgview.setTag("false");
					this.selectlable.remove(Integer.valueOf(v.getId()));
				}
			}
			//验证
			this.Verification();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	/**
	 * Click handler for the six tag rows, wired through the click attribute of ViewInject. It maps
	 * the row to its check icon and label, then toggles it. The ImageView tag holds the state:
	 * null, meaning never touched, and "false" both count as unchecked.
	 */
	public void checkClickLayout(View v){
		try{
			ImageView imgview = null;
			String str = "";
			if(v.getId() == R.id.xiaoguo_check_layout){
				imgview = xiaoguo_check_img;
				str = "效果显著";
			}else if(v.getId() == R.id.xiangfu_check_layout){
				imgview = xiangfu_check_img;
				str = "与描述相符";
			}else if(v.getId() == R.id.tuijian_check_layout){
				imgview = tuijian_check_img;
				str = "强烈推荐";
			}else if(v.getId() == R.id.mangyi_check_layout){
				imgview = mangyi_check_img;
				str = "非常满意";
			}else if(v.getId() == R.id.huigou_check_layout){
				imgview = huigou_check_img;
				str = "会回购哦";
			}else if(v.getId() == R.id.xingjiabi_check_layout){
				imgview = xingjiabi_check_img;
				str = "性价比高";
			}
			String tag = (String) imgview.getTag();
			if(tag == null){
				imgview.setImageResource(R.drawable.sasa_check_select_icon);
				imgview.setTag("true");
				this.selectlable.add(v.getId());
				this.selectlableVales.add(str);
			}else{
				if(tag.equals("false")){
					imgview.setImageResource(R.drawable.sasa_check_select_icon);
					imgview.setTag("true");
					this.selectlable.add(v.getId());
					this.selectlableVales.add(str);
				}else{
					imgview.setImageResource(R.drawable.sasa_check_icon);
					imgview.setTag("false");
					// Integer.valueOf makes this remove the id by value; remove(int) would treat
					// the id as a list index.
					this.selectlable.remove(Integer.valueOf(v.getId()));
					// Removes the first equal label, which is the only one, because a label is
					// added only when its row goes from unchecked to checked.
					this.selectlableVales.remove(str);
				}
			}
			//验证
			this.Verification();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	/**
	 * Turns the submit button on only if the rating is above 0, at least one tag is checked and
	 * the title is not empty. Otherwise it swaps the background and sets clickable false, so the
	 * injected submitFrom handler gets no clicks.
	 */
	public void Verification(){
		try{
			float rating = this.ratingbar.getRating();
			String title = this.title_edit.getText().toString();
			if(rating > 0 && selectlable.size() > 0 && title != null && !title.equals("")){
				submit_btn.setBackgroundResource(R.drawable.paymentback_success_head_red_btn);
				submit_btn.setClickable(true);
			}else{
				submit_btn.setBackgroundResource(R.drawable.im_message_item_btn_disabled_bk);
				submit_btn.setClickable(false);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	private static final int PHOTO_PICKED_WITH_DATA2 = 3022;//打开图集
	private static final int CAMERA_WITH_DATA = 3023;//打开照相

	/**
	 * Shared between the camera launch and its result: openImageCame stores the path the camera
	 * writes to, and onActivityResult reads it, then points it at the new compressed copy.
	 */
	private String fileUrl = "";// 文件路径

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks are ignored, leaving the slots unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PHOTO_PICKED_WITH_DATA2:// 打开相册
				if (data != null) {
					// 得到相册图片的路径
					Uri uri = data.getData();
					try {
						fileUrl = uri.getEncodedPath();
						// 读取图片的旋转角度
						int degree = myapp.readPictureDegree(fileUrl);
						ContentResolver cr = this.getContentResolver();
						InputStream inputStream = cr.openInputStream(uri);
						Bitmap bitmap;
						try {
							bitmap = BitmapFactory.decodeStream(inputStream);
						} finally {
							if (inputStream != null) {
								try {
									inputStream.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
						UUID uuid = UUID.randomUUID();
						// The picked image is never changed; a new compressed copy is written into
						// the sasa folder under a fresh UUID name.
						fileUrl = IMAGE_FILE_LOCATION + uuid.toString() + ".jpg";
						NativeUtil.compressBitmap(bitmap, 60, fileUrl, true);
						FileInputStream fis = new FileInputStream(new File(fileUrl));
						try {
							// For a local file, available() gives its remaining size in bytes. The
							// copy is written again with a second argument chosen by that size:
							// 1,300,000 bytes is 1.24 MB, above 1.2, so it uses 10; 900,000 bytes
							// is 0.86 MB, so it uses 60; smaller files use 70.
							int filesize = fis.available();
							double size = filesize / (1024 * 1024.00);
							if(size > 1.2){
								NativeUtil.compressBitmap(bitmap, 10, fileUrl, true);
							}else if(size > 0.8){
								NativeUtil.compressBitmap(bitmap, 60, fileUrl, true);
							}else{
								NativeUtil.compressBitmap(bitmap, 70, fileUrl, true);
							}
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							try {
								fis.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						// When the file has a rotation, the compressed copy is loaded again,
						// rotated and written over the same path, so the slot gets an upright
						// image.
						if (degree > 0) {
							bitmap = MyApp.getLoacalBitmap(fileUrl);
							bitmap = myapp.rotaingImageView(degree, bitmap);
							NativeUtil.compressBitmap(bitmap, 120, fileUrl, true);
						}
						loadUploadImage(fileUrl);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					
				}
				break;
			case CAMERA_WITH_DATA:// 拍照
				// fileUrl still holds the path given to the camera in openImageCame; it is decoded
				// from there before fileUrl is changed to the new copy's path.
				File f = new File(fileUrl);
				try {
					Bitmap photo = BitmapFactory.decodeFile(fileUrl);
					// 读取图片的旋转角度
					int degree = myapp.readPictureDegree(fileUrl);
					UUID uuid = UUID.randomUUID();
					fileUrl = IMAGE_FILE_LOCATION + uuid.toString() + ".jpg";
					
					NativeUtil.compressBitmap(photo, 60, fileUrl, true);
					if (degree > 0) {
						photo = MyApp.getLoacalBitmap(fileUrl);
						photo = myapp.rotaingImageView(degree, photo);
						NativeUtil.compressBitmap(photo, 120, fileUrl, true);
					}
					loadUploadImage(fileUrl);

				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}
	public void loadUploadImage(String fileUrl){
		try{
			// Puts the path in the first free slot and stops. When all five slots are filled the
			// list is left as it is, but the grid is still refreshed.
			for(int i = 0 ; i < this.dlist.size() ; i++){
				EvaluationImageObj item = this.dlist.get(i);
				String fileurl = item.getImgurl();
				if(fileurl == null || fileurl.equals("")){
					item.setImgurl(fileUrl);
					break;
				}
			}
			mAdapter.notifyDataSetChanged();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	//打开相机
	public void openImageCame(){
		UUID uuid = UUID.randomUUID();
		fileUrl = IMAGE_FILE_LOCATION + uuid.toString() + ".jpg";
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fileUrl)));
		startActivityForResult(intent, CAMERA_WITH_DATA);
	}
	//打开相册
	public void openImagePoto(){
		Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // ACTION_GET_CONTENT is used below KitKat and ACTION_OPEN_DOCUMENT from KitKat on. Either
        // way the result comes back to onActivityResult under PHOTO_PICKED_WITH_DATA2.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
          intent.setAction(Intent.ACTION_GET_CONTENT);
        }
        else {
          intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        }
        startActivityForResult(intent, PHOTO_PICKED_WITH_DATA2);
	}
	//打开上传图片弹出框
	public void openUploadImageView(){
		Intent intent = new Intent(this,PhotoSelectionMenuDialog.class);
		startActivity(intent);
	}
	//删除图片
	public void delImage(int index){
		// Clears the chosen slot, then walks the list. Every slot leaves the delete state, and
		// each free slot takes the next filled slot's path. With paths A,B,C in slots 0–2,
		// deleting 1 gives A,"",C and then A,C,"", so photos stay packed at the front and the next
		// photo fills the slot right after them.
		EvaluationImageObj item = this.dlist.get(index);
		item.setImgurl("");
		for(int i = 0 ; i < this.dlist.size() ; i++){
			EvaluationImageObj item2 = this.dlist.get(i);
			item2.setIsDel("false");
			String fileurl = item2.getImgurl();
			if(fileurl == null || fileurl.equals("")){
				for(int j = i+1 ; j < this.dlist.size() ; j++){
					EvaluationImageObj item3 = this.dlist.get(j);
					if(item3.getImgurl() != null && !item3.getImgurl().equals("")){
						item2.setImgurl(item3.getImgurl());
						item3.setImgurl("");
						break;
					}
				}
			}
		}
		mAdapter.notifyDataSetChanged();
	}
	public void submitFrom(View v){
		try{
			// The rating is sent as the float's text, e.g. 4 stars becomes "4.0".
			String score = String.valueOf(this.ratingbar.getRating());
			String title = this.title_edit.getText().toString();
			String content = this.description_txt.getText().toString();
			
			// The dialog shown here is dismissed in every response path below: failure, success,
			// error result and unreadable reply.
			showProgressDialog();
			String url = "http://"+myapp.getEcstoreip()+"/index.php/openapi/appapisasa/addOrderProductComment";
			RequestParams params = new RequestParams();
			params.put("member_id", myapp.getMemberid());
			params.put("uname", myapp.getMyaccount());
			params.put("title", title);
			params.put("order_id", this.item.getOrderno());
			params.put("goods_id", this.item.getGoodsid());
			params.put("product_id", this.item.getProductid());
			params.put("comment", content);
			params.put("score", score);
			//加入图片
			for(int i = 0 ; i < this.dlist.size() ; i++){
				EvaluationImageObj item = this.dlist.get(i);
				String fileurl = item.getImgurl();
				if(fileurl != null && !fileurl.equals("")){
					File file = new File(fileurl);
					params.put("file"+i, file);
				}
			}
			StringBuffer sbf = new StringBuffer();
			for(int j = 0 ; j < this.selectlableVales.size() ; j++){
				if(j == 0){
					sbf.append(this.selectlableVales.get(j));
				}else{
					sbf.append(","+this.selectlableVales.get(j));
				}
			}
			params.put("pointitem", sbf.toString());
			TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2,
						Throwable arg3) {
					if(mypDialog != null){
						mypDialog.dismiss();
					}
					makeText("网络异常，请稍后重试");
					
				}
				@Override
				public void onSuccess(int arg0, Header[] arg1, String arg2) {
					try{
						JSONObject job = new JSONObject(arg2);
						// getString throws if result or message is missing, which sends the reply
						// to the catch block and shows the failure message.
						String result = job.getString("result");
						String message = job.getString("message");

						if(result.equals("success")){
							makeText(message);
							Event.EvaluationEvent event = new Event.EvaluationEvent();
							event.setTag("openEvaluationRefresh");
							EventBus.getDefault().post(event);
							// The refresh event is posted before the activity finishes, and the
							// folder is deleted only on success; a failed submit keeps the photos
							// so the user can try again.
							finish();
							FileUtils.deleteFileDrid(IMAGE_FILE_LOCATION);
						}else{
							makeText(message);
						}
						if(mypDialog != null){
							mypDialog.dismiss();
						}
					}catch(Exception ex){
						ex.printStackTrace();
						if(mypDialog != null){
							mypDialog.dismiss();
						}
						makeText("提交失败，请稍后重试");
					}
				}
				
			});
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	//删除图片
	public void deleteImage(){
		// Deletes only the files whose paths are still held in slots.
		for(int i = 0 ; i < this.dlist.size() ; i++){
			EvaluationImageObj item = this.dlist.get(i);
			String fileurl = item.getImgurl();
			if(fileurl != null && !fileurl.equals("")){
				FileUtils.deleteFile(fileurl);
			}
		}
	}
}
