/*
 * Shows product cards and edits the stored cart line of each card's current selection. selection
 * resolves the chosen variant and colour into weight, ids, available quantity and price, falling
 * back to the first of each. changeQty uses that result to insert, update or delete the line in
 * DatabaseHelper, then writes the quantity and resolved choices back into the row's Data. A card
 * tap hands the row, including those updates, to ProductDetails as JSON.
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
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.telvenor.ProductDetails;
import com.telvenor.R;
import com.telvenor.getterSetter.Data;
import com.telvenor.getterSetter.SpinnerColor;
import com.telvenor.getterSetter.SpinnerVariant;
import com.telvenor.manager.DatabaseHelper;

import java.util.ArrayList;

/**
 * Product cards with name, prices, discount and the cart quantity of the row's selection, changed
 * with plus/minus. A tap opens ProductDetails with the row serialized to JSON.
 */
public class ProductAdp extends RecyclerView.Adapter<ProductAdp.ViewHolder> {

    private ArrayList<Data> dataList;
    private Activity context;
    /**
     * One helper per adapter, shared by every plus and minus tap.
     */
    private DatabaseHelper databaseHelper;

    public ProductAdp(Activity context, ArrayList<Data> dataList) {
        this.dataList = dataList;
        this.context = context;
        this.databaseHelper = new DatabaseHelper(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_product, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        Data data = dataList.get(position);
        // data5 holds the discount percentage as text.
        String discount = data.getData5();

        Glide.with(context).load(data.getData8())
                .placeholder(R.drawable.progress_bar)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(viewHolder.imageView);
        viewHolder.name.setText(Html.fromHtml(data.getData2()));
        viewHolder.price.setText("\u20B9" + data.getData3());
        // Only these four values hide the badge; for example, "15" shows "15 % OFF" above data4
        // struck through.
        if (discount == null || discount.equals("null") || discount.equals("") || discount.equals("0")) {
            viewHolder.discount.setVisibility(View.GONE);
            viewHolder.mainPrice.setVisibility(View.GONE);
        } else {
            viewHolder.discount.setVisibility(View.VISIBLE);
            viewHolder.mainPrice.setVisibility(View.VISIBLE);
            viewHolder.discount.setText(discount + " % OFF");
            viewHolder.mainPrice.setText("\u20B9" + data.getData4());
            // The strike-through flag is ORed in; the hide branch does not clear it, and the view
            // stays hidden there.
            viewHolder.mainPrice.setPaintFlags(viewHolder.mainPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        // itemQty is kept equal to the stored quantity by changeQty, so a rebind shows the last
        // value written.
        viewHolder.qty.setText(String.valueOf(data.getItemQty()));

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProductDetails.class);
                // Serializes the row at its current position, including the selected weight and
                // colour set by changeQty.
                intent.putExtra("EXTRA_DATA", new Gson().toJson(dataList.get(viewHolder.getAdapterPosition())));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        viewHolder.plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeQty(viewHolder, 1);
            }
        });
        viewHolder.minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeQty(viewHolder, -1);
            }
        });
    }

    /**
     * The row's cart selection as ProductDetails' add to cart reads it: the stored weight/colour,
     * else the first variant and colour. Returns weight, weight id, colour, colour id, available
     * quantity and final price.
     */
    private String[] selection(Data data) {
        // With no variants and no colours, weight and colour stay empty and the stock and price
        // come from data6 and data3.
        String[] s = {"", "", "", "", data.getData6(), data.getData3()};
        ArrayList<SpinnerColor> colors = data.getColorArrayList();
        // A variant's stock and price replace the product's, and its colours replace the
        // product-level colour list.
        if (data.getDataArrayList().size() > 0) {
            // A selectWeight of "1KG" matches a variant whose text is "1kg"; with no match, the
            // first variant is used.
            SpinnerVariant variant = data.getDataArrayList().get(indexOf(data.getDataArrayList(), data.getSelectWeight()));
            s = new String[]{variant.getWeight(), variant.getID(), "", "", variant.getQuantity(), variant.getFinal_price()};
            colors = variant.getSpinnerColor();
        }
        // A colour keeps the weight and weight id from before but overrides stock and price with
        // its own.
        if (colors.size() > 0) {
            SpinnerColor color = colors.get(indexOf(colors, data.getSelectColor()));
            s = new String[]{s[0], s[1], color.toString(), color.getID(), color.getQuantity(), color.getFinal_price()};
        }
        return s;
    }

    /**
     * Adds step to the cart line of the row's selection within the available quantity: the first
     * unit inserts the line as ProductDetails' add to cart does and the last one removes it.
     */
    private void changeQty(ViewHolder viewHolder, int step) {
        Data data = dataList.get(viewHolder.getAdapterPosition());
        String[] s = selection(data);
        // The current stored quantity for id, weight and colour; 0 means the line is not in the
        // cart.
        int oldQty = databaseHelper.prodQty(data.getData1(), s[0], s[2]);
        int qty = oldQty + step;
        // Minus at 0 does nothing.
        if (qty < 0) {
            return;
        }
        // Only increases are checked against stock, so minus still works if the stored quantity
        // exceeds it; for example, stored 2 and stock "2" refuses plus.
        if (step > 0 && qty > Integer.parseInt(s[4])) {
            Toast.makeText(context, "Out of stock", Toast.LENGTH_SHORT).show();
            return;
        }
        // Removing the last unit deletes the line rather than storing 0.
        if (qty == 0) {
            databaseHelper.deleteItem(data.getData1(), s[0], s[2]);
        } else if (oldQty == 0) {
            databaseHelper.insertProduct(data.getData1(), data.getData2(), s[5], "1", data.getData8(), s[0], data.getData10(), s[4], s[2], data.getData12(), s[1], s[3]);
        } else {
            databaseHelper.updateQty(data.getData1(), String.valueOf(qty), s[0], s[2]);
        }
        // Storing the resolved weight and colour pins later taps and ProductDetails to this same
        // cart line even if the row had no choice before.
        data.setItemQty(qty);
        data.setSelectWeight(s[0]);
        data.setSelectColor(s[2]);
        viewHolder.qty.setText(String.valueOf(qty));
    }

    // Position of the item whose text matches name, as ProductDetails' spinners match it; else 0.
    private int indexOf(ArrayList<?> items, String name) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).toString().equalsIgnoreCase(name)) {
                return i;
            }
        }
        // The callers only pass non-empty lists, so 0 is always a valid index.
        return 0;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView name, price, mainPrice, discount, qty, plus, minus;

        public ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.img);
            name = view.findViewById(R.id.name);
            price = view.findViewById(R.id.actual_price);
            mainPrice = view.findViewById(R.id.mainPrice);
            discount = view.findViewById(R.id.discount);
            qty = view.findViewById(R.id.qty);
            plus = view.findViewById(R.id.bt_plus);
            minus = view.findViewById(R.id.bt_minus);
        }
    }
}
