/*
 * Shows the signed-in user's coupons in a RecyclerView and hosts the shared navigation drawer and
 * bottom navigation. Only when StaticMethod.CheckInternet passes does onCreate set up the list and
 * post the session user id to get_my_coupons.php. The "result_array" in the response either
 * reveals the no_result text when empty or is turned into Data items by parseResult. Most other
 * handlers are drawer and menu targets that open other screens. Logout clears the login flag and
 * finishes the task's activities. The session field is shared by the profile tab, the address
 * entry and logout.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.telvenor.adapter.MyDiscountAdp;
import com.telvenor.app.SessionManager;
import com.telvenor.getterSetter.Data;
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

public class MyDiscounts extends AppCompatActivity {


    RecyclerView recyclerView;
    RecyclerView.Adapter mAdapter;
    BottomNavigationView navigation;

    /**
     * Owned by this activity: parseResult clears and refills it, and each MyDiscountAdp is given
     * this same list.
     */
    ArrayList<Data> resultList = new ArrayList<>();

    SessionManager session;
    String sID;

    /**
     * Back starts Home as a new activity instead of popping the stack; this activity is not
     * finished here.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(MyDiscounts.this, Home.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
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
        setContentView(R.layout.activity_my_discounts);

        // Offline, recyclerView and adapter stay unset. session is assigned either way, as
        // onClickMyAddress and the logout confirmation rely on it.
        session = new SessionManager(getApplicationContext());
        if (StaticMethod.CheckInternet(MyDiscounts.this)) {

            // The adapter starts over the empty resultList, so the list shows nothing until
            // parseResult sets a filled adapter.
            mAdapter = new MyDiscountAdp(MyDiscounts.this, resultList);
            recyclerView = findViewById(R.id.recycler_view);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(MyDiscounts.this);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setAdapter(mAdapter);

            sID = session.sessionUserId();
            getData(sID);
        }


        //---Bottom Navigation---//
        navigation = findViewById(R.id.bottom_navigation);
        // Selecting the orders tab before attaching the listener means this call triggers no
        // navigation.
        navigation.setSelectedItemId(R.id.bn_orders);

        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.bn_home:
                        StaticMethod.onClickHome(MyDiscounts.this);
                        return true;

                    case R.id.bn_arrival:
                        StaticMethod.onClickNewArrival(MyDiscounts.this);
                        return true;

                    case R.id.bn_orders:
                        StaticMethod.onClickOrders(MyDiscounts.this);
                        return true;

                    case R.id.bn_profile:
                        // Builds a fresh SessionManager so the tab reads the current login state
                        // before choosing Profile or Login.
                        session = new SessionManager(getApplicationContext());
                        if (session.isLoggedIn()) {
                            StaticMethod.onClickMyProfile(MyDiscounts.this);
                        } else {
                            Intent intent = new Intent(getApplicationContext(), Login.class);
                            startActivity(intent);
                        }
                        return true;

                }
                // Returning false for an unknown id tells BottomNavigationView not to mark that
                // item selected.
                return false;
            }
        });
    }

    public void onClickCart(View view) {
        StaticMethod.onClickCart(MyDiscounts.this);
    }

    public void onClickMenu(View v) {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
    }

    /**
     * Closes the drawer only if it is open at the start edge; otherwise it does nothing.
     */
    public void onClickNavLogo(View v) {
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    public void onClickMyFavourite(View view) {
        StaticMethod.onFavouritekHome(MyDiscounts.this);
    }

    public void onClickTerms(View view) {
        StaticMethod.openWebView(MyDiscounts.this, "https://shop.example/terms-and-conditions/?v=c86ee0d9d7ed");
    }

    public void onClickPrivacy(View view) {
        StaticMethod.openWebView(MyDiscounts.this, "https://shop.example/privacy-policy-2/?v=c86ee0d9d7ed");

    }

    public void onClickReturn(View view) {
        StaticMethod.openWebView(MyDiscounts.this, "https://shop.example/return-cancellation-refunds/?v=c86ee0d9d7ed");

    }

    public void onClickContact(View view) {
        StaticMethod.onClickContact(MyDiscounts.this);
    }

    public void onClickHome(View v) {
        Intent intent = new Intent(getApplicationContext(), Home.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void onClickNotifications(View v) {
        StaticMethod.onClickNotifications(MyDiscounts.this);
    }

    public void onClickMyDiscounts(View v) {
        Intent intent = new Intent(getApplicationContext(), MyDiscounts.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void onClickAboutUs(View v) {
        Intent intent = new Intent(getApplicationContext(), AboutUs.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void onClickMyProfile(View v) {
        Intent intent = new Intent(getApplicationContext(), Profile.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Address needs a logged-in user; otherwise Login opens.
     */
    public void onClickMyAddress(View v) {
        if (session.isLoggedIn()) {
            Intent intent = new Intent(getApplicationContext(), Address.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getApplicationContext(), Login.class);
            startActivity(intent);
        }
    }

    public void onClickTrackOrders(View v) {
        Intent intent = new Intent(getApplicationContext(), TrackOrders.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void onClickEnquiry(View v) {
        Intent intent = new Intent(getApplicationContext(), Enquiry.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void onClickFeedback(View v) {
        Intent intent = new Intent(getApplicationContext(), Feedback.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void onClickRate(View v) {
        StaticMethod.rateApp(getApplicationContext());
    }

    public void onClickShare(View v) {
        StaticMethod.shareApp(getApplicationContext());
    }

    /**
     * Confirming only sets the login flag to false; the stored user details are not cleared here.
     * Login starts before finishAffinity, so this activity and those below it in the task are
     * finished and Back cannot return to them.
     */
    public void onClickLogout(View v) {

        AlertDialog.Builder alert = new AlertDialog.Builder(MyDiscounts.this);
        alert.setTitle("Log out");
        alert.setMessage("Are you sure you want to logout?");
        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                session.setLogin(false);
                Intent intent = new Intent(getApplicationContext(), Login.class);
                startActivity(intent);
                finishAffinity();
            }
        });
        alert.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
        alert.create().show();
    }

    /**
     * Closing the drawer on pause means the screen comes back with the drawer shut.
     */
    @Override
    protected void onPause() {
        super.onPause();
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    /**
     * Posts the user id and toggles between the list and the no_result text based on how many
     * entries come back. A failed request only dismisses the dialog and shows no message.
     */
    private void getData(String userId) {

        Retrofit retrofit;
        GetDataInter requestInterface;

        final Dialog progressDialog = ProgressDialog.show(MyDiscounts.this, "Please wait", "Loading...");

        retrofit = new Retrofit.Builder()
                .baseUrl(UrlJsonFile.URL_Main)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        requestInterface = retrofit.create(GetDataInter.class);

        Call<String> call = requestInterface.STRING_CALL(userId);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        String result = response.body();

                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // getJSONArray throws if "result_array" is missing or not an array,
                            // which lands in the catch and shows the generic error toast.
                            JSONArray jsonArray = jsonObject.getJSONArray("result_array");

                            TextView textView = findViewById(R.id.no_result);

                            // An empty array hides the list and reveals no_result; parseResult
                            // runs only for one or more entries.
                            if (jsonArray.length() == 0) {
                                recyclerView.setVisibility(View.GONE);
                                textView.setVisibility(View.VISIBLE);
                            } else {
                                recyclerView.setVisibility(View.VISIBLE);
                                textView.setVisibility(View.GONE);
                                parseResult(jsonArray);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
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


    /**
     * Clearing first keeps repeated loads from appending duplicates. Each element's "ID", "code"
     * and "detail" map to data1, data2 and data3.
     */
    private void parseResult(JSONArray feedArray) {

        resultList.clear();
        try {
            for (int i = 0; i < feedArray.length(); i++) {
                JSONObject obj = feedArray.getJSONObject(i);
                Data item = new Data();

                item.setData1(obj.getString("ID"));
                item.setData2(obj.getString("code"));
                item.setData3(obj.getString("detail"));


                resultList.add(item);
            }

            // A new adapter is installed rather than notifying mAdapter. If any element lacks a
            // key, the loop stops and this line is skipped; the error is only logged.
            recyclerView.setAdapter(new MyDiscountAdp(MyDiscounts.this, resultList));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts user_id as a form field to the coupon endpoint, resolved against URL_Main.
     */
    private interface GetDataInter {
        @FormUrlEncoded
        @POST("get_my_coupons.php")
        Call<String> STRING_CALL(@Field("user_id") String userId);
    }
}
