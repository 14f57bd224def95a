package com.telvenor.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import com.telvenor.Arrivals;
import com.telvenor.Cart;
import com.telvenor.Favourite;
import com.telvenor.Home;
import com.telvenor.Login;
import com.telvenor.Notifications;
import com.telvenor.Orders;
import com.telvenor.Profile;
import com.telvenor.R;
import com.telvenor.app.SessionManager;

/**
 * Helpers every screen shares: the connection check, dialogs, and the drawer and bottom-bar
 * navigation. Orders, profile and favourites need a login and open Login for a guest.
 */
public class StaticMethod {

    /**
     * Shows no_internet_connection and returns false when there is no connected network.
     */
    public static boolean CheckInternet(Activity activity) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return true;
        }
        Toast.makeText(activity, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * Shown at once and not cancelable; the caller dismisses it when the request ends.
     */
    public static ProgressDialog apiLoadingDialog(Activity activity, String message) {
        return ProgressDialog.show(activity, "", message);
    }

    public static void noticeAlert(Activity activity, String message) {
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(R.string.ok, null).show();
    }

    public static void redirect2Activity(Activity activity, Class<?> activityClass) {
        activity.startActivity(new Intent(activity, activityClass));
    }

    private static void redirectIfLoggedIn(Activity activity, Class<?> activityClass) {
        redirect2Activity(activity, new SessionManager(activity).isLoggedIn() ? activityClass : Login.class);
    }

    public static void onClickCart(Activity activity) {
        redirect2Activity(activity, Cart.class);
    }

    public static void onClickHome(Activity activity) {
        redirect2Activity(activity, Home.class);
    }

    public static void onClickNewArrival(Activity activity) {
        redirect2Activity(activity, Arrivals.class);
    }

    public static void onClickNotifications(Activity activity) {
        redirect2Activity(activity, Notifications.class);
    }

    public static void onClickOrders(Activity activity) {
        redirectIfLoggedIn(activity, Orders.class);
    }

    public static void onClickMyProfile(Activity activity) {
        redirectIfLoggedIn(activity, Profile.class);
    }

    public static void onFavouritekHome(Activity activity) {
        redirectIfLoggedIn(activity, Favourite.class);
    }

    public static void openWebView(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Opens the store app's listing, or the same listing in a browser when there is no store app.
     * NEW_TASK because callers pass the application context.
     */
    public static void rateApp(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        Intent chooser = Intent.createChooser(intent, "Share App");
        chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /**
     * Opens a mail to the shop's contact_email.
     */
    public static void onClickContact(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.contact_email))));
    }

    /**
     * After the confirmation the session is logged out and Login opens; finishAffinity clears the
     * task, so Back cannot return to the logged-in screens.
     */
    public static void logout(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Log out");
        builder.setMessage("Are you sure you want to logout?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                new SessionManager(activity).setLogin(false);
                activity.startActivity(new Intent(activity, Login.class));
                activity.finishAffinity();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.show();
    }
}
