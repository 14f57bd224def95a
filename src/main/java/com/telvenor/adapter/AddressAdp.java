/*
 * Lists a user's saved addresses in a RecyclerView, each row with edit and delete icons that reach
 * the server through form-encoded Retrofit POSTs. Edit opens a dialog filled from the row's
 * current text; Update sends new values only if a field differs, and on success writes them into
 * that row's views. Delete asks for confirmation, sends the request and removes the row locally
 * when StaticMethod reports a connection, without waiting for the reply. The edit dialog, its
 * inputs and the before and after strings are adapter fields shared by all rows.
 */
package com.telvenor.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.telvenor.R;
import com.telvenor.UrlJsonFile;
import com.telvenor.app.SessionManager;
import com.telvenor.getterSetter.DataModel;
import com.telvenor.manager.StaticMethod;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class AddressAdp extends RecyclerView.Adapter<AddressAdp.ViewHolder> {

    private Activity context;
    private ArrayList<DataModel> dataModelList;
    /**
     * The open edit dialog, kept as a field so a successful reply in updateAddrs can dismiss it.
     */
    Dialog alertDialog;
    private TextInputEditText etName, etMobile, etAddress, etLandmark, etPinCode;
    /**
     * s-prefixed strings hold a row's values when its edit dialog opened and u-prefixed ones the
     * values read on Update; comparing the two decides whether a request is sent. sID holds the
     * session user id.
     */
    private String sName, sMobile, sAddress, sPinCode,
            sID, uName, uMobile, uAddress, uPinCode, addID;
    /**
     * Starts empty and is overwritten on every bind and every edit, so it holds the landmark of
     * whichever row was touched last.
     */
    private String sLandmark = "";
    private String uLandmark = "";
    private SessionManager session;

    public AddressAdp(Activity context, ArrayList<DataModel> dataModelList) {
        this.context = context;
        this.dataModelList = dataModelList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public AddressAdp.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_address, parent, false);
        return new AddressAdp.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The user id is read from the session on each bind and later sent with any update as
        // user_id.
        session = new SessionManager(context);
        sID = session.sessionUserId();

        final DataModel mListData = dataModelList.get(position);
        holder.tvName.setText(mListData.getAddUserName());
        holder.tvMobile.setText(mListData.getAddUserMobile());
        // Addresses are stored as HTML and rendered here; the edit dialog later reads back this
        // rendered plain text, not the stored markup.
        holder.tvAddress.setText(Html.fromHtml(mListData.getAddUserAddress()));

        sLandmark = mListData.getAddUserLandmark();
        // An empty landmark hides its row and clears its text, as a recycled row may hold another
        // address's landmark. A null value throws here.
        if (sLandmark.equals("")) {
            holder.tvLandmark.setVisibility(View.GONE);
            holder.tvLandmark.setText("");
        } else {
            holder.tvLandmark.setVisibility(View.VISIBLE);
            holder.tvLandmark.setText(Html.fromHtml(sLandmark));
        }
        holder.tvPin.setText(mListData.getAddUserPinCode());

        holder.btEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A new dialog is built on every edit tap and stored in the shared field.
                alertDialog = new Dialog(v.getContext());
                alertDialog.setContentView(R.layout.update_address_dialog);

                etName = alertDialog.findViewById(R.id.et_name);
                etMobile = alertDialog.findViewById(R.id.et_mobile);
                etAddress = alertDialog.findViewById(R.id.et_address);
                etLandmark = alertDialog.findViewById(R.id.et_landmark);
                etPinCode = alertDialog.findViewById(R.id.et_pin_code);

                TextView add = alertDialog.findViewById(R.id.bt_add);
                TextView cancel = alertDialog.findViewById(R.id.bt_cancel);

                // Starting values come from the row's views rather than the DataModel, so they
                // include any update already applied to the row; a hidden landmark reads as empty.
                sName = holder.tvName.getText().toString();
                sMobile = holder.tvMobile.getText().toString();
                sAddress = holder.tvAddress.getText().toString();
                sLandmark = holder.tvLandmark.getText().toString();
                sPinCode = holder.tvPin.getText().toString();

                etName.setText(sName);
                etMobile.setText(sMobile);
                etAddress.setText(sAddress);
                etLandmark.setText(sLandmark);
                etPinCode.setText(sPinCode);

                // The dialog layout's add button is relabelled for editing.
                add.setText("Update");
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });

                add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition is read at click time, so the model is found at the
                        // row's current place even after rows above it were removed; only the
                        // address id is taken from it.
                        DataModel address = dataModelList.get(holder.getAdapterPosition());
                        addID = address.getAddID();

                        uName = etName.getText().toString();
                        uMobile = etMobile.getText().toString();
                        uAddress = etAddress.getText().toString();
                        uLandmark = etLandmark.getText().toString();
                        uPinCode = etPinCode.getText().toString();

                        // No request is sent when all five fields equal their starting values;
                        // changing only the pin code from 12345 to 12346 fails the pin check and
                        // goes to updateAddrs.
                        if (sName.equals(uName) && sMobile.equals(uMobile) && sAddress.equals(uAddress) && sPinCode.equals(uPinCode)
                                && sLandmark.equals(uLandmark)) {
                            alertDialog.dismiss();
                        } else {
                            // The holder is passed so a successful reply can update this row's
                            // views.
                            updateAddrs(addID, sID, uName, uMobile, uAddress, uLandmark, uPinCode, holder);
                        }
                    }
                });

                // Width is set after setContentView so the dialog spans the screen instead of
                // wrapping its content.
                alertDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                alertDialog.show();
            }
        });

        holder.btDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(view.getContext());

                alertDialogBuilder.setTitle("Delete Address");
                alertDialogBuilder
                        .setMessage("Are you sure you want to delete?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // The id is taken before any removal so it belongs to the
                                // confirmed row.
                                DataModel address = dataModelList.get(holder.getAdapterPosition());
                                String addId = address.getAddID();
                                // removeAddress only queues the request and returns at once.
                                removeAddress(addId);

                                // The row is dropped when the device reports a connection,
                                // independent of the server's answer; without one the row stays
                                // and removeAddress's failure callback shows the no-connection
                                // text.
                                if (StaticMethod.CheckInternet(context)) {
                                    removeItem(holder.getAdapterPosition());
                                }
                            }
                        })

                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.cancel();
                            }
                        });

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataModelList.size();
    }

    private void removeAddress(String addID) {
        // The progress dialog stays up until either callback dismisses it.
        final Dialog progressDialog = ProgressDialog.show(context, "Please wait", "Loading...");
        // A Retrofit instance is built for each call; the scalars converter hands the body back as
        // a raw String, which is parsed below with org.json.
        final DeleteAddressInter service = new Retrofit.Builder()
                .baseUrl(UrlJsonFile.URL_Main)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build()
                .create(DeleteAddressInter.class);

        Call<String> call = service.deleteAddress(addID);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressDialog.dismiss();
                // Non-2xx replies get the generic message; a 2xx reply with no body only closes
                // the progress dialog.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        String jsonResponse = response.body();
                        try {
                            JSONObject jObj = new JSONObject(jsonResponse);
                            // The reply must be a JSON object with a boolean error and a string
                            // message; a missing key throws and is only logged.
                            boolean error = jObj.getBoolean("error");
                            String message = jObj.getString("message");

                            // On success the server's message appears in a dialog closed with OK;
                            // a server-reported error shows it as a short toast.
                            if (!error) {
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                                alertDialogBuilder.setMessage(message);
                                alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                AlertDialog alertDialog = alertDialogBuilder.create();
                                alertDialog.show();
                            } else {
                                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
                // An IOException, a network-level failure, shows the no-connection text; any other
                // failure, such as a conversion error, shows the generic one.
                Toast.makeText(context, context.getString(t instanceof IOException ? R.string.no_internet_connection : R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void removeItem(int position) {
        // The list shrinks before the notifications so getItemCount already matches what they
        // describe.
        dataModelList.remove(position);
        notifyItemRemoved(position);
        // Rows after the removed one are rebound so their positions refresh; removing index 1 of 5
        // leaves 4 items and notifies a range starting at 1 with count 4.
        notifyItemRangeChanged(position, dataModelList.size());
    }

    /**
     * Posts add_id as a form field to deleteAddress.php under UrlJsonFile.URL_Main.
     */
    private interface DeleteAddressInter {
        @FormUrlEncoded
        @POST("deleteAddress.php")
        Call<String> deleteAddress(
                @Field("add_id") String add_id
        );
    }

    /**
     * Sends all seven values, including the session user id, and on success writes the new values
     * into the given row's views.
     */
    private void updateAddrs(String add_id, String user_id, String user_name, String user_contact,
                             String user_add, String landmark, String pin_code, final ViewHolder holder) {
        final Dialog progressDialog = ProgressDialog.show(context, "Please wait", "Loading...");
        final UpdateAddressInter updateAddressInter = new Retrofit.Builder()
                .baseUrl(UrlJsonFile.URL_Main)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build()
                .create(UpdateAddressInter.class);

        Call<String> call = updateAddressInter.updateAddress(add_id, user_id, user_name, user_contact, user_add, landmark, pin_code);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        String jsonResponse = response.body();
                        try {
                            JSONObject jObj = new JSONObject(jsonResponse);
                            boolean error = jObj.getBoolean("error");
                            String message = jObj.getString("message");

                            // The server's message is shown whether or not it reports an error.
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

                            if (!error) {
                                alertDialog.dismiss();
                                // The row is updated from the adapter's u-prefixed fields set on
                                // Update; the address is set as plain text without Html rendering,
                                // and the landmark's visibility is left as it was.
                                holder.tvName.setText(uName);
                                holder.tvMobile.setText(uMobile);
                                holder.tvAddress.setText(uAddress);
                                holder.tvLandmark.setText(uLandmark);
                                holder.tvPin.setText(uPinCode);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(context, context.getString(t instanceof IOException ? R.string.no_internet_connection : R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * These field names are the form keys the update endpoint receives, in the order updateAddrs
     * passes its arguments.
     */
    private interface UpdateAddressInter {
        @FormUrlEncoded
        @POST("updateAddress.php")
        Call<String> updateAddress(
                @Field("add_id") String add_id,
                @Field("user_id") String user_id,
                @Field("user_name") String user_name,
                @Field("user_contact") String user_contact,
                @Field("user_add") String user_add,
                @Field("landmark") String landmark,
                @Field("pin_code") String pin_code
        );
    }

    /**
     * Looks up the row's views once per holder; edit and delete are ImageViews that act as buttons
     * through the listeners set in onBindViewHolder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvMobile, tvAddress, tvLandmark, tvPin;
        ImageView btEdit, btDelete;

        public ViewHolder(View view) {
            super(view);

            tvName = view.findViewById(R.id.tv_name);
            tvMobile = view.findViewById(R.id.tv_mobile);
            tvAddress = view.findViewById(R.id.tv_address);
            tvLandmark = view.findViewById(R.id.tv_landmark);
            tvPin = view.findViewById(R.id.tv_pin);
            btEdit = view.findViewById(R.id.bt_edit);
            btDelete = view.findViewById(R.id.bt_delete);
        }
    }
}
