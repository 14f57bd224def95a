/*
 * Robolectric tests that drive the cart, checkout, address, coupon and payment screens against the
 * test server from AppTest and check what the user sees. The local cart in DatabaseHelper is
 * filled first. A Cart screen then starts PlaceOrder through an intent, and a Payment screen is
 * built from the intent PlaceOrder starts. The dialog and toast helpers wait through await for
 * requests to finish before a test reads the latest dialog or toast. The failure tests make an
 * endpoint's handler throw, or stop the server, and check that the progress dialog closes and what
 * the user is told.
 */
package com.telvenor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvenor.app.SessionManager;
import com.telvenor.manager.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Cart, checkout, addresses at checkout, coupons, cash on delivery and online payment. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest extends AppTest {

    /**
     * Local cart store on the Robolectric application: tests fill it before the Cart screen opens
     * and read it back to see whether an order cleared it.
     */
    private final DatabaseHelper cart = new DatabaseHelper(RuntimeEnvironment.getApplication());

    /**
     * Marks the session as logged in as user 1; the Cart and Address screens read this when they
     * run.
     */
    private void logIn() {
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        session.setLogin(true);
        session.setUserId("1");
    }

    /** Headphones (Standard, White: 1599 at the server) x2, T-shirt M (429), rice (549); the app's own prices are stale. */
    private void fillCart() {
        // The fourth argument is the quantity, which the cart test reads back through getData4, so
        // headphones start at 2 and the other rows at 1.
        cart.insertProduct("1", "Wireless Headphones", "1", "2", server.image("headphones"), "Standard", "[]", "4", "White", "[]", "101", "202");
        cart.insertProduct("4", "Cotton T-Shirt", "1", "1", server.image("tshirt"), "M", "[]", "12", "", "[]", "104", "");
        cart.insertProduct("5", "Basmati Rice 5kg", "1", "1", server.image("rice"), "", "[]", "30", "", "[]", "", "");
    }

    /**
     * getNextStartedActivity consumes the intent it returns, so it is stored in a one-element
     * array from inside the lambda and returned once await sees it non-null.
     */
    private Intent next(Activity activity) {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * ProgressDialog is a subclass of AlertDialog, so without the instanceof check the spinner
     * shown during a request could be returned instead of the result dialog.
     */
    private AlertDialog dialog() {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    /**
     * Passes an always-true condition to await, so the test continues only after one pass through
     * await following the click.
     */
    private void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> true);
    }

    /**
     * Robolectric does not lay out views on its own, and findViewHolderForAdapterPosition returns
     * null for rows that are not laid out. Measuring and laying out at 1000 by 4000 makes the
     * first rows exist. A position past what fits would throw a NullPointerException on itemView.
     */
    private static View row(Activity activity, int list, int position) {
        RecyclerView view = activity.findViewById(list);
        view.measure(0, 0);
        view.layout(0, 0, 1000, 4000);
        return view.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Checks the cart out from the Cart screen and opens the PlaceOrder screen it starts, its addresses loaded. */
    private PlaceOrder checkout() {
        // The session is set before the Cart screen is built, so the checkout tap goes straight on
        // without the Login redirect.
        logIn();
        fillCart();
        Cart screen = Robolectric.buildActivity(Cart.class).setup().get();
        screen.findViewById(R.id.bt_check).performClick();
        // PlaceOrder is built from the intent the Cart screen started, so it gets whatever extras
        // checkout put there.
        PlaceOrder placeOrder = Robolectric.buildActivity(PlaceOrder.class, next(screen)).setup().get();
        // Waits until at least one address row has arrived, so callers can select row 0 at once.
        await(() -> ((RecyclerView) placeOrder.findViewById(R.id.address_recycler_view)).getAdapter().getItemCount() > 0);
        return placeOrder;
    }

    private void applyCoupon(PlaceOrder placeOrder, String code) {
        ((EditText) placeOrder.findViewById(R.id.et_coupon)).setText(code);
        placeOrder.findViewById(R.id.iv_apply).performClick();
    }

    /** Fills the open address form with a new address without a landmark and taps Add. */
    private void addAddress() {
        // Relies on the address form being the latest dialog, so the add-address tap must come
        // just before this call.
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.et_name)).setText("Ravi Rao");
        ((EditText) form.findViewById(R.id.et_mobile)).setText("9845012345");
        ((EditText) form.findViewById(R.id.et_address)).setText("4 Hill Street");
        ((EditText) form.findViewById(R.id.et_pin_code)).setText("400001");
        form.findViewById(R.id.bt_add).performClick();
    }

    /** Renames the first address row through its edit dialog. */
    private void renameFirstAddress(Activity screen) {
        // Edits row 0, so at least one address must already be in the list.
        row(screen, R.id.address_recycler_view, 0).findViewById(R.id.bt_edit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_name)).setText("Ravi K Rao");
        edit.findViewById(R.id.bt_add).performClick();
    }

    /** Waits for the progress dialog of the last request to close; returns the toast shown since the last call. */
    private String failure() {
        // getLatestDialog must not be null here, so a request with a progress dialog has to have
        // been started first. The toast is cleared after reading, so the next call cannot return a
        // stale toast.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        String toast = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return toast;
    }

    /**
     * Replaces the test server's handler for this endpoint with one that throws, so its requests
     * fail on the server side from then on.
     */
    private void failWith500(String endpoint) {
        server.route(endpoint, form -> {
            throw new IllegalStateException("server error");
        });
    }

    @Test
    public void cartChangesQuantityWithinStockAndRemovesRows() {
        // Only one headphone unit is in the cart, at price 1599.
        cart.insertProduct("1", "Wireless Headphones", "1599", "1", server.image("headphones"), "Standard", "[]", "2", "White", "[]", "101", "202");
        Cart screen = Robolectric.buildActivity(Cart.class).setup().get();
        View row = row(screen, R.id.recycler_vew, 0);
        TextView qty = row.findViewById(R.id.qty);
        assertEquals("Wireless Headphones", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("Standard White ₹1599", ((TextView) row.findViewById(R.id.description)).getText() + " "
                + ((TextView) row.findViewById(R.id.actual_price)).getText());

        // Two plus taps from quantity 1 reach 2 and then hit the limit; the second tap leaves the
        // quantity at 2 and shows the stock toast instead.
        row.findViewById(R.id.bt_plus).performClick();
        row.findViewById(R.id.bt_plus).performClick();
        assertEquals("2", qty.getText().toString());
        assertEquals("Only 2 available", ShadowToast.getTextOfLatestToast());
        // Minus stops at 1: two taps from 2 give 1, not 0.
        row.findViewById(R.id.bt_minus).performClick();
        row.findViewById(R.id.bt_minus).performClick();
        assertEquals("1", qty.getText().toString());
        row.findViewById(R.id.bt_plus).performClick();
        // The plus tap is written to the stored row as well, not only to the view.
        assertEquals("2", cart.getAllCart().get(0).getData4());

        row.findViewById(R.id.bt_delete).performClick();
        assertEquals(0, cart.getAllCart().size());
        // A fresh Cart is built because the delete is checked against a new screen with an empty
        // store: the empty notice shows and the checkout button is hidden.
        Cart empty = Robolectric.buildActivity(Cart.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_not_found).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.bt_check).getVisibility());
    }

    @Test
    public void checkoutOpensPlaceOrderWithTheServersPrices() {
        PlaceOrder placeOrder = checkout();
        // Worked numbers: 1599 x 2 + 429 + 549 = 4176. GST at 5% is 208.8. 4176 + 40 delivery +
        // 208.8 - 0 coupon = 4424.8, all from the server's prices and not the stale 1 in the cart.
        assertEquals("₹4176 ₹40 ₹208.8 ₹0 ₹4424.8", text(placeOrder, R.id.total) + " " + text(placeOrder, R.id.delivery_charge) + " "
                + text(placeOrder, R.id.gst_amount) + " " + text(placeOrder, R.id.coupon_discount) + " " + text(placeOrder, R.id.final_total));
        assertEquals(View.VISIBLE, placeOrder.findViewById(R.id.rbCOD).getVisibility());
        View line = row(placeOrder, R.id.recycler_view, 0);
        assertEquals("Wireless Headphones Standard White x2 ₹3198", ((TextView) line.findViewById(R.id.name)).getText() + " "
                + ((TextView) line.findViewById(R.id.qty)).getText() + " " + ((TextView) line.findViewById(R.id.actual_price)).getText());
        assertEquals(3, ((RecyclerView) placeOrder.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void checkoutNeedsLoginAStockedAndNonEmptyCart() {
        // No one is logged in yet, so checkout sends the user to Login.
        Cart screen = Robolectric.buildActivity(Cart.class).setup().get();
        screen.onClickProceedCheckOut(null);
        assertEquals(Login.class.getName(), next(screen).getComponent().getClassName());

        logIn();
        // Now logged in with an empty cart: the dialog appears, and confirming it returns to Home.
        screen.onClickProceedCheckOut(null);
        AlertDialog empty = dialog();
        assertEquals("Please add product to proceed", message(empty));
        ok(empty);
        assertEquals(Home.class.getName(), next(screen).getComponent().getClassName());

        // Olive oil is the only row in the cart, and the dialog naming it stops checkout.
        cart.insertProduct("6", "Olive Oil 1L", "699", "1", server.image("olive-oil"), "", "[]", "1", "", "[]", "", "");
        screen.onClickProceedCheckOut(null);
        assertEquals("Olive Oil 1L is not available in this quantity", message(dialog()));
    }

    @Test
    public void addressDialogChecksItsFieldsAndAddsTheAddress() {
        PlaceOrder placeOrder = checkout();
        placeOrder.onClickAddNewAddress(null);
        Dialog form = ShadowDialog.getLatestDialog();
        // An empty form gives the required-fields toast. The next attempt fills every field but
        // uses a five-digit mobile number, so only the number check fails.
        form.findViewById(R.id.bt_add).performClick();
        assertEquals("All Fields Required", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_name)).setText("Ravi Rao");
        ((EditText) form.findViewById(R.id.et_mobile)).setText("98450");
        ((EditText) form.findViewById(R.id.et_address)).setText("4 Hill Street");
        ((EditText) form.findViewById(R.id.et_pin_code)).setText("400001");
        form.findViewById(R.id.bt_add).performClick();
        assertEquals("Please enter a valid number", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.et_mobile)).setText("9845012345");
        form.findViewById(R.id.bt_add).performClick();
        AlertDialog added = dialog();
        assertEquals("Address added successfully", message(added));
        ok(added);
        // A new PlaceOrder built from the same intent reloads addresses. Two rows are expected:
        // the seeded one and the new one at position 1, whose view is a TextView holding the
        // address lines.
        PlaceOrder again = Robolectric.buildActivity(PlaceOrder.class, placeOrder.getIntent()).setup().get();
        await(() -> ((RecyclerView) again.findViewById(R.id.address_recycler_view)).getAdapter().getItemCount() == 2);
        assertEquals("Ravi Rao\n4 Hill Street\n400001\n9845012345", ((TextView) row(again, R.id.address_recycler_view, 1)).getText().toString());
    }

    @Test
    public void couponShowsTheDiscountOrFailsAndUnApplyRestoresTheTotals() {
        PlaceOrder placeOrder = checkout();
        // An unknown code and a code whose minimum order of 5000 is above 4176 both fail before a
        // valid coupon is tried.
        applyCoupon(placeOrder, "NOPE");
        assertEquals("Invalid coupon code", message(dialog()));
        ok(dialog());
        applyCoupon(placeOrder, "BIG20");
        AlertDialog failed = dialog();
        assertEquals("Failed: This coupon needs an order of at least 5000", shadowOf(failed).getTitle() + ": " + message(failed));
        ok(failed);

        applyCoupon(placeOrder, "WELCOME10");
        AlertDialog applied = dialog();
        assertEquals("Successful", shadowOf(applied).getTitle().toString());
        ok(applied);
        // WELCOME10 takes 10% of 4176, which is 417.6, and 4424.8 - 417.6 = 4007.2. Un-apply
        // restores the discount to 0 and the total to 4424.8.
        assertEquals("₹417.6 ₹4007.2", text(placeOrder, R.id.coupon_discount) + " " + text(placeOrder, R.id.final_total));
        placeOrder.findViewById(R.id.iv_un_apply).performClick();
        assertEquals("₹0 ₹4424.8", text(placeOrder, R.id.coupon_discount) + " " + text(placeOrder, R.id.final_total));
    }

    @Test
    public void cashOnDeliveryNeedsAddressAndPaymentModeThenOrdersTheStoredCart() {
        PlaceOrder placeOrder = checkout();
        placeOrder.onClickPlaceOrder(null);
        assertEquals("Please Select Address", ShadowToast.getTextOfLatestToast());
        // On PlaceOrder each address row is itself a RadioButton; clicking it selects the address.
        RadioButton address = (RadioButton) row(placeOrder, R.id.address_recycler_view, 0);
        address.performClick();
        // With an address chosen but no payment mode, the order is refused with the payment toast.
        placeOrder.onClickPlaceOrder(null);
        assertEquals("Select payment method", ShadowToast.getTextOfLatestToast());

        // A coupon taken off again is not sent with the order.
        applyCoupon(placeOrder, "WELCOME10");
        ok(dialog());
        placeOrder.findViewById(R.id.iv_un_apply).performClick();
        ((RadioButton) placeOrder.findViewById(R.id.rbCOD)).setChecked(true);
        placeOrder.onClickPlaceOrder(null);
        AlertDialog placed = dialog();
        // The amount is 4424.8, the total without the discount, which shows the removed coupon was
        // not applied to the order.
        assertEquals("Your order ORD0001 of 4424.8 has been placed, to be paid on delivery", message(placed));
        ok(placed);
        assertEquals(Orders.class.getName(), next(placeOrder).getComponent().getClassName());
        // Placing the order empties the local cart, and the app moves on to Orders.
        assertEquals(0, cart.getAllCart().size());
    }

    @Test
    public void onlinePaymentPlacesTheOrderOnlyOncePaid() {
        PlaceOrder placeOrder = checkout();
        row(placeOrder, R.id.address_recycler_view, 0).performClick();
        applyCoupon(placeOrder, "WELCOME10");
        ok(dialog());
        ((RadioButton) placeOrder.findViewById(R.id.rbOnline)).setChecked(true);
        placeOrder.onClickPlaceOrder(null);
        Payment payment = Robolectric.buildActivity(Payment.class, next(placeOrder)).setup().get();
        // The Payment screen shows the discounted 4007.2 carried over from PlaceOrder.
        assertEquals("₹4007.2", text(payment, R.id.amount));

        payment.onClickPay(null);
        AlertDialog unpaid = dialog();
        assertEquals("Payment of 4007.2 was not received. Your order has not been placed.", message(unpaid));
        ok(unpaid);
        // An unpaid attempt leaves all three cart rows, so the user can pay again.
        assertEquals(3, cart.getAllCart().size());

        // With server.checkout.setPaying(true), the same Pay tap succeeds, places the order and
        // clears the cart.
        server.checkout.setPaying(true);
        payment.onClickPay(null);
        assertEquals("Your order ORD0001 of 4007.2 has been placed and paid", message(dialog()));
        ok(dialog());
        assertEquals(Orders.class.getName(), next(payment).getComponent().getClassName());
        assertEquals(0, cart.getAllCart().size());
    }

    @Test
    public void onlinePaymentErrorStatusClosesTheDialog() {
        PlaceOrder placeOrder = checkout();
        row(placeOrder, R.id.address_recycler_view, 0).performClick();
        ((RadioButton) placeOrder.findViewById(R.id.rbOnline)).setChecked(true);
        placeOrder.onClickPlaceOrder(null);
        Payment payment = Robolectric.buildActivity(Payment.class, next(placeOrder)).setup().get();
        failWith500("pay_online.php");
        payment.onClickPay(null);
        // Only checks that the progress dialog closes. The cart keeping its three rows shows no
        // order was placed.
        failure();
        assertEquals(3, cart.getAllCart().size());
    }

    @Test
    public void addressScreenListsAddsEditsAndDeletesTheUsersAddresses() {
        logIn();
        Address screen = Robolectric.buildActivity(Address.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.address_recycler_view);
        // The user starts with one seeded address that has a landmark.
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Near the park", ((TextView) row(screen, R.id.address_recycler_view, 0).findViewById(R.id.tv_landmark)).getText().toString());

        screen.onClickAddNewAddress(null);
        addAddress();
        ok(dialog());
        assertEquals(2, list.getAdapter().getItemCount());

        // Edits the new address at position 1, then waits for the update toast before reading the
        // row.
        row(screen, R.id.address_recycler_view, 1).findViewById(R.id.bt_edit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_name)).setText("Ravi K Rao");
        edit.findViewById(R.id.bt_add).performClick();
        await(() -> "Address updated successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Ravi K Rao", ((TextView) row(screen, R.id.address_recycler_view, 1).findViewById(R.id.tv_name)).getText().toString());

        // Deleting row 0 first asks for confirmation; the result dialog follows the OK tap.
        row(screen, R.id.address_recycler_view, 0).findViewById(R.id.bt_delete).performClick();
        ok(dialog());
        assertEquals("Address deleted successfully", message(dialog()));
        // A new Address screen reloads from the server, so the single remaining row, the renamed
        // one, proves the edit and the delete were stored.
        Address again = Robolectric.buildActivity(Address.class).setup().get();
        RecyclerView saved = again.findViewById(R.id.address_recycler_view);
        await(() -> saved.getAdapter().getItemCount() == 1);
        assertEquals("Ravi K Rao", ((TextView) row(again, R.id.address_recycler_view, 0).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void checkoutSendsTheUserWhoLoggedInAfterTheCartOpened() {
        // The cart is filled and the Cart screen opened while logged out. The login happens only
        // afterwards, so checkout must read the user at the time of the tap.
        fillCart();
        Cart screen = Robolectric.buildActivity(Cart.class).setup().get();
        logIn();
        screen.findViewById(R.id.bt_check).performClick();
        PlaceOrder placeOrder = Robolectric.buildActivity(PlaceOrder.class, next(screen)).setup().get();
        // The coupon is checked against the cart the server stored for user 1 at checkout.
        applyCoupon(placeOrder, "WELCOME10");
        assertEquals("Successful", shadowOf(dialog()).getTitle().toString());
    }

    @Test
    public void recycledAddressRowShowsItsOwnLandmark() {
        logIn();
        Address screen = Robolectric.buildActivity(Address.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.address_recycler_view);
        await(() -> list.getAdapter().getItemCount() == 1);
        screen.onClickAddNewAddress(null);
        addAddress();
        ok(dialog());
        // One row view bound in turn to the new address (no landmark), the seeded one (a landmark), the new one again.
        RecyclerView.Adapter adapter = list.getAdapter();
        // One view holder is bound to several positions in turn, as happens when rows are
        // recycled. The landmark must be shown for position 0. The edit dialog opened from the
        // last binding must show an empty landmark for the address that has none.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(row, 1);
        adapter.bindViewHolder(row, 0);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.tv_landmark).getVisibility());
        adapter.bindViewHolder(row, 1);
        row.itemView.findViewById(R.id.bt_edit).performClick();
        assertEquals("", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_landmark)).getText().toString());
    }

    @Test
    public void addressServerErrorsCloseTheDialogAndTellTheUser() {
        logIn();
        // The list request fails while the screen starts; the add form still works, and the new
        // address becomes the only row.
        failWith500("getAddress.php");
        Address screen = Robolectric.buildActivity(Address.class).setup().get();
        failure();
        // An address can still be added though the list never came.
        screen.onClickAddNewAddress(null);
        addAddress();
        ok(dialog());
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.address_recycler_view)).getAdapter().getItemCount());

        failWith500("addAddress.php");
        screen.onClickAddNewAddress(null);
        addAddress();
        // Add, update and delete each fail on the server in turn, and each closes its progress
        // dialog with the same toast.
        assertEquals("Something went wrong", failure());
        failWith500("updateAddress.php");
        // Row 0 here is the address added after the failed load.
        renameFirstAddress(screen);
        assertEquals("Something went wrong", failure());
        failWith500("deleteAddress.php");
        row(screen, R.id.address_recycler_view, 0).findViewById(R.id.bt_delete).performClick();
        ok(dialog());
        assertEquals("Something went wrong", failure());
    }

    @Test
    public void addressNetworkFailuresCloseTheDialogAndTellTheUser() {
        logIn();
        Address screen = Robolectric.buildActivity(Address.class).setup().get();
        await(() -> ((RecyclerView) screen.findViewById(R.id.address_recycler_view)).getAdapter().getItemCount() == 1);
        // With the server stopped, every request fails at the network level, giving a different
        // toast from the server-error case. Opening a new Address screen fails the same way when
        // it loads its list.
        server.stop();
        renameFirstAddress(screen);
        assertEquals("No internet connection", failure());
        row(screen, R.id.address_recycler_view, 0).findViewById(R.id.bt_delete).performClick();
        ok(dialog());
        assertEquals("No internet connection", failure());
        screen.onClickAddNewAddress(null);
        addAddress();
        assertEquals("No internet connection", failure());
        Robolectric.buildActivity(Address.class).setup();
        assertEquals("No internet connection", failure());
    }

    @Test
    public void placeOrderWithoutItsAddressListTellsTheUserAndStillAddsOne() {
        logIn();
        fillCart();
        Cart screen = Robolectric.buildActivity(Cart.class).setup().get();
        screen.findViewById(R.id.bt_check).performClick();
        Intent intent = next(screen);
        // The getAddress handler is made to fail after checkout but before PlaceOrder starts, so
        // only the address load is affected.
        failWith500("getAddress.php");
        PlaceOrder placeOrder = Robolectric.buildActivity(PlaceOrder.class, intent).setup().get();
        assertEquals("Something went wrong", failure());
        placeOrder.onClickAddNewAddress(null);
        addAddress();
        ok(dialog());
        assertEquals(1, ((RecyclerView) placeOrder.findViewById(R.id.address_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void placeOrderFailuresCloseTheDialogAndTellTheUser() {
        PlaceOrder placeOrder = checkout();
        row(placeOrder, R.id.address_recycler_view, 0).performClick();
        ((RadioButton) placeOrder.findViewById(R.id.rbCOD)).setChecked(true);
        // The order request fails on the server; only the closing of the dialog is checked.
        failWith500("cash_on_delivery.php");
        placeOrder.onClickPlaceOrder(null);
        failure();

        // After stopping the server, placing the order, a coupon, a new address and reopening
        // PlaceOrder each report no connection.
        server.stop();
        placeOrder.onClickPlaceOrder(null);
        assertEquals("No internet connection", failure());
        applyCoupon(placeOrder, "WELCOME10");
        assertEquals("No internet connection", failure());
        placeOrder.onClickAddNewAddress(null);
        addAddress();
        assertEquals("No internet connection", failure());
        Robolectric.buildActivity(PlaceOrder.class, placeOrder.getIntent()).setup();
        assertEquals("No internet connection", failure());
    }
}
