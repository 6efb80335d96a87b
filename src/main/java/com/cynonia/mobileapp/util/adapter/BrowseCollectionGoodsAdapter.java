/*
 * Shows one row per goods record, with the name, a price formatted to two decimals, an image and a
 * delete icon. The type says whether the list holds collections or browse history, and it only
 * decides the tag of the CollectionEvent posted on the default EventBus when delete is tapped.
 * Removing the record is left to whoever receives that event. New data arrives through setData.
 */
package com.cynonia.mobileapp.util.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.dataobject.GoodsInfo;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.storage.MyApp;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.List;

public class BrowseCollectionGoodsAdapter extends BaseAdapter {
    private List<GoodsInfo> mList;
    private Context mContext;
    private MyApp myapp;
    /**
     * Expected to be collection or browse; any other value posts the event without a tag.
     */
    private String type;
    protected DisplayImageOptions options;

    public BrowseCollectionGoodsAdapter(Context _context, List<GoodsInfo> _list, MyApp _myapp, String type) {
        mContext = _context;
        mList = _list;
        this.myapp = _myapp;
        this.type = type;

        // Disk cache only, with no memory cache and no placeholder images, so rows scrolled back
        // into view load their images again from disk.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(false)
                .build();
    }

    /**
     * Swaps the list reference only; the caller has to call notifyDataSetChanged for the rows to
     * redraw.
     */
    public void setData(List<GoodsInfo> _list) {
        this.mList = _list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public GoodsInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating against parent without attaching gives the row layout params that suit the
            // list.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.browse_collections_item, parent, false);
            holder.product_name_txt = (TextView) convertView.findViewById(R.id.product_name_txt);
            holder.price_txt = (TextView) convertView.findViewById(R.id.price_txt);
            holder.product_img = (ImageView) convertView.findViewById(R.id.product_img);
            holder.tv_delete_goods = (ImageView) convertView.findViewById(R.id.tv_delete_goods);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final GoodsInfo item = getItem(position);

        // A fresh listener is set on every bind, so a reused row's delete icon always carries the
        // goods id of the item it now shows.
        holder.tv_delete_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Event.CollectionEvent event = new Event.CollectionEvent();
                if ("collection".equals(type)) {
                    event.setTag("delCollectionRecord");
                } else if ("browse".equals(type)) {
                    event.setTag("delBrowseRecord");
                }
                event.setGoodsid(item.getGoods_id());
                EventBus.getDefault().post(event);

            }
        });

        String pimg = item.getImage_default_id();
        // The id is trimmed before the check, so a blank or whitespace-only value counts as
        // missing; it must not be null.
        if (!TextUtils.isEmpty(pimg.trim())) {
            ImageLoader.getInstance().displayImage(pimg, holder.product_img, options);
        } else {
            // Setting the default also replaces any picture left over in a reused row.
            holder.product_img.setImageResource(R.drawable.default_waterfall);
        }

        holder.product_name_txt.setText(item.getName());

        // The 0.00 pattern always gives two decimals, so a price of 12.5 shows as ￥12.50 and a
        // price of 3 as ￥3.00.
        DecimalFormat df = new DecimalFormat("0.00");
        String formatPrice = df.format(Double.valueOf(item.getPrice()));
        holder.price_txt.setText("￥" + formatPrice);

        return convertView;
    }

    public class ViewHolder {
        TextView product_name_txt;
        ImageView product_img;
        TextView price_txt;
        ImageView tv_delete_goods;
    }
}
