/*
 * Drives the shop tab and the catalogue screens against the shared test server, from the
 * dashboard's store types down to the paged product grid and its sort and filter screen. Static
 * helpers open the dashboard for a stored user and find rows in RecyclerViews and ListViews; the
 * other tests reuse them. Rows only exist once a list is measured and laid out, so every row
 * lookup scrolls, lays the list out again by hand and then reads the row. Server results arrive
 * asynchronously, so each step waits on a condition before asserting.
 */
package com.syvador.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syvador.android.activity.DashBoardActivity;
import com.syvador.android.activity.SelectBrandSectionListActivity;
import com.syvador.android.activity.SelectProductActivity;
import com.syvador.android.activity.SortandFilterActivity;
import com.syvador.android.activity.SubCategoryWithFeaturedListActivity;
import com.syvador.android.activity.SubCategoryWithOutFeaturedListActivity;
import com.syvador.android.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The shop tab, browsing the catalogue, sort and filter. */
public class ShopTest extends JourneySupport {

    /** A newly registered user whose home store is "1" (server state outlives each test). */
    static User newUser() {
        // The address includes System.nanoTime() so that each call registers a new account even
        // though earlier registrations stay on the server.
        String email = "shop" + System.nanoTime() + "@shop.example";
        JsonObject data = new JsonObject();
        data.addProperty("userEmail", email);
        data.addProperty("userPassword", "shop1234");
        JsonObject request = new JsonObject();
        request.addProperty("method", "userRegistration");
        request.addProperty("storeID", "1");
        request.add("data", data);
        // The registration response is not checked; the user is then stored as signed in with the
        // same address and password.
        server.call(request);
        return storeSignedInUser(email, "shop1234");
    }

    /** Opens the dashboard for a stored user as the launcher does. */
    static DashBoardActivity openDashboard(User user) {
        return dashboardScreen(user).get();
    }

    static ActivityController<DashBoardActivity> dashboardScreen(User user) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DashBoardActivity.class);
        // The intent carries the same extras as the launch from sign-in: the flag and the user
        // object.
        intent.putExtra("IS_FROM_SIGNIN", true);
        intent.putExtra("USER", user);
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views are attached and sized.
        return Robolectric.buildActivity(DashBoardActivity.class, intent).setup();
    }

    /** Lays the view out again in its place, as the next frame would. */
    static void layout(View view) {
        // The view is measured at exactly its current size and laid out at its current bounds, so
        // a list binds the rows for its new scroll position without waiting for a real frame.
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    /** Scrolls the list to the position, lays it out and returns that row. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        layout(list);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so a
        // position the list cannot show fails here with a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolls the list to the position, lays it out and returns that row. */
    static View row(ListView list, int position) {
        list.setSelection(position);
        layout(list);
        // Children are indexed from the first visible row: position 12 with row 9 first visible is
        // child 3.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The first row whose text view shows the text. */
    static View row(RecyclerView list, int textId, String text) {
        // Every adapter position is tried in order, each with its own scroll and layout; rows that
        // lack the text view, such as a header, are skipped.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (row.findViewById(textId) != null && text.equals(text(row, textId))) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static RecyclerView list(Activity screen, int id) {
        return (RecyclerView) screen.findViewById(id);
    }

    /** Shop tab -> Wines -> Red -> All: the grid of the 25 red wines. */
    private SelectProductActivity openRedWines() {
        DashBoardActivity dashboard = openDashboard(storeSignedInUser("demo@shop.example", "demo1234"));
        RecyclerView types = list(dashboard, R.id.shop_my_store_list_recycler_view);
        // More than one row means the store's types have arrived alongside the list's first row.
        waitFor("the store's types", () -> types.getAdapter().getItemCount() > 1);
        click(row(types, R.id.item_shop_my_store_category_name, "Wines"));
        SubCategoryWithOutFeaturedListActivity wines = next(dashboard, SubCategoryWithOutFeaturedListActivity.class);
        RecyclerView kinds = list(wines, R.id.sub_category_list_recycler_view_id);
        waitFor("the wine types", () -> kinds.getAdapter().getItemCount() > 0);
        click(row(kinds, R.id.item_sub_category_name_id, "Red"));
        SubCategoryWithFeaturedListActivity reds = next(wines, SubCategoryWithFeaturedListActivity.class);
        RecyclerView rows = list(reds, R.id.sub_category_list_recycler_view_id);
        waitFor("the red wine rows", () -> rows.getAdapter().getItemCount() > 1);
        click(row(rows, R.id.item_sub_category_name_id, "All"));
        SelectProductActivity grid = next(reds, SelectProductActivity.class);
        // Exactly 10 products means only the first page has loaded.
        waitFor("the first page", () -> grid.mProductsArrayList.size() == 10);
        return grid;
    }

    private static void scrollToBottom(RecyclerView list) {
        // Fetching row 0 first lays the list out, so scrollBy has children to move; 100000 px is
        // past any content, so the list stops at its end.
        row(list, 0);
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void shopTabShowsTheStoreTypesBannerAndCartCount() {
        User user = newUser();
        // The cart is filled with quantity 2 through a raw server call before the dashboard opens,
        // so the badge must show the server's count.
        JsonObject add = new JsonObject();
        add.addProperty("method", "addToCart");
        add.addProperty("userID", user.userID);
        add.addProperty("key", user.key);
        add.addProperty("storeID", "1");
        add.addProperty("productID", 137);
        add.addProperty("quantity", 2);
        server.call(add);

        DashBoardActivity dashboard = openDashboard(user);
        RecyclerView grid = list(dashboard, R.id.shop_my_store_list_recycler_view);
        // Four rows: row 0 holds the banner pager and rows 1 to 3 the three store types.
        waitFor("the store's types", () -> grid.getAdapter().getItemCount() == 4);
        assertEquals("Wines", text(row(grid, 1), R.id.item_shop_my_store_category_name));
        assertEquals("Spirits", text(row(grid, 2), R.id.item_shop_my_store_category_name));
        assertEquals("Beer", text(row(grid, 3), R.id.item_shop_my_store_category_name));
        ViewPager banner = (ViewPager) row(grid, 0).findViewById(R.id.shop_my_store_pager_id);
        assertEquals(3, banner.getAdapter().getCount());
        // The badge sits in the custom view of tab 2 and shows the quantity added above.
        assertEquals("2", text(dashboard.mTabLayout.getTabAt(2).getCustomView(), R.id.badgecounter_id));
    }

    @Test
    public void aTapOnTheBannerHoldsItsSlideForTenSeconds() {
        DashBoardActivity dashboard = openDashboard(storeSignedInUser("demo@shop.example", "demo1234"));
        RecyclerView grid = list(dashboard, R.id.shop_my_store_list_recycler_view);
        waitFor("the store's types", () -> grid.getAdapter().getItemCount() > 1);
        ViewPager banner = (ViewPager) row(grid, 0).findViewById(R.id.shop_my_store_pager_id);
        // A down and an up 50 ms apart at the same point make a short tap.
        long now = SystemClock.uptimeMillis();
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 20, 20, 0));
        // The timeline the test expects: still on slide 0 at 9 s, slide 1 at 10 s after the tap,
        // then slide 2 five seconds later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(0, banner.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, banner.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(2, banner.getCurrentItem());
    }

    @Test
    public void backOnTheShopTabShowsItsOwnBar() {
        DashBoardActivity dashboard = openDashboard(storeSignedInUser("demo@shop.example", "demo1234"));
        // Leaving for tab 1 and coming back to tab 0 must restore the shop tab's own toolbar
        // title, hide the search box and report the shop screen to the tracker.
        dashboard.mTabLayout.getTabAt(1).select();
        dashboard.mTabLayout.getTabAt(0).select();
        assertEquals(View.GONE, dashboard.findViewById(R.id.searchbox).getVisibility());
        assertEquals("Shop My Store", dashboard.mToolbar.getTitle().toString());
        assertEquals("Android-Shop My Store",
                ((SyvaDorApplication) dashboard.getApplication()).getDefaultTracker().getScreenName());
    }

    @Test
    public void browseTypesCategoriesAndBrandsToTheProductGrid() {
        DashBoardActivity dashboard = openDashboard(storeSignedInUser("demo@shop.example", "demo1234"));
        RecyclerView types = list(dashboard, R.id.shop_my_store_list_recycler_view);
        waitFor("the store's types", () -> types.getAdapter().getItemCount() > 1);
        click(row(types, R.id.item_shop_my_store_category_name, "Spirits"));
        SubCategoryWithFeaturedListActivity spirits = next(dashboard, SubCategoryWithFeaturedListActivity.class);
        RecyclerView rows = list(spirits, R.id.sub_category_list_recycler_view_id);
        waitFor("the spirits rows", () -> rows.getAdapter().getItemCount() > 1);
        // Row 0 of the spirits list holds a nested RecyclerView of featured products.
        RecyclerView featured = (RecyclerView) row(rows, 0).findViewById(R.id.sub_category_featured_header_list_recycler_view_id);
        assertEquals("Lamplight Vodka", text(row(featured, 0), R.id.item_header_sub_category_featured_product_name_id));
        assertEquals("Ranch Road Bourbon", text(row(featured, 1), R.id.item_header_sub_category_featured_product_name_id));

        click(row(rows, R.id.item_sub_category_name_id, "Brands"));
        SelectBrandSectionListActivity brands = next(spirits, SelectBrandSectionListActivity.class);
        ListView brandList = (ListView) brands.findViewById(R.id.select_brand_section_listView_id);
        waitFor("the brands", () -> brandList.getAdapter() != null);
        // Five brands are listed, with "Ranch Road" at row 3, the row then clicked.
        assertEquals(5, brandList.getAdapter().getCount());
        assertEquals("Ranch Road", text(row(brandList, 3), R.id.item_sub_category_name_id));
        shadowOf(brandList).performItemClick(3);
        SelectProductActivity grid = next(brands, SelectProductActivity.class);
        waitFor("the brand's products", () -> grid.mProductsArrayList.size() > 0);
        RecyclerView products = list(grid, R.id.select_product_list_recycler_view);
        assertEquals(2, products.getAdapter().getItemCount());
        assertEquals("Ranch Road Bourbon", text(row(products, 0), R.id.item_dashboard_search_product_name_id));
    }

    @Test
    public void productGridPagesOnScrollingAndEndsOnAShortPage() {
        SelectProductActivity grid = openRedWines();
        RecyclerView products = list(grid, R.id.select_product_list_recycler_view);
        // The user reaches the bottom, backs up a little and reaches it again before page 2 is in.
        scrollToBottom(products);
        // The list backs up 40 px and reaches the bottom again while page 2 is still loading; the
        // 25 distinct names checked below show no page was added twice.
        products.scrollBy(0, -40);
        products.scrollBy(0, 100000);
        waitFor("the second page", () -> grid.mProductsArrayList.size() >= 20);
        scrollToBottom(products);
        // Pages come in tens, so the third page brings only 5 more, 25 in all.
        waitFor("the last page", () -> grid.mProductsArrayList.size() >= 25);
        scrollToBottom(products);
        // A last bottom scroll and 3 s of idling give any further page request time to arrive; the
        // grid must still hold the same 25 products.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Set<String> names = new HashSet<>();
        for (int i = 0; i < 25; i++) {
            names.add(text(row(products, i), R.id.item_dashboard_search_product_name_id));
        }
        assertEquals(25, names.size());
        // The adapter reports 26 items: the 25 products plus one extra row.
        assertEquals(26, products.getAdapter().getItemCount());
    }

    @Test
    public void sortHighToLowWithinAPriceRangeReloadsTheGridFromPageOne() {
        SelectProductActivity grid = openRedWines();
        scrollToBottom(list(grid, R.id.select_product_list_recycler_view));
        // Page two is loaded first, so the reload below has to replace 20 products with page one's
        // 10.
        waitFor("the second page", () -> grid.mProductsArrayList.size() == 20);
        grid.mToolbar.getMenu().performIdentifierAction(R.id.action_filter, 0);
        ShadowActivity.IntentForResult started = shadowOf(grid).getNextStartedActivityForResult();
        // The sort and filter screen is not launched by the started request, so it is built from
        // the captured intent.
        SortandFilterActivity sort = Robolectric.buildActivity(SortandFilterActivity.class, started.intent).setup().get();
        click(sort.findViewById(R.id.sort_filter_high_to_low_id));
        View range = sort.findViewById(R.id.sort_filter_price_rangebar);
        // Worked case: at density 1 and a width of 1000 px, pad is 24, the right thumb starts at
        // 976 and at30 is 24 + 952 × 0.3 = 309.6.
        float pad = 24 * range.getResources().getDisplayMetrics().density;
        float at30 = pad + (range.getWidth() - 2 * pad) * 30 / 100f, right = range.getWidth() - pad;
        long now = SystemClock.uptimeMillis();
        // The drag moves the upper price thumb from the right end to 30% of the bar's track.
        range.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, right, 10, 0));
        range.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, at30, 10, 0));
        range.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, at30, 10, 0));
        click(sort.findViewById(R.id.sort_filter_save_id));
        // The sort screen's result code and intent are delivered to the grid by hand, as the
        // system would on return.
        shadowOf(grid).receiveResult(started.intent, shadowOf(sort).getResultCode(), shadowOf(sort).getResultIntent());

        // Exactly 10 products means the grid restarted from page one instead of adding to the 20
        // already loaded.
        waitFor("the sorted grid", () -> grid.mProductsArrayList.size() == 10);
        RecyclerView products = list(grid, R.id.select_product_list_recycler_view);
        // Prices run from high to low: $29.99 first and $16.49 in row 9.
        assertEquals("$29.99", text(row(products, 0), R.id.item_dashboard_search_price_id));
        assertEquals("$28.49", text(row(products, 1), R.id.item_dashboard_search_price_id));
        assertEquals("$16.49", text(row(products, 9), R.id.item_dashboard_search_price_id));
    }
}
