package com.telvenor.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telvenor.PlaceOrder;
import com.telvenor.getterSetter.DataModel;
import com.telvenor.listeners.ProductItemClickListener;

import java.util.ArrayList;

public class PlaceOrderAddressAdp extends RecyclerView.Adapter<PlaceOrderAddressAdp.ViewHolder> {
    private PlaceOrder activity;
    private ArrayList<DataModel> list;
    private ProductItemClickListener listener;

    public PlaceOrderAddressAdp(PlaceOrder activity, ArrayList<DataModel> list, ProductItemClickListener listener) {
        this.activity = activity;
        this.list = list;
        this.listener = listener;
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
