/*
 * Supplies a RecyclerView with one row per Data item in the given list, each row inflated from the
 * list_product_show_home layout through data binding. The list is kept by reference rather than
 * copied, so getItemCount follows its current size.
 */
package com.telvenor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.telvenor.R;
import com.telvenor.databinding.ListProductShowHomeBinding;
import com.telvenor.getterSetter.Data;

import java.util.ArrayList;

public class VegetableHomeAdp extends RecyclerView.Adapter<VegetableHomeAdp.ViewHolder> {

    private ArrayList<Data> datalist;
    private Activity context;
    ListProductShowHomeBinding binding;


    public VegetableHomeAdp(Activity context,ArrayList<Data> datalist) {
        this.datalist = datalist;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
       // Returning the position gives every row its own view type, so RecyclerView reuses a holder
       // only for that same position and calls onCreateViewHolder for each new position.
       return position;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The binding field holds only the most recently inflated row's binding, because each call
        // replaces it.
        binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.list_product_show_home, parent, false);
        View view = binding.getRoot();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

    }
    public long getItemId(int position) {
        return position;
    }
    @Override
    public int getItemCount() {
        return datalist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
