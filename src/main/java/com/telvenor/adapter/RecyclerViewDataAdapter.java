/*
 * Builds nested lists: each outer row shows a category name and a horizontal RecyclerView driven
 * by a SectionListDataAdapter. That inner adapter is given the row's getAllItemInSection list.
 */
package com.telvenor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvenor.R;
import com.telvenor.getterSetter.DataModel;

import java.util.ArrayList;

/**
 * One section per category: its name over a horizontal list of its products.
 */
public class RecyclerViewDataAdapter extends RecyclerView.Adapter<RecyclerViewDataAdapter.ItemRowHolder> {
    private ArrayList<DataModel> dataList;
    private Context context;

    public RecyclerViewDataAdapter(ArrayList<DataModel> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public ItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemRowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_section, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemRowHolder holder, int position) {
        DataModel model = dataList.get(position);
        holder.title.setText(model.getMainCategoryName());
        // A new horizontal, non-reversed layout manager is set on each bind, replacing the one a
        // recycled holder carried.
        holder.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // The inner adapter is rebuilt on every bind, so a recycled row shows its new category's
        // items.
        holder.recyclerView.setAdapter(new SectionListDataAdapter(model.getAllItemInSection(), context));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class ItemRowHolder extends RecyclerView.ViewHolder {
        TextView title;
        RecyclerView recyclerView;

        public ItemRowHolder(View view) {
            super(view);
            title = view.findViewById(R.id.name);
            recyclerView = view.findViewById(R.id.recycler_view);
        }
    }
}
