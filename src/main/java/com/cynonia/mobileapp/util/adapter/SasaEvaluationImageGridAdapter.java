package com.cynonia.mobileapp.util.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.dataobject.EvaluationImageObj;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.storage.MyApp;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The picture slots of an evaluation. A slot with a file (imgurl) shows that photo, scaled
 * down; an empty one shows its background picture (bgimg). A slot marked for deletion (isDel
 * "true") shows a delete mark, whose tap posts an EvaluationEvent "delImage" with the slot's
 * index.
 */
public class SasaEvaluationImageGridAdapter extends BaseAdapter {

	/** The longest side a slot's photo is decoded to. */
	private static final int THUMB_SIZE = 200;

	private List<EvaluationImageObj> mList;
	private Context mContext;
	private MyApp myapp;
	/** Every photo decoded so far, recycled by clearImgMemory. */
	private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	/** The decoded photo of each file, until clearImgMemory. */
	private Map<String, Bitmap> photos = new HashMap<String, Bitmap>();

	public SasaEvaluationImageGridAdapter(List<EvaluationImageObj> list, Context context, MyApp myapp) {
		this.mList = list;
		this.mContext = context;
		this.myapp = myapp;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public EvaluationImageObj getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder vh;
		if (convertView == null) {
			vh = new Holder();
			convertView = View.inflate(mContext, R.layout.sasa_evaluation_image_item, null);
			vh.evaluation_img = (ImageView) convertView.findViewById(R.id.evaluation_img);
			vh.del_img = (ImageView) convertView.findViewById(R.id.del_img);
			convertView.setTag(vh);
		} else {
			vh = (Holder) convertView.getTag();
		}
		EvaluationImageObj item = mList.get(position);
		String file = item.getImgurl();
		Bitmap photo = null;
		if (file != null && file.length() > 0) {
			photo = photos.get(file);
			if (photo == null) {
				photo = decode(file);
				if (photo != null) {
					bitmaps.add(photo);
					photos.put(file, photo);
				}
			}
		}
		if (photo != null) {
			vh.evaluation_img.setImageBitmap(photo);
		} else {
			vh.evaluation_img.setImageResource(item.getBgimg());
		}
		vh.del_img.setVisibility("true".equals(item.getIsDel()) ? View.VISIBLE : View.GONE);
		vh.del_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Event.EvaluationEvent event = new Event.EvaluationEvent();
				event.setTag("delImage");
				event.setIndex(position);
				EventBus.getDefault().post(event);
			}
		});
		return convertView;
	}

	/** The photo file scaled down by a power of two to about THUMB_SIZE; null if unreadable. */
	private static Bitmap decode(String file) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file, bounds);
		int sample = 1;
		while (bounds.outWidth / (sample * 2) >= THUMB_SIZE && bounds.outHeight / (sample * 2) >= THUMB_SIZE) {
			sample *= 2;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(file, opts);
	}

	/** Recycles the decoded photos; call once the grid is no longer drawn. */
	public void clearImgMemory() {
		for (Bitmap b : bitmaps) {
			if (b != null && !b.isRecycled()) {
				b.recycle();
			}
		}
		bitmaps.clear();
		photos.clear();
	}

	class Holder {
		ImageView evaluation_img;
		ImageView del_img;
	}
}
