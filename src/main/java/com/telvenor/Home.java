/*
 * Builds the home screen of a shopping app. onCreate checks connectivity, then wires the search
 * box, slider, category lists and bottom navigation, and fires independent Retrofit requests. Each
 * request's callback parses JSON into Data or DataModel lists and installs a fresh adapter. The
 * search and random-category parsers merge each product's listed prices with its variant and color
 * entries, and with quantities read through DatabaseHelper. A status request can log the user out
 * or record a forced update, and the version loader's callback can show the update dialog; drawer
 * handlers mostly start other activities, sending logged-out users to Login.
 */
package com.telvenor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.onesignal.OneSignal;
import com.telvenor.adapter.MainCategoryAdp;
import com.telvenor.adapter.MainTopCategoryAdp;
import com.telvenor.adapter.ProductAdp;
import com.telvenor.adapter.RecyclerViewDataAdapter;
import com.telvenor.adapter.SliderAdp;
import com.telvenor.adapter.VegetableHomeAdp;
import com.telvenor.app.GooglePlayStoreAppVersionNameLoader;
import com.telvenor.app.SessionManager;
import com.telvenor.getterSetter.Data;
import com.telvenor.getterSetter.DataModel;
import com.telvenor.getterSetter.SpinnerColor;
import com.telvenor.getterSetter.SpinnerVariant;
import com.telvenor.listeners.WSCallerVersionListener;
import com.telvenor.manager.DatabaseHelper;
import com.telvenor.manager.StaticMethod;
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;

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
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Implements WSCallerVersionListener so the GooglePlayStoreAppVersionNameLoader started at the end
 * of onCreate can report back through onGetResponse.
 */
public class Home extends AppCompatActivity implements WSCallerVersionListener {

    /**
     * Pager for the slider images. dotsIndicator is bound to it and is bound again each time
     * parseSliderResult swaps the adapter, so the dot count follows the new page count.
     */
    ViewPager viewPager;
    WormDotsIndicator dotsIndicator;
    EditText etSearch;
    ImageButton btClear;
    /**
     * Last trimmed query read from etSearch by onClickSearch or by the keyboard search action.
     */
    String sSearch;
    LinearLayout linearMain;
    /**
     * relativeSearch is shown while search results are visible, and lr_main and linearMain are
     * hidden. getSearchResult and onClickClear swap the three visibilities between these two
     * modes.
     */
    RelativeLayout relativeSearch, lr_main;
    RecyclerView recyclerView, rvVegetable, mainCategoryRecycleView, mainTopCategoryRecycleView, searchRecycleView;
    /**
     * Declared as plain RecyclerView.Adapter. Each parse method builds a new instance over its
     * list and sets it on the view, instead of notifying the old one.
     */
    RecyclerView.Adapter mainCategoryAdapter, mainTopCategoryAdapter, searchAdapter;
    SliderAdp viewAdapter;
    /**
     * Both stay "" unless the session is logged in when onCreate runs. checkUpdate sends them as
     * the user_id and player_id form fields, so a logged-out user sends two empty strings.
     */
    String sID = "", sPlayerId = "";
    /**
     * Both are filled only from the checkUpdate response. isForceUpdate is copied into the
     * session, and a true userStatus logs the user out.
     */
    boolean isForceUpdate, userStatus;
    SessionManager session;
    /**
     * Holds the shared progress dialog shown by onCreate. It is null before onCreate shows it,
     * when offline, and after hideLoadingDialog has run.
     */
    Dialog loadingDialog;
    /**
     * True only during the two seconds after a first back press with the drawer closed. A second
     * press in that window exits the app.
     */
    boolean doubleBackToExitPressedOnce = false;
    // this is the entire category list
    private ArrayList<DataModel> mainCategoryList = new ArrayList<>();
    /**
     * Each list below is cleared and refilled by its parse method, and then handed to a new
     * adapter.
     */
    private ArrayList<DataModel> mainTopCategoryList = new ArrayList<>();
    private ArrayList<Data> searchList = new ArrayList<>();
    ArrayList<Data> vegetableList = new ArrayList<>();
    private ArrayList<Data> sliderList = new ArrayList<>();
    private ArrayList<DataModel> randomCatData = new ArrayList<>();
    DatabaseHelper databaseHelper;
    /**
     * Snapshot of the stored products, reloaded just before parseSearchResult and
     * parseRandomCatResult run. Both loops read it to restore each product's saved quantity,
     * weight and color, so it must be non-null by then.
     */
    ArrayList<Data> databaseList;
    BottomNavigationView navigation;
    /**
     * Shared by both product parsers. For the product being parsed they carry the prices of its
     * first variant, or of its first color when it has no variants. They keep their last values
     * between products and between calls.
     */
    String sFinalPrice = "", sActualPrice = "";
    NestedScrollView nestedScrollView;

    /**
     * With the drawer open, back only closes it. Otherwise the first press shows a toast and arms
     * doubleBackToExitPressedOnce for 2000 ms. A second press inside that window sends the user to
     * the launcher, finishes this activity and ends the process.
     */
    @Override
    public void onBackPressed() {

        final DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);

        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            if (doubleBackToExitPressedOnce) {

                // A MAIN intent with CATEGORY_HOME opens the device launcher. finish and
                // System.exit(0) then close this screen and the process, so the app does not
                // reappear on the back stack.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                System.exit(0);
                return;
            }

            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click back again to exit.", Toast.LENGTH_SHORT).show();

            // Handler() with no argument posts to the current thread's looper, here the main
            // thread. After 2000 ms the flag resets, so a press after that just shows the toast
            // again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    /**
     * setContentView must come first, because every findViewById below reads from that layout. If
     * the connectivity check fails, none of the view fields, adapters or requests are set up and
     * they stay null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        nestedScrollView = findViewById(R.id.nested_scroll_view);

        // The session is always set up, so the drawer works offline. All views and the requests are
        // set up only when the internet check passes. Otherwise the scroll view keeps the
        // visibility set in the layout.
        session = new SessionManager(getApplicationContext());
        if (StaticMethod.CheckInternet(this)) {
            nestedScrollView.setVisibility(View.VISIBLE);

            // This single dialog is shared by the random-category, main-category and top-category
            // requests. hideLoadingDialog clears the field after dismissing it, so whichever
            // request answers or fails first closes it, and the later calls do nothing.
            loadingDialog = ProgressDialog.show(this, "Please wait", "Loading...");

            // The player id is the OneSignal subscription user id. It is only read for logged-in
            // users, and both values go to checkUpdate.
            if (session.isLoggedIn()) {
                sPlayerId = OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserId();
                sID = session.sessionUserId();
            } else {
                sID = "";
            }

            lr_main = findViewById(R.id.rl_main);
            etSearch = findViewById(R.id.et_search);
            btClear = findViewById(R.id.bt_clear);
            linearMain = findViewById(R.id.linear_main);
            relativeSearch = findViewById(R.id.relative_search);
            // Created before any request is sent, because the search and random-category callbacks
            // read it on arrival.
            databaseHelper = new DatabaseHelper(this);

            //search recyclerview
            searchAdapter = new ProductAdp(this, searchList);
            searchRecycleView = findViewById(R.id.search_recycler_view);
            // Search results show two products per row.
            GridLayoutManager manager = new GridLayoutManager(this, 2);
            searchRecycleView.setLayoutManager(manager);
            searchRecycleView.setAdapter(searchAdapter);

            //search operation
            etSearch.setFocusable(true);
            // Reacts only to the keyboard's search action. It returns false, so the default editor
            // handling still runs. Unlike onClickSearch, it sends the query even when the trimmed
            // text is empty.
            etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) { // Check if id is search
                        sSearch = etSearch.getText().toString().trim();
                        if (StaticMethod.CheckInternet(Home.this)) {
                            getSearchResult(sSearch);
                            // The clear button appears as soon as the request is sent, before any
                            // result arrives.
                            btClear.setVisibility(View.VISIBLE);
                        }
                    }
                    return false;
                }
            });

            viewPager = findViewById(R.id.view_pager);
            dotsIndicator = findViewById(R.id.dot_indicator);
            // The pager gets an adapter over the still-empty sliderList, so the indicator can bind
            // now. parseSliderResult replaces it once getSlider answers.
            viewAdapter = new SliderAdp(this, sliderList);
            viewPager.setAdapter(viewAdapter);
            dotsIndicator.setViewPager(viewPager);
            // The slider request does not touch the shared loading dialog, so its result or
            // failure neither closes nor waits for it.
            getSlider();

            // Only the layout manager is set here. This view gets its adapter from parseVegetabls.
            rvVegetable = findViewById(R.id.rv_vegetables);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rvVegetable.setLayoutManager(linearLayoutManager);

            //this is all category recycleView
            mainCategoryAdapter = new MainCategoryAdp(this, mainCategoryList);
            mainCategoryRecycleView = findViewById(R.id.main_category_recycler_view);
            // Main categories show three per row.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
            mainCategoryRecycleView.setLayoutManager(gridLayoutManager);
            mainCategoryRecycleView.setAdapter(mainCategoryAdapter);
            // getMainCategory, getTopMainCategory and getRandomCat each call hideLoadingDialog on
            // response or failure. Whichever of the three ends first closes the dialog.
            getMainCategory();

            mainTopCategoryAdapter = new MainTopCategoryAdp(this, mainTopCategoryList);
            mainTopCategoryRecycleView = findViewById(R.id.main_top_category_recycler_view);
            LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);
            linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
            mainTopCategoryRecycleView.setLayoutManager(linearLayoutManager2);
            mainTopCategoryRecycleView.setAdapter(mainTopCategoryAdapter);
            getTopMainCategory();

            // Replaced with a new empty list. parseRandomCatResult clears and refills it before
            // building the section adapter.
            randomCatData = new ArrayList<>();

            // This view gets its vertical layout manager and adapter later, inside
            // parseRandomCatResult.
            recyclerView = findViewById(R.id.my_recycler_view);
            getRandomCat();

            navigation = findViewById(R.id.bottom_navigation);

            // The home item is selected before the listener is attached. If the order were
            // reversed, this call would reach the bn_home case and call recreate() inside
            // onCreate.
            navigation.setSelectedItemId(R.id.bn_home);

            navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {

                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                    // Returning true marks the tapped item as selected. Ids not listed here return
                    // false and leave the selection unchanged.
                    switch (menuItem.getItemId()) {
                        case R.id.bn_home:
                            // recreate() runs onCreate again, which repeats the connectivity check
                            // and every request.
                            recreate();
                            return true;
                        case R.id.bn_arrival:
                            StaticMethod.onClickNewArrival(Home.this);
                            return true;
                        case R.id.bn_orders:
                            // The session is rebuilt on each tap, so a login or logout done on
                            // another screen is seen here.
                            session = new SessionManager(getApplicationContext());
                            if (session.isLoggedIn()) {
                                StaticMethod.onClickOrders(Home.this);
                            } else {
                                startActivity(new Intent(getApplicationContext(), Login.class));
                            }
                            return true;
                        case R.id.bn_profile:
                            session = new SessionManager(getApplicationContext());
                            if (session.isLoggedIn()) {
                                StaticMethod.onClickMyProfile(Home.this);
                            } else {
                                startActivity(new Intent(getApplicationContext(), Login.class));
                            }
                            return true;
                    }
                    return false;
                }
            });
            // Runs with the sID and sPlayerId chosen above. A logged-out user sends two empty
            // strings.
            checkUpdate();
            //check app version
            new GooglePlayStoreAppVersionNameLoader(getApplicationContext(), this).execute();
        }
    }

    //clear text
    public void onClickClear(View view) {
        linearMain.setVisibility(View.VISIBLE);
        relativeSearch.setVisibility(View.GONE);
        lr_main.setVisibility(View.VISIBLE);
        etSearch.setText("");
        searchList.clear();
        btClear.setVisibility(View.GONE);
    }

    /**
     * An empty trimmed query sends no request, but the clear button is still shown while online.
     * With no connection, nothing changes.
     */
    public void onClickSearch(View view) {
        sSearch = etSearch.getText().toString().trim();
        if (StaticMethod.CheckInternet(Home.this)) {
            if (!sSearch.equals("")) {
                getSearchResult(sSearch);
            }
            btClear.setVisibility(View.VISIBLE);
        }
    }

    public void onClickCart(View view) {
        StaticMethod.onClickCart(this);
    }

    public void onClickMyFavourite(View view) {
        StaticMethod.onFavouritekHome(this);
    }

    /**
     * The three policy pages below are opened through StaticMethod.openWebView with a fixed
     * address each.
     */
    public void onClickTerms(View view) {
        StaticMethod.openWebView(this, "https://store.example/terms-and-conditions/?v=c86ee0d9d7ed");
    }

    public void onClickPrivacy(View view) {
        StaticMethod.openWebView(this, "https://store.example/privacy-policy-2/?v=c86ee0d9d7ed");
    }

    public void onClickReturn(View view) {
        StaticMethod.openWebView(this, "https://store.example/return-cancellation-refunds/?v=c86ee0d9d7ed");
    }

    public void onClickContact(View view) {
        StaticMethod.onClickContact(this);
    }

    /**
     * Both drawer handlers look up the DrawerLayout on each call instead of keeping it in a field.
     * The logo handler only closes the drawer if it is open.
     */
    public void onClickMenu(View view) {
        final DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.openDrawer(GravityCompat.START);
    }

    public void onClickNavLogo(View view) {
        final DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    /**
     * Reloads the whole screen the same way as the bottom navigation's home item.
     */
    public void onClickHome(View view) {
        recreate();
    }

    public void onClickNotifications(View view) {
        StaticMethod.onClickNotifications(this);
    }

    /**
     * Each drawer destination below builds its intent from the application context and adds
     * FLAG_ACTIVITY_NEW_TASK before starting it from this activity.
     */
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
        // A non-logged-in user is sent to Login instead of Profile.
        if (session.isLoggedIn()) {
            Intent intent = new Intent(getApplicationContext(), Profile.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else startActivity(new Intent(getApplicationContext(), Login.class));
    }

    /**
     * Uses the same login gate as onClickMyProfile. The session field was set in onCreate or, more
     * recently, by the bottom navigation listener.
     */
    public void onClickMyAddress(View view) {
        if (session.isLoggedIn()) {
            Intent intent = new Intent(getApplicationContext(), Address.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else startActivity(new Intent(getApplicationContext(), Login.class));
    }

    /**
     * The same login gate applies. A logged-out user goes to Login without FLAG_ACTIVITY_NEW_TASK.
     */
    public void onClickTrackOrders(View view) {
        if (session.isLoggedIn()) {
            Intent intent = new Intent(getApplicationContext(), TrackOrders.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else startActivity(new Intent(getApplicationContext(), Login.class));
    }

    public void onClickEnquiry(View view) {
        if (session.isLoggedIn()) {
            Intent intent = new Intent(getApplicationContext(), Enquiry.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else startActivity(new Intent(getApplicationContext(), Login.class));
    }

    public void onClickFeedback(View view) {
        if (session.isLoggedIn()) {
            Intent intent = new Intent(getApplicationContext(), Feedback.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else startActivity(new Intent(getApplicationContext(), Login.class));
    }

    public void onClickRate(View view) {
        // Rating and sharing pass the application context to StaticMethod rather than this
        // activity.
        StaticMethod.rateApp(getApplicationContext());
    }

    public void onClickShare(View view) {
        StaticMethod.shareApp(getApplicationContext());
    }

    public void onClickLogout(View view) {
        StaticMethod.logout(this);
    }

    /**
     * The drawer is closed whenever the screen pauses, so it is not still open when the user comes
     * back.
     */
    @Override
    protected void onPause() {
        super.onPause();
        final DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    /**
     * Replaces vegetableList with four fixed entries built in code, then installs a new
     * VegetableHomeAdp on rvVegetable. Nothing is read from the network or the database.
     */
    private void parseVegetabls() {

        vegetableList.clear();

        Data data = new Data();
        data.setData1("Apple");
        data.setData2("94");
        data.setData3("20");
        data.setData4("10");
        vegetableList.add(data);

        Data data1 = new Data();
        data1.setData1("Pera green imported 500gm");
        data1.setData2("100");
        data1.setData3("20");
        data1.setData4("20");
        vegetableList.add(data1);

        Data data2 = new Data();
        data2.setData1("Apple");
        data2.setData2("100");
        data2.setData3("100");
        data2.setData4("30");
        vegetableList.add(data2);

        Data data3 = new Data();
        data3.setData1("Apple");
        data3.setData2("482");
        data3.setData3("10");
        data3.setData4("40");
        vegetableList.add(data3);

        rvVegetable.setAdapter(new VegetableHomeAdp(this, vegetableList));

    }

    /**
     * Shows its own progress dialog, separate from the shared loadingDialog, and dismisses it in
     * both callbacks. A failed call, a non-2xx response or a null body closes the dialog and
     * leaves the layout as it was.
     */
    private void getSearchResult(String sSearch) {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Please wait", "Loading...");
        // A Retrofit instance is built per call. The scalars converter hands over the body as a
        // raw String, which org.json parses below.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(UrlJsonFile.URL_Main).addConverterFactory(ScalarsConverterFactory.create()).build();
        productSearchInter apiInterface = retrofit.create(productSearchInter.class);
        final Call<String> call = apiInterface.STRING_CALL(sSearch);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        String sResponse = response.body();

                        // tag : result
                        try {
                            // If the body is not a JSON object or has no "result" array, a
                            // JSONException is thrown before the layout switch, so the home layout
                            // stays visible.
                            JSONObject jsonObject = new JSONObject(sResponse);
                            JSONArray jsonArray = jsonObject.getJSONArray("result");

                            //change search layout
                            linearMain.setVisibility(View.GONE);
                            relativeSearch.setVisibility(View.VISIBLE);
                            lr_main.setVisibility(View.GONE);

                            TextView noResult = findViewById(R.id.no_result);
                            if (jsonArray.length() == 0) {
                                searchRecycleView.setVisibility(View.GONE);
                                noResult.setVisibility(View.VISIBLE);
                            } else {
                                // The stored products are reloaded before parsing, so quantities
                                // added since the last search are picked up.
                                databaseList = databaseHelper.getAllProduct();
                                searchRecycleView.setVisibility(View.VISIBLE);
                                noResult.setVisibility(View.GONE);
                                // do the operations
                                parseSearchResult(jsonArray);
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

    // this is searching result recycleView
    private void parseSearchResult(JSONArray jsonArray) {

        searchList.clear();

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                Data data = new Data();
                // Field layout: Data1 id, Data2 name, Data3 final price, Data4 actual price, Data5
                // discount, Data6 qty, Data7 description, Data8 first image URL. Data9, Data10 and
                // Data12 take the raw JSON text of images, variant and color, and Data11 the
                // category name.
                data.setData1(jsonObject.getString("ID"));
                data.setData2(jsonObject.getString("name"));
                data.setData3(jsonObject.getString("final_price"));
                data.setData4(jsonObject.getString("actual_price"));
                data.setData5(jsonObject.getString("discount"));
                data.setData6(jsonObject.getString("qty"));
                data.setData7(jsonObject.getString("description"));
                // A product with an empty images array gets an empty thumbnail URL. The try block
                // wraps the whole loop, so a JSONException stops the parse. Products already added
                // stay, and the adapter is still replaced below.
                data.setData8(jsonObject.getJSONArray("images").length() > 0 ? jsonObject.getJSONArray("images").getJSONObject(0).getString("img_product") : "");
                // getString on an array value returns the array's JSON text, so the whole images
                // array is stored as one string.
                data.setData9(jsonObject.getString("images"));
                data.setData10(jsonObject.getString("variant"));
                data.setData11(jsonObject.getString("category_name"));
                data.setData12(jsonObject.getString("color"));
                // A missing key throws JSONException, which ends the loop. Android's getBoolean
                // also accepts the strings "true" and "false".
                data.setBookDemo(jsonObject.getBoolean("is_demo"));

                ArrayList<SpinnerVariant> dataList = new ArrayList<>();
                ArrayList<SpinnerColor> colorList = new ArrayList<>();

                // Both arrays must exist on every product. A missing one throws, and the loop ends
                // at that product.
                JSONArray variantJsonArray = jsonObject.getJSONArray("variant");
                JSONArray colorJsonArray = jsonObject.getJSONArray("color");

                String finalPrice = "";

                // Variants take precedence. The top-level color array is used only when the
                // product has no variants.
                if (variantJsonArray.length() > 0) {
                    for (int j = 0; j < variantJsonArray.length(); j++) {
                        // These read index 0 on every pass, so they hold the first variant's
                        // prices however many variants there are.
                        sActualPrice = variantJsonArray.getJSONObject(0).getString("actual_price");
                        sFinalPrice = variantJsonArray.getJSONObject(0).getString("final_price");

                        JSONObject object1 = variantJsonArray.getJSONObject(j);
                        SpinnerVariant data1 = new SpinnerVariant();
                        data1.setID(object1.getString("ID"));
                        data1.setWeight(object1.getString("weight"));
                        data1.setQuantity(object1.getString("quantity"));
                        finalPrice = object1.getString("final_price");
                        data1.setFinal_price(object1.getString("final_price"));
                        data1.setActual_price(object1.getString("actual_price"));
                        data1.setProductId(object1.getString("product_id"));
                        // Looks up the stored quantity with product_id, weight and an empty color
                        // as the key.
                        int prodQty = databaseHelper.prodQty(object1.getString("product_id"), object1.getString("weight"), "");
                        data1.setProdQty(prodQty);

                        JSONArray jsonArray1 = object1.getJSONArray("color");
                        // A fresh list is made for each variant. Each SpinnerVariant keeps its own
                        // colors, but after the loop colorList, and so the product's color list,
                        // holds only the last variant's colors.
                        colorList = new ArrayList<>();
                        for (int k = 0; k < jsonArray1.length(); k++) {
                            JSONObject object2 = jsonArray1.getJSONObject(k);
                            SpinnerColor spinnerColor = new SpinnerColor();
                            spinnerColor.setID(object2.getString("ID"));
                            spinnerColor.setColor(object2.getString("color_name"));
                            spinnerColor.setQuantity(object2.getString("quantity"));
                            // Overwritten by every variant and color. Only whether it ends
                            // non-empty matters below.
                            finalPrice = object2.getString("final_price");
                            spinnerColor.setFinal_price(object2.getString("final_price"));
                            spinnerColor.setActual_price(object2.getString("actual_price"));
                            spinnerColor.setProductId(object2.getString("product_id"));
                            // The key takes product_id and weight from the enclosing variant, not
                            // from the color entry.
                            int colorQty = databaseHelper.prodQty(object1.getString("product_id"), object1.getString("weight"), object2.getString("color_name"));
                            spinnerColor.setProdQty(colorQty);
                            spinnerColor.setImages(object2.getString("color_img"));
                            colorList.add(spinnerColor);
                        }
                        data1.setSpinnerColor(colorList);
                        dataList.add(data1);
                    }
                } else if (colorJsonArray.length() > 0) {
                    sActualPrice = colorJsonArray.getJSONObject(0).getString("actual_price");
                    sFinalPrice = colorJsonArray.getJSONObject(0).getString("final_price");
                    for (int m = 0; m < colorJsonArray.length(); m++) {
                        JSONObject object = colorJsonArray.getJSONObject(m);
                        SpinnerColor data2 = new SpinnerColor();
                        data2.setID(object.getString("ID"));
                        data2.setColor(object.getString("color_name"));
                        data2.setQuantity(object.getString("quantity"));
                        finalPrice = object.getString("final_price");
                        data2.setFinal_price(object.getString("final_price"));
                        data2.setActual_price(object.getString("actual_price"));
                        data2.setProductId(object.getString("product_id"));
                        // With no variant, the weight part of the key is "".
                        int colorQty = databaseHelper.prodQty(object.getString("product_id"), "", object.getString("color_name"));
                        data2.setProdQty(colorQty);
                        data2.setImages(object.getString("color_img"));
                        colorList.add(data2);
                    }
                }

                // finalPrice becomes non-empty once any variant or color price has been read. In
                // that case the listed prices are replaced by sFinalPrice and sActualPrice, which
                // each branch sets from its first variant or color.
                if (!finalPrice.equals("")) {
                    data.setData3(sFinalPrice);
                    data.setData4(sActualPrice);
                }

                data.setColorArrayList(colorList);
                data.setDataArrayList(dataList);

                // These defaults stay when no stored row has the same product id. Otherwise the
                // first matching row sets quantity from its Data4, weight from Data6 and color
                // from Data9.
                data.setItemQty(0);
                data.setSelectWeight("");
                data.setSelectColor("");

                // Ids are compared as strings and the first match wins. Integer.parseInt throws
                // NumberFormatException on a non-integer stored quantity, and only JSONException
                // is caught here.
                for (int j = 0; j < databaseList.size(); j++) {
                    if (databaseList.get(j).getData1().equals(data.getData1())) {
                        data.setItemQty(Integer.parseInt(databaseList.get(j).getData4()));
                        data.setSelectWeight(databaseList.get(j).getData6());
                        data.setSelectColor(databaseList.get(j).getData9());
                        break;
                    }
                }

                searchList.add(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The adapter is replaced even when parsing stopped early, so the grid shows whatever
        // products were added before the error.
        searchAdapter = new ProductAdp(this, searchList);
        searchRecycleView.setAdapter(searchAdapter);
    }

    // this is slider button in home page
    private void getSlider() {
        Retrofit retrofit = new Retrofit.Builder().baseUrl(UrlJsonFile.URL_Main).addConverterFactory(ScalarsConverterFactory.create()).build();
        getDataInter apiInterface = retrofit.create(getDataInter.class);
        final Call<String> call = apiInterface.STRING_CALL();
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        String sResponse = response.body();
                        try {
                            JSONObject object = new JSONObject(sResponse);
                            JSONArray jsonArray = object.getJSONArray("result");
                            parseSliderResult(jsonArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });

    }

    /**
     * Data1 holds the image path, Data2 the main category id, Data3 its name and Data4 a product
     * id. A JSONException keeps the entries read so far.
     */
    private void parseSliderResult(JSONArray jsonArray) {
        sliderList.clear();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                Data data = new Data();
                data.setData1(jsonObject.getString("image_path"));
                data.setData2(jsonObject.getString("maincat_id"));
                data.setData3(jsonObject.getString("maincat_name"));
                data.setData4(jsonObject.getString("product_id"));

                sliderList.add(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The indicator is bound again because it tracks the adapter it was given. Without this,
        // the dots would not follow the new adapter's page count.
        viewAdapter = new SliderAdp(this, sliderList);
        viewPager.setAdapter(viewAdapter);
        dotsIndicator.setViewPager(viewPager);
    }

    /**
     * Dismisses the shared dialog first, whatever the outcome. This is the only main request that
     * reloads databaseList before parsing.
     */
    private void getRandomCat() {
        Retrofit retrofit = new Retrofit.Builder().baseUrl(UrlJsonFile.URL_Main).addConverterFactory(ScalarsConverterFactory.create()).build();
        getRandomCategoryInter apiInterface = retrofit.create(getRandomCategoryInter.class);
        final Call<String> call = apiInterface.STRING_CALL();
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                hideLoadingDialog();
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        String sResponse = response.body();
                        try {
                            JSONObject object = new JSONObject(sResponse);
                            JSONArray jsonArray = object.getJSONArray("result");
                            // Logs the whole result array under the tag "log".
                            Log.d("log", jsonArray + "");
                            databaseList = databaseHelper.getAllProduct();
                            parseRandomCatResult(jsonArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                hideLoadingDialog();
            }
        });

    }

    /**
     * Builds one DataModel section per category in the "result" array. Each section carries its
     * id, name, image and a list of product Data built in the same field layout as
     * parseSearchResult. RecyclerViewDataAdapter then shows the sections in a vertical list.
     */
    private void parseRandomCatResult(JSONArray jsonArray) {
        randomCatData.clear();
        try {

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject dataObject = jsonArray.getJSONObject(i);

                DataModel model = new DataModel();
                model.setMainCategoryID(dataObject.getString("main_cat_id"));
                model.setMainCategoryName(dataObject.getString("main_name"));
                model.setMainCategoryImage(dataObject.getString("image_path"));

                // This list is attached to the section model only after all of its products have
                // been read.
                ArrayList<Data> data = new ArrayList<>();

                JSONArray subArray = dataObject.getJSONArray("products");

                for (int j = 0; j < subArray.length(); j++) {
                    JSONObject subone = subArray.getJSONObject(j);
                    Data data2 = new Data();
                    data2.setData1(subone.getString("ID"));
                    data2.setData2(subone.getString("name"));
                    data2.setData3(subone.getString("final_price"));
                    data2.setData4(subone.getString("actual_price"));
                    data2.setData5(subone.getString("discount"));
                    data2.setData6(subone.getString("qty"));
                    data2.setData7(subone.getString("description"));
                    // An empty images array gives an empty thumbnail URL.
                    data2.setData8(subone.getJSONArray("images").length() > 0 ? subone.getJSONArray("images").getJSONObject(0).getString("img_product") : "");
                    data2.setData9(subone.getString("images"));
                    data2.setData10(subone.getString("variant"));
                    data2.setData11(subone.getString("category_name"));
                    data2.setData12(subone.getString("color"));
                    data2.setBookDemo(subone.getBoolean("is_demo"));

                    // The product is added to the section before its prices and lists are filled.
                    // It is the same object, so the setters below still show up in the list.
                    data.add(data2);

                    ArrayList<SpinnerVariant> dataArray = new ArrayList<>();
                    ArrayList<SpinnerColor> colorArray = new ArrayList<>();

                    // Starts as the product's top-level color array. The variant loop below
                    // reassigns it.
                    JSONArray variantJsonArray = subone.getJSONArray("variant");
                    JSONArray colorJsonArray = subone.getJSONArray("color");
                    String finalPrice = "";
                    if (variantJsonArray.length() > 0) {
                        for (int v = 0; v < variantJsonArray.length(); v++) {
                            // These read index 0 on each pass, so they end with the first
                            // variant's prices.
                            sFinalPrice = variantJsonArray.getJSONObject(0).getString("final_price");
                            sActualPrice = variantJsonArray.getJSONObject(0).getString("actual_price");
                            JSONObject subObject = variantJsonArray.getJSONObject(v);
                            SpinnerVariant model1 = new SpinnerVariant();
                            model1.setID(subObject.getString("ID"));
                            model1.setWeight(subObject.getString("weight"));
                            model1.setQuantity(subObject.getString("quantity"));
                            finalPrice = subObject.getString("final_price");
                            model1.setFinal_price(subObject.getString("final_price"));
                            model1.setActual_price(subObject.getString("actual_price"));
                            model1.setProductId(subObject.getString("product_id"));
                            // The quantity key is product_id and weight with an empty color,
                            // matching parseSearchResult.
                            int prodQty = databaseHelper.prodQty(subObject.getString("product_id"), subObject.getString(
                                    "weight"), "");
                            model1.setProdQty(prodQty);

                            // colorJsonArray is reassigned to each variant's own color array. After the
                            // loop it refers to the last variant's colors, which is what the log
                            // below prints.
                            colorJsonArray = subObject.getJSONArray("color");
                            // A new list per variant. The product's color list ends up holding
                            // only the last variant's colors.
                            colorArray = new ArrayList<>();
                            for (int c = 0; c < colorJsonArray.length(); c++) {
                                JSONObject colorObject = colorJsonArray.getJSONObject(c);
                                SpinnerColor color = new SpinnerColor();
                                color.setID(colorObject.getString("ID"));
                                color.setColor(colorObject.getString("color_name"));
                                color.setQuantity(colorObject.getString("quantity"));
                                finalPrice = colorObject.getString("final_price");
                                color.setFinal_price(colorObject.getString("final_price"));
                                color.setActual_price(colorObject.getString("actual_price"));
                                color.setProductId(colorObject.getString("product_id"));
                                // The third key is the color name, the value the cart stores, as in
                                // parseSearchResult.
                                int qty = databaseHelper.prodQty(subObject.getString("product_id"), subObject.getString(
                                        "weight"), colorObject.getString("color_name"));
                                color.setProdQty(qty);
                                color.setImages(colorObject.getString("color_img"));
                                colorArray.add(color);
                            }
                            model1.setSpinnerColor(colorArray);
                            dataArray.add(model1);
                            // Logs the variant list after each variant is appended.
                            Log.d("dataAA", dataArray + "");
                        }
                    } else if (colorJsonArray.length() > 0) {
                        sFinalPrice = colorJsonArray.getJSONObject(0).getString("final_price");
                        sActualPrice = colorJsonArray.getJSONObject(0).getString("actual_price");
                        for (int c = 0; c < colorJsonArray.length(); c++) {
                            JSONObject colorObject = colorJsonArray.getJSONObject(c);
                            SpinnerColor color = new SpinnerColor();
                            color.setID(colorObject.getString("ID"));
                            color.setColor(colorObject.getString("color_name"));
                            color.setQuantity(colorObject.getString("quantity"));
                            finalPrice = colorObject.getString("final_price");
                            color.setFinal_price(colorObject.getString("final_price"));
                            color.setActual_price(colorObject.getString("actual_price"));
                            color.setProductId(colorObject.getString("product_id"));
                            // In the color-only case the color name is the third key and the
                            // weight is "", as in parseSearchResult.
                            int qty = databaseHelper.prodQty(colorObject.getString("product_id"), "", colorObject.getString
                                    ("color_name"));
                            color.setProdQty(qty);
                            color.setImages(colorObject.getString("color_img"));
                            colorArray.add(color);
                        }
                    }

                    // Same rule as in parseSearchResult. A non-empty finalPrice swaps the listed
                    // prices for the fields sFinalPrice and sActualPrice, set by each branch
                    // from its first variant or color.
                    if (!finalPrice.equals("")) {
                        data2.setData3(sFinalPrice);
                        data2.setData4(sActualPrice);
                    }

                    // Each product gets its variant and color lists and logs them. The color log
                    // prints colorJsonArray, which after a variant loop refers to the last
                    // variant's colors.
                    data2.setDataArrayList(dataArray);
                    Log.d("dataArray1", dataArray + "");
                    data2.setColorArrayList(colorArray);
                    Log.d("coloreArray", colorJsonArray + "");

                    // Defaults, then restored from the first stored row with the same product id,
                    // exactly as in parseSearchResult.
                    data2.setItemQty(0);
                    data2.setSelectWeight("");
                    data2.setSelectColor("");

                    for (int p = 0; p < databaseList.size(); p++) {
                        if (databaseList.get(p).getData1().equals(data2.getData1())) {
                            data2.setItemQty(Integer.parseInt(databaseList.get(p).getData4()));
                            data2.setSelectWeight(databaseList.get(p).getData6());
                            data2.setSelectColor(databaseList.get(p).getData9());
                            break;
                        }
                    }
                }
                // Logs the section model before its product list is attached.
                Log.d("list", model + "");
                model.setAllItemInSection(data);
                randomCatData.add(model);
            }

        } catch (JSONException e) {
            Toast.makeText(this, e + "", Toast.LENGTH_SHORT).show();
            Log.d("log2", e + "");
            e.printStackTrace();
        }

        RecyclerViewDataAdapter adapter = new RecyclerViewDataAdapter(randomCatData, this);
        // Nested scrolling is turned off so this list moves with the outer NestedScrollView
        // instead of scrolling inside it.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
    }

    //getting main category
    private void getMainCategory() {
        Retrofit retrofit = new Retrofit.Builder().baseUrl(UrlJsonFile.URL_Main).addConverterFactory(ScalarsConverterFactory.create()).build();
        getMainCategoryInter apiInterface = retrofit.create(getMainCategoryInter.class);
        final Call<String> call = apiInterface.STRING_CALL();
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                hideLoadingDialog();
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        String sResponse = response.body();

                        // tag : result
                        try {
                            JSONObject jsonObject = new JSONObject(sResponse);
                            JSONArray jsonArray = jsonObject.getJSONArray("result");

                            // do the operations
                            parseResult(jsonArray);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                hideLoadingDialog();
            }
        });
    }

    /**
     * Reads ID, name, image_path and the boolean nextCat for each entry. A missing key ends the
     * loop, keeping earlier entries, and the adapter is replaced anyway.
     */
    private void parseResult(JSONArray jsonArray) {

        mainCategoryList.clear();


        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                DataModel model = new DataModel();
                model.setMainCategoryID(jsonObject.getString("ID"));
                model.setMainCategoryName(jsonObject.getString("name"));
                model.setMainCategoryImage(jsonObject.getString("image_path"));
                model.setNextSubCat(jsonObject.getBoolean("nextCat"));
                mainCategoryList.add(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // finally, let's initialize the recycler view
        mainCategoryAdapter = new MainCategoryAdp(this, mainCategoryList);
        mainCategoryRecycleView.setAdapter(mainCategoryAdapter);
    }

    //getting top main category
    private void getTopMainCategory() {
        Retrofit retrofit = new Retrofit.Builder().baseUrl(UrlJsonFile.URL_Main).addConverterFactory(ScalarsConverterFactory.create()).build();
        getTopMainCategoryInter apiInterface = retrofit.create(getTopMainCategoryInter.class);
        final Call<String> call = apiInterface.STRING_CALL();
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                hideLoadingDialog();
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        String sResponse = response.body();

                        // tag : result
                        try {
                            JSONObject jsonObject = new JSONObject(sResponse);
                            JSONArray jsonArray = jsonObject.getJSONArray("result");

                            // do the operations
                            parseTopResult(jsonArray);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                hideLoadingDialog();
            }
        });
    }

    /**
     * Same as parseResult, except that the image comes from circular_image_path.
     */
    private void parseTopResult(JSONArray jsonArray) {
        mainTopCategoryList.clear();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                DataModel model = new DataModel();
                model.setMainCategoryID(jsonObject.getString("ID"));
                model.setMainCategoryName(jsonObject.getString("name"));
                model.setMainCategoryImage(jsonObject.getString("circular_image_path"));
                model.setNextSubCat(jsonObject.getBoolean("nextCat"));
                mainTopCategoryList.add(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mainTopCategoryAdapter = new MainTopCategoryAdp(this, mainTopCategoryList);
        mainTopCategoryRecycleView.setAdapter(mainTopCategoryAdapter);
    }

    // check user status is active
    private void checkUpdate() {

        Retrofit retrofit = new Retrofit.Builder().baseUrl(UrlJsonFile.URL_Main).addConverterFactory(ScalarsConverterFactory.create()).build();
        checkUpdateInter inter = retrofit.create(checkUpdateInter.class);
        final Call<String> call = inter.STRING_CALL(sID, sPlayerId);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        String sResponse = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(sResponse);

                            // If user_status is missing, the exception comes after this field is
                            // set but before the session is updated.
                            isForceUpdate = jsonObject.getBoolean("update_type");

                            userStatus = jsonObject.getBoolean("user_status");

                            // check update
                            session.setUpdate(isForceUpdate);

                            // check user status -> logout
                            if (userStatus) {
                                // Marks the session as logged out and opens Login as a new task.
                                // finishAffinity then closes this activity and the ones below it
                                // in the task.
                                session.setLogin(false);
                                Intent intent1 = new Intent(getApplicationContext(), Login.class);
                                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent1);
                                finishAffinity();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    //retry to load data
    public void onClickTryAgain(View view) {
        recreate();
    }

    @Override
    public void onGetResponse(boolean isUpdateAvailable) {
        if (isUpdateAvailable) {
            if (!session.getFlag()) {
                showUpdateDialog();
                session.setFlag(true);
            }
        }
    }

    /*Alert Dialog for force update*/
    public void showUpdateDialog() {


        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getString(R.string.app_name));
        alertDialogBuilder.setMessage("Application update available.");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                try {
                    // The market URI needs a store app to handle it. If none is installed,
                    // ActivityNotFoundException falls through to the web listing for the same
                    // package.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));

                } catch (ActivityNotFoundException anfe) {
                    viewInBrowser(Home.this, "https://play.google.com/store/apps/details?id=" + getPackageName());

                }

                dialog.cancel();
            }
        });
        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (session.sessionUpdate()) {
                    // sessionUpdate returns what checkUpdate last stored. When it is true,
                    // declining closes every activity in the task and ends the process.
                    finishAffinity();
                    System.exit(0);
                }
                dialog.dismiss();
            }
        });

        alertDialogBuilder.show();

    }

    /**
     * resolveActivity checks for a handler first. If nothing can open the URL, the method does
     * nothing instead of throwing ActivityNotFoundException.
     */
    public static void viewInBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.
                parse(url));
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Retrofit service definitions used above. Each path resolves against UrlJsonFile.URL_Main and
     * returns the raw body as a String. This one posts the query as the form field searchQuery.
     */
    private interface productSearchInter {
        @FormUrlEncoded
        @POST("productSearch.php")
        Call<String> STRING_CALL(@Field("searchQuery") String query);
    }

    private interface getDataInter {
        @GET("getHomeSliders.php")
        Call<String> STRING_CALL();
    }

    private interface getRandomCategoryInter {
        @GET("getRandomCategory.php")
        Call<String> STRING_CALL();
    }

    private interface getMainCategoryInter {
        @GET("getMainCategory.php")
        Call<String> STRING_CALL();
    }

    private interface getTopMainCategoryInter {
        @GET("getTopMainCategory.php")
        Call<String> STRING_CALL();
    }

    /**
     * Form-encoded POST carrying user_id and player_id. Both are "" for a logged-out user.
     */
    private interface checkUpdateInter {
        @FormUrlEncoded
        @POST("update_type_api.php")
        Call<String> STRING_CALL(@Field("user_id") String user,
                                 @Field("player_id") String token);
    }

    /**
     * Nulling the field after dismiss lets any number of callers run this in any order. The dialog
     * is dismissed at most once.
     */
    private void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideLoadingDialog();
    }
}
