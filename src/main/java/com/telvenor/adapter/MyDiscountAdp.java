package com.telvenor.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telvenor.MyDiscounts;
import com.telvenor.getterSetter.Data;

import java.util.ArrayList;

public class MyDiscountAdp extends RecyclerView.Adapter<MyDiscountAdp.ViewHolder> {
    private MyDiscounts activity;
    private ArrayList<Data> list;

    public MyDiscountAdp(MyDiscounts activity, ArrayList<Data> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(new View(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }
}
