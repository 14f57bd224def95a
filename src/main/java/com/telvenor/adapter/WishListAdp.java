/*
 * Lists wish-list products in a RecyclerView and opens ProductDetails for a tapped row.
 * onBindViewHolder fills each row from a Data item: Glide loads the image, the name is parsed as
 * HTML, and the final price is shown in coloured font. When a discount is present, the row also
 * shows a discount label and the struck-through actual price. A tap serializes the row's Data to
 * JSON with Gson and passes it to ProductDetails as a string extra.
 */
package com.telvenor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.telvenor.ProductDetails;
import com.telvenor.R;
import com.telvenor.getterSetter.Data;

import java.util.ArrayList;

public class WishListAdp extends RecyclerView.Adapter<WishListAdp.ViewHolder> {

    private ArrayList<Data> dataList;
    private Activity context;

    public WishListAdp(Activity context, ArrayList<Data> dataList) {
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public WishListAdp.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_wish_product, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final WishListAdp.ViewHolder viewHolder, int position) {

        final Data data = dataList.get(position);

        // getData8 supplies the image URL, getData2 the name, getData3 the final price, getData4
        // the actual price and getData5 the discount, as the setters below use them.
        String imageURL = data.getData8();

        Glide.with(context).load(imageURL)
                .placeholder(R.drawable.progress_bar)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(viewHolder.imageView);

        viewHolder.name.setText(Html.fromHtml(data.getData2()));
        final String finalPriceSt = data.getData3();
        final String actualPriceSt = data.getData4();
        final String discountSt = data.getData5();

        viewHolder.price.setText(Html.fromHtml("<font color='#D80673'>&#8377;" + finalPriceSt + "</font>"));

        // A discount counts as absent when it is null, the text "null", empty or "0". For example,
        // discount "15" with actual price "300" shows "15 % OFF" and "₹300" struck through, while
        // "0" hides both views.
        if (!(discountSt == null || discountSt.equals("null") || discountSt.equals("") || discountSt.equals("0"))) {
            viewHolder.discount.setVisibility(View.VISIBLE);
            viewHolder.mainPrice.setVisibility(View.VISIBLE);
            viewHolder.discount.setText(discountSt + " % OFF");
            viewHolder.mainPrice.setText("\u20B9" + actualPriceSt);
            // The strike-through flag is ORed into the existing paint flags, so any other flags
            // already on the view are kept.
            viewHolder.mainPrice.setPaintFlags(viewHolder.mainPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            viewHolder.discount.setVisibility(View.GONE);
            viewHolder.mainPrice.setVisibility(View.GONE);
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                // The position is read at click time from getAdapterPosition rather than captured
                // at bind, so the tapped row's current item is sent even after the list shifts.
                final Data dataModel = dataList.get(viewHolder.getAdapterPosition());
                Intent intent = new Intent(context, ProductDetails.class);
                intent.putExtra("EXTRA_DATA", new Gson().toJson(dataModel));
                // The JSON travels under the key EXTRA_DATA, and FLAG_ACTIVITY_NEW_TASK is set on
                // the intent before it is started.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView name, price, discount, mainPrice;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view);
            name = itemView.findViewById(R.id.name);
            price = itemView.findViewById(R.id.actual_price);
            discount = itemView.findViewById(R.id.discount);
            mainPrice = itemView.findViewById(R.id.mainPrice);

        }
    }

}
