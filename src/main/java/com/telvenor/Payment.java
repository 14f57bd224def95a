/*
 * Shows the amount due and, on a tap, posts the order to the pay-online path with payment_mode
 * ONLINE. The order values arrive as string extras and are stored in fields in onCreate. payOnline
 * shows the answer's message in a dialog that can't be cancelled. Only when OK is pressed after a
 * success is the local cart emptied through DatabaseHelper and Orders opened. A transport failure
 * ends in a toast that separates a connection problem from any other error.
 */
package com.telvenor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.telvenor.manager.DatabaseHelper;
import com.telvenor.manager.StaticMethod;

import java.io.IOException;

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
import retrofit2.http.Url;

/**
 * Online payment of the order PlaceOrder prepared, with PlaceOrder's extras. Once pay_online.php reports
 * it paid, the order is placed as for cash on delivery: the local cart is emptied and Orders opens.
 */
public class Payment extends AppCompatActivity {

    /**
     * All are read from the extras as strings and sent unchanged, except sFinalAmount, which is
     * only displayed.
     */
    String sID, sAddID, sServiceCharge, sGst, sCoupon, sTotal, sFinalAmount;
    DatabaseHelper databaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        databaseHelper = new DatabaseHelper(this);

        // A key missing from the extras leaves its field null.
        Bundle b = getIntent().getExtras();
        sID = b.getString("sID");
        sAddID = b.getString("sAddID");
        sServiceCharge = b.getString("sServiceCharge");
        sGst = b.getString("sGst");
        sCoupon = b.getString("sCoupon");
        sTotal = b.getString("sTotal");
        sFinalAmount = b.getString("sFinalAmount");

        TextView tvAmount = findViewById(R.id.amount);
        tvAmount.setText("\u20b9" + sFinalAmount);
    }

    public void onClickPay(View view) {

        if (StaticMethod.CheckInternet(this)) {

            payOnline();
        }
    }

    /**
     * The field names are the ones the server reads. Their order here is the argument order
     * payOnline must follow.
     */
    private interface PayOnlineInter {
        @FormUrlEncoded
        @POST
        Call<String> STRING_CALL(
                @Url String url,
                @Field("coupon_code") String coupon_code,
                @Field("user_id") String user_id,
                @Field("address_id") String address_id,
                @Field("total_gst") String total_gst,
                @Field("deliveryamount") String deliveryamount,
                @Field("total") String total,
                @Field("payment_mode") String payment_mode
        );
    }

    private void payOnline() {

        final ProgressDialog progressDialog = StaticMethod.apiLoadingDialog(this, getString(R.string.processing));

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(UrlJsonFile.URL_Main)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        PayOnlineInter api = retrofit.create(PayOnlineInter.class);

        // Arguments map as follows: sID goes as user_id, sAddID as address_id, sGst as total_gst,
        // sServiceCharge as deliveryamount and sTotal as total.
        Call<String> call = api.STRING_CALL(UrlJsonFile.URL_Pay_Online, sCoupon, sID, sAddID, sGst, sServiceCharge, sTotal, "ONLINE");

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {

                progressDialog.dismiss();

                if (response.isSuccessful() && response.body() != null) {

                    try {
                        JSONObject object = new JSONObject(response.body());
                        final boolean error = object.getBoolean("error");
                        String message = object.getString("message");

                        AlertDialog.Builder builder = new AlertDialog.Builder(Payment.this);
                        builder.setCancelable(false);
                        // The error flag picks the title resource, which goes through
                        // Html.fromHtml, so it can carry markup.
                        builder.setTitle(Html.fromHtml(getString(error ? R.string.error : R.string.success)));
                        builder.setMessage(message);
                        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                // When the payment failed, OK only closes the dialog and the
                                // screen stays for another tap.
                                dialogInterface.dismiss();

                                if (!error) {

                                    // The cart is emptied only for a successful answer, and only
                                    // once OK is pressed.
                                    databaseHelper.deleteProduct();

                                    Intent intent = new Intent(Payment.this, Orders.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    // finish removes Payment, so Back from Orders does not return
                                    // to the paid screen.
                                    finish();
                                }
                            }
                        });
                        builder.show();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {

                progressDialog.dismiss();
                // Retrofit reports network problems as IOException. Those get the no-connection
                // text, and any other failure gets the generic text.
                Toast.makeText(getApplicationContext(), getString(t instanceof IOException ? R.string.no_internet_connection : R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
