/*
 * Composes and submits a post in one of two modes chosen by the "publishType" extra: "product"
 * posts one product, and any other value posts photos with tags and linked products. The draft
 * (image list, text, location toggle and address, linked products) lives in the shared myapp
 * object. onPause writes it there, and onCreate and onResume read it back, so it survives trips to
 * the image and product screens. PublishViewColseAddClickEvent events arrive on the main thread
 * and delete cells, open pickers, apply product selections or discard the draft. The header text
 * submits the post: product posts go through the async client, and photo posts upload on a worker
 * thread that reports back through handler.
 */
package com.cynonia.mobileapp.util.publish;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKGeocoderAddressComponent;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.product.ProductDetailedActivity;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.adapter.PublishViewProductAdapter;
import com.cynonia.mobileapp.util.dataobject.ProductInfo;
import com.cynonia.mobileapp.util.dataobject.PublishProduct;
import com.cynonia.mobileapp.util.dataobject.PublishProductItem;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.exitactivity.Exit;
import com.cynonia.mobileapp.util.file.FileUtils;
import com.cynonia.mobileapp.util.http.HttpFileUpTool;
import com.cynonia.mobileapp.util.http.TwitterRestClient;
import com.cynonia.mobileapp.util.storage.MyApp;
import com.cynonia.mobileapp.util.tag.TagInfo;
import com.cynonia.mobileapp.util.widget.NoScrollGridView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishViewActivity extends SurveyFinalActivity {
	@ViewInject(id=R.id.head_title_txt) TextView head_title_txt;
	@ViewInject(id=R.id.head_string_txt) TextView head_string_txt;
	@ViewInject(id=R.id.cart_btn) ImageView cart_btn;
	@ViewInject(id=R.id.content_edit) EditText content_edit;
	@ViewInject(id=R.id.guanlian_layout) LinearLayout guanlian_layout;
	@ViewInject(id=R.id.select_size_txt) TextView select_size_txt;
	@ViewInject(id=R.id.toggle_btn) ToggleButton toggle_btn;
	@ViewInject(id=R.id.address_text) TextView address_text;
	@ViewInject(id=R.id.product_txt) TextView product_txt;
	@ViewInject(id=R.id.product_gridView) NoScrollGridView product_gridView;
	
	private PublishViewProductAdapter pvpAdapter;
	/**
	 * Model of the grid, holding real items tagged "0" and, while there are fewer than 9, one
	 * trailing placeholder tagged "1". The adapter is built with this exact list object, so later
	 * refreshes must clear and refill it rather than assign a new list.
	 */
	public List<PublishProductItem> itemlist=new ArrayList<PublishProductItem>();
	/**
	 * Products linked to a photo post; their ids are joined into the productid field on submit,
	 * and the list may be null when nothing was chosen.
	 */
	private List<PublishProduct> selectplist=new ArrayList<PublishProduct>();
	/**
	 * Static handle to the live instance; onDestroy clears it only if it still points here, so a
	 * newer instance is not unset by an older one being destroyed.
	 */
	public static PublishViewActivity initen = null;
	/**
	 * Reverse geocoder; its answers arrive asynchronously in MySearchListener.onGetAddrResult.
	 */
	private MKSearch mMKSearch;
	
	/**
	 * "product" selects product mode; every other value is treated as photo mode.
	 */
	private String publishType;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_main_view);
		initen=this;
		cart_btn.setVisibility(View.GONE);
		head_string_txt.setVisibility(View.VISIBLE);
		head_string_txt.setText("发表");
		head_string_txt.setTextColor(Color.parseColor("#FA5472"));
		
		//注册事件
		EventBus.getDefault().register(this);
		//地址反向编码
		//百度搜索模块，注意请在调用该模块前先初始化BMapManager
		mMKSearch = new MKSearch();
		mMKSearch.init(myapp.getmBMapManager(), new MySearchListener());
		
		Intent intent=getIntent();
		publishType=intent.getStringExtra("publishType");
		// Requires the "publishType" extra, since equals is called on it directly.
		if(publishType.equals("product")){
			itemlist.clear();
			
			// Product mode takes the list object from the intent; onResume later clears that same
			// object and refills it from myapp.
			itemlist=(List<PublishProductItem>)intent.getSerializableExtra("imglist");
			
		}else{
			//清空
			itemlist.clear();
			
			content_edit.setHint("说点什么...");
			guanlian_layout.setVisibility(View.VISIBLE);
			
			itemlist.addAll(myapp.getItemlist());
			// Adds the empty "add" cell only while there is room, e.g. 3 images give 4 cells and 9
			// images give exactly 9.
			if(itemlist.size()<9){
				PublishProductItem item=new PublishProductItem();
				item.setImg("");
				item.setTag("1");
				itemlist.add(item);
				
			}
			if(myapp.getPublishContent()!=null&&!myapp.getPublishContent().equals("")){
				content_edit.setText(myapp.getPublishContent());
			}
			selectplist=myapp.getPublishSelectplist();
			// The label shows the count followed by the unit character, e.g. two linked products
			// give "2件", and it is blank when the list is null or empty.
			if(selectplist==null||selectplist.size()==0){
				select_size_txt.setText("");
			}else{
				select_size_txt.setText(selectplist.size()+"件");
			}
			boolean checked=myapp.isPublishAdrCheck();
			toggle_btn.setChecked(checked);
			if(myapp.getPublishAddress()!=null&&!myapp.getPublishAddress().equals("")){
				address_text.setText(myapp.getPublishAddress());
			}
		}
		
		// Runs last so the adapter captures the final itemlist object.
		initView();
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds the grid from the shared list on every resume, picking up images added or
		// edited elsewhere; clear plus addAll keeps the object the adapter holds.
		itemlist.clear();
		itemlist.addAll(myapp.getItemlist());
		if(itemlist.size()<9){
			PublishProductItem item=new PublishProductItem();
			item.setImg("");
			item.setTag("1");
			itemlist.add(item);
			
		}
		pvpAdapter.notifyDataSetChanged();
	}


	/**
	 * 头部菜单事件
	 * */
	@Override
	public void openbreak(View v) {
		// Leaving from the header goes through the Exit screen with tag "publish" instead of
		// finishing directly, the same as the back key.
		Intent intent=new Intent();
		intent.setClass(this, Exit.class);
		intent.putExtra("tag", "publish");
		startActivity(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		//反注册事件
		EventBus.getDefault().unregister(this);
		if(initen==this){
			initen=null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Mirrors the draft into myapp; photo-mode onCreate reads these values back.
		myapp.setPublishAddress(address_text.getText().toString());
		myapp.setPublishAdrCheck(toggle_btn.isChecked());
		myapp.setPublishContent(content_edit.getText().toString());
		myapp.setPublishSelectplist(selectplist);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putString("content",content_edit.getText().toString());
		savedInstanceState.putSerializable("selectplist", (Serializable)selectplist);
		savedInstanceState.putBoolean("localischeck", toggle_btn.isChecked());
		savedInstanceState.putString("address", address_text.getText().toString());
		
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		String content=savedInstanceState.getString("content");
		content_edit.setText(content);
		
		// A null or empty restored list is handled like no selection.
		selectplist=(List<PublishProduct>)savedInstanceState.getSerializable("selectplist");
		if(selectplist==null||selectplist.size()==0){
			select_size_txt.setText("");
		}else{
			select_size_txt.setText(selectplist.size()+"件");
		}
		
		boolean checked=savedInstanceState.getBoolean("localischeck");
		toggle_btn.setChecked(checked);
		String address=savedInstanceState.getString("address");
		address_text.setText(address);
	}


	public void initView(){
		try{
			// A transparent selector hides the default press highlight on grid cells.
			product_gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));	
			pvpAdapter=new PublishViewProductAdapter(itemlist,this,myapp);
			product_gridView.setAdapter(pvpAdapter);
			
			product_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					PublishProductItem item=itemlist.get(position);
					// Only real items react to a tap: product mode opens the product details and
					// photo mode opens the image editor at that position; the placeholder cell is
					// ignored here.
					if(item.getTag().equals("0")){
						if(publishType.equals("product")){
							openProductDetail(item);
						}else{
							openPublishImageEdit(item,position);
						}
					}
				}
			});
			toggle_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked){
						// Starts an asynchronous lookup of the stored coordinates; the address
						// text changes later in onGetAddrResult, while the colour changes at once.
						mMKSearch.reverseGeocode(new GeoPoint(myapp.getLatitude(),myapp.getLongitude()));
						address_text.setTextColor(Color.parseColor("#FA5472"));
					}else{
						// Unchecking restores the prompt text; the publish methods send an empty
						// address whenever the toggle is off.
						address_text.setText("显示位置");
						address_text.setTextColor(Color.parseColor("#3C3C3C"));
					}
				}
			});
			
			head_string_txt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//防止多次点击
					head_string_txt.setClickable(false);
					head_string_txt.setFocusable(false);
					
					if(publishType.equals("product")){
						publishProduct();
					}else{
						publishImage();
					}
				}
			});
			guanlian_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					openProductSelect();
				}
			});
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	//主线程注册方法
	public void onEventMainThread(Event.PublishViewColseAddClickEvent event) {
		try{
			// Removes the same index from both lists, which line up because itemlist is the shared
			// list plus a trailing placeholder. If the last cell is then a real item, an add cell
			// is appended, e.g. 9 images (no placeholder) minus one gives 8 images plus the add
			// cell.
			if(event.getTag().equals("del")){
				int index=event.getIndex();
				itemlist.remove(index);
				myapp.getItemlist().remove(index);
				PublishProductItem item=itemlist.get(itemlist.size()-1);
				if(item.getTag().equals("0")){//判断是最后一个
					PublishProductItem items=new PublishProductItem();
					items.setImg("");
					items.setTag("1");
					itemlist.add(items);
				}
				pvpAdapter.notifyDataSetChanged();
			}else if(event.getTag().equals("add")){
				if(publishType.equals("product")){
					openPublishProductView("product");
				}else{
					openPublishImageView();
				}
				
			}else if(event.getTag().equals("close")){
				for (int i = 0; i < myapp.getItemlist().size(); i++) {
					PublishProductItem item=myapp.getItemlist().get(i);
					String path=item.getImg().replaceAll("file://", "");
					FileUtils.deleteFile(path);
				}
				//删除拍照临时图像
				String filepath=FileUtils.getImagePublishPath()+"/publishImagetemp.jpg";
				FileUtils.deleteFile(filepath);
				//删除滤镜临时图像
				String guppath=FileUtils.getGPUImagePath()+"/GPUImage";
				FileUtils.deleteFileDrid(guppath);
				myapp.getItemlist().clear();
				
				myapp.setPublishAddress("显示位置");
				myapp.setPublishAdrCheck(false);
				myapp.setPublishContent("");
				myapp.setPublishSelectplist(null);
				finish();
			}else if(event.getTag().equals("selectProduct")){//选择关联商品
				String selectsize=event.getPronumber();
				selectplist=event.getSelectProductlist();
				// The count arrives as a string; "0" blanks the label.
				if(selectsize.equals("0")){
					select_size_txt.setText("");
				}else{
					select_size_txt.setText(selectsize+"件");
				}

			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	public void openPublishProductView(String type){
		try{
			Intent intent=new Intent(this,PublishProductSelectActivity.class);
			Bundle bundle=new Bundle();
			intent.putExtra("publishType",type);
			// Hands the current grid list to the product picker as a serializable extra.
			intent.putExtra("imglist",(Serializable)itemlist);
			intent.putExtras(bundle);
			startActivity(intent);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	public void openPublishImageView(){
		try{
			Intent intent=new Intent(this,PublishImageSelectActivity.class);
			Bundle bundle=new Bundle();
			// NEW_TASK lets the picker start in a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("publishType",publishType);
			intent.putExtras(bundle);
			startActivity(intent);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**发布商品*/
	public void publishProduct(){
		try{
			
			String content=content_edit.getText().toString();
			String adderss="";
			if(toggle_btn.isChecked()){
				adderss=address_text.getText().toString();
			}
			if(content==null||content.equals("")){
				makeText("请填写商品介绍");
				head_string_txt.setClickable(true);
				head_string_txt.setFocusable(true);
			}else{
				// A single cell counts as nothing selected, and the header is re-enabled so the
				// user can retry.
				if(itemlist.size()==1){
					makeText("请选择要发布的商品");
					head_string_txt.setClickable(true);
					head_string_txt.setFocusable(true);
				}else{
					// The second-to-last cell is taken as the product, e.g. [A, B, add cell] gives
					// B, and only its pid is sent.
					PublishProductItem pp=itemlist.get(itemlist.size()-2);
					showProgressDialog(false);
					AddItemToContainer(content,adderss,pp.getPid());
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**发表照片*/
	public void publishImage(){
		try{
			
			String content=content_edit.getText().toString();
			String adderss="";
			if(toggle_btn.isChecked()){
				adderss=address_text.getText().toString();
			}
			if(content==null||content.equals("")){
				makeText("请说点什么");
				head_string_txt.setClickable(true);
				head_string_txt.setFocusable(true);
			}else{
				if(itemlist.size()==1){
					makeText("请选择要发布的商品");
					head_string_txt.setClickable(true);
					head_string_txt.setFocusable(true);
				}else{
					// Linked product ids are joined with commas, e.g. ids 12 and 15 give "12,15";
					// with none the field is an empty string.
					StringBuffer sb=new StringBuffer();
					if(selectplist!=null&&selectplist.size()>0){
						for (int i = 0; i < selectplist.size(); i++) {
							PublishProduct pro=selectplist.get(i);
							String pid=pro.getProductid();
							if(i==0){
								sb.append(pid);
							}else{
								sb.append(","+pid);
							}
						}
					}
					showProgressDialog(false);
					updateUserImg(content,adderss,sb.toString());
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	public void AddItemToContainer(String context,String position,String productid){
		try{
			// The session id is embedded as a ;jsessionid path parameter; publishtype is "2" here
			// and "1" for photo posts.
			String url="http://"+myapp.getIpaddress()+"/customize/control/releasePictures;jsessionid="+myapp.getSessionId();
			RequestParams params=new RequestParams();
			params.put("context",context);
			params.put("pfid",myapp.getPfprofileId());
			params.put("publishtype","2");
			params.put("businessid",myapp.getBusinessid());
			params.put("position",position);
			params.put("productid", productid);
			
			// Each callback dismisses the progress dialog and re-enables the header, except on
			// success, where the screen finishes.
			TwitterRestClient.post(url,params, new TextHttpResponseHandler() {
				//请求失败，访问网络问题等
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					if(mypDialog!=null){
						mypDialog.dismiss();
					}
					head_string_txt.setClickable(true);
					head_string_txt.setFocusable(true);
					makeText("发布失败");
					
				}
				
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					try {
						JSONObject job=new JSONObject(responseString);
						String success=job.getString("success");
						// Only a success value of "true" clears the shared draft, signals the home
						// list with a "refresh" event and closes the screen.
						if(success.equals("true")){
							myapp.setPublishAddress("显示位置");
							myapp.setPublishAdrCheck(false);
							myapp.setPublishContent("");
							myapp.setPublishSelectplist(null);
							head_string_txt.setClickable(true);
							head_string_txt.setFocusable(true);
							
							makeText("发布成功");
							//发送事件
							Event.HometItemPayClickEvent event=new Event.HometItemPayClickEvent();
							event.setTag("refresh");
							EventBus.getDefault().post(event);
							finish();
						}else{
							makeText("发布失败");
							head_string_txt.setClickable(true);
							head_string_txt.setFocusable(true);
						}
						if(mypDialog!=null){
							mypDialog.dismiss();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if(mypDialog!=null){
							mypDialog.dismiss();
						}
						head_string_txt.setClickable(true);
						head_string_txt.setFocusable(true);
					}
				}
			});
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Built as a field on the main thread, so handleMessage runs on the UI thread and may touch
	 * views that the upload thread cannot.
	 */
	private Handler handler = new Handler(){
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// msg.obj is always a map with a "success" string, which updateUserImg sets to
				// "false" by default.
				Map<String, Object> map=(Map<String, Object>) msg.obj;
				String success=(String)map.get("success");
				if(success.equals("true")){
					makeText("发布成功");
					//通知首页刷新
					Event.HometItemPayClickEvent event=new Event.HometItemPayClickEvent();
					event.setTag("refresh");
					EventBus.getDefault().post(event);
					//发送关闭事件
					Event.PublishViewColseAddClickEvent colose=new Event.PublishViewColseAddClickEvent();
					colose.setTag("close");
					EventBus.getDefault().post(colose);
					
					
					//删除商品拍照临时图像
					for (int i = 0; i < myapp.getItemlist().size(); i++) {
						PublishProductItem item=myapp.getItemlist().get(i);
						String path=item.getImg().replaceAll("file://", "");
						FileUtils.deleteFile(path);
					}
					//删除拍照临时图像
					String filepath=FileUtils.getImagePublishPath()+"/publishImagetemp.jpg";
					FileUtils.deleteFile(filepath);
					//删除滤镜临时图像
					String guppath=FileUtils.getGPUImagePath()+"/GPUImage";
					FileUtils.deleteFileDrid(guppath);
					
					myapp.getItemlist().clear();
					
					myapp.setPublishAddress("显示位置");
					myapp.setPublishAdrCheck(false);
					myapp.setPublishContent("");
					myapp.setPublishSelectplist(null);
					head_string_txt.setClickable(true);
					head_string_txt.setFocusable(true);
					finish();
				}else{
					makeText("发布失败");
					head_string_txt.setClickable(true);
					head_string_txt.setFocusable(true);
				}
				if(mypDialog!=null){
					mypDialog.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**上传照片及标签*/
	public void updateUserImg(final String context,final String position,final String productid){
		try{
			// The worker iterates a copy, so changes the UI makes to the shared list during the
			// upload do not affect it.
			final List<PublishProductItem> tagitems=new ArrayList<PublishProductItem>(myapp.getItemlist());
			new Thread(){
				public void run() {
					Message msg=new Message();
					msg.what=0;
					
					Map<String, String> params = new HashMap<String, String>();
					params.put("context",context);
					params.put("pfid",myapp.getPfprofileId());
					params.put("publishtype","1");
					params.put("businessid",myapp.getBusinessid());
					params.put("position",position);
					params.put("productid", productid);
					
					Map<String, File> files = new HashMap<String, File>();
					JSONObject tagjob=new JSONObject();
					for (int i = 0; i < tagitems.size(); i++) {
						PublishProductItem pro=tagitems.get(i);
						File file=new File(pro.getImg().replaceAll("file://", ""));
						// Files are keyed by file name, which is also the key the tags use; two
						// items whose files share a name keep only the last file.
						files.put(file.getName(), file);
						
						List<TagInfo> tags=pro.getTagInfos();
						if(tags!=null&&tags.size()>0){
							JSONArray jarry=new JSONArray();
							
							for (int j = 0; j < tags.size(); j++) {
								TagInfo taginfo=tags.get(j);
								String type=taginfo.tagtype;
								// Only "msg" is renamed, to "decrption"; all other types are sent
								// unchanged.
								if(type.equals("msg")){
									type="decrption";
								}else if(type.equals("brand")){
									type="brand";
								}else if(type.equals("people")){
									type="people";
								}
								String name=taginfo.bname;
								//标签相对图片的位置比例
								String xp=String.valueOf(((float)taginfo.leftMargin/taginfo.width));
								String yp=String.valueOf(((float)taginfo.topMargin/taginfo.height));
								try {
									JSONObject job=new JSONObject();
									job.put("tagyp",yp);
									job.put("tagxp",xp);
									job.put("type",type);
									job.put("tagname",name);
									// Any direction other than "left" is sent as "right".
									if(taginfo.direct.valueString.equals("left")){
										job.put("direction", "left");
									}else{
										job.put("direction", "right");
									}
									job.put("pkid",taginfo.pkid);
									jarry.put(job);
								} catch (JSONException ex) {
									ex.printStackTrace();
								}
							}
							try {
								// imgtag maps each file name to its tag array; images without tags
								// have no entry.
								tagjob.put(file.getName(), jarry);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					
					params.put("imgtag", tagjob.toString());
					// Blocks this worker thread until the upload finishes; a null result leaves
					// success as "false".
					JSONObject job = updateMomentsImg(params,files);
					String success="false";
					if(job!=null){
						try {
							success=job.getString("success");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					Map<String, Object> map=new HashMap<String, Object>();
					map.put("success", success);
					msg.obj=map;
					// Sends the outcome back to the main thread, where handler finishes or
					// re-enables the screen.
					handler.sendMessage(msg);
				};
			}.start();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * 上传发表的照片及参数
	 */
	public JSONObject updateMomentsImg(Map<String, String> params,Map<String, File> files) {
		JSONObject job=null;
		try {
			String paramStr = MyApp.addParam2(params);
			// Every text field travels in the query string built by MyApp.addParam2, so the form
			// map passed to the upload call is empty.
			String actionUrl ="http://"+myapp.getIpaddress()+"/customize/control/releasePictures;jsessionid="+myapp.getSessionId()+"?"+paramStr;
			Map<String, String> nparams = new HashMap<String, String>();
			// Any exception during the upload or parse leaves job null, which the caller treats as
			// failure.
			job = myapp.getJSONObject(HttpFileUpTool.post(actionUrl, nparams, files));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return job;
	} 
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event, with repeat count 0, opens the Exit screen; held-key
		// repeats are ignored.
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){
			Intent intent=new Intent();
			intent.setClass(this, Exit.class);
			intent.putExtra("tag", "publish");
			startActivity(intent);
		}
		return false;
	}

	/**商品详细*/
   public void openProductDetail(PublishProductItem item){
	   ProductInfo pr=new ProductInfo();
	   // The grid item's pid serves as both the product id and the goods id.
	   pr.setId(item.getPid());
	   pr.setGoodsid(item.getPid());
	   pr.setImg(item.getImg());
	   Intent intent = new Intent(this,ProductDetailedActivity.class);
       Bundle bundle = new Bundle();
       intent.putExtra("product", pr);
       intent.putExtras(bundle);
       startActivity(intent);
   }
   
   /**打开照片编辑*/
	  public void openPublishImageEdit(PublishProductItem item,int index){
		  Intent intent=new Intent(this,PublishImageEditActivity.class);
          Bundle bundle=new Bundle();
          // Only the grid position is passed to the editor.
          intent.putExtra("selectindex", index);
          intent.putExtras(bundle);
          startActivity(intent);
	  }

	  public void openProductSelect(){
		  Intent intent=new Intent(this,PublishProductSelectActivity.class);
			Bundle bundle=new Bundle();
			// Opens the product picker in "image" mode to link products to a photo post.
			intent.putExtra("publishType","image");
			intent.putExtras(bundle);
			startActivity(intent);
	  }
   
   
   /**
    * Of all the search callbacks, only the reverse-geocode result is acted on.
    */
   public class MySearchListener implements MKSearchListener{
		@Override
		public void onGetAddrResult(MKAddrInfo result, int error) {
			// A null result leaves the current address text unchanged.
			if (result == null) {
				return;
			}
			MKGeocoderAddressComponent compnent=result.addressComponents;
			String city=compnent.city;
			String district=compnent.district;
			String province=compnent.province;
			String street=compnent.street;
			// The label reads city, then province, then district, separated by spaces.
			address_text.setText(city+" "+province+" "+district);

		}
		@Override
		public void onGetPoiResult(MKPoiResult result, int type, int error) {
			
		}
		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult result,int error) {
			
		}
		@Override
		public void onGetSuggestionResult(MKSuggestionResult result, int error) {
			
		}
		@Override
		public void onGetPoiDetailSearchResult(int type, int error) {
			
		}
		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult result,int error) {
			
		}
		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult result,int error) {
			
		}
		@Override
		public void onGetBusDetailResult(MKBusLineResult result, int iError) {
			
		}
	  }
}
