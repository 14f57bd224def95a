/*
 * Lists the signed-in user's orders and hosts the shared side drawer and bottom-bar navigation.
 * onCreate checks connectivity, attaches an OrdersAdp over dataModelList and calls getOrders. The
 * getOrders callback shows the no_result text for an empty result array and otherwise passes the
 * array to parseResult, which rebuilds the list and sets a new OrdersAdp. progressDialog is kept
 * in a field so onDestroy can dismiss it if the request is still pending. Back leads to Home
 * rather than the previous screen, and onPause closes an open drawer.
 */
package com.telvenor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.telvenor.adapter.OrdersAdp;
import com.telvenor.app.SessionManager;
import com.telvenor.getterSetter.DataModel;
import com.telvenor.manager.StaticMethod;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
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

public class Orders extends AppCompatActivity {
    RecyclerView recyclerView;
    RecyclerView.Adapter mAdapter;
    BottomNavigationView navigation;
    /**
     * Cleared at the start of every parseResult, so a second load replaces the rows instead of
     * appending to them.
     */
    private ArrayList<DataModel> dataModelList = new ArrayList<DataModel>();
    SessionManager session;
    String sID;
    /**
     * Set by getOrders and read by both callbacks and onDestroy. It stays null if no request was
     * ever made.
     */
    Dialog progressDialog;

    @Override
    public void onBackPressed() {
        // Back does not return to the previous screen; it always starts Home, with the new-task
        // flag.
        Intent intent = new Intent(this, Home.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);}


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders);

        session = new SessionManager(getApplicationContext());
        // When this is false, recyclerView stays null and getOrders is never called; only the
        // navigation is wired.
        if (StaticMethod.CheckInternet(Orders.this)) {
            mAdapter = new OrdersAdp(Orders.this, dataModelList);
            recyclerView = findViewById(R.id.recycler_view);
            LinearLayoutManager layoutManager = new LinearLayoutManager(Orders.this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(mAdapter);
            sID = session.sessionUserId();
            getOrders(sID);
        }

        navigation = findViewById(R.id.bottom_navigation);
        // The item is selected before the listener is attached, so this call does not trigger the
        // recreate() in the bn_orders case.
        navigation.setSelectedItemId(R.id.bn_orders);
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.bn_home:
                        StaticMethod.onClickHome(Orders.this);
                        return true;


                    case R.id.bn_arrival:
                        StaticMethod.onClickNewArrival(Orders.this);
                        return true;


                    case R.id.bn_orders:
                        // Tapping Orders while already here reloads the screen and fetches the
                        // orders again.
                        recreate();
                        return true;

                    case R.id.bn_profile:
                        // A fresh SessionManager is built before isLoggedIn is read. Profile opens
                        // only for a logged-in user; anyone else goes to Login.
                        session = new SessionManager(getApplicationContext());
                        if(session.isLoggedIn()){StaticMethod.onClickMyProfile(Orders.this);}
                        else {
                            startActivity(new Intent(getApplicationContext(), Login.class));
                        }                        return true;
                }
                // Returning false for an unhandled id leaves the bar's selection unchanged.
                return false;
            }
        });
    }



    public void onClickCart(View view) {
        StaticMethod.onClickCart(Orders.this);
    }

    public void onClickMenu(View view) {
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START);
    }

    public void onClickNavLogo(View view) {
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        }
    }

    public void onClickMyFavourite(View view) {
        StaticMethod.onFavouritekHome(Orders.this);
    }

    public void onClickTerms(View view) {
        StaticMethod.openWebView(Orders.this,"https://shop.example/terms-and-conditions/?v=c86ee0d9d7ed");
    }

    public void onClickPrivacy(View view) {
        StaticMethod.openWebView(Orders.this,"https://shop.example/privacy-policy-2/?v=c86ee0d9d7ed");
    }

    public void onClickReturn(View view) {
        StaticMethod.openWebView(Orders.this,"https://shop.example/return-cancellation-refunds/?v=c86ee0d9d7ed");
    }

    public void onClickContact(View view) {
        StaticMethod.onClickContact(Orders.this);
    }

    /**
     * The new-task flag is needed because the start goes through the application context.
     */
    public void onClickHome(View view) {
        Intent intent = new Intent(getApplicationContext(), Home.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void onClickNotifications(View view) {
        StaticMethod.onClickNotifications(Orders.this);
    }

    public void onClickMyDiscounts(View view) {
        Intent intent = new Intent(getApplicationContext(), MyDiscounts.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    public void onClickAboutUs(View view) {
        Intent intent = new Intent(getApplicationContext(), AboutUs.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void onClickMyProfile(View view) {
        Intent intent = new Intent(getApplicationContext(), Profile.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    public void onClickMyAddress(View view) {
        // The address screen opens only for a logged-in user; anyone else goes to Login.
        if (session.isLoggedIn()) {
        Intent intent = new Intent(getApplicationContext(), Address.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);}
        else {startActivity(new Intent(getApplicationContext(), Login.class));}
    }
    public void onClickTrackOrders(View view) {
        Intent intent = new Intent(getApplicationContext(), TrackOrders.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    public void onClickEnquiry(View view) {
        Intent intent = new Intent(getApplicationContext(), Enquiry.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    public void onClickFeedback(View view) {
        Intent intent = new Intent(getApplicationContext(), Feedback.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    public void onClickRate(View view) {
        StaticMethod.rateApp(getApplicationContext());
    }

    public void onClickShare(View view) {
        StaticMethod.shareApp(getApplicationContext());
    }
    public void onClickLogout(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(Orders.this);
        builder.setTitle("Log out");
        builder.setMessage("Are you sure you want to logout?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Clears the login flag, opens Login, then finishAffinity closes this activity and
                // those below it in the task.
                session.setLogin(false);
                Intent intent1 = new Intent(getApplicationContext(), Login.class);
                startActivity(intent1);
                finishAffinity();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.create().show();    }


    @Override
    protected void onPause() {
        super.onPause();
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Closes the drawer when the screen is left, so it is shut on return.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        }}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A request still pending when the screen goes must not leak its dialog window.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


    /**
     * Posts the user id as the form field userId (not user_id as on the notifications call) to
     * showUserOrder.php and parses the raw text. The progress dialog is dismissed on every
     * outcome, and a late answer leaves a destroyed screen's views alone.
     */
    private void getOrders(String sID) {
        // Stored in the field rather than a local so onDestroy can reach it.
        progressDialog = ProgressDialog.show(Orders.this, "Please wait", "Loading...");
        Retrofit retrofit = new Retrofit.Builder().baseUrl(UrlJsonFile.URL_Main).addConverterFactory(ScalarsConverterFactory.create()).build();
        dataInter dataInter = retrofit.create(dataInter.class);
        Call<String> call = dataInter.STRING_CALL(sID);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                progressDialog.dismiss();
                // The dismiss comes first so the dialog always closes. A destroyed screen then
                // skips all view updates.
                if (isDestroyed()) {
                    return;
                }
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        String responseString = response.body();
                        try {
                            JSONObject json = new JSONObject(responseString);
                            // Only the key "result" is read, with no error flag. A body without it
                            // goes to the catch, which just logs, so the views stay as they were.
                            JSONArray json_array = json.getJSONArray("result");
                            TextView textView = findViewById(R.id.no_result);
                            // Example: {"result":[]} hides the list and shows no_result; one or
                            // more entries reverse that and fill the list.
                            if (json_array.length() == 0) {
                                recyclerView.setVisibility(View.GONE);
                                textView.setVisibility(View.VISIBLE);
                            } else {
                                recyclerView.setVisibility(View.VISIBLE);
                                textView.setVisibility(View.GONE);
                                parseResult(json_array);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
                // An IOException, such as no connection or a timeout, shows the no-internet text.
                // Any other throwable shows the generic error.
                Toast.makeText(getApplicationContext(), getString(t instanceof IOException ? R.string.no_internet_connection : R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void parseResult(JSONArray json_array) {
        // Clearing first makes each call rebuild the list from this array alone.
        dataModelList.clear();
        try {
            // Each object needs all fourteen keys below. A missing key ends the loop early, but
            // the adapter is still set afterwards. Example: with three orders where the third
            // lacks invoice_name, the list shows the first two.
            for (int i = 0; i < json_array.length(); ++i) {
                JSONObject json_object = json_array.getJSONObject(i);
                DataModel dataModel = new DataModel();


                dataModel.setOrdersID(json_object.getString("order_id"));
                dataModel.setOrdersNumber(json_object.getString("order_number"));
                dataModel.setOrdersAddress(json_object.getString("address"));
                dataModel.setOrdersTotal(json_object.getString("total"));
                dataModel.setOrdersDiscount(json_object.getString("discount"));
                dataModel.setOrdersFinaTotal(json_object.getString("final_total"));
                // JSONObject keys are case-sensitive, and "DeliveryCharge" and "Products" are
                // capitalised unlike the other keys, so they must match the server's spelling
                // exactly.
                dataModel.setOrdersDeliveryCharge(json_object.getString("DeliveryCharge"));
                dataModel.setOrdersStatus(json_object.getString("status"));
                dataModel.setOrdersDeliveryDate(json_object.getString("delivery_date"));
                dataModel.setOrdersPlacementDate(json_object.getString("placement_date"));
                dataModel.setOrdersProducts(json_object.getString("Products"));
                dataModel.setInvoicePath(json_object.getString("invoice_path"));
                dataModel.setInvoiceName(json_object.getString("invoice_name"));
                dataModel.setsGst(json_object.getString("total_gst"));
                dataModelList.add(dataModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sits outside the try, so a partly parsed list is still shown. A new adapter replaces the
        // old one rather than notifying it.
        mAdapter = new OrdersAdp(Orders.this, dataModelList);
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Form-encoded POST to showUserOrder.php, resolved against UrlJsonFile.URL_Main, with the user
     * id in the field userId.
     */
    private interface dataInter {
        @FormUrlEncoded
        @POST("showUserOrder.php")
        Call<String> STRING_CALL(
                @Field("userId") String sID
        );
    }

}
