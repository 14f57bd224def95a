/*
 * Shows a list of orders as RecyclerView rows and wires each row's controls to order actions.
 * onBindViewHolder fills the text and chooses what is visible from the order's status string. It
 * then attaches click listeners that read the row's record and do one of three things: confirm and
 * post a cancellation, open a tracking or details screen, or open and download the invoice. A
 * cancellation goes through a Retrofit form POST, and its JSON reply leads either to a success
 * dialog that recreates the hosting activity or to an error toast. Saved invoices are looked up
 * under the external download directory and passed to a PDF viewer through a FileProvider URI.
 */
package com.telvenor.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.telvenor.R;
import com.telvenor.TrackOrders;
import com.telvenor.UrlJsonFile;
import com.telvenor.ViewOrders;
import com.telvenor.getterSetter.DataModel;
import com.telvenor.manager.DownloadTask;
import com.telvenor.manager.StaticMethod;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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

/**
 * Keeps the caller's list by reference, so the rows change only after the caller edits that list
 * and notifies the adapter.
 */
public class OrdersAdp extends RecyclerView.Adapter<OrdersAdp.ViewHolder> {

    /**
     * Sent with the storage permission request, so the hosting activity's permission callback
     * receives this value.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    private ArrayList<DataModel> dataModelList;
    /**
     * Must be an Activity rather than a plain Context, because the code needs one for permission
     * requests, for dialogs and for recreate().
     */
    private Activity context;

    public OrdersAdp(final Activity context, ArrayList<DataModel> dataModelList) {
        this.dataModelList = dataModelList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_orders, parent, false);
        return new ViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {

        final DataModel model = dataModelList.get(position);
        // The status is read once at bind time and captured by the track listener, so a click
        // decides between cancel and track from this value.
        final String sStatus = model.getOrdersStatus();

        viewHolder.orderNumber.setText(Html.fromHtml("<b>Order Number : </b>" + model.getOrdersNumber()));

        // Status must not be null. "Cancelled" must match exactly, while any status that contains
        // "Refunded" hides the date, track and invoice views. A recycled holder shows them again first.
        viewHolder.deliveryDate.setVisibility(View.VISIBLE);
        viewHolder.btTrack.setVisibility(View.VISIBLE);
        viewHolder.btnDownloadInvoice.setVisibility(View.VISIBLE);
        if (sStatus.equals("Ordered")) {
            viewHolder.deliveryDate.setVisibility(View.GONE);
            viewHolder.btTrack.setText("Cancel");
        } else if (sStatus.equals("Cancelled") || sStatus.contains("Refunded")) {
            viewHolder.deliveryDate.setVisibility(View.GONE);
            viewHolder.btTrack.setVisibility(View.GONE);
            viewHolder.btnDownloadInvoice.setVisibility(View.GONE);
        } else {
            // For "Ordered" items the same button reads Cancel and acts as a cancel button (see the
            // click handler).
            viewHolder.btTrack.setText("Track Order");
            // An empty delivery date hides the field; the date must not be null, since equals is
            // called on it.
            if (model.getOrdersDeliveryDate().equals("")) {
                viewHolder.deliveryDate.setVisibility(View.GONE);
            } else {
                viewHolder.deliveryDate.setText(Html.fromHtml("<b>Delivery Date : </b>\n\n" + model.getOrdersDeliveryDate()));
            }
        }
        viewHolder.placementDate.setText(Html.fromHtml("<b>Placement Date : </b>\n\n" + model.getOrdersPlacementDate()));
        // Shows the final total, not the subtotal, after the rupee sign.
        viewHolder.orderAmount.setText(Html.fromHtml("<b>Amount : </b>\u20B9" + model.getOrdersFinaTotal()));
        viewHolder.orderStatus.setText(Html.fromHtml("<b>Status : </b>" + model.getOrdersStatus()));

        viewHolder.btTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition returns the row's current position at click time, so the
                // order id matches the row even if items moved after binding.
                DataModel model = dataModelList.get(viewHolder.getAdapterPosition());
                final String sOrderID = model.getOrdersID();
                if (sStatus.equals("Ordered")) {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                    builder1.setTitle("Cancel Order");
                    builder1.setMessage("Are you sure you want to cancel this order?");
                    builder1.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // The cancel request is sent only on Yes; No just closes the dialog.
                            cancelOrder(sOrderID);
                        }
                    });
                    builder1.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alert11 = builder1.create();
                    alert11.show();
                } else {
                    String ordersNumber = model.getOrdersNumber();
                    Intent intent = new Intent(context, TrackOrders.class);
                    intent.putExtra("EXTRA_ORDER_NUMBER", ordersNumber);
                    // The activity is started with FLAG_ACTIVITY_NEW_TASK; TrackOrders reads the
                    // order number from the EXTRA_ORDER_NUMBER key.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });

        viewHolder.btView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataModel model = dataModelList.get(viewHolder.getAdapterPosition());
                String ordersNumber = model.getOrdersNumber();
                String ordersAddress = model.getOrdersAddress();
                String ordersTotal = model.getOrdersTotal();
                String ordersDiscount = model.getOrdersDiscount();
                String ordersDeliveryCharge = model.getOrdersDeliveryCharge();
                String ordersFinaTotal = model.getOrdersFinaTotal();
                String ordersStatus = model.getOrdersStatus();
                String ordersDeliveryDate = model.getOrdersDeliveryDate();
                String ordersProducts = model.getOrdersProducts();
                String sGst = model.getsGst();

                // Every field reaches ViewOrders as a string extra, so the receiving screen must
                // read these exact key names.
                final Intent intent = new Intent(context, ViewOrders.class);
                intent.putExtra("sOrderNumber", ordersNumber);
                intent.putExtra("sOrdersAddress", ordersAddress);
                intent.putExtra("sOrdersTotal", ordersTotal);
                intent.putExtra("sOrdersDiscount", ordersDiscount);
                intent.putExtra("sOrdersDeliveryCharge", ordersDeliveryCharge);
                intent.putExtra("sOrdersFinaTotal", ordersFinaTotal);
                intent.putExtra("sOrdersStatus", ordersStatus);
                intent.putExtra("sOrdersDeliveryDate", ordersDeliveryDate);
                intent.putExtra("sOrdersProducts", ordersProducts);
                intent.putExtra("sGst", sGst);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        viewHolder.btnDownloadInvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataModel model = dataModelList.get(viewHolder.getAdapterPosition());
                String invoiceUrl = model.getInvoicePath();
                String invoiceFileName = model.getInvoiceName();
                // The invoice opens in the web view and is saved under its name when storage may be written.
                StaticMethod.openWebView(context, invoiceUrl);
                // Only write access is checked. When it is missing, the permission is requested
                // and nothing is downloaded now, so the user has to tap again after granting it.
                if (checkPermission()) {
                    // The task is not kept in a field, so the adapter has no handle to follow or
                    // cancel it. It gets the row's button and both path text views.
                    new DownloadTask(context, viewHolder.btnDownloadInvoice, invoiceUrl, invoiceFileName, viewHolder.txtCertPath, viewHolder.txtViewFilePath);
                } else {
                    requestPermission();
                }
            }
        });

        viewHolder.txtViewFilePath.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataModel model = dataModelList.get(viewHolder.getAdapterPosition());
                String invoiceFileName = model.getInvoiceName();
                // Only the file name is passed; openPdf rebuilds the full path from the download
                // directory.
                openPdf(invoiceFileName);
            }
        });
    }

    /**
     * The count follows the list size directly, so removing items without notifying the adapter
     * leaves bound positions out of step.
     */
    @Override
    public int getItemCount() {
        return dataModelList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * All controls, buttons included, are TextViews. txtCertPath and txtViewFilePath go to
         * DownloadTask, and a tap on txtViewFilePath opens the saved PDF.
         */
        TextView orderNumber, deliveryDate, placementDate, orderAmount, orderStatus, btTrack, btView, btnDownloadInvoice, txtCertPath, txtViewFilePath;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            orderNumber = itemLayoutView.findViewById(R.id.order_number);
            deliveryDate = itemLayoutView.findViewById(R.id.delivery_date);
            placementDate = itemLayoutView.findViewById(R.id.placement_date);
            orderAmount = itemLayoutView.findViewById(R.id.amount);
            orderStatus = itemLayoutView.findViewById(R.id.status);
            btTrack = itemLayoutView.findViewById(R.id.bt_track);
            btView = itemLayoutView.findViewById(R.id.bt_view);
            btnDownloadInvoice = itemLayoutView.findViewById(R.id.btnDownloadInvoice);
            txtViewFilePath = itemLayoutView.findViewById(R.id.txtViewFilePath);
            txtCertPath = itemLayoutView.findViewById(R.id.txtCertPath);
        }
    }

    /**
     * Opens a saved invoice by name. If the file doesn't exist, nothing happens and no message is
     * shown.
     */
    public void openPdf(String invoiceFileName) {
        // For example, a downloadDirectory of "Docs" and a name of "inv1.pdf" resolve to <external
        // storage root>/Docs/inv1.pdf.
        File file = new File(Environment.getExternalStorageDirectory() + "/" + UrlJsonFile.downloadDirectory + "/" + invoiceFileName);
        if (file.exists()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Lets file:// URIs be handed to other apps on API 24+
                try {
                    // The method is called by reflection because it isn't in the public SDK. A
                    // failure is only printed, and opening the file goes on.
                    StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // getUriForFile throws IllegalArgumentException if this authority doesn't match a
            // provider declared in the manifest, or if the file lies outside that provider's
            // configured paths.
            intent.setDataAndType(FileProvider.getUriForFile(context, "com.telvenor.provider", file), "application/pdf");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            PackageManager packageManager = context.getPackageManager();
            // Viewer apps are found with a type-only intent, not the one carrying the file URI.
            Intent testIntent = new Intent(Intent.ACTION_VIEW);
            testIntent.setType("application/pdf");
            Intent chooserIntent = Intent.createChooser(intent, "Choose");
            // The grant flag is on the inner view intent too, so the chosen app may read the file.
            chooserIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // An empty result shows the "not installed" toast without starting anything. Any
            // Throwable from starting the chooser shows the same toast.
            List<ResolveInfo> list = packageManager.queryIntentActivities(testIntent, 0);
            if (list.size() > 0) {
                try {
                    context.startActivity(chooserIntent);
                } catch (Throwable t) {
                    Toast.makeText(context, "PDF apps are not installed", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "PDF apps are not installed", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(context,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Returns true only when the permission is granted now.
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The result is delivered to the hosting activity's onRequestPermissionsResult with
     * PERMISSION_REQUEST_CODE; the adapter never hears the outcome.
     */
    private void requestPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(context,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(context, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(context, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Sends the order id to the server and reports the reply. On success the user confirms, and
     * the activity is recreated.
     */
    private void cancelOrder(String orderId) {
        // The progress dialog stays up until a response or a failure arrives.
        final Dialog progress = ProgressDialog.show(context, "Please wait", "Loading...");
        // A new Retrofit instance is built for each cancel. The scalars converter delivers the
        // body as a raw String, which is parsed by hand below.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(UrlJsonFile.URL_Main)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        cancelOrderInter service = retrofit.create(cancelOrderInter.class);
        Call<String> call = service.STRING_CALL(orderId);
        // enqueue runs the call off the main thread, and Retrofit on Android delivers both
        // callbacks on the main thread, so they can show toasts and dialogs directly.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progress.dismiss();
                // isSuccessful means an HTTP 2xx code. A successful reply with a null body only
                // closes the progress dialog and shows nothing else.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        String result = response.body();
                        try {
                            Log.e("RES", result);
                            JSONObject jsonObject = new JSONObject(result);
                            // The reply must be a JSON object with a boolean "error" and a string
                            // "message", and a missing key throws JSONException, which is printed
                            // and reported to the user.
                            boolean error = jsonObject.getBoolean("error");
                            final String message = jsonObject.getString("message");
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            // For example, {"error":false,"message":"Done"} toasts "Done" and then
                            // opens the success dialog. With "error":true, the message is toasted
                            // again instead.
                            if (!error) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle(Html.fromHtml("<font color=#509324>Successful</font>"));
                                builder.setMessage(message);
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // recreate() restarts the hosting activity, which then
                                        // builds its screen and order list again.
                                        context.recreate();
                                    }
                                });
                                AlertDialog alert = builder.create();
                                alert.show();
                            } else {
                                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException je) {
                            je.printStackTrace();
                            Toast.makeText(context, context.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progress.dismiss();
                // An IOException, such as no network or a timeout, shows the no-internet message.
                // Any other failure shows the generic one.
                Toast.makeText(context, context.getString(t instanceof IOException ? R.string.no_internet_connection : R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Retrofit builds this interface into a form-encoded POST to cancelOrder.php, relative to
     * URL_Main, with the id sent as the order_id field.
     */
    private interface cancelOrderInter {
        @FormUrlEncoded
        @POST("cancelOrder.php")
        Call<String> STRING_CALL(@Field("order_id") String order_id);
    }
}
