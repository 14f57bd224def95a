/*
 * Drives category browsing, the product and arrival lists, product details and the wishlist
 * against the test shop server. Tests edit server.data or server.catalogue before starting a
 * screen to shape what it loads. Rows are found by the text of their R.id.name view among the
 * laid-out children of a RecyclerView. Because lists fill asynchronously, awaitRow polls until the
 * row exists. Clicks go to the real row views. next then takes the started intent, and the
 * following screen is built from it.
 */
package com.telvenor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.telvenor.app.SessionManager;
import com.telvenor.manager.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Category browsing, the product lists and their rows, and the wishlist. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest extends AppTest {

    /** The laid-out row of list whose name shows text, or null. */
    static View row(View list, String text) {
        // Callers pass either a view looked up by list id or a tab fragment's root view, and both
        // must be the RecyclerView itself, or this cast throws.
        RecyclerView recyclerView = (RecyclerView) list;
        // Only children that are currently laid out are searched, so a row scrolled out of view
        // reads as null.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            // Children without an R.id.name view are skipped, and the text must match exactly.
            TextView name = recyclerView.getChildAt(i).findViewById(R.id.name);
            if (name != null && name.getText().toString().equals(text)) {
                return recyclerView.getChildAt(i);
            }
        }
        return null;
    }

    static String text(View view, int id) {
        // findViewById searches the view and its descendants; the result must be a TextView, or
        // the cast throws.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        // The decor view covers the whole window, so ids anywhere in the layout are found.
        return text(activity.getWindow().getDecorView(), id);
    }

    static Intent next(Activity activity, Class<?> expected) {
        // Each call removes one queued start, so successive calls check starts in the order they
        // happened.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private <T extends Activity> T start(Class<T> screen, String extra, String value) {
        // setup runs create, start and resume, which triggers the screen's initial load with the
        // extra in place.
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(extra, value)).setup().get();
    }

    private View awaitRow(Activity activity, int listId, String text) {
        // The row found inside the lambda is not kept, so it is looked up once more after the
        // wait.
        await(() -> row(activity.findViewById(listId), text) != null);
        return row(activity.findViewById(listId), text);
    }

    @Test
    public void categoriesLeadToSubCategoriesTabsAndProducts() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // The test expects this category to open products directly, with main category 2, while
        // the next one opens sub-categories, with main category 1.
        awaitRow(home, R.id.main_category_recycler_view, "Fashion").performClick();
        assertEquals("2", next(home, Product.class).getStringExtra("EXTRA_MAIN_CATEGORY"));
        // No wait is needed here, because the list already loaded for the first click.
        row(home.findViewById(R.id.main_category_recycler_view), "Electronics").performClick();
        Intent subCategories = next(home, SubCategory.class);
        assertEquals("1", subCategories.getStringExtra("EXTRA_MAIN_CATEGORY"));

        SubCategory subCategory = Robolectric.buildActivity(SubCategory.class, subCategories).setup().get();
        awaitRow(subCategory, R.id.recycler_view, "Phones").performClick();
        // Here one sub-category opens a product list and another opens tabs of categories.
        assertEquals("12", next(subCategory, Product.class).getStringExtra("EXTRA_SUB_CATEGORY"));
        row(subCategory.findViewById(R.id.recycler_view), "Audio").performClick();
        Intent categories = next(subCategory, CategoryProduct.class);

        CategoryProduct tabs = Robolectric.buildActivity(CategoryProduct.class, categories).setup().get();
        TabLayout tabLayout = tabs.findViewById(R.id.tab_layout);
        // Tab titles come from the server; the order checked is Headphones first, then Speakers.
        await(() -> tabLayout.getTabCount() == 2);
        assertEquals("Headphones", tabLayout.getTabAt(0).getText());
        assertEquals("Speakers", tabLayout.getTabAt(1).getText());
        // The first fragment's root view is the list for the first tab.
        View firstTab = tabs.getSupportFragmentManager().getFragments().get(0).getView();
        await(() -> row(firstTab, "Wireless Headphones") != null);
    }

    @Test
    public void productAndArrivalListsShowProductsOrTheirNotFoundText() {
        // Sub-category 12 lists the phone, while main category 4 has no products, so its not-found
        // text shows.
        awaitRow(start(Product.class, "EXTRA_SUB_CATEGORY", "12"), R.id.recycler_view, "Smart Phone X");
        Product books = start(Product.class, "EXTRA_MAIN_CATEGORY", "4");
        await(() -> books.findViewById(R.id.tv_not_found).getVisibility() == View.VISIBLE);
        View speaker = awaitRow(start(Product.class, "EXTRA_MAIN_CATEGORY", "1"), R.id.recycler_view, "Bluetooth Speaker");
        assertEquals("\u20B9899", text(speaker, R.id.actual_price));

        Arrivals arrivals = Robolectric.buildActivity(Arrivals.class).setup().get();
        awaitRow(arrivals, R.id.recycler_view, "Cotton T-Shirt");
        assertEquals(3, ((RecyclerView) arrivals.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        // Clearing every new_arrival flag before a fresh Arrivals loads leaves nothing to list, so
        // no_result shows.
        for (JsonElement product : server.data.getAsJsonArray("products")) {
            product.getAsJsonObject().addProperty("new_arrival", false);
        }
        Arrivals none = Robolectric.buildActivity(Arrivals.class).setup().get();
        await(() -> none.findViewById(R.id.no_result).getVisibility() == View.VISIBLE);
    }

    @Test
    public void productAndArrivalListFailuresCloseTheDialogAndArrivalsTellTheUser() {
        server.route("getproducts.php", form -> { throw new IllegalStateException("down"); });
        start(Product.class, "EXTRA_MAIN_CATEGORY", "2");
        // For products, only the closing of the dialog is checked on failure.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());

        server.route("newArrival.php", form -> { throw new IllegalStateException("down"); });
        Robolectric.buildActivity(Arrivals.class).setup();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // A server error gives a generic toast, while a stopped server gives the connection toast.
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        server.stop();
        Robolectric.buildActivity(Arrivals.class).setup();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aProductWithoutPicturesKeepsTheProductsAfterItInItsTab() {
        JsonArray products = server.data.getAsJsonArray("products");
        // The first product loses its pictures and the second moves to category 21, so both end up
        // in the first tab.
        products.get(0).getAsJsonObject().add("images", new JsonArray());
        products.get(1).getAsJsonObject().addProperty("cat", "21");
        CategoryProduct tabs = start(CategoryProduct.class, "EXTRA_SUB_CATEGORY", "11");
        await(() -> ((TabLayout) tabs.findViewById(R.id.tab_layout)).getTabCount() == 2);
        View firstTab = tabs.getSupportFragmentManager().getFragments().get(0).getView();
        // Both rows must appear, which shows that a product without images does not stop the rows
        // after it.
        await(() -> row(firstTab, "Wireless Headphones") != null && row(firstTab, "Bluetooth Speaker") != null);
    }

    @Test
    public void aColourOnlyProductShowsItsColourPriceInArrivalsAndCategoryTabs() {
        // Marking the second product as a new arrival puts a colour-only product into Arrivals,
        // where its price comes from its colour.
        server.data.getAsJsonArray("products").get(1).getAsJsonObject().addProperty("new_arrival", true);
        Arrivals arrivals = Robolectric.buildActivity(Arrivals.class).setup().get();
        assertEquals("\u20B9899", text(awaitRow(arrivals, R.id.recycler_view, "Bluetooth Speaker"), R.id.actual_price));
        CategoryProduct tabs = start(CategoryProduct.class, "EXTRA_SUB_CATEGORY", "11");
        // The test waits for both fragments before taking index 1, because tabs are added
        // asynchronously.
        await(() -> tabs.getSupportFragmentManager().getFragments().size() == 2);
        View speakers = tabs.getSupportFragmentManager().getFragments().get(1).getView();
        await(() -> row(speakers, "Bluetooth Speaker") != null);
        assertEquals("\u20B9899", text(row(speakers, "Bluetooth Speaker"), R.id.actual_price));
    }

    @Test
    public void productRowChangesTheCartQuantityOfItsSelectionAndOpensDetails() {
        Product fashion = start(Product.class, "EXTRA_MAIN_CATEGORY", "2");
        View row = awaitRow(fashion, R.id.recycler_view, "Cotton T-Shirt");
        assertEquals("\u20B9399", text(row, R.id.actual_price));
        assertEquals("\u20B9499", text(row, R.id.mainPrice));
        // The discount follows from the two prices: (499 − 399) / 499 ≈ 20.04 %, which is shown as
        // 20.
        assertEquals("20 % OFF", text(row, R.id.discount));
        assertEquals("0", text(row, R.id.qty));
        // Plus, plus, then minus leaves 1, stored in the local cart under product 4, weight S and
        // an empty colour.
        row.findViewById(R.id.bt_plus).performClick();
        row.findViewById(R.id.bt_plus).performClick();
        row.findViewById(R.id.bt_minus).performClick();
        assertEquals("1", text(row, R.id.qty));
        DatabaseHelper cart = new DatabaseHelper(fashion);
        assertEquals(1, cart.prodQty("4", "S", ""));

        Product reopened = start(Product.class, "EXTRA_MAIN_CATEGORY", "2");
        View again = awaitRow(reopened, R.id.recycler_view, "Cotton T-Shirt");
        // A fresh list reads the quantity back from the local cart.
        assertEquals("1", text(again, R.id.qty));
        again.performClick();
        ProductDetails details = Robolectric.buildActivity(ProductDetails.class, next(reopened, ProductDetails.class)).setup().get();
        assertEquals("Cotton T-Shirt", text(details, R.id.name));
        assertEquals("\u20B9399", text(details, R.id.actual_price));
        // Details open with the row's weight S already selected in the spinner.
        assertEquals("S", ((Spinner) details.findViewById(R.id.spWeight)).getSelectedItem().toString());

        // Taking the quantity down to 0 removes the cart row entirely, rather than keeping a row
        // with quantity 0.
        again.findViewById(R.id.bt_minus).performClick();
        assertEquals("0", text(again, R.id.qty));
        assertEquals(0, cart.getAllCart().size());
    }

    @Test
    public void plusStopsAtTheStock() {
        View oil = awaitRow(start(Product.class, "EXTRA_MAIN_CATEGORY", "3"), R.id.recycler_view, "Olive Oil 1L");
        // At the stock limit, plus refuses with a toast and leaves the quantity at 0.
        oil.findViewById(R.id.bt_plus).performClick();
        assertEquals("Out of stock", ShadowToast.getTextOfLatestToast());
        assertEquals("0", text(oil, R.id.qty));
    }

    @Test
    public void heartTogglesTheWishlistThatFavouriteLists() {
        // A logged-in session with user id 1 is needed, because wishlists on the server are kept
        // per user.
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        session.setLogin(true);
        session.setUserId("1");
        ProductDetails details = start(ProductDetails.class, "EXTRA_PRODUCT_ID", "3");
        await(() -> text(details, R.id.name).equals("Smart Phone X"));
        // bt_unlike is the not-yet-liked button, and clicking it adds the product to the server
        // wishlist.
        details.findViewById(R.id.bt_unlike).performClick();
        await(() -> server.catalogue.wishlists.getOrDefault("1", java.util.Collections.emptySet()).contains("3"));

        Favourite favourite = Robolectric.buildActivity(Favourite.class).setup().get();
        awaitRow(favourite, R.id.recycler_view, "Smart Phone X").performClick();
        Intent listed = next(favourite, ProductDetails.class);

        ProductDetails again = Robolectric.buildActivity(ProductDetails.class, listed).setup().get();
        // A wishlisted product opens with the like button shown and the unlike button gone.
        await(() -> again.findViewById(R.id.bt_like).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, again.findViewById(R.id.bt_unlike).getVisibility());
        again.findViewById(R.id.bt_like).performClick();
        await(() -> server.catalogue.wishlists.get("1").isEmpty());

        Favourite empty = Robolectric.buildActivity(Favourite.class).setup().get();
        // An emptied wishlist shows no_result and no rows.
        await(() -> empty.findViewById(R.id.no_result).getVisibility() == View.VISIBLE);
        assertNull(row(empty.findViewById(R.id.recycler_view), "Smart Phone X"));
    }

    @Test
    public void aWishlistedProductWithoutPicturesKeepsTheOnesAfterIt() {
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        session.setLogin(true);
        session.setUserId("1");
        server.data.getAsJsonArray("products").get(0).getAsJsonObject().add("images", new JsonArray());
        // The wishlist holds product 1 without pictures and product 3, so both rows must still
        // appear.
        server.catalogue.wishlists.put("1", new java.util.LinkedHashSet<>(java.util.Arrays.asList("1", "3")));
        Favourite favourite = Robolectric.buildActivity(Favourite.class).setup().get();
        awaitRow(favourite, R.id.recycler_view, "Smart Phone X");
        awaitRow(favourite, R.id.recycler_view, "Wireless Headphones");
    }
}
