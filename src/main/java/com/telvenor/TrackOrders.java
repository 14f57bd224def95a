/*
 * Looks up the delivery progress of one order and shows it, while also hosting the shop's drawer,
 * bottom navigation and footer links. onCreate sends users without a session to Login. Otherwise
 * it binds the views, and when the screen is launched with an order number extra it starts a
 * lookup at once. A number, taken from the intent or from the validated text field, goes to
 * trackOrder, which posts it with Retrofit and reads the raw JSON reply by hand. parseResult then
 * draws the status image and step dates from that reply. Each public onClick handler takes one
 * View, the signature an android:onClick layout attribute requires.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.telvenor.app.SessionManager;
import com.telvenor.manager.StaticMethod;

import java.io.IOException;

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

public class TrackOrders extends AppCompatActivity {

    BottomNavigationView navigation;
    SessionManager session;

    RelativeLayout relativeMain;

    /**
     * dateOne to dateFour show the update time of status steps 1 to 4. noOrderFound takes the
     * place of relativeMain when the server returns no rows.
     */
    TextView dateOne, dateTwo, dateThree, dateFour, noOrderFound;

    ImageView imageView;

    EditText editText;

    /**
     * sStatus and sDate hold the values of the row parseResult read last. sOrderNumber holds the
     * number most recently sent for lookup.
     */
    String sOrderNumber, sDate, sStatus;

    AwesomeValidation awesomeValidation;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // go back on the toolbar's home button
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_orders);

        session = new SessionManager(getApplicationContext());

        // The views, the validator and the bottom navigation are bound whenever the user is logged
        // in. An order number passed in is looked up only when a connection exists at launch.
        if (session.isLoggedIn()) {

            awesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);

            relativeMain = findViewById(R.id.relative_main);

            editText = findViewById(R.id.edit_text);

            dateOne = findViewById(R.id.date_one);
            dateTwo = findViewById(R.id.date_two);
            dateThree = findViewById(R.id.date_three);
            dateFour = findViewById(R.id.date_four);

            noOrderFound = findViewById(R.id.no_order);

            imageView = findViewById(R.id.image_view);

            Bundle bundle = getIntent().getExtras();

            // The bundle is read only after hasExtra confirms the key. The number is also put in
            // the field so the user sees which order is being tracked.
            if (StaticMethod.CheckInternet(TrackOrders.this) && getIntent().hasExtra("EXTRA_ORDER_NUMBER")) {
                sOrderNumber = bundle.getString("EXTRA_ORDER_NUMBER");
                editText.setText(sOrderNumber);

                trackOrder(sOrderNumber);
            }

            navigation = findViewById(R.id.bottom_navigation);

            navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.bn_arrival:
                            StaticMethod.onClickNewArrival(TrackOrders.this);
                            return true;
                        case R.id.bn_home:
                            StaticMethod.onClickHome(TrackOrders.this);
                            return true;
                        case R.id.bn_orders:
                            // A fresh SessionManager is asked again at tap time rather than
                            // relying on the check made in onCreate. A logged-out user is sent to
                            // Login instead, and the tap still counts as handled.
                            session = new SessionManager(getApplicationContext());

                            if (session.isLoggedIn()) {
                                StaticMethod.onClickOrders(TrackOrders.this);
                                return true;
                            } else {
                                Intent intent = new Intent(getApplicationContext(), Login.class);
                                startActivity(intent);
                                return true;
                            }
                        case R.id.bn_profile:
                            session = new SessionManager(getApplicationContext());

                            if (session.isLoggedIn()) {
                                StaticMethod.onClickMyProfile(TrackOrders.this);
                                return true;
                            } else {
                                Intent intent = new Intent(getApplicationContext(), Login.class);
                                startActivity(intent);
                                return true;
                            }
                    }
                    // Returning false tells the view not to select an item whose id is not handled
                    // above.
                    return false;
                }
            });
        } else {
            Intent intent = new Intent(getApplicationContext(), Login.class);
            startActivity(intent);
            finish();
        }

    }

    public void onClickTrackOrder(View view) {
        // The pattern needs at least one non-whitespace character, so "   " fails with the
        // invalid_order_number message while "  A12 " passes.
        awesomeValidation.addValidation(TrackOrders.this,R.id.edit_text ,"(?m)^\\s*\\S+[\\s\\S]*$",R.string.invalid_order_number);

        if (awesomeValidation.validate()) {

            // Trimming means the example "  A12 " is sent as "A12".
            sOrderNumber = editText.getText().toString().trim();

            trackOrder(sOrderNumber);
        }
    }

    public void onClickCart(View view) {
        StaticMethod.onClickCart(TrackOrders.this);
    }

    public void onClickMenu(View view) {
        DrawerLayout mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerLayout.openDrawer(Gravity.START);
    }

    public void onClickNavLogo(View v) {
        // Close the menu
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        }
    }

    public void onClickMyFavourite(View view) {
        StaticMethod.onFavouritekHome(TrackOrders.this);
    }

    public void onClickHome(View view) {
        Intent intent = new Intent(getApplicationContext(), Home.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void onClickNotifications(View view) {
        StaticMethod.onClickNotifications(TrackOrders.this);
    }

    public void onClickMyDiscounts(View view) {
        Intent intent = new Intent(getApplicationContext(), MyDiscounts.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void onClickTerms(View view) {
        StaticMethod.openWebView(TrackOrders.this, "https://store.example/terms-and-conditions/?v=c86ee0d9d7ed");
    }

    public void onClickPrivacy(View view) {
        StaticMethod.openWebView(TrackOrders.this, "https://store.example/privacy-policy-2/?v=c86ee0d9d7ed");
    }

    public void onClickReturn(View view) {
        StaticMethod.openWebView(TrackOrders.this, "https://store.example/return-cancellation-refunds/?v=c86ee0d9d7ed");
    }

    public void onClickContact(View view) {
        StaticMethod.onClickContact(TrackOrders.this);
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
        if (session.isLoggedIn()) {
            Intent intent = new Intent(getApplicationContext(), Address.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getApplicationContext(), Login.class);
            startActivity(intent);
        }
    }

    public void onClickTrackOrders(View view) {
        // recreate() runs onCreate again with the same intent, so a lookup from an order number
        // extra is repeated.
        recreate();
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

    public void onClickLogout(final View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder( TrackOrders.this);

        builder.setTitle("Log out");
        builder.setMessage("Are you sure you want to logout?");

        builder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
                // The session is marked logged out before Login starts. finishAffinity then closes
                // this activity and those below it in the task, so Back cannot return to logged-in
                // screens.
                session.setLogin(false);

                Intent intent = new Intent(getApplicationContext(), Login.class);
                startActivity(intent);

                finishAffinity();
            }
        });

        builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    // hide menu on pause
    @Override
    protected void onPause() {
        super.onPause();
        // Closing the drawer here means the screen comes back with its menu shut.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        }
    }

    private void trackOrder (String order_id) {
        // Every path through the callback dismisses this dialog. A failed request or unparsable
        // body hides the previous result and tells the user.
        final Dialog progressDialog = ProgressDialog.show( TrackOrders.this,  "Please wait",  "Loading...");

        // The scalars converter hands the body over as a plain String for manual org.json parsing.
        // The relative path in TrackOrderInter is resolved against URL_Main.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(UrlJsonFile.URL_Main).addConverterFactory(ScalarsConverterFactory.create()).build();

        TrackOrderInter trackOrderInter = retrofit.create(TrackOrderInter.class);

        // Retrofit on Android runs these callbacks on the main thread, which is why they can touch
        // views and show toasts directly.
        trackOrderInter.STRING_CALL(order_id).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressDialog.dismiss();

                // For a non-success status or a null body, only the dialog is dismissed. The views
                // keep whatever they showed before, and no message appears.
                if (response.isSuccessful() && response.body() != null) {
                    String responseString = response.body();

                    try {
                        JSONObject jsonRootObject = new JSONObject(responseString);
                        //Get the instance of JSONArray that contains JSONObjects
                        JSONArray jsonArray = jsonRootObject.getJSONArray("result");

                        // An empty array means the number matched nothing, so only the "no order"
                        // text is shown.
                        if (jsonArray.length() == 0) {
                            relativeMain.setVisibility(View.GONE);
                            noOrderFound.setVisibility(View.VISIBLE);
                        } else {
                            relativeMain.setVisibility(View.VISIBLE);
                            noOrderFound.setVisibility(View.GONE);

                            parseResult(jsonArray);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        relativeMain.setVisibility(View.GONE);
                        noOrderFound.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
                relativeMain.setVisibility(View.GONE);
                noOrderFound.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), getString(t instanceof IOException ? R.string.no_internet_connection : R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts the number as form field order_id and returns the raw body. The path is a literal
     * equal to UrlJsonFile.URL_Get_Order_Track, so changing that field does not change this
     * request.
     */
    private interface TrackOrderInter {
        @FormUrlEncoded
        @POST("getOrderTrack.php")
        Call<String> STRING_CALL (@Field("order_id") String order_id);
    }

    private void parseResult(JSONArray jsonArray) {
        // Steps 2 to 4 are hidden before each parse so that only the steps present in this reply
        // appear. dateOne is not reset, so it keeps its earlier text if no row has status 1.
        dateTwo.setVisibility(View.GONE);
        dateThree.setVisibility(View.GONE);
        dateFour.setVisibility(View.GONE);

        //Traversing through all the items in the json array
        try {
            // Rows are applied in array order. For example, with [{status "1", updatedon A},
            // {status "2", updatedon B}], dateOne gets A, dateTwo appears with B, and the image
            // ends on status2.
            for (int i = 0; i < jsonArray.length(); i++) {
                //Getting json object
                JSONObject jo = jsonArray.getJSONObject(i);

                // getString turns a numeric 1 into "1", so both forms match below. A missing key
                // throws, which ends the loop but keeps the rows already applied.
                sStatus = jo.getString("status");
                sDate = jo.getString("updatedon");

                // Each status is checked on its own, and values other than "1" to "4" change
                // nothing.
                if (sStatus.equals("1")) {
                    // Glide replaces an earlier load into the same ImageView, so the last matching
                    // row decides the image shown.
                    Glide.with(getApplicationContext()).load(R.drawable.status1)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(imageView);

                    dateOne.setText(sDate);
                }

                if (sStatus.equals("2")) {
                    dateTwo.setVisibility(View.VISIBLE);

                    Glide.with(getApplicationContext()).load(R.drawable.status2)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(imageView);

                    dateTwo.setText(sDate);
                }

                if (sStatus.equals("3")) {
                    dateThree.setVisibility(View.VISIBLE);

                    Glide.with(getApplicationContext()).load(R.drawable.status3)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(imageView);

                    dateThree.setText(sDate);
                }

                if (sStatus.equals("4")) {
                    dateFour.setVisibility(View.VISIBLE);

                    Glide.with(getApplicationContext()).load(R.drawable.status4)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(imageView);

                    dateFour.setText(sDate);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
