/*
 * Tests the dashboard's cart tab against the shared test server. Each test registers a new shopper
 * whose cart is filled through server calls, then opens the dashboard from the splash screen as
 * the launcher would. It drives the rows, footer, snackbars and tip sheet, checks the badge, and
 * reads the server's cart back to confirm each change reached it. Network failures come from
 * setOnline or from swapping the application's restAdapter, and the snackbar's action acts as the
 * retry. Most helpers are static and package-visible because the checkout tests build on them, so
 * their waits and return values are relied on there too.
 */
package com.syvador.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syvador.android.activity.DashBoardActivity;
import com.syvador.android.activity.FillOrderActivity;
import com.syvador.android.activity.SplashActivity;
import com.syvador.android.helper.Constants;
import com.syvador.android.helper.Preferences;
import com.syvador.android.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;

import retrofit.RestAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The cart tab, promo code, tip and minimum order. */
public class CartTest extends JourneySupport {

    @Test
    public void cartTabChangesTheServersCartAndItsBadge() {
        // The cart holds two of product 101 and one of product 137, three items in all, which is
        // the badge count cartTab waits for.
        User user = shopper(101, 2, 137, 1);
        DashBoardActivity dashboard = cartTab(3);
        RecyclerView list = cartList(dashboard);
        assertEquals("Cedar Hollow Cabernet Sauvignon", text(row(list, 0), R.id.item_dashboard_cart_product_name_id));
        assertEquals("2", text(row(list, 0), R.id.item_dashboard_cart_quantity_count_id));
        // A line total is unit price times quantity: two units at $11.99 give $23.98.
        assertEquals("$23.98", text(row(list, 0), R.id.item_dashboard_cart_quantity_total_id));
        assertEquals("$2.89", text(footer(list), R.id.tax_id));
        // The goods come to $23.98 + $10.99 = $34.97, and adding $2.89 tax gives $37.86.
        assertEquals("$37.86", text(footer(list), R.id.sub_total_id));

        // Removing row 1 drops the line for product 137 (quantity 1), so one product row and the
        // footer remain and the badge falls from 3 to 2.
        click(row(list, 1).findViewById(R.id.item_dashboard_cart_quantity_remove_id));
        waitFor("line removed", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("2", badge(dashboard));

        // Plus adds one unit of product 101. The snackbar then offers an undo, and tapping it
        // brings the server's quantity back to 2.
        click(row(list, 0).findViewById(R.id.item_dashboard_cart_quantity_plus_id));
        waitFor("one more", () -> "3".equals(badge(dashboard)));
        assertEquals("3", text(row(list, 0), R.id.item_dashboard_cart_quantity_count_id));
        tapSnackbar(dashboard, "1 item(s) added to cart. Add $39.03 more to qualify for free delivery.");
        waitFor("undone", () -> "2".equals(badge(dashboard)));
        assertEquals(2, quantity(user, 101));

        // Minus takes one unit off on the server, so the badge and the stored quantity both fall
        // to 1.
        click(row(list, 0).findViewById(R.id.item_dashboard_cart_quantity_minus_id));
        waitFor("one less", () -> "1".equals(badge(dashboard)));
        assertEquals(1, quantity(user, 101));

        // The toolbar's clear-all action empties the server's cart, and the list then shows its
        // empty-state row at position 0.
        dashboard.mToolbar.getMenu().performIdentifierAction(R.id.action_clear_all, 0);
        waitFor("cleared", () -> "0".equals(badge(dashboard)));
        waitFor("all removed", () -> dashboard.getString(R.string.removed_all_item_cart).equals(snackbar(dashboard)));
        assertEquals("Go * and * to add products to your cart.", text(row(list, 0), R.id.item_empty_id));
        assertEquals(0, call(user, "getCartDetails", "").get("totalItems").getAsInt());
    }

    @Test
    public void promoCodeTipAndMinimumOrderThenCheckout() {
        // Two of product 137 make $21.98 of goods; with tax the subtotal is $23.79, under the
        // $25.00 minimum.
        shopper(137, 2);
        DashBoardActivity dashboard = cartTab(2);
        RecyclerView list = cartList(dashboard);
        assertEquals("$23.79", text(footer(list), R.id.sub_total_id));
        // Tapping Apply with an empty code field is answered with a request to fill in a code.
        click(footer(list).findViewById(R.id.apply_id));
        assertEquals(dashboard.getString(R.string.please_fill_promo_code), snackbar(dashboard));
        // An unknown code is refused with the server's own message.
        applyPromo(list, "NOPE");
        waitFor("refusal", () -> "This promo code is not valid.".equals(snackbar(dashboard)));
        // Checkout below the minimum is refused, and the snackbar states the minimum.
        click(footer(list).findViewById(R.id.checkout_id));
        waitFor("minimum", () -> "The minimum order is $25.00".equals(snackbar(dashboard)));

        // Choice 1 on the tip sheet is 15%: 15% of $21.98 rounds to $3.30, and $23.79 + $3.30 =
        // $27.09.
        EditText tip = tip(list, 1);
        assertEquals("Tip 15% ($3.30)", tip.getText().toString());
        assertEquals("$27.09", text(footer(list), R.id.sub_total_id));
        // SAVE5 takes a flat $5.00 off: $27.09 - $5.00 = $22.09.
        applyPromo(list, "SAVE5");
        waitFor("flat discount", () -> "$5.00".equals(text(footer(list), R.id.discount_id)));
        assertEquals("$22.09", text(footer(list), R.id.sub_total_id));
        // WINE10 then replaces SAVE5. 10% of the $21.98 goods rounds to $2.20, and the header
        // names the percent.
        applyPromo(list, "WINE10");
        waitFor("percent discount", () -> "$2.20".equals(text(footer(list), R.id.discount_id)));
        assertEquals("Discount(10%)", text(footer(list), R.id.discount_header_id));
        assertEquals("$24.90", text(footer(list), R.id.sub_total_id));
        // At $24.90 the order is still under $25.00, so checkout starts nothing.
        click(footer(list).findViewById(R.id.checkout_id));
        assertNull(shadowOf(dashboard).getNextStartedActivity());

        tip = tip(list, 3);
        // Choice 3 lets the tip be typed. A $5 tip in place of $3.30 gives $24.90 - $3.30 + $5.00
        // = $26.60, which is over the minimum, so checkout opens the fill-order screen.
        tip.setText("5");
        assertEquals("$26.60", text(footer(list), R.id.sub_total_id));
        click(footer(list).findViewById(R.id.checkout_id));
        next(dashboard, FillOrderActivity.class);
    }

    @Test
    public void tryAgainRepeatsTheRequestThatFailed() {
        User user = shopper(101, 2);
        DashBoardActivity dashboard = cartTab(2);
        RecyclerView list = cartList(dashboard);
        // One unit is added first, so the retried minus later shows as a step from 3 back to 2.
        click(row(list, 0).findViewById(R.id.item_dashboard_cart_quantity_plus_id));
        waitFor("one more", () -> "3".equals(badge(dashboard)));

        String offline = dashboard.getString(R.string.please_connect_to_the_internet_and_try_again);
        // The minus is tapped offline and the connection is restored before the retry, so the
        // retry has to resend that same minus.
        setOnline(false);
        click(row(list, 0).findViewById(R.id.item_dashboard_cart_quantity_minus_id));
        setOnline(true);
        tapSnackbar(dashboard, offline);
        waitFor("one less", () -> "1 item(s) removed from cart.".equals(snackbar(dashboard)));
        assertEquals("2", badge(dashboard));

        setOnline(false);
        // The promo code works the same way: its failed apply is what the retry resends, and the
        // cart's quantities stay as they were.
        applyPromo(list, "SAVE5");
        setOnline(true);
        tapSnackbar(dashboard, offline);
        waitFor("discount", () -> "$5.00".equals(text(footer(list), R.id.discount_id)));
        assertEquals(2, quantity(user, 101));

        SyvaDorApplication app = (SyvaDorApplication) dashboard.getApplication();
        RestAdapter reachable = app.restAdapter;
        // A remove sent to an unreachable endpoint fails with the generic error. The reachable
        // adapter is put back before the retry, so the resent remove reaches the server.
        app.restAdapter = new RestAdapter.Builder().setEndpoint("http://127.0.0.1:1").build();
        click(row(list, 0).findViewById(R.id.item_dashboard_cart_quantity_remove_id));
        app.restAdapter = reachable;
        tapSnackbar(dashboard, dashboard.getString(R.string.oops_something_wrong));
        waitFor("line removed", () -> quantity(user, 101) == 0);
    }

    @Test
    public void turningThePhoneDuringAnAddClosesItsDialogAndDropsItsReply() {
        shopper(101, 2);
        // The controller is kept so the activity can be recreated; screen.get() returns the
        // rebuilt instance afterwards.
        ActivityController<DashBoardActivity> screen = Robolectric.buildActivity(DashBoardActivity.class).setup();
        click(((ViewGroup) screen.get().mTabLayout.getChildAt(0)).getChildAt(2));
        waitFor("cart", () -> cartList(screen.get()) != null && cartList(screen.get()).getAdapter().getItemCount() > 1);
        // The add's reply is held until the screen has been rebuilt.
        SyvaDorApplication app = (SyvaDorApplication) screen.get().getApplication();
        RestAdapter reachable = app.restAdapter;
        // Requests still run on their own thread, but each callback goes into the queue instead of
        // the main thread, so the add's reply waits until the test runs it.
        Queue<Runnable> replies = new ConcurrentLinkedQueue<>();
        app.restAdapter = new RestAdapter.Builder().setEndpoint(Constants.BASE_URL)
                .setExecutors(Executors.newSingleThreadExecutor(), replies::add).build();
        click(row(cartList(screen.get()), 0).findViewById(R.id.item_dashboard_cart_quantity_plus_id));
        // Taken right after the tap, the latest dialog is the add's wait dialog.
        Dialog wait = ShadowDialog.getLatestDialog();
        waitFor("reply", () -> !replies.isEmpty());
        app.restAdapter = reachable;
        // Recreating destroys the screen that showed the dialog, and the dialog must close with
        // it.
        screen.recreate();
        assertFalse(wait.isShowing());
        // The held replies now reach a destroyed screen. The rebuilt screen's own load must still
        // show the server's new quantity of 3.
        replies.forEach(Runnable::run);
        waitFor("rebuilt cart", () -> cartList(screen.get()) != null && cartList(screen.get()).getAdapter().getItemCount() > 1);
        assertEquals("3", text(row(cartList(screen.get()), 0), R.id.item_dashboard_cart_quantity_count_id));
    }

    /** A fresh user with home store 1 and a delivery address, with the given (product, quantity) pairs in its cart. */
    static User shopper(int... cart) {
        // nanoTime makes every email different, so each call registers a new account whose cart
        // starts empty.
        String email = "cart" + System.nanoTime() + "@shop.example";
        server.call(json("{\"method\":\"userRegistration\",\"storeID\":\"1\",\"deliveryAddress\":\"200 Congress Ave\","
                + "\"city\":\"Austin\",\"state\":\"Texas\",\"zipcode\":\"78701\",\"data\":{\"userEmail\":\"" + email
                + "\",\"userPassword\":\"cart123\",\"userFirstName\":\"Cary\",\"userLastName\":\"Cart\",\"userMobile\":\"5125550123\"}}"));
        User user = storeSignedInUser(email, "cart123");
        // Arguments are read as (product, quantity) pairs. No arguments leave the cart empty, and
        // an odd count reads past the end and throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < cart.length; i += 2) {
            call(user, "addToCart", "\"productID\":" + cart[i] + ",\"quantity\":" + cart[i + 1]);
        }
        // As the delivery information screen keeps the address it sent.
        Context app = RuntimeEnvironment.getApplication();
        new Preferences(app, app.getPackageName()).saveValueIntoPreference("DELIVERY_ADDRESS",
                call(user, "getDeliveryAddress", "").get("userCurrentAddress").getAsString());
        return user;
    }

    /** The dashboard as the launcher opens it for the stored user, once its home store is in, on the cart tab. */
    static DashBoardActivity cartTab(int items) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor("routing", splash::isFinishing);
        DashBoardActivity dashboard = next(splash, DashBoardActivity.class);
        // items must equal the cart's total quantity, which the badge shows once the home store
        // has loaded; any other value leaves the wait unmet.
        waitFor("home store", () -> String.valueOf(items).equals(badge(dashboard)));
        // The tabs are the children of the tab layout's first child, and index 2 is the cart tab.
        click(((ViewGroup) dashboard.mTabLayout.getChildAt(0)).getChildAt(2));
        // More than one adapter item means at least one product row besides the footer, which sits
        // at the last position.
        waitFor("cart", () -> cartList(dashboard) != null && cartList(dashboard).getAdapter().getItemCount() > 1);
        return dashboard;
    }

    static RecyclerView cartList(DashBoardActivity dashboard) {
        return (RecyclerView) dashboard.findViewById(R.id.cart_list_recycler_view);
    }

    static JsonObject call(User user, String method, String fields) {
        // The request JSON is built by concatenation, so fields is spliced in as raw JSON members
        // and must already be valid member text. An empty fields adds no comma. storeID is always
        // "1", matching shopper's home store.
        return server.call(json("{\"method\":\"" + method + "\",\"userID\":\"" + user.userID + "\",\"key\":\"" + user.key
                + "\",\"storeID\":\"1\"" + (fields.isEmpty() ? "" : "," + fields) + "}"));
    }

    static View row(RecyclerView list, int position) {
        // Scrolling makes the RecyclerView bind the row. findViewHolderForAdapterPosition returns
        // null for rows not yet laid out, which is why the wait is needed.
        list.scrollToPosition(position);
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static View footer(RecyclerView list) {
        // The footer is the last adapter position; an empty adapter would give -1.
        return row(list, list.getAdapter().getItemCount() - 1);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the snackbar on the screen (one at a time: the next shows once the last has gone), or null. */
    static String snackbar(Activity activity) {
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        // Returns null when no snackbar is on screen, so waits can poll for one.
        return text == null ? null : text.getText().toString();
    }

    static void tapSnackbar(Activity activity, String message) {
        // Waiting for this exact message before tapping keeps an earlier snackbar's action from
        // being tapped instead.
        waitFor("snackbar " + message, () -> message.equals(snackbar(activity)));
        click(activity.findViewById(android.support.design.R.id.snackbar_action));
    }

    /** A finger lifted off the view. */
    static void touch(View view) {
        // Only an ACTION_UP at (0, 0) is sent, with no ACTION_DOWN before it. Idling the main
        // looper then runs whatever the touch posted, such as showing a dialog.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String badge(DashBoardActivity dashboard) {
        return ((TextView) dashboard.findViewById(R.id.badgecounter_id)).getText().toString();
    }

    private static int quantity(User user, int productId) {
        // Returns 0 when the product has no line in the server's cart, which is how a removed line
        // shows.
        for (JsonElement line : call(user, "getCartDetails", "").getAsJsonArray("productsList")) {
            if (line.getAsJsonObject().get("productID").getAsInt() == productId) {
                return line.getAsJsonObject().get("quantity").getAsInt();
            }
        }
        return 0;
    }

    private static void applyPromo(RecyclerView list, String code) {
        ((EditText) footer(list).findViewById(R.id.promocode_id)).setText(code);
        // The code is typed into the footer's field before Apply is tapped.
        click(footer(list).findViewById(R.id.apply_id));
    }

    /** Opens the tip sheet from the footer and picks the choice at the given place. */
    static EditText tip(RecyclerView list, int choice) {
        EditText tip = footer(list).findViewById(R.id.tip_id);
        // The touch opens the bottom-sheet dialog, whose grid holds the tip choices by position.
        touch(tip);
        GridView sheet = ShadowDialog.getLatestDialog().findViewById(R.id.bottom_sheet_gridview);
        sheet.performItemClick(null, choice, choice);
        shadowOf(Looper.getMainLooper()).idle();
        // Picking a choice must close the sheet. The returned field then holds the chosen tip's
        // text.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return tip;
    }

    private static JsonObject json(String text) {
        // Throws when the text is not a JSON object.
        return new JsonParser().parse(text).getAsJsonObject();
    }
}
