/*
 * Wraps each image URL from the intent in a DataModel and pages through them with
 * ProductDetailsAdp.
 */
package com.telvenor;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.telvenor.adapter.ProductDetailsAdp;
import com.telvenor.getterSetter.DataModel;

import java.util.ArrayList;

/**
 * The product images whose URLs come in "Extra_DescImages", one page each.
 */
public class FullScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen);

        ArrayList<DataModel> sliderList = new ArrayList<>();
        // The pages follow the order of the extra's list, so the first URL is the first page.
        for (String image : getIntent().getStringArrayListExtra("Extra_DescImages")) {
            DataModel banner = new DataModel();
            banner.setSliderImage(image);
            sliderList.add(banner);
        }
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new ProductDetailsAdp(this, sliderList));
    }
}
