/*
 * Binds product records to home-screen rows, each showing an image, a name, the final price and,
 * when discounted, a discount badge beside the struck-through actual price. onCreateViewHolder
 * inflates the row through data binding and wraps its root in SingleItemRowHolder, which finds the
 * views once. onBindViewHolder fills them from the Data at that position and sets a click listener
 * that opens ProductDetails with the whole record as JSON.
 */
package com.telvenor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.telvenor.ProductDetails;
import com.telvenor.R;
import com.telvenor.databinding.ListProductShowHomeBinding;
import com.telvenor.getterSetter.Data;

import java.util.ArrayList;

public class SectionListDataAdapter extends RecyclerView.Adapter<SectionListDataAdapter.SingleItemRowHolder> {
    private ArrayList<Data> itemModels;
    private Context context;
    /**
     * Reassigned on every onCreateViewHolder call, so it refers to the row inflated most recently,
     * not to any bound row.
     */
    ListProductShowHomeBinding binding;


    public SectionListDataAdapter(ArrayList<Data> itemModels, Context context) {
        this.itemModels = itemModels;
        this.context = context;
    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.list_product_show_home, parent, false);
        View view = binding.getRoot();

        return new SingleItemRowHolder(view);
    }


    @Override
    public void onBindViewHolder(final SingleItemRowHolder viewHolder, int i) {
        final Data data = itemModels.get(i);
        final String images = data.getData8();
        final String product_discount = data.getData5();
        final String final_price = data.getData3();
        final String actual_price = data.getData4();
        viewHolder.name.setText(data.getData2());
        // The final price is always shown, wrapped in a font tag so Html.fromHtml renders it
        // coloured.
        viewHolder.actualPrice.setText(Html.fromHtml("<font color='#D80673'>" + "\u20B9" + final_price + "</font>"));


        // A discount counts only when it is present and is not the text "null", empty or "0". For
        // "15" the row shows "15 % OFF" and the struck-through actual price. Otherwise both views
        // are set to GONE, which also hides what a recycled row showed for an earlier item.
        if (product_discount != null && !product_discount.equals("null") && !product_discount.equals("") && !product_discount.equals("0")) {
            viewHolder.discount.setVisibility(View.VISIBLE);
            viewHolder.discount.setText(product_discount + " % OFF");
            viewHolder.mainPrice.setVisibility(View.VISIBLE);
            viewHolder.mainPrice.setText("\u20B9" + actual_price);
            viewHolder.mainPrice.setPaintFlags(viewHolder.mainPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        } else {
            viewHolder.discount.setVisibility(View.GONE);
            viewHolder.mainPrice.setVisibility(View.GONE);
        }

        // The placeholder shows until the image loads, and DiskCacheStrategy.ALL keeps both the
        // downloaded and the resized image on disk.
        Glide.with(context)
                .load(images)
                .placeholder(R.drawable.progress_bar)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(viewHolder.imageView);


        //************* OnClick Start *******************

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so the item matches the row's current place
                // in the list. A row with no position (being removed or not laid out) is ignored.
                if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                Data d = itemModels.get(viewHolder.getAdapterPosition());

                Intent intent = new Intent(context, ProductDetails.class);
                Gson gson = new Gson();
                // The full record travels as a JSON string under "EXTRA_DATA", so ProductDetails
                // must read it back into the same shape.
                String myJson = gson.toJson(d);
                intent.putExtra("EXTRA_DATA", myJson);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the stored Context is
                // not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of a NullPointerException.
        return (null != itemModels ? itemModels.size() : 0);
    }

    public class SingleItemRowHolder extends RecyclerView.ViewHolder {
        TextView name, discount, mainPrice, actualPrice;
        ImageView imageView;


        public SingleItemRowHolder(View view) {
            super(view);

            imageView = view.findViewById(R.id.img);
            name = view.findViewById(R.id.name);

            discount = view.findViewById(R.id.discount);
            mainPrice = view.findViewById(R.id.mainPrice);
            actualPrice = view.findViewById(R.id.actual_price);

        }

    }

}
