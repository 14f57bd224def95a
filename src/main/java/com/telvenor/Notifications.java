/*
 * Shows the signed-in user's notifications in a list and hosts the shared side drawer and
 * bottom-bar navigation. onCreate checks connectivity, attaches a placeholder adapter to the
 * RecyclerView and calls getNotifications. getNotifications posts the session user id and hands
 * result_array to parseResult, which fills dataList and sets a NotifactionsAdp. If CheckInternet
 * fails, no list is set up and no request is made, but the bottom bar is still wired. The drawer
 * handlers mostly start other screens or delegate to StaticMethod, and onPause closes an open
 * drawer.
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
import com.telvenor.adapter.NotifactionsAdp;
import com.telvenor.adapter.ProductAdp;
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

public class Notifications extends AppCompatActivity {

    RecyclerView recyclerView;
    /**
     * Rows for the list. parseResult appends to it without clearing, and recreate() gives the new
     * screen a fresh empty list.
     */
    ArrayList<Data> dataList = new ArrayList<Data>();
    /**
     * First holds a ProductAdp over dataList. parseResult later sets a NotifactionsAdp straight on
     * the RecyclerView without storing it here.
     */
    RecyclerView.Adapter mAdapter;
    BottomNavigationView navigation;
    SessionManager session;
    /**
     * Session user id, posted to the server as the form field user_id.
     */
    String sID;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow is routed to the same path as the system back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);

        // Built before the connectivity check because the bottom bar and drawer handlers read it
        // even when no list is loaded.
        session = new SessionManager(getApplicationContext());

        // When this is false, recyclerView stays null and getNotifications is never called; only
        // the navigation below is wired.
        if (StaticMethod.CheckInternet(Notifications.this)) {
            // An adapter is attached before any data arrives, so the list has one while the
            // request is pending.
            mAdapter = new ProductAdp(Notifications.this, dataList);
            recyclerView = findViewById(R.id.recycler_view);
            LinearLayoutManager layoutManager = new LinearLayoutManager(Notifications.this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(mAdapter);

            sID = session.sessionUserId();
            // Returns at once. The rows arrive later on the main thread through the Retrofit
            // callback.
            getNotifications(sID);

        }

        navigation = findViewById(R.id.bottom_navigation);
        // The item is selected before the listener is attached, so this call does not fire
        // onClickNewArrival and navigate away.
        navigation.setSelectedItemId(R.id.bn_arrival);
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.bn_home:
                        StaticMethod.onClickHome(Notifications.this);
                        return true;


                    case R.id.bn_arrival:
                        StaticMethod.onClickNewArrival(Notifications.this);
                        return true;


                    case R.id.bn_orders:
                        // A fresh SessionManager is built before isLoggedIn is read. Orders opens
                        // only for a logged-in user; anyone else is sent to Login.
                        session = new SessionManager(getApplicationContext());
                        if(session.isLoggedIn()){StaticMethod.onClickOrders(Notifications.this);}
                        else {
                            startActivity(new Intent(getApplicationContext(), Login.class));
                        }
                        return true;

                    case R.id.bn_profile:
                        session = new SessionManager(getApplicationContext());
                        if(session.isLoggedIn()){StaticMethod.onClickMyProfile(Notifications.this);}
                        else{
                            startActivity(new Intent(getApplicationContext(),Login.class));
                        }
                        return true;
                }
                // Returning false for an unhandled id leaves the bar's selection unchanged.
                return false;
            }
        });

    }

    public void onClickCart(View view) {
        StaticMethod.onClickCart(Notifications.this);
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

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
     * context rather than from this activity.
     */
    public void onClickHome(View view) {
        Intent intent = new Intent(getApplicationContext(), Home.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void onClickMyFavourite(View view) {
        StaticMethod.onFavouritekHome(Notifications.this);
    }

    public void onClickNotifications(View view) {
        // Rebuilds this screen, which runs onCreate again and issues a new request with an empty
        // list.
        recreate();
    }

    public void onClickTerms(View view) {
        StaticMethod.openWebView(Notifications.this,"https://shop.example/terms-and-conditions/?v=c86ee0d9d7ed");
    }

    public void onClickPrivacy(View view) {
        StaticMethod.openWebView(Notifications.this,"https://shop.example/privacy-policy-2/?v=c86ee0d9d7ed");
    }

    public void onClickReturn(View view) {
        StaticMethod.openWebView(Notifications.this,"https://shop.example/return-cancellation-refunds/?v=c86ee0d9d7ed");
    }

    public void onClickContact(View view) {
        StaticMethod.onClickContact(Notifications.this);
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
        AlertDialog.Builder builder = new AlertDialog.Builder(Notifications.this);
        builder.setTitle("Log out");
        builder.setMessage("Are you sure you want to logout?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Clears the login flag, opens Login, then finishAffinity closes this activity and
                // those below it in the task, so back cannot return to a signed-in screen.
                session.setLogin(false);
                Intent intent1 = new Intent(getApplicationContext(), Login.class);
                startActivity(intent1);
                finishAffinity();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Dismisses the dialog and leaves the session untouched.
                dialog.cancel();
            }
        });
        builder.create().show();    }


    @Override
    protected void onPause() {
        super.onPause();
        // Closes the drawer when the screen is left, so it is shut when the user comes back.
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        }}


    private void getNotifications(String sID) {
        // A modal dialog blocks the screen until one of the two callbacks dismisses it.
        final Dialog progressDialog = ProgressDialog.show(Notifications.this, "Please wait", "Loading...");
        // The scalars converter delivers the body as a raw String, which is then parsed by hand
        // with org.json.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(UrlJsonFile.URL_Main).addConverterFactory(ScalarsConverterFactory.create()).build();
        getDataInter getDataInter = retrofit.create(getDataInter.class);
        Call<String> call = getDataInter.STRING_CALL(sID);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                // Dismissed before any checks, so a non-2xx status or a null body still closes the
                // dialog; in those cases nothing else changes.
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        boolean error;
                        String responseString = response.body();
                        try {
                            JSONObject json = new JSONObject(responseString);
                            // The expected body is {"error": bool, "message": ..., "result_array":
                            // [...]}. If any of these keys is missing, control jumps to the catch,
                            // which tells the user something went wrong.
                            error = json.getBoolean("error");
                            String message = json.getString("message");


                            // The server's flag picks the view. With
                            // {"error":false,"result_array":[...]} the rows are parsed and the
                            // list is shown; with "error":true the list is hidden and the
                            // no_result text appears.
                            if (!error) {
                                JSONArray json_array = json.getJSONArray("result_array");
                                parseResult(json_array);
                                recyclerView.setVisibility(View.VISIBLE);
                                TextView textView = findViewById(R.id.no_result);
                                textView.setVisibility(View.GONE);
                            } else {
                                recyclerView.setVisibility(View.GONE);
                                TextView textView = findViewById(R.id.no_result);
                                textView.setVisibility(View.VISIBLE);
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
                // On a transport failure the dialog closes with no message, and the list keeps
                // whatever it held.
                progressDialog.dismiss();
            }
        });

    }

    /**
     * Each object needs ID, message and date. If one is missing, the loop stops and setAdapter is
     * skipped. Example: with three objects where the second lacks "date", only the first is added
     * to dataList, and the RecyclerView keeps its earlier adapter.
     */
    private void parseResult(JSONArray result_array) {
        try {
            for (int i = 0; i < result_array.length(); i++) {
                JSONObject object = result_array.getJSONObject(i);
                Data data = new Data();
                // Data's generic slots hold, in order, the id, the text and the date that
                // NotifactionsAdp presents.
                data.setData1(object.getString("ID"));
                data.setData2(object.getString("message"));
                data.setData3(object.getString("date"));
                dataList.add(data);
            }
            recyclerView.setAdapter(new NotifactionsAdp(Notifications.this, dataList));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Form-encoded POST to getNotifications.php, resolved against UrlJsonFile.URL_Main, with the
     * user id in the field user_id.
     */
    private interface getDataInter {
        @FormUrlEncoded
        @POST("getNotifications.php")
        Call<String> STRING_CALL(
                @Field("user_id") String sID
        );
    }
}
