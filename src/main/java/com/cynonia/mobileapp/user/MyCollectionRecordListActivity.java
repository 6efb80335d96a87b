/*
 * Shows the member's saved favourites as two pages, goods and stores, in a ViewPager with two tab
 * headers. onCreate sets the layout, fills the annotated view fields, sets the title and calls
 * initView. initView builds the fragment list that MyPagerAdapter reads. Tapping a header moves to
 * its page, and page changes recolour the header labels.
 */
package com.cynonia.mobileapp.user;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.SurveyFragmentFinalActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class MyCollectionRecordListActivity extends SurveyFragmentFinalActivity {
    /**
     * These views are filled by FinalActivity.initInjectedView, which matches each id in the
     * inflated layout.
     */
    @ViewInject(id = R.id.head_title_txt)
    TextView head_title_txt;
    @ViewInject(id = R.id.ll_goods_collection)
    LinearLayout ll_goods_collection;
    @ViewInject(id = R.id.ll_store_collection)
    LinearLayout ll_store_collection;
    @ViewInject(id = R.id.tv_goods_collection)
    TextView tv_goods_collection;
    @ViewInject(id = R.id.tv_store_collection)
    TextView tv_store_collection;
    @ViewInject(id = R.id.vp_my_collection)
    ViewPager vp_my_collection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection_record);
        // Injection needs the content view in place, so it follows setContentView.
        FinalActivity.initInjectedView(this);
        head_title_txt.setText("我的收藏记录");
        initView();
    }


    private MyPagerAdapter myPagerAdapter;
    private void initView() {
        ArrayList<Fragment> collectionRecordPages = new ArrayList<Fragment>();
        // The adapter holds this same list, so the two fragments added afterwards are seen,
        // because getCount reads its size.
        myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), collectionRecordPages);
        collectionRecordPages.add(new MyGoodsCollectionRecordFragment());
        collectionRecordPages.add(new MyStoreCollectionRecordFragment());
        vp_my_collection.setAdapter(myPagerAdapter);
        ll_goods_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 is MyGoodsCollectionRecordFragment and index 1 is
                // MyStoreCollectionRecordFragment, in the order they were added.
                vp_my_collection.setCurrentItem(0);
            }
        });
        ll_store_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vp_my_collection.setCurrentItem(1);
            }
        });
        vp_my_collection.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 highlights the goods label in pink and greys the store label; every
                // other position does the reverse.
                if (position == 0) {
                    tv_goods_collection.setTextColor(Color.parseColor("#f181a5"));
                    tv_store_collection.setTextColor(Color.parseColor("#444444"));
                } else
                {
                    tv_goods_collection.setTextColor(Color.parseColor("#444444"));
                    tv_store_collection.setTextColor(Color.parseColor("#f181a5"));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    /**
     * Maps each page index to the fragment at the same index in the list passed to it.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        ArrayList<Fragment> collectionRecordPages;

        public MyPagerAdapter(FragmentManager fm, ArrayList<Fragment> collectionRecordPages) {
            super(fm);
            this.collectionRecordPages = collectionRecordPages;
        }

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // With the two fragments from initView, this returns 2.
            return collectionRecordPages.size();
        }

        @Override
        public Fragment getItem(int position) {
            return collectionRecordPages.get(position);
        }
    }
}
