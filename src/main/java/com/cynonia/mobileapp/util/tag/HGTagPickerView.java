/*
 * Shows a full-screen tag chooser overlay in the activity's root FrameLayout and reports the
 * chosen text to a listener. The caller's tag list is shown and also changed in place. A copy
 * taken at construction restores it when the edit field is cleared, while any typed text replaces
 * it with a single custom entry for that text. A boolean array marks the selected row, starting at
 * the first tag, and sets each row's text colour. Picking a clickable row, tapping the back area
 * or pressing back passes the text, a click flag and the TagView to the listener.
 */
package com.cynonia.mobileapp.util.tag;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.dataobject.TagsList;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the list's item-click listener and as the back area's click listener.
 */
public class HGTagPickerView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	private FrameLayout rootView;
	private EditText editText;
	private TextView  shu_txt;
	private boolean cancelAble = true;
	private ListView listView;
	/**
	 * The caller's own list, cleared and refilled by this class and read by the adapter.
	 */
	private List<TagsList> tags = null;
	private List<TagsList> oldtags =new ArrayList<TagsList>();
	/**
	 * Null when the field was prefilled or the list was empty; otherwise sized to the list at
	 * construction.
	 */
	private boolean[] selected;
	private String  content= "";
	private TagAdapter tagAdapter;
	
	private TagView tagView;
	
	public interface HGTagPickerViewListener {
		void onTagPickerViewClicked(String key,boolean isClick,TagView tagView);
	}
	private HGTagPickerViewListener l;

	public HGTagPickerView(Context context) {
		super(context);
	}

	public static HGTagPickerView showDlg(List<TagsList> tags,TagView tagView,Activity activity, HGTagPickerViewListener l,boolean cancelAble) {
		HGTagPickerView dlg = new HGTagPickerView(tags,tagView,activity, l,cancelAble);
		dlg.show();
		return dlg;
	}

	public static HGTagPickerView showDlg(List<TagsList> tags,TagView tagView,Activity activity, HGTagPickerViewListener l) {
		return showDlg(tags,tagView,activity, l, true);
	}

	/**
	 * oldtags is copied before the prefill branch clears the list, so clearing the field later
	 * restores the original tags.
	 */
	@SuppressLint("InflateParams")
	public HGTagPickerView(List<TagsList> tags,TagView tagView,Activity activity, HGTagPickerViewListener l,boolean cancelAble) {
		super(activity);
		this.tags = tags;
		oldtags.addAll(tags);
		this.tagView =tagView;
		LayoutInflater.from(activity).inflate(R.layout.tag_picker_view, this, true);
		editText = (EditText)findViewById(R.id.editText);
		listView = (ListView) findViewById(R.id.myList);
		shu_txt=(TextView) findViewById(R.id.shu_txt);
		
		listView.setOnItemClickListener(this);
		// The field is filled before the watcher is attached, so the custom entry must be built
		// here by hand; selected stays null, so no row gets a selection colour.
		if(tagView !=null && tagView.textview !=null && tagView.textview.getText().toString() !=null 
				&& !tagView.textview.getText().equals("")){
			
			editText.setText(tagView.textview.getText().toString());
			 tags.clear(); 
			 TagsList  tag =new TagsList();
			 tag.setTagname("添加新标签: "+tagView.textview.getText().toString());
			 tag.setIsclick("true");
			 tag.setPartake("");
			 tag.setCustomize(true);
			 tags.add(tag);
		}else	if(tags != null  &&  tags.size() !=0){
			// Selects the first tag and takes its name as content, so confirming without a tap
			// reports that tag.
			selected = new boolean[tags.size()];
			selected[0] =true;
			 TagsList  tagslist =tags.get(0);
			 content =tagslist.getTagname();
			 
		}
		
		editText.addTextChangedListener(new EditChangedListener());
		findViewById(R.id.break_layout).setOnClickListener(this);
		tagAdapter = new TagAdapter(tags);
		listView.setAdapter(tagAdapter);
		
       this.cancelAble = cancelAble;
		setVisibility(GONE);
		// Returns null when the activity has no view with id rootView.
		rootView = getRootView(activity);
		LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setLayoutParams(params);
		setId(R.id.view_tag_picker_dlg);
		this.l = l;
	}

	class EditChangedListener implements TextWatcher {  
        private final int charMaxNum = 16;  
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
            // Shows a live length counter, such as "5/16" for five characters.
            shu_txt.setText(s.length()+"/"+charMaxNum);  
            if(s.length()==0){
            	tags.clear();
            	tags.addAll(oldtags);
            	 tagAdapter.notifyDataSetChanged();
            }else{
            	
            	 // Typed text leaves one custom entry: isclick "true" makes it tappable, an empty
            	 // partake hides the count label, and customize makes onItemClick report the raw
            	 // field text.
            	 tags.clear();
            	 TagsList  tag =new TagsList();
            	 tag.setTagname("添加新标签: "+s.toString());
            	 tag.setIsclick("true");
            	 tag.setPartake("");
            	 tag.setCustomize(true);
            	 tags.add(tag);
            	 tagAdapter.notifyDataSetChanged();
            }
        }  

        @Override  
        public void afterTextChanged(Editable s) {  
            // When temp is longer than charMaxNum, the character before the selection end is
            // removed and the text set again, which fires this watcher once more. Example: 17
            // characters with the cursor at 17 deletes index 16 and leaves 16.
            editStart = editText.getSelectionStart();  
            editEnd = editText.getSelectionEnd();  
            if (temp.length() > charMaxNum) {  
                s.delete(editEnd - 1, editEnd);   
                 int tempSelection = editStart;  
                 editText.setText(s);  
                 editText.setSelection(tempSelection);  
            }  
        }  
    }  
	
	/**
	 * Shares the outer list, so the field initializer's empty list is replaced at once.
	 */
	class TagAdapter extends BaseAdapter {
		private List<TagsList> tags = new ArrayList<TagsList>();

		
		public TagAdapter(List<TagsList> tags) {
			this.tags = tags;
		}

		@Override
		public int getCount() {
			return tags == null ? 0 : tags.size();
		}

		@Override
		public Object getItem(int position) {
			// Items are read from the list directly in onItemClick, so getItem and getItemId are
			// not needed.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("ResourceAsColor") @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ContentItemView contentItemView;
			if (convertView == null) {
				contentItemView = new ContentItemView(getContext());
			} else {
				contentItemView = (ContentItemView) convertView;
			}
			
			TagsList  taglist =tags.get(position);
			// A row whose isclick is "false" shows hot_layout instead of a tag name and count.
			if(taglist.getIsclick().equals("false")){
				contentItemView.contentView.setVisibility(View.GONE);
				contentItemView.hot_layout.setVisibility(View.VISIBLE);
				contentItemView.tag_txt.setVisibility(View.GONE);
			}else{
				contentItemView.contentView.setVisibility(View.VISIBLE);
				contentItemView.tag_txt.setVisibility(View.VISIBLE);
				contentItemView.hot_layout.setVisibility(View.GONE);
				contentItemView.setContent(taglist.getTagname());
				// An empty partake hides the count; otherwise the count is shown with a fixed
				// suffix.
				if(taglist.getPartake().equals("")){
					contentItemView.tag_txt.setVisibility(View.GONE);
				}else{
					contentItemView.setTag(taglist.getPartake()+"人参与");
				}
				if (selected != null && selected.length !=0) {
					contentItemView.setContentSelected(selected[position]);
				}
			}
			return contentItemView;
		}
	}
	
	class ContentItemView extends FrameLayout {
		public TextView contentView;
		public TextView tag_txt;
		public LinearLayout hot_layout;

		public ContentItemView(Context context) {
			super(context);
			init(context);
		}

		private void init(Context context) {
			LayoutInflater.from(context).inflate(R.layout.view_content_item, this,
					true);
			contentView = (TextView) findViewById(R.id.content);
			tag_txt=(TextView) findViewById(R.id.tag_txt);
			hot_layout=(LinearLayout) findViewById(R.id.hot_layout);
		}

		public void setContent(String content) {
			if (!TextUtils.isEmpty(content)) {
				contentView.setText(content);
			}
		}
		
		public void setTag(String tag) {
			if (!TextUtils.isEmpty(tag)) {
				tag_txt.setText(tag);
			}
		}

		/**
		 * Selected rows use the white colour resource; others use the gray #8E8E8E.
		 */
		public void setContentSelected(boolean selected) {
			
			if(selected){
				contentView.setTextColor(getResources().getColor(R.color.white));
			}else{
				contentView.setTextColor(Color.parseColor("#8E8E8E"));
			}
		}
	}
	
	/**
	 * Hides the overlay before calling the listener. Non-empty trimmed field text replaces the
	 * stored content; break_layout reports isClick false.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		
		dismiss();
		if(!TextUtils.isEmpty(editText.getText().toString().trim())){
			
			content =editText.getText().toString().trim();
		}
		if(v.getId() ==R.id.break_layout){
		l.onTagPickerViewClicked(content,false,tagView);
		}else{
			 l.onTagPickerViewClicked(content,true,tagView);
		}
	}

	// consumes all touches so they don't reach the views underneath
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
	
	/**
	 * Only hides the overlay; the listener is not called.
	 */
	public void openbreak(View v){
		
		dismiss();
	}

	/**
	 * Looks the overlay up in the activity rather than using this instance. Back is consumed
	 * whenever it is showing, even when it cannot be cancelled, and the reported content and
	 * TagView come from this instance.
	 */
	public boolean onBackPressed(Activity activity) {
		HGTagPickerView dlg = getDlgView(activity);
		if (dlg != null && dlg.isShowing()) {
			if (dlg.cancelAble) {
				dlg.dismiss();
				dlg.l.onTagPickerViewClicked(content,false,tagView);
			}
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * True while the overlay is attached to the root view, even if it is hidden.
	 */
	public static boolean hasDlg(Activity activity) {
    	HGTagPickerView dlg = getDlgView(activity);
		return dlg != null;
	}
	
	public static boolean isShowing(Activity activity) {
		HGTagPickerView dlg = getDlgView(activity);
		return dlg != null && dlg.isShowing();
	}
	
	public static HGTagPickerView getDlgView(Activity activity) {
		return (HGTagPickerView)getRootView(activity).findViewById(R.id.view_tag_picker_dlg);
	}
	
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
	 * Both setters look the button up in the inflated layout each time they are called.
	 */
	public void setPositiveBnText(String text) {
		((TextView)findViewById(R.id.bnConfirm)).setText(text);
	}

	public void setNegativeBnText(String text) {
		((TextView)findViewById(R.id.bnCancel)).setText(text);
	}
	
	/**
	 * Moves the selection to the tapped row even when that row cannot be picked. A custom row
	 * reports the untrimmed field text, other rows report their trimmed label, and the overlay
	 * stays attached after the listener runs.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		
		if (selected != null ) {
			for(int j=0;j<selected.length;j++){
				
				if(j ==position){
					selected[j] =true;
				}else{
					selected[j] =false;
				}
				
			}
		}
		
		TagsList  taglist =tags.get(position);
		
		if(taglist.getIsclick().equals("true")){
			
			ContentItemView destContentItemView =(ContentItemView) view;
			if(taglist.isCustomize()){
				content =editText.getText().toString();
			}else{
				content =destContentItemView.contentView.getText().toString().trim();
			}
		
			tagAdapter.notifyDataSetChanged();
			l.onTagPickerViewClicked(content,true,tagView);
		}
	}

}
