/*
 * Shows each coupon's code and its description, one row per Data entry, with no click handling.
 */
package com.telvenor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvenor.MyDiscounts;
import com.telvenor.R;
import com.telvenor.getterSetter.Data;

import java.util.ArrayList;

/**
 * Lists the user's coupons: the code to type at checkout (data2) and what it gives (data3).
 */
public class MyDiscountAdp extends RecyclerView.Adapter<MyDiscountAdp.ViewHolder> {
    private MyDiscounts activity;
    private ArrayList<Data> list;

    public MyDiscountAdp(MyDiscounts activity, ArrayList<Data> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the activity and attaches the row to the parent only when the RecyclerView
        // adds it, hence false.
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.list_row_discount, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The list is read directly at each bind; it is displayed as passed in and never changed
        // here.
        holder.code.setText(list.get(position).getData2());
        holder.detail.setText(list.get(position).getData3());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView code, detail;

        public ViewHolder(View view) {
            super(view);
            code = view.findViewById(R.id.tv_code);
            detail = view.findViewById(R.id.tv_detail);
        }
    }
}
