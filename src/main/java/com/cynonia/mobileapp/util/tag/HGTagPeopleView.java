/*
 * Shows a full-screen overlay that searches people by name and reports the one the user taps. The
 * constructor inflates the layout, wires the list and edit field, and leaves the view hidden until
 * show() adds it to the activity's root FrameLayout. Each text change, pull-to-refresh or last-row
 * scroll sends an HTTP GET with the current key, page number and business id. The JSON array in
 * the reply is parsed into TagPeople and appended to the shared tags list that backs the adapter.
 * A reply is dropped when the key has changed since the request was sent. Tapping a row or the
 * back area passes the name, profile id and a click flag to the listener, together with the
 * TagView.
 */
package com.cynonia.mobileapp.util.tag;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.pullToRefreshList.PullToRefreshBase;
import com.cynonia.mobileapp.pullToRefreshList.PullToRefreshListView;
import com.cynonia.mobileapp.util.dataobject.TagPeople;
import com.cynonia.mobileapp.util.gosn.GsonUtils;
import com.cynonia.mobileapp.util.storage.MyApp;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as click, item-click and touch listener for its own children, so all three callbacks below
 * run on this instance.
 */
public class HGTagPeopleView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener{
	
	private FrameLayout rootView;
	private EditText editText;
	private boolean cancelAble = true;
	private PullToRefreshListView dataListView;
	private TagAdapter mAdapter;
	private View footerView;
	/**
	 * Page sent with each request; a new key and a pull-to-refresh reset it to 1, and each
	 * last-row load adds one.
	 */
	private int current_page = 1;
	private boolean fadeHeader = true;
	/**
	 * The adapter keeps this same list object, so clearing or appending here and calling
	 * notifyDataSetChanged is enough to redraw rows.
	 */
	private List<TagPeople> tags=new ArrayList<TagPeople>();
	
    public AsyncHttpClient client;
    private HGTagPeopleViewListener l;
    /**
     * Name of the last tapped row; stays "" until a row is tapped, so the back area reports ""
     * before that.
     */
    private String  content= "";
    private MyApp  mMyapp;
    /**
     * Search text sent as the "name" parameter; "" when the field is empty.
     */
    private String key = "";
    private LinearLayout emy_layout;
    
    private boolean  isEdit =false;
    private TagView tagView;
    
    public interface HGTagPeopleViewListener {
		void onTagPeopleViewClicked(String result, String pfid,boolean isClick,TagView tagView);
	}

	public HGTagPeopleView(Context context) {
		super(context);
	}

    
    /**
     * Builds the overlay and attaches it at once; the activity layout must hold a FrameLayout with
     * id rootView, or show() has nowhere to add it.
     */
    public static HGTagPeopleView showDlg(TagView tagView,Activity activity, HGTagPeopleViewListener l,boolean cancelAble,MyApp  myapp,AsyncHttpClient  client) {
    	HGTagPeopleView dlg = new HGTagPeopleView(tagView,activity, l,cancelAble,myapp,client);
		dlg.show();
		return dlg;
	}
    
    public static HGTagPeopleView showDlg(TagView tagView,Activity activity, HGTagPeopleViewListener l,MyApp  myapp,AsyncHttpClient  client) {
    	return showDlg(tagView,activity, l, true,myapp,client);
	}
    
	/**
	 * Inflation attaches the children to this view, which the findViewById calls below rely on.
	 * The watcher is added before loadListView fills the field, so a prefilled name starts the
	 * first search straight away.
	 */
	@SuppressLint("InflateParams")
	public HGTagPeopleView(TagView tagView,Activity activity, HGTagPeopleViewListener l,boolean cancelAble,MyApp  myapp,AsyncHttpClient  client) {
		super(activity);
		this.tagView =tagView;
		this.mMyapp =myapp;
		this.client =client;
		LayoutInflater.from(activity).inflate(R.layout.tag_people_view, this, true);
		editText = (EditText)findViewById(R.id.editText);
		editText.addTextChangedListener(new EditChangedListener());
		emy_layout=(LinearLayout) findViewById(R.id.emy_layout);
		dataListView = (PullToRefreshListView) findViewById(R.id.list_view);
		// Setting a listener makes the empty-state layout clickable, so taps on it are consumed
		// and do nothing.
		emy_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
			}
		});

		findViewById(R.id.break_layout).setOnClickListener(this);
		this.cancelAble = cancelAble;
		// Hidden until show() attaches it to the root view.
		setVisibility(GONE);
		rootView = getRootView(activity);
		LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setLayoutParams(params);
		// Uses the same id as HGTagPickerView, whose getDlgView looks views up by this id.
		setId(R.id.view_tag_picker_dlg);
		this.l = l;
		loadListView();
	}
	
	@SuppressLint("InflateParams")
	public void loadListView() {
		try {
			// A hint of 0 makes the list's scroll cache colour transparent.
			dataListView.getRefreshableView().setCacheColorHint(0);
			footerView = ((LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.layout_loading_footer, null);
			// The footer is added before setAdapter below, which older Android list views require.
			dataListView.getRefreshableView().addFooterView(footerView);
			footerView.setVisibility(View.GONE);
			
			// Fills the field from the TagView's text; this fires onTextChanged while mAdapter is
			// still null, which is why the watcher checks it.
			if(tagView !=null && tagView.textview !=null && tagView.textview.getText().toString() !=null 
					&& !tagView.textview.getText().equals("")){
				editText.setText(tagView.textview.getText().toString());
			}
			
			mAdapter = new TagAdapter(getContext(), tags);
			
			dataListView.getRefreshableView().setAdapter(mAdapter);
			// Image loading pauses while the list scrolls and while it flings; the inner scroll
			// listener does nothing.
			dataListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
					.getInstance(), true, true, new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
				}
			}));
			dataListView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
						public void onRefresh(
								PullToRefreshBase<ListView> refreshView) {
							current_page = 1;
							tags.clear();
							mAdapter.notifyDataSetChanged();
							AddItemToContainer();
						}
					});

			dataListView
					.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
						@Override
						public void onLastItemVisible() {
							// A full page holds 10 rows, so a size that is a multiple of 10 may
							// have more to load. Example: 20 rows loaded makes current_page 3; 15
							// rows means the last page was partial, so only the footer is hidden.
							if (tags.size() > 0
									&& tags.size() % 10 == 0) {
								footerView.setVisibility(View.VISIBLE);
								current_page += 1;
								AddItemToContainer();
							} else {
								footerView.setVisibility(View.GONE);
							}
						}
					});
			dataListView.setOnItemClickListener(this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void AddItemToContainer() {
		try {
			// The session id goes into the path as a ;jsessionid parameter instead of a cookie.
			String url = "http://"
					+ mMyapp.getIpaddress()
					+ "/customize/control/getLikeNameProfile;jsessionid="
					+ mMyapp.getSessionId();
			RequestParams params = new RequestParams();
			params.put("name", key);
			params.put("page", String.valueOf(current_page));
			params.put("businessid",mMyapp.getBusinessid());
			// Captures the key at send time, so onSuccess can tell whether the user has typed
			// since.
			final String requestKey = key;
			client.get(url, params,new TextHttpResponseHandler() {
				
				 @Override
		            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		            	footerView.setVisibility(View.GONE);
		            	dataListView.onRefreshComplete();
		            }

		            @Override
		            public void onSuccess(int statusCode, Header[] headers, String responseString) {
		            	if (!requestKey.equals(key)) {
		            		return;
		            	}
		            	JSONArray  arr	;
		            	try {
							arr = new JSONArray(responseString);
							// A non-empty page hides the empty view and each JSON object is mapped
							// by Gson into a TagPeople before the batch is appended.
							if(arr.length()>0){
								emy_layout.setVisibility(View.GONE);
						     List<TagPeople>  hlist = new ArrayList<TagPeople>();
		            	    for(int j =0;j<arr.length();j++){
		            	    	JSONObject cjob = arr.getJSONObject(j) ;
		            	    	TagPeople homeobj =GsonUtils.fromJson(cjob.toString(), TagPeople.class);
					 			 hlist.add(homeobj);
		            	    }
		            	    tags.addAll(hlist);
		            	    mAdapter.notifyDataSetChanged();
								
							}else{

								footerView.setVisibility(View.GONE);
								// An empty page shows the empty view only when nothing is listed
								// at all. An empty page 2 after a full page 1 keeps the 10 rows
								// showing.
								emy_layout.setVisibility(tags.isEmpty()?View.VISIBLE:View.GONE);
								mAdapter.notifyDataSetChanged();
							}
							dataListView.onRefreshComplete();
						} catch (Exception e) {
							e.printStackTrace();
						}
		            }
			});
	    } catch (Exception ex) {
	    	ex.printStackTrace();
		}
	}
	
	/**
	 * Returns null when the activity has no view with id rootView.
	 */
	private static FrameLayout getRootView(Activity activity) {
		return (FrameLayout)activity.findViewById(R.id.rootView);
	}
	
	public boolean isShowing() {
		return getVisibility() == VISIBLE;
	}
	
	/**
	 * The parent check lets show() be called more than once without adding the view twice.
	 */
	public void show() {
		if (getParent() == null) {
			rootView.addView(this);
			setVisibility(VISIBLE);
		}
	}
	
	public void dismiss() {
		if (getParent() != null) {
			setVisibility(GONE);
			rootView.removeView(this);
		}
	}

	/**
	 * Each edit starts a fresh search: the list is emptied and page 1 is requested for the new
	 * text.
	 */
	class EditChangedListener implements TextWatcher {  
        private final int charMaxNum = 30;  
        private CharSequence temp;//监听前的文本  
        private int editStart;//光标开始位置  
        private int editEnd;//光标结束位置  


        @Override  
        public void beforeTextChanged(CharSequence s, int start, int count,  
                int after) {  
            temp = s;
        }  

        @Override  
        public void onTextChanged(CharSequence s, int start, int before,  
                int count) {  
           if(s.length()>0){
        	   key = s.toString(); 
           }else{
        	   key = "";
           }
            
           current_page = 1;
           tags.clear();
           if (mAdapter != null) {
        	   mAdapter.notifyDataSetChanged();
           }
           AddItemToContainer();
        }  

        @Override  
        public void afterTextChanged(Editable s) {  
        }  
    }  
	
	/**
	 * break_layout reports isClick false; any other view using this listener reports true. Both
	 * pass an empty profile id.
	 */
	@Override
	public void onClick(View v) {
		
		if(v.getId() ==R.id.break_layout){
			l.onTagPeopleViewClicked(content,"",false,tagView);
		}else{
			 l.onTagPeopleViewClicked(content,"",true,tagView);
		}
		
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Positions run one ahead of list indices, so position 1 maps to tags[0]. With 10 rows,
		// position 11 (the footer) gives index 10 and is ignored, as is position 0.
		if(position-1<0||position-1>=tags.size()){
			return;
		}
		TagPeople  taglist =tags.get(position-1);
		
		// The reported name is read from the row's TextView and trimmed, not taken from the
		// TagPeople object.
		ContentItemView destContentItemView =(ContentItemView) view;
		content =destContentItemView.storeName.getText().toString().trim();
		
		 l.onTagPeopleViewClicked(content,taglist.getPfid(),true,tagView);
	}
	
	
	class TagAdapter extends BaseAdapter {
		private final Context mContext;
		private List<TagPeople> mCountries;

		public TagAdapter(Context context, List<TagPeople> countries) {
			mContext = context;
			mCountries = countries;

		}

		@Override
		public int getCount() {
			return mCountries == null ? 0 : tags.size();
		}

		@Override
		public Object getItem(int position) {
			return mCountries.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ContentItemView contentItemView;
			if (convertView == null) {
				contentItemView = new ContentItemView(getContext());
			} else {
				contentItemView = (ContentItemView) convertView;
			}
			 TagPeople  taglist =mCountries.get(position);
			 
			// Clears the bitmap a reused row still holds, because the loader options keep the old
			// image while the new one loads.
			contentItemView.storeImg.setImageBitmap(null);
			String url =mMyapp.getImageAddress()+taglist.getHeadimg();
			contentItemView.setStoreImg(url);
			contentItemView.setStoreName(taglist.getNickname());
			return contentItemView;
		}
	}
	
	class ContentItemView extends FrameLayout {
		public ImageView storeImg;
		public TextView storeName;
		

		protected ImageLoader imageLoader;
		protected DisplayImageOptions options;

		public ContentItemView(Context context) {
			super(context);
			init(context);
			
			imageLoader = ImageLoader.getInstance();
			// Falls back to a fixed drawable for an empty URI and caches in memory and on disk.
			// RGB_565 uses 2 bytes per pixel.
			options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.favorites_picture_icon_2)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.resetViewBeforeLoading(false)
					.build();
		}

		private void init(Context context) {
			LayoutInflater.from(context).inflate(R.layout.tag_brand_item, this,
					true);
			storeImg = (ImageView) findViewById(R.id.store_img);
			
			storeName = (TextView) findViewById(R.id.store_name);
		}

		/**
		 * Empty URLs are skipped, so the row keeps its cleared bitmap.
		 */
		public void setStoreImg(String url) {
			if (!TextUtils.isEmpty(url)) {
				imageLoader.displayImage(url, storeImg, options);
			
			}
		}
		public void setStoreName(String content) {
			if (!TextUtils.isEmpty(content)) {
				storeName.setText(content);
			}
		}
	}
	/**
	 * Removes itself from the touched view on the first touch and returns false, so the event
	 * still gets its normal handling.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		v.setOnTouchListener(null);
		return false;
	}
	
}
