/*
 * Full-screen brand picker that is added to the activity's rootView FrameLayout, lists brands
 * fetched by HTTP POST in a sticky-header list, and reports the chosen brand through
 * HGTagBrandViewListener. Text typed into the search field updates key and isEdit and calls
 * loadData, whose callback refills the shared tags list that backs TestBaseAdapter. While text is
 * present, a custom "add new brand" row comes first. A floating letter TextView for the SideBar
 * index is attached directly to the WindowManager, and it is added and removed as this view
 * attaches and detaches. show and dismiss add this view to rootView and remove it again.
 */
package com.cynonia.mobileapp.util.tag;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.dataobject.TagsBrand;
import com.cynonia.mobileapp.util.gosn.GsonUtils;
import com.cynonia.mobileapp.util.gridlist.SideBar;
import com.cynonia.mobileapp.util.stickylistheaders.StickyListHeadersAdapter;
import com.cynonia.mobileapp.util.stickylistheaders.StickyListHeadersListView;
import com.cynonia.mobileapp.util.storage.MyApp;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品牌标签
 */
public class HGTagBrandView extends LinearLayout implements View.OnClickListener,
		AdapterView.OnItemClickListener, StickyListHeadersListView.OnHeaderClickListener,
		StickyListHeadersListView.OnStickyHeaderOffsetChangedListener,
		StickyListHeadersListView.OnStickyHeaderChangedListener,
		View.OnTouchListener {
	/**
	 * Tag the picker was opened for; its text seeds the search field, and it is passed back
	 * unchanged on every listener call.
	 */
	private TagView tagView;
	private MyApp mMyapp;
	public AsyncHttpClient client;

	private EditText editText;
	private TextView shu_txt;

	private TestBaseAdapter mAdapter;
	private boolean cancelAble = true;
	/**
	 * Turns on the alpha fade of the sticky header in onStickyHeaderOffsetChanged.
	 */
	private boolean fadeHeader = true;
	private StickyListHeadersListView stickyList;

	private SwipeRefreshLayout refreshLayout; 
	private SideBar indexBar;
	/**
	 * 显示Dialog的WindowManager
	 */
	private WindowManager mWindowManager;

	private TextView mDialogText;

	/**
	 * Kept so onAttachedToWindow can add the letter overlay again after a detach removed it.
	 */
	private WindowManager.LayoutParams mDialogParams;

	/**
	 * Shared with the adapter as its mCountries list, so loadData changes this list in place and
	 * calls notifyDataSetChanged instead of handing over a new list.
	 */
	private List<TagsBrand> tags = new ArrayList<TagsBrand>();
	private List<TagsBrand> searchtags = new ArrayList<TagsBrand>();
	// 列表内容
	private String content = "";
	// 搜索关键字
	private String key = "";
	/**
	 * Requires the activity layout to contain a FrameLayout with id rootView; show and dismiss add
	 * and remove this view there.
	 */
	private FrameLayout rootView;
	private HGTagBrandViewListener listener;
	// 是否有输入内容
	private boolean isEdit = false;

	public interface HGTagBrandViewListener {
		public void onTagBrandViewClicked(String content, String key,
				boolean isSelect, TagView tagView);
	}

	public HGTagBrandView(Context context) {
		super(context);
	}

	/**
	 * Inflates the layout, adds the index letter overlay to the window, wires the list and text
	 * listeners and starts the first load; the view stays GONE until show() runs.
	 */
	public HGTagBrandView(final TagView tagView, Activity parent,
			HGTagBrandViewListener listener, boolean cancelAble, MyApp myapp,
			AsyncHttpClient client) {
		super(parent);
		this.tagView = tagView;
		mMyapp = myapp;
		this.client = client;
		LayoutInflater.from(parent).inflate(R.layout.tag_brand_view, this, true);

		editText = (EditText) findViewById(R.id.editText);
		shu_txt = (TextView) findViewById(R.id.shu_txt);
		stickyList = (StickyListHeadersListView) this.findViewById(R.id.list);

		refreshLayout=(SwipeRefreshLayout) findViewById(R.id.refresh_layout);  

		indexBar = (SideBar) findViewById(R.id.sideBar);

		mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		/**
		 * 索引条按下时放大的提示文字
		 */
		mDialogText = (TextView) LayoutInflater.from(getContext())
				.inflate(R.layout.list_position, null);

		mDialogText.setVisibility(View.INVISIBLE);

		// The letter popup is its own translucent window sized to its text, and it is neither
		// focusable nor touchable, so touches pass through to the list beneath.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				// 不可聚焦，不可触碰
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		mDialogParams = lp;
		// Adding it here means the later onAttachedToWindow call finds a parent and skips a second
		// addView.
		mWindowManager.addView(mDialogText, lp);
		indexBar.setTextView(mDialogText);

		editText.addTextChangedListener(new EditChangedListener());
		findViewById(R.id.break_layout).setOnClickListener(this);
		this.cancelAble = cancelAble;
		setVisibility(View.GONE);

		rootView = getRootView(parent);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		setLayoutParams(params);

		setId(R.id.view_tag_picker_dlg);

		this.listener = listener;
		// SwipeRefreshLayout
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			// No data is reloaded; the spinner is simply cleared 1000 ms after the pull.
			@Override
			public void onRefresh() {
				//模拟下拉刷新动做
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						refreshLayout.setRefreshing(false);
					}
				},1000);
			}
		});

		// StickyListHeadersListView
		stickyList = (StickyListHeadersListView) findViewById(R.id.list);
		stickyList.setOnItemClickListener(this);
		stickyList.setOnHeaderClickListener(this);
		stickyList.setOnStickyHeaderChangedListener(this);
		stickyList.setOnStickyHeaderOffsetChangedListener(this);
		stickyList.setEmptyView(findViewById(R.id.empty));
		stickyList.setDrawingListUnderStickyHeader(true);
		stickyList.setAreHeadersSticky(true);
		stickyList.setOnTouchListener(this);

		// The adapter is built while tags is still empty, so its section arrays are not computed
		// here.
		mAdapter = new TestBaseAdapter(getContext(), tags);
		// 列表
		stickyList.setAdapter(mAdapter);
		indexBar.setListView(stickyList.getWrappedList());

		// With existing tag text, setText fires EditChangedListener, which sets key and isEdit and
		// calls loadData; otherwise loadData runs directly with an empty key, so a load starts
		// either way.
		if (tagView != null && tagView.textview != null
				&& tagView.textview.getText().toString() != null
				&& !tagView.textview.getText().equals("")) {
			editText.setText(tagView.textview.getText().toString());
		} else {
			loadData();
		}

	}

	/**
	 * Builds the picker and adds it to rootView at once; the caller keeps the returned instance to
	 * dismiss it later.
	 */
	public static HGTagBrandView showDlg(final TagView tagView,
			Activity parent, HGTagBrandViewListener listener,
			boolean cancelAble, MyApp myapp, AsyncHttpClient client) {
		HGTagBrandView dlg = new HGTagBrandView(tagView, parent, listener,
				cancelAble, myapp, client);
		dlg.show();

		return dlg;
	}

	public static HGTagBrandView showDlg(final TagView tagView,
			Activity parent, HGTagBrandViewListener listener, MyApp myapp,  AsyncHttpClient client) {
		// Convenience overload with cancelAble set to true.
		return showDlg(tagView, parent, listener, true, myapp, client);
	}

	/**
	 * 加载数据
	 */
	public void loadData() {
		try {
			// The session id travels as a jsessionid path parameter, and the search text is posted
			// as the name parameter, which is empty for the full list.
			String url = "http://" + mMyapp.getIpaddress()	+ "/customize/control/getALLStoreInfo;jsessionid="+ mMyapp.getSessionId();
			RequestParams params = new RequestParams();// 存放请求参数
			params.put("name", key);
			// Snapshot of the key this request was made for. The callbacks compare it with the
			// current key, so a slow reply for an older query cannot overwrite newer rows or show
			// a stale failure toast. Example: a reply for "a" that arrives after the user typed
			// "ab" is dropped.
			final String requestKey = key;
			client.post(url,params, new TextHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					if (requestKey.equals(key)) {
						Toast.makeText(HGTagBrandView.this.getContext(), "加载失败", Toast.LENGTH_SHORT).show();
					}
					
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					if (!requestKey.equals(key)) {
						return;
					}
					try {
						JSONArray arr = new JSONArray(responseString);
						// Both branches clear tags and, while text is entered, put a custom row
						// first whose firstword is "A" and whose store id and image are empty.
						// Only a non-empty array adds parsed brands after it. Example: key "xy"
						// with two results gives three rows, the first reading 添加新品牌: xy.
						if(arr != null && arr.length() > 0){
							// 返回数据
							tags.clear();
							// 设置输入内容
							if(isEdit){
								TagsBrand tag = new TagsBrand();
								tag.setFirstword("A");
								tag.setImg("");
								tag.setStoreid("");
								tag.setStorename("添加新品牌: " + key);
								tag.setCustomize(true);
								tags.add(tag);
							}
							for (int i = 0; i < arr.length(); i ++) {
								JSONObject cjob = arr.getJSONObject(i);
								// Each element is serialized again and mapped to TagsBrand through
								// Gson; parsed brands are marked non-custom so getView loads their
								// image.
								TagsBrand tag = GsonUtils.fromJson(cjob
										.toString(), TagsBrand.class);
								tag.setCustomize(false);
								tags.add(tag);
							}
							// The adapter's section arrays are not rebuilt here; headers come from
							// getHeaderId for each row.
							mAdapter.notifyDataSetChanged();
						}else{
							tags.clear();
							// 设置输入内容
							if(isEdit){
								TagsBrand tag = new TagsBrand();
								tag.setFirstword("A");
								tag.setImg("");
								tag.setStoreid("");
								tag.setStorename("添加新品牌: " + key);
								tag.setCustomize(true);
								tags.add(tag);
							}
							mAdapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						// A body that is not a JSON array fails before tags is cleared, so the
						// previous rows stay in the list.
						e.printStackTrace();
						Toast.makeText(HGTagBrandView.this.getContext(), "加载失败", Toast.LENGTH_SHORT).show();
					}
				}
			});
		} catch (Exception ex) {
			// Exceptions while building the request are only logged, and no toast is shown.
			ex.printStackTrace();
		}
	}

	private static FrameLayout getRootView(Activity parent) {
		return (FrameLayout) parent.findViewById(R.id.rootView);
	}

	public boolean isShowing() {
		return getVisibility() == View.VISIBLE;
	}

	/**
	 * The getParent check makes a second show while attached do nothing. Attaching also triggers
	 * onAttachedToWindow, which adds the letter overlay again if it was removed.
	 */
	public void show() {
		if (getParent() == null) {
			rootView.addView(this);
			setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Removing the view from rootView detaches it, and onDetachedFromWindow then removes the
	 * letter overlay from the WindowManager.
	 */
	public void dismiss() {
		if (getParent() != null) {
			setVisibility(View.GONE);
			rootView.removeView(this);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Skips when the overlay is already in a window, as it is after the constructor's addView,
		// because adding the same view to the WindowManager twice throws.
		if (mDialogText.getParent() == null) {
			mWindowManager.addView(mDialogText, mDialogParams);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mDialogText.getParent() != null) {
			// removeViewImmediate takes the overlay window down synchronously, before this view
			// finishes detaching.
			mWindowManager.removeViewImmediate(mDialogText);
		}
		super.onDetachedFromWindow();
	}

	@Override
	public void onClick(View v) {
		// break_layout is the only view registered here, and it reports isSelect false. Both
		// branches pass the last chosen content and an empty key.
		if (v.getId() == R.id.break_layout) {
			listener.onTagBrandViewClicked(content, "", false, tagView);
		} else {
			listener.onTagBrandViewClicked(content, "", true, tagView);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Unregisters itself on the first touch; returning false leaves that event and all later
		// ones to the list.
		v.setOnTouchListener(null);
		return false;
	}

	/**
	 * Adapter over the shared tags list that supplies the rows, the letter headers and the SideBar
	 * sections.
	 */
	class TestBaseAdapter extends BaseAdapter implements
			StickyListHeadersAdapter, SectionIndexer {

		public TestBaseAdapter(Context context, List<TagsBrand> countries) {
			mContext = context;
			mInflater = LayoutInflater.from(context);
			mCountries = countries;
			// Section arrays are computed only for a non-empty list; otherwise they stay null and
			// getSections returns null.
			if (null != mCountries && mCountries.size() > 0) {
				mSectionIndices = getSectionIndices();
				mSectionLetters = getSectionLetters();
			}
		}

		/**
		 * Walks the list once and records each index where the first character of firstword
		 * changes. It reads index 0, so the list must be non-empty. Example: firstwords A, A, B,
		 * C, C give [0, 2, 3].
		 */
		private int[] getSectionIndices() {
			ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
			char lastFirstChar = mCountries.get(0).getFirstword().charAt(0);
			sectionIndices.add(0);
			for (int i = 1; i < mCountries.size(); i++) {
				if (mCountries.get(i).getFirstword().charAt(0) != lastFirstChar) {
					lastFirstChar = mCountries.get(i).getFirstword().charAt(0);
					sectionIndices.add(i);
				}
			}
			int[] sections = new int[sectionIndices.size()];
			for (int i = 0; i < sectionIndices.size(); i++) {
				sections[i] = sectionIndices.get(i);
			}
			return sections;
		}

		/**
		 * Maps each section start to its first character; the example above gives [A, B, C].
		 */
		private Character[] getSectionLetters() {
			Character[] letters = new Character[mSectionIndices.length];
			for (int i = 0; i < mSectionIndices.length; i++) {
				letters[i] = mCountries.get(mSectionIndices[i]).getFirstword()
						.charAt(0);
			}
			return letters;
		}

		@Override
		public int getCount() {
			// The size is read from tags, the list that was shared as mCountries at construction.
			return null == mCountries ? 0 : tags.size();
		}

		@Override
		public Object getItem(int position) {
			return mCountries.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions double as ids.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ContentItemView contentItemView = null;
			// Rows are recycled ContentItemView instances.
			if (convertView == null) {
				contentItemView = new ContentItemView(getContext());
			} else {
				contentItemView = (ContentItemView) convertView;
			}
			// Reset the view (in case it was recycled) so that we can re-use it.
			TagsBrand taglist = mCountries.get(position);

			// The bitmap is cleared before loading because a recycled row keeps its old image and
			// the options do not reset the view before loading. Custom rows hide the image
			// entirely.
			if (!taglist.isCustomize()) {
				contentItemView.storeImg.setVisibility(View.VISIBLE);
				//set null
				contentItemView.storeImg.setImageBitmap(null);
				// The image path is appended to the configured image address; setStoreImg skips
				// only a null or empty full URL.
				String url = mMyapp.getImageAddress() + taglist.getImg();
				contentItemView.setStoreImg(url);
			}else{
				contentItemView.storeImg.setVisibility(View.GONE);
			}
			contentItemView.setStoreName(taglist.getStorename());
			return contentItemView;
		}

		@Override
		public Object[] getSections() {
			return mSectionLetters;
		}

		@Override
		public int getPositionForSection(int section) {
			// Position of the first item whose first letter matches the section, or -1
			int i = 0;
			// Linear scan that compares the upper-cased first character with section as a char
			// code. Example: section 66 ('B') returns the first row whose firstword starts with b
			// or B.
			for (i = 0; i < tags.size(); i++) {
				String firstLetter = tags.get(i).getFirstword().substring(0, 1);
				char firstChar = firstLetter.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
			return -1;
		}

		@Override
		public int getSectionForPosition(int position) {
			// Returns the last index for every position, and -1 for an empty list.
			return mCountries.size()-1;
		}

		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			HeaderViewHolder holder;
			if (convertView == null) {
				holder = new HeaderViewHolder();
				convertView = mInflater.inflate(R.layout.tag_brand_hread, parent, false);
				holder.text = (TextView) convertView.findViewById(R.id.lable_txt);
				holder.hread_layout = (LinearLayout) convertView.findViewById(R.id.hread_layout);
				holder.line = convertView.findViewById(R.id.line);
				convertView.setTag(holder);
			} else {
				holder = (HeaderViewHolder) convertView.getTag();
			}
			// set header text as first char in name
			if(isEdit){
				// While text is entered, headers collapse to a separator line; otherwise they show
				// the first character of firstword.
				holder.line.setVisibility(View.VISIBLE);
				holder.hread_layout.setVisibility(View.GONE);
				holder.text.setVisibility(View.GONE);
			}else{
				holder.hread_layout.setVisibility(View.VISIBLE);
				holder.text.setVisibility(View.VISIBLE);
				holder.line.setVisibility(View.GONE);
				CharSequence headerChar = mCountries.get(position).getFirstword().subSequence(0, 1);
				holder.text.setText(headerChar);
			}
			return convertView;
		}

		/**
		 * The id is the character code, so 'A' gives 65. Consecutive rows with the same first
		 * letter share one header, and the custom row's "A" groups it with any A brands that
		 * directly follow it.
		 */
		@Override
		public long getHeaderId(int position)
		{
			// return the first character of the country as ID because this is what headers are based
			// upon
			return mCountries.get(position).getFirstword().subSequence(0, 1).charAt(0);
		}

		/**
		 * Swaps in a new empty list, which detaches the adapter from tags, and empties the section
		 * arrays.
		 */
		public void clear() {
			mCountries = new ArrayList<TagsBrand>();
			mSectionIndices = new int[0];
			mSectionLetters = new Character[0];
			notifyDataSetChanged();
		}

		/**
		 * Adopts the given list and rebuilds the sections; getSectionIndices needs the list to be
		 * non-empty.
		 */
		public void restore(List<TagsBrand> countries) {
			mCountries = countries;
			mSectionIndices = getSectionIndices();
			mSectionLetters = getSectionLetters();
			notifyDataSetChanged();
		}

		private LayoutInflater mInflater;

		private List<TagsBrand> mCountries;
		private int[] mSectionIndices;
		private Character[] mSectionLetters;
		private final Context mContext;

		class HeaderViewHolder {
			TextView text;
			LinearLayout hread_layout;
			View line;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		TagsBrand taglist = tags.get(position);

		// The custom row sends the raw search text, and other rows send the trimmed store name
		// shown in the row. The store id goes with it, and it is empty for the custom row.
		ContentItemView destContentItemView = (ContentItemView) view;
		//是否是自定义
		if(taglist.isCustomize()){
			content = editText.getText().toString();
		}else{
			content = destContentItemView.storeName.getText().toString().trim();
		}
		listener.onTagBrandViewClicked(content, taglist.getStoreid(), true, tagView);
	}

	/**
	 * Row view holding the store logo and name; each instance builds its own image options.
	 */
	class ContentItemView extends FrameLayout {
		protected ImageLoader imageLoader;
		protected DisplayImageOptions options;
		public ImageView storeImg;
		public TextView storeName;
		public ContentItemView(Context context) {
			super(context);
			init(context);
			imageLoader = ImageLoader.getInstance();
			// Images are cached in memory and on disk, scaled exactly to the view and decoded as
			// RGB_565, with a placeholder when the URI is empty.
			options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.favorites_picture_icon_2)
					.cacheInMemory(true).cacheOnDisk(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.resetViewBeforeLoading(false).build();
		}
		private void init(Context context) {
			LayoutInflater.from(context).inflate(R.layout.tag_brand_item, this,
					true);
			storeImg = (ImageView) findViewById(R.id.store_img);
			storeName = (TextView) findViewById(R.id.store_name);

		}

		public void setStoreImg(String url) {
			if (!TextUtils.isEmpty(url)) {
				imageLoader.displayImage(url,storeImg,options);
			}
		}
		/**
		 * A null or empty name leaves the current text untouched.
		 */
		public void setStoreName(String name) {
			if (!TextUtils.isEmpty(name)) {
				storeName.setText(name);
			}
		}
	}

	/**
	 * Shows the 30-character counter, keeps key and isEdit in step with the field and reloads on
	 * every change.
	 */
	class EditChangedListener implements TextWatcher {
		private CharSequence temp;// 监听前的文本
		private int editStart;// 光标开始位置
		private int editEnd;// 光标结束位置 
		private final int charMaxNum = 30;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Kept for the length check in afterTextChanged.
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Example: typing abc shows 3/30.
			shu_txt.setText(s.length() + "/" + charMaxNum);
			//若有输入，则可添加
			if(s.length() > 0){
				key = s.toString();
				isEdit = true;
			}else{
				key = "";
				isEdit = false;
			}
			// One request per change; loadData's stale-key check discards replies for text that
			// has changed since the request.
			loadData();
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = editText.getSelectionStart();
			editEnd = editText.getSelectionEnd();
			// Over the limit, the character before the selection end is removed and the text and
			// cursor are set again; setText enters this watcher again and starts another load.
			if (temp.length() > charMaxNum) {
				s.delete(editEnd - 1, editEnd);
				int tempSelection = editStart;
				editText.setText(s);
				editText.setSelection(tempSelection);
			}
		}
	}

	@Override
	public void onStickyHeaderChanged(StickyListHeadersListView l, View header,
			int itemPosition, long headerId) {
	}

	@Override
	public void onHeaderClick(StickyListHeadersListView l, View header,
			int itemPosition, long headerId, boolean currentlySticky) {
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onStickyHeaderOffsetChanged(StickyListHeadersListView l,
			View header, int offset) {
		// Example: an offset of 10 with a measured height of 40 gives alpha 0.75, so the header
		// fades as the offset grows toward its height.
		if (fadeHeader && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			header.setAlpha(1 - (offset / (float) header.getMeasuredHeight()));
		}
	}
}
