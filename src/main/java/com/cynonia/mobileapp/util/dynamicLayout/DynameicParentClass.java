/*
 * Routes a tapped card entry to a screen and provides two small static helpers. openNewActivity
 * checks the entry's forward type: "html" entries open a web view with the entry's URL and name,
 * and "native" entries go to clickJump. clickJump picks a target by the entry's type and fills
 * intent extras from its id, name, key or label. Each opener starts one intent on the given
 * context, except openSkillActivity, which posts a tab-switch event on the default EventBus
 * instead. The card-view subclasses call openNewActivity from their click listeners.
 */
package com.cynonia.mobileapp.util.dynamicLayout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cynonia.mobileapp.events.SaSaEventsActivity;
import com.cynonia.mobileapp.product.GoodsDetail;
import com.cynonia.mobileapp.product.ImageTextDetailedActivity;
import com.cynonia.mobileapp.product.ProductListActivity;
import com.cynonia.mobileapp.product.TagRelationActivity;
import com.cynonia.mobileapp.shopingcart.SaSaShopingCartActivity;
import com.cynonia.mobileapp.user.UserInfoMainActivity;
import com.cynonia.mobileapp.util.dataobject.CardDetail;
import com.cynonia.mobileapp.util.dataobject.GoodsInfo;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.html.HtmlWebViewActivity;
import com.cynonia.mobileapp.util.store.SaSaStoreInfoMainActivity;

import de.greenrobot.event.EventBus;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DynameicParentClass {

    /**
     * Any other forward type, including null, starts nothing.
     */
    public void openNewActivity(Context context,CardDetail cd,int parentsize){
        String type = cd.getForwordtype();
        if(type != null && "html".equals(type)){
            Intent intent = new Intent(context, HtmlWebViewActivity.class);
            intent.putExtra("url", cd.getForwordurl());
            intent.putExtra("name", cd.getDataname());
            context.startActivity(intent);
        }else if( type != null && "native".equals(type)){
            clickJump(cd,context,parentsize);
        }
    }

    /**
     * The type is compared against fixed literals in order and the first match wins. Because
     * equals is called on the literal, a null type raises no error; it simply matches nothing and
     * opens nothing.
     */
    public void clickJump(CardDetail cd,Context context,int parentsize){
        if ("profile".equals(cd.getType())) {// 用户
            Intent intent = new Intent(context, UserInfoMainActivity.class);
            intent.putExtra("pfid", cd.getDataid());
            context.startActivity(intent);
        } else if ("post".equals(cd.getType())) {// 图文
            Intent intent = new Intent(context,
                    ImageTextDetailedActivity.class);
            // The same data id is sent as both pkid and pubid.
            intent.putExtra("pkid", cd.getDataid());
            intent.putExtra("pubid", cd.getDataid());
            context.startActivity(intent);
        } else if ("product".equals(cd.getType())) {// 商品
            // The product is handed over as a GoodsInfo that carries only its goods id; the empty
            // bundle adds no extras.
            GoodsInfo pr = new GoodsInfo();
            pr.setGoods_id(cd.getDataid());
            Intent intent = new Intent(context, GoodsDetail.class);
            Bundle bundle = new Bundle();
            intent.putExtra("product", pr);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } else if ("fashiontype".equals(cd.getType())) {// 达人
            Intent intent = new Intent(context, TagRelationActivity.class);
            // The key "all" sends an empty tag name and a fixed title. Any other key uses the data
            // id as the tag name and the data name as the title.
            if ("all".equals(cd.getKey())) {
                intent.putExtra("tagname", "");
                intent.putExtra("pkid", "");
                intent.putExtra("type", "person");
                intent.putExtra("name", "全部达人");
            } else {
                intent.putExtra("tagname", cd.getDataid());
                intent.putExtra("pkid", "");
                intent.putExtra("type", "person");
                intent.putExtra("name", cd.getDataname());
            }
            context.startActivity(intent);
        } else if ("classify".equals(cd.getType())) {// 分类
            openClassifyAcitvity(context,cd,parentsize);

        } else if ("activity".equals(cd.getType())) {// 促销活动

            openActionActivity(context,cd,parentsize);

        } else if ("store".equals(cd.getType())) {// 沙·美势力

            openStoreActivity(context,cd,parentsize);

        } else if ("killist".equals(cd.getType())) {// 新技

            openSkillActivity(context,cd,parentsize);

        } else if ("activitybrand".equals(cd.getType())) {// 沙·美活动

            openActivityBrand(context,cd,parentsize);

        }else if("shoppingcart".equals(cd.getType())){
            Intent intent = new Intent(context, SaSaShopingCartActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * 分类
     *
     */
    public void openClassifyAcitvity(Context context,CardDetail item,int parentsize){

        String categoryid = item.getDataid();
        String name = item.getDataname();

            Intent intent = new Intent(context,
                    ProductListActivity.class);
            Bundle bundle = new Bundle();
            // The top category is left empty and the data id goes in as the second category, with
            // loadtype "class".
            intent.putExtra("topCategory", "");
            intent.putExtra("secondCategory", categoryid);
            intent.putExtra("name", name);
            intent.putExtra("loadtype", "class");
            intent.putExtras(bundle);
            context.startActivity(intent);
    }

    /**
     * 促销
     *
     */
    public void openActionActivity(Context context, CardDetail cd,int parentsize){

        Intent intent = new Intent(context,ProductListActivity.class);
        Bundle bundle = new Bundle();
        // The card's label becomes the search key, with loadtype "search".
        intent.putExtra("key",cd.getLable());
        intent.putExtra("tag", "like");
        intent.putExtra("loadtype", "search");
        intent.putExtras(bundle);
        context.startActivity(intent);

    }

    /**
     * 沙沙势力
     *
     */
    public void openStoreActivity(Context context, CardDetail pr,int parentsize){

        Intent intent = new Intent(context,SaSaStoreInfoMainActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtra("storeid",pr.getDataid());
        intent.putExtras(bundle);
        context.startActivity(intent);

    }

    /**
     * 通过事件切换到首页第3个标签
     *
     */
    public void openSkillActivity(Context context, CardDetail item,int parentsize){
        Event.HometClassBtnClickEvent cevent = new Event.HometClassBtnClickEvent();
        // Index 2 selects the third tab; subscribers on the default bus recognise the event by the
        // tag "openTableIndex". The context and card are not read here.
        cevent.setIndex(2);
        cevent.setTag("openTableIndex");
        EventBus.getDefault().post(cevent);
    }

    /**
     * 沙·美活动列表
     *
     */
    public void openActivityBrand(Context context, CardDetail cardDetail,int parentsize){

        Intent intent = new Intent(context,SaSaEventsActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

	/**
	 * 返回时间差
	 */
	public static long[] getDistanceTimes(String str1, String str2) {
		// Both strings must match this pattern. If either fails to parse, the ParseException is
		// printed and the array comes back as all zeros.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date one;
		Date two;
		long day = 0;
		long hour = 0;
		long min = 0;
		long sec = 0;
		try {
			one = df.parse(str1);
			two = df.parse(str2);
			long time1 = one.getTime();
			long time2 = two.getTime();
			long diff;
			// Only the absolute gap is used, so argument order does not matter.
			if (time1 < time2) {
				diff = time2 - time1;
			} else {
				diff = time1 - time2;
			}
			// Each unit subtracts the larger units already counted. For example, a diff of
			// 90,061,000 ms gives day 1, then hour 25 − 24 = 1, then min 1501 − 1440 − 60 = 1,
			// then sec 90061 − 86400 − 3600 − 60 = 1.
			day = diff / (24 * 60 * 60 * 1000);
			hour = (diff / (60 * 60 * 1000) - day * 24);
			min = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60);
			sec = (diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The result order is day, hour, minute, second.
		long[] times = { day, hour, min, sec };
		return times;
	}
	
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive results to the nearest pixel. For
		// example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dpValue * scale + 0.5f);
	}

}
