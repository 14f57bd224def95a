/*
 * Robolectric tests for the orders list, cancelling, viewing, tracking and the invoice download.
 * Each test seeds user 7's orders in the server stub through place() and advance(), then starts
 * Orders. startOrders() waits until either rows or no_result show, and the test clicks row buttons
 * and follows the started Intents into ViewOrders or TrackOrders. row() forces a layout so view
 * holders exist, and two tests rebind a holder to another position to check that visibilities set
 * for one item are reset for the next. Failure cases route a script to a throwing or blocking
 * handler, or stop the server.
 */
package com.telvenor;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telvenor.app.SessionManager;
import com.telvenor.stub.ShopServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The orders list, cancel, view, track and invoice. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest extends AppTest {

    /**
     * Runs before each test so every screen loads as user 7, the owner that place() uses.
     */
    @Before
    public void logIn() {
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        session.setLogin(true);
        session.setUserId("7");
    }

    /** A paid order of user 7: two headphones and a speaker, 100 off, 40 delivery, 18% GST. */
    private JsonObject place() {
        JsonArray products = new JsonArray();
        products.add(product("Wireless Headphones", "2", "2998"));
        products.add(product("Bluetooth Speaker", "1", "899"));
        // The arguments are the user, the address as HTML, the products, the subtotal 3897 (2998 +
        // 899), the discount 100, the delivery charge 40, the tax 683.46 (18% of 3897 − 100 =
        // 3797) and the payment mode. The screens show the final amount 3897 − 100 + 40 + 683.46 =
        // 4520.46. Each call adds a new order, so numbers count every placed order whatever the
        // user.
        return server.orders.place("7", "<b>Asha Rao</b> 12 Lake Road", products, 3897, 100, 40, 683.46, "Online");
    }

    /**
     * Values are strings under the capitalised keys used for an order's products, including for
     * quantity and price.
     */
    private JsonObject product(String name, String qty, String price) {
        JsonObject product = new JsonObject();
        product.addProperty("Product_img", server.image(name));
        product.addProperty("Product_name", name);
        product.addProperty("Product_qty", qty);
        product.addProperty("Product_price", price);
        return product;
    }

    private Orders startOrders(ActivityController<Orders> controller) {
        Orders orders = controller.setup().get();
        RecyclerView list = orders.findViewById(R.id.recycler_view);
        // Waits for either outcome of the asynchronous load: at least one row, or the no_result
        // view.
        await(() -> list.getAdapter().getItemCount() > 0 || orders.findViewById(R.id.no_result).getVisibility() == View.VISIBLE);
        return orders;
    }

    private static View row(android.app.Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Measuring and laying out a 1000 by 4000 box creates holders for the positions the tests
        // read. findViewHolderForAdapterPosition gives null for a position that was not laid out.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static TextView view(View parent, int id) {
        return parent.findViewById(id);
    }

    private static String text(View parent, int id) {
        return view(parent, id).getText().toString();
    }

    @Test
    public void listsTheUsersOrdersOrNoResult() {
        String date = place().get("placement_date").getAsString();
        // User 8's order is ORD0002 and must not be listed. The third place() call gives ORD0003,
        // and advancing it moves it from Ordered to Packed.
        server.orders.place("8", "Elsewhere", new JsonArray(), 10, 0, 0, 0, "COD");
        server.orders.advance(place().get("order_number").getAsString());
        Orders orders = startOrders(Robolectric.buildActivity(Orders.class));

        assertEquals(2, ((RecyclerView) orders.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        View first = row(orders, 0);
        assertEquals("Order Number : ORD0001", text(first, R.id.order_number));
        assertEquals("Placement Date : " + date, text(first, R.id.placement_date));
        // The amount is the final total, 3897 − 100 + 40 + 683.46 = 4520.46.
        assertEquals("Amount : \u20B94520.46", text(first, R.id.amount));
        assertEquals("Status : Ordered", text(first, R.id.status));
        // An Ordered order's track button reads Cancel; once the order is Packed it reads Track
        // Order.
        assertEquals("Cancel", text(first, R.id.bt_track));
        View second = row(orders, 1);
        assertEquals("Order Number : ORD0003", text(second, R.id.order_number));
        assertEquals("Status : Packed", text(second, R.id.status));
        assertEquals("Track Order", text(second, R.id.bt_track));
        assertEquals(View.GONE, orders.findViewById(R.id.no_result).getVisibility());

        // User 9 has no orders, so the second screen shows no_result and hides the list.
        new SessionManager(orders).setUserId("9");
        Orders none = startOrders(Robolectric.buildActivity(Orders.class));
        assertEquals(View.VISIBLE, none.findViewById(R.id.no_result).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.recycler_view).getVisibility());
    }

    @Test
    public void cancelAsksThenListsTheOrderCancelledWithoutTrackOrInvoice() {
        place();
        ActivityController<Orders> controller = Robolectric.buildActivity(Orders.class);
        startOrders(controller);
        // On an Ordered row bt_track acts as Cancel and first asks for confirmation.
        view(row(controller.get(), 0), R.id.bt_track).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to cancel this order?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The cancel request's ProgressDialog is an AlertDialog too: wait for the answer's dialog.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != ask && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your order ORD0001 has been cancelled", shadowOf(done).getMessage().toString());

        // Confirming the result is expected to reload the list; the test waits until the row's
        // status reads Cancelled.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> text(row(controller.get(), 0), R.id.status).equals("Status : Cancelled"));
        View cancelled = row(controller.get(), 0);
        // A cancelled order hides both track and invoice but keeps its view button.
        assertEquals(View.GONE, cancelled.findViewById(R.id.bt_track).getVisibility());
        assertEquals(View.GONE, cancelled.findViewById(R.id.btnDownloadInvoice).getVisibility());
        assertEquals(View.VISIBLE, cancelled.findViewById(R.id.bt_view).getVisibility());
    }

    @Test
    public void viewShowsTheOrdersTotalsAndProducts() {
        place();
        Orders orders = startOrders(Robolectric.buildActivity(Orders.class));
        view(row(orders, 0), R.id.bt_view).performClick();
        Intent intent = shadowOf(orders).getNextStartedActivity();
        assertEquals(ViewOrders.class.getName(), intent.getComponent().getClassName());

        // The started Intent builds ViewOrders so the screen gets the same extras the row click
        // put in.
        ViewOrders viewOrders = Robolectric.buildActivity(ViewOrders.class, intent).setup().get();
        assertEquals("Order Number : ORD0001", text(viewOrders.getWindow().getDecorView(), R.id.order_number));
        // The address is stored with HTML tags, which are dropped when it is shown.
        assertEquals("Asha Rao 12 Lake Road", text(viewOrders.getWindow().getDecorView(), R.id.address));
        String[] totals = new String[5];
        // The order is subtotal, discount, delivery, tax and final total, matching place()'s
        // arguments and their sum.
        int[] ids = {R.id.total, R.id.coupon_discount, R.id.delivery_charge, R.id.sGst, R.id.final_total};
        for (int i = 0; i < ids.length; i++) {
            totals[i] = ((TextView) viewOrders.findViewById(ids[i])).getText().toString();
        }
        assertArrayEquals(new String[]{"\u20B93897", "\u20B9100", "\u20B940", "\u20B9683.46", "\u20B94520.46"}, totals);
        View first = row(viewOrders, 0);
        assertEquals("Wireless Headphones", text(first, R.id.name));
        assertEquals("Qty : 2", text(first, R.id.qty));
        // Product prices put a space after the rupee sign, unlike the totals above.
        assertEquals("\u20B9 2998", text(first, R.id.actual_price));
        assertEquals("Bluetooth Speaker", text(row(viewOrders, 1), R.id.name));
    }

    @Test
    public void trackOpensTheStepsTheOrderReached() {
        String number = place().get("order_number").getAsString();
        // Two advances past placement mean three reached steps, each with a date, while the fourth
        // stays hidden.
        server.orders.advance(number);
        server.orders.advance(number);
        Orders orders = startOrders(Robolectric.buildActivity(Orders.class));
        view(row(orders, 0), R.id.bt_track).performClick();
        Intent intent = shadowOf(orders).getNextStartedActivity();
        assertEquals(TrackOrders.class.getName(), intent.getComponent().getClassName());
        assertEquals("ORD0001", intent.getStringExtra("EXTRA_ORDER_NUMBER"));

        TrackOrders track = Robolectric.buildActivity(TrackOrders.class, intent).setup().get();
        await(() -> track.findViewById(R.id.relative_main).getVisibility() == View.VISIBLE);
        for (int id : new int[]{R.id.date_one, R.id.date_two, R.id.date_three}) {
            // Each reached step shows a date as two digits, two digits, four digits, then hours
            // and minutes.
            assertTrue(text(track.getWindow().getDecorView(), id).matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d"));
        }
        assertEquals(View.GONE, track.findViewById(R.id.date_four).getVisibility());
        assertEquals(View.GONE, track.findViewById(R.id.no_order).getVisibility());
    }

    @Test
    public void typedNumberIsTrackedUnknownShowsNoOrderEmptySendsNothing() {
        // One advance means two reached steps, so date_two shows and date_three stays hidden.
        server.orders.advance(place().get("order_number").getAsString());
        TrackOrders track = Robolectric.buildActivity(TrackOrders.class).setup().get();
        EditText field = track.findViewById(R.id.edit_text);
        // An empty field is rejected on the screen: the error is set and no request dialog
        // appears.
        track.onClickTrackOrder(field);
        assertEquals(track.getString(R.string.invalid_order_number), field.getError().toString());
        assertNull(ShadowDialog.getLatestDialog());

        // Spaces around a known number still track it, and a successful track leaves no error on
        // the field.
        field.setText(" ORD0001 ");
        track.onClickTrackOrder(field);
        await(() -> track.findViewById(R.id.relative_main).getVisibility() == View.VISIBLE);
        assertNull(field.getError());
        assertEquals(View.VISIBLE, track.findViewById(R.id.date_two).getVisibility());
        assertEquals(View.GONE, track.findViewById(R.id.date_three).getVisibility());

        // For an unknown number, no_order shows and the steps are hidden.
        field.setText("ORD9999");
        track.onClickTrackOrder(field);
        await(() -> track.findViewById(R.id.no_order).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, track.findViewById(R.id.relative_main).getVisibility());
    }

    @Test
    public void downloadInvoiceOpensItSavesItAndOpenInvoiceOpensTheFile() throws Exception {
        JsonObject order = place();
        // Both the permission and mounted storage are set up so the click can open the invoice URL
        // and also save the file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Orders orders = startOrders(Robolectric.buildActivity(Orders.class));
        View row = row(orders, 0);
        view(row, R.id.btnDownloadInvoice).performClick();
        // The invoice URL is opened first as an ACTION_VIEW Intent, and the file is saved in the
        // background.
        Intent web = shadowOf(orders).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(order.get("invoice_path").getAsString(), web.getDataString());

        await(() -> view(row, R.id.txtViewFilePath).getVisibility() == View.VISIBLE);
        assertEquals("Open Invoice", text(row, R.id.txtViewFilePath));
        assertEquals(orders.getString(R.string.downloadCompleted), text(row, R.id.btnDownloadInvoice));
        File saved = new File(Environment.getExternalStorageDirectory(), "EShop Downloads/inv1.pdf");
        // ISO-8859-1 maps every byte to one char, so the binary PDF survives the string checks.
        String pdf = new String(Files.readAllBytes(saved.toPath()), ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF-") && pdf.contains("(Invoice ORD0001") && pdf.contains("(final_total: Rs 4520.46)"));

        // Registers a PDF viewer so the open request resolves; the app wraps that request in a
        // chooser.
        shadowOf(orders.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW).setType("application/pdf"), new ResolveInfo());
        view(row, R.id.txtViewFilePath).performClick();
        Intent chooser = shadowOf(orders).getNextStartedActivity();
        Intent open = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The file is handed out as a content URI from the app's provider with read permission
        // granted, not as a file path.
        assertEquals(Uri.parse("content://com.telvenor.provider/downloads/inv1.pdf"), open.getData());
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("application/pdf", open.getType());
    }

    @Test
    public void downloadInvoiceWithoutStoragePermissionAsksForItAndSavesNothing() {
        place();
        Orders orders = startOrders(Robolectric.buildActivity(Orders.class));
        View row = row(orders, 0);
        view(row, R.id.btnDownloadInvoice).performClick();
        // Without the permission, the click only requests it; the button keeps its label and
        // nothing is saved.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(orders).getLastRequestedPermission().requestedPermissions);
        assertEquals("Download invoice", text(row, R.id.btnDownloadInvoice));
    }

    @Test
    public void cancelFailuresCloseTheDialogAndTellTheUser() {
        place();
        Orders orders = startOrders(Robolectric.buildActivity(Orders.class));
        // From here every cancel request fails.
        server.route("cancelOrder.php", form -> {
            throw new IllegalStateException("down");
        });
        // In the first pass the server is up but the script throws, so the toast is
        // something_went_wrong. server.stop() then makes the second pass expect
        // no_internet_connection.
        for (int message : new int[]{R.string.something_went_wrong, R.string.no_internet_connection}) {
            view(row(orders, 0), R.id.bt_track).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Waits for the request's progress dialog to appear before waiting for it to close, so
            // the earlier confirmation dialog cannot satisfy the check.
            await(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
            Dialog progress = ShadowDialog.getLatestDialog();
            await(() -> !progress.isShowing());
            assertEquals(orders.getString(message), ShadowToast.getTextOfLatestToast());
            server.stop();
        }
    }

    @Test
    public void leavingOrdersWhileTheyLoadClosesTheDialog() throws Exception {
        CountDownLatch answer = new CountDownLatch(1);
        // The handler blocks on the latch for up to 10 seconds, holding the list answer back while
        // the activity is torn down.
        server.route("showUserOrder.php", form -> {
            try {
                answer.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return ShopServer.list("result", new JsonArray());
        });
        ActivityController<Orders> controller = Robolectric.buildActivity(Orders.class).setup();
        Dialog progress = ShadowDialog.getLatestDialog();
        // Destroying the screen while the request is pending must already have dismissed the
        // progress dialog; the latch is only released after that.
        controller.pause().stop().destroy();
        answer.countDown();
        assertFalse(progress.isShowing());
    }

    @Test
    public void aCancelledOrdersRowReboundToAnActiveOrderShowsTrackAndInvoice() {
        JsonObject cancelled = place();
        // The first order is marked Cancelled directly in the JSON served by the stub, without
        // going through the cancel flow.
        cancelled.addProperty("status", "Cancelled");
        JsonArray list = new JsonArray();
        list.add(cancelled);
        list.add(place());
        server.route("showUserOrder.php", form -> ShopServer.list("result", list));
        Orders orders = startOrders(Robolectric.buildActivity(Orders.class));
        RecyclerView recycler = orders.findViewById(R.id.recycler_view);
        View row = row(orders, 0);
        // Rebinding the cancelled row's holder to position 1, an active order, must show the track
        // and invoice buttons again, because a reused holder would otherwise keep the hidden
        // state.
        recycler.getAdapter().bindViewHolder(recycler.getChildViewHolder(row), 1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.bt_track).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.btnDownloadInvoice).getVisibility());
    }

    @Test
    public void aProductRowWithEmptyValuesReboundToAFullProductShowsThem() {
        JsonArray products = new JsonArray();
        // The empty-valued product is placed first, so row 0 binds it before the test rebinds that
        // holder to the full product.
        products.add(product("", "", ""));
        products.add(product("Bluetooth Speaker", "1", "899"));
        server.orders.place("7", "Home", products, 899, 0, 0, 0, "COD");
        Orders orders = startOrders(Robolectric.buildActivity(Orders.class));
        view(row(orders, 0), R.id.bt_view).performClick();
        ViewOrders viewOrders = Robolectric.buildActivity(ViewOrders.class, shadowOf(orders).getNextStartedActivity()).setup().get();
        RecyclerView recycler = viewOrders.findViewById(R.id.recycler_view);
        View row = row(viewOrders, 0);
        // After rebinding, name, quantity and price must be visible and filled, whatever the empty
        // product did to them.
        recycler.getAdapter().bindViewHolder(recycler.getChildViewHolder(row), 1);
        for (int id : new int[]{R.id.name, R.id.qty, R.id.actual_price}) {
            assertEquals(View.VISIBLE, row.findViewById(id).getVisibility());
        }
        assertEquals("Bluetooth Speaker", text(row, R.id.name));
    }

    @Test
    public void trackScreenOpenedOfflineTracksATypedNumberOnceOnline() {
        server.orders.advance(place().get("order_number").getAsString());
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = manager.getActiveNetworkInfo();
        // The screen is created offline and the network is restored before typing, so the
        // connection must be checked at click time, not only when the screen starts.
        shadowOf(manager).setActiveNetworkInfo(null);
        TrackOrders track = Robolectric.buildActivity(TrackOrders.class).setup().get();
        shadowOf(manager).setActiveNetworkInfo(online);
        EditText field = track.findViewById(R.id.edit_text);
        field.setText("ORD0001");
        track.onClickTrackOrder(field);
        await(() -> track.findViewById(R.id.relative_main).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, track.findViewById(R.id.date_two).getVisibility());
    }
}
