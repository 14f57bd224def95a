/*
 * Shows the cart stored in the local database and starts checkout. onCreate loads products from
 * DatabaseHelper.getAllProduct, turns them into JSON with Gson, parses that back into Data rows
 * and shows them through CartAdp, toggling the checkout button and the empty-cart text. Checkout
 * first checks login, then sends the user id and the JSON of DatabaseHelper.getAllCart to
 * updateCartQty.php through Retrofit. A reply without an error goes to ParseProductResult, which
 * rewrites the revised product table and opens PlaceOrder with the totals as extras. The other
 * handlers drive the drawer and bottom navigation, and several of them send logged-out users to
 * Login.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.telvenor.adapter.CartAdp;
import com.telvenor.app.SessionManager;
import com.telvenor.getterSetter.Data;
import com.telvenor.manager.DatabaseHelper;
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

public class Cart extends AppCompatActivity {

    TextView btCheckOut;
    DatabaseHelper databaseHelper;
    SessionManager session;
    RecyclerView recyclerView;
    RecyclerView.Adapter mAdapter;
    BottomNavigationView navigation;

    /**
     * Backing list handed to every CartAdp built here, so filling it and then notifying the
     * adapter changes what the RecyclerView shows.
     */
    ArrayList<Data>dataList=new ArrayList<>();

    /**
     * Replaced with the result of getAllCart on each checkout tap; it is not the same source as
     * the getAllProduct list shown on screen.
     */
    private ArrayList<Data> ordersList = new ArrayList<>();
    /**
     * Gson tree of ordersList, sent as text in the "products" form field.
     */
    JsonArray jsonOrderArray;

    /**
     * sQtyArray holds the JSON text of getAllProduct and is used only to build rows in onCreate;
     * proceedFromCart has parameters with these names that hide the fields.
     */
    String sQtyArray,sID;
    /**
     * Filled by ParseProductResult from the server reply and forwarded as PlaceOrder extras; when
     * several result objects arrive, the last one's values are kept.
     */
    String sTotal,sGrandTotal,sServiceCharge,sTooltip,sGst,cart;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The toolbar home/up item goes through onBackPressed, so it behaves the same as the system
     * back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);

        // Both objects are created before any click handler can run, and the handlers below use
        // them without null checks.
        session = new SessionManager(getApplicationContext());
        databaseHelper = new DatabaseHelper(Cart.this);


        btCheckOut = findViewById(R.id.bt_check) ;
        mAdapter = new CartAdp(Cart.this,dataList);
        recyclerView = findViewById(R.id.recycler_vew);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(Cart.this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mAdapter);

        // Round trip: Gson writes the product objects to a JSON tree, then to text, and org.json
        // parses that text below. The keys read in the loop must match the names Gson emits for
        // those objects.
        ArrayList products = databaseHelper.getAllProduct();
        Gson gson = new Gson();
        JsonElement orderArray = gson.toJsonTree(products);
        sQtyArray = String.valueOf(orderArray.getAsJsonArray());
        // Checkout reads the user id again, as the user may log in after this screen is created.
        sID=session.sessionUserId();

        dataList.clear();
        try {
            JSONArray jsonArray = new JSONArray(sQtyArray);
            TextView tv_not_found = findViewById(R.id.tv_not_found);

            // An empty cart hides checkout and shows the not-found text; the adapter is still
            // rebuilt below, on an empty list.
            if (jsonArray.length()==0){
                btCheckOut.setVisibility(View.GONE);
                tv_not_found.setVisibility(View.VISIBLE);
            }else {
                btCheckOut.setVisibility(View.VISIBLE);
                tv_not_found.setVisibility(View.GONE);

                // getString throws JSONException for any missing key, which skips the remaining
                // rows and the adapter rebuild and lands in the catch.
                for (int i = 0; i < jsonArray.length(); i++) {
                    Data data = new Data();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    data.setData1(jsonObject.getString("data1"));
                    data.setData2(jsonObject.getString("data2"));
                    data.setData3(jsonObject.getString("data3"));
                    data.setData4(jsonObject.getString("data4"));
                    data.setData5(jsonObject.getString("data5"));
                    data.setData6(jsonObject.getString("data6"));
                    data.setData7(jsonObject.getString("data7"));
                    data.setData8(jsonObject.getString("data3"));
                    data.setData9(jsonObject.getString("data8"));
                    data.setData10(jsonObject.getString("data9"));

                    dataList.add(data);
                }
            }

            mAdapter = new CartAdp(Cart.this,dataList);
            recyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            recyclerView.smoothScrollToPosition(recyclerView.getAdapter().getItemCount());//scroll at last position

        } catch (JSONException e) {
            e.printStackTrace();
        }

        navigation = findViewById(R.id.bottom_navigation);
        // Home and new-arrival open directly. Orders and profile build a fresh SessionManager to
        // read the current login state and open Login when logged out. Returning true marks the
        // item as handled, and unknown ids return false.
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.bn_home:
                         StaticMethod.onClickHome(Cart.this);
                        return true;

                    case R.id.bn_arrival:
                        StaticMethod.onClickNewArrival(Cart.this);
                        return true;

                     case R.id.bn_orders:
                         session = new SessionManager(getApplicationContext());
                         if (session.isLoggedIn()) {
                             StaticMethod.onClickOrders(Cart.this);
                         } else {
                             Intent i = new Intent(getApplicationContext(), Login.class);
                             startActivity(i);
                         }
                    return true;

                    case R.id.bn_profile:
                        session = new SessionManager(getApplicationContext());
                        if (session.isLoggedIn()) {
                            StaticMethod.onClickMyProfile(Cart.this);
                        } else {
                            Intent i = new Intent(getApplicationContext(), Login.class);
                            startActivity(i);
                        }

                        return true;
                }
                return false;
            }
        });

    }




    /**
     * A logged-out user goes to Login. Otherwise the cart rows are read from getAllCart and
     * serialised: an empty cart shows a blocking dialog that leads Home, and a non-empty one is
     * sent to the server only when StaticMethod.CheckInternet passes. If that check fails, this
     * method does nothing further.
     */
    public void onClickProceedCheckOut(View view) {

        if (session.isLoggedIn()) {

            ordersList = databaseHelper.getAllCart();
            Gson  gson = new Gson();
            JsonElement orderArray = gson.toJsonTree(ordersList);
            jsonOrderArray = orderArray.getAsJsonArray();

            if (ordersList.size() == 0) {

                AlertDialog.Builder builder = new AlertDialog.Builder(Cart.this);

                //Setting message manually and performing action on button click
                builder.setMessage("Please add product to proceed");
                // With cancel disabled, the only way out is OK, which always opens Home.
                builder.setCancelable(false);
                builder.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent i = new Intent(getApplicationContext(), Home.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                            }
                        });

                //Creating dialog box
                AlertDialog alert = builder.create();
                alert.show();

            } else {

                if (StaticMethod.CheckInternet(this)) {
                    // The user id is read from the session here, at tap time, rather than taken
                    // from the sID field.
                    proceedFromCart(session.sessionUserId(),String.valueOf(jsonOrderArray));
                }
            }
        }
        else {
            Intent i = new Intent(getApplicationContext(), Login.class);
            startActivity(i);
        }
    }



    /**
     * Recreating the activity runs onCreate again, so the list is reloaded from the database.
     */
    public void onClickCart(View view) {
        recreate();
    }
    public void onClickMenu(View view) {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START);
    }
    public void onClickMyFavourite(View view) {
        StaticMethod.onFavouritekHome(Cart.this);
    }
    //Drawer Button
    public void onClickTerms(View view) {
        // The terms, privacy and return handlers each open a fixed page through
        // StaticMethod.openWebView with this activity as context.
        StaticMethod.openWebView(this,"https://store.example/terms-and-conditions/?v=c86ee0d9d7ed");
    }

    public void onClickPrivacy(View view) {
        StaticMethod.openWebView(this,"https://store.example/privacy-policy-2/?v=c86ee0d9d7ed");
    }

    public void onClickReturn(View view) {
        StaticMethod.openWebView(this,"https://store.example/return-cancellation-refunds/?v=c86ee0d9d7ed");
    }

    public void onClickContact(View view) {
        StaticMethod.onClickContact(Cart.this);
    }

    /**
     * Closes the drawer only when it is open at the start edge; otherwise it does nothing.
     */
    public void onClickNavLogo(View view) {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)){
            drawer.closeDrawer(Gravity.START);
        }
    }

    public void onClickHome(View view) {
        Intent i = new Intent(getApplicationContext(), Home.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    public void onClickNotifications(View view) {
        StaticMethod.onClickNotifications(Cart.this);
    }

    public void onClickMyDiscounts(View view) {
        Intent i = new Intent(getApplicationContext(), MyDiscounts.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    public void onClickAboutUs(View view) {
        Intent i = new Intent(getApplicationContext(), AboutUs.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    /**
     * Profile, address, track-orders, enquiry and feedback all follow the same gate: the screen
     * opens with FLAG_ACTIVITY_NEW_TASK when logged in, and Login opens without that flag
     * otherwise.
     */
    public void onClickMyProfile(View view) {
        if (session.isLoggedIn()) {
            Intent j = new Intent(getApplicationContext(), Profile.class);
            j.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(j);
        } else {
            Intent i = new Intent(getApplicationContext(), Login.class);
            startActivity(i);
        }
    }

    public void onClickMyAddress(View view) {
        if (session.isLoggedIn()) {
            Intent i = new Intent(getApplicationContext(), Address.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        } else {
            Intent i = new Intent(getApplicationContext(), Login.class);
            startActivity(i);
        }
    }

    public void onClickTrackOrders(View view) {
        if (session.isLoggedIn()) {
            Intent i = new Intent(getApplicationContext(), TrackOrders.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        } else {
            Intent i = new Intent(getApplicationContext(), Login.class);
            startActivity(i);
        }
    }

    public void onClickEnquiry(View view) {
        if (session.isLoggedIn()) {
            Intent i = new Intent(getApplicationContext(), Enquiry.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        } else {
            Intent i = new Intent(getApplicationContext(), Login.class);
            startActivity(i);
        }
    }

    public void onClickFeedback(View view) {
        if (session.isLoggedIn()) {
            Intent i = new Intent(getApplicationContext(), Feedback.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        } else {
            Intent i = new Intent(getApplicationContext(), Login.class);
            startActivity(i);
        }
    }

    public void onClickRate(View view) {
        StaticMethod.rateApp(getApplicationContext());
    }

    public void onClickShare(View view) {
        StaticMethod.shareApp(getApplicationContext());
    }

    /**
     * Yes clears the login flag, opens Login and calls finishAffinity, which finishes this
     * activity and those below it in the task, so back cannot return to screens opened while
     * logged in. Cancel only closes the dialog.
     */
    public void onClickLogout(View view) {

        //Creating an alert dialog to confirm logout
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        //Setting message manually and performing action on button click
        alertDialogBuilder.setTitle("Log out");
        alertDialogBuilder.setMessage("Are you sure you want to logout?");
        alertDialogBuilder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        session.setLogin(false);
                        Intent intent = new Intent(getApplicationContext(), Login.class);
                        startActivity(intent);
                        finishAffinity();
                    }
                });
        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }


    /**
     * Closing the drawer on pause means the screen comes back with the drawer shut.
     */
    @Override
    protected void onPause() {
        super.onPause();
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)){
            drawer.closeDrawer(Gravity.START);
        }
    }

    /**
     * Builds a new Retrofit client on each call. The scalars converter delivers the body as a raw
     * String, which org.json parses into either {"error":false,"result":[...]} or an error with a
     * "message". A non-2xx status, a null body or malformed JSON dismisses the dialog and shows
     * nothing to the user.
     */
    private void proceedFromCart(String sID, String sQtyArray) {

         // The last argument makes the dialog cancelable. It is dismissed on any answer or failure.
         final Dialog progressDialog = ProgressDialog.show(Cart.this, "Please wait", "Loading...", false, true);

         // Retrofit requires the base URL to end with "/"; the relative path "updateCartQty.php"
         // is resolved against it.
         Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(UrlJsonFile.URL_Main)
            .addConverterFactory(ScalarsConverterFactory.create())
            .build();
        updateCartQtyInter api = retrofit.create(updateCartQtyInter.class);

        Call<String> call = api.STRING_CALL(sID, sQtyArray);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                // The dialog is dismissed before any branch, so it closes whatever the reply
                // holds.
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    if(response.body() != null) {
                        String jsonString = response.body();
                        try {
                            JSONObject job = new JSONObject(jsonString);
                            boolean error = job.getBoolean("error");

                            if (!error){
                                JSONArray result = job.getJSONArray("result");
                                ParseProductResult(result);

                            }else {

                                String message = job.getString("message");
                                AlertDialog.Builder builder = new AlertDialog.Builder(Cart.this);

                                //Setting message manually and performing action on button click
                                builder.setMessage(message);
                                builder.setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });

                                //Creating dialog box
                                AlertDialog alert = builder.create();
                                alert.show();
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
                // Retrofit reports network-level failures as IOException, which gets the
                // no-connection text; any other Throwable, such as a conversion error, gets the
                // generic message.
                Toast.makeText(getApplicationContext(), getString(t instanceof IOException ? R.string.no_internet_connection : R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Form-encoded POST with two fields: user_id and products, the latter holding JSON array text.
     */
    private interface updateCartQtyInter {
        @FormUrlEncoded
        @POST("updateCartQty.php")
        Call<String> STRING_CALL(@Field("user_id") String user_id,
                                 @Field("products") String products);
    }


    /**
     * Clears the revised table, then inserts one row for each product in each result object,
     * passing empty strings for the last two columns. Totals are overwritten on each object, so
     * with two result objects the second object's totals are sent. With an empty result, is_cod
     * stays "true" and the totals keep their previous values, null on the first checkout. A
     * JSONException partway leaves the table partly filled and does not open PlaceOrder.
     */
    private void ParseProductResult(JSONArray result) {

        databaseHelper.deleteRevised();
        String is_cod = "true";

        try {
            for (int i = 0; i < result.length(); i++) {

                JSONObject snapObject = result.getJSONObject(i);

                sTotal = snapObject.getString("Total");
                sGrandTotal = snapObject.getString("GrandTotal");
                sServiceCharge = snapObject.getString("ServiceCharge");
                sGst = snapObject.getString("total_gst");
                sTooltip = snapObject.getString("Tooltip");
                is_cod = snapObject.getString("is_cod");

                JSONArray product_list = snapObject.getJSONArray("product_list");

                for (int j = 0; j < product_list.length(); j++) {
                    JSONObject snapObject1 = product_list.getJSONObject(j);

                    String sProdId = snapObject1.getString("product_id");
                    String sQty = snapObject1.getString("Qty");
                    String sProdName = snapObject1.getString("product_name");
                    String sProdPrice = snapObject1.getString("product_price");

                    databaseHelper.insertRevised(sProdId, sProdName, sProdPrice, sQty, "", "");
                }
            }

            Intent i = new Intent(this, PlaceOrder.class);
            i.putExtra("sTotal",sTotal);
            i.putExtra("sGrandTotal",sGrandTotal);
            i.putExtra("sServiceCharge",sServiceCharge);
            i.putExtra("sTooltip",sTooltip);
            i.putExtra("sGst",sGst);
            i.putExtra("is_cod",is_cod);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishing returns to whichever screen opened the cart.
     */
    public void onClickContinueShoping(View view) {
        finish();
    }



}
