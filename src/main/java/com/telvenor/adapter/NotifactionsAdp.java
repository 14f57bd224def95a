/*
 * Shows each notification's message and date, one row per Data entry, with no click handling.
 */
package com.telvenor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvenor.Notifications;
import com.telvenor.R;
import com.telvenor.getterSetter.Data;

import java.util.ArrayList;

/**
 * Lists the user's notifications: the message (data2) and its date (data3).
 */
public class NotifactionsAdp extends RecyclerView.Adapter<NotifactionsAdp.ViewHolder> {
    private Notifications activity;
    private ArrayList<Data> list;

    public NotifactionsAdp(Notifications activity, ArrayList<Data> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the activity and attaches the row to the parent only when the RecyclerView
        // adds it, hence false.
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.list_row_notification, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The list is read directly at each bind; it is displayed as passed in and never changed
        // here.
        holder.message.setText(list.get(position).getData2());
        holder.date.setText(list.get(position).getData3());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView message, date;

        public ViewHolder(View view) {
            super(view);
            message = view.findViewById(R.id.tv_message);
            date = view.findViewById(R.id.tv_date);
        }
    }
}
