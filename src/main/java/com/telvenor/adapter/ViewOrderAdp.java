/*
 * Shows order line items in a RecyclerView, where each DataModel supplies a product image, name,
 * quantity and price. onBindViewHolder writes these into views that the ViewHolder looked up once
 * from list_row_view_order_item. Glide loads images with a progress placeholder and caches them on
 * disk. An empty text field hides its view instead of showing a blank.
 */
package com.telvenor.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telvenor.R;
import com.telvenor.getterSetter.DataModel;

import java.util.ArrayList;

public class ViewOrderAdp extends RecyclerView.Adapter<ViewOrderAdp.ViewHolder> {

    private ArrayList<DataModel> dataModelList;
    private Activity context;

    public ViewOrderAdp(Activity context, ArrayList<DataModel> dataModelList) {
        this.dataModelList = dataModelList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_view_order_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Each text field sets its view to GONE or VISIBLE on every bind, because a recycled
        // holder may still carry the visibility left by an earlier row.
        DataModel model = dataModelList.get(position);
        String imageURL, name, qty, price ;
        name = model.getProductName();
        imageURL = model.getProductImage();
        qty = model.getProductQty();
        price = model.getProductPrice();


        // An empty image URL falls back to the bundled plant drawable, and both branches use the
        // same placeholder and disk cache strategy.
        if (imageURL.equals("")) {
            Glide.with(context).load(R.drawable.plant)
                    .placeholder(R.drawable.progress_bar)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.imageView);
        } else {
            Glide.with(context).load(imageURL)
                    .placeholder(R.drawable.progress_bar)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.imageView);
        }

        if (name.equals("")) {
            holder.name.setVisibility(View.GONE);
        } else {
            holder.name.setVisibility(View.VISIBLE);
            // The name is parsed as HTML, so markup or entities in product names render instead of
            // appearing literally.
            holder.name.setText(Html.fromHtml(name));
        }
        if (qty.equals("")) {
            holder.qty.setVisibility(View.GONE);
        } else {
            holder.qty.setVisibility(View.VISIBLE);
            // A quantity of "3" shows as "Qty : 3", with the label in bold.
            holder.qty.setText(Html.fromHtml("<b>Qty : </b>"+qty));
        }


        if (price.equals("")) {
            holder.price.setVisibility(View.GONE);
        } else {
            holder.price.setVisibility(View.VISIBLE);
            // &#8377; is the rupee sign, so a price of "250" shows as "₹ 250" in orange.
            holder.price.setText(Html.fromHtml("<font color='#FFA500'>&#8377; " + price + "</font>"));
        }


    }


    @Override
    public int getItemCount() {
        return dataModelList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView name, qty, price;

        public ViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder so that binding doesn't repeat findViewById, and
            // the price text goes into the view with id actual_price.
            imageView = itemView.findViewById(R.id.image_view);
            name = itemView.findViewById(R.id.name);
            qty = itemView.findViewById(R.id.qty);
            price = itemView.findViewById(R.id.actual_price);

        }
    }

}
