/*
 * Shows one placed order from data passed in the launching Intent: an order number, an HTML
 * address, a JSON array of products listed through ViewOrderAdp, and five money amounts shown
 * after a rupee sign. onCreate binds the views, reads the extras, parses the products into
 * DataModel rows and wires the bottom navigation. That navigation goes through StaticMethod
 * helpers and sends users who are not logged in to Login for the orders and profile tabs. The
 * remaining public methods take a View, the signature a layout onClick attribute needs, and open
 * other screens, web pages or the side drawer.
 */
package com.telvenor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.telvenor.adapter.ViewOrderAdp;
import com.telvenor.app.SessionManager;
import com.telvenor.getterSetter.DataModel;
import com.telvenor.manager.StaticMethod;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewOrders extends AppCompatActivity {
    TextView tvTotal, tvFinalTotal, tvDeliveryCharge, name, amount, qty, address, tvDiscount, orderNumber, pinCode, date, mobile,
            userName, tvGst;
    String sOrderNumber, sAmount, sDate, sTotal, sDiscount, sDeliveryCharge, sFinalTotal, sName, sUserName, sQty, sAddress, sMobile,
            sPinCode, sLandmark, sGst, sProducts;
    /**
     * Replaced on each orders or profile tab tap so the login check reads the current state; the
     * logout dialog uses whichever instance is current at that moment.
     */
    SessionManager session;

    RecyclerView recyclerView;
    RecyclerView.Adapter mAdapter;
    LinearLayoutManager linearLayoutManager;
    /**
     * Filled once in onCreate from the products JSON and then handed to ViewOrderAdp, which
     * displays this same list.
     */
    private ArrayList<DataModel> dataModelList = new ArrayList<>();

    BottomNavigationView navigation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, which would otherwise find no
        // views.
        setContentView(R.layout.activity_view_orders);

        session = new SessionManager(getApplicationContext());

        address = findViewById(R.id.address);
        tvTotal = findViewById(R.id.total);
        tvDeliveryCharge = findViewById(R.id.delivery_charge);
        tvDiscount = findViewById(R.id.coupon_discount);
        tvFinalTotal = findViewById(R.id.final_total);
        name = findViewById(R.id.name);
        amount = findViewById(R.id.amount);
        qty = findViewById(R.id.qty);
        orderNumber = findViewById(R.id.order_number);
        tvGst = findViewById(R.id.sGst);

        // getExtras returns null when the Intent carries no extras, so this screen must be started
        // with them or the getString calls that follow throw.
        Bundle bundle = getIntent().getExtras();
        // Each key must match the launching screen's key exactly, including its spelling;
        // getString returns null for an absent key.
        sOrderNumber = bundle.getString("sOrderNumber");
        sAddress = bundle.getString("sOrdersAddress");
        sProducts = bundle.getString("sOrdersProducts");
        sTotal = bundle.getString("sOrdersTotal");
        sDiscount = bundle.getString("sOrdersDiscount");
        sDeliveryCharge = bundle.getString("sOrdersDeliveryCharge");
        sFinalTotal = bundle.getString("sOrdersFinaTotal");
        sGst = bundle.getString("sGst");

        // The label is bold through an HTML b tag and the number follows as plain text, so an
        // order number 1042 shows as the bold label then 1042.
        orderNumber.setText(Html.fromHtml("<b>Order Number : </b>" + sOrderNumber));
        // The address arrives as HTML and is rendered rather than shown with its tags.
        address.setText(Html.fromHtml(sAddress));

        recyclerView = findViewById(R.id.recycler_view);
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(mAdapter);

        try {
            // sProducts must be the text of a JSON array whose elements are objects carrying the
            // four keys read below.
            JSONArray orderProduct = new JSONArray(sProducts);

            for (int i = 0; i < orderProduct.length(); i++) {
                JSONObject jData = orderProduct.getJSONObject(i);

                DataModel mListData = new DataModel();
                // getString throws JSONException when a key is absent, which ends the loop in the
                // catch below; rows added before that point stay in the list.
                mListData.setProductImage(jData.getString("Product_img"));
                mListData.setProductName(jData.getString("Product_name"));
                mListData.setProductQty(jData.getString("Product_qty"));
                mListData.setProductPrice(jData.getString("Product_price"));
                dataModelList.add(mListData);
            }
        } catch (JSONException e) {
            // A parse failure is only logged; the screen still opens with whatever rows were
            // parsed, possibly none.
            e.printStackTrace();
        }

        // The adapter is built after the list is complete, so it starts with every parsed row and
        // needs no change notification.
        mAdapter = new ViewOrderAdp(this, dataModelList);
        recyclerView.setAdapter(mAdapter);

        // Amounts are shown exactly as received, with no number formatting; a total of 450.00
        // shows as ₹450.00.
        tvTotal.setText("₹" + sTotal);
        tvGst.setText("₹" + sGst);
        tvDiscount.setText("₹" + sDiscount);
        tvDeliveryCharge.setText("₹" + sDeliveryCharge);
        tvFinalTotal.setText("₹" + sFinalTotal);

        navigation = findViewById(R.id.bottom_navigation);
        // Marking the orders tab before the listener is attached keeps that selection from
        // triggering navigation while the screen starts.
        navigation.setSelectedItemId(R.id.bn_orders);
        navigation.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {

                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        // Returning true marks the tapped item as selected; false for any other id
                        // leaves the selection as it was.
                        switch (item.getItemId()) {
                            case R.id.bn_home:
                                StaticMethod.onClickHome(ViewOrders.this);
                                return true;
                            case R.id.bn_arrival:
                                StaticMethod.onClickNewArrival(ViewOrders.this);
                                return true;
                            case R.id.bn_orders:
                                // A fresh SessionManager reads the login state at tap time;
                                // logged-out users go to Login instead of the orders screen.
                                session = new SessionManager(getApplicationContext());
                                if (session.isLoggedIn()) {
                                    StaticMethod.onClickOrders(ViewOrders.this);
                                } else {
                                    startActivity(new Intent(getApplicationContext(), Login.class));
                                }
                                return true;
                            case R.id.bn_profile:
                                // The same login gate as the orders tab, leading to the profile
                                // screen when logged in.
                                session = new SessionManager(getApplicationContext());
                                if (session.isLoggedIn()) {
                                    StaticMethod.onClickMyProfile(ViewOrders.this);
                                } else {
                                    startActivity(new Intent(getApplicationContext(), Login.class));
                                }
                                return true;
                        }
                        return false;
                    }
                });
    }

    public void onClickCart(View view) {
        StaticMethod.onClickCart(ViewOrders.this);
    }

    /**
     * Opens the drawer from the start edge, the left side in left-to-right layouts.
     */
    public void onClickMenu(View view) {
        ((DrawerLayout) findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
    }

    /**
     * Closes the start drawer only when it is open; a tap while it is closed does nothing.
     */
    public void onClickNavLogo(View view) {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    public void onClickMyFavourite(View view) {
        StaticMethod.onFavouritekHome(ViewOrders.this);
    }

    public void onClickHome(View view) {
        // These handlers start activities from the application context, which needs
        // FLAG_ACTIVITY_NEW_TASK because that context is not an Activity.
        Intent intent = new Intent(getApplicationContext(), Home.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void onClickNotifications(View view) {
        StaticMethod.onClickNotifications(ViewOrders.this);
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
        Intent intent = new Intent(getApplicationContext(), Address.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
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
        // Rating and sharing are given the application context rather than this activity.
        StaticMethod.rateApp(getApplicationContext());
    }

    public void onClickShare(View view) {
        StaticMethod.shareApp(getApplicationContext());
    }

    public void onClickTerms(View view) {
        // The terms, privacy and returns pages open in StaticMethod's web view at fixed addresses.
        StaticMethod.openWebView(ViewOrders.this, "https://shop.example/terms-and-conditions/?v=c86ee0d9d7ed");
    }

    public void onClickPrivacy(View view) {
        StaticMethod.openWebView(ViewOrders.this, "https://shop.example/privacy-policy-2/?v=c86ee0d9d7ed");
    }

    public void onClickReturn(View view) {
        StaticMethod.openWebView(ViewOrders.this, "https://shop.example/return-cancellation-refunds/?v=c86ee0d9d7ed");
    }

    public void onClickContact(View view) {
        StaticMethod.onClickContact(ViewOrders.this);
    }

    public void onClickLogout(View view) {
        // Asks for confirmation first; only the Yes button changes the session.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setTitle("Log out");
        alertDialogBuilder
                .setMessage("Are you sure you want to logout?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        // The login flag is cleared before Login starts, so the bottom
                        // navigation's login checks treat the user as logged out from then on.
                        session.setLogin(false);
                        Intent intent = new Intent(getApplicationContext(), Login.class);
                        startActivity(intent);
                        // finishAffinity closes this activity and those below it in the task with
                        // the same affinity, so Back does not return to screens of the ended
                        // session.
                        finishAffinity();
                    }
                })

                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        // Cancel only closes the dialog and leaves the session unchanged.
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Closing the drawer on pause means the screen is not shown with the drawer still open
        // when the user comes back.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
    }
}
