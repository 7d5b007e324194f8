/*
 * Follows an order from the cart's checkout through the fill-order and review screens to the
 * payment page, and separately opens the add-card page from the account tab. Each test starts from
 * a shopper and a cart tab built by the cart tests' helpers. fillOrder waits for both of the
 * fill-order screen's loaders, and reviewOrder waits until the review screen has been started. The
 * payment page's script is never run in the WebView; instead the page is fetched and its form
 * posted over HTTP to the test server. The answer is then handed to the WebActivity's JavaScript
 * interface, with the server's paymentGateway predicate deciding between decline and approval.
 */
package com.syvador.android;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.syvador.android.activity.DashBoardActivity;
import com.syvador.android.activity.FillOrderActivity;
import com.syvador.android.activity.OrderDetailsActivity;
import com.syvador.android.activity.ReviewOrderActivity;
import com.syvador.android.activity.SplashActivity;
import com.syvador.android.activity.WebActivity;
import com.syvador.android.helper.Preferences;
import com.syvador.android.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.Predicate;

import static com.syvador.android.CartTest.row;
import static com.syvador.android.CartTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Fill order, review order, checkout and the payment page, add a card. */
public class CheckoutTest extends JourneySupport {

    @Test
    public void fillOrderTakesAPickupWindowAndTheDeliveryAddressThenOpensReview() {
        // One unit of product 104, so fillOrder waits for a badge of 1.
        User user = CartTest.shopper(104, 1);
        FillOrderActivity fill = fillOrder(1);
        // Delivery is the starting mode, so the schedule header reads "Delivery schedule" until
        // pickup is chosen.
        assertEquals("Delivery schedule", text(fill.findViewById(android.R.id.content), R.id.schedule_id));
        // Review with no date or time chosen puts a required error on both fields and starts no
        // activity.
        click(fill.findViewById(R.id.fill_order_delivery_review_order_btn_id));
        assertEquals("Date is required", field(fill, R.id.fill_order_delivery_date_til_id).getError());
        assertEquals("Time is required", field(fill, R.id.fill_order_delivery_time_til_id).getError());
        assertNull(shadowOf(fill).getNextStartedActivity());

        // Switching to pickup reloads the windows behind the indeterminate spinner, and the test
        // waits until that spinner is gone.
        click(fill.findViewById(R.id.pickup_id));
        waitFor("pickup windows", () -> fill.findViewById(R.id.pb_indeterminate_id).getVisibility() == View.GONE);
        assertEquals("Pickup schedule", text(fill.findViewById(android.R.id.content), R.id.schedule_id));
        JsonObject windows = CartTest.call(user, "getUpcomingPickupWindows", "").getAsJsonObject("deliveryWindows");
        assertEquals(windows.getAsJsonArray("deliveryDates").get(0).getAsString(), choose(fill, R.id.fill_order_delivery_date_til_id));
        // deliveryTime holds one array of times per date, so get(0).get(0) is the first time of
        // the first date, the same choice choose makes.
        assertEquals(windows.getAsJsonArray("deliveryTime").get(0).getAsJsonArray().get(0).getAsString(),
                choose(fill, R.id.fill_order_delivery_time_til_id));
        useDeliveryAddress(fill);
        // The street and zip come from the address shopper registered.
        assertEquals("200 Congress Ave", field(fill, R.id.fill_order_delivery_street_address_til_id).getEditText().getText().toString());
        assertEquals("78701", field(fill, R.id.fill_order_delivery_zip_code_til_id).getEditText().getText().toString());

        // Reaching review saves the form as the billing address, which the server then holds with
        // the account's first name, city and mobile.
        ReviewOrderActivity review = reviewOrder(fill);
        assertEquals("Review Order - Pickup", review.mToolbar.getTitle().toString());
        JsonObject billing = CartTest.call(user, "getBillingAddress", "");
        assertEquals("Cary", billing.get("billingFirstName").getAsString());
        assertEquals("Austin", billing.get("billingCity").getAsString());
        assertEquals("5125550123", billing.get("billingPhone").getAsString());
    }

    @Test
    public void failedBillingUpdateIsTriedAgainWithTheChosenWindow() {
        CartTest.shopper(104, 1);
        FillOrderActivity fill = fillOrder(1);
        // The chosen date is kept so the test can check after the retry that the form was not
        // reset.
        String date = choose(fill, R.id.fill_order_delivery_date_til_id);
        choose(fill, R.id.fill_order_delivery_time_til_id);
        type(fill, R.id.fill_order_delivery_first_name_til_id, "Bea");
        type(fill, R.id.fill_order_delivery_last_name_til_id, "Biller");
        type(fill, R.id.fill_order_delivery_street_address_til_id, "9 Elm St");
        type(fill, R.id.fill_order_delivery_city_til_id, "Austin");
        type(fill, R.id.fill_order_delivery_state_til_id, "Texas");
        type(fill, R.id.fill_order_delivery_zip_code_til_id, "78702");
        type(fill, R.id.fill_order_delivery_mobile_number_til_id, "5125550199");

        setOnline(false);
        // Tapping review offline fails with the no-internet snackbar. Its action, tapped after
        // reconnecting, resends the billing update.
        click(fill.findViewById(R.id.fill_order_delivery_review_order_btn_id));
        setOnline(true);
        CartTest.tapSnackbar(fill, fill.getString(R.string.no_internet_dialog_message));
        reviewOrder(fill);
        // The retried update opens review, and the date field still holds the first choice.
        assertEquals(date, field(fill, R.id.fill_order_delivery_date_til_id).getEditText().getText().toString());
    }

    @Test
    public void reviewOrderCheckoutAndPaymentPageOpenTheOrder() throws IOException {
        User user = CartTest.shopper(104, 2);
        FillOrderActivity fill = fillOrder(2);
        // The review footer shows the window as the date and time joined by " - ".
        String window = choose(fill, R.id.fill_order_delivery_date_til_id) + " - " + choose(fill, R.id.fill_order_delivery_time_til_id);
        useDeliveryAddress(fill);
        ReviewOrderActivity review = reviewOrder(fill);
        RecyclerView list = (RecyclerView) review.findViewById(R.id.search_list_recycler_view);
        // On the review list the product row is at position 1 and the footer at position 2.
        assertEquals("Painted Mesa Malbec", text(row(list, 1), R.id.item_review_order_product_name_id));
        assertEquals("2", text(row(list, 1), R.id.item_review_order_quantity_count_id));
        View footer = row(list, 2);
        assertEquals("200 Congress Ave, Austin, Texas 78701", text(footer, R.id.footer_review_order_delivery_address_id));
        assertEquals(window, text(footer, R.id.footer_review_order_delivery_date_and_time_id));
        assertEquals("200 Congress Ave, Austin, Texas 78701", text(footer, R.id.footer_review_order_address_id));
        assertEquals("$86.98", text(footer, R.id.footer_review_order_sub_total_id));
        assertEquals("$7.18", text(footer, R.id.footer_review_order_tax_id));
        assertEquals("free", text(footer, R.id.footer_review_order_delivery_type_id));
        // Two units at $43.49 give $86.98 of goods. Adding $7.18 tax with free delivery gives
        // $86.98 + $7.18 = $94.16.
        assertEquals("$94.16", text(footer, R.id.footer_review_order_total_id));

        click(footer.findViewById(R.id.footer_review_order_proceed_to_payment_id));
        waitFor("payment page", () -> shadowOf(review).peekNextStartedActivity() != null);
        WebActivity payment = next(review, WebActivity.class);
        WebView page = (WebView) payment.findViewById(R.id.webView_id);
        // The URL the payment page loads carries the order id in its orderid parameter, which is
        // read again below.
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(get(url).contains("$94.16 due"));
        // The server's gateway declines by default. The declined answer appears as a toast, and
        // the payment page stays open for another try.
        answer(page, submit(url));
        assertEquals("Payment declined.", ShadowToast.getTextOfLatestToast());
        assertFalse(payment.isFinishing());

        // After approval, the toast names the order and the stored badge count becomes 0 (the -1
        // default would mean nothing was stored). Order details open with the same id, and the
        // server records the order's tax.
        answer(page, submitApproved(url));
        String orderId = Uri.parse(url).getQueryParameter("orderid");
        assertEquals("Thank you! Order #" + orderId + " is paid.", ShadowToast.getTextOfLatestToast());
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(0, new Preferences(app, app.getPackageName()).getValueFromPreference("BadgeCount", -1));
        assertEquals(orderId, next(payment, OrderDetailsActivity.class).getIntent().getStringExtra("orderID"));
        assertEquals("7.18", CartTest.call(user, "getMyOrderDetails", "\"orderID\":\"" + orderId + "\"")
                .getAsJsonObject("myOrderDetails").get("orderTax").getAsString());
    }

    @Test
    public void deliveryMinimumCountsTaxAndTipAsTheCartDoes() {
        CartTest.shopper(137, 2);
        // Choice 2 is the 20% tip, $4.40 on $21.98. With tax the total is $21.98 + $1.81 + $4.40 =
        // $28.19.
        DashBoardActivity dashboard = CartTest.cartTab(2);
        // $21.98 of goods, under the $25.00 minimum, with tax and a 20% tip over it.
        CartTest.tip(CartTest.cartList(dashboard), 2);
        FillOrderActivity fill = fillOrder(dashboard);
        choose(fill, R.id.fill_order_delivery_date_til_id);
        choose(fill, R.id.fill_order_delivery_time_til_id);
        useDeliveryAddress(fill);
        ReviewOrderActivity review = reviewOrder(fill);
        click(row((RecyclerView) review.findViewById(R.id.search_list_recycler_view), 2)
                .findViewById(R.id.footer_review_order_proceed_to_payment_id));
        waitFor("payment page", () -> shadowOf(review).peekNextStartedActivity() != null);
        next(review, WebActivity.class);
    }

    @Test
    public void addACardFromTheAccountTab() throws IOException {
        // With no arguments the shopper's cart is empty; the splash screen routes the stored user
        // to the dashboard.
        CartTest.shopper();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor("routing", splash::isFinishing);
        DashBoardActivity dashboard = next(splash, DashBoardActivity.class);
        // Tab index 3 is the account tab.
        click(((ViewGroup) dashboard.mTabLayout.getChildAt(0)).getChildAt(3));
        waitFor("account tab", () -> dashboard.findViewById(R.id.account_settings_add_credit_card_id_ll) != null);
        click(dashboard.findViewById(R.id.account_settings_add_credit_card_id_ll));
        WebActivity card = next(dashboard, WebActivity.class);
        WebView page = (WebView) card.findViewById(R.id.webView_id);
        String url = shadowOf(page).getLastLoadedUrl();
        // The add-card page is opened with addincart set to 1.
        assertEquals("1", Uri.parse(url).getQueryParameter("addincart"));
        assertTrue(get(url).contains("Add a card"));
        // As with payment, the card is declined by default and approved only through
        // submitApproved; once a card is saved, the page closes itself.
        answer(page, submit(url));
        assertEquals("Card declined.", ShadowToast.getTextOfLatestToast());
        assertFalse(card.isFinishing());

        answer(page, submitApproved(url));
        assertEquals("Your card has been saved.", ShadowToast.getTextOfLatestToast());
        waitFor("page closed", card::isFinishing);
    }

    /** The fill-order screen opened by the cart tab's checkout, once its windows and billing address are in. */
    private static FillOrderActivity fillOrder(int items) {
        return fillOrder(CartTest.cartTab(items));
    }

    private static FillOrderActivity fillOrder(DashBoardActivity dashboard) {
        // Checkout is tapped on the cart footer. The fill-order screen counts as ready only when
        // both the custom loader and the indeterminate spinner are gone.
        click(CartTest.footer(CartTest.cartList(dashboard)).findViewById(R.id.checkout_id));
        FillOrderActivity fill = next(dashboard, FillOrderActivity.class);
        waitFor("windows and billing", () -> fill.findViewById(R.id.custom_loader_id).getVisibility() == View.GONE
                && fill.findViewById(R.id.pb_indeterminate_id).getVisibility() == View.GONE);
        return fill;
    }

    private static ReviewOrderActivity reviewOrder(FillOrderActivity fill) {
        click(fill.findViewById(R.id.fill_order_delivery_review_order_btn_id));
        // The review screen starts only after an asynchronous save, so the test waits for a
        // started activity before next takes it.
        waitFor("review order", () -> shadowOf(fill).peekNextStartedActivity() != null);
        return next(fill, ReviewOrderActivity.class);
    }

    private static void useDeliveryAddress(FillOrderActivity fill) {
        click(fill.findViewById(R.id.fill_order_delivery_use_delivery_address_ctv_id));
        // The account's first name arriving in the field marks the delivery address as copied.
        waitFor("delivery address", () -> "Cary".equals(field(fill, R.id.fill_order_delivery_first_name_til_id).getEditText().getText().toString()));
    }

    private static TextInputLayout field(FillOrderActivity fill, int id) {
        return (TextInputLayout) fill.findViewById(id);
    }

    private static void type(FillOrderActivity fill, int id, String text) {
        // Sets the text directly, without key events.
        field(fill, id).getEditText().setText(text);
    }

    /** Opens the field's list of choices with a tap and picks the first one; returns its text. */
    private static String choose(FillOrderActivity fill, int id) {
        CartTest.touch(field(fill, id).getEditText());
        // The touch on the field opens a popup window, read back here as the application's latest
        // one.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        // The popup's content is either the list itself or a view that holds it under
        // android.R.id.list.
        ListView choices = (ListView) (content instanceof ListView ? content : content.findViewById(android.R.id.list));
        choices.performItemClick(null, 0, 0);
        // Idling lets the pick reach the field before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        return field(fill, id).getEditText().getText().toString();
    }

    /** The browser loading the page. */
    private static String get(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            // Reads the whole body as UTF-8.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The browser sending the page's form as its script does, to the page's result address; returns the answer. */
    private static String submit(String url) throws IOException {
        // Posts to the server's payment result path with the page URL's own query string, so the
        // result belongs to the same order or card request.
        HttpURLConnection post = (HttpURLConnection) new URL(server.root() + "/api2/api/payment/result?" + new URL(url).getQuery()).openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = post.getOutputStream()) {
            // Fixed card fields, URL-encoded, so the slash in the expiry is sent as %2F.
            out.write("cardName=Cary+Cart&cardNumber=4111111111111111&expiry=12%2F30&cvv=123".getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws IOException for an HTTP error status, so only a successful answer
        // is returned.
        try (InputStream in = post.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The page's answer when the gateway approves: set to paid here, among the tests alone. */
    private static String submitApproved(String url) throws IOException {
        Predicate<Map<String, String>> gateway = server.paymentGateway;
        // The gateway is a predicate on the submitted form fields. Accepting everything approves
        // this one submission, and finally puts the previous gateway back even when submit throws.
        server.paymentGateway = params -> true;
        try {
            return submit(url);
        } finally {
            server.paymentGateway = gateway;
        }
    }

    /** The loaded page handing its answer to window.Android.showToast. */
    private static void answer(WebView page, String json) {
        // onPageFinished runs first, as it would after a real load, and then the JSON answer goes
        // to the interface registered as "Android". Idling runs what showToast posted, such as the
        // toast and closing the page.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        ((WebActivity.JavaScriptInterface) shadowOf(page).getJavascriptInterface("Android")).showToast(json);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
