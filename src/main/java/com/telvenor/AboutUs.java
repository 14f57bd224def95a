/*
 * Shows a static text page in a WebView and gives it the app's shared navigation: a bottom
 * navigation bar, side-drawer items wired as View click handlers, and a logout confirmation.
 * onCreate wraps a string resource in styled HTML, runs it through Html.fromHtml, Base64-encodes
 * the result and loads it into the WebView, then attaches the bottom bar listener. Most
 * destinations are handled by StaticMethod or by starting another activity. The orders and profile
 * tabs first check SessionManager.isLoggedIn and open Login otherwise. The session field set in
 * onCreate is also what the logout dialog clears, so logout depends on onCreate having run.
 */
package com.telvenor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Base64;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.telvenor.app.SessionManager;
import com.telvenor.manager.StaticMethod;

public class AboutUs extends AppCompatActivity {

    /**
     * Created in onCreate and recreated before each login check in the bottom bar. The logout
     * dialog reads it to clear the login flag.
     */
    SessionManager session;
    BottomNavigationView navigation;
    WebView webView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The toolbar up arrow (android.R.id.home) behaves like the back key. Any other item id falls
     * through to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else
            return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        session = new SessionManager(getApplicationContext());

        String htmlMarkup = "<![CDATA["
                + "<body style=\"text-align:justify;color:#636363; line-height:30px; letter-spacing:1px; \">"
                + getResources().getString(R.string.lorem_ipsum) + "</body>]]>";

        String htmlText=String.valueOf(Html.fromHtml(htmlMarkup));

        webView = findViewById(R.id.web_view);
        // A transparent background lets the layout's own background show behind the loaded text.
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Encoding as Base64 and passing "base64" to loadData keeps characters such as '#' or '%'
        // in the text from being read as URL syntax. getBytes uses the platform default charset.
        String base64Html = Base64.encodeToString(htmlText.getBytes(), Base64.NO_PADDING);
        webView.loadData(base64Html, "text/html", "base64");

        navigation = findViewById(R.id.bottom_navigation);
        // Returning true marks a tab as handled so it shows as selected. An unknown item id
        // reaches the final return false and the selection is not shown.
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.bn_orders:
                        // Logged-out users are sent to Login instead of the orders screen. The tab
                        // still returns true in both cases.
                        session = new SessionManager(getApplicationContext());
                        if (session.isLoggedIn()) {
                            StaticMethod.onClickOrders(AboutUs.this);
                        } else {
                            startActivity(new Intent(getApplicationContext(), Login.class));
                        }
                        return true;
                    case R.id.bn_arrival:
                        StaticMethod.onClickNewArrival(AboutUs.this);
                        return true;
                    case R.id.bn_home:
                        StaticMethod.onClickHome(AboutUs.this);
                        return true;
                    case R.id.bn_profile:
                        // Same login gate as the orders tab, here guarding the profile screen.
                        session = new SessionManager(getApplicationContext());
                        if (session.isLoggedIn()) {
                            StaticMethod.onClickMyProfile(AboutUs.this);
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
        StaticMethod.onClickCart(AboutUs.this);
    }

    /**
     * Opens the drawer from the start edge. onClickNavLogo and onPause are the places that close
     * it.
     */
    public void onClickMenu(View view) {
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START);
    }

    public void onClickMyFavourite(View view) {
        StaticMethod.onFavouritekHome(AboutUs.this);
    }

    public void onClickTerms(View view) {
        // Terms, privacy and return pages are opened through StaticMethod.openWebView with a fixed
        // address for each.
        StaticMethod.openWebView(AboutUs.this, "https://shop.example/terms-and-conditions/?v=c86ee0d9d7ed");
    }

    public void onClickPrivacy(View view) {
        StaticMethod.openWebView(AboutUs.this, "https://shop.example/privacy-policy-2/?v=c86ee0d9d7ed");
    }

    public void onClickReturn(View view) {
        StaticMethod.openWebView(AboutUs.this, "https://shop.example/return-cancellation-refunds/?v=c86ee0d9d7ed");
    }

    public void onClickContact(View view) {
        StaticMethod.onClickContact(AboutUs.this);
    }

    public void onClickNavLogo(View view) {
        // Only closes the drawer when it is open at the start edge; otherwise the tap does
        // nothing.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        }
    }

    public void onClickHome(View view) {
        Intent intent_home = new Intent(getApplicationContext(), Home.class);
        // Starting an activity from the application context rather than an activity context needs
        // FLAG_ACTIVITY_NEW_TASK, which is why every drawer launch here sets it.
        intent_home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent_home);
    }

    public void onClickNotifications(View view) {
        StaticMethod.onClickNotifications(AboutUs.this);
    }

    public void onClickMyDiscounts(View view) {
        Intent intent_discounts = new Intent(getApplicationContext(), MyDiscounts.class);
        intent_discounts.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent_discounts);
    }

    /**
     * This screen is already showing, so it is rebuilt in place rather than stacking another copy
     * of itself.
     */
    public void onClickAboutUs(View view) {
        recreate();
    }

    public void onClickMyProfile(View view) {
        Intent intent_profile = new Intent(getApplicationContext(), Profile.class);
        intent_profile.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent_profile);
    }

    public void onClickMyAddress(View view) {
        Intent intent_address = new Intent(getApplicationContext(), Address.class);
        intent_address.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent_address);
    }

    public void onClickTrackOrders(View view) {
        Intent intent_track = new Intent(getApplicationContext(), TrackOrders.class);
        intent_track.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent_track);
    }

    public void onClickEnquiry(View view) {
        Intent intent_enquiry = new Intent(getApplicationContext(), Enquiry.class);
        intent_enquiry.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent_enquiry);
    }

    public void onClickFeedback(View view) {
        Intent intent_feedback = new Intent(getApplicationContext(), Feedback.class);
        intent_feedback.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent_feedback);
    }

    public void onClickRate(View view) {
        StaticMethod.rateApp(getApplicationContext());
    }

    public void onClickShare(View view) {
        StaticMethod.shareApp(getApplicationContext());
    }

    /**
     * Yes clears the login flag, opens Login and calls finishAffinity, which finishes this
     * activity and those below it in the task so back cannot return to logged-in screens. Cancel
     * only dismisses the dialog.
     */
    public void onClickLogout(View view) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Log out");
        alertDialogBuilder
                .setMessage("Are you sure you want to logout?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        session.setLogin(false);
                        Intent intent = new Intent(getApplicationContext(), Login.class);
                        startActivity(intent);
                        finishAffinity();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Closing the drawer on pause means the screen comes back with the drawer shut after the user
     * navigates away and returns.
     */
    protected void onPause() {
        super.onPause();
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        }
    }
}
