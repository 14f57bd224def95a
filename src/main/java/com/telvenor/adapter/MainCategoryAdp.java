/*
 * Shows main categories as image-and-name rows and routes a tap by the row's nextCat flag. Rows
 * with sub-categories open SubCategory. Other rows open Product with empty sub-category and
 * category extras. Both routes pass the main category id as EXTRA_MAIN_CATEGORY.
 */
package com.telvenor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telvenor.Product;
import com.telvenor.R;
import com.telvenor.SubCategory;
import com.telvenor.getterSetter.DataModel;

import java.util.ArrayList;

/**
 * Main categories with image and name. A tap opens the sub-category list when the category has
 * one, otherwise its product list.
 */
public class MainCategoryAdp extends RecyclerView.Adapter<MainCategoryAdp.ViewHolder> {
    private ArrayList<DataModel> dataModelList;
    private Activity context;

    public MainCategoryAdp(Activity context, ArrayList<DataModel> dataModelList) {
        this.dataModelList = dataModelList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_main_category, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        DataModel model = dataModelList.get(position);
        viewHolder.name.setText(model.getMainCategoryName());
        // Unlike the product adapters, no placeholder is shown while the image loads.
        Glide.with(context)
                .load(model.getMainCategoryImage())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(viewHolder.imageView);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the row at click time through getAdapterPosition rather than the position
                // captured at bind.
                DataModel d = dataModelList.get(viewHolder.getAdapterPosition());
                Intent intent;
                // SubCategory reads only EXTRA_MAIN_CATEGORY, so this route adds nothing else.
                if (d.getNextSubCat()) {
                    intent = new Intent(context, SubCategory.class);
                } else {
                    intent = new Intent(context, Product.class);
                    // The empty strings are passed so that Product receives the sub-category and
                    // category extras even when no filter is chosen.
                    intent.putExtra("EXTRA_SUB_CATEGORY", "");
                    intent.putExtra("EXTRA_CATEGORY", "");
                }
                intent.putExtra("EXTRA_MAIN_CATEGORY", d.getMainCategoryID());
                // The flag is set on both routes before the activity starts.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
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
