/*
 * Shows the priced order lines read-only as name, quantity and price, for example "x2" and "₹120".
 */
package com.telvenor.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvenor.PlaceOrder;
import com.telvenor.R;
import com.telvenor.getterSetter.Data;

import java.util.ArrayList;

/**
 * The revised cart lines the server priced: data2 name, data3 price, data4 qty.
 */
public class PlaceOrderProductAdp extends RecyclerView.Adapter<PlaceOrderProductAdp.ViewHolder> {

    /**
     * Only the list is kept; rows have no click handling.
     */
    private ArrayList<Data> dataList;

    public PlaceOrderProductAdp(PlaceOrder activity, ArrayList<Data> dataList) {
        this.dataList = dataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_place_order_product, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Data data = dataList.get(position);
        // The name goes through Html.fromHtml, so markup or entities in it are rendered rather
        // than shown literally.
        holder.name.setText(Html.fromHtml(data.getData2()));
        // Prefixed with "x", so a quantity of "2" reads "x2".
        holder.qty.setText("x" + data.getData4());
        holder.price.setText("\u20b9" + data.getData3());
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, qty, price;

        public ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            qty = view.findViewById(R.id.qty);
            price = view.findViewById(R.id.actual_price);
        }
    }
}
