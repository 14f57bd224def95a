/*
 * Supplies a ViewPager with one image page per DataModel, loaded by Glide from getSliderImage.
 */
package com.telvenor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telvenor.R;
import com.telvenor.getterSetter.DataModel;

import java.util.ArrayList;

/**
 * Pages of a product's images; taps are handled by the ClickableViewPager holding them.
 */
public class ProductDetailsAdp extends PagerAdapter {

    private ArrayList<DataModel> dataModelList;
    private Activity context;

    public ProductDetailsAdp(Activity context, ArrayList<DataModel> dataModelList) {
        this.dataModelList = dataModelList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return dataModelList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as its key, so an identity check is enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.slider_item, container, false);
        ImageView imageView = view.findViewById(R.id.imageView);
        Glide.with(context)
                .load(dataModelList.get(position).getSliderImage())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
        // The pager leaves adding the page to the adapter, so the view is inflated unattached and
        // added here.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem returned as the key.
        container.removeView((View) object);
    }
}
