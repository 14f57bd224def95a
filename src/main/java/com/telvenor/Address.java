/*
 * Shows the signed-in user's saved addresses and lets them add a new one, alongside the drawer and
 * bottom-bar navigation shared with other screens. onCreate checks the session, binds the
 * RecyclerView to dataModelList, then calls getAddress, which POSTs the user id to getAddress.php
 * and hands the JSON "result" array to parseResult to fill that list. Adding runs from
 * onClickAddNewAddress, which validates a dialog form and calls addNewAddress; after a server
 * success the new row is appended to the same list once the user taps OK. The list, adapter, views
 * and form strings are fields shared by all these callbacks.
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
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputEditText;
import com.telvenor.adapter.AddressAdp;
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

public class Address extends AppCompatActivity{

    /**
     * Backing list for every adapter this activity creates; parseResult and the add flow append to
     * it and nothing clears it, so it starts empty only when a new activity instance is created.
     */
    private ArrayList<DataModel> dataModelList = new ArrayList<>();
    RecyclerView.Adapter mAdapter;
    LinearLayoutManager linearLayoutManager;
    RecyclerView recycleView;
    SessionManager session;
    BottomNavigationView navigation;
    /**
     * sID is the session user id set in onCreate; sName, sMobile, sAddress, sLandmark and sPin
     * keep the last submitted form values so the add callback can build the new row later, and
     * sAddID keeps the id the server returns for it.
     */
    String sID,sName,sMobile,sPin,sAddress,sAddID;
    String sLandmark = "";
    /**
     * The current add-address form; replaced on every onClickAddNewAddress call and dismissed by
     * the add callback on success.
     */
    Dialog alertDialog;
    TextInputEditText etName,etMobile,etLandmark,etPinCode,etAddress;
    TextView tvNoResult;
    private JSONArray result;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow behaves like the back key; any other item falls through to the
        // default handling.
        if (item.getItemId() == android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        session = new SessionManager(getApplicationContext());
        // Without a login the user is sent to Login and this screen is finished, so back does not
        // return here.
        if(session.isLoggedIn()){
            // The list views, sID and the bottom bar are wired only when
            // StaticMethod.CheckInternet passes; otherwise the layout shows with none of them set
            // up.
            if(StaticMethod.CheckInternet(this)){
                // The adapter is bound to the still-empty list first; rows arrive later from the
                // asynchronous getAddress call.
                mAdapter = new AddressAdp(Address.this, dataModelList);
                recycleView = findViewById(R.id.address_recycler_view);
                tvNoResult = findViewById(R.id.no_result);
                linearLayoutManager = new LinearLayoutManager(this);
                recycleView.setLayoutManager(linearLayoutManager);
                recycleView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
                sID = session.sessionUserId();
                getAddress(sID);
                navigation = findViewById(R.id.bottom_navigation);
                navigation.setOnNavigationItemSelectedListener(
                        new BottomNavigationView.OnNavigationItemSelectedListener() {
                            @Override
                            public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                                // Returning true marks the tapped item as handled; an id not
                                // listed here returns false.
                                switch (item.getItemId()) {

                                    case R.id.bn_home:
                                        StaticMethod.onClickHome(Address.this);
                                        return true;
                                    case R.id.bn_arrival:
                                        StaticMethod.onClickNewArrival(Address.this);
                                        return true;
                                    case R.id.bn_orders:
                                        // Orders and profile re-read the session at tap time and
                                        // open Login instead when the user is no longer logged in;
                                        // this screen stays open in that case.
                                        session = new SessionManager(getApplicationContext());
                                        if(session.isLoggedIn()){
                                            StaticMethod.onClickOrders(Address.this);
                                        } else {
                                            startActivity(new Intent(getApplicationContext(), Login.class));
                                        }
                                        return true;
                                    case R.id.bn_profile:
                                        session = new SessionManager(getApplicationContext());
                                        if(session.isLoggedIn()){
                                            StaticMethod.onClickMyProfile(Address.this);
                                        } else {
                                            startActivity(new Intent(getApplicationContext(), Login.class));
                                        }
                                        return true;
                                }
                                return false;
                            }
                        });
            }
        } else {
            startActivity(new Intent(getApplicationContext(), Login.class));
            finish();
        }
    }

    public void onClickAddNewAddress(View view){
        // A fresh dialog and fresh input fields are created on each tap, replacing the previous
        // references held in the fields.
        alertDialog = new Dialog(Address.this);
        alertDialog.setContentView(R.layout.update_address_dialog);
        // These lookups search the dialog's own content view, not the activity layout.
        etName = alertDialog.findViewById(R.id.et_name);
        etMobile = alertDialog.findViewById(R.id.et_mobile);
        etAddress = alertDialog.findViewById(R.id.et_address);
        etLandmark = alertDialog.findViewById(R.id.et_landmark);
        etPinCode = alertDialog.findViewById(R.id.et_pin_code);
        TextView btCancel = alertDialog.findViewById(R.id.bt_cancel);
        TextView btAdd = alertDialog.findViewById(R.id.bt_add);
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        btAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copied into fields rather than locals because the OK handler inside
                // addNewAddress reads them later to build the new row.
                sName = etName.getText().toString();
                sMobile = etMobile.getText().toString();
                sAddress = etAddress.getText().toString();
                sLandmark = etLandmark.getText().toString();
                sPin = etPinCode.getText().toString();
                // Landmark is optional; the other four must be non-empty. Text is not trimmed, so
                // a name of two spaces counts as filled. This check runs first, so a blank mobile
                // shows "All Fields Required" rather than the number message.
                if(sName.equals("") || sMobile.equals("") || sAddress.equals("") || sPin.equals("")){
                    Toast.makeText(getApplicationContext(),"All Fields Required", Toast.LENGTH_SHORT).show();
                } else if(sMobile.length() == 10){
                    addNewAddress(sID,sName,sMobile,sAddress,sLandmark,sPin);
                } else {
                    Toast.makeText(getApplicationContext(),"Please enter a valid number", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Widens the dialog to the screen width with its height fitted to the content; set before
        // show.
        alertDialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        alertDialog.show();
    }

    public void onClickCart(View view){
        StaticMethod.onClickCart(this);
    }

    public void onClickMenu(View view){
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
    }

    public void onClickMyFavourite(View view){
        StaticMethod.onFavouritekHome(this);
    }

    public void onClickTerms(View view){
        StaticMethod.openWebView(this, "https://shop.example/terms-and-conditions/?v=c86ee0d9d7ed");
    }

    public void onClickPrivacy(View view){
        StaticMethod.openWebView(this, "https://shop.example/privacy-policy-2/?v=c86ee0d9d7ed");
    }

    public void onClickReturn(View view){
        StaticMethod.openWebView(this, "https://shop.example/return-cancellation-refunds/?v=c86ee0d9d7ed");
    }

    public void onClickContact(View view){
        StaticMethod.onClickContact(this);
    }

    /**
     * Only an open drawer is closed; a closed one is left as is.
     */
    public void onClickNavLogo(View view){
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    public void onClickHome(View view){
        Intent intent = new Intent(getApplicationContext(), Home.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void onClickNotifications(View view){
        StaticMethod.onClickNotifications(this);
    }

    public void onClickMyDiscounts(View view){
        Intent intent = new Intent(getApplicationContext(), MyDiscounts.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void onClickAboutUs(View view){
        Intent intent = new Intent(getApplicationContext(), AboutUs.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Rebuilds this activity, so onCreate runs again with an empty list and the addresses are
     * fetched anew.
     */
    public void onClickMyAddress(View view){
        recreate();
    }

    public void onClickMyProfile(View view){
        Intent intent = new Intent(getApplicationContext(), Profile.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void onClickTrackOrders(View view){
        Intent intent = new Intent(getApplicationContext(), TrackOrders.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void onClickEnquiry(View view){
        Intent intent = new Intent(getApplicationContext(), Enquiry.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void onClickFeedback(View view){
        Intent intent = new Intent(getApplicationContext(), Feedback.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void onClickRate(View view){
        StaticMethod.rateApp(getApplicationContext());
    }

    public void onClickShare(View view){
        StaticMethod.shareApp(getApplicationContext());
    }

    public void onClickLogout(View view){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Log out");
        builder.setMessage("Are you sure you want to logout?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Clears the login flag and opens Login; finishAffinity then closes this activity
                // and those below it in the task with the same affinity, so back does not return
                // to signed-in screens.
                session.setLogin(false);
                Intent intent = new Intent(getApplicationContext(), Login.class);
                startActivity(intent);
                finishAffinity();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only closes the confirmation; the session is left untouched.
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closing the drawer on pause means the screen is shown with it closed when the user
        // returns.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
    }

// Get Address

    private interface getAddressInter {
        /**
         * user_id is sent as a form-encoded POST field to getAddress.php, resolved against
         * UrlJsonFile.URL_Main.
         */
        @FormUrlEncoded
        @POST("getAddress.php")
        Call<String> STRING_CALL(@Field("user_id") String sUid);
    }

    private void getAddress(String sUid){
        // The progress dialog covers the screen until one of the two callbacks dismisses it.
        final Dialog progressDialog = ProgressDialog.show(this, "Please wait", "Loading...");
        // The scalars converter hands back the body as a raw String, which is then parsed with
        // org.json.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(UrlJsonFile.URL_Main).addConverterFactory(ScalarsConverterFactory.create()).build();
        getAddressInter api = retrofit.create(getAddressInter.class);
        Call<String> call = api.STRING_CALL(sUid);
        // Retrofit delivers these callbacks on the Android main thread, so the views can be
        // changed directly inside them.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressDialog.dismiss();
                // A non-2xx status or a null body leaves the list unchanged with no message; a
                // body without a "result" array ends in the catch with only a stack trace.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        String jsonResponse = response.body();
                        try {
                            JSONObject jobj = new JSONObject(jsonResponse);
                            JSONArray result = jobj.getJSONArray("result");
                            // The add flow hides the "no result" text once an address exists.
                            tvNoResult = findViewById(R.id.no_result);
                            // An empty array shows the no-result text in place of the list;
                            // otherwise the list is shown and filled.
                            if(result.length() == 0){
                                recycleView.setVisibility(View.GONE);
                                tvNoResult.setVisibility(View.VISIBLE);
                            } else {
                                recycleView.setVisibility(View.VISIBLE);
                                tvNoResult.setVisibility(View.GONE);
                                parseResult(result);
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
                // An IOException, such as having no network, selects the no-connection message;
                // any other throwable selects the generic one.
                Toast.makeText(getApplicationContext(), getString(t instanceof IOException ? R.string.no_internet_connection : R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void parseResult(JSONArray reqData) {
        try {
            // getString throws on a missing key, which jumps to the catch and skips the adapter
            // rebinding below; rows parsed before that entry stay in the list.
            for (int i = 0; i < reqData.length(); i++) {
                JSONObject addressObject = reqData.getJSONObject(i);
                DataModel addAddrModel = new DataModel();
                addAddrModel.setAddID(addressObject.getString("address_id"));
                addAddrModel.setAddUserName(addressObject.getString("username"));
                addAddrModel.setAddUserMobile(addressObject.getString("contact"));
                addAddrModel.setAddUserAddress(addressObject.getString("address"));
                addAddrModel.setAddUserLandmark(addressObject.getString("landmark"));
                addAddrModel.setAddUserPinCode(addressObject.getString("pincode"));
                dataModelList.add(addAddrModel);
            }
            // A new adapter over the same list is bound after the loop, so the RecyclerView
            // redraws with every parsed row.
            mAdapter = new AddressAdp(Address.this, dataModelList);
            recycleView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            recycleView.smoothScrollToPosition(recycleView.getAdapter().getItemCount());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

// Add New Address

    private interface addNewAddressInter {
        /**
         * The six parameters map in order to the user_id, user_name, user_contact, user_add,
         * landmark and pin_code form fields of addAddress.php.
         */
        @FormUrlEncoded
        @POST("addAddress.php")
        Call<String> STRING_CALL(@Field("user_id") String sUid, @Field("user_name") String sUname,
                                 @Field("user_contact") String sUCnt, @Field("user_add") String sUAdd,
                                 @Field("landmark") String sLand, @Field("pin_code") String sPin);
    }

    private void addNewAddress(String sUid, String sUname, String sUCnt, String sUAdd, String sLand, String sPinCode){
        // Shown over the still-open form, which is only dismissed once the server reports success.
        final Dialog progressDialog = ProgressDialog.show(this, "Please wait", "Loading...");
        Retrofit retrofit = new Retrofit.Builder().baseUrl(UrlJsonFile.URL_Main).addConverterFactory(ScalarsConverterFactory.create()).build();
        addNewAddressInter api = retrofit.create(addNewAddressInter.class);
        Call<String> call = api.STRING_CALL(sUid, sUname, sUCnt, sUAdd, sLand, sPinCode);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressDialog.dismiss();
                // A non-2xx status gets a generic toast and a null body does nothing; malformed
                // JSON or a missing error, message or add_id key ends in the catch, and the form
                // stays open in each of these cases.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        String jsonResponse = response.body();
                        try {
                            JSONObject jobj = new JSONObject(jsonResponse);
                            // A false "error" means the address was saved. When it is true, the
                            // server's message is shown and the form dialog stays open.
                            boolean error = jobj.getBoolean("error");
                            String message = jobj.getString("message");
                            if(!error){
                                // Read only on success; it becomes the id of the locally built
                                // row.
                                sAddID = jobj.getString("add_id");
                                // The field alertDialog is the form dialog.
                                alertDialog.dismiss();
                                // The new row is not added yet: it is built and appended only when
                                // the user taps OK on this message. Dismissing the message another
                                // way, such as with back, leaves the row out of the list.
                                AlertDialog.Builder builder = new AlertDialog.Builder(Address.this);
                                builder.setMessage(message);
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The list is made visible and the no-result text hidden,
                                        // since the list may have been empty before this address.
                                        recycleView.setVisibility(View.VISIBLE);
                                        tvNoResult.setVisibility(View.GONE);
                                        DataModel addAddrModel = new DataModel();
                                        addAddrModel.setAddID(sAddID);
                                        addAddrModel.setAddUserName(sName);
                                        addAddrModel.setAddUserMobile(sMobile);
                                        addAddrModel.setAddUserAddress(sAddress);
                                        addAddrModel.setAddUserLandmark(sLandmark);
                                        addAddrModel.setAddUserPinCode(sPin);
                                        dataModelList.add(addAddrModel);
                                        // Rebinding a new adapter over the updated list redraws it
                                        // with the new row at the end.
                                        mAdapter = new AddressAdp(Address.this, dataModelList);
                                        recycleView.setAdapter(mAdapter);
                                        mAdapter.notifyDataSetChanged();
                                        dialog.dismiss();
                                    }
                                });
                                AlertDialog alert = builder.create();
                                alert.show();
                            } else {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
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
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
                // Chooses the message the same way as the fetch failure; the form dialog stays
                // open so the user can submit again.
                Toast.makeText(getApplicationContext(), getString(t instanceof IOException ? R.string.no_internet_connection : R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
