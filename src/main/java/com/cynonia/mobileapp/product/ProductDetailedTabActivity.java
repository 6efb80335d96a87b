/*
 * Hosts the product detail tabs. It reads the GoodsDetailInfo passed as the "product" extra, shows
 * its name as the title, and attaches a ProductDetailedTabFragment to content_layout, reusing one
 * the fragment manager already holds. The product is handed to the fragment one second later
 * through initdufView.
 */
package com.cynonia.mobileapp.product;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.SurveyFragmentFinalActivity;
import com.cynonia.mobileapp.util.dataobject.GoodsDetailInfo;
import com.cynonia.mobileapp.util.textview.MyTextViewFont;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class ProductDetailedTabActivity extends SurveyFragmentFinalActivity {
    private ProductDetailedTabFragment fragment1;
    private GoodsDetailInfo product;
    @ViewInject(id = R.id.head_title_txt)
    MyTextViewFont head_title_txt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_detailed_tab_view);
        FinalActivity.initInjectedView(this);
        Intent intent = getIntent();
        product = (GoodsDetailInfo) intent.getSerializableExtra("product");

        head_title_txt.setText(product.getName());
        // After the activity is recreated, the fragment manager may already hold the fragment, so
        // a new one is added only when none is found.
        fragment1 = (ProductDetailedTabFragment) getSupportFragmentManager().findFragmentById(R.id.content_layout);
        if (fragment1 == null) {
            fragment1 = new ProductDetailedTabFragment();

            getSupportFragmentManager().beginTransaction().add(R.id.content_layout,fragment1).commit();
        }

        // commit runs asynchronously, so the fragment's views are not injected yet at this point.
        // The delayed call gives onCreateView time to run before initdufView uses those views.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable(){
            @Override
            public void run() {
                fragment1.initdufView(product);
            }
        }, 1000);
    }
}
