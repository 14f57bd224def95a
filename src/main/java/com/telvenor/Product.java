/*
 * Shows the products of one category as a two-column grid and hosts the shared drawer and
 * bottom-navigation handlers. onCreate reads three category keys from the launching intent and,
 * when StaticMethod.CheckInternet passes, posts them to the server; parseResult turns the reply's
 * result_array into Data objects with variant and color spinner lists. Each product is matched
 * against the rows from DatabaseHelper.getAllProduct, which onResponse loads first, to restore a
 * stored quantity, weight and color. The list is then bound to a fresh ProductAdp. The other
 * handlers route to other screens, some of them only after SessionManager reports a login.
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

public class Product extends AppCompatActivity {

    // RECYCLER VIEW
    RecyclerView recyclerView;
    GridLayoutManager gridLayoutManager;
    /**
     * Starts as a ProductAdp over the empty dataList in onCreate and is replaced by a new
     * ProductAdp each time parseResult finishes.
     */
    RecyclerView.Adapter mAdapter;
    /**
     * Backs the adapter; parseResult clears it and refills it with one Data per product in the
     * server's result_array, in the array's order.
     */
    private ArrayList<Data> dataList = new ArrayList<>();
    SessionManager session;

    /**
     * Category keys passed by the caller as intent extras and posted unchanged as main_cat,
     * sub_cat and cat; getStringExtra gives null for a missing extra.
     */
    String sMainCategory = "", sSubCategory = "", sCategory = "";
    BottomNavigationView navigation;

    // DATABASE
    DatabaseHelper databaseHelper;
    /**
     * Snapshot of locally stored product rows, taken in onResponse just before parseResult;
     * parseResult reads it for every product, so it must be loaded first.
     */
    ArrayList<Data> databaseList;
    /**
     * Prices of the first variant, or of the first color when there are no variants, of the
     * product being parsed; as fields they keep the previous product's values until overwritten.
     */
    String sFinalPrice = "", sActualPrice = "";

    // BACK PRESS
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // BACK TOOLBAR BUTTON
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // CREATE
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);

        // SESSION DATA
        session = new SessionManager(getApplicationContext());

        // DATABASE
        databaseHelper = new DatabaseHelper(this);

        //CHECK FOR INTERNET
        boolean netCheck = StaticMethod.CheckInternet(this);
        // Without a connection no adapter is attached and no request is sent; only the bottom
        // navigation below is wired.
        if (netCheck) {

            // INITIALIZE
            mAdapter = new ProductAdp(Product.this, dataList);
            recyclerView = findViewById(R.id.recycler_view);
            // Two columns per row.
            gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(mAdapter);

            // GET INTENT
            sMainCategory = getIntent().getStringExtra("EXTRA_MAIN_CATEGORY");
            sSubCategory = getIntent().getStringExtra("EXTRA_SUB_CATEGORY");
            sCategory = getIntent().getStringExtra("EXTRA_CATEGORY");

            // GET PRODUCTS
            getProduct(sMainCategory, sSubCategory, sCategory);
        }

        //INITIALIZE BOTTOM NAV
        navigation = findViewById(R.id.bottom_navigation);
        // Home and New Arrival open directly; Orders and Profile first check login and send a
        // guest to Login instead. Returning true marks the tapped item as handled; any other id
        // returns false.
        navigation.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {

                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {

                        switch (item.getItemId()) {
                            case R.id.bn_home:
                                StaticMethod.onClickHome(Product.this);
                                return true;

                            case R.id.bn_orders:
                                // A new SessionManager is built on each tap so the login state is
                                // read when the user taps, not when the screen opened.
                                session = new SessionManager(getApplicationContext());
                                if (session.isLoggedIn()) {
                                    StaticMethod.onClickOrders(Product.this);
                                } else {
                                    startActivity(new Intent(getApplicationContext(), Login.class));
                                }
                                return true;

                            case R.id.bn_arrival:
                                StaticMethod.onClickNewArrival(Product.this);
                                return true;

                            case R.id.bn_profile:
                                session = new SessionManager(getApplicationContext());
                                if (session.isLoggedIn()) {
                                    StaticMethod.onClickMyProfile(Product.this);
                                } else {
                                    startActivity(new Intent(getApplicationContext(), Login.class));
                                }
                                return true;
                        }
                        return false;
                    }
                }
        );
    }

    // CART BUTTON
    public void onClickCart(View view) {
        StaticMethod.onClickCart(Product.this);
    }

    // MENU BUTTON
    public void onClickMenu(View view) {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
    }

    // DRAWER LOGO
    public void onClickNavLogo(View view) {
        // Tapping the logo closes the drawer when it is open and does nothing when it is shut.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    // HOME BUTTON
    public void onClickHome(View view) {
        // Each of these screen launchers builds an explicit intent with FLAG_ACTIVITY_NEW_TASK and
        // starts it from this activity.
        Intent intent = new Intent(getApplicationContext(), Home.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    // MY FAVOURITE
    public void onClickMyFavourite(View view) {
        StaticMethod.onFavouritekHome(Product.this);
    }

    // TERMS
    public void onClickTerms(View view) {
        StaticMethod.openWebView(Product.this, "https://shop.example/terms-and-conditions/?v=c86ee0d9d7ed");
    }

    // PRIVACY
    public void onClickPrivacy(View view) {
        StaticMethod.openWebView(Product.this, "https://shop.example/privacy-policy-2/?v=c86ee0d9d7ed");
    }

    // RETURN
    public void onClickReturn(View view) {
        StaticMethod.openWebView(Product.this, "https://shop.example/return-cancellation-refunds/?v=c86ee0d9d7ed");
    }

    // CONTACT US
    public void onClickContact(View view) {
        StaticMethod.onClickContact(Product.this);
    }

    // NOTIFICATION
    public void onClickNotifications(View view) {
        StaticMethod.onClickNotifications(Product.this);
    }

    // MY DISCOUNTS
    public void onClickMyDiscounts(View view) {
        Intent intent = new Intent(getApplicationContext(), MyDiscounts.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    // ABOUT US
    public void onClickAboutUs(View view) {
        Intent intent = new Intent(getApplicationContext(), AboutUs.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    // MY PROFILE
    public void onClickMyProfile(View view) {
        Intent intent = new Intent(getApplicationContext(), Profile.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    // MY ADDRESS
    public void onClickMyAddress(View view) {
        // Address needs a session; without one the user goes to Login, and this code does not open
        // Address afterward.
        if (session.isLoggedIn()) {
            Intent intent = new Intent(getApplicationContext(), Address.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            startActivity(new Intent(getApplicationContext(), Login.class));
        }
    }

    // TRACK ORDERS
    public void onClickTrackOrders(View view) {
        Intent intent = new Intent(getApplicationContext(), TrackOrders.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    // ENQUIRY
    public void onClickEnquiry(View view) {
        Intent intent = new Intent(getApplicationContext(), Enquiry.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    // FEEDBACK
    public void onClickFeedback(View view) {
        Intent intent = new Intent(getApplicationContext(), Feedback.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    // RATE APP
    public void onClickRate(View view) {
        StaticMethod.rateApp(getApplicationContext());
    }

    // SHARE APP
    public void onClickShare(View view) {
        StaticMethod.shareApp(getApplicationContext());
    }

    // LOGOUT
    public void onClickLogout(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Log out");
        builder.setMessage("Are you sure you want to logout?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Clearing the login flag first makes the next isLoggedIn check fail;
                // finishAffinity then closes this activity and those below it in the task, so back
                // does not return to a logged-in screen.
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

    // ON PAUSE
    @Override
    protected void onPause() {
        super.onPause();

        // DRAWER
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Closing the drawer on pause means the screen is shown with the drawer shut when the user
        // comes back.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    // GET PRODUCTS
    private void getProduct(String sMainCat, String sSubCat, String sCat) {
        // The dialog is dismissed on any answer and in onFailure.
        final Dialog progressDialog = ProgressDialog.show(this, "Please wait", "Loading...");

        // RETROFIT
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(UrlJsonFile.URL_Main)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        // CALL
        getDataInter api = retrofit.create(getDataInter.class);
        // The scalars converter delivers the body as a raw String, which is parsed here with
        // org.json; the three category values go as form fields of a POST to getproducts.php under
        // UrlJsonFile.URL_Main.
        Call<String> call = api.STRING_CALL(sMainCat, sSubCat, sCat);
        // enqueue runs the request off the main thread and, on Android, delivers onResponse or
        // onFailure on the main thread, so views can be touched in both.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The dialog is dismissed before the status and body are checked, so an error
                // status, a null body or bad JSON still clears it.
                progressDialog.dismiss();
                // A non-2xx status, a null body or a body without result_array as an array leaves
                // the grid as it was; JSON errors are only printed.
                if (response.isSuccessful()) {
                    if (response.body() != null) {

                        // GET JSON OBJECT
                        String responseBody = response.body();
                        try {
                            JSONObject jsonResponse = new JSONObject(responseBody);
                            JSONArray getJsonArray = jsonResponse.getJSONArray("result_array");

                            TextView textView = findViewById(R.id.tv_not_found);

                            // An empty result shows the not-found message and skips parseResult,
                            // so dataList is left unchanged.
                            if (getJsonArray.length() == 0) {
                                textView.setVisibility(View.VISIBLE);
                            } else {

                                // Loaded here, before parseResult, because parseResult matches
                                // each product against these rows.
                                databaseList = databaseHelper.getAllProduct();

                                textView.setVisibility(View.GONE);
                                //PARSE JSON
                                parseResult(getJsonArray);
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
            }
        });
    }

    // PARSE JSON
    private void parseResult(JSONArray jsonArray) {

        // DATA LIST
        dataList.clear();

        // PARSE JSON
        try {
            // A getString or getJSONArray on a missing key throws JSONException, which ends the
            // whole loop, keeps the products added so far and still reaches the adapter swap
            // below.
            for (int i = 0; i < jsonArray.length(); i++) {

                // LAST FINAL PRICE READ FROM A VARIANT OR COLOR
                String lastPrice = "";
                // lastPrice starts empty for every product and is set only while reading a variant
                // or color.
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                // OBJECT
                Data data = new Data();

                // STRINGS
                data.setData1(jsonObject.getString("ID"));
                // Fields are stored by position: data1 ID, data2 name, data3 and data4 final and
                // actual price, data5 discount, data6 qty, data7 description.
                data.setData2(jsonObject.getString("name"));
                data.setData3(jsonObject.getString("final_price"));
                data.setData4(jsonObject.getString("actual_price"));
                data.setData5(jsonObject.getString("discount"));
                data.setData6(jsonObject.getString("qty"));
                data.setData7(jsonObject.getString("description"));
                // The first image is the grid thumbnail. An empty images array gives an empty
                // thumbnail URL.
                data.setData8(jsonObject.getJSONArray("images").length() > 0 ? jsonObject.getJSONArray("images").getJSONObject(0).getString("img_product") : "");
                // data9, data10 and data12 keep the raw JSON text of images, variant and color,
                // while data11 holds the category name.
                data.setData9(jsonObject.getString("images"));
                data.setData10(jsonObject.getString("variant"));
                data.setData11(jsonObject.getString("category_name"));
                data.setData12(jsonObject.getString("color"));

                // DEMO
                data.setBookDemo(jsonObject.getBoolean("is_demo"));

                // SPINNER
                ArrayList<SpinnerVariant> dataArrayList = new ArrayList<>();
                // dataArrayList collects one SpinnerVariant per variant; colorArrayList is the
                // product's color list and is replaced in the variant branch.
                ArrayList<SpinnerColor> colorArrayList = new ArrayList<>();

                // ARRAY
                JSONArray variantArray = jsonObject.getJSONArray("variant");
                // The top-level color array is used only when the product has no variants.
                JSONArray colorArray = jsonObject.getJSONArray("color");

                // VARIANT
                if (variantArray.length() > 0) {

                    for (int k = 0; k < variantArray.length(); k++) {

                        // JSON OBJECT
                        JSONObject jsonObject1 = variantArray.getJSONObject(k);

                        // Every pass re-reads index 0, so these fields end up holding the first
                        // variant's prices. Example: variants with final prices 500 then 450 leave
                        // sFinalPrice at 500, while lastPrice ends at the last price read.
                        sFinalPrice = variantArray.getJSONObject(0).getString("final_price");
                        sActualPrice = variantArray.getJSONObject(0).getString("actual_price");

                        // SPINNER DATA
                        SpinnerVariant spinData = new SpinnerVariant();
                        spinData.setID(jsonObject1.getString("ID"));
                        spinData.setWeight(jsonObject1.getString("weight"));
                        spinData.setQuantity(jsonObject1.getString("quantity"));
                        lastPrice = jsonObject1.getString("final_price");
                        spinData.setFinal_price(jsonObject1.getString("final_price"));
                        spinData.setActual_price(jsonObject1.getString("actual_price"));
                        spinData.setProductId(jsonObject1.getString("product_id"));
                        // The locally stored quantity for a variant is looked up by its product_id
                        // and weight with an empty color.
                        spinData.setProdQty(databaseHelper.prodQty(jsonObject1.getString("product_id"),
                                jsonObject1.getString("weight"), ""));

                        // COLOR
                        JSONArray colrArry = jsonObject1.getJSONArray("color");
                        // A new list per variant, so each SpinnerVariant owns its own colors;
                        // after the loop colorArrayList still refers to the last variant's colors,
                        // and that is what setColorArrayList receives.
                        colorArrayList = new ArrayList<>();

                        for (int j = 0; j < colrArry.length(); j++) {
                            JSONObject jsonObject2 = colrArry.getJSONObject(j);

                            SpinnerColor colorData = new SpinnerColor();
                            colorData.setID(jsonObject2.getString("ID"));
                            colorData.setColor(jsonObject2.getString("color_name"));
                            colorData.setQuantity(jsonObject2.getString("quantity"));
                            lastPrice = jsonObject2.getString("final_price");
                            colorData.setFinal_price(jsonObject2.getString("final_price"));
                            colorData.setActual_price(jsonObject2.getString("actual_price"));
                            colorData.setProductId(jsonObject2.getString("product_id"));
                            // A color inside a variant is looked up with the variant's product_id
                            // and weight plus the color name, not with the color's own product_id.
                            colorData.setProdQty(databaseHelper.prodQty(
                                    jsonObject1.getString("product_id"),
                                    jsonObject1.getString("weight"),
                                    jsonObject2.getString("color_name")));
                            colorData.setImages(jsonObject2.getString("color_img"));
                            colorArrayList.add(colorData);
                        }
                        spinData.setSpinnerColor(colorArrayList);
                        dataArrayList.add(spinData);
                    }

                    // ONLY COLOR
                } else if (colorArray.length() > 0) {
                    // With no variants, the first color's prices become the product's prices.
                    sFinalPrice = colorArray.getJSONObject(0).getString("final_price");
                    sActualPrice = colorArray.getJSONObject(0).getString("actual_price");

                    for (int a = 0; a < colorArray.length(); a++) {
                        JSONObject jsonObject2 = colorArray.getJSONObject(a);

                        SpinnerColor colorData = new SpinnerColor();
                        colorData.setID(jsonObject2.getString("ID"));
                        colorData.setColor(jsonObject2.getString("color_name"));
                        colorData.setQuantity(jsonObject2.getString("quantity"));
                        lastPrice = jsonObject2.getString("final_price");
                        colorData.setFinal_price(jsonObject2.getString("final_price"));
                        colorData.setActual_price(jsonObject2.getString("actual_price"));
                        colorData.setProductId(jsonObject2.getString("product_id"));
                        // Color-only products are looked up by the color's product_id, an empty
                        // weight and the color name.
                        colorData.setProdQty(databaseHelper.prodQty(
                                jsonObject2.getString("product_id"),
                                "", jsonObject2.getString("color_name")));
                        colorData.setImages(jsonObject2.getString("color_img"));
                        colorArrayList.add(colorData);
                    }
                }

                //CHECK FOR EMPTY
                if (!(lastPrice.equals(""))) {
                    // When a variant or color price was read, the product object's own prices are
                    // replaced by the first variant's or first color's. Example: a product with
                    // final_price 999 whose first variant has 500 and 600 ends with data3 500 and
                    // data4 600; a product with neither keeps 999.
                    data.setData3(sFinalPrice);
                    data.setData4(sActualPrice);
                }

                data.setColorArrayList(colorArrayList);
                data.setDataArrayList(dataArrayList);

                // DATABASE
                data.setItemQty(0);
                data.setSelectWeight("");
                data.setSelectColor("");

                // The first stored row whose data1 equals this product's ID supplies the quantity
                // (its data4, parsed as an int), weight (data6) and color (data9); break stops at
                // that first match, so later duplicates are ignored.
                for (int l = 0; l < databaseList.size(); l++) {
                    if (databaseList.get(l).getData1().equals(data.getData1())) {
                        data.setItemQty(Integer.parseInt(databaseList.get(l).getData4()));
                        data.setSelectWeight(databaseList.get(l).getData6());
                        data.setSelectColor(databaseList.get(l).getData9());
                        break;
                    }
                }
                dataList.add(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // ADAPTER
        mAdapter = new ProductAdp(Product.this, dataList);
        recyclerView.setAdapter(mAdapter);
    }

    // INTERFACE
    private interface getDataInter {
        @FormUrlEncoded
        @POST("getproducts.php")
        Call<String> STRING_CALL(@Field("main_cat") String main_cat,
                                 @Field("sub_cat") String sub_cat,
                                 @Field("cat") String cat);
    }
}
