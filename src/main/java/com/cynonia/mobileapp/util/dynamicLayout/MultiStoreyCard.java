/*
 * Builds Android views for several multi-image card layouts from a Card's list of CardDetail
 * entries and returns each view to the caller. Each builder inflates a layout, sizes its image
 * slots from the display width, loads each entry's first image URL through the shared Universal
 * Image Loader with one set of display options, and attaches click handlers that call
 * openNewActivity with that entry and the value 2. All builders share a single instance and its
 * imgviewlist, which records the ImageViews filled by the latest builder calls. clearImgMemory
 * releases the bitmaps of every recorded view and empties the list, so it affects only views
 * recorded since the last clear.
 */
package com.cynonia.mobileapp.util.dynamicLayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.dataobject.Card;
import com.cynonia.mobileapp.util.dataobject.CardDetail;
import com.cynonia.mobileapp.util.dataobject.CardListImg;
import com.cynonia.mobileapp.util.fadingactionbar.Utils;
import com.cynonia.mobileapp.util.storage.MyApp;

import java.util.ArrayList;
import java.util.List;

public class MultiStoreyCard extends DynameicParentClass {

    /**
     * Single shared instance created lazily by getInstance; because the class holds state in
     * imgviewlist, every caller works on the same list.
     */
    private static MultiStoreyCard multiStandardCard = null;
    /**
     * ImageViews filled by recent builder calls, kept so clearImgMemory can release their bitmaps;
     * every builder except addHeadStoreyCardView clears it first, so it usually holds only the
     * views from the most recent body, grid or vertical card.
     */
    private List<ImageView> imgviewlist = new ArrayList<ImageView>();
    protected DisplayImageOptions options;
    private MultiStoreyCard() {
        // Images skip the memory cache and are cached only on disk, are scaled exactly to the
        // target view, and are decoded as RGB_565, which uses two bytes per pixel and has no alpha
        // channel; the view is not reset before a new image loads.
        options = new DisplayImageOptions.Builder().
            cacheInMemory(false)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .resetViewBeforeLoading(false)
            .build();
    }

    /**
     * Double-checked creation, where the second null check inside the lock keeps two threads that
     * both saw null from each creating an instance.
     */
    public static MultiStoreyCard getInstance() {
        if (multiStandardCard == null) {
            synchronized (MultiStoreyCard.class) {
                if (multiStandardCard == null) {
                    multiStandardCard = new MultiStoreyCard();
                }
            }
        }
        return multiStandardCard;
    }

    /**
     * 头部多层样式
     * @param context
     * @return
     */
    public View addHeadStoreyCardView(Context context, MyApp myapp, Card card){
        // Inflated with no parent, so the returned view carries no layout params from its root tag
        // until the caller adds it to a container.
        View convertView = LayoutInflater.from(context).inflate(R.layout.card_head_storey_layout, null);
        Utils.getDisplayWidth(context);
        try {
            ImageView iv_head_img = (ImageView)convertView.findViewById(R.id.iv_head_img);
            // Appended without clearing the list, so this view stays tracked only until the next
            // builder call that clears imgviewlist.
            imgviewlist.add(iv_head_img);
            String imgurl = "";
            // Only the first CardDetail and, inside it, only the first CardListImg are used; any
            // further entries are ignored by the header.
            List<CardDetail> configdetail = card.getConfigdetail();
            if (configdetail != null && configdetail.size()>0) {
                CardDetail cardDetail = configdetail.get(0);
                if (cardDetail != null) {
                    List<CardListImg> listimg = cardDetail.getListimg();
                    if (listimg!= null && listimg.size()>0) {
                        imgurl = listimg.get(0).getImgurl();
                    }
                }
            }
            // With no URL, for example when configdetail is null or empty, the image view keeps
            // whatever the layout gives it and no load starts.
            if (!TextUtils.isEmpty(imgurl)) {
                ImageLoader.getInstance().displayImage(imgurl, iv_head_img, options);
            }
        }catch (Exception e){
            // Any exception, such as a null card, is printed and swallowed, and the partly filled
            // view is still returned to the caller.
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * 身体多层样式
     * @param context
     * @return
     */
    public View addBodyStoreyCardView(final Context context, MyApp myapp, Card card){
        View convertView = LayoutInflater.from(context).inflate(R.layout.card_body_storey_layout, null);

        try {
            LinearLayout content_layout = (LinearLayout)convertView.findViewById(R.id.content_layout);
            // Forgets views from earlier builder calls, including a header image, so a later
            // clearImgMemory will not recycle them.
            imgviewlist.clear();
            List<CardDetail> configdetail = card.getConfigdetail();
            // Drops any children the layout itself declares, so the container holds only the items
            // built from configdetail below.
            content_layout.removeAllViews();

            //显示配置图片内容
            if (configdetail!= null && configdetail.size()>0) {
                for (int i=0; i<configdetail.size(); i++) {
                    // Entries are not null-checked here; a null entry throws inside the loop, the
                    // catch below handles it, and the entries after it are never added.
                    final CardDetail cd = configdetail.get(i);
                    // One item view per CardDetail, each inflated from the same item layout and
                    // stacked in content_layout in list order.
                    View view = LayoutInflater.from(context).inflate(R.layout.daily_must_see_item, null);

                    ImageView item_bg_img = (ImageView)view.findViewById(R.id.item_bg_img);
                    imgviewlist.add(item_bg_img);
                    String imgurl = "";
                    // Uses the first image of the entry's image list; an entry with no images
                    // still gets an item view and a click handler, just with no image loaded.
                    if (cd.getListimg()!= null && cd.getListimg().size()>0) {
                        imgurl = cd.getListimg().get(0).getImgurl();
                    }
                    if (!TextUtils.isEmpty(imgurl)) {
                        ImageLoader.getInstance().displayImage(imgurl, item_bg_img, options);
                    }

                    // Every item after the first gets a full-width, wrap-content LayoutParams with
                    // a 10 dip top margin converted to pixels by dip2px; the first item uses the
                    // container's default params, so there is no gap above it.
                    if (i > 0) {
                        int minTop = dip2px(context, 10.0F);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(0, minTop, 0, 0);
                        content_layout.addView(view, layoutParams);
                    }else{
                        content_layout.addView(view);
                    }

                    // The listener captures this iteration's final cd, so each item opens its own
                    // entry rather than the last one in the loop.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openNewActivity(context, cd, 2);
                        }
                    });
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return convertView;
    }
    /**
     * 2+1样式
     * @param context
     * @param myapp
     * @param card
     * @return
     */
    public View addTowAOneCard(final Context context, MyApp myapp, Card card){
        View convertView = LayoutInflater.from(context).inflate(R.layout.card_two_and_one_layout, null);

        try {
            imgviewlist.clear();
            // The two horizontal slots and the vertical slot each get half the display width; with
            // a display width of 1080 each slot is 540 pixels wide, and integer division drops an
            // odd pixel, so 1081 also gives 540.
            int displayWidth = Utils.getDisplayWidth(context);
            int imageWidth = displayWidth/2;
            List<CardDetail> configdetail = card.getConfigdetail();
            ImageView iv_horizontal_img1 = (ImageView)convertView.findViewById(R.id.iv_horizontal_img1);
            ImageView iv_horizontal_img2 = (ImageView)convertView.findViewById(R.id.iv_horizontal_img2);
            ImageView iv_vertical_img1 = (ImageView)convertView.findViewById(R.id.iv_vertical_img1);

            imgviewlist.add(iv_horizontal_img1);
            imgviewlist.add(iv_horizontal_img2);
            imgviewlist.add(iv_vertical_img1);

            // Horizontal slots use the 18:7 sizing of setFourGridParams, so a width of 540 gives a
            // height of 540*7/18 = 210.
            setFourGridParams(imageWidth, iv_horizontal_img1);
            setFourGridParams(imageWidth, iv_horizontal_img2);

            // The vertical slot is 9:7, taller than the horizontal slots: a width of 540 gives a
            // height of 540*7/9 = 420, twice the 210 of one horizontal slot.
            ViewGroup.LayoutParams params3 = iv_vertical_img1.getLayoutParams();
            params3.width = imageWidth;
            params3.height = imageWidth*7/9;
            iv_vertical_img1.setLayoutParams(params3);

            if (configdetail!= null && configdetail.size()>0) {
                for (int i = 0; i < configdetail.size(); i++) {
                    final CardDetail cardDetail = configdetail.get(i);
                    if (cardDetail != null) {
                        // An entry whose image list is null or empty gets no image, but its slot
                        // still gets a click handler and later slots are still filled.
                        List<CardListImg> listimg = cardDetail.getListimg();
                        String imgurl = (listimg != null && listimg.size() > 0) ? listimg.get(0).getImgurl() : "";
                        if (!TextUtils.isEmpty(imgurl)) {
                            // The list position picks the slot: index 0 and 1 fill the horizontal
                            // images and index 2 the vertical one; index 3 or later matches no
                            // case and no if below, so extra entries are ignored.
                            switch (i) {
                                case 0:
                                    ImageLoader.getInstance().displayImage(imgurl, iv_horizontal_img1, options);
                                    break;
                                case 1:
                                    ImageLoader.getInstance().displayImage(imgurl, iv_horizontal_img2, options);
                                    break;
                                case 2:
                                    ImageLoader.getInstance().displayImage(imgurl, iv_vertical_img1, options);
                                    break;
                                default:
                                    break;
                            }
                        }

                        // 每张图片只打开与其位置对应的配置
                        if (i == 0) {
                            iv_horizontal_img1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openNewActivity(context, cardDetail, 2);
                                }
                            });
                        }
                        if (i == 1) {
                            iv_horizontal_img2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openNewActivity(context, cardDetail, 2);
                                }
                            });
                        }
                        if (i == 2) {
                            iv_vertical_img1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openNewActivity(context, cardDetail, 2);
                                }
                            });
                        }
                    }
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return convertView;
    }
    /**
     * 四宫格样式
     * @param context
     * @return
     */
    public View addFourGridCard(final Context context, MyApp myapp, Card card){
        View convertView = LayoutInflater.from(context).inflate(R.layout.card_four_grid_layout, null);

        try {
            imgviewlist.clear();
            // Display width is halved for the two columns; with 1080 each cell is 540 pixels wide.
            int displayWidth = Utils.getDisplayWidth(context);
            //四张小图比例是18:7，所以计算出小图的高度
            int imageWidth = displayWidth/2;
            List<CardDetail> configdetail = card.getConfigdetail();
            ImageView iv_grid_img1 = (ImageView)convertView.findViewById(R.id.iv_grid_img1);
            ImageView iv_grid_img2 = (ImageView)convertView.findViewById(R.id.iv_grid_img2);
            ImageView iv_grid_img3 = (ImageView)convertView.findViewById(R.id.iv_grid_img3);
            ImageView iv_grid_img4 = (ImageView)convertView.findViewById(R.id.iv_grid_img4);
            imgviewlist.add(iv_grid_img1);
            imgviewlist.add(iv_grid_img2);
            imgviewlist.add(iv_grid_img3);
            imgviewlist.add(iv_grid_img4);

            // All four cells use the same size, for example 540 by 210 when the display width is
            // 1080.
            setFourGridParams(imageWidth, iv_grid_img1);
            setFourGridParams(imageWidth, iv_grid_img2);
            setFourGridParams(imageWidth, iv_grid_img3);
            setFourGridParams(imageWidth, iv_grid_img4);

            if (configdetail!= null && configdetail.size()>0) {
                // Positions 0 to 3 map to the four cells in order; with five entries, index 4
                // matches no case and no if, so it gets neither an image nor a handler.
                for (int i = 0; i < configdetail.size(); i++) {
                    final CardDetail cardDetail = configdetail.get(i);
                    if (cardDetail != null) {
                        List<CardListImg> listimg = cardDetail.getListimg();
                        String imgurl = (listimg != null && listimg.size() > 0) ? listimg.get(0).getImgurl() : "";
                        if (!TextUtils.isEmpty(imgurl)) {
                            switch (i) {
                                case 0:
                                    ImageLoader.getInstance().displayImage(imgurl, iv_grid_img1, options);
                                    break;
                                case 1:
                                    ImageLoader.getInstance().displayImage(imgurl, iv_grid_img2, options);
                                    break;
                                case 2:
                                    ImageLoader.getInstance().displayImage(imgurl, iv_grid_img3, options);
                                    break;
                                case 3:
                                    ImageLoader.getInstance().displayImage(imgurl, iv_grid_img4, options);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    // 每张图片只打开与其位置对应的配置
                    if (i == 0) {
                        iv_grid_img1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openNewActivity(context, cardDetail, 2);
                            }
                        });
                    }
                    if (i == 1) {
                        iv_grid_img2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openNewActivity(context, cardDetail, 2);
                            }
                        });
                    }
                    if (i == 2) {
                        iv_grid_img3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openNewActivity(context, cardDetail, 2);
                            }
                        });
                    }
                    if (i == 3) {
                        iv_grid_img4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openNewActivity(context, cardDetail, 2);
                            }
                        });
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * 小图尺寸比例是18:7
     * @param imageWidth 小图的宽度
     * @param iv_grid_img
     */
    private void setFourGridParams(int imageWidth, ImageView iv_grid_img) {
        // Changes the params the view already got from its layout and sets them back so the new
        // size is applied; the height uses integer math, so a width of 541 gives 541*7/18 = 210,
        // not 210.39.
        ViewGroup.LayoutParams params1 = iv_grid_img.getLayoutParams();
        params1.width = imageWidth;
        params1.height = imageWidth*7/18;
        iv_grid_img.setLayoutParams(params1);
    }

    /**
     * 三张竖图样式
     * @param context
     * @param myapp
     * @param card
     * @return
     */
    public View addThreeVerticalCard(final Context context, MyApp myapp, Card card){
        View convertView = LayoutInflater.from(context).inflate(R.layout.card_three_vertical_layout, null);
        try {
            imgviewlist.clear();
            int displayWidth = Utils.getDisplayWidth(context);
            // Three equal columns, so a display width of 1080 gives 360 pixels per image and 1081
            // still gives 360.
            int imageWidth = displayWidth/3;
            List<CardDetail> configdetail = card.getConfigdetail();
            ImageView iv_vertical_img1 = (ImageView)convertView.findViewById(R.id.iv_vertical_img1);
            ImageView iv_vertical_img2 = (ImageView)convertView.findViewById(R.id.iv_vertical_img2);
            ImageView iv_vertical_img3 = (ImageView)convertView.findViewById(R.id.iv_vertical_img3);
            // Sized before any image loads, so each view already has its final width and height
            // when the loader scales with ImageScaleType.EXACTLY.
            setThreeVerticalParams(imageWidth, iv_vertical_img1);
            setThreeVerticalParams(imageWidth, iv_vertical_img2);
            setThreeVerticalParams(imageWidth, iv_vertical_img3);

            imgviewlist.add(iv_vertical_img1);
            imgviewlist.add(iv_vertical_img2);
            imgviewlist.add(iv_vertical_img3);
            // Index 0, 1 and 2 fill the left, middle and right images; entries from index 3 on are
            // ignored, and a null entry leaves its slot with no image and no handler.
            if (configdetail!= null && configdetail.size()>0) {
                for (int i = 0; i < configdetail.size(); i++) {
                    final CardDetail cardDetail = configdetail.get(i);
                    if (cardDetail!= null) {
                        List<CardListImg> listimg = cardDetail.getListimg();
                        String imgurl = (listimg != null && listimg.size() > 0) ? listimg.get(0).getImgurl() : "";
                        if (!TextUtils.isEmpty(imgurl)) {
                            switch (i) {
                                case 0:
                                    ImageLoader.getInstance().displayImage(imgurl, iv_vertical_img1, options);
                                    break;
                                case 1:
                                    ImageLoader.getInstance().displayImage(imgurl, iv_vertical_img2, options);
                                    break;
                                case 2:
                                    ImageLoader.getInstance().displayImage(imgurl, iv_vertical_img3, options);
                                    break;
                                default:
                                    break;
                            }
                        }

                        // 每张图片只打开与其位置对应的配置
                        if (i == 0) {
                            iv_vertical_img1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openNewActivity(context, cardDetail, 2);
                                }
                            });
                        }
                        if (i == 1) {
                            iv_vertical_img2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openNewActivity(context, cardDetail, 2);
                                }
                            });
                        }
                        if (i == 2) {
                            iv_vertical_img3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openNewActivity(context, cardDetail, 2);
                                }
                            });
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * 设置三个垂直小图的尺寸
     * @param imageWidth
     * @param iv_vertical_img
     */
    private void setThreeVerticalParams(int imageWidth, ImageView iv_vertical_img) {
        // Height is 7/6 of the width, taller than wide: a width of 360 gives 360*7/6 = 420 pixels.
        ViewGroup.LayoutParams params1 = iv_vertical_img.getLayoutParams();
        params1.width = imageWidth;
        params1.height = imageWidth*7/6;
        iv_vertical_img.setLayoutParams(params1);
    }

    /**
     * Releases the images of every view recorded since the last clear, then empties the list, so
     * calling it twice in a row does nothing the second time.
     */
    public void clearImgMemory(){
        if (imgviewlist != null) {
            for (ImageView imageView : imgviewlist) {
                Drawable drawable = imageView.getDrawable();
                // Only bitmap-backed drawables are recycled; other drawable types are just
                // detached from the view below.
                if(drawable != null && drawable instanceof BitmapDrawable){
                    Bitmap bmp = ((BitmapDrawable)drawable).getBitmap();
                    // Recycling frees the pixel memory of the bitmap immediately, so any other
                    // view or cache entry still pointing at the same bitmap can no longer draw it.
                    bmp.recycle();
                }
                // Detaches the image from the view, so the view no longer refers to the drawable.
                imageView.setImageBitmap(null);
                // Clears the drawable's callback so the drawable no longer keeps a reference to
                // the view.
                if(drawable != null) drawable.setCallback(null);
            }

            // Emptying the list drops the references to the views, so later builder calls start
            // from an empty list.
            imgviewlist.clear();
        }
    }
}
