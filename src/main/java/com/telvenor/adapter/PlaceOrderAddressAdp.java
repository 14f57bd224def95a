/*
 * Lists delivery addresses as radio buttons and keeps at most one checked through the selected
 * field rather than a RadioGroup. A tap records the row, rebinds every row so the earlier choice
 * clears, and then reports the view and position to the ProductItemClickListener.
 */
package com.telvenor.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.telvenor.PlaceOrder;
import com.telvenor.R;
import com.telvenor.getterSetter.DataModel;
import com.telvenor.listeners.ProductItemClickListener;

import java.util.ArrayList;

/**
 * The user's addresses to deliver to; a tap checks one and reports its position to the listener.
 */
public class PlaceOrderAddressAdp extends RecyclerView.Adapter<PlaceOrderAddressAdp.ViewHolder> {

    private ArrayList<DataModel> dataModelList;
    private ProductItemClickListener listener;
    /**
     * -1 means no address is chosen, so no row is checked until the first tap.
     */
    private int selected = -1;

    public PlaceOrderAddressAdp(PlaceOrder activity, ArrayList<DataModel> dataModelList, ProductItemClickListener listener) {
        this.dataModelList = dataModelList;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_place_order_address, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        DataModel model = dataModelList.get(position);
        // The comma is added only when a landmark exists; for example, "Near park" becomes ", Near
        // park", and an empty landmark adds nothing.
        String landmark = model.getAddUserLandmark().equals("") ? "" : ", " + model.getAddUserLandmark();
        // The name is rendered in bold, with the address, PIN code and mobile number each on its
        // own line.
        holder.address.setText(Html.fromHtml("<b>" + model.getAddUserName() + "</b><br>" + model.getAddUserAddress() + landmark
                + "<br>" + model.getAddUserPinCode() + "<br>" + model.getAddUserMobile()));
        // Set on every bind because rows are recycled; otherwise a reused view could keep an old
        // check.
        holder.address.setChecked(position == selected);
        holder.address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the current adapter position, so the stored choice matches the row tapped
                // even after rows move.
                selected = holder.getAdapterPosition();
                // Rebinds all rows so the earlier choice is unchecked by the setChecked above.
                notifyDataSetChanged();
                listener.onClick(view, selected);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataModelList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RadioButton address;

        public ViewHolder(View view) {
            super(view);
            address = view.findViewById(R.id.address);
        }
    }
}
