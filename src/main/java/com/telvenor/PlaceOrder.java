/*
 * Checkout screen that shows the cart read from the local database and the user's saved addresses
 * fetched from the server, along with totals passed in through the launching intent. The user
 * picks an address, may apply or remove a coupon, and then either places a cash-on-delivery order
 * directly or is handed to the Payment screen with the amounts and IDs. State is shared across
 * callbacks through fields: sAddID is set by an address tap or by a successful add; sCoupon and
 * sFinalAmount are set by a coupon response and cleared on removal; onClickPlaceOrder reads all of
 * them. Each server call builds its own Retrofit client, shows a progress dialog that both
 * callbacks dismiss, and parses the raw string body with org.json. The remaining handlers drive
 * the navigation drawer and bottom navigation.
 */
package com.telvenor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputEditText;
import com.telvenor.adapter.PlaceOrderAddressAdp;
import com.telvenor.adapter.PlaceOrderProductAdp;
import com.telvenor.app.SessionManager;
import com.telvenor.getterSetter.Data;
import com.telvenor.getterSetter.DataModel;
import com.telvenor.listeners.ProductItemClickListener;
import com.telvenor.manager.DatabaseHelper;
import com.telvenor.manager.StaticMethod;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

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

/**
 * Holds the checkout state that the UI handlers and the Retrofit callbacks read and write. On
 * Android, Retrofit delivers enqueued callbacks on the main thread, so these fields are only
 * touched there.
 */
public class PlaceOrder extends AppCompatActivity {

    /**
     * Address list adapter. It is replaced with a new instance whenever the address list changes,
     * so code that uses it must read the field at that moment rather than keep its own reference.
     */
    RecyclerView.Adapter mAdapter;
    RecyclerView recycleView;
    RecyclerView productRecycleView;
    LinearLayoutManager linearLayoutManager;
    LinearLayoutManager productLinearLayoutManager;
    /**
     * Backing list for the address adapter. A position reported by productItemClickListener
     * indexes into it, and both parseResult and the add-address success path append to it.
     */
    private ArrayList<DataModel> dataModelList = new ArrayList<DataModel>();
    /**
     * Most recently tapped address. Only its ID moves on, copied into sAddID.
     */
    DataModel selectedAddress = new DataModel();
    SessionManager session;
    DatabaseHelper databaseHelper;
    /**
     * Handed to the address adapter, not to the product adapter, so a tap reports the position of
     * an address row.
     */
    ProductItemClickListener productItemClickListener;

    EditText etCoupon;
    ImageView ivApply, ivUnApply;
    /**
     * Coupon code last submitted. It is reset to "" when the server rejects the code or the user
     * removes it, so only an accepted code travels with the order or the Payment extras.
     */
    String sCoupon = "";
    TextView tvTotal, tvDeliveryCharge, tvGst, tvDiscount, tvFinalTotal, tvNoResult;
    /**
     * Replaced from the intent extras in onCreate. Only a value containing "true" reveals the
     * cash-on-delivery option.
     */
    String is_cod = "true";
    /**
     * Amounts are kept as the strings received from the extras or the server. Only sDiscount is
     * initialised here, to "0". sFinalAmount stays null until a coupon is accepted, and
     * onClickPlaceOrder relies on that null to mean no coupon.
     */
    String sTotal, sServiceCharge, sGst, sFinalAmount, sDiscount = "0";
    /**
     * sGrandTotal is the payable total before any coupon. It is shown at start, restored on
     * removal and sent to Payment when no coupon is applied.
     */
    String sGrandTotal, sTooltip;
    RadioGroup radioGroup;
    RadioButton rbCOD;

    /**
     * sID is the session user ID sent with every request. Of the two, only sAddID starts as "",
     * and an empty sAddID is how onClickPlaceOrder detects that no address is selected.
     */
    String sID, sAddID = "";
    /**
     * Cart rows read once from the local database for display. Changes made to the cart while this
     * screen is open are not picked up.
     */
    private ArrayList<Data> ordersList = new ArrayList<Data>();
    RecyclerView.Adapter productAdapter;
    /**
     * Add-address dialog. It is kept as a field so the asynchronous success path in addNewAddress
     * can dismiss it after the server replies.
     */
    Dialog alertDialog;
    TextInputEditText etName, etMobile, etAddress, etLandmark, etPinCode;
    /**
     * Copies of the dialog input. The success callback builds the new list row from these after
     * the request returns, and sLandmark may legitimately be empty.
     */
    String sName, sMobile, sAddress, sLandmark = "", sPin;
    BottomNavigationView navigation;

    /**
     * Wires the views, starts the address fetch, loads the cart from the database, then reads the
     * totals from the extras and shows them with a rupee sign. The address fetch is asynchronous,
     * so the address list is still empty when this method returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_order);

        // The session must exist before sID is read below for the address request.
        session = new SessionManager(getApplicationContext());

        etCoupon = findViewById(R.id.et_coupon);
        ivApply = findViewById(R.id.iv_apply);
        ivUnApply = findViewById(R.id.iv_un_apply);
        tvTotal = findViewById(R.id.total);
        tvDeliveryCharge = findViewById(R.id.delivery_charge);
        tvGst = findViewById(R.id.gst_amount);
        tvDiscount = findViewById(R.id.coupon_discount);
        tvFinalTotal = findViewById(R.id.final_total);
        radioGroup = findViewById(R.id.radioGroup);
        rbCOD = findViewById(R.id.rbCOD);
        tvNoResult = findViewById(R.id.no_result);

        // The only place where tapping an existing address sets sAddID. Without a tap or a newly
        // added address, placing the order is refused.
        productItemClickListener = new ProductItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                mAdapter.getItemId(position);
                selectedAddress = dataModelList.get(position);
                sAddID = selectedAddress.getAddID();
            }
        };

        etCoupon.setFocusable(true);
        etCoupon.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int actionID, KeyEvent keyEvent) {

                // Only the keyboard's Go action submits the coupon. Other actions fall through
                // unchanged.
                if (actionID == EditorInfo.IME_ACTION_GO) {
                    sCoupon = etCoupon.getText().toString().trim();

                    // When the connectivity check fails, no request is sent from here.
                    if (StaticMethod.CheckInternet(PlaceOrder.this)) {

                        // Sends the pre-coupon subtotal sTotal, not the grand total, as the order
                        // amount the coupon is checked against.
                        applyCoupon(sCoupon, sTotal, sID);
                    }
                }
                // Returning false leaves the action unconsumed, so the default editor handling
                // still runs.
                return false;
            }
        });

        // The adapter starts over the empty list, and getAddress fills the list later.
        mAdapter = new PlaceOrderAddressAdp(this, dataModelList, productItemClickListener);

        recycleView = findViewById(R.id.address_recycler_view);

        linearLayoutManager = new LinearLayoutManager(this);

        recycleView.setLayoutManager(linearLayoutManager);

        recycleView.setAdapter(mAdapter);

        sID = session.sessionUserId();
        // Runs asynchronously. It shows a blocking progress dialog while the address list loads.
        getAddress(sID);

        databaseHelper = new DatabaseHelper(this);
        ordersList = databaseHelper.getRevisedCart();

        productRecycleView = findViewById(R.id.recycler_view);
        productLinearLayoutManager = new LinearLayoutManager(this);
        productAdapter = new PlaceOrderProductAdp(this, ordersList);
        productRecycleView.setLayoutManager(productLinearLayoutManager);
        productRecycleView.setAdapter(productAdapter);

        // The launching activity must supply these extras. getExtras is dereferenced directly, and
        // contains is called on is_cod, so is_cod must not be null.
        Bundle b = getIntent().getExtras();
        sTotal = b.getString("sTotal");
        sGrandTotal = b.getString("sGrandTotal");
        sServiceCharge = b.getString("sServiceCharge");
        sTooltip = b.getString("sTooltip");
        sGst = b.getString("sGst");
        is_cod = b.getString("is_cod");

        // The check uses contains rather than equals. When it fails, the button keeps whatever
        // visibility the layout gives it.
        if (is_cod.contains("true")) {

            rbCOD.setVisibility(View.VISIBLE);
        }

        tvTotal.setText("\u20b9" + sTotal);
        tvDeliveryCharge.setText("\u20b9" + sServiceCharge);
        tvGst.setText("\u20b9" + sGst);
        tvDiscount.setText("\u20b9" + sDiscount);
        // The final total starts as sGrandTotal, and applyCoupon replaces the displayed value once
        // a coupon is accepted.
        tvFinalTotal.setText("\u20b9" + sGrandTotal);

        navigation = findViewById(R.id.bottom_navigation);
        // Home and new-arrival items open directly, while orders and profile need a logged-in
        // session and otherwise open Login. The session is re-created to read the current login
        // state.
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                switch (item.getItemId()) {

                    case R.id.bn_home:

                        StaticMethod.onClickHome(PlaceOrder.this);

                        return true;

                    case R.id.bn_arrival:

                        StaticMethod.onClickNewArrival(PlaceOrder.this);

                        return true;

                    case R.id.bn_orders:

                        session = new SessionManager(getApplicationContext());

                        if (session.isLoggedIn()) {

                            StaticMethod.onClickOrders(PlaceOrder.this);

                        } else {

                            startActivity(new Intent(getApplicationContext(), Login.class));
                        }

                        return true;

                    case R.id.bn_profile:

                        session = new SessionManager(getApplicationContext());

                        if (session.isLoggedIn()) {

                            StaticMethod.onClickMyProfile(PlaceOrder.this);

                        } else {

                            startActivity(new Intent(getApplicationContext(), Login.class));
                        }

                        return true;
                }
                // Any other item returns false, so the bottom bar does not mark it as selected.
                return false;
            }
        });
    }

    /**
     * Layout click handler for the apply icon. It follows the same path as the keyboard Go action.
     */
    public void onClickApplyCoupon(View view) {

        sCoupon = etCoupon.getText().toString().trim();

        if (StaticMethod.CheckInternet(this)) {

            applyCoupon(sCoupon, sTotal, sID);
        }
    }

    /**
     * Restores the pre-coupon state: the field becomes editable again and the icons swap back.
     * Setting sFinalAmount to null makes onClickPlaceOrder send sGrandTotal to Payment again.
     */
    public void onClickUnApplyCoupon(View view) {

        etCoupon.setEnabled(true);
        etCoupon.setText("");
        etCoupon.setTextColor(getResources().getColor(R.color.colorPrimary));
        ivApply.setVisibility(View.VISIBLE);
        ivUnApply.setVisibility(View.GONE);
        sCoupon = "";
        sFinalAmount = null;

        tvTotal.setText("\u20b9" + sTotal);
        tvDeliveryCharge.setText("\u20b9" + sServiceCharge);
        tvGst.setText("\u20b9" + sGst);
        // The discount is reset before it is displayed, so the label reads the rupee sign followed
        // by 0.
        sDiscount = "0";
        tvDiscount.setText("\u20b9" + sDiscount);
        tvFinalTotal.setText("\u20b9" + sGrandTotal);
    }

    /**
     * Builds and shows a full-width dialog for entering a new address. The Add button validates
     * the input and then calls addNewAddress, which closes the dialog only on a server success.
     */
    public void onClickAddNewAddress(View view) {

        alertDialog = new Dialog(this);

        alertDialog.setContentView(R.layout.update_address_dialog);

        etName = alertDialog.findViewById(R.id.et_name);
        etMobile = alertDialog.findViewById(R.id.et_mobile);
        etAddress = alertDialog.findViewById(R.id.et_address);
        etLandmark = alertDialog.findViewById(R.id.et_landmark);
        etPinCode = alertDialog.findViewById(R.id.et_pin_code);

        TextView btnAdd = alertDialog.findViewById(R.id.bt_add);
        TextView btnCancel = alertDialog.findViewById(R.id.bt_cancel);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.dismiss();
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sName = etName.getText().toString();
                sMobile = etMobile.getText().toString();
                sAddress = etAddress.getText().toString();
                sLandmark = etLandmark.getText().toString();
                sPin = etPinCode.getText().toString();

                // Name, mobile, address and pin must be non-empty, while landmark is optional. The
                // text is not trimmed, so a value of only spaces passes this check.
                if (!sName.equals("") && !sMobile.equals("") && !sAddress.equals("") && !sPin.equals("")) {

                    // Only the length is checked. For example, "98765" is rejected with a toast,
                    // while any ten characters are accepted.
                    if (sMobile.length() == 10) {

                        addNewAddress(sID, sName, sMobile, sAddress, sLandmark, sPin);

                    } else {

                        Toast.makeText(getApplicationContext(), "Please enter a valid number", Toast.LENGTH_SHORT).show();
                    }

                } else {

                    Toast.makeText(getApplicationContext(), "All Fields Required", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The size is set after setContentView, so the dialog spans the screen width and wraps its
        // content height.
        Objects.requireNonNull(alertDialog.getWindow()).setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        alertDialog.show();
    }

    /**
     * Checks run in a fixed order. First an address must be selected (sAddID non-empty), then a
     * payment radio button must be checked. The checked button's label decides the route: cash on
     * delivery calls the server directly, and anything else opens Payment.
     */
    public void onClickPlaceOrder(View view) {

        if (sAddID.equals("")) {

            Toast.makeText(getApplicationContext(), "Please Select Address", Toast.LENGTH_SHORT).show();

        } else {

            int selectId = radioGroup.getCheckedRadioButtonId();

            // getCheckedRadioButtonId returns -1 when no button in the group is checked.
            if (selectId == -1) {

                Toast.makeText(getApplicationContext(), "Select payment method", Toast.LENGTH_SHORT).show();

            } else {

                RadioButton rb = findViewById(selectId);
                String sPaymentMode = rb.getText().toString().trim();

                // The decision matches on the visible button text, so renaming the label in the
                // layout changes which branch runs.
                if (sPaymentMode.contains("Cash On Delivery")) {

                    // The cash order sends sTotal together with the coupon code, GST and delivery
                    // charge, and uses "CASH" as the payment mode, rather than sending a computed
                    // final amount.
                    placeOrder(sCoupon, sID, sAddID, sGst, sServiceCharge, sTotal, "CASH");

                } else {

                    Intent intent = new Intent(getApplicationContext(), Payment.class);
                    intent.putExtra("sID", sID);
                    intent.putExtra("sAddID", sAddID);
                    intent.putExtra("sServiceCharge", sServiceCharge);
                    intent.putExtra("sGst", sGst);
                    intent.putExtra("sCoupon", sCoupon);
                    intent.putExtra("sTotal", sTotal);
                    // With an accepted coupon, sFinalAmount holds the figure computed in
                    // applyCoupon (for example "512.5"). Otherwise it is null, and the grand total
                    // from the extras is sent instead.
                    intent.putExtra("sFinalAmount", sFinalAmount == null ? sGrandTotal : sFinalAmount);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        }
    }

    public void onClickCart(View view) {

        StaticMethod.onClickCart(this);
    }

    public void onClickMenu(View view) {

        // Opens the navigation drawer from the start edge. The drawer handlers below each start
        // another screen or delegate to StaticMethod.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START);
    }

    public void onClickMyFavourite(View view) {

        StaticMethod.onFavouritekHome(this);
    }

    public void onClickTerms(View view) {

        // The terms, privacy and return pages are opened as web pages through
        // StaticMethod.openWebView.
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
     * Tapping the drawer logo only closes the drawer when it is open.
     */
    public void onClickNavLogo(View view) {

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        }
    }

    public void onClickHome(View view) {

        Intent intent = new Intent(getApplicationContext(), Home.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void onClickNotifications(View view) {

        StaticMethod.onClickNotifications(this);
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

    /**
     * The saved-address screen requires a logged-in session, and otherwise opens Login.
     */
    public void onClickMyAddress(View view) {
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

    /**
     * Asks for confirmation first. On Yes it clears the login flag, opens Login and finishes every
     * activity in this task, so Back cannot return to checkout.
     */
    public void onClickLogout(View view) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Log out");
        builder.setMessage("Are you sure you want to logout?");

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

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

    /**
     * Closes an open drawer when the screen is paused, so it is shut when the user returns.
     */
    @Override
    protected void onPause() {
        super.onPause();

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        }
    }

    /**
     * Fetches the user's saved addresses and fills the list. An empty "result" array hides the
     * heading and shows the no-result text, and a non-empty one is parsed into rows. A JSON error
     * is only logged, an unsuccessful HTTP status shows a toast, and a null body changes nothing.
     */
    private void getAddress(String sID) {

        //Creating a progress dialog
        final Dialog progressDialog = ProgressDialog.show(PlaceOrder.this, "Please wait", "Loading...");

        //Creating a rest adapter
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(UrlJsonFile.URL_Main)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        //Creating an object of our api interface
        dataInter api = retrofit.create(dataInter.class);

        Call<String> call = api.STRING_CALL(sID);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {

                progressDialog.dismiss();

                if (response.isSuccessful()) {

                    if (response.body() != null) {

                        String s = response.body();
                        try {
                            //creating a new json object
                            JSONObject object = new JSONObject(s);
                            // The body must be an object with a "result" array. A missing key
                            // throws the JSONException that is caught below.
                            JSONArray jArray = object.getJSONArray("result");

                            tvNoResult = findViewById(R.id.no_result);
                            TextView tvHeading = findViewById(R.id.add_select);
                            if (jArray.length() == 0) {
                                tvHeading.setVisibility(View.GONE);
                                tvNoResult.setVisibility(View.VISIBLE);
                            } else {
                                tvHeading.setVisibility(View.VISIBLE);
                                tvNoResult.setVisibility(View.GONE);
                                parseResult(jArray);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {

                    Toast.makeText(getApplicationContext(), getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {

                progressDialog.dismiss();
                // An IOException means the network call itself failed and gives the no-internet
                // message. Any other throwable gives the generic message.
                Toast.makeText(getApplicationContext(), getString(t instanceof IOException ? R.string.no_internet_connection : R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Converts each array element into a DataModel and appends it to dataModelList. Every element
     * must carry all six keys. If one is missing, getString throws, the rows parsed so far stay in
     * the list, and the adapter refresh below is skipped.
     */
    private void parseResult(JSONArray array) {
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                DataModel d = new DataModel();

                d.setAddID(json.getString("address_id"));
                d.setAddUserName(json.getString("username"));
                d.setAddUserMobile(json.getString("contact"));
                d.setAddUserAddress(json.getString("address"));
                d.setAddUserLandmark(json.getString("landmark"));
                d.setAddUserPinCode(json.getString("pincode"));

                dataModelList.add(d);
            }

            //creating adapter object and setting it to recyclerview
            mAdapter = new PlaceOrderAddressAdp(PlaceOrder.this, dataModelList, productItemClickListener);
            recycleView.setAdapter(mAdapter);

            mAdapter.notifyDataSetChanged();

            // listSize equals the number of addresses and is passed as the scroll target.
            int listSize = recycleView.getAdapter().getItemCount();

            recycleView.smoothScrollToPosition(listSize);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a new address for the user. On success it stores the returned "add_id" in sAddID,
     * closes the input dialog and shows the server message. Tapping OK appends the new row locally
     * and then recreates the activity. When the server reports an error, the input dialog stays
     * open.
     */
    private void addNewAddress(String sIdUser, String sName, String sMobile, String sAddress, String sLandmark, String sPincode) {

        //Creating a progress dialog
        final Dialog progressDialog = ProgressDialog.show(PlaceOrder.this, "Please wait", "Loading...");

        //Creating a rest adapter
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(UrlJsonFile.URL_Main)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        //Creating an object of our api interface
        addNewAddressInter api = retrofit.create(addNewAddressInter.class);

        Call<String> call = api.STRING_CALL(sIdUser, sName, sMobile, sAddress, sLandmark, sPincode);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {

                progressDialog.dismiss();

                if (response.isSuccessful()) {

                    if (response.body() != null) {

                        String s = response.body();
                        try {
                            //creating a new json object
                            JSONObject object = new JSONObject(s);
                            // The response must contain both "error" and "message", or the
                            // JSONException path is taken and nothing further happens.
                            boolean error = object.getBoolean("error");
                            String message = object.getString("message");

                            if (!error) {

                                sAddID = object.getString("add_id");

                                alertDialog.dismiss();

                                AlertDialog.Builder builder = new AlertDialog.Builder(PlaceOrder.this);
                                builder.setMessage(message);
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                        recycleView.setVisibility(View.VISIBLE);
                                        tvNoResult.setVisibility(View.GONE);

                                        DataModel d = new DataModel();
                                        d.setAddID(sAddID);
                                        // The fields are qualified with PlaceOrder.this because
                                        // the method parameters with the same names are not
                                        // visible inside this listener.
                                        d.setAddUserName(PlaceOrder.this.sName);
                                        d.setAddUserMobile(PlaceOrder.this.sMobile);
                                        d.setAddUserAddress(PlaceOrder.this.sAddress);
                                        d.setAddUserLandmark(PlaceOrder.this.sLandmark);
                                        d.setAddUserPinCode(sPin);

                                        dataModelList.add(d);

                                        mAdapter = new PlaceOrderAddressAdp(PlaceOrder.this, dataModelList, productItemClickListener);

                                        recycleView.setAdapter(mAdapter);

                                        mAdapter.notifyDataSetChanged();

                                        int listSize = recycleView.getAdapter().getItemCount();

                                        recycleView.smoothScrollToPosition(listSize);

                                        dialogInterface.dismiss();

                                        // recreate() rebuilds the activity and runs onCreate
                                        // again, so the address list is reloaded from the server
                                        // and every field is initialised afresh.
                                        recreate();
                                    }
                                });
                                builder.create().show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {

                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), getString(t instanceof IOException ? R.string.no_internet_connection : R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Form-encoded POST returning the raw body as a String through the scalars converter. The body
     * is parsed by hand with org.json in the callbacks.
     */
    private interface dataInter {
        @FormUrlEncoded
        @POST("getAddress.php")
        Call<String> STRING_CALL(
                @Field("user_id") String user_id
        );
    }

    /**
     * The six field names must match what the server reads for a new address. Landmark is sent
     * even when empty.
     */
    private interface addNewAddressInter {
        @FormUrlEncoded
        @POST("addAddress.php")
        Call<String> STRING_CALL(
                @Field("user_id") String user_id,
                @Field("user_name") String user_name,
                @Field("user_contact") String user_contact,
                @Field("user_add") String user_add,
                @Field("landmark") String landmark,
                @Field("pin_code") String pin_code
        );
    }

    /**
     * Checks a coupon against an order amount for a user. The path name is used exactly as written
     * here.
     */
    private interface verifyCouponInter {
        @FormUrlEncoded
        @POST("varifyCoupon.php")
        Call<String> STRING_CALL(
                @Field("coupon_name") String coupon_name,
                @Field("order_amt") String order_amt,
                @Field("user_id") String user_id
        );
    }

    /**
     * Places a cash order. The payment_mode value comes from the caller, and onClickPlaceOrder
     * passes "CASH".
     */
    private interface PlaceOrderInter {
        @FormUrlEncoded
        @POST("cash_on_delivery.php")
        Call<String> STRING_CALL(
                @Field("coupon_code") String coupon_code,
                @Field("user_id") String user_id,
                @Field("address_id") String address_id,
                @Field("total_gst") String total_gst,
                @Field("deliveryamount") String deliveryamount,
                @Field("total") String total,
                @Field("payment_mode") String payment_mode
        );
    }

    /**
     * Sends the coupon, the pre-coupon subtotal and the user ID for checking. On success, the UI
     * changes only after the user taps OK. The field is locked and turns grey, the icons swap, the
     * discount is shown, and the new final total is server "final_amount" plus delivery charge
     * plus GST. On rejection, sCoupon is cleared and the failure message is shown.
     */
    private void applyCoupon(String sCoupon, String sTotal, String sID) {

        //Creating a progress dialog
        final Dialog progressDialog = ProgressDialog.show(PlaceOrder.this, "Please wait", "Loading...");

        //Creating a rest adapter
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(UrlJsonFile.URL_Main)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        //Creating an object of our api interface
        verifyCouponInter api = retrofit.create(verifyCouponInter.class);

        Call<String> call = api.STRING_CALL(sCoupon, sTotal, sID);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {

                progressDialog.dismiss();

                if (response.isSuccessful()) {

                    if (response.body() != null) {

                        String s = response.body();
                        try {
                            //creating a new json object
                            JSONObject object = new JSONObject(s);
                            boolean error = object.getBoolean("error");
                            String message = object.getString("message");

                            if (!error) {

                                // These locals shadow the fields of the same name. The click
                                // handler writes the field explicitly through PlaceOrder.this.
                                final String sFinalAmount = object.getString("final_amount");
                                final String sDiscount = object.getString("discount_amount");

                                AlertDialog.Builder builder = new AlertDialog.Builder(PlaceOrder.this);
                                builder.setTitle(Html.fromHtml("<font color=#509324>Successful</font>"));
                                builder.setMessage(message);
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                        etCoupon.setEnabled(false);
                                        etCoupon.setTextColor(Color.GRAY);
                                        ivApply.setVisibility(View.GONE);
                                        ivUnApply.setVisibility(View.VISIBLE);

                                        tvDiscount.setText("\u20b9" + sDiscount);

                                        // The total is computed as a float. For example,
                                        // final_amount "450", delivery "40" and GST "22.5" give
                                        // 512.5, shown as "₹512.5", while whole sums print with
                                        // ".0", as in "500.0".
                                        float totalAmount = Float.parseFloat(sFinalAmount) + Float.parseFloat(sServiceCharge) + Float.parseFloat(sGst);
                                        tvFinalTotal.setText("\u20b9" + totalAmount);
                                        // Storing the sum here is what makes onClickPlaceOrder
                                        // send the discounted amount to Payment instead of
                                        // sGrandTotal.
                                        PlaceOrder.this.sFinalAmount = String.valueOf(totalAmount);
                                    }
                                });
                                builder.create().show();

                            } else {

                                // Clearing the code here keeps a rejected coupon from being sent
                                // with the order or to Payment.
                                PlaceOrder.this.sCoupon = "";
                                AlertDialog.Builder builder = new AlertDialog.Builder(PlaceOrder.this);
                                builder.setTitle(Html.fromHtml("<font color=#FF0000>Failed</font>"));
                                builder.setMessage(message);
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                        dialogInterface.dismiss();
                                    }
                                });
                                builder.create().show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {

                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), getString(t instanceof IOException ? R.string.no_internet_connection : R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Submits a cash order with the coupon, user, address, GST, delivery charge and subtotal. The
     * result dialog cannot be cancelled, so the user must tap OK. On success that clears the local
     * cart, opens Orders and finishes this screen. On a server error the dialog simply closes. An
     * unsuccessful HTTP status or a null body only dismisses the progress dialog.
     */
    private void placeOrder(String sCoupon, String sID, String sAddID, String sGst, String sServiceCharge, String sTotal, String sPaymentMode) {

        //Creating a progress dialog
        final ProgressDialog progressDialog = StaticMethod.apiLoadingDialog(this, getString(R.string.processing));

        //Creating a rest adapter
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(UrlJsonFile.URL_Main)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        //Creating an object of our api interface
        PlaceOrderInter api = retrofit.create(PlaceOrderInter.class);

        Call<String> call = api.STRING_CALL(sCoupon, sID, sAddID, sGst, sServiceCharge, sTotal, sPaymentMode);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {

                progressDialog.dismiss();

                // Success and a non-null body are checked together, so either failure skips the
                // result dialog entirely.
                if (response.isSuccessful() && response.body() != null) {

                    String s = response.body();
                    try {
                        //creating a new json object
                        JSONObject object = new JSONObject(s);
                        boolean error = object.getBoolean("error");
                        String message = object.getString("message");

                        AlertDialog.Builder builder = new AlertDialog.Builder(PlaceOrder.this);
                        builder.setCancelable(false);

                        if (!error) {

                            builder.setTitle(Html.fromHtml(getString(R.string.success)));
                            builder.setMessage(message);
                            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                    // The local cart is cleared only after the server confirms the
                                    // order, and before Orders opens. Because of that order, the
                                    // cart is left intact when the order fails.
                                    databaseHelper.deleteProduct();

                                    Intent intent = new Intent(PlaceOrder.this, Orders.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    // Finishing removes checkout from the back stack, so Back from
                                    // Orders does not return to an already placed order.
                                    finish();
                                }
                            });

                        } else {

                            builder.setTitle(Html.fromHtml(getString(R.string.error)));
                            builder.setMessage(message);
                            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                    dialogInterface.dismiss();
                                }
                            });
                        }
                        builder.show();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {

                progressDialog.dismiss();

                // A network-level IOException gets the no-internet toast, and any other failure
                // gets the generic one.
                if (t instanceof IOException) {

                    Toast.makeText(getApplicationContext(), getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();

                } else {

                    Toast.makeText(getApplicationContext(), getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
