/*
 * Lists sub categories, each row showing an HTML-rendered name and an image, and routes a tap
 * either to a deeper category screen or to the product list. onCreateViewHolder inflates
 * list_row_sub_category, ViewHolder caches its two views, and onBindViewHolder fills them and sets
 * the click listener.
 */
package com.telvenor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telvenor.CategoryProduct;
import com.telvenor.Product;
import com.telvenor.R;
import com.telvenor.getterSetter.DataModel;

import java.util.ArrayList;

public class SubCategoryAdp extends RecyclerView.Adapter<SubCategoryAdp.ViewHolder> {
    private ArrayList<DataModel> dataModelList;
    private Activity context;

    public SubCategoryAdp(Activity context, ArrayList<DataModel> dataModelList) {
        this.dataModelList = dataModelList;
        this.context = context;
    }

    @Override
    public SubCategoryAdp.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_sub_category, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SubCategoryAdp.ViewHolder viewHolder, int position) {
        final DataModel model = dataModelList.get(position);
        String title = model.getSubCategoryName();
        String image = model.getSubCategoryImage();

        // Html.fromHtml renders tags and entities in the name instead of showing them as raw text.
        viewHolder.name.setText(Html.fromHtml(title));
        // An empty image URL shows the bundled background drawable. Any other value is loaded by
        // Glide with all disk caching, which also replaces what a recycled row showed.
        if (image.equals("")) {
            viewHolder.imageView.setImageResource(R.drawable.background);
        } else {
            Glide.with(context)
                    .load(image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(viewHolder.imageView);
        }

        //************* OnClick Start *******************

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's current adapter position picks the record, so items inserted or
                // removed after binding do not make a tap open the wrong sub category.
                DataModel d = dataModelList.get(viewHolder.getAdapterPosition());
                String subCatId = d.getSubCategoryID();

                // When getNextSubCat is true, the sub category opens in CategoryProduct to go one
                // level deeper. Otherwise Product opens with only the sub-category extra filled
                // and the main and category extras empty.
                if (d.getNextSubCat()) {
                    Intent intent = new Intent(context, CategoryProduct.class);
                    intent.putExtra("EXTRA_SUB_CATEGORY", subCatId);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, Product.class);
                    intent.putExtra("EXTRA_MAIN_CATEGORY", "");
                    intent.putExtra("EXTRA_SUB_CATEGORY", subCatId);
                    intent.putExtra("EXTRA_CATEGORY", "");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataModelList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView imageView;

        public ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.image_view);
            name = view.findViewById(R.id.name);
        }
    }
}
