/*
 * Shows a two-column grid of newly arrived products fetched from the server, merged with
 * quantities and selections already stored in the local cart database, and hosts the bottom
 * navigation and side-drawer handlers. onCreate builds the adapter and grid and calls getArrivals
 * only when StaticMethod.CheckInternet passes. getArrivals loads the local product list into
 * databaseList before parseResult runs, and parseResult reads that list to restore each product's
 * quantity, weight and colour. parseResult rebuilds dataList and replaces the adapter, so the grid
 * shows the latest parse. Most drawer buttons start other screens or hand off to StaticMethod
 * helpers.
 */
package com.telvenor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.telvenor.adapter.ProductAdp;
import com.telvenor.app.SessionManager;
import com.telvenor.getterSetter.Data;
import com.telvenor.getterSetter.SpinnerColor;
import com.telvenor.getterSetter.SpinnerVariant;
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
import retrofit2.http.GET;

public class Arrivals extends AppCompatActivity {
    /**
     * Replaced by parseResult with a fresh ProductAdp over dataList after each load.
     */
    RecyclerView.Adapter mAdapter;
    RecyclerView recyclerView;
    /**
     * Products built by parseResult; cleared at the start of each parse and handed to the adapter.
     */
    ArrayList<Data> dataList = new ArrayList<>();
    GridLayoutManager gridLayoutManager;
    BottomNavigationView navigation;
    /**
     * Local product rows read from DatabaseHelper.getAllProduct just before parsing; parseResult
     * matches them to server products by ID, so it must be filled before parseResult runs.
     */
    ArrayList<Data> databaseList;
    DatabaseHelper databaseHelper;
    /**
     * Prices of the first variant, or of the first colour when there are no variants, kept across
     * the loop in parseResult and copied into the product when options exist.
     */
    String sFinalPrice = "";
    String sActualPrice = "";
    SessionManager session;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arrivals);

        session = new SessionManager(getApplicationContext());
        databaseHelper = new DatabaseHelper(this);

        // Without a connection no adapter is set and no request is made, so the grid stays empty;
        // the navigation below is still wired either way.
        if (StaticMethod.CheckInternet(Arrivals.this)) {
            mAdapter = new ProductAdp(this, dataList);

            recyclerView = findViewById(R.id.recycler_view);
            // The span count of 2 gives two products per row.
            gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(mAdapter);

            getArrivals();
        }

        navigation = findViewById(R.id.bottom_navigation);
        // The tab is marked selected before the listener is attached, so this initial selection
        // does not run the listener.
        navigation.setSelectedItemId(R.id.bn_arrival);
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.bn_arrival:
                        // Choosing the current tab again recreates the screen, which repeats the
                        // connection check and the fetch.
                        recreate();
                        return true;
                    case R.id.bn_profile:
                        // The session is read again at the moment of selection; logged-out users
                        // are sent to Login instead of the profile.
                        session = new SessionManager(getApplicationContext());
                        if (session.isLoggedIn()) {
                            StaticMethod.onClickMyProfile(Arrivals.this);
                            return true;
                        } else {
                            startActivity(new Intent(getApplicationContext(), Login.class));
                            return true;
                        }
                    case R.id.bn_home:
                        StaticMethod.onClickHome(Arrivals.this);
                        return true;

                    case R.id.bn_orders:
                        // Orders need a login just like the profile tab; otherwise Login opens.
                        session = new SessionManager(getApplicationContext());
                        if (session.isLoggedIn()) {
                            StaticMethod.onClickOrders(Arrivals.this);
                            return true;
                        } else {
                            startActivity(new Intent(getApplicationContext(), Login.class));
                            return true;
                        }
                }
                // Items not handled above return false, so the bottom bar leaves them unselected.
                return false;
            }
        });
    }

    public void onClickCart(View view) {
        StaticMethod.onClickCart(Arrivals.this);
    }

    public void onClickMenu(View view) {
        // The drawer slides in from the start edge, which is the left in left-to-right layouts.
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.openDrawer(GravityCompat.START);
    }

    public void onClickMyFavourite(View view) {
        StaticMethod.onFavouritekHome(Arrivals.this);
    }

    public void onClickTerms(View view) {
        StaticMethod.openWebView(Arrivals.this, "https://shop.example/terms-and-conditions/?v=c86ee0d9d7ed");
    }

    public void onClickPrivacy(View view) {
        StaticMethod.openWebView(Arrivals.this, "https://shop.example/privacy-policy-2/?v=c86ee0d9d7ed");
    }

    public void onClickReturn(View view) {
        StaticMethod.openWebView(Arrivals.this, "https://shop.example/return-cancellation-refunds/?v=c86ee0d9d7ed");
    }

    public void onClickContact(View view) {
        StaticMethod.onClickContact(Arrivals.this);
    }

    public void onClickNavLogo(View view) {
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    public void onClickHome(View view) {
        Intent intent = new Intent(getApplicationContext(), Home.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void onClickNotifications(View view) {
        StaticMethod.onClickNotifications(Arrivals.this);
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
        // Unlike the profile and track-order entries in this drawer, the address screen checks the
        // login first and opens Login otherwise.
        if (session.isLoggedIn()) {
            Intent intent = new Intent(getApplicationContext(), Address.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            startActivity(new Intent(getApplicationContext(), Login.class));
        }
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
        AlertDialog.Builder builder = new AlertDialog.Builder(Arrivals.this);
        builder.setTitle("Log out");
        builder.setMessage("Are you sure you want to logout?");
        builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The login flag is cleared before Login starts, and finishAffinity then
                        // closes this activity and those below it in the task, so Back cannot
                        // return to a logged-in screen.
                        session.setLogin(false);
                        Intent intent = new Intent(getApplicationContext(), Login.class);
                        startActivity(intent);
                        finishAffinity();
                    }
                });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes an open drawer when the screen is left, so it is shut when the user comes back.
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    /**
     * Fetches newArrival.php and fills the grid from its "result" array. An empty array hides the
     * grid and shows the no-result text instead. The progress dialog is dismissed on any answer or
     * failure, and an error status or a failure is told to the user.
     */
    private void getArrivals() {
        // Shown before the request and dismissed in both callbacks; Retrofit delivers these
        // callbacks on the Android main thread, so the view changes inside them are allowed.
        final Dialog progressDialog = ProgressDialog.show(Arrivals.this, "Please wait", "Loading...");
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(UrlJsonFile.URL_Main)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        getDataInter server = retrofit.create(getDataInter.class);
        Call<String> call = server.STRING_CALL();
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    // A successful response with no body only dismisses the dialog and changes
                    // nothing else.
                    if (response.body() != null) {
                        String jsonData = response.body();
                        try {
                            JSONObject jObject = new JSONObject(jsonData);
                            JSONArray jsonArray = jObject.getJSONArray("result");
                            TextView textView = findViewById(R.id.no_result);
                            if (jsonArray.length() == 0) {
                                recyclerView.setVisibility(View.GONE);
                                textView.setVisibility(View.VISIBLE);
                            } else {
                                // Loaded here, just before parseResult, because parseResult
                                // compares every server product against this list.
                                databaseList = databaseHelper.getAllProduct();
                                recyclerView.setVisibility(View.VISIBLE);
                                textView.setVisibility(View.GONE);
                                parseResult(jsonArray);
                            }
                        } catch (JSONException e) {
                            // A malformed body or a missing "result" array is only logged; the
                            // grid stays as it was and the user sees no message.
                            e.printStackTrace();
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
                // An IOException means a network-level failure such as no connection or a timeout
                // and gets the no-internet message; any other throwable gets the generic one.
                Toast.makeText(getApplicationContext(), getString(t instanceof IOException ? R.string.no_internet_connection : R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Retrofit interface for the arrivals endpoint, resolved against UrlJsonFile.URL_Main; the
     * call takes no parameters.
     */
    private interface getDataInter {
        @GET("newArrival.php")
        Call<String> STRING_CALL();
    }

    /**
     * Turns each element of the result array into a Data, fills its variant and colour option
     * lists, and restores any cart state from databaseList by product ID. The whole parse runs in
     * one try block, so a JSONException on any product stops the loop: products already added
     * stay, later ones are dropped, and the adapter is still rebuilt with what was parsed.
     */
    private void parseResult(JSONArray array) {
        dataList.clear();
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                Data data = new Data();
                data.setData1(object.getString("ID"));
                data.setData2(object.getString("name"));
                data.setData3(object.getString("final_price"));
                data.setData4(object.getString("actual_price"));
                data.setData5(object.getString("discount"));
                data.setData6(object.getString("qty"));
                data.setData7(object.getString("description"));
                JSONArray jImages = object.getJSONArray("images");
                // The first image is used as the thumbnail. A product with an empty "images" array
                // gets an empty thumbnail URL.
                data.setData8(jImages.length() > 0 ? jImages.getJSONObject(0).getString("img_product") : "");
                // The full images, variant and colour arrays are also kept as raw JSON text
                // alongside the parsed lists.
                data.setData9(object.getString("images"));
                data.setData10(object.getString("variant"));
                data.setData11(object.getString("category_name"));
                data.setData12(object.getString("color"));
                // getBoolean throws when "is_demo" is missing or not a boolean, which ends the
                // parse at this product.
                data.setBookDemo(object.getBoolean("is_demo"));

                ArrayList<SpinnerVariant> variantsList = new ArrayList<>();
                ArrayList<SpinnerColor> colorList = new ArrayList<>();

                // Used only as a flag: it stays empty unless at least one variant or colour entry
                // was read.
                String final_price = "";
                JSONArray jVariants = object.getJSONArray("variant");
                JSONArray jColors = object.getJSONArray("color");

                // Variants take priority: top-level colours are read only when the variant array
                // is empty, and with variants the colours come from each variant instead.
                if (jVariants.length() > 0) {
                    JSONObject jSub;
                    for (int j = 0; j < jVariants.length(); j++) {
                        jSub = jVariants.getJSONObject(j);

                        // Always read from index 0, so after the loop these hold the first
                        // variant's prices; variants priced 120 and 150 leave sFinalPrice at 120.
                        sFinalPrice = jVariants.getJSONObject(0).getString("final_price");
                        sActualPrice = jVariants.getJSONObject(0).getString("actual_price");

                        SpinnerVariant spinnerVariants = new SpinnerVariant();
                        spinnerVariants.setID(jSub.getString("ID"));
                        spinnerVariants.setWeight(jSub.getString("weight"));
                        spinnerVariants.setQuantity(jSub.getString("quantity"));

                        final_price = jSub.getString("final_price");

                        spinnerVariants.setFinal_price(jSub.getString("final_price"));
                        spinnerVariants.setActual_price(jSub.getString("actual_price"));
                        spinnerVariants.setProductId(jSub.getString("product_id"));
                        // Cart quantity for this product and weight with an empty colour.
                        spinnerVariants.setProdQty(databaseHelper.prodQty(jSub.getString("product_id"), jSub.getString("weight"), ""));

                        JSONArray jColor = jSub.getJSONArray("color");
                        // A new list is made per variant, so after the loop colorList holds the
                        // last variant's colours, and that list is what setColorArrayList receives
                        // when variants exist.
                        colorList = new ArrayList<>();
                        for (int k = 0; k < jColor.length(); k++) {
                            JSONObject jObj = jColor.getJSONObject(k);
                            final_price = jObj.getString("final_price");
                            SpinnerColor color = new SpinnerColor();
                            color.setID(jObj.getString("ID"));
                            color.setColor(jObj.getString("color_name"));
                            color.setQuantity(jObj.getString("quantity"));
                            color.setFinal_price(jObj.getString("final_price"));
                            color.setActual_price(jObj.getString("actual_price"));
                            color.setProductId(jObj.getString("product_id"));
                            // Keyed by the variant's product ID and weight plus this colour's
                            // name.
                            color.setProdQty(databaseHelper.prodQty(jSub.getString("product_id"), jSub.getString("weight"), jObj.getString("color_name")));
                            color.setImages(jObj.getString("color_img"));
                            colorList.add(color);
                        }
                        spinnerVariants.setSpinnerColor(colorList);
                        variantsList.add(spinnerVariants);
                    }
                } else if (jColors.length() > 0) {
                    // Colour-only products take their displayed prices from the first colour.
                    sFinalPrice = jColors.getJSONObject(0).getString("final_price");
                    sActualPrice = jColors.getJSONObject(0).getString("actual_price");
                    JSONObject jColor;
                    for (int j = 0; j < jColors.length(); j++) {
                        jColor = jColors.getJSONObject(j);
                        final_price = jColor.getString("final_price");
                        SpinnerColor color = new SpinnerColor();
                        color.setID(jColor.getString("ID"));
                        color.setColor(jColor.getString("color_name"));
                        color.setQuantity(jColor.getString("quantity"));
                        color.setFinal_price(jColor.getString("final_price"));
                        color.setActual_price(jColor.getString("actual_price"));
                        color.setProductId(jColor.getString("product_id"));
                        // Colour-only products are looked up with an empty weight.
                        color.setProdQty(databaseHelper.prodQty(jColor.getString("product_id"), "", jColor.getString("color_name")));
                        color.setImages(jColor.getString("color_img"));
                        colorList.add(color);
                    }
                }
                // Use the prices kept from the first variant or colour when options were found
                if (!final_price.equals("")) {
                    // A product listed at 200 whose first variant costs 180 therefore shows 180;
                    // products with no variants or colours keep the top-level prices set above.
                    data.setData3(sFinalPrice);
                    data.setData4(sActualPrice);
                }
                data.setColorArrayList(colorList);
                data.setDataArrayList(variantsList);
                // Defaults for products not found in the local cart.
                data.setItemQty(0);
                data.setSelectWeight("");
                data.setSelectColor("");
                // Linear search by product ID where the first match wins; the stored rows keep
                // quantity in data4, weight in data6 and colour in data9, and the quantity must be
                // an integer string for parseInt.
                for (int j = 0; j < databaseList.size(); j++) {
                    if (databaseList.get(j).getData1().equals(data.getData1())) {
                        data.setItemQty(Integer.parseInt(databaseList.get(j).getData4()));
                        data.setSelectWeight(databaseList.get(j).getData6());
                        data.setSelectColor(databaseList.get(j).getData9());
                        break;
                    }
                }
                dataList.add(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A new adapter is set after every parse, including one cut short by an error, instead of
        // notifying the old adapter.
        mAdapter = new ProductAdp(Arrivals.this, dataList);
        recyclerView.setAdapter(mAdapter);
    }
}
