/*
 * Robolectric tests that drive the app's information screens (notifications, discounts, about,
 * enquiry, feedback, the drawer's links and push opening) against the server stub that the tests
 * route and inspect. Each test stores a session through SessionManager, builds an activity, waits
 * for its asynchronous load or answer dialog, and then checks the views, the forms the stub
 * recorded, or the next started Intent. The helpers share the Robolectric application. rows() lays
 * out a RecyclerView so its child rows exist, awaitAnswer() skips past the progress dialog, and
 * next() pops one started activity per call, so each check consumes its Intent in order.
 */
package com.telvenor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.telvenor.app.SessionManager;
import com.telvenor.manager.NotificationHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Notifications, discounts, about, enquiry, feedback, the drawer links and push. */
@RunWith(RobolectricTestRunner.class)
public class InfoTest extends AppTest {

    /**
     * The Robolectric application shared by every helper. Session writes and started-activity
     * checks both go through it, so a login earlier in a test is seen by activities built later in
     * that test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Stores a logged-in session for the given id with a fixed name, mobile and email; the Enquiry
     * test expects the name prefilled and both name and mobile in the reply. Calling it again with
     * another id switches the user but leaves the other fields as they are.
     */
    private void logIn(String userId) {
        SessionManager session = new SessionManager(app);
        session.setLogin(true);
        session.setUserId(userId);
        session.setUserName("Asha Rao");
        session.setUserMobile("9876543210");
        session.setUserEmail("asha@shop.example");
    }

    /** The rows the activity's list shows once loaded, as "first text | second text". */
    private String rows(Activity activity, int first, int second) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // RecyclerView creates no child rows until it is measured and laid out. The 1000 by 2000
        // box is tall enough for the two rows these tests load; only rows that fit are read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        StringBuilder rows = new StringBuilder();
        // Reads the laid-out children in order, joining each as "first | second" with a trailing
        // newline, so a whole list compares as one string.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.append(((TextView) row.findViewById(first)).getText()).append(" | ").append(((TextView) row.findViewById(second)).getText()).append("\n");
        }
        return rows.toString();
    }

    /**
     * ProgressDialog extends AlertDialog, so the request's spinner would otherwise count as the
     * answer. This waits for a latest dialog that is not a ProgressDialog and returns it.
     */
    private AlertDialog awaitAnswer() {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Pops the next activity start the application recorded, so each call returns a different
     * Intent and null once none are left.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void notificationsShowTheUsersMessagesWithDateOrNoResult() {
        logIn("1");
        Notifications notifications = Robolectric.buildActivity(Notifications.class).setup().get();
        // The list loads asynchronously, so the test waits for both of user 1's messages in the
        // adapter before reading rows.
        await(() -> ((RecyclerView) notifications.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 2);
        assertEquals("Use WELCOME10 for 10% off your next order | 2026-12-14 09:30\n"
                + "New arrivals: Smart Phone X and Cotton T-Shirt | 2026-12-10 18:05\n", rows(notifications, R.id.tv_message, R.id.tv_date));

        // User 7 gets no messages, so the second screen is expected to show no_result and hide the
        // list.
        logIn("7");
        Notifications none = Robolectric.buildActivity(Notifications.class).setup().get();
        await(() -> none.findViewById(R.id.no_result).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.findViewById(R.id.recycler_view).getVisibility());
    }

    @Test
    public void myDiscountsListTheCouponsAndAGuestHasNone() {
        logIn("1");
        MyDiscounts discounts = Robolectric.buildActivity(MyDiscounts.class).setup().get();
        await(() -> ((RecyclerView) discounts.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 2);
        assertEquals("WELCOME10 | 10% off any order\nBIG20 | 20% off orders of 5000 or more\n", rows(discounts, R.id.tv_code, R.id.tv_detail));

        // An empty user id is the guest case: the screen is expected to show no_result without
        // listing any coupons.
        new SessionManager(app).setUserId("");
        MyDiscounts guest = Robolectric.buildActivity(MyDiscounts.class).setup().get();
        await(() -> guest.findViewById(R.id.no_result).getVisibility() == View.VISIBLE);
    }

    @Test
    public void myDiscountsErrorStatusClosesTheDialogAndOfflineDrawerOpensAddress() {
        logIn("1");
        // The coupon script's handler throws, so the request fails; the test only waits for the
        // loading dialog to be dismissed.
        server.route("get_my_coupons.php", form -> { throw new IllegalStateException("down"); });
        Robolectric.buildActivity(MyDiscounts.class).setup();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());

        // With no active network the app sees no connection; the drawer's address link must still
        // open the Address screen.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MyDiscounts offline = Robolectric.buildActivity(MyDiscounts.class).setup().get();
        offline.onClickMyAddress(null);
        assertEquals(Address.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void aboutUsShowsTheShopText() {
        AboutUs about = Robolectric.buildActivity(AboutUs.class).setup().get();
        // The page was loaded as Base64 data, so it is decoded before looking for the shop text
        // resource in it.
        String page = shadowOf((WebView) about.findViewById(R.id.web_view)).getLastLoadData().data;
        assertTrue(new String(Base64.decode(page, Base64.DEFAULT)).contains(about.getString(R.string.lorem_ipsum)));
    }

    @Test
    public void enquiryIsPrefilledSentAndAnswered() {
        logIn("1");
        Enquiry enquiry = Robolectric.buildActivity(Enquiry.class).setup().get();
        // Prefilled from the session that logIn stored.
        assertEquals("Asha Rao", ((EditText) enquiry.findViewById(R.id.et_name)).getText().toString());
        ((EditText) enquiry.findViewById(R.id.et_message)).setText("Do you deliver to Pune?");
        enquiry.onClickSendEnquiry(null);
        AlertDialog answer = awaitAnswer();
        assertEquals("Thank you Asha Rao, your enquiry number is 1. We will call you on 9876543210.", shadowOf(answer).getMessage().toString());
        // The stub records each posted enquiry as JSON. The key order (name, email, mobile,
        // message, user_id) is part of the compared string, and user_id comes from the session.
        assertEquals("{\"name\":\"Asha Rao\",\"email\":\"asha@shop.example\",\"mobile\":\"9876543210\",\"message\":\"Do you deliver to Pune?\",\"user_id\":\"1\"}",
                server.info.enquiries.get(0).toString());
        // Confirming the answer dialog is expected to finish the Enquiry activity.
        answer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(enquiry::isFinishing);
    }

    @Test
    public void enquiryWithBadNameOrMobileSendsNothingAndServerErrorsAreShown() {
        // There is no logIn call here, so the fields hold only what the test types.
        Enquiry enquiry = Robolectric.buildActivity(Enquiry.class).setup().get();
        EditText name = enquiry.findViewById(R.id.et_name), mobile = enquiry.findViewById(R.id.et_contact);
        // Both values fail the screen's own checks. Each field gets its error, and no dialog
        // opens, which shows that no request was sent.
        name.setText("R2D2");
        mobile.setText("1234567890");
        enquiry.onClickSendEnquiry(null);
        assertEquals(enquiry.getString(R.string.invalid_name), name.getError().toString());
        assertEquals(enquiry.getString(R.string.invalid_mobile), mobile.getError().toString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Valid name and mobile with an empty message pass the field checks. The server's answer
        // asks for all three fields, and no enquiry is recorded.
        name.setText("Ravi K.");
        mobile.setText("9123456780");
        enquiry.onClickSendEnquiry(null);
        assertEquals("Please give your name, mobile number and enquiry", shadowOf(awaitAnswer()).getMessage().toString());
        assertTrue(server.info.enquiries.isEmpty());
    }

    @Test
    public void feedbackIsSentWithTheUserIdAndAnEmptyOneIsNot() {
        logIn("1");
        Feedback feedback = Robolectric.buildActivity(Feedback.class).setup().get();
        EditText message = feedback.findViewById(R.id.et_message);
        // Whitespace alone counts as empty feedback: the field gets invalid_feedback, and no
        // dialog or request follows.
        message.setText("  ");
        feedback.onClickSendFeedback(null);
        assertEquals(feedback.getString(R.string.invalid_feedback), message.getError().toString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        message.setText("Fast delivery, thanks");
        feedback.onClickSendFeedback(null);
        assertEquals("Thank you for your feedback", shadowOf(awaitAnswer()).getMessage().toString());
        // The recorded form pairs the message with the session's user id.
        assertEquals("{\"message\":\"Fast delivery, thanks\",\"user_id\":\"1\"}", server.info.feedback.get(0).toString());
    }

    @Test
    public void drawerLinksOpenPagesFormsAndSendIntents() {
        Notifications screen = Robolectric.buildActivity(Notifications.class).setup().get();
        // Each drawer handler starts exactly one activity, so next() pairs each click with its own
        // Intent.
        screen.onClickTerms(null);
        assertEquals("https://shop.example/terms-and-conditions/?v=c86ee0d9d7ed", next().getDataString());
        screen.onClickPrivacy(null);
        assertEquals("https://shop.example/privacy-policy-2/?v=c86ee0d9d7ed", next().getDataString());
        screen.onClickReturn(null);
        assertEquals("https://shop.example/return-cancellation-refunds/?v=c86ee0d9d7ed", next().getDataString());
        screen.onClickContact(null);
        Intent contact = next();
        assertEquals(Intent.ACTION_SENDTO + " mailto:support@shop.example", contact.getAction() + " " + contact.getDataString());
        screen.onClickShare(null);
        // Share starts a chooser, and the actual send Intent is wrapped in its EXTRA_INTENT extra.
        Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.telvenor", share.getStringExtra(Intent.EXTRA_TEXT));
        screen.onClickRate(null);
        // Activity checking is still off here, so Rate opens the market: link directly.
        assertEquals("market://details?id=com.telvenor", next().getDataString());
        screen.onClickEnquiry(null);
        assertEquals(Enquiry.class.getName(), next().getComponent().getClassName());
        screen.onClickFeedback(null);
        assertEquals(Feedback.class.getName(), next().getComponent().getClassName());

        // Without a store app the listing opens in the browser.
        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.telvenor"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(browser, new ResolveInfo());
        // With checks on, an Intent that nothing resolves cannot start. Only the https listing is
        // registered, so Rate has to use it instead of the market: link.
        shadowOf(app).checkActivities(true);
        screen.onClickRate(null);
        assertEquals(browser.getDataString(), next().getDataString());
    }

    @Test
    public void pushWithPageTypeOpensNotificationsThroughSplashAndWithoutOpensNothing() throws Exception {
        // Additional data without page_type is expected to start nothing.
        new NotificationHandler(app).notificationOpened(tapped(new JSONObject().put("other", "x")));
        assertNull(next());

        // A page_type is passed to SplashScreen in the pushnotification extra; starting the splash
        // with that Intent then opens Notifications.
        new NotificationHandler(app).notificationOpened(tapped(new JSONObject().put("page_type", "offers")));
        Intent splash = next();
        assertEquals(SplashScreen.class.getName() + " offers", splash.getComponent().getClassName() + " " + splash.getStringExtra("pushnotification"));
        Robolectric.buildActivity(SplashScreen.class, splash).setup();
        assertEquals(Notifications.class.getName(), next().getComponent().getClassName());
    }

    /**
     * Builds the minimal open result that NotificationHandler reads: a notification whose payload
     * carries the given JSON as additionalData, with every other field left at its default.
     */
    private static OSNotificationOpenResult tapped(JSONObject additionalData) {
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = new OSNotification();
        result.notification.payload = new OSNotificationPayload();
        result.notification.payload.additionalData = additionalData;
        return result;
    }
}
