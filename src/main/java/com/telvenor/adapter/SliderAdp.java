/*
 * Supplies ViewPager pages for banner records. Each page loads the image URL from getData1 and,
 * when tapped, opens a product list or a product detail screen, chosen from the record's other
 * fields. Pages are added in instantiateItem, returned as their own keys and removed in
 * destroyItem.
 */
package com.telvenor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telvenor.Product;
import com.telvenor.ProductDetails;
import com.telvenor.R;
import com.telvenor.getterSetter.Data;

import java.util.ArrayList;

public class SliderAdp extends PagerAdapter {

    private LayoutInflater layoutInflater;
    private ArrayList<Data> dataModelList;
    private Activity context;

    public SliderAdp(Activity context, ArrayList<Data> dataModelList) {
        this.dataModelList = dataModelList;
        this.context = context;

    }

    @Override
    public int getCount() {
        return dataModelList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final Data data = dataModelList.get(position);
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.slider_item, null);
        ImageView imageView = view.findViewById(R.id.imageView);
        Glide.with(context)
                .load(data.getData1())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
        // The page is inflated with no parent above and only joins the pager here.
        container.addView(view, 0);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured when the page is made, so a tap always reads the record at
                // that index.
                Data d = dataModelList.get(position);

                String cat_id = d.getData2();
                String subcat_id = d.getData3();
                String p_id = d.getData4();

                //open main category
                if (!cat_id.equals("") && !subcat_id.equals("")) {
                    Intent intent = new Intent(context, Product.class);
                    intent.putExtra("EXTRA_MAIN_CATEGORY", cat_id);
                    intent.putExtra("EXTRA_SUB_CATEGORY", "");
                    intent.putExtra("EXTRA_CATEGORY", "");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }

                //open product details
                else if (!p_id.equals("") && !p_id.equals("null")) {
                    Intent intent = new Intent(context, ProductDetails.class);
                    intent.putExtra("EXTRA_PRODUCT_ID", p_id);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
