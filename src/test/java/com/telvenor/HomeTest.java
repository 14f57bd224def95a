/*
 * Robolectric tests for the launcher, the Home screen lists and search, the update check, and
 * navigation to other screens, all against the AppTest test server. Most tests start Home with
 * startHome, which waits until the sliders and three category lists have been filled by the
 * server. Navigation is checked by reading the next started activity's class name. Login state
 * comes from SessionManager, set before or during a test to switch screens between Login and their
 * real targets.
 */
package com.telvenor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.onesignal.OneSignal;
import com.telvenor.app.SessionManager;
import com.telvenor.manager.NotificationHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, the home lists, search, the update check and the navigation. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTest {

    /**
     * Waits for all four lists, since each is filled by its own request and may arrive in any
     * order.
     */
    private Home startHome() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        await(() -> count(home, R.id.my_recycler_view) > 0 && count(home, R.id.main_category_recycler_view) > 0
                && count(home, R.id.main_top_category_recycler_view) > 0
                && ((ViewPager) home.findViewById(R.id.view_pager)).getAdapter().getCount() > 0);
        return home;
    }

    /**
     * The adapter is null until its list has been loaded, which counts as zero items.
     */
    private static int count(Home home, int id) {
        RecyclerView.Adapter adapter = ((RecyclerView) home.findViewById(id)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void logIn(String userId) {
        SessionManager session = new SessionManager(org.robolectric.RuntimeEnvironment.getApplication());
        session.setLogin(true);
        session.setUserId(userId);
    }

    /**
     * Returns null when nothing was started; each call consumes one started intent.
     */
    private static String next(android.app.Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void launcherOpensHomeWithOneSignalHandler() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(Home.class.getName(), intent.getComponent().getClassName());
        Home home = Robolectric.buildActivity(Home.class, intent).setup().get();
        await(() -> count(home, R.id.my_recycler_view) > 0 && count(home, R.id.main_category_recycler_view) > 0);

        // Reads OneSignal's private static init builder by reflection (get with null for a static
        // field), then its opened-notification handler, to check that Home's start registered a
        // NotificationHandler.
        Field builderField = OneSignal.class.getDeclaredField("mInitBuilder");
        builderField.setAccessible(true);
        Object builder = builderField.get(null);
        Field handler = builder.getClass().getDeclaredField("mNotificationOpenedHandler");
        handler.setAccessible(true);
        assertTrue(handler.get(builder) instanceof NotificationHandler);
    }

    @Test
    public void homeShowsSlidersCategoriesAndSections() {
        Home home = startHome();
        assertEquals(2, ((ViewPager) home.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals(4, count(home, R.id.main_category_recycler_view));
        assertEquals(2, count(home, R.id.main_top_category_recycler_view));
        assertEquals(3, count(home, R.id.my_recycler_view));

        RecyclerView sections = home.findViewById(R.id.my_recycler_view);
        View section = sections.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Electronics", text(section, R.id.name));
        RecyclerView products = section.findViewById(R.id.recycler_view);
        View row = products.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Wireless Headphones", text(row, R.id.name));
        // Worked numbers: 1499 against a main price of 1999 is (1999 - 1499) / 1999, about 25.01%,
        // shown as 25 % OFF.
        assertEquals("\u20B91499", text(row, R.id.actual_price));
        assertEquals("\u20B91999", text(row, R.id.mainPrice));
        assertEquals("25 % OFF", text(row, R.id.discount));
    }

    @Test
    public void searchShowsMatchesOrNoResultAndClearRestoresHome() {
        Home home = startHome();
        EditText search = home.findViewById(R.id.et_search);
        RecyclerView results = home.findViewById(R.id.search_recycler_view);

        // "phone" matches two products. Results replace the main content, and an unmatched term
        // shows the no-result view instead.
        search.setText("phone");
        home.onClickSearch(null);
        await(() -> count(home, R.id.search_recycler_view) == 2);
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.linear_main).getVisibility());

        search.setText("zzz");
        home.onClickSearch(null);
        await(() -> home.findViewById(R.id.no_result).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, results.getVisibility());

        // Clear empties the search field and hides the search area, bringing the main content
        // back.
        home.onClickClear(null);
        assertEquals(View.VISIBLE, home.findViewById(R.id.linear_main).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.relative_search).getVisibility());
        assertEquals("", search.getText().toString());
    }

    @Test
    public void homeListAndSearchErrorsCloseTheirDialogs() {
        // All four list endpoints throw, so both the startup loads and a search must still close
        // the latest dialog.
        for (String list : new String[]{"getRandomCategory.php", "getMainCategory.php", "getTopMainCategory.php", "productSearch.php"}) {
            server.route(list, form -> { throw new IllegalStateException("down"); });
        }
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        ((EditText) home.findViewById(R.id.et_search)).setText("phone");
        home.onClickSearch(null);
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aColourOnlySearchResultShowsItsColourPrice() {
        Home home = startHome();
        ((EditText) home.findViewById(R.id.et_search)).setText("speaker");
        home.onClickSearch(null);
        RecyclerView results = home.findViewById(R.id.search_recycler_view);
        await(() -> results.findViewHolderForAdapterPosition(0) != null);
        assertEquals("\u20B9899", text(results.findViewHolderForAdapterPosition(0).itemView, R.id.actual_price));
    }

    @Test
    public void drawerEntriesWorkAfterAnOfflineStart() {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // No active network at start. With no one logged in, each drawer entry still opens Login,
        // and the loop reads the five started intents in order.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        home.onClickMyProfile(null);
        home.onClickMyAddress(null);
        home.onClickTrackOrders(null);
        home.onClickEnquiry(null);
        home.onClickFeedback(null);
        for (int i = 0; i < 5; i++) {
            assertEquals(Login.class.getName(), next(home));
        }
    }

    @Test
    public void blockedUserIsLoggedOutToLogin() {
        // User 900 is logged in; Home ends the session and sends the user to Login.
        logIn("900");
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        await(() -> !new SessionManager(home).isLoggedIn());
        assertEquals(Login.class.getName(), next(home));
    }

    @Test
    public void newerStoreVersionShowsTheUpdateDialogOnce() {
        server.catalogue.setStoreVersion("1.9");
        startHome();
        await(() -> updateDialogShown());

        // A second Home sees the same store version. After the shadow's dialog record is cleared,
        // onGetResponse(true) shows no update dialog again.
        Home again = startHome();
        ShadowAlertDialog.reset();
        again.onGetResponse(true);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private static boolean updateDialogShown() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && "Application update available.".equals(String.valueOf(shadowOf(dialog).getMessage()));
    }

    @Test
    public void bottomBarAndHeaderOpenTheirScreens() {
        Home home = startHome();
        BottomNavigationView navigation = home.findViewById(R.id.bottom_navigation);
        // Logged out, only Arrivals and Cart open directly; Orders, Profile and Favourite go to
        // Login until a user is set, and then open their own screens.
        navigation.setSelectedItemId(R.id.bn_arrival);
        assertEquals(Arrivals.class.getName(), next(home));
        navigation.setSelectedItemId(R.id.bn_orders);
        assertEquals(Login.class.getName(), next(home));
        navigation.setSelectedItemId(R.id.bn_profile);
        assertEquals(Login.class.getName(), next(home));
        home.onClickCart(null);
        assertEquals(Cart.class.getName(), next(home));
        home.onClickMyFavourite(null);
        assertEquals(Login.class.getName(), next(home));

        logIn("1");
        navigation.setSelectedItemId(R.id.bn_orders);
        assertEquals(Orders.class.getName(), next(home));
        navigation.setSelectedItemId(R.id.bn_profile);
        assertEquals(Profile.class.getName(), next(home));
        home.onClickMyFavourite(null);
        assertEquals(Favourite.class.getName(), next(home));
        assertFalse(home.isFinishing());
    }
}
