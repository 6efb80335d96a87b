/*
 * Binds each HomeAttention post to a row built from home_attention_item. The row shows the author
 * avatar, name and time, optional text, either one scaled picture or a grid of pictures, a strip
 * of linked products, the location, price and like count, and up to two comment previews. getView
 * reuses rows through ViewHolder and sets each section's content and visibility on every bind. No
 * tap is acted on here: each tap fills an Event.HometItemPayClickEvent with a tag string naming
 * the action and the ids it needs, then posts it to the default EventBus.
 */
package com.cynonia.mobileapp.util.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.pullToRefreshList.STGVImageView;
import com.cynonia.mobileapp.util.dataobject.Dicussrecordlist;
import com.cynonia.mobileapp.util.dataobject.HomeAttention;
import com.cynonia.mobileapp.util.dataobject.Picmlist;
import com.cynonia.mobileapp.util.dataobject.Realationlist;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.image.RoundedCornersImage;
import com.cynonia.mobileapp.util.storage.MyApp;
import com.cynonia.mobileapp.util.widget.NoScrollGridView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class HomeAttentionAdapter extends BaseAdapter {
	private Context mContext;
	private List<HomeAttention> mList;
	/**
	 * Options for product and linked-product images: cached in memory and on disk and decoded as
	 * RGB_565. They set no placeholder, so an empty or failed load shows no default drawable.
	 */
	private DisplayImageOptions options;
	/**
	 * Options for the avatar, with the same caching and decoding as options, except that an empty
	 * or failing URL shows the default group avatar drawable.
	 */
	private DisplayImageOptions options2;
	private ImageSize imagesize;
	private MyApp myapp;
	
	public HomeAttentionAdapter(Context _context,List<HomeAttention> _list,MyApp _myapp){
		this.mContext = _context;
		this.mList = _list;
		this.myapp = _myapp;
		imagesize = new ImageSize(320, 480);
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.resetViewBeforeLoading(false)
		.build();
		
		options2 = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.im_group_default_user_avatar)
		.showImageOnFail(R.drawable.im_group_default_user_avatar)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.resetViewBeforeLoading(false)
		.build();
	}
	
	/**
	 * Replaces the backing list without notifying the list view, so the caller must call
	 * notifyDataSetChanged afterwards for the rows to redraw. The list must not be null, because
	 * getCount reads it unchecked.
	 */
	public void setData(List<HomeAttention> _list){
		this.mList = _list;
	}
	

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public HomeAttention getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so it does not follow an item across setData calls.
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// position is copied into a final local so that the click listeners below can capture the
		// row index they report.
		final int index = position;
		// Only a fresh row inflates the layout and looks up its views. A recycled row takes the
		// holder from its tag, which is why each section below sets both content and visibility on
		// every bind.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.home_attention_item, parent, false);
			holder.gridView = (NoScrollGridView)convertView.findViewById(R.id.gridView);
			holder.user_img = (RoundedCornersImage)convertView.findViewById(R.id.user_img);
			holder.user_name = (TextView)convertView.findViewById(R.id.user_name);
			holder.time_text = (TextView)convertView.findViewById(R.id.time_text);
			holder.content = (TextView)convertView.findViewById(R.id.content);
			holder.yinyon_layout = (LinearLayout)convertView.findViewById(R.id.yinyon_layout);
			holder.container = (LinearLayout)convertView.findViewById(R.id.container);
			holder.price_txt = (TextView)convertView.findViewById(R.id.price_txt);
			holder.like_txt = (TextView)convertView.findViewById(R.id.like_txt);
			holder.local_text = (TextView)convertView.findViewById(R.id.local_text);
			holder.commet_text = (TextView)convertView.findViewById(R.id.commet_text);
			holder.guanzhu_btn = (ImageView)convertView.findViewById(R.id.guanzhu_btn);
			holder.one_picture_layout = (LinearLayout)convertView.findViewById(R.id.one_picture_layout);
			holder.product_img = (STGVImageView) convertView.findViewById(R.id.product_img);
			holder.comment_container = (LinearLayout)convertView.findViewById(R.id.comment_container);
			holder.comment_content_layout = (LinearLayout)convertView.findViewById(R.id.comment_content_layout);
			holder.message_txt = (TextView)convertView.findViewById(R.id.message_txt);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		final HomeAttention homeAttention = getItem(position);
		final String dicussnum = homeAttention.getDicussnum();
		final String positions = homeAttention.getPosition();
		// tag, islike, follow and dicussnum are compared by calling equals on the value itself, so
		// each must be non-null for every item. A tag of "2" switches on the price line,
		// product-detail grid taps and store messaging below.
		final String tag = homeAttention.getTag();
		// Image paths in the data are relative, so each one is joined to myapp.getImageAddress()
		// before loading; the pictures and linked products below do the same.
		String headimg = myapp.getImageAddress()+homeAttention.getHeadimg();
		String title = homeAttention.getTitle();
		final String liknenum = homeAttention.getLiknenum();
		String price = homeAttention.getPrice();
		final String pfid = homeAttention.getPfid();
		final String pfname = homeAttention.getPfname();
		String sendtime = homeAttention.getSendtime();
		final String follow = homeAttention.getIffollow();
		final String pkid = homeAttention.getPkid();
		final List<Realationlist> realationlist = homeAttention.getRealationlist();
		final List<Dicussrecordlist> dicussrecordlist = homeAttention.getDicussrecordlist();
		final List<Picmlist> picmlist = homeAttention.getPicmlist();
		final String ppid = homeAttention.getPpkid();
		final String islike = homeAttention.getIslike();
		final String storeid = homeAttention.getStoreid();
		
		// The loader options keep the old bitmap while loading, so the avatar is cleared first to
		// stop a recycled row from briefly showing another author's picture.
		holder.user_img.setImageBitmap(null);
		ImageLoader.getInstance().displayImage(headimg, holder.user_img,options2);
		holder.user_name.setText(pfname);
		holder.time_text.setText(sendtime);
		if(title!=null&&!title.equals("")){
			holder.content.setVisibility(View.VISIBLE);
			holder.content.setText(title);
		}else{
			holder.content.setVisibility(View.GONE);
		}
		
		// Any islike other than "1" shows the grey like icon. setCompoundDrawables needs explicit
		// bounds, which are taken from the drawable's own minimum size.
		if(islike.equals("1")){
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.detail_like_icon_red);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.like_txt.setCompoundDrawables(drawable, null, null, null);
		}else{
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.detail_like_icon_grey);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.like_txt.setCompoundDrawables(drawable, null, null, null);
		}
		
		//喜欢
		holder.like_txt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The like event carries the current islike value together with the product id
				// ppid, the pkid and the row index. Its type is "publish" whatever the tag is.
				Event.HometItemPayClickEvent event = new Event.HometItemPayClickEvent();
				event.setIndex(index);
				event.setLiketag(islike);
				event.setProductid(ppid);
				event.setPkid(pkid);
				if(tag.equals("2")){
					event.setType("publish");
				}else{
					event.setType("publish");
				}

				event.setTag("like");
				EventBus.getDefault().post(event);
			}
		});
		
		//关注
		if(follow.equals("0")){
			// A follow value of "0" hides the follow button. Any other value shows it and posts a
			// "follow" event with the author's pfid, the post's pkid and the row index.
			holder.guanzhu_btn.setVisibility(View.GONE);
		}else{
			holder.guanzhu_btn.setVisibility(View.VISIBLE);
			holder.guanzhu_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Event.HometItemPayClickEvent event = new Event.HometItemPayClickEvent();
					event.setIndex(index);
					event.setPfid(pfid);
					event.setPkid(pkid);
					event.setTag("follow");
					EventBus.getDefault().post(event);
				}
			});
		}
		
		//商品图片
		if(picmlist!=null&&picmlist.size()>0){
			// Exactly one picture uses the single-image view sized from that picture's own
			// dimensions; two or more go to the grid, and none hides both.
			if(picmlist.size()==1){
				holder.product_img.setImageBitmap(null);
				holder.product_img.setVisibility(View.VISIBLE);
				holder.one_picture_layout.setVisibility(View.VISIBLE);
				holder.gridView.setVisibility(View.GONE);
				
				Picmlist pl = picmlist.get(0);
				// Width and height arrive as strings and are parsed with Integer.valueOf, which
				// throws NumberFormatException on non-numeric text.
				int mWidth = Integer.valueOf(pl.getImgWidth());
				int mHeight = Integer.valueOf(pl.getImgHight());
				int newWidth = myapp.getScreenWidth()/5;
				
				
				// The picture is scaled to a fifth of the screen width, keeping its aspect ratio.
				// Example: a 1080 screen gives newWidth 216; an 800x600 picture then gives
				// scaleWidth 0.27, so mWidth is 216 and mHeight is 162.
				float scaleWidth = (float)newWidth / mWidth;
				
				String pimgurl = myapp.getImageAddress()+pl.getImgurl();
				holder.product_img.mWidth = (int) (Integer.valueOf(pl.getImgWidth())*scaleWidth);
				holder.product_img.mHeight = (int) (Integer.valueOf(pl.getImgHight())*scaleWidth);
				
				// A fixed thumbnail query suffix ending in 320x is appended to the full URL;
				// HomeAttentionProductAdapter builds the same suffix from its own cell size.
				pimgurl = pimgurl+"?imageMogr2/thumbnail/320x";
				ImageLoader.getInstance().displayImage(pimgurl, holder.product_img, options);
			}else{
				holder.gridView.setVisibility(View.VISIBLE);
				holder.one_picture_layout.setVisibility(View.GONE);
				
				// Two to four pictures get two columns and five or more get three.
				// HomeAttentionProductAdapter uses the same threshold of four to size each cell to
				// a half or a third of the screen width, so the two must change together.
				if(picmlist.size()<=4){
					holder.gridView.setNumColumns(2);
				}else{
					holder.gridView.setNumColumns(3);
				}
				// A new grid adapter is created on every bind, so the grid never shows a recycled
				// row's pictures.
				holder.gridView.setAdapter(new HomeAttentionProductAdapter(homeAttention.getPicmlist(), mContext,myapp));
				holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The inner position is the tapped grid cell, not the row. With tag "2"
						// the tap posts "productDetailed" with the post's ppid and that cell's
						// relative image path; otherwise it posts "imageDetailed" with only the
						// row index.
						if(tag.equals("2")){
							Picmlist pl = picmlist.get(position);
							String productimg = pl.getImgurl();
							Event.HometItemPayClickEvent homeitem = new Event.HometItemPayClickEvent();
							homeitem.setTag("productDetailed");
							homeitem.setProductid(ppid);
							homeitem.setProductimg(productimg);
							homeitem.setIndex(index);
							EventBus.getDefault().post(homeitem);
						}else{
							Event.HometItemPayClickEvent homeitem = new Event.HometItemPayClickEvent();
							homeitem.setTag("imageDetailed");
							homeitem.setIndex(index);
							EventBus.getDefault().post(homeitem);
						}
						
					}
				});
			}
			
		}
		else{
			// With no pictures, the single image is also cleared so that a recycled row does not
			// keep its last bitmap.
			holder.product_img.setImageBitmap(null);
			holder.product_img.setVisibility(View.GONE);
			holder.gridView.setVisibility(View.GONE);
		}
		
		if(realationlist!=null&&realationlist.size()>0){
			holder.yinyon_layout.setVisibility(View.VISIBLE);
			// Linked-product views are built in code, so the children left from a recycled row are
			// removed before one view is added per linked product.
			holder.container.removeAllViews();
			for(int i=0;i<realationlist.size();i++){
				View view = LayoutInflater.from(mContext).inflate(R.layout.attention_yinyong_item, parent, false);
				Realationlist real = realationlist.get(i);
				final String productid = real.getPkid();
				final String productimg = real.getImgurl();
				
				ImageView img = (ImageView)view.findViewById(R.id.product_img);
				TextView price_txt = (TextView)view.findViewById(R.id.price_txt);
				LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
				// Only items after the first get new LayoutParams with a 10-pixel left margin; the
				// first keeps the params it was inflated with.
				if(i == 0){
					
				}else{
					lp.setMargins(10,0,0,0);
					view.setLayoutParams(lp);
				}
				// A linked product's tap posts "productDetailed" with that product's own pkid and
				// relative image path, but with no row index.
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Event.HometItemPayClickEvent homeitem = new Event.HometItemPayClickEvent();
						homeitem.setTag("productDetailed");
						homeitem.setProductid(productid);
						homeitem.setProductimg(productimg);
						EventBus.getDefault().post(homeitem);
					}
				});
				String pimgurl = myapp.getImageAddress()+real.getImgurl();
				
				ImageLoader.getInstance().displayImage(pimgurl, img, options);
				price_txt.setText("￥"+real.getPrice());
				holder.container.addView(view);
			}
		}else{
			holder.yinyon_layout.setVisibility(View.GONE);
		}
		
		//地址
		if(positions!=null&&!positions.equals("")){
			// A null or empty location hides the text view.
			holder.local_text.setVisibility(View.VISIBLE);
			holder.local_text.setText(positions);
		}else{
			holder.local_text.setVisibility(View.GONE);
		}

		//价格
		if(tag.equals("2")){
			// Only tag "2" shows the price, prefixed with the currency sign; other tags hide it.
			holder.price_txt.setVisibility(View.VISIBLE);
			holder.price_txt.setText("￥"+price);
		}else{
			holder.price_txt.setVisibility(View.GONE);
		}
		holder.like_txt.setText(liknenum);
		
      //评论
		if(!dicussnum.equals("0")){
			// A dicussnum other than "0" shows the comment area, with a line carrying the total
			// count, and renders at most the first two entries of dicussrecordlist. The list must
			// be non-null whenever the count is not "0". Example: dicussnum "5" with three records
			// shows the count 5 and two comment rows.
			holder.comment_content_layout.removeAllViews();
			holder.comment_container.setVisibility(View.VISIBLE);
			holder.commet_text.setText("查看所有"+dicussnum+"条评论");
			for(int j=0;j<dicussrecordlist.size();j++){
				if(j==2){
					break;
				}
				Dicussrecordlist dicuss = dicussrecordlist.get(j); 
				String ifrecive = dicuss.getIfrecive();
				// An ifrecive of "0" uses the layout with an extra huifu_text showing getFpfname
				// beside the commenter; any other value uses the plain layout with only the name
				// and content.
				if(ifrecive.equals("0")){
					View view = LayoutInflater.from(mContext).inflate(R.layout.attention_comments_item2, parent, false);
					TextView huifu_text  = (TextView)view.findViewById(R.id.huifu_text);
					huifu_text.setText(dicuss.getFpfname());

					TextView tv_comment_name = (TextView)view.findViewById(R.id.tv_comment_name);
					tv_comment_name.setText(dicuss.getPfname()+":");
					
					TextView tv_comment_content = (TextView)view.findViewById(R.id.tv_comment_content);
					tv_comment_content.setText(dicuss.getContent());
					holder.comment_content_layout.addView(view);
				}else{
					View view = LayoutInflater.from(mContext).inflate(R.layout.attention_comments_item, parent, false);
					
					TextView tv_comment_name = (TextView)view.findViewById(R.id.tv_comment_name);
					tv_comment_name.setText(dicuss.getPfname()+":");
					
					TextView tv_comment_content = (TextView)view.findViewById(R.id.tv_comment_content);
					tv_comment_content.setText(dicuss.getContent());
					holder.comment_content_layout.addView(view);
				}
					
			}
			
			// Tapping the preview area posts "openComment" with the row index. With a count of "0"
			// the whole comment container is hidden instead.
			holder.comment_content_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Event.HometItemPayClickEvent homeitem = new Event.HometItemPayClickEvent();
					homeitem.setTag("openComment");
					homeitem.setIndex(index);
					EventBus.getDefault().post(homeitem);
				}
			});
		}else{
			holder.comment_container.setVisibility(View.GONE);
		}
		
		//发留言
		holder.message_txt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The message event always carries the author's pfid, name and the relative
				// headimg path, not the full address built for the avatar. Tag "2" adds the
				// storeid and the role "employee"; any other tag sends an empty storeid and the
				// role "profile".
				Event.HometItemPayClickEvent homeitem = new Event.HometItemPayClickEvent();
				homeitem.setTag("messageDetailed");
				homeitem.setPfid(pfid);
				homeitem.setUsername(pfname);
				homeitem.setUserimg(homeAttention.getHeadimg());
				if(tag.equals("2")){
					homeitem.setStoreid(storeid);
					homeitem.setTorole("employee");
                }
				else{
					homeitem.setStoreid("");
					homeitem.setTorole("profile");
                   }
				EventBus.getDefault().post(homeitem);
			}
		});
		return convertView;
	}

	/**
	 * Holds the views looked up once per inflated row; it is stored as the row's tag and read back
	 * when the row is reused.
	 */
	public class ViewHolder{
		NoScrollGridView gridView;
		ImageView guanzhu_btn;
		STGVImageView product_img;
		RoundedCornersImage user_img;
		TextView user_name,time_text,content,price_txt,like_txt,local_text
		,commet_text,message_txt;
		LinearLayout one_picture_layout,yinyon_layout,container,comment_container,comment_content_layout;
	}
	
}
