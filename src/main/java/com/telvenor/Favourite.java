/*
 * Shows the signed-in user's wishlist in a two-column grid and wires up the bottom navigation bar
 * and side-drawer buttons shared with other screens. onCreate builds the session and local
 * database helper, then, if online, installs an empty grid and calls getWishlist. getWishlist
 * posts the user id with Retrofit and reads the raw JSON string. parseResult turns each product
 * into a Data with its variant and colour options, overlaying quantities and selections stored
 * locally. The response handler must load databaseList before parseResult runs, because
 * parseResult loops over it.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.telvenor.adapter.WishListAdp;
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

public class Favourite extends AppCompatActivity {

    BottomNavigationView navigation;
    SessionManager session;
    RecyclerView recyclerView;
    /**
     * The one list handed to both the first ProductAdp and the later WishListAdp; parseResult
     * clears and refills it in place.
     */
    ArrayList<Data> dataList = new ArrayList<>();
    RecyclerView.Adapter mAdapter;
    GridLayoutManager gridLayoutManager;
    DatabaseHelper databaseHelper;
    /**
     * Rows from the local database, loaded in the response handler only when the wishlist is
     * non-empty; null until then, and parseResult reads it to restore saved quantities.
     */
    ArrayList<Data> databaseList;


    // BackButton
    @Override
    public void onBackPressed() { super.onBackPressed();
    }

    /**
     * Up/Home in the action bar goes through onBackPressed so it acts like the system back button;
     * other items fall through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
// Respond to the action bar's Up/Home button
        int i = item.getItemId();
        if (i == android.R.id.home)
        {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite);

        // Session class instance
        session = new SessionManager(getApplicationContext());
        databaseHelper = new DatabaseHelper(this);

        // The grid is set up and the request sent only when the connection check passes; offline,
        // recyclerView stays null and the screen shows just the navigation.
        if (StaticMethod.CheckInternet(this)) {

            // An adapter over the still-empty dataList is set first so the grid exists before data
            // arrives; parseResult later replaces it.
            mAdapter = new ProductAdp(this, dataList);
            recyclerView = findViewById(R.id.recycler_view);
            // Span count 2 gives two product cards per row.
            gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(mAdapter);

            getWishlist();

        }



        navigation = findViewById(R.id.bottom_navigation);

        // The selection is set before the listener is registered, so highlighting this tab does
        // not fire onClickNewArrival and navigate away.
        navigation.setSelectedItemId(R.id.bn_arrival);


        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {

                    case R.id.bn_home:
                        StaticMethod.onClickHome(Favourite.this);
                        return true;

                    case R.id.bn_arrival:
                        StaticMethod.onClickNewArrival(Favourite.this);
                        return true;

                    case R.id.bn_orders:
                        // Orders and profile need a logged-in session; otherwise the Login screen
                        // opens instead. Both branches return true, so the tab counts as handled
                        // either way.
                        session = new SessionManager(getApplicationContext());
                        if (session.isLoggedIn()) {
                            StaticMethod.onClickOrders(Favourite.this);
                            return true;

                        } else {
                            startActivity(new Intent(getApplicationContext(), Login.class));
                            return true;
                        }

                    case R.id.bn_profile:
                        session = new SessionManager(getApplicationContext());
                        if (session.isLoggedIn()) {
                            StaticMethod.onClickMyProfile(Favourite.this);
                            return true;
                        } else {
                            startActivity(new Intent(getApplicationContext(), Login.class));
                            return true;
                        }
                }

                // Returning false for any other id leaves that item unselected.
                return false;
            }
        });
    }

    // onClick Cart detect
    public void onClickCart(View v) {

        StaticMethod.onClickCart(this);
    }

    // onClick MenuBar
    public void onClickMenu(View v) {

        // Opens the side drawer from the start edge, which is left in left-to-right layouts.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
    }

    // onClick NavDrawer
    public void onClickTerms(View v) {

        // The terms, privacy and returns pages open in the app's web view rather than in a
        // separate browser activity.
        StaticMethod.openWebView(this, "https://shop.example/terms-and-conditions/?v=c86ee0d9d7ed");
    }

    public void onClickPrivacy(View v) {

        StaticMethod.openWebView(this, "https://shop.example/privacy-policy-2/?v=c86ee0d9d7ed");
    }

    public void onClickReturn(View v) {

        StaticMethod.openWebView(this, "https://shop.example/return-cancellation-refunds/?v=c86ee0d9d7ed");
    }

    public void onClickContact(View v) {

        StaticMethod.onClickContact(this);
    }

    // onClick NavLogo
    public void onClickNavLogo(View v) {

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The drawer is closed only if it is open, so tapping the logo with it closed does
        // nothing.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    // onClick NavDrawer Content
    public void onClickMyFavourite(View v) {

        StaticMethod.onFavouritekHome(this);
    }

    public void onClickHome(View v) {

        // Starting an activity from the application context rather than from an Activity requires
        // FLAG_ACTIVITY_NEW_TASK, which is why each of these launches adds it.
        Intent intent = new Intent(getApplicationContext(), Home.class);

        // set the new task flag
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void onClickNotifications(View v) {

        StaticMethod.onClickNotifications(this);
    }

    public void onClickMyDiscounts(View v) {

        Intent intent = new Intent(getApplicationContext(), MyDiscounts.class);

        // set the new task flag
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void onClickAboutUs(View v) {

        Intent intent = new Intent(getApplicationContext(), AboutUs.class);

        // set the new task flag
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    // onClick Profile Screen
    public void onClickMyProfile(View v) {

        Intent intent = new Intent(getApplicationContext(), Profile.class);
        // set the new task flag
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void onClickMyAddress(View v) {

        // The address screen needs a logged-in session; without one the user is sent to Login.
        if (session.isLoggedIn()) {

            // Launch address
            Intent intent = new Intent(getApplicationContext(), Address.class);

            // set the new task flag
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {

            startActivity(new Intent(getApplicationContext(), Login.class));
        }
    }

    public void onClickTrackOrders(View v) {

        Intent intent = new Intent(getApplicationContext(), TrackOrders.class);
        // set the new task flag
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    // onClick HelpFeedback Screen
    public void onClickEnquiry(View v) {

        Intent intent = new Intent(getApplicationContext(), Enquiry.class);
        // set the new task flag
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void onClickFeedback(View v) {

        Intent intent = new Intent(getApplicationContext(), Feedback.class);
        // set the new task flag
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    // onClick SettingsHelp
    public void onClickRate(View v) {

        StaticMethod.rateApp(getApplicationContext());
    }

    public void onClickShare(View v) {

        StaticMethod.shareApp(getApplicationContext());
    }

    public void onClickLogout(View v) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Log out");
        alertDialog.setMessage("Are you sure you want to logout?");

        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                // The session's login flag is cleared before Login opens, so later isLoggedIn
                // checks see the user as logged out.
                session.setLogin(false);

                Intent i = new Intent(getApplicationContext(), Login.class);
                startActivity(i);
                // finishAffinity closes this activity and those below it in the same task, so back
                // cannot return to logged-in screens.
                finishAffinity();
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Closing the drawer when the screen pauses means it is shut when the user comes back.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    // onCreate View Methods
    // Call wishlist data
    private void getWishlist() {

        // The blocking progress dialog is dismissed in both onResponse and onFailure, so it cannot
        // stay up after the call ends.
        final Dialog progressDialog = ProgressDialog.show(this, "Please wait", "Loading...");
        // Rest adapter
        Retrofit adapter = new Retrofit.Builder().baseUrl(UrlJsonFile.URL_Main)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        // Creating REST Services
        getDataInter restService = adapter.create(getDataInter.class);

        // Retrofit Methods here
        Call<String> call = restService.STRING_CALL(session.sessionUserId());

        // enqueue runs the request off the main thread; on Android, Retrofit delivers both
        // callbacks on the main thread, so they can touch views directly.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                progressDialog.dismiss();

                // An unsuccessful status or a null body is dropped silently: the dialog closes and
                // the grid keeps its empty adapter.
                if(response.isSuccessful()) {

                    if (response.body() != null) {
                        String result = response.body();

                        // try catch method for JsonObject
                        try {
                            // The body must be a JSON object with a result_array array; if either
                            // is missing, a JSONException goes to the catch below.
                            JSONObject mainObject = new JSONObject(result);

                            // Product Array
                            JSONArray productArray = mainObject.getJSONArray("result_array");

                            TextView textView = findViewById(R.id.no_result);
                            // An empty array hides the grid and shows the no_result message, and
                            // parseResult is not called.
                            if (productArray.length() == 0) {
                                recyclerView.setVisibility(View.GONE);
                                textView.setVisibility(View.VISIBLE);
                            } else {
                                // Loaded here, just before parseResult, because parseResult loops
                                // over databaseList to match saved rows.
                                databaseList = databaseHelper.getAllProduct();
                                recyclerView.setVisibility(View.VISIBLE);
                                textView.setVisibility(View.GONE);
                                // Fill the list from the product array
                                parseResult(productArray);
                            }

                        } catch (JSONException e) { e.printStackTrace();

                            // The exception's text is shown in a short toast.
                            Toast.makeText(Favourite.this, ""+e, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // On a network failure only the dialog is closed; no message is shown and the grid
                // stays empty.
                progressDialog.dismiss();
            }
        });
    }
    /**
     * Sends the form-encoded user_id to getWishlist.php, resolved against UrlJsonFile.URL_Main,
     * and returns the raw response text.
     */
    private interface getDataInter {
        @FormUrlEncoded
        @POST("getWishlist.php")
        Call<String> STRING_CALL(
                @Field("user_id") String userId
        );
    }

    // ParseResult
    private void parseResult(JSONArray result) {

        // Clearing first means a repeat call replaces the grid contents instead of adding to them.
        dataList.clear();
        // One JSONException ends the loop for all remaining products, but products already added
        // stay, and the adapter swap after the catch still runs.
        try {
            // for loop starts here
            for (int i = 0; i < result.length(); i++) {

                JSONObject jo = result.getJSONObject(i);
                Data data = new Data();

                // data1 holds the product ID, which is later matched against local rows by the
                // same field.
                data.setData1(jo.getString("ID"));
                data.setData2(jo.getString("name"));
                data.setData3(jo.getString("final_price"));
                data.setData4(jo.getString("actual_price"));
                data.setData5(jo.getString("discount"));
                data.setData6(jo.getString("qty"));
                data.setData7(jo.getString("description"));
                JSONArray jsonArray1 = jo.getJSONArray("images");
                // The first image becomes the cover. A product with an empty images array gets an
                // empty cover URL.
                data.setData8(jsonArray1.length() > 0 ? jsonArray1.getJSONObject(0).getString("img_product") : "");
                // data9, data10 and data12 keep the raw JSON text of the images, variant and
                // colour arrays, apart from the parsed lists built below.
                data.setData9(jo.getString("images"));
                data.setData10(jo.getString("variant"));
                data.setData11(jo.getString("category_name"));
                data.setData12(jo.getString("color"));
                // is_demo must be a JSON boolean or a string that getBoolean accepts, such as
                // "true"; any other value throws.
                data.setBookDemo(jo.getBoolean("is_demo"));

                ArrayList<SpinnerVariant> singleArrayVariantList = new ArrayList<>();
                ArrayList<SpinnerColor> singleArrayColorList = new ArrayList<>();

                String lastPrice = "";
                JSONArray jsonArrayVar = jo.getJSONArray("variant");
                JSONArray jsonArrayCol = jo.getJSONArray("color");

                // Variants take precedence: each variant carries its own colour array, and the
                // product-level colour array is read only when there are no variants.
                if (jsonArrayVar.length() > 0) {

                    for (int j = 0; j < jsonArrayVar.length(); j++) {

                        JSONObject jsonObjectVar = jsonArrayVar.getJSONObject(j);
                        SpinnerVariant spinnerVariant = new SpinnerVariant();

                        spinnerVariant.setID(jsonObjectVar.getString("ID"));
                        spinnerVariant.setWeight(jsonObjectVar.getString("weight"));
                        spinnerVariant.setQuantity(jsonObjectVar.getString("quantity"));
                        lastPrice = jsonObjectVar.getString("final_price");
                        spinnerVariant.setFinal_price(jsonObjectVar.getString("final_price"));
                        spinnerVariant.setActual_price(jsonObjectVar.getString("actual_price"));
                        spinnerVariant.setProductId(jsonObjectVar.getString("product_id"));
                        // The local quantity for a variant is looked up by product id and weight
                        // with an empty colour.
                        spinnerVariant.setProdQty(databaseHelper.prodQty(jsonObjectVar.getString("product_id"),
                                jsonObjectVar.getString("weight"), ""));

                        JSONArray jsonArrayCol1 = jsonObjectVar.getJSONArray("color");
                        // A new colour list is started for each variant, so after the loop
                        // singleArrayColorList holds only the last variant's colours.
                        singleArrayColorList = new ArrayList<>();

                        for (int k = 0; k < jsonArrayCol1.length(); k++) {

                            JSONObject jsonObjectCol = jsonArrayCol1.getJSONObject(k);
                            SpinnerColor spinnerColor = new SpinnerColor();

                            spinnerColor.setID(jsonObjectCol.getString("ID"));
                            spinnerColor.setColor(jsonObjectCol.getString("color_name"));
                            spinnerColor.setQuantity(jsonObjectCol.getString("quantity"));
                            lastPrice = jsonObjectCol.getString("final_price");
                            spinnerColor.setFinal_price(jsonObjectCol.getString("final_price"));
                            spinnerColor.setActual_price(jsonObjectCol.getString("actual_price"));
                            spinnerColor.setProductId(jsonObjectCol.getString("product_id"));
                            // A colour inside a variant is looked up with the variant's product id
                            // and weight plus the colour name, which ties the saved quantity to
                            // that exact combination.
                            spinnerColor.setProdQty(databaseHelper.prodQty(jsonObjectVar.getString("product_id"),
                                    jsonObjectVar.getString("weight"), jsonObjectCol.getString("color_name")));
                            spinnerColor.setImages(jsonObjectCol.getString("color_img"));

                            singleArrayColorList.add(spinnerColor);
                        }

                        spinnerVariant.setSpinnerColor(singleArrayColorList);
                        singleArrayVariantList.add(spinnerVariant);
                    }
                } else if (jsonArrayCol.length() > 0) {

                    for (int k = 0; k < jsonArrayCol.length(); k++) {

                        JSONObject jsonObjectCol = jsonArrayCol.getJSONObject(k);
                        SpinnerColor spinnerColor = new SpinnerColor();

                        spinnerColor.setID(jsonObjectCol.getString("ID"));
                        spinnerColor.setColor(jsonObjectCol.getString("color_name"));
                        spinnerColor.setQuantity(jsonObjectCol.getString("quantity"));
                        lastPrice = jsonObjectCol.getString("final_price");
                        spinnerColor.setFinal_price(jsonObjectCol.getString("final_price"));
                        spinnerColor.setActual_price(jsonObjectCol.getString("actual_price"));
                        spinnerColor.setProductId(jsonObjectCol.getString("product_id"));
                        // Colours without variants are looked up with an empty weight, matching
                        // how they have no weight option.
                        spinnerColor.setProdQty(databaseHelper.prodQty(jsonObjectCol.getString("product_id"),
                                "", jsonObjectCol.getString("color_name")));
                        spinnerColor.setImages(jsonObjectCol.getString("color_img"));

                        singleArrayColorList.add(spinnerColor);
                    }
                }

                // lastPrice ends up as the final_price of the last variant or colour read, so that
                // price replaces the product-level final_price. For example, variants priced "100"
                // and "120" leave data3 as "120". If neither array has entries, lastPrice stays empty
                // and the product's own final_price is kept.
                if (!lastPrice.equals(""))
                    data.setData3(lastPrice);

                // The product-level colour list is whichever list was built last: the last
                // variant's colours, or the top-level colours when there are no variants.
                data.setColorArrayList(singleArrayColorList);
                data.setDataArrayList(singleArrayVariantList);

                // Defaults of quantity 0 and no weight or colour apply when no local row matches
                // this product.
                data.setItemQty(0);
                data.setSelectWeight("");
                data.setSelectColor("");
                for (int k = 0; k < databaseList.size(); k++) {

                    Data data1 = databaseList.get(k);

                    // The match uses the product ID. For example, a local row with ID "42", data4
                    // "3", data6 "500g" and data9 "Red" gives product 42 quantity 3 with 500g and
                    // Red preselected.
                    if (data1.getData1().equals(data.getData1())) {

                        // Integer.parseInt throws NumberFormatException if data4 is not a whole
                        // number, and the JSONException catch does not cover it.
                        data.setItemQty(Integer.parseInt(databaseList.get(k).getData4()));
                        data.setSelectWeight(databaseList.get(k).getData6());
                        data.setSelectColor(databaseList.get(k).getData9());
                        // Only the first matching local row is used; later rows with the same ID
                        // are ignored.
                        break;
                    }
                }

                dataList.add(data);
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
        // The grid was first given a ProductAdp over the same list. It is swapped for a
        // WishListAdp once the wishlist is parsed.
        mAdapter = new WishListAdp(this, dataList);
        // Setting the new adapter replaces the ProductAdp given in onCreate, so the filled list is
        // drawn with wishlist-specific items.
        recyclerView.setAdapter(mAdapter);
    }
}
