/*
 * Walks the product screens as a user would: from the shop tab into Spirits and a featured
 * product, then quantity limits, add to cart with undo, look-alike products, the guest sign-in
 * pop-up, offline retries, the taste profile, and search with suggestions, sort, and paging. The
 * helpers reach a product-details screen by tapping through the dashboard and the sub-category
 * list, wait for the product data, and read the snackbar from the screen's coordinator layout.
 * Results that the app would get from the host are handed over by the tests themselves, either
 * with receiveResult or by building the started screen from its recorded intent. Cart contents are
 * checked by asking the server directly rather than through the app.
 */
package com.syvador.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syvador.android.activity.DashBoardActivity;
import com.syvador.android.activity.LogInSignUpDialogActivity;
import com.syvador.android.activity.ProductDetailsActivity;
import com.syvador.android.activity.SortandFilterActivity;
import com.syvador.android.activity.SubCategoryWithFeaturedListActivity;
import com.syvador.android.activity.TasteProfileActivity;
import com.syvador.android.fragment.SearchFragment;
import com.syvador.android.model.ProductDetails;
import com.syvador.android.model.User;
import com.quinny898.library.persistentsearch.SearchBox;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import static com.syvador.android.ShopTest.list;
import static com.syvador.android.ShopTest.newUser;
import static com.syvador.android.ShopTest.openDashboard;
import static com.syvador.android.ShopTest.row;
import static com.syvador.android.ShopTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Product details, taste profile, search. */
public class ProductTest extends JourneySupport {

    /** Shop tab -> Spirits -> the featured product of that name. */
    private static ProductDetailsActivity openSpirit(User user, String name) {
        DashBoardActivity dashboard = openDashboard(user);
        // Store types load asynchronously, so the wait needs more than one row before "Spirits"
        // can be looked up by its text.
        RecyclerView types = list(dashboard, R.id.shop_my_store_list_recycler_view);
        waitFor("the store's types", () -> types.getAdapter().getItemCount() > 1);
        click(row(types, R.id.item_shop_my_store_category_name, "Spirits"));
        SubCategoryWithFeaturedListActivity spirits = next(dashboard, SubCategoryWithFeaturedListActivity.class);
        RecyclerView rows = list(spirits, R.id.sub_category_list_recycler_view_id);
        waitFor("the featured spirits", () -> rows.getAdapter().getItemCount() > 1);
        // The featured products sit in a nested horizontal list inside the first row of the
        // sub-category list, so the name is looked up there.
        RecyclerView featured = (RecyclerView) row(rows, 0).findViewById(R.id.sub_category_featured_header_list_recycler_view_id);
        click(row(featured, R.id.item_header_sub_category_featured_product_name_id, name));
        return loaded(next(spirits, ProductDetailsActivity.class));
    }

    private static ProductDetailsActivity loaded(ProductDetailsActivity details) {
        // mProductDetails is null until the details reply arrives, so a non-null value marks the
        // screen as loaded.
        waitFor("the product details", () -> details.mProductDetails != null);
        return details;
    }

    /** The text or action of the snackbar showing on the screen, null when none shows. */
    private static TextView snackbar(Activity screen, int id) {
        // A snackbar is added as the coordinator's last child; when none shows, that child has no
        // view with the id and the result is null.
        ViewGroup coordinator = (ViewGroup) screen.findViewById(R.id.coordinatorLayout_id);
        return (TextView) coordinator.getChildAt(coordinator.getChildCount() - 1).findViewById(id);
    }

    private static void waitForSnackbar(Activity screen, String text) {
        // The text is matched by prefix, since messages can go on, as "1 item(s) added to cart."
        // does in one test.
        waitFor("the snackbar " + text, () -> snackbar(screen, R.id.snackbar_text) != null
                && snackbar(screen, R.id.snackbar_text).getText().toString().startsWith(text));
    }

    private static int cartCount(User user) {
        // Reads the cart straight from the server for store "1", so the count does not depend on
        // what the screen shows.
        JsonObject request = new JsonObject();
        request.addProperty("method", "getCartDetails");
        request.addProperty("userID", user.userID);
        request.addProperty("key", user.key);
        request.addProperty("storeID", "1");
        return server.call(request).get("totalItems").getAsInt();
    }

    @Test
    public void quantityWithinStockAddToCartUndoAndLookAlikes() {
        User user = newUser();
        ProductDetailsActivity details = openSpirit(user, "Ranch Road Bourbon");
        View header = row(list(details, R.id.product_recycler_view_id), 0);
        // Stock comes from the loaded product, so the loops below work for any stock level.
        int stock = Integer.parseInt(details.mProductDetails.quantity);
        // Tapping plus stock + 1 times goes one past the stock, which brings up the limit
        // snackbar; since the count stops at stock, stock − 2 taps on minus then leave 2. With a
        // stock of 5, for example, the count stops at 5 and three minus taps leave 2.
        for (int i = 0; i <= stock; i++) {
            click(header.findViewById(R.id.product_quantity_plus_id));
        }
        waitForSnackbar(details, "Sorry only " + stock + " items available");
        for (int i = 2; i < stock; i++) {
            click(header.findViewById(R.id.product_quantity_minus_id));
        }
        assertEquals("2", text(header, R.id.product_quantity_count_id));
        // Two bottles at $34.99 each make $69.98.
        assertEquals("$69.98", text(header, R.id.product_total_id));

        click(header.findViewById(R.id.add_cart_id));
        // The message is matched in full here, so the free-delivery amount is checked as well.
        waitForSnackbar(details, "2 item(s) added to cart. Add $5.02 more to qualify for free delivery.");
        assertEquals(2, cartCount(user));
        assertEquals("2", details.mBadgeCounter_tv.getText().toString());
        // The snackbar's undo action removes both bottles again, on the server and on the toolbar
        // badge.
        click(snackbar(details, R.id.snackbar_action));
        waitForSnackbar(details, "2 item(s) removed from cart.");
        assertEquals(0, cartCount(user));
        assertEquals("0", details.mBadgeCounter_tv.getText().toString());

        RecyclerView rows = list(details, R.id.product_recycler_view_id);
        // The look-alike products are further rows of the same details list, found by name, and
        // tapping one opens a new details screen for that product.
        click(row(rows, R.id.product_name_id, "Glen Tarrow 12 Year Scotch").findViewById(R.id.featured_product_layout_id));
        ProductDetailsActivity alike = loaded(next(details, ProductDetailsActivity.class));
        assertEquals("Glen Tarrow 12 Year Scotch", text(row(list(alike, R.id.product_recycler_view_id), 0), R.id.product_name_id));
    }

    /** A guest (user id "-1") with a home store picks one bottle and taps add to cart. */
    private static ProductDetailsActivity guestAddsToCart() {
        // A new User with no id set counts as a guest; only the home store is given, so openSpirit
        // can reach a store's products.
        User guest = new User();
        guest.fkHomestoreID = "1";
        ProductDetailsActivity details = openSpirit(guest, "Lamplight Vodka");
        View header = row(list(details, R.id.product_recycler_view_id), 0);
        click(header.findViewById(R.id.product_quantity_plus_id));
        click(header.findViewById(R.id.add_cart_id));
        return details;
    }

    @Test
    public void aGuestAddingToCartIsSentToTheLogInPopUp() {
        ProductDetailsActivity details = guestAddsToCart();
        // The sign-in pop-up is started for a result, so it is read from the for-result record and
        // built from that intent.
        ShadowActivity.IntentForResult popUp = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(LogInSignUpDialogActivity.class.getName(), popUp.intent.getComponent().getClassName());
        Robolectric.buildActivity(LogInSignUpDialogActivity.class, popUp.intent).setup();
        assertEquals("Please sign in to add items to your cart.", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.msg_id));
    }

    @Test
    public void offlineTryAgainReloadsTheDetailsAfterSignInFromThePopUp() {
        ProductDetailsActivity details = guestAddsToCart();
        ShadowActivity.IntentForResult popUp = shadowOf(details).getNextStartedActivityForResult();
        // newUser stores a signed-in user, as signing in from the pop-up would, before the screen
        // gets the pop-up's result.
        newUser(); // signed in from the pop-up, which stores the user
        setOnline(false);
        // RESULT_OK makes the screen reload while the device is offline, which must end in the
        // no-connection snackbar.
        shadowOf(details).receiveResult(popUp.intent, Activity.RESULT_OK, null);
        waitForSnackbar(details, "No internet connection.");
        setOnline(true);
        ProductDetails shown = details.mProductDetails;
        click(snackbar(details, R.id.snackbar_action));
        // The reload counts as done only when a different object replaces the one shown before,
        // since the check is by reference.
        waitFor("the reloaded details", () -> details.mProductDetails != shown);
    }

    @Test
    public void offlineUndoTryAgainRemovesFromTheCart() {
        User user = newUser();
        ProductDetailsActivity details = openSpirit(user, "Lamplight Vodka");
        View header = row(list(details, R.id.product_recycler_view_id), 0);
        click(header.findViewById(R.id.product_quantity_plus_id));
        click(header.findViewById(R.id.add_cart_id));
        waitForSnackbar(details, "1 item(s) added to cart.");
        setOnline(false);
        // Undo while offline cannot reach the server, so the screen offers a retry; with the
        // device back online, the same snackbar action removes the item, as the server then
        // confirms.
        click(snackbar(details, R.id.snackbar_action));
        waitForSnackbar(details, "Please connect to the internet and try again.");
        setOnline(true);
        click(snackbar(details, R.id.snackbar_action));
        waitFor("the removal", () -> cartCount(user) == 0);
    }

    @Test
    public void tasteProfileShowsTheProductAndOneBarPerFlavour() {
        ProductDetailsActivity details = openSpirit(storeSignedInUser("demo@shop.example", "demo1234"), "Ranch Road Bourbon");
        click(row(list(details, R.id.product_recycler_view_id), 0).findViewById(R.id.view_taste_profile_id));
        // The host hands the started screen a marshalled copy of the intent.
        Parcel parcel = Parcel.obtain();
        shadowOf(details).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent started = Intent.CREATOR.createFromParcel(parcel);
        assertEquals(TasteProfileActivity.class.getName(), started.getComponent().getClassName());
        TasteProfileActivity taste = Robolectric.buildActivity(TasteProfileActivity.class, started).setup().get();
        ListView bars = (ListView) taste.findViewById(R.id.taste_profile_lv_id);
        View product = row(bars, 0);
        assertEquals("Ranch Road Bourbon", text(product, R.id.product_name_id));
        assertEquals("97", text(product, R.id.product_calories_id));
        // Five rows: the product at position 0, then one bar for each of the four flavours.
        assertEquals(5, bars.getAdapter().getCount());
        String[] names = {"Smoke", "Sweetness", "Spice", "Heat"};
        int[] values = {40, 60, 50, 60};
        for (int i = 0; i < 4; i++) {
            View bar = row(bars, i + 1);
            // each bar fills up in an animation of one second
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(names[i], text(bar, R.id.item_taste_profile_name_id));
            assertEquals(values[i], ((ProgressBar) bar.findViewById(R.id.item_taste_profile_progressBar_id)).getProgress());
        }
    }

    @Test
    public void searchWithSuggestionsAPickedSuggestionAndFilter() {
        DashBoardActivity dashboard = openDashboard(storeSignedInUser("demo@shop.example", "demo1234"));
        dashboard.mTabLayout.getTabAt(1).select();
        RecyclerView grid = list(dashboard, R.id.search_list_recycler_view);
        waitFor("all products", () -> grid.getAdapter().getItemCount() > 10);
        SearchBox box = (SearchBox) dashboard.findViewById(R.id.searchbox);
        EditText field = box.getSearchField();
        // Typing alone brings suggestions; the IME search action below then runs the full search,
        // which shows 3 results.
        field.setText("hop");
        LinearLayout suggestions = box.getResultsView();
        waitFor("suggestions", () -> suggestions.getChildCount() > 0);
        assertEquals("Hopfield Yard IPA 6-pack", ((TextView) suggestions.getChildAt(0)).getText().toString());
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the results for hop", () -> grid.getAdapter().getItemCount() == 3);
        assertEquals("Hopfield Yard Hazy IPA 4-pack", text(row(grid, 0), R.id.item_dashboard_search_product_name_id));

        field.setText("sierra");
        // Suggestions are replaced as the text changes, so the wait holds until the first one
        // matches the new term.
        waitFor("new suggestions", () -> ((TextView) suggestions.getChildAt(0)).getText().toString().startsWith("Sierra"));
        assertEquals("Sierra Alta Cellars", ((TextView) suggestions.getChildAt(1)).getText().toString());
        // Tapping a suggestion runs a search for it, which shows 6 results.
        click(suggestions.getChildAt(1));
        waitFor("the picked suggestion's results", () -> grid.getAdapter().getItemCount() == 6);

        // The filter menu item starts the sort screen for a result; the test builds that screen
        // itself and passes its result code and intent back to the dashboard with receiveResult.
        dashboard.mToolbar.getMenu().performIdentifierAction(R.id.action_filter, 0);
        ShadowActivity.IntentForResult started = shadowOf(dashboard).getNextStartedActivityForResult();
        SortandFilterActivity sort = Robolectric.buildActivity(SortandFilterActivity.class, started.intent).setup().get();
        click(sort.findViewById(R.id.sort_filter_low_to_high_id));
        click(sort.findViewById(R.id.sort_filter_save_id));
        shadowOf(dashboard).receiveResult(started.intent, shadowOf(sort).getResultCode(), shadowOf(sort).getResultIntent());
        // The first result must be the cheapest, $10.99, and row 4 $41.99, which shows the
        // low-to-high order.
        waitFor("the sorted results", () -> grid.getAdapter().getItemCount() == 6
                && "$10.99".equals(text(row(grid, 0), R.id.item_dashboard_search_price_id)));
        assertEquals("$41.99", text(row(grid, 4), R.id.item_dashboard_search_price_id));
    }

    @Test
    public void searchTermWithNoStoredUserKeepsTheSearchTab() {
        // Built with no stored user, so typing a search term runs without a signed-in user.
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        dashboard.mTabLayout.getTabAt(1).select();
        ((SearchBox) dashboard.findViewById(R.id.searchbox)).getSearchField().setText("ho");
        // After typing, the pager must still show the search tab, position 1.
        assertEquals(1, dashboard.mPager.getCurrentItem());
    }

    @Test
    public void searchGridPagesWithoutSkipping() {
        ActivityController<DashBoardActivity> screen = ShopTest.dashboardScreen(storeSignedInUser("demo@shop.example", "demo1234"));
        DashBoardActivity dashboard = screen.get();
        dashboard.mTabLayout.getTabAt(1).select();
        RecyclerView grid = list(dashboard, R.id.search_list_recycler_view);
        // The first page shows 11 rows.
        waitFor("the first page", () -> grid.getAdapter().getItemCount() == 11);
        row(grid, 0);
        // A scroll to the bottom, a small scroll back up, and another scroll to the bottom reach
        // the end twice; only one next page may load, so after waiting three more seconds the
        // count must be exactly 21 and the first 20 names all different.
        grid.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
        grid.scrollBy(0, -40);
        grid.scrollBy(0, 100000);
        waitFor("the second page", () -> grid.getAdapter().getItemCount() >= 21);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(21, grid.getAdapter().getItemCount());
        Set<String> names = new HashSet<>();
        for (int i = 0; i < 20; i++) {
            names.add(text(row(grid, i), R.id.item_dashboard_search_product_name_id));
        }
        assertEquals(20, names.size());

        // The 40 products fill four pages, so the fifth comes back empty, after the user has left.
        for (int shown = 31; shown <= 41; shown += 10) {
            // The lambda below needs a value that does not change, so the loop's current count is
            // copied here.
            int page = shown;
            grid.scrollBy(0, -40);
            grid.scrollBy(0, 100000);
            waitFor("the next page", () -> grid.getAdapter().getItemCount() == page);
        }
        grid.scrollBy(0, -40);
        grid.scrollBy(0, 100000);
        // The search fragment is held before the screen is destroyed, so its loading flag can
        // still be read afterwards.
        SearchFragment search = (SearchFragment) dashboard.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SearchFragment).findFirst().get();
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The empty page's reply comes after destroy, and handling it must still clear isLoading.
        waitFor("the empty page", () -> !search.isLoading);
    }
}
