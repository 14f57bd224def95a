/*
 * Drives the ProductDetails, FullScreen and BookDemo screens under Robolectric against the shop
 * server set up by AppTest, and checks what each screen shows once the replies arrive. Each test
 * opens a new details screen with open(), which builds the activity and only returns after the
 * name check passed to await. Pincode checks go through checkPincode(), and dialogs, toasts and
 * started activities are read back from Robolectric's shadows.
 */
package com.telvenor;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.PicassoProvider;
import com.telvenor.manager.DatabaseHelper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.telvenor.CatalogueTest.next;
import static com.telvenor.CatalogueTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The product details screen, its pincode check, add to cart, share and book demo. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailsTest extends AppTest {

    /**
     * Starts ProductDetails with the product ID in EXTRA_PRODUCT_ID and runs create, start and
     * resume through setup(). The await on the name field ties the return to the product's details
     * being on screen, so later assertions don't race the request.
     */
    private ProductDetails open(String productId, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetails.class).putExtra("EXTRA_PRODUCT_ID", productId);
        ProductDetails details = Robolectric.buildActivity(ProductDetails.class, intent).setup().get();
        await(() -> text(details, R.id.name).equals(name));
        return details;
    }

    /**
     * Calls onCheck directly with a null view, so onCheck must not use its View argument. The
     * outcome shows up later as a field error, the description text or the tick image.
     */
    private void checkPincode(ProductDetails details, String pincode) {
        ((EditText) details.findViewById(R.id.et_pincode)).setText(pincode);
        details.onCheck(null);
    }

    /**
     * Gives "" while no alert dialog has been shown, for example right after
     * ShadowAlertDialog.reset(). This lets a startsWith check inside await be polled without a
     * null check.
     */
    private static String latestMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
    }

    @Test
    public void detailsShowImagesVariantsColoursStockAndPrices() {
        ProductDetails details = open("1", "Wireless Headphones");
        Spinner weights = details.findViewById(R.id.spWeight);
        Spinner colours = details.findViewById(R.id.spColor);
        ViewPager pager = details.findViewById(R.id.view_pager);
        // Product 1 has one image in the pager, two weight variants and White as its second
        // colour.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(2, weights.getCount());
        assertEquals("White", colours.getItemAtPosition(1).toString());
        assertEquals("\u20B91499", text(details, R.id.actual_price));
        assertEquals("\u20B91999", text(details, R.id.mainPrice));
        assertEquals("25 % OFF", text(details, R.id.discount));
        assertEquals("6 In Stock", text(details, R.id.status));

        // Choosing a colour changes both the price and the stock shown: White gives 1599 and 4 in
        // stock. The second weight then gives 2499 and 5.
        colours.setSelection(1);
        await(() -> text(details, R.id.actual_price).equals("\u20B91599"));
        assertEquals("4 In Stock", text(details, R.id.status));
        weights.setSelection(1);
        await(() -> text(details, R.id.actual_price).equals("\u20B92499"));
        assertEquals("5 In Stock", text(details, R.id.status));

        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart count as a tap on the pager. The tap
        // opens FullScreen with the image URLs in Extra_DescImages.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent fullScreen = next(details, FullScreen.class);
        assertEquals(server.image("headphones-black"), fullScreen.getStringArrayListExtra("Extra_DescImages").get(0));
        // The FullScreen pager shows the one image it was given.
        FullScreen images = Robolectric.buildActivity(FullScreen.class, fullScreen).setup().get();
        assertEquals(1, ((ViewPager) images.findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    @Test
    public void pincodeCheckGatesAddToCartAndALineIsAddedOnce() {
        ProductDetails details = open("4", "Cotton T-Shirt");
        // The dialog count is taken first, so the check below shows that an invalid pincode opens
        // no dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // A four-digit pincode is rejected on the field itself with an error.
        checkPincode(details, "4000");
        assertEquals("Please Enter Valid Pincode", ((EditText) details.findViewById(R.id.et_pincode)).getError().toString());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // Add to cart is refused with a toast while no pincode check has succeeded. The double
        // space is part of the message the app shows.
        details.findViewById(R.id.bt_add).performClick();
        assertEquals("Please check  pincode status", ShadowToast.getTextOfLatestToast());

        // A pincode the server does not deliver to shows the not-available text and still leaves
        // add to cart blocked.
        checkPincode(details, "999999");
        await(() -> text(details, R.id.text_pin_discription).equals(details.getString(R.string.not_available_pin)));
        details.findViewById(R.id.bt_add).performClick();
        assertEquals("Please check  pincode status", ShadowToast.getTextOfLatestToast());

        // 400001 is accepted: the tick appears and the description names the pincode.
        checkPincode(details, "400001");
        await(() -> details.findViewById(R.id.img_tick_pin).getVisibility() == View.VISIBLE);
        assertEquals("Available at 400001", text(details, R.id.text_pin_discription));
        ((Spinner) details.findViewById(R.id.spWeight)).setSelection(1);
        details.findViewById(R.id.bt_add).performClick();
        next(details, Cart.class);
        DatabaseHelper cart = new DatabaseHelper(details);
        assertEquals(1, cart.prodQty("4", "M", ""));
        assertEquals("104", cart.getAllCart().get(0).getData6());

        // On reopening, M is selected again. onCheck runs without setting the field and the tick
        // still appears. A second add then gives a toast and still moves to Cart, leaving a single
        // line.
        ProductDetails again = open("4", "Cotton T-Shirt");
        assertEquals("M", ((Spinner) again.findViewById(R.id.spWeight)).getSelectedItem().toString());
        again.onCheck(null);
        await(() -> again.findViewById(R.id.img_tick_pin).getVisibility() == View.VISIBLE);
        again.findViewById(R.id.bt_add).performClick();
        assertEquals("Product is already present in cart", ShadowToast.getTextOfLatestToast());
        next(again, Cart.class);
        assertEquals(1, cart.getAllCart().size());
    }

    @Test
    public void pincodeAndBookDemoFailuresCloseTheDialogAndTellTheUser() {
        ProductDetails details = open("3", "Smart Phone X");
        // BookDemo is built directly with product 3 and a valid name and contact, so the form
        // passes validation and its request is sent.
        BookDemo demo = Robolectric.buildActivity(BookDemo.class, new Intent(details, BookDemo.class).putExtra("product_id", "3")).setup().get();
        ((EditText) demo.findViewById(R.id.et_name)).setText("Asha Rao");
        ((EditText) demo.findViewById(R.id.et_contact)).setText("9876543210");
        // Both handlers throw, so neither request gets a normal reply. Each screen must still
        // dismiss its progress dialog.
        server.route("getProductPincode.php", form -> { throw new IllegalStateException("down"); });
        server.route("demo_request.php", form -> { throw new IllegalStateException("down"); });
        checkPincode(details, "400001");
        // The latest dialog is the progress dialog just shown; waiting for it to stop showing
        // proves the failure path dismisses it.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        demo.onClickSendEnquiry(null);
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());

        // With the server stopped, the request cannot connect and the demo screen reports no
        // connection instead. The pincode check must also close its dialog in this case.
        server.stop();
        demo.onClickSendEnquiry(null);
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        checkPincode(details, "400001");
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void shareSendsTextAndPictureAndBookDemoPostsTheForm() {
        // Registers the provider Picasso takes its context from, so the share can load the product
        // picture.
        Robolectric.setupContentProvider(PicassoProvider.class);
        ProductDetails details = open("3", "Smart Phone X");
        details.onClickProductShare(null);
        // Picasso hands the picture over after a delay on its own thread: the clock has to move.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return shadowOf(details).peekNextStartedActivity() != null;
        });
        // The started activity is a chooser; the actual share intent sits in its EXTRA_INTENT. It
        // carries the name on the first line of the text and the picture as a content URI under
        // com.telvenor.provider.
        Intent share = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Smart Phone X\n"));
        assertEquals("com.telvenor.provider", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        // Product 3 offers a demo, so the button is visible. Its click starts BookDemo, and the
        // form is built from that intent.
        View bookDemo = details.findViewById(R.id.bt_bookDemo);
        assertEquals(View.VISIBLE, bookDemo.getVisibility());
        bookDemo.performClick();
        BookDemo form = Robolectric.buildActivity(BookDemo.class, next(details, BookDemo.class)).setup().get();
        // Clears the recorded alert dialog, so the assertNull below only sees a dialog this form
        // might show.
        ShadowAlertDialog.reset();
        ((EditText) form.findViewById(R.id.et_name)).setText("R2D2");
        ((EditText) form.findViewById(R.id.et_contact)).setText("9876543210");
        // "R2D2" contains digits, so the name fails validation. The field gets the error and no
        // reply dialog appears.
        form.onClickSendEnquiry(null);
        assertEquals(form.getString(R.string.invalid_name), ((EditText) form.findViewById(R.id.et_name)).getError().toString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ((EditText) form.findViewById(R.id.et_name)).setText("Asha Rao");
        // With a valid name the form is posted. The server's reply, built from the name, mobile
        // and product name, is shown in an alert dialog.
        form.onClickSendEnquiry(null);
        await(() -> latestMessage().startsWith("Thank you"));
        assertEquals("Thank you Asha Rao, we will call you on 9876543210 to book your demo of Smart Phone X.", latestMessage());
    }
}
