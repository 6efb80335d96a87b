/*
 * Shows participant rows from a layout id chosen by the caller, inflated with the application
 * context and reused through a Holder kept in the tag. Each row loads the participant's avatar
 * through loadImage, which attaches a shared listener that fades an image in only the first time
 * its URI finishes loading. The follow button appears only for participants not already followed,
 * and tapping it posts an Event.ParticipantsEvent for a person follow on the default EventBus.
 */
package com.cynonia.mobileapp.util.adapter;

import android.app.Application;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.pullToRefreshList.MyFadeInBitmapDisplayer;
import com.cynonia.mobileapp.util.dataobject.Participants;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.storage.MyApp;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ParticipantsAdapter extends BaseAdapter {
	
	private Application mAppContext;
	private List<Participants> mItems = new ArrayList<Participants>();
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;
	private MyApp myapp;
	private int layout;
    /**
     * One listener per adapter, but its record of shown URIs is static and therefore shared by
     * every instance.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public ParticipantsAdapter(Application app,
			List<Participants> mItems,MyApp _myapp,int _layout)
    {
		this.mAppContext = app;
		this.mItems = mItems;
		myapp=_myapp;
		layout=_layout;
		
		imageLoader = ImageLoader.getInstance();
    	options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.icon_default_avatar)
		.showImageForEmptyUri(R.drawable.icon_default_avatar)
		.cacheInMemory(true).cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.resetViewBeforeLoading(false).build();
    
    }
	
	
	@Override
    public int getCount()
    {
        // A null list counts as empty, so getView is not asked for rows.
        return mItems == null ? 0 : mItems.size();
    }
	
	@Override
    public Object getItem(int position) {
        // Always returns null; getView reads the list directly, so callers must keep their own
        // reference to the items.
        return null;
    }
	
	@Override
    public long getItemId(int position)
    {
        // Every row reports id 0.
        return 0;
    }
	
	/**
	 * Clears the ImageLoader singleton's memory cache, which affects every image it holds, not
	 * only this list's images.
	 */
	public void clearMemoryCache() {
		imageLoader.clearMemoryCache();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final Participants item = mItems.get(position);
		// The avatar URL is the app's image address followed by the participant's headimg.
		String url=myapp.getImageAddress()+item.getHeadimg();
		Holder holder=null;
		if(convertView==null){
			holder=new Holder();
			// Inflated without a parent, so layout parameters on the root of the layout file are
			// not applied.
			convertView = View.inflate(mAppContext, layout, null);
			
			holder.user_img=(ImageView) convertView.findViewById(R.id.user_img);
			holder.user_name_txt=(TextView) convertView.findViewById(R.id.user_name_txt);
			holder.signature_txt=(TextView) convertView.findViewById(R.id.signature_txt);
			holder.follow_img=(ImageView) convertView.findViewById(R.id.follow_img);
			
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		
		loadImage(url, holder.user_img);
		holder.user_name_txt.setText(item.getNickname());
		holder.signature_txt.setText("");
		// Only the exact string "true" hides the follow button; getIsfollow must be non-null.
		if(item.getIsfollow().equals("true")){
			holder.follow_img.setVisibility(View.GONE);
		}else{
			holder.follow_img.setVisibility(View.VISIBLE);
		}
		holder.follow_img.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// The event carries only the participant's pfid and fixed person-follow
                	// fields, not the row position.
                	Event.ParticipantsEvent event=new Event.ParticipantsEvent();
					event.setTag("getFollowActivity");
					event.setType("0");
					event.setStoreid("");
					event.setItype("person");			         
					event.setPfid(item.getPfid());
					event.setGid("");
		            EventBus.getDefault().post(event);
                }
            }
		);
		
		return convertView;
	}
	
	
	public void loadImage(String url,ImageView imgview){
		// Uses the options with the default avatar for both the loading and empty-URI cases, so a
		// row never shows a stale avatar while loading.
		ImageLoader.getInstance().displayImage(url, imgview, options ,animateFirstListener);
	}
	
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Synchronized because image-load callbacks from all adapters share this list. Entries are
         * never removed, so it grows by one per distinct URI.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
        {
            // Failed or empty loads are skipped and not recorded, so a later successful load of
            // the same URI still fades in.
            if (loadedImage != null)
            {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay)
                {
                    MyFadeInBitmapDisplayer.runAlphaAnimation(imageView, 100);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
    
	class Holder {
		ImageView user_img;
		TextView user_name_txt;
		TextView signature_txt;
		ImageView follow_img;
	}


}
