/*
 * Binds the stored cart lines and writes quantity changes and removals back through
 * DatabaseHelper. Each line is keyed in the database by product id, weight and colour, so two
 * variants of one product are separate lines. Plus and minus update the bound Data object, the
 * database and the quantity text in place. Remove deletes the line and recreates the Cart
 * activity, which reloads from the database.
 */
package com.telvenor.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telvenor.Cart;
import com.telvenor.R;
import com.telvenor.getterSetter.Data;
import com.telvenor.manager.DatabaseHelper;

import java.util.ArrayList;

/**
 * Cart rows as Cart maps them: data1 id, data2 name, data3 price, data4 qty, data5 image, data6 weight,
 * data9 available qty, data10 colour. Plus and minus change the qty within 1..available, remove deletes the row.
 */
public class CartAdp extends RecyclerView.Adapter<CartAdp.ViewHolder> {

    /**
     * Used for Glide, toasts and recreating the screen after a delete.
     */
    private Cart activity;
    private ArrayList<Data> dataList;
    /**
     * A single helper shared by all rows of this adapter.
     */
    private DatabaseHelper databaseHelper;

    public CartAdp(Cart activity, ArrayList<Data> dataList) {
        this.activity = activity;
        this.dataList = dataList;
        databaseHelper = new DatabaseHelper(activity);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_cart, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Captured by the click listeners below, which read data4 at click time, so changeQty's
        // update is seen by the next tap.
        final Data data = dataList.get(position);

        Glide.with(activity).load(data.getData5())
                .placeholder(R.drawable.progress_bar)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.imageView);
        holder.name.setText(Html.fromHtml(data.getData2()));
        // Weight and colour are joined by a space and trimmed, so a line with only a weight, such
        // as "500g" plus "", shows "500g" with no trailing space.
        holder.option.setText((data.getData6() + " " + data.getData10()).trim());
        holder.price.setText("\u20b9" + data.getData3());
        holder.qty.setText(data.getData4());

        holder.plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // data4 and data9 must hold decimal integers, or parseInt throws.
                int qty = Integer.parseInt(data.getData4());
                // For example, with qty 3 and available "3", plus shows "Only 3 available" and
                // leaves the quantity unchanged.
                if (qty < Integer.parseInt(data.getData9())) {
                    changeQty(data, holder, qty + 1);
                } else {
                    Toast.makeText(activity, "Only " + data.getData9() + " available", Toast.LENGTH_SHORT).show();
                }
            }
        });
        holder.minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int qty = Integer.parseInt(data.getData4());
                // Minus stops at 1; a line is removed only through the delete button.
                if (qty > 1) {
                    changeQty(data, holder, qty - 1);
                }
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes by id, weight and colour, the same key used for changes to the quantity.
                databaseHelper.deleteItem(data.getData1(), data.getData6(), data.getData10());
                // Cart reloads from the database, which shows the empty-cart text once the last row is gone.
                activity.recreate();
            }
        });
    }

    /**
     * Changes the model, then the stored line, then the text; the holder is updated directly,
     * without notifying the adapter.
     */
    private void changeQty(Data data, ViewHolder holder, int qty) {
        data.setData4(String.valueOf(qty));
        databaseHelper.updateQty(data.getData1(), data.getData4(), data.getData6(), data.getData10());
        holder.qty.setText(data.getData4());
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView name, option, price, qty, plus, minus, delete;

        public ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.image_view);
            name = view.findViewById(R.id.name);
            option = view.findViewById(R.id.description);
            price = view.findViewById(R.id.actual_price);
            qty = view.findViewById(R.id.qty);
            plus = view.findViewById(R.id.bt_plus);
            minus = view.findViewById(R.id.bt_minus);
            delete = view.findViewById(R.id.bt_delete);
        }
    }
}
