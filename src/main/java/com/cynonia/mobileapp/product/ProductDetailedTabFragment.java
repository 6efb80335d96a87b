/*
 * Shows a product's detail pages in a ViewPager under a row of tab labels and highlights the label
 * of the current page. The host activity calls initdufView once with the product, which hides the
 * third tab and installs MyPagerAdapter2 with two pages: size, then HTML description. initView is
 * the three-page form that also adds a picture list through MyPagerAdapter. Both adapters build
 * their pages from the product field, so product must be set before an adapter is attached. The
 * fragment registers with EventBus in onCreateView and unregisters in onDestroy.
 */
package com.cynonia.mobileapp.product;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.tab.framentTab.BaseFragment;
import com.cynonia.mobileapp.util.dataobject.GalleryImage;
import com.cynonia.mobileapp.util.dataobject.GoodsDetailInfo;
import com.cynonia.mobileapp.util.event.Event;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class ProductDetailedTabFragment extends BaseFragment {
    /**
     * The click attribute binds each tab layout to the method of that name, which moves the pager
     * to the matching page.
     */
    @ViewInject(click = "openTab1", id = R.id.layout1)
    LinearLayout layout1;
    @ViewInject(click = "openTab2", id = R.id.layout2)
    LinearLayout layout2;
    @ViewInject(click = "openTab3", id = R.id.layout3)
    LinearLayout layout3;
    @ViewInject(id = R.id.text1)
    TextView text1;
    @ViewInject(id = R.id.text2)
    TextView text2;
    @ViewInject(id = R.id.text3)
    TextView text3;

    @ViewInject(id = R.id.main_tab)
    RelativeLayout main_tab;


    @ViewInject(id = R.id.pager)
    ViewPager pager;
    private MyPagerAdapter myPagerAdapter;
    private MyPagerAdapter2 myPagerAdapter2;
    /**
     * Label currently shown in the highlight colour. onPageSelected returns it to the normal
     * colour before highlighting the new one.
     */
    private TextView currbutton;
    private int currindexs;
    /**
     * Starting page. It stays 0 here, so the first label is highlighted at start.
     */
    private int index = 0;
    private GoodsDetailInfo product;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.product_detailed_tab, null);
        FinalActivity.initInjectedView(this, rootView);
        // Registered here and unregistered in onDestroy; events arrive at onEventMainThread.
        EventBus.getDefault().register(this);
        return rootView;
    }

    public void initdufView(GoodsDetailInfo products){
        try {
            // Only the first call takes effect. Once product is set, later calls are ignored and
            // the pager is not rebuilt.
            if(product == null) {
                product = products;
                // The two-page layout has no third page, so its tab is hidden.
                layout3.setVisibility(View.GONE);
                initView2();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (myPagerAdapter != null) {
            myPagerAdapter.removeAll();
            myPagerAdapter = null;
        }
        if (myPagerAdapter2 != null) {
            myPagerAdapter2.removeAll();
            myPagerAdapter2 = null;
        }
        EventBus.getDefault().unregister(this);
    }

    public void initView() {
        try {
            // The activity's fragment manager is used, so the page fragments belong to the
            // activity rather than to this fragment.
            myPagerAdapter = new MyPagerAdapter(getActivity().getSupportFragmentManager());
            pager.setAdapter(myPagerAdapter);
            currindexs = index;
            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // currindexs tracks the visible page. Labels are matched by position, and
                    // anything past 1 counts as the third.
                    currindexs = position;
                    if (currbutton != null) {
                        currbutton.setTextColor(Color.parseColor("#444444"));
                    }
                    if (position == 0) {
                        text1.setTextColor(Color.parseColor("#ec3e7d"));
                        currbutton = text1;
                    } else if (position == 1) {
                        text2.setTextColor(Color.parseColor("#ec3e7d"));
                        currbutton = text2;
                    } else {
                        text3.setTextColor(Color.parseColor("#ec3e7d"));
                        currbutton = text3;
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // setCurrentItem for the page already shown does not fire onPageSelected, so the
            // starting label is highlighted here directly.
            if (index == 0) {
                text1.setTextColor(Color.parseColor("#ec3e7d"));
                currbutton = text1;
            } else if (index == 1) {
                text2.setTextColor(Color.parseColor("#ec3e7d"));
                currbutton = text2;
            } else {
                text3.setTextColor(Color.parseColor("#ec3e7d"));
                currbutton = text3;
            }
            pager.setCurrentItem(index);
            main_tab.setVisibility(View.VISIBLE);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void initView2() {
        try {
            myPagerAdapter2 = new MyPagerAdapter2(getActivity().getSupportFragmentManager());
            pager.setAdapter(myPagerAdapter2);
            currindexs = index;
            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset,
                                           int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    currindexs = position;
                    if (currbutton != null) {
                        currbutton.setTextColor(Color.parseColor("#444444"));
                    }
                    // With only two pages, any position other than 0 selects the second label.
                    if (position == 0) {
                        text1.setTextColor(Color.parseColor("#ec3e7d"));
                        currbutton = text1;
                    } else {
                        text2.setTextColor(Color.parseColor("#ec3e7d"));
                        currbutton = text2;
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            if (index == 0) {
                text1.setTextColor(Color.parseColor("#ec3e7d"));
                currbutton = text1;
            } else {
                text2.setTextColor(Color.parseColor("#ec3e7d"));
                currbutton = text2;
            }
            pager.setCurrentItem(index);
            main_tab.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Maps the three button ids to pages 0, 1 and 2; any other id is ignored.
     */
    public void btnClick(View v) {
        try {
            if (v.getId() == R.id.size_tab_btn) {
                pager.setCurrentItem(0);
            } else if (v.getId() == R.id.pice_tab_btn) {
                pager.setCurrentItem(1);
            } else if (v.getId() == R.id.real_shot_tab_btn) {
                pager.setCurrentItem(2);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void openTab1(View v) {
        pager.setCurrentItem(0);
    }

    public void openTab2(View v) {
        pager.setCurrentItem(1);
    }

    public void openTab3(View v) {
        pager.setCurrentItem(2);
    }


    /***
     * 商品画廊
     *
     * @param index
     * @param imglist
     */
    public void openImageGalleryView(int index, List<GalleryImage> imglist) {

        // Starts ProductImageGalleryActivity with the starting image index and the list as a
        // Serializable extra. The cast throws ClassCastException if the list implementation passed
        // in is not serializable.
        Intent intent = new Intent(getActivity(), ProductImageGalleryActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtra("index", index);
        intent.putExtra("imglist", (Serializable) imglist);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Receives ProductDetailedClickEvent on the main thread through the EventBus registration; the
     * body takes no action.
     */
    public void onEventMainThread(Event.ProductDetailedClickEvent event) {

    }

    /**
     * Two-page adapter. Page 0 is ProductSizeFragment and page 1 is ProductDescHtmlFragment, each
     * created with its position and the product; fragmentmap records the created fragments by
     * position.
     */
    public class MyPagerAdapter2 extends FragmentPagerAdapter {
        private FragmentManager fragmentManager;
        private HashMap<Integer, Fragment> fragmentmap = new HashMap<Integer, Fragment>();

        public MyPagerAdapter2(FragmentManager fm) {
            super(fm);
            this.fragmentManager = fm;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            if (position == 0) {
                fragment = ProductSizeFragment.newInstance(position, product);
            } else if (position == 1) {
                fragment = ProductDescHtmlFragment.newInstance(position, product);
            }

            // A position outside 0..1 would store and return null; getCount keeps the pager within
            // that range.
            fragmentmap.put(position, fragment);
            return fragment;
        }

        /*
         * position is the position whose fragment is to be created, the first
         * value is 0
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Keeps fragmentmap in step with the pages the pager releases.
            fragmentmap.remove(position);
        }

        /**
         * Called from onDestroy. Afterwards fragmentmap is null, so the adapter must not create or
         * destroy pages again.
         */
        public void removeAll() {
            fragmentmap.remove(0);
            fragmentmap.remove(1);
            fragmentmap = null;
        }
    }


    /**
     * Three-page variant used by initView, adding ProductPictureListFragment as page 2.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private FragmentManager fragmentManager;
        private HashMap<Integer, Fragment> fragmentmap = new HashMap<Integer, Fragment>();

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragmentManager = fm;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            if (position == 0) {
                fragment = ProductSizeFragment.newInstance(position, product);
            } else if (position == 1) {
                fragment = ProductDescHtmlFragment.newInstance(position, product);
            } else if (position == 2) {
                fragment = ProductPictureListFragment.newInstance(position, product);
            }
            fragmentmap.put(position, fragment);
            return fragment;
        }

        /*
         * position is the position whose fragment is to be created, the first
         * value is 0
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            fragmentmap.remove(position);
        }

        /**
         * Same rule as the two-page adapter: after this call fragmentmap is null, so the adapter
         * must not create or release pages again.
         */
        public void removeAll() {
            fragmentmap.remove(0);
            fragmentmap.remove(1);
            fragmentmap.remove(2);
            fragmentmap = null;
        }
    }


    @Override
    public String getFragmentName() {
        // The name is a fixed literal, so renaming the class does not change it.
        return "ProductDetailedTabFragment";
    }
}
